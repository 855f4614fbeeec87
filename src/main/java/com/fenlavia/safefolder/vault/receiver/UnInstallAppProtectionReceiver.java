package com.fenlavia.safefolder.vault.receiver;

import android.app.admin.DeviceAdminReceiver;

/**
 * Device-admin receiver named by UninstallProtectionActivity. While this app is an active device
 * admin the system refuses to uninstall it; the policy file is res/xml/device_admin.
 */
public class UnInstallAppProtectionReceiver extends DeviceAdminReceiver {
}
