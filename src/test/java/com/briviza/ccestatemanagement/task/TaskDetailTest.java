/*
 * Checks the task detail screen opened from the list: its three header lines, the asset rows and
 * their states, folding the header's lower part, and when the scan button opens the scanner. The
 * first test stores a LocalDataBean for task 101 and asset 202 before opening, so a pending local
 * record exists when the assets load. The second test reads an unassigned task from Realm while
 * offline. The third builds the screen straight from an intent for each status_num. The helpers
 * started, header and assets turn what the screen shows into plain strings for comparison.
 */
package com.briviza.ccestatemanagement.task;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.briviza.ccestatemanagement.R;
import com.briviza.ccestatemanagement.activity.ScanQrCodeActivity;
import com.briviza.ccestatemanagement.activity.task.TaskDetailActivity;
import com.briviza.ccestatemanagement.bean.LocalDataBean;
import com.briviza.ccestatemanagement.bean.TaskDetailTitleBean;
import com.briviza.ccestatemanagement.view.OldTaskTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class TaskDetailTest extends TaskListBase {
    /**
     * Today's date in the header's form, taken once when the class loads.
     */
    static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    @Test
    public void theDetailShowsHeaderAndAssetsFoldsAndOpensTheScanner() {
        // A pending record keyed by id 202 with an empty photo path, written with
        // copyToRealmOrUpdate, so a leftover row with the same id is replaced rather than added.
        LocalDataBean pending = new LocalDataBean();
        pending.set_id("202");
        pending.setTask_id("101");
        pending.setAsset_id("202");
        pending.setPhotoPath("");
        Realm.getDefaultInstance().executeTransaction(realm -> realm.copyToRealmOrUpdate(pending));
        openTasks("2", "13800000002");
        // User 2's seeded day has three rows; the detail is opened from one of them.
        waitFor(() -> rows().size() == 3);
        tapTask("消防设施巡检");
        TaskDetailActivity detail = next(main, TaskDetailActivity.class);
        waitFor(() -> assets(detail).size() == 2);
        // Online the time range reads with 至 between the hours, while the offline test below gets
        // a hyphen, so the two paths fill the header from different sources.
        assertEquals(Arrays.asList("消防设施巡检", "执行时间:" + TODAY + "（00:00至23:59）", "任务描述:检查消防设施是否完好"),
                header(detail));
        assertEquals(Arrays.asList("1号楼消火栓|进行中", "1号楼灭火器|已完成"), assets(detail));

        View more = detail.findViewById(R.id.task_detail_linear2);
        // The first tap folds the lower header part, and idling 500 ms lets the delayed work
        // posted by the fold run before visibility is checked; the second tap shows it again.
        click(detail.findViewById(R.id.task_detail_relative));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, more.getVisibility());
        click(detail.findViewById(R.id.task_detail_relative));
        assertEquals(View.VISIBLE, more.getVisibility());

        // Online, scanning opens ScanQrCodeActivity with the task id passed along.
        click(detail.findViewById(R.id.ib_right));
        assertEquals("101", next(detail, ScanQrCodeActivity.class).getIntent().getStringExtra("task_id"));

        // A fresh detail screen for the same intent, with the detail call failing, reports a
        // network toast.
        server.failWith("/property/Ptask/oneTaskInfoNew", 500);
        Robolectric.buildActivity(TaskDetailActivity.class, detail.getIntent()).setup();
        waitFor(() -> "请检查网络连接".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void offlineTheUnassignedTaskOpensFromTheStoreAndRefusesToScan() {
        openTasks("2", "13800000002");
        // Waits until all three task titles are stored, because offline the detail can only be
        // read from them.
        waitFor(() -> Realm.getDefaultInstance().where(TaskDetailTitleBean.class).findAll().size() == 3);
        setNetwork(-1);
        tapTask("地下车库巡逻");
        TaskDetailActivity detail = next(main, TaskDetailActivity.class);
        assertEquals(Arrays.asList("地下车库巡逻", "执行时间:" + TODAY + "（00:00-23:59）", "任务描述:巡查车库出入口与照明"),
                header(detail));
        assertEquals(Collections.singletonList("地下车库入口|未开始"), assets(detail));
        click(detail.findViewById(R.id.ib_right));
        // The task is unassigned, so the scan button toasts that and starts nothing.
        assertEquals("当前任务未分配", ShadowToast.getTextOfLatestToast());
        assertEquals("", started(detail));
    }

    /** The camera is granted but busy: the scanner opens as it does once the grant is given. */
    @Test
    @Config(shadows = OldTaskTest.BusyCamera.class)
    public void offlineOnlyATaskUnderWayCanBeScanned() {
        shadowOf((Application) context()).grantPermissions(Manifest.permission.CAMERA);
        setNetwork(-1);
        // Indexed by status_num: 0, 1 and 3 are refused with the toast at that index, while 2
        // holds null, meaning no toast and the scanner opens.
        String[] refusals = {"当前任务未开始", "当前任务已完成", null, "当前任务已逾期"};
        for (int state = 0; state < refusals.length; state++) {
            Bundle bundle = new Bundle();
            bundle.putString("task_id", "101");
            bundle.putInt("status_num", state);
            Activity detail = Robolectric.buildActivity(TaskDetailActivity.class,
                    new Intent(context(), TaskDetailActivity.class).putExtra("bundle", bundle)).setup().get();
            // Reset after setup, so a toast raised while the screen opened cannot pass for the
            // scan refusal.
            ShadowToast.reset();
            click(detail.findViewById(R.id.ib_right));
            assertEquals(refusals[state], ShadowToast.getTextOfLatestToast());
            assertEquals(refusals[state] == null ? ScanQrCodeActivity.class.getName() : "", started(detail));
        }
    }

    /**
     * Takes the next started activity and gives its class name, or "" when nothing started or the
     * intent names no component.
     */
    static String started(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null || next.getComponent() == null ? "" : next.getComponent().getClassName();
    }

    /**
     * Title, time and description in that order; each id is looked up under its own container.
     */
    static List<String> header(Activity detail) {
        return Arrays.asList(text(detail.findViewById(R.id.task_detail_relative), R.id.task_detail_content),
                text(detail.findViewById(R.id.task_detail_linear2), R.id.task_detail_time),
                text(detail.findViewById(R.id.task_detail_linear2), R.id.task_detail_text));
    }

    static List<String> assets(Activity detail) {
        // Runs pending main-thread work first so the list has bound its rows; only rows attached
        // as children are read.
        idle();
        RecyclerView list = detail.findViewById(R.id.task_detail_recycle);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(text(list.getChildAt(i), R.id.title_tv) + "|" + text(list.getChildAt(i), R.id.type_tv));
        }
        return rows;
    }
}
