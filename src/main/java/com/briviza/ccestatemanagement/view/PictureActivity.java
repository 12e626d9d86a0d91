/*
 * Shows one local image full-screen under a titled bar. The "uri" and "position" strings come from
 * the launching intent's extras. The back control returns the position to the caller as result
 * code 99 and closes the screen.
 */
package com.briviza.ccestatemanagement.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.briviza.ccestatemanagement.R;

import org.o2okymjs.aframe.ui.activity.BaseActivity;

public class PictureActivity extends BaseActivity{
    private SimpleDraweeView imageView;
    private String uri;
    private String position;
    @Override
    public void setRootView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_preview);
    }

    @Override
    protected void initWidget() {
        defaultInit("图片查看");
        showLeftHotArea();
        // The custom back listener reports which image was viewed, so the caller can tell which
        // picture the result refers to.
        addNewBackListener2(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("position", position);
                intent.putExtras(bundle);
                // Result code 99 is used instead of RESULT_OK, so the caller must check for 99.
                aty.setResult(99,intent);
                finish();
            }
        });
        setRigthButtonSrc(R.drawable.design_fab_background);
        imageView = findViewById(R.id.right);
        // With no extras, uri and position stay null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            uri = bundle.getString("uri");
            position = bundle.getString("position");
        }
        imageView.setImageURI("file://"+ Uri.parse(uri));
    }
}
