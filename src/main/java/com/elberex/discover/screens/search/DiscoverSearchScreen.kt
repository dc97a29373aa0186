/*
 * Search screen for discover items. It reuses the main list's presenter, view base and interactor,
 * but its presenter skips the server refresh. Each text change is answered with the stored items
 * whose title contains the text, ignoring case. Its view wires the search field to that presenter
 * and shows the metered-network prompt before a video opens.
 */
package com.elberex.discover.screens.search

import android.text.*
import android.view.View
import android.widget.EditText
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.dialogs.NetworkDialogWrapper
import com.elberex.core.formatters.TimeFormatter
import com.elberex.discover.*
import com.elberex.discover.data.beans.DiscoverBean
import com.elberex.discover.screens.main.*
import com.elberex.screens.*
import javax.inject.Inject

/** The discover search: the stored items whose title holds the typed text, in the main list's rows. */
class DiscoverSearchScreen : Screen<DiscoverRouter, DiscoverMainPresenter, DiscoverCommonAndroidView<DiscoverMainPresenter>, DiscoverMainInteractor, ScreenArguments>(
    P(),
    BaseApp.getApplication().assembly.getInstance(V::class.java),
    BaseApp.getApplication().assembly.getInstance(DiscoverMainInteractor::class.java)
) {

    /** The main list's clicks over the stored items, without its server refresh; a blank text shows none. */
    class P : DiscoverMainPresenter() {
        /**
         * Nothing loads on creation, so the list stays empty until text is typed.
         */
        override fun viewCreated() {}

        /**
         * Reads the stored items from the database on every text change; for example, "vid"
         * matches the title "Video tips".
         */
        fun search(text: String) =
            view.refreshData(if (text.isBlank()) emptyList() else interactor.items().filter { it.title.orEmpty().contains(text, true) })
    }

    class V @Inject constructor(@IsTablet isTablet: Boolean, timeFormatter: TimeFormatter, networkDialogWrapper: NetworkDialogWrapper) :
        DiscoverCommonAndroidView<DiscoverMainPresenter>(isTablet, timeFormatter, networkDialogWrapper) {
        override fun getLayoutId() = R.layout.screen_discover_search
        override fun getTitle(): String = context.getString(R.string.discover_search_title)

        override fun bindView(root: View) {
            super.bindView(root)
            root.findViewById<EditText>(R.id.search).addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                // The cast holds only while this view is paired with P, as in
                // DiscoverSearchScreen.
                override fun afterTextChanged(s: Editable?) = (presenter as P).search(s.toString())
            })
        }

        /**
         * Confirming the dialog calls showVideo directly, so the metered check is not asked again.
         */
        override fun showNetworkDialog(discoverBean: DiscoverBean, position: Int) =
            networkDialogWrapper.showNetworkDialog(context, R.string.common_3g_charge_limit_alert_text) { _, _ -> presenter.showVideo(discoverBean, position) }
    }
}
