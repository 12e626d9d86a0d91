/*
 * Shows a local image full screen from the file path passed in the "uri" extra. The delete button
 * returns result code 99 with the "position" extra copied back unchanged, so the caller can tell
 * which item to remove. Back simply finishes without setting a result.
 */
package com.briviza.ccestatemanagement.activity.task;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.briviza.ccestatemanagement.R;
import com.briviza.ccestatemanagement.base.BaseActivity;

public class PreviewActivity extends BaseActivity {
    @BindView(R.id.preview_photo)
    SimpleDraweeView imageView;
    @BindView(R.id.preview_back)
    ImageView back;
    @BindView(R.id.preview_delete)
    ImageView delete;

    private String imagePath;
    private String position;

    @Override
    public int getLayoutResId() {
        // The full-screen flag is set here as a side effect of supplying the layout id.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_preview;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            imagePath = bundle.getString("uri");
            position = bundle.getString("position");
        }
        Uri uri = Uri.parse(imagePath);
        imageView.setImageURI("file://" + uri);
    }

    @OnClick({R.id.preview_back, R.id.preview_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.preview_back:
                this.finish();
                break;
            case R.id.preview_delete:
                Intent intent = new Intent();
                Bundle result = new Bundle();
                result.putString("position", position);
                intent.putExtras(result);
                // Result code 99 with the original position is how the caller recognizes a delete
                // request.
                setResult(99, intent);
                finish();
                break;
        }
    }
}
