package app.ui.adapter;

import b.b.a.c.a.a_2;
import b.b.a.c.a.b_2;

import com.obdeno.suanshu.R;
import com.obdeno.suanshu.bean.response.ChangeGradeResponse;

import java.util.List;

public class ChangeGradeAdapter extends a_2<ChangeGradeResponse, b_2> {
    public ChangeGradeAdapter(List<ChangeGradeResponse> data) {
        super(R.layout.item_change_grade, data);
    }

    @Override
    public void a(b_2 helper, ChangeGradeResponse item) {
        helper.c(R.id.item_change_grade_layout);
        helper.a(R.id.grade_tv, item.grade);
        // Both branches set check_iv, so a reused row never keeps the previous item's icon.
        if (item.isCheck) {
            helper.c(R.id.check_iv, R.mipmap.check_icon);
        } else {
            helper.c(R.id.check_iv, R.mipmap.no_check);
        }
    }
}
