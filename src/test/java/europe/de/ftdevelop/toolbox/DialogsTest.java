/*
 * Robolectric tests of the toolbox dialogs. Each test builds a dialog on a bare activity and
 * drives it through the latest AlertDialog and its shadow. Callback results are recorded in
 * mCalls, whose exact contents show which listeners ran and with which values. mCalls is created
 * anew for each test, so the counts in a test add up over all the dialogs that test opens.
 */
package europe.de.ftdevelop.toolbox;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * A plain Activity is enough as the owner of the dialogs. setup() brings it to the resumed
     * state so dialogs can be shown.
     */
    private final Activity mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> mCalls = new ArrayList<>();

    private static AlertDialog latest() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Clicks the button and then drains the main looper, because dialog button clicks are
     * delivered through a handler. Only after that are the callbacks in mCalls.
     */
    private static void click(int aButton) {
        latest().getButton(aButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dialogBox_okAndCancelCallOnlyTheirListener() {
        // With YesNO, the positive button runs only the first listener.
        new DialogBox(mActivity, DialogBox.ButtonTyp.YesNO, "T", "Sure?", () -> mCalls.add("ok"), () -> mCalls.add("cancel"));
        assertTrue(latest().isShowing());
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("ok"), mCalls);

        // Choice1Choice2 with the caller's texts: the second choice is the cancel listener only
        new DialogBox(mActivity, DialogBox.ButtonTyp.Choice1Choice2, "Save", "Quit", "T", "Save?", () -> mCalls.add("save"), () -> mCalls.add("quit"));
        // The caller's second text is placed on the negative button, which runs the second
        // listener.
        assertEquals("Quit", latest().getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("ok", "quit"), mCalls);
    }

    @Test
    public void inputBox_passesTypedTextWithoutForbiddenStrings_cancelPassesNothing() {
        // The forbidden string ";" is removed from the typed text before the listener gets it, so
        // "a;b" arrives as "ab".
        new InputBox(mActivity, "Label", 1, new String[]{";"}, aInput -> mCalls.add(aInput));
        ((EditText) shadowOf(latest()).getView()).setText("a;b");
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("ab"), mCalls);

        // Cancel passes nothing, so mCalls still holds only "ab".
        new InputBox(mActivity, "Value", "old", 3, aInput -> mCalls.add(aInput));
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, mCalls.size());
    }

    @Test
    public void selectionPicker_reportsItemAndPosition_multiReportsStatesOnOkOnly() {
        // A normal item is reported as soon as it is clicked, with no OK button, as the item plus
        // its position: "z" and 2.
        new SelectionPicker(mActivity, SelectionPicker.ItemTyp.NormalItem, new String[]{"x", "y", "z"}, "T", (aItem, aPos) -> mCalls.add(aItem + aPos));
        shadowOf(latest()).clickOnItem(2);
        assertEquals(Arrays.asList("z2"), mCalls);

        boolean[] states = {true, false};
        // Clicking item 1 turns "b" on. OK then reports the items and the states, which gives "b"
        // true true, while the caller's preset array keeps false.
        new SelectionPicker(mActivity, new String[]{"a", "b"}, states, "T", (aItems, aSel) -> mCalls.add(aItems[1] + aSel[0] + aSel[1]));
        shadowOf(latest()).clickOnItem(1);
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("btruetrue", mCalls.get(1));
        assertFalse("the caller's preset array stays as it was", states[1]);

        // Cancel after a toggle reports nothing, so the count stays at 2.
        new SelectionPicker(mActivity, new String[]{"a"}, new boolean[1], "T", (aItems, aSel) -> mCalls.add("multi"));
        shadowOf(latest()).clickOnItem(0);
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, mCalls.size());
    }

    @Test
    public void mDatePicker_givesPresetDayAtMidnightAsDayMonthYear() {
        // The preset carries 13:45 plus whatever seconds getInstance had. The picker must still
        // report that day at local midnight.
        Calendar preset = Calendar.getInstance();
        preset.set(2024, Calendar.MARCH, 15, 13, 45);
        // The listener receives the Calendar, Date, millis and day, month and year. The month is
        // counted from zero, so March arrives as 2.
        new MDatePicker(mActivity, preset, false, true, (aCal, aDate, aMillis, aTag, aMonat, aJahr) -> {
            Calendar expected = Calendar.getInstance();
            expected.clear();
            expected.set(2024, Calendar.MARCH, 15);
            assertEquals(expected.getTimeInMillis(), aMillis);
            assertEquals(aMillis, aDate.getTime());
            mCalls.add(aTag + "." + aMonat + "." + aJahr);
        });
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("15.2.2024"), mCalls);
    }

    @Test
    public void textPickers_reportChoice_colorGoesToTheGivenView() {
        TextView button = new TextView(mActivity);
        // Clicking item 5 sets red as the text color of the given view.
        new TextColorPicker(mActivity, null, button);
        shadowOf(latest()).clickOnItem(5);
        assertEquals(Color.RED, button.getTextColors().getDefaultColor());

        // Clicking style item 1 reports index 1, and get_typeface maps index 1 to the bold
        // typeface.
        new TextStylePicker(mActivity, (aTf, aIndex) -> mCalls.add("style" + aIndex));
        shadowOf(latest()).clickOnItem(1);
        assertEquals(Typeface.DEFAULT_BOLD, TextStylePicker.get_typeface(1));

        // With 16 preset, the size picker opens with position 4 checked. Clicking item 0 reports
        // 8.0.
        new TextSizePicker(mActivity, 16f, true, aSize -> mCalls.add("size" + aSize));
        assertEquals(4, latest().getListView().getCheckedItemPosition());
        shadowOf(latest()).clickOnItem(0);
        assertEquals(Arrays.asList("style1", "size8.0"), mCalls);
    }
}
