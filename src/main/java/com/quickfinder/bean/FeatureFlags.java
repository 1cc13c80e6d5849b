/*
 * Five independent booleans, one per result kind: apps, contacts, images, videos and music. A new
 * instance has every flag false until a setter runs, so no kind is enabled by default.
 */
package com.quickfinder.bean;

/**
 * Which kinds of item may show an ad, read from the ad click or the ad middle flags in AppSettings.
 */
public class FeatureFlags {

    /**
     * Each getter returns its own field; the bean keeps no record of which settings flag filled
     * it.
     */
    private boolean appAdEnabled;
    private boolean contactAdEnabled;
    private boolean imageAdEnabled;
    private boolean videoAdEnabled;
    private boolean musicAdEnabled;

    public boolean isAppAdEnabled() {
        return appAdEnabled;
    }

    public void setAppAdEnabled(boolean appAdEnabled) {
        this.appAdEnabled = appAdEnabled;
    }

    public boolean isContactAdEnabled() {
        return contactAdEnabled;
    }

    public void setContactAdEnabled(boolean contactAdEnabled) {
        this.contactAdEnabled = contactAdEnabled;
    }

    public boolean isImageAdEnabled() {
        return imageAdEnabled;
    }

    public void setImageAdEnabled(boolean imageAdEnabled) {
        this.imageAdEnabled = imageAdEnabled;
    }

    public boolean isVideoAdEnabled() {
        return videoAdEnabled;
    }

    public void setVideoAdEnabled(boolean videoAdEnabled) {
        this.videoAdEnabled = videoAdEnabled;
    }

    public boolean isMusicAdEnabled() {
        return musicAdEnabled;
    }

    public void setMusicAdEnabled(boolean musicAdEnabled) {
        this.musicAdEnabled = musicAdEnabled;
    }
}
