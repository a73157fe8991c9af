/*
 * Hosts a video ad in an almost invisible window. It loads the base video ad on creation and on
 * each new intent, and shows it as soon as it loads. It grants the reward when playback completes
 * and finishes when the ad shows, closes, is skipped or fails.
 */
package com.obdeno.suanshu.ad;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import app.AppConfig;
import app.ad.AdCallback;
import app.ad.config.AdPosition;
import app.ad.loader.VideoAdLoader;
import app.ad.reward.AdRewardHelper;
import app.util.Logger;

import com.obdeno.suanshu.ui.base.BaseActivity;

public class AdVideoActivity extends BaseActivity implements AdCallback {
    public Window window;

    /**
     * Shrinks the window to one pixel at the top-left corner; with FLAG_NOT_TOUCH_MODAL, touches
     * outside it go to the windows behind. The flags are assigned rather than added, so they
     * replace any the window already had.
     */
    public final void shrinkWindow() {
        window = getWindow();
        window.setGravity(Gravity.LEFT | Gravity.TOP);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.height = 1;
        lp.width = 1;
        lp.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        window.setAttributes(lp);
    }

    public final String getAdId() {
        return AdPosition.VIDEO_BASE.getId();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(0, 0); // 让过渡动画失效
        // Runs before super.onCreate, so the window is already shrunk when the activity sets
        // itself up.
        shrinkWindow();
        super.onCreate(savedInstanceState);
        Logger.info("hhh---,AdVideoActivity onCreate" );
        loadAd();
    }

    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        Logger.info("hhh---,AdVideoActivity onNewIntent" );
        loadAd();
    }

    public VideoAdLoader adLoader;

    public final void loadAd() {
        // Each call makes a new loader, so a reload from onNewIntent replaces the loader that
        // onAdLoaded shows.
        adLoader = new VideoAdLoader(this);
        adLoader.setCallback(this);
        String adId = getAdId();
        adLoader.load(adId);
        Logger.info("hhh---,channel:" + AppConfig.channel);
        Logger.info("hhh---,adId:" + adId);
    }

    @Override
    public void onAdClosed() { // 广告关闭
        finish();
    }

    @Override
    public void onAdPlayComplete() { // 广告播放完成
        AdRewardHelper.reward(this);
    }

    @Override
    public void onAdShow() {
        finish();
    }

    @Override
    public void onAdSkip() {
        finish();
    }

    @Override
    public void onAdFail() { // 广告播放错误
        finish();
    }

    @Override
    public void onAdReward() {
    }

    @Override
    public void onAdLoaded() { // 广告加载完成
        adLoader.show();
    }
}
