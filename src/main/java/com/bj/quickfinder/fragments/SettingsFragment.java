package com.bj.quickfinder.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.bj.quickfinder.Main4Activity;
import com.bj.quickfinder.R;
import com.bj.quickfinder.apps.AppLauncher;
import com.bj.quickfinder.f.Utils;
import com.bj.quickfinder.settings.AppSettings;
import com.bj.quickfinder.settings.ThemeStyler;

import java.util.Set;

/**
 * Settings screen. It binds preference summaries to stored values and wires link-style preferences
 * to the store, the main activity and app sharing.
 */
public class SettingsFragment extends PreferenceFragment {

    Activity activity;
    AppSettings settings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate sits inside the try, so any failure stops the remaining bindings and is
        // only logged.
        try {
            super.onCreate(savedInstanceState);
            activity = getActivity();

            settings = new AppSettings(activity);

            // Must run before any findPreference call; until then the lookups return null.
            addPreferencesFromResource(R.xml.settings_page);

            // Bind the summaries of the preferences to their values. When
            // their values change, their summaries are updated to reflect
            // the new value.
            bindListPreference(findPreference(getString(R.string.keyboardKey)));
            // Theme and transition also get styled titles inside their bind methods.
            bindThemePreference(findPreference(getString(R.string.themeKey)));
            bindTransitionPreference(findPreference(getString(R.string.transitionKey)));
            bindMultiSelectPreference(findPreference(getString(R.string.searchContentsKey)));

            Preference quickPanel = findPreference(getString(R.string.quickPanelKey));

            String title = getString(R.string.quickPanel);
            ThemeStyler.setPreferenceTitle(quickPanel, activity, title);

            quickPanel.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Opens the store page of a separate package, not this app's.
                    openAppPage(activity, "com.bj.quickfinderpro");
                    return true;
                }
            });

            Preference quickPanelLockScreen = findPreference(getString(R.string.quickPanelLockScreenKey));

            String title2 = getString(R.string.quickPanelLockScreen);
            ThemeStyler.setPreferenceTitle(quickPanelLockScreen, activity, title2);

            quickPanelLockScreen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    openAppPage(activity, "com.bj.quickfinderpro");
                    return true;
                }
            });

            Preference floatingButton = findPreference(getString(R.string.floatingButtonKey));

            String title3 = getString(R.string.floatingButton);
            ThemeStyler.setPreferenceTitle(floatingButton, activity, title3);

            floatingButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    openAppPage(activity, "com.bj.quickfinderpro");
                    return true;
                }
            });

            // The stored value is a Boolean, so the shared listener's fallback branch shows "true"
            // or "false" as the summary.
            bindBooleanPreference(findPreference(getString(R.string.enableHistoryKey)));

            // Feedback Page
            Preference feedback = findPreference(getString(R.string.feedbackKey));

            feedback.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Feedback opens the contact form in a new task.
                    openContactForm(getActivity());
                    return true;
                }
            });

            // Upgrade button
            Preference upgrade = findPreference(getString(R.string.upgradeKey));

            upgrade.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    openAppPage(activity, "com.bj.quickfinderpro");
                    return true;
                }
            });

            // Rate Us button
            Preference rate_us = findPreference(getString(R.string.rateUsKey));

            rate_us.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Rate Us uses this app's own package name.
                    openAppPage(activity, activity.getPackageName());
                    return true;
                }
            });

            // Share button
            Preference share = findPreference(getString(R.string.shareKey));

            share.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    AppLauncher launcher = new AppLauncher(activity);
                    launcher.shareApp(getResources().getString(R.string.app_name));

                    return true;
                }
            });

        } catch (Exception ex) {
            Utils.logException(ex, true);
        }
    }

    /**
     * A preference value change listener that updates the preference's summary
     * to reflect its new value.
     */
    private Preference.OnPreferenceChangeListener preferenceChangeListener = new Preference.OnPreferenceChangeListener() {
        // Shared by all bound preferences. It runs for real changes and once at bind time with the
        // stored value.
        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {

            try {
                String stringValue = value.toString();

                if (preference instanceof ListPreference) {
                    // For list preferences, look up the correct display value in
                    // the preference's 'entries' list.
                    ListPreference listPreference = (ListPreference) preference;
                    // Returns -1 for a value not in the list. The array access then throws, which
                    // the catch only logs, and the summary is left unchanged.
                    int index = listPreference.findIndexOfValue(stringValue);

                    // Set the summary to reflect the new value.
                    preference.setSummary(listPreference.getEntries()[index]);

                    // The list's value before this change, which is saved only after the listener.
                    String current = listPreference.getValue();

                    // Raises the refresh alert only when the new value differs from this list's
                    // current value. At bind time the stored value is passed, so no alert fires.
                    if (!stringValue.equals(current)) {
                        settings.setPageRefreshAlert();
                    }
                } else if (preference instanceof MultiSelectListPreference) {

                    MultiSelectListPreference multiSelectListPreference = (MultiSelectListPreference) preference;
                    StringBuilder builder = new StringBuilder();

                    String[] preferenceEntryValues = stringValue.split(",");

                    // The bind call passes a Set from getStringSet, which is null when nothing is
                    // stored. value.toString() above then throws, which is caught and logged.
                    Set<String> values = (Set<String>) value;

                    if (preferenceEntryValues.length > 0) {
                        for (Object obj : values) {
                            int index = multiSelectListPreference.findIndexOfValue(obj.toString());
                            builder.append(multiSelectListPreference.getEntries()[index]);
                            builder.append(" | ");
                        }
                    }

                    // trim drops the trailing space, then the last bar is cut. For example "Apps |
                    // Music | " becomes "Apps | Music |" and then "Apps | Music ".
                    String preferenceEntryNames = builder.toString().trim();
                    if (preferenceEntryNames.endsWith("|")) {
                        preferenceEntryNames = preferenceEntryNames.substring(0, preferenceEntryNames.length() - 1);
                    }

                    preference.setSummary(preferenceEntryNames);
                } else {
                    // For all other preferences, set the summary to the value's
                    // simple String representation.
                    preference.setSummary(stringValue);
                }
            } catch (Exception ex) {
                Utils.logException(ex, true);
            }
            // Always accepts the change, so the value is saved even if updating the summary
            // failed.
            return true;
        }
    };

    /**
     * Binds a preference's summary to its value. More specifically, when the
     * preference's value is changed, its summary (line of text below the
     * preference title) is updated to reflect the value. The summary is also
     * immediately updated upon calling this method. The exact display format is
     * dependent on the type of preference.
     *
     * @see #preferenceChangeListener
     */
    private void bindMultiSelectPreference(Preference preference) {
        // Set the listener to watch for value changes.
        preference.setOnPreferenceChangeListener(preferenceChangeListener);

        // Trigger the listener immediately with the preference's
        // current value.
        preferenceChangeListener.onPreferenceChange(
                preference,
                PreferenceManager.getDefaultSharedPreferences(preference.getContext())
                        .getStringSet(preference.getKey(), null));
    }

    /**
     * Binds a preference's summary to its value. More specifically, when the
     * preference's value is changed, its summary (line of text below the
     * preference title) is updated to reflect the value. The summary is also
     * immediately updated upon calling this method. The exact display format is
     * dependent on the type of preference.
     *
     * @see #preferenceChangeListener
     */
    private void bindListPreference(Preference preference) {
        // Set the listener to watch for value changes.
        preference.setOnPreferenceChangeListener(preferenceChangeListener);

        // Trigger the listener immediately with the preference's
        // current value.
        preferenceChangeListener.onPreferenceChange(
                preference,
                PreferenceManager.getDefaultSharedPreferences(preference.getContext())
                        .getString(preference.getKey(), ""));
    }

    /**
     * Binds a preference's summary to its value. More specifically, when the
     * preference's value is changed, its summary (line of text below the
     * preference title) is updated to reflect the value. The summary is also
     * immediately updated upon calling this method. The exact display format is
     * dependent on the type of preference.
     *
     * @see #preferenceChangeListener
     */
    private void bindThemePreference(Preference preference) {
        // Set the listener to watch for value changes.
        preference.setOnPreferenceChangeListener(preferenceChangeListener);

        String title = getString(R.string.theme);
        ThemeStyler.setPreferenceTitle(preference, activity, title);

        // Trigger the listener immediately with the preference's
        // current value.
        preferenceChangeListener.onPreferenceChange(
                preference,
                PreferenceManager.getDefaultSharedPreferences(preference.getContext())
                        .getString(preference.getKey(), ""));
    }

    /**
     * Binds a preference's summary to its value. More specifically, when the
     * preference's value is changed, its summary (line of text below the
     * preference title) is updated to reflect the value. The summary is also
     * immediately updated upon calling this method. The exact display format is
     * dependent on the type of preference.
     *
     * @see #preferenceChangeListener
     */
    private void bindTransitionPreference(Preference preference) {
        // Set the listener to watch for value changes.
        preference.setOnPreferenceChangeListener(preferenceChangeListener);

        String title = getString(R.string.transition);
        ThemeStyler.setPreferenceTitle(preference, activity, title);

        // Trigger the listener immediately with the preference's
        // current value.
        preferenceChangeListener.onPreferenceChange(
                preference,
                PreferenceManager.getDefaultSharedPreferences(preference.getContext())
                        .getString(preference.getKey(), ""));
    }

    /**
     * Binds a preference's summary to its value. More specifically, when the
     * preference's value is changed, its summary (line of text below the
     * preference title) is updated to reflect the value. The summary is also
     * immediately updated upon calling this method. The exact display format is
     * dependent on the type of preference.
     *
     * @see #preferenceChangeListener
     */
    private void bindBooleanPreference(Preference preference) {
        // Set the listener to watch for value changes.
        preference.setOnPreferenceChangeListener(preferenceChangeListener);

        // Trigger the listener immediately with the preference's
        // current value.
        preferenceChangeListener.onPreferenceChange(
                preference,
                PreferenceManager.getDefaultSharedPreferences(preference.getContext())
                        .getBoolean(preference.getKey(), false));
    }

    // Open the contact form in a new task
    private void openContactForm(Context context) {
        try {

            Intent myIntent = new Intent(context, Main4Activity.class);
            // NEW_TASK starts the activity in a new task, not as a child of this settings screen.
            myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(myIntent);

        } catch (Exception ex) {
            Utils.logException(ex, true);
        }
    }

    // To open app page in the store
    public void openAppPage(Activity activity, String packageName) {

        // Store failures are logged and the click still counts as handled.
        try {
            AppLauncher launcher = new AppLauncher(activity);
            launcher.openStore(packageName);
        } catch (Exception ex) {
            Utils.logException(ex, true);
        }
    }
}
