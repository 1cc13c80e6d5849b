/*
 * Records which item the user opened and routes detail screens through an interstitial-ad gate.
 * Each method builds a fresh AppSettings from the activity and stores a selection identifier. When
 * given an intent, it passes it to AdLauncher, which either shows a loaded interstitial and starts
 * the intent when that closes, or starts the intent at once. Every method logs and swallows its
 * own exceptions, so callers cannot tell whether a launch happened.
 */
package com.bj.quickfinder.apps;

import android.app.Activity;
import android.content.Intent;

import com.bj.quickfinder.MainActivity;
import com.quickfinder.bean.FeatureFlags;
import com.quickfinder.database.DatabaseHelper;
import com.bj.quickfinder.settings.AppSettings;
import com.bj.quickfinder.f.Utils;

public class ActionLauncher {
    /**
     * Usage is written to the database first, then the last item is saved with the flag true, then
     * identifier 2. If a later step throws, the earlier writes stay, so the usage can be counted
     * without the identifier changing.
     */
    static void openItem( Activity activity, String packageName ) {
        try {
            // Item clicked, but do not open anything
            new DatabaseHelper( activity.getApplicationContext(), activity ).incrementUsage( packageName );

            AppSettings appSettings = new AppSettings( activity );

            // Last clicked item should be saved also when returns back to activity
            appSettings.saveLastLaunchItem( activity.getApplicationContext(), packageName, true );

            // Update selection identifier so that on returning from opened page validated properly
            appSettings.setAdIdentifyShow( 2 );
        } catch ( Exception exp ) {
            Utils.logException( exp, true );
        }
    }

    /**
     * The last item (flag false) and identifier 1 are written before AdLauncher runs, so they are
     * already stored when the ad or the opened screen hands control back. Passing true as
     * launchNow is what makes AdLauncher start the intent, and the click flags, not the middle
     * flags, decide whether the ad may show.
     */
    static void openItemWithIntent( Activity activity, String contactId, Intent intent ) {
        try {
            AppSettings appSettings = new AppSettings( activity );

            // Last clicked item should be saved also when returns back to activity
            appSettings.saveLastLaunchItem( activity.getApplicationContext(), contactId, false );

            // Update selection identifier so that on returning from opened page validated properly
            appSettings.setAdIdentifyShow( 1 );

            AdLauncher.showAdThenStartIntent( activity, MainActivity.getInterstitialAd(), true, intent,
                    appSettings.getAdClickFlags().isContactAdEnabled() );
        } catch ( Exception e ) {
            Utils.logException( e, true );
        }
    }

    /**
     * The three mark methods only store an identifier (music 3, image 4, video 5) and launch
     * nothing; the caller starts the screen itself.
     */
    static void markMusicOpened( Activity activity ) {
        try {
            AppSettings appSettings = new AppSettings( activity );

            appSettings.setAdIdentifyShow( 3 );
        } catch ( Exception e ) {
            Utils.logException( e, true );
        }
    }

    static void markVideoOpened( Activity activity ) {
        try {
            AppSettings appSettings = new AppSettings( activity );

            appSettings.setAdIdentifyShow( 5 );
        } catch ( Exception e ) {
            Utils.logException( e, true );
        }
    }

    static void markImageOpened( Activity activity ) {
        try {
            AppSettings appSettings = new AppSettings( activity );

            appSettings.setAdIdentifyShow( 4 );
        } catch ( Exception e ) {
            Utils.logException( e, true );
        }
    }

    /**
     * The detail starters differ only in which middle flag decides whether the ad may show.
     * AdLauncher shows it when the middle tap count is non-zero, is a multiple of the middle
     * frequency, and the ad is loaded. With count 6 and frequency 3, the ad shows and the intent
     * starts on close. With count 7, or with the flag off, the intent starts at once through the
     * application context.
     */
    public static void startAppDetail( Activity activity, Intent launchIntent ) {
        try {
            FeatureFlags featureFlags = new AppSettings( activity ).getAdMiddleFlags();
            AdLauncher.showAdThenStartIntentAlt( activity, MainActivity.getInterstitialAd(), launchIntent,
                    featureFlags.isAppAdEnabled() );
        } catch ( Exception exp ) {
            Utils.logException( exp, true );
        }
    }

    public static void startContactDetail( Activity activity, Intent launchIntent ) {
        try {
            FeatureFlags featureFlags = new AppSettings( activity ).getAdMiddleFlags();
            AdLauncher.showAdThenStartIntentAlt( activity, MainActivity.getInterstitialAd(), launchIntent,
                    featureFlags.isContactAdEnabled() );
        } catch ( Exception exp ) {
            Utils.logException( exp, true );
        }
    }

    public static void startMusicDetail( Activity activity, Intent launchIntent ) {
        try {
            FeatureFlags featureFlags = new AppSettings( activity ).getAdMiddleFlags();
            AdLauncher.showAdThenStartIntentAlt( activity, MainActivity.getInterstitialAd(), launchIntent,
                    featureFlags.isMusicAdEnabled() );
        } catch ( Exception exp ) {
            Utils.logException( exp, true );
        }
    }

    public static void startVideoDetail( Activity activity, Intent launchIntent ) {
        try {
            FeatureFlags featureFlags = new AppSettings( activity ).getAdMiddleFlags();
            AdLauncher.showAdThenStartIntentAlt( activity, MainActivity.getInterstitialAd(), launchIntent,
                    featureFlags.isVideoAdEnabled() );
        } catch ( Exception exp ) {
            Utils.logException( exp, true );
        }
    }

    public static void startImageDetail( Activity activity, Intent launchIntent ) {
        try {
            FeatureFlags featureFlags = new AppSettings( activity ).getAdMiddleFlags();
            AdLauncher.showAdThenStartIntentAlt( activity, MainActivity.getInterstitialAd(), launchIntent,
                    featureFlags.isImageAdEnabled() );
        } catch ( Exception exp ) {
            Utils.logException( exp, true );
        }
    }
}
