/*
 * Runs maintenance passes over the logbook tables from static methods. One pass copies block time
 * into a custom field and restarts the app. Two background passes work row by row: one fills a
 * missing QDATETIME from the departure date and off-block time, and the other completes airport
 * codes and names from the airport database. Both background passes overwrite the same static
 * context, progress dialog, counter and cancel flag, and report through mProgressHandler. The back
 * key can ask to abort, which sets mCancel; the loops check it before each row.
 */
package europe.de.ftdevelop.aviation.logbook.Main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import europe.de.ftdevelop.aviation.logbook.DBViewer.AirportDaten;
import europe.de.ftdevelop.aviation.logbook.LogBook_MainPage;
import europe.de.ftdevelop.aviation.logbook.Tool.Tool;
import europe.de.ftdevelop.aviation.logbook.database.DB;
import europe.de.ftdevelop.aviation.logbook.database.DB_AP;
import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.DialogBox;
import europe.de.ftdevelop.toolbox.Tools;

@SuppressLint("DefaultLocale")
public class LogBook_MainPage_Check
{
	/**
	 * Kept so NachAbbruchFragen can build its dialog with the context of the pass that is running.
	 */
	private static Context mContext = null ;
	private static ProgressDialog mProgressDialog ;
	/**
	 * -1 means no pass is running. A pass sets it to 0, adds one per row, and sets it back to -1
	 * at the end, which makes mProgressHandler dismiss the dialog.
	 */
	private static int mProgressZaehler = -1 ;
	/**
	 * Volatile because the abort dialog sets it on the UI side while the worker thread reads it in
	 * its loop condition.
	 */
	private static volatile boolean mCancel ;



	private static DialogInterface.OnKeyListener progressDialog_KeyListener = new DialogInterface.OnKeyListener()
	{
		@Override
		public boolean onKey ( DialogInterface aDialog,
							   int keyCode ,
							   KeyEvent event )
		{
			// Action 1 is KeyEvent.ACTION_UP, so the question appears once per press, when the key
			// is released.
			if ( ( keyCode == KeyEvent.KEYCODE_BACK ) && ( event.getAction() == 1 ) )
			{
				// Only after at least one row is done. At 0 or -1 this returns false and the
				// dialog's default back-key handling applies.
				if ( mProgressZaehler > 0 )
				{
					NachAbbruchFragen() ;
					return true ;
				}
			}
			return false ;
		}
	} ;





	// Copy Blocktime to Customfield 1
	public static void Neumann_BlockTime_Custom_Copy( Activity aActivity , Context aContext )
	{
		SQLiteDatabase db = DB.open() ;
		if ( DB_Tool.DatabaseIsNotOpen( db ) )
		{
			return ;
		}

		// Has no where clause, so CUSTOM_FT_1 is overwritten in every row of the main table.
		String sql = "Update " + DB.Tablename_Main + " set " + DB.CUSTOM_FT_1 + "=" + DB.BLOCK_TIME ;
		db.execSQL( sql ) ;

		db.close() ;


		// App neustarten
		Tools.restartMainactivity( aContext , aActivity , LogBook_MainPage.class ) ;
	}






	// QDateTime in der Datenbank nachtragen
	public static void UpdateQDateTime_Thread( Context aContext ,
											   String aTablename )
	{
		mContext = aContext ;
		mProgressZaehler = 0 ;

		// Progress Dialog erzeugen
		mProgressDialog = new ProgressDialog( mContext ) ;
		mProgressDialog.setTitle( "Updating" ) ;
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL ) ;
		mProgressDialog.setCanceledOnTouchOutside( false ) ;

		// OnKeyListener zuweisen
		mProgressDialog.setOnKeyListener( progressDialog_KeyListener ) ;


		mProgressDialog.show() ;

		Thread thread = new Thread( new Runnable()
		{
			@Override
			public void run()
			{

				// Database query von Logbook
				SQLiteDatabase db = DB.open() ;
				if ( DB_Tool.DatabaseIsNotOpen( db ) )
				{
					mProgressDialog.dismiss() ;
					return ;
				}


				// Datenbank zum schreiben
				SQLiteDatabase db2 = DB.open() ;
				// Reused for every row and cleared after each update, so DATEDEPSTR is written
				// only for rows where it had to be derived.
				ContentValues Daten = new ContentValues() ;


				String SQL_Sting ;
				// Only rows without QDATETIME are read, at most 3000 per run. Updated rows no
				// longer match, so a larger table shrinks by up to 3000 rows with each run.
				SQL_Sting = "Select " + DB.ROW_ID + "," + DB.QDATETIME + "," + DB.DATE_DEP + "," + DB.DATEDEPSTR + "," + DB.OFFBLOCK + " from " + aTablename + " where ("
						+ DB.QDATETIME + " is null"
						+ ") Limit 3000" ;

				Cursor myCursor = db.rawQuery( SQL_Sting , null ) ;

				if ( DB_Tool.CursorIsNullOrEmpty( myCursor ) )
				{
					mProgressDialog.dismiss() ;
					DB_Tool.CloseCursor( myCursor ) ;
					DB_Tool.CloseDatabase( db ) ;
					DB_Tool.CloseDatabase( db2 ) ;
					return ;
				}

				// Text Progress
				mProgressDialog.setMax( myCursor.getCount() ) ;
				// Reset only after the cursor is known to have rows, so an earlier abort does not
				// stop this pass.
				mCancel = false ;


				int loop ;
				loop = 0 ;

				while ( ! myCursor.isAfterLast() && ! mCancel )
				{
					// Row ID ermitteln
					int rowid = DB_Tool.getInt( myCursor , DB.ROW_ID ) ;

					String DateDepStr = DB_Tool.getString( myCursor , DB.DATEDEPSTR , "" ) ;

					// Wenn keine Daten
					if ( Tools.isLengthOrNulll( DateDepStr ) )
					{
						long Datum = DB_Tool.getLong( myCursor , DB.DATE_DEP ) ;
						// A DATE_DEP value is formatted like "2021.03.05". That dotted form is
						// what gets stored in DATEDEPSTR.
						DateDepStr = Tools.getDateAsString( aContext , Datum , "yyyy.MM.dd" ) ;

						Daten.put( DB.DATEDEPSTR , DateDepStr ) ;
					}

					// Only the QDATETIME value gets dashes, for example "2021-03-05". A DATEDEPSTR
					// that was already stored keeps its own form.
					DateDepStr = DateDepStr.replace( "." , "-" ) ;


					// Zeit ermitteln
					String Zeit = "00:00:00" ;
					String OffBlock = DB_Tool.getString( myCursor , DB.OFFBLOCK ) ;

					// OFFBLOCK is taken as HHMM, so "0735" becomes "07:35:00" and QD becomes
					// "2021-03-05 07:35:00". A shorter value keeps "00:00:00".
					if ( ( OffBlock != null ) && ( OffBlock.length() >= 2 ) )
					{
						Zeit = OffBlock.substring( 0 , 2 ) + ":" + OffBlock.substring( 2 ) + ":00" ;
					}


					String QD = DateDepStr + " " + Zeit ;

					Daten.put( DB.QDATETIME , QD ) ;

					String where = DB.ROW_ID + "=" + String.valueOf( rowid ) ;

					db2.update( aTablename , Daten , where , null ) ;

					Daten.clear() ;


					// Cursor nächster Datensatz
					myCursor.moveToNext() ;
					loop++ ;
					mProgressZaehler++ ;

					// loop reaches 101 before this is true, so progress is posted every 101 rows
					// rather than every 100.
					if ( loop > 100 )
					{
						// Progress anzeigen
						mProgressHandler.sendEmptyMessage( 0 ) ;
						loop = 0 ;
					}
				}

				// Also runs after an abort, so the handler dismisses the dialog whether or not the
				// cursor was finished.
				mProgressZaehler = -1 ;
				// Progress anzeigen
				mProgressHandler.sendEmptyMessage( 0 ) ;


				DB_Tool.CloseCursor( myCursor ) ;
				DB_Tool.CloseDatabase( db ) ;
			}
		} ) ;

		thread.start() ;
	}




	@SuppressLint("DefaultLocale")
	private static void Add_Missing_Item_Testen( Context aContext ,
												 String aTablename ,
												 Cursor aCursor ,
												 String aIATA_Column ,
												 String aICAO_Column ,
												 String aName_Column )
	{
		// Any exception, including a null column value reaching toUpperCase, ends the call in the
		// empty catch before the update, so that row is left unchanged.
		try
		{
			String IATA = DB_Tool.getString( aCursor , aIATA_Column ).toUpperCase( Tool.GetLocale() ) ;		// Sollte immer vorhanden sein
			String ICAO = DB_Tool.getString( aCursor , aICAO_Column ).toUpperCase( Tool.GetLocale() ) ;		// Kann mal leer sein
			String Airportname = DB_Tool.getString( aCursor , aName_Column ) ;								// Kann mal leer sein


			AirportDaten ap = null ;

			// Zuerst über IATA suchen, sonst über ICAO
			if ( IATA.length() > 0 )
			{
				// The IATA code wins when both codes are present; ICAO is used for the lookup only
				// when IATA is empty.
				ap = DB_AP.getAirport( aContext , IATA , -1 ) ;
			}
			else
			// Kein IATA
			{
				if ( ICAO.length() > 0 )
				{
					ap = DB_AP.getAirport( aContext , ICAO , -1 ) ;
				}
				else
				{
					return ;
				}
			}

			// When neither code finds a match in the airport database, nothing is written.
			if ( ap == null )
			{
				return ;
			}

			// Testen ob wir einen kompletten Datensatz haben
			if ( ( IATA == null ) || ( IATA.length() == 0 ) )
			{
				// Only empty codes are filled in. The name below is always replaced by the airport
				// database's name, even if one was stored.
				IATA = ap.IATA ;
			}
			if ( ( ICAO == null ) || ( ICAO.length() == 0 ) )
			{
				ICAO = ap.ICAO ;
			}
			Airportname = ap.Airportname ;

			ContentValues Daten = new ContentValues() ;

			Daten.put( aIATA_Column , IATA ) ;			// IATA

			Daten.put( aICAO_Column , ICAO ) ;			// ICAO
			Daten.put( aName_Column , Airportname ) ;	// Name

			// In DB eintragen
			int rowid = DB_Tool.getInt( aCursor , DB.ROW_ID ) ;
			// Writes through DB.update using the row ID, not through the cursor's database handle.
			DB.update( aContext , aTablename , Daten , rowid ) ;
		}
		catch ( Exception e )
		{
		}
	}










	// Fehlende Codes und Airportnamen in der Datenbank ergänzen
	public static void Add_Missing_Items_in_database( Context aContext ,
													  String aTablename )
	{
		mContext = aContext ;
		mProgressZaehler = 0 ;

		// Progress Dialog erzeugen
		mProgressDialog = new ProgressDialog( mContext ) ;
		mProgressDialog.setTitle( "Filling up..." ) ;
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL ) ;
		mProgressDialog.setCanceledOnTouchOutside( false ) ;

		// OnKeyListener zuweisen
		mProgressDialog.setOnKeyListener( progressDialog_KeyListener ) ;


		mProgressDialog.show() ;

		Thread thread = new Thread( new Runnable()
		{
			@Override
			public void run()
			{
				// Database query von Logbook
				SQLiteDatabase db = DB.open() ;
				if ( DB_Tool.DatabaseIsNotOpen( db ) )
				{
					mProgressDialog.dismiss() ;
					return ;
				}


				String SQL_Sting ;
				// Reads every row with no filter, so each run looks up every row again and
				// rewrites the columns of every row that matches.
				SQL_Sting = "Select * from " + aTablename + " order by " + DB.ROW_ID + " asc" ;

				Cursor myCursor = db.rawQuery( SQL_Sting , null ) ;

				if ( DB_Tool.CursorIsNullOrEmpty( myCursor ) )
				{
					mProgressDialog.dismiss() ;
					DB_Tool.CloseCursor( myCursor ) ;
					DB_Tool.CloseDatabase( db ) ;
					return ;
				}

				// Text Progress
				mProgressDialog.setMax( myCursor.getCount() ) ;
				mCancel = false ;


				int loop = 0 ;

				while ( ! myCursor.isAfterLast() && ! mCancel )
				{
					// Called twice per row, once for the departure columns and once for the
					// destination columns. A failure in one call does not affect the other.
					Add_Missing_Item_Testen( aContext , aTablename , myCursor , DB.IATA_DEP , DB.ICAO_DEP , DB.DEP_NAME ) ;
					Add_Missing_Item_Testen( aContext , aTablename , myCursor , DB.IATA_DEST , DB.ICAO_DEST , DB.DEST_NAME ) ;

					// Cursor nächster Datensatz
					myCursor.moveToNext() ;
					loop++ ;
					mProgressZaehler++ ;

					// Progress is posted every 6 rows, much more often than in the QDATETIME pass,
					// because each row needs two airport lookups.
					if ( loop > 5 )
					{
						// Progress anzeigen
						mProgressHandler.sendEmptyMessage( 0 ) ;
						loop = 0 ;
					}
				}

				mProgressZaehler = -1 ;
				// Progress anzeigen
				mProgressHandler.sendEmptyMessage( 0 ) ;


				DB_Tool.CloseCursor( myCursor ) ;
				DB_Tool.CloseDatabase( db ) ;
			}
		} ) ;

		thread.start() ;
	}





	// Nachfragen, ob fehlende Codes ergänzt werden sollen
	public static void Add_Missing_Codes( final Context aContext ,
										  final String aTablename )
	{
		// The worker starts only from the Yes listener. Declining leaves the tables and the static
		// state untouched.
		DialogBox DB_Neumann = new DialogBox( aContext , DialogBox.ButtonTyp.YesNO , "Missing Codes" ,
				"This function will fill up either ICAO or IATA code if one of both is missing and resp. airportname.\n\nDo you want to start?" ,
				new DialogBox.OnOkButtonListener()
				{
					@Override
					public void OnOkButton_Listener()
					{
						Add_Missing_Items_in_database( aContext , aTablename ) ;
					}
				} ) ;
	}





	/**
	 * Ignores the message contents and reads only mProgressZaehler. A value of 0 or more moves the
	 * bar, and -1 dismisses the dialog.
	 */
	public static Handler mProgressHandler = new Handler()
	{
		public void handleMessage( Message msg )
		{
			super.handleMessage( msg ) ;

			if ( mProgressZaehler >= 0 )
			{
				// Progress anzeigen
				mProgressDialog.setProgress( mProgressZaehler ) ;
			}
			else
			{
				mProgressDialog.dismiss() ;
			}
		}
	} ;





	// Nach Abbruch fragen
	private static void NachAbbruchFragen()
	{
		// Confirming only sets mCancel. The running loop stops before its next row, and rows
		// already updated keep their new values.
		DialogBox DB_Neumann = new DialogBox( mContext , DialogBox.ButtonTyp.YesNO , "Information" , "Do you want to abort?" , new DialogBox.OnOkButtonListener()
		{
			@Override
			public void OnOkButton_Listener()
			{
				mCancel = true ;
			}
		} ) ;
	}
}
