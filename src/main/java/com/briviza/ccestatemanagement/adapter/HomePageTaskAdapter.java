/*
 * Feeds rows from a list held by reference and recycles row views. Each getView rewrites all three
 * texts, so a reused row shows no old task. getList hands out that same list, so edits made
 * through it appear once notifyDataSetChanged is called.
 */
package com.briviza.ccestatemanagement.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briviza.ccestatemanagement.R;
import com.briviza.ccestatemanagement.bean.TaskListBean;

import java.util.List;

/**
 * The task rows of the home page: name, time range and state.
 */
public class HomePageTaskAdapter extends BaseAdapter {
    private Context context;
    /**
     * Not copied and not null-checked; a null list makes getCount throw.
     */
    private List<TaskListBean> list;

    public HomePageTaskAdapter(Context context, List<TaskListBean> list) {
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
        // Ids are positions, so they change when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_task, parent, false);
        }
        TaskListBean bean = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_home_task_name)).setText(bean.getTask_name());
        ((TextView) convertView.findViewById(R.id.tv_home_task_time)).setText("执行时间 " + bean.getBegin_time() + "至" + bean.getEnd_time());
        ((TextView) convertView.findViewById(R.id.tv_home_task_state)).setText(bean.getStatus_type());
        return convertView;
    }

    /**
     * The live list the rows show.
     */
    public List<TaskListBean> getList() {
        return list;
    }
}
