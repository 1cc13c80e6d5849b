package com.quickfinder.bean;

import java.util.List;

/**
 * The search state of a home page: one result list per source and the five per-source stop latches.
 */
public class UserSettings {

    private List<AppEntry> apps;
    private List<ContactInfo> contacts;
    private List<MediaFile> recentItems;
    private List<MediaFile> favoriteItems;
    private List<MediaFile> hiddenItems;
    private boolean notifyEnabled;
    private boolean darkMode;
    private boolean autoStart;
    private boolean wifiOnly;
    private boolean syncEnabled;

    public List<AppEntry> getApps() {
        return apps;
    }

    public void setApps(List<AppEntry> apps) {
        this.apps = apps;
    }

    public List<ContactInfo> getContacts() {
        return contacts;
    }

    public void setContacts(List<ContactInfo> contacts) {
        this.contacts = contacts;
    }

    public List<MediaFile> getRecentItems() {
        return recentItems;
    }

    public void setRecentItems(List<MediaFile> recentItems) {
        this.recentItems = recentItems;
    }

    public List<MediaFile> getFavoriteItems() {
        return favoriteItems;
    }

    public void setFavoriteItems(List<MediaFile> favoriteItems) {
        this.favoriteItems = favoriteItems;
    }

    public List<MediaFile> getHiddenItems() {
        return hiddenItems;
    }

    public void setHiddenItems(List<MediaFile> hiddenItems) {
        this.hiddenItems = hiddenItems;
    }

    public boolean isNotifyEnabled() {
        return notifyEnabled;
    }

    public void setNotifyEnabled(boolean notifyEnabled) {
        this.notifyEnabled = notifyEnabled;
    }

    public boolean isDarkMode() {
        return darkMode;
    }

    public void setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
    }

    public boolean isAutoStart() {
        return autoStart;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public boolean isWifiOnly() {
        return wifiOnly;
    }

    public void setWifiOnly(boolean wifiOnly) {
        this.wifiOnly = wifiOnly;
    }

    public boolean isSyncEnabled() {
        return syncEnabled;
    }

    public void setSyncEnabled(boolean syncEnabled) {
        this.syncEnabled = syncEnabled;
    }
}
