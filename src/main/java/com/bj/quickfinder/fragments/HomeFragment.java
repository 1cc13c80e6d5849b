/*
 * Drives a search page controlled by an on-screen nine-key pad. Each key press appends a bracket
 * group of that key's digit and letters to keyInput, which starts as ^. refreshResults then
 * queries contacts, apps, music, videos and images with that string, stores the lists in
 * searchState and rebuilds the RecyclerView adapter. A category that returns nothing after enough
 * keys is marked stopped and skipped until Clear. A DatabaseLoadTask, posted 300 ms after the view
 * is created, requests permissions, opens the app database and, when history is enabled, preloads
 * recent items; app searches before that use a fallback that scans installed apps.
 */
package com.bj.quickfinder.fragments;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.bj.quickfinder.R;
import com.bj.quickfinder.adapter.SearchResultsAdapter;
import com.bj.quickfinder.apps.AppLauncher;
import com.bj.quickfinder.apps.ContactManager;
import com.bj.quickfinder.apps.MediaManager;
import com.bj.quickfinder.apps.PermissionHelper;
import com.quickfinder.bean.AppEntry;
import com.quickfinder.bean.AppGroups;
import com.quickfinder.bean.UserSettings;
import com.quickfinder.database.DatabaseHelper;
import com.bj.quickfinder.settings.AppSettings;
import com.bj.quickfinder.f.Utils;

import java.util.List;

public class HomeFragment extends Fragment {
    private RecyclerView recyclerView = null;
    LinearLayoutManager layoutManager = null;
    /**
     * The search string being built: ^ followed by one bracket group per key, e.g. pressing 2 then
     * 3 gives ^[2abc][3def]. It is public, so other code can read or change it between presses.
     */
    public StringBuilder keyInput = new StringBuilder();
    /**
     * Assigned by DatabaseLoadTask on its background thread and closed in onDestroy; null until
     * that task has assigned it.
     */
    private DatabaseHelper database;
    /**
     * Holds both the current result lists and five per-category "stop searching" flags.
     */
    private UserSettings searchState = null;
    /**
     * Settings that decide which categories are searched and whether the history preload runs.
     */
    private AppSettings prefs = null;

    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View root;
        root = inflater.inflate(R.layout.fragment_home, container, false);
        try {
            Utils.isAppVerified(getActivity());
            searchState = new UserSettings();
            prefs = new AppSettings(getActivity());
            final Handler handler = new Handler();
            // The keypad is wired up at once, while the database opens 300 ms later via the
            // main-thread Handler; app searches made before then go through the fallback in
            // searchApps.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DatabaseLoadTask task = new DatabaseLoadTask(root);
                    task.execute();
                }
            }, 300);
            layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            recyclerView = root.findViewById(R.id.my_recycler_view);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // Compares the theme's key colour with the alternate colour resource and, when they
            // match, swaps the page icon for the red variant.
            boolean isRedKeypad = (com.bj.quickfinder.settings.ThemeStyler.getKeysColor(getActivity()) == R.color.keysColorAlt);
            ImageView keyboardIconView = root.findViewById(R.id.page1_identifier_id);
            if (isRedKeypad) {
                keyboardIconView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.two_two_red));
            }
            setupKeyboard(root);
            // Starts the string at ^ so the first key press produces ^[...] rather than a bare
            // group.
            resetInput();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return root;
    }

    @Override
    public void onDestroy() {
        // The field is only set once DatabaseLoadTask has run, so it may still be null here.
        if (database != null) {
            database.close();
        }
        super.onDestroy();
    }

    /**
     * Applies the theme highlight to the clear key and keys 2 to 9; an exception skips the
     * remaining keys without reaching setupKeyboard.
     */
    private void styleKeyboard(View root) {
        if (root != null) {
            try {
                Button buttonKeyboardClear = root.findViewById(R.id.buttonKeyboardClear);
                Button buttonKeyboard2 = root.findViewById(R.id.buttonKeyboard2);
                Button buttonKeyboard3 = root.findViewById(R.id.buttonKeyboard3);
                Button buttonKeyboard4 = root.findViewById(R.id.buttonKeyboard4);
                Button buttonKeyboard5 = root.findViewById(R.id.buttonKeyboard5);
                Button buttonKeyboard6 = root.findViewById(R.id.buttonKeyboard6);
                Button buttonKeyboard7 = root.findViewById(R.id.buttonKeyboard7);
                Button buttonKeyboard8 = root.findViewById(R.id.buttonKeyboard8);
                Button buttonKeyboard9 = root.findViewById(R.id.buttonKeyboard9);
                com.bj.quickfinder.settings.ThemeStyler.setButtonLabelHighlight(buttonKeyboardClear, getActivity());
                com.bj.quickfinder.settings.ThemeStyler.setButtonLabelHighlight(buttonKeyboard2, getActivity());
                com.bj.quickfinder.settings.ThemeStyler.setButtonLabelHighlight(buttonKeyboard3, getActivity());
                com.bj.quickfinder.settings.ThemeStyler.setButtonLabelHighlight(buttonKeyboard4, getActivity());
                com.bj.quickfinder.settings.ThemeStyler.setButtonLabelHighlight(buttonKeyboard5, getActivity());
                com.bj.quickfinder.settings.ThemeStyler.setButtonLabelHighlight(buttonKeyboard6, getActivity());
                com.bj.quickfinder.settings.ThemeStyler.setButtonLabelHighlight(buttonKeyboard7, getActivity());
                com.bj.quickfinder.settings.ThemeStyler.setButtonLabelHighlight(buttonKeyboard8, getActivity());
                com.bj.quickfinder.settings.ThemeStyler.setButtonLabelHighlight(buttonKeyboard9, getActivity());
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

    /**
     * Styles the keys first, then attaches one listener per key. An exception, for example from a
     * missing button id, is logged, and no listener is attached to the keys after that point.
     */
    private void setupKeyboard(View root) {
        try {
            styleKeyboard(root);
            final Button buttonKeyboardClear = root.findViewById(R.id.buttonKeyboardClear);
            final Button buttonKeyboard2 = root.findViewById(R.id.buttonKeyboard2);
            final Button buttonKeyboard3 = root.findViewById(R.id.buttonKeyboard3);
            final Button buttonKeyboard4 = root.findViewById(R.id.buttonKeyboard4);
            final Button buttonKeyboard5 = root.findViewById(R.id.buttonKeyboard5);
            final Button buttonKeyboard6 = root.findViewById(R.id.buttonKeyboard6);
            final Button buttonKeyboard7 = root.findViewById(R.id.buttonKeyboard7);
            final Button buttonKeyboard8 = root.findViewById(R.id.buttonKeyboard8);
            final Button buttonKeyboard9 = root.findViewById(R.id.buttonKeyboard9);
            buttonKeyboardClear.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Clear empties the string and lifts all five stop flags before refreshing, so
                    // every category is searched again. The refresh runs with an empty string and
                    // verbose false, so no flag can be set again; only afterwards does resetInput
                    // restore the ^.
                    keyInput.setLength(0);
                    searchState.setContactsStopped(false);
                    searchState.setAppsStopped(false);
                    searchState.setMusicStopped(false);
                    searchState.setVideosStopped(false);
                    searchState.setImagesStopped(false);
                    refreshResults(false);
                    resetInput();
                }
            });
            buttonKeyboard2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Each digit key appends a group listing its digit and its letters, then
                    // searches with verbose true so that categories with no matches can be
                    // stopped.
                    keyInput.append("[2abc]");
                    refreshResults(true);
                }
            });
            buttonKeyboard3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    keyInput.append("[3def]");
                    refreshResults(true);
                }
            });
            buttonKeyboard4.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    keyInput.append("[4ghi]");
                    refreshResults(true);
                }
            });
            buttonKeyboard5.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    keyInput.append("[5jkl]");
                    refreshResults(true);
                }
            });
            buttonKeyboard6.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    keyInput.append("[6mno]");
                    refreshResults(true);
                }
            });
            buttonKeyboard7.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    keyInput.append("[7pqrs]");
                    refreshResults(true);
                }
            });
            buttonKeyboard8.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    keyInput.append("[8tuv]");
                    refreshResults(true);
                }
            });
            buttonKeyboard9.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    keyInput.append("[9wxyz]");
                    refreshResults(true);
                }
            });
        } catch (Exception e) {
            Utils.logException(e, true);
        }
    }

    /**
     * Truncates the builder rather than replacing it, so keyInput keeps referring to the same
     * object.
     */
    private void resetInput() {
        keyInput.setLength(0);
        keyInput.append("^");
    }

    /**
     * Runs every category search in a fixed order on the calling thread, then rebuilds the adapter
     * from searchState once all the lists are updated.
     */
    private void refreshResults(boolean verbose) {
        searchContacts(verbose);
        searchApps(verbose);
        searchMusic(verbose);
        searchVideos(verbose);
        searchImages(verbose);
        refreshAdapter();
    }

    /**
     * Searches only when attached to an activity, hasSearchContent(1) holds, contacts permission
     * is granted and the category is not stopped; otherwise the previous list stays in
     * searchState.
     */
    private void searchContacts(boolean verbose) {
        if (getActivity() != null) {
            if (prefs.hasSearchContent(1)) {
                if (new PermissionHelper(getActivity()).checkContactsPermission()) {
                    if (!searchState.isContactsStopped()) {
                        ContactManager manager = new ContactManager(getActivity());
                        searchState.setContacts(manager.searchContacts(keyInput.toString()));
                        if (verbose && !Utils.isBlank(keyInput.toString())) {
                            // A length above 9 means at least two keys: one key gives at most
                            // ^[7pqrs], 8 characters, while two keys give at least 13. So contact
                            // search stops only when two or more keys return nothing.
                            if (keyInput.length() > 9) {
                                if (searchState.getContacts().size() == 0) {
                                    searchState.setContactsStopped(true);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private void searchMusic(boolean verbose) {
        if (getActivity() != null) {
            if (prefs.hasSearchContent(3)) {
                if (new PermissionHelper(getActivity()).checkReadStoragePermission()) {
                    if (!searchState.isMusicStopped()) {
                        MediaManager manager = new MediaManager(getActivity());
                        searchState.setMusic(manager.searchAudio(keyInput.toString()));
                        if (verbose && !Utils.isBlank(keyInput.toString())) {
                            // Same two-key threshold as contacts; once stopped, the empty list
                            // stays until Clear.
                            if (keyInput.length() > 9) {
                                if (searchState.getMusic().size() == 0) {
                                    searchState.setMusicStopped(true);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private void searchVideos(boolean verbose) {
        if (getActivity() != null) {
            if (prefs.hasSearchContent(5)) {
                if (new PermissionHelper(getActivity()).checkReadStoragePermission()) {
                    if (!searchState.isVideosStopped()) {
                        MediaManager manager = new MediaManager(getActivity());
                        searchState.setVideos(manager.searchVideo(keyInput.toString()));
                        if (verbose && !Utils.isBlank(keyInput.toString())) {
                            // A length above 13 needs more than two six-character groups.
                            // ^[2abc][3def] is 13 and does not stop, but ^[7pqrs][2abc] is 14 and
                            // does. So two keys are enough only when 7 or 9 is among them;
                            // otherwise three keys are needed.
                            if (keyInput.length() > 13) {
                                if (searchState.getVideos().size() == 0) {
                                    searchState.setVideosStopped(true);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private void searchImages(boolean verbose) {
        if (getActivity() != null) {
            if (prefs.hasSearchContent(4)) {
                if (new PermissionHelper(getActivity()).checkReadStoragePermission()) {
                    if (!searchState.isImagesStopped()) {
                        MediaManager manager = new MediaManager(getActivity());
                        searchState.setImages(manager.searchImages(keyInput.toString()));
                        if (verbose && !Utils.isBlank(keyInput.toString())) {
                            // Same threshold as videos.
                            if (keyInput.length() > 13) {
                                if (searchState.getImages().size() == 0) {
                                    searchState.setImagesStopped(true);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Apps are searched in the database, with no permission check.
     */
    private void searchApps(boolean verbose) {
        if (getActivity() != null) {
            if (prefs.hasSearchContent(2)) {
                try {
                    if (!searchState.isAppsStopped()) {
                        List<AppEntry> matches = database.searchApps(getActivity(), keyInput.toString());
                        searchState.setApps(matches);
                        // Unlike the other categories there is no length check: the first verbose
                        // search with no app matches stops app searching until Clear.
                        if (verbose) {
                            if (searchState.getApps().size() == 0) {
                                searchState.setAppsStopped(true);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception, including the one raised while database is still null, leads
                    // to the fallback. The finally block makes the fallback run even if logging
                    // itself throws, and the fallback leaves the stop flag untouched.
                    try {
                        Utils.logException(e, false);
                    } finally {
                        // fall back to searching the installed apps directly
                        AppLauncher manager = new AppLauncher(getActivity());
                        AppGroups filteredApps = manager.groupAppsByLetter();
                        List<AppEntry> matches = manager.searchInGroups(keyInput.toString(), filteredApps);
                        searchState.setApps(matches);
                    }
                }
            }
        }
    }

    /**
     * Builds a new adapter over searchState on every refresh instead of updating the old one, so
     * the list shows the latest results of all categories.
     */
    private void refreshAdapter() {
        try {
            SearchResultsAdapter adapter = new SearchResultsAdapter(getActivity(), searchState);
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(adapter);
        } catch (Exception e) {
            Utils.logException(e, true);
        }
    }

    /**
     * Does the database setup and preload in the background; onPostExecute then shows the results.
     */
    private class DatabaseLoadTask extends AsyncTask<Void, Void, Void> {

        Activity activity;
        View rootView;

        private DatabaseLoadTask(View root) {
            this.activity = getActivity();
            this.rootView = root;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Permissions are requested before the database work; the search methods check
                // them again on every key press.
                new PermissionHelper(activity).requestAllPermissions();
                // Assigns the fragment's database field from this background thread; searchApps on
                // the main thread reads it and falls back while it is still null.
                database = new DatabaseHelper(getContext(), getActivity());
                database.ensureDatabase();
                database.openDatabase();
                database.getWritableDatabase();
                // preload data
                if (prefs.isHistoryEnabled(getContext())) {
                    AppSettings settings = new AppSettings(activity);
                    String csvLaunchItems = settings.getLastLaunchItems();
                    searchState.setApps(database.searchByKeywords(csvLaunchItems));
                    searchState.setContacts(DatabaseHelper.loadContacts(activity, csvLaunchItems));
                }
            } catch (Exception ex) {
                // A failure is only logged; if it happens before database is assigned, app
                // searches keep using the fallback.
                Utils.logException(ex, false);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // Runs on the main thread, so it can rebuild the adapter with the preloaded lists.
                refreshAdapter();
            } catch (Exception e) {
                Utils.logException(e, true);
            }
        }
    }
}
