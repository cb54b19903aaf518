/*
 * Static helpers with no shared state: checks on strings, arrays and lists that accept null,
 * number parsing with a fallback default, number and date formatting, midnight truncation, Intent
 * extras with defaults, and small UI, message and log helpers. The date helpers share one step
 * that resets a Calendar to midnight in its own time zone, and the day difference builds on it.
 * Parsers and Intent readers return the caller's default when a value is missing or cannot be
 * parsed.
 */
package europe.de.ftdevelop.toolbox;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Allgemeine Hilfsfunktionen: Text-Pruefungen, Parsen mit Default, Datum, Intents und kleine UI-Helfer.
 */
public class Tools {

    private static final String TAG = "Tools";

    /** Formate fuer Dateinamen; Punkte und Leerzeichen werden von den Aufrufern ersetzt. */
    public enum DateFormatTyp {
        /**
         * Each pattern gives two-digit year, month and day separated by dots, then a space and
         * hour and minute (and seconds) with no separator.
         */
        YYMMDDHHMM("yy.MM.dd HHmm"), YYMMDDHHMMSS("yy.MM.dd HHmmss");

        /**
         * Read by getDateAsString(Context, long, DateFormatTyp), which formats with it in the
         * context's locale.
         */
        private final String mPattern;

        DateFormatTyp(String aPattern) {
            mPattern = aPattern;
        }
    }

    //________________________________________________________________________________________
    // Text und Arrays

    public static boolean isLengthOrNulll(String aText) {
        // Null and "" both count as empty; a string of spaces does not.
        return aText == null || aText.length() == 0;
    }

    public static boolean isLengthOrNulll(String[] aArray) {
        return aArray == null || aArray.length == 0;
    }

    public static boolean isLengthOrNulll(ArrayList<String> aListe) {
        return aListe == null || aListe.size() == 0;
    }

    public static boolean isNotLengthOrNulll(String aText) {
        return !isLengthOrNulll(aText);
    }

    public static boolean isNotLengthOrNulll(String[] aArray) {
        return !isLengthOrNulll(aArray);
    }

    /** true, wenn das Array mehr als aLaenge Elemente hat */
    public static boolean isNotLengthOrNulll(String[] aArray, int aLaenge) {
        // Strictly greater: an array of 3 passes for aLaenge 2 but not for 3, and null fails.
        return aArray != null && aArray.length > aLaenge;
    }

    public static boolean isNotLengthOrNullEqual(String[] aArray, int aLaenge) {
        return aArray != null && aArray.length == aLaenge;
    }

    public static boolean isNotLengthOrNullLarger(String[] aArray, int aLaenge) {
        return aArray != null && aArray.length > aLaenge;
    }

    /** true, wenn der Text genau aLaenge Zeichen hat */
    public static boolean isEqual(String aText, int aLaenge) {
        return aText != null && aText.length() == aLaenge;
    }

    public static boolean StringContainsLetters(String aText) {
        if (aText == null) return false;
        // Character.isLetter also accepts letters of non-Latin scripts; digits, spaces and
        // punctuation alone give false.
        for (int i = 0; i < aText.length(); i++)
            if (Character.isLetter(aText.charAt(i))) return true;
        return false;
    }

    public static boolean in_Liste_vorhanden(ArrayList<String> aListe, String aWert) {
        return aListe != null && aListe.contains(aWert);
    }

    /** Zeilen mit "\n" verbunden */
    public static String ArrayList_to_String(ArrayList<String> aListe) {
        if (aListe == null) return "";
        // An empty list gives "", and ["a", "b"] gives "a\nb" with no trailing newline.
        return String.join("\n", aListe);
    }

    public static Object getArrayValue(String[] aArray, int aIndex) {
        return getArrayValue(aArray, aIndex, "");
    }

    public static Object getArrayValue(String[] aArray, int aIndex, String aDefault) {
        // Out-of-range indexes and null elements give the default instead of throwing; the result
        // is typed Object, so callers cast it.
        if (aArray == null || aIndex < 0 || aIndex >= aArray.length || aArray[aIndex] == null) return aDefault;
        return aArray[aIndex];
    }

    //________________________________________________________________________________________
    // Zahlen

    public static int ParseInt(String aText, int aDefault) {
        try {
            // Any exception, including the one for null text, yields the default; surrounding
            // spaces or a value outside int range such as "3000000000" also fall back.
            return Integer.parseInt(aText);
        } catch (Exception e) {
            return aDefault;
        }
    }

    public static long ParseLong(String aText, long aDefault) {
        try {
            return Long.parseLong(aText);
        } catch (Exception e) {
            return aDefault;
        }
    }

    public static float ParseFloat(String aText, float aDefault) {
        try {
            // Float.parseFloat ignores surrounding whitespace and takes a dot as separator, so
            // "1.5" parses on any device locale while "1,5" gives the default.
            return Float.parseFloat(aText);
        } catch (Exception e) {
            return aDefault;
        }
    }

    /** Ganze Zahl mit fuehrenden Nullen auf aStellen Ziffern: (5, 2) gibt "05" */
    public static String Zahl_kuerzen(int aZahl, int aStellen) {
        // Padding works on the absolute value and the sign is prefixed afterwards, so (-5, 3)
        // gives "-005"; a number longer than aStellen is kept whole.
        String Result = String.valueOf(Math.abs(aZahl));
        while (Result.length() < aStellen) Result = "0" + Result;
        return (aZahl < 0 ? "-" : "") + Result;
    }

    /** Gerundet auf aStellen Nachkommastellen mit Punkt: (1.55, 1) gibt "1.6" */
    public static String Zahl_kuerzen(double aZahl, int aStellen) {
        return String.format(Locale.US, "%." + aStellen + "f", aZahl);
    }

    public static int trunc(float aZahl) {
        // The cast truncates toward zero, so -2.7 gives -2; values beyond int range clamp to
        // Integer.MIN_VALUE or Integer.MAX_VALUE.
        return (int) aZahl;
    }

    //________________________________________________________________________________________
    // Datum

    public static Locale GetLocale(Context aContext) {
        if (aContext == null) return Locale.getDefault();
        // The first entry of the configuration's locale list is the user's preferred locale; a
        // null context falls back to the JVM default.
        return aContext.getResources().getConfiguration().getLocales().get(0);
    }

    /** Formatiert in der lokalen Zeitzone */
    public static String getDateAsString(Context aContext, long aDatum, String aFormat) {
        return getDateAsString(aContext, aDatum, aFormat, GetLocale(aContext));
    }

    public static String getDateAsString(Context aContext, long aDatum, String aFormat, Locale aLocale) {
        return new SimpleDateFormat(aFormat, aLocale).format(new Date(aDatum));
    }

    public static String getDateAsString(Context aContext, String aFormat) {
        return getDateAsString(aContext, System.currentTimeMillis(), aFormat);
    }

    public static String getDateAsString(Context aContext, long aDatum, DateFormatTyp aTyp) {
        return getDateAsString(aContext, aDatum, aTyp.mPattern);
    }

    /** Jetzt als "dd.MM.yyyy" + aTrenner + "HH:mm" */
    public static String getDateAndTimeAsString(Context aContext, String aTrenner) {
        long Jetzt = System.currentTimeMillis();
        // The clock is read once so date and time come from the same instant, even when the call
        // falls right at midnight.
        return getDateAsString(aContext, Jetzt, "dd.MM.yyyy") + aTrenner + getDateAsString(aContext, Jetzt, "HH:mm");
    }

    public static String getMonthAsString(long aDatum, Locale aLocale) {
        return new SimpleDateFormat("MMMM", aLocale).format(new Date(aDatum));
    }

    public static String getDayOfWeekAsString(long aDatum) {
        // Unlike getMonthAsString, the weekday name uses the default locale.
        return new SimpleDateFormat("EEEE", Locale.getDefault()).format(new Date(aDatum));
    }

    /** Calendar.SUNDAY (1) bis Calendar.SATURDAY (7) */
    public static int getDayOfWeekAsInt(long aDatum) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(aDatum);
        // Evaluated in the default time zone, so the same instant can give a different weekday in
        // another zone.
        return c.get(Calendar.DAY_OF_WEEK);
    }

    /** Heute, 00:00:00.000 lokale Zeit */
    public static Calendar getCalendarOnlyDay() {
        return getCalendarOnlyDay(System.currentTimeMillis());
    }

    public static Calendar getCalendarOnlyDay(long aDatum) {
        return OnlyDay(Calendar.getInstance(), aDatum);
    }

    /** Heute, 00:00:00.000 UTC, mit Zeitzone UTC */
    public static Calendar getCalendarOnlyDayUTC() {
        return getCalendarOnlyDayUTC(System.currentTimeMillis());
    }

    public static Calendar getCalendarOnlyDayUTC(long aDatum) {
        // Midnight UTC, so getTimeInMillis is a whole multiple of 86400000 whatever the device
        // zone.
        return OnlyDay(Calendar.getInstance(TimeZone.getTimeZone("UTC")), aDatum);
    }

    private static Calendar OnlyDay(Calendar c, long aDatum) {
        // Changes and returns the Calendar it is given; the day is taken in that Calendar's own
        // time zone before the time fields are zeroed.
        c.setTimeInMillis(aDatum);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /** Kalendertage von aVon bis aBis (lokale Zeit), negativ wenn aBis davor liegt */
    public static long getDate_Difference(Context aContext, long aVon, long aBis) {
        // Both ends are first truncated to local midnight, so 23:50 and 00:10 of the next day are
        // one day apart, not zero.
        long Diff = getCalendarOnlyDay(aBis).getTimeInMillis() - getCalendarOnlyDay(aVon).getTimeInMillis();
        // Rounding instead of plain division absorbs days of 23 or 25 hours at daylight-saving
        // changes: a 23-hour gap is 0.958 days and rounds to 1.
        return Math.round(Diff / 86400000.0);
    }

    //________________________________________________________________________________________
    // Intents

    public static String getIntentString(Intent aIntent, String aName) {
        return getIntentString(aIntent, aName, "");
    }

    public static String getIntentString(Intent aIntent, String aName, String aDefault) {
        // A missing extra and an extra holding null both give the default.
        if (aIntent == null || aIntent.getStringExtra(aName) == null) return aDefault;
        return aIntent.getStringExtra(aName);
    }

    public static boolean getIntentBoolean(Intent aIntent, String aName, boolean aDefault) {
        if (aIntent == null) return aDefault;
        // The default covers both a null Intent and a missing key.
        return aIntent.getBooleanExtra(aName, aDefault);
    }

    public static boolean getIntentBoolean(Context aContext, Intent aIntent, String aName) {
        return getIntentBoolean(aIntent, aName, false);
    }

    public static float getIntentFloat(Intent aIntent, String aName, float aDefault) {
        if (aIntent == null) return aDefault;
        return aIntent.getFloatExtra(aName, aDefault);
    }

    //________________________________________________________________________________________
    // UI

    public static void ExcepToast(Context aContext, String aText) {
        Toast.makeText(aContext, aText, Toast.LENGTH_LONG).show();
    }

    public static void Dialog(Context aContext, String aTitel, String aText) {
        new AlertDialog.Builder(aContext).setTitle(aTitel).setMessage(aText).setPositiveButton("OK", null).show();
    }

    /** Zeigt die Texte (Zeile fuer Zeile) und die Exception in einem Dialog */
    public static void FailureDialog(Context aContext, Exception aException, String... aTexte) {
        String Text = String.join("\n", aTexte);
        // The exception's toString follows after a blank line; with no texts the message starts
        // with that blank line.
        if (aException != null) Text += "\n\n" + aException;
        // The same text goes to the debug log under the tag "FailureDialog" before the dialog is
        // shown.
        log("FailureDialog", Text);
        Dialog(aContext, "Failure", Text);
    }

    public static Message GetMsg(int aArg1) {
        Message msg = new Message();
        msg.arg1 = aArg1;
        return msg;
    }

    public static Message GetMsg(int aArg1, int aArg2) {
        Message msg = GetMsg(aArg1);
        msg.arg2 = aArg2;
        return msg;
    }

    public static Message GetMsg(int aArg1, String aText) {
        Message msg = GetMsg(aArg1);
        msg.obj = aText;
        return msg;
    }

    public static void HideKeyboard(Activity aActivity) {
        View v = aActivity.getCurrentFocus();
        // With no focused view the decor view still supplies a window token, so the keyboard
        // request has a window to act on.
        if (v == null) v = aActivity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) aActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public static float DipToPx(Context aContext, int aDip) {
        // Scales by the display density: 10 dp at a density of 2.0 gives 20 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, aDip, aContext.getResources().getDisplayMetrics());
    }

    /** Startet aKlasse als neue Aufgabe und beendet aActivity */
    public static void restartMainactivity(Context aContext, Activity aActivity, Class<?> aKlasse) {
        Intent intent = new Intent(aContext, aKlasse);
        // CLEAR_TASK only takes effect together with NEW_TASK; together they drop the existing
        // task so aKlasse becomes its only activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The old activity is finished before the start call; aActivity may be null when only the
        // new task is wanted.
        if (aActivity != null) aActivity.finish();
        aContext.startActivity(intent);
    }

    public static boolean isDebuggable(Context aContext) {
        // A null context counts as not debuggable; otherwise the FLAG_DEBUGGABLE bit of the
        // application's flags decides.
        return aContext != null && (aContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** Speichert Farbe, Groesse (sp) und Stil der ersten TextView */
    public static void Save_TextProperty(Context aContext, SharedPreferences aPrefs, TextView[] aViews) {
        // Only the first view is read, so the array needs at least one element.
        TextView tv = aViews[0];
        // getTextSize returns pixels; dividing by scaledDensity gives sp, the unit
        // setTextSize(float) takes in Load_TextProperty: 42 px at 2.625 is 16 sp.
        float sp = tv.getTextSize() / aContext.getResources().getDisplayMetrics().scaledDensity;
        aPrefs.edit().putInt("TextColor", tv.getCurrentTextColor()).putFloat("TextSize", sp)
                .putInt("TextStyle", tv.getTypeface() == null ? Typeface.NORMAL : tv.getTypeface().getStyle()).commit();
    }

    public static void Load_TextProperty(SharedPreferences aPrefs, TextView[] aViews, int aColor, int aSize, int aStyle) {
        for (TextView tv : aViews) {
            // Stored values win; aColor, aSize and aStyle are used only for keys never saved.
            tv.setTextColor(aPrefs.getInt("TextColor", aColor));
            tv.setTextSize(aPrefs.getFloat("TextSize", aSize));
            // Only the style number is restored and mapped to the default family, so a saved
            // monospace or serif typeface comes back in the default family.
            tv.setTypeface(Typeface.defaultFromStyle(aPrefs.getInt("TextStyle", aStyle)));
        }
    }

    public static void SendMail(Context aContext, String aAdresse, String aBetreff, String aText) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // EXTRA_EMAIL takes an array of recipients, here with one address.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{aAdresse});
        intent.putExtra(Intent.EXTRA_SUBJECT, aBetreff);
        intent.putExtra(Intent.EXTRA_TEXT, aText);
        aContext.startActivity(intent);
    }

    public static void Market_starten(Context aContext, String aPaket) {
        // Without an app that handles the market URI, startActivity throws
        // ActivityNotFoundException, which is not caught here.
        aContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + aPaket)));
    }

    //________________________________________________________________________________________
    // Log

    public static void log(String aText) {
        log(TAG, aText);
    }

    public static void log(String aTag, String aText) {
        // String.valueOf turns a null text into "null", so Log.d gets a non-null message.
        Log.d(aTag, String.valueOf(aText));
    }
}
