/*
 * Screen bound to the account-info layout with two click targets. One target calls popThisOne; the
 * other opens a horizontal bottom sheet filled from the share menu. Only one item title there is
 * handled, by showing that title as a toast.
 */
package com.briviza.ccestatemanagement.view;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.briviza.ccestatemanagement.R;
import com.briviza.ccestatemanagement.base.BaseActivity;
import com.briviza.ccestatemanagement.custom.dialog.BottomDialog;
import com.briviza.ccestatemanagement.custom.dialog.Item;
import com.briviza.ccestatemanagement.custom.dialog.OnItemClickListener;

public class AboutActivity extends BaseActivity {

    @BindView(R.id.action0)
    TextView share;

    /**
     * ButterKnife routes clicks on both ids to this one method, which branches on the id of the
     * clicked view.
     */
    @OnClick(value = {R.id.screen, R.id.action0})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.screen:
                popThisOne();
                break;
            case R.id.action0:
                new BottomDialog(this)
                        .title(R.string.str_main_task)
                        .orientation(LinearLayout.HORIZONTAL)
                        .inflateMenu(R.menu.menu_share, new OnItemClickListener() {
                            @Override
                            public void click(Item item) {
                                // This switch compares title strings; a title with no matching
                                // case does nothing.
                                switch (item.getTitle()) {
                                    case "朋友圈":
                                        showToast(item.getTitle());
                                        break;
                                }
                            }
                        })
                        .show();

                break;
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_account_info;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
    }

}
