/*
 * Receives a broadcast and checks whether its action is the boot-completed action, testing for a
 * null action before comparing the strings.
 */
package europe.de.ftdevelop.aviation.logbook.Calendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootCompleted_Receiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // Prüfen is BOOTCOMPLETED intent
        if ((intent.getAction() != null) && (intent.getAction().equals("android.intent.action.BOOT_COMPLETED"))) {
        }

    }
}
