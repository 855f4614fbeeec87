/*
 * Maps one passport record onto a table row for ORMLite and back, with public fields that the
 * getters and setters read and write directly, so both routes see the same value. Values go in
 * unchecked: the dates, gender and type are free strings, not typed or limited to a fixed set. Any
 * format or allowed-value rule lies with whoever fills the object.
 */
package com.fenlavia.safefolder.vault.walletModels;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * One wallet passport card, persisted through ORMLite to table tblPassport.
 * Serializable, so a whole instance can travel as an Intent extra to the editor. Every column is
 * text.
 */
@DatabaseTable(tableName = "tblPassport")
public class Passport implements Serializable {

    /**
     * generatedId: the database picks the id on insert and ORMLite writes it back here.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;
    /**
     * Two separate number columns, passportCardNumber here and passportNumber below, each set and
     * read on its own with no link between them.
     */
    @DatabaseField(columnName = "passportCardNumber")
    public String passportCardNumber;
    @DatabaseField(columnName = "givenName")
    public String givenName;
    @DatabaseField(columnName = "surname")
    public String surname;
    @DatabaseField(columnName = "passportNumber")
    public String passportNumber;
    /**
     * dateOfIssue, dateOfExpiry and dateOfBirth are plain text, so nothing stops an expiry earlier
     * than the issue date or a date in any format.
     */
    @DatabaseField(columnName = "dateOfIssue")
    public String dateOfIssue;
    @DatabaseField(columnName = "dateOfExpiry")
    public String dateOfExpiry;
    /**
     * Free text, not an enum, so any string, empty or null, is accepted and stored.
     */
    @DatabaseField(columnName = "gender")
    public String gender;
    @DatabaseField(columnName = "dateOfBirth")
    public String dateOfBirth;
    @DatabaseField(columnName = "placeOfBirth")
    public String placeOfBirth;
    @DatabaseField(columnName = "authority")
    public String authority;
    /**
     * The column is called type; renaming the field would not change the column, because
     * columnName holds the name that matches stored rows.
     */
    @DatabaseField(columnName = "type")
    public String type;
    /**
     * custom1 to custom5 give five spare text columns with no meaning fixed in this class.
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
    public Passport() {
    }

    /**
     * Stays 0 on a new object until ORMLite inserts it and writes back the generated id, or setId
     * is called.
     */
    public int getId() {
        return id;
    }

    /**
     * ORMLite selects the row for update and delete by this id, so setting it retargets those
     * writes.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getPassportCardNumber() {
        return passportCardNumber;
    }

    /**
     * Plain assignment, as with each setter here: no trimming, no null check.
     */
    public void setPassportCardNumber(String passportCardNumber) {
        this.passportCardNumber = passportCardNumber;
    }

    public String getGivenName() {
        return givenName;
    }

    public void setGivenName(String givenName) {
        this.givenName = givenName;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getPassportNumber() {
        return passportNumber;
    }

    public void setPassportNumber(String passportNumber) {
        this.passportNumber = passportNumber;
    }

    public String getDateOfIssue() {
        return dateOfIssue;
    }

    public void setDateOfIssue(String dateOfIssue) {
        this.dateOfIssue = dateOfIssue;
    }

    public String getDateOfExpiry() {
        return dateOfExpiry;
    }

    public void setDateOfExpiry(String dateOfExpiry) {
        this.dateOfExpiry = dateOfExpiry;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getPlaceOfBirth() {
        return placeOfBirth;
    }

    public void setPlaceOfBirth(String placeOfBirth) {
        this.placeOfBirth = placeOfBirth;
    }

    public String getAuthority() {
        return authority;
    }

    public void setAuthority(String authority) {
        this.authority = authority;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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
