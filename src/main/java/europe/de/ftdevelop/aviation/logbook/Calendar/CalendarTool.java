/*
 * Static helpers that read and change events and calendars through the Android calendar content
 * provider, or read events from a local SQLite file when mUseDB is set. Each query builds its
 * selection by concatenating the column-name constants at the bottom of the class, the calendar
 * selection from LogBook_Calendar_Viewer and any fragment the caller passes. The result goes to
 * ContentResolver query or delete. Most methods catch exceptions and return null, 0 or -1. Cursors
 * returned to callers stay open, so the caller must close them. Calendar URIs first go through
 * Uritesten, which tries them with a query.
 */
package europe.de.ftdevelop.aviation.logbook.Calendar;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;

import europe.de.ftdevelop.toolbox.DB_Tool;

import java.util.Calendar;

@SuppressWarnings("deprecation")
public class CalendarTool {

    /**
     * Static fields are initialised in textual order, so this path must be declared before
     * mDatabase, which opens it when the class loads.
     */
    public static String mDBPathAndName = Environment.getExternalStorageDirectory().toString() + "/AviationApps/LogbookCalendar/events.db";
    private static String mSQLSelect = "Select * from myevents";
    /**
     * Read only by getEventCursor, which switches between a raw query on the local file and the
     * content provider.
     */
    public static boolean mUseDB = false;
    /**
     * Opened once at class load, whatever mUseDB is set to.
     */
    private static SQLiteDatabase mDatabase = DB_Tool.Datenbank_oeffnen(CalendarTool.mDBPathAndName);


    public static String Uri_Calendar_ab_8 = "content://com.android.calendar/calendars";
    public static String Uri_Calendar_bis_7 = "content://calendar/calendars";
    public static String Uri_Event_ab_8 = "content://com.android.calendar/events";
    public static String Uri_Event_bis_7 = "content://calendar/events";

    public static final String EVENT_BEGIN_TIME = "beginTime";
    public static final String EVENT_END_TIME = "endTime";

    public static Uri getEventUri() {
        return Uri.parse(Uri_Event_ab_8);
    }

    /**
     * Tests mUri with an unfiltered query. A null cursor or any exception makes it return the
     * com.android.calendar calendars URI. Otherwise the test cursor is closed and mUri is returned
     * unchanged.
     */
    private static Uri Uritesten(Context mContext, Uri mUri) {
        Uri mRetVal = Uri.EMPTY;
        try {
            ContentResolver cr = mContext.getContentResolver();
            Cursor cur = cr.query(mUri, null, null, null, null);
            if (cur == null)
                mUri = Uri.parse("content://com.android.calendar/calendars");
            else
                cur.close();
        } catch (Exception ex) {
            mUri = Uri.parse("content://com.android.calendar/calendars");
        }
        return mUri;
    }

    public static Uri getCalendarUri(Context mContext) {
        Uri mRetVal = Uri.EMPTY;
        return Uritesten(mContext, Uri.parse(Uri_Calendar_ab_8));
    }

    public static String getEventUriAsString() {
        return Uri_Event_ab_8;
    }

    public static String getCalendarUriAsString(Context mContext) {
        return Uritesten(mContext, Uri.parse(Uri_Calendar_ab_8)).toString();
    }

    /**
     * Events starting after now, limited to the selected calendars.
     *
     * @param mContext
     * @param mSql additional condition appended to the selection
     * @param mASC sort ascending by start time
     * @return
     */
    public static Cursor getNextEvent(Context mContext, String mSql, boolean mASC) {

        Cursor mRetVal = null;
        Calendar mCalendar = Calendar.getInstance();
        long mStart = mCalendar.getTimeInMillis();
        // Example: at 5000 ms this gives "(dtstart > 5000) ". With a calendar selection S it
        // becomes "S AND (dtstart > 5000) ".
        String mStr = "(" + DT_START + " > " + String.valueOf(mStart) + ") ";

        String mSqlCal = LogBook_Calendar_Viewer.getCalendarSelektion(mContext);



        if (mSqlCal.length() > 0) {
            mStr = mSqlCal + " AND " + mStr;
        }

        // The fragment is appended with no connector, so it must start with its own operator, such
        // as " AND ", as the int overload below does.
        if (mSql != null && mSql.length() > 0 ) {
            mStr += mSql;
        }
        // If the provider throws, mRetVal stays null, and callers must be ready for a null cursor.
        try {
            if (mASC)
                mRetVal = mContext.getContentResolver().query(Uri.parse(getEventUriAsString()), null, mStr, null, DT_START + " asc");
            else
                mRetVal = mContext.getContentResolver().query(Uri.parse(getEventUriAsString()), null, mStr, null, DT_START + " desc");

        } catch (Exception ex) {

        }

        return mRetVal;

    }

    public static Cursor getNextEvent(Context mContext, boolean mASC) {

        return getNextEvent(mContext, "",  mASC);
    }

    /**
     * Narrows the future-event query to one row. The leading " AND " joins the _id clause to the
     * time condition, and results are sorted ascending.
     */
    public static Cursor getNextEvent(Context mContext, int mID) {

        return getNextEvent(mContext,  " AND (Events._id = " + mID + ")", true);
    }


    public static Cursor getEventStandardCal(Context mContext, long mID) {

        // Joins the calendar selection to an _id match. getEventCursor then adds the deleted
        // filter, or runs the string against myevents when mUseDB is set.
        return getEventCursor(mContext, LogBook_Calendar_Viewer.getCalendarSelektion(mContext) + " AND (" + ID + " = " + String.valueOf(mID) + ")");
    }


    /**
     * When mUseDB is set, mSql becomes the WHERE clause on the myevents table of the local file,
     * and no deleted filter is added. Otherwise deleted=0 is appended and the provider sorts the
     * rows by dtstart ascending. Any exception gives null.
     */
    public static Cursor getEventCursor(Context mContext, String mSql) {

        String mSqlFinal;
        Cursor mRetVal = null;

        try {
            if (mUseDB) {
                mSqlFinal = mSQLSelect + " where " + mSql;
                mRetVal = mDatabase.rawQuery(mSqlFinal, null);
            } else {
                mSqlFinal = mSql + " and (" + DELETED + "=0)";
                mRetVal = mContext.getContentResolver().query(Uri.parse(getEventUriAsString()), null, mSqlFinal, null, DT_START + " asc");
            }

        } catch (Exception ex) {
        }
        return mRetVal;
    }

    /**
     * Example: {3, 5} first builds "(calendar_id = 3) or(calendar_id = 5) or". Cutting the last
     * two characters gives "(calendar_id = 3) or(calendar_id = 5) ". An empty array gives "",
     * which getEventsCalID replaces with calendar_id > 0.
     */
    private static String CalenadarIDToString(int[] mCalendarID) {
        String mRetVal = "";
        for (int mID : mCalendarID) {
            mRetVal += "(" + CAL_ID + " = " + String.valueOf(mID) + ") or";
        }
        return mRetVal.length() > 2 ? mRetVal.substring(0, mRetVal.length() - 2) : mRetVal;
    }

    public static Cursor getEventsStandardCal(Context mContext, String mSql, boolean mSort) {
        return getEventsCalID(mContext, LogBook_Calendar_Viewer.getCalendarSelektion(mContext), mSql, mSort);
    }

    /**
     * Example: selection "(calendar_id = 3)" and mSql "title = 'x'" give "((calendar_id = 3)) and
     * (title = 'x') and (deleted=0)". A null or empty selection matches every calendar with
     * calendar_id > 0. mSort true sorts by dtstart ascending, false descending.
     */
    public static Cursor getEventsCalID(Context mContext, String mCalenadarsSQLSelect, String mSql, boolean mSort) {
        String mSqlFinal;
        Cursor mRetVal = null;


        if (mCalenadarsSQLSelect == null || mCalenadarsSQLSelect.length() == 0)
            mCalenadarsSQLSelect = "(" + CAL_ID + " > 0) ";

        mSqlFinal = "(" + mCalenadarsSQLSelect + ")";
        if (mSql != null && mSql.length() > 0)
            mSqlFinal = mSqlFinal + " and (" + mSql + ")";

        try {
            mSqlFinal = mSqlFinal + " and (" + DELETED + "=0)";
            if (mSort)
                mRetVal = mContext.getContentResolver().query(Uri.parse(getEventUriAsString()), null, mSqlFinal, null, DT_START + " asc");
            else
                mRetVal = mContext.getContentResolver().query(Uri.parse(getEventUriAsString()), null, mSqlFinal, null, DT_START + " desc");
        } catch (Exception ex) {
        }
        return mRetVal;
    }

    public static Cursor getEventsCalID(Context mContext, int[] mCalenadarsSQLSelect, String mSql, boolean mSort) {
        return getEventsCalID(mContext, CalenadarIDToString(mCalenadarsSQLSelect), mSql, mSort);
    }

    public static Cursor getEventByID(Context mContext, long mID) {

        Cursor mCursor = null;
        // With no calendar selection, the event is matched by _id alone.
        String mSqlFinal = LogBook_Calendar_Viewer.getCalendarSelektion(mContext);
        if (mSqlFinal.length() > 0)
            mSqlFinal = mSqlFinal + " AND (_id = " + mID + ")";
        else
            mSqlFinal = "(_id = " + mID + ")";

        mCursor = getEventCursor(mContext, mSqlFinal);

        // Wenn der Aufruf nicht erfolgreich der Parameter check und Wiederholung
        if (mCursor == null) {
            if (mSqlFinal.length() > 0) {
                mSqlFinal += " AND (_id = " + mID + ")";
            } else {
                mSqlFinal = "(_id = " + mID + ")";
            }
            mCursor = getEventCursor(mContext, mSqlFinal);
        }
        return mCursor;
    }


    public static String[] getAllCalendars(Context mContext) {

        Cursor mCursor = null;

        try {
            // An empty array is returned when there is no cursor or no rows. Otherwise the name
            // column is read, and the finally block closes the cursor.
            mCursor = mContext.getContentResolver().query(Uri.parse(getCalendarUriAsString(mContext)), null, null, null, null);
            if (mCursor == null || !mCursor.moveToFirst()) {
                if (mCursor != null)
                    mCursor.close();
                return new String[0];
            }
        } catch (Exception ex) {
        }
        try {
            return DB_Tool.getColumnAsStringArray(mCursor, CAL_NAME);
        } finally {
            if (mCursor != null)
                mCursor.close();
        }
    }

    public static int getCalendarID(Context mContext, String mCalenderName) {

        Cursor mCursor = null;
        // The name is passed as a bound selection argument rather than concatenated into the
        // clause.
        String mSql = CAL_NAME + " like ?";
        int mRetVal = -1;
        try {
            mCursor = mContext.getContentResolver().query(Uri.parse(getCalendarUriAsString(mContext)), null, mSql, new String[]{mCalenderName}, null);
            if (mCursor == null || !mCursor.moveToFirst()) {
                if (mCursor != null)
                    mCursor.close();
                return -1;
            }
        } catch (Exception ex) {
        }
        try {
            // Reads _id from the first matching row. -1 is kept if there is no match or reading
            // fails.
            mRetVal = DB_Tool.getInt(mCursor, ID);
        } catch (Exception ex) {
        }
        if (mCursor != null)
            mCursor.close();
        return mRetVal;
    }

    public static Uri insert(Context mContext, ContentValues mCV) {
        // Unlike the query helpers, this has no try block, so provider exceptions reach the
        // caller. The return value is the URI of the new event.
        return mContext.getContentResolver().insert(getEventUri(), mCV);
    }

    public static int deleteStandardCal(Context mContext, String mSql) {
        int mRetVal = 0;

        try {
            // Example: "(title = 'x')" becomes "(title = 'x') and S", where S is the calendar
            // selection. The number of deleted rows is returned, or 0 on failure.
            mSql = mSql + " and " + LogBook_Calendar_Viewer.getCalendarSelektion(mContext);
            mRetVal = mContext.getContentResolver().delete(getEventUri(), mSql, null);
        } catch (Exception ex) {
        }

        return mRetVal;
    }

    /**
     * Column names that the selection strings above are built from. They are public and not final,
     * so changing one changes every query.
     */
    public static String ID = "_id";
    public static String UI = "uid";
    public static String CAL_NAME = "name";
    public static String CAL_ID = "calendar_id";
    public static String DT_START = "dtstart";
    public static String DT_END = "dtend";
    public static String TITLE = "title";
    public static String DESCRIPTION = "description";
    public static String EVENTLOCATION = "eventLocation";
    public static String EVENTTIMEZONE = "eventTimezone";
    public static String ALL_DAY = "allDay";
    public static String HAS_ALARM = "hasAlarm";
    public static String DELETED = "deleted";

}
