/*
 * Shows one row per stored landing-currency rule (a set of aircraft types plus an interval in
 * days) and works out, from the flight log, when each rule runs out for day or night landings.
 * onCreateView loads preferences, picks day or night mode from the arguments and fills the list
 * through Tabelle_schreiben. For each rule the adapter calls LDG_Datum_berechnen, which scans the
 * newest flights for two landings. That call leaves the detail and remark fields set, and bindView
 * reads them straight after. Menu items, list clicks and dialogs add, edit or delete rules and
 * redraw the list; the static Notification_pruefen prompts for rules close to expiry.
 */
package europe.de.ftdevelop.aviation.logbook.Licence;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import europe.de.ftdevelop.aviation.logbook.Main.LogBook_MainPage_PrefLaden;
import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.aviation.logbook.Tool.Tool;
import europe.de.ftdevelop.aviation.logbook.database.DB;
import europe.de.ftdevelop.aviation.logbook.database.DB_Licence;
import europe.de.ftdevelop.aviation.logbook.database.DB_Licence.ELicenceCheckTyp;
import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.DialogBox;
import europe.de.ftdevelop.toolbox.DialogBox.OnOkButtonListener;
import europe.de.ftdevelop.toolbox.InputBox;
import europe.de.ftdevelop.toolbox.InputBox.OnInputBox_Input;
import europe.de.ftdevelop.toolbox.SelectionPicker;
import europe.de.ftdevelop.toolbox.SelectionPicker.OnActualMultiSelectionSelected;
import europe.de.ftdevelop.toolbox.SelectionPicker.OnSelectionSelected;
import europe.de.ftdevelop.toolbox.Tools;

import java.util.Calendar;

public class LogBook_Licence_LDG extends Fragment implements OnClickListener
{
    /**
     * Name of the private SharedPreferences file that holds this screen's settings; the static
     * notification check reads the same file.
     */
    private static String   Dateiname_Licence_Check                   = "licence_check";
    public static String    INTENT                                    = "MODE";
    public static String    ACTION_LICENCE_LDG_DAY                    = "europe.de.ftdevelop.aviation.logbook.Licence.ACTION_LICENCE_LDG_DAY";
    public static String    ACTION_LICENCE_LDG_NIGHT                  = "europe.de.ftdevelop.aviation.logbook.Licence.ACTION_LICENCE_LDG_NIGHT";
    
    /**
     * Set from elsewhere; when it is null, SetTitle sends nothing.
     */
    protected static Handler SetTitleHandler                           = null;
    
    /**
     * When true, every logged landing counts; when false, only flights whose pilot-flying column
     * reads TRUE count.
     */
    private boolean         mAll_LDG_as_PF                            = false;

    private RelativeLayout  mMainLayout                               = null;
    private ListView        mTabelle                                  = null;
    private TextView        mInfoView                                 = null;
    private CheckBox        mDetailCheckBox                           = null;
    private Button          Notification_Button                       = null;
    /**
     * Day mode by default; onCreateView switches to night only when the arguments carry
     * ACTION_LICENCE_LDG_NIGHT.
     */
    private ELicenceCheckTyp          licence_checktyp                          = ELicenceCheckTyp.LDG_DAY;
    
    private String          mInfoText_ALL_LDG                         = "All LDG\u0491s will be considered as PF";
    private String          mInfoText_PF_LDG                          = "LDG\u0491s will be considered only when PF";
    /**
     * The next four fields are written by LDG_Datum_berechnen in day mode: "Second" is the newest
     * matching flight and "First" the one before it.
     */
    private int             mFirstDetailLDG                           = 0;
    private int             mSecondDetailLDG                          = 0;
    private long            mFirstDate                                = 0L;
    private long            mSecondDate                               = 0L;
    /**
     * Remark text and its landing count, filled only when the gap between the two newest flights
     * is longer than the interval.
     */
    private String          mVaildRemark                              = "";
    private int             mVaildLDG                                 = 0;

    /**
     * Tells bindView whether to show the remark for the row just computed.
     */
    private boolean mCreateRemark = false;
    
    private Cursor          cursor                                    = null;
    
    private Context         mContext                                  = null;
    String Aircraft_Selection = "";
    
    /**
     * Days before expiry at which a notification is due; 10 is also the fallback when the user
     * turns notifications off.
     */
    int NotificationBefore_Value = 10;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The context comes from the container, so the theme set below applies before the layout
        // is inflated.
        mContext = container.getContext();
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        
        if (Setting.Options.ShowTheme())
        {
            mContext.setTheme(Setting.Options.GetTheme());
        }
        
        RelativeLayout View = (RelativeLayout) inflater.inflate(R.layout.logbook_licence_ldg, null);
        SetTitle();
        mMainLayout = (RelativeLayout) View.findViewById(R.id.LogBook_Licence_Check_MainLayout_Layout);
        mMainLayout.setBackgroundColor(Setting.Options.BackgroundColor);
        
        // The checkbox must be found before Preference_laden, which sets its checked state.
        mDetailCheckBox = (CheckBox) View.findViewById(R.id.LogBook_Licence_Check_Detail_CheckBox);
        // Setting the box from preferences can fire this listener before the mode is read from the
        // arguments; the Tabelle_schreiben call at the end of onCreateView redraws with the right
        // mode.
        mDetailCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener()
        {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                Tabelle_schreiben(licence_checktyp);
            }
        });
        
        Notification_Button = (Button) View.findViewById(R.id.LogBook_Licence_Check_Notification_Button);
        Notification_Button.setOnClickListener(this);
        
        mTabelle = (ListView) View.findViewById(R.id.LogBook_Licence_Check_Tabelle);
        mInfoView = (TextView) View.findViewById(R.id.LogBook_Licence_Bottom_Info_label);
        
        // Reads the settings before SetInfoLabel and Notification_text_setzen, because both depend
        // on the loaded values.
        Preference_laden();
        SetInfoLabel();
        
        if (getArguments() != null)
        {
            String action = getArguments().getString(INTENT);
            
            if (action.equals(ACTION_LICENCE_LDG_DAY))
            {
                licence_checktyp = ELicenceCheckTyp.LDG_DAY;
            }
            
            if (action.equals(ACTION_LICENCE_LDG_NIGHT))
            {
                licence_checktyp = ELicenceCheckTyp.LDG_NIGHT;
            }
        }

        // Runs after Preference_laden so the button shows the stored number of days.
        Notification_text_setzen();
        Tabelle_schreiben(licence_checktyp);
        
        return View;
    }

    @Override
    public void onClick(View v)
    {
        if(v == Notification_Button)
        {
            Change_Notification_Value();
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Saves the settings each time the fragment stops, so a toggle or checkbox change survives
        // leaving the screen.
        Preference_speichern();
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        DB_Licence.close();
    }
    
    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
        
        // Clearing first keeps the menu from collecting duplicate entries each time it is
        // prepared.
        menu.clear();
        SubMenu sub = menu.addSubMenu("Options");
        menu.add(0, 300, 0, "Insert");
        
        // Item 210 is a checkable toggle whose tick mirrors mAll_LDG_as_PF; item 300 starts adding
        // a rule.
        if (mAll_LDG_as_PF)
        {
            sub.add(0, 210, 0, "Consider all LDG as PF").setCheckable(true).setChecked(true);
        }
        else
        {
            sub.add(0, 210, 0, "Consider all LDG as PF").setCheckable(true).setChecked(false);
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean erg = true;
        erg = super.onOptionsItemSelected(item);
        switch (item.getItemId())
        {
            case 210:
            	// The toggle is saved at once, and then the label and every row's expiry are
            	// recomputed under the new rule.
            	mAll_LDG_as_PF = !mAll_LDG_as_PF;
            	Preference_speichern();
                SetInfoLabel();
                Tabelle_schreiben(licence_checktyp);
                break;
            case 300:
                Neues_Element_einfuegen_LDG();
                break;
        }
        return erg;
    }
    
    /**
     * The button's tag holds a text template in which "(x)" is replaced by the number of days,
     * e.g. 10.
     */
    private void Notification_text_setzen()
    {
        String s = "";
        if (Setting.Options.Notification_Check_LDG)
        {
            s = Notification_Button.getTag().toString();
            s = s.replace("(x)", String.valueOf(NotificationBefore_Value));
        }
        else
        {
            s = "Notification is off";
        }
        Notification_Button.setText(s);
    }
    
    private void Change_Notification_Value()
    {
        // Input of 0 switches notifications off and puts the days back to 10; any other number
        // switches them on. Both the shared notification settings and this screen's preferences
        // are saved.
        new InputBox(mContext, "Change days for notification. (0 for off)", 3, new OnInputBox_Input()
        {
            public void onInputBox_Input(String inputText)
            {
                NotificationBefore_Value = Tools.ParseInt(inputText, 0);
                if (NotificationBefore_Value == 0)
                {
                    NotificationBefore_Value = 10;
                    Setting.Options.Notification_Check_LDG = false;
                }
                else
                {
                    Setting.Options.Notification_Check_LDG = true;
                }
                LogBook_MainPage_PrefLaden.Preference_speichern_Notification(mContext);
                Notification_text_setzen();
                Preference_speichern();
            }
        });
    }
    
    private void SetInfoLabel()
    {
        if (mAll_LDG_as_PF)
        {
            mInfoView.setText(mInfoText_ALL_LDG);
        }
        else
        {
            mInfoView.setText(mInfoText_PF_LDG);
        }
    }
    
    private void SetTitle()
    {
        if (SetTitleHandler != null)
        {
            SetTitleHandler.sendMessage(Tools.GetMsg(0, "menu for options"));
        }
    }
    
    /**
     * Builds a new adapter over all rules of the given type; if the query throws, the cursor is
     * null and the list keeps its current content.
     */
    private void Tabelle_schreiben(ELicenceCheckTyp checktype)
    {
        
        try
        {
            cursor = DB_Licence.query(mContext, checktype);
        }
        catch (Exception ex)
        {
            cursor = null;
        }
        
        if (cursor != null)
        {
            mTabelle.setItemsCanFocus(true);
            cursor_adapter adapter = new cursor_adapter(mContext, cursor, licence_checktyp);
            mTabelle.setAdapter(adapter);
        }
    }
    
    /**
     * Offers every distinct aircraft type found in the flight log for multiple selection. The
     * chosen types are joined with ", ", so A320 and A321 give "A320, A321", and that text becomes
     * the rule's name.
     */
    private void Neues_Element_einfuegen_LDG()
    {
        String compare[] = DB.groupby(DB.Tablename, DB.AC_TYPE);
        final boolean boolarray[] = SelectionPicker.create_boolarray(compare);
        SelectionPicker selectionPicker = new SelectionPicker(mContext, compare, boolarray, "Select Aircraft Types", new OnActualMultiSelectionSelected()
        {
            public void onActualMultiSelection(String selectionValues[], boolean[] iSelection)
            {
                Aircraft_Selection = "";
                for(int i = 0; i < selectionValues.length; i++)
                {
                    if(iSelection[i] == true)
                    {
                        Aircraft_Selection += (selectionValues[i] + ", ");
                    }
                }
                
                if(Aircraft_Selection.length() > 0)
                {
                    // Cuts off the trailing ", " left by the loop; with no selection the name
                    // stays empty.
                    Aircraft_Selection = Aircraft_Selection.substring(0, (Aircraft_Selection.length() - 2));
                }
                Zahl_eingeben(Aircraft_Selection);
            }
        });
    }
    
    /**
     * Stores a new rule under the current check type, with the aircraft list as name, date 0 and
     * the entered interval, then redraws the list.
     */
    private void Zahl_eingeben(final String Licence_Name)
    {
        new InputBox(mContext, "Enter desired intervall in days", 3, new OnInputBox_Input()
        {
            public void onInputBox_Input(String inputText)
            {
                int intervall = Tools.ParseInt(inputText, 0);
                DB_Licence.insert(mContext, licence_checktyp.toString(), Licence_Name, 0L, intervall);
                Tabelle_schreiben(licence_checktyp);
            }
        });
    }
    
    /**
     * isName is true when the name was tapped and false when the interval was tapped, and it
     * decides which value Item_updaten asks for.
     */
    private void Delete_Update_Auswahl(final int RowID, final String Name, final boolean isName)
    {
        final String[] items = new String[2];
        items[0] = "Update item";
        items[1] = "Delete item";
        SelectionPicker selectionPicker = new SelectionPicker(mContext, SelectionPicker.ItemTyp.NormalItem, items, new OnSelectionSelected()
        {
            public void onSelectionSelected(String selectionValue, int index)
            {
                if (selectionValue.equals(items[0]))
                {
                    Item_updaten(RowID, isName);
                }
                if (selectionValue.equals(items[1]))
                {
                    Item_loeschen(RowID, Name);
                }
            }
        });
    }
    
    /**
     * The row is deleted only after the user confirms in the Yes/No dialog.
     */
    private void Item_loeschen(final int RowID, String Name)
    {
        String text = "Do you want to delete this item:\n" + Name;
        new DialogBox(mContext, DialogBox.ButtonTyp.YesNO, "Delete item", text, new OnOkButtonListener()
        {
            public void OnOkButton_Listener()
            {
                DB_Licence.delete(mContext, RowID);
                Tabelle_schreiben(licence_checktyp);
            }
        });
    }
    
    /**
     * Reloads the row by its id; a missing row shows a toast instead of a prompt.
     */
    private void Item_updaten(final int RowID, boolean isName)
    {
        Cursor mCursor = DB_Licence.query(mContext, DB_Licence.ROW_ID + " = " + String.valueOf(RowID));
        if (mCursor != null && mCursor.getCount() != 0)
        {
            mCursor.moveToFirst();
            if (isName)
            {
                String text = "Enter new value for:\n" + DB_Tool.getString(mCursor, DB_Licence.NAME);
                new InputBox(mContext, text, new OnInputBox_Input()
                {
                    public void onInputBox_Input(String inputText)
                    {
                        Database_updaten(RowID, inputText, 0);
                    }
                });
            }
            else
            {
                new InputBox(mContext, "Change Intervall", 3, new OnInputBox_Input()
                {
                    public void onInputBox_Input(String inputText)
                    {
                        int intervall = Tools.ParseInt(inputText, 0);
                        Database_updaten(RowID, null, intervall);
                    }
                });
            }
        }
        else
        {
            Toast.makeText(mContext, "Couldn\u0491t load the item for an update", Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Always resets NOTIFIED to "false", so an edited rule can prompt again. A null name leaves
     * the name unchanged, and an interval of 0 (also what an unparsable entry gives) leaves the
     * interval unchanged.
     */
    private void Database_updaten(int RowID, String inputText, int intervall)
    {
        
        ContentValues cv = new ContentValues();
        cv.put(DB_Licence.NOTIFIED, "false");
        if (inputText != null)
        {
            cv.put(DB_Licence.NAME, inputText);
        }
        if (intervall != 0)
        {
            cv.put(DB_Licence.INTERVALL, intervall);
        }
        
        final int update = DB_Licence.update(mContext, RowID, cv);
        if (update > 0)
        {
            Toast.makeText(mContext, "Item updated", Toast.LENGTH_SHORT).show();
            Tabelle_schreiben(licence_checktyp);
        }
        else
        {
            Toast.makeText(mContext, "Couldn\u0491t update the item", Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Static, so it can run without this screen. For each rule of the type it subtracts the
     * notification days from the stored date. With a date of 1 June and 10 days it prompts from 22
     * May onward, but only while NOTIFIED is not "true". Answering Yes sets NOTIFIED to "true" so
     * that rule no longer prompts.
     */
    public static void Notification_pruefen(final Context mContext, ELicenceCheckTyp checktype)
    {
        // This static reader falls back to 30 days, whereas Preference_laden falls back to 10.
        int einheit_mancancel = get_Notification_Value(mContext);
        
        Cursor c = DB_Licence.query(mContext, checktype);
        // Returns with no prompt when there are no rules of this type.
        if (c == null || !c.moveToFirst())
        {
            return; 
        }
        while (!c.isAfterLast())
        {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(DB_Tool.getLong(c, DB_Licence.DATE));
            cal.add(Calendar.DAY_OF_MONTH, einheit_mancancel * -1);
            
            Calendar cal_jetzt = Calendar.getInstance();
            boolean notified = Boolean.parseBoolean(DB_Tool.getString(c, DB_Licence.NOTIFIED));
            if (cal_jetzt.getTimeInMillis() > cal.getTimeInMillis() && notified == false)
            {
                final int RowID = DB_Tool.getInt(c, DB_Licence.ROW_ID);
                
                String dates = Tool.Date_from_long(DB_Tool.getLong(c, DB_Licence.DATE), Setting.Options.Datum_anzeige, false);
                String text = DB_Tool.getString(c, DB_Licence.NAME) + " will be expire at " + dates;
                text += "\n\nDo you want to cancel the notification?";
                
                new DialogBox(mContext, DialogBox.ButtonTyp.YesNO, "Licence", text, new OnOkButtonListener()
                {
                    public void OnOkButton_Listener()
                    {
                        ContentValues cv = new ContentValues();
                        cv.put(DB_Licence.NOTIFIED, "true");
                        DB_Licence.update(mContext, RowID, cv);
                    }
                });
            }
            c.moveToNext();
        }
    }
    
    /**
     * commit writes synchronously; the three keys match those read in Preference_laden and
     * get_Notification_Value.
     */
    private void Preference_speichern()
    {
        SharedPreferences prefs = mContext.getSharedPreferences(Dateiname_Licence_Check, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        
        editor.putInt("NotificationBefore_Value_LDG", NotificationBefore_Value);
        editor.putBoolean("PF_LDG", mAll_LDG_as_PF);
        editor.putBoolean("Detail", mDetailCheckBox.isChecked());
        editor.commit();
    }
    
    private void Preference_laden()
    {
        SharedPreferences prefs = mContext.getSharedPreferences(Dateiname_Licence_Check, Context.MODE_PRIVATE);
        
        mAll_LDG_as_PF = prefs.getBoolean("PF_LDG", false);
        NotificationBefore_Value = prefs.getInt("NotificationBefore_Value_LDG", 10);
        // The detail checkbox defaults to checked when nothing is stored.
        mDetailCheckBox.setChecked(prefs.getBoolean("Detail", true));
    }

    private static int get_Notification_Value(Context mContext)
    {
        SharedPreferences mPrefs = mContext.getSharedPreferences(Dateiname_Licence_Check, Context.MODE_PRIVATE);
        int einheit_mancancel = mPrefs.getInt("NotificationBefore_Value_LDG", 30);
        return einheit_mancancel;
    }
    
    /**
     * Turns the comma-separated rule name into an OR of LIKE terms. "A320, A321" becomes "((AC
     * like 'A320') OR (AC like 'A321'))", using the real column name. An empty name splits to one
     * empty entry and gives a single term; only a name made of commas alone, such as ",,", splits
     * to nothing and returns "".
     */
    private String AC_Type_String_erstellen(String AC_TYPE_ALL)
    {
        String AC_Typ_Instring = "";
        
        String[] aircrafttypes = AC_TYPE_ALL.split(",");
        
        if (aircrafttypes.length == 0)
        {
            return "";
        }
        
        // single quotes are doubled so the type names stay SQL string literals
        AC_Typ_Instring = "(" + DB.AC_TYPE + " like '" + aircrafttypes[0].trim().replace("'", "''") + "')";
        if (aircrafttypes.length == 1)
        {
            return AC_Typ_Instring;
        }
        
        for (int i = 1; i < aircrafttypes.length; i++)
        {
            AC_Typ_Instring = AC_Typ_Instring + " OR " + "(" + DB.AC_TYPE + " like '" + aircrafttypes[i].trim().replace("'", "''") + "')";
        }
        
        AC_Typ_Instring = "(" + AC_Typ_Instring + ")";
        return AC_Typ_Instring;
    }
    
    /**
     * Scans matching flights newest first and adds up landings until at least two are reached; the
     * flight that brings the count to two fixes the expiry as its departure date plus the
     * interval. It returns -1 when the database is not open or when the cursor check reports no
     * result.
     */
    private long LDG_Datum_berechnen(String AC_Type, int intervall)
    {
        String SQL_AC_TYP = AC_Type_String_erstellen(AC_Type);
        
        // Extra filters: pilot-flying only unless all landings count, and only flights with at
        // least one landing of the current type.
        if (!mAll_LDG_as_PF)
        {
            SQL_AC_TYP += " and (upper(" + DB.PILOTFYING + ") like 'TRUE')";
        }
        
        if (licence_checktyp == ELicenceCheckTyp.LDG_DAY)
        {
            SQL_AC_TYP += " and (" + DB.NUMBER_LDG_TOTAL + " >= 1)";
        }
        
        if (licence_checktyp == ELicenceCheckTyp.LDG_NIGHT)
        {
            SQL_AC_TYP += " and (" + DB.NUMBER_LDG_NIGHT + " >= 1)";
        }
        
        SQLiteDatabase db = DB.open();
        if (DB_Tool.DatabaseIsNotOpen(db))
        {
            return -1;
        }
        
        Cursor cursor = null;
        
        try
        {
            // Sorting by departure date descending is what makes the first rows the most recent
            // landings.
            cursor = db.rawQuery("select * from " + DB.Tablename + " where " + SQL_AC_TYP + " order by " + DB.DATE_DEP + " desc", null);
        }
        catch (Exception ex)
        {
        
        }
        
        if (DB_Tool.CursorIsNullOrEmpty(cursor))
        {
            return -1;
        }
        
        int ldg_anzahl = 0;
        long ldg_date = 0L;
        int counter = 1;
        // These are reset on every call because bindView reads them for the row it just computed.
        mFirstDate = 0L;
        mFirstDetailLDG = 0;
        mSecondDate = 0L;
        mSecondDetailLDG = 0;
        
        while (!cursor.isAfterLast())
        {
            
            if (licence_checktyp == ELicenceCheckTyp.LDG_DAY)
            {
                ldg_anzahl += DB_Tool.getLong(cursor, DB.NUMBER_LDG_TOTAL, 0L);
                
                // In day mode the first row (newest) goes into the "Second" fields and the second
                // row into the "First" fields.
                if (counter == 1)
                {
                    mSecondDate = DB_Tool.getLong(cursor, DB.DATE_DEP);
                    mSecondDetailLDG = (int) DB_Tool.getLong(cursor, DB.NUMBER_LDG_TOTAL, 0L);
                }
                
                if (counter == 2)
                {
                    mFirstDate = DB_Tool.getLong(cursor, DB.DATE_DEP);
                    mFirstDetailLDG = (int) DB_Tool.getLong(cursor, DB.NUMBER_LDG_TOTAL, 0L);
                }
                
                counter++;
            }
            
            if (licence_checktyp == ELicenceCheckTyp.LDG_NIGHT)
            {
                ldg_anzahl += DB_Tool.getInt(cursor, DB.NUMBER_LDG_NIGHT, 0);
            }
            
            // Example: the newest flight on day D2 has 1 landing and the one before on D1 has 1.
            // The count reaches 2 on the D1 row, so the expiry is D1 plus the interval.
            if (ldg_anzahl >= 2)
            {
                ldg_date = DB_Tool.getLong(cursor, DB.DATE_DEP);
                // The cast to long comes before the multiplication; 90 days is 7,776,000,000 ms,
                // more than an int can hold.
                ldg_date = ldg_date + (long) intervall * 24 * 60 * 60 * 1000;
                long diff = mSecondDate - mFirstDate;
                long days = diff / (1000L * 60 * 60 * 24);
                mCreateRemark = false;
                mVaildLDG = 0;
                
                // If D2 comes 100 days after D1 and the interval is 90, currency lapsed in
                // between. The expiry then restarts from D2 (D2 + 90 days) and a remark names the
                // old and the new dates. Night mode never fills the two dates, so days stays 0
                // there.
                if(days > intervall)
                {
                    ldg_date = mSecondDate + (long) intervall * 24 * 60 * 60 * 1000;
                    mVaildLDG = ldg_anzahl;
                    mCreateRemark = true;
                    mVaildRemark = "Last expiring date was:\n" + Tool.Date_from_long_(mFirstDate,Setting.Options.Datum_anzeige) + " due to " + String.valueOf(mVaildLDG) + " landing(s)."; 
                    mVaildRemark += "\nNew start: " + Tool.Date_from_long_(mSecondDate,Setting.Options.Datum_anzeige);
                }
                
                return ldg_date;
            }
            
            cursor.moveToNext();
        }
        
        // Reached only when all matching flights together hold fewer than two landings; the newest
        // flight's date plus the interval is used then.
        cursor.moveToFirst();
        ldg_date = DB_Tool.getLong(cursor, DB.DATE_DEP);
        ldg_date += (long) intervall * 24 * 60 * 60 * 1000;
        
        DB_Tool.CloseCursor(cursor);
        DB_Tool.CloseDatabase(db);
        
        return ldg_date;
    }
    
    /**
     * Fills each list row from one rule; bindView runs the landing calculation for every row it
     * binds.
     */
    public class cursor_adapter extends CursorAdapter
    {
        ELicenceCheckTyp check_typ = ELicenceCheckTyp.LICENCE;
        
        public cursor_adapter(Context context, Cursor c, ELicenceCheckTyp check_typ)
        {
            super(context, c);
            this.check_typ = check_typ;
        }
        
        /**
         * A colour state list from the settings wins over the plain text colour when one is set.
         */
        private void Textviewstyle_setzen(TextView tv)
        {
            if (Setting.Options.colorstatelist != null)
            {
                tv.setTextColor(Setting.Options.colorstatelist);
            }
            else
            {
                tv.setTextColor(Setting.Options.TextColor);
            }
        }

        private String GetDaysAgoAsString(long Date_From_Pilot)
        {
        	String text = "";

        	Calendar now = Calendar.getInstance();
        	long now_long = now.getTimeInMillis();
        	
        	long days_ago = 0;
        	
        	// Adds 1 to the difference returned by Tools.getDate_Difference, so a result of 0
        	// shows as 1; a result of 0 or less after that shows the fallback text.
        	days_ago = Tools.getDate_Difference(LogBook_Licence_LDG.this.mContext, Date_From_Pilot, now_long) + 1;

        	if(days_ago > 0)
        	{
        		text = String.valueOf(days_ago);
        	}
        	else
        	{
        		text = "Could not be calculated";
        	}
        	
        	return text;
        }
        
        @Override
        public void bindView(View view, Context context, Cursor cursor)
        {
            TextView listviewitem_id = (TextView) view.findViewById(R.id.logbook_licence_listviewitem_ID);
            Textviewstyle_setzen(listviewitem_id);
            final int RowId = DB_Tool.getInt(cursor, DB_Licence.ROW_ID);
            listviewitem_id.setText(String.valueOf(RowId));
            
            TextView listviewitem_name = (TextView) view.findViewById(R.id.logbook_licence_listviewitem_Name);
            Textviewstyle_setzen(listviewitem_name);
            listviewitem_name.setText(DB_Tool.getString(cursor, DB_Licence.NAME));
            // The rule's name is the aircraft list that LDG_Datum_berechnen turns into its type
            // filter.
            final String Name = listviewitem_name.getText().toString();
            listviewitem_name.setOnClickListener(new OnClickListener()
            {
                public void onClick(View v)
                {
                    Delete_Update_Auswahl(RowId, ((TextView) v).getText().toString(), true);
                }
            });
            
            final int intervall = DB_Tool.getInt(cursor, DB_Licence.INTERVALL);
            
            // Must run before the detail and remark blocks below, which read the fields this call
            // sets.
            long aktueller_check_date = LDG_Datum_berechnen(Name, intervall);

            if(mDetailCheckBox.isChecked())
            {
            	LinearLayout detail_layout = (LinearLayout) view.findViewById(R.id.logbook_licence_listviewitem_DetailLayout);
            	detail_layout.setVisibility(View.VISIBLE);
            	
            	TextView Detail = (TextView) view.findViewById(R.id.logbook_licence_listviewitem_Detail);
                Textviewstyle_setzen(Detail);
                
                String text = "\n";
                
                // Each date line appears only when that flight was found, so night mode shows just
                // a blank line.
                if(mFirstDate > 0)
                {
                	text = "\n" + Tool.Date_from_long_(mFirstDate,Setting.Options.Datum_anzeige) + ": " + String.valueOf(mFirstDetailLDG) + " (Days ago: " + GetDaysAgoAsString(mFirstDate) + ")\n";
                }
                
                if(mSecondDate > 0)
                {
                	text += Tool.Date_from_long_(mSecondDate,Setting.Options.Datum_anzeige) + ": " + String.valueOf(mSecondDetailLDG) + " (Days ago: " + GetDaysAgoAsString(mSecondDate) + ")\n";
                }
                
                Detail.setText(text); 
            }

            if(mCreateRemark)
            {
            	LinearLayout Remark_layout = (LinearLayout) view.findViewById(R.id.logbook_licence_listviewitem_RemarkLayout);
            	Remark_layout.setVisibility(View.VISIBLE);
            	
                TextView Remark = (TextView) view.findViewById(R.id.logbook_licence_listviewitem_Remark);
                Textviewstyle_setzen(Remark);
                Remark.setText(mVaildRemark); 
            }
            
            TextView listviewitem_date = (TextView) view.findViewById(R.id.logbook_licence_listviewitem_Date);
            Textviewstyle_setzen(listviewitem_date);
            
            // The interval view shows the interval in days and is hidden only for the -1 error
            // result; tapping it edits the interval.
            if (aktueller_check_date >= 0L)
            {
                listviewitem_date.setText(String.valueOf(intervall));
                listviewitem_date.setOnClickListener(new OnClickListener()
                {
                    public void onClick(View v)
                    {
                        Delete_Update_Auswahl(RowId, "", false);
                    }
                });
                
            }
            else
            {
                listviewitem_date.setVisibility(View.GONE);
            }
            
            TextView listviewitem_days = (TextView) view.findViewById(R.id.logbook_licence_listviewitem_Days);
            Textviewstyle_setzen(listviewitem_days);
            
            // Any positive result is shown as the expiry date, in red once it lies in the past,
            // and saved back onto the rule row; otherwise a "no landings" message for the current
            // mode is shown.
            if (aktueller_check_date > 0L)
            {
                String gueltig_bis = Tool.Date_from_long_(aktueller_check_date, Setting.Options.Datum_anzeige);
                listviewitem_days.setText(gueltig_bis);

                if (aktueller_check_date < Calendar.getInstance().getTimeInMillis())
                {
                    listviewitem_days.setTextColor(LogBook_Licence_LDG.this.getResources().getColor(R.color.red));
                }
                
                int rowid = DB_Tool.getInt(cursor, DB_Licence.ROW_ID);
                DB_Licence.update(context, rowid, aktueller_check_date);
            }
            else
            {
            	if (licence_checktyp == ELicenceCheckTyp.LDG_DAY)
                {
               		listviewitem_days.setText("No day Landings until now as PF");
                }
                if (licence_checktyp == ELicenceCheckTyp.LDG_NIGHT)
                {
                	listviewitem_days.setText("No night Landings until now as PF");
                }
            }
        }
        
        /**
         * Each row is inflated from the landing item layout; its values are filled in later by
         * bindView.
         */
        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.logbook_licence_listview_ldg_item, null);
            return v;
        }
    }
}
