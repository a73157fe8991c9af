/*
 * After a practice file is generated, lets the user send it to WeChat or save it locally behind a
 * rewarded video ad. A video ad is loaded on creation, and the adLoaded and adLoading flags track
 * it. The send and save buttons record sendToWechat and show a loading dialog. When
 * CmdEvent.FILESUCCESS_GO_AD arrives on EventBus, waitAdThenSave shows the ad, polling each second
 * until it is loaded. Closing the ad loads a fresh one and downloads the PDF for outlineId and
 * questionCount; on success the file is opened if sendToWechat is set, otherwise a toast shows the
 * saved path.
 */
package com.obdeno.suanshu.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.AppConfig;
import app.ad.AdCallback;
import app.ad.loader.BannerAd;
import app.ad.config.AdPosition;
import app.ad.loader.VideoAdLoader;
import app.ad.reward.AdRewardHelper;
import app.file.FileDownloader;
import app.file.FileOpener;
import app.util.ClickUtil;
import app.util.DialogFactory;
import app.util.Logger;
import app.util.StorageDir;

import com.obdeno.suanshu.App;
import com.obdeno.suanshu.R;
import com.obdeno.suanshu.bean.UMPoint;
import com.obdeno.suanshu.bean.eventbus.CmdEvent;
import com.obdeno.suanshu.ui.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 文件生成成功
 */
public class FileSuccessActivity extends BaseActivity implements AdCallback {

    // 是否发送到微信
    public boolean sendToWechat;
    /**
     * Both come from the launch extras and form both the download query and the local file name.
     */
    public String outlineId;
    public String questionCount;

    public VideoAdLoader adLoader;
    /**
     * adLoaded becomes true in onAdLoaded. adLoading is true from loadAd until onAdLoaded or
     * onAdFail, which keeps waitAdThenSave from starting a second load meanwhile.
     */
    public boolean adLoaded = false;
    public boolean adLoading = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_success);
        initWindow();
        // Registered here and unregistered in onDestroy, so onEvent is only delivered while the
        // page exists.
        EventBus.getDefault().register(this);
        if (getIntent() != null) {
            outlineId = getIntent().getStringExtra("outlineId");
            questionCount = getIntent().getStringExtra("questionCount");
        }
        initViews();
        initVideo();
    }

    /**
     * 启动,outlineId 和 questionCount 下载文件用
     *
     * @param outlineId     章节id
     * @param questionCount 题目数量
     * @param context       上下文
     */
    public static void launch(String outlineId, String questionCount, Context context) {
        Intent intent = new Intent(context, FileSuccessActivity.class);
        intent.putExtra("outlineId", outlineId);
        intent.putExtra("questionCount", questionCount);
        context.startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending check so waitAdThenSave does not run after the page is destroyed.
        retryHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN thread mode keeps the ad calls and the handler posts on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CmdEvent cmdEvent) {
        if (cmdEvent == CmdEvent.FILESUCCESS_GO_AD) {
            waitAdThenSave();
        }
    }


    public final void initViews() {
        ImageView backIcon = findViewById(R.id.common_left_iv);
        FrameLayout adLayout = findViewById(R.id.adFrameLayout);
        TextView sendWechatTV = findViewById(R.id.send_wx_tv);
        TextView saveTV = findViewById(R.id.save_tv);

        // 返回
        backIcon.setOnClickListener(v -> finish());

        // banner广告
        new BannerAd(this, AdPosition.BANNER_FILE_SUCCESS_CENTER.getId(),
                adLayout, 360, 240, 3);

        // 发送到微信
        sendWechatTV.setOnClickListener(v -> {
            // The click only records the destination and shows the loading dialog; the download
            // waits for the ad flow.
            if (ClickUtil.isAllowed()) {
                MobclickAgent.onEvent(this, UMPoint.click_sendto_wechat.value());
                sendToWechat = true;
                showLoadingDialog();
            }
        });

        // 保存
        saveTV.setOnClickListener(v -> {
            if (ClickUtil.isAllowed()) {
                MobclickAgent.onEvent(this, UMPoint.click_sendto_local.value());
                sendToWechat = false;
                showLoadingDialog();
            }
        });
    }

    public final void showLoadingDialog() {
        DialogFactory.INSTANCE.createLoadingDialog(this).show();
    }

    public final void initVideo() {
        loadAd();
    }

    public final void loadAd() {
        // Each load replaces the loader and resets both flags, so an old loader's state is not
        // carried over.
        adLoaded = false;
        adLoading = true;
        adLoader = new VideoAdLoader(this);
        adLoader.setCallback(this);
        final String adId = AdPosition.VIDEO_SAVE_FILE.getId();
        adLoader.load(adId);
    }

    /**
     * Created with the activity, so it posts to the thread that builds the activity.
     */
    public final Handler retryHandler = new Handler();

    /**
     * Plays the video when it is loaded. Otherwise it starts a load if none is running, then
     * checks again every 1000 ms until the ad is loaded. One check waits at a time, and none once
     * the page is destroyed.
     */
    public final void waitAdThenSave() {
        // adLoaded stays true after show until onAdClosed calls loadAd, which resets it.
        if (adLoaded) {
            adLoader.show();
        } else {
            if (!adLoading) {
                loadAd();
            }
            retryHandler.removeCallbacksAndMessages(null);
            retryHandler.postDelayed(this::waitAdThenSave, 1000);

        }
    }

    public final void downloadPdf() {
        // Fixed query parameters are followed by outline_id and count, which are appended as
        // given.
        String url = AppConfig.ApiConfig.BASE_URL + AppConfig.ApiConfig.basePath + "/Oral/Outline/practice?appid=YOUR_APP_ID&apptype=oral&deviceid=YOUR_DEVICE_ID&channel=default&time=1588920416&hash=test&outline_id=" + outlineId + "&count=" + questionCount;
        // 下载文件
        FileDownloader.download(url, new StorageDir("project")
                .resolveFile(outlineId + "_" + questionCount + ".pdf"), new FileDownloader.DownloadCallback() {
            @Override
            public void onStart() {
                Logger.log("onStart()");
            }

            @Override
            public void onSuccess(File file) {
                if (sendToWechat) {
                    FileOpener.open(FileSuccessActivity.this, file);
                } else {
                    // The path in the toast repeats the directory and naming used for the download
                    // target.
                    showToast("保存成功," + "文件地址：" + App.instance.getAppFilePath() + "project/" + outlineId + "_" + questionCount + ".pdf");
                }
            }

            @Override
            public void onFail(File file, String cause) {
                Logger.log("onFail()" + cause);
                showToast("下载失败：" + cause);
            }

            @Override
            public void onProgress(int progress) {
                Logger.log("progress:" + progress);
            }
        });
    }

    @Override
    public void onAdClick() {

    }

    @Override
    public void onAdShow() {

    }

    @Override
    public void onAdSkip() {

    }

    @Override
    public void onAdClosed() {
        // Closing the ad triggers the download; loadAd runs first so a fresh ad is loading for the
        // next request.
        Logger.log("onAdClosed() 广告关闭");
        // 重新拉取广告
        loadAd();
        downloadPdf();
    }

    @Override
    public void onAdPlayComplete() {
        Logger.log("onAdPlayComplete() 广告播放完成");
        // The reward is granted only on full playback; the download happens on close either way.
        AdRewardHelper.reward(this);
    }

    @Override
    public void onAdFail() {
        // A failure only clears adLoading, so the next one-second check in waitAdThenSave starts a
        // new load.
        adLoading = false;
    }

    @Override
    public void onAdLoaded() {
        Logger.log("onAdLoaded()");
        adLoaded = true;
        adLoading = false;
    }
}
