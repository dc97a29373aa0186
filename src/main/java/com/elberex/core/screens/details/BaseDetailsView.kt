package com.elberex.core.screens.details

import android.view.View
import com.elberex.core.R
import com.elberex.core.services.Notifier
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.types.base.presenter.Presenter

/** The view of a details screen: tells when the item could not be had. */
abstract class BaseDetailsView<P : Presenter<*, *, *, *>> : AndroidView<P>() {

    fun showNoNetworkToast() = Notifier.notify(root, R.string.common_no_network, Notifier.Length.LONG)

    open fun onDataNotLoaded() =
        Notifier.notify(root, R.string.common_some_data_not_load_alert_text, Notifier.Length.LONG)

    /** Shows or hides (gone) the root's view with this id. */
    protected fun show(id: Int, isVisible: Boolean) {
        root.findViewById<View>(id).visibility = if (isVisible) View.VISIBLE else View.GONE
    }
}
