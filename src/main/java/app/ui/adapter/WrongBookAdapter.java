/*
 * Shows wrong answers grouped by day. Each outer row labels its date as 今天 or a full date and
 * hosts a two-column grid of that day's questions, where tapping a question flips its check state.
 * deleteChecked then removes every checked question from its group's list, collects their ids and
 * passes them to the listener. records is the list given to the base adapter, so these removals
 * change the displayed data.
 */
package app.ui.adapter;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.TimeUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import com.obdeno.suanshu.R;
import com.obdeno.suanshu.bean.WrongBookBean;
import com.obdeno.suanshu.bean.response.WrongBookResponse;

import java.util.ArrayList;
import java.util.List;

public class WrongBookAdapter extends BaseQuickAdapter<WrongBookResponse, BaseViewHolder> {

    public List<WrongBookResponse> records;
    public OnDeleteListener listener;

    public WrongBookAdapter(List<WrongBookResponse> data) {
        super(R.layout.item_wrong_book, data);
        records = data;
    }

    @Override
    public void convert(BaseViewHolder helper, WrongBookResponse item) {
        // 今天 is shown only when formatRelativeDay returns exactly that string; any other result
        // shows the year, month and day instead, and the time string is parsed as a long in both
        // paths.
        if (TimeUtils.formatRelativeDay(Long.parseLong(item.getTime())).equals("今天")) {
            helper.setText(R.id.time_tv, "今天");
        } else {
            //时间
            helper.setText(R.id.time_tv, TimeUtils.format(Long.parseLong(item.getTime()), "yyyy年MM月dd日"));
        }
        RecyclerView recyclerView = helper.getView(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        // The child adapter wraps the group's own list, so checks toggled in the grid land on the
        // beans that deleteChecked scans.
        BaseQuickAdapter<WrongBookBean, BaseViewHolder> adapter = new WrongBookChildAdapter(item.getList());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                WrongBookBean bean = (WrongBookBean) baseQuickAdapter.getItem(position);
                bean.isCheck = !bean.isCheck;
                baseQuickAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 刷新界面
     */
    public void deleteChecked() {
        List<Long> ids = new ArrayList<>();
        // Both loops count down so remove(j) does not shift entries still to be checked; if
        // questions 0 and 1 of a group are checked, 1 is removed first and 0 keeps its index.
        for (int i = records.size() - 1; i >= 0; i--) {
            WrongBookResponse recordResponse = records.get(i);
            List<WrongBookBean> recordBeans = recordResponse.getList();
            for (int j = recordBeans.size() - 1; j >= 0; j--) {
                WrongBookBean bean = recordBeans.get(j);
                //如果该选项被选中
                if (bean.isCheck()) {
                    ids.add(bean.get_id());
                    recordBeans.remove(j);
                    // Each removal refreshes the group row and every row after it; groups left
                    // with no questions are not removed from records.
                    notifyItemChanged(i);
                    notifyItemRangeChanged(i, records.size());
                }
            }
        }
        // The listener receives the collected ids even when the list is empty.
        if (listener != null) {
            listener.onDelete(ids);
        }
    }

    public void setListener(OnDeleteListener listener) {
        this.listener = listener;
    }

    public interface OnDeleteListener {
        void onDelete(List<Long> ids);
    }
}
