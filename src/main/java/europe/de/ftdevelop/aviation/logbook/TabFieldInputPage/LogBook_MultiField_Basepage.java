/*
 * Abstract base fragment for the tabbed multi-field logbook entry pages: each input view is tagged
 * with a database column name, its value is mirrored into Setting.InputPosition entries, and the
 * whole record is written through SIP_DBWriter. Subclasses provide mMainLayout, fill the views in
 * Felder_beschreiben, attach autocomplete in AutoComplete_laden and react to stored values in
 * MPField_Listener_Menu. Focus gain loads suggestions for the tagged column, and focus loss
 * validates and stores that field. The record ID lives in the hosting
 * LogBook_MultiField_TabhostNew activity as mOldID and is shared by every page, and text watchers
 * set mChangesPresents so Save only writes after an edit.
 */
package europe.de.ftdevelop.aviation.logbook.TabFieldInputPage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import europe.de.ftdevelop.aviation.logbook.Export.GDriveClass;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.aviation.logbook.SingleInputPage.LogBook_SingleInputPage;
import europe.de.ftdevelop.aviation.logbook.SingleInputPage.SIP_DBWriter;
import europe.de.ftdevelop.aviation.logbook.SingleInputPage.SIP_Listener;
import europe.de.ftdevelop.aviation.logbook.Tool.Tool;
import europe.de.ftdevelop.aviation.logbook.database.DB;
import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.DialogBox;

import java.util.Calendar;

public abstract class LogBook_MultiField_Basepage extends Fragment
{
    protected String                Dateiname_Pref=                     "tabpagepref";   //Konfigurationdatei

    protected RelativeLayout        mMainLayout=                        null;

    protected Context               mContext =                          null;
    protected SQLiteDatabase        mDatabase=                          null;
    /**
     * Column of the field that last gained focus; the shared filter query reads it, so suggestions
     * always come from whichever column was focused most recently.
     */
    protected String                mActualColumn=                      "";
    /**
     * Set by the text watchers and by a save blocked during a GDrive upload; cleared just before a
     * save; Save writes only while it is true.
     */
    protected boolean               mChangesPresents=false;

    //Fokus erhalten: Autocomplete laden, Fokus verloren: Eingabe speichern
    protected View.OnFocusChangeListener EingabeFocus_Listener=new View.OnFocusChangeListener()
      {
      @Override
      public void onFocusChange(View v, boolean hasFocus)
        {
        if (hasFocus)
          {
          // Remembered before AutoComplete_laden so Cursoradapter_FilterQueryProvider later
          // filters on this column.
          mActualColumn=(String) v.getTag();
          AutoComplete_laden(mActualColumn);
          return;
          }
        // Stays empty if the tag cannot be read as a String, and the value is then stored under an
        // empty column name.
        String lColumn="";
        try
        {
        lColumn=(String) v.getTag();
        }
        catch(Exception ee)
        {}
        Eingabe_speichern(Logbook_MultiField_InputPage1.ViewTyp.Edit,v,lColumn);
        }
      };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mContext=container.getContext();
        super.onCreateView(inflater, container, savedInstanceState);

        setHasOptionsMenu(true);

        // The theme is applied to the container's context, not to the activity itself.
        if(Setting.Options.ShowTheme()) mContext.setTheme(Setting.Options.GetTheme());

        // Returns whatever mMainLayout holds, so a subclass must have inflated it before this
        // point or the page has no view.
        return mMainLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);  //durchaus sinnvoll

        // Only a positive ID counts as an existing record; the fields are filled from the current
        // entries in both branches.
        if (CurrentID()>0)
          {
          // In Add and Cont modes the loaded values serve as a template, and resetting the ID to
          // -1 makes the next save insert a new row instead of updating the old one.
          if (LogBook_MultiField_TabhostNew.mADDTYP==LogBook_MultiField_TabhostNew.ADDTYP.Add
              ||(LogBook_MultiField_TabhostNew.mADDTYP==LogBook_MultiField_TabhostNew.ADDTYP.Cont))
            {
            Felder_beschreiben();
            SetCurrentID(-1);
            }
          else
          Felder_beschreiben();
          }
       else
         {
         // A New entry without an ID first clears all entries and loads defaults; Cont without an
         // ID fills nothing here.
         if(LogBook_MultiField_TabhostNew.mADDTYP==LogBook_MultiField_TabhostNew.ADDTYP.New)
            {
            Default_laden();
            Felder_beschreiben();
            }
         if (LogBook_MultiField_TabhostNew.mADDTYP==LogBook_MultiField_TabhostNew.ADDTYP.Add)
           {
           Felder_beschreiben();
           }
         }
    }



  @Override
  public void onDestroy()
    {
    super.onDestroy();

    // Releases the page's database when the fragment is destroyed.
    DB_Tool.CloseDatabase(mDatabase);
    }


  abstract public void MPField_Listener_Menu(View v,String tag);
  /**
   * Passes true, so nothing is written unless a change is pending and the activity stays open.
   */
  protected void Save() {Daten_speichern_Pruefen(true);}
  abstract public void AutoComplete_laden(String actualcolumn);
  abstract public void Felder_beschreiben();

  public void Refresh()
    {
    Felder_beschreiben();
    }

    ///////////////////////

  public int CurrentID()
    {
    // The fragment must be hosted by LogBook_MultiField_TabhostNew or this cast throws.
    return ((LogBook_MultiField_TabhostNew) getActivity()).mOldID;
    }

  public void SetCurrentID(int aID)
    {
    ((LogBook_MultiField_TabhostNew) getActivity()).mOldID=aID;
    }

    ///////////////////////////



   /*  Eigentliche Speicherroutine.
   */
  private void Daten_speichern(final boolean lSpeichern)
    {
    // Nothing is written while an upload runs; the change flag is set again so a later Save
    // retries.
    if(GDriveClass.mUpdateInProgress)
      {
      new DialogBox(mContext,"Information","Upload to GDrive in progress.\n\nPlease wait a moment.");
      mChangesPresents=true;
      return;
      }

    // The writer receives the current ID; a negative result means nothing was stored, so no toast
    // or finish follows.
    int lid=(int) SIP_DBWriter.Eingabe_in_DB_wandeln(mContext,((LogBook_MultiField_TabhostNew) getActivity()).mOldID);

    if (lid>=0)
      {
      // An ID above -1 means an update; otherwise the new row ID is stored, e.g. the first save
      // inserts row 57, mOldID becomes 57 and the next save updates 57.
      if (((LogBook_MultiField_TabhostNew) getActivity()).mOldID>-1)//nur wenn alter Datensatz....
        Toast.makeText(mContext, "Values updated", Toast.LENGTH_SHORT).show();
      else
        {
        ((LogBook_MultiField_TabhostNew) getActivity()).mOldID=lid;//neue ID merken
        Toast.makeText(mContext, "Values inserted", Toast.LENGTH_SHORT).show();
        }

      // The finish path (false) closes the activity with result code 101, but only after a
      // successful write.
      if (!lSpeichern)
        {
        getActivity().setResult(101);
        getActivity().finish();
        }
      }
    }

  protected void Daten_speichern_Pruefen(final boolean lSpeichern)
    {
      //nur wenn geändert...
      if (lSpeichern && (!mChangesPresents)) return;

      // Cleared before the write; Daten_speichern sets it again if the upload check blocks the
      // save.
      mChangesPresents=false;

      // The focused field has not lost focus yet, so its text is committed first or the last typed
      // value would be missing from the record.
      Aktuelle_speichern();

      Daten_speichern(lSpeichern);
    }


  /* Lesegänge ins Input-Objekt rückführen
  */
  protected void Eingabe_speichern(Logbook_MultiField_InputPage1.ViewTyp pViewTyp, View v, String pColumn)
    {
    String lRet="";
    try
    {
    // Edit fields are validated and may have their text rewritten, buttons store their label, and
    // a checkbox maps to "PF" when checked and "PNF" otherwise; a view of another type throws
    // inside the try and leaves the value empty.
    if (pViewTyp==Logbook_MultiField_InputPage1.ViewTyp.Edit)
      lRet=Logbook_MultiField_InputPage1.Uhrzeit_pruefen(mContext,(EditText)v,pColumn);
    if(pViewTyp==Logbook_MultiField_InputPage1.ViewTyp.Button)
      lRet=((Button) v).getText().toString();
    if (pViewTyp==Logbook_MultiField_InputPage1.ViewTyp.CheckBox)
      lRet=(((CheckBox) v).isChecked() ? "PF":"PNF");
    }
    catch(Exception ee)
    {}

    // The value is stored even when empty, and the subclass listener runs after the entry is
    // updated.
    Setting.InputPosition.SetEntry(pColumn,lRet);
    //Listener benachrichtigen
    MPField_Listener_Menu(v,pColumn);
    }


  protected void Aktuelle_speichern()
  {
  //Gibt es ein aktives Feld....
  View lView=getActivity().getCurrentFocus();
  if (null!=lView)
    {
    // Only a focused EditText is committed here; a focused view of another type is ignored.
    if (lView instanceof EditText)
      Eingabe_speichern(Logbook_MultiField_InputPage1.ViewTyp.Edit,lView,(String) lView.getTag());
    }
  }


    /* Werte auslesen
    */
    protected void Default_laden()
    {
    // Every entry is cleared first, so columns without a default end up empty.
    for(int j=0;j<Setting.InputPosition.Position_Map.size();j++)
      Setting.InputPosition.Position_Map.get(j).Entry="";


    // Departure and arrival dates both get today's date in the user's chosen display format before
    // the remaining defaults are read.
    Calendar calendar = Calendar.getInstance();
    //Datum/Uhrzeit
    Setting.InputPosition.SetEntry(DB.DATE_DEP, Tool.Date_from_long_(calendar.getTimeInMillis(), Setting.Options.Datum_anzeige));
    Setting.InputPosition.SetEntry(DB.DATE_ARR, Tool.Date_from_long_(calendar.getTimeInMillis(), Setting.Options.Datum_anzeige));

    LogBook_SingleInputPage.Default_Values_auslesen(mContext);
    }

    protected String getDefault(String pColumn)
      {
      return Setting.InputPosition.GetEntry(pColumn);
      }


    protected TextView TextView_installieren(int pID, String pColumn)
      {
      TextView lLabel=(TextView)mMainLayout.findViewById(pID);
      lLabel.setText(Setting.InputPosition.GetLabel(pColumn));

      return lLabel;
      }

    protected TextView Textview_Feld_initalisieren(TextView pTextView, int pID, String pColumn,boolean pLabelschreiben)
    {
    TextView lLabel=(TextView)mMainLayout.findViewById(pID);

    // The view is looked up by ID and its label is written only when the flag is set.
    if(pLabelschreiben)
      lLabel.setText(Setting.InputPosition.GetLabel(pColumn));

    return lLabel;
    }


  protected enum ThreadTyp {Preview,Finish};

  ////////////////Cursoradapter für AutoCompleteTextView////////
  protected FilterQueryProvider Cursoradapter_FilterQueryProvider =new FilterQueryProvider()
  {
  public Cursor runQuery(CharSequence constraint)
    {
    // A null constraint yields no cursor and therefore no suggestions.
    if (null!=constraint)
      {
      Cursor lCursor;
      String lSQL="";
      try
      {
      //Suchtext als Parameter übergeben
      lSQL="Select * from "+DB.Tablename+" where UPPER("+mActualColumn+") GLOB ? group by "+mActualColumn;
    lCursor = mDatabase.rawQuery(lSQL, new String[]{"*"+constraint.toString().toUpperCase()+"*"});

    return lCursor;
      }
      catch (Exception e)
      {
        // On any query failure the SQL is logged and null is returned, so the dropdown shows no
        // suggestions.
        Log.e("Filter",lSQL);
        return null;
      }
      }
    else
     return null;
    }
  };



  protected void AutoCompelte_setzen(final AutoCompleteTextView aEditText,final String pColumn)
    {
    //Die DB sollte immer offen sein
    try
      {
      // Without an open database the view gets no adapter and offers no suggestions.
      if (DB_Tool.DatabaseIsNotOpen(mDatabase))
                return;

    Cursor lCursor;
    // One row per distinct value of the column supplies the initial suggestion list.
    String lSQL="Select * from "+DB.Tablename+" group by "+pColumn;

    lCursor = mDatabase.rawQuery(lSQL, null);

      // An empty table leaves the view without an adapter, and no filtering happens later either.
      if(!DB_Tool.CursorIsNullOrEmpty(lCursor))
        {
        SimpleCursorAdapter lAdapter=new SimpleCursorAdapter(mContext,
            android.R.layout.simple_dropdown_item_1line,
            lCursor,
            new String[]{pColumn},
            new int[] {android.R.id.text1},
            0);

      // As the user types, the filter provider replaces the adapter's cursor with a filtered
      // query.
      lAdapter.setFilterQueryProvider(Cursoradapter_FilterQueryProvider);
      aEditText.setAdapter(lAdapter);
      //nach 2 Zeichen werden Vorschläge eingeblendet
          aEditText.setThreshold(2);

      aEditText.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
          {
          // The chosen dropdown row's text is copied into the field.
          String text = ((TextView) view).getText().toString();
          aEditText.setText(text);
          }
        });
        }
      DB_Tool.CloseCursor(lCursor);
      }
      catch (Exception e) {}
    }



  /*
  Allgemeine ROUTINEN
   */


 //////////////////////////////////

  protected AutoCompleteTextView SetAutoView(final AutoCompleteTextView pAutocompleteView, int pID,String pColumn,View.OnFocusChangeListener pOnFocusChangeListener,View.OnKeyListener pOnKeyListener)
    {
    // Unlike SetEditView no text watcher is added, so typing here does not set mChangesPresents;
    // the returned view is the one found by ID.
    AutoCompleteTextView lView=(AutoCompleteTextView) mMainLayout.findViewById(pID);
    lView.setTag(pColumn);
    lView.setOnFocusChangeListener(pOnFocusChangeListener);
    lView.setText(getDefault(pColumn));
    lView.setOnKeyListener(pOnKeyListener);

    return lView;
    }



  ///////////////////////////////
 public EditText SetEditView(EditText pEditTextView, int pID,String pColumn,View.OnFocusChangeListener pOnFocusChangeListener)
 {
 // Delegates with -1 as the number format.
 return SetEditView(pEditTextView,pID,-1,pColumn,pOnFocusChangeListener);
 }
  public EditText SetEditView(EditText pEditTextView, int pID,int pNumberFormat, String pColumn,View.OnFocusChangeListener pOnFocusChangeListener)
    {
    EditText lView=(EditText) mMainLayout.findViewById(pID);
    lView.setTag(pColumn);
    lView.setOnFocusChangeListener(pOnFocusChangeListener);
    lView.setText(getDefault(pColumn));

     // The watcher is attached after the initial setText, so filling the field does not count as a
     // change.
     lView.addTextChangedListener(new TextWatcher()
       {
       @Override
       public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

       @Override
       public void onTextChanged(CharSequence s, int start, int before, int count) {}

       @Override
       public void afterTextChanged(Editable s)
         {
         mChangesPresents =true;
         }
     });

    return lView;
    }


    protected Button SetButtonView(int pID,String pColumn,View.OnClickListener pOnClickListener)
    {
    Button lButton=(Button) mMainLayout.findViewById(pID);
    lButton.setOnClickListener(pOnClickListener);
    lButton.setTag(pColumn);
    lButton.setText(Setting.InputPosition.GetEntry(pColumn));

    //Textaendiungen
    lButton.addTextChangedListener(new TextWatcher()
      {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
        {

        }
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count)
        {

        }
      @Override
      public void afterTextChanged(Editable s)
        {
        mChangesPresents =true;
        }
      });

    return lButton;
    }





      ////////////////  Eingaben prüfen ////////////
    public static String Uhrzeit_pruefen(Context pContext, EditText pEditText, String pColumn)
    {
    String lReturnvalue=pEditText.getText().toString();

    // Empty input returns "" without touching the field.
    if (null==lReturnvalue||0==lReturnvalue.length())
      return "";

    // Duration columns are normalised by Tool.Flugzeit_pruefen and the result is written back into
    // the field.
    if (pColumn.equals(DB.FLIGHT_TIME_DAY)||pColumn.equals(DB.FLIGHT_TIME_NIGHT)||pColumn.equals(DB.FLIGHT_TIME_TOTAL)||
        pColumn.equals(DB.IFR_TIME_DAY)||pColumn.equals(DB.IFR_TIME_NIGHT)||pColumn.equals(DB.IFR_TIME_TOTAL)||pColumn.equals(DB.SIMULATOR_TIME)|| pColumn.equals(DB.BLOCK_TIME) ||pColumn.equals(DB.CUSTOM_FT_1))
      {
      lReturnvalue=Tool.Flugzeit_pruefen(pContext,lReturnvalue);
      pEditText.setText(lReturnvalue);
      }
    // Clock-time columns are first completed from partial input, then validated, then written
    // back; any other column is returned exactly as typed.
    if (pColumn.equals(DB.OFFBLOCK)||pColumn.equals(DB.TAKEOFF_TIME)||pColumn.equals(DB.LANDING_TIME)||pColumn.equals(DB.ONBLOCK)||pColumn.equals(DB.CUSTOM_STRING_1)||pColumn.equals(DB.CUSTOM_STRING_2)||pColumn.equals(DB.CUSTOM_STRING_3))
      {
      lReturnvalue=SIP_Listener.UhrzeitEingabe_ergaenzen(pColumn,lReturnvalue);
      lReturnvalue=Tool.Uhrzeit_pruefen(pContext,lReturnvalue);
      pEditText.setText(lReturnvalue);
      }
    return lReturnvalue;
    }
  }
