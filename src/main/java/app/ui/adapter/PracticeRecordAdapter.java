/*
 * Shows practice records grouped by day. Each outer row formats its date and hosts a nested
 * vertical list of that day's records, where tapping a record flips its check state. deleteChecked
 * then walks every group, removes each checked record from its group's list, collects their ids
 * and passes them to the listener. records is the same list given to the base adapter, so removals
 * here change the adapter's data.
 */
package app.ui.adapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.TimeUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import com.obdeno.suanshu.R;
import com.obdeno.suanshu.bean.PracticeRecordBean;
import com.obdeno.suanshu.bean.response.PracticeRecordResponse;

import java.util.ArrayList;
import java.util.List;

public class PracticeRecordAdapter extends BaseQuickAdapter<PracticeRecordResponse, BaseViewHolder> {

    public List<PracticeRecordResponse> records;
    public OnDeleteListener listener;

    public PracticeRecordAdapter(List<PracticeRecordResponse> data) {
        super(R.layout.item_practice_record, data);
        records = data;
    }

    @Override
    public void convert(BaseViewHolder helper, PracticeRecordResponse item) {
        //时间
        helper.setText(R.id.time_tv, TimeUtils.format(Long.parseLong(item.getTime()), "MM月dd日"));
        RecyclerView recyclerView = helper.getView(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // A new child adapter is created on each bind around the group's own list, so the toggles
        // it makes land on the same beans deleteChecked reads later.
        BaseQuickAdapter<PracticeRecordBean, BaseViewHolder> adapter = new PracticeRecordChildAdapter(item.getList());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((baseQuickAdapter, v, position) -> {
            PracticeRecordBean bean = (PracticeRecordBean) baseQuickAdapter.getItem(position);
            bean.isCheck = !bean.isCheck;
            baseQuickAdapter.notifyDataSetChanged();
        });
    }

    /**
     * 刷新界面
     */
    public void deleteChecked() {
        List<Long> ids = new ArrayList<>();
        // Both loops run backwards so remove(j) never shifts an item not yet visited; with three
        // records checked at 1 and 2, index 2 goes first and index 1 still points at the right
        // bean.
        for (int i = records.size() - 1; i >= 0; i--) {
            PracticeRecordResponse recordResponse = records.get(i);
            List<PracticeRecordBean> recordBeans = recordResponse.getList();
            for (int j = recordBeans.size() - 1; j >= 0; j--) {
                PracticeRecordBean bean = recordBeans.get(j);
                //如果该选项被选中
                if (bean.isCheck()) {
                    ids.add(bean.get_id());
                    recordBeans.remove(j);
                    // After each removal the group row and every row below it are refreshed; a
                    // group left with no records stays in records and keeps its row.
                    notifyItemChanged(i);
                    notifyItemRangeChanged(i, records.size());
                }
            }
        }
        // ids is empty when nothing was checked, and the listener is still called with it.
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
