/*
 * Provides the setup screen shown when a calendar widget is placed, and the helpers the widgets
 * use to read its choices back. onCreate fills the spinners with defaults, reads the widget id
 * from the launching intent, and shows or hides the fourth row depending on which widget provider
 * asked. The OK button must save before the update is scheduled, so the first update already finds
 * this widget's settings. All settings go into one shared preferences file, under keys formed from
 * the PREFS_*_PATTERN constants and the widget id. ReihenTyp_parsen turns a stored row label back
 * into a ReihenTyp value.
 */
package europe.de.ftdevelop.aviation.logbook.Calendar;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.toolbox.DialogBox;
import europe.de.ftdevelop.toolbox.TextColorPicker;
import europe.de.ftdevelop.toolbox.Tools;

public class LogBook_CalendarWidget_Config extends Activity implements View.OnClickListener
{
	/**
	 * Each row spinner holds one of the Spinner_items labels, and that label is what gets stored
	 * for the row.
	 */
	Spinner FirstRow_Spinner  = null;
	Spinner SecondRow_Spinner = null;
	Spinner ThirdRow_Spinner  = null;
	Spinner FourthRow_Spinner = null;
	
	Spinner TextSize_Spinner = null;
	
	Button Filter_Button = null;
	CheckBox Filter_CheckBox = null;
	
	
	TableRow FourthRow = null;
	
	Button Start_Button = null;
	Button Textcolor_Button = null;
	
	TextView Header = null;
	
	/**
	 * Stays empty when the activity is started without extras, in which case neither header branch
	 * in onCreate matches.
	 */
	String providerName = "";
	
	/**
	 * Defaults to 0 if onCreate returns early for missing extras, so the preference keys would
	 * then end in "-0".
	 */
	int appWidgetId;
	
	public static final String PREFS_NAME = "CalendarWidgetPref";
	/**
	 * Format patterns for per-widget keys: with appWidgetId 42, PREFS_FIRSTROW_PATTERN becomes
	 * "FirstRow-42". Readers must use the same patterns, including the "Thrid" spelling.
	 */
	public static final String PREFS_GESTARTET_PATTERN = "Gestartet-%d";
	public static final String PREFS_FIRSTROW_PATTERN = "FirstRow-%d";
	public static final String PREFS_SECONDROW_PATTERN = "SecondRow-%d";
	public static final String PREFS_THRIDROW_PATTERN = "ThridRow-%d";
	public static final String PREFS_FOURTHROW_PATTERN = "FourthRow-%d";
	
	public static final String PREFS_TEXTSIZE_PATTERN = "Textsize-%d";
	public static final String PREFS_TEXTCOLOR_PATTERN = "Textcolor-%d";
	
	public static final String PREFS_FILTER_PATTERN = "Filter-%d";
	
	
	/**
	 * The order matches the ReihenTyp constants, and the setSelection indexes in onCreate depend
	 * on it. Labels are stored as text and parsed back by ReihenTyp_parsen, so renaming a label
	 * breaks settings that are already saved.
	 */
	String[] Spinner_items = new String[]
	      {
			"Begin - Date-Time",
			"Begin WD-Day-Time",
			"Begin Time",
			"End - Date-Time",
			"End WD-Day-Time",
			"End Time",
			"Title",
			"Description",
			"Location",
			"None",
	      };
	
	
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
	    setContentView(R.layout.logbook_calendar_widget_config);
	    
	    Header = (TextView) findViewById(R.id.LogBook_CalendarWidget_Config_HeaderValue);
	    
	    Start_Button = (Button) this.findViewById(R.id.LogBook_CalendarWidget_Config_OK_Button);
	    Start_Button.setOnClickListener(this);
	    
	    // Spinner konfiguration *****************************************************************
	    
	    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,Spinner_items);
	    adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
	    
	    // The first row keeps the adapter's default position 0, "Begin - Date-Time".
	    FirstRow_Spinner = (Spinner) findViewById(R.id.LogBook_CalendarWidget_Config_FirstValue_Spinner);
	    FirstRow_Spinner.setAdapter(adapter);
	    
	    SecondRow_Spinner = (Spinner) findViewById(R.id.LogBook_CalendarWidget_Config_SecondValue_Spinner);
	    SecondRow_Spinner.setAdapter(adapter);
	    SecondRow_Spinner.setSelection(6); // Title Auswählen
	    
	    ThirdRow_Spinner = (Spinner) findViewById(R.id.LogBook_CalendarWidget_Config_ThridValue_Spinner);
	    ThirdRow_Spinner.setAdapter(adapter);
	    ThirdRow_Spinner.setSelection(7); // Description auswählen
	    
	    FourthRow_Spinner = (Spinner) findViewById(R.id.LogBook_CalendarWidget_Config_FourthValue_Spinner);
	    FourthRow_Spinner.setAdapter(adapter);
	    FourthRow_Spinner.setSelection(8); // Location auswählen
	    
	    //Filter Button ******************************************************************************
	    
	    Filter_Button = (Button) findViewById(R.id.LogBook_CalendarWidget_Config_Filter_Button);
	    Filter_Button.setOnClickListener(this);
	    
        Filter_CheckBox = (CheckBox) findViewById(R.id.LogBook_CalendarWidget_Config_Filter_CheckBox);
        Filter_CheckBox.setChecked(true);
	    
	    // Schriftgröße Spinner *******************************************************
	    
	    String[] TextSize_items = new String[]
	    	    {
	    		"10","11","12","13","14","15","16","17","18","19","20",
	    		"22","23","24","25","26","27","28","29",
	    		"31","32","33","34","35","36",
	    		
	    	    };
	    
	    ArrayAdapter<String> TextSize_Adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,TextSize_items);
	    
	    TextSize_Spinner = (Spinner) findViewById(R.id.LogBook_CalendarWidget_Config_Textsize_Spinner);
	    TextSize_Adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
	    TextSize_Spinner.setAdapter(TextSize_Adapter);
	    // Index 6 of TextSize_items is "16", so that is the preset size.
	    TextSize_Spinner.setSelection(6);
	    
	    //Color Button *****************************************************************
	    
	    Textcolor_Button = (Button) findViewById(R.id.LogBook_CalendarWidget_Config_ColorButton);
	    Textcolor_Button.setOnClickListener(this);
	    // The saved text color is read back from this button's text color, so white is the value
	    // stored when no color is picked.
	    Textcolor_Button.setTextColor(getResources().getColor(R.color.white));
	    Textcolor_Button.setText("Color");
	    
	    FourthRow = (TableRow) findViewById(R.id.LogBook_CalendarWidget_Config_FourthRow_TableRow);
	    
		Bundle extras = getIntent().getExtras();
		
		if (extras == null) {
			return;
		}
		
		// Falls back to INVALID_APPWIDGET_ID when the extra is missing.
		appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		
		AppWidgetProviderInfo appWidgetInfo = AppWidgetManager.getInstance(this).getAppWidgetInfo(appWidgetId);
		providerName = appWidgetInfo.provider.getClassName();
		
		
			// RESULT_OK is set before the user confirms anything, so the host keeps the widget
			// even if this screen is left without pressing OK.
			Intent resultValue = new Intent();
			resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			// Setzt das Ergebnis auf Ok
			setResult(RESULT_OK, resultValue);
		
		// The provider class decides the layout: the big widget shows the fourth row, the small
		// widget hides it. Save_Configuration then reads that visibility.
		if(providerName.equals(Calendar_Widget_Gross.class.getName())==true){
			
			Header.setText("Big Widget Configuration");
			FourthRow.setVisibility(View.VISIBLE);
		}
		
		if(providerName.equals(Calendar_Widget_Klein.class.getName())==true){
			
			Header.setText("Small Widget Configuration");
			
			FourthRow.setVisibility(View.GONE);
		}
		
	}
	
	@Override
	public void onClick(View v) 
	{
		// Saving comes before Widget_starten, because the scheduled update reads the preferences
		// written here.
		if(v == Start_Button)
		{
			Save_Configuration();
			Widget_starten();
			finish();
		}
		
		if(v == Textcolor_Button)
		{
			TextcolorPicker_starten();
		}
		
		if(v == Filter_Button)
		{
			Filter_zeigen();
		}
		
	}
	
	/**
	 * Writes one set of values under keys that end in appWidgetId, so several widgets keep
	 * separate settings in the same preferences file.
	 */
	private void Save_Configuration(){
		
		SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = prefs.edit();
		
		prefsEditor.putBoolean(String.format(PREFS_GESTARTET_PATTERN,appWidgetId),true);
		prefsEditor.putString(String.format(PREFS_FIRSTROW_PATTERN,appWidgetId),FirstRow_Spinner.getSelectedItem().toString());
		prefsEditor.putString(String.format(PREFS_FIRSTROW_PATTERN,appWidgetId),FirstRow_Spinner.getSelectedItem().toString());
		prefsEditor.putString(String.format(PREFS_SECONDROW_PATTERN,appWidgetId),SecondRow_Spinner.getSelectedItem().toString());
		prefsEditor.putString(String.format(PREFS_THRIDROW_PATTERN,appWidgetId),ThirdRow_Spinner.getSelectedItem().toString());
	
		// A hidden fourth row, as on the small widget, is stored as the literal "invisible" and
		// not as a spinner label.
		if(FourthRow.getVisibility()==View.VISIBLE){
			
			prefsEditor.putString(String.format(PREFS_FOURTHROW_PATTERN,appWidgetId),FourthRow_Spinner.getSelectedItem().toString());
		}else {
			prefsEditor.putString(String.format(PREFS_FOURTHROW_PATTERN,appWidgetId),"invisible");
		}
		
		prefsEditor.putBoolean(String.format(PREFS_FILTER_PATTERN,appWidgetId),Filter_CheckBox.isChecked());
		
		prefsEditor.putInt(String.format(PREFS_TEXTCOLOR_PATTERN,appWidgetId),Textcolor_Button.getTextColors().getDefaultColor());
		// The spinner holds numbers as text. 15 is passed as the fallback in case parsing fails.
		int textsize = Tools.ParseInt(TextSize_Spinner.getSelectedItem().toString(), 15);
		prefsEditor.putInt(String.format(PREFS_TEXTSIZE_PATTERN,appWidgetId),textsize);
		
		
		
		// commit writes synchronously, so the values are on disk before the update alarm is set.
		prefsEditor.commit();
	}
	
	
	// Widget-Update per Alarm in 10 Sekunden auslösen
	private void Widget_starten()
	{
	    Intent resultValue = new Intent();
	    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
	    setResult(RESULT_OK, resultValue);
	    
		// The update broadcast names only this widget id, so only this widget is refreshed.
		Intent updatei = new Intent();
		updatei.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		updatei.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {appWidgetId} );	        	
		// A data URI that includes the widget id makes the PendingIntent distinct per widget,
		// since intent matching compares data. With FLAG_UPDATE_CURRENT, a pending update for a
		// different widget is not replaced.
		Uri data = Uri.withAppendedPath(Uri.parse("widget_logbook_calendar://widget/id/"), String.valueOf(appWidgetId));
		updatei.setData(data);
		PendingIntent pi = PendingIntent.getBroadcast(getApplicationContext(), 0, updatei , PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		
		AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
		// ELAPSED_REALTIME counts time since boot and does not wake the device, so the update can
		// run late if the device is asleep.
		alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 10000L, pi);
	}
	
	/**
	 * Gives the picker the color button. The chosen color is later read back from that button's
	 * text color.
	 */
	private void TextcolorPicker_starten()
	{
		new TextColorPicker(this, null, Textcolor_Button);
	}
	
	/**
	 * Lists each saved filter line, one per line, as the stored text from the filter file.
	 */
	private void Filter_zeigen()
	{
		String[] Filter = LogBook_Calendar_Filter.getFilter_asArray(this);
		
		String text = "";
		
		for (int i = 0; i < Filter.length; i++)
		{
			text +=Filter[i]+"\n";
		}
		
		text = "The follwoing filters will be used:\n\n"+text;
		
		new DialogBox(this, "Filters", text);
	}
	
	// Option Class
	public enum ReihenTyp
	{
		Begin_Date_Time,
		Begin_WD_Day_Time,
		Begin_Time,
		End_Date_Time,
		End_WD_Day_Time,
		End_Time,
		Title,
		Description,
		Location,
		None
		
	}
	
	/**
	 * The strings are compared exactly with the Spinner_items labels. Any other string, including
	 * the stored "invisible", maps to Begin_Date_Time.
	 */
	public static ReihenTyp ReihenTyp_parsen(String sound)
	{
		
		if(sound.equals("Begin - Date-Time")==true)
		{
			return ReihenTyp.Begin_Date_Time;
		}
		
		if(sound.equals("Begin WD-Day-Time")==true)
		{
			return ReihenTyp.Begin_WD_Day_Time;
		}
		
		if(sound.equals("Begin Time")==true)
		{
			return ReihenTyp.Begin_Time;
		}
		
		if(sound.equals("End - Date-Time")==true)
		{
			return ReihenTyp.End_Date_Time;
		}
		
		if(sound.equals("End WD-Day-Time")==true)
		{
			return ReihenTyp.End_WD_Day_Time;
		}
		
		if(sound.equals("End Time")==true)
		{
			return ReihenTyp.End_Time;
		}
		
		if(sound.equals("Title")==true)
		{
			return ReihenTyp.Title;
		}
		
		if(sound.equals("Description")==true)
		{
			return ReihenTyp.Description;
		}
		
		if(sound.equals("Location")==true)
		{
			return ReihenTyp.Location;
		}
		
		if(sound.equals("None")==true)
		{
			return ReihenTyp.None;
		}
		
		
		return ReihenTyp.Begin_Date_Time;
	}
	
	@Override
 	public boolean onKeyDown(int keyCode, KeyEvent event) 
 	{
 		// The Back key is consumed and only a dialog appears; the activity finishes when the user
 		// presses OK. Because RESULT_OK was already set in onCreate, the widget stays on the home
 		// screen.
 		if(keyCode == KeyEvent.KEYCODE_BACK)
 		{
 			new DialogBox(LogBook_CalendarWidget_Config.this,"Attention","Due to a bug in the android system a widget will be created despite the cancelation." +
 					"\nOtherwise you will get an unvisible widget which is slowing down your systm. The bug is still present in Eclair.", new DialogBox.OnOkButtonListener() 
 			{
 				
 				@Override
 				public void OnOkButton_Listener() 
 				{
 					finish();
 				}
 			});
 			return true;
 		}
 		return super.onKeyDown(keyCode, event);
 	}
	
	
}
