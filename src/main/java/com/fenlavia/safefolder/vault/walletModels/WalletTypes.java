/*
 * Pairs a wallet type's display name with an int icon value; both fields are public, mirrored by
 * getters and setters, and neither is checked.
 */
package com.fenlavia.safefolder.vault.walletModels;

public class WalletTypes {


    public WalletTypes(String walletName, int walletIcon) {
        this.walletName = walletName;
        this.walletIcon = walletIcon;
    }

   public String walletName;

    public int walletIcon;

    public String getwalletName() {
        return walletName;
    }

    public void setwalletName(String walletName) {
        this.walletName = walletName;
    }

    public int getwalletIcon() {
        return walletIcon;
    }

    public void setwalletIcon(int walletIcon) {
        this.walletIcon = walletIcon;
    }
}
