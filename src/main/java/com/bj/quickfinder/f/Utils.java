/*
 * Static helpers shared across the app: a blank-string test, a connectivity check, a verification
 * gate that sends the user to another screen on failure, and crash-reporting wrappers. The check
 * and gate methods catch their own exceptions and report them through logException, returning a
 * default value instead of throwing.
 */
package com.bj.quickfinder.f;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bj.quickfinder.Main3Activity;
import com.bj.quickfinder.settings.AppSettings;
import com.crashlytics.android.Crashlytics;

public class Utils {

  public static boolean isBlank(final String input) {
    // The literal text "null" in any case also counts as blank, so "  NULL " returns true, as do
    // null and whitespace-only input.
    return (input == null) || input.equals("") || input.trim().equals("") || input.trim().equalsIgnoreCase("null");
  }

  public static boolean isNetworkAvailable(final Context context) {
    boolean isNetworkAvailable = false;
    try {
      final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
      // isConnectedOrConnecting is also true while a connection is still being set up; no active
      // network gives false.
      isNetworkAvailable = ((activeNetworkInfo != null) && activeNetworkInfo.isConnectedOrConnecting());
    } catch (final Exception e) {
      logException(e, true);
    }
    return isNetworkAvailable;
  }

  public static boolean isAppVerified(final Activity activity) {
    // The result stays true unless the cached value is nonzero, so if reading the settings throws,
    // the exception is logged and true is returned.
    boolean isVerified = true;
    try {
      final AppSettings appSettings = new AppSettings(activity);
      final int verificationBit = appSettings.getAccessCache();

      if (verificationBit != 0) {
        logMessage("Verfication failed with:" + verificationBit, true);
        // Cached value 2 picks the install-from-store message; every other nonzero value picks the
        // generic unverified one.
        final String message = verificationBit == 2 ? "Error !! Please install Application from play store." : "Error!! Application is not verified.";
        // The current activity is finished first, then Main3Activity is started in a new task with
        // the message in the mapping_a_b_c extra.
        activity.finish();
        final Intent intent = new Intent(activity, Main3Activity.class);
        intent.putExtra("mapping_a_b_c", message);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        isVerified = false;
      }
    } catch (final Exception e) {
      logException(e, true);
    }
    return isVerified;
  }

  /**
   * Reports only when report is true; a false flag drops the exception silently.
   */
  public static void logException(final Exception exception, final boolean report) {
    if (report) {
      try {
        Crashlytics.getInstance().core.logException(exception);
      } catch (final Exception e) {
        // If the crash reporter itself throws, the original exception is still printed to standard
        // error.
        exception.printStackTrace();
      }
    }
  }

  private static void logMessage(final String message, final boolean report) {
    if (report) {
      try {
        // Device maker, brand, SDK level and release are appended so each logged line carries the
        // device context.
        final String extraMessage = ",Build.Manufacture : " + android.os.Build.MANUFACTURER + ",Build.BRAND : " + android.os.Build.BRAND + ",Build.SDK_INT : " + android.os.Build.VERSION.SDK_INT + ",Build.Version : " + android.os.Build.VERSION.RELEASE;
        Crashlytics.getInstance().core.log(message + extraMessage);
      } catch (final Exception e) {
      }
    }
  }
}
