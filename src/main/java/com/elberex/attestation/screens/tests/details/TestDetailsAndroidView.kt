package com.elberex.attestation.screens.tests.details

import android.view.View
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.data.Certificate
import com.elberex.core.screens.details.BaseDetailsView
import com.elberex.core.services.Notifier

/** A test's details and buttons; a placeholder while the test is missing. */
class TestDetailsAndroidView : BaseDetailsView<TestDetailsPresenter>() {

    override fun getLayoutId() = R.layout.screen_test_details

    override fun bindView(root: View) {
        root.findViewById<View>(R.id.details_button).setOnClickListener { presenter.onDetailsClick() }
        root.findViewById<View>(R.id.start_button).setOnClickListener { presenter.onStartTestClick() }
        root.findViewById<View>(R.id.download_button).setOnClickListener { presenter.downloadsMiddleware.onDownloadClick() }
        presenter.downloadsMiddleware.view = this
    }

    fun setName(name: String?) {
        show(R.id.empty_stub, false)
        show(R.id.content, true)
        text(R.id.title, name)
    }

    fun setCertificate(certificate: Certificate?) = root.findViewById<View>(R.id.certificate).run {
        visibility = if (certificate == null) View.GONE else View.VISIBLE
        setOnClickListener { presenter.onClickCertificate(certificate) }
    }

    fun hideButtons() {
        hideDetailsButton()
        hideStartButton()
    }

    fun showPlaceHolder() = show(R.id.empty_stub, true)
    fun setDescription(description: String?) = text(R.id.description, description)
    fun setQuestionCount(count: Int) = text(R.id.questions, R.string.attestation_questions_d, count)
    fun setTurn(turn: Int, turns: Int) = text(R.id.turn, R.string.attestation_turn_d_of_d, turn, turns)
    fun setLevelName(name: String?) = text(R.id.level, R.string.attestation_level_s, name)
    fun setTestTime(minutes: Int) = text(R.id.time, R.string.attestation_time_d_min, minutes)
    fun showIsChecking(isChecking: Boolean) = show(R.id.checking, isChecking)
    fun showDetailsButton() = show(R.id.details_button, true)
    fun hideDetailsButton() = show(R.id.details_button, false)
    fun showStartButton() = show(R.id.start_button, true)
    fun hideStartButton() = show(R.id.start_button, false)
    fun showDownloadContentButton() = show(R.id.download_button, true)
    fun hideDownloadContentButton() = show(R.id.download_button, false)
    fun showDownloadStatus(status: String) = text(R.id.download_button, status)
    fun showVideoConferenceRunningWarning() = notify(R.string.attestation_conference_running_text)
    fun showAlertHasContent() = notify(R.string.attestation_offline_no_content_text)

    private fun notify(text: Int) = Notifier.notify(root, text, Notifier.Length.LONG)
    private fun text(id: Int, format: Int, vararg args: Any?) = text(id, context.getString(format, *args))
    private fun text(id: Int, text: String?) = root.findViewById<TextView>(id).setText(text)
}
