/*
 * Stores flight numbers with their IATA and ICAO departure and destination codes in an SQLite file
 * in the app's database directory. The constructor opens the static connection that every instance
 * method relies on, and each of those returns -1, null or an empty string while it is not open.
 * The static helpers create and FlightNumber_exists open and close their own connection. The
 * insert_check variants look the flight number up first and insert only when it is not stored yet.
 */
package europe.de.ftdevelop.aviation.logbook.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import europe.de.ftdevelop.toolbox.DB_Tool;

public class DB_FlightNb
{
	public static final String DB_PATH = "/data/data/europe.de.ftdevelop.aviation.logbook/databases/";
	public static final String DB_NAME = "flightnumber.db";
	
	public static String TABLE_NAME = "main";
	public static String KEY_ID = "_id";
	public static String KEY_FLIGHT_NB = "Flight_Number";
	public static String KEY_IATA_DEP = "IATA_Depature";
	public static String KEY_ICAO_DEP = "ICAO_Depature";
	public static String KEY_IATA_DEST = "IATA_Destination";
	public static String KEY_ICAO_DEST = "ICAO_Destination";
	
	/**
	 * a static field, so creating a new instance replaces the connection for every holder, and
	 * close() on any instance closes it for all.
	 */
	static private SQLiteDatabase database;
	
	public DB_FlightNb() 
	{
		database = DB_Tool.Datenbank_oeffnen_create(DB_PATH, DB_NAME, Table_create_FlightNumber);
	}

	public void close()
	{
		DB_Tool.CloseDatabase(database);
	}
    
	/**
	 * opens the file and, if that does not give an open database, goes through the create path so
	 * the table exists, then closes the connection again.
	 */
	public static void create()
	{
		SQLiteDatabase hDatabase = DB_Tool.Datenbank_oeffnen(DB_PATH, DB_NAME);
		if (DB_Tool.DatabaseIsNotOpen(hDatabase))
			hDatabase = DB_Tool.Datenbank_oeffnen_create(DB_PATH, DB_NAME, Table_create_FlightNumber);

		DB_Tool.CloseDatabase(hDatabase);
	}
	
	/**
	 * LIKE ignores ASCII case, so "lh400" counts as a match for a stored "LH400".
	 */
	public static boolean FlightNumber_exists(Context context, String flightnumber)
	{
		SQLiteDatabase db = DB_Tool.Datenbank_oeffnen(DB_PATH, DB_NAME);
		if (db == null)
			return false;

		Cursor cursor = null;
		boolean hExists=false;
		String befehl = "Select * from "+TABLE_NAME+" where "+KEY_FLIGHT_NB+" like ?";
		try
		{
			cursor = db.rawQuery(befehl, new String[] { String.valueOf(flightnumber) });
		}
		catch (Exception e) {}
		if (cursor != null && cursor.moveToFirst())
			hExists = true;
			
		cursor.close();
		db.close();
		
		return hExists;
	}

	/**
	 * static initializers run in the order they are written, so TABLE_NAME and the column names
	 * above are already set when this string is built.
	 */
	private static String Table_create_FlightNumber = "create table "+TABLE_NAME+"("
	+KEY_ID+" integer primary key autoincrement,"
	+KEY_FLIGHT_NB+" text, "
	+KEY_IATA_DEP+" text, "
	+KEY_IATA_DEST+" text, "
	+KEY_ICAO_DEP+" text, "
	+KEY_ICAO_DEST+" text)";

	/**
	 * upper-cases both sides and wraps the text in '*', so "lh4" becomes "*LH4*" and finds "LH400"
	 * anywhere in the number; the result is sorted by flight number.
	 */
	public Cursor queryFilter(String aFlightNB)
	{
		if (database == null || aFlightNB == null)
			return null;
		
		Cursor mCursor = null;
		String filter = "upper("+KEY_FLIGHT_NB+") GLOB ?";
		try
		{
			mCursor = database.query(TABLE_NAME, null, filter, new String[] { "*"+aFlightNB.toUpperCase()+"*" }, null, null, KEY_FLIGHT_NB);
		}
		catch (Exception e) {}
		
		return mCursor;
	}
	
	/**
	 * "*" or an empty string lists every flight; any other text must match the stored number
	 * exactly, case included.
	 */
	public Cursor query(String aFlightNumber)
	{
		if (database == null)
			return null;
			
		Cursor mCursor = null;
		
		try
		{
			if (aFlightNumber.equals("*") || aFlightNumber.equals(""))
				mCursor = database.query(TABLE_NAME, null, null, null, null, null, KEY_FLIGHT_NB);
			else
				mCursor = database.query(TABLE_NAME, null, KEY_FLIGHT_NB+" = ?", new String[] { aFlightNumber }, null, null, KEY_FLIGHT_NB);
		}
		catch (Exception e) {}
		
		return mCursor;
	}

	/**
	 * returns the value in column aSpecialText of the first exact match, or "" when there is no
	 * match.
	 */
	public String query(Context aContext, String aFlightNumber, String aSpecialText)
	{
		if (database == null)
			return "";
			
		Cursor mCursor = null;
		
		try
		{
			mCursor = database.query(TABLE_NAME, null, KEY_FLIGHT_NB+" = ?", new String[] { String.valueOf(aFlightNumber) }, null, null, null);
		}
		catch (Exception e) {}

		if (mCursor == null)
			return "";
		if (!mCursor.moveToFirst())
		{
			mCursor.close();
			return "";
		}
		
		String hText = DB_Tool.getString(mCursor, aSpecialText);
		mCursor.close();
		return hText;
	}
	
	public long insert(Context aContext, ContentValues aValues)
	{
		if (database == null)
			return -1;
	
		return database.insert(TABLE_NAME, null, aValues);
	}
	
	// inserts only if the flight number is not stored yet
	public long insert_check(Context aContext, ContentValues aValues)
	{
		if (DB_Tool.DatabaseIsNotOpen(database))
			return -1;
		
		Cursor mCursor = null;
		try
		{
			mCursor = database.query(TABLE_NAME, null, KEY_FLIGHT_NB+" = ?", new String[] { String.valueOf(aValues.getAsString(KEY_FLIGHT_NB)) }, null, null, null);
		}
		catch (Exception e) {}
		boolean hExists = mCursor != null && mCursor.getCount() > 0;
		if (mCursor != null)
			mCursor.close();
		if (hExists)
			return 0;

		try
		{
			return database.insert(TABLE_NAME, null, aValues);
		}
		catch (Exception e) {}
		
		return 0;
	}

	/**
	 * the parameters go in the order IATA departure, IATA destination, then ICAO departure and
	 * destination, unlike the three- and five-argument insert_check methods, which take ICAO codes
	 * first.
	 */
	public long insert(String flightNumber, String iataDepature, String iataDestination, String icaoDepature, String icaoDestination)
	{
		if (database == null)
			return -1;

		ContentValues values = new ContentValues();
        values.put(KEY_FLIGHT_NB, flightNumber);
        values.put(KEY_IATA_DEP, iataDepature);
        values.put(KEY_IATA_DEST, iataDestination);
        values.put(KEY_ICAO_DEP, icaoDepature);
        values.put(KEY_ICAO_DEST, icaoDestination);
        
        try
        {
        	return database.insert(TABLE_NAME, null, values);
        }
        catch (Exception e)
        {
        	return 0;
        }
    }  

	/**
	 * the IATA codes are looked up from the ICAO codes through DB_APCodes before the five-argument
	 * version does the duplicate check.
	 */
	public long insert_check(String flightNumber, String icao_dep, String icao_dest)
	{
		String iata_dep = DB_APCodes.get_IATA(icao_dep);
		String iata_dest = DB_APCodes.get_IATA(icao_dest);

		return insert_check(flightNumber, icao_dep, icao_dest, iata_dep, iata_dest);
	}
	
	/**
	 * unlike the ContentValues version, an existing flight number or a failed lookup gives -1
	 * here, not 0.
	 */
	public long insert_check(String flightNumber, String icao_dep, String icao_dest, String iata_dep, String iata_dest)
	{
		if (database == null)
			return -1;

        Cursor mCursor = null;
        try
        {
        	mCursor = database.query(TABLE_NAME, null, KEY_FLIGHT_NB+" = ?", new String[] { String.valueOf(flightNumber) }, null, null, null);
        }
        catch (Exception e)
        {
        	return -1;
        }
        boolean hExists = mCursor != null && mCursor.getCount() > 0;
        if (mCursor != null)
        	mCursor.close();
        if (hExists)
        	return -1;

        ContentValues values = new ContentValues();
        values.put(KEY_FLIGHT_NB, flightNumber);
        values.put(KEY_IATA_DEP, iata_dep);
        values.put(KEY_IATA_DEST, iata_dest);
        values.put(KEY_ICAO_DEP, icao_dep);
        values.put(KEY_ICAO_DEST, icao_dest);
        
        try
        {
        	return database.insert(TABLE_NAME, null, values);
        }
        catch (Exception e) 
        {
        	return 0;
        }
    }  

	/**
	 * aWhereclause is used as raw SQL with no bound arguments.
	 */
	public int update(ContentValues aUpdateValues, String aWhereclause)
	{
		if (database == null)
			return -1;
		
		int hBetroffeneZeilen;
		hBetroffeneZeilen = database.update(TABLE_NAME, aUpdateValues, aWhereclause, null);
		
		return hBetroffeneZeilen;
	}
	
	public int delete (int aRowID)
	{
		if (database == null)
			return -1;
		
		return database.delete(TABLE_NAME, KEY_ID+" = "+String.valueOf(aRowID), null);
	}
}
