/*
 * Describes one theme by name, picture, selected and local flags, two version strings, package
 * name, colour and download URL, and is Serializable so it can travel whole. Identity rests on the
 * name alone: equals compares names and hashCode hashes the name, so two themes differing only in
 * version or colour count as the same. The seven-argument constructor leaves packageName and
 * apkURL null until their setters run. toString lists every field except apkURL.
 */
package com.fenlavia.safefolder.vault.model;

import java.io.Serializable;

public class Theme implements Serializable {
    private String name;
    private String pic;
    private boolean isSelected;
    private boolean isLocal;
    private String version;
    private String app_lock_version;
    private String packageName;
    private String themeColor;
    private String apkURL;

    /**
     * packageName and apkURL are not set here and stay null.
     */
    public Theme(String name, String pic, boolean isSelected, boolean isLocal, String version, String app_lock_version, String themeColor) {
        this.name = name;
        this.pic = pic;
        this.isSelected = isSelected;
        this.isLocal = isLocal;
        this.version = version;
        this.app_lock_version = app_lock_version;
        this.themeColor = themeColor;
    }

    public Theme(){}

    public boolean isSelected() {
        return isSelected;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getApp_lock_version() {
        return app_lock_version;
    }

    public void setApp_lock_version(String app_lock_version) {
        this.app_lock_version = app_lock_version;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getThemeColor() {
        return themeColor;
    }

    public void setThemeColor(String themeColor) {
        this.themeColor = themeColor;
    }

    public String getApkURL() {
        return apkURL;
    }

    public void setApkURL(String apkURL) {
        this.apkURL = apkURL;
    }

    @Override
    public String toString() {
        return "Theme{" +
                "name='" + name + '\'' +
                ", pic='" + pic + '\'' +
                ", isSelected=" + isSelected +
                ", isLocal=" + isLocal +
                ", version='" + version + '\'' +
                ", app_lock_version='" + app_lock_version + '\'' +
                ", packageName='" + packageName + '\'' +
                ", themeColor='" + themeColor + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        // Equality looks only at the name, so a local copy and a downloaded copy with the same
        // name match.
        Theme aFile = (Theme) o;
        return this.getName().equals(aFile.getName());
    }

    @Override
    public int hashCode() {
        // A null name hashes to 0, and equal names give equal hashes, in line with equals.
        return name == null ? 0 : name.hashCode();
    }
}
