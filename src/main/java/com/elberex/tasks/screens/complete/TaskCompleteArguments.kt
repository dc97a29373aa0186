package com.elberex.tasks.screens.complete

import com.elberex.screens.ScreenArguments
import com.elberex.tasks.data.api.response.TaskDto

/** The task just sent (as the server returned it) and its id. */
class TaskCompleteArguments(val id: Int, val task: TaskDto) : ScreenArguments()
