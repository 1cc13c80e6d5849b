package com.quickfinder.database;

import android.app.Activity;

import com.bj.quickfinder.apps.SignatureChecker;
import com.bj.quickfinder.f.MailSender;
import com.bj.quickfinder.f.Utils;
import com.bj.quickfinder.settings.AppSettings;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.quickfinder.bean.AppDetails;
import com.quickfinder.bean.RakshakJnr;

/**
 * Reads the app's record from the Firebase Realtime Database: the store check's installer,
 * package and certificate digest, and the key of the feedback mailbox.
 */
public class FirebaseSync {

    /**
     * With details null the record's check values are applied; otherwise the feedback in details
     * is mailed with the mailbox key.
     */
    public void fetchAuthData(final Activity activity, final AppDetails details) {
        // Any exception while setting up the read, such as from getInstance with no FirebaseApp
        // initialised, is only logged.
        try {
            // A single-value listener fires once and then detaches, so later changes to the record
            // are not seen by this call.
            FirebaseDatabase.getInstance().getReference("apps/quickfinder")
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {
                            try {
                                if (!snapshot.exists()) {
                                    // This goes to the catch below, which only logs: no code is
                                    // stored and no mail is sent.
                                    throw new IllegalStateException("The app record is missing");
                                }
                                if (details == null) {
                                    RakshakJnr rakshakJnr = new RakshakJnr();
                                    // A missing child reads as null. A null installer ends as code
                                    // 2 once the other checks pass.
                                    rakshakJnr.setInstaller(snapshot.child("installer").getValue(String.class));
                                    rakshakJnr.setPacker(snapshot.child("packer").getValue(String.class));
                                    rakshakJnr.setCert(snapshot.child("cert").getValue(String.class));
                                    applyConfig(activity, rakshakJnr);
                                } else {
                                    // The key is set before the thread starts, so the new thread
                                    // sees it.
                                    details.setMailKey(snapshot.child("mailKey").getValue(String.class));
                                    // Sending blocks on the network, so it runs off the main thread.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            new MailSender().sendFeedback(details);
                                        }
                                    }).start();
                                }
                            } catch (Exception e) {
                                Utils.logException(e, true);
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError error) {
                            Utils.logException(new Exception(error.getMessage()), true);
                        }
                    });
        } catch (Exception e) {
            Utils.logException(e, true);
        }
    }

    /**
     * Stores the verification code that Utils.isAppVerified reads on the next start: 0 verified,
     * 1 signature, 3 package, and 2 when those pass but the app was not installed by the record's
     * installer.
     */
    public static void applyConfig(Activity activity, RakshakJnr rakshakJnr) {
        // Codes from SignatureChecker other than 0 are kept, so a signature or package failure
        // wins over the installer check.
        int code = new SignatureChecker().verify(activity, rakshakJnr);
        if (code == 0) {
            // This is null when no installer is recorded, for example for an app installed over
            // adb.
            String installer = activity.getPackageManager().getInstallerPackageName(activity.getPackageName());
            if (installer == null || !installer.equals(rakshakJnr.getInstaller())) {
                code = 2;
            }
        }
        new AppSettings(activity).setAccessCache(String.valueOf(code));
    }
}
