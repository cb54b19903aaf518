/*
 * Tests the tab-based flight entry activity on SDK 35, opened with the intents the desktop sends.
 * Before each test, a new logbook is created. The same setup copies the airport list asset into
 * the app's database folder and reads the airline column order. It also stores TabPage as the
 * input page and loads the preferences into the app's static settings. The helpers follow the
 * user's actions. open builds the activity for an intent, type focuses a field and sets its text,
 * and tab switches the pager and runs the main looper. last reads the logbook table straight from
 * MainDatabaseDirectory. earlierFlight inserts a flight and builds the return-flight setting on
 * its worker thread, which returnFlight and the continue tests need before they open the page.
 */
package europe.de.ftdevelop.aviation.logbook.TabFieldInputPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static europe.de.ftdevelop.aviation.logbook.R.id.*;
import static europe.de.ftdevelop.aviation.logbook.TabFieldInputPage.LogBook_MultiField_TabhostNew.*;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import europe.de.ftdevelop.aviation.logbook.DataFixture;
import europe.de.ftdevelop.aviation.logbook.LogBook_MainPage;
import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.aviation.logbook.Main.LogBook_MainPage_PrefLaden;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.aviation.logbook.database.DB;
import europe.de.ftdevelop.aviation.logbook.database.DB_Setting;
import europe.de.ftdevelop.toolbox.DB_Tool;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Flight entry on the tab page, started with the intents the desktop sends (input page: TabPage). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class TabPageTest {

    /**
     * Fixed path of the app's database folder; setup copies apcodes.db here, and clean deletes
     * four databases from it after each test.
     */
    static final String DATA = "/data/data/europe.de.ftdevelop.aviation.logbook/databases/";
    Context ctx;
    LogBook_MultiField_TabhostNew host;

    /** what the first start leaves */
    @Before
    public void firstStart() {
        ctx = RuntimeEnvironment.getApplication();
        DataFixture.newLogbook();
        DB_Tool.DB_kopieren_Assest(ctx, DATA, "apcodes.db");
        Setting.InputPosition.Reihenfolge_auslesen(ctx, R.raw.order_airline, false);
        ctx.getSharedPreferences("europe.de.ftdevelop.aviation.logbook_preferences", Context.MODE_PRIVATE).edit()
                .putString("Inputpage_PageType", "TabPage").commit();
        LogBook_MainPage_PrefLaden.Preference_laden(ctx);
    }

    @After
    public void clean() {
        for (String f : new String[]{"apcodes.db", "setting.db", "registration.db", "flightnumber.db"})
            new File(DATA, f).delete();
    }

    static Cursor last() {
        // Ordered by _id, so after moveToLast the cursor sits on the newest row, while getCount
        // still counts all rows, which the tests use as the row count.
        Cursor c = SQLiteDatabase.openDatabase(LogBook_MainPage.MainDatabaseDirectory + DB.DB_NAME, null, SQLiteDatabase.OPEN_READWRITE)
                .rawQuery("select * from " + DB.Tablename + " order by _id", null);
        c.moveToLast();
        return c;
    }

    static String col(Cursor c, String col) {
        // getColumnIndexOrThrow throws IllegalArgumentException for an unknown column, so a wrong
        // column name fails the test instead of reading index -1.
        return c.getString(c.getColumnIndexOrThrow(col));
    }

    /** yesterday's flight (the code's insert), return flight setting built as its menu does */
    void earlierFlight() throws InterruptedException {
        ContentValues cv = new ContentValues();
        // 86400000 ms is 24 hours, so the flight is dated one day before the test runs.
        cv.put(DB.DATE_DEP, System.currentTimeMillis() - 86400000L);
        cv.put(DB.FLIGHT_NUMBER, "LH900");
        cv.put(DB.ICAO_DEP, "EDDF");
        cv.put(DB.ICAO_DEST, "EGLL");
        cv.put(DB.OFFBLOCK, "0700");
        DB.insert(ctx, DB.Tablename, cv);
        // A one-element array lets the callback lambda set a flag the waiting loop can read.
        final boolean[] done = {false};
        DB_Setting.CreateTablename_RF_Thread(Robolectric.buildActivity(Activity.class).setup().get(), () -> done[0] = true);
        // The test waits at most 500 times 10 ms, about 5 seconds, then continues whether or not
        // the thread has finished. Idling the looper afterwards runs whatever the thread posted to
        // the main thread.
        for (int i = 0; i < 500 && !done[0]; i++) Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idle();
    }

    void open(Intent intent) {
        host = Robolectric.buildActivity(LogBook_MultiField_TabhostNew.class, intent).setup().get();
    }

    /** the desktop's Return flight dialog: back to / on from the last flight's airport */
    void returnFlight(String action) {
        // The extra tells the page to take its airports from the last flight; the action chooses
        // between flying back and continuing.
        open(new Intent(action).putExtra(INTENT_FROM_LAST_FLIGHT, true));
    }

    /** the user taps the field and types; focus moving on runs the listeners */
    void type(int id, String text) {
        TextView e = host.findViewById(id);
        // Focus goes to the field before its text changes. The previous field's focus-lost
        // listener runs here, so the last field typed is only processed when something else takes
        // focus.
        e.requestFocus();
        shadowOf(host).setCurrentFocus(e); // as on a device, getCurrentFocus is the focused field
        e.setText(text);
    }

    String shown(int id) {
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    void tab(int i) {
        ((ViewPager) host.findViewById(pager)).setCurrentItem(i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newFlightAcrossTheTabsIsSavedWithEveryPage() {
        open(new Intent(ACTION_TABPAGE_NEW));
        type(Logbook_MP_Airline_FlightNumber_Editview, "LH900");
        type(Logbook_MP_Airline_DepartureEdit_Editview, "EDDF");
        type(Logbook_MP_Airline_DestinationEdit_Editview, "EGLL");
        type(Logbook_MP_Airline_OffBlock_Editview, "1545");
        type(Logbook_MP_Airline_OnBlock_Editview, "1725");
        // The newest row is read straight after the swipe: a count of 1 shows the airline tab's
        // values were saved when the tab was left.
        tab(1); // leaving the airline tab saves the flight
        assertEquals(1, last().getCount());
        assertEquals("EGLL", shown(Logbook_MP_Private_DestinationEdit_Editview));
        type(Logbook_MP_Private_FTime_Night_Editview, "0:30");
        type(Logbook_MP_Private_LDG_Nite_Editview, "1");
        tab(2);
        type(Logbook_MP_Extra_RWYDep_Editview, "25C");
        type(Logbook_MP_Extra_PaxCount_Editview, "150");
        host.findViewById(LogBook_MultiField_Extra_Save_Button).performClick();

        Cursor c = last();
        assertEquals(1, c.getCount());
        assertEquals("LH900", col(c, DB.FLIGHT_NUMBER));
        assertEquals("LHR", col(c, DB.IATA_DEST));
        // Off block 1545 to on block 1725 is 1 h 40 min, stored as 100 minutes.
        assertEquals("100", col(c, DB.BLOCK_TIME));
        // 0:30 typed on the private tab is stored as minutes, "30".
        assertEquals("30", col(c, DB.FLIGHT_TIME_NIGHT));
        assertEquals("1", col(c, DB.NUMBER_LDG_NIGHT));
        assertEquals("25C", col(c, DB.RWY_DEP));
        assertEquals("150", col(c, DB.PAX));
        // Saving from the last tab finishes the page with result code 101.
        assertEquals(101, shadowOf(host).getResultCode()); // closed
    }

    /** Private tab: take-off and landing by day show the computed day and night time */
    @Test
    public void privateTabShowsDayAndNightTime() {
        open(new Intent(ACTION_TABPAGE_NEW));
        type(Logbook_MP_Airline_DepartureEdit_Editview, "EDDF");
        type(Logbook_MP_Airline_DestinationEdit_Editview, "EGLL");
        tab(1);
        type(Logbook_MP_Private_TakeOff_Editview, "1000");
        type(Logbook_MP_Private_Landing_Editview, "1111");
        // Focusing the comment field moves focus off the landing field, so its listener computes
        // the times: 1000 to 1111 is 71 minutes, shown as 1:11 in the day column.
        type(Logbook_MP_Private_Comment_Editview, "");
        assertEquals("1:11", shown(Logbook_MP_Private_FTime_Day_Editview));
        assertEquals("", shown(Logbook_MP_Private_FTime_Night_Editview));
    }

    @Test
    public void returnFlightFliesBack() throws Exception {
        earlierFlight();
        returnFlight(ACTION_TABPAGE_ADD);
        // The last flight went EDDF to EGLL, so flying back swaps the airports: EGLL to EDDF.
        assertEquals("EGLL", shown(Logbook_MP_Airline_DepartureEdit_Editview));
        assertEquals("EDDF", shown(Logbook_MP_Airline_DestinationEdit_Editview));
        type(Logbook_MP_Airline_OffBlock_Editview, "1000");
        host.findViewById(LogBook_MP_Airline_Save_Button).performClick();

        Cursor c = last();
        // Two rows: the earlier flight plus the one saved here.
        assertEquals(2, c.getCount());
        assertEquals("EGLL", col(c, DB.ICAO_DEP));
        assertEquals("EDDF", col(c, DB.ICAO_DEST));
    }

    @Test
    public void continuedFlightStartsAtTheLastDestination() throws Exception {
        earlierFlight();
        returnFlight(ACTION_TABPAGE_CONT);
        // Continuing takes the last destination, EGLL, as the new departure and leaves the
        // destination to the user.
        assertEquals("EGLL", shown(Logbook_MP_Airline_DepartureEdit_Editview));
        type(Logbook_MP_Airline_DestinationEdit_Editview, "EDDM");
        type(Logbook_MP_Airline_OffBlock_Editview, "1000");
        host.findViewById(LogBook_MP_Airline_Save_Button).performClick();

        Cursor c = last();
        assertEquals(2, c.getCount());
        assertEquals("EGLL", col(c, DB.ICAO_DEP));
        // EDDM typed as ICAO is saved with its IATA code MUC from the airport list.
        assertEquals("MUC", col(c, DB.IATA_DEST));
    }

    /** the desktop's Continue last entry loads the entry and passes its id on */
    @Test
    public void lastEntryReopensWithItsValues() throws Exception {
        earlierFlight();
        int id = DB.GetLastEntryId();
        // The entry is loaded into the shared input positions before the page opens, and its id
        // goes along in the "ID" extra.
        Setting.InputPosition.LoadDataFromCursor(id);
        open(new Intent(ACTION_TABPAGE_CONTLASTENTRY).putExtra("ID", id));
        assertEquals("0700", shown(Logbook_MP_Airline_OffBlock_Editview));
        tab(1);
        assertEquals("EGLL", shown(Logbook_MP_Private_DestinationEdit_Editview));
        type(Logbook_MP_Private_Comment_Editview, "late");
        host.findViewById(LogBook_MultiField_InputPage1_Save_Button).performClick();

        Cursor c = last();
        // The count stays at 1: saving the reopened entry updates that row instead of adding a new
        // one.
        assertEquals(1, c.getCount());
        assertEquals("late", col(c, DB.COMMENT));
        assertEquals("EGLL", col(c, DB.ICAO_DEST));
    }

    /** a flight logged as pilot flying reopens with the PF box ticked */
    @Test
    public void pilotFlyingReopensTicked() throws Exception {
        earlierFlight();
        int id = DB.GetLastEntryId();
        ContentValues cv = new ContentValues();
        // The flag is stored as the text "true", and reopening the entry turns that into a ticked
        // box.
        cv.put(DB.PILOTFYING, "true");
        DB.update(ctx, DB.Tablename, cv, id);
        Setting.InputPosition.LoadDataFromCursor(id);
        open(new Intent(ACTION_TABPAGE_CONTLASTENTRY).putExtra("ID", id));
        assertTrue(((CheckBox) host.findViewById(Logbook_MP_Airline_PF_CheckBox)).isChecked());
    }

    /** Back with the save dialog switched off in the options closes the page */
    @Test
    public void backWithoutTheSaveDialogClosesThePage() {
        ctx.getSharedPreferences("europe.de.ftdevelop.aviation.logbook_preferences", Context.MODE_PRIVATE).edit()
                .putBoolean("Autosaving", false).commit();
        LogBook_MainPage_PrefLaden.Preference_laden(ctx);
        open(new Intent(ACTION_TABPAGE_NEW));
        host.onBackPressed();
        assertTrue(host.isFinishing());
    }

    /** With IATA codes chosen, a code the airport list lacks goes into the IATA column on the private tab */
    @Test
    public void iataCodeOnThePrivateTabIsSavedAsIata() {
        // The tab page keeps its ICAO-or-IATA choice in its own preferences file; false means
        // codes are typed as IATA.
        ctx.getSharedPreferences("tabpagepref", Context.MODE_PRIVATE).edit().putBoolean("ICAO_Input", false).commit();
        open(new Intent(ACTION_TABPAGE_NEW));
        tab(1);
        type(Logbook_MP_Private_DepartureEdit_Editview, "QXQ");
        // Focusing the comment moves focus off the departure field, so its listener stores QXQ
        // before Save.
        type(Logbook_MP_Private_Comment_Editview, "");
        host.findViewById(LogBook_MultiField_InputPage1_Save_Button).performClick();

        Cursor c = last();
        assertEquals("QXQ", col(c, DB.IATA_DEP));
    }
}
