/*
 * Shares web pages to WeChat. A single instance registers the app with the SDK once,
 * createWebpageContent builds the content, and share turns it into a message with a thumbnail and
 * sends it. The instance keeps the application context, so it can outlive the screen that first
 * asked for it.
 */
package app.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.AppConfig;
import app.util.Logger;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享, on the WeChat open SDK.
 */
public class WechatShareManager {
    private static WechatShareManager instance;

    public IWXAPI api;
    private final Context context;

    private WechatShareManager(Context context) {
        this.context = context.getApplicationContext();
        api = WXAPIFactory.createWXAPI(this.context, AppConfig.wechatAppId, true);
        api.registerApp(AppConfig.wechatAppId);
    }

    /**
     * Synchronized so two threads asking at the same moment still get one instance and one
     * registerApp; the context passed to later calls is ignored.
     */
    public static synchronized WechatShareManager getInstance(Context context) {
        if (instance == null) {
            instance = new WechatShareManager(context);
        }
        return instance;
    }

    /**
     * Returns the base type, but share takes ShareContentWebpage, so callers cast the result.
     */
    public ShareContent createWebpageContent(String title, String description, String url, int iconRes) {
        return new ShareContentWebpage(title, description, url, iconRes);
    }

    /**
     * @param scene 0 a friend (WXSceneSession), 1 moments (WXSceneTimeline)
     */
    public void share(ShareContentWebpage content, int scene) {
        WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(content.url));
        message.title = content.title;
        message.description = content.description;
        // decodeResource gives null for a resource that isn't a bitmap, and the message then goes
        // out without a thumbnail; a decoded icon of any size is scaled to 100 by 100 pixels.
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), content.iconRes);
        if (icon != null) {
            message.setThumbImage(Bitmap.createScaledBitmap(icon, 100, 100, true));
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The time in milliseconds keeps the transactions of successive shares apart.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        // Any scene other than 1 sends to a friend.
        req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        if (!api.sendReq(req)) {
            Logger.log("wechat share not sent: is WeChat installed?");
        }
    }

    public abstract static class ShareContent {
        public final String title;
        public final String description;
        public final String url;
        public final int iconRes;

        ShareContent(String title, String description, String url, int iconRes) {
            this.title = title;
            this.description = description;
            this.url = url;
            this.iconRes = iconRes;
        }
    }

    public static class ShareContentWebpage extends ShareContent {
        ShareContentWebpage(String title, String description, String url, int iconRes) {
            super(title, description, url, iconRes);
        }
    }
}
