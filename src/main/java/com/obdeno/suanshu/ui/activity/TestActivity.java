/*
 * Screen that fills three text fields into a fixed Chinese template behind a rewarded video ad,
 * with a banner ad below. Pressing OK with all three fields filled calls showAdWhenReady. That
 * call shows the loaded video, or polls once a second until one has loaded. The ad callbacks set
 * adLoaded and adLoading, the two flags the poll reads. Closing the video puts the filled template
 * on screen and shows the copy button; copying puts the text on the clipboard and hides the button
 * again.
 */
package com.obdeno.suanshu.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.ad.AdCallback;
import app.ad.config.AdPosition;
import app.ad.loader.BannerAd;
import app.ad.loader.VideoAdLoader;
import app.ad.reward.AdRewardHelper;

import com.obdeno.suanshu.App;
import com.obdeno.suanshu.R;
import com.obdeno.suanshu.bean.response.SubjectNumResponse;
import com.obdeno.suanshu.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class TestActivity extends BaseActivity implements View.OnClickListener, AdCallback {



    public EditText et_position1;
    public EditText et_position2;
    public EditText et_position3;
    public TextView tv_result;
    public Button btOk;
    public Button copyBt;
    public FrameLayout fl_ad1;

    public VideoAdLoader adLoader;


    /**
     * adLoading is true from loadAd until the success or failure callback. adLoaded is true only
     * after success, until the next loadAd.
     */
    public boolean adLoaded = false;
    public boolean adLoading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        initViews();
        loadBannerAd();
        initSubjectList();
    }

    public final void initViews() {
        fl_ad1 = findViewById(R.id.fl_ad1);
        et_position1 = findViewById(R.id.et_position1);
        et_position2 = findViewById(R.id.et_position2);
        et_position3 = findViewById(R.id.et_position3);
        tv_result = findViewById(R.id.tv_result);
        btOk = findViewById(R.id.bt_ok);
        copyBt = findViewById(R.id.bt_copy);

        btOk.setOnClickListener(this);
        copyBt.setOnClickListener(this);
    }

    public final void loadBannerAd() {
        // The banner object is not kept; it is created once with the container it fills.
        new BannerAd(this, AdPosition.BANNER_MINE_BOTTOM.getId(), fl_ad1, 360, 240, 0);
    }

    public final void initSubjectList(){
        // Starts loading the ad before any button can be pressed, leaving adLoaded false and
        // adLoading true.
        loadAd();

        List<SubjectNumResponse> list = new ArrayList<>();
        String[] nums = this.getResources().getStringArray(R.array.subject_num);
        for (int i = 0; i < nums.length; i++){
            SubjectNumResponse response = new SubjectNumResponse();
            response.subjectNum = nums[i];
            // Only the first entry starts checked.
            if(i == 0){
                response.isCheck = true;
            }
            list.add(response);
        }

    }

    @Override
    public void onAdFail() {
        // adLoaded stays false, so the next poll in showAdWhenReady finds no load running and
        // starts a new one.
        adLoading = false;
    }

    @Override
    public void onAdClick() {

    }

    @Override
    public void onAdSkip() {

    }

    @Override
    public void onAdPlayComplete() {
        // The reward is given only when the video plays to the end, not on a skip or a click.
        AdRewardHelper.reward(this);
    }

    @Override
    public void onAdLoaded() {
        // Marks the ad as loaded, so the next poll shows it instead of waiting.
        adLoaded = true;
        adLoading = false;
    }

    @Override
    public void onAdClosed() {
        // Shows the text, then loads a new ad so the next run starts clean. The copy button
        // appears only after the ad.
        tv_result.setText(buildResultText());

        // loadAd resets adLoaded, so the video that just closed is not shown again on the next OK
        // press.
        loadAd();
        copyBt.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.bt_copy :
                // The clipboard service comes from the application instance, not from this
                // activity.
                ClipboardManager cmb = (ClipboardManager) App.instance.getSystemService(Context.CLIPBOARD_SERVICE);
                // The text is rebuilt from the current fields, so edits made after the ad change
                // what is copied.
                cmb.setPrimaryClip(ClipData.newPlainText(null,buildResultText()));
                Toast.makeText(TestActivity.this, "复制成功！",Toast.LENGTH_SHORT).show();
                copyBt.setVisibility(View.GONE);
                break;
            case R.id.bt_ok :
                // If any field is empty, the method stops here with a hint, before any ad is
                // requested.
                if(TextUtils.isEmpty(et_position1.getText().toString()) || TextUtils.isEmpty(et_position2.getText().toString()) || TextUtils.isEmpty(et_position3.getText().toString())){
                    Toast.makeText(TestActivity.this, "请检查输入项是否完整",Toast.LENGTH_SHORT).show();
                    return;
                }
                showAdWhenReady();
                break;
            default :
                break;
        }
    }

    public final void loadAd(){
        adLoaded = false;
        adLoading = true;
        // Each load creates a new loader and replaces the field, so show() always reaches the
        // latest one. The flags are set before load() so that a callback fired during it is not
        // overwritten.
        adLoader = new VideoAdLoader(this);
        adLoader.setCallback(this);

        String adId = AdPosition.VIDEO_SAVE_FILE.getId();
        adLoader.load(adId);

    }

    /**
     * Created with the main thread's looper, so the polls run on the UI thread. onDestroy drops
     * any pending poll so none runs after the activity is gone.
     */
    public final Handler retryHandler = new Handler();

    @Override
    public void onDestroy() {
        super.onDestroy();
        retryHandler.removeCallbacksAndMessages(null);
    }

    public final void showAdWhenReady(){
        // Once the ad has loaded, this call shows it. Otherwise a load is started if none is
        // running and this method runs again 1000 ms later, repeating until onAdLoaded sets
        // adLoaded.
        if(adLoaded){
            adLoader.show();
        }else{
            // For example, OK pressed at 0 ms while an ad is loading posts a check for 1000 ms. If
            // onAdLoaded arrives at 1500, the check at 2000 shows the ad. If the load had failed
            // at 500, the check at 1000 starts a fresh load and polls again.
            if(!adLoading){
                loadAd();
            }

            Runnable checkTask = new Runnable() {
                public void run() {
                    // 每秒检查一次
                    showAdWhenReady();
                }
            };

            // One check waits at a time: a new one drops the one waiting.
            // 延迟1s后再次巡检本任务.
            retryHandler.removeCallbacksAndMessages(null);
            retryHandler.postDelayed(checkTask,1000);
        }
    }

    public final String buildResultText(){
        // The fields are read on every call. The first two repeat through the template, while the
        // third appears once: for "A", "B", "C" the text opens with "AB是怎么回事呢？A".
        String position1 = et_position1.getText().toString();
        String position2 = et_position2.getText().toString();
        return position1 +
                position2+
                "是怎么回事呢？"+
                position1+
                "相信大家都很熟悉，但是"+
                position1+
                position2+
                "是怎么回事呢，下面就让小编带大家一起了解吧。\n\n"+
                position1+
                position2+
                "，其实就是"+
                et_position3.getText().toString()+
                "，大家可能会很惊讶"+
                position1+
                "怎么会"+
                position2+
                "呢？但事实就是这样，小编也感到非常惊讶。\n\n这就是关于"+
                position1+
                position2+
                "的事情了，大家有什么想法呢，欢迎在评论区告诉小编一起讨论哦！";
    }
}
