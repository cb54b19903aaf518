/*
 * Splits a duty period evenly into rest shares for 2 to 4 pilots and lists when each pilot's rest
 * ends. The start and end buttons both open an MTimePicker. mView records which button opened it,
 * so the shared TimeChange_Listener writes the chosen time to the matching hour and minute fields.
 * Calculate fills mDiffStunde, mDiffMinute and mDiffSekunde with one share and then hands the
 * start time to Tabelle_schreiben, which reads those fields. Calculate must therefore set them
 * before the table is written.
 */
package europe.de.ftdevelop.aviation.logbook.Tool;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.toolbox.MTimePicker;
import europe.de.ftdevelop.toolbox.MTimePicker.OnMTimePickerListener;
import europe.de.ftdevelop.toolbox.Tools;

import java.util.ArrayList;
import java.util.Calendar;

public class LogBook_DutyRest extends Activity
{
	private ListView 	mTabelle 		= null;
	private Button 		mStartButton	= null;
	private Button 		mEndButton		= null;
	private Button 		mOKButton		= null;
	private Button 		mCaluclateButton= null;
	private Spinner 	mAnzahlSpinner	= null;
	private TextView 	mResultView		= null;
	
	
	/**
	 * Pilot count, kept in the range 2 to 4 by the spinner listener; the default matches the
	 * spinner's first entry.
	 */
	private int mAnzahl 			= 2;	// 2 Piloten
	private int mStartHour			= 0;
	private int mStartMinute		= 0;
	private int mEndHour			= 0;
	private int mEndMinute			= 0;
	/**
	 * One pilot's share split into whole hours, minutes and seconds; written by Calculate and read
	 * by Tabelle_schreiben.
	 */
	private long mDiffStunde 		= 0;
	private long mDiffMinute 		= 0;
	private long mDiffSekunde		= 0;
	
	/**
	 * Button that opened the picker; the listener compares by identity to decide which time to
	 * update and which label to rewrite.
	 */
	private View mView = null;
	

	@Override
	public void onCreate(Bundle savedInstanceState) 
    {
		super.onCreate(savedInstanceState);
		if(Setting.Options.ShowTheme()) setTheme(Setting.Options.GetTheme());
		setContentView(R.layout.logbook_dutyrest);
		if(Build.VERSION.SDK_INT > 34)
		{
			RelativeLayout MainLayout 				=  (RelativeLayout) findViewById(R.id.LogBook_DutyRest_root);
			WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
			// The insets are applied as padding on the root layout and then returned unconsumed,
			// so child views still receive them.
			ViewCompat.setOnApplyWindowInsetsListener(MainLayout, (v, windowInsets) -> {
				Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
				// Apply the insets paddings to the view.
				v.setPadding(insets.left, insets.top, insets.right, insets.bottom);

				// Return CONSUMED if you don't want want the window insets to keep passing
				// down to descendant views.
				return windowInsets;
			});
		}
		/* ########### Eigene Oberflaeche generieren ################################# */
		// Deklaration und Zuordnung der Oberflachenelemente
		mTabelle  		=  (ListView) findViewById(R.id.LoghBook_DutyRest_Result_ListView);
		mStartButton 	= (Button) findViewById(R.id.LogBook_DutyRest_Start_Button);
		mStartButton.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				TimerPicker_starten(v, mStartHour,mStartMinute);
			}
		});
		mEndButton 	= (Button) findViewById(R.id.LogBook_DutyRest_End_Button);
		mEndButton.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				TimerPicker_starten(v, mEndHour, mEndMinute);
			}
		});
		mOKButton 	= (Button) findViewById(R.id.LogBook_DutyRest_OK_Button);
		mOKButton.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Closes the screen without setting any result.
				finish();
			}
		});
		mCaluclateButton    	= (Button) findViewById(R.id.LogBook_DutyRest_Calculate_Button);
		mCaluclateButton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v) {
				Calculate();
			}
		});
		Integer[] Anzahl_Array 	= {2,3,4};
		mAnzahlSpinner = (Spinner) findViewById(R.id.LogBook_DutyRest_Count_Spinner);
		
		// Spinner fuer die Auswahl der Anzahl der Piloten
		ArrayAdapter<Integer> spinnerArrayAdapter = new ArrayAdapter<Integer>(this, android.R.layout.simple_spinner_item, Anzahl_Array);     
		spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		mAnzahlSpinner.setAdapter(spinnerArrayAdapter); 
		mAnzahlSpinner.setOnItemSelectedListener(new OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> parent,View v, int position, long id) 
			{
				if(position > -1) 
				{
					// Spinner positions 0 to 2 map onto the entries 2, 3 and 4; for example,
					// position 1 gives 3 pilots.
					mAnzahl = position+2;	// da ein Integer und von 2 beginnend
				}
			}
			public void onNothingSelected(AdapterView<?> parent){}
		});
		mResultView 		= (TextView) findViewById(R.id.LogBook_DutyRest_View_TextView);
		mResultView.setText("");
		
		// Startzeit und Endzeit auf die aktuelle Zeit stellen
		Calendar c = Calendar.getInstance();
		// Start and end both begin at the current time, so Calculate without any edits gives 0 h 0
		// min 0 s, and every pilot's rest ends at the start time.
		mStartHour = c.get(Calendar.HOUR_OF_DAY);
		mEndHour = c.get(Calendar.HOUR_OF_DAY);
		
		mStartMinute = c.get(Calendar.MINUTE);
		mEndMinute = c.get(Calendar.MINUTE);
		
		Zeit_setzen(mStartButton, c.getTimeInMillis());
		Zeit_setzen(mEndButton, c.getTimeInMillis());
		
    }
	

	
	
	private void Zeit_setzen(Button button, long date)
	{
		String d = Tools.getDateAsString(this, date, "HH:mm");
		button.setText(d);
	}
	
	private void Calculate()
	{
		// Start- und Endzeit auf den heutigen Tag setzen
		Calendar start = Calendar.getInstance();
		
		// Both calendars take today's date with seconds and milliseconds cleared, so only the
		// picked hour and minute count.
		start.set(Calendar.HOUR_OF_DAY, mStartHour);
		start.set(Calendar.MINUTE, mStartMinute);
		start.set(Calendar.SECOND,	0);
		start.set(Calendar.MILLISECOND,0);
		
		Calendar end = Calendar.getInstance();
		
		end.set(Calendar.HOUR_OF_DAY, mEndHour);
		end.set(Calendar.MINUTE, mEndMinute);
		end.set(Calendar.SECOND,	0);
		end.set(Calendar.MILLISECOND,0);
		
		// wenn die Endzeit vor der Startzeit anfaengt, dann alles mit 24h verschieben
		if(end.getTimeInMillis() < start.getTimeInMillis()) end.setTimeInMillis( end.getTimeInMillis() + 24 * 60 * 60 * 1000);
		
		// jetzt berechnen wir mal den absoluten Wert der Zeit zwischen Start und Ende
		long zeit = Math.abs((end.getTimeInMillis() - start.getTimeInMillis())/mAnzahl);
		
		// Worked example: start 22:00 and end 06:00 with 3 pilots. End comes first, so it moves
		// forward 24 h, giving 8 h or 28,800,000 ms. Divided by 3 this is 9,600,000 ms, which
		// gives 2 hours and then 2,400,000 ms left, or 40 minutes.
		mDiffStunde = zeit / (60*60*1000); 				// !!! Stunden
		mDiffMinute	= (zeit - mDiffStunde*60*60*1000 ) / (60*1000);	// !!! Minuten
		// The remainder after hours and minutes; integer division drops milliseconds, e.g. 7 min
		// over 4 pilots gives 105 s, which is 1 min 45 s.
		mDiffSekunde = (zeit - mDiffStunde*60*60*1000 - mDiffMinute*60*1000)/1000;
		
		mResultView.setText(String.valueOf(mDiffStunde)+" hour(s) "+String.valueOf(mDiffMinute)+" min(s) "+String.valueOf(mDiffSekunde)+" sec(s) rest for each");
		
		// Tabelle schreiben
		Tabelle_schreiben(start);
		
	}
	/**
	 * Advances the caller's Calendar in place, so each line is cumulative: pilot n's rest ends at
	 * start plus n shares. With the example above the lines read 00:40, 03:20 and 06:00.
	 */
	private void Tabelle_schreiben(Calendar start)
	{
		ArrayList<String> array = new ArrayList<String>();
		if(mAnzahl == -1) return;
		
		for(int a=0; a< mAnzahl;a++)
		{
			// Calendar.add carries overflow into the next field, so a total past midnight rolls
			// into the next day; only HH:mm is shown, so seconds appear only once they carry into
			// a minute.
			start.add(Calendar.HOUR_OF_DAY,(int)mDiffStunde);
			start.add(Calendar.MINUTE,(int)mDiffMinute);
			start.add(Calendar.SECOND,(int)mDiffSekunde);

			array.add("Rest of Pilot "+String.valueOf(a+1)+" ends: "+Tools.getDateAsString(this, start.getTimeInMillis(), "HH:mm"));
		}
		ListAdapter mAdapter =  new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,array);
		mTabelle.setAdapter(mAdapter);
	}
	
	
	
	
	/**
	 * Startet einen Timer Picker 
	 * @param v	: button
	 * @param hour: hour of day
	 * @param min	: minute
	 */
	private void TimerPicker_starten(View v, int hour, int min)
	{
		// The listener is shared by both buttons, so this reference is the only record of which
		// time to change.
		mView = v;		// view merken, welcher Button genutzt wurde
		 new MTimePicker(this, true,TimeChange_Listener);
		 
	}

	private OnMTimePickerListener TimeChange_Listener = new OnMTimePickerListener()
	{

		@Override
		public void MTimePickerEingabe(int hour, int minute) 
		{
			// Today's date with the picked hour and minute, used only to format the button label.
			Calendar c = Calendar.getInstance();

			if(mView == mStartButton)
			{
				mStartHour = hour;
				mStartMinute = minute;
			}
			
			if(mView == mEndButton)
			{
				mEndHour = hour;
				mEndMinute = minute;
			}
			c.set(Calendar.HOUR_OF_DAY, hour);
			c.set(Calendar.MINUTE,minute);
			Zeit_setzen((Button)mView, c.getTimeInMillis());
		}
		
	};
	
	
	
	
}
