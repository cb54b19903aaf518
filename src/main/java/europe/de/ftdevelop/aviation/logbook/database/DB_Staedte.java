/*
 * Maps English place names to German ones in staedte.db and lets callers search, insert, update
 * and delete rows. Each static method opens its own connection and closes it on its normal path.
 * query instead passes its connection along with the cursor it returns. Failures show up as "",
 * null, -1 or 0 rather than as exceptions.
 */
package europe.de.ftdevelop.aviation.logbook.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import europe.de.ftdevelop.toolbox.DB_Tool;

public class DB_Staedte {

	public static final String DB_NAME = "staedte.db";
	public static final String DB_PATH = "/data/data/europe.de.ftdevelop.aviation.logbook/databases/";
	public static String TABLE_NAME = "main";
	public static String ROW_ID = "_id";
	public static String ENGLISCH = "Englisch";
	public static String DEUTSCH = "Deutsch";
	private SQLiteDatabase database = null;
	public enum SpesenSatz { STD8, STD14, STD24, UEB, None };
	
	public void close() {
		try {
			if(database != null)
				if(database.isOpen())
					database.close();
		} catch (Exception e) { }
	}
	
	/**
	 * A null or empty name returns "" without querying, after closing the connection. The name is
	 * used as a GLOB pattern, so the match is case-sensitive and "*" or "?" inside it act as
	 * wildcards. The result is the first row's Deutsch value, with "" as the fallback.
	 */
	public static String getDeutsch(Context context, String strEnglischerStaat) {
		SQLiteDatabase mDatabase = DB_Tool.Datenbank_oeffnen(DB_PATH, DB_NAME);	
		if(mDatabase == null || strEnglischerStaat == null || strEnglischerStaat.length() == 0) {
			if(mDatabase != null && mDatabase.isOpen())
				mDatabase.close();
			return "";
		}
		String strDeutscherStaat = "";
		try {
			String strCommand = "select * from " + TABLE_NAME + " where " + ENGLISCH + " glob ?";
			Cursor cursor = mDatabase.rawQuery(strCommand, new String[] { strEnglischerStaat });
			if (cursor == null || cursor.moveToFirst() == false) {
				if (cursor != null && !cursor.isClosed())
					cursor.close();
				if(mDatabase.isOpen())
					mDatabase.close();
				return "";
			}
			strDeutscherStaat = DB_Tool.getString(cursor, DEUTSCH, "");
			cursor.close();
			mDatabase.close();
		} catch (Exception ex) {
			Log.e("test", "---------------");
			Log.e("test", "---------------");
			Log.e("test", "---------------");
		}
		return strDeutscherStaat;
	}
	
	public static Cursor query(Context context, String column, String value) {		
		SQLiteDatabase mDatabase = DB_Tool.Datenbank_oeffnen(DB_PATH, DB_NAME);	
		if(mDatabase == null)
			return null;
		Cursor cursor = null;
		// The column is upper-cased and the value is wrapped as "*VALUE*", giving a
		// case-insensitive substring search. For example, "ber" becomes "*BER*" and matches
		// "Berlin". Results are sorted by the German name.
		String strCommand = "Select * from main where upper(" + column + ") Glob ? order by " + DEUTSCH;
		String[] args = new String[] { "*" + value.toUpperCase() + "*" };
		try {
			cursor = mDatabase.rawQuery(strCommand, args);
			if (cursor == null || cursor.moveToFirst() == false) {
				if (cursor != null && !cursor.isClosed())
					cursor.close();
				mDatabase.close();
				return null;
			}
		} catch (Exception e) {		
			DB_Tool.CloseCursor(cursor);
			DB_Tool.CloseDatabase(mDatabase);
			return null;
		}		
		// Returns null when nothing matches. Otherwise the cursor is already on its first row and
		// the database stays open behind it until the cursor is closed.
		return DB_Tool.CloseDatabaseWithCursor(cursor, mDatabase);
	}
	
	/**
	 * Returns the new row id, or -1 when opening fails or the insert throws.
	 */
	public static long insert(Context context, ContentValues contentValues) {
		SQLiteDatabase mDatabase = DB_Tool.Datenbank_oeffnen(DB_PATH, DB_NAME);	
		if(mDatabase == null)
			return -1;		
		long lRow = -1;
		try {
			lRow = mDatabase.insert(TABLE_NAME, null, contentValues);
			mDatabase.close();
		} catch (Exception e) {
		
		}
		return lRow;
	}
	
	/**
	 * Returns the number of rows changed for that _id, or -1 when opening fails or the update
	 * throws.
	 */
	public static int update(Context context, ContentValues contentValues, int iRow) {
		SQLiteDatabase mDatabase = DB_Tool.Datenbank_oeffnen(DB_PATH, DB_NAME);	
		if(mDatabase == null)
			return -1;		
		int lRow = -1;
		try {
			lRow = mDatabase.update(TABLE_NAME, contentValues, ROW_ID + "=" + String.valueOf(iRow), null);
			mDatabase.close();
		} catch (Exception e) {
		
		}
		return lRow;
	}
	
	/**
	 * Returns 0 both when no row has that _id and when opening fails or the delete throws.
	 */
	public static int delete(Context context, int iRow) {
		SQLiteDatabase mDatabase = DB_Tool.Datenbank_oeffnen(DB_PATH, DB_NAME);	
		if(mDatabase == null)
			return 0;		
		int lRow = 0;
		try {
			lRow = mDatabase.delete(TABLE_NAME, ROW_ID + "=" + String.valueOf(iRow), null);
			mDatabase.close();
		} catch (Exception e) {
		
		}
		return lRow;
	}
	


}
