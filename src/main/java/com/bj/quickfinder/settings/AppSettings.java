/*
 * Reads and writes the app's persisted settings through two SharedPreferences stores. The default
 * preferences hold the theme, keyboard, transition, history and search-content choices as strings.
 * A private store named after the package holds the first-login flag, pinned items, recent
 * launches, the refresh alert, counters, flag lists and the last version. Every method wraps its
 * work in a try block, logs any exception through Utils.logException and falls back to a default,
 * so callers get a value instead of an exception. Numbers are stored as strings and parsed with
 * Integer.valueOf on each read, and three text formats are kept: pinned items as "|a_path|p_path",
 * recent launches as "a_item,p_item," and flag lists as "index-value|index-value".
 */
package com.bj.quickfinder.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.SparseIntArray;

import com.bj.quickfinder.R;
import com.quickfinder.bean.FeatureFlags;
import com.bj.quickfinder.f.Utils;

import java.util.ArrayList;
import java.util.Set;
import java.util.regex.Pattern;

public class AppSettings
{
    /**
     * Supplies the preference stores and the string resources used as keys; only
     * saveLastLaunchItem and isHistoryEnabled use a Context passed in instead.
     */
    private Activity activity;

    public AppSettings(Activity activity)
    {
        this.activity = activity;
    }

    /**
     * Returns true only on the first call against a given store: a missing key reads as true, and
     * that read at once writes false back, so later calls return false. If anything throws, the
     * result stays false.
     */
    public boolean isFirstLogin()
    {
        boolean isFirstLogin = false;
        try
        {
            SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
            isFirstLogin = prefs.getBoolean(activity.getString(R.string.is_first_login_key), true);
            if (isFirstLogin)
            {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean(activity.getString(R.string.is_first_login_key), false);
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so a second call in the same session already sees false.
                editor.apply();
            }
        }
        catch (Exception e)
        {
            Utils.logException(e, true);
        }
        return isFirstLogin;
    }


    /**
     * A blank or missing value keeps the default 1, and a non-numeric value throws inside the try
     * and also yields 1.
     */
    public int getTheme()
    {
        int n = 1;
        try
        {
            String s = PreferenceManager.getDefaultSharedPreferences(activity).getString(activity.getString(R.string.themeKey), "");
            if (!Utils.isBlank(s))
                n = Integer.valueOf(s);
        }
        catch (Exception e)
        {
            Utils.logException(e, true);
        }
        return n;
    }

    //falls back to theme 1 if the stored theme is not 1 or 2
    public void resetTheme()
    {
        try
        {
            int n = getTheme();
            // Because getTheme already turns blank or unparseable values into 1, only a stored
            // number other than 1 or 2, for example "5", gets rewritten here.
            if (n != 1 && n != 2)
            {
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
                editor.putString(activity.getString(R.string.themeKey), String.valueOf(1));
                editor.apply();
            }
        }
        catch (Exception e)
        {
            Utils.logException(e, true);
        }
    }

    /**
     * Same pattern as getTheme with a default of 41 for blank, missing or non-numeric values.
     */
    public int getKeyboardType()
    {
        int n = 41;
        try
        {
            String s = PreferenceManager.getDefaultSharedPreferences(activity).getString(activity.getString(R.string.keyboardKey), "");
            if (!Utils.isBlank(s))
                n = Integer.valueOf(s);
        }
        catch (Exception e)
        {
            Utils.logException(e, true);
        }
        return n;
    }

    /**
     * Same pattern as getTheme with a default of 31 for blank, missing or non-numeric values.
     */
    public int getTransition()
    {
        int n = 31;
        try
        {
            String s = PreferenceManager.getDefaultSharedPreferences(activity).getString(activity.getString(R.string.transitionKey), "");
            if (!Utils.isBlank(s))
                n = Integer.valueOf(s);
        }
        catch (Exception e)
        {
            Utils.logException(e, true);
        }
        return n;
    }

    /**
     * Stores 31 as the transition whatever was there before and returns it, so the caller gets the
     * value getTransition will now report without reading it back.
     */
    public int resetTransition()
    {
        int n = 31;
        try
        {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
            editor.putString(activity.getString(R.string.transitionKey), String.valueOf(n));
            editor.apply();
        }
        catch (Exception e)
        {
            Utils.logException(e, true);
        }
        return n;
    }

    /**
     * Reads from the default preferences of the given context rather than the activity; a null
     * context, a missing key or an error all give false.
     */
    public boolean isHistoryEnabled(Context context)
    {
        boolean isEnabled = false;
        try
        {
            if(context != null)
                isEnabled = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.enableHistoryKey), false);
        }
        catch (Exception e)
        {
            Utils.logException(e, true);
        }
        return isEnabled;
    }

    /**
     * Parses every entry of the stored string set, then answers for one number from 1 to 5.
     * Example: the set {" 2", "5"} marks 2 and 5, so which = 5 gives true and which = 3 gives
     * false. A missing set, a which outside 1 to 5, or any entry that is not a number returns
     * false; a non-numeric entry throws and abandons the whole parse.
     */
    public boolean hasSearchContent(int which)
    {
        try
        {
            Set<String> set = PreferenceManager.getDefaultSharedPreferences(activity).getStringSet(activity.getString(R.string.searchContentsKey), null);
            boolean has1 = false, has2 = false, has3 = false, has4 = false, has5 = false;
            if(set != null)
            {
                for (String str : set)
                {
                    // Entries are trimmed first, so " 4" still counts as 4; entries outside 1 to 5
                    // set nothing.
                    str = str.trim();
                    if (Integer.valueOf(str) == 1)
                        has1 = true;
                    else if (Integer.valueOf(str) == 2)
                        has2 = true;
                    else if (Integer.valueOf(str) == 4)
                        has4 = true;
                    else if(Integer.valueOf(str) == 3)
                        has3 = true;
                    else if(Integer.valueOf(str) == 5)
                        has5 = true;
                }
            }
            if(which == 1)
                return has1;
            else if(which == 2)
                return has2;
            else if(which == 4)
                return has4;
            else if(which == 3)
                return has3;
            else if(which == 5)
                return has5;
        }
        catch (Exception e)
        {
            Utils.logException(e, true);
        }
        return false;
    }

    /**
     * Builds the same "a_" or "p_" key that pinItem stores and checks it against the list from
     * getPinnedItems. A null path throws on trim and ends up as false.
     */
    public boolean isPinned(String path, boolean isProg)
    {
        try
        {
            path = path.trim();
            String key = (isProg ? "a_" : "p_") + path;
            SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
            // The raw string is read only to skip the parse when nothing is stored.
            String s = prefs.getString(activity.getString(R.string.pinned_items_key), null);
            // Only a whole stored entry counts, so a path that is a prefix of another pinned path
            // is not taken as pinned.
            if(!Utils.isBlank(s) && getPinnedItems(prefs).contains(key))
                return true;
        }
        catch (Exception e)
        {
            Utils.logException(e, true);
        }
        return false;
    }

    //1 = too many pinned items
    //2 = added
    //3 = error
    public int pinItem(SharedPreferences prefs, String path, boolean unpin, boolean isProg)
    {
        // Edits the "|key|key" string in the given prefs: an unpin removes the exact entry and a
        // pin appends "|a_path" or "|p_path". Pinning while getPinnedItems already lists 15 items
        // returns 1 without writing. Example: stored "|p_/a|p_/ab" and an unpin of "/a" with
        // isProg false build the key "p_/a"; the regex matches "|p_/a" only where the next
        // character is "|" or the end, so the result is "|p_/ab".
        try
        {
            ArrayList<String> oldAdded = getPinnedItems(prefs);
            // A new pin is refused once 15 items are pinned; an unpin is always allowed.
            if (unpin || oldAdded.size() < 15)
            {
                path = path.trim();
                String key = (isProg ? "a_" : "p_") + path;
                String s = prefs.getString(activity.getString(R.string.pinned_items_key), null);
                // When nothing is stored, a pin starts from the empty string and becomes "|key",
                // and an unpin writes the empty string.
                String newS = "";
                if(!Utils.isBlank(s))
                {
                    // Pattern.quote in the removal below keeps characters in the path such as "."
                    // or "(" literal instead of acting as regex syntax.
                    newS = s.trim();
                    // Only the whole "|key" entry goes, not the same text inside a longer one.
                    if(unpin)
                        newS = newS.replaceAll("\\|" + Pattern.quote(key) + "(?=\\||$)", "").trim();
                }
                if(!unpin)
                    newS += "|" + key;
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(activity.getString(R.string.pinned_items_key), newS);
                editor.apply();
                return 2;
            }
            else
                return 1;
        }
        catch (Exception e)
        {
            Utils.logException(e, true);
        }
        return 3;
    }

    //entries start with "a_" or "p_"
    public ArrayList<String> getPinnedItems(SharedPreferences prefs)
    {
        // Splits the stored string on "|", trims each piece, strips one leading and one trailing
        // comma, and keeps only pieces that start with "a_" or "p_". The empty piece before a
        // leading "|" is dropped by that filter. Example: "|p_/a|a_x" gives ["p_/a", "a_x"]. Reads
        // the literal key "pinned_items_key" from the prefs the caller passes, and returns an
        // empty list when nothing is stored or on error.
        ArrayList<String> vals = new ArrayList<>();
        try
        {
            String s = prefs.getString("pinned_items_key", null);
            if (!Utils.isBlank(s))
            {
                String[] arr = s.split("\\|");
                if(arr.length > 0)
                {
                    for (String str : arr)
                    {
                        str = str.trim();
                        if(str.startsWith(","))
                            str = str.substring(1);
                        if(str.endsWith(","))
                            str = str.substring(0, str.length() - 1);
                        if(str.startsWith("a_") || str.startsWith("p_"))
                            vals.add(str);
                    }
                }
            }
        }
        catch (Exception e)
        {
            Utils.logException(e, true);
        }
        return vals;
    }

    //Format: XX_path
    public void saveLastLaunchItem(Context context, String item, boolean isProg)
    {
        //add to beginning and trim to last 5
        try
        {
            // The new entry is written first as "a_item," or "p_item,", then older entries are
            // copied after it in their stored order.
            SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            String s = prefs.getString("last_launch_item_key", null);
            String finalS = (isProg ? "a_" : "p_") + item + ",";
            if ((!Utils.isBlank(s)))
            {
                // One leading and one trailing comma are stripped so split does not yield an empty
                // first element.
                if (s.startsWith(","))
                    s = s.substring(1);
                if(s.endsWith(","))
                    s = s.substring(0, s.length() - 1);
                String[] arr = s.split(",");
                int len = arr.length;
                if (len > 0)
                {
                    for (int i = 0; i < len; i++)
                    {
                        // Skips any older entry whose text after its two-character prefix equals
                        // item, so the item moves to the front instead of appearing twice. It also
                        // skips the last entry when five or more are stored, keeping at most five.
                        // The match ignores the prefix, so launching "x" as a program also removes
                        // an earlier "p_x". Example: stored "p_a,p_b,p_c,p_d,p_e," and a new
                        // program "f" give "a_f,p_a,p_b,p_c,p_d,".
                        if ((i == len - 1 && len >= 5) || arr[i].substring(2).equals(item)) //discard
                            continue;
                        else
                            finalS += arr[i] + ",";
                    }
                }
            }

            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("last_launch_item_key", finalS);
            editor.apply();
        }
        catch (Exception e)
        {
            Utils.logException(e, true);
        }
    }

    /**
     * Returns the stored comma list, newest first, with one leading and one trailing comma
     * removed, or null when nothing is stored or reading fails.
     */
    public String getLastLaunchItems()
    {
        try
        {
            SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
            String s = prefs.getString("last_launch_item_key", null);
            if (!Utils.isBlank(s))
            {
                if (s.startsWith(","))
                    s = s.substring(1);
                if(s.endsWith(","))
                    s = s.substring(0, s.length() - 1);
                return s;
            }
        } catch (Exception e)
        {
            Utils.logException(e, true);
        }
        return null;
    }

    /**
     * Read-and-clear: returns the stored flag, which is false when missing, then writes false, so
     * each setPageRefreshAlert call yields at most one true.
     */
    public boolean consumePageRefreshAlert()
    {
        boolean shouldAlert = false;
        try
        {
            SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
            shouldAlert = prefs.getBoolean(activity.getString(R.string.page_refresh_alert_key), false);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(activity.getString(R.string.page_refresh_alert_key), false);
            editor.apply();
        }
        catch (Exception e)
        {
            Utils.logException(e, true);
        }
        return shouldAlert;
    }

    public void setPageRefreshAlert()
    {
        try
        {
            SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(activity.getString(R.string.page_refresh_alert_key), true);
            editor.apply();
        }
        catch (Exception e)
        {
            Utils.logException(e, true);
        }
    }

    /**
     * The string is stored as given; getAccessCache parses it with Integer.valueOf, so a
     * non-numeric string reads back as 0.
     */
    public void setAccessCache(String s)
    {
        try
        {
            SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("access_cache_key", s);
            editor.apply();
        }
        catch (Exception e)
        {
            Utils.logException(e, true);
        }
    }

    /**
     * Returns 0 when the key is missing or the stored text is not an integer.
     */
    public int getAccessCache()
    {
        int n = 0;
        try
        {
            SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
            String s = prefs.getString("access_cache_key", "0");
            int hours = Integer.valueOf(s);
            n = hours;
        }
        catch (Exception e)
        {
            Utils.logException(e, true);
        }
        return n;
    }

    /**
     * Stored as a string; getAdFreqShow reads it back and replaces 0 or negative values with 4.
     */
    public void setAdFreqShow(int n)
    {
        try
        {
            SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("goat_freq_show_key", String.valueOf(n));
            editor.apply();
        }
        catch (Exception e)
        {
            Utils.logException(e, true);
        }
    }

    /**
     * A missing key reads as "4", and a stored 0, negative or unparseable value also yields 4.
     * Example: stored "-3" gives 4, and stored "7" gives 7.
     */
    public int getAdFreqShow()
    {
        int n = 4;
        try
        {
            SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
            String vals = prefs.getString("goat_freq_show_key", String.valueOf(4));
            n = Integer.valueOf(vals) > 0 ? Integer.valueOf(vals) : 4;
        }
        catch (Exception e)
        {
            Utils.logException(e, true);
        }
        return n;
    }

    /**
     * Stored as a string; getAdMiddleFreqShow reads it back and replaces 0 or negative values with
     * 2.
     */
    public void setAdMiddleFreqShow(int n)
    {
        try
        {
            SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("goat_middle_freq_show_key", String.valueOf(n));
            editor.apply();

        }
        catch (Exception e)
        {
            Utils.logException(e, true);
        }
    }

    /**
     * A missing key reads as "2", and a stored 0, negative or unparseable value also yields 2.
     */
    public int getAdMiddleFreqShow()
    {
        int n = 2;
        try
        {
            SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
            String vals = prefs.getString("goat_middle_freq_show_key", String.valueOf(2));
            n = Integer.valueOf(vals) > 0 ? Integer.valueOf(vals) : 2;
        }
        catch (Exception e)
        {
            Utils.logException(e, true);
        }
        return n;
    }

    /**
     * Fills key 0 from keep_count_use, with a default of "1", and key 1 from keep_count_use_daily,
     * with a default of "0". A non-numeric value throws mid-fill, leaving only the keys put before
     * the failure; SparseIntArray.get returns 0 for an absent key.
     */
    public SparseIntArray getKeepCounts()
    {
        //0 = keep (use)
        //1 = keep per day
        SparseIntArray counts = new SparseIntArray(2);
        try
        {
            SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
            String count1 = prefs.getString(activity.getString(R.string.keep_count_use), "1");
            String count2 = prefs.getString(activity.getString(R.string.keep_count_use_daily), "0");
            counts.put(0, Integer.valueOf(count1));
            counts.put(1, Integer.valueOf(count2));
        }
        catch (Exception e)
        {
            Utils.logException(e, true);
        }
        return counts;
    }

    /**
     * Only key 0 changes, by one in either direction, and getKeepCounts runs once because only one
     * branch of the conditional is evaluated. If the stored count cannot be parsed, get(0) returns
     * 0, so the new stored value is 1 or -1. No lower bound is applied, so decrementing 0 stores
     * -1.
     */
    public void adjustKeepCount(boolean decrement)
    {
        try
        {
            SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            int n = decrement ? getKeepCounts().get(0) - 1 : getKeepCounts().get(0) + 1;
            editor.putString(activity.getString(R.string.keep_count_use), String.valueOf(n));
            editor.apply();
        }
        catch (Exception e)
        {
            Utils.logException(e, true);
        }
    }

    /**
     * Same read-modify-write as adjustKeepCount, on the separate keep_middle_count_use value.
     * Example: a missing value reads as 1, so one decrement stores "0".
     */
    public void adjustKeepMiddleCount(boolean decrement)
    {
        try
        {
            SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            int n = decrement ? getKeepMiddleCount() - 1 : getKeepMiddleCount() + 1;
            editor.putString(activity.getString(R.string.keep_middle_count_use), String.valueOf(n));
            editor.apply();
        }
        catch (Exception e)
        {
            Utils.logException(e, true);
        }
    }

    /**
     * Default 1 when the value is missing or unparseable.
     */
    public int getKeepMiddleCount()
    {
        int n = 1;
        try
        {
            SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
            String s = prefs.getString(activity.getString(R.string.keep_middle_count_use), "1");
            n = Integer.valueOf(s);
        }
        catch (Exception e)
        {
            Utils.logException(e, true);
        }
        return n;
    }

    /**
     * Stores the index as a string; getAdIdentifyShow returns -1 when it is missing or not a
     * number.
     */
    public void setAdIdentifyShow(int index)
    {
        try
        {
            SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("goat_identify_show_key", String.valueOf(index));
            editor.apply();
        }
        catch (Exception e)
        {
            Utils.logException(e, true);
        }
    }

    public int getAdIdentifyShow()
    {
        int n = -1;
        try
        {
            SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
            String s = prefs.getString("goat_identify_show_key", "-1");
            n = Integer.valueOf(s);
        }
        catch (Exception e)
        {
            Utils.logException(e, true);
        }
        return n;
    }

    //format: "index-value|index-value|..."
    public void setAdClickFlag(String s)
    {
        // The string is stored unchecked; getAdClickFlags parses it and skips malformed pieces.
        try
        {
            SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("goat_click_flag_key", s);
            editor.apply();
        }
        catch (Exception e)
        {
            Utils.logException(e, true);
        }
    }

    /**
     * Same format as setAdClickFlag, read back by getAdMiddleFlags.
     */
    public void setAdMiddleFlag(String s)
    {
        try
        {
            SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("goat_middle_flag_key", s);
            editor.apply();
        }
        catch (Exception e)
        {
            Utils.logException(e, true);
        }
    }

    //true means enabled
    public FeatureFlags getAdClickFlags()
    {
        // Starts with all five flags enabled, then applies each "index-value" piece: index 1 is
        // contact, 2 app, 3 music, 4 image and 5 video, with value 1 enabling and any other number
        // disabling. Example: "2-0|5-1" turns only the app flag off. Pieces that do not split into
        // exactly two parts and unknown indexes are ignored; a non-numeric part throws and stops
        // parsing, keeping the pieces already applied.
        FeatureFlags flags = new FeatureFlags();
        try
        {
            //defaults
            flags.setAppAdEnabled(true);
            flags.setContactAdEnabled(true);
            flags.setImageAdEnabled(true);
            flags.setVideoAdEnabled(true);
            flags.setMusicAdEnabled(true);

            SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
            String s = prefs.getString("goat_click_flag_key", null);
            if(!Utils.isBlank(s))
            {
                String[] defs = s.split("\\|");
                if(defs.length > 0)
                {
                    for(String str : defs)
                    {
                        if(Utils.isBlank(str))
                            continue;
                        String[] vals = str.split("-");
                        if(vals.length == 2)
                        {
                            switch (Integer.valueOf(vals[0]))
                            {
                                case 1:
                                    flags.setContactAdEnabled(Integer.valueOf(vals[1]) == 1);
                                    break;
                                case 2:
                                    flags.setAppAdEnabled(Integer.valueOf(vals[1]) == 1);
                                    break;
                                case 3:
                                    flags.setMusicAdEnabled(Integer.valueOf(vals[1]) == 1);
                                    break;
                                case 4:
                                    flags.setImageAdEnabled(Integer.valueOf(vals[1]) == 1);
                                    break;
                                case 5:
                                    flags.setVideoAdEnabled(Integer.valueOf(vals[1]) == 1);
                                    break;
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            Utils.logException(e, true);
        }
        return flags;
    }

    //true means enabled
    public FeatureFlags getAdMiddleFlags()
    {
        // Same defaults and parsing as getAdClickFlags, read from the goat_middle_flag_key value
        // written by setAdMiddleFlag.
        FeatureFlags flags = new FeatureFlags();
        try
        {
            //defaults
            flags.setAppAdEnabled(true);
            flags.setContactAdEnabled(true);
            flags.setImageAdEnabled(true);
            flags.setVideoAdEnabled(true);
            flags.setMusicAdEnabled(true);

            SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
            String s = prefs.getString("goat_middle_flag_key", null);
            if(!Utils.isBlank(s))
            {
                String[] defs = s.split("\\|");
                if(defs.length > 0)
                {
                    for(String str : defs)
                    {
                        if(Utils.isBlank(str))
                            continue;
                        String[] vals = str.split("-");
                        if(vals.length == 2)
                        {
                            switch (Integer.valueOf(vals[0]))
                            {
                                case 1:
                                    flags.setContactAdEnabled(Integer.valueOf(vals[1]) == 1);
                                    break;
                                case 2:
                                    flags.setAppAdEnabled(Integer.valueOf(vals[1]) == 1);
                                    break;
                                case 3:
                                    flags.setMusicAdEnabled(Integer.valueOf(vals[1]) == 1);
                                    break;
                                case 4:
                                    flags.setImageAdEnabled(Integer.valueOf(vals[1]) == 1);
                                    break;
                                case 5:
                                    flags.setVideoAdEnabled(Integer.valueOf(vals[1]) == 1);
                                    break;
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            Utils.logException(e, true);
        }
        return flags;
    }

    /**
     * Records the value that isVersionChanged compares against; isVersionChanged itself writes
     * nothing, so this must be called to stop it reporting a change.
     */
    public void setLastVersion(String version)
    {
        try
        {
            SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("last_version_key", version);
            editor.apply();
        }
        catch (Exception e)
        {
            Utils.logException(e, true);
        }
    }

    //return true if version changed
    public boolean isVersionChanged(String current)
    {
        // Returns false only when the stored and current values are both non-blank and the trimmed
        // stored value equals current exactly. Current is not trimmed, so " x" differs from a
        // stored "x". A missing stored value, a blank current or an error all report a change.
        boolean changed = true;
        try
        {
            SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
            String version = prefs.getString("last_version_key", null);
            if(!Utils.isBlank(version) && !Utils.isBlank(current) && version.trim().equals(current))
                return false;
        }
        catch (Exception e)
        {
            Utils.logException(e, true);
        }
        return changed;
    }

}
