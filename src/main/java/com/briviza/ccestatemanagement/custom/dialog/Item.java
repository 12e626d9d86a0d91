package com.briviza.ccestatemanagement.custom.dialog;

/**
 * One entry of a BottomDialog's menu.
 */
public class Item {
    private String title;

    public Item(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
