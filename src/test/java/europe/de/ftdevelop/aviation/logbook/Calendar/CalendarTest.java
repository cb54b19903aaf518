/*
 * Robolectric tests that drive the calendar pages as a user would. An iCalendar file written to
 * app storage is opened in the import page and imported into one of the calendars held by the
 * SystemCalendarProvider stub. The tests then check the result in the day viewer, the event
 * editor, the home-screen widgets, the expenses report and the hotel statistics. setUp fixes the
 * default time zone to UTC, registers the provider and inserts five calendars, and tearDown
 * restores the zone. Helpers such as duty, importFile and placeWidget turn the user's steps into
 * reusable calls that every test builds on.
 */
package europe.de.ftdevelop.aviation.logbook.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import europe.de.ftdevelop.aviation.logbook.LogBook_MainPage;
import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.stubs.SystemCalendarProvider;
import europe.de.ftdevelop.toolbox.DB_Tool;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

    private static final String DB_DIR = "/data/data/europe.de.ftdevelop.aviation.logbook/databases/";
    /**
     * Shipped database files that a test may copy into DB_DIR, as the expenses report test does
     * with apcodes.db.
     */
    private static final String[] SHIPPED = {"apcodes.db", "spesen.db", "laender.db", "ownapcodes.db"};
    /**
     * Only the shipped files that were missing before the test, so tearDown deletes what the test
     * created and keeps files that already existed.
     */
    private final List<File> mCreated = new ArrayList<>();
    private TimeZone mZone;
    private Application app;
    /**
     * Java month, 0-based: a December start rolls over to January of the next year with mMonth 0.
     */
    private int mYear, mMonth; // next month: the duty plan lies in the future

    @Before
    public void setUp() {
        mZone = TimeZone.getDefault();
        // With UTC as default, an event stamped 060000Z shows as 06:00, and the expected "- 06:00"
        // and "14:45" strings depend on that.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        for (String name : SHIPPED)
            if (!new File(DB_DIR, name).exists()) mCreated.add(new File(DB_DIR, name));
        app = RuntimeEnvironment.getApplication();
        // Grants read and write calendar permissions before any page queries the provider.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // Makes content resolver calls on the calendar authority reach the in-memory stub
        // provider.
        Robolectric.setupContentProvider(SystemCalendarProvider.class, SystemCalendarProvider.AUTHORITY);
        // the phone's calendars; the user keeps the duty plan in "Dienstplan"
        for (String name : new String[] {"Private", "Dienstplan", "Holidays", "Birthdays", "Work"}) {
            // Insertion order puts "Dienstplan" second, which is why the calendar pickers click
            // item 1.
            ContentValues cal = new ContentValues();
            cal.put(CalendarTool.CAL_NAME, name);
            app.getContentResolver().insert(CalendarTool.getCalendarUri(app), cal);
        }
        // The expenses report is read back from this directory as TempSpesen.html.
        LogBook_MainPage.MainDirectory = app.getExternalFilesDir("") + "/";
        Calendar c = Calendar.getInstance();
        // One month ahead, so the imported duties lie after today and show once the viewer moves
        // to the next month.
        c.add(Calendar.MONTH, 1);
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
    }

    @After
    public void tearDown() {
        for (File f : mCreated) f.delete();
        // The default time zone is JVM-wide, so it is restored for later tests.
        TimeZone.setDefault(mZone);
    }

    private String day(int d) {
        // Builds the iCalendar date as yyyyMMdd; mMonth is 0-based, so mMonth 2 with d 5 gives the
        // year followed by 0305.
        return String.format("%04d%02d%02d", mYear, mMonth + 1, d);
    }

    private String duty(int d, String title) {
        // One duty from 06:00 to 15:00 UTC on day d, stamped at midnight of that day; the
        // description "Crew" is what the small widget shows as its third line.
        return "BEGIN:VEVENT\nDTSTAMP:" + day(d) + "T000000Z\nDTSTART:" + day(d) + "T060000Z\nDTEND:" + day(d)
                + "T150000Z\nSUMMARY:" + title + "\nDESCRIPTION:Crew\nEND:VEVENT\n";
    }

    private void idle() {
        // Runs the tasks posted to the main looper, such as list updates that worker threads post.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the file in the browser, presses Import, picks "Dienstplan" and waits for the import thread's answer */
    private List<String> importFile(String content) throws Exception {
        File ics = new File(app.getExternalFilesDir(""), "plan.ics");
        Files.write(ics.toPath(), content.getBytes(StandardCharsets.UTF_8));
        LogBook_CalendarImport page = Robolectric.buildActivity(LogBook_CalendarImport.class).setup().get();
        page.findViewById(R.id.CalendarImport_Open_Button).performClick();
        // The Open button asks for a file through this action and waits for a result; the test
        // answers with the plan's file Uri.
        Intent browser = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals("europe.de.ftdevelop.aviation.logbook.Tool.ACTION_GET_FILE", browser.getAction());
        shadowOf(page).receiveResult(browser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(ics)));
        ListView list = page.findViewById(R.id.CalendarImport_Tabelle_ListView);
        // Before import, the list shows the file's raw lines, so its first item is the file's
        // first line.
        assertEquals("BEGIN:VCALENDAR", list.getAdapter().getItem(0));
        page.findViewById(R.id.CalendarImport_Import_Button).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // "Dienstplan"
        // Polls for up to 200 × 25 ms = 5 s until the import thread has replaced the file lines
        // with its messages, idling each round so the posted update can run.
        for (int i = 0; i < 200 && "BEGIN:VCALENDAR".equals(list.getAdapter().getItem(0)); i++) {
            Thread.sleep(25);
            idle();
        }
        List<String> result = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) result.add((String) list.getAdapter().getItem(i));
        return result;
    }

    private int eventCount() {
        // Unfiltered, so every event in every calendar counts.
        try (Cursor c = app.getContentResolver().query(CalendarTool.getEventUri(), null, null, null, null)) {
            return c.getCount();
        }
    }

    private void importDutyPlan() throws Exception {
        // Three duties on the 10th, 11th and 12th of next month.
        List<String> result = importFile("BEGIN:VCALENDAR\n" + duty(10, "C/I PMI") + duty(11, "C/I LHR") + duty(12, "C/I HAM") + "END:VCALENDAR\n");
        assertEquals("No problems detected", result.get(0));
        // The first message reports success and each duty has become exactly one event.
        assertEquals(3, eventCount());
    }

    @Test
    public void singleFileImportWritesIntoTheCalendarPicked() throws Exception {
        importDutyPlan();
        // Restricts the count to the "Dienstplan" calendar's ID, so events written to any other
        // calendar would fail the test.
        String[] dienstplan = {String.valueOf(CalendarTool.getCalendarID(app, "Dienstplan"))};
        try (Cursor c = app.getContentResolver().query(CalendarTool.getEventUri(), null, CalendarTool.CAL_ID + " = ?", dienstplan, null)) {
            assertEquals(3, c.getCount());
        }
    }

    @Test
    public void importedDutyPlanIsListedByDayAndEditedFromItsEntries() throws Exception {
        importDutyPlan();
        LogBook_Calendar_Viewer viewer = Robolectric.buildActivity(LogBook_Calendar_Viewer.class,
                new Intent(LogBook_Calendar_Viewer.ACTION_SHOW_DUTYPLAN)).setup().get();
        // The duties lie in next month, so one click brings them into the list.
        viewer.findViewById(R.id.LogBook_Calendar_NextMonth_Button).performClick();
        ListView list = viewer.findViewById(R.id.LogBook_Calendar_Viewer_Tabelle_Listview);
        assertEquals(3, list.getAdapter().getCount());
        String[] titles = {"C/I PMI", "C/I LHR", "C/I HAM"};
        for (int i = 0; i < 3; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(titles[i], label(row, R.id.Logbook_Calendar_ListViewItem_Title_TextvIew));
            // The start is shown as dd.MM.yy - HH:mm; the first row expects "10.", the month as
            // mMonth + 1, the year's last two digits and 06:00.
            assertEquals(String.format("%02d.%02d.%02d - 06:00", 10 + i, mMonth + 1, mYear % 100), label(row, R.id.Logbook_Calendar_ListViewItem_Start_TextvIew));
        }
        // the entry's menu: "Delete" on the first duty, confirmed
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
        // Item 4 of the entry's menu is Delete; the positive button confirms it and the idle lets
        // the list refresh.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, list.getAdapter().getCount());
        // a click edits the entry in the event editor
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The edit intent carries the event's Uri, which the test later queries to read the saved
        // title back.
        Intent edit = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        LogBook_EditEvent editor = Robolectric.buildActivity(LogBook_EditEvent.class, edit).setup().get();
        assertEquals("C/I LHR", ((TextView) editor.findViewById(R.id.title)).getText().toString());
        ((TextView) editor.findViewById(R.id.title)).setText("C/I LGW");
        editor.findViewById(R.id.save).performClick();
        try (Cursor c = app.getContentResolver().query(edit.getData(), null, null, null, null)) {
            c.moveToFirst();
            assertEquals("C/I LGW", DB_Tool.getString(c, CalendarTool.TITLE));
        }
    }

    @Test
    public void backupImportedAgainKeepsEachDutyOnce() throws Exception {
        // a backup stamps all its events with the day it was made
        String backup = ("BEGIN:VCALENDAR\n" + duty(10, "C/I PMI") + duty(11, "C/I LHR") + duty(12, "C/I HAM") + "END:VCALENDAR\n")
                .replaceAll("DTSTAMP:\\d+", "DTSTAMP:" + day(1));
        importFile(backup);
        importFile(backup);
        // The second import of the same file must add no events.
        assertEquals(3, eventCount());
    }

    @Test
    public void calendarWithAnUnderscoreInItsNameCanBeShown() throws Exception {
        ContentValues cal = new ContentValues();
        cal.put(CalendarTool.CAL_NAME, "Crew_Plan");
        // A sixth calendar, after the five from setUp, so it sits at position 5 in the picker.
        Uri crewPlan = app.getContentResolver().insert(CalendarTool.getCalendarUri(app), cal);
        Calendar start = Calendar.getInstance();
        start.clear();
        // clear() zeroes the fields not set here, so the start is exactly 06:00 on the 10th of
        // next month, and the end adds 9 × 3600000 ms, nine hours.
        start.set(mYear, mMonth, 10, 6, 0);
        ContentValues event = new ContentValues();
        event.put(CalendarTool.CAL_ID, ContentUris.parseId(crewPlan));
        event.put(CalendarTool.DT_START, start.getTimeInMillis());
        event.put(CalendarTool.DT_END, start.getTimeInMillis() + 9 * 3600000L);
        event.put(CalendarTool.TITLE, "C/I PMI");
        app.getContentResolver().insert(CalendarTool.getEventUri(), event);
        LogBook_Calendar_Viewer viewer = Robolectric.buildActivity(LogBook_Calendar_Viewer.class,
                new Intent(LogBook_Calendar_Viewer.ACTION_SHOW_DUTYPLAN)).setup().get();
        shadowOf(viewer).clickMenuItem(100); // "Available Calendars": only "Crew_Plan"
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Position 5 is "Crew_Plan"; clicking it selects it, and the positive button applies the
        // choice.
        picker.getListView().performItemClick(picker.getListView().getAdapter().getView(5, null, picker.getListView()), 5, 5);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        viewer.findViewById(R.id.LogBook_Calendar_NextMonth_Button).performClick();
        ListView list = viewer.findViewById(R.id.LogBook_Calendar_Viewer_Tabelle_Listview);
        // The single event of the underscored calendar is listed.
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void fileWithoutEventsImportsNothing() throws Exception {
        List<String> result = importFile("BEGIN:VCALENDAR\nVERSION:2.0\nEND:VCALENDAR\n");
        // A calendar with no VEVENT gives this message and writes nothing.
        assertEquals("No events found for: ", result.get(0));
        assertEquals(0, eventCount());
    }

    /** Places the widget, sets up its config page (the user's part) and confirms it; returns the widget as the update fills it */
    private View placeWidget(Calendar_Widget provider, int layout, Consumer<LogBook_CalendarWidget_Config> user) {
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // Creates a widget ID for the provider class and layout.
        int id = shadowOf(manager).createWidget(provider.getClass(), layout);
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(app, provider.getClass());
        // Registers the provider's component as this widget ID's info.
        shadowOf(manager).putWidgetInfo(id, info);
        LogBook_CalendarWidget_Config config = Robolectric.buildActivity(LogBook_CalendarWidget_Config.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
        // The caller's part runs on the config page before OK, so it can change settings or check
        // the page.
        user.accept(config);
        config.findViewById(R.id.LogBook_CalendarWidget_Config_OK_Button).performClick();
        // the update that the config page scheduled reaches the widget and starts its service
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Takes the next scheduled alarm's PendingIntent and hands its saved intent straight to
        // the provider, as the alarm would deliver it.
        provider.onReceive(app, shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent());
        Intent service = shadowOf(app).getNextStartedService();
        // The provider started the update service; the test runs it with that intent so it fills
        // the widget's views.
        Robolectric.buildService(Calendar_Widget.LogBook_Calendar_Widget_Service.class, service).create().startCommand(0, 1);
        // The view the widget manager holds for this ID, as the service last set it.
        return shadowOf(manager).getViewFor(id);
    }

    @Test
    public void widgetShowsTheNextDuty() throws Exception {
        importDutyPlan();
        View widget = placeWidget(new Calendar_Widget_Klein(), R.layout.logbook_calendar_widget_layout, config ->
                assertEquals("Small Widget Configuration", ((TextView) config.findViewById(R.id.LogBook_CalendarWidget_Config_HeaderValue)).getText().toString()));
        // The first label shows the earliest duty, the 10th at 06:00 in UTC.
        assertEquals(String.format("10.%02d.%02d - 06:00", mMonth + 1, mYear % 100), label(widget, R.id.LogBook_CalendarWidget_FirstLabel));
        assertEquals("C/I PMI", label(widget, R.id.LogBook_CalendarWidget_SecondLabel));
        assertEquals("Crew", label(widget, R.id.LogBook_CalendarWidget_ThridLabel));
    }

    @Test
    public void bigWidgetShowsTheEndOnTheDayClock() throws Exception {
        // Only the first duty's end moves to 14:45; the second keeps 15:00, so a wrong pick would
        // show a different time.
        importFile("BEGIN:VCALENDAR\n" + duty(10, "C/I PMI").replace("T150000Z", "T144500Z") + duty(11, "C/I LHR") + "END:VCALENDAR\n");
        View widget = placeWidget(new Calendar_Widget_Gross(), R.layout.logbook_calendar_widget_big_layout, config ->
                ((Spinner) config.findViewById(R.id.LogBook_CalendarWidget_Config_FourthValue_Spinner)).setSelection(5)); // "End Time"
        // The end time of the next duty, shown in UTC.
        assertEquals("14:45", label(widget, R.id.LogBook_CalendarWidget_FourthLabel));
    }

    @Test
    public void tappingTheWidgetEditsTheNextDuty() throws Exception {
        importDutyPlan();
        View widget = placeWidget(new Calendar_Widget_Klein(), R.layout.logbook_calendar_widget_layout, config -> { });
        // The widget's click starts the editor for the next duty, the PMI one on the 10th.
        widget.findViewById(R.id.Calendar_Widget_Layout).performClick();
        Intent edit = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        LogBook_EditEvent editor = Robolectric.buildActivity(LogBook_EditEvent.class, edit).setup().get();
        assertEquals("C/I PMI", ((TextView) editor.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void widgetsUpdatedTogetherEachGetTheirDuty() throws Exception {
        LogBook_Calendar_Filter filters = Robolectric.buildActivity(LogBook_Calendar_Filter.class).setup().get();
        // Creates a filter on titles containing "SIM", which no duty has.
        filters.findViewById(R.id.LogBook_CalendarFilter_Neu_Button).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // Title ...
        AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) shadowOf(input).getView()).setText("SIM"); // ... a simulator, none planned
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Calendar_Widget_Klein provider = new Calendar_Widget_Klein();
        // Both widgets are placed before the import, so their first updates find no duties.
        placeWidget(provider, R.layout.logbook_calendar_widget_layout, config -> { }); // filtered
        placeWidget(provider, R.layout.logbook_calendar_widget_layout, config ->
                ((CheckBox) config.findViewById(R.id.LogBook_CalendarWidget_Config_Filter_CheckBox)).setChecked(false)); // not filtered
        importDutyPlan();
        // the launcher's update of both
        int[] ids = AppWidgetManager.getInstance(app).getAppWidgetIds(new ComponentName(app, Calendar_Widget_Klein.class));
        // One update broadcast carries both IDs, and the single service start that follows must
        // fill each of them.
        provider.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids));
        Robolectric.buildService(Calendar_Widget.LogBook_Calendar_Widget_Service.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // ids[1] is taken as the second widget placed, the unfiltered one, which should show the
        // first duty.
        View widget = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(ids[1]);
        assertEquals("C/I PMI", label(widget, R.id.LogBook_CalendarWidget_SecondLabel));
    }

    private static String label(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void expensesReportListsEachDayWithItsCountryRate() throws Exception {
        importDutyPlan();
        LogBook_SpesenCreator page = Robolectric.buildActivity(LogBook_SpesenCreator.class).setup().get();
        // The range from the 1st to the 28th of next month covers all three duties.
        pickDate(page, R.id.LogBook_SpesenCreator_FromDate_Button, 1);
        pickDate(page, R.id.LogBook_SpesenCreator_ToDate_Button, 28);
        page.findViewById(R.id.LogBook_SpesenCreator_Create_Button).performClick();
        // Copied after Create is pressed but before the calendar is picked; the file was missing
        // at setUp, so tearDown deletes it.
        DB_Tool.DB_kopieren_Assest(app, DB_DIR, "apcodes.db"); // as the first start does
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // "Dienstplan"
        // the report thread enables Save when the report is written
        for (int i = 0; i < 400 && !page.findViewById(R.id.LogBook_SpesenCreator_Save_Button).isEnabled(); i++) {
            Thread.sleep(25);
            idle();
        }
        File html = new File(LogBook_MainPage.MainDirectory, "TempSpesen.html");
        // The report file is read as UTF-16.
        String report = new String(Files.readAllBytes(html.toPath()), "UTF-16");
        String month = String.format(".%02d.%02d", mMonth + 1, mYear % 100);
        // Each row is matched whole; the foreign days have an empty fifth cell and a value in the
        // sixth, while the Hamburg day in Deutschland has them the other way round.
        assertTrue(report, report.contains("<td>10" + month + "</td><td>8</td><td>Palma de Mallorca</td><td>Spanien</td><td></td><td>29</td>"));
        assertTrue(report, report.contains("<td>11" + month + "</td><td>8</td><td>London</td><td>Vereinigtes K\u00f6nigreich</td><td></td><td>44</td>"));
        assertTrue(report, report.contains("<td>12" + month + "</td><td>8</td><td>Hamburg</td><td>Deutschland</td><td>14</td><td></td>"));
    }

    @Test
    public void hotelStatisticsCountAHotelWithATwoWordTitle() throws Exception {
        // A duty and a two-word hotel title on the same day.
        importFile("BEGIN:VCALENDAR\n" + duty(10, "C/I PMI") + duty(10, "Hotel Hilton") + "END:VCALENDAR\n");
        LogBook_SpesenCreator page = Robolectric.buildActivity(LogBook_SpesenCreator.class).setup().get();
        shadowOf(page).clickMenuItem(600); // "Hotel"
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // "Dienstplan"
        String shown = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // The hotel is listed by its full two-word title with a count of 1.
        assertTrue(shown, shown.contains("Hotel Hilton 1"));
    }

    private void pickDate(Activity page, int button, int dayOfMonth) {
        page.findViewById(button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        DatePicker picker = (DatePicker) shadowOf(dialog).getView();
        // DatePicker months are 0-based like mMonth, so no +1 is needed here.
        picker.updateDate(mYear, mMonth, dayOfMonth);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

}
