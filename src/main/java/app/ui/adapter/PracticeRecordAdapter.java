package app.ui.adapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.TimeUtils;

import b.b.a.c.a.a_2;
import b.b.a.c.a.b_2;

import com.obdeno.suanshu.R;
import com.obdeno.suanshu.bean.PracticeRecordBean;
import com.obdeno.suanshu.bean.response.PracticeRecordResponse;

import java.util.ArrayList;
import java.util.List;

public class PracticeRecordAdapter extends a_2<PracticeRecordResponse, b_2> {

    public List<PracticeRecordResponse> records;
    public OnDeleteListener listener;

    public PracticeRecordAdapter(List<PracticeRecordResponse> data) {
        super(R.layout.item_practice_record, data);
        // This is the same list passed to the constructor. deleteChecked edits its child lists in
        // place, so holders of that list see the removals.
        records = data;
    }

    @Override
    public void a(b_2 helper, PracticeRecordResponse item) {
        //时间
        helper.a(R.id.time_tv, TimeUtils.format(Long.parseLong(item.getTime()), "MM月dd日"));
        RecyclerView recyclerView = (RecyclerView) helper.d(R.id.recycler_view);
        // A new layout manager and child adapter are built on every bind. The click listener
        // toggles isCheck, which deleteChecked reads later.
        recyclerView.setLayoutManager(new LinearLayoutManager(y));
        a_2<PracticeRecordBean, b_2> adapter = new PracticeRecordChildAdapter(item.getList());
        recyclerView.setAdapter(adapter);
        adapter.a((baseQuickAdapter, v, position) -> {
            PracticeRecordBean bean = (PracticeRecordBean) baseQuickAdapter.i(position);
            bean.isCheck = !bean.isCheck;
            baseQuickAdapter.e();
        });
    }

    /**
     * 刷新界面
     */
    public void deleteChecked() {
        List<Long> ids = new ArrayList<>();
        // Both loops run backwards so that removing index j leaves the lower indices still to
        // visit valid. With groups [[A,B],[C]] and A and C checked, ids is [C, A].
        for (int i = records.size() - 1; i >= 0; i--) {
            PracticeRecordResponse recordResponse = records.get(i);
            List<PracticeRecordBean> recordBeans = recordResponse.getList();
            for (int j = recordBeans.size() - 1; j >= 0; j--) {
                PracticeRecordBean bean = recordBeans.get(j);
                //如果该选项被选中
                if (bean.isCheck()) {
                    ids.add(bean.get_id());
                    recordBeans.remove(j);
                    e(i);
                    a(i, records.size());
                }
            }
        }
        // onDelete runs even when nothing was checked, with an empty list. With no listener, beans
        // are still removed locally.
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
