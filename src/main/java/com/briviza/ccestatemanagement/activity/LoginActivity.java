/*
 * Runs the login screen. It pre-fills the saved account and password and checks that both fields
 * have text. It then sends a signed login request through RestClient. On code 200 it stores the
 * returned user id, property id and name, then opens MainActivity. On start it also asks for fine
 * location permission. Once that is granted, it starts an AMap location client whose listener
 * writes the latest address, latitude and longitude into ShareUtils.
 */
package com.briviza.ccestatemanagement.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.briviza.ccestatemanagement.R;
import com.briviza.ccestatemanagement.base.BaseActivity;
import com.briviza.ccestatemanagement.bean.LoginEntity;
import com.briviza.ccestatemanagement.constants.Constant;
import com.briviza.ccestatemanagement.http.RestClient;
import com.briviza.ccestatemanagement.utils.JsonUtils;
import com.briviza.ccestatemanagement.utils.Md5Base;
import com.briviza.ccestatemanagement.utils.ShareUtils;
import com.ixravio.tools.AndroidTools;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends BaseActivity {

    @BindView(R.id.login)
    ImageView img_login;
    @BindView(R.id.login_state)
    CheckBox cb_state;
    @BindView(R.id.login_edit_account)
    AppCompatEditText edit_account;
    @BindView(R.id.login_edit_pass)
    AppCompatEditText edit_password;

    private String str_user_pass_word;
    private String str_user_phone;


    /**
     * Every fix overwrites the three stored values; latitude and longitude are turned into text by
     * string concatenation, so 31.23 is stored as "31.23".
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            ShareUtils.putString("location",aMapLocation.getAddress());

            ShareUtils.putString("latitude",aMapLocation.getLatitude()+"");

            ShareUtils.putString("longitude",aMapLocation.getLongitude()+"");
        }
    };

    @Override
    public int getLayoutResId() {

        // Sets the fullscreen window flag as a side effect of handing back the layout id, so this
        // screen hides the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        return R.layout.activity_login;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        // Location starts here only if permission was already granted; otherwise it starts later
        // from onRequestPermissionsResult.
        getLocationPermissions();

        // These values come from an earlier login with the remember box checked; a missing key
        // falls back to the default, and the isEmpty checks below skip it.
        str_user_pass_word = AndroidTools.prefs.getString(Constant
                .Config().User_Pass_Word,"");

        str_user_phone = AndroidTools.prefs.getString(Constant
                .Config().User_Phone,"");

        if (!TextUtils.isEmpty(str_user_pass_word)){
            edit_password.setText(str_user_pass_word);
        }

        if (!TextUtils.isEmpty(str_user_phone)){
            edit_account.setText(str_user_phone);
        }

    }

    @OnClick({R.id.login})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.login:
                // If either field is empty, a toast is shown and nothing is sent; the request goes
                // out only when both have text.
                if (TextUtils.isEmpty(edit_account.getText().toString())
                        ||TextUtils.isEmpty(edit_password.getText().toString())){
                    showToast("输入内容不能为空");
                }else {
                    getUserLogin();
                }

                break;
        }
    }
    private void getUserLogin(){
        // Shows the progress dialog while the request runs; each branch of the callback below
        // dismisses it.
        if (progressDialog != null) {
            progressDialog.setText("登录中...");
            progressDialog.showDialog();
        }

        Map<String,String> params = new HashMap<>();
        params.put("phone",edit_account.getText().toString());
        params.put("password",edit_password.getText().toString());

        // The sign is computed over phone and password only, before it is put into the same map.
        // The signature therefore never covers itself; adding it first would change the signed
        // input.
        String lastSign = Md5Base.getInstance().getSign
                (params);
        params.put("sign",lastSign);

        RestClient.getInstance().getUserLogin(params).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A null body only closes the dialog and shows the user no message.
                if (response.body() == null) {
                    progressDialog.dismiss();
                    return;
                }
                // Success is decided by the code parsed from the JSON body, not the HTTP status.
                // For example, a body with code 401 goes to the else branch and its message is
                // shown as a toast.
                if (JsonUtils.parseCode(response.body().toString()) == 200){
                    if (progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                    // With the remember box checked, both phone and password are saved for
                    // pre-filling. Unchecked removes only the password, so the phone is still
                    // filled in next time.
                    if(cb_state.isChecked()){
                        AndroidTools.prefs.save(Constant
                                .Config().User_Phone, edit_account.getText().toString());

                        AndroidTools.prefs.save(Constant
                                .Config().User_Pass_Word, edit_password.getText().toString());
                    }else {
                        AndroidTools.prefs.remove(Constant
                                .Config().User_Pass_Word);
                    }

                    LoginEntity data = JsonUtils.getInstanceByJson(LoginEntity
                            .class, JsonUtils.parseData(response.body().toString()));

                    saveData(data);
                }else {
                    if (progressDialog != null && progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                    showToast(JsonUtils.parseMessage(response.body().toString()));
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AndroidTools.log.e(String.valueOf(t.getMessage()));

                progressDialog.dismiss();
            }
        });
    }

    /**
     * Persists user id, property id and real name under the Constant.Config keys. It then opens
     * MainActivity and finishes this screen so Back does not return to login.
     */
    private void saveData(LoginEntity data){

        AndroidTools.prefs.save(Constant
                .Config().User_Id, data.getUser_id());

        AndroidTools.prefs.save(Constant
                .Config().Property_Id, data.getProperty_id());

        AndroidTools.prefs.save(Constant
                .Config().User_Real_Name, data.getUser_real_name());

        startActivity(MainActivity.class);
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 99, only a RESULT_OK result whose isok extra is true passes RESULT_OK to
        // this activity's caller and closes it; any other result leaves the screen open.
        if (requestCode == 99) {
            if (resultCode == RESULT_OK) {
                boolean isok = data.getBooleanExtra("isok", false);
                if (isok) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }
    }

    /**
     * Request code 1 routes the answer to onRequestPermissionsResult. The rationale toast appears
     * only when the system reports an earlier refusal.
     */
    private void getLocationPermissions() {
        //定位权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                showToast("请打开权限否则无法获取您的定位");
            }
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }else{
            //权限已经开启了
            initLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Location starts only when the first result is a grant; a denial or an empty result
        // leaves the client uncreated.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initLocation();
        }
    }

    private AMapLocationClient mLocationClient;

    private void initLocation() {
        //初始化定位
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //初始化AMapLocationClientOption对象
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //给定位客户端对象设置定位参数
        mLocationOption.setInterval(30*1000);
        // The interval set above is 30*1000 = 30000 ms, so fixes are requested about every 30
        // seconds in high-accuracy mode.
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client exists only if initLocation ran, so it is null when location permission was
        // never granted.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
    }
}
