/*
 * Binds one practice record row: a check icon whose visibility follows isShow and whose image
 * follows the check state, then the outline title, score, right and wrong counts, and the time
 * used.
 */
package app.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import app.util.TimeUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import com.obdeno.suanshu.R;
import com.obdeno.suanshu.bean.PracticeRecordBean;

import java.util.List;

public class PracticeRecordChildAdapter extends BaseQuickAdapter<PracticeRecordBean, BaseViewHolder> {

    public PracticeRecordChildAdapter(List<PracticeRecordBean> data) {
        super(R.layout.item_practice_record_children, data);
    }

    @Override
    public void convert(BaseViewHolder helper, PracticeRecordBean item) {
        helper.addOnClickListener(R.id.item_practice_record_children);
        ImageView imageView = helper.getView(R.id.check_iv);
        // isShow only hides or shows the icon; the check image is set in both cases, so it is
        // already correct when the icon reappears.
        if (item.isShow) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
        if (item.getIsCheck()) {
            helper.setImageResource(R.id.check_iv, R.mipmap.check_bg2);
        } else {
            helper.setImageResource(R.id.check_iv, R.mipmap.no_check2);
        }
        // Labels are built by concatenation, so a score of 90 shows as 得分:90; the time used is
        // multiplied by 1000L before formatDuration, which turns seconds into milliseconds in long
        // arithmetic, so 75 becomes 75000.
        helper.setText(R.id.outlineNameTv, item.getTitle());
        //分数
        helper.setText(R.id.score_tv, "得分:" + item.getScore());
        //正确数量和错误数量
        helper.setText(R.id.rightCountTv, "答对:" + item.getSuccessSubjectNum() + "题");
        helper.setText(R.id.errorCountTv, "答错:" + item.getFailSubjectNum() + "题");
        //用时
        helper.setText(R.id.time_tv, "用时:" + TimeUtils.formatDuration(item.getUseTime() * 1000L));
    }
}
