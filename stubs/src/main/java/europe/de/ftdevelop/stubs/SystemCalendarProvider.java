/*
 * Maps calendar and event URIs onto two SQLite tables and runs each call directly on them, without
 * the permission checks or the instances, reminders and attendees URIs of the system provider.
 */
package europe.de.ftdevelop.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Stand-in for the system calendar provider (content://com.android.calendar), a host part that
 * Robolectric lacks. It really stores calendars and events in SQLite, with the columns the app
 * uses (CalendarTool). Registered under "com.android.calendar" where the app runs here, e.g.
 * Robolectric.setupContentProvider(SystemCalendarProvider.class, "com.android.calendar").
 */
public class SystemCalendarProvider extends ContentProvider {

    public static final String AUTHORITY = "com.android.calendar";
    private static final int CALENDARS = 1, CALENDAR_ID = 2, EVENTS = 3, EVENT_ID = 4;
    private static final UriMatcher mMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        mMatcher.addURI(AUTHORITY, "calendars", CALENDARS);
        mMatcher.addURI(AUTHORITY, "calendars/#", CALENDAR_ID);
        mMatcher.addURI(AUTHORITY, "events", EVENTS);
        mMatcher.addURI(AUTHORITY, "events/#", EVENT_ID);
    }

    private SQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        mHelper = new SQLiteOpenHelper(getContext(), "system_calendar.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("create table Calendars (_id integer primary key autoincrement, name text)");
                db.execSQL("create table Events (_id integer primary key autoincrement, calendar_id integer, uid text,"
                        + " dtstart integer, dtend integer, title text, description text, eventLocation text,"
                        + " eventTimezone text, allDay integer default 0, hasAlarm integer default 0, deleted integer default 0)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private String table(Uri uri) {
        int match = mMatcher.match(uri);
        if (match == CALENDARS || match == CALENDAR_ID)
            return "Calendars";
        if (match == EVENTS || match == EVENT_ID)
            return "Events";
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    /** An id in the URI narrows the selection to that row. */
    private String where(Uri uri, String selection) {
        int match = mMatcher.match(uri);
        if (match != CALENDAR_ID && match != EVENT_ID)
            return selection;
        String id = "_id = " + ContentUris.parseId(uri);
        return selection == null || selection.length() == 0 ? id : "(" + selection + ") and " + id;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return mHelper.getReadableDatabase().query(table(uri), projection, where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        String kind = table(uri).equals("Events") ? "event" : "calendar";
        int match = mMatcher.match(uri);
        return (match == CALENDAR_ID || match == EVENT_ID ? "vnd.android.cursor.item/" : "vnd.android.cursor.dir/") + kind;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Values are stored as given, while the system provider rejects an event without dtstart,
        // eventTimezone or calendar_id; a column that is not in these tables makes insertOrThrow
        // fail.
        long id = mHelper.getWritableDatabase().insertOrThrow(table(uri), null, values);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mHelper.getWritableDatabase().delete(table(uri), where(uri, selection), selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mHelper.getWritableDatabase().update(table(uri), values, where(uri, selection), selectionArgs);
    }
}
