/*
 * Accumulates flight times and counts in public int fields that start at zero. Wert_addieren adds
 * an amount to the single field that matches an AddTyp, and Werte_reseten sets every field back to
 * zero. The takeoff, landing, night and IFR fields have no AddTyp, so they change only through
 * direct field access.
 */
package europe.de.ftdevelop.aviation.logbook.Printer;

public class Times
{
	public int mTO_Day      = 0;
	public int mTO_Night    = 0;
	public int mTO_Total    = 0;
	public int mLDG_Day     = 0;
	public int mLDG_Night   = 0;
	public int mLDG_Total   = 0;

	public int mMP_Time     = 0;
	public int mSPSE_Time   = 0;
	public int mSPME_Time   = 0;
	public int mTotalTime   = 0;
	public int mOpNight     = 0;
	public int mOpIFR       = 0;
	public int mPicTime     = 0;
	public int mSicTime     = 0;
	public int mDualTime    = 0;
	public int mInstrTime   = 0;
	public int mSimuTime    = 0;
	public int mGliderTime  = 0;
	public int mHCRCTime    = 0;


	//==================================================+
	// Methoden
	//==================================================+
	public void Werte_reseten()
	{
		// Clears all 19 fields, including those that Wert_addieren never touches.
		mTO_Day = 0;
		mTO_Night = 0;
		mTO_Total = 0;
		mLDG_Day = 0;
		mLDG_Night = 0;
		mLDG_Total = 0;

		mMP_Time = 0;
		mSPSE_Time = 0;
		mSPME_Time = 0;
		mTotalTime = 0;
		mOpNight = 0;
		mOpIFR = 0;
		mPicTime = 0;
		mSicTime = 0;
		mDualTime = 0;
		mInstrTime = 0;
		mSimuTime = 0;
		mGliderTime = 0;
		mHCRCTime = 0;
	}

	/**
	 * Each if tests a different AddTyp, so at most one field grows; a null Typ matches nothing and
	 * changes nothing. Amount may be negative, and sums wrap on int overflow. For example,
	 * Wert_addieren(AddTyp.PICTime, 90) on a fresh object leaves mPicTime at 90.
	 */
	public void Wert_addieren(final AddTyp Typ, final int Amount)
	{
		if (Typ == AddTyp.MP)
		{
			mMP_Time += Amount;
		}

		if (Typ == AddTyp.SPSE)
		{
			mSPSE_Time += Amount;
		}

		if (Typ == AddTyp.SPME)
		{
			mSPME_Time += Amount;
		}

		if (Typ == AddTyp.Total)
		{
			mTotalTime += Amount;
		}

		if (Typ == AddTyp.PICTime)
		{
			mPicTime += Amount;
		}

		if (Typ == AddTyp.SICTime)
		{
			mSicTime += Amount;
		}

		if (Typ == AddTyp.InstrTime)
		{
			mInstrTime += Amount;
		}

		if (Typ == AddTyp.DualTime)
		{
			mDualTime += Amount;
		}

		if (Typ == AddTyp.SimuTime)
		{
			mSimuTime += Amount;
		}

		if (Typ == AddTyp.Glider)
		{
			mGliderTime += Amount;
		}

		if (Typ == AddTyp.HCRC)
		{
			mHCRCTime += Amount;
		}
	}


	//==================================================+
	// ENUM
	//==================================================+
	public static enum AddTyp
	{
		MP,
		SPSE,
		SPME,
		HCRC,
		Glider,
		Total,
		PICTime,
		SICTime,
		DualTime,
		InstrTime,
		SimuTime;
	}

	
}
