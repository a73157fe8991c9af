/*
 * Wraps the threading every API call needs: the source runs on Rx's IO scheduler and its results
 * arrive on the Android main thread.
 */
package app.api

import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Runs an API request on the IO thread and hands its result to the subscriber on the main thread.
 */
object NetworkHelper {

    /**
     * @param delay milliseconds to wait before the request goes out
     */
    @JvmOverloads
    fun <T> request(observable: Observable<T>, subscriber: Subscriber<in T>, delay: Long = 0L) {
        // delaySubscription holds back the subscription itself, so no request starts until the
        // delay ends; zero or a negative delay means none.
        val source = if (delay > 0) observable.delaySubscription(delay, TimeUnit.MILLISECONDS) else observable
        source.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(subscriber)
    }
}
