package com.elberex.tasks.screens.answers

import com.elberex.core.app.BaseApp
import com.elberex.screens.*
import com.elberex.tasks.*

/**
 * The answers history; a tablet gets [AnswersTabletPresenter].
 */
class AnswersScreen : Screen<TasksRouter, AnswersPresenter, AnswersView, AnswersInteractor, ScreenArguments>(
    BaseApp.getApplication().assembly.getInstance(
        if (BaseApp.getApplication().resources.getBoolean(R.bool.is_tablet)) AnswersTabletPresenter::class.java
        else AnswersPresenter::class.java
    ),
    BaseApp.getApplication().assembly.getInstance(AnswersView::class.java),
    BaseApp.getApplication().assembly.getInstance(AnswersInteractor::class.java)
)
