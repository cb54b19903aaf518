/*
 * Runs the app's launcher screen. onCreate loads preferences and picks the database and working
 * directories from the SD settings, the SDK level and any override location. It then binds the
 * desktop buttons, adds missing columns to the main table, and validates the column order. After
 * that it runs the licence notifications and the start auto backup, and asks for storage
 * permission. Launch actions are forwarded to the list or statistics page, and their return under
 * request 202 closes this screen. Above SDK 28 it offers to copy a database found at the legacy
 * shared path and periodically shows a storage reminder. New, return-flight and continue entries
 * are routed to the input page named by Setting.Options.Inputpage.
 */
package europe.de.ftdevelop.aviation.logbook;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import europe.de.ftdevelop.aviation.logbook.Calendar.LogBook_Calendar_Viewer;
import europe.de.ftdevelop.aviation.logbook.Export.GDriveClass;
import europe.de.ftdevelop.aviation.logbook.Export.LogBook_Backup_Auto;
import europe.de.ftdevelop.aviation.logbook.FlightDutyTime.LogBook_FD_Indication;
import europe.de.ftdevelop.aviation.logbook.Indication.LogBook_Filter_Page;
import europe.de.ftdevelop.aviation.logbook.Indication.LogBook_FlightTime_Indication;
import europe.de.ftdevelop.aviation.logbook.Indication.LogBook_ListPage;
import europe.de.ftdevelop.aviation.logbook.Indication.LogBook_Statistics_Input;
import europe.de.ftdevelop.aviation.logbook.Licence.LogBook_Licence_Check;
import europe.de.ftdevelop.aviation.logbook.Licence.LogBook_Licence_LDG;
import europe.de.ftdevelop.aviation.logbook.Licence.Logbook_Licence_TabHostNew;
import europe.de.ftdevelop.aviation.logbook.Main.LogBook_MainPage_PrefLaden;
import europe.de.ftdevelop.aviation.logbook.Main.LogBook_MainPage_Proc;
import europe.de.ftdevelop.aviation.logbook.Main.Logbook_MainPage_ColumnOrder;
import europe.de.ftdevelop.aviation.logbook.Main.Logbook_MainPage_Submenu;
import europe.de.ftdevelop.aviation.logbook.Printer.LogBook_Printer_MainPage;
import europe.de.ftdevelop.aviation.logbook.SearchReplace.LogBook_SearchReplace;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.aviation.logbook.SingleInputPage.LogBook_SingleInputPage;
import europe.de.ftdevelop.aviation.logbook.TabFieldInputPage.LogBook_MultiField_TabhostNew;
import europe.de.ftdevelop.aviation.logbook.TabletInputPage.LogBook_TabletInputPage_Mainpage;
import europe.de.ftdevelop.aviation.logbook.Tool.Tool;
import europe.de.ftdevelop.aviation.logbook.database.DB;
import europe.de.ftdevelop.aviation.logbook.database.DB_Cabin;
import europe.de.ftdevelop.aviation.logbook.database.DB_FlightNb;
import europe.de.ftdevelop.aviation.logbook.database.DB_Licence;
import europe.de.ftdevelop.aviation.logbook.database.DB_Reg;
import europe.de.ftdevelop.aviation.logbook.database.DB_Setting;
import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.DialogBox;
import europe.de.ftdevelop.toolbox.DiskTool;
import europe.de.ftdevelop.toolbox.SelectionPicker;
import europe.de.ftdevelop.toolbox.Tools;

import java.io.File;

/**
 * onCreate stores each new instance in the public statics mActivity, mContext and Tool.mContext,
 * so those hold the most recently created instance.
 */
public class LogBook_MainPage extends Activity {
    public static String ACTION_START_LOGBOOK = "europe.de.ftdevelop.aviation.logbook.ACTION_START_LOGBOOK";
    /**
     * When the launching intent carries this action, onCreate forwards its where-condition extra
     * to the filtered list page and closes itself once that page returns.
     */
    public static String ACTION_START_LOGBOOK_CALENDAR = "europe.de.ftdevelop.aviation.logbook.LogBook_MainPage.ACTION_START_LOGBOOK_CALENDAR";
    /**
     * When the launching intent carries this action, onCreate passes its IATA_DEP extra,
     * defaulting to an empty string, to the statistics page's matching action.
     */
    public static String ACTION_LAST_DATE_IATA_DEP = "europe.de.ftdevelop.aviation.logbook.LogBook_MainPage.ACTION_LAST_DATE_IATA_DEP";
    /**
     * Above this SDK level the app uses its own external files directory instead of a custom one
     */
    public static int ANDROID_VERSION_STORAGE = 28;
    /**
     * Directory of logbook.db, always ending with a slash when set here. It is chosen in onCreate
     * from the SD settings, the SDK level or an override location. On first start it is assigned
     * only in onRequestPermissionsResult.
     */
    public static String MainDatabaseDirectory = "";
    /**
     * Base directory ending with a slash. It is only assigned in the non-first-start branches that
     * do not use a custom SD path, so otherwise it keeps the value it already had.
     */
    public static String MainDirectory = "";
    public static Activity mActivity;
    public static Context mContext;
    /**
     * Request code for the storage permission request made at the end of onCreate's start-up
     * checks.
     */
    public final int mPermissionRequest_Storage = 800;
    /**
     * Created only when the start auto backup returns true. onActivityResult hands sign-in results
     * back to this same instance, so those results belong to the sign-in it started.
     */
    private GDriveClass mGDriveClass;
    // Layoutinitalisierung
    // Var Button
    private Button NewData_Button = null;
    private Button NewAdd_Button = null;
    private Button QuickIndication_Button = null;
    private Button mContLastEntryButton = null;
    private Button DisplayFilter_Button = null;
    private Button Statistic_Button = null;
    private Button TimeSummary_Button = null;
    private Button mExportImport_Button = null;
    private Button Backup_Button = null;
    private Button DBViewer = null;
    private Button LicenceCheck_Button = null;
    private Button Listview_Creator_Button = null;
    private Button DutyPlan_Button = null;
    private Button Setting_Button = null;
    private Button More_Button = null;
    private Button Printer_Button = null;
    private Button FlightDutyTime_Button = null;
    private Button FindReplace_Button = null;
    /**
     * Set by Desktop_MainPage_laden. onCreate colours it and, on newer SDKs, pads it by the
     * system-bar insets, so the layout must be loaded before those steps.
     */
    private RelativeLayout mMainLayout = null;

    // Ergebnisrueckgabe
    private int REQUEST_OPEN = 111;

    /**
     * True only from just after the directory setup in onCreate until the start auto backup has
     * been checked; it is cleared right after that check.
     */
    private boolean mAppWurdeGestartet = false;
    /**
     * Set when isErster_Start reports a first start. It suppresses the storage reminder and makes
     * onRequestPermissionsResult open or create the database.
     */
    private boolean mAppWurdeErstesMalGestartet = false;
    /**
     * Entry count taken just before an input page opens. In debug builds it is compared with the
     * count after request 810 returns with 101, to report that nothing was inserted.
     */
    private long mDBCount = 0;
    /**
     * Preference key of the permanent don't-ask-again flag for the storage reminder.
     */
    private String mPreference_Android10Backup = "Android10Backup";
    /**
     * Preference key of the next reminder time, stored in milliseconds.
     */
    private String mPreference_Android10Datum = "Android10Datum";

    // ----------------------------------------------------------------------------------
    // Methodeninittierungen
    // ----------------------------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order below matters. Preferences load before the directory choice because that
        // choice reads Setting.Options. The layout loads before mMainLayout is coloured. The
        // schema checks need MainDatabaseDirectory already resolved.
        super.onCreate(savedInstanceState);

        // Damit nur noetig im debug mode
        // -----------------------
        if (Tools.isDebuggable(this))
            setTheme(android.R.style.Theme);
        else // Change here the default theme which should be used by the user at start
            Theme.ShowTheme(this);

        // Preference Laden (before the database directory, which follows the stored location)
        LogBook_MainPage_PrefLaden.Preference_laden(this);

        // Den Start des Programmes abfangen und entsprechend Reagieren
        // Initialisierung der Variablen
        if (LogBook_MainPage_Proc.isErster_Start(this)) {
            // First start: copy apcodes.db into the package's databases directory, then create
            // DB_Reg and DB_FlightNb. MainDatabaseDirectory is not assigned on this branch;
            // onRequestPermissionsResult sets it later from DB.open_create.
            DB_Tool.DB_kopieren_Assest(this, "/data/data/europe.de.ftdevelop.aviation.logbook/databases/", "apcodes.db");
            DB_Reg.create();
            DB_FlightNb.create();
            mAppWurdeErstesMalGestartet = true;
        } else {
            // A custom SD path is used only when SD storage is enabled and the path is non-empty.
            // MainDirectory is then left untouched.
            if (Setting.Options.SDStorage && Setting.Options.SDExternalPath.length() > 0)
                MainDatabaseDirectory = Setting.Options.SDExternalPath;
            else if (Build.VERSION.SDK_INT > ANDROID_VERSION_STORAGE && !Tools.isDebuggable(this)) {
                // Above SDK 28 (Android 10 and later), release builds use the app-specific
                // external Database directory and its parent. Debug builds fall through to the
                // shared path below.
                MainDatabaseDirectory = getExternalFilesDir("Database").toString() + "/";
                MainDirectory = getExternalFilesDir("").toString() + "/";
            } else {
                // Legacy shared-storage layout: the Database directory sits inside the LogBook
                // directory, so both paths share the same root.
                MainDatabaseDirectory = Environment.getExternalStorageDirectory().toString() + "/AviationApps/LogBook/Database/";
                MainDirectory = Environment.getExternalStorageDirectory().toString() + "/AviationApps/LogBook/";
            }
        }
        // A non-empty override location replaces every choice made above, including the
        // first-start case, with a slash appended.
        String LocationTwo = Logbook_OverrideDatabase.getOverrideLocation(this); // Database may be stored at an override location, e.g. MicroSD card, OTG,..
        if (LocationTwo.length() > 0)
            MainDatabaseDirectory = LocationTwo + "/";

        // Published before the layout is loaded and before the checks below run, so code reached
        // from onCreate sees this instance.
        mContext = this;
        mActivity = this;
        Tool.mContext = this;
        // Opens the window in which the start-time auto backup may run; it is closed again right
        // after the backup check.
        mAppWurdeGestartet = true;

        // Inflates the layout and binds the button listeners; mMainLayout is available only after
        // this call.
        Desktop_MainPage_laden();

        // The true flag lets DiskTool create the directory. A failure is only logged, and start-up
        // continues without it.
        if (!DiskTool.isDirectoryAvailable(MainDirectory, true)) {
            Tools.log("Logbook_MainPage", "Directory could not be created: " + MainDirectory);
        }

        if (!DiskTool.isDirectoryAvailable(MainDatabaseDirectory, true)) {
            Tools.log("Logbook_MainPage", "Directory could not be created: " + MainDatabaseDirectory);
        }

        // Debug builds on one specific device code point DB_Cabin at the shared-storage Cabin
        // directory instead of its default.
        if (Build.DEVICE.contains("a3y17lte")) {
            if (Tools.isDebuggable(this)) {
                DB_Cabin.DB_PATH = Environment.getExternalStorageDirectory().toString() + "/AviationApps/LogBook/Cabin/";
            }
        }

        // Needs mMainLayout, which is assigned inside Desktop_MainPage_laden.
        mMainLayout.setBackgroundColor(getResources().getColor(R.color.gainsboro));

        // Only above API 34 is the window drawn edge to edge. The root layout is then padded by
        // the system-bar insets so content stays clear of the status and navigation bars.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
            ViewCompat.setOnApplyWindowInsetsListener(mMainLayout, (v, windowInsets) -> {
                Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                v.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return windowInsets;
            });
        }

        // Versionname in der Anzeige darstellen
        String version = "";
        // Any lookup failure leaves version empty, so the title then shows the app name followed
        // by a single space.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;
        } catch (Exception e) {
        }
        setTitle(getResources().getString(R.string.app_name) + " " + version);

        // Upgrades older databases in place. Each call adds the column to the main table only if
        // it is missing, so later starts change nothing; the empty last argument means no
        // follow-up SQL.
        isColumnVorhanden(MainDatabaseDirectory + "logbook.db", DB.Tablename_Main,
                DB.DATEDEPSTR, "string", "");
        isColumnVorhanden(MainDatabaseDirectory + "logbook.db", DB.Tablename_Main,
                DB.DATEARRSTR, "string", "");
        // QDATETIME is added with the column type Datetime, while the two columns above use
        // string.
        isColumnVorhanden(MainDatabaseDirectory + "logbook.db", DB.Tablename_Main,
                DB.QDATETIME, "Datetime", "");

        // Erstes Anlegen Color für Button
        LogBook_MainPage_Proc.ColorStateList_ertellen(this);

        // Die Positionen der Spalten
        if (!Setting.InputPosition.Reihenfolge_auslesen(this))
            Logbook_MainPage_ColumnOrder.Reihenfolge_erfragen(this);

        // If the stored column order fails validation, the default order is reloaded from
        // R.raw.order_airline and saved. The user is then told that the sequence was reset.
        if (!Setting.InputPosition.Reihenfolge_pruefen()) {
            Setting.InputPosition.Reihenfolge_auslesen(this, R.raw.order_airline, false);
            Setting.InputPosition.Reihenfolge_speichern(mContext, Setting.InputPosition.Position_Map);
            new DialogBox(this, "Information", "The programm detected a failure at the input sequence which can cause failures at the inputpage." +
                    "\n\n" +
                    "The sequence was reset." +
                    "\n\n" +
                    "You can change it as follows:\n" +
                    "Settings-Icon - Change Visibility of input fields");
        }

        Update.Updatecheck(this);

        DB_Setting.Create();

        // The licence and LDG checks share one try block. An exception in the licence check skips
        // both LDG checks, and any failure only shows a toast.
        try {
            if (Setting.Options.Notification_Check_Licence)
                LogBook_Licence_Check.Notification_pruefen(this);

            if (Setting.Options.Notification_Check_LDG) {
                // LDG_DAY and LDG_NIGHT are checked as two separate notification calls.
                LogBook_Licence_LDG.Notification_pruefen(this, DB_Licence.ELicenceCheckTyp.LDG_DAY);
                LogBook_Licence_LDG.Notification_pruefen(this, DB_Licence.ELicenceCheckTyp.LDG_NIGHT);
            }
        } catch (Exception e) {
            Tools.ExcepToast(this, "Faliure at Licence Check");
        }

        // Hier sollen die Backups durchgefuehrt werden
        if (mAppWurdeGestartet && LogBook_Backup_Auto.AutoBackupdurchfuehren(this, this, LogBook_Backup_Auto.StartTyp.Start)) {
            // mGDriveClass is created only in this branch. The stored AutoBackupUpload flag picks
            // the sign-in request code, and onActivityResult later passes that code to
            // handleSignInResult.
            mGDriveClass = new GDriveClass(this, this, false);
            SharedPreferences Einstellung = getSharedPreferences("AutoBackup", MODE_PRIVATE);
            boolean AutoBackupUpload = Einstellung.getBoolean("AutoBackupUpload", false);
            if (AutoBackupUpload)
                mGDriveClass.GDrive_SignIn(GDriveClass.REQUEST_CODE_UPLOAD_AUTOBACKUP);
            else
                mGDriveClass.GDrive_SignIn(GDriveClass.REQUEST_CODE_SIGN_IN_FOR_BACKUP_AUTO);
        }
        // The start phase ends here; this instance does not run the start-time auto backup again.
        mAppWurdeGestartet = false;

        // Check if the user has given permission
        try {
            // If either storage permission is missing, both are requested. The answer arrives in
            // onRequestPermissionsResult, and any exception is swallowed so start-up continues.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                // Permission missing: request it
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE}, mPermissionRequest_Storage);
        } catch (Exception e) {

        }

        // The start action
        if (getIntent().getAction() != null) {
            // Forward the where condition to the filtered list page. Request code 202 makes
            // onActivityResult finish this activity when that page returns, so the user never
            // lands on the main page.
            if (getIntent().getAction().equals(ACTION_START_LOGBOOK_CALENDAR)) {
                String sqlWherebedingung = Tools.getIntentString(getIntent(), LogBook_ListPage.INTENT_WHERE_BED);

                Intent intent = new Intent(LogBook_ListPage.ACTION_FILTER_ACESS);
                intent.putExtra(LogBook_ListPage.INTENT_WHERE_BED, sqlWherebedingung);

                startActivityForResult(intent, 202);
            }
        }

        if (getIntent().getAction() != null) {
            // Same 202 pattern: the statistics page opens directly with the IATA_DEP extra, and
            // this activity closes once it returns.
            if (getIntent().getAction().equals(ACTION_LAST_DATE_IATA_DEP)) {
                Intent intent = new Intent(LogBook_Statistics_Input.ACTION_LAST_DATE_IATA_DEP);
                String IATA_DEP = Tools.getIntentString(getIntent(), "IATA_DEP", "");
                intent.putExtra("IATA_DEP", IATA_DEP);
                startActivityForResult(intent, 202);
            }
        }

        // Runs after the launch actions; it does nothing at or below SDK 28.
        CheckDatabaseAtOldDirectory();

        // The storage reminder is never shown on first start or at or below SDK 28, and otherwise
        // only when Android10_NachBackupFragen allows it.
        if (!mAppWurdeErstesMalGestartet && Build.VERSION.SDK_INT > ANDROID_VERSION_STORAGE)
            if (Android10_NachBackupFragen())
                Android10_Dialog();
    }

    /**
     * Schedules the next storage reminder from the day-only calendar value of today, so the
     * reminder follows the day rather than the current time.
     */
    private void Android10_NaechstesDatumSpeichern() {
        SharedPreferences Einstellung = getSharedPreferences("europe.de.ftdevelop.aviation.logbook_preferences", MODE_PRIVATE);

        // Remind again in 30 days
        long Datum = Tools.getCalendarOnlyDay().getTimeInMillis() + 2592000000L;
        // 2592000000 ms is 30 × 24 × 3600 × 1000, so the saved value is today plus 30 days. commit
        // writes the value synchronously.
        Einstellung.edit().putLong(mPreference_Android10Datum, Datum).commit();
    }

    /**
     * Returns the stored reminder time, or 0 when none has been saved yet.
     */
    private long Android10_NaechstesDatum() {
        SharedPreferences Einstellung = getSharedPreferences("europe.de.ftdevelop.aviation.logbook_preferences", MODE_PRIVATE);
        return Einstellung.getLong(mPreference_Android10Datum, 0l);
    }

    /**
     * To ask from time to time
     */
    private boolean Android10_NachBackupFragen() {
        // Shows nothing once the don't-ask flag is set. Otherwise it shows the reminder when no
        // date is stored (0) or today's value is strictly greater than the stored date, so a day
        // whose value equals the stored date does not trigger it.
        boolean FragenAbschalten = false;
        long NaechstesDatum = 0l;
        boolean FrageAnzeige = true;

        SharedPreferences Einstellung = getSharedPreferences("europe.de.ftdevelop.aviation.logbook_preferences", MODE_PRIVATE);
        FragenAbschalten = Einstellung.getBoolean(mPreference_Android10Backup, FragenAbschalten);
        if (!FragenAbschalten) {
            NaechstesDatum = Android10_NaechstesDatum();
            if (NaechstesDatum == 0 || Tools.getCalendarOnlyDay().getTimeInMillis() > NaechstesDatum)
                FrageAnzeige = true;
            else
                FrageAnzeige = false;
        } else
            FrageAnzeige = false;

        return FrageAnzeige;
    }

    /**
     * Sets the don't-ask-again flag to true; nothing in this class sets it back.
     */
    private void Android10_BackupFrageSpeichern() {
        SharedPreferences Einstellung = getSharedPreferences("europe.de.ftdevelop.aviation.logbook_preferences", MODE_PRIVATE);
        Einstellung.edit().putBoolean(mPreference_Android10Backup, true).commit();
    }

    /**
     * Builds a non-cancelable dialog that names the app-specific directory. OK with the box ticked
     * stores the don't-ask flag, and the negative button stores the 30-day date. OK with the box
     * unticked stores nothing, so the next start asks again.
     */
    private void Android10_Dialog() {
        String Message = "From Andoird 10 and higher the app can only access app related dicretories due" +
                " to a new Android policy and not a custom one. For this app:\n" +
                getExternalFilesDir("") + "\n\n" +
                "That directory and all databases (Logbook and backups) will be deleted if you uninstall the app.";
        Message += "\n\nSo we highly recommend that you use a sync app to backup your database on a separate drive/device.\n\n";

        // The inflated layout must contain alertdialog_TextView and alertdialog_CheckBox, which
        // are looked up below.
        View view = View.inflate(this, R.layout.android10backupdialog, null);


        TextView dialogTextView = view.findViewById(R.id.alertdialog_TextView);
        dialogTextView.setText(Message);
        // Declared final so the OK listener can read the checkbox state when it is clicked.
        final CheckBox ThisCheckBox = (CheckBox) view.findViewById(R.id.alertdialog_CheckBox);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Login Alert")
                .setView(view)
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                if (ThisCheckBox.isChecked()) {
                                    Android10_BackupFrageSpeichern();

                                    Tools.log("Don't ask me again: true");
                                }
                            }
                        })
                .setNegativeButton("Remind me in 30 days",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Android10_NaechstesDatumSpeichern();
                            }
                        });

        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Neither the request code nor the grant results are inspected. On first start, the
        // directory returned by DB.open_create becomes MainDatabaseDirectory.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (mAppWurdeErstesMalGestartet)
            MainDatabaseDirectory = DB.open_create(this);
    }

    /**
     * If a exiting database is found at the previously file directory a FileIntent
     * is started to copy this database to the new location
     */
    private void CheckDatabaseAtOldDirectory() {

        // Above SDK 28 only: if logbook.db cannot be opened in the current directory but a file
        // exists at the legacy shared path, the user is asked to pick it in the document picker.
        if (Build.VERSION.SDK_INT > ANDROID_VERSION_STORAGE) {
            SQLiteDatabase db = null;

            db = DB_Tool.Datenbank_oeffnen(MainDatabaseDirectory + "/logbook.db");
            boolean DatabaseNotOpen = DB_Tool.DatabaseIsNotOpen(db);
            // The database is opened only as a probe and closed right away; only its open state
            // matters here.
            DB_Tool.CloseDatabase(db);
            if (DatabaseNotOpen) {
                String SD_DatabasePath = Environment.getExternalStorageDirectory().toString() + "/AviationApps/LogBook/Database/logbook.db";
                File SDDatabasePath = new File(SD_DatabasePath);
                // The dialog appears only when the legacy file exists; otherwise the method
                // returns silently.
                if (SDDatabasePath.exists()) {
                    String Message = "Database exists but cannot be accessed due to new secuirty policy of Google Playstore for Android 10 and higher." +
                            "\n\n" +
                            "You have to approve that the database can be copied to the new location:" +
                            "\n" +
                            getExternalFilesDir("Database") +
                            "\n\n" +
                            "Please double click on the file named logbook.db" +
                            "\n\n" +
                            "If you cannot see the mentioned file please browse to the following directory:" +
                            "\n\n" +
                            "storage/AviationApps/Logbook/database";

                    new DialogBox(this, DialogBox.ButtonTyp.YesNO, "Copy", "Cancel", "Attention", Message,
                            new DialogBox.OnOkButtonListener() {
                                @Override
                                public void OnOkButton_Listener() {
                                    // Copy starts the picker. The chosen file returns to
                                    // onActivityResult under REQUEST_OPEN.
                                    OpenDoc();
                                }
                            }, new DialogBox.OnCancelButtonListener() {
                                @Override
                                public void OnCancelButton_Listener() {
                                    // Cancel only warns the user; no setting changes, so the check
                                    // runs again on the next start.
                                    new DialogBox(LogBook_MainPage.this, "Attention", "You may not able to access the database.");
                                }
                            });
                }
            }
        }
    }

    /**
     * Returns whether the database in the app's external files directory can be opened
     */
    public static boolean CheckDatabaseAtAndroidDataDirectory(Context context) {
        SQLiteDatabase db = null;

        // Opens the database inside the app-specific Database directory, independent of
        // MainDatabaseDirectory.
        db = DB_Tool.Datenbank_oeffnen(context.getExternalFilesDir("Database").toString() + "/logbook.db");

        DB_Tool.CloseDatabase(db);

        // The result depends only on whether the open returned a non-null handle. The handle has
        // already been closed, and its closed state does not matter here.
        return db != null;
    }

    /**
     * Launches the system document picker. The chosen URI returns under REQUEST_OPEN and is handed
     * to FileLoader in onActivityResult.
     */
    private void OpenDoc() {
        // ACTION_OPEN_DOCUMENT is the intent to choose a file via the system's file
        // browser.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);

        // Filter to only show results that can be "opened", such as a
        // file (as opposed to a list of contacts or timezones)
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Asks for a readable result whose permission can be persisted for the returned URI.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);

        // Filter to show only application files
        intent.setType("application/*");

        // Specify a URI for the file that should appear in the
        // system file picker when it loads.
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI,
                Uri.parse(Environment.getExternalStorageDirectory().toString() + "/AviationApps/LogBook/Database/logbook.db"));

        // REQUEST_OPEN is 111, which distinguishes this result from the sign-in, 202, 810, 900 and
        // 999 codes.
        startActivityForResult(intent, REQUEST_OPEN);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Saves the preferences each time the activity is destroyed, after the superclass call.
        LogBook_MainPage_PrefLaden.Preference_spreichern(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Above API 29 the task is also removed, after the default back handling has finished the
        // activity.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q)
            finishAndRemoveTask();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);

        // The three sign-in codes and, below, the upload auto-backup code are all passed to
        // handleSignInResult together with their code, and only on RESULT_OK.
        if (resultCode == Activity.RESULT_OK & (requestCode == GDriveClass.REQUEST_CODE_SIGN_IN_FOR_BACKUP || requestCode == GDriveClass.REQUEST_CODE_SIGN_IN_FOR_BACKUP_AUTO || requestCode == GDriveClass.REQUEST_CODE_ONLY_SIGN_IN))
            mGDriveClass.handleSignInResult(resultIntent, requestCode);

        if (resultCode == Activity.RESULT_OK & requestCode == GDriveClass.REQUEST_CODE_UPLOAD_AUTOBACKUP)
            mGDriveClass.handleSignInResult(resultIntent, requestCode);

        // Code 999: delete the returned document, through DocumentsContract for content URIs or as
        // a plain file otherwise; deletion failures are ignored.
        if (requestCode == 999 & resultCode == Activity.RESULT_OK) {
            if (resultIntent != null) {
                Uri uri = resultIntent.getData();

                if ("content".equals(uri.getScheme())) {
                    try {
                        DocumentsContract.deleteDocument(getContentResolver(), uri);
                    } catch (Exception e) {
                    }
                } else {
                    File DeleteFile = new File(uri.getPath());

                    DeleteFile.delete();
                }
            }
        }

        // REQUEST_OPEN: the picked URI goes to FileLoader. Its completion callback shows a dialog,
        // and confirming it runs the reset below.
        if (requestCode == REQUEST_OPEN && resultCode == Activity.RESULT_OK) {
            // The document selected by the user won't be returned in the intent.
            // Instead, a URI to that document will be contained in the return intent
            // provided to this method as a parameter.
            // Pull that URI using resultIntent.getData().

            if (resultIntent != null) {
                Uri uri = resultIntent.getData();

                FileLoader.AsyncResponse asyncResponse = new FileLoader.AsyncResponse() {
                    @Override
                    public void fileLoadFinish(String result) {
                        String DialogText = "Databse successfull copied" +
                                "\n\n" +
                                "Original database file still remains at\n" +
                                MainDatabaseDirectory;

                        new DialogBox(LogBook_MainPage.this, "Information", DialogText, new DialogBox.OnOkButtonListener() {
                            @Override
                            public void OnOkButton_Listener() {
                                // Reset old external storage destination
                                Setting.Options.SDStorage = false;
                                Setting.Options.SDExternalPath = "";
                                LogBook_MainPage_PrefLaden.Preference_spreichern(LogBook_MainPage.this);
                                Tools.restartMainactivity(LogBook_MainPage.this, LogBook_MainPage.this, LogBook_MainPage.class);
                            }
                        });
                    }
                };

                FileLoader taks = new FileLoader(LogBook_MainPage.this, asyncResponse);
                taks.execute(uri);
            }
        }

        // Code 900 with result 101 shows the Result extra as a long toast.
        if (requestCode == 900) {
            if (resultCode == 101) {
                String Message = resultIntent.getStringExtra("Result");
                Toast.makeText(this, Message, Toast.LENGTH_LONG).show();
            }
        }

        // Any result for 202, whatever its result code, finishes this activity, so a page opened
        // by a launch action leaves no main page behind.
        if (requestCode == 202) {
            finish();
        }

        // Debug builds only: when an input page returns 101 and the entry count still equals the
        // count taken before it opened, report that nothing was inserted.
        if (requestCode == 810) {
            if (resultCode == 101) {
                if (Tools.isDebuggable(this) && DB.GetCount("") == mDBCount)
                    new DialogBox(this, "Information", "No insert");
            }
        }
    }

    // Neuer Eintrag
    private void NewEntry() {
        // While AskForInputPage is set, the picker runs first. It then replays the button click,
        // which re-enters this method with the flag cleared.
        if (Setting.Options.AskForInputPage) {
            AskForInputPage();
            return;
        }

        // The count is taken before launch so that result 810 can be compared against it.
        mDBCount = DB.GetCount("");
        // Each input page type has its own launch, and all of them use request 810. Only the
        // tablet page is started by its class rather than by an action.
        if (Setting.Options.Inputpage == Setting.Options.INPUTPAGE_TYPE.SinglePage) {
            startActivityForResult(new Intent(LogBook_InputPage.ACTION_INPUT_NEW), 810);
        }

        if (Setting.Options.Inputpage == Setting.Options.INPUTPAGE_TYPE.Query) {
            startActivityForResult(new Intent(LogBook_SingleInputPage.ACTION_SIP_NEW), 810);
        }

        if (Setting.Options.Inputpage == Setting.Options.INPUTPAGE_TYPE.TabPage) {
            startActivityForResult(new Intent(LogBook_MultiField_TabhostNew.ACTION_TABPAGE_NEW), 810);
        }

        if (Setting.Options.Inputpage == Setting.Options.INPUTPAGE_TYPE.TabletPage) {
            startActivityForResult(new Intent(this, LogBook_TabletInputPage_Mainpage.class), 810);
        }
    }

    private void Desktop_MainPage_laden() {
        // Passed to the failure dialog as diagnostic text.
        int FZaehler = 0;

        // One try block covers all the bindings. An exception stops binding at that button, later
        // buttons get no listener, and a dialog warns that not every button may work.
        try {
            // The layout must provide every id looked up below, or the first missing one stops the
            // remaining bindings.
            setContentView(R.layout.logbook_mainlayout_desktop);
            mMainLayout = (RelativeLayout) findViewById(R.id.LogBook_Desktop_MainPage_Layout);

            NewData_Button = (Button) findViewById(R.id.LogBook_Desktop_Entry);
            NewData_Button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewEntry();
                }
            });

            NewAdd_Button = (Button) findViewById(R.id.LogBook_Desktop_ReturnFlight);
            NewAdd_Button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Return_Flight_Dialog();
                }
            });

            QuickIndication_Button = (Button) findViewById(R.id.LogBook_Desktop_LastEntries);
            QuickIndication_Button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logbook_MainPage_Submenu.QuickIndication_Menu(LogBook_MainPage.this, LogBook_MainPage.this);
                }
            });

            DisplayFilter_Button = (Button) findViewById(R.id.LogBook_Desktop_Search);
            DisplayFilter_Button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogBook_MainPage.this.startActivity(new Intent(LogBook_MainPage.this, LogBook_Filter_Page.class));
                }
            });

            Statistic_Button = (Button) findViewById(R.id.LogBook_Desktop_Statistic);
            Statistic_Button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogBook_MainPage.this.startActivity(new Intent(LogBook_MainPage.this, LogBook_Statistics_Input.class));
                }
            });

            TimeSummary_Button = (Button) findViewById(R.id.LogBook_Desktop_TimeSummary);
            TimeSummary_Button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogBook_MainPage.this.startActivity(new Intent(LogBook_MainPage.this, LogBook_FlightTime_Indication.class));
                }
            });

            mExportImport_Button = (Button) findViewById(R.id.LogBook_Desktop_ExportImport);
            mExportImport_Button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logbook_MainPage_Submenu.ExportImport_Menu(LogBook_MainPage.this, LogBook_MainPage.this);
                }
            });

            Backup_Button = (Button) findViewById(R.id.LogBook_Desktop_Backup);
            Backup_Button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logbook_MainPage_Submenu.Backup_Menu(LogBook_MainPage.this, LogBook_MainPage.this);
                }
            });

            DBViewer = (Button) findViewById(R.id.LogBook_Desktop_DBViewer);
            DBViewer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogBook_MainPage_Proc.Datenbank_betrachten(LogBook_MainPage.this);
                }
            });

            LicenceCheck_Button = (Button) findViewById(R.id.LogBook_Desktop_LicenceCheck);
            LicenceCheck_Button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogBook_MainPage.this.startActivity(new Intent(LogBook_MainPage.this, Logbook_Licence_TabHostNew.class));
                }
            });

            Listview_Creator_Button = (Button) findViewById(R.id.LogBook_Desktop_ListViewBuilder);
            Listview_Creator_Button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogBook_MainPage.this.startActivity(new Intent(LogBook_MainPage.this, LogBook_ListView_Creator.class));
                }
            });

            // ----- Dienstplan
            DutyPlan_Button = (Button) findViewById(R.id.LogBook_Desktop_Calendar);
            DutyPlan_Button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the calendar launch is wrapped, so a start failure there shows a dialog
                    // instead of reaching the outer handler.
                    try {
                        LogBook_MainPage.this.startActivity(new Intent(LogBook_MainPage.this, LogBook_Calendar_Viewer.class));
                    } catch (Exception e) {
                        new DialogBox(LogBook_MainPage.this, "Failure", "The dutyplan could not be started");
                    }
                }
            });

            Setting_Button = (Button) findViewById(R.id.LogBook_Desktop_Setting);
            Setting_Button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogBook_MainPage_Proc.Setting_Selection(LogBook_MainPage.this, LogBook_MainPage.this);
                }
            });

            More_Button = (Button) findViewById(R.id.LogBook_Desktop_More);
            More_Button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logbook_MainPage_Submenu.More_Button_Menu(LogBook_MainPage.this, LogBook_MainPage.this);
                }
            });

            Printer_Button = (Button) findViewById(R.id.LogBook_Desktop_Printer);
            Printer_Button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogBook_MainPage.this.startActivity(new Intent(LogBook_MainPage.this, LogBook_Printer_MainPage.class));
                }
            });

            FlightDutyTime_Button = (Button) findViewById(R.id.LogBook_Desktop_FDTime);
            FlightDutyTime_Button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogBook_MainPage.this.startActivity(new Intent(LogBook_MainPage.this, LogBook_FD_Indication.class));
                }
            });

            FindReplace_Button = (Button) findViewById(R.id.LogBook_Desktop_FindReplace);
            FindReplace_Button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogBook_MainPage.this.startActivity(new Intent(LogBook_MainPage.this, LogBook_SearchReplace.class));
                }
            });

            // Bound last, so an exception in any earlier binding leaves this button without a
            // listener.
            mContLastEntryButton = (Button) findViewById(R.id.LogBook_Desktop_ContinueLastEntry);
            mContLastEntryButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ContLastEntry();
                }
            });
        } catch (Exception e) {
            Tools.FailureDialog(this, e, "It could be possible that not every button is working!",
                    "LogBook_MainPage.Desktop_laden" + "\nFZaehler: " + String.valueOf(FZaehler), "FZaehler:" + String.valueOf(FZaehler));
        }
    }

    /**
     * This is a comfortable start page for people who still cannot decide which
     * input page design to use
     */
    private void AskForInputPage() {
        // Positions 0 to 3 map in order to SinglePage, Query, TabPage and TabletPage.
        String[] AirportBtnStr = new String[]{"Single Page", "Query Page", "Tab Page", "Tablet Page"};
        SelectionPicker mSelectionPicker = new SelectionPicker(this, SelectionPicker.ItemTyp.NormalItem, AirportBtnStr, "Select an inputpage. Changeable at the settings", new SelectionPicker.OnSelectionSelected() {
            @Override
            public void onSelectionSelected(String Selection, int p) {
                if (p == 0)
                    Setting.Options.Inputpage = Setting.Options.INPUTPAGE_TYPE.SinglePage;
                if (p == 1)
                    Setting.Options.Inputpage = Setting.Options.INPUTPAGE_TYPE.Query;
                if (p == 2)
                    Setting.Options.Inputpage = Setting.Options.INPUTPAGE_TYPE.TabPage;
                if (p == 3)
                    Setting.Options.Inputpage = Setting.Options.INPUTPAGE_TYPE.TabletPage;
                // Both ask flags are cleared and saved, so the picker is not shown again at later
                // starts.
                Setting.Options.AskForInputPage = false;
                Setting.Options.AskForTabletPage = false;
                LogBook_MainPage_PrefLaden.Preference_speichern_Notification(LogBook_MainPage.this);
                // Replays the new-entry click. Because AskForInputPage is now false, NewEntry goes
                // straight to the chosen page.
                NewData_Button.performClick();
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Checked only on the key-down event, so one press runs the end-of-session backup once.
        // The event is still passed on, which leads to the default back handling.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // Run the auto backup when leaving with the back key
            LogBook_Backup_Auto.AutoBackupdurchfuehren(this, this, LogBook_Backup_Auto.StartTyp.End);
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Sends the last entry to the configured input page together with its ID.
     */
    private void ContLastEntry() {
        int id = -1;

        // Get ID
        id = DB.GetLastEntryId();
        // GetLastEntryId yields -1 when no entry is found; then only a toast is shown.
        if (id == -1) {
            Toast.makeText(this, "Last entry could not be found", Toast.LENGTH_SHORT).show();
            return;
        }

        // Passes the id to Setting.InputPosition.LoadDataFromCursor before any input page is
        // launched.
        Setting.InputPosition.LoadDataFromCursor(id);

        Intent intent = new Intent();
        intent.putExtra("ID", id);

        // Query and TabPage use request code 100 and SinglePage uses 110. No branch handles
        // TabletPage, so nothing launches for it.
        int requestCode = 100;
        if (Setting.Options.Inputpage == Setting.Options.INPUTPAGE_TYPE.Query) {
            intent.setAction(LogBook_SingleInputPage.ACTION_SIP_CONTINUE_LASTENTRY);
            requestCode = 100;
            startActivityForResult(intent, requestCode);
        }
        if (Setting.Options.Inputpage == Setting.Options.INPUTPAGE_TYPE.SinglePage) {
            intent.setAction(LogBook_InputPage.ACTION_INPUT_CONTINUE_LASTENTRY);
            requestCode = 110;
            startActivityForResult(intent, requestCode);
        }
        if (Setting.Options.Inputpage == Setting.Options.INPUTPAGE_TYPE.TabPage) {
            intent.setAction(LogBook_MultiField_TabhostNew.ACTION_TABPAGE_CONTLASTENTRY);
            requestCode = 100;
            startActivityForResult(intent, requestCode);
        }
    }

    private void Return_Flight_Dialog() {
        // Rows follow mSelectionAdapter.ids, with rows 0 and 3 as headers. Rows 0–2 pass
        // fromLastDepcode true and rows 3–5 false. Rows 1 and 4 pass ConEntry true, rows 2 and 5
        // false, and each header row acts like the row below it.
        SelectionPicker adapterPicker = new SelectionPicker(this, SelectionPicker.ItemTyp.AdapterView, new mSelectionAdapter(this), "Return flight according to...", new SelectionPicker.OnAdapterSelectionSelected() {
            @Override
            public void onAdapterSelection(int p) {
                if (p == 0)
                    Return_Flight(true, true);
                if (p == 1)
                    Return_Flight(true, true);
                if (p == 2)
                    Return_Flight(false, true);
                if (p == 3)
                    Return_Flight(true, false);
                if (p == 4)
                    Return_Flight(true, false);
                if (p == 5)
                    Return_Flight(false, false);
            }
        });

    }

    /**
     * Shows a dialog and stops when the logbook is empty. Otherwise ConEntry picks the ADD action
     * (true) or the CON/CONT action (false) of the configured input page, and fromLastDepcode is
     * sent as INTENT_FROM_LAST_FLIGHT.
     */
    private void Return_Flight(boolean ConEntry, boolean fromLastDepcode) {
        // Check if there is at least one entry
        mDBCount = DB.GetCount("");
        // An empty logbook has no earlier flight to return from, so nothing is launched.
        if (mDBCount == 0) {
            new DialogBox(this, "Information", "For an return flight you have to enter first");
            return;
        }

        mDBCount = DB.GetCount("");

        if (Setting.Options.Inputpage == Setting.Options.INPUTPAGE_TYPE.SinglePage && ConEntry) {
            Intent intent = new Intent(LogBook_InputPage.ACTION_INPUT_ADD);
            intent.putExtra(LogBook_InputPage.INTENT_FROM_LAST_FLIGHT, fromLastDepcode);
            startActivityForResult(intent, 810);
        }

        if (Setting.Options.Inputpage == Setting.Options.INPUTPAGE_TYPE.SinglePage && !ConEntry) {
            Intent intent = new Intent(LogBook_InputPage.ACTION_INPUT_CON);
            intent.putExtra(LogBook_InputPage.INTENT_FROM_LAST_FLIGHT, fromLastDepcode);
            startActivityForResult(intent, 810);
        }

        if (Setting.Options.Inputpage == Setting.Options.INPUTPAGE_TYPE.Query && ConEntry) {
            Intent intent = new Intent(LogBook_SingleInputPage.ACTION_SIP_ADD);
            intent.putExtra(LogBook_SingleInputPage.INTENT_FROM_LAST_FLIGHT, fromLastDepcode);
            startActivityForResult(intent, 810);
        }

        if (Setting.Options.Inputpage == Setting.Options.INPUTPAGE_TYPE.Query && !ConEntry) {
            Intent intent = new Intent(LogBook_SingleInputPage.ACTION_SIP_CON);
            intent.putExtra(LogBook_SingleInputPage.INTENT_FROM_LAST_FLIGHT, fromLastDepcode);
            startActivityForResult(intent, 810);
        }

        if (Setting.Options.Inputpage == Setting.Options.INPUTPAGE_TYPE.TabPage && ConEntry) {
            Intent intent = new Intent(LogBook_MultiField_TabhostNew.ACTION_TABPAGE_ADD);
            intent.putExtra(LogBook_MultiField_TabhostNew.INTENT_FROM_LAST_FLIGHT, fromLastDepcode);
            startActivityForResult(intent, 810);
        }

        if (Setting.Options.Inputpage == Setting.Options.INPUTPAGE_TYPE.TabPage && !ConEntry) {
            Intent intent = new Intent(LogBook_MultiField_TabhostNew.ACTION_TABPAGE_CONT);
            intent.putExtra(LogBook_MultiField_TabhostNew.INTENT_FROM_LAST_FLIGHT, fromLastDepcode);
            startActivityForResult(intent, 810);
        }

        // The tablet page opens as for a new entry, with neither ConEntry nor fromLastDepcode
        // passed.
        if (Setting.Options.Inputpage == Setting.Options.INPUTPAGE_TYPE.TabletPage) {
            startActivityForResult(new Intent(this, LogBook_TabletInputPage_Mainpage.class), 810);
        }
    }

    /**
     * Returns true only when the column was missing and the ALTER TABLE succeeded. ZusatzSQL runs
     * only after an ALTER and only when non-empty, and its result is not checked. Path is used
     * only for the existence check; the ALTER goes through DB.ExecuteSQL.
     */
    private boolean isColumnVorhanden(String Path, String Tabelle, String Column, String Typ,
                                      String ZusatzSQL) {
        /*
         * !!! ACHTUNG !!! Die Column darf selber KEINEN Alter table Befehl mehr
         * enthalten. SQL Befehle, die NICHT returnen auswerten
         */
        boolean NeueColumn = false;
        boolean ColumnVorhanden = false;

        ColumnVorhanden = DB_Tool.isColumnInTabelleVorhanden(Path, Tabelle, Column);
        if (!ColumnVorhanden) {
            // For example, Tabelle T, Column C and Typ string give the statement "Alter table T
            // add C string".
            NeueColumn = DB.ExecuteSQL("Alter table " + Tabelle + " add " + Column + " " + Typ);
            if (ZusatzSQL.length() > 0)
                DB.ExecuteSQL(ZusatzSQL);
        }

        return NeueColumn;
    }

    /**
     * Each row is a whole layout resource. Its position is what the return-flight picker reports
     * back.
     */
    private class mSelectionAdapter extends BaseAdapter {
        Context context = null;
        /**
         * Six rows: a header, back-to-destination and to-new-destination, repeated once.
         * Return_Flight_Dialog relies on this order.
         */
        int ids[] = new int[]{R.layout.returnflight_header_1, R.layout.returnflight_backtodest,
                R.layout.returnflight_tonewdest, R.layout.returnflight_header_2,
                R.layout.returnflight_backtodest, R.layout.returnflight_tonewdest};

        public mSelectionAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return ids.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the layout resource id at the position.
            return ids[position];
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the selection callback works with the position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflates a new view for every call without reusing convertView; the rows come from
            // fixed layouts and need no data binding.
            View view = layoutInflater.inflate(ids[position], null);
            return view;
        }
    }

}
