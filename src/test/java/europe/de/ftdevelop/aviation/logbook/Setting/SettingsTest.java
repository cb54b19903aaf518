package europe.de.ftdevelop.aviation.logbook.Setting;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import europe.de.ftdevelop.aviation.logbook.LogBook_MainPage;
import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.aviation.logbook.database.DB;
import europe.de.ftdevelop.aviation.logbook.database.DB_Setting;
import europe.de.ftdevelop.aviation.logbook.TabFieldInputPage.LogBook_MultiField_TabhostNew;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Issue 18: each setting, changed on its screen, is kept after a restart and changes what uses it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest
{
    @Rule public TemporaryFolder mTemp = new TemporaryFolder();
    private ActivityController<LogBook_MainPage> mStart;
    private LogBook_MainPage mPage;

    /** first start with storage allowed, one flight in logbook.db */
    @Before
    public void firstStart()
    {
        new File(DB_Setting.DB_PATH, DB_Setting.DB_NAME).delete();
        newProcess();
        start();
        PermissionsRequest request = shadowOf(mPage).getLastRequestedPermission();
        shadowOf(mPage.getApplication()).grantPermissions(request.requestedPermissions);
        mPage.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[2]);
        SQLiteDatabase db = DB.open();
        ContentValues flight = new ContentValues();
        flight.put(DB.DATE_DEP, 1700000000000L);
        flight.put(DB.POSITION, "PIC");
        flight.put(DB.REGISTRATION, "D-AIKA");
        flight.put(DB.FLIGHT_NUMBER, "LH400");
        db.insert(DB.Tablename, null, flight);
        db.close();
    }

    @After
    public void clean()
    {
        for (String name : new String[]{"apcodes.db", "registration.db", "flightnumber.db", "setting.db", "ownapcodes.db"})
            new File(DB_Setting.DB_PATH, name).delete();
        newProcess();
    }

    /** a new process: the options hold the values Setting.java starts with */
    private static void newProcess()
    {
        Setting.Options.Inputpage = Setting.Options.INPUTPAGE_TYPE.SinglePage;
        Setting.Options.listViewItem = Setting.Options.ListViewItem.Airline_Middle_PIC;
        Setting.Options.SpaceDelimiterForPrefix = true;
        Setting.Options.AskForInputPage = false;
        Setting.Options.SDStorage = true;
        Setting.Options.SDExternalPath = "";
        Setting.Options.TextColor = 0;
        Setting.Options.BackgroundColor = 0;
        Setting.Options.ReturnFlightAddValue = 1;
        LogBook_MainPage.MainDatabaseDirectory = "";
    }

    private void start()
    {
        mStart = Robolectric.buildActivity(LogBook_MainPage.class, new Intent(Intent.ACTION_MAIN)).setup();
        mPage = mStart.get();
    }

    private void restart()
    {
        mStart.pause().stop().destroy();
        newProcess();
        start();
        shadowOf(mPage.getApplication()).clearNextStartedActivities();
    }

    private static void idle()
    {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));   // a frame: layout and its callbacks
        for (int i = 0; i < 500 && ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog && ShadowDialog.getLatestDialog().isShowing(); i++)
        {
            SystemClock.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void pick(int item)
    {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
    }

    private static void answer(int button)
    {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    private static void type(String text)
    {
        find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), EditText.class).setText(text);
        answer(DialogInterface.BUTTON_POSITIVE);
    }

    private static <T extends View> T find(View v, Class<T> c)
    {
        if (c.isInstance(v)) return c.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
            {
                T t = find(((ViewGroup) v).getChildAt(i), c);
                if (t != null) return t;
            }
        return null;
    }

    /** the screen the desktop's button and the picked entries of its menus open */
    private <T extends Activity> T open(Class<T> c, int button, int... items)
    {
        mPage.findViewById(button).performClick();
        idle();
        for (int item : items) pick(item);
        Intent intent = shadowOf(mPage.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    private static void clickPreference(LogBook_Setting_Options options, String key)
    {
        ListView list = options.getListView();
        int pos = options.getPreferenceScreen().findPreference(key).getOrder();
        list.performItemClick(null, pos, 0);
        idle();
    }

    @Test
    public void optionsInputPageListStyleAndPrefixSpaceAreKept()
    {
        // New entry once: the question for the input page is answered with Single Page
        mPage.findViewById(R.id.LogBook_Desktop_Entry).performClick();
        idle();
        pick(0);
        shadowOf(mPage.getApplication()).clearNextStartedActivities();

        LogBook_Setting_Options options = open(LogBook_Setting_Options.class, R.id.LogBook_Desktop_Setting, 0);
        clickPreference(options, "Inputpage_PageType");
        pick(2);                                            // Tab Page
        clickPreference(options, "ListView_Preference");
        pick(3);                                            // Private Pilot Small
        clickPreference(options, "Inputpage_Space_Delimiter");
        options.finish();

        restart();
        assertEquals(Setting.Options.ListViewItem.Private, Setting.Options.listViewItem);
        assertFalse(Setting.Options.SpaceDelimiterForPrefix);
        mPage.findViewById(R.id.LogBook_Desktop_Entry).performClick();
        idle();
        assertEquals(LogBook_MultiField_TabhostNew.ACTION_TABPAGE_NEW, shadowOf(mPage.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void databaseMovesToTheChosenFolderAndAnOverrideFolderIsUsed() throws Exception
    {
        File folder = mTemp.newFolder("moved");
        LogBook_Setting_Options options = open(LogBook_Setting_Options.class, R.id.LogBook_Desktop_Setting, 0);
        clickPreference(options, "StorageSDCardEdit");
        pick(1);                                            // Select a folder: the folder browser answers
        options.onActivityResult(100, 101, new Intent().putExtra("Import_Dateiname", folder.getPath()));
        idle();
        answer(DialogInterface.BUTTON_POSITIVE);            // Copy DB
        answer(DialogInterface.BUTTON_POSITIVE);            // moved, restart
        restart();
        assertEquals(folder.getPath() + "/", LogBook_MainPage.MainDatabaseDirectory);
        assertEquals(1, DB.GetCount(""));

        // another folder holding a logbook.db with two flights, chosen on the override screen
        File other = new File(android.os.Environment.getExternalStorageDirectory(), "AviationApps/LogBook/Database");
        other.mkdirs();
        java.nio.file.Files.copy(new File(folder, "logbook.db").toPath(), new File(other, "logbook.db").toPath());
        SQLiteDatabase db = SQLiteDatabase.openDatabase(other + "/logbook.db", null, 0);
        db.execSQL("insert into " + DB.Tablename + " (" + DB.REGISTRATION + ") values ('D-EFGH')");
        db.close();
        europe.de.ftdevelop.aviation.logbook.Logbook_OverrideDatabase override = open(europe.de.ftdevelop.aviation.logbook.Logbook_OverrideDatabase.class, R.id.LogBook_Desktop_More, 0);
        assertTrue(((TextView) override.findViewById(R.id.Logbook_Override_Info1_TextView)).getText().toString().contains("Entries: 2"));
        override.findViewById(R.id.Logbook_Override_InfoButton1_Button).performClick();
        restart();
        assertEquals(other + "/", LogBook_MainPage.MainDatabaseDirectory);
        assertEquals(2, DB.GetCount(""));
    }

    private static String texts(View v)
    {
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /** the time summary's table, filled by its worker thread */
    private static void await(View table)
    {
        for (int i = 0; i < 300 && !texts(table).contains("Total Time"); i++)
        {
            SystemClock.sleep(20);
            idle();
        }
    }

    @Test
    public void additionalValuesOfANewPositionAreAddedInTheTimeSummary()
    {
        LogBook_Setting_AddValues2 add = open(LogBook_Setting_AddValues2.class, R.id.LogBook_Desktop_Setting, 5);
        android.widget.Spinner function = add.findViewById(R.id.Logbook_Setting_AddValues2_Function_Spinner);
        function.setSelection(function.getCount() - 1);     // New Position
        idle();
        type("Captain");
        assertEquals("Captain", function.getSelectedItem());
        ListView table = add.findViewById(R.id.Logbook_Setting_AddValues2_Tabelle_ListView);
        shadowOf(table).populateItems();
        table.getChildAt(2).findViewById(R.id.Logbook_Setting_AddValue_Item_Value).performClick();   // Flight Time Total
        idle();
        type("123.45");
        add.findViewById(R.id.Logbook_Setting_AddValues2_Save_Button).performClick();

        restart();
        Activity summary = open(europe.de.ftdevelop.aviation.logbook.Indication.LogBook_FlightTime_Indication.class, R.id.LogBook_Desktop_TimeSummary);
        View sums = summary.findViewById(R.id.LogBook_FlighTime_ScrollView_Layout);
        await(sums);
        summary.findViewById(R.id.LogBook_FlightTime_Additional_Checkbox).performClick();
        await(sums);
        String shown = texts(sums);
        assertTrue(shown, shown.contains("Captain") && shown.contains("123:45"));
    }
}


