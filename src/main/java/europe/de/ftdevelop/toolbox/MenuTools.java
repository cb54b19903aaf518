/*
 * Keeps three groups of TextViews and turns a menu item id into a colour, size or style picker
 * whose result is applied to every view of one group and then passed to the caller's listener. The
 * reset id is handled before any decoding and only notifies the reset listener.
 */
package europe.de.ftdevelop.toolbox;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Menue-Aktionen fuer Textfarbe, -groesse und -stil von TextView-Gruppen (Kopf, Kommentar, Werte).
 * Item-Id = MENU_TEXTCOLOR / MENU_TEXTSIZE / MENU_TEXTSTYLE + 10 * Gruppe (0 Kopf, 1 Kommentar, 2 Werte).
 */
public class MenuTools {

    public interface OnResetListener {
        void Text_reset();
    }

    public static final int MENU_TEXTCOLOR = 701, MENU_TEXTSIZE = 702, MENU_TEXTSTYLE = 703, MENU_RESET = 709;

    private final Context mContext;
    /**
     * Index 0 holds the header views, 1 the comment views and 2 the value views; a group may be
     * null, which leaves its ids unhandled.
     */
    private final TextView[][] mGruppen;

    public MenuTools(Context aContext, TextView[] aHeaderViews, TextView[] aCommentViews, TextView[] aValueViews) {
        mContext = aContext;
        mGruppen = new TextView[][]{aHeaderViews, aCommentViews, aValueViews};
    }

    /** Oeffnet den passenden Picker und wendet die Auswahl auf die Gruppe an; false bei fremder Id */
    public boolean onOptionsItemSelected_SelectionPicker(int aItemId, final TextColorPicker.OnTextColorChanged aColorListener,
            final TextSizePicker.OnTextSizeChanged aSizeListener, final TextStylePicker.OnTextStyleChanged aStyleListener,
            OnResetListener aResetListener) {
        if (aItemId == MENU_RESET) {
            if (aResetListener != null) aResetListener.Text_reset();
            return true;
        }
        // After subtracting 700 the id splits into tens and units: for 712, Gruppe is 1 and Typ is
        // 2, so the size picker opens for the comment views.
        int Gruppe = (aItemId - 700) / 10, Typ = aItemId - 700 - Gruppe * 10;
        // Ids below 700, a group past index 2, a null group or a unit outside 1 to 3 return false
        // so the caller can handle them; 709 never reaches this line because reset is checked
        // first.
        if (aItemId < 700 || Gruppe >= mGruppen.length || mGruppen[Gruppe] == null || Typ < 1 || Typ > 3) return false;
        final TextView[] Views = mGruppen[Gruppe];
        if (Typ == 1) new TextColorPicker(mContext, new TextColorPicker.OnTextColorChanged() {
            @Override
            public void onTextColorChanged(int Color) {
                for (TextView tv : Views) tv.setTextColor(Color);
                if (aColorListener != null) aColorListener.onTextColorChanged(Color);
            }
        });
        if (Typ == 2) new TextSizePicker(mContext, new TextSizePicker.OnTextSizeChanged() {
            @Override
            public void onTextSizeChanged(float TextSize) {
                for (TextView tv : Views) tv.setTextSize(TextSize);
                if (aSizeListener != null) aSizeListener.onTextSizeChanged(TextSize);
            }
        }, "Select Textsize");
        if (Typ == 3) new TextStylePicker(mContext, new TextStylePicker.OnTextStyleChanged_Position() {
            @Override
            public void onTextStyleChanged(Typeface NewTypeface, int TypefaceIndex) {
                for (TextView tv : Views) tv.setTypeface(NewTypeface);
                if (aStyleListener != null) aStyleListener.onTextStyleChanged(NewTypeface);
            }
        });
        return true;
    }
}
