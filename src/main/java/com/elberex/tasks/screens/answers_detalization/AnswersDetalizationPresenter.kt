/*
 * Loads one answer's details off the main thread once the view exists, then fills the title and
 * rows. Only after that does it ask the server to clear the answer's is-new flag. Taps on rows are
 * routed here through OnComponentClickListener. The work runs in the presenter's own scope, which
 * destroy cancels.
 */
package com.elberex.tasks.screens.answers_detalization

import com.elberex.core.data.*
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.screens.android.screen.list.ListPresenter
import com.elberex.tasks.TasksRouter
import kotlinx.coroutines.*

/**
 * Shows the answer's details, then clears its is-new flag on the server; a tapped file field opens
 * as an image or a file, as its holder decides.
 */
class AnswersDetalizationPresenter :
    ListPresenter<TasksRouter, AnswersDetalizationView, AnswersDetalizationInteractor, AnswersDetalizationArguments>(),
    CoroutineScope, OnComponentClickListener {

    override val coroutineContext = Dispatchers.Main + Job()

    override fun viewCreated() {
        super.viewCreated()
        launch {
            try {
                val details = withContext(Dispatchers.IO) { interactor.getDetails(arguments.id) }
                // Details without a ListComponent show the load error and stop before the title is
                // set or the flag is cleared.
                val rows = details[ListComponent::class.java]?.items ?: return@launch view.showLoadError()
                view.setTitle(details[TitleComponent::class.java]?.title)
                view.adapter.setItems(rows)
                withContext(Dispatchers.IO) { interactor.clearIsNew(arguments.id) }
            } catch (e: Throwable) {
                view.showLoadError()
            }
        }
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        item[DescriptionComponent::class.java]?.description?.let { view.openFile(it, argument == "image") }
    }

    override fun destroy() {
        super.destroy()
        cancel()
    }
}
