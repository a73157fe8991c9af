/*
 * Stores the user's grade, chosen chapter, device id and version code in one private
 * SharedPreferences file through static getters and setters, and UserInfoModel reads through those
 * getters, so both always see the same values. Every call goes through App.instance, which must be
 * set before the first use. Writes use apply, so they reach disk in the background while reads
 * made right after already see them.
 */
package app;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdeno.suanshu.App;

/**
 * What the app keeps between runs; UserInfoModel reads the same values.
 */
public class Preferences {
    private static final String GRADE = "grade";
    private static final String CHAPTER_ID = "chapter_id";
    private static final String CHAPTER_NAME = "chapter_name";
    private static final String DEVICE_ID = "device_id";
    private static final String VER_CODE = "ver_code";

    /**
     * Android hands back the same object for the same file name, so fetching it on every access
     * does not reopen the file.
     */
    private static SharedPreferences prefs() {
        return App.instance.getSharedPreferences("suanshu", Context.MODE_PRIVATE);
    }

    /**
     * Grade code "1", "3" or "5"; "1" until one is chosen.
     */
    public static String getGrade() {
        return prefs().getString(GRADE, "1");
    }

    public static void setGrade(String grade) {
        prefs().edit().putString(GRADE, grade).apply();
    }

    /**
     * The textbook id the outline list is asked for is the grade code.
     */
    public static String getTextbookId() {
        return getGrade();
    }

    public static void saveChapter(String id, String name) {
        prefs().edit().putString(CHAPTER_ID, id).putString(CHAPTER_NAME, name).apply();
    }

    public static String getChapterId() {
        return prefs().getString(CHAPTER_ID, "");
    }

    public static String getChapterName() {
        return prefs().getString(CHAPTER_NAME, "");
    }

    public static String getDeviceId() {
        return prefs().getString(DEVICE_ID, "");
    }

    public static void setDeviceId(String deviceId) {
        prefs().edit().putString(DEVICE_ID, deviceId).apply();
    }

    public static void setVerCode(String verCode) {
        prefs().edit().putString(VER_CODE, verCode).apply();
    }
}
