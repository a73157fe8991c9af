/*
 * Builds the app's dialogs: a confirm dialog whose cancel button closes it, a loading dialog that
 * closes itself on a timer and posts an EventBus command, and a share dialog with two choices. The
 * confirm and share dialogs leave their action views to the caller; only cancel is wired here.
 */
package app.util

import android.app.Activity
import android.app.Dialog
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.obdeno.suanshu.R
import com.obdeno.suanshu.bean.eventbus.CmdEvent
import org.greenrobot.eventbus.EventBus

/**
 * The app's dialogs.
 */
object DialogFactory {

    /** How long the loading dialog shows before the ad goes on. */
    const val LOADING_MILLIS = 1500L

    /**
     * 退出练习确认框; the caller sets what the confirm button does.
     */
    fun createExitDialog(activity: Activity): ConfirmDialog = ConfirmDialog(activity)

    /**
     * 加载框: once shown, it closes itself after LOADING_MILLIS and posts FILESUCCESS_GO_AD, on
     * which the screen waiting for it goes on to the video ad.
     */
    fun createLoadingDialog(activity: Activity): Dialog = object : Dialog(activity) {
        init {
            setContentView(R.layout.dialog_loading)
            setCancelable(false)
        }

        override fun show() {
            super.show()
            // Each show schedules its own close and event, so showing twice posts
            // FILESUCCESS_GO_AD twice; the event goes out after 1500 ms even if the dialog was
            // closed sooner, because isShowing guards only dismiss.
            Handler(Looper.getMainLooper()).postDelayed({
                if (isShowing) {
                    dismiss()
                }
                EventBus.getDefault().post(CmdEvent.FILESUCCESS_GO_AD)
            }, LOADING_MILLIS)
        }
    }

    /**
     * 分享框: 微信好友 and 朋友圈; the caller sets what each does.
     */
    fun createShareDialog(activity: Activity): ShareDialog = ShareDialog(activity)

    class ConfirmDialog(activity: Activity) : Dialog(activity) {
        val confirmButton: TextView

        init {
            setContentView(R.layout.dialog_exit)
            confirmButton = findViewById(R.id.confirm_tv)
            findViewById<View>(R.id.cancel_tv).setOnClickListener { dismiss() }
        }
    }

    class ShareDialog(activity: Activity) : Dialog(activity) {
        /**
         * Set in init from dialog_share; the caller gives them their click listeners.
         */
        var wechatFriendView: View? = null
        var wechatMomentsView: View? = null

        init {
            setContentView(R.layout.dialog_share)
            wechatFriendView = findViewById(R.id.wechat_friend_tv)
            wechatMomentsView = findViewById(R.id.wechat_moments_tv)
            findViewById<View>(R.id.cancel_tv).setOnClickListener { dismiss() }
        }
    }
}
