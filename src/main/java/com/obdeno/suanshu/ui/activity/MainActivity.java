/*
 * Home screen that shows two pager pages behind custom-styled tabs, runs an update check when
 * created, and needs a second back press to exit. initTabs wires the pager to the tabs and must
 * run before onNewIntent, which reads a codeFlag extra to switch tabs. The back key is caught in
 * dispatchKeyEvent and passed to handleBackPress, whose only state is the time of the last press
 * that showed the hint.
 */
package com.obdeno.suanshu.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.adapter.HomePagerAdapter;
import app.util.ActivityLauncher;
import app.util.StatusBarUtils;
import app.util.UpdateChecker;

import com.google.android.material.tabs.TabLayout;
import com.obdeno.suanshu.R;
import com.obdeno.suanshu.ui.base.BaseActivity;
import com.obdeno.suanshu.views.MyNoScrollViewPager;

/**
 * 首页
 */
public class MainActivity extends BaseActivity {

    public MyNoScrollViewPager         viewPager;
    public TabLayout                   tabLayout;
    /**
     * Time of the last back press that showed the exit hint. It starts at 0, so the first press
     * always shows the hint.
     */
    public long                        lastBackPressTime = 0L;

    public static void start(Context context) {
        ActivityLauncher.launch(context, MainActivity.class, false, null);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed for both its down and up events. Only the first down event counts as a
        // press, not the repeats sent while the key is held.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                handleBackPress();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public final void handleBackPress() {
        long currentTime = System.currentTimeMillis();
        // Two presses within 2000 ms exit. A press at 10000 ms shows the hint and stores 10000. A
        // press at 11500 (gap 1500) then finishes, while one at 12500 (gap 2500) shows the hint
        // again and restarts the window.
        if (currentTime - lastBackPressTime > 2000) {
            // 显示提示信息
            showToast(getResources().getString(R.string.main_exit_app));
            lastBackPressTime = currentTime;
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        StatusBarUtils.setStatusBar(this, 0, null);
        initTabs();
        checkUpdate();
    }

    /**
     * 检查更新
     */
    public final void checkUpdate() {
        // Any exception from the update check is printed and swallowed, so onCreate still
        // completes.
        try {
            new UpdateChecker(this, this).check(false, false, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化 tabs
     */
    public final void initTabs() {
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.main_viewpager);
        HomePagerAdapter adapter = new HomePagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        // The loop expects exactly two tabs from the adapter; getTabAt returns null for an index
        // that does not exist.
        for(int i = 0; i < 2; i++){
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(adapter.getTabView(i));

            // Tab 0 is styled as selected by hand because the listener below is added afterwards
            // and never sees the first selection.
            if(i == 0){
                TextView textView = tab.getCustomView().findViewById(R.id.tab_tv);
                ImageView imageView = tab.getCustomView().findViewById(R.id.tab_iv);
                imageView.setSelected(true);
                textView.setTextColor(getResources().getColor(R.color.app_color));
            }
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Selecting and unselecting swap the icon's selected state and the label color
                // between the app color and the secondary text color.
                TextView textView = tab.getCustomView().findViewById(R.id.tab_tv);
                ImageView imageView = tab.getCustomView().findViewById(R.id.tab_iv);
                imageView.setSelected(false);
                textView.setTextColor(getResources().getColor(R.color.second_text_color));

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView textView = tab.getCustomView().findViewById(R.id.tab_tv);
                ImageView imageView = tab.getCustomView().findViewById(R.id.tab_iv);
                imageView.setSelected(true);
                textView.setTextColor(getResources().getColor(R.color.app_color));
                viewPager.setCurrentItem(tab.getPosition());
            }
        });
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int codeFlag = intent.getIntExtra("codeFlag",0);
        // A missing extra reads as 0 and picks the first tab. Values other than 0 and 1 leave the
        // current tab as it is.
        if (codeFlag == 0) {
            tabLayout.getTabAt(0).select();
        }else if (codeFlag == 1){
            tabLayout.getTabAt(1).select();
        }
    }
}
