/*
 * Shows a single-choice list of fixed text sizes, optionally with one marked, closes on the click
 * and reports the chosen size as a float.
 */
package europe.de.ftdevelop.toolbox;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Text size list. It shows itself when constructed; the chosen size goes to the listener.
 */
public class TextSizePicker {

    private static final float[] GROESSEN = {8, 10, 12, 14, 16, 18, 20, 22, 24, 26, 28, 30};

    public interface OnTextSizeChanged {
        void onTextSizeChanged(float aTextSize);
    }

    public TextSizePicker(Context aContext, OnTextSizeChanged aListener) {
        // -1 matches no entry of GROESSEN, so the list starts with nothing checked.
        this(aContext, aListener, "Select Textsize", -1);
    }

    public TextSizePicker(Context aContext, OnTextSizeChanged aListener, String aTitle) {
        this(aContext, aListener, aTitle, -1);
    }

    /** aMarkieren: the preset size aGroesse is marked in the list. */
    public TextSizePicker(Context aContext, float aGroesse, boolean aMarkieren, OnTextSizeChanged aListener) {
        this(aContext, aListener, "Select Textsize", aMarkieren ? aGroesse : -1);
    }

    private TextSizePicker(Context aContext, final OnTextSizeChanged aListener, String aTitle, float aVorauswahl) {
        String[] items = new String[GROESSEN.length];
        int checked = -1;
        for (int i = 0; i < GROESSEN.length; i++) {
            // The cast drops the fraction for the label, so 8f is shown as "8".
            items[i] = String.valueOf((int) GROESSEN[i]);
            // Exact float comparison: a preset of 16 marks the 16 entry, while 15 or 16.5 leave
            // checked at -1 and nothing marked.
            if (GROESSEN[i] == aVorauswahl) checked = i;
        }
        new AlertDialog.Builder(aContext).setTitle(aTitle).setSingleChoiceItems(items, checked, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Single-choice clicks do not close the dialog on their own, so it is dismissed
                // before the size is reported.
                dialog.dismiss();
                if (aListener != null) aListener.onTextSizeChanged(GROESSEN[which]);
            }
        }).show();
    }
}
