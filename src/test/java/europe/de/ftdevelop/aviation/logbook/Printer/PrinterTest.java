/*
 * Robolectric tests of the printer pages: the FAA and own PDF layouts, the HTML table, page and
 * running totals, page numbering, empty data, the own-layout setting page and printing from the
 * list page. flights seeds dated rows, print picks the data, runs the worker and returns the file
 * path from the result text, and pages extracts each PDF page's text with PDFBox so the totals can
 * be matched as plain text. The setting database is deleted around each test, so own layouts do
 * not carry over.
 */
package europe.de.ftdevelop.aviation.logbook.Printer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import europe.de.ftdevelop.aviation.logbook.DataFixture;
import europe.de.ftdevelop.aviation.logbook.Indication.LogBook_ListPage;
import europe.de.ftdevelop.aviation.logbook.LogBook_MainPage;
import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.aviation.logbook.database.DB;
import europe.de.ftdevelop.aviation.logbook.database.DB_Setting;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

/** native graphics: the printer fits its text to the columns with real font metrics */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrinterTest {
    /**
     * The application, used for inserts and for reading the activities it started.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The printer's setting database, which holds the own layout. It is deleted before and after
     * each test.
     */
    private final File settingDb = new File(DB_Setting.DB_PATH + DB_Setting.DB_NAME);

    @Before
    public void logbook() {
        settingDb.delete();
        DataFixture.newLogbook();
    }

    @After
    public void clean() {
        settingDb.delete();
    }

    /** n flights on n days: 1:30 block, 1 landing, PIC, Multi Pilot, D-Ann */
    private void flights(int n) {
        // Flight i is dated day i of January 2024. Calendar carries larger days into the following
        // months, so flight 45 falls on 14.02.2024 and flight 50 on 19.02.2024.
        for (int i = 1; i <= n; i++) {
            Calendar day = Calendar.getInstance();
            day.clear();
            day.set(2024, Calendar.JANUARY, i); // 45 = 14.02.2024
            ContentValues cv = new ContentValues();
            cv.put(DB.DATE_DEP, day.getTimeInMillis());
            cv.put(DB.OFFBLOCK, "08:00");
            cv.put(DB.BLOCK_TIME, "1:30");
            cv.put(DB.NUMBER_LDG_TOTAL, 1);
            cv.put(DB.CATEGORY, "Multi Pilot");
            cv.put(DB.POSITION, "PIC");
            // Registrations D-A01 to D-Ann keep each flight findable by its number in the printed
            // text.
            cv.put(DB.REGISTRATION, String.format("D-A%02d", i));
            cv.put(DB.COMMENT, "");
            assertTrue(DB.insert(app, DB.Tablename, cv) > 0);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Select data (Complete printout, unless the page came with its data), Print; waits for the worker to close its dialog */
    private String print(LogBook_Printer_MainPage page) throws Exception {
        // The data button is disabled when the page was started with its data. Otherwise, the
        // first list entry, the complete printout, is chosen.
        if (page.findViewById(R.id.LogBook_Printer_MainPage_PrintData_Button).isEnabled()) {
            page.findViewById(R.id.LogBook_Printer_MainPage_PrintData_Button).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        }
        page.findViewById(R.id.LogBook_Printer_MainPage_Print_Button).performClick();
        var progress = ShadowDialog.getLatestDialog();
        // Polls for up to 500 × 20 ms, or 10 seconds, and runs the main looper each time, so the
        // worker's posts, including the dismissal, are handled.
        for (int i = 0; i < 500 && progress.isShowing(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertFalse(progress.isShowing());
        String result = ((TextView) page.findViewById(R.id.LogBook_Printer_MainPage_PrintResult_TextView)).getText().toString();
        // The result text has a message line followed by the file path, and only the path is
        // returned.
        return result.substring(result.indexOf('\n') + 1);
    }

    private static String[] pages(String file) throws Exception {
        // Setting the start and end page to the same number extracts one page at a time. text[0]
        // is page 1.
        try (PDDocument pdf = Loader.loadPDF(new File(file))) {
            String[] text = new String[pdf.getNumberOfPages()];
            PDFTextStripper stripper = new PDFTextStripper();
            for (int p = 1; p <= text.length; p++) {
                stripper.setStartPage(p);
                stripper.setEndPage(p);
                text[p - 1] = stripper.getText(pdf);
            }
            return text;
        }
    }

    @Test
    public void faaLayoutPrintsPagesOfRowsWithPageAndRunningTotals_andMailsTheFile() throws Exception {
        flights(12);
        LogBook_Printer_MainPage page = Robolectric.buildActivity(LogBook_Printer_MainPage.class).setup().get();
        ((EditText) page.findViewById(R.id.Logbook_Printer_MainPage_RowCountPDF_EditText)).setText("5");
        page.findViewById(R.id.LogBook_Printer_MainPage_SendAsMail_Checkbox).performClick();
        String file = print(page);

        String[] text = pages(file);
        assertEquals(3, text.length);
        for (int i = 1; i <= 12; i++)
            assertTrue("D-A" + i, text[(i - 1) / 5].contains(String.format("D-A%02d", i)));
        // A full page has 5 × 1:30 = 7:30 and 5 landings. The running total after page 2 is 15:00
        // with 10 landings. The last page holds 2 flights, 3:00, and the grand total is 18:00 with
        // 12 landings.
        assertTrue(text[0].contains("\nTotal this page 7:30 7:30 5 7:30\n"));
        assertTrue(text[1].contains("\nTotal 15:00 15:00 10 15:00\n"));
        assertTrue(text[2].contains("\nTotal this page 3:00 3:00 2 3:00\n"));
        assertTrue(text[2].contains("\nTotal 18:00 18:00 12 18:00\n"));

        // With the mail box ticked, the started intent is expected to wrap an ACTION_SEND intent
        // in its EXTRA_INTENT, with the PDF as the stream.
        Intent mail = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(Uri.fromFile(new File(file)), mail.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void ownLayoutSetOnTheSettingPagePrintsItsColumnsAndSums() throws Exception {
        flights(50);
        Setting.InputPosition.Reihenfolge_auslesen(app, R.raw.order_airline, false);
        // The setting page gets two new rows. The second row's column is then set by clicking the
        // block time's position in the column array.
        LogBook_Printer_SettingPage setting = Robolectric.buildActivity(LogBook_Printer_SettingPage.class, new Intent(LogBook_Printer_SettingPage.ACTION_PDF_REPOPT)).setup().get();
        for (int i = 0; i < 2; i++)
            setting.findViewById(R.id.Logbook_Printer_SettingPage_NewItem_Button).performClick();
        ListView columns = setting.findViewById(R.id.Logbook_Printer_SettingPage_Liste_ListView);
        shadowOf(columns).populateItems();
        columns.getChildAt(1).findViewById(R.id.Logbook_Printer_SettingPage_ItemList_ColumnName).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(Arrays.asList(Setting.InputPosition.getColumnsAsArray()).indexOf(DB.BLOCK_TIME));
        setting.finish();

        LogBook_Printer_MainPage page = Robolectric.buildActivity(LogBook_Printer_MainPage.class).setup().get();
        ((Spinner) page.findViewById(R.id.LogBook_Printer_MainPage_Layout_Spinner)).setSelection(1);
        idle();
        ((EditText) page.findViewById(R.id.Logbook_Printer_MainPage_RowCountPDF_EditText)).setText("10");
        String[] text = pages(print(page));

        // With 45 rows on page 1, the 50 flights end page 1 at 14.02.2024, and 19.02.2024 lands on
        // page 2.
        assertEquals("10 rows a page are raised to 45", 2, text.length);
        String label = Setting.InputPosition.GetLabel(DB.BLOCK_TIME);
        assertTrue(text[0].contains(label) && text[1].contains(label));
        assertTrue(text[0].contains("14.02.2024") && !text[0].contains("15.02.2024") && text[1].contains("19.02.2024"));
        // Page 1 sums 45 × 1:30 = 67:30. Page 2 shows its own 5 × 1:30 = 7:30 followed by the
        // total of 75:00.
        assertTrue(text[0].contains("67:30") && text[1].replaceAll("\\s+", " ").contains(" 7:30 75:00 "));
    }

    @Test
    public void aSecondPrintoutNumbersItsPagesFromOne() throws Exception {
        flights(1);
        LogBook_Printer_MainPage page = Robolectric.buildActivity(LogBook_Printer_MainPage.class).setup().get();
        // Each printout must restart at page 1, which is checked twice for the FAA layout and
        // twice for the own layout. The empty own layout's single page holds nothing but the page
        // number.
        for (int i = 0; i < 2; i++)
            assertTrue(pages(print(page))[0].contains("\nPage: 1\n"));
        ((Spinner) page.findViewById(R.id.LogBook_Printer_MainPage_Layout_Spinner)).setSelection(1);
        idle();
        for (int i = 0; i < 2; i++)
            assertEquals("Page: 1", pages(print(page))[0].trim());
    }

    @Test
    public void htmlTableFromTheTemplatesIsListedAndPreviewed() throws Exception {
        flights(7);
        LogBook_Printer_MainPage page = Robolectric.buildActivity(LogBook_Printer_MainPage.class).setup().get();
        ((Spinner) page.findViewById(R.id.LogBook_Printer_MainPage_Print_Spinner)).setSelection(1);
        idle();
        ((EditText) page.findViewById(R.id.Logbook_Printer_MainPage_RowCountHTML_EditText)).setText("5");
        String file = print(page);
        String html = new String(Files.readAllBytes(new File(file).toPath()));
        // 7 rows at 5 a page: two occurrences of page-break-before, counted as split parts minus
        // one.
        assertEquals(2, html.split("page-break-before").length - 1);
        // No "(Name)"-style template placeholder may be left in the output.
        assertFalse("placeholders left", html.matches("(?s).*\\([A-Z][A-Za-z_/]*\\).*"));
        // td and tr tags are turned into spaces and runs of spaces are collapsed, so a row can be
        // matched as plain text.
        String cells = html.replaceAll("</?t[dr][^>]*>", " ").replaceAll(" +", " ");
        assertTrue(cells.contains(" 07.01.2024 0800 D-A07 1:30 1:30 "));
        // The last page holds flights 6 and 7, so 3:00 and 2 landings. The running total is 7 ×
        // 1:30 = 10:30 with 7 landings.
        assertTrue(cells.contains(" Total this page 3:00 3:00 &nbsp; 2 3:00 "));
        assertTrue(cells.contains(" Total 10:30 10:30 &nbsp; 7 10:30 "));

        page.findViewById(R.id.LogBook_Printer_MainPage_ShowPrintOuts_Button).performClick();
        LogBook_Printer_ShowPrinout_Page list = Robolectric.buildActivity(LogBook_Printer_ShowPrinout_Page.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The list is clicked at the file's index in its folder's File.list order.
        shadowOf((ListView) list.findViewById(R.id.Logbook_Printer_ShowPrints_ListView)).performItemClick(Arrays.asList(new File(file).getParentFile().list()).indexOf(new File(file).getName()));
        LogBook_Printer_PreviewPage preview = Robolectric.buildActivity(LogBook_Printer_PreviewPage.class, shadowOf(app).getNextStartedActivity()).setup().get();
        WebView web = (WebView) ((ViewGroup) preview.findViewById(R.id.LogBook_Printer_Preview_Content_Layout)).getChildAt(0);
        assertEquals("file://" + new File(file).getPath(), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void simulatorTimeCountsInThePageTotalOfThePdfAndTheHtmlTable() throws Exception {
        flights(2);
        // One simulator session on 3 January with 2:00 of simulator time and no block time. The
        // page total must show 3:00 and 2 landings from the two flights, plus 2:00 in the
        // simulator column.
        ContentValues sim = new ContentValues();
        sim.put(DB.DATE_DEP, new GregorianCalendar(2024, Calendar.JANUARY, 3).getTimeInMillis());
        sim.put(DB.OFFBLOCK, "08:00");
        sim.put(DB.SIMULATOR_TIME, "2:00");
        sim.put(DB.CATEGORY, "Synt. Flight Device");
        assertTrue(DB.insert(app, DB.Tablename, sim) > 0);

        LogBook_Printer_MainPage page = Robolectric.buildActivity(LogBook_Printer_MainPage.class).setup().get();
        assertTrue(pages(print(page))[0].contains("\nTotal this page 3:00 3:00 2 3:00 2:00\n"));

        ((Spinner) page.findViewById(R.id.LogBook_Printer_MainPage_Print_Spinner)).setSelection(1);
        idle();
        String html = new String(Files.readAllBytes(new File(print(page)).toPath()));
        assertTrue(html.replaceAll("</?t[dr][^>]*>", " ").replaceAll(" +", " ").contains(" Total this page 3:00 3:00 &nbsp; 2 3:00 &nbsp; 2:00 "));
    }

    @Test
    public void anEmptyPeriodIsNotTakenAndAnEmptyLogbookWritesNoFile() throws Exception {
        flights(1);
        // A date range of 0 to 1000 ms matches no flight, so the page refuses the data and leaves
        // printing disabled.
        Intent period = new Intent(LogBook_Printer_MainPage.ACTION_IMPORT_DATA).putExtra("WhereClause", DB.DATE_DEP + " > 0 and " + DB.DATE_DEP + " < 1000");
        LogBook_Printer_MainPage page = Robolectric.buildActivity(LogBook_Printer_MainPage.class, period).setup().get();
        assertEquals("Data could not be imported!", ShadowToast.getTextOfLatestToast());
        assertFalse(page.findViewById(R.id.LogBook_Printer_MainPage_Print_Button).isEnabled());

        // An empty logbook: print still returns a path, but no file may be written there.
        new File(LogBook_MainPage.MainDatabaseDirectory, DB.DB_NAME).delete();
        DataFixture.newLogbook();
        page = Robolectric.buildActivity(LogBook_Printer_MainPage.class).setup().get();
        String file = print(page);
        assertFalse(new File(file).exists());
    }

    @Test
    public void allEntriesFromTheListPagePrintsEveryFlight() throws Exception {
        flights(3);
        // An empty where clause is given, so the list page shows all flights. Menu item 500 starts
        // the printer with that data.
        LogBook_ListPage list = Robolectric.buildActivity(LogBook_ListPage.class, new Intent(LogBook_ListPage.ACTION_FILTER_ACESS).putExtra(LogBook_ListPage.INTENT_WHERE_BED, "")).setup().get();
        shadowOf(list).clickMenuItem(500);
        LogBook_Printer_MainPage page = Robolectric.buildActivity(LogBook_Printer_MainPage.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertTrue(page.findViewById(R.id.LogBook_Printer_MainPage_Print_Button).isEnabled());
        // 3 flights × 1:30 = 4:30 with 3 landings.
        assertTrue(pages(print(page))[0].contains("\nTotal 4:30 4:30 3 4:30\n"));
    }
}
