/*
 * Imports the rows of a CSV file, whose lines are already held in mDateiInhalt, into the logbook
 * table, then records each distinct registration and flight number in their own tables. onCreate
 * reads the "Position_Items" list, which gives for each CSV column its input position, and starts
 * GrundThread only when that list is non-empty. A worker thread then splits the lines, turns each
 * row into ContentValues through insert and the derivation steps, inserts them, and finally posts
 * ui_runable with the totals. The worker writes progressZaehler and reads mCancel, while
 * progressHandler and the cancel dialog use them on the UI thread.
 */
package europe.de.ftdevelop.aviation.logbook.Import;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.aviation.logbook.Setting.LogBook_InputSetting;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.aviation.logbook.Tool.LogBook_NightCalculator;
import europe.de.ftdevelop.aviation.logbook.Tool.Tool;
import europe.de.ftdevelop.aviation.logbook.database.DB;
import europe.de.ftdevelop.aviation.logbook.database.DB_AP;
import europe.de.ftdevelop.aviation.logbook.database.DB_APCodes;
import europe.de.ftdevelop.aviation.logbook.database.DB_FlightNb;
import europe.de.ftdevelop.aviation.logbook.database.DB_Reg;
import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.DialogBox;
import europe.de.ftdevelop.toolbox.DiskTool;
import europe.de.ftdevelop.toolbox.Tools;

import java.util.ArrayList;
import java.util.Calendar;

public class LogBook_ImportPage_Final extends Activity
{
	// Hier wird die Rohe Datei eingelesen. Wird in der Funktion Rohdaten_auslese befüllt.
	public static ArrayList<String> mDateiInhalt = new ArrayList<String>();

	// Hier landen alle Daten mit ihrer Kolumbe

	private ArrayList<String[]> mEinzelene_Daten = new ArrayList<String[]>();

	/**
	 * Receives, for each row whose processing threw, the last cell value read in that row;
	 * ui_runable shows this list when the import ends.
	 */
	private ArrayList<String> mFehlerListe = new ArrayList<String>();

	private ProgressDialog mProgressDialog = null;

	private LinearLayout mMainLayout = null; // setBackgroundColor

	private ListView mTabelle = null;
	private Button mEndeButton = null; // setOnClickListener
	private TextView mInfoView = null; // setText

	/**
	 * For each CSV column, the key into Setting.InputPosition.Position_Map; a negative entry means
	 * the column is not imported.
	 */
	private ArrayList<Integer> mPositionItems = null;
	/**
	 * Set to true by the cancel dialog on the UI thread and polled by the worker between rows and
	 * before the registration and flight-number steps.
	 */
	private boolean mCancel = false;

	/**
	 * Counts rows whose DB.insert returned a value of 0 or more; mDuplicates counts rows where it
	 * returned -2, and other negative results are counted in neither.
	 */
	private int mImportZaehler = 0;
	private int mDuplicates = 0;

	/**
	 * Runs on the UI thread once the worker is finished. For example, 12 inserts and 1 duplicate
	 * give "12 items imported" followed by "Duplicates were present" on a new line; after a cancel
	 * the text is only the abort message.
	 */
	private Runnable ui_runable = new Runnable()
	{
		@Override
		public void run()
		{
			String text = String.valueOf(mImportZaehler) + " items imported";
			if (!mCancel)
			{
				if (mDuplicates > 0)
				{
					text += "\nDuplicates were present";
				}
			}
			else
			{
				text = "Import was aborted";
			}
			mInfoView.setText(text);

			// The list shows the failed values collected by Column_zuweisen, and it is empty when
			// every row succeeded.
			mTabelle.setAdapter(//
					new ArrayAdapter<String>(//
							LogBook_ImportPage_Final.this, //
							android.R.layout.simple_list_item_1, //
							mFehlerListe));
		}
	};

	// #################################################################################
	//
	// #################################################################################

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The theme has to be set before setContentView inflates the layout, or it does not apply
		// to these views.
		if (Setting.Options.ShowTheme())
		{
			setTheme(Setting.Options.GetTheme());
		}

		// The builder has no detections enabled, so this replaces any existing VM policy with one
		// that reports nothing.
		StrictMode.VmPolicy policy_oben = new StrictMode.VmPolicy.Builder().build();
		StrictMode.setVmPolicy(policy_oben);

		// Keeps the display on while the import runs, because the loop over a large file can take
		// a long time.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.logbook_importpage_final_layout);

		mMainLayout = (LinearLayout) findViewById(R.id.LogBook_ImportFinalPage_Layout);
		mMainLayout.setBackgroundColor(Setting.Options.BackgroundColor);

		// On SDK levels above 34 the window draws edge to edge, so the main layout is padded by
		// the system-bar insets to keep the content clear of the status and navigation bars.
		if (Build.VERSION.SDK_INT > 34)
		{
			WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
			ViewCompat.setOnApplyWindowInsetsListener(mMainLayout,
					(v, windowInsets) ->
					{
						Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
						v.setPadding(insets.left, insets.top, insets.right, insets.bottom);

						return windowInsets;
					});
		}

		mInfoView = (TextView) findViewById(R.id.LogBook_ImportPageFinal_Infoview_Textview);

		mTabelle = (ListView) findViewById(R.id.LogBook_ImportPageFinal_Tabelle_Listview);

		mEndeButton = (Button) findViewById(R.id.LogBook_ImportPageFinal_Ende_Button);
		mEndeButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		// Without this extra, or with an empty list, no import starts and the page only shows its
		// empty views.
		mPositionItems =//
				getIntent().getIntegerArrayListExtra("Position_Items");

		if (mPositionItems != null && mPositionItems.size() > 0)
		{
			GrundThread();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	// #################################################################################
	//
	// #################################################################################

	private void GrundThread()
	{
		// #################################################################################
		// Generelle Einstellungen
		// #################################################################################

		mProgressDialog = new ProgressDialog(this);
		// A first maximum that leaves out the header line; Inhalt_splitten replaces it with the
		// full line count once parsing starts.
		mProgressDialog.setMax(mDateiInhalt.size() - 1);

		mProgressDialog.setTitle("Importing");
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

		// Lets the back key open the abort dialog, and the setting below stops a touch outside the
		// dialog from dismissing it.
		mProgressDialog.setOnKeyListener(progressDialog_KeyListener);
		mProgressDialog.setCanceledOnTouchOutside(false);

		mProgressDialog.show();

		// #################################################################################
		// Hier startet der Thread
		// #################################################################################

		Thread thread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// Toast.makeText needs a Looper on the calling thread, and the catch block below
				// creates a Toast on this worker thread.
				Looper.prepare();

				// Fallback timeout, written back at the end if the current value could not be
				// read.
				int timeoutValue = 6000;

				try
				{
					// Saves the user's screen-off timeout and then writes -1. Writing system
					// settings needs WRITE_SETTINGS access, so on failure only a toast appears and
					// the import still goes on.
					timeoutValue = Settings.System.getInt(LogBook_ImportPage_Final.this.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);

					Settings.System.putInt(LogBook_ImportPage_Final.this.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1);
				}
				catch (Exception e)
				{
					Toast.makeText(LogBook_ImportPage_Final.this, "Setting exception", Toast.LENGTH_SHORT).show();
				}

				// Cleared before any phase runs, so a cancel left over from an earlier run on this
				// instance has no effect.
				mCancel = false;

				// ################################################
				// Rohdaten auslesen
				// ################################################

				progressZaehler = 0;
				// Each phase resets progressZaehler and sends its title; the handler sets the
				// dialog title and the current count.
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("Title", "Parsing csv-file");
				msg.setData(data);
				progressHandler.sendMessage(msg);

				Inhalt_splitten(); // Vereinzeln der Daten am Trennzeichen

				// ################################################
				// In Columns schreiben
				// ################################################

				progressZaehler = 0;
				Message msg1 = new Message();
				Bundle data1 = new Bundle();
				data1.putString("Title", "Writing to database");
				msg1.setData(data1);
				progressHandler.sendMessage(msg1);

				// Has no mCancel guard of its own here, because Column_zuweisen checks the flag
				// before each row.
				Column_zuweisen(mEinzelene_Daten);

				// ################################################
				// Registration speichern
				// ################################################

				progressZaehler = 0;
				Message msg2 = new Message();
				Bundle data2 = new Bundle();
				data2.putString("Title", "Writing Registration and AC-Type");
				msg2.setData(data2);
				progressHandler.sendMessage(msg2);

				// Registration and flight-number collection read the whole table, so they are
				// skipped once the user has aborted.
				if (!mCancel)
				{
					Registration_speichern();
				}

				// ################################################
				// FlightNumber speichern
				// ################################################

				progressZaehler = 0;
				Message msg3 = new Message();
				Bundle data3 = new Bundle();
				data3.putString("Title", "Writing Flightnumber");
				msg3.setData(data3);
				progressHandler.sendMessage(msg3);

				if (!mCancel)
				{
					FlightNumber_speichern();
				}

				// ################################################
				// Ende
				// ################################################

				progressZaehler = -1;
				// progressZaehler of -1 tells progressHandler to dismiss the dialog and not set a
				// progress value.
				progressHandler.sendEmptyMessage(0);

				try
				{
					// Restores the saved timeout, or the 6000 fallback; any failure here is
					// ignored.
					Settings.System.putInt(LogBook_ImportPage_Final.this.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, timeoutValue);
				}
				catch (Exception e)
				{
				}

				// The summary is posted only after every phase has returned, so the counters and
				// the failure list are final.
				LogBook_ImportPage_Final.this.runOnUiThread(ui_runable);
			}
		});
		thread.start();
	}

	// #################################################################################
	// Welche Columns werden gesetzt
	// #################################################################################

	private String mAltes_Datum_Depature = "";
	/**
	 * Together with mAltes_Datum_Depature, holds the last non-empty date string seen in each
	 * column. Both persist across rows for the whole import and start empty.
	 */
	private String mAltes_Datum_Arrival = "";

	/**
	 * Carries dates forward. A non-empty date is remembered for its column, and an empty one is
	 * replaced by the remembered one. For example, if row 1 gives a departure date and row 2
	 * leaves it blank, row 2 gets row 1's date. The string is stored as epoch milliseconds from
	 * Tool.Datum_parsen.
	 */
	private void Import_Datum_einfuegen(ContentValues values, String columnName, String Datum)
	{
		if (Datum.length() > 0)
		{
			if (columnName.equals(DB.DATE_DEP))
			{
				mAltes_Datum_Depature = Datum;
			}

			if (columnName.equals(DB.DATE_ARR))
			{
				mAltes_Datum_Arrival = Datum;
			}
		}
		else
		{
			if (columnName.equals(DB.DATE_DEP))
			{
				Datum = mAltes_Datum_Depature;
			}

			if (columnName.equals(DB.DATE_ARR))
			{
				Datum = mAltes_Datum_Arrival;
			}
		}

		Calendar callendar = Tool.Datum_parsen(Datum);

		values.put(columnName, callendar.getTimeInMillis());
	}

	// #################################################################################
	//
	// #################################################################################

	String Zeile = "";
	/**
	 * Worker-side phase counter that progressHandler reads when it handles a message, so the shown
	 * value can be ahead of the moment the message was sent; -1 means finished.
	 */
	private int progressZaehler = 0;

	/**
	 * Converts one CSV cell into the ContentValues entry for the column that position pos maps to,
	 * choosing the conversion by column type.
	 */
	private void insert(ContentValues values, Integer pos, String value)
	{
		// An empty cell leaves the column unset, so any default from Default_Values_auslesen stays
		// in place; date columns are the exception and reuse the last remembered date.
		if (Tools.isLengthOrNulll(value))
		{
			String column = Setting.InputPosition.Position_Map.get(pos).Column_Name;
			String altesDatum = column.equals(DB.DATE_DEP) ? mAltes_Datum_Depature : column.equals(DB.DATE_ARR) ? mAltes_Datum_Arrival : "";

			if (altesDatum.length() > 0)
			{
				Import_Datum_einfuegen(values, column, "");
			}

			return;
		}

		String columnName = Setting.InputPosition.Position_Map.get(pos).Column_Name;

		// ********************************************
		// Zeiten Behandeln
		// ********************************************

		if (columnName.equals(DB.DATE_DEP) || columnName.equals(DB.DATE_ARR))
		{
			Import_Datum_einfuegen(values, columnName, value);
			return;
		}

		// ********************************************
		// Pilot Flying identifizieren
		// ********************************************

		if (columnName.equals(DB.PILOTFYING))
		{
			if (value.toUpperCase(Tools.GetLocale(this)).contains("N"))
			{
			}

			if (value.toUpperCase().contains("PNF"))
			{
			}

			// Any of "1", "Y", "PF" or "TRUE" after upper-casing gives "true". For example, "yes"
			// and "pf" become true, while "PNF", "0" and "no" become false.
			if (value.toUpperCase(Tools.GetLocale(this)).contains("1") || //
					value.toUpperCase().contains("Y") || //
					value.toUpperCase().contains("PF") || //
					value.toUpperCase().contains("TRUE"))
			{
				value = "true";
			}
			else
			{
				value = "false";
			}

			values.put(columnName, value);

			return;
		}

		// ********************************************
		// Flug - und IFR Zeiten parsen
		// ********************************************

		if (columnName.equals(DB.FLIGHT_TIME_DAY) || //
				columnName.equals(DB.FLIGHT_TIME_NIGHT) || //
				columnName.equals(DB.FLIGHT_TIME_TOTAL) || //
				//
				columnName.equals(DB.IFR_TIME_DAY) || //
				columnName.equals(DB.IFR_TIME_NIGHT) || //
				columnName.equals(DB.IFR_TIME_TOTAL) || //
				//
				columnName.equals(DB.BLOCK_TIME) || //
				columnName.equals(DB.SIMULATOR_TIME) || //
				columnName.equals(DB.CUSTOM_FT_1)//
		)
		{
			long time = 0;

			// Durations lose a "hrs" suffix and are parsed by Tool.Time_parsen into a long. For
			// example, "1:30 hrs" is parsed as "1:30".
			value = value.replace("hrs", "");

			time = Tool.Time_parsen(value.trim());

			values.put(columnName, time);

			return;
		}

		// ********************************************
		// Offblock, Takeoff, Landing und Onblock: "h" und ":" entfernen
		// ********************************************

		if (columnName.equals(DB.OFFBLOCK) || //
				columnName.equals(DB.TAKEOFF_TIME) || //
				columnName.equals(DB.LANDING_TIME) || //
				columnName.equals(DB.ONBLOCK) //
		)
		{
			// Clock times are stored as text with every "h" and ":" removed, so "08:15" and
			// "0815h" both become "0815".
			value = value.replace("h", "");
			value = value.replace(":", "");

			values.put(columnName, value.trim());

			return;
		}

		// ********************************************
		// Position einsetzten
		// ********************************************

		if (columnName.equals(DB.POSITION))
		{
			if (!Tools.isLengthOrNulll(value))
			{
				values.put(columnName, value);
			}

			return;
		}

		// Every other column is stored as the raw text of the cell.
		values.put(columnName, value);
	}

	private void Position_ueberpruefen(ContentValues values)
	{
		/**
		 * Wenn noch keine Position eingetragen wurde, wird PIC eingetragen
		 */

		try
		{
			String position = values.getAsString(DB.POSITION);

			if (position == null || position.length() == 0)
			{
				values.put(DB.POSITION, "PIC");
			}
		}
		catch (Exception e)
		{
			values.put(DB.POSITION, "PIC");
		}
	}

	private void Arrival_Date_ueberpruefen(ContentValues values)
	{
		/**
		 * Wenn das Ankunftsdatum nicht gsetzt ist, wird das Abflugdatum gesetzt
		 */

		long departure = 0;
		long arrival = 0;

		try
		{
			// getAsLong returns null for an absent key, and unboxing that throws. The catch then
			// leaves departure at 0.
			departure = values.getAsLong(DB.DATE_DEP);
		}
		catch (Exception e)
		{
		}

		try
		{
			// If no arrival date was imported, unboxing throws and the catch copies the departure
			// value, which is 0 when departure is absent too.
			arrival = values.getAsLong(DB.DATE_ARR);

			if (departure > 0 && arrival <= 0)
			{
				values.put(DB.DATE_ARR, departure);
			}
		}
		catch (Exception e)
		{
			values.put(DB.DATE_ARR, departure);
		}
	}

	/**
	 * Fills in block time from off-block and on-block, and total flight time from takeoff and
	 * landing, when the row did not supply them.
	 */
	private void Flugzeiten_berechnen(ContentValues values)
	{
		// ##############################################################
		// Generelle Steuerungsdaten abfragen
		// ##############################################################

		int IN = 0;
		int OUT = 0;

		try
		{
			// An absent column unboxes to an exception that is caught, so the affected counters
			// stay 0 and the matching time is treated as missing.
			IN = values.getAsInteger(DB.BLOCK_TIME);
			OUT = values.getAsInteger(DB.FLIGHT_TIME_TOTAL);
		}
		catch (Exception e)
		{
		}

		// ##############################################################
		// Block - und Flugzeiten berechnen
		// ##############################################################

		String offBlock = values.getAsString(DB.OFFBLOCK);
		String takeOff = values.getAsString(DB.TAKEOFF_TIME);
		String land = values.getAsString(DB.LANDING_TIME);
		String onBlock = values.getAsString(DB.ONBLOCK);

		if (!Tools.isLengthOrNulll(offBlock) && !Tools.isLengthOrNulll(onBlock) && IN == 0)
		{
			/**
			 * Fehlt die Blockzeit (IN), so wird dies berechnet.
			 */

			int value = (int) Tool.Flugzeit_berechnen_to_long(offBlock, onBlock);

			// Results of zero or below from Tool.Flugzeit_berechnen_to_long are discarded, and the
			// column stays as it was.
			if (value > 0)
			{
				values.put(DB.BLOCK_TIME, value);
			}
		}

		if (!Tools.isLengthOrNulll(takeOff) && !Tools.isLengthOrNulll(land) && OUT == 0)
		{
			/**
			 * Fehlt die Flugzeit (OUT), so wird sie berechnet.
			 */

			int value = (int) Tool.Flugzeit_berechnen_to_long(takeOff, land);

			if (value > 0)
			{
				values.put(DB.FLIGHT_TIME_TOTAL, value);
			}
		}
	}

	/**
	 * Seeds every row with the user's saved default values for the input page, keyed by DB column
	 * name. It runs before the cells are applied, so imported cells override these defaults.
	 */
	private void Default_Values_auslesen(ContentValues values)
	{
		SharedPreferences preferences = getSharedPreferences(LogBook_InputSetting.Dateiname_BaseSetting_InputPage, Context.MODE_PRIVATE);

		for (int i = 0; i < Setting.InputPosition.Position_Map.size(); i++)
		{
			String column_Name = Setting.InputPosition.GetDBColumn(i);

			String value = preferences.getString(column_Name, "");
			Setting.InputPosition.FieldType type = Setting.InputPosition.GetTyp(i);

			if (!Tools.isLengthOrNulll(value))
			{
				if (type == Setting.InputPosition.FieldType.Number)
				{
					// Number fields that are unparsable or zero are not stored, because ParseInt
					// falls back to 0 and 0 is skipped.
					int number = Tools.ParseInt(value, 0);

					if (number != 0)
					{
						values.put(column_Name, number);
					}
				}

				if (type == Setting.InputPosition.FieldType.Normal || type == Setting.InputPosition.FieldType.Time)
				{
					values.put(column_Name, value);
				}

				if (type == Setting.InputPosition.FieldType.FlightTime)
				{
					// Flight-time defaults are converted to the long form that the parsed imported
					// durations also use.
					long time = Tool.FlightTimeToLong(value);

					values.put(column_Name, time);
				}
			}
		}
	}

	/**
	 * Builds one ContentValues per row, derives the missing fields, and inserts the row. The
	 * cancel check runs before each row, so rows already inserted stay in the table after an
	 * abort.
	 */
	private void Column_zuweisen(ArrayList<String[]> Datenliste)
	{
		mFehlerListe.clear();
		int progress = 0;
		String value = "";

		for (int i = 0; i < Datenliste.size(); i++)
		{
			if (mCancel)
			{
				return;
			}

			try
			{
				ContentValues values = new ContentValues();
				Default_Values_auslesen(values);

				// ii is the CSV column index. A row with fewer cells than mPositionItems throws on
				// the array access, and that is caught per cell, so only that cell is skipped.
				for (int ii = 0; ii < mPositionItems.size(); ii++)
				{
					if (mPositionItems.get(ii) < 0) // Wert nicht importieren
					{
						continue;
					}

					try
					{
						value = Datenliste.get(i)[ii];

						/**
						 * Besteht der Wert nur aus zwei oder vier Anführungszeichen, wird der Wert der vorherigen Zeile eingesetzt
						 */
						if (value.equals("\"\"\"\"") || value.equals("\"\""))
						{
							// The previous row's value is written back into this row, so a chain
							// of quote-only cells repeats the first real value. For example, rows
							// 2 and 3 both inherit row 1's value. In the first row the marker is
							// kept as it is.
							if (i > 0)
							{
								value = Datenliste.get(i - 1)[ii];
								Datenliste.get(i)[ii] = value;
							}
						}

						insert(values, mPositionItems.get(ii), value);
					}
					catch (Exception e)
					{
						value = "";
					}
				}

				// Order matters: times are completed first, codes second, because the night
				// calculation needs totals, clock times and airport codes; the arrival date is
				// filled before the row is inserted.
				Flugzeiten_berechnen(values);
				Codes_und_Flufghafennamen_finden(values);
				Position_ueberpruefen(values);
				Arrival_Date_ueberpruefen(values);

				if (LogBook_Import_Allocation.mNightTimeCalculationDuringImport)
				{
					Nachtzeit_berechnen(values);
				}

				progressZaehler++;
				progress++;

				// Sends a progress update only every fifth row, to limit the number of messages
				// posted to the UI thread.
				if (progress > 4)
				{
					progress = 0;
					progressHandler.sendEmptyMessage(0);

				}

				long ok = DB.insert(LogBook_ImportPage_Final.this, DB.Tablename, values);

				if (ok >= 0)
				{
					mImportZaehler++;
				}
				else if (ok == -2)
				{
					mDuplicates++;
				}
			}
			catch (Exception e)
			{
				mFehlerListe.add(value);
			}
		}
	}

	// #################################################################################
	//
	// #################################################################################

	/**
	 * Wert der Spalte als int, 0 wenn er fehlt
	 */
	private int InsertValueAsInt(ContentValues values, String column)
	{
		int out = 0;

		try
		{
			// ContentValues.getAsInteger returns null both for an absent key and for a non-numeric
			// string, and unboxing null throws here, so both cases yield 0.
			out = values.getAsInteger(column);
		}
		catch (Exception e)
		{
		}

		return out;
	}

	/**
	 * Wert der Spalte als String
	 */
	private String InsertValueAsString(ContentValues values, String column)
	{
		String out = "";

		try
		{
			out = values.getAsString(column);
		}
		catch (Exception e)
		{
		}

		return out;
	}

	/**
	 * Splits the total time into day and night parts using the departure date, the clock times and
	 * the airport codes. It leaves the values unchanged when any of these inputs is missing.
	 */
	private void Nachtzeit_berechnen(ContentValues values)
	{
		boolean onblock = false;
		String startzeit = InsertValueAsString(values, DB.TAKEOFF_TIME);
		String endzeit = InsertValueAsString(values, DB.LANDING_TIME);

		// Takeoff and landing are preferred; if either is missing, off-block and on-block are used
		// and onblock marks that choice.
		if (Tools.isLengthOrNulll(startzeit) || Tools.isLengthOrNulll(endzeit))
		{
			onblock = true;
			startzeit = InsertValueAsString(values, DB.OFFBLOCK);
			endzeit = InsertValueAsString(values, DB.ONBLOCK);
		}

		if (Tools.isLengthOrNulll(startzeit) || Tools.isLengthOrNulll(endzeit))
		{
			return;
		}

		Long datumWert = values.getAsLong(DB.DATE_DEP);
		long datum = datumWert != null ? datumWert : 0;

		if (datum == 0)
		{
			return;
		}

		int gesamtzeit = InsertValueAsInt(values, DB.FLIGHT_TIME_TOTAL);

		// When block times were used, or no total was imported, the block time becomes the total
		// and is written back.
		if (gesamtzeit == 0 || onblock)
		{
			gesamtzeit = InsertValueAsInt(values, DB.BLOCK_TIME);

			values.put(DB.FLIGHT_TIME_TOTAL, gesamtzeit);
		}

		if (gesamtzeit == 0)
		{
			return;
		}

		// ICAO codes are preferred, and the IATA code is the fallback for each end.
		String start = InsertValueAsString(values, DB.ICAO_DEP);

		if (Tools.isLengthOrNulll(start))
		{
			start = InsertValueAsString(values, DB.IATA_DEP);
		}

		String ziel = InsertValueAsString(values, DB.ICAO_DEST);

		if (Tools.isLengthOrNulll(ziel))
		{
			ziel = InsertValueAsString(values, DB.IATA_DEST);
		}

		if (Tools.isLengthOrNulll(start) || Tools.isLengthOrNulll(ziel))
		{
			return;
		}

		values.put(DB.FLIGHT_TIME_DAY, 0);
		values.put(DB.FLIGHT_TIME_NIGHT, 0);

		int night = LogBook_NightCalculator.Nachtzeit_berechnen(LogBook_ImportPage_Final.this,//
				start, ziel, datum, startzeit, endzeit, gesamtzeit, false);

		if (night > 0)
		{
			// Day time is the rest of the total. For example, a total of 120 with 45 at night
			// gives 75 day and 45 night; with no night, the whole total is day.
			int day = gesamtzeit - night;

			values.put(DB.FLIGHT_TIME_DAY, day);
			values.put(DB.FLIGHT_TIME_NIGHT, night);
		}
		else
		{
			values.put(DB.FLIGHT_TIME_DAY, gesamtzeit);
		}

		values.put(DB.FLIGHT_TIME_TOTAL, gesamtzeit);

		// When block time counts as IFR time, night time during taxi-out is computed at the
		// departure airport and during taxi-in at the destination, and both are added. For
		// example, night 45 plus 5 plus 0 with block time 140 gives IFR night 50 and IFR day 90.
		if (Setting.Options.BlockTimeIsIFRTiume)
		{
			String offblockZeit = InsertValueAsString(values, DB.OFFBLOCK);
			String onblockZeit = InsertValueAsString(values, DB.ONBLOCK);

			if (Tools.isLengthOrNulll(offblockZeit) || Tools.isLengthOrNulll(onblockZeit))
			{
				return;
			}

			// Nachtanteil zwischen Offblock und Start sowie zwischen Landung und Onblock
			int gesamtzeit_start = (int) Tool.Flugzeit_berechnen_to_long(offblockZeit, startzeit);
			int nachzeit_start = LogBook_NightCalculator.Nachtzeit_berechnen(LogBook_ImportPage_Final.this,//
					start, start, datum, offblockZeit, startzeit, gesamtzeit_start, true);

			int gesamtzeit_end = (int) Tool.Flugzeit_berechnen_to_long(endzeit, onblockZeit);
			int nachtzeit_end = LogBook_NightCalculator.Nachtzeit_berechnen(LogBook_ImportPage_Final.this,//
					ziel, ziel, datum, endzeit, onblockZeit, gesamtzeit_end, true);

			int blockzeit = InsertValueAsInt(values, DB.BLOCK_TIME);

			int nacht = night + nachzeit_start + nachtzeit_end;
			values.put(DB.IFR_TIME_NIGHT, nacht);
			values.put(DB.IFR_TIME_DAY, blockzeit - nacht);
			values.put(DB.IFR_TIME_TOTAL, blockzeit);
		}
	}

	/**
	 * Fills each missing IATA code from the ICAO code and each missing ICAO code from the IATA
	 * code, then stores airport names looked up by the ICAO codes. The IATA lookups use the ICAO
	 * codes as imported, before any ICAO fill.
	 */
	private void Codes_und_Flufghafennamen_finden(ContentValues values)
	{
		String iata_dep = values.getAsString(DB.IATA_DEP);

		if (iata_dep == null)
		{
			iata_dep = "";
		}

		String iata_dest = values.getAsString(DB.IATA_DEST);

		if (iata_dest == null)
		{
			iata_dest = "";
		}

		String icao_dep = values.getAsString(DB.ICAO_DEP);

		if (icao_dep == null)
		{
			icao_dep = "";
		}

		String icao_dest = values.getAsString(DB.ICAO_DEST);

		if (icao_dest == null)
		{
			icao_dest = "";
		}

		if (iata_dep.length() == 0)
		{
			values.put(DB.IATA_DEP, DB_APCodes.get_IATA(icao_dep));
		}

		if (iata_dest.length() == 0)
		{
			values.put(DB.IATA_DEST, DB_APCodes.get_IATA(icao_dest));
		}

		if (icao_dep.length() == 0)
		{
			icao_dep = DB_APCodes.get_ICAO(iata_dep);
			values.put(DB.ICAO_DEP, icao_dep);
		}

		if (icao_dest.length() == 0)
		{
			icao_dest = DB_APCodes.get_ICAO(iata_dest);
			values.put(DB.ICAO_DEST, icao_dest);
		}

		String dep = DB_AP.get_Airportname(this, icao_dep);
		String dest = DB_AP.get_Airportname(this, icao_dest);

		values.put(DB.DEP_NAME, dep);
		values.put(DB.DEST_NAME, dest);
	}

	// #################################################################################
	// Handler
	// #################################################################################

	private Handler progressHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			Bundle bundle = msg.getData();

			if (bundle != null)
			{
				String title = bundle.getString("Title");

				if (title != null)
				{
					mProgressDialog.setTitle(title);
				}
			}

			if (progressZaehler >= 0)
			{
				mProgressDialog.setProgress(progressZaehler);
			}
			else
			{
				mProgressDialog.dismiss();
			}
		}
	};

	// #################################################################################
	// Progressdialog_keylistener
	// #################################################################################

	private DialogInterface.OnKeyListener progressDialog_KeyListener = new DialogInterface.OnKeyListener()
	{
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
		{
			// Reacts only to the back key's release and only once a phase has counted at least one
			// item. Otherwise it returns false and the key passes on to the dialog's default
			// handling.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
			{
				if (progressZaehler > 0)
				{
					CancelDialog();

					return true;
				}
			}

			return false;
		}
	};

	// #################################################################################
	//
	// #################################################################################

	private void Rohdaten_auslese(String delimiter)
	{
		String pfad =//
				Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/" + "Export_2023_01_17_2141.csv";

		mDateiInhalt = DiskTool.Textdatei_lesen(LogBook_ImportPage_Final.this, pfad, true);
	}

	// #################################################################################
	//
	// #################################################################################

	private void Inhalt_splitten()
	{
		progressZaehler = 0;
		mProgressDialog.setMax(mDateiInhalt.size());

		// Starts at 1 to skip the header line, and splits with the separator and quote characters
		// chosen on LogBook_ImportPage.
		for (int i = 1; i < mDateiInhalt.size(); i++)
		{
			String[] text = csv_Splitter(//
					mDateiInhalt.get(i),//
					LogBook_ImportPage.mAktuellerDelimiter,//
					LogBook_ImportPage.mSecondDelimiter);

			if (text != null)
			{
				mEinzelene_Daten.add(text);
			}

			progressZaehler++;

			// Posts a progress update every 20 lines.
			if (progressZaehler % 20 == 0)
			{
				progressHandler.sendEmptyMessage(0);
			}
		}
	}

	public static String[] csv_Splitter(String text, char Trennzeichen, char ToDelete)
	{
		// The appended separator flushes the last field. Empty text therefore yields one empty
		// field.
		String input = text + Trennzeichen;
		ArrayList<String> strList = new ArrayList<String>();
		// true: ausserhalb eines mit ToDelete umschlossenen Feldes, das Trennzeichen trennt die Spalten
		boolean startCollectChar = true;
		boolean doubleQuotesInColumn = false;

		StringBuilder curVal = new StringBuilder();

		for (int i = 0; i < input.length(); i++)
		{
			char ch = input.charAt(i);

			// The i == 0 test short-circuits before charAt(i - 1). A quote character opens a
			// quoted field only at the start of the line or right after a separator.
			if (ch == ToDelete && i == 0 || //
					ch == ToDelete && input.charAt(i - 1) == Trennzeichen && startCollectChar)
			{
				doubleQuotesInColumn = true;
				startCollectChar = false;
			}
			else if (ch == Trennzeichen && startCollectChar)
			{
				String value = curVal.toString();
				strList.add(value);

				curVal = new StringBuilder();

				try
				{
					value.charAt(value.length() - 1);
					value.charAt(value.length() - 2);
				}
				catch (Exception e)
				{
				}
			}
			else if (ch == ToDelete && input.charAt(i + 1) == Trennzeichen)
			{
				startCollectChar = true;
				doubleQuotesInColumn = false;
			}
			else if (ch != Trennzeichen && (startCollectChar || doubleQuotesInColumn) || //
					ch == ToDelete && !doubleQuotesInColumn || //
					ch == Trennzeichen && !startCollectChar)
			{
				curVal.append(ch);
			}
		}

		String[] out = strList.toArray(new String[0]);

		return out;
	}

	// ##########################################################################################
	//
	// ##########################################################################################

	private void CancelDialog()
	{
		// Only the Yes button sets mCancel; the worker notices the flag at its next check, and the
		// dialog stays open meanwhile.
		new DialogBox(this, DialogBox.ButtonTyp.YesNO,//
				"Information",//
				"Do you want to abort the import",//
				new DialogBox.OnOkButtonListener()
				{
					@Override
					public void OnOkButton_Listener()
					{
						mCancel = true;
					}
				});
	}

	// #################################################################################
	//
	// #################################################################################

	private void FlightNumber_speichern()
	{
		SQLiteDatabase DB_App = DB.open();

		if (DB_Tool.DatabaseIsNotOpen(DB_App))
		{
			return;
		}

		Cursor cursor = null;

		try
		{
			// GROUP BY flight number gives one cursor row per distinct flight number.
			cursor = DB_App.query(//
					DB.Tablename, // Table
					new String[] { DB.FLIGHT_NUMBER, DB.IATA_DEP, DB.IATA_DEST, DB.ICAO_DEP, DB.ICAO_DEST }, // Column
					null, // WHERE
					null, // Parameter
					DB.FLIGHT_NUMBER, // Group-By
					null, // HAVING
					null);// ORDER-BY
		}
		catch (Exception e)
		{
		}

		if (DB_Tool.CursorIsNullOrEmpty(cursor))
		{
			if (cursor != null)
			{
				cursor.close();
			}
			DB_Tool.CloseDatabase(DB_App);
			return;
		}

		// The maximum becomes the number of distinct flight numbers; progressZaehler was reset to
		// 0 by the worker before this phase.
		mProgressDialog.setMax(cursor.getCount());
		progressHandler.sendEmptyMessage(0);

		while (cursor.isAfterLast() == false)
		{
			ContentValues values = new ContentValues();

			// Flugnummer einsetzten
			String nb = DB_Tool.getString(cursor, DB.FLIGHT_NUMBER, "");
			values.put(DB_FlightNb.KEY_FLIGHT_NB, nb);

			// IATA-Code Abflug einsetzten
			nb = DB_Tool.getString(cursor, DB.IATA_DEP, "");
			values.put(DB_FlightNb.KEY_IATA_DEP, nb);

			// IATA-Code Ziel einsetzten
			nb = DB_Tool.getString(cursor, DB.IATA_DEST, "");
			values.put(DB_FlightNb.KEY_IATA_DEST, nb);

			// ICAO-Code Abflug einsetzten
			nb = DB_Tool.getString(cursor, DB.ICAO_DEP, "");
			values.put(DB_FlightNb.KEY_ICAO_DEP, nb);

			// ICAO-Code Ziel einsetzten
			nb = DB_Tool.getString(cursor, DB.ICAO_DEST, "");
			values.put(DB_FlightNb.KEY_ICAO_DEST, nb);

			progressZaehler++;
			progressHandler.sendEmptyMessage(0);

			cursor.moveToNext();

			// A new DB_FlightNb is opened and closed for every row.
			DB_FlightNb dbregs = new DB_FlightNb();
			dbregs.insert_check(this, values);
			dbregs.close();
		}

		DB_Tool.CloseCursor(cursor);
		DB_Tool.CloseDatabase(DB_App);
	}

	/**
	 * Collects each distinct registration of the whole table, with its category and aircraft type,
	 * and stores it through DB_Reg.insertStatic.
	 */
	private void Registration_speichern()
	{
		SQLiteDatabase DB_App = DB.open();

		if (DB_Tool.DatabaseIsNotOpen(DB_App))
		{
			return;
		}

		Cursor cursor = null;

		try
		{
			cursor = DB_App.query(//
					DB.Tablename, // Table
					new String[] { DB.CATEGORY, DB.REGISTRATION, DB.AC_TYPE }, // Column
					null, // WHERE
					null, // Parameter
					DB.REGISTRATION, // Group-By
					null, // HAVING
					null);// ORDER-BY
		}
		catch (Exception e)
		{
		}

		if (DB_Tool.CursorIsNullOrEmpty(cursor))
		{
			if (cursor != null)
			{
				cursor.close();
			}
			DB_Tool.CloseDatabase(DB_App);
			return;
		}

		mProgressDialog.setMax(cursor.getCount());
		progressHandler.sendEmptyMessage(0);

		while (cursor.isAfterLast() == false)
		{
			progressZaehler++;
			progressHandler.sendEmptyMessage(0);

			// Aktuelle Kategorie auslesen
			String category = DB_Tool.getString(cursor, DB.CATEGORY, "");

			// Aktuellen Aircraft-Typ auslesen
			String acType = DB_Tool.getString(cursor, DB.AC_TYPE, "");

			// Aktuelle Registrierung auslesen
			String registration = DB_Tool.getString(cursor, DB.REGISTRATION, "");

			DB_Reg.insertStatic(LogBook_ImportPage_Final.this, category, registration, acType);

			cursor.moveToNext();
		}

		DB_Tool.CloseCursor(cursor);
		DB_Tool.CloseDatabase(DB_App);
	}
}
