/*
 * Settings screen for the flight duty display. Each preference's change listener writes the new
 * value straight into the shared Setting.Options fields, which LogBook_FD_Indication reads on its
 * next load, and refreshes the summary shown under the preference. Check-in, check-out and
 * interval entries pass through CI_Pruefen, and a negative result makes the listener return false
 * so the change is refused.
 */
package europe.de.ftdevelop.aviation.logbook.FlightDutyTime;

import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.toolbox.Tools;

public class LogBook_FD_Setting extends PreferenceActivity
{
    private EditTextPreference      mCheckInTime            = null;
    private EditTextPreference      mCheckOutTime           = null;
    private EditTextPreference      mTimeIntervall          = null;
    private ListPreference          mDateIndication         = null;
    private CheckBoxPreference      mScheduleOffBlock       = null;
    private ListPreference          mScheduleOffblockColumn = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The theme is set before super.onCreate so the preference views are built with it.
        if(Setting.Options.ShowTheme()) this.setTheme(Setting.Options.GetTheme());
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.setting_fd_preference);

        View listView = findViewById(android.R.id.list);
        // On API levels above 34 the list is padded by the system bar insets so it is not drawn
        // under them; this is skipped if the list view is not found.
        if(Build.VERSION.SDK_INT > 34 && listView != null)
        {
            ViewCompat.setOnApplyWindowInsetsListener(listView, (v, insets) -> {
                Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
                return insets;
            });
        }

        mScheduleOffBlock = (CheckBoxPreference)findPreference("FD_Shedule_Times");
        // The summary names which off-block, schedule or actual, the check-in is counted from.
        if(Setting.Options.FD_Setting_Schedule_Checkin) mScheduleOffBlock.setSummary("C/I: Schedule OffBlock - CheckIn");
        else                                            mScheduleOffBlock.setSummary("C/I: Actual OffBlock - CheckIn");
        mScheduleOffBlock.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                boolean Check = (Boolean)newValue;

                // Returning true lets the preference store the value; the shared option is updated
                // here as well so the display's next load uses it.
                Setting.Options.FD_Setting_Schedule_Checkin = Check;
                if(Setting.Options.FD_Setting_Schedule_Checkin) mScheduleOffBlock.setSummary("C/I: Schedule OffBlock - CheckIn");
                else                                            mScheduleOffBlock.setSummary("C/I: Actual OffBlock - CheckIn");
                return true;
            }
        });

        mScheduleOffblockColumn = (ListPreference)findPreference("FD_ScheduleOffBlockColumn");
        // Labels are shown and column names stored; both arrays come from Setting.InputPosition
        // and are matched by index.
        String[]    ThisColumns = Setting.InputPosition.getColumnsAsArray();
        String[]    ThisLabels  = Setting.InputPosition.getLabelsAsArray();
        mScheduleOffblockColumn.setEntries(ThisLabels);
        mScheduleOffblockColumn.setEntryValues(ThisColumns);
        int IndexOf = mScheduleOffblockColumn.findIndexOfValue(mScheduleOffblockColumn.getValue());
        if(IndexOf >= 0)
        {
            // The try block keeps a missing label from stopping the screen's setup.
            try{mScheduleOffblockColumn.setSummary(ThisLabels[IndexOf]);}catch(Exception e){}
        }
        mScheduleOffblockColumn.setPersistent(true);
        mScheduleOffblockColumn.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                String Column = (String)newValue;
                // The chosen column name is used in the query of
                // LogBook_FD_Indication.Tag_eintragen as the scheduled off-block column.
                Setting.Options.FD_Schedule_OffBlockColumn = (String)newValue;
                int IndexOf = mScheduleOffblockColumn.findIndexOfValue(Column);
                if(IndexOf >= 0)
                {
                    try{mScheduleOffblockColumn.setSummary(ThisLabels[IndexOf]);}catch(Exception e){}
                }
                return true;
            }
        });

        mCheckInTime = (EditTextPreference)findPreference("FD_Setting_CI_Time");
        mCheckInTime.setSummary(mCheckInTime.getText());
        mCheckInTime.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                String  WertS   = (String)newValue;
                long    Wert    = CI_Pruefen(mCheckInTime,WertS);
                // Returning false rejects a negative value, so neither the stored preference nor
                // the option changes.
                if (Wert < 0) return false;
                Setting.Options.FD_Setting_CI_Time = Wert;
                return true;
            }
        });

        mCheckOutTime = (EditTextPreference)findPreference("FD_Setting_CO_Time");
        mCheckOutTime.setSummary(mCheckOutTime.getText());
        mCheckOutTime.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                String  WertS   = (String)newValue;
                long    Wert    = CI_Pruefen(mCheckOutTime,WertS);
                if (Wert < 0) return false;
                Setting.Options.FD_Setting_CO_Time = Wert;
                return true;
            }
        });

        mTimeIntervall = (EditTextPreference)findPreference("FD_Setting_Days_Interval");
        mTimeIntervall.setSummary(mTimeIntervall.getText());
        mTimeIntervall.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                String  WertS   = (String)newValue;
                // The interval becomes N, the number of days per rolling window; 0 passes the
                // check and leaves the duty list empty.
                long    Wert    = CI_Pruefen(mTimeIntervall,WertS);
                if (Wert < 0) return false;
                Setting.Options.FD_Setting_Time_Intervall = Wert;
                return true;
            }
        });

        mDateIndication     = (ListPreference)findPreference("FD_Date_Setting");
        // Display names, matched by index to the enum names below.
        String[] Keyboard_strings = {"Default","DD.MM.YY"};
        String[] Keyboard_Return_strings = {Setting.Options.FD_DATE_INDICATION.Default.toString(),Setting.Options.FD_DATE_INDICATION.DDMMYY.toString()};
        // Entries and stored values are both the enum names; the display names appear only in the
        // summary.
        mDateIndication.setEntries(Keyboard_Return_strings);
        mDateIndication.setEntryValues(Keyboard_Return_strings);
        mDateIndication.setSummary(get_Summary(Keyboard_strings,Keyboard_Return_strings,String.valueOf(Setting.Options.FD_Date_Indication)));
        mDateIndication.setPersistent(true);
        mDateIndication.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                String Wert = (String)newValue;
                // valueOf only receives one of the two entry values, which are enum names by
                // construction.
                Setting.Options.FD_Date_Indication = Setting.Options.FD_DATE_INDICATION.valueOf(Wert);
                mDateIndication.setSummary(get_Summary(Keyboard_strings,Keyboard_Return_strings,Wert));
                return true;
            }
        });
    };

    /**
     * Returns the display string at the index where Names matches Wert, or an empty string when
     * none matches, e.g. DDMMYY gives DD.MM.YY.
     */
    private String get_Summary(String[] Strings, String[] Names, String Wert)
    {
        String Return = "";

        for(int i = 0; i < Names.length; i++)
        {
            if(Names[i].equals(Wert))
            {
                return Strings[i];
            }
        }

        return Return;
    }

    /**
     * Parses the entered minutes or days, passing 0 as the ParseInt fallback; null or empty input
     * gives 0. A result of 0 or more becomes the summary.
     */
    private long CI_Pruefen(EditTextPreference Preference, String Value)
    {
        long Return = 0;

        if(Value != null && Value.length() > 0 && Value.length() != 0)  Return = Tools.ParseInt(Value, 0);
        else                                                            Return = 0;

        // A negative number shows a toast and keeps the old summary; it is returned to the caller,
        // and the check-in and check-out listeners refuse it.
        if(Return >= 0)  Preference.setSummary(Value);
        else Tools.ExcepToast(this,"Input was incorrect");
        return Return;
    }
}
