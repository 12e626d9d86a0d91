/*
 * Shows notices in a RecyclerView, one row of fixed height per notice with its title, content,
 * time and an unread marker. Tapping a row passes its position to an optional listener. setList
 * swaps in a new backing list and redraws every row.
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
import com.briviza.ccestatemanagement.bean.NoticeEntity;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.NoticeViewHolder> {
    private Context context;
    private ArrayList<NoticeEntity.DataBean> list;
    private OnItemClickListener mOnItemClickListener;

    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public NoticeAdapter(Context context, ArrayList<NoticeEntity.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public NoticeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent the layout's own root params are not applied, so the next line sets
        // them explicitly.
        View view = LayoutInflater.from(context).inflate(R.layout.item_notice, null);
        // Full width and 60dp of height, converted to pixels for the current screen density.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(60)));
        return new NoticeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NoticeViewHolder holder, final int position) {
        holder.title.setText(list.get(position).getTitle());
        holder.content.setText(list.get(position).getContent());
        holder.time.setText(list.get(position).getTime());
        // Only is_read == 0 shows the marker; both branches are needed because recycled holders
        // keep the last visibility.
        if (list.get(position).getIs_read() == 0){
            holder.newMessage.setVisibility(View.VISIBLE);
        }else {
            holder.newMessage.setVisibility(View.GONE);
        }
        // The position is captured at bind time, but the listener is null-checked at tap time, so
        // one registered after binding still receives taps.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Keeps the caller's list itself rather than a copy, then redraws every row.
     */
    public void setList(ArrayList<NoticeEntity.DataBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list, so edits made through it show only after the adapter is
     * notified.
     */
    public List<NoticeEntity.DataBean> getData() {
        return list;
    }

    public class NoticeViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView content;
        private TextView time;
        private ImageView newMessage;
        /**
         * Refers to the same view as the base class's itemView.
         */
        View itemView;

        public NoticeViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.item_notice_title);
            content = itemView.findViewById(R.id.item_notice_content);
            time = itemView.findViewById(R.id.item_notice_time);
            newMessage = itemView.findViewById(R.id.item_notice_new);
            this.itemView = itemView;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
