/*
 * Builds SQL filter conditions for the logbook from user picks and passes them to other screens
 * through intents. The Equal, Floor and Cap buttons open a column picker, then a value entry step
 * (a cursor search activity, a number pad, a date picker or a text box). Each result becomes a
 * SearchItems entry in mValueListe, shown in the list, where a tap edits and a long press removes
 * it. On Search or Route Statistic, entries are grouped by column key, joined with OR inside each
 * group and AND between groups into mSuchString, which is sent on and then reset. The Month,
 * Month/Year and Year buttons skip the list and launch a single condition at once.
 */
package europe.de.ftdevelop.aviation.logbook.Indication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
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
import europe.de.ftdevelop.aviation.logbook.Tool.LogBook_CursorSearchPage;
import europe.de.ftdevelop.aviation.logbook.Tool.NumberPad;
import europe.de.ftdevelop.aviation.logbook.Tool.SearchItems;
import europe.de.ftdevelop.aviation.logbook.Tool.Tool;
import europe.de.ftdevelop.aviation.logbook.database.DB;
import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.InputBox;
import europe.de.ftdevelop.toolbox.MDatePicker;
import europe.de.ftdevelop.toolbox.SelectionPicker;
import europe.de.ftdevelop.toolbox.Tools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

/**
 * List rows and mValueListe share positions, because Tabelle_updaten rebuilds the adapter from
 * mValueListe in its current sorted order; edit and delete rely on that match.
 */
public class LogBook_Filter_Page extends Activity implements View.OnClickListener  {
    /**
     * Conditions entered so far, kept sorted with SearchItems.mSortieren after each change.
     */
    private ArrayList<SearchItems> mValueListe = new ArrayList<>();

    private RelativeLayout Main_Layout = null;
    private ListView Tabelle = null;
    private Button Equal_Button = null;
    private Button Floor_Button = null;
    private Button Cap_Button = null;
    private Button Search_Button = null;
    private Button Month_Button = null;
    private Button MonthYear_Button = null;
    private Button Year_Button = null;
    private CheckBox Case_Checkbox = null;

    /**
     * Read by Neuen_Value_einfuegen to pick between the contains Glob pattern and the like
     * patterns; both field pickers set it to false.
     */
    private boolean isInputboxEingabe = false;
    /**
     * Index of the entry being edited, or -1 so that the next value is appended; any button press
     * resets it to -1.
     */
    private int mChangePosition = -1;
    /**
     * Carries the chosen search type across the round trip to the cursor search activity, since
     * onActivityResult only gets the column and value back.
     */
    private SearchTyp mSearchTyp = SearchTyp.Equal;

    /**
     * True means matching ignores case; it follows the checkbox and is read only when the search
     * string is built.
     */
    private boolean GrossKlein_nicht_beachten = true;

    /**
     * Assembled WHERE text; it is cleared after each use so the next build starts empty.
     */
    private String mSuchString = "";
    /**
     * Groups expanded conditions by each item's GetColumnSearch key; it is only cleared after a
     * search, a statistic launch or a delete, so a build without that clear would add the same
     * conditions twice.
     */
    private HashMap<String, ArrayList<String>> Column_Suche = new HashMap<>();

    /**
     * Equal matches a value, Floor keeps rows with a value of at least the input (>=), and Cap
     * keeps rows with a value of at most the input (<=).
     */
    public enum SearchTyp
    {
        Equal,
        Floor,
        Cap
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Setting.Options.ShowTheme()){
            setTheme(Setting.Options.GetTheme());
        }

        setContentView(R.layout.logbook_filter_page);
        setTitle("Menu button for more options");

        Main_Layout = (RelativeLayout) findViewById(R.id.LogBook_FilterPage_Layout);
        Main_Layout.setBackgroundColor(Setting.Options.BackgroundColor);

        // Only above API 34 is the window laid out behind the system bars; the listener then pads
        // the root layout by the bar insets so the buttons and list stay clear of them.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE){
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

            ViewCompat.setOnApplyWindowInsetsListener(Main_Layout, (v,insets) -> {
                Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());

                v.setPadding(
                        systemBars.left,
                        systemBars.top,
                        systemBars.right,
                        systemBars.bottom
                );

                return insets;
            });
        }

        Tabelle = (ListView)findViewById(R.id.LogBook_FilterPage_Tabelle_Listview);
        Tabelle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reopens the value entry for the tapped condition, keeping its column and search
                // type.
                Eintrag_editieren(position);
            }
        });
        Tabelle.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press so the item click does not also fire.
                Eintrag_loeschen(position);
                return true;
            }
        });

        Equal_Button = (Button)findViewById(R.id.LogBook_FilterPage_Equal_Button);
        Equal_Button.setOnClickListener(this);

        Floor_Button = (Button)findViewById(R.id.LogBook_FilterPage_Floor_Button);
        Floor_Button.setOnClickListener(this);

        Cap_Button = (Button)findViewById(R.id.LogBook_FilterPage_Cap_Button);
        Cap_Button.setOnClickListener(this);

        Search_Button = (Button)findViewById(R.id.LogBook_FilterPage_Search_Button);
        Search_Button.setOnClickListener(this);

        Month_Button = (Button)findViewById(R.id.LogBook_FilterPage_Month_Button);
        Month_Button.setOnClickListener(this);

        MonthYear_Button = (Button)findViewById(R.id.LogBook_FilterPage_MonthYear_Button);
        MonthYear_Button.setOnClickListener(this);

        Year_Button = (Button)findViewById(R.id.LogBook_FilterPage_Year_Button);
        Year_Button.setOnClickListener(this);

        Case_Checkbox = (CheckBox) findViewById(R.id.LogBook_FilterPage_Case_Checkbox);
        Case_Checkbox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                GrossKlein_nicht_beachten = isChecked;
            }
        });
    }

    @Override
    public void onClick(View view){
        // Every button starts a fresh condition, so a pending edit position from an earlier row
        // tap must not cause the new value to overwrite that row.
        mChangePosition = - 1;

        if (view == Equal_Button)
            Felder_laden_Normal(SearchTyp.Equal);

        if (view == Floor_Button)
            Felder_laden_Numbers(SearchTyp.Floor);

        if (view == Cap_Button)
            Felder_laden_Numbers(SearchTyp.Cap);

        if (view == Month_Button)
            Elemente_finden(DB.PP_MONTH_DEP, Month_Button);

        if (view == MonthYear_Button)
            Month_Year();

        if (view == Year_Button)
            Elemente_finden(DB.PP_YEAR_DEP, Year_Button);

        // The list page gets the AND/OR string as the Such_String extra; the grouping map and
        // string are then cleared so the next search rebuilds from the list only.
        if (view == Search_Button) {
            Such_String_erstellen();

            Intent intent = new Intent(LogBook_ListPage.ACTION_FILTER_ACESS);
            intent.putExtra("Such_String", mSuchString);
            startActivity(intent);

            Column_Suche.clear();
            mSuchString = "";
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 900 is the cursor search launched by Value_laden and Value_laden_Cabin; result
        // code 101 carries the picked value, its column, and whether it came from the table
        // selection, which later decides between an exact and a partial like match.
        if (requestCode == 900){
            if (resultCode == 101) {
                String Rueckgabe = data.getStringExtra("Result");
                boolean TabellenEintrag = data.getBooleanExtra(LogBook_CursorSearchPage.ACTION_EXTRA_TABLESELECTION, false);
                String Column_Name = data.getStringExtra(LogBook_CursorSearchPage.ACTION_EXTRA_COLUMN);

                Neuen_Value_einfuegen(mSearchTyp, Column_Name, Rueckgabe, Setting.InputPosition.FieldType.Normal, TabellenEintrag);
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean ret = super.onPrepareOptionsMenu(menu);

        // The menu is rebuilt on every prepare, so the two entries never pile up; their ids 200
        // and 900 are the cases handled in onOptionsItemSelected.
        menu.clear();
        menu.add(0, 200, 0, "Route Statistic");
        menu.add(0, 900, 0, "Help");

        return ret;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        boolean ret = super.onOptionsItemSelected(item);

        switch (item.getItemId()){
            case 200:
                // Same build as the Search button, but the result goes to the route statistic
                // screen as its where clause, then the state is cleared the same way.
                Such_String_erstellen();

                Log.e("SuchString", mSuchString);

                Intent intentS = new Intent(LogBook_Statistic_Route.ACTION_SHOW_FILTER);
                intentS.putExtra(LogBook_Statistic_Route.INTENT_WHEREBED, mSuchString);
                startActivity(intentS);

                Column_Suche.clear();
                mSuchString = "";
                break;

                case 900:
                Intent help = new Intent(LogBook_HelpPage.ACTION_LOGBOOK_HELP);
                help.putExtra("id", R.string.Help_FiterPage);
                startActivity(help);
                break;
        }

        return ret;
    }

    private void Eintrag_editieren(int Position){
        // mChangePosition is set before the value is entered, so Neuen_Value_einfuegen replaces
        // this row instead of adding a new one.
        SearchItems searchItems = mValueListe.get(Position);

        if (Position >= 0){
            mChangePosition = Position;

            // Normal text columns go back through the cursor search (the cabin crew column has its
            // own action); all other field types reopen the matching typed entry with the old
            // value filled in.
            if (Setting.InputPosition.getField_Type(searchItems.Column) == Setting.InputPosition.FieldType.Normal){
                if (searchItems.Column.toUpperCase().equals(DB.CABIN_CREW.toUpperCase()))
                    Value_laden_Cabin(searchItems.searchTyp, searchItems.Column, searchItems.Value);
                else
                    Value_laden(searchItems.searchTyp, searchItems.Column, searchItems.Value);
            }
            else
                Value_eingeben(searchItems.searchTyp, searchItems.Column, searchItems.Value);
        }
    }

    /**
     * Removing shifts the positions of later rows, and the list is redrawn at once so positions
     * keep matching.
     */
    private void Eintrag_loeschen(int Position){
        mValueListe.remove(Position);

        Collections.sort(mValueListe, SearchItems.mSortieren);

        // Drops any half-built grouping so a later build reflects only the remaining entries.
        Column_Suche.clear();
        mSuchString = "";

        Tabelle_updaten();
    }

    private void Month_Year(){
        // Lists each distinct month and year pair of departure that occurs in the logbook table;
        // without an open database or with no rows the button does nothing.
        SQLiteDatabase db = DB.open();
        if (DB_Tool.DatabaseIsNotOpen(db)) return;

        Cursor cur = db.rawQuery("select _P_Month_Dep, _p_Year_Dep  from " + DB.Tablename + " group by _P_Month_Dep, _P_Year_Dep", null);
        if (DB_Tool.CursorIsNullOrEmpty(cur)) {
            DB_Tool.CloseCursor(cur);
            DB_Tool.CloseDatabase(db);
            return;
        }

        ArrayList<String> liste = new ArrayList<String>();

        // Each label is month text, a space, then the year as an integer, read from the current
        // row before the cursor advances.
        for (int i=0; i < cur.getCount(); i++){
            String string = "";

            string += cur.getString(0) + " " + String.valueOf(cur.getInt(1));

            liste.add(string);
            cur.moveToNext();
        }

        DB_Tool.CloseCursor(cur);
        DB_Tool.CloseDatabase(db);

        SelectionPicker dialog = new SelectionPicker(LogBook_Filter_Page.this, SelectionPicker.ItemTyp.NormalItem, liste, new SelectionPicker.OnSelectionSelected() {
            @Override
            public void onSelectionSelected(String string, int position) {
                // The label is split at the space: the first part is matched against the month
                // column and the second against the year column, both with like and no wildcards,
                // so the match is exact apart from like's case handling.
                String[] werte = string.split(" ");

                mSuchString = DB.PP_MONTH_DEP + " like '" + werte[0] + "' AND ";
                mSuchString += DB.PP_YEAR_DEP + " like '" + werte[1] + "'";

                Intent intent = new Intent(LogBook_ListPage.ACTION_FAST_ACESS);
                intent.putExtra("Fast_Acceess", mSuchString);
                startActivity(intent);
            }});
    }

    /**
     * For example, column X and value O'Hare give X = 'O''Hare'.
     */
    private String Such_String_erstellen(String Column, String Wert){
        String Rueckgabe;

        // Apostrophes are doubled so the value stays inside the SQL literal
        Rueckgabe = Column + " = '" + Wert.replace("'", "''") + "'";

        return Rueckgabe;
    }

    private void Elemente_finden(final String Column, Button Sender){
        // Offers the distinct values of the column plus a None entry; picking None closes the
        // picker without launching anything.
        String[] gruppen = DB.groupby(DB.Tablename, Column, new String[]{"None"}, true);

        SelectionPicker dialog = new SelectionPicker(LogBook_Filter_Page.this, SelectionPicker.ItemTyp.NormalItem, gruppen, new SelectionPicker.OnSelectionSelected() {
            @Override
            public void onSelectionSelected(String string, int position) {
                if (!string.equals("None")){
                    Intent intent = new Intent(LogBook_ListPage.ACTION_FAST_ACESS);
                    // A picked value is sent at once as a single equality condition to the list
                    // page's fast access action, without touching mValueListe.
                    intent.putExtra("Fast_Acceess", Such_String_erstellen(Column, string));
                    startActivity(intent);
                }
            }
        });
    }

    private void Felder_laden_Normal(final SearchTyp searchTyp){
        isInputboxEingabe = false;

        ArrayList<String> liste = new ArrayList<String>();

        // Equal can apply to every configured field, so all labels from Position_Map are offered
        // in map order.
        for (int i = 0; i < Setting.InputPosition.Position_Map.size(); i++)
        {
            liste.add(Setting.InputPosition.Position_Map.get(i).Label);
        }

        SelectionsPicker_Column(liste, searchTyp);
    }

    private void Felder_laden_Numbers(final SearchTyp searchTyp){
        isInputboxEingabe = false;

        ArrayList<String> liste = new ArrayList<String>();

        // Floor and Cap need ordered values, so only Time, FlightTime, Number and Date fields are
        // offered.
        for (int i = 0; i < Setting.InputPosition.Position_Map.size(); i++)
        {
            if (Setting.InputPosition.Position_Map.get(i).Type == Setting.InputPosition.FieldType.Time ||
                    Setting.InputPosition.Position_Map.get(i).Type == Setting.InputPosition.FieldType.FlightTime ||
                    Setting.InputPosition.Position_Map.get(i).Type == Setting.InputPosition.FieldType.Number ||
                    Setting.InputPosition.Position_Map.get(i).Type == Setting.InputPosition.FieldType.Date)
                liste.add(Setting.InputPosition.Position_Map.get(i).Label);
        }

        SelectionsPicker_Column(liste, searchTyp);
    }

    private void SelectionsPicker_Column(ArrayList<String> liste, final SearchTyp searchtyp){
        SelectionPicker dialog = new SelectionPicker(LogBook_Filter_Page.this, SelectionPicker.ItemTyp.NormalItem, liste, new SelectionPicker.OnSelectionSelected() {
            @Override
            public void onSelectionSelected(String string, int position) {
                Value_Selection(string, searchtyp);
            }});
    }

    private void Value_Selection(String Auswahl, SearchTyp searchTyp){
        // The label is mapped back to its column; the absolute value of the returned position
        // indexes Position_Map.
        int position = Setting.InputPosition.getView_Position_by_Label(Auswahl);
        String Column = Setting.InputPosition.Position_Map.get(Math.abs(position)).Column_Name;

        if (Setting.InputPosition.getField_Type(Column) == Setting.InputPosition.FieldType.Normal){
            // The cabin crew field is recognised here by its upper-cased label and sent to its own
            // cursor search action.
            if (Auswahl.toUpperCase().equals("CABIN CREW")){
                Value_laden_Cabin(searchTyp, Column, "");
            }else{
                Value_laden(searchTyp, Column, "");
            }
        }else{
            Value_eingeben(searchTyp, Column, "");
        }
    }

    private void Value_laden_Cabin(SearchTyp searchTyp, String Column, String OldValue){
        // Unlike Value_laden this does not store searchTyp, so onActivityResult uses whatever
        // mSearchTyp was last set.
        if (Tools.isLengthOrNulll(Column)) return;


        Intent intent = new Intent(LogBook_CursorSearchPage.ACTION_CURSOR_CABIN);
        intent.putExtra("Column", Column);

        // An old value is only passed on when editing a row; otherwise ShowOldValue tells the
        // search page there is none.
        if (Tools.isNotLengthOrNulll(OldValue)){
            intent.putExtra("ShowOldValue", true);
            intent.putExtra("OldValue", OldValue);
        }else{
            intent.putExtra("ShowOldValue", false);
        }
        startActivityForResult(intent, 900);
    }

    private void Value_laden(SearchTyp searchTyp, String Column, String OldValue){
        if (Tools.isLengthOrNulll(Column)) return;

        mSearchTyp = searchTyp;

        // Only Equal uses the cursor search with known values; Floor and Cap on a Normal column
        // fall through to Value_eingeben, which for Normal opens a free text box.
        if (searchTyp == SearchTyp.Equal){
            Intent intent = new Intent(LogBook_CursorSearchPage.ACTION_CURSOR_SEARCH);
            intent.putExtra("Column", Column);

            if (Tools.isNotLengthOrNulll(OldValue)){
                intent.putExtra("ShowOldValue", true);
                intent.putExtra("OldValue", OldValue);
            }else{
                intent.putExtra("ShowOldValue", false);
            }

            startActivityForResult(intent, 900);
        }
        else{
            Value_eingeben(searchTyp, Column, "");
        }
    }

    private void Value_eingeben(SearchTyp searchTyp, String Column, String OldValue) {
        Setting.InputPosition.FieldType type = Setting.InputPosition.getField_Type(Column);

        // Dispatch on the column's field type: numeric and time types use the number pad, Date
        // uses the date picker, and Normal uses a text box; any other type opens nothing.
        if (type == Setting.InputPosition.FieldType.Time || type == Setting.InputPosition.FieldType.FlightTime || type == Setting.InputPosition.FieldType.Number)
            Value_eingeben_Numberpad(searchTyp, type, Column, OldValue);

        if (type == Setting.InputPosition.FieldType.Date)
            Value_eingeben_Date(searchTyp, type, Column, OldValue);

        if (type == Setting.InputPosition.FieldType.Normal)
            Value_eingeben_Normal(searchTyp, Column, OldValue);
    }

    private void Value_eingeben_Numberpad(SearchTyp searchTyp, Setting.InputPosition.FieldType type, String Column, String OldValue){
        // Uhrzeit is the default, so Time fields and any type not listed in the switch use clock
        // entry.
        NumberPad.ZeitTyp typ = NumberPad.ZeitTyp.Uhrzeit;
        String hint = "";
        String initialValue = OldValue;

        switch (type){
            case FlightTime:
                typ = NumberPad.ZeitTyp.Flugzeit;

                // Stored flight time is a long; a parsable value of 0 or more is shown as hours
                // and minutes, while an empty or unparsable one starts the pad empty.
                if (Tools.ParseLong(OldValue, -1L) > -1L)
                    initialValue = Tool.Time_to_String(OldValue, Tool.FLIGHTTIME_TYP.HourMinute);
                else
                    initialValue = "";
                break;
            case Number:
                typ = NumberPad.ZeitTyp.Number;
                break;
        }

        // The hint only shows the chosen comparison; the condition itself is built later in
        // Neuen_Value_einfuegen.
        if (searchTyp == SearchTyp.Equal)
            hint = "= Value";

        if (searchTyp == SearchTyp.Floor)
            hint = "=> Value";

        if (searchTyp == SearchTyp.Cap)
            hint = "<= Value";

        final NumberPad.ZeitTyp zeitTyp = typ;

        NumberPad numberPad = new NumberPad(this, zeitTyp, hint, initialValue, new NumberPad.EingabeListener() {
            @Override
            public void Eingabe(String Value, NumberPad.ZeitTyp ZeitTyp) {
                if (ZeitTyp == NumberPad.ZeitTyp.Flugzeit){
                    // Converts the typed hours and minutes back to a long, so it compares against
                    // the stored column.
                    Value = String.valueOf(Tool.Time_to_long(Value, Tool.FLIGHTTIME_TYP.HourMinute));
                    Neuen_Value_einfuegen(searchTyp, Column, Value, Setting.InputPosition.FieldType.FlightTime);
                }

                if (ZeitTyp == NumberPad.ZeitTyp.Uhrzeit){
                    // Clock input loses its colon, so 12:30 is stored as 1230 and compared as text
                    // with like.
                    Value = Value.replace(":", "");
                    Neuen_Value_einfuegen(searchTyp, Column, Value, Setting.InputPosition.FieldType.Time);
                }

                if (ZeitTyp == NumberPad.ZeitTyp.Number){
                    Neuen_Value_einfuegen(searchTyp, Column, Value, Setting.InputPosition.FieldType.Number);
                }
            }
        });
    }

    private void Value_eingeben_Date(SearchTyp searchTyp, Setting.InputPosition.FieldType type, String Column, String OldValue){
        Calendar calendar = Calendar.getInstance();

        // A parsable old value is taken as epoch milliseconds to preset the picker; otherwise it
        // starts at the current time.
        if (Tools.isNotLengthOrNulll(OldValue))
            if (Tools.ParseLong(OldValue, -1L) > -1L){
                calendar.setTimeInMillis(Tools.ParseLong(OldValue, -1L));
            }

        MDatePicker datePicker = new MDatePicker(this, calendar, false, true, new MDatePicker.OnMDatePickerListener(){

            @Override
            public void MDatePickerEingabe(Calendar calendar, Date date, long lDate, int angles, int iDate, int i2) {
                // The chosen date goes on as its epoch milliseconds in text form, which the Date
                // conditions substitute unquoted.
                String Value = String.valueOf(calendar.getTimeInMillis());

                Neuen_Value_einfuegen(searchTyp, Column, Value, Setting.InputPosition.FieldType.Date);
            }
        });
    }

    private void Value_eingeben_Normal(SearchTyp searchTyp, String Column, String OldValue){
        // Whatever the box returns is inserted as a Normal condition with the current search type.
        InputBox inputBox = new InputBox(this, "Enter a search value", OldValue, new InputBox.OnInputBox_Input(){
            @Override
            public void onInputBox_Input(String value) {
                Neuen_Value_einfuegen(searchTyp, Column, value, Setting.InputPosition.FieldType.Normal);
            }});
    }

    private void Neuen_Value_einfuegen(SearchTyp searchtyp, String Column, String Value , Setting.InputPosition.FieldType fieldType){
        Neuen_Value_einfuegen(searchtyp, Column, Value, fieldType, false);
    }

    /**
     * Builds a SearchItems from the search type and field type, with a pattern in which (1) marks
     * where the value is later spliced in, plus a readable text for the list; no item is made when
     * no branch matches, and the list is still re-sorted and redrawn.
     */
    private void Neuen_Value_einfuegen(SearchTyp searchtyp, String Column, String Value, Setting.InputPosition.FieldType fieldType, boolean TabellenSuche){
        String Text = "";
        SearchItems items = null;

        if (searchtyp == SearchTyp.Equal && isInputboxEingabe && fieldType == Setting.InputPosition.FieldType.Normal ) {
            Text = Setting.InputPosition.getView_Label(Column) + " contains " + Value;
            items = new SearchItems(Column, " Glob '*(1)*'", Value, Text, searchtyp);
        }

        if (searchtyp == SearchTyp.Equal && !isInputboxEingabe){
            if (fieldType == Setting.InputPosition.FieldType.Normal){
                // By default text matches anywhere in the column; a value picked from the table
                // selection is matched exactly instead.
                String SuchString = " like '%(1)%'";

                if (TabellenSuche)
                    SuchString = " like '(1)'";

                Text = Setting.InputPosition.getView_Label(Column) + " = " + Value;
                items = new SearchItems(Column, SuchString, Value, Text, searchtyp);
            }

            if (fieldType == Setting.InputPosition.FieldType.Date){
                // An unparsable date value becomes 0 here and is shown as that date in the label.
                long time = Tools.ParseLong(Value, 0L);

                Text = Setting.InputPosition.getView_Label(Column) + " = " + Tool.Date_from_long_(time, Setting.Options.Datum_anzeige);

                // Date and Number patterns have no quotes, so the value is compared as a number;
                // passing the field type also keeps the upper-casing wrapper off the column when
                // the string is built.
                items = new SearchItems(Column, " = (1)", Value, Text, searchtyp, Setting.InputPosition.FieldType.Date);
            }

            if (fieldType == Setting.InputPosition.FieldType.Number){
                Text = Setting.InputPosition.getView_Label(Column) + " = " + Value;
                items = new SearchItems(Column, " = (1)", Value, Text, searchtyp, Setting.InputPosition.FieldType.Number);
            }

            if (fieldType == Setting.InputPosition.FieldType.Time){
                Text = Setting.InputPosition.getView_Label(Column) + " = " + Value;
                // Time and FlightTime equality is a quoted like without wildcards, so the stored
                // text must match the whole value.
                items = new SearchItems(Column, " like '(1)'", Value, Text, searchtyp);
            }

            if (fieldType == Setting.InputPosition.FieldType.FlightTime){
                Text = Setting.InputPosition.getView_Label(Column) + " = " + Tool.Time_to_String(Value, Setting.Options.FlighTimeIndication);
                items = new SearchItems(Column, " like '(1)'", Value, Text, searchtyp);
            }
        }

        // The label follows the field type, but every Floor item uses the unquoted >= pattern and
        // the Number type, so the comparison stays numeric for times, flight times and dates
        // alike.
        if (searchtyp == SearchTyp.Floor && (isInputboxEingabe || !isInputboxEingabe)){
            if (fieldType == Setting.InputPosition.FieldType.FlightTime){
                Text = Setting.InputPosition.getView_Label(Column) + " >= " + Tool.Time_to_String(Value, Setting.Options.FlighTimeIndication);
            }

            if (fieldType == Setting.InputPosition.FieldType.Time)
                Text = Setting.InputPosition.getView_Label(Column) + " >= " + Value;

            if (fieldType == Setting.InputPosition.FieldType.Date){
                long time = Tools.ParseLong(Value, 0L);

                Text = Setting.InputPosition.getView_Label(Column) + " >= " + Tool.Date_from_long_(time, Setting.Options.Datum_anzeige);
            }

            if (fieldType == Setting.InputPosition.FieldType.Number)
                Text = Setting.InputPosition.getView_Label(Column) + " >= " + Value;

            items = new SearchItems(Column, " >= (1)", Value, Text, searchtyp, Setting.InputPosition.FieldType.Number);
        }

        // Same shape as Floor, with <= as the comparison.
        if (searchtyp == SearchTyp.Cap && (isInputboxEingabe || !isInputboxEingabe)){
            if (fieldType == Setting.InputPosition.FieldType.FlightTime){
                Text = Setting.InputPosition.getView_Label(Column) + " <= " + Tool.Time_to_String(Value, Setting.Options.FlighTimeIndication);
            }

            if (fieldType == Setting.InputPosition.FieldType.Time)
                Text = Setting.InputPosition.getView_Label(Column) + " <= " + Value;

            if (fieldType == Setting.InputPosition.FieldType.Date){
                long time = Tools.ParseLong(Value, 0L);

                Text = Setting.InputPosition.getView_Label(Column) + " <= " + Tool.Date_from_long_(time, Setting.Options.Datum_anzeige);
            }

            if (fieldType == Setting.InputPosition.FieldType.Number)
                Text = Setting.InputPosition.getView_Label(Column) + " <= " + Value;

            items = new SearchItems(Column, " <= (1)", Value, Text, searchtyp, Setting.InputPosition.FieldType.Number);
        }

        if (items != null){
            // When editing, the old row is replaced at the index the user tapped; sorting
            // afterwards can move it.
            if (mChangePosition >= 0)
                mValueListe.set(mChangePosition, items);
            else
                mValueListe.add(items);
        }

        Collections.sort(mValueListe, SearchItems.mSortieren);
        Tabelle_updaten();
    }

    private void Tabelle_updaten(){
        ArrayList<String> liste = new ArrayList<String>();

        for (SearchItems items : mValueListe){
            liste.add(items.TableString);
        }

        // A fresh adapter holds the label of each item, in the same order as mValueListe.
        Tabelle.setAdapter(new SuchAdapter(LogBook_Filter_Page.this, liste));
    }

    private class SuchAdapter extends BaseAdapter {
        private ArrayList<String> mListe = new ArrayList<String>();
        private Context mContext = null;

        public SuchAdapter(Context context, ArrayList<String> liste){
            mContext = context;
            mListe = liste;
        }

        @Override
        public int getCount() {
            return mListe.size();
        }

        @Override
        public Object getItem(int i) {
            return mListe.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0; the click handlers work only with the position.
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            LinearLayout uebergeben = null;
            // A new row view is inflated for every call, so the recycled view passed in is not
            // reused.
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            uebergeben = (LinearLayout) inflater.inflate(R.layout.simple_list_line, null);
            TextView Hinweistext = (TextView)uebergeben.findViewById(R.id.simple_text1);

            uebergeben.setBackgroundResource(Setting.Options.BackgroundSelector);

            // With a colour state list the text follows the selector states; without one a fixed
            // text colour is used and the selector is set on the text too.
            if (Setting.Options.colorstatelist != null)
                Hinweistext.setTextColor(Setting.Options.colorstatelist);
            else{
                Hinweistext.setTextColor(Setting.Options.TextColor);
                Hinweistext.setBackgroundResource(Setting.Options.BackgroundSelector);
            }


            Hinweistext.setText(mListe.get(position));

            return uebergeben;
        }
    }




    // String Suchstring erstellen zusammen stellen
    private String Such_String_erstellen_GrossKlein(String Column, int position, boolean GK_nichtbeachtet, Setting.InputPosition.FieldType fieldType) {
        // Expands item number position into one SQL condition by replacing (1) in its pattern with
        // the value, apostrophes doubled.
        String rueckgabe = "";

        // Case-sensitive mode switches like to Glob and the % wildcards to *, since SQLite's GLOB
        // is case-sensitive; for example, Reg with pattern like '%(1)%' and value D-AB gives Reg
        // Glob '*D-AB*'.
        if (!GK_nichtbeachtet) {
            String string1 = Column + mValueListe.get(position).SuchString.replace( "(1)", mValueListe.get(position).Value.replace("'", "''"));
            rueckgabe = string1.replace(" like ", " Glob ");
            String string2 = rueckgabe.replace("'%", "'*");
            string2 = string2.replace("%'", "*'");
            rueckgabe = string2;
        } else {
            String string = "";

            // Case-insensitive mode upper-cases the value and wraps text columns in Upper(),
            // giving Upper(Reg) like '%D-AB%'; Number and Date columns skip the wrapper so they
            // compare as numbers.
            if (fieldType == Setting.InputPosition.FieldType.Number || fieldType == Setting.InputPosition.FieldType.Date)
                string = Column + mValueListe.get(position).SuchString.replace("(1)", mValueListe.get(position).Value.toUpperCase().replace("'", "''"));
            else
                string = "Upper(" + Column + ")" + mValueListe.get(position).SuchString.replace("(1)", mValueListe.get(position).Value.toUpperCase().replace("'", "''"));

            rueckgabe = string;
        }

        return rueckgabe;
    }

    private void Such_String_erstellen() {
        Colum_Hashtable_erstellen();
    }


    private void Colum_Hashtable_erstellen(){
        // Only the string is reset here, not the map, so callers must clear Column_Suche after
        // each build.
        mSuchString = "";

        for (int i=0; i < mValueListe.size(); i++){
            String Column = mValueListe.get(i).Column;

            // Items with the same GetColumnSearch key share one list and end up OR-ed together; a
            // new key gets an empty list first, and both branches then add the item's expanded
            // condition.
            if (!Column_Suche.containsKey(mValueListe.get(i).GetColumnSearch())) {
                Column_Suche.put(mValueListe.get(i).GetColumnSearch(), new ArrayList<String>());
                Column_Suche.get(mValueListe.get(i).GetColumnSearch()).add(Such_String_erstellen_GrossKlein(Column, i, GrossKlein_nicht_beachten, mValueListe.get(i).mFieldTyp));
            }
            else
                Column_Suche.get(mValueListe.get(i).GetColumnSearch()).add(Such_String_erstellen_GrossKlein(Column, i, GrossKlein_nicht_beachten, mValueListe.get(i).mFieldTyp));
        }

        aus_Column_auslesen();
    }

    private void aus_Column_auslesen(){
        // HashMap keys have no fixed order, so the order of the AND groups can differ between
        // builds; the result is the same because AND does not depend on order.
        String[] Column_liste = Column_Suche.keySet().toArray(new String[Column_Suche.keySet().size()]);

        for (int Column_position = 0; Column_position < Column_liste.length; Column_position++){
            ArrayList<String> OR_liste = Column_Suche.get(Column_liste[Column_position]);
            String Column_string = "";

            // For example, key A holding a1 and a2 and key B holding b1 give (a1 OR a2) AND (b1);
            // with no entries mSuchString stays empty.
            for (int OR_position = 0; OR_position < OR_liste.size(); OR_position++){
                Column_string += OR_liste.get(OR_position);

                if (OR_position < OR_liste.size() - 1)
                    Column_string += " OR ";
            }

            Column_string = "(" + Column_string + ")";

            mSuchString += Column_string;

            if (Column_position < Column_liste.length - 1)
                mSuchString += " AND ";
        }

        Log.e("Suchstrig", mSuchString);
    }

}
