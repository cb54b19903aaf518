/*
 * Resolves an airport code or row id to an AirportDaten record by checking the user's own-codes
 * database first and the bundled code database second. The other methods are thin wrappers that
 * call getAirport with id -1, so they look up by code. They return one field, with an empty string
 * for a missing record or a null field, or {0,0} for missing coordinates.
 */
package europe.de.ftdevelop.aviation.logbook.database;

import android.content.Context;

import europe.de.ftdevelop.aviation.logbook.DBViewer.AirportDaten;

public class DB_AP {
	public DB_AP(Context context) {
	}
	
	public static boolean AirportExits(Context context, String sIATA){
		
		if ((DB_AP.getAirport(context, sIATA, -1)!=null))
			return true;
	
		return false;
	}
	
	
	public static AirportDaten getAirport(Context context, String Code, int id){
		AirportDaten daten=new AirportDaten();
	
		// Own entries win: a hit here returns without consulting the bundled database, so a user
		// record shadows a bundled one with the same code.
		DB_APOwnCodes db=new DB_APOwnCodes(context);
		daten=db.getAirport(Code, id);
		db.close();
		if (daten!=null)
			return daten;

		DB_APCodes db_APCodes=new DB_APCodes();
    	// A non-negative id selects the bundled row-id lookup; -1, as every wrapper passes,
    	// selects the code lookup.
    	if (id>=0)	
    		daten=db_APCodes.getAirport(id);
    	else
    		daten=db_APCodes.getAirport(Code);
    	db_APCodes.close();
		
    	if ((daten!=null) )
    			return daten;

    	daten=null;
		
		return daten;
	}
	
	
	public static String get_ICAO(Context context, String Code){
		AirportDaten daten=DB_AP.getAirport(context, Code, -1);
		if (daten==null)
			return "";
		if (daten.ICAO==null)
			return "";
		
		return daten.ICAO;
	}
	
	public static String get_IATA(Context context, String Code){
		AirportDaten daten=DB_AP.getAirport(context, Code, -1);
		if (daten==null)
			return "";
		if (daten.IATA==null)
			return "";
		
		return daten.IATA;
	}

	public static String get_City(Context context, String Code){
		AirportDaten daten=DB_AP.getAirport(context, Code, -1);
		if (daten==null)
			return "";
		if (daten.City==null)
			return "";
		
		return daten.City;
	}

	public static String get_Airportname(Context context, String Code){
		AirportDaten daten=DB_AP.getAirport(context, Code, -1);
		if (daten==null)
			return "";
		if (daten.Airportname==null)
			return "";
		
		return daten.Airportname;
	}

	public static String get_Airportname(Context context, String ICAO, String IATA){
		AirportDaten daten=null;
		if ((ICAO!=null) && (ICAO.length()>0))
			daten=DB_AP.getAirport(context, ICAO, -1);
		
		// When both codes are non-empty the IATA lookup runs second, and its result, even null,
		// replaces the ICAO one.
		if ((IATA!=null) && (IATA.length()>0))
			daten=DB_AP.getAirport(context, IATA, -1);
		
		if (daten==null)
			return "";
		if (daten.Airportname==null)
			return "";
		
		return daten.Airportname;
	}

	public static Float[] getCoordinates(Context context, String Code){
		AirportDaten daten=DB_AP.getAirport(context, Code, -1);
		if (daten==null)
			return new Float[]{0f,0f};
		// A record without a name is treated like a missing one, so {0,0} comes back even if it
		// has coordinates.
		if (daten.Airportname==null)
			return new Float[]{0f,0f};
		
		return new Float[]{daten.Latitude,daten.Longitude};
	}

}
