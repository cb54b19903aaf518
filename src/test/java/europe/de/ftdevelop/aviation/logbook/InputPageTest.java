package europe.de.ftdevelop.aviation.logbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import europe.de.ftdevelop.aviation.logbook.Tool.SRSS_Calculator_2;
import europe.de.ftdevelop.aviation.logbook.Tool.SRSS_Calculator_2.NightValueTyp;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class InputPageTest {

    private static void near(String almanac, String computed) {
        int diff = Math.abs(SRSS_Calculator_2.Uhrzeit_wandeln(almanac) - SRSS_Calculator_2.Uhrzeit_wandeln(computed));
        assertTrue(almanac + " vs " + computed, diff <= 3);
    }

    /** London, 21 June 2024: sunrise 04:43, sunset 21:21 BST (UTC+1), almanac values. */
    @Test
    public void sunriseSunsetAndNightMatchTheAlmanac() {
        Context ctx = RuntimeEnvironment.getApplication();
        SRSS_Calculator_2.Compute(ctx, 21, Calendar.JUNE, 2024, 0, 0, 0, 51.507f, -0.128f, 1f);
        near("04:43", SRSS_Calculator_2.sun_times.Rise);
        near("21:21", SRSS_Calculator_2.sun_times.Set);
        near("03:43", SRSS_Calculator_2.sun_times.Rise_UTC);
        near("20:21", SRSS_Calculator_2.sun_times.Set_UTC);

        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(2024, Calendar.JUNE, 21);
        long d = day.getTimeInMillis();
        // night = end of civil twilight (21:05 UTC) until its beginning (02:58 UTC)
        assertEquals(NightValueTyp.TAG, SRSS_Calculator_2.isNight(ctx, d, "2040", 51.507f, -0.128f));
        assertEquals(NightValueTyp.NACHT, SRSS_Calculator_2.isNight(ctx, d, "21:20", 51.507f, -0.128f));
        assertEquals(NightValueTyp.NACHT, SRSS_Calculator_2.isNight(ctx, d, "0230", 51.507f, -0.128f));
        assertEquals(NightValueTyp.WRONGVALUE, SRSS_Calculator_2.isNight(ctx, d, "", 51.507f, -0.128f));
        // a civil twilight time set at the options: night from sunset + 0:15
        ctx.getSharedPreferences("europe.de.ftdevelop.aviation.logbook_preferences", 0).edit().putString("CivilTwilightTime", "0:15").commit();
        assertEquals(NightValueTyp.NACHT, SRSS_Calculator_2.isNight(ctx, d, "2040", 51.507f, -0.128f));
        assertEquals(NightValueTyp.TAG, SRSS_Calculator_2.isNight(ctx, d, "2030", 51.507f, -0.128f));
    }

    @Test
    public void helpPageShowsTheTextItsCallerNames() {
        Intent intent = new Intent(LogBook_HelpPage.ACTION_LOGBOOK_HELP);
        intent.putExtra("id", R.string.Help_InputPage);
        LogBook_HelpPage page = Robolectric.buildActivity(LogBook_HelpPage.class, intent).setup().get();
        TextView text = page.findViewById(R.id.LogBook_HelpPage_HelpText_TextView);
        assertEquals(page.getString(R.string.Help_InputPage), text.getText().toString());
        page.findViewById(R.id.LogBook_HelpPage_Back_Button).performClick();
        assertTrue(page.isFinishing());
    }
}
