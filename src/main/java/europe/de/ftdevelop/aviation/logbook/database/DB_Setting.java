/*
 * Stores the app's settings in one SQLite file at DB_PATH + DB_NAME, spread over five tables:
 * return-flight field mappings, printer column layouts, per-setting printer counters, added totals
 * per pilot position and the list of pilot positions. Static methods open their own connection for
 * each call and close it before returning. Instance methods instead share the connection opened by
 * the constructor, so the caller must call close(), and any Cursor they return belongs to the
 * caller. CreateTablename_RF_Thread seeds the return-flight table on a worker thread, reporting
 * progress through the static counter mProgressZaehler and mHandler, then calls
 * onFinishedListener. Most methods swallow exceptions and fall back to 0, -1, "" or null.
 */
package europe.de.ftdevelop.aviation.logbook.database;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import europe.de.ftdevelop.aviation.logbook.Printer.Logbook_Printer_Tabelle_Own;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.Tools;

import java.util.ArrayList;
import java.util.Arrays;

public class DB_Setting {

	/**
	 * Joined to DB_NAME by plain string concatenation, so the trailing slash is required.
	 */
	public static final String DB_PATH = "/data/data/europe.de.ftdevelop.aviation.logbook/databases/";
	public static final String DB_NAME = "setting.db";
	/**
	 * Every table definition and every update or delete where-clause in this class uses this as
	 * the primary key column, so changing it after tables exist breaks all id lookups.
	 */
	public static String ROW_ID = "_id";
	
 	/**
 	 * -1 means idle or finished; the handler dismisses the dialog on -1 and otherwise shows this
 	 * value as progress. CreateTablename_RF increments it once per input position, so with 3
 	 * positions the dialog shows 0, 1, 2 and is then dismissed when the counter is reset to -1.
 	 */
 	private static int mProgressZaehler = -1;
	/**
	 * Assigned only in CreateTablename_RF_Thread, and dereferenced by mHandler and by the worker
	 * thread.
	 */
	private static ProgressDialog mProgressDialog;
	/**
	 * The no-argument Handler binds to the Looper of the thread that loads this class, so dialog
	 * updates run on that thread rather than on the worker. The message content is ignored; only
	 * the shared counter decides between setting progress and dismissing.
	 */
	private static Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(mProgressZaehler > -1)mProgressDialog.setProgress(mProgressZaehler);
			else mProgressDialog.dismiss();
			
		}

	};
		
	/**
	 * Back is consumed, so the dialog stays open, only while the counter is above 0. At 0 or -1
	 * the key passes through to the dialog's normal handling.
	 */
	private static DialogInterface.OnKeyListener progressDialog_KeyListener = new DialogInterface.OnKeyListener()
	{
		@Override
		public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
			if(keyCode == KeyEvent.KEYCODE_BACK)
			{
				if(mProgressZaehler > 0 ) return true;
				else return false;
			}
			return false;
		}

	};

	/**
	 * Used only by the instance methods; it stays open until close() is called.
	 */
	private SQLiteDatabase database = null;

	public DB_Setting(){
		// If the helper returns null, the database is opened directly with CREATE_IF_NECESSARY,
		// which creates the file when it is absent. An SQLiteException thrown there leaves the
		// constructor.
		database = europe.de.ftdevelop.toolbox.DB_Tool.Datenbank_oeffnen(DB_PATH, DB_NAME);
		if(database == null)
		{	database = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.CREATE_IF_NECESSARY);
		}
	}
	public void close(){
		europe.de.ftdevelop.toolbox.DB_Tool.CloseDatabase(database);
	}
	
	/**
	 * Opens a private connection, runs one statement and closes it again. Any SQL error is
	 * swallowed, so the caller gets no signal that the statement failed.
	 */
	public static void ExecSQL(String SQL)
	{
		SQLiteDatabase database = europe.de.ftdevelop.toolbox.DB_Tool.Datenbank_oeffnen(DB_PATH, DB_NAME);
		if(europe.de.ftdevelop.toolbox.DB_Tool.DatabaseIsNotOpen(database)) return;
		
		try {
        	database.execSQL(SQL);
        } catch (Exception e) {}	
		
		europe.de.ftdevelop.toolbox.DB_Tool.CloseDatabase(database);
	}
	
	/**
	 * Only makes sure the database file exists, by opening it with CREATE_IF_NECESSARY and closing
	 * it straight away.
	 */
	public static void Create()
	{
		try {
			SQLiteDatabase database = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.CREATE_IF_NECESSARY);
			if(database != null && database.isOpen())database.close();
		} catch (Exception e) {}

	}
	
	/**
	 * Returns false when the table already exists, when opening fails or when the statement
	 * throws. It returns true only when the creation SQL ran, and failures are logged under the
	 * tag "ss" when they carry a message.
	 */
	public static boolean Create_Table(String Tablename, String Table_Creation)
	{

		
		if(europe.de.ftdevelop.toolbox.DB_Tool.Datenbank_Tabelle_vorhanden(DB_PATH, DB_NAME, Tablename)) return false;
		
		
		SQLiteDatabase database = europe.de.ftdevelop.toolbox.DB_Tool.Datenbank_oeffnen_create(DB_PATH, DB_NAME, "");
		if(database == null) return false;
		boolean erfolgreich = false;
		try {
        	database.execSQL(Table_Creation);
        	erfolgreich = true;
        } catch (Exception e) {if(e.getMessage() != null)Log.e("ss", e.getMessage());}	
		
		if(database != null && database.isOpen())database.close();
		return erfolgreich;
		
		
	}
	
	/**
	 * Tablename is concatenated unquoted into the SQL. An error such as a missing table is
	 * swallowed.
	 */
	public static void Drop_Table(String Tablename)
	{	
		SQLiteDatabase database = europe.de.ftdevelop.toolbox.DB_Tool.Datenbank_oeffnen_create(DB_PATH, DB_NAME, "");
		if(database == null) return;
		
		try {
			database.execSQL("Drop Table " +Tablename);
		} catch (Exception e) {}	

		
		if(database != null && database.isOpen())database.close();	
		
	}
	
	
	/**
	 * There is a single static slot, which each CreateTablename_RF_Thread call overwrites.
	 * onFinished() runs on whichever thread calls it, which for the threaded seeding is the worker
	 * thread.
	 */
	public static OnFinishedListener onFinishedListener;
	public static void onFinished() {
		if (onFinishedListener != null)onFinishedListener.onFinished();
	}
	public static interface OnFinishedListener {
		public abstract void onFinished();
	}
	
	
	/*
	
	RETURN FLIGHT SETTING
	
	*/
	
	public static String TABLE_NAME_RF = "ReturnFlight";
	/**
	 * Art selects the row set (RF_ART_Back or RF_ART_New). F_DB names the target column, T_DB
	 * names the column its value is taken from, and Checked marks whether that copy is active.
	 */
	public static String RF_Art = "Art";
	public static String RF_DB_Column = "F_DB";
	public static String RF_Value_From = "T_DB";
	public static String RF_Checked = "Checked";
	public static String RF_ART_Back = "Back";
	public static String RF_ART_New = "New";
	
	/**
	 * Holds one row per combination of Art and input position, written by RF_CheckColumn.
	 */
	private static String Table_Creation_RF = "Create table " +TABLE_NAME_RF + "(" + ROW_ID + " integer primary key autoincrement," +
			RF_Art + " text, " + 
			RF_DB_Column + " text, " + 
			RF_Value_From + " text, " + 
			RF_Checked + " bool);";
	
	/**
	 * Writes one row for input position i. Departure fields always take their value from the
	 * matching destination field. Only the Back kind also maps destination fields back to
	 * departure. Example: for IATA_DEST, New stores source IATA_DEST with Checked false, while
	 * Back stores source IATA_DEP with Checked true, because the source differs from the target.
	 */
	private static void RF_CheckColumn(SQLiteDatabase database, int i, String Art)
	{
		String DB_Feld = Setting.InputPosition.GetDBColumn(i);
		String DB_WertQelle = DB_Feld;
		if(DB_Feld.equals(DB.IATA_DEP))DB_WertQelle = DB.IATA_DEST;
		if(DB_Feld.equals(DB.ICAO_DEP))DB_WertQelle = DB.ICAO_DEST;
		if(DB_Feld.equals(DB.DEP_NAME))DB_WertQelle = DB.DEST_NAME;
		// Without this block a New row keeps each destination field as its own source.
		if(Art.equals(RF_ART_Back)){
			if(DB_Feld.equals(DB.IATA_DEST))DB_WertQelle = DB.IATA_DEP;
			if(DB_Feld.equals(DB.ICAO_DEST))DB_WertQelle = DB.ICAO_DEP;
			if(DB_Feld.equals(DB.DEST_NAME))DB_WertQelle = DB.DEP_NAME;	
		}
		// aktiv, wenn der Wert aus einer anderen Spalte kommt
		boolean Checked = !DB_Feld.equals(DB_WertQelle);
		// bei bestimmten Feldern immer aktiv
		if(DB_Feld.equals(DB.DATE_DEP))Checked = true;
		if(DB_Feld.equals(DB.DATE_ARR))Checked = true;
		if(DB_Feld.equals(DB.PIC))Checked = true;
		if(DB_Feld.equals(DB.SIC))Checked = true;
		if(DB_Feld.equals(DB.REGISTRATION))Checked = true;
		if(DB_Feld.equals(DB.AC_TYPE))Checked = true;
		if(DB_Feld.equals(DB.CATEGORY))Checked = true;
		if(DB_Feld.equals(DB.CABIN_CREW))Checked = true;
		if(DB_Feld.equals(DB.POSITION))Checked = true;
		

		

		// DatenBank schreiben
		ContentValues cv = new ContentValues();
		cv.put(RF_Art, Art);
		cv.put(RF_DB_Column, DB_Feld);
		cv.put(RF_Value_From, DB_WertQelle);
		cv.put(RF_Checked,  Checked);		
		// The insert result is ignored. Any exception thrown here propagates into
		// CreateTablename_RF's try block, which ends the loop early.
		database.insert(TABLE_NAME_RF, null, cv);		
	}
	
	/**
	 * Seeds the table only when it does not exist yet, so rows edited later are never overwritten.
	 * For n input positions it writes 2n rows: a Back row and a New row per position.
	 */
	public static void CreateTablename_RF()
	{

		if(europe.de.ftdevelop.toolbox.DB_Tool.Datenbank_Tabelle_vorhanden(DB_PATH, DB_NAME, TABLE_NAME_RF))return;
		// The result of Create_Table is not checked. Create_Table opens and closes its own
		// connection before this method opens another one.
		Create_Table(TABLE_NAME_RF, Table_Creation_RF);
		
		
		SQLiteDatabase database = europe.de.ftdevelop.toolbox.DB_Tool.Datenbank_oeffnen_create(DB_PATH, DB_NAME, "");
		if(database == null) return;
		

		
		try {
			

		
		// Uses the same bound as the dialog's setMax in CreateTablename_RF_Thread, so the bar
		// fills as positions are processed.
		for(int i = 0; i < Setting.InputPosition.Position_Map.size(); i++)
		{
			RF_CheckColumn(database, i, RF_ART_Back);
			RF_CheckColumn(database, i, RF_ART_New);
			
			// ProgressDialog aktualisieren
			
			mProgressZaehler++;
			mHandler.sendEmptyMessage(0);		
		}
		
		
        } catch (Exception e) {}	

		// Reached after both normal completion and a swallowed exception. It resets the shared
		// counter and posts a message so the handler dismisses the dialog.
		mProgressZaehler = -1;
		mHandler.sendEmptyMessage(0);	
        if(database != null && database.isOpen())database.close();	

	}
	
	/**
	 * When the table already exists the method returns before storing the listener, so onFinished
	 * is not called in that case. Otherwise the dialog is shown on the calling thread and the
	 * seeding runs on a new thread.
	 */
	public static void CreateTablename_RF_Thread(Context context, OnFinishedListener onFinishedListener)
	{
		if(europe.de.ftdevelop.toolbox.DB_Tool.Datenbank_Tabelle_vorhanden(DB_PATH, DB_NAME, TABLE_NAME_RF))return;
		
		DB_Setting.onFinishedListener = onFinishedListener;
		
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setTitle("Creating return flights setting...");
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setMax(Setting.InputPosition.Position_Map.size());
		mProgressDialog.setOnKeyListener(progressDialog_KeyListener);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
		
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run()
			{
				// Gives the worker thread a Looper, which Android requires before a Handler is
				// created on that thread. Looper.loop() is never called here.
				Looper.prepare();
				CreateTablename_RF();
				// Runs on the worker thread. The listener is therefore also called off the thread
				// that showed the dialog, so any UI work inside it must be posted back to that
				// thread.
				mProgressDialog.dismiss();
				onFinished();
			}
		});
		thread.start();
		
	}
	
	/**
	 * Despite its name, this updates the Checked flag of the existing row whose _id equals ID; an
	 * unknown ID changes nothing. Failures are swallowed.
	 */
	public static void RF_Insert(int ID, boolean Checked)
	{
		SQLiteDatabase database = europe.de.ftdevelop.toolbox.DB_Tool.Datenbank_oeffnen_create(DB_PATH, DB_NAME, "");
		if(database == null) return;
		

		try {
			
			ContentValues cv = new ContentValues();
			cv.put(RF_Checked,  Checked);
		
			database.update(TABLE_NAME_RF, cv, ROW_ID + "=" + String.valueOf(ID), null);
			
        } catch (Exception e) {}	
		
        if(database != null && database.isOpen())database.close();		
	}
	/**
	 * Sets any column, named by Column, of row ID to a string value. Column is used as the
	 * ContentValues key, so it must be a real column name of ReturnFlight.
	 */
	public static void RF_Insert(int ID, String Column, String Value)
	{
		SQLiteDatabase database = europe.de.ftdevelop.toolbox.DB_Tool.Datenbank_oeffnen_create(DB_PATH, DB_NAME, "");
		if(database == null) return;
		
		try {
			ContentValues cv = new ContentValues();
			cv.put(Column, Value);
			database.update(TABLE_NAME_RF, cv, ROW_ID + "=" + String.valueOf(ID), null);
        } catch (Exception e) {}
        
        if(database != null && database.isOpen())database.close();		
		
	}
	
    /**
     * Art is matched with LIKE, so % or _ in it match more than one kind. The method returns null
     * when the query yields no rows; otherwise it returns the open cursor, which the caller must
     * close.
     */
    public  Cursor RF_GetEntries(String Art)
    {
		if(database == null) return null;
		
		Cursor DBCursor = null;
		try {
			String SQL = "Select * from " + TABLE_NAME_RF + " where " + RF_Art + " like ?";
			DBCursor = database.rawQuery(SQL, new String[] { Art });
			if(europe.de.ftdevelop.toolbox.DB_Tool.CursorIsNullOrEmpty(DBCursor)) {
				DB_Tool.CloseCursor(DBCursor);
				return null;
			}
        } catch (Exception e) {}
		return DBCursor;
       
    }
    
    /**
     * Returns rows of the given kind that have Checked equal to 1, plus that kind's DATE_ARR and
     * DATE_DEP rows whatever their Checked value. Art is bound twice, once for each branch of the
     * OR.
     */
    public  Cursor RF_GetEntriesChecked(String Art)
    {
		if(database == null) return null;
		
		Cursor DBCursor = null;
		try 
		{
			String sqlQuery = "Select * from " + TABLE_NAME_RF;
			sqlQuery += " where ((" + RF_Art + " like ?)";
			// The boolean put through ContentValues is stored as 1 or 0, so "=1" selects the rows
			// that are checked.
			sqlQuery += "and(" + RF_Checked + "=1))";
			sqlQuery += "or((" + RF_Art + " like ?)";
			sqlQuery += "and ((" + RF_DB_Column + " like '" + DB.DATE_ARR + "')";
			sqlQuery += "or(" + RF_DB_Column + " like '" + DB.DATE_DEP + "')))";
			
			DBCursor = database.rawQuery(sqlQuery, new String[] { Art, Art });
			if(europe.de.ftdevelop.toolbox.DB_Tool.CursorIsNullOrEmpty(DBCursor)) {
				DB_Tool.CloseCursor(DBCursor);
				return null;
			}
        } catch (Exception e) {}

		return DBCursor;      
    }   
    
    
    /**
     * Returns the column that DB_Column takes its value from, or "" when the database is missing,
     * no row matches, or an error occurs.
     */
    public  String RF_GetEntriy(String Art, String DB_Column)
    {
		if(database == null) return "";
		
		String Value = "";
		Cursor DBCursor = null;
		try {
			// Both Art and DB_Column are matched with LIKE, and the value is read only from the
			// row the cursor is on after the empty check.
			String SQL = "Select * from " + TABLE_NAME_RF + " where (" + RF_Art + " like ?)";
			SQL += "and(" + RF_DB_Column + " like ?)";
			DBCursor = database.rawQuery(SQL, new String[] { Art, DB_Column });
			if(!europe.de.ftdevelop.toolbox.DB_Tool.CursorIsNullOrEmpty(DBCursor)) Value = europe.de.ftdevelop.toolbox.DB_Tool.getString(DBCursor, RF_Value_From);
        } catch (Exception e) {}
		DB_Tool.CloseCursor(DBCursor);
		return Value;
    }
    
    /**
     * Returns the row count of ReturnFlight. It returns -1 when opening fails, when the count
     * query gives no row, or when an exception occurs.
     */
    public static int RF_getCount()
    {
		SQLiteDatabase database = europe.de.ftdevelop.toolbox.DB_Tool.Datenbank_oeffnen_create(DB_PATH, DB_NAME, "");
		if(database == null) return -1;
		
		String SQL = "Select count(*) as Anzahl from " + TABLE_NAME_RF;

		Cursor DBCursor = null;
		int rc = -1;
		try {
				DBCursor = database.rawQuery(SQL, null);
				if(europe.de.ftdevelop.toolbox.DB_Tool.CursorIsNullOrEmpty(DBCursor)) return -1;
				rc = europe.de.ftdevelop.toolbox.DB_Tool.getInt(DBCursor, "Anzahl");

        } catch (Exception e) {}      
		
	    europe.de.ftdevelop.toolbox.DB_Tool.CloseCursor(DBCursor);
	    europe.de.ftdevelop.toolbox.DB_Tool.CloseDatabase(database);  
        return rc;

    }
    
    
    /*
    
    PRINTER SETTING
    
    */
    public static String TABLE_NAME_PRINTER = "Printer";
    /**
     * SettingNo groups the rows of one print layout. qOrder is a float sort key within it, Width
     * and Align are stored as text, and isSum is never set by Printer_Insert, so it stays NULL
     * there.
     */
    public static String Printer_SettingNo = "SettingNo";
    public static String Printer_Order = "qOrder";
    public static String Printer_Column = "DBColumn";
    public static String Printer_Label = "Label";
    public static String Printer_Width = "Width";
    public static String Printer_Align = "Align";
    public static String Printer_isSum = "isSum";
    public static String Table_Creation_Printer = "Create table " +TABLE_NAME_PRINTER + "(" + ROW_ID + " integer primary key autoincrement," +
    														Printer_SettingNo + " integer, " +
    														Printer_Order + " float, " +
    														Printer_Column + " text, " +
    														Printer_Label + " text, " +
    														Printer_Width + " text, " +
    														Printer_Align + " text, " +
    														Printer_isSum + " bool);";
    
    public enum AlignTyp
    {
    	Left,
    	Center, 
    	Right
    }
    
    /**
     * Opens a connection and then lets Create_Table open a second one to make sure the table
     * exists. It returns the new row id, 0 when opening fails or an exception occurs, or whatever
     * insert reports on failure. The int Order is stored in a float column.
     */
    public static long Printer_Insert(int SettingNo, int Order, String DBColumn, String Label, String Width, String Align)
    {

		SQLiteDatabase database = europe.de.ftdevelop.toolbox.DB_Tool.Datenbank_oeffnen(DB_PATH, DB_NAME);
		if(database == null) return 0;
		
		
		// Create Tablename
		Create_Table(TABLE_NAME_PRINTER, Table_Creation_Printer);
		
		long rc = 0;
		try {
			ContentValues cv = new ContentValues();
			cv.put(Printer_SettingNo, SettingNo);
			cv.put(Printer_Order, Order);
			cv.put(Printer_Column, DBColumn);
			cv.put(Printer_Label, Label);
			cv.put(Printer_Width, Width);
			cv.put(Printer_Align, Align);
			rc = database.insert(TABLE_NAME_PRINTER, null, cv);
		} catch (Exception e) {}
		
		
		if(database != null && database.isOpen())database.close();	
		return rc;
    }
    
    /**
     * Updates one column of the row with _id ROWID and returns the number of rows changed. It
     * returns 0 when opening fails, when no row matches, or when an exception occurs.
     */
    public static long Printer_update(int ROWID, String Column, String Value)
    {
		SQLiteDatabase database = europe.de.ftdevelop.toolbox.DB_Tool.Datenbank_oeffnen(DB_PATH, DB_NAME);
		if(database == null) return 0;
		
		//Create Tablename
		Create_Table(TABLE_NAME_PRINTER, Table_Creation_Printer);

		
		long rc = 0;
		try {
			ContentValues cv = new ContentValues();
			cv.put(Column, Value);
			rc =  database.update(TABLE_NAME_PRINTER, cv, ROW_ID + "=" + String.valueOf(ROWID), null);
		} catch (Exception e) {}
			
		if(database != null && database.isOpen())database.close();
		return rc;
    }
    /**
     * Float variant, used by Printer_Reorder to write sort keys.
     */
    public static long Printer_update(int ROWID, String Column, float Value)
    {

		SQLiteDatabase database = europe.de.ftdevelop.toolbox.DB_Tool.Datenbank_oeffnen(DB_PATH, DB_NAME);
		if(database == null) return 0;
		
		//Create Tablename
		Create_Table(TABLE_NAME_PRINTER, Table_Creation_Printer);


		long rc = 0;
		try {
			ContentValues cv = new ContentValues();
			cv.put(Column, Value);
			rc =  database.update(TABLE_NAME_PRINTER, cv, ROW_ID + "=" + String.valueOf(ROWID), null);
		} catch (Exception e) {}
		
		if(database != null && database.isOpen())database.close();
		return rc;
    }    
    /**
     * Reads every Printer row, across all SettingNo values together, in qOrder order and rewrites
     * qOrder as 0, 1, 2 and so on. Example: keys 0, 2.5 and 1 become 0 for the row at 0, 1 for the
     * row at 1 and 2 for the row at 2.5. Each update goes through Printer_update, which opens its
     * own connection while this cursor is still open.
     */
    public static void Printer_Reorder()
    {
		SQLiteDatabase database = europe.de.ftdevelop.toolbox.DB_Tool.Datenbank_oeffnen(DB_PATH, DB_NAME);
		if(database == null) return;
		
		String SQL = "Select * from " + TABLE_NAME_PRINTER + " order by " + Printer_Order + " asc";
		
		Cursor DBCursor = null;
		try {
				DBCursor = database.rawQuery(SQL, null);
				if(!europe.de.ftdevelop.toolbox.DB_Tool.CursorIsNullOrEmpty(DBCursor)) {
					float i = 0;
					while (!DBCursor.isAfterLast()) {
						int ID = europe.de.ftdevelop.toolbox.DB_Tool.getInt(DBCursor, ROW_ID);
						Printer_update(ID, Printer_Order, i);
						i++;
						DBCursor.moveToNext();
					}       
					
					if(DBCursor != null && !DBCursor.isClosed()) DBCursor.close();
				}
				        	
        } catch (Exception e) {}
        
 
		DB_Tool.CloseCursor(DBCursor);
	    if(database != null && database.isOpen())database.close();	
    }
    /**
     * Deletes one row by _id and returns the count deleted, or 0. The remaining qOrder values keep
     * their gaps until Printer_Reorder runs.
     */
    public static long Printer_delete(int ROWID)
    {
		SQLiteDatabase database = europe.de.ftdevelop.toolbox.DB_Tool.Datenbank_oeffnen(DB_PATH, DB_NAME);
		if(database == null) return 0;
		
		//Create Tablename
		Create_Table(TABLE_NAME_PRINTER, Table_Creation_Printer);


		long rc = 0;
		try {
			rc =  database.delete(TABLE_NAME_PRINTER, ROW_ID + "=" + String.valueOf(ROWID), null);
		} catch (Exception e) {}
		
		if(database != null && database.isOpen())database.close();
		return rc;
    }
    
	  /**
	   * Returns the rows of one layout sorted by qOrder. The result of the empty check is ignored,
	   * so unlike RF_GetEntries this can return an open, empty cursor, which the caller must
	   * close.
	   */
	  public  Cursor Printer_getEntries(int SettingNo)
	    {
			if(database == null) return null;
			

			Cursor DBCursor = null;
			String SQL = "Select * from " + TABLE_NAME_PRINTER + " where (" + PrinterTimes_SettingNo + "=" + String.valueOf(SettingNo) + ")";
			SQL += " order by " + Printer_Order + " asc";
			try {
					DBCursor = database.rawQuery(SQL, null);			
					europe.de.ftdevelop.toolbox.DB_Tool.CursorIsNullOrEmpty(DBCursor);
	        } catch (Exception e) {}
			return DBCursor;
	       
	    }
    
    
    
    /*

    Printer Column Times Values
    
    */
    public static String TABLE_NAME_PRINTER_TIMES = "PrinterTimes";
    /**
     * A key-value store per SettingNo: DBColumn holds the key and qValue holds a long value.
     */
    public static String PrinterTimes_SettingNo = "SettingNo";
    public static String PrinterTimes_Column = "DBColumn";
    public static String PrinterTimes_Value = "qValue";
    public static String Table_Creation_PrinterTimes = "Create table " +TABLE_NAME_PRINTER_TIMES + "(" + ROW_ID + " integer primary key autoincrement," +
    														PrinterTimes_SettingNo + " integer, " +
    														PrinterTimes_Column + " text, " +
    														PrinterTimes_Value + " bigint);";
    /**
     * Uses the instance connection and inserts without checking for an existing key, so repeated
     * calls add further rows for the same key. It returns -1 when there is no connection, 0 on an
     * exception, and otherwise the insert result.
     */
    public long PrinterTimes_Insert(int SettingNo, String DBColumn, long Value)
    {
		if(database == null) return -1;
		long rc = 0;
		try {
			ContentValues cv = new ContentValues();
			cv.put(PrinterTimes_SettingNo, SettingNo);
			cv.put(PrinterTimes_Column, DBColumn);
			cv.put(PrinterTimes_Value, Value);
			rc = database.insert(TABLE_NAME_PRINTER_TIMES, null, cv);
		} catch (Exception e) {}
		return rc;
    }
    /**
     * Returns the qValue of the row for this SettingNo and key, or 0 when no row or connection
     * exists. The full SQL is logged at error level on every call.
     */
    public long PrinterTimes_GetValue(int SettingNo, String DBColumn)
    {
		if(database == null) return 0;
			
		long Value = 0;
		Cursor DBCursor = null;
		try {
			String SQL = "Select * from " + TABLE_NAME_PRINTER_TIMES + " where";
			SQL += " (" + Printer_SettingNo + "=" + String.valueOf(SettingNo) + ")";
			SQL += "and(" + PrinterTimes_Column + " like ?)";
			Log.e("SQL", SQL);
			DBCursor = database.rawQuery(SQL, new String[] { DBColumn });
			if(!europe.de.ftdevelop.toolbox.DB_Tool.CursorIsNullOrEmpty(DBCursor)) Value = europe.de.ftdevelop.toolbox.DB_Tool.getLong(DBCursor, PrinterTimes_Value);
        } catch (Exception e) {}
		DB_Tool.CloseCursor(DBCursor);
        
		return Value;
    }
    
    /**
     * Removes all key-value rows of one setting and returns the number of rows deleted.
     */
    public static long PrinterTimes_delete(int SettingNo)
    {
		SQLiteDatabase database = europe.de.ftdevelop.toolbox.DB_Tool.Datenbank_oeffnen(DB_PATH, DB_NAME);
		if(database == null) return 0;
		

		long rc = 0;
		try {
			rc = database.delete(TABLE_NAME_PRINTER_TIMES, PrinterTimes_SettingNo + "=" + String.valueOf(SettingNo), null);
		} catch (Exception e) {}
		
		if(database != null && database.isOpen())database.close();	
		return rc;
    }
    
    /**
     * Reads the value stored under Logbook_Printer_Tabelle_Own.mDBColumn_LastPosition for this
     * setting. That key is put into the SQL inside single quotes rather than bound, and the method
     * returns 0 when no row exists.
     */
    public static long PrinterTimes_GetLastPosition(int SettingNo)
    {
		SQLiteDatabase database = europe.de.ftdevelop.toolbox.DB_Tool.Datenbank_oeffnen(DB_PATH, DB_NAME);
		if(database == null) return 0;
		long Position = 0;
		Cursor DBCursor = null;
		try {
			String SQL = "Select * from " + TABLE_NAME_PRINTER_TIMES + " where";
			SQL += " (" + PrinterTimes_SettingNo + "=" + String.valueOf(SettingNo) + ")";
			SQL += "and(" + PrinterTimes_Column + " like '" + Logbook_Printer_Tabelle_Own.mDBColumn_LastPosition +"')";
		
			DBCursor = database.rawQuery(SQL, null);
			if(!europe.de.ftdevelop.toolbox.DB_Tool.CursorIsNullOrEmpty(DBCursor)) Position = europe.de.ftdevelop.toolbox.DB_Tool.getLong(DBCursor, PrinterTimes_Value);
        } catch (Exception e) {}
		DB_Tool.CloseCursor(DBCursor);
		if(database != null && database.isOpen())database.close();
        
		return Position;
    }  
    
    
    
    
    /*

    ADD Values
    
    */
    public static String TABLE_NAME_ADDVALUES = "AddValues";
    /**
     * Each AddValues row holds totals for one pilot position, and each total is kept in a bigint
     * column.
     */
    public static String AddValues_PilotPosition = "PilotPosition";
    public static String AddValues_FlightTimeDay = "Flight_Time_Day";
    public static String AddValues_FlightTimeNight = "Flight_Time_Night";
    public static String AddValues_FlightTimeTotal = "Flight_Time_Total";
    public static String AddValues_IFRTimeDay = "IFR_Time_Day";
    public static String AddValues_IFRTimeNight = "IFR_Time_Night";
    public static String AddValues_IFRTimeTotal = "IFR_Time_Total";
    public static String AddValues_BlockTime = "Block_Time";
    public static String AddValues_SimulatorTime = "Simulator_Time";
    public static String AddValues_CustomFlightTime = "Custom_FlightTime_1";
    public static String AddValues_TO_Day = "TO_Day";
    public static String AddValues_TO_Night = "TO_Night";
    public static String AddValues_TO_Total = "TO_Total";
    public static String AddValues_LDG_Day = "LDG_Day";
    public static String AddValues_LDG_Night = "LDG_Night";
    public static String AddValues_LDG_Total = "LDG_Total";
    public static String AddValues_CustomINT1 = "Custom_Number_1";
    public static String AddValues_CustomINT2 = "Custom_Number_2";
    public static String AddValues_CustomINT3 = "Custom_Number_3";
    public static String Table_Creation_AddValues = "Create table " +TABLE_NAME_ADDVALUES + "(" + ROW_ID + " integer primary key autoincrement," +
    														AddValues_PilotPosition + " text, " +
    														AddValues_FlightTimeDay + " bigint, " +
    														AddValues_FlightTimeNight + " bigint, " +
    														AddValues_FlightTimeTotal + " bigint, " +
    														AddValues_IFRTimeDay + " bigint, " +
    														AddValues_IFRTimeNight + " bigint, " +
    														AddValues_IFRTimeTotal + " bigint, " +
    														AddValues_BlockTime + " bigint, " +
    														AddValues_SimulatorTime + " bigint, " +
    														AddValues_CustomFlightTime + " bigint, " +
    														AddValues_TO_Day + " bigint, " +
    														AddValues_TO_Night + " bigint, " +
    														AddValues_TO_Total + " bigint, " +
    														AddValues_LDG_Day + " bigint, " +
    														AddValues_LDG_Night + " bigint, " +
    														AddValues_LDG_Total + " bigint, " +
    														AddValues_CustomINT1 + " bigint, " +
    														AddValues_CustomINT2 + " bigint, " +
    														AddValues_CustomINT3 + " bigint)";
    
    /**
     * Delegates with "" as the position.
     */
    public Cursor AddValues_GetSummen()
    {
    	return AddValues_GetSummen("");
    }
    
    /**
     * Sums every total column and aliases each sum with the matching DB column name, so callers
     * can read the result with the same column names as log totals. The three custom number
     * columns are aliased to the CUSTOM_STRING names. An aggregate query always yields one row,
     * and with no matching rows the sums are NULL.
     */
    public Cursor AddValues_GetSummen(String PilotPosition)
    {
		if(database == null) return null;
		
		
		Cursor DBCursor = null;
		String SQL = "Select sum(" + AddValues_FlightTimeDay + ") as " + DB.FLIGHT_TIME_DAY + ", sum(" + AddValues_FlightTimeNight + ") as " + DB.FLIGHT_TIME_NIGHT + ", sum(" + AddValues_FlightTimeTotal + ") as " + DB.FLIGHT_TIME_TOTAL + ", ";
		SQL += "sum(" + AddValues_IFRTimeDay + ") as " + DB.IFR_TIME_DAY + ", sum(" + AddValues_IFRTimeNight + ") as " + DB.IFR_TIME_NIGHT + ", sum(" + AddValues_IFRTimeTotal + ") as " + DB.IFR_TIME_TOTAL + ", ";
		SQL += "sum(" + AddValues_BlockTime + ") as " + DB.BLOCK_TIME + ", sum(" + AddValues_SimulatorTime + ") as " + DB.SIMULATOR_TIME + ", ";
		SQL += " sum(" + AddValues_CustomFlightTime + ") as " + DB.CUSTOM_FT_1 + ", ";
		SQL += " sum(" + AddValues_LDG_Day + ") as " + DB.NUMBER_LDG_DAY + ", sum(" + AddValues_LDG_Night + ") as " + DB.NUMBER_LDG_NIGHT + ", sum(" + AddValues_LDG_Total + ") as " + DB.NUMBER_LDG_TOTAL + ", ";
		SQL += "sum(" + AddValues_TO_Day + ") as " + DB.NUMBER_TO_DAY + ", sum(" + AddValues_TO_Night + ") as " + DB.NUMBER_TO_NIGHT + ", sum(" + AddValues_TO_Total + ") as " + DB.NUMBER_TO_TOTAL + ", ";
		SQL += "sum(" + AddValues_CustomINT1 + ") as " + DB.CUSTOM_STRING_1 + ", sum(" + AddValues_CustomINT2 + ") as " + DB.CUSTOM_STRING_2 + ", sum(" + AddValues_CustomINT3 + ") as " + DB.CUSTOM_STRING_3;
		
		SQL += " from " + TABLE_NAME_ADDVALUES;

		
		String[] selectionArgs = null;
		// The position filter is added only when PilotPosition passes this check; otherwise the
		// sums cover every row.
		if (europe.de.ftdevelop.toolbox.Tools.isNotLengthOrNulll(PilotPosition)) {
			SQL += " where (" + AddValues_PilotPosition + " like ?)";
			selectionArgs = new String[] { PilotPosition };
		}
		try {
				DBCursor = database.rawQuery(SQL, selectionArgs);
				DBCursor.moveToFirst();
        } catch (Exception e) {}
		return DBCursor;      
    }    
    
    /**
     * Returns the AddValues rows matching PilotPosition, already moved to the first row, which may
     * be empty. The caller closes the cursor.
     */
    public Cursor AddValues_getValue(String PilotPosition)
    {
		if(database == null) return null;
		Cursor cursor = null;
		
		try {
			
			String SQL = "Select * from " + TABLE_NAME_ADDVALUES + " where (" + AddValues_PilotPosition + " like ?)";
        	cursor = database.rawQuery(SQL, new String[] { PilotPosition });
        	cursor.moveToFirst();
			
        } catch (Exception e) {}
		return cursor;
    }
    
    /**
     * Has replace semantics: any rows whose position matches with LIKE are deleted first, then cv
     * is inserted. The method never puts PilotPosition into cv itself, so the caller must include
     * that column or the new row will not match later lookups.
     */
    public static long AddValues_Insert(String PilotPosition, ContentValues cv)
    {
		SQLiteDatabase database = europe.de.ftdevelop.toolbox.DB_Tool.Datenbank_oeffnen(DB_PATH, DB_NAME);
		if(database == null) return 0;
		
		
		
		
		// AddValues Vorhanden ? Wenn ja erst löschen
		String SQL = "Select * from " + TABLE_NAME_ADDVALUES + " where (" + AddValues_PilotPosition + " like ?)";
		long rc = 0;
		try {
				Cursor cursor = database.rawQuery(SQL, new String[] { PilotPosition });
				boolean vorhanden = !europe.de.ftdevelop.toolbox.DB_Tool.CursorIsNullOrEmpty(cursor);
				DB_Tool.CloseCursor(cursor);
				if(vorhanden){
					database.delete(TABLE_NAME_ADDVALUES, AddValues_PilotPosition + " like ?", new String[] { PilotPosition });
				}
			
				rc = database.insert(TABLE_NAME_ADDVALUES, null, cv);
				
        } catch (Exception e) {
        	Log.e("excep", e.getMessage());
        }
		
		if(database != null && database.isOpen())database.close();
		return rc;
    }
    
    
    
    /*
    
    AddValues Pilot Position
    
    */
    public static String TABLE_NAME_ADDVALUES_POSITION = "AddValuesPosition";
    /**
     * The column name is the same as AddValues_PilotPosition, so both tables use the name
     * PilotPosition.
     */
    public static String AddValuesPosition_Position = "PilotPosition";
    public static String Table_Creation_AddValuesPosition = "Create table " +TABLE_NAME_ADDVALUES_POSITION + "(" + ROW_ID + " integer primary key autoincrement," +
    														AddValuesPosition_Position + " text);";
    
    /**
     * Inserts the position only if no row matches it with LIKE. It returns the new row id, or 0
     * when the position was already present or the insert failed.
     */
    public static long AddValuesPosition_Insert(String PilotPosition)
    {
		SQLiteDatabase database = europe.de.ftdevelop.toolbox.DB_Tool.Datenbank_oeffnen(DB_PATH, DB_NAME);
		if(database == null) return 0;
		
		
		
		
		// Position Vorhanden ? Wenn nein einfügen
		String SQL = "Select * from " + TABLE_NAME_ADDVALUES_POSITION + " where (" + AddValuesPosition_Position + " like ?)";
		long rc = 0;
		try {
				Cursor cursor = database.rawQuery(SQL, new String[] { PilotPosition });
				boolean fehlt = europe.de.ftdevelop.toolbox.DB_Tool.CursorIsNullOrEmpty(cursor);
				DB_Tool.CloseCursor(cursor);
				if(fehlt){
					ContentValues cv = new ContentValues();
					cv.put(AddValuesPosition_Position, PilotPosition);
					rc = database.insert(TABLE_NAME_ADDVALUES_POSITION, null, cv);
				}
			
				
				
        } catch (Exception e) {
        	Log.e("excep", e.getMessage());
        }
		
		if(database != null && database.isOpen())database.close();
		return rc;
    }  
    
    /**
     * Deletes every row matching PilotPosition with LIKE and returns the number removed.
     */
    public static long AddValuesPosition_Delete(String PilotPosition)
    {
		SQLiteDatabase database = europe.de.ftdevelop.toolbox.DB_Tool.Datenbank_oeffnen(DB_PATH, DB_NAME);
		if(database == null) return 0;
		
 
		long rc = 0;
		try {
				rc = database.delete(TABLE_NAME_ADDVALUES_POSITION, AddValuesPosition_Position + " like ?", new String[] { PilotPosition });
			
				
				
        } catch (Exception e) {
        	Log.e("excep", e.getMessage());
        }
		
		if(database != null && database.isOpen())database.close();
		return rc;
    }
    
    /**
     * Collects each position name that fails the Tools.isLengthOrNulll check, then replaces the
     * list with the array returned by DB.groupby for DB.Tablename and DB.POSITION. When opening
     * fails or the table is empty, the returned list is empty.
     */
    public static ArrayList<String> AddValuesPosition_GetEntries()
    {

        ArrayList<String> List_String = new ArrayList<String>();
        

		SQLiteDatabase database = europe.de.ftdevelop.toolbox.DB_Tool.Datenbank_oeffnen(DB_PATH, DB_NAME);
		if(database == null) return List_String;
		
		
		String SQl = "Select * from " + TABLE_NAME_ADDVALUES_POSITION;
		Cursor cursor = null;

    	try {
			cursor = database.rawQuery(SQl, null);
			if(!europe.de.ftdevelop.toolbox.DB_Tool.CursorIsNullOrEmpty(cursor)){				
		        while(!cursor.isAfterLast())
		        {
		        	String POsition = europe.de.ftdevelop.toolbox.DB_Tool.getString(cursor, AddValuesPosition_Position);
		        	if(!europe.de.ftdevelop.toolbox.Tools.isLengthOrNulll(POsition)) List_String.add(POsition);
		    		cursor.moveToNext();
		        }        

		        // Gruppieren
		        String[] mArray = DB.groupby(DB.Tablename, DB.POSITION, List_String, true);
		        List_String = new ArrayList<String>(Arrays.asList(mArray));
			}
			
        } catch (Exception e) {
        	Log.e("excep", e.getMessage());
        }
		
		DB_Tool.CloseCursor(cursor);
		if(database != null && database.isOpen())database.close();
		return List_String;
    }
    
    /**
     * Runs only when the table is missing. It creates the table and seeds it with five default
     * position names.
     */
    public static void AddValuesPosition_CreatePositions()
    {
    	if(europe.de.ftdevelop.toolbox.DB_Tool.Datenbank_Tabelle_vorhanden(DB_PATH, DB_NAME, TABLE_NAME_ADDVALUES_POSITION))return;
    	
		// Create Tablename
		Create_Table(TABLE_NAME_ADDVALUES_POSITION, Table_Creation_AddValuesPosition);
		
		SQLiteDatabase database = europe.de.ftdevelop.toolbox.DB_Tool.Datenbank_oeffnen(DB_PATH, DB_NAME);
		if(database == null) return;
		
    	try {
    		
			// One ContentValues object is reused for all five inserts. Each put replaces the same
			// key, so every insert writes exactly one new name.
			ContentValues cv = new ContentValues();
			cv.put(AddValuesPosition_Position, "PIC");
			database.insert(TABLE_NAME_ADDVALUES_POSITION, null, cv);
			cv.put(AddValuesPosition_Position, "SIC");
			database.insert(TABLE_NAME_ADDVALUES_POSITION, null, cv);
			cv.put(AddValuesPosition_Position, "TRE");
			database.insert(TABLE_NAME_ADDVALUES_POSITION, null, cv);
			cv.put(AddValuesPosition_Position, "Instructor");
			database.insert(TABLE_NAME_ADDVALUES_POSITION, null, cv);
			cv.put(AddValuesPosition_Position, "Dual");
			database.insert(TABLE_NAME_ADDVALUES_POSITION, null, cv);
			
        } catch (Exception e) {}
        
        if(database != null && database.isOpen())database.close();
    }
}
