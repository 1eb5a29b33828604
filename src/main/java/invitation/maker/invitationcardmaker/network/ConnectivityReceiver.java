/*
 * Answers connectivity on demand by asking the system ConnectivityManager, reached through
 * MyApplication.getInstance(), for the active network; nothing is registered or cached between
 * calls.
 */
package invitation.maker.invitationcardmaker.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import invitation.maker.invitationcardmaker.MyApplication;

/**
 * Tells whether the device has a network connection.
 */
public class ConnectivityReceiver {

    public static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) MyApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network, so it counts as offline.
        return info != null && info.isConnected();
    }
}
