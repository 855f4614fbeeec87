package com.fenlavia.safefolder.vault.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A vault file moved to the trash, persisted through ORMLite to table tblTrash. whichVault names
 * the vault it came from (Utility.OTHER_VAULT); lists are queried by that column. Serializable, so
 * a list can travel as an Intent extra.
 */
@DatabaseTable(tableName = "tblTrash")
public class Trash implements Serializable {

    /**
     * Row id picked by the database on insert; deleteById uses it.
     */
    @DatabaseField(columnName = "trashId", generatedId = true)
    public int trashId;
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
    /**
     * Where the file sits inside the trash folder.
     */
    @DatabaseField(columnName = "trashPath")
    private String trashPath;
    @DatabaseField(columnName = "size")
    private long size;
    @DatabaseField(columnName = "parentDir")
    private String parentDir;
    @DatabaseField(columnName = "whichVault")
    private String whichVault;
    @DatabaseField(columnName = "moveDate")
    private long moveDate;

    public Trash() {
        // needed by ormlite
    }

    public int getTrashId() {
        return trashId;
    }

    public void setTrashId(int trashId) {
        this.trashId = trashId;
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

    public String getTrashPath() {
        return trashPath;
    }

    public void setTrashPath(String trashPath) {
        this.trashPath = trashPath;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getParentDir() {
        return parentDir;
    }

    public void setParentDir(String parentDir) {
        this.parentDir = parentDir;
    }

    public String getWhichVault() {
        return whichVault;
    }

    public void setWhichVault(String whichVault) {
        this.whichVault = whichVault;
    }

    public long getMoveDate() {
        return moveDate;
    }

    public void setMoveDate(long moveDate) {
        this.moveDate = moveDate;
    }
}
