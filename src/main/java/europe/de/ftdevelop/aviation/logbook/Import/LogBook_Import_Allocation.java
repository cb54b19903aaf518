/*
 * Lets the user map each imported field to a logbook database column, with one row per field
 * holding a picker button and a label. onCreate builds the rows from the "Items1" intent extra
 * and, when there are rows, restores the last autosaved mapping. Each button's text holds the
 * chosen column label and its tag holds that column's position, or -1 when the row is unassigned.
 * DBColumn_Liste is the column catalogue, and its Visible flags hide a column from the pickers
 * once any row has taken it. Mappings are saved to and read from SharedPreferences files, and
 * Import collects the tags in row order and hands them to LogBook_ImportPage_Final.
 */
package europe.de.ftdevelop.aviation.logbook.Import;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import europe.de.ftdevelop.aviation.logbook.LogBook_HelpPage;
import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.toolbox.DialogBox;
import europe.de.ftdevelop.toolbox.SelectionPicker;

import java.util.ArrayList;

public class LogBook_Import_Allocation extends Activity implements View.OnClickListener
{
    //-------------------------------------------------------------------------------------
    public static boolean mNightTimeCalculationDuringImport = true;
    /**
     * Holds the row layouts as its direct children. Every loop below casts each child to a
     * LinearLayout and reads the button at index mButton_Position and the label at index
     * mItem_Position.
     */
    private LinearLayout MainLayout = null;
    //-------------------------------------------------------------------------------------
    private String[] Items_1 = null;
    /**
     * Alternative row labels shown by the Next button, while Items_1 supplies the labels the rows
     * are built with. Both are matched to rows by index.
     */
    private String[] Items_2 = null;
    /**
     * Rebuilt before each column picker opens: "None" comes first, followed by the labels of every
     * catalogue entry that is still visible.
     */
    private ArrayList<String> DBLabel_Liste = new ArrayList<String>();
    /**
     * One entry per Setting.InputPosition.Position_Map entry, in the same order, so an index
     * returned by getDBIndex_byLabel addresses this list directly.
     */
    private ArrayList<ColumnData> DBColumn_Liste = new ArrayList<ColumnData>();
    //-------------------------------------------------------------------------------------
    private Button mImport_Button = null;
    private Button mSettingButton = null;
    private Button mPrev_Button = null;
    private Button mNext_Button = null;
    //-------------------------------------------------------------------------------------
    private String NoColumnAuswahl = "None";
    //-------------------------------------------------------------------------------------
    private int mButton_Position = 0;
    /**
     * These two indexes must match the order in which Items_einfuegen adds the views: the button
     * is added first (0) and the label second (1).
     */
    private int mItem_Position = 1;
    //-------------------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The theme has to be applied before setContentView, or the inflated views would not pick
        // it up.
        if (Setting.Options.ShowTheme())
            setTheme(Setting.Options.GetTheme());

        setContentView(R.layout.logbook_import_allocation);
        setTitle("Menu button for more options");
        //=========================================================================
        MainLayout = (LinearLayout) findViewById(R.id.LogBook_Import_Allocation_Layout);
        MainLayout.setBackgroundColor(Setting.Options.BackgroundColor);

        // Only on API levels above 34 is the window drawn edge to edge. The insets listener then
        // pads the main layout by the system bar sizes so the rows stay clear of the status and
        // navigation bars.
        if (Build.VERSION.SDK_INT > 34)
        {
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

            ViewCompat.setOnApplyWindowInsetsListener(MainLayout, (v, windowInsets) ->
            {
                Insets systemInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                v.setPadding(systemInsets.left, systemInsets.top, systemInsets.right, systemInsets.bottom);
                return windowInsets;
            });
        }
        //=========================================================================
        mSettingButton = (Button) findViewById(R.id.LogBook_Import_Allocation_Setting_Button);
        mSettingButton.setOnClickListener(this);
        //=========================================================================
        mImport_Button = (Button) findViewById(R.id.LogBook_Import_Allocation_Import_Button);
        mImport_Button.setOnClickListener(this);
        //=========================================================================
        mPrev_Button = (Button) findViewById(R.id.LogBook_Import_Allocation_Prev_Button);
        mPrev_Button.setOnClickListener(this);
        //=========================================================================
        mNext_Button = (Button) findViewById(R.id.LogBook_Import_Allocation_Next_Button);
        mNext_Button.setOnClickListener(this);
        //=========================================================================

        Items_1 = getIntent().getStringArrayExtra("Items1");
        Items_2 = getIntent().getStringArrayExtra("Items2");
        // Fills the column catalogue so the pickers have entries even when no saved mapping is
        // restored.
        DB_Liste_aufbauen();

        // With a null or empty "Items1" extra no rows exist and the autosave is not read. An
        // import from that state sends an empty position list.
        if (Layout_aufbauen(Items_1))
            Read_Allocation("allocation_autosave");
    }

    @Override
    public void onClick(View view)
    {
        // The checks compare view identity against the stored buttons, so only the matching branch
        // runs for a given click.
        if (view == mImport_Button)
            Import_einlesen();

        if (view == mSettingButton)
            Setting_Dialg();

        // Prev and Next only swap the label texts. The buttons and their tags stay put, so the
        // chosen mapping is kept by row index.
        if (view == mPrev_Button)
            Items_setzen(Items_1);

        if (view == mNext_Button)
            Items_setzen(Items_2);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        int newOrientation = this.getResources().getConfiguration().orientation;
        int neuorientation = newConfig.orientation;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu this_menu)
    {
        boolean result = super.onPrepareOptionsMenu(this_menu);

        // The menu is cleared and rebuilt on every prepare, so items are not duplicated and the
        // check mark always reflects the current value of the static night-time flag.
        this_menu.clear();
        this_menu.add(0, 400, 0, "Default allocation");
        this_menu.add(0, 100, 0, "Save allocation");
        this_menu.add(0, 200, 0, "Read allocation");
        this_menu.add(0, 300, 0, "Clear allocation");

        SubMenu Einstellunge_MenuePunkt = this_menu.addSubMenu("Import settings");
        // The flag is static, so its value is shared by every instance of this activity within the
        // process and is not reset when the screen is reopened.
        if (mNightTimeCalculationDuringImport)
            Einstellunge_MenuePunkt.add(0, 410, 0, "Nighttime calculation").setCheckable(true).setChecked(true);
        else
            Einstellunge_MenuePunkt.add(0, 410, 0, "Nighttime calculation").setCheckable(true).setChecked(false);

        this_menu.add(0, 900, 0, "Help");

        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The superclass result is returned for every item, including the ones handled here.
        boolean result = super.onOptionsItemSelected(item);

        switch (item.getItemId())
        {
            case 100:
                Allocation_Datei_abfragen(true);
                break;

            case 200:
                Allocation_Datei_abfragen(false);
                break;

            case 300:
                Clear_Allocation();
                break;

            case 400:
                Default_Allocation();
                break;

            case 410:
                // Only flips the flag. The check mark updates the next time onPrepareOptionsMenu
                // rebuilds the menu.
                mNightTimeCalculationDuringImport = !mNightTimeCalculationDuringImport;
                break;

            case 900:
                // The help page receives the string resource id of the text it should show.
                Intent LogBookHelp = new Intent(LogBook_HelpPage.ACTION_LOGBOOK_HELP);
                LogBookHelp.putExtra("id", R.string.Help_ImportAllocation);
                startActivity(LogBookHelp);
                break;
        }
        return result;
    }

    /**
     * Resets the catalogue so every column is selectable again. Math.abs makes each stored
     * position non-negative, so a Position_Map position of -5 becomes 5 in the catalogue and later
     * in a button tag.
     */
    private void DB_Liste_aufbauen()
    {
        DBColumn_Liste.clear();

        for (int i = 0; i< Setting.InputPosition.Position_Map.size(); i++)
        {
            ColumnData Spalten_Eintag = new ColumnData();
            Spalten_Eintag.Label = Setting.InputPosition.Position_Map.get(i).Label;
            Spalten_Eintag.DBColumn = Setting.InputPosition.Position_Map.get(i).Column_Name;
            Spalten_Eintag.Position = Math.abs(Setting.InputPosition.Position_Map.get(i).getPosition());
            Spalten_Eintag.Visible = true;
            DBColumn_Liste.add(Spalten_Eintag);
        }
    }

    /**
     * "None" is inserted at index 0 after the loop, so the picker always offers the clear option
     * first.
     */
    private void DBLabel_Liste_aktualisieren()
    {
        DBLabel_Liste.clear();
        for (int i=0; i<DBColumn_Liste.size(); i++)
        {
            if (DBColumn_Liste.get(i).Visible)
                DBLabel_Liste.add(DBColumn_Liste.get(i).Label);
        }
        DBLabel_Liste.add(0, NoColumnAuswahl);
    }

    /**
     * Returns the index of the first entry whose label equals the argument, or -1 when none does.
     * With duplicate labels, only the first entry is ever found.
     */
    private int getDBIndex_byLabel(String this_Label)
    {
        for (int i=0; i< DBColumn_Liste.size(); i++)
        {
            if (DBColumn_Liste.get(i).Label.equals(this_Label))
                return i;
        }
        return -1;
    }

    /**
     * Returns false for a null or empty array, which tells onCreate to skip restoring the
     * autosaved mapping.
     */
    private boolean Layout_aufbauen(String[] this_Daten)
    {
        if ((this_Daten == null) || (this_Daten.length == 0))
            return false;

        for (int i=0; i< this_Daten.length; i++)
            MainLayout.addView(Items_einfuegen(this_Daten[i]));

        return true;
    }

    /**
     * Builds one row with the picker button at index 0 and the field label at index 1. A fresh
     * button has empty text and tag -1, meaning unassigned. The 0.5 weights on both views split
     * the leftover width evenly between them.
     */
    private LinearLayout Items_einfuegen(String this_TextView_Einatrag)
    {
        LinearLayout Inneres_LinearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams Inneres_LinearLayout_Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        Inneres_LinearLayout_Params.setMargins(2,4,0,4);
        Inneres_LinearLayout.setLayoutParams(Inneres_LinearLayout_Params);
        Inneres_LinearLayout.setBackgroundColor(Setting.Options.BackgroundColor);
        //=========================================================================
        //Button
        //=========================================================================
        LinearLayout.LayoutParams Spalten_Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        Spalten_Params.weight = 0.5f;
        Button Auswahl_Button = new Button(this);
        Auswahl_Button.setLayoutParams(Spalten_Params);
        // setHeight is in pixels, so the button's minimum height does not scale with screen
        // density.
        Auswahl_Button.setHeight(50);
        Auswahl_Button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Select_Column(view);
            }
        });
        Auswahl_Button.setText("");
        Auswahl_Button.setTag(-1);
        //=========================================================================
        //Label
        //=========================================================================
        LinearLayout.LayoutParams Textview_Layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        Textview_Layoutparams.weight = 0.5f;
        Textview_Layoutparams.setMargins(8,0,0,0);
        TextView Position_LabelName_TextView = new TextView(this);
        Position_LabelName_TextView.setLayoutParams(Textview_Layoutparams);
        Position_LabelName_TextView.setText(this_TextView_Einatrag);
        Position_LabelName_TextView.setTextSize(18);
        Position_LabelName_TextView.setTextColor(Setting.Options.TextColor);
        //=========================================================================
        Inneres_LinearLayout.addView(Auswahl_Button);
        Inneres_LinearLayout.addView(Position_LabelName_TextView);
        return Inneres_LinearLayout;
    }

    /**
     * Replaces each row's label with the value at the same index. The try/catch swallows errors
     * such as an array shorter than the row count or a null array, so those rows keep their
     * previous text.
     */
    private void Items_setzen(String[] this_Values)
    {
        for (int i = 0; i< MainLayout.getChildCount(); i++)
        {
            try
            {
                LinearLayout Update_LinearLayout = (LinearLayout) MainLayout.getChildAt(i);
                TextView Position_LabelName_TextView = (TextView) Update_LinearLayout.getChildAt(mItem_Position);
                Position_LabelName_TextView.setText(this_Values[i]);
            }catch (Exception e){}
        }
    }

    /**
     * Opens a picker over "None" plus the still-visible column labels, and on a choice updates
     * this button and the catalogue's visibility flags.
     */
    private void Select_Column(final View this_Button_Layout)
    {
        final Button Auswahl_Button = (Button) this_Button_Layout;
        DBLabel_Liste_aktualisieren();

        SelectionPicker Label_Auswahl = new SelectionPicker(this, SelectionPicker.ItemTyp.NormalItem, DBLabel_Liste, new SelectionPicker.OnSelectionSelected()
        {
            @Override
            public void onSelectionSelected(String s, int i)
            {
            // For a real column, any column the button already held is made visible again before
            // the new one is hidden. For example, a row showing "Date" that picks "Time" frees
            // "Date" for other rows, hides "Time", and takes Time's position as its tag.
            if (!s.equals(NoColumnAuswahl))
            {
                //==============================
                // Prüfen ob Label eine Auswahl
                //==============================
                if (Auswahl_Button.getText().toString().length() > 0)
                {
                    String Aktuelle_Auswahl = Auswahl_Button.getText().toString();
                    int DBIndex = getDBIndex_byLabel(Aktuelle_Auswahl);
                    if (DBIndex >= 0)
                        DBColumn_Liste.get(DBIndex).Visible = true;
                }
                //==============================
                // Ausgewählte Label anzeigen
                //==============================
                Auswahl_Button.setText(s);
                // The chosen label comes from DBLabel_Liste, which lists only catalogue labels
                // besides "None", so a catalogue index is found here.
                int DBPosition = getDBIndex_byLabel(s);
                Auswahl_Button.setTag(DBColumn_Liste.get(DBPosition).Position);
                DBColumn_Liste.get(DBPosition).Visible = false;
            }
            else
            {
                // Choosing "None" releases the current column and resets the row to empty text and
                // tag -1. On a row that is already empty, nothing changes.
                if (Auswahl_Button.getText().toString().length() > 0)
                {
                    String Aktuelle_Auswahl = Auswahl_Button.getText().toString();
                    int DBIndex = getDBIndex_byLabel(Aktuelle_Auswahl);
                    if (DBIndex >= 0)
                        DBColumn_Liste.get(DBIndex).Visible = true;
                    Auswahl_Button.setText("");
                    Auswahl_Button.setTag(-1);
                }
            }
            }
        });
    }

    /**
     * Saves the current mapping to the autosave file first, so reopening this screen restores it.
     * It then sends one tag per row in row order, with -1 for unassigned rows, and finishes so
     * Back does not return here.
     */
    private void Import_einlesen()
    {
        // Letzte Auswahl "allocation_autosave" speichern
        Save_Allocation("allocation_autosave");

        LinearLayout Update_LinearLayout = null;
        ArrayList<Integer> Position_Items = new ArrayList<Integer>();
        Button Auswahl_Button = null;

        for (int i = 0; i< MainLayout.getChildCount(); i++)
        {
            Update_LinearLayout = (LinearLayout) MainLayout.getChildAt(i);
            Auswahl_Button = (Button) Update_LinearLayout.getChildAt(mButton_Position);
            // A missing tag is treated as unassigned (-1).
            Position_Items.add(((Auswahl_Button.getTag() != null) ? (int)Auswahl_Button.getTag() : -1));
        }

        Intent Activity = new Intent(this, LogBook_ImportPage_Final.class);
        Activity.putExtra("Position_Items", Position_Items);
        // The value passed under "Import_Dateiname" is the literal key text itself.
        Activity.putExtra("Import_Dateiname", "Import_Dateiname");
        startActivity(Activity);
        finish();
    }

    /**
     * Read_DefaultAllocation does not use its argument.
     */
    private void Default_Allocation()
    {
        Read_DefaultAllocation("");
    }

    private void Setting_Dialg()
    {
        final String Item_Default_Allocation = "Default Allocation";
        final String Item_Save_Allocation = "Save Allocation";
        final String Item_Load_Allocation = "Load Allocation";
        final String Item_Clear_Allocation = "Clear Allocation";

        // The array order defines the indexes tested below: Load is index 1 and Save is index 2,
        // which differs from the order of the declarations above.
        final String[] Dialog_Itemlist = {Item_Default_Allocation, Item_Load_Allocation, Item_Save_Allocation, Item_Clear_Allocation};

        SelectionPicker Allocation_Menue = new SelectionPicker(this, Dialog_Itemlist, new SelectionPicker.OnSelectionSelected()
        {
            @Override
            public void onSelectionSelected(String s, int i)
            {
                if (i == 0)
                    Default_Allocation();

                if (i == 1)
                    Allocation_Datei_abfragen(false);

                if (i == 2)
                    Allocation_Datei_abfragen(true);

                if (i == 3)
                    Clear_Allocation();
            }
        });
    }

    /**
     * The three slots map picker index i to the SharedPreferences file names at the same index.
     * isSpeichern selects saving when true and reading when false.
     */
    private void Allocation_Datei_abfragen(final boolean isSpeichern)
    {
        final String Item_9 = "Option 1";
        final String Item_10 = "Option 2";
        final String Item_11 = "Option 3";

        final String[] Allocationen = {Item_9, Item_10, Item_11};
        final String[] Allocationen_Dateien = {"allocation","allocation2","allocation3"};

        SelectionPicker Allocationen_Listendialog = new SelectionPicker(this, SelectionPicker.ItemTyp.NormalItem, Allocationen, new SelectionPicker.OnSelectionSelected()
        {
            @Override
            public void onSelectionSelected(String s, int i)
            {
                if (isSpeichern)
                    Save_Allocation(Allocationen_Dateien[i]);
                else
                    Read_Allocation(Allocationen_Dateien[i]);
            }
        });
    }

    /**
     * For each row i, it stores the button label under key "i" and the tag under "Tag_i". Keys for
     * rows beyond the current row count are left in the file untouched.
     */
    private void Save_Allocation(String this_Allocation_Datei)
    {
        SharedPreferences Allocation_Speichern = getSharedPreferences(this_Allocation_Datei, MODE_PRIVATE);
        SharedPreferences.Editor Allocation_Schreiben = Allocation_Speichern.edit();

        LinearLayout Update_LinearLayout = null;
        Button Auswahl_Button = null;

        for (int i = 0; i< MainLayout.getChildCount(); i++)
        {
            Update_LinearLayout = (LinearLayout) MainLayout.getChildAt(i);
            Auswahl_Button = (Button) Update_LinearLayout.getChildAt(mButton_Position);
            // Label
            Allocation_Schreiben.putString(String.valueOf(i), Auswahl_Button.getText().toString());
            // Position
            Allocation_Schreiben.putInt("Tag_" + String.valueOf(i), (int) Auswahl_Button.getTag());
        }

        // commit writes synchronously, so the autosave is on disk before Import_einlesen starts
        // the next activity.
        Allocation_Schreiben.commit();
    }

    /**
     * Rebuilds the catalogue, then assigns each row the column whose position
     * Setting.InputPosition.GetColumnPos returns for the row's current label text. The rows
     * therefore map automatically only when the imported field names match the app's column names.
     */
    private void Read_DefaultAllocation (String this_Allocation_Datei)
    {
        DB_Liste_aufbauen();

        LinearLayout Update_LinearLayout = null;
        Button Auswahl_Button = null;
        TextView PositionLabelname_TextView = null;
        String Text = "";
        int Position = 0;

        for (int i = 0; i< MainLayout.getChildCount(); i++)
        {
            Update_LinearLayout = (LinearLayout) MainLayout.getChildAt(i);
            Auswahl_Button = (Button) Update_LinearLayout.getChildAt(mButton_Position);
            PositionLabelname_TextView = (TextView) Update_LinearLayout.getChildAt(mItem_Position);
            // The label text is whatever the row currently shows, which is an Items_2 value if
            // Next was pressed.
            Text = PositionLabelname_TextView.getText().toString();
            // Position in der Datenbank ermitteln
            Position = Setting.InputPosition.GetColumnPos(Text);

            // In DBLabel Liste Label ausblenden
            for (int ii = 0; ii < DBColumn_Liste.size(); ii++)
            {
                // The matching catalogue entry is hidden before the position check below, so it is
                // hidden even when the row ends up unassigned.
                if (DBColumn_Liste.get(ii).Label.equals(Text))
                {
                    DBColumn_Liste.get(ii).Visible = false;
                    break;
                }
            }
            //==============================
            // ausgewählte Label anzeigen
            //==============================
            if (Position >= 0)
            {
                Auswahl_Button.setText(Text);
                Auswahl_Button.setTag(Position);
            }
            else
            {
                Auswahl_Button.setText("");
                Auswahl_Button.setTag(-1);
            }
        }
    }

    /**
     * Rebuilds the catalogue so hides from an earlier mapping are undone, then restores each row's
     * label and tag from the file. Missing keys yield "" and -1, so rows beyond the saved count
     * come back unassigned.
     */
    private void Read_Allocation(String this_Allocation_Datei)
    {
        DB_Liste_aufbauen();

        LinearLayout Update_LinearLayout = null;
        SharedPreferences Allocation_einlesen;
        Button Auswahl_Button = null;
        String Text = "";
        int Position = 0;

        for (int i = 0; i< MainLayout.getChildCount(); i++)
        {
            Allocation_einlesen = getSharedPreferences(this_Allocation_Datei, MODE_PRIVATE);
            Update_LinearLayout = (LinearLayout) MainLayout.getChildAt(i);
            Auswahl_Button = (Button) Update_LinearLayout.getChildAt(mButton_Position);
            // Label
            Text = Allocation_einlesen.getString(String.valueOf(i), "");
            // Position
            Position = Allocation_einlesen.getInt("Tag_" + String.valueOf(i), -1);

            // In DBLabel Liste Label ausblenden
            for (int ii = 0; ii < DBColumn_Liste.size(); ii++)
            {
                // Hides the saved column so the pickers don't offer it to another row.
                if (DBColumn_Liste.get(ii).Label.equals(Text))
                {
                    DBColumn_Liste.get(ii).Visible = false;
                    break;
                }
            }
            //==============================
            // ausgewählte Label anzeigen
            //==============================
            Auswahl_Button.setText(Text);
            Auswahl_Button.setTag(Position);
        }
    }

    /**
     * Rebuilds the catalogue, which makes every column visible again, and resets every row to
     * empty text with tag -1.
     */
    private void Clear_Allocation()
    {
        DB_Liste_aufbauen();

        LinearLayout Update_LinearLayout = null;
        Button Auswahl_Button = null;

        for (int i = 0; i< MainLayout.getChildCount(); i++)
        {
            Update_LinearLayout = (LinearLayout) MainLayout.getChildAt(i);
            Auswahl_Button = (Button) Update_LinearLayout.getChildAt(mButton_Position);
            Auswahl_Button.setText("");
            Auswahl_Button.setTag(-1);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent)
    {
        // Back opens a confirmation instead of closing the screen. Because super is skipped for
        // this key, the default back handling never runs, and only the dialog's Yes button
        // finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            new DialogBox(this, DialogBox.ButtonTyp.YesNO, "Attention", "Do you want to cancel the import?", new DialogBox.OnOkButtonListener()
            {
                @Override
                public void OnOkButton_Listener()
                {
                    finish();
                }
            });
            return false;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }


    //*********************************************************
    public class ColumnData
    {
        /**
         * The label shown in the picker and used to match buttons to catalogue entries.
         */
        String Label = "";
        String DBColumn = "";
        /**
         * The column position copied from Position_Map (made non-negative), and stored as a
         * button's tag when the column is chosen.
         */
        int Position = -1;
        /**
         * Cleared while a row holds this column, so DBLabel_Liste_aktualisieren leaves it out of
         * the pickers.
         */
        boolean Visible = true;
    }
    //*********************************************************
}
