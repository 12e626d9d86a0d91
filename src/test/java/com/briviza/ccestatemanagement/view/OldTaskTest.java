/*
 * Tests the daily task list TaskActivity and the details screen TaskDetailsActivity for user "1".
 * Covered are today's header and rows, opening the scanner and the details, pull-to-refresh paging
 * against a restarted server with an edited seed, refusing a future date, offering an update from
 * a parent, and the cases of no camera and missing extras. drag builds the touch gestures, rows
 * counts the list's task rows, day formats dates as the header shows them, and restart replaces
 * the server. BusyCamera is active only in the test that names it in @Config.
 */
package com.briviza.ccestatemanagement.view;

import android.app.ActivityGroup;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.briviza.ccestatemanagement.R;
import com.briviza.ccestatemanagement.ServerTestBase;
import com.briviza.ccestatemanagement.activity.ScanQrCodeActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Before;
import org.junit.Test;
import org.o2okymjs.aframe.ui.PullToRefresh.PullToRefreshListView;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import stubserver.EstateServer;

import static com.briviza.ccestatemanagement.view.OldLoginTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OldTaskTest extends ServerTestBase {

    /** A camera that another app holds: Camera.open fails as on a device. */
    @Implements(Camera.class)
    public static class BusyCamera {
        @Implementation
        protected static Camera open() {
            // Any code that calls Camera.open while this shadow is active gets this exception.
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Before
    public void loggedIn() {
        // Runs before each test; the screens read the user Id from the "User" preferences.
        OldLoginTest.user().edit().putString("Id", "1").commit();
    }

    /** A finger drag on the view from y to y (DOWN, MOVEs, UP). */
    static void drag(View v, float from, float to) {
        // The gesture is one DOWN at x 50, four MOVEs 10 ms apart in quarter steps, and an UP at
        // 50 ms. For example, 500 to 100 moves through 400, 300, 200 and 100, which is a pull-up;
        // 100 to 500 is a pull-down.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, from, 0));
        for (int i = 1; i <= 4; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, from + (to - from) * i / 4, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, to, 0));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String image(View root, int id) {
        // The controller's text holds the image URI, so tests match on a substring.
        return String.valueOf(((SimpleDraweeView) root.findViewById(id)).getController());
    }

    static int rows(View screen, int id) {
        // The rows are counted in the ListView inside the pull-to-refresh wrapper.
        ListView list = ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
        // Two adapter entries besides the tasks are subtracted, so three seeded tasks give 3.
        return list.getAdapter().getCount() - 2;
    }

    static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        // The Chinese locale with EEEE gives the weekday in the same form the header shows; offset
        // 0 is today and -1 is yesterday.
        return new SimpleDateFormat("yyyy-MM-dd EEEE", Locale.CHINA).format(c.getTime());
    }

    @Test
    public void showsTodayAndOpensTaskDetails() {
        TaskActivity task = Robolectric.buildActivity(TaskActivity.class).setup().get();
        View root = task.getWindow().getDecorView();
        waitFor(() -> rows(root, R.id.transition_current_scene) == 3);
        assertEquals("示例花园小区", text(root, R.id.tv_username));
        assertEquals("巡检组长:张伟", text(root, R.id.preview_delete));
        assertTrue(image(root, R.id.notice_recycle).contains("/files/head.png"));
        assertEquals(day(0), text(root, R.id.tv_task_state));
        // No dialog appears when the list opens normally.
        assertNull(ShadowDialog.getLatestDialog());

        assertNotNull(((ImageView) task.findViewById(R.id.ib_right)).getDrawable());
        task.findViewById(R.id.ib_right).performClick();
        assertEquals(ScanQrCodeActivity.class.getName(), shadowOf(task).getNextStartedActivity().getComponent().getClassName());

        ListView list = ((PullToRefreshListView) task.findViewById(R.id.transition_current_scene)).getRefreshableView();
        // Position 1 is clicked; the details screen it opens must show two rows and the task's
        // title.
        list.performItemClick(list.getChildAt(1), 1, 0);
        TaskDetailsActivity details = next(task, TaskDetailsActivity.class);
        View detailsRoot = details.getWindow().getDecorView();
        waitFor(() -> rows(detailsRoot, R.id.default_activity_button) == 2);
        assertEquals("消防设施巡检", text(detailsRoot, R.id.tv_username));

        task.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The back key only shows a dialog and does not close the screen.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(task.isFinishing());
    }

    @Test
    @Config(qualifiers = "h640dp")
    public void pullsPageByPageToTheEnd() throws Exception {
        File seed = File.createTempFile("seed", ".json");
        // The seed is copied with its "tasks" entry changed from 10 to 2. After this, the first
        // page shows 2 rows and a pull-up adds the third.
        Files.write(seed.toPath(), new String(Files.readAllBytes(Paths.get("stubs/seed.json")), "UTF-8")
                .replace("\"tasks\": 10", "\"tasks\": 2").getBytes("UTF-8"));
        server = restart(seed);

        TaskActivity task = Robolectric.buildActivity(TaskActivity.class).setup().get();
        View root = task.getWindow().getDecorView();
        View list = task.findViewById(R.id.transition_current_scene);
        waitFor(() -> rows(root, R.id.transition_current_scene) == 2);
        drag(list, 500, 100);
        waitFor(() -> rows(root, R.id.transition_current_scene) == 3);
        drag(list, 500, 100);
        // A further pull-up with no more tasks shows the end toast.
        assertEquals("加载到底", toast());
        // The main looper runs 300 ms ahead before the next drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        drag(list, 100, 500);
        waitFor(() -> rows(root, R.id.transition_current_scene) == 2);
        EstateServer.stop();
        drag(list, 100, 500);
        waitFor(() -> "网络好像睡着了".equals(toast()));
        // The failed refresh leaves no task row views in the list.
        assertNull(list.findViewById(R.id.tv_home_task_name));
        // after a failed pull-down the list pulls again, and a failed pull-up skips no page
        server = restart(seed);
        drag(list, 100, 500);
        waitFor(() -> rows(root, R.id.transition_current_scene) == 2);
        EstateServer.stop();
        ShadowToast.reset();
        drag(list, 500, 100);
        waitFor(() -> "网络好像睡着了".equals(toast()));
        server = restart(seed);
        drag(list, 500, 100);
        waitFor(() -> rows(root, R.id.transition_current_scene) == 3);
    }

    /** A fresh server stand-in on the test's port with the given seed. */
    private static EstateServer restart(File seed) {
        // The property must be set before start, so the new server reads this seed.
        System.setProperty("estate.seed", seed.getPath());
        // The old server is stopped first, so the port is free.
        EstateServer.stop();
        try {
            return EstateServer.start(URI.create(System.getProperty("estate.host")).getPort());
        } finally {
            // The property is cleared even if start throws, so later servers start from the
            // default seed.
            System.clearProperty("estate.seed");
        }
    }

    @Test
    public void dateControlRefusesFutureAndLoadsPastDay() {
        TaskActivity task = Robolectric.buildActivity(TaskActivity.class).setup().get();
        View root = task.getWindow().getDecorView();
        waitFor(() -> rows(root, R.id.transition_current_scene) == 3);
        // Offset 1 (tomorrow) is refused with a toast, then offset -1 (yesterday) loads that day's
        // two rows and changes the header date.
        for (int offset : new int[]{1, -1}) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, offset);
            task.findViewById(R.id.center).performClick();
            DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
            dialog.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        waitFor(() -> rows(root, R.id.transition_current_scene) == 2);
        assertEquals("请选择当天或之前时间！", toast());
        assertEquals(day(-1), text(root, R.id.tv_task_state));
    }

    @Test
    public void childOfParentWithUpdateOffersIt() {
        // The parent's extras carry the update flag and the package URL that the child screen
        // reads.
        Intent parentIntent = new Intent(context(), ActivityGroup.class).putExtra("canUpdata", true)
                .putExtra("url", System.getProperty("estate.host") + "/files/update.apk");
        ActivityGroup parent = Robolectric.buildActivity(ActivityGroup.class, parentIntent).setup().get();
        ActivityController<TaskActivity> controller = Robolectric.buildActivity(TaskActivity.class);
        // The parent must be set before setup, because the check runs while the screen is created.
        shadowOf(controller.get()).setParent(parent);
        TaskActivity task = controller.setup().get();
        ArrayList<View> found = new ArrayList<>();
        // The dialog's button is found by its text, because the test holds no reference to it.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, "立刻更新", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        Intent update = shadowOf(task).getNextStartedActivity();
        assertEquals(UpdateActivity.class.getName(), update.getComponent().getClassName());
        // The URL moves from the parent's "url" extra into the "apkUrl" extra.
        assertEquals(parentIntent.getStringExtra("url"), update.getStringExtra("apkUrl"));
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void withoutCameraOrTaskTheScreensSaySo() {
        TaskActivity task = Robolectric.buildActivity(TaskActivity.class).setup().get();
        // When Camera.open throws, the scan button opens this app's details page in settings
        // instead of the scanner.
        task.findViewById(R.id.ib_right).performClick();
        Intent settings = shadowOf(task).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + task.getPackageName(), settings.getDataString());

        // Started with no extras, the details screen shows the wrong-value toast.
        Robolectric.buildActivity(TaskDetailsActivity.class).setup();
        assertEquals("传值错误", toast());
    }
}
