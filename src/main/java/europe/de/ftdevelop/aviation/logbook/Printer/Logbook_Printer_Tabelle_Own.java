/*
 * Renders the rows of an SQL query into a paged HTML table, saves it to a file, and can mail it or
 * open a preview. Ausdruck_erstellen shows a progress dialog and starts a worker thread. That
 * thread runs the query, loads the column layout for a setting number into mPrinterSettings and
 * fresh sums into mPrinterTimes, then calls Grundschleife. Grundschleife asks Create_Table_Content
 * for one page at a time until the shared cursor is spent. Each page has a header, up to
 * mReiheProSeite rows, and page and total sum rows. All state is static and shared by every call,
 * and with mContinueLastPrintout set, totals and a row position carry over between runs through
 * the settings database.
 */
package europe.de.ftdevelop.aviation.logbook.Printer;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.aviation.logbook.Tool.Tool;
import europe.de.ftdevelop.aviation.logbook.database.DB;
import europe.de.ftdevelop.aviation.logbook.database.DB_Setting;
import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.DiskTool;
import europe.de.ftdevelop.toolbox.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class Logbook_Printer_Tabelle_Own extends LogBook_Printer_Tabelle {


    /**
     * Selects which counter a sum row prints: the running total or the current page's value.
     */
    private enum SummenTyp {
        Total,
        Page,
    }

    /**
     * Column layout for the active setting, in print order. PrinterSettings_laden rebuilds it.
     */
    private static ArrayList<PrinterDaten> mPrinterSettings = new ArrayList<PrinterDaten>();
    /**
     * Sums keyed by database column, with one entry per countable column. Nothing in this class
     * removes entries, so columns from an earlier setting stay in the map.
     */
    private static HashMap<String, PrinterTimes> mPrinterTimes = new HashMap<String, PrinterTimes>();

    private static int mSettingNo = 0;
    private static Context mContext = null;
    /**
     * Row position read from the settings store when continuing a printout. The position written
     * back adds the rows consumed by this run.
     */
    private static long mLastPosition = 0;
    /**
     * Key under which the row position is stored next to the column totals.
     */
    public static String mDBColumn_LastPosition = "LastPosition";
    /**
     * Spliced straight into opening tr tags, which is why each string begins with a space.
     */
    private static String mStyle_Header = " bgcolor=\"#E8EFFD\" align=\"center\"";
    private static String mStyle_Summe = " bgcolor=\"#FFFFFF\" align=\"right\"";
    private static String mStyle_Reihe = " bgcolor=\"#F8F8F8\"";

    //Progress
    private static ProgressDialog mProgressDialog = null;
    private static int mProgressZaehler = 0;
    /**
     * Bound to the looper of the thread that first loads this class, which lets the worker
     * thread's messages update the dialog. An arg1 of -1 closes the dialog; any other value is
     * taken as the progress count.
     */
    private static Handler mProgressHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == -1) {
                mProgressDialog.dismiss();
            } else {
                mProgressDialog.setProgress(msg.arg1);
            }
        }
    };


    public interface OnFinishedListener {
        void onFinished();
    }

    private static OnFinishedListener mOnFinishedListener = null;

    /**
     * Offers the written file through a chooser as a send intent. It has an empty recipient list,
     * a fixed subject, and a body stamped with the current date and time.
     */
    private static void SendFileasMail(Context aContext, String aFilename) {
        Uri uri = Uri.fromFile(new File(aFilename));
        Log.e("Printer", aFilename);
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Export File");
        emailIntent
                .putExtra(
                        android.content.Intent.EXTRA_TEXT,
                        "Export File from Aviation Pilot Logbook. Date: "
                                + Tools.getDateAndTimeAsString(aContext, "_"));
        emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
        emailIntent.setType("text/plain");
        aContext
                .startActivity(Intent.createChooser(emailIntent, "Send mail"));
    }


    /**
     * Countable columns are the ones summed into page and total rows. They are flight, IFR, block,
     * simulator and first custom time; landing and take-off counts; the three custom numbers; and
     * passengers. GetValue and GetSumValue format these same columns as times or as plain numbers.
     */
    public static boolean ColumnIsCountable(String aColumn) {
        if (aColumn.equals(DB.FLIGHT_TIME_DAY) || aColumn.equals(DB.FLIGHT_TIME_NIGHT) || aColumn.equals(DB.FLIGHT_TIME_TOTAL))
            return true;
        if (aColumn.equals(DB.IFR_TIME_DAY) || aColumn.equals(DB.IFR_TIME_NIGHT) || aColumn.equals(DB.IFR_TIME_TOTAL))
            return true;
        if (aColumn.equals(DB.BLOCK_TIME) || aColumn.equals(DB.SIMULATOR_TIME))
            return true;
        if (aColumn.equals(DB.CUSTOM_FT_1))
            return true;
        if (aColumn.equals(DB.NUMBER_LDG_DAY) || aColumn.equals(DB.NUMBER_LDG_NIGHT) || aColumn.equals(DB.NUMBER_LDG_TOTAL) || aColumn.equals(DB.NUMBER_TO_DAY) || aColumn.equals(DB.NUMBER_TO_NIGHT) || aColumn.equals(DB.NUMBER_TO_TOTAL))
            return true;
        if (aColumn.equals(DB.CUSTOM_NUMBER_1) || aColumn.equals(DB.CUSTOM_NUMBER_2) || aColumn.equals(DB.CUSTOM_NUMBER_3))
            return true;
        if (aColumn.equals(DB.PAX))
            return true;

        return false;
    }

    /**
     * Reads the layout for mSettingNo in cursor order. With no rows the list stays empty and the
     * table has no columns. Each countable column gets a fresh PrinterTimes entry, replacing any
     * sums left from a previous run.
     */
    private static void PrinterSettings_laden() {
        mPrinterSettings.clear();
        DB_Setting dbsettings = new DB_Setting();
        Cursor cursor = dbsettings.Printer_getEntries(mSettingNo);

        if (DB_Tool.CursorIsNullOrEmpty(cursor)) {
            if (cursor != null)
                cursor.close();
            dbsettings.close();
            return;
        }

        String column = "", width = "", label = "";
        while (!cursor.isAfterLast()) {
            column = DB_Tool.getString(cursor, DB_Setting.Printer_Column);
            label = DB_Tool.getString(cursor, DB_Setting.Printer_Label);
            width = DB_Tool.getString(cursor, DB_Setting.Printer_Width);
            String align = DB_Tool.getString(cursor, DB_Setting.Printer_Align);
            if (ColumnIsCountable(column))
                mPrinterSettings.add(new PrinterDaten(column, label, width, true, align));
            else
                mPrinterSettings.add(new PrinterDaten(column, label, width, false, align));

            if (ColumnIsCountable(column))
                mPrinterTimes.put(column, new PrinterTimes(column));
            cursor.moveToNext();
        }

        DB_Tool.CloseCursor(cursor);
        dbsettings.close();
    }

    /**
     * Emits up to mReiheProSeite rows and advances the shared cursor, so the next call continues
     * where this one stopped. Example: 45 rows at 20 per page come out as pages of 20, 20 and 5.
     */
    private static String CreateNormalRow(Context aContext, Cursor cursor) {
        String tabelle = "";

        for (int i = 0; i < mReiheProSeite; i++) {
            if (!cursor.isAfterLast()) {
                tabelle += Tabellenreihe_erstellen(cursor);
                cursor.moveToNext();
                mProgressZaehler++;
                mProgressHandler.sendMessage(Tools.GetMsg(mProgressZaehler));
            } else
                break;
        }

        return tabelle;
    }


    /**
     * Builds one page. Page sums are zeroed first, then come the header and an optional total row
     * showing the total carried in before this page. After that come the rows, the page sum and
     * the total including this page. The result goes into the table shell through the (Inhalt)
     * placeholder.
     */
    private static String Create_Table_Content(Context aContext, Cursor cursor) {
        String inhalt = "";
        String lastinhalt = "";
        Summenseiten_nullen();

        lastinhalt = Tabellenbody_erstellen();
        inhalt = Tabellenheader_erstellen();
        if (mUseUpperTotalRow)
            inhalt += Tabellensumme_erstellen(SummenTyp.Total);
        inhalt += CreateNormalRow(aContext, cursor);
        // These sum rows must follow CreateNormalRow, because adding the rows is what fills the
        // page and total counters.
        inhalt += Tabellensumme_erstellen(SummenTyp.Page);
        inhalt += Tabellensumme_erstellen(SummenTyp.Total);
        lastinhalt = lastinhalt.replace("(Inhalt)", inhalt);

        return lastinhalt;
    }


    /**
     * Writes the whole HTML document to mFilename as a single entry, then offers it by mail if
     * mSendAsMail is set.
     */
    public static void Tabelle_speichern(Context aContext, String aInhalt) {
        ArrayList<String> html = new ArrayList<>();

        html.add(aInhalt);
        DiskTool.Textdatei_schreiben_File(aContext, mFilename, html);

        if (mSendAsMail)
            SendFileasMail(aContext, mFilename);
    }


    /**
     * Collects pages until the cursor is past its last row, and follows each page with a paragraph
     * that forces a page break in print. The loop only moves forward because CreateNormalRow
     * advances the cursor. The pages then replace (Tabelle) in the template from CreateBody.
     */
    private static void Grundschleife(Context aContext, Cursor aCursor) {
        aCursor.moveToFirst();
        String inhalt = "";
        String page = "";
        String lastinhalt = "";

        while (!aCursor.isAfterLast()) {
            page = Create_Table_Content(aContext, aCursor);
            page += "<p style=\"page-break-before: always\">\n";
            inhalt += page;
        }
        //body füllen
        lastinhalt = CreateBody(aContext);
        lastinhalt = lastinhalt.replace("(Tabelle)", inhalt);

        // The frame option fills the border and rules placeholders: border 1 with all rules, or
        // border 0 with none.
        if (mUseFrame) {
            lastinhalt = lastinhalt.replace("(border)", "1");
            lastinhalt = lastinhalt.replace("(rules)", "all");
        } else {
            lastinhalt = lastinhalt.replace("(border)", "0");
            lastinhalt = lastinhalt.replace("(rules)", "none");
        }

        // Removes right alignment set as CSS in the template text. Cell alignment is then left to
        // each cell's align attribute.
        lastinhalt = lastinhalt.replace("text-align: right;", "");

        Tabelle_speichern(aContext, lastinhalt);
    }

    /**
     * Clears any listener left from an earlier call, so the worker thread calls none.
     */
    public static void Ausdruck_erstellen(Context aContext, String aSQL, int aSettingNo) {
        mOnFinishedListener = null;
        Ausdruck_erstellen(aContext, aSQL, aSettingNo, "");
    }

    /**
     * A name containing "preview.htm" in any case, such as "Preview.html", is never mailed. This
     * variant also suppresses the preview page and stores the listener that the worker thread
     * calls at its end.
     */
    public static void Ausdruck_erstellen(Context aContext, String aSQL, int aSettingNo, String aFilename, OnFinishedListener aOnFinishedListener) {

        if (aFilename.toUpperCase(Tools.GetLocale(aContext)).contains("PREVIEW.HTM"))
            mSendAsMail = false;
        mOnFinishedListener = aOnFinishedListener;
        mShowPreviewPage = false;
        Ausdruck_erstellen(aContext, aSQL, aSettingNo, aFilename);
    }

    /**
     * Shows the dialog on the calling thread, then runs the query and rendering on a new thread.
     * The settings and the file name are kept in static fields that the thread reads.
     */
    public static void Ausdruck_erstellen(Context aContext, String aSQL, int aSettingNo, String aFilename) {
        if (!Tools.isLengthOrNulll(aFilename))
            mFilename = aFilename;

        mContext = aContext;
        mSettingNo = aSettingNo;

        mProgressDialog = new ProgressDialog(aContext);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setTitle("Printing");
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();

        if (mContinueLastPrintout)
            Last_Total_Werte_laden(aSettingNo);

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Prepares a looper on the worker thread, which Android requires before code on
                // this thread creates a Handler.
                Looper.prepare();

                // Progress counts rows from this start, and CreateNormalRow raises it before each
                // send.
                mProgressZaehler = 1;
                SQLiteDatabase db = DB.open();
                // If the database cannot be opened, the -1 message closes the dialog. The thread
                // then ends without writing a file or calling the listener.
                if (DB_Tool.DatabaseIsNotOpen(db)) {
                    mProgressHandler.sendMessage(Tools.GetMsg(-1));
                    return;
                }

                Cursor cursor = db.rawQuery(aSQL, null);
                // The dialog maximum is the number of result rows, the same unit as the counter.
                mProgressDialog.setMax(cursor.getCount());
                PrinterSettings_laden();

                // Totals are read again after PrinterSettings_laden. That call replaces each
                // countable column's PrinterTimes entry, which would wipe totals loaded earlier.
                if (mContinueLastPrintout)
                    Last_Total_Werte_laden(mSettingNo);
                //Text ermitteln
                Grundschleife(mContext, cursor);
                //laden, Seite schliessen usw
                mProgressHandler.sendMessage(Tools.GetMsg(-1));

                DB_Tool.CloseCursor(cursor);
                DB_Tool.CloseDatabase(db);

                // Saves the totals and the position after this printout so the next continued
                // printout resumes from them.
                if (mContinueLastPrintout) {
                    Last_Total_Werte_schreiben(mSettingNo, mLastPosition + cursor.getPosition());
                }
                // Opens the file just written, starting the activity from the worker thread with
                // the caller's context.
                if (mShowPreviewPage) {
                    Intent myIntent = new Intent(aContext, LogBook_Printer_PreviewPage.class);
                    myIntent.putExtra("Filename", mFilename);
                    aContext.startActivity(myIntent);
                }

                if (mOnFinishedListener != null)
                    onFinished();
            }
        });
        thread.start();
    }

    /**
     * Formats one cell. Dates come from Tool.Date_from_Cursor in the configured style, and time
     * columns go through Tool.getFlightTime from their integer value. Block and take-off or
     * landing times go through Tool.Uhrzeit_pruefen, and counts print as integers, with 0 passed
     * as the default. Pilot flying prints X when its text equals TRUE in any case, and is empty
     * otherwise. Other columns print their stored text.
     */
    private static String GetValue(Cursor aCursor, String aColumn) {
        String value = "";
        if (aColumn.equals(DB.DATE_DEP) || aColumn.equals(DB.DATE_ARR))
            return Tool.Date_from_Cursor(aCursor, Setting.Options.Datum_anzeige, true);
        if (aColumn.equals(DB.FLIGHT_TIME_DAY) || aColumn.equals(DB.FLIGHT_TIME_NIGHT) || aColumn.equals(DB.FLIGHT_TIME_TOTAL))
            return Tool.getFlightTime(DB_Tool.getInt(aCursor, aColumn, 0));
        if (aColumn.equals(DB.IFR_TIME_DAY) || aColumn.equals(DB.IFR_TIME_NIGHT) || aColumn.equals(DB.IFR_TIME_TOTAL))
            return Tool.getFlightTime(DB_Tool.getInt(aCursor, aColumn, 0));
        if (aColumn.equals(DB.BLOCK_TIME) || aColumn.equals(DB.SIMULATOR_TIME))
            return Tool.getFlightTime(DB_Tool.getInt(aCursor, aColumn, 0));
        if (aColumn.equals(DB.CUSTOM_FT_1))
            return Tool.getFlightTime(DB_Tool.getInt(aCursor, aColumn, 0));

        if (aColumn.equals(DB.OFFBLOCK) || aColumn.equals(DB.TAKEOFF_TIME) || aColumn.equals(DB.LANDING_TIME) || aColumn.equals(DB.ONBLOCK)) {
            value = DB_Tool.getString(aCursor, aColumn);
            return Tool.Uhrzeit_pruefen(mContext, value);
        }
        if (aColumn.equals(DB.NUMBER_LDG_DAY) || aColumn.equals(DB.NUMBER_LDG_NIGHT) || aColumn.equals(DB.NUMBER_LDG_TOTAL) || aColumn.equals(DB.NUMBER_TO_DAY) || aColumn.equals(DB.NUMBER_TO_NIGHT) || aColumn.equals(DB.NUMBER_TO_TOTAL))
            return String.valueOf(DB_Tool.getInt(aCursor, aColumn, 0));
        if (aColumn.equals(DB.CUSTOM_NUMBER_1) || aColumn.equals(DB.CUSTOM_NUMBER_2) || aColumn.equals(DB.CUSTOM_NUMBER_3))
            return String.valueOf(DB_Tool.getInt(aCursor, aColumn, 0));
        if (aColumn.equals(DB.PAX))
            return String.valueOf(DB_Tool.getInt(aCursor, aColumn, 0));

        value = DB_Tool.getString(aCursor, aColumn);
        if (aColumn.equals(DB.PILOTFYING)) {
            if (value.toUpperCase(Tools.GetLocale(mContext)).equals("TRUE"))
                value = "X";
            else
                value = "";
        }

        return value;
    }

    /**
     * Formats a summed value the way GetValue formats countable columns: times through
     * Tool.getFlightTime and counts as plain numbers. Any other column yields an empty string.
     */
    private static String GetSumValue(long aValue, String aColumn) {
        String value = "";
        //time
        if (aColumn.equals(DB.FLIGHT_TIME_DAY) || aColumn.equals(DB.FLIGHT_TIME_NIGHT) || aColumn.equals(DB.FLIGHT_TIME_TOTAL) || aColumn.equals(DB.IFR_TIME_DAY) || aColumn.equals(DB.IFR_TIME_NIGHT) || aColumn.equals(DB.IFR_TIME_TOTAL) || aColumn.equals(DB.BLOCK_TIME) || aColumn.equals(DB.SIMULATOR_TIME) || aColumn.equals(DB.CUSTOM_FT_1))
            return Tool.getFlightTime(aValue);

        if (aColumn.equals(DB.NUMBER_LDG_DAY) || aColumn.equals(DB.NUMBER_LDG_NIGHT) || aColumn.equals(DB.NUMBER_LDG_TOTAL) || aColumn.equals(DB.NUMBER_TO_DAY) || aColumn.equals(DB.NUMBER_TO_NIGHT) || aColumn.equals(DB.NUMBER_TO_TOTAL))
            return String.valueOf(aValue);
        if (aColumn.equals(DB.CUSTOM_NUMBER_1) || aColumn.equals(DB.CUSTOM_NUMBER_2) || aColumn.equals(DB.CUSTOM_NUMBER_3))
            return String.valueOf(aValue);
        if (aColumn.equals(DB.PAX))
            return String.valueOf(aValue);


        return value;
    }

    /**
     * Resets only the page counters at the start of each page, so totals carry across pages. A
     * countable column with no map entry is skipped through the catch.
     */
    private static void Summenseiten_nullen() {
        for (int i = 0; i < mPrinterSettings.size(); i++){
            if (mPrinterSettings.get(i).mCountAble) {
                String sc = mPrinterSettings.get(i).mDBColumn;
                try {
                    mPrinterTimes.get(sc).mPageValue = 0;
                } catch (Exception e) {

                }
            }
        }
    }

    private static String Tabellenheader_erstellen() {
        String html = "";

        html += "<tr" + mStyle_Header + ">\n";
        for (int i = 0; i < mPrinterSettings.size(); i++) {
            html += "<th>" + mPrinterSettings.get(i).mLabel + "</th>\n";
        }
        html += "</tr>\n";

        return html;
    }


    /**
     * Writes one cell per layout column so the sums line up under the headers. Non-countable
     * columns, and countable ones without an entry, get empty cells.
     */
    private static String Tabellensumme_erstellen(SummenTyp aTyp) {
        String html = "";

        html += "<tr" + mStyle_Summe + ">\n";
        for (int i = 0; i < mPrinterSettings.size(); i++) {
            if (mPrinterSettings.get(i).mCountAble) {
                String sc = mPrinterSettings.get(i).mDBColumn;

                PrinterTimes times = mPrinterTimes.get(sc);
                String summe = "";
                if (times == null) {

                } else {
                    long value = 0;
                    if (aTyp == SummenTyp.Page)
                        value = times.mPageValue;
                    if (aTyp == SummenTyp.Total)
                        value = times.mTotalValue;

                    summe = GetSumValue(value, sc);
                }

                html += "<td class=\"bsums\" >" + summe + "</td>\n";
            } else {
                html += "<td class=\"bsums\">" + "" + "</td>\n";
            }
        }
        html += "</tr>\n";

        return html;
    }


    /**
     * Before formatting each countable cell, adds its value, read as a long with default 0, to
     * both the page and total sums. The sums therefore count exactly the rows emitted. A width
     * attribute is written only for positive widths.
     */
    private static String Tabellenreihe_erstellen(Cursor aCursor) {
        String html = "";
        String dbcolumn = "";
        html += "<tr" + mStyle_Reihe + ">\n";
        for (int i = 0; i < mPrinterSettings.size(); i++)
        {
            dbcolumn = mPrinterSettings.get(i).mDBColumn;
            if (mPrinterSettings.get(i).mCountAble)
            {
                long columntime = DB_Tool.getLong(aCursor, dbcolumn, 0);
                try {
                    mPrinterTimes.get(dbcolumn).mPageValue += columntime;
                    mPrinterTimes.get(dbcolumn).mTotalValue += columntime;
                } catch (Exception e) {

                }
            }
            String width = "";
            if (mPrinterSettings.get(i).mWidth > 0)
                width = " width=\"" + String.valueOf(mPrinterSettings.get(i).mWidth) + "\"";
            html += "<td align=\"" + mPrinterSettings.get(i).mAlignTyp.toString() + "\"" + width + ">" + GetValue(aCursor, dbcolumn) + "</td>\n";
        }
        html += "</tr>\n";

        return html;
    }


    /**
     * Loads the page template from the raw resource. When the text does not start with '<', its
     * first character is dropped.
     */
    private static String CreateBody(Context aContext) {
        String html = Load_Raw_File(aContext, R.raw.printer_header);
        if (html.charAt(0) != '<') {
            html = html.substring(1);
        }

        return html;
    }

    /**
     * Joins the lines of the raw resource into one string, or returns an empty string if reading
     * fails.
     */
    private static String Load_Raw_File(Context aContext, int aResId) {
        ArrayList<String> data;
        try {
            data = DiskTool.Textdatei_lesen_Raw(aContext, aResId);
            return Tools.ArrayList_to_String(data);
        } catch (Exception ex) {

        }

        return "";
    }

    ///////////////////////////////////////////
    // *** Printertimes ***
    //////////////////////////////////////////

    private static void Last_Total_Werte_laden(int aSettingNo) {
        // Restores the row position and, for each countable column of the current layout, its
        // saved total. A missing map entry or a failed read is ignored and leaves that total as it
        // was.
        DB_Setting dbsetting = new DB_Setting();
        //Zeiger entgültig laden und aktualisieren
        mLastPosition = dbsetting.PrinterTimes_GetValue(aSettingNo, mDBColumn_LastPosition);
        for (int i = 0; i < mPrinterSettings.size(); i++) {
            if (mPrinterSettings.get(i).mCountAble) {
                long timevalue = 0;
                String sc = mPrinterSettings.get(i).mDBColumn;
                try {
                    timevalue = dbsetting.PrinterTimes_GetValue(aSettingNo, sc);
                    mPrinterTimes.get(sc).mTotalValue = timevalue;
                } catch (Exception ex) {
                }
            }
        }

        dbsetting.close();
    }

    /**
     * Replaces the saved state for this setting. Old rows are deleted first, then the position and
     * each countable column's total are inserted. A column dropped from the layout therefore loses
     * its stored total.
     */
    private static void Last_Total_Werte_schreiben(int aSettingNo, long aPosition) {
        DB_Setting.PrinterTimes_delete(aSettingNo);
        DB_Setting dbsetting = new DB_Setting();
        dbsetting.PrinterTimes_Insert(aSettingNo, mDBColumn_LastPosition, aPosition);
        for (int i = 0; i < mPrinterSettings.size(); i++) {
            if (mPrinterSettings.get(i).mCountAble) {
                String sc = mPrinterSettings.get(i).mDBColumn;
                try {
                    dbsetting.PrinterTimes_Insert(aSettingNo, sc, mPrinterTimes.get(sc).mTotalValue);
                } catch (Exception ex) {

                }

            }
        }

        dbsetting.close();
    }

    /**
     * Forwards to the stored listener, if one is set.
     */
    public static void onFinished() {
        if (mOnFinishedListener != null)
            mOnFinishedListener.onFinished();
    }

    /**
     * Table shell with the (border) and (Inhalt) placeholders that Grundschleife and
     * Create_Table_Content fill in.
     */
    private static String Tabellenbody_erstellen() {
        String html_body = "";
        html_body += "<table width=\"1000\" border=\"(border)\">\n";
        html_body += "<tbody>(Inhalt)\n";
        html_body += "</tbody></table>";

        return html_body;
    }

}
