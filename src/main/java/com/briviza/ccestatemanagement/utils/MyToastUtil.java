package com.briviza.ccestatemanagement.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.briviza.ccestatemanagement.R;

public class MyToastUtil {

    private static MyToastUtil myToastUtil;

    public Toast toast = null;

    private MyToastUtil() {

    }

    public static synchronized MyToastUtil createToastConfig() {
        if (myToastUtil == null) {
            myToastUtil = new MyToastUtil();
        }
        return myToastUtil;
    }

    @SuppressLint("ResourceAsColor")
    public void ToastShow(Context ctx, String tvstring) {
        // 定义Toast布局
        View aView = LayoutInflater.from(ctx).inflate(R.layout.notification_media_action, null);
        TextView tvTitle = (TextView) aView.findViewById(R.id.tv_loading_msg);
        ImageView iVImageView = (ImageView) aView.findViewById(R.id.layout_scale_wheel);

        iVImageView.setBackgroundResource(R.drawable.icon_mine_gray);
        tvTitle.setText(tvstring);
        toast = new Toast(ctx);
        toast.setDuration(Toast.LENGTH_SHORT);
        // 设置Toast视图
        toast.setView(aView);
        toast.show();
    }

}
