/*
 * Data holder for one intruder capture; ORMLite maps each annotated field to a column of
 * tblIntruder and builds objects it reads through the no-argument constructor. Two constructors
 * serve new captures: the seven-argument one leaves mimeType and location null, the nine-argument
 * one fills every column but id. id stays 0 on a new object until the database assigns it on
 * insert.
 */
package com.fenlavia.safefolder.vault.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A photo taken after a wrong unlock attempt, persisted through ORMLite to table tblIntruder.
 * Rows are ordered by "id" (oldest first, to trim the list) and by "time" (newest first, to show
 * it). Serializable, so one can travel as an Intent extra.
 */
@DatabaseTable(tableName = "tblIntruder")
public class Intruder implements Serializable {

    /**
     * Assigned by the database on insert and 0 before it; the oldest-first ordering by this column
     * depends on that value.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;
    /**
     * Package of the app whose lock was failed.
     */
    @DatabaseField(columnName = "appPackageName")
    private String appPackageName;
    @DatabaseField(columnName = "appName")
    private String appName;
    @DatabaseField(columnName = "mimeType")
    private String mimeType;
    /**
     * Path of the captured photo file, stored as given.
     */
    @DatabaseField(columnName = "filePath")
    private String filePath;
    /**
     * Free text kept apart from latitude and longitude; only the nine-argument constructor or
     * setLocation fills it.
     */
    @DatabaseField(columnName = "location")
    private String location;
    @DatabaseField(columnName = "size")
    private long size;
    /**
     * Moment of the attempt in epoch milliseconds.
     */
    @DatabaseField(columnName = "time")
    private long time;
    /**
     * Primitive doubles cannot be null, so a capture made without coordinates reads back as 0.0
     * for both rather than as missing.
     */
    @DatabaseField(columnName = "latitude")
    private double latitude;
    @DatabaseField(columnName = "longitude")
    private double longitude;

    public Intruder() {
        // needed by ormlite
    }

    /**
     * Leaves mimeType and location null, and they are stored as null columns.
     */
    public Intruder(String appPackageName, String appName, String filePath, long size, long time, double latitude, double longitude) {
        this.appPackageName = appPackageName;
        this.appName = appName;
        this.filePath = filePath;
        this.size = size;
        this.time = time;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Fills every column except id.
     */
    public Intruder(String appPackageName, String appName, String mimeType, String filePath, String location, long size, long time, double latitude, double longitude) {
        this.appPackageName = appPackageName;
        this.appName = appName;
        this.mimeType = mimeType;
        this.filePath = filePath;
        this.location = location;
        this.size = size;
        this.time = time;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
