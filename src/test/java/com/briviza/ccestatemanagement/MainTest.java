/*
 * Drives MainActivity under Robolectric against the server set up by ServerTestBase. The first
 * test seeds prefs for a logged-in user with the unread flag set, switches tabs through tab and
 * checks which fragment fills fl_container. It then checks that one back press only toasts and
 * that destroying the activity drops its location listeners. The second test follows the update
 * path: the version dialog, the storage permission request answered first with a denial and then a
 * grant, and a DownloadService run that writes the apk and starts the install intent.
 */
package com.briviza.ccestatemanagement;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.briviza.ccestatemanagement.activity.MainActivity;
import com.briviza.ccestatemanagement.constants.Constant;
import com.briviza.ccestatemanagement.fragment.MineFragment;
import com.briviza.ccestatemanagement.fragment.NoticeFragment;
import com.briviza.ccestatemanagement.fragment.TaskFragment;
import com.briviza.ccestatemanagement.update.DownloadService;
import com.ixravio.tools.AndroidTools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainTest extends ServerTestBase {
    /**
     * Clicks the tab view and drains the main looper so the fragment transaction commits. It then
     * returns whatever fragment sits in fl_container, and callers check its type with instanceof.
     */
    private static Object tab(MainActivity main, int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.fl_container);
    }

    @Test
    public void tabsSwitchFragmentsNoticesClearTheDotAndOneBackOnlyWarns() {
        // Granted before setup; the later assertion that location listeners exist depends on the
        // activity being allowed to request updates.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AndroidTools.prefs.save(Constant.Config().User_Id, "2");
        // isMsg "1" makes the unread dot visible at start, and opening the notice tab rewrites it
        // to "0".
        AndroidTools.prefs.save(Constant.Config().isMsg, "1");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        View dot = main.findViewById(R.id.main_layout_un_msg);
        assertEquals(View.VISIBLE, dot.getVisibility());
        assertTrue(tab(main, R.id.tv_me) instanceof MineFragment);
        // The mine tab leaves the dot as it was; only the notice tab clears it.
        assertEquals(View.VISIBLE, dot.getVisibility());
        assertTrue(tab(main, R.id.tv_notice) instanceof NoticeFragment);
        assertEquals(View.GONE, dot.getVisibility());
        assertEquals("0", AndroidTools.prefs.getString(Constant.Config().isMsg, ""));
        assertTrue(tab(main, R.id.tv_task) instanceof TaskFragment);

        // Only a single back press is sent, so the toast asking for a second press shows and the
        // activity keeps running; a double press is not exercised.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // The same shadow is read before and after destroy, so the two checks compare one listener
        // list.
        ShadowLocationManager locations = shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE));
        assertFalse(locations.getLocationUpdateListeners().isEmpty());
        controller.destroy();
        assertTrue("closed, it stops locating", locations.getLocationUpdateListeners().isEmpty());
    }

    /** The server's versioncode 2 is above the app's 1; the storage permission is asked for first. */
    @Test
    public void newerVersionOffersTheUpdateAndDownloadsTheServersFile() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = startLoggedIn("2", "13800000002").get();
        // The update dialog appears only after the version check answers, so the test waits for it
        // instead of idling once.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本1.1.0", shadowOf(dialog).getTitle().toString());
        // The positive button does not start the download itself; it requests storage permission
        // with request code 2, which is checked next.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertEquals(2, shadowOf(main).getLastRequestedPermission().requestCode);
        // A denial fed straight into the callback shows the manual-permission toast and starts no
        // service.
        main.onRequestPermissionsResult(2, storage, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("请手动打开存储权限！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).peekNextStartedService());

        // The permission is granted on the application before the callback reports it granted, so
        // a permission check and the callback result agree.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        main.onRequestPermissionsResult(2, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent service = shadowOf(main).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        // The apk URL is built from the estate.host property, the same base address the stub
        // server is started on.
        assertEquals(System.getProperty("estate.host") + "/files/update.apk", service.getStringExtra("apkUrl"));

        // The captured intent is replayed into a real DownloadService; handleIntent runs it on the
        // test thread, so the file exists as soon as it returns.
        DownloadService download = Robolectric.buildIntentService(DownloadService.class, service).create().handleIntent().get();
        File apk = new File(download.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk");
        // The saved update.apk must equal stubs/files/update.apk byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/files/update.apk").toPath()), Files.readAllBytes(apk.toPath()));
        // After saving, the service starts an ACTION_VIEW activity typed as an Android package
        // archive.
        Intent install = shadowOf(download).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
