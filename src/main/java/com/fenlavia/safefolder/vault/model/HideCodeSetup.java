/*
 * Carries a single hide flag, false until setHide is called.
 */
package com.fenlavia.safefolder.vault.model;

public class HideCodeSetup {

    boolean isHide;

    public boolean isHide() {
        return isHide;
    }

    public void setHide(boolean hide) {
        isHide = hide;
    }
}
