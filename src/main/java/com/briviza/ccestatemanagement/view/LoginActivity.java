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
    @BindView(id = R.id.mine_about)
    private AppCompatEditText account;
    @BindView(id = R.id.mine_address)
    private AppCompatEditText pass_word;
    @BindView(click = true, id = R.id.middle)
    private ImageView login;
    @BindView(id = R.id.mine_drop_out)
    private CheckBox select;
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
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.notice_layout);
    }

    @Override
    protected void initWidget() {
        userPassword = PreferenceHelper.readString(aty, Constant.Config().User, Constant.Config().User_Pass_Word, "");
        userPhone = PreferenceHelper.readString(aty, Constant.Config().User, Constant.Config().User_Phone, "");
        if (!StringUtils.isEmpty(userPassword)) {
            pass_word.setText(userPassword);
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
                if (!account.getText().toString().equals("") && !pass_word.getText().toString().equals("")) {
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
        HashMap<String, String> parems = new HashMap<>();
        parems.put("phone", account.getText().toString());
        parems.put("password", pass_word.getText().toString());
        String sign = Md5Base.createToastConfig().getSign(parems);
        parems.put("sign", sign);
        // 日志中不输出明文密码
        HashMap<String, String> logParems = new HashMap<>(parems);
        logParems.put("password", "***");
        LogParameter.Conteat().Log("LOGIN", Constant.Config().LOGIN, logParems.toString());
        OkHttpUtils.post().url(Constant.Config().LOGIN).params(parems).build().connTimeOut(30000L).execute(new Callback<String>() {
            @Override
            public String parseNetworkResponse(final Response response) throws Exception {

                return response.body().string();
            }

            public void onError(Call call, Exception e) {
                MyToastUtil.createToastConfig().ToastShow(aty, "网络好像睡着了");
            }

            @Override
            public void onResponse(String s) {
                try {
                    if (s != null) {
                        JSONObject jsonStr = new JSONObject(s);
                        int result = jsonStr.getInt("code");
                        if (result == 200) {
                            JSONObject object = new JSONObject(jsonStr.getString("data"));
                            if (select.isChecked()) {
                                PreferenceHelper.write(aty, Constant.Config().User, Constant.Config().User_Phone, account.getText().toString());
                                PreferenceHelper.write(aty, Constant.Config().User, Constant.Config().User_Pass_Word, pass_word.getText().toString());
                            } else {
                                PreferenceHelper.remove(aty, Constant.Config().User, Constant.Config().User_Pass_Word);
                            }
                            PreferenceHelper.write(aty, Constant.Config().User, Constant.Config().User_Id, object.getString("user_id"));
                            PreferenceHelper.write(aty, Constant.Config().User, Constant.Config().Property_Id, object.getString("property_id"));
                            PreferenceHelper.write(aty, Constant.Config().User, Constant.Config().Community_Id, object.getString("community_id"));
                            PreferenceHelper.write(aty, Constant.Config().User, Constant.Config().Station_Id, object.getString("station_id"));
                            PreferenceHelper.write(aty, Constant.Config().User, Constant.Config().Station_Name, object.getString("station_name"));
                            PreferenceHelper.write(aty, Constant.Config().User, Constant.Config().User_Nick, object.getString("user_nick"));
                            PreferenceHelper.write(aty, Constant.Config().User, Constant.Config().User_Real_Name, object.getString("user_real_name"));
                            PreferenceHelper.write(aty, Constant.Config().User, Constant.Config().User_Head_Img, object.getString("user_head_img"));
                            PreferenceHelper.write(aty, Constant.Config().User, Constant.Config().User_Reg_Time, object.getInt("user_reg_time"));
                            JPushInterface.setAliasAndTags(getApplicationContext(), object.getString("user_id"), null, mTagsCallback);
                            skipActivity(aty, MainActivity.class);
                        } else {
                            MyToastUtil.createToastConfig().ToastShow(aty, jsonStr.getString("message"));
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 99 && resultCode == RESULT_OK){
            boolean isok = data.getBooleanExtra("isok",false);
            if (isok){
                setResult(RESULT_OK);
                finish();
            }
        }
    }
}
