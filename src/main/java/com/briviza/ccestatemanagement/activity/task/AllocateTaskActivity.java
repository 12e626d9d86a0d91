/*
 * Lets the user pick one member of a work group and assign a task to that member. The intent
 * supplies three values by index: the group id (0) for loading members, and the task id (1) and
 * task type (2) for the assignment call. Members are shown in a three-column grid with single
 * selection. The selected user id is the state shared between the click listener and postData.
 */
package com.briviza.ccestatemanagement.activity.task;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.briviza.ccestatemanagement.R;
import com.briviza.ccestatemanagement.adapter.TaskAllocateAdapter;
import com.briviza.ccestatemanagement.base.BaseActivity;
import com.briviza.ccestatemanagement.bean.task.AllocateTaskEntity;
import com.briviza.ccestatemanagement.http.RestClient;
import com.briviza.ccestatemanagement.utils.JsonUtils;
import com.briviza.ccestatemanagement.utils.Md5Base;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AllocateTaskActivity extends BaseActivity {

    @BindView(R.id.text)
    TextView tvGroupTitle;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.rv_number)
    RecyclerView recyclerView;
    @BindView(R.id.img_task_noData)
    ImageView noData;

    private TaskAllocateAdapter allocateAdapter;
    /**
     * Stays null until a member is tapped; postData refuses to send while it is null.
     */
    private String selectedUserId;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_allocate_task;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tvTitle.setText("任务指派");
        allocateAdapter = new TaskAllocateAdapter(this, new ArrayList<>());
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(allocateAdapter);
        // Single selection: the tapped item is marked and every other item is cleared, then the
        // whole grid is redrawn. For example, tapping position 2 of 5 leaves only index 2
        // selected.
        allocateAdapter.setmOnItemClicked(new TaskAllocateAdapter.OnItemClicked() {
            @Override
            public void onItemClicked(int position) {
                selectedUserId = allocateAdapter.getData().get(position).getUser_id();
                allocateAdapter.getData().get(position).setSelected(true);
                for (int i = 0; i < allocateAdapter.getData().size(); i++) {
                    if (i != position) {
                        allocateAdapter.getData().get(i).setSelected(false);
                    }
                }
                allocateAdapter.notifyDataSetChanged();
            }
        });
        loadData();
    }

    @OnClick({R.id.ib_back, R.id.img_allocate})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                popThisOne();
                break;
            case R.id.img_allocate:
                postData();
                break;
        }
    }

    @Override
    protected void loadData() {
        super.loadData();
        // The signature covers only group_id, because "sign" is added after it is computed.
        Map<String, String> map = new HashMap<>();
        map.put("group_id", getIntentData(0));
        map.put("sign", Md5Base.getInstance().getSign(map));

        RestClient.getInstance().getUserGroupMember(map).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A null body is reported as a network problem; a non-200 code leaves the grid and
                // header unchanged without any message.
                if (response.body() == null) {
                    showToast("请检查网络连接");
                } else if (JsonUtils.parseCode(response.body().toString()) == 200) {
                    AllocateTaskEntity entity = JsonUtils.getInstanceByJson(AllocateTaskEntity.class, JsonUtils.parseData(response.body().toString()));
                    setAdapter(entity);
                    tvGroupTitle.setText("选择组成员（" + entity.getGroup_name() + ")");


                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                showToast("请检查网络连接");
            }
        });

    }

    /**
     * With an empty member list, only the placeholder is shown and the adapter keeps whatever data
     * it had before.
     */
    private void setAdapter(AllocateTaskEntity entity) {
        if (entity.getMembers().size() == 0) {
            noData.setVisibility(View.VISIBLE);
        } else {
            noData.setVisibility(View.GONE);
            allocateAdapter.setData((ArrayList<AllocateTaskEntity.MembersBean>)entity.getMembers());

        }


    }

    private void postData() {
        if (selectedUserId == null) {
            showToast("请选择组成员");
            return;
        }
        // Sign is computed over task_id, p_user_id and task_type and then added to the same map.
        Map<String, String> map = new HashMap<>();
        map.put("task_id", getIntentData(1));
        map.put("p_user_id", selectedUserId);
        map.put("task_type", getIntentData(2));
        map.put("sign", Md5Base.getInstance().getSign(map));

        RestClient.getInstance().getAppointTaskToUser(map)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (response.body() == null) {
                            showToast("请检查网络连接");
                            return;
                        }
                        // The server message is shown whatever the code; the screen closes only on
                        // 200, so after a failure the user can retry with the same selection.
                        showToast(JsonUtils.parseMessage(response.body().toString()));
                        if (JsonUtils.parseCode(response.body().toString()) == 200) {
                            AllocateTaskActivity.this.finish();
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        showToast("请检查网络连接");
                    }
                });
    }

}
