/*
 * Holds one insurance card record whose fields ORMLite reads from and writes to same-named text
 * columns, building instances through the no-argument constructor when loading rows. Every field
 * except id is public, and the accessors only return or assign, so direct field use and accessor
 * calls touch the same state. The database sets id on insert; all other values, including dates
 * and member details, are stored exactly as the caller gives them.
 */
package com.fenlavia.safefolder.vault.walletModels;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * One wallet insurance card, persisted through ORMLite to table tblInsurance.
 * Serializable, so a whole instance can travel as an Intent extra to the editor. Every column is
 * text.
 */
@DatabaseTable(tableName = "tblInsurance")
public class Insurance implements Serializable {

    /**
     * generatedId: the database picks the id on insert and ORMLite writes it back here.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;
    @DatabaseField(columnName = "cardName")
    public String cardName;
    @DatabaseField(columnName = "companyName")
    public String companyName;
    /**
     * Free text: no fixed list of coverage types is enforced, and any string or null is accepted.
     */
    @DatabaseField(columnName = "coverageType")
    public String coverageType;
    @DatabaseField(columnName = "memberName")
    public String memberName;
    /**
     * Kept as text, so leading zeros and separators in a member number stay as entered.
     */
    @DatabaseField(columnName = "memberNumber")
    public String memberNumber;
    /**
     * Free text with no allowed values checked here.
     */
    @DatabaseField(columnName = "gender")
    public String gender;
    /**
     * Issue and expiry dates are unparsed text, so nothing ensures expiry comes after issue, and
     * column ordering is by characters.
     */
    @DatabaseField(columnName = "dateOfIssue")
    public String dateOfIssue;
    @DatabaseField(columnName = "dateOfExpiry")
    public String dateOfExpiry;
    @DatabaseField(columnName = "address")
    public String address;
    /**
     * custom1 to custom5 are spare text columns, each nullable on its own.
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
    public Insurance() {
    }

    /**
     * Reads 0 on an instance not yet inserted, since only ORMLite writes the key back, after
     * create.
     */
    public int getId() {
        return id;
    }

    /**
     * Update and delete by object match the row on this id, so a changed value points them at a
     * different row or at none.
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

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCoverageType() {
        return coverageType;
    }

    public void setCoverageType(String coverageType) {
        this.coverageType = coverageType;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getMemberNumber() {
        return memberNumber;
    }

    public void setMemberNumber(String memberNumber) {
        this.memberNumber = memberNumber;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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
