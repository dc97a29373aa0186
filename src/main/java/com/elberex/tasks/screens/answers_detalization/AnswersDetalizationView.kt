/*
 * Shows the answer's rows through AnswerFieldDetailsAdapter, with the presenter as its click
 * listener. It keeps the last title so that getTitle can return it.
 */
package com.elberex.tasks.screens.answers_detalization

import android.content.*
import android.net.Uri
import com.elberex.core.services.Notifier
import com.elberex.screens.android.screen.list.AndroidListView
import com.elberex.tasks.R
import com.elberex.tasks.screens.answers_detalization.fields_values_adapter.AnswerFieldDetailsAdapter

/**
 * The answer's rows, titled with the task's name.
 */
class AnswersDetalizationView : AndroidListView<AnswersDetalizationPresenter, AnswerFieldDetailsAdapter>() {

    private var titleString: String? = null

    override fun getLayoutId() = R.layout.screen_answers_history

    override fun createAdapter() = AnswerFieldDetailsAdapter(presenter)

    override fun getTitle() = titleString

    override fun setTitle(title: String?) {
        titleString = title
        super.setTitle(title)
    }

    fun showLoadError() = Notifier.notify(root, R.string.common_some_data_not_load_alert_text, Notifier.Length.LONG)

    /** Opens [url] in the app that shows images, or files of its type. */
    fun openFile(url: String, isImage: Boolean) {
        val intent = Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), if (isImage) "image/*" else null)
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // If no app can handle the intent, the same load-error notice is shown.
            showLoadError()
        }
    }
}
