/*
 * Binds one wrong-answer cell: the question followed by a blue question mark, and a check icon
 * whose visibility follows isShow and whose image follows isCheck.
 */
package app.ui.adapter;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import com.obdeno.suanshu.R;
import com.obdeno.suanshu.bean.WrongBookBean;

import java.util.List;

public class WrongBookChildAdapter extends BaseQuickAdapter<WrongBookBean, BaseViewHolder> {

    public WrongBookChildAdapter(List<WrongBookBean> data) {
        super(R.layout.item_wrong_book_children, data);
    }

    @Override
    public void convert(BaseViewHolder helper, WrongBookBean item) {
        helper.addOnClickListener(R.id.item_wrong_book_children);
        // Html.fromHtml turns the font tag into a coloured span, and it parses the question text
        // as HTML too, so markup inside a question would also be rendered.
        helper.setText(R.id.question_tv, Html.fromHtml(item.getQuestion() + " <font color = '#3D8CFF'> ?</font> "));
        ImageView imageView = helper.getView(R.id.check_iv);
        // isShow only hides or shows the icon; the check image is still set either way, so it is
        // correct when the icon becomes visible again.
        if (item.isShow) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
        if (item.isCheck) {
            helper.setImageResource(R.id.check_iv, R.mipmap.check_bg2);
        } else {
            helper.setImageResource(R.id.check_iv, R.mipmap.no_check2);
        }
    }
}
