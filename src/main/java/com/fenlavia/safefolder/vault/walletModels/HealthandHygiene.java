/*
 * Holds one health card record. When reading a row, ORMLite creates an instance with the
 * no-argument constructor and assigns each annotated field from its same-named column; on create
 * or update it reads the fields back. The public fields and the getter/setter pairs expose the
 * same state, and the accessors add no checks or conversions. The id is assigned by the database;
 * every other value is free text the caller supplies, possibly null.
 */
package com.fenlavia.safefolder.vault.walletModels;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * One wallet health and hygiene card, persisted through ORMLite to table tblHealthandHygiene.
 * Serializable, so a whole instance can travel as an Intent extra to the editor. Every column is
 * text.
 */
@DatabaseTable(tableName = "tblHealthandHygiene")
public class HealthandHygiene implements Serializable {

    /**
     * generatedId: the database picks the id on insert and ORMLite writes it back here.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;
    @DatabaseField(columnName = "cardTitle")
    public String cardTitle;
    @DatabaseField(columnName = "idNumber")
    public String idNumber;
    /**
     * Free text, so a value such as "O+" is kept verbatim and no list of allowed groups is
     * enforced.
     */
    @DatabaseField(columnName = "bloodGroup")
    public String bloodGroup;
    @DatabaseField(columnName = "plan")
    public String plan;
    /**
     * Telephone, health number and emergency number are text, so leading zeros and a leading plus
     * sign are kept as typed.
     */
    @DatabaseField(columnName = "telephone")
    public String telephone;
    /**
     * One text column holds whatever the user enters here; nothing splits it into separate
     * infections or allergies.
     */
    @DatabaseField(columnName = "infectionAllergy")
    public String infectionAllergy;
    @DatabaseField(columnName = "healthNumber")
    public String healthNumber;
    @DatabaseField(columnName = "emergencyNumber")
    public String emergencyNumber;
    @DatabaseField(columnName = "url")
    public String url;
    @DatabaseField(columnName = "username")
    public String username;
    @DatabaseField(columnName = "password")
    public String password;
    /**
     * Five generic extra columns; each is independent and may be left null.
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
    public HealthandHygiene() {
    }

    /**
     * Starts at 0 as an int field and changes only when an insert writes back the generated key or
     * setId is called.
     */
    public int getId() {
        return id;
    }

    /**
     * ORMLite uses this id to match the row on update or delete by object, so a changed id targets
     * another row.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getCardTitle() {
        return cardTitle;
    }

    public void setCardTitle(String cardTitle) {
        this.cardTitle = cardTitle;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getBloodGroup() {
        return bloodGroup;
    }

    public void setBloodGroup(String bloodGroup) {
        this.bloodGroup = bloodGroup;
    }

    public String getPlan() {
        return plan;
    }

    public void setPlan(String plan) {
        this.plan = plan;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getInfectionAllergy() {
        return infectionAllergy;
    }

    public void setInfectionAllergy(String infectionAllergy) {
        this.infectionAllergy = infectionAllergy;
    }

    public String getHealthNumber() {
        return healthNumber;
    }

    public void setHealthNumber(String healthNumber) {
        this.healthNumber = healthNumber;
    }

    public String getEmergencyNumber() {
        return emergencyNumber;
    }

    public void setEmergencyNumber(String emergencyNumber) {
        this.emergencyNumber = emergencyNumber;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Stores the reference unchanged; the URL is not parsed or checked for a scheme.
     */
    public void setUrl(String url) {
        this.url = url;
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
