/*
 * Holds one peer device's model, IP, SSID and a client session count as a plain mutable bean.
 * Equality and hashing use only model and IP, so two records that differ only in SSID or session
 * count compare equal and land in the same hash bucket.
 */
package com.fenlavia.safefolder.wifitransfer.entity;

public class ConnectedDeviceInfo {
    private String model;
    private String ip;
    private String ssid;
    private int session_count_client;

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public int getSession_count_client() {
        return session_count_client;
    }

    public void setSession_count_client(int session_count_client) {
        this.session_count_client = session_count_client;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ConnectedDeviceInfo)) return false;

        ConnectedDeviceInfo ConnectedDeviceInfo = (ConnectedDeviceInfo) o;

        // Null-safe comparison: two null models match, but a null model never matches a non-null
        // one.
        if (model != null ? !model.equals(ConnectedDeviceInfo.model) : ConnectedDeviceInfo.model != null)
            return false;
        return !(ip != null ? !ip.equals(ConnectedDeviceInfo.ip) : ConnectedDeviceInfo.ip != null);

    }

    @Override
    public int hashCode() {
        // Mixes the model and IP hashes with the usual multiplier 31. A null field adds 0, which
        // keeps hashing consistent with equals.
        int result = model != null ? model.hashCode() : 0;
        result = 31 * result + (ip != null ? ip.hashCode() : 0);
        return result;
    }

}
