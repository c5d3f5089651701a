/*
 * Stores search terms in one SQLite table keyed by an integer type, with the autoincrement id
 * giving insertion order. add replaces an earlier identical entry of the same type inside a
 * transaction, so searching a term again moves it to the front. query reads the newest rows first
 * up to a limit, and clear removes one type's rows.
 */
package me.calvitra.lib_sqlite.search_history

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import me.calvitra.lib_sqlite.search_history.bean.SearchHistoryBean

/**
 * 搜索记录(本地数据库): 按 type 分开保存, 最新的在前, 同一 type 下相同的文字只保留最新的一条
 */
class SearchHistoryDBManager(context: Context) : SQLiteOpenHelper(context.applicationContext, "search_history.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        // AUTOINCREMENT ids only grow, so ordering by id gives insertion order.
        db.execSQL("CREATE TABLE history (id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER NOT NULL, content TEXT NOT NULL)")
    }

    /**
     * Empty because the schema is still at version 1.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    /** 空白的文字不保存 */
    fun add(bean: SearchHistoryBean) {
        // Whitespace-only text is ignored as well as empty text.
        if (bean.content.isBlank()) return
        writableDatabase.run {
            // The delete and insert share a transaction, so a failure leaves the earlier entry in
            // place.
            beginTransaction()
            try {
                // For example, adding cat twice under type 1 leaves a single cat row with the
                // newer, larger id.
                delete("history", "type = ? AND content = ?", arrayOf(bean.type.toString(), bean.content))
                insert("history", null, ContentValues().apply {
                    put("type", bean.type)
                    put("content", bean.content)
                })
                setTransactionSuccessful()
            } finally {
                endTransaction()
            }
        }
    }

    fun clear(type: Int) {
        // Removes every row of that type and leaves other types untouched.
        writableDatabase.delete("history", "type = ?", arrayOf(type.toString()))
    }

    /** 最新的 limit 条 */
    fun query(type: Int, limit: Int): List<SearchHistoryBean> =
        readableDatabase.query("history", arrayOf("content"), "type = ?", arrayOf(type.toString()), null, null, "id DESC", limit.toString()).use { cursor ->
            val list = ArrayList<SearchHistoryBean>()
            // Rows come newest first because of id DESC; column 0 is content, the only column
            // selected.
            while (cursor.moveToNext()) list.add(SearchHistoryBean(type, cursor.getString(0)))
            list
        }
}
