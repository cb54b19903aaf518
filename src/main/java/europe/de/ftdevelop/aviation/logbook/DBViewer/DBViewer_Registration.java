/*
 * Lists the rows of the registration database (DB_Reg) so that each cell can be edited or a row
 * deleted, and rebuilds that database from the logbook on request. Tabelle_updaten loads a fresh
 * cursor into the inner cursoradapter, whose bindView wires clicks to the edit helpers and long
 * presses to the delete confirmation. A successful edit or delete calls Tabelle_updaten again. The
 * rebuild runs on a worker thread that reads logbook rows and refills DB_Reg, then reports through
 * two main-thread handlers: one moves or closes the progress dialog, the other reloads the list.
 */
package europe.de.ftdevelop.aviation.logbook.DBViewer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import europe.de.ftdevelop.aviation.logbook.LogBook_InputPage;
import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.aviation.logbook.database.DB;
import europe.de.ftdevelop.aviation.logbook.database.DB_Reg;
import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.DialogBox;
import europe.de.ftdevelop.toolbox.InputBox;
import europe.de.ftdevelop.toolbox.MDatePicker;
import europe.de.ftdevelop.toolbox.SelectionPicker;
import europe.de.ftdevelop.toolbox.Tools;

import java.util.Calendar;
import java.util.Date;

public class DBViewer_Registration extends Activity {
    private RelativeLayout Main_Layout = null;
    private LinearLayout mFilterLayout = null;
    private ListView Tabelle = null;
    private Button Back_Button = null,mCreateButton=null;
    private TextView    mCountLabel=null;


    //Thread Tabelle aktualisieren
    private ProgressDialog mProgressDialog=null;
    /**
     * mProgressZaehler counts the rows handled by the rebuild, and the value -1 tells
     * mProgresshandler to close the dialog. mInternerZaehler only limits how often a progress
     * message is sent.
     */
    private int mProgressZaehler=0,mInternerZaehler=0;
    /**
     * Created while the activity is constructed on the main thread, so the posted table reload
     * runs there rather than on the worker thread.
     */
    private Handler mTableHandler=new Handler();
    private Runnable mTableUpdate=new Runnable() {
        @Override
        public void run() {
            Tabelle_updaten();
        }
    };

    /**
     * Receives the worker's empty messages on the main thread and reads the shared counter at that
     * moment, not a value carried in the message.
     */
    private Handler mProgresshandler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mProgressZaehler >=0){
                mProgressDialog.setProgress(mProgressZaehler);
            }else {
                mProgressDialog.dismiss();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is applied before setContentView so that the inflated views pick it up.
        if (Setting.Options.ShowTheme()) {
            setTheme(Setting.Options.GetTheme());
        }
        setContentView(R.layout.logbook_dbviewer_layout);



        //Main Layout
        Main_Layout=(RelativeLayout) findViewById(R.id.LogBook_DBViewer_MainLayout);
        Main_Layout.setBackgroundColor(Setting.Options.BackgroundColor);
        // On releases newer than UPSIDE_DOWN_CAKE the window draws behind the system bars. The
        // main layout pads itself by their insets so the list and buttons are not covered.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            WindowCompat.setDecorFitsSystemWindows(getWindow(),false);
            ViewCompat.setOnApplyWindowInsetsListener(Main_Layout, (v, insets) -> {
                Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
                return insets;
            });
        }
        mFilterLayout=(LinearLayout)findViewById(R.id.LogBook_DBViewer_Filter_Layout);
        // The filter row from the shared viewer layout is hidden; this screen lists without
        // filtering.
        mFilterLayout.setVisibility(View.GONE);
        Tabelle=(ListView) findViewById(R.id.LogBook_DBViewer_Tabelle_Listview);
        Back_Button =(Button) findViewById(R.id.LogBook_DBViewer_OK_Button);
        Back_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DBViewer_Registration.this.finish();
            }
        });
        // The button with the delete id is used here to start the rebuild choice, not a deletion.
        mCreateButton =(Button) findViewById(R.id.LogBook_DBViewer_Delete_Button);
        mCreateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DB_loeschen_Dialog();
            }
        });
        mCountLabel=(TextView) findViewById(R.id.LogBook_DBViewer_Count_Textview);



    }

    @Override
    public void onResume() {
        super.onResume();
        Tabelle_updaten();
    }//onResume

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Configuration mConfiguration = this.getResources().getConfiguration(); //Get the current configuration

        // An orientation change is only logged; nothing is reloaded or re-laid out here.
        if (mConfiguration.orientation != newConfig.orientation){
            Log.e("change","change");
        }
    }



    /**
     * Rebuilds the list from a new DB_Reg cursor and shows its row count. It is called on resume,
     * after each edit or delete, and after a rebuild finishes.
     */
    private void Tabelle_updaten(){
        Cursor Tabelle_Cursor= DB_Reg.query_cursor( this,"*","");
        Object mAlterAdapter=Tabelle.getAdapter();
        Tabelle.setAdapter(new cursoradapter(this,Tabelle_Cursor));
        // The old adapter's cursor is released only after the new adapter is set, so the list is
        // never bound to a closed cursor. CursorAdapter.changeCursor(null) closes the previous
        // cursor.
        if (mAlterAdapter instanceof CursorAdapter){
            ((CursorAdapter)mAlterAdapter).changeCursor(null);
        }
        Tabelle.setItemsCanFocus(true);
        mCountLabel.setText("Count: "+String.valueOf(Tabelle_Cursor.getCount()));

    }//Tabelle_updaten

    private void DB_loeschen_Dialog(){
        // The listener matches the picked text against these entries, so their order and wording
        // decide which action runs.
        final String[] items={"Create (complete)","Create from determined date"};
        final SelectionPicker mPicker=new SelectionPicker(this, SelectionPicker.ItemTyp.NormalItem, items, new SelectionPicker.OnSelectionSelected() {
            @Override
            public void onSelectionSelected(String Selection, int position) {
                // The registration database is deleted and recreated only once the import query has
                // found rows, just before they are added.
                if (Selection.equals(items[0])){  //Complete
                    // -1 tells Neu_einlesen to import every logbook row instead of filtering by
                    // date.
                    Neu_einlesen(-1);
                }
                if (Selection.equals(items[1])){
                    Datum_Eingabe();
                }
            }
        });
    }//DB_loeschen_Dialog

    private void Datum_Eingabe(){
        final MDatePicker mpicker=new MDatePicker(this, Calendar.getInstance(), false, true, new MDatePicker.OnMDatePickerListener() {
            @Override
            public void MDatePickerEingabe(Calendar mCalendar, Date mDate, long mMilisec, int Year, int Month0, int Day) {
                // The picked day as epoch milliseconds becomes the lower bound for the
                // departure-date filter. For example, picking a day passes that day's millisecond
                // value, so only rows with DATE_DEP at or after it are imported.
                long ab_datum=mCalendar.getTimeInMillis();
                Neu_einlesen(ab_datum);
            }
        });
    }//Datum_Eingabe

    /**
     * Shows a horizontal progress dialog on the calling thread, then does all database work on a
     * new thread. The dialog must exist before the thread starts because both the worker and the
     * progress handler use it.
     */
    private void Neu_einlesen(final long ab_Datum){
        mProgressDialog=new ProgressDialog(this);
        mProgressDialog.setTitle("Creating databse...");
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Looper.prepare gives the worker thread a looper, which Android requires before a
                // Handler or Toast can be created on that thread.
                Looper.prepare();
                final String[] projection={DB.ROW_ID,DB.DATE_DEP,DB.CATEGORY,DB.REGISTRATION,DB.AC_TYPE};
                SQLiteDatabase mDatabase=DB.open();
                // If the logbook cannot be opened, the dialog is closed and nothing is deleted.
                if (DB_Tool.DatabaseIsNotOpen(mDatabase)){
                    mProgressDialog.dismiss();
                    return;
                }
                Cursor mCursor=null;
                // Both branches use the same projection and pass DB.REGISTRATION as the last
                // argument; only the date condition differs.
                if (ab_Datum==-1){
                    mCursor =DB.query(mDatabase,projection,null,DB.REGISTRATION);
                }else {
                    mCursor =DB.query(mDatabase,projection,DB.DATE_DEP+" >= "+String.valueOf(ab_Datum),DB.REGISTRATION);
                }
                // With no matching rows the existing registration database is left untouched, and
                // the cursor and database are closed before returning.
                if (DB_Tool.CursorIsNullOrEmpty(mCursor)){
                    Tools.ExcepToast(DBViewer_Registration.this,"No entries found for determined time");
                    if (mCursor!=null){
                        mCursor.close();
                    }
                    DB_Tool.CloseDatabase(mDatabase);
                    mProgressDialog.dismiss();
                    return;
                }

                // The dialog's maximum equals the number of logbook rows, so the counter reaches
                // it when every row has been handled.
                mProgressDialog.setMax(mCursor.getCount());
                // The old registration database file is removed and created again before any rows
                // are inserted.
                deleteDatabase("registration.db");
                DB_Reg.create();
                DB_Reg mDB_Reg =new DB_Reg();
                String mCategory="",mReg="",mTyp="";
                for (int x = 0; x < mCursor.getCount(); x++) {
                    // A row that fails to read or insert is skipped silently, and the import
                    // continues with the next row.
                    try {
                        mCategory=DB_Tool.getString(mCursor,DB.CATEGORY);
                        mReg=DB_Tool.getString(mCursor,DB.REGISTRATION);
                        mTyp=DB_Tool.getString(mCursor,DB.AC_TYPE);
                        mDB_Reg.insert(mCategory,mReg,mTyp);
                    }catch (Exception ex){

                    }

                    // moveToNext sits outside the try, so the cursor still advances after a failed
                    // row and the loop cannot repeat it.
                    mCursor.moveToNext();
                    mProgressZaehler++;mInternerZaehler++;
                    // A progress message is sent once the internal counter passes 15, that is,
                    // after every 16 rows. With 40 rows, updates go out at 16 and 32, and the last
                    // 8 rows are covered by the final message.
                    if (mInternerZaehler>15){
                        mProgresshandler.sendEmptyMessage(0);
                        mInternerZaehler = 0;
                    }
                }

                DB_Tool.CloseCursor(mCursor);
                DB_Tool.CloseDatabase(mDatabase);
                // -1 switches the handler from updating progress to closing the dialog. The reload
                // is posted after that so the list shows the new data.
                mProgressZaehler=-1;
                mProgresshandler.sendEmptyMessage(0);
                mTableHandler.post(mTableUpdate);

            }
        }).start();

    }//Neu_einlesen

    /**
     * Lets the user pick a category for one row. The first entry of LogBook_InputPage.Category
     * opens free text entry starting empty; any other entry is written straight into Column.
     */
    private void Category_aendern(final String Column, final int CursorPosition){
        final SelectionPicker mPicker=new SelectionPicker(this, SelectionPicker.ItemTyp.NormalItem, LogBook_InputPage.Category, new SelectionPicker.OnSelectionSelected() {
            @Override
            public void onSelectionSelected(String Selection, int position) {
                if (position==0){
                    Eintrag_aendern(Column,"",CursorPosition);
                }else {
                    Eintrag_updaten(Column,Selection,CursorPosition);
                }
            }
        });
    }//Category_aendern

    /**
     * Writes one value into one column of the DB_Reg row whose ROW_ID equals Reihe; for example,
     * Reihe 7 gives the condition ROW_ID = 7. The list is reloaded only when the update reports a
     * changed row.
     */
    private void Eintrag_updaten(String Column,String InsertValue,int Reihe){
        ContentValues Values = new ContentValues();
        Values.put(Column, InsertValue);
        long ret= DB_Reg.update(this,Values,DB_Reg.ROW_ID +" = " + String.valueOf(Reihe));
        if (ret>0){
            Toast.makeText(this, "Update completed", Toast.LENGTH_SHORT).show();
            Tabelle_updaten();
        }else {
            Toast.makeText(this, "Could change the entry", Toast.LENGTH_SHORT).show();
        }

    }//Eintrag_updaten

    /**
     * Opens a one-line input box prefilled with Text, and the entered value is saved through
     * Eintrag_updaten.
     */
    private void Eintrag_aendern(final String Column, String Text, final int Reihe){
        String mTitel="Enter new value";
        final InputBox Input=new InputBox(this, mTitel, Text, 1, new InputBox.OnInputBox_Input() {
            @Override
            public void onInputBox_Input(String Input) {
                Eintrag_updaten(Column,Input,Reihe);
            }
        });
    }//Eintrag_aendern

    /**
     * Deletes the DB_Reg row with this id and reloads the list only if the delete reports a
     * changed row.
     */
    private void Reihe_loeschen(int Item){
        long ret=DB_Reg.delete(this,Item);
        if (ret>0){
            Toast.makeText(this, "Row deleted", Toast.LENGTH_SHORT).show();
            Tabelle_updaten();
        }else {
            Toast.makeText(this, "Could not delete the row", Toast.LENGTH_SHORT).show();
        }

    }//Reihe_loeschen

    /**
     * Asks for confirmation first; the row is deleted only on the yes button.
     */
    private void LoeschenDialog(final int Item){
        final DialogBox mDialogBox=new DialogBox(this, DialogBox.ButtonTyp.YesNO,"Delete", "Are sure you want to delete this row?", new DialogBox.OnOkButtonListener() {
            @Override
            public void OnOkButton_Listener() {
                Reihe_loeschen(Item);
            }//OK_Listener
        });
    }//LoeschenDialog


    /**
     * Binds each DB_Reg row to the dbviewer_registration layout and wires every cell to its edit
     * or delete action. Each listener captures that row's ROW_ID, not the cursor position.
     */
    private class cursoradapter extends CursorAdapter {

        public cursoradapter(Context context, Cursor c) {
            // Flags 0 registers no content observer or auto requery, so the list changes only when
            // Tabelle_updaten installs a new cursor.
            super(context, c,0);
        }

        /**
         * A color state list, if configured, replaces the plain text color. Otherwise a fixed
         * color and the selector background are set.
         */
        private void Textviewstyle_setzen(TextView Textview){
            if (Setting.Options.colorstatelist !=null){
                Textview.setTextColor(Setting.Options.colorstatelist);
            }else {
                Textview.setTextColor(Setting.Options.TextColor);
                Textview.setBackgroundResource(Setting.Options.BackgroundSelector);
            }
        }//Textviewstyle_setzen

        @Override
        public void bindView(final View view, final Context context, final Cursor cursor) {
            final int id=DB_Tool.getInt(cursor,DB_Reg.ROW_ID);
            view.setBackgroundResource(Setting.Options.BackgroundSelector);

            // The row and each text view get the same long-press delete action. The text views
            // take clicks themselves, so a long press on them would not reach the row's listener.
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    LoeschenDialog(id);
                    return true;
                }
            });

            //Registration
            TextView Reg_view=view.findViewById(R.id.DBViewer_Registration_Reg);
            Textviewstyle_setzen(Reg_view);
            Reg_view.setText(DB_Tool.getString(cursor, DB_Reg.REGISTRATION));
            Reg_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current text of the tapped view becomes the input box default; if
                    // reading it fails, the box opens empty.
                    String Text="";
                    try {
                        TextView txtview=(TextView)v;Text=txtview.getText().toString();
                    }catch (Exception ex){ }
                    Eintrag_aendern(DB_Reg.REGISTRATION, Text,id);
                }//onclick
            });
            Reg_view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    LoeschenDialog(id);
                    return true;
                }
            });


            //AC_Type
            TextView Typ_view=view.findViewById(R.id.DBViewer_Registration_Typ);
            Textviewstyle_setzen(Typ_view);
            Typ_view.setText(DB_Tool.getString(cursor, DB_Reg.AC_TYPE));
            Typ_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String Text="";
                    try {
                        TextView txtview=(TextView)v;Text=txtview.getText().toString();
                    }catch (Exception ex){ }
                    Eintrag_aendern(DB_Reg.AC_TYPE, Text,id);
                }//onclick
            });
            Typ_view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    LoeschenDialog(id);
                    return true;
                }
            });


            //Category
            TextView Cat_view=view.findViewById(R.id.DBViewer_Registration_Category);
            Textviewstyle_setzen(Cat_view);
            // The category cell shows and edits the REGISTRATION_SHORT column, not a column named
            // for categories.
            Cat_view.setText(DB_Tool.getString(cursor, DB_Reg.REGISTRATION_SHORT));
            Cat_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Category_aendern(DB_Reg.REGISTRATION_SHORT,id);
                }//onclick
            });
            Cat_view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    LoeschenDialog(id);
                    return true;
                }
            });

        }//bindView

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent; the ListView attaches the view itself.
            return inflater.inflate(R.layout.dbviewer_registration, null);
        }//newView

    }//cursoradapter

}
