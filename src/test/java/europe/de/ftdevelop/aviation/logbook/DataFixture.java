package europe.de.ftdevelop.aviation.logbook;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.aviation.logbook.Tool.Tool;
import europe.de.ftdevelop.aviation.logbook.database.DB;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/** A logbook with flights, and the waits and answers of the export, import and backup tests. */
public class DataFixture {

    /** the app's fixed database folder, a real one here */
    public static final File APP_DB = new File("/data/data/europe.de.ftdevelop.aviation.logbook/databases");

    /** notes the app's files and folders not there yet, for tearDown */
    public static void noteNewFiles(List<File> created, String... names) {
        created.add(APP_DB.getParentFile());
        created.add(0, APP_DB);
        for (String n : names) {
            created.add(0, new File(APP_DB, n));
            created.add(0, new File(APP_DB, n + "-journal"));
        }
        created.removeIf(File::exists);
    }

    /** an empty logbook.db as the app has it: the desktop after its first start (airline column order chosen), whose start adds the date columns */
    public static Context newLogbook() {
        Context ctx = RuntimeEnvironment.getApplication();
        new File(ctx.getExternalFilesDir("Database"), DB.DB_NAME).delete();
        LogBook_MainPage.MainDatabaseDirectory = DB.open_create(ctx);
        Setting.InputPosition.Reihenfolge_auslesen(ctx, R.raw.order_airline, false);
        Setting.InputPosition.Reihenfolge_speichern(ctx, Setting.InputPosition.Position_Map);
        LogBook_MainPage desk = Robolectric.buildActivity(LogBook_MainPage.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        while (shadowOf(desk).getNextStartedActivity() != null) ;              // its storage permission request
        return ctx;
    }

    public static void flight(Context ctx, String date, String reg, String dep, String dest, String off, String on, int block) {
        long day = Tool.Datum_parsen(date).getTimeInMillis();
        Object[] v = {DB.DATE_DEP, day, DB.DATE_ARR, day, DB.FLIGHT_NUMBER, "LH" + off, DB.REGISTRATION, reg, DB.AC_TYPE, "A320",
                DB.POSITION, "PIC", DB.ICAO_DEP, dep, DB.ICAO_DEST, dest, DB.OFFBLOCK, off, DB.ONBLOCK, on, DB.BLOCK_TIME, block,
                DB.FLIGHT_TIME_TOTAL, block, DB.FLIGHT_TIME_DAY, block, DB.FLIGHT_TIME_NIGHT, 0, DB.PILOTFYING, "true", DB.COMMENT, "gusts, rain"};
        ContentValues cv = new ContentValues();
        for (int i = 0; i < v.length; i += 2)
            cv.putObject((String) v[i], v[i + 1]);
        assertTrue(DB.insert(ctx, DB.Tablename, cv) > 0);
    }

    public static List<String> flights(String db, String... cols) {
        // a look while the app still copies the file neither writes into it nor deletes it as corrupt (the default handler would)
        SQLiteDatabase d = SQLiteDatabase.openDatabase(db, null, SQLiteDatabase.OPEN_READONLY, corrupt -> { });
        Cursor c = d.rawQuery("select * from " + DB.Tablename + " order by " + DB.DATE_DEP + "," + DB.OFFBLOCK, null);
        List<String> out = new ArrayList<>();
        while (c.moveToNext()) {
            String row = "";
            for (String col : cols)
                row += col + "=" + c.getString(c.getColumnIndexOrThrow(col)) + " ";
            out.add(row);
        }
        c.close();
        d.close();
        return out;
    }

    public static String logbook() {
        return LogBook_MainPage.MainDatabaseDirectory + DB.DB_NAME;
    }

    public static void answer(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /** steps of a test that may throw */
    public interface Steps {
        void run() throws Exception;
    }

    /** what the app's threads throw uncaught while the steps run; a device would end the app for each */
    public static List<Throwable> crashesDuring(Steps steps) throws Exception {
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            steps.run();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        return crashes;
    }

    /** how many files of this name the app holds open */
    public static long openHandles(String name) throws Exception {
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            return fds.filter(fd -> {
                try {
                    return Files.readSymbolicLink(fd).toString().endsWith("/" + name);
                } catch (Exception e) {
                    return false;
                }
            }).count();
        }
    }

    /** the number of flights in a database file, -1 while it can't be read */
    public static int count(String db) {
        try {
            return flights(db, DB.REGISTRATION).size();
        } catch (Exception e) {
            return -1;
        }
    }

}
