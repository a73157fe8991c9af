/*
 * Lists the grades from a string array, marks the stored one, and on a tap saves the chosen grade
 * code, posts CHANGE_GRADE on the event bus and closes. Stored codes pair with list positions: "1"
 * with the first item, "3" with the second and "5" with the third. The tap handler maps by the
 * item's text instead of its position.
 */
package com.obdeno.suanshu.ui.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.Preferences;
import app.ui.adapter.ChangeGradeAdapter;

import com.obdeno.suanshu.R;
import com.obdeno.suanshu.bean.eventbus.CmdEvent;
import com.obdeno.suanshu.bean.response.ChangeGradeResponse;
import com.obdeno.suanshu.ui.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ChangeGradeActivity extends BaseActivity {
    public List<ChangeGradeResponse> gradeList = new ArrayList<>();

    /**
     * A stored code other than "1", "3" or "5" leaves every item unchecked; the array must hold at
     * least three names for the third case.
     */
    public final void loadGrades() {
        String currentGrade = Preferences.getGrade();
        String[] grades = getResources().getStringArray(R.array.grade);
        for (String gradeName : grades) {
            ChangeGradeResponse grade = new ChangeGradeResponse();
            grade.grade = gradeName;
            gradeList.add(grade);
        }
        switch (currentGrade) {
            case "1":
                gradeList.get(0).isCheck = true;
                break;
            case "3":
                gradeList.get(1).isCheck = true;
                break;
            case "5":
                gradeList.get(2).isCheck = true;
                break;
        }
    }

    public final void initViews() {
        ImageView backView = findViewById(R.id.common_left_iv);
        TextView titleTv = findViewById(R.id.common_title_tv);
        RecyclerView mRecyclerView = findViewById(R.id.change_grade_recycler_view);
        titleTv.setText("切换年级");
        backView.setOnClickListener(view -> {
            finish();
        });
        ChangeGradeAdapter gradeAdapter = new ChangeGradeAdapter(gradeList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(gradeAdapter);
        // Only one item stays checked, because every flag is cleared before the tapped item is
        // set. An item whose text is none of the three names is still marked but saves no grade,
        // and the event is posted anyway.
        gradeAdapter.setOnItemClickListener((adapter, view, position) -> {
            ChangeGradeResponse responseBean = (ChangeGradeResponse) adapter.getItem(position);
            for (ChangeGradeResponse response : gradeList) {
                if (response.isCheck) {
                    response.isCheck = false;
                }
            }
            responseBean.isCheck = true;
            adapter.notifyDataSetChanged();
            switch (responseBean.grade) {
                case "一年级":
                    Preferences.setGrade("1");
                    break;
                case "二年级":
                    Preferences.setGrade("3");
                    break;
                case "三年级":
                    Preferences.setGrade("5");
                    break;
            }
            EventBus.getDefault().post(CmdEvent.CHANGE_GRADE);
            finish();
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_grade);
        initWindow();
        initViews();
        // Runs after initViews, which has already handed gradeList to the adapter.
        loadGrades();
    }
}
