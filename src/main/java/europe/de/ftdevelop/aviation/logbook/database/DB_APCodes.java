/*
 * Reads and edits the bundled airport code database at a fixed app path; codes pass through
 * Code2.code before matching, and values pass through Code2.decode after reading. Full-record
 * lookups funnel into getAirport_Abfrage, which builds an AirportDaten with Source 1 and a display
 * name merged from city and airport name. The static helpers each answer one field, a row count or
 * a cursor. Most methods open their own handle through DB_Tool and close it before returning. The
 * constructor's instance handle is only null-checked in getAirport(String) and released by
 * close().
 */
package europe.de.ftdevelop.aviation.logbook.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import europe.de.ftdevelop.aviation.logbook.DBViewer.AirportDaten;
import europe.de.ftdevelop.aviation.logbook.Tool.Code2;
import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.Tools;

public class DB_APCodes {
	public static final String DB_PATH = "/data/data/europe.de.ftdevelop.aviation.logbook/databases/";
	public static final String DB_NAME = "apcodes.db";
	public static String TABLE_NAME = "main";
	public static String ICAO="ICAO";
	public static String IATA="IATA";
	public static String ROW_ID="_id";
	public static String NAME="Airportname";
	public static String CITY="City";
	public static String COUNTRY="Country";
	public static String LATITUDE="Latitude";
	public static String LONGITUDE="Longitude";
	public static String REMARK="Remark";
	
	/**
	 * Set to null by close(), after which getAirport(String) returns null.
	 */
	public  SQLiteDatabase database;

	public DB_APCodes() {
		this.database=DB_Tool.Datenbank_oeffnen(DB_PATH, DB_NAME);
	}
	
	public void close(){
		if ((database!=null) && database.isOpen()){
			try{database.close();}catch(Exception e){}
		}
		database=null;
	}
	
	/**
	 * True when the database cannot be opened, the count query throws, or the table has zero rows;
	 * only a positive count gives false.
	 */
	public static boolean APDatabseIsEmpty(Context context){
		SQLiteDatabase database=DB_Tool.Datenbank_oeffnen(DB_PATH, DB_NAME);
		if (database==null)
			return true;
		
        String myQuery = "Select count(*) from " + TABLE_NAME;
        Cursor cursor = null;
        boolean empty = true;
        try {
          cursor = database.rawQuery(myQuery,null);
        } catch (Exception e) { 
          return empty;
        }

        if ( (cursor != null ) && (cursor.moveToFirst()) ) {

          if ( cursor.getLong(0) > 0 ) {
            empty = false;
          } 
          cursor.close();
          database.close();
        }
		
		return empty;
	}

	/**
	 * Maps the first row of the query to an AirportDaten; returns null when there is no cursor, no
	 * row, or the query throws.
	 */
	private  AirportDaten getAirport_Abfrage(String myQuery){
		AirportDaten daten=null;
		
		SQLiteDatabase database=DB_Tool.Datenbank_oeffnen(DB_PATH, DB_NAME);
		Cursor cursor=null;
		try{
		 cursor=database.rawQuery(myQuery, null);
		 if (cursor==null){
				DB_Tool.CloseDatabase(database);
				return daten;
		 }

			 if (!cursor.moveToFirst()){
				DB_Tool.CloseCursor(cursor);
				DB_Tool.CloseDatabase(database);
				return daten;
			 }
		
		}catch(Exception e){
			DB_Tool.CloseCursor(cursor);
			DB_Tool.CloseDatabase(database);
			return daten;
		}
		
		daten=new AirportDaten();
		
		try{
		 daten.id=DB_Tool.getInt(cursor, ROW_ID);
		
		 // Source 1 marks a bundled record; DB_APOwnCodes sets 2.
		 daten.Source=1;
		 daten.IATA=Code2.decode(DB_Tool.getString(cursor, IATA, ""));
		 daten.ICAO=Code2.decode(DB_Tool.getString(cursor, ICAO,""));
		 String City=Code2.decode(DB_Tool.getString(cursor, CITY, ""));
		 String Airportname=Code2.decode(DB_Tool.getString(cursor, NAME,""));
		
		 daten.City=City;
		 // Equal city and name (ignoring case) give the city; a name containing the city stays,
		 // e.g. Berlin / Berlin Tegel gives Berlin Tegel; otherwise they are joined, e.g. Munich /
		 // Franz Josef Strauss gives Munich - Franz Josef Strauss; an empty name gives the city.
		 // An empty city keeps the name, since every string contains the empty string.
		 if (  City.toUpperCase().equals(Airportname.toUpperCase())) 
			daten.Airportname=City;
		 else if (Airportname.toUpperCase().contains(City.toUpperCase()))
				daten.Airportname=Airportname; 
		 else if (Airportname.length()>0)
				daten.Airportname=City+" - "+Airportname;
		 else
				daten.Airportname=City;
		 
		 daten.Country=Code2.decode(DB_Tool.getString(cursor, COUNTRY, ""));
		 daten.Latitude=Tools.ParseFloat(Code2.decode(DB_Tool.getString(cursor, LATITUDE, "")), 0);
		 daten.Longitude=Tools.ParseFloat(Code2.decode(DB_Tool.getString(cursor, LONGITUDE, "")), 0);
		 
		 // A DB_Remark entry, looked up by IATA or else ICAO, takes priority; the row's Remark
		 // column is used only when that gives an empty string.
		 if ((daten.IATA!=null) && (daten.IATA.length()>0)){		
			 daten.Remark=DB_Remark.getRemark(daten.IATA);
		 }else if ((daten.ICAO!=null) && (daten.ICAO.length()>0)){
			 daten.Remark=DB_Remark.getRemark(daten.ICAO);
		 }else{
			 daten.Remark="";
		 }
		 
		 if (daten.Remark.length()==0)
			 daten.Remark=Code2.decode(DB_Tool.getString(cursor, REMARK, ""));
		}catch(Exception e){
			// A failure while filling fields returns the partly filled record, not null.
			DB_Tool.CloseCursor(cursor);
			DB_Tool.CloseDatabase(database);
			return daten;
		}
		
		DB_Tool.CloseCursor(cursor);
		database.close();
		
		return daten;
	}
	
	
	public  AirportDaten getAirport(int id){
		if (id<0)
			return null;
		
		String myQuery="Select * from "+TABLE_NAME+" where "+ROW_ID+"="+String.valueOf(id);
		
		return getAirport_Abfrage(myQuery);
		
	}
	
	public  AirportDaten getAirport(String Code){
		
		String sCode = Code2.code(Code.toUpperCase());
	
		// The query itself runs on a fresh handle opened inside getAirport_Abfrage.
		if (database==null)
			return null;
		// only 3-letter IATA or 4-letter ICAO codes
		if ((sCode.length()<3) || (sCode.length()>4))
				return null;

		
		// Length is already limited to 3 or 4, so exactly one branch sets the query: 3 searches
		// IATA, 4 searches ICAO.
		String myQuery="";
		if (sCode.length()==3)
			myQuery="Select *  from "+TABLE_NAME+" where "+IATA+" = "+DatabaseUtils.sqlEscapeString(sCode);
		
		if (sCode.length()==4)
			myQuery="Select *  from "+TABLE_NAME+" where "+ICAO+" = "+DatabaseUtils.sqlEscapeString(sCode);

		
		return getAirport_Abfrage(myQuery);

	}
	
	/**
	 * Returns an open cursor on its own handle, which closing the cursor closes too. " ASC"
	 * is always appended, so OrderBy must be a bare column name. A null or "*" filter returns all
	 * rows; any other filter is passed through as raw SQL.
	 */
	public static Cursor query(Context context, String sWhere, String OrderBy) {
		
		SQLiteDatabase database=DB_Tool.Datenbank_oeffnen(DB_PATH, DB_NAME);
		
		if (database==null)
			return null;
		
		Cursor cursor;
		if ((sWhere==null) || sWhere.equals("*"))
			cursor=database.query(TABLE_NAME, null, null, null, null, null, OrderBy+" ASC");
		else
			cursor=database.query(TABLE_NAME, null, sWhere, null, null, null, OrderBy+" ASC");
		
		return DB_Tool.CloseDatabaseWithCursor(cursor, database);
		
		
	}


	/**
	 * 3 characters are treated as IATA and answered with the ICAO, 4 as ICAO and answered with the
	 * IATA; other lengths give an empty string.
	 */
	public static String get_ReverseCode(String Code){
		if (Code.length()==3)
			return get_ICAO(Code);
		if (Code.length()==4)
			return get_IATA(Code);
		
		return "";
	}
	
	public static String get_IATA(String Code){
		
		SQLiteDatabase database=DB_Tool.Datenbank_oeffnen(DB_PATH, DB_NAME);
		String result="";
		
		if (DB_Tool.DatabaseIsNotOpen(database))
			return "";
		
		// The input goes through Code2.decode and is matched with LIKE, which SQLite applies
		// case-insensitively for ASCII; the found IATA is decoded, and an empty or failed read
		// yields an empty string.
		if (Tools.isLengthOrNulll(Code)==false){
			String sICAO=Code2.decode(Code);	
		
			Cursor cursor=database.query(TABLE_NAME, new String[] {IATA}, ICAO+" like "+DatabaseUtils.sqlEscapeString(sICAO), null, null, null,null);
	
			if (!DB_Tool.CursorIsNullOrEmpty(cursor)){

				try{
					result=DB_Tool.getString(cursor, IATA);
					if (Tools.isLengthOrNulll(result))
							result="";
				}catch(Exception e){}
			}
		
			DB_Tool.CloseCursor(cursor);
			
			result=Code2.decode(result);
		}	
		DB_Tool.CloseDatabase(database);
		
		return result;
	}

	public static String get_ICAO(String Code){
		
		SQLiteDatabase database=DB_Tool.Datenbank_oeffnen(DB_PATH, DB_NAME);
		String result="";

		// The input is upper-cased and coded, then matched by equality; a missing row gives an
		// empty string.
		String sIATA=Code2.code(Code.toUpperCase());	
		
		if (DB_Tool.DatabaseIsNotOpen(database))
			return "";
		
		if (Tools.isLengthOrNulll(sIATA)==false){
		
			Cursor cursor=database.query(TABLE_NAME, new String[] {ICAO}, IATA+" ="+DatabaseUtils.sqlEscapeString(sIATA), null, null, null,null);
	
			if (!DB_Tool.CursorIsNullOrEmpty(cursor)){

				try{
					result=DB_Tool.getString(cursor, ICAO);
					if (Tools.isLengthOrNulll(result))
							result="";
				}catch(Exception e){}
			}
	
			
			DB_Tool.CloseCursor(cursor);
			
			result=Code2.decode(result);
		}	
		DB_Tool.CloseDatabase(database);
		
		return result;
	}
	
	public static String get_APName(Context context, String sCode){
		
		if (sCode.length()==3)
			return get_APName_By_IATA(context, sCode);
		
		if (sCode.length()==4)
			return get_APName_By_ICAO(context, sCode);
		
		
		return "";
	}
	
	public static String get_APName(Context context, String ICAO, String IATA){

		// ICAO has priority here; IATA is used only when ICAO is empty, unlike
		// DB_AP.get_Airportname, where IATA wins.
		if (ICAO.length()>0)
			return get_APName_By_ICAO(context, ICAO);
		
		if (IATA.length()>0)
			return get_APName_By_IATA(context, IATA);
		
		return "";
	}
	
	public static String get_APName_By_ICAO(Context context, String sCode){

		SQLiteDatabase database=DB_Tool.Datenbank_oeffnen(DB_PATH, DB_NAME);
		String Airportname="";

		String sICAO=Code2.code(sCode.toUpperCase());
		if ((database==null) || sICAO==null || sICAO.length()==0)
				return "";
		
		Cursor cursor = database.query(TABLE_NAME, null, ICAO+" ="+DatabaseUtils.sqlEscapeString(sICAO), null , null, null, null);
		
		if (cursor.moveToFirst()){
			 // City and name are decoded before merging, with the rules of getAirport_Abfrage but
			 // no separate branch for an empty name.
			 String City=Code2.decode(DB_Tool.getString(cursor, CITY, ""));
			  Airportname=Code2.decode(DB_Tool.getString(cursor, NAME,""));

			 if (  City.toUpperCase().equals(Airportname.toUpperCase())) 
					Airportname=City;
			 else if (Airportname.toUpperCase().contains(City.toUpperCase()))
					; 
			 else 
					Airportname=City+" - "+Airportname;

		}
		
		cursor.close();
		database.close();
		
		return Airportname;
	}

	
	public static String get_APName_By_IATA(Context context, String sCode){

		SQLiteDatabase database;
		String Airportname="";

		if (sCode==null)
			return "";
		if (sCode.length()==0)
			return "";
				
		String sIATA=Code2.code(sCode.toUpperCase());	
		
		database=DB_Tool.Datenbank_oeffnen(DB_PATH, DB_NAME);
		if ((database==null) || sIATA==null || sIATA.length()==0)
			return "";
		
		Cursor cursor = database.query(TABLE_NAME, null, IATA+" ="+DatabaseUtils.sqlEscapeString(sIATA), null , null, null, null);
		
		
		if (cursor.moveToFirst()){
			  // Here the raw column values are merged and the joined string is decoded once at
			  // return.
			  String City=DB_Tool.getString(cursor, CITY, "");
			  Airportname=DB_Tool.getString(cursor, NAME,"");

			  if (  City.toUpperCase().equals(Airportname.toUpperCase())) 
					Airportname=City;
			  else if (Airportname.toUpperCase().contains(City.toUpperCase()))
					; 
			  else
					Airportname=City+" - "+Airportname;

		}
		
		cursor.close();
		database.close();
		
		return Code2.decode(Airportname);
	}


	public static int deleteAirport(Context context, int id){

		// Only -1 is rejected up front; otherwise the deleted row count is returned, 0 when no row
		// has that id.
		if (id==-1)
			return -1;
				
		SQLiteDatabase database=DB_Tool.Datenbank_oeffnen(DB_PATH, DB_NAME);
		if (database==null)
			return -1;
		
		int i=database.delete(TABLE_NAME, ROW_ID+" ="+String.valueOf(id), null);
		database.close();
		return i;
	}

	public static int UpdateAirport(Context context, int id, ContentValues values){

		// Returns the updated row count, or -1 for id -1 or a database that is not open.
		if (id==-1)
			return -1;
				
		SQLiteDatabase database=DB_Tool.Datenbank_oeffnen(DB_PATH, DB_NAME);
		if (DB_Tool.DatabaseIsNotOpen(database))
			return -1;
		
		int i=database.update(TABLE_NAME, values, ROW_ID+" ="+String.valueOf(id), null);
		database.close();
		return i;
	}

	
}
