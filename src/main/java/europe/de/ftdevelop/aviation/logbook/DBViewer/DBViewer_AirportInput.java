/*
 * Activity where the user enters an airport code to open it in DBViewer_Airports, or registers a
 * new code. The OK button checks the code against DB_AP before opening the viewer. The new-airport
 * button and the menu item ask for a code, store it through DB_APOwnCodes and then open the
 * viewer. On creation it offers to install the airport code database when it is empty, and the
 * menu can delete and recopy that database from the app assets.
 */
package europe.de.ftdevelop.aviation.logbook.DBViewer;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.aviation.logbook.database.DB_AP;
import europe.de.ftdevelop.aviation.logbook.database.DB_APCodes;
import europe.de.ftdevelop.aviation.logbook.database.DB_APOwnCodes;
import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.DialogBox;
import europe.de.ftdevelop.toolbox.InputBox;
import europe.de.ftdevelop.toolbox.Tools;

public class DBViewer_AirportInput extends Activity
{
	private LinearLayout mMainLayout = null;
    private EditText	 mEditor = null;
    private Button		 mOKButton = null;
    private Button		 mNewAirportButton = null;
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // The theme is set before setContentView, since Android applies a theme only to views
        // inflated afterwards.
        if (Setting.Options.ShowTheme())
        	setTheme(Setting.Options.GetTheme());
        
        setContentView(R.layout.logbook_airporteditor_input);

        mMainLayout = findViewById(R.id.LogBook_AirportEditor_InputPage_MainLayout);
		mMainLayout.setBackgroundColor(Setting.Options.BackgroundColor);

		// On API levels above 34 the window is drawn behind the system bars, so the listener pads
		// the main layout by the bar insets to keep the content visible.
		if (Build.VERSION.SDK_INT > 34)
		{
			// Window-Insets setzen
			WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

			// Padding für das Layout deklarieren
			ViewCompat.setOnApplyWindowInsetsListener(mMainLayout,
					(v, insets) ->
					{
						Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
						v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
						return insets;
					});
		}

        mEditor = findViewById(R.id.LogBook_AirportEditor_InputPageCode_Code_Edittext);
        mOKButton = findViewById(R.id.LogBook_AirportEditor_InputPage_OK_Button);
        mOKButton.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View arg0) 
			{
				Eingabe_pruefen();
			}        	
        });
        
        mNewAirportButton = findViewById(R.id.LogBook_AirportEditor_InputPageCode_NewAirport_Button);
        mNewAirportButton.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View arg0) 
			{
				Neuen_Airport_eingeben();
			}        	
        });       
        
        // Runs after the views are set up; its result is ignored.
        DB_fehlt();
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		boolean result = super.onCreateOptionsMenu(menu);
		
		// Item ids 200 and 300 are matched in onOptionsItemSelected.
		menu.add (0, 200, 0, "Add new airport");
		menu.add (0, 300, 0, "Recreate DB");
		
		return result;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
	    // The superclass result is returned whether or not one of the items was handled here.
	    boolean result = super.onOptionsItemSelected(item);

	    switch(item.getItemId())
	    {
	        case 200:
			{
				Neuen_Airport_eingeben();
				break;
			}
	        case 300:
			{
		   	    // The database file is deleted first, then a fresh copy from the assets is written
		   	    // to the app's databases folder.
		   	    deleteDatabase("apcodes.db");
				DB_Tool.DB_kopieren_Assest(this, "/data/data/europe.de.ftdevelop.aviation.logbook/databases/", "apcodes.db");
				break;
			}
	    }
	    return result;
	}


	private void Neuen_Airport_einfuegen (String code_typ, String code)
	{
		ContentValues cont = new ContentValues();

		// Only the IATA or ICAO type names store the code, and it is stored upper-cased.
		if (code_typ.equals(DB_APCodes.IATA) || code_typ.equals(DB_APCodes.ICAO))
			cont.put(code_typ, code.toUpperCase());

		DB_APOwnCodes db = new DB_APOwnCodes(DBViewer_AirportInput.this);
		db.insert(cont);
		db.close();

		Intent myIntent = new Intent(this, DBViewer_Airports.class);
		// The viewer receives the code as typed, not upper-cased.
		myIntent.putExtra("Code", code);
		startActivity(myIntent);
	}

	private void Neuen_Airport_eingeben()
	{
		new InputBox (this, "Enter new IATA / ICAO code", new InputBox.OnInputBox_Input()
		{
			@Override
			public void onInputBox_Input(String input)
			{
				// Three characters are treated as IATA and four as ICAO; input of any other length
				// does nothing.
				if (input.length() == 3)
					Neuen_Airport_einfuegen (DB_APCodes.IATA, input);

				if (input.length() == 4)
					Neuen_Airport_einfuegen (DB_APCodes.ICAO, input);
			}
		});
	}
	
	private void Eingabe_pruefen()
	{
		// The lookup uses the upper-cased text; if the airport is absent, a toast is shown and the
		// viewer is not opened.
		if (!DB_AP.AirportExits(this, mEditor.getText().toString().toUpperCase()))
		{
			Tools.ExcepToast(this, "Airport not found");
			return;
		}

	    Intent myIntent = new Intent(this, DBViewer_Airports.class);
	    myIntent.putExtra("Code", mEditor.getText().toString().toUpperCase());
	    startActivity(myIntent);
	}
	
	private boolean DB_fehlt ()
	{
		// Only an empty airport database triggers the install prompt.
		if (DB_APCodes.APDatabseIsEmpty(DBViewer_AirportInput.this))
		{
			DialogBox dlg = new DialogBox(DBViewer_AirportInput.this, DialogBox.ButtonTyp.YesNO, "Airport databse", "The airport database is not installed.\nDo you want to install it now?", new DialogBox.OnOkButtonListener()
			{
				@Override
				public void OnOkButton_Listener()
				{
					DB_APCodes apc = new DB_APCodes();
				}
			});
		}
		
		// Returns false whatever the database state.
		return false;
	}
}
