/*
 * Renders TaskBean rows with the task name, its execution period, a frequency label, a coloured
 * status and a slide background. The detail area reports taps through the holder's onClick with
 * the position read at tap time. The horizontal action reports the view and the position captured
 * at bind time, and it is enabled per item by is_up_load_enabled. Both callbacks go to the one
 * OnItemClicked listener.
 */
package com.briviza.ccestatemanagement.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.briviza.ccestatemanagement.R;
import com.briviza.ccestatemanagement.bean.TaskBean;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.ArrayList;

public class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.TaskViewHolder> {
    private Context mContext;
    private ArrayList<TaskBean> list;
    /**
     * Receives both the detail-tap and the horizontal-action callbacks.
     */
    private OnItemClicked mOnItemClicked;

    public void setmOnItemClicked(OnItemClicked mOnItemClicked) {
        this.mOnItemClicked = mOnItemClicked;
    }

    public TaskAdapter(Context mContext, ArrayList<TaskBean> list) {
        this.list = list;
        this.mContext = mContext;
    }

    @Override
    public TaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_task, null);
        // Rows have a fixed height of 75dp, converted to pixels.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(75)));
        return new TaskViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final TaskViewHolder holder, final int position) {
        holder.horizontalText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the tapped view itself so the listener can act on it, together with the
                // position captured when the row was bound.
                mOnItemClicked.onItemHorizontalClicked(holder.horizontalText, position);
            }
        });

        holder.name.setText(list.get(position).getTask_name());
        // Joins a fixed prefix, the begin time, a separator and the end time into one string.
        holder.time.setText("执行时间 " + list.get(position).getBegin_time() + "至" + list.get(position).getEnd_time());
        // Maps task_type 0 to 4 to single-character labels; any other value leaves whatever label
        // the recycled holder showed before.
        switch (list.get(position).getTask_type()) {
            case 0:
                holder.type.setText("次");
                break;
            case 1:
                holder.type.setText("日");
                break;
            case 2:
                holder.type.setText("周");
                break;
            case 3:
                holder.type.setText("月");
                break;
            case 4:
                holder.type.setText("时");
                break;
        }

        // Status 0 to 4 each set both text and colour; any other value keeps the recycled row's
        // previous text and colour.
        switch (list.get(position).getStatus_num()) {
            case 1:
                holder.state.setText("已完成");
                holder.state.setTextColor(mContext.getResources().getColor(R.color.hcColor11));
                break;
            case 2:
                holder.state.setTextColor(mContext.getResources().getColor(R.color.hcColor18));
                holder.state.setText("进行中");
                break;
            case 3:
                holder.state.setText("已逾期");
                holder.state.setTextColor(mContext.getResources().getColor(R.color.hcColor16));
                break;
            case 4:

                // is_leader is compared as the string "1"; any other value picks the second label.
                if (list.get(position).getIs_leader().equals("1")) {
                    holder.state.setText("指派任务");
                } else {
                    holder.state.setText("提取任务");
                }
                holder.state.setTextColor(mContext.getResources().getColor(R.color.gray_font_dark));
                break;
            case 0:
                holder.state.setText("未开始");
                holder.state.setTextColor(mContext.getResources().getColor(R.color.gray_font_dark));
                break;
        }
        // One flag both enables the action and chooses its background; both branches are set
        // because holders are recycled.
        holder.horizontalText.setEnabled(list.get(position).isIs_up_load_enabled());
        if (list.get(position).isIs_up_load_enabled()) {
            holder.slide.setBackgroundResource(R.mipmap.item_task_slide_bg);
        } else {
            holder.slide.setBackgroundResource(R.mipmap.item_task_slide_bg2);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Replaces the list reference without copying and redraws every row.
     */
    public void setData(ArrayList<TaskBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public class TaskViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView name;
        private TextView type;
        private TextView time;
        private TextView state;
        private ImageView slide;
        private TextView horizontalText;

        public View view;

        public TaskViewHolder(View view) {
            super(view);
            this.view = view;
            name = this.view.findViewById(R.id.tv_task_name);
            type = this.view.findViewById(R.id.tv_task_type);
            time = this.view.findViewById(R.id.tv_task_time);
            state = this.view.findViewById(R.id.tv_task_state);
            slide = this.view.findViewById(R.id.img_task_slide_bg);
            horizontalText = view.findViewById(R.id.task_horizontal_text);
            // Only the detail sub-view gets this listener, not the whole row.
            view.findViewById(R.id.item_task_detail).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The id check keeps this handler to the detail view, the only view registered with
            // it.
            if (R.id.item_task_detail == view.getId()) {
                if (mOnItemClicked != null) {
                    // Reads the position at tap time, so it follows moves in the list, unlike the
                    // horizontal action's bound position.
                    mOnItemClicked.onItemClicked(getAdapterPosition());
                }
            }
        }
    }

    public interface OnItemClicked {
        void onItemClicked(int pos);

        void onItemHorizontalClicked(View view, int pos);
    }
}
