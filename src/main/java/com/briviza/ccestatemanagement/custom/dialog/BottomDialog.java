/*
 * Builds a bottom sheet in code: a vertical column with an optional centred title above a row of
 * entries made from a menu resource. title, orientation and inflateMenu return the same instance,
 * so they chain before show. inflateMenu appends, so two calls add the entries of both menus.
 */
package com.briviza.ccestatemanagement.custom.dialog;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

/**
 * A sheet from the bottom with a title and the entries of a menu resource, in a row.
 * Tapping an entry tells the listener and closes the sheet.
 */
public class BottomDialog {
    private final Context context;
    private final BottomSheetDialog dialog;
    private final TextView titleView;
    private final LinearLayout itemsLayout;

    public BottomDialog(Context context) {
        this.context = context;
        dialog = new BottomSheetDialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(12);
        root.setPadding(padding, padding, padding, padding);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        // Hidden until title() is called, so a sheet without a title reserves no space.
        titleView.setVisibility(View.GONE);
        root.addView(titleView);
        itemsLayout = new LinearLayout(context);
        root.addView(itemsLayout);
        // The content is as wide as Utils.getScreenWidth reports and as tall as its children.
        dialog.setContentView(root, new ViewGroup.LayoutParams(Utils.getScreenWidth(context), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public BottomDialog title(int titleRes) {
        titleView.setText(titleRes);
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public BottomDialog orientation(int orientation) {
        itemsLayout.setOrientation(orientation);
        return this;
    }

    public BottomDialog inflateMenu(int menuRes, final OnItemClickListener listener) {
        // The PopupMenu on a throwaway view only supplies an empty Menu for MenuInflater to fill;
        // it is never shown.
        Menu menu = new PopupMenu(context, new View(context)).getMenu();
        new MenuInflater(context).inflate(menuRes, menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            // Only the title reaches the listener and the item's id is dropped, so entries are
            // told apart by their text.
            final Item item = new Item(String.valueOf(menuItem.getTitle()));
            TextView view = new TextView(context);
            view.setText(item.getTitle());
            view.setGravity(Gravity.CENTER);
            view.setPadding(dp(8), dp(8), dp(8), dp(8));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.click(item);
                    }
                    dialog.dismiss();
                }
            });
            // Width 0 with weight 1 shares a horizontal row equally; for example, three entries
            // get a third each.
            itemsLayout.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        return this;
    }

    public void show() {
        dialog.show();
    }

    private int dp(int value) {
        // Converts dp to pixels, truncating the result: 12 dp at density 2.75 gives 33.
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }
}
