/*
 * Shows the events of one month from the device calendar provider, either one row per event
 * through a cursor adapter or grouped into one row per day through a list of WholeDayEvent objects
 * built from a cursor. Month buttons, menu items and dialogs change the month, year, calendar id
 * and view fields, then call Tabelle_updaten, which picks the view from mViewType and swaps the
 * list adapter. Display options live in the "CalendarViewer_Pref" preferences: they are loaded in
 * onCreate before the first fill and saved in onStop. The chosen calendars are kept in a text file
 * that the static getCalendarSelektion turns into an SQL selection. Both calendar permissions must
 * be granted before the list is filled; otherwise a dialog requests them and
 * onRequestPermissionsResult fills it after the grant.
 */
package europe.de.ftdevelop.aviation.logbook.Calendar;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.aviation.logbook.Tool.Tool;
import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.DialogBox;
import europe.de.ftdevelop.toolbox.DialogBox.ButtonTyp;
import europe.de.ftdevelop.toolbox.DialogBox.OnOkButtonListener;
import europe.de.ftdevelop.toolbox.DiskTool;
import europe.de.ftdevelop.toolbox.InputBox;
import europe.de.ftdevelop.toolbox.InputBox.OnInputBox_Input;
import europe.de.ftdevelop.toolbox.SelectionPicker;
import europe.de.ftdevelop.toolbox.SelectionPicker.ItemTyp;
import europe.de.ftdevelop.toolbox.SelectionPicker.OnActualMultiSelectionSelected;
import europe.de.ftdevelop.toolbox.SelectionPicker.OnSelectionSelected;
import europe.de.ftdevelop.toolbox.Tools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * The activity is its own click listener for the previous, next and reset buttons, and onClick
 * tells them apart by identity.
 */
@SuppressWarnings("all")
public class LogBook_Calendar_Viewer extends Activity implements OnClickListener {
//*************************************************
//  Klassenvariabeln 
//*************************************************
	
	private StartType	mStartTyp							= StartType.FromFirstOfMonth;

	/**
	 * Decides in Tabelle_updaten between the per-event cursor list and the grouped day list; menu
	 * item 300 toggles it and Save_Preference stores it by enum name.
	 */
	private ViewType	mViewType							= ViewType.SingleLine;
	/**
	 * Cleared and refilled by WholeDay_Liste_erstellen. Each WholeDayAdpter keeps a reference to
	 * this same list object rather than a copy of it.
	 */
	private ArrayList<WholeDayEvent> mWholeDay_Liste		 = new ArrayList<WholeDayEvent>();
 
	/**
	 * Only this action is compared against the launching intent in onCreate; it forces scrolling
	 * to the present day and reads the import-menu extra.
	 */
	public static		 String		ACTION_SHOW_DUTYPLAN_DAY		 = "europe.de.ftdevelop.aviation.logbook.Calendar.ACTION_SHOW_DUTYPLAN_DAY";
	public static		 String		ACTION_SHOW_DUTYPLAN			 = "europe.de.ftdevelop.aviation.logbook.Calendar.ACTION_SHOW_DUTYPLAN";
	
	private LinearLayout mMain_Layout								 = null;
	private LinearLayout mInfo_Layout								 = null;
	private LinearLayout mTable_Layout								 = null;
	
	private TextView mInfoTextview									 = null;
	private ListView Tabelle										 = null;
	private Button mNextMonth_Button								 = null;
	private Button mPreviousMonth_Button							 = null;
	private Button mResetCalendar_Button							 = null;
	 

	/**
	 * As a final field with a constant initializer it is a constant expression, so it can be used
	 * as the case label in onRequestPermissionsResult. Both permission requests pass it.
	 */
	private final int mPermissionRequest_Calendar					 = 900;
	/**
	 * Holds the summary text of the grouped row that was tapped last, which the summary dialog
	 * then shows.
	 */
	private String mRunable_CrewString								 = "";
	 
	/**
	 * Start times (DT_START in milliseconds) of the events marked through the long-click dialog;
	 * -1 means not marked. DeleteIntervall refuses to run until both are set, and both stay set
	 * after a deletion.
	 */
	private long mBeginOfIntervall									 = -1;
	private long mEndOfIntervall									 = -1;
	/**
	 * Whether the next fill scrolls to today; month navigation clears it. mShowFromPresentDayPref
	 * is the stored setting it is copied from in onCreate.
	 */
	private boolean mShowFromPresentDay								 = false;
	private boolean mShowFromPresentDayPref							 = false;
	private boolean mHightlightWeekend								 = true;
	private boolean mShowDutyTime                                   = false;

	/**
	 * -1 selects the standard calendar; any other value is a calendar id that the grouped view
	 * queries directly.
	 */
	private int mActualCalendar 									 = -1;
	private int mActualDay 											 = 0;
	/**
	 * Zero-based like Calendar.MONTH, so 0 is January and 11 is December; the screen adds 1 when
	 * showing it.
	 */
	private int mActualMonth 										 = 0;
	private int mActualYear 										 = 0;
	/**
	 * Shown by default, but an ACTION_SHOW_DUTYPLAN_DAY launch replaces it with the intent extra,
	 * which defaults to false.
	 */
	private boolean mShowImportMenu 								 = true;
	
	/**
	 * Name of the preferences file that holds the standard calendar id under the key "id".
	 */
	private static String DATEINAME_STANDARDCALENDAR  				 = "Standard_Calendar";
    /**
     * Private text file with one "name_id" line per calendar chosen in the filter dialog.
     */
    private static String DATEINAME_CALENDAR  				 		 = "Calendars.txt";

    private enum StartType{FromFirstOfMonth,FromPresentDay}
    private enum ViewType{SingleLine,GroupbyDay}
    /**
     * Month limits the query to a single month; FromMonth starts at the first of the month and has
     * no upper bound.
     */
    private enum SQLRange{Month,FromMonth}
	

//*****************************************************************************************
//
//  onCreat
//
//***************************************************************************************** 

	@Override
	public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  
	  // The theme has to be applied before setContentView, otherwise the inflated views do not use
	  // it.
	  if(Setting.Options.ShowTheme()) setTheme(Setting.Options.GetTheme());
	  
	  setContentView(R.layout.logbook_calendar_viewer);
	  setTitle("Menu for options"); 

// Main Layout  
	mMain_Layout = (LinearLayout)findViewById(R.id.LogBook_Calendar_Viewer_Main_Layout);
	mMain_Layout.setBackgroundColor(Setting.Options.BackgroundColor);

// Tabelen Layout
	mTable_Layout = (LinearLayout)findViewById(R.id.LogBook_Calendar_Viewer_Main_Tabele_Layout);
	mTable_Layout.setBackgroundColor(Setting.Options.BackgroundColor);
	
// Info Layout  
	mInfo_Layout = (LinearLayout)findViewById(R.id.LogBook_Calendar_Viewer_Main_Info_Layout);
	mInfo_Layout.setBackgroundColor(Setting.Options.BackgroundColor);
	
// Info Textview 	
	mInfoTextview = (TextView)findViewById(R.id.LogBook_Calendar_Viewer_Main_Info_TextView);
	mInfoTextview.setText("");
	 
	
// Listenview  
    Tabelle = (ListView) findViewById(R.id.LogBook_Calendar_Viewer_Tabelle_Listview); 
    Tabelle.setOnItemClickListener(Tabelle_OnItemClickItem);
    Tabelle.setOnItemLongClickListener(Tabelle_OnLongItemClick); 
    
// Calendar Reset Button  
    mResetCalendar_Button = (Button)findViewById(R.id.LogBook_Calendar_ResetCalendar_Button);
    mResetCalendar_Button.setOnClickListener(this);
    mResetCalendar_Button.setVisibility(View.GONE);
    
    mNextMonth_Button = (Button)findViewById(R.id.LogBook_Calendar_NextMonth_Button);
    mNextMonth_Button.setOnClickListener(this);
    
    mPreviousMonth_Button = (Button)findViewById(R.id.LogBook_Calendar_PreviousMonth_Button);
    mPreviousMonth_Button.setOnClickListener(this);

// Startdatum setzen
    mActualDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    mActualMonth = Calendar.getInstance().get(Calendar.MONTH);
    mActualYear = Calendar.getInstance().get(Calendar.YEAR);

// Preferenz laden
    Load_Preference();
    
    mShowFromPresentDay = mShowFromPresentDayPref;
    
    // A day-plan launch always scrolls to today, whatever the stored start setting, and sets
    // Tool.mContext only when it is still null.
    if((getIntent() != null) && (getIntent().getAction() != null) && getIntent().getAction().equals(ACTION_SHOW_DUTYPLAN_DAY)){
    	mShowImportMenu = getIntent().getBooleanExtra("ShowImportmenu", false);
    	if(Tool.mContext == null) Tool.mContext = this;
    	mShowFromPresentDay = true;
    }else{
    	// mStartTyp comes from Load_Preference, which falls back to FromPresentDay when nothing is
    	// stored.
    	if(mStartTyp == StartType.FromPresentDay) mShowFromPresentDay = true;
    }
   
// Listview erstellen
    if((ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) &&
    	(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED)){
    	Tabelle_updaten();
    }else{
    	new DialogBox(this, ButtonTyp.YesNO, "Information", "The write/read permission is missing. You need it to store your flight data at the database.\n"+
					   "Otherwise the app will not work properly.\n\n"	+
					   "Do you want to allow it?", new OnOkButtonListener() {
						
						@Override
						public void OnOkButton_Listener() {
							//Android 6 gestufte Berechtigungen
							ActivityCompat.requestPermissions(LogBook_Calendar_Viewer.this, new String[]{Manifest.permission.WRITE_CALENDAR,Manifest.permission.READ_CALENDAR}, mPermissionRequest_Calendar);	
						}
					});
     }		
	}
	
	//*****************************************************************************************
  	//
  	//  onStop 
  	//
  	//*****************************************************************************************   	
	@Override
	public void onStop() {
		super.onStop();
		// When a "where is" view is active, clicking reset puts mActualCalendar back to -1 before
		// saving. Save_Preference skips -1, so the temporary calendar id is never stored, and the
		// click also refills the list.
		if(mResetCalendar_Button.getVisibility() == View.VISIBLE) mResetCalendar_Button.performClick(); 
		Save_Preference();
	}
	
	//*****************************************************************************************
  	//
  	//  onRestart 
  	//
  	//*****************************************************************************************   	
	@Override
	public void onRestart() {
		super.onRestart();
		// Refills the list when the activity comes back, for example from the event editor started
		// by Edit_starten_orginal.
		Tabelle_updaten();
	}

//*****************************************************************************************
//
//  Listener
//
//*****************************************************************************************

private OnItemClickListener Tabelle_OnItemClickItem = new OnItemClickListener() {
	
	@Override
	public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
	
		// The event id is read from the hidden id TextView of the row; rows without that view
		// ignore the click.
		TextView t = (TextView)view.findViewById(R.id.Logbook_Calendar_ListViewItem_id_TextvIew);
		if(t == null) return;
		
		// Text that cannot be parsed falls back to 0 and is still passed to the editor.
		int tointValue = Tools.ParseInt(t.getText().toString(), 0);
			
// Editor starten 	    
	    Edit_starten_orginal(tointValue);
	}		
};

private OnItemLongClickListener Tabelle_OnLongItemClick = new OnItemLongClickListener() {
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent,View view, int position, long id) {

		TextView idTextview = (TextView)view.findViewById(R.id.Logbook_Calendar_ListViewItem_id_TextvIew);
		if(idTextview == null) return true;
		
		// The id is parsed as an int and then widened to long for the dialog.
		long id_Long = (long)Tools.ParseInt(idTextview.getText().toString(),0);
		onLongClickItem_Dialog(id_Long);
		
		return true;
	}	
};

//*****************************************************************************************
//
//  onClick 
//
//*****************************************************************************************	
	@Override
	public void onClick(View v) {
		if(v == mPreviousMonth_Button) PreviousMonth();
		if(v == mNextMonth_Button) NextMonth();
		// Leaves the "where is" calendar, goes back to the standard calendar (-1) and hides the
		// button again.
		if(v == mResetCalendar_Button){
			mActualCalendar = -1;
			mResetCalendar_Button.setVisibility(View.GONE);
			Tabelle_updaten();
		} 
	}
	
//*****************************************************************************************
	//
	//  onActivityResult
	//
	//***************************************************************************************** 
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
		}
		
	//*****************************************************************************************
		//
		//  onRequestPermissionsResult
		//
		//*****************************************************************************************  
		@Override
		public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		    
		    switch(requestCode){
		    case mPermissionRequest_Calendar:{
		    	
		        // Only the first result, WRITE_CALENDAR as the first requested permission,
		        // decides. A denial asks again through a dialog, and an empty result array, as
		        // with a cancelled request, does nothing.
		        if ((grantResults.length > 0) && (grantResults[0] != PackageManager.PERMISSION_GRANTED)){
		            new DialogBox(this,ButtonTyp.YesNO,"Information","You have to allow write/read permission to store weather and notam data at the database.\n\n"+
		            								   "Do you want to allow it?", 
		            								   new OnOkButtonListener() {
															
															@Override
															public void OnOkButton_Listener() {
																//Android 6 gestufte Berechtigungen
																ActivityCompat.requestPermissions(LogBook_Calendar_Viewer.this, new String[]{Manifest.permission.WRITE_CALENDAR,Manifest.permission.READ_CALENDAR}, mPermissionRequest_Calendar);
															}
							});
		        }
		        
		        // After a grant the list is filled for the first time, because onCreate skipped
		        // the fill.
		        if((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)){
		        	Tabelle_updaten();
		        }
		              
		        break;
		        
		    }
		}
	}
  	
//*****************************************************************************************
//
//  Menü
//
//***************************************************************************************** 

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
    boolean result = super.onPrepareOptionsMenu(menu);

	  // The menu is rebuilt on every prepare, so the check marks always follow the current field
	  // values.
	  menu.clear();
	  SubMenu submenu = menu.addSubMenu("Setting");
	    submenu.add(Menu.NONE, 100, Menu.NONE, "Set Calendars");
	    submenu.add(Menu.NONE, 200, Menu.NONE, "Set Standardcalendar");
	    // Each toggle item is added checked or unchecked to mirror its field;
	    // onOptionsItemSelected flips the field and the mark together.
	    if(mViewType == ViewType.GroupbyDay)submenu.add(Menu.NONE, 300, Menu.NONE, "Group Entries").setCheckable(true).setChecked(true);
	    else submenu.add(Menu.NONE, 300, Menu.NONE, "Group Entries").setCheckable(true).setChecked(false);
	    if(mStartTyp == StartType.FromPresentDay) submenu.add(Menu.NONE, 500, Menu.NONE, "Start with present day").setCheckable(true).setChecked(true);
	    else submenu.add(Menu.NONE, 500, Menu.NONE, "Start with present day").setCheckable(true).setChecked(false);
	    if(mHightlightWeekend) submenu.add(Menu.NONE, 600, Menu.NONE, "Highlight weekend").setCheckable(true).setChecked(true);
	    else submenu.add(Menu.NONE, 600, Menu.NONE, "Highlight weekend").setCheckable(true).setChecked(false);
		if(mShowDutyTime) submenu.add(Menu.NONE, 610, Menu.NONE, "Show Dutytime").setCheckable(true).setChecked(true);
		else submenu.add(Menu.NONE, 610, Menu.NONE, "Show Dutytime").setCheckable(true).setChecked(false);
	    submenu.add(Menu.NONE, 620, Menu.NONE, "Backup");
	    
	  // The import item is only offered when mShowImportMenu allows it.
	  if(mShowImportMenu)menu.add(Menu.NONE, 400, Menu.NONE, "Import from ics");
	  menu.add(Menu.NONE, 700, Menu.NONE, "Where is?");
	  menu.add(Menu.NONE, 800, Menu.NONE, "Set Calendar");
	  menu.add(Menu.NONE, 900, Menu.NONE, "Go to date");
	  
	  return result;
	}
	
//*****************************************************************************************
//
//  Menü Auswahl
//
//***************************************************************************************** 
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
    boolean result = super.onOptionsItemSelected(item);

		  // The ids match the items added in onPrepareOptionsMenu.
		  switch(item.getItemId()){
		  
		  case 100: Calendar_fuer_Filter_setzen(); break;
		  case 200: Standard_Calendar_Setzen(); break;
		  
		  case 300:
		  // Switching the view type refills the list at once in the other layout.
		  if(mViewType == ViewType.GroupbyDay){
			  mViewType = ViewType.SingleLine;
			  item.setChecked(false);
		  }else{
			  mViewType = ViewType.GroupbyDay;
			  item.setChecked(true);
		  }
			  Tabelle_updaten();
		  break;
		  
		  case 400:
			  startActivity(new Intent(this, LogBook_CalendarImport.class));
		  break;
		  
		  case 500:
			  // Toggles the stored setting and the per-view flag together, so the change applies
			  // to the fill right below and is saved in onStop.
			  if(mStartTyp == StartType.FromPresentDay){
				  mStartTyp = StartType.FromFirstOfMonth;
				  mShowFromPresentDayPref = false;
				  mShowFromPresentDay = false;
				  item.setChecked(false);
			  }else{
				  mStartTyp = StartType.FromPresentDay;
				  mShowFromPresentDayPref = true;
				  mShowFromPresentDay = true;
				  item.setChecked(true);
			  }
			  
			  Tabelle_updaten();
		  break;
		  
		  case 600:
			  // The weekend flag is read by WholeDayAdpter, so only the grouped view shows the
			  // change after the refill.
			  if(mHightlightWeekend){
				  mHightlightWeekend = false;
				  item.setChecked(false);
			  }else{
				  mHightlightWeekend = true;
				  item.setChecked(true);
			  }
			  
			  Tabelle_updaten();
		  break;
		  
		  case 700:
			  Calendar_Dialog();
		  break;
	
		  case 800: 
			  SetDummyCalendar();
		  break;
		  
		  case 900:
			  GoToDate();
		  break;

          	case 610:
				// Unlike the other toggles, this one is saved at once as well as in onStop.
				mShowDutyTime = !mShowDutyTime;
				Save_Preference();
				Tabelle_updaten();
			break;

			case 620:
				Calendar_Import.Backup_Thread(this);
				break;

		  }
		  return result;
		  
	}

// *******************************************************************************
//
// SetDummyCalendar
//
//******************************************************************************** 
private void SetDummyCalendar(){
  // The dialog starts with the current calendar id so it can be edited.
  new InputBox(LogBook_Calendar_Viewer.this, "Input Calendar as int (-1= Reset)", String.valueOf(mActualCalendar),3, new OnInputBox_Input() {
		
		@Override
		public void onInputBox_Input(String eingabe) {
			
			// Input that is not a number gives -1, which means the standard calendar.
			int calendarId = Tools.ParseInt(eingabe, -1);
			mActualCalendar = calendarId;
			// Writes the id even when it is -1, unlike Save_Preference, so entering -1 also clears
			// the stored calendar.
			Save_Preference_ActualCalendar();
			Tabelle_updaten();
		}
	});
}
	 
//*******************************************************************************
//
// Calendar Filter setzen
//
//******************************************************************************** 
	private void Calendar_fuer_Filter_setzen(){

		try {
			
			// Lists every calendar name and marks those already stored in the file so the picker
			// opens with the current selection.
			final  String[] anarray = CalendarTool.getAllCalendars(this);
			final boolean[] zuladenarray = getCalendarBoolean(this, anarray);
			
			new SelectionPicker(this, anarray, zuladenarray, "Available Calendars", new OnActualMultiSelectionSelected() {
				
				@Override
				public void onActualMultiSelection(String[] calendars, boolean[] bool) {
					// Saves the new selection before refilling the list.
					Calendar_speichern(calendars,bool);
					Tabelle_updaten();
				}
			});
						
		} catch (Exception e) {
		 // Any failure while reading calendar names or ids ends in the failure dialog instead of
		 // the picker.
		 Calendar_Failure_Dialog();
		}
		
	}

//*******************************************************************************
//
//  Calendar Standatd setzen
//
//******************************************************************************** 	
	private void Standard_Calendar_Setzen(){

		try {

			final String[] anarray = CalendarTool.getAllCalendars(this);
			
			new SelectionPicker(this,ItemTyp.NormalItem, anarray, new OnSelectionSelected() {

				@Override
				public void onSelectionSelected(String calendar, int position_in_array) {
						 
					 // The picked name is turned back into an id, which is stored for
					 // getCalendarId to read.
					 int id = CalendarTool.getCalendarID(LogBook_Calendar_Viewer.this, calendar);
					 StandardCalendar_speichern(id);
					 
				}
			});
			
		} catch (Exception e) {
			Calendar_Failure_Dialog();
		}
	}
 
//*******************************************************************************
//
// Calendar Failur
//
//******************************************************************************** 
	private void Calendar_Failure_Dialog(){
	 new DialogBox(this, "Faliure", "The app could not load the calendar names/id.\nThis is an known bug for phones with Sense.");
	}

//***************************************************************************
//
//  public  GetTotalDutyTime
//
//***************************************************************************  
	public long GetTotalDutyTime(ArrayList<WholeDayEvent> liste){
		// Adds up the duty time of each day entry; the grouped adapter shows the sum on its last
		// row.
		long erg = 0;
		for(int x = 0; x < liste.size(); x++){
			erg = erg + liste.get(x).getDutyTimeAsLong();
		}

		return erg;
	}
	
//*******************************************************************************
//
// Calendar Dialog
//
//*******************************************************************************  
	private void Calendar_Dialog(){
  
			 // Offers all calendars by name; picking one shows that calendar's events from the
			 // current month onward.
			 final String[] anarray = CalendarTool.getAllCalendars(this);
		
			 new SelectionPicker(this, ItemTyp.NormalItem, anarray, new OnSelectionSelected() {

				@Override
				public void onSelectionSelected(String calendar, int position) {

					 int id = CalendarTool.getCalendarID(LogBook_Calendar_Viewer.this, calendar);
					 
					 // Only an id of 0 or more opens the view.
					 if(id > -1){
						 
						 WhereIs(id);

					 }
				}
			});
	}

//*******************************************************************************
//
//  WhereIs
//
//*******************************************************************************  
	private void WhereIs(int CalendarID){
		// Shows the chosen calendar grouped by day from the first of the month onward, whatever
		// mViewType is, and shows the reset button as the way back. The id is not saved here, and
		// onStop resets it before saving.
		mActualCalendar = CalendarID;
		mResetCalendar_Button.setVisibility(View.VISIBLE);
		Tabelle_updaten_WholeDay(mActualCalendar, true);
	}
 
//*******************************************************************************
//
// Calendar Standard speichern
//
//*******************************************************************************    
	private void StandardCalendar_speichern(int calendar_id){

		SharedPreferences einstellungen;
		einstellungen = getSharedPreferences(DATEINAME_STANDARDCALENDAR,MODE_PRIVATE);
		SharedPreferences.Editor editor = einstellungen.edit();
		editor.putInt("id", calendar_id);
		// commit writes synchronously, so getCalendarId sees the new id right after.
		editor.commit();
 
	}
	
	/**
	 * Static so other classes can read the standard calendar without this activity; it returns -1
	 * when none was stored.
	 */
	public static int getCalendarId(Context context){

		SharedPreferences einstellungen = context.getSharedPreferences(DATEINAME_STANDARDCALENDAR,MODE_PRIVATE);
		int id = einstellungen.getInt("id", -1);
		return id; 
	}
 
//*******************************************************************************
//
// Calendar Speichern
//
//*******************************************************************************   

private void Calendar_speichern(String[] calendar_array,boolean[] bool_array){
	
	// Each checked calendar is stored as "name_id" with its id looked up now. bool_array must be
	// at least as long as calendar_array.
	ArrayList<String> array = new ArrayList<String>();
	for(int x = 0; x < calendar_array.length;x++){ 
		if(bool_array[x]) array.add(calendar_array[x]+"_"+CalendarTool.getCalendarID(this, calendar_array[x]));
	}
	
	// The old file is deleted first, so the file holds only the current selection.
	deleteFile(DATEINAME_CALENDAR);
	DiskTool.Textdatei_schreiben(LogBook_Calendar_Viewer.this, DATEINAME_CALENDAR, array);
	 
}

//*******************************************************************************
//
//  Calendar String als Selektion
//
//*******************************************************************************  
	public static String getCalendarSelektion(Context context){
	
		// Builds the SQL WHERE part that limits events to the calendars chosen in the filter
		// dialog.
		ArrayList<String> array = DiskTool.Textdatei_lesen(context, DATEINAME_CALENDAR, false);
	
		// With no stored calendars, every calendar with an id above 0 matches.
		if(array.size() == 0) return"(" + CalendarTool.CAL_ID + " > 0) ";
	
		String erg = "";
		for(int x = 0 ; x < array.size();x++){
	
			// Only the name before the last "_" is used, and the id is looked up again by name.
			// The id after the underscore is never read. Example: lines "A_3" and "B_5" give "(
			// (id = a) OR (id = b)) ", with ids taken from the current lookup.
			int id = CalendarTool.getCalendarID(context, getStoredCalendarName(array.get(x)));
			erg = erg + "(" +CalendarTool.CAL_ID+ " = " + String.valueOf(id)+")";
	
			// "OR" goes between entries but not after the last one.
			if((array.size() > 1) && (x < array.size()-1)) erg = erg + " OR ";
		}
		erg = "( " + erg + ") ";
	
		return erg;
	
	}
	
//*******************************************************************************
//
//  Boolenarray für Anzeigenauswahl Calendar
//
//*******************************************************************************	
	private static String getStoredCalendarName(String zeile){
		// Lines are stored as name, "_" and id, so the name ends at the last underscore.
		int pos = zeile.lastIndexOf("_");
		// A line without an underscore is taken whole as the name.
		if(pos < 0) return zeile;
		return zeile.substring(0, pos);
	}

	private boolean[] getCalendarBoolean(Context context, String[] all_calendar){
		
		// Stays an empty array when reading the file throws before the real array is made.
		boolean[] routearray = new boolean[0];
		
		try {
			
			ArrayList<String> carray = DiskTool.Textdatei_lesen(context,DATEINAME_CALENDAR, false);
			
			// One flag per available calendar, all false until a stored name matches.
			routearray = new boolean[all_calendar.length];
			
			for(int x = 0; x < all_calendar.length;x++){
				for(int xx = 0; xx < carray.size();xx++){
					
					String name = getStoredCalendarName(carray.get(xx));
					
					// A calendar is checked when any stored line has the same name before its
					// last underscore.
					if(all_calendar[x].equals(name)) routearray[x] = true;
				}
			}
					
		} catch (Exception e) {}
		
		return routearray;
	}
	
//*****************************************************************************************
//
//  private String getSQLSelection
//
//*****************************************************************************************
	private String getSQLSelection(SQLRange aSQLRange){
		// Both ranges use the month and year fields; a null range gives an empty selection.
		if(aSQLRange == SQLRange.Month) return getSQLSelection_Month(mActualMonth,mActualYear);
		else if(aSQLRange == SQLRange.FromMonth) return getSQLSelection_FromMonth(mActualMonth,mActualYear);
		
		return "";
	}
	
//*****************************************************************************************
//
//  private getSQLSelection_Month
//
//*****************************************************************************************
	
	private String getSQLSelection_Month(int month, int year){
	
		Calendar c = Tools.getCalendarOnlyDay();
		
		// The fields are set before any time is read, so the date is only computed once all three
		// are in place, and day 1 always applies.
		c.set(Calendar.MONTH, month);
		c.set(Calendar.YEAR, year);
		c.set(Calendar.DAY_OF_MONTH, 1);
		long start = c.getTimeInMillis();
		
		// Adding a month also moves the year, so for mActualMonth 11 the end is the first of month
		// 0 in the next year.
		c.add(Calendar.MONTH, 1);
		long end = c.getTimeInMillis();
		
		// The start is inclusive and the end exclusive. The end is midnight of the first day of the following month.
		return "( " + CalendarTool.DT_START + ">=" + String.valueOf(start) +") and (" +CalendarTool.DT_START + "<" + String.valueOf(end) + ")";
		
		}
	
//*****************************************************************************************
	//
	//  private getSQLSelection_FromMonth
	//
	//*****************************************************************************************
		
	private String getSQLSelection_FromMonth(int month, int year){
		
		Calendar c = Tools.getCalendarOnlyDay();
			
		c.set(Calendar.MONTH, month);
		c.set(Calendar.YEAR, year);
		c.set(Calendar.DAY_OF_MONTH, 1);
		long start = c.getTimeInMillis();
			 
		// Only a lower bound, so every later event matches as well.
		return "( " + CalendarTool.DT_START + ">=" + String.valueOf(start) +")";
			 
	}

//*****************************************************************************************
	//
	//  private GoToDate
	//
	//*****************************************************************************************
		
		
		private void GoToDate(){
			new InputBox(LogBook_Calendar_Viewer.this, "Date as \"MM YYYY\"", new OnInputBox_Input() {
				
				@Override
				public void onInputBox_Input(String eingabe) {
					try {
						
						// The text must split into exactly two parts, month then year; "3 Y" sets
						// mActualMonth to 2 (March) and mActualYear to Y.
						String[] werte = eingabe.split(" ");
						
						if(Tools.isNotLengthOrNullEqual(werte, 2)){
							int month =  Tools.ParseInt(werte[0], -1);
							int year =  Tools.ParseInt(werte[1], -1);
							
							// A number that cannot be parsed gives -1 and leaves the shown month
							// unchanged.
							if((month > -1) && (year > -1)){
								mActualMonth = month - 1;
								mActualYear = year;
								
								Tabelle_updaten();
							}
						}
						
					} catch (Exception e) {
						
					}
				}
			}); 
	
		}
	  
//*****************************************************************************************
//
//  PreviousMonth
//
//*****************************************************************************************	

  private void PreviousMonth(){
	  // Turning the month turns off scrolling to today. Month 0 wraps to 11 of the previous year.
	  mShowFromPresentDay = false;
      mActualMonth--;
      if(mActualMonth < 0){
    	  mActualMonth = 11;
    	  mActualYear--;
      } 
      
      Tabelle_updaten();
  } 
  
//*****************************************************************************************
//
//  NextMonth
//
//*****************************************************************************************	
  private void NextMonth(){
	  mShowFromPresentDay = false;
      mActualMonth++;
      // Month 11 wraps to 0 of the next year.
      if(mActualMonth >= 12){
    	  mActualMonth = 0;  
    	  mActualYear++;
      }  
      
      Tabelle_updaten();
  }  
  
//**************************************************************************************************
//
//  Editor starten
//
//**************************************************************************************************  
	private void Edit_starten_orginal(int id){
		
		long aID = id;
		
		// The event is loaded first so its begin and end can go with the edit intent; the cursor
		// is closed on both paths.
		Cursor cursor = CalendarTool.getEventByID(this, aID);
		if((cursor == null) || (cursor.moveToFirst() == false)){
			if(cursor != null) cursor.close();
			Tools.ExcepToast(LogBook_Calendar_Viewer.this, "Event colud not be loaded");
		return;
		}
		
		long begin = DB_Tool.getLong(cursor, CalendarTool.DT_START);
		long end =   DB_Tool.getLong(cursor, CalendarTool.DT_END);
		cursor.close();
		
		// ACTION_EDIT on the event URI hands editing to whatever calendar app handles it; the
		// "beginTime" and "endTime" extras carry the times read above.
		Intent intent = new Intent(Intent.ACTION_EDIT);
		Uri uri = ContentUris.withAppendedId(CalendarTool.getEventUri(), aID);
		intent.setData(uri);
		intent.putExtra("beginTime", begin);
		intent.putExtra("endTime", end);
  
		startActivity(intent);
		
	}

//*****************************************************************************************
//
//  Ansicht Tabelle
//
//*****************************************************************************************
//*****************************************************************************************
//
//  private Tabelle_updaten_WholeDay
//
//*****************************************************************************************	
	
	private void Tabelle_updaten_WholeDay(int calendar_id, boolean fromPresentDay){
		 
		// Rebuilds mWholeDay_Liste, then shows it or, when it is empty, the "no duty" text.
		WholeDay_Liste_erstellen(calendar_id, fromPresentDay);
		
		if(mWholeDay_Liste.size() > 0){
			
	    	mTable_Layout.setVisibility(View.VISIBLE);
	    	mInfo_Layout.setVisibility(View.GONE);
			
	    	// The old cursor adapter's cursor is released before the adapter is replaced.
	    	closeListCursor();
	    	Tabelle.setAdapter(new WholeDayAdpter(this, mWholeDay_Liste));
	    	// When scrolling to today, row mActualDay-1 is placed 10 pixels from the top.
	    	if(mShowFromPresentDay) Tabelle.setSelectionFromTop(mActualDay-1, 10);
		}else{
		 KeinenEintrag_gefunden();
		}		
		
	}
	
//*****************************************************************************************
	//
	//  Tabelle_updaten
	//
	//*****************************************************************************************	
		@SuppressWarnings("resource")
		private void Tabelle_updaten(){
			try{
				// The grouped view uses mActualCalendar and the current month only; the
				// single-line path below always queries the standard calendar.
				if(mViewType == ViewType.GroupbyDay){
					Tabelle_updaten_WholeDay(mActualCalendar, false);
					return;
				}
			
				Cursor cursor = CalendarTool.getEventsStandardCal(this, getSQLSelection(SQLRange.Month), true);
				// Only a null cursor shows the info text; an empty cursor still sets an empty
				// list. Any exception leaves the screen as it was.
				if(cursor == null ){
				  KeinenEintrag_gefunden();
				return;  
				}
				
			    mTable_Layout.setVisibility(View.VISIBLE);
			    mInfo_Layout.setVisibility(View.GONE);
		    	
			    closeListCursor();
			    Tabelle.setAdapter(new MyCursorAdapter(this,cursor));
			    // Scrolls to the first event that starts on or after the present day, 10 pixels
			    // from the top.
			    if(mShowFromPresentDay)Tabelle.setSelectionFromTop(getFirstRowFromPresentDay(cursor), 10);    
			    
			}catch (Exception ex) {
			}
			  
		}
	
//*****************************************************************************************
//
//  KeinenEintrag_gefunden
//
//*****************************************************************************************	

	private void closeListCursor(){
		// changeCursor closes the cursor the list adapter held so far.
		if(Tabelle.getAdapter() instanceof CursorAdapter) ((CursorAdapter)Tabelle.getAdapter()).changeCursor(null);
	}

	private int getFirstRowFromPresentDay(Cursor cursor){
		// Counts the rows whose start lies before today's date in the shown month and year. For
		// example, three earlier rows give row 3.
		Calendar c = Tools.getCalendarOnlyDay();
		c.set(Calendar.MONTH, mActualMonth);
		c.set(Calendar.YEAR, mActualYear);
		c.set(Calendar.DAY_OF_MONTH, mActualDay);
		long today = c.getTimeInMillis();
		int row = 0;
		if(cursor.moveToFirst()){
			while((cursor.isAfterLast() == false) && (DB_Tool.getLong(cursor, CalendarTool.DT_START) < today)){
				row++;
				cursor.moveToNext();
			}
		}
		// Keeps the index inside the cursor: no rows gives 0, and rows that all lie before today
		// give the last row.
		return Math.max(0, Math.min(row, cursor.getCount()-1));
	}

	private void KeinenEintrag_gefunden(){
	
		mTable_Layout.setVisibility(View.GONE);
		mInfo_Layout.setVisibility(View.VISIBLE);
		
		String ergs = "";
		// The month is shown 1-based, so mActualMonth 0 appears as "1/year".
		ergs = ergs + "No duty found for:\n\n"+String.valueOf(mActualMonth+1) + "/" + String.valueOf(mActualYear) + "\n\n\n(Not working with HTC Sense)";  
                   
		
		mInfoTextview.setText(ergs);
		
	}

//*****************************************************************************************
//
//  Einstellungen Speichern Calendar id
//
//*****************************************************************************************	
	
	private void Save_Preference_ActualCalendar(){
		
	    SharedPreferences einstellungen;
	    einstellungen = getSharedPreferences("CalendarViewer_Pref", MODE_PRIVATE);
	    SharedPreferences.Editor editor = einstellungen.edit();
	     
	    editor.putInt("mActualCalendar", mActualCalendar);
	    
	    editor.commit();
		 
	}
	
//*****************************************************************************************
//
//  Einstellungen Speichern
//
//*****************************************************************************************	
	
	private void Save_Preference(){
		
	    SharedPreferences einstellungen;
	    einstellungen = getSharedPreferences("CalendarViewer_Pref", MODE_PRIVATE);
	    SharedPreferences.Editor editor = einstellungen.edit();
	     
	    // The stored setting is saved, not the per-view flag that navigation changes.
	    editor.putBoolean("ShowFromPresentDay", mShowFromPresentDayPref);
	    editor.putBoolean("HightlightWeekend", mHightlightWeekend);
		editor.putBoolean("ShowDutyTime", mShowDutyTime);
	    // Enums are stored by name and read back with valueOf in Load_Preference.
	    editor.putString("ViewType", mViewType.toString());
	    editor.putString("StartType", mStartTyp.toString());
	    // -1 is not written, so the last stored calendar id stays in the file.
	    if(mActualCalendar > -1)editor.putInt("mActualCalendar", mActualCalendar);
	    
	    editor.commit();
		 
	}
	
//*****************************************************************************************
//
//  Einstellungen Laden
//
//*****************************************************************************************	
	private void Load_Preference(){
		SharedPreferences prefs = getSharedPreferences("CalendarViewer_Pref", MODE_PRIVATE);
		mShowFromPresentDayPref =  prefs.getBoolean("ShowFromPresentDay", false);
		// Defaults to false when nothing is stored, although the field itself starts as true.
		mHightlightWeekend =  prefs.getBoolean("HightlightWeekend", false);
		mShowDutyTime =  prefs.getBoolean("ShowDutyTime", false);
		
		int id = prefs.getInt("mActualCalendar", -1);
		// A stored -1 or a missing id leaves mActualCalendar at its start value.
		if(id > -1) mActualCalendar = id;
		
		try {
			 // A stored name that no longer matches a constant makes valueOf throw, which falls
			 // back to SingleLine.
			 mViewType = ViewType.valueOf(prefs.getString("ViewType", ViewType.SingleLine.toString()));
		} catch (Exception e) {
			mViewType = ViewType.SingleLine;
		}
		
		try {
			mStartTyp = StartType.valueOf(prefs.getString("StartType", StartType.FromPresentDay.toString()));
		} catch (Exception e) {
			mStartTyp = StartType.FromPresentDay;
		} 
	
	}
	
//*****************************************************************************************
//
//  Dialog onLongClickItem_Dialog
//
//*****************************************************************************************	

	private void onLongClickItem_Dialog(final long aID){
		
		// The picker position is the index in this array: 1 and 2 mark the interval start and end,
		// 3 deletes the interval, and 4 deletes the single event.
		String[] selArray = new String[]{"Edit entry","Set start intervall","Set end of Intervall","Delete intervall","Delete"};
		
		new SelectionPicker(this,ItemTyp.NormalItem, selArray, new OnSelectionSelected() {
		 
			@Override
			public void onSelectionSelected(String item, int position) {
				
			if(position == 1) SetIntervall(aID,true);
			if(position == 2) SetIntervall(aID,false);
			if(position == 3) DeleteIntervall();
			if(position == 4) DeleteEvent(aID);
				
			}
		});
		
	}
	
//*****************************************************************************************
	//
	//  SetIntervall
	//
	//*****************************************************************************************	

		private void SetIntervall(long aID, boolean Start){
	    	Cursor cursor = CalendarTool.getEventByID(this, aID);
	    	if((cursor != null) && (cursor.moveToFirst())){
		    	// The event's start time becomes the start or the end mark of the interval.
		    	long dt_start = DB_Tool.getLong(cursor, CalendarTool.DT_START);
		    	
		    	if(Start) mBeginOfIntervall = dt_start;
		    	else mEndOfIntervall = dt_start;
		 }
	    	if(cursor != null) cursor.close();
	}
		
//*****************************************************************************************
		//
		//  DeleteIntervall
		//
		//*****************************************************************************************	

		    private void DeleteIntervall(){

		  		if(mBeginOfIntervall == -1){
		  			Tools.ExcepToast(LogBook_Calendar_Viewer.this, "Start point is not set");
		  			return;
		  		}
		  		
		  		
		  		if(mEndOfIntervall == -1){
		  			Tools.ExcepToast(LogBook_Calendar_Viewer.this, "End point is not set");
		  			return;
		  		}
		  		
		  		// Both limits are inclusive: events marked at times A and B delete every
		  		// standard-calendar event starting from A through B. If the start mark is later
		  		// than the end mark, nothing matches.
		  		String aSelection = "(" + CalendarTool.DT_START + " >= " + String.valueOf(mBeginOfIntervall) + ")" +" and (" + CalendarTool.DT_START + " <= "+ String.valueOf(mEndOfIntervall) + ")";
		  		
		  		DeleteDialog(aSelection);
			}
			
//*****************************************************************************************
			//
			//  DeleteEvent
			//
			//*****************************************************************************************	

			    private void DeleteEvent(long id){
			    
			    	// Deletes by event id through the same confirmation dialog.
			    	String aSelection = "(" + CalendarTool.ID + "=" + String.valueOf(id)+")";
			    	 
			    	DeleteDialog(aSelection);
				}
				
//*****************************************************************************************
				//
				//  Dialog DeleteDialog
				//
				//*****************************************************************************************	

					private void DeleteDialog(final String aSelection){
						
					new DialogBox(this, ButtonTyp.YesNO, "Delete", "Do you want to delte this item(s)?",  new OnOkButtonListener() {
						
						@Override
						public void OnOkButton_Listener() {
							// Deletion runs only after the user confirms; the list is then
							// refilled.
							CalendarTool.deleteStandardCal(LogBook_Calendar_Viewer.this, aSelection);
							Tabelle_updaten();
						}
					});
						
				}
						
//*****************************************************************************************
						//
						//  public Calendar Calendar_setzen
						//
						//*****************************************************************************************	
							public Calendar Calendar_setzen(long date){
						 	
								Calendar c = Calendar.getInstance();
								
								c.setTimeInMillis(date);
								// HOUR and HOUR_OF_DAY are both zeroed along with minutes, seconds
								// and milliseconds, which gives local midnight of the event's day;
								// the grouping uses this as its day key.
								c.set(Calendar.HOUR, 0);
								c.set(Calendar.HOUR_OF_DAY, 0);
								c.set(Calendar.MINUTE, 0);
								c.set(Calendar.SECOND, 0);
								c.set(Calendar.MILLISECOND, 0);
								
								return c;
							}	
 
//*****************************************************************************************
//
//  Eintrage der gleichen Tage zusammentaggen
//
//*****************************************************************************************
	public void WholeDay_Liste_erstellen(int calendar_id, boolean fromPresentDay){
		
		// The list is rebuilt from empty on every call.
		mWholeDay_Liste.clear();
		
		Cursor cursor = null;
		// -1 queries the standard calendar for one month; a specific calendar is queried either
		// from the month start onward or for that month only.
		if(calendar_id == -1) cursor = CalendarTool.getEventsStandardCal(this, getSQLSelection(SQLRange.Month), true);
		else{
			if(fromPresentDay) cursor = CalendarTool.getEventsCalID(this,new int[]{calendar_id}, getSQLSelection(SQLRange.FromMonth), true);
			else cursor = CalendarTool.getEventsCalID(this,new int[]{calendar_id}, getSQLSelection(SQLRange.Month), true);	
		}

		if((cursor != null) && (cursor.moveToFirst())){
			
			// The first row's day opens the first group.
			Calendar previoudCal = Calendar_setzen(DB_Tool.getLong(cursor, CalendarTool.DT_START));
			WholeDayEvent event = new WholeDayEvent(previoudCal.getTimeInMillis());
			
			while(cursor.isAfterLast() == false){
				
				Calendar aktCal = Calendar_setzen(DB_Tool.getLong(cursor, CalendarTool.DT_START));
				// The default time-zone offset, taken three hours after the day's midnight, is
				// subtracted from start and end. For example, a zone at +2 hours moves both times
				// back by 7,200,000 ms.
				long offset = TimeZone.getDefault().getOffset(aktCal.getTimeInMillis()+DateUtils.HOUR_IN_MILLIS*3);

				VEvent anEvent = new VEvent();
				anEvent.id = DB_Tool.getLong(cursor, CalendarTool.ID);
				anEvent.DTStart = DB_Tool.getLong(cursor, CalendarTool.DT_START) - offset;
				anEvent.DTEnd = DB_Tool.getLong(cursor, CalendarTool.DT_END) - offset;
	 			// The event title goes into Description and the event description into Summary;
	 			// the adapter shows Description as the event text and Summary in the detail line.
	 			anEvent.Description = DB_Tool.getString(cursor, CalendarTool.TITLE);
	 			anEvent.Summary = DB_Tool.getString(cursor, CalendarTool.DESCRIPTION);
		 			
	 			// A different day key closes the current group and starts a new one, so only rows
	 			// that come one after another share a group.
	 			if(aktCal.getTimeInMillis() != previoudCal.getTimeInMillis()){
		 				
	 				mWholeDay_Liste.add(event);
	 				previoudCal = aktCal;
	 				event = new WholeDayEvent(previoudCal.getTimeInMillis());	
	 			}
					 		
				event.addEvent(anEvent);

				cursor.moveToNext();

				// The last group is added once the cursor passes the final row. For example, rows
				// on day 1, day 1 and day 2 give two entries holding 2 events and 1 event.
				if(cursor.isAfterLast()) mWholeDay_Liste.add(event);
			}
		}
		if(cursor != null) cursor.close();
	}
	
//*****************************************************************************************	
	//
	// MyCursorAdapter
	//
	//*****************************************************************************************
private class MyCursorAdapter extends CursorAdapter{ 
		
		 public MyCursorAdapter(Context context, Cursor c) {
			// Flag 0 sets no automatic requery; the list is refreshed by making a new adapter in
			// Tabelle_updaten.
			super(context, c, 0); 
			 
		}
 
		@SuppressWarnings("deprecation")
		private void Textviewstyle_setzen(TextView aTextview){
			
			try {
				// A color state list takes precedence; without one, the plain text color and the
				// selector background are used instead.
				if(Setting.Options.colorstatelist	!= null) aTextview.setTextColor(Setting.Options.colorstatelist);
				else{
					aTextview.setTextColor(Setting.Options.TextColor);
					aTextview.setBackgroundResource(Setting.Options.BackgroundSelector);
				}
			} catch (Exception e) {
			}
			 
		}
 
	    @Override
	    public void bindView(View view, Context context, Cursor cursor) { 
	      
	      // The zone offset at the event start is subtracted from both start and end before they
	      // are formatted.
	      long offset = TimeZone.getDefault().getOffset(DB_Tool.getLong(cursor, CalendarTool.DT_START));
	      view.setBackgroundResource(Setting.Options.BackgroundSelector);
	      
	      TextView idTextview = (TextView) view.findViewById(R.id.Logbook_Calendar_ListViewItem_id_TextvIew);
	      Textviewstyle_setzen(idTextview);
	      // The row id goes into a hidden TextView that the click and long-click listeners read
	      // back.
	      String id_string = String.valueOf(DB_Tool.getInt(cursor, "_id"));
	      idTextview.setText(id_string); 
	      
	      TextView From = (TextView) view.findViewById(R.id.Logbook_Calendar_ListViewItem_From_TextvIew);
	      Textviewstyle_setzen(From);
	      TextView StartTime = (TextView) view.findViewById(R.id.Logbook_Calendar_ListViewItem_Start_TextvIew);
	      Textviewstyle_setzen(StartTime);
	      StartTime.setText(Tool.getDate(DB_Tool.getLong(cursor, CalendarTool.DT_START) - offset, Setting.Options.Datum_anzeige));
	      
	      TextView To = (TextView) view.findViewById(R.id.Logbook_Calendar_ListViewItem_To_TextvIew);
	      Textviewstyle_setzen(To);
	      TextView EndTime = (TextView) view.findViewById(R.id.Logbook_Calendar_ListViewItem_End_TextvIew);
	      Textviewstyle_setzen(EndTime);
	      EndTime.setText(Tool.getDate(DB_Tool.getLong(cursor, CalendarTool.DT_END) - offset, Setting.Options.Datum_anzeige));
	      
	      TextView Titeltextview = (TextView) view.findViewById(R.id.Logbook_Calendar_ListViewItem_Title_TextvIew);
	      Textviewstyle_setzen(Titeltextview);
	      Titeltextview.setText(DB_Tool.getString(cursor, CalendarTool.TITLE));
	      
	      TextView Gedescription = (TextView) view.findViewById(R.id.Logbook_Calendar_ListViewItem_Description_TextvIew);
	      Textviewstyle_setzen(Gedescription);
	      Gedescription.setText(DB_Tool.getString(cursor, CalendarTool.DESCRIPTION));
	     
      
	    }

	    @Override
	    public View newView(Context context, Cursor cursor, ViewGroup parent) {

	      LayoutInflater inflater = (LayoutInflater)   
	    		  context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	      
	      return inflater.inflate(R.layout.logbook_calendar_listitem, null);
	      
	    }	 
	  }  

//*****************************************************************************************	
				//
				// WholeDayAdpter
				//
				//*****************************************************************************************
	private class WholeDayAdpter extends BaseAdapter{
						
			private Context mContext = null;
			private ArrayList<WholeDayEvent> mEventListe = new ArrayList<WholeDayEvent>();

				 
			public WholeDayAdpter(Context aContext, ArrayList<WholeDayEvent> aEventListe){

			this.mContext = aContext;
			this.mEventListe = aEventListe;
						
			}

			/**
			 * Looks from _pos onward for the first day with more than one event whose first event
			 * title does not contain "OFF", and returns that event's start; it returns -1 when
			 * there is none.
			 */
			private long getNextCI(int _pos){
				
				
				for(int x = _pos; x < mEventListe.size(); x++){
					
					WholeDayEvent dayEventItem = mEventListe.get(x);
		
					if((dayEventItem.EventSize() > 1) && (dayEventItem.getEvent(0).Description.toUpperCase(Tools.GetLocale(mContext)).contains("OFF") == false)){
					 return dayEventItem.getEvent(0).DTStart;	
					}
					 					 
				}
				
			return -1;
			}

			public int getCount() {
				return mEventListe.size();
			}

			public Object getItem(int position) {
				return mEventListe.get(position);
			}

			/**
			 * Every row reports id 0.
			 */
			public long getItemId(int position) {
				return 0;
			}

			/**
			 * A new row is inflated for each call; convertView is not reused.
			 */
			public View getView(int position, View convertView, ViewGroup parent) {
				 LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
				 
				 LinearLayout listViewItemLayout = null;
				 listViewItemLayout = (LinearLayout)inflater.inflate(R.layout.logbook_calendar_listitem_wholeday, null);
				 
					WholeDayEvent dayEventItem = mEventListe.get(position);
					WholeDayEvent dayEventItem_next = null;
					// The following day is needed for the rest-time figure and is null on the last
					// row.
					if(position < mEventListe.size()-1) dayEventItem_next = mEventListe.get(position+1);
				 	
				 	int dayofWeek = Tools.getDayOfWeekAsInt(dayEventItem.mDatum);
					// Weekend rows get the gainsboro background only while highlighting is on; all
					// other rows are white.
					if((dayofWeek == Calendar.SATURDAY) || (dayofWeek == Calendar.SUNDAY)){
						 if(mHightlightWeekend) listViewItemLayout.setBackgroundColor(getResources().getColor(R.color.gainsboro));
						 else listViewItemLayout.setBackgroundColor(getResources().getColor(R.color.white));
					} else listViewItemLayout.setBackgroundColor(getResources().getColor(R.color.white));
					
				 TextView datumTextview = (TextView) listViewItemLayout.findViewById(R.id.Logbook_Calendar_ListViewItem_wholeday_Date_TextvIew);
				 datumTextview.setText(Tool.Date_from_long_(dayEventItem.mDatum, Setting.Options.Datum_anzeige) +" - " + Tools.getDayOfWeekAsString(dayEventItem.mDatum));
				 
				boolean CI = false;
				 // Start and end times are shown only for days with more than one event.
				 if(dayEventItem.EventSize() > 1) CI = true;

				LinearLayout zeilenLayout = (LinearLayout) listViewItemLayout.findViewById(R.id.Logbook_Calendar_ListViewItem_wholeday_MainZeilen_Layout);

				for(int zeilenarray = 0; zeilenarray < dayEventItem.EventSize(); zeilenarray++){
					 
					LinearLayout listViewItemZeilenLayout = (LinearLayout)inflater.inflate(R.layout.logbook_calendar_wholeday_zeilenlayout, null);
					 
					if((dayofWeek == Calendar.SATURDAY) || (dayofWeek == Calendar.SUNDAY)){
						 if(mHightlightWeekend) listViewItemZeilenLayout.setBackgroundColor(getResources().getColor(R.color.gainsboro));
						 else listViewItemZeilenLayout.setBackgroundColor(getResources().getColor(R.color.white));
					} else listViewItemZeilenLayout.setBackgroundColor(getResources().getColor(R.color.white));
					
					VEvent anEvent = dayEventItem.getEvent(zeilenarray);
					 
					TextView vonTextview = (TextView) listViewItemZeilenLayout.findViewById(R.id.Logbook_Calendar_Wholeday_Zeilenlayout_Von_TextvIew);
					if(CI) vonTextview.setText(Tools.getDateAsString(mContext, anEvent.DTStart, "HHmm"));
					else vonTextview.setText("");
					
					TextView bisTextview = (TextView) listViewItemZeilenLayout.findViewById(R.id.Logbook_Calendar_Wholeday_Zeilenlayout_Bis_TextvIew);
					if(CI) bisTextview.setText(Tools.getDateAsString(mContext, anEvent.DTEnd, "HHmm"));
					else bisTextview.setText("");

					TextView eventTextview = (TextView) listViewItemZeilenLayout.findViewById(R.id.Logbook_Calendar_Wholeday_Zeilenlayout_Event_TextvIew);
					int pos = anEvent.Description.indexOf("C/I");
					// Events starting with "C/I", "DH-C/I" or, ignoring case, "PICK UP" also show
					// their start time, with the zone offset at DTStart added back for display.
					if((pos == 0) || (anEvent.Description.indexOf("DH-C/I") == 0)){
						long offset = TimeZone.getDefault().getOffset(anEvent.DTStart);
						eventTextview.setText(anEvent.Description + " ("+Tools.getDateAsString(mContext, anEvent.DTStart + offset, "HHmm") + ")");
					}
					else if(anEvent.Description.toUpperCase(Tools.GetLocale(mContext)).indexOf("PICK UP") == 0){
						long offset = TimeZone.getDefault().getOffset(anEvent.DTStart);
						eventTextview.setText(anEvent.Description + " (" + Tools.getDateAsString(mContext, anEvent.DTStart + offset, "HHmm") + ")");
					} else eventTextview.setText(anEvent.Description);
					
					TextView descriptionTextview = (TextView)listViewItemZeilenLayout.findViewById(R.id.Logbook_Calendar_Wholeday_Zeilenlayout_Description_TextvIew);
					descriptionTextview.setText(anEvent.Summary);
					
					// "C/I" or "C/O" anywhere in the title colors the times and the event text
					// red.
					if((anEvent.Description.contains("C/I")) || (anEvent.Description.contains("C/O"))){
						vonTextview.setTextColor(getResources().getColor(R.color.red));
						bisTextview.setTextColor(getResources().getColor(R.color.red));
						eventTextview.setTextColor(getResources().getColor(R.color.red));
					}
					
					listViewItemZeilenLayout.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							LinearLayout layout = (LinearLayout) v ;
							TextView textview = (TextView)layout.findViewById(R.id.Logbook_Calendar_Wholeday_Zeilenlayout_Description_TextvIew);
							String text = "";
							try {
								 text = textview.getText().toString(); 
								 // The tapped row's summary is kept in the field, and the dialog
								 // shows that field.
								 mRunable_CrewString = text;
							} catch (Exception e) {}
							
								new DialogBox(LogBook_Calendar_Viewer.this, "Summary", mRunable_CrewString);
						}
					});
					
					zeilenLayout.addView(listViewItemZeilenLayout);
				}
				
				LinearLayout aLayout_Duty_Time = (LinearLayout) listViewItemLayout.findViewById(R.id.Logbook_Calendar_ListViewItem_wholeday_DutyTime_Layout);
				// Duty time appears only for days with more than one event while the duty option
				// is on.
				if((dayEventItem.EventSize() > 1) && (mShowDutyTime)){
					TextView aDutyTimeTextview = (TextView)listViewItemLayout.findViewById(R.id.Logbook_Calendar_ListViewItem_wholeday_DutyTime_TextvIew);
					aDutyTimeTextview.setText( dayEventItem.getDutyTimeAsString());
					LinearLayout aLayout_Rest_Time = (LinearLayout) listViewItemLayout.findViewById(R.id.Logbook_Calendar_ListViewItem_wholeday_RestTime_Layout);
					// Rest time needs a following day; the last row hides it.
					if((dayEventItem != null) && (dayEventItem_next != null)){	
							
						aLayout_Rest_Time.setVisibility(View.VISIBLE);
						TextView aRestTimeTextview = (TextView)listViewItemLayout.findViewById(R.id.Logbook_Calendar_ListViewItem_wholeday_RestTime_TextvIew);
						
						long ci = dayEventItem_next.getCITime(mContext);
						long co = dayEventItem.getCOTime(mContext);
						
						// If the next day has no check-in time, the search continues from the day
						// after it. Rest is next check-in minus this day's check-out, so a 10-hour
						// gap is formatted from 36,000,000 ms.
						if(ci == -1) ci = getNextCI(position+2);
						
						if((ci > -1) && (co > -1)){
							aRestTimeTextview.setText(dayEventItem.getDutyTimeAsString(ci-co));
						}else{
							aRestTimeTextview.setText("");
						}
						
					}else aLayout_Rest_Time.setVisibility(View.INVISIBLE);
					 
				}else{
					aLayout_Duty_Time.setVisibility(View.GONE);
				}
				
				LinearLayout aTotalDutyTimeLayout = (LinearLayout) listViewItemLayout.findViewById(R.id.Logbook_Calendar_ListViewItem_wholeday_TotalDutyTime_Layout);
				// The month's total duty appears only under the last row, and only while the duty
				// option is on.
				if((position == mEventListe.size() -1) && (mShowDutyTime)){
					 aTotalDutyTimeLayout.setVisibility(View.VISIBLE); 
					 TextView aTotalDutyTimeTextView = (TextView)listViewItemLayout.findViewById(R.id.Logbook_Calendar_ListViewItem_wholeday_TotalDutyTime_TextvIew);
					 aTotalDutyTimeTextView.setText(dayEventItem.getDutyTimeAsString(GetTotalDutyTime(mEventListe)));
				}else aTotalDutyTimeLayout.setVisibility(View.GONE);
					
				
				return listViewItemLayout;
			}
		}

}
