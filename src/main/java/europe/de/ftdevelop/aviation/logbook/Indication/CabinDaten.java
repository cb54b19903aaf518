/*
 * Holds one cabin name and its count as plain public fields.
 */
package europe.de.ftdevelop.aviation.logbook.Indication;

public class CabinDaten
{
	public String Name = "";
	public int Anzahl = 0;

	public CabinDaten(String name, int anzahl)
	{
		this.Name = name;
		Anzahl = anzahl;
	}

}
