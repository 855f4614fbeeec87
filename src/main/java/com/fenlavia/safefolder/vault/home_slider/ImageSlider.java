package com.fenlavia.safefolder.vault.home_slider;

/**
 * One page of the home slider; its name is the page title.
 */
public class ImageSlider {

    private String name;

    public ImageSlider(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
