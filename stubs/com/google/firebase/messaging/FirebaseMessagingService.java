/* Stand-in for the Firebase messaging base class, which cannot be had here: no messages arrive
 * from a server; whoever holds the service hands it one through onMessageReceived(message). */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
