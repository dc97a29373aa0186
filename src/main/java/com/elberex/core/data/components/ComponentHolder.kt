package com.elberex.core.data.components

import android.view.View
import com.elberex.core.data.ComponentData
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

/**
 * A row of a [ComponentAdapter]; actualData is the item bound last, set before refreshState.
 */
abstract class ComponentHolder(view: View) : ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>(view) {

    lateinit var actualData: ComponentData
}
