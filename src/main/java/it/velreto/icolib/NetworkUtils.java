/*
 * Checks connectivity through ConnectivityManager's active network info; a null info, as when no
 * network is active, reads as not connected.
 */
package it.velreto.icolib;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

class NetworkUtils {
    /**
     * Whether the device has a connected network.
     */
    static boolean isAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
