package com.elberex.tasks.screens.answers_detalization

import com.elberex.screens.ScreenArguments

/**
 * The answer to show.
 */
class AnswersDetalizationArguments(val id: Int) : ScreenArguments()
