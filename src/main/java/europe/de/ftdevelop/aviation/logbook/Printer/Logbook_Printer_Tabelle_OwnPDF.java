/*
 * Renders logbook entries from an SQL query into a landscape PDF table with per-page and running
 * totals for time and count columns, then optionally mails or opens the file. Ausdruck_erstellen
 * starts a worker thread that loads the column layout (PrinterSettings_laden), optionally seeds
 * the running totals from the settings database, and hands the cursor to PrintPDF. PrintPDF starts
 * one page after another and calls Create_Table_Content on each. That method draws the header, an
 * optional carry-over row, the data rows and two total rows through PrintRow, and every row moves
 * the shared ThisTop position downwards. Column layout, accumulators, paints and the current
 * canvas are static fields shared by all these methods.
 */
package europe.de.ftdevelop.aviation.logbook.Printer;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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

import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.aviation.logbook.Tool.Tool;
import europe.de.ftdevelop.aviation.logbook.database.DB;
import europe.de.ftdevelop.aviation.logbook.database.DB_Setting;
import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.DiskTool;
import europe.de.ftdevelop.toolbox.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class Logbook_Printer_Tabelle_OwnPDF extends LogBook_Printer_Tabelle_PDF {
    /**
     * Column layout in left-to-right print order, rebuilt by PrinterSettings_laden from the
     * settings stored under mSettingNo.
     */
    private static ArrayList<PrinterDaten> mPrinterSettings = new ArrayList<>();
    /**
     * Accumulators keyed by database column name, one per countable column; each data row adds to
     * both its page sum and its running total, and Summenseiten_nullen clears only the page sum.
     */
    private static HashMap<String, PrinterTimes> mPrinterTimes = new HashMap<>();

    private static Context mContext;

    private static int mSettingNo = 0;
    /**
     * Stored position read back together with the carried-over totals; Last_Total_Werte_schreiben
     * saves it under the key mDBColumn_LastPosition.
     */
    private static long mLastPosition = 0;
    public static String mDBColumn_LastPosition = "LastPosition";

    private static Paint mRowPaint;
    private static Paint mFontRow;
    private static Paint mFontPageNumber;

    private static Object[][] mHeader;
    private static Object[][] mSumUebertrag;
    private static Object[][] mSumPageTotal;
    private static Object[][] mSumTotal;
    private static Object[][] mRow;

    private static String mStyle_Header = " bgcolor=\"#E8EFFD\" align=\"center\"";
    private static String mStyle_Summe = " bgcolor=\"#FFFFFF\" align=\"right\"";
    private static String mStyle_Reihe = " bgcolor=\"#F8F8F8\"";
    /**
     * Sizes are layout units scaled by GetInch. mPageHeight is passed as the PDF page width and
     * mPageWidth as its height, so pages come out landscape, 1110 wide by 784 high.
     */
    private static int mPageHeight = 1110;
    private static int mPageWidth = 784;
    private static float mMarginX = 55;
    private static float mMarginY = 90;
    private static int mPageCounter = 1;
    /**
     * Row height in layout units; GetInch turns 40 into 14 on the page.
     */
    private static float mZeilenHoehe = 40;
    /**
     * Y position of the next row; Create_Table_Content resets it to the top margin (90 * 0.35 =
     * 31.5) and PrintRow adds one row height after each row.
     */
    private static float ThisTop = GetInch(mMarginY);
    private static String mBackColor_NormalRow = "#FFFFFF";
    private static String mBackColor_Header = "#E8EFFD";
    private static String mBackColor_TotalRow = "#d3d0cf";
    private static String mPreviewFilename = "";

    /**
     * Canvas of the page being drawn; PrintPDF replaces it for every page, and every drawing
     * method writes to it.
     */
    private static Canvas mCanvas;

    private static ProgressDialog mProgressDialog = null;
    /**
     * Number of printed rows, sent to the progress dialog after each row; Ausdruck_erstellen
     * starts it at 1.
     */
    private static int mProgressZaehler = 0;

    /**
     * Receives progress messages from the worker thread: arg1 of -1 closes the dialog, any other
     * value becomes the progress bar position.
     */
    private static Handler mProgressHandler = new Handler() {
        @Override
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
        abstract void onFinished();
    }

    private static OnFinishedListener mOnFinishedListener = null;

    /**
     * Replacing the VM policy with one from an empty builder removes the file URI exposure check,
     * so a plain file Uri can go into the share intent. The chooser then offers the file as an
     * attachment with a fixed subject, a text stamped with the current date and no preset
     * recipients.
     */
    private static void SendFileasMail(Context theContext, String theFilename) {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        Uri uri = Uri.fromFile(new File(theFilename));

        Log.e("Printer", theFilename);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.putExtra(Intent.EXTRA_EMAIL, new String[]{});
        send.putExtra(Intent.EXTRA_SUBJECT, "Export File");
        send.putExtra(Intent.EXTRA_TEXT, "Export File from Aviation Pilot Logbook. Date: " + Tools.getDateAndTimeAsString(theContext, "_"));
        send.putExtra(Intent.EXTRA_STREAM, uri);
        send.setType("text/plain");//set the type to plain text
        theContext.startActivity(Intent.createChooser(send, "Send mail"));
    }

    /**
     * Marks the time and count columns whose values are summed. The same names appear in the time
     * and count branches of GetValue and GetSumValue; a column added here but not to GetSumValue
     * would print an empty total cell.
     */
    public static boolean ColumnIsCountable(String theDatabaseColumn) {
        return (theDatabaseColumn.equals(DB.FLIGHT_TIME_DAY)) || (theDatabaseColumn.equals(DB.FLIGHT_TIME_NIGHT)) ||
                (theDatabaseColumn.equals(DB.FLIGHT_TIME_TOTAL)) || (theDatabaseColumn.equals(DB.IFR_TIME_DAY)) ||
                (theDatabaseColumn.equals(DB.IFR_TIME_NIGHT)) || (theDatabaseColumn.equals(DB.IFR_TIME_TOTAL)) ||
                (theDatabaseColumn.equals(DB.BLOCK_TIME)) || (theDatabaseColumn.equals(DB.SIMULATOR_TIME)) ||
                (theDatabaseColumn.equals(DB.CUSTOM_FT_1)) ||
                (theDatabaseColumn.equals(DB.NUMBER_LDG_DAY)) || (theDatabaseColumn.equals(DB.NUMBER_LDG_NIGHT)) ||
                (theDatabaseColumn.equals(DB.NUMBER_LDG_TOTAL)) ||
                (theDatabaseColumn.equals(DB.NUMBER_TO_DAY)) || (theDatabaseColumn.equals(DB.NUMBER_TO_NIGHT)) ||
                (theDatabaseColumn.equals(DB.NUMBER_TO_TOTAL)) ||
                (theDatabaseColumn.equals(DB.CUSTOM_NUMBER_1)) || (theDatabaseColumn.equals(DB.CUSTOM_NUMBER_2)) ||
                (theDatabaseColumn.equals(DB.CUSTOM_NUMBER_3)) ||
                (theDatabaseColumn.equals(DB.PAX));
    }

    /**
     * Reads the printer columns of setting mSettingNo in cursor order and wraps each in a
     * PrinterDaten, flagged countable by ColumnIsCountable. Each countable column gets a new
     * PrinterTimes put into mPrinterTimes, replacing any entry under that name from an earlier
     * run. This must run before Last_Total_Werte_laden, which writes into those entries.
     */
    private static void PrinterSettings_laden() {
        mPrinterSettings.clear();

        DB_Setting DB_Setting = new DB_Setting();
        Cursor tCursor = DB_Setting.Printer_getEntries(mSettingNo);

        // With no stored columns the layout stays empty, so later rows draw no cells but still
        // move ThisTop down.
        if (!DB_Tool.CursorIsNullOrEmpty(tCursor)) {
            while (!tCursor.isAfterLast()) {
                String tDBValue = DB_Tool.getString(tCursor, europe.de.ftdevelop.aviation.logbook.database.DB_Setting.Printer_Column);
                String tLabel = DB_Tool.getString(tCursor, europe.de.ftdevelop.aviation.logbook.database.DB_Setting.Printer_Label);
                String tWidth = DB_Tool.getString(tCursor, europe.de.ftdevelop.aviation.logbook.database.DB_Setting.Printer_Width);
                String tAlignTyp = DB_Tool.getString(tCursor, europe.de.ftdevelop.aviation.logbook.database.DB_Setting.Printer_Align);

                if (ColumnIsCountable(tDBValue)) {
                    mPrinterSettings.add(new PrinterDaten(tDBValue, tLabel, tWidth, true, tAlignTyp));
                } else {
                    mPrinterSettings.add(new PrinterDaten(tDBValue, tLabel, tWidth, false, tAlignTyp));
                }

                if (ColumnIsCountable(tDBValue)) {
                    mPrinterTimes.put(tDBValue, new PrinterTimes(tDBValue));
                }

                tCursor.moveToNext();
            }

            DB_Tool.CloseCursor(tCursor);
        } else if (tCursor != null) {
            tCursor.close();
        }

        DB_Setting.close();
    }

    /**
     * Draws at most mReiheProSeite rows and stops early once the cursor passes the end. The cursor
     * is left on the first row of the next page, which is what the loop in PrintPDF checks.
     */
    private static void CreateNormalRow(Context theContext, Cursor theCursor) {
        for (int i = 0; i < mReiheProSeite; i++) {
            if (!theCursor.isAfterLast()) {
                Tabellenreihe_erstellen(theCursor, mRow);

                theCursor.moveToNext();
                mProgressZaehler++;
                mProgressHandler.sendMessage(Tools.GetMsg(mProgressZaehler));
            } else {
                break;
            }
        }
    }

    /**
     * Draws one complete page. TabhellenObjekte_erstellen is rerun here before the header is
     * printed because the header and the three sum tables share their inner row arrays, and every
     * sum row overwrites the text cells that hold the labels.
     */
    private static void Create_Table_Content(Context theContext, Cursor theCursor) {
        ThisTop = GetInch(mMarginY);

        // Page sums are cleared before this page's rows add to them.
        Summenseiten_nullen();

        TabhellenObjekte_erstellen();
        PrintRow(mCanvas, mHeader, mBackColor_Header);
        mRowPaint.setStyle(Paint.Style.STROKE);
        mRowPaint.setColor(ContextCompat.getColor(theContext, europe.de.ftdevelop.aviation.logbook.R.color.black));

        // The carry-over row shows the running total before this page's rows are added: the total
        // of earlier pages plus any totals loaded from a previous printout.
        if (mUseUpperTotalRow == true) {
            Tabellensumme_erstellen(SummenTyp.Total, mSumUebertrag);
        }

        CreateNormalRow(theContext, theCursor);

        // The page total and the new running total are printed after the rows, in that order.
        Tabellensumme_erstellen(SummenTyp.Page, mSumPageTotal);
        Tabellensumme_erstellen(SummenTyp.Total, mSumTotal);

        String PageNumber = "Page: " + mPageCounter;
        float l = mFontPageNumber.measureText(PageNumber);

        // The page number is placed against the page's right edge (mPageHeight is the width) with
        // a 35-unit gap and its baseline 14 above the bottom; for text 30 wide, x = 1110 - 30 - 35
        // = 1045 and y = 784 - 14 = 770.
        float pos_x = mPageHeight - l - GetInch(100);
        float pos_y = mPageWidth - GetInch(40);

        mCanvas.drawText(PageNumber, pos_x, pos_y, mFontPageNumber);

        mPageCounter += 1;
    }

    /**
     * Writes the given text as a one-entry list to mFilename and mails it when mSendAsMail is set;
     * it does not touch the PDF state.
     */
    public static void Tabelle_speichern(Context theContext, String theInhalt) {

        ArrayList<String> tInhalt = new ArrayList<String>();
        tInhalt.add(theInhalt);
        DiskTool.Textdatei_schreiben_File(theContext, mFilename, tInhalt);

        if (mSendAsMail == true) {
            SendFileasMail(theContext, mFilename);
        }
    }

    private static void PrintPDF(Context theContext, Cursor theCursor) {
        // At least 45 rows go on each page, so 100 entries give pages of 45, 45 and 10. Forty-five
        // rows plus header and three sum rows take 49 * 14 = 686, which ends at 717.5 and stays
        // above the page number baseline at 770.
        if (mReiheProSeite < 45) {
            mReiheProSeite = 45;
        }

        int pageNumber = 1;
        mPageCounter = 1;
        PdfDocument document = new PdfDocument();

        // Each pass consumes up to mReiheProSeite rows through Create_Table_Content, so the loop
        // ends once the cursor is past the last row. pageNumber goes into the PageInfo,
        // mPageCounter into the printed text, and both start at 1.
        while (!theCursor.isAfterLast()) {
            PdfDocument.PageInfo pageInfo;

            pageInfo = new PdfDocument.PageInfo.Builder(mPageHeight, mPageWidth, pageNumber).create();

            PdfDocument.Page page = document.startPage(pageInfo);
            mCanvas = page.getCanvas();

            Create_Table_Content(theContext, theCursor);

            document.finishPage(page);
            pageNumber++;
        }

        // Without a preset name the PDF goes to test.pdf in the app's external Printer folder.
        if (mFilename.length() == 0) {
            mFilename = theContext.getExternalFilesDir("Printer").toString() + "/test.pdf";
        }

        // write the document content
        File file = new File(mFilename);
        boolean tWritten = false;

        // The try block closes the stream. On an IOException the partly written file is deleted
        // and a failure toast is shown; the success toast and the optional mail happen only when
        // writing finished.
        try (FileOutputStream tOutputStream = new FileOutputStream(file)) {
            document.writeTo(tOutputStream);
            tWritten = true;
        } catch (IOException e) {
            file.delete();
            Toast.makeText(theContext, "PDF file could not be written.", Toast.LENGTH_SHORT).show();
        }

        if (tWritten) {
            Toast.makeText(theContext, "PDF file generated successfully.", Toast.LENGTH_SHORT).show();

            if (mSendAsMail == true) {
                SendFileasMail(theContext, mFilename);
            }
        }
        // close the document
        document.close();
    }

    /**
     * Creates the paints: bold size 7 for cell text, bold size 10 for the page number, and a paint
     * for cell boxes that PrintRow switches between fill and stroke. It runs before the worker
     * thread starts because PrintRow and GetVisibleString use these paints.
     */
    private static void InitCanvas(Context theContext) {
        mFontRow = new Paint();
        mFontRow.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.NORMAL));
        mFontRow.setColor(ContextCompat.getColor(theContext, europe.de.ftdevelop.aviation.logbook.R.color.black));
        mFontRow.setTextSize(7f);
        mFontRow.setStyle(Paint.Style.FILL);

        mFontPageNumber = new Paint();
        mFontPageNumber.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.NORMAL));
        mFontPageNumber.setColor(ContextCompat.getColor(theContext, europe.de.ftdevelop.aviation.logbook.R.color.black));
        mFontPageNumber.setTextSize(10f);
        mFontPageNumber.setStyle(Paint.Style.FILL);

        mRowPaint = new Paint();
        mRowPaint.setColor(ContextCompat.getColor(theContext, europe.de.ftdevelop.aviation.logbook.R.color.black));
        mRowPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Preview of the first 10 entries ordered by departure date, then off-block time, written to
     * Preview.pdf in the app's external Printer folder. That file name makes Ausdruck_erstellen
     * open the result, and with at least 45 rows per page the preview fits on one page.
     */
    public static void Ausdruck_erstellen_Preview(Context theContext, int theSettingsNo) {
        String tSQL = "Select * from " + DB.Tablename + " order by " + DB.DATE_DEP + "," + DB.OFFBLOCK + " Limit 10 OFFSET 0";

        mFilename = theContext.getExternalFilesDir("Printer").toString() + "/Preview.pdf";

        Ausdruck_erstellen(theContext, tSQL, theSettingsNo);
    }

    /**
     * Sets shared state and shows the progress dialog on the calling thread, then does the
     * database work, drawing and file output on a new thread.
     */
    public static void Ausdruck_erstellen(Context theContext, String theSQL, int theSettingsNo) {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        mContext = theContext;
        mSettingNo = theSettingsNo;

        mProgressDialog = new ProgressDialog(theContext);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setTitle("Printing");
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();

        // default page size
        mPageHeight = 1110;
        mPageWidth = 784;

        InitCanvas(theContext);

        Thread tThread = new Thread(() -> {
            // Looper.prepare lets this thread create the Toasts in PrintPDF, since creating a
            // Toast needs a Looper on the calling thread.
            Looper.prepare();

            mProgressZaehler = 1;
            SQLiteDatabase lDatabase;
            Cursor mCursor = null;

            lDatabase = DB.open();

            // If the database cannot be opened, the dialog is dismissed and the thread ends
            // without calling the finish listener.
            if (DB_Tool.DatabaseIsNotOpen(lDatabase)) {
                mProgressHandler.sendMessage(Tools.GetMsg(-1));
                return;
            }

            mCursor = lDatabase.rawQuery(theSQL, null);
            // The cursor is moved to its first row only when there are rows; PrintPDF's loop
            // starts from the cursor's current position.
            if (!DB_Tool.CursorIsNullOrEmpty(mCursor)) {
                mCursor.moveToFirst();
            }

            // The progress bar's maximum is the row count, matching one step per printed row.
            int tMaxValue = mCursor.getCount();
            mProgressDialog.setMax(tMaxValue);

            PrinterSettings_laden();

            // When a previous printout is continued, running totals start from the stored values,
            // so the first carry-over row and the totals continue the earlier numbers.
            if (mContinueLastPrintout == true) {
                Last_Total_Werte_laden(mSettingNo);
            }

            PrintPDF(mContext, mCursor);

            // The dialog is dismissed only after the PDF has been written.
            mProgressHandler.sendMessage(Tools.GetMsg(-1));

            DB_Tool.CloseCursor(mCursor);
            DB_Tool.CloseDatabase(lDatabase);

            // The viewer opens when a preview page is requested or the file is the preview file,
            // and only if the file exists; errors while opening are only logged.
            if (((mShowPreviewPage == true) || (mFilename.contains("Preview.pdf"))) && new File(mFilename).exists()) {
                // open the generated PDF
                try {
                    Tools.log(mFilename);

                    Uri uri = Uri.fromFile(new File(mFilename));

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "application/pdf");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    Intent.createChooser(intent, "Open File");

                    theContext.startActivity(intent);
                } catch (Exception e) {
                    Tools.log(e.getMessage());
                }
            }

            // The listener runs at the end of a completed run, on this worker thread.
            if (mOnFinishedListener != null) {
                onFinished();
            }
        });

        tThread.start();
    }

    /**
     * Formats one cell by column type. Dates follow the display setting, flight times are
     * formatted from the integer value, and clock times go through Uhrzeit_pruefen. Counts print
     * as plain integers. In the pilot-flying column, stored text equal to TRUE ignoring case gives
     * "X", so "true" prints "X" and "false" prints nothing. Any other column prints its raw
     * string.
     */
    private static String GetValue(Cursor theCursor, String theDBColumnName) {
        if ((theDBColumnName.equals(DB.DATE_DEP)) || (theDBColumnName.equals(DB.DATE_ARR))) {
            return Tool.Date_from_Cursor(theCursor, Setting.Options.Datum_anzeige, true);
        } else if ((theDBColumnName.equals(europe.de.ftdevelop.aviation.logbook.database.DB.FLIGHT_TIME_DAY)) || (theDBColumnName.equals(europe.de.ftdevelop.aviation.logbook.database.DB.FLIGHT_TIME_NIGHT)) ||
                (theDBColumnName.equals(europe.de.ftdevelop.aviation.logbook.database.DB.FLIGHT_TIME_TOTAL)) || (theDBColumnName.equals(europe.de.ftdevelop.aviation.logbook.database.DB.IFR_TIME_DAY)) ||
                (theDBColumnName.equals(europe.de.ftdevelop.aviation.logbook.database.DB.IFR_TIME_NIGHT)) || (theDBColumnName.equals(europe.de.ftdevelop.aviation.logbook.database.DB.IFR_TIME_TOTAL)) ||
                (theDBColumnName.equals(europe.de.ftdevelop.aviation.logbook.database.DB.BLOCK_TIME)) || (theDBColumnName.equals(europe.de.ftdevelop.aviation.logbook.database.DB.SIMULATOR_TIME)) ||
                (theDBColumnName.equals(europe.de.ftdevelop.aviation.logbook.database.DB.CUSTOM_FT_1))) {
            return Tool.getFlightTime(DB_Tool.getInt(theCursor, theDBColumnName, 0));
        } else if ((theDBColumnName.equals(europe.de.ftdevelop.aviation.logbook.database.DB.OFFBLOCK)) || (theDBColumnName.equals(europe.de.ftdevelop.aviation.logbook.database.DB.TAKEOFF_TIME)) ||
                (theDBColumnName.equals(europe.de.ftdevelop.aviation.logbook.database.DB.LANDING_TIME)) || (theDBColumnName.equals(europe.de.ftdevelop.aviation.logbook.database.DB.ONBLOCK))) {
            String tString = DB_Tool.getString(theCursor, theDBColumnName);
            return europe.de.ftdevelop.aviation.logbook.Tool.Tool.Uhrzeit_pruefen(mContext, tString);
        } else if ((theDBColumnName.equals(europe.de.ftdevelop.aviation.logbook.database.DB.NUMBER_LDG_DAY)) || (theDBColumnName.equals(europe.de.ftdevelop.aviation.logbook.database.DB.NUMBER_LDG_NIGHT)) ||
                (theDBColumnName.equals(europe.de.ftdevelop.aviation.logbook.database.DB.NUMBER_LDG_TOTAL)) ||
                (theDBColumnName.equals(europe.de.ftdevelop.aviation.logbook.database.DB.NUMBER_TO_DAY)) || (theDBColumnName.equals(europe.de.ftdevelop.aviation.logbook.database.DB.NUMBER_TO_NIGHT)) ||
                (theDBColumnName.equals(europe.de.ftdevelop.aviation.logbook.database.DB.NUMBER_TO_TOTAL)) || (theDBColumnName.equals(europe.de.ftdevelop.aviation.logbook.database.DB.CUSTOM_NUMBER_1)) || (theDBColumnName.equals(europe.de.ftdevelop.aviation.logbook.database.DB.CUSTOM_NUMBER_2)) ||
                (theDBColumnName.equals(europe.de.ftdevelop.aviation.logbook.database.DB.CUSTOM_NUMBER_3)) || (theDBColumnName.equals(europe.de.ftdevelop.aviation.logbook.database.DB.PAX))) {
            return String.valueOf(DB_Tool.getInt(theCursor, theDBColumnName, 0));
        } else if ((theDBColumnName.equals(europe.de.ftdevelop.aviation.logbook.database.DB.PILOTFYING))) {
            String tString = DB_Tool.getString(theCursor, theDBColumnName);

            if (tString.toUpperCase(Tools.GetLocale(mContext)).equals("TRUE")) {
                return "X";
            } else {
                return "";
            }
        } else {
            return DB_Tool.getString(theCursor, theDBColumnName);
        }
    }

    /**
     * Formats a summed value. Time columns go through Tool.getFlightTime, count columns print as
     * plain numbers (landings summing to 12 print "12"), and any other column gives an empty
     * string.
     */
    private static String GetSumValue(long theTimestamp, String theDBColumnName) {
        if ((theDBColumnName.equals(europe.de.ftdevelop.aviation.logbook.database.DB.FLIGHT_TIME_DAY)) || (theDBColumnName.equals(europe.de.ftdevelop.aviation.logbook.database.DB.FLIGHT_TIME_NIGHT)) ||
                (theDBColumnName.equals(europe.de.ftdevelop.aviation.logbook.database.DB.FLIGHT_TIME_TOTAL)) || (theDBColumnName.equals(europe.de.ftdevelop.aviation.logbook.database.DB.IFR_TIME_DAY)) ||
                (theDBColumnName.equals(europe.de.ftdevelop.aviation.logbook.database.DB.IFR_TIME_NIGHT)) || (theDBColumnName.equals(europe.de.ftdevelop.aviation.logbook.database.DB.IFR_TIME_TOTAL)) ||
                (theDBColumnName.equals(europe.de.ftdevelop.aviation.logbook.database.DB.BLOCK_TIME)) || (theDBColumnName.equals(europe.de.ftdevelop.aviation.logbook.database.DB.SIMULATOR_TIME)) ||
                (theDBColumnName.equals(europe.de.ftdevelop.aviation.logbook.database.DB.CUSTOM_FT_1))) {
            return Tool.getFlightTime(theTimestamp);
        } else if ((theDBColumnName.equals(europe.de.ftdevelop.aviation.logbook.database.DB.NUMBER_LDG_DAY)) || (theDBColumnName.equals(europe.de.ftdevelop.aviation.logbook.database.DB.NUMBER_LDG_NIGHT)) ||
                (theDBColumnName.equals(europe.de.ftdevelop.aviation.logbook.database.DB.NUMBER_LDG_TOTAL)) ||
                (theDBColumnName.equals(europe.de.ftdevelop.aviation.logbook.database.DB.NUMBER_TO_DAY)) || (theDBColumnName.equals(europe.de.ftdevelop.aviation.logbook.database.DB.NUMBER_TO_NIGHT)) ||
                (theDBColumnName.equals(europe.de.ftdevelop.aviation.logbook.database.DB.NUMBER_TO_TOTAL)) || (theDBColumnName.equals(europe.de.ftdevelop.aviation.logbook.database.DB.CUSTOM_NUMBER_1)) || (theDBColumnName.equals(europe.de.ftdevelop.aviation.logbook.database.DB.CUSTOM_NUMBER_2)) ||
                (theDBColumnName.equals(europe.de.ftdevelop.aviation.logbook.database.DB.CUSTOM_NUMBER_3)) || (theDBColumnName.equals(europe.de.ftdevelop.aviation.logbook.database.DB.PAX))) {
            return String.valueOf(theTimestamp);
        } else {
            return "";
        }
    }

    /**
     * A countable column with no accumulator in the map is skipped through the empty catch.
     */
    private static void Summenseiten_nullen() {
        //Set Total Values of every PDF Page back to Zero:

        for (int i = 0; i < mPrinterSettings.size(); i++) {
            if (mPrinterSettings.get(i).mCountAble == true) {
                String tDB = mPrinterSettings.get(i).mDBColumn;

                try {
                    mPrinterTimes.get(tDB).mPageValue = 0;
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Builds tables of {text, width, draw flag, alignment} per column. toArray gives the header
     * and each sum table its own outer array, but the inner Object[] rows are the same objects, so
     * writing a sum cell also changes the header text. mRow starts from column names and has its
     * own rows, which are overwritten for each entry. The draw flag is true everywhere, so
     * PrintRow draws every cell.
     */
    private static void TabhellenObjekte_erstellen() {
        //(theString, theWidth, theCountAble, theAlignTyp):
        ArrayList<Object[]> tBody = new ArrayList<Object[]>();
        ArrayList<Object[]> tSQL = new ArrayList<Object[]>();

        for (int i = 0; i < mPrinterSettings.size(); i++) {
            tBody.add(new Object[]{mPrinterSettings.get(i).mLabel, mPrinterSettings.get(i).mWidth, true, mPrinterSettings.get(i).mAlignTyp});
            tSQL.add(new Object[]{mPrinterSettings.get(i).mDBColumn, mPrinterSettings.get(i).mWidth, true, mPrinterSettings.get(i).mAlignTyp});
        }

        mHeader = tBody.toArray(new Object[tBody.size()][]);

        mSumUebertrag = tBody.toArray(new Object[tBody.size()][]);
        mSumPageTotal = tBody.toArray(new Object[tBody.size()][]);
        mSumTotal = tBody.toArray(new Object[tBody.size()][]);

        mRow = tSQL.toArray(new Object[tBody.size()][]);
    }

    /**
     * Fills only the text cell of each column; width and alignment remain from the shared header
     * rows. Countable columns show the page sum or the running total chosen by theType and
     * formatted by GetSumValue. Other columns, and countable ones without an accumulator, stay
     * empty. The row is then drawn with the total-row background.
     */
    private static void Tabellensumme_erstellen(SummenTyp theType, Object[][] theObject) {
        long tValue = 0;
        String tReturnString = "";

        for (int i = 0; i < mPrinterSettings.size(); i++) {
            if (mPrinterSettings.get(i).mCountAble == true) {
                String tDB = mPrinterSettings.get(i).mDBColumn;
                PrinterTimes lPrinterTime = mPrinterTimes.get(tDB);
                tReturnString = "";

                if (lPrinterTime != null) {
                    if (theType == SummenTyp.Page) {
                        tValue = lPrinterTime.mPageValue;
                    }

                    if (theType == SummenTyp.Total) {
                        tValue = lPrinterTime.mTotalValue;
                    }

                    tReturnString = GetSumValue(tValue, tDB);
                }

                theObject[i][0] = tReturnString;
            } else {
                theObject[i][0] = "";
            }
        }

        PrintRow(mCanvas, theObject, mBackColor_TotalRow);
    }

    /**
     * For each countable column the raw long value is added to both the page sum and the running
     * total, and a missing accumulator is skipped through the catch. Then all four cells are
     * rewritten, so no text from the previous entry remains. Sums read the value with getLong,
     * while GetValue formats times from getInt.
     */
    private static void Tabellenreihe_erstellen(Cursor theCursor, Object[][] theObject) {
        long tTimestamp = 0;
        String tDB = "";
        String tString = "";

        for (int i = 0; i < mPrinterSettings.size(); i++) {
            tDB = mPrinterSettings.get(i).mDBColumn;

            if (mPrinterSettings.get(i).mCountAble == true) {
                tTimestamp = DB_Tool.getLong(theCursor, tDB, 0L);

                try {
                    mPrinterTimes.get(tDB).mPageValue += tTimestamp;
                    mPrinterTimes.get(tDB).mTotalValue += tTimestamp;
                } catch (Exception e) {
                }
            }

            tString = GetValue(theCursor, tDB);

            theObject[i][0] = tString;
            theObject[i][1] = mPrinterSettings.get(i).mWidth;
            theObject[i][2] = true;
            theObject[i][3] = mPrinterSettings.get(i).mAlignTyp;
        }

        PrintRow(mCanvas, theObject, mBackColor_NormalRow);
    }

    /**
     * Loads the raw printer_header resource as one string and removes its first character once if
     * that character is not '<'.
     */
    private static String CreateBody(Context theContext) {
        String tTemp = Load_Raw_File(theContext, europe.de.ftdevelop.aviation.logbook.R.raw.printer_header);

        // drop a leading character in front of the markup
        if (tTemp.charAt(0) != '<') {
            tTemp = tTemp.substring(1);
        }

        return tTemp;
    }

    /**
     * Any read failure yields an empty string instead of an exception.
     */
    private static String Load_Raw_File(Context theContext, int theFile) {
        try {
            return Tools.ArrayList_to_String(DiskTool.Textdatei_lesen_Raw(theContext, theFile));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Reads the stored position and, for each countable column, the stored running total into its
     * accumulator. A column whose read fails keeps its current value. The accumulators must
     * already exist, so this follows PrinterSettings_laden.
     */
    private static void Last_Total_Werte_laden(int theSettings) {
        String tDB;
        long tValue;

        DB_Setting DB_Setting = new DB_Setting();
        mLastPosition = DB_Setting.PrinterTimes_GetValue(theSettings, mDBColumn_LastPosition);

        for (int i = 0; i < mPrinterSettings.size(); i++) {
            if (mPrinterSettings.get(i).mCountAble == true) {
                tDB = mPrinterSettings.get(i).mDBColumn;

                try {
                    tValue = DB_Setting.PrinterTimes_GetValue(theSettings, tDB);
                    mPrinterTimes.get(tDB).mTotalValue = tValue;
                } catch (Exception e) {
                }
            }
        }

        DB_Setting.close();
    }

    /**
     * Replaces the stored values for the setting. It deletes them all, then stores the position
     * under mDBColumn_LastPosition and each countable running total under its column name, which
     * are the keys Last_Total_Werte_laden reads. The first call refers to the DB_Setting class
     * itself, because the local variable of that name is declared only after it.
     */
    private static void Last_Total_Werte_schreiben(int theSettings, long theLastPosition) {
        DB_Setting.PrinterTimes_delete(theSettings);

        DB_Setting DB_Setting = new DB_Setting();
        DB_Setting.PrinterTimes_Insert(theSettings, mDBColumn_LastPosition, theLastPosition);

        for (int i = 0; i < mPrinterSettings.size(); i++) {
            if (mPrinterSettings.get(i).mCountAble == true) {
                String tDB = mPrinterSettings.get(i).mDBColumn;

                try {
                    DB_Setting.PrinterTimes_Insert(theSettings, tDB, mPrinterTimes.get(tDB).mTotalValue);
                } catch (Exception e) {
                }
            }
        }

        DB_Setting.close();
    }

    /**
     * Searches from the full length downward for the longest prefix whose measured width is below
     * the column width scaled by GetInch; width 100 gives a limit of 35. It returns that prefix
     * and its width cut to an int, which PrintRow needs for right alignment. If nothing fits, or
     * the string is empty, it returns "" and 0.
     */
    private static Object[] GetVisibleString(String theString, int theWidth) {

        // Longest prefix that fits into the column, together with its drawn width
        Object[] ReturnObject = {"", 0};
        int MaxSicht = 0;

        for (int i = theString.length(); i > 0; i--) {
            float l = mFontRow.measureText(theString, MaxSicht, i);

            if (l < GetInch(theWidth)) {
                ReturnObject[0] = theString.substring(MaxSicht, i);
                ReturnObject[1] = (int) l;
                break;
            }
        }

        return ReturnObject;
    }

    /**
     * Draws one row from the left margin (55 * 0.35 = 19.25) at ThisTop. Each cell is a filled
     * rectangle in the background colour with a black outline, followed by the fitting text. A
     * cell whose flag is false is skipped without moving x. Because of the casts, the width must
     * be an Integer and cell 3 a DB_Setting.AlignTyp. ThisTop then moves down 14.
     */
    private static void PrintRow(Canvas theCanvas, Object[][] theObject, String theBackgroundColor) {
        // With the white-only option, every row type is filled white and differs only by its text.
        if (mOnlyWhiteBackgroundColor == true) {
            theBackgroundColor = "#FFFFFF";
        }

        float left = GetInch(mMarginX);
        float top = ThisTop;
        float right = 0;

        Object[] tString;
        float pos_x = 0;

        for (int i = 0; i < theObject.length; i++) {
            boolean thisRectOk = true;

            if (theObject[i][2] == null) {
                thisRectOk = true;
            } else {
                thisRectOk = (Boolean) theObject[i][2];
            }

            if (thisRectOk == true) {
                mRowPaint.setStyle(Paint.Style.FILL);
                mRowPaint.setColor(Color.parseColor(theBackgroundColor));
                right = left + GetInch((int) theObject[i][1]);

                {
                    theCanvas.drawRect(left, top, right, top + GetInch(mZeilenHoehe), mRowPaint);
                }

                mRowPaint.setStyle(Paint.Style.STROKE);
                mRowPaint.setColor(Color.parseColor("#000000"));
                theCanvas.drawRect(left, top, right, top + GetInch(mZeilenHoehe), mRowPaint);

                tString = GetVisibleString((String) theObject[i][0], (int) theObject[i][1]);
                // Text sits 9 units (3.15) inside the left edge. For right alignment it ends 3.15
                // before the right edge: width 100 (35) and text 20 give x = left + 35 - 20 - 3.15
                // = left + 11.85.
                pos_x = left + GetInch(9);

                if (((DB_Setting.AlignTyp) theObject[i][3]) == DB_Setting.AlignTyp.Right) {
                    pos_x = left + (GetInch((int) theObject[i][1]) - (int) tString[1] - GetInch(9));
                }

                // The baseline lies (20 + 8) * 0.35 = 9.8 below the top of the 14-high cell.
                theCanvas.drawText((String) tString[0], pos_x, top + GetInch((mZeilenHoehe / 2) + 8), mFontRow);
                left += GetInch((int) theObject[i][1]);
            }
        }

        ThisTop += GetInch(mZeilenHoehe);
    }

    /**
     * Calls the registered listener if there is one; the worker thread in Ausdruck_erstellen calls
     * this at its end.
     */
    public static void onFinished() {
        if (mOnFinishedListener != null) {
            mOnFinishedListener.onFinished();
        }
    }

    /**
     * Scales a layout value by 0.35, so 40 becomes 14 and 100 becomes 35.
     */
    private static float GetInch(float i) {
        return i * 0.35f;
    }

    /**
     * Selects which accumulator a total row shows: Page reads mPageValue and Total reads
     * mTotalValue.
     */
    private enum SummenTyp {
        Total,
        Page
    }
}
