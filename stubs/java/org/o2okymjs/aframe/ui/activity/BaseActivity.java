// Stand-in for the aframe framework's BaseActivity: lays out the screen, fills @BindView fields,
// routes clicks to widgetClick and drives the included title bar (ib_back, tv_title, ib_right).
package org.o2okymjs.aframe.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.briviza.ccestatemanagement.R;

import org.o2okymjs.aframe.ui.BindView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    private static final List<Activity> OPEN = new ArrayList<>();
    protected Activity aty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aty = this;
        OPEN.add(this);
        setRootView(savedInstanceState);
        bindViews();
        initData();
        initWidget();
    }

    @Override
    protected void onDestroy() {
        OPEN.remove(this);
        super.onDestroy();
    }

    public static void finishAll() {
        for (Activity activity : new ArrayList<>(OPEN)) {
            activity.finish();
        }
    }

    public void setRootView(Bundle savedInstanceState) {
    }

    protected void initData() {
    }

    protected void initWidget() {
    }

    public void widgetClick(View v) {
    }

    @Override
    public void onClick(View v) {
        widgetClick(v);
    }

    private void bindViews() {
        for (Class<?> c = getClass(); c != BaseActivity.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                BindView bind = field.getAnnotation(BindView.class);
                if (bind == null) {
                    continue;
                }
                View view = findViewById(bind.id());
                try {
                    field.setAccessible(true);
                    field.set(this, view);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
                if (bind.click()) {
                    view.setOnClickListener(this);
                }
            }
        }
    }

    public void showActivity(Activity aty, Class<?> cls) {
        aty.startActivity(new Intent(aty, cls));
    }

    public void showActivity(Activity aty, Class<?> cls, Bundle extras) {
        Intent intent = new Intent(aty, cls);
        intent.putExtras(extras);
        aty.startActivity(intent);
    }

    public void skipActivity(Activity aty, Class<?> cls) {
        showActivity(aty, cls);
        aty.finish();
    }

    protected void defaultInit(String title) {
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected void showLeftHotArea() {
        findViewById(R.id.ib_back).setVisibility(View.VISIBLE);
    }

    protected void hideLeftHotArea() {
        findViewById(R.id.ib_back).setVisibility(View.INVISIBLE);
    }

    protected void showRightHotArea() {
        setRigthButtonSrc(R.drawable.ic_right);
    }

    protected void addNewBackListener2(View.OnClickListener listener) {
        findViewById(R.id.ib_right).setOnClickListener(listener);
    }

    protected void setRigthButtonSrc(int resId) {
        ImageView right = findViewById(R.id.ib_right);
        right.setImageResource(resId);
        right.setVisibility(View.VISIBLE);
    }
}
