/*
 * Shows a TimePicker in an AlertDialog, preset with the hour and minute read once at construction,
 * and reports the chosen hour and minute to the listener on OK.
 */
package europe.de.ftdevelop.toolbox;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * Time dialog. It shows itself when constructed, preset with the current time. OK hands hour and
 * minute to the listener.
 */
public class MTimePicker {

    public interface OnMTimePickerListener {
        void MTimePickerEingabe(int aStunde, int aMinute);
    }

    public MTimePicker(Context aContext, boolean a24Stunden, final OnMTimePickerListener aListener) {
        final TimePicker picker = new TimePicker(aContext);
        Calendar jetzt = Calendar.getInstance();
        picker.setIs24HourView(a24Stunden);
        // HOUR_OF_DAY runs from 0 to 23, which setHour expects whatever a24Stunden says; the flag
        // only changes the display, and getHour on OK also returns 0 to 23.
        picker.setHour(jetzt.get(Calendar.HOUR_OF_DAY));
        picker.setMinute(jetzt.get(Calendar.MINUTE));

        new AlertDialog.Builder(aContext)
                .setView(picker)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (aListener != null) aListener.MTimePickerEingabe(picker.getHour(), picker.getMinute());
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
