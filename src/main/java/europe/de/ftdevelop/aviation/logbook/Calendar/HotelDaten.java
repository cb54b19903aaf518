/*
 * Plain holder of four public fields (mName, mJahr, mAnzahl, mDescription), each set from the
 * matching constructor argument, with no other logic.
 */
package europe.de.ftdevelop.aviation.logbook.Calendar;

public class HotelDaten 
{
  public String mName;
  public int    mJahr;
  public int    mAnzahl;
  public String mDescription;
  
  
  public HotelDaten(String pName,int pJahr,int pAnzahl,String pDescription)
  {
	  this.mName        = pName;
	  this.mJahr        = pJahr;
	  this.mAnzahl      = pAnzahl;
	  this.mDescription = pDescription;
	  
  }
  
  
}
