/*
 * Stand-in for Firebase Cloud Messaging's service base class (push message service). Firebase
 * delivers each message to the app's service as an intent with the action
 * "com.google.firebase.MESSAGING_EVENT" whose extras carry the message (see RemoteMessage); this
 * base class turns such an intent into onMessageReceived, or into onDeletedMessages when its
 * "message_type" is "deleted_messages". A test delivers a message by starting the service with
 * such an intent (for example Robolectric.buildService(..., intent).create().startCommand(0, 1)).
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
            if ("deleted_messages".equals(intent.getStringExtra("message_type"))) {
                onDeletedMessages();
            } else {
                onMessageReceived(new RemoteMessage(intent.getExtras()));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onDeletedMessages() {
    }

    public void onNewToken(String token) {
    }
}
