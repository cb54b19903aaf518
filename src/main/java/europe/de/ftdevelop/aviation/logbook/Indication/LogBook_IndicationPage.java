/*
 * Shows one logbook row at a time as a list of label and value pairs, lets the user step through a
 * query result, edit single fields, delete the row, recalculate flight times, and open map,
 * sunrise/sunset, picture or email actions. onCreate turns the start intent into mSQLString, and
 * onResume opens the database and calls SQL_abfrage, which runs that query and places mCursor on
 * the wanted row. Daten_laden then copies the current row into the shared
 * Setting.InputPosition.Position_Map entries and into EingabeListe, which MeinAdapter draws. An
 * edit flows from Eintrag_editieren through a picker, dialog or search page into
 * Eintrag_editieren_ueberpruefen, which builds ContentValues. Update writes those values,
 * requeries and redraws. The recalculation helpers read Position_Map, so they depend on
 * Daten_laden having filled it for the row on screen.
 */
package europe.de.ftdevelop.aviation.logbook.Indication;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import europe.de.ftdevelop.aviation.logbook.DBViewer.AirportDaten;
import europe.de.ftdevelop.aviation.logbook.Export.GDriveClass;
import europe.de.ftdevelop.aviation.logbook.LogBook_HelpPage;
import europe.de.ftdevelop.aviation.logbook.LogBook_InputPage;
import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting.Options;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting.Options.FLIGH_TIME_CALCULATION;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting.Options.INPUTPAGE_TYPE;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting.Options.NIGHT_TIME_CALCULATION;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting.Options.TO_LDG_CALCULATION;
import europe.de.ftdevelop.aviation.logbook.SingleInputPage.LogBook_SingleInputPage;
import europe.de.ftdevelop.aviation.logbook.SingleInputPage.SIP_Daten;
import europe.de.ftdevelop.aviation.logbook.TabFieldInputPage.LogBook_MultiField_TabhostNew;
import europe.de.ftdevelop.aviation.logbook.Tool.Code2;
import europe.de.ftdevelop.aviation.logbook.Tool.LogBook_CursorSearchPage;
import europe.de.ftdevelop.aviation.logbook.Tool.LogBook_NightCalculator;
import europe.de.ftdevelop.aviation.logbook.Tool.SRSS_Activity;
import europe.de.ftdevelop.aviation.logbook.Tool.Tool;
import europe.de.ftdevelop.aviation.logbook.database.DB;
import europe.de.ftdevelop.aviation.logbook.database.DB_AP;
import europe.de.ftdevelop.aviation.logbook.database.DB_APCodes;
import europe.de.ftdevelop.aviation.logbook.database.DB_Reg;
import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.DialogBox;
import europe.de.ftdevelop.toolbox.DialogBox.ButtonTyp;
import europe.de.ftdevelop.toolbox.DialogBox.OnCancelButtonListener;
import europe.de.ftdevelop.toolbox.DialogBox.OnOkButtonListener;
import europe.de.ftdevelop.toolbox.InputBox;
import europe.de.ftdevelop.toolbox.InputBox.OnInputBox_Input;
import europe.de.ftdevelop.toolbox.MDatePicker;
import europe.de.ftdevelop.toolbox.MDatePicker.OnMDatePickerListener;
import europe.de.ftdevelop.toolbox.MenuTools;
import europe.de.ftdevelop.toolbox.MenuTools.OnResetListener;
import europe.de.ftdevelop.toolbox.SelectionPicker;
import europe.de.ftdevelop.toolbox.SelectionPicker.ItemTyp;
import europe.de.ftdevelop.toolbox.SelectionPicker.OnSelectionSelected;
import europe.de.ftdevelop.toolbox.TextColorPicker.OnTextColorChanged;
import europe.de.ftdevelop.toolbox.TextSizePicker;
import europe.de.ftdevelop.toolbox.TextStylePicker;
import europe.de.ftdevelop.toolbox.Tools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * The activity keeps one open cursor over the query result. Its current position is the entry that
 * is shown, edited, deleted or recalculated.
 */
public class LogBook_IndicationPage extends Activity {
	

	/**
	 * With this action and an int extra "ID", the query selects only the row with that row id, so
	 * the cursor holds at most one row.
	 */
	public static String 		ACTION_SHOW_ID = "europe.de.ftdevelop.aviation.logbook.Indication.ACTION_SHOW_ID";
	/**
	 * With this action, the query orders by departure date and then off-block time, both
	 * descending, with limit 1, so only the newest entry is loaded.
	 */
	public static String 		ACTION_SHOW_LAST = "europe.de.ftdevelop.aviation.logbook.Indication.ACTION_SHOW_LAST";

    /**
     * Holds the visible rows for the current entry. Daten_laden clears and refills it, and each
     * new MeinAdapter gets this same list reference.
     */
    private ArrayList<SIP_Daten> 
                                EingabeListe = new ArrayList<SIP_Daten>();

    /**
     * Opened in onResume and again in onActivityResult when DB_Tool reports it is not open. This
     * class never closes it.
     */
    private SQLiteDatabase      mDatabase = null;
    /**
     * Replaced on every SQL_abfrage, which closes the previous cursor, and closed in onDestroy.
     * Navigation, editing and deletion all act on its current position.
     */
    private Cursor              mCursor = null;
    
    private RelativeLayout      Main_Layout = null;

    private ListView	        mTabelle = null;
    private Button				Previous_Button = null;
    private Button				Next_Button = null;
    private Button				Delete_Button = null;
    /**
     * Row id of the displayed entry, or -1 when none is known. The intent sets it first, and every
     * Daten_laden overwrites it from the cursor. LoadToInputPage does nothing while it is -1.
     */
    private int                 mAktuelleID = -1;
    
    /**
     * When above -1 and not equal to the cursor position, Previous and Next first move the cursor
     * here and then reset it to -1.
     */
    private int					mUpdatedCursorPosition = -1;
    
    /**
     * Cursor position recorded by the last Daten_laden. Value clicks move the cursor back here so
     * the edit applies to the row on screen.
     */
    private int					mAktuelleCursorpoition = 0;
    
    /**
     * Handles the text color, size, style and reset menu items for the two template text views
     * passed in onCreate.
     */
    private MenuTools			menu_tools = null;

    /**
     * headerviews and comment_view are never added to the layout. They only carry the chosen label
     * and value text style, which the adapter copies when mBasicStyle is false.
     */
    private TextView 			headerviews = null;
    private TextView			comment_view = null;
    /**
     * True draws labels at size 17 bold and values at size 18 with the global colors. False copies
     * size, color and typeface from the template views. Stored as "BasicStyle".
     */
    private boolean				mBasicStyle=true;
    
    /**
     * Appended to the window title after the "Position: x of y" text.
     */
    private	String  			mMenuTitle = "(Menu for options)";

    /**
     * Pixel offset of the first visible row from the list top. Saved by getVisiblePosition and
     * restored after each adapter swap, so reloading keeps the scroll position.
     */
    private int					mTabellePosition = 0;
    /**
     * Index of the first visible list row, saved and restored together with mTabellePosition.
     */
    private int					mTabelleFirstVisible = 0;
    
    
    /**
     * The mUri_ fields hold MediaStore image ids found by Check_Picture for the matching field
     * text, or -1 when none was found. A value above -1 turns that label red and makes it open the
     * picture.
     */
    private int					mUri_PIC = -1;
    private int					mUri_SIC= -1;
    private int					mUri_PICComment= -1;
    private int					mUri_SICComment= -1;
    private int					mUri_Jump1= -1;
    private int					mUri_Jump2= -1;
	private int					mUri_CustomString1= -1;
	private int					mUri_CustomString2= -1;
	private int					mUri_CustomString3= -1;


    /**
     * Built once in onCreate and run again by every SQL_abfrage. Navigation and requeries
     * therefore always stay inside the same result set.
     */
    private String              mSQLString = "";
    

	/**
	 * After a yes/no confirmation, sets both template views back to the default color, size 17 and
	 * normal typeface, stores the BasicStyle flag and redraws the list.
	 */
	private OnResetListener onResetListener = new OnResetListener() {
		@Override
		public void Text_reset() {
			new DialogBox(LogBook_IndicationPage.this, ButtonTyp.YesNO,
					"Reset Stylesetting",
					"You want to reset the text settings?",
					new OnOkButtonListener() {
						@Override
						public void OnOkButton_Listener() {
								headerviews.setTextColor(Options.TextColor);
								headerviews.setTextSize(17);
								headerviews.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                				comment_view.setTextColor(Options.TextColor);
								comment_view.setTextSize(17);
								comment_view.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
								Save_Preference();
								Daten_laden();
						}
					});
		}
	};

	/**
	 * Persists the template text styles and rebuilds the list so new rows pick up the change. The
	 * color argument itself is not used here.
	 */
	private OnTextColorChanged onTextColorChanged = new OnTextColorChanged() {
		@Override
		public void onTextColorChanged(int color) {
			Textstyle_speichern();
			Daten_laden();
		}
	};

	/**
	 * Same handling as the color callback: save both template styles, then redraw. The size
	 * argument is not read directly.
	 */
	private TextSizePicker.OnTextSizeChanged onTextSizeChanged = new TextSizePicker.OnTextSizeChanged() {
		@Override
		public void onTextSizeChanged(float TextSize) {
			Textstyle_speichern();
			Daten_laden();
		}
	};

	/**
	 * Same handling for a typeface change: the template views are saved and the rows redrawn.
	 */
	private TextStylePicker.OnTextStyleChanged onTextStyleChanged = new TextStylePicker.OnTextStyleChanged() {
		@Override
		public void onTextStyleChanged(Typeface typface) {
			Textstyle_speichern();
			Daten_laden();
		}
	};


    /**
     * Three private preference files: text properties for labels, text properties for values, and
     * the BasicStyle flag.
     */
    private String Preference_Dateiname_Header = "indicationpage_preference_header";
    private String Preference_Dateiname_Comment = "indicationpage_preference_comment";
    private String Preference_Dateiname = "indicationpage_preference_values";

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before setContentView because a theme only affects views inflated
        // after it is set.
        super.onCreate(savedInstanceState);
        
        if(Setting.Options.ShowTheme())
        	setTheme(Options.GetTheme());
        
        setContentView(R.layout.logbook_indicationpage);

        mTabelle = (ListView)findViewById(R.id.LogBook_IndicationPage_Tabelle_ListView);

		Main_Layout = (RelativeLayout)findViewById(R.id.LogBook_IndicationPage_Layout);
		Main_Layout.setBackgroundColor(Options.BackgroundColor);


        // Above API 34 the window is drawn edge to edge. The listener pads the main layout by the
        // system bar insets so the buttons and list are not hidden under the status or navigation
        // bar.
        if(Build.VERSION.SDK_INT > 34){
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
            final View mainView = Main_Layout;

            ViewCompat.setOnApplyWindowInsetsListener(mainView, (v, insets) -> {
                Insets mInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                // Padding is reapplied on every inset dispatch, so rotation or bar changes update
                // it.
                v.setPadding(mInsets.left, mInsets.top, mInsets.right, mInsets.bottom);
                return insets;
            });
       }

        Previous_Button = (Button)findViewById(R.id.LogBook_IndicationPage_Previous_Button);
        Previous_Button.setOnClickListener(new View.OnClickListener() { 
            @Override 
	        public void onClick(View v) { 
                PreviousButtonProc();
            }    
        });
        
        Next_Button = (Button)findViewById(R.id.LogBook_IndicationPage_Next_Button);
        Next_Button.setOnClickListener(new View.OnClickListener() { 
            @Override 
	        public void onClick(View v) { 
	        	NextButtonProc();
            }    
        });
        
        Delete_Button = (Button)findViewById(R.id.LogBook_IndicationPage_Delete_Button);
        Delete_Button.setOnClickListener(new View.OnClickListener() { 
        	@Override 
	        public void onClick(View v) { 
        		Delete_Entry_Messagebox();
            }    
        });
        
		// The two template views are created here so MenuTools and Textstyle_lesen have objects to
		// style before any row is drawn.
		headerviews = new TextView(this);
        comment_view = new TextView(this);
		menu_tools = new MenuTools(this, new TextView[]{headerviews},new TextView[]{comment_view},null);
    
        // The BasicStyle flag must be loaded before the first Daten_laden, which runs from
        // onResume, so the first drawing uses the stored style.
        Load_Preference();
        
        // Exactly one query is chosen here: a single row by id, the newest row, or a list page
        // built from intent extras.
        if(getIntent().getAction() != null &&
        		(getIntent().getAction().equals(ACTION_SHOW_LAST) ||
        				getIntent().getAction().equals(ACTION_SHOW_ID))){
        	
        	if(getIntent().getAction().equals(ACTION_SHOW_ID)){
        		// The intent id is only used to build the where clause. GoToId in SQL_abfrage then
        		// moves onto that row when it is above 0.
        		mAktuelleID = getIntent().getIntExtra("ID", -1);
                mSQLString = "Select * from " + DB.Tablename +
                          " where " + DB.ROW_ID + " = " + String.valueOf(mAktuelleID);
        	}
        		
        	if(getIntent().getAction().equals(ACTION_SHOW_LAST)){
        		// Keeps the id at -1 so SQL_abfrage does not search for a row.
        		mAktuelleID = -1;
                mSQLString = "Select * from " + DB.Tablename + " order by " + DB.DATE_DEP + " desc"
                        + ", " + DB.OFFBLOCK + " desc limit 1";
        	}
        	
        }else{
            // In list mode the "ID" extra only selects which row of the page is shown first,
            // through GoToId.
            mAktuelleID = getIntent().getIntExtra("ID", -1);
            
            // Paging defaults: for example, no extras gives "Select * from <table> order by
            // DATE_DEP,OFFBLOCK Limit 100 OFFSET 0", where the column names come from the DB
            // constants.
            int Limit = getIntent().getIntExtra("Limit", 100);
            int Offset = getIntent().getIntExtra("Offset", 0);

            String where = Tools.getIntentString(getIntent(), "WhereClause");
            String order = Tools.getIntentString(getIntent(), "Order");
            
            // An empty or missing order falls back to ascending departure date and then off-block
            // time, which makes Next step forward in time.
            if(Tools.isLengthOrNulll(order))
                order = DB.DATE_DEP + "," + DB.OFFBLOCK;
            
            mSQLString = "Select * from " + DB.Tablename;
            
            // The caller's where text is put in parentheses, so an OR inside it stays one group.
            if(!Tools.isLengthOrNulll(where))
                mSQLString += " where " + "(" + where + ")";
        
            mSQLString += " order by " + order; 
            mSQLString += " Limit " + String.valueOf(Limit) + " OFFSET " + String.valueOf(Offset);
           
        }
 
        // The stored text styles are read into the template views only after MenuTools is set up
        // and the query text is fixed.
        Textstyle_lesen();    
        
        // Result code 101 is set here so the caller receives it however the page closes.
        // Delete_Entry sets it again before finishing.
        setResult(101);
 	}

    @Override
    public void onResume() {  
       super.onResume();   
       // Query and drawing only happen when the database is not open yet, normally on the first
       // resume. Returning from a child activity with the database still open keeps the current
       // cursor and position.
       if(DB_Tool.DatabaseIsNotOpen(mDatabase)){
    	     mDatabase = DB.open();

    	     if(DB_Tool.DatabaseIsNotOpen(mDatabase)){
    	    	 //Abbruch da Datenbank nicht geöffnet werden konnte
    	    	 finish();
    	     }
    	     
             SQL_abfrage(mAktuelleID);
             Daten_laden();
	     }
    }

    @Override
    public void onDestroy() {
        // Only the cursor is closed here. The database handle from DB.open is left open.
        DB_Tool.CloseCursor(mCursor);
        super.onDestroy();
    }

    
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent){  
        super.onActivityResult(requestCode, resultCode, intent);
    	// Request 200 is the search page started by Eintrag_editieren. Only result 101 with both
    	// "Column" and "Result" extras leads to a database update.
    	if(requestCode==200){ 
         	 if(resultCode==101){
      			 // The database is reopened if needed, because Update and SQL_abfrage use it right
      			 // after this.
      			 if(DB_Tool.DatabaseIsNotOpen(mDatabase))
           	    	 mDatabase = DB.open();
         		 
           	    String Column = intent.getStringExtra("Column");
           	    String Result = intent.getStringExtra("Result");
           	    if(Column!= null && Result != null){
             	    // The raw text from the search page is validated and converted for its column,
             	    // with any dependent times recalculated, before it is written.
             	    ContentValues UpdatedValues = Eintrag_editieren_ueberpruefen(Column, Result);
             	    Update(UpdatedValues);
           	    }
         	 }	
    	}
    }
    

     
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
    	boolean result = super.onPrepareOptionsMenu(menu);
        // The menu is cleared and rebuilt each time it is shown. The item ids here are the cases
        // handled in onOptionsItemSelected.
        menu.clear();  
        menu.add(0, 810, 0, "Load into InputPage");
        menu.add(0,400, 0, "Sunrise /Sunset");
        menu.add(0,300, 0, "Google Map");  
        menu.add(0,500, 0, "Send by email");
        menu.add(0,210, 0, "Recalulate"); 
        menu.add(0,800, 0, "Help"); 
 		return result; 
    }  

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        // MenuTools gets every selection first for its text style items. Its result is what this
        // method returns, and the switch below still runs for all ids.
        boolean result = menu_tools.onOptionsItemSelected_SelectionPicker(item.getItemId(),
				onTextColorChanged,
				onTextSizeChanged,
				onTextStyleChanged,
				onResetListener);
        switch (item.getItemId()) {
			case 300:
				Google_Maps_Selektor();
				break;
			case 400:
				SunValues_Selektor();
				break;
			case 500:
					Email_erstellen();
					break;
			case 210:
				// Recalculation starts from empty values. Flugzeiten_neu_berechnen fills in
				// whatever it can derive from the Position_Map entries, and Update writes that to
				// the current row.
				ContentValues UpdatedValues = new ContentValues();
				Flugzeiten_neu_berechnen(UpdatedValues);
				Update(UpdatedValues);
				break;
			case 600:
				// XOR with true flips the flag. The list is redrawn so every row switches between
				// the basic style and the template style.
				mBasicStyle^=true;
				if(mBasicStyle)
					Tools.ExcepToast(this, "Basic Textstyle is set");             	                
				else
					Tools.ExcepToast(this, "Indiv. Textstyle is set");
			
				 Daten_laden();
				break;
			case 800:
				// The help page receives a string resource id in "id" to choose its text.
				Intent helpintent = new Intent(LogBook_HelpPage.ACTION_LOGBOOK_HELP);
				helpintent.putExtra("id", R.string.Help_IndicationPage);
				startActivity(helpintent);
				break;
			case 810:
				LoadToInputPage();
				break;
        }
		return result;
    }
        
    /**
     * Runs mSQLString again and replaces mCursor. On success, with RowID above 0 and a non-empty
     * result, it moves onto that row; otherwise the cursor stays where the new query left it.
     */
    private void SQL_abfrage(int RowID){
        try{
        	// The new cursor is opened before the old one is closed. If rawQuery throws, mCursor
        	// still points to the previous, still-open cursor.
        	Cursor oldCursor = mCursor;
        	mCursor = mDatabase.rawQuery(mSQLString, null);
        	DB_Tool.CloseCursor(oldCursor);

            if(!DB_Tool.CursorIsNullOrEmpty(mCursor) && RowID > 0)
            	GoToId(RowID);

            SetTitle();
        }catch(Exception e){
			// Any failure here shows a dialog whose OK button closes the activity.
			new DialogBox(this,
					"Information",
					"Database could not be opened!\n\nA restart of the app may solve the problem.\nOtherwise please contact the developer.",
					new OnOkButtonListener() {
						@Override
						public void OnOkButton_Listener() {
							finish();
                        }
                    });
        }
    }
    

    /**
     * The shown position is one-based. For example, cursor position 2 of 12 rows gives "Position:
     * 3 of 12" followed by the menu hint.
     */
    private void SetTitle(){
        if(mCursor != null )
        	setTitle("Position: " + String.valueOf(mCursor.getPosition() +1)
        	+ " of " + String.valueOf(mCursor.getCount()) + "   "
                + mMenuTitle);
    }    
    
    /**
     * Moves back one row and wraps around. With 5 rows at position 0, it goes to position 4. The
     * scroll offset is saved first so the redraw keeps the same list position.
     */
    private void PreviousButtonProc(){
    	getVisiblePosition(null);
    	if(mUpdatedCursorPosition > -1 && mUpdatedCursorPosition != mCursor.getPosition()){
            	mCursor.moveToPosition(mUpdatedCursorPosition);
            	mUpdatedCursorPosition = -1;
        }
    	 // Position 0 is handled separately because moveToPrevious from the first row would leave
    	 // the cursor before the first row.
    	 if(mCursor.getPosition()==0){
 			mCursor.moveToPosition(mCursor.getCount()-1);                    	 
        }else{
        	mCursor.moveToPrevious();
        }
    	 Daten_laden();
    }
    
    /**
     * Moves forward one row and wraps around. At the last row, moveToNext returns false and the
     * cursor jumps to position 0.
     */
    private void NextButtonProc(){
    	getVisiblePosition(null);
    	if(mUpdatedCursorPosition > -1 && mUpdatedCursorPosition != mCursor.getPosition()){
            	mCursor.moveToPosition(mUpdatedCursorPosition);
            	mUpdatedCursorPosition = -1;
       }
    	 if(!mCursor.moveToNext())
         	mCursor.moveToFirst();
    	 Daten_laden();
    }
    
    
   
    /**
     * Stores only the BasicStyle flag. commit writes it synchronously before returning.
     */
    private void Save_Preference(){ 
    	//Speichert die Daten ab
        SharedPreferences prefs = getSharedPreferences(Preference_Dateiname, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Read back by Load_Preference with default true.
        editor.putBoolean("BasicStyle", mBasicStyle);
        editor.commit();
    }
    
    /**
     * A missing preference gives the basic style.
     */
    private void Load_Preference(){    
        SharedPreferences prefs = getSharedPreferences(Preference_Dateiname, Context.MODE_PRIVATE); 
        mBasicStyle = prefs.getBoolean("BasicStyle", true);                                   
    }    
    
    /**
     * Label and value styles go to separate files, so Textstyle_lesen can restore each template
     * view on its own.
     */
    private void Textstyle_speichern(){
    	SharedPreferences prefs = getSharedPreferences(Preference_Dateiname_Header, Context.MODE_PRIVATE);
 		Tools.Save_TextProperty(this, prefs, new TextView[]{headerviews});
 		
    	prefs = getSharedPreferences(Preference_Dateiname_Comment, Context.MODE_PRIVATE);
 		Tools.Save_TextProperty(this, prefs, new TextView[]{comment_view});
     }
    
    
    /**
     * Defaults for missing values are the global text color, size 17 and a normal typeface for
     * both template views.
     */
    private void Textstyle_lesen(){
    	SharedPreferences prefs = getSharedPreferences(Preference_Dateiname_Header, Context.MODE_PRIVATE);
 		Tools.Load_TextProperty(prefs, new TextView[]{headerviews},Options.TextColor,17, Typeface.NORMAL);
 		
    	prefs = getSharedPreferences(Preference_Dateiname_Comment, Context.MODE_PRIVATE);
 		Tools.Load_TextProperty(prefs, new TextView[]{comment_view},Options.TextColor,17, Typeface.NORMAL);
    }
    
    
    /**
     * Row id, id and MAC are read before the dialog opens and captured as finals. Confirming then
     * deletes the row that was on screen even if the cursor moves meanwhile. Any exception is
     * ignored silently.
     */
    private void Delete_Entry_Messagebox(){ 
        try{
        	final int ThisRowID = DB_Tool.getInt(mCursor, DB.ROW_ID, -1);
        	final int ThisID= DB_Tool.getInt(mCursor, DB.ID, -1);
        	final String ThisMAC = DB_Tool.getString(mCursor, DB.MAC, "");
        	
        	// A row id of -1 means the cursor gave no row id, so only a toast is shown.
        	if(ThisRowID > -1){
				new DialogBox(this, ButtonTyp.YesNO,"Delete", "Are you sure?",
						new OnOkButtonListener() {
							@Override
							public void OnOkButton_Listener() {
								Delete_Entry(ThisRowID, ThisID,ThisMAC);
							}
						});
        	}else{
        		//Eintrag soll gelöscht werden, hat aber keine RowID
        		Toast.makeText(this, "Entry could not be deleted!", Toast.LENGTH_SHORT).show();
        	}
    	}catch(Exception e){
    	}
    }
    
    /**
     * While the GDrive upload flag is set, nothing is deleted and an information dialog is shown.
     * Otherwise the row is deleted by row id, id and MAC, and the page closes with result 101,
     * because its cursor no longer matches the table.
     */
    private void Delete_Entry (int RowId, int ID, String MAC){
    	if(GDriveClass.mUpdateInProgress == true){
            new DialogBox(this, "Information", "Upload to GDrive in progress.\n\nPlease wait a moment.");
    	}else{    
            DB.delete(DB.Tablename, RowId, ID, MAC);
    		Toast.makeText(this, "Entry deleted!", Toast.LENGTH_SHORT).show();
    		setResult(101);
    		finish();
    	}
    }

    
    
    /**
     * Scans from the first row for a matching ROW_ID. The loop ends on the match, or past the last
     * row if no row has that id. Time grows with the result size.
     */
    private void GoToId(int RowID){
	    if(mCursor != null && RowID != -1){
	        //Setzt den Cursor auf die Zeile mit der gesuchten RowID
    		mCursor.moveToFirst();
	    	while(!mCursor.isAfterLast()){ 
	    		int ThisRowID = DB_Tool.getInt(mCursor, DB.ROW_ID, -1);
	    		if(ThisRowID == RowID){
	    			break;
	    		}else{
	    			mCursor.moveToNext();
	    		}
		    }
		}
    }
    
    
    /**
     * Both choices call the same helper with showmap true. Only the pair of ICAO and IATA columns
     * differs: departure or destination.
     */
    private void Google_Maps_Selektor(){
        final String[]  items = new String[] {"Departure Airport", "Destination Airport"};
			new SelectionPicker(this, ItemTyp.NormalItem, items, "Google Map",
					new OnSelectionSelected() {
						@Override
						public void onSelectionSelected(String item, int value) {
							if(item.equals(items[0]))
								Cursor_Departure_Airport(true, DB.ICAO_DEP, DB.IATA_DEP);
							if(item.equals(items[1]))
								Cursor_Departure_Airport(true,DB.ICAO_DEST, DB.IATA_DEST);
                       }
                    });
	}
    
    
    /**
     * Same selection as the map picker, but with showmap false, so the chosen airport goes to the
     * sunrise/sunset page.
     */
    private void SunValues_Selektor(){
        final String[]  items = new String[] {"Departure Airport", "Destination Airport"};
			new SelectionPicker(this, ItemTyp.NormalItem, items, "Sunrise / Sunset",
					new OnSelectionSelected() {
						@Override
						public void onSelectionSelected(String item, int value) {
							if(item.equals(items[0]))
								Cursor_Departure_Airport(false, DB.ICAO_DEP, DB.IATA_DEP);
							if(item.equals(items[1]))
								Cursor_Departure_Airport(false,DB.ICAO_DEST, DB.IATA_DEST);
                       }
                    });
	}
    
    /**
     * Looks in external MediaStore images for a title matching Name with LIKE, passed as a bound
     * argument, and returns that row's _ID as read by DB_Tool. Returns -1 when nothing matches or
     * the query throws.
     */
    private int Check_Picture(String Name){
		String SelectString = MediaStore.Images.ImageColumns.TITLE + " like ?";
		int picId = -1;
		Cursor cursor = null;
        
        try{
			cursor = MediaStore.Images.Media.query(getContentResolver(),
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, SelectString,
					new String[]{String.valueOf(Name)}, null);
			
			if(!DB_Tool.CursorIsNullOrEmpty(cursor)){
                picId = DB_Tool.getInt(cursor, MediaStore.Images.ImageColumns._ID, -1);
				//abfragen entlassen
				DB_Tool.CloseCursor(cursor);
 			}
	    } catch (Exception e) {
	    	//kann nicht auf die Mediagalerie zugriefen
	    	Tools.ExcepToast(this, "the media gallery colud not be loaded.");
	    } finally {
	    	DB_Tool.CloseCursor(cursor);
	    }
        return picId;
	}
    
    /**
     * Opens an image by MediaStore id in an external viewer, but only if a row with that id still
     * exists. The read grant lets the viewer open the content URI.
     */
    private void Show_Picture(int PictureId){
		Cursor cursor = null;
	     
		try{    
			String SelectString = MediaStore.Images.ImageColumns._ID + " like '" + String.valueOf(PictureId) + "'";
			cursor = MediaStore.Images.Media.query(getContentResolver(),
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, SelectString, null);

			if(!DB_Tool.CursorIsNullOrEmpty(cursor)){
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// The content URI is the external images URI with the id appended. The MIME type
				// is always given as PNG.
				intent.setDataAndType(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PictureId), "image/png");
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				startActivity(intent);
			}			
        }catch(Exception e){
      		Toast.makeText(this, "Gallery could not be started", Toast.LENGTH_SHORT).show();
		}finally{
			DB_Tool.CloseCursor(cursor);
		}
	}
    
    /**
     * Sends the airport name, latitude and longitude, each run through Code2.decode, to a separate
     * map app by intent action. If no activity takes the action, startActivity throws and the info
     * dialog is shown.
     */
    private void Googlemap_starten(Cursor Departure){
        if(Departure != null && Departure.getCount() != 0){
            try{
                Intent intent = new Intent("europe.de.ftdevelop.aviation.logbookmap.ACTION_START_LOGBOOK_MAP");
            
                Bundle Settingsbundle = new Bundle();
            
                Settingsbundle.putString("Airportname", Code2.decode(DB_Tool.getString(Departure, DB_APCodes.NAME)));
                Settingsbundle.putString("Latitude_string", Code2.decode(DB_Tool.getString(Departure, DB_APCodes.LATITUDE)));
                Settingsbundle.putString("Longitude_string", Code2.decode(DB_Tool.getString(Departure, DB_APCodes.LONGITUDE)));
            
                intent.putExtra("AirportInfoBundle", Settingsbundle);
                startActivity(intent);
            }catch(Exception e){
            	Map_nicht_installiert();
            }
        }else{
        	Tools.ExcepToast(this, "No airport data found to start google map");
        }
    }
    
    private void Map_nicht_installiert(){
		// Cancel is labelled "Mail" and opens a mail to the developer. OK only closes the dialog.
		new DialogBox(this, ButtonTyp.OkCancel, "OK", "Mail", "Info",
				"The map function was moved to a stand-alone app.\n\nPlease contact the developer to get it.", null,
				new OnCancelButtonListener() {
					@Override
					public void OnCancelButton_Listener() {
						MailToDeveloper();
                    }
                });
 	}
    
    /**
     * Fills in a fixed recipient, subject and body and hands them to Tools.SendMail.
     */
    private void MailToDeveloper(){
    	String EMailAdresse = "developer@mail.example";
        String Betreff = "Logbook Map";
        String Text = "Request for Logbook Map (Logbook_Indication_Page)";
        
        Tools.SendMail(this, EMailAdresse, Betreff, Text);
    }
    
	/**
	 * Builds an AirportDaten from the cursor's current row. Each column is run through
	 * Code2.decode, and latitude and longitude are parsed with 0 as fallback. An exception stops
	 * filling at that field but the object is still returned, never null.
	 */
	private AirportDaten CursorToAirportDaten(Cursor Airport_Cursor){
		AirportDaten Airportdaten = new AirportDaten();

		try {
			Airportdaten.IATA = Code2.decode(Airport_Cursor.getString(Airport_Cursor.getColumnIndex(DB_APCodes.IATA)));
			Airportdaten.ICAO = Code2.decode(Airport_Cursor.getString(Airport_Cursor.getColumnIndex(DB_APCodes.ICAO)));
			Airportdaten.Latitude = Tools.ParseFloat(Code2.decode(Airport_Cursor.getString(Airport_Cursor.getColumnIndex(DB_APCodes.LATITUDE))), 0);
			Airportdaten.Longitude = Tools.ParseFloat(Code2.decode(Airport_Cursor.getString(Airport_Cursor.getColumnIndex(DB_APCodes.LONGITUDE))), 0);
			Airportdaten.Remark = Code2.decode(Airport_Cursor.getString(Airport_Cursor.getColumnIndex(DB_APCodes.REMARK)));
		} catch (Exception e) {
		}
		return Airportdaten;
	}
	
	/**
	 * Picks the airport code for the current row, preferring the ICAO column and falling back to
	 * IATA, then looks it up in the airport code table. A match opens either the map or the
	 * sunrise/sunset page. An empty code returns at once.
	 */
	private void Cursor_Departure_Airport(boolean showmap, String Col_ICAO, String Col_IATA){
 		Cursor APCursor = null;
		String Code_Airport;
		String ColumnAirport;

		Code_Airport = DB_Tool.getString(mCursor, Col_ICAO);
 		if(Code_Airport.length() == 0)Code_Airport = DB_Tool.getString(mCursor, Col_IATA);

		if(Code_Airport.length() == 0)return;

        // The code length picks the lookup column. For example, a 4-letter code searches the ICAO
        // column and a 3-letter code the IATA column. Any other length leaves the column name
        // empty.
        if(Code_Airport.length() == 3)
        	ColumnAirport = DB_APCodes.IATA;
        else if(Code_Airport.length() == 4)
        	ColumnAirport = DB_APCodes.ICAO;
        else
        	ColumnAirport = "";
        
		try {
			// The code is run through Code2.code before matching, so it is compared in the same
			// form the table stores. Query errors leave APCursor null, and then nothing happens.
			APCursor = DB_APCodes.query(this, ColumnAirport + " glob '" + Code2.code(Code_Airport) + "'", ColumnAirport );
		} catch (Exception e) {
		}

		if(APCursor != null){
			if(APCursor.moveToFirst()){
				if(showmap)
					Googlemap_starten(APCursor);
				else{
					AirportDaten Airportdaten = CursorToAirportDaten(APCursor);
					SRSS_Activity.Sunrise_Sunset_TimeZone_Input(this, Airportdaten);
				}
			}
			// The airport cursor is closed whether or not a row matched.
			APCursor.close();
		}
    }
    
    
    
    /**
     * Builds a plain text mail from the visible fields of the current entry, as label, value and
     * blank line. It uses the Entry values filled by Daten_laden. The pilot-flying flag becomes
     * readable text, and an empty recipient is passed so the user fills it in.
     */
    private void Email_erstellen(){
        
        ArrayList<String> Eingabeliste = new ArrayList<String> ();
    	
    	// Fields with a negative position are hidden and left out of the mail, matching what the
    	// list shows.
    	for(int i=0; i< Setting.InputPosition.Position_Map.size(); i++ ){
            if(Setting.InputPosition.Position_Map.get(i).getPosition() > -1){
            	//Nur anzeigen, wenn das Feld nicht versteckt ist
            	Eingabeliste.add(Setting.InputPosition.Position_Map.get(i).Label);
                String content = Setting.InputPosition.Position_Map.get(i).Entry;
                

				// The stored "true" or "false" is compared case-insensitively. Anything other than
				// "true" is written as pilot non flying.
				if(Setting.InputPosition.Position_Map.get(i).Column_Name.equals(DB.PILOTFYING)) {
					if (content.toUpperCase(Tool.GetLocale()).equals("TRUE"))
						content = "Pilot Flying\n";
					else
						content = "Pilot non Flying\n";
				}
            	Eingabeliste.add(content + "\n");
            }
    	}
    	
    	String InputString = Tools.ArrayList_to_String(Eingabeliste);
    	// The subject is built by the input page's shared helper.
    	String Betreff = LogBook_InputPage.EMail_CreateBetreff();

    	String EMailAdresse = "";
        
        Email_senden(EMailAdresse, Betreff, InputString);
    }
    
    
    
    
    /**
     * Wraps the mail in a chooser, so the user picks the sending app.
     */
    private void Email_senden(String EMailAdresse, String Betreff, String Text){
          Intent intent = new Intent(Intent.ACTION_SEND);
          intent.putExtra(Intent.EXTRA_EMAIL, new String[]{EMailAdresse});
          intent.putExtra(Intent.EXTRA_SUBJECT, Betreff);
          intent.putExtra(Intent.EXTRA_TEXT, Text);
          intent.setType("text/plain");
          startActivity(Intent.createChooser(intent, "Send mail"));
    }    
    
    
	/**
	 * The value view's tag holds its column name, set in getView. Tags equal to "Picture" are not
	 * edited.
	 */
	private void Inhalt_Label_Clicked(View view) {
		TextView Inhalt_Label = (TextView) view;

		if (!(Inhalt_Label.getTag() != null && Inhalt_Label.getTag()
				.equals("Picture")))
			Eintrag_editieren(Inhalt_Label.getTag().toString(), Inhalt_Label);
	}
    
    
    /**
     * Splits flight time into day and night for the current row and, when block time counts as
     * IFR, also fills the IFR fields. It changes UpdatedValues in place and returns the same
     * object. When takeoff and landing are both set they define the airborne span; otherwise
     * off-block and on-block are used.
     */
    private ContentValues NightTime_berechnen(Cursor EintragValues, ContentValues UpdatedValues, String in_OFFBLOCK, String in_TAKEOFF, String in_LDG, String in_ONBLOCK){
		String OFFBLOCK = in_OFFBLOCK;
    	String ONBLOCK = in_ONBLOCK;

        if(!Tools.isLengthOrNulll(in_TAKEOFF) && !Tools.isLengthOrNulll(in_LDG)) {
            OFFBLOCK = in_TAKEOFF;
            ONBLOCK = in_LDG;
        }
        
        if(!Tools.isLengthOrNulll(OFFBLOCK) && !Tools.isLengthOrNulll(ONBLOCK)) {
            long FLUG_DATUM = DB_Tool.getLong(EintragValues, DB.DATE_DEP, 0);
            // Zero flight time, for example equal start and end, leaves UpdatedValues untouched.
            int FleightTime = (int)Tool.Flugzeit_berechnen_to_long(OFFBLOCK, ONBLOCK);
            
            if(FleightTime == 0)return UpdatedValues;
            
            // ICAO codes are preferred for both ends, with IATA as fallback. If either end has no
            // code, no night split is possible and the values stay unchanged.
            String Departure = DB_Tool.getString(EintragValues, DB.ICAO_DEP,"");
            if(Tools.isLengthOrNulll(Departure))
                Departure = DB_Tool.getString(EintragValues, DB.IATA_DEP,"");
            
            String Destination = DB_Tool.getString(EintragValues, DB.ICAO_DEST,"");
            if(Tools.isLengthOrNulll(Destination))
                Destination = DB_Tool.getString(EintragValues, DB.IATA_DEST,"");

            if(Tools.isLengthOrNulll(Departure) || Tools.isLengthOrNulll(Destination))return UpdatedValues;
           
            
        	// Day and night are reset to 0 first, so a previous split never survives a
        	// recalculation.
        	UpdatedValues.put(DB.FLIGHT_TIME_DAY, 0);
            UpdatedValues.put(DB.FLIGHT_TIME_NIGHT, 0);
            
            int Nachtflugzeit = LogBook_NightCalculator.Nachtzeit_berechnen(this, Departure, Destination, FLUG_DATUM, OFFBLOCK, ONBLOCK, FleightTime, false);
        	
        	// Day is the remainder. For example, 120 total with 30 at night gives 90 day and 30
        	// night. Without night time, all of it is day.
        	if(Nachtflugzeit > 0){ 	
        		UpdatedValues.put(DB.FLIGHT_TIME_DAY, FleightTime - Nachtflugzeit);
        		UpdatedValues.put(DB.FLIGHT_TIME_NIGHT, Nachtflugzeit);
        	}else{
        		//keine Nachtzeit
        		UpdatedValues.put(DB.FLIGHT_TIME_DAY, FleightTime);
        	} 

            UpdatedValues.put(DB.FLIGHT_TIME_TOTAL, FleightTime);

        	// Only runs when both block times exist. Night time during taxi-out, at the departure
        	// airport, and during taxi-in, at the destination, is added to the airborne night
        	// time. When no takeoff or landing time was given, these spans start and end at the
        	// same time.
        	if(Setting.Options.BlockTimeIsIFRTiume && !Tools.isLengthOrNulll(in_OFFBLOCK) &&  !Tools.isLengthOrNulll(in_ONBLOCK)){
            //Übernimm die Flugzeit zu IFR
    			int NachtFlugZeit_TakeOff = LogBook_NightCalculator.Nachtzeit_berechnen(this, Departure, Departure, FLUG_DATUM,
                                                                                        in_OFFBLOCK, OFFBLOCK,
                                                                                        (int)Tool.Flugzeit_berechnen_to_long(in_OFFBLOCK, OFFBLOCK),
                                                                                        true);
    			
    			int NachtFlugZeit_Landing = LogBook_NightCalculator.Nachtzeit_berechnen(this, Destination, Destination,FLUG_DATUM,
                                                                                        ONBLOCK, in_ONBLOCK,
                                                                                        (int)Tool.Flugzeit_berechnen_to_long(ONBLOCK, in_ONBLOCK),
                                                                                        true);

    			int FlugzeitenGesamt =  (int)Tool.Flugzeit_berechnen_to_long(in_OFFBLOCK, in_ONBLOCK);
    			// Example with block 130, airborne night 30, taxi-out night 5 and taxi-in night 0:
    			// IFR night is 35, IFR day 95 and IFR total 130.
    			int Nacht = Nachtflugzeit + NachtFlugZeit_TakeOff + NachtFlugZeit_Landing;

                UpdatedValues.put(DB.IFR_TIME_NIGHT, Nacht);
                UpdatedValues.put(DB.IFR_TIME_DAY, FlugzeitenGesamt  - Nacht);
                UpdatedValues.put(DB.IFR_TIME_TOTAL, FlugzeitenGesamt);
    		}
    	}
    	return UpdatedValues;
    }
    

    /**
     * Recalculates block, flight, night and IFR times from the entries in Setting.InputPosition
     * rather than from the cursor. Each derived time is written both into UpdatedValues and back
     * into the entry, as formatted text, so later steps read the new value.
     */
    private void Flugzeiten_neu_berechnen(ContentValues UpdatedValues){ 
        String BlockTimeStart = Setting.InputPosition.GetEntry(DB.OFFBLOCK);
        String BlockTimeEnd = Setting.InputPosition.GetEntry(DB.ONBLOCK);
    	
        // Block time needs both off-block and on-block. For example, 10:00 to 12:00 gives two
        // hours, stored as the long from Flugzeit_berechnen_to_long.
        if(!Tools.isLengthOrNulll(BlockTimeStart) && !Tools.isLengthOrNulll(BlockTimeEnd)){
            long BlockTime = Tool.Flugzeit_berechnen_to_long(BlockTimeStart, BlockTimeEnd);
            Setting.InputPosition.SetEntry(DB.BLOCK_TIME, Tool.Time_to_String(BlockTime, Options.FlighTimeIndication));
            UpdatedValues.put(DB.BLOCK_TIME, BlockTime);
    	}
        
        String TakeOffTime = Setting.InputPosition.GetEntry(DB.TAKEOFF_TIME);
        String LDGTime = Setting.InputPosition.GetEntry(DB.LANDING_TIME);
    	
        // Takeoff to landing defines the total flight time whenever both are present.
        if(!Tools.isLengthOrNulll(TakeOffTime) && !Tools.isLengthOrNulll(LDGTime)){
            long FlightTime = Tool.Flugzeit_berechnen_to_long(TakeOffTime, LDGTime);
            Setting.InputPosition.SetEntry(DB.FLIGHT_TIME_TOTAL, Tool.Time_to_String(FlightTime, Options.FlighTimeIndication));
            UpdatedValues.put(DB.FLIGHT_TIME_TOTAL, FlightTime);
    	}

        // With no takeoff and no landing time, the block time also becomes the total flight time.
        // A single missing one leaves the total unchanged.
        if( Tools.isLengthOrNulll(TakeOffTime) &&  Tools.isLengthOrNulll(LDGTime)){
            if(!Tools.isLengthOrNulll(BlockTimeStart) && !Tools.isLengthOrNulll(BlockTimeEnd)){
                long FlightTime = Tool.Flugzeit_berechnen_to_long(BlockTimeStart, BlockTimeEnd);
                Setting.InputPosition.SetEntry(DB.FLIGHT_TIME_TOTAL, Tool.Time_to_String(FlightTime, Options.FlighTimeIndication));
                UpdatedValues.put(DB.FLIGHT_TIME_TOTAL, FlightTime);
            }
        }
    	
    	
    	//Automatischer Nachtzeitenrechner
    	if(Setting.Options.Auto_Night_Time != NIGHT_TIME_CALCULATION.OFF)
            NightTime_berechnen(mCursor, UpdatedValues, BlockTimeStart, TakeOffTime, LDGTime, BlockTimeEnd);
    	else{
			//Die Flugzeiten Total, Tag und Nacht wurden hier schon gesetzt.
			if(Tool.FlightTimeToLong(Setting.InputPosition.GetEntry(DB.IFR_TIME_DAY)) > 0 ||
					Tool.FlightTimeToLong(Setting.InputPosition.GetEntry(DB.IFR_TIME_NIGHT)) > 0 ||
					Tool.FlightTimeToLong(Setting.InputPosition.GetEntry(DB.IFR_TIME_TOTAL)) > 0 ||
					Setting.Options.BlockTimeIsIFRTiume) {

				long Gesamt = 0;
				long Nacht = Tool.FlightTimeToLong(Setting.InputPosition.GetEntry(DB.FLIGHT_TIME_NIGHT));

				// The IFR base is this run's block time or total flight time from UpdatedValues.
				// It is 0 when that value was not derived above.
				if (Setting.Options.BlockTimeIsIFRTiume) {
					Gesamt = DB_Tool.getLong(UpdatedValues, DB.BLOCK_TIME, 0);
				} else {
                    Gesamt = DB_Tool.getLong(UpdatedValues, DB.FLIGHT_TIME_TOTAL, 0);
				}

                // Day is base minus the night flight time from the entries, for example 120 minus
                // 20 gives 100. The IFR total is written even when the base is 0.
                if(Gesamt > 0){
                    UpdatedValues.put(DB.IFR_TIME_DAY, Gesamt - Nacht);
                    UpdatedValues.put(DB.IFR_TIME_NIGHT, Nacht);
                }

                UpdatedValues.put(DB.IFR_TIME_TOTAL, Gesamt);
			}

		}
    }
    
    /**
     * After a manual day or night edit, sums both parts into the matching total if the related
     * auto option is on. Only when both parts are above zero: for example, day 90 and night 30
     * give a total of 120, while day 90 and night 0 leave the total unchanged.
     */
    private ContentValues Flugzeit_und_IFR_berechnen(ContentValues UpdatedValues, String Column_Name){
          
        if(Column_Name.equals(DB.FLIGHT_TIME_DAY)|| Column_Name.equals(DB.FLIGHT_TIME_NIGHT))
        {
            //Flugzeit Total Autoberechnen, wenn man mit Tag und Nacht rehcnet
            if(Options.Auto_Fligh_Time==FLIGH_TIME_CALCULATION.DAY_AND_NIGHT){  
                long FlightTimeDay = Tool.FlightTimeToLong(Setting.InputPosition.GetEntry(DB.FLIGHT_TIME_DAY));
                long FlightTimeNight = Tool.FlightTimeToLong(Setting.InputPosition.GetEntry(DB.FLIGHT_TIME_NIGHT));

                if(FlightTimeDay > 0 && FlightTimeNight > 0){
                    UpdatedValues.put(DB.FLIGHT_TIME_TOTAL, FlightTimeDay + FlightTimeNight);
                }
            }
        }else if(Column_Name.equals(DB.IFR_TIME_DAY) || Column_Name.equals(DB.IFR_TIME_NIGHT)){
            if(Options.Auto_IFR_Time){
                long IFRTimeDay = Tool.FlightTimeToLong(Setting.InputPosition.GetEntry(DB.IFR_TIME_DAY));
                long IFRTimeNight = Tool.FlightTimeToLong(Setting.InputPosition.GetEntry(DB.IFR_TIME_NIGHT));

                if(IFRTimeDay > 0 && IFRTimeNight > 0) {
                    UpdatedValues.put(DB.IFR_TIME_TOTAL, IFRTimeDay + IFRTimeNight);
                }
            }
       }    
       return UpdatedValues;
    }
    
    
    
    /**
     * Resolves an entered airport code with DB_AP.getAirport and writes IATA, ICAO and name for
     * the edited side, departure or destination. An unknown code clears all three fields of that
     * side. Returns the same ContentValues.
     */
    private ContentValues Departure_Destination_checken(ContentValues UpdatedValues, String Eintrag_Spalte, String Airport_Code){
		AirportDaten Airportdaten;
		boolean This1 = false;
		boolean This2 = false;
		Airportdaten = DB_AP.getAirport(this, Airport_Code, -1);

		try {
			if (Eintrag_Spalte.equals(DB.IATA_DEP)
					|| Eintrag_Spalte.equals(DB.ICAO_DEP)) {
				if (Airportdaten != null) {
					UpdatedValues.put(DB.IATA_DEP, Airportdaten.IATA);
					UpdatedValues.put(DB.ICAO_DEP, Airportdaten.ICAO);
					UpdatedValues
							.put(DB.DEP_NAME, Airportdaten.Airportname);
				} else {
					UpdatedValues.put(DB.IATA_DEP, "");
					UpdatedValues.put(DB.ICAO_DEP, "");
					UpdatedValues.put(DB.DEP_NAME, "");
				}
				This1 = true;

			}
			if (Eintrag_Spalte.equals(DB.IATA_DEST)
					|| Eintrag_Spalte.equals(DB.ICAO_DEST)) {

				if (Airportdaten != null) {
					UpdatedValues.put(DB.IATA_DEST, Airportdaten.IATA);
					UpdatedValues.put(DB.ICAO_DEST, Airportdaten.ICAO);
					UpdatedValues.put(DB.DEST_NAME,
							Airportdaten.Airportname);
				} else {
					UpdatedValues.put(DB.IATA_DEST, "");
					UpdatedValues.put(DB.ICAO_DEST, "");
					UpdatedValues.put(DB.DEST_NAME, "");
				}

				This2 = true;
			}
		} catch (Exception e) {

			// On an exception, a diagnostic text is built from the column, the two side flags and
			// the airport fields, and shown by Tools.FailureDialog. UpdatedValues keeps whatever
			// was put before the failure.
			String Message = "IndicationPage";

			if (!Tools.isLengthOrNulll(Eintrag_Spalte))
				Message += "\n\nDeparture_Destination\n\nColumn: "
						+ Eintrag_Spalte;
			else
				Message += "\n\nDeparture_Destination";

			Message += "\n\nThis1 " + String.valueOf(This1);
			Message += "\n\nThis2 " + String.valueOf(This2);

			if (Airportdaten != null) {
				if (!Tools.isLengthOrNulll(Airportdaten.IATA))
					Message += "\n\nIATA: " + Airportdaten.IATA;
				else
					Message += "\n\nIATA: null";

				if (!Tools.isLengthOrNulll(Airportdaten.ICAO))
					Message += "\n\nICAO: " + Airportdaten.ICAO;
				else
					Message += "\n\nICAO: null";

				if (!Tools.isLengthOrNulll(Airportdaten.Airportname))
					Message += "\n\nApName: " + Airportdaten.Airportname;
				else
					Message += "\n\nApName: null";

			} else {
				Message += "\n\nAirportdaten = null";
			}

			Tools.FailureDialog(this, e, "LogBook", Message);
		}
		return UpdatedValues;
    }
    
    /**
     * Turns one edited text value into the ContentValues for the current row, chosen by column,
     * and adds any dependent columns. The result goes to Update.
     */
    private ContentValues Eintrag_editieren_ueberpruefen(String DB_Column, String Inhalt){
        ContentValues UpdatedValues = new ContentValues();
        long Eingabezeit;
        
        // Clock time columns: the value is checked by Uhrzeit_pruefen, stored in the entry, and
        // written to the database without colons, so "14:05" is stored as "1405". The flight times
        // are then recalculated with the new value.
        if(DB_Column.equals(DB.OFFBLOCK) || DB_Column.equals(DB.ONBLOCK) || DB_Column.equals(DB.TAKEOFF_TIME) || DB_Column.equals(DB.LANDING_TIME)){
            // An off-block edit also saves the departure date from the entry as milliseconds, when
            // it parses to a positive value.
            if(DB_Column.equals(DB.OFFBLOCK)){
                //Datum des Fluges aus Offblock berechnen
                Eingabezeit = Tool.Datum_parsen(Setting.InputPosition.GetEntry(DB.DATE_DEP)).getTimeInMillis();
                if(Eingabezeit > 0)
                    UpdatedValues.put(DB.DATE_DEP, Eingabezeit);
            }  
            Inhalt =  Tool.Uhrzeit_pruefen(this, Inhalt);
            Setting.InputPosition.SetEntry(DB_Column, Inhalt);

            UpdatedValues.put(DB_Column, Inhalt.replace(":", ""));
            Flugzeiten_neu_berechnen(UpdatedValues);
        }else if(DB_Column.equals(DB.FLIGHT_TIME_DAY) ||
				DB_Column.equals(DB.FLIGHT_TIME_NIGHT) ||
				DB_Column.equals(DB.FLIGHT_TIME_TOTAL) ||
				DB_Column.equals(DB.IFR_TIME_DAY) ||
				DB_Column.equals(DB.IFR_TIME_NIGHT) ||
				DB_Column.equals(DB.IFR_TIME_TOTAL) ||
				DB_Column.equals(DB.SIMULATOR_TIME) ||
				DB_Column.equals(DB.BLOCK_TIME) ||
				DB_Column.equals(DB.CUSTOM_FT_1)) {

            // Duration columns are normalized as text and stored as the long from
            // FlightTimeToLong. The entry is updated before the sum helper runs, so the new value
            // is part of the total.
            Inhalt = Tool.Flugzeit_pruefen(this, Inhalt); 
            UpdatedValues.put(DB_Column, Tool.FlightTimeToLong(Inhalt));
            Setting.InputPosition.SetEntry(DB_Column, Inhalt);
            UpdatedValues = Flugzeit_und_IFR_berechnen(UpdatedValues, DB_Column);
        }else{
            // A registration edit looks up the aircraft type for that registration and copies it.
            // An unknown registration clears the type field.
            if(DB_Column.equals(DB.REGISTRATION)){
				String value2AcType = DB_Reg.query_string(this, DB_Reg.REGISTRATION, DB_Reg.AC_TYPE, Inhalt);
                if(value2AcType != null && value2AcType.length() >0){
					UpdatedValues.put ( DB.AC_TYPE, value2AcType);
                }else {	
	               	 //Falls kein Wert im Muster für Typ existiert,
	                 //leere das Typfeld im Logbook
                	UpdatedValues.put ( DB.AC_TYPE, "");
                }
            }
            
            if(DB_Column.equals(DB.IATA_DEP) || DB_Column.equals(DB.IATA_DEST) || DB_Column.equals(DB.ICAO_DEP) || DB_Column.equals(DB.ICAO_DEST)){
                UpdatedValues = Departure_Destination_checken(UpdatedValues, DB_Column, Inhalt);        
            }else 
                if(DB_Column.equals(DB.DATE_ARR) || DB_Column.equals(DB.DATE_DEP)){
                Calendar Date_Arrival = Tool.Datum_parsen(Inhalt);
                
                int DATE_ARR = Setting.InputPosition.getView_Position(DB.DATE_ARR);
                
                if(DATE_ARR < 0)UpdatedValues.put(DB.DATE_ARR, Date_Arrival.getTimeInMillis());
                if(DATE_ARR<0)DATE_ARR = Math.abs(DATE_ARR);
                
                Calendar Arr = Tool.Datum_parsen(Setting.InputPosition.Position_Map.get(DATE_ARR).Inhalt);
                // The arrival date is moved forward only when the stored arrival is earlier than
                // the new date, so arrival never ends up before the edited date.
                if(DATE_ARR > 0 && Arr.getTimeInMillis() < Date_Arrival.getTimeInMillis())
                    UpdatedValues.put(DB.DATE_ARR, Date_Arrival.getTimeInMillis());
                UpdatedValues.put(DB_Column, Date_Arrival.getTimeInMillis());
                // The current off-block entry is written along with the date, when it is not
                // empty.
                String startzeit = Setting.InputPosition.GetEntry(DB.OFFBLOCK);
                if(Tools.isNotLengthOrNulll(startzeit)){
                     UpdatedValues.put(DB.OFFBLOCK, startzeit);  
                }  
            }else
                UpdatedValues.put(DB_Column, Inhalt); 
        } 
        return UpdatedValues;
    } 
    
    
    /**
     * Chooses the editor for a column. Approach type, position and category use a picker filled
     * from values already in the table plus default lists. Pilot flying uses a two-choice dialog,
     * and dates use a date picker. Every other column opens the search page, whose answer comes
     * back to onActivityResult with request code 200.
     */
    private void Eintrag_editieren(String DB_Column, TextView Inhaltsfeld){
    	if(DB_Column.equals(DB.APPROACH_TPYE)){
            String[] Eingabeliste = DB.groupby(DB.Tablename, DB.APPROACH_TPYE, LogBook_InputPage.ApproachTyps, true);
            Approach_Selektor(DB_Column, Eingabeliste, Inhaltsfeld);
            
        }else if(DB_Column.equals(DB.PILOTFYING)){
            PilotFlying_aendern_Dialog(DB_Column);
        }else
        if(DB_Column.equals(DB.POSITION)){
            String[] Eingabeliste = DB.groupby(DB.Tablename, DB.POSITION, LogBook_InputPage.Positions, true);
            Approach_Selektor(DB_Column, Eingabeliste, Inhaltsfeld);
        }else if(DB_Column.equals(DB.CATEGORY)){
            String[] Eingabeliste = DB.groupby(DB.Tablename, DB.CATEGORY, LogBook_InputPage.Category, true);
            Approach_Selektor(DB_Column, Eingabeliste, Inhaltsfeld);
        }else if(DB_Column.equals(DB.DATE_DEP)|| DB_Column.equals(DB.DATE_ARR)){	
  	       final Calendar theCal = Calendar.getInstance();
  	       theCal.setTimeInMillis(Tool.Datum_parsen(Inhaltsfeld.getText().toString()).getTimeInMillis());
           new MDatePicker(this, theCal,false, true, new OnMDatePickerListener() {
		        @Override
		        public void MDatePickerEingabe(Calendar Kalendar, Date date, long Datumslong, int Jahr , int Monat, int Tag) {
		        	// Calendar months are zero-based, so Monat + 1 is used: January arrives as 0
		        	// and is written as 1. The result is a "year.month.day" string that goes
		        	// through the same date parsing as typed values.
		        	String Date = String.valueOf(Jahr) + "." + String.valueOf(Monat+1) + "." + String.valueOf(Tag);
	    	        ContentValues UpdatedValues = Eintrag_editieren_ueberpruefen(DB_Column, Date);
	    	        Update(UpdatedValues);
	          }
           });
        }else{
        	// The scroll position is saved before leaving, so the list comes back at the same
        	// place after the update.
        	getVisiblePosition(null);
            //Eintrag wird im Tabelleview eingetragen
        	
        	int Inputtyp = getInputtype(DB_Column); 
        	   
            Intent intent = new Intent(LogBook_CursorSearchPage.ACTION_CURSOR_SEARCH);
            intent.putExtra("Column", DB_Column);
            intent.putExtra("ShowOldValue", true);
            intent.putExtra("OldValue", Inhaltsfeld.getText().toString());
            // Input type 3 is passed for time and number columns, 1 for text (see getInputtype).
            intent.putExtra("InputType", Inputtyp);
            startActivityForResult(intent, 200);
            //Results übernehmen
            
        }   
    }

    /**
     * The first choice stores "true", and any other choice stores "false".
     */
    private void PilotFlying_aendern_Dialog(final String DB_Column){
        final String[] Eingabeliste = new String[] {"Pilot Flying", "Pilot Non Flying"};
 			new SelectionPicker(this, ItemTyp.NormalItem, Eingabeliste,
					new OnSelectionSelected() {
 						@Override
 						public void onSelectionSelected(String item, int value) {
 							if(item.equals(Eingabeliste[0]))
 								PilotFlying_aendern("true", DB_Column);
							else
 								PilotFlying_aendern("false", DB_Column);
 						}
                     });
    }
    
    /**
     * Writes the pilot-flying flag as text. When the setting counts takeoffs and landings only for
     * the pilot flying, both totals become 1 for "true" and 0 otherwise.
     */
    private void PilotFlying_aendern(String Inhalt, String DB_Column){
        ContentValues UpdatedValues= new ContentValues();
        UpdatedValues.put(DB_Column, Inhalt);
		if (Setting.Options.TO_LDG_CALC == TO_LDG_CALCULATION.IF_PF) {
			int x = Inhalt.equals("true") ? 1 : 0;
			UpdatedValues.put(DB.NUMBER_TO_TOTAL, x);
			UpdatedValues.put(DB.NUMBER_LDG_TOTAL, x);
		}
        Update(UpdatedValues);
    }
    
    
    /**
     * Shows the choices. "Own Input" opens a free-text box prefilled with the current value; any
     * other item is written unchanged to the column.
     */
    private void Approach_Selektor(final String DB_Column, String[] Eingabeliste, final TextView Inhaltsfeld){
 		new SelectionPicker(this, ItemTyp.NormalItem, Eingabeliste,
				new OnSelectionSelected() {
					@Override
					public void onSelectionSelected(String item, int value) {
						String Value = item;
                        if(Value.equals("Own Input")){
                            ApproachTyp_Input(DB_Column, Inhaltsfeld.getText().toString());  
                        }else{
                    		ContentValues UpdatedValues= new ContentValues();
                            UpdatedValues.put(DB_Column, Value);    
                            Update(UpdatedValues);
                        }
					}
                });
   	}
    
    
    /**
     * Returns 3 for the time, duration and count columns listed and 1 for all other columns. The
     * value is passed as the input type to InputBox and the search page.
     */
    public static int getInputtype(String Column){
    	int InputType = 1;
    	
    	if( (Column.equals(DB.FLIGHT_TIME_DAY) ||
    			Column.equals(DB.FLIGHT_TIME_NIGHT) ||
    			Column.equals(DB.FLIGHT_TIME_TOTAL) ||
    			Column.equals(DB.IFR_TIME_DAY) ||
    			Column.equals(DB.IFR_TIME_NIGHT) ||
    			Column.equals(DB.IFR_TIME_TOTAL) ||
                Column.equals(DB.BLOCK_TIME) ||
                Column.equals(DB.SIMULATOR_TIME) ||
                Column.equals(DB.CUSTOM_FT_1)) ||
                Column.equals(DB.OFFBLOCK) || 
                Column.equals(DB.TAKEOFF_TIME) || 
                Column.equals(DB.LANDING_TIME) || 
                Column.equals(DB.ONBLOCK) ||
                Column.equals(DB.NUMBER_TO_DAY) ||
                Column.equals(DB.NUMBER_TO_NIGHT) ||
                Column.equals(DB.NUMBER_TO_TOTAL) ||
                Column.equals(DB.NUMBER_LDG_DAY) ||
                Column.equals(DB.NUMBER_LDG_NIGHT) ||
                Column.equals(DB.NUMBER_LDG_TOTAL) ||
                Column.equals(DB.CUSTOM_NUMBER_1) ||
                Column.equals(DB.CUSTOM_NUMBER_2) ||
                Column.equals(DB.CUSTOM_NUMBER_3) )

    		InputType = 3;

    	return InputType;
    }
    
    /**
     * The typed text is written as is, without going through Eintrag_editieren_ueberpruefen.
     */
    private void ApproachTyp_Input(final String DB_Column, String Inhalt){
    	int InputType = getInputtype(DB_Column);

		new InputBox(this, "Change value", Inhalt, InputType,
				new OnInputBox_Input() {
					@Override
					public void onInputBox_Input(String Inhalt) {
						ContentValues UpdatedValues= new ContentValues();
                        UpdatedValues.put(DB_Column, Inhalt);    
                        Update(UpdatedValues);
					}
                });	
    }
    
    /**
     * Writes UpdatedValues to the row under the cursor. Without a row id nothing is written, and
     * during a GDrive upload the write is refused with a dialog. After a successful write, the
     * query runs again with the same row id, so GoToId returns to the edited row before the
     * redraw.
     */
    private void Update(ContentValues UpdatedValues){
        int RowID = DB_Tool.getInt(mCursor, DB.ROW_ID, -1);
        if(RowID==-1)return;
        
        if(GDriveClass.mUpdateInProgress == true){
            new DialogBox(this, "Information", "Upload to GDrive in progress.\n\nPlease wait a moment.");
        }else{    

            if(DB.update(this, DB.Tablename, UpdatedValues, RowID)> 0){
                Toast.makeText(this, "Database updated", Toast.LENGTH_SHORT).show();
                SQL_abfrage(RowID);
                Daten_laden(); 
            }else{
                Toast.makeText(this, "Could not update database", Toast.LENGTH_SHORT).show();
            }
        }    
    }
  
    /**
     * Reads one column of the current row as display text. Dates use the departure or arrival date
     * format, durations go through getFlightTime, and clock times use the chosen time format.
     * Other columns are shown as stored.
     */
    private String SIP_Daten_schreiben (Cursor Mycursor , String part){
        String this_Text = DB_Tool.getString(Mycursor, part);  
        
        if(part.equals(DB.DATE_DEP)){
            this_Text = Tool.Date_from_Cursor(Mycursor, Options.Datum_anzeige, true);
        }
        
        if(part.equals(DB.DATE_ARR)){
            this_Text = Tool.Date_from_Cursor(Mycursor, Options.Datum_anzeige, false);
        }
        
        if(part.equals(DB.FLIGHT_TIME_DAY)
				|| part.equals(DB.FLIGHT_TIME_NIGHT)
				|| part.equals(DB.FLIGHT_TIME_TOTAL)
                || part.equals(DB.IFR_TIME_DAY)
                || part.equals(DB.IFR_TIME_NIGHT)
                || part.equals(DB.IFR_TIME_TOTAL)
                || part.equals(DB.BLOCK_TIME)
                || part.equals(DB.SIMULATOR_TIME)
				|| part.equals(DB.CUSTOM_FT_1))

            this_Text = Tool.getFlightTime(this_Text);
        
        if(part.equals(DB.OFFBLOCK) || part.equals(DB.TAKEOFF_TIME) || part.equals(DB.LANDING_TIME)|| part.equals(DB.ONBLOCK))
            this_Text = Tool.Zeit_Indication(this_Text, Options.Zeit_anzeige);
        
        return this_Text;
    }
    
    /**
     * Copies every Position_Map column of the current row into its Entry, including hidden ones,
     * so email and recalculation see all values. Only visible columns go into EingabeListe. A
     * failing column is skipped without a message.
     */
    private void Daten_laden(){
        if(mCursor == null)return;
        
        EingabeListe.clear();
           
        for(int i = 0; i<Setting.InputPosition.Position_Map.size(); i++){
            
        	try{
        		String Column_Name = Setting.InputPosition.Position_Map.get(i).Column_Name;
               
        		String Entry = SIP_Daten_schreiben(mCursor, Column_Name);

        		Setting.InputPosition.Position_Map.get(i).Entry = Entry;
        		if(Setting.InputPosition.Position_Map.get(i).getPosition() > -1){
        			//Nur anzeigen, wenn das Feld nicht versteckt ist
        			String Label = Setting.InputPosition.Position_Map.get(i).Label;
        			EingabeListe.add(new SIP_Daten(Column_Name,Label, Entry));
        		}
        	
        		
        	}catch(Exception e){
            }
        }

        // The position and row id are recorded here so clicks and LoadToInputPage refer to the row
        // just drawn.
        mAktuelleCursorpoition = mCursor.getPosition();
        mAktuelleID = DB_Tool.getInt(mCursor, DB.ROW_ID);
        
        // A new adapter is set on each load. Restoring the saved first row and offset afterwards
        // keeps the list from jumping to the top.
        mTabelle.setAdapter(new MeinAdapter(this, EingabeListe));
		mTabelle.setSelectionFromTop(mTabelleFirstVisible, mTabellePosition);

        // With photo detection on, one MediaStore query runs for each of these nine fields on
        // every redraw, to find an image whose title matches the field text.
        if(Options.PhotoDetection){
            mUri_PIC = Check_Picture(DB_Tool.getString(mCursor, DB.PIC));
            mUri_SIC = Check_Picture(DB_Tool.getString(mCursor, DB.SIC));
            mUri_PICComment = Check_Picture(DB_Tool.getString(mCursor, DB.PIC_COMMENT));
            mUri_SICComment = Check_Picture(DB_Tool.getString(mCursor, DB.SIC_COMMENT));

			mUri_CustomString1 = Check_Picture(DB_Tool.getString(mCursor, DB.CUSTOM_STRING_1));
			mUri_CustomString2 = Check_Picture(DB_Tool.getString(mCursor, DB.CUSTOM_STRING_2));
			mUri_CustomString3 = Check_Picture(DB_Tool.getString(mCursor, DB.CUSTOM_STRING_3));

			mUri_Jump1 = Check_Picture(DB_Tool.getString(mCursor, DB.JUMPSEAT_1));
            mUri_Jump2 = Check_Picture(DB_Tool.getString(mCursor, DB.JUMPSEAT_2));
        }

        SetTitle();
    }   
    
    /**
     * Draws one label and one value per EingabeListe item. Rows are inflated fresh on every call;
     * convertView is not reused.
     */
    private class MeinAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<SIP_Daten> ThisEingabeListe = new ArrayList<SIP_Daten>();

        public MeinAdapter(Context Cont, ArrayList<SIP_Daten> Liste) {
            super();
            context = Cont;
            ThisEingabeListe = Liste;
        }

        public int getCount() {
            return ThisEingabeListe.size();
        }

        public Object getItem(int position) {
            return ThisEingabeListe.get(position);
        }

           
        /**
         * A global color state list, when set, controls the text color. Otherwise the plain text
         * color and the selector background are applied.
         */
        private void Textstyle_setzen(TextView listentext){
        	if(Options.colorstatelist != null){
                listentext.setTextColor(Options.colorstatelist);
              }else{  	
	        	listentext.setTextColor(Options.TextColor);
	            listentext.setBackgroundResource(Options.BackgroundSelector);	
              }
        }    
        
        @Override
        public View getView (int position, View convertView, ViewGroup parent) {
            LayoutInflater Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            LinearLayout TabellenLayout;   
 
            // The dual-line layout is expected to hold the label TextView as child 0 and the value
            // TextView as child 1.
            TabellenLayout = (LinearLayout)Inflater.inflate(R.layout.simple_list_dualline,null);

            TabellenLayout.setBackgroundResource(Options.BackgroundSelector); 
            
            TextView listentext = (TextView)TabellenLayout.getChildAt(0);         
            listentext.setText(ThisEingabeListe.get(position).Label);

             
            if(mBasicStyle){
            	listentext.setTextSize(17);
            	Textstyle_setzen(listentext);
            	listentext.setTypeface(listentext.getTypeface(), Typeface.BOLD);
            }else{
                // Template sizes are read in pixels, so the unit is given as COMPLEX_UNIT_PX to
                // avoid scaling them a second time.
                listentext.setTextSize(TypedValue.COMPLEX_UNIT_PX, headerviews.getTextSize());
                listentext.setTextColor(headerviews.getTextColors().getDefaultColor());
                listentext.setTypeface(headerviews.getTypeface());
            }
            
            
            final String ThisColumn = ThisEingabeListe.get(position).Column;
            
            // A label turns red and opens the matching picture only for the nine name and comment
            // columns whose image lookup found an id.
            if(	(mUri_PIC > -1 && ThisColumn.equals(DB.PIC)) ||
				(mUri_SIC > -1 && ThisColumn.equals(DB.SIC)) ||
				(mUri_PICComment > -1  && ThisColumn.equals(DB.PIC_COMMENT)) ||
				(mUri_SICComment > -1  && ThisColumn.equals(DB.SIC_COMMENT)) ||
				(mUri_Jump1 > -1  && ThisColumn.equals(DB.JUMPSEAT_1)) ||
				(mUri_Jump2 > -1  && ThisColumn.equals(DB.JUMPSEAT_2)) ||
				(mUri_CustomString1 > -1  && ThisColumn.equals(DB.CUSTOM_STRING_1)) ||
				(mUri_CustomString2 > -1  && ThisColumn.equals(DB.CUSTOM_STRING_2)) ||
				(mUri_CustomString3 > -1  && ThisColumn.equals(DB.CUSTOM_STRING_3))
			){

                listentext.setTextColor(getResources().getColor(R.color.red));
                
                listentext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                	   if(ThisColumn.equals(DB.PIC))
                		   Show_Picture(mUri_PIC);
                	   if(ThisColumn.equals(DB.SIC))
                		   Show_Picture(mUri_SIC);
                	   if(ThisColumn.equals(DB.PIC_COMMENT))
                  		   Show_Picture(mUri_PICComment);
                	   if(ThisColumn.equals(DB.SIC_COMMENT))
              		       Show_Picture(mUri_SICComment);
                	   if(ThisColumn.equals(DB.JUMPSEAT_1))
          		           Show_Picture(mUri_Jump1);
                	   if(ThisColumn.equals(DB.JUMPSEAT_2))
          		           Show_Picture(mUri_Jump2);

					   if(ThisColumn.equals(DB.CUSTOM_STRING_1))
						   Show_Picture(mUri_CustomString1);
					   if(ThisColumn.equals(DB.CUSTOM_STRING_2))
						   Show_Picture(mUri_CustomString2);
					   if(ThisColumn.equals(DB.CUSTOM_STRING_3))
						   Show_Picture(mUri_CustomString3);

                	}	
                });
            }
            
            listentext = (TextView)TabellenLayout.getChildAt(1);

 
            String Wert = ThisEingabeListe.get(position).Entry;
            // Any value equal to "true" or "false", ignoring case, is shown as PF or PNF. A null
            // value is shown as empty text.
            if(Wert != null){
            	
            	if(Wert.toUpperCase(Tool.GetLocale()).equals("TRUE"))
            		Wert = "PF";
			 	else if (Wert.toUpperCase(Tool.GetLocale()).equals("FALSE"))
			 		Wert = "PNF";
            	
            }else {
            	Wert = "";
            }
            listentext.setText(Wert);
 
            
            if(mBasicStyle){
            	// ACHTUNG zu testen mit der Farbe, damit der Pressed abbruch tut
            	listentext.setTextSize(18);
            	Textstyle_setzen(listentext);
            }else{
            	listentext.setTextSize(TypedValue.COMPLEX_UNIT_PX, comment_view.getTextSize());
            	listentext.setTextColor(comment_view.getTextColors().getDefaultColor());
            	listentext.setTypeface(comment_view.getTypeface());
            }    
            
            
            
            // The column name in the tag is what Inhalt_Label_Clicked passes on to
            // Eintrag_editieren.
            listentext.setTag(ThisEingabeListe.get(position).Column);
                 
            listentext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {	
                	//Nochmal auf die Currentposition zurück damit der Eintrag richtig wird
                	mCursor.moveToPosition(mAktuelleCursorpoition);
                	Inhalt_Label_Clicked(v);
                }
			});

            return TabellenLayout;
        }

        @Override
        public long getItemId(int id) {
            // Always 0. Rows are identified by position only.
            return 0;
        }
 
    }
    
    /**
     * Loads the shown row into Setting.InputPosition and opens the input page type chosen in the
     * settings, passing the row id. Without a known row id nothing happens.
     */
    private void LoadToInputPage(){
    	if(mAktuelleID == -1)return;

		getVisiblePosition(null);
    	Setting.InputPosition.LoadDataFromCursor(mAktuelleID);
    	
    	Intent intent = new Intent();
    	intent.putExtra("ID", mAktuelleID);
    	
		// Requests 100 and 110 are not handled in onActivityResult, which only reacts to request
		// 200, so returning from these pages does not change this page's state.
		if (Setting.Options.Inputpage == INPUTPAGE_TYPE.Query) {
			intent.setAction(LogBook_SingleInputPage.ACTION_SIP_OLDVALUES);
			startActivityForResult(intent, 100);
		}
		if (Setting.Options.Inputpage == INPUTPAGE_TYPE.SinglePage) {
			intent.setAction(LogBook_InputPage.ACTION_INPUT_OLDVALUES);
			startActivityForResult(intent, 110);
		}
		if (Setting.Options.Inputpage == INPUTPAGE_TYPE.TabPage) {
			intent.setAction(LogBook_MultiField_TabhostNew.ACTION_TABPAGE_CONTLASTENTRY);
			startActivityForResult(intent, 110);
		}

	}

	/**
	 * Saves the first visible index and the top offset of its view so Daten_laden can restore
	 * them. An empty list stores offset 0, and exceptions keep the old values.
	 */
	private void getVisiblePosition(View view){
		try{
     		mTabelleFirstVisible = mTabelle.getFirstVisiblePosition();
			View v =  mTabelle.getChildAt(0);
            
			if(v == null)
				mTabellePosition = 0;
			else
				mTabellePosition = v.getTop();
		}catch (Exception e){
		}
	}

}
