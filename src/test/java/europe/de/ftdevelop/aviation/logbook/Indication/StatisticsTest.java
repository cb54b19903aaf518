/*
 * Exercises the logbook's statistic and time summary screens under Robolectric, starting from the
 * desktop that the book rule provides. Most tests go through choose, which opens the statistic
 * menu, presses one of its buttons, answers the field picker if one is needed and returns the
 * intent the menu would start. The test then starts that page from the intent and compares list
 * cells and totals with fixed strings. Rows whose order on the page is not under test are sorted
 * as plain strings before comparing. The line helper reads the time summary table by row label,
 * and its null result tells the waiting loops that the table is not filled yet.
 */
package europe.de.ftdevelop.aviation.logbook.Indication;

import static europe.de.ftdevelop.aviation.logbook.Indication.Flights.*;
import static europe.de.ftdevelop.aviation.logbook.DataFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.aviation.logbook.Tool.Tool;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class StatisticsTest {
    /**
     * JUnit builds a new rule instance for every test, and each test starts from its desk field
     * and reads the intents that desk starts.
     */
    @Rule public final Logbook book = new Logbook();

    /** The statistic menu started as the desktop does, with a button clicked and a field picked. */
    private static Intent choose(Intent how, int button, String field) {
        // The menu activity itself is not returned; only the intent it starts next is kept, so the
        // caller can start the target page with that intent.
        LogBook_Statistics_Input input = start(LogBook_Statistics_Input.class, how);
        click(input, button);
        // A null field means the chosen button needs no field picked, as with the route and year
        // buttons.
        if (field != null) pick(field);
        return shadowOf(input).getNextStartedActivity();
    }

    /**
     * These are the view ids of the count list and of its row cells. VALUE and N are also read on
     * the diff page and the cabin count rows.
     */
    private static final int LIST = R.id.LogBook_Statistic_ListPage_Tabelle_ListView, VALUE = R.id.LogBook_Statistic_ListItem_Value,
            N = R.id.LogBook_Statistic_ListItem_Count, SUM = R.id.LogBook_Statistic_ListItem_Variable;

    @Test
    public void countGroupsTheFlightsByRegistration() {
        LogBook_Statistic_ListPage page = start(LogBook_Statistic_ListPage.class,
                choose(button(book.desk, R.id.LogBook_Desktop_Statistic), R.id.LogBook_Statistics_Count_Button, "Registration"));
        List<String> rows = new ArrayList<>();
        int[] ids = {VALUE, N, SUM, R.id.LogBook_Statistic_ListItem_FT, R.id.LogBook_Statistic_ListItem_BT,
                R.id.LogBook_Statistic_ListItem_TO, R.id.LogBook_Statistic_ListItem_LDG};
        // Only the first three rows are read, and row 55 checks that there are no more. They are
        // sorted next because the page's own order is not tested here.
        for (int i = 0; i < 3; i++) rows.add(cells(page, LIST, i, ids));
        rows.sort(null);
        // The rows agree with the totals below: counts 3 + 3 + 2 = 8, and block times 4:45 + 6:00
        // + 4:15 = 15:00.
        assertEquals("[D-AIAA 3 4:45 4:15 4:45 3 1, D-AIBB 3 6:00 5:30 6:00 3 2, D-AICC 2 4:15 3:55 4:15 2 1]", rows.toString());
        assertEquals(3, rows(page, LIST));
        assertEquals("8", text(page, R.id.LogBook_Statistic_ListPage_Count_Indication_Textview));
        assertEquals("15:00", text(page, R.id.LogBook_Statistic_ListPage_Sum_Indication_Textview));
        // After the header click the order is 4:15 (D-AICC), 4:45, 6:00 (D-AIBB), so D-AICC comes
        // first and D-AIBB last.
        click(page, R.id.LogBook_Statistic_ListPage_Header_Variable);                 // by block time, ascending
        assertEquals("D-AICC", cells(page, LIST, 0, VALUE));
        assertEquals("D-AIBB", cells(page, LIST, 2, VALUE));
        // Menu id 900 opens help, and the help screen gets the string resource id in its "id"
        // extra.
        shadowOf(page).clickMenuItem(900);
        assertEquals(R.string.Help_StatisticListPage, shadowOf(page).getNextStartedActivity().getIntExtra("id", 0));
    }

    @Test
    public void aNumberedRowOpensTheFlightsOfItsValue() {
        LogBook_Statistic_ListPage page = start(LogBook_Statistic_ListPage.class,
                choose(button(book.desk, R.id.LogBook_Desktop_Statistic), R.id.LogBook_Statistics_Count_Button, "Registration"));
        shadowOf(page).clickMenuItem(310);                                              // show numbering
        // With numbering on, each value cell is prefixed with its position, for example "1. ".
        assertTrue(cells(page, LIST, 0, VALUE).startsWith("1. D-AI"));
        tap(page, LIST, 0);
        LogBook_ListPage flights = start(LogBook_ListPage.class, shadowOf(page).getNextStartedActivity());
        // Both D-AIAA and D-AIBB have a count of 3, so the three listed flights match the first
        // row whichever of the two it is.
        assertEquals(3, rows(flights, R.id.LogBook_ListPage_Tabelle_ListView));
    }

    @Test
    public void diffPageShowsTheDaysSinceEachValueWasFlown() {
        int list = R.id.LogBook_Statistic_DiffPage_Tabelle_ListView;
        LogBook_Statistic_DiffPage page = start(LogBook_Statistic_DiffPage.class,
                choose(button(book.desk, R.id.LogBook_Desktop_Statistic), R.id.LogBook_Statistics_DayAgo_Button, "Registration"));
        // One row for each of the three registrations.
        assertEquals("3", text(page, R.id.LogBook_Statistic_DiffPage_Count_Indication_Textview));
        assertEquals("D-AICC 20", cells(page, list, 0, VALUE, N));                     // most days first
        assertEquals("D-AIBB 3", cells(page, list, 1, VALUE, N));
        click(page, R.id.LogBook_Statistic_DiffPage_Header_Count);                      // fewest days first
        // Clicking the count header reverses the order, so D-AIAA with 0 days comes first. Its
        // third cell holds the date from day(0) in European format.
        assertEquals("D-AIAA 0 " + Tool.Date_from_long_(day(0), Tool.DATE_TYP.European), cells(page, list, 0, VALUE, N, SUM));

        // This action skips the buttons: the input activity finishes at once (checked next) and
        // forwards straight to the diff page for departure FRA.
        Intent last = new Intent(LogBook_Statistics_Input.ACTION_LAST_DATE_IATA_DEP).putExtra("IATA_DEP", "FRA");
        LogBook_Statistics_Input input = start(LogBook_Statistics_Input.class, last);   // the days a destination was flown to
        assertTrue(input.isFinishing());
        page = start(LogBook_Statistic_DiffPage.class, shadowOf(input).getNextStartedActivity());
        List<String> days = new ArrayList<>();
        for (int i = 0; i < rows(page, list); i++) days.add(cells(page, list, i, VALUE, N));
        days.sort(null);
        // The sort is by string, so "FRA 20" comes before "FRA 3" and "FRA 45".
        assertEquals("[FRA 20, FRA 3, FRA 45]", days.toString());
    }

    @Test
    public void routeStatisticCountsEachRouteWithItsBlockTime() {
        int list = R.id.LogBook_Statistic_Route_Tabelle_ListView;
        LogBook_Statistic_Route page = start(LogBook_Statistic_Route.class,
                choose(button(book.desk, R.id.LogBook_Desktop_Statistic), R.id.LogBook_Statistics_Route_Button, null));
        List<String> routes = new ArrayList<>();
        for (int i = 0; i < rows(page, list); i++)
            routes.add(cells(page, list, i, R.id.Route_Tabelle_Dep_Textview, R.id.Route_Tabelle_Dest_Textview,
                    R.id.Route_Tabelle_Count_Textview, R.id.Route_Tabelle_BlockTime_Textview));
        // This is checked before sorting. FRA MUC has both the highest count (3) and the most
        // block time, and it is the first row on the page.
        assertEquals("FRA MUC 3 5:30", routes.get(0));
        routes.sort(null);
        // The counts add up to 8 and the block times to 1:30 + 5:30 + 1:45 + 3:30 + 2:45 = 15:00,
        // the same totals as the registration count.
        assertEquals("[FRA HAM 1 1:30, FRA MUC 3 5:30, HAM FRA 1 1:45, MUC FRA 2 3:30, MUC HAM 1 2:45]", routes.toString());
        // Row 0 is still FRA MUC on the page, because only the copied list was sorted, so its 3
        // flights open.
        tap(page, list, 0);
        LogBook_ListPage flights = start(LogBook_ListPage.class, shadowOf(page).getNextStartedActivity());
        assertEquals(3, rows(flights, R.id.LogBook_ListPage_Tabelle_ListView));        // the flights of that route
    }

    @Test
    public void cabinCountCountsEachCrewMemberOfTheFlights() throws InterruptedException {
        LogBook_CabinCount_Page page = start(LogBook_CabinCount_Page.class,
                choose(button(book.desk, R.id.LogBook_Desktop_Statistic), R.id.LogBook_Statistics_Count_Button, "Cabin Crew"));
        // Menu item 200 builds the crew count. The next line polls until the page has started
        // another activity, whose intent carries the counted page.
        shadowOf(page).clickMenuItem(200);                                              // Create DB: from the flights
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        LogBook_CabinCount_Page counted = start(LogBook_CabinCount_Page.class, shadowOf(page).getNextStartedActivity());
        int list = R.id.LogBook_CabinCount_Tabelle_ListView;
        assertEquals("Count: 4", text(counted, R.id.LogBook_CabinCount_Count_TextView));
        String all = "";
        // The rows are read in page order without sorting, so the descending order by count is
        // part of the assertion.
        for (int i = 0; i < 4; i++) all += cells(counted, list, i, VALUE, N) + ", ";
        assertEquals("Anna 4, Ben 3, Cleo 2, Dora 1, ", all);
    }

    /** Row label followed by the cells of the time summary's columns. */
    private static String line(LogBook_FlightTime_Indication page, String label) {
        // The first child of each row is its label. Rows are searched until one matches, and null
        // means no such row exists yet.
        LinearLayout table = page.findViewById(R.id.LogBook_FlighTime_ScrollView_Layout);
        for (int r = 0; r < table.getChildCount(); r++) {
            LinearLayout row = (LinearLayout) table.getChildAt(r);
            if (!((TextView) row.getChildAt(0)).getText().toString().equals(label)) continue;
            StringBuilder s = new StringBuilder(label);
            // The remaining cells are appended with spaces between them, so a row holding only a
            // label returns just the label, as in the empty-period test.
            for (int c = 1; c < row.getChildCount(); c++) s.append(' ').append(((TextView) row.getChildAt(c)).getText());
            return s.toString();
        }
        return null;
    }

    @Test
    public void timeSummaryAddsUpTheTimesOfEachPosition() throws InterruptedException {
        LogBook_FlightTime_Indication page = start(LogBook_FlightTime_Indication.class,
                button(book.desk, R.id.LogBook_Desktop_TimeSummary));
        // The table is filled later than the activity is set up, so the test polls until the Total
        // Time row appears.
        waitFor(() -> line(page, "Total Time") != null);
        // The header row has an empty label, so the result starts with a space.
        assertEquals(" PIC SIC Total", line(page, ""));
        // The columns add up: 9:15 PIC + 5:45 SIC = 15:00 total.
        assertEquals("Block Time 9:15 5:45 15:00", line(page, "Block Time"));
        // 8:25 + 5:15 = 13:40.
        assertEquals("Flight Time Total 8:25 5:15 13:40", line(page, "Flight Time Total"));
        assertEquals("Number LDG Total 3 1 4", line(page, "Number LDG Total"));
        assertEquals("Total Time 9:15 5:45 15:00", line(page, "Total Time"));         // fresh install: block time (+ simulator)
        // Menu 300 opens the choice of what Total Time adds. Picking Flight Time Total gives block
        // plus flight time: 9:15 + 8:25 = 17:40, 5:45 + 5:15 = 11:00 and 15:00 + 13:40 = 28:40.
        shadowOf(page).clickMenuItem(300);
        pick("Flight Time Total");                                                      // total time with flight time
        ok();
        waitFor(() -> line(page, "Total Time") != null);
        assertEquals("Total Time 17:40 11:00 28:40", line(page, "Total Time"));
    }

    @Test
    public void anEmptyPeriodShowsNoGroupsAndNoTimes() throws InterruptedException {
        click(book.desk, R.id.LogBook_Desktop_LastEntries);
        pick("Own date");
        Calendar tomorrow = Calendar.getInstance();
        // day(-1) is used as the date stored in tomorrow, so the chosen period holds no flights.
        tomorrow.setTimeInMillis(day(-1));
        ((DatePicker) dialogView()).updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        ok();
        LogBook_ListPage list = start(LogBook_ListPage.class, shadowOf(book.desk).getNextStartedActivity());
        assertEquals(0, rows(list, R.id.LogBook_ListPage_Tabelle_ListView));

        // Menu 700 opens the statistic menu for the listed flights, and the year button needs no
        // field.
        shadowOf(list).clickMenuItem(700);                                              // Statistics of the listed flights
        LogBook_Statistic_ListPage groups = start(LogBook_Statistic_ListPage.class,
                choose(shadowOf(list).getNextStartedActivity(), R.id.LogBook_Statistics_Year_Button, null));
        // An empty period gives no groups, a count of "0" and a sum of "0:00".
        assertEquals(0, rows(groups, LIST));
        assertEquals("0", text(groups, R.id.LogBook_Statistic_ListPage_Count_Indication_Textview));
        assertEquals("0:00", text(groups, R.id.LogBook_Statistic_ListPage_Sum_Indication_Textview));

        // Menu 810 opens the time summary for the same empty list.
        shadowOf(list).clickMenuItem(810);                                              // Time summary of the listed flights
        LogBook_FlightTime_Indication times = start(LogBook_FlightTime_Indication.class, shadowOf(list).getNextStartedActivity());
        waitFor(() -> line(times, "Total Time") != null);
        // With no position columns, the header row is only its empty label, and the Total Time row
        // has no cells.
        assertEquals("", line(times, ""));                                              // no position has a time
        assertEquals("Total Time", line(times, "Total Time"));
    }
}
