/*
 * Streams an HTTP GET into a file with one shared OkHttp client and reports through a callback.
 * onStart runs on the caller's thread before the request goes out; progress, success and failure
 * are posted to the main thread from OkHttp's worker thread. An IOException anywhere, from
 * connecting to writing, ends in onFail with its text.
 */
package app.file;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a URL into a file; the callback hears of it on the main thread.
 */
public class FileDownloader {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface DownloadCallback {
        void onStart();

        void onSuccess(File file);

        void onFail(File file, String cause);

        void onProgress(int progress);
    }

    public static void download(String url, File file, DownloadCallback callback) {
        callback.onStart();
        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MAIN.post(() -> callback.onFail(file, e.toString()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        // A non-2xx status fails with its code, e.g. "HTTP 404", before the file
                        // is opened, so an existing file is left as it was.
                        String cause = "HTTP " + response.code();
                        MAIN.post(() -> callback.onFail(file, cause));
                        return;
                    }
                    long total = body.contentLength();
                    long done = 0;
                    int lastProgress = -1;
                    // FileOutputStream truncates the file, so a download replaces what was there;
                    // a failure while reading leaves the part already written.
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            // Percent done: after 8192 of 200000 bytes, 819200 / 200000 = 4. An
                            // unknown length (contentLength -1) keeps it at 0, and posting only on
                            // change caps the posts at 101.
                            int progress = total > 0 ? (int) (done * 100 / total) : 0;
                            if (progress != lastProgress) {
                                lastProgress = progress;
                                MAIN.post(() -> callback.onProgress(progress));
                            }
                        }
                    }
                    MAIN.post(() -> callback.onSuccess(file));
                } catch (IOException e) {
                    MAIN.post(() -> callback.onFail(file, e.toString()));
                }
            }
        });
    }
}
