/*
 * Lets the user find logbook rows whose chosen column matches a wildcard pattern and replace text
 * in them. The spinner position picks a database column from two parallel lists filled from the
 * input-position map. GetSerachString turns the search box into an SQL GLOB clause and, as a side
 * effect, sets DB_Column, Selection and mReplaceRegex, which later steps reuse. Search only counts
 * matches. A replace either hands those fields to a separate dialog activity, when the ask
 * checkbox is ticked, or runs ResetAll_Thread, which walks the matching rows on a worker thread,
 * rewrites each through Updaten and reports progress through mProgressHandler.
 */
package europe.de.ftdevelop.aviation.logbook.SearchReplace;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import europe.de.ftdevelop.aviation.logbook.Export.GDriveClass;
import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.aviation.logbook.database.DB;
import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.DialogBox;
import europe.de.ftdevelop.toolbox.Tools;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds the screen state between a search and a following replace; the replace paths read the
 * fields that the most recent search computed.
 */
public class LogBook_SearchReplace extends Activity {

    /**
     * Intent action that pre-fills both the search box and the replace box with the cabin text
     * from the intent.
     */
    public static String ACTION_CHANGE_CABIN = "europe.de.ftdevelop.aviation.logbook.SearchReplace.LogBook_SearchReplace.ACTION_CHANGE_CABIN";
    public static String INTENT_CABIN = "";
    /**
     * Intent action whose "Clause" extra is used as the whole WHERE clause, in place of the GLOB
     * built from the search box.
     */
    public static String ACTION_LIST_DATA = "europe.de.ftdevelop.aviation.logbook.SearchReplace.LogBook_SearchReplace.ACTION_LIST_DATA";
    /**
     * Spinner labels; DB_Column_Liste holds the database column at the same index, so one spinner
     * position selects both.
     */
    private ArrayList<String> Column_Name = new ArrayList<>();
    private ArrayList<String> DB_Column_Liste = new ArrayList<>();
    private LinearLayout main_Layout = null;
    private Button Do_Button = null;
    private Button Replace_Button = null;
    private Spinner Column_Spinner = null;
    private EditText Search_EditBox = null;
    private EditText Replace_EditBox = null;
    private TextView Result_View = null;
    private TextView Import_View = null;
    private CheckBox AskReplace_Checkbox = null;
    private CheckBox mWholeEntry_CheckBox = null;
    /**
     * Set by GetSerachString on every search: the chosen column, the WHERE clause used, and the
     * regular expression that Updaten later applies.
     */
    private String DB_Column = "";
    private String Selection = "";
    /**
     * Toggled by menu item 200 and read on the next search, both for the upper-cased GLOB and for
     * the (?i) flag of the regex.
     */
    private boolean mIgnoreCaseSensitive = true;
    /**
     * When non-empty, this replaces the clause built from the search box, while the replacement
     * regex is still built from the search box.
     */
    private String mImportSelection = "";
    private String mReplaceRegex = "";
    private ProgressDialog mProgressDialog = null;
    /**
     * Rows processed by the worker thread; -1 marks the end, which the handler takes as the signal
     * to close the dialog and show the count.
     */
    private int mProgressZaehler = 0;

    /**
     * Runs on the thread that created it, so the worker thread can drive the progress dialog
     * through it; the final message carries the number of changed rows in arg1.
     */
    private Handler mProgressHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mProgressZaehler == -1) {
                mProgressDialog.dismiss();
                Result_View.setText(String.valueOf(msg.arg1) + "  data sets were replaced");
            } else {
                mProgressDialog.setProgress(mProgressZaehler);
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Setting.Options.ShowTheme())
            this.setTheme(Setting.Options.GetTheme());

        setContentView(R.layout.logbook_serachreplace);
        this.setTitle("Search & Replace (menu for search options)");

        main_Layout = (LinearLayout) this.findViewById(R.id.LogBook_SearchReplace_Main_Layout);
        main_Layout.setBackgroundColor(Setting.Options.BackgroundColor);

        // Only above API level 34 does the layout draw edge to edge; the listener pads the root
        // layout by the system bar insets so no control sits under the bars.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
            ViewCompat.setOnApplyWindowInsetsListener(this.main_Layout, (v, insets) -> {
                Insets systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                v.setPadding(systemInsets.left, systemInsets.top, systemInsets.right, systemInsets.bottom);
                return insets;
            });
        }

        SpinnerItems_erstellen();

        Do_Button = (Button) findViewById(R.id.LogBook_SearchReplace_Search_Button);
        Do_Button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Searching is refused while a Drive upload is running.
                if (GDriveClass.mUpdateInProgress) {
                    new DialogBox(LogBook_SearchReplace.this,
                            "Information",
                            "Upload to GDrive in progress.\n\nPlease wait a moment."
                    );
                    return;
                }

                int aCount = 0;
                if (mImportSelection.length() > 0) aCount = Search(mImportSelection);
                else
                    aCount = Search("");

                if (aCount > 0) {
                    Result_View.setText(String.valueOf(aCount) + " matches found");
                    Do_Button.setText(String.valueOf(aCount) + " matches found");
                } else {
                    Do_Button.setText("No matches found");
                    Result_View.setText("No matches found");
                }

            }
        });

        Replace_Button = (Button) findViewById(R.id.LogBook_SearchReplace_Replace_Button);
        Replace_Button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty replacement would delete the matched text or blank the whole entry, so
                // the user is asked to confirm first.
                if (Replace_EditBox.getText().length() == 0)
                    Replace_Dialog();
                else
                    Replace_proc();
            }
        });

        Column_Spinner = findViewById(R.id.LogBook_SearchReplace_Column_Spinner);
        ArrayAdapter<String> adapter =
                new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, Column_Name);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        Column_Spinner.setAdapter(adapter);
        // Starts on the fourth entry of the input-position map.
        Column_Spinner.setSelection(3);

        Search_EditBox = findViewById(R.id.LogBook_SearchReplace_Search_EditText);
        Replace_EditBox = findViewById(R.id.LogBook_SearchReplace_Replace_EditText);

        mWholeEntry_CheckBox = findViewById(R.id.LogBook_SearchReplace_WholeEntry_CheckBox);
        mWholeEntry_CheckBox.setTextColor(Setting.Options.TextColor);

        AskReplace_Checkbox = findViewById(R.id.LogBook_SearchReplace_ShowMe_CheckBox);
        AskReplace_Checkbox.setTextColor(Setting.Options.TextColor);

        Result_View = findViewById(R.id.LogBook_SearchReplace_Result_Textview);
        Result_View.setText("");

        Import_View = findViewById(R.id.LogBook_SearchReplace_Import_Textview);
        Import_View.setText("");

        // An imported clause is kept for every later search and replace in this screen.
        if (getIntent().getAction() != null && getIntent().getAction().equals(ACTION_LIST_DATA)) {
            mImportSelection = getIntent().getStringExtra("Clause");
            Import_View.setText("Data Imported from Searchpage");
        }

        if (getIntent().getAction() != null && getIntent().getAction().equals(ACTION_CHANGE_CABIN)) {
            String aCabinClass = Tools.getIntentString(getIntent(), INTENT_CABIN);
            Search_EditBox.setText(aCabinClass);
            Replace_EditBox.setText(aCabinClass);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean erg = super.onCreateOptionsMenu(menu);

        SubMenu aSearchSetting = menu.addSubMenu("Setting");

        // The check mark mirrors the current flag; id 200 is the id that onOptionsItemSelected
        // looks for.
        if (mIgnoreCaseSensitive) {
            aSearchSetting.add(Menu.NONE, 200, Menu.NONE, "Ignore case sensivity").setCheckable(true).setChecked(true);
        } else {
            aSearchSetting.add(Menu.NONE, 200, Menu.NONE, "Ignore case sensivity").setCheckable(true).setChecked(false);
        }

        return erg;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean erg = super.onOptionsItemSelected(item);

        switch (item.getItemId()) {
            case 200:
                // Ignore case sensivity
                if (mIgnoreCaseSensitive) {
                    item.setChecked(false);
                } else {
                    item.setChecked(true);
                }
                // Flipping the flag only affects the next search; fields from the last search keep
                // the old case setting until then.
                mIgnoreCaseSensitive = !mIgnoreCaseSensitive;

                break;
        }

        return erg;
    }

    private void Replace_proc() {
        // The search is re-run first so that Selection, DB_Column and mReplaceRegex match the
        // current inputs before they are handed to the dialog activity.
        if (AskReplace_Checkbox.isChecked()) {
            int mCount = 0;
            if (mImportSelection.length() > 0) mCount = Search(mImportSelection);
            else
                mCount = Search("");

            if (mCount > 0) DialogPage_starten();
            else Result_View.setText("No matches found");

        } else {
            Search_Replace();
        }
    }

    private void Replace_Dialog() {

        new DialogBox(LogBook_SearchReplace.this, DialogBox.ButtonTyp.YesNO, "Attention", "You haven\u0491t entered a repalce string.\n\nDo you want to continue?",
                new DialogBox.OnOkButtonListener() {

                    @Override
                    public void OnOkButton_Listener() {
                        Replace_proc();
                    }
                });

    }

    /**
     * Fills the two parallel lists in map order; this must run before the spinner adapter is
     * built, because the adapter wraps Column_Name.
     */
    private void SpinnerItems_erstellen() {
        for (int i = 0; i < Setting.InputPosition.Position_Map.size(); i++) {
            Column_Name.add(Setting.InputPosition.Position_Map.get(i).Label);
            DB_Column_Liste.add(Setting.InputPosition.Position_Map.get(i).Column_Name);
        }
    }

    /**
     * Text starting with '=' is matched exactly, with the '=' dropped, so "=A320" gives GLOB
     * 'A320'. Text without '*' is wrapped, so "A320" gives GLOB '*A320*'. Text that already
     * contains '*' is used as typed. An empty box yields GLOB '', which matches only empty
     * strings.
     */
    private String GetSerachString(String aSelection) {
        String aSearch_Text = Search_EditBox.getText().toString();
        int aPos = Column_Spinner.getSelectedItemPosition();
        // Also stores the column that the later replace steps use.
        DB_Column = DB_Column_Liste.get(aPos);

        if (aSearch_Text.length() != 0) {
            char aErsteBuchstabe = aSearch_Text.charAt(0);

            if (aErsteBuchstabe == '=') {
                if (aSearch_Text.length() > 1)
                    aSearch_Text = aSearch_Text.substring(1);
                else
                    aSearch_Text = "";
            } else {
                if (!aSearch_Text.contains("*"))
                    aSearch_Text = "*" + aSearch_Text + "*";
            }
        } else aSearch_Text = "";

        // The same pattern as a regular expression for the replacement: '*' is any text and '?'
        // one character. A star at either end leaves that end open, so "*abc*" replaces every
        // "abc", while "abc", "a*c" or "abc*" stay tied to the start or end of the value as the
        // GLOB is. Case is ignored as in the search.
        String aKern = aSearch_Text.replaceAll("^\\*+|\\*+$", "");
        // A pattern made only of stars keeps them all, so "**" gives "^.*.*$", and an empty text
        // gives "^$".
        if (aKern.length() == 0) aKern = aSearch_Text;
        // Example with case ignored: "*A320*" has the core "A320" at neither end, so the regex
        // gets no anchors and every A320 inside the value is replaced. "=A320" becomes "A320" and
        // gets both ^ and $. The s flag lets ".*" cross line breaks.
        mReplaceRegex = (mIgnoreCaseSensitive ? "(?si)" : "(?s)") + (aSearch_Text.startsWith(aKern) ? "^" : "");
        for (char c : aKern.toCharArray())
            mReplaceRegex += (c == '*') ? ".*" : (c == '?') ? "." : Pattern.quote(String.valueOf(c));
        if (aSearch_Text.endsWith(aKern)) mReplaceRegex += "$";

        // escape quotes for the SQL string literal
        aSearch_Text = aSearch_Text.replace("'", "''");

        // The regex above was built before the quotes were doubled, so a quote in the search text
        // is matched only once there.
        if (aSelection.length() == 0) {
            if (mIgnoreCaseSensitive) {
                // GLOB is case-sensitive, so case is ignored by upper-casing both the column and
                // the text, the text in the app locale.
                Selection = "Upper( " + DB_Column + ") GLOB '" + aSearch_Text.toUpperCase(Tools.GetLocale(this)) + "'";
            } else {
                Selection = DB_Column + " GLOB '" + aSearch_Text + "'";
            }
        } else {
            // An imported clause is used unchanged, and the search box text does not filter the
            // rows.
            Selection = aSelection;
        }

        // Selects only the row id and the chosen column, the two values the replace loop reads.
        String aQuery = "Select " + DB.ROW_ID + "," + DB_Column + " from " + DB.Tablename + " where " + Selection;

        return aQuery;
    }

    /**
     * Returns the number of matching rows, or 0 when the database cannot be opened or the query
     * throws. It also refreshes the fields set by GetSerachString, which is why every replace path
     * calls it first.
     */
    private int Search(String aSelection) {

        String aQuery = GetSerachString(aSelection);
        SQLiteDatabase aDB = DB.open();

        int aCount = 0;

        if (DB_Tool.DatabaseIsNotOpen(aDB))
            return aCount;

        Cursor aCursor = null;

        try {
            aCursor = aDB.rawQuery(aQuery, null);

            if (!DB_Tool.CursorIsNullOrEmpty(aCursor)) {
                aCount = aCursor.getCount();
            }

        } catch (Exception ex) {
            // do nothing
        }

        DB_Tool.CloseCursor(aCursor);
        DB_Tool.CloseDatabase(aDB);

        return aCount;
    }

    /**
     * Runs the same query on the caller's open database for the worker thread and returns the
     * cursor, or null if the query throws; the caller closes both.
     */
    private Cursor SearchCursor(SQLiteDatabase aDB, String aSelection) {

        String aQuery = GetSerachString(aSelection);

        Cursor aCursor = null;

        try {
            aCursor = aDB.rawQuery(aQuery, null);
        } catch (Exception ex) {
            // do nothing
        }

        return aCursor;
    }

    /**
     * Counts first, so that an empty result shows a message instead of opening a progress dialog.
     */
    private void Search_Replace() {
        int aCount = 0;

        if (mImportSelection.length() > 0) aCount = Search(mImportSelection);
        else
            aCount = Search("");

        if (aCount == 0) {
            Result_View.setText("No matches found");
            return;
        }

        if (mImportSelection != null && mImportSelection.length() > 0)
            ResetAll_Thread(mImportSelection);
        else
            ResetAll_Thread("");

    }

    /**
     * Strips one leading '*', then one trailing '*' only when that is the first star left. "*a*"
     * gives "a", while "*a*b*" gives "a*b*". For an empty string the second check throws, and the
     * catch returns "".
     */
    public String auf_Wildcard_pruefen(String aString) {

        StringBuilder aStringBuilder = new StringBuilder(aString);

        try {
            // Stern am Anfang löschen
            if (aStringBuilder.indexOf("*") == 0)
                aStringBuilder = aStringBuilder.deleteCharAt(0);

            // Stern am Ende löschen
            if (aStringBuilder.indexOf("*") == aStringBuilder.length() - 1)
                aStringBuilder = aStringBuilder.deleteCharAt(aStringBuilder.length() - 1);

        } catch (Exception ex) {
            // ignore
        }

        return aStringBuilder.toString();
    }

    /**
     * Passes the state from the last search to the dialog activity, with the regex as "Eingabe"
     * and the GLOB or imported clause as "Selection"; the replace box and the whole-entry checkbox
     * are read at launch time.
     */
    private void DialogPage_starten() {
        Intent DialogIntent = new Intent(this, Logbook_SearchReplace_Dialog.class);
        DialogIntent.putExtra("Eingabe", mReplaceRegex);
        DialogIntent.putExtra("Replace", Replace_EditBox.getText().toString());
        DialogIntent.putExtra("Selection", Selection);
        DialogIntent.putExtra("DB_Column", DB_Column);
        DialogIntent.putExtra("Label", Column_Spinner.getSelectedItem().toString());
        DialogIntent.putExtra("WholeEntry", mWholeEntry_CheckBox.isChecked());
        startActivity(DialogIntent);
    }

    /**
     * Opens and closes its own database for every row. With aWholeEntry set, the column value is
     * overwritten. Otherwise every match of the regular expression aTab_Eingabe in the stored
     * text is replaced literally, e.g. "A320" -> "A321" turns "A320 A320" into "A321 A321".
     * Returns whether the stored value changed.
     */
    private boolean Updaten(int _ID, String aDB_Column, String aTextWordDB, String aTab_Eingabe, String aTab_Replace, boolean aWholeEntry) {

        SQLiteDatabase aDB = DB.open();
        if (aDB == null)
            return false;

        ContentValues aCV = new ContentValues();

        if (aWholeEntry)
            aCV.put(aDB_Column, aTab_Replace);
        else {
            // quoteReplacement makes '$' and '\' in the replacement literal instead of group
            // references.
            aCV.put(aDB_Column, aTextWordDB.replaceAll(aTab_Eingabe, Matcher.quoteReplacement(aTab_Replace)));
        }

        aDB.update(DB.Tablename, aCV, DB.ROW_ID + "=" + String.valueOf(_ID), null);

        if (aDB != null && aDB.isOpen())
            aDB.close();

        // Compares the written value with the value read, so replacing "A320" by "A320" reports no
        // change and the row is not counted.
        return !aCV.getAsString(aDB_Column).equals(aTextWordDB);
    }

    /**
     * Called on the UI thread, because it shows the dialog; the worker then reopens the database
     * and re-runs the query through SearchCursor.
     */
    public void ResetAll_Thread(final String aSelection) {
        // Reset so that a new run does not start from the -1 left by the previous one.
        mProgressZaehler = 0;
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setTitle("Updating database");
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase aDB = DB.open();
                if (aDB == null)
                    return;

                Cursor aCursor = SearchCursor(aDB, aSelection);

                if (aCursor != null && aCursor.moveToFirst()) {
                    mProgressDialog.setMax(aCursor.getCount());
                    // The regex, replacement and column are read once before the loop, so every
                    // row uses the same values.
                    String aTab_Eingabe = mReplaceRegex;
                    int aErsetzt = 0;
                    String aTab_Replace = Replace_EditBox.getText().toString();
                    String aColumn = DB_Column;

                    while (!aCursor.isAfterLast()) {
                        // Eintrag aus Datenbank
                        String aTextWordDB = DB_Tool.getString(aCursor, aColumn, "");
                        // -1 is the fallback if the row id cannot be read.
                        int _ID = DB_Tool.getInt(aCursor, DB.ROW_ID, -1);

                        if (Updaten(_ID, aColumn, aTextWordDB, aTab_Eingabe, aTab_Replace, mWholeEntry_CheckBox.isChecked()))
                            aErsetzt++;

                        aCursor.moveToNext();
                        // Advances for every row processed, whether or not the row changed; the
                        // dialog maximum was set to the row count.
                        mProgressZaehler++;
                        mProgressHandler.sendEmptyMessage(0);
                    }

                    // Set before the final message so that the handler treats it as the end and
                    // shows the changed-row count from arg1.
                    mProgressZaehler = -1;
                    mProgressHandler.sendMessage(Tools.GetMsg(aErsetzt));

                    if (aCursor != null && !aCursor.isClosed() && aDB != null && aDB.isOpen())
                        aDB.close();
                    DB_Tool.CloseCursor(aCursor);

                    return;
                }

                // With no rows or a failed query, whatever was opened is closed and the end
                // message is still sent, so the dialog is dismissed.
                DB_Tool.CloseCursor(aCursor);
                DB_Tool.CloseDatabase(aDB);
                mProgressZaehler = -1;
                mProgressHandler.sendMessage(Tools.GetMsg(0, 0));
            }
        });
        thread.start();

    }

}
