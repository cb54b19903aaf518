/*
 * Guides the user through one flight log entry field by field, using the shared list
 * Setting.InputPosition.Position_Map as both the field order and the value store.
 * mAktuellePosition indexes that list. Next, Back, Enter and swipes store the shown widget's value
 * with Eingabe_speichern, move the index and call Abfrage_durchfuehren, which passes over hidden
 * fields and shows the widget that matches the field. The starting intent action decides the
 * prefill: cleared with today's dates, the user's defaults, or values copied from the newest
 * database row according to the return-flight settings. Saving opens a result page whose result
 * code can close this activity.
 */
package europe.de.ftdevelop.aviation.logbook.SingleInputPage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FilterQueryProvider;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import europe.de.ftdevelop.aviation.logbook.LogBook_CameraPage;
import europe.de.ftdevelop.aviation.logbook.LogBook_MainPage;
import europe.de.ftdevelop.aviation.logbook.Main.LogBook_MainPage_PrefLaden;
import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.aviation.logbook.Setting.LogBook_InputSetting;
import europe.de.ftdevelop.aviation.logbook.Setting.LogBook_Setting_Options;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.aviation.logbook.Tool.LogBook_MultipleEntry;
import europe.de.ftdevelop.aviation.logbook.Tool.Tool;
import europe.de.ftdevelop.aviation.logbook.database.DB;
import europe.de.ftdevelop.aviation.logbook.database.DB_Setting;
import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.DialogBox;
import europe.de.ftdevelop.toolbox.DiskTool;
import europe.de.ftdevelop.toolbox.InputBox;
import europe.de.ftdevelop.toolbox.MDatePicker;
import europe.de.ftdevelop.toolbox.SelectionPicker;
import europe.de.ftdevelop.toolbox.Tools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Implements View.OnClickListener so that the Next, Save and Back buttons share the single onClick
 * dispatcher. The digit pad buttons use onButtonLayoutClick instead.
 */
public class LogBook_SingleInputPage extends Activity implements View.OnClickListener {



    /**
     * Intent actions that onCreate compares with getIntent().getAction(). Each one picks how
     * Position_Map is filled before the first field is displayed.
     */
    public static String ACTION_SIP_NEW="europe.de.ftdevelop.aviation.logbook.ACTION_SIP_NEW";
    public static String ACTION_SIP_ADD="europe.de.ftdevelop.aviation.logbook.ACTION_SIP_ADD";
    /**
     * Boolean extra read for ACTION_SIP_ADD and ACTION_SIP_CON. It goes into
     * mReturnFlightAccordingLastFlight and picks the ordering Previous_laden uses to find the row
     * to copy from.
     */
    public static String INTENT_FROM_LAST_FLIGHT="FROM_LAST_FLIGHT";
    public static String ACTION_SIP_CON="europe.de.ftdevelop.aviation.logbook.ACTION_SIP_CON";
    /**
     * With this action only the "ID" extra is kept in mActionOldValueID. Position_Map is left as
     * it is, so the fields show whatever entries it already holds.
     */
    public static String ACTION_SIP_OLDVALUES="europe.de.ftdevelop.aviation.logbook.ACTION_SIP_OLDVALUES";
    /**
     * Like ACTION_SIP_OLDVALUES, but the page opens at the first empty visible field instead of
     * the first field.
     */
    public static String ACTION_SIP_CONTINUE_LASTENTRY="europe.de.ftdevelop.aviation.logbook.ACTION_SIP_CONTINUE_LASTENTRY";


    /**
     * Default choices for the picker button fields, merged with stored values by DB.groupby. In
     * each array the "Own Input" entry is matched case-insensitively and opens a free-text dialog
     * instead of being taken as a value.
     */
    public static String[] ApproachTyps={"Own Input","ILS","Visual","Circling","NDB-DME","GPS","LOC-DME","VOR-DME","actual CAT II","simluated CAT II","actual CAT IIIa","simulated CAT IIIa","actual CAT IIIb","simulated CAT IIIb","actual CAT IIIc","simulated CAT IIIc"};
    public static String[] Positions={"Own Input","PIC","SIC","TRE","Instructor"};
    public static String[] Category={"Own Input","Single Pilot ","Multi Engine","Single Pilot SE","Single Pilot ME","Multi Pilot SE","Multi Pilot ME","Synt. Flight Device"};


    /**
     * Substring tested against Build.DEVICE. On a matching device the built-in digit pad replaces
     * the soft keyboard for time, runway and squawk fields, suggestions are turned off for runway
     * and squawk, and clock times are range-checked in Eingabe_speichern.
     */
    private String cDeviceName="sunfish";

    /**
     * Digit pad layouts. Both start hidden and are shown only by EingabeFeld_Edit_setzen on a
     * matching device; the runway row is shown only for runway columns.
     */
    private LinearLayout mMainLayout=null;
    private LinearLayout mButtonLayout=null;
    private LinearLayout mButtonLayout_LineRWY=null;

    /**
     * Welches Eingabefeld aktuell im Fokus ist
     */
    private enum ViewTyp{
        Edit,
        Mulitiple,
        Label,
        Button,
        Checkbox,
        None
    }

    /**
     * Which input widget is currently showing. Eingabe_speichern reads only this widget. While it
     * is None, as before the first field is displayed, the stored value becomes "".
     */
    private ViewTyp mAktuellesView=ViewTyp.None;
    private AutoCompleteTextView mEingabeEdit=null;

    //ViewTyp.Mulitiple
    private MultiAutoCompleteTextView mEingabeMultiEdit=null;






    private Button mEingabeButton=null;
    private CheckBox mEingabeCheckBox=null;
    private TextView mEingabeLabel=null;


    private TextView mMainLabel=null;
    private Button Next_Button=null;
    private ListView mEingabeListView=null;
    private Button BackButton=null;
    private Button Save_Button=null;
    private Button mButtonL=null;
    private Button mButtonC=null;
    private Button mButtonR=null;
    private Button mButton1=null;
    private Button mButton2=null;
    private Button mButton3=null;
    private Button mButton4=null;
    private Button mButton5=null;
    private Button mButton6=null;
    private Button mButton7=null;
    private Button mButton8=null;
    private Button mButton9=null;
    private Button mButtonBack=null;
    private Button mButton0=null;
    private Button mButtonReturn=null;

    /**
     * Index into Position_Map of the field on screen. It can equal Position_Map.size() after the
     * last field has been passed, and Eingabe_speichern returns false in that state.
     */
    private int mAktuellePosition=0;
    /**
     * Stays -1 unless the activity was started with ACTION_SIP_OLDVALUES or
     * ACTION_SIP_CONTINUE_LASTENTRY. It is passed as the "ID" extra to the result page.
     */
    private int mActionOldValueID=-1;


    /**
     * Table name used by the suggestion, filter and button list queries, and by the first lookup
     * query in Previous_laden.
     */
    private String Tablename="myTable";
    /**
     * Column of the field on screen. It is set by every EingabeFeld_*_setzen method and read by
     * the filter query, GetLastEntry and the options menu.
     */
    private String mActualColumn = "";

    /**
     * Navigation flags. After Back the soft keyboard is not shown again. After Enter,
     * EingabeFeld_skippen may pass over prefilled airport and aircraft type fields. The Return
     * flag starts true, so the first display after a prefill already skips them.
     */
    private boolean mPreviousKeyWasBackButton=false;
    private boolean mPreviousKeyWasReturnKey=true;
    /**
     * Set from the INTENT_FROM_LAST_FLIGHT extra; only Previous_laden reads it.
     */
    private boolean mReturnFlightAccordingLastFlight=true; //True: Rückflug nach DATE_DEP und OFFBLOCK, False: Nach ROW_ID

    /**
     * Window titles chosen by Title_setzen from the current column.
     */
    private String mTitleMain="Query Page";
    private String mTitleFlightTime="Use . for : (eg: 14.03 for 14:33)";
    private String mTitleTime="':' will beinsert autom. (dep. on setting)";


    /**
     * Suggestion adapter and the cursor behind it. Both are replaced each time
     * Vorschlag_Eintraege_laden runs. mDatabase is opened in onCreate and stays open until
     * onDestroy closes it together with the cursor.
     */
    private SimpleCursorAdapter mCursor_adapter=null;
    private SQLiteDatabase mDatabase=null;
    private Cursor mCursor=null;


    /**
     * Copies the chosen suggestion's text into the edit field and puts the cursor at its end. The
     * row view is cast to TextView; any exception is ignored and the text stays unchanged.
     */
    private AdapterView.OnItemClickListener Eingabe_ItemClick_Listener=new AdapterView.OnItemClickListener() {



        @Override
        public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {

            try{
                TextView mClickedItem=(TextView)view;
    			String MerkString = mClickedItem.getText().toString();
    			mEingabeEdit.setText(MerkString);
    			mEingabeEdit.setSelection(MerkString.length());
            }catch(Exception ex){}

        }
    };

    /**
     * Runs each time the autocomplete text changes. A null constraint returns null. Otherwise
     * values of the current column are matched case-insensitively anywhere in the text, and group
     * by yields each value once. Example: typing "ed" gives the pattern "*ED*", which matches
     * stored values such as "ed" or "Fred". On an exception the query text is logged and null is
     * returned.
     */
    private FilterQueryProvider Cursoradapter_FilterQueryProvider=new FilterQueryProvider() {

        @Override
        public Cursor runQuery(CharSequence constraint) {

        	String AbfrageString="";
            if(constraint==null)
            	return null;
            try{
            	AbfrageString="Select *  from "+ Tablename + " where UPPER(" + mActualColumn +") GLOB ? group by " + mActualColumn ;
            	return mDatabase.rawQuery(AbfrageString,new String[]{"*" + constraint.toString().toUpperCase(Tool.GetLocale()) + "*"});
            }catch(Exception Ex){Log.e("Filter",AbfrageString); }
            return null;
        }
    };

    /**
     * Only the initial listener. EingabeFeld_Button_setzen replaces it with one that opens the
     * selection picker for the current column.
     */
    private View.OnClickListener EingabeButton_ClickListener=new View.OnClickListener(){

		@Override
		public void onClick(View arg0) {

			SetEingabe_Button_Selection();

		}
    };



    /**
     * Tapping the date label opens the date dialog, but only when the field at mAktuellePosition
     * is DATE_DEP or DATE_ARR.
     */
    private View.OnClickListener EingabeLabel_OnClickListener=new View.OnClickListener(){

		@Override
		public void onClick(View arg0) {

			String aColumn=Setting.InputPosition.Position_Map.get(mAktuellePosition).Column_Name;
			if(aColumn.equals(DB.DATE_ARR) || aColumn.equals(DB.DATE_DEP)){
				DateDialog_oeffnen(aColumn);
			}
		}
    };

    /**
     * Writes "TRUE" or "FALSE" into the PILOTFYING entry as soon as the box changes, including
     * when EingabeFeld_Checkbox_setzen calls setChecked. Eingabe_speichern later stores "true" or
     * "false" at the current position.
     */
    private CompoundButton.OnCheckedChangeListener EingabeCheckBox_ChangeListener=new CompoundButton.OnCheckedChangeListener(){

		@Override
		public void onCheckedChanged(CompoundButton arg0, boolean arg1) {

			if(arg1==true){
				Setting.InputPosition.SetEntry(DB.PILOTFYING,"TRUE");
			}else{
				Setting.InputPosition.SetEntry(DB.PILOTFYING,"FALSE");
			}
			mEingabeCheckBox.requestFocus();

		}

    };

    /**
     * Attached to the main layout, both edit fields and the picker button. Past the last field it
     * only hides the keyboard and lets the key through. Enter on key down stores the value and
     * advances only when the value is valid. Enter is consumed even when invalid, so the field
     * stays on screen.
     */
    private View.OnKeyListener Eingabe_Keyistener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View arg0, int arg1, KeyEvent arg2) {

            if(mAktuellePosition>=Setting.InputPosition.Position_Map.size()){
                Eingabe_beendet();
                return false;
            }

            // MotionEvent.ACTION_DOWN has the value 0, the same as KeyEvent.ACTION_DOWN, so this
            // matches the key press and not its release.
            if(arg1==KeyEvent.KEYCODE_ENTER && arg2.getAction()==MotionEvent.ACTION_DOWN){
                if(Eingabe_speichern(mAktuellePosition)){
                    mPreviousKeyWasReturnKey=true;
                    //Nächste Eingabefeld anzeigen
                    mAktuellePosition++;
                    Abfrage_durchfuehren(mAktuellePosition, true);
                }
                return true;

            }

            if(arg1==KeyEvent.KEYCODE_COMMA && arg2.getAction()==MotionEvent.ACTION_UP){
            }

        return false;
        }
    };

    /**
     * Builds a midnight Calendar from the picked day, month and year, formats it with the display
     * format, and writes it to the label and to the current field's entry. When the departure date
     * changes, the arrival date is set to the same day if it parses to zero or less, lies before
     * departure, or is two or more days away. Example: departure 10th and arrival 13th gives
     * Days=3, so arrival becomes the 10th; an arrival on the 11th gives Days=1 and is kept.
     */
    private MDatePicker.OnMDatePickerListener mEingabeListener=new MDatePicker.OnMDatePickerListener(){

        @Override
        public void MDatePickerEingabe(Calendar arg0, Date arg1, long arg2, int arg3, int arg4, int arg5) {

            arg0=java.util.Calendar.getInstance();
            arg0.set(java.util.Calendar.DAY_OF_MONTH, arg3);
            arg0.set(java.util.Calendar.MONTH, arg4);
            arg0.set(java.util.Calendar.YEAR, arg5);
            arg0.set(java.util.Calendar.HOUR_OF_DAY,0);
            arg0.set(java.util.Calendar.MINUTE,0);
            arg0.set(java.util.Calendar.SECOND,0);
            arg0.set(java.util.Calendar.MILLISECOND,0);
            arg2=arg0.getTimeInMillis();
            String ZeitString=Tool.Date_from_long_(arg2,Setting.Options.Datum_anzeige);
            mEingabeLabel.setText(ZeitString);
            String aDBColumn=Setting.InputPosition.Position_Map.get(mAktuellePosition).Column_Name;
            Setting.InputPosition.SetEntry(aDBColumn, ZeitString);
            if(aDBColumn.equals(DB.DATE_DEP)){
            	String ArrivalDate=Setting.InputPosition.GetEntry(DB.DATE_ARR);
                long DEP_Date=arg2;
                long ARR_Date=Tool.Datum_parsen(ArrivalDate).getTimeInMillis();
                long differenz=Math.abs(ARR_Date-DEP_Date);
                // The division is in long arithmetic and truncates before Math.round, so a gap of
                // 1.9 days counts as 1.
                long Days=Math.round(differenz/(24*60*60*1000));
            	if(ARR_Date<=0 || ARR_Date<DEP_Date || Days>=2){
            		Setting.InputPosition.SetEntry(DB.DATE_ARR,ZeitString);
            	}
            }

        }};

    /**
     * "Save" in the leave dialog acts like the Save button, so the preview page opens.
     */
    private DialogBox.OnOkButtonListener AbfrageOk_Listener=new DialogBox.OnOkButtonListener() {

        @Override
        public void OnOkButton_Listener() {

            Save_Button.performClick();
        }

    };

    /**
     * "Quit" closes the page without opening the preview, so nothing from this entry is sent on.
     */
    private DialogBox.OnCancelButtonListener Abfrage_Quit=new DialogBox.OnCancelButtonListener() {

        @Override
        public void OnCancelButton_Listener() {

            //Close this  page
            finish();
        }
    };


    /**
     * Reads the theme option before setContentView, so the chosen theme applies to the inflated
     * layout.
     */
    @SuppressLint("ClickableViewAccessibility")
	@Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if(Setting.Options.ShowTheme()) {
            setTheme(Setting.Options.GetTheme());
        }

        setContentView(R.layout.logbook_singleinputpage_layout);
        setTitle(mTitleMain);

        mMainLayout=(LinearLayout)findViewById(R.id.LogBook_SingleInputPage_MainLayout);
        mMainLayout.setOnKeyListener(Eingabe_Keyistener);
        mMainLayout.setBackgroundColor(Setting.Options.BackgroundColor);


        //Android 35+ edge to edge handling
        if(Build.VERSION.SDK_INT>34){
            final RelativeLayout mRootLayout=(RelativeLayout)findViewById(R.id.LogBook_SingleInputPage_root);
            // Content is drawn behind the system bars. The root layout is then padded by the
            // current system bar insets so no input sits under the status or navigation bar.
            WindowCompat.setDecorFitsSystemWindows(getWindow(),false);
            ViewCompat.setOnApplyWindowInsetsListener(mRootLayout,(v,insets)->{
                Insets systembars=insets.getInsets(WindowInsetsCompat.Type.systemBars());
                v.setPadding(systembars.left,systembars.top,systembars.right,systembars.bottom);
                return insets;
            });

        }

        // The digit pad stays hidden until a field on a matching device needs it.
        mButtonLayout=(LinearLayout)findViewById(R.id.LogBook_SingleInputPage_ButtonLayout_Vertical);
        mButtonLayout.setVisibility(View.GONE);

        mButtonLayout_LineRWY=(LinearLayout)findViewById(R.id.LogBook_SingleInputPage_ButtonLayout_LineRWY);
        mButtonLayout_LineRWY.setVisibility(View.GONE);


        mButton0=(Button)findViewById(R.id.LogBook_SingleInputPage_ButtonLayout_Button0);
        mButton1=(Button)findViewById(R.id.LogBook_SingleInputPage_ButtonLayout_Button1);
        mButton2=(Button)findViewById(R.id.LogBook_SingleInputPage_ButtonLayout_Button2);
        mButton3=(Button)findViewById(R.id.LogBook_SingleInputPage_ButtonLayout_Button3);
        mButton4=(Button)findViewById(R.id.LogBook_SingleInputPage_ButtonLayout_Button4);
        mButton5=(Button)findViewById(R.id.LogBook_SingleInputPage_ButtonLayout_Button5);
        mButton6=(Button)findViewById(R.id.LogBook_SingleInputPage_ButtonLayout_Button6);
        mButton7=(Button)findViewById(R.id.LogBook_SingleInputPage_ButtonLayout_Button7);
        mButton8=(Button)findViewById(R.id.LogBook_SingleInputPage_ButtonLayout_Button8);
        mButton9=(Button)findViewById(R.id.LogBook_SingleInputPage_ButtonLayout_Button9);

        mButtonL=(Button)findViewById(R.id.LogBook_SingleInputPage_ButtonLayout_ButtonL);
        mButtonC=(Button)findViewById(R.id.LogBook_SingleInputPage_ButtonLayout_ButtonC);
        mButtonR=(Button)findViewById(R.id.LogBook_SingleInputPage_ButtonLayout_ButtonR);
        mButtonBack=(Button)findViewById(R.id.LogBook_SingleInputPage_ButtonLayout_ButtonBack);
        mButtonReturn=(Button)findViewById(R.id.LogBook_SingleInputPage_ButtonLayout_ButtonReturn);



        // Digit keys and the L, C and R keys all append text through onButtonLayoutClick.
        mButton0.setOnClickListener(this::onButtonLayoutClick);
        mButton1.setOnClickListener(this::onButtonLayoutClick);
        mButton2.setOnClickListener(this::onButtonLayoutClick);
        mButton3.setOnClickListener(this::onButtonLayoutClick);
        mButton4.setOnClickListener(this::onButtonLayoutClick);
        mButton5.setOnClickListener(this::onButtonLayoutClick);
        mButton6.setOnClickListener(this::onButtonLayoutClick);
        mButton7.setOnClickListener(this::onButtonLayoutClick);
        mButton8.setOnClickListener(this::onButtonLayoutClick);
        mButton9.setOnClickListener(this::onButtonLayoutClick);
        mButtonL.setOnClickListener(this::onButtonLayoutClick);
        mButtonC.setOnClickListener(this::onButtonLayoutClick);
        mButtonR.setOnClickListener(this::onButtonLayoutClick);

        // The pad's back key removes the last character when there is one. On empty text it only
        // places the cursor.
        mButtonBack.setOnClickListener(arg0 -> {
            if(mEingabeEdit.getText().toString().length()>0){
                mEingabeEdit.setText(mEingabeEdit.getText().toString().substring(0,mEingabeEdit.getText().toString().length()-1));
            }
            mEingabeEdit.setSelection(mEingabeEdit.getText().toString().length());
        });

        // The pad's return key behaves exactly like the Next button.
        mButtonReturn.setOnClickListener(arg0 -> Next_Button.performClick());


        Next_Button=(Button)findViewById(R.id.LogBook_SingleInputPage_Next_Button);
        Next_Button.setOnClickListener(this);
        // With any theme type other than None, the three navigation buttons lose 2 pixels of text
        // size each.
        if(Setting.Options.mThemeTyp!= Setting.Options.ThemeTyp.None){
            Next_Button.setTextSize(TypedValue.COMPLEX_UNIT_PX,Next_Button.getTextSize()-2);
        }
        Save_Button=(Button)findViewById(R.id.LogBook_SingleInputPage_Save_Button);
        Save_Button.setOnClickListener(this);
        if(Setting.Options.mThemeTyp!= Setting.Options.ThemeTyp.None){
            Save_Button.setTextSize(TypedValue.COMPLEX_UNIT_PX,Save_Button.getTextSize()-2);
        }
        BackButton=(Button)findViewById(R.id.LogBook_SingleInputPage_Back_Button);
        BackButton.setOnClickListener(this);
        if(Setting.Options.mThemeTyp!= Setting.Options.ThemeTyp.None){
            BackButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,BackButton.getTextSize()-2);
        }

        mMainLabel=(TextView)findViewById(R.id.LogBook_SingleInputPage_MainLabel_Textview);
        // setTextSize(float) takes scaled pixels, so the label follows the user's font size
        // setting.
        mMainLabel.setTextSize(18);
        Textstyle_setzen(mMainLabel);


        mEingabeEdit=(AutoCompleteTextView)findViewById(R.id.LogBook_SingleInputPage_Eingabe_EditTextView);
        mEingabeEdit.setOnItemClickListener(Eingabe_ItemClick_Listener);
        mEingabeEdit.setOnKeyListener(Eingabe_Keyistener);

        mEingabeMultiEdit=(MultiAutoCompleteTextView)findViewById(R.id.LogBook_SingleInputPage_Eingabe_MultipleView);
        mEingabeMultiEdit.setOnKeyListener(Eingabe_Keyistener);


        mEingabeButton=(Button)findViewById(R.id.LogBook_SingleInputPage_Eingabe_Button);
        mEingabeButton.setOnClickListener(EingabeButton_ClickListener);
        mEingabeListView=(ListView)findViewById(R.id.LogBook_SingleInputPage_Eingabe_ListBox);
        mEingabeCheckBox=(CheckBox)findViewById(R.id.LogBook_SingleInputPage_Eingabe_Checkbox);
        mEingabeCheckBox.setOnCheckedChangeListener(EingabeCheckBox_ChangeListener);
        Textstyle_setzen(mEingabeCheckBox);


        mEingabeLabel=(TextView)findViewById(R.id.LogBook_SingleInputPage_Eingabe_Label);
        mEingabeLabel.setOnClickListener(EingabeLabel_OnClickListener);
        Textstyle_setzen(mEingabeLabel);

        // Kept open for the page's lifetime because the suggestion adapter and the filter queries
        // read from it. onDestroy closes it.
        mDatabase=DB.open();

        boolean NoValuesOfLastEntry=false; // Wenn True, wurde bereits ein Eingabefeld angezeigt

        // The actions are checked one after another. For NEW, ADD and CON the order matters:
        // Grundwerte_setzen clears all entries and sets today's dates, the stored defaults then
        // overwrite the other fields, and Previous_laden finally overwrites the columns that are
        // checked in the return-flight settings.
        if(getIntent()!=null){

            if(getIntent().getAction().equals(ACTION_SIP_NEW))
            {
                Grundwerte_setzen();
                Default_Values_auslesen(LogBook_SingleInputPage.this);
            }
            // ADD copies the last flight with the RF_ART_Back settings and aAdd1 true, so the
            // flight number is increased. CON uses RF_ART_New and keeps the flight number
            // unchanged.
            if(getIntent().getAction().equals(ACTION_SIP_ADD))
        	{
                mReturnFlightAccordingLastFlight=Tools.getIntentBoolean(this,getIntent(),INTENT_FROM_LAST_FLIGHT);
                Grundwerte_setzen();
                Default_Values_auslesen(this);
                Previous_laden(DB_Setting.RF_ART_Back,true);
        	}
        	if(getIntent().getAction().equals(ACTION_SIP_CON))
        	{
                mReturnFlightAccordingLastFlight=Tools.getIntentBoolean(this,getIntent(),INTENT_FROM_LAST_FLIGHT);
                Grundwerte_setzen();
                Default_Values_auslesen(this);
                Previous_laden(DB_Setting.RF_ART_New,false);
        	}
			if(getIntent().getAction().equals(ACTION_SIP_OLDVALUES))
			{
				int aID=getIntent().getIntExtra("ID",-1);
				mActionOldValueID=aID;
			}
            // NextEmptyField already moves to and displays the first empty visible field.
            // NoValuesOfLastEntry then stops the generic display below. When no field is empty
            // (-1), the page starts at the first field as usual.
            if(getIntent().getAction().equals(ACTION_SIP_CONTINUE_LASTENTRY)){
                int aID=getIntent().getIntExtra("ID",-1);
                mActionOldValueID=aID;
                int NextFreePosition=NextEmptyField();
                if(NextFreePosition>-1){
                    NoValuesOfLastEntry=true;
                }
            }


        } // End Intent not null

        // Apart from the continue case handled above, mAktuellePosition is still 0 here, so the
        // forward search shows the first visible field.
        if(NoValuesOfLastEntry==false) {
            Abfrage_durchfuehren(mAktuellePosition, true);
        }

    }

    /**
     * Appends one character to the edit field and moves the cursor to the end. The 2, 5 and 7 keys
     * append fixed digits; every other key appends its own label text.
     */
    private void onButtonLayoutClick(@NonNull View aButton){
        if(aButton==mButton2){
            mEingabeEdit.setText(mEingabeEdit.getText().toString() + "2");
        }else if(aButton==mButton5){
            mEingabeEdit.setText(mEingabeEdit.getText().toString() + "5");
        }else if(aButton==mButton7){
            mEingabeEdit.setText(mEingabeEdit.getText().toString() + "7");
        }else{
            mEingabeEdit.setText(mEingabeEdit.getText().toString() + ((Button) aButton).getText().toString());
        }
        mEingabeEdit.setSelection(mEingabeEdit.getText().toString().length());
    }



    /**
     * Back works only above the first field. The value on screen is stored first; only a valid
     * value lets the page move one field back and search backward for a visible one.
     * Eingabe_speichern also returns false when the index is past the end, and in that case the
     * index is pulled back by one.
     */
    @Override
    public void onClick(View arg0) {

        if(arg0==BackButton && mAktuellePosition>0){
            mPreviousKeyWasBackButton=true;
            mPreviousKeyWasReturnKey=false;
            if(Eingabe_speichern(mAktuellePosition))
            {
                //Vorheriges Eingabefeld anzeigen
                mAktuellePosition--;
                Abfrage_durchfuehren(mAktuellePosition,false);

            }else{
                //Eingabe war ungültig
                if(mAktuellePosition>=Setting.InputPosition.Position_Map.size()){
                   mAktuellePosition--;
                }
            }
        }

        // Next works only while the index is inside the list. Both flags are cleared, so no fields
        // are skipped and the keyboard can be shown. When the last field is passed, the index
        // reaches size() and no new widget replaces the current one.
        if(arg0==Next_Button && mAktuellePosition < Setting.InputPosition.Position_Map.size()){
            mPreviousKeyWasBackButton=false;
            mPreviousKeyWasReturnKey=false;

            if(Eingabe_speichern(mAktuellePosition)){

                //Nächste Eingabefeld anzeigen
                mAktuellePosition++;
                Abfrage_durchfuehren(mAktuellePosition, true);
            }
        }

        // Save is available from any field; SpeichernPreview_Menu stores the field on screen
        // first.
        if(arg0==Save_Button){
            SpeichernPreview_Menu();
        }


    }
    
    
    /**
     * Handles three child activities. The multiple-entry result is shown in the multi edit and
     * reaches Position_Map only when that field is stored. A camera result writes the returned
     * path into the returned column when both are non-empty. For the result page, code 101 or 103
     * passes 101 on to this page's caller; only 101 also closes this page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent Date) {

        super.onActivityResult(requestCode, resultCode, Date);

        if(requestCode==LogBook_MultipleEntry.REQUEST_MULTIINPUT_CABIN && resultCode == Activity.RESULT_OK){
            String aData=Tools.getIntentString(Date,LogBook_MultipleEntry.INTENT_RETURN_VALUE,"");
            mEingabeMultiEdit.setText(aData);
        }

        if(requestCode==LogBook_CameraPage.REQUEST_CODE && resultCode == Activity.RESULT_OK){
            String aPath=Tools.getIntentString(Date,LogBook_CameraPage.INTENT_NAME);
            String aColumn=Tools.getIntentString(Date,LogBook_CameraPage.INTENT_COLUMN);
            if(Tools.isNotLengthOrNulll(aPath)==true &&  Tools.isNotLengthOrNulll(aColumn)==true){
                Setting.InputPosition.SetEntry(aColumn,aPath);
            }
        }

        if(requestCode==LogBook_SingleInput_ResultPage.REQUEST_CODE_RESULTPAGE && (resultCode==101 || resultCode==103)){
            setResult(101);
            if(resultCode==101) {
                finish();
            }
        }
    }

	/**
	 * The menu is rebuilt each time it is about to show, and clear() stops items from piling up.
	 * Item 300 is added only on one device model string and only while the SIC column is on
	 * screen.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {


		boolean result = super.onPrepareOptionsMenu(menu);

		menu.clear();
		menu.add(0,100,0,"Get last entry");
		menu.add(0,200,0,"Set Threshold");
		menu.add(0,400,0,"Camera");


		// If SM-A320FL than import file option
		String aModel= Build.MODEL;
		if(aModel!=null){
			if(aModel.equals("SM-A320FL") && mActualColumn.equals(DB.SIC)){
				menu.add(0,300,0,"Import File");
			}
		}



		return result;
	}

	/**
	 * Item ids are dispatched here; the context menu uses some of the same ids for other actions.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {


		boolean result=super.onOptionsItemSelected(item);
		int aID=item.getItemId();

		switch(aID){
		case 100:
			GetLastEntry();
			break;
		case 200:
			SetThreshold();
			break;
		case 300:
			FOs_laden(false,DB.SIC);
			break;
		case 400:
			Camera_starten();
			break;
		}

		return result;
	}

	/**
	 * Shown on long press of the edit field or multi edit, which are registered when they are
	 * displayed.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {


		super.onCreateContextMenu(menu, v, menuInfo);

		menu.add(0,300,0,"Change FN-Prefix");
		menu.add(0,100,0,"Get last entry");
		menu.add(0,200,0,"Multiple Entry");

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {


		boolean result = super.onContextItemSelected(item);
		int aID=item.getItemId();

		switch(aID){
		case 100:
			GetLastEntry();
			break;
		case 200:
			// Multiple entry is opened for the cabin crew column. Its result is written into
			// mEingabeMultiEdit in onActivityResult.
			Intent aMultiInputIntent=new Intent(LogBook_SingleInputPage.this,LogBook_MultipleEntry.class);
			// The target column is passed as the "DB_Column" extra.
			aMultiInputIntent.putExtra("DB_Column",DB.CABIN_CREW);
			startActivityForResult(aMultiInputIntent,LogBook_MultipleEntry.REQUEST_MULTIINPUT_CABIN);
			break;
		case 300:
			SelectPrefix();
			break;
		}


		return result;
	}
    
    /**
     * Stores the field on screen first so its value is kept while the camera activity is in front.
     * The returned column and path are applied in onActivityResult.
     */
    private void Camera_starten(){
        Eingabe_speichern(mAktuellePosition);
        Intent aCamIntent=new Intent(LogBook_CameraPage.ACTION_START_CAMERA);
        startActivityForResult(aCamIntent,LogBook_CameraPage.REQUEST_CODE);
    }

	/**
	 * With true, suggestions come from the lines of FOs.txt in the app's main directory. With
	 * false, they are the distinct database values of the given column.
	 */
	private void FOs_laden(boolean arg1, String Column) {


		if(arg1){
			ArrayList<String> aData=DiskTool.Textdatei_lesen(this,LogBook_MainPage.MainDirectory + "/FOs.txt",true);
			ArrayAdapter<String> aAdapter=new ArrayAdapter<>(this,android.R.layout.simple_dropdown_item_1line,aData);
			mEingabeEdit.setAdapter(aAdapter);
		}else{
			Vorschlag_Eintraege_laden(Column);
		}

	}


    /**
     * Speichert die Eingabe und öffnet den Vergleichsdialog, der die einzelnen
     * Daten nochmal zur Kontrolle anzeigt.
     */
    private void SpeichernPreview_Menu(){

        // The value on screen must be stored before the preview opens, otherwise the last edited
        // field would be missing. The temporary aircraft type visibility is undone and the night
        // take-off and landing check runs before the preview page starts.
        Eingabe_speichern(mAktuellePosition);
        ACType_View_ausblenden();
        SIP_Listener.Night_TO_Landing_Check();
        SpeichernPreview();
    }

    /**
     * Diese Methode öffnet das Interface, welches den Eintrag in der Datenbank vornimmt
     */
    private void SpeichernPreview(){
        ACType_View_ausblenden();
        // Only the entry ID is passed; its result code comes back in onActivityResult.
        Intent aPreviewIntent=new Intent(LogBook_SingleInput_ResultPage.ACTION_SIP_RESULT_OLDVALUES);
        aPreviewIntent.putExtra("ID",mActionOldValueID);
        startActivityForResult(aPreviewIntent, LogBook_SingleInput_ResultPage.REQUEST_CODE_RESULTPAGE);

    }
    /**
     * Hides the aircraft type field again when it was made visible only temporarily, and clears
     * the flag so this happens once.
     */
    private void ACType_View_ausblenden(){
        if(Setting.Options.ACTypeViewTempVisible){
            if(Setting.InputPosition.getVisibility(DB.AC_TYPE)== Setting.InputPosition.Visibilty.Visible){
                Setting.InputPosition.setVisibility(DB.AC_TYPE, Setting.InputPosition.Visibilty.Invisible);
            }
            Setting.Options.ACTypeViewTempVisible=false;
        }
    }

    /**
     * Setzt alle Eingabefelder auf "" und DATE_ARR und DATE_DEP auf den aktuellen Tag
     */
    private void Grundwerte_setzen(){
        // DB-Inhalt auf null ("") setzen
        for(int i=0;i<Setting.InputPosition.Position_Map.size();i++){
            // Entries are reset to "" rather than null, because later code calls length() on them.
            Setting.InputPosition.Position_Map.get(i).Entry="";
        }

        // Both HOUR and HOUR_OF_DAY are zeroed, so the formatted departure and arrival dates are
        // today at midnight.
        Calendar mCalendar=Calendar.getInstance();
        mCalendar.set(java.util.Calendar.HOUR,0);
        mCalendar.set(java.util.Calendar.HOUR_OF_DAY,0);
        mCalendar.set(java.util.Calendar.MINUTE,0);
        mCalendar.set(java.util.Calendar.SECOND,0);
        mCalendar.set(java.util.Calendar.MILLISECOND,0);
        Setting.InputPosition.SetEntry(DB.DATE_DEP, Tool.Date_from_long_(mCalendar.getTimeInMillis(), Setting.Options.Datum_anzeige));
        Setting.InputPosition.SetEntry(DB.DATE_ARR, Tool.Date_from_long_(mCalendar.getTimeInMillis(), Setting.Options.Datum_anzeige));

    }

    /**
     * sucht nach dem ersten unausgefüllten Eingabefeld 
     * @return Return -1 wenn alle erforderlichen Felder ausgefüllt wurden
     */
    private int NextEmptyField(){

    	// A field counts only when its entry is empty and getPosition() is above -1, which is how
    	// Abfrage_durchfuehren_Schleife tells shown fields from hidden ones. When one is found, it
    	// also becomes mAktuellePosition and is displayed, so callers must not display another
    	// field afterwards.
    	int i=0;
    	int NextEmptyField=-1;
    	
    	for(i=0;i<Setting.InputPosition.Position_Map.size();i++){
	    	if(Setting.InputPosition.Position_Map.get(i).Entry.length()==0){
	    		if(Setting.InputPosition.Position_Map.get(i).getPosition()>-1){
	    			NextEmptyField=i;
	    			break;
	    		}
	    	}
    	}
    	
    	if(NextEmptyField>-1){
            mAktuellePosition=NextEmptyField;
    		//Eingabefeld anzeigen
    		Abfrage_durchfuehren(NextEmptyField,true);
    	}
    	
    	return NextEmptyField;
    }



    /**
     * Copies one column from the last-flight cursor. aDB_Column is the field to fill and aDB_Side
     * is the column read from the cursor. aChecked decides for the two date columns whether the
     * cursor's date or today's date is used; aAdd1 turns on the flight number increase. Any
     * exception is ignored and leaves the entry unchanged.
     */
    private void Previous_setzen(Cursor aCursor,String aDB_Column, String aDB_Side, int aChecked, boolean aAdd1){

    	try{
	    	//Use Option Date or Time from last flight
	    	if(aDB_Column.equals(DB.DATE_DEP)){
	    		// For DATE_DEP and DATE_ARR, a checked setting takes the date from the cursor row
	    		// (the boolean picks departure or arrival); otherwise today's date is formatted.
	    		// The method returns right after, so no later rule applies to dates.
	    		long aGetInMills=Calendar.getInstance().getTimeInMillis();
	    		String aDateString="";
	    		if(aChecked==1){
	    			aGetInMills=DB_Tool.getLong(aCursor,aDB_Side,-1);
	    			aDateString=Tool.Date_from_Cursor(aCursor,Setting.Options.Datum_anzeige,true);
	    		}else{
	    			aDateString=Tool.Date_from_long_(aGetInMills,Setting.Options.Datum_anzeige);
	    		}
	    		
	    		Setting.InputPosition.SetEntry(aDB_Column,aDateString);
	    		return;
	    	}
	    	
	    	//Use Option Date or Time from last flight
	    	if(aDB_Column.equals(DB.DATE_ARR)){
	    		long aGetInMills=Calendar.getInstance().getTimeInMillis();
	    		String aDateString="";
	    		if(aChecked==1){
	    			aGetInMills=DB_Tool.getLong(aCursor,aDB_Side,-1);
	    			aDateString=Tool.Date_from_Cursor(aCursor,Setting.Options.Datum_anzeige,false);
	    		}else{
	    			aDateString=Tool.Date_from_long_(aGetInMills,Setting.Options.Datum_anzeige);
	    		}
	    		
	    		Setting.InputPosition.SetEntry(aDB_Column,aDateString);
	    		return;
	    	}
	    	
	    	//Numerische Eintrage werden ohne Typen Angaben gespeichert
	    	if(aDB_Column.equals(DB.NUMBER_LDG_DAY)==true ||
	    	   aDB_Column.equals(DB.NUMBER_LDG_NIGHT)==true ||
	    	   aDB_Column.equals(DB.NUMBER_LDG_TOTAL)==true ||
	    	   aDB_Column.equals(DB.NUMBER_TO_DAY)==true ||
	    	   aDB_Column.equals(DB.NUMBER_TO_NIGHT)==true ||
	    	   aDB_Column.equals(DB.NUMBER_TO_TOTAL)==true ||
	    	   aDB_Column.equals(DB.NUMBER_TO_TOTAL)==true
               ){
	    		// A missing source column yields the default -1, which is stored as the string
	    		// "-1".
	    		int aInt=-1;
	    		aInt=DB_Tool.getInt(aCursor,aDB_Side, -1);
	    		Setting.InputPosition.SetEntry(aDB_Column, String.valueOf(aInt));
	    		return;
	    	}
	    	
	    	// Time columns are read as an int and formatted by Tool.getFlightTime. When the value
	    	// is missing (-1), the plain string copy at the end is used instead.
	    	if(aDB_Column.equals(DB.FLIGHT_TIME_DAY) || aDB_Column.equals(DB.FLIGHT_TIME_NIGHT) || aDB_Column.equals(DB.FLIGHT_TIME_TOTAL) ||
    		   aDB_Column.equals(DB.IFR_TIME_DAY) || aDB_Column.equals(DB.IFR_TIME_NIGHT) || aDB_Column.equals(DB.IFR_TIME_TOTAL) ||
    		   aDB_Column.equals(DB.SIMULATOR_TIME) || aDB_Column.equals(DB.CUSTOM_FT_1)){
    			int aData=DB_Tool.getInt(aCursor,aDB_Side, -1);
    			if(aData>-1){
    				String aEntryFlightTime= Tool.getFlightTime(aData) ;
    				Setting.InputPosition.SetEntry(aDB_Column,aEntryFlightTime);
    				return;
    			}
    		}
	    	
	    	// + the return flight add value for the Flight Number
	    	if(aDB_Column.equals(DB.FLIGHT_NUMBER)){
	    		// The last character is taken as the number and everything before it as the
	    		// prefix. Example with add value 1: "XY3018" becomes "XY301" plus 9, giving
	    		// "XY3019". A last character that is not a digit parses to -1, and the number is
	    		// copied unchanged below. An empty value makes substring throw, and the catch
	    		// leaves the entry untouched.
	    		if(aAdd1==true){
	    			String aField_Content=DB_Tool.getString(aCursor,aDB_Side);
	    			String aNumericPart=aField_Content.substring(aField_Content.length()-1);
	    			String aNonNumericPart=aField_Content.substring(0,aField_Content.length()-1);
	    			int aInt=0;
	    			
	    			// Endet die Nummer auf 9, werden die letzten zwei Stellen erhöht z.b 3019>> 3020
	    			if(aNumericPart.equals("9") && Tools.ParseInt(aField_Content.substring(aField_Content.length()-2,aField_Content.length()-1),-1)>-1){
	    				aNumericPart=aField_Content.substring(aField_Content.length()-2);
	    				aNonNumericPart=aField_Content.substring(0,aField_Content.length()-2);
	    			}
	    			
	    			aInt=Tools.ParseInt(aNumericPart,-1);
	    			if(aInt>-1){
	    				String aNewFlightNumber=aNonNumericPart + String.valueOf(aInt+Setting.Options.ReturnFlightAddValue);
	    				Setting.InputPosition.SetEntry(aDB_Column,aNewFlightNumber);
	    				return;
	    			}
	    		}
	    	}
	    	
	    	// Fallback for every other column, for a missing time value and for a flight number
	    	// that could not be increased: the source column's text, or "" when absent.
	    	Setting.InputPosition.SetEntry(aDB_Column,DB_Tool.getString(aCursor,aDB_Side,""));
    	}catch(Exception ex){}

    }


	private void Previous_laden(String aRF_Art,boolean aAdd1){


		// Uses its own connection, separate from mDatabase, and closes it on every exit path. By
		// default the newest row is found by departure date and then off-block time. When the
		// intent flag is false, the row with the highest row id is used instead.
		SQLiteDatabase aDB=DB.open();
		// Vorherigen Eintrag holen
		String mSqlString= "Select * from " + Tablename + " order by " + DB.DATE_DEP + " desc, " + DB.OFFBLOCK + " desc limit 1";
		if(mReturnFlightAccordingLastFlight==false){
			mSqlString="Select * from " + DB.Tablename + " order by " + DB.ROW_ID + " desc limit 1";
		}

		Cursor mCursor=null;
		try{
			mCursor=aDB.rawQuery(mSqlString, null);
			// Without a previous flight, a toast is shown and the cleared and default values stay
			// as they are.
			if(DB_Tool.CursorIsNullOrEmpty(mCursor)){
				Tools.ExcepToast(LogBook_SingleInputPage.this, "Data from retun flight could not be loaded!");
				if(mCursor!=null) mCursor.close();
				DB_Tool.CloseDatabase(aDB);
				return;
			}
		}catch(Exception ex){}

		// Rückflugeinstellungen holen
		DB_Setting mDB_Setting_Table=new DB_Setting();
		// Only setting rows of the given kind that are checked are returned. Without any, a dialog
		// asks the user to check the options and nothing is copied.
		Cursor mCursor_Data=mDB_Setting_Table.RF_GetEntriesChecked(aRF_Art);
		if(DB_Tool.CursorIsNullOrEmpty(mCursor_Data)){
			new DialogBox(this,"Information","Return flight settings could not be loaded! Please check it at the option settings.");
			if(mCursor_Data!=null) mCursor_Data.close();
			if(mCursor!=null) mCursor.close();
			DB_Tool.CloseDatabase(aDB);
			mDB_Setting_Table.close();
			return;
		}

		String mDB_Column="";
		String mDB_Value_From="";
		int mCheckBox=0;


		// Alle Eintraege holen
		for(;mCursor_Data.isAfterLast()==false;mCursor_Data.moveToNext()){
			// Each setting row gives the field to fill, the source column and the checkbox value.
			// The copy rules are applied in Previous_setzen.
			mDB_Column=DB_Tool.getString(mCursor_Data,DB_Setting.RF_DB_Column);
			mDB_Value_From=DB_Tool.getString(mCursor_Data,DB_Setting.RF_Value_From);
			mCheckBox=DB_Tool.getInt(mCursor_Data,DB_Setting.RF_Checked);
			Previous_setzen(mCursor,mDB_Column,mDB_Value_From,mCheckBox,aAdd1);
		}

		DB_Tool.CloseCursor(mCursor_Data);
		if(mCursor!=null) mCursor.close();

		DB_Tool.CloseDatabase(aDB);
		mDB_Setting_Table.close();


	}

	/**
	 * Vorherigen Eintrag in Datenbank suchen
	 */
	private void GetLastEntry(){


		// Reads the current column from the newest row, ordered like Previous_laden. With no
		// current column it returns before the query runs. An empty result or an empty value
		// changes nothing.
		SQLiteDatabase aDB=DB.open();
		String aSQLString= "Select "+ mActualColumn + " from " + DB.Tablename + " order by " + DB.DATE_DEP + " desc," + DB.OFFBLOCK +" desc limit 1";
		if(mActualColumn==null || mActualColumn.length()==0){
			DB_Tool.CloseDatabase(aDB);
			return;
		}
	
		Cursor aCursor=null;
		try{
			aCursor=aDB.rawQuery(aSQLString,null);
		}catch(Exception ex){
        }
		if(DB_Tool.CursorIsNullOrEmpty(aCursor)){
			if(aCursor!=null) aCursor.close();
			DB_Tool.CloseDatabase(aDB);
			return;
		}
	
		String aSinglevalue=DB_Tool.getString(aCursor,mActualColumn);
		DB_Tool.CloseCursor(aCursor);
		DB_Tool.CloseDatabase(aDB);
		
		if(Tools.isLengthOrNulll(aSinglevalue)){
			return;
		}
		
		// The value goes only into the widget that is showing. Button and checkbox fields are not
		// filled.
		if(mAktuellesView==ViewTyp.Edit && mEingabeEdit.getVisibility()==View.VISIBLE){
			mEingabeEdit.setText(aSinglevalue);
			mEingabeEdit.setSelection(aSinglevalue.length());
		}
	
		if(mAktuellesView==ViewTyp.Mulitiple && mEingabeMultiEdit.getVisibility()==View.VISIBLE){
			mEingabeMultiEdit.setText(aSinglevalue);
			mEingabeMultiEdit.setSelection(aSinglevalue.length());
		}
	
	
	
		if(mAktuellesView==ViewTyp.Label && mEingabeLabel.getVisibility()==View.VISIBLE){
			// Date columns are parsed here as a millisecond count and formatted. A value that does
			// not parse becomes 0 before formatting.
			if(mActualColumn.equals(DB.DATE_ARR) || mActualColumn.equals(DB.DATE_DEP)){
				long aDate=Tools.ParseLong(aSinglevalue, 0);
				mEingabeLabel.setText(Tool.Date_from_long_(aDate,Setting.Options.Datum_anzeige));
			}else{
				mEingabeLabel.setText(aSinglevalue);
			}
		}
	
	}

	/**
	 * A color state list from the options takes precedence. Otherwise a plain text color and the
	 * selector background are used.
	 */
	private void Textstyle_setzen(TextView aTextView){

		if(Setting.Options.colorstatelist!=null){
			aTextView.setTextColor(Setting.Options.colorstatelist);
		}else{
			aTextView.setTextColor(Setting.Options.TextColor);
			aTextView.setBackgroundResource(Setting.Options.BackgroundSelector);
		}

	}

	/**
	 * group by returns one row per distinct value. The _id column is selected because
	 * SimpleCursorAdapter requires it. changeCursor(null) closes the previous adapter's cursor
	 * before mCursor is replaced. Typed text is filtered through
	 * Cursoradapter_FilterQueryProvider. If the query fails, the earlier adapter stays attached.
	 */
	private void Vorschlag_Eintraege_laden(String aDBColumn){

		String SQLString="";

		try{

			SQLString="Select _id," + aDBColumn + " from " + Tablename + " group by " + aDBColumn;
		}catch(Exception Ex){
			//Fehler bei der abfrage
			Log.e("vorsch","");
			Tools.ExcepToast(LogBook_SingleInputPage.this,"Laod Adapter");
			return;
		}
		
		try{
			if(mCursor_adapter!=null) mCursor_adapter.changeCursor(null);
			mCursor=mDatabase.rawQuery(SQLString,null);
			mCursor_adapter=new SimpleCursorAdapter(this,android.R.layout.simple_dropdown_item_1line,mCursor,new String[] {aDBColumn},new int[] {android.R.id.text1});
			mCursor_adapter.setFilterQueryProvider(Cursoradapter_FilterQueryProvider);
			mEingabeEdit.setAdapter(mCursor_adapter);
		}catch(Exception EX){
			;
		}
	}

	/**
	 * Clock time columns never get suggestions, and neither do runway and squawk on a matching
	 * device. The caller then attaches an empty adapter so suggestions from the previous field
	 * disappear.
	 */
	private boolean Vorschlaege_laden(String aDB_Column){

		//Liste mit den Spalten von denen keine Vorschlaege geschrieben werden
		if(aDB_Column.equals(DB.OFFBLOCK)) return false;
		if(aDB_Column.equals(DB.TAKEOFF_TIME)) return false;
		if(aDB_Column.equals(DB.LANDING_TIME)) return false;
		if(aDB_Column.equals(DB.ONBLOCK)) return false;

		// für cDeviceName gesperrte Spalten
		if(Build.DEVICE.contains(cDeviceName)){
			if(aDB_Column.equals(DB.RWY_DEP)) return false;
			if(aDB_Column.equals(DB.RWY_DEST)) return false;
			if(aDB_Column.equals(DB.Squawk)) return false;
		}
		return true;
	}

	/**
	 * Wenn Enter gedrückt wurde, dann werden einige Felder automatisch übersprungen
	 *
	 */
	private boolean EingabeFeld_skippen(int aPosition, String aDatabaseColumn){
		// Example: after Enter, IATA_DEP prefilled from the last flight is passed over. When
		// reached with Next, the flag is false and the same field is shown.
		if(mPreviousKeyWasReturnKey==false) return false; //Kein Skip des Feldes da kein Return gedrückt wurde
		if(Setting.InputPosition.Position_Map.get(aPosition).Entry.length()==0) return false; //leere Felder dürfen nicht übersprungen werden

		if(aDatabaseColumn.equals(DB.IATA_DEP))	return true;
		if(aDatabaseColumn.equals(DB.IATA_DEST)) return true;
		if(aDatabaseColumn.equals(DB.ICAO_DEP)) return true;
		if(aDatabaseColumn.equals(DB.ICAO_DEST)) return true;
		if(aDatabaseColumn.equals(DB.AC_TYPE)) return true;

		return false;
	}

    /**
     * Das Eingabefeld wird nur angezeigt, wenn es auch "Visible" ist
     */
	private boolean Abfrage_durchfuehren_Schleife(int aPosition,boolean aForward){
		// Returns true once a widget has been shown. A hidden field (getPosition() of -1 or less)
		// moves mAktuellePosition one step in the search direction, so the index follows the loop.
		// A skipped field always increments, which matches the only direction in which skipping
		// happens, because Back clears the Return flag.
		if(Setting.InputPosition.Position_Map.get(aPosition).getPosition()>-1){
			if(EingabeFeld_skippen(aPosition, Setting.InputPosition.Position_Map.get(aPosition).Column_Name)){
                mAktuellePosition++;
			    return false;
            }

			// Date-typed fields use the tappable label. POSITION, APPROACH_TPYE and CATEGORY use
			// the picker button, PILOTFYING the checkbox and CABIN_CREW the multi edit. Every
			// other column uses the autocomplete edit field.
			if(Setting.InputPosition.Position_Map.get(aPosition).Type == Setting.InputPosition.FieldType.Date){
				EingabeFeld_Label_setzen(Setting.InputPosition.Position_Map.get(aPosition).Column_Name,Setting.InputPosition.Position_Map.get(aPosition).Entry,aPosition);
			}else{
				if(Setting.InputPosition.Position_Map.get(aPosition).Column_Name.equals(DB.POSITION) || Setting.InputPosition.Position_Map.get(aPosition).Column_Name.equals(DB.APPROACH_TPYE) || Setting.InputPosition.Position_Map.get(aPosition).Column_Name.equals(DB.CATEGORY)){
					EingabeFeld_Button_setzen(Setting.InputPosition.Position_Map.get(aPosition).Column_Name,Setting.InputPosition.Position_Map.get(aPosition).Entry,aPosition);
				}else if(Setting.InputPosition.Position_Map.get(aPosition).Column_Name.equals(DB.PILOTFYING)){
					EingabeFeld_Checkbox_setzen(Setting.InputPosition.Position_Map.get(aPosition).Column_Name,Setting.InputPosition.Position_Map.get(aPosition).Entry,aPosition);
				}else if(Setting.InputPosition.Position_Map.get(aPosition).Column_Name.equals(DB.CABIN_CREW)){
					EingabeFeld_MultiEdit_setzen(Setting.InputPosition.Position_Map.get(aPosition).Column_Name,Setting.InputPosition.Position_Map.get(aPosition).Entry,aPosition);
				}else{
					EingabeFeld_Edit_setzen(Setting.InputPosition.Position_Map.get(aPosition).Column_Name,Setting.InputPosition.Position_Map.get(aPosition).Entry,aPosition);
				}
			}
			return true;
		}else{
            //Visible=false --> Aktuelle Position inkrementieren bzw. dekrementieren
            if(aForward){
                mAktuellePosition++;
            }else{
                mAktuellePosition--;
            }
        }
		return false;
	}

	private void Abfrage_durchfuehren_Forward(int aPosition,boolean aForward){
		// Scans up from aPosition and stops at the first field shown. Example: size 7, start at 5,
		// fields 5 and 6 hidden: no widget changes and mAktuellePosition ends at 7, which is past
		// the end.
		for(int i=aPosition;i<Setting.InputPosition.Position_Map.size();i++){
			if(Abfrage_durchfuehren_Schleife(i,aForward)) return;
		}
	}

	private void Abfrage_durchfuehren_Backward(int aPosition,boolean aForward){
		// Scans down from aPosition. Each hidden field passed lowers mAktuellePosition by one, so
		// it stays equal to the index being examined.
		for(int i=aPosition;i>=0;i--){
			if(Abfrage_durchfuehren_Schleife(i,aForward)) return;
		}
	}


	/**
	 * Abfrage des Eingabefelds und Anzeige mit den richtigen Eingabewerten
	 * @param aForward True when forward, false when backward
	 */
	private void Abfrage_durchfuehren(int aAktuellePosition,boolean aForward){
		// aAktuellePosition must be a valid index or past the end. Past the end, the forward loop
		// does not run.
		if(aForward){
			Abfrage_durchfuehren_Forward(aAktuellePosition,aForward);
		}else{
			Abfrage_durchfuehren_Backward(aAktuellePosition,aForward);
		}
	}

	private void Eingabe_beendet(){


		//Tastatur wegnehmen
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// Only the soft keyboard is hidden; the index and the widgets stay as they are.
		imm.hideSoftInputFromWindow(mEingabeEdit.getWindowToken(), 0);


	}

	private int Keyboard_laden(String aDB_COlumn){

		// Phone pad for clock times, flight times, counts, passengers, squawk and the custom
		// numbers. Runways get it when Runway_PhonePad is set, and flight numbers when the Phone
		// keyboard option is set. Airport codes get text input with all capitals. Everything else
		// gets plain text.
		if(aDB_COlumn.equals(DB.OFFBLOCK)) return InputType.TYPE_CLASS_PHONE;
		if(aDB_COlumn.equals(DB.TAKEOFF_TIME)) return InputType.TYPE_CLASS_PHONE;
		if(aDB_COlumn.equals(DB.Squawk)) return InputType.TYPE_CLASS_PHONE;
		if(aDB_COlumn.equals(DB.LANDING_TIME)) return InputType.TYPE_CLASS_PHONE;
		if(aDB_COlumn.equals(DB.ONBLOCK)) return InputType.TYPE_CLASS_PHONE;
		if(aDB_COlumn.equals(DB.PAX)) return InputType.TYPE_CLASS_PHONE;
		if(aDB_COlumn.equals(DB.FLIGHT_TIME_DAY)) return InputType.TYPE_CLASS_PHONE;
		if(aDB_COlumn.equals(DB.FLIGHT_TIME_NIGHT)) return InputType.TYPE_CLASS_PHONE;
		if(aDB_COlumn.equals(DB.FLIGHT_TIME_TOTAL)) return InputType.TYPE_CLASS_PHONE;
		if(aDB_COlumn.equals(DB.IFR_TIME_DAY)) return InputType.TYPE_CLASS_PHONE;
		if(aDB_COlumn.equals(DB.IFR_TIME_NIGHT)) return InputType.TYPE_CLASS_PHONE;
		if(aDB_COlumn.equals(DB.IFR_TIME_TOTAL)) return InputType.TYPE_CLASS_PHONE;
		if(aDB_COlumn.equals(DB.BLOCK_TIME)) return InputType.TYPE_CLASS_PHONE;
		if(aDB_COlumn.equals(DB.SIMULATOR_TIME)) return InputType.TYPE_CLASS_PHONE;
		if(aDB_COlumn.equals(DB.CUSTOM_FT_1)) return InputType.TYPE_CLASS_PHONE;
		if(aDB_COlumn.equals(DB.NUMBER_TO_DAY)) return InputType.TYPE_CLASS_PHONE;
		if(aDB_COlumn.equals(DB.NUMBER_TO_NIGHT)) return InputType.TYPE_CLASS_PHONE;
		if(aDB_COlumn.equals(DB.NUMBER_TO_TOTAL)) return InputType.TYPE_CLASS_PHONE;
		if(aDB_COlumn.equals(DB.NUMBER_LDG_DAY)) return InputType.TYPE_CLASS_PHONE;
		if(aDB_COlumn.equals(DB.NUMBER_LDG_NIGHT)) return InputType.TYPE_CLASS_PHONE;
		if(aDB_COlumn.equals(DB.NUMBER_LDG_TOTAL)) return InputType.TYPE_CLASS_PHONE;
		if(aDB_COlumn.equals(DB.CUSTOM_NUMBER_1)) return InputType.TYPE_CLASS_PHONE;
		if(aDB_COlumn.equals(DB.CUSTOM_NUMBER_2)) return InputType.TYPE_CLASS_PHONE;
		if(aDB_COlumn.equals(DB.CUSTOM_NUMBER_3)) return InputType.TYPE_CLASS_PHONE;

		if(aDB_COlumn.equals(DB.RWY_DEP) && Setting.Options.Runway_PhonePad) return InputType.TYPE_CLASS_PHONE;
		if(aDB_COlumn.equals(DB.RWY_DEST) && Setting.Options.Runway_PhonePad) return InputType.TYPE_CLASS_PHONE;

		if(aDB_COlumn.equals(DB.FLIGHT_NUMBER)){
			if(Setting.Options.FlightNumber_Keyboard==Setting.Options.KeyboardType.Phone){
				return InputType.TYPE_CLASS_PHONE;
			}
		}

		if(aDB_COlumn.equals(DB.IATA_DEP)) return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
		if(aDB_COlumn.equals(DB.IATA_DEST)) return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
		if(aDB_COlumn.equals(DB.ICAO_DEP)) return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
		if(aDB_COlumn.equals(DB.ICAO_DEST)) return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
		return InputType.TYPE_CLASS_TEXT;
	}

	/**
	 * Fenstertitel setzten
	 * @param aDBColumnName DB_Spaltenname zur Ermittlung des aktuellen Eingabefeldwertes
	 * @return Gibt den Titel zurück
	 */
	private String Title_setzen(String aDBColumnName){

		// Flight time columns get the "." hint title and clock time columns the colon title. Every
		// other column gets the main title.
		if(aDBColumnName.equals(DB.FLIGHT_TIME_DAY) || aDBColumnName.equals(DB.FLIGHT_TIME_NIGHT) || aDBColumnName.equals(DB.FLIGHT_TIME_TOTAL) ||
	   		aDBColumnName.equals(DB.IFR_TIME_DAY) || aDBColumnName.equals(DB.IFR_TIME_NIGHT) || aDBColumnName.equals(DB.IFR_TIME_TOTAL) ||
	   		aDBColumnName.equals(DB.BLOCK_TIME) ||aDBColumnName.equals(DB.SIMULATOR_TIME) || aDBColumnName.equals(DB.CUSTOM_FT_1)){
			return mTitleFlightTime;
		}else{
			if(aDBColumnName.equals(DB.OFFBLOCK) || aDBColumnName.equals(DB.TAKEOFF_TIME) || aDBColumnName.equals(DB.LANDING_TIME) || aDBColumnName.equals(DB.ONBLOCK)){
				return mTitleTime;
			}else{
				return mTitleMain;
			}
		}
	}


    /**
     * Setzt den Hint (Gray Text) im Eingabefeld
     */
	private void EingabeFeld_Edit_Hints_setzen(String aDBColumnName){
		// For flight numbers the window title also shows the current prefix, replacing the title
		// set by Title_setzen.
		if(aDBColumnName.equals(DB.FLIGHT_NUMBER)){
			mEingabeEdit.setHint("use Return key for next input");
			setTitle("Prefix: " + Setting.Options.FlightNumber_Prefix + " (Long click to change)");
		}else{
			mEingabeEdit.setHint("use Return key for next input");
		}

	}

	/**
	 * Setzt das Eingabefeld und Eigenschaften und führt eine Abfrage der Vorschlagen durch
	 * @param aDB_Column Das Eingabefeld kann nur mit einer Spalte benutzt werden
	 */
	private void EingabeFeld_Edit_setzen(String aDB_Column, String aDB_Entry,int aPosition){

		//Eingabeeinstellungen voreinstellen
		setTitle(Title_setzen(aDB_Column));
		// mAktuellesView must be set here, since Eingabe_speichern reads the value from whichever
		// widget it names.
		mAktuellesView=ViewTyp.Edit;
		mActualColumn=aDB_Column;
		mMainLabel.setText(Setting.InputPosition.Position_Map.get(aPosition).Label);
		mEingabeEdit.setVisibility(View.VISIBLE);
		mEingabeMultiEdit.setVisibility(View.GONE);
		mEingabeButton.setVisibility(View.GONE);
		mEingabeListView.setVisibility(View.GONE);
		mEingabeLabel.setVisibility(View.GONE);
		mEingabeCheckBox.setVisibility(View.GONE);
		// Registering makes a long press open the context menu with last entry, multiple entry and
		// prefix selection.
		registerForContextMenu(mEingabeEdit);


		//Vorschlaege Laden
		String aActualModel= Build.MODEL;
		// On one device model string the SIC column goes through FOs_laden(false, …), which also
		// loads database suggestions.
		if(aActualModel!=null && aActualModel.equals("Pixel 4a") && mActualColumn.equals(DB.SIC)){
			FOs_laden(false, aDB_Column);
		}else{
			if(Vorschlaege_laden(aDB_Column)){
				Vorschlag_Eintraege_laden(aDB_Column);
			}else{
				ArrayAdapter<String> aEmptyAdapter = new ArrayAdapter<>(LogBook_SingleInputPage.this,android.R.layout.simple_list_item_1);
				mEingabeEdit.setAdapter(aEmptyAdapter);
			}
		}


		//Für cDeviceName eigene Zifferntasten anzeigen
		if(Build.DEVICE.contains(cDeviceName) && (aDB_Column.equals(DB.RWY_DEP) || aDB_Column.equals(DB.RWY_DEST) ||
		aDB_Column.equals(DB.OFFBLOCK) || aDB_Column.equals(DB.TAKEOFF_TIME) || aDB_Column.equals(DB.LANDING_TIME) ||
		aDB_Column.equals(DB.ONBLOCK) || aDB_Column.equals(DB.FLIGHT_TIME_TOTAL) || aDB_Column.equals(DB.BLOCK_TIME) ||
		aDB_Column.equals(DB.Squawk))){
			// On a matching device the digit pad is used for runway, clock time, total flight
			// time, block time and squawk, and the soft keyboard is hidden. The runway row is
			// shown only for runway columns. On this path the input type and threshold are not
			// changed.
			Tools.log("specc");
			mButtonLayout.setVisibility(View.VISIBLE);
			if(aDB_Column.equals(DB.RWY_DEP) || aDB_Column.equals(DB.RWY_DEST)){
				mButtonLayout_LineRWY.setVisibility(View.VISIBLE);

			}
			if (aDB_Column.equals(DB.OFFBLOCK) || aDB_Column.equals(DB.TAKEOFF_TIME)  || aDB_Column.equals(DB.LANDING_TIME)  || aDB_Column.equals(DB.ONBLOCK)){
				mButtonLayout_LineRWY.setVisibility(View.GONE);
			}
			//Bildschirmtastatur ausblenden
	        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mEingabeEdit.getWindowToken(), 0);
		}else{
			mButtonLayout.setVisibility(View.GONE);
			// Elsewhere the keyboard type follows the column and the threshold comes from the
			// options.
			mEingabeEdit.setInputType(Keyboard_laden(aDB_Column));
			mEingabeEdit.setThreshold(Setting.Options.InputThreshold);
			mButtonLayout.setVisibility(View.GONE);
			mButtonLayout_LineRWY.setVisibility(View.GONE);
		}

		if(Setting.Options.Layout_ShowHints){
            EingabeFeld_Edit_Hints_setzen(aDB_Column);
        }

		//Prüfen ob Bereits ein Entry vorhanden ist
		if(aDB_Entry==null || aDB_Entry.length()<=0){
			// A stored entry is put back with the cursor at its end. The dropdown is dismissed so
			// the restored text does not pop up suggestions.
			mEingabeEdit.setText("");
		}else{
			mEingabeEdit.setText(aDB_Entry);
			mEingabeEdit.setSelection(aDB_Entry.length());
			mEingabeEdit.dismissDropDown();
		}

		mEingabeEdit.requestFocus();

		// The keyboard is not reopened after Back. On a matching device it is also kept closed for
		// the columns that use the digit pad.
		if(Build.DEVICE.contains(cDeviceName)){
			if(	mPreviousKeyWasBackButton==false &&
					aDB_Column.equals(DB.RWY_DEP)==false && aDB_Column.equals(DB.RWY_DEST)==false &&
					aDB_Column.equals(DB.OFFBLOCK)==false && aDB_Column.equals(DB.TAKEOFF_TIME)==false  && aDB_Column.equals(DB.LANDING_TIME)==false  && aDB_Column.equals(DB.ONBLOCK)==false &&
					aDB_Column.equals(DB.FLIGHT_TIME_TOTAL)==false && aDB_Column.equals(DB.BLOCK_TIME)==false && aDB_Column.equals(DB.Squawk)==false &&
					aDB_Column.equals(DB.FLIGHT_TIME_TOTAL)==false
			 	){
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(mEingabeEdit, 0);
			}
		}else{
			if(mPreviousKeyWasBackButton==false){
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(mEingabeEdit, 0);
			}
		}

	}


	/**
	 * Same show-and-hide pattern as the edit field, but no suggestion adapter is set. The
	 * threshold applies to whatever adapter the view already has.
	 */
	private void EingabeFeld_MultiEdit_setzen(String aDB_Column, String aDB_Entry,int aPosition){

		mButtonLayout.setVisibility(View.GONE);
		mAktuellesView=ViewTyp.Mulitiple;
		mActualColumn=aDB_Column;
		mMainLabel.setText(Setting.InputPosition.Position_Map.get(aPosition).Label);
		mEingabeEdit.setVisibility(View.GONE);
		mEingabeMultiEdit.setVisibility(View.VISIBLE);
		mEingabeButton.setVisibility(View.GONE);
		mEingabeListView.setVisibility(View.GONE);
		mEingabeLabel.setVisibility(View.GONE);
		mEingabeCheckBox.setVisibility(View.GONE);
		// Registered for the context menu, whose multiple-entry item fills this view through
		// onActivityResult.
		registerForContextMenu(mEingabeMultiEdit);


		mEingabeMultiEdit.setInputType(Keyboard_laden(aDB_Column));
		mEingabeMultiEdit.setThreshold(Setting.Options.InputThreshold);
		if(Setting.Options.Layout_ShowHints){
            mEingabeMultiEdit.setHint("use Return key for next input");
        }



		//Prüfen ob Bereits ein Entry vorhanden ist
		if(aDB_Entry==null || aDB_Entry.length()<=0){
			mEingabeMultiEdit.setText("");
		}else{
			mEingabeMultiEdit.setText(aDB_Entry);
			mEingabeMultiEdit.setSelection(aDB_Entry.length());
			mEingabeMultiEdit.dismissDropDown();
		}

		mEingabeMultiEdit.requestFocus();

		if(mPreviousKeyWasBackButton==false){
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(mEingabeMultiEdit, 0);
		}

	}

	private void EingabeFeld_Checkbox_setzen(String aDB_Column, String aDB_Entry,int aPosition){
		// The main label is cleared, so the checkbox's own text is the only caption.
		mAktuellesView=ViewTyp.Checkbox;
		mButtonLayout.setVisibility(View.GONE);
		mActualColumn=aDB_Column;
		mMainLabel.setText("");

		mEingabeEdit.setVisibility(View.GONE);
		mEingabeMultiEdit.setVisibility(View.GONE);
		mEingabeButton.setVisibility(View.GONE);
		mEingabeListView.setVisibility(View.GONE);
		mEingabeLabel.setVisibility(View.GONE);
		mEingabeCheckBox.setVisibility(View.VISIBLE);

		// "PF", "TRUE" or "YES" in any case checks the box. setChecked fires
		// EingabeCheckBox_ChangeListener, which writes "TRUE" into the PILOTFYING entry. A
		// different or empty entry leaves the box in its current state.
		if(aDB_Entry != null && aDB_Entry.length()>0){
			if(aDB_Entry.toUpperCase(Tool.GetLocale()).equals("PF")==true ||
				aDB_Entry.toUpperCase(Tool.GetLocale()).equals("TRUE")==true ||
					aDB_Entry.toUpperCase(Tool.GetLocale()).equals("YES")==true) {
				mEingabeCheckBox.setChecked(true);
			}
		}

		//Bildschirmtastatur ausblenden
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEingabeEdit.getWindowToken(), 0);
	}

	/**
	 * Does nothing unless SingleInput_ListView is enabled. The list is built by DB.groupby from
	 * the column and its default array. A tap only changes the picker button's text; the value is
	 * stored when the field is left.
	 */
	private void ListView_setzen(String aDB_Column)
	{
		mButtonLayout.setVisibility(View.GONE);
		if(Setting.Options.SingleInput_ListView==false) return;
		Listview_Adapter aListView_Adapter=null;


		if(aDB_Column.equals(DB.POSITION)){
			String aPositions[]=DB.groupby(Tablename, aDB_Column, Positions, true);
			aListView_Adapter=new Listview_Adapter(LogBook_SingleInputPage.this,aPositions);
			mEingabeListView.setAdapter(aListView_Adapter);
		}

		if(aDB_Column.equals(DB.APPROACH_TPYE)){
			String aPositions[]=DB.groupby(Tablename, aDB_Column, ApproachTyps, true);
			aListView_Adapter=new Listview_Adapter(LogBook_SingleInputPage.this,aPositions);
			mEingabeListView.setAdapter(aListView_Adapter);
		}

		if(aDB_Column.equals(DB.CATEGORY)){
			String aPositions[]=DB.groupby(Tablename, aDB_Column, Category, true);
			aListView_Adapter=new Listview_Adapter(LogBook_SingleInputPage.this,aPositions);
			mEingabeListView.setAdapter(aListView_Adapter);
		}


		mEingabeListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int arg2, long arg3) {

				// Rows from Listview_Adapter are LinearLayouts whose first child is the text view.
				// Selecting "Own Input" opens the free-text dialog instead.
				TextView aChild=(TextView)((LinearLayout)view).getChildAt(0);
				if(aChild.getText().toString().toUpperCase(Tool.GetLocale()).equals("OWN INPUT")){

					OwnInputDialog(aDB_Column);
				}else{
					mEingabeButton.setText(aChild.getText().toString());
				}

			}
        });

	}

	private void EingabeFeld_Button_setzen(String aDB_Column, String aDB_Entry,int aPosition){

		//Eingabeeinstellungen voreinstellen
		mActualColumn=aDB_Column;
		// The list view is made visible here, but ListView_setzen fills it only when the option is
		// enabled.
		mAktuellesView=ViewTyp.Button;
		mMainLabel.setText(Setting.InputPosition.Position_Map.get(aPosition).Label);
		mEingabeEdit.setVisibility(View.GONE);
		mEingabeMultiEdit.setVisibility(View.GONE);
		mEingabeButton.setVisibility(View.VISIBLE);
		mEingabeListView.setVisibility(View.VISIBLE);
		mEingabeLabel.setVisibility(View.GONE);
		mEingabeCheckBox.setVisibility(View.GONE);


		//Prüfen ob Bereits ein Entry vorhanden ist
		if(aDB_Entry==null || aDB_Entry.length()<=0){
			mEingabeButton.setText("");

		}else{
			mEingabeButton.setText(aDB_Entry);
		}

		// setWidth takes pixels, so the button is 210 pixels wide whatever the screen density.
		mEingabeButton.setWidth(210);
		mEingabeButton.requestFocus();
		// A new listener is set on each display so the picker uses this field's column.
		mEingabeButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				ButtonSelectionPicker(aDB_Column);

			}

        });


		// Lets Enter store the button text and advance, as in the edit fields.
		mEingabeButton.setOnKeyListener(Eingabe_Keyistener);

		//Bildschirmtastatur ausblenden
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEingabeEdit.getWindowToken(), 0);
		mEingabeMultiEdit.setVisibility(View.GONE);
		ListView_setzen(aDB_Column);

	}

	private void EingabeFeld_Label_setzen(String aDB_Column, String aDB_Entry,int aPosition){

		// Vorherigen Wert auslesen falls vorhanden einsetzten
		//Eingabeeinstellungen voreinstellen
		mActualColumn=aDB_Column;
		mAktuellesView=ViewTyp.Label;
		// Used for date fields. Tapping the label opens the date dialog through
		// EingabeLabel_OnClickListener.
		mMainLabel.setText(Setting.InputPosition.Position_Map.get(aPosition).Label);
		mEingabeEdit.setVisibility(View.GONE);
		mEingabeMultiEdit.setVisibility(View.GONE);
		mEingabeButton.setVisibility(View.GONE);
		mEingabeListView.setVisibility(View.GONE);
		mEingabeLabel.setVisibility(View.VISIBLE);
		mEingabeCheckBox.setVisibility(View.GONE);

		// 22 scaled pixels. aDB_Entry must not be null here, because length() is called on it
		// without a check.
		mEingabeLabel.setTextSize((float)22);
		//Prüfen ob Bereits ein Entry vorhanden ist
		if(aDB_Entry.length()<=0){
			mEingabeLabel.setText("");
		}else{
			mEingabeLabel.setText(aDB_Entry);
		}
		mEingabeLabel.requestFocus();

		//Bildschirmtastatur ausblenden
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEingabeEdit.getWindowToken(), 0);

	}

    /**
     * Eingaben in die Datenhaltung übernehmen
     * @return Wenn false, dann fehlerhafte Eingabe
     */
	private boolean Eingabe_speichern(int aPosition){

		// Each caller passes mAktuellePosition, so this guard also covers aPosition. Past the end
		// nothing is stored and false is returned.
		if(mAktuellePosition>= Setting.InputPosition.Position_Map.size()){
			return false;
		}
		String mEntry="";

		// The value is taken from the widget that mAktuellesView names; None gives "".
		if(mAktuellesView==ViewTyp.Edit){
			mEntry=mEingabeEdit.getText().toString();
		}else{
			mEntry="";
		}

		if(mAktuellesView==ViewTyp.Mulitiple){
			mEntry=mEingabeMultiEdit.getText().toString();
		}

		if(mAktuellesView==ViewTyp.Label){
			mEntry=mEingabeLabel.getText().toString();
		}
		if(mAktuellesView==ViewTyp.Button){
				mEntry=mEingabeButton.getText().toString();
		}

		if(mAktuellesView==ViewTyp.Checkbox){
			if(mEingabeCheckBox.isChecked()){
				mEntry="true";
			}else{
				// Unchecking pilot flying while take-offs and landings are calculated only for the
				// pilot flying clears all six take-off and landing counts.
				if(Setting.Options.TO_LDG_CALC== Setting.Options.TO_LDG_CALCULATION.IF_PF){
					//Wenn Automatisch TO/LDG gesetzt wird, dann Werte löschen
					Setting.InputPosition.SetEntry(DB.NUMBER_TO_DAY,"");
					Setting.InputPosition.SetEntry(DB.NUMBER_TO_NIGHT,"");
					Setting.InputPosition.SetEntry(DB.NUMBER_TO_TOTAL,"");
					Setting.InputPosition.SetEntry(DB.NUMBER_LDG_DAY,"");
					Setting.InputPosition.SetEntry(DB.NUMBER_LDG_NIGHT,"");
					Setting.InputPosition.SetEntry(DB.NUMBER_LDG_TOTAL,"");
				}
				mEntry="false";
			}
		}

		// Zeiten prüfen ob in einem gültigen Format. Nur für cDeviceName.
		boolean mCheckOkay=true;
		// On a matching device, clock times are checked as HHMM. Three digits get a leading zero:
		// "930" becomes "0930", hour 9 and minute 30, which is valid. "2460" fails because hour 24
		// is above 23. Values of other lengths are not checked. A padded value is stored in padded
		// form.
		if(Build.DEVICE.contains(cDeviceName) &&
         ((Setting.InputPosition.Position_Map.get(aPosition).Column_Name.equals(DB.OFFBLOCK)  ||
		   Setting.InputPosition.Position_Map.get(aPosition).Column_Name.equals(DB.TAKEOFF_TIME) ||
		   Setting.InputPosition.Position_Map.get(aPosition).Column_Name.equals(DB.LANDING_TIME) ||
		   Setting.InputPosition.Position_Map.get(aPosition).Column_Name.equals(DB.ONBLOCK)))){
			if(mEntry.length()==3){
				mEntry="0" + mEntry;
			}
			if(mEntry.length()==4){
				int aStunde=Tools.ParseInt(mEntry.substring(0,2),-1);
				int aMinute=Tools.ParseInt(mEntry.substring(2),-1);
				Tools.log(aStunde + " " + aMinute);
				if(aStunde==-1 ||  aStunde>23){
					mCheckOkay=false;
				}
				if(aMinute==-1|| aMinute > 59){
					mCheckOkay=false;
				}
			}
		}


		// The value and the SIP_Listener call happen even when the time check fails. The false
		// return only keeps the user on the field.
		Setting.InputPosition.Position_Map.get(aPosition).Entry=mEntry;
		SIP_Listener.Listener_Choice(this, Setting.InputPosition.Position_Map.get(aPosition).Column_Name, mEntry);
		return mCheckOkay;
	}

	/**
	 * Übernimmt die Benutzereinstellungen, ob Werte aus dem letzten eingetrag übernommen werden sollen
	 */
	public static void Default_Values_auslesen(Context context){


		// Static so other pages can load the defaults as well. Each column takes the stored
		// default, or "" when none exists. DATE_DEP and DATE_ARR are skipped so that today's dates
		// from Grundwerte_setzen stay in place.
		SharedPreferences aBaseSettingPrefereneces=context.getSharedPreferences(LogBook_InputSetting.Dateiname_BaseSetting_InputPage, MODE_PRIVATE);
		String aEntry="";
		for(int i=0;i<Setting.InputPosition.Position_Map.size();i++){
			String aDB_Column= Setting.InputPosition.Position_Map.get(i).Column_Name;
			if(aDB_Column.equals(DB.DATE_DEP)) continue;
			if(aDB_Column.equals(DB.DATE_ARR)) continue;
			try{
				aEntry=aBaseSettingPrefereneces.getString(aDB_Column,"");
				Setting.InputPosition.SetEntry(aDB_Column,aEntry);
			}catch(Exception ex){;}
		}
	}

	/**
	 * Default choices for the three picker button columns. Any other column gets an empty array.
	 */
	private String[] getButtonEntries(String aDatabaseColumn){
		if(aDatabaseColumn.equals(DB.POSITION)){
			return Positions;
		}
		if(aDatabaseColumn.equals(DB.APPROACH_TPYE)){
			return ApproachTyps;
		}
		if(aDatabaseColumn.equals(DB.CATEGORY)){
			return Category;
		}

		return new String[0];
	}

	private void ButtonSelectionPicker(final String aDB_Column){


		// The choices come from DB.groupby over the table, the column and the default array.
		// Picking "Own Input" in any case opens the free-text dialog; any other pick becomes the
		// button text. The value reaches Position_Map only when Eingabe_speichern runs.
		String[] aEntries=getButtonEntries(aDB_Column);
		String[] aData=DB.groupby(Tablename, aDB_Column, aEntries, true);
		new SelectionPicker(LogBook_SingleInputPage.this, SelectionPicker.ItemTyp.NormalItem, aData, new SelectionPicker.OnSelectionSelected(){

			@Override
			public void onSelectionSelected(final String arg0, int arg1) {

				if(arg0.toUpperCase(Tool.GetLocale()).equals("OWN INPUT")){
					OwnInputDialog(aDB_Column);
				}else{
					try{
						mEingabeButton.setText(arg0);
					}catch(Exception ex){}
				}
			}});

	}

	private void OwnInputDialog(String aDatabaseColumn){
		// The typed text becomes the picker button's text as it is, with no check. It is stored
		// when the field is left.
		new InputBox(LogBook_SingleInputPage.this, "Enter a new value", new InputBox.OnInputBox_Input() {

			@Override
			public void onInputBox_Input(String text) {

				try{
					mEingabeButton.setText(text);
				}catch(Exception ex){}

			}});

	}

	/**
	 * Writes Value into a column
	 */
	public static boolean WriteValue(String aColumn, String aValue){
		// Looks up the column's stored position. Values above -1000 are accepted and their
		// absolute value is used as the index: -3 writes to entry 3. Any exception leads to false.
		try{
			int aPosition=Setting.InputPosition.ColumnPosition.get(aColumn);
			if(aPosition>-1000){
				Setting.InputPosition.Position_Map.get(Math.abs(aPosition)).Entry=aValue;
				return true;
			}
		}catch(Exception ex){}
		return false;
	}

	private void DateDialog_oeffnen(String aDBColumn){

		// The dialog opens on the field's current date, or on today when the entry is empty. The
		// picked date is handled by mEingabeListener.
		Date aAktDate=new Date();
		String aValue=Setting.InputPosition.GetEntry(aDBColumn);
		if(Tools.isLengthOrNulll(aValue)==false){
			Calendar aCal=Tool.Datum_parsen(aValue);
			aAktDate.setTime(aCal.getTimeInMillis());
		}
		new MDatePicker(LogBook_SingleInputPage.this,aAktDate,false,true,mEingabeListener);
	}

	
	private void SelectPrefix(){
		ArrayList<String> mPrefixes= LogBook_Setting_Options.getPrefixes(LogBook_SingleInputPage.this, false);
		// "No prefix" at index 0 stands for the empty prefix. A choice takes effect only while the
		// edit field is showing; it is then saved through the preference method and shown in the
		// window title.
		mPrefixes.add(0,"No prefix");
		new SelectionPicker(LogBook_SingleInputPage.this,mPrefixes, new SelectionPicker.OnSelectionSelected(){

			@Override
			public void onSelectionSelected(final String arg0, int arg1) {

				if(mAktuellesView==ViewTyp.Edit && mEingabeEdit.getVisibility()==View.VISIBLE){
					if(arg1==0){
						Setting.Options.FlightNumber_Prefix="";
					}else{
						Setting.Options.FlightNumber_Prefix=arg0;
					}
					setTitle("Prefix: " + Setting.Options.FlightNumber_Prefix + " (Long click to change)");
					LogBook_MainPage_PrefLaden.Preference_speichern_Notification(LogBook_SingleInputPage.this);
					
				}
				
				
			}});
	}


	
	private void SetThreshold(){
		new InputBox(LogBook_SingleInputPage.this, "Enter threshold value", InputType.TYPE_CLASS_PHONE, new InputBox.OnInputBox_Input() {

			@Override
			public void onInputBox_Input(String text) {

				try{
					// Input that does not parse as an integer is ignored. A new value is saved and
					// takes effect the next time an edit or multi edit field is displayed.
					Setting.Options.InputThreshold=Integer.parseInt(text);
					LogBook_MainPage_PrefLaden.Preference_speichern_Notification(LogBook_SingleInputPage.this);
				}catch(Exception ex){;}
				
			}});
	}

	


	/**
	 * Rows for the picker list view. Each row is a LinearLayout with a text view, the layout that
	 * the item click handler in ListView_setzen expects. getItemId returns 0 for every row.
	 */
	private class Listview_Adapter extends BaseAdapter{
		private Context context;
		private String[] Items;
		
		public Listview_Adapter(Context context,String[] Items){
			this.context=context;
			this.Items=Items;
		}

		@Override
		public int getCount() {

			return this.Items.length;
		}

		@Override
		public Object getItem(int arg0) {

			return this.Items[arg0];
		}

		@Override
		public long getItemId(int arg0) {

			return 0;
		}
		
		private void Textviewstyle_setzen(TextView aTextView){
			
			if(Setting.Options.colorstatelist!=null){
				aTextView.setTextColor(Setting.Options.colorstatelist);
			}else{
				aTextView.setTextColor(Setting.Options.TextColor);
				aTextView.setBackgroundResource(Setting.Options.BackgroundSelector);
			}
			
		}
		
        @Override
        public View getView(int pos, View child, ViewGroup parent) {

        // A new row is inflated on each call and the recycled view is not reused. Text is 23
        // scaled pixels with the same color rules as Textstyle_setzen.
        LayoutInflater mInflater = (LayoutInflater)context.getSystemService(LAYOUT_INFLATER_SERVICE);
        LinearLayout Layout = (LinearLayout) mInflater.inflate(R.layout.simple_list_line, null);
        Layout.setBackgroundResource(Setting.Options.BackgroundSelector);
        TextView tv = (TextView)Layout.findViewById(R.id.simple_text1);
        tv.setText(Items[pos]);
        tv.setTextSize((float)23);
        Textviewstyle_setzen(tv);
        return(Layout);
        }
		
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent arg0) {

		// The Back key sets result 101 before anything else. With the autosave dialog option on,
		// the dialog is shown and the key is consumed; otherwise the default handling closes the
		// page.
		if(arg0.getKeyCode()== KeyEvent.KEYCODE_BACK && arg0.getAction()==MotionEvent.ACTION_DOWN){
			setResult(101);
			if(Setting.Options.AutosaveDialog){
				Abbbruch_fragen();
				return true;
			}
		}
		return super.dispatchKeyEvent(arg0);
	}


	private void Abbbruch_fragen(){
		if(Setting.Options.AutosaveDialog==false) return;
		// Save triggers the Save button and the preview; Quit closes the page.
		new DialogBox(LogBook_SingleInputPage.this, DialogBox.ButtonTyp.Choice1Choice2,"Save","Quit","Information","Do you want to save your entries?\n\nYou can switch of this dialog via the setting menu", AbfrageOk_Listener, Abfrage_Quit);

	}




    private void SetEingabe_Button_Selection(){

    }



    /**
     * A fling compares the start and end x positions: ending left of the start triggers Back,
     * ending right triggers Next, and equal positions do neither but still return true. Any
     * exception returns false.
     */
    private GestureDetector mGestureDector=new GestureDetector(new GestureDetector.SimpleOnGestureListener(){
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY){
            Log.e("e","fling");
            try {

                if(e1.getX()>e2.getX()) {
                    // Swipe right to left
                    BackButton.performClick();
                }
                if(e1.getX()<e2.getX()) {
                    // Swipe left to right
                    Next_Button.performClick();
                }
                return true;
            }catch(Exception e){
                return false;
            }

        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e){
            Log.e("e","tap");
            return false;
        }

        });



    @Override
    public boolean onTouchEvent(@NonNull MotionEvent aEvent){
        // Touches that reach the activity, not consumed by a child view, are passed to the gesture
        // detector.
        return mGestureDector.onTouchEvent(aEvent);
    }

    @Override
    protected void onDestroy() {
        // The adapter drops its cursor first, then mCursor and the page's database are closed
        // before the activity is destroyed.
        if(mCursor_adapter!=null) mCursor_adapter.changeCursor(null);
        DB_Tool.CloseCursor(mCursor);
        DB_Tool.CloseDatabase(mDatabase);
        super.onDestroy();
    }

}
