// Stand-in for the ad service's callback (ads are a service not rebuilt here): each screen
// implements the events it needs.
package app.ad;

public interface AdCallback {
    default void onAdLoaded() {}

    default void onAdShow() {}

    default void onAdSkip() {}

    default void onAdReward() {}

    default void onAdClosed() {}

    default void onAdPlayComplete() {}

    default void onAdFail() {}

    default void onAdClick() {}
}
