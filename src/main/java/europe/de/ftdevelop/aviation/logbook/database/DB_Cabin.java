/*
 * Keeps a table of crew names, each with a usage counter, in an SQLite file under the external
 * storage directory. insertCheck is the central write path: it looks a name up with LIKE and
 * either inserts it or raises its stored count by one, and both insertCheck_AllNames and the
 * rebuild in Neu_einlesen feed names through it. Neu_einlesen shows a progress dialog on the
 * calling thread, then a worker thread fills the table and reports through the static counters and
 * mProgressHandler, which closes the dialog once the counter is set negative, just before the
 * target activity is started. getAnzahl reads through the static connection opened by the
 * constructor, while the other methods open their own.
 */
package europe.de.ftdevelop.aviation.logbook.database;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import europe.de.ftdevelop.aviation.logbook.LogBook_MainPage;
import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.DialogBox;
import europe.de.ftdevelop.toolbox.DiskTool;

import java.util.ArrayList;

public class DB_Cabin 
{
	/**
	 * built once at class initialization from the external storage root, so the file lives outside
	 * the app's private data directory.
	 */
	public static String DB_PATH = Environment.getExternalStorageDirectory().toString()+"/AviationApps/Logbook/Cabin/";
	public static String DB_NAME = "cabin.db";
	
	public static String TABLE_NAME = "main";
	
	public static String ROW_ID = "_id";
	public static String DATE = "date";
	public static String ANZAHL = "Anzahl";
	public static String NAME = "Name";
	public static String TLC = "TLC";
	public static String REMARK = "Remark";
	public static String REMARK2 = "Remark2";
	
	/**
	 * shared by every instance; the constructor opens it only when it is not open yet, and close()
	 * on any instance closes it for all of them.
	 */
	static private SQLiteDatabase mDatabase;
	private boolean mCancel = false;
	private Context mContext = null;
	
	/**
	 * these static fields carry progress between the worker thread in Neu_einlesen and the dialog;
	 * mProgressZaehler holds the position to show, or -1 to close the dialog, and mInternerZaehler
	 * counts rows since the last report.
	 */
	private static ProgressDialog progressDialog = null;
	private static int mProgressZaehler = 0;
	private static int mInternerZaehler = 0;
	
	/**
	 * ANZAHL holds the per-name counter that insertCheck raises and getAnzahl sorts by.
	 */
	private static String Table_create = "create table "+TABLE_NAME+"("
							+ROW_ID+" integer primary key autoincrement,"
							+DATE+" bigint, "
							+ANZAHL+" bigint, "
							+NAME+" text,"
							+TLC+" text, "
							+REMARK+" text,"
							+REMARK2+" text);";
	
	// updates the progress dialog; a negative counter closes it
	private static Handler mProgressHandler = new Handler() 
	{
	    // a Handler built with no Looper argument binds to the looper of the thread that creates
	    // it, so setProgress and dismiss run there, not on the worker thread that sends the
	    // message.
	    @Override
	    public void handleMessage(Message msg) 
	    {
	        super.handleMessage(msg);
	        if ( mProgressZaehler >= 0)
	        	progressDialog.setProgress(mProgressZaehler);
	        else
	        	progressDialog.dismiss();
	    } 
	};
	
	/**
	 * returning true consumes the back key so it does not close the dialog, and cancelling only
	 * sets mCancel, which the import loops check before each row.
	 */
	private DialogInterface.OnKeyListener progressDialog_KeyListener = new DialogInterface.OnKeyListener() 
	{
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
        {
        	// back key while names are being imported: ask whether to stop
        	if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && mProgressZaehler > 0)
        	{
        		new DialogBox(mContext, DialogBox.ButtonTyp.YesNO, "Information", "Do you want to cancel?", new DialogBox.OnOkButtonListener()
        		{
        			@Override
        			public void OnOkButton_Listener()
        			{
        				mCancel = true;
        			}
        		});
        		return true;
        	}
	
        	return false;
        }
	};
	
	/**
	 * needed before getAnzahl, the only method that reads through the static connection.
	 */
	public DB_Cabin()
	{
		if (DB_Tool.DatabaseIsNotOpen(mDatabase))
			mDatabase = DB_Tool.Datenbank_oeffnen_create(DB_PATH, DB_NAME, Table_create);
	}
	
	public void close()
	{
		DB_Tool.CloseDatabase(mDatabase);
	}
	
	public static SQLiteDatabase open()			
	{	
		return DB_Tool.Datenbank_oeffnen_create(DB_PATH, DB_NAME, Table_create);
	}
	
	/**
	 * a name added this way starts with a count of 1.
	 */
	public static long insertCheck(String aName)
	{
		return insertCheck(aName, 1);
	}
	
	// inserts a new name or increments the counter of an existing one
	public static long insertCheck(String aName, int aAnzahl)
	{
		// each call opens and closes its own connection, so importing many names pays that cost
		// for every single name.
		SQLiteDatabase hDatabase = DB_Tool.Datenbank_oeffnen_create(DB_PATH, DB_NAME, Table_create);
		if (DB_Tool.DatabaseIsNotOpen(hDatabase))
			return -1;
		
		// LIKE in SQLite ignores ASCII case, so "anna" finds a stored "Anna" and raises its count
		// instead of adding a second row.
		String befehl = "Select * from "+TABLE_NAME+" where "+NAME+" like ?";
		// the return value stays 1 for a newly inserted name whatever aAnzahl is, and also if the
		// query throws.
		long hAnzahl = 1;
		Cursor cursor = null;
		try
		{
			cursor = hDatabase.rawQuery(befehl, new String[] { String.valueOf(aName) });
			if (DB_Tool.CursorIsNullOrEmpty(cursor))
			{
				ContentValues initialValues = new ContentValues();
				initialValues.put(NAME, aName);
				initialValues.put(ANZAHL, aAnzahl);
				hDatabase.insert(TABLE_NAME, null, initialValues);
			}
			else
			{
				// only the first matching row is updated; aAnzahl is not used here, so a stored
				// count of 3 becomes 4 and 4 is returned.
				long hRowID = DB_Tool.getLong(cursor, ROW_ID, -1L);
				hAnzahl = 1 + DB_Tool.getLong(cursor, ANZAHL, -1L);
				ContentValues updateValues = new ContentValues();
				updateValues.put(ANZAHL, hAnzahl);
				hDatabase.update(TABLE_NAME, updateValues, ROW_ID+"="+String.valueOf(hRowID), null);
			}
		}
		catch (Exception e) {}
		
		DB_Tool.CloseCursor(cursor);
		DB_Tool.CloseDatabase(hDatabase);
		return hAnzahl;
	}
	
	/**
	 * "Anna, Ben,,Cara" gives three insertCheck calls for "Anna", "Ben" and "Cara"; the empty
	 * piece between the two commas is skipped after trimming.
	 */
	public static void insertCheck_AllNames(String aNames)
	{
		String[] hNamesSplit = aNames.split(",");
		for (int i = 0; i < hNamesSplit.length; i++)
		{
			if (hNamesSplit[i].trim().length() > 0)
				insertCheck(hNamesSplit[i].trim());
		}
	}
	
	/**
	 * the caller owns the returned cursor and must close it; null comes back when the table has no
	 * rows.
	 */
	public Cursor getAnzahl(boolean aAufsteigend)
	{
		// grouping by NAME yields one row per distinct name, ordered by the counter and then
		// alphabetically, so names with the same count stay in name order.
		String befehl = aAufsteigend
				? "Select _id,"+NAME+","+ANZAHL+" from "+TABLE_NAME+" group by "+NAME+" order by "+ANZAHL+" asc, "+NAME+" asc"
				: "Select _id,"+NAME+","+ANZAHL+" from "+TABLE_NAME+" group by "+NAME+" order by "+ANZAHL+" desc, "+NAME+" asc";
		Cursor cursor = null;
		try
		{
			cursor = mDatabase.rawQuery(befehl, null);
			if (DB_Tool.CursorIsNullOrEmpty(cursor))
			{
				DB_Tool.CloseCursor(cursor);
				return null;
			}
		}
		catch (Exception e) {}
		return cursor;
	}
	
	/**
	 * on success the returned cursor is already on its first row and its connection stays open;
	 * when nothing matches, both are closed and null is returned.
	 */
	public Cursor getNames(String aSuchtext, boolean aIgnoreCase, String aSortierung, boolean aAufsteigend)
	{
		SQLiteDatabase hDatabase = DB_Tool.Datenbank_oeffnen(DB_PATH, DB_NAME);
		Cursor cursor = null;
		if (hDatabase == null)
			return null;
		
		try
		{
			String befehl = "Select * from "+TABLE_NAME;
			String[] hArgs = null;
			// an empty search text returns every row; the text is wrapped in '*' so GLOB matches
			// it anywhere in the name.
			if (aSuchtext.length() > 0)
			{
				if (aIgnoreCase)
				{
					// GLOB is case-sensitive, so both sides are upper-cased: "ann" becomes "*ANN*"
					// and matches "Joanna".
					befehl = befehl+" where upper("+NAME+") glob ?";
					hArgs = new String[] { "*"+aSuchtext.toUpperCase()+"*" };
				}
				else
				{
					befehl = befehl+" where "+NAME+" glob ?";
					hArgs = new String[] { "*"+aSuchtext+"*" };
				}
			}
			// aSortierung and the optional desc are appended as raw SQL, so aSortierung must be a
			// column expression.
			befehl = befehl+" order by "+aSortierung;
			if (!aAufsteigend)
				befehl = befehl+" desc";
			
			cursor = hDatabase.rawQuery(befehl, hArgs);
			if (cursor != null && cursor.moveToFirst())
				return cursor;
			DB_Tool.CloseCursor(cursor);
			DB_Tool.CloseDatabase(hDatabase);
			return null;
		}
		catch (Exception e) {}
		return cursor;
	}
	
	public static int delete(Context aContext, int aRowID)
	{
		SQLiteDatabase hDatabase = DB_Tool.Datenbank_oeffnen(DB_PATH, DB_NAME);
		int hAnzahl = 0;
		if (hDatabase == null)
			return 0;
		
		try
		{
			hAnzahl = hDatabase.delete(TABLE_NAME, ROW_ID+"="+String.valueOf(aRowID), null);
		}
		catch (Exception e) {}
		DB_Tool.CloseDatabase(hDatabase);
		return hAnzahl;
	}
	
	/**
	 * the table is emptied, but the return value is 0 whether or not rows were removed.
	 */
	public static int deleteAll(Context aContext)
	{
		SQLiteDatabase hDatabase = DB_Tool.Datenbank_oeffnen(DB_PATH, DB_NAME);
		if (hDatabase == null)
			return 0;
		
		try
		{
			hDatabase.execSQL("Delete from "+TABLE_NAME);
		}
		catch (Exception e) {}
		DB_Tool.CloseDatabase(hDatabase);
		return 0;
	}
	
	public static int update(Context aContext, ContentValues aValues, int aRowID)
	{
		SQLiteDatabase hDatabase = DB_Tool.Datenbank_oeffnen(DB_PATH, DB_NAME);
		int hAnzahl = 0;
		if (hDatabase == null)
			return 0;
		
		try
		{
			hAnzahl = hDatabase.update(TABLE_NAME, aValues, ROW_ID+"="+String.valueOf(aRowID), null);
		}
		catch (Exception e) {}
		DB_Tool.CloseDatabase(hDatabase);
		return hAnzahl;
	}
	
	// rebuilds the name list from the logbook and/or the CA list, then restarts aClass
	public void Neu_einlesen(final Context aContext, final Class<?> aClass, final boolean aAusDBErstellen, final boolean aAusCAListeErstellen)
	{
		mContext = aContext;
		mCancel = false;

		// the dialog is built and shown on the calling thread before the worker starts, so the
		// worker can set its maximum and progress.
		progressDialog = new ProgressDialog(aContext);
		progressDialog.setTitle("Creating database...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setOnKeyListener(progressDialog_KeyListener);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		
		new Thread(new Runnable()
		{
		    @Override
		    public void run()
		    {
		    	if (aAusDBErstellen)
		    	{
		    		// the old table is wiped first, so the counts come out of the logbook rows
		    		// that follow.
		    		deleteAll(aContext);
			    	SQLiteDatabase hDatabase = DB.open();
			    	// returning here leaves out both the CA list import and the activity restart.
			    	if (hDatabase == null)
			    	{
						progressDialog.dismiss();
						return;
			    	}
			        // reads the crew column of the main logbook table; each value can list several
			        // names separated by commas.
			        String befehl = "Select "+DB.ROW_ID+","+DB.CABIN_CREW+" from "+DB.Tablename;
			        Cursor hCursor = null;
			        try
			        {
			        	hCursor = hDatabase.rawQuery(befehl, null);
			        }
			        catch (Exception ex) {}
			
					if (!DB_Tool.CursorIsNullOrEmpty(hCursor))
					{
						// the maximum is the number of logbook rows, matching the cursor positions
						// that Namen_eintragen reports.
						progressDialog.setMax(hCursor.getCount());
						Namen_eintragen(hCursor);
					}
					
					DB_Tool.CloseCursor(hCursor);
					DB_Tool.CloseDatabase(hDatabase);
		    	}
		    	
		    	// runs after the logbook import when both flags are set, so the CA names are added
		    	// on top of the counts just built.
		    	if (aAusCAListeErstellen)
		    		Namen_eintragen_aus_CAListe();
		    	
		    	// -1 makes the handler dismiss the dialog instead of updating it.
		    	mProgressZaehler = -1;
				mProgressHandler.sendEmptyMessage(0);
				
				// FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of aClass to the top and
				// clears the activities above it.
				Intent intent = new Intent(aContext, aClass);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				aContext.startActivity(intent);
		    }
		}).start();
	}

	/**
	 * walks from the cursor's current position to the end and stops early once mCancel is set by
	 * the back-key dialog.
	 */
	private void Namen_eintragen(Cursor aCursor)
	{
		mCancel = false;
		while (!aCursor.isAfterLast() && !mCancel)
		{
			String[] hNamesSplit = DB_Tool.getString(aCursor, DB.CABIN_CREW, "").split(",");
			if (hNamesSplit != null)
			{
				for (int i = 0; i < hNamesSplit.length; i++)
				{
					if (hNamesSplit[i].trim().length() > 0)
						insertCheck(hNamesSplit[i].trim());
				}
			}
				
			// the reported progress is the cursor position after this move; since the counter must
			// exceed 100, a report is sent every 101 rows.
			aCursor.moveToNext();
			// report progress only every 100 rows
			if (++mInternerZaehler > 100)
			{
				mProgressZaehler = aCursor.getPosition();
				mProgressHandler.sendEmptyMessage(0);
				mInternerZaehler = 0;
			}
		}
	}
	
	/**
	 * reads CA.txt into a list of lines and passes each line, untrimmed and including empty lines,
	 * to insertCheck with a starting count of 0.
	 */
	private void Namen_eintragen_aus_CAListe()
	{
		ArrayList<String> mCrewArray = DiskTool.Textdatei_lesen(mContext, LogBook_MainPage.MainDirectory+"CA.txt", true);
		
		// the maximum is reset to the number of lines here, because the progress reported below is
		// the line index.
		progressDialog.setMax(mCrewArray.size());
		
		for (int i = 0; i < mCrewArray.size() && !mCancel; i++)
		{
			// with 0, a name seen for the first time is stored with count 0, while a name already
			// present still gains 1.
			insertCheck(mCrewArray.get(i), 0);
			
			if (++mInternerZaehler > 100)
			{
				mProgressZaehler = i;
				mProgressHandler.sendEmptyMessage(0);
				mInternerZaehler = 0;
			}
		}
	}
}
