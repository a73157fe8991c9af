/*
 * Shows the result of one finished practice. start packs the data into Intent extras, and onCreate
 * reads it back and fills the score card. On first creation it also stores a practice record and
 * shows a bottom banner ad. The score is rightCount * 100 / questionCount with integer division,
 * both on screen and in the stored record. The user can go back, retry the same outline, share
 * through a WeChat dialog, or open the wrong-answer list for practiseId. Retrying and opening the
 * wrong-answer list both finish this page.
 */
package com.obdeno.suanshu.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.AppConfig
import app.ad.config.AdPosition
import app.ad.loader.BannerAd
import app.helper.WechatShareManager
import app.util.ClickUtil
import app.util.DialogFactory
import app.util.StatusBarUtils
import app.util.TimeUtils
import com.obdeno.suanshu.R
import com.obdeno.suanshu.bean.PracticeRecordBean
import com.obdeno.suanshu.bean.UMPoint
import com.obdeno.suanshu.db.PracticeRecordDaoUtils
import com.obdeno.suanshu.ui.base.BaseActivity
import com.umeng.analytics.MobclickAgent

/**
 * 答题完成页面
 */
class AnswerFinishActivity : BaseActivity(), View.OnClickListener {

    companion object {

        /**
         * Each extra key must match the one read in onCreate; a missing extra falls back to 0 for
         * numbers and null for the strings.
         */
        fun start(
            useTime: Int,
            outlineId: String,
            outlineName: String,
            rightCount: Int,
            errCount: Int,
            questionCount: Int,
            practiseId: Long,
            context: Context
        ) {
            val intent = Intent(context, AnswerFinishActivity::class.java)
            intent.putExtra("useTime", useTime)
            intent.putExtra("outlineId", outlineId)
            intent.putExtra("outlineName", outlineName)
            intent.putExtra("rightCount", rightCount)
            intent.putExtra("errCount", errCount)
            intent.putExtra("questionCount", questionCount)
            intent.putExtra("practiseId", practiseId)
            context.startActivity(intent)
        }
    }

    /**
     * Seconds: initViews multiplies it by 1000 for display, and saveRecord stores it unchanged as
     * a Long.
     */
    private var useTime: Int = 0
    private var outlineId: String? = null
    private var outlineName: String? = null
    private var rightCount: Int = 0
    private var errCount: Int = 0
    private var questionCount: Int = 0
    private var practiseId: Long = 0

    /**
     * Null until initViews finds it; showBannerAd passes whatever it holds.
     */
    private var adFrameLayout: FrameLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_answer_finish)
        StatusBarUtils.setStatusBar(this, 0, null)
        if (intent != null) {
            useTime = intent.getIntExtra("useTime", 0)
            outlineId = intent.getStringExtra("outlineId")
            outlineName = intent.getStringExtra("outlineName")
            rightCount = intent.getIntExtra("rightCount", 0)
            errCount = intent.getIntExtra("errCount", 0)
            questionCount = intent.getIntExtra("questionCount", 0)
            practiseId = intent.getLongExtra("practiseId", 0)
        }
        // initViews must run first, because saveRecord calls showBannerAd, which passes
        // adFrameLayout, assigned only in initViews. A recreated page saved its record already.
        initViews()
        if (savedInstanceState == null) saveRecord() else showBannerAd()
    }

    private fun saveRecord() {
        showBannerAd()
        val practiceRecordDaoUtils = PracticeRecordDaoUtils(this)
        // Stores the same integer score as the screen, so 7 right of 9 stores 77, with today's
        // yyyy-MM-dd string parsed back using the same pattern.
        practiceRecordDaoUtils.insertPracticeRecordBean(
            PracticeRecordBean(
                null,
                TimeUtils.parseTime(TimeUtils.getCurrentTime("yyyy-MM-dd"), "yyyy-MM-dd"),
                useTime.toLong(),
                outlineName,
                rightCount * 100 / questionCount,
                rightCount,
                errCount,
                false,
                false
            )
        )
    }

    /**
     * 展示底部广告位
     */
    private fun showBannerAd() {
        // Loads a banner for the answer-finish bottom position into adFrameLayout, once per
        // onCreate, either from saveRecord or directly after recreation.
        BannerAd(
            this, AdPosition.BANNER_ANSWER_FINISH_BOTTOM.getId(), adFrameLayout,
            360, 150, 4
        )
    }

    private fun initViews() {
        val backIv = findViewById<ImageView>(R.id.back_iv)
        val scoreTv = findViewById<TextView>(R.id.score_tv)
        val timeTv = findViewById<TextView>(R.id.time_tv)
        val answerSureTv = findViewById<TextView>(R.id.answer_sure_tv)
        val answerErrorTv = findViewById<TextView>(R.id.answer_error_tv)
        val lookErrorQuestionTv = findViewById<TextView>(R.id.look_error_question_tv)
        val againTv = findViewById<TextView>(R.id.again_tv)
        val shareTv = findViewById<TextView>(R.id.share_tv)
        adFrameLayout = findViewById(R.id.adFrameLayout)
        backIv.setOnClickListener(this)
        againTv.setOnClickListener(this)
        shareTv.setOnClickListener(this)
        lookErrorQuestionTv.setOnClickListener(this)
        val typeFace = Typeface.createFromAsset(assets, "din_condensed_bold.woff.ttf")
        scoreTv.typeface = typeFace
        // Integer division truncates: 7 of 9 gives 77 and 10 of 10 gives 100, and only a
        // three-character score such as 100 switches to 96sp.
        val score = (rightCount * 100 / questionCount).toString()
        if (score.length == 3) {
            scoreTv.setTextSize(
                TypedValue.COMPLEX_UNIT_SP, 96f
            )
        }
        scoreTv.text = score
        // The 1000L makes the multiplication Long, so 75 seconds becomes 75000 ms without Int
        // overflow.
        timeTv.text = TimeUtils.formatDuration(useTime * 1000L)
        answerSureTv.text = rightCount.toString() + "题"
        answerErrorTv.text = errCount.toString() + "题"
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.back_iv -> finish()
            // Nothing happens unless ClickUtil.isAllowed() returns true. The same applies to
            // sharing and the wrong-answer list.
            R.id.again_tv -> if (ClickUtil.isAllowed()) {
                // Retries the same outline with the question count passed as a string, then
                // finishes so this result page leaves the back stack.
                AnswerActivity.start(outlineId, outlineName, questionCount.toString(), this)
                finish()
            }
            R.id.share_tv -> if (ClickUtil.isAllowed()) {
                // The share click is logged to Umeng as soon as the dialog opens, whichever target
                // is picked later or if none is.
                MobclickAgent.onEvent(this, UMPoint.click_Answerresult_share.value())
                val dialog = DialogFactory.createShareDialog(this)
                // Both targets share the same webpage content from AppConfig.ShareConfig with
                // R.mipmap.logo. Only the last argument differs, 0 here and 1 for moments. The
                // dialog closes after share returns, and the !! throws if the dialog lacks this
                // view.
                dialog.wechatFriendView!!.setOnClickListener {
                    val instance = WechatShareManager.getInstance(this)
                    instance.share(
                        instance.createWebpageContent(
                            AppConfig.ShareConfig.title, AppConfig.ShareConfig.description,
                            AppConfig.ShareConfig.url, R.mipmap.logo
                        ) as WechatShareManager.ShareContentWebpage, 0
                    )
                    dialog.dismiss()
                }
                dialog.wechatMomentsView!!.setOnClickListener {
                    val instance = WechatShareManager.getInstance(this)
                    instance.share(
                        instance.createWebpageContent(
                            AppConfig.ShareConfig.title, AppConfig.ShareConfig.description,
                            AppConfig.ShareConfig.url, R.mipmap.logo
                        ) as WechatShareManager.ShareContentWebpage, 1
                    )
                    dialog.dismiss()
                }
                dialog.show()
            }
            R.id.look_error_question_tv -> if (ClickUtil.isAllowed()) {
                // Opens the wrong-answer list for practiseId, which is 0 when the extra was
                // missing, then finishes this page.
                CurrentWrongBookActivity.start(practiseId, this)
                finish()
            }
        }
    }
}
