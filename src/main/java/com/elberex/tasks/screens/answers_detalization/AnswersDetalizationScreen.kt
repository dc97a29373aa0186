package com.elberex.tasks.screens.answers_detalization

import com.elberex.core.app.BaseApp
import com.elberex.screens.Screen
import com.elberex.tasks.TasksRouter

/**
 * One answer's details.
 */
class AnswersDetalizationScreen :
    Screen<TasksRouter, AnswersDetalizationPresenter, AnswersDetalizationView, AnswersDetalizationInteractor, AnswersDetalizationArguments>(
        BaseApp.getApplication().assembly.getInstance(AnswersDetalizationPresenter::class.java),
        BaseApp.getApplication().assembly.getInstance(AnswersDetalizationView::class.java),
        BaseApp.getApplication().assembly.getInstance(AnswersDetalizationInteractor::class.java)
    )
