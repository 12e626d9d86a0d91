/*
 * Callback that receives the Item that was clicked.
 */
package com.briviza.ccestatemanagement.custom.dialog;

public interface OnItemClickListener {
    // 点击回调
    public void click(Item item);
}
