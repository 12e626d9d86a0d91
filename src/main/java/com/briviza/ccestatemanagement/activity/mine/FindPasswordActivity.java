/*
 * Lets the user change the password. The confirm button runs modifyPassword, which checks the
 * three fields, signs the request map and posts it through RestClient. On a 200 code it opens the
 * login screen and closes this activity, plus the settings and main screens held in their static
 * instance fields, so the user has to sign in again.
 */
package com.briviza.ccestatemanagement.activity.mine;

import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.briviza.ccestatemanagement.R;
import com.briviza.ccestatemanagement.activity.LoginActivity;
import com.briviza.ccestatemanagement.activity.MainActivity;
import com.briviza.ccestatemanagement.base.BaseActivity;
import com.briviza.ccestatemanagement.constants.Constant;
import com.briviza.ccestatemanagement.http.RestClient;
import com.briviza.ccestatemanagement.utils.JsonUtils;
import com.briviza.ccestatemanagement.utils.Md5Base;
import com.ixravio.tools.AndroidTools;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 修改密码
 */
public class FindPasswordActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_old_pwd)
    AppCompatEditText etOldPwd;
    @BindView(R.id.et_new_pwd)
    AppCompatEditText etNewPwd;
    @BindView(R.id.et_confirm_pwd)
    AppCompatEditText etConfirmPwd;

    @Override
    public void initView(Bundle savedInstanceState) {
        tvTitle.setText("修改密码");

    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_find_password;
    }

    @OnClick({R.id.ib_back, R.id.btn_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                popThisOne();
                break;
            case R.id.btn_confirm:
                modifyPassword();
                break;
        }
    }

    private void modifyPassword() {
        // The user id falls back to an empty string when none is stored.
        String userId = AndroidTools.prefs.getString(Constant.Config().User_Id, "");
        String oldPwd = etOldPwd.getText().toString().trim();
        String newPwd = etNewPwd.getText().toString().trim();
        String confirmPwd = etConfirmPwd.getText().toString().trim();
        // Fields are checked after trimming in the order old, new, confirm, and only the first
        // empty one is reported.
        if (TextUtils.isEmpty(oldPwd)) {
            showToast("请输入原密码");
            return;
        }
        if (TextUtils.isEmpty(newPwd)) {
            showToast("请输入新密码");
            return;
        }
        if (TextUtils.isEmpty(confirmPwd)) {
            showToast("请确认新密码");
            return;
        }
        showDialog();
        HashMap<String, String> map = new HashMap<>();
        map.put("p_user_id", userId);
        map.put("old_pwd", oldPwd);
        map.put("new_pwd", newPwd);
        map.put("new_pwd_affirm", confirmPwd);
        // The signature is computed over the four entries already in the map. Any field added
        // after this line would fall outside the signature.
        map.put("sign", Md5Base.getInstance().getSign(map));
        RestClient.getInstance().changePassword(map)
                .enqueue(new retrofit2.Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        dismissDialog();
                        // A missing body or any code other than 200 only closes the dialog,
                        // leaving the form open for another try.
                        if (response.body() != null && JsonUtils.parseCode(response.body().toString()) == 200) {
                            startActivity(LoginActivity.class);
                            // These static references must point to live screens, so this flow
                            // depends on being opened from PersonalInfoActivity while MainActivity
                            // is running.
                            PersonalInfoActivity.instance.finish();
                            MainActivity.instance.finish();
                            showToast(JsonUtils.parseMessage(response.body().toString()));
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // Network failures close the dialog and only log the error.
                        dismissDialog();
                        t.printStackTrace();
                    }
                });
    }
}
