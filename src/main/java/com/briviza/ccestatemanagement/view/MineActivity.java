/*
 * Profile screen. It loads the user's community, station, name and avatar, and handles logout, the
 * about and feedback screens, and avatar replacement. Changing the avatar takes two requests.
 * uploadPhoto sends a downscaled copy of the chosen image and gets back a file id in "data".
 * UserUpHead links that id to the user and gets back the image URI, which it shows and saves. One
 * non-cancelable progress dialog is shown before the upload and is dismissed on that chain's error
 * and success outcomes. The back key opens an exit dialog instead of closing the screen.
 */
package com.briviza.ccestatemanagement.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.finalteam.rxgalleryfinal.RxGalleryFinal;
import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;
import cn.jpush.android.api.JPushInterface;

import com.facebook.drawee.view.SimpleDraweeView;
import com.briviza.ccestatemanagement.R;
import com.briviza.ccestatemanagement.constants.Constant;
import com.briviza.ccestatemanagement.utils.BitmapUtil;
import com.briviza.ccestatemanagement.utils.LogParameter;
import com.briviza.ccestatemanagement.utils.Md5Base;
import com.briviza.ccestatemanagement.utils.MyToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.o2okymjs.aframe.ui.BindView;
import org.o2okymjs.aframe.ui.ViewInject;
import org.o2okymjs.aframe.ui.activity.BaseActivity;
import org.o2okymjs.aframe.utils.PreferenceHelper;

public class MineActivity extends BaseActivity {

    /**
     * Every view here has click = true, so the framework routes its taps to onClick, which
     * branches on the view id.
     */
    @BindView(click = true, id = R.id.nick_tv)
    private TextView address;
    @BindView(click = true, id = R.id.normal)
    private ImageView drop_out;
    @BindView(click = true, id = R.id.none)
    private RelativeLayout change_pass;
    @BindView(click = true, id = R.id.never)
    private TextView about;
    @BindView(click = true, id = R.id.notice_nodata)
    private TextView feed_back;
    @BindView(click = true, id = R.id.parallax)
    private TextView name;
    @BindView(click = true, id = R.id.action_search_view_item)
    private TextView updateIcon;
    @BindView(click = true, id = R.id.notification_main_column_container)
    private SimpleDraweeView iconImg;
    /**
     * The progress dialog and its message view are built once in initWidget and used by both
     * upload requests.
     */
    private Dialog progressDialog;
    private TextView progressMsg;

    @Override
    public void setRootView(Bundle savedInstanceState) {
        setContentView(R.layout.notification_action_tombstone);
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        // It is made non-cancelable with a transparent background, so only code can close it.
        progressDialog = new Dialog(aty, R.style.Widget_Design_TextInputLayout);
        progressDialog.setContentView(R.layout.feed_back_layout);
        progressDialog.setCancelable(false); // 不可取消
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        progressMsg = progressDialog.findViewById(R.id.imgView);
        // The profile request starts once, after the dialog exists.
        userMessageInfo();
    }

    private void userMessageInfo() {
        HashMap<String, String> params = new HashMap<>();
        // The user id saved at login keys every request; an empty string is sent if none is
        // stored.
        params.put("p_user_id", PreferenceHelper.readString(aty, Constant.Config().User, Constant.Config().User_Id, ""));
        String sign = Md5Base.getInstance().getSign(params);
        params.put("sign", sign);
        LogParameter.getInstance().Log("USERMESSAGEINFO", Constant.Config().USERMESSAGEINFO, params.toString());
        OkHttpUtils.post().url(Constant.Config().USERMESSAGEINFO).params(params).build().connTimeOut(30000L).execute(new Callback<String>() {
            @Override
            public String parseNetworkResponse(final Response response) throws Exception {

                return response.body().string();
            }

            public void onError(Call call, Exception e) {
                MyToastUtil.createToastConfig().ToastShow(aty, "网络好像睡着了");
            }

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        JSONObject json = new JSONObject(response);
                        int code = json.getInt("code");
                        if (code == 200) {
                            // "data" arrives as a string holding JSON and is parsed a second time,
                            // as in the login response.
                            JSONObject data = new JSONObject(json.getString("data"));
                            iconImg.setImageURI(data.getString("user_head_img"));
                            // The head image URL is shown and also saved, so stored profile data
                            // matches what the server returned.
                            PreferenceHelper.write(aty, Constant.Config().User, Constant.Config().User_Head_Img, data.getString("user_head_img"));
                            address.setText(data.getString("community_name"));
                            // The name label combines station and real name, e.g. "A" and "B" give
                            // "A : B".
                            name.setText(data.getString("station_name") + " : " + data.getString("user_real_name"));
                        } else {
                            MyToastUtil.createToastConfig().ToastShow(aty, json.getString("message"));
                        }

                    } catch (JSONException e) {

                        e.printStackTrace();
                    }

                }

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.normal:
                // Logout stops push delivery and removes only the stored password, so the phone is
                // still prefilled on the login screen.
                JPushInterface.stopPush(getApplicationContext());
                PreferenceHelper.remove(aty, Constant.Config().User, Constant.Config().User_Pass_Word);
                Intent intent = new Intent(aty, LoginActivity.class);
                // LoginActivity is started with request code 99, and this screen finishes at once.
                startActivityForResult(intent, 99);
                finish();
                break;
            case R.id.never:
                showActivity(this, H5AboutActivity.class);
                break;
            case R.id.notice_nodata:
                showActivity(this, FeedBackActivity.class);
                break;
            case R.id.action_search_view_item:
                // The gallery is opened in multiple-select mode with maxSize 1 and loads
                // thumbnails with Fresco.
                RxGalleryFinal
                        .with(aty)
                        .image()
                        .multiple()
                        .maxSize(1)
                        .imageLoader(ImageLoaderType.FRESCO)
                        .subscribe(new RxBusResultDisposable<ImageMultipleResultEvent>() {
                            @Override
                            protected void onEvent(ImageMultipleResultEvent resultEvent) throws Exception {
                                // The dialog is shown before the uploads start; each upload path
                                // is responsible for dismissing it.
                                progressMsg.setText("上传中...");
                                progressDialog.show();
                                List<MediaBean> list = resultEvent.getResult();
                                // Each selected image gets its own upload chain, and all of them
                                // share the one progress dialog.
                                for (MediaBean mediaBean : list) {
                                    uploadPhoto(mediaBean.getOriginalPath());
                                }
                            }
                        })
                        .openGallery();

                break;
            default:
                break;
        }


    }


    private void uploadPhoto(String path) {

        // The image is decoded with sampling bounded by 1080 by 1920 and saved to a file before
        // upload, to reduce the upload size.
        File bitmapFile = BitmapUtil.bitmapSaveToFile(aty, BitmapUtil.decodeSampledBitmap(path, 1080, 1920), path);
        HashMap<String, String> params = new HashMap<>();
        params.put("p_user_id", PreferenceHelper.readString(aty, Constant.Config().User, Constant.Config().User_Id, ""));
        String sign = Md5Base.getInstance().getSign(params);
        params.put("sign", sign);
        LogParameter.getInstance().Log("USERUPLOADHEAD", Constant.Config().USERUPLOADHEAD, params.toString());
        // The file part is sent under the fixed name "messenger_01.png" whatever the source path,
        // with a 300000 ms (five minute) connect timeout, ten times that of the other requests.
        OkHttpUtils.post().addFile("file", "messenger_01.png", bitmapFile)
                .url(Constant.Config().USERUPLOADHEAD)
                .params(params)
                .build().connTimeOut(300000L)
                .execute(new Callback<String>() {

                    @Override
                    public String parseNetworkResponse(final Response response)
                            throws Exception {

                        return response.body().string();
                    }

                    public void onError(Call call, Exception e) {
                        progressDialog.dismiss();
                        MyToastUtil.createToastConfig().ToastShow(aty, "网络好像睡着了");
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                JSONObject json = new JSONObject(response);
                                int code = json.getInt("code");
                                // getString throws if "message" is missing, which sends even a
                                // code-200 reply to the catch block.
                                String msg = json.getString("message");

                                // On success the dialog stays open; UserUpHead takes over and
                                // closes it when it finishes.
                                if (code == 200) {
                                    UserUpHead(json.getString("data"));
                                } else {
                                    progressDialog.dismiss();
                                    MyToastUtil.createToastConfig().ToastShow(aty, msg);
                                }

                            } catch (JSONException e) {
                                // A parse failure closes the dialog, but the user gets no message.
                                progressDialog.dismiss();
                                e.printStackTrace();
                            }

                        }
                    }
                });
    }


    /**
     * Second step: links the uploaded file id to the user; the reply's "data" is the new avatar
     * URI.
     */
    private void UserUpHead(final String fileId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("p_user_id", PreferenceHelper.readString(aty, Constant.Config().User, Constant.Config().User_Id, ""));
        params.put("file_id", fileId);
        String sign = Md5Base.getInstance().getSign(params);
        params.put("sign", sign);
        LogParameter.getInstance().Log("USERUPHEAD", Constant.Config().USERUPHEAD, params.toString());
        OkHttpUtils.post().url(Constant.Config().USERUPHEAD).params(params).build().connTimeOut(30000L).execute(new Callback<String>() {
            @Override
            public String parseNetworkResponse(final Response response) throws Exception {

                return response.body().string();
            }

            public void onError(Call call, Exception e) {
                System.out.println("USERUPHEAD------onError");
                progressDialog.dismiss();
                MyToastUtil.createToastConfig().ToastShow(aty, "网络好像睡着了");
            }

            @Override
            public void onResponse(String response) {
                System.out.println("USERUPHEAD------arg0 = " + response);
                if (response != null) {
                    try {
                        JSONObject json = new JSONObject(response);
                        int code = json.getInt("code");
                        String msg = json.getString("message");

                        iconImg.setImageURI(json.getString("data"));

                        if (code == 200) {
                            iconImg.setImageURI(json.getString("data"));
                            progressDialog.dismiss();
                            // The saved URI replaces the one written during login or by the
                            // profile request.
                            PreferenceHelper.write(aty, Constant.Config().User, Constant.Config().User_Head_Img, json.getString("data"));
                        } else {
                            progressDialog.dismiss();
                            MyToastUtil.createToastConfig().ToastShow(aty, msg);
                        }

                    } catch (JSONException e) {
                        progressDialog.dismiss();

                        e.printStackTrace();
                    }

                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back is consumed here: the exit dialog is shown and the default back handling is
        // skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ViewInject.create().getExitDialog(this);
            result = true;

        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

}
