/*
 * Downloads an APK from the URL in the "apkUrl" extra to the external storage root, under a name
 * that includes the installed version name. Progress shows in a custom progress bar and a text
 * control. Taps on either go through getPermission, which on API 23+ asks for
 * WRITE_EXTERNAL_STORAGE with request code 99. goDown then reuses an existing file whose size
 * reaches the length stored in preferences by an earlier download, or deletes it and downloads
 * again on a worker thread. That thread shares progress with mHandler, which updates the controls
 * on DOWN_UPDATE. On DOWN_OVER mHandler deletes the file if Back set isCancel; otherwise, after 2
 * s, it checks package name and signatures against this app before opening the installer.
 */
package com.briviza.ccestatemanagement.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.briviza.ccestatemanagement.R;
import com.briviza.ccestatemanagement.constants.Constant;
import com.briviza.ccestatemanagement.utils.DownloadProgressBar;
import com.briviza.ccestatemanagement.utils.MyToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.o2okymjs.aframe.utils.PreferenceHelper;

public class UpdateActivity extends Activity {

    /**
     * Replaced in onCreate by a name that includes the version name.
     */
    protected String APK_NAME = "辰辰物管.apk";
    /**
     * What codes for mHandler: progress tick and download finished.
     */
    private static final int DOWN_UPDATE = 1;
    private static final int DOWN_OVER = 2;

    /**
     * Percentage 0–100, written by the download thread and read by mHandler on the main thread.
     */
    private int progress;// 记录进度条数量
    private Thread downLoadThread;// 下载线程
    private TextView tv;
    private TextView downloadBtn;
    private DownloadProgressBar downloadProgressBar;
    private String apkUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_web);
        // The file name changes with the installed version name, so a file saved for another
        // version name is not reused; an empty version name gives the base name plus ".apk".
        APK_NAME = "辰辰物管" + getAppVersionName() + ".apk";
        downloadProgressBar = findViewById(R.id.enterAlways);
        //点击事件
        downloadProgressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored so goDown can make the tapped view unclickable.
                UpdateActivity.this.view = view;
                getPermission();
            }
        });
        //点击事件
        downloadBtn = findViewById(R.id.end_padder);
        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UpdateActivity.this.view = view;
                getPermission();
            }
        });
        downloadProgressBar.setOnProgressUpdateListener(new DownloadProgressBar.OnProgressUpdateListener() {
            @Override
            public void onProgressUpdate(float newProgress) {
            }

            @Override
            public void onAnimationStarted() {
                // The progress bar ignores taps while its animation runs.
                downloadProgressBar.setEnabled(false);
            }

            @Override
            public void onAnimationEnded() {
                downloadProgressBar.setEnabled(true);
            }

            @Override
            public void onAnimationSuccess() {
            }

            @Override
            public void onAnimationError() {
            }

            @Override
            public void onManualProgressStarted() {
            }

            @Override
            public void onManualProgressEnded() {
            }
        });
    }

    /**
     * Set by both click handlers before getPermission; goDown calls setClickable on it, so goDown
     * must run only after a tap.
     */
    private View view;
    private void getPermission() {
        // Below API 23 the permission is granted at install, so the download starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int storagePermission = ContextCompat.checkSelfPermission(UpdateActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if(storagePermission != PackageManager.PERMISSION_GRANTED){
                //请求存储权限
                ActivityCompat.requestPermissions(UpdateActivity.this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},99);
            }else{
                goDown();
            }
        }else{
            goDown();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch(requestCode) {
            case 99:
                // 99 matches the request made in getPermission; an empty grantResults is treated
                // as a denial.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    goDown();
                } else {
                    Toast.makeText(UpdateActivity.this,"未获得存储权限!",Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void goDown(){
        // The tapped view and the text control are disabled so a second tap on either cannot start
        // another download thread on the same file.
        view.setClickable(false);
        downloadBtn.setClickable(false);
        // A missing file is always downloaded fresh.
        if (!fileIsExists()){
            System.out.println("???????!!!!?  文件不存在");
            downloadProgressBar.playManualProgressAnimation();
            downloadApk();
        }else{
            // Content-Length saved by an earlier download. Example: stored 5,000,000 and file
            // 3,000,000 means a partial file, deleted and fetched again; a file of 5,000,000 or
            // more goes straight to DOWN_OVER. No stored size (0) also forces a new download.
            long apkSize = PreferenceHelper.readLong(UpdateActivity.this, Constant.Config().FILE_NAME,Constant.Config().APKSIZE);
            if(apkSize>0){
                System.out.println("???????!!!!?  文件存在");
                long size = getFileSize(new File(Environment.getExternalStorageDirectory(), APK_NAME));
                System.out.println("size = "+size);
                if(size < apkSize){
                    System.out.println("???????!!!!?  文件大小为0");
                    deleteFile();
                    downloadProgressBar.playManualProgressAnimation();
                    downloadApk();
                }else{
                    System.out.println("???????!!!!?  文件大小不为0");
                    mHandler.sendEmptyMessage(DOWN_OVER);
                }
            }else{
                deleteFile();
                downloadProgressBar.playManualProgressAnimation();
                downloadApk();
            }
        }
    }


    /**
     * Returns false if the file is absent or the check throws.
     */
    private boolean fileIsExists(){
        try{
            File f=new File(Environment.getExternalStorageDirectory(), APK_NAME);
            if(!f.exists()){
                return false;
            }
        }catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Uses available() on a freshly opened stream as the byte count, read as an int; returns 0
     * when the file is absent or reading fails.
     */
    private long getFileSize(File file){
        long size = 0;
        try{
            if (file.exists()){
                FileInputStream fis = null;
                fis = new FileInputStream(file);
                size = fis.available();
                fis.close();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("size = "+size);
        return size;
    }

    /**
     * Each call starts a new thread running mdownApk.
     */
    private void downloadApk() {
        downLoadThread = new Thread(mdownApk);
        downLoadThread.start();
    }


    /**
     * Set by Back; at DOWN_OVER it makes mHandler delete the file instead of installing it.
     */
    private boolean isCancel = false;
    /**
     * 下载apk的线程
     */
    private Runnable mdownApk = new Runnable() {
        @Override
        public void run() {
            int oldProgress = 0;
            Intent intent = getIntent();
            apkUrl = intent.getStringExtra("apkUrl");
            HttpClient client = new DefaultHttpClient();
            HttpGet get = new HttpGet(apkUrl);
            HttpResponse response;
            try {
                response = client.execute(get);
                HttpEntity entity = response.getEntity();
                // Content-Length of the response, -1 when the server sends none; only a positive
                // value is saved as the expected size that goDown compares against.
                long length = entity.getContentLength();
                if (length >0){
                    PreferenceHelper.write(UpdateActivity.this, Constant.Config().FILE_NAME,Constant.Config().APKSIZE, length);
                }
                InputStream is = entity.getContent();
                FileOutputStream fileOutputStream = null;
                if (is != null) {
                    File file = new File(
                            Environment.getExternalStorageDirectory(),
                            APK_NAME);
                    // Overwrites any file of the same name.
                    fileOutputStream = new FileOutputStream(file);
                    byte[] buf = new byte[1024];
                    int len = -1;
                    int count = 0;
                    while ((len = is.read(buf)) != -1) {
                        fileOutputStream.write(buf, 0, len);
                        count += len;
                        // Example: 512,000 of 1,024,000 bytes gives (0.5 × 100) = 50.
                        progress = (int) (((float) count / length) * 100);
                        // Posts a tick whenever progress is at least 1 above oldProgress; mHandler
                        // reads the latest field value, not a value in the message.
                        if (progress - oldProgress >= 1) {
                            mHandler.sendEmptyMessage(DOWN_UPDATE);
                        }
                    }
                    is.close();
                }
                fileOutputStream.flush();
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                // Posted after the stream is closed, so the installer sees the complete file.
                mHandler.sendEmptyMessage(DOWN_OVER);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // The text control takes taps again, so the download can be started once more.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        downloadBtn.setClickable(true);
                        MyToastUtil.createToastConfig().ToastShow(UpdateActivity.this, "网络好像睡着了");
                    }
                });
            }
        }
    };


    /**
     * Runs on its own thread so the 2 s wait does not block the main thread; installApk is then
     * called from that thread.
     */
    private Runnable installAfterDelay = new Runnable() {

        @Override
        public void run() {
            try {
                Thread.sleep(2000);
                installApk();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 更新下载进度并处理下载完成
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_UPDATE:
                    downloadProgressBar.setProgress(progress);
                    downloadBtn.setText(progress+"%");
                    break;
                case DOWN_OVER:
                    // When Back was pressed, the finished file is removed and nothing is
                    // installed.
                    if (isCancel){
                        deleteFile();
                    }else{
                        new Thread(installAfterDelay).start();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 安装下载好的apk文件
     */
    private void installApk() {
        File apkFile = new File(Environment.getExternalStorageDirectory(), APK_NAME);
        // The archive must parse, carry signatures, have this app's package name and match its
        // installed signatures; otherwise the file is deleted and the activity closes without
        // installing.
        if (!isSignedAsThisApp(apkFile)) {
            deleteFile();
            finish();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because the installer is started from a non-UI thread.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(
                Uri.fromFile(apkFile),
                "application/vnd.android.package-archive");
        startActivity(intent);
        finish();
    }

    private boolean isSignedAsThisApp(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares Signature by Signature, in order.
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            // Any failure, such as the package lookup throwing, counts as not matching.
            return false;
        }
    }

    /**物理按键的点击事件
     */
    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event) {
        // Back closes the screen and marks the download cancelled; the worker thread keeps
        // running, and its DOWN_OVER then deletes the file.
        boolean handled = true;
        if (keyCode==KeyEvent.KEYCODE_BACK){
            finish();
            isCancel = true;
            MyToastUtil.createToastConfig().ToastShow(UpdateActivity.this,"取消下载！");
        }else{
            handled =  super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Sends a media-scanner broadcast for the file, then deletes it; does nothing if the file is
     * absent.
     */
    public void deleteFile(){
        File file = new File(Environment.getExternalStorageDirectory(), APK_NAME);
        if (file.exists()){
            System.out.println("文件存在1");
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            sendBroadcast(intent);
            file.delete();
        }
    }

    /**
     * Returns an empty string when the version name is null or empty, or the lookup throws.
     */
    public String getAppVersionName() {
        String versionName = "";
        try {
            PackageManager pm = getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }

        return versionName;
    }
}
