/*
 * Helpers shared by the Robolectric tests. Most asynchronous checks go through waitUntil, which
 * keeps idling the main looper so that results posted from background threads are delivered.
 * nextStartedActivity and the tests' row lookups are built on waitUntil. allowNextClick resets
 * ClickUtil's static click time by reflection.
 */
package com.obdeno.suanshu;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import app.util.ClickUtil;

/**
 * Shared steps of the tests: the API server stand-in, permissions and waiting for the app's
 * requests, whose results reach the main looper from RxJava's IO thread.
 */
final class TestSupport {

    private TestSupport() {
    }

    /**
     * Starts an ApiServer on its fixed PORT with the given version codes; the caller must stop it,
     * as StartTest does after every test.
     */
    static ApiServer startServer(String verCode, String lowVerCode) {
        ApiServer server = new ApiServer(ApiServer.PORT, verCode, lowVerCode);
        server.start();
        return server;
    }

    /**
     * Grants the phone-state, storage and location permissions on the application shadow; it must
     * run before the activity is built so that start-up already sees them.
     */
    static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Runs the main looper until done holds; fails after ten seconds.
     */
    static void waitUntil(BooleanSupplier done) {
        // The deadline uses the wall clock, not Robolectric's clock, so idling cannot make it pass
        // early. The condition is tested before each pass, so one that is already true returns at
        // once.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Each pass runs the tasks due on the main looper, then sleeps 10 ms so background
            // threads can post more.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Forgets the last tap ClickUtil let through: its clock is the test's, which starts anew in
     * every test.
     */
    static void allowNextClick() {
        try {
            Field last = ClickUtil.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            // Long.MIN_VALUE / 2 puts the last tap far in the past while the gap from any ordinary
            // clock value to it still fits in a long, which would not hold for Long.MIN_VALUE
            // itself. The null target works because the field is static.
            last.setLong(null, Long.MIN_VALUE / 2);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Waits for the next activity the app starts and returns its intent.
     */
    static Intent nextStartedActivity() {
        Intent[] next = new Intent[1];
        // The intent is assigned inside the condition because getNextStartedActivity removes it
        // from the shadow's queue, so a second call would not return it.
        waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * The texts of the shown TextViews under view, in layout order, one a line.
     */
    static String screenText(View view) {
        // A hidden or gone view drops its whole subtree. Any TextView subclass, buttons included,
        // counts as text, and an empty one adds no blank line.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            return text.length() == 0 ? "" : text + "\n";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.append(screenText(group.getChildAt(i)));
            }
        }
        return out.toString();
    }
}
