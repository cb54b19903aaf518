/*
 * Robolectric tests drive the logbook's desktop through its settings screens, change a setting,
 * restart the main page and check that the setting is kept and used. Each test begins in
 * firstStart: leftover setting databases are deleted, the static Options are reset, storage
 * permission is granted and one flight is inserted. Helpers click desktop buttons, pick entries in
 * the latest dialog, type into its first EditText and advance the main looper while a worker's
 * progress dialog shows. restart() destroys the page, resets the static options as a new process
 * would and starts the page again, so any value seen afterwards must have come from storage.
 */
package europe.de.ftdevelop.aviation.logbook.Setting;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.*;
import android.preference.PreferenceActivity;
import android.view.*;
import android.widget.*;
import europe.de.ftdevelop.aviation.logbook.*;
import europe.de.ftdevelop.aviation.logbook.FlightDutyTime.*;
import europe.de.ftdevelop.aviation.logbook.Indication.*;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting.*;
import europe.de.ftdevelop.aviation.logbook.SingleInputPage.*;
import europe.de.ftdevelop.aviation.logbook.TabFieldInputPage.*;
import europe.de.ftdevelop.aviation.logbook.database.*;
import europe.de.ftdevelop.toolbox.DB_Tool;
import java.io.File;
import java.time.Duration;
import java.util.concurrent.locks.LockSupport;
import java.util.function.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

/** Each setting, changed on its screen, is kept after a restart and used. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * The desktop's settings button; its menu entries are picked by index, such as 0 Options, 2
	 * field views, 3 return flight and 5 additional values.
	 */
	private static final int SET = R.id.LogBook_Desktop_Setting;
	private ActivityController<LogBook_MainPage> main;
	private LogBook_MainPage page;

	/** first start, storage allowed, one flight */
	@Before
	public void firstStart() {
		// Runs the cleanup first as well, so a test never sees databases or static options left
		// behind by an earlier one.
		clean();
		start();
		// The launch requests permissions; granting them in the shadow application and then
		// delivering the result is what lets the page go on to open its database.
		String[] asked = shadowOf(page).getLastRequestedPermission().requestedPermissions;
		app().grantPermissions(asked);
		// A new int array holds only zeros, and zero is PackageManager.PERMISSION_GRANTED, so
		// every requested permission reads as granted.
		page.onRequestPermissionsResult(shadowOf(page).getLastRequestedPermission().requestCode, asked, new int[2]);
		SQLiteDatabase db = DB.open();
		// The single flight the later tests count and read: position PIC, registration D-AIKA,
		// flight number LH400, which the return flight test expects to become LH402.
		db.execSQL("insert into " + DB.Tablename + " (" + DB.DATE_DEP + "," + DB.POSITION + "," + DB.REGISTRATION + ","
				+ DB.FLIGHT_NUMBER + ") values (?,?,?,?)", new Object[]{1700000000000L, "PIC", "D-AIKA", "LH400"});
		db.close();
	}

	@After
	public void clean() {
		// Deletes the five setting databases named in the string under DB_Setting.DB_PATH;
		// delete() simply returns false when a file is absent.
		for (String name : "apcodes registration flightnumber setting ownapcodes".split(" "))
			new File(DB_Setting.DB_PATH, name + ".db").delete();
		// Runs after the files are gone, so each test that follows starts with the same option
		// values.
		newProcess();
	}

	/** a new process: the options Setting.java starts with */
	private static void newProcess() {
		// These Options fields are static and outlive an activity, so they are reset to their
		// start values by hand; otherwise a value set before a restart would still be in memory
		// and the asserts would not prove that it was stored.
		Options.Inputpage = Options.INPUTPAGE_TYPE.SinglePage;
		Options.listViewItem = Options.ListViewItem.Airline_Middle_PIC;
		Options.SpaceDelimiterForPrefix = Options.SDStorage = true;
		Options.FD_Setting_Schedule_Checkin = false;
		Options.SDExternalPath = LogBook_MainPage.MainDatabaseDirectory = "";
		Options.TextColor = Options.BackgroundColor = 0;
		Options.ReturnFlightAddValue = 1;
		Options.FD_Schedule_OffBlockColumn = DB.CUSTOM_STRING_1;
	}

	private void start() {
		// setup() takes the activity through create, start and resume, as a launch from the
		// launcher would.
		main = Robolectric.buildActivity(LogBook_MainPage.class, new Intent(Intent.ACTION_MAIN)).setup();
		page = main.get();
	}

	private void restart() {
		// The page is destroyed before the static options are reset, so nothing it does on the way
		// down can rewrite them afterwards.
		main.pause().stop().destroy();
		newProcess();
		start();
		// Drops the intents the new launch started, so open() afterwards gets the screen that a
		// later click starts.
		app().clearNextStartedActivities();
	}

	/** frames until done (a worker's result) */
	private static void await(BooleanSupplier done) {
		// At most 500 rounds: each sleeps 10 ms of real time so worker threads can run, then
		// advances the looper 100 ms so their posted results are handled. The wait ends after
		// about five seconds even if done never holds.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			LockSupport.parkNanos(10_000_000);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** a frame, and a worker behind a progress dialog */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// A worker runs behind a progress dialog, so this waits while the latest dialog is a
		// ProgressDialog that is still showing; any other dialog ends the wait at once.
		await(() -> !(dialog() instanceof ProgressDialog && dialog().isShowing()));
	}

	private static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	private ShadowApplication app() {
		return shadowOf(page.getApplication());
	}

	private static void pick(int item) {
		// Works only on the latest dialog and only if it is an AlertDialog that shows a list of
		// items.
		shadowOf((AlertDialog) dialog()).clickOnItem(item);
		idle();
	}

	private static void yes() {
		((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static void type(String text) {
		((EditText) find(dialog().getWindow().getDecorView(), v -> v instanceof EditText)).setText(text);
		yes();
	}

	private static View find(View v, Predicate<View> p) {
		// Depth-first pre-order search: a view is tested before its children, so the match
		// returned is the first one met from the top down, or null when none matches.
		if (p.test(v)) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), p);
			if (f != null) return f;
		}
		return null;
	}

	private static String texts(View v) {
		// Each TextView adds its text followed by "|", in pre-order, so a single label reads as
		// "PIC Name|".
		StringBuilder b = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "|" : "");
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}

	/** a desktop button, and entries picked in the menus it opens */
	private void click(int button, int... items) {
		page.findViewById(button).performClick();
		idle();
		// Each item is picked in whatever dialog is latest after the previous step, so the items
		// follow the chain of menus one after another.
		for (int item : items) pick(item);
	}

	private static <T extends Activity> T run(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** the screen the desktop started */
	private <T extends Activity> T open(Class<T> c) {
		// The intent is the next one the application recorded, so it must follow a click that
		// starts exactly the wanted screen.
		return run(c, app().getNextStartedActivity());
	}

	/** a preference clicked, and entries picked in the dialog it opens */
	private static void choose(PreferenceActivity screen, String key, int... items) {
		ListView list = screen.getListView();
		for (int pos = 0; pos < list.getAdapter().getCount(); pos++)
			if (list.getAdapter().getItem(pos) == screen.findPreference(key)) list.performItemClick(null, pos, 0);
		idle();
		for (int item : items) pick(item);
	}

	private static void tap(ListView list, int row, int view) {
		// A list that has not been laid out has no child views yet; populateItems creates them so
		// getChildAt can reach a row.
		if (list.getChildCount() == 0) shadowOf(list).populateItems();
		list.getChildAt(row).findViewById(view).performClick();
	}

	@Test
	public void optionsInputPageListStylePrefixSpaceAndFdSchedule() {
		// The first Entry click asks for the page type and starts the input page; clearing that
		// intent keeps open() from picking it up.
		click(R.id.LogBook_Desktop_Entry, 0); // asked once: Single Page
		app().clearNextStartedActivities();
		click(SET, 0);
		var options = open(LogBook_Setting_Options.class);
		choose(options, "Inputpage_PageType", 2); // Tab Page
		choose(options, "ListView_Preference", 3); // Private
		// Toggled from true, the value newProcess sets, so false is expected after the restart.
		choose(options, "Inputpage_Space_Delimiter");
		var fd = run(LogBook_FD_Setting.class, new Intent(page, LogBook_FD_Setting.class)); // the FD page's Options button
		choose(fd, "FD_Shedule_Times");
		choose(fd, "FD_ScheduleOffBlockColumn", InputPosition.GetColumnPos(DB.CUSTOM_STRING_2));

		restart();
		assertEquals(Options.ListViewItem.Private, Options.listViewItem);
		assertFalse(Options.SpaceDelimiterForPrefix);
		assertEquals(DB.CUSTOM_STRING_2, Options.FD_Schedule_OffBlockColumn);
		assertTrue(Options.FD_Setting_Schedule_Checkin);
		click(R.id.LogBook_Desktop_Entry);
		// With the page type stored, Entry starts the tab page straight away, and no picks are
		// passed because no menu is asked.
		assertEquals(LogBook_MultiField_TabhostNew.ACTION_TABPAGE_NEW, app().getNextStartedActivity().getAction());
	}

	@Test
	public void databaseMovesToAChosenFolderOrOverrideFolder() throws Exception {
		var folder = page.getFilesDir();
		click(SET, 0);
		var options = open(LogBook_Setting_Options.class);
		choose(options, "StorageSDCardEdit", 1); // Select a folder; the browser answers
		// Stands in for the folder browser's answer, returning request code 100 and result code
		// 101 with the chosen path.
		options.onActivityResult(100, 101, new Intent().putExtra("Import_Dateiname", folder.getPath()));
		idle();
		yes(); // Copy DB
		yes(); // moved, restart
		restart();
		// The stored directory ends in "/", and the count of one shows the inserted flight moved
		// along with the database.
		assertEquals(folder + "/", LogBook_MainPage.MainDatabaseDirectory);
		assertEquals(1, DB.GetCount(""));

		// override: a folder holding a logbook.db
		var other = new File(Environment.getExternalStorageDirectory(), "AviationApps/LogBook/Database");
		other.mkdirs();
		// Moving logbook.db away leaves that folder without it, and the override screen should
		// then find the file in the new folder.
		java.nio.file.Files.move(new File(folder, "logbook.db").toPath(), new File(other, "logbook.db").toPath());
		click(R.id.LogBook_Desktop_More, 0);
		var override = open(Logbook_OverrideDatabase.class);
		assertTrue(texts(override.getWindow().getDecorView()).contains("Entries: 1"));
		override.findViewById(R.id.Logbook_Override_InfoButton1_Button).performClick();
		restart();
		assertEquals(other + "/", LogBook_MainPage.MainDatabaseDirectory);
		assertEquals(1, DB.GetCount(""));
	}

	@Test
	public void additionalValuesOfANewPositionInTheTimeSummary() {
		click(SET, 5);
		var add = open(LogBook_Setting_AddValues2.class);
		Spinner function = add.findViewById(R.id.Logbook_Setting_AddValues2_Function_Spinner);
		// The last spinner entry asks for a new position's name in a dialog.
		function.setSelection(function.getCount() - 1); // New Position
		idle();
		type("Captain");
		assertEquals("Captain", function.getSelectedItem());
		// Row 2 is Flight Time Total; 123.45 typed there appears as 123:45 in the summary.
		tap(add.findViewById(R.id.Logbook_Setting_AddValues2_Tabelle_ListView), 2, R.id.Logbook_Setting_AddValue_Item_Value); // Flight Time Total
		idle();
		type("123.45");
		add.findViewById(R.id.Logbook_Setting_AddValues2_Save_Button).performClick();

		restart();
		click(R.id.LogBook_Desktop_TimeSummary);
		var summary = open(LogBook_FlightTime_Indication.class);
		View table = summary.findViewById(R.id.LogBook_FlighTime_ScrollView_Layout);
		// The summary table is filled by a worker, so the test waits until its header text is
		// there before ticking the additional values box.
		await(() -> texts(table).contains("Total Time"));
		summary.findViewById(R.id.LogBook_FlightTime_Additional_Checkbox).performClick();
		await(() -> texts(table).contains("Total Time"));
		var shown = texts(table);
		assertTrue(shown, shown.contains("Captain") && shown.contains("123:45"));
	}

	@Test
	public void resetAdditionalValuesAndAnUnusedNewPositionStayEmptyAfterLeaving() {
		click(SET, 5);
		var screen = Robolectric.buildActivity(LogBook_Setting_AddValues2.class, app().getNextStartedActivity()).setup();
		tap(screen.get().findViewById(R.id.Logbook_Setting_AddValues2_Tabelle_ListView), 2, R.id.Logbook_Setting_AddValue_Item_Value);
		idle();
		type("123.45");
		screen.get().findViewById(R.id.Logbook_Setting_AddValues2_Save_Button).performClick();
		// Menu item 200 is the reset, which is confirmed by the next dialog.
		shadowOf(screen.get()).clickMenuItem(200); // Reset
		idle();
		yes();
		screen.pause().stop().destroy();
		DB_Setting values = new DB_Setting();
		assertEquals(0, DB_Tool.getLong(values.AddValues_GetSummen(), DB.FLIGHT_TIME_TOTAL));

		click(SET, 5);
		screen = Robolectric.buildActivity(LogBook_Setting_AddValues2.class, app().getNextStartedActivity()).setup();
		Spinner function = screen.get().findViewById(R.id.Logbook_Setting_AddValues2_Function_Spinner);
		function.setSelection(function.getCount() - 1); // New Position ...
		idle();
		((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // ... cancelled
		idle();
		screen.pause().stop().destroy();
		// A New Position cancelled in its name dialog must leave no rows stored under that name.
		assertEquals(0, values.AddValues_getValue("New Position").getCount());
		values.close();
	}

	@Test
	public void theLastInputFieldIsLoadedFromAFlightAndCleared() {
		SQLiteDatabase db = DB.open();
		// Without a where clause this updates every row, which here is the single inserted flight.
		db.execSQL("update " + DB.Tablename + " set " + DB.CUSTOM_STRING_3 + " = 'Gate 7'");
		db.close();
		InputPosition.LoadDataFromCursor(1);
		assertEquals("Gate 7", InputPosition.GetEntry(DB.CUSTOM_STRING_3));
		InputPosition.ClearValues();
		assertEquals("", InputPosition.GetEntry(DB.CUSTOM_STRING_3));
	}

	private static Eintrag_Item field(String column) {
		// Looks in the input page's static field list and returns null if no field uses the
		// column.
		for (Eintrag_Item item : LogBook_InputPage.Eingabe_Felder_Liste) if (item.DB_COLUMN.equals(column)) return item;
		return null;
	}

	@Test
	public void fieldViewsColoursDefaultsAndOrderOfTheInputPage() {
		click(SET, 2);
		var views = open(LogBook_Setting_Views.class);
		ListView rows = views.findViewById(R.id.LogBook_SettingView_Liste_Listview);
		// Rows are taken by their place in the list: 3 is Registration and 4 is AC Type, and
		// taking row 0 afterwards puts AC Type first.
		tap(rows, 3, R.id.settingview_Visible_Checkbox); // Registration hidden
		tap(rows, 4, R.id.settingview_ColumnName_Textview); // AC Type ...
		pick(0);
		tap(rows, 0, R.id.settingview_ColumnName_Textview); // ... put first
		yes();
		// Leaving with Back raises the save question; yes stores the changes.
		views.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		yes(); // save
		// After Settings, item 4 opens the colours, then 1 picks the background and 8 yellow; 0
		// and 5 pick the text colour red.
		click(SET, 4, 1, 8); // Background: Yellow
		click(SET, 4, 0, 5); // Textcolor: Red
		click(SET, 1);
		var defaults = open(LogBook_InputSetting.class);
		((Eintrag_Item) find(defaults.findViewById(R.id.LoghBook_EingabePage_Layout),
				v -> v instanceof Eintrag_Item && ((Eintrag_Item) v).DB_COLUMN.equals(DB.PIC))).EingabeFeld.setText("Miller");
		defaults.findViewById(R.id.LogBookEingabePage_Save_Button).performClick();

		restart();
		click(R.id.LogBook_Desktop_Entry, 0); // Single Page
		var input = open(LogBook_InputPage.class);
		assertEquals(View.GONE, field(DB.REGISTRATION).getVisibility());
		assertEquals(DB.AC_TYPE, LogBook_InputPage.Eingabe_Felder_Liste.get(0).DB_COLUMN);
		assertEquals("Miller", field(DB.PIC).GetText());
		assertEquals(Color.YELLOW, ((ColorDrawable) input.findViewById(R.id.LogBook_InputPage_MainLayout).getBackground()).getColor());
		// The field's label is found as the view whose texts are exactly "PIC Name|", that is a
		// TextView with no children.
		assertEquals(Color.RED, ((TextView) find(field(DB.PIC), v -> texts(v).equals("PIC Name|"))).getCurrentTextColor());

		click(R.id.LogBook_Desktop_More, 4); // Reset input field order
		yes();
		// After the reset a profile is picked; under Private Pilot the flight number is hidden and
		// the registration is shown.
		pick(1); // Private Pilot
		restart();
		assertEquals("Invisible Visible", InputPosition.getVisibility(DB.FLIGHT_NUMBER) + " " + InputPosition.getVisibility(DB.REGISTRATION));
	}

	@Test
	public void fieldViewsLeftWithoutSavingStayAsTheyWere() {
		click(SET, 2);
		var views = open(LogBook_Setting_Views.class);
		ListView rows = views.findViewById(R.id.LogBook_SettingView_Liste_Listview);
		tap(rows, 3, R.id.settingview_Visible_Checkbox); // Registration hidden
		tap(rows, 4, R.id.settingview_ColumnName_Textview); // AC Type ...
		pick(1);
		type("Type"); // ... renamed
		views.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // not saved
		idle();

		click(SET, 2);
		rows = open(LogBook_Setting_Views.class).findViewById(R.id.LogBook_SettingView_Liste_Listview);
		shadowOf(rows).populateItems();
		assertEquals("true AC Type", ((CheckBox) rows.getChildAt(3).findViewById(R.id.settingview_Visible_Checkbox)).isChecked()
				+ " " + ((TextView) rows.getChildAt(4).findViewById(R.id.settingview_ColumnName_Textview)).getText());
	}

	@Test
	public void returnFlightFollowsItsSetting() {
		click(SET, 3); // Return flight
		var tabs = open(LogBook_Setting_ReturnFlight_TabHostNew.class);
		idle();
		ListView rows = tabs.findViewById(R.id.Logbook_Setting_RF_Tabelle_ListView); // Back
		tap(rows, 3, R.id.setting_rf_Text2); // Registration from the AC type ...
		pick(InputPosition.GetColumnPos(DB.AC_TYPE));
		tap(rows, 3, R.id.setting_rf_checkBox); // ... then not taken over
		tap(rows, 2, R.id.setting_rf_checkBox); // Flight number taken over ...
		tap(rows, 2, R.id.setting_rf_Number); // ... +2
		type("2");
		// Scrolling away and back makes the list rebind its rows, so the checks after it show that
		// row state survives view reuse.
		rows.setSelection(50); // scrolled
		idle();
		rows.setSelection(0);
		idle();
		assertTrue(((CheckBox) rows.getChildAt(2).findViewById(R.id.setting_rf_checkBox)).isChecked());
		assertFalse(((CheckBox) rows.getChildAt(3).findViewById(R.id.setting_rf_checkBox)).isChecked());
		assertEquals(InputPosition.GetLabel(DB.AC_TYPE), ((TextView) rows.getChildAt(3).findViewById(R.id.setting_rf_Text2)).getText().toString());
		DB_Setting setting = new DB_Setting();
		// The settings database records that the Back registration is taken from the AC type
		// column.
		assertEquals(DB.AC_TYPE, setting.RF_GetEntriy(DB_Setting.RF_ART_Back, DB.REGISTRATION));
		setting.close();
		restart();
		click(R.id.LogBook_Desktop_ReturnFlight, 1); // back to departure (query page)
		open(LogBook_SingleInputPage.class);
		// The flight number is taken over with +2, so LH400 becomes LH402; the registration is not
		// taken over and stays empty.
		assertEquals("LH402", InputPosition.GetEntry(DB.FLIGHT_NUMBER));
		assertEquals("", InputPosition.GetEntry(DB.REGISTRATION));
	}

	@Test
	public void returnFlightResetOutlivesItsScreen() throws Exception {
		click(SET, 3);
		var tabs = Robolectric.buildActivity(LogBook_Setting_ReturnFlight_TabHostNew.class, app().getNextStartedActivity()).setup();
		var crashes = DataFixture.crashesDuring(() -> {
			tabs.get().findViewById(R.id.Logbook_Setting_RF_ResetButton_ListView).performClick();
			idle();
			((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // reset ...
			tabs.pause().stop().destroy(); // ... and left at once
			// The reset rebuilds one row per input position for Back and one for New, hence twice
			// the map size.
			await(() -> DB_Setting.RF_getCount() == 2 * InputPosition.Position_Map.size()); // Back and New rows rebuilt
			// A further 200 ms and one more frame let late results from the worker reach the
			// destroyed screen, so a crash there is caught in the list checked below.
			LockSupport.parkNanos(200_000_000);
			idle();
		});
		assertEquals(java.util.List.of(), crashes);
	}
}
