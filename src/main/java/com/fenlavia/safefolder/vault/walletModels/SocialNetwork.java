/*
 * Holds one social network account record as public annotated fields that ORMLite maps column by
 * column. It has only three custom slots, custom1 to custom3, where the other wallet records have
 * five. Each field has a plain getter and setter with no checks.
 */
package com.fenlavia.safefolder.vault.walletModels;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * One wallet social network account, persisted through ORMLite to table tblSocialNetwork.
 * Serializable, so a whole instance can travel as an Intent extra to the editor. Every column is
 * text.
 */
@DatabaseTable(tableName = "tblSocialNetwork")
public class SocialNetwork implements Serializable {

    /**
     * generatedId: the database picks the id on insert and ORMLite writes it back here.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;
    @DatabaseField(columnName = "title")
    public String title;
    /**
     * username and password are kept exactly as given, with no check or change.
     */
    @DatabaseField(columnName = "username")
    public String username;
    @DatabaseField(columnName = "password")
    public String password;
    /**
     * website is free text; nothing here checks that it is a valid URL.
     */
    @DatabaseField(columnName = "website")
    public String website;
    @DatabaseField(columnName = "note")
    public String note;
    /**
     * custom1 to custom3 are the only free-text slots; this table has no custom4 or custom5
     * columns.
     */
    @DatabaseField(columnName = "custom1")
    public String custom1;
    @DatabaseField(columnName = "custom2")
    public String custom2;
    @DatabaseField(columnName = "custom3")
    public String custom3;

    /**
     * ORMLite needs this no-arg constructor to build each row it reads.
     */
    public SocialNetwork() {
    }

    public int getId() {
        return id;
    }

    /**
     * update and delete find the row by id, so changing it points them at another row.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getCustom1() {
        return custom1;
    }

    public void setCustom1(String custom1) {
        this.custom1 = custom1;
    }

    public String getCustom2() {
        return custom2;
    }

    public void setCustom2(String custom2) {
        this.custom2 = custom2;
    }

    public String getCustom3() {
        return custom3;
    }

    public void setCustom3(String custom3) {
        this.custom3 = custom3;
    }
}
