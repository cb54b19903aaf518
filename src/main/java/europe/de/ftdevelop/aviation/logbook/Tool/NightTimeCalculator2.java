package europe.de.ftdevelop.aviation.logbook.Tool;

import java.util.Calendar;

/****
 * Näherungsrechnung für Sonnenauf- und Sonnenuntergang
 */
public class NightTimeCalculator2
{
    private final int modeSunRise;
    private final int modeSunSet;

    public NightTimeCalculator2()
    {
        // Mode values used by CalculationCont: 1 sunrise, 2 sunset.
        modeSunRise = 1;
        modeSunSet = 2;

    }

    public long GetSunRise(long date, float Lat, float log, float zenith)
    {
        return 0;
    }

    public long GetSunSet(long calo, float Lat, float log, float zenith)
    {
        return 0;
    }


    public long CalculationCont(long Jd, float Lat, float log, float zenith,int mode)
    {

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(Jd);
        // Day of year in the device's default time zone.
        long dayotyear = cal.get(Calendar.DAY_OF_YEAR);

        double lnghour = 0;


        double t = 0;
        switch (mode)
        {
            case 1:
                //Sunrise
                lnghour = log / 15;
                t = dayotyear + ((6 - lnghour) / 24);
                break;
            case 2:
                //Sunset
                lnghour = log / 15;
                t = dayotyear + ((18 - lnghour) / 24);
                break;
            default:
                t = 0;
                break;
        }

        // Calculate position of sun:
        double M = (0.9856 * t) - 3.289;
        double L = M + (1.916 * Math.sin(Math.toRadians(M))) + (0.020 * Math.sin(Math.toRadians(2 * M))) + 282.634;
        double tanL = Math.tan(Math.toRadians(L));
        double tanL2 = 0.91764 * tanL;
        double RA = Math.toDegrees(Math.atan(tanL2));
        RA = AdjustValueRange360(RA);


        //Adding into the RA appropriate multiple of 90 to what value L has:
        double Lquadrant = (Math.floor(L / 90)) * 90;
        double RAquadrant = (Math.floor(RA / 90)) * 90;
        double val = RA + (Lquadrant - RAquadrant);

        //Converting RA value into hours:
        RA = val / 15;


        //Calculate the sun's declination:
        double sinDec = Math.sin(Math.toRadians(L)) * 0.39782;
        double cosDec = Math.cos(Math.asin(sinDec));



        //Calculate the sun's local hour angle:
        double zenith_in_radias = Math.toRadians(zenith);
        double lat_in_radias = Math.toRadians(Lat);

        double cosH = (Math.cos(zenith_in_radias) - (sinDec * Math.sin(lat_in_radias))) / (cosDec * Math.cos(lat_in_radias));
        //  *IF* (cosH >  1) the sun never rises on this location (on the specified date)
        if (cosH > 1)
            return -1;

        //  if (cosH < -1) the sun never sets on this location (on the specified date)
        if (cosH < -1)
            return -2;


        double H = 0;
        // The sun rises (mode = 1) and sets (mode = 2)
        switch (mode)
        {
            case 1:
                //Sunrise
                H = 360 - Math.toDegrees(Math.acos(cosH));
                break;
            case 2:
                //Sunset
                H = Math.toDegrees(Math.acos(cosH));
                break;
            default:
                H = 0;
                break;
        }

        //Finishing calculation of H:
        H = H / 15;


        //Calculate local mean time of rising/setting:
        double T = H + RA - (0.06571 * t) - 6.622;

        //Adjust back to UTC:
        double UT = T - lnghour;


        UT = AdjustValueRange24(UT);




        return 0;
    }

    /**
     * Wraps by one period only. For example, −30 becomes 330, but 750 becomes 390 and stays out of
     * range.
     */
    private double AdjustValueRange360(double val)
    {

        if (val < 0)
            val += 360;
        else if (val > 360)
            val -= 360;

        return val;
    }

    /**
     * Same single wrap with period 24: −2 becomes 22.
     */
    public double AdjustValueRange24(double val)
    {

        if (val < 0)
            val += 24;
        else if (val > 24)
            val -= 24;

        return val;


    }

}
