/*
 * Pairs a mobile number with an amount, both kept as strings; the empty constructor leaves both
 * null.
 */
package com.fenlavia.safefolder.vault.model;

public class RequestRecharge {

    public String mobilenumber;
    public String amount;

    public RequestRecharge() {
    }

    public RequestRecharge(String mobilenumber, String amount) {
        this.mobilenumber = mobilenumber;
        this.amount = amount;
    }
}
