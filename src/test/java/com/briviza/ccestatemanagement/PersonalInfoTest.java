/*
 * Tests the personal info screens reached from the mine tab against the stub server: account
 * details, password change and portrait upload. personalInfo opens the tab, waits for 李娜's account
 * to load, presses the 基础信息 row and returns the started PersonalInfoActivity. pickPortrait goes
 * through GalleryPickActivity and answers its request with a file URI. The tests cover the success
 * paths, each local check on the password form, server errors on the password and portrait
 * requests, and the no-network check on both rows.
 */
package com.briviza.ccestatemanagement;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.briviza.ccestatemanagement.activity.LoginActivity;
import com.briviza.ccestatemanagement.activity.MainActivity;
import com.briviza.ccestatemanagement.activity.mine.AccountInfoActivity;
import com.briviza.ccestatemanagement.activity.mine.FindPasswordActivity;
import com.briviza.ccestatemanagement.activity.mine.PersonalInfoActivity;
import com.briviza.ccestatemanagement.constants.Constant;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixravio.tools.AndroidTools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.finalteam.rxgalleryfinal.rxbus.GalleryPickActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PersonalInfoTest extends ServerTestBase {

    /** 李娜 logged in, the mine tab loaded, its 基础信息 row pressed. */
    private PersonalInfoActivity personalInfo(MainActivity main) {
        click(main.findViewById(R.id.tv_me));
        // The null check is needed because the mine fragment's views exist only after the tab
        // switch has been processed.
        waitFor(() -> main.findViewById(R.id.tv_property_user_name) != null
                && text(main, R.id.tv_property_user_name).equals("李娜(巡检员)"));
        click(main.findViewById(R.id.fragment_basic_msg));
        return next(main, PersonalInfoActivity.class);
    }

    /** Presses 修改头像 and picks the file in the gallery. */
    private static void pickPortrait(PersonalInfoActivity personal, File png) {
        click(personal.findViewById(R.id.rl_modify_portraint));
        GalleryPickActivity pick = next(personal, GalleryPickActivity.class);
        // The picker starts another activity for result; answering that request with RESULT_OK and
        // the file's URI is how the test chooses png.
        Intent ask = shadowOf(pick).getNextStartedActivityForResult().intent;
        shadowOf(pick).receiveResult(ask, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void accountInfoShowsTheSavedAccount() {
        PersonalInfoActivity personal = personalInfo(startLoggedIn("2", "13800000002").get());
        click(personal.findViewById(R.id.rl_account_info));
        AccountInfoActivity account = next(personal, AccountInfoActivity.class);
        // The account field shows the phone given to startLoggedIn, and the other fields show 李娜's
        // seeded account.
        assertEquals("13800000002", text(account, R.id.tv_account));
        assertEquals("示例物业服务有限公司", text(account, R.id.tv_community));
        assertEquals("李娜", text(account, R.id.tv_username));
        assertEquals("巡检员", text(account, R.id.tv_position));
    }

    @Test
    public void changedPasswordClosesTheScreensAndReturnsToLogin() {
        MainActivity main = startLoggedIn("2", "13800000002").get();
        PersonalInfoActivity personal = personalInfo(main);
        click(personal.findViewById(R.id.rl_modify_password));
        FindPasswordActivity find = next(personal, FindPasswordActivity.class);
        ((EditText) find.findViewById(R.id.et_old_pwd)).setText("123456");
        ((EditText) find.findViewById(R.id.et_new_pwd)).setText("654321");
        ((EditText) find.findViewById(R.id.et_confirm_pwd)).setText("654321");
        // A successful change finishes the password screen, MainActivity and the info screen, and
        // starts LoginActivity from the password screen, checked last.
        click(find.findViewById(R.id.btn_confirm));
        waitFor(find::isFinishing);
        assertEquals("密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing() && personal.isFinishing());
        next(find, LoginActivity.class);
    }

    @Test
    public void passwordFieldsAreCheckedInTurnAndTheServerJudgesTheOldOne() {
        AndroidTools.prefs.save(Constant.Config().User_Id, "2");
        FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
        int[] fields = {R.id.et_old_pwd, R.id.et_new_pwd, R.id.et_confirm_pwd};
        String[] toasts = {"请输入原密码", "请输入新密码", "请确认新密码"};
        // Each pass presses confirm with one more field filled. The toast names the first empty
        // field, and that field is filled before the next pass: pass 0 gives 请输入原密码 and sets the
        // old password to 000000, and passes 1 and 2 set 654321.
        for (int i = 0; i < 3; i++) {
            click(find.findViewById(R.id.btn_confirm));
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            ((EditText) find.findViewById(fields[i])).setText(i == 0 ? "000000" : "654321");
        }
        // With all three fields set the request is sent; afterwards the latest toast is still the
        // third local one, and the test waits only for the dialog to close.
        click(find.findViewById(R.id.btn_confirm));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("请确认新密码", ShadowToast.getTextOfLatestToast());
        // With the password endpoint failing with 500, the dialog closes and the screen stays
        // open.
        server.failWith("/property/Ptask/userUpPassword", 500);
        click(find.findViewById(R.id.btn_confirm));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(find.isFinishing());

        // Without a network both rows toast the reconnect message and start nothing. The toast is
        // reset on each pass so the second row cannot pass on the first row's toast.
        setNetwork(-1);
        PersonalInfoActivity personal = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        for (int id : new int[]{R.id.rl_modify_password, R.id.rl_modify_portraint}) {
            ShadowToast.reset();
            click(personal.findViewById(id));
            assertEquals("请连接网络后重试", ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(personal).getNextStartedActivity());
    }

    /** Upload refused (no such user), then the head change and the upload answered with an HTTP error. */
    @Test
    public void failedPortraitChangesTakeTheSpinnerAway() throws Exception {
        // User 99 makes the upload answer 用户不存在, after which the progress dialog must be gone.
        AndroidTools.prefs.save(Constant.Config().User_Id, "99");
        PersonalInfoActivity personal = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        // The portrait is copied into the app's cache directory so the picker can return a file
        // URI for it.
        File png = new File(context().getCacheDir(), "me.png");
        Files.copy(Paths.get("stubs/files/head.png"), png.toPath());
        pickPortrait(personal, png);
        waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        AndroidTools.prefs.save(Constant.Config().User_Id, "2");
        // User 2 is saved first, so each failure below comes from the 500 on that path and not
        // from an unknown user.
        for (String path : new String[]{"/property/Ptask/userUpHead", "/property/Puser/userHeadImage"}) {
            server.failWith(path, 500);
            pickPortrait(personal, png);
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
        assertFalse(personal.isFinishing());
    }

    @Test
    public void pickedPortraitIsUploadedAndShownOnTheMineTab() throws Exception {
        ActivityController<MainActivity> main = startLoggedIn("2", "13800000002");
        PersonalInfoActivity personal = personalInfo(main.get());
        File png = new File(context().getCacheDir(), "me.png");
        Files.copy(Paths.get("stubs/files/head.png"), png.toPath());
        pickPortrait(personal, png);
        waitFor(personal::isFinishing);
        assertEquals("头像修改成功", ShadowToast.getTextOfLatestToast());

        // Pause and resume reload the mine tab, whose portrait controller then carries an uploads
        // URL.
        main.pause().resume();
        SimpleDraweeView head = main.get().findViewById(R.id.iv_portraint);
        // Pulls the http URI containing /uploads/ out of the controller's toString, up to the next
        // comma.
        Matcher shown = Pattern.compile("uri=(http[^,]*/uploads/[^,]*),").matcher("");
        waitFor(() -> shown.reset(String.valueOf(head.getController())).find());
        // Fetching that URL must return the picked file's exact bytes, which shows the upload
        // stored it unchanged.
        try (InputStream in = new URL(shown.group(1)).openStream()) {
            assertArrayEquals(Files.readAllBytes(png.toPath()), in.readAllBytes());
        }
    }
}
