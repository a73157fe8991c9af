// Stand-in for the ad service's banner (ads are a service not rebuilt here): the container gets a
// plain gray "广告位" placeholder, no ad.
package app.ad.loader;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BannerAd {

    public BannerAd(Activity activity, String adId, FrameLayout container, int widthDp, int heightDp, int type) {
        if (container == null) {
            return;
        }
        TextView placeholder = new TextView(activity);
        placeholder.setText("广告位");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setTextColor(Color.DKGRAY);
        placeholder.setBackgroundColor(Color.LTGRAY);
        int height = (int) (heightDp * activity.getResources().getDisplayMetrics().density);
        container.removeAllViews();
        container.addView(placeholder, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }
}
