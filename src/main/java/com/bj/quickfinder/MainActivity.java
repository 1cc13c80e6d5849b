/*
 * The launcher's home screen. It starts crash reporting and schedules background set-up, which
 * syncs or applies configuration and then loads an interstitial ad. It routes first runs and
 * version changes to Main1Activity and builds a two-page pager of home and favourites. onResume
 * rebuilds the pager when settings flag a refresh, and shows the interstitial when a pending ad
 * code is stored. The static interstitialAd is shared by the set-up task, onResume and
 * getInterstitialAd. favoritesFragment is shared by the pager adapter and the page listener.
 */
package com.bj.quickfinder;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bj.quickfinder.apps.AdLauncher;
import com.bj.quickfinder.apps.AppLauncher;
import com.quickfinder.bean.FeatureFlags;
import com.quickfinder.bean.RakshakJnr;
import com.quickfinder.database.FirebaseSync;
import com.bj.quickfinder.fragments.AltHomeFragment;
import com.bj.quickfinder.fragments.FavoritesFragment;
import com.bj.quickfinder.fragments.HomeFragment;
import com.bj.quickfinder.gems.PageTransformers;
import com.bj.quickfinder.settings.AppSettings;
import com.bj.quickfinder.settings.ThemeStyler;
import com.bj.quickfinder.f.Utils;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import io.fabric.sdk.android.Fabric;

public class MainActivity extends AppCompatActivity {
    private Activity activity;
    /**
     * Set by the adapter when it creates page 1, or by the page listener when it finds none; then
     * used to fill the favourite and pinned lists.
     */
    private FavoritesFragment favoritesFragment;
    /**
     * True when the stored keyboard type is 41; the home page then uses AltHomeFragment instead of
     * HomeFragment.
     */
    private boolean keyboardHome = false;
    /**
     * Static, so one ad outlives the activity instance. It is null until SetupTask finishes, then
     * loads until the ad network reports it ready.
     */
    private static InterstitialAd interstitialAd;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        activity = this;
        Fabric.with(activity, new Crashlytics());

        // Set-up is posted to run 400 ms after onCreate, on the main thread, and the task then
        // moves its work off that thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new SetupTask(activity).execute();
            }
        }, 400);

        AppSettings appSettings = new AppSettings(this);
        appSettings.resetTheme();
        appSettings.resetTransition();

        String lastVersion = null;
        try {
            // If the package lookup fails, the version stays null and is passed to
            // isVersionChanged as null.
            lastVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (Exception e) {
            Utils.logException(e, true);
        }
        boolean versionChanged = appSettings.isVersionChanged(lastVersion);
        // First runs open Main1Activity with the first-login flag, which makes it load the app
        // list, and with the changelog flag set when the version changed. Later runs open it only
        // for a changed version, to show the changelog.
        if (appSettings.isFirstLogin()) {
            launchMain1(true, versionChanged);
        } else {
            if (versionChanged) {
                launchMain1(false, true);
            }
        }
        // The new version is stored only after the check above has used the old one.
        if (versionChanged) {
            appSettings.setLastVersion(lastVersion);
        }
        // Unless the app check passes, the pager gets no adapter here, though onResume can still
        // build it after a refresh alert.
        if (Utils.isAppVerified(this)) {
            setupPager();
        }

        keyboardHome = appSettings.getKeyboardType() == 41;
    }

    private void setupPager() {
        try {
            ViewPager pager = (ViewPager) findViewById(R.id.viewpagerId);

            pager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
            // Clearing first keeps a rebuilt pager from stacking listeners, because onResume calls
            // this method again on each refresh alert.
            pager.clearOnPageChangeListeners();

            pager.setPageTransformer(false, new PageTransformers.EffectPageTransformer(this));

            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    int colorNo = ThemeStyler.getKeysColor(activity);
                    switch (position) {
                        case 0: {
                            ImageView imageView = (ImageView) findViewById(R.id.page1_identifier_id);
                            // Only the alternate keys colour swaps the page marker to the red
                            // drawable; otherwise the marker is left as it is.
                            if (colorNo == R.color.keysColorAlt) {
                                imageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.two_two_red));
                            }
                            break;
                        }
                        case 1: {
                            // Covers page 1 being selected when no fragment has been stored: a new
                            // instance is made and given the activity so it can load the lists.
                            if (favoritesFragment == null) {
                                favoritesFragment = FavoritesFragment.newInstance();
                                favoritesFragment.setActivity(activity);
                            }

                            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.my_recycler_viewFavoritesId);
                            TextView textView = (TextView) findViewById(R.id.my_recycler_viewFavoritesTextId);
                            ImageView imageView = (ImageView) findViewById(R.id.page2_identifier_id);
                            textView.setTextColor(ContextCompat.getColor(activity, colorNo));
                            if (colorNo == R.color.keysColorAlt) {
                                imageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.two_two_red));
                            }

                            favoritesFragment.loadFavorites(recyclerView);

                            RecyclerView recyclerView2 = (RecyclerView) findViewById(R.id.my_recycler_viewPinnedId);
                            TextView textView2 = (TextView) findViewById(R.id.my_recycler_viewPinnedTextId);
                            colorNo = ThemeStyler.getKeysColor(activity);
                            textView2.setTextColor(ContextCompat.getColor(activity, colorNo));
                            favoritesFragment.loadPinned(recyclerView2);
                            break;
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        } catch (Exception e) {
            Utils.logException(e, true);
        }

    }

    /**
     * Opens Main1Activity with both flags false, so it shows the settings fragment.
     */
    public void poilk(View view) {
        launchMain1(false, false);
    }

    public void tyuion(View view) {
        new AppLauncher(this).openStore("com.bj.quickfinderpro");
    }

    /**
     * Passes the first-login and changelog flags under the extra keys Main1Activity reads; a
     * failed start is only logged.
     */
    private void launchMain1(boolean firstLogin, boolean showChangelog) {
        try {
            Intent myIntent = new Intent(MainActivity.this, Main1Activity.class);
            myIntent.putExtra("mapping_a_a_a", firstLogin);
            myIntent.putExtra("showChangeLog", showChangelog);
            myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(myIntent);
        } catch (Exception e) {
            Utils.logException(e, true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            FrameLayout frameLayout = (FrameLayout) findViewById(R.id.mainActivityId);
            ThemeStyler.setFrameBackground(frameLayout, this);
            AppSettings appSettings = new AppSettings(this);
            keyboardHome = appSettings.getKeyboardType() == 41;
            // When the settings report a pending refresh, the pager is rebuilt, so a changed
            // keyboard type picks the home fragment anew.
            boolean isRefreshAlerted = appSettings.consumePageRefreshAlert();
            if (isRefreshAlerted) {
                setupPager();
            }
            if (interstitialAd != null) {
                boolean show = false;
                int identify = appSettings.getAdIdentifyShow();
                FeatureFlags featureFlags = appSettings.getAdClickFlags();
                // The stored code selects the feature flag that gates the ad: 2 for app, 4 for
                // image, 3 for music, 5 for video. Any other code shows nothing.
                if (identify == 2) {
                    show = true;
                    AdLauncher.showAdThenLaunch(activity, interstitialAd, featureFlags.isAppAdEnabled());
                } else if (identify == 4) {
                    show = true;
                    AdLauncher.showAdThenLaunch(activity, interstitialAd, featureFlags.isImageAdEnabled());
                } else if (identify == 3) {
                    show = true;
                    AdLauncher.showAdThenLaunch(activity, interstitialAd, featureFlags.isMusicAdEnabled());
                } else if (identify == 5) {
                    show = true;
                    AdLauncher.showAdThenLaunch(activity, interstitialAd, featureFlags.isVideoAdEnabled());
                }
                // After any of the four codes, the stored value becomes -1, which matches none of
                // them, so the same ad is not offered again on the next resume.
                if (show) {
                    appSettings.setAdIdentifyShow(-1);
                }
            }
        } catch (Exception e) {
            Utils.logException(e, true);
        }
    }

    /**
     * Returns the shared interstitial only when it is loaded; otherwise it returns null.
     */
    public static InterstitialAd getInterstitialAd() {
        return (interstitialAd != null && interstitialAd.isLoaded()) ? interstitialAd : null;
    }


    /**
     * Runs the online or offline configuration off the main thread, then creates the ad on the
     * main thread once that is done.
     */
    private class SetupTask extends AsyncTask<Void, Void, Void> {
        Activity activity;

        private SetupTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Online, FirebaseSync fetches with no form data. Offline, a locally built record
                // holding an installer name, this package name and a fixed certificate string is
                // applied instead.
                if (Utils.isNetworkAvailable(activity)) {
                    new FirebaseSync().fetchAuthData(activity, null);
                } else {
                    RakshakJnr rakshakJnr = new RakshakJnr();
                    rakshakJnr.setInstaller("com.android.vending");
                    rakshakJnr.setPacker("com.bj.quickfinder");
                    rakshakJnr.setCert("jA1PPhKPqjKa7Jy58KBx8/s72IU=");
                    FirebaseSync.applyConfig(activity, rakshakJnr);
                }
            } catch (Exception e) {
                Utils.logException(e, true);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // onPostExecute runs on the main thread. There the ad SDK is initialised with a
                // resource string, and the interstitial is created and starts loading.
                MobileAds.initialize(activity, getString(R.string.main0));

                interstitialAd = new InterstitialAd(activity);
                interstitialAd.setAdUnitId(activity.getString(R.string.main1));
                AdRequest adRequest = new AdRequest.Builder().build();

                // Loading is asynchronous, so getInterstitialAd returns null until the ad reports
                // loaded.
                interstitialAd.loadAd(adRequest);
            } catch (Exception e) {
                Utils.logException(e, true);
            }

        }
    }

    /**
     * Supplies two pages. The state adapter may drop page fragments and later call getItem again
     * to recreate them.
     */
    private class MainPagerAdapter extends FragmentStatePagerAdapter {
        MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    // keyboardHome is read when the page is created, so a changed keyboard type
                    // shows only after the pager is rebuilt.
                    if (keyboardHome) {
                        return AltHomeFragment.newInstance();
                    } else {
                        return HomeFragment.newInstance();
                    }
                case 1:
                    favoritesFragment = FavoritesFragment.newInstance();
                    return favoritesFragment;
            }
            if (keyboardHome) {
                return AltHomeFragment.newInstance();
            } else {
                return HomeFragment.newInstance();
            }
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
