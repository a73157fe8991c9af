/*
 * Gives the screens read-only names for the values Preferences stores; each call reads the
 * preference afresh, so a new choice shows at once.
 */
package app;

/**
 * The user's choices as the screens read them, from what Preferences stores.
 */
public class UserInfoModel {

    public static String getSelectGrade() {
        return Preferences.getGrade();
    }

    public static String outlineId() {
        return Preferences.getChapterId();
    }

    public static String outlineName() {
        return Preferences.getChapterName();
    }

    public static String deviceId() {
        return Preferences.getDeviceId();
    }
}
