/*
 * Shows the rows of either the country table or the city table in a list and lets the user filter,
 * add, edit and delete them. onCreate reads the launching intent's action into mDBTyp, and every
 * later query, insert, update and delete goes through that flag to DB_Laender or DB_Staedte.
 * Tabelle_updaten is the single refresh path: onResume, every filter keystroke, the menu's
 * recreate item and each successful write call it. It opens a new cursor and swaps it into a fresh
 * adapter. Row views wire taps to an edit input box and long presses to a delete confirmation.
 */
package europe.de.ftdevelop.aviation.logbook.DBViewer;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.aviation.logbook.database.DB_Laender;
import europe.de.ftdevelop.aviation.logbook.database.DB_Staedte;
import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.DialogBox;
import europe.de.ftdevelop.toolbox.InputBox;

public class DBViewer_Laender extends Activity{

    /**
     * onCreate compares the launching intent's action against these two strings; a missing or
     * unmatched action keeps the default table.
     */
    public static String ACTION_VIEW_LAENDER = "europe.de.ftdevelop.aviation.logbook.DBViewer.AirportDaten.DBViewer_Laender.ACTION_VIEW_LAENDER";
    public static String ACTION_VIEW_CITY = "europe.de.ftdevelop.aviation.logbook.DBViewer.AirportDaten.DBViewer_Laender.ACTION_VIEW_CITY";
    /**
     * Set only in onCreate; it picks the helper class for every database call in this activity.
     */
    private DBTyp mDBTyp = DBTyp.Laender;
    private enum DBTyp{

        City,
        Laender

    }

    private RelativeLayout Main_Layout = null;
    private LinearLayout mFilterLayout = null;
    private ListView Tabelle = null;
    private EditText mFilterEdit = null;
    private Button Back_Button = null;
    private Button mCreate_Button = null;
    private TextView Count_Label = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);

        // The theme is applied before setContentView so that the inflated layout uses it.
        if(Setting.Options.ShowTheme())	setTheme(Setting.Options.GetTheme());

        setContentView(R.layout.logbook_dbviewer_layout);

        Main_Layout = (RelativeLayout) findViewById(R.id.LogBook_DBViewer_MainLayout);

        Main_Layout.setBackgroundColor(Setting.Options.BackgroundColor);
        // For api > 34 the insets of the system bars are applied manually
        if (Build.VERSION.SDK_INT > 34) {

            // Once the decor no longer fits the system windows, content draws behind the bars, so
            // the listener below pads Main_Layout by the bar sizes.
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

            ViewCompat.setOnApplyWindowInsetsListener(Main_Layout, (v, windowInsets) -> {

                Insets systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());

                // Apply the insets as padding to the view.
                v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);

                // The insets are returned unconsumed, so child views can still receive them.
                return windowInsets;
            });
        }
        mFilterLayout = (LinearLayout) findViewById(R.id.LogBook_DBViewer_Filter_Layout);
        mFilterLayout.setVisibility(View.VISIBLE);
        Tabelle = (ListView) findViewById(R.id.LogBook_DBViewer_Tabelle_Listview);
     
        Back_Button = (Button) findViewById(R.id.LogBook_DBViewer_OK_Button);
        Back_Button.setOnClickListener(new Button.OnClickListener()
        {
			public void onClick(View v) 
			{

                finish();
			}
        });
        // This button opens the new-entry input box.
        mCreate_Button = (Button) findViewById(R.id.LogBook_DBViewer_Delete_Button);
        mCreate_Button.setOnClickListener(new Button.OnClickListener()
		{
			public void onClick(View v)
			{
				NeuEingabe_InputBox();

			}
		});

        mFilterEdit = (EditText) findViewById(R.id.LogBook_DBViewer_FilterEdit_Edit);
        // Each change to the filter text re-runs the query through the watcher below.
        mFilterEdit.addTextChangedListener(textwatcher);
        Count_Label = (TextView) findViewById(R.id.LogBook_DBViewer_Count_Textview);

        // The two checks run in order, and only an exact match changes mDBTyp. Any exception is
        // swallowed, which leaves the default table.
        try {
            if(getIntent().getAction() != null){

                if(getIntent().getAction().equals(ACTION_VIEW_CITY)) mDBTyp = DBTyp.City;

            }

            if(getIntent().getAction() != null){

                if(getIntent().getAction().equals(ACTION_VIEW_LAENDER))mDBTyp = DBTyp.Laender;

            }

        }catch(Exception ex){}

    }

    @Override
    public void onResume(){

        super.onResume();

        // Querying here rather than in onCreate reloads the list each time the activity returns to
        // the foreground and keeps the current filter text.
        Tabelle_updaten(mFilterEdit.getText().toString());

    }

    @Override
    public void onDestroy(){

        // Closing the shown cursor also closes the database behind it.
        if(Tabelle.getAdapter() instanceof CursorAdapter) ((CursorAdapter) Tabelle.getAdapter()).changeCursor(null);
        super.onDestroy();

    }


    /* Menu Button  */
    @Override
    public boolean onCreateOptionsMenu(Menu menu){

        boolean result = super.onCreateOptionsMenu(menu);

        // Item id 100 is the value onOptionsItemSelected checks to trigger the recreate.
        menu.add(0, 100, 0, "Recreate");

        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = super.onOptionsItemSelected(item);

        if(item.getItemId() == 100){

            // Copies the bundled asset database over the app's database file for the current
            // table, then reloads the list with an empty filter.
            if(mDBTyp == DBTyp.Laender) DB_Tool.DB_kopieren_Assest(this, "/data/data/europe.de.ftdevelop.aviation.logbook/databases/", "laender.db", "laender.db", true);
            if(mDBTyp == DBTyp.City) DB_Tool.DB_kopieren_Assest(this, "/data/data/europe.de.ftdevelop.aviation.logbook/databases/", "staedte.db", "staedte.db", true);

            Tabelle_updaten("");
        }

        return result;
    }

    /**
     * Builds a new adapter on every call. The previous adapter's cursor is released with
     * changeCursor(null) before the new one is set, so only the newest cursor stays open. The
     * column passed is the German one with the filter text; for example, typing "Fr" queries with
     * ("DEUTSCH" constant, "Fr") and the label then shows "Count: n" for the n rows returned. A
     * null cursor gives an empty list and "Count: 0".
     */
    private void Tabelle_updaten(String tag){

        Cursor mCursor = null;

	
	if(mDBTyp == DBTyp.Laender) mCursor = DB_Laender.query(this, DB_Laender.DEUTSCH, tag);
    if(mDBTyp == DBTyp.City) mCursor = DB_Staedte.query(this, DB_Staedte.DEUTSCH, tag);

    cursoradapter adapter = new cursoradapter(this, mCursor);
        if(Tabelle.getAdapter() instanceof CursorAdapter) ((CursorAdapter) Tabelle.getAdapter()).changeCursor(null);
        Tabelle.setAdapter(adapter);
        Tabelle.setItemsCanFocus(true);

        if(mCursor !=null) Count_Label.setText("Count: " + String.valueOf(mCursor.getCount()));
        else Count_Label.setText("Count: " + 0); 

    }
    /**
     * Binds each cursor row to the dbviewer_laender layout, which has one English and one German
     * text view.
     */
    private class cursoradapter extends CursorAdapter{

        public cursoradapter(Context context, Cursor c) {
          super(context, c, 0);
        }
        /**
         * A colour state list, when one is configured, wins. Otherwise the text gets the plain
         * colour and the selector background.
         */
        private void Textviewstyle_setzen(TextView view){
        	if(Setting.Options.colorstatelist != null) view.setTextColor(Setting.Options.colorstatelist);
        	else{
        	view.setTextColor(Setting.Options.TextColor);
        	view.setBackgroundResource(Setting.Options.BackgroundSelector);
        	}
        }

        // The newView method is used to inflate a new view and return it,
        // you don't bind any data to the view at this point.
        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            return  inflater.inflate(R.layout.dbviewer_laender, null);

        }

        // The bindView method is used to bind all data to a given view
        // such as setting the text on a TextView.
        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // The row id is captured as a final so that the listeners created in this bind act on
            // this row. Recycled views get new listeners on each bind, so a listener never points
            // at a stale row.
            final int id = DB_Tool.getInt(cursor,DB_Laender.ROW_ID);
            
            view.setBackgroundResource(Setting.Options.BackgroundSelector);
            // The same delete confirmation is attached to the whole row and, below, to each text
            // view.
            view.setOnLongClickListener(new View.OnLongClickListener() {
        		
        		@Override
        		public boolean onLongClick(View v) {
        			
        			LoeschenDialog(id);
        		
        			return true;
        		}
        	});
            // Set the text which is already in the database
            TextView englisch = (TextView) view.findViewById(R.id.DBViewer_Laender_Englisch);
            Textviewstyle_setzen(englisch);
            englisch.setText(DB_Tool.getString(cursor, DB_Laender.ENGLISCH,""));
            englisch.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// A tap opens an input box pre-filled with the current text and writes the
					// result to the English column of this row.
					Eintrag_aendern(DB_Laender.ENGLISCH, id, ((TextView) view).getText().toString());	
				}
			});
            englisch.setOnLongClickListener(new View.OnLongClickListener() {
        		
        		@Override
        		public boolean onLongClick(View v) {
        			
        			LoeschenDialog(id);
        		
        			return true;
        		}
        	});
                
            // Set the text which is already in the database
            TextView deutsch = (TextView) view.findViewById(R.id.DBViewer_Laender_Deutsch);
            Textviewstyle_setzen(deutsch);
            deutsch.setText(DB_Tool.getString(cursor, DB_Laender.DEUTSCH,""));
            deutsch.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// The same as the English view, but it writes to the German column.
					Eintrag_aendern(DB_Laender.DEUTSCH, id, ((TextView) view).getText().toString());	
				}
			});
            deutsch.setOnLongClickListener(new View.OnLongClickListener() {
        		
        		@Override
        		public boolean onLongClick(View v) {
        			
        			LoeschenDialog(id);
        		
        			return true;
        		}
        	});
        }
        
        
        
        
    }

    /**
     * The input must be "english_german" with exactly one underscore. For example,
     * "Germany_Deutschland" inserts ("Germany", "Deutschland"). "a_b_c" gives three parts and
     * "abc" gives one, so both are dropped without any message. split drops trailing empty parts,
     * so "Germany_" is also dropped, while "_Deutschland" gives two parts and inserts an empty
     * English value.
     */
    private void NeuEingabe_InputBox(){


        new InputBox(this, "New input",new InputBox.OnInputBox_Input(){

            public void onInputBox_Input(String text){

                if(text != null && text.length() > 0){
                    String[] werte = null;

                    werte = text.split("_");
                    if(werte!= null && werte.length == 2) Neue_Eingabe_einfuegen(werte[0], werte[1]);

                }
            }
        });
    }

    /**
     * Both tables are written with the DB_Laender column names. The list then reloads with an
     * empty filter.
     */
    private void Neue_Eingabe_einfuegen(String englisch, String deutsch){

        ContentValues vals = new ContentValues();
        vals.put(DB_Laender.ENGLISCH, englisch);
        vals.put(DB_Laender.DEUTSCH, deutsch);

        if(mDBTyp == DBTyp.Laender) DB_Laender.insert(this, vals);
        if(mDBTyp == DBTyp.City) DB_Staedte.insert(this, vals);

        Tabelle_updaten("");
    }

    /**
     * The helper's return value decides the outcome: a positive row count shows success and
     * reloads with the current filter. Zero or less shows the failure toast and leaves the list as
     * it is.
     */
    private void Eintrag_updaten(String ColumnName, String value, int id){

        ContentValues vals = new ContentValues();
        vals.put(ColumnName, value);
        int row = -1;

        if(mDBTyp == DBTyp.Laender) row = DB_Laender.update(this, vals, id);
        if(mDBTyp == DBTyp.City) row = DB_Staedte.update(this, vals, id);

        if(row > 0){
            Toast.makeText(this, "Update completed", Toast.LENGTH_SHORT).show();
            Tabelle_updaten(mFilterEdit.getText().toString());
        }else{
            Toast.makeText(this, "Could not change the entry", Toast.LENGTH_SHORT).show();
        }


    }

    private void Eintrag_aendern(final String Column, final int id,String text){

        new InputBox(this, "Enter new value",text, 1, new InputBox.OnInputBox_Input() {

            public void onInputBox_Input(String text) {


                // An empty string is passed through as well, so it overwrites the column with
                // empty text.
                Eintrag_updaten(Column, text, id);

            }
        });

    }
    /**
     * Follows the same pattern as Eintrag_updaten: a positive count of deleted rows shows success
     * and re-queries with the current filter, anything else shows a failure toast.
     */
    private void Reihe_loeschen(int RowId){

        int row = -1;

        if(mDBTyp == DBTyp.Laender) row = DB_Laender.delete(this, RowId);
        if(mDBTyp == DBTyp.City) row = DB_Staedte.delete(this, RowId);

        if(row > 0){
            Toast.makeText(this, "Row deleted", Toast.LENGTH_SHORT).show();
            Tabelle_updaten(mFilterEdit.getText().toString());
        }else{
            Toast.makeText(this, "Could not delete the row", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The row is deleted only when the user confirms with the dialog's OK button.
     */
    private void LoeschenDialog(final int RowId){
        new DialogBox(this,DialogBox.ButtonTyp.YesNO,"Delete","Are sure you want to delete this row?",new DialogBox.OnOkButtonListener() {
			
			public void OnOkButton_Listener() {
				Reihe_loeschen(RowId);				
			}
		});
    }

    /**
     * Only afterTextChanged acts, re-querying with the full current text on every edit.
     */
    private TextWatcher textwatcher = new TextWatcher() {
      
        public void afterTextChanged(Editable editable) {

            Tabelle_updaten(editable.toString());


        }

       
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

        }

        
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {

        }
    };

}
