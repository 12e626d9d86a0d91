/*
 * Displays the logged-in user's account details from stored preferences through ShareUtils. Phone,
 * property, name and position fill four text views when the view is built, and the back button
 * pops this activity.
 */
package com.briviza.ccestatemanagement.activity.mine;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.briviza.ccestatemanagement.R;
import com.briviza.ccestatemanagement.base.BaseActivity;
import com.briviza.ccestatemanagement.utils.ShareUtils;

/**
 * 账号信息
 */
public class AccountInfoActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_account)
    TextView tvAccount;
    @BindView(R.id.tv_community)
    TextView tvCommunity;
    @BindView(R.id.tv_username)
    TextView tvUsername;
    @BindView(R.id.tv_position)
    TextView tvPosition;

    @Override
    public void initView(Bundle savedInstanceState) {
        tvTitle.setText("账号信息");
        setUserData();
    }

    /**
     * Values are read once, from initView, so changes saved elsewhere appear only the next time
     * this screen opens.
     */
    private void setUserData() {
        tvAccount.setText(ShareUtils.getString("user_phone"));
        tvCommunity.setText(ShareUtils.getString("user_property"));
        tvUsername.setText(ShareUtils.getString("user_name"));
        tvPosition.setText(ShareUtils.getString("user_position"));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_account_info;
    }

    @OnClick(R.id.ib_back)
    public void onViewClicked() {
        popThisOne();
    }
}
