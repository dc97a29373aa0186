/*
 * Holds its own list of items, filled by setItems or extended by addAllItems, and routes holder
 * creation to the subclass with the presenter given at construction. Binding writes the row's
 * position into the item itself, so the caller's ComponentData objects carry it.
 */
package com.elberex.core.data.components

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ComponentData
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

/**
 * A list of [ComponentData] items. A subclass makes a holder for each view type; binding gives a
 * [ComponentHolder] its item and records the item's position as an [AdapterPositionComponent].
 */
abstract class ComponentAdapter(
    private val presenter: Presenter<*, *, *, *>? = null
) : RecyclerView.Adapter<ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>>() {

    private val items = ArrayList<ComponentData>()

    abstract fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>?
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>

    final override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> = onCreateViewHolder(parent, viewType, presenter)

    override fun onBindViewHolder(holder: ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>, position: Int) {
        val item = getItem(position)
        // Adding replaces any earlier AdapterPositionComponent, since ComponentData keeps one
        // component per class; the holder then sees the current position in refreshState.
        item += AdapterPositionComponent(position)
        if (holder is ComponentHolder) {
            holder.actualData = item
        }
        holder.refreshState(item)
    }

    override fun getItemCount(): Int = items.size

    fun getItem(position: Int): ComponentData = items[position]

    /**
     * Replaces all items.
     */
    fun setItems(newItems: List<ComponentData>) {
        // Copies the given list's contents, so later changes to that list do not reach the
        // adapter.
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    /**
     * Appends items (the next page).
     */
    fun addAllItems(newItems: List<ComponentData>) {
        val start = items.size
        items.addAll(newItems)
        // Existing rows keep their positions, so only the new range is announced: 20 items plus 10
        // new give notifyItemRangeInserted(20, 10).
        notifyItemRangeInserted(start, newItems.size)
    }
}
