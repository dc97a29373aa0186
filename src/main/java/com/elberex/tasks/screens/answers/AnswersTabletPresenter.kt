package com.elberex.tasks.screens.answers

import com.elberex.core.data.ComponentData
import kotlinx.coroutines.launch

/**
 * The answers history on a tablet: the tapped answer stays selected, and each load of the first
 * page reports to [listener] whether answers (slot 1) and tasks (slot 0) have news.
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
