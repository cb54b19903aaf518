/*
 * Static helpers for a flight logbook that turn typed clock times, flight durations and dates into
 * normalised text, and back into minute counts, milliseconds or Calendar objects. Durations travel
 * as a count of minutes: parsers such as Time_to_long read h:mm or decimal-hour (Hobbs) text, the
 * add, subtract and span methods work on minutes, and Time_to_String or getFlightTime format the
 * result again. Overloads without a FLIGHTTIME_TYP or TIME_TYP argument read the global
 * Setting.Options values on every call, so their output changes with those settings. The static
 * mContext must be assigned before GetLocale and Datum_pruefen can use the app's configuration,
 * and GetLocale falls back to a fixed locale when it is not. Input checks report problems only by
 * toast through Tools.ExcepToast and still return a value.
 */
package europe.de.ftdevelop.aviation.logbook.Tool;

import android.content.Context;
import android.database.Cursor;

import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.aviation.logbook.database.DB;
import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.Tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Every member is static; the only shared state is mContext and the English month-name table.
 */
public class Tool {



    /**
     * Shared context read by GetLocale and Datum_pruefen; while it is null, GetLocale catches the
     * failure and returns its fallback locale.
     */
    public static Context mContext;


    /**
     * Clock-time output form used by Uhrzeit_pruefen and Zeit_Indication: HH_MM gives "09:30",
     * HHMM gives "0930".
     */
    public enum TIME_TYP {
        HHMM, HH_MM
    }

    /**
     * Date layout selector. In Date_from_long, European is dd.MM.yyyy, American is month/day/year
     * and Minus puts the year first; getDate uses its own patterns for the same three values.
     */
    public enum DATE_TYP {
        European, American, Minus
    }

    /**
     * How durations are shown: HourMinute as hours and minutes such as 2:15, Hoobs as decimal
     * hours such as 2.25.
     */
    public enum FLIGHTTIME_TYP {
        HourMinute, Hoobs
    }

    /**
     * Result of DateCompre; A_Greater means the first argument is the later date.
     */
    public enum DATECOMPARE {
        A_Greater, B_Greater, Equal
    }

    /**
     * English month names used only by Month_To_int; a name's array position plus one is its month
     * number.
     */
    private static String[] mMonthName = new String[]{"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};

    /**
     * Returns the locale of the current resource configuration. If mContext is null or the lookup
     * throws, the exception is swallowed and a locale built from the string en_US is returned.
     * Upper-casing in isPF, isPNF, Month_To_int and GetShortMonth and the SimpleDateFormat
     * patterns in ParseDateTry and getDate all depend on this locale.
     */
    public static Locale GetLocale() {
        Locale locale = new Locale("en_US");
        try {
            locale = mContext.getResources().getConfiguration().locale;
        } catch (Exception e) {
        }

        return locale;
    }

    /**
     * Case-insensitive, and only "TRUE", "YES" or "PF" (the form the input entries show and the
     * tab page stores) count. isPNF checks a separate list, so a value such as "" is neither. val
     * must not be null.
     */
    public static boolean isPF(String val)
    {
        String val_ = val.toUpperCase(GetLocale());

        if (val_.equals("TRUE") || val_.equals("YES") || val_.equals("PF"))
            return true;
        else
            return false;
    }

    /**
     * Case-insensitive match of FALSE or NO only; the string PNF itself does not match, and a
     * value matching neither list is false in both isPF and isPNF. val must not be null.
     */
    public static boolean isPNF(String val)
    {
        String val_ = val.toUpperCase(GetLocale());

        if (val_.equals("FALSE") || val_.equals("NO"))
            return true;
        else
            return false;
    }

    /***
     * Return the Greater Date  of 2 Strings...
     * @param sdate   As dd.MM.yyyy
     * @param sdate2  As dd.MM.yyyy
     * @return   A_Greater if sdate > sdate2....
     */
    public static DATECOMPARE DateCompre(String sdate, String sdate2)
    {
        // Both strings go through Datum_parsen, so any format it accepts works here. An empty or
        // unmatched string becomes the current moment including its time of day, so it can compare
        // as later than today's date.
        long COUNT = Datum_parsen(sdate).getTimeInMillis();
        long COUNT2 = Datum_parsen(sdate2).getTimeInMillis();

        if (COUNT > COUNT2)
            return DATECOMPARE.A_Greater;

        if (COUNT < COUNT2)
            return DATECOMPARE.B_Greater;

        return  DATECOMPARE.Equal;

    }

    /**
     * Converts a duration string to minutes without consulting the global setting: a colon means
     * h:mm, anything else is read as decimal hours. Examples: "1:30" gives 90, "1.5" gives 90
     * through Hobbs_to_long, "1:2:3" splits into three parts and gives 0, and null or empty text
     * gives 0.
     */
    public static int FlightTimeToLong(String TotalTime)
    {
        if (Tools.isLengthOrNulll(TotalTime))
            return 0;

        //FlightTime TEXT = hh:mm
        if (TotalTime.contains(":"))
        {
            String[] _Time = TotalTime.split(":");
            if (_Time != null && _Time.length == 2)
            {
                return (Tools.ParseInt(_Time[0], 0) * 60) + Tools.ParseInt(_Time[1], 0);
            }
            return 0;
        }

        //Float !! Hobbs !!!
        return (int) Hobbs_to_long(Tools.ParseFloat(TotalTime, 0));
    }


    /**
     * Checks an h:mm duration after Flugzeit_pruefen has normalised it. The hour only has to be
     * non-negative, since durations may exceed 23 hours, and minutes must be 0 to 59. A bad hour
     * or minute only raises a toast and still returns true; only text that does not split into
     * exactly two parts returns false.
     */
    private static boolean Flugzeit_Validation(Context Ctx, String Time)
    {
        boolean Result = true;

        String[] Time_ = Time.split(":");
        if (Time_.length == 2)
        {
            int i = Tools.ParseInt(Time_[0], -1);
            if (i < 0)
                Tools.ExcepToast(Ctx, "Please check the hour input!");

            i = Tools.ParseInt(Time_[1], -1);
            if (i < 0 || i > 59)
                Tools.ExcepToast(Ctx, "Please check the minute input!");
        }
        else
        {
            Tools.ExcepToast(Ctx, "Please check input!");
            Result = false;
        }

        return Result;
    }


    /**
     * Check the flight time, will Parse the user input (eg. 104 to 1:04)
     *
     * @return       hh:mm - with Hobbs the input is returned unchanged
     */
    public static String Flugzeit_pruefen(Context Ctx, String input) {
        // Only the HourMinute setting rewrites the input; in Hobbs mode, or for null or empty
        // input, the argument comes back unchanged.
        if (Setting.Options.FlighTimeIndication == FLIGHTTIME_TYP.HourMinute) {
            if (input != null && input.length() != 0) {
                //Punkt durch Doppelpunkt ersetzen
                if (input.contains("."))
                    input = input.replace(".", ":");


                // A trailing colon is completed with 00, so "1:" becomes "1:00" before the
                // character stripping below.
                if (input.indexOf(":") == input.length() - 1)
                    input = input + "00";

                //Alle Zeichen außer Ziffern und Doppelpunkt löschen
                input = Uhrzeit_pruefen_Zeichen_loeschen(input);

                // Without a colon the last two digits are minutes: "104" becomes "1:04" and "1230"
                // becomes "12:30", while one or two digits are whole hours, so "9" becomes "9:00".
                // This path returns without running Flugzeit_Validation.
                if (input.indexOf(":") == -1) { //ohne Doppelpunkt?
                    StringBuilder sb = new StringBuilder(input);

                    if (input.length() < 3)
                        sb = sb.append(":00");
                    else
                        sb.insert(sb.length()-2, ":");


                    return sb.toString();
                }

                //nach dem Doppelpunkt muss noch eine Stelle kommen sonst wird eine 0 angehängt
                if (input.indexOf(":") == input.length() - 2)
                    input = input + "0";

                // The validation result is not used, so the normalised text is returned even when
                // a toast was shown; for example "1.3" arrives here as "1:30".
                Flugzeit_Validation(Ctx, input);
            }
        }

        return input;
    }

    /**
     * Pads a single digit: an hour gets a leading zero ("5" becomes "05") and a minute gets a
     * trailing zero ("5" becomes "50", so 9:5 reads as 9:50). Null or empty input gives an empty
     * string.
     */
    private static String Uhrzeit_pruefen_Zahl(String Number, boolean Hour) {
        String Result = "";

        if (Number != null && Number.length() != 0) {
            if (Hour) {
                if (Number.length() == 1)
                    Number = "0" + Number;
            } else {
                if (Number.length() == 1)
                    Number = Number + "0";
            }

            Result = Number;
        }

        return Result;
    }


    /**
     * Removes every character other than digits and colons and keeps only the rightmost colon. It
     * walks backwards so a deletion at x does not shift characters still to be visited; the loop
     * stops before index 0, so the first character is kept whatever it is. Example: "12h:3:45"
     * becomes "123:45".
     */
    private static String Uhrzeit_pruefen_Zeichen_loeschen(String Text) {
        StringBuilder sb = new StringBuilder(Text);

        boolean Doppelpunkt_gefunden = false;
        for (int x = sb.length() - 1; x > 0; x--) {
            try {
                char c = sb.charAt(x);

                if (Character.isDigit(c) == false && c != ':') {
                    sb.deleteCharAt(x);
                }
                else if (c == ':' && Doppelpunkt_gefunden) {
                    sb.deleteCharAt(x);
                }

                if (c == ':')
                    Doppelpunkt_gefunden = true;
            } catch (Exception ex) {
            }
        }

        return sb.toString();
    }

    /**
     * Range check for a clock time: the hour must be 0 to 23 and the minute 0 to 59. ParseInt gets
     * -1 as its default, which lies outside both ranges. Problems are reported only by toast;
     * nothing is returned to the caller.
     */
    private static void Uhrzeit_validieren(Context Ctx, String Stunde, String Minuten) {
        int i;

        i = Tools.ParseInt(Stunde, -1);
        if (i < 0 || i > 23)
            Tools.ExcepToast(Ctx, "Please check hour input");

        i = Tools.ParseInt(Minuten, -1);
        if (i < 0 || i > 59)
            Tools.ExcepToast(Ctx, "Please check minute input");
    }

    /**
     * Uses the global Zeit_anzeige setting to choose between the 09:30 and 0930 output forms.
     */
    public static String Uhrzeit_pruefen(Context Ctx, String Time)
    {
        return Uhrzeit_pruefen(Ctx, Time, Setting.Options.Zeit_anzeige);
    }

    /**
     * Normalises a typed clock time to two-digit hour and minute parts. Input shorter than two
     * characters returns an empty string. Dots become colons, a leading colon gets a 0 in front
     * and a trailing colon a 0 behind, then stray characters are stripped. Examples: "9.5" gives
     * 09:50, ":30" gives 00:30 and "930" gives 09:30. The result is checked by toast only and
     * returned even when out of range.
     */
    public static String Uhrzeit_pruefen(Context Ctx, String Zeit, TIME_TYP ms) {
        if (Zeit == null || Zeit.length() == 0 || Zeit.length() == 1)
            return  "";

        Zeit = Zeit.replace(".", ":");

        //Doppelpunkt am Anfang: führende 0 einfügen
        if (Zeit.indexOf(":") == 0) {
            Zeit = "0" + Zeit;
        }

        //nach dem Doppelpunkt muss noch eine Stelle kommen sonst wird eine 0 angehängt
        if (Zeit.indexOf(":") == Zeit.length() - 1) {
            Zeit = Zeit + "0";
        }

        //Alle Zeichen außer Ziffern und Doppelpunkt löschen
        Zeit = Uhrzeit_pruefen_Zeichen_loeschen(Zeit);

        String Stunde = "00";
        String Min = "";
        // With a colon, hour and minute are padded separately by Uhrzeit_pruefen_Zahl; a missing
        // minute part falls back to 00, and a failing hour keeps the default 00.
        if (Zeit.contains(":")) {
            String[] Zeit_t = Zeit.split(":");

            try {
                Stunde = Uhrzeit_pruefen_Zahl(Zeit_t[0], true); //Stundenzahl
            } catch (Exception e) {
            }

            try {
                Min = Uhrzeit_pruefen_Zahl(Zeit_t[1], false); //Minutenzahl
            } catch (Exception e) {
                Min = "00"; }
        } else {
            // Two digits are read as an hour digit and a tens-of-minutes digit: "12" becomes
            // "0120", which splits into 01 and 20.
            if (Zeit.length() == 2)
                Zeit = "0" + Zeit + "0";

            // Three digits get a leading zero, so "930" becomes "0930" and splits into 09 and 30.
            if (Zeit.length() == 3) {
                int Eingabe = Tools.ParseInt(Zeit,0);

                if (Eingabe == 0)
                    return "2";
                else if (Eingabe <= 1000)
                    Zeit = "0" + Zeit;
                else
                    Zeit = Zeit + "0";
            }

            //Stunde und Minuten trennen
            try {
                // The first two characters are the hour and everything after them is the minute,
                // so five or more digits give a minute part that the range check rejects.
                Stunde = Zeit.substring(0, 2);
            } catch (Exception e) {
                Stunde = "";
            }

            try {
                Min = Zeit.substring(2);
            } catch (Exception e) {
                Min = "";
            }
        }

        // The check only toasts, so the formatted text is returned regardless of its result.
        Uhrzeit_validieren(Ctx, Stunde, Min);


        if (ms == TIME_TYP.HH_MM)
            return Stunde + ":" + Min;
        else
            return Stunde + Min;
    }

    /**
     * Splits "hh:mm" or "hhmm" into {hour, minute}; null gives {0,0}. Text without exactly one
     * colon is cut after two characters, so "0930" gives {9,30}; such text must have at least two
     * characters or substring throws.
     */
    public static int[] Uhrzeit_splitten(String Title)
    {
        if (Title == null)
            return new int[] {0,0};

        String[] split = Title.split(":");
        if (split.length == 2)
        {
            return new int[] {Tools.ParseInt(split[0],0), Tools.ParseInt(split[1],0)};
        }
        else
        {
            String H, M;

            H  = Title.substring(0, 2);
            M  = Title.substring(2);

            return new int[] {Tools.ParseInt(H,0), Tools.ParseInt(M,0)};
        }

    }


    /**
     * Prüfen eines Datums
     */
    public static String Datum_pruefen(String Eingabe) {
        // Expands digit-only shorthand into dd.MM.yyyy through Tools.getDateAsString with
        // mContext; text containing a dot, or of any other length, is returned unchanged. Missing
        // parts come from the current date, so "0305" gives 3 May of the current year. Six digits
        // carry a two-digit year, where values above 80 map to 19xx and the rest to 20xx, so
        // "030511" gives 03.05.2011; eight digits carry the full year.
        String Result = Eingabe;

        Calendar c = Calendar.getInstance();

        //ddmm => dd.MM.yyyy
        if (Eingabe != null && Eingabe.length() == 4 && Eingabe.indexOf('.') == -1) {
            // Eingabe now has five characters, so the six- and eight-digit branch below cannot
            // also run for the same input.
            Eingabe = Eingabe.substring(0, 2) + "#" + Eingabe.substring(2);
            String[] Title = Eingabe.split("#");
            if (Title != null && Title.length == 2) {
                int Day = Tools.ParseInt(Title[0],1);
                int Month = Tools.ParseInt(Title[1],1);


                // Day and month are set on a calendar of the current moment, so year and time of
                // day come from now. Calendar is lenient by default, so "3205" rolls over to 1
                // June rather than failing.
                c.set(Calendar.DAY_OF_MONTH, Day);
                c.set(Calendar.MONTH, Month - 1);

                Result = Tools.getDateAsString(mContext, c.getTimeInMillis(), "dd.MM.yyyy");
            }
        }

        //ddmmyy oder ddmmyyyy => dd.MM.yyyy
        if (Eingabe != null && (Eingabe.length() == 6 || Eingabe.length() == 8) && Eingabe.indexOf('.') == -1) {
            String[] Title = (Eingabe.substring(0, 2) + "#" + Eingabe.substring(2, 4) + "#" + Eingabe.substring(4)).split("#");
            if ( Title != null &&  Title.length == 3) {
                int Day = Tools.ParseInt(Title[0],1), Month = Tools.ParseInt(Title[1],1), Year = Tools.ParseInt(Title[2],2011);

                c.set(Calendar.DAY_OF_MONTH, Day);
                c.set(Calendar.MONTH, Month - 1);

                if (Eingabe.length() == 6)
                {
                    if (Year > 80)
                        Year = Year + 1900;
                    else
                        Year = Year + 2000;
                }

                c.set(Calendar.YEAR, Year);

                Result = Tools.getDateAsString(mContext, c.getTimeInMillis(), "dd.MM.yyyy");
            }
        }

        return Result;
    }

    /**
     * Formats a minute count in the requested type; a null type yields an empty string.
     */
    public static String getFlightTime(long TimeInMin, FLIGHTTIME_TYP FlightTimeTyp)
    {
        String Time = "";
        if (FlightTimeTyp == FLIGHTTIME_TYP.HourMinute)
            Time = Time_to_String(TimeInMin, FLIGHTTIME_TYP.HourMinute);
        else if (FlightTimeTyp == FLIGHTTIME_TYP.Hoobs)
            Time = Time_To_Hobbs(TimeInMin);

        return Time;
    }

    /**
     * Formats the time in minutes with the given flight time type (Hobbs or HourMinute)
     */
    public static String getFlightTime(String TimeInMin, FLIGHTTIME_TYP FlightTimeTyp)
    {
        // The minute count is parsed from text with 0 as ParseLong's default before formatting.
        long TimeInMin_ = Tools.ParseLong(TimeInMin, 0);
        return getFlightTime(TimeInMin_, FlightTimeTyp);
    }

    /**
     * Formats the time in minutes with the global flight time setting
     */
    public static String getFlightTime(long TimeInMin)
    {
        String Time = "";
        // Reads the global setting on each call; a value other than the two known types gives an
        // empty string.
        if (Setting.Options.FlighTimeIndication == FLIGHTTIME_TYP.HourMinute)
        {
            Time = Time_to_String(TimeInMin, Setting.Options.FlighTimeIndication);
        }
        else  if (Setting.Options.FlighTimeIndication == FLIGHTTIME_TYP.Hoobs)
        {
            Time = Time_To_Hobbs(TimeInMin);
        }

        return Time;
    }

    /**
     * Parses minutes from text with 0 as ParseLong's default, then formats them with the global
     * setting.
     */
    public static String getFlightTime(String TimeInMin)
    {
        long TimeInMin_ = Tools.ParseLong(TimeInMin, 0);

        return getFlightTime(TimeInMin_);
    }

    /**
     * Umwandeln von Hobbs (Float) in Long
     */
    public static long Hobbs_to_long(String Hobbs) {
        long Result = 0;
        float r = Tools.ParseFloat(Hobbs, -1);

        // -1 is ParseFloat's default here and is treated as failure, so text that parses to
        // exactly -1 also gives 0 minutes.
        if (r != -1)
            Result = Hobbs_to_long(r);

        return Result;
    }


    /**
     * Umwandeln von Long in Hobbs
     */
    public static String Time_To_Hobbs(long TimeInMinutes) {
        String Result = "";
        // Divides minutes by 60 and hands the decimal hours to Tools.Zahl_kuerzen with 1; for
        // example 90 minutes passes 1.5.
        Result = Tools.Zahl_kuerzen((double)TimeInMinutes / 60, 1);

        return Result;
    }

    /**
     * Umwandeln von DOUBLE in LONG    64.5 Hobbs
     */
    public static long FloatTime_to_long(double FloatNum) {
        long Result = 0;

        // The whole and fractional hours are each scaled by 60 and summed, which equals FloatNum
        // times 60 truncated: 64.5 gives 3840 + 30 = 3870 minutes.
        Result = (long) ((FloatNum - Math.floor(FloatNum)) * 60 + Math.floor(FloatNum) * 60);

        return Result;
    }

    /**
     * Addieren von Flugzeiten, Rechnet die Zeiten + Minutes  auseinander
     */
    public static String Flugzeiten_addieren(String Flugzeit1, String Flugzeit2) {
        String Result = "";

        // Both durations are read and written in the global format. In HourMinute mode "1:30" plus
        // "0:45" gives 90 + 45 = 135 minutes, formatted as 2 hours and 15 minutes; empty text or
        // text without exactly one colon counts as 0.
        long FZ1_lon = Time_to_long(Flugzeit1, Setting.Options.FlighTimeIndication);
        long FZ2_lon = Time_to_long(Flugzeit2, Setting.Options.FlighTimeIndication);
        Result = Time_to_String(FZ2_lon + FZ1_lon, Setting.Options.FlighTimeIndication);

        return Result;
    }


    /**
     * Same sum as Flugzeiten_addieren, returned as minutes instead of formatted text.
     */
    public static long Flugzeiten_addieren_to_long(String Flugzeit1, String Flugzeit2) {

        long FZ1_lon = Time_to_long(Flugzeit1, Setting.Options.FlighTimeIndication);
        long FZ2_lon = Time_to_long(Flugzeit2, Setting.Options.FlighTimeIndication);
        return FZ2_lon + FZ1_lon;
    }

    /**
     * Subtrahieren von Flugzeiten,  Rechnet die Zeiten - Minutes auseinander
     */
    public static String Flugzeiten_subtrahieren(String Flugzeit1, String Flugzeit2) {
        String Result = "";

        // Subtracts the second duration from the first in minutes: "2:15" minus "0:45" gives 135 -
        // 45 = 90 minutes, formatted as 1:30 in HourMinute mode.
        long FZ1_lon = Time_to_long(Flugzeit1, Setting.Options.FlighTimeIndication);
        long FZ2_lon = Time_to_long(Flugzeit2, Setting.Options.FlighTimeIndication);
        Result = Time_to_String(FZ1_lon - FZ2_lon, Setting.Options.FlighTimeIndication);

        return Result;
    }

    /**
     * Minute difference of two durations in the global format; negative when the second is larger.
     */
    public static long Flugzeiten_subtrahieren_to_long(String Flugzeit1, String Flugzeit2) {
        long FZ1_lon = Time_to_long(Flugzeit1, Setting.Options.FlighTimeIndication);
        long FZ2_lon = Time_to_long(Flugzeit2, Setting.Options.FlighTimeIndication);
        return FZ1_lon - FZ2_lon;
    }

    /**
     * Strips colons so "09:30" and "0930" both reach the four-character check in
     * Flugzeit_berechnen; null becomes an empty string, which then fails that check.
     */
    private static String Zeit_berechnen_Doppelpunk_loeschen(String Uhrzeit) {
        String Result = "";

        if (Uhrzeit == null)
            return Result;

        if (Uhrzeit.contains(":"))
            Result = Uhrzeit.replace(":", "");
        else
            Result = Uhrzeit;

        return Result;
    }

    /***
     * Doppelpunkt einfügen
     */
    public static String Doppelpunkt_einfuegen(String HHMM) {
        String Result = HHMM;
        // Only four-character input is split two plus two, "0930" becoming "09:30"; null and other
        // lengths pass through unchanged.
        if (HHMM != null && HHMM.length() == 4) {
            Result = "";
            String h = HHMM.substring(0, 2);
            String m = HHMM.substring(2);
            Result = h + ":" + m;
        } else {
            Result = HHMM;
        }
        return Result;
    }

    /**
     * Flugzeit berechnen from Start/Ende, wird im globalen Format zurückgegeben
     */
    public static String Flugzeit_berechnen(String Start, String Ende) {
        String Result = "";

        // Dispatches on the global flight-time setting; any other value gives an empty string.
        if (Setting.Options.FlighTimeIndication == FLIGHTTIME_TYP.HourMinute) {
            Result = Flugzeit_berechnen(Start, Ende, FLIGHTTIME_TYP.HourMinute);
        } else if (Setting.Options.FlighTimeIndication == FLIGHTTIME_TYP.Hoobs) {
            Result = Flugzeit_berechnen(Start, Ende, FLIGHTTIME_TYP.Hoobs);
        } else
            Result = "";

        return Result;
    }

    /**
     * Computes the span between two clock times given as hhmm or hh:mm. Both must be exactly four
     * characters once colons are removed, otherwise the result is empty. Both times share one
     * calendar day; when the end is earlier the end moves one day later, treating the flight as
     * crossing midnight. Equal times give a span of zero, not 24 hours. Example: 22:30 to 01:15
     * spans 165 minutes.
     */
    public static String Flugzeit_berechnen(String Start, String Ende, FLIGHTTIME_TYP typ) {
        String Result = "";

        if (Start == null || Ende == null)
            return Result;

        Start = Zeit_berechnen_Doppelpunk_loeschen(Start);
        Ende = Zeit_berechnen_Doppelpunk_loeschen(Ende);

        if (Start.length() == 4 && Ende.length() == 4) {
            String Tmp = "";

            Tmp = Start.substring(0, 2);
            int STD_Start = Tools.ParseInt(Tmp, 0);

            Tmp = Start.substring(2);
            int Min_Start = Tools.ParseInt(Tmp, 0);


            Tmp = Ende.substring(0, 2);
            int STD_Ende = Tools.ParseInt(Tmp, 0);

            Tmp = Ende.substring(2);
            int Min_Ende = Tools.ParseInt(Tmp, 0);

            // Both calendars receive the same fixed date through set, so only the clock times
            // affect the difference.
            Calendar s = Tools.getCalendarOnlyDay();
            s.set(1900, 1, 1, STD_Start, Min_Start);

            Calendar e = Tools.getCalendarOnlyDay();
            e.set(1900, 1, 1, STD_Ende, Min_Ende);

            //Nachtflug ?
            if (STD_Ende < STD_Start || (STD_Ende == STD_Start && Min_Ende < Min_Start))
                e.add(Calendar.DATE, 1);

            long timeInMillis = s.getTimeInMillis();
            long timeInMillis2 = e.getTimeInMillis();
            long diff = (timeInMillis2 - timeInMillis);
            // Whole hours and leftover minutes from the millisecond difference: 165 minutes is
            // 9,900,000 ms, giving 2 hours and 45 minutes.
            int Std = (int) (diff) / 60000 / 60;
            int Min = (int) (diff - (Std * 60000 * 60)) / 60000;
            Result = String.valueOf(Std) + ":" + Tools.Zahl_kuerzen(Min, 2);

            // The h:mm text is the HourMinute result; for Hobbs it is parsed back to minutes by
            // Time_parsen and reformatted as decimal hours.
            if (typ == FLIGHTTIME_TYP.HourMinute)
                return Result;
            else if (typ == FLIGHTTIME_TYP.Hoobs)
                return Time_To_Hobbs(Time_parsen(Result));
        }
        return "";
    }

    /**
     * Flugzeit berechnen from Start/Ende (long in Minuten), wird als String (nicht Long) angegeben
     */
    public static String Flugzeit_berechnen(long Start, long Ende)
    {
        String Result = "";

        // Dispatches on the global flight-time setting; any other value gives an empty string.
        if (Setting.Options.FlighTimeIndication == FLIGHTTIME_TYP.HourMinute) {
            Result = Flugzeit_berechnen(Start, Ende, FLIGHTTIME_TYP.HourMinute);
        } else if (Setting.Options.FlighTimeIndication == FLIGHTTIME_TYP.Hoobs) {
            Result = Flugzeit_berechnen(Start, Ende, FLIGHTTIME_TYP.Hoobs);
        } else
            Result = "";

        return Result;
    }

    /**
     * Start and Ende are minutes after midnight, rendered as "HHMM" clock times before the
     * difference is computed; typ only sets the format of the result.
     */
    public static String Flugzeit_berechnen(long Start, long Ende, FLIGHTTIME_TYP typ)
    {
        // Minutes after midnight become hour and minute fields of width 2, so 570 becomes 0930;
        // values under 1440 keep the four-character form the string overload requires.
        return Flugzeit_berechnen(Tools.Zahl_kuerzen((int) (Start / 60), 2) + Tools.Zahl_kuerzen((int) (Start % 60), 2),
                Tools.Zahl_kuerzen((int) (Ende / 60), 2) + Tools.Zahl_kuerzen((int) (Ende % 60), 2), typ);
    }

    /**
     * Berechnet die Flugzeit >> von StartZeit und EndeZeit  (::Liefert Long zurück)
     */
    public static long Flugzeit_berechnen_to_long(String Start, String Ende) {
        long Result = 0;

        // Dispatches on the global setting and returns the span in minutes; any other setting
        // value gives 0.
        if (Setting.Options.FlighTimeIndication == FLIGHTTIME_TYP.HourMinute) {
            Result = Flugzeit_berechnen_to_long(Start, Ende, FLIGHTTIME_TYP.HourMinute);
        } else if (Setting.Options.FlighTimeIndication == FLIGHTTIME_TYP.Hoobs) {
            Result = Flugzeit_berechnen_to_long(Start, Ende, FLIGHTTIME_TYP.Hoobs);
        } else
            Result = 0;

        return Result;
    }

    /**
     * Formats the span with typ and parses that text back with the same typ; an empty span, as
     * from input that fails the four-character check, gives 0.
     */
    public static long Flugzeit_berechnen_to_long(String Start, String Ende, FLIGHTTIME_TYP typ)
    {
        long Result = 0;
        String Zeit = Flugzeit_berechnen(Start, Ende, typ);
        if (Zeit != null && Zeit.length() > 0)
            Result = Time_to_long(Zeit, typ);

        return Result;
    }

    /**
     * Picks the parser from the text: a colon means h:mm, a dot means decimal hours, and anything
     * else is tried as h:mm, where the missing colon yields 0. A comma decimal such as "1,5"
     * therefore gives 0 here, although Time_to_long accepts it in Hobbs mode.
     */
    public static long Time_parsen(String Zeit)
    {
        long Result = 0;

        if (Zeit == null || Zeit.length() == 0)
            return Result;

        if (Zeit.contains(":"))
            Result = Time_to_long(Zeit, FLIGHTTIME_TYP.HourMinute);
        else if (Zeit.contains("."))
            Result = Time_to_long(Zeit, FLIGHTTIME_TYP.Hoobs);
        else
            Result = Time_to_long(Zeit, FLIGHTTIME_TYP.HourMinute);


        return Result;
    }


    /**
     * Parses a duration with the global flight-time setting.
     */
    public static long Time_to_long(String Zeit) {
        return Time_to_long(Zeit, Setting.Options.FlighTimeIndication);
    }

    /**
     * Same detection as Time_parsen but without its fallback: text with neither colon nor dot
     * gives 0, and text with both takes the Hobbs reading because that check runs last. Minutes
     * are then scaled to milliseconds, so 1:30 gives 5,400,000.
     */
    public static long Time_parsen_to_milli(String Zeit)
    {
        long Result = 0;

        if (Zeit == null || Zeit.length() == 0)
            return Result;

        if (Zeit.contains(":"))
            Result = Time_to_long(Zeit, FLIGHTTIME_TYP.HourMinute);
        if (Zeit.contains("."))
            Result = Time_to_long(Zeit, FLIGHTTIME_TYP.Hoobs);

        Result = Result * 60 * 1000;
        return Result;
    }

    /**
     * Minutes read in the global format, times 60,000; "1.5" in Hobbs mode gives 90 minutes, which
     * is 5,400,000 ms.
     */
    public static long Time_to_milli(String Zeit) {

        long Result = Time_to_long(Zeit, Setting.Options.FlighTimeIndication);

        Result = Result * 60 * 1000;
        return Result;

    }

    /**
     * Wandelt die Flugzeit in LONG, anhand der ZeitTypkennung um
     * @param Zeit           z.b. 01:45   oder  97.5
     * @param ztyp           Ermittelt anhand der Typkennung
     */
    public static long Time_to_long(String Zeit, FLIGHTTIME_TYP ztyp) {
        // HourMinute needs exactly one colon with text on both sides, else 0; "1:" gives 0 because
        // split drops the trailing empty part. A single minute digit is a tens digit, so "1:5"
        // gives 60 + 50 = 110. Hobbs accepts a comma as the decimal separator and truncates after
        // multiplying by 60: "97,5" gives 5850. A null type returns 0.
        if (Zeit == null || Zeit.length() == 0)
            return 0;

        long Result = 0;

        if (ztyp == FLIGHTTIME_TYP.HourMinute) {
            String[] Tmp = Zeit.split(":");

            if (Tmp.length != 2) {
                return 0;
            }

            int s = Tools.ParseInt(Tmp[0], 0) * 60;

            String min_ = Tmp[1];
            if (min_.length() == 1)
                min_ = min_ + "0";

            int m = Tools.ParseInt(min_, 0);
            Result = s + m;
        } else if (ztyp == FLIGHTTIME_TYP.Hoobs) {
            Zeit = Zeit.replace(",", ".");
            Result = (long) ((Tools.ParseFloat(Zeit, 0) * 60));
        }

        return Result;
    }

    /**
     * Wandelt die Zeit in Minuten anhand der Typkennung in einen String um
     */
    public static String Time_to_String(long Zeit, FLIGHTTIME_TYP ztyp) {
        String Result = "";

        // HourMinute floors the hours so the remainder is the minute part: 125 gives hours 2 and
        // minutes 5, the minutes passed to Zahl_kuerzen with width 2. Hoobs passes minutes divided
        // by 60 with one decimal place. A null type returns an empty string.
        if (ztyp == FLIGHTTIME_TYP.HourMinute)
        {
            double h = Math.floor(Zeit / 60F);
            int hi = (int) h;
            double m = ((double) Zeit - (60D * h));
            Result = String.valueOf(hi) + ":" + Tools.Zahl_kuerzen((int) m, 2);
        } else
            Result = "";

        if (ztyp == FLIGHTTIME_TYP.Hoobs) {
            Result = Tools.Zahl_kuerzen((float) Zeit / 60, 1);
        }

        return Result;
    }

    /**
     * Parses a minute count from text with 0 as ParseLong's default before formatting.
     */
    public static String Time_to_String(String Zeit, Tool.FLIGHTTIME_TYP FlightTimeTyp)
    {
        long _Zeit = Tools.ParseLong(Zeit,0);
        return Time_to_String(_Zeit, FlightTimeTyp);
    }


    /**
     * Converts a stored clock time between display forms without validating it. For HH_MM, text
     * without a colon gets one after two characters ("0930" becomes "09:30"), and text shorter
     * than two characters becomes empty because substring throws. For HHMM every colon is removed.
     * A null type returns the text as given.
     */
    public static String Zeit_Indication(String Zeit, TIME_TYP ms) {
        String Result = "";

        if (Zeit == null || Zeit.length() == 0)
            return Result;

        if (ms == TIME_TYP.HH_MM) {
            if (Zeit.contains(":")) {
                Result = Zeit;
            } else {
                try {
                    String stunde = Zeit.substring(0, 2);
                    String min = Zeit.substring(2);
                    Zeit = stunde + ":" + min;
                } catch (Exception e) {
                    Zeit = "";
                }

                Result = Zeit;
            }
        } else {
            if (ms == TIME_TYP.HHMM) {
                try {
                    if (Zeit.contains(":")) {
                        Zeit = Zeit.replace(":", "");
                    }
                } catch (Exception e) {
                }
            }

            Result = Zeit;
        }

        return Result;
    }

    /**
     * Case-insensitive lookup in mMonthName returning 1 to 12, or 0 when no English month name
     * matches. Name must not be null.
     */
    public static int Month_To_int(String Name) {

        String Name_ = Name.toUpperCase(GetLocale());

        int r = 0;
        if (Tools.isNotLengthOrNulll(mMonthName))
            for (int x = 0; x < mMonthName.length; x++)
                if (mMonthName[x].toUpperCase(GetLocale()).equals(Name_))
                    return x + 1;

        return r;
    }


    /**
     * MonthNumber is zero-based like Calendar.MONTH: 0 to 11 index the Month string array
     * directly, and any other number gives an empty string.
     */
    public static String Month_Name(Context Ctx, int MonthNumber) {
        String[] _Names = Ctx.getResources().getStringArray(europe.de.ftdevelop.aviation.logbook.R.array.Month);

        String Result = "";

        switch (MonthNumber) {
            case 0:
                Result = _Names[0];
                break;
            case 1:
                Result = _Names[1];
                break;
            case 2:
                Result = _Names[2];
                break;
            case 3:
                Result = _Names[3];
                break;
            case 4:
                Result = _Names[4];
                break;
            case 5:
                Result = _Names[5];
                break;
            case 6:
                Result = _Names[6];
                break;
            case 7:
                Result = _Names[7];
                break;
            case 8:
                Result = _Names[8];
                break;
            case 9:
                Result = _Names[9];
                break;
            case 10:
                Result = _Names[10];
                break;
            case 11:
                Result = _Names[11];
                break;
        }

        return Result;
    }

    /**
     * DayInWeekNumber is used as the array index itself for 1 to 7, matching Calendar.DAY_OF_WEEK,
     * so entry 0 of the WeekDay array is never read; other numbers give an empty string.
     */
    public static String Weekday_Name(Context Ctx, int DayInWeekNumber) {
        String Result = "";
        String[] _WeekDayName = Ctx.getResources().getStringArray(R.array.WeekDay);

        if (DayInWeekNumber > 0 && DayInWeekNumber <= 7)
        {
            Result = _WeekDayName[DayInWeekNumber];
        }

        return Result;
    }

    /**
     * Same indexing as Weekday_Name, applied to the WeekDayAbbr array.
     */
    public static String WeekdayAbbr_Name(Context Ctx, int DayInWeekNumber) {
        String Result = "";
        String[] _WeekDayName = Ctx.getResources().getStringArray(R.array.WeekDayAbbr);

        if (DayInWeekNumber > 0 && DayInWeekNumber <= 7)
        {
            Result = _WeekDayName[DayInWeekNumber];
        }

        return Result;
    }


    /**
     * Removes spaces, then parses with the given pattern in GetLocale's locale. Any failure,
     * including a null Date, is logged and returns 0, which Datum_parsen treats as not parsed.
     * SimpleDateFormat is lenient by default, so out-of-range fields roll over rather than fail.
     */
    private static long ParseDateTry(String Date, String Format)
    {
        long Result = 0;
        try {
            Date = Date.replace(" ", "");
            SimpleDateFormat dt = new SimpleDateFormat(Format,  GetLocale());
            Date d = dt.parse(Date);
            Result = d.getTime();
        } catch (Exception ex)
        {
            Tools.log(ex.getMessage());
        }

        return Result;
    }

    /**
     * Parst ein Datum in verschiedenen Formaten
     */
    public static Calendar Datum_parsen(String Eingabe) {
        // Null or empty input returns the current moment, including its time of day.
        if(Eingabe == null || Eingabe.length() == 0)
            return Calendar.getInstance();

        Calendar Result = Tools.getCalendarOnlyDay();

        // Text with letters is tried first against month-name patterns after dots and dashes
        // become spaces, which ParseDateTry then removes: "11-May-2011" is parsed as "11May2011"
        // with ddMMMyyyy. The four patterns are tried in order until one gives a positive time.
        if (Tools.StringContainsLetters(Eingabe))
        {

            try {
                String Eingabe_ = Eingabe.replace(".", " ");
                Eingabe_ = Eingabe_.replace("-", " ");

                long time;
                Calendar c = null;

                time = ParseDateTry(Eingabe_,"ddMMMyyyy");

                if (time <= 0)
                    time = ParseDateTry(Eingabe_, "ddMMMyy");

                if (time <= 0)
                    time = ParseDateTry(Eingabe_, "MMddyyyy");

                if (time <= 0)
                    time = ParseDateTry(Eingabe_, "MMddyy");

                // When no pattern matched, time is 0 and this calendar is returned only if its
                // time is positive, so parsing falls through to the separator branches below.
                c = Tools.getCalendarOnlyDay(time);

                if (c.getTimeInMillis() > 0)
                    return c;
            } catch (Exception ex) {}
        }

        //11.5.2011 = DD.MM.yyyy
        if (Eingabe.contains(".") && !Tools.StringContainsLetters(Eingabe))
        {
            // Two-digit years 1 to 60 become 20xx and 61 to 98 become 19xx; other values are used
            // as given. With fewer than three parts the exception is swallowed and the unread
            // fields stay 0.
            int Day=0, Month=0, Year=0;

            try {
              String[] Eingabe_sp = Eingabe.replace(".", "#").split("#");

                Day = Tools.ParseInt(Eingabe_sp[0], 0);
                Month = Tools.ParseInt(Eingabe_sp[1], 0);
                Year = Tools.ParseInt(Eingabe_sp[2], 0);

                if (Year > 0 && Year <= 60)
                    Year = Year + 2000;

                if (Year > 60 && Year < 99)
                    Year = Year + 1900;

            } catch (Exception e) {}

            // Calendar is lenient by default, so a day or month of 0 rolls back into the previous
            // month or year instead of failing; month 0 becomes December of the year before.
            Result.set(Year, Month - 1, Day, 0, 0, 0);
            Result.set(Calendar.MILLISECOND, 0);
            Result.set(Calendar.HOUR, 0);
            Result.set(Calendar.HOUR_OF_DAY, 0);
            Result.set(Calendar.MINUTE, 0);
            Result.set(Calendar.MILLISECOND, 0);
            return Result;
        }

        //DD-MM-YYYY oder YY-MM-DD
        if (Eingabe.contains("-"))
        {
            int Day=0, Month=0, Year=0;

            try {
                String Eingabe_s[] = Eingabe.split("-");
                if(Tools.isNotLengthOrNulll(Eingabe_s)) {
                    // The length of the last part decides the order: four characters mean day
                    // first, otherwise year first. So "11-05-2011" and "2011-05-11" both give 11
                    // May 2011.
                    if (Eingabe_s[2].length() == 4) {
                        Day = Tools.ParseInt(Eingabe_s[0], 0);
                        Month= Tools.ParseInt(Eingabe_s[1], 0);
                        Year = Tools.ParseInt(Eingabe_s[2], 0);
                    }
                    else {
                        Year = Tools.ParseInt(Eingabe_s[0], 0);
                        Month = Tools.ParseInt(Eingabe_s[1], 0);
                        Day = Tools.ParseInt(Eingabe_s[2], 0);
                    }
                }
            }  catch (Exception e) {}

            if ( Year > 0 &&  Year <= 60) {
                 Year = Year + 2000;
            }
             else if ( Year > 60 &&  Year <  99) {
                 Year = Year + 1900;
            }

            Result.set( Year,  Month - 1,  Day, 0, 0, 0);
            Result.set(Calendar.MILLISECOND, 0);
            Result.set(Calendar.HOUR, 0);
            Result.set(Calendar.HOUR_OF_DAY, 0);
            Result.set(Calendar.MINUTE, 0);
            Result.set(Calendar.MILLISECOND, 0);

            return Result;
        }

        // Slash dates are month first: "05/11/2011" gives 11 May 2011, with the same two-digit
        // year expansion as the dot branch.
        if (Eingabe.contains("/"))
        {
            int Day=0, Month=0, Year=0;

            try {
                String[] Eingabe_sp = Eingabe.split("/");

                Day = Tools.ParseInt(Eingabe_sp[1], 0);
                Month = Tools.ParseInt(Eingabe_sp[0], 0);
                Year = Tools.ParseInt(Eingabe_sp[2], 0);

                if (Year > 0 && Year <= 60)
                    Year = Year + 2000;

                if (Year > 60 && Year < 99)
                    Year = Year + 1900;

            } catch (Exception e) {}

           Result.set(Year, Month - 1, Day, 0, 0, 0);
           Result.set(Calendar.MILLISECOND, 0);
           Result.set(Calendar.HOUR, 0);
           Result.set(Calendar.HOUR_OF_DAY, 0);
           Result.set(Calendar.MINUTE, 0);
           Result.set(Calendar.MILLISECOND, 0);

            return Result;
        }

        // Space-separated dates are day, three-letter month from GetShortMonth, and year. Because
        // month names contain letters, such text reaches this branch only when every pattern in
        // the letter branch failed; an unknown month gives 0, which rolls back to December of the
        // year before.
        if (Eingabe.contains(" "))
        {
            int Day= 0, Month= 0, Year= 0;

            try {
                String[] Eingabe_sp = Eingabe.split(" ");

                Day = Tools.ParseInt(Eingabe_sp[0], 0);
                Month = GetShortMonth(Eingabe_sp[1]);
                Year = Tools.ParseInt(Eingabe_sp[2], 0);

                if (Year > 0 && Year <= 60)
                    Year = Year + 2000;

                if (Year > 60 && Year < 99)
                    Year = Year + 1900;

            } catch (Exception e) {}

            Result.set(Year, Month - 1, Day, 0, 0, 0);
            Result.set(Calendar.MILLISECOND, 0);
            Result.set(Calendar.HOUR, 0);
            Result.set(Calendar.HOUR_OF_DAY, 0);
            Result.set(Calendar.MINUTE, 0);
            Result.set(Calendar.MILLISECOND, 0);

            return Result;
        }

        // Text with no dot, dash, slash or space that no letter pattern matched yields the current
        // moment.
        return Calendar.getInstance();
    }

    /**
     * Case-insensitive three-letter month abbreviation to 1 to 12, where October and December must
     * be written OKT and DEZ; anything else, OCT included, gives 0. S must not be null.
     */
    private static int GetShortMonth(String S) {
        int Result = 0;

        Result = S.toUpperCase(GetLocale()).equals("JAN") ? 1 : Result;
        Result = S.toUpperCase(GetLocale()).equals("FEB") ? 2 : Result;
        Result = S.toUpperCase(GetLocale()).equals("MAR") ? 3 : Result;
        Result = S.toUpperCase(GetLocale()).equals("APR") ? 4 : Result;
        Result = S.toUpperCase(GetLocale()).equals("MAY") ? 5 : Result;
        Result = S.toUpperCase(GetLocale()).equals("JUN") ? 6 : Result;
        Result = S.toUpperCase(GetLocale()).equals("JUL") ? 7 : Result;
        Result = S.toUpperCase(GetLocale()).equals("AUG") ? 8 : Result;
        Result = S.toUpperCase(GetLocale()).equals("SEP") ? 9 : Result;
        Result = S.toUpperCase(GetLocale()).equals("OKT") ? 10 : Result;
        Result = S.toUpperCase(GetLocale()).equals("NOV") ? 11 : Result;
        Result = S.toUpperCase(GetLocale()).equals("DEZ") ? 12 : Result;

        return Result;
    }

    /***
     * Rückgabe ist ein StringArray
     * RESULT[0]  = Day
     * RESULT[1]  = Month
     * RESULT[2]  = Year
     * RESULT[3]  = Monatsname
     * RESULT[4]  = Wochentagsname
     * RESULT[5]  = Zeit in Millisekunden (nur bei dd.MM.yyyy)
     */
    public static String[] Datum_to_array(Context Ctx, String Datum)
    {
        String[] Eingabe_sp;
        int Day=0, Month=0, Year=0;
        Calendar c = Calendar.getInstance();

        // The separator fixes the order: dots are day.month.year, dashes year-month-day and
        // slashes month/day/year. Only the dot form returns a sixth element with the milliseconds;
        // the other forms return five, and text with none of these separators returns null. Datum
        // must not be null.
        if (Datum.contains("."))
        {
            try {
                Eingabe_sp = Datum.replace(".", "#").split("#");

                Day = Tools.ParseInt(Eingabe_sp[0], 0);
                Month = Tools.ParseInt(Eingabe_sp[1], 0);
                Year = Tools.ParseInt(Eingabe_sp[2], 0);
            } catch (Exception e) {}

            // The calendar built from the parts supplies both names, Month_Name getting the
            // zero-based month and Weekday_Name the 1 to 7 day of week. Years are used as given,
            // without two-digit expansion.
            c.set(Year, Month - 1, Day, 0, 0, 0);
            c.set(Calendar.MILLISECOND, 0);
            c.set(Calendar.HOUR, 0);

            return  new String[] {String.valueOf(Day), String.valueOf(Month), String.valueOf(Year),  Month_Name(Ctx, c.get(Calendar.MONTH)), Weekday_Name(Ctx, c.get(Calendar.DAY_OF_WEEK)), String.valueOf(c.getTimeInMillis() )};
        }
        else if (Datum.contains("-"))
        {
            try {
                Eingabe_sp = Datum.split("-");

                Day = Tools.ParseInt(Eingabe_sp[2], 0);
                Month = Tools.ParseInt(Eingabe_sp[1], 0);
                Year = Tools.ParseInt(Eingabe_sp[0], 0);
            } catch (Exception e) {}

            c.set(Year, Month - 1, Day, 0, 0, 0);
            c.set(Calendar.MILLISECOND, 0);
            c.set(Calendar.HOUR, 0);

            return  new String[] {String.valueOf(Day), String.valueOf(Month), String.valueOf(Year),  Month_Name(Ctx, c.get(Calendar.MONTH)), Weekday_Name(Ctx, c.get(Calendar.DAY_OF_WEEK))};
        }
        else if (Datum.contains("/"))
        {
            try {
                Eingabe_sp = Datum.split("/");

                Day = Tools.ParseInt(Eingabe_sp[1], 0);
                Month = Tools.ParseInt(Eingabe_sp[0], 0);
                Year = Tools.ParseInt(Eingabe_sp[2], 0);
            } catch (Exception e) {}

            c.set(Year, Month - 1, Day, 0, 0, 0);
            c.set(Calendar.MILLISECOND, 0);
            c.set(Calendar.HOUR, 0);

            return  new String[] {String.valueOf(Day), String.valueOf(Month), String.valueOf(Year),  Month_Name(Ctx, c.get(Calendar.MONTH)), Weekday_Name(Ctx, c.get(Calendar.DAY_OF_WEEK))};
        }

        return null;
    }

    /***
     * @param Month   Month   (November = 10)
     */
    public static String get_Date(int Year, int Month, int Day, DATE_TYP type, boolean Departure) {
        // Month is zero-based as in Calendar; the date is formatted through Date_from_long with
        // Departure passed through.
        Calendar c2 = Calendar.getInstance();
        c2.set(Year, Month, Day, 0, 0, 0);

        c2.set(Calendar.HOUR, 0);
        c2.set(Calendar.MINUTE, 0);
        c2.set(Calendar.MILLISECOND, 0);

        return Date_from_long(c2.getTimeInMillis(), type, Departure);
    }

    /**
     * Clears the time fields on the caller's own Calendar, so the object passed in is changed
     * before it is formatted.
     */
    public static String get_Date(Calendar Obj, DATE_TYP type, boolean Departure) {
        Obj.set(Calendar.HOUR_OF_DAY, 0);
        Obj.set(Calendar.HOUR, 0);
        Obj.set(Calendar.MINUTE, 0);
        Obj.set(Calendar.SECOND, 0);
        Obj.set(Calendar.MILLISECOND, 0);
        return Date_from_long(Obj.getTimeInMillis(), type, Departure);
    }

    /**
     * Builds the date from separate day, month and year values read from the cursor, using the
     * departure or destination set according to Departure. The month value is a name that
     * Month_To_int turns into a number, so an unrecognised name gives month 0. European gives
     * day.month.year, American month/day/year and Minus year-month-day.
     */
    public static String Date_from_Cursor(Cursor c, DATE_TYP type, boolean Departure) {
        String res_ = "";

        if (type == DATE_TYP.European) {
            if (Departure) {
                res_ = Tools.Zahl_kuerzen(DB_Tool.getInt(c,DB.PP_DAY_DEP), 2) + "." + Tools.Zahl_kuerzen(Month_To_int(DB_Tool.getString(c, DB.PP_MONTH_DEP)), 2) + "." + Tools.Zahl_kuerzen(DB_Tool.getInt(c, DB.PP_YEAR_DEP), 4);
            } else {
                res_ = Tools.Zahl_kuerzen(DB_Tool.getInt(c, DB.PP_DAY_DEST), 2) + "." + Tools.Zahl_kuerzen(Month_To_int(DB_Tool.getString(c, DB.PP_MONTH_DEST)), 2) + "." + Tools.Zahl_kuerzen(DB_Tool.getInt(c, DB.PP_YEAR_DEST), 4);
            }
        }

        if (type == DATE_TYP.American) {
            if (Departure) {
                res_ = Tools.Zahl_kuerzen(Month_To_int(DB_Tool.getString(c, DB.PP_MONTH_DEP)), 2) + "/" + Tools.Zahl_kuerzen(DB_Tool.getInt(c, DB.PP_DAY_DEP), 2) + "/" + Tools.Zahl_kuerzen(DB_Tool.getInt(c, DB.PP_YEAR_DEP), 4);
            } else {
                res_ = Tools.Zahl_kuerzen(Month_To_int(DB_Tool.getString(c, DB.PP_MONTH_DEST)), 2) + "/" + Tools.Zahl_kuerzen(DB_Tool.getInt(c, DB.PP_DAY_DEST), 2) + "/" + Tools.Zahl_kuerzen(DB_Tool.getInt(c, DB.PP_YEAR_DEST), 4);
            }
        }

        if (type == DATE_TYP.Minus)    {
            if (Departure) {
                res_ = Tools.Zahl_kuerzen(DB_Tool.getInt(c, DB.PP_YEAR_DEP), 4) + "-" + Tools.Zahl_kuerzen(Month_To_int(DB_Tool.getString(c, DB.PP_MONTH_DEP)), 2) + "-" + Tools.Zahl_kuerzen(DB_Tool.getInt(c, DB.PP_DAY_DEP), 2);
            }
            else {
                res_ = Tools.Zahl_kuerzen(DB_Tool.getInt(c, DB.PP_YEAR_DEST), 4) + "-" + Tools.Zahl_kuerzen(Month_To_int(DB_Tool.getString(c, DB.PP_MONTH_DEST)), 2) + "-" + Tools.Zahl_kuerzen(DB_Tool.getInt(c, DB.PP_DAY_DEST), 2);
            }
        }

        // An empty result, or one containing 0000, is rebuilt from the stored millisecond value
        // read from the cursor through Date_from_long_, whose American and Minus forms pass width
        // 0 for month and day.
        if (Tools.isLengthOrNulll(res_) || res_.contains("0000"))
        {
            if (Departure)
               res_ = Date_from_long_(DB_Tool.getLong(c, DB.DATE_DEP), type);
            else
               res_ = Date_from_long_(DB_Tool.getLong(c, DB.DATE_ARR), type);
        }

        return res_;
    }

    /**
     * Rückgabe von Datum aus Long mit Format (m/d/yyyy), (dd.mm.yyyy) oder (yyyy-m-d)
     */
    public static String Date_from_long(long Zeit, DATE_TYP type, boolean Departure) {
        String Result = "";

        // A timestamp of 0 gives an empty string; a null type also gives an empty string. The
        // timestamp is read in the default time zone through Calendar.getInstance, and the
        // European form pads day and month to width 2 and writes the full year.
        if (Zeit == 0) {
            return Result;
        }

        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(Zeit);

            if (type == DATE_TYP.European) {
                Result = Tools.Zahl_kuerzen(c2.get(Calendar.DAY_OF_MONTH),2) + "." + Tools.Zahl_kuerzen(c2.get(Calendar.MONTH) + 1,2) + "." +  c2.get(Calendar.YEAR);
            }
            else if (type == DATE_TYP.American)
                Result = Tools.Zahl_kuerzen(c2.get(Calendar.MONTH) + 1,0) + "/" +  Tools.Zahl_kuerzen(c2.get(Calendar.DAY_OF_MONTH),0) +"/" + c2.get(Calendar.YEAR);
            else if (type == DATE_TYP.Minus)
            Result = c2.get(Calendar.YEAR) + "-" + Tools.Zahl_kuerzen(c2.get(Calendar.MONTH) + 1,0) + "-" +  Tools.Zahl_kuerzen(c2.get(Calendar.DAY_OF_MONTH),0);

        return Result;
    }

    public static String Date_from_long_(long Zeit, DATE_TYP type) {
        return Date_from_long(Zeit, type, false);
    }

    /**
     * Errechnet wieviel Tage das in Millisekunden sind
     */
    public static String getDays(long millisek) {
        // Divides by the milliseconds in a day, 86,400,000, and floors the quotient, so 1.5 days
        // (129,600,000 ms) gives "1".
        float f = (float) (1000 * 60 * 60 * 24);
        float n = millisek / f;
        float Result_ = (float) Math.floor(n);

        return String.valueOf((int) Result_);
    }

    // liefert entsprechendes Datumsformat
    public static String getDate(long zeit, DATE_TYP land) {
        // European uses HH, a 24-hour clock, while American and Minus use hh, a 12-hour clock,
        // with no AM/PM field in the pattern; American separates the date parts with dots. A null
        // land leaves the pattern empty, which formats to an empty string.
        String format = "";
        Date date = new Date();
        if (land == DATE_TYP.European) {
            format = "dd.MM.yy - HH:mm";
        }

        if (land == DATE_TYP.American) {
            format = "MM.dd.yy - hh:mm";
        }

        if (land == DATE_TYP.Minus) {
            format = "MM-dd-yy - hh:mm";
        }
        date.setTime(zeit);

        String localTime = new SimpleDateFormat(format, Tool.GetLocale()).format(zeit);
        return localTime;
    }


    /**
     * Decimal hours to minutes, truncated toward zero by the cast: 1.5 gives 90 and 2.25 gives
     * 135.
     */
    public static long Hobbs_to_long(float Hobbs) {
        return (long) (Hobbs * 60);
    }

}
