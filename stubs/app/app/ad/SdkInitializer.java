// Stand-in for the ad service's SDK set-up (ads are a service not rebuilt here): it only logs.
package app.ad;

import android.app.Application;
import android.util.Log;

public final class SdkInitializer {
    private SdkInitializer() {
    }

    public static void init(Application app) {
        Log.i("AdStub", "ad SDK stand-in initialised for " + app.getPackageName());
    }
}
