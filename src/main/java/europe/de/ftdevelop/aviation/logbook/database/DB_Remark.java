/*
 * Looks up and stores free-text remarks for airports in remark.db, keyed by either IATA or ICAO
 * code. getRemark chooses the column to search from the length of the code. insertRemark first
 * asks RemarkVorhanden for a row matching either code, then updates that row or inserts a new one.
 * Each public method opens its own connection and closes it once it has a database.
 */
package europe.de.ftdevelop.aviation.logbook.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import europe.de.ftdevelop.toolbox.DB_Tool;

public class DB_Remark {

	public static final String DB_NAME = "remark.db";
	public static final String DB_PATH = "/data/data/europe.de.ftdevelop.aviation.logbook/databases/";
	public static String TABLE_NAME = "main";
	public static String ROW_ID = "_id";
	public static String IATA = "IATA";
	public static String ICAO = "ICAO";
	public static String REMARK = "Remark";

	public static String getRemark(String strAirPort) {
		SQLiteDatabase mDatabase = DB_Tool.Datenbank_oeffnen(DB_PATH, DB_NAME);
		if (mDatabase == null)
			return "";
		// 3 Zeichen: IATA-Code, 4 Zeichen: ICAO-Code
		String strCommand = "";
		// Both sides are upper-cased, so case does not matter. For example, "fra" searches the
		// IATA column and "eddf" the ICAO column.
		if (strAirPort.length() == 3)
			strCommand = "Select * from " + TABLE_NAME + " where upper(" + IATA + ") = ?";
		if (strAirPort.length() == 4)
			strCommand = "Select * from " + TABLE_NAME + " where upper(" + ICAO + ") = ?";
		Cursor cursor = null;
		try {
			cursor = mDatabase.rawQuery(strCommand, new String[] { strAirPort.toUpperCase() });
		} catch (Exception Ex) {
			mDatabase.close();
			return "";
		}
		String strRemark = "";
		if (cursor == null || cursor.moveToFirst() == false) {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
			if (mDatabase.isOpen())
				mDatabase.close();
			return "";
		}
		strRemark = DB_Tool.getString(cursor, REMARK);
		cursor.close();
		mDatabase.close();
		return strRemark;
	}

	/**
	 * Returns the _id of the first row whose IATA matches strIata or whose ICAO matches strIcao,
	 * ignoring case. Returns -1 when there is no match, no database, or an error. The finally
	 * block closes the cursor even on the early return.
	 */
	private static int RemarkVorhanden(SQLiteDatabase mDatabase, String strIata, String strIcao) {
		if (mDatabase == null)
			return -1;
		String strCommand = "Select * from " + TABLE_NAME + " where " + "(upper(" + IATA + ") = ?) or "
				+ " ( upper(" + ICAO + ") = ?)";
		String[] args = new String[] { strIata.toUpperCase(), strIcao.toUpperCase() };
		Cursor cursor = null;
		int iRow = -1;
		try {
			cursor = mDatabase.rawQuery(strCommand, args);
			if (DB_Tool.CursorIsNullOrEmpty(cursor))
				return iRow;

			iRow = DB_Tool.getInt(cursor, ROW_ID, -1);
		} catch (Exception ex) {
			iRow = -1;
		} finally {
			DB_Tool.CloseCursor(cursor);
		}
		return iRow;
	}

	/**
	 * An insert returns the new row id, while an update returns the number of rows changed, so the
	 * meaning of a positive value depends on which path ran. -1 means failure. An update
	 * overwrites both codes and the remark of the matched row.
	 */
	public static long insertRemark(String strIata, String strIcao, String strRemark) {
		SQLiteDatabase mDatabase = DB_Tool.Datenbank_oeffnen(DB_PATH, DB_NAME);
		if (mDatabase == null)
			return -1;
		long lId = -1;
		int iRowId = RemarkVorhanden(mDatabase, strIata, strIcao);
		ContentValues initialValues = new ContentValues();
		initialValues.put(IATA, strIata);
		initialValues.put(ICAO, strIcao);
		initialValues.put(REMARK, strRemark);
		try {
			if (iRowId == -1)
				lId = mDatabase.insert(TABLE_NAME, null, initialValues);
			else
				lId = mDatabase.update(TABLE_NAME, initialValues, ROW_ID + "=" + String.valueOf(iRowId), null);
		} catch (Exception ex) {
			lId = -1;
		}
		mDatabase.close();
		return lId;
	}

}
