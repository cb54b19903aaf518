/*
 * Shows a grouped statistic from the logbook database, built from an SQL template and column names
 * passed in the starting intent. Intent_holen reads the extras, then Datenbank_abfragen fills the
 * template's placeholders with the current variable column, sort column and direction, runs it on
 * DB.open() and passes the cursor to Tabelle_updaten. That method swaps in a new Cursor_Adapter
 * and closes the previous cursor. Tapping a header flips the sort direction and runs the query
 * again. Tapping a row opens the list page filtered to that row's value.
 */
package europe.de.ftdevelop.aviation.logbook.Indication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import europe.de.ftdevelop.aviation.logbook.LogBook_HelpPage;
import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.aviation.logbook.Tool.Tool;
import europe.de.ftdevelop.aviation.logbook.database.DB;
import europe.de.ftdevelop.toolbox.DB_Tool;

public class LogBook_Statistic_DiffPage extends Activity
{

	ListView Tabelle = null;

	TextView Value_Header = null;
	TextView Count_Header = null;
	TextView Variable_Header = null;

	TextView Gesamt_Anzahl_Label = null;
	TextView Gesamt_Summe_Label = null;
	TextView Gesamt_Summe_Name_Label = null;

	String SQL_String_Suche = "";
	String SQL_String_Gesamtanzahl = "";

	String Value_Column = "";
	/**
	 * Default variable column. Intent_holen replaces it only when the intent carries a non-empty
	 * "Variable_Column".
	 */
	String Variable_Column = DB.BLOCK_TIME;
	String Value_Colum_Name = "";
	/**
	 * The sort column fills placeholder "(2)". "Anzahl" must be a column in the query's result,
	 * because bindView also reads it.
	 */
	String Order_Column = "Anzahl";
	/**
	 * Fills placeholder "(3)" and toggles between "DESC" and "ASC" on every header tap.
	 */
	String Order = "DESC";
	boolean isVariable_fest = false;
	String Tablename = "myTable";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if (Setting.Options.ShowTheme())
			setTheme(Setting.Options.GetTheme());

		setContentView(R.layout.logbook_statistic_diffpage);
		setTitle("Menu button for more options");

        // Only on releases newer than UPSIDE_DOWN_CAKE does the window draw edge to edge, with the
        // root padded by the system-bar insets.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            RelativeLayout layout_root = (RelativeLayout) findViewById(R.id.LogBook_ListPage_static_diff_root);
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
            ViewCompat.setOnApplyWindowInsetsListener(layout_root, (v, windowInsets) -> {
                Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                // Apply the insets paddings to the view.
                v.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                // Return CONSUMED if we don't want the window insets to keep being
                // passed down to descendant views.
                return windowInsets;
            });
        }

		Tabelle = findViewById(R.id.LogBook_Statistic_DiffPage_Tabelle_ListView);
		Tabelle.setOnItemClickListener(TabelleItem_OnClickListener);
		Tabelle.setBackgroundColor(Setting.Options.BackgroundColor);
		Value_Header = findViewById(R.id.LogBook_Statistic_DiffPage_Header_Value);
		Value_Header.setOnClickListener(Header_onClick_Listener);
		Count_Header = findViewById(R.id.LogBook_Statistic_DiffPage_Header_Count);
		Count_Header.setOnClickListener(Header_onClick_Listener);
		Variable_Header = findViewById(R.id.LogBook_Statistic_DiffPage_Header_Variable);
		Variable_Header.setOnClickListener(Header_onClick_Listener);
		Gesamt_Anzahl_Label = findViewById(R.id.LogBook_Statistic_DiffPage_Count_Indication_Textview);

		Intent_holen();
		Datenbank_abfragen(SQL_String_Suche, SQL_String_Gesamtanzahl);
	}


	private AdapterView.OnItemClickListener TabelleItem_OnClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> listView, View item, int position, long id)
		{
			TextView t = (TextView) item.findViewById(R.id.LogBook_Statistic_ListItem_Value);
			// Builds a filter such as Value_Column like 'O''Hare'. sqlEscapeString wraps the row's
			// shown text in quotes and doubles any single quote inside it, so the text cannot end
			// the literal early.
			String SQLString = Value_Column + " like " + DatabaseUtils.sqlEscapeString(t.getText().toString());
			Intent mIntent = new Intent(LogBook_ListPage.ACTION_FAST_ACESS);
			mIntent.putExtra("Fast_Acceess", SQLString);
			startActivity(mIntent);
		}
	};

	private void Intent_holen()
	{
		// The template must be present, because Datenbank_abfragen calls replace on it and a null
		// would throw.
		SQL_String_Suche = getIntent().getStringExtra("SQL_String_Suche");
		String start = getIntent().getStringExtra("SQL_String_Gesamtanzahl");

		if (start != null && start.length() > 0)
		{
			SQL_String_Gesamtanzahl = start;
		}
		else
		{
			SQL_String_Gesamtanzahl = "";
		}

		Value_Column = getIntent().getStringExtra("Value_Column");
		Value_Colum_Name = getIntent().getStringExtra("Value_Column_Name");

		start = getIntent().getStringExtra("Variable_Column");

		// A non-empty extra fixes the variable column. Otherwise the BLOCK_TIME default stays.
		if (start != null && start.length() > 0)
		{
			Variable_Column = start;
			isVariable_fest = true;
		}
		else
		{
			isVariable_fest = false;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		boolean result = super.onCreateOptionsMenu(menu);
		menu.add(Menu.NONE, 900, Menu.NONE, "Help");
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = super.onOptionsItemSelected(item);

		int value = item.getItemId();
		if (value == 900)
		{
			Intent intent = new Intent(LogBook_HelpPage.ACTION_LOGBOOK_HELP);
			intent.putExtra("id", R.string.Help_StatisticDiffPage);
			startActivity(intent);
		}

		return result;
	}

	private void Datenbank_abfragen(String SQLString, String SQL_String_gesamt)
	{

		// Plain text replacement. For example, with Order_Column "Anzahl" and Order "DESC", "ORDER
		// BY (2) (3)" becomes "ORDER BY Anzahl DESC". The named placeholders are replaced after
		// the numbered ones.
		SQLString = SQLString.replace("(1)", Variable_Column);
		SQLString = SQLString.replace("(2)", Order_Column);
		SQLString = SQLString.replace("(3)", Order);

		SQLString = SQLString.replace("(Value_Column)", Value_Column);
		SQLString = SQLString.replace("(Variable_Column)", Variable_Column);

		// The field type comes from the variable column. It decides in bindView whether dates are
		// shown.
		Setting.InputPosition.FieldType fieldType = Setting.InputPosition.getField_Type(Variable_Column);
		SQLiteDatabase myDatabase = DB.open();

		// If the database cannot be opened, the method returns and the current list and count stay
		// as they are.
		if(DB_Tool.DatabaseIsOpen(myDatabase)==false)
			return;

		Cursor myCursor = myDatabase.rawQuery(SQLString, null);

		// The count label changes only for a non-empty result. An empty cursor still replaces the
		// list below, but the previous count stays on screen.
		if(!DB_Tool.CursorIsNullOrEmpty(myCursor))
		{
			int Anzahl_Daten = myCursor.getCount();
			Gesamt_Anzahl_Label.setText(String.valueOf(Anzahl_Daten));
		}

		Tabelle_updaten(myCursor, Value_Column, Variable_Column, fieldType);
	}

	private void Tabelle_updaten(Cursor myCursor, String Value_Column, String Variable_Column, Setting.InputPosition.FieldType fieldType)
	{
		// Called from onCreate or a click handler, which already run on the UI thread, so the
		// header text is set at once.
		runOnUiThread(Header_Thread);
		String[] columns = new String[2];
		columns[0] = Value_Column;
		columns[1] = Variable_Column;

		Cursor_Adapter MeinAdapter = new Cursor_Adapter(LogBook_Statistic_DiffPage.this, myCursor, columns, fieldType, false);

		Object altAdapter = Tabelle.getAdapter();
		// The new adapter goes in first. changeCursor(null) on the old adapter then closes its
		// cursor, so each query's cursor is closed when the next one replaces it.
		Tabelle.setAdapter(MeinAdapter);
		if (altAdapter instanceof CursorAdapter)
			((CursorAdapter) altAdapter).changeCursor(null);
	}

	@Override
	protected void onDestroy()
	{
		// Closes the last cursor through its adapter before the activity is torn down.
		if (Tabelle != null && Tabelle.getAdapter() instanceof CursorAdapter)
			((CursorAdapter) Tabelle.getAdapter()).changeCursor(null);
		super.onDestroy();
	}

	private Runnable Header_Thread = new Runnable()
	{

		public void run()
		{
			Value_Header.setText(Value_Colum_Name);
		}
	};

	private View.OnClickListener Header_onClick_Listener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			// The count and variable headers both sort by "Anzahl". Only the value header sorts by
			// Value_Column.
			if (v == Count_Header)
				Order_Column = "Anzahl";
			if (v == Value_Header)
				Order_Column = Value_Column;
			if (v == Variable_Header)
				Order_Column = "Anzahl";

			// The direction flips on every tap, whichever header is pressed, and the query then
			// runs again with the new order.
			if (Order.equals("DESC"))
				Order = "ASC";
			else
				Order = "DESC";

			Datenbank_abfragen(SQL_String_Suche, SQL_String_Gesamtanzahl);
		}
	};

	private class Cursor_Adapter extends CursorAdapter
	{

		private String[] Columns;
		private Setting.InputPosition.FieldType fieldtype;

		public Cursor_Adapter(Context context, Cursor c, String[] from, Setting.InputPosition.FieldType type, boolean autoRequery)
		{
			// Flags 0 give no automatic requery, and the autoRequery argument is not passed on.
			super(context, c, 0);
			Columns = from;
			fieldtype = type;

		}

		private void Textviewstyle_setzen(TextView tv)
		{
			// A configured color state list takes priority. Without one, the plain text color and
			// background selector are used.
			if (Setting.Options.colorstatelist != null)
				tv.setTextColor(Setting.Options.colorstatelist);
			else
			{
				tv.setTextColor(Setting.Options.TextColor);
				tv.setBackgroundResource(Setting.Options.BackgroundSelector);
			}
		}

		public void bindView(View v, Context context, Cursor c)
		{
			String value;
			TextView t1;
			v.setBackgroundResource(Setting.Options.BackgroundSelector);
			t1 = (TextView) v.findViewById(R.id.LogBook_Statistic_ListItem_Value);
			value = DB_Tool.getString(c,Columns[0]);
			t1.setText(value);
			Textviewstyle_setzen(t1);

			t1 = (TextView) v.findViewById(R.id.LogBook_Statistic_ListItem_Count);
			// The "Anzahl" value is read as a long and formatted by Tool.getDays before it is
			// shown.
			value = Tool.getDays(DB_Tool.getLong(c,"Anzahl"));
			t1.setText(value);
			Textviewstyle_setzen(t1);

			t1 = (TextView) v.findViewById(R.id.LogBook_Statistic_ListItem_Variable);
			Textviewstyle_setzen(t1);

			// Text in the variable slot is set only for date-type fields. The flag to
			// Date_from_Cursor is true for the departure-date column and false for the
			// arrival-date column.
			if (fieldtype == Setting.InputPosition.FieldType.Date)
			{
				if (Variable_Column.equals(DB.DATE_DEP))
				{
					value = Tool.Date_from_Cursor(c, Setting.Options.Datum_anzeige, true);
					t1.setText(value);
				}

				if (Variable_Column.equals(DB.DATE_ARR))
				{
					value = Tool.Date_from_Cursor(c, Setting.Options.Datum_anzeige, false);
					t1.setText(value);
				}

			}

		}

		public View newView(Context context, Cursor cursor, ViewGroup parent)
		{
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflates the diff item layout with a null parent, leaving layout parameters to the
			// ListView.
			return mInflater.inflate(R.layout.logbook_statistic_diffitem, null);
		}
	}
}
