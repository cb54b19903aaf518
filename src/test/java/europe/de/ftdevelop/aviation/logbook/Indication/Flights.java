package europe.de.ftdevelop.aviation.logbook.Indication;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import europe.de.ftdevelop.aviation.logbook.DataFixture;
import europe.de.ftdevelop.aviation.logbook.LogBook_MainPage;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.aviation.logbook.database.DB;
import europe.de.ftdevelop.aviation.logbook.database.DB_APCodes;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;

/** Test logbook for ListPageTest and StatisticsTest: the desktop after its first start, eight flights in logbook.db. */
final class Flights {
    /** Days before today, registration, route (IATA), position and cabin crew of each flight. */
    static final int[] AGO = {0, 3, 10, 20, 29, 45, 75, 200};
    static final String[] REG = {"D-AIAA", "D-AIBB", "D-AIAA", "D-AICC", "D-AIBB", "D-AIAA", "D-AICC", "D-AIBB"};
    static final String[] DEP = {"FRA", "MUC", "FRA", "HAM", "FRA", "MUC", "FRA", "MUC"};
    static final String[] DEST = {"MUC", "FRA", "HAM", "FRA", "MUC", "FRA", "MUC", "HAM"};
    static final String[] POS = {"PIC", "PIC", "SIC", "SIC", "PIC", "PIC", "SIC", "PIC"};
    static final String[] CREW = {"Anna, Ben", "Anna", "Ben, Cleo", "Anna", "Cleo", "Dora", "Ben", "Anna"};

    /** Block time of flight i in minutes (1:00, 1:15, ... 2:45); flight time 10 minutes less. */
    static int block(int i) { return 60 + 15 * i; }

    static long day(int ago) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0); c.set(Calendar.MINUTE, 0); c.set(Calendar.SECOND, 0); c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DATE, -ago);
        return c.getTimeInMillis();
    }

    static String hm(int min) { return String.format("%d:%02d", min / 60, min % 60); }

    /** The desktop after the first start (airline column order chosen), with the flights stored. */
    static LogBook_MainPage desktop() {
        clean();
        Context ctx = DataFixture.newLogbook();
        LogBook_MainPage desk = (LogBook_MainPage) LogBook_MainPage.mActivity;
        ctx.getSharedPreferences(ctx.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit().putBoolean("AskForInputpage", false).commit();
        for (int i = 0; i < AGO.length; i++) {
            ContentValues cv = new ContentValues();             // as the tablet and query pages store a flight
            cv.put(DB.DATE_DEP, day(AGO[i]));
            cv.put(DB.DATE_ARR, day(AGO[i]));
            cv.put(DB.REGISTRATION, REG[i]);
            cv.put(DB.AC_TYPE, "A320");
            cv.put(DB.IATA_DEP, DEP[i]);
            cv.put(DB.IATA_DEST, DEST[i]);
            cv.put(DB.ICAO_DEP, "EDD" + DEP[i].charAt(0));
            cv.put(DB.ICAO_DEST, "EDD" + DEST[i].charAt(0));
            cv.put(DB.OFFBLOCK, String.format("%02d00", 6 + i));
            cv.put(DB.BLOCK_TIME, hm(block(i)));
            cv.put(DB.FLIGHT_TIME_TOTAL, hm(block(i) - 10));
            cv.put(DB.NUMBER_TO_TOTAL, 1);
            cv.put(DB.NUMBER_LDG_TOTAL, i % 2);
            cv.put(DB.PAX, 100 + 10 * i);
            cv.put(DB.POSITION, POS[i]);
            cv.put(DB.PIC, "Miller");
            cv.put(DB.SIC, "Smith");
            cv.put(DB.PILOTFYING, i % 2 == 0 ? "true" : "false");
            cv.put(DB.CABIN_CREW, CREW[i]);
            DB.insert(ctx, DB.Tablename, cv);
        }
        return desk;
    }

    /** Per test: days in UTC (whole days, no daylight saving), the desktop with the flights; cleaned after. */
    static class Logbook extends org.junit.rules.ExternalResource {
        private final java.util.TimeZone zone = java.util.TimeZone.getDefault();
        LogBook_MainPage desk;

        @Override protected void before() {
            java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("UTC"));
            desk = desktop();
        }

        @Override protected void after() {
            java.util.TimeZone.setDefault(zone);
            clean();
            Setting.Options.listViewItem = Setting.Options.ListViewItem.Airline_Middle_PIC;
            Setting.Options.Custom_ListView_Dateiname = "";
        }
    }

    /** The databases the first start leaves in the app's fixed data folder. */
    static void clean() {
        for (String f : "apcodes setting registration flightnumber cabin ownapcodes".split(" ")) new File(DB_APCodes.DB_PATH, f + ".db").delete();
    }

    /** The intent a desktop button sends. */
    static android.content.Intent button(android.app.Activity desk, int id) {
        click(desk, id);
        return shadowOf(desk).getNextStartedActivity();
    }

    /** Clicks the item with this text in the list dialog shown last. */
    static void pick(String item) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView l = dialog.getListView();
        for (int r = 0; r < l.getCount(); r++) l.getAdapter().getView(r, null, l);     // drawn as shown (check marks)
        int i = Arrays.asList(shadowOf(dialog).getItems()).indexOf(item);
        if (i < 0) throw new AssertionError(item + " not in " + Arrays.toString(shadowOf(dialog).getItems()));
        shadowOf(dialog).clickOnItem(i);
    }

    static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The view the dialog shown last was built with. */
    static android.view.View dialogView() { return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView(); }

    static void click(android.app.Activity a, int id) { a.findViewById(id).performClick(); }

    /** Row i of a list, as its adapter draws it. */
    static android.view.View row(android.app.Activity a, int id, int i) {
        ListView l = a.findViewById(id);
        return l.getAdapter().getView(i, null, l);
    }

    /** Taps row i of a list. */
    static void tap(android.app.Activity a, int list, int i) {
        ((ListView) a.findViewById(list)).performItemClick(row(a, list, i), i, 0);
    }

    static <T extends android.app.Activity> T start(Class<T> page, android.content.Intent sent) {
        return org.robolectric.Robolectric.buildActivity(page, sent).setup().get();
    }

    /** The texts of row i of a list, one per view id. */
    static String cells(android.app.Activity a, int list, int i, int... ids) {
        android.view.View row = row(a, list, i);
        StringBuilder s = new StringBuilder();
        for (int id : ids) s.append(((TextView) row.findViewById(id)).getText()).append(' ');
        return s.toString().trim();
    }

    static String text(android.app.Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    static int rows(android.app.Activity a, int id) {
        ListView l = a.findViewById(id);
        return l.getAdapter() == null ? 0 : l.getAdapter().getCount();
    }
}
