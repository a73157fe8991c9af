/*
 * Launch screen that has StartPresenter request permissions and load start info, then shows a
 * splash ad in splashContainer whether startup succeeds or fails. The ad's dismissed, timeout and
 * finished callbacks each open MainActivity and close this screen. The back key is ignored in the
 * meantime.
 */
package com.obdeno.suanshu.ui.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import app.AppConfig;
import app.ad.SplashCallback;
import app.ad.loader.SplashAdView;
import app.start.StartPresenter;
import app.util.UpdateChecker;

import com.obdeno.suanshu.R;
import com.obdeno.suanshu.ui.base.BaseActivity;

/**
 * 引导页
 */
public class WelcomeActvity extends BaseActivity implements SplashCallback, StartPresenter.StartView {

    public FrameLayout       splashContainer;
    public StartPresenter startPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        splashContainer = findViewById(R.id.splash_container);
        startPresenter = new StartPresenter(this, this);
        // Startup order: permissions, then loadStartInfo, then gotoMain or startError. Both of
        // those load the splash ad.
        startPresenter.requestPermissions();
    }

    @Override
    public void onPermissionsGranted() {
        startPresenter.loadStartInfo();
    }

    @Override
    public void startError(boolean remindExit) {
        // remindExit is not read, so a startup error still shows the splash ad and then leads to
        // the home screen.
        loadSplashAd();
    }

    @Override
    public void showUpdateDialog(String lowVerCode, String lowMsg, String downUrl) {
        // The presenter supplies the version, message and download URL, and UpdateChecker shows
        // the dialog.
        new UpdateChecker(this, this).showUpdate(lowVerCode, lowMsg, downUrl);
    }

    @Override
    public void gotoMain() {
        loadSplashAd();
    }

    /**
     * 加载开屏广告
     */
    public final void loadSplashAd() {
        new SplashAdView(this).show(
                AppConfig.AdSlots.SPLASH, this, splashContainer);
    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    @Override
    public void onAdExposed() {
    }

    @Override
    public void onAdDismissed() {
        goToMain();
    }

    @Override
    public void onTimeout() {
        goToMain();
    }

    @Override
    public void onAdFinished() {
        goToMain();
    }

    /**
     * 跳转到主页
     */
    public final void goToMain() {
        MainActivity.start(this);
        // Finishing keeps this screen out of the back stack, so pressing back on the home screen
        // does not return here.
        finish();
    }
}
