/*
 * Robolectric tests of SRSS_Calculator_2 for London. Compute fills the static sun_times, whose
 * rise and set strings are compared with almanac times. isNight then classifies clock times as
 * TAG, NACHT or WRONGVALUE. The second part writes a CivilTwilightTime preference through the
 * shared application context and checks that it moves the start of night.
 */
package europe.de.ftdevelop.aviation.logbook.Tool;

import static org.junit.Assert.*;

import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SRSS_Calculator_2Test {
    Context ctx = RuntimeEnvironment.getApplication();

    /** London, 21 June 2024: sunrise 03:43, sunset 20:21 UTC (almanac: 04:43, 21:21 BST); civil twilight ends 21:05 */
    @Test
    public void sunriseSunsetAndNight() {
        // Month 5 stands for June here, so the month is counted from zero, as in Calendar.
        SRSS_Calculator_2.Compute(ctx, 21, 5, 2024, 0, 0, 0, 51.507f, -0.128f, 1f);
        String[] t = {"03:43", SRSS_Calculator_2.sun_times.Rise_UTC, "20:21", SRSS_Calculator_2.sun_times.Set_UTC, "21:21", SRSS_Calculator_2.sun_times.Set};
        // Steps through the array in pairs of expected and computed time. Each pair may differ by
        // at most 3 once Uhrzeit_wandeln has converted both strings.
        for (int i = 0; i < 6; i += 2)
            assertTrue(t[i + 1], Math.abs(SRSS_Calculator_2.Uhrzeit_wandeln(t[i]) - SRSS_Calculator_2.Uhrzeit_wandeln(t[i + 1])) <= 3);
        // 20:40 lies before the end of civil twilight at 21:05 and counts as day. 21:20 and 02:30
        // count as night, and "x" cannot be read. Both the 2040 and the 21:20 forms are accepted.
        assertEquals("TAG NACHT NACHT WRONGVALUE", night("2040 21:20 0230 x"));
        // a civil twilight time set at the options: night from sunset + 0:15
        ctx.getSharedPreferences(ctx.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit().putString("CivilTwilightTime", "0:15").commit();
        // Sunset 20:21 plus 0:15 gives 20:36, which lies between 20:30 and 20:40, so the first is
        // day and the second night.
        assertEquals("TAG NACHT", night("2030 2040"));
    }

    /**
     * Runs isNight for each space-separated time on the same instant and position, then joins the
     * answers with single spaces.
     */
    String night(String times) {
        String s = "";
        for (String t : times.split(" ")) s += SRSS_Calculator_2.isNight(ctx, 1718928000000L, t, 51.507f, -0.128f) + " ";
        return s.trim();
    }
}
