/*
 * Starts an activity with optional extras in one call and can close the caller.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ActivityLauncher {

    /**
     * Starts target with the extras; finishCurrent closes the calling activity.
     */
    public static void launch(Context context, Class<? extends Activity> target, boolean finishCurrent, Bundle extras) {
        Intent intent = new Intent(context, target);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
        // Finishing comes after startActivity, so the new screen is already requested; a context
        // that isn't an Activity is never finished, whatever finishCurrent says.
        if (finishCurrent && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
