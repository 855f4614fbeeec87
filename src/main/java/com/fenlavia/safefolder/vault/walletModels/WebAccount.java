/*
 * Holds one web account record as public annotated fields that ORMLite maps column by column. Only
 * id and websiteName have getters. The other fields have setters only and are read as public
 * fields, so code that reads them depends on the field names staying the same.
 */
package com.fenlavia.safefolder.vault.walletModels;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * One wallet web account, persisted through ORMLite to table tblWebAccount.
 * Serializable, so a whole instance can travel as an Intent extra to the editor. Every column is
 * text.
 */
@DatabaseTable(tableName = "tblWebAccount")
public class WebAccount implements Serializable {

    /**
     * generatedId: the database picks the id on insert and ORMLite writes it back here.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;
    /**
     * websiteName is the only text field with a getter.
     */
    @DatabaseField(columnName = "websiteName")
    public String websiteName;
    /**
     * url is free text; nothing here checks its format.
     */
    @DatabaseField(columnName = "url")
    public String url;
    @DatabaseField(columnName = "username")
    public String username;
    @DatabaseField(columnName = "password")
    public String password;
    @DatabaseField(columnName = "email")
    public String email;
    @DatabaseField(columnName = "note")
    public String note;
    /**
     * custom1 to custom5 are five free-text slots.
     */
    @DatabaseField(columnName = "custom1")
    public String custom1;
    @DatabaseField(columnName = "custom2")
    public String custom2;
    @DatabaseField(columnName = "custom3")
    public String custom3;
    @DatabaseField(columnName = "custom4")
    public String custom4;
    @DatabaseField(columnName = "custom5")
    public String custom5;

    /**
     * ORMLite needs this no-arg constructor to build each row it reads.
     */
    public WebAccount() {
    }

    public int getId() {
        return id;
    }

    /**
     * update and delete find the row by id.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getWebsiteName() {
        return websiteName;
    }

    public void setWebsiteName(String websiteName) {
        this.websiteName = websiteName;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setCustom1(String custom1) {
        this.custom1 = custom1;
    }

    public void setCustom2(String custom2) {
        this.custom2 = custom2;
    }

    public void setCustom3(String custom3) {
        this.custom3 = custom3;
    }

    public void setCustom4(String custom4) {
        this.custom4 = custom4;
    }

    public void setCustom5(String custom5) {
        this.custom5 = custom5;
    }
}
