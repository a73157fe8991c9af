/*
 * Gives OkHttp a logging interceptor that writes through Logger, at BASIC level, so no headers or
 * bodies.
 */
package app.api

import app.util.Logger
import okhttp3.logging.HttpLoggingInterceptor

/**
 * Logs each request line and response status.
 */
object ApiLogger {
    @JvmField
    val interceptor = HttpLoggingInterceptor { message -> Logger.log(message) }
        .setLevel(HttpLoggingInterceptor.Level.BASIC)
}
