/*
 * Plain holder for one picture's path, display name, size and date. It is filled through its
 * setters and read back through its getters, with no checking, so each field holds the last value
 * set, or null or zero until then.
 */
package com.fenlavia.safefolder.wifitransfer.entity;

/**
 * One picture of the MediaStore; dateAdd is in seconds.
 */
public class ImageInfo {
    private String path;
    private String displayName;
    private long size;
    private long dateAdd;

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

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDateAdd() {
        return dateAdd;
    }

    public void setDateAdd(long dateAdd) {
        this.dateAdd = dateAdd;
    }
}
