/*
 * Lets the user collect a list of text entries and returns them joined into one string. Typed text
 * gets suggestions from the DB_Cabin database through a cursor adapter, or, after the Import menu
 * item, from the lines of CA.txt through AutoCompleteAdapter; Reset switches back. The insert
 * button appends the field's text to mElementListe and redraws the list, and a long press deletes
 * an entry after confirmation. OK returns the joined entries with RESULT_OK under
 * INTENT_RETURN_VALUE and is enabled only while the list holds at least one entry.
 */
package europe.de.ftdevelop.aviation.logbook.Tool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.FilterQueryProvider;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import europe.de.ftdevelop.aviation.logbook.LogBook_MainPage;
import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.aviation.logbook.database.DB_Cabin;
import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.DialogBox;
import europe.de.ftdevelop.toolbox.DiskTool;

import java.io.File;
import java.util.ArrayList;

public class LogBook_MultipleEntry extends Activity {
	
	/**
	 * A public request code for callers; nothing in this class reads it.
	 */
	public static int REQUEST_MULTIINPUT_CABIN = 200;
	
	public static String INTENT_RETURN_VALUE = "RETURN_VALUE";
	
	/**
	 * The single source for both the displayed list and the returned value. MyTableViewer shows
	 * this same list, so list positions match its indexes.
	 */
	private ArrayList<String> mElementListe = new ArrayList<String>();
	/**
	 * Lines of CA.txt, loaded once in onCreate and used by the Import menu item.
	 */
	private ArrayList<String> mCAListe = new ArrayList<String>();
	private LinearLayout mMainLayout = null;
	private ListView mTabelle = null;
	private AutoCompleteTextView mEingabeFeld = null;
	private Button mOKButton = null;
	private Button mInsertButton = null;
	private DB_Cabin mDB = null;
	
	// AutoComplete Adapter
	private SimpleCursorAdapter mCursorAdapter = null;
	/**
	 * Holds the latest suggestion cursor; it is replaced on every query and closed in onDestroy.
	 */
	private Cursor mCursor = null;

	@SuppressLint("MissingInflatedId")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		if(Setting.Options.ShowTheme())
			this.setTheme(Setting.Options.GetTheme());
		
		this.setContentView(R.layout.logbook_multipleentry);

            // Above API 34 the layout draws edge-to-edge, so the root view is padded by the system
            // bar insets to keep content clear of them.
            if (Build.VERSION.SDK_INT > 34) {
			
			RelativeLayout relativeLayout = (RelativeLayout)findViewById(R.id.logbook_multiple_entry_root);
			
			WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
			ViewCompat.setOnApplyWindowInsetsListener(relativeLayout, (v, windowInsets) -> {
			    Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());

			    v.setPadding(insets.left, insets.top, insets.right, insets.bottom);
			    return windowInsets;
			});
				
		}


		
		this.mMainLayout = (LinearLayout)this.findViewById(R.id.LogBook_MultipleEntry_Main_Layout);
		this.mMainLayout.setBackgroundColor(Setting.Options.BackgroundColor);
		
		// Datenbank
		this.mDB = new DB_Cabin();
		
		this.mTabelle = (ListView)this.findViewById(R.id.LogBook_MultipleEntry_Tabelle_ListView);
		this.mTabelle.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int Position, long ID) {
				
				// Row views are the TextViews made in MyTableViewer, so this cast holds, and
				// Position indexes mElementListe directly.
				String mElement = ((TextView)arg1).getText().toString();
				Element_loeschen_Dialog(mElement,Position);
				
				return true;
			}});
		
		
		// Cabin Liste laden
		this.mCAListe = DiskTool.Textdatei_lesen(this, LogBook_MainPage.MainDirectory + "CA.txt", true);
		
		// Eingabefeld mit Listener
		this.mEingabeFeld = (AutoCompleteTextView)this.findViewById(R.id.LogBook_MultipleEntry_Edit_Textview);
		
		// Starts with no cursor; the filter query provider supplies one once the user types.
		this.mCursorAdapter = new SimpleCursorAdapter(this,
				android.R.layout.simple_dropdown_item_1line,mCursor,
				new String[]{DB_Cabin.NAME},
				new int[]{android.R.id.text1}, 0);
		
		this.mCursorAdapter.setFilterQueryProvider(new FilterQueryProvider(){

			@Override
			public Cursor runQuery(CharSequence constrain) {
				
				String mFilter = constrain.toString();	
				
				// Each typed constraint runs a new name query against DB_Cabin, and the adapter
				// takes the returned cursor.
				mCursor = mDB.getNames(mFilter,true,DB_Cabin.NAME,true);
				
				return mCursor;
			}});
		
		this.mEingabeFeld.setAdapter(this.mCursorAdapter);
		
		// Suggestions appear after the first character.
		this.mEingabeFeld.setThreshold(1);
		
		mEingabeFeld.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
				String Name = "";
				try{
					Name = ((TextView)arg1).getText().toString();
				}catch(Exception e){
					Name = "";
				}
				
				// Puts the chosen suggestion into the field and moves the caret to its end, so
				// insert adds it as shown.
				LogBook_MultipleEntry.this.mEingabeFeld.setText(Name);
				
				LogBook_MultipleEntry.this.mEingabeFeld.setSelection(Name.length());
				
			}});
		
		
		
		// OK Button
		this.mOKButton = (Button)this.findViewById(R.id.LogBook_MultipleEntry_Ok_Button);
		// Disabled until the first entry exists; Neues_Elememt_einfuegen and Element_loeschen
		// toggle it.
		this.mOKButton.setEnabled(false);
		this.mOKButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				Beenden();
			}});
		
		this.mInsertButton = (Button)this.findViewById(R.id.LogBook_MultipleEntry_Insert_Button);
		this.mInsertButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				Neues_Elememt_einfuegen();
			}});
	}
	
	//-------------------------------------------------------------------------------
	// Menu
	//-------------------------------------------------------------------------------

	@Override
	public boolean onPrepareOptionsMenu(Menu menu){
		
		boolean mReturn = super.onPrepareOptionsMenu(menu);
		
		menu.clear();
		
		File mTest = new File(LogBook_MainPage.MainDirectory + "CA.txt");
		
		// Import and Reset are offered only while CA.txt exists, even though the list itself was
		// read only once in onCreate.
		if(mTest.exists()){
			menu.add(0,210,0,"Import");
			menu.add(0,220,0,"Reset");
		}
		
		return mReturn;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean mReturn = super.onOptionsItemSelected(item);
		
		int ID = item.getItemId();
		
		switch(ID){
		case 210:	// Import
			// Switches suggestions to the CA.txt lines, building a new adapter each time.
			mEingabeFeld.setAdapter(new AutoCompleteAdapter(this, android.R.layout.simple_dropdown_item_1line,mCAListe));
			break;
		case 220:	// Reset
			mEingabeFeld.setAdapter(this.mCursorAdapter);
		}
		
		return mReturn;
	}
	
	//-------------------------------------------------------------------------------
	// Activity
	//-------------------------------------------------------------------------------
	@Override
	public void onDestroy(){
		super.onDestroy();
		
		// Closes the last suggestion cursor and the database when the activity ends.
		DB_Tool.CloseCursor(mCursor);
		mDB.close();
	}
	
	//-------------------------------------------------------------------------------
	// 
	// Rückgabe
	// 
	//-------------------------------------------------------------------------------
	private String Tabelleninhalt_holen(){
		String mRueckgabe = "";
		String mOut = "";
		
		// Each entry gets " ," appended, then the last two characters are cut off: ["A","B"] gives
		// "A ,B ," and then "A ,B". An empty list returns "", and so does a single empty entry,
		// because its " ," is not longer than two characters.
		for(int i=0;i<this.mElementListe.size();i++)
			mOut += this.mElementListe.get(i) + " ,";
		
		if(mOut != null  && mOut.length() > 2)
			try{
				mRueckgabe = mOut.substring(0, mOut.length() - 2);
			}catch(Exception e){
				mRueckgabe = "";
			}
		
		return  mRueckgabe;
	}
	
	private void Beenden(){
		
		Intent mIntent = new Intent();
		
		String mRueckgabe = Tabelleninhalt_holen();
		
		mIntent.putExtra(INTENT_RETURN_VALUE,mRueckgabe);
		
		this.setResult(RESULT_OK, mIntent);
		
		this.finish();
				
		
	}
	
	private void Tabelle_updaten(ArrayList<String> mListe){
		// A new adapter is set on every change instead of notifying the old one.
		this.mTabelle.setAdapter(new MyTableViewer(this, mListe));
	}
	
	private class MyTableViewer extends BaseAdapter{

		private ArrayList<String> mListe = null;
		
		public MyTableViewer(Context mContext, ArrayList<String> mListe) {
			this.mListe = mListe;
		}

		@Override
		public int getCount() {
			return mListe.size();
		}

		@Override
		public Object getItem(int arg0) {
			return mListe.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@SuppressWarnings("static-access")
		@Override
		public View getView(int zeile, View contentview, ViewGroup parent) {
			
			LayoutInflater mInflater = (LayoutInflater) LogBook_MultipleEntry.this.getSystemService(LogBook_MultipleEntry.this.LAYOUT_INFLATER_SERVICE);
			
			TextView mTextview = (TextView)mInflater.inflate(android.R.layout.simple_list_item_1, null);
			
			mTextview.setText(mListe.get(zeile));
			// When a color state list is set, it alone colors the text; otherwise a fixed text
			// color and a background selector come from the settings.
			if(Setting.Options.colorstatelist != null) {
				mTextview.setTextColor(Setting.Options.colorstatelist);
			} else {
				mTextview.setTextColor(Setting.Options.TextColor);
				mTextview.setBackgroundResource(Setting.Options.BackgroundSelector);
			}
			
			return mTextview;
		}
		
	}
	
	//-------------------------------------------------------------------------------
	// 
	// neues Element
	// 
	//-------------------------------------------------------------------------------
	private void Neues_Elememt_einfuegen(){
		
		// Text is added as typed, even when the field is empty, and the field is then cleared.
		this.mElementListe.add(this.mEingabeFeld.getText().toString());
		this.Tabelle_updaten(this.mElementListe);
		this.mEingabeFeld.setText("");
		
		if(this.mElementListe.size() > 0)
			if(this.mOKButton.isEnabled() == false)
				this.mOKButton.setEnabled(true);
		
	}
	
	//-------------------------------------------------------------------------------
	// Listeneintrag löschen
	//-------------------------------------------------------------------------------
	private void Element_loeschen_Dialog(String mElement,final int Position){
		
		new DialogBox(this, DialogBox.ButtonTyp.YesNO, "Delete", "Do you want to delete this item:" + "\n" + mElement,
				new DialogBox.OnOkButtonListener(){
					@Override
					public void OnOkButton_Listener() {
						Element_loeschen(mElementListe,Position);
					}});
		
	}
	
	private void Element_loeschen(ArrayList<String> mListe,int Position){
		
		// Positions at or beyond the list size are ignored. A valid delete redraws the list and
		// disables OK once the list is empty.
		if(Position < -1 || Position >= mListe.size())
			return;
		
		mListe.remove(Position);
		
		this.Tabelle_updaten(mListe);
		
		if(mListe.size() == 0)
			this.mOKButton.setEnabled(false);
		
	}
	
	//-------------------------------------------------------------------------------
	// 
	// AutoComplete
	// 
	//-------------------------------------------------------------------------------
	public class AutoCompleteAdapter extends ArrayAdapter<String> implements Filterable{
		
		private ArrayList<String> mListe = null;
		private ArrayList<String> mData = new ArrayList<String>();

		public AutoCompleteAdapter(Context mContext, int textViewResourceId,ArrayList<String> mListe) {
			super(mContext, textViewResourceId);
			
			// Both fields start as the same list, so before the first filtering getCount covers
			// every CA.txt line.
			this.mListe = mListe;
			this.mData = mListe;
			
		}
		
		@Override
		public int getCount() {
			return mData.size();
		}
		
		@Override
		public String getItem(int arg0) {
			return mData.get(arg0);
		}
		
		private ArrayList<String> Liste_scannen(String mFilter){
			
			// An empty filter returns the full list. Otherwise matching ignores case by
			// upper-casing both sides, so "an" keeps "MANGO" and "Banana" but not "Apple".
			if(mFilter.length() == 0)
				return mListe;
			
			ArrayList<String> mReturn = new ArrayList<String>();
			
			for(int i=0;i<mListe.size();i++)
				if(mListe.get(i).toUpperCase().contains(mFilter.toUpperCase()))
					mReturn.add(mListe.get(i));
			
			return mReturn;
		}
		
		
		@Override
		public Filter getFilter() {
			return new Filter(){

				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					
					Filter.FilterResults mReturn = new Filter.FilterResults();
					
					if(constraint !=null){
						
						try{
							
							String mFilter = constraint.toString();
							
							
							// The matches are passed in values, and publishResults stores them
							// into mData, which getCount and getItem read.
							ArrayList<String> mMatches = Liste_scannen(mFilter);
							
							// Without a match list, the result keeps no values and a count of 0.
							if(mMatches != null){
								mReturn.values = mMatches;
								mReturn.count = mMatches.size();
							}
						}catch(Exception e){
							
						}
					}
					
					return mReturn;
				}

				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint,
						FilterResults results) {
					
					// A failed filter leaves values null and keeps the previous mData, while an
					// empty match list still replaces it. Any count of 0 is signalled through
					// notifyDataSetInvalidated instead of notifyDataSetChanged.
					if(results != null && results.values != null)
						mData = (ArrayList<String>) results.values;
					
					if(results != null && results.count > 0)
						notifyDataSetChanged();
					else
						notifyDataSetInvalidated();
					
				}
				
			};
		}
		
	}
	
}
