/*
 * Turns transfer broadcasts into Handler messages. Each action listed in getCode maps to a fixed
 * message code, and the intent extras travel as the message's Bundle; null or unknown actions are
 * dropped. Changing a number here changes the what value the handler receives.
 */
package com.fenlavia.safefolder.wifitransfer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.fenlavia.safefolder.wifitransfer.conf.Constants;

/**
 * Turns the transfer broadcasts into handler messages, the extras becoming the message data.
 */
public class TransferReceiver extends BroadcastReceiver {

    private final Handler mHandler;

    public TransferReceiver(Handler handler) {
        this.mHandler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int what = getCode(intent.getAction());
        if (what < 0) {
            return;
        }
        // obtainMessage takes a pooled message already aimed at mHandler.
        Message message = mHandler.obtainMessage(what);
        // Without extras the message carries an empty data Bundle.
        if (intent.getExtras() != null) {
            message.setData(intent.getExtras());
        }
        mHandler.sendMessage(message);
    }

    private static int getCode(String action) {
        if (action == null) return -1;
        switch (action) {
            // The codes are not contiguous: 258 to 265, then 272, 274 to 277, and 280.
            case Constants.FILE_RECEIVE:
                return 258;
            case Constants.FILE_RECEIVE_PROGRESS:
                return 259;
            case Constants.FILE_RECEIVE_END:
                return 260;
            case Constants.FILE_SEND:
                return 261;
            case Constants.FILE_SEND_NAME:
                return 262;
            case Constants.FILE_SEND_PROGRESS:
                return 263;
            case Constants.FILE_SEND_END:
                return 264;
            case Constants.CHANGE_HOST_NAME:
                return 265;
            case Constants.TRANSFER_COMPLETE:
                return 272;
            case Constants.CONNECTION_END:
                return 274;
            case Constants.FILE_RECEIVE_ERROR:
                return 275;
            case Constants.FILE_SEND_ERROR:
                return 276;
            case Constants.NEW_FILE_ADDED:
                return 277;
            case Constants.NEW_FILE_ADDED_SEND:
                return 280;
            default:
                return -1;
        }
    }
}
