package com.fenlavia.safefolder.vault.model;

/**
 * One wallet history entry, stored with Gson as part of the JSON list in pref_wallet_history. The
 * ads module writes entries of com.fenlavia.adsload.model.EarnMoneyModel into the same list, so
 * both classes must keep the same field names.
 */
public class EarnMoneyModel {

    private String createDate;
    private String title;
    private String subtext;
    /**
     * true for money earned, false for a withdrawal.
     */
    private boolean isAdd;
    /**
     * Amount as text, e.g. "0.30".
     */
    private String earn;

    public EarnMoneyModel(String createDate, String title, String subtext, boolean isAdd, String earn) {
        this.createDate = createDate;
        this.title = title;
        this.subtext = subtext;
        this.isAdd = isAdd;
        this.earn = earn;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtext() {
        return subtext;
    }

    public boolean isAdd() {
        return isAdd;
    }

    public String getEarn() {
        return earn;
    }
}
