/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage. Only the members the app calls, and the
 * constructor from the extras of the intent that delivers a message (see
 * FirebaseMessagingService). In those extras:
 *   "from"                        the sender,
 *   "gcm.notification.body"       the body of a notification message, if any,
 *   other keys starting "google." or "gcm.", and "collapse_key", "message_type": delivery fields,
 *   every other string extra      one entry of the data payload.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    static final String KEY_FROM = "from";
    static final String KEY_NOTIFICATION_BODY = "gcm.notification.body";

    private final String from;
    private final Map<String, String> data;
    private final Notification notification;

    public RemoteMessage(Bundle extras) {
        Bundle bundle = extras == null ? new Bundle() : extras;
        from = bundle.getString(KEY_FROM);
        Map<String, String> payload = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String && !isDeliveryField(key)) {
                payload.put(key, (String) value);
            }
        }
        data = Collections.unmodifiableMap(payload);
        String body = bundle.getString(KEY_NOTIFICATION_BODY);
        notification = body == null ? null : new Notification(body);
    }

    private static boolean isDeliveryField(String key) {
        return key.equals(KEY_FROM) || key.equals("collapse_key") || key.equals("message_type")
                || key.startsWith("google.") || key.startsWith("gcm.");
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
