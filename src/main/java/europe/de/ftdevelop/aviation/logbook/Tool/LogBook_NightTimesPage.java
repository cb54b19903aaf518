/*
 * Recalculates logbook entries in bulk over a chosen range of departure dates. The radio buttons
 * set the range: All reads the earliest and latest DATE_DEP from the table, while Intervall and
 * From enable the date buttons, whose picker listeners store milliseconds in mStartDatum and
 * mEndDatum. Calculate starts a worker thread that queries the rows in that range and makes up to
 * two passes. The first, optional pass re-derives flight and block totals from the stored times.
 * The second applies the checked options (night time, takeoff/landing counts, IFR time, deleting
 * flight times, re-reading dates) and writes each row by its id. Progress flows through a static
 * counter and handler, and the back key can set mCancel, which both loops check before each row.
 */
package europe.de.ftdevelop.aviation.logbook.Tool;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import europe.de.ftdevelop.aviation.logbook.Main.LogBook_MainPage_PrefLaden;
import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.aviation.logbook.database.DB;
import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.DialogBox;
import europe.de.ftdevelop.toolbox.InputBox;
import europe.de.ftdevelop.toolbox.MDatePicker;
import europe.de.ftdevelop.toolbox.Tools;

import java.util.Calendar;
import java.util.Date;

public class LogBook_NightTimesPage extends Activity implements View.OnClickListener {

	/**
	 * Range choice passed to Get_Zeitraum. Only All queries the database; Intervall and From keep
	 * whatever dates are already stored and just redisplay them.
	 */
	private enum ZeitraumTyp
	{
		All,
		Intervall,
		From;
	}
	/**
	 * Static so the static handler below can reach it. It is replaced by a new dialog on every run
	 * of Berechnen_Thread.
	 */
	private static ProgressDialog mProgressDialog = null;
	/**
	 * Rows handled in the current pass. It is reset to 0 at the start of each pass and set to -1
	 * to signal the end, which makes the handler dismiss the dialog. The back key only offers to
	 * abort while it is above zero.
	 */
	private static int mProgressZaehler = 0;
	/**
	 * The worker sends an empty message after each change of mProgressZaehler. The handler ignores
	 * the message contents and reads the shared counter instead.
	 */
	private static Handler mProgresshandler = new Handler() {

		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			if (mProgressZaehler >= 0) {
				mProgressDialog.setProgress(mProgressZaehler);
			} else {
				mProgressDialog.dismiss();
			}
		}
	};

	private LinearLayout mMainLayout = null;
	private Button mStartDateButton = null; // unter Von
	private Button mEndDateButton = null; // unter Bis
	private Button mCalculateButton = null;
	private RadioButton mAllRadioButton = null;
	private RadioButton mIntervallButton = null;
	private RadioButton mFromButton = null;

	private CheckBox mBlockFlightTimeCheckBox = null;
	private CheckBox mCalcNightTimesCheckBox = null;
	private CheckBox mOverwriteCheckBox = null;
	private CheckBox mBlockTimeIsIFRTimeCheckBox = null;
	private CheckBox mTOLDGBox = null;
	private CheckBox mDeleteFTCheckBox = null;
	private CheckBox mCheckTimeZoneCheckBox = null;

	/**
	 * Set only by the Yes button of the abort question. Both worker loops test it before each row,
	 * so an abort stops at the next row and rows already written stay changed.
	 */
	private boolean mCancel = false;

	/**
	 * Inclusive bounds, in milliseconds, for DATE_DEP in the worker's WHERE clause. Either can be
	 * -1 when the All lookup found no row or failed.
	 */
	private long mStartDatum = 0;
	private long mEndDatum = 0;

	/**
	 * Callback for the start-date picker. It stores the chosen milliseconds as the lower bound and
	 * shows them formatted with the display setting.
	 */
	private MDatePicker.OnMDatePickerListener datesetListener_Start = new MDatePicker.OnMDatePickerListener() {
		@Override
		public void MDatePickerEingabe(Calendar calendar, Date zeit,
				long milliseconds, int years, int monate, int tage) {
			mStartDatum = milliseconds;
			String datum = Tool.Date_from_long_(mStartDatum,
					Setting.Options.Datum_anzeige);
			mStartDateButton.setText(datum);
		}
	};

	/**
	 * Callback for the end-date picker. It stores the upper bound the same way.
	 */
	private MDatePicker.OnMDatePickerListener datesetListener_End = new MDatePicker.OnMDatePickerListener() {
		@Override
		public void MDatePickerEingabe(Calendar calendar, Date zeit,
				long milliseconds, int years, int monate, int tage) {
			mEndDatum = milliseconds;
			String datum = Tool.Date_from_long_(mEndDatum, Setting.Options.Datum_anzeige);
			mEndDateButton.setText(datum);
		}
	};

	/**
	 * Acts only on release of the back key and only once at least one row is counted, and then
	 * consumes the key. Otherwise it returns false, so the dialog handles the key in its normal
	 * way.
	 */
	private DialogInterface.OnKeyListener progressDialog_KeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(final DialogInterface dialog, final int keyCode,
				final KeyEvent event) {
			if ((keyCode == KeyEvent.KEYCODE_BACK)
					&& (KeyEvent.ACTION_UP == event.getAction())) {
				if (mProgressZaehler > 0) {
					NachAbbruchFragen();
					return true;
				}
			}
			return false;
		}
	};

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The theme is set before setContentView so the inflated views pick it up.
		if (Setting.Options.ShowTheme())
		{
			setTheme(Setting.Options.GetTheme());
		}

		setContentView(R.layout.logbook_nighttime_page);

		// Keeps the screen on while the page is open, so a long run is not interrupted by the
		// screen timing out.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mMainLayout = (LinearLayout) findViewById(R.id.LogBook_NightPage_Main_Layout);
		mMainLayout.setBackgroundColor(Setting.Options.BackgroundColor);
		mStartDateButton = (Button) findViewById(R.id.LogBook_NightPage_BeginDate_Button);
		mStartDateButton.setOnClickListener(this);
		mEndDateButton = (Button) findViewById(R.id.LogBook_NightPage_EndDate_Button);
		mEndDateButton.setOnClickListener(this);
		mCalculateButton = (Button) findViewById(R.id.Logbook_NightPage_Calc_Button);
		mCalculateButton.setOnClickListener(this);

		mAllRadioButton = (RadioButton) findViewById(R.id.LogBook_NightPage_All_RadioButton);
		mAllRadioButton.setOnClickListener(this);
		mIntervallButton = (RadioButton) findViewById(R.id.LogBook_NightPage_Interball_RadioButton);
		mIntervallButton.setOnClickListener(this);
		mFromButton = (RadioButton) findViewById(R.id.LogBook_NightPage_From_RadioButton);
		mFromButton.setOnClickListener(this);

		mBlockFlightTimeCheckBox = (CheckBox) findViewById(R.id.LogBook_NightPage_BlockFlightTime_CheckBox);

		mCalcNightTimesCheckBox = (CheckBox) findViewById(R.id.LogBook_NightPage_CalculateNightTimes_CheckBox);
		// Night calculation and Overwrite exclude Delete: checking either one unchecks Delete, and
		// checking Delete unchecks both (see DeleteFTCheckBox). Unchecking Delete here fires its
		// listener with false, which does nothing, so the listeners do not loop.
		mCalcNightTimesCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked)
						{
							mDeleteFTCheckBox.setChecked(false);
						}
					}
			
				});
		mOverwriteCheckBox = (CheckBox) findViewById(R.id.LogBook_NightPage_OverwriteExisting_CheckBox);
		mOverwriteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked)
				{
					mDeleteFTCheckBox.setChecked(false);
				}
			}
	
		});
		mBlockTimeIsIFRTimeCheckBox = (CheckBox) findViewById(R.id.LogBook_NightPage_BlockTime_CheckBox);
		mTOLDGBox = (CheckBox) findViewById(R.id.LogBook_NightPage_LDGTO_Values_CheckBox);

		// The two listeners above refer to this field. They only run on later check changes, after
		// this assignment.
		mDeleteFTCheckBox = (CheckBox) findViewById(R.id.LogBook_NightPage_DeleteFlightTimes_CheckBox);
		mDeleteFTCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				DeleteFTCheckBox();
			}
	
		});
		mCheckTimeZoneCheckBox = (CheckBox) findViewById(R.id.LogBook_NightPage_Timezone_CheckBox);
		// Simulates a tap on All, so the page opens with both date buttons disabled and the range
		// set to every entry in the table.
		mAllRadioButton.performClick();
	}

	@Override
	public void onClick(View v) {
		if (v == mCalculateButton)
		{
			Berechnen_Thread();
		}
		if (v == mStartDateButton)
		{
			Datum_Dialog_Box(datesetListener_Start, mStartDatum);
		}
		if (v == mEndDateButton)
		{
			Datum_Dialog_Box(datesetListener_End, mEndDatum);
		}

		// With All, both dates come from the database.
		if (v == mAllRadioButton)
		{
			mStartDateButton.setEnabled(false);
			mEndDateButton.setEnabled(false);
			Get_Zeitraum(ZeitraumTyp.All);
		}

		if (v == mIntervallButton)
		{
			mStartDateButton.setEnabled(true);
			mEndDateButton.setEnabled(true);
			Get_Zeitraum(ZeitraumTyp.Intervall);
		}
		// With From, only the start is editable. The end keeps its last value, which at startup is
		// the latest entry date loaded by All.
		if (v == mFromButton)
		{
			mStartDateButton.setEnabled(true);
			mEndDateButton.setEnabled(false);
			Get_Zeitraum(ZeitraumTyp.From);
		}
		
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean back = super.onPrepareOptionsMenu(menu);
		menu.clear();
		menu.add(0, 200, 0, "Set CT-Time");
		return back;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuEintrag) {
		boolean back = super.onOptionsItemSelected(menuEintrag);
		int iItemId = menuEintrag.getItemId();

		if (iItemId == 200)
		{
			SetCivilTwilightTime_Dialog();
		}
		return back;
	}

	/**
	 * Runs on every change of the Delete box but does work only when it becomes checked. It warns
	 * when the automatic night-time option is not OFF, because new entries would then get night
	 * times again, and it unchecks the two boxes that would refill the deleted times.
	 */
	private void DeleteFTCheckBox()
	{
		if (mDeleteFTCheckBox.isChecked())
		{
			if (Setting.Options.Auto_Night_Time != Setting.Options.NIGHT_TIME_CALCULATION.OFF)
			{
			new DialogBox(this, "Information", "Night Time calculation is set at the option menu!\n\nNight times will be calculated with new entries. Even if only Blocktime is available!");
			}
			mCalcNightTimesCheckBox.setChecked(false);
			mOverwriteCheckBox.setChecked(false);
		}
	}

	/**
	 * Dots are turned into colons, so a phone keypad entry such as 0.30 becomes 0:30. If
	 * Tools.isNotLengthOrNulll accepts the text it is stored; otherwise the setting becomes an
	 * empty string. Preferences are saved afterwards in either case.
	 */
	private void SetCivilTwilightTime_Dialog()
	{
		new InputBox(this, "Time in (H:MM) . for :", Setting.Options.CivilTwilightTime, InputType.TYPE_CLASS_PHONE,
				new InputBox.OnInputBox_Input()
					{

						@Override
						public void onInputBox_Input(String input) {
							input=input.replace(".", ":");
							if (Tools.isNotLengthOrNulll(input)) {
								Setting.Options.CivilTwilightTime = input;
							}
							else
							{
								Setting.Options.CivilTwilightTime = "";
							}
							LogBook_MainPage_PrefLaden.Preference_speichern_Notification(LogBook_NightTimesPage.this);

						}

					});

	}

	/**
	 * Returns DATE_DEP of the first row of the query. It returns -1 when the database cannot be
	 * opened, when DB_Tool.getLong falls back to its default, or when the query throws.
	 */
	private long Get_Zeitraum_Abfrage(String QueryString)
	{
		SQLiteDatabase db = DB.open();
		if (db == null)
		{
			Tools.ExcepToast(this, "Database could not be opened");
			return -1;
		}
		long back = -1;
		try
		{
			Cursor cursor = db.rawQuery(QueryString, null);
			cursor.moveToFirst();
			back = DB_Tool.getLong(cursor, DB.DATE_DEP, -1);
			DB_Tool.CloseCursor(cursor);
		}
		catch (Exception e) {
			back = -1;
		}
		return back;
	}
	/**
	 * A -1 time shows today's date on the button, but the stored field stays -1.
	 */
	private void Zeitraum_Button_schreiben(Button button, long iZeit)
	{
		Calendar Jetzt = Calendar.getInstance();
		if (iZeit > -1)
		{
			button.setText(Tool.Date_from_long_(iZeit,Setting.Options.Datum_anzeige));
		}
		else
		{
			button.setText(Tool.Date_from_long_(  Jetzt.getTimeInMillis(), Setting.Options.Datum_anzeige));
		}
	}

	/**
	 * The ascending query's first row gives the earliest departure date and the descending one
	 * gives the latest. For example, entries dated on days 3 and 20 of a month give a range from
	 * day 3 to day 20 of that month.
	 */
	private void Get_Zeitraum(ZeitraumTyp typ)
	{

		if (typ == ZeitraumTyp.All)
		{
			String QueryString = "Select " + DB.DATE_DEP + " from " + DB.Tablename + " ORDER BY " +
					DB.DATE_DEP + " ASC  LIMIT 10 OFFSET 0";
			mStartDatum = Get_Zeitraum_Abfrage(QueryString);
			QueryString = "Select " + DB.DATE_DEP + " from " + DB.Tablename + " ORDER BY " + DB.DATE_DEP + " DESC  LIMIT 10 OFFSET 0";
			mEndDatum = Get_Zeitraum_Abfrage(QueryString);
		}

		Zeitraum_Button_schreiben(mStartDateButton, mStartDatum);
		Zeitraum_Button_schreiben(mEndDateButton, mEndDatum);
	}

	/**
	 * Prefers the first column, normally the ICAO code, and falls back to the second when the
	 * first is null or empty.
	 */
	private String Airport_holen(Cursor cursor, String Spalte_1, String Spalte_2)
	{
		String Icao = DB_Tool.getString(cursor, Spalte_1, "");
		if (Icao== null || Icao.length() == 0)
		{
			Icao = DB_Tool.getString(cursor, Spalte_2);
		}
		return Icao;
	}

	/**
	 * Starts with all six takeoff and landing counts at zero. When PILOTFYING upper-cased equals
	 * FALSE, it returns at this point, so those zeros are written for that row.
	 */
	private void TO_LDGF_Check(Cursor cursor, ContentValues values)
	{
		values.put(DB.NUMBER_TO_DAY, 0);
		values.put(DB.NUMBER_TO_NIGHT, 0);
		values.put(DB.NUMBER_TO_TOTAL, 0);

		values.put(DB.NUMBER_LDG_DAY, 0);
		values.put(DB.NUMBER_LDG_NIGHT, 0);
		values.put(DB.NUMBER_LDG_TOTAL, 0);
		
		String PilotFlying = DB_Tool.getString(cursor,  DB.PILOTFYING, "");
		PilotFlying = PilotFlying.toUpperCase(Tools.GetLocale(this));
		if (PilotFlying.equals("FALSE")) return;
		
		// The stored totals, with 1 as the default given to DB_Tool.getInt, are moved below into
		// the day or night column according to the flag for each airport.
		int TO = DB_Tool.getInt(cursor, DB.NUMBER_TO_TOTAL, 1);
		int LDG = DB_Tool.getInt(cursor, DB.NUMBER_LDG_TOTAL, 1);
		
		// The flags are static fields of LogBook_NightCalculator, so they are worked out here for
		// this row: the night time calculation may be off or keep the row's stored night time.
		// Takeoff and landing times fall back to the block times, as there.
		LogBook_NightCalculator.DayTimeAtDepAirport_TakeOff = SRSS_Calculator_2.NightValueTyp.NONE;
		LogBook_NightCalculator.DayTimeAtDestAirport_Landing = SRSS_Calculator_2.NightValueTyp.NONE;
		String Abflug = Airport_holen(cursor, DB.ICAO_DEP, DB.IATA_DEP);
		String Ziel = Airport_holen(cursor, DB.ICAO_DEST, DB.IATA_DEST);
		String T_To = DB_Tool.getString(cursor, DB.TAKEOFF_TIME, "");
		String T_L = DB_Tool.getString(cursor, DB.LANDING_TIME, "");
		if (Tools.isLengthOrNulll(T_To) || Tools.isLengthOrNulll(T_L))
		{
			T_To = DB_Tool.getString(cursor, DB.OFFBLOCK, "");
			T_L = DB_Tool.getString(cursor, DB.ONBLOCK, "");
		}
		if (Tools.isNotLengthOrNulll(Abflug) && Tools.isNotLengthOrNulll(Ziel) && Tools.isNotLengthOrNulll(T_To) && Tools.isNotLengthOrNulll(T_L))
		{
			// Only the flags are wanted here, so no flight minutes are passed.
			LogBook_NightCalculator.Nachtzeit_berechnen(this, Abflug, Ziel, DB_Tool.getLong(cursor, DB.DATE_DEP, 0), T_To, T_L, 0, false);
		}

		// If a flag is neither TAG nor NACHT (no airport coordinates or times), that row's stored
		// counts are left as they are.
		if (LogBook_NightCalculator.DayTimeAtDepAirport_TakeOff != SRSS_Calculator_2.NightValueTyp.TAG
				&& LogBook_NightCalculator.DayTimeAtDepAirport_TakeOff != SRSS_Calculator_2.NightValueTyp.NACHT)
		{
			values.remove(DB.NUMBER_TO_DAY);
			values.remove(DB.NUMBER_TO_NIGHT);
			values.remove(DB.NUMBER_TO_TOTAL);
		}
		if (LogBook_NightCalculator.DayTimeAtDestAirport_Landing != SRSS_Calculator_2.NightValueTyp.TAG
				&& LogBook_NightCalculator.DayTimeAtDestAirport_Landing != SRSS_Calculator_2.NightValueTyp.NACHT)
		{
			values.remove(DB.NUMBER_LDG_DAY);
			values.remove(DB.NUMBER_LDG_NIGHT);
			values.remove(DB.NUMBER_LDG_TOTAL);
		}
		// Example: with TAG at departure, NACHT at destination, TO 1 and LDG 2, the values become
		// TO_DAY 1, TO_NIGHT 0, TO_TOTAL 1 and LDG_DAY 0, LDG_NIGHT 2, LDG_TOTAL 2.
		if (LogBook_NightCalculator.DayTimeAtDepAirport_TakeOff == SRSS_Calculator_2.NightValueTyp.TAG)
		{
			values.put(DB.NUMBER_TO_DAY, TO);
			values.put(DB.NUMBER_TO_TOTAL, TO);
		}
		if (LogBook_NightCalculator.DayTimeAtDepAirport_TakeOff == SRSS_Calculator_2.NightValueTyp.NACHT)
		{
			values.put(DB.NUMBER_TO_NIGHT, TO);
			values.put(DB.NUMBER_TO_TOTAL, TO);
		}
		
		if (LogBook_NightCalculator.DayTimeAtDestAirport_Landing == SRSS_Calculator_2.NightValueTyp.TAG)
		{
			values.put(DB.NUMBER_LDG_DAY, LDG);
			values.put(DB.NUMBER_LDG_TOTAL, LDG);
		}
		if (LogBook_NightCalculator.DayTimeAtDestAirport_Landing == SRSS_Calculator_2.NightValueTyp.NACHT)
		{
			values.put(DB.NUMBER_LDG_NIGHT, LDG);
			values.put(DB.NUMBER_LDG_TOTAL, LDG);
		}
		
	}

	/**
	 * Returns the number of rows updated. It returns -1 for ID -1, for a failed open, or for any
	 * exception. An empty ContentValues makes SQLiteDatabase.update throw, so such a row also
	 * gives -1 here.
	 */
	private int Eintrag_updaten(int ID, ContentValues Inhalt)
	{
		int back = -1;
		if (ID == -1)
		{
			return -1;
		}

		SQLiteDatabase db = DB.open();
		if (db == null) return -1;

		try
		{
			back = db.update(DB.Tablename, Inhalt, DB.ROW_ID + "=" + String.valueOf(ID), null);
		}
		catch (Exception e) {
			back = -1;
		}

		DB_Tool.CloseDatabase(db);
		return back;
	}

	/**
	 * Splits the flight time into day and night. An existing night time is kept unless Overwrite
	 * is checked. Both airports, a nonzero date, takeoff/landing or block times, and a nonzero
	 * flight time (falling back to block time) are required; otherwise it returns false and leaves
	 * the values unchanged.
	 */
	private boolean Nachtzeit_berechnen(Cursor cursor, ContentValues values)
	{
		int NachtZeit = DB_Tool.getInt(cursor, DB.FLIGHT_TIME_NIGHT);
		if (NachtZeit > 0 && mOverwriteCheckBox.isChecked() == false)
		{
			return true;
		}

		String Abflug = Airport_holen(cursor, DB.ICAO_DEP, DB.IATA_DEP);
		String Ziel = Airport_holen(cursor, DB.ICAO_DEST, DB.IATA_DEST);
		if (Tools.isLengthOrNulll(Abflug) || Tools.isLengthOrNulll(Ziel))
		{
			return false;
		}

		long FlugDatum = DB_Tool.getLong(cursor, DB.DATE_DEP, 0);
		long FlugDatum2 = DB_Tool.getLong(cursor, DB.DATE_DEP, 0);
		if (FlugDatum == 0)
		{
			return false;
		}
		if (FlugDatum2 == 0)
		{
			return false;
		}
		String T_To = DB_Tool.getString(cursor, DB.TAKEOFF_TIME, "");
		String T_L = DB_Tool.getString(cursor, DB.LANDING_TIME, "");
		if (Tools.isLengthOrNulll(T_To) || Tools.isLengthOrNulll(T_L))
		{
			T_To = DB_Tool.getString(cursor, DB.OFFBLOCK, "");
			T_L = DB_Tool.getString(cursor, DB.ONBLOCK, "");

			if (Tools.isLengthOrNulll(T_To) || Tools.isLengthOrNulll(T_L))
			{
				return false;
			}
		}

		int Flugzeit = DB_Tool.getInt(cursor, DB.FLIGHT_TIME_TOTAL, 0);
		if (Flugzeit == 0)
		{
			Flugzeit = DB_Tool.getInt(cursor, DB.BLOCK_TIME, 0);
		}
		if (Flugzeit == 0)
		{
			return false;
		}
		NachtZeit = 0;
		NachtZeit = LogBook_NightCalculator.Nachtzeit_berechnen(this, Abflug, Ziel, FlugDatum,  T_To, T_L,  Flugzeit,  false);
		if (NachtZeit >  0)
		{
			// Example: flight time 90 and night 30 give day 60, night 30 and total 90.
			values.put(DB.FLIGHT_TIME_DAY, Flugzeit -NachtZeit);
			values.put(DB.FLIGHT_TIME_NIGHT, NachtZeit);
		}
		else
		{
			values.put(DB.FLIGHT_TIME_DAY, Flugzeit);
			values.put(DB.FLIGHT_TIME_NIGHT, 0);
		}
		values.put(DB.FLIGHT_TIME_TOTAL, Flugzeit);

		// With block time counted as IFR, the night parts of taxi-out (off-block to takeoff at the
		// departure airport) and taxi-in (landing to on-block at the destination) are added to the
		// airborne night. Example: block 100, airborne night 30, taxi-out night 5 and taxi-in
		// night 0 give IFR night 35, day 65 and total 100.
		Flugzeit = DB_Tool.getInt(cursor, DB.BLOCK_TIME);
		if (mBlockTimeIsIFRTimeCheckBox.isChecked() == true)
		{
			if (NachtZeit >  0)
			{
			//Abflugplatz - Grundzeit von Anlauf zu Abflug
			String T_Block = DB_Tool.getString(cursor, DB.OFFBLOCK, "");
			String T_B = DB_Tool.getString(cursor, DB.ONBLOCK, "");
			
			if (Tools.isLengthOrNulll(T_Block) || Tools.isLengthOrNulll(T_B))
			{
				return false;
			}
			
			int S1 = LogBook_NightCalculator.Nachtzeit_berechnen(this, Abflug, Abflug, FlugDatum, T_Block, T_To, 
					(int) Tool.Flugzeit_berechnen_to_long(T_Block, T_To), true);
			S1 = S1 + LogBook_NightCalculator.Nachtzeit_berechnen(this, Ziel, Ziel, FlugDatum, T_L, T_B,  
					(int) Tool.Flugzeit_berechnen_to_long(T_L, T_B), true);
			
			S1 = S1 + NachtZeit;
			values.put(DB.IFR_TIME_DAY, Flugzeit-S1);
			values.put(DB.IFR_TIME_NIGHT, S1);
			}
			else
			{
				values.put(DB.IFR_TIME_DAY, Flugzeit);
				values.put(DB.IFR_TIME_NIGHT, 0);
			}
			values.put(DB.IFR_TIME_TOTAL, Flugzeit);
		}
		return true;
	}

	/**
	 * When off-block or on-block is missing, block time is set to 0, and so is IFR time when block
	 * time counts as IFR. Otherwise block time is recomputed from the two times and put only when
	 * it differs from the stored value.
	 */
	private void BlockTimeCheck(Cursor cursor, ContentValues values)
	{
		String T_Block = DB_Tool.getString(cursor, DB.OFFBLOCK, "");
		String T_B = DB_Tool.getString(cursor, DB.ONBLOCK, "");
		if (Tools.isLengthOrNulll(T_Block) || Tools.isLengthOrNulll(T_B))
		{
			values.put(DB.BLOCK_TIME, 0);
			if (mBlockTimeIsIFRTimeCheckBox.isChecked() == true)
			{
				values.put(DB.IFR_TIME_DAY, 0);
				values.put(DB.IFR_TIME_NIGHT, 0);
				values.put(DB.IFR_TIME_TOTAL, 0);
			}
			return;
		}
		int Flugzeit = DB_Tool.getInt(cursor, DB.BLOCK_TIME);
		
		int Flugzeit2 = (int) Tool.Flugzeit_berechnen_to_long(T_Block, T_B,  Setting.Options.FlighTimeIndication
				);
		if (Flugzeit2 != Flugzeit)
		{
			values.put(DB.BLOCK_TIME, Flugzeit2);
		}
	}

	/**
	 * Does nothing without both takeoff and landing times. Otherwise it puts a recomputed total
	 * only when it differs, so unchanged rows add nothing to the values.
	 */
	private void FlightTimeCheck(Cursor cursor, ContentValues values )
	{
		String T_To = DB_Tool.getString(cursor, DB.TAKEOFF_TIME, "");
		String T_L = DB_Tool.getString(cursor, DB.LANDING_TIME, "");
		if (Tools.isLengthOrNulll(T_To) || Tools.isLengthOrNulll(T_L))
		{
			return;
		}

		int Flugzeit = DB_Tool.getInt(cursor, DB.FLIGHT_TIME_TOTAL);
		int Flugzeit2 = (int) Tool.Flugzeit_berechnen_to_long(T_To, T_L, Setting.Options.FlighTimeIndication);
		if (Flugzeit2 != Flugzeit)
		{
			values.put(DB.FLIGHT_TIME_TOTAL, Flugzeit2);
		}

	}

	/**
	 * Resets the abort flag and counter, then shows the dialog on the UI thread before the worker
	 * starts, so the worker's progress messages always find a dialog.
	 */
	private void Berechnen_Thread()
	{
		mCancel = false;
		mProgressZaehler = 0;
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setTitle("Calculate");
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setOnKeyListener(progressDialog_KeyListener);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();

		final Runnable runLoadDefaultData = new Runnable() {
			@Override
			public void run() {
				// Gives this worker thread a message queue, which is needed by anything called on
				// it that creates a Handler.
				Looper.prepare();

				SQLiteDatabase db = DB.open();

				String QueryString;

				Cursor cursor = null;
				if (db == null)
				{
					// If the database cannot be opened, the run ends at once: -1 dismisses the
					// dialog.
					mProgressZaehler = -1;
					mProgresshandler.sendEmptyMessage(0);
					return;
				}

				try
				{
					// Every column the per-row helpers read must be listed here. The date bounds
					// are inclusive on both ends.
					QueryString = "Select _id,"
							+ DB.DATE_DEP + "," 
							+ DB.ICAO_DEP + "," 
							+ DB.ICAO_DEST + "," 
							+ DB.IATA_DEP + "," 
							+ DB.IATA_DEST + "," 
							+ DB.OFFBLOCK + "," 
							+ DB.TAKEOFF_TIME + "," 
							+ DB.LANDING_TIME + "," 
							+ DB.ONBLOCK + ","
							+ DB.DATEARRSTR + ","
							+ DB.DATEDEPSTR + ","  
							+ DB.FLIGHT_TIME_NIGHT + ","
							+ DB.IFR_TIME_NIGHT + ","
							+ DB.IFR_TIME_TOTAL + ","
							+ DB.FLIGHT_TIME_TOTAL + ","
							+ DB.BLOCK_TIME + ","
							+ DB.NUMBER_TO_TOTAL + ","
							+ DB.NUMBER_LDG_TOTAL + ","
							+ DB.PILOTFYING

							+ " from " + DB.Tablename +
							" where (" + DB.DATE_DEP + " >= " + String.valueOf(mStartDatum) + ")"
							+ " AND ("
							+ DB.DATE_DEP
							+ " <= " + String.valueOf(mEndDatum) + ")";

					cursor = db.rawQuery(QueryString, null);
					// The first pass runs only when the flight/block check box is on and rows
					// exist. Values are cleared after each write, so every row starts from an
					// empty set.
					if (mBlockFlightTimeCheckBox.isChecked() == true && DB_Tool.CursorIsNullOrEmpty(cursor) == false)	
					{
						mProgressDialog.setMax(cursor.getCount());
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mProgressDialog.setTitle("Checking Flight-/Block-Times");
							}
						});

						mProgresshandler.sendEmptyMessage(0);

						ContentValues values = new ContentValues();
						while (!cursor.isAfterLast() && mCancel == false)
						{
							FlightTimeCheck(cursor, values);
							BlockTimeCheck(cursor, values);
							
							int ID = DB_Tool.getInt(cursor, DB.ROW_ID);
							Eintrag_updaten(ID, values);
							cursor.moveToNext();
							values.clear();

							mProgressZaehler = mProgressZaehler + 1;
							mProgresshandler.sendEmptyMessage(0);
						}
					}
					// Re-running the query makes the second pass read the totals written by the
					// first pass, starting again from the beginning.
					DB_Tool.CloseCursor(cursor);
					cursor = db.rawQuery(QueryString, null);
					if (DB_Tool.CursorIsNullOrEmpty(cursor) == false)
					{
						// The counter is reset so the progress bar restarts for the second pass.
						mProgressZaehler = 0;
						mProgressDialog.setMax(cursor.getCount());
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mProgressDialog.setTitle("Calculating");
							}
						});

						
						ContentValues cv = new ContentValues();
						while (!cursor.isAfterLast() && mCancel == false)
						{
							// The steps run in a fixed order. Later steps overwrite keys put by
							// earlier ones; for example, Delete zeroes any flight times put by the
							// night calculation.
							if(mCalcNightTimesCheckBox.isChecked() == true)
							{
								Nachtzeit_berechnen(cursor,cv);
							}
							if(mTOLDGBox.isChecked() == true)
							{
								TO_LDGF_Check(cursor, cv);
							}
							// Without the night calculation, the whole block time counts as day
							// IFR. With it, a missing IFR_TIME_NIGHT makes getAsInteger return
							// null, whose unboxing throws and gives 0. A zero night value sets day
							// IFR to the block time, while a nonzero value keeps the split made in
							// Nachtzeit_berechnen.
							if (mBlockTimeIsIFRTimeCheckBox.isChecked() == true)
							{
								int Flugzeit = DB_Tool.getInt(cursor, DB.BLOCK_TIME);
								if (mCalcNightTimesCheckBox.isChecked() == false)
								{
									cv.put(DB.IFR_TIME_DAY, Flugzeit);
									cv.put(DB.IFR_TIME_NIGHT, 0);
									cv.put(DB.IFR_TIME_TOTAL, Flugzeit);
								}
								else
								{
									int std = 0;
									try
									{
								 std = cv.getAsInteger(DB.IFR_TIME_NIGHT);
									}
									catch (Exception Ex)
									{
										std = 0;
									}
								if (std == 0)
								{
									cv.put(DB.IFR_TIME_DAY, Flugzeit);
								}
								}
							}
							if (mDeleteFTCheckBox.isChecked() == true)
							{
								cv.put(DB.FLIGHT_TIME_DAY, 0);
								cv.put(DB.FLIGHT_TIME_NIGHT, 0);
								cv.put(DB.FLIGHT_TIME_TOTAL, 0);
							}
							// Rebuilds DATE_DEP and DATE_ARR from the stored date strings, read as
							// year, month and day separated by dots or underscores. Month minus 1
							// suits Calendar's zero-based months, and unparsable parts default to
							// day 1, month 1 and year 1999. Exceptions are swallowed so the row is
							// still written.
							if (mCheckTimeZoneCheckBox.isChecked())
							{
								try
								{
									String Da = DB_Tool.getString(cursor, DB.DATEDEPSTR);
									Da=Da.replace(".", "_");
									String[] Datum = Da.split("_");
									if (Tools.isNotLengthOrNullEqual(Datum, 3))
									{
									Calendar Df = Tools.getCalendarOnlyDayUTC();
									Df.set(Calendar.DAY_OF_MONTH, Tools.ParseInt(Datum[2], 1));
									Df.set(Calendar.MONTH, Tools.ParseInt(Datum[1], 1)-1);
									Df.set(Calendar.YEAR, Tools.ParseInt(Datum[0], 1999));
									Df.set(Calendar.HOUR_OF_DAY, 0);
									cv.put(DB.DATE_DEP, Df.getTimeInMillis());
									}
									
									Da = DB_Tool.getString(cursor, DB.DATEARRSTR);
									Da=Da.replace(".", "_");
									Datum = Da.split("_");
									if (Tools.isNotLengthOrNullEqual(Datum, 3))
									{
									Calendar Da2 = Tools.getCalendarOnlyDayUTC();
									Da2.set(Calendar.DAY_OF_MONTH, Tools.ParseInt(Datum[2], 1));
									Da2.set(Calendar.MONTH, Tools.ParseInt(Datum[1], 1)-1);
									Da2.set(Calendar.YEAR, Tools.ParseInt(Datum[0], 1999));
									Da2.set(Calendar.HOUR_OF_DAY, 0);
									cv.put(DB.DATE_ARR, Da2.getTimeInMillis());
									}
								} catch (Exception Ex)
								{
									
								}
							}

							// A result of 0 or less, for instance from an empty set of values,
							// only logs the row id, and the loop goes on.
							int ID = DB_Tool.getInt(cursor, DB.ROW_ID);
							int iRueck = Eintrag_updaten(ID, cv);
							if (iRueck <= 0)
							{
								Tools.log("ID: " + String.valueOf(ID));

							}
							cursor.moveToNext();
							cv.clear();

							mProgressZaehler = mProgressZaehler + 1;
							mProgresshandler.sendEmptyMessage(0);
						}
					}
				} catch (Exception Ex) {
					DB_Tool.CloseCursor(cursor);
					DB_Tool.CloseDatabase(db);
					mProgressZaehler = -1;
					mProgresshandler.sendEmptyMessage(0);
					return;
				}

				DB_Tool.CloseCursor(cursor);
				DB_Tool.CloseDatabase(db);
				mProgressZaehler = -1;
				mProgresshandler.sendEmptyMessage(0);
				return;
			}
		};
		new Thread(runLoadDefaultData).start();
	}

	/**
	 * Opens the date picker preset to the given time. The chosen date reaches the listener passed
	 * in.
	 */
	private void Datum_Dialog_Box(MDatePicker.OnMDatePickerListener datesetListener,
			long Zeit) {
		new MDatePicker(this,
				Zeit, false, true,
				datesetListener);
	}

	/**
	 * Yes sets mCancel. The worker stops before its next row and then signals -1, which closes the
	 * dialog.
	 */
	private void NachAbbruchFragen() {
		new DialogBox(this,
				DialogBox.ButtonTyp.YesNO,
				"Information", "Do you want to abort?",
				new DialogBox.OnOkButtonListener() {

					@Override
					public void OnOkButton_Listener() {
						mCancel = true;
					}
				});
	}

}
