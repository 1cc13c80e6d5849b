/*
 * Plain holder for a media row, with no logic. Size, year, duration and albumId are strings, so
 * any number parsing or formatting, such as showing a size in MB, is left to the code that reads
 * them.
 */
package com.quickfinder.bean;

/**
 * One music, video or picture row: name, file path, details and the matched part of the name.
 */
public class MediaFile {

    private String size;
    private String artist;
    private String year;
    private String title;
    private String path;
    private String albumId;
    /**
     * Both stay 0 until a setter runs, which reads as an empty match at the start of the name.
     */
    private int matchStart;
    private int matchEnd;
    /**
     * A String like the other details, so a value such as 3:35 or a raw count is whatever the
     * caller stored.
     */
    private String duration;

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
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

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
