/*
 * Unit tests for NightTimeCalculator2 that run without Android. The first test checks the codes
 * CalculationCont returns: -1 when there is no sunrise, -2 when there is no sunset, and 0 on an
 * ordinary day. The second checks that AdjustValueRange24 folds hour values back into one day.
 */
package europe.de.ftdevelop.aviation.logbook.Tool;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;

public class NightTimeCalculator2Test {

    /**
     * Gives noon UTC on the given day of 2024. clear() keeps the current time of day out of the
     * result, so the instant depends only on the arguments.
     */
    private static long day(int month, int dayOfMonth) {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cal.clear();
        cal.set(2024, month, dayOfMonth, 12, 0);
        return cal.getTimeInMillis();
    }

    @Test
    public void polarNightAndMidnightSunAreReported() {
        NightTimeCalculator2 calc = new NightTimeCalculator2();
        // 80 degrees north: no sunrise at the winter solstice, no sunset at the summer solstice
        assertEquals(-1, calc.CalculationCont(day(Calendar.DECEMBER, 21), 80f, 15f, 90.833f, 1));
        assertEquals(-2, calc.CalculationCont(day(Calendar.JUNE, 21), 80f, 15f, 90.833f, 2));
        // the equator has both
        assertEquals(0, calc.CalculationCont(day(Calendar.JUNE, 21), 0f, 15f, 90.833f, 1));
    }

    @Test
    public void hoursWrapIntoTheDay() {
        NightTimeCalculator2 calc = new NightTimeCalculator2();
        // The value is folded into 0 to 24: -2 + 24 = 22 and 25.5 - 24 = 1.5.
        assertEquals(22.0, calc.AdjustValueRange24(-2), 1e-9);
        assertEquals(1.5, calc.AdjustValueRange24(25.5), 1e-9);
    }
}
