package europe.de.ftdevelop.toolbox;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;

/**
 * Text style list. It shows itself when constructed; the chosen Typeface (and its index, which
 * get_typeface turns back into the Typeface) goes to the listener.
 */
public class TextStylePicker {

    private static final String[] STILNAMEN = {"Normal", "Bold", "Italic", "Bold italic", "Monospace", "Serif", "Sans serif"};

    public interface OnTextStyleChanged {
        void onTextStyleChanged(Typeface aTypeface);
    }

    public interface OnTextStyleChanged_Position {
        void onTextStyleChanged(Typeface aTypeface, int aIndex);
    }

    public TextStylePicker(Context aContext, final OnTextStyleChanged_Position aListener) {
        new AlertDialog.Builder(aContext).setTitle("Select Textstyle").setItems(STILNAMEN, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (aListener != null) aListener.onTextStyleChanged(get_typeface(which), which);
            }
        }).show();
    }

    /** Typeface of a style index of this list; an unknown index gives the normal style. */
    public static Typeface get_typeface(int aIndex) {
        switch (aIndex) {
            case 1: return Typeface.DEFAULT_BOLD;
            case 2: return Typeface.defaultFromStyle(Typeface.ITALIC);
            case 3: return Typeface.defaultFromStyle(Typeface.BOLD_ITALIC);
            case 4: return Typeface.MONOSPACE;
            case 5: return Typeface.SERIF;
            case 6: return Typeface.SANS_SERIF;
            default: return Typeface.DEFAULT;
        }
    }
}
