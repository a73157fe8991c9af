// Stand-in for the ad service's rewarded video loader (ads are a service not rebuilt here): no ad
// is shown; a load reports loaded, a show reports shown, played through and closed, on the main
// looper, so the screens' flows go on.
package app.ad.loader;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import app.ad.AdCallback;

public class VideoAdLoader {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdCallback callback = new AdCallback() {
    };

    public VideoAdLoader(Activity activity) {
    }

    public void setCallback(AdCallback callback) {
        this.callback = callback;
    }

    public void load(String adId) {
        handler.post(() -> callback.onAdLoaded());
    }

    public void show() {
        handler.post(() -> {
            callback.onAdShow();
            callback.onAdPlayComplete();
            callback.onAdClosed();
        });
    }
}
