/*
 * Holds one bank account record as public annotated fields. ViewBankAccountDetailActivity loads
 * every row with queryForAll and hands the list to BankAccountListAdapter. ORMLite builds each
 * instance with the no-arg constructor, then sets each field from the column of the same name. The
 * accessors only copy values, with no checks, so any field may be null or empty.
 */
package com.fenlavia.safefolder.vault.walletModels;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * One wallet bank account details, persisted through ORMLite to table tblBankAccount.
 * Serializable, so a whole instance can travel as an Intent extra to the editor. Every column is
 * text.
 */
@DatabaseTable(tableName = "tblBankAccount")
public class BankAccount implements Serializable {

    /**
     * generatedId: the database picks the id on insert and ORMLite writes it back here.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;
    /**
     * Column names repeat the field names. Changing one changes the table schema that stored rows
     * depend on.
     */
    @DatabaseField(columnName = "bankName")
    public String bankName;
    /**
     * The account number is text, so leading zeros and separators are kept exactly as typed.
     */
    @DatabaseField(columnName = "accountNumber")
    public String accountNumber;
    @DatabaseField(columnName = "accountHolder")
    public String accountHolder;
    @DatabaseField(columnName = "accountType")
    public String accountType;
    /**
     * pin and pin2 are separate columns, and nothing in this class links or compares them.
     */
    @DatabaseField(columnName = "pin")
    public String pin;
    @DatabaseField(columnName = "email")
    public String email;
    @DatabaseField(columnName = "motherName")
    public String motherName;
    @DatabaseField(columnName = "surname")
    public String surname;
    /**
     * sortCode, swiftCode and abaRoutingNumber are stored as typed text, with no format check. For
     * example, "001234" keeps its leading zeros.
     */
    @DatabaseField(columnName = "sortCode")
    public String sortCode;
    @DatabaseField(columnName = "swiftCode")
    public String swiftCode;
    @DatabaseField(columnName = "abaRoutingNumber")
    public String abaRoutingNumber;
    @DatabaseField(columnName = "pin2")
    public String pin2;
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
     * ORMLite calls this no-arg constructor for every row it reads, so it must stay.
     */
    public BankAccount() {
    }

    public int getId() {
        return id;
    }

    /**
     * ORMLite matches update and delete calls by id, so setting another value makes them act on
     * that row.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getAccountHolder() {
        return accountHolder;
    }

    public void setAccountHolder(String accountHolder) {
        this.accountHolder = accountHolder;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMotherName() {
        return motherName;
    }

    public void setMotherName(String motherName) {
        this.motherName = motherName;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getSortCode() {
        return sortCode;
    }

    public void setSortCode(String sortCode) {
        this.sortCode = sortCode;
    }

    public String getSwiftCode() {
        return swiftCode;
    }

    public void setSwiftCode(String swiftCode) {
        this.swiftCode = swiftCode;
    }

    public String getAbaRoutingNumber() {
        return abaRoutingNumber;
    }

    public void setAbaRoutingNumber(String abaRoutingNumber) {
        this.abaRoutingNumber = abaRoutingNumber;
    }

    public String getPin2() {
        return pin2;
    }

    public void setPin2(String pin2) {
        this.pin2 = pin2;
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
