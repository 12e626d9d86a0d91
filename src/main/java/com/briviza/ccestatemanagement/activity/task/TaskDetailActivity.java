/*
 * Shows one task's name, time window, description and asset list, and starts the QR scanner for
 * that task. On every resume the screen reloads: from the server when connected, or from the local
 * Realm tables when offline. Assets that already have a LocalDataBean record are shown with
 * status_num 1. Uploading saved records runs as a chain: uploadTask starts one uploadPic per
 * stored image, and the last image to succeed calls submitTask. After a successful submit,
 * removeLocalTask deletes that task's local records and loadData runs. detailList, mPathId,
 * uploadTaskNum and currentLocalBean hold the state these steps share.
 */
package com.briviza.ccestatemanagement.activity.task;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.briviza.ccestatemanagement.R;
import com.briviza.ccestatemanagement.activity.ScanQrCodeActivity;
import com.briviza.ccestatemanagement.adapter.TaskDetailAdapter;
import com.briviza.ccestatemanagement.base.BaseActivity;
import com.briviza.ccestatemanagement.bean.LocalDataBean;
import com.briviza.ccestatemanagement.bean.TaskDetailBean;
import com.briviza.ccestatemanagement.bean.TaskDetailTitleBean;
import com.briviza.ccestatemanagement.constants.Constant;
import com.briviza.ccestatemanagement.http.RestClient;
import com.briviza.ccestatemanagement.utils.CommonUtil;
import com.briviza.ccestatemanagement.utils.DropAnimUtil;
import com.briviza.ccestatemanagement.utils.Md5Base;
import com.briviza.ccestatemanagement.utils.NetworkUtil;
import com.briviza.ccestatemanagement.utils.ShareUtils;
import com.ixravio.tools.AndroidTools;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TaskDetailActivity extends BaseActivity {


    /**
     * TaskDetailActivity_ViewBinding fills each annotated field below from the layout id in its
     * annotation. Its unbind sets them back to null, so they are usable only between bind and
     * unbind.
     */
    @BindView(R.id.ib_back)
    ImageButton ib_back;
    @BindView(R.id.img_task_noData)
    ImageView img_nodata;
    @BindView(R.id.task_detail_zoom)
    ImageView img_zoom;
    @BindView(R.id.task_detail_time)
    TextView tv_time;
    @BindView(R.id.task_detail_content)
    TextView tv_content;
    @BindView(R.id.task_detail_text)
    TextView tv_text;
    @BindView(R.id.ib_right)
    ImageButton ib_qrcode;
    @BindView(R.id.task_detail_linear2)
    LinearLayout layout_linear;
    @BindView(R.id.task_detail_relative)
    RelativeLayout layout_relative;
    @BindView(R.id.task_detail_recycle)
    RecyclerView view_recycler;
    /**
     * The adapter starts with its own empty list and shows detailList only after a load passes it
     * in through setList.
     */
    private TaskDetailAdapter adapter;
    /**
     * Rows for this task. getNetData clears it before refilling, while getLocalData only appends
     * to it.
     */
    private ArrayList<TaskDetailBean> detailList;
    private WifiReceiver wifiReceiver;
    /**
     * Both values come from the launching Intent. taskStatusNum decides whether the scan button
     * works while offline.
     */
    private String taskId;
    private int taskStatusNum;
    /**
     * Counts submissions that succeeded during the current upload. uploadTask resets it and
     * submitTask compares it with taskNum.
     */
    private long uploadTaskNum;
    /**
     * The local record whose photo paths uploadTask reads and whose task, asset, description and
     * event flag submitTask sends.
     */
    private LocalDataBean currentLocalBean;
    /**
     * Uploaded image ids, each followed by a comma, e.g. "12,15," after two images.
     */
    private String mPathId="";

    /**
     * The Intent must carry a Bundle extra named "bundle" with task_id. status_num reads as 0 when
     * it is absent, which blocks scanning while offline.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_title)).setText("任务详情");
        wifiReceiver = new WifiReceiver();
        Bundle bundle = getIntent().getBundleExtra("bundle");
        taskId = bundle.getString("task_id");
        taskStatusNum = bundle.getInt("status_num");
        detailList = new ArrayList<>();
        ib_qrcode.setImageResource(R.mipmap.ic_task_qr_code);
        adapter = new TaskDetailAdapter(this, new ArrayList<>());
        view_recycler.setLayoutManager(new LinearLayoutManager(this));
        view_recycler.setAdapter(adapter);
    }

    /**
     * Handles the three views wired to this method in TaskDetailActivity_ViewBinding.
     */
    @OnClick({R.id.ib_back, R.id.task_detail_relative, R.id.ib_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.ib_right:

                // Offline, scanning is blocked for statuses 0, 1, 3 and 4, so only other values
                // (e.g. 2) reach takePhoto. Online, the status is not checked at all.
                if (!NetworkUtil.isConnected()) {
                    if (taskStatusNum == 0) {
                        showToast("当前任务未开始");
                    } else if (taskStatusNum == 3) {
                        showToast("当前任务已逾期");
                    } else if (taskStatusNum == 4) {
                        showToast("当前任务未分配");
                    } else if (taskStatusNum == 1) {
                        showToast("当前任务已完成");
                    } else {
                        takePhoto();
                    }
                } else {
                    takePhoto();
                }
                break;

            case R.id.task_detail_relative:
                // Toggles the info panel. Closing turns the arrow to 180 degrees at once, opening
                // turns it back to 0 over 200 ms, and the background image is switched to match.
                if (layout_linear.getVisibility() == View.VISIBLE) {
                    img_zoom.animate().setDuration(0).rotation(180).start();
                    DropAnimUtil.animateClose(layout_linear);
                    layout_relative.setBackgroundResource(R.mipmap.task_detail_bg2);
                } else {
                    img_zoom.animate().setDuration(200).rotation(0).start();
                    DropAnimUtil.animateOpen(layout_linear);
                    layout_relative.setBackgroundResource(R.mipmap.task_detail_bg);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens the scanner when the camera is usable. Otherwise it asks for the camera permission,
     * and the scan continues in onRequestPermissionsResult; with the permission already granted
     * the scanner opens at once.
     */
    private void takePhoto() {
        if (CommonUtil.isCameraCanUse()) {
            Intent intent = new Intent(this, ScanQrCodeActivity.class);
            // Both branches put the same task_id extra, so the scanner gets the task id whether or
            // not there is a connection.
            if (NetworkUtil.isConnected()) {
                intent.putExtra("task_id", taskId);

            } else {
                intent.putExtra("task_id", taskId);
            }
            startActivity(intent);
        } else {
            postPermissions();
        }
    }


    /**
     * Request code 200 must match the code checked in onRequestPermissionsResult. If the
     * permission is already granted, the scanner opens here without a dialog.
     */
    @TargetApi(23)
    private void postPermissions() {
        try {
            int permissionCamera = context.checkSelfPermission(Manifest.permission.CAMERA);
            if (permissionCamera != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 200);
            } else {
                startActivity(new Intent(this, ScanQrCodeActivity.class).putExtra("task_id", taskId));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only one permission is requested with code 200, so grantResults[0] is the camera result. An
     * empty array (dialog dismissed) counts as denied and shows the toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 200) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(this, ScanQrCodeActivity.class);
                if (NetworkUtil.isConnected()) {
                    intent.putExtra("task_id", taskId);
                } else {
                    intent.putExtra("task_id", taskId);
                }
                startActivity(intent);
            } else {
                showToast("请手动开启权限");
            }
        }
    }

    /**
     * The sign is computed over the entries already in the map, so it has to be added last. A
     * missing user id is sent as an empty string.
     */
    private void getNetData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("p_user_id", AndroidTools.prefs.getString(Constant.Config().User_Id, ""));
        map.put("task_id", taskId);
        map.put("sign", Md5Base.getInstance().getSign(map));

        RestClient.getInstance().getOneTaskInfoNew(map).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Retrofit leaves the body null for non-2xx responses, so this toast covers server
                // errors as well as an empty reply.
                if (response.body() == null) {
                    showToast("请检查网络连接");
                } else {
                    try {
                        JSONObject reply = new JSONObject(response.body().toString());
                        // A reply code other than 200 leaves the screen unchanged.
                        if (reply.getInt("code") == 200) {
                            img_nodata.setVisibility(View.GONE);
                            layout_relative.setVisibility(View.VISIBLE);
                            // The list is cleared before refilling, so loading again on each
                            // resume does not add the rows twice.
                            if (detailList.size() > 0) {
                                detailList.clear();
                            }
                            JSONObject task = new JSONObject(reply.getString("data"));
                            tv_content.setText(task.getString("task_name"));
                            tv_time.setText("执行时间:" + task.getString("time") + "（" + task.getString("begin_time") + "至" + task.getString("end_time") + "）");
                            tv_text.setText("任务描述:" + task.getString("task_describe"));

                            //详情请求
                            JSONArray array = new JSONArray(task.getString("content"));
                            // Each element of content becomes one row. A missing key throws
                            // JSONException, which the catch below prints, so the adapter is never
                            // given the partly built list.
                            for (int i = 0; i < array.length(); i++) {
                                TaskDetailBean taskDetailBean = new TaskDetailBean();
                                JSONObject asset = array.getJSONObject(i);
                                taskDetailBean.setStatus_num(asset.getInt("status_num"));
                                taskDetailBean.setStatus_type(asset.getString("status_type"));
                                taskDetailBean.setAsset_name(asset.getString("asset_name"));
                                taskDetailBean.set_id(asset.getString("asset_id"));
                                taskDetailBean.setLat(asset.getString("lat"));
                                taskDetailBean.setLon(asset.getString("lon"));
                                detailList.add(taskDetailBean);
                            }

                            // An empty content array shows the no-data image and the adapter is
                            // not updated.
                            if (detailList == null || detailList.size() == 0) {
                                img_nodata.setVisibility(View.VISIBLE);
                            } else {
                                img_nodata.setVisibility(View.GONE);
                                //同步本地任务
                                List<LocalDataBean> localRecords = checkLocalDataBase();
                                for (int i = 0; i < localRecords.size(); i++) {
                                    for (int j = 0; j < detailList.size(); j++) {
                                        if (detailList.get(j).get_id().equals(localRecords.get(i).getAsset_id())) {
                                            detailList.get(j).setStatus_num(1);
                                        }
                                    }
                                }
                                adapter.setList(detailList);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }


            @Override
            public void onFailure(Call<String> call, Throwable t) {
                showToast("请检查网络连接");
            }
        });
    }


    /**
     * Reloading on every resume means returning from the scanner shows new local records. The
     * receiver is registered here and unregistered in onPause, so the two calls stay paired.
     */
    @Override
    protected void onResume() {
        super.onResume();
        adapter.getData().clear();
        if (NetworkUtil.isConnected()) {
            getNetData();
        } else {
            getLocalData();
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(wifiReceiver, intentFilter);
    }

    /**
     * Returns every LocalDataBean record, whatever its task, as live RealmResults from the default
     * instance.
     */
    private List<LocalDataBean> checkLocalDataBase() {
        return Realm.getDefaultInstance().where(LocalDataBean.class).findAll();
    }


    /**
     * The offline path. Rows are the stored TaskDetailBeans whose p_task_id equals taskId, sorted
     * ascending by up_time.
     */
    private void getLocalData() {
        RealmResults<TaskDetailBean> results = Realm.getDefaultInstance().where(TaskDetailBean.class).equalTo("p_task_id", taskId).findAll();
        results = results.sort("up_time");
        for (TaskDetailBean bean : results) {
            detailList.add(bean);
        }
        adapter.setList(detailList);
        RealmResults<TaskDetailTitleBean> titles = Realm.getDefaultInstance().where(TaskDetailTitleBean.class).findAll();
        // Every title record is scanned. If several have this id the last one wins, and if none
        // match the header text keeps its earlier values.
        for (int i = 0; i < titles.size(); i++) {
            if (titles.get(i).get_id().equals(taskId)) {
                tv_content.setText(titles.get(i).getTask_name());
                tv_time.setText("执行时间:" + titles.get(i).getTime() + "（" + titles.get(i).getBegin_time() + "-" + titles.get(i).getEnd_time() + "）");
                tv_text.setText("任务描述:" + titles.get(i).getTask_describe());
            }
        }
        // The panel is shown even when there are no rows, and then the no-data image appears along
        // with it.
        layout_relative.setVisibility(View.VISIBLE);
        if (detailList != null && detailList.size() > 0) {
            img_nodata.setVisibility(View.GONE);
        } else {
            img_nodata.setVisibility(View.VISIBLE);
        }
    }


    /**
     * photoPath holds comma-separated paths ending in a comma. Dropping the last character and
     * splitting turns "a.jpg,b.jpg," into two paths. Every image upload starts at once, and with
     * no photos the record is submitted with no image ids.
     */
    private void uploadTask(int taskNum) {
        Log.d("uploadTask=", "uploadTask: ===========taskNum=====" + taskNum);
        uploadTaskNum = 0;
        mPathId = "";
        progressDialog.showDialog();
        List<String> imgList = new ArrayList<>();
        String photoPath = currentLocalBean.getPhotoPath();
        if (!TextUtils.isEmpty(photoPath)) {
            String imgPathTemp = photoPath.substring(0, photoPath.length() - 1);
            String[] split = imgPathTemp.split(",");
            Collections.addAll(imgList, split);
            for (int i = 0; i < imgList.size(); i++) { //先上传图片  获得一个图片ID
                uploadPic(imgList, i, taskNum);
            }
        } else {
            submitTask("", taskNum);
        }
    }

    /**
     * Sends one image as a multipart form, with the user id and a sign computed over the user id
     * alone. Each success appends the returned id to mPathId. Once the number of ids equals the
     * number of images, submitTask runs, whatever order the uploads finished in.
     */
    private void uploadPic(List<String> imgList, int position, int taskNum) {

        File file = new File(imgList.get(position));
        HashMap<String, String> map = new HashMap<>();
        map.put("p_user_id", AndroidTools.prefs.getString(Constant.Config().User_Id, ""));

        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("p_user_id", AndroidTools.prefs.getString(Constant.Config().User_Id, ""))
                .addFormDataPart("sign", Md5Base.getInstance().getSign(map));
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        builder.addFormDataPart("img", file.getName(), fileBody);

        List<MultipartBody.Part> parts = builder.build().parts();
        RestClient.getInstance().uploadTaskImage(parts).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A null body, a non-200 code or unreadable JSON dismisses the dialog without
                // adding an id. The count then stays below imgList.size() and submitTask is not
                // called.
                if (response.body() == null) {
                    progressDialog.dismiss();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        if (jsonObject.getInt("code") == 200) {
                            mPathId += jsonObject.getString("data") + ",";
                            Log.e("WifiReceiver--", "onResponse: ---position" + position + "imgList---" + imgList.size());
                            // Example with two images: ids 12 and 15 make mPathId "12,15,".
                            // Trimming the last comma and splitting gives 2 parts, which equals
                            // imgList.size(), so the submit starts.
                            if (mPathId.substring(0, mPathId.length() - 1).split(",").length == imgList.size()) {
                                submitTask(mPathId, taskNum);
                            }
                        } else {
                            AndroidTools.log.e(jsonObject.getString("message"));
                            progressDialog.dismiss();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable e) {
                progressDialog.dismiss();
                AndroidTools.log.e(e.getMessage().toString());
                e.printStackTrace();
            }
        });

    }

    /**
     * Sends the record's task and asset ids, the stored coordinates, the user id, the time in
     * seconds, the image ids, the description and the event flag, with the sign added last over
     * all of them.
     */
    private void submitTask(String path_id, int taskNum) {
        Log.d(TAG, "submitTask: ===========taskNum=====" + currentLocalBean.getTask_id());
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("task_id", currentLocalBean.getTask_id());
            map.put("asset_id", currentLocalBean.getAsset_id());
            map.put("lon", ShareUtils.getString("longitude"));
            map.put("lat", ShareUtils.getString("latitude"));
            map.put("p_user_id", AndroidTools.prefs.getString(Constant.Config().User_Id, ""));
            // Milliseconds are divided down to whole seconds, e.g. 1234567 ms becomes "1234".
            map.put("qr_time", (System.currentTimeMillis() / 1000) + "");
            // submitTask is called with either "" or mPathId itself, so both lengths match and
            // "12,15," is sent as "12,15".
            if (path_id.equals("")) {
                map.put("file_id", path_id);
            } else {
                map.put("file_id", mPathId.substring(0, path_id.length() - 1));
            }
            map.put("task_describe", currentLocalBean.getContent());
            map.put("is_event", currentLocalBean.getIs_event());
            map.put("sign", Md5Base.getInstance().getSign(map));
            RestClient.getInstance().getAddTaskInfo(map).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // The dialog closes on any response. A null body throws inside the try block
                    // and is caught, so nothing is counted or removed.
                    progressDialog.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        Log.d("submitTask", "onResponse:---- " + response.body().toString());
                        if (jsonObject.optInt("code") == 200) {
                            // The success toast appears only when the count of submissions reaches
                            // taskNum. Each success still removes the local records and calls
                            // loadData.
                            uploadTaskNum = uploadTaskNum + 1;
                            if (uploadTaskNum == taskNum) {
                                Toast.makeText(getApplicationContext(), "任务已经上传成功", Toast.LENGTH_SHORT).show();
                                progressDialog.dismiss();
                            }
                            removeLocalTask(currentLocalBean.getTask_id());
                            loadData();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Call<String> call, Throwable e) {
                    progressDialog.dismiss();
                    AndroidTools.log.e(e.getMessage().toString());
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Deletes, inside one Realm transaction, every LocalDataBean whose task_id equals the given
     * id. Any exception is printed and not passed on.
     */
    private void removeLocalTask(String task_id) {
        Log.d(TAG, "removeLocalTask: -----" + task_id);
        try {
            RealmResults<LocalDataBean> localDataBeans = Realm.getDefaultInstance().where(LocalDataBean.class).findAll();
            Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    for (int i = 0; i < localDataBeans.size(); i++) {
                        if (localDataBeans.get(i).getTask_id().equals(task_id)) {
                            localDataBeans.deleteFromRealm(i);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The receiver was registered in the matching onResume, so unregistering it here does not fail
     * for lack of a registration.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Realm.getDefaultInstance().close();
        if (wifiReceiver != null) {
            unregisterReceiver(wifiReceiver);
        }

    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_task_detail;
    }

    /**
     * Gets connectivity-change broadcasts only while the screen is resumed, between registration
     * in onResume and removal in onPause.
     */
    class WifiReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "onReceive: -------------++++++++");
            ShareUtils.getBoolean("close_auto_download_upload").booleanValue();
        }
    }

}
