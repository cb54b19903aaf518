/*
 * Lets the user set automatic backup options and stores them in the SharedPreferences file
 * "AutoBackup"; static helpers read the same keys to decide, at app start or end, whether a backup
 * is due. onCreate wires the widgets, loads the saved values into them, shows the next-backup info
 * and starts a GDrive sign-in through GDriveClass. Widget listeners save the settings only after a
 * spinner has been touched, while onStop always saves. AutoBackupdurchfuehren compares the stored
 * date or counts down the stored start counter, reschedules, may launch the backup activity, and
 * returns the stored GDrive flag when a backup was due.
 */
package europe.de.ftdevelop.aviation.logbook.Export;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.toolbox.Tools;

import java.util.Calendar;

public class LogBook_Backup_Auto extends Activity
{
    /**
     * When the activity is launched with this action, onCreate requests sign-in with
     * REQUEST_CODE_SIGN_IN_FOR_BACKUP_AUTO instead of the plain sign-in code.
     */
    public static String ACTION_GDRIVE_UPLOAD = "europe.de.ftdevelop.aviation.logbook.Export.ACTION_GDRIVE_UPLOAD";

    /**
     * Name of the preferences file shared by the activity and the static helpers; every key read
     * or written here ("OnOff", "TimeTyp", "BackupDate", "BackupStart", ...) lives in it.
     */
    private static String DateinamePef = "AutoBackup";
    /**
     * mStartTyp and mTimeTyp follow the current spinner choice; the mAlt fields hold the values
     * loaded from preferences so Save_AutoBackup_Preference can tell whether the user changed them
     * and a new schedule is needed.
     */
    private StartTyp mStartTyp = StartTyp.Start;
    private StartTyp mAltStartTyp = StartTyp.Start;
    private TimeTyp mTimeTyp = TimeTyp.Days;
    private TimeTyp mAltTimeTyp = TimeTyp.Days;
    private RelativeLayout mMainLayout = null;
    private LinearLayout mInfolayout = null;
    private Spinner mStartTypSpinner = null;
    private Spinner mTimeTypSpinner = null;
    private CheckBox mOnOffCheckbox = null;
    private CheckBox mGDriveCheckBox = null;
    private CheckBox mOverwriteCheckbox = null;
    private CheckBox mSendMailCheckBox = null;
    private CheckBox mAutoBackupUploadCheckBox = null;
    private Switch mGDriveSwitch = null;
    private Button mGDriveResetButton = null;
    private Button mGDriveUploadButton = null;
    private EditText mNumberEdit = null;
    private EditText mMailEditText = null;
    private TextView mBackUpAtTextView = null;
    private TextView mBackUpEveryTextView = null;
    private TextView mInfoDateTextView = null;
    /**
     * Loaded from preferences, 0 when nothing was ever scheduled; Save_AutoBackup_Preference
     * treats 0 as "no schedule yet" and creates one.
     */
    private long mBackupDate = 0;
    private long mBackupStart = 0;
    /**
     * Stays true until the user touches a spinner; while true, the text and spinner listeners skip
     * saving, so the selections Load_Preference makes do not write preferences back.
     */
    private boolean mStartValue = true;
    /**
     * Interval text as loaded, normalized through Tools.ParseInt, compared with the edit field to
     * detect a changed interval.
     */
    private String mAltNumber = "";
    private GDriveClass mGDriveClass = null;

    /**
     * Days compares today with a stored date; Starts counts down a stored counter once per
     * matching app start or end.
     */
    public enum TimeTyp
    {
        Starts,
        Days
    }
    /**
     * Chooses whether the check runs at app start or app end; AutoBackupdurchfuehren only
     * continues when the caller's inStart equals the stored value.
     */
    public enum StartTyp
    {
        Start,
        End
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The theme has to be set before setContentView inflates the layout, or it would not apply
        // to these views.
        if(Setting.Options.ShowTheme())
            setTheme(Setting.Options.GetTheme());
        LogBook_Backup_Auto.this.setTitle("Auto Backup");
        setContentView(R.layout.logbook_backup_auto);

        mGDriveClass = new GDriveClass(LogBook_Backup_Auto.this, LogBook_Backup_Auto.this);

        mStartValue = true;
        mMainLayout = (RelativeLayout) findViewById(R.id.LogBook_BackUpAuto_MainLayout);
        mMainLayout.setBackgroundColor(Setting.Options.BackgroundColor);
        // Above API 34 the window is drawn edge to edge and the main layout is padded by the
        // system bar insets so content stays clear of the bars.
        if (Build.VERSION.SDK_INT > 34) {
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
            ViewCompat.setOnApplyWindowInsetsListener(mMainLayout, (v, insets) -> {
                Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
                return insets;
            });
        }
        mInfolayout = (LinearLayout)findViewById(R.id.LogBook_BackupAuto_InfoDate_Layout);
        mInfolayout.setVisibility(View.VISIBLE);
        mOnOffCheckbox = (CheckBox)findViewById(R.id.LogBook_BackupAuto_OnOff_CheckBox);
        mOnOffCheckbox.setTextColor(Setting.Options.TextColor);
        // Turning auto backup off also unchecks GDrive, whose own listener then hides the GDrive
        // controls.
        mOnOffCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                //GDrive_Checkbox aus, wenn AutoBackup aus ist; Mail Text nur bei AutoBackup an
                if(isChecked == false)
                    mGDriveCheckBox.setChecked(false);
                // The mail field is shown only when both auto backup and mail sending are checked.
                if (isChecked && mSendMailCheckBox.isChecked())
                    mMailEditText.setVisibility(View.VISIBLE);
                else
                    mMailEditText.setVisibility(View.GONE);
            }
        });
        mGDriveCheckBox = (CheckBox)findViewById(R.id.logBook_BackupAuto_GDrive_CheckBox);
        mGDriveCheckBox.setTextColor(Setting.Options.TextColor);
        mGDriveCheckBox.setOnCheckedChangeListener((compoundButton, b) -> LayoutFuerGDriveAnpassen());
        mGDriveSwitch = (Switch)findViewById(R.id.logBook_BackupAuto_GDrive_Switch);
        mGDriveSwitch.setTextColor(Setting.Options.TextColor);
        mGDriveSwitch.setOnCheckedChangeListener((compoundButton, b) -> LayoutFuerGDriveOnlyAnpassen());
        mGDriveResetButton = (Button)findViewById(R.id.LogBook_BackupAuto_GDriveReset_Button);
        mGDriveResetButton.setOnClickListener(v -> mGDriveClass.GDriveResetDialog());
        mGDriveUploadButton = (Button)findViewById(R.id.LogBook_BackupAuto_GDriveUpload_Button);
        // Sign-in for a manual upload; the result comes back through onActivityResult with
        // REQUEST_CODE_SIGN_IN_FOR_BACKUP.
        mGDriveUploadButton.setOnClickListener(v -> mGDriveClass.GDrive_SignIn(GDriveClass.REQUEST_CODE_SIGN_IN_FOR_BACKUP));
        mOverwriteCheckbox = (CheckBox)findViewById(R.id.LogBook_BackupAuto_Overwrite_CheckBox);
        mOverwriteCheckbox.setTextColor(Setting.Options.TextColor);
        mAutoBackupUploadCheckBox = (CheckBox)findViewById(R.id.LogBook_BackupAuto_AutoBackupUpload_CheckBox);
        mAutoBackupUploadCheckBox.setTextColor(Setting.Options.TextColor);
        mSendMailCheckBox = (CheckBox)findViewById(R.id.LogBook_BackupAuto_SendMail_CheckBox);
        mSendMailCheckBox.setTextColor(Setting.Options.TextColor);
        mSendMailCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if(isChecked)
                    mMailEditText.setVisibility(View.VISIBLE);
                else
                    mMailEditText.setVisibility(View.GONE);
            }
        });
        mMailEditText = (EditText)findViewById(R.id.LogBook_BackupAuto_SendMail_EditText);
        mMailEditText.setHint(Setting.Options.Default_Export_Mail);
        mNumberEdit = (EditText)findViewById(R.id.LogBook_BackupAuto_Time_EditText);
        mNumberEdit.addTextChangedListener(MeinTextWatcher);
        //Spinner: erst nach Berührung durch den Nutzer werden Änderungen gespeichert
        mStartTypSpinner = (Spinner) findViewById(R.id.LogBook_BackupAuto_StartTyp_Spinner);
        mStartTypSpinner.setOnItemSelectedListener(StartListener);
        // Any touch marks the choice as user-made, enabling saves in the listeners; returning
        // false lets the spinner handle the touch as usual.
        mStartTypSpinner.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                mStartValue = false;
                return false;
            }
        });
        // The order of this array defines the positions TypListener maps: 0 is Days and 1 is
        // Starts; "TimeTypInt" stores that position.
        String[] items = new String[] { "Days", "Starts"};
        mTimeTypSpinner = (Spinner) findViewById(R.id.LogBook_BackupAuto_TimeTyp_Spinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        mTimeTypSpinner.setAdapter(adapter);
        mTimeTypSpinner.setOnItemSelectedListener(TypListener);
        mTimeTypSpinner.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                mStartValue = false;
                return false;
            }
        });
        mBackUpAtTextView = (TextView)findViewById(R.id.LogBook_BackupAuto_BackUpAt_TextView);
        mBackUpAtTextView.setTextColor(Setting.Options.TextColor);
        mBackUpEveryTextView = (TextView)findViewById(R.id.LogBook_BackupAuto_BackUpEvery_TextView);
        mBackUpEveryTextView.setTextColor(Setting.Options.TextColor);
        mInfoDateTextView = (TextView)findViewById(R.id.LogBook_BackupAuto_UpdateInfo_TextView);
        mInfoDateTextView.setTextColor(Setting.Options.TextColor);

        // Sets the start spinner adapter before Load_Preference restores its selection;
        // SetUpdateInfoText then reads the saved preferences, not the widgets.
        LayoutFuerGDriveOnlyAnpassen();
        Load_Preference();
        SetUpdateInfoText();

        Intent myIntent = getIntent();
        // REQUEST_CODE_SIGN_IN_FOR_BACKUP_AUTO marks a launch for a GDrive upload and REQUEST_CODE_ONLY_SIGN_IN
        // a normal opening. These codes and REQUEST_CODE_SIGN_IN_FOR_BACKUP must stay in step with the cases in onActivityResult.
        if(myIntent != null  && myIntent.getAction() != null &&
                myIntent.getAction().equals(LogBook_Backup_Auto.ACTION_GDRIVE_UPLOAD))
            mGDriveClass.GDrive_SignIn(GDriveClass.REQUEST_CODE_SIGN_IN_FOR_BACKUP_AUTO);
        else
            mGDriveClass.GDrive_SignIn(GDriveClass.REQUEST_CODE_ONLY_SIGN_IN);

        //gleich die Feldern verstecken
        if(!mSendMailCheckBox.isChecked())
            mMailEditText.setVisibility(View.GONE);
    }

    /**
     * Only successful results are passed to GDriveClass; cancelled or failed sign-ins are ignored
     * here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                case GDriveClass.REQUEST_CODE_SIGN_IN_FOR_BACKUP:
                case GDriveClass.REQUEST_CODE_SIGN_IN_FOR_BACKUP_AUTO:
                case GDriveClass.REQUEST_CODE_ONLY_SIGN_IN:
                    mGDriveClass.handleSignInResult(data, requestCode);
                    break;
            }
        }
    }

    /**
     * Saves regardless of mStartValue, so changes made without touching a spinner are still
     * written when the activity stops.
     */
    @Override
    public void onStop()
    {
        super.onStop();
        Save_AutoBackup_Preference();
    }

    //TextWatcher: saves the settings and updates the info text
    private TextWatcher MeinTextWatcher = new TextWatcher()
    {
        // Before any spinner touch, edits are not saved here; they are written later by onStop.
        public void afterTextChanged(Editable s)
        {
            if(mStartValue == false)
                Save_AutoBackup_Preference();
            // The callback already runs on the UI thread, where runOnUiThread executes the
            // Runnable at once; the text shows stored values, so it only reflects the edit once it
            // has been saved.
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    SetUpdateInfoText();
                }
            });

        }

        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after){}

        public void onTextChanged(CharSequence s, int start,
                                  int before, int count){}
    };

    //Spinner for Start or End
    private AdapterView.OnItemSelectedListener StartListener = new AdapterView.OnItemSelectedListener()
    {
        // Position 0 is Start and 1 is End; in GDrive-only mode the adapter holds just "Start", so
        // only position 0 can occur.
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,long id)
        {
            if(position == 0)
                mStartTyp = StartTyp.Start;
            if(position == 1)
                mStartTyp = StartTyp.End;
            if(mStartValue == false)
                Save_AutoBackup_Preference();
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    SetUpdateInfoText();
                }
            });
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent)
        {
        }
    };

    //Spinner for Starts or Days
    private AdapterView.OnItemSelectedListener TypListener = new AdapterView.OnItemSelectedListener()
    {
        // Position 0 is Days and 1 is Starts, matching the item order set in onCreate.
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,long id)
        {
            if(position == 0)
                mTimeTyp = TimeTyp.Days;
            if(position == 1)
                mTimeTyp = TimeTyp.Starts;
            if(mStartValue == false)
                Save_AutoBackup_Preference();
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    SetUpdateInfoText();
                }
            });
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent)
        {
        }
    };

    //----------------------------------------------------------------------------------------------
    //Spinner neu anpassen
    private void StartTypSpinnerSetzen(String[] Auswahl)
    {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, Auswahl);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        mStartTypSpinner.setAdapter(adapter);
    }
    //Wenn gDrive angehackt ist, dann AutoBackup "an lassen" Es muss ein AutoBackup anliegen, deshalb
    private void LayoutFuerGDriveAnpassen()
    {
        if(!mGDriveCheckBox.isChecked())
        {
            // Clearing the switch fires its listener, which shows the mail, upload and overwrite
            // options again and offers Start and End.
            mGDriveSwitch.setChecked(false);
            mGDriveSwitch.setVisibility(View.GONE);
            mGDriveResetButton.setVisibility(View.GONE);
            mGDriveUploadButton.setVisibility(View.GONE);
            mAutoBackupUploadCheckBox.setChecked(false);
        }
        else
        {
            mOnOffCheckbox.setChecked(true);
            mGDriveSwitch.setVisibility(View.VISIBLE);
            mGDriveResetButton.setVisibility(View.VISIBLE);
            mGDriveUploadButton.setVisibility(View.VISIBLE);
        }
    }
    //Nur GDrive: UI entsprechend anpassen
    private void LayoutFuerGDriveOnlyAnpassen()
    {
        if(mGDriveSwitch.isChecked())
        {
            mSendMailCheckBox.setChecked(false);
            mSendMailCheckBox.setVisibility(View.GONE);
            mAutoBackupUploadCheckBox.setChecked(false);
            mAutoBackupUploadCheckBox.setVisibility(View.GONE);
            mOverwriteCheckbox.setChecked(false);
            mOverwriteCheckbox.setVisibility(View.GONE);
            String[] Auswahl = {"Start"};
            StartTypSpinnerSetzen(Auswahl);
        }
        else
        {
            mSendMailCheckBox.setVisibility(View.VISIBLE);
            mAutoBackupUploadCheckBox.setVisibility(View.VISIBLE);
            mOverwriteCheckbox.setVisibility(View.VISIBLE);
            String[] Auswahl = {"Start", "End"};
            StartTypSpinnerSetzen(Auswahl);
        }
    }

    //----------------------------------------------------------------------------------------------
    //Info über das Update setzen
    private void SetUpdateInfoText()
    {
        String number = "";
        SharedPreferences prefs = getSharedPreferences(DateinamePef, MODE_PRIVATE);
        TimeTyp ListTyp = TimeTyp.Days;
        try
        {
            String sType = prefs.getString("TimeTyp", TimeTyp.Days.toString());
            ListTyp = Enum.valueOf(TimeTyp.class, sType);
        }
        catch (Exception ex)
        {
            // An unreadable stored type leaves the previous text unchanged.
            return;
        }
        if(ListTyp == TimeTyp.Days)
        {
            long Datum = prefs.getLong("BackupDate", -1);
            if(Datum > -1)
            {
                number = "Next update: " + Tools.getDateAsString(LogBook_Backup_Auto.this, Datum, "dd.MM.yyyy");
            }
        }
        if(ListTyp == TimeTyp.Starts)
        {
            long Start = prefs.getLong("BackupStart", -1);
            if(Start > -1)
            {
                // A missing or invalid stored value counts as End.
                StartTyp Typ = StartTyp.End;
                try
                {
                    String sType = prefs.getString("StartTyp", StartTyp.End.toString());
                    Typ = Enum.valueOf(StartTyp.class, sType);
                }
                catch (Exception ex){}
                number = "Next update after " + String.valueOf(Start) + " ";
                if(Typ == StartTyp.Start)
                    number += "starts of the app";
                else
                    number += "endings of the app";
            }
        }
        mInfoDateTextView.setText(number);
    }

    //----------------------------------------------------------------------------------------------
    //Allgemeine Sachen
    private void Save_AutoBackup_Preference()
    {
        SharedPreferences prefs = getSharedPreferences(DateinamePef, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        //neue Anzahl, Starts oder Typ gespeichert? Dann die Backuptime zurücksetzen
        if(mOnOffCheckbox.isChecked() && ((mAltTimeTyp.equals(mTimeTyp) == false ||
                mAltStartTyp.equals(mStartTyp) == false || mAltNumber.equals(mNumberEdit.getText().toString()) == false)
                || (mBackupDate == 0 && mTimeTyp == TimeTyp.Days) ||
                (mBackupStart == 0 && mTimeTyp == TimeTyp.Starts)))
        {
            // The reschedule helpers commit through their own editors before the new "Number"
            // below is written, so their fallback to the stored "Number" sees the previous
            // interval.
            int Number = Tools.ParseInt(mNumberEdit.getText().toString(), 10);
            if(mTimeTyp == TimeTyp.Days)
                NeueBackupTime_speichern_Date(prefs, Number);
            if(mTimeTyp == TimeTyp.Starts)
                NeueBackupTime_speichern_Start(prefs, Number);
        }
        editor.putBoolean("OnOff", mOnOffCheckbox.isChecked());
        editor.putBoolean("GDrive", mGDriveCheckBox.isChecked());
        editor.putBoolean("GDriveSwitch", mGDriveSwitch.isChecked());
        editor.putBoolean("Overwrite", mOverwriteCheckbox.isChecked());
        editor.putString("StartTyp", mStartTyp.toString());
        // The enum name is read by the static helpers; the spinner position restores the selection
        // in Load_Preference.
        editor.putInt("StartTypInt", mStartTypSpinner.getSelectedItemPosition());
        editor.putBoolean("AutoBackupUpload", mAutoBackupUploadCheckBox.isChecked());
        //Mail für SchickenAn
        editor.putBoolean("SendMailCB", mSendMailCheckBox.isChecked());
        String MailAdress = mMailEditText.getText().toString();
        // An empty or null address is replaced by the default export address.
        if(Tools.isLengthOrNulll(MailAdress) == false)
            editor.putString("MailAdress", MailAdress);
        else
            editor.putString("MailAdress", Setting.Options.Default_Export_Mail);
        //Setting
        editor.putString("TimeTyp", mTimeTyp.toString());
        editor.putInt("TimeTypInt", mTimeTypSpinner.getSelectedItemPosition());
        editor.putString("Number", mNumberEdit.getText().toString());
        // commit writes synchronously, so the static helpers see the new values right away.
        editor.commit();
    }

    //----------------------------------------------------------------------------------------------
    private void Load_Preference()
    {
        // Setting check states and spinner selections fires their listeners, updating visibility;
        // spinner saves are suppressed because mStartValue is still true.
        SharedPreferences prefs = getSharedPreferences(DateinamePef, MODE_PRIVATE);
        mOnOffCheckbox.setChecked(prefs.getBoolean("OnOff", false));
        mGDriveCheckBox.setChecked(prefs.getBoolean("GDrive", false));
        // The switch is restored before the start spinner, so its listener has already installed
        // the one- or two-item adapter that setSelection below indexes.
        mGDriveSwitch.setChecked(prefs.getBoolean("GDriveSwitch", false));
        mOverwriteCheckbox.setChecked(prefs.getBoolean("Overwrite", false));
        mStartTypSpinner.setSelection(prefs.getInt("StartTypInt", 0));
        mAltStartTyp = Enum.valueOf(StartTyp.class, prefs.getString("StartTyp", StartTyp.Start.toString()));

        mTimeTypSpinner.setSelection(prefs.getInt("TimeTypInt", 0));
        mAltTimeTyp = Enum.valueOf(TimeTyp.class, prefs.getString("TimeTyp", TimeTyp.Days.toString()));
        // The stored text is normalized so mAltNumber matches what the edit field shows.
        int Number = Tools.ParseInt(prefs.getString("Number", "10"), 10);
        mAltNumber = String.valueOf(Number);
        // setText fires MeinTextWatcher, which only refreshes the info text here because
        // mStartValue is true.
        mNumberEdit.setText(String.valueOf(Number));
        Log.e("number", " " + mAltNumber);

        mBackupDate = prefs.getLong("BackupDate", 0);
        Log.e("mbackupdate", Tools.getDateAsString(this, mBackupDate, "dd.MM.yy"));

        mBackupStart = prefs.getLong("BackupStart", 0);
        Log.e("mbackupstart", " " + mBackupStart);
        mAutoBackupUploadCheckBox.setChecked(prefs.getBoolean("AutoBackupUpload", false));

        //Mail for schickenAn
        mSendMailCheckBox.setChecked(prefs.getBoolean("SendMailCB", false));
        String MeineMail = prefs.getString("MailAdress", "");
        if(Tools.isLengthOrNulll(MeineMail) == false)
            mMailEditText.setText(MeineMail);
    }

    //----------------------------------------------------------------------------------------------
    //Neue BackupTime speichern und zurücksetzen
    //OHNE Dlg
    private static void NeueBackupTime_speichern_Date(SharedPreferences prefs, int Number)
    {
        Calendar min = Tools.getCalendarOnlyDay();
        if(Number == 0)
            Number = Tools.ParseInt(prefs.getString("Number", "10"), 10);
        min.add(Calendar.DATE, Number);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("BackupDate", min.getTimeInMillis());
        editor.commit();
    }
    /**
     * Stores the remaining count; zero or less resets it to the stored interval. Example with
     * interval 10: 3 is stored as given, while 0 or -1 stores 10.
     */
    private static void NeueBackupTime_speichern_Start(SharedPreferences prefs, long Number)
    {
        SharedPreferences.Editor editor = prefs.edit();
        if(Number > 0)
            editor.putLong("BackupStart", Number);
        else
            editor.putLong("BackupStart", Tools.ParseInt(prefs.getString("Number", "10"), 10));
        editor.commit();
    }

    //----------------------------------------------------------------------------------------------
    public static boolean AutoBackupdurchfuehren(Activity inAktivity, Context inContext, StartTyp inStart)
    {
        boolean Ergebnis = false;
        SharedPreferences prefs = inContext.getSharedPreferences(DateinamePef, MODE_PRIVATE);
        boolean OnOff = prefs.getBoolean("OnOff", false);
        if(OnOff == false)
            return false;
        StartTyp Typ = StartTyp.End;
        try
        {
            String sType = prefs.getString("StartTyp", StartTyp.End.toString());
            Typ = Enum.valueOf(StartTyp.class, sType);
        }
        catch (Exception ex){}
        if(inStart != Typ)
            return false;
        TimeTyp ListTyp = TimeTyp.Days;
        try
        {
            String sType = prefs.getString("TimeTyp", TimeTyp.Days.toString());
            ListTyp = Enum.valueOf(TimeTyp.class, sType);
        }
        catch (Exception ex){}
        if(ListTyp == TimeTyp.Days)
        {
            // A missing date reads as 0, so the first check counts as due.
            long Datum = prefs.getLong("BackupDate", 0);
            Calendar mCalendar = Tools.getCalendarOnlyDay();
            long HeutigesDatum = mCalendar.getTimeInMillis();
            // Due once today reaches the stored date; the next date is counted from today, so
            // missed days do not pile up.
            if(HeutigesDatum < Datum)
                return false;
            NeueBackupTime_speichern_Date(prefs, 0);
            // In GDrive-only mode the local backup activity is not started; only the returned flag
            // reports the due backup.
            if(!prefs.getBoolean("GDriveSwitch", false))
                Start_Backup(inAktivity, inContext);
            Ergebnis = prefs.getBoolean("GDrive", false);
        }
        if(ListTyp == TimeTyp.Starts)
        {
            // Each matching call stores the count minus one. Example: 2 becomes 1; on the next
            // call 1 becomes 0, the counter resets to the interval and the backup runs. A stored 0
            // becomes -1, which resets the counter without a backup.
            long Start = prefs.getLong("BackupStart", 0);
            Start -= 1;
            NeueBackupTime_speichern_Start(prefs, Start);
            if(Start == 0)
            {
                if(!prefs.getBoolean("GDriveSwitch", false))
                    Start_Backup(inAktivity, inContext);
                Ergebnis = prefs.getBoolean("GDrive", false);
            }
        }
        return Ergebnis;
    }

    //----------------------------------------------------------------------------------------------
    //Backup starten
    private static void Start_Backup(Activity inAktivity, Context inContext)
    {
        boolean Overwrite = false;
        boolean AutoBackupUpload = false;
        SharedPreferences prefs = inContext.getSharedPreferences(DateinamePef, MODE_PRIVATE);
        Overwrite = prefs.getBoolean("Overwrite", false);
        AutoBackupUpload = prefs.getBoolean("AutoBackupUpload", false);
        //Mail für SchickenAn
        String MailAdress = "";
        if(prefs.getBoolean("SendMailCB", false) == true)
            MailAdress = prefs.getString("MailAdress", "");
        Intent Backup = new Intent(LogBook_Backup.ACTION_BACUP_AUTO);
        Backup.putExtra("Overwrite", Overwrite);
        Backup.putExtra("AutoBackupUpload", AutoBackupUpload);
        Backup.putExtra("MailAdress", MailAdress);
        inContext.startActivity(Backup);
        inAktivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {Toast.makeText(inContext, "Autobackup executed", Toast.LENGTH_SHORT).show();}
        });
    }

    //----------------------------------------------------------------------------------------------
    //Macht aus dem Schalter für gDrive einen TextString, der irgendwo angezeigt wird
    public static String isAutoBackupText(Context inContext)
    {
        String Ergebnis = "GDrive/Auto Backup is ";
        boolean OnOff = false;
        SharedPreferences prefs = inContext.getSharedPreferences(DateinamePef, MODE_PRIVATE);
        OnOff = prefs.getBoolean("OnOff", false);
        if(OnOff)
            Ergebnis += "on";
        else
            Ergebnis += "off";
        return Ergebnis;
    }
}
