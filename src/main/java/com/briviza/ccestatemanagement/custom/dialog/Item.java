package com.briviza.ccestatemanagement.custom.dialog;

import android.graphics.drawable.Drawable;

/**
 * One entry of a BottomDialog's menu.
 */
public class Item {
    private String title;
    private Drawable icon;

    public Item(String title, Drawable icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }
}
