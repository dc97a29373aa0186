/*
 * Drives the discover list. On view creation and on refresh, it syncs with the server in the
 * background. It then rebuilds the category tags, reloads the stored items and shows them filtered
 * and sorted. Filter and sort choices persist in tags and sortIndex, so each refresh reapplies
 * them. A video tapped on a metered network goes to the view's dialog first; opening any item
 * marks it seen and redraws its row.
 */
package com.elberex.discover.screens.main

import com.elberex.discover.DiscoverRouter
import com.elberex.discover.data.beans.*
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter
import kotlinx.coroutines.*

/** The discover list: stored items, refreshed from the server, filtered by category name, sorted. */
open class DiscoverMainPresenter : ListPresenter<DiscoverRouter, DiscoverCommonAndroidView<DiscoverMainPresenter>, DiscoverMainInteractor, ScreenArguments>(),
    CoroutineScope {

    override val coroutineContext = Dispatchers.Main + Job()
    private var items = emptyList<DiscoverBean>()
    private var tags = emptyList<FilteredTag<DiscoverCategoryBean>>()
    private var sortIndex = 0

    override fun viewCreated() = onRefresh()

    override fun onRefresh() {
        launch {
            // A failed sync only shows a toast, and the stored items are still shown below it.
            if (withContext(Dispatchers.IO) { runCatching { interactor.sync() }.isFailure }) view.showNetworkError()
            // Checked state carries over by category name, because the tag objects are rebuilt.
            val checked = checkedNames(tags)
            tags = interactor.categories().map { FilteredTag(it, it.name in checked) }
            items = interactor.items()
            sortDataAndApplyToView(tags, sortIndex)
        }
    }

    fun isFiltered() = tags.any { it.isChecked }

    fun showDialog() = (view as DiscoverMainAndroidView).showDialog(tags, sortIndex)

    fun onTagClick() {}

    /** Items of the checked categories (all when none is), newest first (sortIndex 0) or by title. */
    fun sortDataAndApplyToView(tags: List<FilteredTag<DiscoverCategoryBean>>, sortIndex: Int) {
        this.tags = tags
        this.sortIndex = sortIndex
        val names = checkedNames(tags)
        val shown = items.filter { names.isEmpty() || it.category?.name in names }
        // Any sortIndex other than 0 sorts by title, with null titles first.
        view.refreshData(if (sortIndex == 0) shown.sortedByDescending { it.date } else shown.sortedBy { it.title })
    }

    private fun checkedNames(tags: List<FilteredTag<DiscoverCategoryBean>>) = tags.filter { it.isChecked }.map { it.tagObject.name }

    /** A video on a network that may charge asks first. */
    fun onItemClick(bean: DiscoverBean, position: Int) =
        if (bean.type == "video" && interactor.contextService.isNetworkMetered()) view.showNetworkDialog(bean, position)
        else showVideo(bean, position)

    fun showVideo(bean: DiscoverBean, position: Int) {
        interactor.markSeen(bean)
        view.adapter.notifyItemChanged(position)
        router.openContent(bean.url)
    }

    fun startSearchScreen() = router.startSearchScreen()

    override fun destroy() {
        super.destroy()
        // Cancelling the scope's Job keeps a refresh that is still running from touching the
        // destroyed view.
        cancel()
    }
}

/** A filter choice (a category) and whether it is checked. */
class FilteredTag<T>(@JvmField val tagObject: T, @JvmField var isChecked: Boolean)
