/*
 * Robolectric tests of the toolbox helpers. They cover Tools' parsing with fallbacks, array and
 * null checks, number formatting and time-zone-aware dates. They also cover DB_Tool's opening,
 * cursor getters and column checks on databases under the app's files folder, and DiskTool's
 * appending internal text file. The date test changes the default time zone, and the @After method
 * restores the zone saved when the test instance was built.
 */
package europe.de.ftdevelop.toolbox;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ToolboxRulesTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new instance for each test, so this holds the default zone as it was at the
     * start of each test.
     */
    private final TimeZone mZone = TimeZone.getDefault();

    @After
    public void zoneZurueck() {
        TimeZone.setDefault(mZone);
    }

    @Test
    public void parseAndTextRulesFallBackToDefaults() {
        // Text that is not fully a number, null, an empty string and a non-numeric prefix all give
        // back the default. Only "97.5" is parsed.
        assertEquals(-1, Tools.ParseInt("1a", -1));
        assertEquals(46, Tools.ParseInt(null, 46));
        assertEquals(-1L, Tools.ParseLong("", -1L));
        assertEquals(-999f, Tools.ParseFloat("N50", -999.0f), 0f);
        assertEquals(97.5f, Tools.ParseFloat("97.5", 0), 0f);
        // LogBook_FileBrowser: "/storage/emulated".split("/") has more than 0 parts
        assertTrue(Tools.isNotLengthOrNulll("/storage/emulated".split("/"), 0));
        // "2024.05" splits into 2 parts, not 3, so the check gives false.
        assertFalse(Tools.isNotLengthOrNullEqual("2024.05".split("\\."), 3));
        assertTrue(Tools.isLengthOrNulll((String) null));
        // Index 6 lies past the one-element array, so the default comes back.
        assertEquals("-1", Tools.getArrayValue(new String[]{"a"}, 6, "-1"));
        // Zahl_kuerzen pads the int 5 to "05" with 2. With 1 decimal, 90/60 gives "1.5", and
        // floor(20/10)+1 = 3.0 with 0 decimals gives "3".
        assertEquals("05", Tools.Zahl_kuerzen(5, 2));
        assertEquals("1.5", Tools.Zahl_kuerzen((double) 90 / 60, 1));
        assertEquals("3", Tools.Zahl_kuerzen(Math.floor(20 / 10) + 1, 0));
    }

    @Test
    public void datesFormatLocallyAndCountCalendarDays() {
        // The span from 12:00 to 01:30 two days later is short of 48 hours and loses one more hour
        // to the switch to summer time. It still counts as 2 because the difference goes by
        // calendar days, not elapsed time.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        Calendar c = Calendar.getInstance();
        c.set(2025, Calendar.MARCH, 29, 12, 0, 0);
        long vor = c.getTimeInMillis();
        c.set(2025, Calendar.MARCH, 31, 1, 30, 0);
        long nach = c.getTimeInMillis();
        assertEquals("31.03.2025", Tools.getDateAsString(ctx, nach, "dd.MM.yyyy"));
        // Dots are removed and the space becomes "_", so the YYMMDDHHMM form is compared without
        // its separators.
        assertEquals("250331_0130",
                Tools.getDateAsString(ctx, nach, Tools.DateFormatTyp.YYMMDDHHMM).replace(".", "").replace(" ", "_"));
        // across the switch to summer time: still whole days, negative backwards
        assertEquals(2, Tools.getDate_Difference(ctx, vor, nach));
        assertEquals(-2, Tools.getDate_Difference(ctx, nach, vor));
        // getCalendarOnlyDay keeps the local day and zeroes the time. Hour, minute and millisecond
        // are never negative, so a sum of 0 proves all three are 0.
        Calendar tag = Tools.getCalendarOnlyDay(nach);
        assertEquals(0, tag.get(Calendar.HOUR_OF_DAY) + tag.get(Calendar.MINUTE) + tag.get(Calendar.MILLISECOND));
        assertEquals(31, tag.get(Calendar.DAY_OF_MONTH));
        // UTC day of the same instant is the 30th (01:30 CEST = 23:30 UTC)
        assertEquals(Tools.getCalendarOnlyDayUTC(nach).getTimeInMillis() % 86400000L, 0);
        // Millis divisible by 86400000 show a UTC midnight. Day 30 shows the UTC calendar day is
        // taken, one day before the local 31st.
        assertEquals(30, Tools.getCalendarOnlyDayUTC(nach).get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void columnChecksAndGetterDefaults() {
        // Depending on the method, DB_Tool takes the folder and the file name separately or as one
        // joined path.
        String pfad = ctx.getFilesDir() + "/db/";
        // Opens the database and runs the create statement when needed. The reopen below shows
        // that an existing table and its row are kept.
        SQLiteDatabase db = DB_Tool.Datenbank_oeffnen_create(pfad, "t.db", "create table main(_id integer primary key, Name text, Anzahl int)");
        ContentValues cv = new ContentValues();
        cv.put("Anzahl", 4);
        db.insert("main", null, cv);
        DB_Tool.CloseDatabase(db);
        // a second open with the same create statement keeps the table and its row
        db = DB_Tool.Datenbank_oeffnen_create(pfad, "t.db", "create table main(_id integer primary key, Name text, Anzahl int)");
        Cursor c = db.rawQuery("select * from main", null);
        assertFalse(DB_Tool.CursorIsNullOrEmpty(c));
        assertEquals(4, DB_Tool.getInt(c, "Anzahl"));
        // Name was never set, so the NULL column reads as "" by default, or as the fallback when
        // one is given.
        assertEquals("", DB_Tool.getString(c, "Name"));
        assertEquals("x", DB_Tool.getString(c, "Name", "x"));
        // A column missing from the cursor gives the fallback instead of failing.
        assertEquals(-1L, DB_Tool.getLong(c, "Fehlt", -1L));
        DB_Tool.CloseCursor(c);
        DB_Tool.CloseDatabase(db);

        assertTrue(DB_Tool.Datenbank_Tabelle_vorhanden(pfad, "t.db", "main"));
        assertFalse(DB_Tool.isColumnInTabelleVorhanden(pfad + "t.db", "main", "Remark"));
        // ColumnInsert adds Remark as text. After that, both the column check and the name-to-type
        // map from getTypeSortedList see it.
        assertTrue(DB_Tool.ColumnInsert(pfad + "t.db", "main", "Remark", "text"));
        assertTrue(DB_Tool.isColumnInTabelleVorhanden(pfad + "t.db", "main", "Remark"));
        assertEquals("text", DB_Tool.getTypeSortedList(pfad, "t.db", "main").get("Remark"));
    }

    @Test
    public void missingDatabaseCountsAsEmpty() {
        // This folder is never created. Opening a missing database gives null or a handle that is
        // not open, and leaves no file behind. A null cursor counts as empty and gives an empty
        // column array.
        String pfad = ctx.getFilesDir() + "/nichts/";
        assertNull(DB_Tool.Datenbank_oeffnen(pfad, "apcodes.db"));
        assertTrue(DB_Tool.DatabaseIsNotOpen(DB_Tool.Datenbank_oeffnen(pfad + "apcodes.db")));
        assertFalse(DB_Tool.Datenbank_Tabelle_vorhanden(pfad + "apcodes.db", "main"));
        assertFalse(DB_Tool.Database_available(pfad, "apcodes.db"));
        assertFalse(new File(pfad, "apcodes.db").exists());
        assertTrue(DB_Tool.CursorIsNullOrEmpty(null));
        assertEquals(0, DB_Tool.getColumnAsStringArray(null, "name").length);
    }

    @Test
    public void internalTextFileIsAppendedAndUnreadableFileIsEmpty() {
        // Reading before the first write gives an empty list. Each write appends its lines instead
        // of replacing the file.
        assertEquals(0, DiskTool.Textdatei_lesen(ctx, "Reihe.txt", false).size());
        DiskTool.Textdatei_schreiben(ctx, "Reihe.txt", new ArrayList<>(Arrays.asList("a;1")));
        DiskTool.Textdatei_schreiben(ctx, "Reihe.txt", new ArrayList<>(Arrays.asList("b;2")));
        assertEquals(Arrays.asList("a;1", "b;2"), DiskTool.Textdatei_lesen(ctx, "Reihe.txt", false));
        assertTrue(DiskTool.File_exits_internal(ctx, "Reihe.txt"));
    }
}
