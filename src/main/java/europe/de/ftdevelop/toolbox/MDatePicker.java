/*
 * Shows a DatePicker in an AlertDialog preset from a Calendar, a Date, milliseconds or the current
 * moment. The Date and milliseconds forms are converted to a Calendar in the default time zone,
 * and all of them end in the Calendar constructor. On OK a fresh Calendar is rebuilt from the
 * picker's year, month and day at midnight and reported to the listener.
 */
package europe.de.ftdevelop.toolbox;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Date dialog. It shows itself when constructed, preset with the given date (else today). OK hands
 * the picked day at 00:00 to the listener as Calendar, Date and milliseconds, then day, month
 * (0-based, as in Calendar) and year.
 */
public class MDatePicker {

    public interface OnMDatePickerListener {
        void MDatePickerEingabe(Calendar aCalendar, Date aDate, long aMillis, int aTag, int aMonat, int aJahr);
    }

    public MDatePicker(Context aContext, boolean aCalendarView, boolean aSpinner, OnMDatePickerListener aListener) {
        this(aContext, Calendar.getInstance(), aCalendarView, aSpinner, aListener);
    }

    public MDatePicker(Context aContext, Date aDate, boolean aCalendarView, boolean aSpinner, OnMDatePickerListener aListener) {
        this(aContext, aDate.getTime(), aCalendarView, aSpinner, aListener);
    }

    public MDatePicker(Context aContext, long aMillis, boolean aCalendarView, boolean aSpinner, OnMDatePickerListener aListener) {
        this(aContext, kalender(aMillis), aCalendarView, aSpinner, aListener);
    }

    /**
     * Wraps milliseconds in a Calendar of the default time zone so the chained constructor can
     * read year, month and day from it.
     */
    private static Calendar kalender(long aMillis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(aMillis);
        return cal;
    }

    /** aCalendarView / aSpinner: whether the picker shows its calendar view / its spinners. */
    public MDatePicker(Context aContext, Calendar aCalendar, boolean aCalendarView, boolean aSpinner, final OnMDatePickerListener aListener) {
        final DatePicker picker = new DatePicker(aContext);
        picker.setCalendarViewShown(aCalendarView);
        picker.setSpinnersShown(aSpinner);
        // Calendar.MONTH and DatePicker both count months from 0, so the month passes through
        // unchanged.
        picker.updateDate(aCalendar.get(Calendar.YEAR), aCalendar.get(Calendar.MONTH), aCalendar.get(Calendar.DAY_OF_MONTH));

        new AlertDialog.Builder(aContext)
                .setView(picker)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Calendar cal = Calendar.getInstance();
                        // clear() zeroes every field, hour, minute, second and millisecond
                        // included, so after set the Calendar holds local midnight of the picked
                        // day instead of the current time of day.
                        cal.clear();
                        cal.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                        if (aListener != null)
                            aListener.MDatePickerEingabe(cal, cal.getTime(), cal.getTimeInMillis(), picker.getDayOfMonth(), picker.getMonth(), picker.getYear());
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
