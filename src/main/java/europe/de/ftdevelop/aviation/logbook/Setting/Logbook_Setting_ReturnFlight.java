/*
 * Shows and edits the return-flight settings held by DB_Setting as a list, one row per logbook
 * field. The INTENT argument picks whether back-to-departure or new-destination entries are
 * listed. The database helper exists only from onResume to onPause, and every reload reads the
 * entries for mActualArt through it. Row edits go straight to DB_Setting, and the adapter then
 * swaps in a fresh cursor. Reset drops the table and recreates it; onFinsihedListener then posts
 * Finished_Runnable to reload the list.
 */
package europe.de.ftdevelop.aviation.logbook.Setting;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import europe.de.ftdevelop.aviation.logbook.Main.LogBook_MainPage_PrefLaden;
import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.aviation.logbook.database.DB;
import europe.de.ftdevelop.aviation.logbook.database.DB_Setting;
import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.DialogBox;
import europe.de.ftdevelop.toolbox.InputBox;
import europe.de.ftdevelop.toolbox.SelectionPicker;
import europe.de.ftdevelop.toolbox.Tools;

public class Logbook_Setting_ReturnFlight extends Fragment
{
    /**
     * Bundle key whose value is compared against ACTION_BACK_TO_DEP and ACTION_NEW_DEST in
     * onCreateView.
     */
    public static String INTENT = "MODE";
    public static String ACTION_BACK_TO_DEP = "europe.de.ftdevelop.aviation.logbook.Setting.Logbook_Setting_ReturnFlight.ACTION_BACK_TO_DEP";
    public static String ACTION_NEW_DEST = "europe.de.ftdevelop.aviation.logbook.Setting.Logbook_Setting_ReturnFlight.ACTION_NEW_DEST";

    private ListView mTabelle = null;
    private Button mResetButton = null;

    /**
     * Mode filter passed to RF_GetEntries on every load and cursor swap; it stays on the back
     * entries unless the argument selects the new-destination mode.
     */
    private String mActualArt = DB_Setting.RF_ART_Back;

    /**
     * Shared by Tabelle_laden and the adapter's cursor swaps; null outside the resumed state.
     */
    private DB_Setting mdb_setting = null;

    /**
     * Taken from the container in onCreateView and used for the adapter, dialogs, pickers and the
     * table rebuild.
     */
    private Context mContext = null;
    //###########################################################################
    //###########################################################################
    //###########################################################################
    private DB_Setting.OnFinishedListener onFinsihedListener = new DB_Setting.OnFinishedListener()
    {
        public void onFinished()
        {
            // onFinished may arrive from the thread that rebuilds the table, and the list may only
            // be touched on the UI thread, so the reload is posted there. The screen may have been
            // left by then, so it goes through the main looper rather than the activity.
            new Handler(Looper.getMainLooper()).post(Finished_Runnable);
        }
    };
    //###########################################################################
    private Runnable Finished_Runnable = new Runnable() {
        // If the fragment was paused before this runs, Tabelle_laden returns at its null check and
        // nothing is loaded.
        public void run()
        {
            Tabelle_laden();
        }
    };
    //###########################################################################
    //###########################################################################
    //###########################################################################
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState)
    {
        mContext = container.getContext();
        // Without this the fragment gets no onPrepareOptionsMenu or onOptionsItemSelected calls,
        // so the Reset menu entry would not appear.
        this.setHasOptionsMenu(true);
        //--------------------------------------------------------------------------------------------------------------
        if(Setting.Options.ShowTheme()){mContext.setTheme(Setting.Options.GetTheme());}
        // Inflated without a parent; the fragment manager attaches the returned view.
        RelativeLayout v = (RelativeLayout) inflater.inflate(R.layout.logbook_setting_returnflight,null);
        v.setBackgroundColor(Setting.Options.BackgroundColor);
        //--------------------------------------------------------------------------
        if(getArguments() != null)
        {
            String mode = getArguments().getString(INTENT);
            if(mode.equals(ACTION_BACK_TO_DEP))
            {
                mActualArt = DB_Setting.RF_ART_Back;
            }
            if(mode.equals(ACTION_NEW_DEST))
            {
                mActualArt = DB_Setting.RF_ART_New;
            }
        }
        //--------------------------------------------------------------------------
        mResetButton = (Button) v.findViewById(R.id.Logbook_Setting_RF_ResetButton_ListView);
        // The button and menu item 100 lead to the same confirmation dialog.
        mResetButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view) {
                Reset_Dialog();
            }
        });
        //--------------------------------------------------------------------------
        mTabelle = (ListView) v.findViewById(R.id.Logbook_Setting_RF_Tabelle_ListView);
        return v;
    }
    //###############################################################
    @Override
    public void onViewCreated( View view,
                               Bundle savedInstanceState )
    {
        super.onViewCreated( view, savedInstanceState );
    }
    //###########################################################################
    @Override
    public void onResume()
    {
        super.onResume();
        // The database helper lives only from onResume to onPause. Tabelle_laden does nothing
        // while none is open.
        mdb_setting = new DB_Setting();

        // Reloading on every resume picks up changes made while the screen was hidden.
        Tabelle_laden();
    }
    //###########################################################################
    @Override
    public void onPause()
    {
        super.onPause();
        // Nulling after close makes any later Tabelle_laden or Finished_Runnable call return
        // early.
        if(mdb_setting != null) {mdb_setting.close();mdb_setting = null;}
    }
    //###########################################################################
    //###########################################################################
    //###########################################################################
    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
        // Clearing first removes items added by the activity or by earlier passes, so only Reset
        // with id 100 remains.
        menu.clear();
        menu.add( 0 , 100 , 0 , "Reset" );

    }
    //###########################################################################
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The result is whatever super returns, even when the Reset item was handled here.
        boolean returnValue = super.onOptionsItemSelected(item);
        switch ( item.getItemId() )
        {
            case 100 :
            {
                Reset_Dialog();
            }break;
        }
        return returnValue;
    }
    //###############################################################
    //###########################################################################
    //###########################################################################
    private void Tabelle_laden()
    {
        if(mdb_setting == null) {return;}

        // Each load builds a new adapter over a fresh cursor for the current mode instead of
        // swapping the cursor of the existing one.
        Cursor mCursor = mdb_setting.RF_GetEntries(mActualArt);
        mTabelle.setAdapter(new MeinTabellenAdapter(mContext,mCursor));
    }
    //###########################################################################
    //###########################################################################
    //###########################################################################
    private void Reset_Dialog()
    {
        // Reset_Setting is only reached through the OK listener; declining leaves the stored
        // settings unchanged.
        DialogBox db = new DialogBox(mContext, DialogBox.ButtonTyp.YesNO, "Information", "Do you want to reset the return flight settings?", new DialogBox.OnOkButtonListener()
        {
            public void OnOkButton_Listener()
            {
                Reset_Setting();
            }
        });
    }
    //###########################################################################
    private void Reset_Setting()
    {
        //--------------------------------------------------
        // Settings löschen
        //--------------------------------------------------
        DB_Setting.Drop_Table(DB_Setting.TABLE_NAME_RF);
        //--------------------------------------------------
        // Settings neu erstellen
        //--------------------------------------------------
        DB_Setting.CreateTablename_RF_Thread(mContext,onFinsihedListener);
    }
    //###########################################################################
    //###############################################################
    //###############################################################
    //###############################################################
    public class MeinTabellenAdapter extends CursorAdapter
    {
        /**
         * Shadows the fragment's mContext but receives the same context from Tabelle_laden.
         */
        private Context mContext;
        //##################################
        public MeinTabellenAdapter(Context context, Cursor c)
        {
            // Flags 0 means no auto-requery and no content observer. The list changes when
            // Tabelle_laden installs a new adapter or a stored row change swaps in a fresh cursor.
            super(context, c, 0);
            mContext = context;
        }
        //##################################
        private TextView Textview_setzen(final Cursor cursor, View view, int TextviewID,int ID, String Column, String Text)
        {
            final TextView finalTextviewID = (TextView) view.findViewById(TextviewID);
            if(Text.length() > 0) {finalTextviewID.setText(Text);}
            finalTextviewID.setTag(R.string.ReturnFlight_ID,ID);finalTextviewID.setTag(R.string.ReturnFlight_Column,Column);
            finalTextviewID.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    int ID = -1;
                    // A missing or non-integer tag leaves ID at -1, and then no picker opens.
                    try {ID = (int) v.getTag(R.string.ReturnFlight_ID);}catch (Exception ex){}
                    if(ID > -1) {Selection_Picker(cursor,ID,(TextView) v);}
                }
            });

            // White background with blue text counts as the default scheme and gets the state
            // selector drawable plus the parsed colour list; any other scheme gets a flat text
            // colour and the system selector. If parsing fails, csl stays null and is passed on as
            // is.
            if(Setting.Options.BackgroundColor == getResources().getColor(R.color.white) && Setting.Options.TextColor == getResources().getColor(R.color.blue))
            {
                finalTextviewID.setBackgroundResource(R.drawable.selector_default);
                ColorStateList csl = null;
                try
                {
                    XmlResourceParser xpp = getResources().getXml(R.drawable.color_selector);
                    csl = ColorStateList.createFromXml(getResources(),xpp);
                } catch (Exception ex){}
                finalTextviewID.setTextColor(csl);

            }
            else
            {
                finalTextviewID.setTextColor(Setting.Options.TextColor);
                finalTextviewID.setBackgroundResource(R.drawable.selector_system);
            }

            return finalTextviewID;
        }
        //##################################
        private TextView TextviewFarbe(TextView myTextview)
        {
            if(Setting.Options.BackgroundColor == getResources().getColor(R.color.white) && Setting.Options.TextColor == getResources().getColor(R.color.blue))
            {

                myTextview.setBackgroundResource(R.drawable.selector_default);
                ColorStateList csl = null;
                try
                {
                    XmlResourceParser xpp = getResources().getXml(R.drawable.color_selector);
                    csl = ColorStateList.createFromXml(getResources(),xpp);
                } catch (Exception ex){}
                myTextview.setTextColor(csl);

            }
            else
            {
                myTextview.setTextColor(Setting.Options.TextColor);
                myTextview.setBackgroundResource(R.drawable.selector_system);
            }

            return myTextview;
        }
        //##################################
        @Override
        public void bindView(View view, final Context context, final Cursor cursor)
        {
            // Row id, used as the view tag and as the key for every stored change of this row.
            int ID = DB_Tool.getInt(cursor,DB_Setting.ROW_ID);
            //##################################
            LinearLayout LinearLayout_Item = (LinearLayout) view;
            LinearLayout_Item.setBackgroundColor(Setting.Options.BackgroundColor);
            //##################################
            final LinearLayout final_LinearLayout_Prev = (LinearLayout) view.findViewById(R.id.setting_rf_prev_Layout);
            //##################################
            CheckBox mCheckBox = (CheckBox) view.findViewById(R.id.setting_rf_checkBox);
            mCheckBox.setOnCheckedChangeListener(null); // a reused row's listener would store the stale cursor value below
            mCheckBox.setTag(R.string.ReturnFlight_ID,ID);
            // A non-zero value in the checked column counts as carried over.
            boolean Supported = (cursor.getShort(cursor.getColumnIndex(DB_Setting.RF_Checked)) != 0);
            //##################################
            String Column = DB_Tool.getString(cursor,DB_Setting.RF_DB_Column);
            // Column is the target field of this entry; its label comes from
            // Setting.InputPosition.
            String ColumnName = Setting.InputPosition.GetLabel(Column);
            //##################################
            TextView mNumber = (TextView) view.findViewById(R.id.setting_rf_Number);
            // Only the flight number row shows the add value; with ReturnFlightAddValue 1 the
            // label reads "+1".
            if(Column.equals(DB.FLIGHT_NUMBER))
            {
                mNumber.setVisibility(View.VISIBLE);
                mNumber = TextviewFarbe(mNumber);
                mNumber.setText("+" + String.valueOf(Setting.Options.ReturnFlightAddValue));
                mNumber.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        new InputBox(mContext, "New add value", 3, new InputBox.OnInputBox_Input() {
                            public void onInputBox_Input(String Input) {
                                // The value is saved in Options and written to the preferences,
                                // while the label shows the raw input; typing 2 shows "+2".
                                Setting.Options.ReturnFlightAddValue = Tools.ParseInt(Input,1);
                                LogBook_MainPage_PrefLaden.Preference_spreichern(mContext);
                                ((TextView)v).setText("+" + Input);
                            }
                        });
                    }
                });
            }
            else
            {
                mNumber.setVisibility(View.GONE);
            }
            //##################################
            Textview_setzen(cursor,view,R.id.setting_rf_new,ID,Column,"");
            TextView mOld = Textview_setzen(cursor,view,R.id.setting_rf_prev,ID,Column,"");
            Textview_setzen(cursor,view,R.id.setting_rf_Text1,ID,Column,ColumnName); // Column
            //##################################
            String ColumnValue = DB_Tool.getString(cursor,DB_Setting.RF_Value_From);
            String ColumnValue_Name = Setting.InputPosition.GetLabel(ColumnValue);
            // Text2 is tagged with the source column rather than the target, and the checkbox
            // listener later reads that tag to test for a date field.
            TextView mText2 = Textview_setzen(cursor,view,R.id.setting_rf_Text2,ID,ColumnValue,ColumnValue_Name); // Column Name
            mText2.setTypeface(Typeface.DEFAULT,Typeface.NORMAL);
            // Bold italic marks rows whose value comes from a different field than the one it
            // fills; the reset to normal above covers reused rows.
            if(!ColumnName.equals(ColumnValue_Name))
            {
                mText2.setTypeface(Typeface.DEFAULT_BOLD,Typeface.ITALIC);
            }
            //##################################
            if(!Supported)
            {
                mCheckBox.setChecked(false);
                if(ColumnValue.equals(DB.DATE_DEP) || ColumnValue.equals(DB.DATE_ARR))
                {
                    mText2.setText("Actual date"); // Column Name
                    mText2.setVisibility(View.VISIBLE);
                    mOld.setVisibility(View.INVISIBLE);
                }
                else
                {
                    final_LinearLayout_Prev.setVisibility(View.INVISIBLE);
                }
            }
            else
            {
                mCheckBox.setChecked(true);
                mText2.setVisibility(View.VISIBLE);
                mOld.setVisibility(View.VISIBLE);
                final_LinearLayout_Prev.setVisibility(View.VISIBLE);
            }
            //##################################
            mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    int ID = -1;
                    try {ID = (int) buttonView.getTag(R.string.ReturnFlight_ID);


                        // Checking or unchecking updates the visibility at once, before the stored
                        // change and the rebind follow.
                        if(buttonView.isChecked())
                        {
                            final_LinearLayout_Prev.setVisibility(View.VISIBLE);
                            mText2.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            final_LinearLayout_Prev.setVisibility(View.INVISIBLE);

                            mText2.setVisibility(View.INVISIBLE);
                            String Column = (String) mText2.getTag(R.string.ReturnFlight_Column);
                            // Mirrors the date rule in bindView so an unchecked date row reads
                            // "Actual date" even before the rebind.
                            if(Column.equals(DB.DATE_DEP) || Column.equals(DB.DATE_ARR))
                            {
                                mText2.setText("Actual date"); // Column Name
                            }
                        }
                    }
                    catch (Exception ex){}
                    //##################
                    if(ID > -1) {DB_Setting.RF_Insert(ID,buttonView.isChecked());changeCursor(mdb_setting.RF_GetEntries(mActualArt));}

                }
            });
        }
        //##################################
        private void Selection_Picker(Cursor cursor, final int ID, final TextView myTextview)
        {
            // Parallel arrays: the label at index i belongs to the column at index i, so
            // positionID picks the column to store.
            final String[] BreiterList = Setting.InputPosition.getLabelsAsArray();
            final String[] ThisColumns = Setting.InputPosition.getColumnsAsArray();

            SelectionPicker sp = new SelectionPicker(mContext, SelectionPicker.ItemTyp.NormalItem, BreiterList, new SelectionPicker.OnSelectionSelected()
            {
                public void onSelectionSelected(String String, int positionID)
                {
                    // A negative position changes nothing.
                    if(positionID > -1)
                    {
                        myTextview.setText(String);
                        String Column = ThisColumns[positionID];
                        // Only the value-from column of this row is stored. The fresh cursor binds
                        // the row again, which updates the typeface marking.
                        DB_Setting.RF_Insert(ID,DB_Setting.RF_Value_From,Column);
                        changeCursor(mdb_setting.RF_GetEntries(mActualArt));
                    }
                }
            });
        }
        //##################################
        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent)
        {
            // Only creates the row view; bindView fills it, and scrolling reuses it for other
            // entries, which is why bindView resets every visibility and listener.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            return (LinearLayout) inflater.inflate(R.layout.setting_rf_item, null);
        }
    }
    //###############################################################
    //###############################################################
    //###############################################################




}
