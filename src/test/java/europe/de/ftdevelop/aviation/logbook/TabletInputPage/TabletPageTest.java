/*
 * Tests the tablet page, where flights are typed as rows of a table and the page shows running
 * sums. Setup matches the tab page tests but stores TabletPage as the input page and builds the
 * tablet activity directly. row adds a row, fills the given fields and saves. It then waits until
 * the progress dialog of the background sum calculation is hidden, so assertions see both the
 * saved row and the new sums. rows reads the logbook table from its first row. The tests check the
 * saved columns and the sums of each page in three rows. The page row holds the shown page, the
 * upper row the earlier pages, and the lower row everything up to and including the shown page.
 * They also cover changing the lines per page, recalculating from a later page, and Save while an
 * upload is flagged.
 */
package europe.de.ftdevelop.aviation.logbook.TabletInputPage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import europe.de.ftdevelop.aviation.logbook.DataFixture;
import europe.de.ftdevelop.aviation.logbook.LogBook_MainPage;
import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.aviation.logbook.Export.GDriveClass;
import europe.de.ftdevelop.aviation.logbook.Main.LogBook_MainPage_PrefLaden;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.aviation.logbook.database.DB;
import europe.de.ftdevelop.toolbox.DB_Tool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Flight entry on the tablet page, opened as the desktop opens it (input page: TabletPage). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class TabletPageTest {

    /**
     * Path the airport asset is copied to; clean removes the databases by name through the context
     * instead.
     */
    static final String DATA = "/data/data/europe.de.ftdevelop.aviation.logbook/databases/";
    Context ctx;
    LogBook_TabletInputPage_Mainpage page;

    @Before
    public void firstStart() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        DataFixture.newLogbook();
        DB_Tool.DB_kopieren_Assest(ctx, DATA, "apcodes.db");
        Setting.InputPosition.Reihenfolge_auslesen(ctx, R.raw.order_airline, false);
        ctx.getSharedPreferences("europe.de.ftdevelop.aviation.logbook_preferences", Context.MODE_PRIVATE).edit()
                .putString("Inputpage_PageType", "TabletPage").commit();
        LogBook_MainPage_PrefLaden.Preference_laden(ctx);
        page = Robolectric.buildActivity(LogBook_TabletInputPage_Mainpage.class,
                new Intent(ctx, LogBook_TabletInputPage_Mainpage.class)).setup().get();
    }

    @After
    public void clean() {
        // deleteDatabase removes a database and its journal files from the app's database folder
        // by name.
        for (String f : new String[]{"apcodes.db", "tabletsum.db", "registration.db"})
            ctx.deleteDatabase(f);
    }

    void type(int id, String text) {
        TextView e = page.findViewById(id);
        e.requestFocus();
        e.setText(text);
    }

    String shown(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** New row, the fields typed column by column, Save; then the sums are computed in the background */
    void row(String... idText) throws InterruptedException {
        page.findViewById(R.id.LogBook_TableInputPage_NeueZeile_Button).performClick();
        for (int i = 0; i < idText.length; i += 2) type(Integer.parseInt(idText[i]), idText[i + 1]);
        page.findViewById(R.id.LogBook_TabletInputPage_Edit_Remark).requestFocus();
        page.findViewById(R.id.LogBook_TableInputPage_Save_Button).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        DataFixture.waitFor(() -> !progress.isShowing());
    }

    static String id(int id) {
        // Ids become strings so they can sit in row's String varargs next to the texts.
        return String.valueOf(id);
    }

    static Cursor rows() {
        Cursor c = SQLiteDatabase.openDatabase(LogBook_MainPage.MainDatabaseDirectory + DB.DB_NAME, null, SQLiteDatabase.OPEN_READWRITE)
                .rawQuery("select * from " + DB.Tablename + " order by _id", null);
        // moveToFirst puts the cursor on the oldest row, the first flight typed.
        c.moveToFirst();
        return c;
    }

    @Test
    public void flightsTypedIntoTheTableAreSavedAndSummed() throws Exception {
        String dep = id(R.id.LogBook_TabletInputPage_Edit_DepAirport), depTime = id(R.id.LogBook_TabletInputPage_Edit_DepTime),
                dest = id(R.id.LogBook_TabletInputPage_Edit_DestAirport), destTime = id(R.id.LogBook_TabletInputPage_Edit_DestTime),
                type = id(R.id.LogBook_TabletInputPage_Edit_Type), mp = id(R.id.LogBook_TabletInputPage_Edit_MPTime),
                spse = id(R.id.LogBook_TabletInputPage_Edit_SPSETime), pic = id(R.id.LogBook_TabletInputPage_Edit_PICTime),
                sic = id(R.id.LogBook_TabletInputPage_Edit_SICTime), ldg = id(R.id.LogBook_TabletInputPage_Edit_LDGDay),
                to = id(R.id.LogBook_TabletInputPage_Edit_TakeOffDay);
        // Worked sums: MP 1:40 + 1:30 = 3:10, SPSE 0:55, total 4:05; PIC 1:30 + 0:55 = 2:25, SIC
        // 1:40; take-offs are in rows 1 and 3 and landings in rows 1 and 2, giving 2 each. The
        // first MP time is typed as 1.40 with a dot and still counts as 1:40.
        row(dep, "EDDF", depTime, "0700", dest, "EGLL", destTime, "0840", type, "A320", mp, "1.40", sic, "1.40", to, "1", ldg, "1");
        row(dep, "EGLL", depTime, "1000", dest, "EDDF", destTime, "1130", type, "A320", mp, "1:30", pic, "1:30", ldg, "1");
        row(dep, "EDDF", depTime, "1500", dest, "EDDM", destTime, "1555", type, "C172", spse, "0:55", pic, "0:55", to, "1");

        Cursor c = rows();
        assertEquals(3, c.getCount());
        assertEquals("FRA", c.getString(c.getColumnIndex(DB.IATA_DEP)));
        assertEquals("LHR", c.getString(c.getColumnIndex(DB.IATA_DEST)));
        assertEquals("A320", c.getString(c.getColumnIndex(DB.AC_TYPE)));
        // 0700 to 0840 is 100 minutes of block time. The MP and SIC times give the row the
        // category Multi Pilot and the position SIC.
        assertEquals(100, c.getInt(c.getColumnIndex(DB.BLOCK_TIME)));
        assertEquals("Multi Pilot", c.getString(c.getColumnIndex(DB.CATEGORY)));
        assertEquals("SIC", c.getString(c.getColumnIndex(DB.POSITION)));
        c.moveToLast();
        assertEquals("MUC", c.getString(c.getColumnIndex(DB.IATA_DEST)));
        assertEquals("Single Pilot SE", c.getString(c.getColumnIndex(DB.CATEGORY)));
        assertEquals(55, c.getInt(c.getColumnIndex(DB.FLIGHT_TIME_TOTAL)));

        // One child layout per saved row; all three fit on a single page.
        assertEquals(3, ((LinearLayout) page.findViewById(R.id.LogBook_TableInputPage_Zeilen_Layout)).getChildCount());
        assertEquals("3:10", shown(R.id.Tablet_PageRow_MPTime));
        assertEquals("0:55", shown(R.id.Tablet_PageRow_SPSETime));
        assertEquals("4:05", shown(R.id.Tablet_PageRow_TotalTime));
        assertEquals("2:25", shown(R.id.Tablet_PageRow_PIC));
        assertEquals("1:40", shown(R.id.Tablet_PageRow_SIC));
        assertEquals("2", shown(R.id.Tablet_PageRow_TakeOffDay));
        assertEquals("2", shown(R.id.Tablet_PageRow_LDGDay));
        // With one page, the lower row's totals equal the page row's.
        assertEquals("4:05", shown(R.id.Tablet_LowerRow_TotalTime));
        assertEquals("3:10", shown(R.id.Tablet_LowerRow_MPTime));
    }

    @Test
    public void aRowLeftEmptyIsSavedAsAnEmptyFlightOfToday() throws Exception {
        row();
        Cursor c = rows();
        assertEquals(1, c.getCount());
        assertEquals(null, c.getString(c.getColumnIndex(DB.IATA_DEP)));
        assertEquals(0, c.getInt(c.getColumnIndex(DB.BLOCK_TIME)));
        assertEquals("0:00", shown(R.id.Tablet_PageRow_TotalTime));
    }

    @Test
    public void nightIFRAndSimulatorTimesAreSummedPageByPage() throws Exception {
        row(id(R.id.LogBook_TabletInputPage_Edit_MPTime), "1:40", id(R.id.LogBook_TabletInputPage_Edit_OPNightTime), "0:50",
                id(R.id.LogBook_TabletInputPage_Edit_OPIFRTime), "0:50");
        row(id(R.id.LogBook_TabletInputPage_Edit_SimuTime), "1:00");
        shadowOf(page).clickMenuItem(200);                                      // one line per page: page 2 shown
        AlertDialog lines = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(lines).getView()).setText("1");
        lines.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        DataFixture.waitFor(() -> !progress.isShowing());
        // Page 2 holds only the simulator row: night 0:00, IFR 0:00, simulator 1:00. The upper row
        // carries page 1's 0:50 night and 0:50 IFR, and the lower row adds both pages.
        assertEquals("0:00 0:00 1:00", shown(R.id.Tablet_PageRow_OPNight) + " " + shown(R.id.Tablet_PageRow_OPIFR) + " " + shown(R.id.Tablet_PageRow_SimuTime));
        assertEquals("0:50 0:50 0:00", shown(R.id.Tablet_UpperRow_OPNight) + " " + shown(R.id.Tablet_UpperRow_OPIFR) + " " + shown(R.id.Tablet_UpperRow_SimuTime));
        assertEquals("0:50 0:50 1:00", shown(R.id.Tablet_LowerRow_OPNight) + " " + shown(R.id.Tablet_LowerRow_OPIFR) + " " + shown(R.id.Tablet_LowerRow_SimuTime));
        // Going back to page 1 puts the first flight's 0:50 night and IFR times in the page row.
        page.findViewById(R.id.LogBook_TableInputPage_PageBack_Button).performClick();
        assertEquals("0:50 0:50 0:00", shown(R.id.Tablet_PageRow_OPNight) + " " + shown(R.id.Tablet_PageRow_OPIFR) + " " + shown(R.id.Tablet_PageRow_SimuTime));
    }

    /** Sums recalculated from page 2 on carry the totals of page 1; the same calculation run again starts from zero */
    @Test
    public void recalculationFromALaterPageKeepsTheEarlierTotals() throws Exception {
        row(id(R.id.LogBook_TabletInputPage_Edit_MPTime), "1:40", id(R.id.LogBook_TabletInputPage_Edit_TakeOffDay), "1");
        row(id(R.id.LogBook_TabletInputPage_Edit_MPTime), "1:00", id(R.id.LogBook_TabletInputPage_Edit_TakeOffDay), "1");
        shadowOf(page).clickMenuItem(200);                                      // one line per page
        AlertDialog lines = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(lines).getView()).setText("1");
        lines.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Dialog first = ShadowDialog.getLatestDialog();
        DataFixture.waitFor(() -> !first.isShowing());
        TabletInputPage_Summe sums = new TabletInputPage_Summe(page);
        for (int start : new int[]{2, 1}) {                                     // from page 2 on, then all again
            // Both passes must end with 2:40 MP and 2 take-offs in the last page's lower row. The
            // pass from page 2 reaches that only if page 1's 1:40 and 1 take-off are carried over.
            // The repeated pass from page 1 reaches it only if the first pass's sums are not added
            // a second time.
            sums.Summen_berechnen(start, 1, start == 1);
            Dialog progress = ShadowDialog.getLatestDialog();
            DataFixture.waitFor(() -> !progress.isShowing());
            // The last page is shown after each pass, so its lower row holds the totals over all
            // pages.
            page.findViewById(R.id.LogBook_TableInputPage_LastPage_Button).performClick();
            assertEquals("2:40 2", shown(R.id.Tablet_LowerRow_MPTime) + " " + shown(R.id.Tablet_LowerRow_TakeOffDay));
        }
    }

    /** Save pressed while an upload runs keeps the typed row open, so a later Save writes it */
    @Test
    public void saveDuringAnUploadKeepsTheTypedRow() throws Exception {
        // A static flag, reset in finally so a failure here cannot leave other tests behaving as
        // if an upload were running.
        GDriveClass.mUpdateInProgress = true;
        try {
            page.findViewById(R.id.LogBook_TableInputPage_NeueZeile_Button).performClick();
            type(R.id.LogBook_TabletInputPage_Edit_DepAirport, "EDDF");
            page.findViewById(R.id.LogBook_TableInputPage_Save_Button).performClick();
        } finally {
            GDriveClass.mUpdateInProgress = false;
        }
        // With the flag cleared, the same row is still open, and this Save writes it.
        page.findViewById(R.id.LogBook_TableInputPage_Save_Button).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        DataFixture.waitFor(() -> !progress.isShowing());
        Cursor c = rows();
        assertEquals(1, c.getCount());
        // EDDF typed as the departure is saved with its IATA code FRA.
        assertEquals("FRA", c.getString(c.getColumnIndex(DB.IATA_DEP)));
    }
}
