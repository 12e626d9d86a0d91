/*
 * Covers the two ways a free task in the list gets an owner: user 1 assigns it to a member through
 * AllocateTaskActivity, and user 2 extracts it for himself. Both tests start from
 * TaskListBase.openTasks and find the row by its formatted text. They answer the dialog that the
 * row tap opens, then wait for the list to show the task under way. The assign test then rebuilds
 * the assign screen from the same intent to check the refusals. These are an already-assigned task
 * and HTTP errors on the assign and member-list calls, each reported by toast while the screen
 * stays open.
 */
package com.briviza.ccestatemanagement.task;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.briviza.ccestatemanagement.R;
import com.briviza.ccestatemanagement.activity.task.AllocateTaskActivity;
import com.briviza.ccestatemanagement.adapter.TaskAllocateAdapter;
import com.briviza.ccestatemanagement.bean.task.AllocateTaskEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AllocateTaskTest extends TaskListBase {
    /**
     * Row text of the free garage patrol task; %s fills the state column, which shows the action
     * on offer before the task has an owner and 进行中 afterwards.
     */
    static final String FREE_TASK = "时|地下车库巡逻|%s|执行时间 00:00至23:59";

    @Test
    public void theLeaderAssignsAnUnassignedTaskToAPickedMember() {
        openTasks("1", "13800000001");
        waitFor(() -> rows().contains(String.format(FREE_TASK, "指派任务")));
        tapTask("地下车库巡逻");
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("是否进行任务指派？", text(ask.findViewById(R.id.tv_title)));
        assertEquals("进行指派", text(ask.findViewById(R.id.tv_allocate)));
        click(ask.findViewById(R.id.tv_allocate));
        // Main is paused while the assign screen is in front; resuming it after that screen
        // finishes lets main refresh, as the wait on the row checks.
        controller.pause();
        AllocateTaskActivity allocate = next(main, AllocateTaskActivity.class);
        RecyclerView members = allocate.findViewById(R.id.rv_number);
        // The member list comes from the server: two children, with the member's name in the
        // second.
        waitFor(() -> members.getChildCount() == 2);
        assertEquals("选择组成员（巡检一组)", text(allocate.findViewById(R.id.text)));
        assertEquals("王强", text(members.getChildAt(1)));
        TaskAllocateAdapter adapter = (TaskAllocateAdapter) members.getAdapter();
        // Handing the adapter its own list again must leave the count at two.
        adapter.setData((ArrayList<AllocateTaskEntity.MembersBean>) adapter.getData());
        assertEquals(2, adapter.getItemCount());
        // Confirming with nobody selected only toasts a request to pick a member and stays open.
        click(allocate.findViewById(R.id.img_allocate));
        assertEquals("请选择组成员", ShadowToast.getTextOfLatestToast());
        click(members.getChildAt(1));
        assertTrue(members.getChildAt(1).isSelected());

        click(allocate.findViewById(R.id.img_allocate));
        // A successful assign finishes the screen before the success toast is checked.
        waitFor(allocate::isFinishing);
        assertEquals("任务指派成功", ShadowToast.getTextOfLatestToast());
        controller.resume();
        waitFor(() -> rows().contains(String.format(FREE_TASK, "进行中")));

        // A second screen built from the same intent tries the same task again; the server now
        // answers that it is already assigned, and the screen stays open.
        AllocateTaskActivity again = Robolectric.buildActivity(AllocateTaskActivity.class, allocate.getIntent()).setup().get();
        RecyclerView others = again.findViewById(R.id.rv_number);
        waitFor(() -> others.getChildCount() == 2);
        click(others.getChildAt(1));
        click(again.findViewById(R.id.img_allocate));
        waitFor(() -> "该任务已被分配".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
        // With the assign call failing, the generic network toast appears instead; reset then
        // clears the toasts, so the last wait can only match the member-list failure.
        server.failWith("/property/Ptask/appointTaskToUser", 500);
        click(again.findViewById(R.id.img_allocate));
        waitFor(() -> "请检查网络连接".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
        ShadowToast.reset();
        server.failWith("/property/Pgroup/userGroupMember", 500);
        Robolectric.buildActivity(AllocateTaskActivity.class, allocate.getIntent()).setup();
        waitFor(() -> "请检查网络连接".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aMemberExtractsTheTaskForHimselfAndTheListReloads() {
        openTasks("2", "13800000002");
        waitFor(() -> rows().contains(String.format(FREE_TASK, "提取任务")));
        tapTask("地下车库巡逻");
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("是否进行任务提取？", text(ask.findViewById(R.id.tv_title)));
        assertEquals("进行提取", text(ask.findViewById(R.id.tv_allocate)));
        click(ask.findViewById(R.id.tv_allocate));
        // The extract dialog needs no second screen: the list reloads in place and shows the task
        // under way.
        waitFor(() -> rows().contains(String.format(FREE_TASK, "进行中")));
        assertEquals("任务提取成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Reads a view the layout makes a TextView; any other view type throws ClassCastException.
     */
    static String text(android.view.View view) {
        return ((TextView) view).getText().toString();
    }
}
