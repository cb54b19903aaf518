/*
 * Drives the logbook's export and import pages end to end under Robolectric. Flights stored
 * through the DataFixture helpers are exported as a CSV plus an SQLite copy and mailed. The CSV is
 * then read back into an empty logbook through the picker, preview, field allocation and final
 * import pages. importCsv chains those pages by starting each one from the intent the previous one
 * sent, so the clicks must follow the app's own order. Other tests cover a hand-written CSV, lines
 * without airports, a header-only file and restoring a whole logbook database.
 */
package europe.de.ftdevelop.aviation.logbook.Import;

import static europe.de.ftdevelop.aviation.logbook.DataFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import europe.de.ftdevelop.aviation.logbook.Export.LogBook_Export_Activity;
import europe.de.ftdevelop.aviation.logbook.LogBook_MainPage;
import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.aviation.logbook.database.DB;
import europe.de.ftdevelop.toolbox.DB_Tool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ExportImportTest {

    /**
     * Files to delete after each test; setUp passes it to noteNewFiles, and so does the airport
     * test for apcodes.db.
     */
    private final List<File> mCreated = new ArrayList<>();
    private Context ctx;

    @Before
    public void setUp() {
        // Each test starts from a new logbook; the export test calls newLogbook a second time so
        // the re-import lands in an empty one.
        ctx = newLogbook();
        noteNewFiles(mCreated, "ownapcodes.db", "dummy.db", "registration.db", "flightnumber.db");
    }

    @After
    public void tearDown() {
        // File.delete returns false rather than throwing, so a listed file that was never made is
        // passed over.
        for (File f : mCreated)
            f.delete();
    }

    /**
     * Clicks the item with exactly this text in the latest dialog, then idles the main looper so
     * work posted by the click runs before the test reads the result.
     */
    static void pick(String item) {
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(d).clickOnItem(List.of(shadowOf(d).getItems()).indexOf(item));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** the csv import: file picked, preview OK, allocation (null: default; none: as kept), import */
    private LogBook_ImportPage_Final importCsv(File csv, String... fields) throws InterruptedException {
        // preview leaves the import page having started the allocation page, whose intent is taken
        // next.
        LogBook_ImportPage page = preview(csv);

        // Built from the intent the import page started, so the allocation page gets whatever the
        // preview put into it.
        LogBook_Import_Allocation alloc = Robolectric.buildActivity(LogBook_Import_Allocation.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        LinearLayout rows = alloc.findViewById(R.id.LogBook_Import_Allocation_Layout);
        // A null array, passed as (String[]) null, picks "Default Allocation" from the settings
        // menu. An empty array, as importCsv(csv) sends, clicks nothing and keeps the allocation
        // already set.
        if (fields == null) {
            alloc.findViewById(R.id.LogBook_Import_Allocation_Setting_Button).performClick();
            pick("Default Allocation");
        }
        // The first child of row i is the chooser for CSV column i, so fields[i] allocates column
        // i; in the hand-written test column 0 ("Reg") becomes "Registration".
        for (int i = 0; fields != null && i < fields.length; i++) {
            ((LinearLayout) rows.getChildAt(i)).getChildAt(0).performClick();
            pick(fields[i]);
        }
        alloc.findViewById(R.id.LogBook_Import_Allocation_Import_Button).performClick();
        LogBook_ImportPage_Final fin = Robolectric.buildActivity(LogBook_ImportPage_Final.class,
                shadowOf(alloc).getNextStartedActivity()).setup().get();
        // The final page writes its info text once the import is done, so the test waits until
        // that text is no longer empty.
        waitFor(() -> info(fin).length() > 0);
        return fin;
    }

    /** the csv picked and its preview OK'd */
    private static LogBook_ImportPage preview(File csv) {
        LogBook_ImportPage page = Robolectric.buildActivity(LogBook_ImportPage.class).setup().get();
        page.findViewById(R.id.LogBook_ImportPage_Datei_laden_Button).performClick();
        // Confirms the dialog the load button shows before the document picker is started.
        answer(AlertDialog.BUTTON_POSITIVE);
        Intent open = shadowOf(page).getNextStartedActivityForResult().intent; // ACTION_OPEN_DOCUMENT
        // Answers the picker as if the user had chosen the csv file, given as a file Uri.
        shadowOf(page).receiveResult(open, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(csv)));
        page.findViewById(R.id.LogBook_ImportPage_PreviiewOK_Button).performClick();
        return page;
    }

    /**
     * Counts the bytes behind u by reading its whole stream; used to compare the mail attachments
     * with the files on disk.
     */
    private long size(Uri u) throws Exception {
        return ctx.getContentResolver().openInputStream(u).readAllBytes().length;
    }

    private static String info(Activity fin) {
        return ((TextView) fin.findViewById(R.id.LogBook_ImportPageFinal_Infoview_Textview)).getText().toString();
    }

    @Test
    public void exportedFlightsComeBackIntoAnEmptyLogbook() throws Exception {
        // The last argument matches the block times: 0930 to 1115 is 105 minutes, and 1200 to 1340
        // is 100.
        flight(ctx, "21.06.2024", "D-AIZA", "EDDF", "EGLL", "0930", "1115", 105);
        flight(ctx, "22.06.2024", "D-AIZB", "EGLL", "EDDF", "1200", "1340", 100);
        String[] cols = {DB.DATE_DEP, DB.DATE_ARR, DB.FLIGHT_NUMBER, DB.REGISTRATION, DB.AC_TYPE, DB.POSITION, DB.ICAO_DEP, DB.ICAO_DEST,
                DB.OFFBLOCK, DB.ONBLOCK, DB.BLOCK_TIME, DB.FLIGHT_TIME_TOTAL, DB.FLIGHT_TIME_DAY, DB.FLIGHT_TIME_NIGHT, DB.PILOTFYING, DB.COMMENT};
        // Snapshot of the stored flights as strings over these columns, compared with the export
        // copy and with the re-import.
        List<String> before = flights(logbook(), cols);

        LogBook_Export_Activity export = Robolectric.buildActivity(LogBook_Export_Activity.class,
                new Intent(LogBook_Export_Activity.ACTION_EXPORT)).setup().get();
        // The database checkbox adds the SQLite copy to the export, and the mail checkbox sends
        // both files to the address typed below.
        export.findViewById(R.id.LogBook_Export_Database_CheckBox).performClick();
        export.findViewById(R.id.LogBook_Export_Dest_Mail_CheckBox).performClick();
        ((TextView) export.findViewById(R.id.LogBook_Export_Mail_EditText)).setText("pilot@example.org");
        export.findViewById(R.id.LogBook_Export_ExportStart_Button).performClick();
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "AviationLogBook");
        // folder is Downloads/AviationLogBook, so two levels up is the storage root.
        ShadowEnvironment.setExternalStorageDirectory(folder.getParentFile().getParentFile().toPath()); // as on a device
        waitFor(() -> shadowOf(export).peekNextStartedActivity() != null); // the mail, sent last
        // The first entry of the export folder is taken as the CSV; the name check below fails if
        // it is something else.
        File csv = new File(folder, folder.list()[0]);
        // The name is Export_, a four-digit year, two-digit month and day, four more digits, then
        // .csv.
        assertTrue(csv.getName().matches("Export_\\d{4}_\\d\\d_\\d\\d_\\d{4}\\.csv"));
        // the SQLite copy beside it (Export_to_SQLite)
        File copy = new File(ctx.getExternalFilesDir("Export"), csv.getName().replace(".csv", ".db"));
        assertEquals(before, flights(copy.getPath(), cols));
        // both go to the mail
        List<Uri> mail = shadowOf(export).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Attachments are expected in the order CSV, then database, and are matched by byte count.
        assertEquals(List.of(csv.length(), copy.length()), List.of(size(mail.get(0)), size(mail.get(1))));

        newLogbook();
        // Default allocation: the exported header is expected to map onto the logbook fields with
        // no manual choice.
        LogBook_ImportPage_Final fin = importCsv(csv, (String[]) null);
        assertEquals("2 items imported", info(fin));
        assertEquals(before, flights(logbook(), cols));
    }

    @Test
    public void handWrittenCsvImportsAfterAllocationWithNightTimeDuplicatesAndALineWithoutDate() throws Exception {
        File csv = new File(ctx.getExternalFilesDir("Documents"), "mine.csv");
        try (FileWriter w = new FileWriter(csv)) {
            // The semicolon-separated header gives six columns. The last line quotes every value
            // and writes times with a colon, which the import must also accept.
            w.write("Reg;Date;From;To;Out;In\n"
                    + "D-EFGH;05.01.2024;EDDF;EDDM;2200;2330\n"
                    + "D-EFGH;;EDDM;EDDF;0100;0215\n"   // no date: the one of the line above
                    + "\"D-IJKL\";\"06.01.2024\";\"EDDM\";\"EDDF\";\"23:00\";\"00:10\"\n");
        }
        String[] fields = {"Registration", "Departure Date", "ICAO Departure", "ICAO Destination", "Off Block", "On Block"};
        LogBook_ImportPage_Final fin = importCsv(csv, fields);
        // Block times come from Out and In: 2200 to 2330 is 90 minutes, and 0100 to 0215 is 75.
        // 2300 to 0010 crosses midnight and gives 70.
        assertEquals("3 items imported", info(fin));
        ListAdapter errors = ((ListView) fin.findViewById(R.id.LogBook_ImportPageFinal_Tabelle_Listview)).getAdapter();
        // The error list of the final page must be empty for all three lines.
        assertEquals(0, errors.getCount());
        // block time from the block times, all of it at night (LogBook_NightCalculator)
        assertEquals(List.of("Registration=D-EFGH On_Block=0215 Block_Time=75 Flight_Time_Night=75 Position=PIC ",
                "Registration=D-EFGH On_Block=2330 Block_Time=90 Flight_Time_Night=90 Position=PIC ",
                "Registration=D-IJKL On_Block=0010 Block_Time=70 Flight_Time_Night=70 Position=PIC "),
                flights(logbook(), DB.REGISTRATION, DB.ONBLOCK, DB.BLOCK_TIME, DB.FLIGHT_TIME_NIGHT, DB.POSITION));

        // the same file again: the allocation of the last import comes back, the flights are duplicates
        fin = importCsv(csv);
        // Empty fields keep the allocation of the last import, and all three lines already exist,
        // so nothing is stored.
        assertEquals("0 items imported\nDuplicates were present", info(fin));
    }

    @Test
    public void csvLinesWithoutAirportsImportAndLeaveTheAirportListClosed() throws Exception {
        noteNewFiles(mCreated, "apcodes.db");
        // Copies the apcodes.db asset to the APP_DB path, so an airport database is there for the
        // import to open.
        DB_Tool.DB_kopieren_Assest(ctx, APP_DB.getPath(), "apcodes.db");
        File csv = new File(ctx.getExternalFilesDir("Documents"), "sim.csv");
        try (FileWriter w = new FileWriter(csv)) {
            w.write("Reg;Date;From;To;Out;In\n"
                    + "SIM;05.01.2024;;;0800;0930\n"
                    + "SIM;06.01.2024;;;0800;0915\n");
        }
        LogBook_ImportPage_Final fin = importCsv(csv, "Registration", "Departure Date", "ICAO Departure", "ICAO Destination", "Off Block", "On Block");
        assertEquals("2 items imported", info(fin));
        // The empty airport columns must not leave an open handle on apcodes.db after the import.
        assertEquals(0, openHandles("apcodes.db"));
    }

    @Test
    public void csvOfOnlyTheHeaderLineGoesNoFurtherThanThePreview() throws Exception {
        File csv = new File(ctx.getExternalFilesDir("Documents"), "head.csv");
        try (FileWriter w = new FileWriter(csv)) {
            w.write("Reg;Date;From;To;Out;In\n");
        }
        // With no flight line there is nothing to allocate, so the page stays instead of
        // finishing.
        assertFalse(preview(csv).isFinishing()); // no allocation to go to
    }

    @Test
    public void chosenLogbookDbReplacesTheCurrentOne() throws Exception {
        File one = new File(ctx.getExternalFilesDir("Documents"), "one.db"), two = new File(one.getParent(), "two.db");
        flight(ctx, "21.06.2024", "D-AIZA", "EDDF", "EGLL", "0930", "1115", 105);
        // one.db holds the logbook with one flight, and two.db (below) holds it after the second
        // flight.
        Files.copy(new File(logbook()).toPath(), one.toPath());
        flight(ctx, "22.06.2024", "D-AIZB", "EGLL", "EDDF", "1200", "1340", 100);
        Files.copy(new File(logbook()).toPath(), two.toPath());
        // a file path (one flight), then a content:// document (two flights)
        Uri doc = Uri.parse("content://com.android.externalstorage.documents/document/primary%3ADocuments%2Ftwo.db");
        // The shadow resolver serves two.db's bytes for the content Uri, as a documents provider
        // would.
        shadowOf(ctx.getContentResolver()).registerInputStream(doc, new FileInputStream(two));
        Uri[] picks = {Uri.fromFile(one), doc};
        // The first round restores from a file Uri, the second from the content document; the
        // logbook then holds one flight, then two.
        for (int i = 0; i < 2; i++) {
            Activity page = Robolectric.buildActivity(LogBook_ImportPage_DB.class, new Intent(LogBook_ImportPage_DB.ACTION_IMPORT_DB)).setup().get();
            // Confirms the dialog shown before the picker; the second answer confirms the restore
            // question.
            answer(AlertDialog.BUTTON_POSITIVE);
            shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picks[i]));
            answer(AlertDialog.BUTTON_POSITIVE); // "Shall the database be restored?"
            assertEquals(i + 1, flights(logbook(), DB.REGISTRATION).size());
            // After a restore the page starts the main page.
            assertEquals(LogBook_MainPage.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
