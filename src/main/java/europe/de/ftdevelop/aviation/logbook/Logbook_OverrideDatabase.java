/*
 * Activity that lets the user pick the folder holding the logbook database. On creation it checks
 * two candidate folders. For each it shows whether logbook.db opens, how many entries it has and
 * the highest DATEARRSTR value. Each button or a folder-picker result stores a folder under
 * "OverrideLocation" in shared preferences and restarts LogBook_MainPage. The default button
 * removes that key instead. getOverrideLocation reads the stored value, where "" means none is
 * set.
 */
package europe.de.ftdevelop.aviation.logbook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.aviation.logbook.database.DB;
import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.DialogBox;
import europe.de.ftdevelop.toolbox.Tools;

import java.io.File;

public class Logbook_OverrideDatabase extends Activity {

    /**
     * Used by SelectFolder and checked in onActivityResult to recognise the picker result.
     */
    private static final int SELECTFOLDERACTIVITYREQUESTCODE = 101;
    /**
     * The same preference file is written by Set/ClearDBLocation and read by getOverrideLocation.
     */
    private static final String PREFS_NAME = "europe.de.ftdevelop.aviation.logbook_preferences";

    private TextView mInfo1_View;
    private TextView mInfo2_View;
    private Button mInfo1_Button;
    private Button mSelectFolder_Button;
    private Button mInfo2_Button;
    private Button mDefault_Button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The theme is set before setContentView so that it applies to the inflated views.
        if (Setting.Options.ShowTheme()){
            setTheme(Setting.Options.GetTheme());
        }


        setContentView(R.layout.logbook_override_database);

        // Above API 34 the window draws edge to edge. The listener pads the root layout by the
        // system-bar insets so content stays clear of the status and navigation bars.
        if (Build.VERSION.SDK_INT > 34) {
            final RelativeLayout mRootView = (RelativeLayout) findViewById(R.id.LogBook_Override_root);
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
            ViewCompat.setOnApplyWindowInsetsListener(mRootView, (v, insets) -> {
                Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
                return insets;
            });
        }

        mInfo1_View = (TextView) findViewById(R.id.Logbook_Override_Info1_TextView);
        mInfo2_View = (TextView) findViewById(R.id.Logbook_Override_Info2_TextView);

        mInfo1_Button = (Button) findViewById(R.id.Logbook_Override_InfoButton1_Button);
        // Each location button saves its folder and restarts the main page at once, with no
        // confirmation.
        mInfo1_Button.setOnClickListener(v -> SetDBLocation(Environment.getExternalStorageDirectory().toString() + "/AviationApps/LogBook/Database"));
        mInfo2_Button = (Button) findViewById(R.id.Logbook_Override_InfoButton2_Button);
        mInfo2_Button.setOnClickListener(v -> SetDBLocation(getExternalFilesDir("database").toString()));
        mDefault_Button = (Button) findViewById(R.id.Logbook_Override_Default_Button);
        mDefault_Button.setOnClickListener(v -> SetDefaultLocation());
        mSelectFolder_Button = (Button) findViewById(R.id.LogBook_Override_Select_Database_Button);
        mSelectFolder_Button.setOnClickListener(v -> SelectFolder());

        // Fills both info texts with the status of the two candidate folders.
        InfoSetzen(Environment.getExternalStorageDirectory().toString() + "/AviationApps/LogBook/Database", mInfo1_View);
        InfoSetzen(getExternalFilesDir("database").toString(), mInfo2_View);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {


        // if the folder selected
        if ((requestCode == SELECTFOLDERACTIVITYREQUESTCODE) && (resultCode == RESULT_OK)) {
            // Acts only on an OK result carrying an intent. The tree path is then converted into a
            // file path.
            if (data != null)
                SelectUserFolderSetzen(data.getData().getPath());
        }

    }

    /**
     * Der userwunsch eintragen
     *
     * @param TextViewLabel
     */
    private void SelectUserFolderSetzen(String TextViewLabel) {

        Tools.log(TextViewLabel);
        // Turns the tree document path into a file path. Example: "/tree/primary:Logbook" becomes
        // "/tree/primary/Logbook", then the external storage root replaces the leading
        // "/tree/primary", giving "<storage root>/Logbook". For another volume,
        // "/tree/<volume>:Logbook" becomes "/storage/<volume>/Logbook".
        String vorz = TextViewLabel.replaceAll(":", "/");
        if (vorz.startsWith("/tree/primary/"))
            vorz = Environment.getExternalStorageDirectory().toString() + vorz.substring("/tree/primary".length());
        else
            vorz = vorz.replaceFirst("^/tree", "/storage");

        Tools.log(vorz);
        SetDBLocation(vorz);
    }

    /**
     * Three outcomes: the database opens, showing its entry count and last entry; it does not open
     * but the file exists, showing the policy message; or no file is found. The database is closed
     * after the text is set.
     */
    private void InfoSetzen(String Location, TextView TxVw) {

        String DBLocation = Location + "/logbook.db";
        File db = new File(DBLocation);
        SQLiteDatabase mDatenbank = DB_Tool.Datenbank_oeffnen(DBLocation);
        String mSTR = "No database found at:\n\n" + Location;

        if (!DB_Tool.DatabaseIsNotOpen(mDatenbank))
            mSTR = "Database found at:\n\n" + Location + "\n\nEntries: " + String.valueOf(GetCount(mDatenbank)) + "\n\nLast entry: " + GetLastEntry(mDatenbank);
        else
            if (db.exists()) {
                mSTR = "Database found at :\n\n" + Location + "\n\nbut can not be opened due to Android security policy.";
            }

        TxVw.setText(mSTR);
        DB_Tool.CloseDatabase(mDatenbank);

    }

    private void SelectFolder() {

        // Opens the system folder-tree picker, passing the storage root as the starting location.
        // The choice arrives in onActivityResult.
        Intent mIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        mIntent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.parse(Environment.getExternalStorageDirectory().toString()));
        startActivityForResult(mIntent, SELECTFOLDERACTIVITYREQUESTCODE);

    }


    /**
     * Counts by selecting every row and taking the cursor count. The result is 0 when the table is
     * empty or the query fails, and the cursor is closed either way.
     */
    private long GetCount(SQLiteDatabase db) {
        long mReturn = 0;
        Cursor mCur = null;
        try {
            mCur = db.rawQuery("Select * from " + DB.Tablename, null);
            if (!DB_Tool.CursorIsNullOrEmpty(mCur))
                mReturn = mCur.getCount();
        } catch (Exception ex) {

        }
        DB_Tool.CloseCursor(mCur);

        return mReturn;

    }

    private String GetLastEntry(SQLiteDatabase db) {
        String mReturn = "";
        Cursor mCur = null;
        try {
            // Sorts DATEARRSTR descending, so the value read is the highest by the column's
            // ordering. "" is returned when there are no rows or on error.
            mCur = db.rawQuery("Select " + DB.DATEARRSTR + "  from " + DB.Tablename + " order by " + DB.DATEARRSTR + " desc Limit 10", null);
            if (!DB_Tool.CursorIsNullOrEmpty(mCur))
                mReturn = DB_Tool.getString(mCur, DB.DATEARRSTR, "");
        } catch (Exception ex) {
        }
        DB_Tool.CloseCursor(mCur);
        return mReturn;

    }

    private void SetDefaultLocation() {

        String mLocation = "New Location:\n\n" + getExternalFilesDir("database").toString();
        // Only the message depends on the SDK level against
        // LogBook_MainPage.ANDROID_VERSION_STORAGE. Above it, the app-specific folder is shown;
        // otherwise the shared AviationApps folder is shown.
        if (Build.VERSION.SDK_INT > LogBook_MainPage.ANDROID_VERSION_STORAGE) {
            mLocation = "New Location:\n\n" + getExternalFilesDir("database").toString();
        } else {
            mLocation = Environment.getExternalStorageDirectory().toString() + "/AviationApps/LogBook/Database";
        }

        // Removes the key first, then shows a dialog whose callback restarts the main page.
        ClearDBLocation();
        new DialogBox(Logbook_OverrideDatabase.this, "Information", mLocation, () -> {
            Tools.restartMainactivity(Logbook_OverrideDatabase.this, Logbook_OverrideDatabase.this, LogBook_MainPage.class);
        });

    }

    private void ClearDBLocation() {
        SharedPreferences mSharedPref;
        mSharedPref = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        Editor editor = mSharedPref.edit();
        editor.remove("OverrideLocation");
        // commit writes synchronously, so the change is stored before any restart reads it.
        editor.commit();
    }
    private void SetDBLocation(String Location) {
        SharedPreferences mSharedPref;
        mSharedPref = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        Editor editor = mSharedPref.edit();
        editor.putString("OverrideLocation", Location);
        editor.commit();

        // The value is committed before the restart, so the restarted main page can read the new
        // location.
        Tools.restartMainactivity(this, this, LogBook_MainPage.class);
    }

    /**
     * Static, so any Context can read the stored folder. It returns "" when no override is set.
     */
    public static String getOverrideLocation(Context mContext) {

        SharedPreferences mSharedPref;
        mSharedPref = mContext.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        return mSharedPref.getString("OverrideLocation", "");
    }
}
