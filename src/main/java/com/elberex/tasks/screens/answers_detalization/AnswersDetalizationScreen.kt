package com.elberex.tasks.screens.answers_detalization

import com.elberex.core.app.BaseApp
import com.elberex.screens.*
import com.elberex.tasks.TasksRouter

/** The answer to show. */
class AnswersDetalizationArguments(val id: Int) : ScreenArguments()

/** One answer's details. */
class AnswersDetalizationScreen :
    Screen<TasksRouter, AnswersDetalizationPresenter, AnswersDetalizationView, AnswersDetalizationInteractor, AnswersDetalizationArguments>(
        BaseApp.getApplication().assembly.getInstance(AnswersDetalizationPresenter::class.java),
        BaseApp.getApplication().assembly.getInstance(AnswersDetalizationView::class.java),
        BaseApp.getApplication().assembly.getInstance(AnswersDetalizationInteractor::class.java)
    )
