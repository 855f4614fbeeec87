package com.fenlavia.safefolder.vault.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A secure note, persisted through ORMLite to table tblNotepad. Serializable, because the note
 * travels as the "id" extra to the editor.
 */
@DatabaseTable(tableName = "tblNotepad")
public class Notepad implements Serializable {

    @DatabaseField(columnName = "id", generatedId = true)
    private int id;
    @DatabaseField(columnName = "title")
    private String title;
    @DatabaseField(columnName = "note")
    private String note;
    /**
     * Shown as text in the list, so it is kept as a String.
     */
    @DatabaseField(columnName = "date")
    private String date;

    public Notepad() {
        // needed by ormlite
    }

    public Notepad(String title, String note, String date) {
        this.title = title;
        this.note = note;
        this.date = date;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
