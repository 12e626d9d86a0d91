/*
 * Tests the settings screen against the EstateServer that ServerTestBase starts. It covers the
 * Wi-Fi and mobile switches, the update check, the about page and logout. Each test builds
 * SettingActivity with setting() and taps views through click, so posted work runs. It uses
 * waitFor wherever an answer comes back over the network. The update test restarts the server on
 * the same port with an edited seed file, so the offered version is no longer newer. The logout
 * test first fills Realm through startLoggedIn, so that it can show the store emptied afterwards.
 */
package com.briviza.ccestatemanagement;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.briviza.ccestatemanagement.activity.LoginActivity;
import com.briviza.ccestatemanagement.activity.MainActivity;
import com.briviza.ccestatemanagement.activity.WebViewActivity;
import com.briviza.ccestatemanagement.activity.mine.SettingActivity;
import com.briviza.ccestatemanagement.bean.TaskBean;
import com.briviza.ccestatemanagement.bean.TaskDetailBean;
import com.briviza.ccestatemanagement.constants.Constant;
import com.briviza.ccestatemanagement.update.DownloadService;
import com.ixravio.tools.AndroidTools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import cn.jpush.android.api.JPushInterface;
import io.realm.Realm;
import stubserver.EstateServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingTest extends ServerTestBase {

    /**
     * Creates, starts and resumes a new settings screen on each call; the switch test relies on a
     * second screen reading back what the first one saved.
     */
    private static SettingActivity setting() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /** The text of the logout question the setting screen asks. */
    private static String logoutQuestion(SettingActivity setting) {
        // Tapping logout shows an AlertDialog whose question sits in a custom title view rather
        // than the plain title, so the text is read from that view; the dialog stays open for the
        // caller to answer.
        click(setting.findViewById(R.id.rl_login_out));
        return ((TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getCustomTitleView()).getText().toString();
    }

    /**
     * Counts every row of the type in the default Realm, whatever user or day it belongs to.
     */
    private static int count(Class<?> type) {
        return Realm.getDefaultInstance().where(type).findAll().size();
    }

    @Test
    public void switchesKeepTheirStateAcrossVisits() {
        // With nothing saved yet, Wi-Fi starts selected and mobile data starts off.
        SettingActivity first = setting();
        assertTrue(first.findViewById(R.id.iv_wifi).isSelected());
        assertFalse(first.findViewById(R.id.iv_net).isSelected());
        // Both taps flip their switch; finishing the screen and building a new one shows the state
        // was stored, not just held by the old views.
        click(first.findViewById(R.id.iv_wifi));
        click(first.findViewById(R.id.iv_net));
        first.finish();
        SettingActivity again = setting();
        assertFalse(again.findViewById(R.id.iv_wifi).isSelected());
        assertTrue(again.findViewById(R.id.iv_net).isSelected());
    }

    @Test
    public void checkUpdateOffersANewerVersionElseSaysTheAppIsLatest() throws Exception {
        // The download is only offered once write-storage permission is granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SettingActivity setting = setting();
        click(setting.findViewById(R.id.rl_update));
        // The version answer comes from the server, so the dialog only appears after the main
        // looper has handled the response.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        // The seed's versioncode 2 is above the app's, so the title offers version 1.1.0.
        assertEquals("发现新版本1.1.0", shadowOf(offer).getTitle().toString());
        click(offer.getButton(AlertDialog.BUTTON_POSITIVE));
        // Accepting starts DownloadService, a service rather than an activity; its apk URL is
        // built from the same estate.host the server listens on.
        Intent download = shadowOf(setting).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        assertEquals(System.getProperty("estate.host") + "/files/update.apk", download.getStringExtra("apkUrl"));

        // Copies the seed with versioncode lowered to 1, so the same request no longer reports a
        // newer version.
        Path seed = Files.createTempFile("seed", ".json");
        Files.write(seed, new String(Files.readAllBytes(Paths.get("stubs/seed.json")), StandardCharsets.UTF_8)
                .replace("\"versioncode\": 2", "\"versioncode\": 1").getBytes(StandardCharsets.UTF_8));
        // The old server must stop before a new one can take the port; estate.seed is cleared in
        // finally, so later tests start on the normal seed even if this start fails.
        EstateServer.stop();
        System.setProperty("estate.seed", seed.toString());
        try {
            server = EstateServer.start(URI.create(System.getProperty("estate.host")).getPort());
        } finally {
            System.clearProperty("estate.seed");
        }
        click(setting.findViewById(R.id.rl_update));
        waitFor(() -> "当前版本已是最新！".equals(ShadowToast.getTextOfLatestToast()));

        // The check answered with an HTTP error, here and at the main screen's start: the day's tasks still load.
        server.failWith("/property/Pversion/update", 500);
        click(setting.findViewById(R.id.rl_update));
        startLoggedIn("2", "13800000002");
        // Four TaskDetailBean rows is user 2's day in the seed; reaching that count shows the
        // failed check did not cut the load short.
        waitFor(() -> count(TaskDetailBean.class) == 4);
    }

    @Test
    public void aboutUsOpensTheAboutPageAndOfflineBothScreensSaySo() {
        SettingActivity setting = setting();
        // Online, the about row opens WebViewActivity and passes its title and page address as
        // extras.
        click(setting.findViewById(R.id.rl_about_us));
        Intent about = shadowOf(setting).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), about.getComponent().getClassName());
        assertEquals("关于我们", about.getStringExtra("title"));
        assertEquals("http://h5.estate.example/Property/Property/appAbout?code=1.0", about.getStringExtra("url"));

        // -1 clears the active network, so the same tap only toasts a request to connect and
        // starts nothing.
        setNetwork(-1);
        click(setting.findViewById(R.id.rl_about_us));
        assertEquals("请连接网络后重试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(setting).getNextStartedActivity());
        // Offline, the logout question warns that logging in will not be possible afterwards,
        // unlike the plain confirmation shown online.
        assertEquals("当前处于未联网状态。退出登录后将无法登录，是否现在退出登录？", logoutQuestion(setting));
    }

    @Test
    public void logoutStopsPushForgetsPasswordAndLocalTasksAndShowsLogin() {
        MainActivity main = startLoggedIn("2", "13800000002").get();
        // Both tables must be full before logout, so the zero count afterwards can only come from
        // logout emptying them.
        waitFor(() -> count(TaskBean.class) == 3 && count(TaskDetailBean.class) == 4);
        // Settings is reached as a user would reach it, through the Me tab and its setting row;
        // next() then builds the activity that main started.
        click(main.findViewById(R.id.tv_me));
        click(main.findViewById(R.id.rl_setting));
        SettingActivity setting = next(main, SettingActivity.class);
        assertEquals("确认退出登录", logoutQuestion(setting));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));

        // After the positive button, push is stopped, the saved password is blank, both task
        // tables are empty, both screens are finishing, and login is the next activity started.
        assertTrue(JPushInterface.isPushStopped(context()));
        assertEquals("", AndroidTools.prefs.getString(Constant.Config().User_Pass_Word, ""));
        assertEquals(0, count(TaskBean.class) + count(TaskDetailBean.class));
        assertTrue(main.isFinishing() && setting.isFinishing());
        next(setting, LoginActivity.class);
    }
}
