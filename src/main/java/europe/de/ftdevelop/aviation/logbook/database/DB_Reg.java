/*
 * Stores aircraft registrations with a short form and an aircraft type in registration.db. An
 * instance opens the database in its constructor and keeps it for insert until close is called.
 * The static methods each open their own connection for one operation. query_cursor leaves its
 * connection open behind the cursor it returns. Both inserts look up the full registration first
 * and skip the write when a row already holds it, so it acts as a key the table itself does not
 * enforce. Failures come back as return values: 0 or -1 for inserts, -1 for update and delete, and
 * "" for string lookups.
 */
package europe.de.ftdevelop.aviation.logbook.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.Tools;

public class DB_Reg {

	public static final String DB_PATH = "/data/data/europe.de.ftdevelop.aviation.logbook/databases/";
	public static final String DB_NAME = "registration.db";

	public static String TABLE_NAME = "main";
	public static String ROW_ID = "_id";
	public static String REGISTRATION_SHORT = "Registration_short";
	public static String REGISTRATION = "Registration";
	public static String AC_TYPE = "AC_Type";

	/**
	 * Set once in the constructor and possibly not open. insert checks it before use.
	 */
	private SQLiteDatabase mDatabase = null;
	private static String Table_create_Registration = "create table " + DB_Reg.TABLE_NAME + "(" + DB_Reg.ROW_ID
			+ " integer primary key autoincrement," + DB_Reg.REGISTRATION_SHORT + " text, " + DB_Reg.REGISTRATION
			+ " text, " + DB_Reg.AC_TYPE + " text)";

	public DB_Reg() {
		this.mDatabase = DB_Tool.Datenbank_oeffnen(DB_PATH, DB_NAME);
	}
	
	public void close(){		
		DB_Tool.CloseDatabase(mDatabase);
	}

	/**
	 * Takes the creating path only when a plain open does not yield an open database, and closes
	 * the result either way. It must therefore run before instances expect the table to exist.
	 */
	public static void create() {
		SQLiteDatabase database = DB_Tool.Datenbank_oeffnen(DB_PATH, DB_NAME);
		if (DB_Tool.DatabaseIsNotOpen(database)) {
			database = DB_Tool.Datenbank_oeffnen_create(DB_PATH, DB_NAME, Table_create_Registration);
		}
		DB_Tool.CloseDatabase(database);
	}

	/**
	 * Returns 0 when the database is not open, when the registration already exists, or when an
	 * exception occurs. Otherwise it returns the new row id, so callers cannot tell the zero cases
	 * apart.
	 */
	public long insert(String strRegShort, String strReg, String strAcType) {
		if (DB_Tool.DatabaseIsNotOpen(mDatabase))
			return 0;		
		long lId = 0;
		try {
			// '=' with a bound argument is an exact, case-sensitive match under SQLite's default
			// collation, so "d-abcd" does not find "D-ABCD".
			Cursor cursor = mDatabase.query(TABLE_NAME, null, REGISTRATION + " = ?", new String[] { strReg }, null, null,
					null);
			boolean bExists = DB_Tool.CursorIsNullOrEmpty(cursor) == false;
			DB_Tool.CloseCursor(cursor);
			if (bExists)
				return 0; // vorhanden kein Eintrag erforderlich!!
			ContentValues initialValues = new ContentValues();
			initialValues.put(REGISTRATION_SHORT, strRegShort);
			initialValues.put(REGISTRATION, strReg);
			initialValues.put(AC_TYPE, strAcType);
			lId = mDatabase.insert(TABLE_NAME, null, initialValues);		
		} catch (Exception ex) {
			
		}
		return lId;
	}

	/**
	 * Opens through the creating call, so the table exists on first use. If the database is still
	 * not open, a toast is shown and the query below fails inside the inner try, giving -1.
	 * Returns -1 for a duplicate or any failure, otherwise the new row id.
	 */
	public static long insertStatic(Context context, String strRegShort, String strReg, String strAcType) {
		long lRowId = -1;
		SQLiteDatabase mDatabase = null;
		try {
			
			mDatabase = DB_Tool.Datenbank_oeffnen_create(DB_PATH, DB_NAME, Table_create_Registration);
			
			if (DB_Tool.DatabaseIsNotOpen(mDatabase)) {
				Tools.ExcepToast(context, "Registration database could not be opened");
			}
			
			Cursor cursor = null;
			try {
				cursor = mDatabase.query(TABLE_NAME, null, REGISTRATION + " = ?", new String[] { strReg }, null, null,
						null);
				// This early return bypasses the shared close calls further down, so it closes the
				// cursor and database itself.
				if (DB_Tool.CursorIsNullOrEmpty(cursor) == false) {
					DB_Tool.CloseCursor(cursor);
					DB_Tool.CloseDatabase(mDatabase);
					return -1; // vorhanden kein Eintrag erforderlich!!
				}					
				ContentValues initialValues = new ContentValues();
				initialValues.put(REGISTRATION_SHORT, strRegShort);
				initialValues.put(REGISTRATION, strReg);
				initialValues.put(AC_TYPE, strAcType);
				lRowId = mDatabase.insert(TABLE_NAME, null, initialValues);		
			} catch (Exception ex) {
				lRowId = -1;
			}
			DB_Tool.CloseCursor(cursor);
			DB_Tool.CloseDatabase(mDatabase);		
		} catch (Exception e) {
			Tools.ExcepToast(context, "Registration could not be inderted");
			lRowId = -1;
		}
		return lRowId;
	}

	/**
	 * An empty selection or "*" returns every row. Any other selection filters as column LIKE
	 * value, with the value used as given, so callers add wildcards such as "D-%" themselves.
	 * Results are sorted by Registration. The connection is not closed here because the returned
	 * cursor reads through it. Returns null when opening fails or the query throws.
	 */
	public static Cursor query_cursor(Context context, String selection, String value) {
		SQLiteDatabase mDatabase = DB_Tool.Datenbank_oeffnen(DB_PATH, DB_NAME);
		if (DB_Tool.DatabaseIsNotOpen(mDatabase))
			return null;
		Cursor cursor = null;
		try {
			if (selection.equals("") || selection.equals("*"))
				cursor = mDatabase.query(TABLE_NAME, null, null, null, null, null, REGISTRATION);
			else
				cursor = mDatabase.query(TABLE_NAME, null, selection + " like ?", new String[] { value }, null, null,
						REGISTRATION);
		} catch (Exception ex) {

		}
		return cursor;
	}

	/**
	 * Reads strGetColumn from the cursor of rows whose selection column is LIKE value. Returns ""
	 * when nothing matches or opening fails.
	 */
	public static String query_string(Context context, String selection, String strGetColumn, String value) {
		SQLiteDatabase mDatabase = DB_Tool.Datenbank_oeffnen(DB_PATH, DB_NAME);
		if (mDatabase == null)
			return "";
		Cursor cursor = null;
		String strResult = "";
		try {
			cursor = mDatabase.query(TABLE_NAME, null, selection + " like ?", new String[] { value }, null, null, null);
			if (DB_Tool.CursorIsNullOrEmpty(cursor)) {
				DB_Tool.CloseCursor(cursor);
				DB_Tool.CloseDatabase(mDatabase);
				return "";
			}
			strResult = DB_Tool.getString(cursor, strGetColumn);
		} catch (Exception ex) {

		}
		DB_Tool.CloseCursor(cursor);
		DB_Tool.CloseDatabase(mDatabase);
		return strResult;
	}
	
	/**
	 * Abfrage der Kategorie (Spalte REGISTRATION_SHORT) zu einer Registrierung
	 */
	public static String query_Category(Context context, String strReg) {
		SQLiteDatabase mDatabase = DB_Tool.Datenbank_oeffnen(DB_PATH, DB_NAME);
		if (mDatabase == null)
			return "";
		String strStatement = "";
		Cursor cursor = null;
		try {
			// upper() on the column together with an upper-cased argument makes the match
			// case-insensitive, so "d-abcd" finds "D-ABCD".
			strStatement = "Select * from " + TABLE_NAME + " where upper(" + DB.REGISTRATION + ") like ?";
			cursor = mDatabase.rawQuery(strStatement, new String[] { strReg.toUpperCase() });
			if (DB_Tool.CursorIsNullOrEmpty(cursor)) {
				DB_Tool.CloseCursor(cursor);
				DB_Tool.CloseDatabase(mDatabase);
				return "";
			}
		} catch (Exception ex) {
		}
		
		String strCategory = DB_Tool.getString(cursor, REGISTRATION_SHORT);
		
		DB_Tool.CloseCursor(cursor);
		DB_Tool.CloseDatabase(mDatabase);
		return strCategory;
	}

	/**
	 * where is passed as a raw clause with no bound arguments. Returns the number of rows changed,
	 * or -1 when the database is not open or the update throws.
	 */
	public static int update(Context context, ContentValues cContentValues, String where) {
		SQLiteDatabase mDatabase = DB_Tool.Datenbank_oeffnen(DB_PATH, DB_NAME);
		if (DB_Tool.DatabaseIsNotOpen(mDatabase))
			return -1;
		int iAnzahl = -1;
		try {
			iAnzahl = mDatabase.update(TABLE_NAME, cContentValues, where, null);			
		} catch (Exception ex) {

		}
		DB_Tool.CloseDatabase(mDatabase);
		return iAnzahl;
	}

	/**
	 * Deletes by _id. Returns the number of rows removed, or -1 when the database is not open or
	 * an error occurs.
	 */
	public static int delete(Context context, int iRowPos) {
		SQLiteDatabase mDatabase = DB_Tool.Datenbank_oeffnen(DB_PATH, DB_NAME);
		if (DB_Tool.DatabaseIsNotOpen(mDatabase))
			return -1;
		int iAnzahl = -1;
		try {
			iAnzahl = mDatabase.delete(TABLE_NAME, ROW_ID + " = " + String.valueOf(iRowPos), null);				
		} catch (Exception ex) {

		}
		DB_Tool.CloseDatabase(mDatabase);
		return iAnzahl;
	}

}
