/*
 * Takes the text of a flight-time field and passes it with the field name to
 * SIP_Listener.Flighttime_Doppelpunkt_Listener. It then shows whatever value Setting.InputPosition
 * holds for that field.
 */
package europe.de.ftdevelop.aviation.logbook.TabFieldInputPage;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.aviation.logbook.SingleInputPage.SIP_Listener;

public class MPField_Listener {
    public static void MPField_FlightTime_Listener(Context context,View v, String FieldName){
        String CurText = "";
        try {CurText = ((EditText) v).getText().toString();} catch(Exception ignore) {}
        // If the text is empty, or the view is not an EditText and the cast fails, the field stays
        // untouched.
        if (!(CurText.length() > 0)) return;
        SIP_Listener.Flighttime_Doppelpunkt_Listener(context, FieldName, CurText);
        ((EditText) v).setText(Setting.InputPosition.GetEntry(FieldName));
    }


}
