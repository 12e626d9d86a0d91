/*
 * Logs a user in and stores the returned profile in preferences. initWidget fills the inputs from
 * the stored phone and password. Tapping the login image checks that neither field is empty, then
 * calls userLogin. userLogin signs the parameters and posts them; on code 200 it saves profile
 * fields, sets the push alias to the user id and moves to MainActivity. The checkbox decides
 * whether the password is kept for the next launch.
 */
package com.briviza.ccestatemanagement.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.briviza.ccestatemanagement.R;
import com.briviza.ccestatemanagement.activity.MainActivity;
import com.briviza.ccestatemanagement.constants.Constant;
import com.briviza.ccestatemanagement.utils.LogParameter;
import com.briviza.ccestatemanagement.utils.Md5Base;
import com.briviza.ccestatemanagement.utils.MyToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.HashMap;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.o2okymjs.aframe.ui.BindView;
import org.o2okymjs.aframe.ui.activity.BaseActivity;
import org.o2okymjs.aframe.utils.PreferenceHelper;
import org.o2okymjs.aframe.utils.StringUtils;

public class LoginActivity extends BaseActivity {
    /**
     * These fields are injected by the framework's BindView; click = true on the login image sends
     * its clicks to onClick.
     */
    @BindView(id = R.id.mine_about)
    private AppCompatEditText account;
    @BindView(id = R.id.mine_address)
    private AppCompatEditText password;
    @BindView(click = true, id = R.id.middle)
    private ImageView login;
    @BindView(id = R.id.mine_drop_out)
    private CheckBox rememberPassword;
    private String userPassword;
    private String userPhone;
    //gotResult的code为返回码，0表示成功
    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    System.out.println("Set tag and alias success");
                    break;
                case 6002:
                    System.out.println("Failed to set alias and tags due to timeout. Try again after 60s.");
                    break;
                default:
            }
        }
    };

    @Override
    public void setRootView(Bundle savedInstanceState) {
        super.setRootView(savedInstanceState);
        // The fullscreen flag is set before the content view is attached, right after the base
        // class sets up the root view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.notice_layout);
    }

    @Override
    protected void initWidget() {
        // An empty string is the default, so on a first launch nothing is prefilled.
        userPassword = PreferenceHelper.readString(aty, Constant.Config().User, Constant.Config().User_Pass_Word, "");
        userPhone = PreferenceHelper.readString(aty, Constant.Config().User, Constant.Config().User_Phone, "");
        if (!StringUtils.isEmpty(userPassword)) {
            password.setText(userPassword);
        }
        if (!StringUtils.isEmpty(userPhone)) {
            account.setText(userPhone);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.middle:
                // Only exactly empty input is rejected; text made only of spaces counts as filled
                // in and is sent as is.
                if (!account.getText().toString().equals("") && !password.getText().toString().equals("")) {
                    userLogin();
                } else {
                    MyToastUtil.createToastConfig().ToastShow(aty, "输入内容不能为空");
                }
                break;
            default:
                break;
        }
    }

    private void userLogin() {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", account.getText().toString());
        params.put("password", password.getText().toString());
        // The signature is computed over phone and password alone, before "sign" is itself added
        // to the map.
        String sign = Md5Base.getInstance().getSign(params);
        params.put("sign", sign);
        // 日志中不输出明文密码
        HashMap<String, String> logParams = new HashMap<>(params);
        logParams.put("password", "***");
        LogParameter.getInstance().Log("LOGIN", Constant.Config().LOGIN, logParams.toString());
        // 30000 ms is the connect timeout, 30 seconds.
        OkHttpUtils.post().url(Constant.Config().LOGIN).params(params).build().connTimeOut(30000L).execute(new Callback<String>() {
            @Override
            public String parseNetworkResponse(final Response response) throws Exception {

                return response.body().string();
            }

            public void onError(Call call, Exception e) {
                MyToastUtil.createToastConfig().ToastShow(aty, "网络好像睡着了");
            }

            @Override
            public void onResponse(String response) {
                try {
                    if (response != null) {
                        JSONObject json = new JSONObject(response);
                        int code = json.getInt("code");
                        if (code == 200) {
                            JSONObject data = new JSONObject(json.getString("data"));
                            // Unchecked removes only the stored password; a phone saved on an
                            // earlier login stays and is prefilled next time.
                            if (rememberPassword.isChecked()) {
                                PreferenceHelper.write(aty, Constant.Config().User, Constant.Config().User_Phone, account.getText().toString());
                                PreferenceHelper.write(aty, Constant.Config().User, Constant.Config().User_Pass_Word, password.getText().toString());
                            } else {
                                PreferenceHelper.remove(aty, Constant.Config().User, Constant.Config().User_Pass_Word);
                            }
                            // Each getString throws JSONException if its key is missing. The
                            // writes before the failing key stay saved, and the alias call and the
                            // move to MainActivity are skipped.
                            PreferenceHelper.write(aty, Constant.Config().User, Constant.Config().User_Id, data.getString("user_id"));
                            PreferenceHelper.write(aty, Constant.Config().User, Constant.Config().Property_Id, data.getString("property_id"));
                            PreferenceHelper.write(aty, Constant.Config().User, Constant.Config().Community_Id, data.getString("community_id"));
                            PreferenceHelper.write(aty, Constant.Config().User, Constant.Config().Station_Id, data.getString("station_id"));
                            PreferenceHelper.write(aty, Constant.Config().User, Constant.Config().Station_Name, data.getString("station_name"));
                            PreferenceHelper.write(aty, Constant.Config().User, Constant.Config().User_Nick, data.getString("user_nick"));
                            PreferenceHelper.write(aty, Constant.Config().User, Constant.Config().User_Real_Name, data.getString("user_real_name"));
                            PreferenceHelper.write(aty, Constant.Config().User, Constant.Config().User_Head_Img, data.getString("user_head_img"));
                            // The registration time is read as an int, unlike the string fields
                            // around it.
                            PreferenceHelper.write(aty, Constant.Config().User, Constant.Config().User_Reg_Time, data.getInt("user_reg_time"));
                            // The alias is set to the user id with null tags; the result arrives
                            // in mTagsCallback.
                            JPushInterface.setAliasAndTags(getApplicationContext(), data.getString("user_id"), null, mTagsCallback);
                            skipActivity(aty, MainActivity.class);
                        } else {
                            MyToastUtil.createToastConfig().ToastShow(aty, json.getString("message"));
                        }

                    }

                } catch (JSONException e) {
                    // A malformed response is only printed, so the user stays on this screen with
                    // no message.
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 99 with RESULT_OK and an "isok" extra set to true passes RESULT_OK up to
        // this activity's caller and closes it.
        if (requestCode == 99 && resultCode == RESULT_OK){
            boolean isok = data.getBooleanExtra("isok",false);
            if (isok){
                setResult(RESULT_OK);
                finish();
            }
        }
    }
}
