/*
 * Keeps discover data in three local tables. Items and categories are fetched from the server and
 * replaced as a whole. Is-new flags sit in their own table keyed by item id, so a sync does not
 * overwrite them. items() fills each item's flag from that table, and markSeen clears it on the
 * bean and in the table.
 */
package com.elberex.discover.screens.main

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.discover.DiscoverDaoProvider
import com.elberex.discover.data.beans.*
import com.elberex.discover.services.IDiscoverContextInteractorService
import com.elberex.screens.types.base.interactor.Interactor
import com.j256.ormlite.dao.Dao
import retrofit2.Retrofit
import retrofit2.http.GET
import javax.inject.Inject

/** Loads the server's items and categories into the `discovers` store and reads them back. */
class DiscoverMainInteractor @Inject constructor(
    retrofit: Retrofit, daoProvider: DiscoverDaoProvider,
    val contextService: IDiscoverContextInteractorService
) : Interactor() {

    private val api = retrofit.create(Api::class.java)
    private val items: Dao<DiscoverBean, Int> = daoProvider.getDao(DiscoverBean::class.java)
    private val categories: Dao<DiscoverCategoryBean, Int> = daoProvider.getDao(DiscoverCategoryBean::class.java)
    private val isNew: Dao<DiscoverIsNewBean, Int> = daoProvider.getDao(DiscoverIsNewBean::class.java)

    /** Replaces the stored items and categories; keeps the stored is-new flags. */
    suspend fun sync() {
        // A response without success data throws here; the presenter runs sync inside runCatching
        // and shows the network error on any failure.
        val data = api.get().success!!
        items.deleteBuilder().delete()
        categories.deleteBuilder().delete()
        data.categories.forEach { categories.create(it) }
        data.items.forEach {
            items.create(it)
            // createIfNotExists stores the server's flag only for an id with no row yet, so an
            // item once opened stays not new.
            isNew.createIfNotExists(DiscoverIsNewBean(it.id, it.isNew))
        }
    }

    /**
     * An item with no flag row reads as not new.
     */
    fun items(): List<DiscoverBean> = items.queryForAll().onEach { it.isNew = isNew.queryForId(it.id)?.isNew ?: false }

    fun categories(): List<DiscoverCategoryBean> = categories.queryForAll()

    fun markSeen(bean: DiscoverBean) {
        bean.isNew = false
        isNew.createOrUpdate(DiscoverIsNewBean(bean.id))
    }

    class Data(val items: List<DiscoverBean>, val categories: List<DiscoverCategoryBean>)

    interface Api {
        @GET("discover")
        suspend fun get(): BaseElberexBean<Data, Any>
    }
}
