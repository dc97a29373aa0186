package com.elberex.tasks

import com.elberex.core.data.api.Image
import com.elberex.core.screens.BaseRouter
import com.elberex.router.Router
import com.elberex.screens.Screen
import com.elberex.tasks.data.api.response.TaskDto
import com.elberex.tasks.screens.answers.AnswersScreen
import com.elberex.tasks.screens.answers_detalization.AnswersDetalizationArguments
import com.elberex.tasks.screens.answers_detalization.AnswersDetalizationScreen
import com.elberex.tasks.screens.complete.TaskCompleteArguments
import com.elberex.tasks.screens.complete.TaskCompleteScreen
import com.elberex.tasks.screens.details.TaskDetailsInfoArguments
import com.elberex.tasks.screens.details.TaskDetailsInfoScreen
import com.elberex.tasks.screens.details.TasksDetailsArguments
import com.elberex.tasks.screens.details.TasksDetailsScreen

/** The tasks module's screens. */
open class TasksRouter(router: Router<Screen<*, *, *, *, *>>) : BaseRouter(router) {

    fun startTaskDetailsScreen(id: Int) = forward(TasksDetailsScreen::class.java, TasksDetailsArguments(id))

    fun startAnswersScreen() = forward(AnswersScreen::class.java)

    fun startAnswerDetailsScreen(id: Int) =
        forward(AnswersDetalizationScreen::class.java, AnswersDetalizationArguments(id))

    /** Takes the sent task's place. */
    fun startTaskCompleteScreen(taskId: Int, task: TaskDto) =
        replace(TaskCompleteScreen::class.java, TaskCompleteArguments(taskId, task))

    fun startTaskDetailsInfoScreen(image: Image?, description: String) =
        forward(TaskDetailsInfoScreen::class.java, TaskDetailsInfoArguments(image, description))

    fun backToMainScreen() = back()
}
