/*
 * Stores per-page sums of logbook times and counts in one SQLite table, with one row for each page
 * number and page type. The constructor opens the database through DB_Tool with the create
 * statement. Callers upsert rows with Neue_Zeile_updaten, which falls back to Neue_Zeile_einfuegen
 * when no row matches, and read them back with getPageSummen or rawquery. Tabelle_neu_erstellen
 * deletes the file and reopens it, replacing the shared database handle. Exceptions are swallowed,
 * so failures show up only as null cursors or absent rows.
 */
package europe.de.ftdevelop.aviation.logbook.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import europe.de.ftdevelop.toolbox.DB_Tool;

public class DB_TabletSum {

	/**
	 * Stored in the PageType column by enum name, so renaming a constant stops existing rows from
	 * matching.
	 */
	public static enum PageTyp {
		PageSum,
		PageTotal;
	}

	public static final String DB_PATH = "/data/data/europe.de.ftdevelop.aviation.logbook/databases/";
	public static final String DB_NAME = "tabletsum.db";

	/**
	 * These names are read once, when the class initialises, to build Table_Creation; reassigning
	 * them later changes queries but not the created table.
	 */
	public static String TABLE_NAME = "main";
	public static String ROW_ID = "_id";

	public static String Page = "Page";
	public static String PageType = "PageType";
	public static String SPSE_Time = "SPSE";
	public static String SPME_Time = "SPME";
	public static String MP_Time = "MP";
	public static String SPHCRC_Time = "SPHCRC";
	public static String Glider_Time = "Glider";
	public static String OPIFR_Time = "OPIFR";
	public static String OPNight_Time = "OpNight";
	public static String Total_Time = "Total";
	public static String PIC_Time = "PIC";
	public static String SIC_Time = "SIC";
	public static String Dual_Time = "Dual";
	public static String Instr_Time = "Instr";
	public static String Simu_Time = "Simulator";
	public static String TakeOff_Day = "TakeOff_Day";
	public static String TakeOff_Night = "TakeOff_Night";
	public static String TakeOff_Total = "TakeOff_Total";
	public static String LDG_Day = "LDG_Day";
	public static String LDG_Night = "LDG_Night";
	public static String LDG_Total = "LDG_Total";

	/**
	 * Page is an int column; every time and count column is text.
	 */
	private static String Table_Creation = "create table " + TABLE_NAME + "(" + ROW_ID + " integer primary key autoincrement," +

			Page + " int, " + PageType + " text, " +

			SPSE_Time + " text, " + SPME_Time + " text, " + MP_Time + " text, " + SPHCRC_Time + " text, " + Glider_Time + " text, "
			+ Total_Time + " text, " + OPIFR_Time + " text, " + OPNight_Time + " text, " + PIC_Time + " text, " + SIC_Time + " text, " + Dual_Time
			+ " text, " + Instr_Time + " text, " + Simu_Time + " text, " + TakeOff_Day + " text, " + TakeOff_Night + " text, " + TakeOff_Total
			+ " text, " + LDG_Day + " text, " + LDG_Night + " text, " + LDG_Total + " text)";

	private SQLiteDatabase database = null;
	private Context context = null;

	public DB_TabletSum(Context context) {
		this.context = context;

		database = DB_Tool.Datenbank_oeffnen_create(DB_PATH, DB_NAME, Table_Creation);
	}

	public void close() {
		try {
			database.close();
		} catch (Exception e) {
			;
		}
	}

	/**
	 * Returns null if no database is open or the query throws; the caller must close a returned
	 * cursor.
	 */
	public Cursor rawquery(String sql) {
		if (database == null) {
			return null;
		}
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(sql, null);
		} catch (Exception e) {
			;
		}
		return cursor;
	}

	/**
	 * Closes first so the open handle is released before the file is deleted; if any step throws,
	 * the later steps are skipped and database may still be the closed handle.
	 */
	public void Tabelle_neu_erstellen() {

		try {
			close();
			context.deleteDatabase(DB_NAME);
			database = DB_Tool.Datenbank_oeffnen_create(DB_PATH, DB_NAME, Table_Creation);
			database.disableWriteAheadLogging();
		} catch (Exception e) {
			;
		}
	}

	/**
	 * Adds Page and PageType to the caller's ContentValues; with no database it returns without
	 * touching them.
	 */
	public void Neue_Zeile_einfuegen(int page, PageTyp pageTyp, ContentValues ContentValues) {
		if (database == null) {
			return;
		}

		ContentValues.put(Page, page);
		ContentValues.put(PageType, pageTyp.toString());

		try {
			database.insert(TABLE_NAME, null, ContentValues);
		} catch (Exception e) {
			;
		}
	}

	public void Neue_Zeile_updaten(int page, PageTyp pageTyp, ContentValues ContentValues) {
		if (database == null) {
			return;
		}

		ContentValues.put(Page, page);
		ContentValues.put(PageType, pageTyp.toString());

		// For page 3 and PageSum this gives "(Page=3) and (PageType like 'PageSum')"; LIKE without
		// wildcards matches the enum name, ignoring ASCII case.
		String where = "(" + Page + "=" + Integer.toString(page) + ") and (" + PageType + " like '" + pageTyp.toString() + "')";
		Log.e("sql", " " + where);
		try {
			int result = database.update(TABLE_NAME, ContentValues, where, null);
			// no existing row for this page: insert instead
			if (result == 0) Neue_Zeile_einfuegen(page, pageTyp, ContentValues);
			Log.e("Result", " " + result);
		} catch (Exception e) {
			;
		}
	}

	/**
	 * The Page parameter shadows the column-name field, hence the qualified DB_TabletSum.Page;
	 * returns a cursor already on its first row, or null when nothing matches.
	 */
	public Cursor getPageSummen(Context context, int Page, PageTyp pageType) {
		String Sql = "Select * from " + TABLE_NAME + " where (" + DB_TabletSum.Page + "=" + Page + ") and (" + DB_TabletSum.PageType + " like '"
				+ pageType.toString() + "')";

		Cursor cursor = null;
		try {
			cursor = database.rawQuery(Sql, null);
		} catch (Exception e) {
			;
		}

		if (cursor == null) return null;
		if (cursor.moveToFirst() == false) {
			cursor.close();
			return null;
		}

		return cursor;
	}
}
