/*
 * Robolectric tests of the stop-clock home-screen widget and of LogBook_WebViewer. The widget test
 * binds the widget in a shadow host, configures it, fires its first update alarm and clicks
 * through four time stamps until one flight row is saved in the database. The viewer tests page
 * through the question pages with wrap-around, pick a page from a list, and show a single named
 * file. Views are read back from the host and from the last HTML loaded into the WebView. The main
 * looper is drained after each click so that the posted work has run.
 */
package europe.de.ftdevelop.aviation.logbook.Widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import europe.de.ftdevelop.aviation.logbook.Indication.LogBook_IndicationPage;
import europe.de.ftdevelop.aviation.logbook.DataFixture;
import europe.de.ftdevelop.aviation.logbook.LogBook_MainPage;
import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.aviation.logbook.Tool.LogBook_WebViewer;
import europe.de.ftdevelop.aviation.logbook.database.DB;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs everything queued on the paused main looper. Without this, broadcasts and updates
     * triggered by a click would not yet show in the widget views.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fourStampsOfAnOffToLdgOnStopClockAreSavedAsOneFlight() throws Exception {
        // The single-row count checked below relies on the logbook that DataFixture sets up here.
        DataFixture.newLogbook();
        // the manifest's filter for the widget's own update intents (Robolectric registers manifest receivers by action only)
        IntentFilter own = new IntentFilter(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        // With a data scheme on the filter, only intents carrying that scheme match. The receiver
        // therefore takes the widget's own update intents, not plain update broadcasts.
        own.addDataScheme(StopClock_Widget.URI_SCHEME);
        app.registerReceiver(new StopClock_Widget(), own);
        // Binds the widget under id 7 in the shadow host, so getViewFor can later return its
        // rendered views.
        ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(app));
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(app, StopClock_Widget.class);
        int id = 7;
        host.addBoundWidget(id, info);

        // the host starts the configuration; its Start schedules the widget's first update
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        // setup() takes the activity through create, start and resume, so its layout and listeners
        // exist before they are used.
        LogBook_StopClock_Config config = Robolectric.buildActivity(LogBook_StopClock_Config.class, configure).setup().get();
        Spinner typ = config.findViewById(R.id.Logbook_StopClock_TimeTyp_Spinner);
        // Calls the spinner's listener directly, as a user selection would, with position 2. The
        // OFF, T/O, LDG, On, Save button sequence below follows from this type.
        typ.getOnItemSelectedListener().onItemSelected(typ, typ.getAdapter().getView(2, null, typ), 2, 2);
        config.findViewById(R.id.Logbook_StopClock_Start_Button).performClick();
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        // Sends the PendingIntent of the alarm that Start scheduled, which delivers the first
        // update to the receiver registered above.
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        idle();

        View widget = host.getViewFor(id);
        TextView label = widget.findViewById(R.id.LogBook_Stopwatch_Time_Label);
        TextView stopper = widget.findViewById(R.id.Logbook_Stopwatach_Stopper_Button);
        assertEquals("Ready for new one", label.getText().toString());
        // Each click stamps a time and moves the button to its next label. The widget and button
        // are fetched again after every click so each check reads the latest update.
        for (String next : new String[] { "T/O", "LDG", "On", "Save" }) {
            stopper.performClick();
            idle();
            widget = host.getViewFor(id);
            stopper = widget.findViewById(R.id.Logbook_Stopwatach_Stopper_Button);
            assertEquals(next, stopper.getText().toString());
        }
        // After four clicks the label lists the stamps separated by ", ". The database row is
        // compared against them in order.
        String[] stamps = ((TextView) widget.findViewById(R.id.LogBook_Stopwatch_Time_Label)).getText().toString().split(", ");
        assertEquals(4, stamps.length);
        // The click on Save writes the flight.
        stopper.performClick();
        idle();

        SQLiteDatabase db = DB.open();
        // The columns are selected in stamp order, so cursor index i matches stamps[i]. A count of
        // 1 shows the four stamps became a single row.
        Cursor c = db.rawQuery("select " + DB.OFFBLOCK + "," + DB.TAKEOFF_TIME + "," + DB.LANDING_TIME + "," + DB.ONBLOCK + " from " + DB.Tablename, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        for (int i = 0; i < 4; i++)
            assertEquals(stamps[i], c.getString(i));
        c.close();
        db.close();
        // After saving, the clock is reset and the stopper shows OFF again.
        widget = host.getViewFor(id);
        assertEquals("OFF", ((TextView) widget.findViewById(R.id.Logbook_Stopwatach_Stopper_Button)).getText().toString());
        // with nothing stamped the second button opens the logbook at its last flight
        widget.findViewById(R.id.Logbook_Stopwatach_New_Button).performClick();
        assertEquals(LogBook_IndicationPage.ACTION_SHOW_LAST, shadowOf(app).getNextStartedActivity().getAction());
    }

    /**
     * Clicks the given button unless it is 0. It then returns the text between the first <h3> and
     * </h3> of the HTML last loaded into the WebView, which is the first child of the viewer's
     * layout.
     */
    private static String page(LogBook_WebViewer viewer, int button) {
        if (button != 0)
            viewer.findViewById(button).performClick();
        WebView web = (WebView) ((ViewGroup) viewer.findViewById(R.id.Logbook_WebViewer_View_Layout)).getChildAt(0);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        return html.substring(html.indexOf("<h3>") + 4, html.indexOf("</h3>"));
    }

    @Test
    public void webViewerPagesBackAndForwardThroughItsQuestions() {
        LogBook_WebViewer viewer = Robolectric.buildActivity(LogBook_WebViewer.class, new Intent(LogBook_WebViewer.ACTION_WEBVIEW)).setup().get();
        String[] questions = app.getResources().getStringArray(R.array.Questions);
        int last = questions.length - 1;
        // Forward from the opening state shows questions[0]. The following clicks check stepping
        // both ways and wrapping at either end.
        assertEquals(questions[0], page(viewer, R.id.Logbook_WebViewer_Forward_Button));
        assertEquals(questions[1], page(viewer, R.id.Logbook_WebViewer_Forward_Button));
        assertEquals(questions[0], page(viewer, R.id.Logbook_WebViewer_Back_Button));
        assertEquals("back from the first wraps to the last", questions[last], page(viewer, R.id.Logbook_WebViewer_Back_Button));
        assertEquals("forward from the last wraps to the first", questions[0], page(viewer, R.id.Logbook_WebViewer_Forward_Button));

        // While the list of all questions is visible, forward is disabled. Picking item 2 loads
        // that page and hides the list, and paging then continues from that page.
        viewer.findViewById(R.id.Logbook_WebViewer_All_Button).performClick();
        ListView all = viewer.findViewById(R.id.Logbook_WebViewer_Table_ListView);
        assertEquals(View.VISIBLE, all.getVisibility());
        assertFalse(viewer.findViewById(R.id.Logbook_WebViewer_Forward_Button).isEnabled());
        shadowOf(all).performItemClick(2);
        assertEquals(questions[2], page(viewer, 0));
        assertEquals(View.GONE, all.getVisibility());
        assertEquals("forward goes on from the picked page", questions[3], page(viewer, R.id.Logbook_WebViewer_Forward_Button));
    }

    @Test
    public void webViewerShowsOneGivenFileWithOnlyClose() {
        // ACTION_WEBVIEW_LOADFILE with a Filename extra shows just that page. The forward/back/all
        // row is hidden, and Close finishes the activity.
        Intent intent = new Intent(LogBook_WebViewer.ACTION_WEBVIEW_LOADFILE).putExtra("Filename", "backup");
        LogBook_WebViewer viewer = Robolectric.buildActivity(LogBook_WebViewer.class, intent).setup().get();
        assertEquals("How do I back up my logbook?", page(viewer, 0));
        assertEquals(View.GONE, viewer.findViewById(R.id.Logbook_WebViewer_ThreeButton_Layout).getVisibility());
        viewer.findViewById(R.id.Logbook_WebViewer_Close_Button).performClick();
        assertTrue(viewer.isFinishing());
    }
}
