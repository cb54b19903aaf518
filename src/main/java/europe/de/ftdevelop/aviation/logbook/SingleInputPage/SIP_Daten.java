/*
 * Holds one form entry for the result list: the database column name, the display label and the
 * entered text.
 */
package europe.de.ftdevelop.aviation.logbook.SingleInputPage;

public class SIP_Daten {
	public String Column = "";
	public String Entry = "";
	public String Label = "";
	
	public SIP_Daten(String Column, String Label, String Entry){
		this.Column = Column;
		this.Entry = Entry;
		this.Label = Label;	
	}
}
