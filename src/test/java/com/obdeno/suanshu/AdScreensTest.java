/*
 * Robolectric tests for the ad screen and the text generator screen. They drive the screens
 * through public fields and ad hooks: loadAd starts a load, setCallback installs the test's
 * AdCallback, and onAdFail or onAdLoaded stand in for the ad service's answer, so each test
 * chooses when a load ends. TestSupport.waitUntil is used wherever a result arrives
 * asynchronously.
 */
package com.obdeno.suanshu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.ad.AdCallback;
import com.obdeno.suanshu.ad.AdVideoActivity;
import com.obdeno.suanshu.ui.activity.TestActivity;

@RunWith(RobolectricTestRunner.class)
public class AdScreensTest {

    @Test
    public void rewardVideoScreenClosesOnceTheAdShows() {
        // setup runs create, start and resume; the screen is expected to finish on its own once
        // its ad shows.
        AdVideoActivity screen = Robolectric.buildActivity(AdVideoActivity.class).setup().get();
        // Waits for isFinishing instead of asserting at once, because the ad shows asynchronously.
        TestSupport.waitUntil(screen::isFinishing);
    }

    @Test
    public void textGeneratorNeedsAllFieldsThenShowsAndCopiesTheText() {
        TestActivity screen = Robolectric.buildActivity(TestActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_position1)).setText("A");
        ((EditText) screen.findViewById(R.id.et_position2)).setText("B");
        // With the third field still empty, the click must only show a toast and produce no text.
        screen.btOk.performClick();
        assertEquals("请检查输入项是否完整", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.et_position3)).setText("C");
        screen.btOk.performClick();
        // The copy button becomes visible only when the result is ready, so it is the signal to
        // read the text.
        TestSupport.waitUntil(() -> screen.copyBt.getVisibility() == View.VISIBLE);
        String text = screen.tv_result.getText().toString();
        // The text begins with the first two fields joined, then a fixed phrase, then the first
        // field; the assertion message carries the whole text on failure.
        assertTrue(text, text.startsWith("AB是怎么回事呢？A"));

        screen.copyBt.performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功！", ShadowToast.getTextOfLatestToast());
        // Copying hides the copy button again.
        assertEquals(View.GONE, screen.copyBt.getVisibility());
    }

    @Test
    public void textGeneratorRetriesAFailedLoadWaitsOnceAndStopsWhenLeft() {
        ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class).setup();
        TestActivity screen = controller.get();
        ((EditText) screen.findViewById(R.id.et_position1)).setText("A");
        ((EditText) screen.findViewById(R.id.et_position2)).setText("B");
        ((EditText) screen.findViewById(R.id.et_position3)).setText("C");
        // The ad service reports a failure instead of the load.
        screen.loadAd();
        // An empty AdCallback overrides nothing, so showing the ad has no visible effect here.
        screen.adLoader.setCallback(new AdCallback() {
        });
        // The failure is reported before the click, so the click finds no loaded ad.
        screen.onAdFail();
        screen.btOk.performClick();
        // Advances three seconds of main-looper time so the reload and the one wait can run out
        // before the result is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The result still appears although the ad failed.
        assertEquals(View.VISIBLE, screen.copyBt.getVisibility());

        // An array, so the anonymous callback can change the count.
        int[] shows = new int[1];
        AdCallback countShows = new AdCallback() {
            @Override
            public void onAdShow() {
                shows[0]++;
            }
        };
        // A load still under way: the ad service reports it only when the test says so.
        screen.loadAd();
        screen.adLoader.setCallback(countShows);
        // Two clicks while the load is pending must lead to one show, not two.
        screen.btOk.performClick();
        screen.btOk.performClick();
        // The load ends only after both clicks are queued.
        screen.onAdLoaded();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Exactly one show for the two clicks.
        assertEquals(1, shows[0]);

        screen.loadAd();
        screen.adLoader.setCallback(countShows);
        screen.btOk.performClick();
        // Destroys the screen while the load is still pending.
        controller.pause().stop().destroy();
        screen.onAdLoaded();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The count stays 1: a load that ends after the screen is gone shows nothing.
        assertEquals(1, shows[0]);
    }
}
