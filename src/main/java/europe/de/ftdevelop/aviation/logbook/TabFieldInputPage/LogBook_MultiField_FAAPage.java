/*
 * Builds the FAA-format entry page of the multi-field logbook input: onCreateView inflates its
 * layout, wires the save and preview buttons, binds every text field and button to a database
 * column name, then opens the database. Each text field carries its column name as its view tag.
 * Gaining focus records that column in mActualColumn, and losing focus hands the view and column
 * to Eingabe_speichern, so values are stored field by field as the user moves on.
 * Felder_beschreiben writes entries from Setting.InputPosition back into the same views. Date and
 * category buttons open pickers whose results go to the button text and are saved the same way,
 * and MPField_Listener_Menu dispatches column-specific follow-up work.
 */
package europe.de.ftdevelop.aviation.logbook.TabFieldInputPage;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.aviation.logbook.SingleInputPage.LogBook_SingleInput_ResultPage;
import europe.de.ftdevelop.aviation.logbook.SingleInputPage.SIP_Listener;
import europe.de.ftdevelop.aviation.logbook.Tool.Tool;
import europe.de.ftdevelop.aviation.logbook.database.DB;
import europe.de.ftdevelop.toolbox.MDatePicker;
import europe.de.ftdevelop.toolbox.SelectionPicker;

import java.util.Calendar;
import java.util.Date;

public class LogBook_MultiField_FAAPage extends LogBook_MultiField_Basepage
{
    /**
     * Labels offered by CategoryChooser, in this order; the picker shows them as given, and the
     * chosen label, not its index, is what gets stored.
     */
    public static String[] FAA_Category_String = {"Single Pilot SE", "Single Pilot ME", "Multi Pilot SE", "Multi Pilot ME", "Synt. Flight Device"};

    /**
     * Every view field stays null until EditView_initalisieren binds it during onCreateView, so
     * Felder_beschreiben and the listeners below must not run before the view is created.
     */
    AutoCompleteTextView DepCodeEdit = null;
    AutoCompleteTextView DestCodeEdit = null;
    AutoCompleteTextView RegistrationEdit = null;
    AutoCompleteTextView AcTypeEdit = null;
    AutoCompleteTextView PICNameEdit = null;
    EditText CommentEdit = null;
    EditText TakeOffEdit = null;
    EditText LdgEdit = null;
    EditText CategoryTimeEdit = null;
    EditText OPNiteEdit = null;
    EditText OPInstEdit = null;
    EditText OPHoodEdit = null;
    EditText PFT_PICEdit = null;
    EditText PFT_SICEdit = null;
    EditText PFT_InstrEdit = null;
    EditText PFT_DualEdit = null;
    EditText TODayEdit = null;
    EditText TONiteEdit = null;
    EditText LDGDayEdit = null;
    EditText LDGNiteEdit = null;

    Button DepDateButton = null;
    Button DestDateButton = null;

    Button Save_Button = null;
    Button Preview_Button = null;
    Button Category_Button = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The view returned by the base class is not used; this page replaces mMainLayout with its
        // own layout, whose root must be a RelativeLayout or the cast fails.
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflating with a null root means the layout parameters of the layout's root element are
        // not applied against any container.
        this.mMainLayout = (RelativeLayout) inflater.inflate(R.layout.logbook_multifield_inputpage4, null);

        this.Save_Button = this.mMainLayout.findViewById(R.id.LogBook_MultiField_FAA_Save_Button);
        this.Save_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving goes through the base-class check rather than writing directly, with
                // false passed as its flag.
                Daten_speichern_Pruefen(false);
            }
        });

        this.Preview_Button = this.mMainLayout.findViewById(R.id.LogBook_MultiField_FAA_Preview_Button);
        this.Preview_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Aktuelle_speichern runs before startActivity, so it has finished before the
                // result page is launched.
                Aktuelle_speichern();
                startActivity(new Intent(mContext, LogBook_SingleInput_ResultPage.class));
            }
        });

        // Fields are bound before the database is opened, so their defaults come from getDefault
        // while mDatabase is still unset by this method.
        this.EditView_initalisieren();
        this.mDatabase = DB.open();

        return this.mMainLayout;
    }

    @Override
    public void Felder_beschreiben()
    {
        // Each view is filled from Setting.InputPosition using the same column constant it was
        // tagged with in EditView_initalisieren, so a field and its stored value are matched by
        // column name.
        DepDateButton.setText(Setting.InputPosition.GetEntry(DB.DATE_DEP));
        DestDateButton.setText(Setting.InputPosition.GetEntry(DB.DATE_ARR));

        RegistrationEdit.setText(Setting.InputPosition.GetEntry(DB.REGISTRATION));
        AcTypeEdit.setText(Setting.InputPosition.GetEntry(DB.AC_TYPE));

        DepCodeEdit.setText(Setting.InputPosition.GetEntry(DB.ICAO_DEP));
        DestCodeEdit.setText(Setting.InputPosition.GetEntry(DB.ICAO_DEST));
        PICNameEdit.setText(Setting.InputPosition.GetEntry(DB.PIC));

        TakeOffEdit.setText(Setting.InputPosition.GetEntry(DB.TAKEOFF_TIME));
        LdgEdit.setText(Setting.InputPosition.GetEntry(DB.LANDING_TIME));
        CategoryTimeEdit.setText(Setting.InputPosition.GetEntry(DB.FAA_Category_Time));

        OPNiteEdit.setText(Setting.InputPosition.GetEntry(DB.FAA_OpCond_Night));
        OPInstEdit.setText(Setting.InputPosition.GetEntry(DB.FAA_OpCond_IF));
        OPHoodEdit.setText(Setting.InputPosition.GetEntry(DB.FAA_OpCond_Hood));

        PFT_PICEdit.setText(Setting.InputPosition.GetEntry(DB.FAA_PFT_PIC));
        PFT_SICEdit.setText(Setting.InputPosition.GetEntry(DB.FAA_PFT_SIC));
        PFT_InstrEdit.setText(Setting.InputPosition.GetEntry(DB.FAA_PFT_Inst));
        PFT_DualEdit.setText(Setting.InputPosition.GetEntry(DB.FAA_PFT_Dual));

        TODayEdit.setText(Setting.InputPosition.GetEntry(DB.NUMBER_TO_DAY));
        TONiteEdit.setText(Setting.InputPosition.GetEntry(DB.NUMBER_TO_NIGHT));

        LDGDayEdit.setText(Setting.InputPosition.GetEntry(DB.NUMBER_LDG_DAY));
        LDGNiteEdit.setText(Setting.InputPosition.GetEntry(DB.NUMBER_LDG_NIGHT));

        CommentEdit.setText(Setting.InputPosition.GetEntry(DB.COMMENT));
    }

    /**
     * Left empty, so this page loads no autocomplete suggestions for zwert.
     */
    @Override
    public void AutoComplete_laden(String zwert) {
    }

    /**
     * Convenience overload that forwards with -1 as the length.
     */
    private AutoCompleteTextView SetEditView(AutoCompleteTextView aEditview, int aID, String aColumn, View.OnFocusChangeListener aFocusListener) {
        return SetEditView(aEditview, aID, -1, aColumn, aFocusListener);
    }

    /**
     * The passed-in aEditview is not read; the view found by aID is returned, and the caller
     * stores it back into the field. Every id passed here must name an AutoCompleteTextView in the
     * layout, even for fields declared as EditText, or the cast throws ClassCastException.
     */
    private AutoCompleteTextView SetEditView(AutoCompleteTextView aEditview, int aID, int aLenght, String aColumn, View.OnFocusChangeListener aFocusListener)
    {

        AutoCompleteTextView rEdit = (AutoCompleteTextView) mMainLayout.findViewById(aID);

        // The tag holds the column name that the focus listener reads to know which column to save
        // and to set mActualColumn.
        rEdit.setTag(aColumn);
        rEdit.setOnFocusChangeListener(aFocusListener);
        rEdit.setText(getDefault(aColumn));
        rEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter is handled, so the matching key-up does not trigger a
                // second focus jump.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {

                    // Enter moves along the chain registration, aircraft type, departure,
                    // destination, PIC, take-off time; mActualColumn was set when the current
                    // field gained focus. Returning true consumes the key, while any other column
                    // falls through to false and default Enter handling.
                    if (mActualColumn.equals(DB.REGISTRATION)) {
                        AcTypeEdit.requestFocus();
                        return true;
                    }
                    if (mActualColumn.equals(DB.AC_TYPE)) {
                        DepCodeEdit.requestFocus();
                        return true;
                    }
                    if (mActualColumn.equals(DB.ICAO_DEP)) {
                        DestCodeEdit.requestFocus();
                        return true;
                    } if (mActualColumn.equals(DB.ICAO_DEST)) {
                        PICNameEdit.requestFocus();
                        return true;
                    }
                    if (mActualColumn.equals(DB.PIC)) {
                        TakeOffEdit.requestFocus();
                        return true;
                    }
                }
                return false;
            }
        });
        return rEdit;
    }

    /**
     * Initialised with the instance, so it already exists when EditView_initalisieren passes it to
     * every text field.
     */
    private View.OnFocusChangeListener EingabeFocus_Listener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus)
                mActualColumn = (String) v.getTag();
            else {
                // If the tag is missing or not a String, the cast failure is swallowed and the
                // value is saved under an empty column name.
                String colum = "";
                try {
                    colum = (String) v.getTag();
                } catch (Exception e) {
                }
                Eingabe_speichern(Logbook_MultiField_InputPage1.ViewTyp.Edit, v, colum);
            }

        }
    };

    private void EditView_initalisieren()
    {
        //Button-Listener
        this.DepDateButton = SetButtonView(R.id.Logbook_MP_FAA_DeparetureDate_Button, DB.DATE_DEP, mButtonClickListener);
        this.DestDateButton = SetButtonView(R.id.Logbook_MP_FAA_DestinationDate_Button, DB.DATE_ARR, mButtonClickListener);
        this.Category_Button = SetButtonView(R.id.Logbook_MP_FAA_Category_Button, DB.CATEGORY, mButtonClickListener);

        /** Hier wird das Eingabefeld für Strecke definiert und der Focus-Listener gesetzt **/
        this.DepCodeEdit = SetEditView(this.DepCodeEdit, R.id.Logbook_MP_FAA_DepartureEdit_Editview, DB.ICAO_DEP, EingabeFocus_Listener);
        this.DestCodeEdit = SetEditView(this.DestCodeEdit, R.id.Logbook_MP_FAA_DestinationEdit_Editview, DB.ICAO_DEST, EingabeFocus_Listener);
        this.RegistrationEdit = SetEditView(this.RegistrationEdit, R.id.Logbook_MP_FAA_Registration_Editview, DB.REGISTRATION, EingabeFocus_Listener);
        this.AcTypeEdit = SetEditView(this.AcTypeEdit, R.id.Logbook_MP_FAA_AcType_Editview, DB.AC_TYPE, EingabeFocus_Listener);

        this.TakeOffEdit = SetEditView(this.TakeOffEdit, R.id.Logbook_MP_FAA_TakeOff_Editview, DB.TAKEOFF_TIME, EingabeFocus_Listener);
        this.LdgEdit = SetEditView(this.LdgEdit, R.id.Logbook_MP_FAA_Landing_Editview, DB.LANDING_TIME, EingabeFocus_Listener);
        this.CategoryTimeEdit = SetEditView(this.CategoryTimeEdit, R.id.Logbook_MP_FAA_CategoryTime_Edit, DB.FAA_Category_Time, EingabeFocus_Listener);

        this.OPNiteEdit = SetEditView(this.OPNiteEdit, R.id.Logbook_MP_FAA_OP_Nite_Editview, DB.FAA_OpCond_Night, EingabeFocus_Listener);
        this.OPInstEdit = SetEditView(this.OPInstEdit, R.id.Logbook_MP_FAA_OP_Inst_Editview, DB.FAA_OpCond_IF, EingabeFocus_Listener);
        this.OPHoodEdit = SetEditView(this.OPHoodEdit, R.id.Logbook_MP_FAA_OP_Hood_Editview, DB.FAA_OpCond_Hood, EingabeFocus_Listener);

        this.PFT_PICEdit = SetEditView(this.PFT_PICEdit, R.id.Logbook_MP_FAA_PFT_PIC_Editview, DB.FAA_PFT_PIC, EingabeFocus_Listener);
        this.PFT_SICEdit = SetEditView(this.PFT_SICEdit, R.id.Logbook_MP_FAA_PFT_SIC_Editview, DB.FAA_PFT_SIC, EingabeFocus_Listener);
        this.PFT_InstrEdit = SetEditView(this.PFT_InstrEdit, R.id.Logbook_MP_FAA_PFT_Instr_Editview, DB.FAA_PFT_Inst, EingabeFocus_Listener);
        this.PFT_DualEdit = SetEditView(this.PFT_DualEdit, R.id.Logbook_MP_FAA_PFT_Dual_Editview, DB.FAA_PFT_Dual, EingabeFocus_Listener);

        this.TODayEdit = SetEditView(this.TODayEdit, R.id.Logbook_MP_FAA_TO_Day_Editview, DB.NUMBER_TO_DAY, EingabeFocus_Listener);
        this.TONiteEdit = SetEditView(this.TONiteEdit, R.id.Logbook_MP_FAA_TO_Nite_Editview, DB.NUMBER_TO_NIGHT, EingabeFocus_Listener);
        this.LDGDayEdit = SetEditView(this.LDGDayEdit, R.id.Logbook_MP_FAA_LDG_Day_Editview, DB.NUMBER_LDG_DAY, EingabeFocus_Listener);
        this.LDGNiteEdit = SetEditView(this.LDGNiteEdit, R.id.Logbook_MP_FAA_LDG_Nite_Editview, DB.NUMBER_LDG_NIGHT, EingabeFocus_Listener);

        this.CommentEdit = SetEditView(this.CommentEdit, R.id.Logbook_MP_FAA_Comment_Editview, DB.COMMENT, EingabeFocus_Listener);
        this.PICNameEdit = SetEditView(this.PICNameEdit, R.id.Logbook_MP_FAA_PICName_Editview, DB.PIC, EingabeFocus_Listener);

    }

    /**
     * Shared by the three buttons and told apart by reference identity; a click from any other
     * view does nothing. Initialised with the instance, so it exists before EditView_initalisieren
     * uses it.
     */
    private View.OnClickListener mButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == DepDateButton) {
                DatumDialogBox(v, DB.DATE_DEP);
            }

            if (v == DestDateButton) {
                DatumDialogBox(v, DB.DATE_ARR);
            }

            if (v == Category_Button) {
                CategoryChooser();
            }
        }
    };

    private void CategoryChooser() {
        // The picker reports the chosen label as Titel; its index is ignored.
        new SelectionPicker(mContext, SelectionPicker.ItemTyp.NormalItem, FAA_Category_String, new SelectionPicker.OnSelectionSelected() {
            @Override
            public void onSelectionSelected(final String Titel, int index) {
                Category_Button.setText(Titel);
                // The category label is saved under FAA_Category_Typ, passed explicitly rather
                // than read from the button's tag.
                Eingabe_speichern(Logbook_MultiField_InputPage1.ViewTyp.Button, Category_Button, DB.FAA_Category_Typ);
            }
        });
    }

    @Override
    public void MPField_Listener_Menu(View aInputView, String aTitleColumn){
        // The checks below are not exclusive. IFR_TIME_DAY, for example, first reaches the
        // flight-time listener here and then also IFR_Time_Listener further down.
        // FLIGHT_TIME_TOTAL reaches the flight-time listener and then stops early only under
        // DAY_AND_NIGHT calculation.
        if (aTitleColumn.equals(DB.FLIGHT_TIME_DAY) || aTitleColumn.equals(DB.FLIGHT_TIME_NIGHT) || aTitleColumn.equals(DB.FLIGHT_TIME_TOTAL) || aTitleColumn.equals(DB.IFR_TIME_DAY) || aTitleColumn.equals(DB.IFR_TIME_NIGHT) || aTitleColumn.equals(DB.IFR_TIME_TOTAL) || aTitleColumn.equals(DB.SIMULATOR_TIME) || aTitleColumn.equals(DB.BLOCK_TIME) || aTitleColumn.equals(DB.CUSTOM_FT_1)) {
            MPField_Listener.MPField_FlightTime_Listener(mContext, aInputView, aTitleColumn);
        }
        if (aTitleColumn.equals(DB.REGISTRATION)) {
            // The registration text is looked up for an aircraft type; an empty result leaves the
            // type field as the user typed it.
            String AcTyp = SIP_Listener.AC_Listener(mContext, this.RegistrationEdit.getText().toString());
            if (AcTyp.length() > 0)
                this.AcTypeEdit.setText(AcTyp);
        }
        if (aTitleColumn.equals(DB.TAKEOFF_TIME) || aTitleColumn.equals(DB.LANDING_TIME)) {
            // With flight time calculated from take-off and landing, dispatch stops here for those
            // two columns.
            if (Setting.Options.Auto_Fligh_Time == Setting.Options.FLIGH_TIME_CALCULATION.TO_LDG) {

                return;
            }
        }
        if (aTitleColumn.equals(DB.FLIGHT_TIME_TOTAL)) {
            if (Setting.Options.Auto_Fligh_Time == Setting.Options.FLIGH_TIME_CALCULATION.DAY_AND_NIGHT) {

                return;
            }
        }
        // Take-off and landing counts, day, night or total, are all handed to one listener with
        // their column, and no later check runs.
        if (aTitleColumn.equals(DB.NUMBER_LDG_DAY)|| aTitleColumn.equals(DB.NUMBER_LDG_NIGHT) || aTitleColumn.equals(DB.NUMBER_TO_DAY) || aTitleColumn.equals(DB.NUMBER_TO_NIGHT) || aTitleColumn.equals(DB.NUMBER_TO_TOTAL)) {
            SIP_Listener.TO_LDG_Listener(aTitleColumn);
            return;
        }
        if (aTitleColumn.equals(DB.IFR_TIME_DAY) || aTitleColumn.equals(DB.IFR_TIME_NIGHT)) {
            SIP_Listener.IFR_Time_Listener();
            return;
        }
    }

    private void DatumDialogBox(final View aview, final String aColumn) {
        // The callback fields are final because the anonymous listener captures them.
        new MDatePicker(this.mContext, false, true, new MDatePicker.OnMDatePickerListener(){

            @Override
            public void MDatePickerEingabe(Calendar date, Date EnteredDate, long Long,  int aYear, int aMonth, int aDay) {
                if (aColumn.equals(DB.DATE_DEP)) {
                    // The picked date arrives as a long and is shown in the format chosen by
                    // Setting.Options.Datum_anzeige.
                    DepDateButton.setText(Tool.Date_from_long_(Long, Setting.Options.Datum_anzeige));
                }
                if (aColumn.equals(DB.DATE_ARR)) {
                    DestDateButton.setText(Tool.Date_from_long_(Long, Setting.Options.Datum_anzeige));
                }
                // Saved as a Button-type input, so the value is taken from the button just updated
                // above.
                Eingabe_speichern(Logbook_MultiField_InputPage1.ViewTyp.Button, aview, aColumn);
            }
        });
    }
}
