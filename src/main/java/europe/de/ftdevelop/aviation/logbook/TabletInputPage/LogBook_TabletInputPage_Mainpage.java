/*
 * Shows the stored legs as a paged table on a tablet screen and lets the user type one new leg at
 * a time in an extra entry row. Each page is read with LIMIT and OFFSET from the table named by
 * DB.Tablename and drawn by inflating one row layout per leg. Three rows of sum labels are then
 * filled from DB_TabletSum: the PageTotal of the previous page above, and the PageSum and
 * PageTotal of the current page below. Paging state lives in mOffsetPosition, mAnzahlPage and
 * mMaxAnzahl, and each navigation path that changes the offset calls Zeilen_einfuegen, which draws
 * the rows and then calls Summen_schreiben. Opening an entry binds and clears the edit fields,
 * then attaches focus listeners and one shared TextWatcher that feed a suggestion list through
 * mAktuelleEingabeCoulmn and mAktuelleTextView. Saving builds ContentValues from the fields, hands
 * them to DB.insert, starts a background sum run through TabletInputPage_Summe, and draws the last
 * page again through mSummenFertig once that run is done.
 */
package europe.de.ftdevelop.aviation.logbook.TabletInputPage;

import android.app.Activity;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import europe.de.ftdevelop.aviation.logbook.Export.GDriveClass;
import europe.de.ftdevelop.aviation.logbook.LogBook_InputPage;
import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.aviation.logbook.SingleInputPage.SIP_Listener;
import europe.de.ftdevelop.aviation.logbook.Tool.Tool;
import europe.de.ftdevelop.aviation.logbook.database.DB;
import europe.de.ftdevelop.aviation.logbook.database.DB_APCodes;
import europe.de.ftdevelop.aviation.logbook.database.DB_Reg;
import europe.de.ftdevelop.aviation.logbook.database.DB_TabletSum;
import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.DialogBox;
import europe.de.ftdevelop.toolbox.InputBox;
import europe.de.ftdevelop.toolbox.MDatePicker;
import europe.de.ftdevelop.toolbox.Tools;

import java.util.Calendar;
import java.util.Date;

/**
 * Registered in onCreate as the click listener of every navigation and edit button. onClick tells
 * the buttons apart by comparing the clicked view with the stored button fields, so those fields
 * must be bound before any click arrives.
 */
public class LogBook_TabletInputPage_Mainpage extends Activity implements OnClickListener
{

    /**
     * Holds one inflated row layout per leg of the current page. Zeilen_einfuegen empties it only
     * after its query has returned at least one row, so a page request that finds no legs leaves
     * the previous rows on screen.
     */
    private LinearLayout mZeilenLayout=null;
    /**
     * The entry row, whose visibility doubles as the flag for an open entry.
     * Neue_Datenzeile_einfuegen opens a new entry only while the row is GONE, and the save branch
     * of onClick acts only while it is VISIBLE. Both states must stay in step with the button set
     * shown by EditButtons_einblenden and EditButtons_ausblenden.
     */
    private LinearLayout mEditZeile =null;
    /**
     * Suggestion panel around mFilterListe; it is shown while an entry is open and hidden again on
     * save and on cancel.
     */
    private LinearLayout mFilterLayout =null;
    /**
     * Row of sums above the table, filled from the previous page's PageTotal; Summen_schreiben
     * makes it visible only for page numbers above 1.
     */
    private LinearLayout mTopRowSumLayout =null;
    /**
     * Lists the distinct values found by Filter_setzen; tapping an item copies its text into
     * mAktuelleTextView.
     */
    private ListView mFilterListe =null;
    /**
     * Shows the "Page: x of y" text built in Zeilen_einfuegen; it is hidden together with the
     * navigation buttons while an entry is open.
     */
    private TextView mPageView =null;
    private Button mNeueZeileButton =null;
    private Button mGotoPageButton=null;
    private Button mFirstPageButton =null;
    private Button mLastPageButton =null;
    private Button mPageBackButton =null;
    private Button mPageForwardButton =null;
    private Button mSaveButton=null;
    private Button mCancelEntryButton=null;
    /**
     * Default title, restored whenever a time field or an airport field loses focus;
     * mMainTitle_Time replaces it while a time field has focus.
     */
    private String mMainTitle ="Tablet Inputpage;  Menu for more options";
    private String mMainTitle_Time ="Use . for :";
    /**
     * Chooses whether the airport fields take their suggestions from the ICAO or the IATA columns,
     * and is stored under the key "ICAOInput". Saving does not read it: DepDestSpeichern decides
     * by the length of the typed code.
     */
    private boolean mUseICAOForInput =true;
    /**
     * Column that the shared textwatcher filters by, set by the focus listeners in SetListener.
     * Until a suggestion field first gains focus it is the empty string, and Filter_setzen then
     * returns at once.
     */
    private String mAktuelleEingabeCoulmn ="";
    /**
     * Field that a tapped suggestion is written into. Every focus listener sets it together with
     * mAktuelleEingabeCoulmn, so whenever that column is non-empty this view is set as well.
     */
    private TextView mAktuelleTextView=null;
    /**
     * Name of the SharedPreferences file that Load_Preference reads and Save_Preference writes.
     */
    private String Pref_Dateiname ="TabletInputPage";
    /**
     * Lines per page. The initial 11 is replaced in onCreate by Load_Preference, which falls back
     * to 10 when nothing is stored. SetLinesPerPage keeps the value above zero, which the
     * divisions and modulo operations in the paging code need.
     */
    private int mAnzahlPage =11;
    /**
     * Zero-based row offset of the first leg shown. Every assignment here keeps it a multiple of
     * mAnzahlPage, which the page number floor(offset / lines) + 1 in Zeilen_einfuegen relies on.
     */
    private long mOffsetPosition =0;
    /**
     * Leg count from getAnzahlLegs, taken in onCreate and again after each save. It gives the "of
     * y" page count and the bounds checked by GotoPage. Paging does not refresh it, and
     * GetStartOffSet counts the legs again on its own.
     */
    private long mMaxAnzahl =0;
    /** Shows the current page again once the background sums are done. */
    private final TabletInputPage_Summe.OnCalculationCompleted mSummenFertig=new TabletInputPage_Summe.OnCalculationCompleted()
    {
        @Override
        public void CalculationCompleted()
        {
            // Uses the offset and page size current when the callback fires. A page change made
            // while the sums were being computed is therefore kept, and the sums for that page are
            // shown.
            Zeilen_einfuegen(mOffsetPosition ,mAnzahlPage);
        }
    };
    //----Eingabefelder----------
    private EditText mEditView_Date=null;
    /**
     * EditZeile_instalieren binds and clears these fields each time an entry is opened, and they
     * stay null before the first entry. SetListener and Daten_speichern both read them, so both
     * must run after it.
     */
    private EditText mEditView_DepAirport=null;
    private EditText mEditView_DepTime=null;
    private EditText mEditView_DestAirport=null;
    private EditText mEditView_DestTime=null;
    private EditText mEditView_ACType=null;
    private AutoCompleteTextView mEditView_Registration=null;
    private EditText mEditView_PICName=null;

    private EditText mEditView_SPSETime=null;
    private EditText mEditView_SPMETime=null;
    private EditText mEditView_SPHCRCTime=null;
    private EditText mEditView_MPTime=null;
    private EditText mEditView_TotalTime=null;
    private EditText mEditView_TakeOffDay=null;
    private EditText mEditView_TakeOffNight=null;
    private EditText mEditView_TakeOffTotal=null;
    private EditText mEditView_LDGDay=null;
    private EditText mEditView_LDGNight=null;
    private EditText mEditView_LDGTotal=null;

    private EditText mEditView_OPIFRTime=null;
    private EditText mEditView_OPNight=null;

    private EditText mEditView_PICTime=null;
    private EditText mEditView_SICTime=null;
    private EditText mEditView_DualTime=null;
    private EditText mEditView_InstrTime=null;

    private EditText mEditView_SimuTyp=null;
    private EditText mEditView_SimuTime=null;
    private EditText mEditView_Remark=null;

    /**
     * Shared by the four category time fields. While one of them has focus, the title shows the
     * time hint. On leaving, the field's text goes through
     * SIP_Listener.Flighttime_Doppelpunkt_Listener with DB.BLOCK_TIME. A non-empty result clears
     * all four fields, writes the result back into the field just left and copies it to the total
     * field. After each such focus change only the field just left holds a category time, which
     * suits Category_speichern taking the first filled field.
     */
    private OnFocusChangeListener Category_Time_Listener= new OnFocusChangeListener()
    {
        @Override
        public void onFocusChange(View v, boolean hasFocus)
        {
            if (hasFocus)
            {
                setTitle(mMainTitle_Time);
                return;
            }
            setTitle(mMainTitle);
            String TextFlighttime= SIP_Listener.Flighttime_Doppelpunkt_Listener(LogBook_TabletInputPage_Mainpage.this , DB.BLOCK_TIME ,((TextView)v).getText().toString());
            // An empty result leaves every field untouched, including the text exactly as typed.
            if (TextFlighttime.length()>0)
            {
                // Clearing comes before the write-back because v is one of these four fields and
                // would otherwise be emptied again.
                mEditView_SPSETime.setText("");
                mEditView_SPMETime.setText("");
                mEditView_SPHCRCTime.setText("");
                mEditView_MPTime.setText("");
                ((TextView)v).setText(TextFlighttime);
                mEditView_TotalTime.setText(TextFlighttime);
            }
        }
    };

    /**
     * Same flow as Category_Time_Listener for mEditView_PICTime, SICTime, DualTime and InstrTime,
     * but without a total field. Position_speichern_Main later stores only which of these holds
     * text, so after each focus change only the field just left keeps a value.
     */
    private OnFocusChangeListener Position_Time_Listener= new OnFocusChangeListener()
    {
        @Override
        public void onFocusChange(View v, boolean hasFocus)
        {
            if (hasFocus)
            {
                setTitle(mMainTitle_Time);
                return;
            }
            setTitle(mMainTitle);

            String TextFlighttime= SIP_Listener.Flighttime_Doppelpunkt_Listener(LogBook_TabletInputPage_Mainpage.this , DB.BLOCK_TIME ,((TextView)v).getText().toString());
            if (TextFlighttime.length()>0)
            {
                // Cleared before the write-back for the same reason as in Category_Time_Listener:
                // v is one of these four fields.
                mEditView_PICTime.setText("");
                mEditView_SICTime.setText("");
                mEditView_DualTime.setText("");
                mEditView_InstrTime.setText("");
                ((TextView)v).setText(TextFlighttime);
            }
        }
    };

    /**
     * Reformats only the field itself, so mEditView_OPNight and mEditView_OPIFRTime can both hold
     * a time at once.
     */
    private OnFocusChangeListener OPCond_Time_Listener= new OnFocusChangeListener()
    {
        @Override
        public void onFocusChange(View v, boolean hasFocus)
        {
            if (hasFocus)
            {
                setTitle(mMainTitle_Time);
                return;
            }
            setTitle(mMainTitle);

            String TextFlighttime= SIP_Listener.Flighttime_Doppelpunkt_Listener(LogBook_TabletInputPage_Mainpage.this , DB.BLOCK_TIME ,((TextView)v).getText().toString());
            if (TextFlighttime.length()>0)
            {
                ((TextView)v).setText(TextFlighttime);
            }
        }
    };

    /**
     * Shared by the day and night take-off fields. On focus loss it adds both counts, passing 0 as
     * the fallback to Tools.ParseInt, and writes the sum into the total field. Example: day 2 and
     * night 1 give a total of 3.
     */
    private OnFocusChangeListener TakeOffListener = new OnFocusChangeListener()
    {
        @Override
        public void onFocusChange(View v, boolean hasFocus)
        {
            if (hasFocus)
            {
                return;
            }
            int Tag= Tools.ParseInt(mEditView_TakeOffDay.getText().toString() ,0);
            int Nacht= Tools.ParseInt(mEditView_TakeOffNight.getText().toString() ,0);

            int Summe= Tag + Nacht;
            // A sum of 0 leaves the total field as it is, so a total typed by hand with no day or
            // night count is kept.
            if (Summe>0)
            {
                mEditView_TakeOffTotal.setText(String.valueOf(Summe));
            }

        }
    };

    /**
     * Same as TakeOffListener for the landing fields: on focus loss, day plus night goes into
     * mEditView_LDGTotal when the sum is above 0.
     */
    private OnFocusChangeListener LDGOffListener = new OnFocusChangeListener()
    {
        @Override
        public void onFocusChange(View v, boolean hasFocus)
        {
            if (hasFocus)
            {
                return;
            }
            int Tag= Tools.ParseInt(mEditView_LDGDay.getText().toString() ,0);
            int Nacht= Tools.ParseInt(mEditView_LDGNight.getText().toString() ,0);

            int Summe= Tag + Nacht;
            if (Summe>0)
            {
                mEditView_LDGTotal.setText(String.valueOf(Summe));
            }

        }
    };

    //---Zeilen Datenfelder
    private TextView mZeilenView_Date=null;
    /**
     * DatenZeile_installieren and its helpers bind these row views again for every inflated row,
     * so each field points at a view of the row being filled. After a page is drawn they point at
     * the views of its last row.
     */
    private TextView mZeilenView_DepAirport=null;
    private TextView mZeilenView_DepTime=null;
    private TextView mZeilenView_DestAirport=null;
    private TextView mZeilenView_DestTime=null;
    private TextView mZeilenView_ACType=null;
    private TextView mZeilenView_Registration=null;

    private TextView mZeilenView_SPSETime=null;
    private TextView mZeilenView_SPMETime=null;
    private TextView mZeilenView_SPHCRCTime=null;
    private TextView mZeilenView_MPTime=null;
    private TextView mZeilenView_TotalTime=null;

    private TextView mZeilenView_PICName=null;

    private TextView mZeilenView_TakeOffDay=null;
    private TextView mZeilenView_TakeOffNight=null;
    private TextView mZeilenView_TakeOffTotal=null;
    private TextView mZeilenView_LDGDay=null;
    private TextView mZeilenView_LDGNight=null;
    private TextView mZeilenView_LDGTotal=null;

    private TextView mZeilenView_OPIFRTime=null;
    private TextView mZeilenView_OPNight=null;

    private TextView mZeilenView_PICTime=null;
    private TextView mZeilenView_SICTime=null;
    private TextView mZeilenView_DualTime=null;
    private TextView mZeilenView_InstrTime=null;

    private TextView mZeilenView_SimuTyp=null;
    private TextView mZeilenView_SimuTime=null;
    private TextView mZeilenView_Remark=null;
    //--------Filter-------------
    private TextWatcher  textwatcher= new TextWatcher()
    {
        @Override
        public void afterTextChanged(Editable s)
        {
            // One watcher serves every suggestion field, so it filters by mAktuelleEingabeCoulmn,
            // the column set by whichever field last gained focus. It runs on every text change,
            // including setText calls such as a tapped suggestion or the clearing done in
            // EditZeile_instalieren.
            Filter_setzen( mAktuelleEingabeCoulmn , s.toString());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

        }
    };
    //----------------------------
    //----Summe View-----------
    private TextView mUpperSum_SPSE_Time=null;
    /**
     * Each sum has three labels. Upper shows the previous page's PageTotal, Page shows the current
     * page's PageSum and Lower shows the current page's PageTotal. All of them are bound in
     * Summen_Labels_installieren and written by Summen_schreiben.
     */
    private TextView mLowerSum_SPSE_Time=null;
    private TextView mPageSum_SPSE_Time=null;

    private TextView mUpperSum_SPME_Time=null;
    private TextView mLowerSum_SPME_Time=null;
    private TextView mPageSum_SPME_Time=null;

    private TextView mUpperSum_SPHCRC_Time=null;
    private TextView mLowerSum_SPHCRC_Time=null;
    private TextView mPageSum_SPHCRC_Time=null;

    private TextView mUpperSum_MP_Time=null;
    private TextView mLowerSum_MP_Time=null;
    private TextView mPageSum_MP_Time=null;

    private TextView mUpperSum_Total_Time=null;
    private TextView mLowerSum_Total_Time=null;
    private TextView mPageSum_Total_Time=null;

    private TextView mUpperSum_TakeOffDay=null;
    private TextView mLowerSum_TakeOffDay=null;
    private TextView mPageSum_TakeOffDay=null;

    private TextView mUpperSum_TakeOffNight=null;
    private TextView mLowerSum_TakeOffNight=null;
    private TextView mPageSum_TakeOffNight=null;

    private TextView mUpperSum_TakeOffTotal=null;
    private TextView mLowerSum_TakeOffTotal=null;
    private TextView mPageSum_TakeOffTotal=null;

    private TextView mUpperSum_LDGDay=null;
    private TextView mLowerSum_LDGDay=null;
    private TextView mPageSum_LDGDay=null;

    private TextView mUpperSum_LDGNight=null;
    private TextView mLowerSum_LDGNight=null;
    private TextView mPageSum_LDGNight=null;

    private TextView mUpperSum_LDGTotal=null;
    private TextView mLowerSum_LDGTotal=null;
    private TextView mPageSum_LDGTotal=null;

    private TextView mUpperSum_OPNightTime=null;
    private TextView mLowerSum_OPNightTime=null;
    private TextView mPageSum_OPNightTime=null;

    private TextView mUpperSum_OPIFRTime=null;
    private TextView mLowerSum_OPIFRTime=null;
    private TextView mPageSum_OPIFRTIme=null;

    private TextView mUpperSum_SimuTime=null;
    private TextView mLowerSum_SimuTime=null;
    private TextView mPageSum_SimuTime=null;

    private TextView mUpperSum_PIC=null;
    private TextView mLowerSum_PIC=null;
    private TextView mPageSum_PIC=null;

    private TextView mUpperSum_SIC=null;
    private TextView mLowerSum_SIC=null;
    private TextView mPageSum_SIC=null;

    private TextView mUpperSum_Dual=null;
    private TextView mLowerSum_Dual=null;
    private TextView mPageSum_Dual=null;

    private TextView mUpperSum_Instr=null;
    private TextView mLowerSum_Instr=null;
    private TextView mPageSum_Instr=null;

    //----------------------------
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inputpage_tablet);
        setTitle(mMainTitle);
        // Must come before GetStartOffSet and Zeilen_einfuegen below, because both use
        // mAnzahlPage.
        Load_Preference();
        mTopRowSumLayout =(LinearLayout) findViewById(R.id.LogBook_TableInputPage_TopSumRow_Layout);

        mZeilenLayout=(LinearLayout) findViewById(R.id.LogBook_TableInputPage_Zeilen_Layout);
        mEditZeile =(LinearLayout) findViewById(R.id.LogBook_TableInputPage_Edit_Layout);
        // The entry row and the suggestion panel start as GONE, and GONE is the state
        // Neue_Datenzeile_einfuegen checks before it opens an entry.
        mEditZeile.setVisibility(View.GONE);
        mFilterLayout =(LinearLayout) findViewById(R.id.LogBook_TabletInputPage_Filter_Layout);
        mFilterLayout.setVisibility(View.GONE);
        mFilterListe =(ListView) findViewById(R.id.LogBook_TableInputPage_Filter_ListView);
        mFilterListe.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
            // Empty items are ignored. mAktuelleTextView is the field whose focus listener filled
            // this list. Writing into it fires the shared textwatcher, which filters the list
            // again by the chosen text.
            String Text=((TextView)view).getText().toString();
                if (Text.length()>0)
                {
                    mAktuelleTextView.setText(Text);
                }
            }
        });

        mPageView =(TextView) findViewById(R.id.LogBook_TableInputPage_Item_Textview);
        mNeueZeileButton =(Button) findViewById(R.id.LogBook_TableInputPage_NeueZeile_Button);
        mNeueZeileButton.setOnClickListener(this);
        mGotoPageButton =(Button) findViewById(R.id.LogBook_TableInputPage_GotoPage_Button);
        mGotoPageButton.setOnClickListener(this);
        mFirstPageButton =(Button) findViewById(R.id.LogBook_TableInputPage_FirstPage_Button);
        mFirstPageButton.setOnClickListener(this);
        mLastPageButton =(Button) findViewById(R.id.LogBook_TableInputPage_LastPage_Button);
        mLastPageButton.setOnClickListener(this);
        mPageBackButton =(Button) findViewById(R.id.LogBook_TableInputPage_PageBack_Button);
        mPageBackButton.setOnClickListener(this);
        mPageForwardButton =(Button) findViewById(R.id.LogBook_TableInputPage_PageForward_Button);
        mPageForwardButton.setOnClickListener(this);
        mPageForwardButton =(Button) findViewById(R.id.LogBook_TableInputPage_PageForward_Button);
        mPageForwardButton.setOnClickListener(this);
        mSaveButton =(Button) findViewById(R.id.LogBook_TableInputPage_Save_Button);
        mSaveButton.setOnClickListener(this);
        mCancelEntryButton =(Button) findViewById(R.id.LogBook_TableInputPage_CancelEntry_Button);
        mCancelEntryButton.setOnClickListener(this);


        // Binds the sum labels before Zeilen_einfuegen runs, because Summen_schreiben writes into
        // them.
        Summen_Labels_installieren();
        mUpperSum_MP_Time =(TextView) findViewById(R.id.Tablet_UpperRow_MPTime);
        mLowerSum_MP_Time =(TextView) findViewById(R.id.Tablet_LowerRow_MPTime);
        mPageSum_MP_Time =(TextView) findViewById(R.id.Tablet_PageRow_MPTime);
        // Counts the legs first, then opens on the last page. Example: 23 legs at 10 lines give
        // offset 20, which shows legs 21 to 23 as page 3.
        mMaxAnzahl=getAnzahlLegs();
        mOffsetPosition =GetStartOffSet();
        Zeilen_einfuegen(mOffsetPosition ,mAnzahlPage);
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onClick(View view)
    {
        // Each branch tests its own button in a separate if, so a clicked view matches at most one
        // of them.
        if (view== mNeueZeileButton)
        {
            Neue_Datenzeile_einfuegen();
        }

        // Save applies only while the entry row is open. The order matters: the leg count is
        // refreshed after the insert, then the view jumps to the last page. The sums are
        // recomputed in the background; when that is done Zeilen_einfuegen reads them back
        // through Summen_schreiben.
        if ((view== mSaveButton) && (mEditZeile.getVisibility()==View.VISIBLE))
        {
            if (GDriveClass.mUpdateInProgress)
            {
                new DialogBox(LogBook_TabletInputPage_Mainpage.this ,"Information" ,"Upload to GDrive in progress.\n\nPlease wait a moment.");
                return;
            }
            // Hidden views keep their text, so Daten_speichern can still read the fields after the
            // row is set to GONE. GONE also lets the next click on mNeueZeileButton open a new
            // entry.
            mEditZeile.setVisibility(View.GONE);
            Daten_speichern();
            EditButtons_ausblenden();
            mMaxAnzahl=getAnzahlLegs();
            mOffsetPosition =GetStartOffSet();
            mFilterLayout.setVisibility(View.GONE);
            int MaxPages=0;
            if (mMaxAnzahl % mAnzahlPage ==0)
            {
                MaxPages =(int) Math.floor(mMaxAnzahl/mAnzahlPage);
            }
            else
            {
                MaxPages =(int) Math.floor(mMaxAnzahl/mAnzahlPage)+1;
            }
            TabletInputPage_Summe Summe=new TabletInputPage_Summe(LogBook_TabletInputPage_Mainpage.this);
            Summe.onCalculationCompleted=mSummenFertig;
            Summe.Summen_berechnen(mAnzahlPage ,true);
            Zeilen_einfuegen(mOffsetPosition ,mAnzahlPage);
            Tools.ExcepToast(this ,"Entry was saved");
        }
        // Cancel only hides the row and restores the buttons; nothing is written. The typed text
        // stays in the fields until EditZeile_instalieren clears them on the next opening.
        if (view== mCancelEntryButton)
        {
            mEditZeile.setVisibility(View.GONE);
            EditButtons_ausblenden();
            mFilterLayout.setVisibility(View.GONE);
            Tools.ExcepToast(this ,"Entry was canceled");
        }

        if (view== mFirstPageButton)
        {
            mOffsetPosition =0;
            Zeilen_einfuegen(mOffsetPosition ,mAnzahlPage);
        }

        if (view== mPageBackButton)
        {

            // Moves one page back and clamps at 0. Example: offset 10 at 10 lines gives 0; from 0
            // the offset stays 0 and page 1 is drawn again.
            mOffsetPosition = mOffsetPosition -mAnzahlPage;
            if (mOffsetPosition <0)
            {
                mOffsetPosition =0;
            }
            Zeilen_einfuegen(mOffsetPosition ,mAnzahlPage);
        }

        if (view== mPageForwardButton)
        {
            // No upper bound is checked here. When the offset passes the last leg,
            // Zeilen_einfuegen finds no rows, shows a toast and leaves the shown rows in place,
            // while mOffsetPosition keeps the larger value.
            mOffsetPosition = mOffsetPosition +mAnzahlPage;
            Zeilen_einfuegen(mOffsetPosition ,mAnzahlPage);
        }

        if (view== mLastPageButton)
        {
            // GetStartOffSet counts the legs afresh, so it includes legs added since mMaxAnzahl
            // was last taken.
            mOffsetPosition =GetStartOffSet();
            Zeilen_einfuegen(mOffsetPosition ,mAnzahlPage);
        }
        if (view== mGotoPageButton)
        {
            GotoPage();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        boolean isLCreated= super.onCreateOptionsMenu(menu);

        // Item ids 200 and 400 are added here and id 300 in onPrepareOptionsMenu.
        // onOptionsItemSelected switches on the same numbers, so all three places must agree.
        menu.add(0 ,200 ,0 ,"Lines per page");
        menu.add(0 ,400 ,0 ,"Recalute");

        return isLCreated;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        boolean isLPrepare= super.onPrepareOptionsMenu(menu);
        // onPrepareOptionsMenu runs each time the menu is shown. Item 300 is therefore removed
        // first and added again, with a title naming the mode now in effect.
        menu.removeItem(300);
        if (mUseICAOForInput)
        {
            menu.add(0 ,300 ,0 ,"Use ICAO Code");
        }
        else
        {
            menu.add(0 ,300 ,0 ,"Use IATA Code");
        }
    return isLPrepare;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // super is asked first, and its result is returned whichever case ran.
        boolean isLItem= super.onOptionsItemSelected(item);

        switch (item.getItemId())
        {
            case 200:
                SetLinesPerPage();
                break;
            case 300:
                // The toggle is stored at once, and Save_Preference writes mAnzahlPage along with
                // it.
                mUseICAOForInput =!mUseICAOForInput;
                if (mUseICAOForInput)
                {
                    Tools.ExcepToast(this ,"Use ICAO Code for input");
                }
                else
                {
                    Tools.ExcepToast(this ,"Use IATA Code for input");
                }
                Save_Preference();
                break;

            case 400:
                // From the menu, the recalculation asks for confirmation first.
                Neu_berechnen(true);
                break;
        }

        return isLItem;
    }

    private void SetLinesPerPage()
    {
        new InputBox(this ,"Enter new value"  ,3  ,new InputBox.OnInputBox_Input()
        {
            @Override
            public void onInputBox_Input(String eingabe)
            {
              // Zero, negative and unparsable input all end up as 10 lines, because the fallback
              // passed to Tools.ParseInt is 0. Example: "15" gives 15 lines and "abc" gives 10.
              int NeuerWert=Tools.ParseInt(eingabe, 0);
                if (NeuerWert>0)
                {
                    mAnzahlPage =NeuerWert;
                }
                else
                {
                    mAnzahlPage =10;
                }
                // Page sums depend on the page size, so all sums are recalculated without a dialog
                // and the last page is shown.
                Neu_berechnen(false);
                Save_Preference();
            }
        });
    }

    private void Save_Preference()
    {
        // The keys "AnzahlPage" and "ICAOInput" must match the ones read in Load_Preference.
        SharedPreferences Merk=getSharedPreferences(Pref_Dateiname ,MODE_PRIVATE);
        SharedPreferences.Editor Edit=Merk.edit(); //Preferences holen
        Edit.putInt("AnzahlPage",mAnzahlPage);

        Edit.putBoolean("ICAOInput", mUseICAOForInput);
        // commit writes the values before returning and reports success as a boolean, which is not
        // used here.
        Edit.commit();
    }

    private void Load_Preference()
    {
        SharedPreferences Merk=getSharedPreferences(Pref_Dateiname ,MODE_PRIVATE);
        // With no stored values the page holds 10 lines and uses ICAO codes.
        mAnzahlPage =Merk.getInt("AnzahlPage",10);

        mUseICAOForInput =Merk.getBoolean("ICAOInput",true);


    }


    /**
     * Switches the button bar to entry mode. The paging controls and the page label are hidden, so
     * mOffsetPosition cannot change while an entry is open, and only Save and Cancel remain.
     */
    private void EditButtons_einblenden()
    {
        mLastPageButton.setVisibility(View.GONE);
        mFirstPageButton.setVisibility(View.GONE);
        mNeueZeileButton.setVisibility(View.GONE);
        mPageBackButton.setVisibility(View.GONE);
        mPageForwardButton.setVisibility(View.GONE);
        mGotoPageButton.setVisibility(View.GONE);
        mPageView.setVisibility(View.GONE);
        mSaveButton.setVisibility(View.VISIBLE);
        mCancelEntryButton.setVisibility(View.VISIBLE);
    }

    /**
     * Reverse of EditButtons_einblenden; both save and cancel call it right after hiding
     * mEditZeile.
     */
    private void EditButtons_ausblenden()
    {
        mFirstPageButton.setVisibility(View.VISIBLE);
        mLastPageButton.setVisibility(View.VISIBLE);
        mNeueZeileButton.setVisibility(View.VISIBLE);
        mPageBackButton.setVisibility(View.VISIBLE);
        mPageForwardButton.setVisibility(View.VISIBLE);
        mGotoPageButton.setVisibility(View.VISIBLE);
        mPageView.setVisibility(View.VISIBLE);
        mSaveButton.setVisibility(View.GONE);
        mCancelEntryButton.setVisibility(View.GONE);
    }

    /**
     * Draws anzahl legs starting at row Offset, then the sums for that page. Rows come in the
     * order SQLite returns them, since the query has no ORDER BY. The page number shown and passed
     * to Summen_schreiben is floor(Offset / anzahl) + 1.
     */
    private void Zeilen_einfuegen(long Offset ,long anzahl)
    {
        SQLiteDatabase db= DB.open();
        // Nothing is drawn when DB.open gives no usable SQLiteDatabase, and the previous rows
        // stay.
        if (DB_Tool.DatabaseIsNotOpen(db))
        {
            return;
        }

        // Example: offset 20 and 10 lines give "limit 10 OFFSET 20", which is rows 21 to 30.
        String SQL="Select * from "+ DB.Tablename +" limit "+ String.valueOf(anzahl)+" OFFSET "+ String.valueOf(Offset);
        Cursor cr=null;
        boolean IsNichtLeer=false;
        try
        {
            cr=db.rawQuery(SQL ,null);
            // moveToFirst returns false when the page has no rows. The old rows then stay, and a
            // toast names the offset.
            IsNichtLeer=cr.moveToFirst();

            if (IsNichtLeer)
            {
                // Old rows are removed only once the new page is known to have rows.
                mZeilenLayout.removeAllViews();

                while (!cr.isAfterLast())
                {
                    // One row layout is inflated per leg and filled by DatenZeile_installieren
                    // from the cursor's current row, so moveToNext must come after that call.
                    LayoutInflater Inflate=(LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
                    LinearLayout Zeile   = (LinearLayout) Inflate.inflate(R.layout.logbook_tabletinput_datenzeile, null);
                    DatenZeile_installieren(Zeile ,cr);
                    mZeilenLayout.addView(Zeile);
                    cr.moveToNext();
                }
                // The page count rounds up. Example: 23 legs at 10 lines with offset 20 give page
                // 20/10+1 = 3, and since 23 % 10 = 3 the count is 23/10+1 = 3, so the label reads
                // "Page: 3 of 3". With 20 legs, 20 % 10 = 0 and the count is 2.
                if (mMaxAnzahl %anzahl==0)
                {
                    mPageView.setText("Page: " + Tools.Zahl_kuerzen(Math.floor (Offset/anzahl)+1,0) +" of "+ Tools.Zahl_kuerzen(Math.floor (mMaxAnzahl/anzahl),0));
                }
                else
                {
                    mPageView.setText("Page: " + Tools.Zahl_kuerzen(Math.floor (Offset/anzahl)+1,0) +" of "+ Tools.Zahl_kuerzen(Math.floor (mMaxAnzahl/anzahl+1),0));
                }

                // Same page number as in the label; Summen_schreiben reads the sums stored for
                // that page.
                Summen_schreiben((int)Math.floor (Offset/anzahl)+1);

            }
            else
            {
                Tools.ExcepToast( this ,"Page could not be shown. Offset: "+ String.valueOf(Offset));
            }

        }
        catch (Exception ex)
        {
        }


        // The cursor and the database are closed after the try, so both are released whether the
        // page was drawn, was empty or threw. Exceptions in between are dropped without notice.
        DB_Tool.CloseCursor(cr);
        DB_Tool.CloseDatabase(db);
        return;
    }

    /**
     * Fills the three sum rows for PageNummer from DB_TabletSum cursors, and closes each cursor
     * and the DB_TabletSum instance at the end.
     */
    private void Summen_schreiben(int PageNummer)
    {

        // Empties the three MP time labels first.
        SummenLabels_nullen();
        DB_TabletSum DB_Sum=new DB_TabletSum(this);

        // Page 1 has no previous page, so its top row is made INVISIBLE, which keeps its space in
        // the layout, unlike GONE. Example: for page 3 the top row shows the PageTotal stored for
        // page 2.
        if (PageNummer >1)
        {
            mTopRowSumLayout.setVisibility(View.VISIBLE);
            Cursor Summe= DB_Sum.getPageSummen(LogBook_TabletInputPage_Mainpage.this , PageNummer -1 , DB_TabletSum.PageTyp.PageTotal);
            if (Summe!=null)
            {
                // Only the upper row is read inside a try. An exception there leaves its labels
                // partly written and is ignored.
                try
                {
                    UpperSum_schreiben(Summe);
                }
                catch (Exception ex)
                {
                }
                DB_Tool.CloseCursor(Summe);
            }
        }
        else
        {
            mTopRowSumLayout.setVisibility(View.INVISIBLE);
        }

        // The page row shows PageSum and the lower row shows PageTotal, both for the current page.
        Cursor SummeSumme= DB_Sum.getPageSummen(LogBook_TabletInputPage_Mainpage.this, PageNummer , DB_TabletSum.PageTyp.PageSum);

        if (SummeSumme!=null)
        {
            PageSum_schreiben(SummeSumme);
        }

        Cursor LowerSummeSumme= DB_Sum.getPageSummen(LogBook_TabletInputPage_Mainpage.this, PageNummer , DB_TabletSum.PageTyp.PageTotal);

        if (LowerSummeSumme!=null)
        {
            LowerSumSum_schreiben(LowerSummeSumme);
        }

        DB_Tool.CloseCursor(SummeSumme);
        DB_Tool.CloseCursor(LowerSummeSumme);
        DB_Sum.close();

    }

    private void SummenLabels_nullen()
    {
        mUpperSum_MP_Time.setText("");
        mPageSum_MP_Time.setText("");
        mLowerSum_MP_Time.setText("");
    }

    /**
     * A positive entry is a page number. A negative entry is read as a leg number. With 10 lines,
     * -23 gives (23-1)/10 = 2 (int division), so page 3. Unparsable input falls back to page 1.
     */
    private void GotoPage()
    {
        new InputBox(this , "Go to page"  ,3   ,new InputBox.OnInputBox_Input()
        {
            @Override
            public void onInputBox_Input(String eingabe)
            {
               int PageNummer=Tools.ParseInt(eingabe ,1);
               if (PageNummer <0)
               {
                   PageNummer =Math.abs(PageNummer);

                   // A leg number above the leg count is refused with a toast, and the page does
                   // not change.
                   if (PageNummer >mMaxAnzahl)
                   {
                       Tools.ExcepToast(
                               LogBook_TabletInputPage_Mainpage.this, "Max items are: " +mMaxAnzahl);
                       return;
                   }
                   PageNummer =(int)Math.floor ((PageNummer-1)/mAnzahlPage)+1;
               }
                Log.e("ThisPage" ," "+ PageNummer);

              // Highest page accepted is legs / lines + 1 with integer division. Example: 23 legs
              // at 10 lines allow pages up to 3.
              int MaxPageNummer=(int)Math.floor (mMaxAnzahl/mAnzahlPage)+1;
                if (PageNummer >MaxPageNummer)
                {
                    Tools.ExcepToast( LogBook_TabletInputPage_Mainpage.this ,"Max pages are: "+ MaxPageNummer);
                    return;
                }

                // The offset is the first row of the page: page 3 at 10 lines gives 30 - 10 = 20.
                mOffsetPosition =mAnzahlPage * PageNummer  -mAnzahlPage;
                Zeilen_einfuegen(mOffsetPosition ,mAnzahlPage);

            }
        });
    }
    /**
     * Counts the legs with count(*) and returns that number. It returns 0 when DB.open gives no
     * usable SQLiteDatabase or when the query throws before the count is read, and -1 when the
     * count cursor has no row.
     */
    private long getAnzahlLegs()
    {
        long Legs=0;
        SQLiteDatabase db= DB.open();
        if (DB_Tool.DatabaseIsNotOpen(db))
        {
            return Legs;
        }
        String SQL="Select count(*) as Summe from "+ DB.Tablename;
        Cursor cr=null;

        try
        {
            cr= db.rawQuery(SQL ,null);
            if (DB_Tool.CursorIsNullOrEmpty(cr))
            {
             return -1;
            }

            Legs= DB_Tool.getLong(cr,"Summe");

        }
        catch (Exception ex)
        {
        }
        DB_Tool.CloseCursor(cr);
        DB_Tool.CloseDatabase(db);
        return Legs;
    }

    /**
     * Returns the offset of the last page, counting the legs again. Example: 23 legs at 10 lines
     * leave a rest of 3, so the offset is 20. With 20 legs the rest of 0 is replaced by 10 and the
     * offset is 10, so the last full page is shown rather than an empty one.
     */
    private long GetStartOffSet()
    {
        long MaxAnzahl=getAnzahlLegs();
        long Rest= MaxAnzahl % mAnzahlPage;
        if (Rest==0)
        {
            Rest=mAnzahlPage;
        }
        long OffSet= MaxAnzahl -Rest;
        return OffSet;
    }

    private void Neue_Datenzeile_einfuegen()
    {
        // Returns when an entry is already open, so the fields being typed are not cleared a
        // second time.
        if (mEditZeile.getVisibility()!=View.GONE)
        {
            return;
        }
        mFilterLayout.setVisibility(View.VISIBLE);
        mEditZeile.setVisibility(View.VISIBLE);
        EditButtons_einblenden();
        // EditZeile_instalieren binds and clears the fields that SetListener then attaches to and
        // that Datum_setzen writes into, so this order matters.
        EditZeile_instalieren();
        SetListener();
        Datum_setzen();
        // Focus is requested last, after the listeners exist, so the departure field's focus
        // listener at once sets the title and the suggestion column and fills the list.
        mEditView_DepAirport.requestFocus();
    }

    /**
     * Presets the date field with today at midnight local time. It uses
     * Setting.Options.Datum_anzeige, the same format given to dates picked in the MDatePicker.
     */
    private void Datum_setzen()
    {
        Calendar Monat= Calendar.getInstance();
        // HOUR and HOUR_OF_DAY are both zeroed. Calendar uses the field set last, here
        // HOUR_OF_DAY, so the result is midnight even in the afternoon.
        Monat.set(Calendar.HOUR ,0);
        Monat.set(Calendar.HOUR_OF_DAY ,0);
        Monat.set(Calendar.MINUTE, 0);
        Monat.set(Calendar.SECOND,0);
        Monat.set(Calendar.MILLISECOND ,0);
        mEditView_Date.setText(Tool.Date_from_long_(Monat.getTimeInMillis(), Setting.Options.Datum_anzeige));
    }

    private void Daten_speichern()
    {
        // Its only caller, the save button handler, refuses while a GDrive upload runs and keeps
        // the entry row open.
        ContentValues CV=new ContentValues();

        // The date text is parsed back by Tool.Datum_parsen and stored in DATE_DEP as epoch
        // milliseconds.
        Calendar CodeDatum= Tool.Datum_parsen(mEditView_Date.getText().toString());
        CV.put(DB.DATE_DEP , CodeDatum.getTimeInMillis());
        // Departure and destination use the same helper, each with its own three columns. An input
        // whose length is neither 3 nor 4 stores no airport columns.
        DepDestSpeichern(CV ,  mEditView_DepAirport.getText().toString() ,DB.IATA_DEP ,DB.ICAO_DEP ,DB.DEP_NAME);
        DepDestSpeichern(CV ,  mEditView_DestAirport.getText().toString() ,DB.IATA_DEST ,DB.ICAO_DEST ,DB.DEST_NAME);

        // Category_speichern puts the category and its time into FLIGHT_TIME_TOTAL and BLOCK_TIME;
        // mEditView_TotalTime itself is not read.
        Category_speichern(CV);
        // The departure time text goes into both OFFBLOCK and TAKEOFF_TIME, and the destination
        // time into LANDING_TIME and ONBLOCK. Both are stored as typed, not parsed.
        CV.put(DB.OFFBLOCK , mEditView_DepTime.getText().toString());
        CV.put(DB.TAKEOFF_TIME, mEditView_DepTime.getText().toString());
        CV.put(DB.LANDING_TIME, mEditView_DestTime.getText().toString());
        CV.put(DB.ONBLOCK, mEditView_DestTime.getText().toString());

        CV.put(DB.REGISTRATION, mEditView_Registration.getText().toString());
        CV.put(DB.AC_TYPE, mEditView_ACType.getText().toString());
        CV.put(DB.PIC, mEditView_PICName.getText().toString());
        // Stores only which position field holds text; see Position_speichern_Main.
        Position_speichern_Main(CV);

        TOLDG_speichern(CV);
        // IFR, night and simulator times are parsed, and a time that fails to parse is left out.
        FlightTime_speichern(CV, mEditView_OPIFRTime.getText().toString(), DB.IFR_TIME_TOTAL);
        FlightTime_speichern(CV , mEditView_OPNight.getText().toString(), DB.FLIGHT_TIME_NIGHT);
        FlightTime_speichern(CV, mEditView_SimuTime.getText().toString(),DB.SIMULATOR_TIME);
        // A simulator type, when given, replaces the aircraft type put above. The row view shows
        // AC_TYPE as simulator type only when a simulator time is displayed.
        if (mEditView_SimuTyp.getText().toString().length()>0)
        {
            CV.put(DB.AC_TYPE, mEditView_SimuTyp.getText().toString());
        }
        CV.put(DB.COMMENT, mEditView_Remark.getText().toString());

        // DB.insert receives the finished values together with this activity and DB.Tablename.
        DB.insert(LogBook_TabletInputPage_Mainpage.this ,DB.Tablename ,CV);
    }

    /**
     * Puts the value returned by Tool.Time_parsen into the column. A null text, or an exception
     * from parsing, leaves the column out without notice.
     */
    private void FlightTime_speichern(ContentValues CV ,String FTime ,String DB_Spalte)
    {
        if (FTime==null)
        {
            return;
        }
        try
        {
            long time= Tool.Time_parsen(FTime);
            CV.put(DB_Spalte, time);
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Takes the first filled category field in the order SPSE, SPME, SPHCRC, MP and maps it to
     * Category[2], [3], [4] and [1]. The assignments inside the conditions leave Text holding the
     * chosen field's value. If no field is filled, nothing is put.
     */
    private void Category_speichern(ContentValues CV)
    {
        String Cat="";
        String Text=mEditView_SPSETime.getText().toString();
        if (Text.length()>0)
        {
            Cat= LogBook_InputPage.Category[2];
        }
        else
        if (( Text=mEditView_SPMETime.getText().toString()).length()>0)
        {
            Cat= LogBook_InputPage.Category[3];
        }
        else
        if (( Text=mEditView_SPHCRCTime.getText().toString()).length()>0)
        {
            Cat= LogBook_InputPage.Category[4];
        }
        else
        if (( Text=mEditView_MPTime.getText().toString()).length()>0)
        {
            Cat= LogBook_InputPage.Category[1];
        }
        else
        {
            return;
        }

        // The same time goes into FLIGHT_TIME_TOTAL and BLOCK_TIME. CATEGORY is put even when
        // parsing fails and both times are left out.
        FlightTime_speichern(CV, Text, DB.FLIGHT_TIME_TOTAL);
        FlightTime_speichern(CV, Text, DB.BLOCK_TIME);
        CV.put(DB.CATEGORY , Cat);
    }

    /**
     * Puts the position code when the given field has any text. This method does not store the
     * time typed there.
     */
    private void Position_speichern(ContentValues CV ,String Code ,TextView Muster)
    {
        String Text=Muster.getText().toString();
        if (Text.length()>0)
        {
            CV.put(DB.POSITION, Code);
        }
    }

    /**
     * Each call writes the same POSITION key, so the last filled field wins: Dual over Instr over
     * SIC over PIC. Example: with PIC and Dual both filled, Positions[5] is stored. With no field
     * filled, no position is stored.
     */
    private void Position_speichern_Main(ContentValues CV)
    {
        Position_speichern(CV , LogBook_InputPage.Positions[1] ,mEditView_PICTime);
        Position_speichern(CV , LogBook_InputPage.Positions[2] ,mEditView_SICTime);
        Position_speichern(CV , LogBook_InputPage.Positions[4] ,mEditView_InstrTime);
        Position_speichern(CV , LogBook_InputPage.Positions[5] ,mEditView_DualTime);
    }

    /**
     * A 3-character input is taken as an IATA code and a 4-character one as an ICAO code. The
     * other code and the airport name are looked up through DB_APCodes. Length alone decides, so
     * surrounding spaces change the outcome, and other lengths store nothing.
     */
    private void DepDestSpeichern(ContentValues CV , String Eingabe ,String IATA ,String ICAO ,String Name)
    {
        if (Eingabe.length()==3)
        {
            String Intern_ICAO= DB_APCodes.get_ICAO(Eingabe);
            CV.put(IATA ,Eingabe );
            CV.put(ICAO , Intern_ICAO);
            CV.put(Name ,DB_APCodes.get_APName_By_IATA(LogBook_TabletInputPage_Mainpage.this ,Eingabe));

        }
        if (Eingabe.length()==4)
        {
            String Intern_IATA= DB_APCodes.get_IATA(Eingabe);
            CV.put(IATA, Intern_IATA );
            CV.put(ICAO , Eingabe);
            CV.put(Name ,DB_APCodes.get_APName_By_ICAO(LogBook_TabletInputPage_Mainpage.this ,Eingabe));
        }
    }

    /**
     * Empty fields are skipped. -1000 is passed as the Tools.ParseInt fallback, and only results
     * above it are put, so text that does not parse is left out while numbers such as 0 are
     * stored.
     */
    private void Zahl_integer_speichern(ContentValues CV ,String Spalte , TextView Muster)
    {
        if (Muster.getText().toString().length()>0)
        {
            int wert= 0;
            wert = Tools.ParseInt(Muster.getText().toString(), -1000);
            if (wert > -1000)
            {
                CV.put(Spalte, wert);
            }
        }
    }

    /**
     * Day, night and total counts are stored as they stand in the fields. TakeOffListener and
     * LDGOffListener fill the totals when a day or night field loses focus.
     */
    private void TOLDG_speichern(ContentValues CV)
    {
        Zahl_integer_speichern(CV ,DB.NUMBER_TO_DAY ,mEditView_TakeOffDay);
        Zahl_integer_speichern(CV ,DB.NUMBER_TO_NIGHT ,mEditView_TakeOffNight);
        Zahl_integer_speichern(CV ,DB.NUMBER_TO_TOTAL ,mEditView_TakeOffTotal);

        Zahl_integer_speichern(CV ,DB.NUMBER_LDG_DAY ,mEditView_LDGDay);
        Zahl_integer_speichern(CV ,DB.NUMBER_LDG_NIGHT ,mEditView_LDGNight);
        Zahl_integer_speichern(CV ,DB.NUMBER_LDG_TOTAL ,mEditView_LDGTotal);
    }

    /**
     * Binds every edit field and sets it to empty, which is how a new entry starts blank after a
     * saved or cancelled one.
     */
    private void EditZeile_instalieren()
    {
        mEditView_Date =(EditText) findViewById(R.id.LogBook_TabletInputPage_Edit_Date);
        mEditView_Date.setText("");
        // TYPE_NULL keeps the keyboard from editing the date. A click opens an MDatePicker
        // instead, and its result is formatted with Setting.Options.Datum_anzeige.
        mEditView_Date.setInputType(InputType.TYPE_NULL);
        mEditView_Date.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                new MDatePicker(LogBook_TabletInputPage_Mainpage.this, false,true, new MDatePicker.OnMDatePickerListener()
                {
                    @Override
                    public void MDatePickerEingabe(Calendar DatumCal, Date DatumDate, long DatumLong, int Tag, int Monat, int Jahr)
                    {
                        mEditView_Date.setText(Tool.Date_from_long_(DatumLong, Setting.Options.Datum_anzeige));
                    }
                });
            }
        });


        mEditView_DepAirport =(EditText) findViewById(R.id.LogBook_TabletInputPage_Edit_DepAirport);
        mEditView_DepAirport.setText("");
        mEditView_DepTime =(EditText) findViewById(R.id.LogBook_TabletInputPage_Edit_DepTime);
        mEditView_DepTime.setText("");
        mEditView_DestAirport =(EditText) findViewById(R.id.LogBook_TabletInputPage_Edit_DestAirport);
        mEditView_DestAirport.setText("");
        mEditView_DestTime =(EditText) findViewById(R.id.LogBook_TabletInputPage_Edit_DestTime);
        mEditView_DestTime.setText("");
        mEditView_ACType =(EditText) findViewById(R.id.LogBook_TabletInputPage_Edit_Type);
        mEditView_ACType.setText("");
        // Bound as an AutoCompleteTextView, but this class sets no adapter on it; its suggestions
        // come from mFilterListe like those of the other fields.
        mEditView_Registration =(AutoCompleteTextView) findViewById(R.id.LogBook_TabletInputPage_Edit_Resgistration);
        mEditView_Registration.setText("");
        mEditView_PICName =(EditText) findViewById(R.id.LogBook_TabletInputPage_Edit_PICName);
        mEditView_PICName.setText("");

        mEditView_SPSETime =(EditText) findViewById(R.id.LogBook_TabletInputPage_Edit_SPSETime);
        mEditView_SPSETime.setText("");
        mEditView_SPMETime =(EditText) findViewById(R.id.LogBook_TabletInputPage_Edit_SPMETime);
        mEditView_SPMETime.setText("");
        mEditView_SPHCRCTime =(EditText) findViewById(R.id.LogBook_TabletInputPage_Edit_SPHCRCTime);
        mEditView_SPHCRCTime.setText("");
        mEditView_MPTime =(EditText) findViewById(R.id.LogBook_TabletInputPage_Edit_MPTime);
        mEditView_MPTime.setText("");
        mEditView_TotalTime =(EditText) findViewById(R.id.LogBook_TabletInputPage_Edit_TotalTime);
        mEditView_TotalTime.setText("");
        mEditView_TakeOffDay =(EditText) findViewById(R.id.LogBook_TabletInputPage_Edit_TakeOffDay);
        mEditView_TakeOffDay.setText("");
        mEditView_TakeOffNight =(EditText) findViewById(R.id.LogBook_TabletInputPage_Edit_TakeOffNight);
        mEditView_TakeOffNight.setText("");
        mEditView_TakeOffTotal =(EditText) findViewById(R.id.LogBook_TabletInputPage_Edit_TakeOffTotal);
        mEditView_TakeOffTotal.setText("");
        mEditView_LDGDay =(EditText) findViewById(R.id.LogBook_TabletInputPage_Edit_LDGDay);
        mEditView_LDGDay.setText("");
        mEditView_LDGNight =(EditText) findViewById(R.id.LogBook_TabletInputPage_Edit_LDGNight);
        mEditView_LDGNight.setText("");
        mEditView_LDGTotal =(EditText) findViewById(R.id.LogBook_TabletInputPage_Edit_LDGTotal);
        mEditView_LDGTotal.setText("");

        mEditView_OPIFRTime =(EditText) findViewById(R.id.LogBook_TabletInputPage_Edit_OPIFRTime);
        mEditView_OPIFRTime.setText("");
        mEditView_OPNight=(EditText) findViewById(R.id.LogBook_TabletInputPage_Edit_OPNightTime);
        mEditView_OPNight.setText("");

        mEditView_PICTime=(EditText) findViewById(R.id.LogBook_TabletInputPage_Edit_PICTime);
        mEditView_PICTime.setText("");
        mEditView_SICTime=(EditText) findViewById(R.id.LogBook_TabletInputPage_Edit_SICTime);
        mEditView_SICTime.setText("");
        mEditView_DualTime=(EditText) findViewById(R.id.LogBook_TabletInputPage_Edit_DualTime);
        mEditView_DualTime.setText("");
        mEditView_InstrTime=(EditText) findViewById(R.id.LogBook_TabletInputPage_Edit_InstrTime);
        mEditView_InstrTime.setText("");

        mEditView_SimuTyp=(EditText) findViewById(R.id.LogBook_TabletInputPage_Edit_SimuTyp);
        mEditView_SimuTyp.setText("");
        mEditView_SimuTime=(EditText) findViewById(R.id.LogBook_TabletInputPage_Edit_SimuTime);
        mEditView_SimuTime.setText("");
        mEditView_Remark=(EditText) findViewById(R.id.LogBook_TabletInputPage_Edit_Remark);
        mEditView_Remark.setText("");


    }

    /**
     * Fills mFilterListe with the distinct values of column Spalte that contain the typed text,
     * ignoring letter case.
     */
    private void Filter_setzen(String Spalte , String EingegebenerText)
    {

        // An empty column name means no suggestion field has had focus yet.
        if (Spalte.length()==0)
        {
            return;
        }
        SQLiteDatabase db= DB.open();
        if (DB_Tool.DatabaseIsNotOpen(db))
        {
            return;
        }

        // The typed text is passed as a bound argument, the column name is internal
        String SQL="Select "+ DB.ROW_ID +","+ Spalte+ " from "+ DB.Tablename +" where  upper("+ Spalte+ ") glob(?) group by " + Spalte + " order by "+ Spalte +" asc";
        // GLOB is case-sensitive, hence upper() on the column and toUpperCase on the text. The
        // stars make it a substring match, and group by gives each value once, sorted ascending.
        // Example: typed "ab" becomes "*AB*". Any *, ? or [ typed by the user also acts as a GLOB
        // wildcard.
        Cursor cr= db.rawQuery(SQL ,new String[] { "*"+ EingegebenerText.toUpperCase()+ "*" });
        // getCount makes SQLite run the query and fill the cursor window now, before the next line
        // closes the database.
        cr.getCount();
        DB_Tool.CloseDatabase(db);
        SimpleCursorAdapter DBCursorAdapter = new SimpleCursorAdapter(this ,
                android.R.layout.simple_list_item_1,cr,new String[] { Spalte},
                new  int[] { android.R.id.text1 },0);
        // changeCursor(null) on the old adapter closes the cursor it held, before the new adapter
        // replaces it.
        if (mFilterListe.getAdapter() instanceof SimpleCursorAdapter)
        {
            ((SimpleCursorAdapter) mFilterListe.getAdapter()).changeCursor(null);
        }
        mFilterListe.setAdapter(DBCursorAdapter);
    }

    /**
     * Attaches focus listeners and the shared textwatcher to the fields bound by
     * EditZeile_instalieren, so it must run after that method. Time fields reformat on focus loss
     * and count fields fill their totals. Text fields set mAktuelleEingabeCoulmn and
     * mAktuelleTextView on focus and fill the suggestion list.
     */
    private void SetListener()
    {
        mEditView_DepTime.setOnFocusChangeListener(new OnFocusChangeListener()
        {
           @Override
           public void onFocusChange(View v, boolean hasFocus)
           {
              if (!hasFocus)
               {
                   // The result is not written back, unlike in the other time listeners, so the
                   // field keeps the text as typed.
                   SIP_Listener.Flighttime_Doppelpunkt_Listener(LogBook_TabletInputPage_Mainpage.this ,DB.OFFBLOCK ,mEditView_DepTime.getText().toString());
               }
           }
       });

        // Only the day and night fields get the summing listener, so the total fields can still be
        // edited by hand.
        mEditView_TakeOffDay.setOnFocusChangeListener(TakeOffListener);
        mEditView_TakeOffNight.setOnFocusChangeListener(TakeOffListener);

        mEditView_LDGDay.setOnFocusChangeListener(LDGOffListener);
        mEditView_LDGNight.setOnFocusChangeListener(LDGOffListener);

        mEditView_SPSETime.setOnFocusChangeListener(Category_Time_Listener);
        mEditView_SPMETime.setOnFocusChangeListener(Category_Time_Listener);
        mEditView_SPHCRCTime.setOnFocusChangeListener(Category_Time_Listener);
        mEditView_MPTime.setOnFocusChangeListener(Category_Time_Listener);

        mEditView_PICTime.setOnFocusChangeListener(Position_Time_Listener);
        mEditView_SICTime.setOnFocusChangeListener(Position_Time_Listener);
        mEditView_DualTime.setOnFocusChangeListener(Position_Time_Listener);
        mEditView_InstrTime.setOnFocusChangeListener(Position_Time_Listener);

        mEditView_OPNight.setOnFocusChangeListener(OPCond_Time_Listener);
        mEditView_OPIFRTime.setOnFocusChangeListener(OPCond_Time_Listener);

        mEditView_Registration.setOnFocusChangeListener(new OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    // Column and target are set before Filter_setzen, so the list shows
                    // registrations matching the current text and a tap fills this field.
                    mAktuelleEingabeCoulmn = DB.REGISTRATION;
                    mAktuelleTextView = mEditView_Registration;
                    Filter_setzen(mAktuelleEingabeCoulmn , ((TextView)v).getText().toString());

                }
                else
                {
                    // On focus loss, the registration is looked up in uppercase through
                    // DB_Reg.query_string, and a non-empty result replaces the aircraft type.
                    String Reg=((TextView)v).getText().toString();
                    String Result = DB_Reg.query_string(LogBook_TabletInputPage_Mainpage.this ,DB_Reg.REGISTRATION ,DB_Reg.AC_TYPE ,Reg.toUpperCase() );
                    if (Result.length()>0)
                    {
                        mEditView_ACType.setText(Result);
                    }
                }
            }
        });
        mEditView_Registration.addTextChangedListener(textwatcher);

        mEditView_DepAirport.setOnFocusChangeListener(new OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    // Title and column both follow mUseICAOForInput, so a toggle in the menu takes
                    // effect the next time this field gains focus.
                    if (mUseICAOForInput)
                    {
                        setTitle("Use ICAO or change it via the menu button");
                    }
                    else
                    {
                        setTitle("Use IATA or change it via the menu button");
                    }

                    if (mUseICAOForInput)
                    {
                        mAktuelleEingabeCoulmn = DB.ICAO_DEP;
                    }
                    else
                    {
                        mAktuelleEingabeCoulmn = DB.IATA_DEP;
                    }
                    mAktuelleTextView=mEditView_DepAirport;
                    Filter_setzen(mAktuelleEingabeCoulmn , ((TextView)v).getText().toString());

                }
                else
                {
                    setTitle(mMainTitle);
                }
            }
        });
        mEditView_DepAirport.addTextChangedListener(textwatcher);

        // Same handling as the departure field, using the DEST columns.
        mEditView_DestAirport.setOnFocusChangeListener(new OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    if (mUseICAOForInput)
                    {
                        setTitle("Use ICAO or change it via the menu button");
                    }
                    else
                    {
                        setTitle("Use IATA or change it via the menu button");
                    }

                    if (mUseICAOForInput)
                    {
                        mAktuelleEingabeCoulmn = DB.ICAO_DEST;
                    }
                    else
                    {
                        mAktuelleEingabeCoulmn = DB.IATA_DEST;
                    }
                    mAktuelleTextView=mEditView_DestAirport;
                    Filter_setzen(mAktuelleEingabeCoulmn , ((TextView)v).getText().toString());
                }
                else
                {
                    setTitle(mMainTitle);
                }
            }
        });
        mEditView_DestAirport.addTextChangedListener(textwatcher);

        // Only focus gain matters here: it points the suggestions at the AC_TYPE column and at
        // this field.
        mEditView_ACType.setOnFocusChangeListener(new OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (!hasFocus)
                {
                   return;
                }
                mAktuelleEingabeCoulmn = DB.AC_TYPE;

                mAktuelleTextView=mEditView_ACType;
                Filter_setzen(mAktuelleEingabeCoulmn , ((TextView)v).getText().toString());

            }
        });
        mEditView_ACType.addTextChangedListener(textwatcher);

        mEditView_PICName.setOnFocusChangeListener(new OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (!hasFocus)
                {
                    return;
                }
                mAktuelleEingabeCoulmn = DB.PIC;

                mAktuelleTextView=mEditView_PICName;
                Filter_setzen(mAktuelleEingabeCoulmn , ((TextView)v).getText().toString());
            }
        });
        mEditView_PICName.addTextChangedListener(textwatcher);

        // Daten_speichern saves simulator types into AC_TYPE, so the suggestions here come from
        // that column too.
        mEditView_SimuTyp.setOnFocusChangeListener(new OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (!hasFocus)
                {
                    return;
                }
                mAktuelleEingabeCoulmn = DB.AC_TYPE;

                mAktuelleTextView=mEditView_SimuTyp;
                Filter_setzen(mAktuelleEingabeCoulmn , ((TextView)v).getText().toString());
            }
        });
        mEditView_SimuTyp.addTextChangedListener(textwatcher);

    }

    /**
     * Fills one row from the cursor's current row. Airports are always shown from the IATA
     * columns, whatever input mode is set.
     */
    private void DatenZeile_installieren(LinearLayout Zeile ,Cursor CV)
    {
        mZeilenView_Date =(TextView) Zeile.findViewById(R.id.LogBook_TabletInputPage_DatenView_Date);
        ZeilenView_Date(mZeilenView_Date ,CV ,DB.DATE_DEP);

        mZeilenView_DepAirport =(TextView) Zeile.findViewById(R.id.LogBook_TabletInputPage_DatenView_DepAirport);
        ZeilenView_Text(mZeilenView_DepAirport ,CV, DB.IATA_DEP);
        mZeilenView_DepTime =(TextView) Zeile.findViewById(R.id.LogBook_TabletInputPage_DatenView_DepTime);
        ZeilenView_Text(mZeilenView_DepTime ,CV ,DB.OFFBLOCK);
        mZeilenView_DestAirport =(TextView) Zeile.findViewById(R.id.LogBook_TabletInputPage_DatenView_DestAirport);
        ZeilenView_Text(mZeilenView_DestAirport,CV ,DB.IATA_DEST);
        mZeilenView_DestTime =(TextView) Zeile.findViewById(R.id.LogBook_TabletInputPage_DatenView_DestTime);
        ZeilenView_Text(mZeilenView_DestTime ,CV ,DB.ONBLOCK);
        mZeilenView_ACType =(TextView) Zeile.findViewById(R.id.LogBook_TabletInputPage_DatenView_ACType);
        ZeilenView_Text(mZeilenView_ACType ,CV ,DB.AC_TYPE);
        mZeilenView_Registration =(TextView) Zeile.findViewById(R.id.LogBook_TabletInputPage_DatenView_Registration);
        ZeilenView_Text(mZeilenView_Registration,CV ,DB.REGISTRATION);

        Datenzeile_installieren_Category(Zeile ,CV);
        Datenzeile_installieren_TOLDG(Zeile ,CV);
        mZeilenView_PICName =(TextView) Zeile.findViewById(R.id.LogBook_TabletInputPage_DatenView_PICName);
        ZeilenView_Text(mZeilenView_PICName ,CV ,DB.PIC);

        mZeilenView_OPIFRTime =(TextView) Zeile.findViewById(R.id.LogBook_TabletInputPage_DatenView_OPIFRTime);
        ZeilenView_FlightTime(mZeilenView_OPIFRTime ,CV ,DB.IFR_TIME_TOTAL);
        mZeilenView_OPNight =(TextView) Zeile.findViewById(R.id.LogBook_TabletInputPage_DatenView_OPNight);
        ZeilenView_FlightTime(mZeilenView_OPNight ,CV ,DB.FLIGHT_TIME_NIGHT);

        // DatenZeile_installieren_Position runs after Datenzeile_installieren_FlightTimes and
        // clears and refills the same four position views, so its values are the ones the row
        // shows.
        Datenzeile_installieren_FlightTimes(Zeile,CV);
        DatenZeile_installieren_Position(Zeile ,CV);
        mZeilenView_SimuTime =(TextView) Zeile.findViewById(R.id.LogBook_TabletInputPage_DatenView_SimuTime);
        ZeilenView_FlightTime(mZeilenView_SimuTime ,CV ,DB.SIMULATOR_TIME);
        mZeilenView_SimuTyp =(TextView) Zeile.findViewById(R.id.LogBook_TabletInputPage_DatenView_SimuType);
        mZeilenView_SimuTyp.setText("");
        // mZeilenView_ACType above shows AC_TYPE as well, so a simulator row shows the type in
        // both places.
        String zeitsaldo= mZeilenView_SimuTime.getText().toString();
        if (zeitsaldo.length()>0)
        {
            ZeilenView_Text(mZeilenView_SimuTyp ,CV ,DB.AC_TYPE);
        }
        mZeilenView_Remark =(TextView) Zeile.findViewById(R.id.LogBook_TabletInputPage_DatenView_Remark);
        ZeilenView_Text(mZeilenView_Remark ,CV ,DB.COMMENT);
    }

    /**
     * Chooses the position column from POSITION and shows the leg time there. A null position
     * counts as Positions[1], and any position whose uppercase text contains CO counts as
     * Positions[2]. The time comes from BLOCK_TIME when that is above 0, otherwise from
     * FLIGHT_TIME_TOTAL.
     */
    private void DatenZeile_installieren_Position(LinearLayout Zeile ,Cursor CV)
    {
        mZeilenView_PICTime =(TextView) Zeile.findViewById(R.id.LogBook_TabletInputPage_DatenView_PICTime);
        mZeilenView_PICTime.setText("");
        mZeilenView_SICTime =(TextView) Zeile.findViewById(R.id.LogBook_TabletInputPage_DatenView_SICTime);
        mZeilenView_SICTime.setText("");
        mZeilenView_DualTime =(TextView) Zeile.findViewById(R.id.LogBook_TabletInputPage_DatenView_DualTime);
        mZeilenView_DualTime.setText("");
        mZeilenView_InstrTime =(TextView) Zeile.findViewById(R.id.LogBook_TabletInputPage_DatenView_InstrTime);
        mZeilenView_InstrTime.setText("");


        String Position="";

        long z=0;
        try
        {
            Position=DB_Tool.getString(CV , DB.POSITION);
            z= DB_Tool.getInt(CV, DB.BLOCK_TIME);
            if (Position==null)
            {
                Position= LogBook_InputPage.Positions[1];  //PIC
            }
        }
        catch (Exception ex)
        {

        }
        String Spalte=DB.FLIGHT_TIME_TOTAL;
        if (z>0)
        {
            Spalte=DB.BLOCK_TIME;
        }

        if (Position.toUpperCase().contains("CO"))
        {
            Position= LogBook_InputPage.Positions[2];
        }

        if (Position.equals(LogBook_InputPage.Positions[1]))    //PIC
        {
            ZeilenView_FlightTime(mZeilenView_PICTime ,CV ,Spalte);
        }

        if (Position.equals(LogBook_InputPage.Positions[2]))    //SIC
        {
            ZeilenView_FlightTime(mZeilenView_SICTime ,CV ,Spalte);

        }

        if (Position.equals(LogBook_InputPage.Positions[4]))    //ITR
        {
            ZeilenView_FlightTime(mZeilenView_InstrTime ,CV ,Spalte);
        }

        if (Position.equals(LogBook_InputPage.Positions[5]))    //Dual
        {
            ZeilenView_FlightTime(mZeilenView_DualTime ,CV ,Spalte);
        }
    }

    /**
     * Shows the leg time in the column of the stored category and again in the total column. The
     * time comes from BLOCK_TIME when that is above 0, otherwise from FLIGHT_TIME_TOTAL. A missing
     * or unmatched category leaves all five views empty.
     */
    private void Datenzeile_installieren_Category(LinearLayout Zeile ,Cursor CV)
    {
        mZeilenView_SPSETime =(TextView) Zeile.findViewById(R.id.LogBook_TabletInputPage_DatenView_SPSETime);
        mZeilenView_SPSETime.setText("");
        mZeilenView_SPMETime =(TextView) Zeile.findViewById(R.id.LogBook_TabletInputPage_DatenView_SPMETime);
        mZeilenView_SPMETime.setText("");
        mZeilenView_SPHCRCTime =(TextView) Zeile.findViewById(R.id.LogBook_TabletInputPage_DatenView_SPHCRCTime);
        mZeilenView_SPHCRCTime.setText("");
        mZeilenView_MPTime =(TextView) Zeile.findViewById(R.id.LogBook_TabletInputPage_DatenView_MPTIme);
        mZeilenView_MPTime.setText("");

        mZeilenView_TotalTime =(TextView) Zeile.findViewById(R.id.LogBook_TabletInputPage_DatenView_TotalTime);
        mZeilenView_TotalTime.setText("");

        String Cat="";
        String Spalte=DB.FLIGHT_TIME_TOTAL;
        long z=0;

        try
        {
            z= DB_Tool.getLong(CV, DB.BLOCK_TIME);
        }
        catch (Exception ex)
        {

        }
        if (z>0)
        {
            Spalte=DB.BLOCK_TIME;
        }

        try
        {
            Cat= DB_Tool.getString(CV , DB.CATEGORY);
            if (Cat==null)
            {
                Cat="";
            }
        }
        catch (Exception ex)
        {

        }

        if (Cat.equals(LogBook_InputPage.Category[1]))  //MP
        {
            ZeilenView_FlightTime(mZeilenView_MPTime ,CV ,Spalte);
            ZeilenView_FlightTime(mZeilenView_TotalTime ,CV ,Spalte);
        }

        if (Cat.equals(LogBook_InputPage.Category[2]))  //SPSE
        {
            ZeilenView_FlightTime(mZeilenView_SPSETime ,CV ,Spalte);
            ZeilenView_FlightTime(mZeilenView_TotalTime ,CV ,Spalte);
        }

        if (Cat.equals(LogBook_InputPage.Category[3]))  //SPME
        {
            ZeilenView_FlightTime(mZeilenView_SPMETime ,CV ,Spalte);
            ZeilenView_FlightTime(mZeilenView_TotalTime ,CV ,Spalte);
        }

        if (Cat.equals(LogBook_InputPage.Category[4]))  //SPHCRC
        {
            ZeilenView_FlightTime(mZeilenView_SPHCRCTime ,CV ,Spalte);
            ZeilenView_FlightTime(mZeilenView_TotalTime ,CV ,Spalte);
        }
    }

    /**
     * Counts of 0 or below show as empty cells, through ZeilenView_Int.
     */
    private void Datenzeile_installieren_TOLDG(LinearLayout Zeile ,Cursor CV)
    {
        mZeilenView_TakeOffDay =(TextView) Zeile.findViewById(R.id.LogBook_TabletInputPage_DatenView_TakeOffDay);
        ZeilenView_Int(mZeilenView_TakeOffDay ,CV ,DB.NUMBER_TO_DAY);
        mZeilenView_TakeOffNight =(TextView) Zeile.findViewById(R.id.LogBook_TabletInputPage_DatenView_TakeOffNight);
        ZeilenView_Int(mZeilenView_TakeOffNight ,CV ,DB.NUMBER_TO_NIGHT);
        mZeilenView_TakeOffTotal =(TextView) Zeile.findViewById(R.id.LogBook_TabletInputPage_DatenView_TakeOffTotal);
        ZeilenView_Int(mZeilenView_TakeOffTotal ,CV ,DB.NUMBER_TO_TOTAL);
        mZeilenView_LDGDay =(TextView) Zeile.findViewById(R.id.LogBook_TabletInputPage_DatenView_LDGDay);
        ZeilenView_Int(mZeilenView_LDGDay ,CV ,DB.NUMBER_LDG_DAY);
        mZeilenView_LDGNight =(TextView) Zeile.findViewById(R.id.LogBook_TabletInputPage_DatenView_LDGNight);
        ZeilenView_Int(mZeilenView_LDGNight ,CV ,DB.NUMBER_LDG_NIGHT);
        mZeilenView_LDGTotal =(TextView) Zeile.findViewById(R.id.LogBook_TabletInputPage_DatenView_LDGTotal);
        ZeilenView_Int(mZeilenView_LDGTotal ,CV ,DB.NUMBER_LDG_TOTAL);


    }

    /**
     * Clears the four position views and fills one of them with BLOCK_TIME, chosen by the stored
     * POSITION. A position containing "Co", in that letter case, counts as Positions[2].
     */
    private void Datenzeile_installieren_FlightTimes(LinearLayout Zeile ,Cursor CV)
    {


    mZeilenView_PICTime =(TextView) Zeile.findViewById(R.id.LogBook_TabletInputPage_DatenView_PICTime);
    mZeilenView_PICTime.setText("");
    mZeilenView_SICTime =(TextView) Zeile.findViewById(R.id.LogBook_TabletInputPage_DatenView_SICTime);
    mZeilenView_SICTime.setText("");
    mZeilenView_DualTime =(TextView) Zeile.findViewById(R.id.LogBook_TabletInputPage_DatenView_DualTime);
    mZeilenView_DualTime.setText("");
    mZeilenView_InstrTime =(TextView) Zeile.findViewById(R.id.LogBook_TabletInputPage_DatenView_InstrTime);
    mZeilenView_InstrTime.setText("");

    String Position="";

    try
    {
        Position=DB_Tool.getString(CV , DB.POSITION);
        if (Position==null)
        {
            Position="";
        }
    }
    catch (Exception ex)
    {

    }

    if (Position.contains("Co"))
    {
        Position= LogBook_InputPage.Positions[2];
    }

    if (Position.equals(LogBook_InputPage.Positions[1]))    //PIC
    {
        ZeilenView_FlightTime(mZeilenView_PICTime ,CV ,DB.BLOCK_TIME);
    }

    if (Position.equals(LogBook_InputPage.Positions[2]))    //SIC
    {
        ZeilenView_FlightTime(mZeilenView_SICTime ,CV ,DB.BLOCK_TIME);

    }

    if (Position.equals(LogBook_InputPage.Positions[3]))
    {
        ZeilenView_FlightTime(mZeilenView_InstrTime ,CV ,DB.BLOCK_TIME);
    }

    if (Position.equals(LogBook_InputPage.Positions[4]))
    {
        ZeilenView_FlightTime(mZeilenView_DualTime ,CV ,DB.BLOCK_TIME);
    }
    }

    /**
     * A null text and any read error both leave the view empty. The view is returned, but the
     * callers here ignore it.
     */
    private TextView ZeilenView_Text(TextView Muster ,Cursor CV ,String Spalte)
    {
        String returnText="";
        try
        {
           returnText= DB_Tool.getString(CV ,Spalte);
            if (returnText==null)
            {
                Muster.setText("");
                return Muster;
            }
            else
            {
                Muster.setText(returnText);
            }
        }
        catch (Exception ex)
        {
            Muster.setText("");
        }
        return Muster;
    }

    /**
     * Only values above 0 are formatted. A value of 0 or below leaves the text of the freshly
     * inflated layout in place, and a read error empties the view.
     */
    private TextView ZeilenView_Date(TextView Muster ,Cursor CV ,String Spalte)
    {

        try
        {
            long wert = DB_Tool.getLong(CV ,Spalte);
            if (wert>0)
            {
                Muster.setText(Tool.Date_from_long_(wert, Setting.Options.Datum_anzeige));
            }
        }
        catch (Exception ex)
        {
           Muster.setText("");
        }
        return Muster;
    }

    /**
     * Values above 0 are formatted by Tool.getFlightTime. Zero, negative values and read errors
     * show as empty, so a leg without that time gets a blank cell.
     */
    private TextView ZeilenView_FlightTime(TextView Muster ,Cursor CV ,String Spalte)
    {

        try
        {
            long wert = DB_Tool.getLong(CV ,Spalte);
            if (wert>0)
            {
                Muster.setText(Tool.getFlightTime(wert));
            }
            else
            {
                Muster.setText("");
            }
        }
        catch (Exception ex)
        {
            Muster.setText("");
        }
        return Muster;
    }
    /**
     * Same rule for counts: 0 and below show as empty, so a leg with no landings shows a blank
     * cell rather than 0.
     */
    private TextView ZeilenView_Int(TextView Muster ,Cursor CV ,String Spalte)
    {

        try
        {
            long wert = DB_Tool.getLong(CV ,Spalte);
            if (wert>0)
            {
                Muster.setText(String.valueOf(wert));
            }
            else
            {
                Muster.setText("");
            }
        }
        catch (Exception ex)
        {
            Muster.setText("");
        }
        return Muster;
    }

    /**
     * Binds the three labels of each sum from the activity layout; onCreate calls it before the
     * first Summen_schreiben.
     */
    private void Summen_Labels_installieren()
    {
            mUpperSum_SPSE_Time =(TextView) findViewById(R.id.Tablet_UpperRow_SPSETime);
            mLowerSum_SPSE_Time =(TextView) findViewById(R.id.Tablet_LowerRow_SPSETime);
            mPageSum_SPSE_Time =(TextView) findViewById(R.id.Tablet_PageRow_SPSETime);

            mUpperSum_SPME_Time =(TextView) findViewById(R.id.Tablet_UpperRow_SPMETime);
            mLowerSum_SPME_Time =(TextView) findViewById(R.id.Tablet_LowerRow_SPMETime);
            mPageSum_SPME_Time =(TextView) findViewById(R.id.Tablet_PageRow_SPMETime);

            mUpperSum_SPHCRC_Time =(TextView) findViewById(R.id.Tablet_UpperRow_SPHCRCTime);
            mLowerSum_SPHCRC_Time =(TextView) findViewById(R.id.Tablet_LowerRow_SPHCRCTime);
            mPageSum_SPHCRC_Time =(TextView) findViewById(R.id.Tablet_PageRow_SPHCRCTime);

            mUpperSum_MP_Time =(TextView) findViewById(R.id.Tablet_UpperRow_MPTime);
            mLowerSum_MP_Time =(TextView) findViewById(R.id.Tablet_LowerRow_MPTime);
            mPageSum_MP_Time =(TextView) findViewById(R.id.Tablet_PageRow_MPTime);

            mUpperSum_Total_Time =(TextView) findViewById(R.id.Tablet_UpperRow_TotalTime);
            mLowerSum_Total_Time =(TextView) findViewById(R.id.Tablet_LowerRow_TotalTime);
            mPageSum_Total_Time =(TextView) findViewById(R.id.Tablet_PageRow_TotalTime);

            mUpperSum_TakeOffDay =(TextView) findViewById(R.id.Tablet_UpperRow_TakeOffDay);
            mLowerSum_TakeOffDay =(TextView) findViewById(R.id.Tablet_LowerRow_TakeOffDay);
            mPageSum_TakeOffDay =(TextView) findViewById(R.id.Tablet_PageRow_TakeOffDay);

            mUpperSum_TakeOffNight =(TextView) findViewById(R.id.Tablet_UpperRow_TakeOffNight);
            mLowerSum_TakeOffNight =(TextView) findViewById(R.id.Tablet_LowerRow_TakeOffNight);
            mPageSum_TakeOffNight =(TextView) findViewById(R.id.Tablet_PageRow_TakeOffNight);

            mUpperSum_TakeOffTotal =(TextView) findViewById(R.id.Tablet_UpperRow_TakeOffTotal);
            mLowerSum_TakeOffTotal =(TextView) findViewById(R.id.Tablet_LowerRow_TakeOffTotal);
            mPageSum_TakeOffTotal =(TextView) findViewById(R.id.Tablet_PageRow_TakeOffTotal);

            mUpperSum_LDGDay =(TextView) findViewById(R.id.Tablet_UpperRow_LDGDay);
            mLowerSum_LDGDay =(TextView) findViewById(R.id.Tablet_LowerRow_LDGDay);
            mPageSum_LDGDay =(TextView) findViewById(R.id.Tablet_PageRow_LDGDay);

            mUpperSum_LDGNight =(TextView) findViewById(R.id.Tablet_UpperRow_LDGNight);
            mLowerSum_LDGNight =(TextView) findViewById(R.id.Tablet_LowerRow_LDGNight);
            mPageSum_LDGNight =(TextView) findViewById(R.id.Tablet_PageRow_LDGNight);

            mUpperSum_LDGTotal =(TextView) findViewById(R.id.Tablet_UpperRow_LDGTotal);
            mLowerSum_LDGTotal =(TextView) findViewById(R.id.Tablet_LowerRow_LDGTotal);
            mPageSum_LDGTotal =(TextView) findViewById(R.id.Tablet_PageRow_LDGTotal);

            mUpperSum_OPNightTime =(TextView) findViewById(R.id.Tablet_UpperRow_OPNight);
            mLowerSum_OPNightTime =(TextView) findViewById(R.id.Tablet_LowerRow_OPNight);
            mPageSum_OPNightTime =(TextView) findViewById(R.id.Tablet_PageRow_OPNight);

            mUpperSum_OPIFRTime =(TextView) findViewById(R.id.Tablet_UpperRow_OPIFR);
            mLowerSum_OPIFRTime =(TextView) findViewById(R.id.Tablet_LowerRow_OPIFR);
            mPageSum_OPIFRTIme =(TextView) findViewById(R.id.Tablet_PageRow_OPIFR);

            mUpperSum_SimuTime =(TextView) findViewById(R.id.Tablet_UpperRow_SimuTime);
            mLowerSum_SimuTime =(TextView) findViewById(R.id.Tablet_LowerRow_SimuTime);
            mPageSum_SimuTime =(TextView) findViewById(R.id.Tablet_PageRow_SimuTime);

            mUpperSum_PIC =(TextView) findViewById(R.id.Tablet_UpperRow_PIC);
            mLowerSum_PIC =(TextView) findViewById(R.id.Tablet_LowerRow_PIC);
            mPageSum_PIC =(TextView) findViewById(R.id.Tablet_PageRow_PIC);

            mUpperSum_SIC =(TextView) findViewById(R.id.Tablet_UpperRow_SIC);
            mLowerSum_SIC =(TextView) findViewById(R.id.Tablet_LowerRow_SIC);
            mPageSum_SIC =(TextView) findViewById(R.id.Tablet_PageRow_SIC);

            mUpperSum_Dual =(TextView) findViewById(R.id.Tablet_UpperRow_Dual);
            mLowerSum_Dual =(TextView) findViewById(R.id.Tablet_LowerRow_Dual);
            mPageSum_Dual =(TextView) findViewById(R.id.Tablet_PageRow_Dual);

            mUpperSum_Instr =(TextView) findViewById(R.id.Tablet_UpperRow_Instr);
            mLowerSum_Instr =(TextView) findViewById(R.id.Tablet_LowerRow_Instr);
            mPageSum_Instr =(TextView) findViewById(R.id.Tablet_PageRow_Instr);
    }

    /**
     * Copies each DB_TabletSum column as text into the page row, reading the cursor's current row;
     * which row that is depends on DB_TabletSum.getPageSummen.
     */
    private void PageSum_schreiben(Cursor SumCursor)
    {
        mPageSum_SPSE_Time.setText(SumCursor.getString(SumCursor.getColumnIndex(DB_TabletSum.SPSE_Time)));
        mPageSum_SPME_Time.setText(SumCursor.getString(SumCursor.getColumnIndex(DB_TabletSum.SPME_Time)));
        mPageSum_SPHCRC_Time.setText(SumCursor.getString(SumCursor.getColumnIndex(DB_TabletSum.SPHCRC_Time)));
        mPageSum_MP_Time.setText(SumCursor.getString(SumCursor.getColumnIndex(DB_TabletSum.MP_Time)));
        mPageSum_Total_Time.setText(SumCursor.getString(SumCursor.getColumnIndex(DB_TabletSum.Total_Time)));

        mPageSum_OPNightTime.setText(SumCursor.getString(SumCursor.getColumnIndex(DB_TabletSum.OPNight_Time)));
        mPageSum_OPIFRTIme.setText(SumCursor.getString(SumCursor.getColumnIndex(DB_TabletSum.OPIFR_Time)));

        mPageSum_PIC.setText(SumCursor.getString(SumCursor.getColumnIndex(DB_TabletSum.PIC_Time)));
        mPageSum_SIC.setText(SumCursor.getString(SumCursor.getColumnIndex(DB_TabletSum.SIC_Time)));
        mPageSum_Dual.setText(SumCursor.getString(SumCursor.getColumnIndex(DB_TabletSum.Dual_Time)));
        mPageSum_Instr.setText(SumCursor.getString(SumCursor.getColumnIndex(DB_TabletSum.Instr_Time)));

        mPageSum_SimuTime.setText(SumCursor.getString(SumCursor.getColumnIndex(DB_TabletSum.Simu_Time)));

        mPageSum_TakeOffDay.setText(SumCursor.getString(SumCursor.getColumnIndex(DB_TabletSum.TakeOff_Day)));
        mPageSum_TakeOffNight.setText(SumCursor.getString(SumCursor.getColumnIndex(DB_TabletSum.TakeOff_Night)));
        mPageSum_TakeOffTotal.setText(SumCursor.getString(SumCursor.getColumnIndex(DB_TabletSum.TakeOff_Total)));

        mPageSum_LDGDay.setText(SumCursor.getString(SumCursor.getColumnIndex(DB_TabletSum.LDG_Day)));
        mPageSum_LDGNight.setText(SumCursor.getString(SumCursor.getColumnIndex(DB_TabletSum.LDG_Night)));
        mPageSum_LDGTotal.setText(SumCursor.getString(SumCursor.getColumnIndex(DB_TabletSum.LDG_Total)));

    }

    /**
     * Same columns as PageSum_schreiben, written into the lower row.
     */
    private void LowerSumSum_schreiben(Cursor SumCursor)
    {
        mLowerSum_SPSE_Time.setText(SumCursor.getString(SumCursor.getColumnIndex(DB_TabletSum.SPSE_Time)));
        mLowerSum_SPME_Time.setText(SumCursor.getString(SumCursor.getColumnIndex(DB_TabletSum.SPME_Time)));
        mLowerSum_SPHCRC_Time.setText(SumCursor.getString(SumCursor.getColumnIndex(DB_TabletSum.SPHCRC_Time)));
        mLowerSum_MP_Time.setText(SumCursor.getString(SumCursor.getColumnIndex(DB_TabletSum.MP_Time)));
        mLowerSum_Total_Time.setText(SumCursor.getString(SumCursor.getColumnIndex(DB_TabletSum.Total_Time)));

        mLowerSum_TakeOffDay.setText(SumCursor.getString(SumCursor.getColumnIndex(DB_TabletSum.TakeOff_Day)));
        mLowerSum_TakeOffNight.setText(SumCursor.getString(SumCursor.getColumnIndex(DB_TabletSum.TakeOff_Night)));
        mLowerSum_TakeOffTotal.setText(SumCursor.getString(SumCursor.getColumnIndex(DB_TabletSum.TakeOff_Total)));

        mLowerSum_OPNightTime.setText(SumCursor.getString(SumCursor.getColumnIndex(DB_TabletSum.OPNight_Time)));
        mLowerSum_OPIFRTime.setText(SumCursor.getString(SumCursor.getColumnIndex(DB_TabletSum.OPIFR_Time)));

        mLowerSum_PIC.setText(SumCursor.getString(SumCursor.getColumnIndex(DB_TabletSum.PIC_Time)));
        mLowerSum_SIC.setText(SumCursor.getString(SumCursor.getColumnIndex(DB_TabletSum.SIC_Time)));
        mLowerSum_Dual.setText(SumCursor.getString(SumCursor.getColumnIndex(DB_TabletSum.Dual_Time)));
        mLowerSum_Instr.setText(SumCursor.getString(SumCursor.getColumnIndex(DB_TabletSum.Instr_Time)));

        mLowerSum_SimuTime.setText(SumCursor.getString(SumCursor.getColumnIndex(DB_TabletSum.Simu_Time)));

        mLowerSum_LDGDay.setText(SumCursor.getString(SumCursor.getColumnIndex(DB_TabletSum.LDG_Day)));
        mLowerSum_LDGNight.setText(SumCursor.getString(SumCursor.getColumnIndex(DB_TabletSum.LDG_Night)));
        mLowerSum_LDGTotal.setText(SumCursor.getString(SumCursor.getColumnIndex(DB_TabletSum.LDG_Total)));
    }

    /**
     * Same columns again, for the upper row. Summen_schreiben calls it only for pages above 1,
     * passing the PageTotal of the page before.
     */
    private void UpperSum_schreiben(Cursor SumCursor)
    {
        mUpperSum_SPSE_Time.setText(SumCursor.getString(SumCursor.getColumnIndex(DB_TabletSum.SPSE_Time)));
        mUpperSum_SPME_Time.setText(SumCursor.getString(SumCursor.getColumnIndex(DB_TabletSum.SPME_Time)));
        mUpperSum_SPHCRC_Time.setText(SumCursor.getString(SumCursor.getColumnIndex(DB_TabletSum.SPHCRC_Time)));
        mUpperSum_MP_Time.setText(SumCursor.getString(SumCursor.getColumnIndex(DB_TabletSum.MP_Time)));
        mUpperSum_Total_Time.setText(SumCursor.getString(SumCursor.getColumnIndex(DB_TabletSum.Total_Time)));

        mUpperSum_OPNightTime.setText(SumCursor.getString(SumCursor.getColumnIndex(DB_TabletSum.OPNight_Time)));
        mUpperSum_OPIFRTime.setText(SumCursor.getString(SumCursor.getColumnIndex(DB_TabletSum.OPIFR_Time)));

        mUpperSum_PIC.setText(SumCursor.getString(SumCursor.getColumnIndex(DB_TabletSum.PIC_Time)));
        mUpperSum_SIC.setText(SumCursor.getString(SumCursor.getColumnIndex(DB_TabletSum.SIC_Time)));
        mUpperSum_Dual.setText(SumCursor.getString(SumCursor.getColumnIndex(DB_TabletSum.Dual_Time)));
        mUpperSum_Instr.setText(SumCursor.getString(SumCursor.getColumnIndex(DB_TabletSum.Instr_Time)));

        mUpperSum_SimuTime.setText(SumCursor.getString(SumCursor.getColumnIndex(DB_TabletSum.Simu_Time)));

        mUpperSum_TakeOffDay.setText(SumCursor.getString(SumCursor.getColumnIndex(DB_TabletSum.TakeOff_Day)));
        mUpperSum_TakeOffNight.setText(SumCursor.getString(SumCursor.getColumnIndex(DB_TabletSum.TakeOff_Night)));
        mUpperSum_TakeOffTotal.setText(SumCursor.getString(SumCursor.getColumnIndex(DB_TabletSum.TakeOff_Total)));
        mUpperSum_LDGDay.setText(SumCursor.getString(SumCursor.getColumnIndex(DB_TabletSum.LDG_Day)));
        mUpperSum_LDGNight.setText(SumCursor.getString(SumCursor.getColumnIndex(DB_TabletSum.LDG_Night)));
        mUpperSum_LDGTotal.setText(SumCursor.getString(SumCursor.getColumnIndex(DB_TabletSum.LDG_Total)));
    }

    /**
     * Nothing here runs unless the dialog calls OnOkButton_Listener.
     */
    private void Neu_berechnen_Dialog()
    {
        new DialogBox(LogBook_TabletInputPage_Mainpage.this, DialogBox.ButtonTyp.YesNO, "Information"
                , "Do you want to recalculate the flighttimes?", new DialogBox.OnOkButtonListener()
        {
            @Override
            public void OnOkButton_Listener()
            {
                TabletInputPage_Summe Summe=new TabletInputPage_Summe(LogBook_TabletInputPage_Mainpage.this);
                Summe.onCalculationCompleted=mSummenFertig;
                Summe.Summen_berechnen(mAnzahlPage , true );
                // Page 1 is drawn at once with the sums on hand. When the new sums are ready,
                // mSummenFertig draws the current offset again, which is still page 1 unless the
                // user has paged away meanwhile.
                mOffsetPosition =0;
                Zeilen_einfuegen(mOffsetPosition ,mAnzahlPage);
            }
        });
    }

    /**
     * Both branches recompute all sums. The dialog path then shows page 1, and the direct path
     * shows the last page. The sums are
     * computed in the background, so the page is shown again when they are done.
     */
    private void Neu_berechnen(boolean WithDialog)
    {
        if (WithDialog)
        {
            Neu_berechnen_Dialog();
        }
        else
        {
            TabletInputPage_Summe Summe=new TabletInputPage_Summe(LogBook_TabletInputPage_Mainpage.this);
            Summe.onCalculationCompleted=mSummenFertig;
            Summe.Summen_berechnen(mAnzahlPage , true );
            // The last-page offset is taken after any page size change from SetLinesPerPage, so it
            // matches the new mAnzahlPage.
            mOffsetPosition =GetStartOffSet();
            Zeilen_einfuegen(mOffsetPosition ,mAnzahlPage);
        }




    }
}
