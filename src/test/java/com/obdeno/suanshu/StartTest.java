/*
 * Checks the app's start-up and network layer under Robolectric. It covers the welcome screen's
 * hand-off to MainActivity, the update dialogs driven by the verCode and lowVerCode that the
 * ApiServer is started with, the GET cache keyed by the unsigned URL, and the time, deviceid and
 * hash parameters added to each request. Tests that need the API server keep it in server so that
 * stopServer ends it after each test. The concurrency and signing tests instead run JDK HttpServer
 * instances on free ports and stop them in finally blocks. All requests go through
 * App.instance.okHttpClient, the client the app itself uses.
 */
package com.obdeno.suanshu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.AppConfig;
import app.api.cache.CacheDatabase;
import app.Preferences;
import app.util.Md5Util;
import apiserver.ApiServer;
import com.obdeno.suanshu.ui.activity.MainActivity;
import com.obdeno.suanshu.ui.activity.WelcomeActvity;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Stays null in tests that start no API server, which is why stopServer checks it.
     */
    private ApiServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Shared opening of the start tests; it returns the intent of whatever activity the welcome
     * screen starts, waiting up to ten seconds for it.
     */
    private Intent startWelcome() {
        TestSupport.grantPermissions();
        Robolectric.buildActivity(WelcomeActvity.class).setup();
        return TestSupport.nextStartedActivity();
    }

    @Test
    public void startReachesMainAndStoresTheDeviceId() {
        // verCode "10" with lowVerCode "0" is the pair under which start-up goes straight on to
        // MainActivity, in contrast to the "11"/"11" pair of the forced-dialog test.
        server = TestSupport.startServer("10", "0");
        Intent next = startWelcome();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Start-up must have stored some device id by the time MainActivity is launched.
        assertFalse(Preferences.getDeviceId().isEmpty());
        // Umeng's init toasts when its companion asms library is missing from the build.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void failedStartStillReachesMainWithTheNoNetworkToast() {
        // No server is started, so the start-up requests fail; the test expects start-up to carry
        // on to MainActivity anyway, with the no-network toast.
        Intent next = startWelcome();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("没有网络，请检查你的网络设置", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lowVerCodeAboveTheAppsShowsTheForcedDialogInstead() {
        // Both codes at "11" make the update forced: the dialog has no negative button and the
        // welcome screen must start no activity.
        server = TestSupport.startServer("11", "11");
        TestSupport.grantPermissions();
        Robolectric.buildActivity(WelcomeActvity.class).setup();
        AlertDialog dialog = updateDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        // Runs anything still queued on the main looper before asserting that no activity was
        // started, so a delayed start would still be caught.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void newerVersionOnTheServerOffersItsDownloadInABrowser() {
        // A newer verCode with lowVerCode "0" gives the optional dialog, whose negative button
        // stays visible; only MainActivity is built here.
        server = TestSupport.startServer("11", "0");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog dialog = updateDialog();
        assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        // Accepting opens the download as an ACTION_VIEW intent with an http URI, which
        // Robolectric records instead of opening a browser.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent browser = TestSupport.nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http", browser.getData().getScheme());
        main.pause().stop().destroy();
    }

    @Test
    public void getResponsesAreCachedUnderTheirUnsignedUrlAndServedWithNoNetwork() throws Exception {
        server = TestSupport.startServer("10", "0");
        // The cache entry is stored under this URL as written, before the client adds its signing
        // parameters, so the same string finds it in CacheDatabase.
        String url = AppConfig.ApiConfig.BASE_URL + "/v1.2.3/Common/Init/checkVersion";
        String body = get(url);
        assertTrue(body, body.contains("\"verCode\":\"10\""));
        assertEquals(body, new CacheDatabase(App.instance).get(url).getBody());

        // Clearing the active network makes the same request be answered from the cache, with
        // status 200.
        shadowOf((ConnectivityManager) App.instance.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        try (okhttp3.Response cached = App.instance.okHttpClient.newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, cached.code());
            // The cached reply is the stored JSON with "isCache":true spliced in before its
            // closing brace; for example, {"a":1} comes back as {"a":1,"isCache":true}.
            assertEquals(body.substring(0, body.length() - 1) + ",\"isCache\":true}", cached.body().string());
        }
    }

    @Test
    public void concurrentGetsAreCachedUnderTheirOwnUrls() throws Exception {
        // The latches force an overlap: the /first handler blocks until /second has completed, so
        // both calls are in flight at once and each body must still be cached under its own URL.
        CountDownLatch firstArrived = new CountDownLatch(1);
        CountDownLatch secondDone = new CountDownLatch(1);
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A thread pool is needed because, without an executor, HttpServer runs handlers on its
        // one dispatcher thread, and the blocked /first handler would keep /second from ever being
        // served.
        ExecutorService handlers = Executors.newCachedThreadPool();
        slow.setExecutor(handlers);
        slow.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/first")) {
                firstArrived.countDown();
                try {
                    secondDone.await();
                } catch (InterruptedException e) {
                    // HttpHandler.handle may throw only IOException, so the interrupt is wrapped
                    // in one.
                    throw new IOException(e);
                }
            }
            byte[] reply = ("{\"path\":\"" + path + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        slow.start();
        String base = "http://127.0.0.1:" + slow.getAddress().getPort();
        try {
            // Runs on the common pool so that this thread can wait for /first to reach the server
            // before sending /second.
            CompletableFuture<String> first = CompletableFuture.supplyAsync(() -> get(base + "/first"));
            firstArrived.await();
            get(base + "/second");
            secondDone.countDown();
            // Waits for /first to finish and rethrows any failure it had.
            first.get();
        } finally {
            // Stopped in finally so that a failed request leaves neither the server nor its
            // handler threads running.
            slow.stop(0);
            handlers.shutdown();
        }
        CacheDatabase cache = new CacheDatabase(App.instance);
        assertEquals("{\"path\":\"/first\"}", cache.get(base + "/first").getBody());
        assertEquals("{\"path\":\"/second\"}", cache.get(base + "/second").getBody());
    }

    /**
     * A plain GET through the app's client that returns the body text; IOException is made
     * unchecked so the method can be used inside the supplyAsync lambda.
     */
    private static String get(String url) {
        try (okhttp3.Response response = App.instance.okHttpClient.newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().string();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Test
    public void signedRequestCarriesTheMd5OfItsPathAndParameters() throws Exception {
        // A one-element array lets the handler lambda hand the request URI back to the test
        // thread.
        URI[] seen = new URI[1];
        HttpServer capture = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        capture.createContext("/", exchange -> {
            seen[0] = exchange.getRequestURI();
            // A length of -1 sends the 200 status with no body; only the request is of interest.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        capture.start();
        try {
            // A fixed device id, so that signature can rebuild the expected hash.
            Preferences.setDeviceId("dev42");
            String url = "http://127.0.0.1:" + capture.getAddress().getPort() + "/v1.2.3/Common/Init/checkVersion";
            // Closes the response unread; the assertions use only the query the server captured.
            App.instance.okHttpClient.newCall(new Request.Builder().url(url).build()).execute().close();
        } finally {
            capture.stop(0);
        }
        String query = seen[0].getQuery();
        String time = param(query, "time");
        assertEquals("dev42", param(query, "deviceid"));
        String hash = param(query, "hash");
        assertNotNull(hash);
        // buildSignature reads the clock again, so it may be one second past the time parameter.
        assertTrue(hash, hash.equals(signature(Long.parseLong(time))) || hash.equals(signature(Long.parseLong(time) + 1)));
    }

    /**
     * Waits until any AlertDialog is among the shown dialogs and returns the first such one,
     * skipping dialogs of other types.
     */
    private static AlertDialog updateDialog() {
        TestSupport.waitUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog));
        return (AlertDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog).findFirst().get();
    }

    /**
     * Rebuilds the expected hash: the MD5 of secret, basePath, the path after the version segment,
     * appId, the device id, channel and the time in seconds, concatenated in that order and then
     * lower-cased.
     */
    private static String signature(long seconds) {
        return Md5Util.getMD5(AppConfig.ApiConfig.secret + AppConfig.ApiConfig.basePath + "Common/Init/checkVersion"
                + AppConfig.ApiConfig.appId + "dev42" + AppConfig.channel + seconds).toLowerCase();
    }

    /**
     * Returns the raw, undecoded value of the first pair whose key is exactly name, or null.
     * Matching on "name=" keeps "time" from matching a key such as "timestamp"; for example,
     * "deviceid=dev42&time=5" gives "5" for "time".
     */
    private static String param(String query, String name) {
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return null;
    }
}
