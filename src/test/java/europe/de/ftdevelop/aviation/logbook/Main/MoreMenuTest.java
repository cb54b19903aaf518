/*
 * Robolectric tests of the main page's More menu and the screens it starts: night-time and
 * takeoff/landing recalculation, filling airport codes and names, the flight-chain check, search
 * and replace, deleting the logbook or the registrations, the update reset, the cabin crew viewer
 * and the manual. Each test seeds rows with flight, opens the menu on a plain Activity through
 * more, builds the returned intent's activity with open, and then reads the logbook table back
 * with rows and col. Work that runs behind a progress dialog is awaited with awaitProgress before
 * any assertion.
 */
package europe.de.ftdevelop.aviation.logbook.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import europe.de.ftdevelop.aviation.logbook.DBViewer.DBViewer_Cabin;
import europe.de.ftdevelop.aviation.logbook.DataFixture;
import europe.de.ftdevelop.aviation.logbook.LogBook_Introduction;
import europe.de.ftdevelop.aviation.logbook.LogBook_MainPage;
import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.aviation.logbook.SearchReplace.LogBook_SearchReplace;
import europe.de.ftdevelop.aviation.logbook.SearchReplace.Logbook_SearchReplace_Dialog;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.aviation.logbook.Tool.LogBook_NightTimesPage;
import europe.de.ftdevelop.aviation.logbook.Tool.LogBook_WebViewer;
import europe.de.ftdevelop.aviation.logbook.database.DB;
import europe.de.ftdevelop.aviation.logbook.database.DB_Reg;
import europe.de.ftdevelop.toolbox.DB_Tool;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoreMenuTest {

    /**
     * The application context, used for database paths, settings and files.
     */
    Context ctx = RuntimeEnvironment.getApplication();
    /**
     * A bare activity that stands in as the caller of the More menu, so the intents it starts can
     * be collected.
     */
    Activity desktop;
    /**
     * 15 January 2024 at local midnight, the base date for flight.
     */
    long day;

    @Before
    public void firstStart() {
        // clean runs first as well, so files left behind by an interrupted run do not leak into
        // this test.
        clean();
        DataFixture.newLogbook();
        LogBook_MainPage.MainDirectory = ctx.getExternalFilesDir("") + "/";
        // Copies the airport list from the assets to the registration database folder. The
        // code-filling and night-time features read it.
        DB_Tool.DB_kopieren_Assest(ctx, DB_Reg.DB_PATH, "apcodes.db");
        // Loads the column order from the order_airline resource. Search and replace builds its
        // column spinner from this order.
        Setting.InputPosition.Reihenfolge_auslesen(ctx, R.raw.order_airline, true);
        desktop = Robolectric.buildActivity(Activity.class).setup().get();
        day = new GregorianCalendar(2024, Calendar.JANUARY, 15).getTimeInMillis();
    }

    @After
    public void clean() {
        new File(DB_Reg.DB_PATH, "apcodes.db").delete();
        new File(DB_Reg.DB_PATH, DB_Reg.DB_NAME).delete();
        new File(DB.open_create(ctx), DB.DB_NAME).delete();
    }

    /** a flight on 15 Jan 2024 or days later, columns and values in turn */
    void flight(int days, Object... colValue) {
        ContentValues v = new ContentValues();
        v.put(DB.DATE_DEP, day + days * 86400000L);
        for (int i = 0; i < colValue.length; i += 2)
            v.put((String) colValue[i], String.valueOf(colValue[i + 1]));
        SQLiteDatabase db = DB.open();
        db.insert(DB.Tablename, null, v);
        db.close();
    }

    static Cursor rows() {
        return DB.open().rawQuery("select * from " + DB.Tablename, null);
    }

    static String col(Cursor c, String col) {
        return c.getString(c.getColumnIndexOrThrow(col));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void awaitProgress() throws Exception {
        // The latest dialog is taken to be the progress dialog, so this must be called right after
        // the action that shows it.
        Dialog progress = ShadowDialog.getLatestDialog();
        DataFixture.waitFor(() -> !progress.isShowing());
    }

    /** the More menu, the given entry of each list it opens; the screen started last */
    Intent more(int... picks) {
        Logbook_MainPage_Submenu.More_Button_Menu(desktop, desktop);
        for (int pick : picks) {
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(pick);
            idle();
        }
        return shadowOf(desktop).getNextStartedActivity();
    }

    static <T extends Activity> T open(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /**
     * Confirms the latest alert dialog and runs the posted work.
     */
    static void yes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** More > night times: calculate and overwrite, with the given boxes ticked too, until the progress ends */
    void checkNightTimes(int... boxes) throws Exception {
        Activity page = open(LogBook_NightTimesPage.class, more(1, 0));
        page.findViewById(R.id.LogBook_NightPage_CalculateNightTimes_CheckBox).performClick();
        page.findViewById(R.id.LogBook_NightPage_OverwriteExisting_CheckBox).performClick();
        for (int box : boxes)
            page.findViewById(box).performClick();
        page.findViewById(R.id.Logbook_NightPage_Calc_Button).performClick();
        awaitProgress();
    }

    @Test
    public void nightTimeCheckOverwritesAWrongNightTime() throws Exception {
        // The flight is logged with 5 minutes of night. The recalculated value must land between
        // 20 and 60 minutes, and the day time must take the rest of the 75-minute flight time.
        flight(0, DB.ICAO_DEP, "EDDF", DB.ICAO_DEST, "EGLL", DB.OFFBLOCK, "1545", DB.TAKEOFF_TIME, "1600",
                DB.LANDING_TIME, "1715", DB.ONBLOCK, "1725", DB.BLOCK_TIME, 100, DB.FLIGHT_TIME_TOTAL, 75,
                DB.FLIGHT_TIME_NIGHT, 5, DB.FLIGHT_TIME_DAY, 70);
        checkNightTimes();

        Cursor c = rows();
        c.moveToFirst();
        int night = c.getInt(c.getColumnIndex(DB.FLIGHT_TIME_NIGHT));
        assertTrue("night " + night, night > 20 && night < 60);
        assertEquals(75 - night, c.getInt(c.getColumnIndex(DB.FLIGHT_TIME_DAY)));
    }

    @Test
    public void takeoffAndLandingCheckKeepsTheLoggedCounts() throws Exception {
        // The takeoff and landing totals of 2 and 3 are logged. The split into day and night must
        // leave those totals unchanged.
        flight(0, DB.ICAO_DEP, "EDDF", DB.ICAO_DEST, "EGLL", DB.OFFBLOCK, "1545", DB.TAKEOFF_TIME, "1600",
                DB.LANDING_TIME, "1715", DB.ONBLOCK, "1725", DB.BLOCK_TIME, 100, DB.FLIGHT_TIME_TOTAL, 75,
                DB.PILOTFYING, "true", DB.NUMBER_TO_TOTAL, 2, DB.NUMBER_LDG_TOTAL, 3);
        checkNightTimes(R.id.LogBook_NightPage_LDGTO_Values_CheckBox);

        Cursor c = rows();
        c.moveToFirst();
        assertEquals("2 3", col(c, DB.NUMBER_TO_TOTAL) + " " + col(c, DB.NUMBER_LDG_TOTAL));
    }

    @Test
    public void takeoffAndLandingCheckSplitsEachFlightByItsOwnTimes() throws Exception {
        // The first flight takes off at 22:00 and is expected to count as night. The second, at
        // 10:00 the next day, is expected to count as day. The third uses ZZZZ and YYYY, which are
        // airports the list does not know.
        flight(0, DB.ICAO_DEP, "EDDF", DB.ICAO_DEST, "EGLL", DB.TAKEOFF_TIME, "2200", DB.LANDING_TIME, "2315",
                DB.PILOTFYING, "true", DB.NUMBER_TO_TOTAL, 1, DB.NUMBER_LDG_TOTAL, 1);
        flight(1, DB.ICAO_DEP, "EDDF", DB.ICAO_DEST, "EGLL", DB.TAKEOFF_TIME, "1000", DB.LANDING_TIME, "1115",
                DB.PILOTFYING, "true", DB.NUMBER_TO_TOTAL, 1, DB.NUMBER_LDG_TOTAL, 1);
        flight(2, DB.ICAO_DEP, "ZZZZ", DB.ICAO_DEST, "YYYY", DB.TAKEOFF_TIME, "1000", DB.LANDING_TIME, "1115",
                DB.PILOTFYING, "true", DB.NUMBER_TO_TOTAL, 2, DB.NUMBER_LDG_TOTAL, 2);
        // night times not calculated: ticked by checkNightTimes, ticked off again here
        checkNightTimes(R.id.LogBook_NightPage_CalculateNightTimes_CheckBox, R.id.LogBook_NightPage_LDGTO_Values_CheckBox);

        StringBuilder counts = new StringBuilder();
        for (Cursor c = rows(); c.moveToNext(); )
            for (String col : new String[] {DB.NUMBER_TO_DAY, DB.NUMBER_TO_NIGHT, DB.NUMBER_TO_TOTAL,
                    DB.NUMBER_LDG_DAY, DB.NUMBER_LDG_NIGHT, DB.NUMBER_LDG_TOTAL})
                counts.append(col(c, col)).append(col.equals(DB.NUMBER_LDG_TOTAL) ? "|" : " ");
        // unknown airports: the logged totals stay
        assertEquals("0 1 1 0 1 1|1 0 1 1 0 1|null null 2 null null 2|", counts.toString());
    }

    @Test
    public void missingCodesAndNamesFilledFromAirportList() throws Exception {
        flight(0, DB.ICAO_DEP, "EDDM", DB.ICAO_DEST, "LOWW");
        // More > second entry > second entry fills empty IATA codes and airport names from the
        // ICAO codes by looking them up in the airport list.
        more(1, 1);
        yes();
        awaitProgress();

        Cursor c = rows();
        c.moveToFirst();
        assertEquals("MUC Munich Airport, VIE Vienna International Airport",
                col(c, DB.IATA_DEP) + " " + col(c, DB.DEP_NAME) + ", " + col(c, DB.IATA_DEST) + " " + col(c, DB.DEST_NAME));
    }

    @Test
    public void checkFlightsListsLegNotDepartingWhereLastArrived() throws Exception {
        // Order by time: FRA-MUC at 08:00, HAM-FRA at 12:00 departing from HAM instead of MUC,
        // FRA-LHR at 15:00, and MUC-HAM on the next day.
        flight(0, DB.IATA_DEP, "FRA", DB.IATA_DEST, "MUC", DB.OFFBLOCK, "0800");
        flight(0, DB.IATA_DEP, "HAM", DB.IATA_DEST, "FRA", DB.OFFBLOCK, "1200", DB.PIC, "Meier");
        flight(0, DB.IATA_DEP, "FRA", DB.IATA_DEST, "LHR", DB.OFFBLOCK, "1500");
        flight(1, DB.IATA_DEP, "MUC", DB.IATA_DEST, "HAM", DB.OFFBLOCK, "0700");
        Activity check = open(LogBook_MainPage_FlightCheck.class, more(1, 2));
        ListView list = check.findViewById(R.id.logbook_mainpage_checkflights_Tabelle);
        DataFixture.waitFor(() -> list.getAdapter() != null);

        assertEquals(1, list.getAdapter().getCount());
        String leg = (String) list.getAdapter().getItem(0);
        // The entry reads: leg number 2, the date, the PIC line from the PIC column, then the
        // leg's departure and the previous arrival.
        assertEquals("2  15.01.24\nMeier   \nHAM MUC", leg);
        // The same entry must also be written to Check.txt in MainDirectory.
        assertTrue(new String(Files.readAllBytes(new File(LogBook_MainPage.MainDirectory, "Check.txt").toPath())).contains(leg));
    }

    @Test
    public void checkFlightsGoesOnFromTheLegThatDidNotChain() throws Exception {
        // HAM-FRA-MUC chains. STR-CGN breaks the chain, and CGN-HAM chains again from STR-CGN, so
        // only leg 3 is reported, as STR against the previous arrival MUC.
        flight(0, DB.IATA_DEP, "HAM", DB.IATA_DEST, "FRA", DB.OFFBLOCK, "0600");
        flight(0, DB.IATA_DEP, "FRA", DB.IATA_DEST, "MUC", DB.OFFBLOCK, "0900");
        flight(0, DB.IATA_DEP, "STR", DB.IATA_DEST, "CGN", DB.OFFBLOCK, "1200");
        flight(0, DB.IATA_DEP, "CGN", DB.IATA_DEST, "HAM", DB.OFFBLOCK, "1500");
        Activity check = open(LogBook_MainPage_FlightCheck.class, more(1, 2));
        ListView list = check.findViewById(R.id.logbook_mainpage_checkflights_Tabelle);
        DataFixture.waitFor(() -> list.getAdapter() != null);

        assertEquals(1, list.getAdapter().getCount());
        assertEquals("3  15012024\nSTR MUC", list.getAdapter().getItem(0));
    }

    /** Search & Replace on the aircraft type column, the given text to search and to put in */
    Activity searchReplace(String search, String replace) {
        Activity page = open(LogBook_SearchReplace.class, new Intent(ctx, LogBook_SearchReplace.class));
        for (int i = 0; i < Setting.InputPosition.Position_Map.size(); i++)
            if (Setting.InputPosition.Position_Map.get(i).Column_Name.equals(DB.AC_TYPE))
                ((Spinner) page.findViewById(R.id.LogBook_SearchReplace_Column_Spinner)).setSelection(i);
        ((EditText) page.findViewById(R.id.LogBook_SearchReplace_Search_EditText)).setText(search);
        ((EditText) page.findViewById(R.id.LogBook_SearchReplace_Replace_EditText)).setText(replace);
        return page;
    }

    /**
     * All aircraft types in table order, each followed by a space.
     */
    static String types() {
        Cursor c = rows();
        String types = "";
        while (c.moveToNext())
            types += col(c, DB.AC_TYPE) + " ";
        return types;
    }

    @Test
    public void findAndReplaceChangesExactlyTheMatchingFlights() throws Exception {
        flight(0, DB.AC_TYPE, "A320");
        flight(0, DB.AC_TYPE, "B737");
        flight(1, DB.AC_TYPE, "A320neo");
        // The empty search text is replaced in the loop before each click.
        Activity page = searchReplace("", "A321");
        TextView result = page.findViewById(R.id.LogBook_SearchReplace_Result_Textview);
        // Pairs of search text and expected result line. The plain search "A320" matches inside
        // A320neo too, and replaces only the matched part, which gives A321neo. "B747" finds
        // nothing, so the table must stay as it was after the first pass.
        String[] searchShown = {"A320", "2  data sets were replaced", "B747", "No matches found"};
        for (int i = 0; i < 4; i += 2) {
            ((EditText) page.findViewById(R.id.LogBook_SearchReplace_Search_EditText)).setText(searchShown[i]);
            page.findViewById(R.id.LogBook_SearchReplace_Replace_Button).performClick();
            String expected = searchShown[i + 1];
            // The replace runs off the main thread, so the test waits for the result text instead
            // of a dialog.
            DataFixture.waitFor(() -> result.getText().toString().equals(expected));
            assertEquals("A321 B737 A321neo ", types());
        }
    }

    @Test
    public void replaceChangesWhatAnExactWildcardOrOtherCaseSearchFound() throws Exception {
        flight(0, DB.AC_TYPE, "A320");
        flight(0, DB.AC_TYPE, "B737");
        flight(1, DB.AC_TYPE, "A320neo");
        // Triples of search text, replacement and expected types. "=a320" matches the whole value
        // regardless of case, so A320neo is left alone. "a3*neo" uses a wildcard and replaces the
        // whole value A320neo with A330neo.
        String[] searchReplaceShown = {"=a320", "A321", "A321 B737 A320neo ", "a3*neo", "A330neo", "A321 B737 A330neo "};
        for (int i = 0; i < 6; i += 3) {
            Activity page = searchReplace(searchReplaceShown[i], searchReplaceShown[i + 1]);
            page.findViewById(R.id.LogBook_SearchReplace_Replace_Button).performClick();
            awaitProgress();
            assertEquals("1  data sets were replaced", ((TextView) page.findViewById(R.id.LogBook_SearchReplace_Result_Textview)).getText().toString());
            assertEquals(searchReplaceShown[i + 2], types());
        }

        // one by one: the page shows and stores the new value
        Activity page = searchReplace("b7?7", "B747");
        page.findViewById(R.id.LogBook_SearchReplace_ShowMe_CheckBox).performClick();
        page.findViewById(R.id.LogBook_SearchReplace_Replace_Button).performClick();
        Activity one = open(Logbook_SearchReplace_Dialog.class, shadowOf(page).getNextStartedActivity());
        assertEquals("B747", ((TextView) one.findViewById(R.id.LogBook_SearchReplace_Dialog_NewValue_Textview)).getText().toString());
        one.findViewById(R.id.LogBook_SearchReplace_Dialog_Replace_Button).performClick();
        assertEquals("1 data sets were replaced.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("A321 B747 A330neo ", types());
    }

    @Test
    public void abortingReplaceAllStopsItWithoutACrash() throws Exception {
        // 300 matching rows keep Replace All running long enough to abort it part-way.
        for (int i = 0; i < 300; i++)
            flight(0, DB.AC_TYPE, "A320");
        Activity page = searchReplace("A320", "A321");
        page.findViewById(R.id.LogBook_SearchReplace_ShowMe_CheckBox).performClick();
        page.findViewById(R.id.LogBook_SearchReplace_Replace_Button).performClick();
        ActivityController<Logbook_SearchReplace_Dialog> one =
                Robolectric.buildActivity(Logbook_SearchReplace_Dialog.class, shadowOf(page).getNextStartedActivity()).setup();
        List<Throwable> crashes;
        try {
            crashes = DataFixture.crashesDuring(() -> {
                one.get().findViewById(R.id.LogBook_SearchReplace_Dialog_ReplaceAll_Button).performClick();
                // AutosaveDialog is a static setting. The finally block resets it so later tests
                // do not get the abort question.
                Setting.Options.AutosaveDialog = true; // back asks "Do you want to abort?"
                one.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                yes();
                // The dialog activity is torn down while the replace may still be running. The
                // sleep gives that work time to fail, so a crash would be recorded.
                one.pause().stop().destroy();
                Thread.sleep(500);
            });
        } finally {
            Setting.Options.AutosaveDialog = false;
        }
        assertEquals(List.of(), crashes);
    }

    @Test
    public void deletingTheLogbookLeavesAnEmptyLogbook() {
        flight(0, DB.AC_TYPE, "A320");
        // More > fourth entry > first entry deletes the logbook. The third entry of the same
        // submenu deletes the registrations.
        more(3, 0);
        yes();
        assertEquals(0, rows().getCount());

        DB_Reg.insertStatic(ctx, "Jet", "D-AIXA", "A320");
        more(3, 2);
        yes();
        assertEquals(0, DB_Reg.query_cursor(ctx, "*", "").getCount());
    }

    @Test
    public void aDeletedLogbookComesBackWhereItLiesAndTakesNewFlights() throws Exception {
        // The first pass uses the default logbook location. The second moves the logbook into the
        // app's files folder and saves that folder as the database storage setting before deleting
        // it.
        for (String moved : new String[]{null, ctx.getFilesDir() + "/"}) {
            if (moved != null) { // Setting > database storage: the logbook in another folder
                Files.move(new File(DataFixture.logbook()).toPath(), new File(moved, DB.DB_NAME).toPath());
                Setting.Options.SDExternalPath = LogBook_MainPage.MainDatabaseDirectory = moved;
                Setting.Options.SDStorage = true;
                LogBook_MainPage_PrefLaden.Preference_speichern_Notification(ctx);
            }
            more(3, 0);
            yes();
            // The delete starts the main page, and starting it here is what recreates the empty
            // logbook.
            Robolectric.buildActivity(LogBook_MainPage.class, shadowOf(desktop).getNextStartedActivity()).setup();
            // Clearing the started intents makes sure the next pass reads its own intent.
            shadowOf(desktop).clearNextStartedActivities();
            DataFixture.flight(ctx, "15.01.24", "D-AIXA", "EDDF", "EGLL", "0800", "0930", 90);
            assertEquals(1, DataFixture.count(DataFixture.logbook()));
        }
        // Deleting and recreating the logbook must not move it back out of the chosen folder.
        assertEquals(ctx.getFilesDir() + "/", LogBook_MainPage.MainDatabaseDirectory);
    }

    @Test
    public void resetUpdateRunsThatUpdateStepAtTheNextStart() {
        more(7);
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("-74");
        yes();
        Robolectric.buildActivity(LogBook_MainPage.class, shadowOf(desktop).getNextStartedActivity()).setup();
        String titles = "";
        for (Dialog shown : ShadowDialog.getShownDialogs())
            titles += shadowOf((AlertDialog) shown).getTitle() + "; ";
        assertTrue(titles, titles.contains("Update v74;"));
    }

    @Test
    public void cabinViewerCountsCrewAndChangesAName() throws Exception {
        // Anna appears on two flights and Ben on one.
        flight(0, DB.CABIN_CREW, "Anna, Ben");
        flight(1, DB.CABIN_CREW, "Anna");
        Activity viewer = open(DBViewer_Cabin.class, more(6));
        // The delete button, once confirmed, runs behind a progress dialog and starts a new
        // viewer. The reopened viewer lists Anna first with a count of 2.
        viewer.findViewById(R.id.LogBook_DBViewer_Delete_Button).performClick();
        yes();
        awaitProgress();
        viewer = open(DBViewer_Cabin.class, shadowOf(viewer).getNextStartedActivity());
        ListView list = viewer.findViewById(R.id.LogBook_DBViewer_Tabelle_Listview);
        View anna = list.getAdapter().getView(0, null, list);
        TextView name = anna.findViewById(R.id.DBViewer_Cabin_Name);
        assertEquals("Anna 2", name.getText() + " " + ((TextView) anna.findViewById(R.id.DBViewer_Cabin_Count)).getText());
        name.performClick();
        // The fourth entry of the name's menu leads to a text dialog for the new name.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("Anna M");
        yes();
        assertEquals("Update completed", ShadowToast.getTextOfLatestToast());
        // Binding row 0 again into the same view must show the renamed crew member from the
        // database.
        list.getAdapter().getView(0, anna, list);
        assertEquals("Anna M", name.getText().toString());
    }

    @Test
    public void manualOpensTheHelpPages() {
        Activity manual = open(LogBook_Introduction.class, more(5));
        // The export button of the manual starts the help viewer.
        manual.findViewById(R.id.LogBook_Introduction_Export_Button).performClick();
        Activity help = open(LogBook_WebViewer.class, shadowOf(manual).getNextStartedActivity());
        // The forward button must load the first help page as HTML data containing its heading.
        help.findViewById(R.id.Logbook_WebViewer_Forward_Button).performClick();
        WebView page = (WebView) ((ViewGroup) help.findViewById(R.id.Logbook_WebViewer_View_Layout)).getChildAt(0);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<h3>How do I print my logbook?</h3>"));

        help.findViewById(R.id.Logbook_WebViewer_All_Button).performClick();
        ListView all = help.findViewById(R.id.Logbook_WebViewer_Table_ListView);
        String questions = "";
        for (int i = 0; i < all.getAdapter().getCount(); i++)
            questions += all.getAdapter().getItem(i) + "\n";
        // The full question list in the order the help viewer shows it.
        assertEquals("How do I print my logbook?\nHow do I back up my logbook?\nHow do I import flights from a csv file?\nHow do I find flights?\n", questions);
    }
}
