/*
 * Holds one song as read from the MediaStore by MusicUtils.getMp3Infos, which fills every field
 * from the matching audio column. Setters store values as given, with no checks.
 */
package com.fenlavia.safefolder.wifitransfer.entity;

public class Mp3Info {
    private long id;
    /**
     * getArtwork uses this id to build the album cover uri; a value of 0 or less makes it use the
     * song id instead.
     */
    private long albumId;
    private String title;
    private String album;
    /**
     * Filled from the DATA column, so it holds a file path on the device, not a web address.
     */
    private String url;
    /**
     * In milliseconds; formatTime turns it into mm:ss text, e.g. 125000 becomes "02:05".
     */
    private long duration;
    private long size;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
