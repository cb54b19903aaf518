/*
 * Shows the filled-in fields of the single-input form as a two-line list, lets the user change any
 * value by tapping it, and on save writes the form to the logbook database. The data lives in the
 * shared Setting.InputPosition.Position_Map. Tabelle_ausgeben copies its non-empty entries into
 * Eingabe_Liste, the adapter draws that list, and an edit is written back to both the shared map
 * and the list. Saving goes through SIP_DBWriter, which reads the shared map rather than the list.
 * The caller learns how the page was left from the result code, and the options menu can share the
 * same values by email.
 */
package europe.de.ftdevelop.aviation.logbook.SingleInputPage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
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

import europe.de.ftdevelop.aviation.logbook.Export.GDriveClass;
import europe.de.ftdevelop.aviation.logbook.LogBook_InputPage;
import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.aviation.logbook.Tool.Tool;
import europe.de.ftdevelop.aviation.logbook.database.DB;
import europe.de.ftdevelop.aviation.logbook.database.DB_Cabin;
import europe.de.ftdevelop.toolbox.DialogBox;
import europe.de.ftdevelop.toolbox.InputBox;
import europe.de.ftdevelop.toolbox.Tools;

import java.util.ArrayList;

public class LogBook_SingleInput_ResultPage extends Activity implements View.OnClickListener{
	/**
	 * When the launching intent carries this action, onCreate reads its "ID" extra, and saving
	 * then updates that row instead of inserting.
	 */
	public static String ACTION_SIP_RESULT_OLDVALUES = "europe.de.ftdevelop.aviation.logbook.ACTION_SIP_RESULT_OLDVALUES";
	public static String ACTION_SIP_RESULT_CALLFROMTABPAGE = "europe.de.ftdevelop.aviation.logbook.ACTION_SIP_RESULT_CALLFROMTABPAGE";
	
	public static int REQUEST_CODE_RESULTPAGE = 210; 

	/**
	 * Default for the "ID" extra; SIP_DBWriter inserts for any id that is not above -1, so -1
	 * means a new entry.
	 */
	public final static int constAddEntry = -1;
	
	private ListView mTabelle = null;
	/**
	 * Holds only entries with non-empty text, in map order, so a row index here is not the same as
	 * a Position_Map index.
	 */
	private ArrayList<SIP_Daten> Eingabe_Liste = new ArrayList<SIP_Daten>();
	
	private LinearLayout mMainLayout = null;
	private Button mSave_Button = null;
	private Button mBack_Button = null;
	
	// aktuelle Position
	private int mZeile = 0;
	
	// Für aktuelle Einträge
	private int mActionOldValueID = -1;
	
	/**
	 * The theme has to be applied before setContentView, otherwise the inflated views would not
	 * pick it up.
	 */
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);				
		
		if(Setting.Options.ShowTheme() == true){
			int tTheme = Setting.Options.GetTheme();
			setTheme(tTheme);
		}
		
		setContentView(R.layout.logbook_singleinput_resultpage);
		
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.LogBook_SingleInput_ResultPage_root);


		// Only above API 34 is the window drawn edge to edge, and the root is padded by the system
		// bar insets so the list and buttons stay clear of the bars; the insets are returned
		// unconsumed so child views still receive them.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE){
			WindowCompat.setDecorFitsSystemWindows(getWindow(),false);
			ViewCompat.setOnApplyWindowInsetsListener(layout, (view, windowInsets) -> {
				Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
				view.setPadding(insets.left,insets.top,insets.right,insets.bottom);
				return windowInsets;
			});
		}
		
		mTabelle = (ListView)findViewById(R.id.LogBook_SingleInput_ResultPage_Liste_ListView);
		mMainLayout = (LinearLayout) findViewById(R.id.LogBook_SingleInput_ResultPage_Main_Layout);
		mMainLayout.setBackgroundColor(Setting.Options.BackgroundColor);
		
		mSave_Button = (Button)findViewById(R.id.LogBook_SingleInput_ResultPage_Save_Button);
		mSave_Button.setOnClickListener(this);
		
		mBack_Button = (Button)findViewById(R.id.LogBook_SingleInput_ResultPage_InputPage_Button);
		mBack_Button.setOnClickListener(this);
		
		if(getIntent().getAction() != null){
			if(getIntent().getAction().equals(ACTION_SIP_RESULT_OLDVALUES) == true){
				try{
					mActionOldValueID = getIntent().getIntExtra("ID", constAddEntry);			
				}catch(Exception e){
				}			
			}
			if(getIntent().getAction().equals(ACTION_SIP_RESULT_CALLFROMTABPAGE) == true){
			}
		}		
	
		// wichtige listener anmelden
		
		SIP_Listener.TO_LDG_Default_PF_Listener();
		SIP_Listener.ICAO_to_IATA_Listener(this);
		SIP_Listener.IATA_to_ICAO_Listener(this);
		SIP_Listener.AP_Name_Listener(this);
		
		Tabelle_ausgeben();
	}
	
	@Override 
	public void onClick(View v){
		// The back button returns 102 without saving anything.
		if(v == mBack_Button){
			setResult(102);
			finish();
		}
		if(v == mSave_Button){
			// While a Drive upload is flagged as running, saving is refused and the page stays
			// open.
			if(GDriveClass.mUpdateInProgress == true){
				new DialogBox(this, "Information", "Upload to GDrive in progress.\n\nPlease wait a moment.");
				return;
			}
			
			// A successful save returns 101. A failed save asks whether to quit, and confirming
			// also returns 101, so 101 alone does not prove a row was written.
			if(Inhalt_speichern(this,mActionOldValueID) == true){
				setResult(101);
				finish();
			}else{
				new DialogBox(this, DialogBox.ButtonTyp.YesNO, "Information", "No insert or update.\n\nDo you want to quit?",
						new DialogBox.OnOkButtonListener() {
					
					@Override
					public void OnOkButton_Listener() {
						setResult(101);
						finish();
					}
				});
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		boolean in = super.onCreateOptionsMenu(menu);
		// Item id 200 is what onOptionsItemSelected matches to start the email.
		menu.addSubMenu(0,200,0,"Send by email");
		return in;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem mn){
		boolean in = super.onOptionsItemSelected(mn);
		
		if(mn.getItemId() == 200){
			Email_erstellen();
		}
		
		return in;
	}
	
	/**
	 * Builds the text as label line, value line, blank line for each shown entry. The pilot-flying
	 * value is written out as "Pilot Flying" when Tool.isPF accepts it and as "Pilot non Flying"
	 * in every other case.
	 */
	private void Email_erstellen(){
		ArrayList<String> mails = new ArrayList<String>();
		
		// Inhalt wird so behandelt wie auch die App sie darstellt
		for(int i = 0; i < Eingabe_Liste.size(); i++){
			SIP_Daten tDaten = Eingabe_Liste.get(i);
			mails.add(tDaten.Label);
			
			String tEntry = tDaten.Entry + "\n";
			
			if(tDaten.Column.equals(DB.PILOTFYING) == true){
				if(Tool.isPF(tEntry) == true ){
					tEntry = "Pilot Flying" + "\n";
				}else{
					tEntry = "Pilot non Flying" + "\n";
				}
			}			
			mails.add(tEntry + "\n");	
		}	
		
		String tEMail_Inhalt = Tools.ArrayList_to_String(mails);
		
		// The recipient is left empty, so the user enters it in the chosen mail app.
		Email_senden("", LogBook_InputPage.EMail_CreateBetreff(), tEMail_Inhalt);
	}
	
	private void Email_senden(String to, String subject, String Inhalt){
		Intent email = new Intent(android.content.Intent.ACTION_SEND);
		email.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{to});
		email.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		email.putExtra(android.content.Intent.EXTRA_TEXT, Inhalt); 
		email.setType("text/plain");
		// The chooser lets the user pick the app that receives the plain-text ACTION_SEND.
		startActivity(Intent.createChooser(email, "Send mail"));
	}

	/**
	 * An entry whose Entry is null makes length() throw a NullPointerException; the catch skips
	 * just that entry, and the loop goes on with the rest.
	 */
	private void Tabelle_ausgeben(){		
		// Nur ausgefüllte Einträge übernehmen
		for(int i = 0; i < Setting.InputPosition.Position_Map.size(); i++ ){
			try{
				if(Setting.InputPosition.Position_Map.get(i).Entry.length() > 0){
					Eingabe_Liste.add(new SIP_Daten(Setting.InputPosition.Position_Map.get(i).Column_Name
							, Setting.InputPosition.Position_Map.get(i).Label
							, Setting.InputPosition.Position_Map.get(i).Entry));
				}
			}catch (Exception e) {
			}			
		}
		// The adapter keeps this same list instance, so later changes to Eingabe_Liste show up
		// once the adapter is set again.
		mTabelle.setAdapter(new SIP_Daten_Adapter(this, Eingabe_Liste));
	}
	
	/**
	 * The tag set in getView gives the row index. The input box is pre-filled with the displayed
	 * text, which for a pilot-flying value is the short "PF" or "PNF" rather than the stored text.
	 */
	private View.OnClickListener InputChange_Click = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			mZeile = (Integer)v.getTag();
			
			TextView tText = (TextView)v;
			String mAlterText = tText.getText().toString();
			new InputBox(LogBook_SingleInput_ResultPage.this, "Change Value", mAlterText,  1
					, new InputBox.OnInputBox_Input() {
						
						@Override
						public void onInputBox_Input(String Entry) {
							// The shared map is updated first so that SIP_DBWriter sees the edit
							// on save; setting a new adapter then redraws every row.
							Setting.InputPosition.SetEntry(Eingabe_Liste.get(mZeile).Column, Entry);
							Eingabe_Liste.get(mZeile).Entry = Entry;
							mTabelle.setAdapter(new SIP_Daten_Adapter(LogBook_SingleInput_ResultPage.this, Eingabe_Liste));
						}
					}); 
		}
	};
	
	/**
	 * Draws one label/value pair per entry, using the activity's list directly.
	 */
	private class SIP_Daten_Adapter extends BaseAdapter{
		private ArrayList<SIP_Daten> ThisEingabe_Liste = new ArrayList<SIP_Daten>();
		private Context mContext = null;
		
		public SIP_Daten_Adapter(Context context, ArrayList<SIP_Daten> Eingabe_Liste){
			mContext = context;
			ThisEingabe_Liste = Eingabe_Liste;
		}
		
		@Override
		public int getCount(){
			return ThisEingabe_Liste.size();
		}
		
		@Override
		public Object getItem(int arg0){
			return ThisEingabe_Liste.get(arg0);
		}
		
		@Override
		public long getItemId(int arg0){
			// Every row reports id 0; rows are told apart by the tag on the value view instead.
			return 0;
		}
		
		/**
		 * A configured color state list takes priority. Without one, the plain text color plus the
		 * selector background is used.
		 */
		private void Textstyle_setzen(TextView tTextView){
			if(Setting.Options.colorstatelist != null){
				tTextView.setTextColor(Setting.Options.colorstatelist);
			}else{
				tTextView.setTextColor(Setting.Options.TextColor);
				tTextView.setBackgroundResource(Setting.Options.BackgroundSelector);
			}	
		}
		
		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2){
			LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	    
			LinearLayout tMainLinearLayout = (LinearLayout)inflater.inflate(R.layout.simple_list_dualline, null);
			tMainLinearLayout.setBackgroundResource(Setting.Options.BackgroundSelector);
			
			int tTextSize = 17;
			
			TextView tBezeichnung = (TextView)tMainLinearLayout.getChildAt(0);
			tBezeichnung.setText(ThisEingabe_Liste.get(arg0).Label);
			tBezeichnung.setTextSize(tTextSize);
			tBezeichnung.setTypeface(tBezeichnung.getTypeface(), Typeface.BOLD);
			Textstyle_setzen(tBezeichnung);
			
			TextView tEntry = (TextView)tMainLinearLayout.getChildAt(1);
			
			String tEntryText = ThisEingabe_Liste.get(arg0).Entry;
			// Values recognised as pilot flying or not flying are shortened to PF or PNF; all
			// other text is shown unchanged.
			if(Tool.isPF(tEntryText) == true){
				tEntry.setText("PF");
			}else{
				if(Tool.isPNF(tEntryText) == true ){
					tEntry.setText("PNF");
				}else{
					tEntry.setText(tEntryText);
				}			
			}
			
			
			tEntry.setTextSize(tTextSize);
			Textstyle_setzen(tEntry);
			
			// Only the value view is clickable, and its tag carries the row index that
			// InputChange_Click reads.
			tEntry.setTag(arg0);
			tEntry.setOnClickListener(InputChange_Click);
			
			return tMainLinearLayout;
		}
	}
	
	/**
	 * A result of 0 or more from SIP_DBWriter counts as success, and then the cabin crew names
	 * from the form are passed to DB_Cabin. For example, id 12 shows "Values updated", while -1
	 * shows "Values inserted".
	 */
	private static boolean Inhalt_speichern(Context context, int ActionValueID){
		boolean erfolg = false;		
		long ent = SIP_DBWriter.Eingabe_in_DB_wandeln(context,ActionValueID);		
		if(ent >= 0){
			DB_Cabin.insertCheck_AllNames(Setting.InputPosition.GetEntry(DB.CABIN_CREW));
			
			if(ActionValueID>0){
				Toast.makeText(context, "Values updated", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(context, "Values inserted", Toast.LENGTH_SHORT).show();
			}
			erfolg = true;
		}		
		return erfolg;
	}	

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if(event.getAction() == KeyEvent.ACTION_DOWN){
				setResult(103);
			}						
		} 
		return super.dispatchKeyEvent(event);
	}		
}
