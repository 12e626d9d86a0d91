/*
 * Robolectric tests of UpdateActivity's APK download against the server at the estate.host system
 * property. Each test starts the activity through startDownload with an apkUrl pointing at that
 * server's update.apk and clicks one control. It then polls with waitFor until the view text,
 * toast or file reaches the expected state. The first test follows a full download to its end, the
 * second cancels with the back key, and the third stops the server first so the request fails.
 */
package com.briviza.ccestatemanagement.view;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.briviza.ccestatemanagement.R;
import com.briviza.ccestatemanagement.ServerTestBase;
import com.briviza.ccestatemanagement.constants.Constant;

import org.junit.Test;
import org.o2okymjs.aframe.utils.PreferenceHelper;
import org.robolectric.Robolectric;

import java.io.File;

import stubserver.EstateServer;

import static com.briviza.ccestatemanagement.view.OldLoginTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateTest extends ServerTestBase {

    /**
     * The control to click is passed in so the tests can start from different views. The same
     * end_padder id is clicked here and later read as the percent TextView.
     */
    private UpdateActivity startDownload(int control) {
        // The APK is written under external storage (see apk), so the write permission is granted
        // on the shadow application before the activity is built.
        shadowOf((Application) context()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(context(), UpdateActivity.class)
                .putExtra("apkUrl", System.getProperty("estate.host") + "/files/update.apk");
        // setup() runs the activity through create, start and resume, so its views exist before
        // the click.
        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, intent).setup().get();
        update.findViewById(control).performClick();
        return update;
    }

    private static File apk(UpdateActivity update) {
        // The download's location is external storage plus a fixed prefix and the app's version
        // name, so the tests can check its size and whether it is still there.
        return new File(Environment.getExternalStorageDirectory(), "辰辰物管" + update.getAppVersionName() + ".apk");
    }

    @Test
    public void downloadsShowsProgressAndDeletesForeignArchive() {
        UpdateActivity update = startDownload(R.id.end_padder);
        View bar = update.findViewById(R.id.enterAlways);
        assertFalse(bar.isEnabled());
        TextView percent = update.findViewById(R.id.end_padder);
        // waitFor polls until the percent text reads exactly "100%", so a run that stops short of
        // that text never satisfies it.
        waitFor(() -> "100%".equals(percent.getText().toString()));
        assertTrue(bar.isEnabled());
        assertTrue(bar.getHeight() >= percent.getHeight());
        // The expected size is that of the served file, read through a path relative to the test's
        // working directory.
        long size = new File("stubs/files/update.apk").length();
        assertEquals(size, apk(update).length());
        // The same size must also be saved in preferences under the FILE_NAME and APKSIZE keys
        // from Constant.Config().
        assertEquals(size, PreferenceHelper.readLong(update, Constant.Config().FILE_NAME, Constant.Config().APKSIZE));
        waitFor(update::isFinishing);
        // Once the activity is finishing, the downloaded file must be gone and no further activity
        // must have been started.
        assertFalse(apk(update).exists());
        assertNull(shadowOf(update).getNextStartedActivity());
    }

    @Test
    public void backCancelsAndDropsTheDownload() {
        UpdateActivity update = startDownload(R.id.end_padder);
        update.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(update.isFinishing());
        assertEquals("取消下载！", toast());
        TextView percent = update.findViewById(R.id.end_padder);
        // After the cancel, the progress still has to reach 100% before the file is checked to be
        // gone.
        waitFor(() -> "100%".equals(percent.getText().toString()));
        waitFor(() -> !apk(update).exists());
    }

    @Test
    public void failedDownloadSaysSoAndCanBeStartedAgain() {
        // With the server stopped, the request fails, and the test expects the network-error toast
        // text.
        EstateServer.stop();
        UpdateActivity update = startDownload(R.id.enterAlways);
        TextView percent = update.findViewById(R.id.end_padder);
        assertFalse(percent.isClickable());
        waitFor(() -> "网络好像睡着了".equals(toast()));
        assertTrue(percent.isClickable());
    }
}
