/*
 * Ten independent fields with plain accessors: five result lists, one each for apps, contacts,
 * music, videos and images, and five booleans, one per source. The lists start null, not empty,
 * and the flags start false. Setting a list leaves its flag unchanged, and setting a flag leaves
 * its list unchanged; nothing here ties a list to its flag.
 */
package com.quickfinder.bean;

import java.util.List;

/**
 * The search state of a home page: one result list per source and the five per-source stop latches.
 */
public class UserSettings {

    private List<AppEntry> apps;
    private List<ContactInfo> contacts;
    /**
     * Music, videos and images share the MediaFile type, so only the field a row sits in tells
     * which source it came from.
     */
    private List<MediaFile> music;
    private List<MediaFile> videos;
    private List<MediaFile> images;
    /**
     * Setters only store the value and reading a flag never changes it, so a flag set true stays
     * true until its setter is called with false.
     */
    private boolean contactsStopped;
    private boolean appsStopped;
    private boolean musicStopped;
    private boolean videosStopped;
    private boolean imagesStopped;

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

    public List<MediaFile> getMusic() {
        return music;
    }

    public void setMusic(List<MediaFile> music) {
        this.music = music;
    }

    public List<MediaFile> getVideos() {
        return videos;
    }

    public void setVideos(List<MediaFile> videos) {
        this.videos = videos;
    }

    public List<MediaFile> getImages() {
        return images;
    }

    public void setImages(List<MediaFile> images) {
        this.images = images;
    }

    public boolean isContactsStopped() {
        return contactsStopped;
    }

    public void setContactsStopped(boolean contactsStopped) {
        this.contactsStopped = contactsStopped;
    }

    public boolean isAppsStopped() {
        return appsStopped;
    }

    public void setAppsStopped(boolean appsStopped) {
        this.appsStopped = appsStopped;
    }

    public boolean isMusicStopped() {
        return musicStopped;
    }

    public void setMusicStopped(boolean musicStopped) {
        this.musicStopped = musicStopped;
    }

    public boolean isVideosStopped() {
        return videosStopped;
    }

    public void setVideosStopped(boolean videosStopped) {
        this.videosStopped = videosStopped;
    }

    public boolean isImagesStopped() {
        return imagesStopped;
    }

    public void setImagesStopped(boolean imagesStopped) {
        this.imagesStopped = imagesStopped;
    }
}
