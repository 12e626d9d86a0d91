/*
 * Covers smaller screens, one test each: the repair page's title and back button, the feedback
 * page sending text to the stub server or failing when it is stopped, and the about page's bottom
 * share menu. sendFeedback saves user 3, starts FeedBackActivity, types the text and presses save,
 * leaving the outcome to the caller.
 */
package com.briviza.ccestatemanagement;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.briviza.ccestatemanagement.activity.PropertyRepairActivity;
import com.briviza.ccestatemanagement.constants.Constant;
import com.briviza.ccestatemanagement.view.AboutActivity;
import com.briviza.ccestatemanagement.view.FeedBackActivity;
import com.ixravio.tools.AndroidTools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

import stubserver.EstateServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class OtherScreensTest extends ServerTestBase {

    @Test
    public void propertyRepairIsTitledAndBackCloses() {
        PropertyRepairActivity repair = Robolectric.buildActivity(PropertyRepairActivity.class).setup().get();
        assertEquals("物业报修", ((TextView) repair.findViewById(R.id.tv_title)).getText().toString());
        // The back button finishes the page; no result or next activity is checked.
        click(repair.findViewById(R.id.ib_back));
        assertTrue(repair.isFinishing());
    }

    private static FeedBackActivity sendFeedback(String text) {
        AndroidTools.prefs.save(Constant.Config().User_Id, "3");
        FeedBackActivity page = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) page.findViewById(R.id.feed_back_edit)).setText(text);
        click(page.findViewById(R.id.feed_back_save));
        return page;
    }

    @Test
    public void feedbackIsKeptByTheServerAndThePageCloses() {
        FeedBackActivity page = sendFeedback("电梯按钮失灵");
        // Success comes only after the server replies, hence the wait; the server then lists the
        // text under user 3's feedback.
        waitFor(page::isFinishing);
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("电梯按钮失灵"), server.feedback("3"));
    }

    @Test
    public void feedbackWithoutTheServerSaysTheNetworkFailed() {
        // With the server stopped before sending, the request fails, the network-failure toast
        // shows and the page stays open.
        EstateServer.stop();
        FeedBackActivity page = sendFeedback("电梯按钮失灵");
        waitFor(() -> "网络链接失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());
    }

    @Test
    public void aboutSharesThroughTheBottomMenuAndClosesOnBack() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // action0 opens the menu dialog. Its views are found by text: exactly one must show the
        // str_main_task string, and the 朋友圈 entry is clicked.
        click(about.findViewById(R.id.action0));
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        ArrayList<View> title = new ArrayList<>(), share = new ArrayList<>();
        menu.getWindow().getDecorView().findViewsWithText(title, about.getString(R.string.str_main_task), View.FIND_VIEWS_WITH_TEXT);
        menu.getWindow().getDecorView().findViewsWithText(share, "朋友圈", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, title.size());
        // Choosing an entry toasts its label and dismisses the menu.
        click(share.get(0));
        assertEquals("朋友圈", ShadowToast.getTextOfLatestToast());
        assertFalse(menu.isShowing());
        // A click on the screen view finishes the about page.
        click(about.findViewById(R.id.screen));
        assertTrue(about.isFinishing());
    }
}
