/*
 * Lets the user browse, filter, edit and delete the rows of the flight-number store wrapped by
 * DB_FlightNb, and rebuild that store from the main logbook table. Each refresh goes through
 * Tabelle_updaten, which queries DB_FlightNb with a filter string and swaps a new cursoradapter
 * into the list; onCreate, onResume, the filter field's TextWatcher, each successful edit or
 * delete, and a finished rebuild all call it. Tapping a cell opens an input box whose value
 * Eintrag_updaten writes back by row id, and a long press on a row or cell asks for confirmation
 * before Reihe_loeschen removes it. The rebuild runs on a worker thread that reads the main table,
 * deletes the flight-number database file, re-inserts each row through insert_check and reports
 * progress to the main thread through progresshandler, using mProgressZaehler as shared state.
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
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.aviation.logbook.database.DB;
import europe.de.ftdevelop.aviation.logbook.database.DB_FlightNb;
import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.DialogBox;
import europe.de.ftdevelop.toolbox.InputBox;
import europe.de.ftdevelop.toolbox.MDatePicker;
import europe.de.ftdevelop.toolbox.SelectionPicker;
import europe.de.ftdevelop.toolbox.Tools;

import java.util.Calendar;
import java.util.Date;

public class DBViewer_FlightN extends Activity {


    private RelativeLayout
            Main_Layout = null;

    private LinearLayout
            mFilterLayout = null;

    private EditText
            mFilterEdit = null;

    private ListView
            Tabelle = null;

    private Button
            Back_Button = null,
            Delete_Button = null;

    private TextView
            Count_Label = null;

    private ProgressDialog
            mProgressDialog = null;

    /**
     * mProgressZaehler counts rows inserted by the rebuild thread and is read by progresshandler
     * on the main thread; setting it to -1 tells the handler to close the dialog instead.
     * mInternerZaehler only throttles how often a progress message is sent.
     */
    private int
            mProgressZaehler = 0,
            mInternerZaehler = 0;

    /**
     * Created while the activity is constructed on the main thread, so this no-argument Handler
     * binds to the main looper and anything posted to it runs there, even when posted from the
     * rebuild thread.
     */
    private Handler
            mTableHandler = new Handler();

    /**
     * Refreshes the table with an empty filter; it is posted once the rebuild finishes so that the
     * list adapter is only touched on the main thread.
     */
    private Runnable
            mTableUpdate = new Runnable() {
        @Override
        public void run() {
            Tabelle_updaten("");
        }
    };

    /**
     * Runs on the main thread for each message the rebuild thread sends. The message content is
     * ignored: only the value of mProgressZaehler at handling time counts, 0 or more becoming the
     * bar position and -1 closing the dialog.
     */
    private Handler progresshandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(mProgressZaehler >= 0)
                mProgressDialog.setProgress(mProgressZaehler);
            else
                mProgressDialog.dismiss();

        }

    };

    private TextWatcher textwatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {}
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {}

        @Override
        public void afterTextChanged(Editable s) {
            //Tabelle updaten
            String suchausdruck = s.toString();
            // Each edit re-queries with the whole current text, so clearing the field passes ""
            // and shows the same rows as the unfiltered refreshes.
            Tabelle_updaten(suchausdruck);
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Theme laden
        if(Setting.Options.ShowTheme())
            setTheme(Setting.Options.GetTheme());

        // setTheme only affects views inflated after it, which is why it comes before
        // setContentView.
        setContentView(R.layout.logbook_dbviewer_layout);

        Main_Layout = findViewById(R.id.LogBook_DBViewer_MainLayout);
        Main_Layout.setBackgroundColor(Setting.Options.BackgroundColor);

        // Edge-to-edge drawing is switched on only for API levels above 34. The listener pads the
        // root layout by the system bar insets so content does not sit under the status or
        // navigation bar, and returns the insets unconsumed so child views still receive them.
        if(Build.VERSION.SDK_INT > 34) {
            //edge-to-edge
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
            ViewCompat.setOnApplyWindowInsetsListener(Main_Layout, (view, windowInsets) ->
            {
                Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return windowInsets;
            });
        }
        mFilterLayout  = findViewById(R.id.LogBook_DBViewer_Filter_Layout);
        // The filter row's visibility is set explicitly rather than left to the layout's default.
        mFilterLayout.setVisibility(View.VISIBLE);

        mFilterEdit = findViewById(R.id.LogBook_DBViewer_FilterEdit_Edit);
        mFilterEdit.addTextChangedListener(textwatcher);

        Tabelle = findViewById(R.id.LogBook_DBViewer_Tabelle_Listview);

        Back_Button =  findViewById(R.id.LogBook_DBViewer_OK_Button);
        Back_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Delete_Button =  findViewById(R.id.LogBook_DBViewer_Delete_Button);
        // This button does not delete rows itself; it opens the rebuild choice in
        // DB_loeschen_Dialog.
        Delete_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DB_loeschen_Dialog();
            }
        });

        Count_Label = findViewById(R.id.LogBook_DBViewer_Count_Textview);

        Tabelle_updaten("");

    }//onCreate


    @Override
    public void onResume() {
        super.onResume();

        // Since onResume follows onCreate, a first start queries the store twice; later returns
        // show the store's current contents. The filter field's text is not passed here, so the
        // list stays unfiltered until the field changes again.
        Tabelle_updaten("");

    }//onResume



    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Only logs when the new orientation differs from the one the resources report; nothing
        // else on this screen reacts to the change.
        if ( getResources().getConfiguration().orientation != newConfig.orientation)
        {
            Log.e("change", "change");
        }
    }
	
	
	
	/*
	 * Datenbank löschen Dialog
	 */
    private void DB_loeschen_Dialog()
    {

        // The labels double as the keys matched in the callback below, so a label changed in this
        // array changes the match with it.
        final String[] items = {"Create (complete)","Create from determined date"};

        new SelectionPicker(this, SelectionPicker.ItemTyp.NormalItem, items, new SelectionPicker.OnSelectionSelected() {
            @Override
            public void onSelectionSelected(String selectedItemText, int selectedItem) {

                // The flight-number database file is removed only once the rebuild query has found
                // rows, just before they are added. Both options therefore rebuild from an empty store rather
                // than adding to old rows.

                if (selectedItemText.equals(items[0]))
                    Neu_einlesen(-1);

                // The second item defers the rebuild until a date is picked, while "Create
                // (complete)" passes -1, which Neu_einlesen takes as no date limit.
                if (selectedItemText.equals(items[1]))
                    Datum_Eingabe();

            }
        });

    }//ENDE DB_loeschen_Dialog



    /*
     * Datum eingeben
     */
    private void Datum_Eingabe()
    {
        // The picker starts at the current date and time. The Timestamp it reports goes to
        // Neu_einlesen unchanged and is compared against DATE_DEP, so it has to be in the same
        // unit as that column.
        final Calendar
                calendar = Calendar.getInstance();

        //DatePicker starten
        new MDatePicker(this, calendar, false, true, new MDatePicker.OnMDatePickerListener() {
            @Override
            public void MDatePickerEingabe(Calendar calendarobjekt, Date DateObject, long Timestamp, int year, int month, int day) {
                //Eintragen
                Neu_einlesen(Timestamp);

            }
        }); //ENDE DatePicker
    } //ENDE Datum_Eingabe



    /*
     * Datenbank neu einlesen und erzeugen
     */
    private void Neu_einlesen(final long mDate)
    {
        //Dialog zuserst schön anzeigen
        mProgressDialog = new ProgressDialog(this);
        // The dialog is shown before the worker starts so it exists when the thread calls setMax
        // or dismiss on it; a new one is created for each rebuild and kept in mProgressDialog for
        // progresshandler.
        mProgressDialog.setTitle("Creating database...");
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();

        //Neue Datenbank erzeugen
        new Thread(new Runnable() {
            public void run() {

                // Prepares a Looper on the worker thread, which Android requires before anything
                // on that thread creates a Handler or a Toast.
                Looper.prepare();

                String sql_string = "";
                Cursor cursor = null;

                //Datenbank öffnen
                SQLiteDatabase database = DB.open();
                // If the main database cannot be opened, the dialog is closed and nothing is
                // deleted.
                if (DB_Tool.DatabaseIsNotOpen(database)) {
                    mProgressDialog.dismiss();
                    return;
                }

                // Only the flight number and the four airport code columns are passed on to the
                // flight-number store.
                sql_string = "Select "
                        + DB.ROW_ID + ","
                        + DB.FLIGHT_NUMBER + ","
                        + DB.IATA_DEP + ","
                        + DB.IATA_DEST + ","
                        + DB.ICAO_DEP + ","
                        + DB.ICAO_DEST + ""
                        + " from " + DB.Tablename_Main;

                // nach bestimmtem Zeit erzeugen
                if (mDate > -1)
                    sql_string += " where(" + DB.DATE_DEP + " >= " + String.valueOf(mDate) + ")";

                //Datenbank query
                try {
                    // With mDate = -1 the query covers the whole main table, while a timestamp
                    // such as 1000 appends " where(<DATE_DEP> >= 1000)"; mDate is a long, so only
                    // digits enter the SQL. An exception leaves cursor null, which the next check
                    // treats like an empty result.
                    cursor = database.rawQuery(sql_string, null);
                } catch (Exception ee) {
                }

                //Überprüfen

                if (DB_Tool.CursorIsNullOrEmpty(cursor)) {
                    // An empty or failed query ends the run here, before deleteDatabase, so the
                    // existing flight-number store is left as it was and the user sees the
                    // message. Otherwise the bar's maximum becomes the row count.
                    mProgressDialog.dismiss();
                    if (cursor != null)
                        cursor.close();
                    DB_Tool.CloseDatabase(database);
                    Tools.ExcepToast(DBViewer_FlightN.this, "No entries found for determined time");
                    return;
                }
                else
                    mProgressDialog.setMax(cursor.getCount());

                // The delete comes before DB_FlightNb is constructed below, so the store written
                // to is the one opened after the file is gone.
                deleteDatabase("flightnumber.db");

                //Datenbank öffnen
                DB_FlightNb db_fnumber = new DB_FlightNb();

                // Each pass reads the cursor's current row and then advances. insert_check
                // receives ICAO departure and destination before IATA, which is not the order of
                // the SELECT.
                for (int i = 0; i < cursor.getCount(); i++) {

                    //neues Flugnummer
                    db_fnumber.insert_check(DB_Tool.getString(cursor, DB.FLIGHT_NUMBER),
                            DB_Tool.getString(cursor, DB.ICAO_DEP),
                            DB_Tool.getString(cursor, DB.ICAO_DEST),
                            DB_Tool.getString(cursor, DB.IATA_DEP),
                            DB_Tool.getString(cursor, DB.IATA_DEST));

                    cursor.moveToNext();

                    mProgressZaehler++;

                    mInternerZaehler++;

                    // A message is sent each time mInternerZaehler reaches 16, so for 40 rows the
                    // bar moves after rows 16 and 32, and the final -1 message below closes it.
                    if (mInternerZaehler > 15) {
                        progresshandler.sendEmptyMessage(0);
                        mInternerZaehler = 0;
                    }

                } //End FOR


                // The store is closed before the dialog is dismissed and the refresh is posted, so
                // Tabelle_updaten opens its own instance only after the inserting loop has ended.
                db_fnumber.close();

                mProgressZaehler = -1;
                progresshandler.sendEmptyMessage(0);

                DB_Tool.CloseCursor(cursor);
                DB_Tool.CloseDatabase(database);

                // Posting through mTableHandler moves the refresh onto the main thread, where the
                // ListView and count label may be changed.
                mTableHandler.post(mTableUpdate);
            }
        }).start();

    }//Ende neu_einlesen



    /*
     * Tabelle updaten
     */
    private void Tabelle_updaten(String Filter)
    {
        // Each refresh opens its own DB_FlightNb and closes it at the end; a null cursor leaves
        // the current list and count untouched.
        DB_FlightNb db_fnumber = new DB_FlightNb();
        Cursor datencursor = db_fnumber.queryFilter(Filter);

        if (datencursor != null)
        {
            //stabile cursor adapter Variante
            cursoradapter tabellenapapter = new cursoradapter(this, datencursor);
            // The new adapter is installed before the old one's cursor is replaced with null,
            // which CursorAdapter.changeCursor does by closing that old cursor. The list is
            // therefore never left pointing at a closed cursor.
            ListAdapter altadapter = Tabelle.getAdapter();
            Tabelle.setAdapter(tabellenapapter);
            if (altadapter instanceof CursorAdapter)
                ((CursorAdapter) altadapter).changeCursor(null);
            // Lets the focusable cells inside each row take focus, so their own click listeners
            // get the taps.
            Tabelle.setItemsCanFocus(true);

            //TextView Anzeigen
            Count_Label.setText("Count: " + String.valueOf(datencursor.getCount()));
        }

        db_fnumber.close();
    }//ENDE Tabelle_updaten



    /*
     * Flugnummer ändern
     */
    private void Eintrag_updaten(String Spalte, String Wert, int id)
    {
        int ret = 0;

        //Daten in String einfügen
        ContentValues updatewerte = new ContentValues();
        // Only the one column named by Spalte changes. The row is chosen by KEY_ID, and since id
        // is an int the where clause holds only digits, for example "<KEY_ID> = 7". ret is the
        // number of affected rows, so 0 means no row had that id.
        updatewerte.put(Spalte, Wert);

        DB_FlightNb db_fnumber = new DB_FlightNb();

        ret = db_fnumber.update(updatewerte, DB_FlightNb.KEY_ID + " = " + String.valueOf(id));
        db_fnumber.close();
        if (ret > 0)
        {
            Toast.makeText(this, "Update completed", Toast.LENGTH_SHORT).show();
            // After a successful change the list reloads without a filter.
            Tabelle_updaten("");
        }
        else
            Toast.makeText(this, "Could change the entry", Toast.LENGTH_SHORT).show();
    }//ENDE Eintrag_updaten



    /*
     * Einträge in der Datenbanl ändern
     */
    private void Eintrag_aendern(final String Column, String DefaultText,  final int id)
    {
        // The box is prefilled with the cell's current text. Column and id are final so the
        // callback can capture them, and the entered string goes to Eintrag_updaten as typed.
        new InputBox(this, "Enter new value", DefaultText, InputType.TYPE_CLASS_TEXT, new InputBox.OnInputBox_Input() {
            @Override
            public void onInputBox_Input(String Inputstring) {

                Eintrag_updaten(Column, Inputstring, id);

            }
        });
    }//ENDE Eintrag_aendern()



    /*
    * Eintrag löschen
    */
    private void Reihe_loeschen(int id)
    {
        DB_FlightNb db_fnumber = new DB_FlightNb();

        // delete returns the number of rows removed. The list reloads only when that number is
        // above zero, and the store is closed after the reload either way.
        if (db_fnumber.delete(id) > 0)
        {
            Toast.makeText(this, "Row deleted", Toast.LENGTH_SHORT).show();
            Tabelle_updaten("");
        }
        else
        {
           Toast.makeText(this, "Could not delete the row", Toast.LENGTH_SHORT).show();
        }

        //Database schliessen
        db_fnumber.close();

    }//ENDE Reihe_loeschen



    /*
     * Row löschen Dialog
     */
    private void LoeschenDialog(final int id)
    {
        // Only the OK button of the yes/no box reaches Reihe_loeschen; choosing No does nothing.
        new DialogBox(this, DialogBox.ButtonTyp.YesNO, "Delete", "Are sure you want to delete this row?", new DialogBox.OnOkButtonListener() {
            @Override
            public void OnOkButton_Listener() {
                Reihe_loeschen(id);
            }
        });
    }//ENDE LoeschenDialog





    /*
     * cursoradapter
     */
    private class cursoradapter extends CursorAdapter {

        /**
         * Flags 0 registers no content observer and no automatic requery, so the list changes only
         * when Tabelle_updaten swaps in a new cursor.
         */
        public cursoradapter(Context context, Cursor cursor) {
            super(context, cursor, 0);
        }

        private void Textviewstyle_setzen(TextView Object)
        {
            // A configured color state list sets the text colors for every state. Otherwise a
            // single text color is set together with the background selector.
            if (Setting.Options.colorstatelist != null)
                Object.setTextColor(Setting.Options.colorstatelist);
            else {
                Object.setTextColor(Setting.Options.TextColor);
                Object.setBackgroundResource(Setting.Options.BackgroundSelector);
            }

        }//ENDE Textviewstyle_setzen




        @Override
        public void bindView(View view, Context context, Cursor cursor) {

            // The row id is read once per bind and captured by every listener below. Because
            // bindView runs again when a row view is reused, the listeners are replaced each time
            // and always carry the id of the row now shown.
            final int id = DB_Tool.getInt(cursor, DB_FlightNb.KEY_ID);

            view.setBackgroundResource(Setting.Options.BackgroundSelector);
            // The cells get their own long-click listeners below, because a cell with a click
            // listener consumes the touch and a long press on it would never reach this row-level
            // listener.
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    //Check Menu vor Löschen
                    LoeschenDialog(id);
                    return true;
                }
            });


            //Flugnummer
            TextView Object = (TextView)view.findViewById(R.id.DBViewer_FlightNumber_Number);
            Textviewstyle_setzen(Object);

            // Each cell follows the same pattern: style, text from its KEY_ column, a tap to edit
            // that column, and a long press to delete the whole row.
            Object.setText(DB_Tool.getString(cursor, DB_FlightNb.KEY_FLIGHT_NB));
            Object.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //anzeigen Alert und Inhalt eingeben
                    String Inhalt = "";
                    try {
                        // The tapped view is this cell, so its text becomes the editor's default;
                        // if the cast failed, the editor would open empty.
                        Inhalt = ((TextView) v).getText().toString();
                    }
                    catch (Exception cee)
                    {
                    }
                    Eintrag_aendern(DB_FlightNb.KEY_FLIGHT_NB, Inhalt, id);
                }
            });
            Object.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    //Check Menu vor Löschen
                    LoeschenDialog(id);
                    return true;
                }
            });


            //ICAO Depature
            Object = (TextView)view.findViewById(R.id.DBViewer_FlightNumber_Depature_ICAO);
            Textviewstyle_setzen(Object);

            Object.setText(DB_Tool.getString(cursor, DB_FlightNb.KEY_ICAO_DEP));
            Object.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //anzeigen Alert und Inhalt eingeben
                    String Inhalt = "";
                    try {
                        Inhalt = ((TextView) v).getText().toString();
                    }
                    catch (Exception cee)
                    {

                    }
                    Eintrag_aendern(DB_FlightNb.KEY_ICAO_DEP, Inhalt, id);
                }
            });
            Object.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    //Check Menu vor Löschen
                    LoeschenDialog(id);
                    return true;
                }
            });

            //ICAO Destination
            Object = (TextView)view.findViewById(R.id.DBViewer_FlightNumber_Destination_ICAO);
            Textviewstyle_setzen(Object);

            Object.setText(DB_Tool.getString(cursor, DB_FlightNb.KEY_ICAO_DEST));
            Object.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //anzeigen Alert und Inhalt eingeben
                    String Inhalt = "";
                    try {
                        Inhalt = ((TextView) v).getText().toString();
                    }
                    catch (Exception cee)
                    {

                    }
                    Eintrag_aendern(DB_FlightNb.KEY_ICAO_DEST, Inhalt, id);
                }
            });
            Object.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    //Check Menu vor Löschen
                    LoeschenDialog(id);
                    return true;
                }
            });


            //IATA Depature
            Object = (TextView)view.findViewById(R.id.DBViewer_FlightNumber_Depature_IATA);
            Textviewstyle_setzen(Object);

            // Cell ids and KEY_ columns are paired by hand in each block, so a copied block must
            // change both the view id and the column passed to Eintrag_aendern.
            Object.setText(DB_Tool.getString(cursor, DB_FlightNb.KEY_IATA_DEP));
            Object.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //anzeigen Alert und Inhalt eingeben
                    String Inhalt = "";
                    try {
                        Inhalt = ((TextView) v).getText().toString();
                    }
                    catch (Exception cee)
                    {

                    }
                    Eintrag_aendern(DB_FlightNb.KEY_IATA_DEP, Inhalt, id);
                }
            });
            Object.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    //Check Menu vor Löschen
                    LoeschenDialog(id);
                    return true;
                }
            });

            //IATA Destination
            Object = (TextView)view.findViewById(R.id.DBViewer_FlightNumber_Destination_IATA);
            Textviewstyle_setzen(Object);

            Object.setText(DB_Tool.getString(cursor, DB_FlightNb.KEY_IATA_DEST));
            Object.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //anzeigen Alert und Inhalt eingeben
                    String Inhalt = "";
                    try {
                        Inhalt = ((TextView) v).getText().toString();
                    }
                    catch (Exception cee)
                    {

                    }
                    Eintrag_aendern(DB_FlightNb.KEY_IATA_DEST, Inhalt, id);
                }
            });
            Object.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    //Check Menu vor Löschen
                    LoeschenDialog(id);
                    return true;
                }
            });


        } //ENDE BindView

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // und jedes  View an das LayoutInflater Objekt zurückgeben.

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Only inflates the row; all content and listeners are set in bindView, which
            // CursorAdapter calls for fresh and reused views alike. With a null parent, the root's
            // own layout parameters from the XML are not applied.
            View retView = inflater.inflate(R.layout.dbviewer_flightnumber, null);


            return retView;
        }

    } //ENDE cursoradapter

}
