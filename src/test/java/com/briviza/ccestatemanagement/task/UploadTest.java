/*
 * Tests for sending checks that were saved on the phone while offline. saveOffline stores checks
 * through the real submit screen with no network, which leaves LocalDataBean rows in Realm. Either
 * the upload control on a task row of MainActivity or a connectivity broadcast then sends them.
 * saved() reads back which asset ids are still held locally, so each test can see which checks the
 * server took and which stayed. The helpers and camera setup come from TaskSubmitTest.
 */
package com.briviza.ccestatemanagement.task;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.briviza.ccestatemanagement.R;
import com.briviza.ccestatemanagement.ServerTestBase;
import com.briviza.ccestatemanagement.activity.MainActivity;
import com.briviza.ccestatemanagement.activity.task.TaskSubmitActivity;
import com.briviza.ccestatemanagement.bean.LocalDataBean;
import com.briviza.ccestatemanagement.constants.Constant;
import com.briviza.ccestatemanagement.utils.ShareUtils;
import com.ixravio.tools.AndroidTools;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import stubserver.EstateServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class UploadTest extends ServerTestBase {

    /**
     * Permissions and the FileProvider cache are prepared as in TaskSubmitTest, since saveOffline
     * may take a photo.
     */
    @Before
    public void grant() throws Exception {
        TaskSubmitTest.camera();
    }

    /** A check of the asset saved on the phone while the network is away, with a photo or none. */
    static void saveOffline(String taskId, String assetId, boolean photo) throws Exception {
        // The network is turned off before the screen opens, so saving takes the local path and
        // shows the toast asserted below.
        setNetwork(-1);
        TaskSubmitActivity submit = TaskSubmitTest.open(taskId, assetId);
        // Waits for the loading dialog to close, so the screen has its asset before the photo and
        // the save.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        if (photo) TaskSubmitTest.shoot(submit);
        click(submit.findViewById(R.id.task_submit_save));
        assertEquals("保存数据成功,联网后自动上传", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Collects the asset id of each LocalDataBean in Realm's result order; duplicates stay in the
     * list.
     */
    static List<String> saved() {
        List<String> assets = new ArrayList<>();
        for (LocalDataBean b : Realm.getDefaultInstance().where(LocalDataBean.class).findAll()) assets.add(b.getAsset_id());
        return assets;
    }

    static RecyclerView taskList() {
        // A new MainActivity is built on each call. The wait for three rows assumes the seeded
        // server gives this user three tasks.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rows = main.findViewById(R.id.rv_task);
        waitFor(() -> rows.getChildCount() == 3);
        return rows;
    }

    static void networkComes(int type) {
        // The network state is set before the broadcast, so a receiver that asks
        // ConnectivityManager sees the new type too.
        setNetwork(type);
        context().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_TYPE, type));
    }

    @Test
    public void theTaskRowUploadsItsSavedChecksOneByOne() throws Exception {
        TaskSubmitTest.login("2");
        saveOffline("101", "201", true);
        saveOffline("101", "202", true);
        // On mobile data with the 4G switch off, nothing is sent automatically, so the two checks
        // stay saved until the row's control is pressed.
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        RecyclerView rows = taskList();
        View upload = rows.getChildAt(0).findViewById(R.id.task_horizontal_text);
        // Only the row whose task has saved checks has an enabled upload control.
        assertTrue(upload.isEnabled());
        assertFalse(rows.getChildAt(2).findViewById(R.id.task_horizontal_text).isEnabled());

        // The id is written directly rather than through login, so the stored password is kept.
        // The unknown user "9" gets a refusal toast and a closed dialog.
        AndroidTools.prefs.save(Constant.Config().User_Id, "9");
        click(upload);
        waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        AndroidTools.prefs.save(Constant.Config().User_Id, "2");
        // A failing check submit and then a failing image upload must each close the dialog and
        // drop no saved check.
        server.failWith("/property/Ptask/addTaskInfo", 500);
        click(upload);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        server.failWith("/property/Ptask/uploadTaskImage", 500);
        click(upload);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, saved().size());
        server.recover();
        click(upload);
        waitFor(() -> "任务已经上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, saved().size());
        assertEquals(1, TaskSubmitTest.serverAsset("101", "201").getInt("status_num"));
        // The regex requires exactly one numeric file id for asset "202".
        assertTrue(TaskSubmitTest.serverAsset("101", "202").getString("file_id").matches("\\d+"));
        // Once nothing is left locally, the row's upload control becomes disabled.
        waitFor(() -> !rows.getChildAt(0).findViewById(R.id.task_horizontal_text).isEnabled());
    }

    @Test
    public void aNetworkComingUploadsAllSavedChecksAndDropsTheAcceptedOnes() throws Exception {
        TaskSubmitTest.login("2");
        // The port is read from the estate.host URL, so the restarted server answers at the same
        // address the app uses.
        int port = URI.create(System.getProperty("estate.host")).getPort();
        // The server is stopped so that both saves below stay on the phone even if the network
        // check were to let them through.
        EstateServer.stop();
        saveOffline("101", "201", true);
        // Asset "202" is saved without a photo; that is the check refused and kept below.
        saveOffline("101", "202", false);
        server = EstateServer.start(port);
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        taskList();
        // The coordinates stored in ShareUtils are sent with the upload.
        ShareUtils.putString("latitude", "31.2304");
        ShareUtils.putString("longitude", "121.4737");
        networkComes(ConnectivityManager.TYPE_WIFI);
        // The tip reports one accepted and one refused, and only the accepted check leaves Realm.
        TaskSubmitTest.tip("上传完成：成功1条，失败1条");
        waitFor(() -> saved().size() == 1);
        assertEquals("202", saved().get(0));
        assertEquals(1, TaskSubmitTest.serverAsset("101", "201").getInt("status_num"));
        // seed is a private field of the server read by reflection. Its text must hold the lat and
        // lon strings exactly as stored.
        Field seed = EstateServer.class.getDeclaredField("seed");
        seed.setAccessible(true);
        assertTrue(seed.get(server).toString().contains("\"lat\":\"31.2304\",\"lon\":\"121.4737\""));

        // With the 4G switch on, a mobile network arrival also triggers the upload; the remaining
        // check fails again and stays saved.
        ShareUtils.putBoolean(Constant.OPEN_AUTO_4G, true);
        networkComes(ConnectivityManager.TYPE_MOBILE);
        TaskSubmitTest.tip("上传完成：成功0条，失败1条");
        assertEquals(1, saved().size());
    }
}
