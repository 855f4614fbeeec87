/*
 * Plain holder for one video's path, display name, album and size, set and read through accessors
 * with no checks. Each field stays null or zero until set.
 */
package com.fenlavia.safefolder.wifitransfer.entity;

public class VideoInfo {
    private String path;
    private String displayName;
    private String album;
    private long size;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
