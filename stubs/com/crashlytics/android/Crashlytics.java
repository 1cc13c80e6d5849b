package com.crashlytics.android;

import android.util.Log;

/**
 * Stand-in for the Crashlytics crash reporter: reports go to the log. As with the real kit,
 * getInstance() fails until Fabric.with has started it.
 */
public class Crashlytics {

    private static Crashlytics instance;

    public final Core core = new Core();

    public static Crashlytics getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Crashlytics must be started with Fabric.with first");
        }
        return instance;
    }

    public static void start(Crashlytics crashlytics) {
        instance = crashlytics;
    }

    public static class Core {
        /**
         * Only logged here; the real kit sends the report to Crashlytics.
         */
        public void logException(Throwable throwable) {
            Log.e("Crashlytics", "Non-fatal exception", throwable);
        }

        public void log(String message) {
            Log.w("Crashlytics", message);
        }
    }
}
