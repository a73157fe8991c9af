package app.ui.adapter;

import b.b.a.c.a.a_2;
import b.b.a.c.a.b_2;

import com.obdeno.suanshu.R;
import com.obdeno.suanshu.bean.response.GradeResponse;

import java.util.List;

public class GradeAdapter extends a_2<GradeResponse.ListBean, b_2> {

    public GradeAdapter(List<GradeResponse.ListBean> data) {
        super(R.layout.item_select_grade, data);
    }

    @Override
    public void a(b_2 helper, GradeResponse.ListBean item) {
        helper.c(R.id.select_grade_tv);
        helper.a(R.id.select_grade_tv, item.getName());
        // Checked uses the blue background with white text; unchecked uses the gray background
        // with 666 text. Both branches set both for reused rows.
        if (item.isCheck) {
            helper.b(R.id.select_grade_tv, R.drawable.blue_btn_bg2);
            helper.d(R.id.select_grade_tv, y.getResources().getColor(R.color.white));
        } else {
            helper.b(R.id.select_grade_tv, R.drawable.gray_bg_6);
            helper.d(R.id.select_grade_tv, y.getResources().getColor(R.color.color666));
        }
    }
}
