/*
 * Holds one online shopping account record whose fields ORMLite copies to and from same-named text
 * columns. A read builds an instance through the no-argument constructor and then sets each
 * annotated field. A write takes the current field values, which callers may have changed either
 * directly, since the fields are public, or through the pass-through setters. No field is
 * validated or derived from another.
 */
package com.fenlavia.safefolder.vault.walletModels;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * One wallet e-commerce account, persisted through ORMLite to table tblEcommerce.
 * Serializable, so a whole instance can travel as an Intent extra to the editor. Every column is
 * text.
 */
@DatabaseTable(tableName = "tblEcommerce")
public class Ecommerce implements Serializable {

    /**
     * generatedId: the database picks the id on insert and ORMLite writes it back here.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;
    /**
     * Each columnName string, not the Java field name, decides which stored column is used;
     * changing one of these strings needs a matching table change, or queries fail against
     * existing tables.
     */
    @DatabaseField(columnName = "cardName")
    public String cardName;
    @DatabaseField(columnName = "firstName")
    public String firstName;
    @DatabaseField(columnName = "username")
    public String username;
    @DatabaseField(columnName = "password")
    public String password;
    @DatabaseField(columnName = "email")
    public String email;
    @DatabaseField(columnName = "phoneNumber")
    public String phoneNumber;
    @DatabaseField(columnName = "address")
    public String address;
    @DatabaseField(columnName = "city")
    public String city;
    /**
     * Five spare text slots, each its own nullable column with no meaning assigned in this class.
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
    public Ecommerce() {
    }

    /**
     * Returns 0 for an instance that has not yet been inserted, because the key is set only when
     * ORMLite writes it back after create.
     */
    public int getId() {
        return id;
    }

    /**
     * Update and delete by object use this value to pick the row, so set it only to a key that
     * exists.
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

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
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

    /**
     * Keeps the string exactly as passed, null included; nothing is trimmed or checked.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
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
