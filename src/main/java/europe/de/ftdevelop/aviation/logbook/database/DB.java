/*
 * Keeps the logbook's SQLite database of flights: the column-name constants, the schema strings
 * and static helpers that read, insert, update and delete rows. open_create builds the database
 * file and main table at a path chosen by SDK level and returns that path, while open() reads its
 * directory from LogBook_MainPage.MainDatabaseDirectory. Each public helper opens its own
 * connection through open() and closes it before returning, except the query methods, which take a
 * connection the caller owns. Writes go through one normalizing path: entry text becomes
 * ContentValues, dates become midnight milliseconds plus derived day, month, year, weekday and
 * date-string columns, and time strings become numbers, before the change flags are set. Most
 * errors are swallowed and show up only as sentinel results such as 0, -1, -2, an empty string or
 * an empty array.
 */
package europe.de.ftdevelop.aviation.logbook.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import europe.de.ftdevelop.aviation.logbook.Eintrag_Item;
import europe.de.ftdevelop.aviation.logbook.LogBook_MainPage;
import europe.de.ftdevelop.aviation.logbook.Tool.Tool;
import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.DialogBox;
import europe.de.ftdevelop.toolbox.Tools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

@SuppressWarnings("unused")
public class DB
{
	/**
	 * File name that both open_create and open pass to DB_Tool.
	 */
	public final static String DB_NAME = "logbook.db";
	public final static String DB_PATH = "/data/data/europe.de.ftdevelop.aviation.logbook/databases/";

	private Context mContext = null;

    /**
     * Table used by query, query_order, Flight_exits, delete, GetLastEntryId and GetCount. It is
     * public and not final, so callers can point it elsewhere, and delete writes a Deleted row
     * only while it equals Tablename_Main. TABLE_CREATE reads its value once, when the class is
     * initialized.
     */
    public static String Tablename = "myTable";
	/**
	 * Always-main table, used by getIdRyRowID, getMACByRowID and the check in delete.
	 */
	public static String Tablename_Main = "myTable";
    /**
     * Holds one row per entry removed from the main table, with its Id and MAC (see
     * TABLE_CREATE_Deleted).
     */
    public static String Tablename_Deleted = "Deleted";
    public static String Tablename_Sync = "Sync";

    /**
     * ROW_ID is the autoincrement key. ID is a separate bigint that insert sets equal to the new
     * row id right after inserting.
     */
    public static String ROW_ID = "_id";
    public static String ID = "Id";
    /**
     * Both dates are stored as epoch milliseconds of local midnight, as written by
     * Werte_eintragen_und_wandeln.
     */
    public static String DATE_DEP = "Depature_Date";
    public static String DATE_ARR = "Arrival_Date";
    public static String SYNCSTAMPSTR = "SyncStampStr";


    public static String POSITION = "Position";
    public static String PIC = "PIC_Name";
    public static String SIC = "SIC_Name";

    public static String REGISTRATION = "Registration";
    public static String AC_TYPE = "AC_Type";
    public static String FLIGHT_NUMBER = "Flight_Number";
    public static String CATEGORY  = "Category";

    // Flughafen
    public static String ICAO_DEP = "ICAO_Depature";
    public static String ICAO_DEST = "ICAO_Destination";
    public static String IATA_DEP = "IATA_Depature";
    public static String IATA_DEST = "IATA_Destination";
    public static String DEP_NAME = "Depature_Name";
    public static String DEST_NAME = "Depature_Destination";


    /**
     * Block and flight times are stored as text, either as four digits or as hours and minutes
     * with a colon. insert_Departure_Datum accepts both forms for OFFBLOCK.
     */
    public static String OFFBLOCK = "Off_Block";
    public static String TAKEOFF_TIME = "Takeoff_Time";
    public static String LANDING_TIME = "Landing_Time";
    public static String ONBLOCK = "On_Block";


    /**
     * Columns that Flugzeiten_wandeln turns from text into numbers. The NUMBER_TO and NUMBER_LDG
     * counts below are not converted.
     */
    public static String FLIGHT_TIME_DAY    = "Flight_Time_Day";
    public static String FLIGHT_TIME_NIGHT  = "Flight_Time_Night";
    public static String FLIGHT_TIME_TOTAL  = "Flight_Time_Total";
    public static String BLOCK_TIME         = "Block_Time";
    public static String SIMULATOR_TIME     = "Simulator_Time";
    public static String IFR_TIME_DAY       = "IFR_Day";
    public static String IFR_TIME_NIGHT     = "IFR_Night";
    public static String IFR_TIME_TOTAL     = "IFR_Total";
    public static String NUMBER_TO_DAY      = "Number_TO_Day";
    public static String NUMBER_TO_NIGHT    = "Number_TO_Night";
    public static String NUMBER_TO_TOTAL    = "Number_TO_Total";
    public static String NUMBER_LDG_DAY     = "Number_LDG_Day";
    public static String NUMBER_LDG_NIGHT   = "Number_LDG_Night";
    public static String NUMBER_LDG_TOTAL   = "Number_LDG_Total";

    public static String RWY_DEP            = "Runway_Depature";
    public static String RWY_DEST           = "Runway_Destination";

    public static String APPROACH_TPYE      = "Approach_Type";
    public static String PILOTFYING         = "Pilot_Flying";
    public static String COMMENT            = "Comment";
    public static String JUMPSEAT_1         = "Jumpseat_1";
    public static String JUMPSEAT_2         = "Jumpseat_2";

    public static String PIC_COMMENT        = "PIC_Comment";
    public static String SIC_COMMENT        = "SIC_Comment";
    public static String CABIN_CREW         = "Cabin_Crew";

    public static String FAA_STD            = "FAA_STD";

    public static String Squawk             = "Squawk";
    public static String PAX                = "Passengers";

    public static String FAA_Category_Typ   = "FAA_Category_Typ";
    public static String FAA_Category_Time  = "FAA_Category_Time";
    public static String FAA_OpCond_Night   = "FAA_OpCond_Night";
    public static String FAA_OpCond_Hood    = "FAA_OpCond_Hood";
    public static String FAA_OpCond_IF = "FAA_OpCond_IFR";
    public static String FAA_PFT_Dual       = "FAA_PFT_Dual";
    public static String FAA_PFT_Inst       = "FAA_PFT_Inst";
    public static String FAA_PFT_PIC        = "FAA_PFT_PIC";
    public static String FAA_PFT_SIC        = "FAA_PFT_SIC";

    /**
     * Date strings in yyyy.MM.dd form, derived from the millisecond dates by insert_Datum.
     */
    public static String DATEDEPSTR         = "DepDateStr";
    public static String DATEARRSTR         = "ArrDateStr";


    public static String DELFLAG            = "DelFlag";
    /**
     * insert and both public update methods set CHANGEFLAG to 1. Only insert sets NEWDS to 1.
     */
    public static String CHANGEFLAG         = "ChangeFlag";

    public static String NEWDS              = "NewDS";

    public static String CUSTOM_FT_1        = "Custom_FT_1";
    public static String CUSTOM_NUMBER_1    = "Custom_Number_1";
    public static String CUSTOM_NUMBER_2    = "Custom_Number_2";
    public static String CUSTOM_NUMBER_3    = "Custom_Number_3";
    public static String CUSTOM_STRING_1    = "Custom_String_1";
    public static String CUSTOM_STRING_2    = "Custom_String_2";
    public static String CUSTOM_STRING_3    = "Custom_String_3";


    /**
     * Derived parts of the departure and arrival dates: day and year as numbers, month and weekday
     * as names from Tool.
     */
    public static String PP_DAY_DEP         = "_P_Day_Dep";
    public static String PP_WEEKDAY_DEP     = "_P_Weekday_Dep";
    public static String PP_MONTH_DEP       = "_P_Month_Dep";
    public static String PP_YEAR_DEP        = "_P_Year_Dep";

    public static String PP_DAY_DEST        = "_P_Day_Dest";
    public static String PP_WEEKDAY_DEST    = "_P_Weekday_Dest";
    public static String PP_MONTH_DEST      = "_P_Month_Dest";
    public static String PP_YEAR_DEST       = "_P_Year_Dest";

    /**
     * Sortable departure timestamp in yyyy-MM-dd HH:mm form, built only when a departure date and
     * an off-block time are both present.
     */
    public static String QDATETIME          = "qDateTime";

    /**
     * Filled on insert with the Settings.Secure.ANDROID_ID value from LoadMACAdresse.
     */
    public static String MAC                   = "MAC";

    public static String DELETED_ID        = "Deleted_ID";

    /**
     * Chooses the directory first. Above LogBook_MainPage.ANDROID_VERSION_STORAGE it uses the
     * app-specific external "Database" folder, otherwise a fixed folder under shared external
     * storage. It creates the database with TABLE_CREATE only, and closes it at once. The path is
     * returned even when opening failed. If the directory lookup itself throws, the result is "".
     */
    public static String open_create(Context ctx)
    {
        String Path = "";
        SQLiteDatabase db = null;
        try {
            // Pfad erstellen, bzw. speichern
            if (Build.VERSION.SDK_INT > LogBook_MainPage.ANDROID_VERSION_STORAGE) {
                Path = ctx.getExternalFilesDir("Database").toString() + "/";
            } else {
                Path = Environment.getExternalStorageDirectory().toString() + "/AviationApps/LogBook/Database/";
            }
            db = DB_Tool.Datenbank_oeffnen_create(Path, DB_NAME, TABLE_CREATE);
            // Takes the connection out of write-ahead logging. GetPragmaJournalMode reads back the
            // mode in effect.
            db.disableWriteAheadLogging();
        } catch (Exception e) {
        }
        DB_Tool.CloseDatabase(db);
        return Path;
    }

    /**
     * The caller owns the returned connection and must close it. On failure the exception is
     * swallowed, so callers test the result with DB_Tool.DatabaseIsNotOpen before using it.
     */
    public static SQLiteDatabase open()
    {
        SQLiteDatabase db = null;
        try {
            db = DB_Tool.Datenbank_oeffnen(LogBook_MainPage.MainDatabaseDirectory, DB_NAME);
            db.disableWriteAheadLogging();
        } catch (Exception e) {
        }
        return db;
    }

    public static String GetPragmaJournalMode()
    {
        SQLiteDatabase db = open();
        if (DB_Tool.DatabaseIsNotOpen(db)) {
            return "";
        }

        String JournalMode = "";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("PRAGMA journal_mode", null);
            if (!DB_Tool.CursorIsNullOrEmpty(cursor)) {
                JournalMode = DB_Tool.getString(cursor, "journal_mode");
            }
        } catch (Exception e) {
        }
        DB_Tool.CloseCursor(cursor);
        DB_Tool.CloseDatabase(db);
        return JournalMode;
    }

    /**
     * Returns true only if execSQL did not throw. execSQL runs a single statement and returns no
     * rows, so this cannot be used for queries.
     */
    public static boolean ExecuteSQL(String sSQL)
    {
        SQLiteDatabase db = open();
        if (DB_Tool.DatabaseIsNotOpen(db)) {
            return false;
        }
        boolean ReturnValue = false;
        try {
            db.execSQL(sSQL);
            ReturnValue = true;
        } catch (Exception e) {
        }
        DB_Tool.CloseDatabase(db);
        return ReturnValue;
    }

	
	/**
	 * Looks up the Id column for a given _id in the main table. Returns -1 when the database is
	 * closed, no row matches or the query fails.
	 */
	public static long getIdRyRowID(long rowid)
	{
        SQLiteDatabase db = open();
        if (DB_Tool.DatabaseIsNotOpen(db)) {
            return -1;
        }
        long ID = -1;
        Cursor cursor = null;
        try {

            String SqlString = "select " + DB.ID + " from " + DB.Tablename_Main + " where (" + DB.ROW_ID + "=" + String.valueOf(rowid) + ")";
            cursor = db.rawQuery(SqlString, null);
            if (!DB_Tool.CursorIsNullOrEmpty(cursor)) {
                ID = DB_Tool.getLong(cursor, DB.ID);
            }
        } catch (Exception e) {
        }
        DB_Tool.CloseCursor(cursor);
        DB_Tool.CloseDatabase(db);
        return ID;
	}

    /**
     * Same lookup as getIdRyRowID, but for the MAC column. Returns "" when nothing is found.
     */
    public static String getMACByRowID(long rowid)
    {
        SQLiteDatabase db = open();
        if (DB_Tool.DatabaseIsNotOpen(db)) {
            return "";
        }

        String MAC = "";
        Cursor cursor = null;
        try {

            String SqlString = "select " + DB.MAC + " from " + DB.Tablename_Main + " where (" + DB.ROW_ID + "=" + String.valueOf(rowid) + ")";
            cursor = db.rawQuery(SqlString, null);
            if (!DB_Tool.CursorIsNullOrEmpty(cursor)) {
                MAC = DB_Tool.getString(cursor, DB.MAC);
            }
        } catch (Exception e) {
        }
        DB_Tool.CloseCursor(cursor);
        DB_Tool.CloseDatabase(db);
        return MAC;
    }
	
	/**
	 * The value passed as groupBy lands in the seventh argument of SQLiteDatabase.query, which is
	 * ORDER BY. The returned cursor is moved to its first row. It is null if the connection is
	 * closed or the query throws. The caller closes both the cursor and the connection.
	 */
	public static Cursor query_order(SQLiteDatabase db, String[] SelColums, String Selection, String groupBy)
	{
		Cursor cur = null;
		if (DB_Tool.DatabaseIsOpen(db)) {
            try {
                cur = db.query(DB.Tablename, SelColums, Selection, null, null, null, groupBy);
                if (cur != null) {
                    cur.moveToFirst();
                }
            } catch (Exception e) {
            }
        }
		return cur;
	}

    public static Cursor query_order(SQLiteDatabase db, String[] SelColums, String Selection, String groupBy, int Limit, int pos)
    {
        Cursor cur = null;
        if (DB_Tool.DatabaseIsOpen(db)) {
            try {
                // Paging is appended to the ORDER BY text as "Limit offset,count". For example,
                // groupBy "Depature_Date desc", Limit 20 and pos 40 give "Depature_Date desc Limit
                // 40,20", which returns rows 41 to 60. groupBy therefore has to be a non-empty
                // order expression.
                cur = db.query(DB.Tablename, SelColums, Selection, null, null, null, groupBy + " Limit " + String.valueOf(pos) + "," + String.valueOf(Limit));
                if (cur != null) {
                    cur.moveToFirst();
                }
            } catch (Exception e) {
            }
        }
        return cur;
    }
	
	
    /**
     * Unlike query_order, here groupBy is passed as the real GROUP BY argument, and no ordering is
     * applied.
     */
    public static Cursor query(SQLiteDatabase db, String[] SelColums, String Selection, String groupBy)
    {
    	Cursor cur = null;
    	if (DB_Tool.DatabaseIsOpen(db)) {
            try {
                cur = db.query(DB.Tablename, SelColums, Selection, null, groupBy, null, null);
                if (cur != null) {
                    cur.moveToFirst();
                }
            } catch (Exception e) {
            }
        }
        return cur;
    }

    /**
     * Builds a comma list by putting a comma before each name and then dropping the first
     * character. {"A","B"} gives ",A,B" and then "A,B". A null or empty array gives " * ".
     */
    public static String getColumnsAsString(String[] ColList)
    {
        if ((ColList == null) || (ColList.length == 0)) {
            return " * ";
        }
        StringBuilder res = new StringBuilder("");
        for (int i =0; i<ColList.length; i++ ) {
            res = res.append(",").append(ColList[i]);
        }
        res.deleteCharAt(0);
        return res.toString();
    }

    /**
     * Returns each distinct value of groupColumn, one per GROUP BY group, in the order SQLite
     * returns them. A null group becomes "". Returns an empty array when the database is closed,
     * the query fails or there are no rows.
     */
    public static String[] groupby(String tableName, String groupColumn)
    {
        SQLiteDatabase db = open();
        if (DB_Tool.DatabaseIsNotOpen(db)) {
            return new String[0];
        }

        String result[];
        Cursor cursor = null;
        try {
            cursor = db.query(tableName, new String[]{groupColumn}, null, null, groupColumn, null, null);
        } catch (Exception e) {
        }
        if (DB_Tool.CursorIsNullOrEmpty(cursor)) {
            DB_Tool.CloseCursor(cursor);
            DB_Tool.CloseDatabase(db);
            return new String[0];
        }
        result = new String[cursor.getCount()];
        String v;
        for (int i = 0; i < cursor.getCount(); i++) {
            v = DB_Tool.getString(cursor, groupColumn);
            if (v == null) {
                v = "";
            }
            result[i] = v;
            cursor.moveToNext();
        }
        DB_Tool.CloseCursor(cursor);
        DB_Tool.CloseDatabase(db);
        return result;
    }


    /**
     * sListe must not be null, because it is converted with toArray before the merge.
     */
    public static String[] groupby(String tableName, String groupColumn, ArrayList<String> sListe, boolean add_to_start)
    {
        String result[] = sListe.toArray(new String[0]);
        return groupby(tableName, groupColumn, result, add_to_start);
    }
		
	/**
	 * Merges the column's distinct non-empty values with sListe, skipping any value already in
	 * sListe. For sListe {"A"} and column values A, B and "": add_to_start true gives {"A","B"},
	 * and false gives {"B","A"}. When the database is closed, sListe is returned unchanged, even
	 * if it is null.
	 */
	public static String[] groupby(String tableName, String groupColumn, String[] sListe, boolean add_to_start)
	{
        SQLiteDatabase db = open();
        if (DB_Tool.DatabaseIsNotOpen(db)) {
            return sListe;
        }

        Cursor cursor = null;
        try {
            cursor = db.query(tableName, new String[]{groupColumn}, null, null, groupColumn, null, null);
        } catch (Exception e) {
        }
        if (DB_Tool.CursorIsNullOrEmpty(cursor)) {
            DB_Tool.CloseCursor(cursor);
            DB_Tool.CloseDatabase(db);
            if (sListe != null) {
                return sListe;
            }
            return new String[0];
        }
        cursor.moveToFirst();
        ArrayList<String> myListe = new ArrayList<String>();
        if (add_to_start) {
            myListe = new ArrayList<String>(Arrays.asList(sListe));
        }
        String v;
        for (int i = 0; i < cursor.getCount(); i++) {
            v = DB_Tool.getString(cursor, groupColumn);
            if ((v!=null) && (v.length()>0)) {
                // Membership is checked against the original sListe only. Duplicates among the
                // column's own values cannot occur, because GROUP BY already collapsed them.
                if (!Tools.in_Liste_vorhanden(new ArrayList<String>(Arrays.asList(sListe)), v)) {
                    myListe.add(v);
                }
            }
            cursor.moveToNext();
        }
        if (!add_to_start) {
            myListe.addAll(Arrays.asList(sListe));
        }
        DB_Tool.CloseCursor(cursor);
        DB_Tool.CloseDatabase(db);
        return myListe.toArray(new String[0]);
	}
	
	/**
	 * Builds the duplicate-flight query. It matches rows with the same departure date and with the
	 * same off-block time, or with the same takeoff time when no off-block is given. If both times
	 * are empty it returns "", and Flight_exits then reports no duplicate. LIKE is used without
	 * wildcards, so it compares whole values, ignoring ASCII case.
	 */
	private static String Flight_exits_SQL_erstellen(long flightdate, String OffBlock, String TakeOffTime)
	{
		String SQL_String = "Select * from " + DB.Tablename + " where " + 
						    "(" + DB.DATE_DEP + "=" + String.valueOf(flightdate) + ")and";
		
		// Hochkommas verdoppeln, damit der Wert im SQL-Literal bleibt
		if ((OffBlock!=null) && (OffBlock.length()>0))
		{
			SQL_String += "(" + DB.OFFBLOCK +  " like '" + OffBlock.replace("'", "''") + "')";
		} else if ((TakeOffTime!=null) && (TakeOffTime.length()>0))
		{
			SQL_String += "(" + DB.TAKEOFF_TIME + " like '" + TakeOffTime.replace("'", "''") + "')";
		} else {
			SQL_String = "";
		}
		return SQL_String;
	}
	
	/**
	 * Returns false when DATE_DEP is missing, because the null Long from getAsLong fails to unbox
	 * and the catch returns. It also returns false when no time is given or the query fails.
	 */
	private static boolean Flight_exits(ContentValues cv)
	{
		SQLiteDatabase db = open();
        if (DB_Tool.DatabaseIsNotOpen(db)) {
            return false;
        }

		boolean ReturnValue = false;
		Cursor cursor = null;
		long lDate;
		String OBlock = "", TOfTime = "";
			
		try
		{
			lDate = cv.getAsLong(DATE_DEP);
            OBlock = cv.getAsString(OFFBLOCK);
            TOfTime = cv.getAsString(TAKEOFF_TIME);
		} catch (Exception sqe)
		{
            DB_Tool.CloseDatabase(db);
            return false;
		}
		String SQLString = Flight_exits_SQL_erstellen(lDate, OBlock, TOfTime);
		if (Tools.isLengthOrNulll(SQLString)) {
            DB_Tool.CloseDatabase(db);
            return false;
        }

		try
		{
			cursor = db.rawQuery(SQLString,null);
		} catch (Exception sqe)
		{}
		// moveToFirst already succeeds only for a non-empty result, so any matching row makes this
		// true.
		if ((cursor!=null) && (cursor.moveToFirst())) {
			if (cursor.getCount()>0) {
				ReturnValue = true;
			}
		}
		
		DB_Tool.CloseCursor(cursor);
        DB_Tool.CloseDatabase(db);
		return ReturnValue;
	}
	
	/**
	 * Fills the derived departure columns from DATE_DEP in the same ContentValues. Calendar.MONTH
	 * is zero-based and DAY_OF_WEEK starts at 1, and both go to Tool as they are. If DATE_DEP is
	 * missing, nothing is derived in either bIgnore mode, because the fallback of 0 fails the
	 * lDate > 0 test.
	 */
	private static void insert_Departure_Datum(Context ctx, ContentValues cv, boolean bIgnore)
	{
		long lDate = 0;
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // Date Departure für Werte
        try {
            lDate = cv.getAsLong(DATE_DEP);
        } catch (Exception e) {
            if (bIgnore) {
                return;
            }
            lDate = 0;
        }
        if (lDate > 0) {
            calendar.setTimeInMillis(lDate);
            try {
                cv.put(PP_DAY_DEP, calendar.get(Calendar.DAY_OF_MONTH));
                cv.put(PP_MONTH_DEP, Tool.Month_Name(ctx, calendar.get(Calendar.MONTH)));
                cv.put(PP_YEAR_DEP, calendar.get(Calendar.YEAR));
                cv.put(PP_WEEKDAY_DEP, Tool.Weekday_Name(ctx, calendar.get(Calendar.DAY_OF_WEEK)));
                String DatumDep = Tools.getDateAsString(ctx, lDate, "yyyy.MM.dd");
                cv.put(DATEDEPSTR, DatumDep);
                String OffBlock = "";
                try {
                    OffBlock = cv.getAsString(OFFBLOCK);
                } catch (Exception e){ }

                // An off-block "0830" is split after two characters into "08:30", while "08:30" is
                // used as it is. Together with the date string turned from yyyy.MM.dd into
                // yyyy-MM-dd, this forms QDATETIME. An off-block shorter than two characters
                // throws inside the outer try. QDATETIME is then skipped, but the columns already
                // put remain.
                if (Tools.isNotLengthOrNulll(OffBlock)) {
                    String q = "";
                    if (OffBlock.contains(":")) {
                        q = DatumDep.replace(".", "-") + " " + OffBlock;
                    } else {
                        q = DatumDep.replace(".", "-") + " " + OffBlock.substring(0, 2)+":"+OffBlock.substring(2);
                    }
                    cv.put(DB.QDATETIME, q);
                }

            } catch (Exception sqe) {
            }
        }
	}

    /**
     * Does the same for the arrival date, filling the PP_*_DEST columns and DATEARRSTR. It writes
     * no timestamp column.
     */
    private static void insert_Arrival_Datum(Context ctx, ContentValues cv, boolean bIgnore)
    {
        long lDate = 0;
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Date Arrival für Werte
        try {
            lDate = cv.getAsLong(DATE_ARR);
        } catch (Exception e) {
            if (bIgnore) {
                return;
            }
            lDate = 0;
        }
        if (lDate > 0) {
            calendar.setTimeInMillis(lDate);
            try {
                cv.put(PP_DAY_DEST, calendar.get(Calendar.DAY_OF_MONTH));
                cv.put(PP_MONTH_DEST, Tool.Month_Name(ctx, calendar.get(Calendar.MONTH)));
                cv.put(PP_YEAR_DEST, calendar.get(Calendar.YEAR));
                cv.put(PP_WEEKDAY_DEST, Tool.Weekday_Name(ctx, calendar.get(Calendar.DAY_OF_WEEK)));
                String DatumArr = Tools.getDateAsString(ctx, lDate, "yyyy.MM.dd");
                cv.put(DATEARRSTR, DatumArr);
            } catch (Exception sqe) {
            }
        }
    }


	/**
	 * Departure is derived first, then arrival. They touch separate keys, so the order does not
	 * affect the result.
	 */
	private static void insert_Datum(Context ctx, ContentValues cv, boolean bIgnore)
	{
        insert_Departure_Datum(ctx, cv, bIgnore);
        insert_Arrival_Datum(ctx, cv, bIgnore);
	}

    /**
     * Normalizes one time value in place. An empty or missing value becomes 0. A value with ":"
     * goes through Tool.Time_to_long. A decimal value with a comma or dot has its comma turned
     * into a dot, so "1,5" becomes 1.5, and goes through Tool.FloatTime_to_long. A plain digit
     * string such as "90" is left unchanged. Any exception sets the column to 0.
     */
    private static void Flugzeiten_wandeln_Werte(ContentValues cv, String Spalte)
    {
        try {
            String sZeit = cv.getAsString(Spalte);

            if ((sZeit == null) || (sZeit.length() == 0)) {
                cv.put(Spalte, 0);
            } else {
                if (sZeit.contains(":")) {
                    cv.put(Spalte, Tool.Time_to_long(sZeit));
                } else {
                    if (sZeit.contains(",")) {
                        sZeit = sZeit.replace(",", ".");
                    }
                    if (sZeit.contains(".")) {
                        cv.put(Spalte, Tool.FloatTime_to_long(Tools.ParseFloat(sZeit, 0)));
                    }
                }
            }
        } catch (Exception sqe) {
            cv.put(Spalte, 0);
        }
    }

	/**
	 * Converts the nine time columns. The takeoff and landing counts are stored as given.
	 */
	private static void Flugzeiten_wandeln(ContentValues cv)
	{
        Flugzeiten_wandeln_Werte(cv, FLIGHT_TIME_DAY);
        Flugzeiten_wandeln_Werte(cv, FLIGHT_TIME_NIGHT);
        Flugzeiten_wandeln_Werte(cv, FLIGHT_TIME_TOTAL);

        Flugzeiten_wandeln_Werte(cv, IFR_TIME_DAY);
        Flugzeiten_wandeln_Werte(cv, IFR_TIME_NIGHT);
        Flugzeiten_wandeln_Werte(cv, IFR_TIME_TOTAL);

        Flugzeiten_wandeln_Werte(cv, BLOCK_TIME);
        Flugzeiten_wandeln_Werte(cv, SIMULATOR_TIME);
        Flugzeiten_wandeln_Werte(cv, CUSTOM_FT_1);
	}

	/**
	 * Date columns are parsed with Tool.Datum_parsen, cut to midnight and stored as milliseconds.
	 * All other columns are stored as the raw text. If parsing fails, a toast is shown and the
	 * column is left out of cv, so for DATE_DEP the later duplicate check returns false.
	 */
	private static void Werte_eintragen_und_wandeln(Context ctx, ContentValues cv, String Spalte, String Wert)
	{
		if ((Spalte.equals(DB.DATE_DEP)) || (Spalte.equals(DB.DATE_ARR))) {
            try {
                Calendar calendar = Tool.Datum_parsen(Wert);
                calendar.set(Calendar.HOUR, 0);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                cv.put(Spalte, calendar.getTimeInMillis());
            } catch (Exception e) {
                Toast.makeText(ctx, Spalte + "could not be saved", Toast.LENGTH_SHORT).show();
            }
        } else {
			try {
				cv.put(Spalte, Wert);
			} catch (Exception e)
			{
				Toast.makeText(ctx, Spalte + "could not be saved", Toast.LENGTH_SHORT).show();
			}
		}	
	}

	/**
	 * Speichert einen Eintrag (ArrayList<Eintrag_Item>) in einer DB-Tabelle (table)
	 * @param table Tabellenname
	 * @param EinList = ArrayList<Eintrag_Item>
	 * @return long = 0|negative Zahl = error, sonst Row.ID
	 */
	public static long insert(Context ctx, String table, ArrayList<Eintrag_Item> EinList)
	{
		ContentValues cv = new ContentValues();
				
		for (int i=0; i<EinList.size(); i++)
		{
			// Each Eintrag_Item supplies its target column through DB_COLUMN and its text through
			// GetText.
			Werte_eintragen_und_wandeln(ctx, cv, EinList.get(i).DB_COLUMN, EinList.get(i).GetText());
		}
		return insert(ctx, table, cv);
	}

	/**
	 * Speichert einen Eintrag ConentValue
	 * @param  table (Entspricht dem Tablename)
	 * @param  cv  ContentValues
	 * @return Row.ID ( <= 0 = error )
	 */
	public static long insert(Context ctx, String table, ContentValues cv)
	{
		// Result codes: 0 if the database cannot be opened, -2 for a duplicate flight, and
		// otherwise the result of SQLiteDatabase.insert, which is -1 on failure.
		SQLiteDatabase db = open();
		if (DB_Tool.DatabaseIsNotOpen(db))
			return 0;
		
		// The duplicate check runs before the conversions below. DATE_DEP must therefore already
		// be in milliseconds, and OFFBLOCK or TAKEOFF_TIME in their stored text form.
		if (Flight_exits(cv)) {
			DB_Tool.CloseDatabase(db);
			return -2; // Flug existiert bereits
		}
    	
		long nID = 0;
        // true, solange der Fehler beim Insert und nicht beim Update der ID auftritt
        boolean bErr = true;
		
		try
		{
			// With bIgnore false, a missing date still leaves its derived columns unwritten.
			// Exceptions here are only logged, and the insert goes ahead.
			insert_Datum(ctx, cv, false);
			Flugzeiten_wandeln(cv);
		} catch (Exception e)
		{
            Log.e("Insett", "1");
        }
			
		try
		{
			// New rows are marked both changed and new, and tagged with the device's ANDROID_ID.
			cv.put(CHANGEFLAG, 1);
			cv.put(NEWDS, 1);
            String MACAdress = LoadMACAdresse(ctx);
            cv.put(MAC, MACAdress);
		} catch (Exception e)
		{
            Log.e("Insett", "2");
        }
        try {
			// After a successful insert, Id is set to the new row id in a second write, so rows
			// created here have Id equal to _id. nID is returned even if that update throws.
			nID = db.insert(table, null, cv);
			if (nID > 0){
                ContentValues mcv = new ContentValues();
                mcv.put(ID, nID);
                // bErr is cleared before the update, so a failure in the update is labelled
                // "Update" in the debug dialog.
                bErr = false;
                // MAC muss hier nicht mitgeschrieben werden, da es schon geschrieben wurde
                db.update(table, mcv, DB.ROW_ID + "=" + String.valueOf(nID), null);
			}
		} catch (Exception sqe)
		{
            // The exception is shown to the user only in debuggable builds, using
            // LogBook_MainPage.mContext.
            if (Tools.isDebuggable(LogBook_MainPage.mContext)) {
                String sMode = (!bErr) ? "Update" : "Insert";
                new DialogBox(LogBook_MainPage.mContext, sMode, sqe.getMessage());
            }

        }
		DB_Tool.CloseDatabase(db);
		return nID;
	}

    /**
     * Returns Settings.Secure.ANDROID_ID for this device, or "" for a null context or a failed
     * lookup.
     */
    private static String LoadMACAdresse(Context ctx)
    {
        String RetValue = "";
        if (ctx==null) { return ""; }

        try {
            RetValue = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e)
        { }
        return RetValue;

    }
	
	/**
	 * Löscht einen Eintrag aus der DB
	 * @param table
	 * @param RowID
	 * @return Anzahl gelöschter Einträge (sollte 1 sein)
	 */
	public static int delete(String table, String RowID, String DB_ID, String MACAdress)
	{
		SQLiteDatabase db = open();
        if (DB_Tool.DatabaseIsNotOpen(db)) {
            return 0;
        }
		
		int nCount = 0;
		try
		{
            // Before removing the row, a Deleted row recording DB_ID and MACAdress is written, but
            // only while Tablename is the main table. That row stays even if the delete below
            // matches nothing.
            if (Tools.isNotLengthOrNulll(DB.Tablename) && (DB.Tablename.equals(DB.Tablename_Main))) {
                ContentValues cv = new ContentValues();
                cv.put(DB.DELETED_ID, DB_ID);
                cv.put(DB.MAC, MACAdress);
                db.insert(DB.Tablename_Deleted, null, cv);
            }
			// RowID is placed into the WHERE clause as text, so it must be a plain number.
			String Sel = ROW_ID + "=" + RowID;
			nCount = db.delete(DB.Tablename, Sel, null);
		} catch (Exception e)
		{	
			
		}
		DB_Tool.CloseDatabase(db);
		return nCount;
	}
	
	/**
	 * Converts both ids to text and hands off to the String version.
	 */
	public static int delete(String table, long RowID, long DB_ID, String MACAdress)
	{
		return delete(table, String.valueOf(RowID), String.valueOf(DB_ID), MACAdress);
	}
	
	/**
	 * Update path for edited entries. Each item is converted as in insert, derived date columns
	 * are written only for dates present, and time columns are normalized. CHANGEFLAG is set,
	 * while NEWDS and MAC are left as they are. No duplicate check runs. Returns the number of
	 * rows affected.
	 */
	public static long update(Context ctx, String table, ArrayList<Eintrag_Item> bWerteListe, long RowID)
	{
		ContentValues cv = new ContentValues();

		for (int i=0; i<bWerteListe.size(); i++)
		{
			Werte_eintragen_und_wandeln(ctx, cv, bWerteListe.get(i).DB_COLUMN, bWerteListe.get(i).GetText());
		}

		insert_Datum(ctx, cv, true);
		Flugzeiten_wandeln(cv);

		cv.put(CHANGEFLAG, 1);
		return update(table, cv, DB.ROW_ID + " = " + String.valueOf(RowID));
	}

	/**
	 * Unlike the list version, this one does not run Flugzeiten_wandeln, so any time values in cv
	 * must already be numeric.
	 */
	public static int update(Context ctx, String table, ContentValues cv, int RowID)
	{
		insert_Datum(ctx, cv, true);
		cv.put(CHANGEFLAG, 1);
		return update(table, cv, DB.ROW_ID + " = " + String.valueOf(RowID));
	}
	
	/**
	 * Returns the number of updated rows, or 0 if the database cannot be opened or the update
	 * throws. Failures are logged, and shown in a dialog in debuggable builds.
	 */
	private static int update(String table, ContentValues cv, String where)
	{
		SQLiteDatabase  db = open();
        if (DB_Tool.DatabaseIsNotOpen(db)) {
            return 0;
        }
		int nCount = 0;
        try {
            nCount = db.update(table, cv, where, null);
        } catch (Exception e) {
            Log.e("update sql", e.getMessage());
            if (Tools.isDebuggable(LogBook_MainPage.mContext)) {
                new DialogBox(LogBook_MainPage.mContext, "Update", e.getMessage());
            }
        }
        DB_Tool.CloseDatabase(db);
		return nCount;
	}
					
	/**
	 * Finds the newest entry by departure date and then by off-block text. The text sort is
	 * correct for fixed-width times, for example "0930" sorts after "0815". Returns its _id, or -1
	 * if the table is empty or the query fails.
	 */
	public static int GetLastEntryId()
	{
		SQLiteDatabase db = open();
		if (DB_Tool.DatabaseIsNotOpen(db)) {
			return -1;
		}

		int RetVal = -1;
		String SqlString = "Select * from " + DB.Tablename + " order by " + DB.DATE_DEP + " desc, " + DB.OFFBLOCK + " desc limit 1";
		try {
			Cursor cursor = db.rawQuery(SqlString, null);
			if (!DB_Tool.CursorIsNullOrEmpty(cursor)) {
				RetVal = DB_Tool.getInt(cursor, DB.ROW_ID);
			}
			DB_Tool.CloseCursor(cursor);
			DB_Tool.CloseDatabase(db);
		} catch (Exception e) {
		}
		return RetVal;
	}

	/**
	 * WhereClause is wrapped in parentheses as raw SQL. For example, "DelFlag=1" gives "Select
	 * count(*) as Summe from myTable where (DelFlag=1)". An empty or null clause counts every row.
	 * Returns -1 on failure.
	 */
	public static long GetCount(String WhereClause)
	{
		SQLiteDatabase db = open();
		if (DB_Tool.DatabaseIsNotOpen(db)) {
			return -1;
		}
		long RetVal = -1;
		String SQLString = "Select count(*) as Summe from " + DB.Tablename;
		if (Tools.isNotLengthOrNulll(WhereClause)) {
			SQLString = SQLString + " where (" + WhereClause + ")";
		}

		try {
			Cursor cursor = db.rawQuery(SQLString, null);
			if (!DB_Tool.CursorIsNullOrEmpty(cursor)) {
				RetVal = DB_Tool.getLong(cursor, "Summe");
			}


			DB_Tool.CloseCursor(cursor);
			DB_Tool.CloseDatabase(db);
		} catch (Exception e) {
		}

		return RetVal;
	}

	// LOGBOOK TABELLEN CREATE
	public static String TABLE_CREATE_Sync = "create table " + Tablename_Sync + "(" +

			ROW_ID + " integer primary key autoincrement," +
			SYNCSTAMPSTR + " DateTime )";

	/**
	 * Schema of the table that delete fills with DELETED_ID and MAC for each removed main-table
	 * row.
	 */
	public static String TABLE_CREATE_Deleted = "create table " + Tablename_Deleted + "(" +
			ROW_ID + " integer primary key autoincrement," +
			DELETED_ID + " bigint, " +
			MAC + " text)";

	/**
	 * Main-table schema, and the only script open_create passes on. The smallint and int columns
	 * get SQLite's integer affinity, and the dates are bigint milliseconds.
	 */
	public static String TABLE_CREATE = "create table " + Tablename + "(" +

			ROW_ID + " integer primary key autoincrement," +
			ID    + " bigint, " +
			DATE_DEP + " bigint, " +
			DATE_ARR + " bigint, " +
			SYNCSTAMPSTR + " Datetime, " +

			POSITION + " text, " +
			PIC + " text, " +
			SIC + " text, " +

			REGISTRATION + " text, " +
			AC_TYPE + " text, " +
			FLIGHT_NUMBER + " text, " +
			CATEGORY + " text, " +

			ICAO_DEP + " text, " +
			ICAO_DEST + " text, " +
			IATA_DEP + " text, " +
			IATA_DEST + " text, " +
			DEP_NAME + " text, " +
			DEST_NAME + " text," +

			OFFBLOCK + " text, " +
			TAKEOFF_TIME + " text, " +
			LANDING_TIME + " text, " +
			ONBLOCK + " text, " +

			FLIGHT_TIME_DAY    + " smallint, " +
			FLIGHT_TIME_NIGHT  + " smallint, " +
			FLIGHT_TIME_TOTAL  + " smallint, " +
			BLOCK_TIME + " smallint, " +
			SIMULATOR_TIME  + " smallint, " +
			IFR_TIME_DAY    + " smallint, " +
			IFR_TIME_NIGHT  + " smallint, " +
			IFR_TIME_TOTAL  + " smallint, " +
			NUMBER_TO_DAY   + " smallint, " +
			NUMBER_TO_NIGHT + " smallint, " +
			NUMBER_TO_TOTAL + " smallint, " +
			NUMBER_LDG_DAY  + " smallint, " +
			NUMBER_LDG_NIGHT + " smallint, " +
			NUMBER_LDG_TOTAL + " smallint, " +
			RWY_DEP + " text, " +
			RWY_DEST + " text, " +

			APPROACH_TPYE + " text, " +
			PILOTFYING + " text, " +
			COMMENT + " text, " +
			JUMPSEAT_1 + " text, " +
			JUMPSEAT_2 + " text, " +

			PIC_COMMENT + " text, " +
			SIC_COMMENT + " text, " +
			CABIN_CREW + " text, " +
            Squawk + " text, " +
            PAX + " integer, " +
            DATEDEPSTR + " text, " +
            DATEARRSTR + " text, " +
            DELFLAG + " int, " +
            CHANGEFLAG + " int, " +
            NEWDS + " int, " +
			MAC + " text," +

			CUSTOM_NUMBER_1 + " float, " +
			CUSTOM_NUMBER_2 + " float, " +
			CUSTOM_NUMBER_3 + " float, " +

			CUSTOM_STRING_1 + " text, " +
			CUSTOM_STRING_2 + " text, " +
			CUSTOM_STRING_3 + " text, " +

			CUSTOM_FT_1 + " smallint, " +

			PP_DAY_DEP + " int, " +
			PP_MONTH_DEP + " text, " +
			PP_YEAR_DEP + " int, " +
			PP_WEEKDAY_DEP + " text, " +

			PP_DAY_DEST + " int, " +
			PP_MONTH_DEST + " text, " +
			PP_YEAR_DEST + " int, " +
			PP_WEEKDAY_DEST + " text)";
}
