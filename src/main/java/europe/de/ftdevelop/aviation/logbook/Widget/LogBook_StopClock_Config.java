/*
 * Lets the user pick a stopwatch mode for a newly placed home-screen widget and then starts that
 * widget. The spinner listener turns the chosen label into a StopClock_Widget.TimeTyp and writes
 * it straight into the widget's static mode field. Pressing Start then runs four steps in order:
 * save the mode to SharedPreferences, accept the placement and schedule an update broadcast, raise
 * StopClock_Widget.Erster_Start, and close the screen. The widget reads the saved mode back from
 * the same preference file under the same key.
 */
package europe.de.ftdevelop.aviation.logbook.Widget;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import europe.de.ftdevelop.aviation.logbook.R;

public class LogBook_StopClock_Config extends Activity implements View.OnClickListener
{
	
    Spinner		TimeTyp_Spinner		                            = null;
    Button		Start_Button 		                            = null;

    /**
     * Spinner labels. The listener maps a selection back to a mode by comparing the row's text
     * with these same strings, so each entry's position decides which TimeTyp it selects.
     */
    String[]	Timetyp_items                                       = { 
                                                                        "T/O - LDG", 
                                                                        "OffBlock - OnBlock",
                                                                        "OffBlock - T/O - LDG - OnBlock"  
                                                                       };
    
    /**
     * Stays 0 if the activity is started without extras; otherwise it holds the id of the widget
     * being configured and is echoed in both results and in the update broadcast.
     */
    int  appWidgetId = 0;
    
    String      providerName                                        = "";
    /**
     * Mode saved on Start when the spinner has reported no selection; the listener overwrites it.
     */
    private StopClock_Widget.TimeTyp timetyp = StopClock_Widget.TimeTyp.OFF_TO_LDG_ON ;
    
    public static final String PREFS_NAME = "StopClock_Configuration";
    
    	
    
    
 /***********************************************************************************************************************************************************************************************************************
  * 
  *     
  * 		onCreate
  * 
  * 
  * 
  ***********************************************************************************************************************************************************************************************************************/
      
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logbook_stopclock_config);
                
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Timetyp_items);
        // The closed spinner uses the platform's simple_spinner_item, which is a single TextView;
        // onItemSelected relies on that when it casts the row view.
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
       
        TimeTyp_Spinner = (Spinner) findViewById(R.id.Logbook_StopClock_TimeTyp_Spinner);
        TimeTyp_Spinner.setAdapter(adapter);
        TimeTyp_Spinner.setOnItemSelectedListener(TimeTyp_Item_Listener);
        
        Start_Button = (Button) this.findViewById(R.id.Logbook_StopClock_Start_Button);
        Start_Button.setOnClickListener(this);
        
        
        Intent              intent                                  = getIntent();
        Bundle              extras                                  = intent.getExtras();
        if (extras != null) 
        {
            // Falls back to INVALID_APPWIDGET_ID when the host sent no id.
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            AppWidgetProviderInfo           widgetProviderInfo      = AppWidgetManager.getInstance(this).getAppWidgetInfo(appWidgetId);
            providerName                                            = widgetProviderInfo.provider.getClassName();
            
            
            
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // Sets a cancelled result up front, so leaving without pressing Start tells the host
            // to drop the widget; only Widget_starten replaces it with RESULT_OK.
            setResult(RESULT_CANCELED, resultValue);
        }
    }

    
    
    
    private AdapterView.OnItemSelectedListener TimeTyp_Item_Listener        = new AdapterView.OnItemSelectedListener()
    {
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
        {
            // The mode is chosen from the displayed text, not from position, so the row view must
            // be the TextView from simple_spinner_item.
            String      msg     = ((TextView) view).getText().toString();

            if(msg.equals(Timetyp_items[0]))
                { timetyp = StopClock_Widget.TimeTyp.TO_LDG; }
            
            if(msg.equals(Timetyp_items[1]))
                { timetyp = StopClock_Widget.TimeTyp.OFF_ON; }
            
            if(msg.equals(Timetyp_items[2]))
                { timetyp = StopClock_Widget.TimeTyp.OFF_TO_LDG_ON; }
            
            // Takes effect in the running widget at once, even before Start is pressed or the
            // preference is written.
            StopClock_Widget.timetyp = timetyp;
            }

        public void onNothingSelected(AdapterView<?> parent)
        {
            // Do nothing.
        }
    };

 
    
    
/***********************************************************************************************************************************************************************************************************************
 * 
 * 		Buttons 
 * 
 * 
 * 
 ***********************************************************************************************************************************************************************************************************************/

    public void onClick(View v)
    {
        // Order matters: the preference is committed before the widget can read it, and
        // Erster_Start is raised before finish().
        if (v == Start_Button)
            { 
             Save_Configuration();
             Widget_starten();
             // Set right after the alarm is scheduled, which fires no earlier than 50 ms later, so
             // the first onUpdate sees the flag and resets the shared times.
             StopClock_Widget.Erster_Start = true;
             finish(); 
            }
    }
    
    
    
    
/***********************************************************************************************************************************************************************************************************************
 * 
 * 		Speichern
 * 
 * 
 * 
 ***********************************************************************************************************************************************************************************************************************/
        

    private void Save_Configuration()
    {
        // Stores the enum constant's name, such as "OFF_ON". The widget reads it back with
        // Enum.valueOf, so names and stored strings must match.
        SharedPreferences                   settings            = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor            Edit                = settings.edit();
        Edit.putString("TimeTyp", timetyp.toString() );
       
        // commit() writes synchronously, so the value is on disk before the activity finishes.
        Edit.commit();          
    }
    
    
    
    
/***********************************************************************************************************************************************************************************************************************
 * 
 *      Widget starten
 * 
 * 
 * 
 ***********************************************************************************************************************************************************************************************************************/
 

    private void Widget_starten()
    {
        Intent                          resultValue         = new Intent();
        Intent                          updateintent        = new Intent();
        PendingIntent                   Datensatz_do        = null;
        AlarmManager                    am                  = null;
        
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,appWidgetId);
        // Accepts the widget placement for this id.
        setResult(RESULT_OK, resultValue);
        
        updateintent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        int[] ids = {0};
        ids[0] = appWidgetId;
        // AppWidgetProvider.onReceive reads EXTRA_APPWIDGET_IDS from an update broadcast to call
        // onUpdate. StopClock_Widget.onReceive also takes element [0] as the widget to act on.
        updateintent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        updateintent.setData(Uri.withAppendedPath(Uri.parse(StopClock_Widget.URI_SCHEME + "://widget/id/"), String.valueOf(appWidgetId)));
       

        Datensatz_do = PendingIntent.getBroadcast(this.getApplicationContext(), 0, updateintent, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);
        am = (AlarmManager)this.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        // One-shot alarm on the elapsed-realtime clock, 50 ms from now; a non-wakeup type, so it
        // is delivered once the device is awake.
        am.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime()+50, Datensatz_do);
        
        
    }
    
    }
