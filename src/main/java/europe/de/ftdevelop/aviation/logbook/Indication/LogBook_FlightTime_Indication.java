/*
 * Shows a table of logbook totals with one column per crew position plus a Total column, and one
 * row per time or count field. A build starts in Tabelle_erstellen_Thread, which clears the views
 * and Ergebnisse on the UI thread, reloads Positionen and starts a worker thread. On that thread
 * Daten_holen runs one SUM query per position, Total_Spalte_ausrechnen adds the Total column, and
 * Daten_ueberpruefen can mark empty positions "DELETED". Ergebnisse_darstellen then posts the view
 * building back to the UI thread. Display and summing options are fields that Preference_speichern
 * and Preference_laden keep in the "FlightTime_pref" preferences.
 */
package europe.de.ftdevelop.aviation.logbook.Indication;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.aviation.logbook.Tool.Tool;
import europe.de.ftdevelop.aviation.logbook.database.DB;
import europe.de.ftdevelop.aviation.logbook.database.DB_Setting;
import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.InputBox;
import europe.de.ftdevelop.toolbox.SelectionPicker;
import europe.de.ftdevelop.toolbox.TextSizePicker;
import europe.de.ftdevelop.toolbox.Tools;

import java.util.ArrayList;
import java.util.HashMap;

public class LogBook_FlightTime_Indication extends Activity {
	/**
	 * Maps each position name to its 19 formatted cells in a fixed order: flight time day, night
	 * and total; IFR day, night and total; block; simulator; custom FT1; row total; take-offs day,
	 * night and total; landings day, night and total; then custom numbers 1 to 3. Zeile_einfuegen
	 * reads index aZahl from every list, so this order must match Daten_holen,
	 * Total_Spalte_ausrechnen and the indices used in Ergebnisse_darstellen.
	 */
	private HashMap<String, ArrayList<String>> Ergebnisse = new HashMap<String, ArrayList<String>>();
	
	/**
	 * Replaced by a new dialog on every rebuild. The worker thread dismisses whichever dialog the
	 * field holds when that worker finishes.
	 */
	private ProgressDialog mProgressDialog = null;

	private RelativeLayout Main_Layout=null;
	private LinearLayout Scroll_Layout=null;
	private LinearLayout mButtomLayout = null;
	/**
	 * When checked, the columns come from DB_Setting's additional-value entries, and each sum also
	 * adds the additional values stored for that position.
	 */
	private CheckBox Show_Additional = null;
	
	int Text_Color = 0;
	int Background_Color = 0;
	
	float Text_Size =  17;
	int Text_Style =  Typeface.NORMAL;
	
	/**
	 * Choose which per-position sums Total_Zeile_ausrechnen adds into the "Total Time" row. Block
	 * and simulator time are on by default.
	 */
	private boolean mTotalFlightTime = false;
	private boolean mTotalIFRTime = false;
	private boolean mTotalBlockTime = true;
	private boolean mTotalSimulatorTime = true;
	private boolean mTotalCustomFT1 = false;
	
	/**
	 * When false, the matching row is still built but hidden with View.GONE, so the row order
	 * stays the same.
	 */
	private boolean mShowCustomFT = true;
	private boolean mShowCustomNumber1 = true;
	private boolean mShowCustomNumber2 = true;
	private boolean mShowCustomNumber3 = true;
	
	/**
	 * Controls only whether mButtomLayout is visible. Toggling it does not recompute the table.
	 */
	private boolean mShowButtomLayout = true;
	
	/**
	 * When true, Daten_ueberpruefen hides position columns whose cells are all zero.
	 */
	private boolean mOnlyColumnWithValues = true;
	
	/**
	 * Widths in pixels, passed straight to LayoutParams. The label column uses Spaltengroese_Name;
	 * every value column uses Spaltengroese_Werte.
	 */
	private int Spaltengroese_Werte=270;
	private int Spaltengroese_Name=370;
	
	/**
	 * Extra SQL appended after the position condition in Daten_holen. It is either empty or begins
	 * with " AND ".
	 */
	private String mFilter = "";
	
	/**
	 * Column keys. This starting list is replaced by Positionen_holen before every build.
	 * Daten_holen turns a null entry into "void", and Daten_ueberpruefen may overwrite entries
	 * with "DELETED".
	 */
	private String[] Positionen = null;
	
	//Werte
	long Zeile_FlightTime_Day 		= 0;
	/**
	 * Running totals over all positions, one per cell index. Tabelle_erstellen resets them,
	 * Daten_holen adds to them row by row, and Total_Spalte_ausrechnen formats them into the Total
	 * column.
	 */
	long Zeile_FlightTime_Night 	= 0;
	long Zeile_FlightTime_Total 	= 0;
	long Zeile_IFR_Day 				= 0;
	long Zeile_IFR_Night 			= 0;
	long Zeile_IFR_Total			= 0;
	long Zeile_Total				= 0;
	long Zeile_Block_Time			= 0;
	long Zeile_Simulator			= 0;
	int Zeile_CustomFlightTime1		= 0;
	
	long Zeile_TO_Day 				= 0;
	long Zeile_TO_Night 			= 0;
	long Zeile_TO_Total				= 0;
	long Zeile_LDG_Day 				= 0;
	long Zeile_LDG_Night 			= 0;
	long Zeile_LDG_Total 			= 0;
	
	long Zeile_Custom_Number_1 = 0;
	long Zeile_Custom_Number_2 = 0;
	long Zeile_Custom_Number_3 = 0;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme has to be applied before setContentView to affect the inflated views.
		if(Setting.Options.ShowTheme()) setTheme(Setting.Options.GetTheme());
		setContentView(R.layout.logbook_flightime_layout);
		
		this.setTitle("Time summary (menu for options)");

		Positionen = new String[] {"PIC","SIC","Instructor","TRE","SFO","Copilot"};
		
		mFilter = Filter_holen(this.getIntent());
		
		Main_Layout = (RelativeLayout) findViewById(R.id.LogBook_FlightTime_Main_Layout);
		Main_Layout.setBackgroundColor(Setting.Options.BackgroundColor);
		
		// Above SDK 34 the window draws edge to edge. The listener therefore pads the main layout
		// by the system bar insets, which keeps the table out from under the status and navigation
		// bars.
		if(Build.VERSION.SDK_INT > 34){
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

            ViewCompat.setOnApplyWindowInsetsListener(Main_Layout, (v, insets) -> {
                Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());

                v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);

                return insets;
            });
        }
		
		mButtomLayout = (LinearLayout) findViewById(R.id.LogBook_FlightTime_Button_Layout);
		
		Scroll_Layout = (LinearLayout) findViewById(R.id.LogBook_FlighTime_ScrollView_Layout);
		Scroll_Layout.setBackgroundColor(Setting.Options.BackgroundColor);
		
		Show_Additional = (CheckBox) findViewById(R.id.LogBook_FlightTime_Additional_Checkbox);
		// Rebuilds on every change of the check state. This includes the setChecked call made by
		// Preference_laden.
		Show_Additional.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				Tabelle_erstellen_Thread(mFilter);
			}
		});
		
		// Must run after mButtomLayout and Show_Additional are looked up, because it changes both.
		Preference_laden();
		
		// If setChecked in Preference_laden changed the box to checked, its listener has already
		// started a build. This line builds in the unchecked case, so the table is not built
		// twice.
		if(!Show_Additional.isChecked())Tabelle_erstellen_Thread(mFilter);
		
	}
	/**
	 * Reads the "Filter" extra from the activity's intent and prefixes " AND " when it is
	 * non-empty; for example "x = 1" becomes " AND x = 1". A missing extra is null, so length()
	 * throws and the catch returns "".
	 */
	private String Filter_holen(Intent all) {
		try{
			String Filtertext = getIntent().getStringExtra("Filter");
			if (Filtertext.length() > 0) return " AND " + Filtertext;
			return Filtertext;
		}catch(Exception e){
			return "";
		}
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is cleared and rebuilt each time it is shown, so the check marks always reflect
		// the current flags and no items are duplicated.
		boolean temp = super.onPrepareOptionsMenu(menu);
		
		menu.clear();
		int m = Menu.NONE;
		
		menu.add(m, 100, m, "Change Textsize");
		menu.add(m, 300, m, "Total Time");
		menu.add(m, 400, m, "Set Col. width");
		SubMenu mSubMenu = menu.addSubMenu("Settings");
		mSubMenu.add(0, 210, 0, "Show Custom FT1").setCheckable(true).setChecked(mShowCustomFT);
		mSubMenu.add(0, 220, 0, "Show Number 1 row").setCheckable(true).setChecked(mShowCustomNumber1);
		mSubMenu.add(0, 230, 0, "Show Number 2 row").setCheckable(true).setChecked(mShowCustomNumber2);
		mSubMenu.add(0, 240, 0, "Show Number 3 row").setCheckable(true).setChecked(mShowCustomNumber3);
		mSubMenu.add(0, 250, 0, "Show status bar").setCheckable(true).setChecked(mShowButtomLayout);
		mSubMenu.add(0, 260, 0, "Onyl columns with values").setCheckable(true).setChecked(mOnlyColumnWithValues);
		
		return temp;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean temp = super.onOptionsItemSelected(item);
		
		// Ids 100, 300 and 400 open dialogs. Ids 210 to 260 flip one flag and save it; all of them
		// except 250 also rebuild the table.
		switch(item.getItemId()){
		case 100:
			// Clears the table before the picker opens. The picker callback redraws from the
			// cached Ergebnisse without querying again.
			Scroll_Layout.removeAllViews();
			Textsize_aendern();
			break;
		case 300:
			SetTotalTimeSetting();
			break;
		case 400:
			SetColumnWidthDialog();
			break;
		case 210:
			mShowCustomFT = ! mShowCustomFT;
			Preference_speichern();
			Tabelle_erstellen_Thread(mFilter);
			break;
		case 220:
			mShowCustomNumber1 = ! mShowCustomNumber1;
			Preference_speichern();
			Tabelle_erstellen_Thread(mFilter);
			break;
		case 230:
			mShowCustomNumber2 = ! mShowCustomNumber2;
			Preference_speichern();
			Tabelle_erstellen_Thread(mFilter);
			break;
		case 240:
			mShowCustomNumber3 = ! mShowCustomNumber3;
			Preference_speichern();
			Tabelle_erstellen_Thread(mFilter);
			break;
		case 250:
			mShowButtomLayout = ! mShowButtomLayout;
			Preference_speichern();
			// Only the status bar's visibility changes here, so no rebuild is needed.
			if(mShowButtomLayout) mButtomLayout.setVisibility(View.VISIBLE);
			else mButtomLayout.setVisibility(View.GONE);
			break;
		case 260 :
			mOnlyColumnWithValues =  ! mOnlyColumnWithValues;
			Preference_speichern();
			Tabelle_erstellen_Thread(mFilter);
			break;
		
		}
		
		return temp;
	}
	/**
	 * Opens a text size picker. The chosen size is saved, and Ergebnisse_darstellen re-adds the
	 * views from the existing results. This relies on the caller having already removed the old
	 * views, otherwise the table would appear twice.
	 */
	private void Textsize_aendern() {
		new TextSizePicker(LogBook_FlightTime_Indication.this, new TextSizePicker.OnTextSizeChanged() {
			
			@Override
			public void onTextSizeChanged(float TextSize) {
				Text_Size = TextSize;
				Preference_speichern();
				Ergebnisse_darstellen();
			}
		});
	}
	/**
	 * Selection 0 edits the label column width and selection 1 the value column width. The current
	 * width pre-fills the input box.
	 */
	private void SetColumnWidthDialog(){
		String[] items = new String[]{"Header","Values"};
		new SelectionPicker(this, items, new SelectionPicker.OnSelectionSelected() {
			
			@Override
			public void onSelectionSelected(String aSelection, int aSelected) {
				if(aSelected == 0) SetColumnWidth(true, Spaltengroese_Name);
				if(aSelected == 1) SetColumnWidth(false, Spaltengroese_Werte);
			}
		});
	}
	private void SetColumnWidth(final boolean aIsHeader, int aStartValue){
		// Tools.ParseInt falls back to 0, so only positive input takes effect. For example, "300"
		// sets the width to 300 and rebuilds, while "0" or "abc" change nothing.
		new InputBox(this, "Please enter new Column width", String.valueOf(aStartValue), 3, new InputBox.OnInputBox_Input() {
			
			@Override
			public void onInputBox_Input(String aInput) {
				int New_Value = Tools.ParseInt(aInput,0);
				if(New_Value > 0){
					if(aIsHeader)Spaltengroese_Name = New_Value;
					else Spaltengroese_Werte = New_Value;
					Preference_speichern();
					Tabelle_erstellen_Thread(mFilter);
				}
			}
		});
	}
	
	/**
	 * Writes all display and summing options in one commit. Callers change a field first and then
	 * call this method. The keys must match those read in Preference_laden.
	 */
	private void Preference_speichern(){
		SharedPreferences einstellungenX = getSharedPreferences("FlightTime_pref", MODE_PRIVATE);
		SharedPreferences.Editor editorX = einstellungenX.edit();
		editorX.putFloat("Textsize", Text_Size);
		editorX.putBoolean("ShowAdditional", Show_Additional.isChecked());
		editorX.putBoolean("ShowCustomFT1", mShowCustomFT);
		editorX.putBoolean("ShowCustomNumber1", mShowCustomNumber1);
		editorX.putBoolean("ShowCustomNumber2", mShowCustomNumber2);
		editorX.putBoolean("ShowCustomNumber3", mShowCustomNumber3);
		
		editorX.putBoolean("AddFlightTime", mTotalFlightTime);
		editorX.putBoolean("AddIFRTime", mTotalIFRTime);
		editorX.putBoolean("AddBlockTime", mTotalBlockTime);
		editorX.putBoolean("AddSimulatorTime", mTotalSimulatorTime);
		editorX.putBoolean("AddCustomFT1", mTotalCustomFT1);
		
		editorX.putBoolean("ShowButtomLayout", mShowButtomLayout);
		
		editorX.putBoolean("ColumnsWithValues", mOnlyColumnWithValues);
		
		editorX.putInt("Spaltenbreite_Name", Spaltengroese_Name);
		editorX.putInt("Spaltenbreite_Werte", Spaltengroese_Werte);
		editorX.commit();
	}
	/**
	 * When a key is missing, these defaults apply: text size 17, custom rows shown, block and
	 * simulator time in the total, flight, IFR and custom FT1 time taken from the field
	 * initializers, and widths of 370 and 270.
	 */
	private void Preference_laden(){
		SharedPreferences einstellungen = getSharedPreferences("FlightTime_pref", MODE_PRIVATE);
		Text_Size = einstellungen.getFloat("Textsize", 17);
		mShowCustomFT = einstellungen.getBoolean("ShowCustomFT1", true);
		mShowCustomNumber1 = einstellungen.getBoolean("ShowCustomNumber1", true);
		mShowCustomNumber2 = einstellungen.getBoolean("ShowCustomNumber2", true);
		mShowCustomNumber3 = einstellungen.getBoolean("ShowCustomNumber3", true);

		mTotalFlightTime = einstellungen.getBoolean("AddFlightTime", mTotalFlightTime);
		mTotalIFRTime = einstellungen.getBoolean("AddIFRTime", mTotalIFRTime);
		mTotalBlockTime = einstellungen.getBoolean("AddBlockTime",true);
		mTotalSimulatorTime = einstellungen.getBoolean("AddSimulatorTime", true);
		mTotalCustomFT1 = einstellungen.getBoolean("AddCustomFT1", mTotalCustomFT1);
		
		mShowButtomLayout =  einstellungen.getBoolean("ShowButtomLayout", true);
		
		mOnlyColumnWithValues = einstellungen.getBoolean("ColumnsWithValues", true);
		
		// Only hides the status bar. The layout's own visibility is kept when the saved flag is
		// true.
		if(!mShowButtomLayout) mButtomLayout.setVisibility(View.GONE);
		
		Spaltengroese_Name = einstellungen.getInt("Spaltenbreite_Name", Spaltengroese_Name);
		Spaltengroese_Werte = einstellungen.getInt("Spaltenbreite_Werte", Spaltengroese_Werte);
		// Restored last, because a state change fires the rebuild listener. Every other option is
		// already loaded by the time that build reads them.
		Show_Additional.setChecked(einstellungen.getBoolean("ShowAdditional", false));
	}

	/**
	 * Runs on the worker thread. It zeroes the accumulators so a rebuild does not add onto the
	 * previous totals. It then fetches, filters and renders in that order; Daten_ueberpruefen
	 * needs the filled Ergebnisse.
	 */
	private void Tabelle_erstellen(String aFilter){
		Zeile_FlightTime_Day 	= 0;
		Zeile_FlightTime_Night 	= 0;
		Zeile_FlightTime_Total 	= 0;
		Zeile_IFR_Day 			= 0;
		Zeile_IFR_Night 		= 0;
		Zeile_IFR_Total			= 0;
		Zeile_Total				= 0;
		Zeile_Block_Time		= 0;
		Zeile_Simulator			= 0;
		Zeile_CustomFlightTime1 = 0;
		
		Zeile_TO_Day 	= 0;
		Zeile_TO_Night 	= 0;
		Zeile_TO_Total	= 0;
		Zeile_LDG_Day 	= 0;
		Zeile_LDG_Night = 0;
		Zeile_LDG_Total = 0;
		
		Zeile_Custom_Number_1 = 0;
		Zeile_Custom_Number_2 = 0;
		Zeile_Custom_Number_3 = 0;
		
		Daten_holen(aFilter);
		
		if(mOnlyColumnWithValues) Daten_ueberpruefen();
				
		Ergebnisse_darstellen();
		
	}
	/**
	 * Creates a non-cancelable progress dialog and prepares state on the calling thread, then runs
	 * the query work off the UI thread.
	 */
	private void Tabelle_erstellen_Thread(final String aFilter){
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setTitle("Calculating");
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
				
    	// Views and results are cleared here, before the worker starts, so the worker only adds to
    	// empty containers.
    	Scroll_Layout.removeAllViews();
		Ergebnisse.clear();
		
		// The column set depends on the checkbox and is reloaded for every build.
		Positionen_holen(Show_Additional.isChecked());
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Gives the worker thread a Looper for any code that requires one.
				Looper.prepare();
				Tabelle_erstellen(aFilter);
				mProgressDialog.dismiss();
			}
		}).start();
	}
	
	/**
	 * With additional values, the columns are DB_Setting's entries with "Total" appended.
	 * Otherwise they come from DB.groupby over the position column, with "Total" passed along.
	 */
	private void Positionen_holen(boolean aAdditional){
		if(aAdditional){
			ArrayList<String> list = DB_Setting.AddValuesPosition_GetEntries();
			list.add("Total");	
			Positionen = list.toArray(new String[0]);
		}else{
			Positionen = DB.groupby(DB.Tablename, DB.POSITION,new String[]{"Total"}, false);
		}
	}
	/**
	 * Issues one aggregate query per position. The position is bound to the LIKE parameter, so
	 * SQLite matches it case-insensitively for ASCII letters. Each sum is optionally increased by
	 * the position's additional value, added to its accumulator, and stored as text: times through
	 * Tool.getFlightTime, counts as plain numbers.
	 */
	private void Daten_holen(String aFilter){
		//Wir brauchen jeden Wert einzeln
		for(int i = 0; i < Positionen.length; i++){
			String Select = "Select Sum(" + DB.FLIGHT_TIME_DAY + ") as FlightTimeDay, Sum(" + DB.FLIGHT_TIME_NIGHT + ")as FlightTimeNight, Sum(" + DB.FLIGHT_TIME_TOTAL + ") as FlightTimeTotal, Sum("
					+ DB.BLOCK_TIME + ")as BlockTime, Sum(" + DB.IFR_TIME_DAY + ")as IFR_Day, Sum(" + DB.IFR_TIME_NIGHT + ") as IFR_Night, Sum(" + DB.IFR_TIME_TOTAL + ") as IFR_Total, Sum(" + DB.SIMULATOR_TIME + ") as Simulator_Time, Sum("
					+ DB.CUSTOM_FT_1 + ") as CustomFT1, Sum(" + DB.NUMBER_TO_DAY + ") as TO_Day, Sum("
					+ DB.NUMBER_TO_NIGHT + ") as TO_Night, Sum(" + DB.NUMBER_TO_TOTAL + ") as TO_Total, Sum("
					+ DB.NUMBER_LDG_DAY + ") as LDG_Day, Sum(" + DB.NUMBER_LDG_NIGHT + ") as LDG_Night, Sum(" + DB.NUMBER_LDG_TOTAL + ")as LDG_Total, Sum(" + DB.CUSTOM_NUMBER_1 + ") as CustomNumber1, Sum(" + DB.CUSTOM_NUMBER_2 + ") as CustomNumber2, Sum("
					+ DB.CUSTOM_NUMBER_3 + ")as CustomNumber3 from "+ DB.Tablename + " where " + DB.POSITION + " like ? " + aFilter;
			
			SQLiteDatabase mDatabase = DB.open();
			// If the database is not open, the method returns at once. The Total column is then
			// not computed.
			if(DB_Tool.DatabaseIsNotOpen(mDatabase ))return;
			Cursor mCursorTemp = mDatabase.rawQuery(Select, new String[]{String.valueOf(Positionen[i])});
			// An aggregate SELECT without GROUP BY returns one row even when no log entry matches;
			// its sums are then NULL. So every position whose query runs gets a result row.
			if(mCursorTemp.moveToFirst()){
				DB_Setting mDBSettings = new DB_Setting();
				// The additional-values cursor is fetched for every position but read only while
				// the checkbox is checked.
				Cursor mCursorAdd = mDBSettings.AddValues_getValue(Positionen[i]);
				
				ArrayList<String> Zeile = new ArrayList<String>();
				long FlightTimeDay = DB_Tool.getLong(mCursorTemp, "FlightTimeDay", 0);
				if(Show_Additional.isChecked()) FlightTimeDay += DB_Tool.getLong(mCursorAdd,DB_Setting.AddValues_FlightTimeDay,0);
				Zeile_FlightTime_Day += FlightTimeDay;
				Zeile.add(Tool.getFlightTime(FlightTimeDay));
				
				long FlightTimeNight = DB_Tool.getLong(mCursorTemp, "FlightTimeNight", 0);
				if(Show_Additional.isChecked()) FlightTimeNight += DB_Tool.getLong(mCursorAdd,DB_Setting.AddValues_FlightTimeNight,0);
				Zeile_FlightTime_Night += FlightTimeNight;
				Zeile.add(Tool.getFlightTime(FlightTimeNight));
				
				long FlightTimeTotal = DB_Tool.getLong(mCursorTemp, "FlightTimeTotal", 0);
				if(Show_Additional.isChecked()) FlightTimeTotal += DB_Tool.getLong(mCursorAdd,DB_Setting.AddValues_FlightTimeTotal,0);
				Zeile_FlightTime_Total += FlightTimeTotal;
				Zeile.add(Tool.getFlightTime(FlightTimeTotal));
				
				long IFR_Day = DB_Tool.getLong(mCursorTemp, "IFR_Day", 0);
				if(Show_Additional.isChecked()) IFR_Day += DB_Tool.getLong(mCursorAdd,DB_Setting.AddValues_IFRTimeDay,0);
				Zeile_IFR_Day += IFR_Day;
				Zeile.add(Tool.getFlightTime(IFR_Day));
				
				long IFR_Night = DB_Tool.getLong(mCursorTemp, "IFR_Night", 0);
				if(Show_Additional.isChecked()) IFR_Night += DB_Tool.getLong(mCursorAdd,DB_Setting.AddValues_IFRTimeNight,0);
				Zeile_IFR_Night += IFR_Night;
				Zeile.add(Tool.getFlightTime(IFR_Night));
				
				long IFR_Total = DB_Tool.getLong(mCursorTemp, "IFR_Total", 0);
				if(Show_Additional.isChecked()) IFR_Total += DB_Tool.getLong(mCursorAdd,DB_Setting.AddValues_IFRTimeTotal,0);
				Zeile_IFR_Total += IFR_Total;
				Zeile.add(Tool.getFlightTime(IFR_Total));
				
				long BLOCK_TIME = DB_Tool.getLong(mCursorTemp, "BlockTime", 0);
				if(Show_Additional.isChecked()) BLOCK_TIME += DB_Tool.getLong(mCursorAdd,DB_Setting.AddValues_BlockTime,0);
				Zeile_Block_Time += BLOCK_TIME;
				Zeile.add(Tool.getFlightTime(BLOCK_TIME));
				
                long SIMULATOR_TIME = DB_Tool.getLong(mCursorTemp, "Simulator_Time", 0);
                if(Show_Additional.isChecked()) SIMULATOR_TIME += DB_Tool.getLong(mCursorAdd, DB_Setting.AddValues_SimulatorTime, 0);
                Zeile_Simulator += SIMULATOR_TIME;
                Zeile.add(Tool.getFlightTime(SIMULATOR_TIME));
				
				long CUSTOM_FT = DB_Tool.getLong(mCursorTemp, "CustomFT1", 0);
                if(Show_Additional.isChecked()) CUSTOM_FT += DB_Tool.getLong(mCursorAdd, DB_Setting.AddValues_CustomFlightTime, 0);
                Zeile_CustomFlightTime1 += CUSTOM_FT;
                Zeile.add(Tool.getFlightTime(CUSTOM_FT));
				
                // The row total is built from the values that already include any additional
                // amounts. Total_Zeile_ausrechnen decides which of them count.
                long TOTAL = Total_Zeile_ausrechnen(FlightTimeTotal, IFR_Total, SIMULATOR_TIME, CUSTOM_FT, BLOCK_TIME);
                Zeile_Total += TOTAL;
                Zeile.add(Tool.getFlightTime(TOTAL));
                
				// Counts are read as int and widened to long before the additional values are
				// added.
				long TO_Day = DB_Tool.getInt(mCursorTemp, "TO_Day");
				if(Show_Additional.isChecked()) TO_Day += DB_Tool.getLong(mCursorAdd,DB_Setting.AddValues_TO_Day,0);
				Zeile_TO_Day += TO_Day;
				Zeile.add(String.valueOf(TO_Day));
				
				long TO_Night = DB_Tool.getInt(mCursorTemp, "TO_Night");
				if(Show_Additional.isChecked()) TO_Night += DB_Tool.getLong(mCursorAdd,DB_Setting.AddValues_TO_Night,0);
				Zeile_TO_Night += TO_Night;
				Zeile.add(String.valueOf(TO_Night));
				
				long TO_Total = DB_Tool.getInt(mCursorTemp, "TO_Total");
				if(Show_Additional.isChecked()) TO_Total += DB_Tool.getLong(mCursorAdd,DB_Setting.AddValues_TO_Total,0);
				Zeile_TO_Total += TO_Total;
				Zeile.add(String.valueOf(TO_Total));
				
				long LDG_Day = DB_Tool.getInt(mCursorTemp, "LDG_Day");
				if(Show_Additional.isChecked()) LDG_Day += DB_Tool.getLong(mCursorAdd,DB_Setting.AddValues_LDG_Day,0);
				Zeile_LDG_Day += LDG_Day;
				Zeile.add(String.valueOf(LDG_Day));
				
				long LDG_Night = DB_Tool.getInt(mCursorTemp, "LDG_Night");
				if(Show_Additional.isChecked()) LDG_Night += DB_Tool.getLong(mCursorAdd,DB_Setting.AddValues_LDG_Night,0);
				Zeile_LDG_Night += LDG_Night;
				Zeile.add(String.valueOf(LDG_Night));
				
				long LDG_Total = DB_Tool.getInt(mCursorTemp, "LDG_Total");
				if(Show_Additional.isChecked()) LDG_Total += DB_Tool.getLong(mCursorAdd,DB_Setting.AddValues_LDG_Total,0);
				Zeile_LDG_Total += LDG_Total;
				Zeile.add(String.valueOf(LDG_Total));
				
				long CUSTOM_INT1 = DB_Tool.getInt(mCursorTemp, "CustomNumber1");
				if(Show_Additional.isChecked()) CUSTOM_INT1 += DB_Tool.getLong(mCursorAdd,DB_Setting.AddValues_CustomINT1,0);
				Zeile_Custom_Number_1 += CUSTOM_INT1;
				Zeile.add(String.valueOf(CUSTOM_INT1));
				
				long CUSTOM_INT2 = DB_Tool.getInt(mCursorTemp, "CustomNumber2");
				if(Show_Additional.isChecked()) CUSTOM_INT2 += DB_Tool.getLong(mCursorAdd,DB_Setting.AddValues_CustomINT2,0);
				Zeile_Custom_Number_2 += CUSTOM_INT2;
				Zeile.add(String.valueOf(CUSTOM_INT2));
				
				long CUSTOM_INT3 = DB_Tool.getInt(mCursorTemp, "CustomNumber3");
				if(Show_Additional.isChecked()) CUSTOM_INT3 += DB_Tool.getLong(mCursorAdd,DB_Setting.AddValues_CustomINT3,0);
				Zeile_Custom_Number_3 += CUSTOM_INT3;
				Zeile.add(String.valueOf(CUSTOM_INT3));
				
				DB_Tool.CloseCursor(mCursorAdd);
				mDBSettings.close();
				
				// A null position was bound to the query as the text "null". It is stored and
				// shown under the key "void", so later lookups by Positionen[i] find the row.
				if(Positionen[i] == null) Positionen[i] = "void";
				Ergebnisse.put(Positionen[i], new ArrayList<String>(Zeile));
				
				DB_Tool.CloseCursor(mCursorTemp);
				DB_Tool.CloseDatabase(mDatabase);
				
			}
		}
		// Runs after the loop. Because put replaces any existing entry, the summed Total column
		// overwrites a row stored for a position literally named "Total".
		Total_Spalte_ausrechnen();
	}
	/**
	 * Formats the accumulators in the same cell order as Daten_holen, including the row total at
	 * index 9, so the Total column lines up with the other columns.
	 */
	private void Total_Spalte_ausrechnen() {
		ArrayList<String> mZeile = new ArrayList<String>();
		mZeile.add(Tool.getFlightTime(Zeile_FlightTime_Day));
		mZeile.add(Tool.getFlightTime(Zeile_FlightTime_Night));
		mZeile.add(Tool.getFlightTime(Zeile_FlightTime_Total));
		mZeile.add(Tool.getFlightTime(Zeile_IFR_Day));
		mZeile.add(Tool.getFlightTime(Zeile_IFR_Night));
		mZeile.add(Tool.getFlightTime(Zeile_IFR_Total));
		mZeile.add(Tool.getFlightTime(Zeile_Block_Time));
		mZeile.add(Tool.getFlightTime(Zeile_Simulator));
		mZeile.add(Tool.getFlightTime(Zeile_CustomFlightTime1));
		mZeile.add(Tool.getFlightTime(Zeile_Total));
		mZeile.add(String.valueOf(Zeile_TO_Day));
		mZeile.add(String.valueOf(Zeile_TO_Night));
		mZeile.add(String.valueOf(Zeile_TO_Total));
		mZeile.add(String.valueOf(Zeile_LDG_Day));
		mZeile.add(String.valueOf(Zeile_LDG_Night));
		mZeile.add(String.valueOf(Zeile_LDG_Total));
		
		mZeile.add(String.valueOf(Zeile_Custom_Number_1));
		mZeile.add(String.valueOf(Zeile_Custom_Number_2));
		mZeile.add(String.valueOf(Zeile_Custom_Number_3));
		Ergebnisse.put("Total", new ArrayList<String>(mZeile));
	}
	/**
	 * Sums the selected per-position values. With the defaults, block time and simulator time are
	 * on, so block 150 and simulator 30 give 180, and flight time total 120 is ignored.
	 */
	private long Total_Zeile_ausrechnen(long aFlightTimeTotal, long aIFR_Total, long aSimulatorTime, long aCustomFT1, long aBlockTime) {
		long result = 0;
		
		if(mTotalFlightTime){
			result += aFlightTimeTotal; 
		}
		if(mTotalIFRTime){
			result += aIFR_Total;
		}
		if(mTotalSimulatorTime){
			result += aSimulatorTime;
		}
		// Custom FT1 counts only when it is both selected for the total and shown. Hiding the row
		// therefore also removes it from the total.
		if(mTotalCustomFT1 && mShowCustomFT){
			result += aCustomFT1;
		}
		if(mTotalBlockTime){
			result += aBlockTime;
		}
		return result;
	}
	private void Daten_ueberpruefen() {
		// Checks each position's row. A column whose cells are all zero is hidden.
		for(int i = 0; i < Positionen.length; ++i){
			// Falls Name nicht lesbar existiert
			try{
				// The "Add." position is always kept, even when every value is zero.
				if(!Positionen[i].equals("Add.")){
					ArrayList<String> Zeile = Ergebnisse.get(Positionen[i]);
					boolean ZeileLeer = true;
					for(int j = 0; j < Zeile.size(); j++){
						// A cell counts as zero only when its text is exactly "0:00" or "0". For
						// example, "0:05" or "2" marks the row as non-empty and ends the scan.
						if((Zeile.get(j).equals("0:00") ) || (Zeile.get(j).equals("0") && Zeile.get(j).length() == 1))continue;
						else {
							ZeileLeer = false;
							break;
						}
					}
					if(ZeileLeer){
						Ergebnisse.remove(Positionen[i]);
						// The position is overwritten rather than removed from the array, so
						// indices stay valid. Header_erstellen and Zeile_einfuegen skip "DELETED"
						// entries.
						Positionen[i] = "DELETED";
					}
				}
			}catch(Exception e){}
		}
	}
	/**
	 * Builds one cell with a fixed pixel width and wrapped height. Colors come from
	 * Setting.Options, and the style is applied on top of the view's current typeface.
	 */
	private TextView Textview_erstellen(String aValue, int width, float aTextsize, int aBackGround_Color, int aTextColor, int aTextStyle){
    	TextView mTextView = new TextView(this);
    	
    	LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(width,LinearLayout.LayoutParams.WRAP_CONTENT);
    	para.setMargins(3, 2, 3, 0);
    	mTextView.setLayoutParams(para);
    	mTextView.setText(aValue);
    	mTextView.setBackgroundColor(Setting.Options.BackgroundColor);
    	mTextView.setTextColor(Setting.Options.TextColor);
    	mTextView.setTypeface(mTextView.getTypeface(), aTextStyle);
    	mTextView.setTextSize(aTextsize);
    	
    	return mTextView;
	}
	private LinearLayout Zeile_einfuegen(String aName, int aZahl){
		return Zeile_einfuegen(aName, aZahl,true);
	}
	/**
	 * Builds one table row: a bold label cell, then cell aZahl of every position that is not
	 * deleted. If any lookup throws, for example when a position has no entry in Ergebnisse, the
	 * catch stops adding cells, so the row ends early. Hidden rows keep their views but set them
	 * to GONE.
	 */
	private LinearLayout Zeile_einfuegen(String aName, int aZahl, boolean aVisible){
		LinearLayout linearlay = new LinearLayout(this);
    	linearlay.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
    	TextView mTextView = Textview_erstellen(aName, Spaltengroese_Name, Text_Size, Background_Color, Text_Color, Typeface.BOLD);
    	if(!aVisible) mTextView.setVisibility(View.GONE);
    	linearlay.addView(mTextView);
    	
    	try{
    		for(int i = 0; i < Positionen.length; i++){
    			if(Positionen[i].equals("DELETED")) continue;
    			TextView mTextView2 = Textview_erstellen(Ergebnisse.get(Positionen[i]).get(aZahl), Spaltengroese_Werte, Text_Size, Background_Color, Text_Color, Typeface.NORMAL);
    			if(!aVisible) mTextView2.setVisibility(View.GONE);
    			linearlay.addView(mTextView2);
    		}
    	}catch(Exception e){}
    	
    	return linearlay;
	}
	/**
	 * An empty spacer row, one label cell high at the current text size.
	 */
	private LinearLayout Leerzeile(){
		LinearLayout linearlay = new LinearLayout(this);
    	linearlay.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
    	TextView mTextView = Textview_erstellen("", Spaltengroese_Name, Text_Size, Background_Color, Text_Color, Typeface.NORMAL);
    	linearlay.addView(mTextView);
    	return linearlay;
	}
	/**
	 * Builds the header: an empty corner cell above the labels, then one bold name per position.
	 * It uses the same "DELETED" skip as Zeile_einfuegen so the columns stay aligned.
	 */
	private LinearLayout Header_erstellen(){
		LinearLayout linearlay = new LinearLayout(this);
    	linearlay.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
    	
    	TextView Text = Textview_erstellen("", Spaltengroese_Name, Text_Size, Background_Color, Text_Color, Typeface.BOLD);
    	
    	linearlay.addView(Text);
    	for(int i = 0; i < Positionen.length; i++){
    		if(Positionen[i].equals("DELETED")) continue;
    		Text = Textview_erstellen(Positionen[i], Spaltengroese_Werte, Text_Size, Background_Color, Text_Color, Typeface.BOLD);
    		linearlay.addView(Text);
    	}
    	return linearlay;
	}
	/**
	 * Called from the worker thread and from the text size callback, so the view work is posted to
	 * the UI thread. Row labels come from Setting.InputPosition, using the absolute value of each
	 * field's view position as the map key. An exception, such as a missing label, stops the
	 * remaining rows from being added.
	 */
	private void Ergebnisse_darstellen() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try{
					Scroll_Layout.addView(Header_erstellen());
					Scroll_Layout.addView(Zeile_einfuegen(Setting.InputPosition.Position_Map.get(Math.abs(Setting.InputPosition.getView_Position(DB.FLIGHT_TIME_DAY))).Label, 0));
					Scroll_Layout.addView(Zeile_einfuegen(Setting.InputPosition.Position_Map.get(Math.abs(Setting.InputPosition.getView_Position(DB.FLIGHT_TIME_NIGHT))).Label, 1));
					Scroll_Layout.addView(Zeile_einfuegen(Setting.InputPosition.Position_Map.get(Math.abs(Setting.InputPosition.getView_Position(DB.FLIGHT_TIME_TOTAL))).Label, 2));
					Scroll_Layout.addView(Leerzeile());
					Scroll_Layout.addView(Zeile_einfuegen(Setting.InputPosition.Position_Map.get(Math.abs(Setting.InputPosition.getView_Position(DB.IFR_TIME_DAY))).Label, 3));
					Scroll_Layout.addView(Zeile_einfuegen(Setting.InputPosition.Position_Map.get(Math.abs(Setting.InputPosition.getView_Position(DB.IFR_TIME_NIGHT))).Label, 4));
					Scroll_Layout.addView(Zeile_einfuegen(Setting.InputPosition.Position_Map.get(Math.abs(Setting.InputPosition.getView_Position(DB.IFR_TIME_TOTAL))).Label, 5));
					Scroll_Layout.addView(Leerzeile());
					Scroll_Layout.addView(Zeile_einfuegen(Setting.InputPosition.Position_Map.get(Math.abs(Setting.InputPosition.getView_Position(DB.BLOCK_TIME))).Label, 6));
					Scroll_Layout.addView(Leerzeile());
                    Scroll_Layout.addView(Zeile_einfuegen(Setting.InputPosition.Position_Map.get(Math.abs(Setting.InputPosition.getView_Position(DB.SIMULATOR_TIME))).Label, 7));
					// The custom FT1 row is hidden rather than omitted. Its spacer row is added
					// only when the row is shown.
					if(mShowCustomFT){
						Scroll_Layout.addView(Leerzeile());
						Scroll_Layout.addView(Zeile_einfuegen(Setting.InputPosition.Position_Map.get(Math.abs(Setting.InputPosition.getView_Position(DB.CUSTOM_FT_1))).Label, 8,true));
					}else{
						Scroll_Layout.addView(Zeile_einfuegen(Setting.InputPosition.Position_Map.get(Math.abs(Setting.InputPosition.getView_Position(DB.CUSTOM_FT_1))).Label, 8,false));
					}
					Scroll_Layout.addView(Leerzeile());
					// Index 9 holds the per-position total from Total_Zeile_ausrechnen.
					Scroll_Layout.addView(Zeile_einfuegen("Total Time", 9));
					Scroll_Layout.addView(Leerzeile());
					Scroll_Layout.addView(Zeile_einfuegen(Setting.InputPosition.Position_Map.get(Math.abs(Setting.InputPosition.getView_Position(DB.NUMBER_TO_DAY))).Label, 10));
					Scroll_Layout.addView(Zeile_einfuegen(Setting.InputPosition.Position_Map.get(Math.abs(Setting.InputPosition.getView_Position(DB.NUMBER_TO_NIGHT))).Label, 11));
					Scroll_Layout.addView(Zeile_einfuegen(Setting.InputPosition.Position_Map.get(Math.abs(Setting.InputPosition.getView_Position(DB.NUMBER_TO_TOTAL))).Label, 12));
					Scroll_Layout.addView(Leerzeile());
					Scroll_Layout.addView(Zeile_einfuegen(Setting.InputPosition.Position_Map.get(Math.abs(Setting.InputPosition.getView_Position(DB.NUMBER_LDG_DAY))).Label, 13));
					Scroll_Layout.addView(Zeile_einfuegen(Setting.InputPosition.Position_Map.get(Math.abs(Setting.InputPosition.getView_Position(DB.NUMBER_LDG_NIGHT))).Label, 14));
					Scroll_Layout.addView(Zeile_einfuegen(Setting.InputPosition.Position_Map.get(Math.abs(Setting.InputPosition.getView_Position(DB.NUMBER_LDG_TOTAL))).Label, 15));
					Scroll_Layout.addView(Leerzeile());
					if(mShowCustomNumber1){
						Scroll_Layout.addView(Zeile_einfuegen(Setting.InputPosition.Position_Map.get(Math.abs(Setting.InputPosition.getView_Position(DB.CUSTOM_NUMBER_1))).Label, 16,true));
					}else{
						Scroll_Layout.addView(Zeile_einfuegen(Setting.InputPosition.Position_Map.get(Math.abs(Setting.InputPosition.getView_Position(DB.CUSTOM_NUMBER_1))).Label, 16,false));
					}
					if(mShowCustomNumber2){
						Scroll_Layout.addView(Zeile_einfuegen(Setting.InputPosition.Position_Map.get(Math.abs(Setting.InputPosition.getView_Position(DB.CUSTOM_NUMBER_2))).Label, 17,true));
					}else{
						Scroll_Layout.addView(Zeile_einfuegen(Setting.InputPosition.Position_Map.get(Math.abs(Setting.InputPosition.getView_Position(DB.CUSTOM_NUMBER_2))).Label, 17,false));
					}
					if(mShowCustomNumber3){
						Scroll_Layout.addView(Zeile_einfuegen(Setting.InputPosition.Position_Map.get(Math.abs(Setting.InputPosition.getView_Position(DB.CUSTOM_NUMBER_3))).Label, 18,true));
					}else{
						Scroll_Layout.addView(Zeile_einfuegen(Setting.InputPosition.Position_Map.get(Math.abs(Setting.InputPosition.getView_Position(DB.CUSTOM_NUMBER_3))).Label, 18,false));
					}
					Scroll_Layout.addView(Leerzeile());
					
				}catch(Exception e){}
			}
		});
		
	}
	
	/**
	 * The item order must match the array indices read in ThisActualListener. The current flags
	 * pre-select the choices.
	 */
	private void SetTotalTimeSetting(){
		String[] items = {"Flight Time Total","IFR Time Total","Block Time","Simulator","Custom FT1"};
		boolean[] preSelected = {mTotalFlightTime,mTotalIFRTime,mTotalBlockTime,mTotalSimulatorTime,mTotalCustomFT1};
		new SelectionPicker(this, items, preSelected, "Total Flight Time is", ThisActualListener);
	}
	/**
	 * Copies the picked selection into the total flags by index. It then posts the save and
	 * rebuild to the UI thread, because Tabelle_erstellen_Thread creates a dialog and changes
	 * views.
	 */
	private SelectionPicker.OnActualMultiSelectionSelected ThisActualListener = new SelectionPicker.OnActualMultiSelectionSelected() {
		
		@Override
		public void onActualMultiSelection(String[] aItems, boolean[] aActualSelection) {
			mTotalFlightTime = aActualSelection[0];
			mTotalIFRTime = aActualSelection[1];
			mTotalBlockTime = aActualSelection[2];
			mTotalSimulatorTime = aActualSelection[3];
			mTotalCustomFT1 = aActualSelection[4];
			
			runOnUiThread(RunableTotalSetting);
		}
	};
	/**
	 * Saves the new total settings and recomputes the table with the current filter.
	 */
	private Runnable RunableTotalSetting = new Runnable() {
		
		@Override
		public void run() {
			Preference_speichern();
			Tabelle_erstellen_Thread(mFilter);
		}
	};
	
}
