/*
 * Robolectric tests of the home screen and the screens reached from it, run against a local
 * ApiServer that is started before each test. startMain waits until the home page shows its first
 * outline title, which proves the server data has loaded. Later steps use waitUntil for every
 * asynchronous update. @After destroys the home screen and then stops the server.
 */
package com.obdeno.suanshu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;
import com.obdeno.suanshu.ui.activity.ChangeGradeActivity;
import com.obdeno.suanshu.ui.activity.ChapterListActivity;
import com.obdeno.suanshu.ui.activity.GradeSelectActivity;
import com.obdeno.suanshu.ui.activity.InstructionsActivity;
import com.obdeno.suanshu.ui.activity.MainActivity;
import com.obdeno.suanshu.ui.activity.PracticeRecordActivity;
import com.obdeno.suanshu.ui.activity.WrongBookActivity;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * A local server for the app's API, started fresh for every test so that no state carries
     * over.
     */
    private ApiServer server;
    private ActivityController<MainActivity> main;

    @Before
    public void startServer() {
        server = TestSupport.startServer("10", "0");
    }

    @After
    public void stop() {
        // Not every test opens the home screen, so main may be null.
        if (main != null) {
            main.pause().stop().destroy();
        }
        server.stop();
    }

    private MainActivity startMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // The practice title is the sign that the grade and outline data have arrived.
        TestSupport.waitUntil(() -> "10以内加法".equals(text(R.id.practice_title_tv)));
        return main.get();
    }

    private String text(int id) {
        TextView view = main.get().findViewById(id);
        // Returns null when the view is not in the current layout, for example on a pager page not
        // yet created.
        return view == null ? null : view.getText().toString();
    }

    private static void clickRow(RecyclerView list, int position) {
        // RecyclerView binds rows after layout, so the test waits until the row at that position
        // exists before clicking it.
        TestSupport.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void tabsSwitchPagesAndBackTwiceCloses() throws Exception {
        MainActivity activity = startMain();
        // The first grade is shown by default.
        assertEquals("一年级", text(R.id.grade_title_tv));
        // The tab layout's first child is its strip of tab views, so child 1 there is the second
        // tab.
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        assertEquals(1, activity.viewPager.getCurrentItem());
        TextView mineText = tabs.getTabAt(1).getCustomView().findViewById(R.id.tab_tv);
        // The selected tab's text takes the app colour.
        assertEquals(activity.getResources().getColor(R.color.app_color), mineText.getCurrentTextColor());

        // singleTask: 去练习 from 我的's pages reaches this screen's onNewIntent instead of stacking a second one.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK,
                activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).launchMode);
        // codeFlag 0 asks for the first page; the Intent reaches the existing instance through
        // onNewIntent.
        main.newIntent(new Intent(activity, MainActivity.class).putExtra("codeFlag", 0));
        assertEquals(0, activity.viewPager.getCurrentItem());

        // The first back press only shows the exit hint toast.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(activity.getString(R.string.main_exit_app), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // A second back press right after closes the screen.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void gradeChangedWhileMainIsStoppedReachesTheHomePage() {
        startMain();
        // Stops the home screen, so the grade change arrives while it is not visible.
        main.pause().stop();
        ChangeGradeActivity change = Robolectric.buildActivity(ChangeGradeActivity.class).setup().get();
        // Row 1 is the second grade.
        clickRow(change.findViewById(R.id.change_grade_recycler_view), 1);
        // Picking a grade closes the change screen at once.
        assertTrue(change.isFinishing());
        main.restart().resume();
        // After resuming, the home page shows the second grade's first outline, so the change held
        // while the screen was stopped.
        TestSupport.waitUntil(() -> "100以内加法".equals(text(R.id.practice_title_tv)));
        assertEquals("二年级", text(R.id.grade_title_tv));
    }

    @Test
    public void chapterPickBecomesThePracticeTitle() {
        startMain();
        ChapterListActivity chapters = Robolectric.buildActivity(ChapterListActivity.class).setup().get();
        RecyclerView list = chapters.findViewById(R.id.chapter_recycler_view);
        TestSupport.waitUntil(() -> list.findViewHolderForAdapterPosition(1) != null);
        // Reads the row's text before clicking, because the click closes the list.
        String picked = ((TextView) list.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.chapter_content_tv)).getText().toString();
        clickRow(list, 1);
        assertTrue(chapters.isFinishing());
        // The home page title becomes exactly the picked chapter's text.
        assertEquals(picked, text(R.id.practice_title_tv));
    }

    @Test
    public void gradeListConfirmNeedsACheckedGrade() {
        GradeSelectActivity grades = Robolectric.buildActivity(GradeSelectActivity.class).setup().get();
        // Confirming with nothing checked only shows a toast.
        grades.findViewById(R.id.sure_tv).performClick();
        assertEquals("请选择一个年级", ShadowToast.getTextOfLatestToast());
        clickRow(grades.findViewById(R.id.grade_recycler_view), 0);
        grades.findViewById(R.id.sure_tv).performClick();
        // With the first grade checked, confirming starts the download of that grade.
        assertEquals("下载中：一年级", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void instructionsShowTheServersHtml() {
        InstructionsActivity page = Robolectric.buildActivity(InstructionsActivity.class).setup().get();
        WebView web = page.findViewById(R.id.web_view);
        // The page loads HTML with a base URL once the server replies, so the test waits for that
        // call.
        TestSupport.waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // The server's HTML is wrapped in a header with a viewport meta tag before loading.
        assertTrue(html, html.startsWith("<html><head><meta name=\"viewport\""));
        assertTrue(html, html.contains("使用说明"));
    }

    @Test
    public void mineTabOpensTheRecordsAndTheWrongBook() {
        MainActivity activity = startMain();
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        // The mine page's views exist only after the pager has created that page.
        TestSupport.waitUntil(() -> activity.findViewById(R.id.practice_record_tv) != null);
        // Called before each click that should open a screen.
        TestSupport.allowNextClick();
        activity.findViewById(R.id.practice_record_tv).performClick();
        // The started Intent is read back; the record screen itself is not launched.
        assertEquals(PracticeRecordActivity.class.getName(), TestSupport.nextStartedActivity().getComponent().getClassName());
        TestSupport.allowNextClick();
        activity.findViewById(R.id.wrong_book_tv).performClick();
        assertEquals(WrongBookActivity.class.getName(), TestSupport.nextStartedActivity().getComponent().getClassName());
    }
}
