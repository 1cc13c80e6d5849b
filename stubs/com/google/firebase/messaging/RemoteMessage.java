package com.google.firebase.messaging;

import android.os.Bundle;

/**
 * Stand-in for Firebase Messaging's message: the notification payload sits in the extras under
 * "gcm.notification.title" and "gcm.notification.body". a() is the title and b() the body, the
 * names the app calls.
 */
public class RemoteMessage {

    private final Bundle data;

    public RemoteMessage(Bundle data) {
        this.data = data;
    }

    public Notification getNotification() {
        if (!data.containsKey("gcm.notification.title") && !data.containsKey("gcm.notification.body")) {
            return null;
        }
        return new Notification();
    }

    public class Notification {
        public String a() {
            return data.getString("gcm.notification.title");
        }

        public String b() {
            return data.getString("gcm.notification.body");
        }
    }
}
