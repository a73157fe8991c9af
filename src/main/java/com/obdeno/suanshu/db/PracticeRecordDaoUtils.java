/*
 * Writes, deletes and reads practice_record rows, mapping each row to a PracticeRecordBean by
 * column position. An insert stores the new row id in the bean, so the same bean can be deleted
 * later. The read returns every row in insertion order.
 */
package com.obdeno.suanshu.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.obdeno.suanshu.bean.PracticeRecordBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 练习记录数据库操作
 */
public class PracticeRecordDaoUtils {
    private final DbHelper helper;

    public PracticeRecordDaoUtils(Context context) {
        helper = new DbHelper(context);
    }

    public void insertPracticeRecordBean(PracticeRecordBean bean) {
        ContentValues values = new ContentValues();
        values.put("date", bean.getDate());
        values.put("use_time", bean.getUseTime());
        values.put("title", bean.getTitle());
        values.put("score", bean.getScore());
        values.put("success_num", bean.getSuccessSubjectNum());
        values.put("fail_num", bean.getFailSubjectNum());
        // insert returns the new row id, or -1 on failure, and that value is stored in the bean
        // either way.
        bean.set_id(helper.getWritableDatabase().insert("practice_record", null, values));
    }

    public void deletePracticeRecordBean(PracticeRecordBean bean) {
        // Deletes by _id alone, so the bean must carry the id set by insertPracticeRecordBean or
        // read back by the query.
        helper.getWritableDatabase().delete("practice_record", "_id = ?", new String[]{String.valueOf(bean.get_id())});
    }

    public List<PracticeRecordBean> queryAllPracticeRecordBean() {
        List<PracticeRecordBean> list = new ArrayList<>();
        // Ordering by _id gives insertion order; try-with-resources closes the cursor even if
        // reading a row throws.
        try (Cursor c = helper.getReadableDatabase().query("practice_record",
                new String[]{"_id", "date", "use_time", "title", "score", "success_num", "fail_num"},
                null, null, null, null, "_id")) {
            while (c.moveToNext()) {
                // Indexes follow the column array above, so adding a column means updating both;
                // the two trailing false values are UI flags that are not stored.
                list.add(new PracticeRecordBean(c.getLong(0), c.getString(1), c.getLong(2), c.getString(3),
                        c.getInt(4), c.getInt(5), c.getInt(6), false, false));
            }
        }
        return list;
    }
}
