/*
 * Exports the rows of an SQL query over the logbook database to a semicolon-separated CSV file,
 * can also copy them into a new SQLite file, and can mail the results. Export_database builds a
 * timestamped file name and hands off to Export_database_Thread, which shows a progress dialog and
 * does the reading and writing on a worker thread. Progress flows through the shared static
 * progressZaehler counter and mProgressHandler, which updates the static dialog or, at -1,
 * dismisses it. Aborting is a two-flag handshake: the back key sets mNachAbbruchFragen, the row
 * loops then post a confirmation dialog, and its Yes sets mSchleifeAbbrechen, which the loops poll
 * to stop. Export_to_SQLite runs inside the worker after the CSV lines are built and before the
 * file is written, and it reuses the same cursor and flags.
 */
package europe.de.ftdevelop.aviation.logbook.Export;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import europe.de.ftdevelop.aviation.logbook.LogBook_MainPage;
import europe.de.ftdevelop.aviation.logbook.Main.LogBook_MainPage_Proc;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.aviation.logbook.Tool.Tool;
import europe.de.ftdevelop.aviation.logbook.database.DB;
import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.DialogBox;
import europe.de.ftdevelop.toolbox.DiskTool;
import europe.de.ftdevelop.toolbox.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;

public class LogBook_Export
{

	public LogBook_Export()
	{
		// Konstruktor
	}
	
	
	/**
	 * Stored by Export_database_Thread so that NachAbbruchDialog can build its confirmation dialog
	 * on the same context.
	 */
	private Context mContext=null;
	
	/**
	 * Target folder for the exported .db copy and for the .db path that Email_senden attaches.
	 * Export_database creates it if it is missing. The CSV itself goes to the public Downloads
	 * folder instead.
	 */
	public static String Main_Export_Directory = "";
	/**
	 * When true, the four time-of-day columns pass through Tool.Uhrzeit_pruefen in HH_MM form
	 * before they are written to the CSV.
	 */
	public static boolean mTimeOfDayExport;
	/**
	 * Static so that the static mProgressHandler can reach it, which means every instance shares
	 * it.
	 */
	private static ProgressDialog mProgressDialog;
	/**
	 * Counts processed rows for the progress bar. The value -1 tells the handler to dismiss the
	 * dialog.
	 */
	private static int progressZaehler = 0;
	/**
	 * Set by the back key on the progress dialog. The row loops reset it and post
	 * NachAbbruchDialog once per press.
	 */
	private boolean mNachAbbruchFragen = false;
	/**
	 * Set only when the user confirms the abort. Both row loops check it before each row.
	 */
	private boolean mSchleifeAbbrechen = false;
	/**
	 * Export_database replaces "(1)" with a timestamp. After that, later calls on the same
	 * instance find no "(1)" and keep the first name. Export_to_SQLite also derives the .db name
	 * from this field.
	 */
	private String Default_Export_Dateiname = "Export(1).csv";
	private Activity mActivity = null;
	/**
	 * Copied from the export request so that Email_senden knows whether to attach the .db file as
	 * well.
	 */
	private boolean mExportToDatabase = false;

    /**
     * Builds a multi-attachment send intent addressed to aEmail, with the CSV as a FileProvider
     * content URI plus the matching .db when mExportToDatabase is set, and opens a chooser. It
     * runs on the worker thread after the CSV is written.
     */
    private void Email_senden(Context ctx, String aEmail, String aFileToExport)
	{
    	Tools.log( "Export csv: " + aFileToExport );
		// Installs a VM policy built with no detections enabled, replacing whatever policy was
		// active.
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
		
		Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { aEmail });
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Export File");
		String Text = "Export File from Aviation Pilot Logbook. " + "Date: " + Tools.getDateAndTimeAsString(ctx, "_");
		emailIntent.putExtra(Intent.EXTRA_TEXT, Text );
		
		ArrayList<Uri> uris=new ArrayList<>();		
		
		// The authority string must match the one declared for the app's FileProvider, and
		// getUriForFile throws for a file outside that provider's configured paths.
		uris.add(FileProvider.getUriForFile(ctx,"europe.de.ftdevelop.aviation.logbook.provider", new File(aFileToExport)));
    	if (mExportToDatabase) {
    		// The .db has the CSV's name with ".csv" swapped; Export_to_SQLite writes it under
    		// Main_Export_Directory.
    		String db_file = Main_Export_Directory + new File(aFileToExport).getName().replace(".csv", ".db");
    		uris.add(FileProvider.getUriForFile(ctx,"europe.de.ftdevelop.aviation.logbook.provider", new File(db_file)));
    	}

		emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		emailIntent.setType("text/plain");
		ctx.startActivity(Intent.createChooser(emailIntent, "Send mail"));
		
	}

	/**
	 * Consumes the back key on release so the dialog stays open. It only raises the flag and
	 * leaves the worker to ask for confirmation.
	 */
	private DialogInterface.OnKeyListener progressDialog_KeyListener = new DialogInterface.OnKeyListener()
    {
        @Override
        public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event)
        {

            if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP))
            {
                mNachAbbruchFragen = true;
                return true;
            }
            return false;
        } // end of onKey

    };

    /**
     * Builds the CSV header from the cursor's column names, each quoted and joined by ';'. For
     * example, columns a and b give "a";"b". It needs at least one column, because the substring
     * call strips one character.
     */
    private String Export_Header_schreiben(Cursor cursor)
	{
		String Feldname_Liste="";

	    // Spaltennamen auslesen und daraus eine Liste bauen
	    for (int i=0; i <cursor.getColumnCount() ; i++) Feldname_Liste = Feldname_Liste + "\"" + cursor.getColumnName(i) + "\";";
	    // Das letzte ';' muss weg !!
	    Feldname_Liste = Feldname_Liste.substring(0, Feldname_Liste.length()-1);

	    return Feldname_Liste;
	   
	}
	
	/**
	 * Created without an explicit Looper, so it is bound to the thread that first loads this
	 * class. Messages carry no data and the handler reads progressZaehler when it runs, so several
	 * increments may show up as a single update.
	 */
	private static Handler mProgressHandler = new Handler()
	{
        @Override
        public void handleMessage(Message msg)
        {
        	super.handleMessage(msg);

        	// For Progress Dialog
			if (progressZaehler >=0 )
			{
				mProgressDialog.setProgress(progressZaehler);
            }
			else
				mProgressDialog.dismiss();

        }
		
	};
	

	/**
	 * @param aContext Context
	 * @param aSQL SQL Statement
	 */
	private void Export_database_Thread(Activity Activity, final Context aContext, final String aSQL, final String aExportTextdateiname, final String aEmailAdresse, boolean aExportToDatabase)
	{
	    // Sets up instance state and the progress dialog on the calling thread, then starts a
	    // worker thread for the query and the file work, so the call returns at once. The flags
	    // and counter are reset here so that an earlier run's abort request does not carry over.
	    mContext = aContext;
	    mExportToDatabase = aExportToDatabase;

		// Create Progresbar during data transfer
		mProgressDialog = new ProgressDialog(aContext);
		mProgressDialog.setTitle("Writing data into export file");
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setOnKeyListener(progressDialog_KeyListener);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();

		mNachAbbruchFragen = false;
		mSchleifeAbbrechen = false;
		progressZaehler = 0;
	    mActivity = Activity;
        new Thread(new Runnable()
        {
            @Override
			public void run()
        	{

        		// Daten für die Exportdatei aufbereiten
        		String str="";

        		Cursor cursor=null;

        		// If the database cannot be opened, the dialog is closed and nothing is exported.
        		SQLiteDatabase db = DB.open();
        		if (db == null)
				{
					mProgressDialog.dismiss();
					return;
				}
        		else
        		{
        			try
        			{
        	        	// A failing query is swallowed and leaves cursor null, which the check
        	        	// below treats like an empty result.
        	        	cursor = db.rawQuery(aSQL, null);
        			}
        			catch (Exception e)
        			{
					}

        			// With no rows or no cursor, the dialog is dismissed, no file is written and
        			// no mail is sent.
        			if (cursor!= null && cursor.moveToFirst())
        			{
						// The maximum is the row count, matching one progressZaehler increment per
						// row.
						mProgressDialog.setMax(cursor.getCount());
        		    
        				// Looper für Toasts/Handler aus diesem Worker-Thread
        				Looper.prepare();

           			 	// Liste, die alle Zeilen enthält, nachher rausschreiben!
           			 	List<String> data = new ArrayList<String>();

           			 	// Feldnamen des Cursor in die erste Zeile
		    		    String liste = Export_Header_schreiben(cursor);
		    		    data.add(liste);
		    		    
			    		// In dieser Schleife werden alle Daten in eine Liste geschrieben mit Trennzeichen	
			    		for (int i=0; i <cursor.getCount() ; i++)
			    		{
								// This statement is necessary to terminate the export
							if (mSchleifeAbbrechen)
							{
								// On a confirmed abort, resources are released and the method
								// leaves without writing any file.
								mProgressDialog.dismiss();
								DB_Tool.CloseCursor(cursor);
								DB_Tool.CloseDatabase(db);
								return;
							}	
							if (mNachAbbruchFragen)
							{
								mNachAbbruchFragen = false;
								mActivity.runOnUiThread(NachAbbruchDialog);
							}

							// Rows are visited by absolute position rather than by moveToNext, so
							// the loop index and the cursor position stay aligned.
							cursor.moveToPosition(i);

							// Für jede Zeile	
			    			liste = "";
				    				for (int x=0; x <cursor.getColumnCount() ; x++)
									{
			    			try
				    			{
										String str2 = cursor.getColumnName(x);

										// Columns outside the date and duration sets are copied as
										// strings. The four time-of-day columns get extra
										// formatting first.
										if (!str2.equals( DB.DATE_DEP )  && !str2.equals(DB.DATE_ARR ) &&
											!str2.equals(DB.FLIGHT_TIME_DAY ) && !str2.equals(DB.FLIGHT_TIME_NIGHT ) &&
											!str2.equals(DB.FLIGHT_TIME_TOTAL) && !str2.equals(DB.IFR_TIME_DAY) &&
											!str2.equals(DB.IFR_TIME_NIGHT) && !str2.equals(DB.IFR_TIME_TOTAL) &&
											!str2.equals(DB.BLOCK_TIME) && !str2.equals(DB.SIMULATOR_TIME) &&
												!str2.equals(DB.CUSTOM_FT_1)) {

											if (str2.equals(DB.OFFBLOCK) || str2.equals(DB.TAKEOFF_TIME) || str2.equals(DB.LANDING_TIME) || str2.equals(DB.ONBLOCK))  {

												str = DB_Tool.getString(cursor, str2);
												// When Tools.isEqual(str, 3) holds, a "0" is
												// prefixed before the optional HH_MM check.
												str = Tools.isEqual(str, 3) ? "0" + str : str;
												if (mTimeOfDayExport)
													str = Tool.Uhrzeit_pruefen(aContext, str, Tool.TIME_TYP.HH_MM);
											} else
												str = DB_Tool.getString(cursor, str2);


									} else {

												 // Duration columns are read as integers and
												 // formatted according to
												 // Setting.Options.FlighTimeIndication.
												 if (str2.equals( DB.FLIGHT_TIME_DAY )  || str2.equals(DB.FLIGHT_TIME_NIGHT ) ||
														 str2.equals(DB.FLIGHT_TIME_TOTAL) || str2.equals(DB.IFR_TIME_DAY) ||
														 str2.equals(DB.IFR_TIME_NIGHT) || str2.equals(DB.IFR_TIME_TOTAL) ||
														 str2.equals (DB.BLOCK_TIME) || str2.equals (DB.SIMULATOR_TIME)|| str2.equals(DB.CUSTOM_FT_1) )

													 str=Tool.Time_to_String(DB_Tool.getInt(cursor, str2), Setting.Options.FlighTimeIndication);

												 else

				    		                		 {
														 	// Only the departure and arrival date columns reach
														 	// this branch. The boolean picks which date
														 	// Tool.Date_from_Cursor reads, and the second line
														 	// keeps the first result unless the column is
														 	// DATE_ARR.
														 	str = str2.equals(DB.DATE_DEP) ? Tool.Date_from_Cursor(cursor, Setting.Options.Datum_anzeige, true) : "";
														 	str = str2.equals(DB.DATE_ARR) ? Tool.Date_from_Cursor(cursor, Setting.Options.Datum_anzeige, false) : str;
				    		                        }
			    		         	}	
									// Every field is quoted and followed by ';', so data rows end
									// with a trailing ';', unlike the header.
									liste = liste + "\"" + str + "\";";

							} catch (Exception e)
							{
								// Any exception while formatting one column writes an empty quoted
								// field, and the row continues.
								liste = liste + "\"\";";
							}
									}
							progressZaehler++;
							mProgressHandler.sendEmptyMessage(0);
			    				
					    	data.add(liste);       		

			    		}

			    		// Runs after all CSV lines are built and reuses the cursor, which
			    		// Export_to_SQLite rewinds. It may set mSchleifeAbbrechen, which is
			    		// checked right after.
			    		if (aExportToDatabase)
							Export_to_SQLite(aContext, cursor);

			    		if (mSchleifeAbbrechen)
			    		{
			    			mProgressDialog.dismiss();
			    			DB_Tool.CloseCursor(cursor);
			    			DB_Tool.CloseDatabase(db);
			    			return;
			    		}

			    		// The value -1 makes mProgressHandler dismiss the dialog.
			    		progressZaehler = -1;
						mProgressHandler.sendEmptyMessage(0);

						// 1. Verzeichniss auf dem Gerät
			    		final String Verzeichnis_Name_Haupt = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + "AviationLogBook/";
						// ggfs. das Verzeichnis anlegen
						DiskTool.isDirectoryAvailable(Verzeichnis_Name_Haupt, true);

						// Export file

						if (!DiskTool.Textdatei_schreiben_File(aContext, Verzeichnis_Name_Haupt + aExportTextdateiname, data))
						{
							// Relies on the Looper prepared above to show a toast from this worker
							// thread.
							Tools.ExcepToast(aContext, "not saved");
						}

			    		/***************Email sending*************************************/

			    		if (aEmailAdresse.length() > 0)
			    			Email_senden(aContext, aEmailAdresse, Verzeichnis_Name_Haupt + aExportTextdateiname);
			    		/*****************************************************************/

	        			DB_Tool.CloseCursor(cursor);
			    			
	        		} else
	        		{
						mProgressDialog.dismiss();
						if (cursor != null) cursor.close();
	        		}
	        		
	        		// Reached on both the success path and the empty-result path. The early
	        		// returns close the database themselves.
	        		DB_Tool.CloseDatabase(db);  
        		}
           		
        	}
            // end of run()
        }).start();
	}

	/**
	 * Entry point. It ensures the export directory exists and stamps the file name with the
	 * yyyy.MM.dd_HHmm date, with dots turned into underscores, so "Export(1).csv" becomes
	 * "Export_", then the stamp, then ".csv". It then starts the threaded export. aSQL is run
	 * against the logbook database.
	 */
	public void Export_database(Activity Activity, Context ctx, final String aSQL, final String aEmailAdresse, boolean aExportToDatabase)
	{

		// ggfs. das Verzeichnis am Haupttelefon anlegen
		DiskTool.isDirectoryAvailable(Main_Export_Directory, true);

		// Name der Export- und DBase-Datei
		Default_Export_Dateiname = Default_Export_Dateiname.replace("(1)", "_" + Tools.getDateAsString(ctx, "yyyy.MM.dd_HHmm").replace(".","_"));

		// Start a tread with the file creation
		Export_database_Thread(Activity, ctx, aSQL, Default_Export_Dateiname, aEmailAdresse, aExportToDatabase);

	}


	/**
	 * Copies the cursor rows into a freshly created dummy.db using the column types of the main
	 * logbook.db. It then copies that file to Main_Export_Directory under the CSV name with .db
	 * and deletes the dummy. It runs on the export worker thread.
	 */
	private void Export_to_SQLite(Context ctx, Cursor cursor)
	{
		mProgressDialog.setMax(cursor.getCount());
		// The title change is posted to the handler's thread rather than set directly from the
		// worker.
		mProgressHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				mProgressDialog.setTitle("Creating SQLite DB");
			}
		});

		progressZaehler = 0;

		cursor.moveToFirst();    		
		
		// The types come from the main logbook.db and are kept in a field that is looked up for
		// every column of every row.
		mDBTypeListe = DB_Tool.getTypeSortedList(LogBook_MainPage.MainDatabaseDirectory, "logbook.db", DB.Tablename);
		
		//Export-Datenbank muss immer neu angelegt werden !	
		// Remark: the database must always be created new export !	
		String db_file_pfad = "/data/data/" + "europe.de.ftdevelop.aviation.logbook/databases/";
		String db_file_name = "dummy.db";
		// Opened or created with DB.TABLE_CREATE in the app's own databases folder, with the fixed
		// name dummy.db.
		SQLiteDatabase db = DB_Tool.Datenbank_oeffnen_create(db_file_pfad, db_file_name, DB.TABLE_CREATE);
        if (DB_Tool.DatabaseIsNotOpen(db)) return;
        
    	// Disable WAL to avoid -shm file.
        try {
        // Failures are ignored, and the export proceeds with the default journaling.
        db.disableWriteAheadLogging();
        	} catch (Exception e) {
        }

        // Adds the sync and bookkeeping columns if they are absent, so the export table carries
        // the same extra columns. When the ID column is added, it is filled from ROW_ID.
        LogBook_MainPage_Proc.isColumnVorhanden(db_file_pfad, db_file_name, DB.Tablename_Main , DB.DELFLAG , "int", "", false);
        LogBook_MainPage_Proc.isColumnVorhanden(db_file_pfad, db_file_name, DB.Tablename_Main , DB.CHANGEFLAG , "int", "", false);
        LogBook_MainPage_Proc.isColumnVorhanden(db_file_pfad, db_file_name, DB.Tablename_Main , DB.NEWDS , "int", "", false);
        LogBook_MainPage_Proc.isColumnVorhanden(db_file_pfad, db_file_name, DB.Tablename_Main , DB.SYNCSTAMPSTR , "DateTime", "", false);
        LogBook_MainPage_Proc.isColumnVorhanden(db_file_pfad, db_file_name, DB.Tablename_Main , DB.MAC , "text", "", false);
        LogBook_MainPage_Proc.isColumnVorhanden(db_file_pfad, db_file_name, DB.Tablename_Main , DB.ID ,"bigint", "update mytable set " + DB.ID + "=" + DB.ROW_ID, false);
        LogBook_MainPage_Proc.isColumnVorhanden(db_file_pfad, db_file_name, DB.Tablename_Main , DB.DATEDEPSTR , "text", "", false);
        LogBook_MainPage_Proc.isColumnVorhanden(db_file_pfad, db_file_name, DB.Tablename_Main , DB.DATEARRSTR , "text", "", false);
        LogBook_MainPage_Proc.isColumnVorhanden(db_file_pfad, db_file_name, DB.Tablename_Main , DB.QDATETIME , "Datetime", "");
        // Types of the export table, used only to check whether a datetime column exists there.
        SortedMap<String, String> lExportTypListe = DB_Tool.getTypeSortedList(db_file_pfad, db_file_name, DB.Tablename);
        
		ContentValues newTaskValue;
		
		// In dieser Schleife werden alle Daten in die neue DB geschrieben
		// loop with all data
		mNachAbbruchFragen = false;
		// Abort handling mirrors the CSV loop, but it also deletes the partial dummy database.
		while (!cursor.isAfterLast())
		{

			// This statement is necessary to terminate the export
			if (mSchleifeAbbrechen)
			{
				mProgressDialog.dismiss();
				DB_Tool.CloseDatabase(db);
				ctx.deleteDatabase(db_file_name);
				return;
			}
			if (mNachAbbruchFragen)
			{
				mNachAbbruchFragen = false;
				mActivity.runOnUiThread(NachAbbruchDialog);
			}		
			
		// Für jede Zeile
		newTaskValue = new ContentValues();
		String str;
		int i=0;
		String dt;
		
		for (i=0; i <cursor.getColumnCount() ; i++)
    		{
				str = cursor.getColumnName(i);
				
				// Every column of the query must exist in the main table's type list; a missing
				// name yields null here and equals() throws. Types other than text, string,
				// bigint, int, integer, smallint, float and datetime (in any case, when the export table
				// has the column) are left out of the row.
				dt = mDBTypeListe.get(str);
				
	    		if (dt.equals("text") || dt.equals("string")) newTaskValue.put(str, DB_Tool.getString(cursor,str));
	    		if (dt.equals("bigint")) newTaskValue.put(str, DB_Tool.getLong(cursor,str));
	    		if (dt.equals("integer") || dt.equals("int") || dt.equals("smallint")) newTaskValue.put(str, DB_Tool.getInt(cursor,str));
	    		if (dt.equals("float")) newTaskValue.put(str, DB_Tool.getFloat(cursor,str));
	    		if (dt.equalsIgnoreCase("datetime") && lExportTypListe.containsKey(str)) newTaskValue.put(str, DB_Tool.getString(cursor,str));
				
			}

		// hinzufügen der neuen Zeile // add new line
		db.insert(DB.Tablename, null, newTaskValue);		

		cursor.moveToNext();
		
		progressZaehler++;
		mProgressHandler.sendEmptyMessage(0);
		}
		
		DB_Tool.CloseDatabase(db);	
			
		// On abort the dummy was already deleted inside the loop, so the copy and cleanup here
		// happen only for a completed run.
		if (!mSchleifeAbbrechen)
		{			
		// neue Datenbank auf das SD-Verzeichnis verschieben		
		String db_file = Default_Export_Dateiname.replace(".csv", ".db");		
		// The target name follows the CSV name, which is the same rule Email_senden uses to find
		// the file.
		if (!DB_Tool.DB_kopieren_to_SD(ctx, db_file_pfad, db_file_name, Main_Export_Directory + db_file, true)) {
			// A toast from the worker relies on the Looper prepared in the export thread.
			Toast.makeText(ctx, "Database could not be created", Toast.LENGTH_SHORT).show();
        }

	    //Dummy-DB löschen
	    ctx.deleteDatabase(db_file_name);
		}
	}
	
	// Wird Programmseitig aufgerufen
	private Runnable NachAbbruchDialog = new Runnable()
	{
		// Posted to the UI thread by the row loops. It shows a Yes/No dialog whose Yes sets the
		// abort flag; otherwise the export simply continues.
		public void run()
		{
			@SuppressWarnings("unused")
			DialogBox myDBox = new DialogBox(mContext, DialogBox.ButtonTyp.YesNO, "Information", "Dou you want to abort?", new DialogBox.OnOkButtonListener()
			{
				@Override
				public void OnOkButton_Listener()
				{
					mSchleifeAbbrechen = true;
				}
			});
	}

	};
	
	/**
	 * Maps each column name of the main table to its type. It is filled at the start of
	 * Export_to_SQLite and stays null until then.
	 */
	private SortedMap<String, String> mDBTypeListe = null;
	
}
