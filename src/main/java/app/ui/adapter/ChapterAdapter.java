package app.ui.adapter;

import b.b.a.c.a.a_2;
import b.b.a.c.a.b_2;

import com.obdeno.suanshu.R;
import com.obdeno.suanshu.bean.response.TextbookOutlineResponse;

import java.util.List;

public class ChapterAdapter extends a_2<TextbookOutlineResponse.ListBean, b_2> {
    public ChapterAdapter(List<TextbookOutlineResponse.ListBean> data) {
        super(R.layout.item_chapter_list, data);
    }

    @Override
    public void a(b_2 helper, TextbookOutlineResponse.ListBean item) {
        helper.c(R.id.item_chapter_list_layout);
        helper.a(R.id.chapter_content_tv, item.getOutline_name());
        // A checked chapter gets the check icon and blue text. Both branches set the icon and the
        // colour so reused rows carry no stale look.
        if (item.isCheck) {
            helper.c(R.id.right_iv, R.mipmap.check_icon);
            helper.d(R.id.chapter_content_tv, y.getResources().getColor(R.color.blue_btn_color2));
        } else {
            helper.c(R.id.right_iv, R.mipmap.no_check);
            helper.d(R.id.chapter_content_tv, y.getResources().getColor(R.color.first_text_color));
        }
    }
}
