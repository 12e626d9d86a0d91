/*
 * Template for every screen: onCreate registers the activity, sets the layout from getLayoutResId,
 * binds views, builds the progress dialog and only then calls initView, so subclasses can use
 * bound views and the dialog there. Screens pass strings as one array under INTENT_DATA, written
 * by startActivity(Class, String...) and read back by getIntentData.
 */
package com.briviza.ccestatemanagement.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.briviza.ccestatemanagement.application.MyApplication;
import com.ixravio.progressdialog.ProgressDialog;

public abstract class BaseActivity extends AppCompatActivity {
    private static final String INTENT_DATA = "intent_data";

    protected final String TAG = getClass().getSimpleName();
    protected Context context;
    protected ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        MyApplication.getInstance().addActivity(this);
        // Must come before bind, or the bound fields find no views.
        setContentView(getLayoutResId());
        ButterKnife.bind(this);
        progressDialog = new ProgressDialog(this);
        initView(savedInstanceState);
    }

    public abstract int getLayoutResId();

    public abstract void initView(Bundle savedInstanceState);

    protected void loadData() {
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void startActivity(Class<?> clazz) {
        startActivity(new Intent(this, clazz));
    }

    public void startActivity(Class<?> clazz, String... values) {
        Intent intent = new Intent(this, clazz);
        // With no values the array is empty rather than null.
        intent.putExtra(INTENT_DATA, values);
        startActivity(intent);
    }

    /**
     * The index-th value passed to startActivity(Class, String...) by the screen that opened this one.
     */
    public String getIntentData(int index) {
        // Throws NullPointerException when this screen was opened without an array, and
        // ArrayIndexOutOfBoundsException when index is past its end; for values (a, b), index 1
        // gives b.
        return getIntent().getStringArrayExtra(INTENT_DATA)[index];
    }

    public void showDialog() {
        progressDialog.showDialog();
    }

    public void dismissDialog() {
        progressDialog.dismiss();
    }

    public void popThisOne() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.getInstance().removeActivity(this);
    }
}
