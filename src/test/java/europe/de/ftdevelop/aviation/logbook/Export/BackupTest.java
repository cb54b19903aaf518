package europe.de.ftdevelop.aviation.logbook.Export;

import static europe.de.ftdevelop.aviation.logbook.DataFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import europe.de.ftdevelop.aviation.logbook.Import.LogBook_ImportPage_DB;
import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.aviation.logbook.Tool.LogBook_FileBrowser;
import europe.de.ftdevelop.aviation.logbook.database.DB;
import europe.de.ftdevelop.aviation.logbook.database.DB_Cabin;
import europe.de.ftdevelop.stubs.LocalDriveServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class BackupTest {

    /**
     * Filled by noteNewFiles so that a database file and its journal come before the databases
     * folder, and that folder before its parent; deleting in this order empties each folder before
     * its own delete is tried.
     */
    private final List<File> mCreated = new ArrayList<>();
    private Context ctx;

    @Before
    public void setUp() {
        ctx = newLogbook();
        // Only names that were absent before the test stay in mCreated, because noteNewFiles drops
        // every entry that already exists.
        noteNewFiles(mCreated, "ownapcodes.db");
        // DataFixture.flights sorts by departure date and then off-block, so D-AIZA is always the
        // first row read back and D-AIZB the second.
        flight(ctx, "21.06.2024", "D-AIZA", "EDDF", "EGLL", "0930", "1115", 105);
        flight(ctx, "22.06.2024", "D-AIZB", "EGLL", "EDDF", "1200", "1340", 100);
    }

    @After
    public void tearDown() {
        // File.delete only returns false for a folder that still holds files, so a leftover entry
        // does not make tearDown fail.
        for (File f : mCreated)
            f.delete();
    }

    private static void deleteFlight(String reg) {
        // Deletes straight in the open logbook, skipping the UI, and removes every row with that
        // registration.
        DB.open().delete(DB.Tablename, DB.REGISTRATION + "=?", new String[]{reg});
    }

    @Test
    public void backupDeleteRestoreGivesTheFlightsBack() {
        LogBook_Backup page = Robolectric.buildActivity(LogBook_Backup.class, new Intent(LogBook_Backup.ACTION_BACUP_DB)).setup().get();
        page.findViewById(R.id.LogBook_Backup_Backup_Button).performClick();
        ListView list = page.findViewById(R.id.Logbook_Backup_Tabelle_ListView);
        // Runs what the backup click posted to the main looper, so the list already shows the new
        // file when it is counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(list.getAdapter().getItem(0).toString().matches("\\d{4}-\\d\\d-\\d\\d_\\d{4}_logbook\\.db"));

        // Leaves one flight in the live logbook, so only the restore can bring the second row
        // back; the rows are read from the file itself.
        deleteFlight("D-AIZB");
        assertEquals(1, flights(logbook(), DB.REGISTRATION).size());
        shadowOf(list).performItemClick(0);
        answer(AlertDialog.BUTTON_POSITIVE); // "Do you want to restore this file"
        assertEquals(List.of("Registration=D-AIZA ", "Registration=D-AIZB "), flights(logbook(), DB.REGISTRATION));
    }

    @Test
    public void preferenceBackupRestoreGivesASettingAndTheCabinCrewBack() throws Exception {
        // The file name of the app's default shared preferences, used both to write the setting
        // and to find the backed-up copy.
        String name = ctx.getPackageName() + "_preferences";
        // commit() writes synchronously, so the preference file is on disk before the backup
        // copies it.
        ctx.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString("Inputpage_PageType", "TabletPage").commit();
        DB_Cabin.insertCheck("Anna");
        LogBook_Backup page = Robolectric.buildActivity(LogBook_Backup.class, new Intent(LogBook_Backup.ACTION_BACUP_PREF)).setup().get();
        page.findViewById(R.id.LogBook_Backup_Backup_Button).performClick();
        ListView list = page.findViewById(R.id.Logbook_Backup_Tabelle_ListView);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        // A preference backup is a folder named like its list entry, holding one Pref_ file for
        // each preference file.
        assertTrue(new File(page.mFolderDestination_Pref + "/" + list.getAdapter().getItem(0) + "/Pref_" + name + ".xml").exists());

        // Changing the setting and deleting the cabin crew entry gives the restore something to
        // undo for each of the two kinds of data.
        ctx.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString("Inputpage_PageType", "SinglePage").commit();
        SQLiteDatabase cabin = DB_Cabin.open();
        cabin.delete(DB_Cabin.TABLE_NAME, DB_Cabin.NAME + "=?", new String[]{"Anna"});
        cabin.close();
        shadowOf(list).performItemClick(0);
        answer(AlertDialog.BUTTON_POSITIVE); // "Do you want to restore this file"
        // read at the next start of the app
        String prefs = new String(Files.readAllBytes(new File(ctx.getDataDir(), "shared_prefs/" + name + ".xml").toPath()));
        // The whole file is the assertion message, so a failure shows what was actually restored.
        assertTrue(prefs, prefs.contains(">TabletPage<"));
        cabin = DB_Cabin.open();
        assertEquals(1, cabin.query(DB_Cabin.TABLE_NAME, null, DB_Cabin.NAME + "=?", new String[]{"Anna"}, null, null, null).getCount());
        cabin.close();
    }

    @Test
    public void preferenceBackupsListOnlyTheDatedFoldersNotAPlainFile() throws Exception {
        // A plain file in the preference backup folder must not be listed; only folders count as
        // backups there.
        File note = new File(ctx.getExternalFilesDir("Backp_Pref"), "note.txt");
        note.createNewFile();
        mCreated.add(note);
        LogBook_Backup page = Robolectric.buildActivity(LogBook_Backup.class, new Intent(LogBook_Backup.ACTION_BACUP_PREF)).setup().get();
        assertEquals(0, ((ListView) page.findViewById(R.id.Logbook_Backup_Tabelle_ListView)).getAdapter().getCount());
    }

    /** the row of a name in the file browser's list */
    private static int row(ListView list, String name) {
        // Returns -1 when no entry matches, which the test uses to prove that a name is absent.
        shadowOf(Looper.getMainLooper()).idle(); // laid out anew
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i).equals(name))
                return i;
        return -1;
    }

    @Test
    public void secondBackupFolderChosenInTheFileBrowser() throws Exception {
        // A new folder in the external storage root with a plain file beside it, so the browser's
        // folders-only listing can be checked in the same view.
        File second = new File(Environment.getExternalStorageDirectory(), "Second");
        second.mkdirs();
        new File(second.getParent(), "note.txt").createNewFile();
        LogBook_Backup page = Robolectric.buildActivity(LogBook_Backup.class, new Intent(LogBook_Backup.ACTION_BACUP_DB)).setup().get();
        shadowOf(page).clickMenuItem(720); // "Second Folder"
        // The page asks for a folder by starting the file browser for a result; the test builds
        // that browser itself from this intent.
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(LogBook_FileBrowser.ACTION_GET_DIRECTORY, pick.getAction());

        LogBook_FileBrowser browser = Robolectric.buildActivity(LogBook_FileBrowser.class, pick).setup().get();
        ListView list = browser.findViewById(R.id.LogBook_FileBrowser_Tabelle_Listview);
        assertEquals(-1, row(list, "note.txt")); // folders only
        // Opening a folder puts its path in the title, and the up button goes back to the parent;
        // the folder is then entered again before it is chosen.
        shadowOf(list).performItemClick(row(list, "Second"));
        assertEquals(second.getPath(), browser.getTitle().toString());
        browser.findViewById(R.id.LogBook_FileBrowser_UpDirectory_Button).performClick();
        assertEquals(second.getParent(), browser.getTitle().toString());
        shadowOf(list).performItemClick(row(list, "Second"));
        browser.findViewById(R.id.LogBook_FileBrowser_ChooseDirectory_Button).performClick();
        assertEquals(101, shadowOf(browser).getResultCode());

        // The browser's result code and intent are handed back to the page as its answer to the
        // request.
        shadowOf(page).receiveResult(pick.setComponent(null), 101, shadowOf(browser).getResultIntent());
        shadowOf(page).clickMenuItem(710); // "Second backup"
        page.findViewById(R.id.LogBook_Backup_Backup_Button).performClick();
        // The backup made after choosing the second backup target lands in the new folder as its
        // only file, and that file holds both flights.
        assertEquals(1, second.list().length);
        assertEquals(2, count(second.getPath() + "/" + second.list()[0]));
    }

    @Test
    public void autoBackupAppearsWhenItsSettingsMakeOneDueAndNotBefore() {
        // the page: on, every 2 starts of the app
        ActivityController<LogBook_Backup_Auto> settings = Robolectric.buildActivity(LogBook_Backup_Auto.class).setup();
        // The checkbox click switches auto backup on, the text field holds the count of 2, and
        // spinner entry 1 picks the interval type.
        LogBook_Backup_Auto auto = settings.get();
        auto.findViewById(R.id.LogBook_BackupAuto_OnOff_CheckBox).performClick();
        ((EditText) auto.findViewById(R.id.LogBook_BackupAuto_Time_EditText)).setText("2");
        ((Spinner) auto.findViewById(R.id.LogBook_BackupAuto_TimeTyp_Spinner)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The page is paused and stopped before the starts below, since they rely on the settings
        // chosen here being in force.
        settings.pause().stop();

        // The folder where the auto backup file is expected once the backup page has run.
        File folder = ctx.getExternalFilesDir("Backp_DB");
        Activity desktop = Robolectric.buildActivity(Activity.class).setup().get();
        while (shadowOf(desktop).getNextStartedActivity() != null) ; // the page's sign-in
        // With a count of 2, the first start asks for no backup and the second starts the backup
        // page with the auto action.
        for (int start = 1; start <= 2; start++) {
            LogBook_Backup_Auto.AutoBackupdurchfuehren(desktop, desktop, LogBook_Backup_Auto.StartTyp.Start);
            Intent backup = shadowOf(desktop).getNextStartedActivity();
            if (start == 1) {
                assertNull(backup);
                continue;
            }
            assertEquals(LogBook_Backup.ACTION_BACUP_AUTO, backup.getAction());
            // The folder is still empty when the intent arrives, so the file is made by the backup
            // page, which finishes itself afterwards.
            assertEquals(0, folder.list().length);
            LogBook_Backup page = Robolectric.buildActivity(LogBook_Backup.class, backup).setup().get();
            assertTrue(page.isFinishing());
        }
        // Exactly one file, named AutoBackup_ and ending in .db, holding both flights.
        String[] made = folder.list();
        assertEquals(1, made.length);
        assertTrue(made[0].matches("AutoBackup_.+\\.db"));
        assertEquals(2, flights(folder + "/" + made[0], DB.REGISTRATION).size());
        // the schedule starts again: the next start makes none
        LogBook_Backup_Auto.AutoBackupdurchfuehren(desktop, desktop, LogBook_Backup_Auto.StartTyp.Start);
        assertNull(shadowOf(desktop).getNextStartedActivity());
    }

    @Test
    public void backupAtEndStaysChosenWhenThePageIsOpenedAgain() {
        // the page: on, after every end of the app
        ActivityController<LogBook_Backup_Auto> settings = Robolectric.buildActivity(LogBook_Backup_Auto.class).setup();
        // Spinner entry 1 of the start type is End, which the reopened page must show as selected.
        LogBook_Backup_Auto auto = settings.get();
        auto.findViewById(R.id.LogBook_BackupAuto_OnOff_CheckBox).performClick();
        ((EditText) auto.findViewById(R.id.LogBook_BackupAuto_Time_EditText)).setText("1");
        ((Spinner) auto.findViewById(R.id.LogBook_BackupAuto_TimeTyp_Spinner)).setSelection(1);
        ((Spinner) auto.findViewById(R.id.LogBook_BackupAuto_StartTyp_Spinner)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        settings.pause().stop();
        // opened and left again
        settings = Robolectric.buildActivity(LogBook_Backup_Auto.class).setup();
        assertEquals("End", ((Spinner) settings.get().findViewById(R.id.LogBook_BackupAuto_StartTyp_Spinner)).getSelectedItem());
        settings.pause().stop();

        Activity desktop = Robolectric.buildActivity(Activity.class).setup().get();
        while (shadowOf(desktop).getNextStartedActivity() != null) ; // the pages' sign-in
        // With End chosen, a start asks for no backup, while an end of the app starts the backup
        // page.
        LogBook_Backup_Auto.AutoBackupdurchfuehren(desktop, desktop, LogBook_Backup_Auto.StartTyp.Start);
        assertNull(shadowOf(desktop).getNextStartedActivity());
        LogBook_Backup_Auto.AutoBackupdurchfuehren(desktop, desktop, LogBook_Backup_Auto.StartTyp.End);
        assertEquals(LogBook_Backup.ACTION_BACUP_AUTO, shadowOf(desktop).getNextStartedActivity().getAction());
    }

    /** the sign-in screen answers with the local account */
    private static void signIn(Activity page) {
        // Takes the next request started for a result, which must be the sign-in, and answers it
        // with RESULT_OK and its own intent; idle then runs the page's handling.
        Intent signIn = shadowOf(page).getNextStartedActivityForResult().intent;
        shadowOf(page).receiveResult(signIn, Activity.RESULT_OK, signIn);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int flightsIn(LocalDriveServer.DriveFile file) {
        // Writes the Drive file's bytes to a cache file and counts its flights; -1 on a write or
        // read failure keeps waitFor polling.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "drive.db");
        try {
            Files.write(f.toPath(), file.content);
        } catch (Exception e) {
            return -1;
        }
        return count(f.getPath());
    }

    @Test
    public void importOfADriveFileThatCannotBeReadSaysSoAndKeepsTheLogbook() throws Exception {
        // Every read of this document throws, so the import must fail with the IOException's text
        // and leave the two flights in place.
        Uri doc = Uri.parse("content://com.google.android.apps.docs.storage/document/unreadable");
        shadowOf(ctx.getContentResolver()).registerInputStream(doc, new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("File is not available");
            }
        });
        Activity imp = Robolectric.buildActivity(LogBook_ImportPage_DB.class, new Intent(LogBook_ImportPage_DB.ACTION_IMPORT_GDRIVE)).setup().get();
        signIn(imp);
        // After the sign-in, the next request is the document picker, answered with the unreadable
        // document.
        shadowOf(imp).receiveResult(shadowOf(imp).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(doc));
        // String.valueOf turns a missing message into "null", so polling goes on past the progress
        // dialog until the error text appears.
        waitFor(() -> String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith("Database")); // not the progress
        // The error text is the fixed sentence, a blank line and the IOException's message.
        assertEquals("Database could not be imported\n\nFile is not available", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(2, count(logbook()));
    }

    @Test
    public void backupUploadedToDriveIsListedAndRestored() throws Exception {
        // The finally clause clears the property and stops the server even when an assertion
        // fails.
        LocalDriveServer drive = new LocalDriveServer();
        System.setProperty("gdrive.rootUrl", drive.getRootUrl());
        try {
            LogBook_Backup page = Robolectric.buildActivity(LogBook_Backup.class, new Intent(LogBook_Backup.ACTION_BACUP_DB)).setup().get();
            page.findViewById(R.id.LogBook_Backup_UploadGD_Button).performClick();
            signIn(page);
            // Waits until the one Drive file also has content, not just its entry.
            waitFor(() -> drive.getFiles().size() == 1 && drive.getFiles().values().iterator().next().content.length > 0);
            String id = drive.getFiles().keySet().iterator().next();
            assertEquals("logbook.db", drive.getFiles().get(id).meta.get("name").getAsString());

            // a second upload finds the backup in the Drive's list and updates it in place
            flight(ctx, "23.06.2024", "D-AIZC", "EDDF", "LFPG", "0800", "0915", 75);
            // After a third flight is added, the same id must hold 3 flights and the Drive must
            // still hold one file.
            page.findViewById(R.id.LogBook_Backup_UploadGD_Button).performClick();
            signIn(page);
            waitFor(() -> flightsIn(drive.getFiles().get(id)) == 3);
            assertEquals(1, drive.getFiles().size());

            // Only D-AIZC is left, so a count of 3 shows that the whole backup replaced the
            // logbook.
            deleteFlight("D-AIZA");
            deleteFlight("D-AIZB");
            page.findViewById(R.id.LogBook_Backup_RestoreGD_Button).performClick();
            answer(AlertDialog.BUTTON_POSITIVE); // "restore the actual database with the backup from GDrive?"
            signIn(page);
            waitFor(() -> count(logbook()) == 3);

            // the desktop's Import from GDrive: the Drive document picked is put in place
            deleteFlight("D-AIZC");
            // The Drive content is served at a docs URI ending in the file's id; D-AIZC was
            // deleted first, so reaching 3 flights again proves the import replaced the logbook.
            Uri doc = Uri.parse("content://com.google.android.apps.docs.storage/document/" + id);
            shadowOf(ctx.getContentResolver()).registerInputStream(doc, new ByteArrayInputStream(drive.getFiles().get(id).content));
            Activity imp = Robolectric.buildActivity(LogBook_ImportPage_DB.class, new Intent(LogBook_ImportPage_DB.ACTION_IMPORT_GDRIVE)).setup().get();
            signIn(imp);
            shadowOf(imp).receiveResult(shadowOf(imp).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(doc));
            waitFor(() -> count(logbook()) == 3);

            // the auto backup page's reset deletes the backup from the Drive
            LogBook_Backup_Auto auto = Robolectric.buildActivity(LogBook_Backup_Auto.class).setup().get();
            // The GDrive checkbox is clicked only after sign-in, and the reset's confirmation is
            // answered yes; the test ends when the Drive is empty and the message confirms it.
            signIn(auto);
            auto.findViewById(R.id.logBook_BackupAuto_GDrive_CheckBox).performClick();
            auto.findViewById(R.id.LogBook_BackupAuto_GDriveReset_Button).performClick();
            answer(AlertDialog.BUTTON_POSITIVE);
            waitFor(() -> drive.getFiles().isEmpty() && "Backup deleted.".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        } finally {
            System.clearProperty("gdrive.rootUrl");
            drive.stop();
        }
    }
}
