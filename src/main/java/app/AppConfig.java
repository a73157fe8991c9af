/*
 * Holds the app's settings as mutable statics that any code reads directly; channel and
 * taoPassword are overwritten while the app runs, the rest keep the values written here.
 */
package app;

/**
 * App-wide settings.
 */
public class AppConfig {
    /** 渠道, read from the apk by App.initChannel */
    public static String channel = "default";
    /** 淘口令, received in the start response */
    public static String taoPassword = "";
    public static String umengAppKey = "000000000000000000000000";
    /** 微信开放平台 app id */
    public static String wechatAppId = "YOUR_WECHAT_APP_ID";

    public static class ApiConfig {
        /** The API server: the local stand-in in stubs/server. */
        public static String BASE_URL = "http://127.0.0.1:18765";
        public static String API_VERSION = "v1.2.3";
        public static String appId = "YOUR_APP_ID";
        public static String appType = "oral";
        public static String secret = "YOUR_API_SECRET";
        /**
         * basePath repeats API_VERSION with a leading slash, so a version change means editing
         * both.
         */
        public static String basePath = "/v1.2.3";
    }

    public static class ShareConfig {
        public static String title = "口算练习";
        public static String description = "一年级到三年级的口算练习，每天练一练";
        /**
         * Points at the same host and port as ApiConfig.BASE_URL, so the two move together.
         */
        public static String url = "http://127.0.0.1:18765/share";
    }

    public static class AdSlots {
        public static String SPLASH = "splash_start";
    }
}
