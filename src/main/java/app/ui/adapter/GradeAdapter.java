/*
 * Binds grade chips whose single text view shows the grade name, is the click target and carries
 * the selected or unselected background and text colour.
 */
package app.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import com.obdeno.suanshu.R;
import com.obdeno.suanshu.bean.response.GradeResponse;

import java.util.List;

public class GradeAdapter extends BaseQuickAdapter<GradeResponse.ListBean, BaseViewHolder> {

    public GradeAdapter(List<GradeResponse.ListBean> data) {
        super(R.layout.item_select_grade, data);
    }

    @Override
    public void convert(BaseViewHolder helper, GradeResponse.ListBean item) {
        // The clickable child is the same view that shows the name and the highlight, so the whole
        // visible chip is the tap area.
        helper.addOnClickListener(R.id.select_grade_tv);
        helper.setText(R.id.select_grade_tv, item.getName());
        // Selected grades get the blue background with white text, others the gray background with
        // the 666 colour; both values are set in each branch so reused views never keep an old
        // state.
        if (item.isCheck) {
            helper.setBackgroundRes(R.id.select_grade_tv, R.drawable.blue_btn_bg2);
            helper.setTextColor(R.id.select_grade_tv, mContext.getResources().getColor(R.color.white));
        } else {
            helper.setBackgroundRes(R.id.select_grade_tv, R.drawable.gray_bg_6);
            helper.setTextColor(R.id.select_grade_tv, mContext.getResources().getColor(R.color.color666));
        }
    }
}
