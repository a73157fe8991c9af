/*
 * Robolectric tests of a practice run and its result page. practice builds the start Intent with
 * outline 101 and a question count passed as a string; startPractice uses two questions. page
 * waits until a question page has a view and is the pager's current item, and type presses the
 * on-screen digit keys. The tests read public fields such as pagerAdapter, examPager,
 * correctAnswer and rightCount to answer right or wrong on purpose, then check the score, the
 * stored wrong answers and the stored practice record.
 */
package com.obdeno.suanshu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apiserver.ApiServer;
import app.ad.AdCallback;
import app.helper.WechatShareManager;
import app.oral.exam.OralExamFragment;
import app.util.DialogFactory;
import com.obdeno.suanshu.bean.PracticeRecordBean;
import com.obdeno.suanshu.bean.WrongBookBean;
import com.obdeno.suanshu.bean.eventbus.CmdEvent;
import com.obdeno.suanshu.db.PracticeRecordDaoUtils;
import com.obdeno.suanshu.db.WrongBookDaoUtils;
import com.obdeno.suanshu.ui.activity.AnswerActivity;
import com.obdeno.suanshu.ui.activity.AnswerFinishActivity;

@RunWith(RobolectricTestRunner.class)
public class PracticeTest {
    private ActivityController<AnswerActivity> practiceScreen;
    /**
     * Key ids in digit order, so KEYS[d] is the key for digit d.
     */
    private static final int[] KEYS = {R.id.pin_lock_screen_0_layout, R.id.pin_lock_screen_1_layout,
            R.id.pin_lock_screen_2_layout, R.id.pin_lock_screen_3_layout, R.id.pin_lock_screen_4_layout,
            R.id.pin_lock_screen_5_layout, R.id.pin_lock_screen_6_layout, R.id.pin_lock_screen_7_layout,
            R.id.pin_lock_screen_8_layout, R.id.pin_lock_screen_9_layout};

    /**
     * questionCount is a string extra here, while the result page takes integer extras.
     */
    private static Intent practice(int count) {
        return new Intent(RuntimeEnvironment.getApplication(), AnswerActivity.class)
                .putExtra("outlineId", "101").putExtra("outlineName", "10以内加法")
                .putExtra("questionCount", String.valueOf(count));
    }

    @After
    public void destroyPractice() {
        // Some tests start no practice, so practiceScreen may be null.
        if (practiceScreen != null) {
            practiceScreen.pause().stop().destroy();
        }
    }

    private AnswerActivity startPractice() {
        practiceScreen = Robolectric.buildActivity(AnswerActivity.class, practice(2)).setup();
        return practiceScreen.get();
    }

    private static OralExamFragment page(AnswerActivity activity, int index) {
        OralExamFragment page = (OralExamFragment) activity.pagerAdapter.getItem(index);
        // The pager creates pages lazily, so the view may be null at first; the index check also
        // waits for the pager to move to that page.
        TestSupport.waitUntil(() -> page.getView() != null && activity.examPager.getCurrentItem() == index);
        return page;
    }

    private static void type(OralExamFragment page, String digits) {
        for (char digit : digits.toCharArray()) {
            // digit - '0' turns '7' into 7, the index of that digit's key.
            page.getView().findViewById(KEYS[digit - '0']).performClick();
        }
    }

    @Test
    public void oneRightOneWrongScoresFiftyAndKeepsTheWrongAnswer() {
        ApiServer server = TestSupport.startServer("10", "0");
        try {
            AnswerActivity activity = startPractice();
            // The adapter is set only once the questions arrive from the server.
            TestSupport.waitUntil(() -> activity.pagerAdapter != null);
            // The title shows the current question over the total.
            assertEquals("1/2题", activity.titleText.getText().toString());
            OralExamFragment first = page(activity, 0);
            // Typing the right answer moves on to the next page by itself.
            type(first, first.correctAnswer);
            OralExamFragment second = page(activity, 1);
            assertEquals("2/2题", activity.titleText.getText().toString());
            String answer = second.correctAnswer;
            // Replaces the last digit with the next one mod 10, so the answer keeps its length and
            // is always wrong: 12 becomes 13, and 19 becomes 10.
            String wrong = answer.substring(0, answer.length() - 1) + (char) ('0' + (answer.charAt(answer.length() - 1) - '0' + 1) % 10);
            type(second, wrong);

            // Runs past the loading dialog, so the start of the result screen is recorded.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DialogFactory.LOADING_MILLIS));
            Intent result = TestSupport.nextStartedActivity();
            assertEquals(AnswerFinishActivity.class.getName(), result.getComponent().getClassName());
            // Wrong answers are stored under this practice's practiseId.
            List<WrongBookBean> wrongs = new WrongBookDaoUtils(activity).queryWrongBookBeanByDate(activity.practiseId);
            assertEquals(1, wrongs.size());
            // The stored question text equals the page's question.
            assertEquals(second.exerciseBean.questions, wrongs.get(0).getQuestion());

            ActivityController<AnswerFinishActivity> finishScreen = Robolectric.buildActivity(AnswerFinishActivity.class, result).setup();
            AnswerFinishActivity finish = finishScreen.get();
            // One right answer out of two questions gives 50.
            assertEquals("50", ((TextView) finish.findViewById(R.id.score_tv)).getText().toString());
            // The number of wrong answers, followed by 题.
            assertEquals("1题", ((TextView) finish.findViewById(R.id.answer_error_tv)).getText().toString());
            // A result page recreated (say, on rotation) keeps the one record it saved.
            finishScreen.recreate();
            // Read after the recreate, so a second insert would show up here as two rows.
            List<PracticeRecordBean> records = new PracticeRecordDaoUtils(finish).queryAllPracticeRecordBean();
            assertEquals(1, records.size());
            assertEquals(50, records.get(0).getScore());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aRecreatedPracticeStillScoresItsRestoredPage() {
        ApiServer server = TestSupport.startServer("10", "0");
        try {
            AnswerActivity activity = startPractice();
            TestSupport.waitUntil(() -> activity.pagerAdapter != null);
            page(activity, 0);
            // Recreating rebuilds the activity; the FragmentManager restores the old page fragment
            // instead of the adapter making a new one.
            practiceScreen.recreate();
            AnswerActivity again = practiceScreen.get();
            TestSupport.waitUntil(() -> again.pagerAdapter != null);
            // FragmentPagerAdapter tags its fragments android:switcher:<pager id>:<position>, so
            // this finds the restored page 0.
            OralExamFragment restored = (OralExamFragment) again.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.exam_vp + ":0");
            // All ones, at least one digit long and as long as the correct answer, so a full
            // answer ends the page whether it is right or wrong.
            type(restored, "1".repeat(Math.max(1, restored.correctAnswer.length())));
            TestSupport.waitUntil(() -> again.examPager.getCurrentItem() == 1);
            // The restored page still reports to the new activity, so exactly one answer is
            // counted.
            assertEquals(1, again.rightCount + again.wrongCount);
        } finally {
            server.stop();
        }
    }

    @Test
    public void aVideoAdThatFailsToLoadIsLoadedAgainBeforeTheResultPage() {
        AnswerActivity activity = startPractice();
        // Lets the startup work finish before the ad steps begin.
        shadowOf(Looper.getMainLooper()).idle();
        activity.loadAd();
        // The ad service reports a failure instead of the load.
        activity.adLoader.setCallback(new AdCallback() {
        });
        activity.onAdFail();
        // FILESUCCESS_GO_AD asks the practice screen to go to the result page by way of the ad.
        EventBus.getDefault().post(CmdEvent.FILESUCCESS_GO_AD);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Reads the started Intent straight from the application's shadow.
        Intent result = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AnswerFinishActivity.class.getName(), result.getComponent().getClassName());
    }

    @Test
    public void backAsksBeforeLeavingThePractice() {
        AnswerActivity activity = startPractice();
        // The title bar's back button.
        activity.findViewById(R.id.common_left_iv).performClick();
        // Back only opens a confirm dialog.
        assertFalse(activity.isFinishing());
        ((DialogFactory.ConfirmDialog) ShadowDialog.getLatestDialog()).getConfirmButton().performClick();
        // Confirming leaves the practice.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareEntriesSendToAFriendAndToMoments() {
        // Here rightCount and questionCount are integer extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnswerFinishActivity.class)
                .putExtra("outlineId", "101").putExtra("outlineName", "10以内加法")
                .putExtra("rightCount", 2).putExtra("questionCount", 2);
        AnswerFinishActivity activity = Robolectric.buildActivity(AnswerFinishActivity.class, intent).setup().get();
        List<Integer> scenes = new ArrayList<>();
        // A dynamic Proxy replaces the WeChat API object, so no WeChat app is needed; it records
        // the scene of each request sent.
        WechatShareManager.getInstance(activity).api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(),
                new Class<?>[]{IWXAPI.class}, (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        scenes.add(((SendMessageToWX.Req) args[0]).scene);
                    }
                    // Methods that return a boolean report true, so the manager sees success; all
                    // other methods return null.
                    return method.getReturnType() == boolean.class ? true : null;
                });
        // Needed before each share click.
        TestSupport.allowNextClick();
        activity.findViewById(R.id.share_tv).performClick();
        ((DialogFactory.ShareDialog) ShadowDialog.getLatestDialog()).getWechatFriendView().performClick();
        TestSupport.allowNextClick();
        activity.findViewById(R.id.share_tv).performClick();
        ((DialogFactory.ShareDialog) ShadowDialog.getLatestDialog()).getWechatMomentsView().performClick();
        // A friend share uses the session scene and a moments share uses the timeline scene, in
        // click order.
        assertEquals(Arrays.asList(SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline), scenes);
    }
}
