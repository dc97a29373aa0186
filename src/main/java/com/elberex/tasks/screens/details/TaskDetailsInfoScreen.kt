/*
 * Builds a static screen for a task's image and full description. The presenter only carries the
 * arguments, and the view reads them once when it binds.
 */
package com.elberex.tasks.screens.details

import android.view.View
import android.widget.TextView
import com.elberex.core.data.api.Image
import com.elberex.core.toHtml
import com.elberex.core.view.ElberexImageComponentView
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import com.elberex.tasks.R
import com.elberex.tasks.TasksRouter

/**
 * The image may be null; the description is HTML, rendered with toHtml.
 */
class TaskDetailsInfoArguments(val image: Image?, val description: String) : ScreenArguments()

/** A task's image and its whole description. */
class TaskDetailsInfoScreen : Screen<TasksRouter, TaskDetailsInfoScreen.InfoPresenter, TaskDetailsInfoScreen.InfoView, Interactor, TaskDetailsInfoArguments>(
    InfoPresenter(), InfoView(), Interactor()
) {

    class InfoPresenter : Presenter<TasksRouter, InfoView, Interactor, TaskDetailsInfoArguments>()

    class InfoView : AndroidView<InfoPresenter>() {

        override fun getLayoutId() = R.layout.screen_task_details_info

        override fun bindView(root: View) {
            val arguments = presenter.arguments
            // With no image, the image view is left as the layout sets it.
            arguments.image?.let { root.findViewById<ElberexImageComponentView>(R.id.image).setImage(it) }
            root.findViewById<TextView>(R.id.description).text = arguments.description.toHtml()
        }
    }
}
