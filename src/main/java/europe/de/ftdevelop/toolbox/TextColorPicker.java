/*
 * Shows a list of colour names and reports the matching colour value, optionally colouring a
 * TextView first; the public constructors differ only in title and target view.
 */
package europe.de.ftdevelop.toolbox;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.TextView;

/**
 * Colour list. It shows itself when constructed; the chosen colour goes to the listener and, if
 * one is given, becomes the text colour of aView.
 */
public class TextColorPicker {

    /**
     * FARBNAMEN and FARBEN are parallel: the clicked position indexes both, so an entry added to
     * one must go into the other at the same place.
     */
    private static final String[] FARBNAMEN = {"Black", "White", "Gray", "Light gray", "Dark gray", "Red", "Green", "Blue", "Yellow", "Cyan", "Magenta", "Orange"};
    /**
     * The last colour has no Color constant and is written as an ARGB literal whose leading FF
     * makes it opaque.
     */
    private static final int[] FARBEN = {Color.BLACK, Color.WHITE, Color.GRAY, Color.LTGRAY, Color.DKGRAY, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA, 0xFFFF8C00};

    public interface OnTextColorChanged {
        void onTextColorChanged(int aColor);
    }

    public TextColorPicker(Context aContext, OnTextColorChanged aListener) {
        this(aContext, aListener, "Select Textcolor", null);
    }

    public TextColorPicker(Context aContext, OnTextColorChanged aListener, String aTitle) {
        this(aContext, aListener, aTitle, null);
    }

    public TextColorPicker(Context aContext, OnTextColorChanged aListener, TextView aView) {
        this(aContext, aListener, "Select Textcolor", aView);
    }

    private TextColorPicker(Context aContext, final OnTextColorChanged aListener, String aTitle, final TextView aView) {
        new AlertDialog.Builder(aContext).setTitle(aTitle).setItems(FARBNAMEN, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The view is coloured before the listener runs, so the listener already sees the
                // new colour on it.
                if (aView != null) aView.setTextColor(FARBEN[which]);
                if (aListener != null) aListener.onTextColorChanged(FARBEN[which]);
            }
        }).show();
    }
}
