/*
 * Wraps Context.getString for the learning program texts, reading the resource again on each
 * access and filling in format arguments for progress and points.
 */
package com.elberex.learningprograms.providers

import android.content.Context
import com.elberex.core.R
import javax.inject.Inject

/**
 * Texts of the learning program items.
 */
class LearningProgramStringProvider @Inject constructor(private val context: Context) {

    val certificateTitle: String
        get() = context.getString(R.string.learning_certificate_title)

    val htmlDescription: String
        get() = context.getString(R.string.learning_html_description)

    val pdfDescription: String
        get() = context.getString(R.string.learning_pdf_description)

    val linkDescription: String
        get() = context.getString(R.string.learning_link_description)

    fun getProgress(percent: Int): String = context.getString(R.string.learning_progress_d, percent)

    /**
     * Passes the type, the earned points and the maximum points in that order, such as "PDF", 3
     * and 10.
     */
    fun getPoints(type: String, points: Int, maxPoints: Int): String =
        context.getString(R.string.learning_points_s_d_d, type, points, maxPoints)
}
