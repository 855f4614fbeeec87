/*
 * Carries a text message together with the sending device and a list of recipient devices.
 * BuzzDialogFragment fills this and sends it as Gson JSON after a command prefix.
 */
package com.fenlavia.safefolder.wifitransfer.entity;

import java.util.ArrayList;

public class MessageTransferModel {
    private String message;
    private ArrayList<ConnectedDeviceInfo> to;
    private ConnectedDeviceInfo from;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ArrayList<ConnectedDeviceInfo> getTo() {
        return to;
    }

    /**
     * Stores the caller's list itself, so later edits to that list show through getTo.
     */
    public void setTo(ArrayList<ConnectedDeviceInfo> to) {
        this.to = to;
    }

    public ConnectedDeviceInfo getFrom() {
        return from;
    }

    public void setFrom(ConnectedDeviceInfo from) {
        this.from = from;
    }
}
