/*
 * Screen for exporting logbook flights: the user picks a date range, which columns to include,
 * mail destinations and extra options, and the activity builds the SQL query that it hands to
 * LogBook_Export.Export_database. The two radio groups set the intervallType and datatyp fields.
 * Such_String_erstellen and Such_Columns_erstellen read those fields to build the where clause and
 * the column list. The date buttons keep the chosen epoch millis in their view tag, which is
 * shared state for the filter, the date picker and the saved preferences. After each filter change
 * the matching row count is recalculated and shown. When the activity is started with
 * ACTION_EXPORT_FROM_LIST, a where condition passed in the intent replaces the date filter.
 */
package europe.de.ftdevelop.aviation.logbook.Export;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.aviation.logbook.Tool.Tool;
import europe.de.ftdevelop.aviation.logbook.database.DB;
import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.MDatePicker;
import europe.de.ftdevelop.toolbox.Tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LogBook_Export_Activity extends Activity {

    /**
     * Intent action string; only ACTION_EXPORT_FROM_LIST is checked in this class, in onCreate.
     */
    public static String ACTION_EXPORT = "europe.de.ftdevelop.aviation.logbook.Export.ACTION_EXPORT";
    public static String ACTION_EXPORT_FROM_LIST = "europe.de.ftdevelop.aviation.logbook.Export.ACTION_EXPORT_FROM_LIST";
    /**
     * Column selection set by Data_Checked_Listener; All selects every column with "*".
     */
    private DataTyp datatyp = DataTyp.All;
    /**
     * Date filter mode set by Time_Intervall_Change_Listener; read by Such_String_erstellen.
     */
    IntervallTyp intervallType = IntervallTyp.All;
    private LinearLayout mMainLayout = null;
    private LinearLayout Date_Layout = null;
    private LinearLayout NoDate_Layout = null;
    private RadioGroup Time_Intervall_RadioGroup = null;
    private RadioGroup Data_RadioGroup = null;
    private Button Start_Button = null;
    private Button EndButton_Button = null;
    private Button Export_Button = null;
    private CheckBox DefaultMail_CheckBox = null;
    private CheckBox Mail_CheckBox = null;
    private CheckBox TimeOfDayExport_CheckBox = null;
    private CheckBox mExportToDatabase_CheckBox = null;
    private EditText Mail_EditText = null;
    private TextView Anzahl_Label = null;
    /**
     * Where condition from the intent's "SQL" extra, without the "where" keyword; while it stays
     * empty the date filter is used instead.
     */
    private String mWhereBedSQL = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme has to be applied before setContentView, or the inflated views would not pick
        // it up.
        if (Setting.Options.ShowTheme())
            setTheme(Setting.Options.GetTheme());
        setContentView(R.layout.logbook_export_activity);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mMainLayout = (LinearLayout) findViewById(R.id.LogBook_Export_Main_Layout);
        mMainLayout.setBackgroundColor(Setting.Options.BackgroundColor);

        // Only on releases newer than UPSIDE_DOWN_CAKE: the window draws edge to edge, and the
        // root is padded by the system bar insets so content does not sit under the status or
        // navigation bars.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            RelativeLayout rootView = findViewById(R.id.LogBook_Export_root);
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

            ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> {
                Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
                return insets;
            });
        }
        LogBook_Export.Main_Export_Directory = getExternalFilesDir("Export").toString() + "/";

        Date_Layout = (LinearLayout) findViewById(R.id.LogBook_Export_Date_Layout);
        NoDate_Layout = (LinearLayout) findViewById(R.id.LogBook_Export_NoDate_Layout);
        // The layout for the no-date case stays hidden unless the activity was started from a
        // list.
        NoDate_Layout.setVisibility(View.GONE);

        Time_Intervall_RadioGroup = (RadioGroup) findViewById(R.id.LogBook_Export_TimeIntervall_RadioGroup);
        Time_Intervall_RadioGroup.setOnCheckedChangeListener(Time_Intervall_Change_Listener);

        Data_RadioGroup = (RadioGroup) findViewById(R.id.LogBook_Export_Data_RadioGroup);
        Data_RadioGroup.setOnCheckedChangeListener(Data_Checked_Listener);

        Start_Button = (Button) findViewById(R.id.LogBook_Export_BeginDate_Button);
        // Both date buttons start disabled; Time_Intervall_Change_Listener enables them for the
        // Intervall and Since modes.
        Start_Button.setEnabled(false);
        Start_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Datumeingabe(Start_Button);
            }
        });

        EndButton_Button = (Button) findViewById(R.id.LogBook_Export_EndDate_Button);
        EndButton_Button.setEnabled(false);
        EndButton_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Datumeingabe(EndButton_Button);
            }
        });

        Export_Button = (Button) findViewById(R.id.LogBook_Export_ExportStart_Button);
        Export_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Export_starten();
            }
        });

        Anzahl_Label = (TextView) findViewById(R.id.LogBook_Export_Anzahl_Label);

        TimeOfDayExport_CheckBox = (CheckBox) findViewById(R.id.LogBook_Export_TimeExport_CheckBox);
        TimeOfDayExport_CheckBox.setOnCheckedChangeListener(TimeofDayExprt_Change);

        mExportToDatabase_CheckBox = (CheckBox) findViewById(R.id.LogBook_Export_Database_CheckBox);
        DefaultMail_CheckBox = (CheckBox) findViewById(R.id.LogBook_Export_Dest_DefMail_CheckBox);
        DefaultMail_CheckBox.setOnCheckedChangeListener(DefaultMailCheckBox_OnChanged);
        Mail_CheckBox = (CheckBox) findViewById(R.id.LogBook_Export_Dest_Mail_CheckBox);
        Mail_CheckBox.setOnCheckedChangeListener(MailCheckbox_OnChanged);
        Mail_EditText = (EditText) findViewById(R.id.LogBook_Export_Mail_EditText);
        // Hidden until Mail_CheckBox is checked; restoring a checked box in Load_Preference fires
        // MailCheckbox_OnChanged, which shows the field again.
        Mail_EditText.setVisibility(View.GONE);


        // Must run after every view is found and every listener is attached, because restoring the
        // radio selections fires the listeners, which enable buttons and update Anzahl_Label.
        Load_Preference();
        // List export: the interval choice is hidden and the row count uses the condition passed
        // in the intent.
        if (getIntent().getAction() != null && getIntent().getAction().equals(ACTION_EXPORT_FROM_LIST)) {
            Time_Intervall_RadioGroup.setVisibility(View.INVISIBLE);
            mWhereBedSQL = getIntent().getStringExtra("SQL");
            Anzahl_Daten_pruefen(mWhereBedSQL);
            NoDate_Layout.setVisibility(View.VISIBLE);
            Date_Layout.setVisibility(View.GONE);
        } else {
            // Recounts now that the tags have been restored; the count made while Load_Preference
            // checked the radio group ran before the tags were set, so Start and End were 0.
            Anzahl_Daten_pruefen(Such_String_erstellen(false));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Saving on every stop keeps the last selections for the next time the activity opens.
        Save_Preference();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = this.getResources().getConfiguration().orientation;
    }

    /**
     * starts the Export
     */
    private void Export_starten() {
        // The prefilled " where " is used only in the intent branch; the other branch replaces the
        // whole string.
        String Such_String = " where ";
        // use the filter passed in the intent when one was given
        if (Tools.isLengthOrNulll(mWhereBedSQL)) {
            // In All mode this returns an empty string even with the where flag set, so the query
            // has no filter.
            Such_String = Such_String_erstellen(true);
        } else {
            Such_String += "(" + mWhereBedSQL + ")";
        }
        // Example in Since mode with a start tag of 1000: "select * from <table> where (DATE_DEP
        // >= 1000) order by DATE_DEP,OFFBLOCK", using the DB constants for the names.
        String SQL = "select " + Such_Columns_erstellen(datatyp) + " from " + DB.Tablename + Such_String + " order by " + DB.DATE_DEP + "," + DB.OFFBLOCK;
        String Mail_Addy = Email_Adresse_erstellen(DefaultMail_CheckBox.isChecked(), Mail_CheckBox.isChecked());
        Log.e("Export SQL", SQL);
        // The activity is passed as both of the first two arguments; the database-export flag can
        // only be true while datatyp is All, because Data_Checked_Listener clears it otherwise.
        new LogBook_Export().Export_database(this, LogBook_Export_Activity.this, SQL, Mail_Addy, mExportToDatabase_CheckBox.isChecked());
    }

    /**
     * create the email adress or empty text when no adress should used
     */
    private String Email_Adresse_erstellen(boolean Default_Mail, boolean Manual_Mail) {
        // An empty string means no mail address; when both boxes are checked, the default address
        // and the typed text are joined with a comma.
        String Adresse = "";
        if (Default_Mail) {
            Adresse = Adresse + Setting.Options.Default_Export_Mail;
        }
        if (Manual_Mail) {
            Adresse = Adresse + "," + Mail_EditText.getText().toString();
        }
        return Adresse;
    }

    /**
     * erstellt den String, mit dem nach Daten gesucht werden kann
     */
    private String Such_String_erstellen(boolean with_Where) {
        // All mode returns an empty string before the tags are read, so callers never get a bare "
        // where ".
        if (intervallType == IntervallTyp.All) {
            return "";
        }
        // The tags hold epoch millis; a missing or non-Long tag makes the cast fail, and that
        // failure is swallowed, so the bound stays 0.
        long Start = 0;
        long End = 0;
        try {
            Start = (Long) Start_Button.getTag();
        } catch (Exception e) {
            // NOTHING
        }
        try {
            End = (Long) EndButton_Button.getTag();
        } catch (Exception e) {
            // NOTHING
        }
        String Such_String = "";
        if (intervallType == IntervallTyp.All) {
            // NOTHING
        }
        if (intervallType == IntervallTyp.Intervall) {
            // Both bounds are inclusive and compared as raw millis; for example, Start 100 and End
            // 200 give "(DATE_DEP >= 100) AND (DATE_DEP <= 200)".
            Such_String = "(" + DB.DATE_DEP + " >= " + Start + ") AND (" + DB.DATE_DEP + " <= " + End + ")";
        }
        if (intervallType == IntervallTyp.Since) {
            // Since mode uses only the lower bound, so the end tag is ignored.
            Such_String = "(" + DB.DATE_DEP + " >= " + Start + ")";
        }
        if (with_Where) {
            Such_String = " where " + Such_String;
        }
        return Such_String;
    }

    /**
     * Visible and Custom both produce the same list: every Position_Map entry whose position is
     * zero or more, joined by commas.
     */
    private String Such_Columns_erstellen(DataTyp datatyp) {
        if (datatyp == DataTyp.All) {
            return " * ";
        }
        String Such_Such = "";
        try {
            for (int i = 0; i < Setting.InputPosition.Position_Map.size(); i++) {
                if (Setting.InputPosition.Position_Map.get(i).getPosition() >= 0) {
                    Such_Such = Such_Such + Setting.InputPosition.Position_Map.get(i).Column_Name + ",";
                }
            }
        } catch (Exception e) {
            // On failure a dialog is shown and any columns already collected are still returned.
            Tools.FailureDialog(LogBook_Export_Activity.this, e, "LogBook", "$Export Activity\n\nSuch_Columns\n\n for");
        }
        try {
            // Removes the trailing comma; for example, "A,B," becomes "A,B". When no column was
            // collected, substring(0, -1) throws, the exception is caught, and an empty string is
            // returned.
            Such_Such = Such_Such.substring(0, Such_Such.length() - 1);
        } catch (Exception e) {

        }
        return Such_Such;
    }

    /**
     * Opens the picker for the button it is given. A tag of 0 or less (Load_Preference defaults it
     * to -1) means no date has been picked yet, so the picker starts at the current time.
     */
    private void Datumeingabe(final Button button) {
        Calendar calendar = Calendar.getInstance();
        long Zeit = (Long) button.getTag();
        if (Zeit > 0) {
            calendar.setTimeInMillis(Zeit);
        } else {
            calendar.setTimeInMillis(Calendar.getInstance().getTimeInMillis());
        }
        new MDatePicker(LogBook_Export_Activity.this, calendar, false, true, new MDatePicker.OnMDatePickerListener() {
            @Override
            public void MDatePickerEingabe(Calendar Date_Time_Calendar, Date datum, long portableTime, int Flag, int Status, int Type) {
                // The tag gets the picked millis for filtering and saving, and the label gets the
                // date formatted for display.
                button.setTag(Date_Time_Calendar.getTimeInMillis());
                button.setText(getDateString(datum));
                // The copy to the end date has to happen before the recount, so that an Intervall
                // count uses the updated end bound.
                Auf_Intervall_pruefen(button);
                Anzahl_Daten_pruefen(Such_String_erstellen(false));
            }
        });

    }

    /**
     * In Intervall mode, picking a start date sets the end date to the same text and millis,
     * leaving a range of that single instant until an end date is picked.
     */
    private void Auf_Intervall_pruefen(Button Button_) {
        if (Button_ == Start_Button) {
            if (intervallType == IntervallTyp.Intervall) {
                EndButton_Button.setText(Button_.getText().toString());
                EndButton_Button.setTag((Long) Button_.getTag());
            }
        }
    }

    /**
     * Formats with the pattern chosen in settings: European gives day.month.two-digit-year,
     * American gives month.day.year with dots, and Minus gives the same order with dashes.
     */
    private String getDateString(Date Wann) {
        // Definiere das Datumsformat
        String pattern = "";
        if (Setting.Options.Datum_anzeige == Tool.DATE_TYP.European) {
            pattern = "dd.MM.yy";
        }
        if (Setting.Options.Datum_anzeige == Tool.DATE_TYP.American) {
            pattern = "MM.dd.yy";
        }
        if (Setting.Options.Datum_anzeige == Tool.DATE_TYP.Minus) {
            pattern = "MM-dd-yy";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Tool.GetLocale());

        String InputDate = sdf.format(Wann);
        return InputDate;
    }

    /**
     * Opens the database, selects DATE_DEP for the rows that match DB_String (all rows when it is
     * empty), counts them and closes the database again on each call. The label shows its own tag
     * text followed by the count.
     */
    private void Anzahl_Daten_pruefen(String DB_String) {
        int Anzahl = 0;
        SQLiteDatabase LogBookDatabase = DB.open();
        if (DB_Tool.DatabaseIsOpen(LogBookDatabase)) {
            String SQL = "Select " + DB.DATE_DEP + " from " + DB.Tablename;
            // DB_String must not contain the "where" keyword, because it is added here.
            if (Tools.isNotLengthOrNulll(DB_String)) {
                SQL = SQL + " where " + DB_String;
            }
            Cursor Zahl_cursor = LogBookDatabase.rawQuery(SQL, null);
            // An empty or missing cursor leaves the count at 0.
            if (!DB_Tool.CursorIsNullOrEmpty(Zahl_cursor)) {
                Anzahl = Zahl_cursor.getCount();
            }
            DB_Tool.CloseCursor(Zahl_cursor);
        }
        DB_Tool.CloseDatabase(LogBookDatabase);
        Anzahl_Label.setText((String) Anzahl_Label.getTag() + " " + Tools.Zahl_kuerzen(Anzahl, 0));
    }

    /**
     * saves every checkbox-State to preferences, so it can be loaded again later
     */
    private void Save_Preference() {
        // The private preferences file is named by Dateiname_Preference; that field is initialised
        // when the object is constructed, so it is already set when onCreate runs.
        SharedPreferences settings = getSharedPreferences(Dateiname_Preference, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Stores the resource ids of the checked radio buttons; Load_Preference hands them
        // straight back to check().
        editor.putInt("Intervall", Time_Intervall_RadioGroup.getCheckedRadioButtonId());
        editor.putInt("Data", Data_RadioGroup.getCheckedRadioButtonId());
        editor.putString("Start_Text", Start_Button.getText().toString());
        // The tags must hold Long values here; Load_Preference always sets them, with -1 when no
        // date has been stored.
        editor.putLong("Start_Tag", (Long) Start_Button.getTag());
        editor.putString("End_Text", EndButton_Button.getText().toString());
        editor.putLong("End_Tag", (Long) EndButton_Button.getTag());
        editor.putBoolean("DefaultMail", DefaultMail_CheckBox.isChecked());
        editor.putBoolean("MailAdressCheckbox", Mail_CheckBox.isChecked());
        editor.putString("MailAdressEdit", Mail_EditText.getText().toString());
        editor.putBoolean("TimeOfDayExport", TimeOfDayExport_CheckBox.isChecked());
        editor.putBoolean("ExportToDatabase", mExportToDatabase_CheckBox.isChecked());
        // commit writes synchronously before onStop returns.
        editor.commit();
    }

    /**
     * restore the export settings from preferences
     */
    private void Load_Preference() {
        SharedPreferences settings = getSharedPreferences(Dateiname_Preference, MODE_PRIVATE);
        try {
            // When nothing is stored, the default is the group's current selection; a value of -1
            // (nothing checked) falls back to check(0). Each check fires the group's listener.
            int intervall = settings.getInt("Intervall", Time_Intervall_RadioGroup.getCheckedRadioButtonId());
            if (intervall > -1)
                Time_Intervall_RadioGroup.check(intervall);
            else
                Time_Intervall_RadioGroup.check(0);
            int data = settings.getInt("Data", Data_RadioGroup.getCheckedRadioButtonId());
            if (data > -1)
                Data_RadioGroup.check(data);
            else
                Data_RadioGroup.check(0);
        } catch (Exception e) {
            // nothing
        }
        // The defaults "Begin" and "End" with a tag of -1 mean that no date has been chosen.
        Start_Button.setText(settings.getString("Start_Text", "Begin"));
        Start_Button.setTag(settings.getLong("Start_Tag", -1L));
        EndButton_Button.setText(settings.getString("End_Text", "End"));
        EndButton_Button.setTag(settings.getLong("End_Tag", -1L));
        // Restoring true fires DefaultMailCheckBox_OnChanged, which unchecks the box again if the
        // settings now hold no default address.
        DefaultMail_CheckBox.setChecked(settings.getBoolean("DefaultMail", false));
        Mail_CheckBox.setChecked(settings.getBoolean("MailAdressCheckbox", false));
        Mail_EditText.setText(settings.getString("MailAdressEdit", ""));
        // Restoring fires TimeofDayExprt_Change, which copies the value into LogBook_Export's
        // static flag.
        TimeOfDayExport_CheckBox.setChecked(settings.getBoolean("TimeOfDayExport", false));
        mExportToDatabase_CheckBox.setChecked(settings.getBoolean("ExportToDatabase", false));
    }

    /**
     * Action after Select one or nor Date
     */
    private RadioGroup.OnCheckedChangeListener Time_Intervall_Change_Listener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup RadioGroup, int checkedId) {
            // Intervall enables both date buttons, All disables both, and Since enables only the
            // start button.
            if (checkedId == R.id.LogBook_Export_Intervall_Time_RadioButton) {
                if (RadioGroup.getCheckedRadioButtonId() == R.id.LogBook_Export_Intervall_Time_RadioButton) {
                    Start_Button.setEnabled(true);
                    EndButton_Button.setEnabled(true);
                    intervallType = IntervallTyp.Intervall;
                }
            }
            if (checkedId == R.id.LogBook_Export_AllTime_RadioButton) {
                if (RadioGroup.getCheckedRadioButtonId() == R.id.LogBook_Export_AllTime_RadioButton) {
                    Start_Button.setEnabled(false);
                    EndButton_Button.setEnabled(false);
                    intervallType = IntervallTyp.All;
                }
            }
            if (checkedId == R.id.LogBook_Export_Since_Time_RadioButton) {
                if (RadioGroup.getCheckedRadioButtonId() == R.id.LogBook_Export_Since_Time_RadioButton) {
                    Start_Button.setEnabled(true);
                    EndButton_Button.setEnabled(false);
                    intervallType = IntervallTyp.Since;
                }
            }
            // The count is refreshed after every change, including ids that match none of the
            // branches.
            Anzahl_Daten_pruefen(Such_String_erstellen(false));
        }
    };

    /**
     * Only sets datatyp and the database-export option; it does not recount, because the column
     * choice does not change which rows match.
     */
    private RadioGroup.OnCheckedChangeListener Data_Checked_Listener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup RadioGroup, int checkedId) {
            if (checkedId == R.id.LogBook_Export_Data_All_RadioButton) {
                if (RadioGroup.getCheckedRadioButtonId() == R.id.LogBook_Export_Data_All_RadioButton) {
                    datatyp = DataTyp.All;
                    mExportToDatabase_CheckBox.setEnabled(true); // Export only for complete list possible
                }
            }
            if (checkedId == R.id.LogBook_Export_Data_OnlyVisible_RadioButton) {
                if (RadioGroup.getCheckedRadioButtonId() == R.id.LogBook_Export_Data_OnlyVisible_RadioButton) {
                    datatyp = DataTyp.Visible;
                    mExportToDatabase_CheckBox.setEnabled(false); // Export only for complete list possible
                    mExportToDatabase_CheckBox.setChecked(false);
                }
            }
            if (checkedId == R.id.LogBook_Export_Data_Custom_RadioButton) {
                if (RadioGroup.getCheckedRadioButtonId() == R.id.LogBook_Export_Data_Custom_RadioButton) {
                    datatyp = DataTyp.Custom;
                    mExportToDatabase_CheckBox.setEnabled(false); // Export only for complete list possible
                    mExportToDatabase_CheckBox.setChecked(false);
                }
            }
        }
    };

    /**
     * Name of the SharedPreferences file used by Save_Preference and Load_Preference.
     */
    private String Dateiname_Preference = "Export_Activity_Pref";

    private CompoundButton.OnCheckedChangeListener DefaultMailCheckBox_OnChanged = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                // With no default address stored, a toast is shown and the box is unchecked; that
                // uncheck re-enters this listener with false, which does nothing.
                if (Setting.Options.Default_Export_Mail.length() == 0) {
                    Toast.makeText(LogBook_Export_Activity.this, "There is no default adress stored at the setting menu!", Toast.LENGTH_SHORT).show();
                    DefaultMail_CheckBox.setChecked(false);
                }
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener MailCheckbox_OnChanged = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The address field is shown only while manual mail is checked;
            // Email_Adresse_erstellen reads it only in that case.
            if (isChecked) {
                Mail_EditText.setVisibility(View.VISIBLE);
            } else {
                Mail_EditText.setVisibility(View.GONE);
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener TimeofDayExprt_Change = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The choice is stored in a static field of LogBook_Export instead of being passed to
            // Export_database.
            LogBook_Export.mTimeOfDayExport = isChecked;
        }
    };

    /**
     * Visible and Custom lead to the same column list in Such_Columns_erstellen; only All turns on
     * the database export.
     */
    enum DataTyp {
        All, Visible, Custom
    }

    /**
     * All adds no filter, Intervall filters on both the start and end tags, and Since filters on
     * the start tag only.
     */
    enum IntervallTyp {
        All, Intervall, Since
    }
}
