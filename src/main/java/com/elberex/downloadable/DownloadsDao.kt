package com.elberex.downloadable

import android.content.Context
import com.elberex.objectstore.AndroidDaoProvider
import com.j256.ormlite.dao.Dao
import javax.inject.Inject

/**
 * The stored download queue: rows of [DatabaseQueueDownloadable] in the "downloads" database.
 */
class DownloadsDao @Inject constructor(context: Context) {

    private val dao: Dao<DatabaseQueueDownloadable, Key> = object : AndroidDaoProvider(context, "downloads", null, 1) {
        override fun getTables() = arrayOf<Class<*>>(DatabaseQueueDownloadable::class.java)
    }.getDao(DatabaseQueueDownloadable::class.java)

    fun getList(): List<DatabaseQueueDownloadable> = dao.queryForAll()

    fun getListByOrder(): List<DatabaseQueueDownloadable> =
        dao.queryBuilder().orderBy(DatabaseQueueDownloadable.COLUMN_ORDER, true).query()

    fun addObject(downloadable: DatabaseQueueDownloadable) {
        dao.createOrUpdate(downloadable)
    }

    /** Sets the order of the rows whose key matches, ignoring the key's own order. */
    fun setOrder(key: Key, order: Int) {
        getList().filter { it.key.equalsIgnoreOrder(key) }.forEach {
            it.order = order
            dao.update(it)
        }
    }

    fun delete(downloadable: DatabaseQueueDownloadable) {
        dao.delete(downloadable)
    }
}
