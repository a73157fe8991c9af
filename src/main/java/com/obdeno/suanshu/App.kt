/*
 * Sets up process-wide state at startup. onCreate stores the singleton, reads the channel from the
 * installed APK, initializes the ad SDK in the main process only, and configures Umeng. It then
 * fills the URL placeholders and builds the OkHttp client and the Retrofit StartApi service held
 * in the companion. The channel must be read before Umeng starts, and the placeholders must be
 * replaced before Retrofit is built.
 */
package com.obdeno.suanshu

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Process
import android.text.TextUtils
import app.AppConfig
import app.ad.SdkInitializer
import app.api.ApiLogger
import app.api.CacheInterceptor
import app.api.StartApi
import com.umeng.commonsdk.UMConfigure
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.io.IOException
import java.util.concurrent.TimeUnit
import java.util.zip.ZipFile

class App : Application() {

    companion object {
        /**
         * 单例实例
         */
        lateinit var instance: App
        /**
         * Set by initRetrofit during onCreate; reading it before then throws
         * UninitializedPropertyAccessException.
         */
        lateinit var xtmService: StartApi
    }

    /**
     * initBaseUrl turns this into BASE_URL/API_VERSION/, keeping the trailing slash that Retrofit
     * requires of a base URL.
     */
    private var baseUrl = "{head_url}/{version}/"

    /**
     * 网络请求
     */
    lateinit var okHttpClient: OkHttpClient

    override fun onCreate() {
        super.onCreate()
        instance = this
        // initChannel precedes initUmeng, which reads AppConfig.channel, and initBaseUrl precedes
        // initRetrofit, which needs the finished URL.
        initChannel()
        initSdk()
        initUmeng()
        initBaseUrl()
        initRetrofit()
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
    }

    /**
     * 应用文件存储目录
     */
    fun getAppFilePath(): String {
        // The !! throws when getExternalFilesDir returns null, as when shared storage is
        // unavailable; the path ends in a slash so callers can append names.
        return "${getExternalFilesDir("")!!.absolutePath}/suanshu/"
    }

    /**
     * 退出整个Application
     */
    fun killApp() {
        try {
            Process.killProcess(Process.myPid())
        } catch (e: Exception) {
        }
    }

    /**
     * 判断是否是debug
     */
    fun isDebuggable(): Boolean {
        // FLAG_DEBUGGABLE is one bit of flags, so a non-zero mask means the app is debuggable;
        // initUmeng turns logging on from this.
        return applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
    }

    /**
     * 获取系统当前进程名
     */
    fun getCurrentProcessName(context: Context): String? {
        // Matches this pid against the running app processes and returns null when the list is
        // null or nothing matches.
        val pid = Process.myPid()
        val activityManager = context
            .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningAppProcesses = activityManager.runningAppProcesses
        if (runningAppProcesses != null) {
            for (appProcess in runningAppProcesses) {
                if (appProcess.pid == pid) {
                    return appProcess.processName
                }
            }
        }
        return null
    }

    /**
     * 获取渠道
     */
    private fun initChannel() {
        AppConfig.channel = getChannel(this, "channel")
    }

    /**
     * 获取渠道：取 apk 中 META-INF/{key} 开头的文件名，"_" 后的部分即渠道名
     */
    fun getChannel(context: Context, key: String): String {
        // Reads the APK as a zip and keeps only the first entry starting with META-INF/ plus key;
        // an unreadable APK is only logged.
        val sourceDir = context.applicationInfo.sourceDir
        val searchKey = "META-INF/$key"
        var flag = ""
        var zipFile: ZipFile? = null
        try {
            zipFile = ZipFile(sourceDir)
            val entries = zipFile.entries()
            while (entries.hasMoreElements()) {
                val zipEntry = entries.nextElement()
                val zipName = zipEntry.name
                if (zipName.startsWith(searchKey)) {
                    flag = zipName
                    break
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
        // Takes the second underscore-separated part: META-INF/channel_abc gives abc,
        // META-INF/channel_a_b gives a, and no match or no underscore gives default.
        val flags = flag.split("_").toTypedArray()
        return if (flags.size >= 2) {
            flags[1]
        } else "default"

    }

    /**
     * 替换接口地址中的占位符
     */
    private fun initBaseUrl() {
        baseUrl = baseUrl.replace("{head_url}", AppConfig.ApiConfig.BASE_URL)
        baseUrl = baseUrl.replace("{version}", AppConfig.ApiConfig.API_VERSION)
    }

    /**
     * 初始化Retrofit2
     */
    private fun initRetrofit() {
        val builder = OkHttpClient.Builder()
        builder.connectTimeout(10, TimeUnit.SECONDS)
        builder.readTimeout(10, TimeUnit.SECONDS) // 读取服务器返回结果的时间
        builder.writeTimeout(30, TimeUnit.SECONDS)
        // Application interceptors run in the order added, so the cache interceptor sees each
        // request before the logger.
        builder.addInterceptor(CacheInterceptor())
        builder.addInterceptor(ApiLogger.interceptor)
        builder.addInterceptor { chain ->
            chain.proceed(chain.request())
        }
        okHttpClient = builder.build()

        val retrofit = Retrofit.Builder().baseUrl(baseUrl)
            .client(okHttpClient)
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        xtmService = retrofit.create(StartApi::class.java)

    }

    /**
     * 初始化SDK库
     */
    private fun initSdk() {
        val processName = getCurrentProcessName(this)
        val pkgName = packageName
        // 只在主进程中初始化
        if (!TextUtils.equals(processName, pkgName)) {
            return
        }
        SdkInitializer.init(this)
    }

    /**
     * 友盟初始化
     */
    private fun initUmeng() {
        UMConfigure.init(
            this,
            AppConfig.umengAppKey, // 友盟 appkey
            AppConfig.channel, // 渠道
            UMConfigure.DEVICE_TYPE_PHONE,
            ""
        )
        // Logging is on only for debuggable builds.
        UMConfigure.setLogEnabled(isDebuggable())
    }
}
