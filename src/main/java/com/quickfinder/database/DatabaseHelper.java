package com.quickfinder.database;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bj.quickfinder.apps.ContactManager;
import com.bj.quickfinder.f.Utils;
import com.quickfinder.bean.AppEntry;
import com.quickfinder.bean.ContactInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's own store of installed apps: one row per package with its label, last use and launch
 * count. Searches rank the apps used more first and return at most five.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "quickfinder.db";
    private static final String TABLE_APPS = "apps";
    /**
     * Most launched first; among equal counts, the most recently used comes first.
     */
    private static final String ORDER_BY_USE = "usage_count DESC, last_used DESC";
    /**
     * The prefix search applies this cap as an SQL LIMIT. The keypad search applies it by stopping
     * its loop, because its regex runs in Java.
     */
    private static final int MAX_RESULTS = 5;

    private Context context;

    public DatabaseHelper(Context context, Activity activity) {
        super(context, DATABASE_NAME, null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // package_name is the key, so each package has one row. usage_count starts at 0 unless a
        // value is given.
        db.execSQL("CREATE TABLE " + TABLE_APPS + " (package_name TEXT PRIMARY KEY, label TEXT NOT NULL, "
                + "last_used INTEGER NOT NULL DEFAULT 0, usage_count INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Creates the database file and the app table when they do not exist yet.
     */
    public void ensureDatabase() {
        getWritableDatabase();
    }

    /**
     * Opens the database for the queries below.
     */
    public void openDatabase() {
        getReadableDatabase();
    }

    public void insertApp(AppEntry appEntry) {
        // usage_count is not put here, so a replaced row starts again at 0 launches.
        ContentValues values = new ContentValues();
        values.put("package_name", appEntry.getPackageName());
        values.put("label", appEntry.getAppLabel());
        values.put("last_used", appEntry.getLastUsed());
        // A package stored again replaces its row.
        getWritableDatabase().insertWithOnConflict(TABLE_APPS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteApp(String packageName) {
        getWritableDatabase().delete(TABLE_APPS, "package_name = ?", new String[]{packageName});
    }

    /**
     * Counts one launch of the app and marks it as used now.
     */
    public void incrementUsage(String packageName) {
        // A package with no row is left as it is; no row is created.
        getWritableDatabase().execSQL("UPDATE " + TABLE_APPS + " SET usage_count = usage_count + 1, last_used = ? "
                + "WHERE package_name = ?", new Object[]{System.currentTimeMillis(), packageName});
    }

    /**
     * Keypad search: the pattern, such as "^[6mno][2abc]", is matched against the lower-cased labels.
     */
    public List<AppEntry> searchApps(Activity activity, String pattern) {
        List<AppEntry> apps = new ArrayList<>();
        if (Utils.isBlank(pattern)) {
            return apps;
        }
        // Pattern and label are both lower-cased, so letters match in either case. A malformed
        // pattern throws PatternSyntaxException here.
        Pattern p = Pattern.compile(pattern.toLowerCase());
        Cursor cursor = getReadableDatabase().query(TABLE_APPS, new String[]{"package_name", "label"},
                null, null, null, null, ORDER_BY_USE);
        try {
            // The whole table is read in use order and filtered here, so the first five matches
            // are the five most used. The loop stops as soon as five are found.
            while (cursor.moveToNext() && apps.size() < MAX_RESULTS) {
                Matcher m = p.matcher(cursor.getString(1).toLowerCase());
                // This uses find, not matches, so the pattern may hit anywhere unless anchored.
                // With "^[6mno][2abc]" and "market" the range is 0 to 2.
                if (m.find()) {
                    apps.add(toAppEntry(cursor.getString(0), cursor.getString(1), m.start(), m.end()));
                }
            }
        } finally {
            cursor.close();
        }
        return apps;
    }

    /**
     * Keyboard search: the labels that start with the typed keyword, ignoring case.
     */
    public List<AppEntry> searchByPrefix(String keyword) {
        List<AppEntry> apps = new ArrayList<>();
        if (Utils.isBlank(keyword)) {
            return apps;
        }
        Cursor cursor = getReadableDatabase().query(TABLE_APPS, new String[]{"package_name", "label"},
                "lower(label) LIKE ?", new String[]{keyword.toLowerCase() + "%"}, null, null, ORDER_BY_USE,
                String.valueOf(MAX_RESULTS));
        try {
            while (cursor.moveToNext()) {
                // Every label here starts with the keyword, so the range is 0 to its length: "mar"
                // on "Market" gives 0 to 3.
                apps.add(toAppEntry(cursor.getString(0), cursor.getString(1), 0, keyword.length()));
            }
        } finally {
            cursor.close();
        }
        return apps;
    }

    /**
     * The apps named in the last-launch list ("a_package,p_contactId,..."), in its order.
     */
    public List<AppEntry> searchByKeywords(String lastLaunchItems) {
        List<AppEntry> apps = new ArrayList<>();
        if (Utils.isBlank(lastLaunchItems)) {
            return apps;
        }
        // Only "a_" items are looked up, one query each, so "a_com.whatsapp,p_7" gives at most
        // WhatsApp. A package with no row is dropped, and a repeated item is added twice.
        for (String item : lastLaunchItems.split(",")) {
            if (!item.startsWith("a_")) {
                continue;
            }
            Cursor cursor = getReadableDatabase().query(TABLE_APPS, new String[]{"package_name", "label"},
                    "package_name = ?", new String[]{item.substring(2)}, null, null, null);
            try {
                if (cursor.moveToFirst()) {
                    apps.add(toAppEntry(cursor.getString(0), cursor.getString(1), 0, 0));
                }
            } finally {
                cursor.close();
            }
        }
        return apps;
    }

    /**
     * The contacts named in the last-launch list ("p_" entries hold contact ids), in its order.
     */
    public static List<ContactInfo> loadContacts(Activity activity, String lastLaunchItems) {
        List<ContactInfo> contacts = new ArrayList<>();
        if (Utils.isBlank(lastLaunchItems)) {
            return contacts;
        }
        for (String item : lastLaunchItems.split(",")) {
            if (item.startsWith("p_")) {
                ContactInfo contact = ContactManager.findContactById(item.substring(2), activity.getContentResolver());
                if (contact != null) {
                    contacts.add(contact);
                }
            }
        }
        return contacts;
    }

    /**
     * last_used is not selected, so entries built here keep lastUsed at 0.
     */
    private AppEntry toAppEntry(String packageName, String label, int matchStart, int matchEnd) {
        AppEntry appEntry = new AppEntry();
        appEntry.setPackageName(packageName);
        appEntry.setAppLabel(label);
        appEntry.setMatchStart(matchStart);
        appEntry.setMatchEnd(matchEnd);
        try {
            appEntry.setIcon(context.getPackageManager().getApplicationIcon(packageName));
        } catch (PackageManager.NameNotFoundException e) {
            // The stored Phone entry has no package of its own: it is shown without an icon.
        }
        return appEntry;
    }
}
