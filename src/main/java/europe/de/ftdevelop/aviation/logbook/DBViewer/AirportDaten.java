/*
 * Plain holder for one airport record: codes, name, city, country and coordinates, with -1 ids
 * marking an unfilled record. Spesen reads its Country.
 */
package europe.de.ftdevelop.aviation.logbook.DBViewer;

public class AirportDaten
{
    public int      id 				= -1;
    public int      Source 			= -1;
    public String   ICAO 			= "";
    public String   IATA 			= "";
    public String   Airportname 	= "";
    public String   City 			= "";
    public String   Country         = "";
    public float    Latitude 		= 0;
    public float    Longitude       = 0;
    public String   Remark 			= "";
}
