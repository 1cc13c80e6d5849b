/*
 * Fills one page with two horizontal lists: starred contacts, and pinned apps and contacts.
 * onCreateView finds both RecyclerViews and hands each to a load method that waits 500 ms on a
 * Handler and then runs a small AsyncTask. It also applies theme colours to three header layouts
 * and two buttons. Both tasks return at once from doInBackground, so contacts, preferences and app
 * data are read in onPostExecute on the main thread. Each task copies the fragment's activity
 * field when it is created, so that field must be set before the delay ends, which onCreateView
 * does.
 */
package com.bj.quickfinder.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bj.quickfinder.R;
import com.bj.quickfinder.adapter.FavoritesAdapter;
import com.bj.quickfinder.adapter.PinnedPageAdapter;
import com.bj.quickfinder.apps.AppLauncher;
import com.bj.quickfinder.apps.ContactManager;
import com.bj.quickfinder.apps.PermissionHelper;
import com.quickfinder.bean.AppEntry;
import com.quickfinder.bean.ContactInfo;
import com.bj.quickfinder.settings.AppSettings;
import com.bj.quickfinder.f.Utils;

import java.util.ArrayList;
import java.util.List;

public class FavoritesFragment extends Fragment {

    /**
     * Plain factory that passes no arguments; the fragment gets its context from getActivity()
     * once its view is created.
     */
    public static FavoritesFragment newInstance() {
        FavoritesFragment fragment = new FavoritesFragment();
        return fragment;
    }

    /**
     * Context for the load tasks and the theme styling; set by setActivity, then replaced with
     * getActivity() in onCreateView.
     */
    private Activity activity;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home2, container, false);
        try {
            // Set before the loaders are scheduled, because the delayed runnables copy this field
            // into their tasks.
            this.activity = getActivity();
            RecyclerView recyclerViewFavorites = root.findViewById(R.id.my_recycler_viewFavoritesId);
            loadFavorites(recyclerViewFavorites);
            RecyclerView recyclerViewPinned = root.findViewById(R.id.my_recycler_viewPinnedId);
            loadPinned(recyclerViewPinned);
            styleButtons(root);
        } catch (Exception e) {
            Utils.logException(e, true);
        }
        return root;
    }

    /**
     * Does nothing when root is null; an exception stops the remaining styling calls but does not
     * reach the caller.
     */
    public void styleButtons(View root) {
        if (root != null) {
            try {
                LinearLayout header1 = root.findViewById(R.id.page2Part1);
                LinearLayout header2 = root.findViewById(R.id.page2Part2);
                LinearLayout header3 = root.findViewById(R.id.page2Part3);
                Button btnCamera = root.findViewById(R.id.page2Part3Button1);
                Button btnTorch = root.findViewById(R.id.page2Part3Button2);
                com.bj.quickfinder.settings.ThemeStyler.setLayoutBackground(header1, activity);
                com.bj.quickfinder.settings.ThemeStyler.setLayoutBackground(header2, activity);
                com.bj.quickfinder.settings.ThemeStyler.setLayoutBackground(header3, activity);
                com.bj.quickfinder.settings.ThemeStyler.setButtonLabelHighlight(btnCamera, activity);
                com.bj.quickfinder.settings.ThemeStyler.setButtonLabelHighlight(btnTorch, activity);
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

    // load the starred contacts page
    public void loadFavorites(final RecyclerView recyclerView) {
        // Fixed size lets the RecyclerView skip re-measuring itself when its adapter contents
        // change.
        recyclerView.setHasFixedSize(true);
        // The Handler posts to the looper of the calling thread; from onCreateView that is the
        // main thread, so the task is created and started there 500 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FavoritesLoadTask task = new FavoritesLoadTask(activity, recyclerView);
                task.execute();
            }
        }, 500);
    }

    // load the pinned apps and contacts page
    public void loadPinned(final RecyclerView recyclerView) {
        recyclerView.setHasFixedSize(true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PinnedLoadTask task = new PinnedLoadTask(activity, recyclerView);
                task.execute();
            }
        }, 500);
    }

    /**
     * Keeps its own activity and recyclerView fields, shadowing the fragment's, so it uses the
     * values captured when the delay ended.
     */
    private class FavoritesLoadTask extends AsyncTask<Void, Void, Void> {

        Activity activity;
        RecyclerView recyclerView;

        private FavoritesLoadTask(Activity activity, RecyclerView recyclerView) {
            this.activity = activity;
            this.recyclerView = recyclerView;
        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            showFavorites(result);
        }

        protected void showFavorites(Void result) {
            try {
                LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                FavoritesAdapter adapter;
                // Without contacts permission no adapter is set and the list stays empty.
                if (new PermissionHelper(activity).checkContactsPermission()) {
                    ContactManager manager = new ContactManager(activity);
                    List<ContactInfo> starred = manager.getStarredContacts();
                    adapter = new FavoritesAdapter(activity, starred);
                    recyclerView.setAdapter(adapter);
                }
            } catch (Exception e) {
                Utils.logException(e, true);
            }
        }
    }

    private class PinnedLoadTask extends AsyncTask<Void, Void, Void> {

        Activity activity;
        RecyclerView recyclerView;

        private PinnedLoadTask(Activity activity, RecyclerView recyclerView) {
            this.activity = activity;
            this.recyclerView = recyclerView;
        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            showPinned(result);
        }

        protected void showPinned(Void result) {
            try {
                LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                // Pinned items are read from the private preferences file named after the app's
                // package.
                SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
                AppSettings settings = new AppSettings(activity);
                ArrayList<String> items = settings.getPinnedItems(prefs);
                ArrayList<String> pinnedApps = new ArrayList<>();
                ArrayList<ContactInfo> pinnedPeeps = new ArrayList<>();
                // Each entry is a prefix plus a key: a_ marks an app and p_ a contact id. For
                // example p_42 looks up contact 42 and a_xyz adds xyz to the app list; entries
                // with any other prefix are ignored, and contacts that cannot be found are
                // dropped.
                for (String item : items) {
                    if (item.startsWith("a_")) {
                        pinnedApps.add(item.substring(2));
                    } else if (item.startsWith("p_")) {
                        ContactInfo pinnedPerson = ContactManager.findContactById(item.substring(2), activity.getContentResolver());
                        if (pinnedPerson != null)
                            pinnedPeeps.add(pinnedPerson);
                    }
                }
                AppLauncher manager = new AppLauncher(activity);
                // Apps are resolved in one batch from the collected keys; the adapter receives
                // apps and contacts as two separate lists.
                ArrayList<AppEntry> launchables = manager.loadAppInfos(pinnedApps, true);
                PinnedPageAdapter adapter = new PinnedPageAdapter(activity, launchables, pinnedPeeps);
                recyclerView.setAdapter(adapter);
            } catch (Exception e) {
                Utils.logException(e, true);
            }
        }
    }
}
