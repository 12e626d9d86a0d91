/*
 * Fragment counterpart of BaseActivity: onCreateView inflates getLayoutResId, binds views to it
 * and then calls initView, while context comes from onAttach.
 */
package com.briviza.ccestatemanagement.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;

public abstract class BaseFragment extends Fragment {
    /**
     * Must stay equal to BaseActivity's key, or getIntentData there finds nothing.
     */
    private static final String INTENT_DATA = "intent_data";

    protected Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // showToast and both startActivity methods use this, so the fragment must be attached
        // before they are called.
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResId(), container, false);
        ButterKnife.bind(this, view);
        // Runs after binding, so bound fields are set inside initView.
        initView();
        return view;
    }

    protected abstract int getLayoutResId();

    protected abstract void initView();

    public void getData() {
    }

    public void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void startActivity(Class<?> clazz) {
        startActivity(new Intent(context, clazz));
    }

    /**
     * The values are read back in the started screen with BaseActivity.getIntentData(index).
     */
    public void startActivity(Class<?> clazz, String... values) {
        Intent intent = new Intent(context, clazz);
        // Stored as one String array; no values gives an empty array.
        intent.putExtra(INTENT_DATA, values);
        startActivity(intent);
    }
}
