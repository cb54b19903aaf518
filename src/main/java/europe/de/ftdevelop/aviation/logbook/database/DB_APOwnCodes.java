/*
 * Stores airports the user adds in a separate SQLite database, opened with the statement in
 * Table_Create, and reads them back as AirportDaten records with Source 2. The constructor puts
 * the handle into a static field shared by all instances, which getAirport, insert, update and
 * delete use. close() closes that shared handle, so closing one instance closes it for all.
 * AirportExits and AddColumn open their own handles.
 */
package europe.de.ftdevelop.aviation.logbook.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import europe.de.ftdevelop.aviation.logbook.DBViewer.AirportDaten;
import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.Tools;

public class DB_APOwnCodes {
	public static final String DB_PATH = "/data/data/europe.de.ftdevelop.aviation.logbook/databases/";
	public static final String DB_NAME = "ownapcodes.db";
	
	public static String TABLE_NAME = "main";
	public static String KEY_ICAO="ICAO";
	public static String KEY_IATA="IATA";
	public static String KEY_ROW_ID="_id";
	public static String KEY_NAME="Name";
	public static String KEY_CITY="City";
	public static String KEY_COUNTRY="Country";
	public static String KEY_LATITUDE="Latitude";
	public static String KEY_LONGITUDE="Longitude";
	public static String KEY_REMARK="Remark";

	/**
	 * Latitude and longitude are float columns; every other column except the autoincrement id is
	 * text.
	 */
	private String Table_Create="create table "+TABLE_NAME+"("+KEY_ROW_ID+" integer primary key autoincrement,"+
			KEY_ICAO+" text, "+
			KEY_IATA+" text, "+
			KEY_NAME+" text, "+
			KEY_CITY+" text, "+
			KEY_COUNTRY+" text, "+
			KEY_LATITUDE+" float, "+
			KEY_LONGITUDE+" float,"+
			KEY_REMARK+" text)";
	
	public static SQLiteDatabase database;
	
	public DB_APOwnCodes(Context context) {
		database=DB_Tool.Datenbank_oeffnen_create(DB_PATH, DB_NAME,Table_Create); 
	}
	
	public void close(){
		
		if ((database!=null) && (database.isOpen()))
			try{database.close();}catch(Exception e){}
		
	}
	
	/**
	 * Opens a separate handle; returns false when it cannot be opened or the query throws.
	 */
	public static boolean AirportExits(Context context, int id){
		SQLiteDatabase database=DB_Tool.Datenbank_oeffnen(DB_PATH, DB_NAME);
		if (database==null)
			return false;
		
		Cursor cursor=null;
		try{
		 cursor=database.rawQuery("Select * from "+TABLE_NAME+" where "+KEY_ROW_ID+"="+String.valueOf(id), null);
		}catch(Exception e){
			return false;
		}

		if ((cursor!=null) && cursor.moveToFirst()){
			cursor.close();
			database.close();
			return true;
		}else{
			if (cursor!=null)
				cursor.close();
			database.close();
			return false;
		}

	}
	
	public  AirportDaten getAirport(String Code, int id){
		AirportDaten daten=null;

		if (database==null)
			return null;
		
		// Length is checked before trimming; upper() with LIKE ignores case, and _ or % in the
		// code act as wildcards. Empty selects by row id; lengths other than 0, 3 or 4 give null.
		String myQuery="";
		// 3 characters: IATA, 4 characters: ICAO, empty: by row id
		if (Code.length()==3)
			myQuery="Select *  from "+TABLE_NAME+" where upper("+KEY_IATA+") like "+DatabaseUtils.sqlEscapeString(Code.trim().toUpperCase());
		
		else if (Code.length()==4)
			myQuery="Select *  from "+TABLE_NAME+" where upper("+KEY_ICAO+") like "+DatabaseUtils.sqlEscapeString(Code.trim().toUpperCase());

		else if (Code.length()==0)
			myQuery="Select *  from "+TABLE_NAME+" where "+KEY_ROW_ID+"="+String.valueOf(id);
		
		else
			return null;
		
		Cursor cursor=null;
		try{
		 cursor=database.rawQuery(myQuery, null);
		
		 // No row returns null after closing the cursor; the shared database stays open.
		 if (!cursor.moveToFirst()){
			cursor.close();
			return null;
		 }
		
		}catch(Exception e){
			if (cursor!=null)
				cursor.close();
			return null;
		}
		
		daten=new AirportDaten();
		
		try{
		 daten.id=DB_Tool.getInt(cursor, KEY_ROW_ID);
		
		 // Source 2 marks a user record, against 1 for bundled ones.
		 daten.Source=2;
		 daten.IATA=DB_Tool.getString(cursor, KEY_IATA);
		 daten.ICAO=DB_Tool.getString(cursor, KEY_ICAO);
		 daten.Airportname=DB_Tool.getString(cursor, KEY_NAME);
		 daten.City=DB_Tool.getString(cursor, KEY_CITY);
		 daten.Country=DB_Tool.getString(cursor, KEY_COUNTRY);
		
		 daten.Latitude=DB_Tool.getFloat(cursor, KEY_LATITUDE);
		 daten.Longitude=DB_Tool.getFloat(cursor, KEY_LONGITUDE);
		 
		 // A DB_Remark entry takes priority; the Remark column fills in when it is empty or
		 // neither code is set.
		 if ((daten.IATA!=null) && (daten.IATA.length()>0)){		
			 daten.Remark=DB_Remark.getRemark(daten.IATA);
		 }else if ((daten.ICAO!=null) && (daten.ICAO.length()>0)){
			 daten.Remark=DB_Remark.getRemark(daten.ICAO);
		 }else{
			 daten.Remark=DB_Tool.getString(cursor, KEY_REMARK);
		 }
		 
		 if (daten.Remark.length()==0)
			 daten.Remark=DB_Tool.getString(cursor, KEY_REMARK);
		}catch(Exception e){}
		
		// Field read errors are swallowed, so a partly filled record may be returned.
		cursor.close();
		return daten;
	}

	/**
	 * Returns the new row id, or -1 without a handle or when insert fails.
	 */
	public long insert(ContentValues values){
		if (database==null)
			return -1;
		
		try{		
			return database.insert(TABLE_NAME, null,values);
		}catch(Exception e){
			return -1;
		}
	}
	
	
	public long insert(String iata, String icao, String airportname, String city, String country, String latitude, String longitude, String remark){
		if (database==null)
			return -1;

		// Coordinate strings are parsed by Tools.ParseFloat with 0 as its fallback argument.
		return insert(iata, icao, airportname, city, country, Tools.ParseFloat(latitude, 0), Tools.ParseFloat(longitude, 0), remark);
	}
	
	public long insert(String iata, String icao, String airportname, String city, String country, float latitude, float longitude, String remark){
		long result=-1;
		
		if (database==null)
			return -1;

		ContentValues values=new ContentValues();
		values.put(KEY_ICAO, icao);
		values.put(KEY_IATA, iata);
		values.put(KEY_NAME, airportname);
		values.put(KEY_CITY, city);
		values.put(KEY_COUNTRY, country);
		values.put(KEY_LATITUDE, latitude);
		values.put(KEY_LONGITUDE, longitude);
		values.put(KEY_REMARK, remark);
		
		try{		
			result=database.insert(TABLE_NAME, null,values);
		}catch(Exception e){
			
		}
		
		return result;
	}
	
	public long update(int id, ContentValues values){
		
		if (database==null)
			return -1;
		
		try{			
			return database.update(TABLE_NAME, values, KEY_ROW_ID+"="+String.valueOf(id), null);
		}catch(Exception e){
			return -1;
		}
		
	}
	
	/**
	 * 3 characters delete by IATA, 4 by ICAO; other lengths delete nothing and return 0. LIKE
	 * ignores ASCII case, so upper-casing does not narrow matches.
	 */
	public long delete(String Code){
		long result=0;
		
		if (database==null)
			return -1;
		
		try{
		if (Code.length()==3)
			result=database.delete(TABLE_NAME, KEY_IATA+" like "+DatabaseUtils.sqlEscapeString(Code.toUpperCase()),null); 
		if (Code.length()==4)
			result= database.delete(TABLE_NAME, KEY_ICAO+" like "+DatabaseUtils.sqlEscapeString(Code.toUpperCase()),null); 
		}catch(Exception e){
			
		}
		
		return result;
	}
	
	/**
	 * Adds the column only when absent; Name and type are spliced in as given, and true means the
	 * ALTER ran.
	 */
	public static boolean AddColumn(Context context, String Name, String type){
		boolean result=false;
		
		SQLiteDatabase db=DB_Tool.Datenbank_oeffnen(DB_PATH, DB_NAME);
		
		if (db==null)
			return false;
		
		if (!DB_Tool.isColumnInTabelleVorhanden(DB_PATH+DB_NAME, TABLE_NAME, Name)){
			String newColumnSQL="Alter table "+TABLE_NAME+" add "+Name+" "+type;
			try{
				db.execSQL(newColumnSQL);
				result=true;
				}catch(Exception e){		
				}
		}
		
		db.close();
		
		return result;
	}
	
}
