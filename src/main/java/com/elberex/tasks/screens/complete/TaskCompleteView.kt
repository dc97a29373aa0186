/*
 * Android view for the task-completion screen. It inflates screen_task_complete, forwards both
 * button taps to the presenter, and exposes setters the presenter calls to fill texts and toggle
 * the retry button and warning image. Views are looked up lazily from root, so each resolves on
 * first access, which for buttons and image is bindView.
 */
package com.elberex.tasks.screens.complete

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.elberex.core.fixMaxLines
import com.elberex.core.toHtml
import com.elberex.core.utils.DeepLinkHandler
import com.elberex.core.utils.TintUtils
import com.elberex.core.view.ElberexButtonView
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.android.view.ToolbarController
import com.elberex.tasks.R
import javax.inject.Inject

class TaskCompleteView @Inject constructor(
        private val toolbarController: ToolbarController,
        private val deepLinkHandler: DeepLinkHandler
)
    : AndroidView<TaskCompletePresenter>() {

    private val titleText: TextView by lazy { root.findViewById(R.id.title_text) as TextView }
    private val subtitleText: TextView by lazy { root.findViewById(R.id.subtitle_text) as TextView }
    private val allTasksBtn: ElberexButtonView by lazy { root.findViewById(R.id.all_tasks_btn) as ElberexButtonView }
    private val retryBtn: ElberexButtonView by lazy { root.findViewById(R.id.retry_btn) as ElberexButtonView }
    private val warnImage: ImageView by lazy { root.findViewById(R.id.warn_image) as ImageView }



    override fun bindView(root: View) {

        allTasksBtn.setOnClickListener {
            presenter.onAllTasksBtnClick()
        }

        retryBtn.setOnClickListener {
            presenter.onRetryBtnClick()
        }

        // Tints the calendar icon with the secondary color once, at bind time.
        warnImage.setImageDrawable(TintUtils.setDrawableTint(context, R.drawable.ic_calendar_with_exclamation, R.color.secondary))
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_task_complete
    }


    override fun showed() {
        super.showed()
        // Switches the toolbar's back icon to a close icon each time the screen is shown.
        toolbarController.setBackIconToClose()
    }

    fun setTitleText(text: String) {
        titleText.text = text
    }

    fun setSubTitileText(text: String) {
        // The text is converted from HTML and passed with the TextView to deepLinkHandler, so task
        // texts may carry markup and links. fixMaxLines runs after that call.
        deepLinkHandler.handle(subtitleText, text.toHtml())
        subtitleText.fixMaxLines()
    }

    fun showRetryBtn() {
        retryBtn.visibility = View.VISIBLE
    }

    fun hideRetryBtn() {
        // GONE rather than INVISIBLE, so the hidden retry button also stops taking layout space.
        retryBtn.visibility = View.GONE
    }
    fun showWarnImage() {
        warnImage.visibility = View.VISIBLE
    }


}
