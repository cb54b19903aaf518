/*
 * Shows a modal on-screen keypad in an AlertDialog for entering a clock time, a flight duration or
 * a plain number, and hands the accepted text to an EingabeListener. Each constructor stores
 * context, mode and listener through create(), which builds and shows the dialog at once, so a
 * NumberPad appears as soon as it is constructed. The keys edit one EditText at its cursor.
 * Pressing OK runs the validator chosen by the ZeitTyp, which may rewrite the field into a
 * normalised form before that text is passed on. Rejected input only raises a Toast.
 */
package europe.de.ftdevelop.aviation.logbook.Tool;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.toolbox.Tools;

public class NumberPad
{
	private Context mContext = null;
    private EditText Eingabefeld = null;
    /**
     * Default title; only the five-argument constructor replaces it, and it does so before
     * create() runs.
     */
    private String mTitle = "Enter Time";
    /**
     * Initial field text; when empty the field starts blank.
     */
    private String mOldValue = "";
    
    private EingabeListener mEingabeListener = null;
    private ZeitTyp mZeittyp = ZeitTyp.Uhrzeit;
    
    /**
     * Chooses which validator runs on OK, and is passed back to the listener together with the
     * value.
     */
    public enum ZeitTyp
    {
    	Uhrzeit,
    	Flugzeit,
		Number
    }
    
    public NumberPad(Context pContext, ZeitTyp pZeitTyp, int TakeOff_Day, int TakeOff_Night, int Landing_Day, int Landing_Night,  EingabeListener pEingabeListener)
    {
    	create(pContext, pZeitTyp, pEingabeListener);
    }
    
    public NumberPad(Context pContext, ZeitTyp pZeitTyp, EingabeListener pEingabeListener)
    {
    	create(pContext, pZeitTyp, pEingabeListener);
    }
    
    /**
     * Numberpad for generic use
     * @param mContext
     * @param pZeitTyp
     * @param pTitle
     * @param pOldValue
     * @param pEingabeListener
     */
    public NumberPad(Context mContext, ZeitTyp pZeitTyp, String pTitle, String pOldValue, EingabeListener pEingabeListener)
    {
    	// Title and old value must be set before create(), because the dialog is built and shown
    	// inside it.
    	mTitle = pTitle;
    	mOldValue = pOldValue;
    	
    	create(mContext, pZeitTyp, pEingabeListener);
    }
    
    private void create(Context pContext, ZeitTyp pZeitTyp, EingabeListener pEingabeListener)
    {
    	mContext = pContext;
    	mEingabeListener = pEingabeListener;
    	mZeittyp = pZeitTyp;
    	
    	CreateDialog();
    }
    
    private void CreateDialog() 
    {
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Each key is a tenth of the display height tall, e.g. 1920 px gives 192 px; a
		// non-positive result falls back to WRAP_CONTENT.
		int factor = Math.round(display.getHeight() * 0.1F);
		
		if (factor <= 0)
		{
			factor = LayoutParams.WRAP_CONTENT;
		}
    	
		AlertDialog.Builder b = new AlertDialog.Builder(mContext);
        new Dialog(mContext);

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout Ansicht = (LinearLayout) inflater.inflate(R.layout.alwertdialog_numberpad, null);
        
        Eingabefeld = (EditText) Ansicht.findViewById(R.id.AlertDialog_NP_Edit);
        // TYPE_NULL keeps the soft keyboard from being offered, so text reaches the field through
        // the pad buttons.
        Eingabefeld.setInputType(InputType.TYPE_NULL);
        if (Tools.isNotLengthOrNulll(mOldValue) == true)
        {
        	Eingabefeld.setText(mOldValue);
        	// The cursor is placed after the old value, so new digits append and Back deletes from
        	// the end.
        	Eingabefeld.setSelection(mOldValue.length());
        }
        
        // Set Key Events
        Button Button0 = (Button) Ansicht.findViewById(R.id.AlertDialog_NP_B0);
        Button0.setHeight(factor);
        // All keys share one listener, which dispatches on the button label.
        Button0.setOnClickListener(ButtonClicked);
        
       Button Button1 = (Button) Ansicht.findViewById(R.id.AlertDialog_NP_B1);
        Button1.setHeight(factor);
        Button1.setOnClickListener(ButtonClicked);
        
       Button Button2 = (Button) Ansicht.findViewById(R.id.AlertDialog_NP_B2);
        Button2.setHeight(factor);
        Button2.setOnClickListener(ButtonClicked);
        
       Button Button3 = (Button) Ansicht.findViewById(R.id.AlertDialog_NP_B3);
       Button3.setHeight(factor);
        Button3.setOnClickListener(ButtonClicked);
        
       Button Button4 = (Button) Ansicht.findViewById(R.id.AlertDialog_NP_B4);
       Button4.setHeight(factor);
        Button4.setOnClickListener(ButtonClicked);
        
       Button Button5 = (Button) Ansicht.findViewById(R.id.AlertDialog_NP_B5);
       Button5.setHeight(factor);
        Button5.setOnClickListener(ButtonClicked);
        
       Button Button6 = (Button) Ansicht.findViewById(R.id.AlertDialog_NP_B6);
       Button6.setHeight(factor);
        Button6.setOnClickListener(ButtonClicked);
        
       Button Button7 = (Button) Ansicht.findViewById(R.id.AlertDialog_NP_B7);
       Button7.setHeight(factor);
        Button7.setOnClickListener(ButtonClicked);
        
       Button Button8 = (Button) Ansicht.findViewById(R.id.AlertDialog_NP_B8);
       Button8.setHeight(factor);
        Button8.setOnClickListener(ButtonClicked);
        
       Button Button9 = (Button) Ansicht.findViewById(R.id.AlertDialog_NP_B9);
       Button9.setHeight(factor);
        Button9.setOnClickListener(ButtonClicked);
        
       Button Button_Back = (Button) Ansicht.findViewById(R.id.AlertDialog_NP_Bacl);
       Button_Back.setHeight(factor);
        Button_Back.setOnClickListener(ButtonClicked);
        
       Button Button_Teilen = (Button) Ansicht.findViewById(R.id.AlertDialog_NP_DP);
       Button_Teilen.setHeight(factor);
        Button_Teilen.setOnClickListener(ButtonClicked);

        b.setTitle(mTitle);
        b.setView(Ansicht);

        // wird beim Klick auf diesen Button aufgerufen
        DialogInterface.OnClickListener OkButtonClickListener = new DialogInterface.OnClickListener() 
        {
        	
            public void onClick(DialogInterface dialog, int which) 
            {
                // Validation runs first because it may rewrite the field (e.g. "9:30" becomes
                // "0930"), and the listener then receives that rewritten text.
                if (Eingabe_pruefen_Haupt() == true)
                {
                	Eingabe(Eingabefeld.getText().toString());
                }
                
                else
                {
                	// The positive button closes the dialog in either case, so an invalid entry is
                	// dropped and the pad must be opened again.
                	Toast.makeText(mContext, "Value was not correct", Toast.LENGTH_SHORT).show();
                }
            }
        };

        b.setPositiveButton("OK", OkButtonClickListener);
        b.create().show();
        
    }
    
    /**
     * Expects exactly four digits HHMM: the first two are hours, which must lie in 0 to 24, and
     * the rest are minutes in 0 to 59. A -1 from Tools.ParseInt, its given fallback, counts as
     * rejection. On success the four digits replace the field text, so any colon is gone.
     */
    private boolean Zeit_auf_Richtigkeit_pruefen(String pZeit)
    {
    	String Stunden = pZeit.substring(0, 2);
    	int iStunden = Tools.ParseInt(Stunden, -1);
    	if (iStunden == -1 || iStunden < 0 || iStunden >24)
    	{
    		return false;
    	}
    	
    	String Minuten = pZeit.substring(2);
    	int iMinuten = Tools.ParseInt(Minuten, -1);
    	if (iMinuten == -1 || iMinuten < 0 || iMinuten >59)
    	{
    		return false;
    	}
    	
    	Eingabefeld.setText(pZeit);
    	return true;
    }
    
    /**
     * Accepts any text that Tools.ParseLong turns into a value other than the -9999 fallback.
     */
    private boolean Eingabe_pruefen_Number(String pEingabe)
    {
    	long value = Tools.ParseLong(pEingabe, -9999L);

		return value != -9999L;
	}
    
    /**
     * Needs exactly one colon-separated pair with at most two minute digits. A single minute digit
     * is zero-padded and written back, e.g. "1:5" becomes "1:05". Because String.split drops
     * trailing empty parts, "1:" yields one part and is rejected.
     */
    private boolean Eingabe_pruefen_Flugzeit(String pEingabe)
    {
    	if (pEingabe.contains(":") == false)
    	{
    		return false;
    	}
    	
		String[] Teile = pEingabe.split(":");
		if (Teile.length != 2)
		{
			return false;
		}
		
		if (Teile[1].length() > 2)
		{
			return false;
		}
		
		if (Teile[1].length() == 1)
		{
			Teile[1] = "0" + Teile[1];
			Eingabefeld.setText(Teile[0] + ":" + Teile[1]);
		}
		
		return true;
    }
    
    /**
     * wenn die Zeiteingabe passt
     * @param pEingabe
     * @return
     */
    private boolean Eingabe_pruefen_Uhrzeit(String pEingabe)
    {
    	String Text = pEingabe.replace(":", "");
    	
    	if (Text.length() > 4 || Text.length() < 2)
    	{
    		return false;
    	}
    	
    	if (Text.length() == 3)
    	{
    		Text = "0" + Text;
    	}
    	
    	if (Text.length() == 2)
    	{
    		Text = "0" + Text + "0";
    	}
    	
    	return Zeit_auf_Richtigkeit_pruefen(Text);
    }
    
    /**
     * Empty or null text fails before any mode check; otherwise the ZeitTyp picks the validator,
     * with Number handling any mode other than the first two.
     */
    private boolean Eingabe_pruefen_Haupt()
    {
    	if (Tools.isNotLengthOrNulll(Eingabefeld.getText().toString()) == false)
    	{
    		return false;
    	}
    	
    	else if (mZeittyp == ZeitTyp.Uhrzeit)
    	{
    		return Eingabe_pruefen_Uhrzeit(Eingabefeld.getText().toString());
    	}
    	
    	else if (mZeittyp == ZeitTyp.Flugzeit)
    	{
    		return Eingabe_pruefen_Flugzeit(Eingabefeld.getText().toString());
    	}
    	
		else
		{
			return Eingabe_pruefen_Number(Eingabefeld.getText().toString());
		}
    }
    
    /**
     * Deletes the character left of the cursor and moves the cursor back one; at position 0
     * nothing happens. Exceptions are swallowed, leaving the field as it was.
     */
    private void Back_Button() 
    {
		try 
		{
			int Position = Eingabefeld.getSelectionStart();
			if (Position > 0)
			{
				StringBuilder builder = new StringBuilder(Eingabefeld.getText());
				builder.delete(Position-1, Position);
				Eingabefeld.setText(builder.toString());
				Eingabefeld.setSelection(Position-1);
			}
		}
		
		catch (Exception e) 
		{
		}
	}

	/**
     * Action wenn ein beliebiger Button außer Back gedrückt wird -> Hinzufügen
     * Position des Cursor wo eingefügt werden soll
     * @param pValue
     */
    private void Sonstige_Button(String pValue) 
    {
		try 
		{
			int Position = Eingabefeld.getSelectionStart();
			StringBuilder builder = new StringBuilder(Eingabefeld.getText());
			builder.insert(Position, pValue);
			Eingabefeld.setText(builder.toString());
			Eingabefeld.setSelection(Position+1);
		}
		
		catch (Exception e) 
		{
		}
	}

	/**
	 * Instance field initialisers run before a constructor body, so this listener already exists
	 * when create() wires up the keys.
	 */
	private View.OnClickListener ButtonClicked = new View.OnClickListener() 
    {
        public void onClick(View v) 
        {
            try
            {
				// Any label containing "Back" deletes; every other label is inserted as text.
				if (((Button) v).getText().toString().contains("Back")) 
				{
					Back_Button();
				}
				
				else
				{
					Sonstige_Button(((Button) v).getText().toString());
				}
			}
            
        catch (Exception e) 
        {
		}
        }
    };
    
    /**
     * Does nothing when no listener was supplied.
     */
    private void Eingabe(String pValue)
    {
    	if (mEingabeListener != null)
    	{
    		mEingabeListener.Eingabe(pValue, mZeittyp);
    	}
    }

    /**
     * Callback that receives the accepted, possibly normalised text and the mode it was validated
     * under.
     */
    public interface EingabeListener
    {
    	public void Eingabe(String pZeit, ZeitTyp pZeitTyp);
    }
}
