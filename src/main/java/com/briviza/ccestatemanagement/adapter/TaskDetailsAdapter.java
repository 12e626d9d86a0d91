/*
 * Turns a list of TaskDetailsBean into asset rows. It inflates item_task_details only when no
 * recycled view is given, then rewrites both texts, so a reused row never keeps an earlier asset's
 * name or state.
 */
package com.briviza.ccestatemanagement.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briviza.ccestatemanagement.R;
import com.briviza.ccestatemanagement.bean.TaskDetailsBean;

import java.util.List;

/**
 * The asset rows of a task: asset name and state.
 */
public class TaskDetailsAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference; later changes to it show after notifyDataSetChanged, and a null list
     * makes getCount throw.
     */
    private List<TaskDetailsBean> list;

    public TaskDetailsAdapter(Context context, List<TaskDetailsBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as id, so ids are not stable across reorders.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_task_details, parent, false);
        }
        TaskDetailsBean bean = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_asset_name)).setText(bean.getAsset_name());
        ((TextView) convertView.findViewById(R.id.tv_asset_state)).setText(bean.getStatus_type());
        return convertView;
    }
}
