/*
 * Intercepts each OkHttp call, adds identifying query parameters and an MD5 hash to the URL, then
 * either sends the request or, when the device is offline, answers from a local store keyed by the
 * unsigned URL. Online GET responses are read in full, saved with a timestamp and rebuilt with the
 * same content type, because a body can be read only once. Other methods are sent without caching,
 * after their body is copied into a buffer for the log line. Every returned response passes
 * through logResponse, which may rebuild the body again so it can print it.
 */
package app.api

import android.text.TextUtils
import app.AppConfig
import app.UserInfoModel
import app.api.cache.CacheDatabase
import app.api.cache.CacheEntry
import app.util.Logger
import app.util.Md5Util
import com.obdeno.suanshu.App
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import java.nio.charset.Charset

/**
 * useCache only decides whether logResponse reads and prints the body; online GET responses are
 * stored whatever its value.
 */
class CacheInterceptor(private val useCache: Boolean = true) : Interceptor {
    /**
     * Every read and write is keyed by the URL taken before signing, so the changing time and hash
     * parameters never split one resource into several entries.
     */
    var cacheStore: CacheDatabase

    init {
        cacheStore = CacheDatabase(App.instance)
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        // A local, not a field: requests on other threads go through this same instance.
        val currentUrl = originalRequest.url().toString()
        logRequest(originalRequest)
        val request = signRequest(originalRequest)
        if (NetworkUtil.isNetworkAvailable(App.instance)) {
            if (request.method() == "GET") {
                val response = chain.proceed(request)
                val contentType = response.body()?.contentType()
                // string() consumes the body, so the response is rebuilt from dataStr below
                // instead of being returned as is.
                val dataStr = response.body()?.string()
                // A missing body is stored as an empty string, which the offline path later
                // answers with a 404.
                cacheStore.put(currentUrl, CacheEntry(System.currentTimeMillis(), dataStr ?: ""))
                val builder = response.newBuilder()
                builder.body(ResponseBody.create(contentType, dataStr))
                val response1 = builder.build()
                Logger.log(String.format("发送请求\nmethod：%s\nurl：%s\nheaders: %s", request.method(), request.url(), request.headers()))
                return logResponse(response1)
            }
            // UTF-8 is used unless the body's media type names a charset, which then replaces it.
            var charset = Charset.forName("UTF-8")
            var paramsStr: String? = null
            val requestBody = request.body()
            if (requestBody != null) {
                val buffer = Buffer()
                // The copy in the Buffer is used only to build the log text; the request passed to
                // chain.proceed is the same object.
                requestBody.writeTo(buffer)
                val mediaType = requestBody.contentType()
                if (mediaType != null) {
                    charset = mediaType.charset(charset)
                }
                paramsStr = buffer.readString(charset!!)
            }
            Logger.log(String.format("发送请求\nmethod：%s\nurl：%s\nheaders: %s\nbody：%s", request.method(), request.url(), request.headers(), paramsStr))
            val response = chain.proceed(request)
            return logResponse(response)
        }
        // With no network the stored body is served, marked "isCache"; with none stored, an empty 404.
        var responseStr = cacheStore[currentUrl].body
        // The flag is spliced in before the final brace, so a stored {"a":1} is served as
        // {"a":1,"isCache":true}; bodies not ending in } are served unchanged.
        if (!TextUtils.isEmpty(responseStr) && responseStr.endsWith("}")) {
            responseStr = "${responseStr.substring(0, responseStr.length - 1)},\"isCache\":true}"
        }
        // The message "cache" marks a stored answer; status is 200 for any non-empty stored body
        // and 404 for an empty one.
        val networkResponse = Response.Builder().body(ResponseBody.create(MediaType.parse("application/json;charset=UTF-8"), responseStr)).request(request).protocol(Protocol.HTTP_1_1).code(if (responseStr.isEmpty()) 404 else 200).message("cache").build()
        return logResponse(networkResponse)
    }

    /**
     * Returns a copy with appid, apptype, deviceid, channel and a seconds timestamp appended and
     * an Authorization header set; the hash parameter is appended last, from the already extended
     * request.
     */
    private fun signRequest(request: Request): Request {
        val paramsBuilder = request.url().newBuilder()
        paramsBuilder.addQueryParameter("appid", AppConfig.ApiConfig.appId)
        paramsBuilder.addQueryParameter("apptype", AppConfig.ApiConfig.appType)
        paramsBuilder.addQueryParameter("deviceid", UserInfoModel.deviceId())
        paramsBuilder.addQueryParameter("channel", AppConfig.channel)
        // Whole seconds since the epoch, so 12345678 ms becomes "12345".
        paramsBuilder.addQueryParameter("time", (System.currentTimeMillis() / 1000).toString())
        val params = paramsBuilder.build()
        val requestBuilder = request.newBuilder().header("Authorization", "Bearer ").url(params)

        //计算签名
        val request1 = requestBuilder.build()

        val signature = buildSignature(request1)
        val paramsBuilderWithHash = request1.url().newBuilder()
        paramsBuilderWithHash.addQueryParameter("hash", signature)
        val paramsWithHash = paramsBuilderWithHash.build()
        val requestBuilderWithHash = request1.newBuilder().url(paramsWithHash)
        return requestBuilderWithHash.build()
    }

    /**
     * Joins secret, base path, the path after "basePath/", app id, device id, channel and current
     * seconds with no separators, then lowercases the MD5. For base path "/v1" and path
     * "/v1/user/info" the path part is "user/info"; without that prefix substringAfter returns the
     * whole path.
     */
    private fun buildSignature(request: Request): String {
        val secret = AppConfig.ApiConfig.secret
        val basePath = AppConfig.ApiConfig.basePath
        var path = request.url().encodedPath()
        path = path.substringAfter("$basePath/")
        val result = Md5Util.getMD5(secret + basePath + path + AppConfig.ApiConfig.appId + UserInfoModel.deviceId() + AppConfig.channel + (System.currentTimeMillis() / 1000).toString())
        return result.toLowerCase()
    }

    /**
     * 描述：读取请求信息，不输出
     */
    private fun logRequest(request: Request) {
        try {
            request.url().toString()
            val headers = request.headers()
            if (headers != null) {
                headers.size()
            }
            val requestBody = request.body()
            if (requestBody != null) {
                val mediaType = requestBody.contentType()
                if (mediaType != null) {
                    isTextContentType(mediaType)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 描述：打印响应信息
     */
    private fun logResponse(response: Response): Response {
        // When useCache is true and the body is text, the body is read once, logged, and the
        // response rebuilt with a fresh body of the same type; otherwise the original response is
        // returned. The clone shares its body object with the original, so reading it consumes the
        // original's body too, which is why a new one is attached.
        try {
            val clone = response.newBuilder().build()
            if (!TextUtils.isEmpty(clone.message())) {
                Logger.log("message : " + clone.message())
            }
            if (useCache) {
                val body = clone.body()
                if (body != null) {
                    val mediaType = body.contentType()
                    if (mediaType != null) {
                        if (isTextContentType(mediaType)) {
                            val resp = body.string()
                            val responseBody = ResponseBody.create(mediaType, resp)
                            Logger.log("responseBody's content : " + resp)
                            return response.newBuilder().body(responseBody).build()
                        } else {
                            Logger.log("responseBody's content :  maybe [file part] , too large too print , ignored!")
                        }
                    }
                }
            }
        } catch (e: Exception) {
            //出现异常不进行任何处理，避免影响程序
        }

        return response
    }

    /**
     * 描述：判断是否是文本类型，底下只是列举了常见的类型，仅供参考
     */
    private fun isTextContentType(mediaType: MediaType): Boolean {
        return mediaType.type() != null && mediaType.type() == "text"
                || mediaType.subtype() != null && (mediaType.subtype() == "json"

                || mediaType.subtype() == "xml"
                || mediaType.subtype() == "html"
                || mediaType.subtype() == "webviewhtml")
    }

}
