/*
 * Lists the members a task can be allocated to, showing each name and reflecting the member's
 * isSelected flag through the view's selected state. A tap reports the row position to an optional
 * listener. setData refills the adapter's own list in place, so the list passed to the constructor
 * is the one that changes.
 */
package com.briviza.ccestatemanagement.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briviza.ccestatemanagement.R;
import com.briviza.ccestatemanagement.bean.task.AllocateTaskEntity;

import java.util.ArrayList;
import java.util.List;

public class TaskAllocateAdapter extends RecyclerView.Adapter<TaskAllocateAdapter.TaskAllocateViewHolder> {
    private Context mContext;
    private List<AllocateTaskEntity.MembersBean> data;
    private OnItemClicked mOnItemClicked;

    public TaskAllocateAdapter(Context mContext, ArrayList<AllocateTaskEntity.MembersBean> data) {
        this.mContext = mContext;
        this.data = data;
    }

    @Override
    public TaskAllocateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent and not attached, so the layout root's params are left for
        // the RecyclerView to supply.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_allocate_task_number, null, false);
        return new TaskAllocateViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TaskAllocateViewHolder holder, final int position) {

        holder.people.setText(data.get(position).getUser_real_name());
        // The selected state lets selector drawables or colours in the layout show which members
        // are chosen.
        holder.people.setSelected(data.get(position).isSelected());
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Null-checked at tap time, so a listener set after binding still receives taps.
                if (mOnItemClicked != null) {
                    mOnItemClicked.onItemClicked(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setData(ArrayList<AllocateTaskEntity.MembersBean> list) {
        // Copied before clear, so passing this adapter's own list keeps its members.
        ArrayList<AllocateTaskEntity.MembersBean> members = new ArrayList<>(list);
        // Clearing and refilling changes the list given to the constructor, which callers may
        // still hold.
        data.clear();
        data.addAll(members);
        notifyDataSetChanged();
    }

    public class TaskAllocateViewHolder extends RecyclerView.ViewHolder {
        public View view;
        private TextView people;

        public TaskAllocateViewHolder(View view) {
            super(view);
            this.view = view;
            people = this.view.findViewById(R.id.allocte_task_people);
        }
    }

    public interface OnItemClicked {
        void onItemClicked(int pos);

    }

    public void setmOnItemClicked(OnItemClicked mOnItemClicked) {
        this.mOnItemClicked = mOnItemClicked;
    }

    /**
     * Returns the live list, so selection changes made through it need a notify call before they
     * appear.
     */
    public List<AllocateTaskEntity.MembersBean> getData() {
        return data;
    }
}
