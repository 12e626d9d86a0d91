/*
 * Settings screen that opens the account info page, the password change page, or a single-image
 * picker for the user's portrait. uploadPhoto sends a picked image as a multipart form. On a 200
 * reply it passes the returned file id to changeHeadImg, which registers the id as the head image
 * and closes this screen. Both network steps share one progress dialog built in initView; it is
 * shown when the upload starts and dismissed on the exit paths of the callbacks. The activity also
 * publishes itself in a static instance field, which FindPasswordActivity uses to close it after a
 * password change.
 */
package com.briviza.ccestatemanagement.activity.mine;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.finalteam.rxgalleryfinal.RxGalleryFinal;
import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;

import com.briviza.ccestatemanagement.R;
import com.briviza.ccestatemanagement.base.BaseActivity;
import com.briviza.ccestatemanagement.constants.Constant;
import com.briviza.ccestatemanagement.http.RestClient;
import com.briviza.ccestatemanagement.utils.JsonUtils;
import com.briviza.ccestatemanagement.utils.Md5Base;
import com.briviza.ccestatemanagement.utils.NetworkUtil;
import com.ixravio.tools.AndroidTools;

import java.io.File;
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
 * 基本信息(设置)
 */
public class PersonalInfoActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Set in initView and never cleared in this class; other screens call finish() on it.
     */
    public static PersonalInfoActivity instance = null;
    private Dialog progressDialog;
    private TextView progressMsg;


    @Override
    public void initView(Bundle savedInstanceState) {
        instance = this;
        // The dialog is built once and reused for every upload. setCancelable(false) stops the
        // back key from dismissing it while a request is running.
        progressDialog = new Dialog(this, R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        progressMsg = progressDialog.findViewById(R.id.id_tv_loadingmsg);
        tvTitle.setText("基础信息");
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_personal_info;
    }

    @OnClick({R.id.ib_back, R.id.rl_account_info, R.id.rl_modify_password, R.id.rl_modify_portraint})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                popThisOne();
                break;
            case R.id.rl_account_info:
                startActivity(new Intent(this, AccountInfoActivity.class));
                break;
            case R.id.rl_modify_password:
                // Both network-dependent actions check connectivity first and show the same toast
                // when offline.
                if (NetworkUtil.isConnected()) {
                    startActivity(FindPasswordActivity.class);
                } else {
                    showToast("请连接网络后重试");
                }

                break;
            case R.id.rl_modify_portraint:
                if (NetworkUtil.isConnected()) {
                    // maxSize(1) limits the picker to one image, so the loop in onEvent handles a
                    // single path.
                    RxGalleryFinal.with(this)
                            .image()
                            .multiple()
                            .maxSize(1)
                            .imageLoader(ImageLoaderType.FRESCO)
                            .subscribe(new RxBusResultDisposable<ImageMultipleResultEvent>() {
                                @Override
                                protected void onEvent(ImageMultipleResultEvent imageMultipleResultEvent) throws Exception {
                                    // The dialog opens before the upload starts; the callbacks of
                                    // uploadPhoto and changeHeadImg close it.
                                    progressMsg.setText("上传中...");
                                    progressDialog.show();
                                    List<MediaBean> mediaBeanList = imageMultipleResultEvent.getResult();
                                    for (MediaBean mediaBean : mediaBeanList) {
                                        uploadPhoto(mediaBean.getOriginalPath());
                                    }
                                }
                            })
                            .openGallery();
                } else {
                    showToast("请连接网络后重试");
                }
                break;
        }
    }

    public void uploadPhoto(String originalPath) {
        String userId = AndroidTools.prefs.getString(Constant.Config().User_Id, "");
        File file = new File(originalPath);
        HashMap<String, String> map = new HashMap<>();
        map.put("p_user_id", userId);
        // Only p_user_id is signed. The sign is added as a form field, and the image part is added
        // after signing.
        String sign = Md5Base.getInstance().getSign(map);
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("p_user_id", userId)
                .addFormDataPart("sign", sign);

        // The whole file becomes the body of the imgfile part, named after the file.
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        builder.addFormDataPart("imgfile", file.getName(), fileBody);

        // The built body is taken apart, and its parts are passed to uploadHeadImage individually.
        List<MultipartBody.Part> parts = builder.build().parts();
        RestClient.getInstance().uploadHeadImage(parts)
                .enqueue(new retrofit2.Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // With no body, the dialog closes and no toast is shown.
                        if (response.body() == null) {
                            progressDialog.dismiss();
                            return;
                        }
                        String body = response.body().toString();
                        // progressDialog is not dismissed on the success path, so it stays up
                        // until changeHeadImg finishes.
                        dismissDialog();
                        if (JsonUtils.parseCode(body) == 200) {
                            try {
                                // The server's data field becomes the file id. For example, a body
                                // containing "data":"abc" gives fileId "abc", and a missing field
                                // gives an empty string through optString.
                                JSONObject jsonObject = new JSONObject(body);
                                String fileId = jsonObject.optString("data");
                                changeHeadImg(fileId);
                            } catch (JSONException e) {
                                // A malformed body is only logged.
                                e.printStackTrace();
                            }
                        } else {
                            progressDialog.dismiss();
                        }
                        // The server message is shown for success and failure codes alike.
                        showToast(JsonUtils.parseMessage(body));
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        progressDialog.dismiss();
                        t.printStackTrace();
                    }
                });
    }

    /**
     * Second step: links the uploaded file id to the user, with the sign computed over p_user_id
     * and file_id.
     */
    private void changeHeadImg(String fileId) {
        String userId = AndroidTools.prefs.getString(Constant.Config().User_Id, "");
        HashMap<String, String> map = new HashMap<>();
        map.put("p_user_id", userId);
        map.put("file_id", fileId);
        map.put("sign", Md5Base.getInstance().getSign(map));
        RestClient.getInstance().changeHeaderImg(map)
                .enqueue(new retrofit2.Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (response.body() == null) {
                            progressDialog.dismiss();
                            return;
                        }
                        String body = response.body().toString();
                        progressDialog.dismiss();
                        // On success this screen closes; otherwise it stays open, and in both
                        // cases the server message is shown.
                        if (JsonUtils.parseCode(body) == 200) {
                            progressDialog.dismiss();
                            finish();
                        }
                        showToast(JsonUtils.parseMessage(body));
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // Network failures close the dialog and only log the error.
                        progressDialog.dismiss();
                        t.printStackTrace();
                    }
                });
    }

}
