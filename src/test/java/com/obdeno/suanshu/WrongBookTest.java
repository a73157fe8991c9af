/*
 * Exercises the wrong-answer book, the per-practice wrong book and the practice-record screens
 * against rows inserted straight through the DAO helpers before each activity is built. The tests
 * read the pages' fields directly. Rows of the nested RecyclerViews are reached through row, which
 * waits until the adapter position has a view holder. Deletes go through edit mode: the right
 * title text turns it on, rows or check-all are checked, and allowNextClick is called before each
 * delete tap.
 */
package com.obdeno.suanshu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.util.TimeUtils;
import com.obdeno.suanshu.bean.PracticeRecordBean;
import com.obdeno.suanshu.bean.WrongBookBean;
import com.obdeno.suanshu.db.PracticeRecordDaoUtils;
import com.obdeno.suanshu.db.WrongBookDaoUtils;
import com.obdeno.suanshu.ui.activity.CurrentWrongBookActivity;
import com.obdeno.suanshu.ui.activity.PracticeRecordActivity;
import com.obdeno.suanshu.ui.activity.WrongBookActivity;

@RunWith(RobolectricTestRunner.class)
public class WrongBookTest {
    private final WrongBookDaoUtils wrongBook = new WrongBookDaoUtils(RuntimeEnvironment.getApplication());
    /**
     * today is the current date formatted as yyyy-MM-dd and turned by parseTime into milliseconds,
     * as the next line's arithmetic relies on; yesterday is 86,400,000 ms, one day, earlier.
     */
    private final String today = TimeUtils.parseTime(TimeUtils.getCurrentTime("yyyy-MM-dd"), "yyyy-MM-dd");
    private final String yesterday = String.valueOf(Long.parseLong(today) - 86_400_000L);

    private void addWrong(long practiseId, String time, String question) {
        // Only practice id, time and question vary between rows; the remaining arguments are the
        // same for every one.
        wrongBook.insertWrongBookBean(new WrongBookBean(null, practiseId, time, question, "5", false, false));
    }

    /**
     * Holders exist only after the list has been laid out on the main looper, so the lookup waits
     * for one first.
     */
    private static View row(RecyclerView list, int position) {
        TestSupport.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> questions(List<WrongBookBean> beans) {
        List<String> questions = new ArrayList<>();
        for (WrongBookBean bean : beans) {
            questions.add(bean.getQuestion());
        }
        return questions;
    }

    @Test
    public void wrongAnswersShowByDayNewestFirstAndACheckedOneIsDeleted() {
        // One wrong answer yesterday and two today gives 3 questions in 2 day groups, with today's
        // group expected first.
        addWrong(1, yesterday, "2 + 2 =");
        addWrong(2, today, "3 + 4 =");
        addWrong(2, today, "9 - 1 =");
        WrongBookActivity page = Robolectric.buildActivity(WrongBookActivity.class).setup().get();
        // The title carries the total question count, 3 here.
        assertEquals("错题本（3题）", page.titleText.getText().toString());
        assertEquals(2, page.adapter.getData().size());
        View todayRow = row(page.recyclerView, 0);
        assertEquals("今天", ((TextView) todayRow.findViewById(R.id.time_tv)).getText().toString());

        // The right title text turns on edit mode, which shows the bottom bar holding the delete
        // button.
        page.rightText.performClick();
        assertEquals(View.VISIBLE, page.bottomLayout.getVisibility());
        RecyclerView todayQuestions = todayRow.findViewById(R.id.recycler_view);
        // The first row of today's group is "9 - 1 =", the later inserted of the two, as the
        // assertion after the delete shows by leaving "2 + 2 =" and "3 + 4 =".
        row(todayQuestions, 0).performClick();
        TestSupport.allowNextClick();
        page.deleteText.performClick();

        // queryAllWrongBookBean returns the remaining rows in insertion order, and the title count
        // drops from 3 to 2.
        assertEquals(List.of("2 + 2 =", "3 + 4 ="), questions(wrongBook.queryAllWrongBookBean()));
        assertEquals("错题本（2题）", page.titleText.getText().toString());
    }

    @Test
    public void deletingEveryWrongAnswerShowsTheEmptyView() {
        addWrong(1, today, "3 + 4 =");
        WrongBookActivity page = Robolectric.buildActivity(WrongBookActivity.class).setup().get();
        page.rightText.performClick();
        // In edit mode, check-all marks every question, so the delete empties the book.
        page.checkAllLayout.performClick();
        TestSupport.allowNextClick();
        page.deleteText.performClick();
        assertEquals(0, wrongBook.queryAllWrongBookBean().size());
        // With no data, the adapter's only row is its empty view, which holds go_practise_tv; the
        // bottom bar is hidden again.
        assertNotNull(row(page.recyclerView, 0).findViewById(R.id.go_practise_tv));
        assertEquals(View.GONE, page.bottomLayout.getVisibility());
    }

    @Test
    public void currentWrongBookShowsOnlyThatPractice() {
        addWrong(7, today, "3 + 4 =");
        addWrong(8, today, "9 - 1 =");
        // The practiseId extra must be a long; only practice 7's row is expected, in a single day
        // group.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CurrentWrongBookActivity.class).putExtra("practiseId", 7L);
        CurrentWrongBookActivity page = Robolectric.buildActivity(CurrentWrongBookActivity.class, intent).setup().get();
        assertEquals(1, page.wrongBooks.size());
        assertEquals(List.of("3 + 4 ="), questions(page.wrongBooks.get(0).getList()));
    }

    @Test
    public void practiceRecordsListByDayAndAreDeleted() {
        PracticeRecordDaoUtils records = new PracticeRecordDaoUtils(RuntimeEnvironment.getApplication());
        // 95 is the duration that yesterday's record shows as 用时:01:35, since 95 s is 1 min 35 s.
        records.insertPracticeRecordBean(new PracticeRecordBean(null, yesterday, 95, "10以内加法", 80, 8, 2, false, false));
        records.insertPracticeRecordBean(new PracticeRecordBean(null, today, 30, "10以内减法", 100, 10, 0, false, false));
        PracticeRecordActivity page = Robolectric.buildActivity(PracticeRecordActivity.class).setup().get();
        assertEquals(2, page.responseList.size());
        // Day groups are newest first, so index 0 holds today's record.
        assertEquals(today, page.responseList.get(0).getTime());
        // Row 1 of the outer list is yesterday's day group; row 0 of its inner list is that day's
        // only record.
        View yesterdayRecord = row(row(page.recyclerView, 1).findViewById(R.id.recycler_view), 0);
        assertEquals("用时:01:35", ((TextView) yesterdayRecord.findViewById(R.id.time_tv)).getText().toString());

        // Edit mode, check-all and delete remove both records, after which only the empty view
        // remains.
        page.rightTextView.performClick();
        page.checkAllLayout.performClick();
        TestSupport.allowNextClick();
        page.deleteTextView.performClick();
        assertEquals(0, records.queryAllPracticeRecordBean().size());
        assertNotNull(row(page.recyclerView, 0).findViewById(R.id.go_practise_tv));
    }
}
