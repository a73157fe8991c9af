// Stand-in for the ad service's reward hook (ads are a service not rebuilt here): it only logs.
package app.ad.reward;

import android.content.Context;
import android.util.Log;

public final class AdRewardHelper {
    private AdRewardHelper() {
    }

    public static void reward(Context context) {
        Log.i("AdStub", "ad reward granted in " + context.getClass().getSimpleName());
    }
}
