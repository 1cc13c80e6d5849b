/*
 * Plain holder of seven strings, each with a getter and setter; nothing is checked or derived, so
 * any field left unset reads back as null.
 */
package com.quickfinder.bean;

/**
 * The contact form's values as Main4Activity packs them for MailSender, and the mailbox key.
 */
public class AppDetails {

    private String deviceInfo;
    private String email;
    private String message;
    private String name;
    private String deviceOs;
    private String category;
    /**
     * Not filled from the form: FirebaseSync.fetchAuthData copies the record's mailKey child into
     * it just before the mail thread starts, so it stays null until that read succeeds.
     */
    private String mailKey;

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDeviceOs() {
        return deviceOs;
    }

    public void setDeviceOs(String deviceOs) {
        this.deviceOs = deviceOs;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getMailKey() {
        return mailKey;
    }

    public void setMailKey(String mailKey) {
        this.mailKey = mailKey;
    }
}
