/*
 * Reads per-country allowance rates from spesen.db over one connection that the constructor opens
 * and close ends. The lookup by code and German country name tries the code first and falls back
 * to the German name only when no rate above zero was found. The statement-based overload runs the
 * query, and Spesensatz picks the column for the requested rate from the first row. getDeutsch
 * maps an English country name to the German one in the same table. Failures give 0 or "".
 */
package europe.de.ftdevelop.aviation.logbook.database;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.Tools;

public class DB_Spesen {

	public static final String DB_NAME = "spesen.db";
	public static final String DB_PATH = "/data/data/europe.de.ftdevelop.aviation.logbook/databases/";
	public static String TABLE_NAME = "main";
	public static String ROW_ID = "_id";
	public static String IATA = "IATA";
	public static String ICAO = "ICAO";
	public static String DEUTSCH = "Deutsch";
	public static String ENGLISCH = "Englisch";
	public static String STADT = "Stadt";
	public static String STD8 = "STD8";
	public static String STD14 = "STD14";
	public static String STD24 = "STD24";
	public static String UEB = "Ueb";
	
	private SQLiteDatabase database = null;
	/**
	 * None, and any value without a case in Spesensatz, yields 0.
	 */
	public enum SpesenSatz { STD8, STD24, UEB, None };
	
	public DB_Spesen(Context context) {		
		database = DB_Tool.Datenbank_oeffnen(DB_PATH, DB_NAME);				
	}
	
	public void close() {
		try {
			if(database != null)
				if(database.isOpen())
					database.close();
		} catch (Exception e) { }
	}
	
	/**
	 * Reads the column matching satz from the cursor's current row, passing 0 as the fallback
	 * value.
	 */
	private float Spesensatz(SpesenSatz satz, Cursor cursor) {
		float fValue = 0;
		switch (satz) {
		case STD8:
			fValue = DB_Tool.getFloat(cursor, STD8, 0);
			break;
		case STD24:
			fValue = DB_Tool.getFloat(cursor, STD24, 0);
			break;
		case UEB:
			fValue = DB_Tool.getFloat(cursor, UEB, 0);
			break;
		case None:
			break;
		default:
			break;
		}
		return fValue;
	}

	public float getSpesensatz(SpesenSatz satz, String strDeutscherStaat, String strICAO) {	
		// sqlEscapeString wraps the pattern in quotes and doubles any single quotes. GLOB is
		// case-sensitive and "*" matches any run of characters, so a code "EDDF" matches any IATA
		// value containing it.
		float fValue = getSpesensatz(satz, "Select * from " + TABLE_NAME + " where " + IATA  + " GlOB " + DatabaseUtils.sqlEscapeString("*" + strICAO + "*"));
		// A stored rate of 0 counts as no hit and also leads to the name lookup.
		if(fValue > 0)
			return fValue;
		// kein Treffer ueber den Code: Suche ueber den deutschen Staatsnamen
		float fDe = getSpesensatz(satz, "Select * from " + TABLE_NAME + " where " + DEUTSCH + " like " + DatabaseUtils.sqlEscapeString(String.valueOf(strDeutscherStaat)));
		return fDe;
	}
	
	/**
	 * The statement is run without bound arguments, so it must be complete SQL. Only the first row
	 * is used. Returns 0 when the database is not open, no row matches, or an exception is logged.
	 */
	public float getSpesensatz(SpesenSatz satz, String strCommand) {			
		float fValue = 0;
		if(database == null || database.isOpen() == false)
			return 0;		
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(strCommand, null);			
			if(cursor == null || cursor.moveToFirst() == false)
				return 0;
			fValue = Spesensatz(satz, cursor);			
		} catch (Exception e) {
			Tools.log("DB_Spesen.GetSpesensatz - Exception");
		} finally {
			if(cursor != null)
				cursor.close();
		}
			
		return fValue;
	}
	
	/**
	 * LIKE matches the English name ignoring ASCII case. A miss is logged and returns "", as does
	 * a closed database.
	 */
	public String getDeutsch(String strEnglischerStaat) {
		if(database == null || database.isOpen() == false)
			return "";
		String strDeutscherStaat = "";
		Cursor cursor = null;
		try {
			String strCommand = "Select * from " + TABLE_NAME + " where" + "(" + ENGLISCH + " like ?)";
			cursor = database.rawQuery(strCommand, new String[] { strEnglischerStaat });
			if (cursor != null && cursor.moveToFirst()) {
				strDeutscherStaat = DB_Tool.getString(cursor, DEUTSCH);			
			} else 
				Tools.log("DB_Spesen.GetDeutsch: " + strEnglischerStaat);
		} catch (Exception e) {		
		} finally {
			if(cursor != null)
				cursor.close();
		}
		return strDeutscherStaat;
	}


}
