/*
 * Tests the notice list in MainActivity's 通知 tab against the stub server: paging, pull to refresh,
 * tapping a notice, the empty list and the offline state. openNotices builds MainActivity for a
 * saved user id and waits for the tab's RecyclerView, and the fields main and list hold them for
 * the other helpers. row flattens a visible row into title|content|time|new-or-read. drag sends a
 * synthetic gesture to refresh_layout, and noDataImage reports the drawable resource the
 * empty-state image shows, or 0 when it is hidden.
 */
package com.briviza.ccestatemanagement;

import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.briviza.ccestatemanagement.activity.MainActivity;
import com.briviza.ccestatemanagement.activity.WebViewActivity;
import com.briviza.ccestatemanagement.adapter.NoticeAdapter;
import com.briviza.ccestatemanagement.constants.Constant;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixravio.tools.AndroidTools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import stubserver.EstateServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NoticeTest extends ServerTestBase {
    /**
     * Set by openNotices; every other helper assumes it has run.
     */
    private ActivityController<MainActivity> main;
    private RecyclerView list;

    /** Logged in as LoginActivity leaves it, MainActivity started, the 通知 tab pressed. */
    private void openNotices(String userId) {
        AndroidTools.prefs.save(Constant.Config().User_Id, userId);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.tv_notice).performClick();
        // list is assigned inside the condition, so it stays null until the notice fragment's view
        // has been built.
        waitFor(() -> (list = main.get().findViewById(R.id.notice_recycle)) != null);
    }

    private void waitRows(int n) {
        // Both the adapter count and at least one laid-out child are required, since the adapter
        // can reach n before the RecyclerView has drawn any row.
        waitFor(() -> list.getAdapter().getItemCount() == n && list.getChildCount() > 0);
    }

    private String row(int i) {
        View v = list.getChildAt(i);
        return ((TextView) v.findViewById(R.id.item_notice_title)).getText() + "|"
                + ((TextView) v.findViewById(R.id.item_notice_content)).getText() + "|"
                + ((TextView) v.findViewById(R.id.item_notice_time)).getText() + "|"
                + (v.findViewById(R.id.item_notice_new).getVisibility() == View.VISIBLE ? "new" : "read");
    }

    /** A finger drag of dp on the refresh layout: down pulls to refresh, up loads more. */
    private void drag(float dp) {
        View v = main.get().findViewById(R.id.refresh_layout);
        // The gesture starts at mid-height, x 50, and the distance is converted from dp to pixels;
        // at density 1.0, drag(-140) moves 140 px upward.
        float y = v.getHeight() / 2f, d = dp * v.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        // Ten moves of a tenth of the distance each, 10 ms apart, so the layout sees a continuous
        // drag rather than a jump; the up event follows at 120 ms.
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, y + d * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, y + d, 0));
    }

    private int noDataImage() {
        ImageView image = main.get().findViewById(R.id.notice_nodata);
        // Reads the resource id the background was created from, so tests can tell ic_notice from
        // ic_notice2.
        return image.getVisibility() == View.VISIBLE ? shadowOf(image.getBackground()).getCreatedFromResId() : 0;
    }

    @Test
    public void pagesPullAndTapOpensTheNotice() {
        openNotices("2");
        waitRows(5);
        assertEquals("停水通知|本周六9:00-12:00 1号楼停水检修。|2025-03-07 09:00|new", row(0));
        assertEquals("消防演练|下周三下午进行消防演练，请准时参加。|2025-03-06 10:00|read", row(1));
        // Dragging upward loads the next page, taking the list from 5 to 7 rows.
        drag(-140);
        waitRows(7);
        list.scrollToPosition(6);
        // From the last row a second upward drag is made, and the wait below confirms the count is
        // still 7 afterwards.
        waitFor(() -> !list.canScrollVertically(1));
        drag(-140);
        list.scrollToPosition(0);
        waitFor(() -> !list.canScrollVertically(-1) && list.getAdapter().getItemCount() == 7);
        // Pulling down reloads from the first page, so the list drops back to 5 rows and the empty
        // image stays hidden.
        drag(140);
        waitRows(5);
        assertEquals(0, noDataImage());

        list.getChildAt(0).performClick();
        // Tapping marks the first item read in the adapter data as it opens the detail page.
        assertEquals(1, ((NoticeAdapter) list.getAdapter()).getData().get(0).getIs_read());
        WebViewActivity web = next(main.get(), WebViewActivity.class);
        assertEquals("通知详情", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        // The detail URL carries the notice's info_id and the user id as p_user_id.
        assertEquals(Constant.NOTICE_DETAIL + "?info_id=7&p_user_id=2",
                shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        // back on the list it empties, then reloads
        synchronized (server) { // the server answers nothing meanwhile
            // The wait for zero children has to happen inside the block; once the lock is
            // released, the pending reload completes and five rows return.
            main.pause().resume();
            waitFor(() -> list.getChildCount() == 0);
        }
        waitFor(() -> list.getChildCount() == 5);
        assertEquals(5, list.getAdapter().getItemCount());
    }

    @Test
    public void noNoticesShowsTheEmptyImage() throws Exception {
        // Copies stubs/seed.json with an empty notices array into a temp file and restarts the
        // server on the same port with estate.seed pointing at it.
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/seed.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        seed.add("notices", new JsonArray());
        File file = File.createTempFile("seed", ".json");
        Files.write(file.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("estate.seed", file.getPath());
        EstateServer.stop();
        server = EstateServer.start(URI.create(System.getProperty("estate.host")).getPort());
        // Cleared right after start so the empty seed does not carry over to servers started
        // later.
        System.clearProperty("estate.seed");
        openNotices("3");
        // An empty answer from a reachable server shows ic_notice2, which differs from the offline
        // image ic_notice.
        waitFor(() -> noDataImage() == R.mipmap.ic_notice2);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void offlineShowsTheOfflineImage() {
        openNotices("3");
        waitRows(5);
        // A 500 on the notice query empties the list; the wait also requires the list to be back
        // at translationY 0 once the gesture has settled.
        server.failWith("/property/Pmsg/selMsgInfo", 500);
        drag(140);
        waitFor(() -> list.getChildCount() == 0 && list.getTranslationY() == 0);
        // A refresh with the server stopped is only waited out; the image checked below depends on
        // the network state set next.
        EstateServer.stop();
        drag(140);
        waitFor(() -> list.getTranslationY() == 0);
        // With setNetwork(-1), resuming shows ic_notice; restoring Wi-Fi and restarting the server
        // on the same port brings back five rows and replaces that image.
        setNetwork(-1);
        main.pause().resume();
        assertEquals(R.mipmap.ic_notice, noDataImage());
        setNetwork(ConnectivityManager.TYPE_WIFI);
        server = EstateServer.start(URI.create(System.getProperty("estate.host")).getPort());
        main.pause().resume();
        waitRows(5);
        assertTrue(noDataImage() != R.mipmap.ic_notice);
    }
}
