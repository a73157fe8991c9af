/*
 * Opens the SQLite file suanshu.db at schema version 1 and creates the wrong_book and
 * practice_record tables the first time it is opened; each DAO class builds its own instance.
 */
package com.obdeno.suanshu.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database: the wrong-answer book and the practice records.
 */
public class DbHelper extends SQLiteOpenHelper {

    public DbHelper(Context context) {
        // Passes on the application context, so a helper kept by a DAO does not hold on to an
        // activity.
        super(context.getApplicationContext(), "suanshu.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // time is TEXT, so ordering by it follows string order, not numeric order.
        db.execSQL("CREATE TABLE wrong_book (_id INTEGER PRIMARY KEY AUTOINCREMENT, practise_id INTEGER,"
                + " time TEXT, question TEXT, answer TEXT)");
        db.execSQL("CREATE TABLE practice_record (_id INTEGER PRIMARY KEY AUTOINCREMENT, date TEXT,"
                + " use_time INTEGER, title TEXT, score INTEGER, success_num INTEGER, fail_num INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
