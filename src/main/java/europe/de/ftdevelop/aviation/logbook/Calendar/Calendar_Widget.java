/*
 * Home-screen widget that shows the next calendar event matching a per-widget filter, in up to
 * four text rows configured per widget. onUpdate stores the context in a static field and, for
 * each widget whose Gestartet flag is set, starts the nested service. The service queries the
 * event and fills a RemoteViews from the CalendarWidgetPref settings. It also schedules an
 * elapsed-realtime alarm that broadcasts ACTION_APPWIDGET_UPDATE for that widget 10 s after the
 * event starts. onReceive routes deletions to onDeleted, which cancels that alarm and removes the
 * widget's settings; the service reads the static context, so onUpdate must have run in the same
 * process first.
 */
package europe.de.ftdevelop.aviation.logbook.Calendar;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.aviation.logbook.Tool.Tool;
import europe.de.ftdevelop.toolbox.DB_Tool;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Calendar_Widget extends AppWidgetProvider
{
    public static final String AUTHORITY = "europe.de.ftdevelop.aviation.logbook.Calendar";
    public final static Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/appwidgets_calendar");
    /**
     * Scheme of the per-widget data URI that tells alarm intents apart; onDeleted rebuilds the
     * same URI to cancel the alarm.
     */
    public static final String URI_SCHEME = "widget_logbook_calendar";

    /**
     * Set by every onUpdate and read by the service for preferences, calendar queries,
     * PendingIntents and the alarm service; it stays null until the first onUpdate in this
     * process.
     */
    private static Context _context = null;
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        try
        {
            _context = context;
            Log.e("update", "anzahl " + appWidgetIds.length);
            for (int i :  appWidgetIds)  //i는 각 위젯들의 id 이다.
            {
                SharedPreferences Prefs = context.getSharedPreferences("CalendarWidgetPref", Context.MODE_PRIVATE);
                // Only widgets whose Gestartet-<id> flag is true start the service; a missing key
                // counts as false.
                boolean _gestartet = Prefs.getBoolean(String.format("Gestartet-%d",i),false);
                Log.e("update", "calendar vor start " + i);
                if (_gestartet)
                {
                    //해당한 widget 를 update 한다.
                    Log.e("update", "calendar nach  start " + i);
                    Intent Indent_Ser = new Intent(context,LogBook_Calendar_Widget_Service.class);
                    // The whole id array is passed, not just i, so the service walks every widget
                    // of this batch; with n started widgets it is started n times with the same
                    // array.
                    Indent_Ser.putExtra("AppWidgets",appWidgetIds);
                    context.startService(Indent_Ser);
                }
            }
        }catch (Exception es)
        {}
    }

    /**
     * All rendering happens in onStart, one widget at a time, and any exception ends the whole
     * loop silently through the outer catch.
     */
    public static class LogBook_Calendar_Widget_Service extends Service
    {

        @Override
        public void onStart(Intent intent, int startId)
        {
            try
            {
                int[] allWidgetIds = intent.getIntArrayExtra("AppWidgets");
                for (int widgetId : allWidgetIds)
                {
                    SharedPreferences  Prefs = _context.getSharedPreferences("CalendarWidgetPref", Context.MODE_PRIVATE);
                    //다음 이벤트 얻기.(Filter 만족한, 현재이후에 있는 제일 첫 이벤트)
                    //Filter 설정되였는가?
                    String _filter = "";
                    // Filtering counts as on when the Filter-<id> key is absent; when it is off,
                    // an empty filter string goes to getNextEvent.
                    boolean _is_filter = Prefs.getBoolean(String.format("Filter-%d",widgetId),true);
                    if (_is_filter)
                        _filter = LogBook_Calendar_Filter.getFilter(_context);

                    Cursor events = CalendarTool.getNextEvent(_context, _filter, true);
                    // A widget without an event is skipped; the widgets after it are still updated.
                    if (events == null || !events.moveToFirst())
                            continue;
                    //Preferences에서 필요한 setting data들 읽기.
                    String _FirstRow = Prefs.getString(String.format("FirstRow-%d",widgetId),"");
                    String _SecondRow = Prefs.getString(String.format("SecondRow-%d",widgetId),"");
                    // The key is spelled ThridRow both here and in onDeleted; the two must stay
                    // equal or the setting survives deletion.
                    String _Thirdrow = Prefs.getString(String.format("ThridRow-%d",widgetId),"");
                    LogBook_CalendarWidget_Config.ReihenTyp first_reihen_typ =  LogBook_CalendarWidget_Config.ReihenTyp_parsen(_FirstRow);
                    LogBook_CalendarWidget_Config.ReihenTyp second_reihen_typ =  LogBook_CalendarWidget_Config.ReihenTyp_parsen(_SecondRow);
                    LogBook_CalendarWidget_Config.ReihenTyp third_reihen_typ =  LogBook_CalendarWidget_Config.ReihenTyp_parsen(_Thirdrow);

                    LogBook_CalendarWidget_Config.ReihenTyp fourth_reihen_typ =  LogBook_CalendarWidget_Config.ReihenTyp.Location;

                    // A missing FourthRow key means invisible, which selects the small layout and
                    // skips the fourth label and the duty button.
                    String _FourthRow = Prefs.getString(String.format("FourthRow-%d",widgetId),"invisible");
                    if   (!_FourthRow.equals("invisible"))
                             fourth_reihen_typ =  LogBook_CalendarWidget_Config.ReihenTyp_parsen(_FourthRow);

                    // Defaults are white text and size 15; setFloat calls
                    // TextView.setTextSize(float), which reads the value as sp.
                    int _Textcolor = Prefs.getInt(String.format("Textcolor-%d", widgetId), _context.getResources().getColor(R.color.white));
                    int _Textsize = Prefs.getInt(String.format("Textsize-%d", widgetId),15);
                    RemoteViews View_Update = null;
                    if (!_FourthRow.equals("invisible"))
                        View_Update = new RemoteViews(this.getPackageName(), R.layout.logbook_calendar_widget_big_layout);
                    else
                        View_Update = new RemoteViews(this.getPackageName(), R.layout.logbook_calendar_widget_layout);

                    Zeilen_setzen(first_reihen_typ, View_Update, R.id.LogBook_CalendarWidget_FirstLabel,getCursorString(events, first_reihen_typ),_Textcolor, _Textsize);

                    Zeilen_setzen(second_reihen_typ, View_Update, R.id.LogBook_CalendarWidget_SecondLabel, getCursorString(events, second_reihen_typ),_Textcolor,_Textsize);

                    Zeilen_setzen(third_reihen_typ, View_Update, R.id.LogBook_CalendarWidget_ThridLabel, getCursorString(events, third_reihen_typ),_Textcolor, _Textsize);

                    if (!_FourthRow.equals("invisible"))
                    {
                        Zeilen_setzen(fourth_reihen_typ, View_Update, R.id.LogBook_CalendarWidget_FourthLabel, getCursorString(events, fourth_reihen_typ), _Textcolor,_Textsize);
                        Intent notifyIntent = new Intent(LogBook_Calendar_Viewer.ACTION_SHOW_DUTYPLAN);
                        // Request code 0 and no flags, so every widget shares this PendingIntent,
                        // which opens the duty-plan viewer.
                        PendingIntent bintent = PendingIntent.getActivity(_context, 0, notifyIntent, 0);
                        View_Update.setOnClickPendingIntent(R.id.LogBook_CalendarWidget_Duty_Button, bintent);
                    }
                    // A return here ends the loop for all remaining widgets, unlike the continue
                    // above.
                    if (events.moveToFirst() == false)
                        return;
                    long _start = DB_Tool.getLong(events, CalendarTool.DT_START);
                    //다음번 갱신할 시간을 얻는다.
                    long current_millis = Calendar.getInstance().getTimeInMillis();
                    // Example: an event starting 60 000 ms from now gives 70 000, so the alarm
                    // fires 70 s later; one that began 15 s ago gives -5 000.
                    long diff_millis = _start - current_millis + 10000;  //10초의 보충량을 줌.
                    // The click target, the alarm and updateAppWidget are applied only in this
                    // branch, so a widget whose event began more than 10 s ago keeps its previous
                    // view.
                    if (diff_millis > 0) {  //그렇지 않으면 이 일은 벌써 지나갔다.
                        Layout_Tab_Click_Load(View_Update, events);
                        //다음 갱신을 Alarm으로 예약한다.

                        Intent objIntent_FirstRow_Update = new Intent();
                        objIntent_FirstRow_Update.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                        objIntent_FirstRow_Update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{widgetId});

                        objIntent_FirstRow_Update.setData(Uri.withAppendedPath(Uri.parse(Calendar_Widget.URI_SCHEME + "://widget/id/"), String.valueOf(widgetId)));

                        Log.e("data", objIntent_FirstRow_Update.getData().toString());
                        // FLAG_UPDATE_CURRENT keeps one pending intent per widget and refreshes
                        // its extras, and set() replaces any alarm already scheduled for that
                        // PendingIntent.
                        PendingIntent Pending = PendingIntent.getBroadcast(_context, 0, objIntent_FirstRow_Update, PendingIntent.FLAG_UPDATE_CURRENT);
                        AlarmManager al = (AlarmManager) _context.getSystemService(Context.ALARM_SERVICE);
                        // The delay is added to elapsed realtime, not to wall-clock time, and the
                        // WAKEUP type wakes the device to deliver the broadcast.
                        al.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + diff_millis, Pending);

                        AppWidgetManager awm = AppWidgetManager.getInstance(this);
                        awm.updateAppWidget(widgetId,View_Update);
                    }
                }
            }catch (Exception es)
             {  }
        }

        /**
         * Fills one label: for any type but None it sets text, colour and size; for None it hides
         * the view.
         */
        private void Zeilen_setzen(LogBook_CalendarWidget_Config.ReihenTyp pFirstRowTyp, RemoteViews View_Update, int R_LogBook_CalendarWidget_FirstLabel, String pZeilenText, int pTextColor, float pTextSize)
        {
            if (pFirstRowTyp != LogBook_CalendarWidget_Config.ReihenTyp.None)
            {
                View_Update.setTextViewText(R_LogBook_CalendarWidget_FirstLabel, pZeilenText);
                View_Update.setTextColor(R_LogBook_CalendarWidget_FirstLabel, pTextColor);
                View_Update.setFloat(R_LogBook_CalendarWidget_FirstLabel, "setTextSize", pTextSize);
            }
            else
            {
                View_Update.setViewVisibility(R_LogBook_CalendarWidget_FirstLabel, View.GONE);
            }
        }


        @Override
        public IBinder onBind(Intent intent)
        {
            return null;
        }

        /**
         * A tap anywhere on the widget layout opens the event in the calendar editor, using the
         * first cursor row's id, start and end.
         */
        private void Layout_Tab_Click_Load(RemoteViews rm, Cursor Daten)
        {
            //öffnen des Appointment.(Calendar Edit..)
            if (Daten.moveToFirst() == false)
                return;
            Intent CalendarEdit_Indent = Edit_starten(DB_Tool.getInt(Daten, CalendarTool.ID), DB_Tool.getLong(Daten, CalendarTool.DT_START), DB_Tool.getLong(Daten, CalendarTool.DT_END));
            // With no flags, an existing PendingIntent for the same event URI is reused as it is,
            // extras included.
            PendingIntent Cal_Edit_Pending = PendingIntent.getActivity(_context, 0, CalendarEdit_Indent, 0);
            rm.setOnClickPendingIntent(R.id.Calendar_Widget_Layout, Cal_Edit_Pending);
         }

        /**
         * The event's id (CalendarTool.ID) is appended to getEventUri() to address the row. The
         * second time argument is the end time.
         */
        private Intent Edit_starten(int _CalId, long _bStart, long _eStart)
        {
            Uri calendarActionURI = ContentUris.withAppendedId(CalendarTool.getEventUri(), _CalId);
            Intent editEvent = new Intent(Intent.ACTION_EDIT);
            editEvent.setData(calendarActionURI);
            editEvent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, _bStart);
            editEvent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, _eStart);

            return editEvent;
        }

        /**
         * Maps a row type to text from the cursor's current row. Begin_Date_Time and End_Date_Time
         * use the app's date setting through Tool.getDate, and the other time types use fixed
         * patterns in the default locale. A type that matches no branch, such as None, yields an
         * empty string.
         */
        private String getCursorString(Cursor Daten, LogBook_CalendarWidget_Config.ReihenTyp ptyp)
        {
            if (ptyp == LogBook_CalendarWidget_Config.ReihenTyp.Begin_Date_Time)
            {
                long start = DB_Tool.getLong(Daten, CalendarTool.DT_START);
                String Zeilen_Text = Tool.getDate(start, Setting.Options.Datum_anzeige);
                return Zeilen_Text;
            }
            if (ptyp == LogBook_CalendarWidget_Config.ReihenTyp.Begin_WD_Day_Time)
            {
                long start = DB_Tool.getLong(Daten, CalendarTool.DT_START);
                Date ThisDate = new Date(start);
                // Default locale and time zone, 24-hour clock: 14:05 shows as "Mon 07 14:05".
                SimpleDateFormat ThisFormat = new SimpleDateFormat("EEE dd HH:mm");
                return ThisFormat.format(ThisDate);
            }

            if (ptyp == LogBook_CalendarWidget_Config.ReihenTyp.Begin_Time)
            {
                long start = DB_Tool.getLong(Daten, CalendarTool.DT_START);
                Date ThisDate = new Date(start);
                // 24-hour time only; a start at half past nine shows as 09:30.
                SimpleDateFormat ThisFormat = new SimpleDateFormat("HH:mm");
                return ThisFormat.format(ThisDate);
            }
            if (ptyp == LogBook_CalendarWidget_Config.ReihenTyp.End_Date_Time)
            {
                long end = DB_Tool.getLong(Daten, CalendarTool.DT_END);
                String Zeilen_Text = Tool.getDate(end, Setting.Options.Datum_anzeige);
                return Zeilen_Text;
            }

            if (ptyp == LogBook_CalendarWidget_Config.ReihenTyp.End_WD_Day_Time)
            {
                long end = DB_Tool.getLong(Daten, CalendarTool.DT_END);
                Date ThisDate = new Date(end);
                SimpleDateFormat ThisFormat = new SimpleDateFormat("EEE dd HH:mm");
                return ThisFormat.format(ThisDate);
            }
            if (ptyp == LogBook_CalendarWidget_Config.ReihenTyp.End_Time)
            {
                long end = DB_Tool.getLong(Daten, CalendarTool.DT_END);
                Date ThisDate = new Date(end);
                SimpleDateFormat ThisFormat = new SimpleDateFormat("HH:mm");
                return ThisFormat.format(ThisDate);
            }
            if (ptyp == LogBook_CalendarWidget_Config.ReihenTyp.Title)
            {
                String Zeilen_Text =DB_Tool.getString(Daten, CalendarTool.TITLE);
                return Zeilen_Text;
            }
            if (ptyp == LogBook_CalendarWidget_Config.ReihenTyp.Description)
            {
                String Zeilen_Text = DB_Tool.getString(Daten, CalendarTool.DESCRIPTION);
                return Zeilen_Text;
            }
            if (ptyp == LogBook_CalendarWidget_Config.ReihenTyp.Location)
            {
                String Zeilen_Text = DB_Tool.getString(Daten, CalendarTool.EVENTLOCATION);
                return Zeilen_Text;
            }

            return "";
        }
    }

    /**
     * Every action other than DELETED, including UPDATE, goes to AppWidgetProvider.onReceive,
     * which calls onUpdate with the ids. An UPDATE without an id array makes wi[0] throw, and the
     * catch then skips super.onReceive.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        try
        {
            final String action = intent.getAction();
            // APPWIDGET_DELETED는 여기서 직접 onDeleted로 넘긴다.
            if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
                // A missing id gives INVALID_APPWIDGET_ID, and then onDeleted is not called.
                final int appWidgetId = intent.getExtras().getInt(
                        AppWidgetManager.EXTRA_APPWIDGET_ID,
                        AppWidgetManager.INVALID_APPWIDGET_ID);
                if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                    this.onDeleted(context, new int[] { appWidgetId });
                }
            } else {
                if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {
                    int[] wi = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
                    Log.e("receive", " " + wi[0]);
                }
                //다른 broadcast Intent는 기본 처리로 넘긴다.
                super.onReceive(context, intent);
            }
        }catch (Exception es)
        {}
    }

    /**
     * For each id, rebuilds the alarm intent with the same action and data URI the service
     * schedules, so cancel finds it. Matching ignores extras, so the different extra key used here
     * does not matter; the widget's settings keys are then removed.
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds)
    {
        for(int widgetId : appWidgetIds)
        {
            Intent objIntent_FirstRow_Update = new Intent();
            objIntent_FirstRow_Update.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            objIntent_FirstRow_Update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            objIntent_FirstRow_Update.setData(Uri.withAppendedPath(Uri.parse(Calendar_Widget.URI_SCHEME + "://widget/id/"), String.valueOf(widgetId)));

            // Pending Intent 생성----------------------------
            PendingIntent Pending = PendingIntent.getBroadcast(context, 0, objIntent_FirstRow_Update, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager al = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            //------------------------------------------------
            //Alarm Manager cancel
            al.cancel(Pending);
            // Prefs  cancel
            SharedPreferences.Editor prefEdit = context.getSharedPreferences("CalendarWidgetPref", Context.MODE_PRIVATE).edit();
            prefEdit.remove(String.format("Textcolor-%d", widgetId));
            prefEdit.remove(String.format("FirstRow-%d", widgetId));
            prefEdit.remove(String.format("SecondRow-%d", widgetId));
            prefEdit.remove(String.format("ThridRow-%d", widgetId));
            prefEdit.remove(String.format("FourthRow-%d", widgetId));
            prefEdit.remove(String.format("Filter-%d", widgetId));
            prefEdit.remove(String.format("Textcolor-%d", widgetId));
            prefEdit.remove(String.format("Textsize-%d", widgetId));
            // commit writes synchronously, once per deleted widget.
            prefEdit.commit();
        }
    }





}
