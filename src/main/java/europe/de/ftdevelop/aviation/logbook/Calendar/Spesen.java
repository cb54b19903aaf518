/*
 * Collects one duty day's data for an allowance calculation: the earliest start, the latest end,
 * the date and the airports visited. Spesen_berechnen looks up each airport's country through
 * DB_AP and translates it with DB_Spesen. It then asks DB_Spesen for the rate of the category that
 * GetSpesensatz derives from GetDauer, and keeps the highest rate among airports other than the
 * homebase. Failed lookups are appended to LogBook_SpesenCreator.mFehlerListe, prefixed with the
 * date string, so SetDatum should run before Spesen_berechnen.
 */
package europe.de.ftdevelop.aviation.logbook.Calendar;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import europe.de.ftdevelop.aviation.logbook.DBViewer.AirportDaten;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.aviation.logbook.Tool.Tool;
import europe.de.ftdevelop.aviation.logbook.database.DB_AP;
import europe.de.ftdevelop.aviation.logbook.database.DB_Spesen;
import europe.de.ftdevelop.toolbox.Tools;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class Spesen
{
    //***************************** CLASS VARIABLE *****************************
    private float mSpesen = 0.0f;
    private String mCountry = "";
    private String mCity = "";
    private String mCI_City = "";
    private String mHomebase = "";
    /**
     * Airports visited on this day, in insertion order; Spesen_berechnen evaluates each entry, and
     * this order decides ties between equal rates.
     */
    private ArrayList<String> mDestinationList;
    private long mDatum = 0;
    private String mDatum_string = "";
    private String mStartAsString = "";
    private String mEndeAsString = "";

    /**
     * Zero means not yet set; SetStart and SetEnde rely on this to accept the first value they
     * receive.
     */
    private long mStart = 0;
    private long mEnde = 0;

    /**
     * GetDauer reads the two hotel flags to stretch the counted duty to day boundaries, and
     * GetSpesensatz reads isSpesenRelevant.
     */
    boolean inHotelGehend = false;
    boolean ausHotelKommend = false;
    boolean isSpesenRelevant = false;

    //***************************** CLASS CONSTRUCTOR *****************************
    public Spesen (String homebase)
    {
        mDestinationList = new ArrayList<String>();
        mHomebase = homebase;
    }

    //***************************** SPESEN BERECHNEN *****************************
    public void SetCountry (String country)
    {
        mCountry = country;
    }

    public String GetCountry ()
    {
        return mCountry;
    }

    public void SetCity (String city)
    {
        mCity = city;
    }

    public String GetCity ()
    {
        return mCity;
    }

    public void SetCI_City (String city)
    {
        mCI_City = city;
        // Unlike AddDestination, this appends without a duplicate check, so the check-in city can
        // appear twice if it is also added there.
        mDestinationList.add(mCI_City);
    }


    public void SetSpesen (float spesen)
    {
        // Keeps the largest value ever passed; a smaller later value is ignored.
        if (spesen > mSpesen)
            mSpesen = spesen;
    }

    public float GetSpesen ()
    {
        return mSpesen;
    }

    public void SetStart (long start)
    {
        // Widens to the earliest start: calls with 08:00 and then 06:00 leave 06:00, and a later
        // 07:00 is ignored.
        if (mStart == 0 || start < mStart)
            mStart = start;

        // The cached string is refreshed on every call, even when the stored start did not change.
        mStartAsString = GetStartZeit();
    }

    public long GetStart ()
    {
        return mStart;
    }

    public void SetEnde (long ende)
    {
        if (mEnde == 0 || ende > mEnde)
            mEnde = ende;

        mEndeAsString = GetEndZeit();
    }

    public long GetEnde ()
    {
        return mEnde;
    }

    public void SetDatum (long datum)
    {
        mDatum = datum;

        // A zero date leaves the previous display string in place.
        if (datum > 0)
            mDatum_string = Tool.Date_from_long_(datum, Setting.Options.Datum_anzeige);
    }

    public long GetDatum ()
    {
        return mDatum;
    }

    public String GetDatum_string ()
    {
        return mDatum_string;
    }

    public String GetStart_string ()
    {
        return mStartAsString;
    }

    public String GetEnde_string ()
    {
        return mEndeAsString;
    }

    public String GetStartZeit()
    {
        java.util.Date d = new Date(mStart);
        // Formats in the default time zone as four digits, so 06:05 becomes 0605.
        SimpleDateFormat time = new SimpleDateFormat("HHmm");
        return time.format(d);
    }

    public String GetEndZeit()
    {
        java.util.Date d = new Date(mEnde);
        SimpleDateFormat time = new SimpleDateFormat("HHmm");
        return time.format(d);
    }

    private String GetCountry (Context con, String ICAO_Code)
    {
        AirportDaten airport;
        String country = "";

        airport = DB_AP.getAirport(con, ICAO_Code, -1);

        if (airport != null)
            country = airport.Country;

        return country;
    }

    public void Spesen_berechnen (Context con)
    {
        // Falls back to the check-in city when no airport is selected, so mCity then names that
        // city.
        String ICAO_Code = mCI_City;
        // Starts at -1 so the first airport with any rate, even 0, is selected; if none qualifies,
        // -1 is stored as the result.
        float spesen = -1;
        String land = "";
        String land_deutsch = "";
        String land_gewaehlt = "";
        float Spesen_einzel = 0;
        DB_Spesen sp = new DB_Spesen(con);
        DB_Spesen.SpesenSatz satz;

        for (int row = 0; row < mDestinationList.size(); row++)
        {
            land = GetCountry(con, mDestinationList.get(row));

            if (Tools.isLengthOrNulll(land))
            {
                // An empty or null country is reported here and again in the else branch below.
                String name = mDatum_string + ": " + mDestinationList.get(row) + " not found";
                LogBook_SpesenCreator.mFehlerListe.add(name);
            }

            if (Tools.isNotLengthOrNulll(land))
            {
                land = land.replace("Oe", "\u0426");
                land = land.replace("Ae", "\u0414");

                if (land.equals("Switzerland"))
                    land = "Swiss";

                land_deutsch = sp.getDeutsch(land);
                // Recomputed for each airport, although it depends only on duration and flags and
                // not on the airport.
                satz = GetSpesensatz();

                Spesen_einzel = sp.getSpesensatz(satz, land_deutsch, mDestinationList.get(row));

                // A zero rate is reported as missing only when a category applies; with None a
                // zero is expected.
                if (Spesen_einzel == 0 && satz != DB_Spesen.SpesenSatz.None)
                {
                    String name = mDatum_string + ": " + land_deutsch + " not found";
                    LogBook_SpesenCreator.mFehlerListe.add(name);
                }

                // Bei gleichem Satz wird Deutschland nicht bevorzugt
                if (Spesen_einzel >= spesen && !mDestinationList.get(row).equals(mHomebase))
                    if (!(Spesen_einzel == spesen && (land_deutsch.equals("Deutschland") || land_deutsch.equals("Germany"))))
                    {
                        spesen = Spesen_einzel;
                        ICAO_Code = mDestinationList.get(row);
                        land_gewaehlt = land_deutsch;
                    }
            }
            else
            {
                String name = mDatum_string + ": Country ist Leerstring";
                LogBook_SpesenCreator.mFehlerListe.add(name);
            }
        }

        // The DB_Spesen connection is closed before the city lookup, which goes through DB_AP
        // instead.
        sp.close();
        mSpesen = spesen;
        mCountry = land_gewaehlt;
        mCity = DB_AP.get_City (con, ICAO_Code);

        // Asks SQLite to free unused memory once all lookups are done.
        SQLiteDatabase.releaseMemory();
    }

    public DB_Spesen.SpesenSatz GetSpesensatz()
    {
        float   dauer = GetDauer();
        // Any duration under 24 hours, including 8 or less, yields STD8; the check for 8 to 24
        // below does not change that.
        DB_Spesen.SpesenSatz satz = DB_Spesen.SpesenSatz.STD8;

        if (dauer > 8 && dauer < 24)
            satz = DB_Spesen.SpesenSatz.STD8;

        if (dauer >= 24)
            satz = DB_Spesen.SpesenSatz.STD24;

        // A non-relevant day gets None regardless of duration, and Spesen_berechnen then accepts a
        // zero rate without reporting it.
        if (!isSpesenRelevant)
            satz = DB_Spesen.SpesenSatz.None;

        return satz;
    }

    public float GetDauer()
    {
        long    start = mStart;
        long    ende = mEnde;

        // Coming from the hotel counts from the day value Tools.getCalendarOnlyDay returns for the
        // start. Going to the hotel counts up to the end's day value plus 24 hours.
        if (ausHotelKommend)
            start = Tools.getCalendarOnlyDay(start).getTimeInMillis();

        if (inHotelGehend)
            ende = Tools.getCalendarOnlyDay(ende).getTimeInMillis() + (1000*60*60*24);

        // LogBook_SpesenCreator.mAdditionalTime is in minutes and is added to the end. For
        // example, 06:00 to 20:00 with 30 minutes gives 14.5 hours, which maps to STD8.
        ende += LogBook_SpesenCreator.mAdditionalTime*(1000L*60);
        ende -= start;
        return   ((float)ende) / (float)(1000*60*60);
    }

    public void AddDestination (String Destination)
    {
        // Skips an airport already in the list, so each destination is evaluated once.
        if (!Tools.in_Liste_vorhanden(mDestinationList, Destination))
            mDestinationList.add(Destination);
    }
}
