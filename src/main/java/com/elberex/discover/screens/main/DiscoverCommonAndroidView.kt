/*
 * Base list view for the discover screens. The adapter holds the items the presenter passes to
 * refreshData and binds each into a two-line system row. The title is bold while the item is new,
 * with the category name and formatted date below it. Tapping a row hands the item and its
 * position to the presenter. Subclasses decide how the metered-network prompt is shown.
 */
package com.elberex.discover.screens.main

import android.graphics.Typeface
import android.view.*
import android.widget.*
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.dialogs.NetworkDialogWrapper
import com.elberex.core.formatters.TimeFormatter
import com.elberex.discover.R
import com.elberex.discover.data.beans.DiscoverBean
import com.elberex.screens.android.screen.list.*

/** The discover list's base: rows of items, the title (bold while new) over the category and the date. */
abstract class DiscoverCommonAndroidView<P : DiscoverMainPresenter>(
    @JvmField protected val isTablet: Boolean,
    private val timeFormatter: TimeFormatter,
    @JvmField protected val networkDialogWrapper: NetworkDialogWrapper
) : AndroidListView<P, DiscoverCommonAndroidView<P>.Adapter>() {

    override fun getLayoutId() = R.layout.screen_answers_history

    override fun createAdapter() = Adapter()

    open fun refreshData(data: List<DiscoverBean>) {
        adapter.items = data
    }

    abstract fun showNetworkDialog(discoverBean: DiscoverBean, position: Int)

    fun showNetworkError() = Toast.makeText(context, R.string.common_no_network, Toast.LENGTH_SHORT).show()

    inner class Adapter : RecyclerView.Adapter<Holder>() {
        var items = emptyList<DiscoverBean>()
            set(value) {
                field = value
                // Every new list redraws all rows; nothing is diffed.
                notifyDataSetChanged()
            }

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) = holder.refreshState(items[position])
    }

    inner class Holder(view: View) : ScreenViewHolder<DiscoverBean, P>(view) {
        override fun refreshState(actualData: DiscoverBean) = with(actualData) {
            // simple_list_item_2 supplies text1 and text2, which are looked up again on each bind.
            val (line1, line2) = listOf(android.R.id.text1, android.R.id.text2).map { itemView.findViewById<TextView>(it) }
            line1.text = title
            line1.setTypeface(null, if (isNew) Typeface.BOLD else Typeface.NORMAL)
            line2.text = "${category?.name} · ${timeFormatter.format(date)}"
            // Here this is the bound item, from with, and adapterPosition is read at click time;
            // the presenter uses it to redraw that row after marking it seen.
            itemView.setOnClickListener { presenter.onItemClick(this, adapterPosition) }
        }
    }
}
