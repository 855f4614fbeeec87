package com.fenlavia.safefolder.vault.walletModels;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * One wallet general purpose entry, persisted through ORMLite to table tblGeneralPurpose.
 * Serializable, so a whole instance can travel as an Intent extra to the editor. Every column is
 * text.
 */
@DatabaseTable(tableName = "tblGeneralPurpose")
public class GeneralPurpose implements Serializable {

    /**
     * generatedId: the database picks the id on insert and ORMLite writes it back here.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;
    @DatabaseField(columnName = "title")
    public String title;

    /**
     * ORMLite needs a no-argument constructor to build objects from rows it reads back.
     */
    public GeneralPurpose() {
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
}
