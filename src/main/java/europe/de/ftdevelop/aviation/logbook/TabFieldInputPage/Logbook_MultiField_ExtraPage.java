/*
 * Builds the extra-data tab of the multi-field flight entry page, which holds the runways,
 * passenger count, crew comments, cabin crew, jumpseats and custom string, number and flight-time
 * fields. onCreateView inflates the layout, wires the save and preview buttons, then sets up the
 * labels and edit fields through the base-page helpers. Felder_beschreiben fills every field from
 * the shared Setting.InputPosition entry, keyed by its DB column, and clears the change flag. A
 * long press on the cabin-crew field opens LogBook_MultipleEntry, and onActivityResult writes its
 * result back. Runway fields are stored into the shared entry before SIP_Listener.RWY_listener may
 * replace them.
 */
package europe.de.ftdevelop.aviation.logbook.TabFieldInputPage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.aviation.logbook.SingleInputPage.LogBook_SingleInput_ResultPage;
import europe.de.ftdevelop.aviation.logbook.SingleInputPage.SIP_Listener;
import europe.de.ftdevelop.aviation.logbook.Tool.LogBook_MultipleEntry;
import europe.de.ftdevelop.aviation.logbook.database.DB;
import europe.de.ftdevelop.toolbox.Tools;

public class Logbook_MultiField_ExtraPage extends LogBook_MultiField_Basepage {
    // Knöpfe
    private Button Save_Button = null;
    private Button Preview_Button = null;

    // Textviews
    TextView CustomString1TextView = null;
    /**
     * The label views are filled by TextViews_installieren, each through TextView_installieren
     * with its custom DB column.
     */
    TextView CustomString2TextView = null;
    TextView CustomString3TextView = null;
    TextView CustomNumber1TextView = null;
    TextView CustomNumber2TextView = null;
    TextView CustomNumber3TextView = null;
    TextView CustomFlightTime1TextView = null;


    // EditText
    private EditText RWYDepEdit = null;
    private EditText RWYDestEdit = null;
    private EditText PaxEdit = null;
    private EditText PICCommentEdit = null;
    EditText SICCommentEdit = null;
    private EditText CabinCrewEdit = null;
    private EditText Jump1Edit = null;
    private EditText Jump2Edit = null;
    private EditText CustomString1Edit = null;
    EditText CustomString2Edit = null;
    private EditText CustomString3Edit = null;
    private EditText CustomNumber1Edit = null;
    EditText CustomNumber2Edit = null;
    private EditText CustomNumber3Edit = null;
    private EditText CustomFlightTimeEdit = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view returned by the base class is ignored, and this page returns its own inflated
        // layout instead.
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflating with a null parent means the XML root's layout_* attributes are not applied
        // against the container.
        mMainLayout = (RelativeLayout) inflater.inflate(R.layout.logbook_multifield_inputpage3, null);
        mMainLayout.setBackgroundColor(Setting.Options.BackgroundColor);

        // Save Button
        Save_Button = (Button) mMainLayout.findViewById(R.id.LogBook_MultiField_Extra_Save_Button);
        Save_Button.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                // Saving goes through the base page's check-and-save routine, called here with
                // false.
                Daten_speichern_Pruefen(false);
            }
        });
        // Preview Button
        Preview_Button = (Button) mMainLayout.findViewById(R.id.LogBook_MultiField_Extra_Preview_Button);
        Preview_Button.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                // Aktuelle_speichern runs before the result page is started, so whatever it stores
                // is in place when that activity opens.
                Aktuelle_speichern();
                startActivity(new Intent(mContext, LogBook_SingleInput_ResultPage.class));
            }
        });

        // TextView installieren
        TextViews_installieren();
        // EditText installieren
        EditView_initalisieren();

        return mMainLayout;

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //Result vom MultipleEntry holen
        super.onActivityResult(requestCode, resultCode, data);
        // Only the cabin-crew multiple-entry request is handled here, and other codes are left to
        // the base class. A cancelled result leaves the field as it was.
        if (requestCode == LogBook_MultipleEntry.REQUEST_MULTIINPUT_CABIN)
            if (resultCode == Activity.RESULT_OK)
                CabinCrewEdit.setText(Tools.getIntentString(data, LogBook_MultipleEntry.INTENT_RETURN_VALUE));
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The base class sees every item first, and its return value is passed back unchanged,
        // even when item 200 is handled here.
        boolean ret = super.onContextItemSelected(item);
        // 200 is the id of the "Multiple Entry" item that EditView_initalisieren adds to the
        // cabin-crew field's context menu.
        if (item.getItemId() == 200) {
            // Multiple Input Aufrufen
            Intent i1 = new Intent(mContext, LogBook_MultipleEntry.class);
            // Intent und Params erstellen
            i1.putExtra("DB_Column", DB.CABIN_CREW);
            startActivityForResult(i1, LogBook_MultipleEntry.REQUEST_MULTIINPUT_CABIN);
        }
        return ret;
    }

    @Override
    public void Felder_beschreiben() {
        // Each field shows the shared entry for the same DB column it was bound to in
        // EditView_initalisieren, so screen and entry use matching keys.
        RWYDepEdit.setText(Setting.InputPosition.GetEntry(DB.RWY_DEP));
        RWYDestEdit.setText(Setting.InputPosition.GetEntry(DB.RWY_DEST));
        PaxEdit.setText(Setting.InputPosition.GetEntry(DB.PAX));
        PICCommentEdit.setText(Setting.InputPosition.GetEntry(DB.PIC_COMMENT));
        SICCommentEdit.setText(Setting.InputPosition.GetEntry(DB.SIC_COMMENT));
        CabinCrewEdit.setText(Setting.InputPosition.GetEntry(DB.CABIN_CREW));
        Jump1Edit.setText(Setting.InputPosition.GetEntry(DB.JUMPSEAT_1));
        Jump2Edit.setText(Setting.InputPosition.GetEntry(DB.JUMPSEAT_2));
        CustomString1Edit.setText(Setting.InputPosition.GetEntry(DB.CUSTOM_STRING_1));
        CustomString2Edit.setText(Setting.InputPosition.GetEntry(DB.CUSTOM_STRING_2));
        CustomString3Edit.setText(Setting.InputPosition.GetEntry(DB.CUSTOM_STRING_3));
        CustomNumber1Edit.setText(Setting.InputPosition.GetEntry(DB.CUSTOM_NUMBER_1));
        CustomNumber2Edit.setText(Setting.InputPosition.GetEntry(DB.CUSTOM_NUMBER_2));
        CustomNumber3Edit.setText(Setting.InputPosition.GetEntry(DB.CUSTOM_NUMBER_3));
        CustomFlightTimeEdit.setText(Setting.InputPosition.GetEntry(DB.CUSTOM_FT_1));
        // Felder entsprechen jetzt dem gespeicherten Stand
        mChangesPresents = false;
    }

    /**
     * Each label is looked up by its layout id and bound to a custom column, and the returned view
     * is kept in its field.
     */
    private void TextViews_installieren() {
        CustomNumber1TextView = TextView_installieren(R.id.Logbook_MP_Extra_CustomNumber1_TextView, DB.CUSTOM_NUMBER_1);
        CustomNumber2TextView = TextView_installieren(R.id.Logbook_MP_Extra_CustomNumber2_TextView, DB.CUSTOM_NUMBER_2);
        CustomNumber3TextView = TextView_installieren(R.id.Logbook_MP_Extra_CustomNumber3_TextView, DB.CUSTOM_NUMBER_3);
        CustomString1TextView = TextView_installieren(R.id.Logbook_MP_Extra_CustomString1_TextView, DB.CUSTOM_STRING_1);
        CustomString2TextView = TextView_installieren(R.id.Logbook_MP_Extra_CustomString2_TextView, DB.CUSTOM_STRING_2);
        CustomString3TextView = TextView_installieren(R.id.Logbook_MP_Extra_CustomString3_TextView, DB.CUSTOM_STRING_3);
        CustomFlightTime1TextView = TextView_installieren(R.id.Logbook_MP_Extra_CustomFlightTime1_TextView, DB.CUSTOM_FT_1);
    }


    private void EditView_initalisieren() {
        // Each SetEditView call binds a layout id to a DB column and the shared focus listener,
        // and its return value replaces the field.
        RWYDepEdit = SetEditView(RWYDepEdit, R.id.Logbook_MP_Extra_RWYDep_Editview, DB.RWY_DEP, EingabeFocus_Listener);
        RWYDestEdit = SetEditView(RWYDestEdit, R.id.Logbook_MP_Extra_RWYDest_Editview, DB.RWY_DEST, EingabeFocus_Listener);
        PaxEdit = SetEditView(PaxEdit, R.id.Logbook_MP_Extra_PaxCount_Editview, DB.PAX, EingabeFocus_Listener);

        //Long-click für das Textfeld zum Einfügen aktivieren
        CabinCrewEdit = SetEditView(CabinCrewEdit, R.id.Logbook_MP_Extra_CabinCrew_Editview, DB.CABIN_CREW, EingabeFocus_Listener);
        // Registering this listener gives the cabin-crew field a long-press menu. Its single item
        // uses id 200, which onContextItemSelected answers by opening the multiple-entry screen.
        CabinCrewEdit.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                menu.add(0, 200, 0, "Multiple Entry");
            }
        });
        // Flightcrew Users comment
        PICCommentEdit = SetEditView(PICCommentEdit, R.id.Logbook_MP_Extra_PICComment_Editview, DB.PIC_COMMENT, EingabeFocus_Listener);
        SICCommentEdit = SetEditView(SICCommentEdit, R.id.Logbook_MP_Extra_SICComment_Editview, DB.SIC_COMMENT, EingabeFocus_Listener);

        // Jumpseats
        Jump1Edit = SetEditView(Jump1Edit, R.id.Logbook_MP_Extra_Jump1_Editview, DB.JUMPSEAT_1, EingabeFocus_Listener);
        Jump2Edit = SetEditView(Jump2Edit, R.id.Logbook_MP_Extra_Jump2_Editview, DB.JUMPSEAT_2, EingabeFocus_Listener);
        // Custom Felder
        CustomString1Edit = SetEditView(CustomString1Edit, R.id.Logbook_MP_Extra_CustomString1_Editview, DB.CUSTOM_STRING_1, EingabeFocus_Listener);
        CustomString2Edit = SetEditView(CustomString2Edit, R.id.Logbook_MP_Extra_CustomString2_Editview, DB.CUSTOM_STRING_2, EingabeFocus_Listener);
        CustomString3Edit = SetEditView(CustomString3Edit, R.id.Logbook_MP_Extra_CustomString3_Editview, DB.CUSTOM_STRING_3, EingabeFocus_Listener);
        CustomNumber1Edit = SetEditView(CustomNumber1Edit, R.id.Logbook_MP_Extra_CustomNumber1_Editview, DB.CUSTOM_NUMBER_1, EingabeFocus_Listener);
        CustomNumber2Edit = SetEditView(CustomNumber2Edit, R.id.Logbook_MP_Extra_CustomNumber2_Editview, DB.CUSTOM_NUMBER_2, EingabeFocus_Listener);
        CustomNumber3Edit = SetEditView(CustomNumber3Edit, R.id.Logbook_MP_Extra_CustomNumber3_Editview, DB.CUSTOM_NUMBER_3, EingabeFocus_Listener);

        CustomFlightTimeEdit = SetEditView(CustomNumber3Edit, R.id.Logbook_MP_Extra_CustomFlightTime1_Editview, DB.CUSTOM_FT_1, EingabeFocus_Listener);

        // Zur Runwayeingabe die Nummernanzeige aktivieren
        if (Setting.Options.Runway_PhonePad) {
            // With the option on, both runway fields get the phone-style keypad with digits and a
            // few symbols. Otherwise they keep the input type set by the layout.
            RWYDepEdit.setInputType(InputType.TYPE_CLASS_PHONE);
            RWYDestEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        }

    }

    // Wird im base page aufgerufen wenn ein Feld gewählt wurde
    // und Menue installiert werden soll
    @Override
    public void MPField_Listener_Menu(View view, String itemName) {
        // Aktuelles Feld sichern
        if (itemName.equals(DB.RWY_DEP)) {
            // Eintrag verarbeiten und eventuell updaten
            Setting.InputPosition.SetEntry(DB.RWY_DEP, RWYDepEdit.getText().toString());
            // Zum Auswählen Menü Aufrufen
            if (SIP_Listener.RWY_listener(itemName)) {
                // Feld neu beschreiben
                RWYDepEdit.setText(Setting.InputPosition.GetEntry(DB.RWY_DEP));
                // After a handled departure pick the method ends. When RWY_listener returns false,
                // control falls through to the destination check below.
                return;
            }
        }

        // Aktuelles Feld sichern
        if (itemName.equals(DB.RWY_DEST)) {
            // Eintrag verarbeiten und eventuell updaten
            Setting.InputPosition.SetEntry(DB.RWY_DEST, RWYDestEdit.getText().toString());
            // Zum Auswählen Menü Aufrufen
            if (SIP_Listener.RWY_listener(itemName)) {
                // Feld neu beschreiben
                RWYDestEdit.setText(Setting.InputPosition.GetEntry(DB.RWY_DEST));
            }
        }
    }

    /**
     * This page loads no autocomplete values, so the base-page hook is left empty.
     */
    @Override
    public void AutoComplete_laden(String Value) {
    }
}
