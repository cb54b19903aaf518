/*
 * Plain holder for one calendar event; WholeDayEvent subtracts its times as milliseconds, and id
 * -1 means unset.
 */
package europe.de.ftdevelop.aviation.logbook.Calendar;

public class VEvent
{
    public long     id = -1;
    public long     DTStamp = 0;
    public long     DTStart = 0;
    public long     DTEnd = 0;
    public String   Summary = "";
    public String   Description = "";
    public boolean  AllDay = false;
}
