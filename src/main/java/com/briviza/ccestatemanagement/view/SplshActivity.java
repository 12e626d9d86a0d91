/*
 * Splash screen that picks the next screen from stored login data. initView reads the saved user
 * id and password. With a user id it fires IsNew, an asynchronous request whose reply updates the
 * stored message flag. delayToMain then moves to the main screen if a password is stored, or to
 * login otherwise. The back key is swallowed while the splash is shown.
 */
package com.briviza.ccestatemanagement.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.briviza.ccestatemanagement.R;
import com.briviza.ccestatemanagement.activity.LoginActivity;
import com.briviza.ccestatemanagement.activity.MainActivity;
import com.briviza.ccestatemanagement.base.BaseActivity;
import com.briviza.ccestatemanagement.constants.Constant;
import com.briviza.ccestatemanagement.http.RestClient;
import com.briviza.ccestatemanagement.utils.AndroidBug54971Workaround;
import com.briviza.ccestatemanagement.utils.Md5Base;
import com.ixravio.tools.AndroidTools;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class SplshActivity extends BaseActivity {

    private String userId;
    private String userPassword;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Immersive and hidden-navigation flags are written to the window attributes before
        // super.onCreate runs.
        lp.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        window.setAttributes(lp);
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        AndroidBug54971Workaround.assistActivity(findViewById(R.id.content));
    }

    @Override
    public int getLayoutResId() {
        // Called by onCreate for setContentView, so the fullscreen flag is set on the window just
        // before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.splsh_layout;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        userId = AndroidTools.prefs.getString(Constant.Config().User_Id, "");
        userPassword = AndroidTools.prefs.getString(Constant.Config().User_Pass_Word, "");
        setTheme(android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        // IsNew does not block; navigation below goes ahead without waiting for its reply.
        if(!TextUtils.isEmpty(userId)){
            IsNew();

        }
        // Only a stored password decides the target: 1 is the main screen, 2 is login.
        if(!TextUtils.isEmpty(userPassword)){
            delayToMain(1);
        }else{
            delayToMain(2);
        }
    }

    /**
     * 通过定时器跳转页面
     */
    private void delayToMain(int id) {
        Timer timer = new Timer();
        // A delay of 0 runs the task at once on the Timer's own background thread; cancelling
        // afterwards lets that thread end.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                toActivity( id);
                timer.cancel();
            }
        }, 0);
    }
    private void toActivity(int id) {
        // initView only passes 1 or 2; case 3 adds extras to the main-screen intent, and any other
        // id starts nothing.
        switch (id) {
            case 1:
                startActivity(MainActivity.class);
                finish();
                break;
            case 2:
                startActivity(LoginActivity.class);
                finish();

                break;
            case 3:
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("canUpdata", true);
                intent.putExtra("url", url);
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * 是否消息已读
     */
    private void IsNew() {
        HashMap<String, String> params = new HashMap<>();
        params.put("p_user_id", userId);
        // Signed over p_user_id alone, since sign is added only after computing it.
        String sign = Md5Base.getInstance().getSign(params);
        params.put("sign", sign);
        RestClient.getInstance().msgCheckRead(params).enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The reply may arrive after the splash has finished; this callback only writes to
                // preferences.
                if (response.body() != null) {
                    try {
                        JSONObject jObject = new JSONObject(response.body().toString());
                        // Code 200 stores isMsg as "1" and any other code stores "0". Network
                        // failures, HTTP error statuses and parse errors leave the stored value
                        // unchanged.
                        if (jObject.getInt("code") == 200) {
                            AndroidTools.prefs.save(Constant.Config().isMsg, "1");

                        } else {
                            AndroidTools.prefs.save(Constant.Config().isMsg, "0");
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Returning true consumes Back so the splash cannot be left early; other keys go to
            // the default handling.
            case KeyEvent.KEYCODE_BACK:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
