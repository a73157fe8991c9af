/*
 * Shows the grade list fetched from the server and lets the user mark one grade. loadGrades
 * requests the list and hands it to gradeAdapter. Tapping a row clears every mark and then marks
 * the tapped row. The confirm button scans the adapter's data and shows a toast naming a checked
 * grade, or asks for a choice when none is checked.
 */
package com.obdeno.suanshu.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.NetworkHelper;
import app.api.ProgressObserver;
import app.ui.adapter.GradeAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obdeno.suanshu.App;
import com.obdeno.suanshu.R;
import com.obdeno.suanshu.bean.response.GradeResponse;
import com.obdeno.suanshu.network.Response;
import com.obdeno.suanshu.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class GradeSelectActivity extends BaseActivity implements View.OnClickListener {

    public RecyclerView recyclerView;
    public GradeAdapter gradeAdapter;
    /**
     * Starts empty; loadGrades replaces it with the response list and passes that list to the
     * adapter.
     */
    public List<GradeResponse.ListBean> grades = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grade_select);
        initWindow();
        initViews();
        initData();
    }

    public final void initViews() {
        ImageView backIcon = findViewById(R.id.common_left_iv);
        TextView titleText = findViewById(R.id.common_title_tv);
        recyclerView = findViewById(R.id.grade_recycler_view);
        TextView sureText = findViewById(R.id.sure_tv);

        backIcon.setOnClickListener(this);
        sureText.setOnClickListener(this);
        titleText.setText("更多年级选择");
        // The recycler is set up inside initViews, so gradeAdapter exists before initData starts
        // the request.
        initRecycler();
    }

    public final void initRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        gradeAdapter = new GradeAdapter(grades);
        recyclerView.setAdapter(gradeAdapter);
        gradeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                GradeResponse.ListBean gradeBean = (GradeResponse.ListBean) adapter.getItem(position);
                for (GradeResponse.ListBean grade : grades) {
                    if (grade.isCheck) {
                        grade.isCheck = false;
                    }
                }
                // The loop has already cleared the tapped row's mark when it is in grades, so the
                // negation sets it to true, and tapping the checked grade again keeps it checked.
                gradeBean.isCheck = !gradeBean.isCheck;
                adapter.notifyDataSetChanged();
            }
        });
    }


    public final void initData() {
        loadGrades();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_left_iv:
                finish();
                break;

            case R.id.sure_tv:
                // gradeNameBuilder collects every checked name followed by "、", while the toast
                // uses gradeName, which holds the last checked name.
                StringBuilder gradeNameBuilder = new StringBuilder();
                String gradeName = null;
                boolean checked = false;
                List<GradeResponse.ListBean> gradeBeans = gradeAdapter.getData();
                for (GradeResponse.ListBean gradeBean : gradeBeans) {
                    if (gradeBean.isCheck) {
                        checked = true;
                        gradeNameBuilder.append(gradeBean.getName()).append("、");
                        gradeName = gradeBean.getName();
                    }
                }
                // With no grade checked the toast asks for one; nothing else happens either way.
                if (!checked) {
                    showToast("请选择一个年级");
                } else {
                    showToast("下载中：" + gradeName);
                }
                break;
        }
    }


    public void loadGrades() {
        NetworkHelper.INSTANCE.request(App.xtmService.getGradeList(), new ProgressObserver<GradeResponse>(this, true, true) {
            @Override
            public void onNext(final Response<GradeResponse> response) {
                super.onNext(response);
                // Only Status 200 replaces the list; other statuses leave the rows as they were.
                if (response.Status == 200) {
                    GradeResponse gradeResponse = response.Result;
                    grades = gradeResponse.getList();
                    gradeAdapter.setNewData(grades);
                }
            }

            @Override
            public void onError(Throwable error) {
                super.onError(error);
            }
        }, 0L);
    }
}
