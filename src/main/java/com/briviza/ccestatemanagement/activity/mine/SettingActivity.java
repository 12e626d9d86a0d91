/*
 * Shows the settings screen: two auto-upload toggles stored in ShareUtils, an update check, an
 * about page and logout. The update path is a chain of calls: checkVersion stores versionName and
 * appUrl from the server, showUpdateDialog reads versionName, and downloadApk passes appUrl to
 * DownloadService. On API 23 and up, the storage permission comes first: the download starts
 * straight from askPermission if the permission is already held, or from
 * onRequestPermissionsResult once it is granted. Logout clears the push service, the stored
 * password and the cached task tables, then returns to the login screen.
 */
package com.briviza.ccestatemanagement.activity.mine;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.briviza.ccestatemanagement.R;
import com.briviza.ccestatemanagement.activity.LoginActivity;
import com.briviza.ccestatemanagement.activity.WebViewActivity;
import com.briviza.ccestatemanagement.application.MyApplication;
import com.briviza.ccestatemanagement.base.BaseActivity;
import com.briviza.ccestatemanagement.bean.TaskBean;
import com.briviza.ccestatemanagement.bean.TaskDetailBean;
import com.briviza.ccestatemanagement.bean.TaskDetailTitleBean;
import com.briviza.ccestatemanagement.constants.Constant;
import com.briviza.ccestatemanagement.http.RestClient;
import com.briviza.ccestatemanagement.update.DownloadService;
import com.briviza.ccestatemanagement.utils.Md5Base;
import com.briviza.ccestatemanagement.utils.NetworkUtil;
import com.briviza.ccestatemanagement.utils.ShareUtils;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.ixravio.tools.AndroidTools;

import io.realm.Realm;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingActivity extends BaseActivity {

    @BindView(R.id.iv_wifi)
    ImageView ivWifi;
    @BindView(R.id.iv_net)
    ImageView ivNet;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    private String appUrl;
    private String versionName;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_setting;
    }

    /**
     * Restores both toggles from stored flags; the wifi icon is shown selected when
     * "close_auto_download_upload" is false, so its stored meaning is the inverse of what the icon
     * displays.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        tvTitle.setText("设置");

        boolean autoUploadClosed = ShareUtils.getBoolean("close_auto_download_upload");
        ivWifi.setSelected(!autoUploadClosed);
        boolean auto4g = ShareUtils.getBoolean("open_auto_4g");
        ivNet.setSelected(auto4g);


    }

    @OnClick({R.id.ib_back, R.id.iv_wifi, R.id.iv_net, R.id.rl_update, R.id.rl_about_us, R.id.rl_login_out})
    public void onViewClicked(View view) {


        switch (view.getId()) {
            case R.id.ib_back:
                popThisOne();
                break;
            case R.id.iv_wifi:

                // The wifi toggle flips the icon first and then stores the negated state, so a
                // selected icon always saves "close_auto_download_upload" as false.
                ivWifi.setSelected(!ivWifi.isSelected());
                ShareUtils.putBoolean("close_auto_download_upload", !ivWifi.isSelected());

                break;
            case R.id.iv_net:

                // The 4G toggle stores the icon state directly, unlike the wifi toggle above.
                ivNet.setSelected(!ivNet.isSelected());
                ShareUtils.putBoolean("open_auto_4g", ivNet.isSelected());

                break;
            case R.id.rl_update:
                checkVersion();
                break;
            case R.id.rl_about_us:
                if (NetworkUtil.isConnected()) {
                    Intent intent = new Intent(this, WebViewActivity.class);
                    intent.putExtra("title", "关于我们");
                    // The installed versionName from getVersion is sent as the "code" query value,
                    // or "1.0" if the package lookup fails.
                    intent.putExtra("url", "http://h5.estate.example/Property/Property/appAbout?code=" + getVersion());
                    startActivity(intent);
                } else {
                    showToast("请连接网络后重试");
                }
                break;
            case R.id.rl_login_out:
                showLogoutDialog();
                break;
        }


    }


    //检测版本更新
    private void checkVersion() {

        // The request carries no fields besides the signature, and the signature is computed over
        // the map before "sign" itself is added.
        Map<String, String> map = new HashMap<>();


        map.put("sign", Md5Base.getInstance().getSign(map));


        RestClient.getInstance().getAppVersion(map).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                if (response.body() != null) {

                    String jsonStr = response.body().toString();
                    try {
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        // The body is an envelope whose "data" field holds version info as a
                        // nested JSON string, so it is parsed a second time below.
                        int code = jsonObject.optInt("code");

                        String data = jsonObject.optString("data");

                        // Any code other than 200, a failed call and a JSON parse error all end
                        // silently with no message to the user.
                        if (code == 200) {

                            JSONObject versionInfo = new JSONObject(data);

                            int versioncode = versionInfo.optInt("versioncode");
                            // These fields are saved for later use by showUpdateDialog (the title)
                            // and downloadApk (the download URL).
                            versionName = versionInfo.optString("version");
                            appUrl = versionInfo.optString("url");

                            // Compares the server versioncode with the installed one, e.g. server
                            // 5 against installed 4 opens the dialog, while 4 against 4 shows the
                            // up-to-date toast.
                            if (versioncode > getVersionCode()) {
                                showUpdateDialog();
                            } else {

                                showToast("当前版本已是最新！");

                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });


    }

    private void showUpdateDialog() {

        new AlertDialog.Builder(this).setTitle("发现新版本" + versionName).setPositiveButton("更新", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                //判断版本

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    askPermission();
                } else {
                    downloadApk();
                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * If the permission is missing, the rationale toast is only shown when the system says an
     * explanation is due, and the request is made in either case; the answer arrives in
     * onRequestPermissionsResult.
     */
    private void askPermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Explain to the user why storage access is needed
                Toast.makeText(this, "请开通相关权限，否则无法正常使用本应用！", Toast.LENGTH_SHORT).show();
            }
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            // Permission has already been granted
            downloadApk();
        }
    }

    private void downloadApk() {

        Intent intent = new Intent(this, DownloadService.class);
        intent.putExtra("apkUrl", appUrl);
        startService(intent);
    }

    /**
     * The request code is not checked, so any permission result is treated as the storage request.
     * An empty result array, as when the request is interrupted, counts as denied, and only the
     * first entry is read.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length == 0
                || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            showToast("请手动打开存储权限！");
        } else {
            downloadApk();
        }
    }

    /**
     * Returns 0 if the package lookup fails, so any server versioncode above 0 would then offer an
     * update.
     */
    private int getVersionCode() {
        int versionCode = 0;
        try {
            versionCode = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }


    private void showLogoutDialog() {

        // When offline the title warns that logging back in will not be possible, because login
        // needs the network.
        String dialogTitle;
        if (NetworkUtil.isConnected()) {
            dialogTitle = "确认退出登录";
        } else {
            dialogTitle = "当前处于未联网状态。退出登录后将无法登录，是否现在退出登录？";
        }
        // The centered, padded TextView passed to setCustomTitle is what the dialog shows as its
        // title.
        TextView title = new TextView(this);
        title.setTextSize(16);
        title.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        title.setGravity(Gravity.CENTER);
        title.setPadding(DensityUtil.dp2px(10), DensityUtil.dp2px(10), DensityUtil.dp2px(10), DensityUtil.dp2px(10));
        title.setText(dialogTitle);

        new AlertDialog.Builder(this).setTitle(dialogTitle).setCustomTitle(title).setPositiveButton("退出", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                logout();

            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        }).show();

    }

    private void logout() {

        JPushInterface.stopPush(getApplicationContext());
        AndroidTools.prefs.remove(Constant.Config().User_Pass_Word);

        // All three task tables are deleted in one Realm transaction; if any step throws, the
        // transaction is cancelled so no partial delete is committed.
        try {
            Realm.getDefaultInstance().beginTransaction();
            Realm.getDefaultInstance().delete(TaskDetailBean.class);
            Realm.getDefaultInstance().delete(TaskBean.class);
            Realm.getDefaultInstance().delete(TaskDetailTitleBean.class);
            Realm.getDefaultInstance().commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            Realm.getDefaultInstance().cancelTransaction();
        }


        // Every open activity is finished before the login screen is started, so back navigation
        // cannot return to screens from the logged-out session.
        MyApplication.getInstance().finishAllActivity();

        startActivity(LoginActivity.class);
    }

    private String getVersion() {
        // Falls back to "1.0" when the package info cannot be read.
        String version = "1.0";
        try {
            PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

}
