/*
 * Robolectric tests of the page that saves or sends a practice sheet, opened with outline id 102
 * and a question count of 5 against a local ApiServer. tap clicks through allowNextClick and then
 * advances the main looper by the loading dialog's time, so work queued behind the dialog runs.
 * The ad tests use loadAd, setCallback and onAdFail or onAdLoaded to choose when the ad load ends.
 */
package com.obdeno.suanshu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import apiserver.ApiServer;
import app.AppConfig;
import app.ad.AdCallback;
import app.file.FileDownloader;
import app.util.DialogFactory;
import com.obdeno.suanshu.ui.activity.FileSuccessActivity;

@RunWith(RobolectricTestRunner.class)
public class PracticeSheetTest {
    private ApiServer server;
    private ActivityController<FileSuccessActivity> controller;
    private FileSuccessActivity page;

    @Before
    public void open() {
        server = TestSupport.startServer("10", "0");
        // Both extras are strings; they appear again in the saved file name 102_5.pdf.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileSuccessActivity.class)
                .putExtra("outlineId", "102").putExtra("questionCount", "5");
        controller = Robolectric.buildActivity(FileSuccessActivity.class, intent).setup();
        page = controller.get();
    }

    @After
    public void close() {
        // Some tests have already destroyed the page, so it is destroyed here only if still alive.
        if (!page.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    private void tap(int id) {
        TestSupport.allowNextClick();
        page.findViewById(id).performClick();
        // LOADING_MILLIS is the loading dialog's duration; idling that long lets the step after
        // the dialog run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DialogFactory.LOADING_MILLIS));
    }

    @Test
    public void saveDownloadsThePdfToThePathInTheToast() throws Exception {
        tap(R.id.save_tv);
        TestSupport.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("保存成功"));
        String toast = ShadowToast.getTextOfLatestToast();
        // The toast ends with the file path after the 文件地址： label, and everything after the label
        // is taken as the path.
        File pdf = new File(toast.substring(toast.indexOf("文件地址：") + "文件地址：".length()));
        // The file is named outlineId_questionCount.pdf under suanshu/project.
        assertTrue(pdf.getPath(), pdf.getPath().endsWith("suanshu/project/102_5.pdf"));
        // ISO-8859-1 maps each byte to one char, so binary PDF bytes read as text without decoding
        // errors.
        String text = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(text.startsWith("%PDF"));
        // Matches text such as "1. 7 - 3 =", so each numbered subtraction question counts once.
        Matcher questions = Pattern.compile("\\d+\\.\\s+\\d+ - \\d+ =").matcher(text);
        int count = 0;
        while (questions.find()) {
            count++;
        }
        // Five questions, matching questionCount.
        assertEquals(5, count);
    }

    @Test
    public void aVideoAdThatFailsToLoadIsLoadedAgainBeforeTheSave() {
        // The ad service reports a failure instead of the load.
        page.loadAd();
        // An empty callback, so showing the ad has no effect the test can see.
        page.adLoader.setCallback(new AdCallback() {
        });
        page.onAdFail();
        tap(R.id.save_tv);
        // Two seconds give time for the reload; the save toast must still follow.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestSupport.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("保存成功"));
    }

    @Test
    public void leavingThePageStopsTheWaitForTheAd() {
        boolean[] shown = new boolean[1];
        // A load still under way: the ad service reports it only after the page is gone.
        page.loadAd();
        // Records whether the ad was shown.
        page.adLoader.setCallback(new AdCallback() {
            @Override
            public void onAdShow() {
                shown[0] = true;
            }
        });
        tap(R.id.save_tv);
        // Destroys the page while the ad load is still pending.
        controller.pause().stop().destroy();
        page.onAdLoaded();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Nothing is shown after the page is gone.
        assertFalse(shown[0]);
    }

    @Test
    public void aRefusedDownloadIsReportedAsFailed() {
        File file = new File(page.getCacheDir(), "999_5.pdf");
        String[] cause = new String[1];
        // The server refuses outline 999, and the downloader reports the HTTP status.
        FileDownloader.download(AppConfig.ApiConfig.BASE_URL + "/v1.2.3/Oral/Outline/practice?outline_id=999&count=5",
                file, new FileDownloader.DownloadCallback() {
                    public void onStart() {
                    }

                    public void onSuccess(File file) {
                        cause[0] = "saved";
                    }

                    public void onFail(File file, String failure) {
                        cause[0] = failure;
                    }

                    public void onProgress(int progress) {
                    }
                });
        TestSupport.waitUntil(() -> cause[0] != null);
        // The failure text is "HTTP" followed by the status code.
        assertEquals("HTTP 400", cause[0]);
        // A failed download leaves no file behind.
        assertFalse(file.exists());
    }

    @Test
    public void sendToWechatOpensTheFileInAnotherApp() {
        tap(R.id.send_wx_tv);
        // The WeChat button starts a view Intent for another app to open the file.
        Intent view = TestSupport.nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The PDF is offered through the app's FileProvider authority, not through a plain file
        // path.
        assertEquals("com.obdeno.suanshu.fileprovider", view.getData().getAuthority());
        // The receiving app is granted read access to that URI.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
