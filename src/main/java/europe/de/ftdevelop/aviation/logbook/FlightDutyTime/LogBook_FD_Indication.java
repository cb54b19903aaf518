/*
 * Shows, per day, flight duty time and block time together with their sums over a rolling window
 * of N days, N being the configured interval. Each onResume starts a background thread that
 * queries the logbook database once per day for the last 2N days, builds one FlightDuty_Daten per
 * day, then computes the rolling sums. A Handler on the main thread moves the progress dialog and
 * finally installs the list adapter. The first N days only seed the sums, so the adapter shows the
 * latest N days. The mLaedt flag keeps a second load from starting until the adapter is in place,
 * and LogBook_FD_Setting is opened from the button or the menu to change the inputs.
 */
package europe.de.ftdevelop.aviation.logbook.FlightDutyTime;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.aviation.logbook.Tool.Tool;
import europe.de.ftdevelop.aviation.logbook.database.DB;
import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.Tools;

import java.util.ArrayList;
import java.util.Calendar;

public class LogBook_FD_Indication extends Activity
{
    /**
     * One entry per day, oldest first, for the whole loaded range of 2N days; filled by the worker
     * thread and read by the adapter only after the load ends.
     */
    private ArrayList<FlightDuty_Daten>
                                FlightDuty_Liste        = new ArrayList<>();
    private LinearLayout        mMainLayout             = null;
    private ListView            mTabelle                = null;
    private Button              mOption_Button          = null;
    /**
     * Window length N in days; replaced from FD_Setting_Time_Intervall at the start of every load,
     * and used both for the range size and as the index where shown entries start.
     */
    private int                 mDayDifference          = 30;
    /**
     * Milliseconds subtracted from both ends of the loaded range, shifting the whole range
     * earlier; it stays 0 in this class.
     */
    private long                mAbzug                  = 0;
    private String              mTitle                  = "";
    /**
     * The title text is built on the worker thread, so setting it is posted through the handler to
     * run on the main thread.
     */
    private Runnable            SetTitle_Runable        = new Runnable()
    {
        @Override
        public void run()
        {
            setTitle(mTitle);
        }
    };
    private ProgressDialog      mProgressDialog         = null;
    /**
     * Number of days loaded so far, or -1 once loading ends, which tells the handler to dismiss
     * the dialog instead of updating it.
     */
    private int                 mProgressZaehler        = 0;
    /**
     * True from the start of a load until the adapter is set, so an onResume during a running load
     * starts no second one.
     */
    private boolean             mLaedt                  = false;
    /**
     * Created on the main thread without a Looper argument, so messages and runnables sent from
     * the worker thread run on the main thread.
     */
    private Handler             mProgresshandler        = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if(mProgressZaehler >= 0)
            {
                // The loop covers 2N days while the dialog max is N, so halving maps e.g. 40 of 60
                // loaded days to 20 of 30.
                mProgressDialog.setProgress(mProgressZaehler/2);
            }
            else
            {
                mProgressDialog.dismiss();
            }
        };
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the inflated views pick it up.
        if(Setting.Options.ShowTheme()) this.setTheme(Setting.Options.GetTheme());
        setContentView(R.layout.logbook_flightdutytime_indication);

        mMainLayout = (LinearLayout)findViewById(R.id.LogBook_FlightTimeDutyIndication_Main_Layout);
        mMainLayout.setBackgroundColor(Setting.Options.BackgroundColor);
        // On API levels above 34 the layout draws behind the system bars, so the main layout is
        // padded by the bar insets to keep content visible.
        if(Build.VERSION.SDK_INT > 34)
        {
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
            ViewCompat.setOnApplyWindowInsetsListener(mMainLayout, (v, insets) -> {
                Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
                return insets;
            });
        }

        mTabelle        = (ListView)findViewById(R.id.LogBook_FlightTimeDutyIndication_Tabelle_ListView);
        mOption_Button  = (Button)findViewById(R.id.LogBook_FlightTimeDutyIndication_Options_Button);

        //Button-Klick
        mOption_Button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                LogBook_FD_Indication.this.startActivity(new Intent(LogBook_FD_Indication.this,LogBook_FD_Setting.class));
            }
        });

    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reloading on every resume picks up changes made in the settings screen.
        Daten_Thread();
    }

    @Override
    protected void onDestroy()
    {
        // Closes a dialog that is still showing when the activity goes away mid-load.
        if(mProgressDialog != null) mProgressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        boolean Return = super.onPrepareOptionsMenu(menu);
        // Cleared first because this runs before each menu display; otherwise the Settings item
        // would be added again each time.
        menu.clear();
        menu.add(0,200,0,"Settings");
        return Return;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean Return = super.onOptionsItemSelected(item);
        switch(item.getItemId())
        {
            case 200:
                Intent Einstellungen = new Intent(this,LogBook_FD_Setting.class);
                this.startActivity(Einstellungen);
                break;
            default:
                break;

        }
        return Return;
    }

    /**
     * Shifts an HHMM time string by a number of minutes, backwards for check-in and forwards when
     * CO is true. Input that is null, not four characters long, or not parsable is returned
     * unchanged, so an empty off-block stays empty. Calendar handles the wrap past midnight:
     * off-block 0030 with 60 minutes check-in gives hour 23, minute 30. Only hour and minute are
     * kept, so the change of date is dropped.
     */
    private String CI_berechnen(String Start_Zeit, long Zeitintervall, boolean CO)
    {
        String UTC          = Start_Zeit;
        int    Stunde       = 0;
        int    Minute       = 0;
        Calendar calendar   = null;

        if(Start_Zeit != null && Start_Zeit.length() == 4)
        {
            Stunde = Tools.ParseInt(Start_Zeit.substring(0,2), -1);
            Minute = Tools.ParseInt(Start_Zeit.substring(2),   -1);
            if(Stunde != -1 && Minute != -1)
            {
                calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY,Stunde);
                calendar.set(Calendar.MINUTE,Minute);
                // Interval in minutes: added for check-out, subtracted for check-in
                if(CO)       calendar.add(Calendar.MINUTE, (int)Zeitintervall);
                else         calendar.add(Calendar.MINUTE, (int)Zeitintervall * -1);

                Stunde = calendar.get(Calendar.HOUR_OF_DAY);
                Minute = calendar.get(Calendar.MINUTE);
                UTC = Tools.Zahl_kuerzen(Stunde,2) + Tools.Zahl_kuerzen(Minute,2);
            }
        }
        return UTC;
    }

    private void Tag_eintragen(long Datum)
    {
        Cursor              Cursor      = null;
        // Selects all flights departing within [Datum, Datum + 24 h), sorted by off-block so the
        // first row is the day's first departure and the last row the last arrival; the schedule
        // column is read only when the schedule option is on.
        String              Database    = "Select " + DB.OFFBLOCK + "," + DB.ONBLOCK + "," + Setting.Options.FD_Schedule_OffBlockColumn + " from " + DB.Tablename + " where (" + DB.DATE_DEP + " >= " + String.valueOf(Datum) + ") and (" + DB.DATE_DEP + " < " + String.valueOf(Datum + (24*60*60*1000)) + ") order by " + DB.OFFBLOCK;
        SQLiteDatabase      db          = null;
        FlightDuty_Daten    TagesDaten  = null;
        String              Flug_Start  = "";
        String              Flug_Ende   = "";

        db = DB.open();
        if(DB_Tool.DatabaseIsNotOpen(db)) return;
        try
        {
            // If the query throws, only a log line is written and Cursor stays null.
            Cursor = db.rawQuery(Database, null);
            Tools.log("Tag: " + Tools.getDateAsString(this,Datum,"dd.MM.yy") + " " + String.valueOf(Cursor.getCount()));
        }
        catch(Exception e)
        {
            Log.e("excepion", "Cursor-----------------------");
        }

        // An entry is added for every day, with or without flights, so list index i matches the
        // i-th day of the range, which the rolling sums rely on.
        TagesDaten = new FlightDuty_Daten();
        TagesDaten.Date = Datum;
        if(!DB_Tool.CursorIsNullOrEmpty(Cursor))
        {
            //Schedule OFFBLOCK feststellen
            if(Setting.Options.FD_Setting_Schedule_Checkin == true)
            {
                Flug_Start = DB_Tool.getString(Cursor,Setting.Options.FD_Schedule_OffBlockColumn,"");
                if(Tools.isLengthOrNulll(Flug_Start))   TagesDaten.OffBlock = DB_Tool.getString(Cursor,DB.OFFBLOCK);
                else                                    TagesDaten.OffBlock = Flug_Start;
            }
            else TagesDaten.OffBlock = DB_Tool.getString(Cursor,DB.OFFBLOCK);

            //Calculate Flighttime
            while(!Cursor.isAfterLast())
            {
                Flug_Start = DB_Tool.getString(Cursor,DB.OFFBLOCK);
                Flug_Ende   = DB_Tool.getString(Cursor,DB.ONBLOCK);

                TagesDaten.BTime_Day += Tool.Flugzeit_berechnen_to_long(Flug_Start,Flug_Ende,Setting.Options.FlighTimeIndication);
                Cursor.moveToNext();
            }

            // The loop leaves the cursor after the last row; stepping back one reads the last
            // flight's on-block as the day's end.
            Cursor.moveToPrevious();
            TagesDaten.OnBlock  = DB_Tool.getString(Cursor,DB.ONBLOCK);

            // Check-in is off-block minus FD_Setting_CI_Time minutes and check-out is on-block
            // plus FD_Setting_CO_Time minutes, e.g. off-block 0700 with 45 minutes gives check-in
            // 0615; the duty time is the span between the two.
            TagesDaten.CheckIn  = CI_berechnen(TagesDaten.OffBlock,Setting.Options.FD_Setting_CI_Time,false);
            TagesDaten.CheckOut = CI_berechnen(TagesDaten.OnBlock,Setting.Options.FD_Setting_CO_Time,true);

            TagesDaten.FDTime_Day = Tool.Flugzeit_berechnen_to_long(TagesDaten.CheckIn,TagesDaten.CheckOut,Setting.Options.FlighTimeIndication);
        }
        DB_Tool.CloseCursor(Cursor);
        DB_Tool.CloseDatabase(db);

        FlightDuty_Liste.add(TagesDaten);
        // Reported to the handler so the dialog advances after each day.
        mProgressZaehler = FlightDuty_Liste.size();
        mProgresshandler.sendEmptyMessage(0);
    }

    /**
     * Sums the first N days and returns them as [block time, duty time], the starting window for
     * Zeiten_berechnen. Needs at least N entries, which the 2N-day range provides.
     */
    private long[] FDTime_Erster_Tag()
    {
        long[]  Return  = new long[2];
        long    FDTime  = 0;
        long    BT_Time = 0;
        for(int i = 0; i < mDayDifference; i++)
        {
            FDTime  += FlightDuty_Liste.get(i).FDTime_Day;
            BT_Time += FlightDuty_Liste.get(i).BTime_Day;
        }
        Return[0] = BT_Time;
        Return[1] = FDTime;
        return Return;
    }

    /**
     * Slides an N-day window over the list: for each index i from N on, day i is added and day i-N
     * dropped, so entry i holds the sum of days i-N+1 through i. With N=30, entry 30 covers
     * entries 1 to 30. Entries below N keep sums of 0 and are not shown.
     */
    private void Zeiten_berechnen()
    {
        long[]              FDTimeSave      = FDTime_Erster_Tag();
        long                BT_Time         = FDTimeSave[0];
        long                FDTime          = FDTimeSave[1];
        FlightDuty_Daten    TemD            = null;

        for(int i = mDayDifference; i < FlightDuty_Liste.size(); i++)
        {
            TemD = FlightDuty_Liste.get(i);
            FDTime += TemD.FDTime_Day;
            FDTime -= FlightDuty_Liste.get(i-mDayDifference).FDTime_Day;
            FlightDuty_Liste.get(i).Calulated_FDTime = FDTime;
            BT_Time += TemD.BTime_Day;
            BT_Time -= FlightDuty_Liste.get(i-mDayDifference).BTime_Day;
            FlightDuty_Liste.get(i).Calulated_BTTime = BT_Time;
        }
    }

    /**
     * Builds the range from local midnight today: start = today - 2N days + 1 day, end = tomorrow
     * (exclusive), so 2N days ending today are loaded. With N=30 that is today-59 through today,
     * 60 calls to Tag_eintragen. The sums are computed only after every day is in the list.
     */
    private void Daten_erstellen()
    {
        long            JetzigesDatum   = 0;
        long            Tag             = 1000*60*60*24;
        long            Anfangstag      = 0;
        Calendar        calendar        = null;

        calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR,0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        mTitle = "FDT for the last " + mDayDifference + " days";
        mProgresshandler.post(SetTitle_Runable);

        Anfangstag     = calendar.getTimeInMillis() - (mDayDifference * 2 * Tag) - mAbzug + Tag;
        JetzigesDatum  = calendar.getTimeInMillis() + Tag - mAbzug;

        for(Anfangstag = Anfangstag; Anfangstag < JetzigesDatum; Anfangstag += Tag)
        {
            Tag_eintragen(Anfangstag);
        }

        Zeiten_berechnen();
    }

    /**
     * Runs on the main thread: resets state and shows the dialog, then loads on a worker thread.
     * The dismissal message is queued before the table runnable, so the dialog closes before the
     * adapter is set.
     */
    private void Daten_Thread()
    {
        if(mLaedt) return;
        mLaedt = true;
        // The interval is read once here, so a change in settings takes effect on the next load.
        mDayDifference  = (int)Setting.Options.FD_Setting_Time_Intervall;
        mProgressZaehler = 0;
        FlightDuty_Liste.clear();
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setMessage("Collecting data...");
        mProgressDialog.setMax(mDayDifference);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                Daten_erstellen();
                mProgressZaehler = -1;
                mProgresshandler.sendEmptyMessage(0);
                mProgresshandler.post(Tabellen_Anzeige);
            }
        }).start();
    }

    private Runnable Tabellen_Anzeige = new Runnable()
    {
        @Override
        public void run()
        {
            TabellenAdapter Adapter = new TabellenAdapter(LogBook_FD_Indication.this,FlightDuty_Liste);
            mTabelle.setAdapter(Adapter);
            // Cleared only here, after the adapter is set, so the next onResume can reload.
            mLaedt = false;
        }
    };

    /**
     * Serves the shown rows; it holds its own list, which hides the activity's list of the same
     * name.
     */
    private class TabellenAdapter extends BaseAdapter
    {
        private Context                         context         = null;
        private ArrayList<FlightDuty_Daten>     FlightDuty_Liste= new ArrayList<>();

        private TabellenAdapter(Context context, ArrayList<FlightDuty_Daten> liste)
        {
            this.context = context;
            // Copies only entries from index N on: the latest N days, whose rolling sums span full
            // windows.
            for(int i = mDayDifference; i < liste.size(); i++)
            {
                this.FlightDuty_Liste.add(liste.get(i));
            }
        }

        @Override
        public int getCount()                   {return FlightDuty_Liste.size();}

        @Override
        public Object getItem(int position)     {return FlightDuty_Liste.get(position);}

        @Override
        public long getItemId(int position)     {return 0;}

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            LinearLayout            Layout      = null;
            TextView                TextView1   = null;
            TextView                TextDate    = null;
            TextView                TextCI      = null;
            TextView                TextCO      = null;
            TextView                TextBT      = null;
            TextView                TextFDT     = null;
            TextView                TextNoF     = null;
            LayoutInflater          inflater    = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row view is inflated for each call; convertView is not reused.
            Layout = (LinearLayout)inflater.inflate(R.layout.logbook_flightdutytime_listviewitem, null);

            TextDate = (TextView)Layout.findViewById(R.id.LogBook_FlightTimeDutyIndication_ListViewItem_Date);
            // The Default option uses the app-wide date format setting; otherwise dd.MM.yy is
            // used.
            if(Setting.Options.FD_Date_Indication == Setting.Options.FD_DATE_INDICATION.Default) TextDate.setText(Tool.Date_from_long_(FlightDuty_Liste.get(position).Date,Setting.Options.Datum_anzeige));
            else TextDate.setText(Tools.getDateAsString(context,FlightDuty_Liste.get(position).Date,"dd.MM.yy"));
            TextDate.setTextColor(Setting.Options.TextColor);

            TextCI      = (TextView)Layout.findViewById(R.id.LogBook_FlightTimeDutyIndication_ListViewItem_CheckIn);
            TextCO      = (TextView)Layout.findViewById(R.id.LogBook_FlightTimeDutyIndication_ListViewItem_CheckOut);
            TextBT      = (TextView)Layout.findViewById(R.id.logBook_FlightTimeDutyIndication_ListViewItem_BTTime);
            TextFDT     = (TextView)Layout.findViewById(R.id.LogBook_FlightTimeDutyIndication_ListViewItem_FDTime);
            TextNoF     = (TextView)Layout.findViewById(R.id.LogBook_FlightTimeDutyIndication_ListViewItem_NoFlight);
            // CheckIn keeps its empty default on days without flights, and stays empty if the
            // off-block read was empty; such rows hide the time fields and show the no-flight
            // text.
            if(FlightDuty_Liste.get(position).CheckIn.length() > 0)
            {
                TextCI.setText("CI: " + FlightDuty_Liste.get(position).CheckIn);
                TextCI.setTextColor(Setting.Options.TextColor);
                TextCO.setText("CO: " + FlightDuty_Liste.get(position).CheckOut);
                TextCO.setTextColor(Setting.Options.TextColor);
                // Day times of zero are left blank.
                if(FlightDuty_Liste.get(position).FDTime_Day > 0) TextFDT.setText("FDT: " + Tool.getFlightTime(FlightDuty_Liste.get(position).FDTime_Day,Tool.FLIGHTTIME_TYP.HourMinute));
                else TextFDT.setText("");
                TextFDT.setTextColor(Setting.Options.TextColor);
                if(FlightDuty_Liste.get(position).BTime_Day > 0) TextBT.setText("BT: "  + Tool.getFlightTime(FlightDuty_Liste.get(position).BTime_Day,Tool.FLIGHTTIME_TYP.HourMinute));
                else TextBT.setText("");
                TextBT.setTextColor(Setting.Options.TextColor);
            }
            else
            {
                TextNoF.setText("No flight this day");
                TextNoF.setVisibility(View.VISIBLE);
                TextCI.setVisibility(View.GONE);
                TextCO.setVisibility(View.GONE);
                TextBT.setVisibility(View.GONE);
                TextFDT.setVisibility(View.GONE);
            }

            // Rolling sums are shown for every row, including no-flight days, since the window
            // still covers earlier days.
            TextView1 = (TextView)Layout.findViewById(R.id.LogBook_FlightTimeDutyIndication_ListViewItem_CalcFT);
            TextView1.setText(Tool.getFlightTime(FlightDuty_Liste.get(position).Calulated_FDTime,Tool.FLIGHTTIME_TYP.HourMinute));
            TextView1.setTextColor(Setting.Options.TextColor);

            TextView1 = (TextView)Layout.findViewById(R.id.LogBook_FlightTimeDutyIndication_ListViewItem_CalcBT);
            TextView1.setText(Tool.getFlightTime(FlightDuty_Liste.get(position).Calulated_BTTime,Tool.FLIGHTTIME_TYP.HourMinute));
            TextView1.setTextColor(Setting.Options.TextColor);

            return Layout;
        }
    }
}
