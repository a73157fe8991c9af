/*
 * Practice-record screen that loads saved records from the database, groups them by date for a
 * list adapter, and offers an edit mode for checking and deleting records. loadRecords fills
 * responseList and hands it to the adapter. The adapter's delete listener then prunes empty groups
 * from that list and removes the chosen ids from the database. isEditing and isAllChecked are
 * copied into every record's isShow and isCheck flags, which are then redrawn with
 * notifyDataSetChanged. initViews must run before initData, since the empty view is inflated
 * against the RecyclerView's parent.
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

import app.ui.adapter.PracticeRecordAdapter;
import app.util.ClickUtil;
import app.util.Logger;

import com.google.gson.Gson;
import com.obdeno.suanshu.R;
import com.obdeno.suanshu.bean.PracticeRecordBean;
import com.obdeno.suanshu.bean.response.PracticeRecordResponse;
import com.obdeno.suanshu.db.PracticeRecordDaoUtils;
import com.obdeno.suanshu.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 练习记录
 */
public class PracticeRecordActivity extends BaseActivity implements View.OnClickListener{
    public ImageView             leftIcon;
    public TextView              titleTextView;
    public TextView              rightTextView;
    public RecyclerView          recyclerView;
    public LinearLayout          bottomLayout;
    public LinearLayout          checkAllLayout;
    public TextView              checkAllTextView;
    public TextView              deleteTextView;

    public PracticeRecordAdapter recordAdapter;
    public PracticeRecordDaoUtils daoUtils;

    public View emptyView;

    /**
     * isEditing tracks whether the check boxes and bottom bar are shown. isAllChecked decides
     * whether the next check-all tap clears every box or sets it.
     */
    public boolean                                 isEditing       = false;
    public boolean                                 isAllChecked    = false;
    public List<PracticeRecordResponse> responseList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice_record);
        initWindow();
        initViews();
        initData();
    }


    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.common_left_iv :
                finish();
                break;
            case R.id.common_right_tv :
                // With no records, edit mode is never entered; the user only gets a hint.
                if(responseList.isEmpty()){
                    showToast("请先练习");
                    return;
                }
                // Both labels lead to the same call, because toggleEditMode reads isEditing itself
                // to pick the direction.
                if(isEditing){//点击 取消
                    toggleEditMode();
                }else{//点击 整理
                    toggleEditMode();
                }
                break;
            case R.id.check_all_ll :
                toggleCheckAll();
                break;
            case R.id.delete_tv :
                // Deletion runs only when ClickUtil.isAllowed() returns true.
                if(ClickUtil.isAllowed()){
                    recordAdapter.deleteChecked();
                }
                break;
            default :
                break;
        }
    }

    /**
     * 切换编辑状态
     */
    public final void toggleEditMode(){
        // Leaving edit mode hides the boxes but keeps each isCheck flag and isAllChecked as they
        // are, so earlier checks are still there when edit mode is entered again.
        if(isEditing){//取消编辑
            isEditing = false;
            rightTextView.setText("整理");
            rightTextView.setTextColor(getResources().getColor(R.color.first_text_color));
            bottomLayout.setVisibility(View.GONE);

            List<PracticeRecordResponse> list = recordAdapter.getData();
            for (PracticeRecordResponse response : list){
                for (PracticeRecordBean bean : response.getList()){
                    bean.isShow = false;
                }
            }
        }else{
            isEditing = true;
            rightTextView.setText("取消");
            rightTextView.setTextColor(getResources().getColor(R.color.blue_btn_color2));
            bottomLayout.setVisibility(View.VISIBLE);

            List<PracticeRecordResponse> list = recordAdapter.getData();
            for (PracticeRecordResponse response : list){
                for (PracticeRecordBean bean : response.getList()){
                    bean.isShow = true;
                }
            }

        }
        recordAdapter.notifyDataSetChanged();

    }

    /**
     * 全选与全不选切换
     */
    public final void toggleCheckAll() {
        // The label always names the next action: once every box is checked it offers to clear
        // them all, and the reverse.
        if(isAllChecked){//全选
            isAllChecked = false;//改为全不选
            checkAllTextView.setText("全选");
            //将其全部设置为未勾选
            List<PracticeRecordResponse> list = recordAdapter.getData();
            for (PracticeRecordResponse response : list){
                for (PracticeRecordBean bean : response.getList()){
                    bean.isCheck = false;
                }
            }

        }else{//全不选
            isAllChecked = true;//改为全选
            checkAllTextView.setText("全不选");
            //将其全部设置为已勾选
            List<PracticeRecordResponse> list = recordAdapter.getData();
            for (PracticeRecordResponse response : list){
                for (PracticeRecordBean bean : response.getList()){
                    bean.isCheck = true;
                }
            }
        }
        recordAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化视图
     */
    public final void initViews(){
        leftIcon = findViewById(R.id.common_left_iv);
        titleTextView = findViewById(R.id.common_title_tv);
        rightTextView = findViewById(R.id.common_right_tv);
        recyclerView = findViewById(R.id.recycler_view);
        bottomLayout = findViewById(R.id.bottom_layout);
        checkAllLayout = findViewById(R.id.check_all_ll);
        ImageView checkIV = findViewById(R.id.check_iv);//这个就不点击了
        checkAllTextView = findViewById(R.id.check_tv);
        deleteTextView = findViewById(R.id.delete_tv);

        //设置默认
        rightTextView.setVisibility(View.VISIBLE);
        titleTextView.setText("练习记录");
        rightTextView.setText("整理");

        leftIcon.setOnClickListener(this);
        rightTextView.setOnClickListener(this);
        checkAllLayout.setOnClickListener(this);
        deleteTextView.setOnClickListener(this);
    }

    /**
     * 初始化数据源 初始化适配器
     */
    public final void initData(){
        // The empty view and daoUtils must exist before initAdapter, because loadRecords queries
        // the DAO and may hand emptyView to the adapter.
        createEmptyView();
        daoUtils = new PracticeRecordDaoUtils(this);

        initAdapter();
    }

    /**
     * 创建一个空布局
     */
    public final void createEmptyView() {
        // The parent is passed so the layout params resolve, but the view is not attached. The
        // adapter receives it through setEmptyView().
        emptyView = LayoutInflater.from(this).inflate(R.layout.empty_wrong_book_layout,
                (ViewGroup) recyclerView.getParent(), false);

        TextView textView = emptyView.findViewById(R.id.go_practise_tv);//不做显示和隐藏处理了
        // The link opens MainActivity with codeFlag 0, which MainActivity reads to select its
        // first tab, and then closes this screen.
        textView.setOnClickListener((v) -> {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("codeFlag",0);
            startActivity(intent);
            finish();
        });
    }

    /**
     * 初始化适配器
     */
    public final void initAdapter(){
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recordAdapter = new PracticeRecordAdapter(responseList);
        recyclerView.setAdapter(recordAdapter);
        recordAdapter.setListener(idList -> {
            //删除指定id的数据（完成）并修改内存中的数据源
            for(int i = responseList.size() - 1; i >= 0; i--){
                if(responseList.get(i).getList().isEmpty()){
                    responseList.remove(i);
                }
            }

            // When the last group is gone, the adapter gets the empty view and edit mode is left,
            // so the bottom bar does not stay above an empty list.
            if(responseList.isEmpty()){//空布局处理
                recordAdapter.setNewData(null);
                recordAdapter.setEmptyView(emptyView);
                if(isEditing){//取消编辑
                    toggleEditMode();
                }
            }

            // The in-memory list is pruned first; the database rows are then deleted one id at a
            // time.
            for (Long id : idList){
                deleteRecord(id);
            }
        });
        loadRecords();
    }

    // 从数据库加载记录并更新UI
    public final void loadRecords() {
        // The list is cleared first so that a reload does not add to the old groups.
        responseList.clear();
        List<PracticeRecordBean> records = daoUtils.queryAllPracticeRecordBean();
        sortByDate(records); // 按日期降序排序

        String currentDate = null;
        List<PracticeRecordBean> currentGroup = null;
        PracticeRecordResponse currentResponse;

        for (PracticeRecordBean bean : records) {
            // Every loaded record starts unchecked and without a check box, whatever flags it held
            // before.
            bean.isCheck = false;
            bean.isShow = false;
            // Records are sorted by date, so equal dates sit next to each other and comparing with
            // the previous date is enough to group them. The first record always opens a group,
            // since equals(null) is false. For example, dates "5", "3", "5" sort to "5", "5", "3"
            // and give a group "5" with two records, then a group "3".
            if (bean.getDate().equals(currentDate)) {
                // Only the group whose time equals this date matches. Its list is currentGroup
                // itself, which is sorted again by id each time a record joins.
                for (PracticeRecordResponse r : responseList) {
                    if (r.getTime().equals(bean.getDate())) {
                        currentGroup.add(bean);
                        sortById(currentGroup);// 按id降序排序
                        r.setList(currentGroup);
                    }
                }
            } else {
                currentGroup = new ArrayList<>();
                currentDate = bean.getDate();
                currentResponse = new PracticeRecordResponse();
                currentGroup.add(bean);

                currentResponse.setTime(currentDate);
                currentResponse.setList(currentGroup);
                responseList.add(currentResponse);
            }
        }
        Logger.log("practiceRecordResponseList:" + new Gson().toJson(responseList));
        // An empty result clears the adapter and shows the empty view in place of the list.
        if (responseList.isEmpty()) {
            recordAdapter.setNewData(null);
            recordAdapter.setEmptyView(emptyView);
        } else {
            recordAdapter.setNewData(responseList);
        }
    }

    // 删除指定ID的记录
    public final void  deleteRecord(long recordId) {
        // Only the id is filled in on the bean handed to the DAO.
        PracticeRecordBean recordBean = new PracticeRecordBean();
        recordBean.set_id(recordId);
        daoUtils.deletePracticeRecordBean(recordBean);
    }

    public final void sortByDate(List<PracticeRecordBean> records) {
        if (records != null) {
            // Dates are parsed as longs and ordered newest first. For o1 "3" and o2 "5" the
            // comparator returns 2, which places "5" ahead. A non-numeric date makes parseLong
            // throw NumberFormatException.
            Collections.sort(records, (o1, o2) -> (int) (Long.parseLong(o2.getDate())-Long.parseLong(o1.getDate())));
        }
    }

    public final void sortById(List<PracticeRecordBean> records) {
        if (records != null) {
            // Ids are ordered the same way, highest first, so within a day the highest id comes
            // first.
            Collections.sort(records, (o1, o2) -> (int) (o2.get_id() - o1.get_id()));
        }
    }

}
