/*
 * Data holder for one hidden file of any other type; ORMLite maps each annotated field to a column
 * of tblHideOthers and builds read rows through the no-argument constructor. The eight-argument
 * constructor takes no id, so otherId stays 0 until the database assigns it on insert. The id can
 * be read and changed through getId and setId or directly, since otherId is public.
 */
package com.fenlavia.safefolder.vault.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A file of any other type moved into the vault, persisted through ORMLite to table
 * tblHideOthers.
 */
@DatabaseTable(tableName = "tblHideOthers")
public class HideOthers implements Serializable {

    /**
     * Row id picked by the database on insert; deleteById uses it.
     */
    @DatabaseField(columnName = "otherId", generatedId = true)
    public int otherId;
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
    @DatabaseField(columnName = "date")
    private long date;
    /**
     * Stored as given; nothing in this class checks or derives it.
     */
    @DatabaseField(columnName = "parentDir")
    private String parentDir;

    public HideOthers() {
        // needed by ormlite
    }

    /**
     * Unlike HidePhoto and HideMovie, this constructor has no id parameter, so a new object always
     * starts at otherId 0.
     */
    public HideOthers(String title, String displayName, String mimeType, String oldPathUrl, String newPathUrl, long size, long date, String parentDir) {
        this.title = title;
        this.displayName = displayName;
        this.mimeType = mimeType;
        this.oldPathUrl = oldPathUrl;
        this.newPathUrl = newPathUrl;
        this.size = size;
        this.date = date;
        this.parentDir = parentDir;
    }

    /**
     * Returns the public otherId field, so any direct write to that field changes what this
     * returns.
     */
    public int getId() {
        return otherId;
    }

    /**
     * Narrows the long to int with a plain cast, so a value past Integer.MAX_VALUE wraps:
     * 2147483648 is stored as -2147483648.
     */
    public void setId(long otherId) {
        this.otherId = (int) otherId;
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

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getParentDir() {
        return parentDir;
    }

    public void setParentDir(String parentDir) {
        this.parentDir = parentDir;
    }
}
