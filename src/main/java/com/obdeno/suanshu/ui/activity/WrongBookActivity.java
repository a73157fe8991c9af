/*
 * Shows the saved wrong answers grouped by their time value and lets the user select and delete
 * them. onCreate binds the views, then initData builds the empty view, the DAO and the list;
 * loadWrongBooks reads every bean from the database, sorts newest time first and packs consecutive
 * beans with equal time into one WrongBookResponse. The editing and allChecked flags drive the
 * header and bottom bar, and are copied into each bean's isShow and isCheck fields before one
 * notifyDataSetChanged call redraws the list. Deletion starts in the adapter; the listener set
 * here prunes emptied groups, deletes rows by id and recounts the title.
 */
package com.obdeno.suanshu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.WrongBookAdapter;
import app.util.ClickUtil;
import app.util.Logger;

import com.google.gson.Gson;
import com.obdeno.suanshu.R;
import com.obdeno.suanshu.bean.WrongBookBean;
import com.obdeno.suanshu.bean.response.WrongBookResponse;
import com.obdeno.suanshu.db.WrongBookDaoUtils;
import com.obdeno.suanshu.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WrongBookActivity extends BaseActivity implements View.OnClickListener{

    public ImageView leftImage;
    public TextView titleText;
    public TextView rightText;
    public RecyclerView recyclerView;
    public View emptyView;

    public LinearLayout bottomLayout;
    public LinearLayout checkAllLayout;
    public TextView checkText;
    public TextView deleteText;

    /**
     * One entry per distinct time; loadWrongBooks rebuilds it in place, it is passed to the
     * adapter's constructor and to setNewData, and the delete listener removes emptied groups from
     * it.
     */
    public List<WrongBookResponse> responseList = new ArrayList<>();
    public WrongBookAdapter adapter;
    public WrongBookDaoUtils wrongBookDao;
    public boolean editing = false;
    public boolean allChecked = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wrong_book);
        initWindow();

        // bindViews must run first: createEmptyView reads recyclerView's parent and
        // setupRecyclerView configures recyclerView, so both would throw on a null field
        // otherwise.
        bindViews();
        initData();
    }

    public final void bindViews() {
        leftImage = findViewById(R.id.common_left_iv);
        titleText = findViewById(R.id.common_title_tv);
        rightText = findViewById(R.id.common_right_tv);
        recyclerView = findViewById(R.id.recycler_view);
        bottomLayout = findViewById(R.id.bottom_layout);
        checkAllLayout = findViewById(R.id.check_all_ll);
        ImageView checkImage = findViewById(R.id.check_iv);
        checkText = findViewById(R.id.check_tv);
        deleteText = findViewById(R.id.delete_tv);

        rightText.setVisibility(View.VISIBLE);
        titleText.setText("错题本");
        rightText.setText("整理");

        leftImage.setOnClickListener(this);
        rightText.setOnClickListener(this);
        checkAllLayout.setOnClickListener(this);
        deleteText.setOnClickListener(this);
    }

    public final void initData() {
        // The empty view is built before loadWrongBooks runs, so it is ready to hand to the
        // adapter when the database holds no beans.
        createEmptyView();
        wrongBookDao = new WrongBookDaoUtils(this);
        setupRecyclerView();
    }

    public final void createEmptyView() {
        emptyView = LayoutInflater.from(this)
                .inflate(R.layout.empty_wrong_book_layout, (ViewGroup) recyclerView.getParent(), false);
        TextView practiseBtn = emptyView.findViewById(R.id.go_practise_tv);
        practiseBtn.setOnClickListener(v -> {
            Intent intent = new Intent(WrongBookActivity.this, MainActivity.class);
            intent.putExtra("codeFlag", 0);
            startActivity(intent);
            // finish() drops this screen once the practice screen has been started.
            finish();
        });
    }

    public final void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new WrongBookAdapter(responseList);
        recyclerView.setAdapter(adapter);

        // The listener receives the ids of deleted beans. Groups are scanned from the end so
        // removing one does not shift indices still to be visited; group sizes [0, 2, 0] remove
        // index 2, then index 0, leaving one group.
        adapter.setListener(idList -> {
            for (int index = responseList.size() - 1; index >= 0; index--) {
                WrongBookResponse response = responseList.get(index);
                if (response.getList().isEmpty()) {
                    responseList.remove(index);
                }
            }
            if (responseList.isEmpty()) {
                adapter.setNewData(null);
                adapter.setEmptyView(emptyView);
                // When the last group is gone while editing, toggleEditMode hides the bottom bar
                // and restores the "整理" header text.
                if (editing) {
                    toggleEditMode();
                }
            }

            // Each id must be non-null, or the unboxing throws.
            for (Long id : idList) {
                deleteById(id);
            }

            // The count is read back from the database after the deletions above, so the title
            // reflects them.
            List<WrongBookBean> wrongBookBeans = wrongBookDao.queryAllWrongBookBean();
            titleText.setText("错题本（" + wrongBookBeans.size() + "题）");
        });

        loadWrongBooks();
    }

    public final void loadWrongBooks() {
        responseList.clear();
        List<WrongBookBean> wrongBookBeans = wrongBookDao.queryAllWrongBookBean();
        sortByTime(wrongBookBeans);
        // refList always points at the bean list of the most recently created group, which later
        // beans with the same time are appended to.
        List<WrongBookBean> refList = null;
        String tempTime = null;
        // beans are sorted by time, so consecutive beans with the same time share one group
        for (WrongBookBean wrongBook : wrongBookBeans) {
            // Freshly loaded rows start unchecked and with their selection controls hidden,
            // whatever state they held before.
            wrongBook.isCheck = false;
            wrongBook.isShow = false;
            String time = wrongBook.getTime();
            // tempTime starts as null, so the first bean always opens a new group; getTime() must
            // not return null or equals throws. Times [300, 300, 100] give groups 300:[a, b] and
            // 100:[c].
            if (time.equals(tempTime)) {
                for (WrongBookResponse response : responseList) {
                    if (response.getTime().equals(wrongBook.getTime())) {
                        refList.add(wrongBook);
                        // The group is re-sorted after every append so its beans stay in
                        // descending id order.
                        sortByIdDesc(refList);
                        response.setList(refList);
                    }
                }
            } else {
                List<WrongBookBean> list = new ArrayList<>();
                tempTime = wrongBook.getTime();
                WrongBookResponse response = new WrongBookResponse();
                list.add(wrongBook);
                response.setTime(tempTime);
                response.setList(list);
                refList = list;
                responseList.add(response);
            }
        }
        // Logs the grouped list as serialized by Gson.
        Logger.log("wrongBookResponseList:" + new Gson().toJson(responseList));

        // The title counts beans, not groups: two groups holding three beans in total show 3.
        titleText.setText("错题本（" + wrongBookBeans.size() + "题）");
        if (responseList.isEmpty()) {
            adapter.setNewData(null);
            adapter.setEmptyView(emptyView);
        } else {
            adapter.setNewData(responseList);
        }
    }

    public final void sortByTime(List<WrongBookBean> list) {
        if (list != null) {
            Collections.sort(list, (bean1, bean2) -> {
                String time1 = bean1.getTime();
                String time2 = bean2.getTime();
                // Times must be numeric strings or parseLong throws. Comparing "100" with "300"
                // returns 300 - 100 = 200, which is positive, so the bean with the larger time
                // sorts first.
                return (int) (Long.parseLong(time2) - Long.parseLong(time1));
            });
        }
    }

    public final void sortByIdDesc(List<WrongBookBean> list) {
        if (list != null) {
            // Ids 5 and 9 give 9 - 5 = 4, which is positive, so id 9 sorts before id 5.
            Collections.sort(list, (o1, o2) -> (int) (o2.get_id() - o1.get_id()));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_left_iv:
                finish();
                break;
            case R.id.common_right_tv:
                // Edit mode is offered only when at least one group is loaded.
                if (!responseList.isEmpty()) {
                    toggleEditMode();
                } else {
                    showToast("请先练习");
                }
                break;
            case R.id.check_all_ll:
                toggleSelectAll();
                break;
            case R.id.delete_tv:
                // Deletion runs only when ClickUtil.isAllowed() returns true; the listener
                // registered in setupRecyclerView does the follow-up work when the adapter invokes
                // it.
                if (ClickUtil.isAllowed()) {
                    adapter.deleteChecked();
                }
                break;
        }
    }

    /**
     * Flips editing, updates the header text and color, shows or hides the bottom bar, and sets
     * isShow on every bean in the adapter's data, so the rows read it on redraw.
     */
    public final void toggleEditMode() {
        if (editing) {
            editing = false;
            rightText.setText("整理");
            rightText.setTextColor(getResources().getColor(R.color.first_text_color));
            bottomLayout.setVisibility(View.GONE);
            List<WrongBookResponse> wrongBookResponses = adapter.getData();
            for (WrongBookResponse response : wrongBookResponses) {
                for (WrongBookBean bean : response.getList()) {
                    bean.isShow = false;
                }
            }
        } else {
            editing = true;
            rightText.setText("取消");
            rightText.setTextColor(getResources().getColor(R.color.blue_btn_color2));
            bottomLayout.setVisibility(View.VISIBLE);
            List<WrongBookResponse> wrongBookResponses = adapter.getData();
            for (WrongBookResponse response : wrongBookResponses) {
                for (WrongBookBean bean : response.getList()) {
                    bean.isShow = true;
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Same pattern as toggleEditMode, using isCheck: the label shows the action the next tap will
     * take, "全不选" after selecting all.
     */
    public final void toggleSelectAll() {
        if (allChecked) {
            allChecked = false;
            checkText.setText("全选");
            List<WrongBookResponse> wrongBookResponses = adapter.getData();
            for (WrongBookResponse response : wrongBookResponses) {
                for (WrongBookBean bean : response.getList()) {
                    bean.isCheck = false;
                }
            }
        } else {
            allChecked = true;
            checkText.setText("全不选");
            List<WrongBookResponse> wrongBookResponses = adapter.getData();
            for (WrongBookResponse response : wrongBookResponses) {
                for (WrongBookBean bean : response.getList()) {
                    bean.isCheck = true;
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * A throwaway bean with only _id set is what the DAO's delete call receives.
     */
    public final void deleteById(long id) {
        WrongBookBean bean = new WrongBookBean();
        bean.set_id(id);
        wrongBookDao.deleteWrongBookBean(bean);
    }

}
