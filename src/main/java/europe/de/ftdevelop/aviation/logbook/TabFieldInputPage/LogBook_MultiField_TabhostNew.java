/*
 * Hosts a three-page tabbed flight entry form, with one action-bar tab per page kept in step with
 * a swipeable pager. The launching intent's action picks the entry mode. For the Add and Cont
 * actions, the latest logbook row is copied into Setting.InputPosition before the pages are built,
 * following the stored return-flight settings. The pager adapter creates the pages and keeps
 * references to them. On each page change, the page being left is saved, the new one is refreshed,
 * and its index is stored so the next launch reopens it.
 */
package europe.de.ftdevelop.aviation.logbook.TabFieldInputPage;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.aviation.logbook.Tool.Tool;
import europe.de.ftdevelop.aviation.logbook.database.DB;
import europe.de.ftdevelop.aviation.logbook.database.DB_Setting;
import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.DialogBox;
import europe.de.ftdevelop.toolbox.Tools;

import java.util.Calendar;

public class LogBook_MultiField_TabhostNew extends AppCompatActivity
        implements ActionBar.TabListener {

    /**
     * Entry mode set from the intent action in onCreate. Being static, it is visible to other
     * classes and keeps its last value when a later intent's action matches none of the four
     * actions.
     */
    public static enum ADDTYP {New, Add, Cont, ContlastEntry}

    ;

    public static String INTENT_FROM_LAST_FLIGHT="FROM_LAST_FLIGHT";
    public static String ACTION_TABPAGE_CONT = "europe.de.ftdevelop.aviation.logbook.ACTION_TABPAGE_CONT";
    public static String ACTION_TABPAGE_NEW = "europe.de.ftdevelop.aviation.logbook.ACTION_TABPAGE_NEW";
    public static String ACTION_TABPAGE_ADD = "europe.de.ftdevelop.aviation.logbook.ACTION_TABPAGE_ADD";
    public static String ACTION_TABPAGE_CONTLASTENTRY = "europe.de.ftdevelop.aviation.logbook.ACTION_TABPAGE_CONTLASTENTRY";

    private String mDateiname_Preference = "LogBook_MultiInput_TabHost";


    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;

    /**
     * Row ID passed with the ContlastEntry action; it stays -1 for the other actions or when the
     * extra is absent.
     */
    public int mOldID = -1;

    public static ADDTYP mADDTYP = ADDTYP.New;
    /**
     * Index of the page currently shown. It is loaded from preferences before the tabs are built
     * and updated only after the page being left has been saved.
     */
    private int mActualTabpageNew=0;
    /**
     * Chooses which query Previous_laden uses to find the source row. It is read from the intent
     * only for Add and Cont.
     */
    private boolean mReturnFlightAccordingLastFlight=true;

    /**
     * Set by the adapter when it creates each page and stay null until then, which is why every
     * Save and Refresh call checks for null.
     */
    private Logbook_MultiField_InputPage1 mInput1Fragment = null;
    private LogBook_MultiField_InputPage2 mInput2Fragment = null;
    private Logbook_MultiField_ExtraPage mExtraFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        // Must run before the tabs are added, because the stored index is used to select the
        // starting tab below.
        Load_Preference();

        if (getIntent() != null) {


            if (getIntent().getAction().equals(ACTION_TABPAGE_NEW))
                mADDTYP = ADDTYP.New;


            if (getIntent().getAction().equals(ACTION_TABPAGE_ADD)) {
                // Read before Previous_laden is called, since Previous_laden picks its query from
                // this flag.
                mReturnFlightAccordingLastFlight=Tools.getIntentBoolean(this,getIntent(),INTENT_FROM_LAST_FLIGHT);
                mADDTYP = ADDTYP.Add;
                // Add preloads the fields with the Back return-flight settings, while Cont below
                // uses the New settings.
                Previous_laden(DB_Setting.RF_ART_Back);
            }


            if (getIntent().getAction().equals(ACTION_TABPAGE_CONT)) {
                mReturnFlightAccordingLastFlight=Tools.getIntentBoolean(this,getIntent(),INTENT_FROM_LAST_FLIGHT);
                mADDTYP = ADDTYP.Cont;
                Previous_laden(DB_Setting.RF_ART_New);
            }


            if (getIntent().getAction().equals(ACTION_TABPAGE_CONTLASTENTRY)) {
                mADDTYP = ADDTYP.ContlastEntry;
                mOldID = getIntent().getIntExtra("ID", -1);
            }

        }

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        actionBar.setTitle("");


        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // A limit above the page count keeps all three fragments alive, so Save and Refresh act on
        // live instances when switching pages.
        mViewPager.setOffscreenPageLimit(5);

        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Saves the page being left, because mActualTabpageNew still holds the old index
                // here. Updating the index first would save the newly shown page instead.
                Aktuelles_Tab_speichern(mActualTabpageNew);
                // Keeps the tab bar in step with swipes. onTabSelected does the reverse for tab
                // clicks.
                actionBar.setSelectedNavigationItem(position);
                mActualTabpageNew = position;

                switch (mActualTabpageNew) {
                    case 0: {
                        if (mInput1Fragment != null)
                            mInput1Fragment.Refresh();
                    }
                    break;
                    case 1: {
                        if (mInput2Fragment != null)
                            mInput2Fragment.Refresh();
                    }
                    break;
                    case 2: {
                        if(mExtraFragment!=null)
                        mExtraFragment.Refresh();
                    }
                }

                // Stores the new index on every page change. Save_Prefrence skips the extras page,
                // so leaving from there keeps the previous start page.
                Save_Prefrence();
            }
        });


        for (int i = 0; i < mSectionsPagerAdapter.getCount(); i++) {
            actionBar.addTab(
                    actionBar.newTab()
                            .setText(mSectionsPagerAdapter.getPageTitle(i))
                            .setTabListener(this));
        }

        // Guards against a stored index that no longer fits the page count. Selecting the tab
        // moves the pager through onTabSelected.
        if (mActualTabpageNew < mSectionsPagerAdapter.getCount())
            getSupportActionBar().setSelectedNavigationItem(mActualTabpageNew);

    }


    @Override
    public void onBackPressed() {
        // super is not called, so the activity closes only through finish() in Abbbruch_fragen.
        Abbbruch_fragen();
    }

    /**
     * Saves the page at mActualTabpageNew. Indexes outside 0 to 2 save nothing.
     */
    private void Aktuelles_Tab_speichern(int item) {

        switch (mActualTabpageNew) {
            case 0: {
                if (mInput1Fragment != null)
                    mInput1Fragment.Save();
            }
            break;
            case 1: {
                if (mInput2Fragment != null)
                    mInput2Fragment.Save();
            }
            break;
            case 2: {
                if (mExtraFragment != null)
                    mExtraFragment.Save();
            }
        }
    }

    private void Abbbruch_fragen() {
        // With the dialog switched off, the current page is saved without asking.
        if (Setting.Options.AutosaveDialog == false) {
            Aktuelles_Tab_speichern(mActualTabpageNew);
            setResult(101);
            finish();
            return;
        }

        // The Save choice saves the current page before closing, while Quit closes without saving.
        // Both paths return result code 101, as the no-dialog path above does.
        DialogBox.OnOkButtonListener onOkButtonListener = new DialogBox.OnOkButtonListener() {
            @Override
            public void OnOkButton_Listener() {

                Aktuelles_Tab_speichern(mActualTabpageNew);

                setResult(101);
                finish();

            }
        };

        DialogBox dialogBox = new DialogBox(this, DialogBox.ButtonTyp.Choice1Choice2, "Save", "Quit", "Information", "Do you want to save your entries?\n\nYou can switch of this dialog at the setting menu.", onOkButtonListener, new DialogBox.OnCancelButtonListener() {
            @Override
            public void OnCancelButton_Listener() {
                setResult(101);
                finish();
            }
        });
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

        mViewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

    }


    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        /**
         * Called by FragmentPagerAdapter only when it needs a new fragment for a position. The
         * created page is also stored in the activity's field, so later page changes can save and
         * refresh it.
         */
        @Override
        public Fragment getItem(int position) {

            Fragment rtn = null;
            switch (position) {
                case 0: {
                    Logbook_MultiField_InputPage1 input1Fragment=new Logbook_MultiField_InputPage1();
                    rtn = input1Fragment;
                     mInput1Fragment=input1Fragment;
                }

                break;
                case 1: {
                    LogBook_MultiField_InputPage2 input2Fragment=new LogBook_MultiField_InputPage2();
                    rtn = input2Fragment;
                    mInput2Fragment=input2Fragment;
                }

                break;
                case 2: {
                    Logbook_MultiField_ExtraPage extraFragment=new Logbook_MultiField_ExtraPage();
                    rtn = extraFragment;
                    mExtraFragment=(extraFragment);
                }

                break;

            }

            return rtn;
        }

        @Override
        public int getCount() {
            // Fixes the form at three pages, which also bounds the tab loop and the check in
            // onCreate.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.TabInput_Host_Airline);
                case 1:
                    return getString(R.string.TabInput_Host_Private);
                case 2:
                    return getString(R.string.TabInput_Host_Extras);
                case 3:
                    return getString(R.string.TabInput_Host_FAA);

            }
            return null;
        }
    }


    /**
     * Writes one input entry, valueTo, from column valuefrom of the last-flight cursor. Any
     * exception is swallowed, so that entry stays unset and the caller's loop carries on.
     */
    private void Previous_setzen(Cursor cursor, String valueTo, String valuefrom, int checked) {

        try {
            // For the two date fields, checked equal to 1 copies the flight's date, with true for
            // departure and false for arrival. Any other value puts today's date in the display
            // format. For the other fields, checked is not used.
            if (valueTo.equals(DB.DATE_DEP)) {
                long now = Calendar.getInstance().getTimeInMillis();
                Setting.InputPosition.SetEntry(valueTo, checked == 1 ? Tool.Date_from_Cursor(cursor, Setting.Options.Datum_anzeige, true) : Tool.Date_from_long_(now, Setting.Options.Datum_anzeige));
                return;
            }

            if (valueTo.equals(DB.DATE_ARR)) {
                long now = Calendar.getInstance().getTimeInMillis();
                Setting.InputPosition.SetEntry(valueTo, checked == 1 ? Tool.Date_from_Cursor(cursor, Setting.Options.Datum_anzeige, false) : Tool.Date_from_long_(now, Setting.Options.Datum_anzeige));
                return;
            }


            if (valueTo.equals(DB.NUMBER_LDG_DAY) || valueTo.equals(DB.NUMBER_LDG_NIGHT) || valueTo.equals(DB.NUMBER_LDG_TOTAL)
                    || valueTo.equals(DB.NUMBER_TO_DAY) || valueTo.equals(DB.NUMBER_TO_NIGHT) || valueTo.equals(DB.NUMBER_TO_TOTAL) || valueTo.equals(DB.NUMBER_TO_TOTAL)) {
                // Counts are written as text. A missing or unreadable column gives the default -1,
                // stored as "-1".
                Setting.InputPosition.SetEntry(valueTo, String.valueOf(DB_Tool.getInt(cursor, valuefrom, -1)));
                return;
            }

            if (valueTo.equals(DB.FLIGHT_TIME_DAY) || valueTo.equals(DB.FLIGHT_TIME_NIGHT) || valueTo.equals(DB.FLIGHT_TIME_TOTAL) ||
                    valueTo.equals(DB.IFR_TIME_DAY) || valueTo.equals(DB.IFR_TIME_NIGHT) || valueTo.equals(DB.IFR_TIME_TOTAL) ||
                    valueTo.equals(DB.SIMULATOR_TIME) || valueTo.equals(DB.CUSTOM_FT_1)) {

                // Time columns are stored in minutes and shown formatted
                int Minute = DB_Tool.getInt(cursor, valuefrom, -1);
                if (Minute > -1) {
                    // For example, a stored 90 is passed to Tool.getFlightTime. A value of -1,
                    // meaning missing, falls through to the plain string copy below.
                    Setting.InputPosition.SetEntry(valueTo, Tool.getFlightTime(Minute));
                    return;
                }
            }

            // Fallback for every other field and for time fields without a minute value. It copies
            // the raw column text, or "" if it is absent.
            Setting.InputPosition.SetEntry(valueTo, DB_Tool.getString(cursor, valuefrom, ""));

        } catch (Exception ee) {

        }


    }

    /**
     * Fills Setting.InputPosition from the latest logbook row, using the return-flight setting
     * rows of kind inart. Each exit path closes the cursors, the settings helper and the database
     * that were opened up to that point.
     */
    private void Previous_laden(String inart) {

        // Cleared first, so values from an earlier entry never survive a failed load.
        Setting.InputPosition.ClearValues();

        SQLiteDatabase sqLiteDatabase = DB.open();

        if (DB_Tool.DatabaseIsNotOpen(sqLiteDatabase))
            return;

        // By default the source row is the one with the newest departure date, with ties broken by
        // the latest off-block time. With the flag false, the highest row ID is used instead.
        String Sqlquery = "Select * from " + DB.Tablename + " order by " + DB.DATE_DEP + " desc, " + DB.OFFBLOCK + " desc limit 1";

        if(mReturnFlightAccordingLastFlight==false)
            Sqlquery=  "Select * from " + DB.Tablename + " order by " + DB.ROW_ID + " desc limit 1";

        Cursor Cursor_L = null;
        try {
            Cursor_L = sqLiteDatabase.rawQuery(Sqlquery, null);

            if (DB_Tool.CursorIsNullOrEmpty(Cursor_L)) {
                Tools.ExcepToast(this, "Data from retun flight could not be loaded!");
                DB_Tool.CloseCursor(Cursor_L);
                DB_Tool.CloseDatabase(sqLiteDatabase);
                return;
            }
        } catch (Exception ee) { }

        DB_Setting dbSetting = new DB_Setting();
        Cursor Cursor_ = dbSetting.RF_GetEntriesChecked(inart);

        if (DB_Tool.CursorIsNullOrEmpty(Cursor_)) {
            new DialogBox(this, "Information", "Return flight settings could not be loaded! Please check it at the option settings.");
            dbSetting.close();
            DB_Tool.CloseCursor(Cursor_L);
            DB_Tool.CloseCursor(Cursor_);
            DB_Tool.CloseDatabase(sqLiteDatabase);
            return;
        }

        // Iterates from the cursor's current position up to the end. Each settings row names a
        // target field, a source column and a checked flag.
        for (; !Cursor_.isAfterLast(); Cursor_.moveToNext()) {
            String valueTo = DB_Tool.getString(Cursor_, DB_Setting.RF_DB_Column);
            String valueFrom = DB_Tool.getString(Cursor_, DB_Setting.RF_Value_From);
            int checked = DB_Tool.getInt(Cursor_, DB_Setting.RF_Checked);
            Previous_setzen(Cursor_L, valueTo, valueFrom, checked);
        }

        dbSetting.close();

        DB_Tool.CloseCursor(Cursor_L);
        DB_Tool.CloseCursor(Cursor_);
        DB_Tool.CloseDatabase(sqLiteDatabase);
    }

    private void Load_Preference() {
        SharedPreferences prefs = getSharedPreferences(mDateiname_Preference, MODE_PRIVATE);
        // Defaults to the first page when nothing has been stored yet.
        mActualTabpageNew = prefs.getInt("TabPageNew", 0);
    }

    private void Save_Prefrence() {

        SharedPreferences.Editor editor = getSharedPreferences(mDateiname_Preference, MODE_PRIVATE).edit();

        // The extras tab is not remembered as start tab
        if (mActualTabpageNew != 2)
            editor.putInt("TabPageNew", mActualTabpageNew);

        // commit writes synchronously, so the index is stored before the activity can finish.
        editor.commit();
    }
}
