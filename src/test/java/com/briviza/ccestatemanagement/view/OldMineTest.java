/*
 * Tests the account screen MineActivity for user "1". It shows the community, the role and name,
 * and the head image from the server. It opens the about page and the feedback screen, and changes
 * the head image through a gallery pick that stores a reduced copy and uploads it. Three failing
 * paths must each close the waiting dialog, and the back key leads to logout. A short test covers
 * PictureActivity returning a position. The text and image helpers come from OldTaskTest, and the
 * preferences and toast helpers come from OldLoginTest.
 */
package com.briviza.ccestatemanagement.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.briviza.ccestatemanagement.R;
import com.briviza.ccestatemanagement.ServerTestBase;
import com.briviza.ccestatemanagement.constants.Constant;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import cn.finalteam.rxgalleryfinal.rxbus.GalleryPickActivity;
import cn.jpush.android.api.JPushInterface;

import static com.briviza.ccestatemanagement.view.OldTaskTest.image;
import static com.briviza.ccestatemanagement.view.OldTaskTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OldMineTest extends ServerTestBase {

    @Test
    public void showsAccountAndChangesHeadImage() throws Exception {
        OldLoginTest.user().edit().putString("Id", "1").putString("PassWord", "123456").commit();
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        View root = mine.getWindow().getDecorView();
        // The header is filled by a server answer, so the test waits for the role text before
        // checking it.
        waitFor(() -> text(root, R.id.parallax).length() > 0);
        assertEquals("示例花园小区", text(root, R.id.nick_tv));
        assertEquals("巡检组长 : 张伟", text(root, R.id.parallax));
        // image() returns the drawee controller's text, which holds the image URI.
        assertTrue(image(root, R.id.notification_main_column_container).contains("/files/head.png"));
        // the image pipeline takes in the head image (decoding it needs real graphics, as in AppStart)
        waitFor(Fresco.getImagePipeline().fetchEncodedImage(ImageRequest.fromUri(System.getProperty("estate.host") + "/files/head.png"), null)::hasResult);

        mine.findViewById(R.id.never).performClick();
        H5AboutActivity about = next(mine, H5AboutActivity.class);
        // The about screen's web view loads the fixed Constant.ABOUT_US address.
        assertEquals(Constant.ABOUT_US, shadowOf(about.web).getLastLoadedUrl());
        mine.findViewById(R.id.notice_nodata).performClick();
        FeedBackActivity feedBack = next(mine, FeedBackActivity.class);
        ((EditText) feedBack.findViewById(R.id.feed_back_edit)).setText("路灯不亮");
        click(feedBack.findViewById(R.id.feed_back_save));
        // The server keeps each user's feedback, so this confirms the text reached it under id
        // "1".
        waitFor(() -> server.feedback("1").contains("路灯不亮"));
        // With the feedback endpoint failing, a save on a fresh feedback screen with an empty box
        // ends with no dialog showing and the screen still open.
        server.failWith("/property/Puser/addIdea", 500);
        mine.findViewById(R.id.notice_nodata).performClick();
        FeedBackActivity failing = next(mine, FeedBackActivity.class);
        click(failing.findViewById(R.id.feed_back_save));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(failing.isFinishing());

        File photo = new File(context().getFilesDir(), "big.png");
        // ImageIO writes a real 2400x4000 PNG on the desktop JVM, because the Android bitmap
        // classes here do not produce real files.
        ImageIO.write(new BufferedImage(2400, 4000, BufferedImage.TYPE_INT_RGB), "png", photo);
        mine.findViewById(R.id.action_search_view_item).performClick();
        GalleryPickActivity pick = next(mine, GalleryPickActivity.class);
        // The picker starts an activity of its own; the picked file is delivered as that
        // activity's result.
        Intent pickIntent = shadowOf(pick).getNextStartedActivity();
        shadowOf(pick).receiveResult(pickIntent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The new head URL contains "/uploads/" once the server has taken the upload.
        waitFor(() -> OldLoginTest.user().getString("user_head_img", "").contains("/uploads/"));
        String head = OldLoginTest.user().getString("user_head_img", "");
        assertTrue(image(root, R.id.notification_main_column_container).contains(head));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // Only the bounds of the copy in the cache folder are decoded; its width of 1200 is half
        // of the picked 2400.
        BitmapFactory.decodeFile(new File(context().getCacheDir(), "big.png").getPath(), bounds);
        assertEquals(1200, bounds.outWidth);
        // a failing head update, a refused upload and a failing upload each close the waiting dialog
        Runnable pickAgain = () -> {
            // Each run opens a new picker from the account screen and delivers the same large
            // photo.
            mine.findViewById(R.id.action_search_view_item).performClick();
            GalleryPickActivity again = next(mine, GalleryPickActivity.class);
            shadowOf(again).receiveResult(shadowOf(again).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        };
        // Earlier toasts are cleared, so a leftover message cannot satisfy the wait below.
        ShadowToast.reset();
        server.failWith("/property/Ptask/userUpHead", 500);
        pickAgain.run();
        waitFor(() -> "网络好像睡着了".equals(OldLoginTest.toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Id "99" is unknown to the server, so the head change is refused with a toast.
        OldLoginTest.user().edit().putString("Id", "99").commit();
        pickAgain.run();
        waitFor(() -> "用户不存在".equals(OldLoginTest.toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        server.failWith("/property/Puser/userHeadImage", 500);
        pickAgain.run();
        waitFor(() -> "网络好像睡着了".equals(OldLoginTest.toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The back key only shows a dialog; the screen is still open until the normal button is
        // pressed.
        mine.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Logging out stops push, removes the stored password, starts LoginActivity and finishes
        // this screen.
        mine.findViewById(R.id.normal).performClick();
        assertTrue(JPushInterface.isPushStopped(context()));
        assertFalse(OldLoginTest.user().contains("PassWord"));
        assertEquals(LoginActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
        assertTrue(mine.isFinishing());
    }

    @Test
    public void pictureShowsImageAndReturnsPosition() {
        // The image file need not exist; the test checks only the URI given to the drawee.
        String path = new File(context().getFilesDir(), "photo.jpg").getPath();
        // The position travels as a String extra and comes back as the same string.
        Intent intent = new Intent(context(), PictureActivity.class).putExtra("uri", path).putExtra("position", "3");
        PictureActivity picture = Robolectric.buildActivity(PictureActivity.class, intent).setup().get();
        assertTrue(image(picture.getWindow().getDecorView(), R.id.right).contains("file://" + path));
        picture.findViewById(R.id.ib_right).performClick();
        // The screen reports its result with code 99.
        assertEquals(99, shadowOf(picture).getResultCode());
        assertEquals("3", shadowOf(picture).getResultIntent().getStringExtra("position"));
        assertTrue(picture.isFinishing());
    }
}
