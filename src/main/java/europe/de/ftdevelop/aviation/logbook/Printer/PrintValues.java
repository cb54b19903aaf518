/*
 * Builds the column layout of a printed logbook table as four Object[][] tables: a grouped header
 * row, a sub-header row, a data row and a footer. Each cell array holds a cell text, a width, a
 * visibility flag and an AlignTyp, in that order. The first header row groups columns by summing
 * the widths of the sub-header cells it covers. The footer's first cell spans the seven columns
 * from date to registration; every other cell lines up one to one with a width field. Visibility
 * of the name, HC and glider columns comes from static flags of LogBook_Printer_Tabelle_PDF.
 */
package europe.de.ftdevelop.aviation.logbook.Printer;

public class PrintValues
{
	/**
	 * Grouped header of 15 cells, each as wide as the second-row cells it covers; for example,
	 * Depart is 70 + 70 = 140. With default widths all 15 add up to 3070, the same total as the 30
	 * second-row cells.
	 */
	public Object[][] mHeader1Values;
	/**
	 * Sub-header with one cell per width field, 30 in all, in the same order as mRowValues so each
	 * label sits above its data column.
	 */
	public Object[][] mHeader2Values;
	/**
	 * Data row template in which each cell text is a parenthesized token for its column; time and
	 * count columns are right-aligned, while text columns such as place, type, names and remark
	 * are left-aligned.
	 */
	public Object[][] mRowValues;
	/**
	 * Footer of 24 cells, right-aligned at the start: its first cell is 130 + 70 + 70 + 70 + 70 +
	 * 85 + 105 = 600 wide, and the rest match mRowValues from SPSE on, with blank texts for the
	 * name, simulator type and remark cells.
	 */
	public Object[][] mValues_Footer;

	// Spaltenbreite
	public int mDatum = 130;
	public int mDep = 70;
	public int mDepTime = 70;
	public int mDest = 70;
	public int mDestTime = 70;
	/**
	 * The Aircraft group in the first header row is 85 + 105 = 190 wide.
	 */
	public int mACType = 85;
	public int mRegis = 105;
	public int mSPSE = 100;
	public int mSPME = 100;
	public int mHC = 100;
	public int mGlider = 100;
	public int mMPTime = 100;
	public int mTotal = 100;
	/**
	 * The PIC and SIC name columns are the widest single columns, and only they can be hidden in
	 * every one of the four tables.
	 */
	public int mPICName = 240;
	public int mSICName = 240;
	public int mTODay = 60;
	public int mTONight = 60;
	public int mTOTotal = 60;
	public int mLDGDay = 60;
	public int mLDGNight = 60;
	public int mLDGTotal = 60;
	/**
	 * The Oper Cond group spans mOPNight and mOpIFR, 200 wide by default.
	 */
	public int mOPNight = 100;
	public int mOpIFR = 100;
	public int mPICTime = 100;
	public int mSICTime = 100;
	public int mDualTime = 100;
	public int mInstTime = 100;
	/**
	 * The Synthetic Traning group spans mSimuType and mSimuTime, 80 + 100 = 180.
	 */
	public int mSimuType = 80;
	public int mSimuTime = 100;
	public int mRemark = 250;




	/**
	 * Field initializers run before this body, so the tables are built from the widths declared
	 * above. Each width is boxed into the arrays as a value, so changing a width field after
	 * construction leaves the tables unchanged. The static visibility flags are likewise read only
	 * here, so a later change to them only shows in a PrintValues constructed afterwards.
	 */
	public PrintValues()
	{

		//+------------------------------------------------+
		//|           Inhalt des Tabellenkopfes            |
		//+------------------------------------------------+
		mHeader1Values = new Object[][] {
				{"",					mDatum,				true,	AlignTyp.Left},
				{"Depart",				mDep + mDepTime,	true,	AlignTyp.Left},
				{"Arrival",				mDest + mDestTime,	true,	AlignTyp.Left},
				{"Aircraft",			mACType + mRegis,	true,	AlignTyp.Left},
				{"Single Pilot",		mSPSE + mSPME + mHC + mGlider,	true,	AlignTyp.Left},
				{"Multi Pilot",			mMPTime,			true,	AlignTyp.Left},
				{"Total",				mTotal,				true,	AlignTyp.Left},
				{"",					mPICName,			LogBook_Printer_Tabelle_PDF.mPICNameColumnVisible,	AlignTyp.Left},
				{"",					mSICName,			LogBook_Printer_Tabelle_PDF.mSICNameColumnVisible,	AlignTyp.Left},
				{"Takeoffs",			mTODay + mTONight + mTOTotal,	true,	AlignTyp.Left},
				{"Landings",			mLDGDay + mLDGNight + mLDGTotal,	true,	AlignTyp.Left},
				{"Oper Cond",			mOPNight + mOpIFR,	true,	AlignTyp.Left},
				{"Pilot Function Time", mPICTime + mSICTime + mDualTime + mInstTime,	true,	AlignTyp.Left},
				{"Synthetic Traning",	mSimuType + mSimuTime,	true,	AlignTyp.Left},
				{"",					mRemark,				true,	AlignTyp.Left},
		};

		// In this row only HC, Glider and the two name cells take their visibility from the static
		// flags; the other cells are visible.
		mHeader2Values = new Object[][] {
				{"Date",				mDatum,					true,					AlignTyp.Left},
				{"Place",				mDep,					true,					AlignTyp.Left},
				{"Time",				mDepTime,				true,					AlignTyp.Left},
				{"Place",				mDest,					true,					AlignTyp.Left},
				{"Time",				mDestTime,				true,					AlignTyp.Left},
				{"Type",				mACType,				true,					AlignTyp.Left},
				{"Regis",				mRegis,					true,					AlignTyp.Left},
				{"SE",					mSPSE,					true,					AlignTyp.Left},
				{"ME",					mSPME,					true,					AlignTyp.Left},
				{"HC",					mHC,					LogBook_Printer_Tabelle_PDF.mHCRCColumnVisible,	AlignTyp.Left},
				{"Glider",				mGlider,				LogBook_Printer_Tabelle_PDF.mGliderColumnVisible,	AlignTyp.Left},
				{"M/P",					mMPTime,				true,					AlignTyp.Left},
				{"Total",				mTotal,					true,					AlignTyp.Left},
				{"PIC",					mPICName,				LogBook_Printer_Tabelle_PDF.mPICNameColumnVisible,	AlignTyp.Left},
				{"SIC",					mSICName,				LogBook_Printer_Tabelle_PDF.mSICNameColumnVisible,	AlignTyp.Left},
				{"Day",					mTODay,					true,					AlignTyp.Left},
				{"Night",				mTONight,				true,					AlignTyp.Left},
				{"Total",				mTOTotal,				true,					AlignTyp.Left},
				{"Day",					mLDGDay,				true,					AlignTyp.Left},
				{"Night",				mLDGNight,				true,					AlignTyp.Left},
				{"Total",				mLDGTotal,				true,					AlignTyp.Left},
				{"Night",				mOPNight,				true,					AlignTyp.Left},
				{"IFR",					mOpIFR,					true,					AlignTyp.Left},
				{"PIC",					mPICTime,				true,					AlignTyp.Left},
				{"COPL",				mSICTime,				true,					AlignTyp.Left},
				{"Dual",				mDualTime,				true,					AlignTyp.Left},
				{"Inst",				mInstTime,				true,					AlignTyp.Left},
				{"Type",				mSimuType,				true,					AlignTyp.Left},
				{"Time",				mSimuTime,				true,					AlignTyp.Left},
				{"Remark",				mRemark,				true,					AlignTyp.Left},
		};


		//+------------------------------------------------+
		//|           Inhalt der Tabellenzeile             |
		//+------------------------------------------------+
		mRowValues = new Object[][] {
			{"(Date)",			mDatum,				true,	AlignTyp.Left},
			{"(Dep)",			mDep,				true,	AlignTyp.Left},
			{"(DepTime)",		mDepTime,			true,	AlignTyp.Left},
			{"(Dest)",			mDest,				true,	AlignTyp.Left},
			{"(DestTime)",		mDestTime,			true,	AlignTyp.Left},
			{"(ACType)",		mACType,			true,	AlignTyp.Left},
			{"(Reg)",			mRegis,				true,	AlignTyp.Left},
			{"(SPSE)",			mSPSE,				true,	AlignTyp.Right},
			{"(SPME)",			mSPME,				true,	AlignTyp.Right},
			{"(HC/RC)",			mHC,				LogBook_Printer_Tabelle_PDF.mHCRCColumnVisible,	AlignTyp.Right},
			{"(Glider)",		mGlider,			LogBook_Printer_Tabelle_PDF.mGliderColumnVisible,	AlignTyp.Right},
			{"(MP)",			mMPTime,			true,	AlignTyp.Right},
			{"(Total)",			mTotal,				true,	AlignTyp.Right},
			{"(PicName)",		mPICName,			LogBook_Printer_Tabelle_PDF.mPICNameColumnVisible,	AlignTyp.Left},
			{"(SicName)",		mSICName,			LogBook_Printer_Tabelle_PDF.mSICNameColumnVisible,	AlignTyp.Left},
			{"(TO_Day)",		mTODay,				true,	AlignTyp.Right},
			{"(TO_Night)",		mTONight,			true,	AlignTyp.Right},
			{"(TO_Total)",		mTOTotal,			true,	AlignTyp.Right},
			{"(LDG_Day)",		mLDGDay,			true,	AlignTyp.Right},
			{"(LDG_Night)",		mLDGNight,			true,	AlignTyp.Right},
			{"(LDG_Total)",		mLDGTotal,			true,	AlignTyp.Right},
			{"(OpNight)",		mOPNight,			true,	AlignTyp.Right},
			{"(OpIFR)",			mOpIFR,				true,	AlignTyp.Right},
			{"(PIC_Time)",		mPICTime,			true,	AlignTyp.Right},
			{"(SIC_Time)",		mSICTime,			true,	AlignTyp.Right},
			{"(Dual_Time)",		mDualTime,			true,	AlignTyp.Right},
			{"(Inst_Time)",		mInstTime,			true,	AlignTyp.Right},
			{"(SimTyp)",		mSimuType,			true,	AlignTyp.Left},
			{"(SimTime)",		mSimuTime,			true,	AlignTyp.Right},
			{"(Remark)",		mRemark,			true,	AlignTyp.Left},
		};

		//+------------------------------------------------+
		//|           Inhalt der Fusszeile                 |
		//+------------------------------------------------+
		mValues_Footer = new Object[][] {
			{"(TotalText)",		mDatum + mDep + mDepTime + mDest + mDestTime + mACType + mRegis,	true, AlignTyp.Right},
			{"(SPSE)",			mSPSE,				true,	AlignTyp.Right},
			{"(SPME)",			mSPME,				true,	AlignTyp.Right},
			{"(HC/RC)",			mHC,				LogBook_Printer_Tabelle_PDF.mHCRCColumnVisible,	AlignTyp.Right},
			{"(Glider)",		mGlider,			LogBook_Printer_Tabelle_PDF.mGliderColumnVisible,	AlignTyp.Right},
			{"(MP)",			mMPTime,			true, AlignTyp.Right},
			{"(Total)",			mTotal,				true, AlignTyp.Right},
			{"",				mPICName,			LogBook_Printer_Tabelle_PDF.mPICNameColumnVisible, AlignTyp.Left},
			{"",				mSICName,			LogBook_Printer_Tabelle_PDF.mSICNameColumnVisible, AlignTyp.Left},
			{"(TO_Day)",		mTODay,				true, AlignTyp.Right},
			{"(TO_Night)",		mTONight,			true, AlignTyp.Right},
			{"(TO_Total)",		mTOTotal,			true, AlignTyp.Right},
			{"(LDG_Day)",		mLDGDay,			true, AlignTyp.Right},
			{"(LDG_Night)",		mLDGNight,			true, AlignTyp.Right},
			{"(LDG_Total)",		mLDGTotal,			true, AlignTyp.Right},
			{"(OPNight)",		mOPNight,			true, AlignTyp.Right},
			{"(OpIFR)",			mOpIFR,				true, AlignTyp.Right},
			{"(PIC_Time)",		mPICTime,			true, AlignTyp.Right},
			{"(SIC_Time)",		mSICTime,			true, AlignTyp.Right},
			{"(Dual_Time)",		mDualTime,			true, AlignTyp.Right},
			{"(Inst_Time)",		mInstTime,			true, AlignTyp.Right},
			{"",				mSimuType,			true, AlignTyp.Left},
			{"(SIM)",			mSimuTime,			true, AlignTyp.Right},
			{"",				mRemark,			true, AlignTyp.Left},
		};

	}

	/**
	 * Horizontal alignment stored in the fourth slot of every cell array.
	 */
	public static enum AlignTyp
	{
		Left,
		Right;
	}
	
}
