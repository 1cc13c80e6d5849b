package com.quickfinder.bean;

/**
 * Switches read from the ad click and ad middle flags in AppSettings.
 */
public class FeatureFlags {

    private boolean searchEnabled;
    private boolean historyEnabled;
    private boolean shareEnabled;
    private boolean backupEnabled;
    private boolean ratingEnabled;
    private boolean adsEnabled;
    private boolean cloudSync;
    private boolean analytics;
    private boolean crashReports;
    private boolean betaFeatures;

    public boolean isSearchEnabled() {
        return searchEnabled;
    }

    public void setSearchEnabled(boolean searchEnabled) {
        this.searchEnabled = searchEnabled;
    }

    public boolean isHistoryEnabled() {
        return historyEnabled;
    }

    public void setHistoryEnabled(boolean historyEnabled) {
        this.historyEnabled = historyEnabled;
    }

    public boolean isShareEnabled() {
        return shareEnabled;
    }

    public void setShareEnabled(boolean shareEnabled) {
        this.shareEnabled = shareEnabled;
    }

    public boolean isBackupEnabled() {
        return backupEnabled;
    }

    public void setBackupEnabled(boolean backupEnabled) {
        this.backupEnabled = backupEnabled;
    }

    public boolean isRatingEnabled() {
        return ratingEnabled;
    }

    public void setRatingEnabled(boolean ratingEnabled) {
        this.ratingEnabled = ratingEnabled;
    }

    public boolean isAdsEnabled() {
        return adsEnabled;
    }

    public void setAdsEnabled(boolean adsEnabled) {
        this.adsEnabled = adsEnabled;
    }

    public boolean isCloudSync() {
        return cloudSync;
    }

    public void setCloudSync(boolean cloudSync) {
        this.cloudSync = cloudSync;
    }

    public boolean isAnalytics() {
        return analytics;
    }

    public void setAnalytics(boolean analytics) {
        this.analytics = analytics;
    }

    public boolean isCrashReports() {
        return crashReports;
    }

    public void setCrashReports(boolean crashReports) {
        this.crashReports = crashReports;
    }

    public boolean isBetaFeatures() {
        return betaFeatures;
    }

    public void setBetaFeatures(boolean betaFeatures) {
        this.betaFeatures = betaFeatures;
    }
}
