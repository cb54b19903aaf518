package europe.de.ftdevelop.aviation.logbook;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.widget.*;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.aviation.logbook.Tool.*;
import europe.de.ftdevelop.aviation.logbook.database.DB;
import java.util.function.Consumer;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.*;

/** Input page (SinglePage) as the desktop starts it */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class InputPageTest extends InputTest {
    static LogBook_InputPage page;

    @Override
    protected String pageType() {
        return "SinglePage";
    }

    static void open(Intent intent) {
        page = start(LogBook_InputPage.class, intent);
    }

    static Eintrag_Item item(String col) {
        return LogBook_InputPage.Eingabe_Felder_Liste.get(Setting.InputPosition.GetColumnPos(col));
    }

    /** types (the focus moving on runs the code's listeners), ticks PF, Save & Quit */
    static void typeSave(String... colText) {
        for (int i = 0; i < colText.length; i += 2) {
            item(colText[i]).EingabeFeld.requestFocus();
            item(colText[i]).EingabeFeld.setText(colText[i + 1]);
        }
        item(DB.COMMENT).EingabeFeld.requestFocus();
        item(DB.PILOTFYING).checkbox.performClick();
        page.findViewById(R.id.LogBookEingabePage_SaveQuit_Button).performClick();
        assertTrue(page.isFinishing());
    }

    /** New entry FRA - LHR, 15 Jan 2024, into the dusk: night time from the airports' coordinates */
    @Test
    public void newNightFlight() {
        open(desktop(R.id.LogBook_Desktop_Entry, -1));
        item(DB.DATE_DEP).performClick();
        ((DatePicker) shadowOf(dialog()).getView()).updateDate(2024, 0, 15);
        ok(dialog());
        typeSave(DB.REGISTRATION, "D-AIXA", DB.ICAO_DEP, "EDDF", DB.ICAO_DEST, "EGLL",
                DB.OFFBLOCK, "1545", DB.TAKEOFF_TIME, "1600", DB.LANDING_TIME, "1715", DB.ONBLOCK, "1725");
        // block 1:40, flight 1:15 of it 0:26 at night; take-off by day, landing at night
        assertEquals("FRA LHR 100 75 49 26 1 1", row(1, DB.IATA_DEP, DB.IATA_DEST, DB.BLOCK_TIME, DB.FLIGHT_TIME_TOTAL,
                DB.FLIGHT_TIME_DAY, DB.FLIGHT_TIME_NIGHT, DB.NUMBER_TO_DAY, DB.NUMBER_LDG_NIGHT, DB.NUMBER_TO_NIGHT, DB.NUMBER_LDG_DAY));
    }

    /** New entry FRA - LHR, a leg over 300 NM: landing minutes typed after the take-off end an hour later, and the airport list is closed again */
    @Test
    public void landingMinutesOfALongLeg() throws Exception {
        open(desktop(R.id.LogBook_Desktop_Entry, -1));
        typeSave(DB.ICAO_DEP, "EDDF", DB.ICAO_DEST, "EGLL", DB.OFFBLOCK, "1545", DB.TAKEOFF_TIME, "1600", DB.LANDING_TIME, "15");
        assertEquals("1715", row(1, DB.LANDING_TIME));
        assertEquals(0, DataFixture.openHandles("apcodes.db"));
    }

    /** Opened before the field order is loaded (the page restored on its own): the page loads it and builds every field */
    @Test
    public void fieldOrderNotYetLoaded() {
        Setting.InputPosition.Position_Map.clear();
        Setting.InputPosition.ColumnPosition.clear();
        open(new Intent(LogBook_InputPage.ACTION_INPUT_NEW));
        typeSave(DB.REGISTRATION, "D-AIXA", DB.OFFBLOCK, "0900");
        assertEquals("D-AIXA", row(1, DB.REGISTRATION));
    }

    /** Edit a flight by its ID, as the indication page opens it */
    @Test
    public void editById() {
        int id = flight();
        Setting.InputPosition.LoadDataFromCursor(id);
        open(new Intent(LogBook_InputPage.ACTION_INPUT_OLDVALUES).putExtra("ID", id));
        typeSave(DB.REGISTRATION, "D-AIXB");
        assertEquals("D-AIXB EGLL", row(1, DB.REGISTRATION, DB.ICAO_DEST));
    }

    /** Return flight: back to the departure (airports swapped), then on to a new destination */
    @Test
    public void returnFlight() throws InterruptedException {
        flight();
        returnFlightSetting();
        open(desktop(R.id.LogBook_Desktop_ReturnFlight, 1));
        typeSave(DB.OFFBLOCK, "1000");
        assertEquals("EGLL EDDF D-AIXA", row(2, DB.ICAO_DEP, DB.ICAO_DEST, DB.REGISTRATION));
        open(desktop(R.id.LogBook_Desktop_ReturnFlight, 2));
        typeSave(DB.ICAO_DEST, "LSZH", DB.OFFBLOCK, "1200");
        assertEquals("EDDF LSZH D-AIXA", row(3, DB.ICAO_DEP, DB.ICAO_DEST, DB.REGISTRATION));
    }

    /** Return flight after ENGM - LSZH: back swaps both airport names; on to a new destination the departure name is the last destination's */
    @Test
    public void returnFlightAirportNames() throws InterruptedException {
        open(desktop(R.id.LogBook_Desktop_Entry, -1));
        typeSave(DB.ICAO_DEP, "ENGM", DB.ICAO_DEST, "LSZH", DB.OFFBLOCK, "0800");
        returnFlightSetting();
        open(desktop(R.id.LogBook_Desktop_ReturnFlight, 1));
        typeSave(DB.OFFBLOCK, "1000");
        assertEquals("Zurich Airport Oslo - Gardermoen", row(2, DB.DEP_NAME, DB.DEST_NAME));
        open(desktop(R.id.LogBook_Desktop_ReturnFlight, 2));
        typeSave(DB.OFFBLOCK, "1200");
        assertEquals("ENGM Oslo - Gardermoen", row(3, DB.ICAO_DEP, DB.DEP_NAME));
        assertNotEquals("Zurich Airport", row(3, DB.DEST_NAME));
    }

    /** Continue last entry: the last flight opens at its first empty field */
    @Test
    public void continueLastEntry() {
        flight();
        open(desktop(R.id.LogBook_Desktop_ContinueLastEntry, -1));
        assertTrue(item(DB.AC_TYPE).EingabeFeld.hasFocus());
        typeSave(DB.AC_TYPE, "A320");
        assertEquals("A320 LH900", row(1, DB.AC_TYPE, DB.FLIGHT_NUMBER));
    }

    /** drives the screen the page started for a result, and hands the result back */
    static void result(Class<? extends Activity> c, Consumer<Activity> drive) {
        ShadowActivity.IntentForResult asked = shadowOf(page).getNextStartedActivityForResult();
        Activity a = start(c, new Intent(asked.intent));
        drive.accept(a);
        shadowOf(page).receiveResult(asked.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
    }

    /** Long click on the cabin crew: several names at once */
    @Test
    public void multipleEntry() {
        open(new Intent(LogBook_InputPage.ACTION_INPUT_NEW));
        page.onContextItemSelected(new RoboMenuItem(200));
        result(LogBook_MultipleEntry.class, me -> {
            for (String name : "Anna Ben".split(" ")) {
                ((TextView) me.findViewById(R.id.LogBook_MultipleEntry_Edit_Textview)).setText(name);
                me.findViewById(R.id.LogBook_MultipleEntry_Insert_Button).performClick();
            }
            me.findViewById(R.id.LogBook_MultipleEntry_Ok_Button).performClick();
        });
        typeSave(DB.OFFBLOCK, "0900");
        assertEquals("Anna ,Ben", row(1, DB.CABIN_CREW));
    }

    /** Menu: camera (a name for a field; the picture is a stand-in), help */
    @Test
    public void cameraAndHelp() {
        open(new Intent(LogBook_InputPage.ACTION_INPUT_NEW));
        page.onOptionsItemSelected(new RoboMenuItem(200));
        result(LogBook_CameraPage.class, cam -> {
            cam.findViewById(R.id.LogBook_CameraPage_Change_Button).performClick();
            ((EditText) shadowOf(dialog()).getView()).setText("Schulz");
            ok(dialog());
            cam.findViewById(R.id.LogBook_CameraPage_Description_Button).performClick();
            shadowOf(dialog()).clickOnItem(Setting.InputPosition.GetColumnPos(DB.PIC));
        });
        assertEquals("Schulz", item(DB.PIC).GetText());
        page.onOptionsItemSelected(new RoboMenuItem(900));
        Activity help = start(LogBook_HelpPage.class, shadowOf(page).getNextStartedActivity());
        TextView text = help.findViewById(R.id.LogBook_HelpPage_HelpText_TextView);
        assertEquals(help.getString(R.string.Help_InputPage), text.getText().toString());
    }

    /** Number pad: 9 3 0 gives 0930; OK on an empty pad gets the code's answer */
    @Test
    public void numberPad() {
        open(new Intent(LogBook_InputPage.ACTION_INPUT_NEW));
        String[] got = {null};
        new NumberPad(page, NumberPad.ZeitTyp.Uhrzeit, (v, t) -> got[0] = v);
        AlertDialog pad = dialog();
        for (int id : new int[]{R.id.AlertDialog_NP_B9, R.id.AlertDialog_NP_B3, R.id.AlertDialog_NP_B0})
            shadowOf(pad).getView().findViewById(id).performClick();
        ok(pad);
        assertEquals("0930", got[0]);
        new NumberPad(page, NumberPad.ZeitTyp.Uhrzeit, (v, t) -> got[0] = v);
        ok(dialog());
        assertEquals("Value was not correct", ShadowToast.getTextOfLatestToast());
    }
}
