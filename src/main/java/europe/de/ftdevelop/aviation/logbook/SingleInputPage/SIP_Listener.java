/*
 * Reacts to edits on the single-entry flight page: Listener_Choice receives a field tag and its
 * text, tidies time entries, and then hands the tag to one handler that fills in the fields that
 * depend on it. All reads and writes go through the static Setting.InputPosition store, and
 * Setting.Options decides which automatic calculations run. The handlers cover block and flight
 * time, the day/night split, take-off and landing counts, ICAO/IATA code translation, airport
 * names, aircraft type by registration, and flight-number completion from stored routes. Order
 * matters, because later handlers read values that earlier steps have just written into the store.
 */
package europe.de.ftdevelop.aviation.logbook.SingleInputPage;

import java.util.Calendar;

import android.content.Context;
import android.database.Cursor;
import android.location.Location;

import europe.de.ftdevelop.aviation.logbook.DBViewer.AirportDaten;
import europe.de.ftdevelop.aviation.logbook.Setting.LogBook_Setting_Options;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.aviation.logbook.Tool.LogBook_NightCalculator;
import europe.de.ftdevelop.aviation.logbook.Tool.SRSS_Calculator_2;
import europe.de.ftdevelop.aviation.logbook.Tool.Tool;
import europe.de.ftdevelop.aviation.logbook.database.DB;
import europe.de.ftdevelop.aviation.logbook.database.DB_AP;
import europe.de.ftdevelop.aviation.logbook.database.DB_APCodes;
import europe.de.ftdevelop.aviation.logbook.database.DB_FlightNb;
import europe.de.ftdevelop.aviation.logbook.database.DB_Reg;
import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.Tools;

/**
 * Every member is static and the constructor holds no state, so callers use the methods directly
 * and share the two flags below.
 */
public class SIP_Listener {

	/**
	 * FlightNumber_Listener sets this to true when a stored flight number matched, or when the
	 * input is empty or completion is off. It sets it to false when no row matched, and leaves it
	 * unchanged when an exception is caught.
	 */
	public static	boolean		FlightNumber_gefunden;
	/**
	 * AC_Listener sets this to true when the registration was found or is empty, and to false when
	 * no row matched. It is left unchanged when the lookup throws.
	 */
	public static	boolean		ACType_gefunden;

	public SIP_Listener() {

	}

	/**
	 * Normalises a duration entry according to the display mode: in Hobbs mode "2" becomes "2.0"
	 * while "2.5" is left as is, and in hour-minute mode the text goes through
	 * Tool.Flugzeit_pruefen. The result is written back under the same tag and returned. Null or
	 * empty input returns "" without touching the store.
	 */
	public static String Flighttime_Doppelpunkt_Listener(Context mContext, String mTag, String inputText) {

		if (inputText == null || inputText.length() == 0)
			return "";

		// Wenn Hobbs ohne Nachkommastelle eingegeben, dann ".0" anhaengen
		if (Setting.Options.FlighTimeIndication == Tool.FLIGHTTIME_TYP.Hoobs) {
			if (inputText.indexOf(".") == -1) {
				inputText += ".0";
			}
		}

		if (Setting.Options.FlighTimeIndication == Tool.FLIGHTTIME_TYP.HourMinute) {
			inputText = Tool.Flugzeit_pruefen(mContext, inputText);
		}

		// Listener_Choice ignores the return value, so this write is the only way the normalised
		// text reaches the handlers that read the store afterwards.
		Setting.InputPosition.SetEntry(mTag, inputText);

		return inputText;
	}

	/**
	 * Dispatches one edited field. The two time-normalising blocks at the top fall through to the
	 * tag-specific branches, and most of those branches return once they have run. OFFBLOCK and
	 * ONBLOCK therefore pass the clock-time block first and then the block-time branch. The
	 * AC_TYPE branch has no return, but none of the later tests match that tag.
	 */
	public static void Listener_Choice(Context mContext, String mTag, String mText) {

		// Zeitfelder auf Doppelpunkt pruefen
		if (mTag.equals(DB.FLIGHT_TIME_DAY) || mTag.equals(DB.FLIGHT_TIME_NIGHT) || mTag.equals(DB.FLIGHT_TIME_TOTAL) || mTag.equals(DB.IFR_TIME_DAY) || mTag.equals(DB.IFR_TIME_NIGHT) || mTag.equals(DB.IFR_TIME_TOTAL) || mTag.equals(DB.BLOCK_TIME) || mTag.equals(DB.SIMULATOR_TIME) || mTag.equals(DB.CUSTOM_FT_1)) {
			Flighttime_Doppelpunkt_Listener(mContext, mTag, mText);
		}

		if ((mTag.equals(DB.OFFBLOCK)) || mTag.equals(DB.TAKEOFF_TIME) || mTag.equals(DB.LANDING_TIME) || mTag.equals(DB.ONBLOCK)) {
			// Only a two-character entry is completed and stored here. The later branches these
			// four tags reach read the store, not mText.
			mText = UhrzeitEingabe_ergaenzen(mTag, mText);
				
			// Runs after the completion so that Tool.Uhrzeit_pruefen checks the value as it now
			// stands in the store.
			BlockTime_pruefen(mContext, mTag);

		}

		if (mTag.equals(DB.FLIGHT_NUMBER)) {
			FlightNumber_Listener(mContext, mText);
			return;
		}
		if (mTag.equals(DB.REGISTRATION)) {
			// An empty result means either not found, empty registration or a failed lookup. All
			// three lead to the else branch.
			String mTypePic = AC_Listener(mContext, mText);

			if (mTypePic.length() > 0) {
				// Flugzeugtyp setzen
				LogBook_SingleInputPage.WriteValue(DB.AC_TYPE, mTypePic);
			} else {

				// Typ-Feld einblenden, wenn Registration nicht gefunden wurde
				if (Setting.Options.AC_Type_Completion && Setting.InputPosition.getVisibility(DB.AC_TYPE) == Setting.InputPosition.Visibilty.Invisible) {
					// Shows the hidden type field and raises the temporary flag. The AC_TYPE
					// branch below uses that flag to learn the new registration/type pair.
					Setting.InputPosition.setVisibility(DB.AC_TYPE, Setting.InputPosition.Visibilty.Visible);
					Setting.Options.ACTypeViewTempVisible = true;
				}

			}
			return;
		}

		/*
		 *	Wir nutzen hier die Temporaere Sichtbarkeit des AC_Type_Entry um festzustellen,
		 *	ob es sich um einen Flugzeug handelt, fuer den der Type eingetragen werden muss.
		 */
		if(mTag.equals(DB.AC_TYPE) && Setting.Options.ACTypeViewTempVisible)
		{
			// While the flag is set, the typed type is stored and saved into DB_Reg together with
			// the current registration. AC_Listener can then find it next time. The flag is not
			// cleared here.
			Setting.InputPosition.SetEntry(mTag, mText);
			String mReg = Setting.InputPosition.GetEntry(DB.REGISTRATION);
			
        	if (!Tools.isLengthOrNulll(mReg) && !Tools.isLengthOrNulll(mText)) {
				DB_Reg.insertStatic(mContext, "", mReg, mText);
        	}
	  	}
		
		if (mTag.equals(DB.RWY_DEP) || mTag.equals(DB.RWY_DEST)) {
			RWY_listener(mTag);
			return;
		}

		// Block time is computed first because NightTime_Listener may fall back to the stored
		// BLOCK_TIME. The day/night take-off and landing counts are set only after the night split
		// has run.
		if (mTag.equals(DB.OFFBLOCK) || mTag.equals(DB.ONBLOCK)) {
			BlockTime_Listener();

			if (Setting.Options.Auto_Night_Time == Setting.Options.NIGHT_TIME_CALCULATION.ON) {
				NightTime_Listener(mContext);
				Night_TO_Landing_Check();
			}
			return;
		}

		if (mTag.equals(DB.TAKEOFF_TIME) || mTag.equals(DB.LANDING_TIME)) {

			// Flight time from take-off to landing is recomputed only in TO_LDG mode.
			if (Setting.Options.Auto_Fligh_Time == Setting.Options.FLIGH_TIME_CALCULATION.TO_LDG)
				FlightTime_TO_LDG_Listener();

			if (Setting.Options.Auto_Night_Time == Setting.Options.NIGHT_TIME_CALCULATION.ON) {
				NightTime_Listener(mContext);
				Night_TO_Landing_Check();
			}
			return;
		}

		if (mTag.equals(DB.FLIGHT_TIME_TOTAL)) {
			if (Setting.Options.Auto_Fligh_Time == Setting.Options.FLIGH_TIME_CALCULATION.DAY_AND_NIGHT)
				FlightTime_TO_LDG_Listener();
			return;
		}

		// Each of the six count tags goes to TO_LDG_Listener, which only recomputes totals for the
		// day or night tags.
		if (mTag.equals(DB.NUMBER_LDG_DAY) || mTag.equals(DB.NUMBER_LDG_NIGHT) || mTag.equals(DB.NUMBER_TO_DAY) || mTag.equals(DB.NUMBER_TO_NIGHT)
				|| mTag.equals(DB.NUMBER_TO_TOTAL) || mTag.equals(DB.NUMBER_LDG_TOTAL)) {

			TO_LDG_Listener(mTag);

			return;
		}

		if (mTag.equals(DB.IFR_TIME_DAY) || mTag.equals(DB.IFR_TIME_NIGHT)) {
			IFR_Time_Listener();
			return;
		}

		// Returns early only when both the IATA and the ICAO departure entries are empty.
		// Otherwise the IATA code is looked up from the ICAO entry, and the airport name is looked
		// up with that IATA code. Both are written only when an IATA code was found.
		if (mTag.equals(DB.ICAO_DEP)) {
			String mENtry = Setting.InputPosition.GetEntry(DB.IATA_DEP);
			String mENtry2 = Setting.InputPosition.GetEntry(DB.ICAO_DEP);
			if (mENtry.length() == 0 && mENtry2.length() == 0) {
				return;
			}
			String iata = DB_AP.get_IATA(mContext, Setting.InputPosition.GetEntry(DB.ICAO_DEP));
			String airportname = DB_AP.get_Airportname(mContext, iata);
			if (iata != null && iata.length() > 0) {
				Setting.InputPosition.SetEntry(DB.IATA_DEP, iata);
				Setting.InputPosition.SetEntry(DB.DEP_NAME, airportname);
			}

			return;
		}

		// Same as the departure branch, applied to the destination fields.
		if (mTag.equals(DB.ICAO_DEST)) {
			String mENtry = Setting.InputPosition.GetEntry(DB.IATA_DEST);
			String mENtry2 = Setting.InputPosition.GetEntry(DB.ICAO_DEST);
			if (mENtry.length() == 0 && mENtry2.length() == 0) {
				return;
			}
			String iata = DB_AP.get_IATA(mContext, Setting.InputPosition.GetEntry(DB.ICAO_DEST));
			String airportname = DB_AP.get_Airportname(mContext, iata);
			if (iata != null && iata.length() > 0) {
				Setting.InputPosition.SetEntry(DB.IATA_DEST, iata);
				Setting.InputPosition.SetEntry(DB.DEST_NAME, airportname);
			}

			return;
		}

		// Reverse direction: the ICAO code comes from the IATA entry, and the name is then looked
		// up with the ICAO code that was found.
		if (mTag.equals(DB.IATA_DEP)) {
			String mENtry = Setting.InputPosition.GetEntry(DB.ICAO_DEP);
			String mENtry2 = Setting.InputPosition.GetEntry(DB.IATA_DEP);
			if (mENtry.length() == 0 && mENtry2.length() == 0) {
				return;
			}
			String icao = DB_AP.get_ICAO(mContext, Setting.InputPosition.GetEntry(DB.IATA_DEP));
			String airportname = DB_AP.get_Airportname(mContext, icao);
			if (icao != null && icao.length() > 0) {
				Setting.InputPosition.SetEntry(DB.ICAO_DEP, icao);
				Setting.InputPosition.SetEntry(DB.DEP_NAME, airportname);
			}

			return;
		}

		// Same as the IATA departure branch, applied to the destination fields.
		if (mTag.equals(DB.IATA_DEST)) {
			String mENtry = Setting.InputPosition.GetEntry(DB.ICAO_DEST);
			String mENtry2 = Setting.InputPosition.GetEntry(DB.IATA_DEST);
			if (mENtry.length() == 0 && mENtry2.length() == 0) {
				return;
			}
			String icao = DB_AP.get_ICAO(mContext, Setting.InputPosition.GetEntry(DB.IATA_DEST));
			String airportname = DB_AP.get_Airportname(mContext, icao);
			if (icao != null && icao.length() > 0) {
				Setting.InputPosition.SetEntry(DB.ICAO_DEST, icao);
				Setting.InputPosition.SetEntry(DB.DEST_NAME, airportname);
			}

			return;
		}

	}

	/**
	 * Treats a two-character entry as minutes and takes the hour from the preceding event.
	 * Take-off uses off-block, landing uses take-off, and on-block uses landing. OFFBLOCK has no
	 * predecessor, so mOff stays "" and the entry is stored unchanged. Example: off-block 08:43
	 * and take-off input "50" give "08:50".
	 */
	public static String UhrzeitEingabe_ergaenzen(String mTag, String inputText) {

		if (Tools.isNotLengthOrNulll(inputText)) {

			if (inputText.length() == 2) {

				String mOff = "", mDep = "", mDest = "";
				boolean berechneFlugdauer = false;

				if (mTag.equals(DB.TAKEOFF_TIME)) {
					mOff = Setting.InputPosition.GetEntry(DB.OFFBLOCK);
				}

				if (mTag.equals(DB.LANDING_TIME)) {
					mDep = Setting.InputPosition.GetEntry(DB.IATA_DEP);
					mDest = Setting.InputPosition.GetEntry(DB.IATA_DEST);
					// Only the landing time passes the two airports, because only landing gets the
					// long-flight hour correction.
					berechneFlugdauer = true;
					mOff = Setting.InputPosition.GetEntry(DB.TAKEOFF_TIME);
				}

				if (mTag.equals(DB.ONBLOCK)) {
					mOff = Setting.InputPosition.GetEntry(DB.LANDING_TIME);
				}

				String mTimeEingabe = Uhrzeit_ergaenzen_proc(mOff, inputText, berechneFlugdauer, mDep, mDest);

				// Written even when Uhrzeit_ergaenzen_proc returned the input unchanged.
				Setting.InputPosition.SetEntry(mTag, mTimeEingabe);

				return mTimeEingabe;

			}
		}

		// Entries of any length other than two are returned as they are and are not written.
		return inputText;
	}

	/**
	 * Berechnet die Distanz zweier IATA Code Flughaefen in Seemeilen
	 * 
	 * @return Distance, 0 bei Fehler
	 */
	private static double Distance(String mAirport1, String mAirport2)
	{
		
		// Returns 0 when anything in the try block throws. Uhrzeit_ergaenzen_proc then treats the
		// flight as short.
		double mDist = 0;
		try{
		DB_APCodes mCodes = new DB_APCodes();

		AirportDaten mAirport_1 = mCodes.getAirport(mAirport1);
		AirportDaten mAirport_2 = mCodes.getAirport(mAirport2);
		// The airport records are read before closing DB_APCodes and are used only afterwards.
		mCodes.close();

		Location mLoc_1 = new Location("gps");
		mLoc_1.setLatitude(mAirport_1.Latitude);
		mLoc_1.setLongitude(mAirport_1.Longitude);

		Location mLoc_2 = new Location("gps");
		mLoc_2.setLatitude(mAirport_2.Latitude);
		mLoc_2.setLongitude(mAirport_2.Longitude);
		
		// Location.distanceTo gives metres; dividing by 1000 gives kilometres, and dividing by
		// 1.852 gives nautical miles. Example: 555600 m gives 555.6 km, which is 300 NM.
		mDist = mLoc_1.distanceTo(mLoc_2) / 1000 / 1.852;
		
		}catch(Exception e)
		{
			
		}
		
		return mDist;
	}

	/**
	 * Builds a full clock time from a reference time and typed minutes by choosing the next time
	 * on the clock with those minutes. Example: reference 08:43 and input 45 give 08:45, while
	 * input 10 gives 09:10. For a landing over 300 NM, one more hour is added, so 08:43 and 10
	 * give 10:10. The result uses a colon only if the reference had one.
	 */
	public static String Uhrzeit_ergaenzen_proc(String mTimeOff, String mTimeEingabe, boolean mLDG_Time, String mIATA_DEP, String mIATA_DEST) {

		double	mDist = 0;

		if(mLDG_Time && Tools.isNotLengthOrNulll(mIATA_DEST) && Tools.isNotLengthOrNulll(mIATA_DEP))
		{
			mDist = Distance(mIATA_DEP, mIATA_DEST);
		}
		
		boolean mDoppelPunkt = false;
		// The colon is removed so the reference can be checked as four digits, and remembered so
		// that the output matches its notation.
		if (mTimeOff.indexOf(":") > 0) {
			mTimeOff = mTimeOff.replace(":", "");
			mDoppelPunkt = true;
		}

		int mStd = -1;
		int mMin = -1;
		int mEingabeMinute = -1;

		// A reference of any length other than four after removing the colon, such as "" or "843",
		// returns the input unchanged.
		if (Tools.isLengthOrNulll(mTimeOff) || mTimeOff.length() != 4) {
			return mTimeEingabe;
		}

		mStd = Tools.ParseInt(mTimeOff.substring(0, 2), -1);
		mMin = Tools.ParseInt(mTimeOff.substring(2), -1);
		mEingabeMinute = Tools.ParseInt(mTimeEingabe, -1);

		// A -1 from ParseInt marks a part that did not parse, and the input is then returned
		// unchanged.
		if (mStd == -1 || mMin == -1 || mEingabeMinute == -1) {
			return mTimeEingabe;
		}

		// Wir wollen den naechsten Minuten Wert
		// 08:43 Off 45 Minuten Landung
		// 09:45 Landung
		if (mEingabeMinute < mMin) {
			// Die Landeminute ist kleiner als die Offminute
			// Daher muss 1 Und / oder zwei Stude hinzuaddiert werden.
			// Wir sind also ueber die volle Stunde
			if(mDist > 300 && mLDG_Time)
				mStd += 2;
			else
				mStd += 1;
			
		} else if (mEingabeMinute >= mMin) {
			// Wir sind im selben Stundenbereich,
			// bei langen Fluegen eine Stunde weiter
			if(mDist > 300 && mLDG_Time)
				mStd += 1;
		}
		// Wraps past midnight. 23 plus 1 gives 0, and 23 plus 2 gives 1.
		if (mStd >= 24)
			mStd -= 24;

		String mResult = "";

		if (mDoppelPunkt == false) {
			// Hour and minute are joined through Tools.Zahl_kuerzen with width 2, with or without
			// a colon depending on mDoppelPunkt.
			mResult = Tools.Zahl_kuerzen(mStd, 2) + Tools.Zahl_kuerzen(mEingabeMinute, 2);
		} else {
			mResult = Tools.Zahl_kuerzen(mStd, 2) + ":" + Tools.Zahl_kuerzen(mEingabeMinute, 2);
		}

		return mResult;

	}

	/**
	 * Prueft die Eingabe der Block Time
	 */
	private static void BlockTime_pruefen(Context mContext, String mTag) {

		// Reads the value back from the store so that it checks whatever the completion step left
		// there. Null or empty entries are skipped.
		String mEntry = Setting.InputPosition.GetEntry(mTag);

		if (mEntry != null && mEntry.length() > 0) {

			String time = Tool.Uhrzeit_pruefen(mContext, mEntry);

			Setting.InputPosition.SetEntry(mTag, time);

		}

	}

	/**
	 * Korrigiert die Runway Eingabe wenn 3 Zeichen eingegeben wurden.
	 * Dabei wird der Key 7 als R, der 5 als L und der Key 2 als C interpretiert.
	 * 
	 * @return true, wenn die Eingabe geprueft wurde
	 */
	public static boolean RWY_listener(String mTag) {

		// Wenn PhonePad deaktiviert, dann macht die Methode keinen Sinn
		if (!Setting.Options.Runway_PhonePad)
			return false;

		// Darf nur 3 Zeichen lang sein
		String mEntry = Setting.InputPosition.GetEntry(mTag);
		// Only three-character entries are converted, for example "257" becomes "25R" and "092"
		// becomes "09C". Any other third character is kept, but the entry is still written and
		// true is returned.
		if (mEntry.length() != 3)
			return false;

		// Pruefen wie das letzte Zeichen heisst und entsprechend konvertieren
		// Pruefen auf C, L oder R
		char letzterKey = mEntry.charAt(2);
		if (letzterKey == '2')
			mEntry = mEntry.substring(0, 2) + "C";
		else if (letzterKey == '5')
			mEntry = mEntry.substring(0, 2) + "L";
		else if (letzterKey == '7')
			mEntry = mEntry.substring(0, 2) + "R";

		Setting.InputPosition.SetEntry(mTag, mEntry);
		return true;
	}

	private static String get_Airportname(Context mContext, String mICAO_DEP, String mIATA_DEP) {

		// mName starts as null, so the IATA lookup always runs. The ICAO lookup runs only when
		// that result fails the check. If both fail, the second result is returned as it is.
		String mName = null;

		if (mName == null || Tools.isLengthOrNulll(mName))
			mName = DB_AP.get_Airportname(mContext, mIATA_DEP);

		if (mName == null || Tools.isLengthOrNulll(mName))
			mName = DB_AP.get_Airportname(mContext, mICAO_DEP);

		return mName;
	}

	private static String get_Airport_Text(String mTag, Cursor mCursor) {

		// Reads the column named by the tag from the current cursor row. A non-empty value is also
		// written to the page; an empty value returns "" and writes nothing.
		String mText = DB_Tool.getString(mCursor, mTag);

		if (Tools.isLengthOrNulll(mText))
			return "";

		LogBook_SingleInputPage.WriteValue(mTag, mText);

		return mText;
	}

	/**
	 * Completes a flight number from the DB_FlightNb table. A prefix is added if needed, the
	 * number is stored, and the first matching row supplies the departure and destination codes
	 * and names for the page. Returns true only when a row was found and processed. Returns false
	 * when the input is empty, completion is off, nothing matched, or an exception occurred.
	 */
	public static boolean FlightNumber_Listener(Context mContext, String mFltNumber) {

		if (mFltNumber.length() == 0 || !Setting.Options.FlightNumber_Completion) {
			FlightNumber_gefunden = true;
			return false;
		}

		try {

			// Prefix an Flugnummer hinzufuegen
			if (mFltNumber.indexOf(Setting.Options.FlightNumber_Prefix) == -1) {
				if (!Setting.Options.FlightNumber_Prefix.equals(LogBook_Setting_Options.mPrefixTextNo)) {

					// charAt(0) cannot fail here because the empty input returned earlier.
					if (Character.isLetter(mFltNumber.charAt(0)) == false) {

						if (Setting.Options.SpaceDelimiterForPrefix)
							mFltNumber = Setting.Options.FlightNumber_Prefix.trim() + " " + mFltNumber;
						else
							mFltNumber = Setting.Options.FlightNumber_Prefix.trim() + mFltNumber;
					}
				}
			}

			Setting.InputPosition.SetEntry(DB.FLIGHT_NUMBER, mFltNumber);

			DB_FlightNb db = new DB_FlightNb();
			Cursor mCursor = db.query(mFltNumber);
			String mIATA_DEST;
			String mICAO_DEST;

			try {
			if (mCursor.moveToFirst()) {
				FlightNumber_gefunden = true;
			} else {
				FlightNumber_gefunden = false;
				// This early return still passes through the finally block, which closes the
				// cursor and the database.
				return false;
			}

			String mIATA_DEP = get_Airport_Text(DB.IATA_DEP, mCursor);
			mIATA_DEST = get_Airport_Text(DB.IATA_DEST, mCursor);
			String mICAO_DEP = get_Airport_Text(DB.ICAO_DEP, mCursor);
			mICAO_DEST = get_Airport_Text(DB.ICAO_DEST, mCursor);

			// Daten aus DB.
			// Flugnummer gefunden, Daten bekommen
			String mName_DEP = get_Airportname(mContext, mICAO_DEP, mIATA_DEP);
			LogBook_SingleInputPage.WriteValue(DB.DEP_NAME, mName_DEP);

			} finally {
				mCursor.close();
				db.close();
			}

			String mName_DEST = get_Airportname(mContext, mICAO_DEST, mIATA_DEST);
			LogBook_SingleInputPage.WriteValue(DB.DEST_NAME, mName_DEST);

			return true;

		} catch (Exception e) {
			// The failure only shows a toast and then falls through to return false.
			Tools.ExcepToast(mContext, "FlightNumber Listener");
		}

		return false;

	}

	/**
	 * Returns the AC_TYPE column of the first DB_Reg row whose registration matches, or "" when
	 * none matches or the query throws. The cursor is closed in finally on every path past the
	 * query.
	 */
	public static String AC_Listener(Context mContext, String mRegistration) {

		// An empty registration sets the flag to true yet still returns "". Listener_Choice treats
		// that the same as an unknown registration.
		if (mRegistration.length() == 0) {
			ACType_gefunden = true;
			return "";
		}

		try {

			Cursor mCursor = DB_Reg.query_cursor(mContext, DB_Reg.REGISTRATION, mRegistration);

			try {
			if (mCursor.moveToFirst()) {
				ACType_gefunden = true;
			} else {
				ACType_gefunden = false;
				return "";
			}

			String mAcType = DB_Tool.getString(mCursor, DB_Reg.AC_TYPE);

			return mAcType;
			} finally {
				mCursor.close();
			}

		} catch (Exception e) {
			Tools.ExcepToast(mContext, "Ac_Listener");
		}

		return "";
	}

	/**
	 * Fills each empty IATA field from its ICAO entry, first for departure and then for
	 * destination. A filled IATA field is never overwritten, and the lookup result is stored
	 * whatever it is.
	 */
	public static void ICAO_to_IATA_Listener(Context mContext) {
		String mEntryICAO = "";
		mEntryICAO = Setting.InputPosition.GetEntry(DB.ICAO_DEP);
		if (mEntryICAO != null && mEntryICAO.length() > 0) {
			if (Setting.InputPosition.GetEntry(DB.IATA_DEP).length() == 0) {
				String mIATA = DB_AP.get_IATA(mContext, mEntryICAO);
				Setting.InputPosition.SetEntry(DB.IATA_DEP, mIATA);
			}
		}

		mEntryICAO = Setting.InputPosition.GetEntry(DB.ICAO_DEST);
		if (mEntryICAO != null && mEntryICAO.length() > 0) {
			if (Setting.InputPosition.GetEntry(DB.IATA_DEST).length() == 0) {
				String mIATA = DB_AP.get_IATA(mContext, mEntryICAO);
				Setting.InputPosition.SetEntry(DB.IATA_DEST, mIATA);
			}
		}

	}

	/**
	 * The mirror of ICAO_to_IATA_Listener: each empty ICAO field is filled from its IATA entry.
	 */
	public static void IATA_to_ICAO_Listener(Context mContext) {
		String mEntryICAO = "";
		mEntryICAO = Setting.InputPosition.GetEntry(DB.IATA_DEP);
		if (mEntryICAO != null && mEntryICAO.length() > 0) {
			if (Setting.InputPosition.GetEntry(DB.ICAO_DEP).length() == 0) { // Nur wenn
																		// Feld
																		// Leer
				String mIATA = DB_AP.get_ICAO(mContext, mEntryICAO);
				Setting.InputPosition.SetEntry(DB.ICAO_DEP, mIATA);
			}
		}

		mEntryICAO = Setting.InputPosition.GetEntry(DB.IATA_DEST);
		if (mEntryICAO != null && mEntryICAO.length() > 0) {
			if (Setting.InputPosition.GetEntry(DB.ICAO_DEST).length() == 0) {
				String mIATA = DB_AP.get_ICAO(mContext, mEntryICAO);
				Setting.InputPosition.SetEntry(DB.ICAO_DEST, mIATA);
			}
		}

	}

	/**
	 * Refreshes both airport names with the two-code lookup of DB_AP whenever either code of that
	 * airport is present.
	 */
	public static void AP_Name_Listener(Context mContext) {
		// Wenn DEP Eintrag existiert
		if (Setting.InputPosition.GetEntry(DB.ICAO_DEP).length() > 0 || Setting.InputPosition.GetEntry(DB.IATA_DEP).length() > 0) {
			String mAPName = DB_AP.get_Airportname(mContext, Setting.InputPosition.GetEntry(DB.ICAO_DEP), Setting.InputPosition.GetEntry(DB.IATA_DEP));
			Setting.InputPosition.SetEntry(DB.DEP_NAME, mAPName);
		}
		// Wenn DEST Eintrag existiert
		if (Setting.InputPosition.GetEntry(DB.ICAO_DEST).length() > 0 || Setting.InputPosition.GetEntry(DB.IATA_DEST).length() > 0) {
			String mAPName = DB_AP.get_Airportname(mContext, Setting.InputPosition.GetEntry(DB.ICAO_DEST), Setting.InputPosition.GetEntry(DB.IATA_DEST));
			Setting.InputPosition.SetEntry(DB.DEST_NAME, mAPName);
		}

	}

	/**
	 * Berechnet die Blockzeit
	 * 
	 * @return true = Wenn alles die Eintraegen stimmen und keine Fehler
	 *         vorhanden sind. False sonst.
	 */
	public static boolean BlockTime_Listener() {

		// Needs the auto-block option and both block entries. The duration comes from
		// Tool.Flugzeit_berechnen in the current display mode.
		if (!Setting.Options.Auto_Block_Time)
			return false;

		String mEntryOffBlock = Setting.InputPosition.GetEntry(DB.OFFBLOCK);
		if (mEntryOffBlock == null || mEntryOffBlock.length() == 0)
			return false;

		String mEntryOnBlock = Setting.InputPosition.GetEntry(DB.ONBLOCK);
		if (mEntryOnBlock == null || mEntryOnBlock.length() == 0)
			return false;

		String mEntry = Tool.Flugzeit_berechnen(mEntryOffBlock, mEntryOnBlock, Setting.Options.FlighTimeIndication);

		Setting.InputPosition.SetEntry(DB.BLOCK_TIME, mEntry);

		// IFR Time = Blockzeit
		if (Setting.Options.BlockTimeIsIFRTiume) {
			// With this option, the IFR total is a copy of the block time. NightTime_Listener
			// later splits it into IFR day and IFR night.
			Setting.InputPosition.SetEntry(DB.IFR_TIME_TOTAL, mEntry);
		}

		return true;
	}

	/**
	 * Computes the total flight time from take-off and landing, but only in TO_LDG mode and only
	 * when both times are present.
	 */
	public static boolean FlightTime_TO_LDG_Listener() {

		// Wenn Ein Tag/Nacht Calculations Feature gesetzt ist, abbrechen
		if (Setting.Options.Auto_Fligh_Time != Setting.Options.FLIGH_TIME_CALCULATION.TO_LDG)
			return false;

		String mEntryTO = Setting.InputPosition.GetEntry(DB.TAKEOFF_TIME);
		if (mEntryTO == null || mEntryTO.length() == 0)
			return false;

		String mEntryLDG = Setting.InputPosition.GetEntry(DB.LANDING_TIME);
		if (mEntryLDG == null || mEntryLDG.length() == 0)
			return false;

		String mEntry = Tool.Flugzeit_berechnen(mEntryTO, mEntryLDG, Setting.Options.FlighTimeIndication);

		Setting.InputPosition.SetEntry(DB.FLIGHT_TIME_TOTAL, mEntry);

		return true;
	}

	/**
	 * 
	 * @return true = aendere Landungen / falsch = nichts wurde veraendert
	 */
	private static boolean NightLandingCheckValues_berechnen(SRSS_Calculator_2.NightValueTyp mParam, String mTag, String mTag_2) {

		// Fills only empty day and night count fields. The field that matches mParam gets "1" and
		// the other gets "". Fields that already have a value are left alone. Example: NACHT with
		// both fields empty gives day "" and night "1", and returns true.
		String mWert = Setting.InputPosition.GetEntry(mTag);

		boolean mAenderung = false;

		if (Tools.isLengthOrNulll(mWert)) {
			if (mParam == SRSS_Calculator_2.NightValueTyp.TAG) {
				Setting.InputPosition.SetEntry(mTag, "1");
				mAenderung = true;
			} else
				Setting.InputPosition.SetEntry(mTag, "");
		}

		mWert = Setting.InputPosition.GetEntry(mTag_2);

		if (Tools.isLengthOrNulll(mWert)) {
			if (mParam == SRSS_Calculator_2.NightValueTyp.NACHT) {
				Setting.InputPosition.SetEntry(mTag_2, "1");
				mAenderung = true;
			} else
				Setting.InputPosition.SetEntry(mTag_2, "");
		}

		return mAenderung;

	}

	/**
	 * Setzt Starts und Landungen fuer Tag bzw. Nacht, wenn Pilot Flying
	 */
	public static void Night_TO_Landing_Check() {

		// Stops only when the pilot-flying entry reads "false" in any case, or is empty. Every
		// other value goes on.
		String mEntryPilotFlying = Setting.InputPosition.GetEntry(DB.PILOTFYING);
		mEntryPilotFlying = mEntryPilotFlying.toUpperCase(Tool.GetLocale());
		if (mEntryPilotFlying.equals("FALSE") || mEntryPilotFlying.equals(""))
			return;

		if (Setting.Options.TO_LDG_CALC == Setting.Options.TO_LDG_CALCULATION.NONE)
			return;

		String mTO_All = Setting.InputPosition.GetEntry(DB.NUMBER_TO_TOTAL);
		Tools.log(mTO_All);

		// Uses the day/night results held in LogBook_NightCalculator. Listener_Choice calls this
		// right after NightTime_Listener, which may run Nachtzeit_berechnen.
		NightLandingCheckValues_berechnen(LogBook_NightCalculator.DayTimeAtDepAirport_TakeOff, DB.NUMBER_TO_DAY, DB.NUMBER_TO_NIGHT);
		if (Tools.isLengthOrNulll(Setting.InputPosition.GetEntry(DB.NUMBER_TO_TOTAL)))
			Setting.InputPosition.SetEntry(DB.NUMBER_TO_TOTAL, "1");

		NightLandingCheckValues_berechnen(LogBook_NightCalculator.DayTimeAtDestAirport_Landing, DB.NUMBER_LDG_DAY, DB.NUMBER_LDG_NIGHT);
		if (Tools.isLengthOrNulll(Setting.InputPosition.GetEntry(DB.NUMBER_LDG_TOTAL)))
			Setting.InputPosition.SetEntry(DB.NUMBER_LDG_TOTAL, "1");

	}

	/**
	 * Splits the flight into day and night time. Take-off and landing are preferred; if either is
	 * missing, off-block and on-block are used instead. The split needs the departure date, a
	 * non-zero duration and both airport codes, and returns false if any is missing. It returns
	 * true after writing day, night and total, and also the IFR split when block time counts as
	 * IFR.
	 */
	public static boolean NightTime_Listener(Context mContext) {

		boolean mOnblockTime = false;

		String mEntryStart = Setting.InputPosition.GetEntry(DB.TAKEOFF_TIME);
		String mEntryEnd = Setting.InputPosition.GetEntry(DB.LANDING_TIME);

		if (Tools.isLengthOrNulll(mEntryStart) || Tools.isLengthOrNulll(mEntryEnd)) {
			mEntryStart = Setting.InputPosition.GetEntry(DB.OFFBLOCK);
			mEntryEnd = Setting.InputPosition.GetEntry(DB.ONBLOCK);
			mOnblockTime = true;
		}

		if (Tools.isLengthOrNulll(mEntryStart) || Tools.isLengthOrNulll(mEntryEnd))
			return false;

		String mEntryDatum = Setting.InputPosition.GetEntry(DB.DATE_DEP);

		if (Tools.isLengthOrNulll(mEntryDatum))
			return false;

		Calendar mCal = Tool.Datum_parsen(mEntryDatum);

		// Holds the departure date in epoch milliseconds from Calendar.getTimeInMillis, despite
		// the variable name.
		long mStartTimeInMinuets = mCal.getTimeInMillis();

		// ===================================================================================
		// Berechnung des Nacht- und Taganteils
		// ===================================================================================
		// Nachtflugberechnung

		// Wir benoetigen first die Gesamtflugzeit
		int mFlightDuration = (int) Tool.Flugzeit_berechnen_to_long(mEntryStart, mEntryEnd);

		// With block times, or with a zero take-off-to-landing duration, the stored BLOCK_TIME
		// becomes the duration and is copied into FLIGHT_TIME_TOTAL. This is why
		// BlockTime_Listener runs first in Listener_Choice.
		if (mFlightDuration == 0 || mOnblockTime == true) {
			String mBlockTimeSt = Setting.InputPosition.GetEntry(DB.BLOCK_TIME);
			mFlightDuration = Tool.FlightTimeToLong(mBlockTimeSt);
			Setting.InputPosition.SetEntry(DB.FLIGHT_TIME_TOTAL, mBlockTimeSt);
		}

		if (mFlightDuration == 0)
			return false;

		// The ICAO code is preferred, and the IATA entry is the fallback for each airport.
		String mEntryDepAirport_ICAO = Setting.InputPosition.GetEntry(DB.ICAO_DEP);
		if (Tools.isLengthOrNulll(mEntryDepAirport_ICAO))
			mEntryDepAirport_ICAO = Setting.InputPosition.GetEntry(DB.IATA_DEP);

		String mEntryDestAirport_ICAO = Setting.InputPosition.GetEntry(DB.ICAO_DEST);
		if (Tools.isLengthOrNulll(mEntryDestAirport_ICAO))
			mEntryDestAirport_ICAO = Setting.InputPosition.GetEntry(DB.IATA_DEST);

		if (Tools.isLengthOrNulll(mEntryDepAirport_ICAO) || Tools.isLengthOrNulll(mEntryDestAirport_ICAO))
			return false;

		// Both fields are cleared and then rewritten. With no night time, only the day field gets
		// the full duration and the night field stays "".
		Setting.InputPosition.SetEntry(DB.FLIGHT_TIME_DAY, "");
		Setting.InputPosition.SetEntry(DB.FLIGHT_TIME_NIGHT, "");

		int mNightTime = 0;

		mNightTime = LogBook_NightCalculator.Nachtzeit_berechnen(mContext, mEntryDepAirport_ICAO, mEntryDestAirport_ICAO, mStartTimeInMinuets, mEntryStart, mEntryEnd, mFlightDuration, false);

		// ===================================================================================
		// Zeitberechnung fuer uebersicht
		// ===================================================================================

		// Es wurde erst NacthTime bestimmt, wodurch hier die Daten in den TAg
		// uebertragen werden

		if (mNightTime > 0) {

			String mDayTime = "";

			// Day time is the duration minus the night time. Example: a duration of 150 with 40 of
			// night gives 110 of day and 40 of night.
			mDayTime = Tool.getFlightTime(mFlightDuration - mNightTime);
			String mNightTimeSt = Tool.getFlightTime(mNightTime);

			Setting.InputPosition.SetEntry(DB.FLIGHT_TIME_DAY, mDayTime);
			Setting.InputPosition.SetEntry(DB.FLIGHT_TIME_NIGHT, mNightTimeSt);

		} else
			Setting.InputPosition.SetEntry(DB.FLIGHT_TIME_DAY, Tool.getFlightTime(mFlightDuration));

		Setting.InputPosition.SetEntry(DB.FLIGHT_TIME_TOTAL, Tool.getFlightTime(mFlightDuration));

		// IFR Tag und Nacht Zeit entsprechend mit berechnen
		if (Setting.Options.BlockTimeIsIFRTiume) {

			// Adds night time on the ground to the IFR split: off-block to take-off at the
			// departure airport, and landing to on-block at the destination, each with the last
			// flag set to true. IFR day is the block time minus all night time. Example: block
			// 180, flight night 40, taxi-out 5 and taxi-in 0 give IFR night 45 and IFR day 135.
			String mEntryOffBlock = Setting.InputPosition.GetEntry(DB.OFFBLOCK);
			String mEntryOnBlock = Setting.InputPosition.GetEntry(DB.ONBLOCK);
			if (!Tools.isLengthOrNulll(mEntryOffBlock) && !Tools.isLengthOrNulll(mEntryOnBlock)) {

				int mNightTimeFromOffToTakeOff = LogBook_NightCalculator.Nachtzeit_berechnen(mContext, mEntryDepAirport_ICAO, mEntryDepAirport_ICAO, mStartTimeInMinuets, mEntryOffBlock, mEntryStart, (int) Tool.Flugzeit_berechnen_to_long(mEntryOffBlock, mEntryStart), true);

				int mNightTimeFromLdgToOn = LogBook_NightCalculator.Nachtzeit_berechnen(mContext, mEntryDestAirport_ICAO, mEntryDestAirport_ICAO, mStartTimeInMinuets, mEntryEnd, mEntryOnBlock, (int) Tool.Flugzeit_berechnen_to_long(mEntryEnd, mEntryOnBlock), true);

				int mFlightTime = Tool.FlightTimeToLong(Setting.InputPosition.GetEntry(DB.BLOCK_TIME));

				int mTotalNight = mNightTime + mNightTimeFromOffToTakeOff + mNightTimeFromLdgToOn;
				int mTotalDay = mFlightTime - mTotalNight;

				Setting.InputPosition.SetEntry(DB.IFR_TIME_NIGHT, Tool.getFlightTime(mTotalNight));
				Setting.InputPosition.SetEntry(DB.IFR_TIME_DAY, Tool.getFlightTime(mTotalDay));
				Setting.InputPosition.SetEntry(DB.IFR_TIME_TOTAL, Tool.getFlightTime(mFlightTime));

			}
		}
		return true;

	}

	/**
	 * Addiert die beiden Night- und Dayfelder zum Total Feld
	 */
	public static void FlightTime_Day_night_Listener() {

		// Wenn Ein Tag/Nacht Calculations Feature gesetzt ist, abbrechen
		if (Setting.Options.Auto_Fligh_Time != Setting.Options.FLIGH_TIME_CALCULATION.TO_LDG)
			return;

		// Sums day and night flight time into the total, but only in TO_LDG mode and only when
		// both are present. Nothing in this class calls it.
		String mEntryDay = Setting.InputPosition.GetEntry(DB.FLIGHT_TIME_DAY);
		if (Tools.isLengthOrNulll(mEntryDay))
			return;

		String mEntryNight = Setting.InputPosition.GetEntry(DB.FLIGHT_TIME_NIGHT);
		if (Tools.isLengthOrNulll(mEntryNight))
			return;

		// Beide Eintraege vot x:xx in Minuten umwandeln, addieren und wieder
		// zurueck in x:xx Format bringen
		String mTotal = Tool.Flugzeiten_addieren(mEntryDay, mEntryNight);

		Setting.InputPosition.SetEntry(DB.FLIGHT_TIME_TOTAL, mTotal);
	}

	/**
	 * Addiert die beiden IFR Nacht- und Tagfelder zum IFR Totalfeld
	 */
	public static void IFR_Time_Listener() {

		// Hat nur Sinn wenn das Feature IFR_Switch eingeschaltet ist UND
		// BlockTime nicht 1:1 kopiert wird
		if (!Setting.Options.Auto_IFR_Time || Setting.Options.BlockTimeIsIFRTiume)
			return;

		// Runs only when automatic IFR time is on and block time is not copied as IFR time. Both
		// IFR entries must be present before their sum is written.
		String mEntryIFR_Day = Setting.InputPosition.GetEntry(DB.IFR_TIME_DAY);
		if (Tools.isLengthOrNulll(mEntryIFR_Day))
			return;

		String mEntryIFR_Night = Setting.InputPosition.GetEntry(DB.IFR_TIME_NIGHT);
		if (Tools.isLengthOrNulll(mEntryIFR_Night))
			return;

		// Beide Eintraege vot x:xx in Minuten umwandeln, addieren und wieder
		// zurueck in x:xx Format bringen
		String mTotal = Tool.Flugzeiten_addieren(mEntryIFR_Day, mEntryIFR_Night);

		Setting.InputPosition.SetEntry(DB.IFR_TIME_TOTAL, mTotal);

	}

	/**
	 * Addiert die Landungen am Tag und in der Nacht und erstellt somit
	 * Landungen Total
	 * 
	 * @return true, wenn ein Start- oder Landungsfeld Tag/Nacht betroffen war
	 */
	public static boolean TO_LDG_Listener(String mTag) {

		// Recomputes the take-off or landing total when a day or night count changes. Returns true
		// for those four tags, even when nothing was written, and false for the total tags or when
		// the calculation is off.
		if (Setting.Options.TO_LDG_CALC == Setting.Options.TO_LDG_CALCULATION.NONE)
			return false;

		// PilotFlying Feld einlesen
		String mEntryPilotFlying = Setting.InputPosition.GetEntry(DB.PILOTFYING);
		// Boolean.parseBoolean is true only for "true" in any case. Null and other text count as
		// not flying.
		boolean mPilotFlying = Boolean.parseBoolean(mEntryPilotFlying);

		if (mTag.equals(DB.NUMBER_TO_DAY) || mTag.equals(DB.NUMBER_TO_NIGHT))
		{
			if (mPilotFlying == true && Setting.Options.TO_LDG_CALC == Setting.Options.TO_LDG_CALCULATION.IF_PF) {

				String mEntryTO_Day = Setting.InputPosition.GetEntry(DB.NUMBER_TO_DAY);
				int mTO_Day = Tools.ParseInt(mEntryTO_Day, 0);

				String mEntryTO_Night = Setting.InputPosition.GetEntry(DB.NUMBER_TO_NIGHT);
				int mTO_Night = Tools.ParseInt(mEntryTO_Night, 0);

				int mTO_All = mTO_Day + mTO_Night;

				// A zero sum leaves the existing total in place. Day "1" and an empty night field
				// give a total of "1".
				if (mTO_All > 0)
					Setting.InputPosition.SetEntry(DB.NUMBER_TO_TOTAL, String.valueOf(mTO_All));
			}

			return true;
		}
		else if (mTag.equals(DB.NUMBER_LDG_DAY) || mTag.equals(DB.NUMBER_LDG_NIGHT))
		{
			// Nur EIntragen, wenn PF
			if (mPilotFlying == true && Setting.Options.TO_LDG_CALC == Setting.Options.TO_LDG_CALCULATION.IF_PF) {

				String mEntryLDG_Day = Setting.InputPosition.GetEntry(DB.NUMBER_LDG_DAY);

				int mLDG_Day = Tools.ParseInt(mEntryLDG_Day, 0);

				String mEntryLDG_Night = Setting.InputPosition.GetEntry(DB.NUMBER_LDG_NIGHT);

				int mLDG_Night = Tools.ParseInt(mEntryLDG_Night, 0);

				int mLDG_All = mLDG_Day + mLDG_Night;

				if (mLDG_All > 0)
					Setting.InputPosition.SetEntry(DB.NUMBER_LDG_TOTAL, String.valueOf(mLDG_All));
				
			}
			return true;
		}
		
		return false;

	}

	/**
	 * Fuehrt die Pruefung der Starts und Landungen fuer Tag und Nacht aus.
	 */
	public static void TO_LDG_Default_PF_Listener() {

		// Applies the same default day/night take-off and landing counts as Listener_Choice does
		// after a night-time calculation.
		Night_TO_Landing_Check();

	}

}
