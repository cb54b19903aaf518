/*
 * Fragment page for entering one logbook flight across many fields at once. onCreateView inflates
 * the layout, binds each edit field to a DB column name through its tag and shared focus and key
 * listeners, and wires four buttons that open date, registration and aircraft type pickers. Values
 * the user picks are handed to Eingabe_speichern with their column, and Felder_beschreiben copies
 * every column back from Setting.InputPosition into the views. MPField_Listener_Menu reacts to a
 * changed column by calling SIP_Listener and airport lookups that update related entries, then
 * refreshes the affected fields. A menu toggles ICAO versus IATA airport codes and typed versus
 * picker date input; only the date-input choice is written to shared preferences.
 */
package europe.de.ftdevelop.aviation.logbook.TabFieldInputPage;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import europe.de.ftdevelop.aviation.logbook.DBViewer.AirportDaten;
import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.aviation.logbook.SingleInputPage.LogBook_SingleInput_ResultPage;
import europe.de.ftdevelop.aviation.logbook.SingleInputPage.SIP_Listener;
import europe.de.ftdevelop.aviation.logbook.Tool.Tool;
import europe.de.ftdevelop.aviation.logbook.database.DB;
import europe.de.ftdevelop.aviation.logbook.database.DB_AP;
import europe.de.ftdevelop.toolbox.InputBox;
import europe.de.ftdevelop.toolbox.MDatePicker;
import europe.de.ftdevelop.toolbox.SelectionPicker;

import java.util.Calendar;
import java.util.Date;


/**
 * View fields stay null until onCreateView finds them in the inflated layout, so no method that
 * touches them may run before it.
 */
public class LogBook_MultiField_InputPage2 extends LogBook_MultiField_Basepage {

	/**
	 * The airport code fields carry a column name as their tag, switched between ICAO and IATA
	 * columns by Textview_Dep_Dest_Text_setzen.
	 */
	AutoCompleteTextView DepCodeEdit=null;
	AutoCompleteTextView DestCodeEdit=null;
	AutoCompleteTextView RegistrationEdit=null;
	AutoCompleteTextView AcTypeEdit=null;
	
	ScrollView mScrollView = null;
	
	TextView DepCodeView=null;
	TextView DestCodeView=null;
	
	EditText TakeOffEdit=null;
	EditText LdgEdit=null;
	
	EditText FTimeDayEdit=null;
	EditText FTimeNiteEdit=null;
	EditText FTimeTotalEdit=null;
	
	EditText IFRTimeDayEdit=null;
	EditText IFRTimeNiteEdit=null;
	EditText IFRTimeTotalEdit=null;
	
	EditText TODayEdit=null;
	EditText TONiteEdit=null;
	EditText TOTotalEdit=null;
	
	EditText LDGDayEdit=null;
	EditText LDGNiteEdit=null;
	EditText LDGTotalEdit=null;
	
	AutoCompleteTextView PICNameEdit=null;
	EditText CommentEdit=null;
	
	/**
	 * True makes the date buttons open a typed InputBox, false the MDatePicker; loaded from the
	 * "TextboxDate" preference and flipped by menu item 200.
	 */
	private boolean mTextBoxForDate = false;
	
	/**
	 * Label templates whose "?" is replaced by the code type, e.g. "from (?)" becomes "from
	 * (ICAO)".
	 */
	private String mFrom_TextViewText = "from (?)";
	private String mTo_TextViewText = "to (?)";
	
	private Button   DepDateButton=null;
	private Button   DestDateButton=null;
	private Button	 Save_Button=null;
	private Button	 Preview_Button=null;
	private Button   Registration_Button=null;
	private Button   ACType_Button=null;
	
	
	public LogBook_MultiField_InputPage2(){
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container,
				savedInstanceState);
		
		
		
		// Runs before any button exists, so mTextBoxForDate is settled before the first date
		// click; it needs getActivity(), so the fragment must be attached.
		Load_Preference();
		mMainLayout = (RelativeLayout) inflater.inflate(R.layout.logbook_multifield_inputpage2, null);
		mMainLayout.setBackgroundColor(Setting.Options.BackgroundColor);
		
		
		
		Save_Button = (Button) mMainLayout.findViewById(R.id.LogBook_MultiField_InputPage1_Save_Button);
		Save_Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Daten_speichern_Pruefen(false);
			}
		});
	
		Preview_Button = (Button) mMainLayout.findViewById(R.id.LogBook_MultiField_InputPage1_Preview_Button);
		Preview_Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Runs before the preview activity starts; request code 100 identifies that
				// activity's result.
				Aktuelle_speichern();
				Intent eintrag = new Intent(LogBook_SingleInput_ResultPage.ACTION_SIP_RESULT_CALLFROMTABPAGE);
				startActivityForResult(eintrag, 100);
			}
		});
		
		
		// Order matters: Textview_Dep_Dest_Text_setzen writes to DepCodeView, DestCodeView and
		// both code fields, so both init calls must run first or it fails on null views.
		Textview_Felder_initalisieren();
		EditView_initalisieren();
		Textview_Dep_Dest_Text_setzen();
		
		mDatabase = DB.open();				

		return mMainLayout;
		
	}
	
	@Override
	public void Felder_beschreiben() {
		DepDateButton.setText(Setting.InputPosition.GetEntry(DB.DATE_DEP));
		DestDateButton.setText(Setting.InputPosition.GetEntry(DB.DATE_ARR));
		Registration_Button.setText(Setting.InputPosition.GetEntry(DB.REGISTRATION));
		ACType_Button.setText(Setting.InputPosition.GetEntry(DB.AC_TYPE));
		
		if (Setting.Options.TabInputPage_ICAOInput==true){
			DepCodeEdit.setText(Setting.InputPosition.GetEntry(DB.ICAO_DEP));
		}
		else{
			DepCodeEdit.setText(Setting.InputPosition.GetEntry(DB.IATA_DEP));
		}
		if (Setting.Options.TabInputPage_ICAOInput==true){
			DestCodeEdit.setText(Setting.InputPosition.GetEntry(DB.ICAO_DEST));
		}
		else{
			DestCodeEdit.setText(Setting.InputPosition.GetEntry(DB.IATA_DEST));
		}
		
		PICNameEdit.setText(Setting.InputPosition.GetEntry(DB.PIC));
		TakeOffEdit.setText(Setting.InputPosition.GetEntry(DB.TAKEOFF_TIME));
		LdgEdit.setText(Setting.InputPosition.GetEntry(DB.LANDING_TIME));
		
		FTimeDayEdit.setText(Setting.InputPosition.GetEntry(DB.FLIGHT_TIME_DAY));
		FTimeNiteEdit.setText(Setting.InputPosition.GetEntry(DB.FLIGHT_TIME_NIGHT));
		FTimeTotalEdit.setText(Setting.InputPosition.GetEntry(DB.FLIGHT_TIME_TOTAL));
		
		IFRTimeDayEdit.setText(Setting.InputPosition.GetEntry(DB.IFR_TIME_DAY));
		IFRTimeNiteEdit.setText(Setting.InputPosition.GetEntry(DB.IFR_TIME_NIGHT));
		IFRTimeTotalEdit.setText(Setting.InputPosition.GetEntry(DB.IFR_TIME_TOTAL));
		
		TODayEdit.setText(Setting.InputPosition.GetEntry(DB.NUMBER_TO_DAY));
		TONiteEdit.setText(Setting.InputPosition.GetEntry(DB.NUMBER_TO_NIGHT));
		TOTotalEdit.setText(Setting.InputPosition.GetEntry(DB.NUMBER_TO_TOTAL));
		
		LDGDayEdit.setText(Setting.InputPosition.GetEntry(DB.NUMBER_LDG_DAY));
		LDGNiteEdit.setText(Setting.InputPosition.GetEntry(DB.NUMBER_LDG_NIGHT));
		LDGTotalEdit.setText(Setting.InputPosition.GetEntry(DB.NUMBER_LDG_TOTAL));
		
		CommentEdit.setText(Setting.InputPosition.GetEntry(DB.COMMENT));
		// Cleared only after all fields are written, so the setText calls above leave the flag
		// false.
		mChangesPresents = false;
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		final int DATEINPUT = 200;
		final int DEPINPUT_ICAO = 310;
		
		// The menu is rebuilt each time so its labels and check mark follow the current state; ids
		// 200 and 310 must match the literal cases in onOptionsItemSelected.
		menu.clear();
		if (mTextBoxForDate==true)
			menu.add(0, DATEINPUT, 0, "Date input: InputBox");
		else
			menu.add(0, DATEINPUT, 0, "Date input: DatePicker");
		
		SubMenu s = menu.addSubMenu("Input Setting");
		if (Setting.Options.TabInputPage_ICAOInput==true)
			s.add(0, DEPINPUT_ICAO, 0, "Use ICAO Codes").setCheckable(true).setChecked(true);
		else
			s.add(0, DEPINPUT_ICAO, 0, "Use ICAO Codes").setCheckable(true).setChecked(false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The super result is returned whether or not this method handled the item.
		boolean result = super.onOptionsItemSelected(item);
		 switch (item.getItemId())
		   {
		   case 200:
			   // The new mode applies on the next date button click and the label updates the next
			   // time the menu is prepared.
			   mTextBoxForDate=!mTextBoxForDate;
			   Save_Preference();
			   break;
		   
		   case 310:
			   item.setChecked(!item.isCheckable());
			   // XOR with true flips the option; the labels, tags and length filters are then
			   // rebuilt for the new code type.
			   Setting.Options.TabInputPage_ICAOInput ^=true;
			   Textview_Dep_Dest_Text_setzen();
			   Save_Preference();
			   break;
			   
		   default :
		   }

	return result;
	}

	
	/**
	 * Convenience overload that passes -1 as the second layout id.
	 */
	public AutoCompleteTextView SetEditView(EditText EditView,int XMLField_ID,String ViewID,View.OnFocusChangeListener FocusListener) {
	    return SetEditView(EditView,XMLField_ID,-1,ViewID,FocusListener);
	}
	
	
	
	/**
	 * Only XMLField_IDA is used, and the EditView argument is overwritten, so callers must assign
	 * the return value. The cast requires every looked-up view to be an AutoCompleteTextView,
	 * otherwise a ClassCastException is thrown.
	 */
	public AutoCompleteTextView SetEditView(EditText EditView,int XMLField_IDA,int XMLField_IDB,String ViewID,View.OnFocusChangeListener FocusListener) {
		    EditView = (AutoCompleteTextView) mMainLayout.findViewById(XMLField_IDA);
			EditView.setTag(ViewID);
			EditView.setOnFocusChangeListener(FocusListener);
			// The initial text comes from getDefault for the field's column.
			EditView.setText(getDefault(ViewID));
			
			EditView.setOnKeyListener(edit_keylistener);
		    return (AutoCompleteTextView) EditView;
	} 
	
	

	

	   // Enter moves the focus on to the next input field
	   private View.OnKeyListener edit_keylistener = new View.OnKeyListener() {

		@Override 

		public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {
			
			// Only ACTION_UP is handled, so one Enter press moves focus once even though down and
			// up events both arrive. Jumps are defined only for the ICAO departure, ICAO
			// destination and PIC column names; every other case returns false so default key
			// handling continues.
			if(keyCode== KeyEvent.KEYCODE_ENTER && event.getAction()== KeyEvent.ACTION_UP)
	        {
				if (mActualColumn.equals(DB.ICAO_DEP)){
					DestCodeEdit.requestFocus();
					return true;
				}
				if (mActualColumn.equals(DB.ICAO_DEST)){
					PICNameEdit.requestFocus();
					return true;
				}
				if (mActualColumn.equals(DB.PIC)){
					TakeOffEdit.requestFocus();
					return true;
				}
	        }
			return false;
		}

		   
	   };
	   
	/**
	 * Sets label text, column tags and a length limit for both airport fields: 4 characters in
	 * ICAO mode, 3 in IATA mode. One filter array is shared by both fields.
	 */
	private void Textview_Dep_Dest_Text_setzen() {

		int Erlaubte_Zeichen = 0;
		String ToTextView_Text;
		String FromTextView_Text;
		
		if (Setting.Options.TabInputPage_ICAOInput==true){
			FromTextView_Text = mFrom_TextViewText.replace("?", "ICAO");
			ToTextView_Text   = mTo_TextViewText.replace("?", "ICAO");
			DestCodeEdit.setTag(DB.ICAO_DEST);
			DepCodeEdit.setTag(DB.ICAO_DEP);
			Erlaubte_Zeichen = 4;
		}
		else{
			FromTextView_Text = mFrom_TextViewText.replace("?", "IATA");
			ToTextView_Text = mTo_TextViewText.replace("?", "IATA");
			DestCodeEdit.setTag(DB.IATA_DEST);
			DepCodeEdit.setTag(DB.IATA_DEP);
			Erlaubte_Zeichen = 3;
		}
		
		InputFilter fa[] = new InputFilter[1];
		fa[0] = new InputFilter.LengthFilter(Erlaubte_Zeichen);
		
		DepCodeView.setText(FromTextView_Text);
		DepCodeEdit.setFilters(fa);

		DestCodeView.setText(ToTextView_Text);
		DestCodeEdit.setFilters(fa);		
		
		  // reload the auto completion of the focused field for the new code type
		  try{
		   // If nothing has focus or the focused view has no tag, the exception is swallowed so
		   // the mode switch still completes, as during onCreateView.
		   View MyActivityView = this.getActivity().getCurrentFocus();
		   TextView EditTextBox = (TextView)MyActivityView;
		   String reloadTagName = EditTextBox.getTag().toString();
		   AutoComplete_laden(reloadTagName); 
		  }catch (Exception e){
		  }
	}

	private void Textview_Felder_initalisieren() {
		DepCodeView = Textview_Feld_initalisieren(DepCodeView, R.id.Logbook_MP_Private_DepartureEdit_Textview, DB.ICAO_DEP,false);
		DestCodeView = Textview_Feld_initalisieren(DestCodeView, R.id.Logbook_MP_Private_DestinationEdit_Textview, DB.ICAO_DEST,false);
	}

	private void EditView_initalisieren() {
		

		// All four buttons share one click listener that tells them apart by identity.
		DepDateButton = SetButtonView(R.id.Logbook_MP_Private_DeparetureDate_Button,DB.DATE_DEP,mButton_Date_Listener);
        DestDateButton = SetButtonView(R.id.Logbook_MP_Private_DestinationDate_Button,DB.DATE_ARR,mButton_Date_Listener);
        Registration_Button = SetButtonView(R.id.Logbook_MP_Private_Registration_Button,DB.REGISTRATION,mButton_Date_Listener);
        ACType_Button = SetButtonView(R.id.Logbook_MP_Private_AcType_Button,DB.AC_TYPE,mButton_Date_Listener);
		
		
		
		// Both code fields start with ICAO tags; Textview_Dep_Dest_Text_setzen afterwards retags
		// them with IATA columns when that option is off.
		DepCodeEdit = SetEditView(DepCodeEdit,R.id.Logbook_MP_Private_DepartureEdit_Editview,DB.ICAO_DEP,EingabeFocus_Listener);
		DestCodeEdit = SetEditView(DestCodeEdit, R.id.Logbook_MP_Private_DestinationEdit_Editview,DB.ICAO_DEST,EingabeFocus_Listener);
		RegistrationEdit = SetEditView(RegistrationEdit, R.id.Logbook_MP_Private_Registration_Editview,DB.REGISTRATION,EingabeFocus_Listener);
		AcTypeEdit      = SetEditView(AcTypeEdit, R.id.Logbook_MP_Private_AcType_Editview,DB.AC_TYPE,EingabeFocus_Listener);
		
		TakeOffEdit = SetEditView(TakeOffEdit, R.id.Logbook_MP_Private_TakeOff_Editview,DB.TAKEOFF_TIME,EingabeFocus_Listener);
		LdgEdit    = SetEditView(LdgEdit,R.id.Logbook_MP_Private_Landing_Editview,DB.LANDING_TIME,EingabeFocus_Listener);
		
		FTimeDayEdit = SetEditView(FTimeDayEdit,R.id.Logbook_MP_Private_FTime_Day_Editview,DB.FLIGHT_TIME_DAY,EingabeFocus_Listener);
		FTimeNiteEdit = SetEditView(FTimeNiteEdit,R.id.Logbook_MP_Private_FTime_Night_Editview,DB.FLIGHT_TIME_NIGHT,EingabeFocus_Listener);
		FTimeTotalEdit = SetEditView(FTimeTotalEdit,R.id.Logbook_MP_Private_FTime_Total_Editview,DB.FLIGHT_TIME_TOTAL,EingabeFocus_Listener);
		
		IFRTimeDayEdit = SetEditView(IFRTimeDayEdit,R.id.Logbook_MP_Private_IFRTime_Day_Editview,DB.IFR_TIME_DAY,EingabeFocus_Listener);
		IFRTimeNiteEdit = SetEditView(IFRTimeNiteEdit,R.id.Logbook_MP_Private_IFRTime_Nite_Editview,DB.IFR_TIME_NIGHT,EingabeFocus_Listener);
		IFRTimeTotalEdit = SetEditView(IFRTimeTotalEdit,R.id.Logbook_MP_Private_IFRTime_Total_Editview,DB.IFR_TIME_TOTAL,EingabeFocus_Listener);
		
		TODayEdit = SetEditView(TODayEdit,R.id.Logbook_MP_Private_TO_Day_Editview,DB.NUMBER_TO_DAY,EingabeFocus_Listener);
		TONiteEdit = SetEditView(TONiteEdit,R.id.Logbook_MP_Private_TO_Nite_Editview,DB.NUMBER_TO_NIGHT,EingabeFocus_Listener);
		TOTotalEdit = SetEditView(TOTotalEdit,R.id.Logbook_MP_Private_TO_Total_Editview,DB.NUMBER_TO_TOTAL,EingabeFocus_Listener);
		
		LDGDayEdit = SetEditView(LDGDayEdit,R.id.Logbook_MP_Private_LDG_Day_Editview,DB.NUMBER_LDG_DAY,EingabeFocus_Listener);
		LDGNiteEdit = SetEditView(LDGNiteEdit,R.id.Logbook_MP_Private_LDG_Nite_Editview,DB.NUMBER_LDG_NIGHT,EingabeFocus_Listener);
		LDGTotalEdit = SetEditView(LDGTotalEdit,R.id.Logbook_MP_Private_LDG_Total_Editview,DB.NUMBER_LDG_TOTAL,EingabeFocus_Listener);
		
		CommentEdit = SetEditView(CommentEdit,R.id.Logbook_MP_Private_Comment_Editview,DB.COMMENT,EingabeFocus_Listener);
		
		PICNameEdit = SetEditView(PICNameEdit,R.id.Logbook_MP_Private_PICName_Editview,DB.PIC,EingabeFocus_Listener);	
	}

	
	
	@Override
	public void AutoComplete_laden(String AutoCompleteColumn) {
		if (AutoCompleteColumn.equals(DB.ICAO_DEP)){
			AutoCompelte_setzen(DepCodeEdit, AutoCompleteColumn);
		}
		if (AutoCompleteColumn.equals(DB.ICAO_DEST)){
			AutoCompelte_setzen(DestCodeEdit, AutoCompleteColumn);
		}
		if (AutoCompleteColumn.equals(DB.IATA_DEP)){
			AutoCompelte_setzen(DepCodeEdit, AutoCompleteColumn);
		}
		if (AutoCompleteColumn.equals(DB.IATA_DEST)){
			AutoCompelte_setzen(DestCodeEdit, AutoCompleteColumn);
		}
		if (AutoCompleteColumn.equals(DB.PIC)){
			AutoCompelte_setzen(PICNameEdit, AutoCompleteColumn);
		}
		
	}
	
	private View.OnClickListener mButton_Date_Listener = new View.OnClickListener() {
		// Compared by reference, so exactly the button objects stored in EditView_initalisieren
		// match.
		public void onClick(final View v) {
			if (v == DepDateButton){
				if(mTextBoxForDate==true)DateInputBox(v, DB.DATE_DEP);
				else DatumDialogBox(v, DB.DATE_DEP);
			}
			if (v == DestDateButton){
				if(mTextBoxForDate==true)DateInputBox(v, DB.DATE_ARR);
				else DatumDialogBox(v, DB.DATE_ARR);
			}
			
			if (v == Registration_Button){
				RegistrationSelector();
			}
			
			if (v == ACType_Button){
				ACTypetSelector();
			}
		 }
		};
	

	/**
	 * Callback for a typed registration; empty text changes nothing. After storing it, AC_Listener
	 * looks up a type for that registration; a non-empty result fills and stores the type and sets
	 * the shared ACType_gefunden flag to true, otherwise the flag is set to false.
	 */
	private InputBox.OnInputBox_Input registrationOwnInput = new InputBox.OnInputBox_Input() {
		@Override
		public void onInputBox_Input(String text) {
			  if (text.length()>0){
				Registration_Button.setText(text);
				Eingabe_speichern(Logbook_MultiField_InputPage1.ViewTyp.Button, Registration_Button, DB.REGISTRATION);
				
				String acType = SIP_Listener.AC_Listener(mContext, text);
				if (acType.length()>0){
					ACType_Button.setText(acType);
					Eingabe_speichern(Logbook_MultiField_InputPage1.ViewTyp.Button, ACType_Button, DB.AC_TYPE);
					SIP_Listener.ACType_gefunden = true;
				}else
				 SIP_Listener.ACType_gefunden = false;
				
			  }
			
		}
	};
	
	/**
	 * A type typed by hand sets ACType_gefunden to false, unlike a type found through the
	 * registration lookup.
	 */
	private InputBox.OnInputBox_Input acTypeOwnInput = new InputBox.OnInputBox_Input() {
		
		@Override
		public void onInputBox_Input(String text) {
			if (text.length()>0){
				if (text.length()>0){
					ACType_Button.setText(text);
                    SIP_Listener.ACType_gefunden = false;
                    Eingabe_speichern(Logbook_MultiField_InputPage1.ViewTyp.Button, ACType_Button, DB.AC_TYPE);
                }
			}
		}
	};
	
	/**
	 * Opens a text box prefilled with the button's current date. The input is checked by
	 * Datum_pruefen, then parsed to milliseconds, which the arrival branch uses to reformat in the
	 * display format.
	 */
	private void DateInputBox(final View aview, final String aColumn){
		String dateString =((Button)aview).getText().toString();
		new InputBox(mContext,"Enter Date",dateString,3,true,new InputBox.OnInputBox_Input() {
			@Override
			public void onInputBox_Input(String Date) {
		        String datum = Tool.Datum_pruefen(Date);
		        long l1 = Tool.Datum_parsen(datum).getTimeInMillis();
		        
		    	
		    	if (aColumn.equals(DB.DATE_DEP)){
		    		DepDateButton.setText(datum.toString());
				
		    		// departure after arrival: move the arrival date along
		    		Tool.DATECOMPARE CompareDate = Tool.DateCompre(datum,Setting.InputPosition.GetEntry(DB.DATE_ARR));
		    		// Example: with departure 12th and stored arrival 10th, DateCompre returns
		    		// A_Greater and the arrival button also shows the 12th.
		    		if (CompareDate == Tool.DATECOMPARE.A_Greater){
		    			DestDateButton.setText(datum);  
		    			Eingabe_speichern(Logbook_MultiField_InputPage1.ViewTyp.Button, DepDateButton, DB.DATE_ARR);
		    		}
		    	}
		    	if (aColumn.equals(DB.DATE_ARR)){
		    		DestDateButton.setText(Tool.Date_from_long_(l1,Setting.Options.Datum_anzeige));
		    	}
		    	
		    	// The chosen column is stored last, after the arrival date may already have been
		    	// adjusted.
		    	Eingabe_speichern(Logbook_MultiField_InputPage1.ViewTyp.Button, aview, aColumn);
			}
		});
	}
	
	
	/**
	 * Picker variant of DateInputBox; the callback supplies the date as milliseconds l1, and both
	 * branches format it with the Datum_anzeige setting.
	 */
	private void DatumDialogBox(final View aview, final String aColumn){
		
       new MDatePicker(mContext,false,true,new MDatePicker.OnMDatePickerListener() {
   		
			@Override
			public void MDatePickerEingabe(Calendar cal, Date date,long l1,int day, int month, int year) {
				
				
		    	
		    	if (aColumn.equals(DB.DATE_DEP)){
		    		String datetxt = Tool.Date_from_long_(l1,Setting.Options.Datum_anzeige);
		    		DepDateButton.setText(datetxt);
				
		    		Tool.DATECOMPARE CompareDate = Tool.DateCompre(datetxt,Setting.InputPosition.GetEntry(DB.DATE_ARR));
		    		if (CompareDate == Tool.DATECOMPARE.A_Greater){
		    			DestDateButton.setText(Tool.Date_from_long_(l1,Setting.Options.Datum_anzeige));  
		    			Eingabe_speichern(Logbook_MultiField_InputPage1.ViewTyp.Button, DepDateButton, DB.DATE_ARR);
		    		}
		    	}
		    	if (aColumn.equals(DB.DATE_ARR)){
		    		DestDateButton.setText(Tool.Date_from_long_(l1,Setting.Options.Datum_anzeige));
		    	}
		    	
		    	Eingabe_speichern(Logbook_MultiField_InputPage1.ViewTyp.Button, aview, aColumn);
			}
		});
    }

	
	@Override
	public void MPField_Listener_Menu(View aview,final String aColumn) {
		
		if (aColumn.equals(DB.FLIGHT_TIME_DAY)
				|| aColumn.equals(DB.FLIGHT_TIME_NIGHT)
				|| aColumn.equals(DB.FLIGHT_TIME_TOTAL)
				|| aColumn.equals(DB.IFR_TIME_DAY)
				|| aColumn.equals(DB.IFR_TIME_NIGHT)
				|| aColumn.equals(DB.IFR_TIME_TOTAL)
				|| aColumn.equals(DB.SIMULATOR_TIME)
				|| aColumn.equals(DB.BLOCK_TIME)
				|| aColumn.equals(DB.CUSTOM_FT_1)
				){
			// Every flight, IFR, simulator, block and custom time column is passed to the shared
			// flight time handler.
			MPField_Listener.MPField_FlightTime_Listener(mContext, aview, aColumn);
		}

		if (aColumn.equals(DB.REGISTRATION)){
			// Fills AcTypeEdit only when a type is known for the typed registration; no value is
			// stored here.
			String acType = SIP_Listener.AC_Listener(mContext, RegistrationEdit.getText().toString());
			if (acType.length()>0){
				AcTypeEdit.setText(acType);
			}
		}
		
		
		if ((aColumn.equals(DB.TAKEOFF_TIME)) || (aColumn.equals(DB.LANDING_TIME))){
			// In TO_LDG mode the total is recomputed from takeoff and landing; the field is
			// refreshed only when the listener reports success.
			if (Setting.Options.Auto_Fligh_Time == Setting.Options.FLIGH_TIME_CALCULATION.TO_LDG){
				if (SIP_Listener.FlightTime_TO_LDG_Listener()==true){
					   FTimeTotalEdit.setText(Setting.InputPosition.GetEntry(DB.FLIGHT_TIME_TOTAL));
			        }
			}
			
			
			if (Setting.Options.Auto_Night_Time == Setting.Options.NIGHT_TIME_CALCULATION.ON){
				if (SIP_Listener.NightTime_Listener(mContext)==true){
					FTimeDayEdit.setText(Setting.InputPosition.GetEntry(DB.FLIGHT_TIME_DAY));
					FTimeNiteEdit.setText(Setting.InputPosition.GetEntry(DB.FLIGHT_TIME_NIGHT));
				}
				// With automatic night time on, the takeoff and landing counters are set by
				// TO_LDG_Default_PF_Listener and all six counter fields are reloaded from
				// Setting.InputPosition.
				SIP_Listener.TO_LDG_Default_PF_Listener();
				
				TODayEdit.setText(Setting.InputPosition.GetEntry(DB.NUMBER_TO_DAY));
				TONiteEdit.setText(Setting.InputPosition.GetEntry(DB.NUMBER_TO_NIGHT));
				TOTotalEdit.setText(Setting.InputPosition.GetEntry(DB.NUMBER_TO_TOTAL));
				
				LDGDayEdit.setText(Setting.InputPosition.GetEntry(DB.NUMBER_LDG_DAY));
				LDGNiteEdit.setText(Setting.InputPosition.GetEntry(DB.NUMBER_LDG_NIGHT));
				LDGTotalEdit.setText(Setting.InputPosition.GetEntry(DB.NUMBER_LDG_TOTAL));
			}
			
	    }
		

		if (aColumn.equals(DB.FLIGHT_TIME_TOTAL)){
		    // In DAY_AND_NIGHT mode the same listener recomputes the total, and the field is
		    // refreshed whether or not the listener reports success.
		    if(Setting.Options.Auto_Fligh_Time == Setting.Options.FLIGH_TIME_CALCULATION.DAY_AND_NIGHT){
			    SIP_Listener.FlightTime_TO_LDG_Listener();
			    FTimeTotalEdit.setText(Setting.InputPosition.GetEntry(aColumn));
		    }
		  }
		

		if (aColumn.equals(DB.NUMBER_LDG_DAY)
				|| aColumn.equals(DB.NUMBER_LDG_NIGHT)
				|| aColumn.equals(DB.NUMBER_TO_DAY)
				|| aColumn.equals(DB.NUMBER_TO_NIGHT)
				|| aColumn.equals(DB.NUMBER_TO_TOTAL)){
			
			// A changed takeoff or landing count goes to SIP_Listener.TO_LDG_Listener.
			SIP_Listener.TO_LDG_Listener(aColumn);
			
			
		  }
		
		if (aColumn.equals(DB.IFR_TIME_DAY)
				|| aColumn.equals(DB.IFR_TIME_NIGHT)
				){
			SIP_Listener.IFR_Time_Listener();
		}
		
		// complete the departure airport from the entered IATA or ICAO code
		if (aColumn.equals(DB.ICAO_DEP)
			|| aColumn.equals(DB.IATA_DEP)){
			// getText().toString() does not return null. Lengths 3 to 4 cover both IATA and ICAO
			// codes.
			String ICAO_Dep = DepCodeEdit.getText().toString();
			if (ICAO_Dep != null){
				if ((ICAO_Dep.length()>=3) && (ICAO_Dep.length()<=4)){
					AirportDaten apo=null;
					apo=DB_AP.getAirport(mContext,ICAO_Dep,-1);
					// With no airport found the method returns and leaves the stored entries
					// untouched; otherwise IATA, ICAO and name are all written, so both code
					// columns agree whichever code was typed.
					if(apo==null) return;
					Setting.InputPosition.SetEntry(DB.IATA_DEP, apo.IATA); 
					Setting.InputPosition.SetEntry(DB.ICAO_DEP, apo.ICAO);
					Setting.InputPosition.SetEntry(DB.DEP_NAME, apo.Airportname);
				}
			}
		}
		
		if (aColumn.equals(DB.ICAO_DEST)
			|| aColumn.equals(DB.IATA_DEST)){
			String ICAO_Dest = DestCodeEdit.getText().toString();
			if (ICAO_Dest != null)
			if ((ICAO_Dest.length()>=3) && (ICAO_Dest.length()<=4)){
				AirportDaten apo=null;
				apo=DB_AP.getAirport(mContext,ICAO_Dest,-1);
				// The destination block mirrors the departure one; the visible fields are not
				// refreshed here, only Setting.InputPosition.
				if(apo==null) return;
				Setting.InputPosition.SetEntry(DB.IATA_DEST, apo.IATA); 
				Setting.InputPosition.SetEntry(DB.ICAO_DEST, apo.ICAO);
				Setting.InputPosition.SetEntry(DB.DEST_NAME, apo.Airportname);
			  }
		   }
		

	}
	
	/**
	 * Offers the registrations from DB.groupby; a pick at a position above 0 follows the same
	 * store-then-look-up-type path as registrationOwnInput.
	 */
	private void RegistrationSelector(){
		
		// position 0 is the "Own Value" entry
		String[] stringArray = DB.groupby(DB.Tablename,DB.REGISTRATION, new String[]{"Own Value"},true);
		new SelectionPicker(mContext, SelectionPicker.ItemTyp.NormalItem, stringArray, new SelectionPicker.OnSelectionSelected() {
			@Override
			public void onSelectionSelected(String Selection, int aposition) {
{
					if  (aposition==0){
						new InputBox(mContext,"Enter registration", registrationOwnInput);
					}
					if (aposition>0){
				      Registration_Button.setText(Selection);
				      Eingabe_speichern(Logbook_MultiField_InputPage1.ViewTyp.Button, Registration_Button, DB.REGISTRATION);
				      
				      String acType = SIP_Listener.AC_Listener(mContext, Selection);
				      if (acType.length()>0){
					      ACType_Button.setText(acType);
					      Eingabe_speichern(Logbook_MultiField_InputPage1.ViewTyp.Button, ACType_Button, DB.AC_TYPE);
					      SIP_Listener.ACType_gefunden = true;
				      }
				      else
					      SIP_Listener.ACType_gefunden = false;
				      
				      
					}
				}
			}
		});
	}

	/**
	 * Offers the aircraft types from DB.groupby with "Own Value" at position 0; an empty selection
	 * is ignored, and ACType_gefunden is left unchanged here.
	 */
	private void ACTypetSelector(){
		
		String[] stringArray = DB.groupby(DB.Tablename,DB.AC_TYPE, new String[]{"Own Value"},true);
		new SelectionPicker(mContext, SelectionPicker.ItemTyp.NormalItem, stringArray, new SelectionPicker.OnSelectionSelected() {
			@Override
			public void onSelectionSelected(String Selection, int aposition) {
{
					if  (aposition==0){
						new InputBox(mContext,"Enter aircraft type",acTypeOwnInput);
					}
					if (aposition>0){
						if (Selection.length()>0){
							ACType_Button.setText(Selection);
							Eingabe_speichern(Logbook_MultiField_InputPage1.ViewTyp.Button, ACType_Button, DB.AC_TYPE);
						}
					}
				}
			}
		});
	}
	
	/**
	 * commit writes synchronously; only the date-input flag is saved under the file name in
	 * Dateiname_Pref.
	 */
	private void Save_Preference() {
		
		SharedPreferences settings = getActivity().getSharedPreferences(
				Dateiname_Pref, Activity.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("TextboxDate", mTextBoxForDate);
		editor.commit();
	}
	
	private void Load_Preference() {
		SharedPreferences settings = getActivity().getSharedPreferences(
				Dateiname_Pref, Activity.MODE_PRIVATE);
		// Defaults to false, the DatePicker mode, when the preference was never saved.
		mTextBoxForDate = settings.getBoolean("TextboxDate", false);
	}
	

	/**
	 * Moves focus from the PIC field to takeoff time on Enter and returns true; any other key or
	 * focus returns false.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		
		if (keyCode == KeyEvent.KEYCODE_ENTER && PICNameEdit.hasFocus()) {
			TakeOffEdit.requestFocus();
			return true;
		}
		
		return false;
	}
}
