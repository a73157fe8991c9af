/*
 * Binds question-count options, each showing its count text; the selected option turns blue and
 * shows its check icon, and the row layout is registered for child clicks.
 */
package app.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import com.obdeno.suanshu.R;
import com.obdeno.suanshu.bean.response.SubjectNumResponse;

import java.util.List;

public class SubjectNumAdapter extends BaseQuickAdapter<SubjectNumResponse, BaseViewHolder> {


    public SubjectNumAdapter(List<SubjectNumResponse> data) {
        super(R.layout.item_subject_num, data);
    }

    @Override
    public void convert(BaseViewHolder helper, SubjectNumResponse item) {
        helper.addOnClickListener(R.id.item_subject_num_layout);
        helper.setText(R.id.subject_num_tv, item.subjectNum);
        // Each branch sets both the text colour and the icon visibility, so a recycled row never
        // carries over the previous option's state.
        if (item.isCheck) {
            helper.setTextColor(R.id.subject_num_tv, mContext.getResources().getColor(R.color.blue_btn_color2));
            helper.setVisible(R.id.check_iv, true);
        } else {
            helper.setVisible(R.id.check_iv, false);
            helper.setTextColor(R.id.subject_num_tv, mContext.getResources().getColor(R.color.first_text_color));
        }
    }
}
