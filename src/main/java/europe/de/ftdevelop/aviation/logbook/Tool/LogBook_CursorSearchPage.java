package europe.de.ftdevelop.aviation.logbook.Tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.aviation.logbook.database.DB;
import europe.de.ftdevelop.aviation.logbook.database.DB_Cabin;
import europe.de.ftdevelop.toolbox.DB_Tool;

/**
 * Ein Suchfeld in einer DB mit dem Cursoradapter wird mit Eintraegen gefuellt.<br /><br />
 * 
 * 
 * Wenn diese Aktivity gestartet werden soll, muss folgende Parameter mitgegeben werden. Die Extra Namen darin koennen aus 
 * dieser Klasse<pre> europe.de.ftdevelop.aviation.logbook.Tool.LogBook_CursorSearchPage.[Name]</pre> 
 * uebernommen werden.
 * <br /><br />
 * <b>action:</b> aus der Klasse <pre>europe.de.ftdevelop.aviation.logbook.Tool.LogBook_CursorSearchPage.[ACTION]</pre>
 * <b>Extra Daten sind:</b><br />
 * {@link LogBook_CursorSearchPage#ACTION_EXTRA_COLUMN}<br />
 * 
 * <br /><br /><br />
 * Nach {@link #onActivityResult} muss dann folgender Parameter ausgelesen werden
 * {@link LogBook_CursorSearchPage#ACTION_EXTRA_TABLESELECTION}
 * 
 *
 */

public class LogBook_CursorSearchPage extends Activity
{
	public static String ACTION_CURSOR_SEARCH 		= "europe.de.ftdevelop.aviation.logbook.Tool.ACTION_CURSOR_SEARCH";
	public static String ACTION_CURSOR_CABIN 		= "europe.de.ftdevelop.aviation.logbook.Tool.ACTION_CURSOR_CABIN";
	public static String ACTION_EXTRA_COLUMN 		= "Column";	
	/**
	 * Returned true when a list entry was picked and false when the own-input button was used.
	 */
	public static String ACTION_EXTRA_TABLESELECTION	= "TableSelection";	// wird zurueckgesendet
	/**
	 * In cabin mode this is wrapped in % so the caller can use it directly in a LIKE condition.
	 */
	public static String ACTION_EXTRA_RESULT 		= "Result";			// das hier ist der anzuzeigende Wert
	private RelativeLayout 	mMainLayout 	= null;
	private LinearLayout 	mOLdValueLayout	= null;
	private ListView 		mTabelle 		= null;
	private TextView 		mCountView 		= null;
	private TextView 		mOldValueTextView 		= null;
	private TextView 		mOldValueLabelTextView 	= null;
	private Button			mOwnInputButton	= null;
	private EditText 		mEdit 			= null;
    private String  		mSpalte  		= "";
    private String  		mResult 		= "";
    private String  		mOldValue 		= "";
	private boolean			mShowOldValue	= false;
    private int 			mInputType		= InputType.TYPE_CLASS_TEXT;
    private SQLiteDatabase  mDatabase 		= null;
	private Cursor 			mCursor 		= null;
	private boolean			mUseCabinDB 	= false;
	
	
	
	//################################################ Listener anfang ##################################################	
	// Klick auf einen Eintrag uebernimmt den Wert und beendet die Auswahl
	private OnItemClickListener itemclicklistener = new OnItemClickListener()
	{ 
		/**
		 * Klick auf ein Elelment in der Liste
		 */
		
		public void onItemClick(AdapterView<?> a, View v,int position, long id) 
		{
			// Relies on each row being the LinearLayout from simple_list_line, with the value
			// TextView as its first child.
			LinearLayout Eintrag  	= (LinearLayout) v;		// layout lesen
			TextView Text         	= (TextView) Eintrag.getChildAt(0);		// erstes view aus der Liste lesen
			mResult = Text.getText().toString();			// setzt den Text in diesem TextView als String
			mEdit.setText(mResult);						// setzt den Text in der Eingabezeile
			// Picking an entry ends the search at once and reports TableSelection as true.
			OK_Button_Click(true);						// OK_Button klicken lassen
		}
	};
	
	// der TextWatcher realisiert sozusagen, dass die Tabelle gleichzeitig waehrend der Eingabe aktualisiert wird
		private TextWatcher MeinTextWatcher = new TextWatcher()
		{ 
			/**
			 * After the text has changed <br> --> Es wird hier die Tabelle aufgefrischt
			 */
			public void afterTextChanged(Editable s) 
			{
				// Every keystroke runs the query again, so the list always matches the current
				// input.
				Tabelle_updaten(mSpalte, mEdit.getText().toString()); // mEdit ist EditText
			}

			/**
			 * The text has been changed by a factor of count starting <br> at position start. We ar no guaranteethat <br> it knows whate te text was
			 */
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {} 

			/**
			 * This method is called to notify you, that, somewhere within  <br> s, the text has been  changed.
			 */
			public void onTextChanged(CharSequence s, int start, int before,int count) {}
		};
		// #################################################### Listener Ende ###############################################	
		
	
	
	
	
	// ############################################# Activity  Sandart Ablauf   ####################################
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// The theme has to be set before setContentView, or it does not apply to the inflated
		// views.
		if(Setting.Options.ShowTheme()) setTheme(Setting.Options.GetTheme());	// wenn noetig, kann hier ein Style gesetzt werden
		setContentView(R.layout.logbook_cursor_searchpage);
		
		/* ########### Eigene Oberflaeche generieren ################################# */
		// Deklaration und Zuordnung der Oberflachenelemente
        mMainLayout =  (RelativeLayout) findViewById(R.id.Logbook_CursorSearchPage_MainLayout);
        mMainLayout.setBackgroundColor(Setting.Options.BackgroundColor);
        // Only above API 34 is the window drawn edge to edge. The root is padded by the system bar
        // insets, and the insets are returned unconsumed so children still receive them.
        if(Build.VERSION.SDK_INT > 34)
		{
			WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
			ViewCompat.setOnApplyWindowInsetsListener(mMainLayout, (v, windowInsets) -> {
				Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
				// Apply the insets paddings to the view.
				v.setPadding(insets.left, insets.top, insets.right, insets.bottom);

				// Return CONSUMED if you don't want want the window insets to keep passing
				// down to descendant views.
				return windowInsets;
			});
		}
        mOLdValueLayout	=  (LinearLayout) findViewById(R.id.Logbook_CursorSearchPage_OldValue_Layout);
        mOldValueTextView 		= (TextView) findViewById(R.id.Logbook_CursorSearchPage_OldValue_TextView);
		mOldValueTextView.setTextColor(Setting.Options.TextColor);
		mOldValueLabelTextView	= (TextView) findViewById(R.id.Logbook_CursorSearchPage_OldValueLabel_TextView);
		mOldValueLabelTextView.setTextColor(Setting.Options.TextColor);
		mOwnInputButton = (Button) findViewById(R.id.LogBook_CursorSearchPage_OwnInput_Button);
		mOwnInputButton.setOnClickListener(new OnClickListener() 
		{
				public void onClick(View v) 
				{
					OK_Button_Click(false);
				}
		});
		mTabelle  =  (ListView) findViewById(R.id.LogBook_CursorSearchPage_Tabelle_ListView);
		mTabelle.setOnItemClickListener(itemclicklistener);
		mEdit = (EditText) findViewById(R.id.LogBook_CursorSearchPage_Eingabe_EditText);
		mEdit.addTextChangedListener(MeinTextWatcher);
		mCountView = (TextView) findViewById(R.id.LogBook_CursorSearchPage_Count_TextView);
		// ############################# ende ################
		
		// Wird uebergeben welche Spalte aus welcher Tabelle benoetigt wird
		if(this.getIntent().getAction()!=null && this.getIntent().getAction().equals(ACTION_CURSOR_CABIN))
		{
			mUseCabinDB = true;
		}
		// Without one of these two actions, mSpalte stays "" and the input type stays plain text.
		if(this.getIntent().getAction()!=null && (this.getIntent().getAction().equals(ACTION_CURSOR_SEARCH) || this.getIntent().getAction().equals(ACTION_CURSOR_CABIN)))
		{
			if(this.getIntent().getAction().equals(ACTION_CURSOR_CABIN))
			{
				mUseCabinDB = true;
			}
			// The column name comes from the caller and is put into the SQL as a quoted
			// identifier, not as a bound parameter.
			mSpalte 		 = this.getIntent().getStringExtra(ACTION_EXTRA_COLUMN);
			mShowOldValue	 = this.getIntent().getBooleanExtra("ShowOldValue",false);
			if(mShowOldValue)
			{
				mEdit.setHint("Enter new value");
				mOLdValueLayout.setVisibility(View.VISIBLE);
				mOldValue		 = this.getIntent().getStringExtra("OldValue"); 
				mOldValueTextView.setText(mOldValue);
				// Tapping the old value copies it into the input and places the cursor at its end.
				mOldValueTextView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mEdit.setText(((TextView)v).getText().toString());
						mEdit.setSelection(mEdit.getText().toString().length());
					}
				});
			}
			else
			{
				mOLdValueLayout.setVisibility(View.GONE);
			}
			mInputType		 = this.getIntent().getIntExtra("InputType",InputType.TYPE_CLASS_TEXT); 
			mEdit.setInputType(mInputType);
		}
	}

	@Override
	public void onResume() 
	{
		super.onResume();
		 // ### DB oeffnen
		if (mUseCabinDB) 
		{
			mDatabase = DB_Cabin.open(); 
			// Cabin mode always searches the column "Name" and overrides the passed column. This
			// is reapplied on every resume.
			mSpalte = "Name";
			// Hinweis: Die Spalte ist von dem Programmteil uebergeben, dass hier aber irgendwo immer verwendet wird,
			// um die Tabelle die uebergebene Bedingung zu filtern
		}
		else mDatabase = DB.open();
		
		// onPause closes the cursor and the database, so both are reopened and the list is queried
		// again on each resume.
		Tabelle_updaten(mSpalte, mEdit.getText().toString()); // Tabelle der Eintraege in der Liste lesen
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		 // The cursor is closed before the database it was read from.
		 DB_Tool.CloseCursor(mCursor);
		 DB_Tool.CloseDatabase(mDatabase);
	}
	
	
	//###################### Materialen anfang #################################################
	/**
	 * Liest die Eintraege der Spalte, die die Suchbedingung enthalten, und zeigt sie gruppiert in der Liste an.
	 * 
	 * @param column : Spalte der Tabelle, die als Inforamtion verwendet werden soll
	 * @param search : Suchbedinung
	 */
	private void Tabelle_updaten(String column, String search)
	{
		//### MIt der Bedingung die Tabelle starten
		String tabelle = DB.Tablename;
		if(mUseCabinDB) tabelle = DB_Cabin.TABLE_NAME;

		try
		{
			//#### Die Bedingung wird als Parameter uebergeben, damit auch ' in der Bedingung verwendet werden kann
			String spalte = quoteIdentifier(column);
			// "group by" collapses duplicates, so each distinct value is listed once. ROW_ID is
			// selected alongside for the cursor adapter.
			String db_string = "select "+DB.ROW_ID+","+spalte+" from "+ tabelle +" where upper("+ spalte +") like ? group by "+ spalte ;
			// upper() on the column plus the uppercased input gives a case-insensitive match. The
			// % on both sides matches anywhere in the value. An empty input therefore lists every
			// non-null value.
			Cursor alterCursor = mCursor;
			mCursor = mDatabase.rawQuery(db_string, new String[] { "%" + search.toUpperCase() + "%" });
			if(mCursor != null) 
			{
				mCountView.setText("Count: "+String.valueOf(mCursor.getCount()));
				mTabelle.setItemsCanFocus(true);
				mTabelle.setAdapter(new MeinAdapter(this, mCursor,column));
				DB_Tool.CloseCursor(alterCursor);
			}
		}catch(Exception e){}
	}
	
	/**
	 * Doubles embedded double quotes and wraps the name in them. For example, my"col becomes
	 * "my""col".
	 */
	private static String quoteIdentifier(String name)
	{
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}

	/**
	 * SetValue is true for a list pick and false for the own-input button. Both paths return
	 * result code 101 and finish.
	 */
	private void OK_Button_Click(boolean SetValue)
	{
		mResult = mEdit.getText().toString();
		Intent intent = new Intent();
		if(mUseCabinDB)
		{
			// wenn mit LIKE gearbeitet wird, dann muessen hier die % dazukommen
			intent.putExtra(ACTION_EXTRA_RESULT, "%"+mResult+"%");
			// Cabin mode reports the logbook column CABIN_CREW to the caller, not the "Name"
			// column searched here.
			intent.putExtra(ACTION_EXTRA_COLUMN, DB.CABIN_CREW);
		}
		else 
		{
			intent.putExtra(ACTION_EXTRA_RESULT, mResult);
			intent.putExtra(ACTION_EXTRA_COLUMN, mSpalte);
		}
		intent.putExtra(ACTION_EXTRA_TABLESELECTION, SetValue);
		setResult(101, intent);
		this.finish();
	}
	// Backbutton simulieren: alten Wert als Ergebnis zurueckgeben
	private void BackButton()
	{
		mResult = mEdit.getText().toString();
		Intent intent = new Intent();
		// Going back returns the old value unchanged, with TableSelection false.
		intent.putExtra(ACTION_EXTRA_RESULT, mOldValue);
		if(mUseCabinDB) 
		{
			intent.putExtra(ACTION_EXTRA_COLUMN, DB.CABIN_CREW);
		}
		else
		{
			intent.putExtra(ACTION_EXTRA_COLUMN, mSpalte);
		}
		intent.putExtra(ACTION_EXTRA_TABLESELECTION, false);
		setResult(101, intent);
	}
	// ####################################### Materialen ende #####################################
	
	
	
	// ####################################### Cursor Adapter anfang ######################
	 public class MeinAdapter extends CursorAdapter
		{
			private String ThisSpalte = "";
			
			/**
			 * Konstruktor in der die Bedingung mitgeschickt wird, was dann ausgelesen werden soll
			 * @param context : 
			 * @param c : 
			 * @param spalte : 
			 */
			public  MeinAdapter(Context context, Cursor c,String spalte)
			{
				super(context, c);
				ThisSpalte = spalte;
			}
			private void Textviewstyle_setzen(TextView tv)
			{
				// Auswahl der Farben
				if(Setting.Options.colorstatelist!=null)
				{
					tv.setTextColor(Setting.Options.colorstatelist);
				}
				else 
				{
					tv.setTextColor(Setting.Options.TextColor);
					tv.setBackgroundResource(Setting.Options.BackgroundSelector);
				}
			}

			@Override
			public void bindView(View linearlayout, Context context, Cursor cursor) 
			{
				// Hier wird ein LinearLayout, das sich auf ein simple_list_line bezieht hinterlegt
				
				linearlayout.setBackgroundResource(Setting.Options.BackgroundSelector);
				// Text1
				TextView text1 = (TextView)linearlayout.findViewById(R.id.simple_text1);
				Textviewstyle_setzen(text1);
				// Time columns are stored in a raw form and converted by Tool.getFlightTime for
				// display. All other columns are shown as stored.
				if(ThisSpalte.equals(DB.FLIGHT_TIME_DAY) 	|| ThisSpalte.equals(DB.FLIGHT_TIME_NIGHT)||ThisSpalte.equals(DB.FLIGHT_TIME_TOTAL) 	|| 
				   ThisSpalte.equals(DB.IFR_TIME_DAY) 		|| ThisSpalte.equals(DB.IFR_TIME_NIGHT)	||ThisSpalte.equals(DB.IFR_TIME_TOTAL) 		|| 
				   ThisSpalte.equals(DB.BLOCK_TIME)			|| ThisSpalte.equals(DB.SIMULATOR_TIME)	|| ThisSpalte.equals(DB.CUSTOM_FT_1)	)
				{
					// umrechnen der Zeit
					text1.setText(Tool.getFlightTime(DB_Tool.getString(cursor, ThisSpalte)));	
				}
				else text1.setText(DB_Tool.getString(cursor, ThisSpalte));	
				text1.setTextSize(23);
			}

			@Override
			public View newView(Context context, Cursor cursor, ViewGroup parent) 
			{
				LayoutInflater minflaterInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View mView = minflaterInflater.inflate(R.layout.simple_list_line, null);		
				return mView;
			}
			
		}

		
		@Override
		public boolean dispatchKeyEvent(KeyEvent event) 
		{
			// This runs for both key down and key up. The result is set before the default
			// handling closes the activity.
			if( event.getKeyCode() == KeyEvent.KEYCODE_BACK )  BackButton();
			return super.dispatchKeyEvent(event);
		}
}
