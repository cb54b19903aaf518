/*
 * Tests of the desktop activity as a fresh install sees it. Before each test the activity is built
 * and its storage permission request is granted. After each test, five helper databases are
 * removed from the airport database folder. One test checks what the first start creates, and one
 * follows the licence button. The largest test presses every desktop button and every entry of the
 * list dialogs they open, up to three dialogs deep. click, walk and drain share the activity and
 * the sent counter: drain idles the looper, waits out progress dialogs and takes every started
 * intent off the queue. It counts each intent and records which registered activity resolves it.
 */
package europe.de.ftdevelop.aviation.logbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import europe.de.ftdevelop.aviation.logbook.Licence.Logbook_Licence_TabHostNew;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.aviation.logbook.database.DB;
import europe.de.ftdevelop.aviation.logbook.database.DB_APCodes;
import europe.de.ftdevelop.toolbox.DB_Tool;

import java.io.File;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Deleted after each test, so the next test's first start finds none of them.
     */
    private static final String[] DATABASES = {"apcodes.db", "registration.db", "flightnumber.db", "setting.db", "ownapcodes.db"};
    private LogBook_MainPage page;
    /**
     * The number of intents drain has taken off the queue; JUnit makes a new instance for each
     * test, so the count starts at 0 every time.
     */
    private int sent;

    /** The first start, as the launcher runs it, with storage access allowed. */
    @Before
    public void firstStart() {
        // The static directory is cleared so that the value the first test checks is the one this
        // start sets.
        LogBook_MainPage.MainDatabaseDirectory = "";
        page = Robolectric.buildActivity(LogBook_MainPage.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
        shadowOf(page.getApplication()).grantPermissions(request.requestedPermissions);
        page.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        shadowOf(page).clearNextStartedActivities(); // the permission request
    }

    @After
    public void clean() {
        for (String name : DATABASES)
            new File(DB_APCodes.DB_PATH, name).delete();
    }

    @Test
    public void firstStartCreatesLogbookAirportListAndColumnOrder() {
        File logbook = new File(page.getExternalFilesDir("Database"), "logbook.db");
        // MainDatabaseDirectory holds the Database folder with a trailing slash, ready for a file
        // name to be appended.
        assertEquals(logbook.getParent() + "/", LogBook_MainPage.MainDatabaseDirectory);
        assertTrue(DB_Tool.Datenbank_Tabelle_vorhanden(logbook.getPath(), DB.Tablename));
        assertEquals("Hof - Plauen", DB_APCodes.get_APName_By_ICAO(page, "EDQM"));
        assertEquals("MUC", DB_APCodes.get_IATA("EDDM"));
        assertEquals("EDDF", DB_APCodes.get_ICAO("fra"));

        // the question for the column order: OK, then "Private Pilot"
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Choosing the profile restarts the desktop, so the next started activity is the main page
        // itself.
        assertEquals(LogBook_MainPage.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(Setting.InputPosition.Reihenfolge_auslesen(page));
        assertEquals(52, Setting.InputPosition.Position_Map.size());
        assertEquals(Setting.InputPosition.Visibilty.Invisible, Setting.InputPosition.getVisibility(DB.FLIGHT_NUMBER));
        assertEquals(Setting.InputPosition.Visibilty.Visible, Setting.InputPosition.getVisibility(DB.ICAO_DEP));
    }

    @Test
    public void licenceButtonOpensTheLicenceTabs() {
        page.findViewById(R.id.LogBook_Desktop_LicenceCheck).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(Logbook_Licence_TabHostNew.class.getName(), intent.getComponent().getClassName());
        Logbook_Licence_TabHostNew tabs = Robolectric.buildActivity(Logbook_Licence_TabHostNew.class, intent).setup().get();
        assertEquals(4, tabs.getSupportActionBar().getTabCount());
    }

    /**
     * Eighteen desktop buttons, pressed in this order by the crawl test.
     */
    private static final int[] BUTTONS = {R.id.LogBook_Desktop_Entry, R.id.LogBook_Desktop_ReturnFlight,
            R.id.LogBook_Desktop_LastEntries, R.id.LogBook_Desktop_Search, R.id.LogBook_Desktop_Statistic,
            R.id.LogBook_Desktop_TimeSummary, R.id.LogBook_Desktop_ExportImport, R.id.LogBook_Desktop_Backup,
            R.id.LogBook_Desktop_DBViewer, R.id.LogBook_Desktop_LicenceCheck, R.id.LogBook_Desktop_ListViewBuilder,
            R.id.LogBook_Desktop_Calendar, R.id.LogBook_Desktop_Setting, R.id.LogBook_Desktop_More,
            R.id.LogBook_Desktop_Printer, R.id.LogBook_Desktop_FDTime, R.id.LogBook_Desktop_FindReplace,
            R.id.LogBook_Desktop_ContinueLastEntry};

    @Test
    public void everyButtonAndSubmenuEntryReachesARegisteredScreen() {
        // one flight to return from and to continue
        SQLiteDatabase db = DB.open();
        // The single row gives Return flight and Continue last entry a last flight to work from.
        ContentValues flight = new ContentValues();
        flight.put(DB.DATE_DEP, 1700000000000L);
        flight.put(DB.OFFBLOCK, "0800");
        db.insert(DB.Tablename, null, flight);
        db.close();

        Set<String> reached = new TreeSet<>();
        for (int id : BUTTONS)
            click(id, reached);
        // Inputpage is a static setting, so each pass changes which input page the next two
        // buttons open; after the loop it stays at the last type.
        for (Setting.Options.INPUTPAGE_TYPE typ : Setting.Options.INPUTPAGE_TYPE.values()) {
            Setting.Options.Inputpage = typ;
            click(R.id.LogBook_Desktop_ReturnFlight, reached);
            click(R.id.LogBook_Desktop_ContinueLastEntry, reached);
        }
        // 80 intents: 4 input pages, 6 return flights on each of 5 passes, 3 continued entries, 12 quick
        // indications, 4 export/import, 3 backup, 3 viewers, 5 settings, 7 of More, 9 single screens
        assertEquals(80, sent);
        // reached is a set of class names, so the 80 intents come down to 35 distinct registered
        // screens.
        assertEquals(35, reached.size());
    }

    private void click(int button, Set<String> reached) {
        // A new dialog is recognised by identity: if the latest dialog after the click is not the
        // one from before, the click opened something to walk.
        Dialog before = ShadowDialog.getLatestDialog();
        page.findViewById(button).performClick();
        drain(reached);
        if (ShadowDialog.getLatestDialog() != before)
            walk(ShadowAlertDialog.getLatestAlertDialog(), reached, 0);
    }

    /** Picks each entry of a list dialog in turn, and of the list dialogs an entry opens. */
    private void walk(AlertDialog dialog, Set<String> reached, int depth) {
        ListView list = dialog.getListView();
        // Dialogs without a list (a plain question) are not walked; depth 0, 1 and 2 are walked,
        // so at most three nested list dialogs are followed.
        if (list == null || depth > 2)
            return;
        // The adapter count is read again on each pass. Items are clicked on the same dialog
        // object even if a click dismissed it.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Dialog shown = ShadowDialog.getLatestDialog();
            shadowOf(dialog).clickOnItem(i);
            drain(reached);
            // Only a newly shown AlertDialog is followed; other dialog kinds count for their
            // intents alone.
            if (ShadowDialog.getLatestDialog() != shown && ShadowDialog.getLatestDialog() instanceof AlertDialog)
                walk((AlertDialog) ShadowDialog.getLatestDialog(), reached, depth + 1);
        }
    }

    private void drain(Set<String> reached) {
        shadowOf(Looper.getMainLooper()).idle();
        // a worker thread behind a progress dialog (return flight setting) starts its screen when done
        for (int wait = 0; wait < 500 && ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing(); wait++) {
            SystemClock.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent intent;
        // The queue is emptied completely, so no intent from this click is counted against the
        // next one.
        while ((intent = shadowOf(page.getApplication()).getNextStartedActivity()) != null) {
            // With flags 0, resolveActivity gives null when no manifest entry matches the intent,
            // and the assertion then fails naming that intent.
            ResolveInfo screen = page.getPackageManager().resolveActivity(intent, 0);
            assertNotNull("no registered screen for " + intent, screen);
            reached.add(screen.activityInfo.name);
            sent++;
        }
    }
}
