// Stand-in for the ad service's splash callback (ads are a service not rebuilt here).
package app.ad;

public interface SplashCallback {
    void onAdExposed();

    void onAdDismissed();

    void onTimeout();

    void onAdFinished();
}
