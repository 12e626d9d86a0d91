/*
 * Tests LoginActivity against the test server. One test checks that a remembered phone and
 * password from the "User" preferences are prefilled and that logging in stores the profile and
 * the push alias and then opens MainActivity. The other checks the empty-field message and the
 * wrong-password message. The two tests also show that the checkbox decides whether the password
 * is kept after login. toast() and user() are shared with the other Old tests.
 */
package com.briviza.ccestatemanagement.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.briviza.ccestatemanagement.R;
import com.briviza.ccestatemanagement.ServerTestBase;
import com.briviza.ccestatemanagement.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OldLoginTest extends ServerTestBase {

    /** The text of the app's own toast (MyToastUtil). */
    static String toast() {
        // The app's toast uses its own layout, so its text is read from the tv_loading_msg view
        // inside it; this returns null when no toast has been shown.
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.tv_loading_msg)).getText().toString();
    }

    static SharedPreferences user() {
        // This is the same "User" preferences file the screens read, written and checked directly
        // by the tests.
        return context().getSharedPreferences("User", Context.MODE_PRIVATE);
    }

    @Test
    public void savedAccountLogsInAndOpensMain() {
        // commit() writes synchronously, so the values exist before the activity reads them on
        // creation.
        user().edit().putString("Phone", "13800000002").putString("PassWord", "123456").commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("13800000002", ((EditText) login.findViewById(R.id.mine_about)).getText().toString());
        assertEquals("123456", ((EditText) login.findViewById(R.id.mine_address)).getText().toString());
        ((CheckBox) login.findViewById(R.id.mine_drop_out)).setChecked(true);
        login.findViewById(R.id.middle).performClick();
        // The login request answers asynchronously, so the test waits for the started activity
        // before checking the stored profile.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        RecyclerView tasks = next(login, MainActivity.class).findViewById(R.id.rv_task);
        assertTrue(login.isFinishing());
        SharedPreferences u = user();
        assertEquals("2", u.getString("Id", ""));
        assertEquals("11", u.getString("community_id", ""));
        assertEquals("巡检员", u.getString("station_name", ""));
        assertEquals("李娜", u.getString("user_real_name", ""));
        assertTrue(u.getString("user_head_img", "").endsWith("/files/head.png"));
        // The registration time is stored as an int, not a string.
        assertEquals(1700100000, u.getInt("user_reg_time", 0));
        assertEquals("123456", u.getString("PassWord", ""));
        // After login the user id is also stored as the alias in the "JPushInterface" preferences.
        assertEquals("2", context().getSharedPreferences("JPushInterface", Context.MODE_PRIVATE).getString("alias", ""));
        waitFor(() -> tasks.getChildCount() == 3);
    }

    @Test
    public void emptyFieldOrWrongPasswordStaysWithTheMessage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = login.findViewById(R.id.mine_about);
        EditText password = login.findViewById(R.id.mine_address);
        phone.setText("13800000001");
        login.findViewById(R.id.middle).performClick();
        // With the password empty, the message appears at once, without waiting on the server.
        assertEquals("输入内容不能为空", toast());

        password.setText("654321");
        login.findViewById(R.id.middle).performClick();
        // A wrong password keeps the user on the screen and stores no Id.
        waitFor(() -> "密码错误".equals(toast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", user().getString("Id", ""));

        // A stored PassWord is placed first, to show that a login with the box unchecked removes
        // it.
        user().edit().putString("PassWord", "123456").commit();
        password.setText("123456");
        login.findViewById(R.id.middle).performClick();
        waitFor(login::isFinishing);
        assertEquals("1", user().getString("Id", ""));
        assertFalse(user().contains("PassWord"));
    }
}
