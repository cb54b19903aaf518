/*
 * Robolectric tests for the logbook's database viewers: registrations, flight numbers, cabin crew,
 * airports, cities and countries. Before each test, firstStart deletes any leftover database files
 * and sets up a new logbook with the shipped airport codes. It also shows the category field on
 * the input page and selects the single-page input without autosaving. Flights are inserted
 * straight into the logbook table, and a viewer then rebuilds its table from them. The tests check
 * what the viewers show, and what the input page fills in when a registration or flight number is
 * typed. Dialogs are answered through the latest AlertDialog, and the airport and list tests also
 * check that no database handle stays open.
 */
package europe.de.ftdevelop.aviation.logbook.DBViewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import europe.de.ftdevelop.aviation.logbook.Eintrag_Item;
import europe.de.ftdevelop.aviation.logbook.LogBook_InputPage;
import europe.de.ftdevelop.aviation.logbook.DataFixture;
import europe.de.ftdevelop.aviation.logbook.LogBook_MainPage;
import europe.de.ftdevelop.aviation.logbook.Main.LogBook_MainPage_PrefLaden;
import europe.de.ftdevelop.aviation.logbook.PositionData;
import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.aviation.logbook.Tool.GoogleMap2;
import europe.de.ftdevelop.aviation.logbook.Tool.SRSS_Calculator_2;
import europe.de.ftdevelop.aviation.logbook.database.DB;
import europe.de.ftdevelop.aviation.logbook.database.DB_APOwnCodes;
import europe.de.ftdevelop.aviation.logbook.database.DB_FlightNb;
import europe.de.ftdevelop.aviation.logbook.database.DB_Reg;
import europe.de.ftdevelop.toolbox.DB_Tool;

import java.io.File;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DBViewerTest {

    Context ctx = RuntimeEnvironment.getApplication();

    /** the first start's state, the category shown on the input page */
    @Before
    public void firstStart() {
        // Removes files a previous test may have left before the fixture creates the new logbook.
        clean();
        DataFixture.newLogbook();
        DB_Tool.DB_kopieren_Assest(ctx, DB_Reg.DB_PATH, "apcodes.db");
        // Loads the airline field order from the raw resource, makes the category column visible
        // and stores the order, so the input page shows the category field.
        Setting.InputPosition.Reihenfolge_auslesen(ctx, R.raw.order_airline, true);
        for (PositionData p : Setting.InputPosition.Position_Map)
            if (p.Column_Name.equals(DB.CATEGORY)) p.SetVisbile(true);
        Setting.InputPosition.Reihenfolge_speichern(ctx, Setting.InputPosition.Position_Map);
        // SinglePage is the input page that typeIn opens; autosaving is turned off.
        ctx.getSharedPreferences("europe.de.ftdevelop.aviation.logbook_preferences", Context.MODE_PRIVATE).edit()
                .putString("Inputpage_PageType", "SinglePage").putBoolean("Autosaving", false).commit();
        // Loads the preferences just written into the app's state.
        LogBook_MainPage_PrefLaden.Preference_laden(ctx);
        DB_Reg.create();
    }

    @After
    public void clean() {
        // Deletes each file whether or not it exists; a missing file is simply not deleted.
        for (String f : new String[]{"apcodes.db", "setting.db", "registration.db", "flightnumber.db", "ownapcodes.db", "staedte.db", "laender.db"})
            new File(DB_Reg.DB_PATH, f).delete();
        new File(DB.open_create(ctx), DB.DB_NAME).delete();
    }

    static void flight(String... values) {
        // Values go to the columns in this order; fewer values leave the remaining columns unset,
        // and more than eight would overrun cols.
        ContentValues v = new ContentValues();
        String[] cols = {DB.FLIGHT_NUMBER, DB.REGISTRATION, DB.AC_TYPE, DB.CATEGORY, DB.ICAO_DEP, DB.ICAO_DEST, DB.IATA_DEP, DB.IATA_DEST};
        for (int i = 0; i < values.length; i++)
            v.put(cols[i], values[i]);
        // Every flight gets the same fixed departure time.
        v.put(DB.DATE_DEP, 1700000000000L);
        SQLiteDatabase db = DB.open();
        db.insert(DB.Tablename, null, v);
        db.close();
    }

    static <T extends Activity> T open(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static void input(String text) {
        // Assumes the latest dialog's view is the EditText; it types the text, confirms, and idles
        // so the posted follow-up runs.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Eintrag_Item field(String col) {
        // Linear search over the input page's fields; it returns null if no field has the column,
        // and callers then fail on the dereference.
        for (Eintrag_Item i : LogBook_InputPage.Eingabe_Felder_Liste) if (i.DB_COLUMN.equals(col)) return i;
        return null;
    }

    /** the single input page, one field typed and left */
    static void typeIn(String col, String text) {
        open(LogBook_InputPage.class, new Intent(LogBook_InputPage.ACTION_INPUT_NEW));
        field(col).EingabeFeld.requestFocus();
        field(col).EingabeFeld.setText(text);
        // Moving focus to the comment field makes the typed field lose focus, the "left" step that
        // triggers the lookup.
        field(DB.COMMENT).EingabeFeld.requestFocus();
    }

    /** "Create (complete)" of a viewer reads its table from the logbook */
    static ListView create(Activity viewer) throws Exception {
        ListView list = viewer.findViewById(R.id.LogBook_DBViewer_Tabelle_Listview);
        // Keeps the old adapter so the wait below can see when the worker thread sets a new one.
        Object before = list.getAdapter();
        viewer.findViewById(R.id.LogBook_DBViewer_Delete_Button).performClick();
        // Item 0 of the menu behind this button is "Create (complete)".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        DataFixture.waitFor(() -> list.getAdapter() != before); // read on a worker thread
        // Each caller logs one flight, so one row is expected.
        assertEquals(1, list.getAdapter().getCount());
        return list;
    }

    @Test
    public void registrationAddedAndChangedFillsTypeAndCategory() throws Exception {
        // No flight number; registration, type and category only.
        flight("", "D-AIXB", "A321", "Jet");
        ListView list = create(open(DBViewer_Registration.class, new Intent()));
        TextView typ = list.getAdapter().getView(0, null, list).findViewById(R.id.DBViewer_Registration_Typ);
        assertEquals("A321", typ.getText().toString());
        // Clicking the type opens an input dialog, and the new type is stored for this
        // registration.
        typ.performClick();
        input("A321neo");

        // Typed in lower case, the registration is still found and fills type and category from
        // the stored entry.
        typeIn(DB.REGISTRATION, "d-aixb");
        assertEquals("A321neo", field(DB.AC_TYPE).GetText());
        assertEquals("Jet", field(DB.CATEGORY).GetText());
    }

    @Test
    public void registrationRebuiltAfterAChangeHoldsOnlyWhatTheLogbookGives() throws Exception {
        flight("", "D-AIXB", "A321", "Jet");
        DBViewer_Registration viewer = open(DBViewer_Registration.class, new Intent());
        ListView list = create(viewer);
        list.getAdapter().getView(0, null, list).findViewById(R.id.DBViewer_Registration_Typ).performClick();
        input("A321neo");
        // A full rebuild reads the logbook again, so the changed type goes back to the logged
        // A321.
        list = create(viewer);
        assertEquals("A321", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.DBViewer_Registration_Typ)).getText().toString());
    }

    @Test
    public void flightNumberAddedFillsTheAirports() throws Exception {
        flight("LH400", "", "", "", "EDDF", "KJFK", "FRA", "JFK");
        create(open(DBViewer_FlightN.class, new Intent()));

        // Leaving the flight number field fills the departure and destination fields from the
        // stored flight number.
        typeIn(DB.FLIGHT_NUMBER, "LH400");
        String[] cols = {DB.ICAO_DEP, DB.ICAO_DEST, DB.IATA_DEST, DB.DEST_NAME};
        String[] filled = {"EDDF", "KJFK", "JFK", "New York - John F. Kennedy"};
        for (int i = 0; i < cols.length; i++)
            assertEquals(filled[i], field(cols[i]).GetText());
    }

    /** "Create from determined date" of a viewer with today's date, after the flights */
    static void createFromToday(Activity viewer) throws Exception {
        viewer.findViewById(R.id.LogBook_DBViewer_Delete_Button).performClick();
        // Item 1 is "Create from determined date"; the answer confirms the date dialog with its
        // preset, today.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        DataFixture.answer(DialogInterface.BUTTON_POSITIVE);
        Dialog progress = ShadowDialog.getLatestDialog();
        // The rebuild is done when its progress dialog closes.
        DataFixture.waitFor(() -> !progress.isShowing());
    }

    @Test
    public void rebuildFromADateWithoutFlightsKeepsTheStoredRegistrationsAndFlightNumbers() throws Exception {
        flight("LH400", "D-AIXB", "A321", "Jet", "EDDF", "KJFK", "FRA", "JFK");
        DBViewer_Registration registrations = open(DBViewer_Registration.class, new Intent());
        create(registrations);
        createFromToday(registrations);
        Cursor c = DB_Reg.query_cursor(ctx, "*", "");
        // The registration store still holds its one entry.
        assertEquals(1, c.getCount());
        c.close();

        DBViewer_FlightN numbers = open(DBViewer_FlightN.class, new Intent());
        create(numbers);
        createFromToday(numbers);
        DB_FlightNb db = new DB_FlightNb();
        // The flight number still gives its departure ICAO code.
        assertEquals("EDDF", db.query(ctx, "LH400", DB_FlightNb.KEY_ICAO_DEP));
        db.close();
    }

    @Test
    public void cabinListFromFlightsWithoutCrewHasNoNames() throws Exception {
        flight("LH400");
        DBViewer_Cabin viewer = open(DBViewer_Cabin.class, new Intent());
        viewer.findViewById(R.id.LogBook_DBViewer_Delete_Button).performClick();
        DataFixture.answer(DialogInterface.BUTTON_POSITIVE);
        // The cabin viewer hands its result to a new activity; the test waits for that start, then
        // opens it with the started intent.
        DataFixture.waitFor(() -> shadowOf(viewer).peekNextStartedActivity() != null);
        assertEquals("Count: 0", label(open(DBViewer_Cabin.class, shadowOf(viewer).getNextStartedActivity()), R.id.LogBook_DBViewer_Count_Textview));
    }

    /** the airport screen the code typed on the input page opens, or null */
    static DBViewer_Airports lookUp(String code) {
        DBViewer_AirportInput in = open(DBViewer_AirportInput.class, new Intent());
        ((EditText) in.findViewById(R.id.LogBook_AirportEditor_InputPageCode_Code_Edittext)).setText(code);
        in.findViewById(R.id.LogBook_AirportEditor_InputPage_OK_Button).performClick();
        Intent next = shadowOf(in).getNextStartedActivity();
        // OK starts no activity for an unknown code, so null stands for "not found".
        return next == null ? null : open(DBViewer_Airports.class, next);
    }

    static String label(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String shown(Activity ap) {
        // Joins IATA, ICAO, name, latitude and longitude, each followed by "|".
        String s = "";
        for (int id : new int[]{R.id.LogBook_AirportEditor_IATA_Label, R.id.LogBook_AirportEditor_ICAO_Label, R.id.LogBook_AirportEditor_Airportname_Label,
                R.id.LogBook_AirportEditor_Latitude_Label, R.id.LogBook_AirportEditor_Longitude_Label})
            s += label(ap, id) + "|";
        return s;
    }

    @Test
    public void airportFoundByIcaoAndIataUnknownCodeNotFound() throws Exception {
        // Lower-case ICAO and upper-case IATA lead to the same airport; coordinates are shown with
        // six decimals.
        for (String code : new String[]{"eddm", "MUC"})
            assertEquals("MUC|EDDM|Munich Airport|48.353802|11.786100|", shown(lookUp(code)));
        assertNull(lookUp("XYZ"));
        assertEquals("Airport not found", ShadowToast.getTextOfLatestToast());
        // The lookups must leave no handle on apcodes.db open.
        assertEquals(0, DataFixture.openHandles("apcodes.db"));
    }

    @Test
    public void cityAndCountrySearchesLeaveNoDatabaseOpenOnceTheListIsClosed() throws Exception {
        String[][] views = {{DBViewer_Laender.ACTION_VIEW_CITY, "staedte.db"}, {DBViewer_Laender.ACTION_VIEW_LAENDER, "laender.db"}};
        for (String[] view : views) {
            ActivityController<DBViewer_Laender> c = Robolectric.buildActivity(DBViewer_Laender.class, new Intent(view[0])).setup();
            shadowOf(c.get()).clickMenuItem(100); // "Recreate"
            // Both a one-letter and a two-letter filter must leave rows counted.
            for (String filter : new String[]{"e", "en"}) {
                ((EditText) c.get().findViewById(R.id.LogBook_DBViewer_FilterEdit_Edit)).setText(filter);
                assertNotEquals("Count: 0", label(c.get(), R.id.LogBook_DBViewer_Count_Textview));
            }
            // Runs the activity through to destroy, so that open handles are counted only after
            // the list is closed.
            c.pause().stop().destroy();
            assertEquals(view[1], 0, DataFixture.openHandles(view[1]));
        }
    }

    /** the airport editor of a new own airport with this code */
    static DBViewer_Airports newAirport(String code) {
        DBViewer_AirportInput in = open(DBViewer_AirportInput.class, new Intent());
        // New Airport asks for the code, then starts the airport editor for it.
        in.findViewById(R.id.LogBook_AirportEditor_InputPageCode_NewAirport_Button).performClick();
        input(code);
        return open(DBViewer_Airports.class, shadowOf(in).getNextStartedActivity());
    }

    @Test
    public void ownAirportInsertedWithItsCityShowsTheCity() {
        DB_APOwnCodes own = new DB_APOwnCodes(ctx);
        // insert returns a positive value on success.
        assertTrue(own.insert("XYZ", "EDXY", "Testfield", "Teststadt", "DE", "50.5", "9.25", "") > 0);
        own.close();
        assertEquals("Teststadt", label(lookUp("EDXY"), R.id.LogBook_AirportEditor_City_Label));
    }

    @Test
    public void airportWhoseCodeWasChangedTakesTheNextChange() {
        DBViewer_Airports ap = newAirport("edxy");
        ap.findViewById(R.id.LogBook_AirportEditor_ICAO_Label).performClick();
        // The code is changed to edxw first; the name change that follows must still apply to this
        // airport, shown upper-cased as EDXW.
        input("edxw");
        ap.findViewById(R.id.LogBook_AirportEditor_Airportname_Label).performClick();
        input("Testfield");
        assertEquals("EDXW Testfield", label(ap, R.id.LogBook_AirportEditor_ICAO_Label) + " " + label(ap, R.id.LogBook_AirportEditor_Airportname_Label));
    }

    @Test
    public void ownAirportAddedFoundShownOnMapWithSunTimes() {
        DBViewer_Airports ap = newAirport("edxy");
        int[] ids = {R.id.LogBook_AirportEditor_IATA_Label, R.id.LogBook_AirportEditor_Airportname_Label,
                R.id.LogBook_AirportEditor_Latitude_Label, R.id.LogBook_AirportEditor_Longitude_Label};
        String[] values = {"xyz", "Testfield", "50.5", "9.25"};
        // Each label click opens an input dialog, which input() fills with the matching value.
        for (int i = 0; i < ids.length; i++) {
            ap.findViewById(ids[i]).performClick();
            input(values[i]);
        }

        // Found by ICAO and by lower-case IATA; ap ends as the screen from the last lookup, which
        // the map and sun steps use.
        for (String code : new String[]{"EDXY", "xyz"})
            assertEquals("XYZ|EDXY|Testfield|50.500000|9.250000|", shown(ap = lookUp(code)));

        ap.findViewById(R.id.LogBook_AirportEditor_Maps_Button).performClick();
        GoogleMap2 map = open(GoogleMap2.class, shadowOf(ap).getNextStartedActivity());
        // Reads the fragment's map, then its first marker and camera target.
        GoogleMap gm = ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).map;
        LatLng marker = gm.markers.get(0).getPosition();
        assertEquals("50.5,9.25", marker.latitude + "," + marker.longitude);
        assertEquals(marker, gm.cameraTarget);
        assertEquals("EDXY / XYZ Testfield", label(map, R.id.GoogleMap_Textview1) + " " + label(map, R.id.GoogleMap_Textview2));

        ap.findViewById(R.id.LogBook_AirportEditor_SunsetRise_Button).performClick();
        // The same 2 is passed as the last argument to Compute below, so the expected times use
        // the same inputs.
        input("2");
        String shown = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        Calendar now = Calendar.getInstance();
        // Computes for today's day, 0-based month and year at 00:00:00 and the airport's
        // coordinates; the expected texts are read from sun_times afterwards.
        SRSS_Calculator_2.Compute(ctx, now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.MONTH), now.get(Calendar.YEAR), 0, 0, 0, 50.5f, 9.25f, 2f);
        assertTrue(shown, shown.contains("Sunrise: " + SRSS_Calculator_2.sun_times.Rise + "\n"));
        assertTrue(shown, shown.contains("Sunset: " + SRSS_Calculator_2.sun_times.Set_UTC));
        assertEquals("Times for XYZ", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
