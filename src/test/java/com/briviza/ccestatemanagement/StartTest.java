package com.briviza.ccestatemanagement;

import android.content.Intent;

import com.briviza.ccestatemanagement.activity.LoginActivity;
import com.briviza.ccestatemanagement.view.SplshActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends ServerTestBase {
    @Test
    public void withoutSavedPasswordTheStartOpensLogin() {
        SplshActivity splash = Robolectric.buildActivity(SplshActivity.class).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertNotNull(next(splash, LoginActivity.class));
    }
}
