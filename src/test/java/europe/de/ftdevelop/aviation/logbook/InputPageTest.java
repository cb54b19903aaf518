package europe.de.ftdevelop.aviation.logbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.DatePicker;
import android.widget.TextView;

import europe.de.ftdevelop.aviation.logbook.Main.LogBook_MainPage_PrefLaden;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.aviation.logbook.Tool.SRSS_Calculator_2;
import europe.de.ftdevelop.aviation.logbook.Tool.SRSS_Calculator_2.NightValueTyp;
import europe.de.ftdevelop.aviation.logbook.database.DB;
import europe.de.ftdevelop.aviation.logbook.database.DB_Setting;
import europe.de.ftdevelop.toolbox.DB_Tool;

import java.io.File;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class InputPageTest {

    static final String DATA = "/data/data/europe.de.ftdevelop.aviation.logbook/databases/";
    Context ctx;
    LogBook_InputPage page;

    /** What the first start leaves: logbook.db, the shipped airport list, the column order, settings. */
    @Before
    public void firstStart() {
        ctx = RuntimeEnvironment.getApplication();
        clean();
        LogBook_MainPage.MainDatabaseDirectory = DB.open_create(ctx);
        DB_Tool.DB_kopieren_Assest(ctx, DATA, "apcodes.db");
        Setting.InputPosition.Reihenfolge_auslesen(ctx, R.raw.order_airline, true);
        Setting.InputPosition.Reihenfolge_speichern(ctx, Setting.InputPosition.Position_Map);
        ctx.getSharedPreferences("europe.de.ftdevelop.aviation.logbook_preferences", 0).edit()
                .putString("Inputpage_PageType", "SinglePage").putBoolean("Autosaving", false).commit();
        LogBook_MainPage_PrefLaden.Preference_laden(ctx);
    }

    @After
    public void clean() {
        for (String f : new String[]{"apcodes.db", "setting.db", "registration.db", "flightnumber.db", "cabin.db", "ownapcodes.db"})
            new File(DATA, f).delete();
    }

    static Cursor rows() {
        return SQLiteDatabase.openDatabase(LogBook_MainPage.MainDatabaseDirectory + DB.DB_NAME, null, 0)
                .rawQuery("select * from " + DB.Tablename + " order by _id", null);
    }

    LogBook_InputPage open(Intent intent) {
        return page = Robolectric.buildActivity(LogBook_InputPage.class, intent).setup().get();
    }

    static Eintrag_Item item(String col) {
        for (Eintrag_Item i : LogBook_InputPage.Eingabe_Felder_Liste) if (i.DB_COLUMN.equals(col)) return i;
        return null;
    }

    /** types into the field; the focus moving on to the next field runs the code's listeners */
    static void type(String... colText) {
        for (int i = 0; i < colText.length; i += 2) {
            item(colText[i]).EingabeFeld.requestFocus();
            item(colText[i]).EingabeFeld.setText(colText[i + 1]);
        }
        item(DB.COMMENT).EingabeFeld.requestFocus();
    }

    static String col(Cursor c, String col) {
        return c.getString(c.getColumnIndexOrThrow(col));
    }

    /** New entry, FRA - LHR on 15 Jan 2024 into the dusk: night time from the airports' coordinates */
    @Test
    public void newNightFlightIsSaved() {
        open(new Intent(LogBook_InputPage.ACTION_INPUT_NEW));
        item(DB.DATE_DEP).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) shadowOf(picker).getView()).updateDate(2024, Calendar.JANUARY, 15);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        type(DB.FLIGHT_NUMBER, "LH900", DB.REGISTRATION, "D-AIXA", DB.AC_TYPE, "A320", DB.PIC, "Meier",
                DB.ICAO_DEP, "EDDF", DB.ICAO_DEST, "EGLL",
                DB.OFFBLOCK, "1545", DB.TAKEOFF_TIME, "1600", DB.LANDING_TIME, "1715", DB.ONBLOCK, "1725");
        item(DB.PILOTFYING).checkbox.performClick();
        page.findViewById(R.id.LogBookEingabePage_SaveQuit_Button).performClick();

        Cursor c = rows();
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("FRA", col(c, DB.IATA_DEP));
        assertEquals("LHR", col(c, DB.IATA_DEST));
        assertEquals(100, c.getInt(c.getColumnIndex(DB.BLOCK_TIME)));
        assertEquals(75, c.getInt(c.getColumnIndex(DB.FLIGHT_TIME_TOTAL)));
        int night = c.getInt(c.getColumnIndex(DB.FLIGHT_TIME_NIGHT));
        assertTrue("night " + night, night > 20 && night < 60);
        assertEquals(75 - night, c.getInt(c.getColumnIndex(DB.FLIGHT_TIME_DAY)));
        assertEquals(1, c.getInt(c.getColumnIndex(DB.NUMBER_TO_DAY)));
        assertEquals(1, c.getInt(c.getColumnIndex(DB.NUMBER_LDG_NIGHT)));
        assertTrue(page.isFinishing());
    }

    /** London, 21 June 2024: sunrise 04:43, sunset 21:21 BST (UTC+1), almanac values. */
    @Test
    public void sunriseSunsetAndNightMatchTheAlmanac() {
        SRSS_Calculator_2.Compute(ctx, 21, Calendar.JUNE, 2024, 0, 0, 0, 51.507f, -0.128f, 1f);
        near("04:43", SRSS_Calculator_2.sun_times.Rise);
        near("21:21", SRSS_Calculator_2.sun_times.Set);
        near("03:43", SRSS_Calculator_2.sun_times.Rise_UTC);
        near("20:21", SRSS_Calculator_2.sun_times.Set_UTC);

        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(2024, Calendar.JUNE, 21);
        long d = day.getTimeInMillis();
        // night = end of civil twilight (21:05 UTC) until its beginning (02:58 UTC)
        assertEquals(NightValueTyp.TAG, SRSS_Calculator_2.isNight(ctx, d, "2040", 51.507f, -0.128f));
        assertEquals(NightValueTyp.NACHT, SRSS_Calculator_2.isNight(ctx, d, "21:20", 51.507f, -0.128f));
        assertEquals(NightValueTyp.NACHT, SRSS_Calculator_2.isNight(ctx, d, "0230", 51.507f, -0.128f));
        assertEquals(NightValueTyp.WRONGVALUE, SRSS_Calculator_2.isNight(ctx, d, "", 51.507f, -0.128f));
        // a civil twilight time set at the options: night from sunset + 0:15
        ctx.getSharedPreferences("europe.de.ftdevelop.aviation.logbook_preferences", 0).edit().putString("CivilTwilightTime", "0:15").commit();
        assertEquals(NightValueTyp.NACHT, SRSS_Calculator_2.isNight(ctx, d, "2040", 51.507f, -0.128f));
        assertEquals(NightValueTyp.TAG, SRSS_Calculator_2.isNight(ctx, d, "2030", 51.507f, -0.128f));
    }

    private static void near(String almanac, String computed) {
        int diff = Math.abs(SRSS_Calculator_2.Uhrzeit_wandeln(almanac) - SRSS_Calculator_2.Uhrzeit_wandeln(computed));
        assertTrue(almanac + " vs " + computed, diff <= 3);
    }

    @Test
    public void helpPageShowsTheTextItsCallerNames() {
        Intent intent = new Intent(LogBook_HelpPage.ACTION_LOGBOOK_HELP);
        intent.putExtra("id", R.string.Help_InputPage);
        LogBook_HelpPage help = Robolectric.buildActivity(LogBook_HelpPage.class, intent).setup().get();
        TextView text = help.findViewById(R.id.LogBook_HelpPage_HelpText_TextView);
        assertEquals(help.getString(R.string.Help_InputPage), text.getText().toString());
        help.findViewById(R.id.LogBook_HelpPage_Back_Button).performClick();
        assertTrue(help.isFinishing());
    }
}
