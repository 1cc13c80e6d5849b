package com.bj.quickfinder.apps;

import android.app.Activity;
import android.content.Intent;

import com.bj.quickfinder.settings.AppSettings;
import com.bj.quickfinder.f.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Shows an interstitial on every goalAdFreq-th tap when one is loaded, and otherwise starts the
 * intent directly. The close listener then starts the intent and loads the next ad.
 */
public class AdLauncher {

    /**
     * Its launchNow argument is passed on as showAd, with launchNow false and no intent. So this
     * can only show an ad or adjust the tap count; it never launches anything.
     */
    public static void showAdThenLaunch( final Activity activity, final InterstitialAd interstitialAd,
                                         final boolean launchNow ) {
        showAdThenStartIntent( activity, interstitialAd, false, null, launchNow );
    }


    /**
     * The counter used here is the first entry of getKeepCounts.
     */
    static void showAdThenStartIntent( final Activity activity, final InterstitialAd interstitialAd,
                                       final boolean launchNow, final Intent intent, boolean showAd ) {
        try {
            // Get app settings entity
            AppSettings appSettings = new AppSettings( activity );

            // Get keep tap count
            int keepTapCount = appSettings.getKeepCounts().get( 0 );

            // Get goal interstitial ad show freq
            int goalAdFreq = appSettings.getAdFreqShow();

            // Ready to show interstitial ad
            boolean hasReachedGoal = false;

            // The goal is reached on nonzero multiples of the frequency: with goalAdFreq 3, counts
            // 3, 6 and 9 qualify and 0 never does. A frequency of 0 throws ArithmeticException,
            // which is only logged, so nothing is started.
            if ( keepTapCount != 0 && keepTapCount % goalAdFreq == 0 ) {
                hasReachedGoal = true;
            }

            // Check is ad loaded
            boolean isAdLoaded = false;

            if ( interstitialAd != null && interstitialAd.isLoaded() ) {
                isAdLoaded = true;
            }

            // Check if showAd is true and interstitial ad is ready to display?
            if ( showAd && hasReachedGoal && isAdLoaded ) {
                // Display ad (this will result in ad close action after a while, triggering open of the required item by user)
                interstitialAd.show();
            } else // Ad not ready to show, so proceed with default
            {
                // Check whether to launch now
                if ( launchNow ) {
                    // Call action immediately
                    startIntent( activity, intent );
                }

                // Check if containing activity should control ad action or vice versa
                if ( !showAd && hasReachedGoal && isAdLoaded ) {
                    // Adjust tap count so that the ad is left to the caller (only if ad is loaded)
                    appSettings.adjustKeepCount( true );
                }
            }

            // Adjust tap count unless the goal is reached while no ad is loaded yet
            if ( !hasReachedGoal || isAdLoaded ) {
                appSettings.adjustKeepCount( false );
            }

            // The listener is replaced on every call, so closing the ad starts the intent from the
            // most recent call. It is set even when no ad was shown this time.
            if ( interstitialAd != null ) {
                // set on ad close listener to open the action after ad is closed
                interstitialAd.setAdListener( new AdListener() {
                    // When ad closes, start the required action
                    @Override
                    public void onAdClosed() {
                        // Check whether to launch now
                        if ( launchNow ) {
                            // Start required action
                            startIntent( activity, intent );
                        }

                        // Reload ad immediately to prepare next ad
                        interstitialAd.loadAd( new AdRequest.Builder().build() );
                    }
                } );
            }
        } catch ( Exception exp ) {
            // Any failure is only logged. If it happens before the launch step, the intent is
            // never started.
            Utils.logException( exp, false );
        }
    }

    /**
     * With a null activity or intent nothing starts, which is how the null intent from
     * showAdThenLaunch ends up ignored.
     */
    private static void startIntent( Activity activity, Intent intent ) {
        if ( activity != null && intent != null ) {
            try {
                // Open intent now
                activity.startActivity( intent );
            } catch ( Exception e ) {
                Utils.logException( e, true );
            }
        }
    }


    /**
     * Same flow as showAdThenStartIntent, but it uses the middle count and middle frequency and
     * always launches, either now or on ad close.
     */
    static void showAdThenStartIntentAlt( final Activity activity, final InterstitialAd interstitialAd,
                                          final Intent intent, boolean showAd ) {
        try {
            // Get app settings entity
            AppSettings appSettings = new AppSettings( activity );

            // Get keep tap count
            int keepTapCount = appSettings.getKeepMiddleCount();

            // Get goal interstitial ad show freq
            int goalAdFreq = appSettings.getAdMiddleFreqShow();

            // Ready to show interstitial ad
            boolean hasReachedGoal = false;

            // The same multiple rule applies: with goalAdFreq 4, counts 4, 8 and 12 qualify, and a
            // frequency of 0 throws before anything starts.
            if ( keepTapCount != 0 && keepTapCount % goalAdFreq == 0 ) {
                hasReachedGoal = true;
            }

            // Check is ad loaded
            boolean isAdLoaded = false;

            if ( interstitialAd != null && interstitialAd.isLoaded() ) {
                isAdLoaded = true;
            }

            // Check if showAd is true and interstitial ad is ready to display?
            if ( showAd && hasReachedGoal && isAdLoaded ) {
                // Display ad (this will result in ad close action after a while, triggering open of the required item by user)
                interstitialAd.show();
            } else // Ad not ready to show, so proceed with default
            {
                // Call action immediately
                startIntentWithAppContext( activity, intent );

                // Check if containing activity should control ad action or vice versa
                if ( !showAd && hasReachedGoal && isAdLoaded ) {
                    // Adjust tap count so that the ad is left to the caller (only if ad is loaded)
                    appSettings.adjustKeepMiddleCount( true );
                }
            }

            // Adjust tap count unless the goal is reached while no ad is loaded yet
            if ( !hasReachedGoal || isAdLoaded ) {
                appSettings.adjustKeepMiddleCount( false );
            }

            if ( interstitialAd != null ) {
                // set on ad close listener to open the action after ad is closed
                interstitialAd.setAdListener( new AdListener() {
                    // When ad closes, start the required action
                    @Override
                    public void onAdClosed() {
                        // Start required action
                        startIntentWithAppContext( activity, intent );

                        // Reload ad immediately to prepare next ad
                        interstitialAd.loadAd( new AdRequest.Builder().build() );
                    }
                } );
            }
        } catch ( Exception exp ) {
            Utils.logException( exp, false );
        }
    }

    /**
     * Starting from the application context rather than an Activity requires
     * FLAG_ACTIVITY_NEW_TASK on the intent. Without it the start throws and is only logged here.
     */
    private static void startIntentWithAppContext( Activity activity, Intent intent ) {
        if ( activity != null && intent != null ) {
            try {
                // Open intent now through the application context
                activity.getApplicationContext().startActivity( intent );
            } catch ( Exception e ) {
                Utils.logException( e, true );
            }
        }
    }
}
