/*
 * Builds the task details screen from a presenter, view and interactor taken from the application
 * assembly. Activity results and the empty-state listener are passed straight to the view, while
 * back presses go to the presenter.
 */
package com.elberex.tasks.screens.details

import android.content.Intent
import com.elberex.core.OnEmptyStateListener
import com.elberex.core.app.BaseApp
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.screens.Screen
import com.elberex.screens.android.screen.OnActivityResultListener
import com.elberex.tasks.TasksRouter

class TasksDetailsScreen :
    Screen<TasksRouter, TasksDetailsPresenter, TasksDetailsView, TasksDetailsInteractor, TasksDetailsArguments>(
        BaseApp.getApplication().assembly.getInstance(
            TasksDetailsPresenter::class.java
        ), BaseApp.getApplication().assembly.getInstance(TasksDetailsView::class.java),
        BaseApp.getApplication().assembly.getInstance(
            TasksDetailsInteractor::class.java
        )
    ),
    ContentScreen,
    OnActivityResultListener {

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        view.onActivityResult(requestCode, resultCode, data)
    }

    fun setEmptyStateListener(listener: OnEmptyStateListener?) {
        view.setEmptyStateListener(listener)
    }

    /**
     * The presenter handles the back press itself, and this method always returns false.
     */
    override fun canGoBack(): Boolean {
        presenter.onBackPressed()
        return false
    }
}
