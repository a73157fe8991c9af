// Stand-in for the ad service's splash (ads are a service not rebuilt here): no ad is shown; show
// reports on the main looper that the splash is done.
package app.ad.loader;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import app.ad.SplashCallback;

public class SplashAdView {

    public SplashAdView(Activity activity) {
    }

    public void show(String slot, SplashCallback callback, FrameLayout container) {
        new Handler(Looper.getMainLooper()).post(callback::onAdFinished);
    }
}
