/*
 * Groups the calendar events of one day and derives check-in, check-out and duty time from the
 * first and last entries, so events are expected in time order. Descriptions mark special cases:
 * OFF suppresses the check-in or check-out time, and Layover or O_TZ on the first event means zero
 * duty. A trailing Hotel event is left out of the duty.
 */
package europe.de.ftdevelop.aviation.logbook.Calendar;

import android.content.Context;

import europe.de.ftdevelop.toolbox.Tools;

import java.util.ArrayList;

public class WholeDayEvent
{
    public long         mDatum = 0;
    private ArrayList<VEvent> Events = null;

    //*********************************** CONSTRUCTOR *******************************************
    public WholeDayEvent (long datum)
    {
        mDatum = datum;
        Events = new ArrayList<VEvent>();
    }

    //*********************************** GETTER / SETTER ***************************************
    public VEvent getEvent (int pos)
    {
        return Events.get(pos);
    }

    public void addEvent (VEvent event)
    {
        Events.add(event);
    }

    public int EventSize()
    {
        return Events.size();
    }

    public long getCITime (Context con)
    {
        long time = -1;

        try
        {
            // Returns -1 when the day is empty, when the first event is marked OFF in any letter
            // case, or when the lookup throws.
            if (EventSize() > 0 && !Events.get(0).Description.toUpperCase(Tools.GetLocale(con)).contains("OFF"))
                time = Events.get(0).DTStart;
        }
        catch (Exception e)
        {

        }

        return time;
    }

    public long getCOTime (Context con)
    {
        long time = -1;

        try
        {
            // Mirrors getCITime on the last event, returning its end instead of its start.
            if (EventSize() > 0 && !Events.get(Events.size()-1).Description.toUpperCase(Tools.GetLocale(con)).contains("OFF"))
                time = Events.get(Events.size() - 1).DTEnd;
        }
        catch (Exception e)
        {

        }

        return time;
    }

    public long getDutyTimeAsLong ()
    {
        long duty = 0;

        // A single event gives zero duty; at least two are needed.
        if (Events.size() > 1 && !Events.get(0).Description.contains("Layover") && !Events.get(0).Description.contains("O_TZ"))
        {
            // With a trailing Hotel event, duty ends at the end of the event before it.
            if (Events.get(Events.size()-1).Description.contains("Hotel"))
                duty = Events.get(Events.size()-2).DTEnd - Events.get(0).DTStart;
            else
                duty = Events.get(Events.size()-1).DTEnd - Events.get(0).DTStart;
        }

        return duty;
    }

    public String getDutyTimeAsString ()
    {
        return getDutyTimeAsString(getDutyTimeAsLong());
    }

    public String getDutyTimeAsString (long duty)
    {
        String  mDuration;
        // For 9,000,000 ms the hours part is 2.5, which is truncated to 2, and the remainder of
        // 1,800,000 ms gives 30 minutes. Minutes below 10 get a leading 0.
        float min = ((float)duty) % (60f*60*1000);   // = restmillisekunden
        min = min/(60*1000);
        mDuration = Tools.trunc ((((float)duty)/(60f*60*1000))) + ":";

        if (min < 10)
            mDuration += 0;

        mDuration += Tools.Zahl_kuerzen (min,0);

        return mDuration;
    }
}
