/*
 * Drives the task-completion screen and picks its messages from two task flags. viewCreated fills
 * the texts and showed sets the screen title. The click handlers go to the main screen or back to
 * task details, and a retry also sends an analytics event.
 */
package com.elberex.tasks.screens.complete

import com.elberex.core.toBoolean
import com.elberex.core.app.BaseApp
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import com.elberex.tasks.TasksRouter
import com.elberex.tasks.providers.TasksStringProvider
import com.elberex.tasks.services.TasksAnalyticService

class TaskCompletePresenter : Presenter<TasksRouter, TaskCompleteView, Interactor, TaskCompleteArguments>(){

    private val stringProvider = BaseApp.getApplication().assembly.getInstance(TasksStringProvider::class.java)
    /**
     * Parsed on first use, which is in viewCreated, and fixed after that.
     */
    private val isCheckRequired by lazy { arguments.task.isCheckRequired.toBoolean() }
    private val isLimitReached by lazy { arguments.task.isAnswersLimitReached.toBoolean() }
    private val tasksAnalyticService = BaseApp.getApplication().assembly.getInstance(TasksAnalyticService::class.java)


    override fun viewCreated() {
        super.viewCreated()
        // Case trace: with the limit not reached and no check, the success text is shown. With the
        // limit reached, whatever the check flag, a warning with limit texts and no retry button
        // is shown. Reaching the else needs the check required and the limit not reached, and
        // gives the review text.
        if (!isLimitReached && !isCheckRequired) {
            view.setSubTitileText(arguments.task.successfulCompletionText ?: "")
        } else if (isLimitReached || !isCheckRequired) {
            view.showWarnImage()
            // A null limit type is passed to both providers as an empty string.
            view.setTitleText(stringProvider.getTasksLimitsFor(arguments.task.answersLimitType ?: ""))
            view.setSubTitileText(stringProvider.getRelativeDate(arguments.task.answersLimitType ?: ""))
            view.hideRetryBtn()
        } else {
            view.setSubTitileText(arguments.task.submitForReviewText ?: "")
        }
    }

    override fun showed() {
        super.showed()
        view.setTitle(arguments.task.name)
    }

    fun onAllTasksBtnClick() {
        router.startMainScreen()
    }

    fun onRetryBtnClick() {
        tasksAnalyticService.sendRunTaskAgainEvent()
        router.startTaskDetailsScreen(arguments.id)
    }


}
