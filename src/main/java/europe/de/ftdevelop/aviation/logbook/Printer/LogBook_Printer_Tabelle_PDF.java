/*
 * Turns logbook rows from an SQL query into a paged PDF table, then saves it and optionally mails
 * it or opens it in a viewer. Ausdruck_erstellen sets up the shared static state and runs the
 * query on a worker thread. PrintPDF lays out one page per PrintPage call until the cursor is
 * exhausted. Each table row is a copy of a template array whose placeholder cells are replaced
 * from the cursor by the Table_Row_schreiben helpers, which also add the row's values to two Times
 * accumulators: one for the page and one running total. All state is static and shared by every
 * call, and ThisTop tracks where the next row is drawn. Running totals can be saved to and
 * restored from SharedPreferences, so a later printout can continue the carry-over.
 */
package europe.de.ftdevelop.aviation.logbook.Printer;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import europe.de.ftdevelop.aviation.logbook.LogBook_InputPage;
import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.aviation.logbook.Tool.Tool;
import europe.de.ftdevelop.aviation.logbook.database.DB;
import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;

public class LogBook_Printer_Tabelle_PDF {
    /**
     * Name of the SharedPreferences file that Last_Total_Werte_laden and
     * Last_Total_Werte_schreiben use for the saved running totals.
     */
    public static String mLastTotalWerte_Dateiname = "LastTotalWerte";
    /**
     * When mMP_Default is true, a row with no category is counted as LogBook_InputPage.Category[1]
     * in the flight-time columns; otherwise it fills none of them.
     */
    public static boolean mMP_Default = true, mTO_LDG_Standard_Day = true;
    public static boolean mAddFlightTimeValues;
    public static boolean mShowPreviewPage;
    public static boolean mPICNameColumnVisible = true;
    public static boolean mSICNameColumnVisible = true;
    public static boolean mHCRCColumnVisible;
    public static boolean mGliderColumnVisible;
    public static boolean mUseIATACode;
    public static boolean mUseBlockTim = true;
    public static boolean mUseUpperTotalRow = true;
    public static boolean mUseFrame;
    public static boolean mOnlyWhiteBackgroundColor;
    /**
     * If true, saved totals seed the carry-over at the start. After a PDF is written successfully,
     * the new totals and the next row position are stored.
     */
    public static boolean mContinueLastPrintout;
    public static boolean mSendAsMail;
    /**
     * Row offset of this printout's query; the rows consumed in this run are added to it before it
     * is passed to LogBook_Printer_MainPage.SaveLastPrintData.
     */
    public static long mLastPosition;
    /**
     * Output path. If it is empty, PrintPDF sets it to Printer/test.pdf in the app's external
     * files directory, and that value then stays for later runs.
     */
    public static String mFilename = "";
    public static RemarkTyp mRemarkTyp = RemarkTyp.Remark;
    /**
     * Maximum data rows per page. At 14 points per row, 46 rows plus 2 header rows and 3 total
     * rows take 714 points below the 31.5-point top margin.
     */
    public static int mReiheProSeite = 46;
    /**
     * Number printed at the foot of each page; PrintPDF resets it to 1 and PrintPage increments it
     * after each page.
     */
    public static int mPageCounter = 1;


    /**
     * mPageHeight is passed to PdfDocument.PageInfo.Builder as the page width and mPageWidth as
     * the height, so by default the page is 1110 by 784 points. Ausdruck_erstellen restores both
     * values on every run, and SeiteAnpassen shrinks them for each hidden column.
     */
    private static int mPageHeight = 1100 + 10;
    private static int mPageWidth = 770 + 14;
    private static float mMarginX = 55f;
    private static float mMarginY = 90f;
    /**
     * Row height in layout units; GetInch turns 40 into 14 points.
     */
    private static float mZeilenHoehe = 40f;
    /**
     * Y position of the next row. PrintRow adds one row height after each row, and PrintPage
     * resets it to 31.5 points at the top of every page.
     */
    private static float ThisTop = GetInch(mMarginY);

    private static Canvas mCanvas;
    private static Context mContext;
    /**
     * Templates for headers, data rows and footer rows. Each cell is {text or placeholder, width,
     * visible Boolean, PrintValues.AlignTyp}.
     */
    private static PrintValues mPrintValues;
    /**
     * Running totals over every printed row, seeded from saved values when continuing a printout.
     * Footer rows read it as "Carry-over" before a page's rows and as "Total" after them.
     */
    private static Times mTotalTimes = new Times();
    /**
     * Totals for the current page only; Create_Table_Normal_Rows resets it before filling each
     * page.
     */
    private static Times mZWTimes = new Times();
    private static String mLeerString = "";
    private static Object[][] mTempBreite;
    private static Paint mFontRow, mFontPageNumber;
    private static Paint mRowPaint;
    private static String mBackColor_NormalRow = "#FFFFFF";

    private static String mBackColor_Header = "#E8EFFD";

    private static String mBackColor_TotalRow = "#d3d0cf";

    private static ProgressDialog mProgressDialog = null;

    /**
     * Number of rows printed so far, shown as dialog progress. A value of -1 tells the handler to
     * dismiss the dialog.
     */
    private static int mProgressZaehler = 0;

    /**
     * Set only after the PDF bytes reach the file. Mailing, saving totals and position, and the
     * preview all depend on it.
     */
    private static boolean mPdfWritten;

    /**
     * The no-argument Handler binds to the Looper of the thread that initialises this class. The
     * worker thread sends empty messages, and this handler reads the shared counter to update or
     * close the dialog.
     */
    private static Handler mProgressHandler = new Handler() {


        @Override

        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            // The -1 sentinel comes from the worker after printing ends or when the query gives no
            // rows.
            if (mProgressZaehler == -1)

                mProgressDialog.dismiss(); // ProgressDialog wird geschlossen

            else

                mProgressDialog.setProgress(mProgressZaehler);

        }

    };


    /**
     * With All, none of the branches in Table_Row_schreiben_Remark match, so the remark cell is
     * filled with an empty string.
     */
    private enum RemarkTyp {Remark, PIC_Remark, SIC_Remark, All}

    /**
     * Sends the written PDF through a chooser as an attachment, passed as a file Uri with no
     * recipients preset.
     */
    private static void SendFileasMail(Context context, String filename) {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();

        StrictMode.setVmPolicy(builder.build());
        File filelocation = new File(filename);
        Uri path = Uri.fromFile(filelocation);
        Log.e("Printer", filename);
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        String[] TO = new String[0];
        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Export File");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "Export File from Aviation Pilot Logbook. Date: " + Tools.getDateAndTimeAsString(context, "_"));
        emailIntent.putExtra(Intent.EXTRA_STREAM, path);
        emailIntent.setType("text/plain");

        context.startActivity(Intent.createChooser(emailIntent, "Send mail"));
    }

    /**
     * Fills a footer placeholder with the formatted time, or blank when the value is zero or
     * negative.
     */
    private static void Table_TotalTime_Row_Flighttime(Object TableValues[][], String Bemerkung, int time) {
        if (time > 0)
            ReplaceTempValue(TableValues, Bemerkung, Tool.getFlightTime((long) time));
        else
            ReplaceTempValue(TableValues, Bemerkung, "");

    }

    /**
     * Like Table_TotalTime_Row_Flighttime, but for counts such as take-offs and landings, printed
     * as plain numbers.
     */
    private static void Table_TotalTime_Row_int(Object TableValues[][], String Bemerkung, int number) {
        if (number > 0)
            ReplaceTempValue(TableValues, Bemerkung, String.valueOf(number));
        else
            ReplaceTempValue(TableValues, Bemerkung, "");

    }

    /**
     * Erstellt die Summenzeile
     */
    private static void Create_Table_TotalTime_Row(Object Overview[][], Times times, String Bemerkung, String backgroundColor) {
        // Each footer row works on a fresh copy, so the shared footer template keeps its
        // placeholders for the next total row and page.
        Object TableValues[][] = cloneArray(Overview);
        Table_TotalTime_Row_Flighttime(TableValues, "(SPSE)", times.mSPSE_Time);
        Table_TotalTime_Row_Flighttime(TableValues, "(SPME)", times.mSPME_Time);
        Table_TotalTime_Row_Flighttime(TableValues, "(HC/RC)", times.mHCRCTime);
        Table_TotalTime_Row_Flighttime(TableValues, "(Glider)", times.mGliderTime);

        Table_TotalTime_Row_Flighttime(TableValues, "(MP)", times.mMP_Time);

        Table_TotalTime_Row_Flighttime(TableValues, "(Total)", times.mTotalTime);
        Table_TotalTime_Row_Flighttime(TableValues, "(OpNight)", times.mOpNight);
        Table_TotalTime_Row_Flighttime(TableValues, "(OpIFR)", times.mOpIFR);


        Table_TotalTime_Row_Flighttime(TableValues, "(Sim)", times.mSimuTime);
        Table_TotalTime_Row_Flighttime(TableValues, "(PIC_Time)", times.mPicTime);
        Table_TotalTime_Row_Flighttime(TableValues, "(SIC_Time)", times.mSicTime);
        Table_TotalTime_Row_Flighttime(TableValues, "(Dual_Time)", times.mDualTime);
        Table_TotalTime_Row_Flighttime(TableValues, "(Inst_Time)", times.mInstrTime);

        Table_TotalTime_Row_int(TableValues, "(TO_Day)", times.mTO_Day);
        Table_TotalTime_Row_int(TableValues, "(TO_Night)", times.mTO_Night);
        Table_TotalTime_Row_int(TableValues, "(TO_Total)", times.mTO_Total);
        Table_TotalTime_Row_int(TableValues, "(LDG_Day)", times.mLDG_Day);
        Table_TotalTime_Row_int(TableValues, "(LDG_Night)", times.mLDG_Night);
        Table_TotalTime_Row_int(TableValues, "(LDG_Total)", times.mLDG_Total);

        // The first cell holds the row label, such as "Carry-over", "Total this page" or "Total",
        // and overwrites whatever the template had there.
        TableValues[0][0] = Bemerkung;
        PrintRow(mCanvas, TableValues, backgroundColor);
    }

    /**
     * Takes block time, or the total flight time when block time is zero or negative. It adds that
     * value to both accumulators, under the category and under Total. For example, block 0 and
     * flight total 95 add 95 to MP and to Total, and both cells show the formatted 95.
     */
    private static void Replace_Multi_Flight_Time(Object TableValues[][], String Bemerkung, Cursor cursor, Times.AddTyp addTyp) {
        int time = DB_Tool.getInt(cursor, DB.BLOCK_TIME);
        int timeTotal = DB_Tool.getInt(cursor, DB.FLIGHT_TIME_TOTAL);
        if (time<=0)
            time=timeTotal;
        // The category sum and the Total sum both grow here, so a row counts toward Total only
        // when its category matched one of the flight-time columns.
        mTotalTimes.Wert_addieren(addTyp, time);
        mTotalTimes.Wert_addieren(Times.AddTyp.Total, time);

        mZWTimes.Wert_addieren(addTyp, time);
        mZWTimes.Wert_addieren(Times.AddTyp.Total, time);
        if (time > 0) {
            ReplaceTempValue(TableValues, Bemerkung, Tool.getFlightTime((long) time));
            ReplaceTempValue(TableValues, "(Total)", Tool.getFlightTime((long) time));
        } else {
            ReplaceTempValue(TableValues, Bemerkung, mLeerString);
            ReplaceTempValue(TableValues, "(Total)", mLeerString);
        }
    }

    /**
     * Same block-time fallback as Replace_Multi_Flight_Time, but it adds only to the
     * pilot-function sum and not to Total, so the same time is not counted twice in Total.
     */
    private static void Replace_Pilot_Function_Time(Object TableValues[][], String Bemerkung, Cursor cursor, Times.AddTyp addTyp) {
        int time = DB_Tool.getInt(cursor, DB.BLOCK_TIME);
        int timeTotal = DB_Tool.getInt(cursor, DB.FLIGHT_TIME_TOTAL);
        if (time <= 0)
            time = timeTotal;
        mZWTimes.Wert_addieren(addTyp, time);
        mTotalTimes.Wert_addieren(addTyp, time);
        if (time > 0) {
            ReplaceTempValue(TableValues, Bemerkung, Tool.getFlightTime((long) time));
        } else {
            ReplaceTempValue(TableValues, Bemerkung, mLeerString);
        }
    }

    /**
     * Ersetzt die Zeiten
     */
    private static void Table_Row_schreiben_Zeiten(Object TableValues[][], Cursor cursor) {
        // A null category falls back to Category[1] or to an empty string, depending on
        // mMP_Default. An empty string matches no column, so the row adds no flight time.
        String category = DB_Tool.getString(cursor, DB.CATEGORY);
        if (category == null) {
            if (mMP_Default)
                category = LogBook_InputPage.Category[1];
            else
                category = "";
        }
        // At most one branch runs, because a category equals only one of these entries.
        // Category[6] (simulator) matches none, so simulator rows leave Total blank and add
        // nothing to it.
        if (category.equals(LogBook_InputPage.Category[1]))
            Replace_Multi_Flight_Time(TableValues, "(MP)", cursor, Times.AddTyp.MP);
        if (category.equals(LogBook_InputPage.Category[3]))
            Replace_Multi_Flight_Time(TableValues, "(SPME)", cursor, Times.AddTyp.SPME);
        if (category.equals(LogBook_InputPage.Category[2]))
            Replace_Multi_Flight_Time(TableValues, "(SPSE)", cursor, Times.AddTyp.SPSE);
        if (category.equals(LogBook_InputPage.Category[4]))
            Replace_Multi_Flight_Time(TableValues, "(HC/RC)", cursor, Times.AddTyp.HCRC);
        if (category.equals(LogBook_InputPage.Category[5]))
            Replace_Multi_Flight_Time(TableValues, "(Glider)", cursor, Times.AddTyp.Glider);
        // ReplaceTempValue stops at the first matching placeholder and a filled cell no longer
        // matches. These calls therefore blank only the columns the row did not fill.
        ReplaceTempValue(TableValues, "(MP)", "");
        ReplaceTempValue(TableValues, "(SPSE)", "");
        ReplaceTempValue(TableValues, "(SPME)", "");
        ReplaceTempValue(TableValues, "(HC/RC)", "");
        ReplaceTempValue(TableValues, "(Glider)", "");
        ReplaceTempValue(TableValues, "(Total)", "");
    }

    /**
     * Shorter overloads that lead to the full Replace_string with the time check turned off.
     */
    private static void Replace_string(Object TableValues[][], String templatename, Cursor cursor, String database_column) {
        Replace_string(TableValues, templatename, cursor, database_column, mLeerString);
    }

    private static void Replace_string(Object TableValues[][], String templatename, Cursor cursor, String database_column, String EMPTY) {
        Replace_string(TableValues, templatename, cursor, database_column, EMPTY, false);
    }

    /**
     * Reads a string column and, when makeTime is set, passes it through Tool.Uhrzeit_pruefen. It
     * then writes the value into the first cell whose text equals the placeholder, ignoring case.
     * A null column value is stored as null.
     */
    private static void Replace_string(Object TableValues[][], String templatename, Cursor cursor, String database_column, String EMPTY, boolean makeTime) {
        String robj = DB_Tool.getString(cursor, database_column);
        if (makeTime)
            robj = Tool.Uhrzeit_pruefen(mContext, robj);

        for (int i = 0; i < TableValues.length; i++) {
            if (TableValues[i][0].toString().toUpperCase().equals(templatename.toUpperCase())) {
                TableValues[i][0] = robj;
                return;
            }
        }
    }

    /**
     * Daten aus Datei auslesen
     */
    private static void Last_Total_Werte_laden() {
        // Mode 0 is Context.MODE_PRIVATE. Each key is the Times field name, and a missing key
        // keeps the value set by the reset in Ausdruck_erstellen.
        SharedPreferences sp = mContext.getSharedPreferences(mLastTotalWerte_Dateiname,
                0);
        mTotalTimes.mTO_Day = sp.getInt("mTO_Day", mTotalTimes.mTO_Day);
        mTotalTimes.mTO_Night = sp.getInt("mTO_Night", mTotalTimes.mTO_Night);
        mTotalTimes.mTO_Total = sp.getInt("mTO_Total", mTotalTimes.mTO_Total);
        mTotalTimes.mLDG_Day = sp.getInt("mLDG_Day", mTotalTimes.mLDG_Day);
        mTotalTimes.mLDG_Night = sp.getInt("mLDG_Night", mTotalTimes.mLDG_Night);
        mTotalTimes.mLDG_Total = sp.getInt("mLDG_Total", mTotalTimes.mLDG_Total);

        mTotalTimes.mMP_Time = sp.getInt("mMP_Time", mTotalTimes.mMP_Time);
        mTotalTimes.mSPSE_Time = sp.getInt("mSPSE_Time", mTotalTimes.mSPSE_Time);
        mTotalTimes.mSPME_Time = sp.getInt("mSPME_Time", mTotalTimes.mSPME_Time);
        mTotalTimes.mTotalTime = sp.getInt("mTotalTime", mTotalTimes.mTotalTime);
        mTotalTimes.mOpNight = sp.getInt("mOpNight", mTotalTimes.mOpNight);
        mTotalTimes.mOpIFR = sp.getInt("mOpIFR", mTotalTimes.mOpIFR);
        mTotalTimes.mPicTime = sp.getInt("mPicTime", mTotalTimes.mPicTime);
        mTotalTimes.mSicTime = sp.getInt("mSicTime", mTotalTimes.mSicTime);
        mTotalTimes.mDualTime = sp.getInt("mDualTime", mTotalTimes.mDualTime);
        mTotalTimes.mInstrTime = sp.getInt("mInstrTime", mTotalTimes.mInstrTime);
        mTotalTimes.mSimuTime = sp.getInt("mSimuTime", mTotalTimes.mSimuTime);
        mTotalTimes.mGliderTime = sp.getInt("mGliderTime", mTotalTimes.mGliderTime);
        mTotalTimes.mHCRCTime = sp.getInt("mHCRCTime", mTotalTimes.mHCRCTime);


    }

    /**
     * Daten in Datei schreiben
     */
    private static void Last_Total_Werte_schreiben() {
        // Mirrors Last_Total_Werte_laden key for key, so both methods must stay in step when a
        // Times field is added.
        SharedPreferences sp = mContext.getSharedPreferences(mLastTotalWerte_Dateiname,
                0);

        SharedPreferences.Editor edit = sp.edit();
        edit.putInt("mTO_Day", mTotalTimes.mTO_Day);
        edit.putInt("mTO_Night", mTotalTimes.mTO_Night);
        edit.putInt("mTO_Total", mTotalTimes.mTO_Total);
        edit.putInt("mLDG_Day", mTotalTimes.mLDG_Day);
        edit.putInt("mLDG_Night", mTotalTimes.mLDG_Night);
        edit.putInt("mLDG_Total", mTotalTimes.mLDG_Total);

        edit.putInt("mMP_Time", mTotalTimes.mMP_Time);
        edit.putInt("mSPSE_Time", mTotalTimes.mSPSE_Time);
        edit.putInt("mSPME_Time", mTotalTimes.mSPME_Time);
        edit.putInt("mTotalTime", mTotalTimes.mTotalTime);
        edit.putInt("mOpNight", mTotalTimes.mOpNight);
        edit.putInt("mOpIFR", mTotalTimes.mOpIFR);
        edit.putInt("mPicTime", mTotalTimes.mPicTime);
        edit.putInt("mSicTime", mTotalTimes.mSicTime);
        edit.putInt("mDualTime", mTotalTimes.mDualTime);
        edit.putInt("mInstrTime", mTotalTimes.mInstrTime);
        edit.putInt("mSimuTime", mTotalTimes.mSimuTime);
        edit.putInt("mGliderTime", mTotalTimes.mGliderTime);
        edit.putInt("mHCRCTime", mTotalTimes.mHCRCTime);

        // commit writes synchronously. This method runs on the worker thread, so the UI is not
        // blocked.
        edit.commit();
    }

    /**
     * Ersetzt die LDG/TO spalte
     */
    private static String Table_Row_schreiben_TO_LDG(Object TableValues[][], Cursor cursor) {
        // Each take-off and landing count is added to both accumulators and printed blank when
        // zero. The return value is always empty and is not used by Table_Row_schreiben.
        int Total_Ldg, Total_TO, ldg_day, ldg_night;
        int to_day, to_night;

        // TO Day
        to_day = DB_Tool.getInt(cursor, DB.NUMBER_TO_DAY);
        mTotalTimes.mTO_Day += to_day;
        mZWTimes.mTO_Day += to_day;
        if (to_day == 0)
            ReplaceTempValue(TableValues, "(TO_Day)", "");
        else
            ReplaceTempValue(TableValues, "(TO_Day)", String.valueOf(to_day));

        // TO Night
        to_night = DB_Tool.getInt(cursor, DB.NUMBER_TO_NIGHT);
        mTotalTimes.mTO_Night += to_night;
        mZWTimes.mTO_Night += to_night;
        if (to_night == 0)
            ReplaceTempValue(TableValues, "(TO_Night)", "");
        else
            ReplaceTempValue(TableValues, "(TO_Night)", String.valueOf(to_night));

        // TO Total
        Total_TO = DB_Tool.getInt(cursor, DB.NUMBER_TO_TOTAL);
        mTotalTimes.mTO_Total += Total_TO;
        mZWTimes.mTO_Total += Total_TO;
        if (Total_TO == 0)
            ReplaceTempValue(TableValues, "(TO_Total)", "");
        else
            ReplaceTempValue(TableValues, "(TO_Total)", String.valueOf(Total_TO));

        // LDG Day
        ldg_day = DB_Tool.getInt(cursor, DB.NUMBER_LDG_DAY);
        mTotalTimes.mLDG_Day += ldg_day;
        mZWTimes.mLDG_Day += ldg_day;
        if (ldg_day == 0)
            ReplaceTempValue(TableValues, "(LDG_Day)", "");
        else
            ReplaceTempValue(TableValues, "(LDG_Day)", String.valueOf(ldg_day));

        // LDG Night
        ldg_night = DB_Tool.getInt(cursor, DB.NUMBER_LDG_NIGHT);
        mTotalTimes.mLDG_Night += ldg_night;
        mZWTimes.mLDG_Night += ldg_night;
        if (ldg_night == 0)
            ReplaceTempValue(TableValues, "(LDG_Night)", "");
        else
            ReplaceTempValue(TableValues, "(LDG_Night)", String.valueOf(ldg_night));

        // LDG Total
        Total_Ldg = DB_Tool.getInt(cursor, DB.NUMBER_LDG_TOTAL);
        mTotalTimes.mLDG_Total += Total_Ldg;
        mZWTimes.mLDG_Total += Total_Ldg;
        if (Total_Ldg == 0)
            ReplaceTempValue(TableValues, "(LDG_Total)", "");
        else
            ReplaceTempValue(TableValues, "(LDG_Total)", String.valueOf(Total_Ldg));

        return "";
    }

    /**
     * Ersetzt die PIC / SIC Zeiten
     */
    private static void Table_Row_schreiben_Pilot_Funtion_Time(Object TableValues[][], Cursor cursor) {
        // A null position, or one containing "CO" (uppercased with Tool.GetLocale), is treated as
        // SIC. "FO" is also accepted as SIC below. Position values other than entries 1, 2, 4 and
        // 5 add no function time.
        String pilot_funktion = DB_Tool.getString(cursor, DB.POSITION);
        if (pilot_funktion == null || pilot_funktion.toUpperCase(Tool.GetLocale()).contains("CO"))
            pilot_funktion = LogBook_InputPage.Positions[2];//SIC
        if (pilot_funktion.equals(LogBook_InputPage.Positions[1])) //PIC
            Replace_Pilot_Function_Time(TableValues, "(PIC_Time)", cursor, Times.AddTyp.PICTime);
        if (pilot_funktion.equals(LogBook_InputPage.Positions[2]) || pilot_funktion.toUpperCase(Tool.GetLocale()).equals("FO") || pilot_funktion.toUpperCase(Tool.GetLocale()).contains("CO")) //SIC
            Replace_Pilot_Function_Time(TableValues, "(SIC_Time)", cursor, Times.AddTyp.SICTime);
        if (pilot_funktion.equals(LogBook_InputPage.Positions[4])) //Inst
            Replace_Pilot_Function_Time(TableValues, "(Inst_Time)", cursor, Times.AddTyp.InstrTime);
        if (pilot_funktion.equals(LogBook_InputPage.Positions[5])) //Dual
            Replace_Pilot_Function_Time(TableValues, "(Dual_Time)", cursor, Times.AddTyp.DualTime);

        // Clears the function columns this row did not fill; filled cells no longer match their
        // placeholder.
        ReplaceTempValue(TableValues, "(PIC_Time)", "");
        ReplaceTempValue(TableValues, "(SIC_Time)", "");
        ReplaceTempValue(TableValues, "(Dual_Time)", "");
        ReplaceTempValue(TableValues, "(Inst_Time)", "");
    }

    /**
     * Ersetzt die Betriebsbedingungen
     */
    private static void Table_Row_schreiben_OpCondition(Object TableValues[][], Cursor cursor) {
        // Night and IFR times go into both accumulators without any check, and are printed only
        // when positive.
        int opNight = DB_Tool.getInt(cursor, DB.FLIGHT_TIME_NIGHT);
        mTotalTimes.mOpNight += opNight;
        mZWTimes.mOpNight += opNight;
        if (opNight > 0)
            ReplaceTempValue(TableValues, "(OpNight)", Tool.getFlightTime((long) opNight));
        else
            ReplaceTempValue(TableValues, "(OpNight)", "");

        int opIfr = DB_Tool.getInt(cursor, DB.IFR_TIME_TOTAL);
        mTotalTimes.mOpIFR += opIfr;
        mZWTimes.mOpIFR += opIfr;
        if (opIfr > 0)
            ReplaceTempValue(TableValues, "(OpIFR)", Tool.getFlightTime((long) opIfr));
        else
            ReplaceTempValue(TableValues, "(OpIFR)", "");
    }

    /**
     * Ersetzt die Simulator spalten
     */
    private static void Table_Row_schreiben_Simulator(Object TableValues[][], Cursor cursor) {
        // Here a null category always counts as Category[1], whatever mMP_Default says, so it is
        // never taken as a simulator row.
        String category = DB_Tool.getString(cursor, DB.CATEGORY);
        String SimDate = "", SimTyp = "", SimTime = "";
        if (category == null)
            category = LogBook_InputPage.Category[1];
        // Only simulator rows fill the date, type and time cells and add to mSimuTime. All other
        // rows get blank simulator cells.
        if (category.equals(LogBook_InputPage.Category[6])) {// Simulator
            final long flighttime = DB_Tool.getLong(cursor, DB.SIMULATOR_TIME);
            SimDate = Tool.Date_from_Cursor(cursor, Setting.Options.Datum_anzeige, true);
            SimTyp = DB_Tool.getString(cursor, DB.AC_TYPE);
            if (flighttime > 0)
                SimTime = Tool.getFlightTime(flighttime);
            else
                SimTime = "";
            // The long value is narrowed to int by the compound assignment into the Times fields.
            mTotalTimes.mSimuTime += flighttime;
            mZWTimes.mSimuTime += flighttime;
        }
        ReplaceTempValue(TableValues, "(SimDate)", SimDate);
        ReplaceTempValue(TableValues, "(SimTyp)", SimTyp);
        ReplaceTempValue(TableValues, "(SimTime)", SimTime);


    }

    /**
     * Ersetzt die Spalte für die Bemerkung
     */
    private static void Table_Row_schreiben_Remark(Object TableValues[][], Cursor cursor) {
        // Chooses the comment column from mRemarkTyp. A null column value leaves the "(Remark)"
        // cell as it is.
        String remark = "";
        if (mRemarkTyp == RemarkTyp.Remark)
            remark = DB_Tool.getString(cursor, DB.COMMENT);
        if (mRemarkTyp == RemarkTyp.PIC_Remark)
            remark = DB_Tool.getString(cursor, DB.PIC_COMMENT);
        if (mRemarkTyp == RemarkTyp.SIC_Remark)
            remark = DB_Tool.getString(cursor, DB.SIC_COMMENT);

        if (remark != null)
            ReplaceTempValue(TableValues, "(Remark)", remark);
    }

    /**
     * Ersetzt die allgemeinen Spalten
     */
    private static void Table_Row_schreiben_General(Object TableValues[][], Cursor cursor) {
        // The date uses the display format set in Setting.Options.Datum_anzeige.
        ReplaceTempValue(TableValues, "(Date)", Tool.Date_from_Cursor(cursor, Setting.Options.Datum_anzeige, true));
        if (mUseIATACode) {
            Replace_string(TableValues, "(Dep)", cursor, DB.IATA_DEP);
            Replace_string(TableValues,
                    "(Dest)", cursor, DB.IATA_DEST);
        } else {
            Replace_string(TableValues, "(Dep)", cursor, DB.ICAO_DEP);
            Replace_string(TableValues,
                    "(Dest)", cursor, DB.ICAO_DEST);

        }


        // Off- and on-block times are used when Tools.isLengthOrNulll returns false for the
        // off-block column; otherwise take-off and landing times are used. Both pairs go through
        // the time check.
        if (!Tools.isLengthOrNulll(DB_Tool.getString(cursor, DB.OFFBLOCK))) {
            Replace_string(TableValues,
                    "(DepTime)", cursor, DB.OFFBLOCK, "", true);
            Replace_string(TableValues,
                    "(DestTime)", cursor, DB.ONBLOCK, "", true);
        } else {
            Replace_string(TableValues, "(DepTime)", cursor, DB.TAKEOFF_TIME, "", true);
            Replace_string(TableValues,
                    "(DestTime)", cursor, DB.LANDING_TIME, "", true);
        }
        Replace_string(TableValues, "(ACType)", cursor, DB.AC_TYPE);
        Replace_string(TableValues, "(Reg)", cursor, DB.REGISTRATION);
        Replace_string(TableValues, "(PicName)", cursor, DB.PIC);
        // The PIC name cell is always filled, but the SIC name cell is only filled when its column
        // is visible.
        if (mSICNameColumnVisible)
            Replace_string(TableValues, "(Sicname)", cursor, DB.SIC);

    }

    /**
     * Ersetzt alle Spalten
     */
    private static void Table_Row_schreiben(Object TableValues[][], Cursor cursor) {
        // Every helper both fills cells and adds to mTotalTimes and mZWTimes, so each cursor row
        // must pass through here exactly once.
        Table_Row_schreiben_General(TableValues, cursor);

        Table_Row_schreiben_Zeiten(TableValues, cursor);

        Table_Row_schreiben_TO_LDG(TableValues, cursor);

        Table_Row_schreiben_OpCondition(TableValues, cursor);

        Table_Row_schreiben_Pilot_Funtion_Time(TableValues, cursor);

        Table_Row_schreiben_Simulator(TableValues, cursor);

        Table_Row_schreiben_Remark(TableValues, cursor);
    }

    /**
     * Replaces only the first cell whose text equals the search string, ignoring case. Later calls
     * with the same placeholder then find nothing, which the clearing calls elsewhere rely on.
     */
    private static void ReplaceTempValue(Object tempValues[][], String search, String replace) {
        for (int i = 0; i < tempValues.length; i++) {
            if (tempValues[i][0].toString().toUpperCase().equals(search.toUpperCase())) {
                tempValues[i][0] = replace;
                return;
            }
        }
    }

    /**
     * Kopiert das Template
     */
    public static Object[][] cloneArray(Object[][] templatevalues) {
        // Needs at least one row, because the second dimension is taken from row 0. The copy is
        // shallow: new row arrays that hold the same cell objects.
        int length = templatevalues.length;
        // Determine the length of the second dimension from the first row...
        int width = templatevalues[0].length;
        // Create a new two dimensional array with the correct size...
        Object[][] newArray = (Object[][]) Array.newInstance(Object.class, length, width);
        for (int row = 0; row < length; row++) {
            // Now copy over the elements from the array
            System.arraycopy(templatevalues[row], 0, newArray[row], 0, templatevalues[row].length);
        }
        return (newArray);
    }


    /**
     * Prints up to mReiheProSeite rows from the cursor's current position and leaves the cursor on
     * the first row not printed. That row becomes the start of the next page, or the cursor is
     * after the last row, which ends the page loop in PrintPDF.
     */
    private static String Create_Table_Normal_Rows(Cursor cursor) {
        // Page subtotals start at zero on each page; running totals keep growing.
        mZWTimes.Werte_reseten();
        for (int i = 0; (i < mReiheProSeite) && (!cursor.isAfterLast()); i++) {
            Object TableValues[][] = cloneArray(mPrintValues.mRowValues);
            Table_Row_schreiben(TableValues, cursor);
            String backColor = mBackColor_NormalRow;

            PrintRow(mCanvas, TableValues, backColor);


            // Moves the cursor forward after drawing, so the row just read is not printed again.
            cursor.moveToNext();
            mProgressZaehler++;

            // Tells the handler on the dialog's thread to show the new progress value.
            mProgressHandler.sendEmptyMessage(0);

        }
        return "";

    }


    /**
     * Draws one page from the top: two header rows, an optional carry-over row holding totals
     * before this page, the data rows, then the page subtotal and the running total. The
     * carry-over must be drawn before Create_Table_Normal_Rows adds this page's values to
     * mTotalTimes.
     */
    private static void PrintPage(Context context, final Cursor cursor) {
        // 90 layout units become a 31.5-point top margin.
        ThisTop = GetInch(mMarginY);
        PrintRow(mCanvas, mPrintValues.mHeader1Values, mBackColor_Header);
        PrintRow(mCanvas, mPrintValues.mHeader2Values, mBackColor_Header);

        mRowPaint.setStyle(Paint.Style.STROKE);
        mRowPaint.setColor(ContextCompat.getColor(context, R.color.black));
        if (mUseUpperTotalRow)
            Create_Table_TotalTime_Row(mPrintValues.mValues_Footer, mTotalTimes, "Carry-over", mBackColor_TotalRow);
        Create_Table_Normal_Rows(cursor);
        Create_Table_TotalTime_Row(mPrintValues.mValues_Footer, mZWTimes, "Total this page", mBackColor_TotalRow);
        Create_Table_TotalTime_Row(mPrintValues.mValues_Footer, mTotalTimes, "Total", mBackColor_TotalRow);

        // Seitenzahl
        String prn = "Page: " + mPageCounter;
        // The page number is right-aligned near the bottom-right corner. With the default 1110 by
        // 784 page it sits at x = 1110 − text width − 35 and y = 784 − 14 = 770.
        float pageText_Width = mFontPageNumber.measureText(prn);

        float pageNumberX = (mPageHeight - pageText_Width - GetInch(100f));
        float pageNumberY = mPageWidth - GetInch(40);
        mCanvas.drawText(prn, pageNumberX, pageNumberY, mFontPageNumber);

        mPageCounter++;
    }

    /**
     * For a hidden column, subtracts the column width from the header cell and removes the
     * column's scaled width from mPageHeight, which is the page width. It also takes 27 units
     * (9.45 points) off mPageWidth, which is the page height. The int compound assignments
     * truncate, so a value of 100 takes 35 off, and 784 becomes 774.
     */
    private static int SeiteAnpassen(boolean is_visible, int values_Footer, int value) {
        int retval = values_Footer;
        if (is_visible == false) {
            retval -= value;
            mPageHeight -= (GetInch(value));
            mPageWidth -= GetInch(27);
        }
        return retval;
    }

    private static void PrintPDF(Context context, Cursor cursor) {

        // Header cell 4 is narrowed twice, once for the glider column and once for the HC/RC
        // column.
        mPrintValues.mHeader1Values[4][1] = SeiteAnpassen(mGliderColumnVisible, (int) mPrintValues.mHeader1Values[4][1], mPrintValues.mGlider);
        mPrintValues.mHeader1Values[4][1] = SeiteAnpassen(mHCRCColumnVisible, (int) mPrintValues.mHeader1Values[4][1], mPrintValues.mHC);
        mPrintValues.mHeader1Values[7][1] = SeiteAnpassen(mPICNameColumnVisible, (int) mPrintValues.mHeader1Values[7][1], mPrintValues.mPICName);
        mPrintValues.mHeader1Values[8][1] = SeiteAnpassen(mSICNameColumnVisible, (int) mPrintValues.mHeader1Values[8][1], mPrintValues.mSICName);

        // Pages are created until the cursor is exhausted, so the number of pages is the row count
        // divided by mReiheProSeite, rounded up.
        PdfDocument document = new PdfDocument();
        int pageNumber = 1;
        mPageCounter = 1;
        while (!cursor.isAfterLast()) {

            // mPageHeight is the width argument here, as noted at its declaration.
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(mPageHeight, mPageWidth, pageNumber).create();

            PdfDocument.Page page = document.startPage(pageInfo);
            mCanvas = page.getCanvas();
            PrintPage(context, cursor);
            document.finishPage(page);
            pageNumber++;
        }

        if (mFilename.length() == 0)
            mFilename = context.getExternalFilesDir("Printer").toString() + "/" + "test" + ".pdf";
        File filePath = new File(mFilename);
        // Reset before writing, so a failed write stops the mail, the saved totals, the saved
        // position and the preview.
        mPdfWritten = false;
        try (FileOutputStream out = new FileOutputStream(filePath)) {
            document.writeTo(out);
            mPdfWritten = true;
            Toast.makeText(context, "PDF file generated successfully.", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(context, "PDF file could not be written.", Toast.LENGTH_SHORT).show();
        }
        // Mailing happens only after the file was written.
        if (mSendAsMail && mPdfWritten)
            SendFileasMail(context, mFilename);

        document.close();
    }

    /**
     * Sets up the row text paint (7 units), the page-number paint (10 units) and the cell paint.
     * PrintRow switches the cell paint between fill and stroke for each cell.
     */
    private static void InitCanvas(Context context) {
        mFontRow = new Paint();
        mFontRow.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.NORMAL));
        mFontRow.setColor(ContextCompat.getColor(context, R.color.black));
        mFontRow.setTextSize(7);
        mFontRow.setStyle(Paint.Style.FILL);
        mFontPageNumber = new Paint();
        mFontPageNumber.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.NORMAL));
        mFontPageNumber.setColor(ContextCompat.getColor(context, R.color.black));
        mFontPageNumber.setTextSize(10);
        mFontPageNumber.setStyle(Paint.Style.FILL);
        mRowPaint = new Paint();
        mRowPaint.setColor(ContextCompat.getColor(context, R.color.black));
        mRowPaint.setStyle(Paint.Style.STROKE);


    }


    /**
     * Entry point. It shows a progress dialog, resets page size, templates and totals on the
     * calling thread, then queries and prints on a new thread. Because all state is static, two
     * overlapping calls would share it.
     */
    public static void Ausdruck_erstellen(Context context, final String sql) {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();

        // Same empty VM policy as in SendFileasMail, so the file Uri can be passed to the preview
        // intent.
        StrictMode.setVmPolicy(builder.build());
        mContext = context;

        mProgressDialog = new ProgressDialog(mContext);

        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

        mProgressDialog.setTitle("Printing");

        mProgressDialog.setCanceledOnTouchOutside(false);

        // Progressdialog anzeigen
        mProgressDialog.show();


        // Fresh templates each run, because SeiteAnpassen changes the header widths in place.
        mPrintValues = new PrintValues();
        mPageHeight = 1100 + 10;
        mPageWidth = 770 + 14;
        InitCanvas(context);

        // Both accumulators start at zero; saved totals are then loaded over the running totals
        // only when continuing a printout.
        mTotalTimes.Werte_reseten();
        mZWTimes.Werte_reseten();
        mProgressZaehler = 0;
        if (mContinueLastPrintout)
            Last_Total_Werte_laden();

        // Looper.prepare gives the worker thread a Looper, which Toast.makeText in PrintPDF needs
        // on a non-UI thread.
        new Thread(() -> {

            // Print activity
            Looper.prepare();
            SQLiteDatabase db = DB.open();

            Cursor cursor = db.rawQuery(sql, null);


            // When the query finds no rows, the dialog is dismissed and nothing is written.
            // mPdfWritten keeps its value from the previous run.
            if (DB_Tool.DatabaseIsNotOpen(db) || DB_Tool.CursorIsNullOrEmpty(cursor)) {

                mProgressZaehler = -1;

                mProgressHandler.sendEmptyMessage(0);

                DB_Tool.CloseCursor(cursor);
                DB_Tool.CloseDatabase(db);
                return;

            }

            // ProgressDialog Maximalwert setzen

            mProgressDialog.setMax(cursor.getCount());
            // PrintPDF expects the cursor on the first row.
            cursor.moveToFirst();


            PrintPDF(mContext, cursor);
            // After printing, the cursor is past the last row, so its position equals the number
            // of rows printed. For example, with mLastPosition 120 and 50 rows, 170 is saved.
            long pos =cursor.getPosition();
            DB_Tool.CloseCursor(cursor);
            DB_Tool.CloseDatabase(db);

            // Totals are stored only when continuing and when the PDF was written, so a failed
            // file does not move the carry-over forward.
            if (mContinueLastPrintout && mPdfWritten)
                Last_Total_Werte_schreiben();

            // ProgressDialog schließen

            mProgressZaehler = -1;

            mProgressHandler.sendEmptyMessage(0);
            if (mContinueLastPrintout && mPdfWritten)
                LogBook_Printer_MainPage.SaveLastPrintData(mContext, mLastPosition +pos);
            // Opens the written file with any app that handles application/pdf; failures are only
            // logged.
            if (mShowPreviewPage && mPdfWritten) {
                try {
                    Tools.log(mFilename);
                    File file = new File(mFilename);
                    Uri path = Uri.fromFile(file);
                    Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                    pdfIntent.setDataAndType(path, "application/pdf");
                    pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Intent.createChooser(pdfIntent, "Open File");
                    mContext.startActivity(pdfIntent);
                } catch (Exception e) {
                    Tools.log(e.getMessage());
                }

            }


        }).start();


    }


    /**
     * Returns {longest prefix of Text narrower than the column, its measured width as int}, trying
     * lengths from the full text downward. If nothing fits or Text is empty, it returns {"", 0}.
     * For a column of 100 units the limit is 35 points.
     */
    private static Object[] GetVisibleString(String Text, int maxInch) {
        Object retval[] = new Object[2];
        retval[0] = "";
        retval[1] = 0;

        // Longest prefix that fits into the column width
        for (int length = Text.length(); length > 0; length--) {
            float textsize = mFontRow.measureText(Text, 0, length);
            // The comparison is strict, so text exactly as wide as the column is shortened by one
            // character.
            if (textsize < GetInch(maxInch)) {
                retval[0] = Text.substring(0, length);
                retval[1] = (int) textsize;
                return retval;
            }
        }


        return retval;
    }

    /**
     * Draws one table row at ThisTop, cell by cell from the 19.25-point left margin. Each visible
     * cell gets a filled background, a black frame and its text shortened to fit. Hidden cells
     * take no horizontal space.
     */
    private static void PrintRow(Canvas canvas, Object TableValues[][], String BackgroundColor) {
        float oldX = GetInch(mMarginX);
        // The white-only option overrides every background colour, including header and total
        // rows.
        if (mOnlyWhiteBackgroundColor)
            BackgroundColor = "#" + "FFFFFF";
        for (int i = 0; i < TableValues.length; i++) {
            // Column 2 of each cell is the visibility flag; false cells are skipped entirely.
            final boolean visible = (Boolean) TableValues[i][2];
            final Object test = TableValues[i][2];
            if ((test == null) || (visible == true)) {

                // first paint backcolor
                mRowPaint.setStyle(Paint.Style.FILL);
                mRowPaint.setColor(Color.parseColor(BackgroundColor));
                // The background fill comes first so the frame and text drawn afterwards stay
                // visible on top of it.
                canvas.drawRect(oldX, ThisTop, oldX + GetInch((int) TableValues[i][1]), ThisTop + GetInch(mZeilenHoehe), mRowPaint);


                mRowPaint.setStyle(Paint.Style.STROKE);
                mRowPaint.setColor(Color.parseColor("#000000"));
                // Rahmen
                canvas.drawRect(oldX, ThisTop, oldX + GetInch((int) TableValues[i][1]), ThisTop + GetInch(mZeilenHoehe), mRowPaint);
                Object vis_output[] = GetVisibleString((String) TableValues[i][0], (int) TableValues[i][1]);
                float oldxx = oldX + GetInch(9);
                // Left-aligned text starts 3.15 points inside the cell. Right-aligned text ends
                // 3.15 points before the right edge, using the measured width from
                // GetVisibleString.
                if ((PrintValues.AlignTyp) TableValues[i][3] == PrintValues.AlignTyp.Right) {
                    oldxx = (oldX + GetInch((int) TableValues[i][1])) - (int) vis_output[1] - GetInch(9);

                }


                // The baseline sits 28 units (9.8 points) below the row top, inside the 14-point
                // row.
                canvas.drawText((String) vis_output[0], oldxx, ThisTop + GetInch((mZeilenHoehe / 2f) + 8), mFontRow);

                // Only visible cells move the x position, so the visible columns close up with no
                // gaps.
                oldX += GetInch((int) TableValues[i][1]);
            }
        }
        // Moves to the next row position; PrintPage resets ThisTop for each new page.
        ThisTop += GetInch(mZeilenHoehe);
    }

    /**
     * Scales every layout value by 0.35 to get PDF points. For example, 40 becomes 14 and 55
     * becomes 19.25.
     */
    private static float GetInch(float text) {
        return 0.35f * text;
    }


}
