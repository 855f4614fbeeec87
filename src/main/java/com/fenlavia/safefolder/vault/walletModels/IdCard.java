/*
 * Holds one identity card record as text fields that ORMLite maps to same-named columns. Reading a
 * row builds an instance through the no-argument constructor and fills each annotated field;
 * create or update reads those fields back out. Callers may change the public fields directly or
 * through the setters, which only assign, while the getters only return. No field is parsed, so
 * names, dates, measurements and codes are stored and returned exactly as given.
 */
package com.fenlavia.safefolder.vault.walletModels;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * One wallet ID card, persisted through ORMLite to table tblIdCard.
 * Serializable, so a whole instance can travel as an Intent extra to the editor. Every column is
 * text.
 */
@DatabaseTable(tableName = "tblIdCard")
public class IdCard implements Serializable {

    /**
     * generatedId: the database picks the id on insert and ORMLite writes it back here.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;
    @DatabaseField(columnName = "cardName")
    public String cardName;
    /**
     * The column string, not the Java field name, fixes where the value is stored; changing it
     * needs a matching table change.
     */
    @DatabaseField(columnName = "countryOrg")
    public String countryOrg;
    @DatabaseField(columnName = "email")
    public String email;
    /**
     * Text rather than a number, so an ID such as "007421" keeps its leading zeros.
     */
    @DatabaseField(columnName = "idNumber")
    public String idNumber;
    @DatabaseField(columnName = "firstName")
    public String firstName;
    @DatabaseField(columnName = "lastName")
    public String lastName;
    /**
     * Dates here are free text with no parsing, so sorting or comparing this column works
     * character by character, not in calendar order.
     */
    @DatabaseField(columnName = "dateOfBirth")
    public String dateOfBirth;
    @DatabaseField(columnName = "dateOfIssue")
    public String dateOfIssue;
    @DatabaseField(columnName = "expiryDate")
    public String expiryDate;
    @DatabaseField(columnName = "address")
    public String address;
    /**
     * Free text with no fixed set of values checked here.
     */
    @DatabaseField(columnName = "sex")
    public String sex;
    @DatabaseField(columnName = "eyesColor")
    public String eyesColor;
    @DatabaseField(columnName = "hairColor")
    public String hairColor;
    /**
     * Height and weight are text, so units can be stored with the number, but ordering by the
     * column is lexical: "170" sorts before "80" because '1' comes before '8'.
     */
    @DatabaseField(columnName = "height")
    public String height;
    @DatabaseField(columnName = "weight")
    public String weight;
    /**
     * Five spare nullable text columns with no meaning assigned in this class.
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
    public IdCard() {
    }

    /**
     * Returns 0 until an insert writes back the database-assigned key, since 0 is an int field's
     * starting value.
     */
    public int getId() {
        return id;
    }

    /**
     * ORMLite update and delete by object locate the row through this id, so changing it retargets
     * those calls.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getCountryOrg() {
        return countryOrg;
    }

    public void setCountryOrg(String countryOrg) {
        this.countryOrg = countryOrg;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getDateOfIssue() {
        return dateOfIssue;
    }

    public void setDateOfIssue(String dateOfIssue) {
        this.dateOfIssue = dateOfIssue;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Returns null when the stored column was NULL or nothing was ever set.
     */
    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getEyesColor() {
        return eyesColor;
    }

    public void setEyesColor(String eyesColor) {
        this.eyesColor = eyesColor;
    }

    public String getHairColor() {
        return hairColor;
    }

    public void setHairColor(String hairColor) {
        this.hairColor = hairColor;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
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
