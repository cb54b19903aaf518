/*
 * Builds a grouped statistic table from SQLite, using SQL templates that the launching Intent
 * supplies. Datenbank_abfragen fills each template's placeholders and its " where (1=1) " marker
 * from the current fields: sum column, sort column, sort direction, filter text and extra
 * conditions. It then runs the query, hands the new cursor to cursor_adapter and optionally runs a
 * second template for the grand count and sum below the list. Header taps, filter typing, menu
 * entries and the sum-column picker only change those fields and then rerun Datenbank_abfragen,
 * which replaces mCursor and rebuilds the adapter each time. Tapping a row opens the fast-access
 * list restricted to that row's value. The chosen sum column and the numbering flag persist in the
 * "Statistic_Vaule_Filed" preferences.
 */
package europe.de.ftdevelop.aviation.logbook.Indication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import europe.de.ftdevelop.aviation.logbook.LogBook_HelpPage;
import europe.de.ftdevelop.aviation.logbook.Main.LogBook_MainPage_PrefLaden;
import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting.InputPosition;
import europe.de.ftdevelop.aviation.logbook.Tool.Tool;
import europe.de.ftdevelop.aviation.logbook.database.DB;
import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.SelectionPicker;
import europe.de.ftdevelop.toolbox.Tools;

import java.util.ArrayList;
import java.util.HashMap;

public  class LogBook_Statistic_ListPage extends Activity{
    private RelativeLayout mMainLayout = null;
    private ListView mTabelle = null;
    private TextView mValueHeader = null;
    private TextView mCountHeader = null;
    private TextView mVariableHeader = null;
    private TextView FT_Header = null;
    private TextView BT_Header = null;
    private TextView TO_Header = null;
    private TextView LDG_Header = null;
    private LinearLayout mFilterLayout = null;
    private TextView mFilterEdit = null;
    /**
     * Extra SQL condition from the Intent, ANDed into both the list query and the totals query
     * whenever it is non-empty.
     */
    private String mWhereSQLFiler = "";
    /**
     * List query template; Datenbank_abfragen only reassigns its own parameter copy, so this
     * template keeps its placeholders for every rerun.
     */
    private String mSQLSuche = "";
    /**
     * Totals query template; the empty string switches off the totals block and the numbering map.
     */
    private String mSQLGesamtanzahl = "";
    private Cursor mCursor = null;
    /**
     * Grouping column; it is both the first row column and the column that filter text and row
     * clicks match against.
     */
    private String Value_DBColumn = "";
    private String Value_Colum_Name = "";
    /**
     * Column summed into the "Summe" alias; it starts as block time and is replaced from the
     * Intent or from preferences.
     */
    private String Variable_DBColumn = DB.BLOCK_TIME;
    private String Variable_Column_Name = "Block Time";
    /**
     * Substituted for "(2)" in the list template; "Anzahl", "Summe", "FT", "BT", "TOW" and "LDG"
     * name result aliases, not table columns.
     */
    private String Order_Column = "Anzahl";
    /**
     * Substituted for "(3)"; every header tap flips it between "DESC" and "ASC".
     */
    private String Order = "DESC";
    private TextView Gesamt_Anzahl_Label = null;
    private TextView Gesamt_Summe_Label = null;
    private TextView Gesamt_Summe_Name_Label = null;
    /**
     * Extra SQL condition set only by the debug menu presets; empty means none, and it is also
     * passed on to the fast-access list.
     */
    private String mBasicValue = "";
    /**
     * True when the Intent fixed the sum column; Value_Column_laden then leaves Variable_DBColumn
     * alone.
     */
    boolean isVariable_fest = false;

    private boolean mShowNumbering = false;
    /**
     * Maps each raw group value to its rank number, which bindView reads when numbering is on;
     * entries are overwritten per query but never removed.
     */
    private HashMap<String, Integer> mHashMap = new HashMap<String, Integer>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be set before setContentView so that the inflated layout picks it up.
        if (Setting.Options.ShowTheme())
            setTheme(Setting.Options.GetTheme());
        setContentView(R.layout.logbook_statistic_listpage);
        setTitle("Menu for help and column options");

        mMainLayout = (RelativeLayout) findViewById(R.id.LogBook_Statistic_ListPage_Layout);
        mMainLayout.setBackgroundColor(Setting.Options.BackgroundColor);

        // On API levels above 34 the window draws behind the system bars, so their insets become
        // padding on the root layout; the insets are returned unchanged so child views still
        // receive them.
        if (Build.VERSION.SDK_INT > 34) {    //System-Bar-Insets als Padding setzen
            WindowCompat.setDecorFitsSystemWindows(getWindow(),false);
            ViewCompat.setOnApplyWindowInsetsListener(mMainLayout,(v,insets)->
            {
                Insets WindowInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                v.setPadding(WindowInsets.left,WindowInsets.top,WindowInsets.right,WindowInsets.bottom);
                return insets;
            });
        }

        mFilterLayout = (LinearLayout) findViewById(R.id.LogBook_Statistic_ListPage_Filter_Layout);
        mFilterEdit = (TextView) findViewById(R.id.LogBook_Statistic_ListPage_FilterEdit_Textview);
        // Every edit reruns the full query, so the list narrows as the user types.
        mFilterEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {             }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {  }

            @Override
            public void afterTextChanged(Editable s) {
                Datenbank_abfragen(mSQLSuche,mSQLGesamtanzahl);
            }
        });

        mTabelle = (ListView) findViewById(R.id.LogBook_Statistic_ListPage_Tabelle_ListView);
        mTabelle.setOnItemClickListener(TabelleItem_OnClickListener);

        mValueHeader = (TextView) findViewById(R.id.LogBook_Statistic_ListPage_Header_Value);
        // All seven headers share one listener, which tells them apart by identity or by their
        // label text.
        mValueHeader.setOnClickListener(Header_onClick_Listener);

        mCountHeader = (TextView) findViewById(R.id.LogBook_Statistic_ListPage_Header_Count);
        mCountHeader.setOnClickListener(Header_onClick_Listener);

        mVariableHeader = (TextView) findViewById(R.id.LogBook_Statistic_ListPage_Header_Variable);
        mVariableHeader.setOnClickListener(Header_onClick_Listener);

        FT_Header = (TextView) findViewById(R.id.LogBook_Statistic_ListPage_FT_Header);
        FT_Header.setOnClickListener(Header_onClick_Listener);

        BT_Header = (TextView) findViewById(R.id.LogBook_Statistic_ListPage_BT_Header);
        BT_Header.setOnClickListener(Header_onClick_Listener);

        TO_Header = (TextView) findViewById(R.id.LogBook_Statistic_ListPage_TO_Header);
        TO_Header.setOnClickListener(Header_onClick_Listener);

        LDG_Header = (TextView) findViewById(R.id.LogBook_Statistic_ListPage_LDG_Header);
        LDG_Header.setOnClickListener(Header_onClick_Listener);

        /*******************************************************
         *Gesamtanzahl und Summe einfuegen
         *******************************************************/
        Gesamt_Anzahl_Label=(TextView)findViewById(R.id.LogBook_Statistic_ListPage_Count_Indication_Textview);
        Gesamt_Summe_Label=(TextView)findViewById(R.id.LogBook_Statistic_ListPage_Sum_Indication_Textview);

        Gesamt_Summe_Name_Label=(TextView)findViewById(R.id.LogBook_Statistic_ListPage_Sum_Label_Textview);
        Gesamt_Summe_Name_Label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View eventView) {
                Value_Colum_aendern();
            }
        });

        // Intent_holen must run before Value_Column_laden because isVariable_fest decides whether
        // the stored column may override; every view must be looked up before Datenbank_abfragen,
        // which reads the filter layout and the headers.
        Intent_holen();
        Preference_laden();
        Value_Column_laden(this);
        Datenbank_abfragen(mSQLSuche,mSQLGesamtanzahl);
    }//onCreate

    @Override
    protected void onDestroy() {
        // Only the latest list cursor is held here, because older ones are closed as soon as a new
        // query replaces them.
        DB_Tool.CloseCursor(mCursor);
        mCursor = null;
        super.onDestroy();
    }

    private void Intent_holen(){
        mSQLSuche = getIntent().getStringExtra("SQL_String_Suche");

        // A missing or empty totals template is normalised to "", which Datenbank_abfragen treats
        // as "no totals".
        String SQL_String_Gesamt_Summe = getIntent().getStringExtra("SQL_String_Gesamtanzahl");
        if ((SQL_String_Gesamt_Summe != null) && (SQL_String_Gesamt_Summe.length() > 0))
            mSQLGesamtanzahl = SQL_String_Gesamt_Summe;
        else
            mSQLGesamtanzahl = "";

        mWhereSQLFiler = Tools.getIntentString(getIntent(),"WhereBedFilter");

        /******************************************************
         * Hier werden die Value- und Variable-Spalte fuer die Darstellung aus dem Intent gelesen.
         ******************************************************/
        Value_DBColumn = getIntent().getStringExtra("Value_Column");
        Value_Colum_Name = getIntent().getStringExtra("Value_Column_Name");

        String mVariablCoumnName = getIntent().getStringExtra("Variable_Column");
        // A non-empty column from the Intent pins the sum column; otherwise the preferences decide
        // it in Value_Column_laden.
        if ((mVariablCoumnName != null) && (mVariablCoumnName.length() > 0)){
            Variable_DBColumn = mVariablCoumnName;
            isVariable_fest = true;
        }else {
            isVariable_fest = false;
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean return_value = super.onPrepareOptionsMenu(menu);

        // The menu is rebuilt on every opening so the numbering check mark and the view label
        // match the current state; the item ids are the ones handled in onOptionsItemSelected.
        menu.clear();
        menu.add(Menu.NONE, 100, Menu.NONE,"Change Sum-Column");
        menu.add(Menu.NONE, 200, Menu.NONE,"Show/Hide Filter");

        SubMenu subMenu1 = menu.addSubMenu("Advance");
        subMenu1.add(Menu.NONE, 310, Menu.NONE, "Show numbering").setCheckable(true).setChecked(mShowNumbering);

        // The label names the layout that the toggle will switch to, not the current one.
        if (Setting.Options.Statistic_Page_Small_Indication)
            menu.add(Menu.NONE, 400, Menu.NONE,"Large View");
        else
            menu.add(Menu.NONE, 400, Menu.NONE,"Short View");

        menu.add(Menu.NONE, 900, Menu.NONE,"Help");


        /*****
         * zum Test nur im DEBUG
         *****/
        if (Tools.isDebuggable(this)) {
            if (!Tools.isLengthOrNulll(mBasicValue)) {
                menu.add(Menu.NONE, 500, Menu.NONE, "Basic SQL (off)");

            } else {
                menu.add(Menu.NONE, 510, Menu.NONE, "Basic Airbus");
                menu.add(Menu.NONE, 520, Menu.NONE, "Basic Air Cpt");
            }
        }
        return return_value;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menu_item)
    {
        boolean return_value = super.onOptionsItemSelected(menu_item);

        switch(menu_item.getItemId()){
            case 100:
                Value_Colum_aendern();
                break;
            case 200:
                // Toggling the filter bar does not requery; because Datenbank_abfragen ignores the
                // text while the bar is hidden, the change takes effect on the next query.
                if (mFilterLayout.getVisibility() == View.GONE)
                    mFilterLayout.setVisibility(View.VISIBLE);
                else
                    mFilterLayout.setVisibility(View.GONE);
                break;
            case 310:
                // The flag is persisted first, then the query reruns, so the numbering map and the
                // row prefixes appear together.
                mShowNumbering = !mShowNumbering;
                Preference_speichern();
                Datenbank_abfragen(mSQLSuche,mSQLGesamtanzahl);
                break;
            case 900:
                Intent help_intent = new Intent(LogBook_HelpPage.ACTION_LOGBOOK_HELP);
                help_intent.putExtra("id",R.string.Help_StatisticListPage);
                startActivity(help_intent);
                break;
            case 400:
                // A global setting saved through the main page's preferences; rerunning builds a
                // new adapter whose newView inflates the other row layout.
                Setting.Options.Statistic_Page_Small_Indication = !Setting.Options.Statistic_Page_Small_Indication;
                LogBook_MainPage_PrefLaden.Preference_speichern_Notification(this);
                Datenbank_abfragen(mSQLSuche,mSQLGesamtanzahl);
                break;
            case 500:
                mBasicValue = "";
                Datenbank_abfragen(mSQLSuche,mSQLGesamtanzahl);
                break;
            case 510:
                SetBasicAirbusWhereSQL();
                Datenbank_abfragen(mSQLSuche,mSQLGesamtanzahl);
                break;
            case 520:
                SetBasicAirbusWhereCPTSQL();
                Datenbank_abfragen(mSQLSuche,mSQLGesamtanzahl);
                break;
        }
        return return_value;
    }

    private void SetBasicAirbusWhereSQL(){
        // Preset matching rows whose custom string 1, upper-cased, is AIRBUS.
        mBasicValue = "(upper(" + DB.CUSTOM_STRING_1 + ") like 'AIRBUS')";
    }
    private void SetBasicAirbusWhereCPTSQL(){
        // Same preset as above, further restricted to rows whose position column is PIC.
        mBasicValue = "(upper(" + DB.CUSTOM_STRING_1 + ") like 'AIRBUS')and(upper(" + DB.POSITION + ") like 'PIC')";
    }

    private View.OnClickListener Header_onClick_Listener = new View.OnClickListener()
    {
        @Override
        public void onClick(View argView)
        {
            // The value header sorts by the grouping column, except for the two date-derived
            // display names, which sort by year or weekday and then by date so that groups stay
            // chronological.
            if (argView == mCountHeader)
                Order_Column = "Anzahl";
            if (argView == mValueHeader){
                Order_Column = Value_DBColumn;
                if (Value_Colum_Name.equals("Month/Year"))
                    Order_Column = DB.PP_YEAR_DEP + ", " + DB.DATE_DEP;
                if (Value_Colum_Name.equals("Weekday/Year"))
                    Order_Column = DB.PP_WEEKDAY_DEP + ", " + DB.DATE_DEP;
            }
            if (argView == mVariableHeader)
                Order_Column = "Summe";
            // Detail headers are recognised by their visible text, so these strings must match the
            // layout labels exactly.
            if (argView != null){
                String header_name  = ((TextView)argView).getText().toString();
                if (header_name.equals("T/O"))
                    Order_Column = "TOW";
                if (header_name.equals("LDG"))
                    Order_Column = "LDG";
                if (header_name.equals("F-Time"))
                    Order_Column = "FT";
                if (header_name.equals("B-Time"))
                    Order_Column = "BT";
            }
            // The direction flips on every tap, even when the column changes; for example, tapping
            // "LDG" after a DESC sort by count gives LDG ascending.
            if (Order.equals("DESC"))
                Order = "ASC";
            else
                Order = "DESC";

            Datenbank_abfragen(mSQLSuche,mSQLGesamtanzahl);
        }
    };

    private AdapterView.OnItemClickListener TabelleItem_OnClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View argView, int position, long id)
        {
            // For a cursor-backed list the item is the adapter's cursor, moved to the tapped row.
            Cursor row = (Cursor) parent.getItemAtPosition(position);
            // Single quotes are doubled so the value fits inside an SQL string literal, for
            // example O'Neil becomes O''Neil.
            String Wert = DB_Tool.getString(row, Value_DBColumn).replace("'", "''");

            // Without % wildcards, LIKE in SQLite matches the whole value, ignoring ASCII case.
            String BedingungString = Value_DBColumn + " like '" + Wert + "'";

            Intent cpt_typratings_intent = new Intent(LogBook_ListPage.ACTION_FAST_ACESS);
            cpt_typratings_intent.putExtra("Fast_Acceess", BedingungString);
            // The debug preset condition is passed along so the target list shows the same subset
            // as this table.
            cpt_typratings_intent.putExtra("BasicValue",mBasicValue);
            startActivity(cpt_typratings_intent);
        }
    };

    //Adapter fuer die Statistik-Zeilen
    private class cursor_adapter extends CursorAdapter
    {
        /**
         * Index 0 is the grouping column and index 1 the sum column; bindView reads only index 0.
         */
        private String  Columns[];
        private Setting.InputPosition.FieldType fieldtype;
        /**
         * Kept so the bind helpers can read the aggregate aliases; the adapter positions this same
         * cursor on the row before bindView.
         */
        private Cursor  mCursorView = null;

        public cursor_adapter(Context argcontext,Cursor argCursor,String argColumns[],
                              Setting.InputPosition.FieldType argfieldtype)
        {
            // Flags 0 register no content observer, so the list changes only when
            // Datenbank_abfragen installs a new adapter.
            super(argcontext, argCursor,0);        //Modus = 0
            Columns    = argColumns;
            fieldtype  = argfieldtype;
            mCursorView = argCursor;
        }

        /**
         * Departure dates are stored as millisecond longs and formatted with the user's date
         * style, with 0 as the ParseLong fallback; the listed time columns go through the
         * flight-time display setting; any other column is shown raw.
         */
        private String Wert_wandeln(String argDBColum_Name, String argWert){
            if ((argDBColum_Name.equals(DB.DATE_DEP)) || (argDBColum_Name.equals(DB.DATE_DEP))){
                long Date_in_ms = Tools.ParseLong(argWert,0L);
                return Tool.Date_from_long_(Date_in_ms,Setting.Options.Datum_anzeige);
            }
            else if ((argDBColum_Name.equals(DB.FLIGHT_TIME_DAY)) || (argDBColum_Name.equals(DB.FLIGHT_TIME_NIGHT)) || (argDBColum_Name.equals(DB.FLIGHT_TIME_TOTAL)) ||
                 (argDBColum_Name.equals(DB.IFR_TIME_DAY)) || (argDBColum_Name.equals(DB.IFR_TIME_NIGHT)) || (argDBColum_Name.equals(DB.IFR_TIME_TOTAL)) ||
                 (argDBColum_Name.equals(DB.BLOCK_TIME)) || (argDBColum_Name.equals(DB.SIMULATOR_TIME)) ||
                 (argDBColum_Name.equals(DB.CUSTOM_FT_1)))
            {
                return Tool.getFlightTime(argWert,Setting.Options.FlighTimeIndication);
            }
            else
                return argWert;
        }

        /**
         * A configured colour state list takes priority; otherwise the plain text colour and the
         * selector background are applied.
         */
        private void Textviewstyle_setzen(TextView argTextview){
            if (Setting.Options.colorstatelist != null)
                argTextview.setTextColor(Setting.Options.colorstatelist);
            else
            {
                argTextview.setTextColor(Setting.Options.TextColor);
                argTextview.setBackgroundResource(Setting.Options.BackgroundSelector);
            }
        }

        /**
         * The small layout shows only the "Summe" aggregate, formatted as a time when the sum
         * column is a flight-time field and as a plain number otherwise.
         */
        private void bind_Small_Values(View argRow){
            TextView Variable_Textview = (TextView) argRow.findViewById(R.id.LogBook_Statistic_ListItem_Variable);
            Textviewstyle_setzen(Variable_Textview);
            long Value_Long = DB_Tool.getLong(mCursorView, "Summe");
            if (fieldtype == InputPosition.FieldType.FlightTime)
                Variable_Textview.setText(Tool.getFlightTime(Value_Long));
            else
                Variable_Textview.setText(String.valueOf(Value_Long));
        }//bind_small_values

        /**
         * The big layout adds the "FT" and "BT" aggregates as times and "TOW" and "LDG" as counts,
         * so the list template must select these aliases.
         */
        private void bind_Big_Values(View argRow){
            TextView Variable_Textview = (TextView) argRow.findViewById(R.id.LogBook_Statistic_ListItem_Variable);
            Textviewstyle_setzen(Variable_Textview);
            long Value_Long = DB_Tool.getLong(mCursorView, "Summe");
            if (fieldtype == InputPosition.FieldType.FlightTime)
                Variable_Textview.setText(Tool.getFlightTime(Value_Long));
            else
                Variable_Textview.setText(String.valueOf(Value_Long));

            //FT
            TextView FT_Textview = (TextView) argRow.findViewById(R.id.LogBook_Statistic_ListItem_FT);
            Textviewstyle_setzen(FT_Textview);
            long FT_Long = DB_Tool.getLong(mCursorView, "FT");
            FT_Textview.setText(Tool.getFlightTime(FT_Long));

            //BT
            TextView BT_Textview = (TextView) argRow.findViewById(R.id.LogBook_Statistic_ListItem_BT);
            Textviewstyle_setzen(BT_Textview);
            long BT_Long = DB_Tool.getLong(mCursorView, "BT");
            BT_Textview.setText(Tool.getFlightTime(BT_Long));

            //TO
            TextView TO_Textview = (TextView) argRow.findViewById(R.id.LogBook_Statistic_ListItem_TO);
            Textviewstyle_setzen(TO_Textview);
            long TO_Long = DB_Tool.getLong(mCursorView, "TOW");
            TO_Textview.setText(String.valueOf(TO_Long));

            //LDG
            TextView LDG_Textview = (TextView) argRow.findViewById(R.id.LogBook_Statistic_ListItem_LDG);
            Textviewstyle_setzen(LDG_Textview);
            long LDG_Long = DB_Tool.getLong(mCursorView, "LDG");
            LDG_Textview.setText(String.valueOf(LDG_Long));
        }

        @Override
        public void bindView(View argRow, Context argContext, Cursor argCursor)
        {
            argRow.setBackgroundResource(Setting.Options.BackgroundSelector);

            TextView Name_Textview = (TextView)argRow.findViewById(R.id.LogBook_Statistic_ListItem_Value);
            // The raw value is kept for the rank lookup because HashMap_erstellen stores raw
            // strings, not formatted ones.
            String Value_String = DB_Tool.getString(argCursor, Columns[0]);

            String Anzeige_String = Wert_wandeln(Columns[0],Value_String);
            // With numbering on, a row ranked 2 for the group A320 reads "2. A320".
            if (mShowNumbering)
                Anzeige_String = String.valueOf(mHashMap.get(Value_String).intValue()) + ". " + Anzeige_String;

            Name_Textview.setText(Anzeige_String);
            Textviewstyle_setzen(Name_Textview);

            TextView Anzahl_Textview = (TextView) argRow.findViewById(R.id.LogBook_Statistic_ListItem_Count);
            Anzahl_Textview.setText(String.valueOf(DB_Tool.getLong(argCursor, "Anzahl")));
            Textviewstyle_setzen(Anzahl_Textview);


            // This must match the layout newView chose, since bind_Big_Values looks for views that
            // exist only in the big row layout.
            if (Setting.Options.Statistic_Page_Small_Indication)
                bind_Small_Values(argRow);
            else
                bind_Big_Values(argRow);
        }//bind View

        /**
         * Detail headers are shown only with the big layout, which has matching columns.
         */
        private void Labels_anzeigen(int argAnzeige){
            FT_Header.setVisibility(argAnzeige);
            BT_Header.setVisibility(argAnzeige);
            TO_Header.setVisibility(argAnzeige);
            LDG_Header.setVisibility(argAnzeige);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // newView also sets header visibility as a side effect, so the headers follow the
            // current layout whenever rows are inflated.
            if (Setting.Options.Statistic_Page_Small_Indication){
                Labels_anzeigen(View.GONE);
                return(inflater.inflate(R.layout.logbook_statistic_listitem_small, null));
            }
            else{
                Labels_anzeigen(View.VISIBLE);
                return(inflater.inflate(R.layout.logbook_statistic_listitem_big, null));
            }
        }
    }//Adapter

    private void Datenbank_abfragen(String argSuchstring, String argGesamtanzahl)
    {
        // The placeholders are filled in turn: "(1)" with the sum column, "(2)" with the sort
        // column and "(3)" with the direction; for example, "order by (2) (3)" becomes "order by
        // Anzahl DESC" at start-up.
        argSuchstring = argSuchstring.replace("(1)", Variable_DBColumn);
        argSuchstring = argSuchstring.replace("(2)", Order_Column);
        argSuchstring = argSuchstring.replace("(3)", Order);

        // Filter text counts only while the filter bar is visible, with quotes doubled for the SQL
        // literal.
        String Filter = "";
        if (mFilterLayout.getVisibility() == View.VISIBLE)
            Filter = mFilterEdit.getText().toString().replace("'", "''");

        // The literal " where (1=1) " marker, spaces included, is replaced by the AND of whichever
        // of filter, preset and Intent condition are non-empty; with none, the marker is removed
        // entirely. For example, filter EDD with an Intent condition X gives " where (col like
        // '%EDD%')and(X)".
        if (Tools.isNotLengthOrNulll(Filter)){
            if (Tools.isNotLengthOrNulll(mBasicValue)){
                if (Tools.isNotLengthOrNulll(mWhereSQLFiler))
                    argSuchstring = argSuchstring.replace(" where (1=1) ", " where (" + Value_DBColumn + " like '%" + Filter + "%') and (" + mBasicValue  + ")and(" + mWhereSQLFiler + ")");
                else
                    argSuchstring = argSuchstring.replace(" where (1=1) ", " where (" + Value_DBColumn + " like '%" + Filter + "%') and " + mBasicValue );
            }else{
                if (Tools.isNotLengthOrNulll(mWhereSQLFiler))
                    argSuchstring = argSuchstring.replace(" where (1=1) ", " where (" + Value_DBColumn + " like '%" + Filter + "%')and(" + mWhereSQLFiler + ")");
                else
                    argSuchstring = argSuchstring.replace(" where (1=1) ", " where (" + Value_DBColumn + " like '%" + Filter + "%') ");
            }
        }else{
            if (Tools.isNotLengthOrNulll(mBasicValue)){
                if (Tools.isNotLengthOrNulll(mWhereSQLFiler))
                    argSuchstring = argSuchstring.replace(" where (1=1) ", " where (" + mBasicValue + ")and(" + mWhereSQLFiler + ")");
                else
                    argSuchstring = argSuchstring.replace(" where (1=1) ", " where " + mBasicValue);
            }else {
                if (Tools.isNotLengthOrNulll(mWhereSQLFiler))
                    argSuchstring = argSuchstring.replace(" where (1=1) ", " where " + mWhereSQLFiler);
                else
                    argSuchstring   = argSuchstring.replace(" where (1=1) ", "");
            }
        }




        // These substitutions run after the conditions are inserted, so "(Value_Column)" inside an
        // inserted condition is replaced too.
        argSuchstring = argSuchstring.replace("(Value_Column)", Value_DBColumn);
        argSuchstring = argSuchstring.replace("(Variable_Column)", Variable_DBColumn);

        // The sum column's field type decides whether totals and row sums are formatted as times.
        InputPosition.FieldType field_type = InputPosition.getField_Type(Variable_DBColumn);

        SQLiteDatabase Datenbank = DB.open();
        // If the database cannot be opened, the previous cursor and adapter stay on screen.
        if (DB_Tool.DatabaseIsNotOpen(Datenbank))
            return;

        // The new cursor is bound before the old one is closed, so the list is never attached to a
        // closed cursor.
        Cursor alter_Cursor = mCursor;
        mCursor = Datenbank.rawQuery(argSuchstring, null);
        Tabelle_updaten(Value_DBColumn, Variable_DBColumn, field_type);
        DB_Tool.CloseCursor(alter_Cursor);

        if (mSQLGesamtanzahl.length() > 0)
        {
            /******************************************
             *Abfrage wird ausgefuehrt
             * ****************************************/
            argGesamtanzahl = argGesamtanzahl.replace("(Value_Column)", Value_DBColumn);
            // The totals template uses "(Value_Column)" and "(1)" but no sort placeholders.
            argGesamtanzahl = argGesamtanzahl.replace("(1)", Variable_DBColumn);

            // Conditions are appended after each occurrence of the table name in the totals
            // template.
            if (Tools.isNotLengthOrNulll(Filter)){
                if (Tools.isNotLengthOrNulll(mBasicValue))
                    argGesamtanzahl = argGesamtanzahl.replace(DB.Tablename, DB.Tablename + " where (" + Value_DBColumn + " like '%" + Filter + "%') and " + mBasicValue);
                else
                    argGesamtanzahl = argGesamtanzahl.replace(DB.Tablename, DB.Tablename + " where (" + Value_DBColumn + " like '%" + Filter + "%')");
            }else if (Tools.isNotLengthOrNulll(mBasicValue))
                argGesamtanzahl = argGesamtanzahl.replace(DB.Tablename, DB.Tablename + " where " + mBasicValue);
            // Then " from table" becomes a subquery, so "from T where (preset)" turns into "from
            // (select * from T where X) where (preset)".
            if (Tools.isNotLengthOrNulll(mWhereSQLFiler))      // totals of the same flights as the rows
                argGesamtanzahl = argGesamtanzahl.replace(" from " + DB.Tablename, " from (select * from " + DB.Tablename + " where " + mWhereSQLFiler + ")");

            Cursor cursor_gesamtanzahl = null;
            // A failing totals query is swallowed so the page still renders; the getters below
            // receive 0 as their default.
            try {
                cursor_gesamtanzahl = Datenbank.rawQuery(argGesamtanzahl, null);
                cursor_gesamtanzahl.moveToFirst();
            }catch (Exception e) { }

            /**********************************************
             *Gesamtanzahl Daten einfuegen
             **********************************************/
            Gesamt_Anzahl_Label.setText(String.valueOf(DB_Tool.getInt(cursor_gesamtanzahl, "Anzahl",0)));
            if (field_type == InputPosition.FieldType.FlightTime)
                Gesamt_Summe_Label.setText(Tool.getFlightTime(DB_Tool.getLong(cursor_gesamtanzahl, "Summe",0L)));
            else
                Gesamt_Summe_Label.setText(String.valueOf(DB_Tool.getLong(cursor_gesamtanzahl, "Summe",0L)));

            // The rank map is rebuilt only here, so numbering values exist only when a totals
            // template was given.
            HashMap_erstellen(mCursor);
            DB_Tool.CloseCursor(cursor_gesamtanzahl);
        }

        DB_Tool.CloseDatabase(Datenbank);
    }//DatenBank abfragen

    private void HashMap_erstellen(Cursor argCursor){
        // Builds dense ranks by walking the rows in query order: the counter rises whenever
        // "Anzahl" differs from the previous row, so counts 5, 5, 3, 1 get ranks 1, 1, 2, 3. The
        // ranks therefore follow count order only when the list is sorted by count.
        argCursor.moveToFirst();
        int snapshot_Anzahl = 0;
        int Applicuation_Counter = 0;
        while (!argCursor.isAfterLast()) {

            String Wert = DB_Tool.getString(argCursor,Value_DBColumn);
            int mAnzahl = DB_Tool.getInt(argCursor,"Anzahl");

            if (snapshot_Anzahl != mAnzahl)
            {
                snapshot_Anzahl = mAnzahl;
                Applicuation_Counter++;
            }
            mHashMap.put(Wert, Applicuation_Counter);
            argCursor.moveToNext();
        }
        // The cursor is left on the first row after the walk.
        argCursor.moveToFirst();
    }

    private void Tabelle_updaten(String argDBColum_Name, String argDate_int_Column, InputPosition.FieldType argfieldtype){
        /**************************************
         *kopf updaten
         **************************************/
        runOnUiThread(Header_Thread);

        /***********************************************
         * Adapter mit Value- und Variable-Spalte setzen
         ***********************************************/
        String SQL_TABCOLS[] = {argDBColum_Name,argDate_int_Column};
        // A fresh adapter per query, bound to the cursor just created in Datenbank_abfragen.
        cursor_adapter adapter = new cursor_adapter(this, mCursor, SQL_TABCOLS,argfieldtype);
        mTabelle.setAdapter(adapter);
    }

    private void Preference_speichern()
    {
        // The same preferences file also holds the sum-column keys written by
        // Value_Column_speichern; commit writes synchronously.
        SharedPreferences settings  = getSharedPreferences("Statistic_Vaule_Filed", Context.MODE_PRIVATE);
        SharedPreferences.Editor PE = settings.edit();

        PE.putBoolean("Numbering",mShowNumbering);

        PE.commit();
    }

    private void Preference_laden(){
        SharedPreferences settings   = getSharedPreferences("Statistic_Vaule_Filed", Context.MODE_PRIVATE);
        mShowNumbering = settings.getBoolean("Numbering",false);
    }

    /**
     * Static so that other pages can preset the sum column; it stores the database column together
     * with its display name.
     */
    public static void Value_Column_speichern(Context argContext, String argFeld_Value, String argHeader_Name)
    {
        SharedPreferences settings  = argContext.getSharedPreferences("Statistic_Vaule_Filed", Context.MODE_PRIVATE);
        SharedPreferences.Editor PE = settings.edit();

        PE.putString("DB_Column", argFeld_Value);
        PE.putString("Column_Name", argHeader_Name);

        PE.commit();
    }

    private void Value_Column_laden(Context argContext)
    {
        SharedPreferences settings   = argContext.getSharedPreferences("Statistic_Vaule_Filed", Context.MODE_PRIVATE);
        // The stored column applies only when the Intent did not pin one; the defaults are block
        // time and "BT".
        if (!isVariable_fest)
            Variable_DBColumn = settings.getString("DB_Column",DB.BLOCK_TIME);
        Variable_Column_Name  = settings.getString("Column_Name", "BT");

        mVariableHeader.setText(Variable_Column_Name);
        Gesamt_Summe_Name_Label.setText(Variable_Column_Name);
    }

    /**
     * Pushes the current column display names into the headers on each table update.
     */
    private Runnable Header_Thread = new Runnable()
    {
        @Override
        public void run() {
            mValueHeader.setText(Value_Colum_Name);
            mVariableHeader.setText(Variable_Column_Name);
        }
    };

    /**
     * Only Number and FlightTime input positions are offered, because only those can be summed
     * into "Summe".
     */
    private void Value_Colum_aendern(){
        ArrayList<String> Colum_names = new ArrayList<>();
        for (int i=0;i<InputPosition.Position_Map.size();i++){
            if ((InputPosition.Position_Map.get(i).Type == InputPosition.FieldType.Number) ||
                    (InputPosition.Position_Map.get(i).Type == InputPosition.FieldType.FlightTime)){
                Colum_names.add(InputPosition.Position_Map.get(i).Label);
            }
        }

        new SelectionPicker(this, SelectionPicker.ItemTyp.NormalItem, Colum_names, new SelectionPicker.OnSelectionSelected() {
            @Override
            public void onSelectionSelected(final String value, int counter) {
                Variable_Column_Name = value;
                // The picked label is mapped back to its database column; the choice is saved and
                // becomes the default on later openings unless an Intent pins the column.
                Variable_DBColumn = InputPosition.getView_DBColumn(value);
                Value_Column_speichern(LogBook_Statistic_ListPage.this, Variable_DBColumn, Variable_Column_Name);

                mVariableHeader.setText(Variable_Column_Name);
                Gesamt_Summe_Name_Label.setText(Variable_Column_Name);
                Datenbank_abfragen(mSQLSuche, mSQLGesamtanzahl);
            }
        });
    }
}
