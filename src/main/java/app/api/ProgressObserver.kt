/*
 * Base subscriber for API calls: subclasses override onNext for the response, while this class
 * opens an optional progress dialog in onStart and closes it on completion or error. Rx calls
 * onStart on the thread that subscribes, so the dialog opens there before the request runs.
 */
package app.api

import android.app.Activity
import android.app.ProgressDialog
import androidx.fragment.app.Fragment
import app.util.Logger
import com.obdeno.suanshu.network.Response
import rx.Subscriber

/**
 * Receives an API response; while it is under way a plain progress dialog shows if asked for.
 * A cancelable dialog cancels the request when dismissed.
 */
open class ProgressObserver<T> : Subscriber<Response<T>> {

    private val activity: Activity?
    private val showLoading: Boolean
    private val cancelable: Boolean
    private var dialog: ProgressDialog? = null

    @JvmOverloads
    constructor(activity: Activity, showLoading: Boolean, cancelable: Boolean = true) {
        this.activity = activity
        this.showLoading = showLoading
        this.cancelable = cancelable
    }

    @JvmOverloads
    constructor(fragment: Fragment, showLoading: Boolean, cancelable: Boolean = true) {
        // fragment.activity is null for a detached fragment, and onStart then shows no dialog.
        this.activity = fragment.activity
        this.showLoading = showLoading
        this.cancelable = cancelable
    }

    override fun onStart() {
        val context = activity ?: return
        if (!showLoading || context.isFinishing) {
            return
        }
        dialog = ProgressDialog(context).apply {
            setMessage("加载中...")
            setCancelable(cancelable)
            // Canceling unsubscribes, so neither onNext nor onCompleted arrives after the user
            // backs out.
            setOnCancelListener { unsubscribe() }
            show()
        }
    }

    override fun onNext(t: Response<T>) {
    }

    override fun onCompleted() {
        dismiss()
    }

    override fun onError(e: Throwable) {
        Logger.log("request failed: $e")
        dismiss()
    }

    private fun dismiss() {
        dialog?.let {
            // The dialog is dismissed only while it shows and while its activity is not destroyed;
            // clearing the field makes a later call do nothing.
            if (it.isShowing && activity?.isDestroyed == false) {
                it.dismiss()
            }
        }
        dialog = null
    }
}
