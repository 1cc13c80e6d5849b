/*
 * Keeps the app's database of installed apps in step with package broadcasts. Each broadcast opens
 * a DatabaseHelper and reads the package name from the intent data. It then inserts a row for a
 * newly added package or deletes the row for a removed one, and skips both when the change is part
 * of an update. The helper is closed in finally whatever happens, and errors are logged rather
 * than thrown.
 */
package com.bj.quickfinder.gems;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.quickfinder.bean.AppEntry;
import com.quickfinder.database.DatabaseHelper;
import com.bj.quickfinder.f.Utils;

public class PkgListen extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        DatabaseHelper databaseHelper = null;
        try {
            databaseHelper = new DatabaseHelper(context, null);
            databaseHelper.ensureDatabase();
            databaseHelper.openDatabase();
            databaseHelper.getWritableDatabase();

            // Package broadcasts carry a package: URI whose scheme-specific part is the bare
            // package name.
            String pkgName = intent.getData().getEncodedSchemeSpecificPart();
            // An update sends a removal and an add, both marked as replacing: the app's row, with
            // its use count, stays as it is.
            boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
            if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED") && !replacing) {
                // If the package is already gone when this runs, the lookup throws
                // NameNotFoundException, which is logged.
                ApplicationInfo ai = context.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
                String appLabel = context.getPackageManager().getApplicationLabel(ai).toString();
                AppEntry appEntry = new AppEntry();
                appEntry.setPackageName(pkgName);
                appEntry.setAppLabel(appLabel);
                PackageManager pkgManager = context.getPackageManager();
                PackageInfo pkginfo = pkgManager.getPackageInfo(pkgName, 0);
                // A newly added app starts with its install time as its last-used time.
                appEntry.setLastUsed(pkginfo.firstInstallTime);
                databaseHelper.insertApp(appEntry);
            } else if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED") && !replacing) {
                // Any other action falls through and changes nothing.
                databaseHelper.deleteApp(pkgName);
            }
        } catch (Exception e) {
            Utils.logException(e, true);
        } finally {
            if (databaseHelper != null)
                databaseHelper.close();
        }
    }
}
