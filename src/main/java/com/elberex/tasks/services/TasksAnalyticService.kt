/*
 * Sends fixed-name analytics actions for the tasks screens through the app's AnalyticTracker,
 * which is taken from the assembly when the service is built.
 */
package com.elberex.tasks.services

import com.elberex.core.app.BaseApp
import com.elberex.core.services.analytics.AnalyticTracker
import javax.inject.Singleton

/** The tasks module's analytics events. */
@Singleton
class TasksAnalyticService {

    private val tracker = BaseApp.getApplication().assembly.getInstance(AnalyticTracker::class.java)

    fun sendTaskDetailsOpenEvent() = tracker.sendAction("tasks_details_open")

    fun sendAnswerSendEvent() = tracker.sendAction("tasks_answer_send")

    fun sendScanOpenClickEvent() = tracker.sendAction("tasks_scan_open_btn")

    fun sendRunTaskAgainEvent() = tracker.sendAction("tasks_run_again_btn")
}
