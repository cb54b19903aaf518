/*
 * Lists logbook flights grouped by a chosen pair of departure and destination columns, with the
 * flight count and summed block time for each pair. onCreate loads the saved column and order
 * choice, takes an optional where condition from the intent and opens the database.
 * Routen_abfragen then builds the SQL from mWhereBed, mBasicValue, mDepSpalte/mDestSpalte and
 * mOrderTyp and binds the cursor to MeinAdapter. Each row carries a hidden "DEP;DEST" key of ICAO
 * codes: a tap opens the list page filtered to that route, and a long press adds the route to
 * mFilterList or shows a summary. Menu choices change grouping, order, the basic condition and the
 * filter list, and store them in shared preferences before querying again.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.aviation.logbook.Tool.Tool;
import europe.de.ftdevelop.aviation.logbook.database.DB;
import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.DialogBox;
import europe.de.ftdevelop.toolbox.SelectionPicker;
import europe.de.ftdevelop.toolbox.Tools;

import java.util.ArrayList;

public class LogBook_Statistic_Route extends Activity {

    /**
     * In onCreate, ACTION_SHOW_FILTER supplies the starting where condition through
     * INTENT_WHEREBED, and ACTION_SHOW_RWY switches to runway grouping for this session without
     * saving it; Routen_abfragen runs whenever the intent has any action.
     */
    public static String ACTION_SHOW_FILTER = "europe.de.ftdevelop.aviation.logbook.Indication.LogBook_Statistic_Route.ACTION_SHOW_FILTER";
    public static String ACTION_SHOW_ROUTE = "europe.de.ftdevelop.aviation.logbook.Indication.LogBook_Statistic_Route.ACTION_SHOW_ROUTE";
    public static String ACTION_SHOW_RWY = "europe.de.ftdevelop.aviation.logbook.Indication.LogBook_Statistic_Route.ACTION_SHOW_RWY";
    public static String INTENT_WHEREBED = "WhereBed";
    /**
     * Constant names are written to preferences with toString and read back with Enum.valueOf, so
     * renaming a constant makes stored values fail to parse and fall back to IATA.
     */
    private enum RouteIndicationTyp {IATA, ICAO, Airportname, RWY_Statistic}
    private enum OrderTyp{Count, BlockTime}
    private RouteIndicationTyp mRouteIndication = RouteIndicationTyp.IATA;
    private ArrayList<String> mFilterList = new ArrayList<String>();
    private OrderTyp mOrderTyp = OrderTyp.Count;
    private LinearLayout mMainlayout = null;
    private ListView mTabelle = null;

    /**
     * The two columns the query groups by and the adapter shows; they must change together with
     * mRouteIndication. For runway statistics they are destination IATA and destination runway, so
     * each row counts landings per runway.
     */
    private String mDepSpalte = DB.IATA_DEP;
    private String mDestSpalte = DB.IATA_DEST;

    private SQLiteDatabase mDatabase = null;
    /**
     * Owned by this activity: it is replaced only when a new query returns rows, and it is closed
     * in onDestroy.
     */
    private Cursor mCursor = null;
    /**
     * SQL condition text without the word where; it is used by the table query and also passed to
     * the list page.
     */
    private String mWhereBed = "";
    /**
     * Extra condition added with AND to the table query and to every opened list; an empty string
     * means it is off. It is stored under "BasicWhere".
     */
    private String mBasicValue = "";
    /**
     * Preference file for mBasicValue only; column and order go to the separate file
     * "RouteIndication".
     */
    private String mMDateiname_Preference = "Route_Statistic";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The theme is set before setContentView so that the inflated layout picks it up.
        if (Setting.Options.ShowTheme())
        {
            setTheme(Setting.Options.GetTheme());
        }
        setContentView(R.layout.logbook_statistic_route);

        // The saved grouping is loaded before any query so that the first table uses it; the RWY
        // action below can still override it.
        Column_laden();
        mWhereBed = "";
        if (getIntent()!= null)
        {
            if (ACTION_SHOW_FILTER.equals(getIntent().getAction()))
            {
                mWhereBed = Tools.getIntentString(getIntent(),INTENT_WHEREBED, "");
            }
        }

        mDatabase = DB.open();

        mMainlayout = (LinearLayout) findViewById(R.id.LogBook_Statistic_Route_MainLayout);
        mMainlayout.setBackgroundColor(Setting.Options.BackgroundColor);
        // Above API level 34 the window draws behind the system bars, so the listener pads the
        // main layout by the bar insets to keep the list visible.
        if (Build.VERSION.SDK_INT > 34) {

            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
            ViewCompat.setOnApplyWindowInsetsListener(mMainlayout, (v, insets) -> {
                Insets windowInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                v.setPadding(windowInsets.left, windowInsets.top, windowInsets.right, windowInsets.bottom);
                // Return the insets unconsumed
                return insets;
            });
        }
        mTabelle = (ListView) findViewById(R.id.LogBook_Statistic_Route_Tabelle_ListView);
        mTabelle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Reads the hidden route key that bindView writes into this TextView.
                TextView anzahl = (TextView) ((LinearLayout) view).findViewById(R.id.Route_Tabelle_Anzahl_Textview);
                if (anzahl != null)
                {
                    Liste_starten(anzahl.getText().toString(), false);
                }
            }
        });
        mTabelle.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {

                TextView anzahl = (TextView) ((LinearLayout) view).findViewById(R.id.Route_Tabelle_Anzahl_Textview);
                if (anzahl != null)
                {
                    // Returning true consumes the long press, so the normal click handler does not
                    // also open the list.
                    LongClickDialog(anzahl.getText().toString());
                }
                return true;
            }
        });

        if (getIntent()!= null)
        {
            if (getIntent().getAction() != null) {
                if (getIntent().getAction().equals(ACTION_SHOW_ROUTE) || getIntent().getAction().equals(ACTION_SHOW_FILTER))
                {
                    // The basic condition is restored only in debuggable builds, which matches the
                    // menu offering the basic options only there.
                    if (Tools.isDebuggable(this)) {
                        Load_Preference();
                    }
                }
                if (getIntent().getAction().equals(ACTION_SHOW_RWY)) {
                    mRouteIndication = RouteIndicationTyp.RWY_Statistic;
                    mDepSpalte = DB.IATA_DEST;
                    mDestSpalte = DB.RWY_DEST;
                }

                // Without an action no query runs and the list stays empty.
                Routen_abfragen();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The cursor is closed before the database it was read from.
        DB_Tool.CloseCursor(mCursor);
        DB_Tool.CloseDatabase(mDatabase);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean bReturn = super.onPrepareOptionsMenu(menu);

        // The menu is rebuilt each time it is shown because its entries depend on mBasicValue and
        // mFilterList.
        menu.clear();
        menu.add(0, 200, 0, "Set Columns");
        menu.add(0, 300, 0, "Order");

        if (Tools.isDebuggable(this))
        {
            // With a basic condition set, only the "off" entry is offered; otherwise the two "on"
            // variants appear.
            if (!Tools.isLengthOrNulll(mBasicValue))
            {
                menu.add(0, 500, 0, "Basic SQL (off)");
            }
            else
            {
                menu.add(0, 510, 0, "Basic Airbus (on)");
                menu.add(0, 520, 0, "Basic Air Cpt (on)");
            }
        }

        if (mFilterList.size()>0)
        {
            menu.add(0, 610, 0, "Clear Filter");
            menu.add(0, 620, 0, "Start with Filter");
        }
        return bReturn;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean bReturn = super.onOptionsItemSelected(item);

        // These ids must match the ones added in onPrepareOptionsMenu.
        switch (item.getItemId()) {

            case 200:
                SetColumn_Dialog();
                break;

            case 300:
                SetOrder();
                break;

            case 500:
                mBasicValue = "";
                Save_Preference();
                Routen_abfragen();
                break;
            case 510:
                SetBasicAirbusWhereSQL();
                Save_Preference();
                Routen_abfragen();
                break;
            case 520:
                SetBasicAirbusWhereCPTSQL();
                Save_Preference();
                Routen_abfragen();
                break;
            // Only the collected list is emptied; mWhereBed and the shown table stay unchanged.
            case 610:
                mFilterList.clear();
                break;
            // BuildFilterList overwrites mWhereBed with the ORed filters, and FilterPage_starten
            // then adds the basic condition to it in place. A later Routen_abfragen therefore uses
            // this combined condition as well.
            case 620:
                BuildFilterList();
                FilterPage_starten();
                break;
        }

        return bReturn;
    }

    /**
     * Choice 0 adds the route key to the filter list and choice 1 shows the per-route summary.
     */
    private void LongClickDialog(final String aText)
    {
        String[] anaItems = {"Add to Filter", "Statistik"};
        SelectionPicker aBox = new SelectionPicker(this, anaItems, new SelectionPicker.OnSelectionSelected() {
            @Override
            public void onSelectionSelected(String aSelectedItem, int aWhich) {
                if (aWhich == 0)
                {
                    Liste_starten(aText, true);
                }
                if (aWhich == 1)
                {
                    Statistik(aText);
                }
            }
        });
    }

    /**
     * Toggles the condition on the A320 aircraft type: it is set when empty and cleared otherwise.
     * From the menu it is only reachable while empty, so there it always sets.
     */
    private void SetBasicAirbusWhereSQL()
    {
        if (Tools.isLengthOrNulll(mBasicValue))
        {
            String aBasicQuery = "("+ "upper(" + DB.AC_TYPE + ")" + " like 'A320'" +")";
            mBasicValue= aBasicQuery;
        }
        else
        {
            mBasicValue= "";
        }
    }

    private void SetBasicAirbusWhereCPTSQL()
    {
        // Without wildcards, like compares the whole value, so a type stored as "A320-200" does
        // not match 'A320'; both the type and the position PIC must match.
        String aBasicQuery = "(" + "upper(" + DB.AC_TYPE + ")" + " like 'A320'" +")" + "and" + "("+ "upper(" + DB.POSITION + ")" + " like 'PIC'"+")";
        mBasicValue= aBasicQuery;
    }

    /**
     * The chosen order takes effect at once through Routen_abfragen and is then saved together
     * with the current grouping.
     */
    private void SetOrder()
    {
        final String[] aList = {"Count","Block Time"};
        final SelectionPicker aBox = new SelectionPicker(this, SelectionPicker.ItemTyp.NormalItem, "Setting",aList,new SelectionPicker.OnSelectionSelected() {
            @Override
            public void onSelectionSelected(String aSelectedItem, int aWhich) {

                if (aWhich == 0)
                {
                    mOrderTyp = OrderTyp.Count;
                }
                if (aWhich == 1)
                {
                    mOrderTyp = OrderTyp.BlockTime;
                }

                Routen_abfragen();
                ColumSetting_speichern();
            }
        });
    }

    /**
     * Joins the filters with "or". Each entry starts with "(" and ends with ")", so two routes
     * give "(dep1)and(dest1)or(dep2)and(dest2)"; because AND binds tighter than OR, each route's
     * pair stays together. An empty list leaves mWhereBed as "".
     */
    private void BuildFilterList()
    {
        mWhereBed = "";
        for (int i = 0; i < mFilterList.size(); i++) {

            if (i == 0)
            {
                mWhereBed = mFilterList.get(0);
            }
            else
            {
                mWhereBed += "or" + mFilterList.get(i);
            }
        }
    }
    /**
     * aText is the hidden "DEP;DEST" key. With AddFilter the route condition is only collected;
     * otherwise it temporarily replaces mWhereBed for the list page and the old value is restored
     * afterwards. That restore also undoes the basic condition that FilterPage_starten adds in
     * place.
     */
    private void Liste_starten(String aText, boolean AddFilter)
    {
        String[] anaText = aText.split(";");

        if (Tools.isLengthOrNulll(anaText) && anaText.length != 2)
        {
            return;
        }
        try
        {
            // Quotes are doubled so the values stay SQL string literals
            String aDep_Airport = anaText[0].replace("'", "''");
            String aArrival_Airport = anaText[1].replace("'", "''");
            if (AddFilter)
            {
                // Always matches the ICAO columns, whatever the display grouping, because the key
                // is always built from the ICAO codes.
                String aNewFilter = "("+ DB.ICAO_DEP + " like '" + aDep_Airport + "'" +")"+ "and" +"("+ DB.ICAO_DEST + " like '" + aArrival_Airport + "'" + ")";
                mFilterList.add(aNewFilter);
            }
            else
            {
                String aOldWhereBed = mWhereBed;
                mWhereBed = "("+ DB.ICAO_DEP + " like '" + aDep_Airport + "'" +")"+ "and" +"("+ DB.ICAO_DEST + " like '" + aArrival_Airport + "'" + ")";
                FilterPage_starten();
                mWhereBed = aOldWhereBed;
            }
        }
        catch (Exception ex)
        {
            Toast.makeText(LogBook_Statistic_Route.this,"List could not be opened!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adds the basic condition to mWhereBed in place, e.g. "A" with basic "B" becomes "(A)and(B)".
     * It then opens the list page through its filter action with that condition as an extra.
     */
    private void FilterPage_starten()
    {
        if (Tools.isNotLengthOrNulll(mBasicValue))
        {
            mWhereBed = "(" + mWhereBed + ")" + "and" + "(" + mBasicValue + ")";
        }

        Intent MfirstViewIntent = new Intent(LogBook_ListPage.ACTION_FILTER_ACESS);
        MfirstViewIntent.putExtra(LogBook_ListPage.INTENT_WHERE_BED, mWhereBed);
        startActivity(MfirstViewIntent);
    }


    /**
     * Uses its own database handle, separate from mDatabase, for three queries on one route:
     * aircraft types by count, then pilot-flying and pilot-not-flying counts. The text is shown in
     * a dialog only when at least one part produced output.
     */
    private void Statistik(String aText)
    {
        String[] anaText = aText.split(";");

        // Anything other than exactly two key parts is rejected with a toast before the database
        // is opened.
        if (Tools.isLengthOrNulll(anaText) || anaText.length != 2)
        {
            Toast.makeText(LogBook_Statistic_Route.this,"Wrong data", Toast.LENGTH_SHORT).show();
            return;
        }
        SQLiteDatabase aDatabase = DB.open();
        if (DB_Tool.DatabaseIsNotOpen(aDatabase))
        {
            Toast.makeText(LogBook_Statistic_Route.this,"Database could not be opened", Toast.LENGTH_SHORT).show();
            return;
        }


        Cursor aCursor = null;
        try
        {
            // Quotes are doubled so the values stay SQL string literals
            String aDep_Airport = anaText[0].replace("'", "''");
            String aArrival_Airport = anaText[1].replace("'", "''");

            String WhereBED = "("+ DB.ICAO_DEP + " like '" + aDep_Airport + "'" +")"+ "and" +"("+ DB.ICAO_DEST + " like '" + aArrival_Airport + "'" + ")";
            // A/C usage
            String query = "Select " + DB.AC_TYPE + ", count(*) as Summe from\t" + DB.Tablename + "  where " + WhereBED + "  group by " + DB.AC_TYPE + "  order by Summe desc";
            aCursor = aDatabase.rawQuery(query, null);

            String aReturnText = "";
            if (!DB_Tool.CursorIsNullOrEmpty(aCursor))
            {
                while (!aCursor.isAfterLast())
                {
                    // Adds one line per aircraft type, e.g. "A320", three tabs, "12", then a
                    // newline, ordered from the highest count down.
                    aReturnText += DB_Tool.getString(aCursor,DB.AC_TYPE) +"\t\t\t" + String.valueOf(DB_Tool.getInt(aCursor,"Summe")) + "\n";
                    aCursor.moveToNext();
                }

                aReturnText += "\n\n";
            }
            // PF / PNF
            query = "Select  count(*) as Summe from " + DB.Tablename + "  where " + WhereBED + "and(" + " upper(" + DB.PILOTFYING + ")" + " like 'TRUE'"+")";
            // The previous cursor is closed before the variable is reused for the next query.
            DB_Tool.CloseCursor(aCursor);
            aCursor = aDatabase.rawQuery(query, null);
            if (!DB_Tool.CursorIsNullOrEmpty(aCursor))
            {
                aReturnText += "PF:" +"\t\t\t"+ String.valueOf(DB_Tool.getInt(aCursor,"Summe"));
                aCursor.moveToNext();
                aReturnText += "\n";
            }

            // Same as the PF query but counts rows whose flag equals FALSE; rows with any other
            // value are in neither count.
            query = "Select  count(*) as Summe from " + DB.Tablename + "  where " + WhereBED + "and(" + " upper(" + DB.PILOTFYING + ")" + " like 'FALSE'"+")";
            DB_Tool.CloseCursor(aCursor);
            aCursor = aDatabase.rawQuery(query, null);
            if (!DB_Tool.CursorIsNullOrEmpty(aCursor))
            {
                aReturnText += "PNF:" +"\t\t\t"+ String.valueOf(DB_Tool.getInt(aCursor,"Summe"));
                aCursor.moveToNext();
                aReturnText += "\n";
            }
            if (Tools.isNotLengthOrNulll(aReturnText))
            {
                DialogBox ndb = new DialogBox(this, "Summarization", aReturnText);
            }
        }
        catch (Exception ex)
        {
            Toast.makeText(LogBook_Statistic_Route.this,"Error", Toast.LENGTH_SHORT).show();
        }

        // Reached after both success and the catch, so the cursor and the extra database handle
        // are always released here.
        DB_Tool.CloseCursor(aCursor);
        DB_Tool.CloseDatabase(aDatabase);
    }
    //------------------Column Dialog----------------------
    private void SetColumn_Dialog()
    {
        // Choices are matched by their text against this array, so the labels and the four
        // branches below must stay in step.
        final String[] ThisItems = {"IATA","ICAO","Airportname", "RWY Statistic"};

        final SelectionPicker aBox = new SelectionPicker(this, SelectionPicker.ItemTyp.SingleChoice, ThisItems,new SelectionPicker.OnSelectionSelected() {
            @Override
            public void onSelectionSelected(String aSelectedItem, int aWhich) {

                if (aSelectedItem.equals(ThisItems[0]))
                {
                    mRouteIndication = RouteIndicationTyp.IATA;
                    mDepSpalte = DB.IATA_DEP;
                    mDestSpalte = DB.IATA_DEST;
                }
                if (aSelectedItem.equals(ThisItems[1]))
                {
                    mRouteIndication = RouteIndicationTyp.ICAO;
                    mDepSpalte = DB.ICAO_DEP;
                    mDestSpalte = DB.ICAO_DEST;
                }
                if (aSelectedItem.equals(ThisItems[2]))
                {
                    mRouteIndication = RouteIndicationTyp.Airportname;
                    mDepSpalte = DB.DEP_NAME;
                    mDestSpalte = DB.DEST_NAME;
                }
                if (aSelectedItem.equals(ThisItems[3]))
                {
                    mRouteIndication = RouteIndicationTyp.RWY_Statistic;
                    mDepSpalte = DB.IATA_DEST;
                    mDestSpalte = DB.RWY_DEST;
                }

                // The choice is saved before the query, so it is kept even if the new query
                // returns no rows and the old table stays.
                ColumSetting_speichern();
                Routen_abfragen();
            }
        });
    }

    //------------------Column Setting save-------------------
    private void ColumSetting_speichern()
    {
        SharedPreferences dienst;
        // Enum names are stored under "Column" and "Order"; commit writes synchronously.
        dienst = getSharedPreferences("RouteIndication", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor;
        editor = dienst.edit();
        editor.putString("Column", mRouteIndication.toString());
        editor.putString("Order", mOrderTyp.toString());
        editor.commit();
    }
    //------------------Column Setting get-------------------
    private void Column_laden()
    {
        SharedPreferences dienst;
        dienst = getSharedPreferences("RouteIndication", Context.MODE_PRIVATE);
        try
        {
            // A missing key gives IATA; an unknown name throws and the catch resets
            // mRouteIndication to IATA, leaving the column fields at their defaults.
            mRouteIndication = Enum.valueOf(RouteIndicationTyp.class, dienst.getString("Column", RouteIndicationTyp.IATA.toString()));
            if (mRouteIndication == RouteIndicationTyp.IATA)
            {
                mDepSpalte = DB.IATA_DEP;
                mDestSpalte = DB.IATA_DEST;
            }
            if (mRouteIndication == RouteIndicationTyp.ICAO)
            {
                mDepSpalte = DB.ICAO_DEP;
                mDestSpalte = DB.ICAO_DEST;
            }
            if (mRouteIndication == RouteIndicationTyp.Airportname)
            {
                mDepSpalte = DB.DEP_NAME;
                mDestSpalte = DB.DEST_NAME;
            }

            if (mRouteIndication == RouteIndicationTyp.RWY_Statistic)
            {
                mDepSpalte = DB.IATA_DEST;
                mDestSpalte = DB.RWY_DEST;
            }


            // Defaults to the current mOrderTyp, which is Count from the field initialiser.
            mOrderTyp = Enum.valueOf(OrderTyp.class, dienst.getString("Order", mOrderTyp.toString()));
        }
        catch (Exception ex)
        {
            Log.e("caTCH","ss");
            mRouteIndication = RouteIndicationTyp.IATA;
        }
    }

    /**
     * Counts flights and sums block time per column pair. The columns that are not grouped, such
     * as ROW_ID and the ICAO codes, take their values from one row of each group, as SQLite allows
     * for bare columns.
     */
    public void Routen_abfragen()
    {
        String alle_Bloecke;
        alle_Bloecke = "Select count(*) as anzahl, sum(" + DB.BLOCK_TIME + ") as BT " + "," + DB.ROW_ID + "," + DB.ICAO_DEP + "," + DB.ICAO_DEST + "," + DB.IATA_DEP + "," + DB.IATA_DEST+ "," + DB.DEP_NAME + "," + DB.DEST_NAME + "," + DB.RWY_DEST;
        alle_Bloecke += " from " + DB.Tablename;

        if (Tools.isNotLengthOrNulll(mWhereBed))
        {
            alle_Bloecke += " where (" + mWhereBed+")";
        }

        if (Tools.isNotLengthOrNulll(mBasicValue))
        {
            // Chooses "and" when a where clause was already appended above, and "where" otherwise.
            if (alle_Bloecke.contains("where ("))
            {
                alle_Bloecke += " and " + mBasicValue;
            }
            else
            {
                alle_Bloecke += " where " + mBasicValue;
            }
        }

        // For example, three flights on one pair with block times 90, 95 and 100 become one row
        // with anzahl 3 and BT 285.
        alle_Bloecke += " group by " + mDepSpalte + "," + mDestSpalte;

        // The title shows the active order; exactly one of these two branches applies, because
        // OrderTyp has only these two values.
        if (mOrderTyp == OrderTyp.Count) {
            alle_Bloecke += " order by anzahl desc";
            setTitle("Order by: Count");
        }

        if (mOrderTyp == OrderTyp.BlockTime) {
            alle_Bloecke += " order by BT desc";
            setTitle("Order by: BlockTime");
        }

        // The old cursor is kept so that an empty result leaves the current table and its cursor
        // in place. Otherwise the old cursor is closed only after the new adapter has taken over.
        Cursor aOldCursor = mCursor;
        mCursor = mDatabase.rawQuery(alle_Bloecke, null);

        if (DB_Tool.CursorIsNullOrEmpty(mCursor))
        {
            DB_Tool.CloseCursor(mCursor);
            mCursor = aOldCursor;
            return;
        }

        // A new adapter is made on each query because newView picks the row layout from
        // mRouteIndication.
        MeinAdapter mAdapter = new MeinAdapter(this,mCursor);
        mTabelle.setAdapter(mAdapter);
        DB_Tool.CloseCursor(aOldCursor);
    }

    //------------------------Save-Settings------------------------------------
    private void Save_Preference()
    {
        SharedPreferences preference;
        preference = getSharedPreferences(mMDateiname_Preference, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor;
        editor = preference.edit();

        // Only the basic condition is stored here.
        editor.putString("BasicWhere",mBasicValue);
        editor.commit();
    }


    //-----------------------Preference Laden-------------------------------------
    private void Load_Preference()
    {
        SharedPreferences preference;
        preference = getSharedPreferences(mMDateiname_Preference, Context.MODE_PRIVATE);
        // A missing entry gives an empty string, which means no basic condition.
        mBasicValue = preference.getString("BasicWhere","");
    }

    //----------------------------Adapter--------------------------------------
    private class MeinAdapter extends CursorAdapter
    {
        public MeinAdapter(Context context, Cursor cursor) {
            super(context, cursor, 0);
        }

        /**
         * A colour state list takes precedence; otherwise a fixed text colour plus the selector
         * background is applied.
         */
        private void Textviewstyle_setzen(TextView text)
        {
            if (Setting.Options.colorstatelist != null)
            {
                text.setTextColor(Setting.Options.colorstatelist);
            }
            else
            {
                text.setTextColor(Setting.Options.TextColor);
                text.setBackgroundResource(Setting.Options.BackgroundSelector);
            }
        }

        @Override
        public void bindView(View view, android.content.Context context, Cursor cursor) {

            view.setBackgroundResource(Setting.Options.BackgroundSelector);

            TextView tv1 = (TextView) view.findViewById(R.id.Route_Tabelle_Dep_Textview);
            tv1.setText(DB_Tool.getString(cursor,mDepSpalte));
            Textviewstyle_setzen(tv1);

            TextView tv2 = (TextView) view.findViewById(R.id.Route_Tabelle_Dest_Textview);
            tv2.setText(DB_Tool.getString(cursor,mDestSpalte));
            Textviewstyle_setzen(tv2);

            TextView tv3 = (TextView) view.findViewById(R.id.Route_Tabelle_Count_Textview);
            tv3.setText(DB_Tool.getString(cursor,"anzahl"));
            Textviewstyle_setzen(tv3);


            // The summed block time BT is turned into display text by Tool.getFlightTime.
            String aBlockTimeString = Tool.getFlightTime(DB_Tool.getInt(cursor,"BT"));

            TextView tv4 = (TextView) view.findViewById(R.id.Route_Tabelle_BlockTime_Textview);
            tv4.setText(aBlockTimeString);
            Textviewstyle_setzen(tv4);

            // Hidden key "DEP;DEST" read back by the click listeners
            TextView tv5 = (TextView) view.findViewById(R.id.Route_Tabelle_Anzahl_Textview);
            tv5.setText(DB_Tool.getString(cursor,DB.ICAO_DEP)+";"+DB_Tool.getString(cursor,DB.ICAO_DEST));
        }

        @Override
        public View newView(android.content.Context context, Cursor cursor, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // The airport-name grouping uses its own row layout; the other three groupings share
            // the standard one.
            if (mRouteIndication == RouteIndicationTyp.Airportname)
            {
                return inflater.inflate(R.layout.statistic_route_tabelle2, null);
            }

            return inflater.inflate(R.layout.statistic_route_tabelle, null);
        }
    }
}
