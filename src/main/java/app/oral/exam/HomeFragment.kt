/*
 * Drives a home screen that shows the selected grade, loads the first textbook outline for that
 * grade, and lets the user pick a question count from a grid. Three fields hold the current
 * outline id, outline name and count; they are filled by the outline request, by EventBus events
 * and by grid clicks, and handed to the answer and file screens when their buttons are tapped.
 * Setup runs in onViewCreated once the view exists, while EventBus registration follows the view's
 * lifetime through onCreateView and onDestroyView.
 */
package app.oral.exam

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.UserInfoModel
import app.api.NetworkHelper
import app.api.ProgressObserver
import app.ui.adapter.SubjectNumAdapter
import app.ui.base.BaseExamFragment
import app.util.ClickUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obdeno.suanshu.App
import com.obdeno.suanshu.R
import com.obdeno.suanshu.bean.UMPoint
import com.obdeno.suanshu.bean.eventbus.CmdEvent
import com.obdeno.suanshu.bean.response.SubjectNumResponse
import com.obdeno.suanshu.bean.response.TextbookOutlineResponse
import com.obdeno.suanshu.network.Response
import com.obdeno.suanshu.ui.activity.AnswerActivity
import com.obdeno.suanshu.ui.activity.ChangeGradeActivity
import com.obdeno.suanshu.ui.activity.ChapterListActivity
import com.obdeno.suanshu.ui.activity.FileSuccessActivity
import com.obdeno.suanshu.ui.activity.GradeSelectActivity
import com.obdeno.suanshu.ui.activity.InstructionsActivity
import com.umeng.analytics.MobclickAgent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeFragment : BaseExamFragment() {

    /**
     * Set from entry 0 of the loaded outline list or from UserInfoModel on a PRACTICE_RANGE event;
     * it stays null until one of those happens and is passed to the launched screens as it is.
     */
    private var outlineId: String? = null
    private var outlineName: String? = null
    /**
     * Holds the count as a string: "10" once the grid is built, afterwards the tapped label minus
     * its last character.
     */
    private var subjectNum:String? = null

    fun initViews() {

    }


    /**
     * Maps the stored grade codes "1", "3" and "5" to the first, second and third grade labels;
     * any other code gives an empty label.
     */
    fun getGradeLabel(): String {
        var label = ""
        if (UserInfoModel.getSelectGrade() == "1") {
            label = "一年级"
        } else if (UserInfoModel.getSelectGrade() == "3") {
            label = "二年级"
        } else if (UserInfoModel.getSelectGrade() == "5") {
            label = "三年级"
        }
        return label
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Registered each time the view is created and unregistered in onDestroyView, so these two
        // must stay paired. EventBus throws if a subscriber registers while it is still
        // registered.
        EventBus.getDefault().register(this)
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()

        // Runs after inflation because updateGradeTitle and the later setup steps reach their
        // views through requireView.
        updateGradeTitle()

        bindClickListeners()

        initSubjectList()
    }
    /*
        课程范围目录切换回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CmdEvent) {
        // Runs on the main thread because it writes to views. PRACTICE_RANGE copies the outline
        // chosen elsewhere out of UserInfoModel; CHANGE_GRADE relabels the grade and reloads,
        // which replaces outlineId and outlineName with the new grade's first entry once the
        // response arrives.
        if (event == CmdEvent.PRACTICE_RANGE){
            outlineId = UserInfoModel.outlineId()
            outlineName = UserInfoModel.outlineName()
            requireView().findViewById<TextView>(R.id.practice_title_tv).text = UserInfoModel.outlineName()
        }else if (event == CmdEvent.CHANGE_GRADE){
            requireView().findViewById<TextView>(R.id.grade_title_tv).text = getGradeLabel()
            loadOutline()
        }
    }


    /**
     * Requests the outline list for the stored grade and, on status 200, makes entry 0 the current
     * outline and shows its name.
     */
    private fun loadOutline() {
        val grade: String = UserInfoModel.getSelectGrade()
        NetworkHelper.request(
            App.xtmService.loadOutline(grade),
            object : ProgressObserver<TextbookOutlineResponse>(this, true, true) {
                public override fun onNext(t: Response<TextbookOutlineResponse>) {
                    super.onNext(t)
                    // With any other status the fields and title keep whatever outline they held
                    // before.
                    if (t.Status != 200) {

                        return
                    }
                    outlineId = t.Result.list[0].id
                    outlineName = t.Result.list[0].outline_name
                    requireView().findViewById<TextView>(R.id.practice_title_tv).text = t.Result.list[0].outline_name
                }

                public override fun onError(e: Throwable) {
                    super.onError(e)
                }
            },
            0L
        )
    }


    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Each handler acts only when ClickUtil.isAllowed() returns true. The two launch buttons read
     * outlineId, outlineName and subjectNum at tap time, so they pass whatever the latest
     * response, event or grid click left there, null included.
     */
    private fun bindClickListeners() {
        requireView().findViewById<ImageView>(R.id.use_instructions_iv).setOnClickListener {
            if (ClickUtil.isAllowed()) {
                openActivity(InstructionsActivity::class.java)
            }
        }

        requireView().findViewById<LinearLayout>(R.id.grade_layout).setOnClickListener {
            if (ClickUtil.isAllowed()) {
                openActivity(GradeSelectActivity::class.java)
            }
        }

        requireView().findViewById<TextView>(R.id.grade_title_tv).setOnClickListener {
            if (ClickUtil.isAllowed()) {
                openActivity(ChangeGradeActivity::class.java)
            }
        }
        requireView().findViewById<TextView>(R.id.practice_title_tv).setOnClickListener {
            if (ClickUtil.isAllowed()) {
                openActivity(ChapterListActivity::class.java)
            }
        }
        requireView().findViewById<TextView>(R.id.upload_subject_tv).setOnClickListener {
            if (ClickUtil.isAllowed()) {
                // An analytics event is sent before the file screen opens with the current outline
                // and count.
                MobclickAgent.onEvent(context, UMPoint.click_index_download.value())
                FileSuccessActivity.launch(outlineId,subjectNum,context)
            }
        }
        requireView().findViewById<TextView>(R.id.start_practice_tv).setOnClickListener {
            if (ClickUtil.isAllowed()) {
                MobclickAgent.onEvent(context, UMPoint.click_index_practice.value())
                AnswerActivity.start(outlineId,outlineName,subjectNum,context)
            }
        }
    }

    /**
     * The grade label and outline load always go together; onEvent repeats these same two steps
     * for CHANGE_GRADE.
     */
    private fun updateGradeTitle() {
        requireView().findViewById<TextView>(R.id.grade_title_tv).text = getGradeLabel()
        loadOutline()
    }

    /**
     * Builds one entry per string in R.array.subject_num, checks only the first, and shows them in
     * a three-column grid whose click handler keeps exactly one item checked.
     */
    private fun initSubjectList() {
        val subjects: MutableList<SubjectNumResponse> = ArrayList()
        val subjectArray: Array<String> = resources.getStringArray(R.array.subject_num)
        val length: Int = subjectArray.size
        for (i in 0 until length) {
            val subjectNumResponse = SubjectNumResponse()
            subjectNumResponse.subjectNum = subjectArray[i]
            if (i == 0) {
                // The starting count is the fixed "10", not taken from the first label, while
                // later taps derive it from the label text.
                subjectNum = "10"
                subjectNumResponse.isCheck = true
            }
            subjects.add(subjectNumResponse)
        }

        val adapter: BaseQuickAdapter<SubjectNumResponse, BaseViewHolder> =
            SubjectNumAdapter(subjects)
        requireView().findViewById<RecyclerView>(R.id.subject_num_recycler_view).layoutManager =
            GridLayoutManager(context, 3)
        requireView().findViewById<RecyclerView>(R.id.subject_num_recycler_view).adapter =
            adapter
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(clickedAdapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
                val bean: SubjectNumResponse? =
                    clickedAdapter.getItem(position) as SubjectNumResponse?
                for (subject in subjects) {
                    subject.isCheck = false
                }
                // 去掉末尾一个字符，只保留题目数量
                subjectNum = bean?.subjectNum?.let { it.substring(0, it.length - 1) }
                bean!!.isCheck = true
                clickedAdapter.notifyDataSetChanged()
            }
        })
    }


}
