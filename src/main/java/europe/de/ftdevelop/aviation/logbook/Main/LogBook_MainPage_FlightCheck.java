package europe.de.ftdevelop.aviation.logbook.Main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import europe.de.ftdevelop.aviation.logbook.LogBook_MainPage;
import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.aviation.logbook.database.DB;
import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.DiskTool;
import europe.de.ftdevelop.toolbox.Tools;

import java.util.ArrayList;

/**
 * This lists flights whose departure differs from the previous destination on the same date. It
 * shows them in the list and writes them to Check.txt.
 */
public class LogBook_MainPage_FlightCheck extends Activity
{
	private static ProgressDialog mProgressDialog ;
	private ListView mTabelle = null ;

	private ArrayList<String> mListe = new ArrayList<String>() ;



	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState ) ;


		// View
		setContentView( R.layout.logbook_mainpage_checkflights ) ;


		// Mindestens Android 15 notwendig
		if ( Build.VERSION.SDK_INT > 34 )
		{
			// Root Layout
			final LinearLayout r = (LinearLayout)findViewById( R.id.logbook_mainpage_checkflights_root ) ;

			// Act the app as edge-to-edge
			WindowCompat.setDecorFitsSystemWindows( getWindow() , false ) ;

			// Korrigiere Insets für Android 15
			ViewCompat.setOnApplyWindowInsetsListener( r , ( v , insets ) ->
			{
				Insets InsetBar = insets.getInsets( WindowInsetsCompat.Type.systemBars() ) ;
				// Add the insets paddings to the view
				v.setPadding( InsetBar.left , InsetBar.top , InsetBar.right , InsetBar.bottom ) ;
				// Return the insets
				return insets ;
			} ) ;
		}


		mTabelle = (ListView)findViewById( R.id.logbook_mainpage_checkflights_Tabelle ) ;

		CheckFlight_Thread() ;
	}



	@Override
	protected void onDestroy()
	{
		super.onDestroy() ;

		if ( mProgressDialog != null )
		{
			mProgressDialog.dismiss() ;
			mProgressDialog = null ;
		}
	}





	private void CheckFlight_Thread()
	{
		// Progress Dialog erzeugen
		mProgressDialog = new ProgressDialog( this ) ;
		mProgressDialog.setTitle( "Checking Flights" ) ;
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL ) ;
		mProgressDialog.setCanceledOnTouchOutside( false ) ;

		mProgressDialog.show() ;
		final ProgressDialog myDialog = mProgressDialog ;

		Thread thread = new Thread( new Runnable()
		{
			@Override
			public void run()
			{
				// Database query von Logbook
				SQLiteDatabase db = DB.open() ;
				// Ordering by date and then off-block time puts each day's legs next to each other
				// in flying order.
				String SQL_String = "Select " + DB.ROW_ID + "," + DB.PIC + "," + DB.REGISTRATION + "," + DB.DATE_DEP + "," + DB.IATA_DEP + "," + DB.IATA_DEST + " from " + DB.Tablename + " order by " + DB.DATE_DEP + "," + DB.OFFBLOCK ;

				Cursor myCursor = db.rawQuery( SQL_String , null ) ;

				Log.e( "CheckFlight" , " " + myCursor.getCount() ) ;

				// Progressbar auf Anzahl der Datensätze setzen
				myDialog.setMax( myCursor.getCount() ) ;

				if ( DB_Tool.CursorIsNullOrEmpty( myCursor ) == false )
				{
					// Flüge prüfen
					CheckFlight( myCursor ) ;
				}



				// Cursor und Datenbank schließen
				DB_Tool.CloseCursor( myCursor ) ;
				DB_Tool.CloseDatabase( db ) ;


				// The handler treats arg1 of -1 as the end and dismisses the dialog.
				mHandler.sendMessage( Tools.GetMsg( -1 ) ) ;


				// The adapter is built and the file written on the UI thread, after the worker has
				// finished filling mListe.
				runOnUiThread( new Runnable()
				{
					@Override
					public void run()
					{
						ArrayAdapter<String> myAdapter ;
						myAdapter = new ArrayAdapter<String>( LogBook_MainPage_FlightCheck.this , android.R.layout.simple_list_item_1 , mListe ) ;

						mTabelle.setAdapter( myAdapter ) ;

						String hh = LogBook_MainPage.MainDirectory + "Check.txt" ;

						DiskTool.Textdatei_schreiben_File( LogBook_MainPage_FlightCheck.this , hh , mListe ) ;
					}
				} ) ;
			}
		} ) ;
		thread.start() ;
	}





	/**
	 * The cursor's current row is taken as the first flight. A change of date starts a new chain,
	 * so the first leg of each day is never reported.
	 */
	private void CheckFlight( Cursor aCursor )
	{
		// Variable mit erstem Flug
		long DatumAlt = DB_Tool.getLong( aCursor , DB.DATE_DEP ) ;
		String DestIATA_Alt = DB_Tool.getString( aCursor , DB.IATA_DEST ) ;
		String DepIATA_Alt = DB_Tool.getString( aCursor , DB.IATA_DEP ) ;

		while ( aCursor.isLast() == false )
		{
			// Record nach vorn setzen
			aCursor.moveToNext() ;

			// ermitteln neue Daten
			long DatumNeu = DB_Tool.getLong( aCursor , DB.DATE_DEP ) ;


			// Wenn es das selbe Datum ist
			if ( DatumNeu == DatumAlt )
			{
				// wenn der Departure im neuen Flug nicht gleich dem Destination des alten Flug ist
				String DepIATA_Neu = DB_Tool.getString( aCursor , DB.IATA_DEP ) ;

				if ( DestIATA_Alt.equals( DepIATA_Neu ) == false )
				{
					// Fehlermeldung
					int ROWID = DB_Tool.getInt( aCursor , DB.ROW_ID ) ;

					String PIC = DB_Tool.getString( aCursor , DB.PIC ) ;
					String Registration = DB_Tool.getString( aCursor , DB.REGISTRATION ) ;

					String hh ;
					hh = String.valueOf( ROWID ) + "  " + Tools.getDateAsString( this , DatumNeu , "dd.MM.yy" ) + "\n" + PIC + "   " + Registration + "\n" + DepIATA_Neu + " " + DestIATA_Alt ;

					mListe.add( hh ) ;

					Log.e( "Count" , " " + mListe.size() ) ;
				}

				// weitere Flüge am selben Datum prüfen
				CheckDate( aCursor , DatumNeu ) ;
			}
			// Dann ist es ein neues Datum und man hat immer ab neuem Datum den Check Departure um 00:00 Uhr
			else
			{
				// Wenn es der erste Flug am Tag ist
				DepIATA_Alt = DB_Tool.getString( aCursor , DB.IATA_DEP ) ;
				DatumAlt = DatumNeu ;
			}

			DestIATA_Alt = DB_Tool.getString( aCursor , DB.IATA_DEST ) ;

			// Progress anzeigen
			mHandler.sendMessage( Tools.GetMsg( aCursor.getPosition() ) ) ;
		}
	}





	/**
	 * This walks rows while DATE_DEP equals aDatum, comparing each departure with the last
	 * matching destination.
	 */
	private void CheckDate( Cursor aMyCursor ,
							long aDatum )
	{
		// Variable mit letztem Flug
		String DestIATA_Alt = DB_Tool.getString( aMyCursor , DB.IATA_DEST ) ;

		// Läuft so lange, wie das Datum gleich bleibt
		long DatumNeu = aDatum ;

		while ( DatumNeu == aDatum )
		{
			if ( aMyCursor.moveToNext() == false )
			{
				break ;
			}
			DatumNeu = DB_Tool.getLong( aMyCursor , DB.DATE_DEP ) ;

			String DepIATA_Neu = DB_Tool.getString( aMyCursor , DB.IATA_DEP ) ;
			// Wenn Departure ungleich Destination
			if ( DatumNeu == aDatum && DepIATA_Neu.equals( DestIATA_Alt ) == false )
			{
				// Fehlermeldung
				int ROWID = DB_Tool.getInt( aMyCursor , DB.ROW_ID ) ;

				String hh ;
				// This uses a different date format from CheckFlight. 5 March 2021 gives
				// "05032021" here and "05.03.21" there.
				hh = String.valueOf( ROWID ) + "  " + Tools.getDateAsString( this , DatumNeu , "ddMMyyyy" ) + "\n" + DepIATA_Neu + " " + DestIATA_Alt ;

				mListe.add( hh ) ;

				DestIATA_Alt = DB_Tool.getString( aMyCursor , DB.IATA_DEST ) ;
			}
			else
			// Nein - dann ist es OK
			{
				// Gibt es noch einen übertrag auf den nächsten Flug?
				DestIATA_Alt = DB_Tool.getString( aMyCursor , DB.IATA_DEST ) ;
			}
		}

		// Variablen zurück
		aMyCursor.moveToPrevious() ;
	}




	// Progress anzeigen
	@SuppressLint("HandlerLeak")
	private static Handler mHandler = new Handler()
	{
		public void handleMessage( Message msg )
		{
			super.handleMessage( msg ) ;

			if ( mProgressDialog == null )
			{
				return ;
			}

			if ( msg.arg1 == -1 )
			{
				mProgressDialog.dismiss() ;
			}
			else
			{
				mProgressDialog.setProgress( msg.arg1 ) ;
			}
		}
	} ;
}
