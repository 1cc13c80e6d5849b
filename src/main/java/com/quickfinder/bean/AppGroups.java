package com.quickfinder.bean;

import java.util.ArrayList;

/**
 * Installed apps bucketed by keypad key, filled by AppLauncher.groupAppsByLetter.
 */
public class AppGroups {

    private ArrayList<AppEntry> installed;
    private ArrayList<AppEntry> system;
    private ArrayList<AppEntry> recent;
    private ArrayList<AppEntry> frequent;
    private ArrayList<AppEntry> favorites;
    private ArrayList<AppEntry> blocked;
    private ArrayList<AppEntry> hidden;
    private ArrayList<AppEntry> pinned;

    public ArrayList<AppEntry> getInstalled() {
        return installed;
    }

    public void setInstalled(ArrayList<AppEntry> installed) {
        this.installed = installed;
    }

    public ArrayList<AppEntry> getSystem() {
        return system;
    }

    public void setSystem(ArrayList<AppEntry> system) {
        this.system = system;
    }

    public ArrayList<AppEntry> getRecent() {
        return recent;
    }

    public void setRecent(ArrayList<AppEntry> recent) {
        this.recent = recent;
    }

    public ArrayList<AppEntry> getFrequent() {
        return frequent;
    }

    public void setFrequent(ArrayList<AppEntry> frequent) {
        this.frequent = frequent;
    }

    public ArrayList<AppEntry> getFavorites() {
        return favorites;
    }

    public void setFavorites(ArrayList<AppEntry> favorites) {
        this.favorites = favorites;
    }

    public ArrayList<AppEntry> getBlocked() {
        return blocked;
    }

    public void setBlocked(ArrayList<AppEntry> blocked) {
        this.blocked = blocked;
    }

    public ArrayList<AppEntry> getHidden() {
        return hidden;
    }

    public void setHidden(ArrayList<AppEntry> hidden) {
        this.hidden = hidden;
    }

    public ArrayList<AppEntry> getPinned() {
        return pinned;
    }

    public void setPinned(ArrayList<AppEntry> pinned) {
        this.pinned = pinned;
    }
}
