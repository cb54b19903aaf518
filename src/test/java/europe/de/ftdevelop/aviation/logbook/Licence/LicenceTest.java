/*
 * Robolectric tests for the licence tab host's pages: check, landing currency and approach. Each
 * test writes flights straight into the logbook table with flug, opens one page with seite, and
 * drives menus and dialogs with eingeben and auswaehlen. Every click must be followed by idle so
 * the posted dialog work runs on the main looper. licence.db sits at a fixed folder outside the
 * test sandbox, so setUp and loeschen keep that folder as it was before the test.
 */
package europe.de.ftdevelop.aviation.logbook.Licence;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import europe.de.ftdevelop.aviation.logbook.DataFixture;
import europe.de.ftdevelop.aviation.logbook.LogBook_MainPage;
import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.aviation.logbook.database.DB;
import europe.de.ftdevelop.aviation.logbook.database.DB_Licence;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The licence check's pages on logbook.db and licence.db. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class LicenceTest
{
    /**
     * One day in milliseconds, used to step flight dates back from mHeute.
     */
    private static final long TAG = 24L * 60 * 60 * 1000;
    /**
     * Today at 12:00 local time. Starting from noon, a one-hour daylight-saving shift in the day
     * steps cannot push a date across midnight into another calendar day.
     */
    private long mHeute;
    private final File mOrdner = new File(DB_Licence.DB_PATH);
    /**
     * Names in mOrdner before the test ran, so loeschen deletes only files this test created.
     */
    private List<String> mVorher;

    @Before
    public void setUp() throws Exception
    {
        // licence.db is removed first, so no licence rows or currency rows from an earlier run
        // reach the pages.
        new File(mOrdner, DB_Licence.DB_NAME).delete();
        // mOrdner.list() returns null when the folder does not exist, which is taken as an empty
        // listing.
        mVorher = mOrdner.list() == null ? Arrays.asList() : Arrays.asList(mOrdner.list());
        DataFixture.newLogbook();
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 12);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        mHeute = c.getTimeInMillis();
    }

    /** licence.db (and what the main page creates) lies at the fixed path: removed again */
    @After
    public void loeschen()
    {
        // The database is closed before its file is deleted.
        DB_Licence.close();
        for (String f : mOrdner.exists() ? mOrdner.list() : new String[0])
            if (!mVorher.contains(f))
                new File(mOrdner, f).delete();
    }

    /**
     * Inserts one flight vorTagen days before mHeute and returns the new row id, which the
     * approach test compares against the ids the page lists. The pilot-flying flag is stored as
     * the text "true" or "false".
     */
    private long flug(int vorTagen, String typ, boolean pf, int ldg, String approach)
    {
        ContentValues cv = new ContentValues();
        cv.put(DB.DATE_DEP, mHeute - vorTagen * TAG);
        cv.put(DB.AC_TYPE, typ);
        cv.put(DB.PILOTFYING, pf ? "true" : "false");
        cv.put(DB.NUMBER_LDG_TOTAL, ldg);
        cv.put(DB.APPROACH_TPYE, approach);
        SQLiteDatabase db = DB.open();
        long id = db.insert(DB.Tablename, null, cv);
        db.close();
        return id;
    }

    private static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog dialog()
    {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Types text into the EditText that forms the latest dialog's view and confirms with the
     * positive button.
     */
    private static void eingeben(String text)
    {
        ((EditText) shadowOf(dialog()).getView()).setText(text);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Ticks every listed item whose text equals one of items, then confirms. A name that is not in
     * the list is skipped without any error.
     */
    private static void auswaehlen(String... items)
    {
        AlertDialog d = dialog();
        ListView list = d.getListView();
        for (String item : items)
            for (int i = 0; i < list.getCount(); i++)
                if (item.equals(list.getItemAtPosition(i)))
                    list.performItemClick(list, i, i);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private Logbook_Licence_TabHostNew host;

    /** the page at this tab, brought to the front as the tab does */
    private View seite(int position)
    {
        // host is kept so the tests can click its options menu and reach its views.
        host = Robolectric.buildActivity(Logbook_Licence_TabHostNew.class).setup().get();
        ((ViewPager) host.findViewById(R.id.pager)).setCurrentItem(position);
        idle();
        // The tag follows the fragment pager adapter's naming, "android:switcher:" plus the pager
        // id plus the position. The page's fragment only exists after the pager has moved to it
        // and the looper has run.
        return host.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
    }

    private static View zeile(ListView list, int position)
    {
        // Builds a row view through the adapter without a recycled view, so its text fields can be
        // read directly.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void approachPage_withNoApproachChosen_listsAllFlightsOfTheLastDays()
    {
        // The flights 10 and 5 days back lie inside the 30-day window, and the one 40 days back
        // lies outside it. The result is 2 rows, whatever their approach.
        flug(10, "A320", true, 1, "ILS");
        flug(5, "A320", true, 1, "Visual");
        flug(40, "A320", true, 1, "ILS");

        View seite = seite(3);
        // Menu item 220 opens the day-count input that eingeben fills.
        shadowOf(host).clickMenuItem(220);
        idle();
        eingeben("30");

        ListView list = seite.findViewById(R.id.LogBook_Licence_Approach_Tabelle_ListView);
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void ldgPage_newCurrencyRow_expiresIntervalAfterTheFlightThatBringsTheSecondLanding()
    {
        // The row 5 days back has 3 landings but is not pilot flying. The B737 row has 2 landings
        // but is a different type. Neither may count toward the A320 total.
        flug(5, "A320", false, 3, "");   // not PF: not counted
        flug(20, "A320", true, 1, "");
        long zweite = mHeute - 50 * TAG;
        flug(50, "A320", true, 1, "");
        flug(60, "B737", true, 2, "");   // other type

        View seite = seite(1);
        // Menu item 300 asks for the aircraft type first and then for the interval in days.
        shadowOf(host).clickMenuItem(300);
        idle();
        auswaehlen("A320");
        eingeben("90");

        // newest first: day -20 gives 1, day -50 gives 2 -> expiry day -50 + 90 days
        long ablauf = zweite + 90 * TAG;
        ListView list = seite.findViewById(R.id.LogBook_Licence_Check_Tabelle);
        assertEquals(1, list.getAdapter().getCount());
        View z = zeile(list, 0);
        assertEquals("A320", ((TextView) z.findViewById(R.id.logbook_licence_listviewitem_Name)).getText().toString());
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ablauf);
        // The expected cell is the expiry date formatted as dd.MM.yyyy in local time. For example,
        // 1 March 2024 becomes "01.03.2024".
        String erwartet = String.format("%02d.%02d.%d", c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR));
        assertEquals(erwartet, ((TextView) z.findViewById(R.id.logbook_licence_listviewitem_Days)).getText().toString());
        // The stored row must hold the same expiry instant and the interval as entered, not just
        // the displayed date.
        Cursor cursor = DB_Licence.query(host, DB_Licence.ELicenceCheckTyp.LDG_DAY);
        cursor.moveToFirst();
        assertEquals(ablauf, cursor.getLong(cursor.getColumnIndex(DB_Licence.DATE)));
        assertEquals(90, cursor.getInt(cursor.getColumnIndex(DB_Licence.INTERVALL)));
        cursor.close();
    }

    /**
     * Adds one licence through the insert button: a name dialog, then a date picker set to today
     * plus inTagen days.
     */
    private void lizenz(String name, int inTagen)
    {
        host.findViewById(R.id.LogBook_Licence_Check_Insert_Button).performClick();
        idle();
        eingeben(name);
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, inTagen);
        ((DatePicker) shadowOf(dialog()).getView()).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void checkPage_licenceExpiringWithinTheWarningDays_warnsAtTheNextStart()
    {
        View seite = seite(0);
        Button notification = seite.findViewById(R.id.LogBook_Licence_Check_Notification_Button);
        notification.performClick();
        idle();
        eingeben("20");
        // The button text echoes the warning period that was entered.
        assertEquals("Notification 20 days before", notification.getText().toString());
        lizenz("Medical", 10);
        lizenz("Type rating", 40);
        ListView list = seite.findViewById(R.id.LogBook_Licence_Check_Tabelle);
        assertEquals(2, list.getAdapter().getCount());
        // The first row shows 11 for the licence set 10 days ahead.
        assertEquals("11", ((TextView) zeile(list, 0).findViewById(R.id.logbook_licence_listviewitem_Days)).getText().toString());
        // Closing the host and the database and clearing the recorded dialogs means that only
        // dialogs shown by the new main page are counted below.
        host.finish();
        DB_Licence.close();
        ShadowAlertDialog.reset();

        Robolectric.buildActivity(LogBook_MainPage.class).setup();
        idle();
        int warnungen = 0;
        for (android.app.Dialog d : ShadowAlertDialog.getShownDialogs())
        {
            String text = String.valueOf(shadowOf((AlertDialog) d).getMessage());
            // With 20 warning days, Medical (10 days ahead) must warn. Type rating (40 days ahead)
            // must not.
            if (text.contains("will be expire at")) { warnungen++; assertTrue(text, text.startsWith("Medical")); }
        }
        assertEquals(1, warnungen);
    }

    @Test
    public void approachPage_listsTheFlightsWithTheChosenApproachesInTheLastDays()
    {
        long ils = flug(10, "A320", true, 1, "ILS");
        // This flight is not pilot flying and is still expected in the list. The Visual flight is
        // not a chosen approach, and the ILS flight 40 days back is outside the window.
        long vor = flug(25, "A320", false, 1, "VOR-DME");
        flug(5, "A320", true, 1, "Visual");
        flug(40, "A320", true, 1, "ILS");

        View seite = seite(3);
        // Menu item 100 opens the multi-choice list of approach types.
        shadowOf(host).clickMenuItem(100);
        idle();
        auswaehlen("ILS", "VOR-DME");
        shadowOf(host).clickMenuItem(220);
        idle();
        eingeben("30");

        ListView list = seite.findViewById(R.id.LogBook_Licence_Approach_Tabelle_ListView);
        assertEquals(2, list.getAdapter().getCount());
        String ids = "";
        for (int i = 0; i < 2; i++)
            ids += ((TextView) zeile(list, i).findViewById(R.id.LogBook_Licence_Approach_ID_TextView)).getText() + " ";
        // Rows come newest first: the ILS flight 10 days back, then the VOR-DME flight 25 days
        // back.
        assertEquals(ils + " " + vor + " ", ids);
    }
}
