/*
 * Grants the start-up permissions, builds the welcome screen and takes the intent of the first
 * activity it starts, then builds that activity from the same intent. It then idles the main
 * looper until the practice title has text or ten seconds pass, and prints the screen's class name
 * followed by its visible texts, one per line.
 */
package com.obdeno.suanshu;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.obdeno.suanshu.ui.activity.WelcomeActvity;

/**
 * The README's start command: App and the launcher activity under Robolectric, against the API
 * server already running (stubs/server), following the screens the app starts; it prints the screen
 * it reaches. Left out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestSupport.grantPermissions();
        Robolectric.buildActivity(WelcomeActvity.class).setup();
        Intent next = TestSupport.nextStartedActivity();
        // The intent names its target only by class name, so the class is loaded and narrowed to
        // Activity before Robolectric can build it.
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, next).setup().get();
        // A timeout from waitUntil is caught so that the screen is still printed, just without the
        // practice range.
        try {
            TestSupport.waitUntil(() -> {
                TextView practiceTitle = activity.findViewById(R.id.practice_title_tv);
                return practiceTitle != null && practiceTitle.length() > 0;
            });
        } catch (AssertionError e) {
            System.out.println("(no practice range shown: the home page got no outline from the server)");
        }
        System.out.println("Screen reached: " + screen.getSimpleName());
        System.out.print(TestSupport.screenText(activity.getWindow().getDecorView()));
    }
}
