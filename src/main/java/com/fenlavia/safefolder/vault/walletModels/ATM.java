/*
 * Holds one ATM card record as plain public fields that ORMLite reads and writes by annotation.
 * Queries create empty instances through the no-arg constructor and fill each annotated field from
 * the column of the same name. Inserts fill id from the database. The getters and setters only
 * copy values, with no checks, so callers can store null or empty strings in any column.
 */
package com.fenlavia.safefolder.vault.walletModels;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * One wallet ATM card details, persisted through ORMLite to table tblATM.
 * Serializable, so a whole instance can travel as an Intent extra to the editor. Every column is
 * text.
 */
@DatabaseTable(tableName = "tblATM")
public class ATM implements Serializable {

    /**
     * generatedId: the database picks the id on insert and ORMLite writes it back here.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;
    /**
     * Each columnName matches its field name. Renaming a column changes the table schema that
     * existing stored rows were written under.
     */
    @DatabaseField(columnName = "cardName")
    public String cardName;
    @DatabaseField(columnName = "bankName")
    public String bankName;
    /**
     * PIN and numbers are kept as String, so leading zeros survive. For example, "0042" would
     * become 42 as an int.
     */
    @DatabaseField(columnName = "pin")
    public String pin;
    @DatabaseField(columnName = "holderName")
    public String holderName;
    @DatabaseField(columnName = "cardNumber")
    public String cardNumber;
    @DatabaseField(columnName = "accountNumber")
    public String accountNumber;
    @DatabaseField(columnName = "phoneNumber")
    public String phoneNumber;
    @DatabaseField(columnName = "url")
    public String url;
    /**
     * custom1 to custom5 are five free-text slots with no fixed meaning in this class.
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
    public ATM() {
    }

    public int getId() {
        return id;
    }

    /**
     * ORMLite uses id to choose the row that update or delete affects, so changing it redirects
     * those calls to another row.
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

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getHolderName() {
        return holderName;
    }

    public void setHolderName(String holderName) {
        this.holderName = holderName;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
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
