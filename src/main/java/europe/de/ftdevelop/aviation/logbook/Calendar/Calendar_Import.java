/*
 * Imports iCalendar text files into a chosen Android calendar and writes the standard calendar
 * back out as an .ics backup. For an import, the user first picks a calendar, then a worker thread
 * parses the VEVENT blocks line by line into VEvent objects, deletes the existing events in the
 * imported date range, inserts the new events and collects the days that still have no event.
 * Those days go to the OnImportFinished callback through mHandler. All state is static, and one
 * progress dialog driven by mHandler serves both import and backup, so a second run started before
 * the first ends overwrites the same lists and dialog.
 */
package europe.de.ftdevelop.aviation.logbook.Calendar;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;

import europe.de.ftdevelop.aviation.logbook.LogBook_MainPage;
import europe.de.ftdevelop.aviation.logbook.Tool.Tool;
import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.DiskTool;
import europe.de.ftdevelop.toolbox.SelectionPicker;
import europe.de.ftdevelop.toolbox.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class Calendar_Import {

    /**
     * Keys are matched with contains() on the upper-cased line, so "DTSTART" also hits a line such
     * as "DTSTART;VALUE=DATE:…", and ALLDAY marks an event as all-day whenever a one-day DURATION
     * line appears in its block.
     */
    public static String DT = "END:VEVENT", BEGIN_VEVENT = "BEGIN:VEVENT", END_VEVENT = "END:VEVENT", ALLDAY = "DURATION:P1D", DTSTAMP = "DTSTAMP", DTSTART = "DTSTART", DTEND = "DTEND", SUMMARY = "SUMMARY", DESCRIPTION = "DESCRIPTION";
    /**
     * Tells Datum_parsen which field is parsed; a Stamp value always loses its time part.
     */
    public static enum DateTyp {
        Start, End, Stamp
    }

    /**
     * Lines of the single file being imported; in multi-file mode each file's lines are read
     * inside SchleifeFile instead.
     */
    private static ArrayList<String> mDatenListe = new ArrayList<String>();
    private static ArrayList<File> mFileListe = new ArrayList<File>();
    /**
     * Events parsed from the current file, filled by Event_End and consumed by the delete, insert
     * and missing-day steps in Schleife.
     */
    private static ArrayList<VEvent> mEventListe = new ArrayList<VEvent>();
    /**
     * Start-of-day millisecond values of days without events, handed to the callback when the
     * import ends.
     */
    private static ArrayList<Long> mFehlendeTage = new ArrayList<Long>();
    private static String mCrewraum1_Dateiname="Crewraum1.txt";
    private static String mCrewraum2_Dateiname="Crewraum2.txt";
    /**
     * One number per line, read by Crewraeume_laden and looked up by Summary_bearbeiten.
     */
    private static ArrayList<String> mCrewraum1Liste=new ArrayList<String>();
    private static ArrayList<String> mCrewraum2Liste=new ArrayList<String>();
    /**
     * Parser state that lasts across lines and across calls, true between a BEGIN:VEVENT line and
     * the matching END:VEVENT line, which is why each import entry point resets it.
     */
    private static boolean isVEvent=false;
    /**
     * Target calendar; stays -1 until the user picks a calendar whose ID is not negative.
     */
    private static int mCalendarID = -1;

    private static Context mContext=null;

    private static OnImportFinished onImportFinished;

    /**
     * Range of the last deletion, set by alteEintraege_loeschen and then read by
     * AufFehlendeTagePruefen.
     */
    private static long mStartDatum=0, mEndDatum=0;
    private static ProgressDialog mProgressDialog=null;

    /**
     * The .ics lines built by a backup, written to disk in one call at the end.
     */
    private static ArrayList<String> mBackuList=new ArrayList<String>();





    /**
     * Reads the whole file up front, resets the parser state and only asks for the target
     * calendar; the parsing starts later, when the user makes a choice in the picker.
     */
    public static void Import(Context aContext, String aFilename, OnImportFinished aOnImportFinished) {
        onImportFinished = aOnImportFinished;
        ArrayList<String> mList = DiskTool.Textdatei_lesen(aContext, aFilename, true);

        mDatenListe = mList;

        mContext = aContext;
        mEventListe.clear();
        isVEvent = false;
        mCalendarID = -1;
        nachKalendarfragen(aContext, true);
    }

    /**
     * Keeps the file list and leaves the reading of each file to SchleifeFile on the worker
     * thread.
     */
    public static void ImportFile(Context aContext, ArrayList<File> aFileListe, OnImportFinished aOnImportFinished) {
        onImportFinished = aOnImportFinished;
        ArrayList<String> mList = new ArrayList<String>();

        mDatenListe = mList;
        mFileListe=aFileListe;

        mContext = aContext;
        mEventListe.clear();
        mCalendarID= -1;
        isVEvent = false;
        nachKalendarfragen(aContext, false);
    }

    // Replaces "- 320" in the summary with the crew room marker of the listed number
    private static String Summary_bearbeiten(String aSummary){
        String mNumme="", mTest="";
        if (aSummary.contains("320"))
        {
            String[] mWort= aSummary.split("-");
            if (Tools.isNotLengthOrNullLarger(mWort, 1)){
                mNumme=mWort[1];
                mNumme=mNumme.trim();
                if (Tools.in_Liste_vorhanden(mCrewraum1Liste, mNumme)){
                    mTest="(1)";
                }
                else
                {
                    if (Tools.in_Liste_vorhanden(mCrewraum2Liste, mNumme)){
                        mTest="(2)";
                    }
                }
            }
        }
        // Every "- 320" is replaced by the marker, so when the number is in neither list the "-
        // 320" is simply removed; summaries without that exact text pass through unchanged.
        aSummary=aSummary.replace("- 320", mTest);
        return aSummary;
    }

    /**
     * Runs on the worker thread. Each line is checked against every key while inside an event
     * block, and several keys can fire on the same line. The final three calls must stay in this
     * order: the deletion sets the date range that the missing-day check reads, and deleting
     * before inserting keeps the new events from being removed.
     */
    private static void Schleife(ArrayList<String> aDatenListe) {
        VEvent mTMP=null;
        for (int i = 0; i < aDatenListe.size(); i++) {
            if (isVEvent) {
                if (aDatenListe.get(i).toUpperCase(Tool.GetLocale()).contains(END_VEVENT)) {
                    Event_End(mTMP);
                }
                if (aDatenListe.get(i).toUpperCase(Tool.GetLocale()).contains(DTSTAMP)) {
                    mTMP.DTStamp = Datum_parsen(mTMP, DateTyp.Stamp, aDatenListe.get(i));
                }
                if (aDatenListe.get(i).toUpperCase(Tool.GetLocale()).contains(DTSTART)) {
                    mTMP.DTStart = Datum_parsen(mTMP, DateTyp.Start, aDatenListe.get(i));
                }
                if (aDatenListe.get(i).toUpperCase(Tool.GetLocale()).contains(DTEND)) {
                    mTMP.DTEnd = Datum_parsen(mTMP, DateTyp.End, aDatenListe.get(i));
                }
                if (aDatenListe.get(i).toUpperCase(Tool.GetLocale()).contains(SUMMARY)) {
                    mTMP.Summary = Inhalt_parsen(aDatenListe.get(i));
                    mTMP.Summary=Summary_bearbeiten(mTMP.Summary);
                }
                if (aDatenListe.get(i).toUpperCase(Tool.GetLocale()).contains(DESCRIPTION)) {
                    mTMP.Description = Inhalt_parsen(aDatenListe.get(i));
                }
                if (aDatenListe.get(i).toUpperCase(Tool.GetLocale()).contains(ALLDAY)) {
                    mTMP.AllDay = true;
                }
            } else {
                // Lines outside an event block are ignored until the next BEGIN:VEVENT line starts
                // a fresh VEvent.
                if (aDatenListe.get(i).toUpperCase(Tool.GetLocale()).contains(BEGIN_VEVENT)) {
                    isVEvent = true;

                    mTMP = new VEvent();
                }
            }
        }
        Log.e("Anzahl", " " + mEventListe.size());

        alteEintraege_loeschen(mEventListe);
        inKalendarEintragen(mCalendarID);
        AufFehlendeTagePruefen();
    }

    private static void Event_End(VEvent aVEvent)
    {
        mEventListe.add(aVEvent);
        isVEvent = false;
    }

    private static String Inhalt_parsen(String aDatenString) {
        if (aDatenString.length() == 0)
            return "";

        // getValue keeps the leading ':', and replace then strips every colon in the text, so
        // "SUMMARY:Meet 10:30" gives "Meet 1030".
        return getValue(aDatenString).replace(":", "");
    }

    private static long Datum_parsen(VEvent aVEvent, DateTyp aDateTyp, String aDatenString) {

        long zElementenItem = 0;

        String Value = getValue(aDatenString);

        // Date-only values such as ":yyyyMMdd" have no "T" and are read as midnight; values with a
        // time part keep hours and minutes, except for the stamp.
        if (Value.indexOf("T")!=-1)
        {
            if (aDateTyp!=DateTyp.Stamp) {
                zElementenItem=ParseDatumTime(Value);
            }
            else {
                zElementenItem=ParseDatum(Value);
            }
        }
        else
        {
            zElementenItem=ParseDatum(Value);
        }
        return zElementenItem;
    }

    /**
     * After the colons are removed, the year, month and day sit at positions 0-3, 4-5 and 6-7; a
     * field that fails to parse becomes 0 through the Tools.ParseInt default.
     */
    private static long ParseDatum(String DatenString)
    {
        DatenString=DatenString.replace(":","");
        int mJahr=Tools.ParseInt(DatenString.substring(0, 4), 0);
        int mMonat=Tools.ParseInt(DatenString.substring(4, 6), 0);
        int mTag=Tools.ParseInt(DatenString.substring(6, 8), 0);

        Calendar mResult=Tools.getCalendarOnlyDayUTC();
        mResult.set(Calendar.YEAR, mJahr);
        // Calendar months start at 0, so a file month of 3 is stored as 2.
        mResult.set(Calendar.MONTH, (mMonat-1));
        mResult.set(Calendar.DAY_OF_MONTH, mTag);
        mResult.set(Calendar.HOUR_OF_DAY, 0);
        mResult.set(Calendar.HOUR, 0);
        mResult.set(Calendar.MINUTE, 0);
        mResult.set(Calendar.SECOND, 0);
        mResult.set(Calendar.MILLISECOND, 0);

        return mResult.getTimeInMillis();

    }

    /**
     * Expects the form yyyyMMddTHHmm… once the colons are removed: the 'T' is at position 8, and
     * seconds and any trailing zone letter are not read.
     */
    private static long ParseDatumTime(String DatenString)
    {
        DatenString=DatenString.replace(":","");
        int mJahr=Tools.ParseInt(DatenString.substring(0, 4), 0);
        int mMonat=Tools.ParseInt(DatenString.substring(4, 6), 0);
        int mTag=Tools.ParseInt(DatenString.substring(6, 8), 0);
        // Hours come from positions 9-10 and minutes from positions 11-12, both set on the
        // calendar that Tools.getCalendarOnlyDayUTC returns.
        int mStunde=Tools.ParseInt(DatenString.substring(9, 11), 0);
        int mMinute=Tools.ParseInt(DatenString.substring(11, 13), 0);

        Calendar mResult=Tools.getCalendarOnlyDayUTC();

        mResult.set(Calendar.YEAR, mJahr);
        mResult.set(Calendar.MONTH, (mMonat-1));
        mResult.set(Calendar.DAY_OF_MONTH, mTag);
        mResult.set(Calendar.HOUR_OF_DAY, mStunde);
        mResult.set(Calendar.MINUTE, mMinute);
        mResult.set(Calendar.SECOND, 0);
        mResult.set(Calendar.MILLISECOND, 0);

        return mResult.getTimeInMillis();
    }

    // Returns the part from the first ':' on, including the ':'
    private static String getValue(String aDatenString)
    {
        int Pos= aDatenString.indexOf(":");
        // A line without a colon yields "", and Inhalt_parsen then returns an empty text.
        if (Pos==-1)
            return "";
        else {
            return aDatenString.substring(Pos);
        }
    }

    /**
     * Shows all calendar names in a picker. The selection callback resolves the name to an ID and
     * starts the worker only for an ID of 0 or more; dismissing the picker starts nothing.
     */
    private static void nachKalendarfragen(final Context aContext, final boolean aSingleFile) {

        String[] mCalendarListe = CalendarTool.getAllCalendars(mContext);

        new SelectionPicker(mContext, SelectionPicker.ItemTyp.NormalItem, mCalendarListe, new SelectionPicker.OnSelectionSelected() {
            public void onSelectionSelected(String aItemName, int aItemPosition) {
                int mTmp =CalendarTool.getCalendarID(mContext, aItemName);
                if (mTmp >= 0) {
                    Log.e("ID", "cal id:" + mTmp);
                    if (mTmp >-1) {
                        mCalendarID=mTmp;
                        ThreadSchleife(aContext, aSingleFile);
                    }
                }
            }
        });
    }

    // Deletes the events of the standard calendar within the imported date range
    private static void alteEintraege_loeschen (ArrayList<VEvent> aList) {
        if (aList==null)
            return;

        if (aList.size()<2)
            return;

        // The range comes from the DTSTART of the first and last parsed event, so it assumes the
        // file lists events in date order. With fewer than two events nothing is deleted and
        // mStartDatum and mEndDatum keep their previous values.
        Calendar mStart=Tools.getCalendarOnlyDay(aList.get(0).DTStart);
        mStartDatum=mStart.getTimeInMillis();

        Calendar mBis=Tools.getCalendarOnlyDay(aList.get(aList.size()-1).DTStart);
        try {
            mBis.set(Calendar.HOUR_OF_DAY, 23);
            mBis.set(Calendar.MINUTE, 59);
            mBis.set(Calendar.SECOND, 59);
        }
        catch (Exception ex){
        }
        mEndDatum=mBis.getTimeInMillis();


        // Both bounds are inclusive and only the start time is compared, so an event that began
        // before the range but ends inside it is kept.
        String Filter="("+CalendarTool.DT_START+">="+mStart.getTimeInMillis()+") and ("+CalendarTool.DT_START+"<="+mBis.getTimeInMillis()+")";
        CalendarTool.deleteStandardCal(mContext, Filter);
    }

    /**
     * Builds one ContentValues per parsed event and inserts it into the calendar given by
     * aRegisterID, with every event stored in the "UTC" time zone.
     */
    private static void inKalendarEintragen(int aRegisterID) {
        if (mEventListe == null)
            return;

        if (mEventListe.size()==0)
            return;

        // The dialog maximum becomes the number of events, matching the per-event progress
        // messages below.
        mProgressDialog.setMax(mEventListe.size());

        for (int i = 0; i < mEventListe.size(); i++) {
                ContentValues values = new ContentValues();
                values.put(CalendarTool.CAL_ID, aRegisterID);

                if (mEventListe.get(i).AllDay)
                {
                    values.put(CalendarTool.ALL_DAY, 1);
                }
                else
                {
                    values.put(CalendarTool.ALL_DAY, 0);
                }

                values.put(CalendarTool.DT_START, mEventListe.get(i).DTStart);
                // A DTEnd of 0 means no DTEND line was seen, so the end falls back to the start
                // and the event has zero length.
                if (mEventListe.get(i).DTEnd>0){
                    values.put(CalendarTool.DT_END, mEventListe.get(i).DTEnd);
                }
                else
                {
                    values.put(CalendarTool.DT_END, mEventListe.get(i).DTStart);
                }
                values.put(CalendarTool.EVENTTIMEZONE, "UTC");

                if (mEventListe.get(i).Summary.length()>0){
                    values.put(CalendarTool.TITLE, mEventListe.get(i).Summary);
                }
                if (mEventListe.get(i).Description.length()>0){
                    values.put(CalendarTool.DESCRIPTION, mEventListe.get(i).Description);
                }

            // A failed insert is swallowed, so that event is skipped while the loop and the
            // progress still advance.
            try {
                CalendarTool.insert(mContext, values);
            }catch (Exception ex) {
            }
            mHandler.sendMessage(Tools.GetMsg(i, 0));
        }
    }

    // Collects the days between start and end that have no event in the calendar
    private static void AufFehlendeTagePruefen() {
        ArrayList<Long> mListe = new ArrayList<Long>();
        // Days are stepped in 86,400,000 ms units from the start-of-day value of mStartDatum, so a
        // range covering three days yields three checks. When the start lies after the end, the
        // method returns and mFehlendeTage keeps its previous contents.
        long mKontrooll = Tools.getCalendarOnlyDayUTC(mStartDatum).getTimeInMillis();
        if (mStartDatum > mEndDatum)
            return;

        mFehlendeTage.clear();
        while (mKontrooll<=mEndDatum) {
            mListe.add(mKontrooll);
            mKontrooll=mKontrooll+86400000;
        }
        Cursor mCursor=null;
        for (int i2 = 0; i2 < mListe.size(); i2++) {
            // Each window runs from a day's start to 50 ms before the next day's start, so an
            // event starting exactly at the next midnight counts for the next day only.
            String mFilter="("+CalendarTool.DT_START+">="+mListe.get(i2)+") and("+CalendarTool.DT_START+"<="+(mListe.get(i2)+86400000-50)+")";
            mCursor= CalendarTool.getEventCursor(mContext, mFilter);
            // A null cursor or one with no rows marks the day as missing; for example, if events
            // exist only on the second of three days, the first and third days are added.
            if (!(mCursor != null)||(!mCursor.moveToFirst())) {
                mFehlendeTage.add(mListe.get(i2));
            }
            if (mCursor != null) {
                mCursor.close();
            }
        }
    }

    /**
     * Runs Schleife once per file, so each file gets its own delete range, inserts and missing-day
     * check. The per-file results are gathered and only copied into mFehlendeTage at the end, so
     * days from overlapping ranges can appear more than once.
     */
    private static void SchleifeFile(){
        ArrayList<VEvent> mResultListe=new ArrayList<VEvent>();
        ArrayList<Long> mAlleFehlendeTage=new ArrayList<Long>();
        for (int i=0;i<mFileListe.size();i++){

            mDatenListe.clear();
            mEventListe.clear();
            ArrayList<String> mList = DiskTool.Textdatei_lesen(mContext, mFileListe.get(i).getPath(), true);

            final String mName = mFileListe.get(i).getName();
            // Title and message changes are posted to mHandler so that they run on that handler's
            // thread rather than on the worker.
            mHandler.post(new Runnable() {
                public void run() {
                    mProgressDialog.setTitle("Importing: " + mName);
                    mProgressDialog.setMessage("Importing: " + mName);
                }
            });
            mProgressDialog.setMax(mList.size());

            mFehlendeTage.clear();
            Schleife(mList);
            mAlleFehlendeTage.addAll(mFehlendeTage);

        }
        mFehlendeTage.clear();
        mFehlendeTage.addAll(mAlleFehlendeTage);
    }

    /**
     * Each list holds the lines of a text file in the main directory; they must be loaded before
     * parsing so that Summary_bearbeiten can find the numbers.
     */
    private static void Crewraeume_laden(){
        String  mCrewrumm1_Files = LogBook_MainPage.MainDirectory + mCrewraum1_Dateiname;
        String  mCrewrumm2_Files = LogBook_MainPage.MainDirectory + mCrewraum2_Dateiname;

        mCrewraum1Liste=DiskTool.Textdatei_lesen(mContext, mCrewrumm1_Files, true);
        mCrewraum2Liste=DiskTool.Textdatei_lesen(mContext, mCrewrumm2_Files, true);
    }

    /**
     * Receives the start-of-day millisecond values of the days left without events.
     */
    public interface OnImportFinished {
        public void ImportFinished (ArrayList<Long> aFehlendeTage);
    }

    private static void ImportFinished (ArrayList<Long> aFehlendeTage)  {
        if (onImportFinished != null) {
            onImportFinished.ImportFinished(aFehlendeTage);
        }
    }

    /**
     * Builds and shows the progress dialog on the calling thread, then parses and writes on a new
     * thread.
     */
    private static void ThreadSchleife(final Context aContext, final boolean aSingleFile){
        mProgressDialog = new ProgressDialog(aContext);

        Crewraeume_laden();

        if (aSingleFile){
            mProgressDialog.setMax(mDatenListe.size());
            mProgressDialog.setTitle("Importing events");
        }


        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();


        new Thread(new Runnable() {
            public void run() {
                Looper.prepare();
                if (aSingleFile)
                    Schleife(mDatenListe);
                else
                    SchleifeFile();

                // The dismiss message and the callback go through the same handler in this order,
                // so the dialog is closed before ImportFinished runs.
                mHandler.sendMessage(Tools.GetMsg(-1, 0));
                mHandler.post(new Runnable() {
                    public void run() {

                        ImportFinished(mFehlendeTage);


                    }
                });
            }
        }).start();
    }
    // arg1 == -1 closes the progress dialog, otherwise it is the progress value
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == -1) {
                mProgressDialog.dismiss();
            }
            else {
                mProgressDialog.setProgress(msg.arg1);
            }
        }
    };

    /**
     * Returns midnight, in the device's default time zone, of the day that contains aMili.
     */
    private static Calendar Calendar_setzen(long aMili) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(aMili);
        c.set(Calendar.HOUR,0);
        c.set(Calendar.HOUR_OF_DAY,0);
        c.set(Calendar.MINUTE,0);
        c.set(Calendar.SECOND,0);
        c.set(Calendar.MILLISECOND,0);
        return c;
    }

    /**
     * Writes one VEVENT block for the cursor's current row, using the field names the importer
     * recognises, so a backup file can be imported again.
     */
    private static void CreateEvent(Cursor aCursor, String aDTSTAMP) {
        mBackuList.add("BEGIN:VEVENT");
        mBackuList.add("DTSTAMP:" + aDTSTAMP);

        boolean mABB = DB_Tool.getbool(aCursor, CalendarTool.ALL_DAY);
        long mStart = DB_Tool.getLong(aCursor, CalendarTool.DT_START);

        // Time zone offset taken three hours after midnight of the start day
        Calendar mC = Calendar_setzen(mStart);
        long mTmp = 3*60*60*1000;
        long mOffset = (long) TimeZone.getDefault().getOffset(mC.getTimeInMillis() + mTmp);
        // Subtracting the local offset turns the stored time into UTC; with an offset of +2 h,
        // 7,200,000 ms are taken off, and the end time uses this same start-day offset.
        long mStart_UTC=mStart-mOffset;

        // All-day events become a date-only DTSTART plus a one-day DURATION, which the importer
        // reads back as AllDay.
        if (mABB)
        {
            mBackuList.add("DTSTART;VALUE=DATE:" + Tools.getDateAsString(mContext, mStart_UTC, "yyyyMMdd"));
            mBackuList.add("DURATION:P1D");
        }
        else
        {
            long mEnd = DB_Tool.getLong(aCursor, CalendarTool.DT_END);
            long mEnd_UTC=mEnd-mOffset;

            mBackuList.add("DTSTART:" + Tools.getDateAsString(mContext, mStart_UTC, "yyyyMMdd") + "T" + Tools.getDateAsString(mContext, mStart_UTC, "HHmmss") + "Z");

            // An event with no length is written as lasting one hour rather than with an equal
            // DTEND.
            if (mStart_UTC == mEnd_UTC) {
                mBackuList.add("DURATION:PT1H");
            } else {
                mBackuList.add("DTEND:" + Tools.getDateAsString(mContext, mEnd_UTC, "yyyyMMdd") + "T" + Tools.getDateAsString(mContext, mEnd_UTC, "HHmmss") + "Z");
            }
        }
        String mD = DB_Tool.getString(aCursor, CalendarTool.DESCRIPTION);
        if (Tools.isNotLengthOrNulll(mD)) {
            mBackuList.add("DESCRIPTION:" + mD);
        }
        mD = DB_Tool.getString(aCursor, CalendarTool.TITLE);
        if (Tools.isNotLengthOrNulll(mD)) {
            mBackuList.add("SUMMARY:" + mD);
        }
        mBackuList.add("END:VEVENT");
    }

    private static void GetHeader(){
        mBackuList.add("BEGIN:VCALENDAR");
        mBackuList.add("PRODID:-//Google Inc//Google Calendar 70.9054//EN");
        mBackuList.add("VERSION:2.0");
        mBackuList.add("CALSCALE:GREGORIAN");
        mBackuList.add("METHOD:PUBLISH");
        mBackuList.add("X-WR-CALNAME:Backup");
        mBackuList.add("X-WR-TIMEZONE:Etc/GMT");
        mBackuList.add("X-WR-CALDESC:");
    }

    /**
     * Expects the cursor to sit on its first row. Every event shares one DTSTAMP taken from the
     * current time, and the file is named after that same moment, as in
     * Backup_yyyyMMdd_HHmmss.ics.
     */
    private static void Backup_Schleife(final Context aContext, Cursor aCursor){
        mBackuList.clear();
        GetHeader();
        Calendar mC= Calendar.getInstance();
        String mDTSTAMP=Tools.getDateAsString(mContext, mC.getTimeInMillis(), "yyyyMMdd")+"T"+Tools.getDateAsString(mContext, mC.getTimeInMillis(), "HHmmss")+"Z";
        int mMsg=0;
        while (!aCursor.isAfterLast()) {
            CreateEvent(aCursor, mDTSTAMP);
            aCursor.moveToNext();
            // mMsg counts from 0 up to 11, so a progress message goes out after every 12th event,
            // carrying the cursor position.
            if (mMsg>10) {
                mHandler.sendMessage(Tools.GetMsg(aCursor.getPosition()));
                mMsg=0;
                continue;
            }
            mMsg++;
        }
        mBackuList.add("END:VCALENDAR");

        String mDateiname="Backup_"+Tools.getDateAsString(mContext, mC.getTimeInMillis(), "yyyyMMdd")+"_"+Tools.getDateAsString(mContext, mC.getTimeInMillis(), "HHmmss")+".ics";

        DiskTool.Textdatei_schreiben_File(aContext, LogBook_MainPage.MainDirectory +"/"+ mDateiname, mBackuList);
    }

    /**
     * Backs up all events of the standard calendar on a worker thread; unlike an import, it calls
     * no callback when it is done.
     */
    public static void Backup_Thread(final Context aContext) {
        mProgressDialog = new ProgressDialog(aContext);

        mProgressDialog.setTitle("Backup");

        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();


        new Thread(new Runnable() {
            public void run() {
                Looper.prepare();

                // Keep the screen on during the backup, the old timeout is restored afterwards
                int timeoutOld=0;
                try {
                    timeoutOld = Settings.System.getInt(aContext.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
                }
                catch (Exception ex){}
                try {
                    // A timeout of -1 keeps the screen on during the backup; errors while reading
                    // or writing the setting are ignored and the backup goes ahead.
                    Settings.System.putInt(aContext.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1);
                }
                catch (Exception ex){}



                Cursor mCursor = null;
                try {
                    mCursor = CalendarTool.getEventsStandardCal(aContext, "", true);
                    Log.e("selecrtion", "");
                    Log.e("Anzahl", " " + mCursor.getCount());
                    if (!DB_Tool.CursorIsNullOrEmpty(mCursor)) {
                        mProgressDialog.setMax(mCursor.getCount());
                        mHandler.sendMessage(Tools.GetMsg(0));
                        Backup_Schleife(aContext, mCursor);
                    }
                } catch (Exception ex) {
                    Log.e("Backup", " " + ex);
                } finally {
                    if (mCursor != null) {
                        mCursor.close();
                    }

                    try {
                        Settings.System.putInt(aContext.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, timeoutOld);
                    }catch (Exception ex){}

                    mHandler.sendMessage(Tools.GetMsg(-1));
                }
            }
        }).start();
    }


}
