/*
 * Holds one user identifier string, null until setUserID is called.
 */
package com.fenlavia.safefolder.vault.model;

public class UserEntry {

    String userID;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
