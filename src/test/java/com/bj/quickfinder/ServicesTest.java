/*
 * Sends package broadcasts straight to PkgListen and checks the app rows through DatabaseHelper;
 * it also starts NotiPidutham with a push intent and checks the notification it posts. The
 * broadcast test runs in a fixed order: install and add, raise the use count, replace, then
 * remove. Each step is followed by Phone.idle before the database is read.
 */
package com.bj.quickfinder;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.bj.quickfinder.gems.PkgListen;
import com.bj.quickfinder.noti.NotiPidutham;
import com.quickfinder.database.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The package broadcast and the push notification. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    @Test
    public void packageBroadcastsAddAndRemoveTheAppRow() {
        // Installs "Notes" before the ADDED broadcast; the search for the lower-case prefix "no"
        // is then expected to find the label "Notes".
        Phone.installApp("com.example.notes", "Notes");
        // Robolectric's manifest receivers keep no data scheme, so the broadcast names the receiver.
        ComponentName receiver = new ComponentName(Phone.app(), PkgListen.class);
        Phone.app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.notes"))
                .setComponent(receiver));
        Phone.idle();
        DatabaseHelper database = new DatabaseHelper(Phone.app(), null);
        assertEquals("Notes", database.searchByPrefix("no").get(0).getAppLabel());

        // An update (removed and added again, both replacing) keeps the app's use count.
        database.incrementUsage("com.example.notes");
        // REMOVED then ADDED, both with EXTRA_REPLACING true; the usage_count of 1, read straight
        // from the apps table, shows the increment survived the pair.
        for (String action : new String[]{Intent.ACTION_PACKAGE_REMOVED, Intent.ACTION_PACKAGE_ADDED}) {
            Phone.app().sendBroadcast(new Intent(action, Uri.parse("package:com.example.notes"))
                    .putExtra(Intent.EXTRA_REPLACING, true).setComponent(receiver));
            Phone.idle();
        }
        // try-with-resources closes the cursor, and moveToFirst fails the test if the row is gone.
        try (Cursor row = database.getReadableDatabase().rawQuery(
                "SELECT usage_count FROM apps WHERE package_name = ?", new String[]{"com.example.notes"})) {
            assertTrue(row.moveToFirst());
            assertEquals(1, row.getInt(0));
        }

        // Without EXTRA_REPLACING the removal deletes the row, so the prefix search comes back
        // empty.
        Phone.app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.notes"))
                .setComponent(receiver));
        Phone.idle();
        assertTrue(database.searchByPrefix("no").isEmpty());
    }

    @Test
    public void aPushMessageShowsANotificationThatOpensTheApp() {
        // The extras use the keys that the RemoteMessage stub reads, and the
        // FirebaseMessagingService stub hands them to onMessageReceived when startCommand runs.
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("gcm.notification.title", "New in Quick Finder")
                .putExtra("gcm.notification.body", "Search is faster");
        Robolectric.buildService(NotiPidutham.class, push).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) Phone.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is expected under id 0, with a content intent aimed at MainActivity.
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("New in Quick Finder", shadowOf(notification).getContentTitle().toString());
        assertEquals("Search is faster", shadowOf(notification).getContentText().toString());
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
