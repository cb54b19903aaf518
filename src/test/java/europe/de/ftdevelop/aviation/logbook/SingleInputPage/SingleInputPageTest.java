package europe.de.ftdevelop.aviation.logbook.SingleInputPage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.view.View;
import android.widget.*;
import europe.de.ftdevelop.aviation.logbook.*;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.aviation.logbook.database.DB;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

/** Query page: the desktop's starts, the fields asked one by one, the result page saving the flight */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SingleInputPageTest extends InputTest {
    static LogBook_SingleInputPage page;

    @Override
    protected String pageType() {
        return "Query";
    }

    static View view(int id) {
        return page.findViewById(id);
    }

    static void next() {
        view(R.id.LogBook_SingleInputPage_Next_Button).performClick();
    }

    /** answers with Next up to each field asked for, typing its value (PF: ticks the box) */
    static void answer(String... colText) {
        for (int i = 0; i < colText.length; i += 2) {
            String label = colText[i].equals(DB.PILOTFYING) ? "" : Setting.InputPosition.GetLabel(colText[i]);
            for (int n = 0; !((TextView) view(R.id.LogBook_SingleInputPage_MainLabel_Textview)).getText().toString().equals(label); n++) {
                assertTrue(colText[i], n < 60);
                next();
            }
            if (label.isEmpty()) view(R.id.LogBook_SingleInputPage_Eingabe_Checkbox).performClick();
            else ((TextView) view(R.id.LogBook_SingleInputPage_Eingabe_EditTextView)).setText(colText[i + 1]);
            next();
        }
    }

    /** Save, then Save on the result page, whose answer goes back to the query page */
    static Activity save() {
        view(R.id.LogBook_SingleInputPage_Save_Button).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(page).getNextStartedActivityForResult();
        Activity result = start(LogBook_SingleInput_ResultPage.class, new Intent(asked.intent));
        result.findViewById(R.id.LogBook_SingleInput_ResultPage_Save_Button).performClick();
        shadowOf(page).receiveResult(asked.intent, shadowOf(result).getResultCode(), null);
        return result;
    }

    static void open(Intent intent) {
        page = start(LogBook_SingleInputPage.class, intent);
    }

    /** the date asked first: 15 Jan 2024 picked */
    static void date() {
        view(R.id.LogBook_SingleInputPage_Eingabe_Label).performClick();
        ((DatePicker) shadowOf(dialog()).getView()).updateDate(2024, 0, 15);
        ok(dialog());
    }

    /** New flight FRA - LHR into the dusk, step by step: block, flight and night time computed */
    @Test
    public void newNightFlight() {
        open(desktop(R.id.LogBook_Desktop_Entry, -1));
        date();
        answer(DB.REGISTRATION, "D-AIXA", DB.ICAO_DEP, "EDDF", DB.ICAO_DEST, "EGLL", DB.OFFBLOCK, "1545",
                DB.TAKEOFF_TIME, "1600", DB.LANDING_TIME, "1715", DB.ONBLOCK, "1725", DB.PILOTFYING, "");
        assertTrue(save().isFinishing());
        assertTrue(page.isFinishing());
        assertEquals("FRA LHR 100 75 49 26 1 1 0 0", row(1, DB.IATA_DEP, DB.IATA_DEST, DB.BLOCK_TIME, DB.FLIGHT_TIME_TOTAL,
                DB.FLIGHT_TIME_DAY, DB.FLIGHT_TIME_NIGHT, DB.NUMBER_TO_DAY, DB.NUMBER_LDG_NIGHT, DB.NUMBER_TO_NIGHT, DB.NUMBER_LDG_DAY));
    }

    /** Return flight (airports swapped) and a continued flight (from the last destination) */
    @Test
    public void returnAndContinuedFlight() throws InterruptedException {
        flight();
        returnFlightSetting();
        open(desktop(R.id.LogBook_Desktop_ReturnFlight, 1));
        answer(DB.OFFBLOCK, "1000");
        save();
        assertEquals("EGLL EDDF D-AIXA", row(2, DB.ICAO_DEP, DB.ICAO_DEST, DB.REGISTRATION));
        open(desktop(R.id.LogBook_Desktop_ReturnFlight, 2));
        answer(DB.ICAO_DEST, "LSZH", DB.OFFBLOCK, "1200");
        save();
        assertEquals("EDDF LSZH D-AIXA", row(3, DB.ICAO_DEP, DB.ICAO_DEST, DB.REGISTRATION));
    }

    /** Continue last entry: it asks for the first empty field; the camera names the PIC */
    @Test
    public void continueLastEntryAndCamera() {
        flight();
        open(desktop(R.id.LogBook_Desktop_ContinueLastEntry, -1));
        answer(DB.AC_TYPE, "A320");
        page.onOptionsItemSelected(new RoboMenuItem(400));
        ShadowActivity.IntentForResult asked = shadowOf(page).getNextStartedActivityForResult();
        Activity cam = start(LogBook_CameraPage.class, new Intent(asked.intent));
        cam.findViewById(R.id.LogBook_CameraPage_Change_Button).performClick();
        ((EditText) shadowOf(dialog()).getView()).setText("Schulz");
        ok(dialog());
        cam.findViewById(R.id.LogBook_CameraPage_Description_Button).performClick();
        shadowOf(dialog()).clickOnItem(Setting.InputPosition.GetColumnPos(DB.PIC));
        shadowOf(page).receiveResult(asked.intent, shadowOf(cam).getResultCode(), shadowOf(cam).getResultIntent());
        save();
        assertEquals("A320 Schulz LH900", row(1, DB.AC_TYPE, DB.PIC, DB.FLIGHT_NUMBER));
    }

    /** The same flight (date and off-block) entered twice: the code's answer, nothing written */
    @Test
    public void sameFlightTwice() {
        flight();
        open(desktop(R.id.LogBook_Desktop_Entry, -1));
        date();
        answer(DB.OFFBLOCK, "0800");
        assertFalse(save().isFinishing());
        assertEquals("No insert or update.\n\nDo you want to quit?", shadowOf(dialog()).getMessage());
        row(1);
    }
}
