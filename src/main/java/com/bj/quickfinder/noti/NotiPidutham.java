/*
 * Shows a system notification for each Firebase Cloud Messaging message this service receives. It
 * uses the message's notification title and body when they are present, and otherwise "Quick
 * Finder" with empty text. Tapping the notification opens MainActivity, and any error while
 * building or posting it is logged.
 */
package com.bj.quickfinder.noti;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.bj.quickfinder.MainActivity;
import com.bj.quickfinder.R;
import com.bj.quickfinder.f.Utils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class NotiPidutham extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try{
            String title = "Quick Finder", message = "";

            if (remoteMessage != null
                    && remoteMessage.getNotification() != null
                    && remoteMessage.getNotification().getTitle() != null)
                title = remoteMessage.getNotification().getTitle();

            if (remoteMessage != null
                    && remoteMessage.getNotification() != null
                    && remoteMessage.getNotification().getBody() != null)
                message = remoteMessage.getNotification().getBody();

            // Because auto-cancel is off, tapping the notification opens the app but leaves the
            // notification in the shade.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.logo_small)
                    .setContentTitle(title)
                    .setAutoCancel(false)
                    .setContentText(message);

            Intent notificationIntent = new Intent(this, MainActivity.class);
            // Request code 0 with FLAG_UPDATE_CURRENT makes every notification reuse one
            // PendingIntent, updating it instead of creating another.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);
            // Every message is posted with id 0, so each new one replaces the previous
            // notification rather than stacking.
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Add as notification
            notificationManager.notify(0, builder.build());
        }catch (Exception e){
            Utils.logException(e, true);
        }
    }

}
