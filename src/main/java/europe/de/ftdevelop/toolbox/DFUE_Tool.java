/*
 * Reports whether the ConnectivityManager sees a connected active network.
 */
package europe.de.ftdevelop.toolbox;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Datenfernuebertragung: Netzverbindung pruefen.
 */
public class DFUE_Tool {

    /** true, wenn der ConnectivityManager eine verbundene Netzverbindung meldet */
    public static boolean DFUE_verfuegbar(Context aContext) {
        ConnectivityManager cm = (ConnectivityManager) aContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and the lack of an active network both count as offline.
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
