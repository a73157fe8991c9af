/*
 * Stores and reads wrong answers in the wrong_book table. Both public queries go through query,
 * which maps rows to WrongBookBean by column position and sorts by time, then _id. An insert
 * writes the new row id back into the bean, so deleteWrongBookBean can find the row.
 */
package com.obdeno.suanshu.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.obdeno.suanshu.bean.WrongBookBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 错题本数据库操作
 */
public class WrongBookDaoUtils {
    private final DbHelper helper;

    public WrongBookDaoUtils(Context context) {
        helper = new DbHelper(context);
    }

    public void insertWrongBookBean(WrongBookBean bean) {
        ContentValues values = new ContentValues();
        values.put("practise_id", bean.getPractiseId());
        values.put("time", bean.getTime());
        values.put("question", bean.getQuestion());
        values.put("answer", bean.getAnswer());
        // Stores the id from insert, which is -1 if it failed, in the bean.
        bean.set_id(helper.getWritableDatabase().insert("wrong_book", null, values));
    }

    public void deleteWrongBookBean(WrongBookBean bean) {
        helper.getWritableDatabase().delete("wrong_book", "_id = ?", new String[]{String.valueOf(bean.get_id())});
    }

    public List<WrongBookBean> queryAllWrongBookBean() {
        return query(null, null);
    }

    /**
     * The wrong answers of one practice, ordered by time.
     */
    public List<WrongBookBean> queryWrongBookBeanByDate(long practiseId) {
        // Filters on practise_id, the value each row got at insert; the practice test reads back
        // one practice's wrong answers this way.
        return query("practise_id = ?", new String[]{String.valueOf(practiseId)});
    }

    /**
     * With selection and args both null, every row is returned.
     */
    private List<WrongBookBean> query(String selection, String[] args) {
        List<WrongBookBean> list = new ArrayList<>();
        try (Cursor c = helper.getReadableDatabase().query("wrong_book",
                new String[]{"_id", "practise_id", "time", "question", "answer"},
                selection, args, null, null, "time, _id")) {
            while (c.moveToNext()) {
                // Column indexes match the projection array; the two UI flags always start false.
                list.add(new WrongBookBean(c.getLong(0), c.getLong(1), c.getString(2), c.getString(3),
                        c.getString(4), false, false));
            }
        }
        return list;
    }
}
