/*
 * Builds the first tab of a multi-field flight-entry form. It inflates a layout, binds buttons,
 * auto-complete fields and edit fields to DB column keys, and fills them from the shared
 * Setting.InputPosition entries in Felder_beschreiben. Input goes back through Eingabe_speichern.
 * When a field is processed, MPField_Listener_Menu asks SIP_Listener, DB_AP and MPField_Listener
 * helpers to derive dependent values, then copies the recomputed entries back into the views.
 * Three input options (date entry style, ICAO or IATA codes, filter page) are toggled from the
 * options menu and kept in shared preferences, and onCreateView loads them before building the
 * views that read them.
 */
package europe.de.ftdevelop.aviation.logbook.TabFieldInputPage;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import europe.de.ftdevelop.aviation.logbook.DBViewer.AirportDaten;
import europe.de.ftdevelop.aviation.logbook.Indication.LogBook_IndicationPage;
import europe.de.ftdevelop.aviation.logbook.Main.LogBook_MainPage_PrefLaden;
import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.aviation.logbook.Setting.LogBook_Setting_Options;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.aviation.logbook.SingleInputPage.LogBook_SingleInput_ResultPage;
import europe.de.ftdevelop.aviation.logbook.SingleInputPage.SIP_Listener;
import europe.de.ftdevelop.aviation.logbook.Tool.LogBook_CursorSearchPage;
import europe.de.ftdevelop.aviation.logbook.Tool.Tool;
import europe.de.ftdevelop.aviation.logbook.database.DB;
import europe.de.ftdevelop.aviation.logbook.database.DB_AP;
import europe.de.ftdevelop.toolbox.InputBox;
import europe.de.ftdevelop.toolbox.MDatePicker;
import europe.de.ftdevelop.toolbox.SelectionPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Main-Input-Page for the TabFieldPage
 */
@SuppressWarnings({"WeakerAccess", "ConstantConditions"})
public class Logbook_MultiField_InputPage1 extends LogBook_MultiField_Basepage {
    public static String ACTION_TABPAGE_1_NEW = "europe.de.ftdevelop.aviation.logbook.ACTION_TABPAGE_1_NEW";
    public static String ACTION_TABPAGE_1_ADD = "europe.de.ftdevelop.aviation.logbook.ACTION_TABPAGE_1_ADD";

    // Entries for the position picker. The first, "Own Input", is matched by its text in
    // ApproachTyp_Selection_Picker and opens a free-text box instead of being stored.
    public static String[] Positions = {"Own Input", "PIC", "SIC", "TRE", "Instructor"};
    // Fixed list shown by ApproachSelectionPicker, which stores whichever entry is tapped exactly
    // as it reads.
    public static String[] ApproachTyps = {"Own Input", "ILS", "Visual", "Circling", "NDB-DME", "GPS", "LOC-DME", "VOR-DME", "actual CAT II", "simluated CAT II", "actual CAT IIIa", "simulated CAT IIIa", "actual CAT IIIb", "simulated CAT IIIb", "actual CAT IIIc", "simulated CAT IIIc"};
    TextView DepDateView = null;
    TextView ArrDateView = null;
    TextView DepCodeView = null;
    TextView DestCodeView = null;
    TextView RegistrationView = null;
    TextView TypView = null;
    TextView OffBlockView = null;
    TextView TakeOffView = null;
    TextView LdgView = null;
    TextView OnBlockView = null;
    TextView FTimeTotalView = null;
    TextView IFRTimeTotalView = null;
    TextView BlockTimeView = null;
    TextView CommentView = null;
    Button DepDateButton = null;
    Button DestDateButton = null;
    Button Position_Button = null;
    Button Approach_Button = null;
    Button Save_Button = null;
    Button Preview_Button = null;
    Button Registration_Button = null;
    Button ACType_Button = null;
    AutoCompleteTextView FlightNumberEdit = null;
    AutoCompleteTextView DepCodeEdit = null;
    AutoCompleteTextView DestCodeEdit = null;
    AutoCompleteTextView RegistrationEdit = null;
    AutoCompleteTextView AcTypeEdit = null;
    EditText OffBlockEdit = null;
    EditText TakeOffEdit = null;
    EditText LdgEdit = null;
    EditText OnBlockEdit = null;
    EditText FTimeTotalEdit = null;
    EditText IFRTimeTotalEdit = null;
    EditText SimulatorTimeEdit = null;
    EditText BlockTimeEdit = null;
    EditText TOTotalEdit = null;
    EditText LDGTotalEdit = null;
    AutoCompleteTextView PICNameEdit = null;
    AutoCompleteTextView SICNameEdit = null;
    EditText CommentEdit = null;
    // True makes the date buttons open a typed InputBox, false an MDatePicker. Flipped by menu
    // item 200 and persisted under "TextboxDate".
    private boolean mTextBoxForDate = false;
    // Label templates whose "?" is replaced in Textview_Dep_Dest_Text_setzen. For example "from
    // (?)" becomes "from (ICAO)" or "from (IATA)".
    private String mFrom_TextViewText = "from (?)";
    private String mTo_TextViewText = "to (?)";
    private CheckBox PF_CheckBox = null;
    // True sends registration and aircraft type selection to the cursor search activity, false to
    // an in-place SelectionPicker. Persisted under "FilterPage".
    private boolean mUseFilterPage = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base call runs first, but its returned view is discarded; this method returns its
        // own inflated layout.
        super.onCreateView(inflater, container, savedInstanceState);

        // The theme is applied before the layout below is inflated.
        if (Setting.Options.ShowTheme())
            getActivity().setTheme(Setting.Options.GetTheme());
        // Must run before EditView_initalisieren and Textview_Dep_Dest_Text_setzen, because both
        // read TabInputPage_ICAOInput to choose ICAO or IATA columns and the code length.
        Load_Preference();
        // Inflated without a parent; the result is kept in the inherited mMainLayout and returned
        // to the fragment.
        mMainLayout = (RelativeLayout) inflater.inflate(R.layout.logbook_multifield_inputpage1, null);
        mMainLayout.setBackgroundColor(Setting.Options.BackgroundColor);
        Save_Button = (Button) mMainLayout.findViewById(R.id.LogBook_MP_Airline_Save_Button);
        Save_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Daten_speichern_Pruefen(false);
            }
        });
        Preview_Button = (Button) mMainLayout.findViewById(R.id.LogBook_MP_Airline_Preview_Button);

        Preview_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Aktuelle_speichern runs before the preview activity is started, so the preview
                // is launched only after it has run.
                Aktuelle_speichern();
                Intent intent = new Intent(LogBook_SingleInput_ResultPage.ACTION_SIP_RESULT_CALLFROMTABPAGE);
                // onActivityResult has no branch for request code 100, so returning from the
                // preview changes no field here.
                startActivityForResult(intent, 100);
            }
        });

        mDatabase = DB.open();

        PF_CheckBox = (CheckBox) mMainLayout.findViewById(R.id.Logbook_MP_Airline_PF_CheckBox);
        // With the listener attached here, any later setChecked that changes the state, such as
        // the one in Felder_beschreiben, also fires PF_Listener.
        PF_CheckBox.setOnCheckedChangeListener(PF_Listener);

        // The order matters: Textview_Dep_Dest_Text_setzen uses the label views and the
        // DepCodeEdit and DestCodeEdit fields created by the two calls before it, and calling it
        // earlier would reach null fields.
        Textview_Felder_initalisieren();
        EditView_initalisieren();
        Textview_Dep_Dest_Text_setzen();
        return mMainLayout;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Handles the registration search started by CursorPage_starten with request code 200, and
        // only when the result code is 101. Column must be present but is otherwise unused; only
        // Result is applied.
        if (requestCode == 200 && resultCode == 101) {
            // A null intent throws on getStringExtra; the exception is swallowed and the fields
            // stay unchanged.
            try {
                String Column = intent.getStringExtra("Column");
                String Result = intent.getStringExtra("Result");
                if (Column != null && Result != null)
                    Registration_setzen(Result);
            } catch (Exception e) {
            }
        }

        // Same handling for the aircraft-type search with request code 300. ACType_setzen applies
        // the result without a registration lookup.
        if (requestCode == 300 && resultCode == 101) {
            try {
                String Column = intent.getStringExtra("Column");
                String Result = intent.getStringExtra("Result");
                if (Column != null && Result != null)
                    ACType_setzen(Result);
            } catch (Exception e) {
            }

        }
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The menu is cleared and rebuilt on every preparation, so the labels and check marks
        // always come from the current flags and items are never duplicated.
        menu.clear();

        // The label of item 200 names the current date input mode, which is the mode a selection
        // switches away from.
        if (mTextBoxForDate)
            menu.add(0, 200, 0, "Date input: InputBox");
        else
            menu.add(0, 200, 0, "Date input: DatePicker");

        SubMenu sub1 = menu.addSubMenu("Input Setting");

        // The check state of item 310 mirrors the static TabInputPage_ICAOInput flag.
        if (Setting.Options.TabInputPage_ICAOInput)
            sub1.add(0, 310, 0, "Use ICAO Codes").setCheckable(true).setChecked(true);
        else
            sub1.add(0, 310, 0, "Use ICAO Codes").setCheckable(true).setChecked(false);

        if (mUseFilterPage)
            sub1.add(0, 320, 0, "Use Filterpage").setCheckable(true).setChecked(true);
        else
            sub1.add(0, 320, 0, "Use Filterpage").setCheckable(true).setChecked(false);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The base result is returned unchanged, even when one of the ids below is handled here.
        boolean result = super.onOptionsItemSelected(item);

        switch (item.getItemId()) {
            case 200: {
                // The new mode takes effect at the next date button click; the label follows when
                // the menu is rebuilt.
                mTextBoxForDate = !mTextBoxForDate;
                Save_Preference();
                break;
            }

            case 310: {
                item.setChecked(!item.isCheckable());
                // The global flag is flipped directly; the next menu rebuild reads its check mark
                // from this flag.
                Setting.Options.TabInputPage_ICAOInput = !Setting.Options.TabInputPage_ICAOInput;
                // Relabels the code fields, swaps their tags, resets the length limit to 4 or 3
                // and reloads auto-complete for the focused field.
                Textview_Dep_Dest_Text_setzen();
                Save_Preference();
                break;
            }

            case 320: {
                mUseFilterPage = !mUseFilterPage;
                Save_Preference();
                break;
            }
        }

        return result;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = super.onContextItemSelected(item);

        switch (item.getItemId()) {
            case 300: {
                // Item 300 comes from the context menu that EditView_initalisieren attaches to
                // FlightNumberEdit.
                SelectPrefix();
                break;
            }
        }
        return result;
    }

    private void SelectPrefix() {
        ArrayList<String> prefixlist = LogBook_Setting_Options.getPrefixes(mContext, false);
        // "No prefix" is inserted at index 0, so picker index 0 clears the prefix and the stored
        // prefixes move to indexes 1 and up.
        prefixlist.add(0, "No prefix");
        new SelectionPicker(mContext, prefixlist, new SelectionPicker.OnSelectionSelected() {
            @Override
            public void onSelectionSelected(String temp, int index) {
                if (index == 0) {
                    Setting.Options.FlightNumber_Prefix = "";
                } else {
                    Setting.Options.FlightNumber_Prefix = temp;
                }
                // Persists the new prefix. It is applied the next time MPField_Listener_Menu
                // handles the flight number column.
                LogBook_MainPage_PrefLaden.Preference_speichern_Notification(mContext);
            }
        });
    }

    @Override
    public void Felder_beschreiben() {
        DepDateButton.setText(Setting.InputPosition.GetEntry(DB.DATE_DEP));
        DestDateButton.setText(Setting.InputPosition.GetEntry(DB.DATE_ARR));
        Registration_Button.setText(Setting.InputPosition.GetEntry(DB.REGISTRATION));
        ACType_Button.setText(Setting.InputPosition.GetEntry(DB.AC_TYPE));
        FlightNumberEdit.setText(Setting.InputPosition.GetEntry(DB.FLIGHT_NUMBER));

        if (Setting.Options.TabInputPage_ICAOInput)
            DepCodeEdit.setText(Setting.InputPosition.GetEntry(DB.ICAO_DEP));
        else
            DepCodeEdit.setText(Setting.InputPosition.GetEntry(DB.IATA_DEP));

        if (Setting.Options.TabInputPage_ICAOInput)
            DestCodeEdit.setText(Setting.InputPosition.GetEntry(DB.ICAO_DEST));
        else
            DestCodeEdit.setText(Setting.InputPosition.GetEntry(DB.IATA_DEST));

        Position_Button.setText(Setting.InputPosition.GetEntry(DB.POSITION));
        PICNameEdit.setText(Setting.InputPosition.GetEntry(DB.PIC));
        OffBlockEdit.setText(Setting.InputPosition.GetEntry(DB.OFFBLOCK));
        TakeOffEdit.setText(Setting.InputPosition.GetEntry(DB.TAKEOFF_TIME));
        LdgEdit.setText(Setting.InputPosition.GetEntry(DB.LANDING_TIME));
        OnBlockEdit.setText(Setting.InputPosition.GetEntry(DB.ONBLOCK));
        FTimeTotalEdit.setText(Setting.InputPosition.GetEntry(DB.FLIGHT_TIME_TOTAL));
        IFRTimeTotalEdit.setText(Setting.InputPosition.GetEntry(DB.IFR_TIME_TOTAL));
        SimulatorTimeEdit.setText(Setting.InputPosition.GetEntry(DB.SIMULATOR_TIME));
        BlockTimeEdit.setText(Setting.InputPosition.GetEntry(DB.BLOCK_TIME));
        TOTotalEdit.setText(Setting.InputPosition.GetEntry(DB.NUMBER_TO_TOTAL));
        LDGTotalEdit.setText(Setting.InputPosition.GetEntry(DB.NUMBER_LDG_TOTAL));
        Approach_Button.setText(Setting.InputPosition.GetEntry(DB.APPROACH_TPYE));
        SICNameEdit.setText(Setting.InputPosition.GetEntry(DB.SIC));
        CommentEdit.setText(Setting.InputPosition.GetEntry(DB.COMMENT));

        // Tool.isPF turns the stored pilot-flying entry into the check state; a change here fires
        // PF_Listener.
        PF_CheckBox.setChecked(Tool.isPF(Setting.InputPosition.GetEntry(DB.PILOTFYING)));
        // Cleared last, after every view has been filled, so the state right after filling counts
        // as unchanged.
        mChangesPresents = false;
    }


    // Sets the labels, tags and maximum length of the departure and destination fields from the
    // code mode. For example, ICAO mode gives "from (ICAO)", tag DB.ICAO_DEP and at most 4
    // characters; IATA mode gives 3.
    private void Textview_Dep_Dest_Text_setzen() {
        int Length = 0;
        String DepText = mFrom_TextViewText;
        String DestText = mTo_TextViewText;

        if (Setting.Options.TabInputPage_ICAOInput) {
            DepText = DepText.replace("?", "ICAO");
            DestText = DestText.replace("?", "ICAO");
            DestCodeEdit.setTag(DB.ICAO_DEST);
            DepCodeEdit.setTag((DB.ICAO_DEP));
            Length = 4;
        } else {
            DepText = DepText.replace("?", "IATA");
            DestText = DestText.replace("?", "IATA");
            DestCodeEdit.setTag(DB.IATA_DEST);
            DepCodeEdit.setTag(DB.IATA_DEP);
            Length = 3;
        }

        // One length filter array is shared by both fields and replaces any filters set on them
        // before.
        InputFilter[] Filter = new InputFilter[1];
        Filter[0] = new InputFilter.LengthFilter(Length);

        DepCodeView.setText(DepText);
        DepCodeEdit.setFilters(Filter);

        DestCodeView.setText(DestText);
        DestCodeEdit.setFilters(Filter);


        // Reloads auto-complete for the focused view, using its tag as the column. If nothing is
        // focused, the focused view is not a TextView or it has no tag, the exception is swallowed
        // and nothing reloads. The local variable shadows the inherited mActualColumn, which stays
        // unchanged.
        try {
            String  mActualColumn = ((TextView)getActivity().getCurrentFocus()).getTag().toString();
            AutoComplete_laden(mActualColumn);
        } catch (Exception e) {};


    }


    // Binds the label views to their columns. The code labels are bound to the ICAO columns in
    // both modes; their text is set afterwards by Textview_Dep_Dest_Text_setzen.
    private void Textview_Felder_initalisieren() {
        DepDateView = Textview_Feld_initalisieren(DepDateView, R.id.Logbook_MP_Airline_DeparetureDate_Textview, DB.DATE_DEP, false);
        RegistrationView = Textview_Feld_initalisieren(RegistrationView, R.id.Logbook_MP_Airline_Registration_Textview, DB.REGISTRATION, false);
        TypView = Textview_Feld_initalisieren(TypView, R.id.Logbook_MP_Airline_Typ_Textview, DB.AC_TYPE, false);
        DepCodeView = Textview_Feld_initalisieren(DepCodeView, R.id.Logbook_MP_Airline_DepartureEdit_Textview, DB.ICAO_DEP, false);
        DestCodeView = Textview_Feld_initalisieren(DestCodeView, R.id.Logbook_MP_Airline_DestinationEdit_Textview, DB.ICAO_DEST, false);
        OffBlockView = Textview_Feld_initalisieren(OffBlockView, R.id.Logbook_MP_Airline_OffBlock_Textview, DB.OFFBLOCK, false);
        TakeOffView = Textview_Feld_initalisieren(TakeOffView, R.id.Logbook_MP_Airline_TakeOff_Textview, DB.TAKEOFF_TIME, false);
        LdgView = Textview_Feld_initalisieren(LdgView, R.id.Logbook_MP_Airline_Landing_Textview, DB.LANDING_TIME, false);
        OnBlockView = Textview_Feld_initalisieren(OnBlockView, R.id.Logbook_MP_Airline_OnBlock_Textview, DB.ONBLOCK, false);
    }


    // All six buttons share mButton_Date_Listener, which tells them apart by comparing the clicked
    // view with these fields, so each field must be assigned before any click.
    private void EditView_initalisieren() {
        DepDateButton = SetButtonView(R.id.Logbook_MP_Airline_DeparetureDate_Button, DB.DATE_DEP, mButton_Date_Listener);
        DestDateButton = SetButtonView(R.id.Logbook_MP_Airline_DestinationDate_Button, DB.DATE_ARR, mButton_Date_Listener);
        Position_Button = SetButtonView(R.id.Logbook_MP_Airline_Position_Button, DB.POSITION, mButton_Date_Listener);
        Approach_Button = SetButtonView(R.id.Logbook_MP_Airline_Approach_Button, DB.APPROACH_TPYE, mButton_Date_Listener);
        Registration_Button = SetButtonView(R.id.Logbook_MP_Airline_Registration_Button, DB.REGISTRATION, mButton_Date_Listener);
        ACType_Button = SetButtonView(R.id.Logbook_MP_Airline_AcType_Button, DB.AC_TYPE, mButton_Date_Listener);
        FlightNumberEdit = SetAutoView(FlightNumberEdit, R.id.Logbook_MP_Airline_FlightNumber_Editview, DB.FLIGHT_NUMBER, EingabeFocus_Listener, mAutoviewKeyListener);
        // Adds context item 300, which onContextItemSelected turns into the prefix picker.
        FlightNumberEdit.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                menu.add(0, 300, 0, "Change Prefix");
            }
        });

        // The column key of both code fields is fixed here when the view is created. Later mode
        // changes only alter their tags.
        if (Setting.Options.TabInputPage_ICAOInput) {
            DepCodeEdit = SetAutoView(DepCodeEdit, R.id.Logbook_MP_Airline_DepartureEdit_Editview, DB.ICAO_DEP, EingabeFocus_Listener, mAutoviewKeyListener);
            DestCodeEdit = SetAutoView(DestCodeEdit, R.id.Logbook_MP_Airline_DestinationEdit_Editview, DB.ICAO_DEST, EingabeFocus_Listener, mAutoviewKeyListener);
        } else {
            DepCodeEdit = SetAutoView(DepCodeEdit, R.id.Logbook_MP_Airline_DepartureEdit_Editview, DB.IATA_DEP, EingabeFocus_Listener, mAutoviewKeyListener);
            DestCodeEdit = SetAutoView(DestCodeEdit, R.id.Logbook_MP_Airline_DestinationEdit_Editview, DB.IATA_DEST, EingabeFocus_Listener, mAutoviewKeyListener);
        }

        PICNameEdit = SetAutoView(PICNameEdit, R.id.Logbook_MP_Airline_PICName_Editview, DB.PIC, EingabeFocus_Listener, mAutoviewKeyListener);
        SICNameEdit = SetAutoView(SICNameEdit, R.id.Logbook_MP_Airline_SICName_Editview, DB.SIC, EingabeFocus_Listener, mAutoviewKeyListener);
        RegistrationEdit = SetAutoView(RegistrationEdit, R.id.Logbook_MP_Airline_Registration_Editview, DB.REGISTRATION, EingabeFocus_Listener, mAutoviewKeyListener);
        AcTypeEdit = SetAutoView(RegistrationEdit, R.id.Logbook_MP_Airline_AcType_Editview, DB.AC_TYPE, EingabeFocus_Listener, mAutoviewKeyListener);
        OffBlockEdit = SetEditView(OffBlockEdit, R.id.Logbook_MP_Airline_OffBlock_Editview, DB.OFFBLOCK, EingabeFocus_Listener);
        TakeOffEdit = SetEditView(TakeOffEdit, R.id.Logbook_MP_Airline_TakeOff_Editview, DB.TAKEOFF_TIME, EingabeFocus_Listener);
        LdgEdit = SetEditView(LdgEdit, R.id.Logbook_MP_Airline_Landing_Editview, DB.LANDING_TIME, EingabeFocus_Listener);
        OnBlockEdit = SetEditView(OnBlockEdit, R.id.Logbook_MP_Airline_OnBlock_Editview, DB.ONBLOCK, EingabeFocus_Listener);

        // In HH_MM display mode the four block and takeoff/landing time fields accept at most 5
        // characters, such as "12:45". Other display modes set no length limit.
        if (Setting.Options.Zeit_anzeige == Tool.TIME_TYP.HH_MM) {
            InputFilter[] Filter = new InputFilter[1];
            Filter[0] = new InputFilter.LengthFilter(5);
            OffBlockEdit.setFilters(Filter);
            TakeOffEdit.setFilters(Filter);
            LdgEdit.setFilters(Filter);
            OnBlockEdit.setFilters(Filter);
        }

        FTimeTotalEdit = SetEditView(FTimeTotalEdit, R.id.Logbook_MP_Airline_FTime_Editview, DB.FLIGHT_TIME_TOTAL, EingabeFocus_Listener);
        IFRTimeTotalEdit = SetEditView(IFRTimeTotalEdit, R.id.Logbook_MP_Airline_InsTime_Editview, DB.IFR_TIME_TOTAL, EingabeFocus_Listener);
        SimulatorTimeEdit = SetEditView(IFRTimeTotalEdit, R.id.Logbook_MP_Airline_SimuTime_Editview, DB.SIMULATOR_TIME, EingabeFocus_Listener);
        BlockTimeEdit = SetEditView(BlockTimeEdit, R.id.Logbook_MP_Airline_BTime_Editview, DB.BLOCK_TIME, EingabeFocus_Listener);
        CommentEdit = SetEditView(CommentEdit, R.id.Logbook_MP_Airline_Comment_Editview, DB.COMMENT, EingabeFocus_Listener);
        TOTotalEdit = SetEditView(TOTotalEdit, R.id.Logbook_MP_Airline_TO_Total_Editview, DB.NUMBER_TO_TOTAL, EingabeFocus_Listener);
        LDGTotalEdit = SetEditView(LDGTotalEdit, R.id.Logbook_MP_Airline_LDG_Total_Editview, DB.NUMBER_LDG_TOTAL, EingabeFocus_Listener);

        // Three independent checks; if none matches, the input type from the layout is kept.
        if (Setting.Options.FlightNumber_Keyboard == Setting.Options.KeyboardType.Phone)
            FlightNumberEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        if (Setting.Options.FlightNumber_Keyboard == Setting.Options.KeyboardType.Normal)
            FlightNumberEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        if (Setting.Options.FlightNumber_Keyboard == Setting.Options.KeyboardType.Number)
            FlightNumberEdit.setInputType(InputType.TYPE_CLASS_DATETIME);
    }


    @Override
    public void AutoComplete_laden(String DB_Column) {
        if (DB_Column.equals(DB.FLIGHT_NUMBER)) AutoCompelte_setzen(FlightNumberEdit, DB_Column);
        if (DB_Column.equals(DB.ICAO_DEP)) AutoCompelte_setzen(DepCodeEdit, DB_Column);
        if (DB_Column.equals(DB.ICAO_DEST)) AutoCompelte_setzen(DestCodeEdit, DB_Column);
        if (DB_Column.equals(DB.IATA_DEP)) AutoCompelte_setzen(DepCodeEdit, DB_Column);
        if (DB_Column.equals(DB.IATA_DEST)) AutoCompelte_setzen(DestCodeEdit, DB_Column);
        if (DB_Column.equals(DB.PIC)) AutoCompelte_setzen(PICNameEdit, DB_Column);
        if (DB_Column.equals(DB.SIC)) AutoCompelte_setzen(SICNameEdit, DB_Column);
    }


    // On Enter release, moves focus along a fixed chain: flight number, departure, destination,
    // PIC name, off-block; SIC name jumps to the comment. The field is identified by the inherited
    // mActualColumn, not by v. Returning true consumes the Enter. Key-down events and other
    // columns return false and are handled normally.
    private View.OnKeyListener mAutoviewKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (mActualColumn.equals(DB.FLIGHT_NUMBER)) {
                        DepCodeEdit.requestFocus();
                        return true;
                    }
                    if (mActualColumn.equals(DB.ICAO_DEP) || mActualColumn.equals(DB.IATA_DEP)) {
                        DestCodeEdit.requestFocus();
                        return true;

                    }
                    if (mActualColumn.equals(DB.ICAO_DEST) || mActualColumn.equals(DB.IATA_DEST)) {
                        PICNameEdit.requestFocus();
                        return true;
                    }
                    if (mActualColumn.equals(DB.PIC)) {
                        OffBlockEdit.requestFocus();
                        return true;
                    }
                    if (mActualColumn.equals(DB.SIC)) {
                        CommentEdit.requestFocus();
                        return true;
                    }
                }
            }
            return false;
        }
    };


    // Despite its name, this handles all six buttons, each matched by identity. A click on any
    // other view does nothing.
    private View.OnClickListener mButton_Date_Listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == DepDateButton) {
                if (mTextBoxForDate)
                    DateInputBox(v, DB.DATE_DEP);
                else
                    DatumDialogBox(v, DB.DATE_DEP);
            }

            if (v == DestDateButton) {
                if (mTextBoxForDate)
                    DateInputBox(v, DB.DATE_ARR);
                else
                    DatumDialogBox(v, DB.DATE_ARR);
            }

            if (v == Position_Button) {
                // Opens the position picker with the Positions list and the title for its
                // free-text box.
                ApproachTyp_Selection_Picker(DB.POSITION, Positions, "Enter new position");
            }

            if (v == Registration_Button) {
                RegistrationChoice();
            }

            if (v == Approach_Button) {
                ApproachSelectionPicker();
            }

            if (v == ACType_Button) {
                ACTypeChoicer();
            }
        }
    };


    // The box is prefilled with the button's current text and uses a phone keypad. Datum_pruefen
    // normalises the typed text before Datum_parsen turns it into a Calendar.
    private void DateInputBox(final View v, final String column) {
        Button currentButton = (Button) v;
        String datum = currentButton.getText().toString();

        InputBox inputbox = new InputBox(mContext, "Enter Date", datum, InputType.TYPE_CLASS_PHONE, true, new InputBox.OnInputBox_Input() {
            @Override
            public void onInputBox_Input(String temp) {
                String datestring = Tool.Datum_pruefen(temp);
                Calendar cal = Tool.Datum_parsen(datestring);
                long milisec = cal.getTimeInMillis();

                if (column.equals(DB.DATE_DEP)) {
                    DepDateButton.setText(datestring);
                    // Compares with the stored arrival entry, not the arrival button text. If the
                    // new departure is later (A_Greater), the arrival button gets the same date,
                    // so arrival never shows earlier than departure.
                    Tool.DATECOMPARE compare = Tool.DateCompre(datestring, Setting.InputPosition.GetEntry(DB.DATE_ARR));
                    if (compare == Tool.DATECOMPARE.A_Greater) {
                        DestDateButton.setText(datestring);
                        Eingabe_speichern(ViewTyp.Button, DepDateButton, DB.DATE_ARR);
                    }

                }

                // For the arrival date, the button text is rebuilt from the parsed milliseconds in
                // the Datum_anzeige format.
                if (column.equals(DB.DATE_ARR)) DestDateButton.setText(Tool.Date_from_long_(milisec, Setting.Options.Datum_anzeige));
                // Runs for both columns after the button texts have been updated.
                Eingabe_speichern(ViewTyp.Button, v, column);
            }
        });
    }


    // Same flow as DateInputBox, but the date comes from the picker's millisecond value and is
    // always formatted with Datum_anzeige.
    private void DatumDialogBox(final View v, final String column) {
        MDatePicker datepicker = new MDatePicker(mContext, false, true, new MDatePicker.OnMDatePickerListener() {
            @Override
            public void MDatePickerEingabe(Calendar calendar, Date date, long time, int year, int month, int day) {
                if (column.equals(DB.DATE_DEP)) {
                    String datestring = Tool.Date_from_long_(time, Setting.Options.Datum_anzeige);
                    DepDateButton.setText(datestring);
                    Tool.DATECOMPARE compare = Tool.DateCompre(datestring, Setting.InputPosition.GetEntry(DB.DATE_ARR));
                    if (compare == Tool.DATECOMPARE.A_Greater) {
                        DestDateButton.setText(Tool.Date_from_long_(time, Setting.Options.Datum_anzeige));
                        Eingabe_speichern(ViewTyp.Button, DepDateButton, DB.DATE_ARR);
                    }
                }
                if (column.equals(DB.DATE_ARR)) DestDateButton.setText(Tool.Date_from_long_(time, Setting.Options.Datum_anzeige));
                Eingabe_speichern(ViewTyp.Button, v, column);
            }
        });
    }


    private CheckBox.OnCheckedChangeListener PF_Listener = new CheckBox.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The pilot-flying state is stored first, so that TO_LDG_Default_PF_Listener works
            // with it. The takeoff and landing totals it may change are then copied back into
            // their edit fields.
            Eingabe_speichern(ViewTyp.CheckBox, PF_CheckBox, DB.PILOTFYING);
            SIP_Listener.TO_LDG_Default_PF_Listener();
            TOTotalEdit.setText(Setting.InputPosition.GetEntry(DB.NUMBER_TO_TOTAL));
            LDGTotalEdit.setText(Setting.InputPosition.GetEntry(DB.NUMBER_LDG_TOTAL));
        }
    };


    @Override
    public void MPField_Listener_Menu(View v, String column) {
        // All flight, IFR, simulator, block and custom time columns go to MPField_Listener first.
        // FLIGHT_TIME_TOTAL is also handled again further down.
        if (column.equals(DB.FLIGHT_TIME_DAY) || column.equals(DB.FLIGHT_TIME_NIGHT) || column.equals(DB.FLIGHT_TIME_TOTAL) || column.equals(DB.IFR_TIME_DAY) || column.equals(DB.IFR_TIME_NIGHT) || column.equals(DB.IFR_TIME_TOTAL) || column.equals(DB.SIMULATOR_TIME) || column.equals(DB.BLOCK_TIME) || column.equals(DB.CUSTOM_FT_1))
            MPField_Listener.MPField_FlightTime_Listener(mContext, v, column);

        if (column.equals(DB.REGISTRATION)) {
            String text = RegistrationEdit.getText().toString();
            // Looks up the aircraft type for the typed registration. The type field is filled only
            // when the lookup returns a non-empty string.
            String act_type = SIP_Listener.AC_Listener(mContext, text);
            if (act_type.length() > 0) AcTypeEdit.setText(act_type);
        }

        if (column.equals(DB.FLIGHT_NUMBER)) {
            String temp = FlightNumberEdit.getText().toString().trim();
            // Adds the prefix when the text does not start with it. With prefix "AB" and text
            // "123", the result is "AB 123" when SpaceDelimiterForPrefix is set, otherwise
            // "AB123". Text that holds the prefix later than position 0 also gets it prepended.
            if (Setting.Options.FlightNumber_Prefix != null && Setting.Options.FlightNumber_Prefix.length() > 0) {
                if (temp.indexOf(Setting.Options.FlightNumber_Prefix) != 0) {

                    if (Setting.Options.SpaceDelimiterForPrefix)
                        temp = Setting.Options.FlightNumber_Prefix + " " + temp;
                    else
                        temp = Setting.Options.FlightNumber_Prefix + temp;

                    FlightNumberEdit.setText(temp);
                }
            }

            // When FlightNumber_Listener returns true, the flight number and the airport codes of
            // the current mode are refreshed from the entries.
            if (SIP_Listener.FlightNumber_Listener(mContext, temp)) {


                FlightNumberEdit.setText(Setting.InputPosition.GetEntry(DB.FLIGHT_NUMBER));
                if (Setting.Options.TabInputPage_ICAOInput) {
                    DepCodeEdit.setText(Setting.InputPosition.GetEntry(DB.ICAO_DEP));
                    DestCodeEdit.setText(Setting.InputPosition.GetEntry(DB.ICAO_DEST));
                }else {
                    DepCodeEdit.setText(Setting.InputPosition.GetEntry(DB.IATA_DEP));
                    DestCodeEdit.setText(Setting.InputPosition.GetEntry(DB.IATA_DEST));
                }
            }
            // Flight number handling ends here; none of the later branches apply to this column.
            return;
        }


        if (column.equals(DB.OFFBLOCK) || column.equals(DB.ONBLOCK)) {
            // When the block time has been recomputed from off-block and on-block, both block time
            // and IFR total are shown again.
            if (SIP_Listener.BlockTime_Listener()) {
                BlockTimeEdit.setText(Setting.InputPosition.GetEntry(DB.BLOCK_TIME));
                IFRTimeTotalEdit.setText(Setting.InputPosition.GetEntry(DB.IFR_TIME_TOTAL));
            }
        }

        if (column.equals(DB.TAKEOFF_TIME) || column.equals(DB.LANDING_TIME)) {
            // Flight time is derived from the takeoff and landing times only in TO_LDG mode.
            if (Setting.Options.Auto_Fligh_Time == Setting.Options.FLIGH_TIME_CALCULATION.TO_LDG) {
                boolean result = SIP_Listener.FlightTime_TO_LDG_Listener();
                if (result)
                    FTimeTotalEdit.setText(Setting.InputPosition.GetEntry(DB.FLIGHT_TIME_TOTAL));
            }
        }

        if (column.equals(DB.FLIGHT_TIME_TOTAL)) {
            // In DAY_AND_NIGHT mode the same helper is called, and the total field is rewritten
            // from its entry whatever the helper returns.
            if (Setting.Options.Auto_Fligh_Time == Setting.Options.FLIGH_TIME_CALCULATION.DAY_AND_NIGHT) {
                SIP_Listener.FlightTime_TO_LDG_Listener();

                FTimeTotalEdit.setText(Setting.InputPosition.GetEntry(column));
            }
        }

        // Takeoff and landing count changes are passed to SIP_Listener; no view is refreshed here.
        if (column.equals(DB.NUMBER_TO_DAY) || column.equals(DB.NUMBER_TO_TOTAL) || column.equals(DB.NUMBER_LDG_DAY) || column.equals(DB.NUMBER_LDG_NIGHT)) {
            SIP_Listener.TO_LDG_Listener(column);
        }

        if (column.equals(DB.IFR_TIME_DAY) || column.equals(DB.IFR_TIME_NIGHT)) {
            SIP_Listener.IFR_Time_Listener();
        }

        if (column.equals(DB.ICAO_DEP) || column.equals(DB.IATA_DEP)) {
            String code = DepCodeEdit.getText().toString();
            // Only 3- or 4-character codes are looked up. On a hit, the IATA, ICAO and name
            // entries are all set, so both code modes have a value. An unknown airport returns
            // without changing the entries.
            if (code != null && code.length() >= 3 && code.length() <= 4) {
                AirportDaten airport = DB_AP.getAirport(mContext, code, -1);
                if (airport == null) return;

                Setting.InputPosition.SetEntry(DB.IATA_DEP, airport.IATA);
                Setting.InputPosition.SetEntry(DB.ICAO_DEP, airport.ICAO);
                Setting.InputPosition.SetEntry(DB.DEP_NAME, airport.Airportname);
            }
        }

        if (column.equals(DB.ICAO_DEST) || column.equals(DB.IATA_DEST)) {
            String code = DestCodeEdit.getText().toString();
            if (code != null && code.length() >= 3 && code.length() <= 4) {
                AirportDaten airport = DB_AP.getAirport(mContext, code, -1);
                if (airport == null) return;
                Setting.InputPosition.SetEntry(DB.IATA_DEST, airport.IATA);
                Setting.InputPosition.SetEntry(DB.ICAO_DEST, airport.ICAO);
                Setting.InputPosition.SetEntry(DB.DEST_NAME, airport.Airportname);
            }
        }
    }


    // The list comes from DB.groupby over the given column together with the passed array. Its
    // only caller passes DB.POSITION, and both branches write the position button and entry
    // through SetEntry, not Eingabe_speichern.
    private void ApproachTyp_Selection_Picker(final String DB_Column, String[] Array, final String Title_InputBox) {
        String[] TempArray = DB.groupby(DB.Tablename, DB_Column, Array, true);

        SelectionPicker picker = new SelectionPicker(mContext, SelectionPicker.ItemTyp.NormalItem, TempArray, new SelectionPicker.OnSelectionSelected() {
            @Override
            public void onSelectionSelected(String Text, int Index) {
                if (Text.equals("Own Input")) {
                    ApproachTyp_InputBox(DB_Column, Title_InputBox);
                } else {
                    Position_Button.setText(Text);
                    Setting.InputPosition.SetEntry(DB.POSITION, Text);
                }
            }
        });
    }


    // Stores whatever text is entered, including an empty string, as the position.
    private void ApproachTyp_InputBox(final String DB_Column, final String Title_InputBox) {
        InputBox inputbox = new InputBox(mContext, Title_InputBox, new InputBox.OnInputBox_Input() {
            @Override
            public void onInputBox_Input(String value) {
                Position_Button.setText(value);
                Setting.InputPosition.SetEntry(DB.POSITION, value);
            }
        });
    }


    // Uses the fixed ApproachTyps list without a database lookup and stores the selection through
    // Eingabe_speichern.
    private void ApproachSelectionPicker() {
        String[] Array = ApproachTyps;
        SelectionPicker picker = new SelectionPicker(mContext, SelectionPicker.ItemTyp.NormalItem, Array, new SelectionPicker.OnSelectionSelected() {
            @Override
            public void onSelectionSelected(String Text, int Index) {

                Approach_Button.setText(Text);
                Eingabe_speichern(ViewTyp.Button, Approach_Button, DB.APPROACH_TPYE);
            }
        });
    }

    private void RegistrationChoice() {
        if (mUseFilterPage) {
            // Request code 200 routes the search result to the registration branch of
            // onActivityResult.
            CursorPage_starten(DB.REGISTRATION, 200);
        } else {
            RegistrationSelector();
        }
    }


    private void RegistrationSelector() {
        // Index 0 opens an InputBox for a typed registration; any higher index is applied through
        // Registration_setzen.
        String[] Array = DB.groupby(DB.Tablename, DB.REGISTRATION, new String[]{"Own Value"}, true);
        SelectionPicker picker = new SelectionPicker(mContext, SelectionPicker.ItemTyp.NormalItem, Array, new SelectionPicker.OnSelectionSelected() {
            @Override
            public void onSelectionSelected(String Text, int Index) {
                if (Index == 0) {
                    InputBox inputbox = new InputBox(mContext, "Enter registration", registrationOwnInput);
                }
                if (Index > 0) Registration_setzen(Text);
            }
        });
    }


    private InputBox.OnInputBox_Input registrationOwnInput = new InputBox.OnInputBox_Input() {

        // Empty input is ignored. Otherwise the registration is stored, and ACType_gefunden
        // records whether a matching aircraft type was found and filled in.
        public void onInputBox_Input(String Registration) {
            if (Registration.length() > 0) {
                Registration_Button.setText(Registration);
                Eingabe_speichern(ViewTyp.Button, Registration_Button, DB.REGISTRATION);

                String ACType = SIP_Listener.AC_Listener(mContext, Registration);
                if (ACType.length() > 0) {
                    SIP_Listener.ACType_gefunden = true;
                    ACType_Button.setText(ACType);
                    Eingabe_speichern(ViewTyp.Button, ACType_Button, DB.AC_TYPE);
                } else SIP_Listener.ACType_gefunden = false;

            }
        }
    };


    // Same steps as registrationOwnInput without the empty-text check; used for picker and search
    // results.
    private void Registration_setzen(String Text) {
        Registration_Button.setText(Text);
        Eingabe_speichern(ViewTyp.Button, Registration_Button, DB.REGISTRATION);

        String ACType = SIP_Listener.AC_Listener(mContext, Text);
        if (ACType.length() > 0) {
            ACType_Button.setText(ACType);
            Eingabe_speichern(ViewTyp.Button, ACType_Button, DB.AC_TYPE);
            SIP_Listener.ACType_gefunden = true;
        } else SIP_Listener.ACType_gefunden = false;
    }

    private void CursorPage_starten(String Column, int requestCode) {
        // Sets the inherited mActualColumn, which the key listener also reads, before launching
        // the search. The request code comes back in onActivityResult to pick the handling branch.
        mActualColumn = Column;
        int InputType = LogBook_IndicationPage.getInputtype(mActualColumn);

        Intent intent = new Intent(LogBook_CursorSearchPage.ACTION_CURSOR_SEARCH);
        intent.putExtra("Column", mActualColumn);
        intent.putExtra("ShowOldValue", false);
        intent.putExtra("OldValue", "");
        intent.putExtra("InputType", InputType);
        startActivityForResult(intent, requestCode);
    }


    private void ACTypeChoicer() {
        // Request code 300 matches the aircraft-type branch of onActivityResult.
        if (mUseFilterPage)
            CursorPage_starten(DB.AC_TYPE, 300);
        else
            ACTypetSelector();
    }


    private void ACTypetSelector() {
        // Index 0 opens an InputBox for a typed type; higher indexes with non-empty text are
        // applied through ACType_setzen.
        String[] Array = DB.groupby(DB.Tablename, DB.AC_TYPE, new String[]{"Own Value"}, true);

        SelectionPicker picker = new SelectionPicker(mContext, SelectionPicker.ItemTyp.NormalItem, Array, new SelectionPicker.OnSelectionSelected() {
            @Override
            public void onSelectionSelected(String Text, int Index) {
                if (Index == 0) {
                    InputBox inputbox = new InputBox(mContext, "Enter aircraft type", acTypeOwnInput);
                }

                if (Index > 0 && Text.length() > 0)
                    ACType_setzen(Text);
            }
        });

    }


    private void ACType_setzen(String ACType) {
        // The flag is cleared because the type is chosen directly, not found from a registration.
        SIP_Listener.ACType_gefunden = false;
        ACType_Button.setText(ACType);
        Eingabe_speichern(ViewTyp.Button, ACType_Button, DB.AC_TYPE);
    }


    private InputBox.OnInputBox_Input acTypeOwnInput = new InputBox.OnInputBox_Input() {
        // Empty input is ignored. Otherwise the type is stored and ACType_gefunden is cleared, as
        // in ACType_setzen.
        public void onInputBox_Input(String ACType) {
            if (ACType.length() > 0) {
                if (ACType.length() > 0) {
                    ACType_Button.setText(ACType);
                    SIP_Listener.ACType_gefunden = false;
                    Eingabe_speichern(ViewTyp.Button, ACType_Button, DB.AC_TYPE);
                }

            }
        }
    };


    private void Save_Preference() {
        // All three flags are written together to the preference file named by the inherited
        // Dateiname_Pref. commit writes synchronously.
        SharedPreferences pref = getActivity().getSharedPreferences(Dateiname_Pref, Activity.MODE_PRIVATE);
        SharedPreferences.Editor ed = pref.edit();
        ed.putBoolean("TextboxDate", mTextBoxForDate);
        ed.putBoolean("ICAO_Input", Setting.Options.TabInputPage_ICAOInput);
        ed.putBoolean("FilterPage", mUseFilterPage);
        ed.commit();
    }


    private void Load_Preference() {
        SharedPreferences pref = getActivity().getSharedPreferences(Dateiname_Pref, Activity.MODE_PRIVATE);
        // Defaults: InputBox date entry off, filter page keeps its current field value (true on
        // first creation), ICAO input on.
        mTextBoxForDate = pref.getBoolean("TextboxDate", false);
        mUseFilterPage = pref.getBoolean("FilterPage", mUseFilterPage);
        Setting.Options.TabInputPage_ICAOInput = pref.getBoolean("ICAO_Input", true);
    }


    // Passed to Eingabe_speichern together with a view of the matching kind; this class uses
    // Button and CheckBox.
    public enum ViewTyp {
        Edit,
        Button,
        CheckBox
    }
}
