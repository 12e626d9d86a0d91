/*
 * Feedback screen that posts the typed text for the stored user id. Pressing save shows a progress
 * dialog and calls addIdea, which signs the parameters and sends them asynchronously. The callback
 * dismisses the dialog and closes the screen only on a 200 result code. The back button leaves
 * through popThisOne.
 */
package com.briviza.ccestatemanagement.view;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.briviza.ccestatemanagement.R;
import com.briviza.ccestatemanagement.base.BaseActivity;
import com.briviza.ccestatemanagement.constants.Constant;
import com.briviza.ccestatemanagement.http.RestClient;
import com.briviza.ccestatemanagement.utils.JsonUtils;
import com.briviza.ccestatemanagement.utils.Md5Base;
import com.ixravio.progressdialog.ProgressDialog;
import com.ixravio.tools.AndroidTools;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class FeedBackActivity extends BaseActivity {
    @BindView(R.id.feed_back_edit)
    protected EditText edit;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @Override
    public void initView(Bundle savedInstanceState) {
        tvTitle.setText("意见反馈");
    }

    @Override
    public int getLayoutResId() {
        return R.layout.feed_back_layout;
    }
    @BindView(R.id.feed_back_save)
    protected ImageView save;

    @OnClick({R.id.feed_back_save,R.id.ib_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.feed_back_save:
                progressDialog.setText("提交中...");
                progressDialog.showDialog();
                addIdea();
                break;
            case R.id.ib_back:
                popThisOne();
                break;
        }

    }

    /**
     * 意见反馈
     * */
    private void addIdea() {
        HashMap<String, String> params = new HashMap<>();
        // Falls back to an empty user id when none is stored; empty content is sent as an empty
        // string.
        params.put("p_user_id",
                AndroidTools.prefs.getString(Constant.Config().User_Id, ""));
        params.put("content",edit.getText().toString());
        // The sign is computed before it is added, so it covers only p_user_id and content.
        String sign = Md5Base.getInstance().getSign(params);
        params.put("sign", sign);
        RestClient.getInstance().addIdea(params).enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressDialog.dismiss();
                if(response.body() != null)
                {
                    try {
                        // Building this object throws JSONException for a body that is not a JSON
                        // object, so such bodies skip the code check and only print the trace.
                        JSONObject jObject = new JSONObject(response.body().toString());

                        // Any result code other than 200 leaves the screen open with no message
                        // shown.
                        if (JsonUtils.parseCode(response.body().toString()) == 200)
                        {
                            showToast(JsonUtils.parseMessage(response.body().toString()));
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.dismiss();

                // The dialog is dismissed first so the failure path does not leave it showing.
                showToast("网络链接失败");
            }
        });
    }
}
