package com.fenlavia.safefolder.vault.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A contact kept in the vault, persisted through ORMLite to table tblContacts.
 */
@DatabaseTable(tableName = "tblContacts")
public class Contacts implements Serializable {

    @DatabaseField(columnName = "contactId", generatedId = true)
    private int contactId;
    /**
     * The list shows its first letter, so it should not be empty.
     */
    @DatabaseField(columnName = "contactName")
    private String contactName;
    @DatabaseField(columnName = "contactNumber")
    private String contactNumber;

    public Contacts() {
        // needed by ormlite
    }

    public Contacts(String contactName, String contactNumber) {
        this.contactName = contactName;
        this.contactNumber = contactNumber;
    }

    public int getContactId() {
        return contactId;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }
}
