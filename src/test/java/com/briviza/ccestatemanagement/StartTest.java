package com.briviza.ccestatemanagement;

import android.view.View;

import com.briviza.ccestatemanagement.activity.LoginActivity;
import com.briviza.ccestatemanagement.activity.MainActivity;
import com.briviza.ccestatemanagement.bean.TaskDetailBean;
import com.briviza.ccestatemanagement.constants.Constant;
import com.briviza.ccestatemanagement.view.SplshActivity;
import com.ixravio.tools.AndroidTools;

import io.realm.Realm;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends ServerTestBase {
    @Test
    public void withoutSavedPasswordTheStartOpensLogin() {
        SplshActivity splash = Robolectric.buildActivity(SplshActivity.class).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertNotNull(next(splash, LoginActivity.class));
    }

    /** User 2 has an unread notice: the start opens MainActivity with the notice tab's red dot. */
    @Test
    public void withSavedPasswordTheStartOpensMainWithTheUnreadDot() {
        assertEquals(View.VISIBLE, startAs("2").findViewById(R.id.main_layout_un_msg).getVisibility());
    }

    /** User 1 has read every notice: a dot left from before is cleared by the server's answer. */
    @Test
    public void whenAllNoticesAreReadTheDotIsGone() {
        AndroidTools.prefs.save(Constant.Config().isMsg, "1");
        assertEquals(View.GONE, startAs("1").findViewById(R.id.main_layout_un_msg).getVisibility());
    }

    /** The read check answered with an HTTP error: the start goes on to Main, which loads the day's tasks. */
    @Test
    public void aFailedReadCheckLeavesTheDotAsItWas() {
        server.failWith("/property/Pmsg/msgCheckRead", 500);
        AndroidTools.prefs.save(Constant.Config().isMsg, "1");
        startLoggedIn("2", "13800000002");
        waitFor(() -> Realm.getDefaultInstance().where(TaskDetailBean.class).findAll().size() == 4);
        assertEquals("1", AndroidTools.prefs.getString(Constant.Config().isMsg, ""));
    }

    private MainActivity startAs(String userId) {
        AndroidTools.prefs.save(Constant.Config().User_Id, userId);
        AndroidTools.prefs.save(Constant.Config().User_Pass_Word, "123456");
        String before = AndroidTools.prefs.getString(Constant.Config().isMsg, "");
        SplshActivity splash = Robolectric.buildActivity(SplshActivity.class).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null
                && !before.equals(AndroidTools.prefs.getString(Constant.Config().isMsg, "")));
        return next(splash, MainActivity.class);
    }
}
