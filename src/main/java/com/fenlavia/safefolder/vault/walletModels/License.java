/*
 * Maps one license record onto a table row for ORMLite and back. Each column field is public and
 * also has a getter and setter over that same field, so direct access and the accessors see the
 * same value. No setter checks, trims or converts its argument, so null, empty and badly formed
 * values are stored as given. Any date or number rule has to live in the code that fills the
 * object.
 */
package com.fenlavia.safefolder.vault.walletModels;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * One wallet license, persisted through ORMLite to table tblLicense.
 * Serializable, so a whole instance can travel as an Intent extra to the editor. Every column is
 * text.
 */
@DatabaseTable(tableName = "tblLicense")
public class License implements Serializable {

    /**
     * generatedId: the database picks the id on insert and ORMLite writes it back here.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;
    /**
     * The columnName string, not the Java field name, ties each field to stored data, so renaming
     * a field keeps its column while editing the string points it at a different one.
     */
    @DatabaseField(columnName = "licenseName")
    public String licenseName;
    @DatabaseField(columnName = "licenseHolder")
    public String licenseHolder;
    @DatabaseField(columnName = "idNumber")
    public String idNumber;
    @DatabaseField(columnName = "cityLocation")
    public String cityLocation;
    /**
     * Both dates are plain strings with no date type or format check, so ordering or comparing
     * them needs parsing wherever they are read.
     */
    @DatabaseField(columnName = "dateIssued")
    public String dateIssued;
    @DatabaseField(columnName = "expirationDate")
    public String expirationDate;
    @DatabaseField(columnName = "nic")
    public String nic;
    @DatabaseField(columnName = "stateProvince")
    public String stateProvince;
    @DatabaseField(columnName = "licenseClass")
    public String licenseClass;
    /**
     * Kept as text, so a leading zero or plus sign survives where a numeric column would drop it.
     */
    @DatabaseField(columnName = "phoneNumber")
    public String phoneNumber;
    @DatabaseField(columnName = "address")
    public String address;
    @DatabaseField(columnName = "url")
    public String url;
    /**
     * custom1 to custom5 are five spare text columns; nothing in this class says what each holds.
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
    public License() {
    }

    /**
     * Returns 0 until ORMLite assigns an id on insert or fills it from a row, or setId is called,
     * since an int field starts at 0.
     */
    public int getId() {
        return id;
    }

    /**
     * ORMLite finds the row to update or delete by this id, so changing it points those later
     * writes at a different row.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getLicenseName() {
        return licenseName;
    }

    /**
     * Like every setter here, stores the reference as is, null included.
     */
    public void setLicenseName(String licenseName) {
        this.licenseName = licenseName;
    }

    public String getLicenseHolder() {
        return licenseHolder;
    }

    public void setLicenseHolder(String licenseHolder) {
        this.licenseHolder = licenseHolder;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getCityLocation() {
        return cityLocation;
    }

    public void setCityLocation(String cityLocation) {
        this.cityLocation = cityLocation;
    }

    public String getDateIssued() {
        return dateIssued;
    }

    public void setDateIssued(String dateIssued) {
        this.dateIssued = dateIssued;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public String getNic() {
        return nic;
    }

    public void setNic(String nic) {
        this.nic = nic;
    }

    public String getStateProvince() {
        return stateProvince;
    }

    public void setStateProvince(String stateProvince) {
        this.stateProvince = stateProvince;
    }

    public String getLicenseClass() {
        return licenseClass;
    }

    public void setLicenseClass(String licenseClass) {
        this.licenseClass = licenseClass;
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
