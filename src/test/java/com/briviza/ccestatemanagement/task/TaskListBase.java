/*
 * Shared setup for the task tests. openTasks logs a seeded user in through
 * ServerTestBase.startLoggedIn and keeps the MainActivity, its controller and its task
 * RecyclerView in fields. rows and tapTask read those fields, so a test must call openTasks before
 * using them.
 */
package com.briviza.ccestatemanagement.task;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.briviza.ccestatemanagement.R;
import com.briviza.ccestatemanagement.ServerTestBase;
import com.briviza.ccestatemanagement.activity.MainActivity;

import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Opens the task list from the app's start for a seeded user, as a saved login leads there. */
abstract class TaskListBase extends ServerTestBase {
    /**
     * Weekday buttons indexed like Calendar.DAY_OF_WEEK minus one, with Sunday at 0, so
     * DAYS[c.get(DAY_OF_WEEK) - 1] is the button for that date.
     */
    static final int[] DAYS = {R.id.rb_sunday, R.id.rb_monday, R.id.rb_tuesday, R.id.rb_wednsday,
            R.id.rb_tursday, R.id.rb_friday, R.id.rb_saturday};
    MainActivity main;
    RecyclerView list;

    /**
     * Kept so a test can pause and resume main around another screen.
     */
    ActivityController<MainActivity> controller;

    void openTasks(String userId, String phone) {
        controller = startLoggedIn(userId, phone);
        main = controller.get();
        list = main.findViewById(R.id.rv_task);
    }

    /** Each shown row as "type|name|state|time". */
    List<String> rows() {
        // Idles first, so rows from a network answer that just arrived are bound.
        idle();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View r = list.getChildAt(i);
            rows.add(text(r, R.id.tv_task_type) + "|" + text(r, R.id.tv_task_name) + "|"
                    + text(r, R.id.tv_task_state) + "|" + text(r, R.id.tv_task_time));
        }
        return rows;
    }

    /**
     * Clicks the detail area of the first row with that name; a name not on screen fails the test.
     */
    void tapTask(String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.tv_task_name).equals(name)) {
                click(list.getChildAt(i).findViewById(R.id.item_task_detail));
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
