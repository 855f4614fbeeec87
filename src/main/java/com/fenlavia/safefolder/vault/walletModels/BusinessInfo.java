/*
 * Holds one business record that ORMLite stores in table tblBusinessInfo: a generated integer id,
 * seven descriptive text columns and five custom text columns. The no-argument constructor lets
 * ORMLite build instances when it reads rows, and the full constructor sets every field in one
 * call. Serializable lets a whole record be passed as one object. Fields other than id are public
 * and also have plain getters and setters, and toString prints every field.
 */
package com.fenlavia.safefolder.vault.walletModels;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "tblBusinessInfo")
public class BusinessInfo implements Serializable {

    /**
     * ORMLite leaves a generated id out of the insert and writes the database's value back into
     * the field after create, so the id passed here matters only for updating or deleting an
     * existing row.
     */
    public BusinessInfo(int id,String companyName, String businessStatus, String establishedDate, String mediaResponse, String productRating, String rating, String rewards,
                        String custom1,String custom2,String custom3,String custom4,String custom5) {

        this.id=id;
        this.companyName=companyName;
        this.businessStatus=businessStatus;
        this.establishedDate=establishedDate;
        this.mediaResponse=mediaResponse;
        this.productRating=productRating;
        this.rating=rating;
        this.rewards=rewards;

        this.custom1=custom1;
        this.custom2=custom2;
        this.custom3=custom3;
        this.custom4=custom4;
        this.custom5=custom5;
    }
    /**
     * ORMLite needs this constructor; it creates an empty instance and then fills each annotated
     * field from the row.
     */
    public BusinessInfo() {
    }
    /**
     * The database assigns this key on insert. Built with the no-argument constructor, it stays 0
     * until the object is created in the table, and setId is how a caller points at an existing
     * row.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;
    /**
     * Every value, dates and ratings included, is stored as free text, so the table enforces no
     * format or range and each reader must parse it.
     */
    @DatabaseField(columnName = "companyName")
    public String companyName;
    @DatabaseField(columnName = "businessStatus")
    public String businessStatus;
    @DatabaseField(columnName = "establishedDate")
    public String establishedDate;
    @DatabaseField(columnName = "mediaResponse")
    public String mediaResponse;
    @DatabaseField(columnName = "productRating")
    public String productRating;
    @DatabaseField(columnName = "rating")
    public String rating;
    @DatabaseField(columnName = "rewards")
    public String rewards;

    /**
     * The five custom columns have no fixed meaning here; like the other text fields they accept
     * null.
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

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getBusinessStatus() {
        return businessStatus;
    }

    public void setBusinessStatus(String businessStatus) {
        this.businessStatus = businessStatus;
    }

    public String getEstablishedDate() {
        return establishedDate;
    }

    public void setEstablishedDate(String establishedDate) {
        this.establishedDate = establishedDate;
    }

    public String getMediaResponse() {
        return mediaResponse;
    }

    public void setMediaResponse(String mediaResponse) {
        this.mediaResponse = mediaResponse;
    }

    public String getProductRating() {
        return productRating;
    }

    public void setProductRating(String productRating) {
        this.productRating = productRating;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getRewards() {
        return rewards;
    }

    public void setRewards(String rewards) {
        this.rewards = rewards;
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

    @Override
    public String toString() {
        // Text fields are wrapped in single quotes and id is not. A null field prints as 'null'
        // and an empty one as '', so rewards "Gold" appears as rewards='Gold'.
        return "BusinessInfo{" +
                "id=" + id +
                ", companyName='" + companyName + '\'' +
                ", businessStatus='" + businessStatus + '\'' +
                ", establishedDate='" + establishedDate + '\'' +
                ", mediaResponse='" + mediaResponse + '\'' +
                ", productRating='" + productRating + '\'' +
                ", rating='" + rating + '\'' +
                ", rewards='" + rewards + '\'' +
                ", custom1='" + custom1 + '\'' +
                ", custom2='" + custom2 + '\'' +
                ", custom3='" + custom3 + '\'' +
                ", custom4='" + custom4 + '\'' +
                ", custom5='" + custom5 + '\'' +
                '}';
    }
}
