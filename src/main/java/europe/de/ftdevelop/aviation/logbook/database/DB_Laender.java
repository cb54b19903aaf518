/*
 * Maps country names between English and German in an SQLite table in the app's database
 * directory. Each static method opens its own connection, runs one statement and closes the
 * connection before returning. query is the one exception: when it finds rows, the connection is
 * handed over together with the returned cursor.
 */
package europe.de.ftdevelop.aviation.logbook.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import europe.de.ftdevelop.toolbox.DB_Tool;

public class DB_Laender 
{
	public enum SpesenSatz
	{
		STD8,
		STD14,
		STD24,
		UEB,
		None
	}

	public static final String DB_PATH = "/data/data/europe.de.ftdevelop.aviation.logbook/databases/";
	public static final String DB_NAME = "laender.db";
	
	public static String TABLE_NAME = "main";
	public static String ROW_ID = "_id";
	
	public static String ENGLISCH = "Englisch";
	public static String DEUTSCH = "Deutsch";
	
	private SQLiteDatabase database = null;
	
	/**
	 * closes only the instance field, which none of the static methods here use.
	 */
	public void close()
	{
		 try
	    	{
	    		if (database != null && database.isOpen())
	    			database.close();
	    	}
	    	catch (Exception e) {}
	}
	
	// German country name for the given English one
	public static String getDeutsch(Context aContext, String aEnglischerName)
	{
		SQLiteDatabase db = DB_Tool.Datenbank_oeffnen(DB_PATH, DB_NAME);
		if (db == null || aEnglischerName == null || aEnglischerName.length() == 0)
		{
			if (db != null)
				db.close();
        	return "";
		}

    	Cursor cursor = null;
    	String befehl =  "";
    	String hLand = "";
    	
    	try
    	{
    		// no wildcards are added, so GLOB needs an exact, case-sensitive match with the
    		// trimmed name; only the first matching row is read.
    		befehl = "select * from "+TABLE_NAME+" where "+ENGLISCH+" glob ?";
    		cursor = db.rawQuery(befehl, new String[] { aEnglischerName.trim() });
    		
    		if (cursor != null && cursor.moveToFirst())
    		{
    			hLand = DB_Tool.getString(cursor, DEUTSCH, "");
    		}
    		if (cursor != null)
    			cursor.close();
    		db.close();
    	}
    	catch (Exception ex) { }
    	
    	return hLand;
	}
	
	public static Cursor query (Context aContext, String aSuchspalte, String aSuchtext)
	{
		SQLiteDatabase db = DB_Tool.Datenbank_oeffnen(DB_PATH, DB_NAME);
		if (db == null)
			return null;

		// aSuchspalte is inserted as raw SQL, so it must be a column name; the connection stays
		// open until the returned cursor is closed
		String befehl = "Select * from "+TABLE_NAME+" where upper("+aSuchspalte+") Glob ?";
		// upper-cases the search text and wraps it in '*', so "ger" becomes "*GER*" and matches
		// "Germany" or "Algeria".
		String[] hArgs = new String[] { "*"+aSuchtext.toUpperCase()+"*" };
		Cursor cursor = null;
		try
		{
			cursor = db.rawQuery(befehl, hArgs);
			if (cursor != null && cursor.moveToFirst())
				return DB_Tool.CloseDatabaseWithCursor(cursor, db);
			if (cursor != null)
				cursor.close();
			db.close();
			return null;
		}
		catch (Exception e) {}
		return cursor;
	}
	
	public static long insert (Context aContext, ContentValues aInhalt)
	{
		SQLiteDatabase db = DB_Tool.Datenbank_oeffnen(DB_PATH, DB_NAME);
		if (db == null)
			return -1;
		
		long hRowid = -1;
		try
		{
			hRowid = db.insert(TABLE_NAME, null, aInhalt);
    		db.close();
		}
		catch (Exception e) {}
		return hRowid;
	}
	
	/**
	 * returns the number of changed rows, or -1 when the file cannot be opened.
	 */
	public static int update (Context aContext, ContentValues aInhalt, int aRowID)
	{
		SQLiteDatabase db = DB_Tool.Datenbank_oeffnen(DB_PATH, DB_NAME);
		if (db == null)
			return -1;
		
		int hRowid = -1;
		try
		{
			hRowid = db.update(TABLE_NAME, aInhalt, ROW_ID+"="+String.valueOf(aRowID), null);
    		db.close();
		}
		catch (Exception e) {}
		
		return hRowid;
	}
	
	/**
	 * returns 0 both when the file cannot be opened and when no row has that id.
	 */
	public static int delete(Context aContext, int aRowID)
	{
		SQLiteDatabase db = DB_Tool.Datenbank_oeffnen(DB_PATH, DB_NAME);
		if (db == null)
			return 0;
		
		int hRowid = 0;
		try
		{
			hRowid = db.delete(TABLE_NAME, ROW_ID+"="+String.valueOf(aRowID), null);
    		db.close();
		}
		catch (Exception e) {}
		
		return hRowid;
	}
}
