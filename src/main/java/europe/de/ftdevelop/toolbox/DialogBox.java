/*
 * Builds and shows an AlertDialog inside the constructor; the shorter constructors fill in
 * defaults and chain to the full one. ButtonTyp decides the buttons and their labels. No dialog
 * reference is kept, so the optional listeners are the caller's only way to learn which button was
 * pressed.
 */
package europe.de.ftdevelop.toolbox;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Message / question dialog. It shows itself when constructed. The positive button calls the
 * OnOkButtonListener, the negative button the OnCancelButtonListener (each only if given).
 */
public class DialogBox {

    public enum ButtonTyp {OK, OkCancel, YesNO, Choice1Choice2}

    public interface OnOkButtonListener {
        void OnOkButton_Listener();
    }

    public interface OnCancelButtonListener {
        void OnCancelButton_Listener();
    }

    public DialogBox(Context aContext, String aTitle, String aMessage) {
        this(aContext, ButtonTyp.OK, aTitle, aMessage, null, null);
    }

    public DialogBox(Context aContext, String aTitle, String aMessage, OnOkButtonListener aOkListener) {
        this(aContext, ButtonTyp.OK, aTitle, aMessage, aOkListener, null);
    }

    public DialogBox(Context aContext, ButtonTyp aTyp, String aTitle, String aMessage, OnOkButtonListener aOkListener) {
        this(aContext, aTyp, aTitle, aMessage, aOkListener, null);
    }

    public DialogBox(Context aContext, ButtonTyp aTyp, String aTitle, String aMessage, OnOkButtonListener aOkListener, OnCancelButtonListener aCancelListener) {
        // Labels follow the type: YesNO gives Yes/No, every other type gives OK/Cancel.
        // Choice1Choice2 through this constructor therefore shows OK and Cancel, so custom labels
        // need the full constructor.
        this(aContext, aTyp, aTyp == ButtonTyp.YesNO ? "Yes" : "OK", aTyp == ButtonTyp.YesNO ? "No" : "Cancel", aTitle, aMessage, aOkListener, aCancelListener);
    }

    public DialogBox(Context aContext, ButtonTyp aTyp, String aOkText, String aCancelText, String aTitle, String aMessage,
                     final OnOkButtonListener aOkListener, final OnCancelButtonListener aCancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(aContext);
        builder.setTitle(aTitle);
        builder.setMessage(aMessage);
        builder.setPositiveButton(aOkText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A null listener is allowed; the button then only closes the dialog.
                if (aOkListener != null) aOkListener.OnOkButton_Listener();
            }
        });
        // Only OK leaves out the negative button; OkCancel, YesNO and Choice1Choice2 all show one.
        if (aTyp != ButtonTyp.OK) {
            builder.setNegativeButton(aCancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (aCancelListener != null) aCancelListener.OnCancelButton_Listener();
                }
            });
        }
        // show runs here, so constructing a DialogBox is enough to display it.
        builder.show();
    }
}
