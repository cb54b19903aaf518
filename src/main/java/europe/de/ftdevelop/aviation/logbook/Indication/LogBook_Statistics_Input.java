/*
 * Lets the user choose a kind of logbook statistic, builds a matching SQL query string over the
 * flight table, and opens a list, difference or search activity to show it. Buttons either run a
 * query builder at once or first open a picker of input fields via Felder_erstellen; the picked
 * column is then handed to Count_Funktion, Max_Suchen, Differenz_Zeit, Dep_Arr_Date or
 * LastDate_Eintraege_laden. Query builders end in Liste_starten or Liste_starten_Diff, which pack
 * the SQL, its total-count query, mWhereClausle and column names into intent extras. The last-date
 * path is a round trip: a search page returns a value under request code 900, and mAktuelle_Column
 * keeps the column between the launch and the result.
 */
package europe.de.ftdevelop.aviation.logbook.Indication;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import europe.de.ftdevelop.aviation.logbook.LogBook_HelpPage;
import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.aviation.logbook.Tool.LogBook_CursorSearchPage;
import europe.de.ftdevelop.aviation.logbook.database.DB;
import europe.de.ftdevelop.toolbox.SelectionPicker;
import europe.de.ftdevelop.toolbox.Tools;

import java.util.ArrayList;

public class LogBook_Statistics_Input extends Activity implements View.OnClickListener
{
	/**
	 * Main_Layout gets the theme background and, on newer systems, the system bar padding; the
	 * horizontal child is resized to the scroller's width in onCreate.
	 */
	private LinearLayout 				Main_Layout = null, mHorizontalChild_Layout = null;// Layout in dieses f√ºge ich die Zeilen ein
	private HorizontalScrollView  		mScroller =	null;
	private Button mCountButton = null, mMinButton = null, mMaxButton = null,
					Month_Button = null, Month_Year_Button = null, Year_Button = null,
					Weekday_Button = null, Weekday_Year_Button = null, DayOfWeek_Button = null,mIATARWYButton= null,
					Day_Ago_Button = null, Dep_Arr_Date_Button = null, Summary_Time_Button = null,
					LastDate_Button = null, Route_Button = null, mRWYButton = null;
	/**
	 * Set only when started with ACTION_LIST_DATA; it is passed on as the "WhereBedFilter" extra
	 * by both list launchers, and stays empty otherwise.
	 */
	private String									mWhereClausle = "";


	/**
	 * Per-group totals of flight time, block time, takeoffs and landings under the aliases FT, BT,
	 * TOW and LDG. In DB_Columns_String, sum((1)) adds a literal 1 per row, so a group of 5 rows
	 * yields Summe 5, the same as Anzahl.
	 */
	String															DB_SUM_Columns                      =	"Sum(" + DB.FLIGHT_TIME_TOTAL + ") as FT ,Sum(" + DB.BLOCK_TIME + ") as BT ,Sum(" + DB.NUMBER_TO_TOTAL + ") as TOW ,Sum(" + DB.NUMBER_LDG_TOTAL + ") as LDG",
		DB_Columns_String                   = "_id, (Value_Column),(Variable_Column)," + DB_SUM_Columns + ",count(*) as Anzahl, sum((1)) as Summe";
	/**
	 * Intent actions that other screens can use to open this activity in a filtered mode or a
	 * one-shot last-date mode.
	 */
	public static String								ACTION_LAST_DATE_IATA_DEP		   	= "europe.de.ftdevelop.aviation.logbook.Indication.LogBook_Statistics_Input.ACTION_LAST_DATE_IATA_DEP",
		ACTION_LIST_DATA					= "europe.de.ftdevelop.aviation.logbook.Indication.LogBook_Statistics_Input.ACTION_LIST_DATA";
	
	/**
	 * Column chosen for the last-date search; it must outlive the trip to the search page, so it
	 * is saved in the instance state and read back in onCreate.
	 */
	private String																mAktuelle_Column	= "";
	/**
	 * Tells Felder_erstellen which query to run once the user has picked a field.
	 */
	private	enum StatisticFunc
	{
		Count,
		Max,
		Min,
		DayAgo,
		Dep_Not_Arr,
		LastDate
	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Restores the column before any result can arrive, so onActivityResult still knows it if
		// the activity was recreated while the search page was open.
		if(savedInstanceState != null) mAktuelle_Column = savedInstanceState.getString("Aktuelle_Column", "");
		// The theme is applied before setContentView so that the inflated views use it.
		setTheme(Setting.Options.GetTheme());
		setContentView(R.layout.logbook_statistic_input_layout);
		this.setTitle("Menu button for more options");

		Main_Layout = 	(LinearLayout) findViewById(R.id.LogBook_Statistic_InputPage_Layout);
		Main_Layout.setBackgroundColor(Setting.Options.BackgroundColor);

		// Edge-to-edge drawing only on versions above UPSIDE_DOWN_CAKE; the listener then pads the
		// main layout by the system bar insets so content is not drawn under the bars.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
		{
			WindowCompat.setDecorFitsSystemWindows(this.getWindow(), false);
			ViewCompat.setOnApplyWindowInsetsListener(this.Main_Layout, (v, windowInsets) ->
			{
				Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
				v.setPadding(insets.left, insets.top, insets.right, insets.bottom);
				return windowInsets;
			});
		}

		mScroller = (HorizontalScrollView) findViewById(R.id.LogBook_Statistic_HorizontalScroller_Layout);
		int Weite = mScroller.getWidth();

		mHorizontalChild_Layout = (LinearLayout) findViewById(R.id.LogBook_Statistic_HorizontalChild_Layout);
		FrameLayout.LayoutParams LP = new FrameLayout.LayoutParams(Weite,ViewGroup.LayoutParams.MATCH_PARENT);
		mHorizontalChild_Layout.setLayoutParams(LP);
	    
	    mCountButton = (Button) findViewById(R.id.LogBook_Statistics_Count_Button);
	    mCountButton.setOnClickListener(new View.OnClickListener()
	    {
			@Override
			public void onClick(View v)
			{
				Felder_erstellen(StatisticFunc.Count);
			}
		});

		mMinButton = (Button) findViewById(R.id.LogBook_Statistics_Min_Button);
		mMinButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Felder_erstellen(StatisticFunc.Min);
			}
		});

		mMaxButton 	= (Button) findViewById(R.id.LogBook_Statistics_Max_Button);
		mMaxButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Felder_erstellen(StatisticFunc.Max);
			}
		});

		Month_Button 		= 	(Button) 		findViewById(R.id.LogBook_Statistics_Month_Button);
		Month_Button.setOnClickListener(this);
		Month_Year_Button   = 	(Button) 		findViewById(R.id.LogBook_Statistics_Month_Year_Button);
		Month_Year_Button.setOnClickListener(this);
		Year_Button 		= 	(Button) 		findViewById(R.id.LogBook_Statistics_Year_Button);
		Year_Button.setOnClickListener(this);
		Weekday_Button  	= 	(Button) 		findViewById(R.id.LogBook_Statistics_Weekday_Button);
		Weekday_Button.setOnClickListener(this);
		
		Weekday_Year_Button  = 	(Button) 		findViewById(R.id.LogBook_Statistics_WeekayDay_Year_Button);
		Weekday_Year_Button.setOnClickListener(this);

		DayOfWeek_Button    = 	(Button) 		findViewById(R.id.LogBook_Statistics_DayOfWeek_Button);
		DayOfWeek_Button.setOnClickListener(this);

		Day_Ago_Button		=	(Button) 		findViewById(R.id.LogBook_Statistics_DayAgo_Button);
		Day_Ago_Button.setOnClickListener(this);
		Dep_Arr_Date_Button	=	(Button) 		findViewById(R.id.LogBook_Statistics_DepArrDate_Button);
		Dep_Arr_Date_Button.setOnClickListener(this);
		Summary_Time_Button =   (Button) 		findViewById(R.id.LogBook_Statistics_TimeSummary_Button);
		Summary_Time_Button.setOnClickListener(this);
		LastDate_Button		=	(Button) 		findViewById(R.id.LogBook_Statistics_LastDate_Button);
		LastDate_Button.setOnClickListener(this);
		
		Route_Button 		= 	(Button)			findViewById(R.id.LogBook_Statistics_Route_Button);	
		Route_Button.setOnClickListener(this);
		
		mRWYButton		=	(Button)			findViewById(R.id.LogBook_Statistics_RWY_Stat_Button);	
		mRWYButton.setOnClickListener(this);
		mIATARWYButton		=	(Button)			findViewById(R.id.LogBook_Statistics_IATARWY_Button);
		mIATARWYButton.setOnClickListener(this);
		// The IATA/runway button is shown only when Build.MODEL equals one specific model string;
		// on every other device it is GONE and cannot be clicked.
		final String device = Build.MODEL;
		if(device != null && device.equals("Pixel 4a"))
		{
			mIATARWYButton.setVisibility(View.VISIBLE);//nur auf dem Pixel 4a sichtbar
		}
		else mIATARWYButton.setVisibility(View.GONE);

		// In filter mode the "Clause" extra becomes the filter handed to every list this screen
		// opens.
		if(getIntent().getAction() != null  && getIntent().getAction().equals(ACTION_LIST_DATA))
		{
			mWhereClausle = Tools.getIntentString(getIntent(),"Clause", "");
		}

		// One-shot mode: the last-date list for the given departure code is started and this
		// activity finishes at once, so the user returns straight to the caller when that list
		// closes.
		if(getIntent().getAction() != null && getIntent().getAction().equals(ACTION_LAST_DATE_IATA_DEP))
		{
			LastDate_anzeigen(DB.IATA_DEST, Tools.getIntentString(getIntent(), "IATA_DEP", ""));//lade die Liste mit dem letzten Datum
			finish();
		}
	}

//------------------------------------------------------------------------------------
	@Override 
	public void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Pairs with the restore in onCreate.
		outState.putString("Aktuelle_Column", mAktuelle_Column);
	}

//------------------------------------------------------------------------------------
	@Override
	public void onClick(View arg0)
	{
		// Each button is tested separately; since the views are distinct, a click matches one
		// branch. Zeit_Funktion groups by a single column, while Month_Year_Funktion groups by two
		// columns and shows them joined with a space.
		if(arg0 == Month_Button)		Zeit_Funktion(DB.PP_MONTH_DEP, "Month");
			if(arg0 == Month_Year_Button)    Month_Year_Funktion("_p_month_dep || ' ' || _p_year_dep"	, "Month/Year", " group by _p_month_dep, _p_year_dep");
				if(arg0 == Year_Button)		 	Zeit_Funktion(DB.PP_YEAR_DEP, "Year");
					if(arg0 == Weekday_Button)	 	Zeit_Funktion(DB.PP_WEEKDAY_DEP, "Weekday");
					if(arg0 == Weekday_Year_Button)  Month_Year_Funktion("_P_Weekday_Dep || ' ' || _p_year_dep", "Weekday/Year", " group by _p_weekday_dep, _p_year_dep");
			if(arg0 == DayOfWeek_Button) 	Zeit_Funktion(DB.PP_DAY_DEP,"Day of month");
				// IATA_RWY_Funktion ignores both arguments and always builds its
				// destination/runway query.
				if(arg0 == mIATARWYButton) IATA_RWY_Funktion(DB.PP_DAY_DEP,"Day of month");
			if(arg0 == Day_Ago_Button)
			{
				Felder_erstellen(StatisticFunc.DayAgo);
			}

			if(arg0 == Dep_Arr_Date_Button)
			{
				Felder_erstellen(StatisticFunc.Dep_Not_Arr);
			}

			if(arg0 == Summary_Time_Button)
			{
				Intent Statistic = new Intent(this,LogBook_FlightTime_Indication.class);

				startActivity(Statistic);
			}
			if(arg0 == LastDate_Button)
			{
				Felder_erstellen(StatisticFunc.LastDate);
			}

			if(arg0 == Route_Button)
			{
				Intent Statistic = new Intent(LogBook_Statistic_Route.ACTION_SHOW_ROUTE);

				startActivity(Statistic);		
			}

			if(arg0 == mRWYButton)
			{
				Intent Statistic = new Intent(LogBook_Statistic_Route.ACTION_SHOW_RWY);

				startActivity(Statistic);
			}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// 900 is the request code used in LastDate_Eintraege_laden and 101 the result code the
		// search page returns with a value; any other combination, including cancel, is ignored.
		if( requestCode == 900 && resultCode == 101)
		{
			String Inhalt = data.getStringExtra("Result");
			LastDate_anzeigen(mAktuelle_Column, Inhalt);
		}
	}

	private static int HELP_ID = 900;
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		boolean Rueckgabe = super.onPrepareOptionsMenu(menu);
		// Clearing first keeps a single Help entry, because this runs every time the menu is
		// prepared.
		menu.clear();
		
		menu.add(0, HELP_ID, 0, "Help");

		return Rueckgabe;
	}
//------------------------------------------------------------------------------------	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The return value comes from the superclass even when Help is handled here.
		boolean Rueckgabe = super.onOptionsItemSelected(item);

		if(item.getItemId() == HELP_ID)
		{
			Intent Help = new Intent(LogBook_HelpPage.ACTION_LOGBOOK_HELP);
			Help.putExtra("id", R.string.Help_StatisticInput);
			startActivity(Help);
		}
		return Rueckgabe;
	}
	//Info mit diesem Befehl wird ein Dialog mit den den Feldern aus der Tabelle erstellt

	private void Felder_erstellen(final StatisticFunc statisfunc)
	{
		// The two lists are filled in step, so the picker position chosen by the user indexes both
		// the label and its DB column.
		ArrayList<String> Feld_Liste  = new ArrayList<String>(), DB_Column_Liste = new ArrayList<String>();//hier sind die DB Spalten in der richtigen Reihenfolge
		// Reads Position_Map with keys 0 through size-1, so the order on screen follows the
		// configured input positions.
		for(int i = 0; i < Setting.InputPosition.Position_Map.size(); i++)//fange an, die Liste zu erstellen
		{
			Feld_Liste.add(Setting.InputPosition.Position_Map.get(i).Label);//unter dem Positionier verbirge sich die Spaltenposition
			DB_Column_Liste.add(Setting.InputPosition.Position_Map.get(i).Column_Name);
		}
		
		new SelectionPicker(this, SelectionPicker.ItemTyp.NormalItem, Feld_Liste, new SelectionPicker.OnSelectionSelected()
		{
			@Override
			public void onSelectionSelected(String Selection, int Position)
			{
				// Max and Min share Max_Suchen and differ only in sort direction: Max sorts
				// descending, Min ascending.
				if(statisfunc == StatisticFunc.Count) Count_Funktion(DB_Column_Liste.get(Position), Selection);
				if(statisfunc == StatisticFunc.Max) Max_Suchen(DB_Column_Liste.get(Position), true);
				if(statisfunc == StatisticFunc.Min) Max_Suchen(DB_Column_Liste.get(Position), false);
				if(statisfunc == StatisticFunc.DayAgo)
				{
					Differenz_Zeit( DB_Column_Liste.get(Position), Selection, "", true);
				}
				if(statisfunc == StatisticFunc.Dep_Not_Arr)
				{
					Dep_Arr_Date( DB_Column_Liste.get(Position), Selection);
				}
				if(statisfunc == StatisticFunc.LastDate)
				{
					LastDate_Eintraege_laden(DB_Column_Liste.get(Position), Selection);
				}
			}
		});
	}

	private void LastDate_Eintraege_laden(final String Column_Name, String String)//genutzt in "Felder_erstellen"
	{
		// If grouping the column gives no rows, a toast is shown and no search page opens, so
		// nothing comes back to onActivityResult.
		if(DB.groupby(DB.Tablename, Column_Name).length == 0)
			{
				Toast.makeText(this, "No data entries colud be loaded!", Toast.LENGTH_SHORT).show();
				return;
			}
		// Stored before the launch; onActivityResult uses it to build the query for the returned
		// value.
		mAktuelle_Column = Column_Name;
		Intent Load_CursorSearchPage = new Intent(LogBook_CursorSearchPage.ACTION_CURSOR_SEARCH);
		Load_CursorSearchPage.putExtra("Column", Column_Name);
		startActivityForResult(Load_CursorSearchPage, 900);
	}

	private void LastDate_anzeigen(String Column_Name, String String_Name)//genutzt in onCreate und im Activity Ergebnis
	{
		// Builds today's local midnight; both HOUR and HOUR_OF_DAY are zeroed so the time of day
		// is cleared on either clock.
		java.util.Calendar Zeit = java.util.Calendar.getInstance();// hole das aktuelle Datum
		Zeit.set(java.util.Calendar.HOUR, 0);//setze alle Parameter auf Null
		Zeit.set(java.util.Calendar.HOUR_OF_DAY, 0);//setze alle Parameter auf Null
		Zeit.set(java.util.Calendar.MINUTE, 0);
		Zeit.set(java.util.Calendar.SECOND, 0);
		Zeit.set(java.util.Calendar.MILLISECOND, 0);	
		// Anzahl is midnight minus depature_date; for example, with midnight M and a departure
		// stored as M minus 86400000, Anzahl is 86400000.
		String SQL_String_Suche	=	"select _id, (Value_Column), (" + Zeit.getTimeInMillis() + " - depature_date) as Anzahl, " + DB.DATE_DEP + " from mytable ";
		// Single quotes are doubled so the value stays inside the SQL literal; with LIKE, any % or
		// _ in the value still acts as a wildcard. A null value becomes the text "null".
		SQL_String_Suche += " where " + Column_Name + " like '" + String.valueOf(String_Name).replace("'", "''") + "'";//Hochkommas im Wert maskieren
		// Rows with the same age collapse into one, so two entries with the same depature_date
		// appear once.
		SQL_String_Suche += " group by Anzahl";
		SQL_String_Suche += "  order by " + Column_Name + " ASC";

		Liste_starten_Diff(SQL_String_Suche, "", Column_Name, Column_Name, DB.DATE_DEP);
	}
	
	
		//Info: Count Funktion (Wie viel macht man Pilot Duty , Fusball spielen , Campen)
		private void Count_Funktion(String Column_Name, String String)
		{	
			// The cabin crew column has its own count page, so no query is built for it.
			if(Column_Name.equals(DB.CABIN_CREW))
			{
				Intent Statistic = new Intent(this,LogBook_CabinCount_Page.class);
				startActivity(Statistic);
				return;
			}
			
			String SQL_String_Suche  	=	"Select " 														+	
						  								DB_Columns_String							+
						  								" from " 														+ 
						  								DB.Tablename 												+
						  								" where (1=1) " 												;
			

			SQL_String_Suche			+= " group by " + Column_Name + " order by (2) (3)";//(2) ist vom User wählbar (group by, order by), (3)

			// No group by here, so this returns one aggregate row for the whole table, with Anzahl
			// as the total row count.
			String	SQL_String_Gesamt_Anzahl =
					"Select " 														+	
							"_id, (Value_Column), count(*) as Anzahl, sum((1)) as Summe from " + DB.Tablename;
			
			Liste_starten(SQL_String_Suche, SQL_String_Gesamt_Anzahl, Column_Name, String, "");
		}
	
	
	
		private void Dep_Arr_Date(String Column_Name, String String)
		{	
				// Counts only rows whose arrival_date is greater than depature_date, grouped by
				// the picked column.
				String	SQL_String_Suche	=	"Select " 							+	
				  								DB_Columns_String	+
				  								" from " 							+ 
				  								DB.Tablename 						+
											" where (arrival_date > depature_date) " ;				

				SQL_String_Suche += " group by " + Column_Name + " order by (2) (3)";//(2) ist vom User whlbar (group by, order by), (3)
				String	SQL_String_Gesamt_Anzahl =
						"Select " 														+	
								"_id, (Value_Column), count(*) as Anzahl, sum((1)) as Summe from " + DB.Tablename;
				Liste_starten(SQL_String_Suche, SQL_String_Gesamt_Anzahl, Column_Name, String, "");
		}
			
		
		
		//Um diese Liste zu starten benötigt man den SQL String, den man für die Suche in der DB benötigt
		private void Liste_starten(String Such_String, String Such_String_Gesamt, String Value_Column, String Value_String, String Variable_Column)
		{
			// The full SQL text goes to the list page as extras, along with the filter and column
			// names; this activity does not run the query itself.
			Intent Statistic = new Intent(this,LogBook_Statistic_ListPage.class);
			Statistic.putExtra("SQL_String_Suche", Such_String);
			Statistic.putExtra("SQL_String_Gesamtanzahl", Such_String_Gesamt);
			Statistic.putExtra("WhereBedFilter", mWhereClausle);
			
			Statistic.putExtra("Value_Column", Value_Column);
			Statistic.putExtra("Value_Column_Name", Value_String);
			// Both branches store Variable_Column, so the extra is always present and empty when
			// no date column applies.
			if(Variable_Column.length() > 0)
			{
				Statistic.putExtra("Variable_Column", Variable_Column);//Spaltenname vom Datum
			}

			else Statistic.putExtra("Variable_Column", "");//Spaltenname vom Datum
			startActivity(Statistic);
		}

		private void Liste_starten_Diff(String Such_String, String Such_String_Gesamt, String Value_Column, String Column_String, String Variable_Column)
		{
			Intent Statistic = new Intent(this,LogBook_Statistic_DiffPage.class);
			Statistic.putExtra("SQL_String_Suche", Such_String);
			Statistic.putExtra("SQL_String_Gesamtanzahl", Such_String_Gesamt);
			Statistic.putExtra("WhereBedFilter", mWhereClausle);
			
			Statistic.putExtra("Value_Column", Value_Column);
			Statistic.putExtra("Value_Column_Name", Column_String);
			if(Variable_Column.length() > 0)
			{
				Statistic.putExtra("Variable_Column", Variable_Column);//Spaltenname vom Datum
			}
			
			else Statistic.putExtra("Variable_Column", "");//Spaltenname vom Datum
			startActivity(Statistic);
		}

	/**
	 * Opens the logbook list with an empty search string and only an ORDER BY value, for example
	 * "C DESC" for Max on column C, so the extreme row comes first.
	 */
	private void Max_Suchen(final String Column_Name, boolean Descending)
	{
		Intent Statistic = new Intent(LogBook_ListPage.ACTION_STATISTIC_ACESS);
		Statistic.putExtra("Such_String", "");
		if(Descending) Statistic.putExtra("Order", Column_Name + " DESC");
		else Statistic.putExtra("Order", Column_Name + " ASC");

		startActivity(Statistic);
	}

	private void IATA_RWY_Funktion(String Column_Name, String String)
	{
		// One row per destination code and runway pair, shown joined with a space under the alias
		// IATA_RWY, with the number of flights as Anzahl.
		String	SQL_String_Suche  	=
				"Select" +
				" _id, (iata_destination || ' ' || runway_destination) as IATA_RWY ,count(*) as Anzahl from " + DB.Tablename +
				" group by iata_destination, runway_destination";

		// Wrapping the grouped query counts the groups; three distinct code/runway pairs give
		// Anzahl 3.
		String	SQL_String_Gesamt_Anzahl = "Select count(*) as Anzahl from (" + SQL_String_Suche + ")";
		
		Liste_starten(SQL_String_Suche, SQL_String_Gesamt_Anzahl, "IATA_RWY","IATA_RWY", "");
	}

	//Info: standard statistic 
		private void Zeit_Funktion(String Column_Name, String String)
		{	
				// Same structure as the count query: DB_Columns_String grouped by the given time
				// column, with the ordering tokens left in the text.
				String	SQL_String_Suche  			=	"Select " 														+	//parameter
												DB_Columns_String															+
												" from " 														+ 
				  								DB.Tablename 													+// Datenbank name
				  								" where (1=1) " 												;//Bedingung
				
				SQL_String_Suche 				+= " group by " + Column_Name + " order by (2) (3)";

				String	SQL_String_Gesamt_Anzahl =
												"Select " 														+	
										   		"_id, (Value_Column), count(*) as Anzahl, sum((1)) as Summe from " + DB.Tablename;
				
				Liste_starten(SQL_String_Suche, SQL_String_Gesamt_Anzahl, Column_Name, String, "");
		}
	
		private void Month_Year_Funktion(String Column_Name_Day_Month_Year, String String, String Bedingung)
		{	
				// The joined expression is selected before the shared columns, so every column of
				// DB_Columns_String moves one position to the right compared with Zeit_Funktion.
				String	SQL_String_Suche  			=	"Select " 														+	//parameter
												Column_Name_Day_Month_Year + "," 								+
												DB_Columns_String												+
				  								" from " 														+ 
				  								DB.Tablename 													+// Datenbank name
				  								" where (1=1) " 												;//Bedingung

				// Bedingung supplies the group by, for example " group by _p_month_dep,
				// _p_year_dep", so each month/year pair becomes one row.
				SQL_String_Suche  	+= Bedingung 																+
											 " order by (2) (3)";
				String	SQL_String_Gesamt_Anzahl =
							"Select " 																			+	
							"_id, (Value_Column), count(*) as Anzahl, sum((1)) as Summe from " + DB.Tablename;
				
				Liste_starten(SQL_String_Suche, SQL_String_Gesamt_Anzahl, Column_Name_Day_Month_Year, String, "");
		}
	
	private void Differenz_Zeit(final String Column_Name, String String, String Where_Bedingung, boolean Group_by)
	{
				
		// Same local-midnight reference as in LastDate_anzeigen, so age values from both paths use
		// the same base.
		java.util.Calendar Zeit = java.util.Calendar.getInstance();//das Aktuelle Datum wird geholt
		Zeit.set(java.util.Calendar.HOUR, 0);//12 Stunden
		Zeit.set(java.util.Calendar.HOUR_OF_DAY, 0);//24 Stunden
		Zeit.set(java.util.Calendar.MINUTE, 0);//Minuten
		Zeit.set(java.util.Calendar.SECOND, 0);
		Zeit.set(java.util.Calendar.MILLISECOND, 0);
		// Min of the age keeps the newest departure per group; ages of 2 days and 10 days for one
		// value give 2 days. DATEDEPSTR is also selected, along with the numeric date.
		String	SQL_String_Suche	=	"select _id, (Value_Column), Min(" + Zeit.getTimeInMillis() + " - depature_date) as Anzahl, " + DB.DATE_DEP + "," + DB.DATEDEPSTR + " from mytable ";

		// The only caller passes an empty condition, so no where clause is added on that path.
		if(Where_Bedingung.length() > 0) SQL_String_Suche += " where " + Where_Bedingung;

		// With grouping, there is one row per distinct value of the chosen column; without it, the
		// Min aggregate collapses the query to a single row.
		if(Group_by)
			SQL_String_Suche += " group by (Value_Column) ";
		SQL_String_Suche                                                           += " order by (2) (3)";//(2) ist vom User whlbar (group by, order by), (3) ist DESC oder ASC

		// The departure date column is passed as the variable column and the total-count query is
		// empty.
		Liste_starten_Diff(SQL_String_Suche, "", Column_Name, String, DB.DATE_DEP);//mit diesem SQL String starten wir die Liste
	}
}
