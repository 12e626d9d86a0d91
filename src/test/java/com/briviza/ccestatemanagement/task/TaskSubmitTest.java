/*
 * Robolectric tests that drive the asset-check screen against the test server from ServerTestBase,
 * covering photos, preview-and-delete, online saves, failing saves, offline saves and saves on
 * mobile data. Some tests reach the screen through splash, main list, task detail and scanner, and
 * others open the scanner directly with a task id. The static helpers here (camera, login, open,
 * scanned, shoot, tip, serverAsset) are shared with UploadTest. Tests share the user id in
 * AndroidTools.prefs, the network type set by setNetwork and the server's data, which serverAsset
 * reads back after each save. Camera permissions must be granted before a screen is opened, and
 * login must be called first because the screens read the stored user.
 */
package com.briviza.ccestatemanagement.task;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.briviza.ccestatemanagement.R;
import com.briviza.ccestatemanagement.ServerTestBase;
import com.briviza.ccestatemanagement.activity.MainActivity;
import com.briviza.ccestatemanagement.activity.ScanQrCodeActivity;
import com.briviza.ccestatemanagement.activity.task.PreviewActivity;
import com.briviza.ccestatemanagement.activity.task.TaskDetailActivity;
import com.briviza.ccestatemanagement.activity.task.TaskSubmitActivity;
import com.briviza.ccestatemanagement.bean.TaskDetailBean;
import com.briviza.ccestatemanagement.constants.Constant;
import com.briviza.ccestatemanagement.http.RestClient;
import com.briviza.ccestatemanagement.utils.JsonUtils;
import com.briviza.ccestatemanagement.utils.Md5Base;
import com.briviza.ccestatemanagement.utils.ShareUtils;
import com.briviza.ccestatemanagement.view.SplshActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.ixravio.tools.AndroidTools;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import io.realm.Realm;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import stubserver.EstateServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * context, server, waitFor, click, next and setNetwork are not declared here and come from
 * ServerTestBase.
 */
public class TaskSubmitTest extends ServerTestBase {

    /** The user granted the camera and storage; FileProvider forgets the last test's files folder. */
    @Before
    public void grant() throws Exception {
        // The work sits in the static camera method so that UploadTest can run the same setup
        // before its own tests.
        camera();
    }

    /**
     * Grants both permissions on the shadow application, so the screen's permission checks pass
     * without a system prompt.
     */
    static void camera() throws Exception {
        shadowOf((Application) context()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // sCache is private and static, so it is read by reflection and fetched with get(null);
        // the cast assumes the field holds a Map.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Writes the user id and a fixed password under the Constant.Config() keys that the screens
     * read. Tests call it again mid-test to switch users, and id "9" is used to get a request the
     * server refuses.
     */
    static void login(String userId) {
        AndroidTools.prefs.save(Constant.Config().User_Id, userId);
        AndroidTools.prefs.save(Constant.Config().User_Pass_Word, "123456");
    }

    static String text(Activity a, int id) {
        // The view must be a TextView, or the cast throws ClassCastException.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The scanner reads the code: zxing hands the result to the callback the screen gave it. */
    static TaskSubmitActivity scanned(ScanQrCodeActivity scan, String code) throws Exception {
        // The BarcodeView sits inside the DecoratedBarcodeView, and the decode callback is stored
        // on that inner view.
        BarcodeView view = ((DecoratedBarcodeView) scan.findViewById(R.id.zxing_barcode_scanner)).getBarcodeView();
        // The callback field is private, so reflection reads the one the scanner screen
        // registered. It is then invoked with only the text and the QR_CODE format; raw bytes,
        // result points and the source image are all null.
        Field callback = BarcodeView.class.getDeclaredField("callback");
        callback.setAccessible(true);
        ((BarcodeCallback) callback.get(view)).barcodeResult(new BarcodeResult(new Result(code, null, null, BarcodeFormat.QR_CODE), null));
        // A successful read must close the scanner; next then returns the TaskSubmitActivity it
        // started.
        assertTrue(scan.isFinishing());
        return next(scan, TaskSubmitActivity.class);
    }

    /** The check of an asset, opened by scanning its code from the task's detail. */
    static TaskSubmitActivity open(String taskId, String assetId) throws Exception {
        Intent intent = new Intent(context(), ScanQrCodeActivity.class).putExtra("task_id", taskId);
        return scanned(Robolectric.buildActivity(ScanQrCodeActivity.class, intent).setup().get(), "http://qr.example/asset?id=" + assetId);
    }

    /** The camera takes a picture into the Uri it was given and returns RESULT_OK. */
    static void shoot(Activity a) throws Exception {
        // Clicking the photo button can start more than one activity for result, so the loop skips
        // them until it reaches the ACTION_IMAGE_CAPTURE intent.
        click(a.findViewById(R.id.task_submit_photo));
        Intent camera;
        do camera = shadowOf(a).getNextStartedActivityForResult().intent;
        while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.getAction()));
        // The part of the output path after "/files/" (seven characters) is the file's place under
        // the external files folder. For example, ".../files/Pictures/x.jpg" gives
        // "Pictures/x.jpg", which is then written as a real file.
        String path = ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        try (FileOutputStream out = new FileOutputStream(new File(a.getExternalFilesDir(null), path.substring(path.indexOf("/files/") + 7)))) {
            // The screen gets a genuine 1600x1200 JPEG at quality 90 to read back.
            Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The data is null because the picture was already written to EXTRA_OUTPUT, just as a
        // camera app would do.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        Thread.sleep(2); // the picture file is named by the millisecond
    }

    /**
     * Waits until the newest alert dialog is showing with exactly this message. String.valueOf
     * turns a null message into "null", so equals never throws. The dialog is returned so the
     * caller can press its buttons.
     */
    static AlertDialog tip(String message) {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The asset's row of the task on the server. */
    static JSONObject serverAsset(String taskId, String assetId) throws Exception {
        // The query always uses p_user_id "1", whoever is logged in.
        HashMap<String, String> p = new HashMap<>();
        p.put("p_user_id", "1");
        p.put("task_id", taskId);
        // The sign is computed over the map before "sign" is added, so it covers only p_user_id
        // and task_id.
        p.put("sign", Md5Base.getInstance().getSign(p));
        // The query goes through the app's own RestClient synchronously with execute(), and the
        // task's assets are read from the "content" array.
        JSONArray rows = new JSONObject(JsonUtils.parseData(RestClient.getInstance().getOneTaskInfoNew(p).execute().body())).getJSONArray("content");
        // The loop has no bound: it returns the first row whose asset_id matches. When no row
        // matches, getJSONObject runs past the end and throws JSONException, which fails the test.
        for (int i = 0; ; i++) {
            if (rows.getJSONObject(i).getString("asset_id").equals(assetId)) return rows.getJSONObject(i);
        }
    }

    @Test
    public void scanTakePhotosAndSubmitOnline() throws Exception {
        login("2");
        // The network is set to Wi-Fi before the splash starts, so the whole path runs online.
        setNetwork(ConnectivityManager.TYPE_WIFI);
        SplshActivity splash = Robolectric.buildActivity(SplshActivity.class).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        MainActivity main = next(splash, MainActivity.class);
        RecyclerView rows = main.findViewById(R.id.rv_task);
        waitFor(() -> rows.getChildCount() > 0);
        // The first task row is task "101", as the server check at the end shows.
        click(rows.getChildAt(0).findViewById(R.id.item_task_detail));
        TaskDetailActivity detail = next(main, TaskDetailActivity.class);
        click(detail.findViewById(R.id.ib_right));
        TaskSubmitActivity submit = scanned(next(detail, ScanQrCodeActivity.class), "http://qr.example/asset?id=201");
        waitFor(() -> text(submit, R.id.task_submit_name).equals("1号楼消火栓"));
        assertEquals("检查水压与阀门", text(submit, R.id.task_submit_text));
        assertEquals("（此任务需上传图片）", text(submit, R.id.task_submit_isFile));

        // With no photo taken, saving on an asset that requires images only shows a toast and
        // leaves the screen open.
        click(submit.findViewById(R.id.task_submit_save));
        assertEquals("此任务必须上传图片", ShadowToast.getTextOfLatestToast());
        // The third photo fills the limit of 3 and hides the photo button.
        for (int i = 0; i < 3; i++) shoot(submit);
        assertEquals("3/3", text(submit, R.id.tv_pic_count));
        assertEquals(View.GONE, submit.findViewById(R.id.task_submit_photo).getVisibility());

        GridView grid = submit.findViewById(R.id.task_submit_grid);
        // populateItems lays out the grid's children; without it, getChildAt(0) would be null.
        shadowOf(grid).populateItems();
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // PreviewActivity is built by hand from the started intent, and its result is passed back
        // by hand, because Robolectric does not route results between activities built separately.
        Intent show = shadowOf(submit).getNextStartedActivityForResult().intent;
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, show).setup().get();
        click(preview.findViewById(R.id.preview_delete));
        shadowOf(submit).receiveResult(show, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        assertEquals("2/3", text(submit, R.id.tv_pic_count));
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, submit.findViewById(R.id.task_submit_photo).getVisibility());
        // Deleting a picture must not leave a dialog showing.
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());

        click(submit.findViewById(R.id.task_submit_save));
        // Pressing the positive button on the success tip is what finishes the screen.
        click(tip("提交成功").getButton(Dialog.BUTTON_POSITIVE));
        assertTrue(submit.isFinishing());
        JSONObject asset = serverAsset("101", "201");
        assertEquals(1, asset.getInt("status_num"));
        // file_id is a comma-separated list, and only the two photos left after the delete reach
        // the server.
        assertEquals(2, asset.getString("file_id").split(",").length);
    }

    @Test
    public void aFailedUploadOrSubmitTakesTheWaitDownAndTheCheckGoesOutWhenSavedAgain() throws Exception {
        // User "1" and asset "204" of task "103" are used, and that asset needs no picture.
        login("1");
        setNetwork(ConnectivityManager.TYPE_WIFI);
        TaskSubmitActivity submit = open("103", "204");
        waitFor(() -> text(submit, R.id.task_submit_name).equals("配电房"));
        // This is the waiting dialog shown while the check loaded. Each save below is expected to
        // reuse the same instance and take it down when the save fails.
        Dialog progress = ShadowDialog.getLatestDialog();
        shoot(submit);
        View save = submit.findViewById(R.id.task_submit_save);
        // The image upload fails while still answering with status 200, then with 500. After that
        // the user is unknown (id "9"), and finally the check submit fails with 500.
        server.failWith("/property/Ptask/uploadTaskImage", 200);
        click(save);
        waitFor(() -> !progress.isShowing());
        server.failWith("/property/Ptask/uploadTaskImage", 500);
        click(save);
        waitFor(() -> !progress.isShowing());
        server.recover();
        login("9");
        click(save);
        waitFor(() -> !progress.isShowing());
        login("1");
        server.failWith("/property/Ptask/addTaskInfo", 500);
        click(save);
        waitFor(() -> !progress.isShowing());
        server.recover();
        // After four failed saves, a fifth save with the server recovered succeeds, and the server
        // holds exactly one file id for the asset.
        click(save);
        tip("提交成功");
        assertEquals(1, serverAsset("103", "204").getString("file_id").split(",").length);

        // When loading the asset fails, the loading dialog of the reopened screen must still
        // close.
        server.failWith("/property/Ptask/selNowTask", 500);
        open("103", "204");
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void offlineTheCheckIsSavedAndTheAssetIsDone() throws Exception {
        // The network is not set before the splash; the default state lets the main list load from
        // the server.
        login("2");
        SplshActivity splash = Robolectric.buildActivity(SplshActivity.class).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        MainActivity main = next(splash, MainActivity.class);
        RecyclerView rows = main.findViewById(R.id.rv_task);
        // The list must first store both assets of task "101" in Realm, because the detail and
        // submit screens read them from there once the server is stopped.
        waitFor(() -> Realm.getDefaultInstance().where(TaskDetailBean.class).equalTo("p_task_id", "101").findAll().size() == 2);
        setNetwork(-1);
        EstateServer.stop();
        click(rows.getChildAt(0).findViewById(R.id.item_task_detail));
        TaskDetailActivity detail = next(main, TaskDetailActivity.class);
        click(detail.findViewById(R.id.ib_right));
        TaskSubmitActivity submit = scanned(next(detail, ScanQrCodeActivity.class), "http://qr.example/asset?id=201");
        waitFor(() -> text(submit, R.id.task_submit_name).equals("1号楼消火栓"));
        // The image requirement is still shown offline, so it comes from the local copy.
        assertEquals("（此任务需上传图片）", text(submit, R.id.task_submit_isFile));
        shoot(submit);
        click(submit.findViewById(R.id.task_submit_save));
        // With no network, saving stores the check locally, shows this toast and closes the
        // screen.
        assertEquals("保存数据成功,联网后自动上传", ShadowToast.getTextOfLatestToast());
        assertTrue(submit.isFinishing());

        // A fresh detail screen built from the same intent must mark the saved asset as done from
        // local data.
        TaskDetailActivity again = Robolectric.buildActivity(TaskDetailActivity.class, detail.getIntent()).setup().get();
        RecyclerView assets = again.findViewById(R.id.task_detail_recycle);
        waitFor(() -> assets.getChildCount() == 2);
        assertEquals("已完成", ((TextView) assets.getChildAt(0).findViewById(R.id.type_tv)).getText().toString());

        // Opening the done asset again shows a notice dialog, and its submit button closes the
        // screen.
        TaskSubmitActivity done = open("101", "201");
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("该任务已完成", ((TextView) notice.findViewById(R.id.content)).getText().toString());
        click(notice.findViewById(R.id.submit));
        assertTrue(done.isFinishing());
    }

    @Test
    public void onMobileDataTheCheckGoesOutOnlyWithThe4GSwitchOn() throws Exception {
        // No network type is set here, so the save below follows the default state, which the test
        // name gives as mobile data.
        login("1");
        TaskSubmitActivity submit = open("103", "204");
        waitFor(() -> text(submit, R.id.task_submit_name).equals("配电房"));
        // The requirement text is empty because this asset needs no picture, so saving needs no
        // photo.
        assertEquals("", text(submit, R.id.task_submit_isFile));
        click(submit.findViewById(R.id.task_submit_save));
        assertEquals("保存数据成功,联网后自动上传", ShadowToast.getTextOfLatestToast());
        // With the 4G switch off, nothing reached the server; optInt gives 0 when is_patrol is
        // absent.
        assertEquals(0, serverAsset("103", "204").optInt("is_patrol"));

        // With OPEN_AUTO_4G on, the same save on the same network goes to the server at once.
        ShareUtils.putBoolean(Constant.OPEN_AUTO_4G, true);
        TaskSubmitActivity online = open("103", "204");
        waitFor(() -> text(online, R.id.task_submit_name).equals("配电房"));
        click(online.findViewById(R.id.task_submit_save));
        tip("提交成功");
        assertEquals(1, serverAsset("103", "204").getInt("status_num"));
    }
}
