/*
 * Binds grade rows, each showing its grade text and a checked or unchecked icon chosen from
 * isCheck, with the row layout registered as a child-click target so the host can change the
 * selection.
 */
package app.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import com.obdeno.suanshu.R;
import com.obdeno.suanshu.bean.response.ChangeGradeResponse;

import java.util.List;

public class ChangeGradeAdapter extends BaseQuickAdapter<ChangeGradeResponse, BaseViewHolder> {
    public ChangeGradeAdapter(List<ChangeGradeResponse> data) {
        super(R.layout.item_change_grade, data);
    }

    @Override
    public void convert(BaseViewHolder helper, ChangeGradeResponse item) {
        // The host receives this through the adapter's child-click listener; after it toggles
        // isCheck the row must be rebound for the icon to change.
        helper.addOnClickListener(R.id.item_change_grade_layout);
        helper.setText(R.id.grade_tv, item.grade);
        if (item.isCheck) {
            helper.setImageResource(R.id.check_iv, R.mipmap.check_icon);
        } else {
            helper.setImageResource(R.id.check_iv, R.mipmap.no_check);
        }
    }
}
