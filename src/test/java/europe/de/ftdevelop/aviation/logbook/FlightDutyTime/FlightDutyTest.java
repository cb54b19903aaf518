/*
 * Robolectric tests of the flight duty time list, its settings page and the duty rest calculator,
 * each working on a fresh logbook. setUp puts the check-in, check-out and interval values straight
 * into Setting.Options, and flug writes flights directly into the database with only their date
 * and block times. The duty list is filled by a worker thread, so tabelle polls the list until a
 * new adapter arrives, and text reads one field of a row built by that adapter. The duty rest test
 * sets times through the time picker dialogs and reads the result text and the list together.
 */
package europe.de.ftdevelop.aviation.logbook.FlightDutyTime;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import europe.de.ftdevelop.aviation.logbook.DataFixture;
import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.aviation.logbook.Tool.LogBook_DutyRest;
import europe.de.ftdevelop.aviation.logbook.database.DB;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Flight duty time with its settings, and the duty rest calculator. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class FlightDutyTest
{

    @Before
    public void setUp()
    {
        // Static settings give every test 60 min before the first off-block, 30 min after the last
        // on-block and a window of 30 days, so the list has 30 rows.
        DataFixture.newLogbook();
        Setting.Options.FD_Setting_CI_Time = 60;
        Setting.Options.FD_Setting_CO_Time = 30;
        Setting.Options.FD_Setting_Time_Intervall = 30;
    }

    private static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void flug(SQLiteDatabase db, int vorTagen, String off, String on)
    {
        // The flight starts at today's date minus vorTagen at the off-block time; off must be four
        // digits HHMM, so "0900" gives hour 9 and minute 0.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -vorTagen);
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(off.substring(0, 2)));
        c.set(Calendar.MINUTE, Integer.parseInt(off.substring(2)));
        ContentValues cv = new ContentValues();
        cv.put(DB.DATE_DEP, c.getTimeInMillis());
        cv.put(DB.OFFBLOCK, off);
        cv.put(DB.ONBLOCK, on);
        db.insert(DB.Tablename, null, cv);
    }

    /** the list as the worker thread hands it over, once it is there */
    private static ListAdapter tabelle(LogBook_FD_Indication activity, ListAdapter alt) throws InterruptedException
    {
        // Waits up to 400 times 25 ms; if no new adapter comes, it returns the old one or null,
        // and the assertions fail.
        ListView list = activity.findViewById(R.id.LogBook_FlightTimeDutyIndication_Tabelle_ListView);
        for (int i = 0; i < 400 && (list.getAdapter() == null || list.getAdapter() == alt); i++)
        {
            Thread.sleep(25);
            idle();
        }
        return list.getAdapter();
    }

    private static String text(ListAdapter adapter, int position, int id)
    {
        // A null convertView makes the adapter build a fresh row for each call.
        View zeile = adapter.getView(position, null, null);
        return ((TextView) zeile.findViewById(id)).getText().toString();
    }

    @Test
    public void fdIndication_dailyAndRollingTotals_andTheDaysSettingChangesTheWindow() throws Exception
    {
        // The two flights of yesterday are written out of order, so check-in must come from the
        // earliest off-block, 06:00, not from the first row.
        SQLiteDatabase db = DB.open();
        flug(db, 1, "0900", "1100");
        flug(db, 1, "0600", "0800");
        flug(db, 2, "1000", "1230");
        db.close();

        ActivityController<LogBook_FD_Indication> controller = Robolectric.buildActivity(LogBook_FD_Indication.class).setup();
        LogBook_FD_Indication activity = controller.get();
        ListAdapter adapter = tabelle(activity, null);
        // 30 days shown, today last; yesterday: CI 06:00-60 = 05:00, CO 11:00+30 = 11:30
        assertEquals(30, adapter.getCount());
        assertEquals("CI: 0500", text(adapter, 28, R.id.LogBook_FlightTimeDutyIndication_ListViewItem_CheckIn));
        assertEquals("CO: 1130", text(adapter, 28, R.id.LogBook_FlightTimeDutyIndication_ListViewItem_CheckOut));
        assertEquals("FDT: 6:30", text(adapter, 28, R.id.LogBook_FlightTimeDutyIndication_ListViewItem_FDTime));
        assertEquals("BT: 4:00", text(adapter, 28, R.id.logBook_FlightTimeDutyIndication_ListViewItem_BTTime));
        // two days before: 09:00-13:00 duty, 2:30 block; today's 30 days: 6:30 + 4:00 duty, 4:00 + 2:30 block
        assertEquals("10:30", text(adapter, 29, R.id.LogBook_FlightTimeDutyIndication_ListViewItem_CalcFT));
        assertEquals("6:30", text(adapter, 29, R.id.LogBook_FlightTimeDutyIndication_ListViewItem_CalcBT));
        // Today has no flight, so its row shows the text for an empty day.
        assertEquals("No flight this day", text(adapter, 29, R.id.LogBook_FlightTimeDutyIndication_ListViewItem_NoFlight));

        // settings page: two days, then back: today's 2 days hold only yesterday
        activity.findViewById(R.id.LogBook_FlightTimeDutyIndication_Options_Button).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        LogBook_FD_Setting setting = Robolectric.buildActivity(LogBook_FD_Setting.class, intent).setup().get();
        EditTextPreference tage = (EditTextPreference) setting.findPreference("FD_Setting_Days_Interval");
        // The change listener is called as the preference framework would, and the value is stored
        // only if the listener accepts it.
        if (tage.getOnPreferenceChangeListener().onPreferenceChange(tage, "2"))
            tage.setText("2");
        setting.finish();
        // Pausing and resuming makes the page fill its list again; tabelle waits for an adapter
        // other than the old one.
        controller.pause().resume();
        adapter = tabelle(activity, adapter);
        assertEquals(2, adapter.getCount());
        // Row 0 is yesterday, whose 2-day window also takes the day before: 6:30 plus 4:00 gives
        // 10:30.
        assertEquals("6:30", text(adapter, 1, R.id.LogBook_FlightTimeDutyIndication_ListViewItem_CalcFT));
        assertEquals("10:30", text(adapter, 0, R.id.LogBook_FlightTimeDutyIndication_ListViewItem_CalcFT));
    }

    @Test
    public void fdSetting_aRefusedCheckInTimeLeavesTheStoredOneInForce() throws Exception
    {
        SQLiteDatabase db = DB.open();
        flug(db, 1, "0600", "0800");
        db.close();
        LogBook_FD_Setting setting = Robolectric.buildActivity(LogBook_FD_Setting.class).setup().get();
        EditTextPreference ci = (EditTextPreference) setting.findPreference("FD_Setting_CI_Time");
        ListAdapter eintraege = setting.getPreferenceScreen().getRootAdapter();
        for (String minuten : new String[]{"45", "-5"})
        {
            // tap the check-in time, type the minutes, OK
            for (int i = 0; i < eintraege.getCount(); i++)
                if (eintraege.getItem(i) == ci)
                    setting.getPreferenceScreen().onItemClick(null, null, i, 0);
            ci.getEditText().setText(minuten);
            ((AlertDialog) ci.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }
        setting.finish();
        ListAdapter adapter = tabelle(Robolectric.buildActivity(LogBook_FD_Indication.class).setup().get(), null);
        // 45 is stored and -5 is refused, so yesterday's check-in is 06:00 minus 45 min, 05:15,
        // not the 05:00 that 60 would give.
        assertEquals("CI: 0515", text(adapter, 28, R.id.LogBook_FlightTimeDutyIndication_ListViewItem_CheckIn));
    }

    private static void zeit(LogBook_DutyRest activity, int button, int stunde, int minute)
    {
        // Each time button opens a dialog whose view is a TimePicker; idle makes it the latest
        // dialog before the picker is set and OK is clicked.
        activity.findViewById(button).performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TimePicker picker = (TimePicker) shadowOf(dialog).getView();
        picker.setHour(stunde);
        picker.setMinute(minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static String rest(LogBook_DutyRest activity, int start, int startMin, int ende, int endeMin, int piloten)
    {
        zeit(activity, R.id.LogBook_DutyRest_Start_Button, start, startMin);
        zeit(activity, R.id.LogBook_DutyRest_End_Button, ende, endeMin);
        ((Spinner) activity.findViewById(R.id.LogBook_DutyRest_Count_Spinner)).setSelection(piloten - 2);
        idle();
        activity.findViewById(R.id.LogBook_DutyRest_Calculate_Button).performClick();
        ListView list = activity.findViewById(R.id.LoghBook_DutyRest_Result_ListView);
        String text = ((TextView) activity.findViewById(R.id.LogBook_DutyRest_View_TextView)).getText().toString();
        // The result text and every list entry are joined with "|" so one string compares the
        // whole result.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            text += "|" + list.getAdapter().getItem(i);
        return text;
    }

    @Test
    public void dutyRest_splitsTheSpanEvenlyAndGivesEachPilotsEnd()
    {
        // 22:00 to 06:00 runs over midnight: 480 min / 3 = 160 min = 2 h 40, with ends at 00:40,
        // 03:20 and 06:00; 13:00 to 17:10 is 250 min / 2 = 125 min = 2 h 5, ending 15:05 and
        // 17:10.
        LogBook_DutyRest activity = Robolectric.buildActivity(LogBook_DutyRest.class).setup().get();
        // over midnight: 8 h for 3 pilots
        assertEquals("2 hour(s) 40 min(s) 0 sec(s) rest for each|Rest of Pilot 1 ends: 00:40|Rest of Pilot 2 ends: 03:20|Rest of Pilot 3 ends: 06:00",
                rest(activity, 22, 0, 6, 0, 3));
        // 4 h 10 min for 2 pilots
        assertEquals("2 hour(s) 5 min(s) 0 sec(s) rest for each|Rest of Pilot 1 ends: 15:05|Rest of Pilot 2 ends: 17:10",
                rest(activity, 13, 0, 17, 10, 2));
    }
}
