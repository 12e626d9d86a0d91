/*
 * Profile tab that requests the user's info on every resume, using a signed map of the stored user
 * id and device value. A 200 reply fills the avatar, the name with the position, and the property
 * name, caches these strings through ShareUtils, and shows or hides the payment row according to
 * is_dayin. A failure or an empty body fills the texts from the cached values instead. Taps on the
 * four rows open their activities; the payment row opens a web page whose URL carries the stored
 * property id, user id and real name.
 */
package com.briviza.ccestatemanagement.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.briviza.ccestatemanagement.R;
import com.briviza.ccestatemanagement.activity.PrintWebViewActivity;
import com.briviza.ccestatemanagement.activity.PropertyRepairActivity;
import com.briviza.ccestatemanagement.activity.mine.PersonalInfoActivity;
import com.briviza.ccestatemanagement.activity.mine.SettingActivity;
import com.briviza.ccestatemanagement.base.BaseFragment;
import com.briviza.ccestatemanagement.bean.MineEntity;
import com.briviza.ccestatemanagement.constants.Constant;
import com.briviza.ccestatemanagement.http.RestClient;
import com.briviza.ccestatemanagement.utils.JsonUtils;
import com.briviza.ccestatemanagement.utils.Md5Base;
import com.briviza.ccestatemanagement.utils.ShareUtils;
import com.ixravio.tools.AndroidTools;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MineFragment extends BaseFragment {
    @BindView(R.id.fragment_basic_msg)
    RelativeLayout basicMsg;
    @BindView(R.id.fragment_property_repair)
    RelativeLayout repair;
    @BindView(R.id.iv_portraint)
    SimpleDraweeView headImg;
    @BindView(R.id.tv_property_user_name)
    TextView name;
    @BindView(R.id.tv_property_name)
    TextView propertyName;
    @BindView(R.id.rl_pay)
    RelativeLayout rlPay;
    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView() {
    }


    @OnClick({R.id.fragment_basic_msg, R.id.fragment_property_repair,R.id.rl_pay, R.id.rl_setting})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fragment_basic_msg:
                startActivity(PersonalInfoActivity.class);
                break;
            case R.id.fragment_property_repair:
                startActivity(PropertyRepairActivity.class);
                break;
            case R.id.rl_pay:
                Intent intent=new Intent(getActivity(), PrintWebViewActivity.class);
                // Each value comes from AndroidTools.prefs with an empty-string default, so a
                // missing stored value yields an empty query parameter rather than null.
                intent.putExtra("url","http://property.estate.example/h5/cost/index?property_id="+ AndroidTools.prefs.getString(Constant.Config().Property_Id, "")+
                        "&user_id="+AndroidTools.prefs.getString(Constant.Config().User_Id, "")+"&user_real_name="+AndroidTools.prefs.getString(Constant.Config().User_Real_Name, ""));
                intent.putExtra("title","物业缴费");
                startActivity(intent);
                break;
            case R.id.rl_setting:
                startActivity(SettingActivity.class);
                break;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Loaded on every resume rather than once in initView, so the header is refreshed from the
        // server each time the fragment becomes visible again.
        getData();
    }
    @Override
    public void getData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("p_user_id", AndroidTools.prefs.getString(Constant.Config().User_Id, ""));
        map.put("equipment", AndroidTools.prefs.getString(Constant.Config().Phone_Msg, ""));
        // The sign is computed over the two entries before "sign" itself is added, so the
        // signature never covers its own key.
        String sign= Md5Base.getInstance().getSign(map);
        map.put("sign",sign);
        RestClient.getInstance().getUserInfoById(map).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.body() == null) {
                    // A null body is handled like a failed call so the cached texts are still
                    // shown; onFailure does not read the throwable, so passing null is harmless.
                    onFailure(call, null);
                    return;
                }
                int code = JsonUtils.parseCode(response.body().toString());
                // Any other code leaves the views as they were; only a failed call or a null body
                // falls back to the cache.
                if (code == 200) {
                    MineEntity mineEntity = JsonUtils.getInstanceByJson(MineEntity.class, JsonUtils.parseData(response.body().toString()));
                    headImg.setImageURI(mineEntity.getUser_head_img());
                    // The position is shown in parentheses after the name, so real name "A" and
                    // station "Guard" give "A(Guard)".
                    name.setText(mineEntity.getUser_real_name()+ "(" + mineEntity.getStation_name() + ")");
                    propertyName.setText(mineEntity.getProperty_name());
                    // These cached strings are what onFailure shows when a later request cannot be
                    // completed.
                    ShareUtils.putString(Constant.USER_NAME,mineEntity.getUser_real_name());
                    ShareUtils.putString(Constant.USER_PHONE,mineEntity.getUser_phone());
                    ShareUtils.putString(Constant.USER_POSITION,mineEntity.getStation_name());
                    ShareUtils.putString(Constant.USER_PROPERTY,mineEntity.getProperty_name());
                    // Only the value 1 shows the payment row; 0 or any other value hides it.
                    if(mineEntity.getIs_dayin()==1){
                        rlPay.setVisibility(View.VISIBLE);
                    }else{
                        rlPay.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                name.setText(ShareUtils.getString(Constant.USER_NAME)+"("+ShareUtils.getString(Constant.USER_POSITION)+")");
                propertyName.setText(ShareUtils.getString(Constant.USER_PROPERTY));
            }
        });

    }
}
