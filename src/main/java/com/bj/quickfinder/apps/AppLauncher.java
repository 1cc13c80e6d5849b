/*
 * Wraps the PackageManager of one Activity to list, group, search and act on launchable apps.
 * loadLauncherApps and groupAppsByLetter both enumerate MAIN/LAUNCHER activities and drop
 * duplicate packages: the first writes rows to the database, and the second builds eight keypad
 * buckets that searchInGroups (regex) and filterAppGroups (prefix) later search. The remaining
 * methods start platform activities for launching, dialing, store pages, settings, uninstalling,
 * pinning with a toast, shortcuts and sharing. packageManager is set only when a non-null Activity
 * is passed; with a null one, calls that reach it or the activity throw inside their try blocks
 * and are caught.
 */
package com.bj.quickfinder.apps;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import com.quickfinder.bean.AppEntry;
import com.quickfinder.bean.AppGroups;
import com.quickfinder.database.DatabaseHelper;
import com.bj.quickfinder.settings.AppSettings;
import com.bj.quickfinder.f.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppLauncher {

    /**
     * This field stays null when the constructor gets a null Activity.
     */
    private PackageManager packageManager;
    private Activity activity;

    public AppLauncher(Activity activity) {
        this.activity = activity;

        if (this.activity != null) {
            packageManager = activity.getPackageManager();
        }
    }

    /**
     * Writes one database row per launchable package, storing its first install time as the
     * last-used value. It then adds one extra row for com.android.phone, labelled Phone, with
     * last-used 0.
     */
    public void loadLauncherApps(DatabaseHelper dbOpenHelper) {
        try {

            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);

            final List<ResolveInfo> availableActivities =
                    packageManager.queryIntentActivities(intent, 0);

            // Tracks packages already seen, so an app with several launcher activities is stored
            // once.
            ArrayList<String> packages = new ArrayList<String>();

            for (ResolveInfo availableActivity : availableActivities) {
                // ignore duplicates
                String packageName =
                        availableActivity.activityInfo.applicationInfo.packageName;

                if (!packages.contains(packageName)) {
                    packages.add(packageName);

                    String label = availableActivity.activityInfo.applicationInfo.
                            loadLabel(
                                    packageManager).toString();

                    AppEntry appEntry = new AppEntry();
                    appEntry.setPackageName(packageName);
                    appEntry.setAppLabel(label);

                    // getPackageInfo can throw for a package that disappeared after the query. The
                    // outer catch then ends the whole load, so later apps and the Phone row are
                    // not inserted.
                    long last_used = packageManager.
                            getPackageInfo(packageName, 0).firstInstallTime;

                    appEntry.setLastUsed(last_used);

                    // save the data to db
                    dbOpenHelper.insertApp(appEntry);
                }
            }

            // we also store the phone dailer in db
            AppEntry entry = new AppEntry();
            entry.setPackageName("com.android.phone");
            entry.setAppLabel("Phone");
            entry.setLastUsed(0);
            dbOpenHelper.insertApp(entry);

        } catch (Exception e) {
            Utils.logException(e, true);
        }
    }

    /**
     * Splits launcher apps into eight buckets by the first character of the lowercased label,
     * using keypad groups: 2/a-c, 3/d-f and so on up to 9/w-z. For example "maps" goes to mnoApps,
     * the 6 group. Labels that start with any other character are left out.
     */
    public AppGroups groupAppsByLetter() {
        // The buckets are assigned to appGroups only after the loop finishes. If enumeration
        // throws, the returned object carries none of these new lists, and both search methods
        // skip null groups.
        AppGroups appGroups = new AppGroups();

        ArrayList<AppEntry> abcApps = new ArrayList<AppEntry>();
        ArrayList<AppEntry> defApps = new ArrayList<AppEntry>();
        ArrayList<AppEntry> ghiApps = new ArrayList<AppEntry>();
        ArrayList<AppEntry> jklApps = new ArrayList<AppEntry>();
        ArrayList<AppEntry> mnoApps = new ArrayList<AppEntry>();
        ArrayList<AppEntry> pqrsApps = new ArrayList<AppEntry>();
        ArrayList<AppEntry> tuvApps = new ArrayList<AppEntry>();
        ArrayList<AppEntry> wxyzApps = new ArrayList<AppEntry>();

        try {

            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);

            final List<ResolveInfo> availableActivities =
                    packageManager.queryIntentActivities(intent, 0);

            ArrayList<String> added_packages = new ArrayList<String>();

            for (ResolveInfo availableActivity : availableActivities) {
                // ignore duplicates
                String packageName =
                        availableActivity.activityInfo.applicationInfo.packageName;

                if (!added_packages.contains(packageName)) {
                    added_packages.add(packageName);

                    String label = availableActivity.activityInfo.applicationInfo.
                            loadLabel(
                                    packageManager).toString();

                    Drawable icon =
                            availableActivity.activityInfo.applicationInfo.loadIcon(packageManager);

                    AppEntry appEntry = new AppEntry();

                    appEntry.setPackageName(packageName);
                    appEntry.setAppLabel(label);
                    // update the icon
                    appEntry.setIcon(icon);

                    // Despite its name, this holds the whole lowercased label. Each branch tests
                    // its prefix, and a leading digit from 2 to 9 is routed like that key's
                    // letters.
                    String first_letter = label.toLowerCase();

                    if (first_letter.startsWith("2") || first_letter.startsWith("a")
                            || first_letter.startsWith("b") || first_letter.startsWith("c")) {
                        abcApps.add(appEntry);

                    } else if (first_letter.startsWith("3") || first_letter.startsWith("d")
                            || first_letter.startsWith("e") || first_letter.startsWith("f")) {
                        defApps.add(appEntry);

                    } else if (first_letter.startsWith("4") || first_letter.startsWith("g")
                            || first_letter.startsWith("h") || first_letter.startsWith("i")) {
                        // Example: "Google Play Store" lowercases to "google play store", loses
                        // its first seven characters and is stored as "play store" in the p group,
                        // so its label is now lowercase.
                        if (first_letter.startsWith("google play")) {
                            // drop the leading "google " from the label
                            first_letter = first_letter.substring(7).trim();
                            // store the trimmed label
                            appEntry.setAppLabel(first_letter);
                            // store this app with the "p" group
                            pqrsApps.add(appEntry);
                        } else {
                            ghiApps.add(appEntry);
                        }

                    } else if (first_letter.startsWith("5") || first_letter.startsWith("j")
                            || first_letter.startsWith("k") || first_letter.startsWith("l")) {
                        jklApps.add(appEntry);

                    } else if (first_letter.startsWith("6") || first_letter.startsWith("m")
                            || first_letter.startsWith("n") || first_letter.startsWith("o")) {

                        mnoApps.add(appEntry);

                    } else if (first_letter.startsWith("7") || first_letter.startsWith("p")
                            || first_letter.startsWith("q") || first_letter.startsWith("r")
                            || first_letter.startsWith("s")) {

                        pqrsApps.add(appEntry);

                    } else if (first_letter.startsWith("8") || first_letter.startsWith("t")
                            || first_letter.startsWith("u") || first_letter.startsWith("v")) {

                        tuvApps.add(appEntry);

                    } else if (first_letter.startsWith("9") || first_letter.startsWith("w")
                            || first_letter.startsWith("x") || first_letter.startsWith("y")
                            || first_letter.startsWith("z")) {

                        wxyzApps.add(appEntry);
                    }
                }
            }

            appGroups.setAbcApps(abcApps);
            appGroups.setDefApps(defApps);
            appGroups.setGhiApps(ghiApps);
            appGroups.setJklApps(jklApps);
            appGroups.setMnoApps(mnoApps);
            appGroups.setPqrsApps(pqrsApps);
            appGroups.setTuvApps(tuvApps);
            appGroups.setWxyzApps(wxyzApps);

        } catch (Exception e) {
            Utils.logException(e, true);
        }

        return appGroups;
    }

    /**
     * Searches one keypad bucket with a regex query whose third character, after "^[", names the
     * bucket digit; for example, a query starting "^[6" uses mnoApps. A blank query gives null,
     * while a query with no recognised digit, or an empty bucket, gives an empty list.
     */
    public ArrayList<AppEntry> searchInGroups(String query, AppGroups appGroups) {

        ArrayList<AppEntry> matchedApps = new ArrayList<>();
        ArrayList<AppEntry> appEntryGroup = new ArrayList<>();

        try {
            if (Utils.isBlank(query)) {
                return null;
            }

            query = appendWildcard(query);

            int match_count = 0;

            if (query.startsWith("^[2")) {
                appEntryGroup = appGroups.getAbcApps();
            } else if (query.startsWith("^[3")) {
                appEntryGroup = appGroups.getDefApps();
            } else if (query.startsWith("^[4")) {
                appEntryGroup = appGroups.getGhiApps();
            } else if (query.startsWith("^[5")) {
                appEntryGroup = appGroups.getJklApps();
            } else if (query.startsWith("^[6")) {
                appEntryGroup = appGroups.getMnoApps();
            } else if (query.startsWith("^[7")) {
                appEntryGroup = appGroups.getPqrsApps();
            } else if (query.startsWith("^[8")) {
                appEntryGroup = appGroups.getTuvApps();
            } else if (query.startsWith("^[9")) {
                appEntryGroup = appGroups.getWxyzApps();
            }

            if (appEntryGroup == null || appEntryGroup.isEmpty()) {
                return matchedApps;
            }

            // set the regex pattern to query
            Pattern p = Pattern.compile(query.toLowerCase());

            for (AppEntry appEntry : appEntryGroup) {
                String packageName = appEntry.getPackageName();
                String appLabel = appEntry.getAppLabel();

                // check for matches
                Matcher m = p.matcher(appEntry.getAppLabel().toLowerCase());

                if (m.find()) {

                    // if the match is equals to the total matches exit
                    if (match_count >= 5) {
                        return matchedApps;
                    }

                    // A copy is returned so the match range can be set without changing the shared
                    // entry held in appGroups.
                    AppEntry appEntry1 = new AppEntry();
                    appEntry1.setPackageName(packageName);
                    appEntry1.setAppLabel(appLabel);
                    appEntry1.setIcon(appEntry.getIcon());

                    //set the match start and end positions
                    appEntry1.setMatchStart(m.start());
                    // The appended ".*?" is lazy and comes last, so it matches no characters, and
                    // end marks where the rest of the pattern stopped matching.
                    appEntry1.setMatchEnd(m.end());

                    matchedApps.add(appEntry1);

                    match_count++;

                }
            }
        } catch (Exception e) {
            Utils.logException(e, true);
        }

        return matchedApps;
    }

    /**
     * The keyboard page's fallback while the database is not ready: apps of any group whose label
     * starts with the keyword, ignoring case, at most five.
     */
    public ArrayList<AppEntry> filterAppGroups(String keyword, AppGroups appGroups) {

        ArrayList<AppEntry> matchedApps = new ArrayList<>();

        try {
            if (Utils.isBlank(keyword)) {
                return matchedApps;
            }

            // Groups are scanned in keypad order from 2 to 9, so when more than five labels match,
            // the earlier buckets fill the result.
            ArrayList<ArrayList<AppEntry>> groups = new ArrayList<>();
            groups.add(appGroups.getAbcApps());
            groups.add(appGroups.getDefApps());
            groups.add(appGroups.getGhiApps());
            groups.add(appGroups.getJklApps());
            groups.add(appGroups.getMnoApps());
            groups.add(appGroups.getPqrsApps());
            groups.add(appGroups.getTuvApps());
            groups.add(appGroups.getWxyzApps());

            for (ArrayList<AppEntry> group : groups) {
                if (group == null) {
                    continue;
                }
                for (AppEntry appEntry : group) {
                    // Checking the size before testing each entry caps the list at five.
                    if (matchedApps.size() >= 5) {
                        return matchedApps;
                    }
                    if (appEntry.getAppLabel().toLowerCase().startsWith(keyword.toLowerCase())) {
                        AppEntry appEntry1 = new AppEntry();
                        appEntry1.setPackageName(appEntry.getPackageName());
                        appEntry1.setAppLabel(appEntry.getAppLabel());
                        appEntry1.setIcon(appEntry.getIcon());

                        //set the match start and end positions
                        appEntry1.setMatchStart(0);
                        // The match is a prefix, so it spans from 0 to the keyword length: "ma"
                        // against "Maps" gives 0 to 2.
                        appEntry1.setMatchEnd(keyword.length());

                        matchedApps.add(appEntry1);
                    }
                }
            }
        } catch (Exception e) {
            Utils.logException(e, true);
        }

        return matchedApps;
    }

    /**
     * Adds ".*?" once; a string that already ends with it comes back unchanged, so a second call
     * is harmless. Example: "abc" becomes "abc.*?".
     */
    private String appendWildcard(String str) {

        if (!str.endsWith(".*?")) {
            // add this to enable contains search in pattern
            str += ".*?";
        }

        return str;
    }

    /**
     * Builds entries for the given packages in their given order and skips any that are not
     * installed; a null list gives an empty result. toggle is carried only in the match end (1
     * when true, 0 otherwise), and the start is always 0.
     */
    public ArrayList<AppEntry> loadAppInfos(ArrayList<String> packages, boolean toggle) {

        ArrayList<AppEntry> installedPackages = new ArrayList<AppEntry>();

        try {
            if (packages != null) {

                for (String packageName : packages) {

                    ApplicationInfo appInfo;

                    try {
                        appInfo = packageManager.getApplicationInfo(packageName, 0);

                        if (appInfo == null) {
                            continue;
                        }
                    } catch (Exception e) {
                        // App not installed, skip it.
                        continue;
                    }

                    String label = packageManager.getApplicationLabel(appInfo).toString();

                    // Forces this package's label to "Phone", matching the row that
                    // loadLauncherApps stores for it.
                    if (packageName.equals("com.android.phone")) {
                        label = "Phone";
                    }

                    Drawable icon = packageManager.getApplicationIcon(appInfo);

                    AppEntry appEntry = new AppEntry();
                    appEntry.setPackageName(packageName);
                    appEntry.setAppLabel(label);
                    appEntry.setIcon(icon);

                    //set the match start and end positions
                    appEntry.setMatchStart(0);
                    appEntry.setMatchEnd(toggle ? 1 : 0);

                    installedPackages.add(appEntry);
                }
            }
        } catch (Exception e) {
            Utils.logException(e, true);
        }

        return installedPackages;
    }

    public void launchApp(String packageName) {

        try {
            // The launch intent is null when the package has no launchable activity, which leads
            // to the dialer or store fallback below.
            Intent intent = packageManager.getLaunchIntentForPackage(packageName);

            if (intent != null) {

                // The app is started before ActionLauncher.openItem is called, so a failed start
                // skips that call.
                activity.startActivity(intent);

                // now save this app in DB
                ActionLauncher.openItem(activity, packageName);
            } else {
                // When com.android.phone has no launch intent, the dialer opens instead of a store
                // page.
                if (packageName.equals("com.android.phone")) {
                    // open the phone dailer
                    Intent intentCall = new Intent(Intent.ACTION_DIAL);
                    activity.startActivity(intentCall);

                    return;
                }

                openStore(packageName);
            }
        } catch (Exception e) {
            Utils.logException(e, true);
        }
    }

    public void uninstallApp(String packageName) {

        try {
            Intent intent = new Intent(Intent.ACTION_DELETE);

            int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
            intent.addFlags(flags);

            intent.setData(Uri.fromParts("package", packageName, null));

            // The system uninstall screen starts only if some activity resolves the intent.
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
            }

            // This activity finishes whether or not the uninstall screen was started.
            activity.finish();

        } catch (Exception e) {
            Utils.logException(e, true);
        }
    }

    public void openAppSettings(String packageName) {

        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + packageName));
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no details screen exists, the general app list opens instead. An exception from
            // this fallback start is not caught by the sibling catch below and reaches the caller.
            Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
            activity.startActivity(intent);
        } catch (Exception e) {
            Utils.logException(e, true);
        }
    }

    public void openStore(String packageName) {
        try {

            Intent playIntent = new Intent(Intent.ACTION_VIEW);

            // The market scheme is tried first, and the web store page is used when nothing
            // handles it. Unlike in openAppSettings, a failure in this fallback is caught by the
            // outer catch and logged.
            try {
                playIntent.setData(Uri.parse("market://details?id=" + packageName));
                activity.startActivity(playIntent);

            } catch (ActivityNotFoundException notFound) {
                playIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" +
                        packageName));
                activity.startActivity(playIntent);
            }

        } catch (Exception e) {
            Utils.logException(e, true);
        }
    }

    /**
     * pinItem returns 1 when the pin limit is reached and 2 when the pin changed; only 2 makes
     * this method return true. checked means the app is currently pinned, so true leads to
     * unpinning.
     */
    public boolean setPinned(String packageName, boolean checked) {

        // result stays 0 if pinItem throws, so the finally block then shows the pinned or unpinned
        // message chosen by checked.
        boolean pinChanged = false;
        int result = 0;

        try {

            SharedPreferences preferences =
                    activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);

            AppSettings appSettings = new AppSettings(activity);

            // try to pin this app and get result
            result = appSettings.pinItem(preferences, packageName, checked, true);

            if (result == 2) {
                pinChanged = true;
            }

        } catch (Exception e) {
            Utils.logException(e, true);
        } finally {
            // The finally block runs on every path, so a toast is attempted and the activity is
            // finished even when pinning failed.
            try {
                if (result == 1) {
                    Toast.makeText(activity, "Only 15 items can be pinned.", Toast.LENGTH_SHORT)
                            .show();
                } else if (checked) {
                    Toast.makeText(activity, "App is unpinned", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "App is pinned in next page", Toast.LENGTH_SHORT).show();
                }

                // finish the activity
                activity.finish();

            } catch (Exception e) {
                Utils.logException(e, true);
            }
        }

        return pinChanged;
    }

    /**
     * Builds the INSTALL_SHORTCUT broadcast. Its target is the dialer intent for com.android.phone
     * and a copy of the package's launch intent otherwise, with the given label and bitmap.
     */
    public void createShortcut(String app_label, String packageName, Bitmap bitmap) {

        try {

            Intent new_intent = null;

            if (packageName.equals("com.android.phone")) {
                // open the phone dailer
                new_intent = new Intent(Intent.ACTION_DIAL);

            } else {

                Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);

                new_intent = new Intent(launchIntent);
            }

            //Create the screen shortcut
            Intent intent = new Intent();
            intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new_intent);

            //The text that will appear on your shortcut
            intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, app_label);

            //The image for your shortcut
            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);

            intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            activity.getApplicationContext().sendBroadcast(intent);

        } catch (Exception e) {
            Utils.logException(e, true);
        }
    }

    public void shareApp(String app_label) {

        try {
            // create full text for sending to other app
            String full_text = "" +
                    "\nHey, Let me recommend you this cool application" +
                    "\n\n" +
                    "https://play.google.com/store/apps/details?id=" +
                    activity.getPackageName() + " \n\n";

            // create the intent for send app
            Intent intent = new Intent(Intent.ACTION_SEND);

            // Set the MIME type
            intent.setType("text/plain");

            // Add the subject
            intent.putExtra(Intent.EXTRA_SUBJECT, app_label);

            // Add the text
            intent.putExtra(Intent.EXTRA_TEXT, full_text);

            // A chooser is shown so the user picks the target app on each share.
            activity.startActivity(Intent.createChooser(intent, "choose one"));

        } catch (Exception e) {
            Utils.logException(e, true);
        }
    }
}
