/*
 * Runs a timed oral-arithmetic practice: it fetches a set of questions, shows each as an
 * OralExamFragment page, scores the answers the pages report, and at the end plays a video ad
 * before opening the result screen. onCreate reads the outline and count from the intent.
 * initViews then sets up the sounds, the animations, the per-second timer and the question
 * request, and initData makes the practice id and the wrong-book store and starts preloading the
 * ad. After the last question a loading dialog is shown. A FILESUCCESS_GO_AD event then starts
 * showAdWhenReady, and closing the ad opens AnswerFinishActivity with the counts and elapsed time
 * and finishes this page.
 */
package com.obdeno.suanshu.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.ad.AdCallback;
import app.ad.config.AdPosition;
import app.ad.loader.VideoAdLoader;
import app.ad.reward.AdRewardHelper;
import app.anim.FrameAnimation;
import app.api.NetworkHelper;
import app.api.ProgressObserver;
import app.listener.AnswerListener;
import app.ui.adapter.QuestionPagerAdapter;
import app.oral.exam.OralExamFragment;
import app.util.DialogFactory;
import app.util.Logger;
import app.util.RandomUtils;
import app.util.TimeUtils;

import com.obdeno.suanshu.App;
import com.obdeno.suanshu.R;
import com.obdeno.suanshu.bean.OralCalculateExerciseBean;
import com.obdeno.suanshu.bean.WrongBookBean;
import com.obdeno.suanshu.bean.eventbus.CmdEvent;
import com.obdeno.suanshu.bean.response.AnswerResponse;
import com.obdeno.suanshu.db.WrongBookDaoUtils;
import com.obdeno.suanshu.network.Response;
import com.obdeno.suanshu.ui.base.BaseActivity;
import com.obdeno.suanshu.views.MyNoScrollViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 答题页面
 */
public class AnswerActivity extends BaseActivity implements ViewPager.OnPageChangeListener, AnswerListener, AdCallback {

    public QuestionPagerAdapter pagerAdapter;
    public MyNoScrollViewPager examPager;
    public TextView titleText;
    public TextView rightText;

    public String outlineName;
    public String outlineId;
    public ImageView rightIcon;
    public ImageView wrongIcon;
    public WrongBookDaoUtils wrongBookDao;

    /**
     * Number of questions requested, parsed from a string extra; stays 0 when the extra is empty.
     * It is shown in the title and sent with the request.
     */
    public int questionCount;
    public int rightCount;
    public int wrongCount;
    /**
     * Random id for this run, stored with every wrong-book entry and handed to the result screen.
     */
    public long practiseId;

    public FrameAnimation.AnimationPlayer rightAnimation;
    public FrameAnimation.AnimationPlayer wrongAnimation;

    public int[] audioResIds = new int[]{R.raw.right_audio, R.raw.wrong_audio};

    public SoundPool soundPool;
    /**
     * Keys 0 and 1 hold the pool's sound ids for the right and wrong sounds, in the order of
     * audioResIds.
     */
    public HashMap<Integer, Integer> soundIdMap = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer);
        setStatusBarColor(getResources().getColor(R.color.app_bg_color_gray));
        EventBus.getDefault().register(this);
        if (getIntent() != null) {
            outlineId = getIntent().getStringExtra("outlineId");
            outlineName = getIntent().getStringExtra("outlineName");
            String count = getIntent().getStringExtra("questionCount");
            if (!TextUtils.isEmpty(count)){
                questionCount = Integer.parseInt(count);
            }
        }
        initViews();
        initData();
    }

    public VideoAdLoader adLoader;
    /**
     * adReady is set only by onAdLoaded and is cleared by each loadAd; adLoading stops
     * showAdWhenReady from starting a second load while one is running.
     */
    public boolean adReady = false;
    public boolean adLoading = false;

    /**
     * adLoading is cleared by onAdLoaded or onAdFail.
     */
    public final void loadAd() {
        adReady = false;
        adLoading = true;
        adLoader = new VideoAdLoader(this);
        adLoader.setCallback(this);
        String adId = AdPosition.VIDEO_SAVE_FILE.getId();
        adLoader.load(adId);
    }

    public final Handler retryHandler = new Handler();

    /**
     * Polls once a second until the ad has loaded, starting a load only when none is already
     * running. Each pass schedules the next, so the loop ends when adReady is true or, through
     * onDestroy, when the page goes.
     */
    public final void showAdWhenReady() {
        if (adReady) {
            adLoader.show();
        } else {
            if (!adLoading) {
                loadAd();
            }
            retryHandler.postDelayed(this::showAdWhenReady, 1000);
        }
    }

    @Override
    public void onAdShow() {
    }

    public boolean exitConfirmed = false;

    @Override
    public void onAdSkip() {
    }

    @Override
    public void onAdReward() {
    }

    @Override
    public void onBackPressed() {
        // The first back press only opens a dialog. Confirming sets exitConfirmed and calls this
        // method again, which then takes the normal back path.
        if (exitConfirmed) {
            super.onBackPressed();
        } else {
            DialogFactory.ConfirmDialog confirmDialog = DialogFactory.INSTANCE.createExitDialog(this);
            confirmDialog.getConfirmButton().setOnClickListener(view -> {
                confirmDialog.dismiss();
                exitConfirmed = true;
                onBackPressed();
            });
            confirmDialog.show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CmdEvent event) {
        if (event == CmdEvent.FILESUCCESS_GO_AD) {
            showAdWhenReady();
        }
    }

    @Override
    public void onAdClosed() { // 广告关闭
        Logger.debug("onAdClosed() 广告关闭");
        loadAd();
        // The only place that opens the result screen, passing the elapsed seconds and both
        // counts.
        AnswerFinishActivity.Companion.start(elapsedSeconds, outlineId, outlineName, rightCount, wrongCount, questionCount, practiseId, this);
        finish();
    }

    @Override
    public void onAdLoaded() {
        Logger.debug("onAdLoaded()");
        adReady = true;
        adLoading = false;
    }

    @Override
    public void onAdFail() {
        adLoading = false;
    }

    @Override
    public void onAdPlayComplete() { // 广告播放完成
        Logger.debug("onAdPlayComplete() 广告播放完成");
        AdRewardHelper.reward(this);
    }

    public static void start(String outlineId, String outlineName, String outlineNum, Context context) {
        Intent intent = new Intent(context, AnswerActivity.class);
        intent.putExtra("outlineId", outlineId);
        intent.putExtra("outlineName", outlineName);
        intent.putExtra("questionCount", outlineNum);
        context.startActivity(intent);
    }

    /**
     * Message type for moving the pager; arg1 carries the target page.
     */
    private final int MSG_NEXT_QUESTION = 0;
    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case MSG_NEXT_QUESTION:
                    // Because this runs through the handler, the page change waits until the
                    // fragment's text-watcher callback that caused it has returned.
                    examPager.setCurrentItem(message.arg1, true);
                    break;
            }
        }
    };

    public int elapsedSeconds = 0;

    public Handler timerHandler = new Handler();

    /**
     * Ticks once a second while the timer runs; the display gets milliseconds, so the 65th tick
     * formats 65000.
     */
    public Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            elapsedSeconds++;
            rightText.setText(TimeUtils.formatDuration(elapsedSeconds * 1000));
            timerHandler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onAnswerChecked(final int index, final boolean isCorrect,
                                String questions, String answer, String stuAnswer) {
        // The page reports whenever its field is at least as long as the answer. A longer string
        // lands here and only moves to the next page, counting as neither right nor wrong.
        if (stuAnswer.length() != answer.length()) { //答题次数没有结束
            Message message = messageHandler.obtainMessage(MSG_NEXT_QUESTION);
            message.arg1 = index + 1;
            messageHandler.sendMessage(message);
            return;
        }

        if (isCorrect) {
            rightCount++;
            soundPool.play(soundIdMap.get(0), 1, 1, 1, 0, 1);
            // Stopped before start when it is still running from an earlier answer.
            if (rightAnimation.isRunning()) {
                rightAnimation.stop();
            }
            rightAnimation.start();
        } else {
            wrongCount++;
            soundPool.play(soundIdMap.get(1), 1, 1, 1, 0, 1);
            if (wrongAnimation.isRunning()) {
                wrongAnimation.stop();
            }
            wrongAnimation.start();
            // Wrong answers go into the wrong book, tagged with this run's id and today's date;
            // the date is parsed back from a yyyy-MM-dd string, so the time of day is dropped.
            WrongBookBean wrongBookBean = new WrongBookBean(null,
                    practiseId,
                    TimeUtils.parseTime(TimeUtils.getCurrentTime("yyyy-MM-dd"), "yyyy-MM-dd"),
                    questions,
                    answer,
                    false,
                    false
            );
            wrongBookDao.insertWrongBookBean(wrongBookBean);
        }
        int nextPageIndex = index + 1;
        // On the last page the timer stops for good, and timerHandler is nulled so onDestroy skips
        // it. The page then waits behind the loading dialog for the event that starts the ad.
        if (nextPageIndex == pagerAdapter.getCount()) {

            if (timerHandler != null) {
                timerHandler.removeCallbacks(timerTask);
                timerHandler = null;
            }

            showLoadingDialog();
        } else {
            Message message = messageHandler.obtainMessage(MSG_NEXT_QUESTION);
            message.arg1 = index + 1;
            messageHandler.sendMessage(message);
        }
    }

    public final void showLoadingDialog() {
        DialogFactory.INSTANCE.createLoadingDialog(this).show();
    }

    public final void startTimer() {
        timerHandler.postDelayed(timerTask, 1000);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int index) {
        // Pages are counted from 0, so selecting page 2 of 10 shows "3/10题".
        titleText.setText((index + 1) + "/" + questionCount + "题");
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    public final void initAnimations() {
        if (rightAnimation == null) {
            rightAnimation = new FrameAnimation(R.array.loading_anim_right, 50).attach(rightIcon);
            rightIcon.clearAnimation();
        }
        if (wrongAnimation == null) {
            wrongAnimation = new FrameAnimation(R.array.loading_anim_wrong, 50).attach(wrongIcon);
            wrongIcon.clearAnimation();
        }

    }

    public final void initData() {
        practiseId = RandomUtils.random(100000);
        wrongBookDao = new WrongBookDaoUtils(this);

        // Starts preloading the end-of-run ad while the questions are being answered.
        loadAd();
    }

    public final void initViews() {
        examPager = findViewById(R.id.exam_vp);
        ImageView backButton = findViewById(R.id.common_left_iv);
        titleText = findViewById(R.id.comment_title_tv);
        rightText = findViewById(R.id.comment_right_tv);
        rightIcon = findViewById(R.id.iv_right);
        wrongIcon = findViewById(R.id.iv_wrong);
        examPager.addOnPageChangeListener(this);
        backButton.setOnClickListener(view -> {
            onBackPressed();
        });
        // One stream per sound, so the right and wrong sounds can play at the same time.
        soundPool = new SoundPool.Builder().setMaxStreams(audioResIds.length).build();
        soundIdMap.put(0, soundPool.load(this, audioResIds[0], 1));
        soundIdMap.put(1, soundPool.load(this, audioResIds[1], 1));

        initAnimations();
        // The timer starts before the questions arrive, so the wait for the request counts toward
        // the elapsed time.
        startTimer();
        loadQuestions();
    }

    public final void loadQuestions() {
        final ProgressObserver<AnswerResponse> answerResponseProgressObserver = new ProgressObserver<AnswerResponse>(this, true, true) {
            @Override
            public void onNext(Response<AnswerResponse> answerResponseResponse) {
                super.onNext(answerResponseResponse);
                // Any status other than 200 leaves the pager without an adapter.
                if (answerResponseResponse.Status != 200) return;
                // The title uses the requested count, not the number of questions returned.
                titleText.setText("1/" + questionCount + "题");
                List<Fragment> questionFragments = new ArrayList<>();
                for (int i = 0; i < answerResponseResponse.Result.getList().size(); i++) {
                    AnswerResponse.ListBean answerResponse = answerResponseResponse.Result.getList().get(i);
                    OralCalculateExerciseBean exerciseBean = new OralCalculateExerciseBean();
                    exerciseBean.questions = answerResponse.getQuestion();
                    // Becomes the string the page compares typed input with, so its length decides
                    // when the page reports.
                    exerciseBean.answer = String.valueOf(answerResponse.getAnswer());
                    questionFragments.add(OralExamFragment.newInstance(AnswerActivity.this, i, exerciseBean));
                }
                pagerAdapter = new QuestionPagerAdapter(AnswerActivity.this, getSupportFragmentManager(), questionFragments);
                examPager.setAdapter(pagerAdapter);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        };
        NetworkHelper.INSTANCE.request(App.xtmService.submitAnswer(outlineId, String.valueOf(questionCount)), answerResponseProgressObserver, 0L);
    }

    /**
     * Stops the timer, so no tick writes to a destroyed view, and the wait for the ad; releases the
     * sounds; then leaves the event bus.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timerHandler != null) {
            timerHandler.removeCallbacks(timerTask);
            timerHandler = null;
        }
        retryHandler.removeCallbacksAndMessages(null);
        soundPool.release();
        EventBus.getDefault().unregister(this);
    }

}
