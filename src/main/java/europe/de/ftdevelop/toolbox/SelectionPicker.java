/*
 * Wraps AlertDialog list modes in constructors that show the dialog at once: a plain or
 * single-choice list of strings, rows of a caller's ListAdapter, or a multiple-choice list with OK
 * and Cancel. Lists given as List are copied to arrays, and every string-list constructor ends in
 * the one taking items and title. Single clicks report at once, while the multiple-choice form
 * collects ticks in its own array and reports them only on OK.
 */
package europe.de.ftdevelop.toolbox;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListAdapter;

import java.util.List;

/**
 * List dialog. It shows itself when constructed and reports the chosen item and its position;
 * the multiple-choice form reports all items with their states on OK.
 */
public class SelectionPicker {

    /** NormalItem: plain list; SingleChoice: radio list; Adapter / AdapterView: rows of a caller's adapter. */
    public enum ItemTyp {NormalItem, SingleChoice, Adapter, AdapterView}

    /**
     * Receives the clicked string and its index in the items array.
     */
    public interface OnSelectionSelected {
        void onSelectionSelected(String aItem, int aPosition);
    }

    public interface OnAdapterSelectionSelected {
        void onAdapterSelection(int aPosition);
    }

    public interface OnActualMultiSelectionSelected {
        void onActualMultiSelection(String[] aItems, boolean[] aSelection);
    }

    public SelectionPicker(Context aContext, String[] aItems, OnSelectionSelected aListener) {
        this(aContext, ItemTyp.NormalItem, aItems, null, aListener);
    }

    public SelectionPicker(Context aContext, List<String> aItems, OnSelectionSelected aListener) {
        this(aContext, ItemTyp.NormalItem, aItems.toArray(new String[0]), null, aListener);
    }

    public SelectionPicker(Context aContext, ItemTyp aTyp, List<String> aItems, OnSelectionSelected aListener) {
        this(aContext, aTyp, aItems.toArray(new String[0]), null, aListener);
    }

    public SelectionPicker(Context aContext, ItemTyp aTyp, String[] aItems, OnSelectionSelected aListener) {
        this(aContext, aTyp, aItems, null, aListener);
    }

    /**
     * Only reorders title and items to reach the main constructor.
     */
    public SelectionPicker(Context aContext, ItemTyp aTyp, String aTitle, String[] aItems, OnSelectionSelected aListener) {
        this(aContext, aTyp, aItems, aTitle, aListener);
    }

    public SelectionPicker(Context aContext, ItemTyp aTyp, final String[] aItems, String aTitle, final OnSelectionSelected aListener) {
        DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A single-choice list does not close by itself on a click, so the dismiss is
                // needed there; a plain list closes anyway.
                dialog.dismiss();
                if (aListener != null) aListener.onSelectionSelected(aItems[which], which);
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(aContext).setTitle(aTitle);
        // Only SingleChoice gets radio buttons, starting with nothing checked (-1); every other
        // type, Adapter and AdapterView included, gets a plain list of the strings here.
        if (aTyp == ItemTyp.SingleChoice) builder.setSingleChoiceItems(aItems, -1, click);
        else builder.setItems(aItems, click);
        builder.show();
    }

    public SelectionPicker(Context aContext, ItemTyp aTyp, ListAdapter aAdapter, String aTitle, final OnAdapterSelectionSelected aListener) {
        new AlertDialog.Builder(aContext).setTitle(aTitle).setAdapter(aAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The position counts the adapter's rows; no item value is looked up here.
                if (aListener != null) aListener.onAdapterSelection(which);
            }
        }).show();
    }

    /** Multiple choice, preset with aSelection (not changed itself); OK reports the items and the states. */
    public SelectionPicker(Context aContext, final String[] aItems, boolean[] aSelection, String aTitle, final OnActualMultiSelectionSelected aListener) {
        // The copy lets the dialog change states without touching the caller's array; it needs one
        // entry per item because setMultiChoiceItems reads it by item index.
        final boolean[] states = aSelection.clone();
        new AlertDialog.Builder(aContext)
                .setTitle(aTitle)
                .setMultiChoiceItems(aItems, states, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // Cancel discards these changes, because only the OK handler reports
                        // states.
                        states[which] = isChecked;
                    }
                })
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (aListener != null) aListener.onActualMultiSelection(aItems, states);
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /** All false, one per item. */
    public static boolean[] create_boolarray(String[] aItems) {
        return new boolean[aItems.length];
    }
}
