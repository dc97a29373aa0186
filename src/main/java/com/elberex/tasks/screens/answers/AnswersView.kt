/*
 * Shows the answers history as a paged list screen driven by AnswersPresenter. The presenter
 * replaces the items through setData and appends later pages through addAll. One lazily built
 * ScrollDownPagination is shared by the adapter and resetPage. Refresh comes from a swipe or from
 * the menu item. Empty and non-empty transitions go to an optional OnEmptyStateListener after the
 * base class has handled them.
 */
package com.elberex.tasks.screens.answers

import android.view.MenuItem
import com.elberex.core.string
import com.elberex.core.OnEmptyStateListener
import com.elberex.core.data.ComponentData
import com.elberex.core.services.Notifier
import com.elberex.core.services.ScrollDownPagination
import com.elberex.core.view.decorators.StickHeaderItemDecoration
import com.elberex.core.view.decorators.StubPaddingNoImageLineDecorator
import com.elberex.screens.android.screen.list.AndroidListView
import com.elberex.tasks.R
import com.elberex.tasks.screens.answers.adapter.AnswersAdapter
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout
import android.view.View

class AnswersView : AndroidListView<AnswersPresenter, AnswersAdapter>() {
    /**
     * Optional observer; while it is null, empty-state changes are handled only by the base class.
     */
    private var emptyStateListener: OnEmptyStateListener? = null

    /**
     * Lazy, so it is created on first use, after the presenter is set; createAdapter and resetPage
     * share this one instance.
     */
    private val scrollDownListener: ScrollDownPagination by lazy {
        ScrollDownPagination(presenter)
    }

    override fun getTitle(): String = context.string(R.string.tasks_history_subsection_title_text)

    override fun bindView(view: View) {
        super.bindView(view)
        // The decorator's predicate is true only for positions whose adapter view type is 0.
        list.addItemDecoration(
            StubPaddingNoImageLineDecorator(context) { _, position ->
                adapter.getItemViewType(position) == 0
            }
        )
        list.addItemDecoration(
            StickHeaderItemDecoration(
                list,
                getAdapter(),
                false,
                null
            )
        )
        enableRefresh()
    }

    override fun getLayoutId() = R.layout.screen_answers_history

    override fun createAdapter() = AnswersAdapter(
        presenter,
        scrollDownListener
    )

    override fun getMenuResourceId() = R.menu.menu_tasks

    override fun getEmptyViewLayoutId() = R.layout.layout_anwers_empty_nothing_here

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        // Only the tasks refresh item is consumed here; any other item falls through to the base
        // class.
        return if (menuItem.itemId == R.id.tasks_refresh) {
            presenter.onRefresh()
            true
        } else {
            super.onMenuItemSelected(menuItem)
        }
    }

    override fun onEmpty() {
        super.onEmpty()
        emptyStateListener?.onStateChanged(true)
    }

    override fun onNotEmpty() {
        super.onNotEmpty()
        emptyStateListener?.onStateChanged(false)
    }

    fun setData(list: List<ComponentData>) {
        adapter.setItems(list)
        // The safe call means a layout without swipe_layout just gets the new items; otherwise a
        // running refresh spinner is stopped once the data is set.
        root.findViewById<SwipyRefreshLayout>(R.id.swipe_layout)?.let {
            if (it.isRefreshing) {
                it.isRefreshing = false
            }
        }
    }

    fun addAll(item: List<ComponentData>) {
        adapter.addAllItems(item)
    }

    fun showNetworkError() {
        Notifier.notify(
            root,
            R.string.common_internet_connect_error_alert_text,
            Notifier.Length.LONG
        )
    }

    fun resetPage() {
        // Reset must come first, so the scroll-down signal that follows starts from the cleared
        // pagination state.
        scrollDownListener.reset()
        scrollDownListener.onScrollIsDown()
    }

    fun setEmptyStateListener(listener: OnEmptyStateListener?) {
        emptyStateListener = listener
    }

    fun setSelected(item: ComponentData) {
        adapter.setSelected(item)
    }

    fun setSelectedById(id: Int) {
        adapter.setSelectedById(id)
    }
}
