/*
 * Shows one airport record, lets the user edit each field in place, and stores the change in
 * either the main airport database or the user's own one. onCreate binds the labels and buttons
 * and reads the "Code" extra, and onResume loads that code through DB_AP into mAirportDaten. A tap
 * on a label opens an input box, and the entered text goes to AirportDaten_aendern, which
 * validates it, writes it, then reloads the record. The Source field of the loaded record decides
 * which database every update or delete goes to. Buttons hand the current record to a map view, a
 * sunrise/sunset calculation or an external code dictionary.
 */
package europe.de.ftdevelop.aviation.logbook.DBViewer;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.aviation.logbook.Tool.Code2;
import europe.de.ftdevelop.aviation.logbook.Tool.GoogleMap2;
import europe.de.ftdevelop.aviation.logbook.Tool.SRSS_Activity;
import europe.de.ftdevelop.aviation.logbook.database.DB_AP;
import europe.de.ftdevelop.aviation.logbook.database.DB_APCodes;
import europe.de.ftdevelop.aviation.logbook.database.DB_APOwnCodes;
import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.DialogBox;
import europe.de.ftdevelop.toolbox.InputBox;
import europe.de.ftdevelop.toolbox.Tools;

/*
 *
 *
 * Diese Klasse ist der Datenbank- Bearbeitungs-Viewer für die Flughäfen
 * von LogBook.
 *
 * Die Klasse kann von außen aufgerufen werden, Parameter:
 *
 * Code: mit IATA- oder ICAO-Code
 *
 */




public class DBViewer_Airports extends Activity
{

Cursor mcursor=null;

RelativeLayout Main_Layout=null;

LinearLayout Info_Layout=null;


Button Google_Map_Button=null;
Button SunriseSet_Button=null;
Button Dictionary_Button=null;

TextView IATA_Label=null;
TextView ICAO_Label=null;
TextView Airportname_Label=null;
TextView City_Label=null;
TextView Country_Label=null;
TextView Latitude_Label=null;
TextView Longitude_Label=null;
TextView Remark_Label=null;

TextView IATA_Header=null;
TextView ICAO_Header=null;
TextView Airportname_Header=null;
TextView City_Header=null;
TextView Country_Header=null;
TextView Latitude_Header=null;
TextView Longitude_Header=null;
TextView Remark_Header=null;


/**
 * The record currently shown. Each load replaces it, and edit, delete and the buttons all read it,
 * so it must match the labels.
 */
private AirportDaten mAirportDaten = new AirportDaten();
/**
 * Lookup key used by onResume and after every edit. It comes from the "Code" extra and is replaced
 * by the new value after an IATA or ICAO edit, so the reload still finds the record.
 */
private String mAirportCode="";

/**
 * One constant per editable label. GetColumn maps it to a column name, and AirportDaten_aendern
 * picks its validation by it.
 */
private enum ChangeTyp
        {
        IATA,
        ICAO,
        Name,
        City,
        Country,
        Latitude,
        Longitude,
        Remark
        }









@Override
public void onCreate(Bundle savedInstanceState)
{
    super.onCreate(savedInstanceState);
	
	
    // The theme is applied before setContentView so that the inflated views use it.
    if(Setting.Options.ShowTheme()) setTheme(Setting.Options.GetTheme());
    
   
	setContentView(R.layout.logbook_airporteditor_layout);
	
	
	setTitle("Click on entry to change");



    // Makes sure the own-codes table has a city column before any record is read or written.
    DB_Tool.ColumnInsert
    (
     "/data/data/europe.de.ftdevelop.aviation.logbook/databases/",
     "ownapcodes.db",
     DB_APOwnCodes.TABLE_NAME,
     DB_APOwnCodes.KEY_CITY,
     "text"
    );



    
    Main_Layout=(RelativeLayout) findViewById(R.id.LogBook_AirportEditor_MainLayout);
    Main_Layout.setBackgroundColor(Setting.Options.BackgroundColor);
    // Only above SDK 34 is the window drawn edge to edge, with the main layout padded by the
    // system bar insets so content does not sit under the bars.
    if (Build.VERSION.SDK_INT > 34)
        {
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        ViewCompat.setOnApplyWindowInsetsListener(Main_Layout, (v, windowInsets) ->
        {
        Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());

        v.setPadding(insets.left, insets.top, insets.right, insets.bottom);
        return windowInsets;
        });
        }
    
	Info_Layout=(LinearLayout) findViewById(R.id.Logbook_AirportEditor_Info_Layout);

    Google_Map_Button=(Button) findViewById(R.id.LogBook_AirportEditor_Maps_Button);
    Google_Map_Button.setOnClickListener
    (
        new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // The field is read when the button is clicked, so the most recently loaded record
                // is passed, not the one present at onCreate.
                Google_Map_starten(mAirportDaten);
            }
        }
    );

    SunriseSet_Button=(Button) findViewById(R.id.LogBook_AirportEditor_SunsetRise_Button);
    SunriseSet_Button.setOnClickListener
            (
                    new View.OnClickListener()
                    {
                        public void onClick(View v)
                        {
                        SunriseSet_starten(mAirportDaten);
                        }
                    }
            );

	Dictionary_Button=(Button) findViewById(R.id.LogBook_AirportEditor_Dictionary_Button);
	Dictionary_Button.setOnClickListener
	(
	new View.OnClickListener()
	{
	public void onClick(View v)
		{
		// Passes the IATA label text, or the ICAO text if IATA is empty. An empty string makes
		// Dictionary_starten ask for a code.
		Dictionary_starten(getActualAirport());
		}
	}
	);

    IATA_Header=(TextView) findViewById(R.id.LogBook_AirportEditor_IATA_Header);
    IATA_Header.setTextColor(Setting.Options.TextColor);
    IATA_Label=(TextView) findViewById(R.id.LogBook_AirportEditor_IATA_Label);
    IATA_Label.setTextColor(Setting.Options.TextColor);
    IATA_Label.setOnClickListener
    (
        new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Every label works the same way: it opens the input box prefilled with its
                // current text, tagged with the matching ChangeTyp.
                Airportdaten_aendern_Dialog(ChangeTyp.IATA, IATA_Label.getText().toString());
            }
        }
    );

     ICAO_Header=(TextView) findViewById(R.id.LogBook_AirportEditor_ICAO_Header);
     ICAO_Header.setTextColor(Setting.Options.TextColor);
     ICAO_Label=(TextView) findViewById(R.id.LogBook_AirportEditor_ICAO_Label);
     ICAO_Label.setTextColor(Setting.Options.TextColor);
     ICAO_Label.setOnClickListener
     (
         new View.OnClickListener()
         {
             public void onClick(View v)
             {
                 Airportdaten_aendern_Dialog(ChangeTyp.ICAO, ICAO_Label.getText().toString());
             }
         }
     );



     Airportname_Header=(TextView) findViewById(R.id.LogBook_AirportEditor_Airportname_Header);
     Airportname_Header.setTextColor(Setting.Options.TextColor);
     Airportname_Label=(TextView) findViewById(R.id.LogBook_AirportEditor_Airportname_Label);
     Airportname_Label.setTextColor(Setting.Options.TextColor);
     Airportname_Label.setOnClickListener
     (
         new View.OnClickListener()
         {
             public void onClick(View v)
             {
                 Airportdaten_aendern_Dialog(ChangeTyp.Name, Airportname_Label.getText().toString());
             }
         }
     );


     City_Header=(TextView) findViewById(R.id.LogBook_AirportEditor_City_Header);
     City_Header.setTextColor(Setting.Options.TextColor);
     City_Label=(TextView) findViewById(R.id.LogBook_AirportEditor_City_Label);
     City_Label.setTextColor(Setting.Options.TextColor);
     City_Label.setOnClickListener
     (
         new View.OnClickListener()
         {
             public void onClick(View v)
             {
                 Airportdaten_aendern_Dialog(ChangeTyp.City, City_Label.getText().toString());
             }
         }
     );

     Country_Header=(TextView) findViewById(R.id.LogBook_AirportEditor_Country_Header);
     Country_Header.setTextColor(Setting.Options.TextColor);
     Country_Label=(TextView) findViewById(R.id.LogBook_AirportEditor_Country_Label);
     Country_Label.setTextColor(Setting.Options.TextColor);
     Country_Label.setOnClickListener
     (
         new View.OnClickListener()
         {
             public void onClick(View v)
             {
                 Airportdaten_aendern_Dialog(ChangeTyp.Country, Country_Label.getText().toString());
             }
         }
     );

     Latitude_Header=(TextView) findViewById(R.id.LogBook_AirportEditor_Latitude_Header);
     Latitude_Header.setTextColor(Setting.Options.TextColor);
     Latitude_Label=(TextView) findViewById(R.id.LogBook_AirportEditor_Latitude_Label);
     Latitude_Label.setTextColor(Setting.Options.TextColor);
     Latitude_Label.setOnClickListener
     (
         new View.OnClickListener()
         {
             public void onClick(View v)
             {
                 Airportdaten_aendern_Dialog(ChangeTyp.Latitude, Latitude_Label.getText().toString());
             }
         }
     );

     Longitude_Header=(TextView) findViewById(R.id.LogBook_AirportEditor_Longitude_Header);
     Longitude_Header.setTextColor(Setting.Options.TextColor);
     Longitude_Label=(TextView) findViewById(R.id.LogBook_AirportEditor_Longitude_Label);
     Longitude_Label.setTextColor(Setting.Options.TextColor);
     Longitude_Label.setOnClickListener
     (
         new View.OnClickListener()
         {
             public void onClick(View v)
             {
                 Airportdaten_aendern_Dialog(ChangeTyp.Longitude, Longitude_Label.getText().toString());
             }
         }
     );



     Remark_Header=(TextView) findViewById(R.id.LogBook_AirportEditor_Remark_Header);
     Remark_Header.setTextColor(Setting.Options.TextColor);
     Remark_Label=(TextView) findViewById(R.id.LogBook_AirportEditor_Remark_Label);
     Remark_Label.setTextColor(Setting.Options.TextColor);
     Remark_Label.setOnClickListener
     (
         new View.OnClickListener()
         {
             public void onClick(View v)
             {
                 Airportdaten_aendern_Dialog(ChangeTyp.Remark, Remark_Label.getText().toString());
             }
         }
     );
     




	
	
	


	// Loading is deferred to onResume, which runs after onCreate and again whenever the activity
	// returns to the foreground. getStringExtra yields null when no "Code" extra was supplied.
	try
		{
    	mAirportCode= getIntent().getStringExtra("Code");
		} catch (Exception e) {
		}


}








@Override
public void onResume()
{
super.onResume();

// Reloading on every resume refreshes the labels after returning from the map, sunrise/sunset or
// dictionary screens.
Airport_laden(mAirportCode);
}


@Override
public boolean onCreateOptionsMenu(Menu menu)
	{
	boolean result = super.onCreateOptionsMenu(menu);
	
	
	menu.add(0, 200, 0,"Add new airport");

	
	menu.add(0, 300, 0,"Delete");

	return result;
	}



@Override
public boolean onOptionsItemSelected(MenuItem item)
	{
	boolean result = super.onOptionsItemSelected(item);

    switch (item.getItemId())
		{
	 	case 300:
	 	// Item 300 opens a confirmation first, so nothing is deleted by the menu tap alone.
	 	Airport_loeschen_Dialog();
	 	break;
	 	
	 	
		}
	
	return result;
	}

	
	




private void Google_Map_starten(AirportDaten pAirportDaten)
{
try
    {
    // Starts the map view by its custom action. Any exception, such as no activity handling the
    // action, ends in an information dialog instead of a crash.
    Intent intent = new Intent(GoogleMap2.ACTION_GOOGLEMAP_AIRPORTINDICATION);

    
    // The name is taken from the label, while the codes and coordinates come from the passed
    // record.
    intent.putExtra("Airportname", Airportname_Label.getText().toString());
    intent.putExtra("ICAO", pAirportDaten.ICAO);
    intent.putExtra("IATA", pAirportDaten.IATA);
    intent.putExtra("Latitude_float", pAirportDaten.Latitude);
    intent.putExtra("Longitude_float", pAirportDaten.Longitude);


    startActivity(intent);
    }
catch(Exception e)
    {
    new DialogBox(this,"Information","Googlemap couldn't be load!");
    }
}


private void SunriseSet_starten(AirportDaten pAirportDaten)
{

    // The guard checks the displayed labels. If both IATA and ICAO are empty, no calculation
    // starts.
    if(getActualAirport().length()==0)
        {
        Toast.makeText(this,"No airport loaded.",Toast.LENGTH_SHORT).show();
        return;
        }


    SRSS_Activity.Sunrise_Sunset_TimeZone_Input(this, pAirportDaten);

}





private void Airport_loeschen_Dialog()
{
// Airport_loeschen runs only from the OK button of the yes/no dialog.
new DialogBox(this, DialogBox.ButtonTyp.YesNO, "Information","Dou you want to delete this airport?", new DialogBox.OnOkButtonListener()
    {
    public void OnOkButton_Listener()
        {
        Airport_loeschen();
        }
    });
}


// Source 1: main airport database, Source 2: own airport database
private void Airport_loeschen()
{
    // An id of -1 is treated as no loaded record, so nothing is deleted.
    if(mAirportDaten==null || mAirportDaten.id==-1)
        {
        Tools.ExcepToast(this,"Airport could not be deleted.");
        return;
        }


    long result=0;


    // Source 1 deletes by row id in the main database. Source 2 deletes from the own database by
    // ICAO if it has exactly four characters, otherwise by IATA if it has exactly three. Codes of
    // other lengths, or any other Source, leave result at 0.
    if(mAirportDaten.Source==1)
        {
        result=DB_APCodes.deleteAirport(this,mAirportDaten.id);
        }

    if(mAirportDaten.Source==2)
        {
        DB_APOwnCodes tempAPOwnCodes=new DB_APOwnCodes(this);

        if(mAirportDaten.ICAO!=null && mAirportDaten.ICAO.length()==4)
            {
            result=tempAPOwnCodes.delete(mAirportDaten.ICAO);
            }
        else if(mAirportDaten.IATA!=null && mAirportDaten.IATA.length()==3)
            {
            result=tempAPOwnCodes.delete(mAirportDaten.IATA);
            }

        tempAPOwnCodes.close();
        }

    // A positive result means a row was removed, and the viewer closes because there is no record
    // left to show. Otherwise the dialog reports the failure.
    if(result>0)
        {
        Tools.ExcepToast(this,"Airport is deleted.");
        finish();
        }
    else
        {
        new DialogBox(this, "Information","Airport could not be deleted.\nIt may belongh to the main database.");
        }
}


/**
 * With pParameter true and a row id of 0 or more, the record is reloaded by id. Otherwise it is
 * reloaded by IATA if that is non-empty, else by ICAO.
 */
private void Reload_Airport(boolean pParameter)
{
    if(mAirportDaten==null) return;


    if(pParameter==true && mAirportDaten.id>=0)
        {
        Airport_laden(mAirportDaten.id);
        }
    else
        {
        if(mAirportDaten.IATA.length()>0)
            {
            Airport_laden(mAirportDaten.IATA);
            }
        else
            {
            Airport_laden(mAirportDaten.ICAO);
            }
        }
}







/**
 * The id overload passes an empty code, and the String overload passes -1 as the id. Each gives
 * DB_AP exactly one key, then displays whatever comes back.
 */
private void Airport_laden(int pAirporttabellenID)
{
    mAirportDaten=DB_AP.getAirport(this,"",pAirporttabellenID);

    Airport_anzeigen(mAirportDaten);
}


private void Airport_laden(String pAirportcode)
{
mAirportDaten=DB_AP.getAirport(this,pAirportcode,-1);

    Airport_anzeigen(mAirportDaten);
}


/**
 * A null record only raises a toast, so the labels keep their previous text.
 */
private void Airport_anzeigen(AirportDaten pAirportDaten)
{
if(pAirportDaten==null)
    {
    Tools.ExcepToast(this,"Airport not found");
    return;
    }


 IATA_Label.setText(pAirportDaten.IATA);

 ICAO_Label.setText(pAirportDaten.ICAO);

 Airportname_Label.setText(pAirportDaten.Airportname);

 City_Label.setText(pAirportDaten.City);
 
 Country_Label.setText(pAirportDaten.Country);
 
 // Coordinates are passed through Tools.Zahl_kuerzen with 6 before being shown.
 Latitude_Label.setText(Tools.Zahl_kuerzen(pAirportDaten.Latitude,6));

 Longitude_Label.setText(Tools.Zahl_kuerzen(pAirportDaten.Longitude,6));

 Remark_Label.setText(pAirportDaten.Remark);
}







private void Airportdaten_aendern_Dialog(ChangeTyp pChangeTyp, String pActualString)
{
// The callback hands the entered text and the captured ChangeTyp to AirportDaten_aendern.
// Dismissing the box without input changes nothing here.
new InputBox(this, "New value",pActualString, new InputBox.OnInputBox_Input()
    {
    public void onInputBox_Input(String editext_Value)
        {
        AirportDaten_aendern(pChangeTyp, editext_Value);
        }
    });
}
    




/**
 * Returns the column name used for both databases, since AirportDaten_aendern writes the same
 * ContentValues to either one. Name is the literal "Name"; the default leaves an empty string.
 */
private String GetColumn(ChangeTyp pChangeTyp)
{
String Column="";

switch(pChangeTyp)
	{
	case IATA:
	Column= DB_APCodes.IATA;
	break;

	case ICAO:
	Column= DB_APCodes.ICAO;
	break;

	case Name:
	Column= "Name";
	break;

	case City:
	Column= DB_APCodes.CITY;
	break;
	
	case Country:
	Column= DB_APCodes.COUNTRY;
	break;
	
	case Latitude:
	Column= DB_APCodes.LATITUDE;
	break;
	
	case Longitude:
	Column= DB_APCodes.LONGITUDE;
	break;
	
	case Remark:
	Column= DB_APCodes.REMARK;
	break;

    default:
        break;
	}

return Column;
}


/**
 * Returns the uppercased code, or "" on rejection, and the caller aborts on "". Input that
 * DB_AP.AirportExits already finds is refused first. Then IATA must be 3 characters and ICAO 4;
 * for example "abc" as IATA becomes "ABC", while "abcd" as IATA gives a toast and "".
 */
private String IATA_ICAO_pruefen(ChangeTyp pChangeTyp, String pValue)
{

String value="";

if(DB_AP.AirportExits(this,pValue)==true)
    {
    Tools.ExcepToast(this, "Input already exits as an airport!");
    return "";
    }


if(pChangeTyp==ChangeTyp.IATA)
	{
	if(pValue.length()==3)
		{
		value=pValue.toUpperCase(Tools.GetLocale(this));
		}
	else
		{
		Tools.ExcepToast(this,"IATA input must be three characters long!");
		}
	}


if(pChangeTyp==ChangeTyp.ICAO)
	{
	if(pValue.length()==4)
		{
		value=pValue.toUpperCase(Tools.GetLocale(this));
		}
	else
		{
		Tools.ExcepToast(this,"ICAO input must be four characters long!");
		}
	}



return value;
}


/**
 * Text that does not parse falls back to -999, which fails the range. The range is above -90 up to
 * 90 inclusive, so "45.5" passes while "-90" and "abc" fail.
 */
private boolean Lat_pruefen(String pParam)
{
float value= Tools.ParseFloat(pParam,-999.0f);

if(value>-90.0 && value <= 90.0)
	{
	return true;
	}

return false;
}


/**
 * Same scheme for longitude: above -180 up to 180 inclusive, with unparseable text at -999
 * failing. For example, "181" fails and "180" passes.
 */
private boolean Long_pruefen(String pParam)
{
float value= Tools.ParseFloat(pParam, -999.0f);

if(value>-180.0 && value <=180.0)
	{
	return true;
	}

return false;
}
    



/**
 * Steps in order: find the column, validate code or coordinate input, ensure the remark column
 * exists in the main database, build the values, write to the database chosen by Source, then
 * reload. Each failed check returns before anything is written.
 */
private void AirportDaten_aendern(ChangeTyp pChangeTyp, String pENew)
{
String Column= GetColumn(pChangeTyp);


    if(pChangeTyp==ChangeTyp.IATA || pChangeTyp==ChangeTyp.ICAO)
        {
        // pENew is replaced by the uppercased code, so the stored value and the later reload key
        // are both uppercase.
        pENew= IATA_ICAO_pruefen(pChangeTyp, pENew);
        if(pENew.length()==0) return;
        }


if(pChangeTyp==ChangeTyp.Latitude && Lat_pruefen(pENew)==false)
	{
	Tools.ExcepToast(this,"Value wasn't correct");
	return;
	}


if(pChangeTyp==ChangeTyp.Longitude && Long_pruefen(pENew)==false)
	{
	Tools.ExcepToast(this,"Value wasn't correct");
	return;
	}

// GetColumn returns the DB_APCodes.REMARK constant itself, so this reference comparison matches.
// The column is added to the main table only when it is missing.
if(Column== DB_APCodes.REMARK && mAirportDaten.Source==1)
        {
        boolean vorhanden= DB_Tool.isColumnInTabelleVorhanden
        (
        "/data/data/europe.de.ftdevelop.aviation.logbook/databases/apcodes.db",
        DB_APCodes.TABLE_NAME,
        DB_APCodes.REMARK
        );


        if(vorhanden==false)
            {
            DB_Tool.ColumnInsert
            (
            "/data/data/europe.de.ftdevelop.aviation.logbook/databases/apcodes.db",
            DB_APCodes.TABLE_NAME,
            DB_APCodes.REMARK,
            "text"
            );
            }
        }


ContentValues values=new ContentValues();

// Values in the main database are stored encoded
if (Column== DB_APCodes.LONGITUDE || Column== DB_APCodes.LATITUDE )
	{
	// Eintrag is used only for the own database, which receives the coordinate as a float with 0.0
	// as the fallback. The main database receives Code2.code of the raw text.
	float Eintrag= Tools.ParseFloat(pENew, 0.0f);
    if(mAirportDaten.Source==1)
        {
        values.put(Column, Code2.code(pENew));
        }
    else
        {
        values.put(Column, Eintrag);
        }
	}
else
	{
    if(mAirportDaten.Source==1)
        {
        values.put(Column, Code2.code(pENew));
        }
    else
        {
        values.put(Column, pENew);
        }
	}


    // Main-database records are updated by row id through DB_APCodes. Own-database records go
    // through a DB_APOwnCodes instance that is opened and closed for this single update.
    if(mAirportDaten.Source==1)
        {
        DB_APCodes.UpdateAirport(this, mAirportDaten.id, values);
        }
    else
        {
        DB_APOwnCodes tempAPOwnCodes = new DB_APOwnCodes(this);
        tempAPOwnCodes.update(mAirportDaten.id, values);
        tempAPOwnCodes.close();
        }




// Reloads by the code the activity was started with, or by the new code if IATA or ICAO was edited.
if(pChangeTyp==ChangeTyp.IATA || pChangeTyp==ChangeTyp.ICAO) mAirportCode=pENew;
Airport_laden(mAirportCode);
}




/**
 * The IATA label has priority. For example, IATA "" and ICAO "ABCD" give "ABCD", and both empty
 * give "".
 */
private String getActualAirport()
{
    if (IATA_Label.getText().toString().length() > 0) return IATA_Label.getText().toString();
    else if (ICAO_Label.getText().toString().length() > 0) return ICAO_Label.getText().toString();

    return "";
}




/**
 * An empty code opens an input box whose callback calls this method again, so each empty entry
 * prompts once more. Otherwise the code is sent as the "Airport" extra to the dictionary action.
 */
private void Dictionary_starten(String Code)
{
if(Code.length()==0)
    {
    Dictionary_Eingabe();
    return;
    }



	Intent intent=new Intent("europe.de.ftdevelop.aviation.airportcodes.ACTION_SHOW_AIRPORT");
	intent.putExtra("Airport", Code);
	
	try
		{
		startActivity(intent);
		}
	catch(Exception e)
		{
		// Starting the activity fails when no installed app handles the action, and the user is
		// then offered the store page.
		Dictionary_fehlt();
		}
}



private void Dictionary_fehlt()
{
// On OK, Tools.Market_starten opens the store entry for the dictionary package.
new DialogBox(this, DialogBox.ButtonTyp.YesNO, "Attention", "The IATA / ICAO Dictionary is not installed.\nDo you want to watch it at the market?", new DialogBox.OnOkButtonListener()
    {
    @Override
    public void OnOkButton_Listener()
        {
        Tools.Market_starten(DBViewer_Airports.this,"europe.de.ftdevelop.aviation.airportcodes");
        }
    });
}


private void Dictionary_Eingabe()
{
// The cap-characters flag makes the keyboard suggest capital letters for the code. The entered
// text goes back to Dictionary_starten.
new InputBox(this, "Enter Airportcode (IATA or ICAO):", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS, new InputBox.OnInputBox_Input()
    {
    public void onInputBox_Input(String pDictionary_Airport)
        {
        Dictionary_starten(pDictionary_Airport);
        }
    });
}






}
