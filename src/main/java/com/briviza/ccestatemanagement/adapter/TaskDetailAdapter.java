/*
 * Shows TaskDetailBean rows, each 50dp tall, with the asset name and a status label whose text and
 * colour come from status_num. setList swaps in a new list reference and redraws every row, and
 * getData returns that live list.
 */
package com.briviza.ccestatemanagement.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briviza.ccestatemanagement.R;
import com.briviza.ccestatemanagement.bean.TaskDetailBean;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class TaskDetailAdapter extends RecyclerView.Adapter<TaskDetailAdapter.TaskDetailViewHolder> {
    private Context context;
    private ArrayList<TaskDetailBean> list;

    public TaskDetailAdapter(Context context, ArrayList<TaskDetailBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public TaskDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_task_detail, null);
        // Full width and a fixed 50dp height, set here because inflating with a null parent drops
        // the root's params.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(50)));
        return new TaskDetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TaskDetailViewHolder holder, final int position) {
        holder.name.setText(list.get(position).getAsset_name());
        // Sets the raw status_type text first; status_num 1 to 4 then replaces it with a fixed
        // label and colour.
        holder.type.setText(list.get(position).getStatus_type());
        // For example, status_num 2 sets the hcColor18 colour and overwrites the status_type text
        // with the in-progress label. Any value outside 1 to 4 keeps the status_type text but the
        // colour last used by the recycled row.
        switch (list.get(position).getStatus_num()) {
            case 1:
                holder.type.setTextColor(context.getResources().getColor(R.color.hcColor11));
                holder.type.setText("已完成");
                break;
            case 2:
                holder.type.setTextColor(context.getResources().getColor(R.color.hcColor18));
                holder.type.setText("进行中");
                break;
            case 3:
                holder.type.setTextColor(context.getResources().getColor(R.color.hcColor16));
                holder.type.setText("已逾期");
                break;
            case 4:
                holder.type.setTextColor(context.getResources().getColor(R.color.gray_font_dark));
                holder.type.setText("未开始");
                break;
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Keeps the caller's list itself rather than a copy, then redraws every row.
     */
    public void setList(ArrayList<TaskDetailBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list rather than a copy.
     */
    public List<TaskDetailBean> getData() {
        return list;
    }

    public class TaskDetailViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private TextView type;

        public TaskDetailViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.title_tv);
            type = view.findViewById(R.id.type_tv);
        }
    }
}
