/*
 * Provides the screen where one logbook flight entry is typed in, prefilled, cross-filled and
 * saved. Eingabefelder_erstellen builds one Eintrag_Item per database column into the static
 * Eingabe_Felder_Liste, ordered by Setting.InputPosition, and Felder_einfuegen adds them to the
 * scroll layout. onCreate then prefills the items according to the launching intent's action:
 * stored defaults, the previous flight, or an existing entry. Focus and click listeners on the
 * items react as the user moves between fields, deriving aircraft type, airports, block, flight,
 * night and IFR times and take-off/landing counts from what was entered. Daten_speichern finally
 * inserts or updates the row through DB. Every helper finds items either by column through
 * Item_finden or by index through Setting.InputPosition, so the list must be built before any
 * listener or loader runs.
 */
package europe.de.ftdevelop.aviation.logbook;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import europe.de.ftdevelop.aviation.logbook.Eintrag_Item.OnFocusItemChangeListener;
import europe.de.ftdevelop.aviation.logbook.Export.GDriveClass;
import europe.de.ftdevelop.aviation.logbook.Main.LogBook_MainPage_PrefLaden;
import europe.de.ftdevelop.aviation.logbook.Setting.LogBook_InputSetting;
import europe.de.ftdevelop.aviation.logbook.Setting.LogBook_Setting_Options;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.aviation.logbook.SingleInputPage.SIP_Listener;
import europe.de.ftdevelop.aviation.logbook.Tool.LogBook_MultipleEntry;
import europe.de.ftdevelop.aviation.logbook.Tool.LogBook_NightCalculator;
import europe.de.ftdevelop.aviation.logbook.Tool.SRSS_Calculator_2;
import europe.de.ftdevelop.aviation.logbook.Tool.Tool;
import europe.de.ftdevelop.aviation.logbook.database.DB;
import europe.de.ftdevelop.aviation.logbook.database.DB_AP;
import europe.de.ftdevelop.aviation.logbook.database.DB_Cabin;
import europe.de.ftdevelop.aviation.logbook.database.DB_FlightNb;
import europe.de.ftdevelop.aviation.logbook.database.DB_Reg;
import europe.de.ftdevelop.aviation.logbook.database.DB_Setting;
import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.DialogBox;
import europe.de.ftdevelop.toolbox.DialogBox.OnCancelButtonListener;
import europe.de.ftdevelop.toolbox.DialogBox.OnOkButtonListener;
import europe.de.ftdevelop.toolbox.InputBox;
import europe.de.ftdevelop.toolbox.InputBox.OnInputBox_Input;
import europe.de.ftdevelop.toolbox.MDatePicker;
import europe.de.ftdevelop.toolbox.MDatePicker.OnMDatePickerListener;
import europe.de.ftdevelop.toolbox.SelectionPicker;
import europe.de.ftdevelop.toolbox.SelectionPicker.OnSelectionSelected;
import europe.de.ftdevelop.toolbox.Tools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class LogBook_InputPage extends Activity {

	/**
	 * Compared in onCreate against the action of the launching intent to decide how the fields are
	 * prefilled. Both ACTION_INPUT_OLDVALUES and ACTION_INPUT_CONTINUE_LASTENTRY edit an existing
	 * row whose id comes from the "ID" extra; the other three create a new entry.
	 */
	public static String ACTION_INPUT_NEW = "europe.de.ftdevelop.aviation.logbook.ACTION_INPUT_NEW";
	public static String ACTION_INPUT_OLDVALUES = "europe.de.ftdevelop.aviation.logbook.ACTION_OLDVALUES";
	public static String ACTION_INPUT_ADD = "europe.de.ftdevelop.aviation.logbook.ACTION_INPUT_ADD";
    public static String ACTION_INPUT_CON = "europe.de.ftdevelop.aviation.logbook.ACTION_INPUT_CON";
    public static String ACTION_INPUT_CONTINUE_LASTENTRY = "europe.de.ftdevelop.aviation.logbook.ACTION_INPUT_CONTINUE_LASTENTRY";
	
	/**
	 * Boolean extra read only for the ADD and CON actions. Its value lands in
	 * mReturnFlightAccordingLastFlight, which makes Previous_laden choose between the latest
	 * flight by date and off-block time and the most recently inserted row.
	 */
	public static String INTENT_FROM_LAST_FLIGHT = "FROM_LAST_FLIGHT";
	
	//Approachtyp und Positionen
    public static String[] ApproachTyps = new String[] { "Own Input", "ILS", "Visual", "Circling", "NDB-DME", "GPS", "LOC-DME", "VOR-DME", "actual CAT II",
    													"simulated CAT II", "actual CAT IIIa", "simulated CAT IIIa", "actual CAT IIIb", "simulated CAT IIIb", "actual CAT IIIc", "simulated CAT IIIc"};
    /**
     * In each picker array the first entry "Own Input" is matched literally in
     * ApproachTyp_Selection_Picker, where it opens a free-text box instead of writing the entry
     * into the field.
     */
    public static String[] Positions = new String[] { "Own Input", "PIC", "SIC", "TRE", "Instructor", "Dual" };
    public static String[] Category= new String[] { "Own Input", "Multi Pilot", "Single Pilot SE", "Single Pilot ME", "Helicopter / Rotorcraft", "Glider", "Synt. Flight Device" };
	
	//Allgemeine Variablen
	String Hobbs_Time_Text = "actual time format: Hobbs Time";
	/**
	 * Hint shown on every duration field; Eingabefelder_erstellen picks this one when
	 * Setting.Options.FlighTimeIndication is HourMinute and the Hobbs text above otherwise.
	 */
	String HHMM_Time_Text = "\".\" for \":\" or format (xxx = x:xx)";
	
	//Arraylist
	public static ArrayList<Eintrag_Item> Eingabe_Felder_Liste = new ArrayList<Eintrag_Item>();
	public static int aktuelle_Position = -1;
	
	//Views
	LinearLayout scrollview_layout = null;
	/**
	 * Receives the configured background colour and, on the newest SDK levels, the system bar
	 * insets as padding; scrollview_layout above is the container that Felder_einfuegen fills with
	 * the field rows.
	 */
	LinearLayout Main_Layout = null;
	
	/**
	 * Besides its own click handler, this button is clicked from code by AbfrageOk_Listener, and
	 * ShowKeepActivityMessage disables it when the system is set to always finish activities.
	 */
	Button SaveQuit_Button = null;
	Button Save_Button = null;
	
	//Actionnames
	private boolean mActionOldValue = false;
	/**
	 * Set together with mActionOldValue by the OLDVALUES and CONTINUE_LASTENTRY actions;
	 * Daten_speichern then updates row mOldValue instead of inserting. It stays -1 when the intent
	 * carries no "ID" extra.
	 */
	private int mOldValue = -1;
	
	//InputTypen (legt die einzelnen Eingabearten fest)
	int Phone_Input = android.text.InputType.TYPE_CLASS_PHONE; // Telefontastatur
	int Number_Input = android.text.InputType.TYPE_CLASS_NUMBER; // nur 0-9
	int Text_Normal = android.text.InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE; // Normal
	/**
	 * Capitals-only text input used for the registration, the four airport code fields and, unless
	 * another keyboard is configured, the flight number.
	 */
	int Text_Big = android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | android.text.InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE; // Grossbuchstaben
	
	//Statustrackers der Speicherung
	boolean Gespeichert = false;
	/**
	 * Row id returned by the first plain Save. While it is -1 the entry has not been written yet;
	 * once set, every later Save or Save & Quit updates that row instead of inserting a second
	 * copy.
	 */
	long Speicher_Position = -1;	
	
	boolean TLC_ergaenzen = false;
	
	//Listener
	private OnFocusItemChangeListener CREW_TLC_Listener = new OnFocusItemChangeListener() {
		
		@Override
		public void onFocusItemChanged(View view, boolean hasFocus, int aktue_position, String DB_Column, Eintrag_Item EItem) {
			// Crewnamen werden nicht automatisch ergänzt
		}
	};

	boolean DB_Reg_einfuegen = false;
	boolean DB_Cat_einfuegen = false;
	/**
	 * Prev_was_Registration is set when Registration_Listener has just filled the aircraft type,
	 * and AC_Type_Listener consumes it the next time the type field gains focus to move straight
	 * on. Prev_was_Category records the same for the category field.
	 */
	boolean Prev_was_Registration = false;
	boolean Prev_was_Category = false;

	private OnFocusItemChangeListener Registration_Listener = new OnFocusItemChangeListener() {
		
		// Only the moment the registration field loses focus matters here, and only with
		// AC_Type_Completion switched on. The typed registration is looked up in DB_Reg twice:
		// once for its stored aircraft type, once for its category; each hit is written into the
		// matching field if that field exists.
		@Override
		public void onFocusItemChanged(View view, boolean hasFocus, int aktue_position, String DB_Column, Eintrag_Item EItem) {
			// Sobald man die Registrierung verlassen hat
			if (hasFocus) return;
			
			if (Setting.Options.AC_Type_Completion) {
				AutoCompleteTextView auto_text = (AutoCompleteTextView)view;
				String Reg = auto_text.getText().toString();
				if (Reg == null || Reg.length() == 0) return;
				
				// Abfrage, ob Registrierung bereits vorhanden
				String AC_Type = DB_Reg.query_string(LogBook_InputPage.this, DB.REGISTRATION, DB.AC_TYPE, Reg);
				// A non-empty result means the registration is already known. If the form has no
				// aircraft type field the flag is cleared, so AC_Type_Listener will not try to
				// skip a field that was never filled.
				if (AC_Type.length() > 0) {
					Eintrag_Item item = Item_finden(Eingabe_Felder_Liste, DB.AC_TYPE);
					if (item != null) {
						item.EingabeFeld.setText(AC_Type);
						Prev_was_Registration = true;
					} else {
						Prev_was_Registration = false;
					}
				} else {
					DB_Reg_einfuegen = true;
				}
				
				// Kategorie ermitteln und befüllen
				String Cat = DB_Reg.query_Category(LogBook_InputPage.this, Reg);
				if (Cat.length() > 0) {
					Eintrag_Item item = Item_finden(Eingabe_Felder_Liste, DB.CATEGORY);
					if (item != null) {
						item.SetText(Cat);
						Prev_was_Category = true;
					} else {
						Prev_was_Category = false;
					}
				} else {
					DB_Cat_einfuegen = true;
				}
			}
		}
	};
	
	private OnFocusItemChangeListener AC_Type_Listener = new OnFocusItemChangeListener() {
		
		// Reacts on gaining focus after Registration_Listener has filled the type: focus jumps to
		// the next visible field after the aircraft type, so the user does not stop on a prefilled
		// value. The flag is cleared on both branches, so the jump happens once per fill. An empty
		// type field returns before any of this runs.
		@Override
		public void onFocusItemChanged(View view, boolean hasFocus, int aktue_position, String DB_Column, Eintrag_Item EItem) {
			
			AutoCompleteTextView auto_text = (AutoCompleteTextView)view;
			String AC_Type = auto_text.getText().toString();
			if (AC_Type == null || AC_Type.length() == 0) return;

			if (Setting.Options.AC_Type_Completion && hasFocus) {
				DB_Reg_einfuegen = false;
				if (AC_Type.length() > 0 && Prev_was_Registration) {
					Eintrag_Item item = Next_Item_finden(Eingabe_Felder_Liste, DB.AC_TYPE);
					if (item != null && Prev_was_Registration) {
						item.SetFocus();
						Prev_was_Registration = false;
					} else {
						Prev_was_Registration = false;
					}
				} else {
					DB_Reg_einfuegen = true; // Registrierung speichern
				}
			}
		}
	};
	
	private boolean prev_was_FlightNb = false;
	private boolean Flugnummer_gefunden = false;

	private OnFocusItemChangeListener Flight_Number_Listener = new OnFocusItemChangeListener() {
		
		@Override
		public void onFocusItemChanged(View view, boolean hasFocus, int aktue_position, String DB_Column, Eintrag_Item EItem) {
			// Work is done only when the flight number field is left, first completing the prefix,
			// then filling airports from the flight number table.
			if (hasFocus) return;
			
			AutoCompleteTextView auto_text = (AutoCompleteTextView)view;
			String FN = auto_text.getText().toString();
			
			// Prefix ggf. ergänzen
			if (Setting.Options.FlightNumber_Prefix.length() > 0 && 
				! Setting.Options.FlightNumber_Prefix.equals(LogBook_Setting_Options.mPrefixTextNo)) {

				// The prefix is added only to a non-empty number that does not already contain it
				// anywhere. With prefix "LH" and input "123" the field becomes "LH123", or "LH
				// 123" when SpaceDelimiterForPrefix is on; a prefix equal to mPrefixTextNo counts
				// as no prefix at all.
				if (FN.length() > 0 && FN.indexOf(Setting.Options.FlightNumber_Prefix) == -1) {
                    if (Setting.Options.SpaceDelimiterForPrefix) {
                        FN = Setting.Options.FlightNumber_Prefix + " " + FN;
                    } else {
                        FN = Setting.Options.FlightNumber_Prefix + FN;
                    }
					
					// The rewritten text is put back into the field, and FN keeps the prefixed
					// value, so the lookup below searches for the full flight number.
					auto_text.setText(FN);
				}
			}
			
			if (FN == null || FN.length() == 0) return;

			// Feldinhalte aus der Flugnummer ergänzen lassen
			if (Setting.Options.FlightNumber_Completion) {

				// Flugnummer suchen
				DB_FlightNb flightNb_DB = new DB_FlightNb();
				// Looks up the full flight number; when the table has no row for it the listener
				// stops here and leaves every airport field as it was.
				Cursor cur = flightNb_DB.query(FN);
				
				// In der Flugnummertabelle vorhanden?
				if (! cur.moveToFirst()) return;

				// Suche Start und Zielflughafen
				int FlightNumber_Position = aktue_position;
				// The flight number item's own Position is preferred over the listener argument;
				// one past it is the start index handed to naechstes_freies_Feld after the
				// airports are filled.
				Eintrag_Item item = Item_finden(Eingabe_Felder_Liste, DB.FLIGHT_NUMBER);
				if (item != null) {
					FlightNumber_Position = item.Position;
				}

				item = Item_finden(Eingabe_Felder_Liste, DB.IATA_DEP);
				if (item != null) {
					item.SetText(DB_Tool.getString(cur, DB_FlightNb.KEY_IATA_DEP));
				}

				item = Item_finden(Eingabe_Felder_Liste, DB.IATA_DEST);
				if (item != null) {
					item.SetText(DB_Tool.getString(cur, DB_FlightNb.KEY_IATA_DEST));
				}

				item = Item_finden(Eingabe_Felder_Liste, DB.ICAO_DEP);
				if (item != null) {
					item.SetText(DB_Tool.getString(cur, DB_FlightNb.KEY_ICAO_DEP));
				}

				item = Item_finden(Eingabe_Felder_Liste, DB.ICAO_DEST);
				if (item != null) {
					item.SetText(DB_Tool.getString(cur, DB_FlightNb.KEY_ICAO_DEST));
				}
				
				item = Item_finden(Eingabe_Felder_Liste, DB.DEP_NAME);
				if (item != null) {
					// The flight number row holds only codes, so the departure and destination
					// names are resolved from the ICAO codes through DB_AP.
					item.SetText(DB_AP.get_Airportname(LogBook_InputPage.this, DB_Tool.getString(cur, DB_FlightNb.KEY_ICAO_DEP)));
				}
				
				item = Item_finden(Eingabe_Felder_Liste, DB.DEST_NAME);
				if (item != null) {
					item.SetText(DB_AP.get_Airportname(LogBook_InputPage.this, DB_Tool.getString(cur, DB_FlightNb.KEY_ICAO_DEST)));
				}
				
				flightNb_DB.close();
				
				// Both flags tell AP_Code_Listener that the airport fields were just filled from a
				// flight number, so the first airport field to gain focus passes it on to the next
				// empty visible field.
				Flugnummer_gefunden = true;
				prev_was_FlightNb = true;
				naechstes_freies_Feld(Eingabe_Felder_Liste, FlightNumber_Position + 1);
			}
		}
	};
	
	private OnFocusItemChangeListener AP_Code_Listener = new OnFocusItemChangeListener() {
		
		@Override
		public void onFocusItemChanged(View view, boolean hasFocus, int aktue_position, String DB_Column, Eintrag_Item EItem) {
			// aktue_position is used as an index into both Position_Map and Eingabe_Felder_Liste
			// after taking its absolute value. On gaining focus right after a flight number fill
			// it skips ahead once; on losing focus it cross-fills the other code and the airport
			// name from what was typed, upper-cased.
			int Eingabe_Pos = Math.abs(aktue_position);
			
			if (hasFocus && Flugnummer_gefunden && prev_was_FlightNb) {
				prev_was_FlightNb = false;
				Eintrag_Item item = naechstes_freies_Feld(Eingabe_Felder_Liste, Eingabe_Pos + 1); 
				if (item != null) {
					item.SetFocus();
				}
			}
			
			if (hasFocus) return;

			// Flughafencodes und -namen ergänzen
			String element = Setting.InputPosition.Position_Map.get(Eingabe_Pos).Column_Name;

        	// Leaving the ICAO departure field: DB_AP supplies the matching IATA code and the
        	// airport name, which go to IATA_DEP and DEP_NAME. Empty or null lookups leave those
        	// fields untouched.
        	if (element.equals(DB.ICAO_DEP)) {
        		String Ausgabe = DB_AP.get_IATA(LogBook_InputPage.this, Eingabe_Felder_Liste.get(Eingabe_Pos).GetText().toUpperCase());
        		if (Ausgabe != null && Ausgabe.length() > 0) {
        			// Target fields are found through getView_Position and Math.abs, so a hidden
        			// field still receives the value; hidden items stay in the list with
        			// visibility GONE.
        			int Positon_DB = Setting.InputPosition.getView_Position(DB.IATA_DEP);
        			Eintrag_Item item = Eingabe_Felder_Liste.get(Math.abs(Positon_DB));
        			item.SetText(Ausgabe);
        		}
        		Ausgabe = DB_AP.get_Airportname(LogBook_InputPage.this, Eingabe_Felder_Liste.get(Eingabe_Pos).GetText().toUpperCase());
        		if (Ausgabe != null && Ausgabe.length() > 0) {
        			int Positon_DB = Setting.InputPosition.getView_Position(DB.DEP_NAME);
        			Eintrag_Item item = Eingabe_Felder_Liste.get(Math.abs(Positon_DB));
        			item.SetText(Ausgabe);
        		}
        	 }
        	
        	if (element.equals(DB.ICAO_DEST)) {
        		String Ausgabe = DB_AP.get_IATA(LogBook_InputPage.this, Eingabe_Felder_Liste.get(Eingabe_Pos).GetText().toUpperCase());
        		if (Ausgabe != null && Ausgabe.length() > 0) {
        			int Positon_DB = Setting.InputPosition.getView_Position(DB.IATA_DEST);
        			Eintrag_Item item = Eingabe_Felder_Liste.get(Math.abs(Positon_DB));
        			item.SetText(Ausgabe);
        		}
        		Ausgabe = DB_AP.get_Airportname(LogBook_InputPage.this, Eingabe_Felder_Liste.get(Eingabe_Pos).GetText().toUpperCase());
        		if (Ausgabe != null && Ausgabe.length() > 0) {
        			int Positon_DB = Setting.InputPosition.getView_Position(DB.DEST_NAME);
        			Eintrag_Item item = Eingabe_Felder_Liste.get(Math.abs(Positon_DB));
        			item.SetText(Ausgabe);
        		}
        	}
        	
        	// Leaving an IATA field runs the reverse lookup: DB_AP.get_ICAO fills the ICAO field
        	// and the name comes from the typed IATA code.
        	if (element.equals(DB.IATA_DEP)) {
        		String Ausgabe = DB_AP.get_ICAO(LogBook_InputPage.this, Eingabe_Felder_Liste.get(Eingabe_Pos).GetText().toUpperCase());
        		if (Ausgabe != null && Ausgabe.length() > 0) {
        			int Positon_DB = Setting.InputPosition.getView_Position(DB.ICAO_DEP);
        			Eintrag_Item item = Eingabe_Felder_Liste.get(Math.abs(Positon_DB));
        			item.SetText(Ausgabe);
        		}
        		String IATA = Eingabe_Felder_Liste.get(Eingabe_Pos).GetText().toUpperCase();
        		Ausgabe = DB_AP.get_Airportname(LogBook_InputPage.this, IATA);
        		if (Ausgabe != null && Ausgabe.length() > 0) {
        			int Positon_DB = Setting.InputPosition.getView_Position(DB.DEP_NAME);
        			Eintrag_Item item = Eingabe_Felder_Liste.get(Math.abs(Positon_DB));
        			item.SetText(Ausgabe);
        		}
        	}
        	
        	if (element.equals(DB.IATA_DEST)) {
        		String Ausgabe = DB_AP.get_ICAO(LogBook_InputPage.this, Eingabe_Felder_Liste.get(Eingabe_Pos).GetText().toUpperCase());
        		if (Ausgabe != null && Ausgabe.length() > 0) {
        			int Positon_DB = Setting.InputPosition.getView_Position(DB.ICAO_DEST);
        			Eintrag_Item item = Eingabe_Felder_Liste.get(Math.abs(Positon_DB));
        			item.SetText(Ausgabe);
        		}
        		Ausgabe = DB_AP.get_Airportname(LogBook_InputPage.this, Eingabe_Felder_Liste.get(Eingabe_Pos).GetText().toUpperCase());
        		if (Ausgabe != null && Ausgabe.length() > 0) {
        			int DB_Position = Setting.InputPosition.getView_Position(DB.DEST_NAME);
        			Eintrag_Item item = Eingabe_Felder_Liste.get(Math.abs(DB_Position));
        			item.SetText(Ausgabe);
        		}
        	}
        	
		}
	};
	
	private OnClickListener PF_Listener = new OnClickListener() {
		public void onClick(View v) {
			// A click on the pilot flying checkbox applies the T/O and landing rules in
			// PF_isChecked and then moves focus on to the next visible field.
			PF_isChecked(true);
		}
	};

	private OnFocusItemChangeListener Simulator_Listener = new OnFocusItemChangeListener() {
		@Override
		public void onFocusItemChanged(View view, boolean hasFocus, int aktue_position, String DB_Column, Eintrag_Item EItem) {
			// Simulator time only needs its duration text normalised when the field is left.
			if (! hasFocus) {
				Uhrzeit_pruefen(EItem);
			}
		}
	};	
	
	private OnFocusItemChangeListener Block_Time_Listener = new OnFocusItemChangeListener() {
		
		// Attached to off-block, on-block and block time. On leaving, the clock or duration text
		// is normalised first. With Auto_Block_Time on, block time is recomputed from off-block
		// and on-block on every focus change, gain or loss, as soon as both are filled.
		@Override
		public void onFocusItemChanged(View view, boolean hasFocus, int aktue_position, String DB_Column, Eintrag_Item EItem) {
			// Uhrzeit prüfen
			if (! hasFocus) {
				Uhrzeit_pruefen(EItem);
			}
			
			// Block Time auto
			if (! Setting.Options.Auto_Block_Time) return;

			String Off = Item_finden(Eingabe_Felder_Liste, DB.OFFBLOCK).GetText();
			String ON = Item_finden(Eingabe_Felder_Liste, DB.ONBLOCK).GetText();
			
			if (Off.length() > 0 && ON.length() > 0) {
				Eintrag_Item item = Item_finden(Eingabe_Felder_Liste, DB.BLOCK_TIME);
				String Neue_Time = Tool.Flugzeit_berechnen(Off, ON, Setting.Options.FlighTimeIndication);
				
				if (item != null) item.SetText(Neue_Time);
				// With BlockTimeIsIFRTiume the same block value also becomes the IFR total, so the
				// two can't drift apart.
				if (Setting.Options.BlockTimeIsIFRTiume) {
					item = Item_finden(Eingabe_Felder_Liste, DB.IFR_TIME_TOTAL);
					if (item != null) item.SetText(Neue_Time);
				}
				// Off-block time plus the new block time decides the arrival date; a flight that
				// crosses midnight moves DATE_ARR to the next day.
				Arrival_Date_pruefen(Neue_Time, Off);
			}
			
			// Nachtzeit nur beim Verlassen eines Uhrzeitfeldes berechnen
			if (Setting.Options.Auto_Night_Time == Setting.Options.NIGHT_TIME_CALCULATION.ON && 
				(DB_Column.equals(DB.OFFBLOCK) || DB_Column.equals(DB.TAKEOFF_TIME) || 
				 DB_Column.equals(DB.LANDING_TIME) || DB_Column.equals(DB.ONBLOCK)) && ! hasFocus) {
					// Night time is recalculated only when one of the four clock fields is left;
					// leaving the block time field itself never triggers it.
					Nachtzeit_berechnen();
			}
		}
	};
	
	private Eintrag_Item.OnFocusItemChangeListener Flight_Time_Listener = new Eintrag_Item.OnFocusItemChangeListener() {
		
		// Attached to take-off time, landing time and the three flight time duration fields.
		// Leaving a field normalises its text first. Depending on Auto_Fligh_Time the total is
		// then derived either from take-off and landing clock times or by adding the day and night
		// durations.
		@Override
		public void onFocusItemChanged(View view, boolean hasFocus, int aktue_position, String DB_Column, Eintrag_Item EItem) {

			// Uhrzeit prüfen
			if (! hasFocus)
				Uhrzeit_pruefen(EItem);
			
			// Flugzeit auto
			if (DB_Column.equals(DB.FLIGHT_TIME_TOTAL)) return;
			// Because the total field returns above, leaving it never overwrites a value the user
			// typed there; NONE stops all automatic flight time here.
			if (Setting.Options.Auto_Fligh_Time == Setting.Options.FLIGH_TIME_CALCULATION.NONE) return;
			
			if (Setting.Options.Auto_Fligh_Time == Setting.Options.FLIGH_TIME_CALCULATION.TO_LDG) {
				Start_und_Landezeit(DB.TAKEOFF_TIME, DB.LANDING_TIME);
			}	
			if (Setting.Options.Auto_Fligh_Time == Setting.Options.FLIGH_TIME_CALCULATION.DAY_AND_NIGHT) {
				Start_und_Landezeit(DB.FLIGHT_TIME_DAY, DB.FLIGHT_TIME_NIGHT);
			}
			
			// Nachtzeit nur beim Verlassen von Start- oder Landezeit berechnen
			if (Setting.Options.Auto_Night_Time == Setting.Options.NIGHT_TIME_CALCULATION.ON && 
					(DB_Column.equals(DB.TAKEOFF_TIME) || DB_Column.equals(DB.LANDING_TIME)) && ! hasFocus) {
						Nachtzeit_berechnen();
						// With TO_LDG_CALC set to ALWAYS the day/night take-off and landing counts
						// follow each night time run; the IF_PF variant is handled in PF_isChecked
						// instead.
						if (Setting.Options.TO_LDG_CALC == Setting.Options.TO_LDG_CALCULATION.ALWAYS) NightLandingCheck();
				}
		}
	};
	
	private Eintrag_Item.OnFocusItemChangeListener Custom_Time_Listener = new Eintrag_Item.OnFocusItemChangeListener() {
		
		@Override
		public void onFocusItemChanged(View view, boolean hasFocus, int aktue_position, String DB_Column, Eintrag_Item EItem) {
			// Only CUSTOM_FT_1 is wired to this listener, and its text is normalised as a duration
			// when left.
			if (hasFocus) return;
			if (DB_Column.equals(DB.CUSTOM_FT_1)) {
				Uhrzeit_pruefen(EItem);
			}
		}
	};
	
	private Eintrag_Item.OnFocusItemChangeListener IFR_Time_Listener = new Eintrag_Item.OnFocusItemChangeListener() {
		
		@Override
		public void onFocusItemChanged(View view, boolean hasFocus, int aktue_position, String DB_Column, Eintrag_Item EItem) {
			// Uhrzeit prüfen
			if (! hasFocus) {
				Uhrzeit_pruefen(EItem);
			}
			
			// With Auto_IFR_Time on, the IFR total is rebuilt from day plus night on every focus
			// change of the three IFR fields. An empty part counts as "0:00", so day "1:30" with
			// an empty night gives Tool.Flugzeiten_addieren("1:30", "0:00") in the total.
			if (! Setting.Options.Auto_IFR_Time) return;
		
			int Feld_Pos_Tag = Math.abs(Setting.InputPosition.getView_Position(DB.IFR_TIME_DAY));
			Eintrag_Item eintrag_Item_Day = Eingabe_Felder_Liste.get(Feld_Pos_Tag);
			
			int Feld_Pos_Nacht = Math.abs(Setting.InputPosition.getView_Position(DB.IFR_TIME_NIGHT));
			Eintrag_Item eintrag_Item_Night = Eingabe_Felder_Liste.get(Feld_Pos_Nacht);
			
			int Feld_Pos_Total = Math.abs(Setting.InputPosition.getView_Position(DB.IFR_TIME_TOTAL));
			Eintrag_Item eintrag_Item_Total = Eingabe_Felder_Liste.get(Feld_Pos_Total);
			
			String Tag = eintrag_Item_Day.GetText();
			if (Tag == null || Tag.length() == 0) Tag = "0:00";
			String Nacht = eintrag_Item_Night.GetText();
			if (Nacht == null || Nacht.length() == 0) Nacht = "0:00";
			
			String Total = Tool.Flugzeiten_addieren(Tag, Nacht);
			eintrag_Item_Total.SetText(Total);
		}
	};
	
	private Eintrag_Item.OnFocusItemChangeListener LDG_Listener = new Eintrag_Item.OnFocusItemChangeListener() {
		
		@Override
		public void onFocusItemChanged(View view, boolean hasFocus, int aktue_position, String DB_Column, Eintrag_Item EItem) {
			
			if (hasFocus) return;
			
			// On leaving any landing field, total = day + night. Tools.ParseInt falls back to 0,
			// so an empty field counts as zero: day "2" and night "1" give total "3". A negative
			// part aborts, and a zero sum leaves a total the user typed unchanged.
			int Feld_Pos_Tag = Math.abs(Setting.InputPosition.getView_Position(Eingabe_Felder_Liste, DB.NUMBER_LDG_DAY));
			Eintrag_Item eintrag_Item_Day = Eingabe_Felder_Liste.get(Feld_Pos_Tag);
			
			int Feld_Pos_Nacht = Math.abs(Setting.InputPosition.getView_Position(Eingabe_Felder_Liste, DB.NUMBER_LDG_NIGHT));
			Eintrag_Item eintrag_Item_Night = Eingabe_Felder_Liste.get(Feld_Pos_Nacht);
			
			int Feld_Pos_Total = Math.abs(Setting.InputPosition.getView_Position(Eingabe_Felder_Liste, DB.NUMBER_LDG_TOTAL));
			Eintrag_Item eintrag_Item_Total = Eingabe_Felder_Liste.get(Feld_Pos_Total);
			
			int Tag = Tools.ParseInt(eintrag_Item_Day.GetText(), 0);
			int Nacht = Tools.ParseInt(eintrag_Item_Night.GetText(), 0);
			if (Tag < 0 || Nacht < 0) return;
			if (Tag + Nacht > 0)
				eintrag_Item_Total.SetText(String.valueOf((Tag + Nacht)));
		}
	};
	
	private Eintrag_Item.OnFocusItemChangeListener TO_Listener = new Eintrag_Item.OnFocusItemChangeListener() {
		
		@Override
		public void onFocusItemChanged(View view, boolean hasFocus, int aktue_position, String DB_Column, Eintrag_Item EItem) {
			
			if (hasFocus) return;
			
			// Same rule as for landings, for take-offs: day "1" and an empty night give total "1";
			// both empty or zero leaves the total untouched.
			int Feld_Pos_Tag = Math.abs(Setting.InputPosition.getView_Position(DB.NUMBER_TO_DAY));
			Eintrag_Item eintrag_Item_Day = Eingabe_Felder_Liste.get(Feld_Pos_Tag);
			
			int Feld_Pos_Nacht = Math.abs(Setting.InputPosition.getView_Position(DB.NUMBER_TO_NIGHT));
			Eintrag_Item eintrag_Item_Night = Eingabe_Felder_Liste.get(Feld_Pos_Nacht);
			
			int Feld_Pos_Total = Math.abs(Setting.InputPosition.getView_Position(DB.NUMBER_TO_TOTAL));
			Eintrag_Item eintrag_Item_Total = Eingabe_Felder_Liste.get(Feld_Pos_Total);
			
			int Tag = Tools.ParseInt(eintrag_Item_Day.GetText(), 0);
			int Nacht = Tools.ParseInt(eintrag_Item_Night.GetText(), 0);
			if (Tag < 0 || Nacht < 0) return;
			if (Tag + Nacht > 0)
				eintrag_Item_Total.SetText(String.valueOf((Tag + Nacht)));
		}
	};
	
	private OnFocusItemChangeListener Runway_Listener = new OnFocusItemChangeListener() {
		
		@Override
		public void onFocusItemChanged(View view, boolean hasFocus, int aktue_position, String DB_Column, Eintrag_Item EItem) {
 		// Used only when runways are typed on the phone pad. A third digit of 7, 5 or 2 is
 		// replaced by R, L or C, the letters found on those phone keypad keys: "257" becomes
 		// "25R", "075" becomes "07L", "162" becomes "16C". Any other length or third character is
 		// left as typed.
 		if (hasFocus) return;

        String Eingabe = EItem.EingabeFeld.getText().toString();
        if (Eingabe.length() != 3) return;
       
        char RWY_End = Eingabe.charAt(2);
        switch (RWY_End) {
          
        case ('7'):
            Eingabe = Eingabe.substring(0, 2) + "R";
            break;
        case ('5'):
            Eingabe = Eingabe.substring(0, 2) + "L";
            break;
        case ('2'):
            Eingabe = Eingabe.substring(0, 2) + "C";                
        }                
        EItem.EingabeFeld.setText(Eingabe);
	}
};

private OnClickListener Category_Listener = new OnClickListener() {
	
	@Override
	public void onClick(View v) {
		// Category, approach type and position all share one picker helper; only the column, the
		// preset list and the free-text title differ.
		ApproachTyp_Selection_Picker(DB.CATEGORY, Category, "Choose category");
	}
};
	
	private OnClickListener ApproachTyp_Listener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			ApproachTyp_Selection_Picker(DB.APPROACH_TPYE, ApproachTyps, "Enter new approach type");
		}
	};
	
	private OnClickListener Position_Listener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			ApproachTyp_Selection_Picker(DB.POSITION, Positions, "Enter new position");
		}
	};
	
	private OnItemClickListener AutoComplete = new OnItemClickListener() {
		
		// Wenn auf der Autocomplete GridView ein Eintrag ausgewählt wurde zum nächsten Eingabefeld springen
		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int Position, long id) {
			// The clicked item's id is taken as the starting index into Eingabe_Felder_Liste. The
			// loop steps forward over hidden items (Position below zero) and focuses the first
			// visible one; nothing happens when no visible item follows.
			int idx = (int)id;
        	while (idx+1 < Eingabe_Felder_Liste.size()) {
        		idx += 1;

        		if (Eingabe_Felder_Liste.get(idx).Position > -1) {
        			Eingabe_Felder_Liste.get(idx).SetFocus();
        			break;
        		}
        	}
		}
	};
	
    private OnMDatePickerListener DateSetDeparture = new OnMDatePickerListener() {
		
		@Override
		public void MDatePickerEingabe(Calendar calendar, Date date, long rueckgabe,
				int year, int month, int day) {
			
            // The chosen departure date is copied into the arrival date as well, so a same-day
            // flight needs only one pick; Arrival_Date_pruefen later moves the arrival date when
            // block time crosses midnight.
            Eintrag_Item item = Item_finden(Eingabe_Felder_Liste, DB.DATE_DEP);
            if (item != null) {
            	item.SetText(Tool.get_Date(day, month, year, Setting.Options.Datum_anzeige, false));

            	item = Item_finden(Eingabe_Felder_Liste, DB.DATE_ARR);
            	if (item != null) item.SetText(Tool.get_Date(day, month, year, Setting.Options.Datum_anzeige, false));
            }
		}
    };
	
    private OnMDatePickerListener DateSetArrival = new OnMDatePickerListener() {
    	
		@Override
		public void MDatePickerEingabe(Calendar calendar, Date date, long rueckgabe,
				int year, int month, int day) {

			Eintrag_Item item = Item_finden(Eingabe_Felder_Liste, DB.DATE_ARR);
            if (item != null) item.SetText(Tool.get_Date(day, month, year, Setting.Options.Datum_anzeige, false));
		}
    };
    
    private OnClickListener Datum_Depature_ClickListener= new OnClickListener() {
		
		@Override
		public void onClick(View v) {

			// The picker opens on the date already in the field; an empty field leaves date_date
			// at the current time, so the picker shows today.
			String Datum = Item_finden(Eingabe_Felder_Liste, DB.DATE_DEP).GetText();
			Date date_date = new Date();
			
			if (! Tools.isLengthOrNulll(Datum)) {
				date_date.setTime(Tool.Datum_parsen(Datum).getTimeInMillis());
			}
			
			// Datumauswahl festlegen und Picker darstellen
			new MDatePicker(LogBook_InputPage.this, date_date, false, true, DateSetDeparture);
		}
	};
	
	private OnClickListener Datum_Arrival_ClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Same as for departure, but the result only reaches the arrival date field through
			// DateSetArrival.
			String Datum = Item_finden(Eingabe_Felder_Liste, DB.DATE_ARR).GetText();
			Date date_date = new Date();
			
			if (! Tools.isLengthOrNulll(Datum)) {
				date_date.setTime(Tool.Datum_parsen(Datum).getTimeInMillis());
			}
			
			// Datumauswahl festlegen und Picker darstellen
			new MDatePicker(LogBook_InputPage.this, date_date, false, true, DateSetArrival);
		}
	};
    
    //Dialog Abfragen
    private OnOkButtonListener AbfrageOk_Listener = new OnOkButtonListener() {

        @Override
        public void OnOkButton_Listener() {
        	// Saving from the back-key dialog goes through the Save & Quit button, so it runs
        	// exactly the same Daten_speichern(true) path.
        	SaveQuit_Button.performClick();
        }
    };
	
    private OnCancelButtonListener Abfrage_Quit = new OnCancelButtonListener() {
		
		@Override
		public void OnCancelButton_Listener() {
			
			// Leaving without saving reports 101 to the caller on debuggable builds and 102
			// otherwise before the activity closes.
			if (Tools.isDebuggable(LogBook_InputPage.this)) {
				setResult(101); 
			} else {
				setResult(102);
			}

			finish();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Setup order matters: the theme goes before setContentView, the buttons are wired before
		// the fields are built, the fields are built before they are added, and the
		// action-specific values are loaded only into existing items. A failed build returns
		// early, after Eingabefelder_erstellen has already shown its failure dialog.
		super.onCreate(savedInstanceState);

		// setTheme only takes effect on views inflated afterwards, so it has to precede
		// setContentView.
		if (Setting.Options.ShowTheme()) setTheme(Setting.Options.GetTheme());

		setContentView(R.layout.logbook_eingabepage_layout);

		setTitle("Menu for customizing input fields and other options");
	
		// Views finden
        scrollview_layout = (LinearLayout) findViewById(R.id.LoghBook_EingabePage_Layout);
        Main_Layout = (LinearLayout) findViewById(R.id.LogBook_InputPage_MainLayout);
        Main_Layout.setBackgroundColor(Setting.Options.BackgroundColor);

        // EdgeToEdge support for Android 15+
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // The window is told not to fit system windows, and the main layout is padded by the
            // system bar insets so its content stays clear of the status and navigation bars.
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
            ViewCompat.setOnApplyWindowInsetsListener(Main_Layout, (v, windowInsets) -> {
                Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                v.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                // The insets are returned unconsumed so child views can still see them.
                return windowInsets;
            });
        }
        
        SaveQuit_Button = (Button) findViewById(R.id.LogBookEingabePage_SaveQuit_Button);
        SaveQuit_Button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Save & Quit writes and closes; plain Save below writes and stays, remembering
				// the row id for later updates.
				Daten_speichern(true);
			}
		});
        
        Save_Button = (Button) findViewById(R.id.LogBookEingabePage_Save_Button);
        Save_Button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Daten_speichern(false);
			}
		});
        
        // Eingabe Felder und Register erstellen
        if (! Eingabefelder_erstellen()) return;

        // Adds the built items to the scroll layout; it has nothing to add unless
        // Eingabefelder_erstellen succeeded above.
        Felder_einfuegen();
        
		// Actions Handler, sofern ein ACTION_NEW, ADD, oder altwerte übergeben wurden
		if (getIntent().getAction() != null) {
			
			// Wenn ACTION_NEW übergeben wurde, Default Werte laden
			if (getIntent().getAction().equals(ACTION_INPUT_NEW)) {
				// A new entry starts from the stored default values; the date fields keep today's
				// date set during creation.
				Default_Values_auslesen();
			}
			
			// Wenn ADD übergeben wurde, Daten vom Vorgängerflug einlesen
			if (getIntent().getAction().equals(ACTION_INPUT_ADD)) {
				// Return flight: defaults first, then the previous flight's values for every
				// checked RF_ART_Back setting overwrite them, and Add_One true counts the flight
				// number up.
				mReturnFlightAccordingLastFlight = Tools.getIntentBoolean(this, getIntent(), INTENT_FROM_LAST_FLIGHT);
				Default_Values_auslesen();
				Previous_laden(DB_Setting.RF_ART_Back, true);
			}

            if (getIntent().getAction().equals(ACTION_INPUT_CON)) {
				mReturnFlightAccordingLastFlight = Tools.getIntentBoolean(this, getIntent(), INTENT_FROM_LAST_FLIGHT);
                Default_Values_auslesen();
                // Continuation uses the RF_ART_New settings and copies the flight number
                // unchanged, since Add_One is false.
                Previous_laden(DB_Setting.RF_ART_New, false);
            }

			
			// Wenn alte Wert übergeben wurden, Daten einlesen, zum aktualisieren
			if (getIntent().getAction().equals(ACTION_INPUT_OLDVALUES)) {
				// Editing an existing entry fills every field from Setting.InputPosition's stored
				// entries; the row id comes from the "ID" extra, -1 when absent.
				OldValues_laden();
				mOldValue = getIntent().getIntExtra("ID", -1);
				mActionOldValue = true;
			}

			// Wenn alte Werte übergeben wurden plus weiter mit leeren Feldern
			if (getIntent().getAction().equals(ACTION_INPUT_CONTINUE_LASTENTRY)) {
				OldValues_laden();
				mOldValue = getIntent().getIntExtra("ID", -1);
				mActionOldValue = true;
				// As for OLDVALUES, then focus moves to the first empty visible field so input can
				// continue where it stopped.
				NextEmptyField();
			}
		}
		
		// Runs last, after SaveQuit_Button is assigned, because it may disable that button.
		ShowKeepActivityMessage();
	}

	/**
	 * Defaults to true, so without the extra Previous_laden takes the latest flight by departure
	 * date and off-block time rather than the last inserted row.
	 */
	private boolean mReturnFlightAccordingLastFlight = true;
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean ret = super.onPrepareOptionsMenu(menu);
		
		// The menu is cleared and rebuilt on every prepare call so items are not added twice; the
		// ids 100 to 900 are the ones dispatched in onOptionsItemSelected.
		menu.clear();
		menu.add(0, 100, 0, "Settings");
		menu.add(0, 200, 0, "Camera");
		menu.add(0, 500, 0, "Send by email");
		menu.add(0, 600, 0, "Set Threshold");
		menu.add(0, 700, 0, "Set Layoutwidth");
		menu.add(0, 900, 0, "Help");
		
		return ret;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The superclass result is returned whatever item was chosen; the switch only starts the
		// matching action.
		boolean ret = super.onOptionsItemSelected(item);
		
		switch (item.getItemId()) {
		case (100): startActivity(new Intent(LogBook_Setting_Options.ACTION_SETTING_OPTIONS)); break;
		case (200): Camera_starten(); break;
		case (500): Email_erstellen(); break;
		case(600): SetThreshold(); break;
		case(700): SetWidthLayout(); break;
		case(900): 
				Intent intent = new Intent(LogBook_HelpPage.ACTION_LOGBOOK_HELP);
				intent.putExtra("id", R.string.Help_InputPage);
				startActivity(intent);
				break;
		}
		
		return ret;
	}
	
	View actualContextView = null;
	
	public void onCreateContext(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem  item) {
	
		boolean ret = super.onContextItemSelected(item);
		
		// Item 200 comes from the cabin crew field's context menu and opens the multiple entry
		// screen; item 300 comes from the flight number field's context menu and opens the prefix
		// picker.
		switch (item.getItemId()) {
		case (200): 
			Intent intent = new Intent(LogBook_InputPage.this, LogBook_MultipleEntry.class);
			intent.putExtra("DB_Column", DB.CABIN_CREW);
			startActivityForResult(intent, LogBook_MultipleEntry.REQUEST_MULTIINPUT_CABIN);
			break;
		case (300): SelectPrefix();
		}
		return ret;
	}
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
        
    // MultipleEntry Result einlesen
    	if (requestCode == LogBook_MultipleEntry.REQUEST_MULTIINPUT_CABIN && resultCode == RESULT_OK) {
    		String name = Tools.getIntentString(data, LogBook_MultipleEntry.INTENT_RETURN_VALUE, "");
    		Setting.InputPosition.setView_Entry(Eingabe_Felder_Liste, DB.CABIN_CREW, name);
    	}
		
    // Wenn Kamera zurückkehrt ...
		if (requestCode == LogBook_CameraPage.REQUEST_CODE && resultCode == RESULT_OK) {
			NameVonCameraImportieren(data);
		}
    }
	
	private void Camera_starten() {
		Intent intent = new Intent(LogBook_CameraPage.ACTION_START_CAMERA);
		// The camera page returns a column name and a text, which NameVonCameraImportieren writes
		// into that column's field.
		startActivityForResult(intent, LogBook_CameraPage.REQUEST_CODE);		
	}
	
	private void NameVonCameraImportieren(Intent intent) {
		if (intent == null) return;
		
		String Column = Tools.getIntentString(intent, LogBook_CameraPage.INTENT_COLUMN);
		String Text = Tools.getIntentString(intent, LogBook_CameraPage.INTENT_NAME);
		// Both the target column and the text must be non-empty; otherwise nothing is written.
		if (! Tools.isNotLengthOrNulll(Column) || ! Tools.isNotLengthOrNulll(Text)) return;
		
		Setting.InputPosition.setView_Entry(Eingabe_Felder_Liste, Column, Text);
	}
	
	private void SetThreshold() {
		
		// An input that is not a whole number makes Integer.parseInt throw; the empty catch then
		// leaves the old threshold in place and skips saving the preferences.
		new InputBox(this, "Enter threshold value", String.valueOf(Setting.Options.InputThreshold), 3, new OnInputBox_Input() {
			
			@Override
			public void onInputBox_Input(String input) {
				try {
					Setting.Options.InputThreshold = Integer.parseInt(input);
					LogBook_MainPage_PrefLaden.Preference_speichern_Notification(LogBook_InputPage.this);
				} catch (Exception e) { 
					
				}
			}
		});
	}

	private void SetWidthLayout() {

		// Unlike the threshold, a non-numeric input does not keep the old value: Tools.ParseInt
		// falls back to 350, which is then stored as the new width.
		new InputBox(this, "Enter new width", String.valueOf(Setting.Options.InputWidthLayout), 3, new OnInputBox_Input() {

			@Override
			public void onInputBox_Input(String input) {
				try {
					Setting.Options.InputWidthLayout = Tools.ParseInt(input, 350);
					LogBook_MainPage_PrefLaden.Preference_speichern_Notification(LogBook_InputPage.this);
				} catch (Exception e) {

				}
			}
		});
	}

	private void ShowKeepActivityMessage() {
		// When the system always finishes activities (value 1), Save & Quit is disabled and only
		// plain Save remains; the explaining dialog appears only while ShowActivityMessage is on.
		int one_or_zero = Settings.System.getInt(getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0);
		if (one_or_zero == 1) {
			SaveQuit_Button.setEnabled(false);
			
			if (Setting.Options.ShowActivityMessage) {
				String Text = "The option \"Don\u0491t keep activities\" is set at your phone setting (Settings - Developer options - Apps (Section)." + 
							  "\n\nPlease unselect this option otherwise you only can save an entry with the \"Save\"-Button and not with the \"Save & Quit\" - Button or the \"Back Button\"." +
							  "\n\nYou can deselect this dialog at the logbook setting menu.";
				new DialogBox(this, "Information", Text);
			}
		}
	}

	private void Email_erstellen() {
		
		ArrayList<String> array_list = new ArrayList<String>();
		
		// Builds the mail body as alternating label and value entries. Only fields whose mapped
		// position is above zero and whose text is non-empty are included, and the index i is used
		// for both Position_Map and Eingabe_Felder_Liste.
		for (int i = 0; i < Eingabe_Felder_Liste.size(); i++) {
			if (Setting.InputPosition.Position_Map.get(i).getPosition() > 0) { 
				Eintrag_Item item = Eingabe_Felder_Liste.get(i);
				String Daten = item.GetText();
			
				if (Daten.length() > 0) {
					array_list.add(item.GetLabel());
					String Entry = Daten + "\n";
					
					// ArrayList um Daten ergänzen
					if (item.DB_COLUMN.equals(DB.PILOTFYING)) {
						// The pilot flying value is rewritten as prose: "PF", "TRUE" or "YES" in
						// any letter case become "Pilot Flying", any other non-empty value becomes
						// "Pilot Non Flying".
						if (Daten.toUpperCase(Tools.GetLocale(this)).equals("PF") || 
							Daten.toUpperCase(Tools.GetLocale(this)).equals("TRUE") || 
							Daten.toUpperCase(Tools.GetLocale(this)).equals("YES"))
							Entry = "Pilot Flying\n";
						else Entry = "Pilot Non Flying\n";
					}
					array_list.add(Entry);
				}
			}
		}
		
		String Nachricht = Tools.ArrayList_to_String(array_list);
		Email_senden("", EMail_CreateBetreff(), Nachricht);
	}
	
	/**
	 * The subject is built from the stored entries, not from the live fields: departure date, a
	 * space, then departure and destination ICAO joined by a dash, such as "<date> AAAA-BBBB".
	 */
	public static String EMail_CreateBetreff() {
		return 	Setting.InputPosition.GetEntry(DB.DATE_DEP) + " " + Setting.InputPosition.GetEntry(DB.ICAO_DEP) + "-" + Setting.InputPosition.GetEntry(DB.ICAO_DEST);
	}
	
	private void Email_senden(String EmpfaengerMailAdresse, String Betreff, String Text) {

		// A plain text ACTION_SEND wrapped in a chooser lets the user pick the mail app; the
		// recipient list holds a single empty address, so the user fills it in there.
		Intent email = new Intent(Intent.ACTION_SEND);
		email.putExtra(Intent.EXTRA_EMAIL, new String[] { EmpfaengerMailAdresse });
		email.putExtra(Intent.EXTRA_SUBJECT, Betreff);
		email.putExtra(Intent.EXTRA_TEXT, Text);
		email.setType("text/plain");

		startActivity(Intent.createChooser(email, "Send mail"));
	}
	
	//Alte Werte einlesen
	private void OldValues_laden() {
		// Each field receives the stored entry for its column; an exception on one field is
		// swallowed so the remaining fields are still filled.
		for (int i = 0; i < Eingabe_Felder_Liste.size(); i++) {

			String DB_name = Eingabe_Felder_Liste.get(i).DB_COLUMN;
			String Wert = Setting.InputPosition.GetEntry(DB_name);
				
			try {
				Eingabe_Felder_Liste.get(i).SetText(Wert);
			} catch (Exception e) {
				
			}
		}
	}
	
	private void NextEmptyField() {
		// Checks every item except the last one and focuses the first visible item whose text is
		// empty; if none is found, focus stays where it is.
		for (int i = 0; i < Eingabe_Felder_Liste.size()-1; i++) {
			if (Eingabe_Felder_Liste.get(i).GetText().length() == 0 && Eingabe_Felder_Liste.get(i).Position > -1) {
				Eingabe_Felder_Liste.get(i).SetFocus();
				return;
			}
		}
	}
	
	/**
	 * Copies one value from the previous flight's cursor: View_DB names the source column in that
	 * row, Feld_DB the target field on the form. Dates, counts, durations and the flight number
	 * each get their own conversion, and everything else is copied as text. Any exception, such as
	 * a missing column, leaves the target field unchanged.
	 */
	private void Previous_setzen(Cursor cur, String Feld_DB, String View_DB, int Check_Value, boolean Add_One) {
		// Alle Cursor Daten in die Eingabefelder schreiben
		
		// Finde die Eingabe Position
		int Feld_Pos = Math.abs(Setting.InputPosition.getView_Position(Feld_DB));
		
		try {
			// Wenn das DB Feld "Datum" ..
			if (Feld_DB.equals(DB.DATE_DEP)) {
				
				long ms_Time = Calendar.getInstance().getTimeInMillis();
				
				// Wurde der Haken für die Daten gesetzt?
				long Zeit = ms_Time;
				// The departure date comes from the previous row only when the setting is checked
				// (Check_Value 1); otherwise today's date is written, so the date field is always
				// set.
				if (Check_Value == 1) Zeit = DB_Tool.getLong(cur, View_DB, -1);
				String Datum = Tool.Date_from_long_(Zeit, Setting.Options.Datum_anzeige);

				Eintrag_Item item = Eingabe_Felder_Liste.get(Feld_Pos);
				item.SetText(Datum);
				return;
			}
			
			if (Feld_DB.equals(DB.DATE_ARR)) {
				long ms_Zeit = Calendar.getInstance().getTimeInMillis();
				
				String Datum = "";
				if (Check_Value == 1) {
					// A checked arrival date is formatted straight from the cursor by
					// Tool.Date_from_Cursor; unchecked, it becomes today like the departure date.
					Datum = Tool.Date_from_Cursor(cur, Setting.Options.Datum_anzeige, false);
				} else {
					Datum = Tool.Date_from_long_(ms_Zeit, Setting.Options.Datum_anzeige);
				}
				
				Eingabe_Felder_Liste.get(Feld_Pos).SetText(Datum);

				return;
			}
			
			if (Feld_DB.equals(DB.NUMBER_LDG_DAY) || Feld_DB.equals(DB.NUMBER_LDG_NIGHT) || Feld_DB.equals(DB.NUMBER_LDG_TOTAL) ||
				Feld_DB.equals(DB.NUMBER_TO_DAY) || Feld_DB.equals(DB.NUMBER_TO_NIGHT) || Feld_DB.equals(DB.NUMBER_TO_TOTAL) ||
				Feld_DB.equals(DB.NUMBER_TO_TOTAL)) {
				
				// Counts are copied as integers; a missing value comes back as the default -1 and
				// is written as such.
				int Ausgabe = DB_Tool.getInt(cur, View_DB, -1);

				Eingabe_Felder_Liste.get(Feld_Pos).SetText(String.valueOf(Ausgabe));
				return;
			}
			
			if (Feld_DB.equals(DB.FLIGHT_TIME_DAY) || Feld_DB.equals(DB.FLIGHT_TIME_NIGHT) || Feld_DB.equals(DB.FLIGHT_TIME_TOTAL) ||
					Feld_DB.equals(DB.IFR_TIME_DAY) || Feld_DB.equals(DB.IFR_TIME_NIGHT) || Feld_DB.equals(DB.IFR_TIME_TOTAL) ||
					Feld_DB.equals(DB.SIMULATOR_TIME) || Feld_DB.equals(DB.CUSTOM_FT_1)) {
				
				// Durations are stored as integers and formatted by Tool.getFlightTime; a negative
				// result skips this branch and falls through to the plain text copy at the end.
				int Ausgabe = DB_Tool.getInt(cur, View_DB, -1);
				
				if (Ausgabe > -1) {
					String Zeit = Tool.getFlightTime(Ausgabe);
					Eingabe_Felder_Liste.get(Feld_Pos).SetText(Zeit);
					return;
				}
			}
			
			// Only the return flight action (Add_One true) counts the number up; a continuation
			// falls through to the plain copy and keeps the previous number.
			if (Feld_DB.equals(DB.FLIGHT_NUMBER) && Add_One) {
				
				String FlightNumber_Ausgabe = DB_Tool.getString(cur, View_DB);
				
				// The flight number of the previous leg is counted up by the return flight setting's add
				// value (Setting.Options.ReturnFlightAddValue, 1 unless changed) for the next leg.
				// With "LH123" Number is "3" and Prefix is "LH12", giving "LH124". With "LH129"
				// the last two digits are taken instead: Number "29" and Prefix "LH1" give
				// "LH130". An empty value makes substring throw, and the catch at the end leaves
				// the field unchanged.
				String Number = FlightNumber_Ausgabe.substring(FlightNumber_Ausgabe.length() - 1);
				String Prefix = FlightNumber_Ausgabe.substring(0, FlightNumber_Ausgabe.length() - 1);
				// Endziffer 9: die letzten beiden Ziffern hochzählen
				if (Number.equals("9")) {
					// When the last digit is 9 the character before it is tested; only if that is
					// a digit are the last two characters taken. With "LH9" the "H" parses to -1,
					// so Number stays "9", Prefix "LH", and the result is "LH10".
					int i = Tools.ParseInt(FlightNumber_Ausgabe.substring(FlightNumber_Ausgabe.length() - 2, FlightNumber_Ausgabe.length() - 1), -1);
					if (i > -1) {
						Number = FlightNumber_Ausgabe.substring(FlightNumber_Ausgabe.length() - 2);
						Prefix = FlightNumber_Ausgabe.substring(0, FlightNumber_Ausgabe.length() - 2);
					}
				}
				 
				int Ausgabe = Tools.ParseInt(Number, -1);
				
				// A number ending in a non-digit, such as "LH12A", parses to -1, so the value
				// falls through and is copied unchanged below.
				if (Ausgabe > -1) {
					Ausgabe += Setting.Options.ReturnFlightAddValue;
					FlightNumber_Ausgabe = Prefix + String.valueOf(Ausgabe);
					
					Eingabe_Felder_Liste.get(Feld_Pos).SetText(FlightNumber_Ausgabe);
					return;
				}
			}
			
			// .. ansonsten
			String Ausgabe = DB_Tool.getString(cur, View_DB, "");
			// Fallback for every other column: the previous row's text, read with an empty-string
			// default, replaces the field's content.
			Eingabe_Felder_Liste.get(Feld_Pos).SetText(Ausgabe);
			
		} catch (Exception e) {

		}
	}
	
	private void Previous_laden(String Return_Type, boolean Add_One) {
		// Loads one previous flight and the checked return-flight settings of the given type, then
		// calls Previous_setzen once per setting row. With no previous flight the user gets a
		// toast, and with no settings a dialog; either way nothing is filled.
		SQLiteDatabase Ausgabe_Datenbank = DB.open();

		// Alte Daten aus Hauptdatenbank auslesen
		String Bis_Sort = "Select * from " + DB.Tablename + " order by " + DB.DATE_DEP + " desc, " + DB.OFFBLOCK + " desc limit 1"; 
		String NachH = "Select * from " + DB.Tablename + " order by " + DB.ROW_ID + " desc limit 1";
		// Bis_Sort picks the flight that was flown last (departure date, then off-block time,
		// descending); NachH picks the row inserted last. They differ when an older flight was
		// entered after a newer one.
		String Abfrage_Befehl = mReturnFlightAccordingLastFlight ? Bis_Sort : NachH;
		
		Cursor Ausgabe_Cursor = Ausgabe_Datenbank.rawQuery(Abfrage_Befehl, null);
		
		if (DB_Tool.CursorIsNullOrEmpty(Ausgabe_Cursor)) {
			Tools.ExcepToast(this, "Data from retun flight could not be loaded!");
			return;
		}
		
		DB_Setting DB_Settings = new DB_Setting();
		Cursor Einstellungen_Cursor = DB_Settings.RF_GetEntriesChecked(Return_Type);
		
		if (DB_Tool.CursorIsNullOrEmpty(Einstellungen_Cursor)) {
			new DialogBox(this, "Information", "Return flight settings could not be loaded! Please check it at the option settings.");
			return;
		}
		
		// Each settings row names the target column (RF_DB_Column), the source column in the
		// previous flight (RF_Value_From) and the checked flag that Previous_setzen uses for the
		// date columns.
		while (!Einstellungen_Cursor.isAfterLast()) {

			// Ausgabewerte
			String Column_Out = DB_Tool.getString(Einstellungen_Cursor, DB_Setting.RF_DB_Column);
			
			// Eingabewerte
			String Eingabe_DB = DB_Tool.getString(Einstellungen_Cursor, DB_Setting.RF_Value_From);
			int Eingabe_Checked = DB_Tool.getInt(Einstellungen_Cursor, DB_Setting.RF_Checked);

			Previous_setzen(Ausgabe_Cursor, Column_Out, Eingabe_DB, Eingabe_Checked, Add_One);

			Einstellungen_Cursor.moveToNext();
		}
		
		// Both cursors' resources are released here; the previous flight cursor is not closed
		// separately before the database is.
		DB_Tool.CloseCursor(Einstellungen_Cursor);
		DB_Tool.CloseDatabase(Ausgabe_Datenbank);
		DB_Settings.close();
	}
	
	public boolean Eingabefelder_erstellen() {
		// Replaces the static list with a fresh one, so items from an earlier instance are
		// dropped. Each item is placed into AL at the absolute value of its configured column
		// position, and the non-null slots are then copied in order, so the final list follows the
		// configured order. Any exception in a block shows a failure dialog and returns false,
		// which stops onCreate.
		Eingabe_Felder_Liste = new ArrayList<Eintrag_Item>();
		
		// The column order is read lazily, only when either map is still empty.
		if (Setting.InputPosition.ColumnPosition.size() == 0 || Setting.InputPosition.Position_Map.size() == 0) {
			Setting.InputPosition.Reihenfolge_auslesen(this);
		}
		
		ArrayList<Eintrag_Item> AL = new ArrayList<Eintrag_Item>();
		// AL is pre-filled with nulls because AL.set needs an existing index; a configured
		// position at or beyond Position_Map's size throws, which the surrounding catch reports as
		// a failure. Two columns mapped to the same absolute position leave only the later item.
		for (int i = 0; i < Setting.InputPosition.Position_Map.size(); i++) {
			AL.add(null);
		}
		
		boolean OK = Setting.InputPosition.Reihenfolge_pruefen();
		if (! OK) {
		    Tools.FailureDialog(this, null, "LogBook_InputPage Eingabefelder_erstellen()", "Reihenfolge pruefen");
			return false;
		}


		Eintrag_Item item;
		try {
            // Abflug- und Ankunftsdatum
			String Datum = Tool.get_Date(Calendar.getInstance(), Setting.Options.Datum_anzeige, false);

            // Both date fields are labels that open a date picker when clicked, and both start
            // with today's date formatted by Datum_anzeige.
            item = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Label, Text_Normal, DB.DATE_DEP, null, null, "");
            item.setOnClickListener(Datum_Depature_ClickListener);
            item.SetText(Datum);
            AL.set(Math.abs(Setting.InputPosition.ColumnPosition.get(DB.DATE_DEP)), item);
			
            item = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Label, Text_Normal, DB.DATE_ARR, null, null);
            item.setOnClickListener(Datum_Arrival_ClickListener);
            item.SetText(Datum);
            AL.set(Math.abs(Setting.InputPosition.ColumnPosition.get(DB.DATE_ARR)), item);
		} catch (Exception e) {
            Tools.FailureDialog(this, e, "LogBook_InputPage Part2", "Part2");
			return false;
		}

		try {
			// Button fields show a picker on click instead of taking typed text; crew names are
			// plain edit fields whose focus listener does nothing.
			item = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Button, DB.POSITION, Position_Listener);
			AL.set(Math.abs(Setting.InputPosition.ColumnPosition.get(DB.POSITION)), item);
			
	        item = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, Text_Normal, DB.PIC, CREW_TLC_Listener, AutoComplete);
			AL.set(Math.abs(Setting.InputPosition.ColumnPosition.get(DB.PIC)), item);
			item.SetDBLaden(true);

	    	item = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, Text_Normal, DB.SIC, CREW_TLC_Listener, AutoComplete);
			AL.set(Math.abs(Setting.InputPosition.ColumnPosition.get(DB.SIC)), item);			
			item.SetDBLaden(true);
		} catch (Exception e) {
			Tools.FailureDialog(this, e, "LogBook_InputPage Part3", "Part3");
			return false;
		}
		
		try {
			//Registierung
	        item = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, Text_Big, DB.REGISTRATION, Registration_Listener, AutoComplete);
			AL.set(Math.abs(Setting.InputPosition.ColumnPosition.get(DB.REGISTRATION)), item);
			item.SetDBLaden(true);
	        
	        // Category
	        item = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Button, DB.CATEGORY, Category_Listener);
	        AL.set(Math.abs(Setting.InputPosition.ColumnPosition.get(DB.CATEGORY)), item);
	        
	        // AC Typ
	        item = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, Text_Normal, DB.AC_TYPE, AC_Type_Listener, AutoComplete);
			AL.set(Math.abs(Setting.InputPosition.ColumnPosition.get(DB.AC_TYPE)), item);
			item.SetDBLaden(true);
			
	        // Flugnummer
	        if (Setting.Options.FlightNumber_Keyboard == Setting.Options.KeyboardType.Phone) {
	        	// The three branches differ only in the input type passed in, chosen by
	        	// FlightNumber_Keyboard; all use Flight_Number_Listener and the autocomplete jump.
	        	item = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, 3, DB.FLIGHT_NUMBER, Flight_Number_Listener, AutoComplete);
	        } else if (Setting.Options.FlightNumber_Keyboard == Setting.Options.KeyboardType.Number) {
	        	item = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, 4096, DB.FLIGHT_NUMBER, Flight_Number_Listener, AutoComplete);
	        } else {
	        	item = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, Text_Big, DB.FLIGHT_NUMBER, Flight_Number_Listener, AutoComplete);
	        }

	        // The hint shows the stored prefix, so the user knows Flight_Number_Listener will add
	        // it when the field is left.
	        if (Setting.Options.FlightNumber_Prefix != null && Setting.Options.FlightNumber_Prefix.length() > 0) {
				item.SetHint("FN prefix: " + Setting.Options.FlightNumber_Prefix);
	        } else {
	        	item.SetHint("No FN prefix stored");
	        }
	        
	        AL.set(Math.abs(Setting.InputPosition.ColumnPosition.get(DB.FLIGHT_NUMBER)), item);
			item.SetDBLaden(true);
			
			item.EingabeFeld.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
				
				@Override
				public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
					// Item 300 is dispatched in onContextItemSelected to SelectPrefix.
					menu.add(0, 300, 0, "Change FN-prefix");
				}
			});
			
		} catch (Exception e) {
			Tools.FailureDialog(this, e, "LogBook_InputPage Part4", "Part4");
			return false;
		}
		
		try {
			// IATA Departure
	        item = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, Text_Big, DB.IATA_DEP, AP_Code_Listener, AutoComplete);
			AL.set(Math.abs(Setting.InputPosition.ColumnPosition.get(DB.IATA_DEP)), item);
			item.SetDBLaden(true);
	        
	         // IATA Arrival
	        item = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, Text_Big, DB.IATA_DEST, AP_Code_Listener, AutoComplete);
			AL.set(Math.abs(Setting.InputPosition.ColumnPosition.get(DB.IATA_DEST)), item);
			item.SetDBLaden(true);

			// ICAO Departure
	        item = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, Text_Big, DB.ICAO_DEP, AP_Code_Listener, AutoComplete);
			AL.set(Math.abs(Setting.InputPosition.ColumnPosition.get(DB.ICAO_DEP)), item);
			item.SetDBLaden(true);
	        
	         // ICAO Arrival
	        item = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, Text_Big, DB.ICAO_DEST, AP_Code_Listener, AutoComplete);
			AL.set(Math.abs(Setting.InputPosition.ColumnPosition.get(DB.ICAO_DEST)), item);
			item.SetDBLaden(true);
	        
	        // Flughafenbezeichnung Abflug
	        item = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Label, DB.DEP_NAME, null);
	        AL.set(Math.abs(Setting.InputPosition.ColumnPosition.get(DB.DEP_NAME)), item);
	        
	         // Flughafenbezeichnung Ziel
	        item = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Label, DB.DEST_NAME, null);
	        AL.set(Math.abs(Setting.InputPosition.ColumnPosition.get(DB.DEST_NAME)), item);
		} catch (Exception e) {
			Tools.FailureDialog(this, e, "LogBook_InputPage Part5", "Part5");
			return false;
		}
		
		try {
			//Start Rway
			if (Setting.Options.Runway_PhonePad) {
				// Only the phone-pad variant gets Runway_Listener, because the digit-to-letter
				// rewrite is needed only there; the other variant has no listener.
				item = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, Phone_Input, DB.RWY_DEP, Runway_Listener, null);
			} else {
				item = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, 4097, DB.RWY_DEP, null, null);
			}
	        AL.set(Math.abs(Setting.InputPosition.ColumnPosition.get(DB.RWY_DEP)), item);
	        
	        //Arr Rway
	        if (Setting.Options.Runway_PhonePad) {
	        	item = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, Phone_Input, DB.RWY_DEST, Runway_Listener, null);
			} else {
				item = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, 4097, DB.RWY_DEST, null, null);
			}
	        AL.set(Math.abs(Setting.InputPosition.ColumnPosition.get(DB.RWY_DEST)), item);
			        
	        // Off Block
	        item = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, Phone_Input, DB.OFFBLOCK, Block_Time_Listener, null);
	        item.SetHint("\":\" character not necessary");
	        AL.set(Math.abs(Setting.InputPosition.ColumnPosition.get(DB.OFFBLOCK)), item);
			registerForContextMenu(item.EingabeFeld);
			
	        //Startzeit
	        item = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, Phone_Input, DB.TAKEOFF_TIME, Flight_Time_Listener, null);
	        item.SetHint("\":\" character not necessary");
	        AL.set(Math.abs(Setting.InputPosition.ColumnPosition.get(DB.TAKEOFF_TIME)), item);
			registerForContextMenu(item.EingabeFeld);
		} catch (Exception e) {
			Tools.FailureDialog(this, e, "LogBook_InputPage Part6", "Part6");
			return false;
		}

		try {
			//Landezeit
	    	item = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, Phone_Input, DB.LANDING_TIME, Flight_Time_Listener, null);
	    	item.SetHint("\":\" character not necessary");
	    	AL.set(Math.abs(Setting.InputPosition.ColumnPosition.get(DB.LANDING_TIME)), item);
			registerForContextMenu(item.EingabeFeld);
			
	        //Onblock
	        item = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, Phone_Input, DB.ONBLOCK, Block_Time_Listener, null);
	        item.SetHint("\":\" character not necessary");
	        AL.set(Math.abs(Setting.InputPosition.ColumnPosition.get(DB.ONBLOCK)), item);
			registerForContextMenu(item.EingabeFeld);
		} catch (Exception e) {
			Tools.FailureDialog(this, e, "LogBook_InputPage Part7", "Part7");
			return false;
		}
		
		String Text_to_Show;
		
		try {
			// The same hint, chosen once from the configured time format, is reused on every
			// duration field created below.
			if (Setting.Options.FlighTimeIndication == Tool.FLIGHTTIME_TYP.HourMinute)
				Text_to_Show = HHMM_Time_Text;
			else Text_to_Show = Hobbs_Time_Text;
		    
			//Total Tag 
	        item = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, Phone_Input, DB.FLIGHT_TIME_DAY, Flight_Time_Listener, null);
	        item.SetHint(Text_to_Show);
	        AL.set(Math.abs(Setting.InputPosition.ColumnPosition.get(DB.FLIGHT_TIME_DAY)), item);
		} catch (Exception e) {
			Tools.FailureDialog(this, e, "LogBook_InputPage Part8", "Part8");
			return false;
		}
		
		try {
			//Total Nacht 
	    	item = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, Phone_Input, DB.FLIGHT_TIME_NIGHT, Flight_Time_Listener, null);
	    	item.SetHint(Text_to_Show);
	    	AL.set(Math.abs(Setting.InputPosition.ColumnPosition.get(DB.FLIGHT_TIME_NIGHT)), item);
	    	
	    	// Total Total 
	    	item = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, Phone_Input, DB.FLIGHT_TIME_TOTAL, Flight_Time_Listener, null);
	    	item.SetHint(Text_to_Show);
	    	AL.set(Math.abs(Setting.InputPosition.ColumnPosition.get(DB.FLIGHT_TIME_TOTAL)), item);
	    	
	    	//IFR Tag
	    	item = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, Phone_Input, DB.IFR_TIME_DAY, IFR_Time_Listener, null);
	    	item.SetHint(Text_to_Show);
	    	AL.set(Math.abs(Setting.InputPosition.ColumnPosition.get(DB.IFR_TIME_DAY)), item);
	    	
	    	//IFR Nacht
	    	item = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, Phone_Input, DB.IFR_TIME_NIGHT, IFR_Time_Listener, null);
	    	item.SetHint(Text_to_Show);
	    	AL.set(Math.abs(Setting.InputPosition.ColumnPosition.get(DB.IFR_TIME_NIGHT)), item);
		} catch (Exception e) {
			Tools.FailureDialog(this, e, "LogBook_InputPage Part9", "Part9");
			return false;
		}
		
		try {
			// IFR_Total
	        item = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, Phone_Input, DB.IFR_TIME_TOTAL, IFR_Time_Listener, null);
	        item.SetHint(Text_to_Show);
	        AL.set(Math.abs(Setting.InputPosition.ColumnPosition.get(DB.IFR_TIME_TOTAL)), item);
	        
	        //Block Time
	        item = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, Phone_Input, DB.BLOCK_TIME, Block_Time_Listener, null);
	        item.SetHint(Text_to_Show);
	        AL.set(Math.abs(Setting.InputPosition.ColumnPosition.get(DB.BLOCK_TIME)), item);
	        
	        //Simulator
	        item = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, Phone_Input, DB.SIMULATOR_TIME, Simulator_Listener, null);
	        item.SetHint(Text_to_Show);
	        AL.set(Math.abs(Setting.InputPosition.ColumnPosition.get(DB.SIMULATOR_TIME)), item);
			
	        //TO Day
	        item = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, Phone_Input, DB.NUMBER_TO_DAY, TO_Listener, null);
	        AL.set(Math.abs(Setting.InputPosition.ColumnPosition.get(DB.NUMBER_TO_DAY)), item);
	        
	        //Takeoff Night
	        item = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, Phone_Input, DB.NUMBER_TO_NIGHT, TO_Listener, null);
	        AL.set(Math.abs(Setting.InputPosition.ColumnPosition.get(DB.NUMBER_TO_NIGHT)), item);

	        //Takeoff Total
	        item = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, Phone_Input, DB.NUMBER_TO_TOTAL, TO_Listener, null);
	        AL.set(Math.abs(Setting.InputPosition.ColumnPosition.get(DB.NUMBER_TO_TOTAL)), item);
		} catch (Exception e) {
			Tools.FailureDialog(this, e, "LogBook_InputPage Part10", "Part10");
			return false;
		}
		
		try {
			//Landing Day
	    	item = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, Phone_Input, DB.NUMBER_LDG_DAY, LDG_Listener, null);
	    	AL.set(Math.abs(Setting.InputPosition.ColumnPosition.get(DB.NUMBER_LDG_DAY)), item);
	    	
	    	//Landing Night
	    	item = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, Phone_Input, DB.NUMBER_LDG_NIGHT, LDG_Listener, null);
	    	AL.set(Math.abs(Setting.InputPosition.ColumnPosition.get(DB.NUMBER_LDG_NIGHT)), item);
	    	
	        // Total Landing 
	        item = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, Phone_Input, DB.NUMBER_LDG_TOTAL, LDG_Listener, null);
	        AL.set(Math.abs(Setting.InputPosition.ColumnPosition.get(DB.NUMBER_LDG_TOTAL)), item);
	        
	        //Pilot Flying
	        item = new Eintrag_Item(this, Eintrag_Item.InputFieldType.CheckBox, DB.PILOTFYING, PF_Listener);
	        // The pilot flying checkbox reacts to clicks through PF_Listener rather than to focus
	        // changes.
	        AL.set(Math.abs(Setting.InputPosition.ColumnPosition.get(DB.PILOTFYING)), item);
	        
	        //Passagieranzahl
	        item = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, Phone_Input, DB.PAX, null, null);
	        AL.set(Math.abs(Setting.InputPosition.ColumnPosition.get(DB.PAX)), item);
	        
	        //Approach Typ
	        item = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Button, DB.APPROACH_TPYE, ApproachTyp_Listener);
	        AL.set(Math.abs(Setting.InputPosition.ColumnPosition.get(DB.APPROACH_TPYE)), item);
	        
	        //Squawk
	        item = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, Phone_Input, DB.Squawk, null, null);
	        AL.set(Math.abs(Setting.InputPosition.ColumnPosition.get(DB.Squawk)), item);
			item.SetDBLaden(true);
		} catch (Exception e) {
			Tools.FailureDialog(this, e, "LogBook_InputPage Part11", "Part11");
			return false;
		}
		
		try {
			// Cabin Crew
			item = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Multiple, Text_Normal, DB.CABIN_CREW, null, null);
			// Cabin crew is a multiple-entry field; its context menu item 200 opens
			// LogBook_MultipleEntry, and the result is written back in onActivityResult.
			AL.set(Math.abs(Setting.InputPosition.ColumnPosition.get(DB.CABIN_CREW)), item);
			item.MultipleEingabeFeld.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
				
				@Override
				public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
					menu.add(0, 200, 0, "Multiple Entry");
				}
			});
			
			// PIC Comment
			item = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, Text_Normal, DB.PIC_COMMENT, null, null);
			AL.set(Math.abs(Setting.InputPosition.ColumnPosition.get(DB.PIC_COMMENT)), item);
			item.Position = Setting.InputPosition.ColumnPosition.get(DB.PIC_COMMENT);

			// SIC Comment
			item = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, Text_Normal, DB.SIC_COMMENT, null, null);
			AL.set(Math.abs(Setting.InputPosition.ColumnPosition.get(DB.SIC_COMMENT)), item);

            // Comment
            item = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, Text_Normal, DB.COMMENT, null, null);
            AL.set(Math.abs(Setting.InputPosition.ColumnPosition.get(DB.COMMENT)), item);

			//Jumpseat 1
			item = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, Text_Normal, DB.JUMPSEAT_1, null, null);
			AL.set(Math.abs(Setting.InputPosition.ColumnPosition.get(DB.JUMPSEAT_1)), item);
			
			//Jumpseat 2
			item = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, Text_Normal, DB.JUMPSEAT_2, null, null);
			AL.set(Math.abs(Setting.InputPosition.ColumnPosition.get(DB.JUMPSEAT_2)), item);
			
		} catch (Exception e) {
			Tools.FailureDialog(this, e, "LogBook_InputPage Part12", "Part12");
			return false;
		}
		
		try {
			//Custom Number 1
			item = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, Phone_Input, DB.CUSTOM_NUMBER_1, null, null);
			AL.set(Math.abs(Setting.InputPosition.ColumnPosition.get(DB.CUSTOM_NUMBER_1)), item);
			
			//Custom Number 2
			item = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, Phone_Input, DB.CUSTOM_NUMBER_2, null, null);
			AL.set(Math.abs(Setting.InputPosition.ColumnPosition.get(DB.CUSTOM_NUMBER_2)), item);
			
			//Custom Number 3
			item = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, Phone_Input, DB.CUSTOM_NUMBER_3, null, null);
			AL.set(Math.abs(Setting.InputPosition.ColumnPosition.get(DB.CUSTOM_NUMBER_3)), item);
			
			//Custom String 1
			item = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, Text_Normal, DB.CUSTOM_STRING_1, null, null);
			AL.set(Math.abs(Setting.InputPosition.ColumnPosition.get(DB.CUSTOM_STRING_1)), item);
			
			//Custom String 2
			item = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, Text_Normal, DB.CUSTOM_STRING_2, null, null);
			AL.set(Math.abs(Setting.InputPosition.ColumnPosition.get(DB.CUSTOM_STRING_2)), item);
			
			//Custom String 3
			item = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, Text_Normal, DB.CUSTOM_STRING_3, null, null);
			AL.set(Math.abs(Setting.InputPosition.ColumnPosition.get(DB.CUSTOM_STRING_3)), item);
			
		} catch (Exception e) {
			Tools.FailureDialog(this, e, "LogBook_InputPage Part13", "Part13");
			return false;
		}

		try {
			//Custom Time 1
			item = new Eintrag_Item(this, Eintrag_Item.InputFieldType.Edit, Phone_Input, DB.CUSTOM_FT_1, Custom_Time_Listener, null);
			AL.set(Math.abs(Setting.InputPosition.ColumnPosition.get(DB.CUSTOM_FT_1)), item);

			// Only filled slots are copied, so positions without a created item leave no gaps in
			// Eingabe_Felder_Liste.
			for (int i = 0; i < AL.size(); i++) {
				if (AL.get(i) != null) Eingabe_Felder_Liste.add(AL.get(i));
			}

			// Runs the pilot flying rules once on the fresh fields without moving focus, which may
			// already preset the T/O and landing totals to "1".
			PF_isChecked(false);
		} catch (Exception e) {
			Tools.FailureDialog(this, e, "LogBook_InputPage Part14", "Part14");
			return false;
		}
		
		return true;
	}
	
	private void Felder_einfuegen() {
		
		// Without items there is nothing to add, and the layout keeps whatever it held.
		if (Eingabe_Felder_Liste == null || Eingabe_Felder_Liste.size() == 0) {
			return;
		}
		
		
		//Alte Views löschen
		scrollview_layout.removeAllViews();
		
		// Every item is added to the layout, but those with a negative Position are made GONE:
		// they remain in the list, can be filled by listeners and are saved, yet stay invisible.
		for (int i = 0; i < Eingabe_Felder_Liste.size(); i++) {
			
			Eintrag_Item item = Eingabe_Felder_Liste.get(i);
			
			if (Eingabe_Felder_Liste.get(i).Position >= 0) { 
				scrollview_layout.addView(item);
			} else {
				item.setVisibility(View.GONE);
				scrollview_layout.addView(item);
			}
		}
	}

	private void Registrierung_einfuegen() {
		
		// Missing fields contribute empty strings; the registration, type and category are handed
		// to DB_Reg on every Save & Quit of a new entry, whatever the insert flags say.
		Eintrag_Item item = Item_finden(Eingabe_Felder_Liste, DB.REGISTRATION);
		String Reg = item != null ? item.GetText() : "";
		
		item = Item_finden(Eingabe_Felder_Liste, DB.AC_TYPE);
        String AC_TYPE = item != null ? item.GetText() : "";

        item = Item_finden(Eingabe_Felder_Liste, DB.CATEGORY);
        String Category = item != null ? item.GetText() : "";

		DB_Reg.insertStatic(this, Category, Reg, AC_TYPE);
	}
	
	private void Daten_speichern(boolean Quit_App) {

		// Saving is refused while a GDrive upload is running, with a dialog asking the user to
		// wait.
		if (GDriveClass.mUpdateInProgress) {
			new DialogBox(this, "Information", "Upload to GDrive in progress.\n\nPlease wait a moment.");
			return;
		}
		
		// IFR day and night are corrected before writing, so the adjusted values are what gets
		// saved.
		BlockIFR_Nachtzeit_pruefen();

		// Sobald man speichert, Crewnamen speichern
		Eintrag_Item item = Item_finden(Eingabe_Felder_Liste, DB.CABIN_CREW);
		if (item != null) {
			// Cabin crew names are stored for later completion whenever the entry is saved, on
			// every path below.
			DB_Cabin.insertCheck_AllNames(item.GetText());
		}
		
		// Wenn man auf den Button OK klickt, Eintrag mit Altwerte aus Position aktualisieren
		if (mActionOldValue) {
			// Editing an existing row always updates row mOldValue; the toast appears only when at
			// least one row changed. Plain Save keeps the screen open.
			if (DB.update(this, DB.Tablename, Eingabe_Felder_Liste, mOldValue) > 0) {
				Tools.ExcepToast(this, "Values updated");
			}
			setResult(101);

			if (Quit_App) finish();
			
			return;
		}
		 
		// A new entry with Save & Quit is inserted, or updated if an earlier plain Save already
		// inserted it; only this path also stores the registration and the flight number before
		// closing.
		if (Quit_App) {
            if (Speicher_Position == -1) {
                DB.insert(LogBook_InputPage.this, DB.Tablename, Eingabe_Felder_Liste);
            } else {
                DB.update(LogBook_InputPage.this, DB.Tablename, Eingabe_Felder_Liste, Speicher_Position);
            }

        // Registrierung speichern
            Registrierung_einfuegen();

            FlugNr_speichern();
			setResult(101);

			finish();
			
		} else {
			
			if (Speicher_Position == -1) {
                // The returned id is kept so the next Save or Save & Quit updates this row instead
                // of inserting again.
                Speicher_Position = DB.insert(LogBook_InputPage.this, DB.Tablename, Eingabe_Felder_Liste);

            } else {
                DB.update(LogBook_InputPage.this, DB.Tablename, Eingabe_Felder_Liste, Speicher_Position);
            }
		} 
	}

	private	void FlugNr_speichern() {
		
		// Stores a flight number with its airport codes for later completion. Nothing is stored
		// when the form has no flight number field or the number already exists; missing airport
		// fields become empty strings.
		Eintrag_Item item = Item_finden(Eingabe_Felder_Liste, DB.FLIGHT_NUMBER);
        if (item == null) return;
    	String FlighNumber = item.GetText();
        if (DB_FlightNb.FlightNumber_exists(this, FlighNumber)) return;
    	
        item = Item_finden(Eingabe_Felder_Liste, DB.IATA_DEP);
        String IATA_DEP = item != null ? item.GetText() : "";
    	
        item = Item_finden(Eingabe_Felder_Liste, DB.IATA_DEST);
        String IATA_DEST = item != null ? item.GetText() : "";
    	
        item = Item_finden(Eingabe_Felder_Liste, DB.ICAO_DEP);
        String ICAO_DEP = item != null ? item.GetText() : "";
    	
        item = Item_finden(Eingabe_Felder_Liste, DB.ICAO_DEST);
        String ICAO_DEST = item != null ? item.GetText() : "";

		DB_FlightNb flightNb_DB = new DB_FlightNb();
		flightNb_DB.insert(FlighNumber, IATA_DEP, IATA_DEST, ICAO_DEP, ICAO_DEST);
		flightNb_DB.close();
    }
    
	private Eintrag_Item Item_finden(ArrayList<Eintrag_Item> liste, String DB_COLUMN) {
		// Linear search by database column that returns the first match, hidden or visible, and
		// null when the column has no item.
		for (int i = 0; i <liste.size(); i++) {
			
			if (liste.get(i).DB_COLUMN.equals(DB_COLUMN)) {
				return liste.get(i);
			}
		}
		return null;
	}

	private Eintrag_Item Next_Item_finden(ArrayList<Eintrag_Item> liste, String DB_COLUMN) {
		// Returns the first visible item (Position > -1) after the item for the given column, or
		// null when none follows.
		for (int i = 0; i <liste.size(); i++) {
			
			if (liste.get(i).DB_COLUMN.equals(DB_COLUMN)) {
				for (int j = i + 1; j < liste.size(); j++) {
					if (liste.get(j).Position > -1) return liste.get(j);
				}
			}
		}
		return null;
	}
	
	private Eintrag_Item naechstes_freies_Feld(ArrayList<Eintrag_Item> liste, int Position) {
		// Scans from index Position inclusive and returns the first visible item with empty text;
		// a start at or past the end yields null.
		for (int j = Position; j < liste.size(); j++) {
			if ((liste.get(j).GetText().length() == 0) && (liste.get(j).Position >= 0)) {
				return liste.get(j);
			}
		}
		
		return null;
	}
	
	private void PF_isChecked(boolean focus_weitergeben) {
		// With IF_PF and automatic night time, a checked box only runs NightLandingCheck and
		// returns without moving focus. With IF_PF and an unchecked box nothing is preset. In
		// every other mode except NONE, empty T/O and landing totals become "1": with ALWAYS and
		// both totals empty, each becomes "1".
		Eintrag_Item PF_item = Item_finden(Eingabe_Felder_Liste, DB.PILOTFYING);
		if (PF_item == null) return;

			if (Setting.Options.TO_LDG_CALC == Setting.Options.TO_LDG_CALCULATION.IF_PF && Setting.Options.Auto_Night_Time == Setting.Options.NIGHT_TIME_CALCULATION.ON) {
			if (PF_item.isChecked()) NightLandingCheck();
			return;
		}
		
		if (Setting.Options.TO_LDG_CALC == Setting.Options.TO_LDG_CALCULATION.IF_PF && PF_item.isChecked() == false) {
			// Nicht PF: keine automatischen T/O- und LDG-Werte
		} else if (Setting.Options.TO_LDG_CALC != Setting.Options.TO_LDG_CALCULATION.NONE) {
			
			if (Setting.InputPosition.getView_Entry(Eingabe_Felder_Liste, DB.NUMBER_TO_TOTAL) == null || 
				Setting.InputPosition.getView_Entry(Eingabe_Felder_Liste, DB.NUMBER_TO_TOTAL).length() == 0) 
				Setting.InputPosition.setView_Entry(Eingabe_Felder_Liste, DB.NUMBER_TO_TOTAL, "1");
			
			if (Setting.InputPosition.getView_Entry(Eingabe_Felder_Liste, DB.NUMBER_LDG_TOTAL) == null || 
					Setting.InputPosition.getView_Entry(Eingabe_Felder_Liste, DB.NUMBER_LDG_TOTAL).length() == 0)
				Setting.InputPosition.setView_Entry(Eingabe_Felder_Liste, DB.NUMBER_LDG_TOTAL, "1");
			}
		
		// Focus only moves on when asked, which the checkbox click does but the initial call
		// during creation does not.
		Eintrag_Item item = Next_Item_finden(Eingabe_Felder_Liste, DB.PILOTFYING);
		
		if (item != null && focus_weitergeben) {
			item.SetFocus();
		}
	}

	private void Arrival_Date_pruefen(String Flight_Time, String Offblock_Time) {
		// Sets the arrival date to the departure date plus off-block time plus the given duration
		// in minutes. With off-block "23:10" and a duration Tool.Time_parsen reads as 120, the
		// calendar reaches 01:10 next day and DATE_ARR gets the next day's date. Missing date
		// fields stop it.
		Eintrag_Item item = Item_finden(Eingabe_Felder_Liste, DB.DATE_DEP);
		if (item == null) return;
		String Datum_String = item.GetText();
		
		if (Datum_String == null || Datum_String.length() == 0) return;
        Calendar Arrival = Tool.Datum_parsen(Datum_String);
        
        int[] Uhrzeit = Tool.Uhrzeit_splitten(Offblock_Time);
        Arrival.set(Calendar.HOUR_OF_DAY, Uhrzeit[0]);
        Arrival.set(Calendar.MINUTE, Uhrzeit[1]);
        
        // Flugzeit zur Offblock-Zeit addieren
        Arrival.add(Calendar.MINUTE, (int)Tool.Time_parsen(Flight_Time));
        
        item = Item_finden(Eingabe_Felder_Liste, DB.DATE_ARR);
        if (item == null) return;
        
        item.SetText(Tool.Date_from_long(Arrival.getTimeInMillis(), Setting.Options.Datum_anzeige, false));
	}

	private void BlockIFR_Nachtzeit_pruefen() {

		// Only with automatic night time and block time counted as IFR: the flight night time
		// becomes the IFR night, and IFR day becomes IFR total minus night when the total is
		// positive. With values 120 and 45, IFR day gets getFlightTime(75).
		if (Setting.Options.Auto_Night_Time == Setting.Options.NIGHT_TIME_CALCULATION.ON && Setting.Options.BlockTimeIsIFRTiume) {
			String value = Setting.InputPosition.getView_Entry(Eingabe_Felder_Liste, DB.FLIGHT_TIME_NIGHT);
			int Nachtzeit = Tool.FlightTimeToLong(value);
			
			if (Nachtzeit > 0) {
				String block_value = Setting.InputPosition.getView_Entry(Eingabe_Felder_Liste, DB.IFR_TIME_TOTAL);
				int Blockzeit = Tool.FlightTimeToLong(block_value);
				
				if (Blockzeit > 0) {
					Setting.InputPosition.setView_Entry(Eingabe_Felder_Liste, DB.IFR_TIME_DAY, Tool.getFlightTime(Blockzeit - Nachtzeit));
				}
				
				Setting.InputPosition.setView_Entry(Eingabe_Felder_Liste, DB.IFR_TIME_NIGHT, Tool.getFlightTime(Nachtzeit));
			}
		}
	}
	
	// Berechnet die Flugzeit aufgrund von Start und Landezeit
	private void Start_und_Landezeit(String Column_1, String Column_2) {
		String Start = ""; 
		String Landung = "";
		
		// Column_1 and Column_2 are either the take-off and landing clock times (TO_LDG, the total
		// is their difference) or the day and night durations (DAY_AND_NIGHT, the total is their
		// sum). Nothing changes unless both are filled and a total field exists.
		Eintrag_Item item = Item_finden(Eingabe_Felder_Liste, Column_1);
		if (item != null) Start = item.GetText();
		
		item = Item_finden(Eingabe_Felder_Liste, Column_2);
		if (item != null) Landung = item.GetText();
		
		if (Start.length() > 0 && Landung.length() > 0) {
			
			// Finde Field Pos für Total
			Eintrag_Item Item_Total = Item_finden(Eingabe_Felder_Liste, DB.FLIGHT_TIME_TOTAL);
			if (Item_Total != null) {
				if (Setting.Options.Auto_Fligh_Time == Setting.Options.FLIGH_TIME_CALCULATION.TO_LDG) {
					Item_Total.SetText(Tool.Flugzeit_berechnen(Start, Landung, Setting.Options.FlighTimeIndication));
				}
				
				if (Setting.Options.Auto_Fligh_Time == Setting.Options.FLIGH_TIME_CALCULATION.DAY_AND_NIGHT) {
					Item_Total.SetText(Tool.Flugzeiten_addieren(Start, Landung));
				}
			}
		}
	}
	
	private void Uhrzeit_pruefen(Eintrag_Item EItem) {
		if (EItem == null) return;
		
		// Duration fields are normalised with Tool.Flugzeit_pruefen.
		if (EItem.DB_COLUMN.equals(DB.FLIGHT_TIME_DAY) || EItem.DB_COLUMN.equals(DB.FLIGHT_TIME_NIGHT) 
			|| EItem.DB_COLUMN.equals(DB.FLIGHT_TIME_TOTAL) || EItem.DB_COLUMN.equals(DB.IFR_TIME_DAY) || 
			EItem.DB_COLUMN.equals(DB.IFR_TIME_NIGHT) || EItem.DB_COLUMN.equals(DB.IFR_TIME_TOTAL) || 
			EItem.DB_COLUMN.equals(DB.SIMULATOR_TIME) || EItem.DB_COLUMN.equals(DB.BLOCK_TIME) || EItem.DB_COLUMN.equals(DB.CUSTOM_FT_1)) {
			EItem.SetText(Tool.Flugzeit_pruefen(this, EItem.GetText()));
		}

			// Clock fields are first completed from the previous clock time while the input is
			// still short, then normalised; the text is read again after completion, so
			// normalising works on the completed value.
			if (EItem.DB_COLUMN.equals(DB.OFFBLOCK) || EItem.DB_COLUMN.equals(DB.TAKEOFF_TIME)
					|| EItem.DB_COLUMN.equals(DB.LANDING_TIME) || EItem.DB_COLUMN.equals(DB.ONBLOCK)) {
				Uhrzeit_ergaenzen(EItem.DB_COLUMN, EItem.GetText());
				EItem.SetText(Tool.Uhrzeit_pruefen(this, EItem.GetText()));
			}
	}	
	
	private void Uhrzeit_ergaenzen(String DB_Spalte, String DB_Wert) {
		
		// Each clock time is completed from the one before it in the chain off-block, take-off,
		// landing, on-block; off-block has no predecessor and is never completed. Completion
		// happens only when the previous time is present and the typed value is shorter than 3
		// characters. The landing step is flagged with Start_Landung, and both IATA codes are
		// passed to the completion routine.
		String DB_First = "";
		boolean Start_Landung = false;
		
		// Leite DB Position ab, aus der die Uhrzeit entnommen werden soll
		if (DB_Spalte.equals(DB.TAKEOFF_TIME)) DB_First = DB.OFFBLOCK;

		if (DB_Spalte.equals(DB.LANDING_TIME)) {
			DB_First = DB.TAKEOFF_TIME;
			Start_Landung = true;
		}
		
		if (DB_Spalte.equals(DB.ONBLOCK)) DB_First = DB.LANDING_TIME;
		
		// Keine vorherige Uhrzeit vorhanden
		if (DB_First.length() == 0) return;
		
		// Uhrzeit holen
		String Prev_Uhrzeit = Setting.InputPosition.getView_Entry(Eingabe_Felder_Liste, DB_First);
		if (Tools.isLengthOrNulll(Prev_Uhrzeit)) return;
		
		// Nur ergänzen, wenn die Eingabe kürzer als 3 Zeichen ist
		if (DB_Wert.length() >= 3) return;
		
		// String ergänzen
		String ergänzt_string = SIP_Listener.Uhrzeit_ergaenzen_proc(Prev_Uhrzeit, DB_Wert, Start_Landung, 
																	Setting.InputPosition.getView_Entry(Eingabe_Felder_Liste, DB.IATA_DEP), 
																	Setting.InputPosition.getView_Entry(Eingabe_Felder_Liste, DB.IATA_DEST));

		Setting.InputPosition.setView_Entry(Eingabe_Felder_Liste, DB_Spalte, ergänzt_string);
	}	
	
	private void Nachtzeit_berechnen() {
		
		String Takeoff = Setting.InputPosition.getView_Entry(Eingabe_Felder_Liste, DB.TAKEOFF_TIME);
		String Landing = Setting.InputPosition.getView_Entry(Eingabe_Felder_Liste, DB.LANDING_TIME);

		boolean On_Block_Trigger = false;
		
		// Take-off and landing times are preferred; if either is missing, off-block and on-block
		// are used instead and On_Block_Trigger is set.
		if (Tools.isLengthOrNulll(Takeoff) || Tools.isLengthOrNulll(Landing)) {
			Takeoff = Setting.InputPosition.getView_Entry(Eingabe_Felder_Liste, DB.OFFBLOCK);
			Landing = Setting.InputPosition.getView_Entry(Eingabe_Felder_Liste, DB.ONBLOCK);
			On_Block_Trigger = true;
		}

		if (Tools.isLengthOrNulll(Takeoff) || Tools.isLengthOrNulll(Landing)) return;
		
		// Berechne Nachtzeit
		String Datum_String = Setting.InputPosition.getView_Entry(Eingabe_Felder_Liste, DB.DATE_DEP);
		
		if (Tools.isLengthOrNulll(Datum_String)) return;

        Date date = new Date(Tool.Datum_parsen(Datum_String).getTimeInMillis());
		int Flugzeit = (int) Tool.Flugzeit_berechnen_to_long(Takeoff, Landing);
		
		// Ist On_Block ersatz ausgewählt?
		if (Flugzeit == 0 || On_Block_Trigger) {
			String Block_String = Setting.InputPosition.getView_Entry(Eingabe_Felder_Liste, DB.BLOCK_TIME);
			Flugzeit = Tool.FlightTimeToLong(Block_String);
			Setting.InputPosition.setView_Entry(Eingabe_Felder_Liste, DB.FLIGHT_TIME_TOTAL, Block_String);
		}
		
		if (Flugzeit == 0) return;
		
		// Block DEP und ZIEL
		String DEP = Setting.InputPosition.getView_Entry(Eingabe_Felder_Liste, DB.ICAO_DEP);
		// ICAO codes are preferred, IATA codes are the fallback; without a departure and
		// destination code no night time is computed.
		if (Tools.isLengthOrNulll(DEP)) DEP = Setting.InputPosition.getView_Entry(Eingabe_Felder_Liste, DB.IATA_DEP);
		String DEST = Setting.InputPosition.getView_Entry(Eingabe_Felder_Liste, DB.ICAO_DEST);
		if (Tools.isLengthOrNulll(DEST)) DEST = Setting.InputPosition.getView_Entry(Eingabe_Felder_Liste, DB.IATA_DEST);
		
		if (Tools.isLengthOrNulll(DEP) || Tools.isLengthOrNulll(DEST)) return;

		// Tag- und Nachtdaten auf Null
		Setting.InputPosition.setView_Entry(Eingabe_Felder_Liste, DB.FLIGHT_TIME_DAY, "");
		Setting.InputPosition.setView_Entry(Eingabe_Felder_Liste, DB.FLIGHT_TIME_NIGHT, "");
		
		int Nacht = LogBook_NightCalculator.Nachtzeit_berechnen(this, DEP, DEST, date.getTime(), Takeoff, Landing, Flugzeit, false);
		
		// Night minutes above zero split the flight into day = total - night and night; otherwise
		// the whole flight counts as day. A 150-minute flight with 40 night minutes becomes day
		// getFlightTime(110) and night getFlightTime(40).
		if (Nacht > 0) {

			Setting.InputPosition.setView_Entry(Eingabe_Felder_Liste, DB.FLIGHT_TIME_DAY, Tool.getFlightTime(Flugzeit - Nacht));
			Setting.InputPosition.setView_Entry(Eingabe_Felder_Liste, DB.FLIGHT_TIME_NIGHT, Tool.getFlightTime(Nacht));
			
		} else { // Nachtzeit nicht berechnbar oder halt null
			Setting.InputPosition.setView_Entry(Eingabe_Felder_Liste, DB.FLIGHT_TIME_DAY, Tool.getFlightTime(Flugzeit));
		}
		
		Setting.InputPosition.setView_Entry(Eingabe_Felder_Liste, DB.FLIGHT_TIME_TOTAL, Tool.getFlightTime(Flugzeit));
		
		// IFR TIME BERECHNEN
		
		// Block IFR Time zuweisen
		if (Setting.Options.BlockTimeIsIFRTiume) {
			String Offblock = Setting.InputPosition.getView_Entry(Eingabe_Felder_Liste, DB.OFFBLOCK);
			String ONBlock = Setting.InputPosition.getView_Entry(Eingabe_Felder_Liste, DB.ONBLOCK);
			
			if (Tools.isLengthOrNulll(Offblock) || Tools.isLengthOrNulll(ONBlock)) return;
			
			// DEP
			int Nacht_DEP = LogBook_NightCalculator.Nachtzeit_berechnen(this, DEP, DEP, date.getTime(), Offblock, Takeoff, (int)Tool.Flugzeit_berechnen_to_long(Offblock, Takeoff), true);
			// DEST
			int Nacht_DEST = LogBook_NightCalculator.Nachtzeit_berechnen(this, DEST, DEST, date.getTime(), Landing, ONBlock, (int)Tool.Flugzeit_berechnen_to_long(Landing, ONBlock), true);
			
			int Blockzeit = Tool.FlightTimeToLong(Setting.InputPosition.getView_Entry(Eingabe_Felder_Liste, DB.BLOCK_TIME));
			int Nacht_Total = Nacht + Nacht_DEP + Nacht_DEST;
			
			Setting.InputPosition.setView_Entry(Eingabe_Felder_Liste, DB.IFR_TIME_NIGHT, Tool.getFlightTime(Nacht_Total));
			Setting.InputPosition.setView_Entry(Eingabe_Felder_Liste, DB.IFR_TIME_DAY, Tool.getFlightTime(Blockzeit - Nacht_Total));
			Setting.InputPosition.setView_Entry(Eingabe_Felder_Liste, DB.IFR_TIME_TOTAL, Tool.getFlightTime(Blockzeit));
		}
	}

	private void NightLandingCheckValues_berechnen(SRSS_Calculator_2.NightValueTyp NightValueTyp, String Day_Position, String Night_Position) {

		// Fills only empty fields: a day classification writes "1" into the day count, a night
		// classification writes "1" into the night count, and the other count of the pair is set
		// to empty. Counts the user already typed are never overwritten.
		if (Tools.isLengthOrNulll(Setting.InputPosition.getView_Entry(Eingabe_Felder_Liste, Day_Position))) {
			if (NightValueTyp == SRSS_Calculator_2.NightValueTyp.TAG) {
				Setting.InputPosition.setView_Entry(Eingabe_Felder_Liste, Day_Position, "1");
			} else {
				Setting.InputPosition.setView_Entry(Eingabe_Felder_Liste, Day_Position, "");
			}
		}
		
		if (Tools.isLengthOrNulll(Setting.InputPosition.getView_Entry(Eingabe_Felder_Liste, Night_Position))) {
			if (NightValueTyp == SRSS_Calculator_2.NightValueTyp.NACHT) {
				Setting.InputPosition.setView_Entry(Eingabe_Felder_Liste, Night_Position, "1");
			} else {
				Setting.InputPosition.setView_Entry(Eingabe_Felder_Liste, Night_Position, "");
			}
		}
	}
		
	private void NightLandingCheck() {

		// Trägt T/O und LDG für Tag bzw. Nacht ein, sofern noch leer
		NightLandingCheckValues_berechnen(LogBook_NightCalculator.DayTimeAtDepAirport_TakeOff, DB.NUMBER_TO_DAY, DB.NUMBER_TO_NIGHT);
		
		if (Tools.isLengthOrNulll(Setting.InputPosition.getView_Entry(Eingabe_Felder_Liste, DB.NUMBER_TO_TOTAL))) {
			Setting.InputPosition.setView_Entry(Eingabe_Felder_Liste, DB.NUMBER_TO_TOTAL, "1");
		}
		
		NightLandingCheckValues_berechnen(LogBook_NightCalculator.DayTimeAtDestAirport_Landing, DB.NUMBER_LDG_DAY, DB.NUMBER_LDG_NIGHT);
		
		if (Tools.isLengthOrNulll(Setting.InputPosition.getView_Entry(Eingabe_Felder_Liste, DB.NUMBER_LDG_TOTAL))) {
			Setting.InputPosition.setView_Entry(Eingabe_Felder_Liste, DB.NUMBER_LDG_TOTAL, "1");
		}
	}
	
	private void ApproachTyp_Selection_Picker(final String DB_Column, String[] Items, final String Title_InputBox) {

		// Choices come from DB.groupby over the column together with the preset array. "Own Input"
		// opens a free-text box, and any other choice is written into the field at the column's
		// view position.
		String[] Selection =  DB.groupby(DB.Tablename, DB_Column, Items, true);
		new SelectionPicker(this, SelectionPicker.ItemTyp.NormalItem, Selection, new OnSelectionSelected() {
			
			@Override
			public void onSelectionSelected(String Title, int position) {
				
				if (Title.equals("Own Input")) {
					ApproachTyp_InputBox(DB_Column, Title_InputBox);
				} else {
					int idx = Setting.InputPosition.getView_Position(DB_Column);
					Eintrag_Item item = Eingabe_Felder_Liste.get(idx);
					if (item != null) {
						item.SetText(Title);
					}
					Next_Item_finden(Eingabe_Felder_Liste, DB.APPROACH_TPYE);
				}
			}
		});
	}
	
	private void ApproachTyp_InputBox(final String DB_Column, String Title) {
		
		// Whatever text the user enters replaces the field's content unchanged.
		new InputBox(this, Title, new OnInputBox_Input() {
			
			@Override
			public void onInputBox_Input(String input) {
				int idx = Setting.InputPosition.getView_Position(DB_Column);
				Eintrag_Item item = Eingabe_Felder_Liste.get(idx);
				if (item != null) {
					item.SetText(input);
				}
			}
		});
	}
	
	private void Abbbruch_fragen() {
		
		// Asked on back press when AutosaveDialog is on. If the system finishes activities, the
		// dialog only offers to return to the page or quit via Abfrage_Quit; otherwise Save runs
		// the Save & Quit path and Quit leaves without saving.
		if (! Setting.Options.AutosaveDialog) return;
		
		int one_or_zero = Settings.System.getInt(getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0);
		if (one_or_zero == 1) {
			new DialogBox(this, DialogBox.ButtonTyp.Choice1Choice2, "Inputpage", "Quit", "Information", 
					"You can\u0491t save entries due to the \"Don\u0491t keep activities\" option at your phone settings." + 
					"\n\nPlease deseclect the option if you wish to save entries at this position." + 
					"\n\nYou can switch of this dialog via the setting menu." +
					"\n\nIf you want to save entries go back to the Inputpage and use the \"Save-Button\".",
					null, Abfrage_Quit);
		} else {
			new DialogBox(this, DialogBox.ButtonTyp.Choice1Choice2, "Save", "Quit", "Information", 
					"Do you want to save your entries?\n\nYou can switch of this dialog via the setting menu", AbfrageOk_Listener, Abfrage_Quit);
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the ACTION_DOWN of back is consumed, so a single press shows one dialog; with
		// AutosaveDialog off, back falls through to default handling and leaves without saving.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && Setting.Options.AutosaveDialog) {
			Abbbruch_fragen();
			return true;
		}
		
		return super.dispatchKeyEvent(event);
	}
	
	private void SelectPrefix() {
		
		ArrayList<String> prefixes = LogBook_Setting_Options.getPrefixes(this, false);
		// "No prefix" is inserted at index 0, so picking it clears the stored prefix; any other
		// pick becomes the prefix, is shown in the title and is saved to the preferences.
		prefixes.add(0, "No prefix");
		
		new SelectionPicker(this, prefixes, new OnSelectionSelected() {
			
			@Override
			public void onSelectionSelected(String Title, int index) {
				if (index == 0) {
					Setting.Options.FlightNumber_Prefix = "";
				} else {
					Setting.Options.FlightNumber_Prefix = Title;
				}
				
				setTitle("Prefix: " +Setting.Options.FlightNumber_Prefix + " (Long click to change)");
				LogBook_MainPage_PrefLaden.Preference_speichern_Notification(LogBook_InputPage.this);
			}
		});
	}
	
	private void Default_Values_auslesen() {
		// Each field is set from the private preferences file, keyed by its column name with an
		// empty default, so a column with no stored default ends up empty. Both date fields are
		// skipped and keep today's date.
		SharedPreferences Defaultsettings = getSharedPreferences(LogBook_InputSetting.Dateiname_BaseSetting_InputPage, MODE_PRIVATE);
        
        for (int i = 0; i < Eingabe_Felder_Liste.size(); i++) {
        	if (Eingabe_Felder_Liste.get(i).DB_COLUMN == DB.DATE_DEP || Eingabe_Felder_Liste.get(i).DB_COLUMN == DB.DATE_ARR) continue;
        	try {
        		Eingabe_Felder_Liste.get(i).SetText(Defaultsettings.getString(Eingabe_Felder_Liste.get(i).DB_COLUMN, ""));
        	} catch (Exception e) {
        		
        	}
        }
	}
}
