package com.elberex.attestation

import com.elberex.core.cutInRangeIfNeeded
import com.elberex.core.services.analytics.*
import javax.inject.Inject

/** The attestation module's analytics actions. */
class AttestationAnalyticService @Inject constructor(private val tracker: AnalyticTracker) {

    fun sendTestOpenClickEvent() = tracker.sendAction("attestation_test_open_btn")
    fun sendTestDownloadContentClickEvent() = tracker.sendAction("attestation_test_download_btn")
    fun sendDownloadImmediatelyEvent() = tracker.sendAction("downloads_download_first_btn")
    fun sendTestDeleteContentClickEvent() = tracker.sendAction("attestation_test_delete_btn")
    fun sendTestStartEvent(id: Int, name: String?) = tracker.sendAction("started_learning_content",
        Attribute("content_name", "[$id] $name".cutInRangeIfNeeded(tracker.getEventValueRange())),
        Attribute("content_type", "test"))
}
