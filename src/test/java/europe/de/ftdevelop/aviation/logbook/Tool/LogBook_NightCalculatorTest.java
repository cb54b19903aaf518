package europe.de.ftdevelop.aviation.logbook.Tool;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogBook_NightCalculatorTest {

    @Test
    public void airportWithoutCoordinatesGivesNoNightTime() {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cal.clear();
        cal.set(2024, Calendar.JANUARY, 15);
        // neither code is in an airport list: the flight gets no night time instead of one at 0N 0E
        assertEquals(0, LogBook_NightCalculator.Nachtzeit_berechnen(RuntimeEnvironment.getApplication(),
                "ZZZZ", "YYYY", cal.getTimeInMillis(), "2200", "2330", 90, true));
    }
}
