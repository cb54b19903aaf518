/*
 * Shows the flight entries of the logbook table as a scrollable list, with a count and three
 * configurable sum fields above it. onCreate restores the saved sort order, page size and sum
 * columns, then chooses a where clause from the intent action and calls Liste_laden. Liste_laden
 * counts the matching rows, picks a paged LIMIT/OFFSET query or a full ordered query, and hands
 * the cursor to Tabelle_schreiben. Tabelle_schreiben binds the cursor through the inner
 * Cursor_Adapter, refreshes the sums and sets the page title. The paging buttons, menu actions and
 * row dialogs all work on the shared fields mSuche, mAktullerOffset, mAnzahlQuery, mLimitPerPage
 * and mOrderString and then reload through the same path.
 */
package europe.de.ftdevelop.aviation.logbook.Indication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import europe.de.ftdevelop.aviation.logbook.Export.GDriveClass;
import europe.de.ftdevelop.aviation.logbook.Export.LogBook_Export_Activity;
import europe.de.ftdevelop.aviation.logbook.LogBook_HelpPage;
import europe.de.ftdevelop.aviation.logbook.LogBook_InputPage;
import europe.de.ftdevelop.aviation.logbook.Main.LogBook_MainPage_PrefLaden;
import europe.de.ftdevelop.aviation.logbook.Printer.LogBook_Printer_MainPage;
import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.aviation.logbook.SearchReplace.LogBook_SearchReplace;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.aviation.logbook.SingleInputPage.LogBook_SingleInputPage;
import europe.de.ftdevelop.aviation.logbook.TabFieldInputPage.LogBook_MultiField_TabhostNew;
import europe.de.ftdevelop.aviation.logbook.Tool.Tool;
import europe.de.ftdevelop.aviation.logbook.database.DB;
import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.DialogBox;
import europe.de.ftdevelop.toolbox.DiskTool;
import europe.de.ftdevelop.toolbox.InputBox;
import europe.de.ftdevelop.toolbox.SelectionPicker;
import europe.de.ftdevelop.toolbox.TextStylePicker;
import europe.de.ftdevelop.toolbox.Tools;

import java.util.ArrayList;

public class LogBook_ListPage extends Activity {

	/**
	 * Intent actions that onCreate checks to choose the initial where clause. Each action reads
	 * its clause from a different extra key, and only the statistic action also replaces the sort
	 * order.
	 */
	public static String ACTION_FAST_ACESS = "europe.de.ftdevelop.aviation.logbook.Indication.ACTION_FAST_ACCESS";			// Schnellzugriff, begrenzt
	public static String ACTION_FILTER_ACESS = "europe.de.ftdevelop.aviation.logbook.Indication.ACTION_FITER_ACCESS";			// Filter, komplette DB
	public static String ACTION_STATISTIC_ACESS = "europe.de.ftdevelop.aviation.logbook.Indication.ACTION_STATISTIC_ACCESS";
	/**
	 * Extra key that carries the where clause for the filter action. The statistic action reads
	 * its clause from the same key as a literal string.
	 */
	public static String INTENT_WHERE_BED = "Such_String";

	private RelativeLayout mMain_Layout = null;
	/**
	 * Layout of the custom list item, filled by Property_Liste_lesen. Each inner list is one row
	 * of the item, and each string in it is one cell definition that createTextView splits at ";".
	 */
	private ArrayList<ArrayList<String>> Property_Liste = new ArrayList<>();				// Enthält die Felder für die ausgabe
	private LinearLayout Limit_Buttons_Layout = null;
	private LinearLayout SumLayout = null;
	private ListView mTabelle = null;
	private Button mPosOneButton = null;
	private Button mBackButton = null;
	private Button mForwardButton = null;
	private Button mLastButton = null;

	TextView Anzahl_Label = null;

	private String mWhereClause = "";

	private TextView mUL_Label_View = null;
	private TextView mUL_Value_View = null;
	private TextView mUR_Label_View = null;
	private TextView mUR_Value_View = null;
	private TextView mLL_Label_View = null;
	private TextView mLL_Value_View = null;
	private TextView mLR_Label_View = null;
	private TextView mLR_Value_View = null;
	/**
	 * Number of rows matching the current where clause, set by Anzahl_Abfragen. If the count query
	 * fails or returns no row, it keeps its previous value.
	 */
	private int mAnzahlQuery = 0;
	/**
	 * Offset of the first row on the current page. The paging methods change it, and Liste_laden
	 * keeps it, so a reload after an edit or delete stays on the same page.
	 */
	private int mAktullerOffset = 0;
	/**
	 * Page size, loaded from and saved to the ListPage_Settings preferences. Paging only starts
	 * once the row count is greater than this value.
	 */
	private int mLimitPerPage = 50;

	/**
	 * Projection and where clause from the last Liste_laden call, reused by every paging button so
	 * each page uses the same query.
	 */
	private String mColumns[] = null;
	private String mSuche = "";

	private boolean mOrderDateAsc = true;
	/**
	 * Default ascending order by departure date, then off-block time, then PIC. Preference_laden
	 * and menu item 100 replace it with the descending form when mOrderDateAsc is false.
	 */
	private String mOrderString = DB.DATE_DEP + " ASC, " + DB.OFFBLOCK + " ASC, " + DB.PIC + " ASC";

	/**
	 * Scroll state saved by getVisiblePosition before another page opens, and restored by
	 * Tabelle_schreiben with setSelectionFromTop after the adapter is replaced.
	 */
	private int mTabellePosition = 0;
	private int mTabelleFirstVisible = 0;

	/**
	 * PIC of the first row of the last bound cursor, used as the filter for the PF / PNF summary.
	 */
	private String mPICString = "";

	/**
	 * Sum field picked in Summen_Position_Dialog, kept until the rename dialog finishes so
	 * ValueColumn_setzen knows which field to change.
	 */
	private enum ChangeSumField { UL, UR, LL, LR, None }						// für verändern der Summenfelder

	/**
	 * A tap saves the scroll position and opens the detail page with the row id plus the current
	 * where clause, order, limit and offset, under request code 100.
	 */
	private AdapterView.OnItemClickListener Tablle_ItemClick_Listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			getVisiblePosition(null);

			Intent intent = new Intent(LogBook_ListPage.this, LogBook_IndicationPage.class);
			int aRowID = -1;
			try {
				// Each bindView variant stores the row id as an Integer tag on the row view. If
				// the cast fails, the detail page receives -1.
				aRowID = (Integer)view.getTag();																																			// um die RowID zu bekommen
			} catch (Exception e) {

			}
			intent.putExtra("ID", aRowID);
			intent.putExtra("Columns", new String[0]);
			intent.putExtra("WhereClause", mWhereClause);
			intent.putExtra("Order", mOrderString);
			intent.putExtra("Limit", mLimitPerPage);
			intent.putExtra("Offset", mAktullerOffset);
			startActivityForResult(intent, 100);
		}
	};

	/**
	 * A long press reads the row id from the item text, looks up the matching id and MAC values,
	 * and offers load or delete for that entry.
	 */
	private AdapterView.OnItemLongClickListener Tabelle_LongClick_Listener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, final View v, int position, long id) {
			getVisiblePosition(null);

			long aRowID;
			try {
				// For built-in items the id comes from the LogBook_Listitem_ID view. For custom
				// items it comes from the hidden TextView that bindView_Airline_Custom inserts at
				// position 0 of the first row. Text that is not a number gives -1.
				int ListViewID = Tools.ParseInt(Setting.Options.listViewItem != Setting.Options.ListViewItem.Custom ?
					((TextView) v.findViewById(R.id.LogBook_Listitem_ID)).getText().toString()
					: ((TextView)((LinearLayout)((LinearLayout)v).getChildAt(0)).getChildAt(0)).getText().toString(), -1
				);							// die ID für bearbeitung ermitteln
				aRowID = ListViewID;
				// Returning true marks the long press as consumed, so no plain click follows, even
				// when the id could not be read.
				if (ListViewID < 0)																				// Falscher index, abbrechen
					return true;

				long aID = DB.getIdRyRowID(aRowID);
				String aMAC = DB.getMACByRowID(aRowID);

				Tabelle_LongClick_Selection(aRowID, aID, aMAC);
			} catch (Exception ex) {
				Tools.ExcepToast(LogBook_ListPage.this, "Could not detect a row identifier");
			}
			return true;
		}
	};

	private ChangeSumField mChangeSumField = ChangeSumField.None;

	/**
	 * Label texts of the four sum fields. Only the first three can be renamed and are stored in
	 * the preferences; the count label is fixed.
	 */
	private String UL_ColumnLabel_Name = "FT:";
	private String UR_ColumnLabel_Name = "Pax:";
	private String LL_ColumnLabel_Name = "BT:";
	private String LR_ColumnLabel_Name = "Count:";

	/**
	 * Database columns that are summed for the upper-left, lower-left and upper-right fields.
	 * ValueLabels_laden overwrites them with the saved choice.
	 */
	private String mUL_DB_Name = DB.FLIGHT_TIME_TOTAL;								// Datenbankname Total Flugzeit
	private String mLL_DB_Name = DB.BLOCK_TIME;
	private String mUR_DB_Name = DB.PAX;

	/**
	 * Preference file that holds both the sort and limit settings and the sum-field configuration.
	 */
	private String mDateiname_Preference_ListPage = "ListPage_Settings";



	/** Called when the activity is first created. **/



	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if (Setting.Options.ShowTheme())
			this.setTheme(Setting.Options.GetTheme());

		setContentView(R.layout.logbook_listpage);
		Tools.HideKeyboard(this);

		// The sort order and page size must be known before any query runs.
		Preference_laden();									// muss vor der Tabelle laden erfolgen

		// Loads the sum columns and labels that ValueLabels_setzen later writes into the views and
		// uses in the sum query.
		ValueLabels_laden();								// muss vor dem initalisieren der Textlabes geschen

		// Hintergrundfarbe eersetzen

		mMain_Layout = (RelativeLayout) findViewById(R.id.LogBook_Listpage_Layout);

		mMain_Layout.setBackgroundColor(Setting.Options.BackgroundColor);

		// On API levels above 34 the layout draws behind the system bars, so the system-bar insets
		// are applied as padding to keep content clear of them.
		if (Build.VERSION.SDK_INT > 34) {
			WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
			ViewCompat.setOnApplyWindowInsetsListener(mMain_Layout, (v, insets) -> {
				Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
				v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
				return insets;
			});
		}

		// Summenlayout
		SumLayout = (LinearLayout) findViewById(R.id.LogBook_ListPage_Sum_Layout);
		SumLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Summen_Position_Dialog();

			}
		});

		mTabelle = (ListView) findViewById(R.id.LogBook_ListPage_Tabelle_ListView);
		mTabelle.setOnItemClickListener(Tablle_ItemClick_Listener);
		mTabelle.setOnItemLongClickListener(Tabelle_LongClick_Listener);

		// Buttons zum blättern einbinden

		Limit_Buttons_Layout = (LinearLayout) findViewById(R.id.Logbook_ListPage_LimitButtons_Layout);

		mPosOneButton = (Button) findViewById(R.id.LogBook_ListPage_Limit_PosOne_Button);
		mPosOneButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) { Limit_PosOne(); }
		});

		mBackButton = (Button) findViewById(R.id.LogBook_ListPage_Limit_Back_Button);
		mBackButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				Limit_Back();
			}
		});

		mForwardButton = (Button) findViewById(R.id.LogBook_ListPage_Limit_Forward_Button);
		mForwardButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				Limit_Forward();
			}
		});

		mLastButton = (Button) findViewById(R.id.LogBook_ListPage_Limit_Last_Button);
		mLastButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				Limit_Last();
			}
		});

		// Textlabes_erstellen must run first, because ValueLabels_setzen writes into those views.
		// ValueLabels_setzen also runs Felder_schreiben with the still empty mSuche, so the sums
		// cover the whole table until Liste_laden recalculates them with the real clause.
		Textlabes_erstellen();
		ValueLabels_setzen();

		mAktullerOffset = 0;

		// Prüfen, ob ein custom listitem geladen werden soll
		if (Setting.Options.listViewItem == Setting.Options.ListViewItem.Custom) {
			// A custom item needs a file name and a readable, non-empty layout file. Otherwise the
			// setting falls back to Airline_Middle_PIC, the fallback is saved, and a dialog tells
			// the user.
			if (Setting.Options.Custom_ListView_Dateiname != null && Setting.Options.Custom_ListView_Dateiname.length() != 0) {
				if (!Property_Liste_lesen()) {
					Setting.Options.listViewItem = Setting.Options.ListViewItem.Airline_Middle_PIC;
					LogBook_MainPage_PrefLaden.ListView_Auswahl_speichern(LogBook_ListPage.this);		// Rückfall speichern
					new DialogBox(LogBook_ListPage.this, "Attention", "The self-created 'listview'-item could not be loaded. Please design one at the \"ListView Creator\".\n\nThe airline listview item will be loaded.");
				}

			}
			else {
				Setting.Options.listViewItem = Setting.Options.ListViewItem.Airline_Middle_PIC;
				LogBook_MainPage_PrefLaden.ListView_Auswahl_speichern(LogBook_ListPage.this);		// Rückfall speichern
				new DialogBox(LogBook_ListPage.this, "Attention",
						"You haven\u0491t selected an custom list view.\nPlease set it at the setting menu.\n\nThe airline listview item will be loaded.");
			}
		}

		// An intent action selects the filter. Without an action the list shows every row, because
		// mWhereClause is still empty.
		if (getIntent().getAction() != null) {
			if (getIntent().getAction().equals(ACTION_FAST_ACESS)) {
				mWhereClause = getIntent().getStringExtra("Fast_Acceess");

				// Einschränkung aufgrund vom Basiswert
				String BasicValue = Tools.getIntentString(getIntent(), "BasicValue");
				// A BasicValue extra narrows the fast-access clause. It is appended with "and" to
				// an existing clause, or used alone in parentheses when there is no clause.
				if (Tools.isNotLengthOrNulll(BasicValue))
					if (Tools.isNotLengthOrNulll(mWhereClause))
						mWhereClause += "and("+BasicValue+")";
					else
						mWhereClause = "("+BasicValue+")";

				Liste_laden(null, mWhereClause);
			}
			if (getIntent().getAction().equals(ACTION_FILTER_ACESS)) {
				mWhereClause = getIntent().getStringExtra(INTENT_WHERE_BED);
				Liste_laden(null, mWhereClause);
			}
			// The statistic action also takes the sort order from the intent, so it replaces the
			// order loaded from the preferences for this screen.
			if (getIntent().getAction().equals(ACTION_STATISTIC_ACESS)) {
				mWhereClause = getIntent().getStringExtra("Such_String");
				mOrderString = getIntent().getStringExtra("Order");
				Liste_laden(null, mWhereClause);
			}
		}
		else
			Liste_laden(null, mWhereClause);		// Standard Listanzeig



	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean ret = super.onPrepareOptionsMenu(menu);

		// The menu is cleared and rebuilt every time it is shown, so the sort item always offers
		// the opposite of the current order.
		menu.clear();
		menu.add(0, 500, 0, "Print");
		menu.add(0, 600, 0, "Search & Replace");
		menu.add(0, 700, 0, "Statistics");
		menu.add(0, 200, 0, "Change sum columns");
		SubMenu Export_Sub = menu.addSubMenu("Export / Import");
		Export_Sub.add(0, 410, 0, "Export");
		Export_Sub.add(0, 420, 0, "Import");

		if (mOrderDateAsc)
			menu.add(0, 100, 0, "Order descending");
		else
			menu.add(0, 100, 0, "Order ascending");

		menu.add(0, 800, 0, "Set Limit per page");
		menu.add(0, 810, 0, "Time Summary");
		menu.add(0, 820, 0, "PF / PNF Summary");
		menu.add(0, 900, 0, "Help");

		return ret;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean ret = super.onOptionsItemSelected(item);

		switch (item.getItemId())
		{

		// Sortierung umkehren
		case 100:
			// XOR with true flips the flag. The order string is rebuilt to match, saved, and the
			// list is reloaded at the current offset.
			mOrderDateAsc ^= true; // not
			if (mOrderDateAsc)
				mOrderString = DB.DATE_DEP + " ASC, " + DB.OFFBLOCK + " ASC, " + DB.PIC + " ASC";
			else
				mOrderString = DB.DATE_DEP + " DESC, " + DB.OFFBLOCK+ " DESC, " + DB.PIC + " ASC";
			Prefrence_speichern();
			Liste_laden(null, mWhereClause);
			break;

		// Änderung der anzuzeigenden Summenfelder
		case 200:
			Summen_Position_Dialog();
			break;

		// Export aufruf
		case 410:
			// Export receives the where clause of the currently shown list under the "SQL" extra.
			Intent sql_intent = new Intent(LogBook_Export_Activity.ACTION_EXPORT_FROM_LIST);
			sql_intent.putExtra("SQL", mSuche);
			startActivity(sql_intent);
			break;

		case 500:
			PrintPage_starten();
			break;

		case 600:
			Intent intent = new Intent(LogBook_SearchReplace.ACTION_LIST_DATA);
			intent.putExtra("Clause", mWhereClause);
			startActivity(intent);
			break;

		case 700:
			intent = new Intent(LogBook_Statistics_Input.ACTION_LIST_DATA);
			intent.putExtra("Clause", mWhereClause);
			startActivity(intent);
			break;


			case 800:
			SetLimitPerPage();
			break;

		case 810:
			intent = new Intent(this, LogBook_FlightTime_Indication.class );
			intent.putExtra("Filter", mWhereClause );
			startActivity(intent);
			break;

			case 820:
				// Counts PF and PNF only for rows whose PIC matches the PIC of the first shown
				// row.
				PF_Auswertung(mPICString);
			break;



		case 900:
			Intent Help = new Intent(LogBook_HelpPage.ACTION_LOGBOOK_HELP);
			Help.putExtra("id", R.string.Help_ListPage);
			startActivity(Help);
			break;
		}

		return ret;
	}


	// Textlabes erstellen und mit Objekten verlinken
	private void Textlabes_erstellen( )
	{
		// UL
		mUL_Label_View = (TextView) findViewById(R.id.LogBook_ListPage_FT_Label_Textview);
		mUL_Value_View = (TextView) findViewById(R.id.LogBook_ListPage_FT_Indication_Textview);

		// LL
		mLL_Label_View = (TextView) findViewById(R.id.LogBook_ListPage_BT_Label_Textview);
		mLL_Value_View = (TextView) findViewById(R.id.LogBook_ListPage_BT_Indication_Textview);

		// LR
		mLR_Label_View = (TextView) findViewById(R.id.LogBook_ListPage_Count_Label_Textview);
		mLR_Value_View = (TextView) findViewById(R.id.LogBook_ListPage_Count_Indication_Textview);

		// UR
		mUR_Label_View = (TextView) findViewById(R.id.LogBook_ListPage_Paxe_Label_Textview);
		mUR_Value_View = (TextView) findViewById(R.id.LogBook_ListPage_Paxe_Indication_Textview);
	}


	@Override
	public void onResume()
	{
		super.onResume();
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only a result of 101 from a start with request code 100 reloads the list. That covers
		// the detail page and the query input page; the pages started with request code 110 never
		// trigger a reload here.
		super.onActivityResult(requestCode, resultCode, data);

		// aus Header Page kommt nur wenn es geändert wurde
		if (requestCode == 100 && resultCode == 101)
			Liste_laden(null, mWhereClause);
	}



	private void PrintPage_starten()
	{
		Intent intent = new Intent(LogBook_Printer_MainPage.ACTION_IMPORT_DATA);
		intent.putExtra("WhereClause", mWhereClause );
		startActivity(intent);
	}


	// Fragt die PF Durchgänge ab und gibt diese aus
	private void PF_Auswertung(String aPIC) {

		SQLiteDatabase mDatenbank = DB.open();
		// The PIC is bound as a parameter. Each matching row counts as PF when its pilot-flying
		// value equals "TRUE" in any letter case, and as PNF otherwise. For example, values TRUE,
		// false and true give Total 3, PF 2, PNF 1.
		String SQL = "select " + DB.PILOTFYING + " from " + DB.Tablename + " where (" + DB.PIC + " like ?)";
		Cursor mQuery = mDatenbank.rawQuery(SQL, new String[] { mPICString });
		String text = "";

		if (!DB_Tool.CursorIsNullOrEmpty(mQuery)) {

			int PF_Count = 0;
			int PNF_Count = 0;

			while (!mQuery.isAfterLast()) {
				String Value = DB_Tool.getString(mQuery, DB.PILOTFYING);
				if (Value.toUpperCase().equals("TRUE"))
					PF_Count++;
				else PNF_Count++;
				mQuery.moveToNext();
			}

			int total = PF_Count + PNF_Count;

			text = ("Total: " + String.valueOf(total)).concat("\n").concat("PF: " + String.valueOf(PF_Count)).concat("\n")
					.concat("PNF: " + String.valueOf(PNF_Count)).concat("\n");
		}
		else
			text = "No values found";

		DB_Tool.CloseCursor(mQuery);
		DB_Tool.CloseDatabase(mDatenbank);

		new DialogBox(this, "Information", text);
	}


	// Eine Geblätterte Cursorposition anzeigen
	private void  Limit_PosOne() {
		// Jumps to the first page. Each paging method rebuilds the LIMIT/OFFSET query from the
		// saved mColumns and mSuche.
		mAktullerOffset = 0;
		Cursor mQuery = Limitierte_Abfrage(mColumns, mSuche, mLimitPerPage, 0);
		Tabelle_schreiben(mQuery, mAktullerOffset, mSuche);
	}

	// One Back, aber nicht kleiner als null-Stelle
	private void Limit_Back() {
		// Steps back one page, clamped at zero. With a limit of 50, offset 30 becomes -20 and is
		// clamped to 0.
		mAktullerOffset -= mLimitPerPage;
		if (mAktullerOffset < 0)
			mAktullerOffset = 0;
		Cursor mQuery = Limitierte_Abfrage(mColumns, mSuche, mLimitPerPage, mAktullerOffset);
		Tabelle_schreiben(mQuery, mAktullerOffset, mSuche);
	}

	// One Forward, aber nicht größer als MaxOffset
	private void Limit_Forward() {
		// Stops when the next page would start at or after the row count. With 130 rows and a
		// limit of 50, offset 100 cannot move forward because 150 >= 130.
		if (mAktullerOffset + mLimitPerPage >= mAnzahlQuery)
			return;
		mAktullerOffset += mLimitPerPage;
		Cursor mQuery = Limitierte_Abfrage(mColumns, mSuche, mLimitPerPage, mAktullerOffset);
		Tabelle_schreiben(mQuery, mAktullerOffset, mSuche);
	}

	// Letzte Cursorposition anzeigen
	private void Limit_Last() {
		// The last page always holds a full page of rows ending at the final one. With 130 rows
		// and a limit of 50 the offset becomes 80, so rows 81 to 130 are shown, not 101 to 130.
		mAktullerOffset = mAnzahlQuery - mLimitPerPage;
		Cursor mQuery = Limitierte_Abfrage(mColumns, mSuche, mLimitPerPage, mAktullerOffset);
		Tabelle_schreiben(mQuery, mAktullerOffset, mSuche);
	}


	// Lädt eine Eingabebox zur eingabe des neuen Limits per Seite
	private void SetLimitPerPage() {
		new InputBox(LogBook_ListPage.this, "Enter new limit", 3, new InputBox.OnInputBox_Input() {
			@Override
			public void onInputBox_Input(String input) {
				// Input that does not parse as a number falls back to 50. The new limit is saved
				// and the list reloads with the current offset.
				mLimitPerPage = Tools.ParseInt(input, 50);
				Prefrence_speichern();
				Liste_laden(null, mWhereClause);
			}
		});
	}


	// Fragt bespezifischt an
	private void Anzahl_Abfragen(String aWhereClause) {

		// Counts the rows of the table, wrapping the optional where clause in parentheses. A
		// failed query leaves mQuery null, which the empty check below treats as "no result".
		String SQL = "select count (*) as Summe from " + DB.Tablename;
		if (Tools.isNotLengthOrNulll(aWhereClause))
			SQL += " where (" + aWhereClause + ")";

		SQLiteDatabase mDatenbank = DB.open();
		if (DB_Tool.DatabaseIsNotOpen(mDatenbank)) {
			mAnzahlQuery = 0;
			return;
		}
		Cursor mQuery = null;
		try {
			mQuery = mDatenbank.rawQuery(SQL, null);
		}
		catch (Exception ignored) {
		}

		if (!DB_Tool.CursorIsNullOrEmpty(mQuery))
			mAnzahlQuery = DB_Tool.getInt(mQuery, "Summe", 0);

		DB_Tool.CloseCursor(mQuery);
		DB_Tool.CloseDatabase(mDatenbank);
	}


	// Erstellt eine Limitierte Abfrage mit angabe der Seite
	private Cursor Limitierte_Abfrage(String columns[], String aWhere, int aLimit, int aOffset) {

		// Builds "Select columns from table [where ...] order by ... Limit n OFFSET m". For
		// example, a limit of 50 at offset 100 returns rows 101 to 150 of the sorted result.
		String Order = " order by " + mOrderString;
		String Where = "";
		if (aWhere != null && aWhere.length() > 0)
			Where += " where " + aWhere;

		// Unlike Anzahl_Abfragen, the where clause is not wrapped in parentheses here.
		String Limit = " Limit " + String.valueOf(aLimit) + " OFFSET " + String.valueOf(aOffset);

		String SQL = "Select " + DB.getColumnsAsString(columns) + " from " + DB.Tablename + Where + Order + Limit;
		Cursor mQuery = null;
		try {
			SQLiteDatabase mDatenbank = DB.open();
			if (DB_Tool.DatabaseIsNotOpen(mDatenbank))		// sollte die DB nicht verfügbar sein
				return null;
			mQuery = mDatenbank.rawQuery(SQL, null);
			if (!DB_Tool.CursorIsNullOrEmpty(mQuery))
				mQuery.moveToFirst();
		}
		catch (Exception ignored) {
		}

		return mQuery;
	}



	// übergibt der Funktion die abfrage
    private void Liste_laden(String columns[], String aWhere)
    {
        Cursor mQuery;
		// Saved so the paging buttons can repeat the same query with a different offset.
		mColumns = columns;
		mSuche = aWhere;

		// The count must be up to date before deciding between paged and full loading and before
		// Tabelle_schreiben computes the title.
		Anzahl_Abfragen(mSuche);

		// Above the page size only one page is queried and the paging buttons are shown. Otherwise
		// every matching row is loaded with DB.query_order in the saved order.
		if (mAnzahlQuery > mLimitPerPage) {
			Limit_Buttons_Layout.setVisibility(View.VISIBLE);

			mQuery = Limitierte_Abfrage( mColumns, mSuche, this.mLimitPerPage, mAktullerOffset );
		}
		else {

			SQLiteDatabase mDatenbank = DB.open();
            if (DB_Tool.DatabaseIsNotOpen(mDatenbank))		// sollte die DB nicht verfügbar sein
                return;

            // On this path the database is not closed here, because the returned cursor still
            // reads from it while the adapter uses it.
            mQuery = DB.query_order(mDatenbank, columns, mSuche, mOrderString);
        }

		if (mQuery != null)
			mQuery.moveToFirst();

        Tabelle_schreiben(mQuery, mAktullerOffset, mSuche);
    }



	// Erzeugt die Tabelle mit dem String und der Projektion
	// offset gibt den aktuellen Seitenversatz an
	// mAnzahlQuery, Anzahl aller abfrage
	private void Tabelle_schreiben(Cursor mQuery, int aOffset, String aWhere)
	{
		String topitle;

		// changeCursor(null) on the old CursorAdapter closes its cursor before the new adapter
		// takes over, so each reload releases the previous query.
		if (mTabelle.getAdapter() instanceof CursorAdapter)
			((CursorAdapter) mTabelle.getAdapter()).changeCursor(null);
		mTabelle.setAdapter(new Cursor_Adapter(this, mQuery, Setting.Options.listViewItem));
		// Restores the scroll position saved by getVisiblePosition before the list was replaced.
		mTabelle.setSelectionFromTop(mTabelleFirstVisible, mTabellePosition);

		// The cursor stands on its first row here, so mPICString takes that row's PIC.
		if (!DB_Tool.CursorIsNullOrEmpty(mQuery)) {															// wird benötigt für die Übergabe ins PrintPage
			mPICString = DB_Tool.getString(mQuery, DB.PIC);
		}
		mLR_Value_View.setText(String.valueOf(mAnzahlQuery));
		Felder_schreiben(aWhere);

		if (mAnzahlQuery > mLimitPerPage) {
			int mRealLimit;
			// The last page can be short. With 130 rows, a limit of 50 and offset 100, mRealLimit
			// is 30 and the title reads "Flights (101 to 130 of 130)".
			if (mAnzahlQuery - aOffset < mLimitPerPage)
				mRealLimit = mAnzahlQuery - aOffset;
			else
				mRealLimit = mLimitPerPage;

			topitle = "Flights (" + String.valueOf(aOffset + 1) + " to " + String.valueOf(aOffset + mRealLimit) + " of " + String.valueOf(mAnzahlQuery) + ")" ;
		}
		else
			topitle = "Flights";
		setTitle(topitle);
	}


	// vom Stardort, an dem der User war, wird die Position in der ListView, im Daialog und im PrintPage übernommen
	private void getVisiblePosition(View aView) {
		try {
			// Saves the index of the first visible row and the pixel offset of its top edge, which
			// setSelectionFromTop later needs.
			mTabelleFirstVisible = mTabelle.getFirstVisiblePosition();
			View CurentView = mTabelle.getChildAt(0);
			mTabellePosition = (CurentView == null ? 0 : (CurentView.getTop()));
		}
		catch (Exception ignored) {
		}
	}


	// Öffnet einen Dialog mit den Auswahl Items
    private void Tabelle_LongClick_Selection(final long aRowID, final long aID, final String aMAC)
    {
        // Position 0 loads the entry into the input page, and position 1 asks for confirmation
        // before deleting.
        String[] items = {"Load into entry page", "Delete entry"};
        new SelectionPicker(this, SelectionPicker.ItemTyp.NormalItem, items, new SelectionPicker.OnSelectionSelected()
		{
			@Override
			public void onSelectionSelected(String SelectedString, int position)
			{
				// Laden alter Eintrag in DatenEingabe
				if (position == 0)
					LoadIntoEntrypage(aRowID);

				// Eintrag entfernen
				if (position == 1)
					Eintrag_loeschen_Dialog(aRowID, aID, aMAC);
			}
		});
	}


	// LÃ¤dt wenn gewÃ¼nscht ins Eingabe Layout die eigetragenen Daten
	private void LoadIntoEntrypage(long aRowID)
	{
		// -1 is the value the long-press handler uses when no id could be read.
		if (aRowID == -1)					// Aktulle ID übermittelt, sonst ist die leer
			return;

		// The row's stored values are loaded into the shared input settings before the input page
		// starts.
		Setting.InputPosition.LoadDataFromCursor(aRowID);		// DB Daten übernehmen

		Intent intent = new Intent();

		// ID übergeben
		intent.putExtra("ID", (int) aRowID);

		// Zur Query Einggaseite
		if (Setting.Options.Inputpage == Setting.Options.INPUTPAGE_TYPE.Query) {
			// The query input page is started with request code 100, so its result can trigger a
			// reload. The single and tab pages use 110, which onActivityResult ignores.
			intent.setAction(LogBook_SingleInputPage.ACTION_SIP_OLDVALUES);
			startActivityForResult(intent, 100);
		}

		// Zur Simple Einggaseite
		if (Setting.Options.Inputpage == Setting.Options.INPUTPAGE_TYPE.SinglePage) {
			intent.setAction(LogBook_InputPage.ACTION_INPUT_OLDVALUES );
			startActivityForResult( intent, 110 );
		}

		// Zur Tabfield Einggaseite
		if (Setting.Options.Inputpage == Setting.Options.INPUTPAGE_TYPE.TabPage) {
			intent.setAction(LogBook_MultiField_TabhostNew.ACTION_TABPAGE_CONTLASTENTRY);
			startActivityForResult(intent, 110);
		}
	}


	// Einträge LÃ¶sschen
	private void Eintrag_loeschen_Dialog(final long aRowID, final long aID, final String aMAC)
	{
		// Deleting is refused while a Google Drive upload is running.
		if (GDriveClass.mUpdateInProgress) {
			new DialogBox(LogBook_ListPage.this, "Information", "Upload to GDrive in progress.\n\nPlease wait a moment.");
			return;
		}

		new DialogBox(this, DialogBox.ButtonTyp.YesNO, "Delete?", "Do you want to delete this data set?", new DialogBox.OnOkButtonListener()
		{
			@Override
			public void OnOkButton_Listener()
			{
				// The row id, the looked-up id and the MAC value all go to DB.delete, and the list
				// then reloads at the current offset.
				DB.delete(DB.Tablename, aRowID, aID, aMAC);
				Liste_laden(null, mWhereClause);
			}
		});
	}


	// Bennenung Position bestimmen
	private void Summen_Position_Dialog()
	{
		// The three items map positions 0, 1 and 2 to UL, UR and LL. The count field in the lower
		// right cannot be changed.
		String[] items = {"Upper left", " Upper right", "Lower left"};
		new SelectionPicker(this, SelectionPicker.ItemTyp.NormalItem, items, new SelectionPicker.OnSelectionSelected()
		{
			@Override
			public void onSelectionSelected(String SelectedString, int position)
			{
				if (position == 0)
					mChangeSumField = ChangeSumField.UL;
				if (position == 1)
					mChangeSumField = ChangeSumField.UR;
				if (position == 2)
					mChangeSumField = ChangeSumField.LL;
				if (position == 3)
					mChangeSumField = ChangeSumField.LR;

				Value_Colum_aendern(mChangeSumField);
			}
		});
	}


	// Spalte mit Values Ã¤ndern
	private void Value_Colum_aendern(final ChangeSumField aType)
	{
		ArrayList<String> myItems = new ArrayList<String>();
		// Only fields of type Number or FlightTime are offered, because the chosen column is
		// summed in SQL.
		for (int i = 0; i < Setting.InputPosition.Position_Map.size(); i++) {
			if (Setting.InputPosition.Position_Map.get(i).Type == Setting.InputPosition.FieldType.Number ||
					Setting.InputPosition.Position_Map.get(i).Type == Setting.InputPosition.FieldType.FlightTime)
					myItems.add(Setting.InputPosition.Position_Map.get(i).Label);
		}

		new SelectionPicker(this, SelectionPicker.ItemTyp.NormalItem, myItems, new SelectionPicker.OnSelectionSelected()
		{
			@Override
			public void onSelectionSelected(String SelectedString, int position)
			{
				// The selected field label becomes both the default name in the input box and the
				// key used later to look up the database column.
				ValueColumn_benennen(SelectedString);
			}
		});
	}


	// Neuen Namen eingeben
	private void ValueColumn_benennen(final String aDefaultName)
	{
		new InputBox(LogBook_ListPage.this, "Enter name of label (or default)", aDefaultName, new InputBox.OnInputBox_Input()
		{
			@Override
			public void onInputBox_Input(String input)
			{
				ValueColumn_setzen(mChangeSumField, aDefaultName, input);
			}
		});
	}


	// Values in entsprechende Werte setzten
	private void ValueColumn_setzen(final ChangeSumField aField, final String aDefaultName, final String aNewName)
	{
		// The label takes the typed name, but the column is always found from the label that was
		// originally picked, so renaming does not change which column is summed.
		switch (aField) {
		case UL:
			UL_ColumnLabel_Name = aNewName;
			mUL_DB_Name = Setting.InputPosition.getView_DBColumn(aDefaultName);
			break;

		case UR:
			UR_ColumnLabel_Name = aNewName;
			mUR_DB_Name = Setting.InputPosition.getView_DBColumn(aDefaultName);
			break;

		case LL:
			LL_ColumnLabel_Name = aNewName;
			mLL_DB_Name = Setting.InputPosition.getView_DBColumn(aDefaultName);
			break;

		default:
			break;
		}

		ValueLabels_setzen();
	}


	// Labesl in Preferences abspeichern
	private void ValueLabels_speichern()
	{
		// Uses commit, so the values are written synchronously before the method returns.
		SharedPreferences.Editor prefs = getSharedPreferences(mDateiname_Preference_ListPage, Context.MODE_PRIVATE).edit();

		prefs.putString("ULDB", mUL_DB_Name);
		prefs.putString("ULName", UL_ColumnLabel_Name);

		prefs.putString("URDB", mUR_DB_Name);
		prefs.putString("URName", UR_ColumnLabel_Name);

		prefs.putString("LLDB", mLL_DB_Name);
		prefs.putString("LLName", LL_ColumnLabel_Name);

		prefs.commit();
	}


	// Label aus Preference laden
	private void ValueLabels_laden()
	{
		SharedPreferences prefs = getSharedPreferences(mDateiname_Preference_ListPage, Context.MODE_PRIVATE);

		// The database columns fall back to total flight time, passengers and block time. The
		// labels fall back to the current field values.
		mUL_DB_Name = prefs.getString("ULDB", DB.FLIGHT_TIME_TOTAL);
		UL_ColumnLabel_Name = prefs.getString("ULName", UL_ColumnLabel_Name);

		mUR_DB_Name = prefs.getString("URDB", DB.PAX);
		UR_ColumnLabel_Name = prefs.getString("URName", UR_ColumnLabel_Name);

		mLL_DB_Name = prefs.getString("LLDB", DB.BLOCK_TIME);
		LL_ColumnLabel_Name = prefs.getString("LLName", LL_ColumnLabel_Name);
	}


	// Die Labels ins entsprechende Layout eintragen
	private void ValueLabels_setzen()
	{
		// Writes the labels, recalculates the sums with the current filter, and saves the
		// configuration, so each change of a sum field persists right away.
		mUL_Label_View.setText(UL_ColumnLabel_Name);
		mUR_Label_View.setText(UR_ColumnLabel_Name);
		mLL_Label_View.setText(LL_ColumnLabel_Name);
		mLR_Label_View.setText(LR_ColumnLabel_Name);

		Felder_schreiben(mSuche);
		ValueLabels_speichern();
	}


	// Speichert die Zeilen Elemente für die ListView ein
	private boolean Property_Liste_lesen()
	{
		// Returning false on a missing or empty file is what makes onCreate fall back to the
		// built-in item. This also guarantees that Property_Liste holds at least one row whenever
		// a custom item is bound.
		ArrayList<String> newFileLine = DiskTool.Textdatei_lesen(this, Setting.Options.Custom_ListView_Dateiname,false);			// Nicht Spezial
		if (newFileLine == null || newFileLine.size() == 0)
			return false;

		String viewSplitSign = "#";

		Property_Liste.clear();
		for (int i=0; i < newFileLine.size(); i++) {
			// Each file line is one row and "#" separates its cells. For example, a line with
			// three cells split by "#" yields a row of three TextViews.
			String items[] = newFileLine.get(i).split(viewSplitSign);
			ArrayList<String> mytextview = new ArrayList<>();
			for (int j = 0; j < items.length; j++)
				mytextview.add(items[j]);
			Property_Liste.add(mytextview);
		}
		return true;
	}


		// konvertiert es in Human Readbale Format
	private String Werte_konventieren(String aDB_Label, Cursor aCursor) {

		// Flight-time columns hold a long value and are formatted with the configured time
		// display. Every other column is shown as its plain string.
		if (aDB_Label.equals(DB.FLIGHT_TIME_DAY) || aDB_Label.equals(DB.FLIGHT_TIME_NIGHT) ||
			aDB_Label.equals(DB.FLIGHT_TIME_TOTAL) || aDB_Label.equals(DB.IFR_TIME_DAY) ||
			aDB_Label.equals(DB.IFR_TIME_NIGHT) || aDB_Label.equals(DB.IFR_TIME_TOTAL) ||
				aDB_Label.equals(DB.BLOCK_TIME) || aDB_Label.equals(DB.SIMULATOR_TIME) || aDB_Label.equals(DB.CUSTOM_FT_1))

			return Tool.getFlightTime(DB_Tool.getLong(aCursor, aDB_Label), Setting.Options.FlighTimeIndication);

		else

			return String.valueOf(DB_Tool.getString(aCursor, aDB_Label));
	}


	// Schreibt die Summen aus dem Query in die Felder
	private void Summen_Feld_schreiben(TextView aTextView, Cursor aQuery, String aDB_Label)
	{
		// Any exception while reading or formatting the sum shows "n/a" instead of a value.
		try {
			// ZÃ¤hlen der Quert gibt ganze Zahl zurÃ¼ck
			aTextView.setText(Werte_konventieren(aDB_Label, aQuery));
		}
		catch (Exception ignored) {
			aTextView.setText("n/a");
		}
	}


	// erstellt die Summen für die drei Summenfelder
	private void Felder_schreiben(String aWhere)
	{
		// Lower left bis wie oben geht...
		String SQL = "Select sum(" + mUL_DB_Name + ") as " + mUL_DB_Name + ", sum(" + mLL_DB_Name + ") as " + mLL_DB_Name
			 + ", sum(" + mUR_DB_Name + ") as " + mUR_DB_Name + " from " + DB.Tablename;
		// Each sum is aliased to its own column name, so Werte_konventieren can read it back by
		// that name. The where clause is appended only when it is not empty.
		if (aWhere.length() > 0)
			SQL += " where " + aWhere;

		SQLiteDatabase mDatenbank = DB.open();
		if (mDatenbank == null)
			return;

		Cursor mQuery = null;
		try {
			mQuery = mDatenbank.rawQuery(SQL, null);
			if (DB_Tool.CursorIsNullOrEmpty(mQuery))
				return;
		}
		catch (Exception ignored) {
		}

		// All three fields read from the same one-row cursor, which holds the three sums side by
		// side.
		Summen_Feld_schreiben(mUL_Value_View, mQuery, mUL_DB_Name);
		Summen_Feld_schreiben(mLL_Value_View, mQuery, mLL_DB_Name);
		Summen_Feld_schreiben(mUR_Value_View, mQuery, mUR_DB_Name);

		if (mQuery != null && !mQuery.isClosed())
			mQuery.close();

		if (mDatenbank != null && mDatenbank.isOpen())
			mDatenbank.close();
	}


	private void Prefrence_speichern()
	{
		SharedPreferences.Editor prefs = getSharedPreferences(mDateiname_Preference_ListPage, Context.MODE_PRIVATE).edit();

		prefs.putBoolean("DateOrder", mOrderDateAsc);
		prefs.putInt("LimitPage", mLimitPerPage);

		prefs.commit();
	}


	private void Preference_laden()
	{
		SharedPreferences prefs = getSharedPreferences(mDateiname_Preference_ListPage, Context.MODE_PRIVATE);

		// The descending order string is rebuilt here because the field starts out holding the
		// ascending default.
		mOrderDateAsc = prefs.getBoolean("DateOrder", true);
		if (!mOrderDateAsc) mOrderString = DB.DATE_DEP + " DESC, " + DB.OFFBLOCK+ " DESC, " + DB.PIC + " ASC";	// the saved order
		mLimitPerPage = prefs.getInt("LimitPage", 50);
	}




	/** Adapter für die Liste **/
	private class Cursor_Adapter extends CursorAdapter {
		/**
		 * Item layout chosen when the adapter is created. Both newView and bindView switch on it,
		 * so a reload after a settings change binds the new style.
		 */
		Setting.Options.ListViewItem listViewItem = Setting.Options.ListViewItem.Airline_Middle_PIC;

		public Cursor_Adapter(Context context, Cursor cursor, Setting.Options.ListViewItem aViewItem) {
			super(context, cursor, 0);
			listViewItem = aViewItem;
		}


		// setzt bei transparenten Hintergund, den Selector ein
		private void Textviewstyle_setzen(TextView aView) {
			// When a color state list is configured it alone styles the text. Otherwise a fixed
			// text color and the background selector are used.
			if (Setting.Options.colorstatelist != null)
				aView.setTextColor(Setting.Options.colorstatelist);
			else {
				aView.setTextColor(Setting.Options.TextColor);
				aView.setBackgroundResource(Setting.Options.BackgroundSelector);
			}
		}


		// Zeichnet die neue Bezeichnung
		private void bindView_Airline_Small(View aView, Context context, Cursor cursor) {
			aView.setBackgroundResource(Setting.Options.BackgroundSelector);
			// The row id tag is what the click listener reads. The hidden LogBook_Listitem_ID text
			// is what the long-press listener reads.
			aView.setTag(DB_Tool.getInt(cursor, DB.ROW_ID));

			TextView Value_View;

			Value_View = (TextView) aView.findViewById(R.id.LogBook_Listitem_ID);
			Value_View.setText(String.valueOf(DB_Tool.getInt(cursor, DB.ROW_ID)));

			Value_View = (TextView) aView.findViewById(R.id.LogBook_Listitem_Datum);
			Textviewstyle_setzen(Value_View);
			Value_View.setText(Tool.Date_from_Cursor(cursor, Setting.Options.Datum_anzeige, true));

			Value_View = (TextView) aView.findViewById(R.id.LogBook_Listitem_Sic);
			Textviewstyle_setzen(Value_View);
			Value_View.setText(DB_Tool.getString(cursor, DB.PIC));

			Value_View = (TextView) aView.findViewById(R.id.LogBook_Listitem_Registration);
			Textviewstyle_setzen(Value_View);
			Value_View.setText(DB_Tool.getString(cursor, DB.REGISTRATION));

			Value_View = (TextView) aView.findViewById(R.id.LogBook_Listitem_FlugNr);
			Textviewstyle_setzen(Value_View);
			Value_View.setText(DB_Tool.getString(cursor, DB.FLIGHT_NUMBER));

			Value_View = (TextView) aView.findViewById(R.id.LogBook_Listitem_IATA_Dep);
			Textviewstyle_setzen(Value_View);
			if (Setting.Options.ListCodeIndication == Setting.Options.LISTCODE.IATA)
				Value_View.setText(DB_Tool.getString(cursor, DB.IATA_DEP));
			else
				Value_View.setText(DB_Tool.getString(cursor, DB.ICAO_DEP));

			Value_View = (TextView) aView.findViewById(R.id.LogBook_Listitem_IATA_Dest);
			Textviewstyle_setzen(Value_View);
			if (Setting.Options.ListCodeIndication == Setting.Options.LISTCODE.IATA)
				Value_View.setText(DB_Tool.getString(cursor, DB.IATA_DEST));
			else
				Value_View.setText(DB_Tool.getString(cursor, DB.ICAO_DEST));

			Value_View = (TextView) aView.findViewById(R.id.LogBook_Listitem_OffBlock);
			Textviewstyle_setzen(Value_View);
			Value_View.setText(Tool.Zeit_Indication(DB_Tool.getString(cursor, DB.OFFBLOCK), Setting.Options.Zeit_anzeige));

			Value_View = (TextView) aView.findViewById(R.id.LogBook_Listitem_OnBlock);
			Textviewstyle_setzen(Value_View);
			Value_View.setText(Tool.Zeit_Indication(DB_Tool.getString(cursor, DB.ONBLOCK), Setting.Options.Zeit_anzeige));

			Value_View = (TextView) aView.findViewById(R.id.LogBook_Listitem_BlockTime);
			Textviewstyle_setzen(Value_View);
			Value_View.setText(Tool.getFlightTime(DB_Tool.getLong(cursor, DB.BLOCK_TIME), Setting.Options.FlighTimeIndication));
		}


		private void bindView_Airline_Big(View aView, Context context, Cursor cursor, boolean aisPic) {
			aView.setBackgroundResource(Setting.Options.BackgroundSelector);
			aView.setTag(DB_Tool.getInt(cursor, DB.ROW_ID));

			TextView Value_View;

			Value_View = (TextView) aView.findViewById(R.id.LogBook_Listitem_ID);
			Value_View.setText(String.valueOf(DB_Tool.getInt(cursor, DB.ROW_ID)));

			Value_View = (TextView) aView.findViewById(R.id.LogBook_Listitem_Datum);
			Textviewstyle_setzen(Value_View);
			Value_View.setText(Tool.Date_from_Cursor(cursor, Setting.Options.Datum_anzeige, true));

			// The middle layout shows either PIC or SIC depending on the flag, each in a view with
			// its own id.
			if (aisPic) {																						// PIC
				Value_View = (TextView) aView.findViewById(R.id.LogBook_Listitem_Pic);
				Value_View.setText(DB_Tool.getString(cursor, DB.PIC));
			}
			else {																							// SIC
				Value_View = (TextView) aView.findViewById(R.id.LogBook_Listitem_Sic);
				Value_View.setText(DB_Tool.getString(cursor, DB.SIC));
			}

			Textviewstyle_setzen(Value_View);

			Value_View = (TextView) aView.findViewById(R.id.LogBook_Listitem_Registration);
			Textviewstyle_setzen(Value_View);
			Value_View.setText(DB_Tool.getString(cursor, DB.REGISTRATION));

			Value_View = (TextView) aView.findViewById(R.id.LogBook_Listitem_FlugNr);
			Textviewstyle_setzen(Value_View);
			Value_View.setText(DB_Tool.getString(cursor, DB.FLIGHT_NUMBER));

			Value_View = (TextView) aView.findViewById(R.id.LogBook_Listitem_IATA_Dep);
			Textviewstyle_setzen(Value_View);
			if (Setting.Options.ListCodeIndication == Setting.Options.LISTCODE.IATA)
				Value_View.setText(DB_Tool.getString(cursor, DB.IATA_DEP));
			else
				Value_View.setText(DB_Tool.getString(cursor, DB.ICAO_DEP));

			Value_View = (TextView) aView.findViewById(R.id.LogBook_Listitem_IATA_Dest);
			Textviewstyle_setzen(Value_View);
			if (Setting.Options.ListCodeIndication == Setting.Options.LISTCODE.IATA)
				Value_View.setText(DB_Tool.getString(cursor, DB.IATA_DEST));
			else
				Value_View.setText(DB_Tool.getString(cursor, DB.ICAO_DEST));

			Value_View = (TextView) aView.findViewById(R.id.LogBook_Listitem_Type);
			Textviewstyle_setzen(Value_View);
			Value_View.setText(DB_Tool.getString(cursor, DB.AC_TYPE));

			Value_View = (TextView) aView.findViewById(R.id.LogBook_Listitem_OffBlock);
			Textviewstyle_setzen(Value_View);
			Value_View.setText(Tool.Zeit_Indication(DB_Tool.getString(cursor, DB.OFFBLOCK), Setting.Options.Zeit_anzeige));

			Value_View = (TextView) aView.findViewById(R.id.LogBook_Listitem_OnBlock);
			Textviewstyle_setzen(Value_View);
			Value_View.setText(Tool.Zeit_Indication(DB_Tool.getString(cursor, DB.ONBLOCK), Setting.Options.Zeit_anzeige));

			Value_View = (TextView) aView.findViewById(R.id.LogBook_Listitem_BlockTime);
			Textviewstyle_setzen(Value_View);
			Value_View.setText(Tool.getFlightTime(DB_Tool.getLong(cursor, DB.BLOCK_TIME), Setting.Options.FlighTimeIndication));

			Value_View = (TextView) aView.findViewById(R.id.LogBook_Listitem_PF);
			Textviewstyle_setzen(Value_View);
			String PF_String = DB_Tool.getString(cursor, DB.PILOTFYING);
			// Pilot flying counts as PF when stored as "TRUE" in any letter case or as "1". Any
			// other value shows PNF.
			if (PF_String.toUpperCase().equals("TRUE") || PF_String.toUpperCase().equals("1"))
				Value_View.setText("PF");
			else Value_View.setText("PNF");
		}


		// Zeichnet die neue Bezeichnung
		private void bindView_Airline_Private(View aView, Context aContext, Cursor aCursor) {
			aView.setBackgroundResource(Setting.Options.BackgroundSelector);
			aView.setTag(DB_Tool.getInt(aCursor, DB.ROW_ID));

			TextView Value_View;

			Value_View = (TextView) aView.findViewById(R.id.LogBook_Listitem_ID);
			Value_View.setText(String.valueOf(DB_Tool.getInt(aCursor, DB.ROW_ID)));

			Value_View = (TextView) aView.findViewById(R.id.LogBook_Listitem_Datum);
			String Value = Tool.Date_from_Cursor(aCursor, Setting.Options.Datum_anzeige, true);
			Textviewstyle_setzen(Value_View);
			Value_View.setText(Value);

			Value_View = (TextView) aView.findViewById(R.id.LogBook_Listitem_Registration);
			Textviewstyle_setzen(Value_View);
			Value_View.setText(DB_Tool.getString(aCursor, DB.REGISTRATION));

			Value_View = (TextView) aView.findViewById(R.id.LogBook_Listitem_Type);
			Textviewstyle_setzen(Value_View);
			Value_View.setText(DB_Tool.getString(aCursor, DB.AC_TYPE));

			Value_View = (TextView) aView.findViewById(R.id.LogBook_Listitem_IATA_Dep);
			Textviewstyle_setzen(Value_View);
			if (Setting.Options.ListCodeIndication == Setting.Options.LISTCODE.IATA)
				Value_View.setText(DB_Tool.getString(aCursor, DB.IATA_DEP));
			else
				Value_View.setText(DB_Tool.getString(aCursor, DB.ICAO_DEP));

			Value_View = (TextView) aView.findViewById(R.id.LogBook_Listitem_IATA_Dest);
			Textviewstyle_setzen(Value_View);
			if (Setting.Options.ListCodeIndication == Setting.Options.LISTCODE.IATA)
				Value_View.setText(DB_Tool.getString(aCursor, DB.IATA_DEST));
			else
				Value_View.setText(DB_Tool.getString(aCursor, DB.ICAO_DEST));

			Value_View = (TextView) aView.findViewById(R.id.LogBook_Listitem_TakeOffTime);
			Textviewstyle_setzen(Value_View);
			Value_View.setText(Tool.Zeit_Indication(DB_Tool.getString(aCursor, DB.TAKEOFF_TIME), Setting.Options.Zeit_anzeige));

			Value_View = (TextView) aView.findViewById(R.id.LogBook_Listitem_LandingTime);
			Textviewstyle_setzen(Value_View);
			Value_View.setText(Tool.Zeit_Indication(DB_Tool.getString(aCursor, DB.LANDING_TIME), Setting.Options.Zeit_anzeige));

			Value_View = (TextView) aView.findViewById(R.id.LogBook_Listitem_FlightTime);
			Textviewstyle_setzen(Value_View);
			Value_View.setText(Tool.getFlightTime(DB_Tool.getLong(aCursor, DB.FLIGHT_TIME_TOTAL), Setting.Options.FlighTimeIndication));
		}


		private String getString(Cursor aCursor, String aColName) {
			try {
				// Formats a cell value for the custom item: dates use the configured date style,
				// time columns are formatted as flight time, and pilot flying becomes PF or PNF.
				// Any exception gives an empty string.
				if (aColName.equals(DB.DATE_DEP))																					// Besonderheit, Date wird anders dargestellt
					return Tool.Date_from_Cursor(aCursor, Setting.Options.Datum_anzeige, true);

				if (aColName.equals(DB.DATE_DEP))																					// Besonderheit, Date wird anders dargestellt
					return Tool.Date_from_Cursor(aCursor, Setting.Options.Datum_anzeige, false);

				// Normale anzeige von allen long Time Feldern
				if (aColName.equals(DB.FLIGHT_TIME_DAY) || aColName.equals(DB.FLIGHT_TIME_NIGHT) ||
					aColName.equals(DB.FLIGHT_TIME_TOTAL) || aColName.equals(DB.IFR_TIME_DAY) ||
					aColName.equals(DB.IFR_TIME_NIGHT) || aColName.equals(DB.IFR_TIME_TOTAL) ||
					aColName.equals(DB.SIMULATOR_TIME) || aColName.equals(DB.BLOCK_TIME) || aColName.equals(DB.CUSTOM_FT_1)) {
					return Tool.getFlightTime(DB_Tool.getLong(aCursor, aColName), Setting.Options.FlighTimeIndication);
				}

				// Unlike the other paths, a missing pilot-flying value is read with an empty
				// default, so it shows PNF.
				if (aColName.equals(DB.PILOTFYING)) {
					String PF_String = DB_Tool.getString(aCursor, DB.PILOTFYING, "");
					if (PF_String.toUpperCase().equals("TRUE") || PF_String.toUpperCase().equals("1"))
						return "PF";
					else
						return "PNF";
				}
				else return DB_Tool.getString(aCursor, aColName);
			}
			catch (Exception ignored) {
				return "";
			}

		}


		// erstellt aus dem string, einen neuen TextView
		private TextView createTextView(Context aContext, String aString, Cursor aCursor ) {

			// Cell format: text;column;size;style;color;width;flag. For example, "Reg;~Label;12"
			// shows the fixed text "Reg" at 12 dip, and a cell whose second field is a column name
			// shows that row's value.
			String items[] = aString.split(";");															// zerlegt den String mit dem ";" in einzelne Elemente: text;spalte;größe;schriftstil;farbe;breite;...

			TextView newTextViev = new TextView(aContext);
			Textviewstyle_setzen(newTextViev);

			try {
				// The fourth field selects the typeface. A missing or non-numeric value keeps the
				// default typeface.
				Typeface tf = TextStylePicker.get_typeface(Integer.parseInt(items[3]));
				newTextViev.setTypeface(tf);
			} catch (Exception ignored) {
			}


			String text = "";
			// feste Beschriftung oder Wert aus der angegebenen Spalte
			if (items != null && items.length >= 2) {

				// A second field containing "~Label" means the first field is literal text.
				// Otherwise the second field names the column to read.
				if (items[1].contains("~" + "Label"))
					text = items[0];
				else
					text = getString(aCursor, items[1]);
			}

			if (text != null)
				newTextViev.setText(text);

			// The third field is the text size in dip. A value that is not a number throws here
			// and is not caught inside this method.
			if (items != null && items.length >= 3)																// setzt die Textgrösse
				newTextViev.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(items[2]));


			// The fifth field is a color integer. A value that parses to 0 leaves the color set by
			// Textviewstyle_setzen.
			int TextColor = Tools.ParseInt((String) Tools.getArrayValue(items, 4), 0);
			if (TextColor != 0)
				newTextViev.setTextColor(TextColor);

			// feste Breite nur, wenn Element 6 nicht "-1" ist
			if (!((String) Tools.getArrayValue(items, 6)).equals("-1")) {
				// A seventh field of "-1" forces wrap-content width. Otherwise a sixth field of 0
				// or more sets a fixed width in pixels, and anything else also wraps.
				int width = Tools.ParseInt((String) Tools.getArrayValue(items, 5), -1);
				if (width > -1) {
					int height = ViewGroup.LayoutParams.WRAP_CONTENT;
					newTextViev.setLayoutParams(new LinearLayout.LayoutParams(width, height));
				}
				else {
					int width2 = ViewGroup.LayoutParams.WRAP_CONTENT;
					int height2 = ViewGroup.LayoutParams.WRAP_CONTENT;
					newTextViev.setLayoutParams(new LinearLayout.LayoutParams(width2, height2));
				}
			}
			else {
				int width = ViewGroup.LayoutParams.WRAP_CONTENT;
				int height = ViewGroup.LayoutParams.WRAP_CONTENT;
				newTextViev.setLayoutParams(new LinearLayout.LayoutParams(width, height));
			}

			// Each cell is limited to one line with 5 pixels of horizontal padding, so rows keep a
			// fixed height.
			newTextViev.setMaxLines(1);
			newTextViev.setPadding(5, 0, 5, 0);

			return (newTextViev);
		}


		private void bindView_Airline_Custom(View aView, Context aContext, Cursor aCursor) {

			// Recycled views are cleared and rebuilt from Property_Liste on every bind, so each
			// row always reflects the current cursor position.
			if (aView == null) {
				Tools.ExcepToast(aContext, "Your own created list could not be loaded");
				return;
			}

			aView.setBackgroundResource(Setting.Options.BackgroundSelector);

			aView.setTag(DB_Tool.getInt(aCursor, DB.ROW_ID));

			LinearLayout VerticalLayout = (LinearLayout) aView;

			VerticalLayout.removeAllViews();																// erstmal alles löschen

			// Each definition row becomes a horizontal LinearLayout of TextViews, stacked inside
			// the vertical item layout.
			for (int ra=0; ra < Property_Liste.size(); ra++) {

				ArrayList<String> myRow = Property_Liste.get(ra);													// enthält die Reihe mit den zElementen der Reihen
				LinearLayout HorizontalLayout = new LinearLayout(aContext);

				for (int rb=0; rb < myRow.size(); rb++) {
					HorizontalLayout.addView(createTextView(aContext, myRow.get(rb), aCursor));
				}

				VerticalLayout.addView(HorizontalLayout);
			}

			// The hidden id view goes at index 0 of the first row, exactly where the long-press
			// listener looks for it. This relies on Property_Liste holding at least one row.
			TextView idView = new TextView(aContext);											// die ID noch zum suchen mitgeben
			idView.setVisibility(View.GONE);
			idView.setText(String.valueOf(DB_Tool.getInt(aCursor, DB.ROW_ID)));
			((LinearLayout)VerticalLayout.getChildAt(0)).addView(idView, 0);
		}


		@Override
		public void bindView(View aView, Context context, Cursor cursor) {					// erstellt ein neues Listview

			// Only the branch matching the item style runs, and it must fit the layout that
			// newView inflated for that same style.
			if (listViewItem == Setting.Options.ListViewItem.Airline_Small)
				bindView_Airline_Small(aView, context, cursor);

			if (listViewItem == Setting.Options.ListViewItem.Airline_Middle_PIC)
				bindView_Airline_Big(aView, context, cursor, true);

			if (listViewItem == Setting.Options.ListViewItem.Airline_Middle_SIC)
				bindView_Airline_Big(aView, context, cursor, false);

			if (listViewItem == Setting.Options.ListViewItem.Private)
				bindView_Airline_Private(aView, context, cursor);

			if (listViewItem == Setting.Options.ListViewItem.Custom)
				bindView_Airline_Custom(aView, context, cursor);
		}


		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {			// wird für das neue Layout benötigt

			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Each item style inflates its own layout. The custom layout is then filled with views
			// at bind time.
			if (listViewItem == Setting.Options.ListViewItem.Airline_Small)
				return inflater.inflate(R.layout.logbook_listpage_listitem, null);

			if (listViewItem == Setting.Options.ListViewItem.Airline_Middle_PIC)
				return inflater.inflate(R.layout.logbook_listpage_listitem_big, null);

			if (listViewItem == Setting.Options.ListViewItem.Airline_Middle_SIC)
				return inflater.inflate(R.layout.logbook_listpage_listitem_big_sic, null);

			if (listViewItem == Setting.Options.ListViewItem.Private)
				return inflater.inflate(R.layout.logbook_listpage_listitem_private, null);

			if (listViewItem == Setting.Options.ListViewItem.Custom)
				return inflater.inflate(R.layout.logbook_listpage_listitem_custom, null);

			// Reached only when the item style matches none of the five checked values.
			return null;

		}

	}

}
