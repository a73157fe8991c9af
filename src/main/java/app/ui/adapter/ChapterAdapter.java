/*
 * Binds textbook outline chapters as rows that show the outline name, marking the selected chapter
 * with both a check icon and a blue text colour and registering the row layout for child clicks.
 */
package app.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import com.obdeno.suanshu.R;
import com.obdeno.suanshu.bean.response.TextbookOutlineResponse;

import java.util.List;

public class ChapterAdapter extends BaseQuickAdapter<TextbookOutlineResponse.ListBean, BaseViewHolder> {
    public ChapterAdapter(List<TextbookOutlineResponse.ListBean> data) {
        super(R.layout.item_chapter_list, data);
    }

    @Override
    public void convert(BaseViewHolder helper, TextbookOutlineResponse.ListBean item) {
        helper.addOnClickListener(R.id.item_chapter_list_layout);
        helper.setText(R.id.chapter_content_tv, item.getOutline_name());
        // Both branches set the icon and the colour, because a recycled row view keeps whatever
        // the previously bound item left on it.
        if (item.isCheck) {
            helper.setImageResource(R.id.right_iv, R.mipmap.check_icon);
            helper.setTextColor(R.id.chapter_content_tv, mContext.getResources().getColor(R.color.blue_btn_color2));
        } else {
            helper.setImageResource(R.id.right_iv, R.mipmap.no_check);
            helper.setTextColor(R.id.chapter_content_tv, mContext.getResources().getColor(R.color.first_text_color));
        }
    }
}
