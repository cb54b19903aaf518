/*
 * Turns the shared form entries in Setting.InputPosition.Position_Map into one ContentValues row
 * and writes it to DB.Tablename. Each entry's column and field type pick a converter: the two date
 * columns are parsed to milliseconds, FlightTime goes through Tool.Time_parsen, Number through
 * Long.parseLong, and everything else is stored as a string. After the loop the arrival date is
 * filled in, and the registration and flight-number tables get new entries when the SIP_Listener
 * flags are false. An update or insert follows depending on the id, and the database call's result
 * is returned.
 */
package europe.de.ftdevelop.aviation.logbook.SingleInputPage;

import android.content.ContentValues;
import android.content.Context;

import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.aviation.logbook.Tool.Tool;
import europe.de.ftdevelop.aviation.logbook.database.DB;
import europe.de.ftdevelop.aviation.logbook.database.DB_FlightNb;
import europe.de.ftdevelop.aviation.logbook.database.DB_Reg;

import java.util.Calendar;

public class SIP_DBWriter {
	
	/**
	 * If DATE_ARR is 0 it takes DATE_DEP, so an arrival of 0 with a departure of X becomes X. If
	 * either column is absent, getAsLong yields null, unboxing throws, and the current time is
	 * stored instead.
	 */
	private static void DB_Datum_Arrival_ueberpruefen(ContentValues DB_Eingang_Daten){
		try{
			long tDatum = DB_Eingang_Daten.getAsLong(DB.DATE_ARR);
			if(tDatum == 0){
				tDatum = DB_Eingang_Daten.getAsLong(DB.DATE_DEP);
				DB_Eingang_Daten.put(DB.DATE_ARR, tDatum);
			}
			
		}catch(Exception e){
			DB_Eingang_Daten.put(DB.DATE_ARR,Calendar.getInstance().getTimeInMillis());
		}
	}
	
	/**
	 * A date that fails to parse leaves the column out of the row entirely.
	 */
	private static void DB_Datum(ContentValues DB_Eingang_Daten, String col, String Entry){
		if(Entry == null){
			return;
		}
		
		try{
			DB_Eingang_Daten.put(col, Tool.Datum_parsen(Entry).getTimeInMillis());
		}catch(Exception e){
		}	
	}
	
	private static void DB_String(ContentValues DB_Eingang_Daten, String col, String Entry){
		if(Entry == null){
			return;
		}
		
		try{
			DB_Eingang_Daten.put(col, Entry);
		}catch(Exception e){
		}		
	}
	
	/**
	 * Text that does not parse is still stored, as 0: "12a" writes 0, while a null entry writes
	 * nothing.
	 */
	private static void DB_Number(ContentValues DB_Eingang_Daten, String col, String Entry){
		if(Entry == null){
			return;
		}
		
		long tWert = 0;
		try{
			tWert = Long.parseLong(Entry);
		}catch(Exception e){
		}
		
		try{
			DB_Eingang_Daten.put(col, tWert);
		}catch(Exception e){
		}		
	}
	
	private static void DB_FlightTime(ContentValues DB_Eingang_Daten, String col, String Entry){
		if(Entry == null){
			return;
		}
		
		try{
			DB_Eingang_Daten.put(col, Tool.Time_parsen(Entry));
		}catch(Exception e){
		}		
	}
	
	public static long Eingabe_in_DB_wandeln(Context con, int id){
		long erfolg = -1;	
		
		ContentValues DB_Eingang_Daten= new ContentValues();
		
		// This starting value is replaced on every iteration by the entry's own type.
		Setting.InputPosition.FieldType tActType = Setting.InputPosition.FieldType.Normal; // hier bringt nicht normal ist aber nicht relevant. Lese nur nach Number und FlightTime
		for(int i = 0; i < Setting.InputPosition.Position_Map.size(); i++){
			String tComlumn = Setting.InputPosition.Position_Map.get(i).Column_Name;
			String tEntry = Setting.InputPosition.Position_Map.get(i).Entry;
			tActType = Setting.InputPosition.Position_Map.get(i).Type;
			
			// Datum muss immer normal in die DB geschrieben werden!
			if(tComlumn.equals(DB.DATE_DEP) == true || tComlumn.equals(DB.DATE_ARR) == true){
				DB_Datum(DB_Eingang_Daten,tComlumn,tEntry);
			}else{
				if(tActType == Setting.InputPosition.FieldType.FlightTime){
					DB_FlightTime(DB_Eingang_Daten,tComlumn,tEntry);
				}else{
					if(tActType == Setting.InputPosition.FieldType.Number){
						DB_Number(DB_Eingang_Daten,tComlumn,tEntry);
					}else{
						DB_String(DB_Eingang_Daten,tComlumn,tEntry);
					}
				}
			}
		}
		
		// This must run after the loop so that a DATE_ARR taken from the entries is seen.
		DB_Datum_Arrival_ueberpruefen(DB_Eingang_Daten);
		
		// The lookup tables are extended before the logbook write and regardless of its outcome.
		AC_FlightNumber_updaten(con);
		
		// wenn id größer -1 dann update, sonst insert
		if(id > -1){
			erfolg = DB.update(con,DB.Tablename, DB_Eingang_Daten, id);
		}else{
			// An exception from insert is swallowed, leaving -1 as the failure result.
			try{
				erfolg = DB.insert(con, DB.Tablename, DB_Eingang_Daten);
			}catch(Exception e){
			}
		}	
		return erfolg;
	}
	
	/**
	 * Reads the values straight from the shared form map, not from any caller-supplied row.
	 */
	private static void AC_FlightNumber_updaten(Context context){
		// If not find then insert
		if(SIP_Listener.ACType_gefunden == false){
			String mACReg = Setting.InputPosition.GetEntry(DB.REGISTRATION);
			String mACType = Setting.InputPosition.GetEntry(DB.AC_TYPE);
			String mACCategory = Setting.InputPosition.GetEntry(DB.CATEGORY);
			DB_Reg.insertStatic( context, mACCategory, mACReg, mACType);
		}
		if(SIP_Listener.FlightNumber_gefunden == false){
			String mFlightNumber = Setting.InputPosition.GetEntry(DB.FLIGHT_NUMBER);
			String mDep_ICAO = Setting.InputPosition.GetEntry(DB.ICAO_DEP);
			String mDep_IATA = Setting.InputPosition.GetEntry(DB.IATA_DEP);
			String mDest_ICAO = Setting.InputPosition.GetEntry(DB.ICAO_DEST);
			String mDest_IATA = Setting.InputPosition.GetEntry(DB.IATA_DEST);
			
			// The flight-number table helper is opened, used for one insert_check and closed
			// straight after.
			DB_FlightNb Flights = new DB_FlightNb();
			Flights.insert_check(mFlightNumber, mDep_ICAO, mDest_ICAO, mDep_IATA, mDest_IATA);
			Flights.close();		
		}		
	}
}
