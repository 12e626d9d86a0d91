/*
 * Shows short toasts that use a custom inflated layout with a fixed icon and the given message,
 * through one shared instance. createToastConfig lazily builds that instance, and ToastShow builds
 * a fresh Toast on every call.
 */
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

    /**
     * Synchronized, so that callers on different threads get the same instance instead of each
     * creating one.
     */
    public static synchronized MyToastUtil createToastConfig() {
        if (myToastUtil == null) {
            myToastUtil = new MyToastUtil();
        }
        return myToastUtil;
    }

    @SuppressLint("ResourceAsColor")
    public void ToastShow(Context context, String message) {
        // 定义Toast布局
        View layout = LayoutInflater.from(context).inflate(R.layout.notification_media_action, null);
        TextView messageView = layout.findViewById(R.id.tv_loading_msg);
        ImageView iconView = layout.findViewById(R.id.layout_scale_wheel);

        iconView.setBackgroundResource(R.drawable.icon_mine_gray);
        messageView.setText(message);
        // A new Toast is made on every call and stored in the public field, which replaces the
        // reference to the one before it.
        toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        // 设置Toast视图
        toast.setView(layout);
        toast.show();
    }

}
