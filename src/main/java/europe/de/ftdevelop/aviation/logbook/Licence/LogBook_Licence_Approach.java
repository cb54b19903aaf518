/*
 * Lists logbook flights whose approach type is in a user-chosen set and whose departure date falls
 * inside a date window. On view creation it opens the database, restores the date window from
 * shared preferences and the approach selection from a text file, then builds an SQL query and
 * binds the result cursor to a row adapter. Each options-menu choice opens a picker or input box.
 * Its callback updates the fields, saves them and rebuilds the query through Tabelle_updaten.
 * After each refresh the title text goes out through a static Handler, if one is set, and the
 * cursor and database are closed when the fragment is destroyed.
 */
package europe.de.ftdevelop.aviation.logbook.Licence;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import europe.de.ftdevelop.aviation.logbook.LogBook_InputPage;
import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.aviation.logbook.Tool.Tool;
import europe.de.ftdevelop.aviation.logbook.database.DB;
import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.DiskTool;
import europe.de.ftdevelop.toolbox.InputBox;
import europe.de.ftdevelop.toolbox.MDatePicker;
import europe.de.ftdevelop.toolbox.SelectionPicker;
import europe.de.ftdevelop.toolbox.Tools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class LogBook_Licence_Approach extends Fragment
{
    private RelativeLayout      mMainLayout    = null;//Verwendet bei der Farbe setzen
    /**
     * Selects the date filter: a fixed start date or a rolling window of mLastXDays, restored in
     * Load_Preference.
     */
    private DateTyp             mDateTyp       = DateTyp.LastXDays;
    private ListView            mTabelle       = null;
    /**
     * Parallel to mApproach_State: entry i is on the filter when mApproach_State[i] is true; the
     * picker callback replaces both arrays together.
     */
    private String[]            mApproach_Name = null;
    private boolean[]           mApproach_State= null;
    /**
     * Start of the fixed window in epoch milliseconds; only used when mDateTyp is Datum.
     */
    private long                mStartDate     = 0;
    private int                 mLastXDays     = 90;
    private String              mTitle         = "menu for Options;";
    private SQLiteDatabase      mDatabase      = null;
    /**
     * Cursor currently bound to the list; replaced on each refresh and closed in onDestroy.
     */
    private Cursor              mCursor        = null;
    private Context             mContext       = null;
    private String              mDateiname_Approach_Preference  = "Licence_Approach_Settings";
    /**
     * Private text file holding the approach selection, one entry per line.
     */
    public static String        mDateiname_Approaches           = "Licence_Approaches";
    /**
     * Static and shared by all instances; while it is null SetTitle sends nothing.
     */
    protected static Handler    SetTitleHandler = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The context comes from the container, so a non-null parent view group is required here.
        mContext = container.getContext();

        super.onCreate(savedInstanceState);

        // Without this the fragment's onCreateOptionsMenu is not called.
        setHasOptionsMenu(true);

        View RootView = inflater.inflate(R.layout.logbook_licence_approach, null);
        mMainLayout = (RelativeLayout) RootView.findViewById(R.id.LogBook_Licence_Approach_MainLayout_Layout);
        mMainLayout.setBackgroundColor(Setting.Options.BackgroundColor);

        mTabelle        = (ListView) RootView.findViewById(R.id.LogBook_Licence_Approach_Tabelle_ListView);

        Calendar cal = Calendar.getInstance();
        // Provisional value; Load_Preference replaces it with the saved start, or with now if none
        // was saved.
        mStartDate = cal.getTimeInMillis();

        // The database must be open and both filters loaded before Tabelle_updaten, which reads
        // all of them.
        mDatabase = DB.open();
        Load_Preference();
        Load_Approaches();

        Tabelle_updaten();
        SetTitle();

        return RootView;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (mCursor != null && !mCursor.isClosed())mCursor.close();
        if (mDatabase != null && mDatabase.isOpen())mDatabase.close();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);

        // The ids 100, 210 and 220 are the ones matched in onOptionsItemSelected.
        menu.add(0, 100, 0, "Set Approaches");

        SubMenu mSub = menu.addSubMenu("Set Date");
        mSub.add(0, 210, 0, "From date");
        mSub.add(0, 220, 0, "Last x days");

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean wert = super.onOptionsItemSelected(item);
        // The dialogs act later; their callbacks do the saving and refreshing, not this method.
        switch(item.getItemId())
        {
            case 100:
                SetApproaches_Dialog(mApproach_Name,mApproach_State);
                break;

            case 210:
                Set_StartDatum_Dialog(mStartDate);
                break;

            case 220:
                Set_LastXDays_InputBox();
                break;

        }
        return wert;
    }

    private void SetTitle()
    {
        if(SetTitleHandler != null)
        {
            String Neu_Title = mTitle;

            // For example, a 30-day window gives mTitle followed by "  Last: 30 days".
            if(mDateTyp == DateTyp.Datum) Neu_Title += "  from: " + Tool.Date_from_long_(mStartDate, Setting.Options.Datum_anzeige);
            else Neu_Title += "  Last: " + String.valueOf(mLastXDays) + " days";

            SetTitleHandler.sendMessage(Tools.GetMsg(0,Neu_Title));
        }
    }

    public void Tabelle_updaten()
    {
        SetTitle();

        // Built as raw SQL text, with each selected approach name placed inside a quoted LIKE
        // pattern.
        String Where = "select * from " + DB.Tablename + " where ";
        String Bedingung = getWhereBedingung_Approaches();

        // "()" means no approach is selected, so only the date filter applies and every flight in
        // the window is listed; with A and B selected the query ends "((col like 'A') OR(col like
        // 'B')) and (DATE_DEP>=...)".
        if(!Bedingung.equals("()"))
        {
            Where = Where + Bedingung + " and " + getWhereBedingung_Datum();
        }
        else
        {
            Where = Where + getWhereBedingung_Datum();
        }

        // If the query throws, mCursor is null and the list is shown empty. The previous cursor is
        // closed once the new adapter is set.
        Cursor alterCursor = mCursor;
        try { mCursor = mDatabase.rawQuery(Where, null);             } catch (Exception e) {mCursor = null;}

        // A fresh adapter is built on every refresh instead of swapping the cursor; a null cursor
        // gives an empty list.
        mTabelle.setAdapter(new ApproachAdapter(mContext, mCursor));
        DB_Tool.CloseCursor(alterCursor);
    }

    private String getWhereBedingung_Datum()
    {
        // Starts from now; LastXDays moves back that many calendar days keeping the time of day,
        // while Datum replaces the time entirely with mStartDate.
        Calendar cal = Calendar.getInstance();
        if(mDateTyp == DateTyp.LastXDays)
        {
            cal.add(Calendar.DAY_OF_MONTH, -1 * mLastXDays);
        }
        if(mDateTyp == DateTyp.Datum)
        {
            cal.setTimeInMillis(mStartDate);
        }

        // Inclusive lower bound compared in milliseconds, so DATE_DEP is read as an
        // epoch-millisecond value; no upper bound is set.
        String Where = "(" + DB.DATE_DEP + ">=" + String.valueOf(cal.getTimeInMillis()) + ")";

        return Where;
    }

    private String getWhereBedingung_Approaches()
    {
        String Where = "";
        String Where_ = "";

        // Each selected type adds "(col like 'Name') OR"; LIKE without wildcards matches the whole
        // value, ignoring ASCII case in SQLite.
        for(int i=0; i < mApproach_State.length; i++)
        {
            if(mApproach_State[i]) Where += "(" + DB.APPROACH_TPYE+ " like '" + mApproach_Name[i] + "') OR";
        }
        if(Where.length() > 0 ) {
            // drop the trailing " OR"
            try
            {
                Where = Where.substring(0,Where.length()-3);
            }
            catch(Exception e) {;}
        }
        // With nothing selected this yields "()", the value Tabelle_updaten checks for.
        Where_ = "(" + Where + ")";
        return Where_;
    }

    private void SetApproaches_Dialog(String[] Names, boolean[] States)
    {
        // The picker gets the current arrays; its callback takes the returned arrays as the new
        // selection, saves it and refreshes.
        new SelectionPicker(mContext, Names, States,"Select", new SelectionPicker.OnActualMultiSelectionSelected()
        {
            @Override
            public void onActualMultiSelection(String[] Selections, boolean[] booleans)
            {
                mApproach_Name  = Selections;
                mApproach_State = booleans;
                Save_Approaches(Selections,booleans);
                Tabelle_updaten();
            }
        });
    }

    // One line per approach type: "<Name>_TRUE" or "<Name>_FALSE"
    private void Save_Approaches(String[] mApproach_Names, boolean[] mApproach_States)
    {
        // Entries follow array order, so Load_Approaches rebuilds the arrays in the same order.
        ArrayList<String> Approach_List = new ArrayList<>();

        for(int i = 0; i < mApproach_Names.length; i++)
        {
            if(mApproach_States[i]) Approach_List.add(mApproach_Names[i] + "_TRUE");
            else Approach_List.add(mApproach_Names[i] + "_FALSE");
        }
        mContext.deleteFile(mDateiname_Approaches);
        DiskTool.Textdatei_schreiben(mContext, mDateiname_Approaches, Approach_List);
    }

    private void Load_Approaches()
    {
        ArrayList<String> Liste = DiskTool.Textdatei_lesen(mContext, mDateiname_Approaches, false);
        // When the read yields no lines, the default types are used, all deselected.
        if(Liste.size() == 0)
        {
            LoadDefaultApproachValues();
            return;
        }

        mApproach_Name = new String[Liste.size()];
        mApproach_State= new boolean[mApproach_Name.length];

        for(int i = 0; i < Liste.size(); i++)
        {
            // Splits on every underscore: "ILS_TRUE" gives ["ILS","TRUE"]; an entry that does not
            // give exactly two parts leaves its name slot null and its state false.
            String[] Eintrag = Liste.get(i).split("_");
            if(Eintrag != null && Eintrag.length == 2)
            {
                mApproach_Name[i] = Eintrag[0];
                // Any second part other than "TRUE" counts as deselected.
                if(Eintrag[1].equals("TRUE"))
                {
                    mApproach_State[i] = true;
                }
                else mApproach_State[i] = false;
            }
        }
    }

    private void LoadDefaultApproachValues()
    {
        // The array from LogBook_InputPage is assigned by reference, so both share the same names.
        mApproach_Name = LogBook_InputPage.ApproachTyps;
        mApproach_State= new boolean[mApproach_Name.length];

        for(int i = 0; i < mApproach_State.length; i++)
        {
            mApproach_State[i] = false;
        }
    }

    private void Set_LastXDays_InputBox()
    {
        // The box is prefilled with the current window length.
        new InputBox(mContext,"Enter new value", String.valueOf(mLastXDays), 3,  new InputBox.OnInputBox_Input() {
            @Override
            public void onInputBox_Input(String Eingabetext) {
                // Non-numeric text parses to -1; only a positive number switches to the rolling
                // window, saves and refreshes.
                int lastdays = Tools.ParseInt(Eingabetext, -1);
                if(lastdays > 0)
                {
                    mLastXDays = lastdays;
                    mDateTyp = DateTyp.LastXDays;
                    Save_Preference();
                    Tabelle_updaten();
                }
                else {
                    // Otherwise the field goes back to 90 with no save and no refresh of the list.
                    mLastXDays = 90;
                }
            }
        });
    }

    private void Set_StartDatum_Dialog(long StartDatum)
    {
        // Opens on the current start date; picking a date switches to the fixed-start filter with
        // DateinLong as the new lower bound.
        new MDatePicker(mContext, StartDatum ,false ,true ,new MDatePicker.OnMDatePickerListener() {

            @Override
            public void MDatePickerEingabe(Calendar cal, Date datum,
                                           long DateinLong, int DatumAusWahl,
                                           int year, int month) {
                mStartDate = DateinLong;
                mDateTyp = DateTyp.Datum;
                Save_Preference();

                Tabelle_updaten();
            }
        });
    }

    private void Save_Preference()
    {
        // All three filter values are stored together, so the next Load_Preference restores the
        // same window.
        SharedPreferences settings = mContext.getSharedPreferences(mDateiname_Approach_Preference, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putLong("StartDatum",mStartDate);
        editor.putInt("LastXDays",mLastXDays);
        editor.putString("DateTyp",mDateTyp.toString());

        // commit writes synchronously before returning.
        editor.commit();
    }

    private void Load_Preference()
    {
        SharedPreferences settings = mContext.getSharedPreferences(mDateiname_Approach_Preference, Context.MODE_PRIVATE);

        Calendar cal = Calendar.getInstance();

        // With nothing saved the start defaults to now and the window keeps its 90-day field
        // default.
        mStartDate = settings.getLong      ("StartDatum",cal.getTimeInMillis());
        mLastXDays = settings.getInt       ("LastXDays",mLastXDays);

        settings.getString       ("DateTyp", DateTyp.LastXDays.toString());

        try
        {
            // Stored by enum name; an unknown name makes valueOf throw, and the catch keeps the
            // current mode.
            mDateTyp = Enum.valueOf(DateTyp.class, settings.getString       ("DateTyp", DateTyp.LastXDays.toString()));
        }
        catch (Exception e) {;}

    }

    /**
     * Datum filters from mStartDate onward; LastXDays counts back from the current moment.
     */
    private enum DateTyp
    {
        Datum,
        LastXDays
    }

    /**
     * One row per cursor record: newView inflates the row layout and bindView fills it, so a
     * recycled row is refilled with new data.
     */
    private class ApproachAdapter extends CursorAdapter
    {
        public ApproachAdapter(Context context, Cursor c) {
            super(context, c);
        }

        private void Textviewstyle_setzen(TextView view)
        {
            // A color state list, when set, takes precedence over the plain text color.
            if(Setting.Options.colorstatelist != null )
            {
                view.setTextColor(Setting.Options.colorstatelist);
            }
            else
            {
                view.setTextColor(Setting.Options.TextColor);
            }
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            final LinearLayout Zeile = (LinearLayout) view;

            final TextView mDatum             = (TextView) Zeile.findViewById(R.id.LogBook_Licence_Approach_Datum_TextView);
            final TextView mID                = (TextView) Zeile.findViewById(R.id.LogBook_Licence_Approach_ID_TextView);
            final TextView mPIC               = (TextView) Zeile.findViewById(R.id.LogBook_Licence_Approach_PIC);
            final TextView mRegistration      = (TextView) Zeile.findViewById(R.id.LogBook_Licence_Approach_Registration);
            final TextView mDestination       = (TextView) Zeile.findViewById(R.id.LogBook_Licence_Approach_Destination);
            final TextView mApproachTyp       = (TextView) Zeile.findViewById(R.id.LogBook_Licence_Approach_ApproachType);
            final TextView mRWY               = (TextView) Zeile.findViewById(R.id.LogBook_Licence_Approach_RWY);


            Textviewstyle_setzen(mDatum);
            Textviewstyle_setzen(mID);
            Textviewstyle_setzen(mPIC);
            Textviewstyle_setzen(mRegistration);
            Textviewstyle_setzen(mDestination);
            Textviewstyle_setzen(mApproachTyp);
            Textviewstyle_setzen(mRWY);

            // The date is read from the cursor by the helper and shown in the display format from
            // the settings.
            mDatum.setText(Tool.Date_from_Cursor(cursor,Setting.Options.Datum_anzeige, true));
            mID.setText(Long.toString(DB_Tool.getLong(cursor, DB.ROW_ID)));
            // Missing string columns show as empty text rather than failing.
            mPIC.setText(DB_Tool.getString(cursor,DB.PIC,""));
            mRegistration.setText(DB_Tool.getString(cursor,DB.REGISTRATION,""));
            mDestination.setText(DB_Tool.getString(cursor,DB.ICAO_DEST,""));
            mApproachTyp.setText(DB_Tool.getString(cursor,DB.APPROACH_TPYE,""));
            mRWY.setText(DB_Tool.getString(cursor,DB.RWY_DEST,""));

        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent; the ListView attaches the returned row itself.
            final View view = inflater.inflate(R.layout.logbook_licence_approach_zeile, null);
            return view;
        }

    }
}
