/*
 * Lists, creates, restores, deletes and renames local backups, and starts Google Drive upload,
 * restore and import through GDriveClass. A backup is either a copy of the main logbook database
 * (DB mode) or a dated folder holding the preference files, app files and side databases (Pref
 * mode). onCreate resolves the two backup folders, loads the saved options, picks the mode from
 * the intent action and fills the list, and for the auto action runs a database backup and closes
 * when it verified. Every change ends in Tabelle_anzeigen, which rebuilds the list from the folder
 * of the current mode. A backup whose row count differs from the source offers a row-by-row copy
 * on a worker thread, which reports progress through the static handler.
 */
package europe.de.ftdevelop.aviation.logbook.Export;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import europe.de.ftdevelop.aviation.logbook.LogBook_MainPage;
import europe.de.ftdevelop.aviation.logbook.Main.LogBook_MainPage_PrefLaden;
import europe.de.ftdevelop.aviation.logbook.Main.LogBook_MainPage_Proc;
import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.aviation.logbook.Tool.LogBook_FileBrowser;
import europe.de.ftdevelop.aviation.logbook.Tool.Tool;
import europe.de.ftdevelop.aviation.logbook.Update;
import europe.de.ftdevelop.aviation.logbook.database.DB;
import europe.de.ftdevelop.aviation.logbook.database.DB_Cabin;
import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.DialogBox;
import europe.de.ftdevelop.toolbox.DiskTool;
import europe.de.ftdevelop.toolbox.InputBox;
import europe.de.ftdevelop.toolbox.SelectionPicker;
import europe.de.ftdevelop.toolbox.Tools;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

@SuppressLint("SdCardPath")
public class LogBook_Backup extends Activity {
    /**
     * Intent actions compared with equals in onCreate: the DB and Pref actions choose the list
     * mode, and the AUTO action runs an automatic database backup. Callers must pass these exact
     * strings, because a differing action leaves the default DB mode.
     */
    public static String ACTION_BACUP_DB = "europe.de.ftdevelop.aviation.logbook.Export.ACTIOn_BACKUP_DB";
    public static String ACTION_BACUP_PREF = "europe.de.ftdevelop.aviation.logbook.Export.ACTIOn_BACKUP_PREF";
    public static String ACTION_BACUP_AUTO = "europe.de.ftdevelop.aviation.logbook.Export.ACTION_BACKUP_AUTO";
    /**
     * Created by Detailed_Backup, sized in Detailed_Copy and updated or dismissed by
     * mProgressHandler. It is static so that the static handler can reach it.
     */
    private static ProgressDialog mProgressDialog;
    /**
     * Receives the progress messages that the worker thread in Detailed_Backup sends. The
     * no-argument Handler constructor binds to the looper of the thread that initialises this
     * class, so the dialog is touched on that thread and not on the worker.
     */
    private static Handler mProgressHandler = new Handler() {
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // A non-negative arg1 is a progress position. Detailed_Backup sends -1 as its end
            // signal, which closes the dialog.
            if (msg.arg1 > -1)
                mProgressDialog.setProgress(msg.arg1);
            else {
                mProgressDialog.dismiss();
            }
        }

    };
    /**
     * Current target folders, each ending in "/". onCreate sets them from GetBackupFolder and
     * setFolder later overwrites them. File names from the list are appended to them directly.
     */
    public String mFolderDestination_DB = "";
    public String mFolderDestination_Pref = "";
    private GDriveClass mGDrive;
    /**
     * Request code for the document picker that Browser_oeffnen and GDrivePicker open.
     * onActivityResult passes a Uri returned under this code to GDriveClass.RestoreFromFilePicker.
     */
    private int mGDriveRequestCode = 300;
    /**
     * Defaults used until LoadPreference reads the stored values. backupTyp is set from the intent
     * action instead.
     */
    private BackSortingTyp mBackSortingTyp = BackSortingTyp.Asc;
    private FilenameTyp mFilenameTyp = FilenameTyp.YYYYMMDD;
    private BackupTyp backupTyp = BackupTyp.DB;
    private LinearLayout mMainLyout = null;
    private ListView Tabelle = null;
    private Button mBackUp_Button = null;
    private Button mSetFolder_Button = null;
    private Button mUploadGDrive_Button = null;
    private Button mRestoreGD_Button = null;
    private Button mImportGD_Button = null;
    private TextView Header_Textview = null;
    private TextView mActualFolderView = null;
    /**
     * setFolder copies one of these three texts into mFolderTarget_SavedMsg, and that text is the
     * toast shown after a backup.
     */
    private String mFolderTarget_SavedMsg_Default = "Data stored";
    private String mFolderTarget_SavedMsg_Dropbox = "Data stored at dropbox";
    private String mFolderTarget_SavedMsg_Favourite = "Data stored at favourite Folder";
    private String mFolderTarget_SavedMsg = "Data stored";
    /**
     * Set only by Autobackup_durchfuehren after the row counts match. onCreate closes the activity
     * only when it is true.
     */
    private boolean FAutoBackErfolgreich = false;
    /**
     * Switch and target folder for a second copy of each DB backup. Both are saved in the
     * preferences file and toggled from the Advance submenu.
     */
    private boolean mSecondUpdate = false;
    private String mSecondBackupPath = "";
    /**
     * Orders the list by plain string comparison, and negates the result for Desc. For YYYY-MM-DD
     * names this string order is chronological. For DD.MM.YY names it is not: "01.02.23..." sorts
     * before "15.01.23...".
     */
    private Comparator<String> StringComparator = new Comparator<String>() {
        @Override
        public int compare(String lhs, String rhs) {
            int lResult = lhs.compareTo(rhs);

            if (mBackSortingTyp == BackSortingTyp.Desc)
                lResult = lResult * -1;

            return lResult;
        }
    };
    /**
     * Name of the private SharedPreferences file that SavePreference and LoadPreference use.
     */
    private String Dateiname_Backup = "Backup";
    /**
     * Wird beim Erzeugen der View aufgerufen
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The folders must exist and the preferences must be loaded before the first
        // Tabelle_anzeigen, because the list reads the folders and sorts by the loaded order.
        super.onCreate(savedInstanceState);

        if (Setting.Options.ShowTheme())
            setTheme(Setting.Options.GetTheme());

        // GDriveClass gets this activity both as context and as the activity that receives its
        // results. onActivityResult forwards the sign-in results to it.
        mGDrive = new GDriveClass(this, this);

        // Get Folder
        mFolderDestination_DB = GetBackupFolder("Backp_DB");
        mFolderDestination_Pref = GetBackupFolder("Backp_Pref");

        // Creating folder if necessary
        DiskTool.isDirectoryAvailable(mFolderDestination_DB, true);
        // The second argument asks DiskTool to create a folder when it is missing, so that list()
        // in Tabelle_anzeigen has a directory to read.
        DiskTool.isDirectoryAvailable(mFolderDestination_Pref, true);

        setTitle("Menu for options"); // Text an der Kopfleiste oben
        setContentView(R.layout.logbook_backup);

        LoadPreference();

        // Reset here so that a finished earlier run of the same instance cannot close the
        // activity.
        FAutoBackErfolgreich = false;

        /*
         * Buttons
         */

        // Layout anpassen
        mMainLyout = findViewById(R.id.LogBook_Backup_Main_Layout);
        mMainLyout.setBackgroundColor(Setting.Options.BackgroundColor);

        // Only above SDK 34 is the window drawn edge to edge. The root layout then gets the system
        // bar insets as padding, so the buttons are not hidden under the bars.
        if (Build.VERSION.SDK_INT > 34) {
            RelativeLayout rootLayout = findViewById(R.id.LogBook_Backup_root);
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
            ViewCompat.setOnApplyWindowInsetsListener(rootLayout, (v, insets) -> {
                Insets sysBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                v.setPadding(sysBars.left, sysBars.top, sysBars.right, sysBars.bottom);
                return insets;
            });
        }

        /*
         * Listview belegen
         */
        Tabelle = findViewById(R.id.Logbook_Backup_Tabelle_ListView);
        // A tap on a list row asks whether to restore that backup. The row text is the file or
        // folder name relative to the current backup folder.
        Tabelle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int pos_i,
                                    long id) {

                // The cast holds because the adapter uses simple_list_item_1, whose row view is a
                // single TextView.
                String Item = ((TextView) v).getText().toString();

                Backup_restore_Frage(Item);

            }
        });

        // A long press opens the item menu. Returning true consumes the event, so the tap listener
        // does not also start a restore.
        Tabelle.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> a, View v, int pos_i,
                                           long id) {

                String Item = ((TextView) v).getText().toString();

                AuswahlBox(Item);

                return true;
            }
        });

        /*
         * Backup Button
         */

        // Button Ã¶ffnen
        mBackUp_Button = findViewById(R.id.LogBook_Backup_Backup_Button);

        // Button lauschen
        mBackUp_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Writes a backup in the current mode and then refreshes the list.
                Backup_erstellen();
            }
        });

        /*
         * Set Folder
         */
        // Button Ã¶ffnen
        mSetFolder_Button = findViewById(R.id.LogBook_Override_Close_Button);
        // The folder-choice button is hidden, so DropBoxChoice runs only if the button is shown
        // again.
        mSetFolder_Button.setVisibility(View.GONE);

        // Button lauschen
        mSetFolder_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                DropBoxChoice();
            }
        });

        /*
         * Uplaod to GDrive
         */
        mUploadGDrive_Button = findViewById(R.id.LogBook_Backup_UploadGD_Button);
        // Upload starts with a sign-in. GDriveClass carries on once onActivityResult hands it the
        // sign-in result under the backup request code.
        mUploadGDrive_Button.setOnClickListener(view -> mGDrive.GDrive_SignIn(GDriveClass.REQUEST_CODE_SIGN_IN_FOR_BACKUP));

        mRestoreGD_Button = findViewById(R.id.LogBook_Backup_RestoreGD_Button);
        // Restore asks for confirmation first. The sign-in is started only from the dialog's OK
        // button.
        mRestoreGD_Button.setOnClickListener(view -> {
            // Wollen Sie vorhandene Daten Ã¼berschreiben?
            GDriveRestoreDialog();
        });

        mImportGD_Button = findViewById(R.id.LogBook_Backup_ImportGD_Button);
        // Import signs in with the picker code. onActivityResult then opens the document picker,
        // and the picked file is restored.
        mImportGD_Button.setOnClickListener(view -> mGDrive.GDrive_SignIn(GDriveClass.REQUEST_CODE_SIGN_IN_FOR_PICKER));

        /*
         * Header Textview
         */
        Header_Textview = findViewById(R.id.LogBook_Backup_Header_TextView);
        // Tells the user about the tap and long-press actions set above.
        Header_Textview.setText("Select an item to restore it or long click to delete or rename it.");

        /*
         * Folder Text
         */
        mActualFolderView = findViewById(R.id.LogBook_Backup_ActualFolder_TextView);

        /*
         * Action
         */
        if ((getIntent().getAction() != null) && (getIntent().getAction().equals(LogBook_Backup.ACTION_BACUP_DB)))
            backupTyp = BackupTyp.DB;
        // If neither action matches, backupTyp keeps its default DB.
        if ((getIntent().getAction() != null) && (getIntent().getAction().equals(LogBook_Backup.ACTION_BACUP_PREF)))
            backupTyp = BackupTyp.Pref;

        // Fills the list for the mode chosen above, before any auto backup runs.
        Tabelle_anzeigen();

        if ((getIntent().getAction() != null) && (getIntent().getAction().equals(LogBook_Backup.ACTION_BACUP_AUTO))) {

            boolean NewFile = false;
            // "Overwrite" set to true makes the auto backup reuse one fixed file name.
            // "AutoBackupUpload" makes it store the name for a later upload.
            NewFile = getIntent().getBooleanExtra("Overwrite", false);

            boolean Upload = false;
            Upload = getIntent().getBooleanExtra("AutoBackupUpload", false);

            String Address = "";
            // The address defaults to "". Autobackup_durchfuehren sends a mail only when the
            // address passes its Tools length check.
            Address = Tools.getIntentString(getIntent(), "MailAdress", "");

            Autobackup_durchfuehren(Upload, NewFile, Address);
            // Auto backups always write to the DB folder, and the mode is set to DB afterwards.
            backupTyp = BackupTyp.DB;

            // On a failed check the activity stays open, so the user sees the failure dialog from
            // Backup_pruefen.
            if (FAutoBackErfolgreich)
                finish();
        }

    }

    /**
     * Wird aufgerufen sobald weitere Activities beendet wurden
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The Google Drive sign-in request codes count only on RESULT_OK. The backup's code (200)
        // is shared with the folder browser started from DropBoxChoice, and the two are told apart
        // by result code: RESULT_OK means sign-in, 101 means a picked folder.
        if (resultCode == RESULT_OK && (requestCode == GDriveClass.REQUEST_CODE_SIGN_IN_FOR_BACKUP ||
                requestCode == GDriveClass.REQUEST_CODE_SIGN_IN_FOR_BACKUP_AUTO ||
                requestCode == GDriveClass.REQUEST_CODE_SIGN_IN_FOR_RESTORE ||
                requestCode == GDriveClass.REQUEST_CODE_ONLY_SIGN_IN ||
                requestCode == GDriveClass.REQUEST_CODE_SIGN_IN_FOR_PICKER)) {
            mGDrive.handleSignInResult(data, requestCode);
        }

        // The auto backup's upload code is handed to the sign-in handler only when the result is RESULT_CANCELED.
        if (resultCode == RESULT_CANCELED && requestCode == GDriveClass.REQUEST_CODE_UPLOAD_AUTOBACKUP) {
            mGDrive.handleSignInResult(data, requestCode);
        }

        // A document picked under mGDriveRequestCode is restored through GDriveClass. An empty
        // result with null data is ignored.
        if (requestCode == mGDriveRequestCode && resultCode == RESULT_OK) {
            Tools.log("selected");
            if (data != null) {
                Uri uri = data.getData();
                mGDrive.RestoreFromFilePicker(uri);
            }

        }

        // The import flow signs in with REQUEST_CODE_SIGN_IN_FOR_PICKER and then opens the document picker with
        // mGDriveRequestCode. The picked Uri comes back under that code and is restored above.
        if (resultCode == RESULT_OK && requestCode == GDriveClass.REQUEST_CODE_SIGN_IN_FOR_PICKER) {
            // The first block of this method has already passed this result to handleSignInResult.
            // This block calls it again and then opens the picker whose result arrives under
            // mGDriveRequestCode.
            mGDrive.handleSignInResult(data, requestCode);
            Browser_oeffnen(mGDriveRequestCode);
        }

        /**
         * Folder auswaehlen
         */
        if (requestCode == 200 && resultCode == 101) {

            // The file browser returns the chosen directory in the "Import_Dateiname" extra. It is
            // stored as the favourite folder of the current mode, saved, and applied by setFolder.
            // Any exception, such as null data, is swallowed and leaves the settings unchanged.
            try {
                if (backupTyp == BackupTyp.DB)
                    Setting.Options.FavDropboxFolder_DB = data.getStringExtra("Import_Dateiname");
                else
                    Setting.Options.FavDropboxFolder_Pref = data.getStringExtra("Import_Dateiname");
                LogBook_MainPage_PrefLaden.Preference_speichern_Notification(this);

                setFolder();
            } catch (Exception e) {
            }

        }
        // second backup path
        try {
            // Code 201 answers the "Second Folder" menu entry. The path is taken only in DB mode
            // and is saved at once.
            if (requestCode == 201 && resultCode == 101) {

                // In Pref mode the chosen path is dropped.
                if (backupTyp == BackupTyp.DB) {
                    mSecondBackupPath = data.getStringExtra("Import_Dateiname");
                    SavePreference();
                }
            }
        } catch (Exception e) {
        }

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt on every prepare. clear() keeps the entries from piling up on each
        // call.
        boolean n = super.onPrepareOptionsMenu(menu);

        menu.clear();

        menu.add(0, 300, 0, "Set Backup-Filename");
        menu.add(0, 500, 0, "Set Sorting");
        menu.add(0, 600, 0, "Send mail (Backup Failure)");

        SubMenu mAdvanceSubMenu = menu.addSubMenu("Advance");

        // The check mark reflects mSecondUpdate as it stands when the menu opens. Tapping the
        // entry flips the flag in onOptionsItemSelected.
        mAdvanceSubMenu.add(0, 710, 0, "Second backup").setCheckable(true).setChecked(mSecondUpdate);
        mAdvanceSubMenu.add(0, 720, 0, "Second Folder");

        return n;
    }

    /**
     * Menu Button
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean n = super.onOptionsItemSelected(item);

        // Items are matched by the numeric ids given in onPrepareOptionsMenu.
        switch (item.getItemId()) {
            case 300:
                SetFilename();
                break;
            case 400:
                RenameOldFilenames();
                break;
            case 500:
                SetSorting();
                break;
            case 600:
                SendMail();
                break;
            case 710:
                // Flips the second-backup switch and stores it at once, so auto backups started
                // later see it.
                mSecondUpdate = !mSecondUpdate;
                SavePreference();
                break;
            case 720:
                // The folder browser answers later in onActivityResult under code 201, and the new
                // path is saved there. The SavePreference call here stores the values as they are
                // before that answer.
                StartBrowser(mSecondBackupPath, 201);
                SavePreference();
                break;
        }

        return n;
    }

    /**
     * Oeffnet die Dateiauswahl fuer GDrive
     */
    private void GDrivePicker() {
        // Lets the user pick any file type with the system document picker. The result comes back
        // under mGDriveRequestCode.
        Intent mpickerIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        mpickerIntent.setType("*/*");
        startActivityForResult(mpickerIntent, mGDriveRequestCode);
    }

    /**
     * Liefert den aktuellen Backup Ordner zurÃ¼ck
     *
     * @param Foldername Innerer Unterordner
     * @return aktueller Ordner
     */
    private String GetBackupFolder(String Foldername) {
        // Newer SDKs use the app-specific external files folder, and older ones MainDirectory plus
        // the name. For "Backp_DB" on an older SDK the result is MainDirectory + "Backp_DB/". Both
        // forms end in "/".
        String Path = "/";
        if (Build.VERSION.SDK_INT > LogBook_MainPage.ANDROID_VERSION_STORAGE) {
            Path = getExternalFilesDir(Foldername).toString() + "/";
        } else
            Path = LogBook_MainPage.MainDirectory + Foldername + "/";

        return Path;
    }

    /**
     * Fragt ob Backup rückgespeichert werden soll oder nicht
     */
    private void GDriveRestoreDialog() {

        // The sign-in starts only on OK. The download and overwrite are handled by GDriveClass
        // once the sign-in result arrives with the restore code.
        new DialogBox(this, DialogBox.ButtonTyp.YesNO, "Information", "Do you want to restore the actual database with the backup from GDrive?\n\nThe actual database will be overwritten!", new DialogBox.OnOkButtonListener() {
            @Override
            public void OnOkButton_Listener() {
                mGDrive.GDrive_SignIn(GDriveClass.REQUEST_CODE_SIGN_IN_FOR_RESTORE);
            }
        });
    }

    private void DropBoxChoice() {
        // Choices are matched by their text. The third entry embeds the current favourite DB
        // folder, so it is built again each time the picker opens.
        final String[] ThisItems = {"Default Folder", "Std Dropbox", "Favourite Folder:\n" + Setting.Options.FavDropboxFolder_DB, "Select Fav Folder"};

        new SelectionPicker(this, SelectionPicker.ItemTyp.NormalItem, ThisItems, new SelectionPicker.OnSelectionSelected() {
            @Override
            public void onSelectionSelected(String aItem, int aPosition) {
                if (aItem.equals(ThisItems[0]))
                    Setting.Options.FavDropboxFolderTyp = FolderTargetTyp.Default;

                if (aItem.equals(ThisItems[1]))
                    Setting.Options.FavDropboxFolderTyp = FolderTargetTyp.DropBox;

                if (aItem.equals(ThisItems[2]))
                    Setting.Options.FavDropboxFolderTyp = FolderTargetTyp.Favourite;

                // "Select Fav Folder" only launches the browser and leaves the folder type as it
                // is. The preference save and setFolder below run at once with the old type, and
                // the picked path is applied when onActivityResult receives code 200.
                if (aItem.equals(ThisItems[3])) {
                    StartBrowser(mFolderDestination_DB, 200);
                }

                // The chosen type is saved through the main page's preference store, so it lasts
                // beyond this activity.
                LogBook_MainPage_PrefLaden.Preference_speichern_Notification(LogBook_Backup.this);

                setFolder();

            }
        });
    }

    private void StartBrowser(String aFilePath, int aRequestCode) {
        // Opens the app's directory browser at aFilePath. It returns result code 101 with the path
        // in "Import_Dateiname", which onActivityResult checks.
        Intent i = new Intent(LogBook_FileBrowser.ACTION_GET_DIRECTORY);
        i.putExtra(LogBook_FileBrowser.INTENT_Directory, aFilePath);
        startActivityForResult(i, aRequestCode);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void Browser_oeffnen(int requestCode) {
        Intent Dateimanager = null;
        // Same picker as GDrivePicker, but the caller supplies the request code.
        Dateimanager = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        Dateimanager.setType("*/*");
        startActivityForResult(Dateimanager, requestCode);
    }

    /**
     * Legt den Ordner fest
     */
    private void setFolder() {
        // default Folder
        if (Setting.Options.FavDropboxFolderTyp == FolderTargetTyp.Default) {
            // Each branch resets the folders and the saved-message text and then refreshes the
            // list. A type that matches none of the three branches changes nothing.
            mFolderDestination_DB = GetBackupFolder("Backp_DB");
            mFolderDestination_Pref = GetBackupFolder("Backp_Pref");
            mFolderTarget_SavedMsg = mFolderTarget_SavedMsg_Default;
            mActualFolderView.setText("Actual Folder: Default Folder");

            Tabelle_anzeigen();
        }

        // default Dropbox
        else if (Setting.Options.FavDropboxFolderTyp == FolderTargetTyp.DropBox) {
            String mDefaultDropbox = Environment.getExternalStorageDirectory().toString();
            // In the dropbox branch both modes share one folder under external storage, so DB
            // files and Pref folders appear side by side there.
            mFolderDestination_DB = mDefaultDropbox + "/dropbox/";
            mFolderDestination_Pref = mDefaultDropbox + "/dropbox/";
            mFolderTarget_SavedMsg = mFolderTarget_SavedMsg_Dropbox;
            mActualFolderView.setText("Actual Folder: Default Dropbox");

            Tabelle_anzeigen();
        }

        // Fav Folder
        else if (Setting.Options.FavDropboxFolderTyp == FolderTargetTyp.Favourite) {
            // A "/" is appended because callers append file names directly. The label shows the
            // favourite folder of the current mode.
            mFolderDestination_DB = Setting.Options.FavDropboxFolder_DB + "/";
            mFolderDestination_Pref = Setting.Options.FavDropboxFolder_Pref + "/";
            mFolderTarget_SavedMsg = mFolderTarget_SavedMsg_Favourite;
            if (backupTyp == BackupTyp.DB)
                mActualFolderView.setText("Actual Folder: " + Setting.Options.FavDropboxFolder_DB);
            else
                mActualFolderView.setText("Actual Folder: " + Setting.Options.FavDropboxFolder_Pref);

            Tabelle_anzeigen();
        }
    }

    /*
     * PrÃ¼ft ob Ordner vorhanden ist. Falls nicht, wird er angelegt.
     */
    private void Verzeichnis_pruefen(String aFolderPath) {
        // mkdir creates only the last path element, so the parent must already exist.
        File ThisFile = new File(aFolderPath);

        if (!ThisFile.exists()) {
            ThisFile.mkdir();
        }
    }

    /**
     * Copies every entry of aSource into a dated subfolder of the Pref folder, and puts
     * aTargetFilenameAddon in front of each name. For aSource ".../shared_prefs/", a "/<date>/"
     * folder and "Pref_", "x.xml" becomes <PrefFolder>/<date>/Pref_x.xml. The subfolder is created
     * with mkdir, so only that one level is made.
     */
    private void Backup_erstellen_Pref(String aSource, String aDestinationFolder, String aTargetFilenameAddon) {
        // Ordner anlegen, falls nicht vorhanden

        File Folder = new File(mFolderDestination_Pref + aDestinationFolder);

        if (!Folder.exists())
            Folder.mkdir();

        File ThisFolder = new File(aSource);
        // list() returns null when aSource is not a readable directory. The method then returns
        // without copying.
        String[] Dateien = ThisFolder.list();

        if (Dateien == null)
            return;

        File Ziel = null;
        File Quelle = null;

        for (int i = 0; i < Dateien.length; i++) {
            Quelle = new File(aSource + Dateien[i]);
            // aSource must end in "/" because the entry name is appended to it directly.
            Ziel = new File(mFolderDestination_Pref + aDestinationFolder + aTargetFilenameAddon + Dateien[i]);

            DiskTool.copyFile(Quelle, Ziel);
        }
    }

    private int GetAnzahl(String aFilepath) {
        // Opens the file read-only and counts the rows of DB.Tablename. The result stays -1 when
        // the query gives no row.
        SQLiteDatabase database = SQLiteDatabase.openDatabase(aFilepath, null, SQLiteDatabase.OPEN_READONLY);
        String sql = "";
        Cursor cursor = null;
        int lResult = -1;

        if (database != null) {
            if (database.isOpen()) {
                sql = "select count(*) as Anzahl from " + DB.Tablename;

                cursor = database.rawQuery(sql, null);

                if (!DB_Tool.CursorIsNullOrEmpty(cursor)) {
                    lResult = DB_Tool.getInt(cursor, "Anzahl");
                    if (!cursor.isClosed())
                        cursor.close();
                }

                DB_Tool.CloseCursor(cursor);
                DB_Tool.CloseDatabase(database);
            }
        }

        return lResult;
    }

    @SuppressLint("SdCardPath")
    private boolean Backup_pruefen(String aSourceFile, String aDestinationFile) {
        // Verifies a copy by comparing row counts. With 1200 source rows and 1198 in the backup
        // the check returns false and offers a detailed copy. That copy goes to a new name, so
        // "X_logbook.db" becomes "X_logbook_(detail).db".
        int lAnzahl_Source = GetAnzahl(aSourceFile);
        int lAnzahl_Destination = GetAnzahl(aDestinationFile);

        boolean lResult = true;

        if (lAnzahl_Source != lAnzahl_Destination) {
            lResult = false;

            String lMsg = "During the backup occured a failure.\n\nEntries Source: " + String.valueOf(lAnzahl_Source) + "\nEntries Backup: " + String.valueOf(lAnzahl_Destination) + "\n\nDo you want to try a detailed copy?\n\nIf it happen more often please contact the developer. (menu button)";

            new DialogBox(this, DialogBox.ButtonTyp.YesNO, "Backup", lMsg, new DialogBox.OnOkButtonListener() {

                @Override
                public void OnOkButton_Listener() {
                    // Detailed_Backup runs on a worker thread, so this method has already returned
                    // false before the detailed copy finishes.
                    Detailed_Backup(aSourceFile, aDestinationFile.replace(".db", "_(detail).db"));
                }
            });
        }

        return lResult;
    }

    private void Backup_DB(String aSource, String aTarget) {
        // A plain file copy through DiskTool. Restore uses it in the other direction by swapping
        // the arguments.
        File Quelle = new File(aSource);
        File Ziel = new File(aTarget);
        DiskTool.copyFile(Quelle, Ziel);
    }

    private void Backup_erstellen() {

        if (backupTyp == BackupTyp.DB) {

            // The name is the formatted time plus "_logbook.db", for example
            // "yyyy-MM-dd_HHmm_logbook.db" in the default format. Two backups in the same minute
            // get the same name, and the later copy replaces the earlier one.
            String mBackupPath = mFolderDestination_DB + getDateAndTimeAsString(mFilenameTyp) + "_logbook.db";
            String mSourcePath = LogBook_MainPage.MainDatabaseDirectory + "logbook.db";

            Backup_DB(mSourcePath, mBackupPath);

            if (mSecondUpdate == true) {

                // A second copy is made only when the path passes the Tools check and is not the
                // primary folder itself. Otherwise the user sees an information dialog.
                if (!Tools.isNotLengthOrNulll(mSecondBackupPath) || mSecondBackupPath.equals(mFolderDestination_DB)) {
                    new DialogBox(this, "Informastion", "Second backup couldn't be created!");
                } else {
                    // A "/" is appended if missing. The primary folder prefix is then swapped for
                    // the second folder, so the second copy keeps the same file name.
                    if (mSecondBackupPath.charAt(mSecondBackupPath.length() - 1) != '/')
                        mSecondBackupPath += "/";
                    mBackupPath = mBackupPath.replace(mFolderDestination_DB, mSecondBackupPath);


                    Backup_DB(mSourcePath, mBackupPath);
                }
            }

            // When a second copy was written, mBackupPath now points at it, and that copy is the
            // one checked against the source.
            if (Backup_pruefen(mSourcePath, mBackupPath)) {
                Toast.makeText(this, mFolderTarget_SavedMsg, Toast.LENGTH_SHORT).show();

                // Brief Dateien löschen
                DiskTool.deleteFileOrDirectory(mBackupPath + "-shm");
                DiskTool.deleteFileOrDirectory(mBackupPath + "-wal");
            }

        }

        // All Pref parts go into one subfolder named after the current time, so one list entry
        // stands for one complete set.
        if (backupTyp == BackupTyp.Pref) {
            String mDate = getDateAndTimeAsString(mFilenameTyp);

            // The "Pref_" and "File_" prefixes keep the two source folders apart inside the set.
            // Backup_restore_Pref uses them to send each file back to its folder.
            Backup_erstellen_Pref("/data/data/europe.de.ftdevelop.aviation.logbook/shared_prefs/", "/" + mDate + "/", "Pref_");
            Backup_erstellen_Pref("/data/data/europe.de.ftdevelop.aviation.logbook/files/", "/" + mDate + "/", "File_");
            // The side databases are copied under their own names. The cabin database path comes
            // from DB_Cabin.
            Backup_DB("/data/data/europe.de.ftdevelop.aviation.logbook/databases/licence.db", mFolderDestination_Pref + "/" + mDate + "/licence.db");
            Backup_DB("/data/data/europe.de.ftdevelop.aviation.logbook/databases/ownapcodes.db", mFolderDestination_Pref + "/" + mDate + "/ownapcodes.db");
            Backup_DB("/data/data/europe.de.ftdevelop.aviation.logbook/databases/remark.db", mFolderDestination_Pref + "/" + mDate + "/remark.db");
            Backup_DB(DB_Cabin.DB_PATH + DB_Cabin.DB_NAME, mFolderDestination_Pref + "/" + mDate + "/" + DB_Cabin.DB_NAME);
            Backup_DB("/data/data/europe.de.ftdevelop.aviation.logbook/databases/flightnumber.db", mFolderDestination_Pref + "/" + mDate + "/flightnumber.db");
            Backup_DB("/data/data/europe.de.ftdevelop.aviation.logbook/databases/registration.db", mFolderDestination_Pref + "/" + mDate + "/registration.db");

            // Unlike DB mode, the Pref set is not verified before the toast.
            Toast.makeText(this, mFolderTarget_SavedMsg, Toast.LENGTH_SHORT).show();
        }

        Tabelle_anzeigen();
    }

    /**
     * Copies back only the entries whose name starts with aTargetFilenameAddon, with the prefix
     * removed. For example "Pref_x.xml" becomes <shared_prefs>/x.xml. Entries with the other
     * prefix and the database files are left for the other calls.
     */
    private void Backup_restore_Pref(String aSource, String aTargetFolder, String aTargetFilenameAddon) {
        File ThisFolder = new File(aSource);
        String[] Dateien = ThisFolder.list();

        if (Dateien == null)
            return;

        File Ziel = null;
        File Quelle = null;

        for (int i = 0; i < Dateien.length; i++) {
            // indexOf == 0 is a starts-with test. replace then removes every occurrence of the
            // prefix, not only the leading one.
            if (Dateien[i].indexOf(aTargetFilenameAddon) == 0) {
                Quelle = new File(aSource + Dateien[i]);
                Ziel = new File(aTargetFolder + Dateien[i].replace(aTargetFilenameAddon, ""));

                DiskTool.copyFile(Quelle, Ziel);
            }
        }
    }

    /**
     * Wird nur aufgerufen wenn er wiederhergestellt werden soll
     *
     * @param aFilename
     */
    private void Backup_restore(String aFilename) {

        if (backupTyp == BackupTyp.DB) {

            // Copies the chosen backup over the live logbook.db. There is no verification on this
            // path.
            String mBackupPath = mFolderDestination_DB + aFilename;
            String mSourcePath = LogBook_MainPage.MainDatabaseDirectory + "logbook.db";

            Backup_DB(mBackupPath, mSourcePath);
        }

        // Mirrors Backup_erstellen for Pref, with source and target swapped for each part.
        // aFilename is the name of the dated set folder.
        if (backupTyp == BackupTyp.Pref) {
            Backup_restore_Pref(mFolderDestination_Pref + "/" + aFilename + "/", "/data/data/europe.de.ftdevelop.aviation.logbook/shared_prefs/", "Pref_");
            Backup_restore_Pref(mFolderDestination_Pref + "/" + aFilename + "/", "/data/data/europe.de.ftdevelop.aviation.logbook/files/", "File_");
            Backup_DB(mFolderDestination_Pref + "/" + aFilename + "/licence.db", "/data/data/europe.de.ftdevelop.aviation.logbook/databases/licence.db");
            Backup_DB(mFolderDestination_Pref + "/" + aFilename + "/ownapcodes.db", "/data/data/europe.de.ftdevelop.aviation.logbook/databases/ownapcodes.db");
            Backup_DB(mFolderDestination_Pref + "/" + aFilename + "/remark.db", "/data/data/europe.de.ftdevelop.aviation.logbook/databases/remark.db");
            Backup_DB(mFolderDestination_Pref + "/" + aFilename + "/" + DB_Cabin.DB_NAME, DB_Cabin.DB_PATH + DB_Cabin.DB_NAME);
            Backup_DB(mFolderDestination_Pref + "/" + aFilename + "/flightnumber.db", "/data/data/europe.de.ftdevelop.aviation.logbook/databases/flightnumber.db");
            Backup_DB(mFolderDestination_Pref + "/" + aFilename + "/registration.db", "/data/data/europe.de.ftdevelop.aviation.logbook/databases/registration.db");
        }

        // Runs on both modes after the copy. Update.Update_16_durchfuehren and the two
        // isColumnVorhanden calls act on the DATEDEPSTR and DATEARRSTR columns of the main table,
        // with type "string" and an empty default.
        Update.Update_16_durchfuehren(this);

        LogBook_MainPage_Proc.isColumnVorhanden("/data/data/europe.de.ftdevelop.aviation.logbook/databases/", "logbook.db", DB.Tablename_Main, DB.DATEDEPSTR, "string", "");
        LogBook_MainPage_Proc.isColumnVorhanden("/data/data/europe.de.ftdevelop.aviation.logbook/databases/", "logbook.db", DB.Tablename_Main, DB.DATEARRSTR, "string", "");

        Toast.makeText(this, "Data are restored", Toast.LENGTH_SHORT).show();

        // The main activity is restarted so that it opens the restored files.
        Tools.restartMainactivity(this, this, LogBook_MainPage.class);
    }

    /**
     * Fragt ob das Backup wiederhergestellt werden soll
     */
    private void Backup_restore_Frage(String Dateiname) {
        // The restore runs only after the user confirms with OK.
        new DialogBox(this, DialogBox.ButtonTyp.YesNO, "Restore", "Do you want to restore this file", new DialogBox.OnOkButtonListener() {
            @Override
            public void OnOkButton_Listener() {
                Backup_restore(Dateiname);
            }
        });
    }

    private void Tabelle_anzeigen() {
        String[] Dateien = null;
        // DB mode lists plain files whose names do not contain "db-shm" or "db-wal", which hides
        // the SQLite side files.
        if (backupTyp == BackupTyp.DB) {
            File target = new File(mFolderDestination_DB);

            Dateien = target.list(new FilenameFilter() {
                public boolean accept(File aFile, String aFilename) {
                    File bFile = new File(aFile.toString() + "/" + aFilename);
                    return bFile.isFile() && !bFile.getName().contains("db-shm") && !bFile.getName().contains("db-wal") && backupTyp == BackupTyp.DB;
                }
            });
        }

        if (backupTyp == BackupTyp.Pref) {
            File target = new File(mFolderDestination_Pref);

            // Pref mode lists only entries that are not files, which means the dated set folders.
            Dateien = target.list(new FilenameFilter() {
                public boolean accept(File aFile, String aFilename) {
                    return !new File(aFile, aFilename).isFile();
                }
            });
        }

        // A missing or unreadable folder makes list() return null, and the list is then shown
        // empty.
        if (Dateien == null)
            Dateien = new String[0];

        // Dateien nach Nummerierung anordnen
        Arrays.sort(Dateien, StringComparator);

        // Array in Adapter umwandeln
        ArrayAdapter<String> ListenElemente = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, Dateien);

        // Tabelle and Adapter binden
        Tabelle.setAdapter(ListenElemente);
    }

    /**
     * Gibt das Datum und die Uhrzeit als String zurueck <br>
     *
     * @return
     */
    public String getDateString() {
        String mDateString_sql;
        Date datum = new Date();
        mDateString_sql = "";

        // The pattern follows the user's date setting. For European the pattern is "dd.MM.yy -
        // HH.mm". If no setting matches, the pattern is empty and the result is "".
        if (Setting.Options.Datum_anzeige == Tool.DATE_TYP.European) {
            mDateString_sql = "dd.MM.yy - HH.mm";
        }
        if (Setting.Options.Datum_anzeige == Tool.DATE_TYP.American) {
            mDateString_sql = "MM.dd.yy  hh:mm a";
        }

        if (Setting.Options.Datum_anzeige == Tool.DATE_TYP.Minus) {
            mDateString_sql = "MM-dd-yy hh:mm a";
        }

        SimpleDateFormat sdf;

        sdf = new SimpleDateFormat(mDateString_sql, Tools.GetLocale(this));

        return (sdf.format(datum));
    }

    private void TempLoeschen(String aFolder) {
    }

    private void Delete_Item(String aDateiname) {
        boolean lResult = false;

        // A DB backup is deleted as a single file and a Pref backup as a whole directory. The
        // toast appears only on success, but the list is refreshed either way.
        if (backupTyp == BackupTyp.DB)
            lResult = DiskTool.deleteFileOrDirectory(mFolderDestination_DB + aDateiname);

        if (backupTyp == BackupTyp.Pref)
            lResult = DiskTool.deleteDirectory(mFolderDestination_Pref + aDateiname);

        if (lResult)
            Toast.makeText(this, aDateiname + " deleted", Toast.LENGTH_SHORT).show();

        Tabelle_anzeigen();
    }

    /**
     * Frage Box, ob wirklich gelöscht wurde
     */
    private void Delete_Item_DialogBox(String Dateiname) {

        // The name is kept in a final local so that the listener can use it.
        final String lDateiname_Deklaration = Dateiname;

        new DialogBox(this, DialogBox.ButtonTyp.YesNO, "Delete", "Do you want to to delete this backup?\n\n" + lDateiname_Deklaration, new DialogBox.OnOkButtonListener() {
            @Override
            public void OnOkButton_Listener() {
                Delete_Item(lDateiname_Deklaration);
            }
        });
    }

    /**
     * Führt ein Autobackup durch
     *
     * @param aUpload        sets boolean in Preferences if true
     * @param aNewfile       ueberschreibt die vorhandene AutoBackup-Datei
     * @param aAdressForMail schickt das Backup an diese Adresse, falls gesetzt
     */
    @SuppressLint("SdCardPath")
    private void Autobackup_durchfuehren(boolean aUpload, boolean aNewfile, String aAdressForMail) {

        // With aNewfile the name becomes "AutoBackup.db" and each run overwrites it. Otherwise
        // "(1)" becomes "_" plus the YYMMDDHHMMSS date with dots removed and spaces turned into
        // "_", so each run makes a new file.
        String ThisFilename = "AutoBackup(1).db";

        // Wenn DB Ã¼berschrieben wird
        if (aNewfile)
            ThisFilename = ThisFilename.replace("(1)", "");
        else
            ThisFilename = ThisFilename.replace("(1)", "_" + Tools.getDateAsString(this, (new Date()).getTime(), Tools.DateFormatTyp.YYMMDDHHMMSS).replace(".", "").replace(" ", "_"));

        String mBackupPath = mFolderDestination_DB + ThisFilename;

        String mSourcePath = LogBook_MainPage.MainDatabaseDirectory + "logbook.db";

        // Speichern fÃ¼r AutoUpload
        if (aUpload) {
            // Stores the folder, the name and the upload flag for a later upload step. commit
            // writes to disk before the copy starts.
            getSharedPreferences("AutoBackupFileName", Context.MODE_PRIVATE).edit().putString("Path", mFolderDestination_DB).putString("Filename", ThisFilename).putBoolean("AutoBackupUpload", aUpload).commit();
        }

        Backup_DB(mSourcePath, mBackupPath);

        // The second copy works as in Backup_erstellen. When it runs, the check below and the mail
        // use the second copy.
        if (mSecondUpdate == true) {

            if (!Tools.isNotLengthOrNulll(mSecondBackupPath) || mSecondBackupPath.equals(mFolderDestination_DB)) {
                new DialogBox(this, "Informastion", "Second backup couldn't be created!");
            } else {
                if (mSecondBackupPath.charAt(mSecondBackupPath.length() - 1) != '/')
                    mSecondBackupPath += "/";
                mBackupPath = mBackupPath.replace(mFolderDestination_DB, mSecondBackupPath);


                Backup_DB(mSourcePath, mBackupPath);
            }
        }

        // Only a verified copy sets the success flag, sends the optional mail and shows the toast.
        if (Backup_pruefen(mSourcePath, mBackupPath)) {

            FAutoBackErfolgreich = true;

            // Starte die Email wenn gew√ºnscht
            if (!Tools.isLengthOrNulll(aAdressForMail))
                SendBackupPerMail(mBackupPath, aAdressForMail);

            Tools.ExcepToast(this, "Autobackup executed");
        }
    }


    private void SendBackupPerMail(String aFilenamePath, String aEmpfanger) {
        try {
            // Installs an empty VmPolicy, which switches off any VM checks set earlier in the
            // process.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{aEmpfanger});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Backup File");
            emailIntent.putExtra(Intent.EXTRA_TEXT, "Backup File from Aviation Pilot Logbook. Date: " + Tools.getDateAndTimeAsString(this, "_"));
            emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // The authority must match the app's FileProvider, and the file must lie in one of its
            // configured paths. Otherwise getUriForFile throws, and the catch below reports it.
            Uri imageUri = FileProvider.getUriForFile(this, "europe.de.ftdevelop.aviation.logbook.provider", new File(aFilenamePath));

            emailIntent.putExtra(Intent.EXTRA_STREAM, imageUri);

            emailIntent.setType("*/*");
            startActivity(emailIntent);
        } catch (Exception currException) {
            // Exceptions without a message are dropped silently.
            if (currException.getMessage() != null)
                Tools.Dialog(this, "Failure", "A failure occured:\n" + currException.getMessage());
        }
    }

    private void RenameBackup(final String aItem) {
        new InputBox(this, "Rename", aItem, new InputBox.OnInputBox_Input() {
            @Override
            public void onInputBox_Input(String aInputStr) {
                // The new name is resolved inside the backup folder of the current mode.
                String lFolder = (backupTyp == BackupTyp.Pref) ? mFolderDestination_Pref : mFolderDestination_DB;
                // The new name is the user's raw input inside the current mode's folder. renameTo
                // returns false when it fails, and then only the refresh happens.
                boolean lNewFilename = new File(lFolder + aItem).renameTo(new File(lFolder + aInputStr));

                if (lNewFilename)
                    Tools.ExcepToast(LogBook_Backup.this, "File was renamed");

                Tabelle_anzeigen();
            }

        });
    }

    private void AuswahlBox(final String aItem) {
        final String[] items = {"Backup info", "Delete backup", "Rename backup", "Send to default adress"};

        new SelectionPicker(this, SelectionPicker.ItemTyp.NormalItem, items, new SelectionPicker.OnSelectionSelected() {
            @Override
            public void onSelectionSelected(String aSelection, int aPosition) {
                // The actions are chosen by position in the items array, so the order of the array
                // and of these checks must stay the same.
                if (aPosition == 0)
                    BackupInfo(aItem);

                if (aPosition == 1)
                    Delete_Item_DialogBox(aItem);

                if (aPosition == 2)
                    RenameBackup(aItem);

                if (aPosition == 3)
                    Email_senden(LogBook_Backup.this, Setting.Options.Default_Export_Mail, aItem);
            }
        });
    }

    private String BackupInfo_GetValues(String aFullpath) {
        String lResult = "";
        File ThisFile = new File(aFullpath);

        // The date pattern "dd.MM.yyy" prints the year with at least three digits, which in
        // practice gives the full year.
        lResult += "File last modified: " + Tools.getDateAsString(this, ThisFile.lastModified(), "dd.MM.yyy HH:mm") + "\n";
        lResult += "File size: " + String.valueOf(ThisFile.length()) + "\n";

        // Opens the file through DB_Tool and counts the rows only if it opened. On failure the
        // text carries just the file date and size.
        SQLiteDatabase db_Backup = DB_Tool.Datenbank_oeffnen(aFullpath);
        boolean mDatabase_Isopen = DB_Tool.DatabaseIsOpen(db_Backup);
        long lSum = 0;

        Cursor crs = null;

        if (mDatabase_Isopen) {
            try {
                // Switching write-ahead logging off may throw, for example on a read-only
                // database. The error is ignored and the count still runs.
                db_Backup.disableWriteAheadLogging();
            } catch (Exception e) {
            }

            String sql = "Select count(*) as Summe from " + DB.Tablename;
            crs = db_Backup.rawQuery(sql, null);

            if (!DB_Tool.CursorIsNullOrEmpty(crs))
                lSum = DB_Tool.getInt(crs, "Summe");

            lResult += "Total Entries: " + String.valueOf(lSum) + "\n";
        }

        DB_Tool.CloseCursor(crs);
        DB_Tool.CloseDatabase(db_Backup);

        return lResult;

    }

    private void BackupInfo(String aItem) {
        // Always reads from the DB folder, whatever the current mode. The backup is shown above
        // the live database so their counts can be compared.
        String mFullPath = mFolderDestination_DB + aItem;
        String lResult = "";

        lResult += "\nBackup File:\n" + BackupInfo_GetValues(mFolderDestination_DB + aItem);
        lResult += "\nOriginal File:\n" + BackupInfo_GetValues(LogBook_MainPage.MainDatabaseDirectory + "logbook.db");

        new DialogBox(this, "Information", lResult);
    }

    @SuppressLint("SdCardPath")
    private void Email_senden(Context context, String aEmpfange, String aFilename) {

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // One attachment in a multi-send intent, shown through a chooser. The read-grant flag lets
        // the chosen mail app open the content Uri.
        Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{aEmpfange});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Backup File");

        ArrayList<Uri> uris = new ArrayList<>();

        String mFullPath = mFolderDestination_DB + aFilename;
        Uri temp = FileProvider.getUriForFile(this, "europe.de.ftdevelop.aviation.logbook.provider", new File(mFullPath));
        uris.add(temp);
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        emailIntent.setType("text/plain");
        Intent chooserIntent = Intent.createChooser(emailIntent, "Send mail");
        startActivity(chooserIntent);
    }

    private void SetFilename() {
        final String[] items = {"YYYY-MM-DD", "DD-MM-YY"};

        new SelectionPicker(this, SelectionPicker.ItemTyp.NormalItem, "Select date format", items, new SelectionPicker.OnSelectionSelected() {
            @Override
            public void onSelectionSelected(String aItem, int aPosition) {
                // The choice affects only names made afterwards. Existing backups keep their
                // names.
                if (aPosition == 0)
                    mFilenameTyp = FilenameTyp.YYYYMMDD;

                if (aPosition == 1)
                    mFilenameTyp = FilenameTyp.DDMMYY;

                Tools.ExcepToast(LogBook_Backup.this, items[aPosition] + " selected");

                SavePreference();
            }
        });
    }

    private String getDateAndTimeAsString(FilenameTyp aTyp) {

        String mDateString_sql = "";
        // Gives "yyyy-MM-dd_HHmm" or "dd.MM.yy_HHmm". The "_HHmm" part is always appended, so
        // names carry hours and minutes.
        if (aTyp == FilenameTyp.YYYYMMDD)
            mDateString_sql = "yyyy-MM-dd";

        if (aTyp == FilenameTyp.DDMMYY)
            mDateString_sql = "dd.MM.yy";

        mDateString_sql += "_HHmm";

        Date datum = new Date();
        SimpleDateFormat sdf;

        sdf = new SimpleDateFormat(mDateString_sql, Tools.GetLocale(this));

        return (sdf.format(datum));
    }

    private void SavePreference() {
        // The enums are stored by constant name. LoadPreference reads them back with Enum.valueOf,
        // so renaming a constant makes the stored value unreadable.
        SharedPreferences.Editor edit = (getSharedPreferences(Dateiname_Backup, Context.MODE_PRIVATE).edit());
        edit.putString("FileTyp", mFilenameTyp.toString());
        edit.putString("SortingTyp", mBackSortingTyp.toString());
        edit.putBoolean("SecondUpdate", mSecondUpdate);
        edit.putString("SecondBackupPath", mSecondBackupPath);
        edit.commit();
    }

    private void LoadPreference() {
        SharedPreferences Preference = getSharedPreferences(Dateiname_Backup, Context.MODE_PRIVATE);

        try {
            // An unknown stored name throws IllegalArgumentException. The catch keeps the field
            // default and shows a toast.
            mFilenameTyp = Enum.valueOf(FilenameTyp.class, Preference.getString("FileTyp", FilenameTyp.YYYYMMDD.toString()));
        } catch (Exception e) {
            Tools.ExcepToast(this, "Filetyp could not be loaded");
        }

        try {
            mBackSortingTyp = Enum.valueOf(BackSortingTyp.class, Preference.getString("SortingTyp", BackSortingTyp.Asc.toString()));
        } catch (Exception e) {
            Tools.ExcepToast(this, "Sortingtyp could not be loaded");
        }

        // The second-backup settings fall back to off and "" when they were never saved.
        mSecondUpdate = Preference.getBoolean("SecondUpdate", false);
        mSecondBackupPath = Preference.getString("SecondBackupPath", "");
    }

    private void RenameOldFilenames() {

        File target = new File(mFolderDestination_DB);
        String[] Dateien = target.list(new FilenameFilter() {
            public boolean accept(File aFile, String aFilename) {
                File bFile = new File(aFile.toString() + "/" + aFilename);
                return bFile.isFile() && backupTyp == BackupTyp.DB;
            }
        });

        // A "." at index 2 marks the old DD.MM.YY names. For "DD.MM.YY_HHmm_logbook.db" the dots
        // and underscores become ":", and the split gives DD, MM, YY, HHmm and so on. The new name
        // is "20YY-MM-DD" plus everything from the first "_", which gives
        // "20YY-MM-DD_HHmm_logbook.db".
        for (int i = 0; i < Dateien.length; i++) {
            // Wenn 3 stelle an einem punkt ist handelt es sich um europÃ¤ischen
            // Check
            if (Dateien[i].charAt(2) == '.') {
                File restFile = new File(mFolderDestination_DB + Dateien[i]);

                String lNeuerName = "";

                // Sortiere aus
                String[] teile = Dateien[i].replace(".", ":").replace("_", ":").split(":");

                if (teile.length >= 3) {
                    lNeuerName = "20" + teile[2] + "-" + teile[1] + "-" + teile[0];

                    lNeuerName += Dateien[i].substring(Dateien[i].indexOf("_"));

                    restFile.renameTo(new File(mFolderDestination_DB + lNeuerName));
                }
            }
        }
    }

    private void SetSorting() {
        final String[] items = {"Ascending", "Descending"};

        new SelectionPicker(this, SelectionPicker.ItemTyp.NormalItem, items, new SelectionPicker.OnSelectionSelected() {
            @Override
            public void onSelectionSelected(String aItem, int aPosition) {
                // The sorting choice is saved and the list is refreshed at once, because
                // StringComparator reads mBackSortingTyp on every comparison.
                if (aPosition == 0)
                    mBackSortingTyp = BackSortingTyp.Asc;

                if (aPosition == 1)
                    mBackSortingTyp = BackSortingTyp.Desc;

                SavePreference();

                Tabelle_anzeigen();
            }
        });
    }

    private void SendMail() {
        // Opens a mail to a fixed recipient with the subject set for backup failures. The "Send
        // mail" menu entry leads here.
        Tools.SendMail(this, "developer@mail.example", "Aviation LogBook", "Backup Failure");
    }

    private void Detailed_Copy(String aSource, String aTarget) {
        // Copies the main table row by row into a new file as an alternative to the byte copy.
        // deleteDatabase first clears any earlier target, and the table is then created from
        // DB.TABLE_CREATE.
        SQLiteDatabase db_Source = SQLiteDatabase.openDatabase(aSource, null, SQLiteDatabase.OPEN_READONLY);
        deleteDatabase(aTarget);
        SQLiteDatabase db_Target = SQLiteDatabase.openDatabase(aTarget, null, SQLiteDatabase.CREATE_IF_NECESSARY);
        DB_Tool.Datenbank_Tabelle_Create(db_Target, DB.TABLE_CREATE);

        Cursor crs = null;

        if ((db_Source != null) && (db_Source.isOpen()) && (db_Target != null) && (db_Target.isOpen())) {
            String sql = "Select * from " + DB.Tablename;

            crs = db_Source.rawQuery(sql, null);

            if (!DB_Tool.CursorIsNullOrEmpty(crs)) {
                // The maximum is the source row count, so the handler positions line up with the
                // rows.
                mProgressDialog.setMax(crs.getCount());

                ContentValues Werte = new ContentValues();
                String[] swropalten = crs.getColumnNames();
                String ThisColumName = "";
                int aCounter = 1;

                // Each pass fills one ContentValues from the current row and inserts it. The
                // object is reused, and every put replaces the previous row's value for that
                // column because the column set never changes.
                while (!crs.isAfterLast()) {

                    for (int i = 0; i < swropalten.length; i++) {
                        ThisColumName = swropalten[i];
                        // Time, count, passenger and day/year columns are copied as int values.
                        // DATE_ARR and DATE_DEP are copied as long values, and every other column
                        // is copied as a string.
                        if ((ThisColumName.equals(DB.FLIGHT_TIME_DAY)) || (ThisColumName.equals(DB.FLIGHT_TIME_NIGHT)) || (ThisColumName.equals(DB.FLIGHT_TIME_TOTAL)) ||
                                // ZĂ¤hle ganze Zahlen
                                (ThisColumName.equals(DB.IFR_TIME_DAY)) || (ThisColumName.equals(DB.IFR_TIME_NIGHT)) || (ThisColumName.equals(DB.IFR_TIME_TOTAL)) || (ThisColumName.equals(DB.BLOCK_TIME)) || (ThisColumName.equals(DB.SIMULATOR_TIME)) || (ThisColumName.equals(DB.FLIGHT_TIME_TOTAL)) || (ThisColumName.equals(DB.NUMBER_LDG_DAY)) || (ThisColumName.equals(DB.NUMBER_LDG_NIGHT)) ||

                                (ThisColumName.equals(DB.NUMBER_LDG_TOTAL)) || (ThisColumName.equals(DB.NUMBER_TO_DAY)) || (ThisColumName.equals(DB.NUMBER_TO_NIGHT)) || (ThisColumName.equals(DB.NUMBER_TO_TOTAL)) || (ThisColumName.equals(DB.PAX)) || (ThisColumName.equals(DB.PP_DAY_DEP)) || (ThisColumName.equals(DB.PP_DAY_DEST)) || (ThisColumName.equals(DB.PP_YEAR_DEP)) || (ThisColumName.equals(DB.PP_YEAR_DEST))

                                || (ThisColumName.equals(DB.CUSTOM_FT_1))) // Duration
                            Werte.put(ThisColumName, DB_Tool.getInt(crs, ThisColumName));
                        else {
                            if ((ThisColumName.equals(DB.FLIGHT_TIME_DAY)) || (ThisColumName.equals(DB.FLIGHT_TIME_NIGHT)) || (ThisColumName.equals(DB.FLIGHT_TIME_TOTAL)))
                                // Duration
                                Werte.put(ThisColumName, DB_Tool.getFloat(crs, ThisColumName));
                            else {
                                // Uhrzeit/datum
                                if ((ThisColumName.equals(DB.DATE_ARR)) || (ThisColumName.equals(DB.DATE_DEP)))
                                    Werte.put(ThisColumName, DB_Tool.getLong(crs, ThisColumName));
                                else
                                    Werte.put(ThisColumName, DB_Tool.getString(crs, ThisColumName)); // Sonstiges
                                // String
                            }
                        }
                    }

                    try {
                        // An insert failure is ignored, so a failing row is left out of the copy
                        // without notice.
                        db_Target.insert(DB.Tablename, null, Werte);
                    } catch (Exception e) {
                    }

                    // The counter starts at 1 and is raised before sending, so after the first row
                    // the bar shows 2 and after the last row count+1.
                    aCounter += 1;
                    mProgressHandler.sendMessage(Tools.GetMsg(aCounter));
                    crs.moveToNext();
                }
            }
        }

        // Closes the cursor and both databases whether or not rows were copied.
        if (crs != null)
            if (!crs.isClosed())
                crs.close();

        if (db_Source != null)
            if (db_Source.isOpen())
                db_Source.close();

        if (db_Target != null)
            if (db_Target.isOpen())
                db_Target.close();
    }

    private void Detailed_Backup(String aSource, String aBackupfile) {

        // The dialog is built and shown on the UI thread before the worker starts, because
        // Detailed_Copy and the handler use it.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();

        Thread mThread = new Thread(new Runnable() {

            @Override
            public void run() {
                // Prepares a Looper for the worker thread so that code run on it may create
                // handlers. The copy itself runs straight through.
                Looper.prepare();

                Detailed_Copy(aSource, aBackupfile);

                // Tells the handler to dismiss the dialog.
                mProgressHandler.sendMessage(Tools.GetMsg(-1));

                // The list is refreshed on the UI thread so that the new "_(detail)" file shows
                // up.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Tabelle_anzeigen();
                    }
                });
            }
        });

        mThread.start();
    }

    /**
     * Stored in the preferences by constant name, so renaming a constant changes what
     * LoadPreference accepts.
     */
    private enum FilenameTyp {YYYYMMDD, DDMMYY}

    private enum BackSortingTyp {Asc, Desc}

    /**
     * Public because Setting.Options.FavDropboxFolderTyp holds a value of this type. setFolder
     * branches on it.
     */
    public enum FolderTargetTyp {Default, DropBox, Favourite}

    /**
     * Chosen from the intent action in onCreate. It decides which folder the list, backup, restore
     * and delete use.
     */
    private enum BackupTyp {DB, Pref}
}
