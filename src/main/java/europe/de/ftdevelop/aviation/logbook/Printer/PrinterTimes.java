/*
 * Pairs a database column name with total and page counters starting at zero.
 */
package europe.de.ftdevelop.aviation.logbook.Printer;

public class PrinterTimes
{
	public long mTotalValue = 0;
	public long mPageValue = 0;
	public String mDBColumn = "";
	
	public PrinterTimes(final String DBColumn)
	{
		mDBColumn = DBColumn;
	}
	
}
