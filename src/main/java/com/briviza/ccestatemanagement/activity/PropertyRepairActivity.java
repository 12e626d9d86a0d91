/*
 * Shows the property repair screen. initView only sets the header title, and the back button
 * closes the activity.
 */
package com.briviza.ccestatemanagement.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.briviza.ccestatemanagement.R;
import com.briviza.ccestatemanagement.base.BaseActivity;

/**
 * 物业报修：
 */
public class PropertyRepairActivity extends BaseActivity {
    @BindView(R.id.ib_back)
    ImageButton ibBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @Override
    public void initView(Bundle savedInstanceState) {
        tvTitle.setText("物业报修");
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_property_repair;
    }

    /**
     * Only ib_back is bound, so the switch has a single case, which finishes the activity.
     */
    @OnClick(R.id.ib_back)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
        }
    }
}
