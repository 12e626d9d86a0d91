/*
 * Tests the day's task list in MainActivity: loading and storing today's tasks, changing the day
 * by weekday button or date picker, pull-to-refresh, the download button and the offline fallback
 * to Realm. Changes that another phone would make are sent straight to the server through
 * RestClient with signed parameter maps, so the next reload shows them. Dates are computed from
 * today with day(), and the expected rows follow user 2's seeded tasks.
 */
package com.briviza.ccestatemanagement.task;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.briviza.ccestatemanagement.R;
import com.briviza.ccestatemanagement.bean.TaskBean;
import com.briviza.ccestatemanagement.bean.TaskDetailBean;
import com.briviza.ccestatemanagement.bean.TaskDetailTitleBean;
import com.briviza.ccestatemanagement.http.RestClient;
import com.briviza.ccestatemanagement.utils.JsonUtils;
import com.briviza.ccestatemanagement.utils.Md5Base;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.realm.Realm;

import stubserver.EstateServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TaskListTest extends TaskListBase {
    static final String ALL_DAY = "执行时间 00:00至23:59";
    /**
     * SHOWN is the date header's format; PARAM is the yyyyMMdd form held in TaskBean's create
     * time.
     */
    static final SimpleDateFormat SHOWN = new SimpleDateFormat("yyyy.MM.dd"), PARAM = new SimpleDateFormat("yyyyMMdd");

    @Test
    public void todaysTasksAreListedStoredAndOfflineReadFromTheStore() {
        openTasks("2", "13800000002");
        waitFor(() -> rows().size() == 3);
        assertEquals(SHOWN.format(day(0).getTime()), date());
        assertEquals(Arrays.asList("日|消防设施巡检|进行中|" + ALL_DAY, "时|地下车库巡逻|提取任务|" + ALL_DAY,
                "日|配电房检查|进行中|" + ALL_DAY), rows());
        // A row that is under way draws its state in hcColor18.
        assertEquals(main.getResources().getColor(R.color.hcColor18),
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_task_state)).getCurrentTextColor());
        // Storing finishes after the list shows, hence a separate wait: three titles, four details
        // and three TaskBean rows.
        waitFor(() -> stored(TaskDetailTitleBean.class) == 3 && stored(TaskDetailBean.class) == 4);
        assertEquals(3, stored(TaskBean.class));

        // Offline, a pull reloads from the store, which gives the same three rows with the first
        // and last swapped.
        setNetwork(-1);
        pull();
        assertEquals(Arrays.asList("日|配电房检查|进行中|" + ALL_DAY, "时|地下车库巡逻|提取任务|" + ALL_DAY,
                "日|消防设施巡检|进行中|" + ALL_DAY), rows());
    }

    @Test
    public void aWeekdayOrAPickedDateLoadsThatDay() {
        openTasks("2", "13800000002");
        waitFor(() -> rows().size() == 3);
        // 0 for Sunday through 6 for Saturday; any day but Sunday steps back one (Wednesday, 3,
        // taps DAYS[2], Tuesday), while Sunday steps forward to Monday.
        int weekDay = day(0).get(Calendar.DAY_OF_WEEK) - 1;
        int offset = weekDay > 0 ? -1 : 1;
        click(main.findViewById(DAYS[weekDay + offset]));
        // The seed has different tasks for the day before and for the Monday, so the expected rows
        // depend on which way the step went.
        List<String> other = offset < 0
                ? Arrays.asList("日|消防设施巡检|已完成|执行时间 08:00至18:00", "日|地下车库巡逻|已逾期|执行时间 08:00至18:00")
                : Collections.singletonList("周|配电房周检|未开始|执行时间 08:00至18:00");
        waitFor(() -> rows().equals(other));
        assertEquals(SHOWN.format(day(offset).getTime()), date());

        // A week past that day has no tasks, so the empty-list image shows and the header moves to
        // the picked date.
        Calendar weekOn = day(offset + 7);
        pick(weekOn);
        waitFor(() -> main.findViewById(R.id.img_task_noData).getVisibility() == View.VISIBLE);
        assertTrue(rows().isEmpty());
        assertEquals(SHOWN.format(weekOn.getTime()), date());
    }

    @Test
    public void pullingDownReloadsAndDownloadingNeedsWifi() throws Exception {
        openTasks("2", "13800000002");
        waitFor(() -> rows().size() == 3);
        // Assigns task 102 to user 3 outside the app; only a pull that reloads from the server can
        // show the garage row under way.
        onServer(RestClient.getInstance().getAppointTaskToUser(signed("task_id", "102", "p_user_id", "3", "task_type", "2")));
        pull();
        waitFor(() -> rows().get(1).equals("时|地下车库巡逻|进行中|" + ALL_DAY));

        // Reports asset 204 of task 103 as normal; the download button refuses with a toast until
        // TYPE_WIFI is set, then reloads, and the third row shows as completed.
        onServer(RestClient.getInstance().getAddTaskInfo(signed("task_id", "103", "asset_id", "204", "p_user_id", "1",
                "qr_time", "", "file_id", "", "task_describe", "正常", "lat", "", "lon", "", "is_event", "0")));
        click(main.findViewById(R.id.task_down_load));
        assertEquals("离线状态无法下载任务", ShadowToast.getTextOfLatestToast());
        setNetwork(ConnectivityManager.TYPE_WIFI);
        click(main.findViewById(R.id.task_down_load));
        waitFor(() -> rows().get(2).equals("日|配电房检查|已完成|" + ALL_DAY));
    }

    @Test
    public void otherDaysAreDroppedAtStartAndOfflineEachDayComesFromTheStore() {
        // Two tasks dated yesterday and one dated today are stored before the start; the start
        // drops the other days, so every TaskBean left carries today's date.
        store(task("104", -1), task("105", -1), task("101", 0));
        setNetwork(-1);
        openTasks("2", "13800000002");
        for (TaskBean t : Realm.getDefaultInstance().where(TaskBean.class).findAll()) {
            assertEquals(PARAM.format(day(0).getTime()), t.getTaskCreateTime());
        }
        assertEquals(Collections.singletonList("日|消防设施巡检|进行中|" + ALL_DAY), rows());
        int weekDay = day(0).get(Calendar.DAY_OF_WEEK) - 1;
        // Taps another weekday (the day before, or Monday on Sunday); offline that day comes from
        // the store, which now holds nothing for it.
        click(main.findViewById(DAYS[weekDay > 0 ? weekDay - 1 : 1]));
        assertTrue(rows().isEmpty());
        // With the server stopped, the test waits until the latest dialog is no longer showing
        // after picking a week on, then finds no rows.
        EstateServer.stop();
        pick(day(7));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(rows().isEmpty());
    }

    /**
     * Builds a task dated offset days from today; _id, task_id and the numeric id all take the
     * same value, and the remaining fields are fixed.
     */
    static TaskBean task(String id, int day) {
        TaskBean t = new TaskBean();
        t.set_id(id);
        t.setTask_id(id);
        t.setId(Integer.parseInt(id));
        t.setTask_name("消防设施巡检");
        t.setBegin_time("00:00");
        t.setEnd_time("23:59");
        t.setTask_type(1);
        t.setStatus_num(2);
        t.setIs_leader("0");
        t.setTaskCreateTime(PARAM.format(day(day).getTime()));
        return t;
    }

    static void store(TaskBean... tasks) {
        Realm.getDefaultInstance().executeTransaction(realm -> realm.copyToRealmOrUpdate(Arrays.asList(tasks)));
    }

    static int stored(Class<?> type) {
        return Realm.getDefaultInstance().where(type).findAll().size();
    }

    /**
     * Today plus offset days, with Calendar rolling over month and year ends; the time of day
     * stays the current one.
     */
    static Calendar day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return c;
    }

    String date() {
        return ((TextView) main.findViewById(R.id.tv_date)).getText().toString();
    }

    /**
     * Opens the picker from the date header, sets the date (Calendar and the picker both count
     * months from 0) and confirms.
     */
    void pick(Calendar c) {
        click(main.findViewById(R.id.tv_date));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** A finger dragged down over the list at its top. */
    void pull() {
        // Down at y 100, moves in 50-pixel steps to 500, then up; idle runs the refresh this
        // triggers.
        View layout = main.findViewById(R.id.refresh_layout);
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 150; y <= 500; y += 50) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 500, 0));
        idle();
    }

    /** What another phone sends to the server meanwhile. */
    static void onServer(retrofit2.Call<String> call) throws Exception {
        // Runs the call synchronously and requires code 200 in the JSON body, so the change is
        // known to have reached the server.
        assertEquals(200, JsonUtils.parseCode(call.execute().body()));
    }

    /**
     * Takes key and value pairs in turn, so an odd count throws ArrayIndexOutOfBoundsException;
     * the sign is computed over the pairs before it is added, so it does not cover itself.
     */
    static Map<String, String> signed(String... pairs) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        map.put("sign", Md5Base.getInstance().getSign(map));
        return map;
    }
}
