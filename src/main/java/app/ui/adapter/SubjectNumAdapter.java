package app.ui.adapter;

import b.b.a.c.a.a_2;
import b.b.a.c.a.b_2;

import com.obdeno.suanshu.R;
import com.obdeno.suanshu.bean.response.SubjectNumResponse;

import java.util.List;

public class SubjectNumAdapter extends a_2<SubjectNumResponse, b_2> {


    public SubjectNumAdapter(List<SubjectNumResponse> data) {
        super(R.layout.item_subject_num, data);
    }

    @Override
    public void a(b_2 helper, SubjectNumResponse item) {
        helper.c(R.id.item_subject_num_layout);
        helper.a(R.id.subject_num_tv, item.subjectNum);
        // A checked count gets blue text and true for check_iv; others get false. Both branches
        // set both values so reused rows keep no state.
        if (item.isCheck) {
            helper.d(R.id.subject_num_tv, y.getResources().getColor(R.color.blue_btn_color2));
            helper.c(R.id.check_iv, true);
        } else {
            helper.c(R.id.check_iv, false);
            helper.d(R.id.subject_num_tv, y.getResources().getColor(R.color.first_text_color));
        }
    }
}
