/*
 * Estimates how many minutes of a flight fall in night by sampling day or night along the route.
 * Nachtzeit_berechnen looks up both airports' coordinates and records the day/night state at each
 * end in the public static fields. It then draws a straight line between the airports in
 * latitude/longitude degrees. Berechnung_Quick cuts the flight time into 90-minute chunks, and for
 * each chunk Intervall_berechnen compares the state at its two ends; where they differ, it bisects
 * until it finds the minute of change and stores the chunk's night minutes. Every day/night check
 * goes through SRSS_Calculator_2.isNight, and the recursion counter is a static field shared by
 * all calls.
 */
package europe.de.ftdevelop.aviation.logbook.Tool;

import android.content.Context;
import android.util.Log;

import europe.de.ftdevelop.aviation.logbook.database.DB_AP;
import europe.de.ftdevelop.toolbox.Tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class LogBook_NightCalculator
{
    /**
     * Day/night state at departure and destination from the latest Nachtzeit_berechnen call that
     * got past the coordinate checks. The OffBlock/OnBlock pair is written when bDepartureAirport
     * is true and the TakeOff/Landing pair otherwise; each stays NONE until its first write.
     */
    public static SRSS_Calculator_2.NightValueTyp DayTimeAtDepAirport_OffBlock = SRSS_Calculator_2.NightValueTyp.NONE;
    public static SRSS_Calculator_2.NightValueTyp DayTimeAtDestAirport_OnBlock = SRSS_Calculator_2.NightValueTyp.NONE;
    public static SRSS_Calculator_2.NightValueTyp DayTimeAtDepAirport_TakeOff = SRSS_Calculator_2.NightValueTyp.NONE;
    public static SRSS_Calculator_2.NightValueTyp DayTimeAtDestAirport_Landing = SRSS_Calculator_2.NightValueTyp.NONE;

    /**
     * Counts Intervall_berechnen calls for the current chunk. Berechnung_Quick resets it before
     * each chunk, and the bisection gives up once it exceeds 10.
     */
    private static int Schleifenzaehler = 0;
    /**
     * Adds min minutes to an HHMM time and returns the result as HHMM, wrapping past midnight,
     * e.g. "2330" plus 45 gives "0015". Returns "" when the input is not exactly four characters
     * or either part parses as -1.
     */
    private static String Zeit_addieren(String szTime, int min)
    {
        if (szTime.length() != 4) return "";


        int h1 = Tools.ParseInt(szTime.substring(0, 2),-1);
        int m1 = Tools.ParseInt(szTime.substring(2),-1);
        if ((h1 != -1)&&(m1 != -1))
        {
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY, h1);
            cal.set(Calendar.MINUTE, m1);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            cal.add(Calendar.MINUTE, min);
            SimpleDateFormat sdf = new SimpleDateFormat("HHmm");

            return sdf.format(new Date(cal.getTimeInMillis()));
        }


        return "";
    }

    /**
     * Returns the date to use at the destination. When the end time is earlier in the day than the
     * start time, e.g. start 2330 and end 0115, the flight crossed midnight, so the day after
     * startDate is returned via Tools.getCalendarOnlyDay; otherwise startDate is returned
     * unchanged. Despite the parameter names, Nachtzeit_berechnen passes its start and end times.
     */
    private static long DestinationDate_ueberpruefen(long startDate,String TimeBlockOff,String TimeTakeOff)
    {
        int iTimeBlockOff = SRSS_Calculator_2.Uhrzeit_wandeln(TimeBlockOff);
        int iTimeTakeOff = SRSS_Calculator_2.Uhrzeit_wandeln(TimeTakeOff);

        if (iTimeTakeOff < iTimeBlockOff)
        {
            // Trete am nächsten Tag ein.
            Calendar Date = Tools.getCalendarOnlyDay(startDate);
            Date.add(Calendar.DAY_OF_MONTH, 1);

            return Date.getTimeInMillis();
        } else
            return startDate;

    }

    /***
     *
     * @param icaoStart = ICAO des Startflughafens
     * @param icaoDest = ICAO des Zielflughafens
     * @param date = Datum im Millisekunden seit 1.1.1970
     * @param szStartTime = Startzeit im Format HHMM also z.b. 1830
     * @param szEndTime = Endzeit im Format HHMM also z.b. 1830
     * @param iTotalMinutes = Flugzeit
     * @param bDepartureAirport = true: Off-/On-Block, false: Take-Off/Landing
     */
    public static int Nachtzeit_berechnen(Context context,String icaoStart, String icaoDest, long date, String szStartTime, String szEndTime, int iTotalMinutes,boolean bDepartureAirport)
    {
        // Stripping colons and whitespace lets both "18:30" and "1830" reach the HHMM helpers as
        // four digits.
        String zwischenSzStartZeit = szStartTime.replace(":","").trim();
        String zwischenSzEndZeit = szEndTime.replace(":","").trim();

        // erster Flughafen
        Float[] Coordinaten_Start = DB_AP.getCoordinates(context,icaoStart);
        // zweiter FLughalfn
        Float[] Coordinaten_Dest = DB_AP.getCoordinates(context,icaoDest);

        // Sind es valide daten?
        if ((Coordinaten_Start[0] == 0)&&(Coordinaten_Start[1] == 0))
            return 0;
        // As with the departure check, a (0,0) pair counts as an unknown airport: the method
        // returns 0 night minutes and leaves the static day/night fields untouched.
        if ((Coordinaten_Dest[0] == 0)&&(Coordinaten_Dest[1] == 0))
            return 0;


        // Only the end-of-flight check uses the possibly advanced date; the bisection below
        // samples every point with the departure date.
        long destinationDate = DestinationDate_ueberpruefen(date,zwischenSzStartZeit, zwischenSzEndZeit);


        SRSS_Calculator_2.NightValueTyp StartWert = SRSS_Calculator_2.isNight(context, date, zwischenSzStartZeit, Coordinaten_Start[0], Coordinaten_Start[1]);
        SRSS_Calculator_2.NightValueTyp DestinationWert = SRSS_Calculator_2.isNight(context, destinationDate, zwischenSzEndZeit, Coordinaten_Dest[0], Coordinaten_Dest[1]);



        if (bDepartureAirport == true)
        {
            DayTimeAtDepAirport_OffBlock = StartWert;
            DayTimeAtDestAirport_OnBlock = DestinationWert;
        } else
        {
            DayTimeAtDepAirport_TakeOff = StartWert;
            DayTimeAtDestAirport_Landing = DestinationWert;
        }


        // The route is a straight line in degree space, not a great-circle path. PunktAufGerade(0)
        // is the departure and PunktAufGerade(1) the destination.
        Vektor StartPunkt = new Vektor(Coordinaten_Start[0], Coordinaten_Start[1]);
        Vektor EndPunkt = new Vektor(Coordinaten_Dest[0], Coordinaten_Dest[1]);


        Gerade Flugstrecke = new Gerade();
        Flugstrecke.CreatePktPkt(StartPunkt, EndPunkt);


        // iTotalMinutes scales minute offsets to positions along the route, so minute 45 of a
        // 90-minute flight is sampled at the route's midpoint.
        int Minuten = Berechnung_Quick(context,Flugstrecke, date, iTotalMinutes, zwischenSzStartZeit, zwischenSzEndZeit);
        Log.e("Night"," "+Minuten);

        return Minuten;
    }



    /****
     *
     * @param publicGesamtzeit = total_minuten
     * @return Intervalle zu je 90 Minuten, das letzte mit dem Rest
     */
    private static ArrayList<QuickCalcDaten> Intervalle_bestimmen(int publicGesamtzeit)
    {
        // Chunks are 1-based, inclusive minute ranges of 90 minutes, with the last trimmed to the
        // remainder. For example, 200 minutes gives Anzahl = 200/90 + 1 = 3 and the chunks [1,90],
        // [91,180] and [181,200]. The floor is applied after integer division, so it changes
        // nothing.
        int min = 90;
        int Anzahl = (int) Math.floor(publicGesamtzeit / min) + 1;

        ArrayList<QuickCalcDaten> Daten = new ArrayList<QuickCalcDaten>();



        for (int i = 0; i < Anzahl; i++)
        {
            QuickCalcDaten neu = new QuickCalcDaten((90 * i) + 1, 90 * (i + 1));   //Intervall Grundeinteilung

            // Die Grössen ggf. korrigieren
            if (i == (Anzahl - 1))
            {
                int Rest = publicGesamtzeit % 90;
                // The last chunk ends Rest minutes after the previous chunk's end, e.g. Begin 181
                // with Rest 20 gives End 200.
                neu.End = (neu.Begin - 1) + Rest;
            }

            Daten.add(neu);
        }

        return Daten;
    }

    /**
     * Which end moved decides which minute counts as the boundary once the two ends finally agree.
     */
    private enum InterVallTyp
    {
        Kleiner,     //  untere Grenze wurde verschoben
        Groesser,    //  obere Grenze wurde verschoben
        None        //  erster Aufruf über das ganze Intervall
    }

    /**
     * Bisects one chunk's minute range publicMin..publicSummandZeit for the day/night change,
     * sampling isNight at start time plus the offset and at the matching fraction of the route.
     * The first call (None) fixes the chunk's state at its start. When both ends agree, it writes
     * the chunk's NightTime and returns the boundary time as HHMM, which Berechnung_Quick ignores.
     * Only the two ends are compared, so a chunk whose ends share a state counts as wholly that
     * state.
     */
    private static String Intervall_berechnen(Context context,InterVallTyp Typ, QuickCalcDaten publicDaten, int publicMin, int publicSummandZeit, int publicGesamtzeit, Gerade Strecke, long date, String szStart)
    {

        Schleifenzaehler++;
        // 1.Startpunkte berechnen von min und Summand
        Vektor pktmin = Strecke.PunktAufGerade(publicMin /(float)publicGesamtzeit );

        SRSS_Calculator_2.NightValueTyp Stagmin = SRSS_Calculator_2.isNight(context,date,Zeit_addieren(szStart, publicMin), pktmin.FLat, pktmin.FLong);

        if (Typ == InterVallTyp.None)
            publicDaten.nightValue = Stagmin;

        Vektor pkt = Strecke.PunktAufGerade(publicSummandZeit / (float)publicGesamtzeit);
        SRSS_Calculator_2.NightValueTyp Stagsum = SRSS_Calculator_2.isNight(context,date,Zeit_addieren(szStart, publicSummandZeit), pkt.FLat, pkt.FLong);


        // 2.Prüfen ob gleich, dann fertig de Rekusination
        if (Stagmin.equals(Stagsum))
        {
            // Hier sind die zwei Intervallenden gleich, es ist schnell zu ende aber es muss geschaut werden ob sich das Intervall aufteilen muss
            String szXREturn = "";
            int UseIntervall = 0;

            // ich brauche nur die Werte vom Kleineren
            if (Typ == InterVallTyp.Kleiner)
            {
                UseIntervall = publicMin;
                szXREturn = Zeit_addieren(szStart, publicMin);
            }
            if (Typ == InterVallTyp.Groesser)
            {
                UseIntervall = publicSummandZeit;
                szXREturn = Zeit_addieren(szStart, publicSummandZeit);
            }

            if (Typ == InterVallTyp.None)
            {
                // Ganzes Intervall hat denselben Wert

                if (publicDaten.nightValue == SRSS_Calculator_2.NightValueTyp.NACHT)
                    publicDaten.NightTime = publicDaten.End - publicDaten.Begin + 1;

                return "";
            }

            // Daten einpacken
            if (publicDaten.nightValue == SRSS_Calculator_2.NightValueTyp.TAG)
            {
                // A chunk that starts in day is night from the boundary to its end: End 90 with
                // boundary 60 gives 90 - 60 + 1 = 31 minutes.
                publicDaten.NightTime = (publicDaten.End - UseIntervall) + 1;
            }
            if (publicDaten.nightValue == SRSS_Calculator_2.NightValueTyp.NACHT)
            {
                // A chunk that starts at night stays night up to the boundary: boundary 60 with
                // Begin 1 gives 60 minutes.
                publicDaten.NightTime = UseIntervall - publicDaten.Begin + 1;
            }


            return szXREturn;
        } else
        {

            boolean bAllaufeinmalberechnen = false;
            int Mitte = 0;
            // When the ends are one minute apart, the change lies at the upper minute. The next
            // call then gets Mitte for both ends, so both sample the same minute and point.
            if ((publicSummandZeit - publicMin) == 1)
            {
                // Nur noch eine Minute Abstand, Grenze ist gefunden
                bAllaufeinmalberechnen = true;
                Mitte = publicSummandZeit;
            } else
                Mitte = (int) Math.round(((float)publicSummandZeit + (float)publicMin) / 2);



            Vektor pktmitte = Strecke.PunktAufGerade(Mitte / (float)publicGesamtzeit);
            SRSS_Calculator_2.NightValueTyp Stagmitte = SRSS_Calculator_2.isNight(context,date,Zeit_addieren(szStart, Mitte), pktmitte.FLat, pktmitte.FLong);

            // Past ten calls in this chunk, the search stops without writing NightTime, so the
            // chunk adds whatever NightTime already holds.
            if (Schleifenzaehler > 10)
                return "";

            // 3.in die Mitte vom Intervall hüpfen

            if (Stagmin.equals(Stagmitte))
            {
                if (bAllaufeinmalberechnen == true)
                    return Intervall_berechnen(context,InterVallTyp.Kleiner, publicDaten, Mitte, Mitte, publicGesamtzeit, Strecke, date, szStart);
                else
                    return Intervall_berechnen(context,InterVallTyp.Kleiner, publicDaten, Mitte, publicSummandZeit, publicGesamtzeit, Strecke, date, szStart);
            } else
            {
                if (bAllaufeinmalberechnen == true)
                    return Intervall_berechnen(context,InterVallTyp.Groesser, publicDaten, Mitte, Mitte, publicGesamtzeit, Strecke, date, szStart);
                else
                    return Intervall_berechnen(context,InterVallTyp.Groesser, publicDaten, publicMin, Mitte, publicGesamtzeit, Strecke, date, szStart);
            }
        }

    }



    /**
     * Sums the night minutes of all chunks. Each chunk's NightTime starts at 0 and is written only
     * when its bisection finishes, so a chunk that is all day adds 0.
     */
    private static int Berechnung_Quick(Context context,Gerade Strecke, long date, int iTotalMinutes, String szStart,String szEnde)
    {
        // 1.Intervalle bestimmen (werden mehrere erzeugt mit Begin und Ende)
        ArrayList<QuickCalcDaten> Intervalle = Intervalle_bestimmen(iTotalMinutes);
        int TotalNighttime = 0;

        for (int ix = 0; ix < Intervalle.size(); ix++)
        {
            // Resetting here applies the ten-call limit to each chunk separately.
            Schleifenzaehler = 0;


            QuickCalcDaten neu = Intervalle.get(ix);
            // 2. Intervalle berechnen (bezogen auf die Kreise), Nachts Tagsnichts bestimmen
            Intervall_berechnen(context,InterVallTyp.None, neu, neu.Begin, neu.End, iTotalMinutes, Strecke, date, szStart);

            TotalNighttime += neu.NightTime;
        }
        return TotalNighttime;
    }



    /**
     * Latitude/longitude pair in degrees, also used as a direction by Gerade.
     */
    private static class Vektor
    { //Lat Lon
        public float FLat = 0, FLong = 0;

        public Vektor(Vektor Pkt)
        {
            FLat = Pkt.FLat;
            FLong = Pkt.FLong;
        }

        public Vektor(float lat, float log)
        {
            FLat = lat;
            FLong = log;
        }
    }

    /**
     * Parametric line: points are FPunkt + k * FRichtung.
     */
    private static class Gerade
    {
        Vektor FPunkt;
        Vektor FRichtung;

        public void CreatePktPkt(Vektor A, Vektor B)
        {
            FPunkt = new Vektor(A);
            // VektorenSubtrahieren(A, B) returns B minus A, so the direction points from departure
            // to destination.
            FRichtung = VektorenSubtrahieren(A, B);
        }

        public Vektor VektorenSubtrahieren(Vektor A, Vektor B)
        {
            Vektor Null = new Vektor(0, 0);

            Null.FLat = B.FLat - A.FLat;
            Null.FLong = B.FLong - A.FLong;

            return Null;

        }

        /**
         * Linear interpolation: start (50,8), destination (52,12) and k = 0.5 give (51,10).
         */
        public Vektor PunktAufGerade(float k)
        {
            Vektor Null = new Vektor(0, 0);

            Null.FLat = FPunkt.FLat + k * FRichtung.FLat;
            Null.FLong = FPunkt.FLong + k * FRichtung.FLong;

            return Null;

        }
    }


    /**
     * One chunk of the flight. Begin and End are 1-based minute offsets from the start time.
     * nightValue is the state at Begin and stays WRONGVALUE until the first bisection call.
     * NightTime holds the night minutes found.
     */
    private static class QuickCalcDaten
    {
        int Begin = 0;
        int End = 0;
        int NightTime = 0;
        SRSS_Calculator_2.NightValueTyp nightValue = SRSS_Calculator_2.NightValueTyp.WRONGVALUE;


        public QuickCalcDaten(int begin, int end)
        {
            Begin = begin;
            End = end;
        }
    }
}
