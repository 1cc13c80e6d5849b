/*
 * Plain holder; DatabaseHelper.toAppEntry builds these from app table rows, setting package,
 * label, match range and icon but never lastUsed, so search results read 0 there.
 */
package com.quickfinder.bean;

import android.graphics.drawable.Drawable;

/**
 * One launchable app: package, label, icon, last use and the matched part of the label.
 */
public class AppEntry {

    private String packageName;
    private String appLabel;
    private long lastUsed;
    /**
     * Left null when the package manager cannot find the package, so a reader can get an entry
     * without an icon.
     */
    private Drawable icon;
    /**
     * Match range in the lower-cased label, end exclusive: prefix search gives 0 to the keyword
     * length, e.g. 0..3 for "mar", and last-launch entries give 0..0, an empty range.
     */
    private int matchStart;
    private int matchEnd;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppLabel() {
        return appLabel;
    }

    public void setAppLabel(String appLabel) {
        this.appLabel = appLabel;
    }

    public long getLastUsed() {
        return lastUsed;
    }

    public void setLastUsed(long lastUsed) {
        this.lastUsed = lastUsed;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public int getMatchStart() {
        return matchStart;
    }

    public void setMatchStart(int matchStart) {
        this.matchStart = matchStart;
    }

    public int getMatchEnd() {
        return matchEnd;
    }

    public void setMatchEnd(int matchEnd) {
        this.matchEnd = matchEnd;
    }
}
