/*
 * Builds the logbook settings screen from the setting_preference XML and keeps the static fields
 * of Setting.Options in step with it. onCreate looks up each preference by key, fills list entries
 * and values, and writes a summary from the current Setting.Options value. It then attaches a
 * change listener that copies the new value back into Setting.Options and refreshes that summary.
 * Clicks on the list view and storage items go through onPreferenceTreeClick into picker dialogs,
 * and a storage folder picked in a directory browser comes back through onActivityResult. Flight
 * number prefixes live in a private file that getPrefixes reads, with three menu rows put in front
 * of them for the list dialog.
 */
package europe.de.ftdevelop.aviation.logbook.Setting;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import europe.de.ftdevelop.aviation.logbook.LogBook_ListView_Creator;
import europe.de.ftdevelop.aviation.logbook.LogBook_MainPage;
import europe.de.ftdevelop.aviation.logbook.Main.LogBook_MainPage_PrefLaden;
import europe.de.ftdevelop.aviation.logbook.Main.Logbook_MainPage_Submenu;
import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.aviation.logbook.Tool.LogBook_FileBrowser;
import europe.de.ftdevelop.aviation.logbook.Tool.Tool;
import europe.de.ftdevelop.toolbox.DialogBox;
import europe.de.ftdevelop.toolbox.DiskTool;
import europe.de.ftdevelop.toolbox.InputBox;
import europe.de.ftdevelop.toolbox.SelectionPicker;
import europe.de.ftdevelop.toolbox.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class LogBook_Setting_Options extends PreferenceActivity 
{
	/**
	 * Action string for an Intent that opens this screen; it is public static, so callers can use
	 * it without an instance.
	 */
	public static String ACTION_SETTING_OPTIONS = "europe.de.ftdevelop.aviation.logbook.Setting.ACTION_SETTING_OPTIONS";
	
	/**
	 * Display labels for the time list; the stored values come from Tool.TIME_TYP, paired by index
	 * in onCreate.
	 */
	public static String Time_with = "HH:MM";
	public static String Time_without = "HHMM";
	
	/**
	 * Display labels for the flight time list, paired by index with Tool.FLIGHTTIME_TYP HourMinute
	 * and Hoobs in onCreate.
	 */
	public static String FlightTime_Normal = "HH:MM";
	public static String FlightTime_Hobbs = "Hobbs Time";
	
	/**
	 * Date format labels shown as the Date_List entries, paired by index with the Tool.DATE_TYP
	 * values built in onCreate.
	 */
	public static String European_Date = "Day.Month.Year";
	public static String American_Date = "Month/Day/Year";
	public static String Minus_Date = "Year-Month-Day";
	
	public static String List_Private = "Private Pilot Small (two lines)";
	public static String List_Airlne_Small = "Airline Small (two lines)";
	public static String List_Airlne_Middle_PIC = "Airline Large PIC (three lines)";
	public static String List_Airlne_Middle_SIC = "Airline Large SIC (three lines)";
	public static String List_Custom = "Custom List";
	
	/**
	 * Name of the private file that holds the user's flight number prefixes; getPrefixes reads it,
	 * and NewPrefixInput and DeletePrefix delete and rewrite it.
	 */
	private static String mDateiname_Prefix = "FlnPrefix";
	
	/**
	 * Menu rows put at the top of the prefix list. The prefix listener compares the chosen value
	 * against these texts ignoring case, so a stored prefix spelled like one of them would trigger
	 * the menu action instead of being selected.
	 */
	public static String mPrefixTextNo = "No prefix";
	public static String mPrefixTextNew = "New prefix";
	public static String mPrefixTextDelete = "Delete prefix";

	/**
	 * Preference references found in onCreate; listeners and dialog callbacks keep using them to
	 * rewrite summaries and entries after the screen is built.
	 */
	private CheckBoxPreference AC_Type_Checkbox = null;
	private CheckBoxPreference FlightNumber_Checkbox = null;
	private CheckBoxPreference Block_Time_Checkbox = null;
	private CheckBoxPreference Block_Time_IFRTime_Checkbox = null;
	private CheckBoxPreference Statistic_Indication_CheckBox = null;
	private CheckBoxPreference Runway_CheckBox = null;
	private CheckBoxPreference AutoSave_CheckBox = null;
	private CheckBoxPreference Input_Vertical_Layout_CheckBox = null;
	private CheckBoxPreference Show_Hints_CheckBox = null;
	private CheckBoxPreference Show_Divider_CheckBox = null;
	private CheckBoxPreference Licence_Check_CheckBox = null;
	private CheckBoxPreference LDG_Check_CheckBox = null;
	private CheckBoxPreference IFR_Time_Checkbox = null;
	private CheckBoxPreference Next_Button_CheckBox = null;
	private CheckBoxPreference Photo_Detection_Checkbox = null;
	private CheckBoxPreference ShowKeepActivity_Checkbox = null;
	private CheckBoxPreference Inputpage_Space_Delimiter_Checkbox = null;
	
	private ListPreference mThemeSelection = null;
	private ListPreference Flight_Time_Listkbox = null;
	private ListPreference Night_Time_Listkbox = null;
	private ListPreference InputPage_FlightNumber_Keyboard = null;
	private ListPreference PF_TO_LDG_Auswahl = null;
	private ListPreference Datum_Auswahl = null;
	private ListPreference Time_Auswahl = null;
	private ListPreference FlightTime_Indication_Auswahl = null;
	/**
	 * Plain Preference: the list view choice is made in a custom picker from
	 * onPreferenceTreeClick, not through a ListPreference dialog.
	 */
	private Preference ListViewItem_Auswahl = null;
	private ListPreference ListCodeIndication_Auswahl = null;
	private ListPreference InputPageTyp = null;
	private ListPreference InputPage_FlightNumber_Prefix = null;
	/**
	 * Plain Preference with no change listener; its click is handled in onPreferenceTreeClick, and
	 * its summary shows the external path or the text Internal storage.
	 */
	private Preference StorageDBList = null;
	private EditTextPreference Default_Mail_Adress_Edit = null;


	/**
	 * Order matters here: addPreferencesFromResource must run before any findPreference call,
	 * because every lookup below casts and uses its result directly, so each key must exist in
	 * setting_preference.
	 */
	@Override
	protected void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		
		
		addPreferencesFromResource(R.xml.setting_preference);


		// Only above API level 34, the preference list takes the system bar insets as its padding
		// so items sit inside the bars; the insets are returned unconsumed so other listeners
		// still receive them.
		View listView = findViewById(android.R.id.list);
		if (Build.VERSION.SDK_INT > 34 && listView != null) {
			ViewCompat.setOnApplyWindowInsetsListener(listView, (v, windowInsets) -> {
				Insets systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
				v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
				return windowInsets;
			});
		}
		// Entries and values are the same strings, built by two getPrefixes calls. With prefixes
		// AB and LH in the file, both arrays become No prefix, New prefix, Delete prefix, AB, LH.
		InputPage_FlightNumber_Prefix = (ListPreference) findPreference("Inputpage_FlightNumber_Input");
		String [] entries = getPrefixes(this, true).toArray(new String[0]);
		String [] values = getPrefixes(this, true).toArray(new String[0]);
		InputPage_FlightNumber_Prefix.setEntries(entries);
		InputPage_FlightNumber_Prefix.setEntryValues(values);
		// The entries array is passed as both the text and the value array, so the summary is the
		// stored prefix itself, or empty when that prefix is not in the list.
		InputPage_FlightNumber_Prefix.setSummary(get_Summary(entries, entries, Setting.Options.FlightNumber_Prefix));
		InputPage_FlightNumber_Prefix.setPersistent(true);
		InputPage_FlightNumber_Prefix.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				// Menu rows return false so ListPreference does not store them as the selected
				// value; New prefix and Delete prefix open their own dialogs, which refresh the
				// entries afterwards.
				String aWert = ((String) newValue); 
				if (aWert.toUpperCase(Tool.GetLocale()).equals(mPrefixTextNew.toUpperCase(Tool.GetLocale())))
				{
					NewPrefixInput();
					return false;
				}
				else if (aWert.toUpperCase(Tool.GetLocale()).equals(mPrefixTextDelete.toUpperCase(Tool.GetLocale())))
				{
					DeletePrefix();
					return false;
				}
				else if (aWert.toUpperCase(Tool.GetLocale()).equals(mPrefixTextNo.toUpperCase(Tool.GetLocale())))
				{
					// No prefix clears the prefix in Setting.Options and the summary, but returns
					// false, so the value the ListPreference last stored under its key stays as it
					// was.
					InputPage_FlightNumber_Prefix.setSummary("");
					Setting.Options.FlightNumber_Prefix = "";
					LogBook_MainPage_PrefLaden.Preference_speichern_Notification(LogBook_Setting_Options.this);
					return false;
				}
				else
				{
					// A real prefix goes into Setting.Options and is also stored by the
					// ListPreference, because this branch returns true.
					InputPage_FlightNumber_Prefix.setSummary(aWert);
					Setting.Options.FlightNumber_Prefix = aWert;
					LogBook_MainPage_PrefLaden.Preference_speichern_Notification(LogBook_Setting_Options.this);
					return true;
				}				
			}			
		});
		
		// Each checkbox block below follows one pattern: the summary is set from the current
		// Setting.Options flag, and the listener copies the new Boolean into that flag and
		// rewrites the summary. Returning true lets CheckBoxPreference also store its checked
		// state under its own key.
		AutoSave_CheckBox = (CheckBoxPreference) findPreference("Autosaving");
		if (Setting.Options.AutosaveDialog)
			AutoSave_CheckBox.setSummary("Autosave Dialog is enabled");
		else
			AutoSave_CheckBox.setSummary("Autosave Dialog is not enabled");
		AutoSave_CheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
		{
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				// newValue from a CheckBoxPreference is a Boolean, so the cast holds; the flag is
				// set first because the summary test reads it.
				Setting.Options.AutosaveDialog = (Boolean)newValue;
				if (Setting.Options.AutosaveDialog)
					AutoSave_CheckBox.setSummary("Autosave Dialog is enabled");
				else
					AutoSave_CheckBox.setSummary("Autosave Dialog is not enabled");
				
				return true;
			}
		});		
		
		// Same flag-and-summary pattern, bound to Setting.Options.ShowActivityMessage.
		ShowKeepActivity_Checkbox = (CheckBoxPreference) findPreference("ShowKeepActivityMessage");
		if (Setting.Options.ShowActivityMessage)
			ShowKeepActivity_Checkbox.setSummary("Shows a message if the \"Don\u0491t keep activity\" message is set");
		else
			ShowKeepActivity_Checkbox.setSummary("Doesn\u0491t show a message if the \"Don\u0491t keep activity\" message is set");
		ShowKeepActivity_Checkbox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
		{
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				Setting.Options.ShowActivityMessage = (Boolean)newValue;
				if (Setting.Options.ShowActivityMessage)
					ShowKeepActivity_Checkbox.setSummary("Shows a message if the \"Don\u0491t keep activity\" message is set");
				else
					ShowKeepActivity_Checkbox.setSummary("Doesn\u0491t show a message if the \"Don\u0491t keep activity\" message is set");
				
				return true;
			}
		});	

		// Vertical layout flag: according to the summaries, true places input fields below their
		// labels and false places them to the left.
		Input_Vertical_Layout_CheckBox = (CheckBoxPreference) findPreference("Input_Vertical_Layout");
		if (Setting.Options.Layout_Vertical)
			Input_Vertical_Layout_CheckBox.setSummary("The input fields are below the labels.");
		else
			Input_Vertical_Layout_CheckBox.setSummary("The input fields are left of the labels.");
		Input_Vertical_Layout_CheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
		{
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				Setting.Options.Layout_Vertical = (Boolean)newValue;
				if (Setting.Options.Layout_Vertical)
					Input_Vertical_Layout_CheckBox.setSummary("The input fields are below the labels.");
				else
					Input_Vertical_Layout_CheckBox.setSummary("The input fields are left of the labels.");
				
				return true;
			}
		});
		
		// Hint and divider checkboxes follow the same pattern, writing Layout_ShowHints and
		// Layout_ShowDivider.
		Show_Hints_CheckBox = (CheckBoxPreference) findPreference("Input_ShowHints");
		if (Setting.Options.Layout_ShowHints)
			Show_Hints_CheckBox.setSummary("Hints will be shown");
		else
			Show_Hints_CheckBox.setSummary("No hints");
		Show_Hints_CheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
		{
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				Setting.Options.Layout_ShowHints = (Boolean)newValue;
				if (Setting.Options.Layout_ShowHints)
					Show_Hints_CheckBox.setSummary("Hints will be shown");
				else
					Show_Hints_CheckBox.setSummary("No hints");
				
				return true;
			}
		});	

		Show_Divider_CheckBox = (CheckBoxPreference) findPreference("Input_ShowDivider");
		if (Setting.Options.Layout_ShowDivider)
			Show_Divider_CheckBox.setSummary("A divider will be shown.");
		else
			Show_Divider_CheckBox.setSummary("No divider will be shown.");
		Show_Divider_CheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
		{
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				Setting.Options.Layout_ShowDivider = (Boolean)newValue;
				if (Setting.Options.Layout_ShowDivider)
					Show_Divider_CheckBox.setSummary("A divider will be shown.");
				else
					Show_Divider_CheckBox.setSummary("No divider will be shown.");
				
				return true;
			}
		});	
		
		// Summary only; choosing a location happens in DBpathSelection when the item is clicked.
		// With SDStorage true the summary is the stored external path, otherwise the fixed text
		// Internal storage.
		StorageDBList = (Preference) findPreference("StorageSDCardEdit");
		if (Setting.Options.SDStorage)
			StorageDBList.setSummary(Setting.Options.SDExternalPath);
		else
			StorageDBList.setSummary("Internal storage");
		
		// Next_Button flag with its two summary texts; only the flag and summary are changed on
		// this screen.
		Next_Button_CheckBox = (CheckBoxPreference) findPreference("Next_Button");
		if (Setting.Options.Next_Button)
			Next_Button_CheckBox.setSummary("Next button skips the next field.");
		else
			Next_Button_CheckBox.setSummary("Next button skips no field.");
		Next_Button_CheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
		{
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				Setting.Options.Next_Button = (Boolean)newValue;
				if (Setting.Options.Next_Button)
					Next_Button_CheckBox.setSummary("Next button skips the next field.");
				else
					Next_Button_CheckBox.setSummary("Next button skips no field.");
				
				return true;
			}
		});	
		
		// The summary describes phone pad digits 2, 5 and 7 standing for runway letters C, L and
		// R; this screen only sets the Runway_PhonePad flag.
		Runway_CheckBox = (CheckBoxPreference) findPreference("Runway_PhonePad");
		if (Setting.Options.Runway_PhonePad)
			Runway_CheckBox.setSummary("Phonepad isn used for input.\n You can use 2 for C, 5 for L, 7 for R");
		else
			Runway_CheckBox.setSummary("QWERT pad is used for input");
		Runway_CheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
		{
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				Setting.Options.Runway_PhonePad = (Boolean)newValue;
				if (Setting.Options.Runway_PhonePad)
					Runway_CheckBox.setSummary("Phonepad isn used for input.\n You can use 2 for C, 5 for L, 7 for R");
				else
					Runway_CheckBox.setSummary("QWERT pad is used for input");
				
				return true;
			}
		});	

		// Statistic page view size: true selects the small view, according to the summary.
		Statistic_Indication_CheckBox = (CheckBoxPreference) findPreference("Statistic_Indication");
		if (Setting.Options.Statistic_Page_Small_Indication)
			Statistic_Indication_CheckBox.setSummary("The small view is used");
		else
			Statistic_Indication_CheckBox.setSummary("The large view is used");
		Statistic_Indication_CheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
		{
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				Setting.Options.Statistic_Page_Small_Indication = (Boolean)newValue;
				if (Setting.Options.Statistic_Page_Small_Indication)
					Statistic_Indication_CheckBox.setSummary("The small view is used");
				else
					Statistic_Indication_CheckBox.setSummary("The large view is used");
				
				return true;
			}
		});	
		
		// Licence and landing notification checkboxes share the same two summary texts but write
		// separate flags, Notification_Check_Licence and Notification_Check_LDG.
		Licence_Check_CheckBox = (CheckBoxPreference) findPreference("Licence_Check_Notification");
		if (Setting.Options.Notification_Check_Licence)
			Licence_Check_CheckBox.setSummary("Valdiation Check will be executed at startup");
		else
			Licence_Check_CheckBox.setSummary("Valdiation Check will not be executed at startup");
		Licence_Check_CheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
		{
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				Setting.Options.Notification_Check_Licence = (Boolean)newValue;
				if (Setting.Options.Notification_Check_Licence)
					Licence_Check_CheckBox.setSummary("Valdiation Check will be executed at startup");
				else
					Licence_Check_CheckBox.setSummary("Valdiation Check will not be executed at startup");
				
				return true;
			}
		});	
		LDG_Check_CheckBox = (CheckBoxPreference) findPreference("Licence_LDG_Notification");
		if (Setting.Options.Notification_Check_LDG)
			LDG_Check_CheckBox.setSummary("Valdiation Check will be executed at startup");
		else
			LDG_Check_CheckBox.setSummary("Valdiation Check will not be executed at startup");
		LDG_Check_CheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
		{
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				Setting.Options.Notification_Check_LDG = (Boolean)newValue;
				if (Setting.Options.Notification_Check_LDG)
					LDG_Check_CheckBox.setSummary("Valdiation Check will be executed at startup");
				else
					LDG_Check_CheckBox.setSummary("Valdiation Check will not be executed at startup");
				
				return true;
			}
		});	
		
		// Photo detection flag for the indication page, with the same flag-and-summary pattern.
		Photo_Detection_Checkbox = (CheckBoxPreference) findPreference("Photo_Detection");
		if (Setting.Options.PhotoDetection)
			Photo_Detection_Checkbox.setSummary("Indication Page: Checks out if a picture is avialable. (see manual for more).");
		else
			Photo_Detection_Checkbox.setSummary("No checking if a picture is avialable (see manual for more).");
		Photo_Detection_Checkbox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
		{
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				Setting.Options.PhotoDetection = (Boolean)newValue;
				if (Setting.Options.PhotoDetection)
					Photo_Detection_Checkbox.setSummary("Indication Page: Checks out if a picture is avialable. (see manual for more).");
				else
					Photo_Detection_Checkbox.setSummary("No checking if a picture is avialable (see manual for more).");
				
				return true;
			}
		});	
		
		// Completion flags for aircraft type by registration and for airports by flight number;
		// both follow the checkbox pattern above.
		AC_Type_Checkbox = (CheckBoxPreference) findPreference("AC_Type_Completion");
		if (Setting.Options.AC_Type_Completion)
			AC_Type_Checkbox.setSummary("AC-Type will be completed by registration");
		else
			AC_Type_Checkbox.setSummary("AC-Type will not be completed by registration");
		AC_Type_Checkbox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
		{
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				Setting.Options.AC_Type_Completion = (Boolean)newValue;
				if (Setting.Options.AC_Type_Completion)
					AC_Type_Checkbox.setSummary("AC-Type will be completed by registration");
				else
					AC_Type_Checkbox.setSummary("AC-Type will not be completed by registration");
				
				return true;
			}
		});	
		
		FlightNumber_Checkbox = (CheckBoxPreference) findPreference("FlightNumber_Completion");
		if (Setting.Options.FlightNumber_Completion)
			FlightNumber_Checkbox.setSummary("IATA/ICAO and airport name will be completed by flight number");
		else
			FlightNumber_Checkbox.setSummary("IATA/ICAO and airport name will not be completed by flight number");
		FlightNumber_Checkbox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
		{
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				Setting.Options.FlightNumber_Completion = (Boolean)newValue;
				if (Setting.Options.FlightNumber_Completion)
					FlightNumber_Checkbox.setSummary("IATA/ICAO and airport name will be completed by flight number");
				else
					FlightNumber_Checkbox.setSummary("IATA/ICAO and airport name will not be completed by flight number");				
				
				return true;
			}
		});
		
		// List preferences pair a display array with a value array by index. The values are enum
		// constant strings, and the listener turns the chosen value back into the enum with
		// Enum.valueOf, which throws IllegalArgumentException unless the string is the name of a
		// constant. The values here come from toString on those same constants.
		Night_Time_Listkbox = (ListPreference) findPreference("NIGHT_TIME_CALCULATION");
		String [] NightTime_strings =	{"On", "Off"};
		String [] NightTime_Return_strings = {Setting.Options.NIGHT_TIME_CALCULATION.ON.toString(), Setting.Options.NIGHT_TIME_CALCULATION.OFF.toString()};
		Night_Time_Listkbox.setEntries(NightTime_strings);
		Night_Time_Listkbox.setEntryValues(NightTime_Return_strings);
		// With Auto_Night_Time at ON, get_Summary finds its string at index 0 of the value array
		// and returns On.
		Night_Time_Listkbox.setSummary(get_Summary(NightTime_strings, NightTime_Return_strings, Setting.Options.Auto_Night_Time.toString()));
		Night_Time_Listkbox.setPersistent(true);
		Night_Time_Listkbox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				String aWert = ((String) newValue); 
				// newValue is one of NightTime_Return_strings, so the enum is looked up from the
				// same string the summary search then uses.
				Setting.Options.Auto_Night_Time = Enum.valueOf(Setting.Options.NIGHT_TIME_CALCULATION.class, aWert);
				Night_Time_Listkbox.setSummary(get_Summary(NightTime_strings, NightTime_Return_strings, aWert));
				return true;
			}			
		});		
		
		
		// Theme entries and values come from two helper methods whose lists must keep the same
		// order and length, since ListPreference and get_Summary match them by index.
		mThemeSelection = (ListPreference) findPreference("ThemeSelection");
		String [] Theme_strings =	CreateThemeStrings();
		String [] Theme_Return_strings = CreateThemeStrings_Return();
		mThemeSelection.setEntries(Theme_strings);
		mThemeSelection.setEntryValues(Theme_Return_strings);
		mThemeSelection.setSummary(get_Summary(Theme_strings, Theme_Return_strings, Setting.Options.mThemeTyp.toString()));
		mThemeSelection.setPersistent(true);
		mThemeSelection.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				String aWert = ((String) newValue); 
				Setting.Options.mThemeTyp = Enum.valueOf(Setting.Options.ThemeTyp.class, aWert);
				mThemeSelection.setSummary(get_Summary(Theme_strings, Theme_Return_strings, aWert));
				return true;
			}			
		});
		
		// Three flight time calculation modes; the text at each index describes the
		// FLIGH_TIME_CALCULATION constant at the same index.
		Flight_Time_Listkbox = (ListPreference) findPreference("Flight_Time_Calculation_List");
		String [] FlighTime_TO_LDG_strings =	{
													"Calculated by TO-Time and LDG-Time",
													"Calculated by F-Time Day and F-Time Night",
													"None"
												};
		String [] FlighTime_TO_LDG_Return_strings = {Setting.Options.FLIGH_TIME_CALCULATION.TO_LDG.toString(), Setting.Options.FLIGH_TIME_CALCULATION.DAY_AND_NIGHT.toString(), Setting.Options.FLIGH_TIME_CALCULATION.NONE.toString()};
		Flight_Time_Listkbox.setEntries(FlighTime_TO_LDG_strings);
		Flight_Time_Listkbox.setEntryValues(FlighTime_TO_LDG_Return_strings);
		Flight_Time_Listkbox.setSummary(get_Summary(FlighTime_TO_LDG_strings, FlighTime_TO_LDG_Return_strings, Setting.Options.Auto_Fligh_Time.toString()));
		Flight_Time_Listkbox.setPersistent(true);
		Flight_Time_Listkbox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				String aWert = ((String) newValue); 
				Setting.Options.Auto_Fligh_Time = Enum.valueOf(Setting.Options.FLIGH_TIME_CALCULATION.class, aWert);
				Flight_Time_Listkbox.setSummary(get_Summary(FlighTime_TO_LDG_strings, FlighTime_TO_LDG_Return_strings, aWert));
				return true;
			}			
		});
		
		// Block time flag; the checkbox blocks from here to the keyboard list follow the same
		// pattern.
		Block_Time_Checkbox = (CheckBoxPreference) findPreference("Block_Time_Calculation");
		if (Setting.Options.Auto_Block_Time)
			Block_Time_Checkbox.setSummary("The Block Time will be calculated automatically");
		else
			Block_Time_Checkbox.setSummary("The Block Time will not be calculated automatically");
		Block_Time_Checkbox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
		{
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				Setting.Options.Auto_Block_Time = (Boolean)newValue;
				if (Setting.Options.Auto_Block_Time)
					Block_Time_Checkbox.setSummary("The Block Time will be calculated automatically");
				else
					Block_Time_Checkbox.setSummary("The Block Time will not be calculated automatically");
				
				return true;
			}
		});	
		
		// The flag name BlockTimeIsIFRTiume is used as it stands; according to its summary, it
		// decides whether IFR time is set from block time.
		Block_Time_IFRTime_Checkbox = (CheckBoxPreference) findPreference("Block_Time_IFRTime");
		if (Setting.Options.BlockTimeIsIFRTiume) 
			Block_Time_IFRTime_Checkbox.setSummary("IFR Time will set acc. to the Block Time");
		else
			Block_Time_IFRTime_Checkbox.setSummary("IFR Time will not be set");
		Block_Time_IFRTime_Checkbox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
		{
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				Setting.Options.BlockTimeIsIFRTiume = (Boolean)newValue;
				if (Setting.Options.BlockTimeIsIFRTiume)
					Block_Time_IFRTime_Checkbox.setSummary("IFR Time will set acc. to the Block Time");
				else
					Block_Time_IFRTime_Checkbox.setSummary("IFR Time will not be set");
				
				return true;
			}
		});
		
		// Auto_IFR_Time flag for automatic IFR time calculation.
		IFR_Time_Checkbox = (CheckBoxPreference) findPreference("IFR_Time_Calculation");
		if (Setting.Options.Auto_IFR_Time) 
			IFR_Time_Checkbox.setSummary("IFR Time will be calculated automatically");
		else
			IFR_Time_Checkbox.setSummary("IFR Time will not be calculated automatically");
		IFR_Time_Checkbox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
		{
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				Setting.Options.Auto_IFR_Time = (Boolean)newValue;
				if (Setting.Options.Auto_IFR_Time)
					IFR_Time_Checkbox.setSummary("IFR Time will be calculated automatically");
				else
					IFR_Time_Checkbox.setSummary("IFR Time will not be calculated automatically");
				
				return true;
			}
		});	
		
		// Keyboard choice for the flight number field: three KeyboardType constants paired with
		// Normal keyboard, Number and Phone.
		InputPage_FlightNumber_Keyboard = (ListPreference) findPreference("Inputpage_FlightNumber_Keyboard");
		String [] Keyboard_strings =	{"Normal keyboard", "Number", "Phone"};
		String [] Keyboard_Return_strings = {Setting.Options.KeyboardType.Normal.toString(), Setting.Options.KeyboardType.Number.toString().toString(), Setting.Options.KeyboardType.Phone.toString()};
		InputPage_FlightNumber_Keyboard.setEntries(Keyboard_strings);
		InputPage_FlightNumber_Keyboard.setEntryValues(Keyboard_Return_strings);
		InputPage_FlightNumber_Keyboard.setSummary(get_Summary(Keyboard_strings, Keyboard_Return_strings, Setting.Options.FlightNumber_Keyboard.toString()));
		InputPage_FlightNumber_Keyboard.setPersistent(true);
		InputPage_FlightNumber_Keyboard.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				String aWert = ((String) newValue); 
				Setting.Options.FlightNumber_Keyboard = Enum.valueOf(Setting.Options.KeyboardType.class, aWert);
				InputPage_FlightNumber_Keyboard.setSummary(get_Summary(Keyboard_strings, Keyboard_Return_strings, aWert));
				return true;
			}			
		});
		
		
		// According to its summary, decides whether a space separates prefix and flight number;
		// only the Setting.Options flag is written here.
		Inputpage_Space_Delimiter_Checkbox = (CheckBoxPreference) findPreference("Inputpage_Space_Delimiter");
		if (Setting.Options.SpaceDelimiterForPrefix)
			Inputpage_Space_Delimiter_Checkbox.setSummary("Prefix and flight number will be separated by a space.");
		else
			Inputpage_Space_Delimiter_Checkbox.setSummary("Prefix and flight number will not separated.");
		Inputpage_Space_Delimiter_Checkbox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
		{
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				Setting.Options.SpaceDelimiterForPrefix = (Boolean)newValue;
				if (Setting.Options.SpaceDelimiterForPrefix)
					Inputpage_Space_Delimiter_Checkbox.setSummary("Prefix and flight number will be separated by a space.");
				else
					Inputpage_Space_Delimiter_Checkbox.setSummary("Prefix and flight number will not separated.");
				
				return true;
			}
		});	
		
		// Take-off and landing counting mode: IF_PF, ALWAYS or NONE, shown as when Pilot Flying,
		// Always and None.
		PF_TO_LDG_Auswahl = (ListPreference) findPreference("PF_TO_LDG");
		String [] PF_TO_LDG_strings =	{"when Pilot Flying", "Always", "None"};
		String [] PF_TO_LDG_Return_strings = {Setting.Options.TO_LDG_CALCULATION.IF_PF.toString(), Setting.Options.TO_LDG_CALCULATION.ALWAYS.toString(), Setting.Options.TO_LDG_CALCULATION.NONE.toString()};
		PF_TO_LDG_Auswahl.setEntries(PF_TO_LDG_strings);
		PF_TO_LDG_Auswahl.setEntryValues(PF_TO_LDG_Return_strings);
		PF_TO_LDG_Auswahl.setSummary(get_Summary(PF_TO_LDG_strings, PF_TO_LDG_Return_strings, Setting.Options.TO_LDG_CALC.toString()));
		PF_TO_LDG_Auswahl.setPersistent(true);
		PF_TO_LDG_Auswahl.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				String aWert = ((String) newValue); 
				Setting.Options.TO_LDG_CALC = Enum.valueOf(Setting.Options.TO_LDG_CALCULATION.class, aWert);
				PF_TO_LDG_Auswahl.setSummary(get_Summary(PF_TO_LDG_strings, PF_TO_LDG_Return_strings, aWert));
				return true;
			}			
		});
		
		// Date format list: the three labels above pair with Tool.DATE_TYP European, American and
		// Minus. The listener uses newValue.toString() for the enum and a String cast for the
		// summary; both hold because ListPreference values are Strings.
		Datum_Auswahl = (ListPreference) findPreference("Date_List");
		String [] Datum_strings =	{European_Date, American_Date, Minus_Date};
		String [] Return_strings = {Tool.DATE_TYP.European.toString(), Tool.DATE_TYP.American.toString(), Tool.DATE_TYP.Minus.toString()};
		Datum_Auswahl.setEntries(Datum_strings);
		Datum_Auswahl.setEntryValues(Return_strings);
		Datum_Auswahl.setSummary(get_Summary(Datum_strings, Return_strings, Setting.Options.Datum_anzeige.toString()));
		Datum_Auswahl.setPersistent(true);
		Datum_Auswahl.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				Setting.Options.Datum_anzeige = Enum.valueOf(Tool.DATE_TYP.class, newValue.toString());
				Datum_Auswahl.setSummary(get_Summary(Datum_strings, Return_strings, (String)newValue));
				return true;
			}			
		});
		
		// Input page layout choice among four INPUTPAGE_TYPE constants; only
		// Setting.Options.Inputpage is changed here.
		InputPageTyp = (ListPreference) findPreference("Inputpage_PageType");
		String [] InputPage_strings =	{"Single page", "Query", "Tab Page", "Tablet Page"};
		String [] InputPage_Return_strings = {Setting.Options.INPUTPAGE_TYPE.SinglePage.toString(), Setting.Options.INPUTPAGE_TYPE.Query.toString(), Setting.Options.INPUTPAGE_TYPE.TabPage.toString(), Setting.Options.INPUTPAGE_TYPE.TabletPage.toString()};
		InputPageTyp.setEntries(InputPage_strings);
		InputPageTyp.setEntryValues(InputPage_Return_strings);
		InputPageTyp.setSummary(get_Summary(InputPage_strings, InputPage_Return_strings, Setting.Options.Inputpage.toString()));
		InputPageTyp.setPersistent(true);
		InputPageTyp.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				Setting.Options.Inputpage = Enum.valueOf(Setting.Options.INPUTPAGE_TYPE.class, newValue.toString());
				InputPageTyp.setSummary(get_Summary(InputPage_strings, InputPage_Return_strings, (String)newValue));
				return true;
			}			
		});
		
		// Time format list pairing the labels HH:MM and HHMM with Tool.TIME_TYP HH_MM and HHMM.
		Time_Auswahl = (ListPreference) findPreference("Time_List");
		String [] Time_strings =	{Time_with, Time_without};
		String [] Time_Return_strings = {Tool.TIME_TYP.HH_MM.toString(), Tool.TIME_TYP.HHMM.toString()};
		Time_Auswahl.setEntries(Time_strings);
		Time_Auswahl.setEntryValues(Time_Return_strings);
		Time_Auswahl.setSummary(get_Summary(Time_strings, Time_Return_strings, Setting.Options.Zeit_anzeige.toString()));
		Time_Auswahl.setPersistent(true);
		Time_Auswahl.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				Setting.Options.Zeit_anzeige = Enum.valueOf(Tool.TIME_TYP.class, newValue.toString());
				Time_Auswahl.setSummary(get_Summary(Time_strings, Time_Return_strings, (String)newValue));
				return true;
			}			
		});
		
		// The summary comes from Setting.Options.getListViewItem_String for the current item; the
		// choice itself is made in onPreferenceTreeClick.
		ListViewItem_Auswahl = (Preference) findPreference("ListView_Preference");
		ListViewItem_Auswahl.setSummary(Setting.Options.getListViewItem_String(Setting.Options.listViewItem));
				
		// IATA and ICAO use identical texts and values, so the summary is set straight from the
		// value without get_Summary.
		ListCodeIndication_Auswahl = (ListPreference) findPreference("ListCodeIndication");
		String [] ListCode_strings =	{"IATA", "ICAO"};
		String [] ListCode_Return_strings = {"IATA", "ICAO"};
		ListCodeIndication_Auswahl.setEntries(ListCode_strings);
		ListCodeIndication_Auswahl.setEntryValues(ListCode_Return_strings);
		ListCodeIndication_Auswahl.setSummary(Setting.Options.ListCodeIndication.toString());
		ListCodeIndication_Auswahl.setPersistent(true);
		ListCodeIndication_Auswahl.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				Setting.Options.ListCodeIndication = Enum.valueOf(Setting.Options.LISTCODE.class, newValue.toString());
				ListCodeIndication_Auswahl.setSummary((String)newValue);
				return true;
			}			
		});
		
		// Flight time shown as hours and minutes or as Hobbs time; the value for Hobbs is the
		// Tool.FLIGHTTIME_TYP constant Hoobs as spelled.
		FlightTime_Indication_Auswahl = (ListPreference) findPreference("FlightTime_Indication_List");
		String [] FlightTime_Indication_strings =	{FlightTime_Normal, FlightTime_Hobbs};
		String [] FlightTime_Return_strings = {Tool.FLIGHTTIME_TYP.HourMinute.toString(), Tool.FLIGHTTIME_TYP.Hoobs.toString()};
		FlightTime_Indication_Auswahl.setEntries(FlightTime_Indication_strings);
		FlightTime_Indication_Auswahl.setEntryValues(FlightTime_Return_strings);
		FlightTime_Indication_Auswahl.setSummary(get_Summary(FlightTime_Indication_strings, FlightTime_Return_strings, Setting.Options.FlighTimeIndication.toString()));
		FlightTime_Indication_Auswahl.setPersistent(true);
		FlightTime_Indication_Auswahl.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				Setting.Options.FlighTimeIndication = Enum.valueOf(Tool.FLIGHTTIME_TYP.class, newValue.toString());
				FlightTime_Indication_Auswahl.setSummary(get_Summary(FlightTime_Indication_strings, FlightTime_Return_strings, (String)newValue));
				return true;
			}			
		});
		
		// The summary shows the address exactly as stored; the listener returns true so
		// EditTextPreference stores it too, and no format check is made here.
		Default_Mail_Adress_Edit = (EditTextPreference) findPreference("Default_Mail_Adress");
		Default_Mail_Adress_Edit.setSummary(Setting.Options.Default_Export_Mail);
		Default_Mail_Adress_Edit.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
		{
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				Setting.Options.Default_Export_Mail = ((String)newValue);
				Default_Mail_Adress_Edit.setSummary(Setting.Options.Default_Export_Mail);
				
				return true;
			}
		});		
	}
	
	/**
	 * Handles only the directory browser started from DBpathSelection with request code 100.
	 * Result code 101 with a non-null Intent carries the chosen folder in the Import_Dateiname
	 * extra, which goes through the same DBLocationCheck as a reused path; any other code is
	 * ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
		case 100:
			switch (resultCode)
			{
			case 101:
				if (data != null)
				{
					String aReturn = data.getStringExtra("Import_Dateiname");
					DBLocationCheck(aReturn);
				}
			}
		}
	}
	
	/**
	 * Offers two or three choices; the third is the stored external path itself and is dropped
	 * when Tools.isLengthOrNulll is true for it. Positions map to actions: 0 internal storage, 1
	 * browse for a folder, 2 reuse the stored path.
	 */
	private void DBpathSelection()
	{
		String [] items = {"Internal storage", "Select a folder", Setting.Options.SDExternalPath};
		if (Tools.isLengthOrNulll(Setting.Options.SDExternalPath))
			items = new String[]{"Internal storage", "Select a folder"};
		new SelectionPicker(this, SelectionPicker.ItemTyp.NormalItem, "Make a selection", items, new SelectionPicker.OnSelectionSelected()
		{
			@Override
			public void onSelectionSelected(String aSelection, int aPosition)
			{
				if (aPosition == 0)
				{
					// Switching to internal storage only clears SDStorage; SDExternalPath stays
					// set, so it is offered again as the third item next time. After the
					// notification call, the main activity is restarted through
					// Tools.restartMainactivity.
					Setting.Options.SDStorage = false;
					LogBook_MainPage_PrefLaden.Preference_speichern_Notification(LogBook_Setting_Options.this);
					Tools.restartMainactivity(LogBook_Setting_Options.this, LogBook_MainPage.mActivity, LogBook_MainPage.class);
				}
				if (aPosition == 1)
				{
					// The browser opens at the stored path, and its answer returns through
					// onActivityResult under request code 100.
					Intent aIntent = new Intent(LogBook_FileBrowser.ACTION_GET_DIRECTORY);
					aIntent.putExtra(LogBook_FileBrowser.INTENT_Directory, Setting.Options.SDExternalPath); 
					startActivityForResult(aIntent, 100);
				}
				if (aPosition == 2)
				{
					DBLocationCheck(Setting.Options.SDExternalPath);
				}
			}
		});
	}
	
	/**
	 * Checks that the location is a directory, then asks whether to copy the database or only
	 * change the path. The File is built from the string before a trailing slash is added, and the
	 * slash-terminated form is what the copy dialog and DBPathSetzen receive, so a folder path
	 * without a final slash gains one.
	 */
	private void DBLocationCheck(String aLocation)
	{
		Log.e("Path", aLocation);
		File aPfad = new File(aLocation);		
		if 	(aLocation.charAt(aLocation.length() - 1) != '/')
			aLocation = aLocation + "/";
		if (aPfad.isDirectory())
		{			
			// The copy source is the current main database directory, where the main page opens it.
			String aDatabaseDirectory = LogBook_MainPage.MainDatabaseDirectory;
			DBKopieren_Dialog(aDatabaseDirectory, aLocation); 			
		}
		else
		{
			new DialogBox(this, "Information", "The database can not be copied to this directory!");
		}		
	}
	
	/**
	 * Yes copies the database from aVonPath to aToPath; the other button only records aToPath as
	 * the new path without copying. Both paths are final because the listeners capture them.
	 */
	private void DBKopieren_Dialog(final String aVonPath, final String aToPath)
	{
		String aTitle = "Copy DB";
		String aText = "Do you want to copy the database to the new location (recommended)\nor\njust change the path";
		new DialogBox(this,  DialogBox.ButtonTyp.YesNO, aTitle, "Change Path", "Information", aText,
												new DialogBox.OnOkButtonListener() 
												{												
													@Override
													public void OnOkButton_Listener() 
													{
														DBKopieren(aVonPath, aToPath);
													}
												},
												    new DialogBox.OnCancelButtonListener() 
													{	
														@Override
														public void OnCancelButton_Listener() 
														{
															DBPathSetzen(aToPath);
														}
													});
	}
	
	/**
	 * Stores the new path, turns on external storage and restarts the main activity; a path that
	 * Tools.isNotLengthOrNulll rejects shows an information dialog and changes nothing.
	 */
	private void DBPathSetzen(String aPath)
	{
		if (Tools.isNotLengthOrNulll(aPath))
		{
			Setting.Options.SDExternalPath = aPath;
			Setting.Options.SDStorage = true;
			LogBook_MainPage_PrefLaden.Preference_speichern_Notification(this);
			Tools.restartMainactivity(this, LogBook_MainPage.mActivity, LogBook_MainPage.class);
		}
		else
		{
			String aText = "Path could not be changed because it is not available.\n\nPath: (not selected)";
			new DialogBox(this, "Information", aText);
		}
	}
	
	/**
	 * Copying is done by Logbook_MainPage_Submenu.MoveDatabase, which receives this activity
	 * twice; a false result shows an error dialog, and a true result leads to nothing further
	 * here.
	 */
	private void DBKopieren(String aVonPath, String aToPath)
	{
		boolean aBoolean = Logbook_MainPage_Submenu.MoveDatabase(LogBook_Setting_Options.this, LogBook_Setting_Options.this, aVonPath, aToPath);
		if (aBoolean == false)
			new DialogBox(this, "Information", "Database could not be copied");
	}

	/**
	 * Handles the two preferences that have no dialog of their own, then always calls the
	 * superclass so its default click handling still runs; the superclass result is what this
	 * method returns.
	 */
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference)
	{		
		if (preference == ListViewItem_Auswahl)
		{
			new SelectionPicker(this, SelectionPicker.ItemTyp.Adapter, new adapter(this), "Select a listview", new SelectionPicker.OnAdapterSelectionSelected()
			{
				@Override
				public void onAdapterSelection(int position)
				{
					// Picker positions follow the order of layout ids in the adapter class: 0
					// Airline small, 1 Airline large PIC, 2 Airline large SIC, 3 Private, 4
					// Custom. Reordering either list without the other would store the wrong item.
					if (position == 0)
						Setting.Options.listViewItem = Setting.Options.ListViewItem.Airline_Small;
					if (position == 1)
						Setting.Options.listViewItem = Setting.Options.ListViewItem.Airline_Middle_PIC;
					if (position == 2)
						Setting.Options.listViewItem = Setting.Options.ListViewItem.Airline_Middle_SIC;
					if (position == 3)
						Setting.Options.listViewItem = Setting.Options.ListViewItem.Private;
					if (position == 4)
					{
						// For Custom the item is set and stored right away; the file choice
						// follows in a second picker, and its callback stores again if the file
						// exists.
						Setting.Options.listViewItem = Setting.Options.ListViewItem.Custom;
						Custom_ListView_Dateiname_Selektion();
					}
					
					// The summary update and ListView_Auswahl_speichern run for every position,
					// including Custom before its file has been picked.
					ListViewItem_Auswahl.setSummary(Setting.Options.getListViewItem_String(Setting.Options.listViewItem));
					
					LogBook_MainPage_PrefLaden.ListView_Auswahl_speichern(LogBook_Setting_Options.this);
				}
			});
		}
		
		if (preference == StorageDBList)
		{
			DBpathSelection();
		}
		
        if (super.onPreferenceTreeClick(preferenceScreen, preference))
            return true;

		return false;
	}
	
	/**
	 * Builds the choices with LogBook_ListView_Creator.Selektion_erstellen, then turns the chosen
	 * name into a file name by replacing the literal (?) token in Dateiname_CustomListViewName;
	 * for a template containing (?) and the selection Std, the token becomes Std. Null or empty
	 * selections are ignored.
	 */
	private void Custom_ListView_Dateiname_Selektion()
	{
		String[] selektion = LogBook_ListView_Creator.Selektion_erstellen(LogBook_Setting_Options.this, false, "");
		new SelectionPicker(LogBook_Setting_Options.this, SelectionPicker.ItemTyp.SingleChoice, selektion, new SelectionPicker.OnSelectionSelected()
		{
			@Override
			public void onSelectionSelected(String aSelection, int aPosition)
			{
				if (aSelection != null)
					if (aSelection.length() > 0)
					{
						String aDateiname = (LogBook_ListView_Creator.Dateiname_CustomListViewName.replace("(?)", aSelection));
						Custom_ListView_Auswahl_pruefen(aDateiname);
					}
			}
		});
	}
	
	/**
	 * Accepts the file only if DiskTool.File_exits_internal finds it; then the file name goes into
	 * Setting.Options and the list view choice is stored again. Otherwise an information dialog
	 * names the missing file, and listViewItem stays Custom as the first picker set it.
	 */
	private void Custom_ListView_Auswahl_pruefen(String aDateiname)
	{
		if (DiskTool.File_exits_internal(LogBook_Setting_Options.this, aDateiname))
		{
			ListViewItem_Auswahl.setSummary(Setting.Options.getListViewItem_String(Setting.Options.listViewItem));
			Setting.Options.Custom_ListView_Dateiname = aDateiname;
			LogBook_MainPage_PrefLaden.ListView_Auswahl_speichern(LogBook_Setting_Options.this);
		}
		else
			new DialogBox(LogBook_Setting_Options.this, "Information", "There is no " + aDateiname + " available.\nPlease select another or create one.");		
	}
	
    /**
     * Linear search that maps a stored value to its display text: returns aTextValue[i] for the
     * first aReturnValue[i] equal to aActualValue, or an empty string when none matches, including
     * a null aActualValue. With values {A, B} and texts {First, Second}, B gives Second and C
     * gives an empty string.
     */
    private String get_Summary(String[] aTextValue, String[] aReturnValue, String aActualValue)
    {
		String aSummary = "";
		for (int i = 0; i < aReturnValue.length; i++)
			if (aReturnValue[i].equals(aActualValue))
			{
				aSummary = aTextValue[i];
				break;
			}
		return aSummary;			
    }
	

	
	/**
	 * Display names for the theme list, index-aligned with CreateThemeStrings_Return: five entries
	 * each, from None to Holo Light Dark Actionbar.
	 */
	private String[] CreateThemeStrings()
	{
		ArrayList<String> aList = new ArrayList<String>();
		
		aList.add("None");
		aList.add("Holo");
		aList.add("Holo Light ");
		aList.add("Holo Light without Actionbar");
		aList.add("Holo Light Dark Actionbar");
		
		return aList.toArray(new String[0]);
	}
	
	/**
	 * Values stored for each theme, as ThemeTyp constant strings; the onCreate listener passes
	 * them to Enum.valueOf, so each must match its constant's name.
	 */
	private String[] CreateThemeStrings_Return()
	{
		ArrayList<String> aList = new ArrayList<String>();
		
		aList.add(Setting.Options.ThemeTyp.None.toString());
		aList.add(Setting.Options.ThemeTyp.Holo.toString());
		aList.add(Setting.Options.ThemeTyp.HoloLight.toString());
		aList.add(Setting.Options.ThemeTyp.HoloLightWithOutBar.toString());
		aList.add(Setting.Options.ThemeTyp.HoloLightDarkActionBar.toString());
		
		return aList.toArray(new String[0]);
	}
	

	/**
	 * Reads the prefix file through DiskTool.Textdatei_lesen and, when aInkludeMenüeintr is true,
	 * inserts the three menu texts at indexes 0, 1 and 2 ahead of the stored prefixes. Within this
	 * class, the callers that write or search real prefixes pass false, so the menu rows are not
	 * written back or matched.
	 */
	public static ArrayList<String> getPrefixes(Context aContext, boolean aInkludeMenüeintr)
	{
		ArrayList<String> aPrefixListe = DiskTool.Textdatei_lesen(aContext, mDateiname_Prefix, false);
		
		if (aInkludeMenüeintr)
		{
			aPrefixListe.add(0, mPrefixTextNo);
			aPrefixListe.add(1, mPrefixTextNew);
			aPrefixListe.add(2, mPrefixTextDelete);
		}
		
		return aPrefixListe;
	}
	
	/**
	 * Reopens a preference's dialog by calling the screen's onItemClick with null views and the
	 * preference's order as the list position; the key must exist on this screen, and the order is
	 * taken as the item's position in the list.
	 */
	private void PerfomClickOnItem(String aInputItem)
	{
	    PreferenceScreen preferenceScreen = this.getPreferenceScreen();
	    preferenceScreen.onItemClick(null, null, preferenceScreen.findPreference(aInputItem).getOrder(), 0);
	}
	
	/**
	 * Duplicate test for new prefixes, comparing in upper case with Tool.GetLocale(), so lh and LH
	 * count as the same prefix.
	 */
	private boolean ifPrefixVorhanden(ArrayList<String> aListe, String aPrefix)
	{
		boolean aRu = false;
		
		for (int i = 0; i < aListe.size(); i++)
			if (aListe.get(i).toUpperCase(Tool.GetLocale()).equals(aPrefix.toUpperCase(Tool.GetLocale())))
			{
				aRu = true;
				break;
			}
		
		return aRu;
	}

	/**
	 * Checks whether any stored prefix occurs anywhere in aSearchString. Unlike ifPrefixVorhanden
	 * it is case-sensitive and matches substrings, so with prefix LH the string LH123 gives true
	 * and lh123 gives false. Menu rows are left out by passing false to getPrefixes.
	 */
	public static boolean ifPrefixImStringVorhanden(Context aContext, String aSearchString)
	{
		boolean aRu = false;
		
		ArrayList<String> aListe = getPrefixes(aContext, false);
		
		for (int i = 0; i < aListe.size(); i++)
			if ((aSearchString.indexOf(aListe.get(i))) > -1)
			{
				aRu = true;
				break;
			}		
		
		return aRu;
	}
	
	
	/**
	 * Asks for a prefix in an InputBox. A new prefix is added to the stored list, which is sorted
	 * and written back; a duplicate leaves the file alone. In both cases the entries are rebuilt
	 * from the file and the prefix dialog is reopened.
	 */
	private void NewPrefixInput()
	{
		InputBox.OnInputBox_Input aListener = new InputBox.OnInputBox_Input()
		{
			@Override
			public void onInputBox_Input(String aInput)
			{
				ArrayList<String> aPrefixListe = getPrefixes(LogBook_Setting_Options.this, false);
				
				if (ifPrefixVorhanden(aPrefixListe, aInput) == false)
				{
					aPrefixListe.add(aInput);
					// Collections.sort uses String natural order, so upper case sorts before lower
					// case, for example LH before ab.
					Collections.sort(aPrefixListe);
					// deleteFile removes the old file first, so the write starts from no file.
					deleteFile(mDateiname_Prefix);
					DiskTool.Textdatei_schreiben(LogBook_Setting_Options.this, mDateiname_Prefix, aPrefixListe);		
				}
				
				// Entries are read back from the file rather than taken from aPrefixListe, and the
				// menu rows are added again by passing true.
				String [] aTextArray = getPrefixes(LogBook_Setting_Options.this, true).toArray(new String[0]);
				String [] aReturnArray = getPrefixes(LogBook_Setting_Options.this, true).toArray(new String[0]);
				
				InputPage_FlightNumber_Prefix.setEntries(aTextArray);
				InputPage_FlightNumber_Prefix.setEntryValues(aReturnArray);
				
				PerfomClickOnItem("Inputpage_FlightNumber_Input");
			}			
		};
		
		new InputBox(LogBook_Setting_Options.this, "Enter new prefix", aListener);
	}

	/**
	 * Shows the stored prefixes without menu rows, so aPosition indexes ThisListe directly. The
	 * chosen prefix is removed, the file rewritten and the entries rebuilt;
	 * Setting.Options.FlightNumber_Prefix is cleared whichever prefix was removed, and then the
	 * prefix dialog reopens.
	 */
	private void DeletePrefix()
	{
		final ArrayList<String> ThisListe = getPrefixes(this, false);
		new SelectionPicker(this, ThisListe, new SelectionPicker.OnSelectionSelected() 
		{	
			@Override
			public void onSelectionSelected(String aText, int aPosition) 
			{
				ThisListe.remove(aPosition);
				deleteFile(mDateiname_Prefix);
				DiskTool.Textdatei_schreiben(LogBook_Setting_Options.this, mDateiname_Prefix, ThisListe);
				String [] entries = getPrefixes(LogBook_Setting_Options.this, true).toArray(new String[0]);
				String [] values = getPrefixes(LogBook_Setting_Options.this, true).toArray(new String[0]);
				InputPage_FlightNumber_Prefix.setEntries(entries);
				InputPage_FlightNumber_Prefix.setEntryValues(values);
				Setting.Options.FlightNumber_Prefix = "";
				
				PerfomClickOnItem("Inputpage_FlightNumber_Input");
			}
		});
	}
	
	
	/**
	 * Adapter for the list view picker: each row is an inflated list item layout, so the picker
	 * shows each style as it looks. The order of ids is the order in which onPreferenceTreeClick
	 * maps positions to ListViewItem values.
	 */
	private class adapter extends BaseAdapter
	{
		Context context = null;
		/**
		 * Five layout ids, one per list view style; getCount reports this length, so adding a
		 * style means adding an id here and a matching position in onPreferenceTreeClick.
		 */
		int ids[] = { R.layout.logbook_listpage_listitem,
						 R.layout.logbook_listpage_listitem_big,
						 R.layout.logbook_listpage_listitem_big_sic,
						 R.layout.logbook_listpage_listitem_private,
						 R.layout.logbook_listpage_listitem_custom_picker};
		
		/**
		 * Keeps the Context only to get the LayoutInflater system service in getView.
		 */
		public adapter(Context context)
		{
			this.context = context;
		}
		
		@Override
		public int getCount()
		{
			return ids.length;
		}
		@Override
		public Object getItem(int position)
		{
			// getItem returns the layout id boxed as an Integer; getItemId is always 0, so only
			// the position identifies a row.
			return ids[position];
		}
		@Override
		public long getItemId(int position)
		{
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A new row is inflated on every call and convertView is not reused. Inflating with a
			// null parent means the root layout parameters from the XML are not applied.
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View row = inflater.inflate(ids[position], null);			
			return row;
		}
	}
}
