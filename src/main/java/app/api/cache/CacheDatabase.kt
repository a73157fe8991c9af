/*
 * Keeps one row per URL in a SQLite table holding the body and the time it was stored. put
 * replaces any earlier row for the same URL, and get returns a blank entry on a miss. The database
 * opens lazily on the first put or get.
 */
package app.api.cache

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * GET response bodies by URL, so the app can tell what it last received.
 */
class CacheDatabase(context: Context) : SQLiteOpenHelper(context, "api_cache.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE cache (url TEXT PRIMARY KEY, time INTEGER, body TEXT)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    fun put(url: String, entry: CacheEntry) {
        val values = ContentValues()
        values.put("url", url)
        values.put("time", entry.time)
        values.put("body", entry.body)
        // url is the primary key, so CONFLICT_REPLACE turns a repeated put into an overwrite
        // instead of an error.
        writableDatabase.insertWithOnConflict("cache", null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /**
     * The entry for url; an empty one (time 0, "") when nothing is stored.
     */
    operator fun get(url: String): CacheEntry {
        readableDatabase.query("cache", arrayOf("time", "body"), "url = ?", arrayOf(url), null, null, null).use {
            return if (it.moveToFirst()) CacheEntry(it.getLong(0), it.getString(1)) else CacheEntry(0, "")
        }
    }
}
