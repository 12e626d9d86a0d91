/*
 * Shows a task's submission screen for one asset and sends the result either to the server or to
 * the local Realm store. On start, the task and asset ids come from the intent. The screen then
 * loads the description from the server, or from cached Realm rows when the request yields no body
 * or fails. It also warns and closes if the asset is already marked done. Photos come back from
 * the camera library through getPhotoData into imgList, which the grid adapter displays; grid taps
 * open a preview that can return a position to remove. On save, the network state picks the path:
 * saveLocal writes a LocalDataBean and marks the asset done, while submitLogic uploads each photo
 * and calls submitTask once every upload has answered with code 200. The shared fields imgList,
 * pathId, uploadedCount and isPic tie these steps together.
 */
package com.briviza.ccestatemanagement.activity.task;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.briviza.ccestatemanagement.R;
import com.briviza.ccestatemanagement.adapter.GridAdapter;
import com.briviza.ccestatemanagement.base.BaseActivity;
import com.briviza.ccestatemanagement.bean.LocalDataBean;
import com.briviza.ccestatemanagement.bean.TaskBean;
import com.briviza.ccestatemanagement.bean.TaskDetailBean;
import com.briviza.ccestatemanagement.bean.task.TaskSubmitEntity;
import com.briviza.ccestatemanagement.constants.Constant;
import com.briviza.ccestatemanagement.custom.dialog.CustomDialog;
import com.briviza.ccestatemanagement.http.RestClient;
import com.briviza.ccestatemanagement.utils.DialogUtils;
import com.briviza.ccestatemanagement.utils.JsonUtils;
import com.briviza.ccestatemanagement.utils.Md5Base;
import com.briviza.ccestatemanagement.utils.NetworkUtil;
import com.briviza.ccestatemanagement.utils.ShareUtils;
import com.ixravio.cameraalbum.OnDisposeOuterListener;
import com.ixravio.cameraalbum.OnGetDataPhotoListener;
import com.ixravio.cameraalbum.PhotoStaticUtils;
import com.ixravio.tools.AndroidTools;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements the photo library's data listener so the compressed picture file is delivered to
 * getPhotoData.
 */
public class TaskSubmitActivity extends BaseActivity implements OnGetDataPhotoListener<File> {


    @BindView(R.id.task_submit_edit)
    EditText editText;
    @BindView(R.id.task_submit_photo)
    AppCompatImageView photo;
    @BindView(R.id.task_submit_grid)
    GridView gridView;
    @BindView(R.id.task_submit_checkBox)
    AppCompatCheckBox checkBox;
    @BindView(R.id.task_submit_save)
    TextView save;
    @BindView(R.id.task_submit_text)
    TextView submitText;
    @BindView(R.id.task_submit_name)
    TextView name;
    @BindView(R.id.ib_back)
    ImageButton ibBack;


    private GridAdapter gridAdapter;

    private int flag = -1;

    /**
     * Photo file paths in the order the grid shows them; the same list instance is handed to
     * GridAdapter, so it is mutated in place and followed by notifyDataSetChanged rather than
     * replaced.
     */
    private ArrayList<String> imgList;

    private String assetId;//资产ID
    private String taskId;//任务Id

    /**
     * Stays false until setData or readFromLocal sees is_file == 1; saveLocal and submitLogic read
     * it to decide whether an empty imgList blocks saving.
     */
    private boolean isPic;//是否需要提交图片

    /**
     * Built once in setPhotoConfig; startCamera, onActivityResult forwarding and clear in
     * onDestroy all go through this instance, so setPhotoConfig must run before any click reaches
     * the camera.
     */
    private OnDisposeOuterListener disposeOuterListener;

    @BindView(R.id.task_submit_isFile)
    TextView isFile;
    @BindView(R.id.tv_pic_count)
    TextView tv_pic_count;

    /**
     * Server file ids, each followed by a comma, for example "17,18,"; submitLogic resets it and
     * submitTask strips the last comma.
     */
    private String pathId = "";
    /**
     * Local photo paths joined with a trailing comma each, for example "a.jpg,b.jpg,", stored as
     * the LocalDataBean photo path.
     */
    private String imgPath = "";

    /**
     * Successful uploads in the current submission; when it equals imgList.size() the task itself
     * is submitted.
     */
    private int uploadedCount;

    private HashMap<String,List<String>> map = new HashMap<>();

    @Override
    public int getLayoutResId() {
        return R.layout.activity_task_submit;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_title)).setText("提交当前任务");

        // Keeps only the text after the last '=' of the first intent value, e.g. "...?id=42" gives
        // "42"; with no '=' lastIndexOf is -1, so the whole string is kept.
        assetId = this.getIntentData(0).substring(this.getIntentData(0).lastIndexOf("=")+1);
        taskId = this.getIntentData(1);

        // The dialog cannot be dismissed by the user, so it stays up until a callback dismisses
        // it.
        progressDialog.setCancelable(false);

        // The list must exist before the adapter is built on it.
        imgList = new ArrayList<>();
        gridAdapter = new GridAdapter(this, imgList);
        gridView.setAdapter(gridAdapter);

        setPhotoConfig();

        // Runs after taskId and assetId are set, because the request and the Realm fallback both
        // query by them.
        loadData();

        setGridListener();

        // Reads Realm synchronously, so a finished asset is reported even while loadData is still
        // in flight.
        judgeTaskState();

    }

    /**
     * Looks through every cached detail row of this task; a row for this asset with status_num 1
     * (set by saveTaskStatus) shows a dialog that closes the screen on confirm.
     */
    private void judgeTaskState() {
        RealmResults<TaskDetailBean> detailBeans = Realm.getDefaultInstance().where(TaskDetailBean.class).equalTo("p_task_id", taskId).findAll();
        for(int i=0;i<detailBeans.size();i++){
            TaskDetailBean bean = detailBeans.get(i);
            if (bean.getAsset_id().equals(assetId)&&bean.getStatus_num()==1){
                showDialog(2,"该任务已完成");
            }
        }
    }

    /**
     * Sends the tapped path and its index as strings to PreviewActivity under request code 99;
     * onActivityResult uses the returned index to remove that photo.
     */
    private void setGridListener() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(TaskSubmitActivity.this,PreviewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("uri",imgList.get(position).toString());
                bundle.putString("position",position+"");
                intent.putExtras(bundle);
                startActivityForResult(intent,99);
            }
        });
    }

    /**
     * Type 1 offers the app's system settings page on confirm; any other type just closes this
     * activity on confirm.
     */
    protected void showDialog(int type, String message) {
        if (type == 1) {
            new CustomDialog(this, R.style.dialog, message, new CustomDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    if (confirm) {
                        Uri packageURI = Uri.parse("package:" + getPackageName());
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        startActivity(intent);

                        dialog.dismiss();
                    }
                }
            }).setTitle("提示").show();
        } else {
            new CustomDialog(this, R.style.dialog, message, new CustomDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    if (confirm) {
                        dialog.dismiss();
                        TaskSubmitActivity.this.finish();
                    }
                }
            }).setTitle("提示").show();
        }
    }

    /**
     * True when the calling process or this app holds the external storage write permission.
     */
    public static Boolean canWriteExternalStorage(Context context) {
        return context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Configures the camera library with relative output paths, keeps the original shot, caps
     * images at 720 * 720 = 518400 and routes results to this activity.
     */
    private void setPhotoConfig() {
        disposeOuterListener = PhotoStaticUtils.getPhotographBuilder(this)
                //图片处理后的地址
                .setCompressPath("photograph/compresspath")
                //拍摄后的图片路径
                .setImagePath("photograph/imagepath")
                //是否删除源图片(拍摄后的图片，原图片)
                .setDelePGImage(false)
                //获取数据的回调
                .setOnPhotographGetDataListener(this)
                //图片大小(720x720)
                .setImageSize(720 * 720L)
                .builder();
    }

    @OnClick({R.id.task_submit_photo, R.id.task_submit_save, R.id.ib_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.task_submit_photo:
                checkPermission();
                break;
            case R.id.task_submit_save:
                //无WiFi且未开启4G自动上传时先保存到本地
                boolean switchOpen = ShareUtils.getBoolean("open_auto_4g");
                // Wi-Fi always submits; without Wi-Fi, mobile data submits only if the
                // "open_auto_4g" switch is on; with no network, or mobile data with the switch
                // off, the data is saved locally.
                if (!NetworkUtil.isWifiConnected() && (!NetworkUtil.isMobileConnected() || !switchOpen)) {
                    saveLocal();
                } else {
                    submitLogic();
                }
                break;
        }
    }

    /**
     * When permission is held, opens the camera at once and shows the progress dialog, which
     * getPhotoData dismisses. Otherwise it requests permission under code 200, with a toast first
     * if a rationale is due.
     */
    private void checkPermission() {
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                showToast("请开启读写权限！");
            }
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
        } else {
            disposeOuterListener.startCamera();
            progressDialog.setText("图片压缩中...");
            progressDialog.showDialog();
        }
    }

    /**
     * Repeats checkPermission's granted branch when request 200 is granted; a denial or an empty
     * result only shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 200) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                disposeOuterListener.startCamera();
                progressDialog.setText("图片压缩中...");
                progressDialog.showDialog();
            } else {
                showToast("请手动开启读写权限");
            }

        }
    }

    /**
     * Builds one LocalDataBean from the photos, the text and the checkbox, stores it and marks the
     * asset done. When photos are required and none exist, only a toast appears and nothing is
     * saved.
     */
    private void saveLocal() {
        if (isPic) {
            if (imgList.size() <= 0) {
                showToast("此任务必须上传图片");
            } else {
                progressDialog.setText("保存数据中，请稍后...");
                progressDialog.showDialog();
                for (int i = 0; i < imgList.size(); i++) {
                    imgPath += imgList.get(i).toString() + ",";
                }
                final LocalDataBean localDataBean = new LocalDataBean();
                localDataBean.setPhotoPath(imgPath);
                localDataBean.setTask_id(taskId);
                localDataBean.setAsset_id(assetId);
                // Stores the time in whole seconds, e.g. 1700000000123 ms becomes "1700000000".
                localDataBean.setQr_time((System.currentTimeMillis() / 1000) + "");
                localDataBean.setContent(editText.getText().toString());
                if (checkBox.isChecked()) {
                    localDataBean.setIs_event("1");
                } else {
                    localDataBean.setIs_event("0");
                }
                // The asset id is used as the record id, so copyToRealmOrUpdate replaces any
                // earlier unsent save for the same asset instead of adding a second one.
                localDataBean.set_id(assetId);
                Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        realm.copyToRealmOrUpdate(localDataBean);
                    }
                });
                showToast("保存数据成功,联网后自动上传");
                // Marks the matching detail row done, so judgeTaskState closes the screen if this
                // asset is opened again.
                saveTaskStatus(localDataBean);
                finish();
            }
            progressDialog.dismiss();
        } else {
            // Photos are optional here: with none, imgPath is left unchanged and the record is
            // saved without showing the dialog.
            if (imgList.size() > 0) {
                progressDialog.setText("保存数据中，请稍后...");
                progressDialog.showDialog();
                for (int i = 0; i < imgList.size(); i++) {
                    imgPath += imgList.get(i).toString() + ",";
                }
            }

            final LocalDataBean localDataBean = new LocalDataBean();
            localDataBean.setPhotoPath(imgPath);
            localDataBean.setTask_id(taskId);
            localDataBean.setAsset_id(assetId);
            localDataBean.setQr_time((System.currentTimeMillis() / 1000) + "");
            localDataBean.setContent(editText.getText().toString());
            if (checkBox.isChecked()) {
                localDataBean.setIs_event("1");
            } else {
                localDataBean.setIs_event("0");
            }
            localDataBean.set_id(assetId);
            Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.copyToRealmOrUpdate(localDataBean);
                }
            });
            progressDialog.dismiss();
            showToast("保存数据成功,联网后自动上传");
            saveTaskStatus(localDataBean);
            finish();
        }
    }

    /**
     * Inside one transaction, sets status_num to 1 on every cached detail row of this task whose
     * asset id equals the saved bean's.
     */
    private void saveTaskStatus(final LocalDataBean localDataBean) {
        final RealmResults<TaskDetailBean> detailBeans = Realm.getDefaultInstance().where(TaskDetailBean.class).
                equalTo("p_task_id", taskId).findAll();
        Realm.getDefaultInstance().where(TaskBean.class).
                equalTo("task_id", taskId).findAll();
        Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                for (int i = 0; i < detailBeans.size(); i++) {
                    TaskDetailBean detailBean = detailBeans.get(i);
                    if (detailBean.getAsset_id().equals(localDataBean.getAsset_id())) {
                        detailBean.setStatus_num(1);
                        realm.copyToRealmOrUpdate(detailBean);
                    }
                    detailBean.getStatus_num();
                }
            }
        });
    }

    /**
     * Resets pathId and uploadedCount so a retry starts from zero. It then starts one asynchronous
     * upload per photo, and the last successful response triggers submitTask.
     */
    private void submitLogic() {
        uploadedCount = 0;
        pathId = "";
        if (isPic) {
            if (imgList.size() <= 0) {
                showToast("此任务必须上传图片");
            } else {
                progressDialog.setText("上传图片中，请稍后...");
                progressDialog.showDialog();
                for (String path : imgList) {
                    uploadPic(path);
                }
            }
        } else {
            // With no images and none required, the task is submitted at once with an empty pathId.
            if (imgList.size() <= 0) {
                progressDialog.setText("任务提交中，请稍后...");

                progressDialog.showDialog();
                submitTask(pathId);
            } else {
                progressDialog.setText("上传图片中，请稍后...");
                progressDialog.showDialog();
                for (String path : imgList) {
                    uploadPic(path);
                }
            }
        }
    }

    /**
     * Sends one photo as multipart form data with the user id, a sign computed over just the user
     * id, and the file under "img". A JSON reply with code 200 adds the returned id to pathId.
     */
    private void uploadPic(String path) {
        final File file = new File(path);
        HashMap<String, String> map = new HashMap<>();
        map.put("p_user_id", AndroidTools.prefs.getString(Constant.Config().User_Id, ""));

        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("p_user_id", AndroidTools.prefs.getString(Constant.Config().User_Id, ""))
                .addFormDataPart("sign", Md5Base.getInstance().getSign(map));
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        builder.addFormDataPart("img", file.getName(), fileBody);

        List<MultipartBody.Part> parts = builder.build().parts();
        RestClient.getInstance().uploadTaskImage(parts).enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A reply without a body only closes the dialog; uploadedCount is not raised, so
                // no submission follows in this run.
                if (response.body() == null) {
                    progressDialog.dismiss();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        int code = jsonObject.getInt("code");
                        if (code == 200) {
                            // Ids are appended in the order replies arrive, e.g. data "17" then
                            // "18" gives "17,18,".
                            pathId += jsonObject.getString("data") + ",";
                            uploadedCount++;
                            //全部图片上传完成后提交任务
                            if (uploadedCount == imgList.size()) {

                                progressDialog.setText("任务提交中...");

                                submitTask(pathId);
                            }
                        } else {
                            // On a non-200 code the message is shown. Later successes still add to
                            // pathId, but the count can no longer reach imgList.size(), so the
                            // task is not submitted in this run.
                            showToast(jsonObject.optString("message"));
                            progressDialog.dismiss();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Network failure only closes the dialog; the user must save again, which restarts
                // every upload.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });
    }

    /**
     * Submits the task record with location, ids, current time in seconds, photo ids, text and
     * event flag to the server.
     */
    private void submitTask(String pathId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("lon", ShareUtils.getString("longitude"));
        map.put("lat", ShareUtils.getString("latitude"));
        map.put("task_id", taskId);
        map.put("asset_id", assetId);
        map.put("p_user_id", AndroidTools.prefs.getString(Constant.Config().User_Id, ""));
        map.put("qr_time", (System.currentTimeMillis() / 1000) + "");
        // Drops the trailing comma from the accumulated ids, e.g. "17,18," becomes "17,18"; an
        // empty string is sent as is.
        if (pathId.equals("")) {
            map.put("file_id", pathId);
        } else {
            map.put("file_id", pathId.substring(0, pathId.length() - 1));
        }
        map.put("task_describe", editText.getText().toString());
        // The online flag is "1" or "2", while saveLocal stores "1" or "0" for the same checkbox.
        if (checkBox.isChecked()) {
            map.put("is_event", "1");
        } else {
            map.put("is_event", "2");
        }
        // The sign is added last so it is computed over every other entry in the map.
        map.put("sign", Md5Base.getInstance().getSign(map));
        RestClient.getInstance().getAddTaskInfo(map).enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                uploadedCount = 0;
                if (response.body() == null) {
                    return;
                }
                // Shows the server's message in a tip dialog whose button closes this screen.
                DialogUtils.showTipDialog(TaskSubmitActivity.this, JsonUtils.parseMessage(response.body()).toString());
                DialogUtils.setmOnButtonClicked(new DialogUtils.OnButtonClicked() {
                    @Override
                    public void onButtonClicked() {
                        finish();
                    }
                });
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void loadData() {
        super.loadData();
        if (progressDialog != null) {
            progressDialog.showDialog();
        }
        progressDialog.setText("数据加载中....");
        HashMap<String, String> map = new HashMap<>();
        map.put("task_id", taskId);
        map.put("asset_id", assetId);
        map.put("sign", Md5Base.getInstance().getSign(map));
        RestClient.getInstance().getTaskToAssetInfo(map).enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (response.body() == null) {
                    readFromLocal();
                } else if (JsonUtils.parseCode(response.body().toString()) == 200) {
                    TaskSubmitEntity entity = JsonUtils.getInstanceByJson(TaskSubmitEntity.class, JsonUtils.parseData(response.body().toString()));
                    setData(entity);
                } else {
                    showDialog(2, JsonUtils.parseMessage(response.body().toString()));
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                readFromLocal();
            }
        });
    }

    /**
     * Fills the description and asset name from the first cached detail row for this task and
     * asset, and sets isPic from the first cached task row; with no rows the fields stay as they
     * are.
     */
    private void readFromLocal() {
        final RealmResults<TaskBean> taskBeans = Realm.getDefaultInstance().where(TaskBean.class).equalTo("task_id", taskId).findAll();
        RealmResults<TaskDetailBean> detailBeans = Realm.getDefaultInstance().where(TaskDetailBean.class)
                .equalTo("p_task_id", taskId)
                .equalTo("asset_id", assetId)
                .findAll();
        if (detailBeans.size() != 0) {
            submitText.setText(detailBeans.get(0).getDescribe());
            name.setText(detailBeans.get(0).getAsset_name());
        }
        if (taskBeans.size() != 0) {
            isPic = taskBeans.get(0).getIs_file() == 1 ? true : false;
            if (taskBeans.get(0).getIs_file() == 1) {
                isFile.setText("（此任务需上传图片）");
            }
        }
    }

    /**
     * Only ever sets isPic to true; when is_file is not 1 the earlier value is kept.
     */
    private void setData(TaskSubmitEntity entity) {
        submitText.setText(entity.getNew_task_describe());
        name.setText(entity.getAsset_name());
        if (entity.getIs_file() == 1) {
            isFile.setText("（此任务需上传图片）");
            isPic = true;
        }
    }

    @Override
    public void getPhotoData(File file) {
        if (file != null) {
            imgList.add(file.getPath());
            tv_pic_count.setText(imgList.size() + "/3");
            if (imgList.size() >= 3) {
                photo.setVisibility(View.GONE);
            } else {
                photo.setVisibility(View.VISIBLE);
            }
            gridAdapter.notifyDataSetChanged();
        }
        progressDialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 99 is the preview returning the index to delete, e.g. "1" removes the second
        // photo, after which the counter and add button are updated as in getPhotoData.
        if (requestCode == 99 && data != null) {
            progressDialog.showDialog();
            int position = Integer.parseInt(data.getExtras().getString("position"));
            imgList.remove(position);
            tv_pic_count.setText(imgList.size() + "/3");
            if (imgList.size() >= 3) {
                photo.setVisibility(View.GONE);
            } else {
                photo.setVisibility(View.VISIBLE);
            }
            gridAdapter.notifyDataSetChanged();
        }
        // Every result is forwarded so the camera library can pick up its own capture result.
        disposeOuterListener.onActivityResult(requestCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the photo library's state and closes a Realm instance after the activity is
        // torn down.
        disposeOuterListener.clear();
        Realm.getDefaultInstance().close();
    }

    /**
     * Returns true only when an active network exists and its type is Wi-Fi.
     */
    private boolean isWifiAccessible() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

}
