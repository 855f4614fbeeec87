/*
 * Opens the app's entry screen when the dialer broadcasts a secret code, but only while the
 * dial-launch preference is on. Every other action is only logged.
 */
package com.fenlavia.safefolder.vault.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fenlavia.safefolder.vault.SplashActivity;
import com.fenlavia.safefolder.vault.util.PrefUtils;

public class CustomOutgoingCallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e("TAG", "CustomOutgoingCallReceiver: Called");
		if ("android.provider.Telephony.SECRET_CODE".equals(intent.getAction())) {
			Log.e("TAG", "SECRET_CODE: Called");
			boolean isLaunchIntent = PrefUtils.getPrefKeyDialLaunch(context);
			if (!isLaunchIntent) {
				return;
			}
			String dialData = null;
			if (intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER) != null) {
				dialData = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
			}
			Intent launch = new Intent(context, SplashActivity.class);
			// A receiver's context is not an activity, so starting an activity from it needs
			// FLAG_ACTIVITY_NEW_TASK.
			launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(launch);
			Log.e("TAG", "Launch Intent: Called");
		}
	}
}
