/*
 * Hosts child activities inside a container FrameLayout and tracks which tab is highlighted.
 * switchActivity starts the child through the local activity manager, puts its window view into
 * the container, then calls switchTab. switchTab restores the previous tab's normal icon and color
 * and applies the pressed ones to the new tab. Callers must set the container and both icon arrays
 * before the first switch, since switching reads all three.
 */
package com.briviza.ccestatemanagement.view;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.briviza.ccestatemanagement.R;

public class BMainActivity extends ActivityGroup {

    protected FrameLayout container;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    private int[] icons;

    private int[] icons_p;

    /**
     * Starts at -1 so the first switch to any tab index of zero or more is never skipped.
     */
    private int currIndex = -1;


    /**
     * 切换Activity
     *
     * @param className
     * @param index
     */
    protected void switchActivity(String className, int index, ImageButton btnTab, TextView tvTab, String text) {
        if (getCurrIndex() == index) {
            return;
        }
        container.removeAllViews();
        // The class name serves both as the intent action and as the local activity id.
        Intent intent = new Intent(className);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        View localView = getLocalActivityManager().startActivity(className,
                intent).getDecorView();
        container.addView(localView, FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        switchTab(index, btnTab, tvTab);
    }

    /**
     * Index of the last highlighted tab; btnPre and tvPre stay null until the first switchTab, so
     * nothing is restored on that call.
     */
    private int preIndex;

    private ImageButton btnPre;

    private TextView tvPre;

    /**
     * 切换Tab
     *
     * @param currIndex
     */
    protected void switchTab(int currIndex, ImageButton btnTab, TextView tvTab) {
        setCurrIndex(currIndex);
        if (btnPre != null) {
            // Example: moving from tab 0 to tab 2 resets button 0 to icons[0], then button 2 gets
            // icons_p[2] and its text takes the highlight color.
            btnPre.setImageResource(icons[preIndex]);
        }
        if (tvPre != null) {
            tvPre.setTextColor(getResources().getColor(R.color.hcColor4));
        }
        this.preIndex = currIndex;
        this.btnPre = btnTab;
        this.tvPre = tvTab;
        btnPre.setImageResource(icons_p[preIndex]);
        tvPre.setTextColor(getResources().getColor(R.color.hcColor11));
    }

    public int[] getIcons() {
        return icons;
    }

    public void setIcons(int[] icons) {
        this.icons = icons;
    }

    public FrameLayout getContainer() {
        return container;
    }

    public void setContainer(FrameLayout container) {
        this.container = container;
    }

    public int[] getIcons_p() {
        return icons_p;
    }

    public void setIcons_p(int[] icons_p) {
        this.icons_p = icons_p;
    }


    public void onClickTab(View view) {

    }

    public int getCurrIndex() {
        return currIndex;
    }

    public void setCurrIndex(int currIndex) {
        this.currIndex = currIndex;
    }

    protected void setIcons(int[] icons, int[] icons_p) {

    }

}
