/*
 * Shows one calendar event for editing and writes the changed text fields back through the content
 * provider. The event is chosen by the data URI of the launching intent; if it is present,
 * Event_abrufen loads it into the fields before the date and time buttons are labelled. Start and
 * end times are only displayed. The title, description, location and all-day flag are saved by
 * Eintrage_speichern, both when Save is pressed and each time the activity stops.
 */
package europe.de.ftdevelop.aviation.logbook.Calendar;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.toolbox.DB_Tool;

import java.util.Calendar;

public class LogBook_EditEvent extends Activity implements View.OnClickListener
{
	
	
	Button StartDate_Button = null;
	Button StartTime_Button = null;
	
	Button EndDate_Button = null;
	Button EndTime_Button = null;
	
	Button Save_Button = null;
	Button Delete_Button = null;
	
	EditText Title_Edit = null;
	EditText Where_Edit = null;
	EditText Description_Edit = null;
	
	CheckBox AllDay_ChechBox = null;
	
	/**
	 * Epoch milliseconds. They default to the current time, and Event_abrufen overwrites them when
	 * an event is loaded.
	 */
	long Startzeit = 0;
	long Endzeit = 0;
	
	
	Uri uri = null;
	
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Applikation Thema setzen
		if(Setting.Options.ShowTheme()==true)
		{
			setTheme(Setting.Options.GetTheme());
		}
		
		setContentView(R.layout.logbook_calendar_editevent);
		
		StartDate_Button = (Button) findViewById(R.id.start_date);
		StartTime_Button = (Button) findViewById(R.id.start_time);
		
		EndDate_Button = (Button) findViewById(R.id.end_date);
		EndTime_Button = (Button) findViewById(R.id.end_time);
		
		AllDay_ChechBox = (CheckBox) findViewById(R.id.is_all_day);
		
		Title_Edit = (EditText) findViewById(R.id.title);
		Where_Edit = (EditText) findViewById(R.id.location);
		Description_Edit = (EditText) findViewById(R.id.description);
		
		
		Delete_Button = (Button) findViewById(R.id.delete);

		
		Save_Button = (Button) findViewById(R.id.save);
		Save_Button.setOnClickListener(this);
		
			
	   // Without a URI, the start and end buttons both show the current moment.
	   Startzeit = Calendar.getInstance().getTimeInMillis();
	   Endzeit = Calendar.getInstance().getTimeInMillis();
		
	   // Vorhandene Zeit einsetzen
		   uri = getIntent().getData();
		   
		   if(uri != null)
		   {
			   // Has to run before the SetDate and SetTime calls, which display whatever Startzeit
			   // and Endzeit hold afterwards.
			   Event_abrufen();
		   }
	   
	   SetDate(StartDate_Button, Startzeit);
	   SetTime(StartTime_Button, Startzeit);
	   
	   SetDate(EndDate_Button, Endzeit);
	   SetTime(EndTime_Button, Endzeit);
		
		
	}

	@Override
	public void onStop() 
	{
		// Saving here means that leaving the screen by any route also writes the fields back, even
		// without pressing Save.
		super.onStop();
		
		Eintrage_speichern();
		
	}
	
	@Override
	public void onClick(View v) 
	{
	
		if(v == Save_Button)
		{
			
			Eintrage_speichern();
			
			
		}
		
	}
	
	private void Event_abrufen() 
	{
		Cursor cursor = null;
		try {
		 	   
		 	   cursor  = LogBook_EditEvent.this.getContentResolver().query(uri, null, null, null, null);
		 	  
		 	   // An event that matches no row returns early. The finally block still closes the
		 	   // cursor, and the fields keep their defaults.
		 	   if(cursor != null && cursor.moveToFirst() == false)
		 	   {
		 		   return;
		 	   }else
		 	   {
		 		  Startzeit = DB_Tool.getLong(cursor, CalendarTool.DT_START);
		 	   Endzeit = DB_Tool.getLong(cursor, CalendarTool.DT_END);
		 		   
		 		  Title_Edit.setText(DB_Tool.getString(cursor, CalendarTool.TITLE));
		 		  
		 		 Where_Edit.setText(DB_Tool.getString(cursor, CalendarTool.EVENTLOCATION));
		 		 
		 		 Description_Edit.setText(DB_Tool.getString(cursor, CalendarTool.DESCRIPTION));
		 		 
		 		// The provider stores the all-day flag as an integer, and any value other than 0
		 		// counts as checked.
		 		if(DB_Tool.getInt(cursor, CalendarTool.ALL_DAY)==0) // False
		 		 {
		 			AllDay_ChechBox.setChecked(false);
		 		 }else
		 		 {
		 			AllDay_ChechBox.setChecked(true);
		 		 }
		 		   
		 	   }
		 	   
		 	   
			
		} catch (Exception e) 
		{
			 // Fields already filled before the failure keep their values, but are not written back.
			 uri = null;
			 Toast.makeText(LogBook_EditEvent.this, "Event could not be loaded!", Toast.LENGTH_SHORT).show();
		} finally
		{
			if(cursor != null)
			{
				cursor.close();
			}
		}
		
	}
	
	private void SetDate(TextView view, final long GesetzteZeit) 
	{
	    view.setText(DateUtils.formatDateTime(this, GesetzteZeit,DateUtils.FORMAT_SHOW_DATE |DateUtils.FORMAT_SHOW_WEEKDAY |DateUtils.FORMAT_SHOW_YEAR |DateUtils.FORMAT_ABBREV_WEEKDAY |DateUtils.FORMAT_ABBREV_MONTH));
	}

	private void SetTime(TextView view, final long GesetzteZeit) 
	{
	    // Follows the device's 12/24-hour setting. For example, 14:05 shows as "14:05" in 24-hour
	    // mode and "2:05 PM" otherwise.
	    view.setText(DateUtils.formatDateTime(this, GesetzteZeit,
	    		DateUtils.FORMAT_SHOW_TIME| (DateFormat.is24HourFormat(this) ? DateUtils.FORMAT_24HOUR : 0 )    			 
	    		)); 	
	}
	
	/**
	 * Writes only the title, description, location and all-day flag; the displayed start and end
	 * times are not part of the update.
	 */
	private void Eintrage_speichern()
	{
		// Daten einschreiben
		ContentValues val = new ContentValues();
		  
		val.put(CalendarTool.TITLE, Title_Edit.getText().toString());
		val.put(CalendarTool.DESCRIPTION, Description_Edit.getText().toString());
		val.put(CalendarTool.EVENTLOCATION, Where_Edit.getText().toString());
		
		if(AllDay_ChechBox.isChecked())
		{
			val.put(CalendarTool.ALL_DAY,1);
		}else val.put(CalendarTool.ALL_DAY,0);
		
		try {
			
			// update returns the number of rows changed, which is only logged. Failures are logged
			// and never reported to the user.
			int anzahl = getContentResolver().update(uri, val, null, null);
			
			Log.e("anzahl ", " "+anzahl);
			
		} catch (Exception e)
		{
			Log.e("eception", "upadte");
		}
		
		
	}
	
	
	
	
}
