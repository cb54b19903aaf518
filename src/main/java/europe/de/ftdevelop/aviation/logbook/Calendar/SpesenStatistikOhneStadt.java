/*
 * Statistics row like SpesenStatistik but without a city. The constructor leaves mCity empty, and
 * mAnzahl starts at 1 for the first occurrence.
 */
package europe.de.ftdevelop.aviation.logbook.Calendar;

import europe.de.ftdevelop.aviation.logbook.database.DB_Spesen;

public class SpesenStatistikOhneStadt
{
    public String   mName = "";
    public String   mCity = "";
    public DB_Spesen.SpesenSatz mSpesensatz = DB_Spesen.SpesenSatz.None;
    public float mSpesen = 0;
    public int      mAnzahl = 1;

    public SpesenStatistikOhneStadt (String country, DB_Spesen.SpesenSatz spesensatz, float spesen)
    {
        mName = country;
        mSpesensatz = spesensatz;
        mSpesen = spesen;
    }
}
