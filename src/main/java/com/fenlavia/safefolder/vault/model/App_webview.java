/*
 * Plain holder pairing a text payload with a show-every-time flag and a numeric webview id,
 * exposed through getters, setters and a toString that lists all three.
 */
package com.fenlavia.safefolder.vault.model;

public class App_webview {

    public String app_data;
    /**
     * Read through isShowEveryTime() and written through setShowEveryTime, following bean naming
     * for an "is" boolean.
     */
    public boolean isShowEveryTime;
    public long webview_id;

    /**
     * Leaves app_data null, the flag false and the id 0 until the setters run.
     */
    public App_webview(){

    }
    public App_webview(String app_data, boolean isShowEveryTime, long webview_id) {
        this.app_data = app_data;
        this.isShowEveryTime = isShowEveryTime;
        this.webview_id = webview_id;
    }

    public String getApp_data() {
        return app_data;
    }

    public void setApp_data(String app_data) {
        this.app_data = app_data;
    }

    public boolean isShowEveryTime() {
        return isShowEveryTime;
    }

    public void setShowEveryTime(boolean showEveryTime) {
        isShowEveryTime = showEveryTime;
    }

    public long getWebview_id() {
        return webview_id;
    }

    public void setWebview_id(long webview_id) {
        this.webview_id = webview_id;
    }

    @Override
    public String toString() {
        return "App_webview{" +
                "app_data='" + app_data + '\'' +
                ", isShowEveryTime=" + isShowEveryTime +
                ", webview_id=" + webview_id +
                '}';
    }
}
