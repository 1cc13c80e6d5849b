/*
 * Static helpers that prepare Robolectric's shadow device before a screen starts and then drive
 * it. They set the AsyncTask executor, permissions, network, preferences, installed packages and a
 * fake provider. They then launch screens, advance the main looper, read the queue of started
 * intents and collect texts from laid-out views. Shared state is the single test application with
 * its shadows, plus the Data provider registered under the contacts authority (and under media
 * when asked). Setup calls must come before launch or open, because screens read that state when
 * created. Both of those calls idle the looper afterwards, so work posted during creation has run
 * when they return.
 */
package com.bj.quickfinder;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: sets the phone up as a user's phone would be (installed apps, contacts and media in
 * their providers, permissions, network) and drives the app's screens.
 */
public class Phone {

    /**
     * Every helper acts on this one Robolectric application, so its package manager, preferences
     * and started-intent queue are shared by all calls in a test.
     */
    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** AsyncTasks run their background part at once; their results still go through the looper. */
    public static void directTasks() {
        // The executor runs the background part on the calling thread, so launch's idle is enough
        // to deliver the results.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Lets posted and delayed work (setup, searches, list loads) run. */
    public static void idle() {
        // Advances the paused main looper's clock by two seconds; tasks delayed longer than that
        // stay queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    public static void grantAll() {
        // Grants the call, contacts and storage permissions up front so runtime permission checks
        // pass without any dialog.
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void offline() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // A null active network makes connectivity checks report no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Search contents and history as the settings page stores them. */
    public static void settings(String keyboard, boolean history) {
        // commit writes synchronously, so a launch right after this call already sees the
        // keyboard, contents and history values.
        PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putString("keyboardKey", keyboard)
                .putStringSet("searchContentsKey", new HashSet<>(Arrays.asList("1", "2", "3", "4", "5")))
                .putBoolean("enableHistoryKey", history).commit();
    }

    /** Marks first login and this version as done, so a launch goes straight to the home page. */
    public static void notFirstLaunch() {
        // Writes to the preferences file named after the package, the same file
        // AppSettings.pinItem is given in the tests.
        app().getSharedPreferences(app().getPackageName(), 0).edit()
                .putBoolean("is_first_login_key", false).putString("last_version_key", "1.0").commit();
    }

    public static void installApp(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // nonLocalizedLabel is the label the package manager reports, so searches and lists show
        // the given name.
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app().getPackageManager()).installPackage(info);
        // A .Main activity with a MAIN/LAUNCHER filter makes launcher-intent queries list the
        // package and lets its launch intent resolve.
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    public static ActivityController<MainActivity> launch() {
        // The same intent a home screen tap sends; setup then drives create, start, resume and the
        // first layout before the looper is idled.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app(), MainActivity.class);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        return controller;
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Builds any screen from an intent, usually one taken from the started queue, and idles so
        // its posted work runs.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    public static Intent nextStarted() {
        // Removes and returns the oldest started intent, or null once the queue is empty.
        return shadowOf(app()).getNextStartedActivity();
    }

    /** The next started intent for that screen, passing over the others. */
    public static Intent started(Class<?> screen) {
        // Consumes intents in order until one names the screen's class. Skipped intents, including
        // implicit ones with no component such as tel: calls, are lost for later reads. The test
        // fails if the queue runs out first.
        for (Intent intent = nextStarted(); intent != null; intent = nextStarted()) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
                return intent;
            }
        }
        throw new AssertionError(screen.getSimpleName() + " was not started");
    }

    /** The view is laid out with a height and within the screen's width. */
    public static void assertShown(View view) {
        // Passes when the view has a height and lies fully inside the root's width. For example, x
        // 100 and width 200 on a 1080-wide root ends at 300 and passes. The failure message
        // carries all four numbers.
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        int screen = view.getRootView().getWidth();
        assertTrue(view + " at x " + at[0] + ", " + view.getWidth() + " x " + view.getHeight() + " on " + screen,
                view.getHeight() > 0 && at[0] >= 0 && at[0] + view.getWidth() <= screen);
    }

    /** Every visible text below the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    /**
     * Depth-first in child order; a view that is not VISIBLE is skipped along with all its
     * children. Buttons are TextViews, so their labels are collected too.
     */
    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The row at the position of a result list, laid out. */
    public static View row(RecyclerView list, int position) {
        // An exact 1080 x 1920 measure and layout make the RecyclerView bind rows. A position
        // beyond what fits in that height gives null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getLayoutManager().findViewByPosition(position);
    }

    public static void clearStarted() {
        // Empties the queue so later nextStarted calls see only newer intents.
        shadowOf(app()).clearNextStartedActivities();
    }

    /** An app (in the phone and in the app table), a contact, a song, a video and a picture, all "Mar...". */
    public static Data marItems() {
        installApp("com.example.market", "Market");
        com.quickfinder.bean.AppEntry market = new com.quickfinder.bean.AppEntry();
        market.setPackageName("com.example.market");
        market.setAppLabel("Market");
        // The app also goes into the app table, because searches read that table as well as the
        // package manager.
        new com.quickfinder.database.DatabaseHelper(app(), null).insertApp(market);
        // Registering the provider under media as well lets the media rows be found. Values are
        // stored as text, so 3145728, which is 3 x 1024 x 1024, lands in _size as a string.
        return data().media().contact(7, "Mark Twain", "+15550101", false)
                .row("audio", "_display_name", "Marimba.mp3", "_data", "/sdcard/Music/Marimba.mp3", "album_id", 3,
                        "_size", 3145728, "year", 2019, "duration", 215000, "artist", "Ann")
                .row("video", "_display_name", "Mars landing.mp4", "_data", "/sdcard/Movies/Mars landing.mp4",
                        "_size", 1000, "duration", 65000, "artist", "NASA")
                .row("images", "_display_name", "Mar beach.jpg", "_data", "/sdcard/DCIM/Mar beach.jpg",
                        "_size", 2048, "mime_type", "image/jpeg");
    }

    public static Data data() {
        // Builds a new provider, runs its onCreate and registers it under the contacts authority.
        // Each call therefore starts with empty tables, so tests chain their rows on one returned
        // instance.
        return (Data) Robolectric.setupContentProvider(Data.class, "com.android.contacts");
    }

    /**
     * The contacts and media providers of the phone: one in-memory table per content path, with
     * the columns the providers have.
     */
    public static class Data extends ContentProvider {
        /**
         * A null path gives an in-memory database that lives only as long as this provider
         * instance.
         */
        private SQLiteDatabase db;
        /** The uri of the last delete, as the app sent it. */
        public Uri deleted;

        @Override
        public boolean onCreate() {
            // Column names follow the platform providers' names, so the app's projections and
            // selections run unchanged; a column not created here makes a query throw.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, display_name TEXT, data1 TEXT, photo_uri TEXT,"
                    + " contact_id INTEGER, starred INTEGER DEFAULT 0, lookup TEXT, account_type TEXT)");
            db.execSQL("CREATE TABLE emails (_id INTEGER PRIMARY KEY, contact_id INTEGER, data1 TEXT)");
            db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _display_name TEXT, _data TEXT, album_id TEXT,"
                    + " _size TEXT, year TEXT, duration TEXT, artist TEXT, is_music INTEGER DEFAULT 1, mime_type TEXT,"
                    + " is_ringtone INTEGER DEFAULT 0, is_alarm INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, _display_name TEXT, _data TEXT, _size TEXT,"
                    + " duration TEXT, artist TEXT)");
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _display_name TEXT, _data TEXT, _size TEXT,"
                    + " mime_type TEXT)");
            return true;
        }

        /** Registers the same tables for the media store. */
        public Data media() {
            // The same instance and tables also answer the media authority, so contacts and media
            // share one database.
            org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("media", this);
            return this;
        }

        /**
         * The id goes into contact_id while _id is assigned by SQLite, so one contact id can own
         * several phone rows. The lookup key is derived from the id, for example "lookup7".
         */
        public Data contact(long id, String name, String number, boolean starred) {
            ContentValues v = new ContentValues();
            v.put("display_name", name);
            v.put("data1", number);
            v.put("contact_id", id);
            v.put("starred", starred ? 1 : 0);
            v.put("lookup", "lookup" + id);
            db.insert("phones", null, v);
            return this;
        }

        /**
         * Takes column names and values in alternating pairs and stores every value through
         * String.valueOf. INTEGER columns such as starred and contact_id turn numeric strings back
         * into integers by SQLite affinity.
         */
        public Data row(String table, Object... columnsAndValues) {
            ContentValues v = new ContentValues();
            for (int i = 0; i < columnsAndValues.length; i += 2) {
                v.put((String) columnsAndValues[i], String.valueOf(columnsAndValues[i + 1]));
            }
            db.insert(table, null, v);
            return this;
        }

        /**
         * The first substring that matches wins, so a path containing "audio" maps to audio even
         * if it holds other words. Any other path falls through to phones.
         */
        private static String table(Uri uri) {
            String path = uri.getPath();
            if (path.contains("emails")) return "emails";
            if (path.contains("audio")) return "audio";
            if (path.contains("video")) return "video";
            if (path.contains("images")) return "images";
            return "phones";
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // No grouping or having; projection, selection, arguments and order pass straight to
            // SQLite.
            return db.query(table(uri), projection, selection, args, null, null, sortOrder);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update(table(uri), values, selection, args);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // The uri is recorded even when no row matches, so a test can check which uri the app
            // used.
            deleted = uri;
            return db.delete(table(uri), selection, args);
        }

        /** A contact photo: the file named by the uri's "file" parameter. */
        @Override
        public android.os.ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // The requested mode is ignored and the file is always opened read-only.
            return android.os.ParcelFileDescriptor.open(new java.io.File(uri.getQueryParameter("file")),
                    android.os.ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Inserts store nothing and return null.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            // No MIME type is reported for any uri.
            return null;
        }
    }
}
