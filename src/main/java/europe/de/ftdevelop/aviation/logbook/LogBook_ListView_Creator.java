/*
 * Runs a visual editor for a custom logbook list item layout, built as rows (horizontal
 * LinearLayouts) of TextViews inside Builder_Layout, with each view carrying its database column,
 * chosen width, font index and real text colour in view tags. The button handlers add or delete
 * rows and views, style the selected view or, in select-all mode, every view through Change_All,
 * and track the single selection in actual_View. CustomListView_speichern writes the layout to one
 * of five internal text files, and CustomListView_auslesen rebuilds it, filling the texts from the
 * newest logbook record. SetItemActive then stores the saved slot in Setting.Options as the main
 * list item; defaults for new views persist in SharedPreferences.
 */
package europe.de.ftdevelop.aviation.logbook;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import europe.de.ftdevelop.aviation.logbook.Main.LogBook_MainPage_PrefLaden;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.aviation.logbook.Tool.Tool;
import europe.de.ftdevelop.aviation.logbook.database.DB;
import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.DialogBox;
import europe.de.ftdevelop.toolbox.DiskTool;
import europe.de.ftdevelop.toolbox.InputBox;
import europe.de.ftdevelop.toolbox.SelectionPicker;
import europe.de.ftdevelop.toolbox.TextColorPicker;
import europe.de.ftdevelop.toolbox.TextSizePicker;
import europe.de.ftdevelop.toolbox.TextStylePicker;
import europe.de.ftdevelop.toolbox.Tools;

import java.util.ArrayList;

public class LogBook_ListView_Creator extends Activity implements View.OnClickListener {

    //Konstantes für die Dateien
    public static String Dateiname_CustomListViewName = "ListBuilder_(?).txt";//Je nach Selektion wird das ? durch die Zahl ersetzt


    //Layouts
    private LinearLayout Builder_Layout = null;                  //Layout für die Hauptstruktur
    /**
     * Root layout of the screen; it gets the theme background colour and, on newer SDKs, the
     * system-bar insets as padding.
     */
    private LinearLayout mMainLinearLayout = null;

    //Controls
    private Button mAddNewRowButton = null;
    private Button mAddNewViewButton = null;
    private Button mSaveButton = null;
    private Button mLoadButton = null;
    private Button mCreateButton = null;
    private Button mDeleteButton = null;
    /**
     * Disabled until a list is created or loaded, just like the save button.
     */
    private Button mSetActiveButton = null;

    private Button mStyleColumnButton = null;
    private Button mStyleTextsizeButton = null;
    private Button mStyleTextstyleButton = null;
    private Button mStyleColorButton = null;
    private Button mStyleWidthButton = null;

    //Aktuell ausgewähltes View
    private TextView actual_View = null;

    //Werte
    private int mActualView = -1;
    /**
     * Set true only after a successful save or load; every structural edit resets it, and
     * SetItemActive requires it.
     */
    private boolean mSaved = false;
    /**
     * True while the whole layout is marked; style changes then go to every view via Change_All,
     * and structure buttons are disabled.
     */
    private boolean mAllSelected = false;

    private String mDefaultTitle = "(menu for options)";
    /**
     * Set by loading only; holds the full file name of the loaded slot.
     */
    private String mAktuellerDateiname ="";


    //___________________________________________________________________________________
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme must be set before setContentView so that the inflated layout uses it.
        if(Setting.Options.ShowTheme())
            setTheme(Setting.Options.GetTheme());

        setContentView(R.layout.logbook_listview_creator);                            //Layout zuordnen
        setTitle(mDefaultTitle);

        //Default Einstellung
        mDefaultTextcolor = this.getResources().getColor(R.color.blue);
        DefaultValues_laden();


        //Einstellung der Farben
        mMainLinearLayout = findViewById(R.id.LogBook_ListViewCreator_Main_Layout);
        mMainLinearLayout.setBackgroundColor(Setting.Options.BackgroundColor);

        // Above SDK 34 the window is drawn edge to edge, so the main layout is padded by the
        // system-bar insets to keep the controls out from under the status and navigation bars.
        if (Build.VERSION.SDK_INT > 34) {
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

            ViewCompat.setOnApplyWindowInsetsListener(mMainLinearLayout, (v, insets) -> {
                Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
                return insets;
            });
        }


        Builder_Layout = findViewById(R.id.LogBook_ListViewCreator_Builder_Layout);//Layout einbinden

        //Button definieren
        mSaveButton = findViewById(R.id.LogBook_ListViewCreator_Save_Button);
        mSaveButton.setOnClickListener(this);
        // Save stays disabled until CustomListView_erstellen or a successful load provides a
        // layout to save.
        mSaveButton.setEnabled(false);

        mLoadButton = findViewById(R.id.LogBook_ListViewCreator_Load_Button);
        mLoadButton.setOnClickListener(this);

        mCreateButton = findViewById(R.id.LogBook_ListViewCreator_Create_Button);
        mCreateButton.setOnClickListener(this);

        mDeleteButton = findViewById(R.id.LogBook_ListViewCreator_Delete_Button);
        mDeleteButton.setOnClickListener(this);

        mAddNewViewButton = findViewById(R.id.LogBook_ListViewCreator_NewView_Button);
        mAddNewViewButton.setOnClickListener(this);

        mAddNewRowButton = findViewById(R.id.LogBook_ListViewCreator_NewRow_Button);
        mAddNewRowButton.setOnClickListener(this);

        mSetActiveButton = findViewById(R.id.LogBook_ListViewCreator_SetActive_Button);
        mSetActiveButton.setOnClickListener(this);
        mSetActiveButton.setEnabled(false);

        mStyleColumnButton = findViewById(R.id.LogBook_ListViewCreator_ColumnStyle_Button);
        mStyleColumnButton.setOnClickListener(this);

        mStyleTextsizeButton = findViewById(R.id.LogBook_ListViewCreator_TextSizeStyle_Button);
        mStyleTextsizeButton.setOnClickListener(this);

        mStyleTextstyleButton = findViewById(R.id.LogBook_ListViewCreator_TextStyle_Button);
        mStyleTextstyleButton.setOnClickListener(this);

        mStyleColorButton = findViewById(R.id.LogBook_ListViewCreator_ColorStyle_Button);
        mStyleColorButton.setOnClickListener(this);

        mStyleWidthButton = findViewById(R.id.LogBook_ListViewCreator_WidthStyle_Button);
        mStyleWidthButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        //OnClick method of the Activity
        if(v == mAddNewRowButton)//Add a new row
            Add_NewRow(true);

        if(v == mAddNewViewButton)//Add a new view
            add_NewView_MsgBox();

        if(v == mDeleteButton)//Delete a row/view
            Delete_Dialog();

        if(v == mStyleTextsizeButton)//Set the textsize
            Set_TextSize();

        if(v == mStyleTextstyleButton)//Set the textstyle
            Set_TextStyle();

        if(v == mStyleColumnButton)//Set the column
            Column_Picker();

        if(v == mStyleColorButton)//Set the textcolor
            Farbe_setzen();

        if(v == mStyleWidthButton)//Set the view width
            Breite_setzen();

        if(v == mCreateButton)//Create a new list
            CustomListView_erstellen_Dialog();

        if(v == mSaveButton)//Save the customized list
            Save_Dialog();

        if(v == mLoadButton)//Load a customized list
            Laden_Dialog();

        if (v == mSetActiveButton) // Sets item active as new mainitem
            SetItemActive();

    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean res = super.onPrepareOptionsMenu(menu);
        menu.clear();
        menu.add(0, 300, 0, "Select all");


        menu.add(0, 400, 0, "Deselect all");



        // The ids 210, 220 and 230 under this submenu map to size, colour and font in
        // onOptionsItemSelected.
        SubMenu defaultValuesMenu = menu.addSubMenu("Default values");

        defaultValuesMenu.add(0, 210, 0, "Size");
        defaultValuesMenu.add(0, 220, 0, "Color");
        defaultValuesMenu.add(0, 230, 0, "Font");

        return res;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res = super.onOptionsItemSelected(item);

        switch (item.getItemId()) {

            case 300://All selected
                // Selecting all highlights every view and disables the structure-changing buttons,
                // so only style edits apply while the mode is on.
                Select_All(true);
                SelectAll_Button_anpasen(false);
                break;

            case 400://deselect los
                // After deselecting, the first view of the first row is highlighted and becomes
                // actual_View; with no rows that call fails silently.
                Select_All(false);
                SelectAll_Button_anpasen(true);
                SelectView(0,0);//The first view is active
                break;


            case 230://Default Textstyle

                Default_Textstyle();
                break;


            case 210://Default textsize
                Default_Textsize();
                break;


            case 220://Default color
                Default_Textcolor();
                break;

            default:
                break;
        }

        return res;
    }

    //_____________________________________________________________________________
    // Delete a view or row

    private ArrayList<String> CreateDelete_Text()//Items for the selection picker
    {
        ArrayList<String> res = new ArrayList<>();
        res.add("Selected View");
        for (int i = 0; i < Builder_Layout.getChildCount(); i++)
            res.add("Row " + String.valueOf(i + 1));

        return res;
    }

    private void Delete_Dialog() {
        new SelectionPicker(this, SelectionPicker.ItemTyp.NormalItem, CreateDelete_Text(), new SelectionPicker.OnSelectionSelected() {
            @Override
            public void onSelectionSelected(String item, int position) {
                // Example: with three rows, picking "Row 2" gives position 2, and Delete_Row(1)
                // removes the second row.
                if (position == 0)
                    Delete_View();
                else
                    Delete_Row(position - 1);
            }
        });
    }

    /**
     * Searches every row for actual_View and removes it from the row that holds it; the field
     * itself keeps its reference.
     */
    private void Delete_View() {
        //Delete a view
        for (int i = 0; i < Builder_Layout.getChildCount(); i++) {
            LinearLayout ln = (LinearLayout) Builder_Layout.getChildAt(i);
            for (int j = 0; j < ln.getChildCount(); j++) {
                if (ln.getChildAt(j) == actual_View)
                    ln.removeViewAt(j);
            }
        }
        mSaved = false;
    }

    private void Delete_Row(int nr) {
        Builder_Layout.removeViewAt(nr);
        mSaved = false;
    }

    /**
     * Returns the new row so that callers such as CustomListView_erstellen can reach its first
     * view; loading passes false and fills the row itself.
     */
    private LinearLayout Add_NewRow(boolean with_View) {//fügt eine zusätzliche Zeile ein, optional mit einem TextView
        LinearLayout res = new LinearLayout(this);
        if (with_View) res.addView(new_TextView(Builder_Layout.getChildCount(), 0));
        Builder_Layout.addView(res);//eine neue Zeile hinzufügen
        mSaved = false;
        return res;
    }

    /**
     * The new view is appended after the existing views of the chosen row; an invalid row index
     * (e.g. when the picker showed the "No row available" entry) throws and ends in the "Failure"
     * toast.
     */
    private void add_NewView(int row) {
        try {
            TextView tv = new_TextView(row, ((LinearLayout) Builder_Layout.getChildAt(row)).getChildCount());
            ((LinearLayout) Builder_Layout.getChildAt(row)).addView(tv);
            mSaved = false;
        } catch (Exception e) {
            Toast.makeText(this, "Failure", Toast.LENGTH_SHORT).show();
        }
    }

    //__________________________________________________________________________________
    private void add_NewView_MsgBox()//Menu to select the row to add a view
    {
        // Row numbers are shown 1-based but the picker position is used directly as the 0-based
        // row index, so entry "2" (position 1) targets the second row.
        String[] items = getItems_NewViwew();//Get the exists rows
        new SelectionPicker(this, SelectionPicker.ItemTyp.NormalItem, items, "Add the view to line: ", new SelectionPicker.OnSelectionSelected() {
            @Override
            public void onSelectionSelected(String item, int position) {
                add_NewView(position);
                mSaved = false;
            }
        });

    }

    private String[] getItems_NewViwew()//Alle Zeilen als String-Liste auslesen
    {
        int max = Builder_Layout.getChildCount();
        String[] res;
        if (max == 0)
            return new String[]{"No row available. Please insert one."};
        res = new String[max];
        for (int i = 0; i < max; i++)
            res[i] = String.valueOf(i + 1);
        return res;
    }

    //__________________________________________________________________________________
    private float mDefaultTextsize = 16f;
    private int mDefaultTextcolor = 0;
    private int mDefaultTypeface = 0;

    private String mDateiname_DefaultValues = "ListViewCreator_DefaultValues";

    /**
     * Builds a view from the current defaults; the tags hold the placeholder column "Column",
     * width "-1" (wrap content), the font index as a String and the colour as an Integer, which
     * are the types the save and deselect code reads back.
     */
    private TextView new_TextView(int line, int column) //creates a new textview to add a new column
    {
        TextView tv = new TextView(this);

        // Text size is given in dip, so the same number gives the same physical size on any screen
        // density.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mDefaultTextsize);
        // Every created view shares the click listener that moves the selection to it.
        tv.setOnClickListener(Textview_OnClick_Listener);
        tv.setPadding(5, 0, 5, 3);
        tv.setText(" view");
        tv.setTextColor(mDefaultTextcolor);
        tv.setTypeface(TextStylePicker.get_typeface(mDefaultTypeface));
        tv.setMaxLines(1);

        tv.setTag(R.string.ListBuilderTag_Column, "Column");
        tv.setTag(R.string.ListBuilderTag_Width, "-1");
        tv.setTag(R.string.ListBuilderTag_Font, String.valueOf(mDefaultTypeface));
        tv.setTag(R.string.ListBuilderTag_Color, mDefaultTextcolor);

        return tv;
    }
    //_________________________________________________________________________________

    private boolean actualview_is_null()//Check if a view is selected
    {
        if (actual_View == null) {
            Toast.makeText(this, "Select a textview first!", Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }


    //_______________________________________________________________________________________
    //Set the column of the view

    private void Column_Picker()//Select a column for the textview
    {
        // Nothing can be assigned without a selected view, so the picker is not shown at all in
        // that case.
        if (actualview_is_null()) return;
        final String[] DBColumns;
        ArrayList<String> items = new ArrayList<>();
        ArrayList<String> Column_Fields = new ArrayList<>();

        // Builds two parallel lists from the input position map, shown labels and database column
        // names, so one picker position indexes both.
        for (int i = 0; i < Setting.InputPosition.Position_Map.size(); i++) {
            items.add(Setting.InputPosition.Position_Map.get(i).Label);
            Column_Fields.add(Setting.InputPosition.Position_Map.get(i).Column_Name);
        }

        // Inserting "Label" at index 0 of both lists keeps them aligned; position 0 opens a
        // free-text input instead of binding a column.
        items.add(0, "Label"); //an der ersten Stelle eintragen;
        Column_Fields.add(0, "Label"); //Column Label

        DBColumns = Column_Fields.toArray(new String[0]);

        new SelectionPicker(this, SelectionPicker.ItemTyp.NormalItem, items, new SelectionPicker.OnSelectionSelected() {
            @Override
            public void onSelectionSelected(String item, int position) {
                if (position == 0)
                    LabelInput();
                else {
                    actual_View.setText(item);//Set text to label view
                    // The column name goes into the tag, while the view shows the field's label
                    // until a load replaces it with real data.
                    actual_View.setTag(R.string.ListBuilderTag_Column, DBColumns[position]);//Set Column into tag property
                }
            }
        });
    }

    private void LabelInput()//Define an other label
    {

        new InputBox(this, "Entry label", new InputBox.OnInputBox_Input() {
            @Override
            public void onInputBox_Input(String res) {
                actual_View.setText(res);
                // The "~Label" marker tells CustomListView_auslesen to show the stored text as is
                // instead of looking it up in the database.
                actual_View.setTag(R.string.ListBuilderTag_Column, "~Label"); //Plain label without database column
            }
        });

    }
    //________________________________________________________________________________________
    //Set the the textsize

    private TextSizePicker.OnTextSizeChanged TextsizeChanged_Listener = new TextSizePicker.OnTextSizeChanged() {
        @Override
        public void onTextSizeChanged(float NewTextSize) {
            if (!mAllSelected) {
                if (actual_View != null)
                    actual_View.setTextSize(TypedValue.COMPLEX_UNIT_DIP, NewTextSize);
            } else
                Change_All(ChangeAllTyp.Size, NewTextSize, null);

        }
    };

    private void Set_TextSize()//Opens a TextSize Picker
    {
        // A missing selection returns only outside select-all mode; in that mode the picker opens
        // even without a selected view.
        if (actualview_is_null())
            if (!mAllSelected) return;
        new TextSizePicker(this, TextsizeChanged_Listener, "Select Textsize");

    }

    private TextStylePicker.OnTextStyleChanged_Position TextStyleChanged_Listener = new TextStylePicker.OnTextStyleChanged_Position() {
        @Override
        public void onTextStyleChanged(Typeface NewTypeface, int TypefaceIndex) {
            if (!mAllSelected) {
                // The typeface index is stored as a String tag because TextProperty_String reads
                // the font tag back as a String.
                actual_View.setTypeface(NewTypeface);//Set the typeface of the text
                actual_View.setTag(R.string.ListBuilderTag_Font, String.valueOf(TypefaceIndex));
            } else
                Change_All(ChangeAllTyp.Font, String.valueOf(TypefaceIndex), NewTypeface);
        }


    };

    private void Set_TextStyle() // set the textstyle
    {
        if (actualview_is_null())
            if (!mAllSelected) return;
        new TextStylePicker(this, TextStyleChanged_Listener);
    }

    private void Farbe_setzen() {
        if (actualview_is_null())
            if (!mAllSelected) return;
        // In single mode both the shown colour and the Color tag change; the tag is what
        // deselection and saving rely on to restore the real colour.
        new TextColorPicker(this, new TextColorPicker.OnTextColorChanged() {
            @Override
            public void onTextColorChanged(int Color) {
                if (!mAllSelected) {
                    actual_View.setTextColor(Color);//Textcolor of the view
                    actual_View.setTag(R.string.ListBuilderTag_Color, Color);//set the tag with the new color
                } else
                    Change_All(ChangeAllTyp.Color, Color, null);
            }
        });
    }
    //_______________________________________________________________________________________
    //Set the the width of the view

    private void Breite_setzen()//set the new view width
    {
        if (actualview_is_null())
            if (!mAllSelected) return;
        // Preloads the input with the current width tag; "-1" means wrap content, and failures
        // leave "0".
        String with_tag_string = "0";
        try {
            with_tag_string = actual_View.getTag(R.string.ListBuilderTag_Width).toString();
        } catch (Exception e) {
        }

        new InputBox(this, "Set Width (0=wrap content)", with_tag_string, InputType.TYPE_CLASS_NUMBER,
                new InputBox.OnInputBox_Input() {
                    @Override
                    public void onInputBox_Input(String input) {
                        // An entry of "0" or an empty entry resets to wrap content and stores
                        // "-1", the same marker new views start with.
                        if (input.equals("0") || input.length() == 0) {//Width auf wrap content zurück setzen
                            if (!mAllSelected) {
                                actual_View.setLayoutParams(new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.WRAP_CONTENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT));
                                actual_View.setTag(R.string.ListBuilderTag_Width, "-1");//die Breite im Textview speichern
                                actual_View.invalidate();
                            } else
                                Change_All(ChangeAllTyp.Width, "-1", null);

                        } else {

                            // Unparsable input falls back to 16; the number is used as the layout
                            // width in pixels.
                            int inputInt = Tools.ParseInt(input, 16);

                            if (!mAllSelected) {
                                actual_View.setLayoutParams(new LinearLayout.LayoutParams(
                                        inputInt,
                                        LinearLayout.LayoutParams.WRAP_CONTENT));
                                // In single mode the raw input string is stored, while select-all
                                // passes the parsed int, which Change_All converts with
                                // String.valueOf.
                                actual_View.setTag(R.string.ListBuilderTag_Width, input);
                            } else
                                Change_All(ChangeAllTyp.Width, inputInt, null);
                        }


                    }
                });

    }

    //_______________________________________________________________________________________

    public static String[] Selektion_erstellen(Context context, boolean ListView_besetzt, String text_besetzt)// Text-Liste erstellen
    {
        ArrayList<String> res = new ArrayList<>();

        for (int i = 1; i <= 5; i++) {
            // File names are built exactly as in save and load, so the check matches the files
            // those methods write.
            if (DiskTool.File_exits_internal(context, Dateiname_CustomListViewName.replace("(?)", String.valueOf(i))))//Überprüfen, ob die Datei vorhanden ist
                if (ListView_besetzt)
                    res.add(String.valueOf(i) + " " + text_besetzt);
                else
                    res.add(String.valueOf(i));
            else {
                if (ListView_besetzt)
                    res.add(String.valueOf(i) + " (free)");
            }

        }

        return res.toArray(new String[0]);
    }

    private void Save_Dialog()//Zeigt einen Optionsbildschirm an um die Liste zu speichern
    {

        // Used/free labels are shown so that all five slots stay selectable and the position maps
        // directly to the slot number.
        String[] selektion = Selektion_erstellen(this, true, "(used)");

        new SelectionPicker(this, SelectionPicker.ItemTyp.SingleChoice, selektion, new SelectionPicker.OnSelectionSelected() {
            @Override
            public void onSelectionSelected(String item, int position) {

                if (item != null && item.length() > 0) {
                    // Example: picking the third entry (position 2) writes "ListBuilder_3.txt",
                    // and mActualView becomes 3.
                    String Dateiname = Dateiname_CustomListViewName.replace("(?)", String.valueOf(position + 1));
                    if (CustomListView_speichern(Dateiname))//Speichern
                    {
                        String abc = "Saved as: " + String.valueOf(position + 1);
                        setTitle(abc + "; " + mDefaultTitle);
                        mActualView = position + 1;
                        mSaved = true;
                    }


                }

            }
        });

    }

    /**
     * The selection highlight has to be removed first: TextProperty_String saves the view's
     * current text colour, and a still-highlighted view would otherwise be stored red.
     */
    private boolean CustomListView_speichern(String Dateiname) {

        if (actual_View != null){
            actual_View.setBackgroundColor(Setting.Options.BackgroundColor);
            int tagColor = (int)actual_View.getTag(R.string.ListBuilderTag_Color);
            actual_View.setTextColor(tagColor);
        }



        // Leaving select-all mode restores every view's real colour from its tag for the same
        // reason and re-enables the buttons.
        if (mAllSelected) {
            Select_All(false);
            SelectAll_Button_anpasen(true);
        }

        actual_View = null;

        // One line per row: each view becomes
        // "Text;Column;Size;Font;Color;Width_real;Width_chosen" followed by "#". A row with two
        // views gives "Date;DATE_DEP;16.0;0;…;120;-1#Pax;PAX;16.0;0;…;0;-1#", and an empty row
        // gives an empty line.
        ArrayList<String> Saving = new ArrayList<>(); //Inhalt der Saving-Datei
        boolean label_exists = false;

        for (int i = 0; i < Builder_Layout.getChildCount(); i++)//Jede Zeile auslesen
        {
            LinearLayout ln = (LinearLayout) Builder_Layout.getChildAt(i);
            String ln_Text = "";
            for (int k = 0; k < ln.getChildCount(); k++)//jedes View auslesen
            {
                ln_Text += TextProperty_String((TextView) ln.getChildAt(k)) + "#";
            }
            // Matches views still carrying the placeholder tag "Column" from new_TextView, i.e.
            // views never bound to a field, and triggers the notice below.
            if (ln_Text.contains("Column"))
                label_exists = true;

            Saving.add(ln_Text);

        }
        boolean result = false;
        // Lines exist only when rows exist, so this branch means the builder has no rows at all.
        if (Saving.size() == 0)
            new DialogBox(this, "Information", "You must at least insert one field to save the setting!");
        else {
            // The old file is removed first so that the write starts from an empty file.
            this.deleteFile(Dateiname);//Alte Datei löschen
            DiskTool.Textdatei_schreiben(this, Dateiname, Saving);//Zeilen in die Textdatei schreiben
            Toast.makeText(this, "Listview was saved", Toast.LENGTH_SHORT).show();
            if (label_exists)//Some views have no database column assigned
                new DialogBox(this, "Information", "One or more labels aren\u0491t assigned with a database coulmn!");
            result = true;
        }

        return result;

    }


    private String TextProperty_String(TextView TextView)//Get all tag values from the textview as string and create a string for the saving string value
    {
        String Column = "";
        String Width = "-1";
        String font = "0";

        // Any missing tag or wrong tag type stops at the failing read, and the defaults set above
        // stay for the remaining values.
        try {
            font = (String) TextView.getTag(R.string.ListBuilderTag_Font);//Get the font
            Column = (String) TextView.getTag(R.string.ListBuilderTag_Column);
            Width = (String) TextView.getTag(R.string.ListBuilderTag_Width);

        } catch (Exception e) {
        }

        // getTextSize returns pixels; getPx divides by the display density and rounds down, so 16
        // dip at density 2.0 gives 32 px and then 16.0, while 15.5 dip would give 31 px and then
        // 15.0.
        float pixel = TextView.getTextSize();
        float pixel_to_sp = getPx(pixel);
        //Text Column Size Font_Number Color Width_real Width_is
        return TextView.getText().toString() + ";" + Column + ";" + String.valueOf(pixel_to_sp) + ";" + font + ";" + String.valueOf(TextView.getTextColors().getDefaultColor()) + ";" + TextView.getWidth() + ";" + Width;
    }

    /**
     * Only existing files are listed, as bare slot numbers, and the item text is used to build the
     * file name.
     */
    private void Laden_Dialog() {
        String[] selektion = Selektion_erstellen(this, false, ""); //Dropdownlist erstellen

        // An empty array means none of the five slot files exists.
        if (selektion == null || selektion.length == 0) {
            new DialogBox(this, "Informastion", "There is no custom listview available.\nPlease create one first.");
            return;
        }

        new SelectionPicker(this, SelectionPicker.ItemTyp.NormalItem, selektion, new SelectionPicker.OnSelectionSelected() {

                                @Override
                                public void onSelectionSelected(String item, int position) {
                                    if (item != null && item.length() > 0) {
                                        mAktuellerDateiname = Dateiname_CustomListViewName.replace("(?)", item);
                                        if (CustomListView_auslesen(mAktuellerDateiname))//Laden des Listview
                                        {
                                            mSaveButton.setEnabled(true);
                                            mSetActiveButton.setEnabled(true);
                                            String abc = "Loaded view: " + item;
                                            setTitle(abc + "; " + mDefaultTitle);
                                            mSaved = true;
                                            // The item text is the slot number, e.g. "4", so the
                                            // active slot becomes 4; -1 would only result from a
                                            // non-numeric item.
                                            mActualView = Tools.ParseInt(item, -1);
                                        }

                                    }
                                }
        });
    }

    /**
     * Returns values[positon] or default_value if the array is null or the access throws; an index
     * equal to the length also ends in the default through the caught exception.
     */
    public Object getArrayValue(Object[] values, int positon, Object default_value) {
        Object Value = default_value;
        try {
            if (values != null)
                if (values.length >= positon)
                    Value = values[positon];
        } catch (Exception e) {
        }

        return Value;

    }

    /**
     * Formats a column value of the cursor row for preview by column type: minute totals as hours
     * and minutes, counters as integers, dates in European form, pilot-flying as "PF" or "PNF",
     * and all other columns as text.
     */
    private String GetCursorValue(Cursor cursor, String columnname, String default_value) {
        String Value;
        if (columnname.equals(DB.BLOCK_TIME) || columnname.equals(DB.BLOCK_TIME)
                || columnname.equals(DB.SIMULATOR_TIME) || columnname.equals(DB.CUSTOM_FT_1)
                || columnname.equals(DB.IFR_TIME_DAY) || columnname.equals(DB.IFR_TIME_NIGHT)
                || columnname.equals(DB.IFR_TIME_TOTAL)
                || columnname.equals(DB.FLIGHT_TIME_DAY)
                || columnname.equals(DB.FLIGHT_TIME_NIGHT)
                || columnname.equals(DB.FLIGHT_TIME_TOTAL))//Fields with minutes values
            Value = Tool.Time_to_String(DB_Tool.getLong(cursor, columnname), Tool.FLIGHTTIME_TYP.HourMinute);//Time value for view
        else if (columnname.equals(DB.NUMBER_TO_DAY) || columnname.equals(DB.NUMBER_TO_NIGHT)
                || columnname.equals(DB.NUMBER_TO_TOTAL)
                || columnname.equals(DB.NUMBER_LDG_DAY)
                || columnname.equals(DB.NUMBER_LDG_NIGHT)
                || columnname.equals(DB.NUMBER_LDG_TOTAL)
                || columnname.equals(DB.CUSTOM_NUMBER_1)
                || columnname.equals(DB.CUSTOM_NUMBER_2) || columnname.equals(DB.CUSTOM_NUMBER_3)
                || columnname.equals(DB.PAX))
            Value = String.valueOf(DB_Tool.getInt(cursor, columnname));
        else if (columnname.equals(DB.DATE_ARR)
                || columnname.equals(DB.DATE_DEP))//Date records only
            Value = Tool.Date_from_long_(DB_Tool.getLong(cursor, columnname), Tool.DATE_TYP.European);
        else if (columnname.equals(DB.PILOTFYING)) {
            Value = DB_Tool.getString(cursor, columnname);
            // A stored "TRUE" or "PF" (compared in upper case with the app locale) displays as
            // "PF"; anything else, including "FALSE", displays as "PNF".
            boolean IsFlying = Value.toUpperCase(Tools.GetLocale(this)).equals("TRUE");
            if (IsFlying || (Value.toUpperCase(Tools.GetLocale(this)).equals("PF")))
                Value = "PF";
            else
                Value = "PNF";
        }//Columns with texts only
        else
            Value = DB_Tool.getString(cursor, columnname);
        return Value;
    }

    /**
     * Rebuilds the builder from a saved file, replacing the current layout; returns false only
     * when the file is empty or cannot be read.
     */
    private boolean CustomListView_auslesen(String Dateiname) {
        ArrayList<String> Saving = DiskTool.Textdatei_lesen(this, Dateiname, false); //Inhalt der Saving Datei auslesen

        if (Tools.isLengthOrNulll(Saving)) {
            new DialogBox(this, "Attention", "File could not be loaded!\n\nCreate a new one!");
            return false;
        }
        /*Format of the save-File:
        ---------------------------------------------------------------
        1   Text;Column;Size;Font_Number;Color;Width_real;Width_io#Text....#................
        2   .,....,..........,......,......,....,....,......#...........#.................
        */
        Builder_Layout.removeAllViews();//Alle Views löschen
        // The old selection belongs to removed views, so it is cleared before rebuilding.
        actual_View = null;
        // Sorting by departure date descending puts the newest logbook entry first, so the views
        // preview real values rather than column names.
        Cursor cursor = DB.query_order(DB.open(), null, "", DB.DATE_DEP + " desc", 1, 0);//Letzten Eintrag lesen

        for (int i = 0; i < Saving.size(); i++) {
            // The row is added without a view and then filled with one view per "#"-separated
            // entry; a trailing "#" adds no extra empty entry because split drops trailing empty
            // strings.
            Add_NewRow(false);//Neue Reihe hinzufügen
            String[] myValues = Saving.get(i).split("#");//get the view values
            if (Tools.isNotLengthOrNulll(myValues)) {
                for (int k = 0; k < myValues.length; k++) {
                    // Any parse error in an entry (too few fields, non-numeric size, font or
                    // colour) skips just that view; the remaining views and rows still load.
                    try {
                        String[] tags = myValues[k].split(";");
                        //TextView einlesen
                        TextView tv = new_TextView(i, k);
                        if (tags[1].contains("~Label"))
                            tv.setText(tags[0]);//Der Text des Labels
                        else
                            tv.setText(GetCursorValue(cursor, tags[1], tags[0]));//Text aus der Datenbank
                        tv.setTypeface(TextStylePicker.get_typeface(Integer.parseInt(tags[3])));
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(tags[2]));//Schriftgrösse
                        tv.setTextColor(Integer.parseInt(tags[4]));//Textfarbe
                        String WidthText = (String) Tools.getArrayValue(tags, 6, "");
                        // Width "-1" or a missing field restores wrap content; otherwise the width
                        // measured when saving (field 5) is applied, not the number the user
                        // typed.
                        if (WidthText.equals("-1") || WidthText.length() == 0)
                            tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.MATCH_PARENT));
                        else
                            tv.setWidth(Integer.parseInt(tags[5]));//Reellle Breite
                        tv.setMaxLines(1);

                        // The column tag keeps the saved name, including "~Label", so a later save
                        // writes the same binding back.
                        String Column = (String) getArrayValue(tags, 1, "Column");

                        tv.setTag(R.string.ListBuilderTag_Column, Column);//Column Value
                        tv.setTag(R.string.ListBuilderTag_Width, (String) Tools.getArrayValue(tags, 6, "-1"));//Gewählte Breite
                        tv.setTag(R.string.ListBuilderTag_Font, (String) Tools.getArrayValue(tags, 3, "0"));//Schrift
                        // The colour is stored as an Integer again, the type Select_All and the
                        // selection listener cast it to when restoring colours.
                        tv.setTag(R.string.ListBuilderTag_Color, Integer.parseInt(tags[4]));//Farbe

                        ((LinearLayout) Builder_Layout.getChildAt(i)).addView(tv);//View einfügen
                    } catch (Exception e) {
                    }
                }
            }
        }
        if (cursor != null)
            cursor.close();
        return true;
    }

    //___________________________________________________________________________________
    private void CustomListView_erstellen_Dialog()//Create a new custom list
    {
        String Text = "Do you really want to create a new listview?\n\nThe actual will be erased.";
        // An empty builder has nothing to lose, so the confirmation is skipped.
        if (Builder_Layout.getChildCount() == 0) {
            CustomListView_erstellen();
            return;
        }
        new DialogBox(this, DialogBox.ButtonTyp.YesNO, "Information", Text, new DialogBox.OnOkButtonListener() {
            @Override
            public void OnOkButton_Listener() {
                CustomListView_erstellen();
            }
        });

    }

    /**
     * Starts a fresh layout with one row and one view, already selected and highlighted; the Color
     * tag is set to the default so deselecting shows the default colour instead of the red
     * highlight.
     */
    private void CustomListView_erstellen() {
        setTitle("Not saved yet; " + mDefaultTitle);
        // Enabled here so that the new layout can be saved and then activated.
        mSaveButton.setEnabled(true);
        mSetActiveButton.setEnabled(true);
        Builder_Layout.removeAllViews();//Alle Views löschen
        actual_View = (TextView) Add_NewRow(true).getChildAt(0);//First view selected
        actual_View.setBackgroundColor(this.getResources().getColor(R.color.blue));
        actual_View.setTextColor(this.getResources().getColor(R.color.red));
        actual_View.setTag(R.string.ListBuilderTag_Color, mDefaultTextcolor);
    }
    //_____________________________________________________________________________________

    private boolean SetItemActive_Pruefung()//Check if the input could be set active
    {
        // -1 means nothing has been saved or loaded since the screen opened, so there is no slot
        // file to point the setting at.
        if (mActualView == -1) {
            new DialogBox(this, "Information", "The view could not be set active.\nPlease try to load one");
            return false;
        }
        // Edits after the last save or load reset mSaved, so the file would not match what is on
        // screen.
        if (!mSaved) {
            new DialogBox(this, "Information", "Please save your input first!");
            return false;
        }

        return true;
    }

    private float getPx(float dp) {
        return (float) Math.floor(dp / this.getResources().getDisplayMetrics().density);
    }

    private void SetItemActive(){

        if (!this.SetItemActive_Pruefung())
            return;


        // Runs only after both checks pass; on confirmation the custom item type and the slot's
        // file name are set in Setting.Options and then persisted via ListView_Auswahl_speichern.
        new DialogBox(this, DialogBox.ButtonTyp.YesNO, "Infroamtion", "Do you want to set this listview item active", new DialogBox.OnOkButtonListener() {
            @Override
            public void OnOkButton_Listener() {

                if(!mSaved){
                    mSaveButton.performClick();
                }
                Setting.Options.listViewItem = Setting.Options.ListViewItem.Custom;
                // Example: mActualView 2 stores "ListBuilder_2.txt" as the custom list view file.
                Setting.Options.Custom_ListView_Dateiname = Dateiname_CustomListViewName.replace("(?)", String.valueOf(mActualView));
                LogBook_MainPage_PrefLaden.ListView_Auswahl_speichern(LogBook_ListView_Creator.this);
            }
        });

    }
    //________________________________________________________________________________________

    private void Default_Textsize()//Set the default vaule for textsize
    {
        // Defaults only affect views created afterwards through new_TextView; existing views keep
        // their styles.
        new TextSizePicker(LogBook_ListView_Creator.this, mDefaultTextsize, true,new TextSizePicker.OnTextSizeChanged() {
            @Override
            public void onTextSizeChanged(float NewTextSize) {
                mDefaultTextsize = NewTextSize;
                DefaultValues_speichern();
            }
        });
    }

    private void Default_Textstyle() //Set the default vaule for text style
    {
        new TextStylePicker(LogBook_ListView_Creator.this, new TextStylePicker.OnTextStyleChanged_Position() {
            @Override
            public void onTextStyleChanged(Typeface NewTypeface, int TypefaceIndex) {
                // Only the index is kept, because new_TextView turns it back into a typeface
                // through TextStylePicker.get_typeface.
                mDefaultTypeface = TypefaceIndex;
                DefaultValues_speichern();
            }
        });
    }

    private void Default_Textcolor()//Set the defautl value for text color
    {
        new TextColorPicker(LogBook_ListView_Creator.this, new TextColorPicker.OnTextColorChanged() {

            @Override
            public void onTextColorChanged(int Color) {
                mDefaultTextcolor = Color;
                DefaultValues_speichern();

            }
        });
    }


    /**
     * Writes all three defaults together under one preferences file; commit writes synchronously.
     */
    private void DefaultValues_speichern() {
        SharedPreferences getPrefs = getSharedPreferences(mDateiname_DefaultValues, MODE_PRIVATE);
        SharedPreferences.Editor ed = getPrefs.edit();
        ed.putFloat("Textsize", mDefaultTextsize);
        ed.putInt("Textcolor", mDefaultTextcolor);
        ed.putInt("Textstyle", mDefaultTypeface);
        ed.commit();
    }

    /**
     * Missing keys keep the current field values, so first use falls back to 16, blue and font 0.
     */
    private void DefaultValues_laden() {
        SharedPreferences getPrefs = getSharedPreferences(mDateiname_DefaultValues, MODE_PRIVATE);
        mDefaultTextsize = getPrefs.getFloat("Textsize", mDefaultTextsize);
        mDefaultTextcolor = getPrefs.getInt("Textcolor", mDefaultTextcolor);
        mDefaultTypeface = getPrefs.getInt("Textstyle", mDefaultTypeface);

    }

    //_______________________________________________________________________________________
    private void SelectView(int column, int row)//Select the view at the given column and row
    {
        try {
            TextView tv = (TextView) ((LinearLayout) Builder_Layout.getChildAt(row)).getChildAt(column);
            tv.setBackgroundColor(this.getResources().getColor(R.color.blue));
            tv.setTextColor(this.getResources().getColor(R.color.red));
            actual_View = tv;
        } catch (Exception e) {
        }

    }

    //Select all views
    private void Select_All(boolean select_die_ganze_liste)//Mark/Unmark all textviews
    {

        TextView tv;

        for (int i = 0; i < Builder_Layout.getChildCount(); i++) {
            LinearLayout ln = (LinearLayout) Builder_Layout.getChildAt(i);
            for (int j = 0; j < ln.getChildCount(); j++) {
                tv = (TextView) ln.getChildAt(j);
                if (select_die_ganze_liste) {
                    tv.setBackgroundColor(getResources().getColor(R.color.blue));
                    tv.setTextColor(getResources().getColor(R.color.red));
                } else {
                    tv.setBackgroundColor(Setting.Options.BackgroundColor);
                    tv.setTextColor((Integer) tv.getTag(R.string.ListBuilderTag_Color));
                }

            }
        }

        // The flag is updated last; the style listeners read it to decide between single and bulk
        // changes.
        mAllSelected = select_die_ganze_liste;

    }

    private enum ChangeAllTyp {
        Size,//Betrifft die Schriftgröse
        Color,//Betrifft die Farbe
        Font,//Betrifft die Schriftart
        Width// Betrifft die Breite
    }

    /**
     * Applies one property to every view. Colour, font and width also update the matching tags so
     * that deselecting and saving reflect the change; size needs no tag because it is read from
     * the view.
     */
    private void Change_All(ChangeAllTyp TypeOfChanged, Object NewValue, Typeface NewTypeface) {
        TextView tv;

        for (int i = 0; i < Builder_Layout.getChildCount(); i++) {
            LinearLayout ln = (LinearLayout) Builder_Layout.getChildAt(i);
            for (int j = 0; j < ln.getChildCount(); j++) {
                tv = (TextView) ln.getChildAt(j);
                if (TypeOfChanged == ChangeAllTyp.Size) {
                    // Size comes boxed as a Float from the size listener, so the unboxing cast
                    // fits only that caller.
                    float newValue = (float) NewValue;
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, newValue);
                }
                if (TypeOfChanged == ChangeAllTyp.Color) {
                    int newValue_int = (int) NewValue;
                    tv.setTextColor(newValue_int);
                    tv.setTag(R.string.ListBuilderTag_Color, newValue_int);
                }

                if (TypeOfChanged == ChangeAllTyp.Font) {
                    tv.setTypeface(NewTypeface);
                    tv.setTag(R.string.ListBuilderTag_Font, NewValue);
                }

                if (TypeOfChanged == ChangeAllTyp.Width) {
                    String newWidth = String.valueOf(NewValue);
                    // "-1" is the wrap-content marker sent by Breite_setzen; other values are
                    // pixel widths and are stored as the chosen width tag.
                    if (newWidth.equals("-1"))
                        tv.setLayoutParams(new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT));
                    else
                        tv.setLayoutParams(new LinearLayout.LayoutParams(
                                Integer.parseInt(newWidth),
                                LinearLayout.LayoutParams.WRAP_CONTENT));
                    tv.setTag(R.string.ListBuilderTag_Width, newWidth);
                }
            }

        }
        // Re-asserts select-all mode and keeps the structure buttons disabled after every bulk
        // change.
        mAllSelected = true;
        SelectAll_Button_anpasen(false);

    }

    /**
     * Toggles the buttons that change structure, column binding or files; the size, style, colour,
     * width and save buttons stay as they are so that bulk styling and saving remain possible.
     */
    private void SelectAll_Button_anpasen(boolean enable)//Enable/Disable Button, if select all is set
    {
        mStyleColumnButton.setEnabled(enable);
        mCreateButton.setEnabled(enable);
        mLoadButton.setEnabled(enable);
        mAddNewRowButton.setEnabled(enable);
        mAddNewViewButton.setEnabled(enable);
        mDeleteButton.setEnabled(enable);
        mSetActiveButton.setEnabled(enable);
    }

    //Select a view
    private TextView.OnClickListener Textview_OnClick_Listener = new TextView.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Clicking a view leaves select-all mode first, restoring all colours and buttons, so
            // the click selects a single view.
            if(mAllSelected) {
                Select_All(false);//All de-selected
                SelectAll_Button_anpasen(true);
            }

            //Unselect old View
            if (actual_View != null) {
                // The previously selected view gets back the theme background and its real colour
                // from the Color tag before the new selection is highlighted.
                actual_View.setBackgroundColor(Setting.Options.BackgroundColor);
                int tagColor = (int)actual_View.getTag(R.string.ListBuilderTag_Color);
                actual_View.setTextColor(tagColor);

            }//Unmark the view

            //select the view with a click
            actual_View = (TextView) v;
            actual_View.setBackgroundColor(LogBook_ListView_Creator.this.getResources().getColor(R.color.blue));
            actual_View.setTextColor(LogBook_ListView_Creator.this.getResources().getColor(R.color.red));

        }
    };

}
