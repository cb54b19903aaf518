package europe.de.ftdevelop.aviation.logbook.Tool;

import android.content.Context;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/****
 * Sonnenauf- und Sonnenuntergang und Tag/Nacht fuer ein Datum und eine Position
 * (Sonnenstand nach den NOAA/Meeus Naeherungsformeln, Genauigkeit etwa eine Minute).
 */
public class SRSS_Calculator_2
{
	public enum NightValueTyp
	{
		NONE,
		TAG,
		NACHT,
		WRONGVALUE
	}

	/**
	 * Ergebnis des letzten Compute als "HH:MM"; "--:--" wenn die Sonne an diesem Tag nicht
	 * aufgeht bzw. nicht untergeht.
	 */
	public static class sun_times
	{
		public static String Rise = "";
		public static String Set = "";
		public static String Rise_UTC = "";
		public static String Set_UTC = "";
	}

	// Sonnenmittelpunkt mit Refraktion und Radius am Horizont, Ende der buergerlichen Daemmerung
	private static final double HORIZONT = -0.833;
	private static final double BUERGERLICHE_DAEMMERUNG = -6.0;

	/**
	 * Month is zero-based (Calendar.MONTH). The times of the UTC day are computed; timezone (hours)
	 * only shifts the local times Rise and Set.
	 */
	public static void Compute(Context context, int day, int month, int year, int hour, int minute, int second, float Lat, float Lon, float timezone)
	{
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		cal.clear();
		cal.set(year, month, day);
		long Mitternacht = cal.getTimeInMillis();

		double Aufgang = Ereignis_Minuten(Mitternacht, Lat, Lon, HORIZONT, true);
		double Untergang = Ereignis_Minuten(Mitternacht, Lat, Lon, HORIZONT, false);

		sun_times.Rise_UTC = Minuten_to_String(Aufgang);
		sun_times.Set_UTC = Minuten_to_String(Untergang);
		sun_times.Rise = Minuten_to_String(Aufgang + timezone * 60);
		sun_times.Set = Minuten_to_String(Untergang + timezone * 60);
	}

	/**
	 * date is the day (milliseconds, local calendar day), Zeit the UTC time "HHMM" or "HH:MM".
	 * Night is the time between the end of evening and the beginning of morning civil twilight
	 * (sun 6 degrees below the horizon). If a civil twilight time (H:MM) is set at the options,
	 * night begins that long after sunset and ends that long before sunrise.
	 */
	public static NightValueTyp isNight(Context context, long date, String Zeit, float Lat, float Lon)
	{
		int Minuten = Uhrzeit_wandeln(Zeit);
		if (Minuten < 0 || Float.isNaN(Lat) || Float.isNaN(Lon) || Math.abs(Lat) > 90 || Math.abs(Lon) > 180)
			return NightValueTyp.WRONGVALUE;

		Calendar Tag = Calendar.getInstance();
		Tag.setTimeInMillis(date);
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		cal.clear();
		cal.set(Tag.get(Calendar.YEAR), Tag.get(Calendar.MONTH), Tag.get(Calendar.DAY_OF_MONTH));
		long Zeitpunkt = cal.getTimeInMillis() + Minuten * 60000L;

		int CT = CivilTwilightTime_lesen(context);
		if (CT < 0)
		{
			return Sonnenhoehe(Zeitpunkt, Lat, Lon) < BUERGERLICHE_DAEMMERUNG ? NightValueTyp.NACHT : NightValueTyp.TAG;
		}

		long Abstand = CT * 60000L;
		if (Sonnenhoehe(Zeitpunkt, Lat, Lon) < HORIZONT && Sonnenhoehe(Zeitpunkt - Abstand, Lat, Lon) < HORIZONT
				&& Sonnenhoehe(Zeitpunkt + Abstand, Lat, Lon) < HORIZONT)
			return NightValueTyp.NACHT;

		return NightValueTyp.TAG;
	}

	/**
	 * "HHMM" or "HH:MM" (also "H:MM") in minutes after midnight, e.g. "1830" gives 1110; -1 when
	 * it is no time of day.
	 */
	public static int Uhrzeit_wandeln(String Zeit)
	{
		if (Zeit == null)
			return -1;

		String Text = Zeit.replace(":", "").trim();
		if (Text.length() == 3)
			Text = "0" + Text;
		if (Text.length() != 4)
			return -1;

		try
		{
			int Stunde = Integer.parseInt(Text.substring(0, 2));
			int Minute = Integer.parseInt(Text.substring(2));
			if (Stunde < 0 || Stunde > 24 || Minute < 0 || Minute > 59)
				return -1;
			return Stunde * 60 + Minute;
		}
		catch (Exception e)
		{
			return -1;
		}
	}

	/**
	 * Reads the civil twilight time the options store ("H:MM"); -1 when none is set.
	 */
	private static int CivilTwilightTime_lesen(Context context)
	{
		if (context == null)
			return -1;

		String CT = context.getSharedPreferences("europe.de.ftdevelop.aviation.logbook_preferences", Context.MODE_PRIVATE).getString("CivilTwilightTime", "");
		if (CT == null || CT.trim().length() == 0)
			return -1;

		String[] Teile = CT.trim().split(":");
		try
		{
			if (Teile.length == 2)
				return Integer.parseInt(Teile[0].trim()) * 60 + Integer.parseInt(Teile[1].trim());
			return Integer.parseInt(Teile[0].trim());
		}
		catch (Exception e)
		{
			return -1;
		}
	}

	private static String Minuten_to_String(double Minuten)
	{
		if (Double.isNaN(Minuten))
			return "--:--";

		int m = (int) Math.round(Minuten);
		m = ((m % 1440) + 1440) % 1440;
		return String.format(Locale.US, "%02d:%02d", m / 60, m % 60);
	}

	// Julianisches Jahrhundert seit J2000.0
	private static double Jahrhundert(long millis)
	{
		double JD = millis / 86400000.0 + 2440587.5;
		return (JD - 2451545.0) / 36525.0;
	}

	/**
	 * [0] declination in degrees, [1] equation of time in minutes.
	 */
	private static double[] Sonnenstand(long millis)
	{
		double T = Jahrhundert(millis);

		double L0 = (280.46646 + T * (36000.76983 + T * 0.0003032)) % 360.0;
		double M = 357.52911 + T * (35999.05029 - 0.0001537 * T);
		double e = 0.016708634 - T * (0.000042037 + 0.0000001267 * T);
		double Mr = Math.toRadians(M);
		double C = Math.sin(Mr) * (1.914602 - T * (0.004817 + 0.000014 * T)) + Math.sin(2 * Mr) * (0.019993 - 0.000101 * T)
				+ Math.sin(3 * Mr) * 0.000289;
		double Laenge = L0 + C;
		double Omega = 125.04 - 1934.136 * T;
		double Lambda = Laenge - 0.00569 - 0.00478 * Math.sin(Math.toRadians(Omega));
		double Eps0 = 23.0 + (26.0 + (21.448 - T * (46.815 + T * (0.00059 - T * 0.001813))) / 60.0) / 60.0;
		double Eps = Eps0 + 0.00256 * Math.cos(Math.toRadians(Omega));

		double Deklination = Math.toDegrees(Math.asin(Math.sin(Math.toRadians(Eps)) * Math.sin(Math.toRadians(Lambda))));

		double y = Math.pow(Math.tan(Math.toRadians(Eps / 2.0)), 2);
		double L0r = Math.toRadians(L0);
		double Zeitgleichung = 4.0 * Math.toDegrees(y * Math.sin(2 * L0r) - 2 * e * Math.sin(Mr) + 4 * e * y * Math.sin(Mr) * Math.cos(2 * L0r)
				- 0.5 * y * y * Math.sin(4 * L0r) - 1.25 * e * e * Math.sin(2 * Mr));

		return new double[]{Deklination, Zeitgleichung};
	}

	/**
	 * Elevation of the sun's centre in degrees (without refraction) at this UTC moment.
	 */
	private static double Sonnenhoehe(long millis, float Lat, float Lon)
	{
		double[] Stand = Sonnenstand(millis);
		double MinutenUTC = ((millis % 86400000L) + 86400000L) % 86400000L / 60000.0;
		double WahreSonnenzeit = MinutenUTC + Stand[1] + 4.0 * Lon;
		double Stundenwinkel = Math.toRadians(WahreSonnenzeit / 4.0 - 180.0);

		double Breite = Math.toRadians(Lat);
		double Dekl = Math.toRadians(Stand[0]);
		double sinH = Math.sin(Breite) * Math.sin(Dekl) + Math.cos(Breite) * Math.cos(Dekl) * Math.cos(Stundenwinkel);
		return Math.toDegrees(Math.asin(Math.max(-1.0, Math.min(1.0, sinH))));
	}

	/**
	 * Minutes after UTC midnight of the day when the sun's centre crosses Hoehe (rising or
	 * setting), NaN when it does not on that day. Two passes, the second with the sun's position at
	 * the first result.
	 */
	private static double Ereignis_Minuten(long Mitternacht, float Lat, float Lon, double Hoehe, boolean Aufgang)
	{
		double Minuten = 720.0 - 4.0 * Lon;
		for (int i = 0; i < 2; i++)
		{
			double[] Stand = Sonnenstand(Mitternacht + (long) (Minuten * 60000.0));
			double Breite = Math.toRadians(Lat);
			double Dekl = Math.toRadians(Stand[0]);
			double cosH = (Math.sin(Math.toRadians(Hoehe)) - Math.sin(Breite) * Math.sin(Dekl)) / (Math.cos(Breite) * Math.cos(Dekl));
			if (cosH > 1 || cosH < -1)
				return Double.NaN;

			double H = Math.toDegrees(Math.acos(cosH));
			double Mittag = 720.0 - 4.0 * Lon - Stand[1];
			Minuten = Aufgang ? Mittag - 4.0 * H : Mittag + 4.0 * H;
		}
		return Minuten;
	}
}
