/*
 * Robolectric tests of logging in against the server run by ServerTestBase. They drive
 * LoginActivity's fields and button, then check toasts, the next started activity and what was
 * saved. User details are read back from AndroidTools.prefs, and the location from ShareUtils.
 * Work triggered by a click runs by idling the main looper, while server replies are awaited with
 * waitFor.
 */
package com.briviza.ccestatemanagement;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.briviza.ccestatemanagement.activity.LoginActivity;
import com.briviza.ccestatemanagement.activity.MainActivity;
import com.briviza.ccestatemanagement.constants.Constant;
import com.briviza.ccestatemanagement.utils.ShareUtils;
import com.briviza.ccestatemanagement.view.SplshActivity;
import com.ixravio.tools.AndroidTools;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends ServerTestBase {
    private static String pref(String key) {
        // The null default means assertNull proves the key was never saved or was removed.
        return AndroidTools.prefs.getString(key, null);
    }

    private static void type(LoginActivity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.login_edit_account)).setText(phone);
        ((EditText) login.findViewById(R.id.login_edit_pass)).setText(password);
        login.findViewById(R.id.login).performClick();
        // Runs what the click posted to the main thread; anything waiting on the network still
        // needs waitFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void allowLocation() {
        // Runs before each test so location code sees the permission as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void rightPasswordSavesTheUserAndLocationAndOpensMain() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(38.0127);
        fix.setLongitude(114.505);
        fix.setTime(System.currentTimeMillis());
        // A last known GPS fix is planted so the app has a location to save, checked below as
        // strings.
        shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        SplshActivity splash = Robolectric.buildActivity(SplshActivity.class).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        LoginActivity login = next(splash, LoginActivity.class);
        // Polls until a latitude has been saved before comparing both values.
        waitFor(() -> !ShareUtils.getString("latitude").isEmpty());
        assertEquals("38.0127", ShareUtils.getString("latitude"));
        assertEquals("114.505", ShareUtils.getString("longitude"));

        ((CheckBox) login.findViewById(R.id.login_state)).setChecked(true);
        // With the box ticked, the password is expected to be kept in prefs along with the user
        // fields.
        type(login, "13800000002", "123456");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        next(login, MainActivity.class);
        Constant c = Constant.Config();
        // The expected values come from the server's reply for this phone and password.
        assertEquals("2", pref(c.User_Id));
        assertEquals("1", pref(c.Property_Id));
        assertEquals("李娜", pref(c.User_Real_Name));
        assertEquals("13800000002", pref(c.User_Phone));
        assertEquals("123456", pref(c.User_Pass_Word));
    }

    /** Shown again with the saved phone and password (as after logging out), unticked it forgets the password. */
    @Test
    public void untickedLoginDropsTheSavedPassword() {
        AndroidTools.prefs.save(Constant.Config().User_Phone, "13800000003");
        AndroidTools.prefs.save(Constant.Config().User_Pass_Word, "123456");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, "13800000003", "123456");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        next(login, MainActivity.class);
        assertEquals("3", pref(Constant.Config().User_Id));
        assertEquals("13800000003", pref(Constant.Config().User_Phone));
        // The box is left unticked, so the saved password is removed while the phone stays.
        assertNull(pref(Constant.Config().User_Pass_Word));
    }

    @Test
    public void emptyFieldsWrongPasswordAndServerErrorKeepTheLoginScreen() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        type(login, "", "123456");
        // Checked without waiting: the test expects the empty-field check to answer on the click
        // itself, before any request is made.
        assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());
        type(login, "13800000002", "654321");
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Makes the next login request fail with HTTP 500.
        server.failWith("/property/Puser/userLogin", 500);
        type(login, "13800000002", "123456");
        // The waiting dialog closing marks the failed request as finished.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertNull(pref(Constant.Config().User_Id));
        ShadowLocationManager locations = shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE));
        // While the login screen is open, a location listener is registered; destroying the
        // activity must remove it.
        assertFalse(locations.getLocationUpdateListeners().isEmpty());
        controller.destroy();
        assertTrue("closed, it stops locating", locations.getLocationUpdateListeners().isEmpty());
    }
}
