package com.elberex.tasks.screens.answers_detalization.fields_values_adapter

import android.view.View

/**
 * The reviewer's comment row.
 */
class AnswerDetailsFieldHolder(view: View) : AnswerDetailsHolder(view)
