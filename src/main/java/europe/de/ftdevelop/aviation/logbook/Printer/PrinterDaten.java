/*
 * Describes one printable column: its database column, label, width parsed from text, whether it
 * is counted, and an alignment given by name.
 */
package europe.de.ftdevelop.aviation.logbook.Printer;

import europe.de.ftdevelop.aviation.logbook.database.DB_Setting;
import europe.de.ftdevelop.toolbox.Tools;

public class PrinterDaten
{
	public String mDBColumn = "";
	public String mLabel = "";
	public int mWidth = 0;
	public DB_Setting.AlignTyp mAlignTyp = DB_Setting.AlignTyp.Left;
	public boolean mCountAble = false;
	
	
	public PrinterDaten(final String DBColumn, final String Label, final String Width, final boolean Countable, final String AlignTyp)
	{
		mDBColumn = DBColumn;
		mLabel = Label;
		mWidth = Tools.ParseInt(Width, 50);
		mCountAble = Countable;

		try
		{
			// Enum.valueOf throws for null or a name not in DB_Setting.AlignTyp, so such input
			// falls back to Left.
			mAlignTyp = Enum.valueOf(DB_Setting.AlignTyp.class, AlignTyp);
		} catch(Exception ex)
		{
			mAlignTyp = DB_Setting.AlignTyp.Left;
		}
	}

	
}
