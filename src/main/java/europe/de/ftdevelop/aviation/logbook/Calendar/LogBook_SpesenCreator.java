/*
 * Builds an allowance report for a date range from the entries of a device calendar, and
 * separately summarises hotel stays from that calendar. The user picks a range and a calendar. A
 * worker thread then walks the range one day at a time and turns each day's events into one Spesen
 * record. The cross-day flags isOnDuty, isNachCO and isInsHotel carry duty and hotel state from
 * one day into the next. The records are rendered into HTML and CSV temp files from raw-resource
 * templates and shown in a WebView. A static Handler updates the progress dialog from the worker
 * thread.
 */
package europe.de.ftdevelop.aviation.logbook.Calendar;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import europe.de.ftdevelop.aviation.logbook.DBViewer.DBViewer_Laender;
import europe.de.ftdevelop.aviation.logbook.LogBook_MainPage;
import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.aviation.logbook.Tool.Tool;
import europe.de.ftdevelop.aviation.logbook.database.DB_Spesen;
import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.DialogBox;
import europe.de.ftdevelop.toolbox.DiskTool;
import europe.de.ftdevelop.toolbox.InputBox;
import europe.de.ftdevelop.toolbox.MDatePicker;
import europe.de.ftdevelop.toolbox.SelectionPicker;
import europe.de.ftdevelop.toolbox.Tools;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class LogBook_SpesenCreator extends Activity implements View.OnClickListener
{
	private static ProgressDialog mProgressDialog = null;
	
	/**
	 * Reads msg.arg1 as a progress code: -1 dismisses the dialog, 0 or more shows msg.obj as the
	 * message text, -2 and -3 only change the title. The checks are independent ifs, so a code
	 * matches at most one of them. mProgressDialog must be created in Thread_Schleife before any
	 * message arrives.
	 */
	private static Handler mProgressHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{		
			super.handleMessage(msg);
			
			if (msg.arg1 == -1)
			{
				mProgressDialog.dismiss();
			}
			
			if (msg.arg1>=0)
			{
				mProgressDialog.setMessage((String) msg.obj);
			}
						
			if (msg.arg1 == -2)
			{
				mProgressDialog.setTitle("Calculating...");
			}
			
			if (msg.arg1 == -3)
			{
				mProgressDialog.setTitle("Creating...");
			}
			
		}
	};
	
	/**
	 * Holds one record per calendar day that has events. Schleife fills it, and Print_Schleife
	 * reads and then clears it.
	 */
	private ArrayList<Spesen> mSpesenListe = new ArrayList<Spesen>();
			
	private LinearLayout mListenLayout = null;
	private WebView mWebView = null;
	private ListView mTabelle = null;
	
	private Button mFromDate_Button = null;
	private Button mToDate_Button = null;
	private Button mCreateReport_Button = null;
	private Button mSaveReport_Button = null;
	private Button mFehlerListeButton = null;
	
	/**
	 * Handed to every new Spesen record as its home base.
	 */
	private String mHomebase = "STR";
	
	/**
	 * Shown by FehlerListeAnzeigen. This class only reads it and never adds to it.
	 */
	public static ArrayList<String> mFehlerListe = new ArrayList<String>();
	
	private long mFromDate = 0;
	private long mToDate = 0;
	
	public static long mAdditionalTime = 0;
	
	/**
	 * Running totals of domestic and foreign amounts. Print_CSV_Reihe adds to them only when
	 * called with aAddSumme set.
	 */
	private float mBetrag_Inland = 0;
	private float mBetrag_Ausland = 0;
	
	private String mUserName = "";
	
	/**
	 * Fixed temp paths that Print_Schleife overwrites on each run. Report_speichern copies only
	 * the HTML one.
	 */
	private String mTempReport_Filename_HTML = LogBook_MainPage.MainDirectory+"/TempSpesen.html";
	private String mTempReport_Filename_CSV = LogBook_MainPage.MainDirectory+"/TempSpesen.txt";
	
	/**
	 * Keyed by the hotel event title after its angle brackets are stripped. Counts how often that
	 * title was seen after a check-out.
	 */
	private HashMap<String, Integer> mHotelZaehler = new HashMap<String, Integer>();
	
	/**
	 * Cross-day parser state. isOnDuty is set by C/I and cleared by C/O or training. isNachCO
	 * marks that a check-out or hotel event was seen. isInsHotel makes the next day's record start
	 * as coming from a hotel.
	 */
	private boolean isOnDuty = false;
	private boolean isNachCO = false;
	private boolean isInsHotel = false;
		
	ArrayList<String> mStrings = new ArrayList<String>();
	
	/**
	 * Statistics grouped by country, city and rate, and by country and rate only. Create_Statistik
	 * fills them.
	 */
	private ArrayList<SpesenStatistik> mStatistikListe = new ArrayList<SpesenStatistik>();
	private ArrayList<SpesenStatistikOhneStadt> mStatistikListeOhneStadt = new ArrayList<SpesenStatistikOhneStadt>();
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		if (Setting.Options.ShowTheme())
		{
			setTheme(Setting.Options.GetTheme());
		}
		setContentView(R.layout.logbook_spesencreator);
		
		Load_Preference();
				
		// Copies spesen.db and laender.db from the app assets only when they are missing, so
		// existing databases are kept on later starts.
		if (DB_Tool.Database_available("/data/data/europe.de.ftdevelop.aviation.logbook/databases/", "spesen.db") == false)
		{
			// Datenbank spesen.db kopieren
			DB_Tool.DB_kopieren_Assest(this, "/data/data/europe.de.ftdevelop.aviation.logbook/databases/", "spesen.db");
		}
		
		if (DB_Tool.Database_available("/data/data/europe.de.ftdevelop.aviation.logbook/databases/", "laender.db") == false)
		{
			// Datenbank laender.db kopieren
			DB_Tool.DB_kopieren_Assest(this, "/data/data/europe.de.ftdevelop.aviation.logbook/databases/", "laender.db");
		}

		mListenLayout = (LinearLayout)findViewById(R.id.LogBook_SpesenCreator_Listen_Layout);
		
		// The WebView is created in code and added to the list layout, because
		// Print_Preview_starten later loads the HTML report into it.
		mWebView = new WebView(this);
		mListenLayout.addView(mWebView);		
		
		mTabelle = (ListView)findViewById(R.id.LogBook_SpesenCreator_Tabelle_ListView);
		// The error list stays hidden until FehlerListeAnzeigen toggles it in place of the
		// WebView.
		mTabelle.setVisibility(View.GONE);
		
		mFromDate_Button = (Button)findViewById(R.id.LogBook_SpesenCreator_FromDate_Button);
		mFromDate_Button.setOnClickListener(this);
		
		mToDate_Button = (Button)findViewById(R.id.LogBook_SpesenCreator_ToDate_Button);
		mToDate_Button.setOnClickListener(this);
		
		mCreateReport_Button = (Button)findViewById(R.id.LogBook_SpesenCreator_Create_Button);
		mCreateReport_Button.setOnClickListener(this);
		
		mSaveReport_Button = (Button)findViewById(R.id.LogBook_SpesenCreator_Save_Button);
		mSaveReport_Button.setOnClickListener(this);
		// Save stays disabled until the worker thread finishes writing the report and posts
		// mPrintButtonVisible.
		mSaveReport_Button.setEnabled(false);
		
		mFehlerListeButton = (Button)findViewById(R.id.LogBook_SpesenCreator_FehlerListe_Button);
		mFehlerListeButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				FehlerListeAnzeigen();				
			}
		});
		
		// The error-list button only appears once Create_Report has started a run.
		mFehlerListeButton.setVisibility(View.GONE);
		
		mFromDate_Button.setText(Tool.Date_from_long_(mFromDate, Setting.Options.Datum_anzeige));
		mToDate_Button.setText(Tool.Date_from_long_(mToDate, Setting.Options.Datum_anzeige));
	}
	
	@Override
	public void onClick(View v)
	{
		// Dispatches on view identity. The boolean passed to DatePicker_Dialog decides which of
		// mFromDate and mToDate the picked date replaces.
		if (v==mFromDate_Button)
		{
			DatePicker_Dialog(mFromDate_Button, mFromDate, true);
		}
		
		if (v==mToDate_Button)
		{
			DatePicker_Dialog(mToDate_Button, mToDate, false);
		}
		
		if (v==mCreateReport_Button)
		{
			Calendar_Dialog();
		}
		
		if (v==mSaveReport_Button)
		{
			Report_speichern();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		boolean ret = super.onCreateOptionsMenu(menu);
				
		// The item IDs are matched in onOptionsItemSelected: 700 name, 100 reset databases, 201 to
		// 204 date ranges, 300 and 400 viewers, 500 extra time, 600 hotel summary.
		menu.add(0, 700, 0, "Enter name");
		menu.add(0, 100, 0, "Recreate Spesen DB");
		
		SubMenu subMenu1 = menu.addSubMenu("Date Range");
		subMenu1.add(0, 201, 0, "Actual Month");
		subMenu1.add(0, 202, 0, "Last month");
		subMenu1.add(0, 203, 0, "This year");
		subMenu1.add(0, 204, 0, "Last year");
		
		menu.add(0, 300, 0, "Laender Viewer");
		menu.add(0, 400, 0, "Staedte Viewer");
		menu.add(0, 500, 0, "Add. Time");
		menu.add(0, 600, 0, "Hotel");
		
		return ret;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean ret = super.onOptionsItemSelected(item);
		
		switch (item.getItemId())
		{
			// Laender Viewer oeffnen
			case 300:
				{
					Intent intent = new Intent(DBViewer_Laender.ACTION_VIEW_LAENDER);
					startActivity(intent);
				}break;
				
			// Staedte Viewer oeffnen
			case 400:
				{
					Intent intent = new Intent(DBViewer_Laender.ACTION_VIEW_CITY);
					startActivity(intent);
				}break;
				
			// Deletes both databases and copies fresh ones from the assets, which drops any local
			// changes to them.
			case 100:
				{
					// Alte Spesen Datenbank loeschen
					deleteDatabase("spesen.db");
					
					// Neue Spesen Datenbank kopieren
					DB_Tool.DB_kopieren_Assest(this, "/data/data/europe.de.ftdevelop.aviation.logbook/databases/", "spesen.db");
					
					// Alte Laender Datenbank loeschen
					deleteDatabase("laender.db");
					
					// Neue Laender Datenbank kopieren
					DB_Tool.DB_kopieren_Assest(this, "/data/data/europe.de.ftdevelop.aviation.logbook/databases/", "laender.db");
				}break;
				
			case 201:
				Range_setzen_Month(false);
				break;
				
			case 202:
				Range_setzen_Month(true);
				break;
				
			case 203:
				Range_setzen_Year(false);
				break;
				
			case 204:
				Range_setzen_Year(true);
				break;
				
			case 500:
				{
					SetAdditionalTime();
				}break;
				
			case 600:
			{
				Calendar_Dialog_Hotel();
			}break;
				
			case 700:
				{
					EnterNameProc();
				}break;
				
			default:
				break;
		}
		
		return ret;
	}
	
	/**
	 * Prefills the input with the current name and saves it at once to preferences, where
	 * Print_Schleife later reads it for the (Username) placeholder.
	 */
	private void EnterNameProc()
	{
		new InputBox(this, "Enter name:", mUserName, 
				new InputBox.OnInputBox_Input()
					{						
						@Override
						public void onInputBox_Input(String aEingabe)
						{
							mUserName  = aEingabe;
							Save_Prefence();
						}
					});
	}
	
	/**
	 * Lists all calendars for selection. The chosen name is resolved to an ID, and a result below
	 * 0 starts no report.
	 */
	private void Calendar_Dialog()
	{
		final String[] mCalListe = CalendarTool.getAllCalendars(this);
		new SelectionPicker(this, SelectionPicker.ItemTyp.NormalItem, mCalListe,
				new SelectionPicker.OnSelectionSelected()
				{
					@Override
					public void onSelectionSelected(String aSelektiertenEintrag, int aUnterpunkt)
					{
						if (CalendarTool.mUseDB == false)
						{
							int calID = CalendarTool.getCalendarID(LogBook_SpesenCreator.this,aSelektiertenEintrag);
							if (calID>-1)
							{
								Create_Report(calID);
							}
						}
						else
						{
							// When CalendarTool.mUseDB is set, the selection is ignored and the
							// fixed calendar ID 13 is used.
							Create_Report(13);
						}
					}
				});
	}

	/**
	 * Hiding the Create button stops a second run from being started while the first is busy or
	 * done.
	 */
	private void Create_Report(int aCalendarID)
	{
		mFehlerListeButton.setVisibility(View.VISIBLE);
		mCreateReport_Button.setVisibility(View.GONE);
		
		// Both bounds are reduced to their day, so the loop in Schleife always starts on a day
		// boundary and includes the end day.
		Calendar vonLang1 = Tools.getCalendarOnlyDay(mFromDate);
		Calendar bisLang1 = Tools.getCalendarOnlyDay(mToDate);
		
		mSpesenListe.clear();							
		Thread_Schleife(aCalendarID, vonLang1.getTimeInMillis(), bisLang1.getTimeInMillis());		
	}
	
	/**
	 * Sets mFromDate to the first day of the current or previous month and mToDate to 23:59 of its
	 * last day. Adding -1 month from March 31 clamps to February 28/29, and the day is then reset
	 * to 1 anyway.
	 */
	private void Range_setzen_Month(boolean aLastMonth)
	{
		Calendar vonDate = Calendar.getInstance();
		
		if (aLastMonth)
		{
			// Gegenueber diesem Monat ein Monat zurueck
			vonDate.add(Calendar.MONTH, - 1);
		}
		
		// Tag auf 1 setzen
		vonDate.set(Calendar.DAY_OF_MONTH, 1);
		// Keeps the day but drops the time of day. Only the From value is read back from this
		// calendar before the end fields are set below.
		vonDate = Tools.getCalendarOnlyDay(vonDate.getTimeInMillis());
		
		mFromDate = vonDate.getTimeInMillis();
		mFromDate_Button.setText(Tool.Date_from_long_(vonDate.getTimeInMillis(), Setting.Options.Datum_anzeige));
				
		// Tag auf Monatsende setzen
		vonDate.set(Calendar.DAY_OF_MONTH, vonDate.getActualMaximum(Calendar.DAY_OF_MONTH));
		// getActualMaximum picks 28 to 31 for the month, so for example February in a leap year
		// ends at day 29, 23:59.
		vonDate.set(Calendar.HOUR_OF_DAY, 23);
		vonDate.set(Calendar.MINUTE, 59);
		
		mToDate = vonDate.getTimeInMillis();
		mToDate_Button.setText(Tool.Date_from_long_(vonDate.getTimeInMillis(), Setting.Options.Datum_anzeige));		
	}
	
	/**
	 * Same as Range_setzen_Month, but from January 1 to December 31, 23:59 of the current or
	 * previous year.
	 */
	private void Range_setzen_Year(boolean aLastYear)
	{
		Calendar vonDate = Calendar.getInstance();
		
		if (aLastYear)
		{
			// Gegenueber diesem Jahr ein Jahr zurueck
			vonDate.add(Calendar.YEAR, - 1);
		}
		
		// Tag auf 1 setzen
		vonDate.set(Calendar.DAY_OF_MONTH, 1);
		
		// Monat auf Januar setzen
		vonDate.set(Calendar.MONTH, Calendar.JANUARY);
		
		// After this, the month is January, so setting day 31 before December below is always a
		// valid date.
		vonDate = Tools.getCalendarOnlyDay(vonDate.getTimeInMillis());
		
		mFromDate = vonDate.getTimeInMillis();
		mFromDate_Button.setText(Tool.Date_from_long_(vonDate.getTimeInMillis(), Setting.Options.Datum_anzeige));
				
		// Tag auf 31 setzen
		vonDate.set(Calendar.DAY_OF_MONTH, 31);
		
		// Monat auf Dezember
		vonDate.set(Calendar.MONTH, Calendar.DECEMBER);
		
		vonDate.set(Calendar.HOUR_OF_DAY, 23);
		vonDate.set(Calendar.MINUTE, 59);
		
		mToDate = vonDate.getTimeInMillis();
		mToDate_Button.setText(Tool.Date_from_long_(vonDate.getTimeInMillis(), Setting.Options.Datum_anzeige));		
	}
	
	/**
	 * The picker starts at the stored date. On confirmation, aIsStartDatum alone chooses which
	 * button and field are updated.
	 */
	private void DatePicker_Dialog(final Button aDateButton, long aStartDatum, final boolean aIsStartDatum)
	{
		Calendar vDefaultCalendar = Calendar.getInstance();
		vDefaultCalendar.setTimeInMillis(aStartDatum);
		
		new MDatePicker(this, vDefaultCalendar, false, true, 
			new MDatePicker.OnMDatePickerListener()
			{		
				@Override
				public void MDatePickerEingabe(Calendar aCal, Date aDate, long aDatumLong, int aYear, int aMonat, int aTag)
				{						
					// Datum als String im Button anzeigen
					if (aIsStartDatum)
					{
						mFromDate_Button.setText(Tool.Date_from_long_(aCal.getTimeInMillis(), Setting.Options.Datum_anzeige));
						mFromDate = aCal.getTimeInMillis();
					}
					else
					{
						mToDate_Button.setText(Tool.Date_from_long_(aCal.getTimeInMillis(), Setting.Options.Datum_anzeige));
						mToDate = aCal.getTimeInMillis();
					}
					
					// Both dates are saved after every pick, so the range survives a restart.
					// Load_Preference reads it back.
					Save_Prefence();
				}
			});
	}
	
	/**
	 * The dialog is shown on the calling thread before the worker starts, because the worker's
	 * first message already refers to mProgressDialog.
	 */
	private void Thread_Schleife(final int aCalendarID, final long aStart, final long aEnd)
	{
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setTitle("Collecting data..");
		mProgressDialog.show();
		mProgressDialog.setCanceledOnTouchOutside(false);
		
		// Runs the whole collection and rendering off the UI thread. Looper.prepare gives this
		// thread a looper.
		new Thread(new Runnable()	
		{			
			@Override
			public void run()
			{
				// Looper anlegen
		    	Looper.prepare();
		    	
		    	// Den task ausfuehren
		    	Schleife(aCalendarID, aStart, aEnd);
		    	
		    	// Speichern freigeben
		    	mSaveReport_Button.post(mPrintButtonVisible);
			}		
		}).start();
	}
	
	/**
	 * Queries one day at a time, from aVon up to and including aBis. Days without events add no
	 * record. When the loop ends, the title switches to Creating and the report is rendered on
	 * this same thread.
	 */
	private void Schleife(int aCalendarID, long aVon, long aBis)
	{
		Cursor vEJobMgLns = null;		
		// Limits every daily query to the chosen calendar.
		String calID = "("+CalendarTool.CAL_ID+" = "+String.valueOf(aCalendarID)+")";
		
		// Tageweise durch den Zeitraum gehen
		while (aVon <= aBis)
		{
			// Lower bound is the day start itself, so an event beginning exactly at midnight
			// belongs to that day.
			String vonString = "("+CalendarTool.DT_START+">="+String.valueOf(aVon)+")";
			// Advances by 86,400,000 ms. The upper bound below is 50 ms before the next day's
			// start, so an event starting at the next midnight is counted on the next day, not
			// twice.
			aVon = aVon + 24*3600*1000;
			String bisString = "("+CalendarTool.DT_START+"<="+String.valueOf(aVon - 50)+")";
			// Resulting text, for example: (dtstart>=X) and(dtstart<=X+86399950)and (calid = N).
			String where = vonString+" and"+bisString+"and "+ calID;
			
			vEJobMgLns = CalendarTool.getEventCursor(this, where);
			
			if (vEJobMgLns != null)
			{				
				// moveToFirst also leaves the cursor at the first row, which
				// Einzelner_Tag_Schleife requires because it reads from there until after the last
				// row.
				if (vEJobMgLns.moveToFirst())
				{
					// The date of the first event becomes the progress text. The handler shows it
					// because its code is not negative.
					String ausgabe = Tools.getDateAsString(this, DB_Tool.getLong(vEJobMgLns, CalendarTool.DT_START), "dd MMMM yyyy");
					Message msg = Tools.GetMsg(0, ausgabe);
					mProgressHandler.sendMessage(msg);
					
					// Einzelner Tag Schleife
					Einzelner_Tag_Schleife(vEJobMgLns);
				}
				// Each day's cursor is closed before the next query overwrites the variable.
				vEJobMgLns.close();
			} // if (vEJobMgLns != null)
			
		} // While
	
		// Code -3 only retitles the dialog. The dialog is dismissed at the end of Print_Schleife.
		Message msg = Tools.GetMsg(-3, 0);
		mProgressHandler.sendMessage(msg);
		Print_Schleife();
	}
	
	/**
	 * Titles that exactly equal a day-off marker are skipped before any duty parsing, so they
	 * never change the cross-day flags.
	 */
	private void Einzelner_Tag_Check(Cursor aCursor, Spesen aSpesen, String aTitle)
	{
		if (isFreierTag(aTitle))
		{
			return;
		}
		
		isDutyRelevant(aCursor, aSpesen, aTitle);
	}
	
	/**
	 * Builds one record for the day from every event in the cursor. The cursor must already be on
	 * its first row.
	 */
	private void Einzelner_Tag_Schleife(Cursor aCursor)
	{
		// The record's date comes from the first event's start, and 0 is used if the column is
		// empty.
		Spesen vSpesen = new Spesen(mHomebase);
		
		// Zieltag festlegen fuer den Spesensatz
		vSpesen.SetDatum(DB_Tool.getLong(aCursor, CalendarTool.DT_START, 0L));
		
		// A hotel stay flagged on the previous day marks this day as coming from a hotel. The flag
		// is then cleared, so it carries over only one day.
		if (isInsHotel)
		{
			vSpesen.ausHotelKommend = true;
		}
		
		isInsHotel = false;
		
		// Events with an empty or null title are stepped over without parsing.
		while (aCursor.isAfterLast() == false)
		{
			String vTitle = DB_Tool.getString(aCursor, CalendarTool.TITLE, "");

			if (vTitle != null && vTitle.length() > 0)
			{
				// Filter Felder
				Einzelner_Tag_Check(aCursor, vSpesen, vTitle);
			}
			
			aCursor.moveToNext();
		}
		
		// The record is added even if no event made it relevant. Print_Schleife later skips
		// records whose rate is None.
		mSpesenListe.add(vSpesen);
	}
	
	/**
	 * Classifies one event by its title prefix or content. The order of the checks matters. C/I,
	 * C/O, training and DH return early. Hotel events and anything seen while on duty fall through
	 * to the later checks.
	 */
	private void isDutyRelevant(Cursor aCursor, Spesen aSpesen, String aTitle)
	{
		long vDtStart = DB_Tool.getLong(aCursor, CalendarTool.DT_START, 0L);
		long vDtEnd = DB_Tool.getLong(aCursor, CalendarTool.DT_END, 0L);
		
		// A check-in starts duty and clears the after-check-out flag. The word after C/I becomes a
		// destination, so C/I PMI adds PMI.
		if (aTitle.indexOf("C/I")==0)
		{
			isOnDuty = true;
			isNachCO = false;
			aSpesen.SetStart(vDtStart);
			aSpesen.SetEnde(vDtEnd);
			aSpesen.isSpesenRelevant = true;
			CI_Ort_parsen(aSpesen,aTitle);
			return;
		}
		
		// A check-out ends duty. Only the end time is set, so the start from the earlier check-in
		// stays.
		if (aTitle.indexOf("C/O")==0)
		{
			isOnDuty = false;
			isNachCO = true;
			aSpesen.SetEnde(vDtEnd);
			aSpesen.isSpesenRelevant = true;
			return;
		}
		
		// Training also ends duty. The destination is the text after the first dash, trimmed.
		if (aTitle.contains("SCHULUNG"))
		{
			isOnDuty = false;
			aSpesen.SetEnde(vDtEnd);
			aSpesen.isSpesenRelevant = true;
			
			// Titel parsen
			// Beispiel : Basic SEP I - GMP
			try
			{
				// For example, a title such as X SCHULUNG - GMP splits into two parts, and GMP is
				// added.
				String[] vTeile = aTitle.split("-");
				
				if (Tools.isNotLengthOrNulll(vTeile))
				{
					if (vTeile.length > 1)
					{
						// Zielflughafen hinzufuegen
						aSpesen.AddDestination(vTeile[1].trim());
					}
				}
				
			}
			catch (Exception e)
			{
				
			}
						
			return;
		}
		
		// DH-C/I
		if (aTitle.indexOf("DH-C/I")==0)
		{
			// This branch does not return. Because the title also starts with DH, the DH branch
			// below runs too. Its route parse finds no third token, the exception is swallowed,
			// and only the check-in location is added.
			aSpesen.SetStart(vDtStart);
			aSpesen.SetEnde(vDtEnd);
			aSpesen.isSpesenRelevant = true;
			CI_Ort_parsen(aSpesen,aTitle);
		}
		
		// A layover marks both leaving a hotel and going to one on the same day, but it does not
		// set isInsHotel for the next day.
		if (aTitle.contains("Layover"))
		{
			aSpesen.isSpesenRelevant = true;
			// Layover bedeutet aus Hotel und in Hotel
			aSpesen.ausHotelKommend = true;
			aSpesen.inHotelGehend = true;
		}
		
		// Any title containing Hotel sets isNachCO here, so the later Hotel-and-isNachCO check
		// always passes for hotel titles that do not start with DH.
		if (aTitle.contains("Hotel"))
		{
			try
			{
				aSpesen.isSpesenRelevant = true;
				isNachCO = true;
				aSpesen.SetEnde(vDtEnd);
				
				// Zielflughafen aus dem Titel ermitteln
				aTitle = aTitle.replace(">", "").replace("<", "").trim();
				// After the angle brackets are removed, the second word is taken, so Hotel PMI
				// gives PMI. Because aTitle is reassigned here, the hotel counter below is keyed
				// by the stripped title.
				String[] teile = aTitle.split(" ");
				if (teile.length > 1)
				{
					aSpesen.AddDestination(teile[1].trim());
				}
			}
			catch (Exception e)
			{
				
			}
		}
		
		// Pattern :
		// DH 2059 DRS-STR A320 06:55-08:40 00:45
		if (aTitle.indexOf("DH")==0)
		{
			// A deadhead leg takes its destination from the third word. For example, DH 2059
			// DRS-STR gives STR.
			aSpesen.SetStart(vDtStart);
			aSpesen.SetEnde(vDtEnd);
			aSpesen.isSpesenRelevant = true;
			Strecke_parsen(aSpesen, aTitle);
			return;
		}
		
		// Flags the next day as coming from the hotel through isInsHotel, and counts the stripped
		// title.
		if (aTitle.contains("Hotel") && isNachCO)
		{
			aSpesen.inHotelGehend = true;
			aSpesen.isSpesenRelevant = true;
			isInsHotel = true;
			
			// The first time a title is seen it is stored with 1. Each repeat adds 1.
			if (mHotelZaehler.containsKey(aTitle))
			{
				int vAnzahl = 1 + mHotelZaehler.get(aTitle);
				mHotelZaehler.put(aTitle, vAnzahl);
			}
			else
			{
				mHotelZaehler.put(aTitle, 1);
			}
		}
		
		// Any other event during duty, such as a flight leg, widens the times and is parsed as a
		// route. A title without a third word only fails inside Strecke_parsen and adds nothing.
		if (isOnDuty)
		{
			aSpesen.SetStart(vDtStart);
			aSpesen.SetEnde(vDtEnd);
			aSpesen.isSpesenRelevant = true;
			Strecke_parsen(aSpesen, aTitle);
		}
	}
		
	/**
	 * Adds the second space-separated word as a destination. A title with one word adds nothing.
	 */
	private void CI_Ort_parsen(Spesen aSpesen, String aTitle)
	{
		// Pattern:
		// C/I PMI
		// DH-C/I SEN
		
		try
		{
			// The word is added untrimmed. Two spaces in a row would make it an empty string.
			String[] teile = aTitle.split(" ");
			
			if (teile != null)
			{
				if (teile.length > 1)
				{
					aSpesen.AddDestination(teile[1]);					
				}
			}
		}
		catch (Exception e)
		{
			
		}
	}
	
	/**
	 * Adds the arrival code from the third word's dash-separated pair. Any parse error, such as a
	 * missing third word, is swallowed and adds nothing.
	 */
	private void Strecke_parsen(Spesen aSpesen, String aTitle)
	{
		// Pattern :
		// DH 2059 DRS-STR A320 06:55-08:40 00:45
		
		try
		{
			// For example, DH 2059 DRS-STR A320 splits into DH, 2059, DRS-STR and so on. DRS-STR
			// then splits into DRS and STR, and STR is added.
			String[] teile = aTitle.split(" ");
			String[] strecke = teile[2].split("-");
			
			if (strecke != null)
			{
				if (strecke.length > 1)
				{
					aSpesen.AddDestination(strecke[1]);					
				}
			}
		}
		catch (Exception e)
		{
			
		}
	}
	
	/**
	 * Matches are exact and case-sensitive, so off or Urlaub with extra text is not treated as a
	 * free day.
	 */
	private boolean isFreierTag(String aTitle)
	{
		if (aTitle.equals("OZ"))
		{
			return true;
		}
		
		if (aTitle.equals("Off"))
		{
			return true;
		}
		
		if (aTitle.equals("Urlaub"))
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Fills one HTML row from the row template. If the template cannot be read, the row is empty.
	 */
	private String Print_Reihe_erstellen(Spesen aSpesen)
	{
		String vTabellenReihe = Load_Raw_File(R.raw.spesen_table_row);
		
		if (vTabellenReihe != null && vTabellenReihe.length() != 0)
		{
			long vDatum = aSpesen.GetDatum();
			vTabellenReihe = vTabellenReihe.replace("(Tag)", Tools.getDateAsString(this, vDatum, "dd.MM.yy"));
			// The rate's enum text with STD removed goes into the hours column.
			vTabellenReihe = vTabellenReihe.replace("(Stunden)", aSpesen.GetSpesensatz().toString().replace("STD", ""));
			vTabellenReihe = vTabellenReihe.replace("(Land)", aSpesen.GetCountry());
			vTabellenReihe = vTabellenReihe.replace("(Stadt)", aSpesen.GetCity());
			
			// Domestic rows fill only the Inland column and foreign rows only the Ausland column.
			// The amount is shortened with 0 as the precision.
			if (aSpesen.GetCountry().equals("Deutschland") )
			{
				vTabellenReihe = vTabellenReihe.replace("(Inland)", Tools.Zahl_kuerzen(aSpesen.GetSpesen(), 0));
				vTabellenReihe = vTabellenReihe.replace("(Ausland)", "");
			}
			else
			{
				vTabellenReihe = vTabellenReihe.replace("(Inland)", "");
				vTabellenReihe = vTabellenReihe.replace("(Ausland)", Tools.Zahl_kuerzen(aSpesen.GetSpesen(), 0));
			}
			return vTabellenReihe; 
		}
		return "";
	}
	
	/**
	 * Loads the month table template and fills (Monat). The (Reihen) placeholder it contains is
	 * replaced later in Print_Schleife.
	 */
	private String Print_Neuer_Monat(Spesen aSpesen)
	{
		String vTabellenReihe = Load_Raw_File(R.raw.spesen_table_body);
		
		long vDatum = aSpesen.GetDatum(); 					
		vTabellenReihe = vTabellenReihe.replace("(Monat)", Tools.getMonthAsString(vDatum, Locale.GERMAN));
		
		return vTabellenReihe; 
	}
	
	/**
	 * Returns the Calendar month 0 to 11 without the year, so a change of month is detected only
	 * against the previous record.
	 */
	private int GetMonthAsInt(long aLongDatum)
	{
		Calendar vCal = Calendar.getInstance();
		vCal.setTimeInMillis(aLongDatum);
		return vCal.get(Calendar.MONTH);
	}
	
	/**
	 * Builds one semicolon-separated line: date, rate, city, country, then the amount in the fifth
	 * or sixth field to match the Inland;Ausland header.
	 */
	private String Print_CSV_Reihe(Spesen aSpesen, boolean aAddSumme)
	{
		String csvReihe = "";
		
		// Datum
		csvReihe = Tools.getDateAsString(this, aSpesen.GetDatum(), "dd.MM.yy")+";";
		
		// Typ
		csvReihe = csvReihe+aSpesen.GetSpesensatz().toString().replace("STD", "")+";";
		
		// Stadt
		csvReihe = csvReihe+aSpesen.GetCity()+";";
		
		// Land
		csvReihe = csvReihe+aSpesen.GetCountry()+";";
				
		// Domestic lines end with amount followed by a semicolon. Foreign lines have an empty
		// fifth field, then the amount, for example ;;120 after the country.
		if (aSpesen.GetCountry().equals("Deutschland"))
		{
			csvReihe = csvReihe+Tools.Zahl_kuerzen(aSpesen.GetSpesen(),0)+";";
			
			if (aAddSumme)
			{
				mBetrag_Inland = mBetrag_Inland + aSpesen.GetSpesen();
			}
		}
		else
		{
			// The totals grow only when aAddSumme is set. Print_Schleife calls this twice per
			// record, so passing false the second time keeps each amount from being counted twice.
			csvReihe = csvReihe+";"+Tools.Zahl_kuerzen(aSpesen.GetSpesen(),0);
			
			if (aAddSumme)
			{
				mBetrag_Ausland = mBetrag_Ausland + aSpesen.GetSpesen();
			}
		}
		
		return csvReihe;
	}
	
	/**
	 * Computes each record's allowance, then groups rows into one HTML table per month and one CSV
	 * block per month. It appends totals and both statistics, writes the temp files, dismisses the
	 * progress dialog and starts the preview.
	 */
	private String Print_Schleife()
	{
		ArrayList<String> vCsvListe = new ArrayList<String>();
		ArrayList<String> vCsvListeSummenlos = new ArrayList<String>();
		String vTabellenBody = "";
		String vReihen = "";
		int vLastMonth = -1;
		
		// Spesen_berechnen must run before GetSpesensatz and GetSpesen are read, in this loop and
		// later in Create_Statistik.
		for (int i = 0; i < mSpesenListe.size(); i++)
		{
			mSpesenListe.get(i).Spesen_berechnen(this);
			
			if (mSpesenListe.get(i).GetSpesensatz() != DB_Spesen.SpesenSatz.None)
			{
				int vThisMonth = GetMonthAsInt(mSpesenListe.get(i).GetDatum());
				
				// On a month change, the rows collected so far are put into the (Reihen)
				// placeholder. Earlier months were already filled, so only the latest month's
				// placeholder is still present.
				if (vLastMonth != vThisMonth)
				{
					if (i>0)
					{
						vTabellenBody = vTabellenBody.replace("(Reihen)", vReihen);
						vReihen = "";
					}
					
					// Each month starts with two line breaks and a new table.
					vTabellenBody = vTabellenBody+"<br><br>"+Print_Neuer_Monat(mSpesenListe.get(i));
					
					// CSV Vorbereitung
					vCsvListe.add(";;");
					// Two near-empty lines separate months in the CSV before the month's header
					// line.
					vCsvListe.add(";;");
					vCsvListe.add(Tools.getDateAsString(this, mSpesenListe.get(i).GetDatum(), "MMMM yyyy", Locale.GERMAN)+";Stunden;Stadt;Land;Inland;Ausland");
					
					
					vLastMonth = vThisMonth;
				}
				
				// Rows are collected here and moved into the month table on the next change of
				// month, or after the loop.
				vReihen = vReihen+Print_Reihe_erstellen(mSpesenListe.get(i))+ "\n\n";
				
				// CSV Zeilen
				vCsvListe.add(Print_CSV_Reihe(mSpesenListe.get(i), true));
				vCsvListeSummenlos.add(Print_CSV_Reihe(mSpesenListe.get(i), false));
			}
			
			String aktOutPut = Tools.getDateAsString(this, mSpesenListe.get(i).GetDatum(), "dd MMMM yyyy");
			
			// Zeit fuer Anzeigen der Nachrichten
			Message msg = Tools.GetMsg(0, aktOutPut);
			mProgressHandler.sendMessage(msg);			
		}
		
		// Fills the last month's table, which no later month change would fill.
		vTabellenBody = vTabellenBody.replace("(Reihen)", vReihen);
		
		// Places all month tables and the user name into the page template.
		String vPage = Load_Raw_File(R.raw.spesen_page_basis);
		
		vPage = vPage.replace("(Tabellenbody)", vTabellenBody);
		vPage = vPage.replace("(Username)", mUserName);
		
		// Summen fuer Inland und Ausland hinzufuegen
		vCsvListe.add("Inland: "+Tools.Zahl_kuerzen(mBetrag_Inland,0)+";"+"Ausland: "+Tools.Zahl_kuerzen(mBetrag_Ausland,0));
		// Blank lines separate the totals from the statistics blocks.
		vCsvListe.add("");
		vCsvListe.add("");
		
		// Statistik aufstellen
		Create_Statistik();
		
		// Statistik dem CSV File uebergeben
		for (int i = 0; i < mStatistikListe.size(); i++)
		{
			// Each line reads country and city; rate; count; amount.
			String vName = mStatistikListe.get(i).mName;
			String vCity = mStatistikListe.get(i).mCity;
			String vAktLine = vName+" "+vCity;
			
			vAktLine = vAktLine+";"+mStatistikListe.get(i).mSpesensatz.toString();
			vAktLine = vAktLine+";"+String.valueOf(mStatistikListe.get(i).mAnzahl);
			vAktLine = vAktLine+";"+Tools.Zahl_kuerzen(mStatistikListe.get(i).mSpesen,0);
			
			vCsvListe.add(vAktLine);
		}
		
		vCsvListe.add("");
		vCsvListe.add("");
		vCsvListe.add("");
		
		// Statistik dem CSV File uebergeben
		for (int i = 0; i < mStatistikListeOhneStadt.size(); i++)
		{
			// Same as above, grouped by country only.
			String vName = mStatistikListeOhneStadt.get(i).mName;
			String vAktLine = vName;
			
			vAktLine = vAktLine+";"+mStatistikListeOhneStadt.get(i).mSpesensatz.toString();
			vAktLine = vAktLine+";"+String.valueOf(mStatistikListeOhneStadt.get(i).mAnzahl);
			vAktLine = vAktLine+";"+Tools.Zahl_kuerzen(mStatistikListeOhneStadt.get(i).mSpesen,0);
			
			vCsvListe.add(vAktLine);
		}
		
		// CSV und HTML Datei speichern
		DiskTool.Textdatei_schreiben_File(this, mTempReport_Filename_CSV, vCsvListe, Charset.forName("Unicode"));
		// Both files are written with the charset named Unicode, overwriting the previous run.
		DiskTool.Textdatei_schreiben_File(this, mTempReport_Filename_HTML, vPage, Charset.forName("Unicode"));
		
		// Code -1 dismisses the progress dialog.
		Message msg = Tools.GetMsg(-1, 0);
		mProgressHandler.sendMessage(msg);
		
		// The preview is posted through the handler instead of being called directly from the
		// worker thread, because it touches the WebView.
		mProgressHandler.post(WebviewStart);
		
		// Clearing the list leaves the next run starting empty. The statistics lists and totals
		// are not cleared here.
		mSpesenListe.clear();
		
		return Environment.getExternalStorageDirectory()+"/testprint1.html";
	}	
	
	/**
	 * Groups every record, including those whose rate is None, by country, city and rate and by
	 * country and rate. A match only raises its count, so each group keeps the amount of its first
	 * record.
	 */
	private void Create_Statistik()
	{
		// Statistik erstellen
		for (int i = 0; i < mSpesenListe.size(); i++)
		{
			// A new group is created only when the lookup finds no match. The lookup itself raises
			// the count of a matching group.
			String vCountry = mSpesenListe.get(i).GetCountry();
			String vCity = mSpesenListe.get(i).GetCity();
			DB_Spesen.SpesenSatz vSatz = mSpesenListe.get(i).GetSpesensatz();
			float vSpesen = mSpesenListe.get(i).GetSpesen();
			
			if (Statistik_vorhanden(mSpesenListe.get(i)) == false)
			{
				SpesenStatistik newItem = new SpesenStatistik(vCountry, vCity, vSatz, vSpesen);
				mStatistikListe.add(newItem);
			}
			
			if (Statistik_vorhandenOhneStadt(mSpesenListe.get(i)) == false)
			{
				SpesenStatistikOhneStadt newItem = new SpesenStatistikOhneStadt(vCountry, vSatz, vSpesen);
				mStatistikListeOhneStadt.add(newItem);
			}		
		}
		
		// Statistik Liste nach Namen und Stadt sortieren
		Collections.sort(mStatistikListe, new Comparator<SpesenStatistik>()
		{
			@Override
			public int compare(SpesenStatistik lhs, SpesenStatistik rhs)
			{
				// Sorts by country, then city, then rate text.
				int vRet = lhs.mName.compareTo(rhs.mName);
				if (vRet == 0)
				{
					// Zweiter Vergleich nach Stadt
					vRet = lhs.mCity.compareTo(rhs.mCity);
					
					if (vRet == 0)
					{
						// Dritter Vergleich nach Satz
						String vSatzLeft = lhs.mSpesensatz.toString().replace("8", "08");
						String vSatzRight = rhs.mSpesensatz.toString().replace("8", "08");
						vRet = vSatzLeft.compareTo(vSatzRight);
					}
				}
				return vRet;
			}		
		});
		
		// Statistik Liste nach Namen sortieren
		Collections.sort(mStatistikListeOhneStadt, new Comparator<SpesenStatistikOhneStadt>()
		{
			@Override
			public int compare(SpesenStatistikOhneStadt lhs, SpesenStatistikOhneStadt rhs)
			{
				// Sorts by country, then by the padded rate text, as in the comparator above.
				int vRet = lhs.mName.compareTo(rhs.mName);
				if (vRet == 0)
				{					
					// Zweiter Vergleich nach Satz					
					String vSatzLeft = lhs.mSpesensatz.toString().replace("8", "08");
					// Same padding as above, for the grouping without city.
					String vSatzRight = rhs.mSpesensatz.toString().replace("8", "08");
					vRet = vSatzLeft.compareTo(vSatzRight);					
				}
				return vRet;
			}		
		});
		
	}
	
	/**
	 * A linear search. On a match of country, city and rate, it increments that group's count and
	 * returns true, so the caller adds no new group.
	 */
	private boolean Statistik_vorhanden(Spesen aSpesen)
	{
		// pruefen, ob Eintrag bereits vorhanden ist
		for (int u = 0; u < mStatistikListe.size(); u++)
		{
			String vCountry = aSpesen.GetCountry();
			String vCity = aSpesen.GetCity();
			DB_Spesen.SpesenSatz vSatz = aSpesen.GetSpesensatz();
			
			if (mStatistikListe.get(u).mName.equals(vCountry) && mStatistikListe.get(u).mCity.equals(vCity) && mStatistikListe.get(u).mSpesensatz.equals(vSatz))
			{
				mStatistikListe.get(u).mAnzahl++;
				return true;
			}			
		}
		
		return false;
	}
	
	/**
	 * Same as Statistik_vorhanden, but matches on country and rate only.
	 */
	private boolean Statistik_vorhandenOhneStadt(Spesen aSpesen)
	{
		// pruefen, ob Eintrag bereits vorhanden ist
		for (int u = 0; u < mStatistikListeOhneStadt.size(); u++)
		{
			String vCountry = aSpesen.GetCountry();
			DB_Spesen.SpesenSatz vSatz = aSpesen.GetSpesensatz();
			
			if (mStatistikListeOhneStadt.get(u).mName.equals(vCountry) && mStatistikListeOhneStadt.get(u).mSpesensatz.equals(vSatz))
			{
				mStatistikListeOhneStadt.get(u).mAnzahl++;
				return true;
			}			
		}
		
		return false;
	}
	
	/**
	 * Reads a raw resource as one string. Any failure yields an empty string, so later placeholder
	 * replacements work on empty text.
	 */
	private String Load_Raw_File(int aRawRessourceID)
	{
		try
		{
			 return Tools.ArrayList_to_String(DiskTool.Textdatei_lesen_Raw(this, aRawRessourceID));
		}
		catch (Exception e)
		{
		}

		return "";
	}
	
	/**
	 * Stretches the WebView over the layout and loads the temp HTML file that Print_Schleife
	 * wrote.
	 */
	private void Print_Preview_starten()
	{	
		LinearLayout.LayoutParams wvlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		mWebView.setLayoutParams(wvlp);
		
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.loadUrl("file://" + mTempReport_Filename_HTML);
	}
	
	/**
	 * Copies the temp HTML report under the entered name into the main directory. A null or empty
	 * name does nothing.
	 */
	private void Report_speichern()
	{
		new InputBox(this, "Please enter filename", 
				new InputBox.OnInputBox_Input()
					{						
						@Override
						public void onInputBox_Input(String aEingabe)
						{
							if (aEingabe != null)
							{
								if (aEingabe.length() > 0)
								{
									File vSrc = new File(mTempReport_Filename_HTML);
									File vDst = new File(LogBook_MainPage.MainDirectory+"/"+aEingabe);
									
									// HTML Report speichern
									if (DiskTool.copyFile(vSrc, vDst))
									{
										// The dialog shows the full target path when the copy
										// succeeds.
										Speicher_Dialog("Report was at\n"+ LogBook_MainPage.MainDirectory+""+"/"+aEingabe);
									}
									else
									{
										Speicher_Dialog("Report could not be saved");
									}
								}
							}
						}
					});
	}
	
	private void Speicher_Dialog(String aMsg)
	{
		new DialogBox(this, "Information", aMsg);
	}
	
	/**
	 * Stores the parsed value in the static mAdditionalTime and saves it to preferences.
	 * Tools.ParseLong is given 0 as its fallback.
	 */
	private void SetAdditionalTime()
	{
		new InputBox(this, "Enter additional time", String.valueOf(mAdditionalTime), 3,
				new InputBox.OnInputBox_Input()
					{						
						@Override
						public void onInputBox_Input(String aEingabe)
						{
							mAdditionalTime = Tools.ParseLong(aEingabe, 0L);
							Save_Prefence();
						}
					});
	}
	
	/**
	 * Asks for a calendar and builds the hotel summary. Unlike Calendar_Dialog, it always resolves
	 * the selection to an ID and ignores mUseDB.
	 */
	private void Calendar_Dialog_Hotel()
	{
		final String[] mCalListe = CalendarTool.getAllCalendars(this);
		new SelectionPicker(this, SelectionPicker.ItemTyp.NormalItem, mCalListe,
				new SelectionPicker.OnSelectionSelected()
				{
					@Override
					public void onSelectionSelected(String aSelektiertenEintrag, int aUnterpunkt)
					{
						int calID = CalendarTool.getCalendarID(LogBook_SpesenCreator.this,aSelektiertenEintrag);
						if (calID>-1)
						{
							PrintHotelInfo(calID);
						}
					}
				});
	}

	/**
	 * Reads every hotel event of one calendar. It counts stays per title and year and per city
	 * taken from the description, then shows the totals by year, by hotel and by city in a dialog.
	 */
	private void PrintHotelInfo(int aCalendarID)
	{
		HashMap<String, Integer> vStaedte = new HashMap<String, Integer>();
		String vAusgabe = "";
		ArrayList<HotelDaten> vHotels = new ArrayList<HotelDaten>();
		
		// The calendar filter and the title filter are passed separately to
		// CalendarTool.getEventsCalID.
		String vCalendarID = "("+CalendarTool.CAL_ID+"="+String.valueOf(aCalendarID)+")";
		
		String title = "(" + CalendarTool.TITLE + " like '%Hotel%')";
		String where = vCalendarID;
		Cursor vCurs = CalendarTool.getEventsCalID(this, where, title, true);

		// With no rows, the dialog shows Empty.
		if (DB_Tool.CursorIsNullOrEmpty(vCurs) == false)
		{
			while (vCurs.isAfterLast() == false)
			{
				String vName = DB_Tool.getString(vCurs, CalendarTool.TITLE);
				String vDesco = DB_Tool.getString(vCurs, CalendarTool.DESCRIPTION);
				long vDtStart = DB_Tool.getLong(vCurs, CalendarTool.DT_START);
				Calendar vCal = Calendar.getInstance();
				vCal.setTimeInMillis(vDtStart);
				int vJahr = vCal.get(Calendar.YEAR);
				
				// Jetzt das Hotel in der Desco suchen
				String[] vNamensTeile = vName.split(" ");
				// When the title has more than two words, the third word is put in front of the
				// description unless the description already starts with it. The text before the
				// first comma, used as the city key, then starts with that word.
				if (Tools.isNotLengthOrNulll(vNamensTeile, 1) && vNamensTeile.length > 2)
				{
					String vSuche = vNamensTeile[2];
					
					// Pruefen wo das vSuche im Desco vorkommt. Wenn nicht am Anfang, dann am Anfang einfuegen
					if (vDesco.indexOf(vSuche) != 0)
					{
						vDesco = vSuche+" "+vDesco;
					}
				}
				
				// Pruefen, ob der Hotel Titel bereits in der Liste ist
				if (inHotelListe_vorhanden(vHotels, vName, vJahr) == false)
				{
					// The first event of a title in a year starts at count 1. Repeats are counted
					// inside inHotelListe_vorhanden.
					HotelDaten vDaten = new HotelDaten(vName, vJahr, 1, vDesco);
					vHotels.add(vDaten);
				}					
				
				// The city key is the description up to its first comma, or the whole description
				// if it has none.
				String[] teile = vDesco.split(",");
				
				try
				{
					if (vStaedte.containsKey(teile[0]))
					{
						int anzahl = vStaedte.get(teile[0]) + 1;
						vStaedte.put(teile[0], anzahl);
					}
					else
					{
						vStaedte.put(teile[0], 1);
					}
				}
				catch (Exception e)
				{
					
				}
										
				vCurs.moveToNext();
			}
			
			// Alle Jahre zusammenrechnen
			HashMap<Integer, Integer> vJahre = new HashMap<Integer, Integer>();
			// The year totals start from fixed counts for 2000 to 2005, and the calendar's counts
			// are then added to them.
			vJahre.put(2000, 5);
			vJahre.put(2001, 66);
			vJahre.put(2002, 114);
			vJahre.put(2003, 140);
			vJahre.put(2004, 125);
			vJahre.put(2005, 188);
			
			// Adds each title-and-year count to its year's total. Years not seeded are created.
			for (int i = 0; i < vHotels.size(); i++)
			{
				int vJahr = vHotels.get(i).mJahr;
				int vAnzahl = vHotels.get(i).mAnzahl;
				
				if (vJahre.containsKey(vJahr))
				{
					int vAnzahBereitsVorhanden = vJahre.get(vJahr);
					int newAnzahl = vAnzahBereitsVorhanden + vAnzahl;
					vJahre.put(vJahr, newAnzahl);
				}
				else
				{
					int vAnzahBereitsVorhanden = vAnzahl;
					vJahre.put(vJahr, vAnzahBereitsVorhanden);
				}
			}
			
			// Years are listed in ascending order, and vGesamt sums every listed year, seeded ones
			// included.
			int vGesamt = 0;
			// Jetzt die Sortierte Ausgabe machen
			ArrayList<Integer> vJahreString = new ArrayList<Integer>(vJahre.keySet());
			
			Collections.sort(vJahreString);
			for (Integer entry : vJahreString)
			{	
				int vSchluessel = entry;
				int vAnzahl = vJahre.get(vSchluessel);
				vGesamt = vGesamt + vAnzahl;
				vAusgabe = vAusgabe+"Jahr " + String.valueOf(vSchluessel) +" "+ String.valueOf(vAnzahl)+"\n";
			}
			
			vAusgabe = vAusgabe+"Total " + String.valueOf(vGesamt);
			vAusgabe = vAusgabe + "\n\n"+"ab 2006"+"\n";
			
			// Jetzt jedes Hotel fuer sich zusammen zaehlen
			HashMap<String, Integer> vHotelsZaehler = new HashMap<String, Integer>();
			
			// Merges the counts of one hotel across years. Names are keyed after the >> and <<
			// markers are removed, so titles differing only in those markers are counted together.
			for (int i = 0; i < vHotels.size(); i++)
			{
				// Beispiel: >> Holiday Inn Express Salzburg City Centre <<
				String vName = vHotels.get(i).mName.replace(">>", "").replace("<<", "").trim();
				int vAnz1 = vHotels.get(i).mAnzahl;
				
				if (vHotelsZaehler.containsKey(vName))
				{
					int vAnzahBereitsVorhanden = vHotelsZaehler.get(vName);
					vHotelsZaehler.put(vName, vAnzahBereitsVorhanden + vAnz1);
				}
				else
				{
					vHotelsZaehler.put(vName, vAnz1);
				}
			}
			
			// Sortierte Hotel Ausgabe anfertigen
			ArrayList<String> BNamen = new ArrayList<String>(vHotelsZaehler.keySet());
			// Hotel names are listed in alphabetical order with their total count.
			Collections.sort(BNamen);
			for (int i = 0; i < BNamen.size(); i++)
			{
				vAusgabe = vAusgabe+BNamen.get(i)+" " + vHotelsZaehler.get(BNamen.get(i))+"\n";
			}
			
			vAusgabe = vAusgabe + "\n\n";
			
			// Sortierte Staedte AusGabe anfertigen
			ArrayList<String> sNamen = new ArrayList<String>(vStaedte.keySet());
			// City keys are listed in alphabetical order with their number of events.
			String aktName = "";
			Collections.sort(sNamen);					
			for (int i = 0; i < sNamen.size(); i++)
			{
				aktName = sNamen.get(i);
				vAusgabe = vAusgabe+aktName+"  "+String.valueOf(vStaedte.get(aktName))+"\n";
			}
					
		}
		else
		{
			vAusgabe = "Empty";
		}
		
		// The cursor is closed on both paths, and also when it was empty.
		if (vCurs != null)
		{
			vCurs.close();
		}
		
		// Ergebnis ausgeben
		new DialogBox(this, "Hotels", vAusgabe);
	}

	/**
	 * A linear search for the same title and year. On a match it increments that entry's count and
	 * returns true. Otherwise it returns false so the caller adds a new entry.
	 */
	private boolean inHotelListe_vorhanden(ArrayList<HotelDaten> aListe, String aName, int aJahr)
	{
		boolean vRet = false;
		for (int i = 0; i < aListe.size(); i++)
		{
			if (aListe.get(i).mName.equals(aName) && aListe.get(i).mJahr == aJahr)
			{
				int vAnzahl = aListe.get(i).mAnzahl;
				aListe.get(i).mAnzahl = vAnzahl + 1;
				vRet = true;
				break;
			}
		}
		
		return vRet;
	}
	
	/**
	 * Toggles between the error list and the WebView. The adapter is rebuilt each time the list is
	 * shown, so it reflects the list's current contents.
	 */
	private void FehlerListeAnzeigen()
	{
		if (mTabelle.getVisibility() == View.GONE)
		{
			mTabelle.setVisibility(View.VISIBLE);
			mWebView.setVisibility(View.GONE);					
			ArrayAdapter<String> vAdapter = new ArrayAdapter<String>(this, R.layout.simple_list_line, R.id.simple_text1, mFehlerListe);
			mTabelle.setAdapter(vAdapter);
		}
		else
		{
			mTabelle.setVisibility(View.GONE);
			mWebView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Default range: January 1 to December 31 of the current year, both at the start of the day.
	 * Because the loop bound includes the end day, December 31 is still scanned.
	 */
	private void Datum_Default()
	{
		Calendar vCal = Tools.getCalendarOnlyDay(Calendar.getInstance().getTimeInMillis());
		
		vCal.set(Calendar.DAY_OF_MONTH, 1);
		vCal.set(Calendar.MONTH, Calendar.JANUARY);		
		mFromDate = vCal.getTimeInMillis();
		
		vCal.set(Calendar.DAY_OF_MONTH, 31);
		vCal.set(Calendar.MONTH, Calendar.DECEMBER);
		mToDate = vCal.getTimeInMillis();
	}
	
	/**
	 * Name of the private preferences file for dates, extra time and user name.
	 */
	private String Pref_Dateiname = "Pref_SpesenCreator";
	
	/**
	 * A stored 0 for either date counts as unset, and both dates are then replaced by the current
	 * year.
	 */
	@SuppressWarnings("static-access")
	private void Load_Preference()
	{		
		SharedPreferences pref = getSharedPreferences(Pref_Dateiname, MODE_PRIVATE);
		
		mFromDate = pref.getLong("FromDate", 0);
		mToDate = pref.getLong("ToDate", 0);
		mAdditionalTime = pref.getLong("AdditionalTime", 0);			
		mUserName = pref.getString("UserName", mUserName);
		
		if (mFromDate == 0 || mToDate == 0)
		{
			Datum_Default();
		}			
	}
	
	/**
	 * Writes all four values together. commit saves them synchronously before returning.
	 */
	@SuppressWarnings("static-access")
	private void Save_Prefence()
	{
		SharedPreferences pref = getSharedPreferences(Pref_Dateiname, MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		
		edit.putLong("FromDate", mFromDate);
		edit.putLong("ToDate", mToDate);
		edit.putLong("AdditionalTime", mAdditionalTime);
		edit.putString("UserName", mUserName);
		
		edit.commit();
	}
	
	/**
	 * Posted from Print_Schleife once the HTML file exists, so the preview never loads a missing
	 * file.
	 */
	private Runnable WebviewStart = new Runnable()
	{
		@Override
		public void run()
		{
			Print_Preview_starten();
		}
	};
		
	/**
	 * Posted through the Save button's own post from the worker after Schleife returns, so saving
	 * becomes possible only once a report has been written.
	 */
	private Runnable mPrintButtonVisible = new Runnable()
	{
		@Override
		public void run()
		{
			mSaveReport_Button.setEnabled(true);
		}
	};
}
