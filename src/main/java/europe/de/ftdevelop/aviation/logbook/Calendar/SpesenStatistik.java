/*
 * Holds one statistics row of an allowance: country name, city, rate category and amount. mAnzahl
 * starts at 1, so a new row already counts its first occurrence; the empty constructor keeps all
 * defaults.
 */
package europe.de.ftdevelop.aviation.logbook.Calendar;

import europe.de.ftdevelop.aviation.logbook.database.DB_Spesen;

public class SpesenStatistik
{
    public String   mName = "";
    public String   mCity = "";
    public DB_Spesen.SpesenSatz mSpesensatz = DB_Spesen.SpesenSatz.None;
    public float mSpesen = 0;
    public int      mAnzahl = 1;

    public SpesenStatistik (String country, String city, DB_Spesen.SpesenSatz spesensatz, float spesen)
    {
        mName = country;
        mCity = city;
        mSpesensatz = spesensatz;
        mSpesen = spesen;
    }

    public SpesenStatistik ()
    {

    }
}
