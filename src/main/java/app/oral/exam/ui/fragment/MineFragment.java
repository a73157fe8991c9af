/*
 * Builds the 我的 tab from its layout and wires two rows to open their screens through the base
 * class's openActivity.
 */
package app.oral.exam.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ui.base.BaseExamFragment;
import app.util.ClickUtil;

import com.obdeno.suanshu.R;
import com.obdeno.suanshu.ui.activity.PracticeRecordActivity;
import com.obdeno.suanshu.ui.activity.WrongBookActivity;

/**
 * 我的: the way to the practice records and the wrong-answer book.
 */
public class MineFragment extends BaseExamFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        view.findViewById(R.id.practice_record_tv).setOnClickListener(v -> {
            // ClickUtil keeps one timestamp for the whole app, so a tap here within 500 ms of any
            // allowed tap anywhere is dropped, and a double tap cannot open the screen twice.
            if (ClickUtil.isAllowed()) {
                openActivity(PracticeRecordActivity.class);
            }
        });
        view.findViewById(R.id.wrong_book_tv).setOnClickListener(v -> {
            if (ClickUtil.isAllowed()) {
                openActivity(WrongBookActivity.class);
            }
        });
        return view;
    }
}
