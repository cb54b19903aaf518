/*
 * Sets up a first start for the input page tests. Before each test it deletes the side databases,
 * creates a new logbook, copies the airport database from assets, loads and saves the airline
 * field order, and writes preferences that select the subclass's page type with the ask and
 * autosave options off, then loads them into the app. Static helpers start activities, return the
 * intent a desktop button would start, press dialog OK, read the last row of logbook.db, insert a
 * flight and build the return flight setting.
 */
package europe.de.ftdevelop.aviation.logbook;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import europe.de.ftdevelop.aviation.logbook.Main.LogBook_MainPage_PrefLaden;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.aviation.logbook.database.*;
import europe.de.ftdevelop.toolbox.DB_Tool;
import java.io.File;
import java.util.concurrent.*;
import org.junit.*;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlertDialog;

/** Shared by the input page tests: the first start (logbook.db, airport list, all fields shown) and the desktop */
public abstract class InputTest {
    /**
     * The app's databases directory under Robolectric. The asset copy writes into it and clean
     * deletes from it.
     */
    public static final String DATA = "/data/data/europe.de.ftdevelop.aviation.logbook/databases/";

    /** the input page type, as the options store it */
    protected abstract String pageType();

    @Before
    public void firstStart() {
        Context ctx = RuntimeEnvironment.getApplication();
        // clean also runs as the after-step, so these files are removed both before and after each
        // test.
        clean();
        DataFixture.newLogbook();
        DB_Tool.DB_kopieren_Assest(ctx, DATA, "apcodes.db");
        Setting.InputPosition.Reihenfolge_auslesen(ctx, R.raw.order_airline, true);
        // The order just read from R.raw.order_airline is saved back as the stored order.
        Setting.InputPosition.Reihenfolge_speichern(ctx, Setting.InputPosition.Position_Map);
        // commit writes synchronously, so Preference_laden on the next statement sees the page
        // type and both disabled flags.
        ctx.getSharedPreferences(ctx.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit().putString("Inputpage_PageType", pageType())
                .putBoolean("AskForInputpage", false).putBoolean("Autosaving", false).commit();
        LogBook_MainPage_PrefLaden.Preference_laden(ctx);
    }

    @After
    public void clean() {
        // Deletes the six named .db files, and File.delete simply returns false for any that are
        // absent.
        for (String f : "apcodes setting registration flightnumber cabin ownapcodes".split(" ")) new File(DATA, f + ".db").delete();
    }

    public static <T extends Activity> T start(Class<T> c, Intent i) {
        // setup takes the activity through create, start, resume and becoming visible before it is
        // returned.
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** the intent of the desktop's button (and of the entry of the dialog it opens) */
    public static Intent desktop(int button, int entry) {
        LogBook_MainPage main = start(LogBook_MainPage.class, new Intent(Intent.ACTION_MAIN));
        main.findViewById(button).performClick();
        // An entry below zero means the button opens no list dialog to choose from.
        if (entry >= 0) shadowOf(dialog()).clickOnItem(entry);
        return shadowOf(main).getNextStartedActivity();
    }

    public static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    public static void ok(AlertDialog d) {
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Running the main looper's pending tasks lets the dialog's click handling finish before
        // the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** columns of the last row of logbook.db, having n rows */
    public static String row(int n, String... cols) {
        Cursor c = SQLiteDatabase.openDatabase(LogBook_MainPage.MainDatabaseDirectory + DB.DB_NAME, null, SQLiteDatabase.OPEN_READWRITE).rawQuery("select * from myTable", null);
        // The assertion fails unless the table holds exactly n rows, and the values are then read
        // from the cursor's last row.
        assertEquals(n, c.getCount());
        c.moveToLast();
        String s = "";
        // Each value is followed by a space, which trim removes at the end; a null column reads as
        // "null".
        for (String col : cols) s += c.getString(c.getColumnIndexOrThrow(col)) + " ";
        return s.trim();
    }

    /** an earlier flight FRA - LHR, 15 Jan 2024, through the code's insert */
    public static int flight() {
        ContentValues cv = new ContentValues();
        String[] v = {DB.REGISTRATION, "D-AIXA", DB.ICAO_DEP, "EDDF", DB.ICAO_DEST, "EGLL", DB.OFFBLOCK, "0800", DB.FLIGHT_NUMBER, "LH900"};
        for (int i = 0; i < v.length; i += 2) cv.put(v[i], v[i + 1]);
        // Departure and arrival dates are set to the same epoch-millisecond value.
        cv.put(DB.DATE_DEP, 1705276800000L);
        cv.put(DB.DATE_ARR, 1705276800000L);
        // The row id returned by the insert is cast to int for the edit intent's "ID" extra.
        return (int) DB.insert(RuntimeEnvironment.getApplication(), DB.Tablename, cv);
    }

    /** the return flight setting, built as the setting menu builds it */
    public static void returnFlightSetting() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // A help page activity started with no intent serves as the context, and the latch is
        // counted down when the building thread reports completion.
        DB_Setting.CreateTablename_RF_Thread(start(LogBook_HelpPage.class, null), done::countDown);
        // The test fails if the setting is not built within 20 seconds; the looper is then idled
        // so work posted to the main thread runs.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
