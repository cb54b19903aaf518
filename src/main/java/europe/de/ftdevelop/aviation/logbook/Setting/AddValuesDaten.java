/*
 * Holds a column name, a value of one of two kinds, and a display header made from the column name
 * with underscores turned into spaces.
 */
package europe.de.ftdevelop.aviation.logbook.Setting;

public class AddValuesDaten {

	public AddValueTyp mAddValeTyp = AddValueTyp.FlightTime;
	public long mValue = 0L;
	public String mColumn;
	public String mHeader = "";

	public AddValuesDaten(String Column, int Value, AddValueTyp AddValeTyp) {
		mColumn = Column;
		mHeader = mColumn.replace("_", " ");
		mValue = Value;
		mAddValeTyp = AddValeTyp;
	}

	public enum AddValueTyp {
		FlightTime, IntValue;
	}
}
