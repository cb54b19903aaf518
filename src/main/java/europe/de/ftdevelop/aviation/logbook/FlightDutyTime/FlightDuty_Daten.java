/*
 * Holds one calendar day's duty data: that day's block and duty times, their rolling window sums,
 * and its block and check-in/out times as text.
 */
package europe.de.ftdevelop.aviation.logbook.FlightDutyTime;

public class FlightDuty_Daten
{
    long    Date                = 0;
    long    Calulated_FDTime    = 0;
    long    Calulated_BTTime    = 0;
    long    FDTime_Day          = 0;
    long    BTime_Day           = 0;
    String  OffBlock            = "";
    String  OnBlock             = "";
    String  CheckIn             = "";
    String  CheckOut            = "";
}
