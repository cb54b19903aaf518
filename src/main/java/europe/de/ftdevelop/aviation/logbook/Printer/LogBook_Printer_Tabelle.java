/*
 * Builds a printable HTML logbook from the rows an SQL query returns, writes it to mFilename, and
 * can then mail the file or open a preview. Ausdruck_erstellen resets the totals and may reload
 * saved ones. It then opens the database on a worker thread and hands the cursor to Grundschleife,
 * which calls Create_Table_Content once per page until the cursor is past its last row. Each page
 * is made by replacing parenthesised placeholders in raw HTML templates. Every row adds its values
 * to running totals and to per-page subtotals, both held in static fields that every call shares.
 * Progress reaches the dialog through a Handler, and a counter of -1 means finished.
 */
package europe.de.ftdevelop.aviation.logbook.Printer;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;

import europe.de.ftdevelop.aviation.logbook.LogBook_InputPage;
import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.aviation.logbook.Tool.Tool;
import europe.de.ftdevelop.aviation.logbook.database.DB;
import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.DiskTool;
import europe.de.ftdevelop.toolbox.Tools;

import java.io.File;
import java.util.ArrayList;

/**
 * All members are static, so the totals, the settings and the dialog are shared by every call. A
 * printout depends on whatever the previous one left in these fields until Ausdruck_erstellen
 * resets them.
 */
public class LogBook_Printer_Tabelle
{
    /**
     * Chooses which comment column fills the (Remark) cell. All matches no branch in
     * Table_Row_schreiben_Remark, so it yields an empty remark.
     */
    private enum RemarkTyp
    {
        Remark,
        PIC_Remark,
        SIC_Remark,
        All
    }


    /**
     * Names the counter pair (running total plus page subtotal) that Wert_addieren increases.
     */
    private enum AddTyp
    {
        MP,
        SPSE,
        SPME,
        HCRC,
        Glider,
        Total,
        PICTime,
        SICTime,
        DualTime,
        InstrTime,
        SimuTime
    }

    /**
     * When true, departure and destination come from the IATA columns; otherwise they come from
     * the ICAO columns.
     */
    public static boolean mUseIATACode = true;
    /**
     * Controls whether the (TableTotalTime1) slot gets the totals row that is built before the
     * page's rows are added.
     */
    public static boolean mUseUpperTotalRow = true;
    public static boolean mTO_LDG_Standard_Day = true;
    public static boolean mUseBlockTim = true;
    public static boolean mAddFlightTimeValues = false;
    /**
     * When true, the totals saved after the last run are loaded before printing. The new totals
     * and the end position are saved again afterwards, so the running sums carry on across
     * printouts.
     */
    public static boolean mContinueLastPrintout = false;
    /**
     * Offset added to the cursor's end position when the end position is saved for a continued
     * printout.
     */
    public static long mLastPosition = 0L;
    /**
     * Name of the SharedPreferences file that Last_Total_Werte_laden and
     * Last_Total_Werte_schreiben both use.
     */
    public static String mLastTotalWerte_Dateiname = "LastTotalWerte";
    public static boolean mSendAsMail = false;
    public static boolean mShowPreviewPage = false;
    /**
     * When the category column is null, true counts the row as Category[1] (MP). False leaves it
     * with no category column.
     */
    public static boolean mMP_Default = true;
    /**
     * These three flags show or hide optional columns. Each flag must mean the same thing in the
     * header, the normal row and both totals builders, or the cell counts per row will differ.
     */
    public static boolean mGliderColumnVisible = true;
    public static boolean mHCRCColumnVisible = true;
    public static boolean mSICNameColumnVisible = true;
    /**
     * Fills the (border) and (rules) table attributes once the whole document has been assembled.
     */
    public static boolean mUseFrame = false;
    /**
     * Output path: the save writes here, and the mail intent and the preview activity both receive
     * it.
     */
    public static String mFilename = "";
    /**
     * Maximum number of data rows per page; Create_Table_Normal_Rows stops at this count or at the
     * end of the cursor.
     */
    public static int mReiheProSeite = 20;
    private static Context mContext;
    /**
     * Text put in place of empty time cells by the time replacers and by the short Replace_string
     * overloads.
     */
    private static String mLeerString = "";
    /**
     * Read for each row by Table_Row_schreiben_Remark.
     */
    public static RemarkTyp mRemarkTyp = RemarkTyp.Remark;
    // ------Display Totals------------------
    public static int mTO_Day = 0;
    /**
     * This block holds the running totals across all pages, and the _ZS block below holds the
     * subtotals of the current page. Both are changed together in every row method.
     */
    public static int mTO_Night = 0;
    public static int mTO_Total = 0;
    public static int mLDG_Day = 0;
    public static int mLDG_Night = 0;
    public static int mLDG_Total = 0;
    public static int mMP_Time = 0;
    public static int mSPSE_Time = 0;
    public static int mSPME_Time = 0;
    public static int mTotalTime = 0;
    public static int mOpNight = 0;
    public static int mOpIFR = 0;
    public static int mPicTime = 0;
    public static int mSicTime = 0;
    public static int mDualTime = 0;
    public static int mInstrTime = 0;
    public static int mSimuTime = 0;
    public static int mGliderTime = 0;
    public static int mHCRCTime = 0;
    // -----Hilfsvar-------------------------
    private static int mTO_Day_ZS = 0;
    private static int mTO_Night_ZS = 0;
    private static int mTO_Total_ZS = 0;
    private static int mLDG_Day_ZS = 0;
    private static int mLDG_Night_ZS = 0;
    private static int mLDG_Total_ZS = 0;
    private static int mMP_Time_ZS = 0;
    private static int mSPSE_Time_ZS = 0;
    private static int mSPME_Time_ZS = 0;
    private static int mTotalTime_ZS = 0;
    private static int mOpNight_ZS = 0;
    private static int mOpIFR_ZS = 0;
    private static int mPicTime_ZS = 0;
    private static int mSicTime_ZS = 0;
    private static int mDualTime_ZS = 0;
    private static int mInstrTime_ZS = 0;
    private static int mSimuTime_ZS = 0;
    private static int mGliderTime_ZS = 0;
    private static int mHCRCTime_ZS = 0;

    //Progressdialog
    private static ProgressDialog mProgressDialog = null;
    /**
     * Number of rows written so far, which becomes the dialog's progress value. It is set to -1 to
     * close the dialog.
     */
    private static int mProgressZaehler = 0;
    /**
     * Row loops and the worker thread post empty messages. Each message shows the current counter,
     * or closes the dialog when the counter is -1, so the -1 must be set before the message is
     * sent.
     */
    private static Handler mProgressHandler = new Handler()
    {
	public void handleMessage(Message msg)
	{
	    super.handleMessage(msg);
	    if (mProgressZaehler == -1)
		mProgressDialog.dismiss();
	    else mProgressDialog.setProgress(mProgressZaehler);
	}
    };

    /**
     * Opens a share chooser with the written file attached as a file Uri, with no preset
     * recipients and with the current date and time in the body text.
     */
    private static void SendFileasMail(Context c, String Filename)
    {
	// Replaces the VM policy with one built from an empty builder, so that StrictMode does not
	// flag the file Uri put into the intent below.
	StrictMode.VmPolicy.Builder b = new StrictMode.VmPolicy.Builder();
	StrictMode.setVmPolicy(b.build());

	Uri u = Uri.fromFile(new File(Filename));
	Log.e("Printer", Filename);
	Intent i = new Intent(Intent.ACTION_SEND);
	i.putExtra(Intent.EXTRA_EMAIL, new String[] {});
	i.putExtra(Intent.EXTRA_SUBJECT, "Export File");
	i.putExtra(Intent.EXTRA_TEXT, "Export File from Aviation Pilot Logbook. Date: " + Tools.getDateAndTimeAsString(c, "_"));
	i.putExtra(Intent.EXTRA_STREAM, u);
	i.setType("text/plain");
	c.startActivity(Intent.createChooser(i, "Send mail"));
    }

    /**
     * Reads a raw resource into one string. Any exception is caught and gives "", so a missing
     * template ends up as empty output rather than an error.
     */
    private static String Load_Raw_File(Context c, int Textfile)
    {
	try
	{
	    return Tools.ArrayList_to_String(DiskTool.Textdatei_lesen_Raw(c, Textfile));
	} catch (Exception ex)
	{
	    return "";
	}
    }

    /**
     * The page template holds the (Tabelle), (TableTotalTime1..3) and (TableContent) slots. If its
     * first character is anything other than '<', that one character is dropped. The text must not
     * be empty, because charAt(0) is read.
     */
    private static String CreateBody(Context c)
    {
	String Text = Load_Raw_File(c, R.raw.printer_header);
	if (Text.charAt(0) != '<') return Text.substring(1);
	else return Text;
    }

    /**
     * Each optional header cell sits in the template wrapped in parentheses. A visible column
     * removes the wrapper and a hidden one deletes the whole token. The spans then fill the
     * grouped headers: ColSpan starts at 2 and gains 1 for each visible Glider or HC/RC column,
     * and ColAddSpan starts at 2 and loses 1 when the SIC name is hidden. Example: Glider shown,
     * HC/RC hidden, SIC name hidden gives ColSpan 3 and ColAddSpan 1.
     */
    private static String Create_Table_Header(Context c)
    {
	String Text = Load_Raw_File(c, R.raw.printer_tableheader);
	int ColAddSpan = 2;
	int ColSpan = 2;
	if (mGliderColumnVisible)
	{
	    Text = Text.replace("(<th>Glider</th>)", "<th>Glider</th>");
	    ColSpan += 1;
	} else Text = Text.replace("(<th>Glider</th>)", "");

	if (mHCRCColumnVisible)
	{
	    Text = Text.replace("(<th>HC/RC</th>)", "<th>HC/RC</th>");
	    ColSpan += 1;
	} else Text = Text.replace("(<th>HC/RC</th>)", "");

	if (mSICNameColumnVisible)
	{
	    Text = Text.replace("(<th>SIC Name</th>)", "<th>SIC Name</th>");
	} else
	{
	    Text = Text.replace("(<th>SIC Name</th>)", "");
	    ColAddSpan -= 1;
	}
	Text = Text.replace("(ColSpan)", String.valueOf(ColSpan));
	Text = Text.replace("(ColAddSpan)", String.valueOf(ColAddSpan));
	return Text;
    }

    /**
     * A total of zero or below leaves the cell blank instead of printing a zero duration; positive
     * values are formatted by Tool.getFlightTime.
     */
    private static String Table_TotalTime_Row_Flighttime(String Text, String ReplaceString, int Time)
    {
	if (Time > 0) Text = Text.replace(ReplaceString, Tool.getFlightTime(Time));
	else Text = Text.replace(ReplaceString, "");
	return Text;
    }

    /**
     * Same as above for counts: 0 or a negative number gives a blank cell, and 3 gives "3".
     */
    private static String Table_TotalTime_Row_int(String Text, String ReplaceString, int Time)
    {
	if (Time > 0) Text = Text.replace(ReplaceString, String.valueOf(Time));
	else Text = Text.replace(ReplaceString, "");
	return Text;
    }

    /**
     * Builds a totals row from the running totals. The optional cells are first unwrapped or
     * removed the same way as in the header, and then each placeholder is filled. The visible SIC
     * name cell gets a non-breaking space, so the totals row keeps the same cell count as the data
     * rows.
     */
    private static String Create_Table_TotalTime_Row(Context c, Cursor CG)
    {
	String Text1 = Load_Raw_File(c, R.raw.printer_table_totaltime_row);
	if (mGliderColumnVisible)
	{
	    Text1 = Table_TotalTime_Row_Flighttime(Text1.replace("(<td class=\"bsums\">(Glider)</td>)", "<td class=\"bsums\">(Glider)</td>"), "(Glider)", mGliderTime);
	} else Text1 = Text1.replace("(<td class=\"bsums\">(Glider)</td>)", "");

	if (mHCRCColumnVisible)
	{
	    Text1 = Table_TotalTime_Row_Flighttime(Text1.replace("(<td class=\"bsums\">(HC/RC)</td>)", "<td class=\"bsums\">(HC/RC)</td>"), "(HC/RC)", mHCRCTime);
	} else Text1 = Text1.replace("(<td class=\"bsums\">(HC/RC)</td>)", "");

	if (mSICNameColumnVisible)
	{
	    Text1 = Text1.replace("(<td class=\"bsums\">SICName</td>)", "<td class=\"bsums\">&nbsp;</td>");
	} else Text1 = Text1.replace("(<td class=\"bsums\">SICName</td>)", "");

	Text1 = Table_TotalTime_Row_Flighttime(Text1, "(SPSE)", mSPSE_Time);
	Text1 = Table_TotalTime_Row_Flighttime(Text1, "(SPME)", mSPME_Time);
	Text1 = Table_TotalTime_Row_Flighttime(Text1, "(MP)", mMP_Time);
	Text1 = Table_TotalTime_Row_Flighttime(Text1, "(Total)", mTotalTime);

	Text1 = Table_TotalTime_Row_Flighttime(Text1, "(OpNight)", mOpNight);
	Text1 = Table_TotalTime_Row_Flighttime(Text1, "(OpIFR)", mOpIFR);
	Text1 = Table_TotalTime_Row_Flighttime(Text1, "(Sim)", mSimuTime);

	Text1 = Table_TotalTime_Row_Flighttime(Text1, "(PIC_Time)", mPicTime);
	Text1 = Table_TotalTime_Row_Flighttime(Text1, "(SIC_Time)", mSicTime);
	Text1 = Table_TotalTime_Row_Flighttime(Text1, "(Dual_Time)", mDualTime);
	Text1 = Table_TotalTime_Row_Flighttime(Text1, "(Inst_Time)", mInstrTime);

	Text1 = Table_TotalTime_Row_int(Text1, "(TO_Day)", mTO_Day);
	Text1 = Table_TotalTime_Row_int(Text1, "(TO_Night)", mTO_Night);
	Text1 = Table_TotalTime_Row_int(Text1, "(TO_Total)", mTO_Total);
	Text1 = Table_TotalTime_Row_int(Text1, "(LDG_Day)", mLDG_Day);
	Text1 = Table_TotalTime_Row_int(Text1, "(LDG_Night)", mLDG_Night);
	Text1 = Table_TotalTime_Row_int(Text1, "(LDG_Total)", mLDG_Total);

	return Text1;
    }

    /**
     * Same template and steps as Create_Table_TotalTime_Row, but filled from the _ZS subtotals, so
     * it shows only the rows of the page just built.
     */
    private static String Create_Table_TotalTime_Page(Context c, Cursor CG)
    {
	String Text1 = Load_Raw_File(c, R.raw.printer_table_totaltime_row);
	if (mGliderColumnVisible)
	{
	    Text1 = Table_TotalTime_Row_Flighttime(Text1.replace("(<td class=\"bsums\">(Glider)</td>)", "<td class=\"bsums\">(Glider)</td>"), "(Glider)", mGliderTime_ZS);
	} else Text1 = Text1.replace("(<td class=\"bsums\">(Glider)</td>)", "");

	if (mHCRCColumnVisible)
	{
	    Text1 = Table_TotalTime_Row_Flighttime(Text1.replace("(<td class=\"bsums\">(HC/RC)</td>)", "<td class=\"bsums\">(HC/RC)</td>"), "(HC/RC)", mHCRCTime_ZS);
	} else Text1 = Text1.replace("(<td class=\"bsums\">(HC/RC)</td>)", "");
	if (mSICNameColumnVisible)
	{
	    Text1 = Text1.replace("(<td class=\"bsums\">SICName</td>)", "<td class=\"bsums\">&nbsp;</td>");
	} else Text1 = Text1.replace("(<td class=\"bsums\">SICName</td>)", "");

	Text1 = Table_TotalTime_Row_Flighttime(Text1, "(SPSE)", mSPSE_Time_ZS);
	Text1 = Table_TotalTime_Row_Flighttime(Text1, "(SPME)", mSPME_Time_ZS);
	Text1 = Table_TotalTime_Row_Flighttime(Text1, "(MP)", mMP_Time_ZS);
	Text1 = Table_TotalTime_Row_Flighttime(Text1, "(Total)", mTotalTime_ZS);

	Text1 = Table_TotalTime_Row_Flighttime(Text1, "(OpNight)", mOpNight_ZS);
	Text1 = Table_TotalTime_Row_Flighttime(Text1, "(OpIFR)", mOpIFR_ZS);
	Text1 = Table_TotalTime_Row_Flighttime(Text1, "(Sim)", mSimuTime_ZS);

	Text1 = Table_TotalTime_Row_Flighttime(Text1, "(PIC_Time)", mPicTime_ZS);
	Text1 = Table_TotalTime_Row_Flighttime(Text1, "(SIC_Time)", mSicTime_ZS);
	Text1 = Table_TotalTime_Row_Flighttime(Text1, "(Dual_Time)", mDualTime_ZS);
	Text1 = Table_TotalTime_Row_Flighttime(Text1, "(Inst_Time)", mInstrTime_ZS);

	Text1 = Table_TotalTime_Row_int(Text1, "(TO_Day)", mTO_Day_ZS);
	Text1 = Table_TotalTime_Row_int(Text1, "(TO_Night)", mTO_Night_ZS);
	Text1 = Table_TotalTime_Row_int(Text1, "(TO_Total)", mTO_Total_ZS);
	Text1 = Table_TotalTime_Row_int(Text1, "(LDG_Day)", mLDG_Day_ZS);
	Text1 = Table_TotalTime_Row_int(Text1, "(LDG_Night)", mLDG_Night_ZS);
	Text1 = Table_TotalTime_Row_int(Text1, "(LDG_Total)", mLDG_Total_ZS);

	return Text1;
    }

    /**
     * Uses the block time, or the total flight time when the block time is 0 or below. It adds
     * that value to the category counter and to Total, and writes it into both the category cell
     * and the (Total) cell. Example: block 0 and flight 95 adds 95 to both counters and formats 95
     * into both cells.
     */
    private static String Replace_Multi_Flight_Time(String Text, String TabellenText, Cursor CG, AddTyp TragenIn)
    {
	String Antwort = "";
	int BuffInt = DB_Tool.getInt(CG, DB.BLOCK_TIME);
	int FlightTime = DB_Tool.getInt(CG, DB.FLIGHT_TIME_TOTAL);
	if (BuffInt <= 0) BuffInt = FlightTime;
	Wert_addieren(TragenIn, BuffInt);
	Wert_addieren(AddTyp.Total, BuffInt);
	if (BuffInt > 0)
	{
	    Antwort = Text.replace(TabellenText, Tool.getFlightTime(BuffInt));
	    Antwort = Antwort.replace("(Total)", Tool.getFlightTime(BuffInt));
	} else
	{
	    Antwort = Text.replace(TabellenText, mLeerString);
	    Antwort = Antwort.replace("(Total)", mLeerString);
	}
	return Antwort;
    }

    /**
     * Uses the same block-or-flight fallback as Replace_Multi_Flight_Time, but adds only to the
     * function counter. The row's time goes into Total once, through its category, and not a
     * second time here.
     */
    private static String Replace_Pilot_Function_Time(String Text, String TabellenText, Cursor CG, AddTyp TragenIn)
    {
	String Antwort = Text;
	int BuffInt = DB_Tool.getInt(CG, DB.BLOCK_TIME);
	int FlightTime = DB_Tool.getInt(CG, DB.FLIGHT_TIME_TOTAL);
	if (BuffInt <= 0) BuffInt = FlightTime;
	Wert_addieren(TragenIn, BuffInt);
	if (BuffInt > 0) Antwort = Text.replace(TabellenText, Tool.getFlightTime(BuffInt));
	else Antwort = Text.replace(TabellenText, mLeerString);
	return Antwort;
    }

    /**
     * At most one category branch matches, because the category is compared for equality with a
     * distinct entry. Afterwards every placeholder still unfilled, (Total) included, is blanked. A
     * row whose category is none of Category[1..5], such as a simulator entry, therefore adds
     * nothing to Total.
     */
    private static String Table_Row_schreiben_Zeiten(Cursor CG, String CompleteCommand)
    {
	String BuffString = DB_Tool.getString(CG, DB.CATEGORY);
	// A null category becomes Category[1] when mMP_Default is set; otherwise the empty string
	// matches no branch.
	if (BuffString == null)
	{
	    if (mMP_Default) BuffString = LogBook_InputPage.Category[1];
	    else BuffString = "";
	}

	if (BuffString.equals(LogBook_InputPage.Category[1]))
	    CompleteCommand = Replace_Multi_Flight_Time(CompleteCommand, "(MP)", CG, AddTyp.MP); //MP
	if (BuffString.equals(LogBook_InputPage.Category[3]))
	    CompleteCommand = Replace_Multi_Flight_Time(CompleteCommand, "(SPME)", CG, AddTyp.SPME); //SPME
	if (BuffString.equals(LogBook_InputPage.Category[2]))
	    CompleteCommand = Replace_Multi_Flight_Time(CompleteCommand, "(SPSE)", CG, AddTyp.SPSE); //SPSE
	if (BuffString.equals(LogBook_InputPage.Category[4]))
	    CompleteCommand = Replace_Multi_Flight_Time(CompleteCommand, "(HC/RC)", CG, AddTyp.HCRC); //HC/RC
	if (BuffString.equals(LogBook_InputPage.Category[5]))
	    CompleteCommand = Replace_Multi_Flight_Time(CompleteCommand, "(Glider)", CG, AddTyp.Glider); //Glider

	return CompleteCommand.replace("(MP)", "").replace("(SPSE)", "").replace("(SPME)", "").replace("(HC/RC)", "").replace("(Glider)", "").replace("(Total)", "");
    }

    /**
     * Fills Filter with the text of DBItem and uses the empty string when the value is null or
     * empty. The longest overload also passes the value through Tool.Uhrzeit_pruefen when
     * isTimeFrame is set, and the null check comes after that call.
     */
    private static String Replace_string(String inputstring, String Filter, Cursor CG, String DBItem)
    {
	return (Replace_string(inputstring, Filter, CG, DBItem, mLeerString));
    }

    private static String Replace_string(String inputstring, String Filter, Cursor CG, String DBItem, String DefaultText)
    {
	return Replace_string(inputstring, Filter, CG, DBItem, DefaultText, false);
    }

    private static String Replace_string(String inputstring, String Filter, Cursor CG, String DBItem, String DefaultText, boolean isTimeFrame)
    {
	String Antwort = "";
	Antwort = inputstring;
	String BuffString = "";
	BuffString = DB_Tool.getString(CG, DBItem);
	if (isTimeFrame) BuffString = Tool.Uhrzeit_pruefen(mContext, BuffString);
	if (BuffString != null && BuffString.length() > 0) Antwort = inputstring.replace(Filter, BuffString);
	else Antwort = inputstring.replace(Filter, DefaultText);
	return Antwort;
    }

    /**
     * Each AddTyp value raises exactly one running total and its page subtotal by the same amount,
     * so the totals of all pages add up to the running total.
     */
    private static void Wert_addieren(AddTyp TragenIn, int Addthis)
    {
	if (TragenIn == AddTyp.MP)
	{
	    mMP_Time += Addthis;
	    mMP_Time_ZS += Addthis;
	}

	if (TragenIn == AddTyp.SPSE)
	{
	    mSPSE_Time += Addthis;
	    mSPSE_Time_ZS += Addthis;
	}

	if (TragenIn == AddTyp.SPME)
	{
	    mSPME_Time += Addthis;
	    mSPME_Time_ZS += Addthis;
	}

	if (TragenIn == AddTyp.Total)
	{
	    mTotalTime += Addthis;
	    mTotalTime_ZS += Addthis;
	}

	if (TragenIn == AddTyp.PICTime)
	{
	    mPicTime += Addthis;
	    mPicTime_ZS += Addthis;
	}

	if (TragenIn == AddTyp.SICTime)
	{
	    mSicTime += Addthis;
	    mSicTime_ZS += Addthis;
	}

	if (TragenIn == AddTyp.InstrTime)
	{
	    mInstrTime += Addthis;
	    mInstrTime_ZS += Addthis;
	}

	if (TragenIn == AddTyp.DualTime)
	{
	    mDualTime += Addthis;
	    mDualTime_ZS += Addthis;
	}

	if (TragenIn == AddTyp.SimuTime)
	{
	    mSimuTime += Addthis;
	    mSimuTime_ZS += Addthis;
	}
	if (TragenIn == AddTyp.Glider)
	{
	    mGliderTime += Addthis;
	    mGliderTime_ZS += Addthis;
	}

	if (TragenIn == AddTyp.HCRC)
	{
	    mHCRCTime += Addthis;
	    mHCRCTime_ZS += Addthis;
	}
    }

    //Setzt die Zwischensummen der aktuellen Seite zurück
    private static void ZW_Werte_reseten()
    {
	mTO_Day_ZS = 0;
	mTO_Night_ZS = 0;
	mTO_Total_ZS = 0;
	mLDG_Day_ZS = 0;
	mLDG_Night_ZS = 0;
	mLDG_Total_ZS = 0;
	mMP_Time_ZS = 0;
	mSPSE_Time_ZS = 0;
	mSPME_Time_ZS = 0;
	mTotalTime_ZS = 0;
	mOpNight_ZS = 0;
	mOpIFR_ZS = 0;
	mPicTime_ZS = 0;
	mSicTime_ZS = 0;
	mDualTime_ZS = 0;
	mInstrTime_ZS = 0;
	mSimuTime_ZS = 0;
	mGliderTime_ZS = 0;
	mHCRCTime_ZS = 0;
    }

    /**
     * The current values serve as defaults, so a key missing from the preferences keeps what the
     * reset left, which is zero. The keys must stay the same as the ones
     * Last_Total_Werte_schreiben writes.
     */
    private static void Last_Total_Werte_laden()
    {
	SharedPreferences settings = mContext.getSharedPreferences(mLastTotalWerte_Dateiname, Context.MODE_PRIVATE);
	mTO_Day = settings.getInt("mTO_Day", mTO_Day);
	mTO_Night = settings.getInt("mTO_Night", mTO_Night);
	mTO_Total = settings.getInt("mTO_Total", mTO_Total);
	mLDG_Day = settings.getInt("mLDG_Day", mLDG_Day);
	mLDG_Night = settings.getInt("mLDG_Night", mLDG_Night);
	mLDG_Total = settings.getInt("mLDG_Total", mLDG_Total);
	mMP_Time = settings.getInt("mMP_Time", mMP_Time);
	mSPSE_Time = settings.getInt("mSPSE_Time", mSPSE_Time);
	mSPME_Time = settings.getInt("mSPME_Time", mSPME_Time);
	mTotalTime = settings.getInt("mTotalTime", mTotalTime);
	mOpNight = settings.getInt("mOpNight", mOpNight);
	mOpIFR = settings.getInt("mOpIFR", mOpIFR);
	mPicTime = settings.getInt("mPicTime", mPicTime);
	mSicTime = settings.getInt("mSicTime", mSicTime);
	mDualTime = settings.getInt("mDualTime", mDualTime);
	mInstrTime = settings.getInt("mInstrTime", mInstrTime);
	mSimuTime = settings.getInt("mSimuTime", mSimuTime);
	mGliderTime = settings.getInt("mGliderTime", mGliderTime);
	mHCRCTime = settings.getInt("mHCRCTime", mHCRCTime);
    }

    private static void Last_Total_Werte_schreiben()
    {
	// commit() writes synchronously on the worker thread, so the totals are stored before the end
	// position is saved and before the preview starts.
	SharedPreferences settings = mContext.getSharedPreferences(mLastTotalWerte_Dateiname, Context.MODE_PRIVATE);
	SharedPreferences.Editor editor = settings.edit();
	editor.putInt("mTO_Day", mTO_Day);
	editor.putInt("mTO_Night", mTO_Night);
	editor.putInt("mTO_Total", mTO_Total);
	editor.putInt("mLDG_Day", mLDG_Day);
	editor.putInt("mLDG_Night", mLDG_Night);
	editor.putInt("mLDG_Total", mLDG_Total);
	editor.putInt("mMP_Time", mMP_Time);
	editor.putInt("mSPSE_Time", mSPSE_Time);
	editor.putInt("mSPME_Time", mSPME_Time);
	editor.putInt("mTotalTime", mTotalTime);
	editor.putInt("mOpNight", mOpNight);
	editor.putInt("mOpIFR", mOpIFR);
	editor.putInt("mPicTime", mPicTime);
	editor.putInt("mSicTime", mSicTime);
	editor.putInt("mDualTime", mDualTime);
	editor.putInt("mInstrTime", mInstrTime);
	editor.putInt("mSimuTime", mSimuTime);
	editor.putInt("mGliderTime", mGliderTime);
	editor.putInt("mHCRCTime", mHCRCTime);
	editor.commit();
    }

    /**
     * Clears the running totals; Ausdruck_erstellen calls this before it may load saved totals.
     */
    private static void Total_Werte_reseten()
    {
	mTO_Day = 0;
	mTO_Night = 0;
	mTO_Total = 0;
	mLDG_Day = 0;
	mLDG_Night = 0;
	mLDG_Total = 0;
	mMP_Time = 0;
	mSPSE_Time = 0;
	mSPME_Time = 0;
	mTotalTime = 0;
	mOpNight = 0;
	mOpIFR = 0;
	mPicTime = 0;
	mSicTime = 0;
	mDualTime = 0;
	mInstrTime = 0;
	mSimuTime = 0;
	mGliderTime = 0;
	mHCRCTime = 0;
    }

    /**
     * Takeoff and landing counts go straight into the counters. Only an exact 0 gives a blank
     * cell, so 2 prints "2".
     */
    private static String Table_Row_schreiben_TO_LDG(Cursor CG, String CompleteCommand)
    {
	int BuffInt = DB_Tool.getInt(CG, DB.NUMBER_TO_DAY);
	mTO_Day += BuffInt;
	mTO_Day_ZS += BuffInt;
	if (BuffInt == 0) CompleteCommand = CompleteCommand.replace("(TO_Day)", "");
	else CompleteCommand = CompleteCommand.replace("(TO_Day)", String.valueOf(BuffInt));

	BuffInt = DB_Tool.getInt(CG, DB.NUMBER_TO_NIGHT);
	mTO_Night += BuffInt;
	mTO_Night_ZS += BuffInt;
	if (BuffInt == 0) CompleteCommand = CompleteCommand.replace("(TO_Night)", "");
	else CompleteCommand = CompleteCommand.replace("(TO_Night)", String.valueOf(BuffInt));

	BuffInt = DB_Tool.getInt(CG, DB.NUMBER_TO_TOTAL);
	mTO_Total += BuffInt;
	mTO_Total_ZS += BuffInt;
	if (BuffInt == 0) CompleteCommand = CompleteCommand.replace("(TO_Total)", "");
	else CompleteCommand = CompleteCommand.replace("(TO_Total)", String.valueOf(BuffInt));

	BuffInt = DB_Tool.getInt(CG, DB.NUMBER_LDG_DAY);
	mLDG_Day += BuffInt;
	mLDG_Day_ZS += BuffInt;
	if (BuffInt == 0) CompleteCommand = CompleteCommand.replace("(LDG_Day)", "");
	else CompleteCommand = CompleteCommand.replace("(LDG_Day)", String.valueOf(BuffInt));

	BuffInt = DB_Tool.getInt(CG, DB.NUMBER_LDG_NIGHT);
	mLDG_Night += BuffInt;
	mLDG_Night_ZS += BuffInt;
	if (BuffInt == 0) CompleteCommand = CompleteCommand.replace("(LDG_Night)", "");
	else CompleteCommand = CompleteCommand.replace("(LDG_Night)", String.valueOf(BuffInt));

	BuffInt = DB_Tool.getInt(CG, DB.NUMBER_LDG_TOTAL);
	mLDG_Total += BuffInt;
	mLDG_Total_ZS += BuffInt;
	if (BuffInt == 0) CompleteCommand = CompleteCommand.replace("(LDG_Total)", "");
	else CompleteCommand = CompleteCommand.replace("(LDG_Total)", String.valueOf(BuffInt));
	return CompleteCommand;
    }

    private static String Table_Row_schreiben_Pilot_Funtion_Time(Cursor CG, String CompleteCommand)
    {
	// A null position and any position containing "CO" in upper case become Positions[2], the SIC
	// case. Positions[1] counts as PIC, Positions[4] as instructor and Positions[5] as dual. A
	// value of exactly "FO" also counts as SIC, and any other position fills no function cell.
	String BuffString = DB_Tool.getString(CG, DB.POSITION);
	if (BuffString == null) BuffString = LogBook_InputPage.Positions[2];

	if (BuffString.toUpperCase(Tool.GetLocale()).contains("CO"))
	    BuffString = LogBook_InputPage.Positions[2];

	if (BuffString.equals(LogBook_InputPage.Positions[1]))
	    CompleteCommand = Replace_Pilot_Function_Time(CompleteCommand, "(PIC_Time)", CG, AddTyp.PICTime);
	if (BuffString.equals(LogBook_InputPage.Positions[2]) || BuffString.toUpperCase(Tool.GetLocale()).equals("FO") || BuffString.toUpperCase(Tool.GetLocale()).contains("CO"))
	    CompleteCommand = Replace_Pilot_Function_Time(CompleteCommand, "(SIC_Time)", CG, AddTyp.SICTime);
	if (BuffString.equals(LogBook_InputPage.Positions[4]))
	    CompleteCommand = Replace_Pilot_Function_Time(CompleteCommand, "(Inst_Time)", CG, AddTyp.InstrTime);
	if (BuffString.equals(LogBook_InputPage.Positions[5]))
	    CompleteCommand = Replace_Pilot_Function_Time(CompleteCommand, "(Dual_Time)", CG, AddTyp.DualTime);

	// Blanks the function cells the row did not fill, so no placeholder reaches the output.
	CompleteCommand = CompleteCommand.replace("(PIC_Time)", "");
	CompleteCommand = CompleteCommand.replace("(SIC_Time)", "");
	CompleteCommand = CompleteCommand.replace("(Dual_Time)", "");
	CompleteCommand = CompleteCommand.replace("(Inst_Time)", "");

	return CompleteCommand;
    }

    private static String Table_Row_schreiben_OpCondition(Cursor CG, String CompleteCommand)
    {
	// Night and IFR times come straight from their own columns, without the block-time fallback,
	// and 0 or below leaves the cell blank.
	int BuffInt = DB_Tool.getInt(CG, DB.FLIGHT_TIME_NIGHT);
	mOpNight += BuffInt;
	mOpNight_ZS += BuffInt;
	if (BuffInt > 0) CompleteCommand = CompleteCommand.replace("(OpNight)", Tool.getFlightTime(BuffInt));
	else CompleteCommand = CompleteCommand.replace("(OpNight)", "");

	BuffInt = DB_Tool.getInt(CG, DB.IFR_TIME_TOTAL);
	mOpIFR += BuffInt;
	mOpIFR_ZS += BuffInt;
	if (BuffInt > 0) CompleteCommand = CompleteCommand.replace("(OpIFR)", Tool.getFlightTime(BuffInt));
	else CompleteCommand = CompleteCommand.replace("(OpIFR)", "");
	return CompleteCommand;
    }

    /**
     * Only rows whose category equals Category[6] fill the simulator date, type and time. A null
     * category is treated as Category[1], and all other rows get three empty cells. The stored
     * time is added to the simulator counters even when it is not positive, while the cell is
     * filled only for values above 0.
     */
    private static String Table_Row_schreiben_Simulator(Cursor CG, String CompleteCommand)
    {
	String BuffString = DB_Tool.getString(CG, DB.CATEGORY);
	if (BuffString == null) BuffString = LogBook_InputPage.Category[1];
	String Datum = "", TimeStr = "", Type = "";
	if (BuffString.equals(LogBook_InputPage.Category[6]))
	{
	    long Buff = DB_Tool.getLong(CG, DB.SIMULATOR_TIME);
	    Datum = Tool.Date_from_Cursor(CG, Setting.Options.Datum_anzeige, true);
	    Type = DB_Tool.getString(CG, DB.AC_TYPE);

	    if (Buff > 0) TimeStr = Tool.getFlightTime(Buff);
	    mSimuTime += Buff;
	    mSimuTime_ZS += Buff;
	}

	CompleteCommand = CompleteCommand.replace("(SimDate)", Datum);
	CompleteCommand = CompleteCommand.replace("(SimTyp)", Type);
	CompleteCommand = CompleteCommand.replace("(SimTime)", TimeStr);

	return CompleteCommand;
    }

    /**
     * Picks the comment column that mRemarkTyp selects.
     */
    private static String Table_Row_schreiben_Remark(Cursor CG, String CompleteCommand)
    {
	String Remark = "";
	if (mRemarkTyp == RemarkTyp.Remark)
	    Remark = DB_Tool.getString(CG, DB.COMMENT);
	if (mRemarkTyp == RemarkTyp.PIC_Remark)
	    Remark = DB_Tool.getString(CG, DB.PIC_COMMENT);
	if (mRemarkTyp == RemarkTyp.SIC_Remark)
	    Remark = DB_Tool.getString(CG, DB.SIC_COMMENT);
	if (Remark != null)
	    CompleteCommand = CompleteCommand.replace("(Remark)", Remark);
	return CompleteCommand;
    }

    /**
     * The departure and arrival times come from the off-block and on-block columns when an
     * off-block time is stored; otherwise they come from takeoff and landing. (Sicname) is filled
     * only when its column is visible, because Create_Table_Normal_Rows has already removed the
     * hidden cell from the template.
     */
    private static String Table_Row_schreiben_General(Cursor CG, String Befehl)
    {
	String Antwort = "";
	Antwort = Befehl.replace("(Date)", Tool.Date_from_Cursor(CG, Setting.Options.Datum_anzeige, true));
	if (mUseIATACode)
	{
	    Antwort = Replace_string(Antwort, "(Dep)", CG, DB.IATA_DEP);
	    Antwort = Replace_string(Antwort, "(Dest)", CG, DB.IATA_DEST);
	} else
	{
	    Antwort = Replace_string(Antwort, "(Dep)", CG, DB.ICAO_DEP);
	    Antwort = Replace_string(Antwort, "(Dest)", CG, DB.ICAO_DEST);
	}
	if (!Tools.isLengthOrNulll(DB_Tool.getString(CG, DB.OFFBLOCK)))
	{
	    Antwort = Replace_string(Antwort, "(DepTime)", CG, DB.OFFBLOCK, "", true);
	    Antwort = Replace_string(Antwort, "(DestTime)", CG, DB.ONBLOCK, "", true);
	} else
	{
	    Antwort = Replace_string(Antwort, "(DepTime)", CG, DB.TAKEOFF_TIME, "", true);
	    Antwort = Replace_string(Antwort, "(DestTime)", CG, DB.LANDING_TIME, "", true);
	}
	Antwort = Replace_string(Antwort, "(ACType)", CG, DB.AC_TYPE);
	Antwort = Replace_string(Antwort, "(Reg)", CG, DB.REGISTRATION);
	Antwort = Replace_string(Antwort, "(PicName)", CG, DB.PIC);
	if (mSICNameColumnVisible)
	{
	    Antwort = Replace_string(Antwort, "(Sicname)", CG, DB.SIC);
	}
	return Antwort;
    }

    /**
     * Diese Methode schreibt abhängig vom Befehl, alles was nötig ist, in die Reihe die man später in der Tabelle haben will
     *
     * @return Dokumentbefehl mit allen Eigenschaften zu dieser Reihe
     */
    private static String Table_Row_schreiben(Cursor CurrentPosition, String Befehl)
    {
	// Newlines are removed so that each row becomes one line of HTML. The section methods run in
	// turn, each filling its own placeholders and adding to the totals, and each expects to see
	// the raw (Total) token before Table_Row_schreiben_Zeiten blanks it.
	String Antwort = Befehl.replace("\n", "");
	Antwort = Table_Row_schreiben_General(CurrentPosition, Antwort);
	Antwort = Table_Row_schreiben_Zeiten(CurrentPosition, Antwort);
	Antwort = Table_Row_schreiben_TO_LDG(CurrentPosition, Antwort);
	Antwort = Table_Row_schreiben_OpCondition(CurrentPosition, Antwort);
	Antwort = Table_Row_schreiben_Pilot_Funtion_Time(CurrentPosition, Antwort);
	Antwort = Table_Row_schreiben_Simulator(CurrentPosition, Antwort);
	Antwort = Table_Row_schreiben_Remark(CurrentPosition, Antwort);
	return Antwort;
    }

    /**
     * Clears the page subtotals, then writes up to mReiheProSeite rows from the cursor's current
     * position. Each row advances the shared cursor, which is how the next page carries on where
     * this one stopped.
     */
    private static String Create_Table_Normal_Rows(Context c, Cursor CG)
    {
	String Bracket = "", Text = "";
	ZW_Werte_reseten();
	for (int Reihen = 0; Reihen < mReiheProSeite && !CG.isAfterLast(); Reihen++)
	{
	    // The template is loaded again for each row, because filling it consumes the placeholders.
	    Text = Load_Raw_File(c, R.raw.printer_table_normal_row);
	    if (mGliderColumnVisible)
	    {
		Text = Text.replace("(<td>(Glider)</td>)", "<td>(Glider)</td>");
	    } else Text = Text.replace("(<td>(Glider)</td>)", "");

	    if (mHCRCColumnVisible)
	    {
		Text = Text.replace("(<td>(HC/RC)</td>)", "<td>(HC/RC)</td>");
	    } else Text = Text.replace("(<td>(HC/RC)</td>)", "");

	    if (mSICNameColumnVisible)
	    {
		Text = Text.replace("(<td class=\"tcol\">(Sicname)</td>)", "<td class=\"tcol\">(Sicname)</td>");
	    } else Text = Text.replace("(<td class=\"tcol\">(Sicname)</td>)", "");
	    Bracket += Table_Row_schreiben(CG, Text);
	    CG.moveToNext();
	    mProgressZaehler++;
	    mProgressHandler.sendEmptyMessage(0);
	}
	return Bracket;
    }

    /**
     * The order matters. The upper totals row is built before the rows, so it shows the totals
     * carried over from earlier pages or runs. The page subtotals and the lower totals row are
     * built after the rows, so they include this page. String.replace changes every (Total_string)
     * present at that moment, so each label is replaced right after its row is inserted.
     */
    private static String Create_Table_Content(Context c, Cursor CG)
    {
	String Text = CreateBody(c);
	Text = Text.replace("(Tabelle)", Create_Table_Header(c));
	if (mUseUpperTotalRow)
	{
	    Text = Text.replace("(TableTotalTime1)", Create_Table_TotalTime_Row(c, null));
	} else Text = Text.replace("(TableTotalTime1)", "");
	Text = Text.replace("(Total_string)", "Total");
	Text = Text.replace("(TableContent)", Create_Table_Normal_Rows(c, CG));
	Text = Text.replace("(TableTotalTime2)", Create_Table_TotalTime_Page(c, null));
	Text = Text.replace("(Total_string)", "Total this page");
	Text = Text.replace("(TableTotalTime3)", Create_Table_TotalTime_Row(c, null));
	Text = Text.replace("(Total_string)", "Total");
	return Text;
    }

    /**
     * Schreibt die übergebenen Inhalte in die Datei mit dem Dateinamen mFilename
     */
    public static void Tabelle_speichern(Context c, String toInhalt)
    {
	// Zusammenstellen des Inhalts
	ArrayList<String> toSpeichern = new ArrayList<String>();
	// The whole document is passed as a single list entry.
	toSpeichern.add(toInhalt);
	//Schreibt die Dateien raus
	DiskTool.Textdatei_schreiben_File(c, mFilename, toSpeichern);
	if (mSendAsMail) SendFileasMail(c, mFilename);
    }

    /**
     * Builds one page per pass until the cursor is past its last row. Every page, the last one
     * included, is followed by a paragraph that forces a page break before it. The frame
     * placeholders are filled once, across all pages, before the file is saved.
     */
    private static void Grundschleife(Context c, Cursor CG)
    {
	String Text = "";
	while (!CG.isAfterLast())
	{
	    String nString = Create_Table_Content(c, CG) + "<p style=\"page-break-before: always\">\n";
	    Text += nString;
	}
	if (mUseFrame)
	{
	    Text = Text.replace("(border)", "1");
	    Text = Text.replace("(rules)", "all");
	} else
	{
	    Text = Text.replace("(border)", "0");
	    Text = Text.replace("(rules)", "none");
	}
	Tabelle_speichern(c, Text);
    }

    /**
     * Erstellt die Datei die gedruckt werden soll.
     */
    public static void Ausdruck_erstellen(final Context aContext, final String SQL)
    {
	// Stores the context used for preferences and time checks, shows the progress dialog, and
	// resets both total sets before the optional load. A continued printout therefore starts from
	// exactly the saved totals.
	mContext = aContext;
	//Starten des Dialoges für die Info, wie weit das Schreiben ist.
	mProgressDialog = new ProgressDialog(aContext);
	mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	mProgressDialog.setTitle("Printing");
	mProgressDialog.setCanceledOnTouchOutside(false);
	mProgressDialog.show();
	//Resetet die vorhandenen Totals
	Total_Werte_reseten();
	ZW_Werte_reseten();
	mProgressZaehler = 0;
	// Loads Last Total Values
	if (mContinueLastPrintout) Last_Total_Werte_laden();
	//Run All stuff
	new Thread(new Runnable()
	{
	    @Override
	    public void run()
	    {
		//Öffnet die Datenbank und den Cursor um durch den dann zu gehen
		SQLiteDatabase KG = DB.open();
		// If the database cannot be opened, or the query returns nothing, the dialog is closed
		// with the -1 signal and nothing is written.
		if (DB_Tool.DatabaseIsNotOpen(KG))
		{
		    mProgressZaehler = -1;
		    mProgressHandler.sendEmptyMessage(0);
		    return;
		}
		Cursor CG = KG.rawQuery(SQL, null);
		if (DB_Tool.CursorIsNullOrEmpty(CG))
		{
		    if (CG != null) CG.close();
		    DB_Tool.CloseDatabase(KG);
		    mProgressZaehler = -1;
		    mProgressHandler.sendEmptyMessage(0);
		    return;
		}
		// The maximum is the number of rows, which matches mProgressZaehler gaining 1 for each row
		// written.
		mProgressDialog.setMax(CG.getCount());
		Looper.prepare();

		Grundschleife(aContext, CG);
		// After the page loop the cursor is past the last row, so its position is the number of
		// rows printed. Example: 25 rows after a saved offset of 40 stores 65.
		long LastPos = CG.getPosition();
		//Schließt alle offenen Datenbankverbindungen
		DB_Tool.CloseCursor(CG);
		DB_Tool.CloseDatabase(KG);
		// Write Last Total Values
		if (mContinueLastPrintout) Last_Total_Werte_schreiben();
		//Schließt den Fortschrittsdialog
		mProgressZaehler = -1;
		mProgressHandler.sendEmptyMessage(0);
		// The end position is saved only in continue mode, after the totals have been written, so
		// the saved totals and the saved position describe the same point.
		if (mContinueLastPrintout)
		    LogBook_Printer_MainPage.SaveLastPrintData(aContext, mLastPosition + LastPos);
		if (mShowPreviewPage)
		{
		    Intent i = new Intent(aContext, LogBook_Printer_PreviewPage.class);
		    i.putExtra("Filename", mFilename);
		    aContext.startActivity(i);
		}
	    }
	}).start();
    }
}
