package com.bj.quickfinder;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.bj.quickfinder.apps.AppLauncher;
import com.quickfinder.database.DatabaseHelper;
import com.bj.quickfinder.fragments.ChangelogFragment;
import com.bj.quickfinder.fragments.SettingsFragment;
import com.bj.quickfinder.f.Utils;

/**
 * Settings host. When started with "mapping_a_a_a" it also prepares the database and loads the app
 * list in the background before the settings or changelog UI is shown.
 */
public class Main1Activity extends AppCompatActivity {
    private DatabaseHelper database;
    private AsyncTask<Void, Void, Void> databaseTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // The theme must be set before super.onCreate so the window is built with it.
            setTheme(R.style.AppTheme2);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_settings);
            // Both extras default to false, so a plain launch shows only the settings screen.
            boolean firstLogin = getIntent().getBooleanExtra("mapping_a_a_a", false);
            boolean showChangeLog = getIntent().getBooleanExtra("showChangeLog", false);
            if (firstLogin) {
                try {
                    // This marks the intent so munnott1 later relaunches this activity instead of
                    // just closing it.
                    getIntent().putExtra("toolsKanikano", true);
                    database = new DatabaseHelper(getApplicationContext(), this);
                    // The database must be ensured and opened before DatabaseTask runs. If this
                    // fails, the task is still started with whatever state "database" is in, and
                    // its own catch logs any failure.
                    database.ensureDatabase();
                    database.openDatabase();
                    database.getWritableDatabase();
                } catch (Exception e) {
                    Utils.logException(e, true);
                }
                // The app list is loaded off the UI thread. The task reads the outer "database"
                // field, which onDestroy leaves open while loading is still running.
                databaseTask = new DatabaseTask(this).execute();
            }
            FrameLayout frameLayout = (FrameLayout) findViewById(R.id.activitySettingsId);
            frameLayout.setBackgroundResource(R.drawable.background_more_info_dark);
            // The support action bar is checked for null before use, because the activity may have none.
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
            // The changelog uses the support fragment manager, settings the framework manager. Both
            // replace what fills the container, so a screen restored after rotation is not doubled.
            if (showChangeLog) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.activitySettingsId, new ChangelogFragment()).commit();
            } else {
                getFragmentManager().beginTransaction()
                        .replace(R.id.activitySettingsId, new SettingsFragment()).commit();
            }
        } catch (Exception e) {
            Utils.logException(e, true);
        }
    }

    /**
     * Click handler that closes this screen. Only when the intent carries "toolsKanikano" does it
     * start a fresh instance, which then opens on the settings view because the new intent has no
     * extras.
     */
    public void munnott1(View view) {
        try {
            // finish() only schedules the close, so the intent is still readable below.
            finish();
            boolean reopen = getIntent().getBooleanExtra("toolsKanikano", false);
            if (reopen) {
                Intent i = new Intent(this, Main1Activity.class);
                // This writes to the old intent, not to "i". The new intent has no "showChangeLog"
                // anyway, so it defaults to false.
                getIntent().putExtra("showChangeLog", false);
                // NEW_TASK is added because the start happens after finish() on this activity.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        } catch (Exception e) {
            Utils.logException(e, true);
        }
    }

    @Override
    public void onDestroy() {
        // The field stays null unless the first-login path set it. While the loading task still
        // runs, the task closes the database when it ends.
        if (database != null && databaseTask.getStatus() == AsyncTask.Status.FINISHED) {
            database.close();
        }
        super.onDestroy();
    }

    /**
     * Loads installed apps into the outer activity's database on a background thread. It holds the
     * activity strongly until the work finishes.
     */
    private class DatabaseTask extends AsyncTask<Void, Void, Void> {
        Activity activity;

        private DatabaseTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                AppLauncher appLauncher = new AppLauncher(activity);
                appLauncher.loadLauncherApps(database);
            } catch (Exception e) {
                Utils.logException(e, true);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The screen was closed while the apps loaded: the database it left open closes now.
            if (database != null && activity.isDestroyed()) {
                database.close();
            }
        }
    }
}
