package com.fenlavia.safefolder.vault.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A video moved into the vault, persisted through ORMLite to table tblHideMovie. Serializable, so
 * a list of them can travel as an Intent extra.
 */
@DatabaseTable(tableName = "tblHideMovie")
public class HideMovie implements Serializable {

    /**
     * generatedId: the database picks the id on insert and ORMLite writes it back here, so the
     * value given to the constructor does not pick the row. deleteById uses this field.
     */
    @DatabaseField(columnName = "videoId", generatedId = true)
    public int videoId;
    @DatabaseField(columnName = "title")
    private String title;
    @DatabaseField(columnName = "displayName")
    private String displayName;
    @DatabaseField(columnName = "mimeType")
    private String mimeType;
    @DatabaseField(columnName = "oldPathUrl")
    private String oldPathUrl;
    @DatabaseField(columnName = "newPathUrl")
    private String newPathUrl;
    @DatabaseField(columnName = "size")
    private long size;
    @DatabaseField(columnName = "hiddenTime")
    private long hiddenTime;
    /**
     * Name of the folder the video came from; albums are grouped and queried by this column.
     */
    @DatabaseField(columnName = "parentDir")
    private String parentDir;
    @DatabaseField(columnName = "duration")
    private long duration;

    public HideMovie() {
        // needed by ormlite
    }

    public HideMovie(long videoId, String title, String displayName, String mimeType, String oldPathUrl, String newPathUrl, long size, long hiddenTime, String parentDir, long duration) {
        this.videoId = (int) videoId;
        this.title = title;
        this.displayName = displayName;
        this.mimeType = mimeType;
        this.oldPathUrl = oldPathUrl;
        this.newPathUrl = newPathUrl;
        this.size = size;
        this.hiddenTime = hiddenTime;
        this.parentDir = parentDir;
        this.duration = duration;
    }

    public int getId() {
        return videoId;
    }

    public void setId(long videoId) {
        this.videoId = (int) videoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getOldPathUrl() {
        return oldPathUrl;
    }

    public void setOldPathUrl(String oldPathUrl) {
        this.oldPathUrl = oldPathUrl;
    }

    public String getNewPathUrl() {
        return newPathUrl;
    }

    public void setNewPathUrl(String newPathUrl) {
        this.newPathUrl = newPathUrl;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getHiddenTime() {
        return hiddenTime;
    }

    public void setHiddenTime(long hiddenTime) {
        this.hiddenTime = hiddenTime;
    }

    public String getParentDir() {
        return parentDir;
    }

    public void setParentDir(String parentDir) {
        this.parentDir = parentDir;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
