package com.elberex.tasks.screens.answers

import com.elberex.core.data.ComponentData
import kotlinx.coroutines.launch

/**
 * The answers on a tablet: the tapped one stays selected; loading page 1 reports the is-new flags.
 */
class AnswersTabletPresenter : AnswersPresenter() {

    var listener: IsNewListener? = null

    override fun onRequestPage(page: Int, onLoaded: (hasMore: Boolean?) -> Unit) {
        super.onRequestPage(page, onLoaded)
        if (page == 1) {
            launch {
                checkIsNewAnswers()
                checkIsNewTasks()
            }
        }
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        view.setSelected(item)
        super.onComponentClick(item, argument)
    }

    fun interface IsNewListener {
        fun isNewChanged(position: Int, count: Int?)
    }
}
