/*
 * Hosts the main screen: bottom tabs swap three fragments into one container. An unread dot shows
 * or hides from a stored flag, and a "redPointState" broadcast, passed through a Handler, makes it
 * reread that flag. On start the screen asks the server for the latest version and compares its
 * versioncode with the installed one. If the server's is newer, a dialog offers an update, which
 * may need storage permission before DownloadService fetches the APK. Request codes 1 (location)
 * and 2 (storage) share onRequestPermissionsResult, and onDestroy undoes the receiver and the
 * location client.
 */
package com.briviza.ccestatemanagement.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.briviza.ccestatemanagement.R;
import com.briviza.ccestatemanagement.application.MyApplication;
import com.briviza.ccestatemanagement.base.BaseActivity;
import com.briviza.ccestatemanagement.base.BaseFragment;
import com.briviza.ccestatemanagement.constants.Constant;
import com.briviza.ccestatemanagement.fragment.MineFragment;
import com.briviza.ccestatemanagement.fragment.NoticeFragment;
import com.briviza.ccestatemanagement.fragment.TaskFragment;
import com.briviza.ccestatemanagement.http.RestClient;
import com.briviza.ccestatemanagement.update.DownloadService;
import com.briviza.ccestatemanagement.utils.Md5Base;
import com.briviza.ccestatemanagement.utils.ShareUtils;
import com.ixravio.tools.AndroidTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends BaseActivity {
    /**
     * Set to the running activity in initView, giving other code a static handle to it.
     */
    public  static MainActivity instance =null;

    @BindView(R.id.fl_container)
    FrameLayout flContainer;
    @BindView(R.id.tv_task)
    TextView tvTask;
    @BindView(R.id.tv_notice)
    RelativeLayout tvNotice;
    @BindView(R.id.tv_me)
    TextView tvMe;
    @BindView(R.id.main_layout_un_msg)
    ImageView unreadDot;
    private List<BaseFragment> fragments;

    /**
     * A message with what=1, posted by redPointState, refreshes the unread dot; other what values
     * are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==1){
            updateUnreadDot();
            }
        }
    };

    @Override
    public int getLayoutResId() {
        return R.layout.main_layout;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Location permission is asked for first, and the rest of the setup runs whatever the
        // answer is.
        getLocationPermissions();
        instance=this;
        //注册广播接受者java代码动态注册
        registerBroadcast();
        // Shows the dot state that was saved before this screen opened, before any broadcast can
        // arrive.
        updateUnreadDot();
        // The tab order is fixed as index 0 task, 1 notice, 2 mine; onViewClicked relies on these
        // positions.
        fragments = new ArrayList<>();
        fragments.add(new TaskFragment());
        fragments.add(new NoticeFragment());
        fragments.add(new MineFragment());
        // The task tab starts selected and its fragment is shown first.
        tvTask.setSelected(true);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, fragments.get
                (0)).commit();

        // The check runs as an enqueued Retrofit call, and a dialog appears only when the server
        // reports a newer build.
        checkVersion();
    }

    private BroadcastReceiver redPointState = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the "redPointState" action posts a refresh; the filter registered below admits
            // only that action.
            if(intent.getAction().equals("redPointState")){
                Message msg=new Message();
                msg.what=1;
                handler.sendMessage(msg);
            }
        }
    };


    private void registerBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("redPointState");//只有持有相同的action的接受者才能接收此广播
        registerReceiver(redPointState, filter);//注册广播接受者java代码动态注册
    }

    private String versionName;
    private String appUrl;

    /**
     * Signs an empty parameter map and then adds the sign, so the signature covers no other field.
     */
    private void checkVersion() {



        Map<String,String> params = new HashMap<>();

        String sign = Md5Base.getInstance().getSign
                (params);

        params.put("sign",sign);

        RestClient.getInstance().getAppVersion(params).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.body() != null) {
                    String body = response.body().toString();
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        // A missing code reads as 0, which is not 200, so the update check then
                        // does nothing.
                        int code = jsonObject.optInt("code");
                        String data = jsonObject.optString("data");
                        if (code == 200) {
                            // The data field is itself JSON text and is parsed a second time.
                            // versionName and appUrl are kept in fields for the dialog and the
                            // download.
                            JSONObject versionInfo = new JSONObject(data);
                            int version = versionInfo.optInt("versioncode");
                            versionName = versionInfo.optString("version");
                            appUrl = versionInfo.optString("url");
                            // Example: server versioncode 12 against installed 11 opens the
                            // dialog, while an equal or lower value does nothing. Because
                            // getVersion returns 0 on failure, any positive server code then
                            // triggers it.
                            if (version > getVersion()) {
                                showUpdateDialog();
                            }
                        }
                    } catch (JSONException e) {
                        // Malformed JSON is only logged, so the user sees no update prompt.
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    private void showUpdateDialog(){
        new AlertDialog.Builder(this)
                .setTitle("发现新版本"+versionName)
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Runtime storage permission applies from Android 6.0 (M); older versions
                        // download at once.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            askPermission();
                        } else {
                            downloadApk();
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void askPermission() {
        // Request code 2 routes the answer to onRequestPermissionsResult, which starts the
        // download on a grant.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(this, "请开通相关权限，否则无法正常使用本应用！", Toast.LENGTH_SHORT).show();
            }
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        } else {
            downloadApk();
        }
    }

    private void downloadApk() {
        // The URL read in checkVersion is handed to DownloadService as the apkUrl extra; it is
        // null if no newer version was reported.
        Intent intent = new Intent(this, DownloadService.class);
        intent.putExtra("apkUrl", appUrl);
        startService(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 2: storage permission for the update download
        if (requestCode == 2) {
            // A denied or empty result shows a toast asking the user to enable storage permission
            // manually.
            if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downloadApk();
            } else {
                showToast("请手动打开存储权限！");
            }
        }

        // Code 1 is the location request from getLocationPermissions; a grant starts the location
        // client.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initLocation();
        }
    }

    /**
     * Works like the login screen's listener: each fix overwrites the stored location, latitude
     * and longitude as text.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            ShareUtils.putString("location",aMapLocation.getAddress());

            ShareUtils.putString("latitude",aMapLocation.getLatitude()+"");

            ShareUtils.putString("longitude",aMapLocation.getLongitude()+"");
        }
    };

    /**
     * Returns the installed versionCode, or 0 if the package lookup throws, which makes any
     * positive server version look newer.
     */
    private int getVersion() {
        try {
            PackageInfo packageInfo = getApplicationContext()
                .getPackageManager()
                .getPackageInfo(getApplicationContext().getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private void updateUnreadDot(){

        String isMsg=AndroidTools.prefs.getString(Constant
                .Config().isMsg,"");

        //1表示有新消息
        if (isMsg.equals("1")){
            //显示小红点
            unreadDot.setVisibility(View.VISIBLE);
        }else {
            unreadDot.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.tv_task, R.id.tv_notice, R.id.tv_me})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_task:
                tvTask.setSelected(true);
                tvNotice.setSelected(false);
                tvMe.setSelected(false);
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_container,
                        fragments.get(0)).commit();
                break;
            case R.id.tv_notice:
                tvNotice.setSelected(true);
                tvMe.setSelected(false);
                tvTask.setSelected(false);
                // Opening the notice tab stores "0" and refreshes at once, so the dot hides before
                // the fragment is swapped in.
                AndroidTools.prefs.save(Constant
                        .Config().isMsg, "0");
                updateUnreadDot();
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_container,
                        fragments.get(1)).commit();


                break;
            case R.id.tv_me:
                tvMe.setSelected(true);
                tvTask.setSelected(false);
                tvNotice.setSelected(false);
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_container,
                        fragments.get(2)).commit();

                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registerReceiver call made in initView, so a later broadcast no longer
        // reaches this screen.
        unregisterReceiver(redPointState);//取消注册广播接受者
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
    }

    private long lastTime = 0;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back pressed within 2000 ms of the last press exits. Example: a press at 10000 ms
            // toasts and stores 10000; one at 11500 differs by 1500 and exits, while one at 12500
            // differs by 2500 and toasts again. lastTime starts at 0, so the first press always
            // toasts.
            if (System.currentTimeMillis() - lastTime > 2000) {
                Toast.makeText(context, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                lastTime = System.currentTimeMillis();
            } else {
                // Calls exit on MyApplication and then ends the process with System.exit.
                MyApplication.getInstance().exit();
                System.exit(0);
            }
            // Returning true consumes the Back key, so the default handling that would finish the
            // activity never runs.
            return true;
        }


        return super.onKeyDown(keyCode, event);
    }
    /**
     * Works like the login screen's check: request code 1, a rationale toast only after an earlier
     * refusal, and location started at once if permission is already granted.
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

    private AMapLocationClient mLocationClient;

    /**
     * Each call creates a new client and overwrites the field, requesting high-accuracy fixes
     * every 30*1000 = 30000 ms.
     */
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
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }
}
