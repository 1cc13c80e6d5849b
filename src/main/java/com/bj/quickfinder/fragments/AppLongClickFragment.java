/*
 * Builds the action sheet shown after a long press on an installed app. onCreateView reads the
 * package name and pin flag from the host activity's intent and looks up the app's label and icon
 * through PackageManager. It then themes the text rows and attaches one click listener per row,
 * and each listener delegates to the AppLauncher in appActions. Listeners capture the package
 * name, label, icon and pin flag as they were when the view was created, so later changes to the
 * intent do not reach them. Uninstalling, and the row labelled UnPin App, also set a page refresh
 * alert through AppSettings.
 */
package com.bj.quickfinder.fragments;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.bj.quickfinder.R;
import com.bj.quickfinder.apps.AppLauncher;
import com.bj.quickfinder.f.Utils;
import com.bj.quickfinder.settings.AppSettings;
import com.bj.quickfinder.settings.ThemeStyler;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Fragment class for InstalledAppLongClick layout. Manages view on onCreateView method
 * Performs various functions on app using AppLauncher
 */

public class AppLongClickFragment extends Fragment {
    /**
     * Created in onCreateView before any listener is attached, and read by the row listeners when
     * they fire; it is null until then.
     */
    private AppLauncher appActions = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_apps_long_click, container, false);

        // The ad request uses default settings and is loaded without a network check, unlike the
        // contact sheet, which only requests an ad when Utils reports a network.
        AdView adView = (AdView) rootView.findViewById(R.id.appGoat);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        appActions = new AppLauncher(getActivity());
        // Stays empty if the package lookup below fails, so the heading and any home shortcut then
        // get an empty label.
        String appName = "";

        // Get data from activity intent
        Intent intent = getActivity().getIntent();
        // The launching activity supplies both extras; a missing pin extra defaults to false,
        // which makes the sheet offer Pin App.
        String packageName = intent.getStringExtra("appPackageName");
        boolean isPinned = intent.getBooleanExtra("isPinned", false);

        // Get views from InstalledAppsLongClick Layout
        TextView appNameView = (TextView) rootView.findViewById(R.id.appNameId);
        TextView openAppView = (TextView) rootView.findViewById(R.id.openAppId);
        TextView uninstallView = (TextView) rootView.findViewById(R.id.uninstallId);
        TextView appInfo = (TextView) rootView.findViewById(R.id.appInfoId);
        TextView addToHomeView = (TextView) rootView.findViewById(R.id.addToHomeId);
        TextView playStoreView = (TextView) rootView.findViewById(R.id.openInPlayStoreId);
        TextView pinTextView = (TextView) rootView.findViewById(R.id.pinAppsTextId);

        // Stays null when the lookup fails; the add-to-home listener then throws at getBitmap, and
        // its catch makes a shortcut without an icon.
        Drawable appIcon = null;

        // Any exception here, such as PackageManager's NameNotFoundException for a package that is
        // not installed, is logged and swallowed. Values not yet assigned keep their defaults, and
        // the rest of the sheet is still built.
        try {
            PackageManager pm = getActivity().getApplicationContext().getPackageManager();
            ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, 0);

            // Get applicationName from packageManager
            appName = pm.getApplicationLabel(applicationInfo).toString();

            // Get open button's icon image
            ImageView open = (ImageView) rootView.findViewById(R.id.openAppImageId);
            // The icon is fetched again by package name, not from applicationInfo. The same
            // Drawable is shown on the open row and later handed to the add-to-home listener.
            appIcon = pm.getApplicationIcon(packageName);
            open.setImageDrawable(appIcon);
        }catch(Exception e){
            Utils.logException(e, false);
        }

        // set name to heading (TextView)
        appNameView.setText(appName);

        // Apply theme colors to fragment
        int colorResId = ThemeStyler.getKeysColor(getActivity());
        // getKeysColor returns a color resource id, which ContextCompat resolves to an actual
        // color value before it is set on the heading.
        appNameView.setTextColor(ContextCompat.getColor(getActivity(), colorResId));
        ThemeStyler.applyTextTheme(uninstallView, getActivity());
        ThemeStyler.applyTextTheme(appInfo, getActivity());
        ThemeStyler.applyTextTheme(addToHomeView, getActivity());
        ThemeStyler.applyTextTheme(playStoreView, getActivity());
        ThemeStyler.applyTextTheme(openAppView, getActivity());

        ImageView pinImageView = (ImageView) rootView.findViewById(R.id.pinAppsImageId);
        // The pin row offers the opposite of the current state: a pinned app shows the unpin image
        // and UnPin App, otherwise the pin image and Pin App.
        if(isPinned){
            pinImageView.setImageResource(R.drawable.image_unpin);
            pinTextView.setText("UnPin App");
        }else {
            pinImageView.setImageResource(R.drawable.image_pin);
            pinTextView.setText("Pin App");
        }
        ThemeStyler.applyTextTheme(pinTextView, getActivity());

        // Get views for adding onclick events
        TableRow openApp = (TableRow) rootView.findViewById(R.id.openAppRowId);
        TableRow uninstall = (TableRow) rootView.findViewById(R.id.uninstallRowId);
        TableRow appInfoRow = (TableRow) rootView.findViewById(R.id.appInfoRowId);
        TableRow addToHome = (TableRow) rootView.findViewById(R.id.addToHomeRowId);
        TableRow playStore = (TableRow) rootView.findViewById(R.id.openInPlayStoreRowId);
        TableRow pinAppsRow = (TableRow) rootView.findViewById(R.id.pinAppsRowId);

        //Add onclick events to buttons
        setAppInfoClick(appInfoRow, packageName);
        setOpenAppClick(openApp, packageName);
        setUninstallClick(uninstall, packageName);
        setAddToHomeClick(addToHome, packageName, appName, appIcon);
        setPlayStoreClick(playStore, packageName);
        setPinClick(pinAppsRow, packageName, isPinned);

        return rootView;
    }


    /**
     * to fetch current app details show in settings
     */
    private void setAppInfoClick(TableRow row, final String packageName){
        row.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                appActions.openAppSettings(packageName);
            }
        });
    }

    /**
     * Open App by calling appActions launchApp method of current app
     */
    private void setOpenAppClick(TableRow row, final String packageName){
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appActions.launchApp(packageName);
            }
        });
    }

    /**
     * UnInstall App by calling appActions uninstallApp method of current app
     */
    private void setUninstallClick(TableRow row, final String packageName) {
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The system phone package is excluded: a short toast says the action cannot be
                // done, and no uninstall request or refresh alert follows.
                if(!packageName.equals("com.android.phone")) {
                    appActions.uninstallApp(packageName);
                    // After the uninstall request is handed to AppLauncher, a new AppSettings
                    // built on the activity records a page refresh alert.
                    AppSettings appSettings = new AppSettings(getActivity());
                    appSettings.setPageRefreshAlert();
                }else {
                    Toast.makeText(getActivity(), "Sorry we are not able to perform this action", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Open App in playstore by calling appActions openStore method of current app
     */
    private void setPlayStoreClick(TableRow row, final String packageName){
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same exclusion as uninstall: the system phone package gets the toast instead of
                // a store page.
                if(!packageName.equals("com.android.phone")) {
                    appActions.openStore(packageName);
                }else {
                    Toast.makeText(getActivity(), "Sorry we are not able to perform this action", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Add current app to Home by calling appActions createShortcut method of current app
     */
    private void setAddToHomeClick(TableRow row, final String packageName, final String appName, final Drawable icon){
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // A null icon throws NullPointerException at getBitmap, and a Drawable of
                    // another type throws ClassCastException. Either case goes to the catch, which
                    // retries the shortcut with a null bitmap.
                    Bitmap iconBitmap = ((BitmapDrawable)icon).getBitmap();
                    appActions.createShortcut(appName, packageName, iconBitmap);
                }catch(Exception e){
                    Utils.logException(e, true);
                    // If any error comes with icon then add app to home using only name and package name parameters
                    appActions.createShortcut(appName, packageName, null);
                }finally {
                    // The host activity is closed whether the shortcut was made with or without an
                    // icon.
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * Pin/UnPin current app by calling appActions setPinned method of current app
     */
    private void setPinClick(TableRow row, final String packageName, final boolean isPinned){
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isPinned is the state when the sheet opened and is passed to setPinned
                // unchanged. The refresh alert is set only when that state was pinned, which is
                // the case the row labels UnPin App.
                appActions.setPinned(packageName, isPinned);
                AppSettings appSettings = new AppSettings(getActivity());
                if(isPinned) {
                    appSettings.setPageRefreshAlert();
                }
            }
        });
    }

}
