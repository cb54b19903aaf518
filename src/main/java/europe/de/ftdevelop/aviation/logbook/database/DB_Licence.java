/*
 * Keeps one shared SQLite connection to the licence database in a static field and offers query,
 * insert, update and delete on its single table, whose rows hold a type, name, date, interval and
 * notified flag. open_create builds the table only when no existing database can be opened. open
 * only reopens an existing file. Writers call open_create whenever the shared field is null, and
 * readers call open. close clears the field, so whichever method runs next opens the connection
 * again for every caller.
 */
package europe.de.ftdevelop.aviation.logbook.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import europe.de.ftdevelop.toolbox.DBHelper;
import europe.de.ftdevelop.toolbox.DB_Tool;

public class DB_Licence {

	public static final String DB_NAME = "licence.db";	
	public static final String DB_PATH = "/data/data/europe.de.ftdevelop.aviation.logbook/databases/";
	/**
	 * Shared by all methods; null means not open. open and close keep it in step with isOpen.
	 */
	public static SQLiteDatabase database = null;
	public static String TABLE_NAME = "main";
	public static String ROW_ID = "_id";
	public static String TYPE = "Type";
	public static String NAME = "Name";
	public static String DATE = "Date";
	public static String INTERVALL = "Intervall";
	public static String NOTIFIED = "Notified";

	/**
	 * query matches the constant's toString against the Type column with LIKE. For example,
	 * LDG_DAY selects rows whose Type is "LDG_DAY", ignoring ASCII case.
	 */
	public static enum ELicenceCheckTyp {
		LICENCE, LDG_DAY, LDG_NIGHT
	};

	/**
	 * The table is created only when both open attempts return null. If an existing database
	 * opens, bOpen has no effect and the connection stays open. With bOpen false, a freshly
	 * created database is closed again.
	 */
	public static void open_create(Context context, boolean bOpen) {
		String tableCreate = "create table " + TABLE_NAME + "(" + ROW_ID + " integer primary key autoincrement," + TYPE
				+ " text, " + NAME + " text, " + DATE + " BIGINT, " + INTERVALL + " INT, " + NOTIFIED + " text)";
		database = DB_Tool.Datenbank_oeffnen(DB_PATH, DB_NAME);
		if (database == null) {
			DBHelper dbHelper = new DBHelper(context, DB_PATH, DB_NAME);
			database = dbHelper.openDataBase();
			// The code takes a null result here as the sign that no database is present, so it
			// makes a writable one and adds the table.
			if (database == null) {
				database = dbHelper.getWritableDatabase();
				database.execSQL(tableCreate);
				if (!bOpen) {
					database.close();
					database = null;
				}
			}
		}
	}

	/**
	 * Returns true at once if the shared connection is already open, so repeated calls reuse it.
	 * It does not take the creating path, so it reports false until open_create has made the file.
	 */
	public static boolean open(Context context) {
		if (database != null && database.isOpen())
			return true;
		database = DB_Tool.Datenbank_oeffnen(DB_PATH, DB_NAME);
		if (database == null)
			return false;
		return true;
	}

	public static void close() {
		if (database != null && database.isOpen()) {
			database.close();
			database = null;
		}
	}

	/**
	 * Rows come back ordered by the Date value ascending. The result is null when open fails.
	 */
	public static Cursor query(Context context, ELicenceCheckTyp elicenceCheckTyp) {
		if (open(context) == false)
			return null;
		Cursor cursor = database.query(TABLE_NAME, null, TYPE + " like '" + elicenceCheckTyp.toString() + "'", null, null, null,
				DATE, null);
		return cursor;
	}

	public static Cursor query(Context context, String where) {
		if (open(context) == false)
			return null;
		Cursor cursor = database.query(TABLE_NAME, null, where, null, null, null, null, null);
		return cursor;
	}

	public static boolean isNotified(Context context, String where) {
		database.query(TABLE_NAME, null, where, null, null, null, null, null);
		if (open(context) == false)
			return false;

		return true;
	}

	public static long insert(Context context, String strType, String strName, long lDate, int intervall) {
		// Uses open_create with bOpen true, so a database created here stays open for the insert.
		// Notified always starts as "false". The row id comes from SQLiteDatabase.insert, which is
		// -1 on failure.
		if (database == null)
			open_create(context, true);
		ContentValues initialValues = new ContentValues();
		initialValues.put(NAME, strName);
		initialValues.put(TYPE, strType);
		initialValues.put(DATE, lDate);
		initialValues.put(INTERVALL, intervall);
		initialValues.put(NOTIFIED, "false");
		return database.insert(TABLE_NAME, null, initialValues);
	}

	public static long insert(Context context, ContentValues contentValues) {
		if (database == null)
			open_create(context, true);
		return database.insert(TABLE_NAME, null, contentValues);
	}

	public static int update(Context context, int id, ContentValues contentValues) {
		if (database == null)
			open_create(context, true);
		return database.update(TABLE_NAME, contentValues, ROW_ID + " = " + String.valueOf(id), null);

	}

	/**
	 * Changes only the Date column of the row whose _id equals id and leaves the other columns as
	 * they are. Returns the number of rows changed.
	 */
	public static int update(Context context, int id, long lDate) {
		if (database == null)
			open_create(context, true);
		ContentValues initialValues = new ContentValues();
		initialValues.put(DATE, lDate);
		return database.update(TABLE_NAME, initialValues, ROW_ID + " = " + String.valueOf(id), null);

	}

	/**
	 * iRowPos is compared with _id, not used as a cursor position. Returns the number of rows
	 * deleted, 0 when none match.
	 */
	public static int delete(Context context, int iRowPos) {
		if (database == null)
			open_create(context, true);
		return database.delete(TABLE_NAME, ROW_ID + " = " + String.valueOf(iRowPos), null);
	}

}
