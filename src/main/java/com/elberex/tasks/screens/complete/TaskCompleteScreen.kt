package com.elberex.tasks.screens.complete

import com.elberex.core.app.BaseApp
import com.elberex.screens.Screen
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.tasks.TasksRouter

/** The screen shown after a task's answers are sent. */
class TaskCompleteScreen : Screen<TasksRouter, TaskCompletePresenter, TaskCompleteView, Interactor, TaskCompleteArguments>(
    TaskCompletePresenter(), BaseApp.getApplication().assembly.getInstance(TaskCompleteView::class.java), Interactor()
)
