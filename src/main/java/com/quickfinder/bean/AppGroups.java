/*
 * Eight lists, one per letter key of a phone keypad, 2 (abc) through 9 (wxyz); each starts null,
 * and the getters hand back the stored list itself, so adding to a returned list changes the
 * group.
 */
package com.quickfinder.bean;

import java.util.ArrayList;

/**
 * Installed apps bucketed by keypad key, filled by AppLauncher.groupAppsByLetter.
 */
public class AppGroups {

    /**
     * Keys 2 to 6 and 8 cover three letters each, while pqrs on 7 and wxyz on 9 cover four; a
     * letter belongs to exactly one group, e.g. M to mno and W to wxyz.
     */
    private ArrayList<AppEntry> abcApps;
    private ArrayList<AppEntry> defApps;
    private ArrayList<AppEntry> ghiApps;
    private ArrayList<AppEntry> jklApps;
    private ArrayList<AppEntry> mnoApps;
    private ArrayList<AppEntry> pqrsApps;
    private ArrayList<AppEntry> tuvApps;
    private ArrayList<AppEntry> wxyzApps;

    public ArrayList<AppEntry> getAbcApps() {
        return abcApps;
    }

    public void setAbcApps(ArrayList<AppEntry> abcApps) {
        this.abcApps = abcApps;
    }

    public ArrayList<AppEntry> getDefApps() {
        return defApps;
    }

    public void setDefApps(ArrayList<AppEntry> defApps) {
        this.defApps = defApps;
    }

    public ArrayList<AppEntry> getGhiApps() {
        return ghiApps;
    }

    public void setGhiApps(ArrayList<AppEntry> ghiApps) {
        this.ghiApps = ghiApps;
    }

    public ArrayList<AppEntry> getJklApps() {
        return jklApps;
    }

    public void setJklApps(ArrayList<AppEntry> jklApps) {
        this.jklApps = jklApps;
    }

    public ArrayList<AppEntry> getMnoApps() {
        return mnoApps;
    }

    public void setMnoApps(ArrayList<AppEntry> mnoApps) {
        this.mnoApps = mnoApps;
    }

    public ArrayList<AppEntry> getPqrsApps() {
        return pqrsApps;
    }

    public void setPqrsApps(ArrayList<AppEntry> pqrsApps) {
        this.pqrsApps = pqrsApps;
    }

    public ArrayList<AppEntry> getTuvApps() {
        return tuvApps;
    }

    public void setTuvApps(ArrayList<AppEntry> tuvApps) {
        this.tuvApps = tuvApps;
    }

    public ArrayList<AppEntry> getWxyzApps() {
        return wxyzApps;
    }

    public void setWxyzApps(ArrayList<AppEntry> wxyzApps) {
        this.wxyzApps = wxyzApps;
    }
}
