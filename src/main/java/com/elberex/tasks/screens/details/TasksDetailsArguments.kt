package com.elberex.tasks.screens.details

import com.elberex.screens.ScreenArguments

/** The task to show, by its server id. */
class TasksDetailsArguments(val id: Int) : ScreenArguments()
