/*
 * Plain holder filled field by field; DatabaseHelper.loadContacts gets these from
 * ContactManager.findContactById, using the id taken from a p_ entry of the last-launch list.
 */
package com.quickfinder.bean;

/**
 * One contact phone row: name, number, ids, photo, star and the matched part of the name.
 */
public class ContactInfo {

    private String name;
    private long contactId;
    /**
     * The id is a long but the number is a String, so a leading plus as in +15550101 survives.
     */
    private String number;
    /**
     * Unset fields read false and 0, so a contact not yet marked reads as not a favorite, with an
     * empty 0..0 match.
     */
    private boolean favorite;
    private String photoUri;
    private String lookupKey;
    private int matchStart;
    private int matchEnd;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getContactId() {
        return contactId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }

    public String getLookupKey() {
        return lookupKey;
    }

    public void setLookupKey(String lookupKey) {
        this.lookupKey = lookupKey;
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
