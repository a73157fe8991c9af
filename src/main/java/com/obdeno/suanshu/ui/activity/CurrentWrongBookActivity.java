/*
 * Lists the wrong answers stored in the local database for one practice id, grouped under their
 * date, and lets the user select and delete them. loadWrongBooks reads rows through
 * WrongBookDaoUtils and folds rows that share a time into one WrongBookResponse per date. The "整理"
 * button toggles managing mode, which sets isShow on every row and shows the bottom bar; check-all
 * flips isCheck on every row. Delete asks the adapter to remove the checked rows. Its
 * OnDeleteListener then drops emptied date groups, shows the empty view when none remain, and
 * deletes each reported id from the database.
 */
package com.obdeno.suanshu.ui.activity;

import android.content.Context;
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
import java.util.List;

/**
 * 当前页错题本
 */
public class CurrentWrongBookActivity extends BaseActivity implements View.OnClickListener {

    public RecyclerView recyclerView;
    public ImageView backIcon;
    public TextView checkAllText;
    public TextView deleteText;
    public TextView titleText;
    public TextView rightText;
    public View emptyView;
    public LinearLayout checkAllLayout;
    public LinearLayout bottomLayout;
    public WrongBookAdapter wrongBookAdapter;
    /**
     * Date groups shown by wrongBookAdapter; loadWrongBooks clears and rebuilds it, and the delete
     * listener removes emptied groups from it.
     */
    public List<WrongBookResponse> wrongBooks = new ArrayList<>();

    public WrongBookDaoUtils wrongBookDao;
    /**
     * Practice whose wrong answers are listed; 0 when the intent carries no "practiseId" extra.
     */
    public long practiseId;
    // 是否是整理模式
    public boolean managing = false;
    // 是否全部选中
    public boolean allChecked = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_current_wrong_book);
        initWindow();

        if (getIntent() != null) {
            practiseId = getIntent().getLongExtra("practiseId", 0);
        }
        // initViews must run before initContent because initEmptyView inflates against
        // recyclerView's parent.
        initViews();
        initContent();
    }

    /**
     * Opens the page for one practice; the id travels as the "practiseId" extra that onCreate
     * reads.
     */
    public static void start(long practiseId, Context context) {
        Intent intent = new Intent(context, CurrentWrongBookActivity.class);
        intent.putExtra("practiseId", practiseId);
        context.startActivity(intent);

    }

    public final void initViews() {
        backIcon = findViewById(R.id.common_left_iv);
        titleText = findViewById(R.id.common_title_tv);
        rightText = findViewById(R.id.common_right_tv);
        recyclerView = findViewById(R.id.recycler_view);
        bottomLayout = findViewById(R.id.bottom_layout);
        checkAllLayout = findViewById(R.id.check_all_ll);
        ImageView checkAllIcon = findViewById(R.id.check_iv);
        checkAllText = findViewById(R.id.check_tv);
        deleteText = findViewById(R.id.delete_tv);
        rightText.setVisibility(View.VISIBLE);
        titleText.setText("错题本");
        rightText.setText("整理");
        backIcon.setOnClickListener(this);
        rightText.setOnClickListener(this);
        checkAllLayout.setOnClickListener(this);
        deleteText.setOnClickListener(this);
    }

    public final void initContent() {
        initEmptyView();
        // The DAO is created before initAdapter, because initAdapter ends with loadWrongBooks,
        // which queries it immediately.
        wrongBookDao = new WrongBookDaoUtils(this);
        initAdapter();
    }

    public final void initEmptyView() {
        // Inflated with the recycler's parent for layout params but not attached (false); the
        // adapter displays it only when its data is empty.
        emptyView = LayoutInflater.from(this).inflate(R.layout.empty_wrong_book_layout, (ViewGroup) recyclerView.getParent(), false);
        TextView textView = emptyView.findViewById(R.id.go_practise_tv);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty state's button opens MainActivity with codeFlag 0 and closes this
                // page.
                Intent intent = new Intent(CurrentWrongBookActivity.this, MainActivity.class);
                intent.putExtra("codeFlag", 0);
                startActivity(intent);
                finish();
            }
        });
    }

    public final void initAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        wrongBookAdapter = new WrongBookAdapter(wrongBooks);
        recyclerView.setAdapter(wrongBookAdapter);
        wrongBookAdapter.setListener(new WrongBookAdapter.OnDeleteListener() {
            @Override
            public void onDelete(List<Long> ids) {
                // 遍历, 把为空的项也删去
                for (int i = wrongBooks.size() - 1; i >= 0; i--) {
                    if (wrongBooks.get(i).getList().isEmpty()) {
                        wrongBooks.remove(i);
                    }
                }
                // When the last group goes, the adapter gets null data plus the empty view, and
                // managing mode is switched off so the bottom bar hides.
                if (wrongBooks.isEmpty()) {
                    wrongBookAdapter.setNewData(null);
                    wrongBookAdapter.setEmptyView(emptyView);
                    if (managing) {
                        toggleManage();
                    }
                }
                // Database rows are deleted after the list is updated, one DAO call per id the
                // adapter reports.
                for (Long id : ids) {
                    deleteWrongBook(id);
                }
            }
        });
        loadWrongBooks();
    }

    /**
     * 从数据库加载错题, 按照日期排列
     */
    public final void loadWrongBooks() {
        wrongBooks.clear();
        // Grouping compares each row only with the previous row's time, so it expects all rows of
        // one date to arrive together.
        List<WrongBookBean> wrongBeans = wrongBookDao.queryWrongBookBeanByDate(practiseId);
        List<WrongBookBean> dateList = null;
        String tempDate = null;
        for (WrongBookBean wrongBookBean : wrongBeans) {
            // Each load starts every row unchecked and with its selector hidden, whatever state
            // the beans held before.
            wrongBookBean.isCheck = false;
            wrongBookBean.isShow = false;
            // If a row has the same time as the row before it, it joins the current dateList. For
            // example, times d1, d1, d2 produce groups d1 [r1, r2] and d2 [r3].
            if (wrongBookBean.getTime().equals(tempDate)) {
                for (WrongBookResponse wrongBookResponse : wrongBooks) {
                    if (wrongBookResponse.getTime().equals(wrongBookBean.getTime())) {
                        dateList.add(wrongBookBean);
                        wrongBookResponse.setList(dateList);
                    }
                }
            } else {
                // A new time starts a new group holding this row.
                dateList = new ArrayList<>();
                tempDate = wrongBookBean.getTime();
                WrongBookResponse wrongBookResponse = new WrongBookResponse();
                dateList.add(wrongBookBean);
                wrongBookResponse.setTime(tempDate);
                wrongBookResponse.setList(dateList);

                wrongBooks.add(wrongBookResponse);
            }
        }
        Logger.log("wrongBookResponseList:" + new Gson().toJson(wrongBooks));
        // An empty result shows the empty view instead of rows.
        if (wrongBooks.isEmpty()) {
            wrongBookAdapter.setNewData(null);
            wrongBookAdapter.setEmptyView(emptyView);
        } else {
            wrongBookAdapter.setNewData(wrongBooks);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_left_iv:
                finish();
                break;
            case R.id.common_right_tv:
                // Manage mode opens only when there are groups; otherwise a toast asks the user to
                // practise first.
                if (!wrongBooks.isEmpty()) {
                    toggleManage();
                } else {
                    showToast("请先练习");
                }
                break;
            case R.id.check_all_ll:
                toggleCheckAll();
                break;
            case R.id.delete_tv:
                // Deletion runs only when ClickUtil.isAllowed() accepts the click.
                if (ClickUtil.isAllowed()) {
                    wrongBookAdapter.deleteChecked();
                }
                break;
        }
    }

    /**
     * Flips managing, swaps the right label and its color, shows or hides the bottom bar, and sets
     * isShow on every row in the adapter's data before redrawing all rows.
     */
    public final void toggleManage() {
        if (!managing) {
            managing = true;
            rightText.setText("取消");
            rightText.setTextColor(getResources().getColor(R.color.blue_btn_color2));
            bottomLayout.setVisibility(View.VISIBLE);
            for (WrongBookResponse wrongBookResponse : wrongBookAdapter.getData()) {
                for (WrongBookBean wrongBookBean : wrongBookResponse.getList()) {
                    wrongBookBean.isShow = true;
                }
            }
        } else {
            managing = false;
            rightText.setText("整理");
            rightText.setTextColor(getResources().getColor(R.color.first_text_color));
            bottomLayout.setVisibility(View.GONE);
            for (WrongBookResponse wrongBookResponse : wrongBookAdapter.getData()) {
                for (WrongBookBean wrongBookBean : wrongBookResponse.getList()) {
                    wrongBookBean.isShow = false;
                }
            }
        }
        wrongBookAdapter.notifyDataSetChanged();
    }

    /**
     * Flips allChecked and writes it to isCheck on every row; the label always names the next
     * action ("全不选" while everything is checked).
     */
    public final void toggleCheckAll() {
        if (allChecked) {
            allChecked = false;
            checkAllText.setText("全选");
            for (WrongBookResponse wrongBookResponse : wrongBookAdapter.getData()) {
                for (WrongBookBean wrongBookBean : wrongBookResponse.getList()) {
                    wrongBookBean.isCheck = false;
                }
            }
        } else {
            allChecked = true;
            checkAllText.setText("全不选");
            for (WrongBookResponse wrongBookResponse : wrongBookAdapter.getData()) {
                for (WrongBookBean wrongBookBean : wrongBookResponse.getList()) {
                    wrongBookBean.isCheck = true;
                }
            }
        }
        wrongBookAdapter.notifyDataSetChanged();
    }

    /**
     * Only _id is set on the bean passed to deleteWrongBookBean.
     */
    public final void deleteWrongBook(long id) {
        WrongBookBean wrongBookBean = new WrongBookBean();
        wrongBookBean.set_id(id);
        wrongBookDao.deleteWrongBookBean(wrongBookBean);
    }
}
