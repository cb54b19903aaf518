/*
 * Lets the user choose a printout format (PDF or HTML), a column layout (the fixed FAA/JAR layout
 * or one of three customizable settings) and which logbook rows to print, then passes a SQL query
 * and the chosen options to the table printer classes. onCreate finds the views, sets the static
 * output directory mPrinter_Path, and can take a where clause from an ACTION_IMPORT_DATA intent.
 * It then restores the saved options and copies them into the static fields of
 * LogBook_Printer_Tabelle_PDF or LogBook_Printer_Tabelle through Werte_setzen. Choosing data fills
 * mSQL and refreshes the row count mAnzahl through Cursor_laden, and the print button calls
 * Ausdruck_erstellen, which runs Werte_setzen again before choosing a printer. The
 * continuous-printout state (last position and running totals) is kept in the PrintValues
 * preferences, the static fields of LogBook_Printer_Tabelle and the DB_Setting printer-times
 * table, and the options menu resets it or deletes stored printout files.
 */
package europe.de.ftdevelop.aviation.logbook.Printer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import europe.de.ftdevelop.aviation.logbook.LogBook_MainPage;
import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.aviation.logbook.Tool.Tool;
import europe.de.ftdevelop.aviation.logbook.database.DB;
import europe.de.ftdevelop.aviation.logbook.database.DB_Setting;
import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.DialogBox;
import europe.de.ftdevelop.toolbox.DiskTool;
import europe.de.ftdevelop.toolbox.InputBox;
import europe.de.ftdevelop.toolbox.SelectionPicker;
import europe.de.ftdevelop.toolbox.Tools;

import java.io.File;
import java.util.Calendar;

/**
 * Holds all UI state in instance fields, but hands its results to the printers only through their
 * public static fields, so a printer reads whatever this activity last wrote there.
 */
public class LogBook_Printer_MainPage extends Activity
{
    /**
     * FAA selects the fixed-layout printers, and Customize1 to Customize3 select the own-layout
     * printers with mSettingNo 1 to 3. The constant names are stored as text under "LayoutTyp", so
     * renaming one stops Load_Preference from restoring it.
     */
    private enum LayoutTyp { FAA, Customize1, Customize2, Customize3 }
    /**
     * Starts as FAA, and stays FAA if Load_Preference cannot map the stored name back to a
     * constant.
     */
    private LayoutTyp mLayoutTyp = LayoutTyp.FAA;

    private RelativeLayout mMainLayout = null;
    private Spinner mLayoutSpinner = null;
    private Spinner mPrintSpinner = null;
    private Button mSettingButton = null;
    private Button mPrintButton = null;
    private Button mPrintDataButton = null;
    private Button mShowPrintoutsButton;
    private EditText mRowPerPagePDFEdit = null;
    private EditText mRowPerPageHTMLEdit = null;
    private CheckBox mUseTopRowCeckBox = null;
    private CheckBox mFrameCeckBox = null;
    private CheckBox mOnlyWhiteBackgroundCeckBox = null;
    private CheckBox mShowPintoutCheckBox = null;
    private CheckBox mSendAsMailCheckBox = null;
    private CheckBox mHCRCColumnCheckBox = null;
    private CheckBox mGilderColumnCheckBox = null;
    private CheckBox mPICNameCheckBox = null;
    private CheckBox mSICNameCheckBox = null;
    private CheckBox mUseIATACodesCheckBox = null;
    private CheckBox mAddAdditionalFlightTimesCheckBox = null;

    private LinearLayout mHTMLLayout;

    private TextView mPrintDataTextView = null;
    private TextView mPrintResultTextView = null;

    /**
     * Preferences file for the FAA continuous-printout state. It is static so that the static
     * SaveLastPrintData can open the same file from any Context.
     */
    private static String Dateiname_PrintValues = "PrintValues";
    /**
     * When the activity starts with this action, onCreate reads the "WhereClause" extra and prints
     * only the matching rows.
     */
    public static String ACTION_IMPORT_DATA = "europe.de.ftdevelop.aviation.logbook.Printer.LogBook_Printer_MainPage.ACTION_IMPORT_DATA";
    /**
     * Output directory, set in onCreate for the current API level. PrintFilename_erstellen and
     * Delete_All_PrintOuts both read it, so it stays empty until an instance has been created.
     */
    public static String mPrinter_Path = "";

    /**
     * Filename template: "(1)" is replaced by a timestamp and "(2)" by the extension pdf or html.
     */
    private String mPrinterFile_Name = "Printout_(1).(2)";

    /**
     * Choices shown by PrintDataSelection, where index 0 prints every entry and index 1 asks for a
     * number of last entries.
     */
    private String[] mPrintDataItem = new String[] { "Complete printout", "Last x entries" };
    /**
     * Set to true only when an imported where clause matched at least one row.
     */
    private boolean mImportedData = false;
    /**
     * Number of the custom layout setting (1 to 3), used for DB_Setting printer times and the
     * own-layout printers. Choosing FAA leaves the last custom number in place.
     */
    private int mSettingNo = 1;
    /**
     * Query handed to the printer. It stays empty until a data choice or an import sets it, which
     * is why the print button starts disabled.
     */
    private String mSQL = "";
    /**
     * Row count read by Cursor_laden from the "Summe" column. An import treats 0 as a failure.
     */
    private int mAnzahl = 0;
    /**
     * Row offset, in date and off-block order, where a continuous printout resumes. It is copied
     * into both printer classes by Werte_setzen, and -1 means it has not been loaded yet.
     */
    private long mLastPosition = -1;
    /**
     * Number of rows printed when a continuous printout resumes, set by
     * LoadLastPrintoutDataMain_Dialog.
     */
    private long mCountItems = 10;

    /**
     * Preferences file for the checkbox, row-count and spinner options that are saved in onStop
     * and restored in onCreate.
     */
    private String Dateiname_Pref = "Printer_Pref";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The theme is set before setContentView, because a theme applied after the views are
        // inflated would not style them.
        if(Setting.Options.ShowTheme())
        {
            setTheme(Setting.Options.GetTheme());
        }

        setContentView(R.layout.logbook_printer_main_layout);

        setTitle("Menu for options");

        // Creates both printer settings tables before anything below can reach DB_Setting, for
        // example the reset of printer times from the menu.
        DB_Setting.Create_Table(DB_Setting.TABLE_NAME_PRINTER, DB_Setting.Table_Creation_Printer);
        DB_Setting.Create_Table(DB_Setting.TABLE_NAME_PRINTER_TIMES, DB_Setting.Table_Creation_PrinterTimes);

        // Newer API levels write into the public Documents folder under AviationLogBook, older
        // ones into the app main directory under "Printer". PrintFilename_erstellen adds its own
        // "/" after whichever path is chosen here.
        if(Build.VERSION.SDK_INT > LogBook_MainPage.ANDROID_VERSION_STORAGE)
        {
            String mPrinter_Export = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString() + "/AviationLogBook/";
            DiskTool.isDirectoryAvailable(mPrinter_Export, true);
            mPrinter_Path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString() + "/AviationLogBook/";
        }
        else
        {
            mPrinter_Path = LogBook_MainPage.MainDirectory + "Printer";
            DiskTool.isDirectoryAvailable(mPrinter_Path, true);
        }

        mMainLayout = (RelativeLayout) findViewById(R.id.LogBook_Printer_Mainpage_MainLayout);
        // Background color comes from the app-wide settings, like the text colors given to the
        // checkboxes below.
        mMainLayout.setBackgroundColor(Setting.Options.BackgroundColor);

        if(Build.VERSION.SDK_INT > 34)
        {
            // Activity nutzt nun die ganze Fenstergröße als möglicher Bereich.
            WindowCompat.setDecorFitsSystemWindows(getWindow(),false);

            // Abhören der ApplyWindowsInsets des MainLayout. Layout wird mit
            // Abständen gemäß der Insetwerte gepadded um unter anderem Überdeckungen
            // der SystemBars zu vermeiden.
            ViewCompat.setOnApplyWindowInsetsListener(mMainLayout,(v,w) -> {
                    // Only the system-bar insets become padding, and returning the insets object
                    // unchanged leaves it available to child views.
                    Insets insets = w.getInsets(WindowInsetsCompat.Type.systemBars());
                    v.setPadding(insets.left,insets.top,insets.right,insets.bottom);
                    return w;
            });
        }

        /**********************************************************************************************
         Einstellungen
         **********************************************************************************************/
        mSettingButton = (Button) findViewById(R.id.LogBook_Printer_MainPage_Setting_Button);
        // Opens the PDF or the HTML report-options page, depending on which printout type is
        // selected when the button is pressed.
        mSettingButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Position 0 is "PDF Printout" in printType_Table, which is the same test
                // Werte_setzen and PrintFilename_erstellen use.
                if(mPrintSpinner.getSelectedItemPosition() == 0)
                {
                    Intent nextScreen = new Intent(LogBook_Printer_SettingPage.ACTION_PDF_REPOPT);
                    startActivity(nextScreen);
                }
                else
                {
                    Intent nextScreen = new Intent(LogBook_Printer_SettingPage.ACTION_HTML_REPOPT);
                    startActivity(nextScreen);
                }
            }
        });

        /**********************************************************************************************
         *  Ausdruckstyp PDF oder HTML
         **********************************************************************************************/
        mHTMLLayout = (LinearLayout) findViewById(R.id.LogBook_Printer_MainPage_HTML_Layout);
        String[] printType_Table = new String[] { "PDF Printout", "HTML Printout" };

        mPrintSpinner = (Spinner) findViewById(R.id.LogBook_Printer_MainPage_Print_Spinner);
        ArrayAdapter<String> printType_Adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, printType_Table);
        printType_Adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        mPrintSpinner.setAdapter(printType_Adapter);
        // Shows only the controls that apply to the selected type: PDF shows the white-background
        // box and the PDF row count, and HTML shows the frame box and the HTML row count. The
        // views it touches are found further down in onCreate, so they must still be looked up
        // there before the spinner delivers its first selection.
        mPrintSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id)
            {
                // Each type has its own row-count field, so switching type keeps both values, and
                // Werte_setzen reads only the visible one.
                if(position == 0)
                {
                    mOnlyWhiteBackgroundCeckBox.setVisibility(View.VISIBLE);
                    mRowPerPagePDFEdit.setVisibility(View.VISIBLE);
                    mRowPerPageHTMLEdit.setVisibility(View.GONE);
                    mFrameCeckBox.setVisibility(View.GONE);
                }
                if(position == 1)
                {
                    mOnlyWhiteBackgroundCeckBox.setVisibility(View.GONE);
                    mRowPerPagePDFEdit.setVisibility(View.GONE);
                    mRowPerPageHTMLEdit.setVisibility(View.VISIBLE);
                    mFrameCeckBox.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });

        /**********************************************************************************************
         Separate Layout
         **********************************************************************************************/
        String[] layoutType_Table = new String[] { "FAA/JAR Layout", "Customize 1", "Customize 2", "Customize 3" };
        mLayoutSpinner = (Spinner) findViewById(R.id.LogBook_Printer_MainPage_Layout_Spinner);
        ArrayAdapter<String> layoutType_Adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, layoutType_Table);
        layoutType_Adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        mLayoutSpinner.setAdapter(layoutType_Adapter);
        // Maps the spinner position to the layout type and setting number. FAA shows the extra
        // column checkboxes, while custom layouts hide them and offer the additional-flight-times
        // option instead.
        mLayoutSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id)
            {
                if(position == 0)
                {
                    mLayoutTyp = LayoutTyp.FAA;
                    Button_anpassen(View.VISIBLE);

                    // Unchecked as well as hidden, so an FAA printout never gets
                    // mAddFlightTimeValues set to true, even if it was restored as checked.
                    mAddAdditionalFlightTimesCheckBox.setChecked(false);
                    mAddAdditionalFlightTimesCheckBox.setVisibility(View.GONE);
                }

                if(position == 1)
                {
                    mLayoutTyp = LayoutTyp.Customize1;
                    // mSettingNo is only changed on custom positions, so it always holds the
                    // custom setting last selected.
                    mSettingNo = 1;
                    Button_anpassen(View.GONE);

                    mAddAdditionalFlightTimesCheckBox.setVisibility(View.VISIBLE);
                }
                if(position == 2)
                {
                    mLayoutTyp = LayoutTyp.Customize2;
                    mSettingNo = 2;
                    Button_anpassen(View.GONE);

                    mAddAdditionalFlightTimesCheckBox.setVisibility(View.VISIBLE);
                }
                if(position == 3)
                {
                    mLayoutTyp = LayoutTyp.Customize3;
                    mSettingNo = 3;
                    Button_anpassen(View.GONE);

                    mAddAdditionalFlightTimesCheckBox.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });

        /**********************************************************************************************
         *  Show Printout;
         **********************************************************************************************/
        mShowPrintoutsButton = (Button) findViewById(R.id.LogBook_Printer_MainPage_ShowPrintOuts_Button);
        // Opens the page that lists stored printouts.
        mShowPrintoutsButton.setOnClickListener(view -> {
            Intent i = new Intent(LogBook_Printer_MainPage.this, LogBook_Printer_ShowPrinout_Page.class);
            startActivity(i);
        });

        /**********************************************************************************************
         Reihe pro Seite
         **********************************************************************************************/
        mRowPerPagePDFEdit = (EditText) findViewById(R.id.Logbook_Printer_MainPage_RowCountPDF_EditText);
        mRowPerPageHTMLEdit = (EditText) findViewById(R.id.Logbook_Printer_MainPage_RowCountHTML_EditText);

        /**********************************************************************************************
         Checkboxen
         **********************************************************************************************/
        mUseTopRowCeckBox = (CheckBox) findViewById(R.id.LogBook_Printer_MainPage_TopTotalRow_Checkbox);
        mUseTopRowCeckBox.setTextColor(Setting.Options.TextColor);

        mGilderColumnCheckBox = (CheckBox) findViewById(R.id.LogBook_Printer_MainPage_GilderColumn_Checkbox);
        mGilderColumnCheckBox.setTextColor(Setting.Options.TextColor);

        mHCRCColumnCheckBox = (CheckBox) findViewById(R.id.LogBook_Printer_MainPage_HCRC_Checkbox);
        mHCRCColumnCheckBox.setTextColor(Setting.Options.TextColor);

        mPICNameCheckBox = (CheckBox) findViewById(R.id.LogBook_Printer_MainPage_PICName_Checkbox);
        mPICNameCheckBox.setTextColor(Setting.Options.TextColor);

        mSICNameCheckBox = (CheckBox) findViewById(R.id.LogBook_Printer_MainPage_SICName_Checkbox);
        mSICNameCheckBox.setTextColor(Setting.Options.TextColor);

        mFrameCeckBox = (CheckBox) findViewById(R.id.LogBook_Printer_MainPage_Frame_Checkbox);
        mOnlyWhiteBackgroundCeckBox = (CheckBox) findViewById(R.id.LogBook_Printer_MainPage_OnlyWhiteBackground_Checkbox);
        mFrameCeckBox.setTextColor(Setting.Options.TextColor);
        mOnlyWhiteBackgroundCeckBox.setTextColor(Setting.Options.TextColor);

        mShowPintoutCheckBox = (CheckBox) findViewById(R.id.LogBook_Printer_MainPage_ShowPrintFile_Checkbox);
        mShowPintoutCheckBox.setTextColor(Setting.Options.TextColor);

        mSendAsMailCheckBox = (CheckBox) findViewById(R.id.LogBook_Printer_MainPage_SendAsMail_Checkbox);
        mSendAsMailCheckBox.setTextColor(Setting.Options.TextColor);

        mUseIATACodesCheckBox = (CheckBox) findViewById(R.id.LogBook_Printer_MainPage_ICAO_Checkbox);
        mUseIATACodesCheckBox.setTextColor(Setting.Options.TextColor);

        mAddAdditionalFlightTimesCheckBox = (CheckBox) findViewById(R.id.LogBook_Printer_MainPage_AddValues_Checkbox);
        mAddAdditionalFlightTimesCheckBox.setTextColor(Setting.Options.TextColor);
        // Shows the note only when the box becomes checked. The values themselves are written into
        // the printer times by ClearLastPrintout_Custom during a reset, not at this point.
        mAddAdditionalFlightTimesCheckBox.setOnClickListener(view -> {
            if(mAddAdditionalFlightTimesCheckBox.isChecked())
            {
                new DialogBox(this, "Information", "Additional Flight Times will be added once only after a reset the continuous printout.");
            }
        });

        /**********************************************************************************************
         Select data
         **********************************************************************************************/
        mPrintDataButton = (Button) findViewById(R.id.LogBook_Printer_MainPage_PrintData_Button);
        // After a data choice the label goes back to "Select data". The choice itself is shown in
        // mPrintDataTextView.
        mPrintDataButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                PrintDataSelection();
                mPrintDataButton.setText("Select data");
            }
        });

        /**********************************************************************************************
         Ausdruck
         **********************************************************************************************/
        mPrintButton = (Button) findViewById(R.id.LogBook_Printer_MainPage_Print_Button);
        mPrintButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Ausdruck_erstellen();
            }
        });
        // Enabled by a successful import or by either data choice in PrintDataSelection, and
        // disabled again if Cursor_laden fails.
        mPrintButton.setEnabled(false);

        /**********************************************************************************************
         Print Data View
         **********************************************************************************************/
        mPrintDataTextView = (TextView) findViewById(R.id.LogBook_Printer_MainPage_PrintInfo_TextView);
        mPrintDataTextView.setTextColor(Setting.Options.TextColor);
        mPrintResultTextView = (TextView) findViewById(R.id.LogBook_Printer_MainPage_PrintResult_TextView);
        mPrintResultTextView.setTextColor(Setting.Options.TextColor);

        /***************************************************************************************************
         *  Import
         ***************************************************************************************************/
        if(getIntent().getAction() != null)
        {
            // getAction is checked for null first, because a plain launch intent carries no action
            // and calling equals on null would throw.
            if(getIntent().getAction().equals(ACTION_IMPORT_DATA))
            {
                // The clause is only prefixed with " where " when it has text, so without one the
                // query selects every row of DB.Tablename_Main.
                String mWhereClause = Tools.getIntentString(getIntent(), "WhereClause");
                if(mWhereClause.length() > 0) mWhereClause = " where " + mWhereClause;
                mSQL = "select * from " + DB.Tablename_Main + mWhereClause;
                // The count query sets mAnzahl. Cursor_laden leaves it at its initial 0 when no
                // row comes back and sets it to 0 when the database cannot be opened, so every
                // failure ends in the error toast below.
                Cursor_laden("select count(*) as Summe from " + DB.Tablename_Main + mWhereClause);

                if(mAnzahl == 0)
                {
                    Tools.ExcepToast(this, "Data could not be imported!");
                }
                else
                {
                    mPrintDataButton.setText("Imported data");
                    // The data button is disabled so the imported query in mSQL cannot be replaced
                    // by another choice.
                    mPrintDataButton.setEnabled(false);
                    mPrintButton.setEnabled(true);
                    mPrintResultTextView.setText(String.valueOf(mAnzahl) + " entries will be printed)");
                    mImportedData = true;
                }
            }
        }
        // Preferences are restored before Werte_setzen, so the printer classes receive the saved
        // row counts and flags, not the layout defaults. The spinner selections made here reach
        // their listeners later and then adjust visibility.
        Load_Preference();
        Werte_setzen();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Options are saved whenever the activity leaves the screen, not only when it finishes, so
        // a return through onCreate restores them.
        Save_Preference();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {

        boolean result = super.onCreateOptionsMenu(menu);
        // groupId, itemId, order, title
        menu.add(0, 200, 0, "Reset cont. print out");
        menu.add(0, 300, 0, "Delete all stored print outs");
        return result;
    }

    // diese Methode wird automatisch aufgerufen wenn ein Menüeintrag angeklickt wurde
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        // The value returned is the one from the superclass, whichever item was handled here.
        boolean result = super.onOptionsItemSelected(item);
        switch (item.getItemId())
        {
            case 200://Fortlaufenden Ausdruck zurücksetzen
                ClearLastPrintOutData_Dialog();
                break;

            case 300://Gespeicherte Ausdrucke löschen
                Delete_Prinouts_Dialog();
                break;
        }
        return result;
    }

    /**
     * Asks for confirmation, then resets continuous printing for the current layout: FAA clears
     * the preference files, and a custom layout resets the printer times of its setting number.
     */
    private void ClearLastPrintOutData_Dialog()
    {
        DialogBox dialog = new DialogBox(this, DialogBox.ButtonTyp.YesNO, "Attention", "Do you want to reset the Cont. Print to first page?", new DialogBox.OnOkButtonListener()
        {
            @Override
            public void OnOkButton_Listener()
            {
                if(mLayoutTyp == LayoutTyp.FAA)
                {
                    ClearLastPrintOutData();
                }
                if(mLayoutTyp == LayoutTyp.Customize1 || mLayoutTyp == LayoutTyp.Customize2 || mLayoutTyp == LayoutTyp.Customize3)
                {
                    ClearLastPrintout_Custom(mSettingNo);
                }
            }
        });
    }

    /**
     * Deletes the stored printer times for the given setting. If the additional-flight-times box
     * is checked, it then seeds the setting with the 18 sums returned by AddValues_GetSummen,
     * inserted one field at a time under the same DB column names. This is the only place the
     * additional times enter a custom continuous printout, which matches the note shown when the
     * box is checked.
     */
    private void ClearLastPrintout_Custom(int settingsNo)
    {
        DB_Setting.PrinterTimes_delete(settingsNo);

        if(mAddAdditionalFlightTimesCheckBox.isChecked())
        {
            DB_Setting db = new DB_Setting();
            Cursor mCursor = db.AddValues_GetSummen();
            // On a null or empty cursor nothing is inserted, so the setting restarts with no
            // stored times. The cursor and the database are closed in both cases.
            if(!DB_Tool.CursorIsNullOrEmpty(mCursor))
            {
                long value = DB_Tool.getLong(mCursor, DB.FLIGHT_TIME_DAY);
                db.PrinterTimes_Insert(settingsNo, DB.FLIGHT_TIME_DAY, value);
                value = DB_Tool.getLong(mCursor, DB.FLIGHT_TIME_NIGHT);
                db.PrinterTimes_Insert(settingsNo, DB.FLIGHT_TIME_NIGHT, value);
                value = DB_Tool.getLong(mCursor, DB.FLIGHT_TIME_TOTAL);
                db.PrinterTimes_Insert(settingsNo, DB.FLIGHT_TIME_TOTAL, value);
                value = DB_Tool.getLong(mCursor, DB.IFR_TIME_DAY);
                db.PrinterTimes_Insert(settingsNo, DB.IFR_TIME_DAY, value);
                value = DB_Tool.getLong(mCursor, DB.IFR_TIME_NIGHT);
                db.PrinterTimes_Insert(settingsNo, DB.IFR_TIME_NIGHT, value);
                value = DB_Tool.getLong(mCursor, DB.IFR_TIME_TOTAL);
                db.PrinterTimes_Insert(settingsNo, DB.IFR_TIME_TOTAL, value);
                value = DB_Tool.getLong(mCursor, DB.BLOCK_TIME);
                db.PrinterTimes_Insert(settingsNo, DB.BLOCK_TIME, value);
                value = DB_Tool.getLong(mCursor, DB.SIMULATOR_TIME);
                db.PrinterTimes_Insert(settingsNo, DB.SIMULATOR_TIME, value);
                value = DB_Tool.getLong(mCursor, DB.CUSTOM_FT_1);
                db.PrinterTimes_Insert(settingsNo, DB.CUSTOM_FT_1, value);
                value = DB_Tool.getLong(mCursor, DB.NUMBER_LDG_DAY);
                db.PrinterTimes_Insert(settingsNo, DB.NUMBER_LDG_DAY, value);
                value = DB_Tool.getLong(mCursor, DB.NUMBER_LDG_NIGHT);
                db.PrinterTimes_Insert(settingsNo, DB.NUMBER_LDG_NIGHT, value);
                value = DB_Tool.getLong(mCursor, DB.NUMBER_LDG_TOTAL);
                db.PrinterTimes_Insert(settingsNo, DB.NUMBER_LDG_TOTAL, value);
                value = DB_Tool.getLong(mCursor, DB.NUMBER_TO_DAY);
                db.PrinterTimes_Insert(settingsNo, DB.NUMBER_TO_DAY, value);
                value = DB_Tool.getLong(mCursor, DB.NUMBER_TO_NIGHT);
                db.PrinterTimes_Insert(settingsNo, DB.NUMBER_TO_NIGHT, value);
                value = DB_Tool.getLong(mCursor, DB.NUMBER_TO_TOTAL);
                db.PrinterTimes_Insert(settingsNo, DB.NUMBER_TO_TOTAL, value);
                value = DB_Tool.getLong(mCursor, DB.CUSTOM_NUMBER_1);
                db.PrinterTimes_Insert(settingsNo, DB.CUSTOM_NUMBER_1, value);
                value = DB_Tool.getLong(mCursor, DB.CUSTOM_NUMBER_2);
                db.PrinterTimes_Insert(settingsNo, DB.CUSTOM_NUMBER_2, value);
                value = DB_Tool.getLong(mCursor, DB.CUSTOM_NUMBER_3);
                db.PrinterTimes_Insert(settingsNo, DB.CUSTOM_NUMBER_3, value);
            }
            DB_Tool.CloseCursor(mCursor);
            db.close();
        }
    }

    /**
     * Shows or hides the five column-option checkboxes together. They only affect the FAA
     * printers, so custom layouts hide them.
     */
    private void Button_anpassen(int visibility)
    {
        mGilderColumnCheckBox.setVisibility(visibility);
        mUseIATACodesCheckBox.setVisibility(visibility);
        mHCRCColumnCheckBox.setVisibility(visibility);
        mSICNameCheckBox.setVisibility(visibility);
        mPICNameCheckBox.setVisibility(visibility);
    }

    /**********************************************************************************************************************
     * *********************************************************************************************************************
     ***                                                                                                                 *
     ***                                       Werte Setzen                                                              *
     ***                                                                                                                 *
     * *********************************************************************************************************************
     **********************************************************************************************************************/
    private void Werte_setzen()
    {
        // Copies the current UI state into the static fields of the printer class for the selected
        // type only, so the other class keeps its older values. The row count is parsed with the
        // default as second argument, and a negative result is replaced by that default: "-5"
        // gives 46 for PDF, while 0 is passed on unchanged.
        if(mPrintSpinner.getSelectedItemPosition() == 0)
        {
            int mWert = Tools.ParseInt(mRowPerPagePDFEdit.getText().toString(), 46);

            if(mWert < 0)
            {
                mWert = 46;
            }
            LogBook_Printer_Tabelle_PDF.mReiheProSeite = mWert;
            // mLastPosition is copied here, so a continuous printout must load its position before
            // this runs. Ausdruck_erstellen calls it again for that reason.
            LogBook_Printer_Tabelle_PDF.mLastPosition = mLastPosition;

            LogBook_Printer_Tabelle_PDF.mUseIATACode = mUseIATACodesCheckBox.isChecked();
            LogBook_Printer_Tabelle_PDF.mGliderColumnVisible = mGilderColumnCheckBox.isChecked();
            LogBook_Printer_Tabelle_PDF.mHCRCColumnVisible = mHCRCColumnCheckBox.isChecked();
            LogBook_Printer_Tabelle_PDF.mPICNameColumnVisible = mPICNameCheckBox.isChecked();
            LogBook_Printer_Tabelle_PDF.mSICNameColumnVisible = mSICNameCheckBox.isChecked();
            LogBook_Printer_Tabelle_PDF.mUseUpperTotalRow = mUseTopRowCeckBox.isChecked();
            LogBook_Printer_Tabelle_PDF.mShowPreviewPage = mShowPintoutCheckBox.isChecked();
            LogBook_Printer_Tabelle_PDF.mSendAsMail = mSendAsMailCheckBox.isChecked();
            LogBook_Printer_Tabelle_PDF.mOnlyWhiteBackgroundColor = mOnlyWhiteBackgroundCeckBox.isChecked();
            LogBook_Printer_Tabelle_PDF.mAddFlightTimeValues = mAddAdditionalFlightTimesCheckBox.isChecked();
            // A new timestamped filename is built on every call, so two printouts made in
            // different minutes never share a name.
            LogBook_Printer_Tabelle_PDF.mFilename = PrintFilename_erstellen();
        }
        else
        {
            // The HTML printer gets the frame flag where the PDF printer gets the white-background
            // flag, matching the controls the type spinner shows.
            LogBook_Printer_Tabelle.mUseUpperTotalRow = mUseTopRowCeckBox.isChecked();
            LogBook_Printer_Tabelle.mLastPosition = mLastPosition;

            // Same parsing rule as the PDF branch, with 20 as the default and as the replacement
            // for a negative number.
            int mWert = Tools.ParseInt(mRowPerPageHTMLEdit.getText().toString(), 20);

            if(mWert < 0)
            {
                mWert = 20;
            }
            LogBook_Printer_Tabelle.mReiheProSeite = mWert;

            LogBook_Printer_Tabelle.mUseIATACode = mUseIATACodesCheckBox.isChecked();
            LogBook_Printer_Tabelle.mGliderColumnVisible = mGilderColumnCheckBox.isChecked();
            LogBook_Printer_Tabelle.mHCRCColumnVisible = mHCRCColumnCheckBox.isChecked();
            LogBook_Printer_Tabelle.mSICNameColumnVisible = mSICNameCheckBox.isChecked();
            LogBook_Printer_Tabelle.mUseFrame = mFrameCeckBox.isChecked();
            LogBook_Printer_Tabelle.mShowPreviewPage = mShowPintoutCheckBox.isChecked();
            LogBook_Printer_Tabelle.mSendAsMail = mSendAsMailCheckBox.isChecked();
            LogBook_Printer_Tabelle.mAddFlightTimeValues = mAddAdditionalFlightTimesCheckBox.isChecked();
            LogBook_Printer_Tabelle.mFilename = PrintFilename_erstellen();
        }
    }

    /**********************************************************************************************************************
     * *********************************************************************************************************************
     ***                                                                                                                 *
     ***                                       Namen für Ausdruck erstellen                                              *
     ***                                                                                                                 *
     * *********************************************************************************************************************
     **********************************************************************************************************************/
    private String PrintFilename_erstellen()
    {
        // Formats the current time as YYMMDDHHMM text and removes dots, puts it into the template
        // and turns spaces into underscores. For example, a date text of "24.05.13 1430" becomes
        // "240513_1430", giving Printout_240513_1430.pdf.
        String mPrintFilename = Tools.getDateAsString(this, Calendar.getInstance().getTimeInMillis(), Tools.DateFormatTyp.YYMMDDHHMM);
        mPrintFilename = mPrintFilename.replace(".", "");
        mPrintFilename = mPrinterFile_Name.replace("(1)", mPrintFilename).replace(" ", "_");

        if(mPrintSpinner.getSelectedItemPosition() == 0)
        {
            // The extension follows the print spinner, the same choice Werte_setzen uses to pick
            // the printer class.
            mPrintFilename = mPrintFilename.replace("(2)", "pdf");
        }
        else
        {
            mPrintFilename = mPrintFilename.replace("(2)", "html");
        }
        Log.e("print", mPrinter_Path + mPrintFilename);
        // The directory and the name are joined with "/", so mPrinter_Path must already be set by
        // onCreate.
        mPrintFilename = mPrinter_Path + "/" + mPrintFilename;
        return mPrintFilename;
    }

    /**********************************************************************************************************************
     * *********************************************************************************************************************
     ***                                                                                                                 *
     ***                                        Ausdruck erstellen                                                       *
     ***                                                                                                                 *
     * *********************************************************************************************************************
     **********************************************************************************************************************/
    private void Ausdruck_erstellen()
    {
        // Runs Werte_setzen first so that checkbox changes made since onCreate, and a fresh
        // filename, reach the printer before it runs.
        Werte_setzen();

        String mPrintResultText = "";
        if(mPrintSpinner.getSelectedItemPosition() == 0)
        {
            // FAA uses the fixed-layout printer with the query alone, while custom layouts also
            // pass mSettingNo so the own-layout printer uses that setting's columns and times.
            if(mLayoutTyp == LayoutTyp.FAA)
            {
                LogBook_Printer_Tabelle_PDF.Ausdruck_erstellen(this, mSQL);
            }
            if(mLayoutTyp == LayoutTyp.Customize1 || mLayoutTyp == LayoutTyp.Customize2 || mLayoutTyp == LayoutTyp.Customize3)
            {
                Logbook_Printer_Tabelle_OwnPDF.Ausdruck_erstellen(this, mSQL, mSettingNo);
            }
            // The message shows the path stored in LogBook_Printer_Tabelle_PDF.mFilename by
            // Werte_setzen, for either layout type.
            mPrintResultText = "Printout stored at:\n" + LogBook_Printer_Tabelle_PDF.mFilename;
        }
        else
        {
            if(mLayoutTyp == LayoutTyp.FAA)
            {
                LogBook_Printer_Tabelle.Ausdruck_erstellen(this, mSQL);
            }
            if(mLayoutTyp == LayoutTyp.Customize1 || mLayoutTyp == LayoutTyp.Customize2 || mLayoutTyp == LayoutTyp.Customize3)
            {
                Logbook_Printer_Tabelle_Own.Ausdruck_erstellen(this, mSQL, mSettingNo);
            }
            mPrintResultText = "Printout stored at:\n" + LogBook_Printer_Tabelle.mFilename;
        }
        mPrintResultTextView.setText(mPrintResultText);
    }

    /**********************************************************************************************************************
     * *********************************************************************************************************************
     ***                                                                                                                 *
     ***                                       Letzte x Einträge auswählen                                               *
     ***                                                                                                                 *
     * *********************************************************************************************************************
     **********************************************************************************************************************/
    private void PrintLastXItems_Dialog()
    {
        // Text that is not a number falls back to -1 and is ignored. Zero and positive numbers
        // start PrintLastXItems.
        new InputBox(this, "Enter amount of last entries", 3, new InputBox.OnInputBox_Input()
        {
            @Override
            public void onInputBox_Input(String inputText)
            {
                int mCount = Tools.ParseInt(inputText, -1);
                if(mCount > -1)
                {
                    PrintLastXItems(mCount);
                }
            }
        });
    }

    private void PrintLastXItems(int count)
    {
        long mDBCount = getDBCount();

        // Selects the newest count rows by ordering oldest first and skipping the rest. With 250
        // rows and a count of 20 the query is "limit 20 offset 230", giving rows 231 to 250. If
        // count is larger than the table, the offset is negative, and SQLite then treats it as
        // zero.
        String mSQL_String = "select * from " + DB.Tablename + " order by " + DB.DATE_DEP + " asc, " + DB.OFFBLOCK + " asc" + " limit " + String.valueOf(count) + " offset " + String.valueOf(mDBCount - count);
        String mCountSQL = "select count(*) as Summe from " + DB.Tablename + " order by " + DB.DATE_DEP + " asc, " + DB.OFFBLOCK + " asc" + " limit " + String.valueOf(count) + " offset " + String.valueOf(mDBCount - count);

        // mSQL takes the data query, and the count query only refreshes mAnzahl.
        mSQL = mSQL_String;
        Cursor_laden(mCountSQL);
        mPrintDataTextView.setText("Last " + String.valueOf(count) + " entries will be printed");
    }

    //**********************************************************************************************************************
    public static void SaveLastPrintData(Context context, long lastPosition)
    {
        SharedPreferences pref = context.getSharedPreferences(Dateiname_PrintValues, Context.MODE_PRIVATE);
        SharedPreferences.Editor pref_editor = pref.edit();

        pref_editor.putLong("LastPosition", lastPosition);
        pref_editor.putInt("1", LogBook_Printer_Tabelle.mTO_Day);
        pref_editor.putInt("7", LogBook_Printer_Tabelle.mTO_Night);
        pref_editor.putInt("12", LogBook_Printer_Tabelle.mTO_Total);
        pref_editor.putInt("2", LogBook_Printer_Tabelle.mLDG_Day);
        pref_editor.putInt("8", LogBook_Printer_Tabelle.mLDG_Night);
        pref_editor.putInt("13", LogBook_Printer_Tabelle.mLDG_Total);
        pref_editor.putInt("3", LogBook_Printer_Tabelle.mMP_Time);
        pref_editor.putInt("9", LogBook_Printer_Tabelle.mSPSE_Time);
        pref_editor.putInt("14", LogBook_Printer_Tabelle.mSPME_Time);
        pref_editor.putInt("16", LogBook_Printer_Tabelle.mTotalTime);
        pref_editor.putInt("4", LogBook_Printer_Tabelle.mOpNight);
        pref_editor.putInt("10", LogBook_Printer_Tabelle.mOpIFR);
        pref_editor.putInt("5", LogBook_Printer_Tabelle.mPicTime);
        pref_editor.putInt("11", LogBook_Printer_Tabelle.mSicTime);
        pref_editor.putInt("15", LogBook_Printer_Tabelle.mDualTime);
        pref_editor.putInt("17", LogBook_Printer_Tabelle.mInstrTime);
        pref_editor.putInt("6", LogBook_Printer_Tabelle.mSimuTime);
        pref_editor.putInt("18", LogBook_Printer_Tabelle.mGliderTime);
        pref_editor.putInt("19", LogBook_Printer_Tabelle.mHCRCTime);

        // commit writes synchronously, so the values are on disk before this method returns.
        pref_editor.commit();
    }

    //*******************************************************************************************************************
    public boolean LoadLastPrintoutData()
    {
        SharedPreferences pref = getSharedPreferences(Dateiname_PrintValues, Context.MODE_PRIVATE);

        mLastPosition = pref.getLong("LastPosition", 0);
        LogBook_Printer_Tabelle.mTO_Day = pref.getInt("1", 0);
        LogBook_Printer_Tabelle.mTO_Night = pref.getInt("7", 0);
        LogBook_Printer_Tabelle.mTO_Total = pref.getInt("12", 0);
        LogBook_Printer_Tabelle.mLDG_Day = pref.getInt("2", 0);
        LogBook_Printer_Tabelle.mLDG_Night = pref.getInt("8", 0);
        LogBook_Printer_Tabelle.mLDG_Total = pref.getInt("13", 0);
        LogBook_Printer_Tabelle.mMP_Time = pref.getInt("3", 0);
        LogBook_Printer_Tabelle.mSPSE_Time = pref.getInt("9", 0);
        LogBook_Printer_Tabelle.mSPME_Time = pref.getInt("14", 0);
        LogBook_Printer_Tabelle.mTotalTime = pref.getInt("16", 0);
        LogBook_Printer_Tabelle.mOpNight = pref.getInt("4", 0);
        LogBook_Printer_Tabelle.mOpIFR = pref.getInt("10", 0);
        LogBook_Printer_Tabelle.mPicTime = pref.getInt("5", 0);
        LogBook_Printer_Tabelle.mSicTime = pref.getInt("11", 0);
        LogBook_Printer_Tabelle.mDualTime = pref.getInt("15", 0);
        LogBook_Printer_Tabelle.mInstrTime = pref.getInt("17", 0);
        LogBook_Printer_Tabelle.mSimuTime = pref.getInt("6", 0);
        LogBook_Printer_Tabelle.mGliderTime = pref.getInt("18", 0);
        LogBook_Printer_Tabelle.mHCRCTime = pref.getInt("19", 0);
        return true;
    }

    //**********************************************************************************************************************
    public void ClearLastPrintOutData()
    {
        SharedPreferences pref = getSharedPreferences(Dateiname_PrintValues, Context.MODE_PRIVATE);
        SharedPreferences.Editor pref_editor = pref.edit();
        pref_editor.clear();
        pref_editor.commit();

        SharedPreferences daten = getSharedPreferences(LogBook_Printer_Tabelle.mLastTotalWerte_Dateiname, MODE_PRIVATE);
        SharedPreferences.Editor pref_editor1 = daten.edit();
        pref_editor1.clear();
        pref_editor1.commit();
    }

    //**************************************************************************************************************
    public void LoadLastPrintoutDataMain()
    {
        if(mLayoutTyp == LayoutTyp.FAA)
        {
            if(!LoadLastPrintoutData())
            {
                return;
            }
        }
        if(mLayoutTyp == LayoutTyp.Customize1 || mLayoutTyp == LayoutTyp.Customize2 || mLayoutTyp == LayoutTyp.Customize3)
        {
            mLastPosition = DB_Setting.PrinterTimes_GetLastPosition(mSettingNo);
        }
        // Fetches one row at the resume offset only to show its date. If no row exists there, the
        // message shows an empty date.
        String mLastDate = getDBLastDate("Select * from " + DB.Tablename + " order by " + DB.DATE_DEP + "," + DB.OFFBLOCK + "  limit 1 offset " + String.valueOf(mLastPosition));

        String mSQL_String = "Select * from " + DB.Tablename + " order by " + DB.DATE_DEP + "," + DB.OFFBLOCK + " limit " + String.valueOf(mCountItems) + " offset " + String.valueOf(mLastPosition);
        String mCountSQL = "Select count(*) as Summe from " + DB.Tablename + " order by " + DB.DATE_DEP + "," + DB.OFFBLOCK + " limit " + String.valueOf(mCountItems) + " offset " + String.valueOf(mLastPosition);

        mSQL = mSQL_String;
        Cursor_laden(mCountSQL);
        // Marks the next printout as a continuation. PrintDataSelection clears this flag when
        // "Last x entries" is chosen.
        LogBook_Printer_Tabelle.mContinueLastPrintout = true;
        mPrintDataTextView.setText(String.valueOf(mCountItems) + " entries will be printed from " + mLastDate);
    }

    //**************************************************************************************************************
    private void LoadLastPrintoutDataMain_Dialog()
    {
        // Text that is not a number falls back to 20, and only values above zero replace
        // mCountItems and load the continuation.
        new InputBox(this, "How many entries should be printed (max 100)", 3, new InputBox.OnInputBox_Input()
        {
            @Override
            public void onInputBox_Input(String inputText)
            {
                int mCount = Tools.ParseInt(inputText, 20);
                if(mCount > 0)
                {
                    mCountItems = mCount;
                    LoadLastPrintoutDataMain();
                }
            }
        });
    }

    /**
     * Returns the first row's date formatted with the user's date setting. It returns an empty
     * string if the database cannot be opened or the query returns no row.
     */
    private String getDBLastDate(String SQLString)
    {
        // Datenbank öffnen
        SQLiteDatabase mDB;
        mDB = DB.open();
        if(DB_Tool.DatabaseIsNotOpen(mDB))
        {
            return "";
        }
        Cursor mCursor = mDB.rawQuery(SQLString, null);

        String mLastDate = "";
        if(!DB_Tool.CursorIsNullOrEmpty(mCursor))
        {
            mLastDate = Tool.Date_from_Cursor(mCursor, Setting.Options.Datum_anzeige, true);
        }
        DB_Tool.CloseCursor(mCursor);
        DB_Tool.CloseDatabase(mDB);

        return mLastDate;
    }

    /**
     * Total row count of DB.Tablename, read from the first column. It returns 0 when the database
     * cannot be opened or the cursor is empty.
     */
    private int getDBCount()
    {
        // Datenbank öffnen
        SQLiteDatabase mDB;
        mDB = DB.open();
        if(DB_Tool.DatabaseIsNotOpen(mDB))
        {
            return 0;
        }
        Cursor mCursor = mDB.rawQuery("Select count(*) from " + DB.Tablename, null);

        int mCount = 0;
        if(!DB_Tool.CursorIsNullOrEmpty(mCursor))
        {
            mCount = mCursor.getInt(0);
        }
        DB_Tool.CloseCursor(mCursor);
        DB_Tool.CloseDatabase(mDB);
        return mCount;
    }

    /**********************************************************************************************************************
     * *********************************************************************************************************************
     ***                                                                                                                 *
     ***                                       Daten für Anzahl holen                                                    *
     ***                                                                                                                 *
     * *********************************************************************************************************************
     **********************************************************************************************************************/
    public void Cursor_laden(String SQLString)
    {
        try
        {
            // Datenbank öffnen
            SQLiteDatabase mDB;
            mDB = DB.open();
            if(DB_Tool.DatabaseIsNotOpen(mDB))
            {
                // Returns before the query, so no cursor is left open on this path.
                mAnzahl = 0;
                return;
            }
            Cursor mCursor = mDB.rawQuery(SQLString, null);
            if(!DB_Tool.CursorIsNullOrEmpty(mCursor))
            {
                // Anzahl aus Datenbank auslesen
                mAnzahl = DB_Tool.getInt(mCursor, "Summe");
            }
            DB_Tool.CloseCursor(mCursor);
            DB_Tool.CloseDatabase(mDB);
        }
        catch(Exception e)
        {
            new DialogBox(this, "Failure", "During the database query occured a problem\nPlease try again");
            mAnzahl = 0;
            mPrintButton.setEnabled(false);
        }
    }

    /**********************************************************************************************************************
     * *********************************************************************************************************************
     ***                                                                                                                 *
     ***                                       Daten Auswahl  über Liste                                                 *
     ***                                                                                                                 *
     * *********************************************************************************************************************
     **********************************************************************************************************************/
    private void PrintDataSelection()
    {
        new SelectionPicker(this, SelectionPicker.ItemTyp.NormalItem, mPrintDataItem, new SelectionPicker.OnSelectionSelected()
        {
            @Override
            public void onSelectionSelected(String item, int selectedItemNumber)
            {
                if(selectedItemNumber == 0)
                {
                    mPrintButton.setEnabled(true);
                    String mSQL_String = "select * from myTable order by Depature_Date asc, Off_Block asc";
                    mSQL = mSQL_String;
                    Cursor_laden(mSQL_String);
                    mPrintDataTextView.setText("All entries will be printed");
                }
                if(selectedItemNumber == 1)
                {
                    mPrintButton.setEnabled(true);
                    LogBook_Printer_Tabelle.mContinueLastPrintout = false;
                    PrintLastXItems_Dialog();
                }
            }
        });
    }

    //************************************************************************************************************************
    private void Delete_Prinouts_Dialog()
    {
        // Deletion only runs after the user confirms with Yes.
        DialogBox dialog = new DialogBox(this, DialogBox.ButtonTyp.YesNO, "Attention", "Do you want to delete all stored printouts?", new DialogBox.OnOkButtonListener()
                            {
                                @Override
                                public void OnOkButton_Listener()
                                {
                                    Delete_All_PrintOuts();
                                }
                            });
    }

    //***************************************************************************************************************************
    private void Delete_All_PrintOuts()
    {
        File mDir = new File(mPrinter_Path);
        String[] list = mDir.list();
        for(int loop = 0; loop < list.length; loop++)
        {
            try
            {
                new File(mPrinter_Path + "/" + list[loop]).delete();
            }
            catch(Exception e)
            {
            }
        }
    }
    /**********************************************************************************************************************
     * *********************************************************************************************************************
     ***                                                                                                                 *
     ***                                       Settings öffnen und schliessen                                            *
     ***                                                                                                                 *
     * *********************************************************************************************************************
     **********************************************************************************************************************/
    private void Save_Preference()
    {
        SharedPreferences pref = getSharedPreferences(Dateiname_Pref, MODE_PRIVATE);
        SharedPreferences.Editor pref_editor = pref.edit();

        pref_editor.putBoolean("UpperRow", mUseTopRowCeckBox.isChecked());
        pref_editor.putBoolean("IATACode", mUseIATACodesCheckBox.isChecked());
        pref_editor.putBoolean("GilderCol", mGilderColumnCheckBox.isChecked());
        pref_editor.putBoolean("HCRCCol", mHCRCColumnCheckBox.isChecked());
        pref_editor.putBoolean("PICNameCol", mPICNameCheckBox.isChecked());
        pref_editor.putBoolean("SICNameCol", mSICNameCheckBox.isChecked());
        pref_editor.putBoolean("Frame", mFrameCeckBox.isChecked());
        pref_editor.putBoolean("OnlyWhiteBackground", mOnlyWhiteBackgroundCeckBox.isChecked());
        pref_editor.putBoolean("Preview", mShowPintoutCheckBox.isChecked());
        pref_editor.putBoolean("Email", mSendAsMailCheckBox.isChecked());
        pref_editor.putBoolean("AddValue", mAddAdditionalFlightTimesCheckBox.isChecked());

        pref_editor.putString("RowCountPDF", mRowPerPagePDFEdit.getText().toString());
        pref_editor.putString("RowCountHTML", mRowPerPageHTMLEdit.getText().toString());

        pref_editor.putString("LayoutTyp", mLayoutTyp.toString());
        pref_editor.putInt("PrintSpinner", mPrintSpinner.getSelectedItemPosition());

        pref_editor.commit();
    }

    //*******************************************************************************************************************
    private void Load_Preference()
    {
        SharedPreferences pref = getSharedPreferences(Dateiname_Pref, MODE_PRIVATE);

        mUseIATACodesCheckBox.setChecked(pref.getBoolean("IATACode", false));
        mUseTopRowCeckBox.setChecked(pref.getBoolean("UpperRow", false));
        mGilderColumnCheckBox.setChecked(pref.getBoolean("GilderCol", false));
        mHCRCColumnCheckBox.setChecked(pref.getBoolean("HCRCCol", false));
        mPICNameCheckBox.setChecked(pref.getBoolean("PICNameCol", false));
        mSICNameCheckBox.setChecked(pref.getBoolean("SICNameCol", false));
        mFrameCeckBox.setChecked(pref.getBoolean("Frame", false));
        mOnlyWhiteBackgroundCeckBox.setChecked(pref.getBoolean("OnlyWhiteBackground", false));
        mShowPintoutCheckBox.setChecked(pref.getBoolean("Preview", false));
        mSendAsMailCheckBox.setChecked(pref.getBoolean("Email", false));
        mAddAdditionalFlightTimesCheckBox.setChecked(pref.getBoolean("AddValue", false));

        mRowPerPagePDFEdit.setText(pref.getString("RowCountPDF", "46"));
        mRowPerPageHTMLEdit.setText(pref.getString("RowCountHTML", "20"));
        mPrintSpinner.setSelection(pref.getInt("PrintSpinner", 0));

        try
        {
            // A stored name that is not a LayoutTyp constant throws inside the try, so mLayoutTyp
            // and the layout spinner keep their current values.
            mLayoutTyp = Enum.valueOf(LayoutTyp.class, pref.getString("LayoutTyp", LayoutTyp.FAA.toString()));
            int layoutNumber = 0;
            if(mLayoutTyp == LayoutTyp.Customize1)
            {
                layoutNumber = 1;
            }
            if(mLayoutTyp == LayoutTyp.Customize2)
            {
                layoutNumber = 2;
            }
            if(mLayoutTyp == LayoutTyp.Customize3)
            {
                layoutNumber = 3;
            }
            mLayoutSpinner.setSelection(layoutNumber);
        }
        catch (Exception e)
        {
        }
    }
}
