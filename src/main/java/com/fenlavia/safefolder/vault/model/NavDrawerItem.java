package com.fenlavia.safefolder.vault.model;

/**
 * One row of the navigation drawer: its text and its drawable icon.
 */
public class NavDrawerItem {

    private String title;
    /**
     * Drawable resource id of the icon.
     */
    private int img;

    public NavDrawerItem(String title, int img) {
        this.title = title;
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public int getImg() {
        return img;
    }
}
