/*
 * Walks through the app's screens one by one under Robolectric. Each started activity's Intent is
 * turned back into an activity built with that same Intent, so extras reach the next screen as
 * they would on a device. settle gives each screen up to four seconds of main-thread and network
 * time and hands back whatever it started. show prints the screen's texts and any showing dialog
 * and saves a PNG, using texts to walk the view tree. The walk stops when a screen starts nothing
 * or after ten screens.
 */
package com.briviza.ccestatemanagement;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of starting the app (not a test: run it with -Dtest=AppStart): the server stand-in runs, the
 * manifest's launcher activity is started, and each activity the app starts is followed as Android's activity
 * manager would. Each screen's texts are printed and a screenshot goes to target/start/. Given -Dphone and
 * -Dpassword, they are typed into the login screen and login is pressed.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends ServerTestBase {

    @Test
    public void start() throws Exception {
        // Granted up front so permission checks in location, camera and storage code pass without
        // a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context().getPackageName());
        // The first activity matching the launcher filter is used; an empty result throws here.
        ResolveInfo info = context().getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        File dir = new File("target/start");
        dir.mkdirs();
        String phone = System.getProperty("phone"), password = System.getProperty("password");
        for (int n = 1; launch != null && n <= 10; n++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity(type, launch).setup().get();
            launch = settle(screen);
            show(screen, new File(dir, n + "-" + type.getSimpleName() + ".png"));
            // Login is tried only when the login screen started nothing on its own and a phone was
            // given; a missing password leaves that field empty.
            if (launch == null && phone != null && screen instanceof com.briviza.ccestatemanagement.activity.LoginActivity) {
                ((EditText) screen.findViewById(R.id.login_edit_account)).setText(phone);
                ((EditText) screen.findViewById(R.id.login_edit_pass)).setText(password);
                System.out.println("typed phone " + phone + " and the password, pressed login");
                screen.findViewById(R.id.login).performClick();
                // If login starts a screen, the loop goes on with it under the next number;
                // otherwise the screen is shot again with an -after suffix.
                launch = settle(screen);
                if (launch == null) show(screen, new File(dir, n + "-" + type.getSimpleName() + "-after.png"));
            }
        }
    }

    /** Lets the main thread and the network work for a while; returns the activity the screen started, if any. */
    private static Intent settle(Activity screen) throws InterruptedException {
        String toast = null;
        // Idles the main looper, then sleeps 50 ms so background threads can deliver replies,
        // repeating until four seconds pass.
        for (long end = System.currentTimeMillis() + 4000; System.currentTimeMillis() < end; ) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            String latest = ShadowToast.getTextOfLatestToast();
            // Prints a toast only when its text differs from the last one printed, since the
            // latest toast stays the same across polls.
            if (latest != null && !latest.equals(toast)) System.out.println("toast: " + (toast = latest));
            Intent next = shadowOf(screen).getNextStartedActivity();
            // Starts made through the application context are recorded on the application rather
            // than on the activity, so both are checked.
            if (next == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(50);
        }
        return null;
    }

    private static void show(Activity screen, File png) throws Exception {
        System.out.println("== " + screen.getClass().getName() + (screen.isFinishing() ? " (finished)" : ""));
        View root = screen.getWindow().getDecorView();
        texts(root, "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog:");
            texts(dialog.getWindow().getDecorView(), "    ");
        }
        // At least 1x1, because createBitmap rejects a zero width or height, which a view has
        // before layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Drawn once, then again after 500 ms of main-looper time, so posted work and short
        // animations show in the saved image.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot: " + png.getPath());
    }

    private static void texts(View view, String indent) {
        // Skips INVISIBLE and GONE views together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty fields fall back to their hint, so input boxes still show what they are for.
            if (text == null || text.length() == 0) text = ((TextView) view).getHint();
            if (text != null && text.length() > 0) System.out.println(indent + text.toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), indent);
        }
    }
}
