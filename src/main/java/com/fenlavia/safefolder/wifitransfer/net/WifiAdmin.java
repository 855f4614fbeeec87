package com.fenlavia.safefolder.wifitransfer.net;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.fenlavia.safefolder.wifitransfer.communication.TCPClient;
import com.fenlavia.safefolder.wifitransfer.utils.LogUtils;

import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Wi-Fi side of the transfer: turns the hotspot on or off, joins the other device's hotspot, and
 * tells this device's WLAN address.
 */
public class WifiAdmin {

    /**
     * System property naming the address of the device that hosts the group; it defaults to the
     * hotspot gateway TCPClient.SERVERIP, and runs on one machine set it to 127.0.0.1.
     */
    public static final String HOST_IP_PROPERTY = "wifitransfer.host.ip";

    private final WifiManager mWifiManager;

    public WifiAdmin(Context context) {
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** Address of the device that hosts the group. */
    public static String getHostIp() {
        return System.getProperty(HOST_IP_PROPERTY, TCPClient.SERVERIP);
    }

    /**
     * IPv4 address of this device on its WLAN, as the host sees it; the loopback address when the
     * device has no WLAN address.
     */
    public static String getWlanEth() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.getName().startsWith("wlan") && !nif.getName().startsWith("ap")) continue;
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e("WifiAdmin", "No interfaces " + e);
        }
        return InetAddress.getLoopbackAddress().getHostAddress();
    }

    public boolean isWifiEnabled() {
        return mWifiManager != null && mWifiManager.isWifiEnabled();
    }

    /** WIFI_AP_STATE_ENABLED (13) while the hotspot is on. */
    public int getWifiApState() {
        try {
            Method method = mWifiManager.getClass().getMethod("getWifiApState");
            return (Integer) method.invoke(mWifiManager);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Starts the hotspot with this name and password, where the platform still allows an app to.
     */
    @SuppressWarnings("deprecation")
    public boolean createWifiAp(String ssid, String password, boolean enabled) {
        try {
            if (enabled) mWifiManager.setWifiEnabled(false);
            WifiConfiguration config = new WifiConfiguration();
            config.SSID = ssid;
            config.preSharedKey = password;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            Method method = mWifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
            return (Boolean) method.invoke(mWifiManager, config, enabled);
        } catch (Exception e) {
            LogUtils.e("WifiAdmin", "Hotspot not available " + e);
            return false;
        }
    }

    /**
     * Joins the hotspot of that name with its password.
     */
    @SuppressWarnings("deprecation")
    public boolean connectToAp(String ssid, String password) {
        try {
            if (!mWifiManager.isWifiEnabled()) mWifiManager.setWifiEnabled(true);
            WifiConfiguration config = new WifiConfiguration();
            config.SSID = "\"" + ssid + "\"";
            config.preSharedKey = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            int netId = mWifiManager.addNetwork(config);
            return netId != -1 && mWifiManager.enableNetwork(netId, true);
        } catch (Exception e) {
            LogUtils.e("WifiAdmin", "Join failed " + e);
            return false;
        }
    }
}
