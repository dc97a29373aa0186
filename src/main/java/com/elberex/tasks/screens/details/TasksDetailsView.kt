/*
 * Android view for a task's details screen: it shows the task description, a list of answer
 * fields, a send button and a completion frame, and it handles picking an image, video or file for
 * a field. The presenter drives the screen through the public show, hide and set methods, and the
 * view passes clicks back to it. The file-choosing flow runs from showFileChooser to a presenter
 * method that receives the shared callback; the callback checks the picked file and either updates
 * the field or reports a validation failure. Keyboard visibility events hide the send button while
 * the keyboard is open and show it again when the keyboard closes. Upload progress goes through a
 * dialog that showProgressDialog creates, the two setters update and hideUploadDialog dismisses.
 */
package com.elberex.tasks.screens.details

import android.Manifest
import android.app.DatePickerDialog
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.fixMaxLines
import com.elberex.core.isAvailableSize
import com.elberex.core.isJpgJpegPngFile
import com.elberex.core.isSupportFile
import com.elberex.core.isSupportFormats
import com.elberex.core.isSupportImage
import com.elberex.core.toHtml
import com.elberex.core.OnEmptyStateListener
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.screens.details.BaseDetailsView
import com.elberex.core.services.Notifier
import com.elberex.core.utils.DeepLinkHandler
import com.elberex.core.utils.FileUtils
import com.elberex.core.utils.TakeImageHelper
import com.elberex.core.utils.TintUtils
import com.elberex.core.utils.requestPermissions
import com.elberex.core.view.ElberexButtonView
import com.elberex.tasks.R
import com.elberex.tasks.data.api.response.TaskFieldDto
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.io.File
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar

/**
 * Screen view bound to TasksDetailsPresenter; it also listens for soft keyboard visibility changes
 * so it can toggle the send button.
 */
class TasksDetailsView @Inject constructor(
    @IsTablet private val isTablet: Boolean,
    private val takeImageHelper: TakeImageHelper
) : BaseDetailsView<TasksDetailsPresenter>(), KeyboardVisibilityEventListener {

    /**
     * Lazy so the presenter is read only on first use.
     */
    private val adapter by lazy { TaskFieldsComponentAdapter(presenter) }

    /**
     * Set in bindView and unregistered in destroy, so the keyboard listener lives as long as the
     * bound view.
     */
    private var keyboardVisibilityListener: Unregistrar? = null
    /**
     * Holds the last title given to setTitle so that showed() can apply it again each time the
     * screen is shown.
     */
    private var titleString: String? = null
    private var emptyStateListener: OnEmptyStateListener? = null

    /**
     * The dialog and its two widgets stay null until showProgressDialog runs, so the progress
     * setters do nothing before then.
     */
    private var progressDialog: AlertDialog? = null
    private var uploadTextView: TextView? = null
    private var uploadProgressBar: ProgressBar? = null

    /**
     * Each lazy lookup reads root on first access, and bindView makes the first access, so root
     * must already be inflated when bindView runs.
     */
    private val descriptionLayout: View by lazy { root.findViewById<View>(R.id.description_layout) }
    private val description: TextView by lazy { root.findViewById<TextView>(R.id.description) }
    private val list: RecyclerView by lazy { root.findViewById<RecyclerView>(R.id.list) }
    private val scroll: NestedScrollView by lazy { root.findViewById<NestedScrollView>(R.id.scroll) }
    private val sendButton: ElberexButtonView by lazy { root.findViewById<ElberexButtonView>(R.id.send_button) }
    private val infoLayout: View by lazy { root.findViewById<View>(R.id.info_layout) }
    private val frameTaskComplete: FrameLayout by lazy { root.findViewById<FrameLayout>(R.id.frame_task_complete) }
    private val titleText: TextView by lazy { root.findViewById<TextView>(R.id.title_text) }
    private val subtitleText: TextView by lazy { root.findViewById<TextView>(R.id.subtitle_text) }
    private val allTasksBtn: ElberexButtonView by lazy { root.findViewById<ElberexButtonView>(R.id.all_tasks_btn) }
    private val retryBtn: ElberexButtonView by lazy { root.findViewById<ElberexButtonView>(R.id.retry_btn) }
    private val warnImage: ImageView by lazy { root.findViewById<ImageView>(R.id.warn_image) }
    private val listLayout: View by lazy { root.findViewById<View>(R.id.list_layout) }

    /**
     * Taken from the application's assembly when the view is constructed, not through the injected
     * constructor.
     */
    private val deepLinkHandler: DeepLinkHandler =
        BaseApp.getApplication().assembly.getInstance(DeepLinkHandler::class.java)

    /**
     * Gets the picked path, the field and the field's type, resolves the path to a File, and runs
     * the first branch that matches. For an image field, a png within the size limit goes to
     * updateItem, a png that is too large goes to onFailValidationImageOverSize, and any file that
     * is not jpg, jpeg or png is reported as an unsupported format. If no branch matches, for
     * example when the type is neither image nor file, nothing is reported.
     */
    private val callback: (String, ComponentData, String) -> Unit = { filePath, item, type ->
        val file = FileUtils.getFile(context, Uri.fromFile(File(filePath)))
        when {
            type == TaskFieldDto.TypeImage && file.isJpgJpegPngFile() && file.isAvailableSize() -> {
                presenter.updateItem(filePath, item)
            }
            type == TaskFieldDto.TypeImage && file.isJpgJpegPngFile() && !file.isAvailableSize() -> {
                presenter.onFailValidationImageOverSize(item)
            }
            type == TaskFieldDto.TypeImage && !file.isJpgJpegPngFile() -> {
                presenter.onFailValidationUnSupportFormats(item)
            }
            // File-type fields accept any supported format, and an oversized supported file is
            // then sorted into the image or the file size failure by the checks below.
            type == TaskFieldDto.TypeFile && file.isSupportFormats() && file.isAvailableSize() -> {
                presenter.updateItem(filePath, item)
            }
            // A supported file that is too large and also counts as an image is reported as image
            // oversize, because this branch is checked before the file-oversize branch.
            type == TaskFieldDto.TypeFile && file.isSupportFormats() && file.isSupportImage() && !file.isAvailableSize() -> {
                presenter.onFailValidationImageOverSize(item)
            }
            type == TaskFieldDto.TypeFile && file.isSupportFormats() && file.isSupportFile() && !file.isAvailableSize() -> {
                presenter.onFailValidationFileOverSize(item)
            }
            type == TaskFieldDto.TypeFile && !file.isSupportFormats() -> {
                presenter.onFailValidationUnSupportFormats(item)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_tasks_details
    }

    /**
     * Connects the list to the adapter and sets click listeners, then starts listening for
     * keyboard visibility; this runs once the root view is available.
     */
    override fun bindView(view: View) {
        list.adapter = adapter
        list.layoutManager = LinearLayoutManager(context)
        sendButton.setOnClickListener { presenter.onSendClick() }

        // Taps are ignored while the info layout is hidden. Otherwise the presenter is told, and
        // if the keyboard is open it is hidden and a global layout pass is dispatched at once, so
        // layout listeners see the change right away.
        descriptionLayout.setOnClickListener {
            if (infoLayout.visibility != View.VISIBLE) {
                return@setOnClickListener
            }
            presenter.onDescriptionClick()
            val isOpen = KeyboardVisibilityEvent.isKeyboardVisible(activity)
            if (isOpen) {
                hideKeyboard()
                root.rootView.viewTreeObserver.dispatchOnGlobalLayout()
            }
        }
        keyboardVisibilityListener = KeyboardVisibilityEvent.registerEventListener(activity, this)
        sendButton.setOnClickListener { presenter.onSendClick() }

        allTasksBtn.setOnClickListener { presenter.onAllTasksBtnClick() }

        // Lets the root take focus in touch mode, which clearFocus relies on when it calls
        // root.requestFocus().
        root.isFocusableInTouchMode = true

        // The all-tasks button is never shown on tablets.
        if (isTablet) {
            allTasksBtn.visibility = View.GONE
        }
        // The warning icon gets the secondary color tint here; its visibility is set separately by
        // showWarnImage.
        warnImage.setImageDrawable(
                TintUtils.setDrawableTint(
                        context,
                        R.drawable.ic_calendar_with_exclamation,
                        R.color.secondary
                )
        )
    }

    /**
     * The stored titleString is applied again after the base class handles showing.
     */
    override fun showed() {
        super.showed()
        super.setTitle(titleString)
    }

    /**
     * The keyboard is closed whenever the screen is hidden.
     */
    override fun hided() {
        super.hided()
        hideKeyboard()
    }

    override fun destroy() {
        super.destroy()
        keyboardVisibilityListener?.unregister()
    }

    override fun setTitle(title: String?) {
        titleString = title
        super.setTitle(title)
    }

    /**
     * An open keyboard hides the send button. When the keyboard closes, the presenter's last
     * selection is invalidated before the button becomes visible again.
     */
    override fun onVisibilityChanged(isOpen: Boolean) {
        sendButton.visibility = if (isOpen) {
            View.GONE
        } else {
            presenter.invalidateLastSelected()
            View.VISIBLE
        }
    }

    /**
     * The text is converted from HTML and its line limit is applied. A one-shot layout listener
     * then compares the laid-out text with the full text, and if they differ the description was
     * cut, so the presenter is told it is collapsed.
     */
    fun setDescription(value: String) {
        val text = value.toHtml()
        description.text = text
        description.fixMaxLines()
        description.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself first, so the check runs only once for each
                // setDescription call.
                description.viewTreeObserver.removeOnGlobalLayoutListener(this)
                if (description.layout.text.toString() != text.toString()) {
                    presenter.onDescriptionCollapsed()
                }
            }
        })
    }

    /**
     * Replaces the adapter's items and makes the list section visible.
     */
    fun setFields(items: List<ComponentData>) {
        adapter.setItems(items)
        listLayout.visibility = View.VISIBLE
    }

    fun hideContent() {
        root.visibility = View.GONE
    }

    fun showContent() {
        root.visibility = View.VISIBLE
    }

    /**
     * Any throwable from the adapter notification is swallowed, so a failed refresh is not passed
     * on to the caller.
     */
    fun refreshItem(position: Int) {
        try {
            adapter.notifyItemChanged(position)
        } catch (e: Throwable) {

        }
    }

    /**
     * Asks for the CAMERA permission only and passes the granted flag straight to the caller.
     */
    fun requestCameraPermissions(callback: (isSuccess: Boolean) -> Unit) {
        activity.requestPermissions(
            arrayOf(Manifest.permission.CAMERA)
        ) { isSuccess: Boolean -> callback(isSuccess) }
    }

    fun setSendButtonEnabled() {
        sendButton.isEnabled = true
    }

    fun setSendButtonDisabled() {
        sendButton.isEnabled = false
    }

    /**
     * Opens on today's date and returns the chosen date as zero-padded year-month-day. Because
     * DatePickerDialog months start at zero, month 0 and day 9 come out as "01" and "09".
     */
    fun showDatePickerDialog(callback: (String) -> Unit) {
        val calendar = Calendar.getInstance()
        val datePickerDialog = DatePickerDialog(
                context,
                DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
                    callback(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth))
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        )
        datePickerDialog.show()
    }

    /**
     * The target y is the list's top inside the scroll content plus the item's top inside the
     * list, so list.top 300 and item top 120 scroll to 420. If the item has no view holder laid
     * out yet, the offset is 0 and the scroll stops at the list's top.
     */
    fun scrollToPosition(position: Int) {
        val listTop = list.top
        val targetTop = list.findViewHolderForAdapterPosition(position)?.itemView?.top ?: 0
        val y = listTop + targetTop
        scroll.smoothScrollTo(0, y)
    }

    fun hideInfoButton() {
        infoLayout.visibility = View.GONE
    }

    fun showInfoButton() {
        infoLayout.visibility = View.VISIBLE
    }

    /**
     * Posted so it runs after the pending UI work; focus moves from the current view to the root.
     */
    fun clearFocus() {
        root.post {
            activity.currentFocus?.clearFocus()
            root.requestFocus()
        }
    }

    /**
     * The completion frame takes the place of both the send button and the field list.
     */
    fun showFrameTaskComplete() {
        frameTaskComplete.visibility = View.VISIBLE
        sendButton.visibility = View.GONE
        listLayout.visibility = View.GONE
    }

    fun setTitleText(text: String) {
        titleText.text = text
    }

    /**
     * The HTML-converted text is passed to deepLinkHandler together with the subtitle view, and
     * then the subtitle's line limit is applied.
     */
    fun setSubTitileText(text: String) {
        deepLinkHandler.handle(subtitleText, text.toHtml())
        subtitleText.fixMaxLines()
    }

    fun hideRetryBtn() {
        retryBtn.visibility = View.GONE
    }

    fun showWarnImage() {
        warnImage.visibility = View.VISIBLE
    }

    fun setEmptyStateListener(emptyStateListener: OnEmptyStateListener?) {
        this.emptyStateListener = emptyStateListener
    }

    /**
     * These notices use fixed string resources, show on the root view and use the long length.
     */
    fun showTaskNotAvailableToast() {
        Notifier.notify(root, R.string.tasks_task_unavailable_refresh_page_19001_error, Notifier.Length.LONG)
    }

    fun showFieldNotAvailableToast() {
        Notifier.notify(root, R.string.tasks_field_unavailable_refresh_page_19002_error, Notifier.Length.LONG)
    }

    fun showLimitReachedToast() {
        Notifier.notify(root, R.string.tasks_answers_limit_reached_refresh_page_19009_error, Notifier.Length.LONG)
    }

    /**
     * Builds a bottom sheet of source options for one field. Image fields get three options
     * (gallery, photo, file). Other fields get four (gallery, photo, video, file). When retake is
     * true the labels change to their re-choose forms and a remove action is shown.
     */
    fun showFileChooser(retake: Boolean, item: ComponentData) {
        val dialog = BottomSheetDialog(root.context, R.style.BottomSheetDialogRound)
        val adapter = ArrayAdapter<String>(root.context, com.elberex.core.R.layout.item_chooser_file_text)
        val view: View =
            LayoutInflater.from(root.context).inflate(com.elberex.core.R.layout.dialog_file_chooser, root as ViewGroup, false)
        // Asterisks are removed from the field title, so "Photo*" shows as "Photo".
        view.findViewById<TextView>(R.id.title).text =
            (item.data[TitleComponent::class.java] as? TitleComponent)?.title?.replace("*", "")
        view.findViewById<TextView>(R.id.description).text = (item.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description
        view.findViewById<ListView>(R.id.list).adapter = adapter
        val options = ArrayList<String>()
        if ((item.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type == TaskFieldDto.TypeImage) {
            options.add(root.context.getString(
                if (retake)
                    com.elberex.core.R.string.common_rechoose_from_gallery_button_text
                else
                    com.elberex.core.R.string.common_choose_from_gallery_button_text))
            options.add(root.context.getString(
                if (retake) com.elberex.core.R.string.common_retake_photo_button_text else com.elberex.core.R.string.common_take_photo_button_text))
            options.add(root.context.getString(com.elberex.core.R.string.common_choose_file_button_text))
        } else {
            options.add(root.context.getString(
                if (retake)
                    com.elberex.core.R.string.common_rechoose_from_gallery_button_text
                else
                    com.elberex.core.R.string.common_choose_from_gallery_button_text))
            options.add(root.context.getString(
                if (retake) com.elberex.core.R.string.common_retake_photo_button_text else com.elberex.core.R.string.common_take_photo_button_text))
            options.add(root.context.getString(
                if (retake) com.elberex.core.R.string.common_reshoot_video_button_text else com.elberex.core.R.string.common_shoot_button))
            options.add(root.context.getString(com.elberex.core.R.string.common_choose_file_button_text))
        }

        val remove = view.findViewById<TextView>(R.id.remove)
        // The remove action appears only when retake is true; it closes the sheet before the
        // field's file is removed.
        if (retake) {
            remove.visibility = View.VISIBLE
            remove.setOnClickListener {
                dialog.dismiss()
                onRemoveClick(item)
            }
        } else {
            remove.visibility = View.GONE
        }
        adapter.clear()
        adapter.addAll(options)
        // Click positions match the order of the options built above, so the two must be changed
        // together. Every action receives the shared callback, which validates whatever file is
        // picked.
        view.findViewById<ListView>(R.id.list).setOnItemClickListener { _, _, position, _ ->

            if ((item.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type == TaskFieldDto.TypeImage) {
                when (position) {
                    0 -> {
                        presenter.onFromGalleryDialogClick(callback)
                    }
                    1 -> {
                        presenter.onImageFromCameraDialogClick(callback)
                    }
                    2 -> {
                        presenter.onChooseImageDialogClick(callback)
                    }
                }
            } else {
                when (position) {
                    0 -> {
                        presenter.onFromGalleryDialogClick(callback)
                    }
                    1 -> {
                        presenter.onImageFromCameraDialogClick(callback)
                    }
                    2 -> {
                        presenter.onVideoFromCameraDialogClick(callback)
                    }
                    3 -> {
                        presenter.onChooseFileDialogClick(callback)
                    }
                }
            }

            // The sheet closes after any item click, including positions that no branch handles.
            dialog.dismiss()
        }
        dialog.setContentView(view)
        // On show, the peek height is set to the content's measured height, so the collapsed sheet
        // shows the whole chooser.
        val bsb = BottomSheetBehavior.from(view.parent as View)
        dialog.setOnShowListener {
            bsb.peekHeight = view.height
        }
        dialog.show()
    }

    /**
     * Tells the presenter about the removal first and then has it clear the stored path for the
     * field.
     */
    private fun onRemoveClick(item: ComponentData) {
        presenter.onDialogRemoveFileClick(item)
        presenter.removeFilePath(item)
    }

    /**
     * The helper methods below start a capture or picker from the activity; their results come
     * back through onActivityResult.
     */
    fun takeImageFromCamera() {
        takeImageHelper.takePhoto(activity)
    }

    fun takeVideoFromCamera() {
        takeImageHelper.makeVideo(activity)
    }

    fun takeImageFromGallery() {
        takeImageHelper.takeFromGallery(activity)
    }

    fun takeFileFromStorage() {
        takeImageHelper.takeFile(activity)
    }

    /**
     * Uses the same helper call as takeFileFromStorage.
     */
    fun takeImageFromStorage() {
        takeImageHelper.takeFile(activity)
    }

    /**
     * The helper reads the activity result. A non-null result is turned into a string and passed
     * to presenter.onTakePhoto, and a null result is ignored.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val activityResult =
            takeImageHelper.getActivityResult(activity, requestCode, resultCode, data)
        if (activityResult != null) {
            presenter.onTakePhoto(activityResult.toString())
        }
    }

    fun updateItemInList(path: String, componentData: ComponentData) {
        adapter.updateItem(path, componentData)
    }

    fun showWarnFileOversize() {
        Notifier.notify(root, R.string.common_upload_file_size_exceeded_2009_error, Notifier.Length.LONG)
    }

    /**
     * Each call creates a new dialog whose cancel action calls presenter.onCancelClick, and then
     * looks up its text and progress widgets for the setters below.
     */
    fun showProgressDialog() {
         progressDialog = DownloadDialog(context) {
            presenter.onCancelClick()
        }
        uploadTextView = progressDialog?.findViewById<TextView>(R.id.upload_text)
        uploadProgressBar = progressDialog?.findViewById<ProgressBar>(R.id.upload_progress)
    }

     /**
      * Does nothing if showProgressDialog has not run or the text view was not found.
      */
     fun setDownloadText(uploadText: String) {
        uploadTextView?.text = uploadText
    }

     fun setDownloadProgress(uploadProgress: Int) {
        uploadProgressBar?.progress = uploadProgress
    }

    /**
     * Dismisses only the dialog from the most recent showProgressDialog call.
     */
    fun hideUploadDialog(){
         progressDialog?.dismiss()
    }

    fun showWarnImageOversize() {
        Notifier.notify(root, R.string.common_upload_image_size_exceeded_2010_error, Notifier.Length.LONG)
    }

    fun showWarnUnSupportFormats() {
        Notifier.notify(root, R.string.common_upload_wrong_file_extension_2011_error, Notifier.Length.LONG)
    }

    fun showWarnFileOverSize() {
        Notifier.notify(root, R.string.common_upload_file_size_exceeded_2009_error, Notifier.Length.LONG)
    }

    fun showWarnUploadError() {
        Notifier.notify(root, R.string.common_file_upload_error, Notifier.Length.LONG)
    }

    /**
     * Shows the message text it is given rather than a string resource.
     */
    fun showErrorUpload(message: String) {
        Notifier.notify(root, message, Notifier.Length.LONG)
    }

}
