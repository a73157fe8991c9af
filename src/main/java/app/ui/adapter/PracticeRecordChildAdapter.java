package app.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import app.util.TimeUtils;

import b.b.a.c.a.a_2;
import b.b.a.c.a.b_2;

import com.obdeno.suanshu.R;
import com.obdeno.suanshu.bean.PracticeRecordBean;

import java.util.List;

public class PracticeRecordChildAdapter extends a_2<PracticeRecordBean, b_2> {

    public PracticeRecordChildAdapter(List<PracticeRecordBean> data) {
        super(R.layout.item_practice_record_children, data);
    }

    @Override
    public void a(b_2 helper, PracticeRecordBean item) {
        helper.c(R.id.item_practice_record_children);
        ImageView imageView = (ImageView) helper.d(R.id.check_iv);
        // isShow toggles the edit-mode check box. GONE also frees its space in the row.
        if (item.isShow) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
        if (item.getIsCheck()) {
            helper.c(R.id.check_iv, R.mipmap.check_bg2);
        } else {
            helper.c(R.id.check_iv, R.mipmap.no_check2);
        }
        helper.a(R.id.outlineNameTv, item.getTitle());
        //分数
        helper.a(R.id.score_tv, "得分:" + item.getScore());
        //正确数量和错误数量
        helper.a(R.id.rightCountTv, "答对:" + item.getSuccessSubjectNum() + "题");
        helper.a(R.id.errorCountTv, "答错:" + item.getFailSubjectNum() + "题");
        //用时
        helper.a(R.id.time_tv, "用时:" + TimeUtils.formatDuration(item.getUseTime() * 1000L));
    }
}
