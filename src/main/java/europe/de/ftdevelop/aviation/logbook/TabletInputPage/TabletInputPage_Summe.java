/*
 * Computes per-page sums and running totals of flight times, take-offs and landings over the
 * logbook table, which it reads in pages of a fixed number of rows, and stores them as PageSum and
 * PageTotal rows through DB_TabletSum. Summen_berechnen zeroes the running totals, shows a
 * horizontal progress dialog and hands the page loop to a background thread. For each page,
 * Page_berechnen reads the rows by limit and offset and feeds each row through the category,
 * take-off/landing and position helpers, which add into both the page fields and the running
 * fields. The worker and mHandler share mZaehler: the worker sets it and posts an empty message,
 * and the handler updates or closes the dialog and at the end calls the completion listener. A
 * start page above 1 resumes the running totals from the stored PageTotal row of the page before
 * it, and updates rows instead of inserting them.
 */
package europe.de.ftdevelop.aviation.logbook.TabletInputPage;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import europe.de.ftdevelop.aviation.logbook.LogBook_InputPage;
import europe.de.ftdevelop.aviation.logbook.Tool.Tool;
import europe.de.ftdevelop.aviation.logbook.database.DB;
import europe.de.ftdevelop.aviation.logbook.database.DB_TabletSum;
import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.Tools;

public class TabletInputPage_Summe {


    /**
     * Used for the progress dialog, for each DB_TabletSum helper and for the error toast.
     */
    private Context context;
    /**
     * Set by the caller and may stay null; it is only invoked through CalculationCompleted.
     */
    public OnCalculationCompleted onCalculationCompleted;

    //region Interface

    public interface OnCalculationCompleted {
        /**
         * Called on the handler's thread, after the page loop has ended and the dialog is
         * dismissed.
         */
        public void CalculationCompleted();
    }

    /**
     * Forwards to the listener; with no listener set it does nothing.
     */
    public void CalculationCompleted() {
        if (onCalculationCompleted != null)
            onCalculationCompleted.CalculationCompleted();
    }

    //endregion

    private SQLiteDatabase database = null;
    /**
     * Row count of the logbook table as read by getDBAnzahl. It stays -1 when the database did not
     * open or the count failed, and it drives both the page count and the dialog maximum.
     */
    private int mMaxAnzahl = -1;
    /**
     * Overwritten by every Summen_berechnen call before any page is read.
     */
    private int mLinesPerPage = 10;
    /**
     * Raw start page of the current run: above 1 makes Page_berechnen update existing rows rather
     * than insert new ones.
     */
    private int mStartPage =1;

    /**
     * Running totals over every page from page 1, in the integer form the log rows store;
     * Tool.getFlightTime formats them only when written.
     */
    private int mTotal_SPSE_Time = 0;
    private int mTotal_SPME_Time = 0;
    private int mTotal_SPHCRC_Time = 0;
    private int mTotal_MP_Time = 0;
    private int mTotal_Total_Time = 0;
    private int mTotal_OPNight_Time = 0;
    private int mTotal_OPIFR_Time = 0;
    private int mTotal_PIC_Time = 0;
    private int mTotal_SIC_Time = 0;
    private int mTotal_Dual_Time = 0;
    private int mTotal_Instr_Time = 0;
    private int mTotal_Simu_Time = 0;

    /**
     * Take-off and landing counts are summed as plain integers, without time formatting.
     */
    private int mTotal_TakeOffDay = 0;
    private int mTotal_TakeOffNight = 0;
    private int mTotal_TakeOffTotal = 0;
    private int mTotal_LDGDay = 0;
    private int mTotal_LDGNight = 0;
    private int mTotal_LDGTotal = 0;


    /**
     * Sums of the page being calculated only; SeitenSummen_reseten zeroes them at the start of
     * each page that has rows.
     */
    private int mPageTotal_SPSE_Time = 0;
    private int mPageTotal_SPME_Time = 0;
    private int mPageTotal_SPHCRC_Time = 0;
    private int mPageTotal_MP_Time = 0;
    private int mPageTotal_Total_Time = 0;
    private int mPageTotal_OPNight_Time = 0;
    private int mPageTotal_OPIFR_Time = 0;
    private int mPageTotal_PIC_Time = 0;
    private int mPageTotal_SIC_Time = 0;
    private int mPageTotal_Dual_Time = 0;
    private int mPageTotal_Instr_Time = 0;
    private int mPageTotal_Simu_Time = 0;

    private int mPageTotal_TakeOffDay = 0;
    private int mPageTotal_TakeOffNight = 0;
    private int mPageTotal_TakeOffTotal = 0;
    private int mPageTotal_LDGDay = 0;
    private int mPageTotal_LDGNight = 0;
    private int mPageTotal_LDGTotal = 0;


    /**
     * Created anew by each Summen_berechnen call and used by mHandler.
     */
    private ProgressDialog mProgressDialog=null;
    /**
     * Last reported page number for the dialog, or -1 once the worker has finished; written by the
     * worker thread and read in handleMessage.
     */
    private int mZaehler = -1;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so that
     * thread needs a Looper (usually the UI thread); the dialog is then touched there and not on
     * the worker.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The message carries nothing. The worker sets mZaehler before sending, and -1 means
            // finished: the dialog closes and the listener hears of it.
            if(mZaehler == -1)
                mProgressDialog.dismiss();
            else mProgressDialog.setProgress(mZaehler);
            // Checked after the dismiss, so the listener runs with the dialog already closed.
            if(mZaehler == -1) CalculationCompleted();
        }
    };


    /**
     * Opens the logbook database once and counts its rows up front; if DB.open returns null,
     * mMaxAnzahl keeps -1.
     */
    public TabletInputPage_Summe(Context Context) {

        context = Context;
        database = DB.open();
        if (database != null)
            mMaxAnzahl = getDBAnzahl();
    }


    /**
     * Loads the stored PageTotal row for Page into the running totals. It does nothing when no row
     * matches.
     */
    private void TotalSummemn_setzen(int Page) {

        // Own helper instance, closed at the end of the found-row branch.
        DB_TabletSum dbTabletSum = new DB_TabletSum(context);

        // Selects the PageTotal row stored for Page, the cumulative sums written for that page by
        // an earlier run.
        String sel_TotalSum = "Select * from " + DB_TabletSum.TABLE_NAME + " where ("
                + DB_TabletSum.Page + "=" + String.valueOf(Page) + ")"
                + " and (" + DB_TabletSum.PageType + " like '" + DB_TabletSum.PageTyp.PageTotal.toString() + "')";

        Cursor cursor = dbTabletSum.rawquery(sel_TotalSum);
        if (cursor.moveToFirst()) {
            try {

                // Time columns are stored as strings; Tool.FlightTimeToLong turns them back into
                // the integer form that Tool.getFlightTime wrote, so the counters resume in the
                // same unit.
                mTotal_SPSE_Time = Tool.FlightTimeToLong(cursor.getString(cursor.getColumnIndex(DB_TabletSum.SPSE_Time)));
                mTotal_SPME_Time = Tool.FlightTimeToLong(cursor.getString(cursor.getColumnIndex(DB_TabletSum.SPME_Time)));
                mTotal_SPHCRC_Time = Tool.FlightTimeToLong(cursor.getString(cursor.getColumnIndex(DB_TabletSum.SPHCRC_Time)));
                mTotal_MP_Time = Tool.FlightTimeToLong(cursor.getString(cursor.getColumnIndex(DB_TabletSum.MP_Time)));
                mTotal_Total_Time = Tool.FlightTimeToLong(cursor.getString(cursor.getColumnIndex(DB_TabletSum.Total_Time)));
                mTotal_OPNight_Time = Tool.FlightTimeToLong(cursor.getString(cursor.getColumnIndex(DB_TabletSum.OPNight_Time)));
                mTotal_OPIFR_Time = Tool.FlightTimeToLong(cursor.getString(cursor.getColumnIndex(DB_TabletSum.OPIFR_Time)));
                mTotal_PIC_Time = Tool.FlightTimeToLong(cursor.getString(cursor.getColumnIndex(DB_TabletSum.PIC_Time)));
                mTotal_SIC_Time = Tool.FlightTimeToLong(cursor.getString(cursor.getColumnIndex(DB_TabletSum.SIC_Time)));
                mTotal_Dual_Time = Tool.FlightTimeToLong(cursor.getString(cursor.getColumnIndex(DB_TabletSum.Dual_Time)));
                mTotal_Instr_Time = Tool.FlightTimeToLong(cursor.getString(cursor.getColumnIndex(DB_TabletSum.Instr_Time)));
                mTotal_Simu_Time = Tool.FlightTimeToLong(cursor.getString(cursor.getColumnIndex(DB_TabletSum.Simu_Time)));
                mTotal_TakeOffDay = cursor.getInt(cursor.getColumnIndex(DB_TabletSum.TakeOff_Day));
                mTotal_TakeOffNight = cursor.getInt(cursor.getColumnIndex(DB_TabletSum.TakeOff_Night));
                mTotal_TakeOffTotal = cursor.getInt(cursor.getColumnIndex(DB_TabletSum.TakeOff_Total));
                mTotal_LDGDay = cursor.getInt(cursor.getColumnIndex(DB_TabletSum.LDG_Day));
                mTotal_LDGNight = cursor.getInt(cursor.getColumnIndex(DB_TabletSum.LDG_Night));
                mTotal_LDGTotal = cursor.getInt(cursor.getColumnIndex(DB_TabletSum.LDG_Total));

            } catch (Exception exep) {
                // On failure the fields already read keep their loaded values and the rest keep
                // the zeros set by TotalSummen_reseten.
                Tools.ExcepToast(context, "excep");
                Log.e("exep", "excep");
            }

            dbTabletSum.close();
        }
    }

    /**
     * Zeroes only the per-page sums; the running totals carry on to the next page.
     */
    private void SeitenSummen_reseten() {

        mPageTotal_SPSE_Time = 0;
        mPageTotal_SPME_Time = 0;
        mPageTotal_SPHCRC_Time = 0;
        mPageTotal_MP_Time = 0;
        mPageTotal_Total_Time = 0;
        mPageTotal_TakeOffDay = 0;
        mPageTotal_TakeOffNight = 0;
        mPageTotal_TakeOffTotal = 0;
        mPageTotal_OPNight_Time = 0;
        mPageTotal_OPIFR_Time = 0;
        mPageTotal_PIC_Time = 0;
        mPageTotal_SIC_Time = 0;
        mPageTotal_Dual_Time = 0;
        mPageTotal_Instr_Time = 0;
        mPageTotal_Simu_Time = 0;
        mPageTotal_LDGDay = 0;
        mPageTotal_LDGNight = 0;
        mPageTotal_LDGTotal = 0;


    }

    /**
     * Each run starts its running totals from zero; a start page above 1 then loads the stored ones.
     */
    private void TotalSummen_reseten() {

        mTotal_SPSE_Time = 0;
        mTotal_SPME_Time = 0;
        mTotal_SPHCRC_Time = 0;
        mTotal_MP_Time = 0;
        mTotal_Total_Time = 0;
        mTotal_OPNight_Time = 0;
        mTotal_OPIFR_Time = 0;
        mTotal_PIC_Time = 0;
        mTotal_SIC_Time = 0;
        mTotal_Dual_Time = 0;
        mTotal_Instr_Time = 0;
        mTotal_Simu_Time = 0;
        mTotal_TakeOffDay = 0;
        mTotal_TakeOffNight = 0;
        mTotal_TakeOffTotal = 0;
        mTotal_LDGDay = 0;
        mTotal_LDGNight = 0;
        mTotal_LDGTotal = 0;
    }


    private void CategoryTime_berechnen(Cursor cursor) {

        // Defaults for a row whose columns cannot be read: an empty category matches no Category
        // entry and zero times add nothing.
        String Category = "";
        int Blocktime = 0;
        int Flighttime = 0;

        // A failed read skips the remaining reads, so values read before the failure are still
        // used.
        try {
            String dbcat = cursor.getString(cursor.getColumnIndex(DB.CATEGORY));
            Category = (dbcat==null)?"":dbcat;
            Blocktime = cursor.getInt(cursor.getColumnIndex(DB.BLOCK_TIME));
            Flighttime = cursor.getInt(cursor.getColumnIndex(DB.FLIGHT_TIME_TOTAL));
        } catch (Exception e) {
        }


        // Block time wins when positive, else flight time: for a row of Category[1] with block 0
        // and flight 75, mTotal_MP_Time and mPageTotal_MP_Time each grow by 75.
        if (Category.equals(LogBook_InputPage.Category[1])) {

            if (Blocktime > 0) {
                mTotal_MP_Time += Blocktime;
                mPageTotal_MP_Time += Blocktime;
            } else {
                mTotal_MP_Time += Flighttime;
                mPageTotal_MP_Time += Flighttime;
            }
        }

        if (Category.equals(LogBook_InputPage.Category[2])) {

            if (Blocktime > 0) {
                mTotal_SPSE_Time += Blocktime;
                mPageTotal_SPSE_Time += Blocktime;
            } else {
                mTotal_SPSE_Time += Flighttime;
                mPageTotal_SPSE_Time += Flighttime;
            }
        }

        if (Category.equals(LogBook_InputPage.Category[3])) {

            if (Blocktime > 0) {
                mTotal_SPME_Time += Blocktime;
                mPageTotal_SPME_Time += Blocktime;
            } else {
                mTotal_SPME_Time += Flighttime;
                mPageTotal_SPME_Time += Flighttime;
            }
        }

        if (Category.equals(LogBook_InputPage.Category[4])) {

            if (Blocktime > 0) {
                mTotal_SPHCRC_Time += Blocktime;
                mPageTotal_SPHCRC_Time += Blocktime;
            } else {
                mTotal_SPHCRC_Time += Flighttime;
                mPageTotal_SPHCRC_Time += Flighttime;
            }
        }


        // Added for every row whatever its category, so the total also covers categories other
        // than Category[1] to Category[4].
        if (Blocktime > 0) {
            mTotal_Total_Time += Blocktime;
            mPageTotal_Total_Time += Blocktime;
        } else {
            mTotal_Total_Time += Flighttime;
            mPageTotal_Total_Time += Flighttime;
        }

    }

    /**
     * Counts are added as stored, with no fallback between columns, into both the page sum and the
     * running total.
     */
    private void TakeOff_LDG_berechnen(Cursor cursor){

        int i_TakeOffDay = cursor.getInt(cursor.getColumnIndex(DB.NUMBER_TO_DAY));
        mPageTotal_TakeOffDay += i_TakeOffDay;
        mTotal_TakeOffDay += i_TakeOffDay;

        int i_TakeOffNight = cursor.getInt(cursor.getColumnIndex(DB.NUMBER_TO_NIGHT));
        mPageTotal_TakeOffNight +=i_TakeOffNight;
        mTotal_TakeOffNight +=i_TakeOffNight;

        int i_TakeOffTotal = cursor.getInt(cursor.getColumnIndex(DB.NUMBER_TO_TOTAL));
        mPageTotal_TakeOffTotal += i_TakeOffTotal;
        mTotal_TakeOffTotal += i_TakeOffTotal;

        int l_PageLDGDay = cursor.getInt(cursor.getColumnIndex(DB.NUMBER_LDG_DAY));
        mPageTotal_LDGDay += l_PageLDGDay;
        mTotal_LDGDay += l_PageLDGDay;

        int l_LDGNight = cursor.getInt(cursor.getColumnIndex(DB.NUMBER_LDG_NIGHT));
        mPageTotal_LDGNight += l_LDGNight;
        mTotal_LDGNight += l_LDGNight;

        int l_LDGTotal = cursor.getInt(cursor.getColumnIndex(DB.NUMBER_LDG_TOTAL));
        mPageTotal_LDGTotal += l_LDGTotal;
        mTotal_LDGTotal += l_LDGTotal;
    }


    //regionBerechnungen - Positionen

    private void Position_berechnen(Cursor cursor){

        String Position = "";
        int Blocktime = 0;
        int FLighttime = 0;
        int tempZeit = 0;

        try {
            // DB_Tool getters with default 0 supply the block and flight times; a null position
            // becomes empty and matches no entry.
            String dbPosition = DB_Tool.getString(cursor,DB.POSITION);
            Position = dbPosition != null ?dbPosition:"";
            Blocktime = DB_Tool.getInt(cursor,DB.BLOCK_TIME,0);
            FLighttime = DB_Tool.getInt(cursor,DB.FLIGHT_TIME_TOTAL,0);

        } catch (Exception e) {
        }

        // Any position containing "CO" in any letter case is counted as Positions[2], the SIC
        // bucket.
        if(Position.toUpperCase().contains("CO"))
            Position = LogBook_InputPage.Positions[2];

        // Same block-over-flight rule as CategoryTime_berechnen: block 0 and flight 50 gives 50.
        tempZeit = Blocktime > 0 ? Blocktime : FLighttime;

        // Only Positions[1], [2], [4] and [5] are counted; any other value adds to no position
        // total.
        if (Position.equals(LogBook_InputPage.Positions[1])) {
            mPageTotal_PIC_Time += tempZeit;
            mTotal_PIC_Time += tempZeit;
        }

        if (Position.equals(LogBook_InputPage.Positions[2])) {
            mPageTotal_SIC_Time += tempZeit;
            mTotal_SIC_Time += tempZeit;
        }

        if (Position.equals(LogBook_InputPage.Positions[4])) {
            mPageTotal_Instr_Time += tempZeit;
            mTotal_Instr_Time += tempZeit;
        }

        if (Position.equals(LogBook_InputPage.Positions[5])) {
            mPageTotal_Dual_Time += tempZeit;
            mTotal_Dual_Time += tempZeit;
        }

    }

    //endregion

    private void Page_berechnen(int Page) {

        DB_TabletSum dbTabletSum = new DB_TabletSum(context);

        // Only the columns the helpers read; without ORDER BY the paging follows SQLite's row
        // order.
        String selStatment = ""
         + DB.POSITION
         + "," + DB.CATEGORY + "," + DB.BLOCK_TIME
         + "," + DB.FLIGHT_TIME_TOTAL + "," + DB.NUMBER_TO_DAY
         + "," + DB.NUMBER_TO_NIGHT + "," + DB.NUMBER_TO_TOTAL
         + "," + DB.NUMBER_LDG_DAY + "," + DB.NUMBER_LDG_NIGHT + "," + DB.NUMBER_LDG_TOTAL
         + "," + DB.FLIGHT_TIME_NIGHT + "," + DB.IFR_TIME_TOTAL + "," + DB.SIMULATOR_TIME;

        String pageLimit = " limit " + String.valueOf(mLinesPerPage);
        // Page is zero-based: with 10 lines, index 2 reads rows from offset 20, stored below as
        // page 3.
        String Offset = " Offset " + String.valueOf(mLinesPerPage * (Page));
        String selectString = "Select " + selStatment + " from " + DB.Tablename +pageLimit + Offset;

        Cursor cursor = database.rawQuery(selectString, null);

        // A page with no rows leaves the page sums as they were and writes no rows.
        if (cursor.moveToFirst()) {

            SeitenSummen_reseten();

            while (!cursor.isAfterLast()) {

                CategoryTime_berechnen(cursor);
                TakeOff_LDG_berechnen(cursor);
                Position_berechnen(cursor);
                // Night, IFR and simulator times are added directly, with no block-time fallback.
                int Night = DB_Tool.getInt(cursor, DB.FLIGHT_TIME_NIGHT, 0);
                mPageTotal_OPNight_Time += Night;
                mTotal_OPNight_Time += Night;
                int IFR = DB_Tool.getInt(cursor, DB.IFR_TIME_TOTAL, 0);
                mPageTotal_OPIFR_Time += IFR;
                mTotal_OPIFR_Time += IFR;
                int Simu = DB_Tool.getInt(cursor, DB.SIMULATOR_TIME, 0);
                mPageTotal_Simu_Time += Simu;
                mTotal_Simu_Time += Simu;
                cursor.moveToNext();
            }


            // The page's own sums are stored under the one-based page number Page + 1.
            ContentValues newValues = PageValue_schreiben();
            // A run starting above page 1 assumes the rows already exist and updates them; a run
            // from page 1 inserts new ones.
            if(mStartPage > 1) {
                dbTabletSum.Neue_Zeile_updaten(Page+1, DB_TabletSum.PageTyp.PageSum,newValues);
            }
            else
                dbTabletSum.Neue_Zeile_einfuegen(Page + 1, DB_TabletSum.PageTyp.PageSum, newValues);

            // The running totals after this page go into the PageTotal row, which a later run
            // starting at the next page reloads.
            newValues = TotalSumValue_schreiben();
            if (mStartPage > 1) {

                dbTabletSum.Neue_Zeile_updaten(Page + 1, DB_TabletSum.PageTyp.PageTotal, newValues);
            }
            else
                dbTabletSum.Neue_Zeile_einfuegen(Page + 1, DB_TabletSum.PageTyp.PageTotal, newValues);

            dbTabletSum.close();
        }

    }

    /**
     * Builds the PageSum row: times as Tool.getFlightTime strings, counts as integers, keyed by
     * DB_TabletSum column names.
     */
    private ContentValues PageValue_schreiben(){

        ContentValues values = new ContentValues();

        values.put(DB_TabletSum.SPSE_Time, Tool.getFlightTime(mPageTotal_SPSE_Time));
        values.put(DB_TabletSum.SPME_Time, Tool.getFlightTime(mPageTotal_SPME_Time));
        values.put(DB_TabletSum.SPHCRC_Time, Tool.getFlightTime(mPageTotal_SPHCRC_Time));
        values.put(DB_TabletSum.MP_Time, Tool.getFlightTime(mPageTotal_MP_Time));
        values.put(DB_TabletSum.Total_Time, Tool.getFlightTime(mPageTotal_Total_Time));
        values.put(DB_TabletSum.OPNight_Time, Tool.getFlightTime(mPageTotal_OPNight_Time));
        values.put(DB_TabletSum.OPIFR_Time, Tool.getFlightTime(mPageTotal_OPIFR_Time));
        values.put(DB_TabletSum.PIC_Time, Tool.getFlightTime(mPageTotal_PIC_Time));
        values.put(DB_TabletSum.SIC_Time, Tool.getFlightTime(mPageTotal_SIC_Time));
        values.put(DB_TabletSum.Dual_Time, Tool.getFlightTime(mPageTotal_Dual_Time));
        values.put(DB_TabletSum.Instr_Time, Tool.getFlightTime(mPageTotal_Instr_Time));
        values.put(DB_TabletSum.Simu_Time, Tool.getFlightTime(mPageTotal_Simu_Time));

        values.put(DB_TabletSum.TakeOff_Day, mPageTotal_TakeOffDay);
        values.put(DB_TabletSum.TakeOff_Night, mPageTotal_TakeOffNight);
        values.put(DB_TabletSum.TakeOff_Total, mPageTotal_TakeOffTotal);
        values.put(DB_TabletSum.LDG_Day, mPageTotal_LDGDay);
        values.put(DB_TabletSum.LDG_Night, mPageTotal_LDGNight);
        values.put(DB_TabletSum.LDG_Total, mPageTotal_LDGTotal);

        return values;

    }

    /**
     * Same layout as PageValue_schreiben but filled from the running totals, for the PageTotal
     * row.
     */
    private ContentValues TotalSumValue_schreiben(){

        ContentValues values = new ContentValues();

        values.put(DB_TabletSum.SPSE_Time, Tool.getFlightTime(mTotal_SPSE_Time));
        values.put(DB_TabletSum.SPME_Time, Tool.getFlightTime(mTotal_SPME_Time));
        values.put(DB_TabletSum.SPHCRC_Time, Tool.getFlightTime(mTotal_SPHCRC_Time));
        values.put(DB_TabletSum.MP_Time, Tool.getFlightTime(mTotal_MP_Time));
        values.put(DB_TabletSum.Total_Time, Tool.getFlightTime(mTotal_Total_Time));
        values.put(DB_TabletSum.OPNight_Time, Tool.getFlightTime(mTotal_OPNight_Time));
        values.put(DB_TabletSum.OPIFR_Time, Tool.getFlightTime(mTotal_OPIFR_Time));
        values.put(DB_TabletSum.PIC_Time, Tool.getFlightTime(mTotal_PIC_Time));
        values.put(DB_TabletSum.SIC_Time, Tool.getFlightTime(mTotal_SIC_Time));
        values.put(DB_TabletSum.Dual_Time, Tool.getFlightTime(mTotal_Dual_Time));
        values.put(DB_TabletSum.Instr_Time, Tool.getFlightTime(mTotal_Instr_Time));
        values.put(DB_TabletSum.Simu_Time, Tool.getFlightTime(mTotal_Simu_Time));

        values.put(DB_TabletSum.TakeOff_Day, mTotal_TakeOffDay);
        values.put(DB_TabletSum.TakeOff_Night, mTotal_TakeOffNight);
        values.put(DB_TabletSum.TakeOff_Total, mTotal_TakeOffTotal);
        values.put(DB_TabletSum.LDG_Day, mTotal_LDGDay);
        values.put(DB_TabletSum.LDG_Night, mTotal_LDGNight);
        values.put(DB_TabletSum.LDG_Total, mTotal_LDGTotal);

        return values;

    }




    /**
     * Full run from page 1, so every summary row is inserted rather than updated.
     */
    public void Summen_berechnen(int linesPerPage,boolean ReBuildTable) {

        Summen_berechnen(1,linesPerPage,ReBuildTable);
    }


    /**
     * The fields are set and the running totals zeroed on the calling thread before the worker
     * starts.
     */
    public void Summen_berechnen(final int aStartPage,final int LinesPerPage_ ,boolean ReBuild) {

        mStartPage = aStartPage;
        mLinesPerPage = LinesPerPage_;
        TotalSummen_reseten();

        mProgressDialog=new ProgressDialog(context);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setTitle("Calculating Page: ");
        // Integer division of the row count: 250 rows at 10 per page gives a maximum of 25.
        mProgressDialog.setMax(mMaxAnzahl/LinesPerPage_);
        mProgressDialog.show();

        // The table is rebuilt synchronously on the calling thread, before any page is written.
        if(ReBuild)
            new DB_TabletSum(context).Tabelle_neu_erstellen();

        // page sums are calculated in the background, progress is reported via mHandler
        new Thread(new Runnable() {
            @Override
            public void run() {

                // The worker uses the argument, while Page_berechnen reads mStartPage; both were
                // set from aStartPage.
                int i_startPage = aStartPage;
                int pagecount = getTotalPages();
                Log.e("TotalPage summe", " " + pagecount);

                // A negative start page is raised to 0.
                if (aStartPage < 0) {
                    i_startPage = 0;
                }


                Log.e("TotalPage summe"," beginn");
                // The running totals resume from the stored total of the page before the start page.
                if (i_startPage > 1) {
                    TotalSummemn_setzen(i_startPage - 1);
                }
                Log.e("TotalPage summe"," ende");

                // ProgressCount counts pages since the last report: with start page 1, indices 0
                // to 8 raise it from 1 to 10, index 9 reports mZaehler = 10 and resets it, so a
                // report goes out every tenth page.
                int ProgressCount = 1;
                // Start page 3 with 10 lines first loads the stored total of page 2, then computes
                // index 2 at offset 20 onwards.
                for (int page = i_startPage-1; page < pagecount; page++) {

                    Page_berechnen(page);

                    if (ProgressCount >= 10){
                        mZaehler = page + 1;
                        mHandler.sendEmptyMessage(0);
                        ProgressCount =1;
                    }else
                        ProgressCount++;
                }

                // The final -1 makes the handler dismiss the dialog and notify the listener, even
                // when the loop ran no pages.
                mZaehler = -1;
                mHandler.sendEmptyMessage(0);

            }

        }).start();

    }

    /**
     * Ceiling division of the row count by the page size.
     */
    private int getTotalPages(){

        Log.e("gettotal"," "  + mMaxAnzahl);

        // A remainder adds one more page: 25 rows at 10 per page give 2 + 1 = 3 pages, while 30
        // rows give exactly 3.
        int result = mMaxAnzahl % mLinesPerPage;

        int pCount = (result==0)?
                mMaxAnzahl/mLinesPerPage
                :
                mMaxAnzahl/mLinesPerPage + 1;

        Log.e("result"," " + result);
        return pCount;
    }

    /**
     * Returns -1 when the count query throws or yields no row.
     */
    private int getDBAnzahl() {
        String query = "Select count(*) from " + DB.Tablename;
        int anzahl = -1;
        try {
            Cursor cursor = database.rawQuery(query, null);
            if (cursor.moveToFirst())
                anzahl = cursor.getInt(0);
        } catch (Exception e) {
        }
        return anzahl;
    }



}
