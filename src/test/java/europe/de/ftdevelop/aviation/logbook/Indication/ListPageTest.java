/*
 * Exercises the list, filter, value-search and indication pages over the eight flights that the
 * Flights.Logbook rule stores before each test, with the default time zone set to UTC. The
 * desktop's last-entries menu and the search page each send a filter intent. open starts the list
 * page from that intent, and lists checks the shown rows, count and block time sum against sums
 * worked out from AGO and block. Further tests cover paging, stepping through flights, the sunrise
 * dialog and the list styles. Tests that change the static Options undo it in a finally block or
 * through the rule's after.
 */
package europe.de.ftdevelop.aviation.logbook.Indication;

import static europe.de.ftdevelop.aviation.logbook.Indication.Flights.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import europe.de.ftdevelop.aviation.logbook.DataFixture;
import europe.de.ftdevelop.aviation.logbook.LogBook_ListView_Creator;
import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting.Options;
import europe.de.ftdevelop.aviation.logbook.SingleInputPage.SIP_Daten;
import europe.de.ftdevelop.aviation.logbook.Tool.LogBook_CursorSearchPage;
import europe.de.ftdevelop.aviation.logbook.Tool.Tool;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;
import java.util.function.IntPredicate;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ListPageTest {
    /**
     * Builds the desktop and its flights before each test and cleans up after; desk is the page
     * whose menus are clicked.
     */
    @Rule public final Logbook book = new Logbook();
    /**
     * The intent the filter page last started for a result, kept so that back can answer it.
     */
    private Intent asked;
    private static final int LIST = R.id.LogBook_ListPage_Tabelle_ListView, COUNT = R.id.LogBook_ListPage_Count_Indication_Textview,
            BT = R.id.LogBook_ListPage_BT_Indication_Textview;

    private void menu(String item) {
        click(book.desk, R.id.LogBook_Desktop_LastEntries);
        pick(item);
    }

    /** Picks an item of the last-entries menu and starts the list page it sends. */
    private LogBook_ListPage period(String item) {
        menu(item);
        return open(book.desk);
    }

    /**
     * Own input and Own date first show a dialog and start nothing. When no intent is waiting,
     * ok() confirms that dialog and the intent sent after it is used.
     */
    private static LogBook_ListPage open(Activity from) {
        Intent sent = shadowOf(from).getNextStartedActivity();
        if (sent == null) { ok(); sent = shadowOf(from).getNextStartedActivity(); }
        assertEquals(LogBook_ListPage.ACTION_FILTER_ACESS, sent.getAction());
        return start(LogBook_ListPage.class, sent);
    }

    /** The page lists exactly the flights i with in(i), their number and block time sum. */
    private static void lists(LogBook_ListPage page, IntPredicate in) {
        // Expected sums: for all eight flights the block times run 60, 75 and so on up to 165,
        // totalling 900 minutes, shown as "15:00".
        int n = 0, bt = 0;
        for (int i = 0; i < AGO.length; i++) if (in.test(i)) { n++; bt += block(i); }
        assertEquals(n, rows(page, LIST));
        assertEquals(String.valueOf(n), text(page, COUNT));
        assertEquals(hm(bt), text(page, BT));
    }

    /**
     * Months counted as year times 12 plus month, so the month before January is December of the
     * previous year, one less.
     */
    private static int month(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return c.get(Calendar.YEAR) * 12 + c.get(Calendar.MONTH);
    }

    /**
     * Returns the Entry of the first adapter row whose Label equals label.
     */
    static String entry(LogBook_IndicationPage page, String label) {
        ListView l = page.findViewById(R.id.LogBook_IndicationPage_Tabelle_ListView);
        for (int i = 0; ; i++) if (((SIP_Daten) l.getAdapter().getItem(i)).Label.equals(label)) return ((SIP_Daten) l.getAdapter().getItem(i)).Entry;
    }

    @Test
    public void eachPeriodOfTheLastEntriesListsItsFlights() {
        LogBook_ListPage all = period("All entries");
        lists(all, i -> true);
        assertEquals("15:00", text(all, BT));
        shadowOf(all).clickMenuItem(100);                                       // newest first, kept for the next list
        // The newest flight (0 days ago) is D-AIAA with block(0) = 60 minutes, shown as 1:00.
        assertEquals("D-AIAA 1:00", cells(period("All entries"), LIST, 0, R.id.LogBook_Listitem_Registration, R.id.LogBook_Listitem_BlockTime));
        lists(period("Actual day"), i -> AGO[i] == 0);
        // "Last d days" lists flights with AGO below d. For 7 that is the flights 0 and 3 days
        // ago, 60 + 75 = 135 minutes, shown as "2:15".
        for (int d : new int[]{7, 15, 28, 30, 60, 90}) lists(period("Last " + d + " days"), i -> AGO[i] < d);
        int now = month(System.currentTimeMillis());
        lists(period("Actual month"), i -> month(day(AGO[i])) == now);
        lists(period("Last month"), i -> month(day(AGO[i])) == now - 1);
        Calendar july = Calendar.getInstance();
        // July 1 of this year once July has come, otherwise of last year. set leaves the
        // milliseconds from getInstance, hence the -999 so flights at midnight on that day count.
        july.set(now / 12 - (now % 12 < Calendar.JULY ? 1 : 0), Calendar.JULY, 1, 0, 0, 0);
        lists(period("1st July"), i -> day(AGO[i]) >= july.getTimeInMillis() - 999);

        menu("Own input");
        ((EditText) dialogView()).setText("11");
        lists(open(book.desk), i -> AGO[i] < 11);

        menu("Own date");
        Calendar from = Calendar.getInstance();
        from.setTimeInMillis(day(21));
        ((DatePicker) dialogView()).updateDate(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH));
        lists(open(book.desk), i -> AGO[i] <= 21);

        menu("Last entry");
        // Last entry opens the indication page of the newest flight directly, not a list.
        LogBook_IndicationPage page = start(LogBook_IndicationPage.class, shadowOf(book.desk).getNextStartedActivity());
        assertEquals("D-AIAA", entry(page, "Registration"));
        assertEquals("1:00", entry(page, "Block Time"));
    }

    /** "=" on a field: the value page it opens. */
    private LogBook_CursorSearchPage values(LogBook_Filter_Page filter, String field) {
        click(filter, R.id.LogBook_FilterPage_Equal_Button);
        pick(field);
        asked = shadowOf(filter).getNextStartedActivityForResult().intent;
        return start(LogBook_CursorSearchPage.class, new Intent(asked));
    }

    private void back(LogBook_Filter_Page filter, LogBook_CursorSearchPage values) {
        // The value page must finish with result code 101; its result intent is then handed to the
        // filter page as though it came back.
        assertEquals(101, shadowOf(values).getResultCode());
        shadowOf(filter).receiveResult(asked, 101, shadowOf(values).getResultIntent());
    }

    @Test
    public void searchListsOnlyTheFlightsOfARegistrationAndAnAirport() {
        LogBook_Filter_Page filter = start(LogBook_Filter_Page.class, button(book.desk, R.id.LogBook_Desktop_Search));
        LogBook_CursorSearchPage regs = values(filter, "Registration");
        // Three distinct registrations among the eight flights.
        assertEquals("Count: 3", text(regs, R.id.LogBook_CursorSearchPage_Count_TextView));
        tap(regs, R.id.LogBook_CursorSearchPage_Tabelle_ListView, 0);            // D-AIAA
        back(filter, regs);
        click(filter, R.id.LogBook_FilterPage_Search_Button);
        LogBook_ListPage page = open(filter);
        lists(page, i -> REG[i].equals("D-AIAA"));
        // D-AIAA flew flights 0, 2 and 5, with 60 + 90 + 135 = 285 minutes, shown as "4:45".
        assertEquals("4:45", text(page, BT));

        LogBook_CursorSearchPage deps = values(filter, "IATA Departure");
        ((EditText) deps.findViewById(R.id.LogBook_CursorSearchPage_Eingabe_EditText)).setText("fr");
        // Of FRA, MUC and HAM, only FRA contains the typed letters.
        assertEquals("Count: 1", text(deps, R.id.LogBook_CursorSearchPage_Count_TextView));
        click(deps, R.id.LogBook_CursorSearchPage_OwnInput_Button);              // typed: contains "fr"
        back(filter, deps);
        click(filter, R.id.LogBook_FilterPage_Search_Button);
        // The new condition is added to the registration one, leaving flights 0 and 2; flight 5
        // left from MUC.
        lists(open(filter), i -> REG[i].equals("D-AIAA") && DEP[i].equals("FRA"));

        click(filter, R.id.LogBook_FilterPage_MonthYear_Button);                // the flights of this month at once
        int now = month(System.currentTimeMillis());
        // Items read as the English month name and year; now % 12 gives the month and now / 12 the
        // year.
        pick(new DateFormatSymbols(Locale.ENGLISH).getMonths()[now % 12] + " " + now / 12);
        lists(start(LogBook_ListPage.class, shadowOf(filter).getNextStartedActivity()), i -> month(day(AGO[i])) == now);
    }

    @Test
    public void searchMatchingNothingShowsAnEmptyList() {
        LogBook_Filter_Page filter = start(LogBook_Filter_Page.class, button(book.desk, R.id.LogBook_Desktop_Search));
        click(filter, R.id.LogBook_FilterPage_Floor_Button);
        // The longest block time is 2:45, so no flight reaches 3:00.
        pick("Block Time");                                                      // number pad: >= 3:00
        for (int b : new int[]{R.id.AlertDialog_NP_B3, R.id.AlertDialog_NP_DP, R.id.AlertDialog_NP_B0, R.id.AlertDialog_NP_B0})
            dialogView().findViewById(b).performClick();
        ok();
        assertEquals("Block Time >= 3:00", ((TextView) row(filter, R.id.LogBook_FilterPage_Tabelle_Listview, 0)
                .findViewById(R.id.simple_text1)).getText().toString());
        click(filter, R.id.LogBook_FilterPage_Search_Button);
        LogBook_ListPage page = open(filter);
        assertEquals(0, rows(page, LIST));
        assertEquals("0", text(page, COUNT));                                   // not the whole logbook's sums
        assertEquals("0:00", text(page, BT));
        assertEquals("0:00", text(page, R.id.LogBook_ListPage_FT_Indication_Textview));
        assertEquals("Flights", page.getTitle().toString());
    }

    @Test
    public void flightTimeSearchTakesHoursAndMinutesWhileTimesShowDecimal() {
        // A static option; the finally block restores HourMinute so later tests are not affected.
        Options.FlighTimeIndication = Tool.FLIGHTTIME_TYP.Hoobs;
        try {
            LogBook_Filter_Page filter = start(LogBook_Filter_Page.class, button(book.desk, R.id.LogBook_Desktop_Search));
            click(filter, R.id.LogBook_FilterPage_Floor_Button);
            pick("Block Time");                                                  // the pad takes 2:30 as hours:minutes
            for (int b : new int[]{R.id.AlertDialog_NP_B2, R.id.AlertDialog_NP_DP, R.id.AlertDialog_NP_B3, R.id.AlertDialog_NP_B0})
                dialogView().findViewById(b).performClick();
            ok();
            click(filter, R.id.LogBook_FilterPage_Search_Button);
            // Only flights 6 and 7 have blocks of at least 150 minutes.
            assertEquals(2, rows(open(filter), LIST));                           // 2:30 and 2:45
        } finally {
            Options.FlighTimeIndication = Tool.FLIGHTTIME_TYP.HourMinute;
        }
    }

    @Test
    public void pagingStopsAtTheLastFullPage() {
        LogBook_ListPage page = period("All entries");
        // Menu item 800 asks how many flights go on one page.
        shadowOf(page).clickMenuItem(800);
        ((EditText) dialogView()).setText("4");
        ok();
        assertEquals("Flights (1 to 4 of 8)", page.getTitle().toString());
        click(page, R.id.LogBook_ListPage_Limit_Forward_Button);
        // Eight flights at four per page give two pages, so the second Forward stays on flights 5
        // to 8.
        click(page, R.id.LogBook_ListPage_Limit_Forward_Button);                // there is no third page
        assertEquals("Flights (5 to 8 of 8)", page.getTitle().toString());
        assertEquals(4, rows(page, LIST));
    }

    @Test
    public void indicationPagePagesBetweenTheListedFlights() {
        LogBook_ListPage list = period("All entries");                          // oldest first
        // Oldest first, so row 1 is the flight 75 days ago and the next one is 45 days ago.
        tap(list, LIST, 1);
        LogBook_IndicationPage page = start(LogBook_IndicationPage.class, shadowOf(list).getNextStartedActivityForResult().intent);
        assertEquals("D-AICC", entry(page, "Registration"));                    // 75 days ago
        assertEquals("Position: 2 of 8   (Menu for options)", page.getTitle().toString());
        click(page, R.id.LogBook_IndicationPage_Next_Button);
        assertEquals("D-AIAA", entry(page, "Registration"));                    // 45 days ago
        assertEquals("MUC", entry(page, "IATA Departure"));
        click(page, R.id.LogBook_IndicationPage_Previous_Button);
        click(page, R.id.LogBook_IndicationPage_Previous_Button);
        // Back past the flight 75 days ago to the oldest, 200 days ago, whose block(7) is 165
        // minutes.
        assertEquals("2:45", entry(page, "Block Time"));                        // the oldest
        click(page, R.id.LogBook_IndicationPage_Previous_Button);               // wraps to the newest
        assertEquals("Position: 8 of 8   (Menu for options)", page.getTitle().toString());
        assertEquals("1:00", entry(page, "Block Time"));
        shadowOf(page).clickMenuItem(800);
        // On this page, menu item 800 starts help with the page's help text id as the "id" extra.
        assertEquals(R.string.Help_IndicationPage, shadowOf(page).getNextStartedActivity().getIntExtra("id", 0));
    }

    @Test
    public void sunTimesOfTheDepartureShownAndTheAirportListClosed() throws Exception {
        LogBook_ListPage list = period("All entries");
        // Row 2 is the flight 45 days ago, from MUC.
        tap(list, LIST, 2);                                                     // from MUC
        LogBook_IndicationPage page = start(LogBook_IndicationPage.class, shadowOf(list).getNextStartedActivityForResult().intent);
        shadowOf(page).clickMenuItem(400);                                      // "Sunrise / Sunset"
        pick("Departure Airport");
        ((EditText) dialogView()).setText("1");                                 // hours to UTC
        ok();
        assertEquals("Times for MUC", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
        // Looking up the departure airport must leave no open handle on apcodes.db.
        assertEquals(0, DataFixture.openHandles("apcodes.db"));
    }

    @Test
    public void eachListStyleShowsItsColumns() {
        int[] field = {R.id.LogBook_Listitem_BlockTime, R.id.LogBook_Listitem_Pic, R.id.LogBook_Listitem_Sic, R.id.LogBook_Listitem_FlightTime};
        String[] shown = {"2:45", "Miller", "Smith", "2:35"};                   // of the oldest flight
        // Styles 0 to 3 each show a different field of the oldest flight: block time 2:45, PIC
        // Miller, SIC Smith, and flight time 2:35, which is 10 minutes under block.
        for (int s = 0; s < 4; s++) {                                           // all styles but Custom
            Options.listViewItem = Options.ListViewItem.values()[s];
            assertEquals("D-AIBB " + shown[s] + " " + Tool.Date_from_long_(day(200), Tool.DATE_TYP.European),
                    cells(period("All entries"), LIST, 0, R.id.LogBook_Listitem_Registration, field[s], R.id.LogBook_Listitem_Datum));
        }
    }

    @Test
    public void customListUsesTheColumnsSavedInTheListBuilder() {
        LogBook_ListView_Creator builder = start(LogBook_ListView_Creator.class, button(book.desk, R.id.LogBook_Desktop_ListViewBuilder));
        // Create makes a first column set to Registration. The second row's first view is then
        // selected and set to Block Time before saving to slot 1.
        click(builder, R.id.LogBook_ListViewCreator_Create_Button);              // one row, its view selected
        click(builder, R.id.LogBook_ListViewCreator_ColumnStyle_Button);
        pick("Registration");
        click(builder, R.id.LogBook_ListViewCreator_NewRow_Button);
        ((LinearLayout) ((LinearLayout) builder.findViewById(R.id.LogBook_ListViewCreator_Builder_Layout)).getChildAt(1)).getChildAt(0).performClick();
        click(builder, R.id.LogBook_ListViewCreator_ColumnStyle_Button);
        pick("Block Time");
        click(builder, R.id.LogBook_ListViewCreator_Save_Button);
        pick("1 (free)");
        // Setting the saved layout active and confirming switches Options.listViewItem to Custom;
        // the rule's after resets it.
        click(builder, R.id.LogBook_ListViewCreator_SetActive_Button);
        ok();
        assertEquals(Options.ListViewItem.Custom, Options.listViewItem);

        LinearLayout row = (LinearLayout) row(period("All entries"), LIST, 0);
        // One child per row built in the list builder, so two.
        assertEquals(2, row.getChildCount());
        assertEquals("D-AIBB", ((TextView) ((LinearLayout) row.getChildAt(0)).getChildAt(1)).getText().toString());  // 0: hidden id
        assertEquals("2:45", ((TextView) ((LinearLayout) row.getChildAt(1)).getChildAt(0)).getText().toString());
    }
}
