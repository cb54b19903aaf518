/*
 * Asks the user for an airport's UTC offset, computes today's sunrise and sunset there with
 * SRSS_Calculator_2, and shows them in local and UTC time. Sunrise_Sunset_TimeZone_Input is the
 * public entry; its input callback runs Sunrise_Sunset and then stores the offset. Airport
 * coordinates and that offset are kept in static fields so that the dialog's cancel callback can
 * later pass them to an external calculator activity. When no activity answers that intent, it
 * offers a store prompt instead.
 */
package europe.de.ftdevelop.aviation.logbook.Tool;

import android.content.Context;
import android.content.Intent;

import europe.de.ftdevelop.aviation.logbook.DBViewer.AirportDaten;
import europe.de.ftdevelop.toolbox.DialogBox;
import europe.de.ftdevelop.toolbox.InputBox;
import europe.de.ftdevelop.toolbox.Tools;

import java.util.Calendar;

public class SRSS_Activity {

	/**
	 * Shared across calls and overwritten by each lookup, so the latest airport wins.
	 */
	private static float Latitude_sun;
	private static float Longitude_sun;
	private static float TimeZone;

	
	private static void Sunrise_Sunset(final Context context, final AirportDaten Airport, final float timezone)
	{
		Calendar time = Calendar.getInstance();

		if (Airport == null)
		{
			return;
		}

		Latitude_sun = Airport.Latitude;
		Longitude_sun = Airport.Longitude;

		// Calendar.MONTH is zero-based (January is 0) and is passed unchanged; hour, minute and
		// second are fixed at 0. Results are read back from the static
		// SRSS_Calculator_2.sun_times.
		SRSS_Calculator_2.Compute(context, time.get(Calendar.DAY_OF_MONTH), time.get(Calendar.MONTH), time.get(Calendar.YEAR), 0,0,0, Latitude_sun, Longitude_sun, timezone);

		String text = "Local time (during DST +1)";

		text = text + "\nSunrise: " + SRSS_Calculator_2.sun_times.Rise;
		text = text + "\nSunset: " + SRSS_Calculator_2.sun_times.Set;

		text = text + "\n\nUTC time";
		text = text + "\nSunrise: " + SRSS_Calculator_2.sun_times.Rise_UTC;
		text = text + "\nSunset: " + SRSS_Calculator_2.sun_times.Set_UTC;
		
		//Anzeige
		String Scheichlang = Airport.IATA;
		// Airports without an IATA code are labelled by their ICAO code.
		if (Scheichlang.length() == 0)
		{
			Scheichlang = Airport.ICAO;
		}
		
		DialogBox db = new DialogBox(context, DialogBox.ButtonTyp.OkCancel, "OK", "Detailed informations", "Times for " + Scheichlang, text, null, new DialogBox.OnCancelButtonListener() 
		{
			@Override
			public void OnCancelButton_Listener() 
			{
				SunMoon_Calculator_starten(context);
			}
		});
		
		
		
	}


	/**
	 * 
	 * @param context
	 * @param aAirportdaten
	 */
	public static void Sunrise_Sunset_TimeZone_Input(final Context context, final AirportDaten aAirportdaten)
	{
		String text = "Please enter difference to UTC for " +  aAirportdaten.Airportname;
		new InputBox(context, text, 3, new InputBox.OnInputBox_Input() 
		{
			@Override
			public void onInputBox_Input(String Input) 
			{
				// Unparsable input falls back to 0.0, i.e. UTC. TimeZone is stored after the call
				// returns, which is still before the dialog's cancel callback can read it.
				float TimeZoneInput = Tools.ParseFloat(Input, 0.0F);				
				Sunrise_Sunset(context, aAirportdaten, TimeZoneInput);
				TimeZone = TimeZoneInput;
			}
		});
		
	}
	
	/**
	 * Starts SunMoon Calculator
	 */
	private static void SunMoon_Calculator_starten(final Context context) 
	{
		try 
		{
			Calendar time = Calendar.getInstance();
			// startActivity throws ActivityNotFoundException when nothing handles this action, and
			// the catch below turns that into a store prompt.
			Intent intent = new Intent("europe.de.ftdevelop.aviation.solar.SRSS.SHOW_DATA");
			 intent.putExtra("day",time.get(Calendar.DAY_OF_MONTH));
			 intent.putExtra("month",time.get(Calendar.MONTH));
			 intent.putExtra("year",time.get(Calendar.YEAR));
			 intent.putExtra("hour",time.get(Calendar.HOUR_OF_DAY));
			 intent.putExtra("minutes",time.get(Calendar.MINUTE));
			 intent.putExtra("seconds",time.get(Calendar.SECOND));
			 intent.putExtra("Timezone",TimeZone);
			 intent.putExtra("Lat_dec",Latitude_sun);
			 intent.putExtra("Long_dec",Longitude_sun);
			 
			 context.startActivity(intent);
			 
		}
		
		catch (Exception pEx) 
		{
			String text = "The Solar and Moon Calculator is not installled.";
			text += "\nDo you want to see it at the market?";
			
			DialogBox db = new DialogBox(context, DialogBox.ButtonTyp.YesNO, "Solar and Moon Calculator", text, new DialogBox.OnOkButtonListener()
			{
				@Override
				public void OnOkButton_Listener() 
				{
					Tools.Market_starten(context, "europe.de.ftdevelop.aviation.solar");
				}
			});
		}
	}
	
}
