/*
 * Holds one business card record as plain fields that ORMLite fills from, and writes to, matching
 * columns, one column per field. Apart from the private id, every field is public, so callers may
 * read or assign them directly or through the getters and setters, which only pass the value
 * through with no checks, trimming or copying. The id is the only value the database assigns, on
 * insert; the rest carry whatever text the caller set, null included.
 */
package com.fenlavia.safefolder.vault.walletModels;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * One wallet business card, persisted through ORMLite to table tblBusinessCard.
 * Serializable, so a whole instance can travel as an Intent extra to the editor. Every column is
 * text.
 */
@DatabaseTable(tableName = "tblBusinessCard")
public class BusinessCard implements Serializable {

    /**
     * generatedId: the database picks the id on insert and ORMLite writes it back here.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;
    /**
     * The explicit columnName binds this field to its stored column, so the Java name can change
     * freely, but editing the string makes ORMLite look for a column that existing tables do not
     * have.
     */
    @DatabaseField(columnName = "name")
    public String name;
    @DatabaseField(columnName = "company")
    public String company;
    @DatabaseField(columnName = "cell")
    public String cell;
    @DatabaseField(columnName = "telephone")
    public String telephone;
    @DatabaseField(columnName = "email")
    public String email;
    @DatabaseField(columnName = "fax")
    public String fax;
    @DatabaseField(columnName = "address")
    public String address;
    @DatabaseField(columnName = "url")
    public String url;
    /**
     * custom1 to custom5 are five interchangeable spare text columns with no meaning given here;
     * each may be null on its own.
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
     * ORMLite needs a no-argument constructor to build objects from rows it reads back.
     */
    public BusinessCard() {
    }

    /**
     * An int starts at 0, so this returns 0 on a fresh instance until an insert through ORMLite
     * writes the generated key back.
     */
    public int getId() {
        return id;
    }

    /**
     * ORMLite update and delete by object find their row through this id, so changing it points
     * those calls at another row or at none.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getCell() {
        return cell;
    }

    public void setCell(String cell) {
        this.cell = cell;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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

    public String getCustom4() {
        return custom4;
    }

    public void setCustom4(String custom4) {
        this.custom4 = custom4;
    }

    public String getCustom5() {
        return custom5;
    }

    public void setCustom5(String custom5) {
        this.custom5 = custom5;
    }
}
