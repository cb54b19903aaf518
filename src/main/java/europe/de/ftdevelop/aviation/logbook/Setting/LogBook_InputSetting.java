/*
 * Lets the user set default values for the logbook input fields and keeps them in a private
 * SharedPreferences file, one string per database column name. onCreate builds one Eintrag_Item
 * per column, puts each into the slot that Setting.InputPosition gives for that column, drops the
 * empty slots into Eingabe_Felder_Liste, adds the fields to the scroll layout and then fills them
 * from the stored preferences. The position, category and approach-type fields are buttons that
 * open a SelectionPicker, and its "Own Input" entry switches to a free-text InputBox. Save writes
 * every field back under its column key and closes the screen. The back key asks first whether to
 * save.
 */
package europe.de.ftdevelop.aviation.logbook.Setting;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import europe.de.ftdevelop.aviation.logbook.Eintrag_Item;
import europe.de.ftdevelop.aviation.logbook.LogBook_HelpPage;
import europe.de.ftdevelop.aviation.logbook.LogBook_InputPage;
import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.aviation.logbook.Tool.Tool;
import europe.de.ftdevelop.aviation.logbook.database.DB;
import europe.de.ftdevelop.toolbox.DialogBox;
import europe.de.ftdevelop.toolbox.InputBox;
import europe.de.ftdevelop.toolbox.SelectionPicker;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Settings screen. It is its own click listener, but only the Save button is handled in onClick.
 */
public class LogBook_InputSetting extends Activity implements View.OnClickListener {

    /**
     * Preset choices for the approach-type picker. The picker callback compares the chosen text
     * with "Own Input" exactly, so that entry must keep this spelling to open the free-text box.
     */
    public static String[] ApproachTyps = new String[]{"Own Input","Visual","Circling","NDB-DME","GPS","LOC-DME","VOR-DME","ILS","actual CAT II","simluated CAT II","actual CAT IIIa","simulated CAT IIIa","actual CAT IIIb","simulated CAT IIIb","actual CAT IIIc","simulated CAT IIIc"};
    /**
     * Preset choices for the position picker. "Own Input" works here the same way as in
     * ApproachTyps.
     */
    public static String[] Positions = new String[]{"Own Input","PIC","SIC","TRE","Instructor"};

    LinearLayout scrollview_layout = null;
    LinearLayout Main_Layout = null;
    Button SaveQuit_Button =null;
    Button Save_Button = null;
    /**
     * Fields in display order after the empty slots are removed. Saving, loading and the picker
     * callbacks all read this list.
     */
    private ArrayList<Eintrag_Item> Eingabe_Felder_Liste = new ArrayList<Eintrag_Item>();
    public static int aktuelle_Position = -1;
    /**
     * Input type for numeric-style fields such as PAX, Squawk and the custom number fields.
     */
    int Phone_Input = InputType.TYPE_NUMBER_VARIATION_NORMAL | InputType.TYPE_CLASS_PHONE;
    int Number_Input = InputType.TYPE_CLASS_NUMBER;
    /**
     * Text_Normal and Text_Big are passed as the input-type argument of Eintrag_Item for the text
     * fields.
     */
    int Text_Normal = 64;
    int Text_Big = 4160;
    boolean Gespeichert = false;
    long Speicher_Position = -1;
    boolean TLC_ergaenzen = false;
    /**
     * Table handed to DB.groupby when the picker gathers the values already used for a column.
     */
    String Tablename = "myTable";

    /**
     * Name of the preferences file that both Settings_speichern and Default_Values_auslesen use.
     * It is public static, so other classes can open the same file.
     */
    public static String Dateiname_BaseSetting_InputPage = "basesettings_inputpagwe";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: the theme is set before setContentView, the fields are built before
        // they are inserted, and the stored values are loaded only once the list exists.
        super.onCreate(savedInstanceState);

        // setTheme must run before the layout is inflated, or the chosen theme would not apply to
        // these views.
        if (Setting.Options.ShowTheme()) {
            setTheme(Setting.Options.GetTheme());
        }
        setContentView(R.layout.logbook_eingabepage_layout);
        setTitle("Menu for help");

        scrollview_layout = findViewById(R.id.LoghBook_EingabePage_Layout);
        Main_Layout = findViewById(R.id.LogBook_InputPage_MainLayout);
        Main_Layout.setBackgroundColor(Setting.Options.BackgroundColor);



        // On SDK levels above 34 the window draws edge to edge. The insets listener then pads the
        // scroll layout by the system-bar sizes so the fields stay clear of the status and
        // navigation bars.
        if(android.os.Build.VERSION.SDK_INT>34) {
            WindowCompat.setDecorFitsSystemWindows(getWindow(),false);
            ViewCompat.setOnApplyWindowInsetsListener(scrollview_layout,(v, windowInsetsCompat) -> {
                Insets insets = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars());

                // This replaces any padding the layout already had with the inset values, each
                // time insets are dispatched.
                v.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return windowInsetsCompat;
            });
        }

        SaveQuit_Button = findViewById(R.id.LogBookEingabePage_SaveQuit_Button);
        SaveQuit_Button.setOnClickListener(this);
        // The Save-and-quit button from the shared layout is hidden here, and onClick does not
        // react to it. Save alone both stores and closes.
        SaveQuit_Button.setVisibility(View.GONE);

        Save_Button = findViewById(R.id.LogBookEingabePage_Save_Button);
        Save_Button.setOnClickListener(this);

        Eingabefelder_erstellen();
        Felder_einfuegen();
        Default_Values_auslesen();
    }


    @Override
    public void onClick(View v) {
        // Stores every field and closes the screen. The back-key dialog reaches this same path
        // through performClick.
        if(v==Save_Button){
            Settings_speichern();
            this.finish();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean res=super.onCreateOptionsMenu(menu);
        // onOptionsItemSelected matches this id, so the two must stay equal.
        int help_id = 900;
        menu.add(0,help_id,0,"Help");
        return res;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res = super.onOptionsItemSelected(item);

        // Opens the help page through its intent action and passes the string resource id of this
        // screen's help text.
        if(item.getItemId()==900){
            //Help
            Intent helpIntent = new Intent(LogBook_HelpPage.ACTION_LOGBOOK_HELP);
            helpIntent.putExtra("id", R.string.Help_BaseSetting_InputPage);
            startActivity(helpIntent);
        }


        return res;
    }


    /**
     * Creates one field per column and places it at slot abs(getView_Position(column)) of a
     * scratch list with Position_Map.size() slots. A negative position -5 lands in slot 5, for
     * example. If two columns map to the same slot, the later one replaces the earlier. A slot at
     * or past the list size makes set() throw IndexOutOfBoundsException. The slots that stay null
     * are dropped at the end.
     */
    public void Eingabefelder_erstellen() {
        Eingabe_Felder_Liste.clear();
        ArrayList<Eintrag_Item> ArrayList_Zwischenspeicher = new ArrayList<Eintrag_Item>();

        // Fills the scratch list with nulls first, because ArrayList.set can only replace existing
        // elements and throws on an empty list.
        for(int x=0;x<Setting.InputPosition.Position_Map.size();x++){
            ArrayList_Zwischenspeicher.add(null);
        }

        // Today's date, formatted with the date-display option, is put into the departure-date
        // label as its starting text.
        String aktuelles_Datum = Tool.get_Date(Calendar.getInstance(), Setting.Options.Datum_anzeige,false);
        Eintrag_Item Eingabefeld = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Label, Text_Normal, DB.DATE_DEP, null,null);
        Eingabefeld.InhaltText = aktuelles_Datum;
        ArrayList_Zwischenspeicher.set(Math.abs(Setting.InputPosition.getView_Position(DB.DATE_DEP)), Eingabefeld);

        Eingabefeld = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Label, Text_Normal, DB.DATE_ARR, null,null);
        ArrayList_Zwischenspeicher.set(Math.abs(Setting.InputPosition.getView_Position(DB.DATE_ARR)), Eingabefeld);

        // The button fields use the four-argument constructor with a listener. The listener fields
        // are declared further down, but they are instance initializers, so they are already set
        // when onCreate runs.
        Eingabefeld = new Eintrag_Item(this,Eintrag_Item.InputFieldType.Button,DB.POSITION,Position_Listener);
        ArrayList_Zwischenspeicher.set(Math.abs(Setting.InputPosition.getView_Position(DB.POSITION)),Eingabefeld);

        Eingabefeld = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, Text_Normal, DB.PIC, null,null);
        ArrayList_Zwischenspeicher.set(Math.abs(Setting.InputPosition.getView_Position(DB.PIC)), Eingabefeld);

        Eingabefeld = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, Text_Normal, DB.SIC, null,null);
        ArrayList_Zwischenspeicher.set(Math.abs(Setting.InputPosition.getView_Position(DB.SIC)), Eingabefeld);


        Eingabefeld = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Button, DB.CATEGORY,Category_Listener);
        ArrayList_Zwischenspeicher.set(Math.abs(Setting.InputPosition.getView_Position(DB.CATEGORY)), Eingabefeld);

        Eingabefeld = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, Text_Big, DB.REGISTRATION, null,null);
        ArrayList_Zwischenspeicher.set(Math.abs(Setting.InputPosition.getView_Position(DB.REGISTRATION)), Eingabefeld);

        Eingabefeld = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, Text_Normal, DB.AC_TYPE, null,null);
        ArrayList_Zwischenspeicher.set(Math.abs(Setting.InputPosition.getView_Position(DB.AC_TYPE)), Eingabefeld);

        Eingabefeld = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, Text_Big, DB.FLIGHT_NUMBER, null,null);
        ArrayList_Zwischenspeicher.set(Math.abs(Setting.InputPosition.getView_Position(DB.FLIGHT_NUMBER)), Eingabefeld);

        Eingabefeld = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, Text_Big, DB.IATA_DEP, null,null);
        ArrayList_Zwischenspeicher.set(Math.abs(Setting.InputPosition.getView_Position(DB.IATA_DEP)), Eingabefeld);

        Eingabefeld = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, Text_Big, DB.IATA_DEST, null,null);
        ArrayList_Zwischenspeicher.set(Math.abs(Setting.InputPosition.getView_Position(DB.IATA_DEST)), Eingabefeld);

        Eingabefeld = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, Text_Big, DB.ICAO_DEP, null,null);
        ArrayList_Zwischenspeicher.set(Math.abs(Setting.InputPosition.getView_Position(DB.ICAO_DEP)), Eingabefeld);

        Eingabefeld = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, Text_Big, DB.ICAO_DEST, null,null);
        ArrayList_Zwischenspeicher.set(Math.abs(Setting.InputPosition.getView_Position(DB.ICAO_DEST)), Eingabefeld);

        Eingabefeld = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Label, DB.DEP_NAME, null);
        ArrayList_Zwischenspeicher.set(Math.abs(Setting.InputPosition.getView_Position(DB.DEP_NAME)), Eingabefeld);

        Eingabefeld = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Label, DB.DEST_NAME, null);
        ArrayList_Zwischenspeicher.set(Math.abs(Setting.InputPosition.getView_Position(DB.DEST_NAME)), Eingabefeld);

        Eingabefeld = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, Text_Big, DB.RWY_DEP, null,null);
        ArrayList_Zwischenspeicher.set(Math.abs(Setting.InputPosition.getView_Position(DB.RWY_DEP)), Eingabefeld);

        Eingabefeld = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, Text_Big, DB.RWY_DEST, null,null);
        ArrayList_Zwischenspeicher.set(Math.abs(Setting.InputPosition.getView_Position(DB.RWY_DEST)), Eingabefeld);

        // Block and airborne clock times all use input type 3, the same as the count fields
        // further down.
        Eingabefeld = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, 3, DB.OFFBLOCK, null,null);
        ArrayList_Zwischenspeicher.set(Math.abs(Setting.InputPosition.getView_Position(DB.OFFBLOCK)), Eingabefeld);

        Eingabefeld = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, 3, DB.TAKEOFF_TIME, null,null);
        // Only the take-off time field gets this hint. The other time fields have none.
        Eingabefeld.EingabeFeld.setHint("\":\" character not necessary");
        ArrayList_Zwischenspeicher.set(Math.abs(Setting.InputPosition.getView_Position(DB.TAKEOFF_TIME)), Eingabefeld);

        Eingabefeld = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, 3, DB.LANDING_TIME, null,null);
        ArrayList_Zwischenspeicher.set(Math.abs(Setting.InputPosition.getView_Position(DB.LANDING_TIME)), Eingabefeld);

        Eingabefeld = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, 3, DB.ONBLOCK, null,null);
        ArrayList_Zwischenspeicher.set(Math.abs(Setting.InputPosition.getView_Position(DB.ONBLOCK)), Eingabefeld);

        // Every duration field below takes this value: day, night and total flight time, IFR time,
        // block time and simulator time. Switching the flight-time display option therefore
        // changes all of them together.
        int FlightTimeInputTyp =3;
        if(Setting.Options.FlighTimeIndication==Tool.FLIGHTTIME_TYP.HourMinute){
            FlightTimeInputTyp= 4;
        }

        Eingabefeld = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, FlightTimeInputTyp, DB.FLIGHT_TIME_DAY, null,null);
        ArrayList_Zwischenspeicher.set(Math.abs(Setting.InputPosition.getView_Position(DB.FLIGHT_TIME_DAY)), Eingabefeld);
        // From here on each field also keeps its raw, possibly negative position in Position,
        // while its slot uses the absolute value. Fields created earlier keep whatever Position
        // Eintrag_Item gives them.
        Eingabefeld.Position = Setting.InputPosition.getView_Position(DB.FLIGHT_TIME_DAY);

        Eingabefeld = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, FlightTimeInputTyp, DB.FLIGHT_TIME_NIGHT, null,null);
        ArrayList_Zwischenspeicher.set(Math.abs(Setting.InputPosition.getView_Position(DB.FLIGHT_TIME_NIGHT)), Eingabefeld);
        Eingabefeld.Position = Setting.InputPosition.getView_Position(DB.FLIGHT_TIME_NIGHT);

        Eingabefeld = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, FlightTimeInputTyp, DB.FLIGHT_TIME_TOTAL, null,null);
        ArrayList_Zwischenspeicher.set(Math.abs(Setting.InputPosition.getView_Position(DB.FLIGHT_TIME_TOTAL)), Eingabefeld);
        Eingabefeld.Position = Setting.InputPosition.getView_Position(DB.FLIGHT_TIME_TOTAL);

        Eingabefeld = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, FlightTimeInputTyp, DB.IFR_TIME_DAY, null,null);
        ArrayList_Zwischenspeicher.set(Math.abs(Setting.InputPosition.getView_Position(DB.IFR_TIME_DAY)), Eingabefeld);
        Eingabefeld.Position = Setting.InputPosition.getView_Position(DB.IFR_TIME_DAY);

        Eingabefeld = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, FlightTimeInputTyp, DB.IFR_TIME_NIGHT, null,null);
        ArrayList_Zwischenspeicher.set(Math.abs(Setting.InputPosition.getView_Position(DB.IFR_TIME_NIGHT)), Eingabefeld);
        Eingabefeld.Position = Setting.InputPosition.getView_Position(DB.IFR_TIME_NIGHT);

        Eingabefeld = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, FlightTimeInputTyp, DB.IFR_TIME_TOTAL, null,null);
        ArrayList_Zwischenspeicher.set(Math.abs(Setting.InputPosition.getView_Position(DB.IFR_TIME_TOTAL)), Eingabefeld);
        Eingabefeld.Position = Setting.InputPosition.getView_Position(DB.IFR_TIME_TOTAL);

        Eingabefeld = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, FlightTimeInputTyp, DB.BLOCK_TIME, null,null);
        ArrayList_Zwischenspeicher.set(Math.abs(Setting.InputPosition.getView_Position(DB.BLOCK_TIME)), Eingabefeld);
        Eingabefeld.Position = Setting.InputPosition.getView_Position(DB.BLOCK_TIME);

        Eingabefeld = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, FlightTimeInputTyp, DB.SIMULATOR_TIME, null,null);
        ArrayList_Zwischenspeicher.set(Math.abs(Setting.InputPosition.getView_Position(DB.SIMULATOR_TIME)), Eingabefeld);
        Eingabefeld.Position = Setting.InputPosition.getView_Position(DB.SIMULATOR_TIME);

        Eingabefeld = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, 3, DB.NUMBER_TO_DAY, null,null);
        ArrayList_Zwischenspeicher.set(Math.abs(Setting.InputPosition.getView_Position(DB.NUMBER_TO_DAY)), Eingabefeld);
        Eingabefeld.Position = Setting.InputPosition.getView_Position(DB.NUMBER_TO_DAY);

        Eingabefeld = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, 3, DB.NUMBER_TO_NIGHT, null,null);
        ArrayList_Zwischenspeicher.set(Math.abs(Setting.InputPosition.getView_Position(DB.NUMBER_TO_NIGHT)), Eingabefeld);
        Eingabefeld.Position = Setting.InputPosition.getView_Position(DB.NUMBER_TO_NIGHT);

        Eingabefeld = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, 3, DB.NUMBER_TO_TOTAL, null,null);
        ArrayList_Zwischenspeicher.set(Math.abs(Setting.InputPosition.getView_Position(DB.NUMBER_TO_TOTAL)), Eingabefeld);
        Eingabefeld.Position = Setting.InputPosition.getView_Position(DB.NUMBER_TO_TOTAL);

        Eingabefeld = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, 3, DB.NUMBER_LDG_DAY, null,null);
        ArrayList_Zwischenspeicher.set(Math.abs(Setting.InputPosition.getView_Position(DB.NUMBER_LDG_DAY)), Eingabefeld);
        Eingabefeld.Position = Setting.InputPosition.getView_Position(DB.NUMBER_LDG_DAY);

        Eingabefeld = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, 3, DB.NUMBER_LDG_NIGHT, null,null);
        ArrayList_Zwischenspeicher.set(Math.abs(Setting.InputPosition.getView_Position(DB.NUMBER_LDG_NIGHT)), Eingabefeld);
        Eingabefeld.Position = Setting.InputPosition.getView_Position(DB.NUMBER_LDG_NIGHT);


        Eingabefeld = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, 3, DB.NUMBER_LDG_TOTAL, null,null);
        ArrayList_Zwischenspeicher.set(Math.abs(Setting.InputPosition.getView_Position(DB.NUMBER_LDG_TOTAL)), Eingabefeld);
        Eingabefeld.Position = Setting.InputPosition.getView_Position(DB.NUMBER_LDG_TOTAL);

        // Pilot-flying is a checkbox. It is saved and loaded through GetText/SetText like every
        // other field.
        Eingabefeld = new Eintrag_Item(this, Eintrag_Item.InputFieldType.CheckBox, DB.PILOTFYING, null);
        ArrayList_Zwischenspeicher.set(Math.abs(Setting.InputPosition.getView_Position(DB.PILOTFYING)), Eingabefeld);
        Eingabefeld.Position = Setting.InputPosition.getView_Position(DB.PILOTFYING);

        Eingabefeld = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, Phone_Input, DB.PAX, null,null);
        ArrayList_Zwischenspeicher.set(Math.abs(Setting.InputPosition.getView_Position(DB.PAX)), Eingabefeld);
        Eingabefeld.Position = Setting.InputPosition.getView_Position(DB.PAX);

        // The approach-type button opens the picker with ApproachTyps as presets.
        Eingabefeld = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Button , DB.APPROACH_TPYE, ApproachTyp_Listener);
        ArrayList_Zwischenspeicher.set(Math.abs(Setting.InputPosition.getView_Position(DB.APPROACH_TPYE)), Eingabefeld);
        Eingabefeld.Position = Setting.InputPosition.getView_Position(DB.APPROACH_TPYE);

        Eingabefeld = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, Phone_Input, DB.Squawk, null,null);
        ArrayList_Zwischenspeicher.set(Math.abs(Setting.InputPosition.getView_Position(DB.Squawk)), Eingabefeld);
        Eingabefeld.Position = Setting.InputPosition.getView_Position(DB.Squawk);

        Eingabefeld = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, Text_Normal, DB.CABIN_CREW, null,null);
        ArrayList_Zwischenspeicher.set(Math.abs(Setting.InputPosition.getView_Position(DB.CABIN_CREW)), Eingabefeld);
        Eingabefeld.Position = Setting.InputPosition.getView_Position(DB.CABIN_CREW);

        Eingabefeld = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, Text_Normal, DB.PIC_COMMENT, null,null);
        ArrayList_Zwischenspeicher.set(Math.abs(Setting.InputPosition.getView_Position(DB.PIC_COMMENT)), Eingabefeld);
        Eingabefeld.Position = Setting.InputPosition.getView_Position(DB.PIC_COMMENT);

        Eingabefeld = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, Text_Normal, DB.SIC_COMMENT, null,null);
        ArrayList_Zwischenspeicher.set(Math.abs(Setting.InputPosition.getView_Position(DB.SIC_COMMENT)), Eingabefeld);
        Eingabefeld.Position = Setting.InputPosition.getView_Position(DB.SIC_COMMENT);

        Eingabefeld = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, Text_Normal, DB.COMMENT, null,null);
        ArrayList_Zwischenspeicher.set(Math.abs(Setting.InputPosition.getView_Position(DB.COMMENT)), Eingabefeld);
        Eingabefeld.Position = Setting.InputPosition.getView_Position(DB.COMMENT);

        Eingabefeld = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, Text_Normal, DB.JUMPSEAT_1, null,null);
        ArrayList_Zwischenspeicher.set(Math.abs(Setting.InputPosition.getView_Position(DB.JUMPSEAT_1)), Eingabefeld);
        Eingabefeld.Position = Setting.InputPosition.getView_Position(DB.JUMPSEAT_1);

        Eingabefeld = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, Text_Normal, DB.JUMPSEAT_2, null,null);
        ArrayList_Zwischenspeicher.set(Math.abs(Setting.InputPosition.getView_Position(DB.JUMPSEAT_2)), Eingabefeld);
        Eingabefeld.Position = Setting.InputPosition.getView_Position(DB.JUMPSEAT_2);

        Eingabefeld = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, Phone_Input, DB.CUSTOM_NUMBER_1, null,null);
        ArrayList_Zwischenspeicher.set(Math.abs(Setting.InputPosition.getView_Position(DB.CUSTOM_NUMBER_1)), Eingabefeld);
        Eingabefeld.Position = Setting.InputPosition.getView_Position(DB.CUSTOM_NUMBER_1);

        Eingabefeld = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, Phone_Input, DB.CUSTOM_NUMBER_2, null,null);
        ArrayList_Zwischenspeicher.set(Math.abs(Setting.InputPosition.getView_Position(DB.CUSTOM_NUMBER_2)), Eingabefeld);
        Eingabefeld.Position = Setting.InputPosition.getView_Position(DB.CUSTOM_NUMBER_2);

        Eingabefeld = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, Phone_Input, DB.CUSTOM_NUMBER_3, null,null);
        ArrayList_Zwischenspeicher.set(Math.abs(Setting.InputPosition.getView_Position(DB.CUSTOM_NUMBER_3)), Eingabefeld);
        Eingabefeld.Position = Setting.InputPosition.getView_Position(DB.CUSTOM_NUMBER_3);

        Eingabefeld = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, Text_Normal, DB.CUSTOM_STRING_1, null,null);
        ArrayList_Zwischenspeicher.set(Math.abs(Setting.InputPosition.getView_Position(DB.CUSTOM_STRING_1)), Eingabefeld);
        Eingabefeld.Position = Setting.InputPosition.getView_Position(DB.CUSTOM_STRING_1);

        Eingabefeld = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, Text_Normal, DB.CUSTOM_STRING_2, null,null);
        ArrayList_Zwischenspeicher.set(Math.abs(Setting.InputPosition.getView_Position(DB.CUSTOM_STRING_2)), Eingabefeld);
        Eingabefeld.Position = Setting.InputPosition.getView_Position(DB.CUSTOM_STRING_2);

        Eingabefeld = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, Text_Normal, DB.CUSTOM_STRING_3, null,null);
        ArrayList_Zwischenspeicher.set(Math.abs(Setting.InputPosition.getView_Position(DB.CUSTOM_STRING_3)), Eingabefeld);
        Eingabefeld.Position = Setting.InputPosition.getView_Position(DB.CUSTOM_STRING_3);

        Eingabefeld = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, Phone_Input, DB.CUSTOM_FT_1, null,null);
        ArrayList_Zwischenspeicher.set(Math.abs(Setting.InputPosition.getView_Position(DB.CUSTOM_FT_1)), Eingabefeld);
        Eingabefeld.Position = Setting.InputPosition.getView_Position(DB.CUSTOM_FT_1);



        // Keep only the slots that received a field
        for (int pos = 0; pos < ArrayList_Zwischenspeicher.size(); pos++) {
            if(ArrayList_Zwischenspeicher.get(pos)!=null){
                Eingabe_Felder_Liste.add(ArrayList_Zwischenspeicher.get(pos));
            }
        }
    }


    /**
     * Adds each field to the scroll layout in list order, so the screen shows the fields in slot
     * order. Either branch of the Position check calls addView with the same field.
     */
    private void Felder_einfuegen() {
        for (int x = 0; x < Eingabe_Felder_Liste.size(); x++) {
            Eintrag_Item wert = Eingabe_Felder_Liste.get(x);
            if (Eingabe_Felder_Liste.get(x).Position >= 0) {
                scrollview_layout.addView(wert);
            }
            else{
                scrollview_layout.addView(wert);
            }
        }

    }



    /////Eingabe Listener
    private View.OnClickListener ApproachTyp_Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ApproachTyp_Selection_Picker(DB.APPROACH_TPYE,ApproachTyps,"Enter new approach type");
        }
    };

    private View.OnClickListener Position_Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ApproachTyp_Selection_Picker(DB.POSITION,Positions,"Enter new position");
        }
    };

    private View.OnClickListener Category_Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Category presets come from LogBook_InputPage.Category, so this screen and the input
            // page offer the same preset list.
            ApproachTyp_Selection_Picker(DB.CATEGORY,LogBook_InputPage.Category,"Enter new category");
        }
    };

    /////Ende Eingabe_Listener

    private void ApproachTyp_Selection_Picker(String DB_Column,String[] Pre_Entrys,String Title_InputBox){
        // The choices are built by DB.groupby from the column of Tablename together with the
        // preset array. The picker then reports the chosen text back to the callback.
        String[] Table_Entrys = DB.groupby(Tablename,DB_Column,Pre_Entrys,true);
        new SelectionPicker(this, SelectionPicker.ItemTyp.NormalItem, Table_Entrys, new SelectionPicker.OnSelectionSelected() {
            @Override
            public void onSelectionSelected(String Return_Text, int Position) {
                // "Own Input" opens a free-text box rather than being written into the field.
                if(Return_Text.equals("Own Input")){
                    ApproachTyp_InputBox(DB_Column,Title_InputBox);
                }
                else{

                    Eintrag_Item eintrag = null;
                    // Finds the target field with the same abs(getView_Position) index used for
                    // its slot. If the index is outside the list, the exception is caught and the
                    // selection is ignored.
                    int position = Math.abs(Setting.InputPosition.getView_Position(DB_Column));
                    try{
                        eintrag  = Eingabe_Felder_Liste.get(position);
                    }
                    catch(Exception e){
                    }

                    // The field text only changes when a field was found at that index.
                    if(eintrag!=null){
                        eintrag.SetText(Return_Text);
                    }

                }
            }
        });
    }

    /**
     * Writes the typed text into the column's field, found by the same index as in the picker. If
     * the lookup fails, the field is left unchanged.
     */
    private void ApproachTyp_InputBox(String DB_Column,String Title_Inputbox){
        new InputBox(this, Title_Inputbox, new InputBox.OnInputBox_Input() {
            @Override
            public void onInputBox_Input(String Eingabe) {
                int position = Math.abs(Setting.InputPosition.getView_Position(DB_Column));
                Eintrag_Item eintrag = null;
                try{
                    eintrag = Eingabe_Felder_Liste.get(position);
                }
                catch (Exception e){
                }

                if(eintrag!=null){
                    eintrag.SetText(Eingabe);
                }
            }
        });
    }


    /////Settings_speichern
    private void Settings_speichern() {
        // Each field's text is stored under its DB_COLUMN name. If two fields share a column name,
        // the later one in the list wins.
        SharedPreferences.Editor editor_pref = getSharedPreferences(Dateiname_BaseSetting_InputPage, android.content.Context.MODE_PRIVATE).edit();
        for (int x = 0; x < Eingabe_Felder_Liste.size(); x++) {
            editor_pref.putString(Eingabe_Felder_Liste.get(x).DB_COLUMN,Eingabe_Felder_Liste.get(x).GetText());
        }
        // commit writes synchronously before it returns, so the values are stored before onClick
        // calls finish. Its boolean result is not checked.
        editor_pref.commit();
    }

    /**
     * Puts the stored default into each field. A column with no stored key gets the empty string.
     */
    private void Default_Values_auslesen() {
        SharedPreferences pref2 = getSharedPreferences(Dateiname_BaseSetting_InputPage, android.content.Context.MODE_PRIVATE);

        for (int x = 0; x < Eingabe_Felder_Liste.size(); x++) {
            // Each field is wrapped separately, so an exception from one field does not stop the
            // others from loading.
            try {
                Eingabe_Felder_Liste.get(x).SetText(pref2.getString(Eingabe_Felder_Liste.get(x).DB_COLUMN, ""));

            } catch (Exception e) {
            }
        }

    }

    /////Save_Quit_Methoden

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of Back is consumed, and it shows the save dialog on every press. All
        // other keys, and the Back key-up, pass to the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                Speichern_Dialog();
                return true;
            }

        return super.dispatchKeyEvent(event);
    }

    private void Speichern_Dialog() {
        // Yes runs onokLIstener and No runs oncancel_Listener.
        new DialogBox(this, DialogBox.ButtonTyp.YesNO, "Save", "Do you want to save the settings", onokLIstener, oncancel_Listener);
    }

    private DialogBox.OnOkButtonListener onokLIstener = new DialogBox.OnOkButtonListener() {
        @Override
        public void OnOkButton_Listener() {
            // Clicking Save in code reuses its onClick, so saving and closing run on a single
            // path.
            Save_Button.performClick();
        }

    };

    private DialogBox.OnCancelButtonListener oncancel_Listener = new DialogBox.OnCancelButtonListener() {
        @Override
        public void OnCancelButton_Listener() {
            // Closes without saving, so any edits made on this screen are lost.
            finish();
        }
    };
}
