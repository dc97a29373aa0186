package com.elberex.core.screens.details

import com.elberex.core.R
import com.elberex.core.services.Notifier
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.types.base.presenter.Presenter

/** The view of a details screen: tells when the item could not be had. */
abstract class BaseDetailsView<P : Presenter<*, *, *, *>> : AndroidView<P>() {

    fun showNoNetworkToast() = Notifier.notify(root, R.string.common_no_network, Notifier.Length.LONG)

    open fun onDataNotLoaded() =
        Notifier.notify(root, R.string.common_some_data_not_load_alert_text, Notifier.Length.LONG)
}
