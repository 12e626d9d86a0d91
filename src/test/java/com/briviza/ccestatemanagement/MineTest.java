/*
 * Checks MainActivity's mine tab for two seeded users against the stub server. The helpers start a
 * logged-in MainActivity with location granted, click views and drain the main looper, read
 * TextViews, and assert which activity a row click started. One test checks the account fields,
 * the portrait URL and that each row opens its screen. The other checks that a member has no pay
 * row and that the tab still shows the account after a server error and after the server stops.
 */
package com.briviza.ccestatemanagement;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.briviza.ccestatemanagement.activity.MainActivity;
import com.briviza.ccestatemanagement.activity.PrintWebViewActivity;
import com.briviza.ccestatemanagement.activity.PropertyRepairActivity;
import com.briviza.ccestatemanagement.activity.mine.PersonalInfoActivity;
import com.briviza.ccestatemanagement.activity.mine.SettingActivity;
import com.briviza.ccestatemanagement.constants.Constant;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixravio.tools.AndroidTools;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.EstateServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineTest extends ServerTestBase {
    /**
     * Location is granted before startLoggedIn so MainActivity starts with location allowed; the
     * helper then switches to the mine tab.
     */
    private static MainActivity mineTab(String userId, String phone) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = startLoggedIn(userId, phone).get();
        click(main, R.id.tv_me);
        return main;
    }

    private static void click(MainActivity main, int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Clicks a row and takes the next started activity from the shadow, failing if its component
     * is not screen. The intent is returned so callers can check extras, such as the pay row's
     * title.
     */
    private static Intent opened(MainActivity main, int row, Class<?> screen) {
        click(main, row);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** User 1 may print receipts (is_dayin 1): the pay row shows and opens the pay page. */
    @Test
    public void mineShowsTheServersAccountAndItsRowsOpenTheirScreens() {
        AndroidTools.prefs.save(Constant.Config().Property_Id, "1");
        AndroidTools.prefs.save(Constant.Config().User_Real_Name, "张伟");
        MainActivity main = mineTab("1", "13800000001");
        // The name appears only after the user info request answers, so the test waits rather than
        // asserting at once.
        waitFor(() -> text(main, R.id.tv_property_user_name).equals("张伟(巡检组长)"));
        assertEquals("示例物业服务有限公司", text(main, R.id.tv_property_name));
        SimpleDraweeView head = main.findViewById(R.id.iv_portraint);
        // The portrait is checked through the controller's string form, which contains the image
        // URI on the estate host.
        assertTrue(String.valueOf(head.getController()).contains(System.getProperty("estate.host") + "/files/head.png"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_pay).getVisibility());

        opened(main, R.id.fragment_basic_msg, PersonalInfoActivity.class);
        opened(main, R.id.fragment_property_repair, PropertyRepairActivity.class);
        opened(main, R.id.rl_setting, SettingActivity.class);
        Intent pay = opened(main, R.id.rl_pay, PrintWebViewActivity.class);
        assertEquals("物业缴费", pay.getStringExtra("title"));
    }

    /** A member (is_dayin 0) has no pay row; on a server error or without the server the tab shows what was saved on the last visit. */
    @Test
    public void memberHasNoPayRowAndOfflineTheSavedAccountShows() {
        MainActivity main = mineTab("2", "13800000002");
        waitFor(() -> text(main, R.id.tv_property_user_name).equals("李娜(巡检员)"));
        assertEquals(View.GONE, main.findViewById(R.id.rl_pay).getVisibility());

        // Leaving and re-entering the tab sends a fresh user info request, which now fails with
        // HTTP 500.
        server.failWith("/property/Puser/userInfoById", 500);
        click(main, R.id.tv_task);
        click(main, R.id.tv_me);
        waitFor(() -> text(main, R.id.tv_property_user_name).equals("李娜(巡检员)"));

        // The view is kept so the next check can show that the tab's views are rebuilt while the
        // server is down, not just left on screen.
        View shown = main.findViewById(R.id.tv_property_user_name);
        EstateServer.stop();
        click(main, R.id.tv_task);
        click(main, R.id.tv_me);
        // A different TextView instance shows the fragment's view was recreated, so the name
        // awaited below was rendered again with no server running.
        assertNotSame(shown, main.findViewById(R.id.tv_property_user_name));
        waitFor(() -> text(main, R.id.tv_property_user_name).equals("李娜(巡检员)"));
        assertEquals("示例物业服务有限公司", text(main, R.id.tv_property_name));
    }
}
