// Stand-in for the aframe framework's ViewInject: the dialogs its screens show.
package org.o2okymjs.aframe.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import org.o2okymjs.aframe.ui.activity.BaseActivity;

public class ViewInject {

    public static ViewInject create() {
        return new ViewInject();
    }

    public void getExitDialog(final Context context) {
        new AlertDialog.Builder(context)
                .setMessage("确定退出应用吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BaseActivity.finishAll();
                        if (context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
