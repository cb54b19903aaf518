/*
 * Builds an EditText with a preset value, hint, input type and selection, puts it in an
 * AlertDialog and shows it at once, so callers only construct the object and wait for the
 * callback. Every public constructor passes defaults for the missing arguments to the private one.
 * On OK the text is stripped of forbidden strings and handed to the listener.
 */
package europe.de.ftdevelop.toolbox;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

/**
 * Text input dialog. It shows itself when constructed; OK hands the typed text to the listener,
 * Cancel only closes it.
 */
public class InputBox {

    /**
     * Called only from the OK button, with the text after forbidden strings are removed; it can be
     * an empty string.
     */
    public interface OnInputBox_Input {
        void onInputBox_Input(String aInput);
    }

    public InputBox(Context aContext, String aTitle, OnInputBox_Input aListener) {
        this(aContext, aTitle, "", InputType.TYPE_CLASS_TEXT, false, null, null, aListener);
    }

    public InputBox(Context aContext, String aTitle, int aInputType, OnInputBox_Input aListener) {
        this(aContext, aTitle, "", aInputType, false, null, null, aListener);
    }

    public InputBox(Context aContext, String aTitle, String aValue, OnInputBox_Input aListener) {
        this(aContext, aTitle, aValue, InputType.TYPE_CLASS_TEXT, false, null, null, aListener);
    }

    public InputBox(Context aContext, String aTitle, String aValue, int aInputType, OnInputBox_Input aListener) {
        this(aContext, aTitle, aValue, aInputType, false, null, null, aListener);
    }

    /** aSelectAll: the preset value is selected, so typing replaces it. */
    public InputBox(Context aContext, String aTitle, String aValue, int aInputType, boolean aSelectAll, OnInputBox_Input aListener) {
        this(aContext, aTitle, aValue, aInputType, aSelectAll, null, null, aListener);
    }

    /** aVerboten: strings removed from the input before it is handed on. */
    public InputBox(Context aContext, String aTitle, int aInputType, String[] aVerboten, OnInputBox_Input aListener) {
        this(aContext, aTitle, "", aInputType, false, null, aVerboten, aListener);
    }

    public InputBox(Context aContext, String aTitle, String aValue, String aHint, OnInputBox_Input aListener) {
        this(aContext, aTitle, aValue, InputType.TYPE_CLASS_TEXT, false, aHint, null, aListener);
    }

    /**
     * All other constructors end here; aHint and aVerboten may be null, meaning no hint and
     * nothing removed.
     */
    private InputBox(Context aContext, String aTitle, String aValue, int aInputType, boolean aSelectAll, String aHint,
                     final String[] aVerboten, final OnInputBox_Input aListener) {
        final EditText edit = new EditText(aContext);
        edit.setInputType(aInputType);
        edit.setHint(aHint);
        edit.setText(aValue);
        // Without select-all the cursor goes after the last character, so typing appends to the
        // preset value.
        if (aSelectAll) edit.selectAll();
        else edit.setSelection(edit.getText().length());

        new AlertDialog.Builder(aContext)
                .setTitle(aTitle)
                .setView(edit)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String text = edit.getText().toString();
                        // Removal runs in array order, so later entries see text already changed
                        // by earlier ones: with {"x", "ab"} the input "axb" first becomes "ab" and
                        // then "".
                        if (aVerboten != null)
                            for (String s : aVerboten) text = text.replace(s, "");
                        if (aListener != null) aListener.onInputBox_Input(text);
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
