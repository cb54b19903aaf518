/*
 * Runs a home-screen stopwatch widget that stamps the current time (formatted HHmm in GMT) at the
 * stages of a flight and then writes the stamps as a new logbook row. Each tap on the widget
 * arrives as an ACTION_APPWIDGET_UPDATE broadcast with a "Button" extra. onReceive hands it to
 * Button_auslesen, which either resets the values or advances the step counter through
 * Zeit_holen_2_Werte or Zeit_holen_4_Werte, depending on timetyp. The base class then calls
 * onUpdate, which redraws both buttons from the new state. The counter, stamps, label and button
 * text are static, so all widget instances in the process share one sequence.
 */
package europe.de.ftdevelop.aviation.logbook.Widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import europe.de.ftdevelop.aviation.logbook.Indication.LogBook_IndicationPage;
import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.aviation.logbook.Setting.LogBook_InputSetting;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.aviation.logbook.Tool.Tool;
import europe.de.ftdevelop.aviation.logbook.database.DB;
import europe.de.ftdevelop.toolbox.Tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class StopClock_Widget extends AppWidgetProvider
{
   /**
    * TO_LDG and OFF_ON record two times each through Zeit_holen_2_Werte; OFF_TO_LDG_ON records
    * four through Zeit_holen_4_Werte.
    */
   public enum                                                      TimeTyp 
                                                                        { TO_LDG, OFF_ON, OFF_TO_LDG_ON };
    
   /**
    * Set by the configuration spinner and loaded from preferences in onEnabled and in the
    * service's onCreate. Read on every stopper tap and by Werte_nullen, so changing it in the
    * middle of a sequence changes which handler runs.
    */
   public static TimeTyp                                            timetyp = TimeTyp.TO_LDG ; 
   
   /**
    * Step counter. 1 means ready. In four-value mode 2, 3 and 4 name the next stamp to take;
    * two-value mode jumps from 1 straight to 4. 5 means all stamps are taken and the next tap
    * saves. Button_Intents_setzen uses "not 1" to choose New over Open.
    */
   public static int                                                Zaehler = 1;
    /**
     * HHmm stamps, or "" when not yet recorded; saved to the database exactly as held.
     */
    public static String                                            Off_Block = "";
    public static String                                            TakeOff = "";
    public static String                                            Landing = "";
    public static String                                            On_Block = "";
    /**
     * Text of the time label, built up as stamps are added, for example "0800, 0812".
     */
    private static String                                           Label_Text = "";
    /**
     * Caption of the stopper button. Set by the step handlers and Werte_nullen, and applied only
     * when Button_Intents_setzen runs.
     */
    public static String                                            Button_Text = "Off";
    /**
     * One-shot flag raised by the configuration screen and cleared by the next onUpdate after it
     * resets the values.
     */
    public static boolean                                           Erster_Start = false;
    
    static Context                                                  context;
    AppWidgetManager                                                appWidgetManager;
    int                                                             update_rate = -1;
    String                                                          Airport_Code = "";
    
    // URI scheme for the intents of this widget
    public final static String                                      URI_SCHEME = "widget_logbook_stopwatch";
    public static final String                                      AUTHORITY = "europe.de.ftdevelop.aviation.airportcodes";
    public static final Uri                                         CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/appwidgets_airportcodes");

    
/***********************************************************************************************************************************************************************************************************************
 * 
 * 		Update
 * 
 * 
 * 
 ***********************************************************************************************************************************************************************************************************************/
  @Override
  public void					      onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        try
        {
            Log.e("update","service");
            
            // Resets the shared values once after configuration, so a new widget starts at step 1
            // with the captions for its mode.
            if(Erster_Start)
            {
                Werte_nullen(context, appWidgetIds[0]);
                Erster_Start = false;
            }
            
            // A new RemoteViews carrying only the button captions and click intents; the label is
            // pushed separately by the step handlers and Werte_nullen.
            RemoteViews   				remoteViews = new RemoteViews(context.getPackageName(), R.layout.logbook_stopwatch_layout);
            Button_Intents_setzen(context,remoteViews,appWidgetIds);
            AppWidgetManager awm = AppWidgetManager.getInstance(context);
            // Only the first id is redrawn, matching the single id that Button_auslesen acts on.
            awm.updateAppWidget(appWidgetIds[0], remoteViews);
        }
        catch(Exception e)
        {
            Tools.log("StopWidget exception");
        }
    }
    
    
/***********************************************************************************************************************************************************************************************************************
 * 
 * 		onEnabled
 * 
 * 
 * 
 ***********************************************************************************************************************************************************************************************************************/
    
    @Override
    public void onEnabled(Context context)
    {
        Log.e("enabled","s");
        // The base class calls onEnabled when the first instance of this provider is added.
        // Without a stored value the mode becomes OFF_TO_LDG_ON.
        SharedPreferences    settings    = context.getSharedPreferences(LogBook_StopClock_Config.PREFS_NAME, Context.MODE_PRIVATE);
        String Mode = settings.getString("TimeTyp",TimeTyp.OFF_TO_LDG_ON.toString());
        try
        {
            // Enum.valueOf throws IllegalArgumentException on an unknown name. It is swallowed,
            // leaving timetyp as it was.
            timetyp = Enum.valueOf(TimeTyp.class, Mode);
        }catch(Exception e){}
    }
    
    
    
/***********************************************************************************************************************************************************************************************************************
 * 
 * 		Button auslesen
 * 
 * 
 * 
 ***********************************************************************************************************************************************************************************************************************/

    	private void					  Button_auslesen(Context context, Intent intent, int appWidgetId)
					{
		           try
					{
                            // Null when the broadcast has no "Button" extra, as with the
                            // configuration's alarm broadcast. The equals call then throws, the
                            // catch swallows it, and the broadcast only leads to the onUpdate
                            // redraw.
                            String ButtonWert = intent.getStringExtra("Button");
					    
					    // Exactly one of the three mode checks matches. In the two-value modes,
					    // the caption after the first tap names the second stamp: "ON" for off/on
					    // block and "LDG" for take-off/landing.
					    if(ButtonWert.equals("Stopper"))
					    {
					                 if(timetyp == TimeTyp.OFF_ON)
					                     { Zeit_holen_2_Werte(context,appWidgetId,"ON"); }
					                 if(timetyp == TimeTyp.TO_LDG ) 
					                     { Zeit_holen_2_Werte(context,appWidgetId,"LDG");}
					                 if(timetyp == TimeTyp.OFF_TO_LDG_ON )
					                     { Zeit_holen_4_Werte(context,appWidgetId); }
					    }
					    
					    ButtonWert = intent.getStringExtra("Button");
					    // Separate from the Stopper check, so a "Neu_Button" tap resets at any
					    // step, including step 5, and nothing is saved.
					    if(ButtonWert.equals("Neu_Button"))
                        {
                             Werte_nullen(context, appWidgetId);
                        }
					    
					}catch(Exception e){}
					}
		
		
		
/***********************************************************************************************************************************************************************************************************************
 * 	
 *      setze die Knopf Intens
 * 
 * 
 * 
 ***********************************************************************************************************************************************************************************************************************/
		
		private void Button_Intents_setzen(Context context,RemoteViews remoteViews,int[] appWidgetIds)
		{
		    PendingIntent					  pendingIntent_2       = null;
		    PendingIntent					  pendingIntent         = null;
		    
	        // Broadcast fired by the stopper button. It carries the widget ids so that onReceive
	        // and the base class's onUpdate dispatch both have them.
	        Intent                            updateintent_global   = new Intent();
	        updateintent_global.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            updateintent_global.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
            updateintent_global.putExtra("Button", "Stopper");
            // The "stopper", "neu" and "id" paths give the three broadcasts different data. All
            // use request code 0 and PendingIntent matching ignores extras, so without distinct
            // URIs FLAG_UPDATE_CURRENT would make them one PendingIntent with the last "Button"
            // value.
            updateintent_global.setData(Uri.withAppendedPath(Uri.parse(StopClock_Widget.URI_SCHEME + "://widget/stopper/"), String.valueOf(appWidgetIds[0])));
            pendingIntent_2 = PendingIntent.getBroadcast(context, 0, updateintent_global, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.Logbook_Stopwatach_Stopper_Button, pendingIntent_2);
            // Shows the caption the last step handler or Werte_nullen stored, for example "Save"
            // at step 5.
            remoteViews.setTextViewText(R.id.Logbook_Stopwatach_Stopper_Button,Button_Text); 
					        
		         // While a sequence is in progress (Zaehler not 1), the second button resets it
		         // and reads "New". When idle it opens the logbook's last-entry view and reads
		         // "Open".
		         if(Zaehler!=1)
		         {
                     updateintent_global = new Intent();
                     updateintent_global.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                     updateintent_global.setData(Uri.withAppendedPath(Uri.parse(StopClock_Widget.URI_SCHEME + "://widget/neu/"), String.valueOf(appWidgetIds[0])));
                     updateintent_global.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
                     updateintent_global.putExtra("Button", "Neu_Button");   
                     pendingIntent = PendingIntent.getBroadcast(context, 0, updateintent_global, PendingIntent.FLAG_UPDATE_CURRENT);
                     remoteViews.setTextViewText(R.id.Logbook_Stopwatach_New_Button,"New"); 
		         }
		         else
		         {
		             // An explicit activity intent, so this tap starts LogBook_IndicationPage
		             // directly and never reaches onReceive.
		             updateintent_global = new Intent(context,LogBook_IndicationPage.class);
		             updateintent_global.setAction(LogBook_IndicationPage.ACTION_SHOW_LAST);
		             updateintent_global.putExtra("Button", "Neu_Button");
		             pendingIntent = PendingIntent.getActivity(context, 0, updateintent_global,0 );
		             remoteViews.setTextViewText(R.id.Logbook_Stopwatach_New_Button,"Open");
		         }
		        remoteViews.setOnClickPendingIntent(R.id.Logbook_Stopwatach_New_Button, pendingIntent);               
		}
		
	

/***********************************************************************************************************************************************************************************************************************
 * 	
 *      nullen
 * 
 * 
 * 
 ***********************************************************************************************************************************************************************************************************************/		
		
	    private void					  Werte_nullen(Context context, int appWidgetId)
		{
		    Log.e("neu","wert nullen");
		    // Clears all four stamps and returns the counter to 1. After this, the second button
		    // becomes "Open" on the next redraw.
		    Off_Block = "";
		    TakeOff = "";
		    Landing = "";
		    On_Block = "";
		    Zaehler = 1;
		    
		    Label_Text = "Ready for new one";
		    RemoteViews				   remoteViews = new RemoteViews(context.getPackageName(), R.layout.logbook_stopwatch_layout);
            remoteViews.setTextViewText(R.id.LogBook_Stopwatch_Time_Label,Label_Text);
            
            // The first caption names the first stamp of the mode: "T/O" for TO_LDG, "OFF" for
            // OFF_ON and OFF_TO_LDG_ON, since both start at off block.
            if(timetyp == TimeTyp.TO_LDG)
            { Button_Text = "T/O"; }
            else
            { Button_Text = "OFF"; }
            // Pushes the label and the stopper caption at once. Click intents are rebuilt only
            // when onUpdate runs.
            remoteViews.setTextViewText(R.id.Logbook_Stopwatach_Stopper_Button,Button_Text);
            AppWidgetManager awm = AppWidgetManager.getInstance(context);
            awm.updateAppWidget(appWidgetId, remoteViews);
		    
		}
		
				
/***********************************************************************************************************************************************************************************************************************
 * 	
 *      speicher die Zeiten
 * 
 * 
 * 
 ***********************************************************************************************************************************************************************************************************************/				
		
	    private void					  Zeiten_speichern(Context context)
		{
             // Sentinel; still -100 after the insert only if DB.insert itself returned -100.
             long long_new_row_id = -100;
	          
             ContentValues deteins = new ContentValues();
             try
             {
                 SharedPreferences Save;
                 // Pre-fills the row with the input page's stored defaults: one value per column
                 // listed in Setting.InputPosition.Position_Map, or "" when nothing is stored.
                 Save = context.getSharedPreferences(LogBook_InputSetting.Dateiname_BaseSetting_InputPage, Context.MODE_PRIVATE);
                 String time = "";
                 for(int i=0; i<Setting.InputPosition.Position_Map.size(); i++)
                 {
                     time = Save.getString(Setting.InputPosition.Position_Map.get(i).Column_Name, "");
                     deteins.put(Setting.InputPosition.Position_Map.get(i).Column_Name, time);
                 }
             }
             catch(Exception e){}
             
             try
             {
                        // today at midnight
                        Calendar cal = Calendar.getInstance();
                        // HOUR_OF_DAY is set after HOUR, so the result is 00:00 whatever the AM/PM
                        // field held. The calendar uses the device's default time zone, while the
                        // stamps are formatted in GMT.
                        cal.set(Calendar.HOUR, 0);
                        cal.set(Calendar.HOUR_OF_DAY, 0);
                        cal.set(Calendar.MINUTE, 0);
                        cal.set(Calendar.SECOND, 0);
                        cal.set(Calendar.MILLISECOND, 0);
                        
                        // Departure and arrival dates are both today's midnight in epoch
                        // milliseconds.
                        deteins.put(DB.DATE_DEP, cal.getTimeInMillis());
                        deteins.put(DB.DATE_ARR, cal.getTimeInMillis());
                        // ContentValues.put replaces any value the defaults loop stored under the
                        // same key, so the recorded stamps win.
                        deteins.put(DB.OFFBLOCK, Off_Block);
                        deteins.put(DB.TAKEOFF_TIME, TakeOff);
                        deteins.put(DB.LANDING_TIME, Landing);
                        deteins.put(DB.ONBLOCK, On_Block);
               }
             catch(Exception e){Toast.makeText(context, "zeit 1",Toast.LENGTH_SHORT).show();}
                        // Flight time comes from take-off and landing, block time from off and on
                        // block. In two-value modes one of each pair is still "". These calls are
                        // outside any try: an exception propagates to Button_auslesen, which
                        // swallows it, so the caller's reset is skipped and Zaehler stays at 5.
                        long flighttime = Tool.Flugzeit_berechnen_to_long(TakeOff, Landing, Setting.Options.FlighTimeIndication);
                        long blocktime = Tool.Flugzeit_berechnen_to_long(Off_Block, On_Block, Setting.Options.FlighTimeIndication);
             try
             {
                        deteins.put(DB.FLIGHT_TIME_TOTAL, flighttime);
                        deteins.put(DB.BLOCK_TIME, blocktime);
          
                        // Inserts into DB.Tablename.
                        long_new_row_id = DB.insert(context, DB.Tablename, deteins);
                        if(long_new_row_id == -100)
                              Toast.makeText(context, "rueck",Toast.LENGTH_SHORT).show();
                    }
             catch(Exception e)
             {Toast.makeText(context, "zeit 3" + Off_Block + " " + TakeOff + " " + Landing + " " + On_Block + " " + flighttime + " " + blocktime + " ", Toast.LENGTH_SHORT).show();}
		}
		
		

		
/***********************************************************************************************************************************************************************************************************************
 * 	
 * 		Zeit holen Mode 2 Werte
 * 
 * 
 * 
 ***********************************************************************************************************************************************************************************************************************/
		
		private void					  Zeit_holen_2_Werte(Context context,int appWidgetId,String ButtonWert)
		{
		       RemoteViews				   remoteViews = new RemoteViews(context.getPackageName(), R.layout.logbook_stopwatch_layout);
		       String                      Zeit_string = "";
		       // TimeZone.getTimeZone returns GMT for ids it does not recognise, so the stamp is
		       // in GMT either way. For example, 14:05 UTC gives "1405" before
		       // Tool.Uhrzeit_pruefen gets the string.
		       SimpleDateFormat            sdf = new SimpleDateFormat("HHmm");
               sdf.setTimeZone(TimeZone.getTimeZone("gmt")); 
               Zeit_string = sdf.format(new Date());
               Zeit_string = Tool.Uhrzeit_pruefen(context, Zeit_string);
               
             
                    Log.e("actual time",Zeit_string);
                    
                    Log.e("Zeit",Zeit_string);
                    // Off/on block trace: tap 1 at 0800 sets Off_Block and the label to "0800",
                    // caption "ON", counter 4. Tap 2 at 0941 sets On_Block and the label to "0800,
                    // 0941", caption "Save", counter 5. Tap 3 saves and resets.
                    switch(Zaehler)
                       {
                           case 1:
                                   {
                                       if(timetyp == TimeTyp.OFF_ON)
                                       {
                                           Off_Block = Zeit_string;
                                           Label_Text = Zeit_string;
                                       }
                                       else
                                       {
                                           TakeOff = Zeit_string;
                                           Label_Text = Zeit_string;
                                       }
                                       
                                       Button_Text = ButtonWert;
                                       // Skips 2 and 3, so this mode shares values 1, 4 and 5 with
                                       // the four-value sequence.
                                       Zaehler = 4;
                                       break;
                                   }
                           case 4:
                                       {
                                           if(timetyp == TimeTyp.OFF_ON)
                                           {
                                               On_Block = Zeit_string;
                                               Label_Text += ", " + On_Block;
                                           }
                                           else
                                           {
                                               Landing = Zeit_string;
                                               Label_Text += ", " + Landing;
                                           }
                                           
                                           Button_Text = "Save";
                                           Zaehler = 5;
                                           Log.e("case 4","case4");
                                           break;
                                       }
                           case 5:
                                       {
                                           Zeiten_speichern(context);
                                           Werte_nullen(context, appWidgetId);
                                           // Returns without pushing the label, because
                                           // Werte_nullen has already pushed "Ready for new one".
                                           return;
                                       }
                       }
                    
                   // Also reached when Zaehler is 2 or 3, left by a four-value sequence. No case
                   // matches then, and only the current label is pushed.
                   remoteViews.setTextViewText(R.id.LogBook_Stopwatch_Time_Label,Label_Text);
                   AppWidgetManager awm = AppWidgetManager.getInstance(context);
                   awm.updateAppWidget(appWidgetId, remoteViews);
                         
		}
		
		private void					  Zeit_holen_4_Werte(Context context,int appWidgetId)
	        {
	               RemoteViews                 remoteViews = new RemoteViews(context.getPackageName(), R.layout.logbook_stopwatch_layout);
	               String                      Zeit_string = "";
		           SimpleDateFormat            sdf = new SimpleDateFormat("HHmm");
	               sdf.setTimeZone(TimeZone.getTimeZone("gmt")); 
	               Zeit_string = sdf.format(new Date());
	               Zeit_string = Tool.Uhrzeit_pruefen(context, Zeit_string);
	               Log.e("Zeit",Zeit_string);    
               
	              
               // Trace: taps at 0800, 0812, 0930 and 0941 fill Off_Block, TakeOff, Landing and
               // On_Block. The label grows to "0800, 0812, 0930, 0941" and the caption goes T/O,
               // LDG, On, Save. The fifth tap saves the row and resets.
               switch(Zaehler)
                   {
                       case 1:
                               {
                                   Off_Block = Zeit_string;
                                   Label_Text = Zeit_string;
                                   Button_Text = "T/O";
                                   Zaehler = 2;
                                   break;
                               }
                        case 2:
                               {
                                   TakeOff = Zeit_string;
                                   Label_Text += ", " + Zeit_string;
                                   Button_Text = "LDG";
                                   Zaehler = 3;
                                   break;
                               }
                       case 3:
                                   {
                                       Landing = Zeit_string;
                                       Label_Text += ", " + Zeit_string;
                                       Button_Text = "On";
                                       Zaehler = 4;
                                       break;
                                   }
                       case 4:
                                   {
                                       On_Block = Zeit_string;
                                       Label_Text += ", " + Zeit_string;
                                       Button_Text = "Save";
                                       Zaehler = 5;
                                       Log.e("case 4", "case4");
                                       break;
                                   }
                       case 5:
                                   {
                                       Zeiten_speichern(context);
                                       Werte_nullen(context, appWidgetId);
                                       return;
                                   }
                   }
                    
               remoteViews.setTextViewText(R.id.LogBook_Stopwatch_Time_Label,Label_Text);
               AppWidgetManager awm = AppWidgetManager.getInstance(context);
               awm.updateAppWidget(appWidgetId, remoteViews);
                        
	        }

		
/***********************************************************************************************************************************************************************************************************************
 * 	
 * 		onDeleted
 * 
 * 
 * 
 ***********************************************************************************************************************************************************************************************************************/
	    	public void					  onDeleted(Context context, int[] appWidgetIds)
		  {
	        try
	        {
    		  // Rebuilds, for each deleted id, the PendingIntent that the configuration screen
    		  // scheduled, and cancels any alarm still pending for it.
    		  for (int appWidgetId : appWidgetIds) 
    		  {
				  PendingIntent oneShotPending												= null;
				  AlarmManager am															= null;
				  
			    	  Intent updateintent_local												= new Intent();
			    	  updateintent_local.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			    	  updateintent_local.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			    	  // Must match the configuration screen's data URI, request code 0 and action
			    	  // for the cancel to hit. The extra differs (EXTRA_APPWIDGET_ID instead of
			    	  // EXTRA_APPWIDGET_IDS), but extras are ignored when intents are matched.
			    	  updateintent_local.setData(Uri.withAppendedPath(Uri.parse(StopClock_Widget.URI_SCHEME + "://widget/id/"), String.valueOf(appWidgetId)));

			    	  oneShotPending 															= PendingIntent.getBroadcast(context, 0, updateintent_local, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);
			    	  am 																		= (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			    	  am.cancel(oneShotPending);
    		  }
	        }catch(Exception e){}
	        // Runs even when cancelling failed, since the try ends before it.
	        super.onDeleted(context, appWidgetIds);
	    }
		
		
/***********************************************************************************************************************************************************************************************************************
 * 	
 * 		onReceive
 * 
 * 
 * 
 ***********************************************************************************************************************************************************************************************************************/
	
		public void					  	  onReceive(Context context, Intent intent) 
		  {
		        Log.e("onreceive","begin");
		     
		      final String                action                          = intent.getAction();
		      try
		      {    
			     // A deletion with extras is dispatched to onDeleted here and not passed to super,
			     // so onDeleted runs once. If extras are present but the id is invalid, nothing
			     // happens.
			     if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action))
			        {
			        Bundle                  extras                          = intent.getExtras();
			        int                     appWidgetId                     = AppWidgetManager.INVALID_APPWIDGET_ID;
			        if (extras != null) 
			          {
			            appWidgetId                                             = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
			            if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) 
			            { 
			                onDeleted(context, new int[] { appWidgetId }); 
			            }   
			          }
			        else
			          {
			            super.onReceive(context, intent);
			          }
			        } 
			    else if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action))
			          {
			       	    try{Tools.log("intent",intent.getStringExtra("Button"));}catch(Exception e){}
			             // Button_auslesen must run before super.onReceive: the base class then
			             // calls onUpdate, which redraws the captions and intents from the Zaehler
			             // and Button_Text just changed. "appWidgetIds" is the value of
			             // EXTRA_APPWIDGET_IDS. If it is missing, indexing throws and the outer
			             // catch still calls super.
			             Button_auslesen(context,intent,intent.getIntArrayExtra("appWidgetIds")[0]);
			             super.onReceive(context, intent);
			          } 
			    else 
			           {
			            super.onReceive(context, intent);
			           }
		     }catch(Exception e){super.onReceive(context, intent);}    
		  }
		
		

/***********************************************************************************************************************************************************************************************************************
 * 	
 * 		AvitionWidget_UpdateService
 * 
 * 
 * 
 ***********************************************************************************************************************************************************************************************************************/
	
           public static class AvitionWidget_UpdateService extends Service
              { 
            /**
             * Binding is not supported; the service is only started.
             */
            @Override
               public IBinder onBind(Intent arg0) 
                    {
                        return null;
                    }
		  
                  @Override
                  public void onCreate() 
                  {
                      // Loads the saved mode as onEnabled does, so starting the service also
                      // restores timetyp.
                      SharedPreferences    settings    = getSharedPreferences(LogBook_StopClock_Config.PREFS_NAME, Context.MODE_PRIVATE);
                      String Mode = settings.getString("TimeTyp",TimeTyp.OFF_TO_LDG_ON.toString());
                      try
                      {
                          timetyp = Enum.valueOf(TimeTyp.class, Mode);
                      }catch(Exception e){}   
                  }
		  
                  @Override
                  public void onStart(Intent intent, int startId) 
                  {
                           // Ids come from the "AppWidgets" extra. If it is absent the array is
                           // null, the for-each throws, and the catch ends the loop.
                           int[]                          allWidgetids    = intent.getIntArrayExtra("AppWidgets");
                           try
                           {	       
                           for (int widgetId : allWidgetids) 
                           {
                             Log.e("hier","button");
                 			 RemoteViews                    remoteViews     = null;
                 			 // Pushes the bare layout to each id, without captions, label text or
                 			 // click intents.
                 			 remoteViews                                    = new RemoteViews(this.getPackageName(), R.layout.logbook_stopwatch_layout);
                			 AppWidgetManager               awm             = AppWidgetManager.getInstance(this);
                			 awm.updateAppWidget(widgetId, remoteViews);
                            }
                          }catch(Exception e){}
                      }
		  
              }
}
