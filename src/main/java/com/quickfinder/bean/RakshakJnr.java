package com.quickfinder.bean;

/**
 * The store record the signature check compares against: installer, package and certificate digest.
 */
public class RakshakJnr {

    /**
     * FirebaseSync.applyConfig compares installer with this app's installer package name; a null
     * on either side counts as no match.
     */
    private String installer;
    private String packer;
    private String cert;

    public String getInstaller() {
        return installer;
    }

    public void setInstaller(String installer) {
        this.installer = installer;
    }

    public String getPacker() {
        return packer;
    }

    public void setPacker(String packer) {
        this.packer = packer;
    }

    public String getCert() {
        return cert;
    }

    public void setCert(String cert) {
        this.cert = cert;
    }
}
