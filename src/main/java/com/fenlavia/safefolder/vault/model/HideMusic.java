/*
 * Data holder for one hidden song: ORMLite maps each annotated field to a column of tblHideMusic
 * and uses the no-argument constructor when it builds objects from rows it reads. The
 * eleven-argument constructor fills every column except id, so a new object carries id 0 until the
 * database assigns one on insert. isSelected sits beside the columns but is not one, and it starts
 * false on every object built by either constructor.
 */
package com.fenlavia.safefolder.vault.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A song in the music vault, persisted through ORMLite to table tblHideMusic. The same class also
 * backs the picker list of device songs, where isSelected marks the rows to hide. Serializable,
 * so the list can travel as an Intent extra.
 */
@DatabaseTable(tableName = "tblHideMusic")
public class HideMusic implements Serializable {

    /**
     * Row id picked by the database on insert; deleteById uses it.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;
    /**
     * The song's MediaStore row id.
     */
    @DatabaseField(columnName = "musicId")
    private int musicId;
    @DatabaseField(columnName = "title")
    private String title;
    @DatabaseField(columnName = "displayName")
    private String displayName;
    /**
     * Where the file was before it was hidden; it is stored as given and nothing here checks it.
     */
    @DatabaseField(columnName = "oldPathUrl")
    private String oldPathUrl;
    /**
     * The vault copy's path, which MusicPlayerActivity hands to MediaPlayer.setDataSource, so
     * playback reads this file and not oldPathUrl.
     */
    @DatabaseField(columnName = "newPathUrl")
    private String newPathUrl;
    @DatabaseField(columnName = "size")
    private long size;
    @DatabaseField(columnName = "date")
    private long date;
    @DatabaseField(columnName = "mimeType")
    private String mimeType;
    @DatabaseField(columnName = "duration")
    private long duration;
    @DatabaseField(columnName = "album")
    private String album;
    @DatabaseField(columnName = "artist")
    private String artist;
    /**
     * Selection state in the picker list only; it is not a column.
     */
    private boolean isSelected;

    public HideMusic() {
        // needed by ormlite
    }

    /**
     * No id parameter: the field stays 0, and ORMLite's generatedId insert writes the new row id
     * back into it, so getId is only meaningful after the object has been stored or loaded.
     */
    public HideMusic(int musicId, String title, String displayName, String oldPathUrl, String newPathUrl, long size, long date, String mimeType, long duration, String album, String artist) {
        this.musicId = musicId;
        this.title = title;
        this.displayName = displayName;
        this.oldPathUrl = oldPathUrl;
        this.newPathUrl = newPathUrl;
        this.size = size;
        this.date = date;
        this.mimeType = mimeType;
        this.duration = duration;
        this.album = album;
        this.artist = artist;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Distinct from getId: two vault rows can share a musicId while their ids always differ.
     */
    public int getMusicId() {
        return musicId;
    }

    public void setMusicId(int musicId) {
        this.musicId = musicId;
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

    public String getOldPathUrl() {
        return oldPathUrl;
    }

    public void setOldPathUrl(String oldPathUrl) {
        this.oldPathUrl = oldPathUrl;
    }

    /**
     * Read by MusicPlayerActivity.play for each song it loads.
     */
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

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    /**
     * Because the flag is not stored, any object read back from tblHideMusic reports false until
     * the picker sets it again.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
