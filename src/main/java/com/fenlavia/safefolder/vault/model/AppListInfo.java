/*
 * Holds one entry of an app list, stored by ORMLite through the annotated fields, and defines how
 * entries sort and match each other. compareTo puts higher priority first, then locked before
 * unlocked, then orders by app name. equals and hashCode key an entry by package name when it has
 * one, otherwise by app name, so category-style entries built without a package are matched by
 * title.
 */
package com.fenlavia.safefolder.vault.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class AppListInfo implements Serializable, Comparable<AppListInfo> {

    /**
     * uniqueCombo makes this column part of a unique constraint with any other uniqueCombo
     * columns, and here it is the only one, so each stored package name must be distinct.
     */
    @DatabaseField(columnName ="package_name",uniqueCombo = true)
    public String packageName;
    @DatabaseField(columnName ="app_name" )
    public String appName;
    @DatabaseField(columnName ="islocked" )
    public Boolean isLocked;
    @DatabaseField(columnName ="version_code" )
    public String versionCode;
    @DatabaseField(columnName ="version_name" )
    public String verionName;
    @DatabaseField(columnName ="priority" )
    public int priority;

    /**
     * Priorities run from 1 to 8, and compareTo sorts larger values first, so a settings category
     * (8) lands above normal apps (1).
     */
    public static final int PRIORITY_NORMAL_APPS =1;
    public static final int PRIORITY_NORMAL_CATEGORY =2;
    public static final int PRIORITY_SYSTEM_APPS =3;
    public static final int PRIORITY_SYSTEM_CATEGORY =4;
    public static final int PRIORITY_IMPORTANT_APPS =5;
    public static final int PRIORITY_IMPORTANT_CATEGORY =6;
    public static final int PRIORITY_SETTING_APPS =7;
    public static final int PRIORITY_SETTING_CATEGORY =8;

    public AppListInfo() {
        // needed by ormlite
    }
    public AppListInfo(String packageName, String appName, Boolean isLocked, String versionCode, String verionName, int priority) {
        this.packageName = packageName;
        this.appName = appName;
        this.isLocked = isLocked;
        this.versionCode = versionCode;
        this.verionName = verionName;
        this.priority = priority;
    }

    /**
     * Leaves packageName null, so isApp is false and equality and hashing fall back to appName.
     */
    public AppListInfo(String appName, int pirority, Boolean isLocked) {
        this.appName = appName;
        this.priority = pirority;
        this.isLocked = isLocked;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public Boolean getLocked() {
        return isLocked;
    }

    public void setLocked(Boolean locked) {
        isLocked = locked;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVerionName() {
        return verionName;
    }

    public void setVerionName(String verionName) {
        this.verionName = verionName;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public int compareTo(AppListInfo other) {
        // Sorts by descending priority: this priority 2 and other 5 gives 5 - 2 = 3, so this entry
        // sorts after the other.
        if (this.priority != other.priority)
            return (other.priority - this.priority);

        // When priorities tie and the locked flags differ, the entry whose flag is true sorts
        // first.
        if (this.isLocked != other.isLocked) {
            return (this.isLocked.booleanValue() ? -1 : 1);
        }

        // If either name is null, the method returns 0 and leaves the two entries unordered.
        if (this.appName != null && other.appName != null) {
            return this.appName.compareTo(other.appName);
        }

        return 0;
    }

    /** True when this entry has a package name; otherwise it is matched by its app name. */
    public boolean isApp() {
        return this.packageName != null && this.packageName.length() > 0;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == null) return false;

        if (!(o instanceof AppListInfo)) return false;

        AppListInfo other = (AppListInfo) o;

        // A package-keyed entry never equals a title-keyed one, even if the text matches.
        if (this.isApp() != other.isApp()) return false;

        // A title-keyed entry with a null appName equals nothing.
        if (!this.isApp()) {
            return (this.appName != null && this.appName.equals(other.appName));
        }

        return (this.packageName != null && this.packageName.equals(other.packageName));
    }

    @Override
    public int hashCode() {
        if (isApp()) {
            // The differing prefixes keep "x" as a package and "x" as a title on different hashes,
            // matching the split in equals.
            return ("bypkgname" + this.packageName).hashCode();
        } else {
            return ("bytitle" + this.appName).hashCode();
        }
    }

    @Override
    public String toString() {
        return "AppListInfo{" +
                "packageName='" + packageName + '\'' +
                ", appName='" + appName + '\'' +
                ", isLocked=" + isLocked +
                ", versionCode='" + versionCode + '\'' +
                ", verionName='" + verionName + '\'' +
                ", priority=" + priority +
                '}';
    }
}
