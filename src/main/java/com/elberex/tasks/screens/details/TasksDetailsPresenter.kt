/*
 * Runs the task details screen. It loads one task as a ComponentData tree through the interactor,
 * shows its title, description and either its field list or a limit-reached frame, and then checks
 * each field's input with the server, one field at a time. Error and required markers on the list
 * items decide which rows are refreshed and whether the send button is enabled. Sending first
 * uploads pending files one by one, swapping each local path for the returned token; only if every
 * upload succeeds does it build and submit the answers. File picking takes two calls: a dialog
 * click stores lastPhotoCallback, and a row action sets lastSelectedItem; onTakePhoto later joins
 * both with the chosen path.
 */
package com.elberex.tasks.screens.details

import com.elberex.core.app.BaseApp
import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ApiFileComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.IsAnswersLimitReachedComponent
import com.elberex.core.data.IsErrorComponent
import com.elberex.core.data.IsFileComponent
import com.elberex.core.data.IsFileErrorComponent
import com.elberex.core.data.IsFileUploaded
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.UserInputComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.data.user.UserStorage
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.screens.details.BaseDetailsPresenter
import com.elberex.core.services.CodeException
import com.elberex.core.utils.FileUtils
import com.elberex.tasks.TasksRouter
import com.elberex.tasks.data.api.response.Answer
import com.elberex.tasks.providers.TasksStringProvider
import com.elberex.tasks.services.CountingRequestBody
import com.elberex.tasks.services.TasksAnalyticService
import java.io.File
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Row clicks reach this presenter through OnComponentClickListener, carrying one of the action
 * strings from the companion object. Every launch uses this presenter's own CoroutineScope.
 */
class TasksDetailsPresenter @Inject constructor(
    val userStorage: UserStorage
) : BaseDetailsPresenter<TasksRouter, TasksDetailsView, TasksDetailsInteractor, TasksDetailsArguments>(),
    CoroutineScope,
    OnComponentClickListener {

    /**
     * The services here come from the application assembly, not from the injected constructor.
     */
    val tasksAnalyticService =
        BaseApp.getApplication().assembly.getInstance(TasksAnalyticService::class.java)
    val stringProvider = BaseApp.getApplication().assembly.getInstance(TasksStringProvider::class.java)

    private val appEventBus = BaseApp.getApplication().assembly.getInstance(AppEventBus::class.java)

    /**
     * The loaded task, which is null until reloadData succeeds. loadData reports whether it is
     * set, and most handlers do nothing while it is null.
     */
    private var component: ComponentData? = null
    /**
     * Set by the dialog click handlers and used once by onTakePhoto, which clears it after the
     * call.
     */
    var lastPhotoCallback: ((String, ComponentData, String) -> Unit)? = null
    /**
     * The row last targeted by an add or replace file action or by input focus. onTakePhoto and
     * invalidateLastSelected read it.
     */
    private var lastSelectedItem: ComponentData? = null
    /**
     * Handle on the send coroutine, kept so that onCancelClick can cancel the upload.
     */
    private var uploadJob: Job? = null

    /**
     * Each read gives the Main dispatcher plus a new Job, so work launched through it starts on
     * the main thread.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    override fun loadData(): Boolean {
        return component != null
    }

    override fun receiveData() {
        onReceiveSuccess()
    }

    override fun showed() {
        super.showed()
        tasksAnalyticService.sendTaskDetailsOpenEvent()
    }

    override fun viewCreated() {
        super.viewCreated()
        view.hideContent()
        view.hideInfoButton()
    }

    /**
     * With no arguments nothing happens. Once a task is cached, the base reload runs without
     * fetching again. Otherwise the task is fetched on IO and rendered on Main.
     */
    override fun reloadData() {
        if (arguments == null) {
            return
        }
        if (component != null) {
            super.reloadData()
            return
        }
        launch(coroutineContext) {
            try {
                if (!interactor.isOnline()) {
                    view.showNoNetworkToast()
                    view.onDataNotLoaded()
                } else {
                    val task = withContext(Dispatchers.IO) {
                        interactor.getTaskById(arguments.id)
                    }
                    // A null task renders nothing here, and component stays null, so loadData
                    // keeps returning false.
                    task?.let {
                        (it.data[TitleComponent::class.java] as? TitleComponent)?.title?.let(view::setTitle)
                        (it.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description?.let(view::setDescription)
                        // The presence of the limit marker replaces the field list with the
                        // completion frame. The task type picks the texts and falls back to an
                        // empty string when absent.
                        if (it.data[IsAnswersLimitReachedComponent::class.java] is IsAnswersLimitReachedComponent) {
                            val type = (it.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type
                            view.showWarnImage()
                            view.setTitleText(stringProvider.getTasksLimitsFor(type ?: ""))
                            view.setSubTitileText(stringProvider.getRelativeDate(type ?: ""))
                            view.hideRetryBtn()
                            view.showFrameTaskComplete()
                        } else {
                            (it.data[ListComponent::class.java] as? ListComponent)?.items?.let(view::setFields)
                        }

                        // The info button appears only when the task image has some size.
                        val image = (it.data[ImageComponent::class.java] as? ImageComponent)?.image
                        image?.let {
                            if (it.hasAnySize()) {
                                view.showInfoButton()
                            }
                        }
                    }
                    component = task
                    invalidateSendButton()
                }
            } catch (e: Throwable) {
                view.showNoNetworkToast()
                e.printStackTrace()
                view.onDataNotLoaded()
            }
            // Content is shown and the base reload runs on success and on failure alike.
            view.showContent()
            super.reloadData()
        }
    }

    /**
     * For a task marked new, the flag is cleared on IO and an event goes out on the UI thread.
     * Failures are only logged, so the screen still works.
     */
    override fun onDataLoaded() {
        super.onDataLoaded()
        component?.let {
            if (it.data[IsNewComponent::class.java] is IsNewComponent) {
                launch(Dispatchers.IO) {
                    try {
                        interactor.clearIsNew(arguments.id)
                        appEventBus.fireEventOnUiThread(CoreEvents.IsNewChanged(25052020))
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * A null or unknown argument is ignored. For file actions, lastSelectedItem is set after the
     * chooser opens, so the picked file later goes to this row.
     */
    override fun onComponentClick(item: ComponentData, argument: String?) {
        argument?.let {
            when (it) {
                ActionClick -> onPickDateClick(item)
                ActionReplaceFile -> {
                    onReplaceFile(item)
                    lastSelectedItem = item
                }
                ActionAddFile -> {
                    onAddFile(item)
                    lastSelectedItem = item
                }
                ActionDone -> onInputField(item)
                ActionEnter -> onInputSelected(item)
                ActionScan -> onBarCodeScanClick(item)
            }
        }
    }

    private fun onReplaceFile(item: ComponentData) {
        view.showFileChooser(true, item)
    }

    /**
     * The flag passed to the chooser says whether the row already holds an API file URL.
     * onReplaceFile always passes true.
     */
    private fun onAddFile(item: ComponentData) {
        val file = (item.data[ApiFileComponent::class.java] as? ApiFileComponent)?.file?.url
        view.showFileChooser(file != null, item)
    }

    /**
     * Focusing a field records it as the last selected row and drops its selected marker.
     */
    private fun onInputSelected(item: ComponentData) {
        lastSelectedItem = item
        item -= IsSelectedComponent
    }

    /**
     * A connectivity check happens before anything is shown. The whole upload-then-send sequence
     * runs in one coroutine kept in uploadJob.
     */
    fun onSendClick() {
        if (!interactor.isOnline()) {
            view.showNoNetworkToast()
            return
        }
        uploadJob = launch(coroutineContext) {
            // total counts only files not yet uploaded, via getTotalSize, so a second send after a
            // partial failure measures just the remaining bytes.
            val total = getTotalSize(component)
            var downloadAll = 0L
            val totalMb = total / FileUtils.ONE_MB_IN_BYTE

            // bytesWritten is per file. When a file completes, its length is added to downloadAll,
            // so the fraction is (finished bytes + current bytes) / total. Example: files of 3 MB
            // and 1 MB, 0.5 MB into the second gives (3 + 0.5) / 4 = 0.875, shown as 87%.
            val callback = object : CountingRequestBody.ProgressListener {
                override fun onRequestProgress(bytesWritten: Long, contentLength: Long) {
                    val totalPros = (downloadAll + bytesWritten).toFloat() / total
                    if (bytesWritten == contentLength) {
                        downloadAll += contentLength
                    }
                    // Progress can be reported off the main thread, so view updates are posted to
                    // Main.
                    launch(Dispatchers.Main) {
                        view.setDownloadProgress((totalPros * 100).toInt())
                        view.setDownloadText(
                            stringProvider.getDownloadText(
                                totalPros * totalMb,
                                totalMb
                            )
                        )
                    }
                }
            }

            view.showProgressDialog()
            view.setDownloadProgress(0)
            view.setDownloadText(stringProvider.getDownloadText(0f, totalMb))

            val userId = userStorage.user.id
            var error: Throwable? = null
            val items = (component?.data?.get(ListComponent::class.java) as? ListComponent)?.items
                .orEmpty()
            // Upload every file that has not been uploaded yet; a failure is remembered and the rest continue
            items.forEach {
                // Only file rows without the uploaded marker are sent, and a row with no path is
                // skipped. On success the path is replaced by the server token and the row is
                // marked uploaded, so a later send skips it.
                if (it.data[IsFileComponent::class.java] is IsFileComponent && it.data[IsFileUploaded::class.java] !is IsFileUploaded) {
                    val path =
                        (it.data[UserInputComponent::class.java] as? UserInputComponent)?.input
                            ?: return@forEach
                    try {
                        val reply = interactor.fileUpload(userId, path, callback)
                        // A reply without a token becomes a CodeException carrying the error code,
                        // or 0 when there is none.
                        val token = reply.success?.token
                            ?: throw CodeException(reply.error?.code ?: 0, reply.error?.message)
                        (it.data[UserInputComponent::class.java] as? UserInputComponent)?.input =
                            token
                        it += IsFileUploaded
                    } catch (e: Throwable) {
                        // Later failures overwrite earlier ones, and the loop still tries the
                        // remaining files.
                        error = e
                    }
                }
            }
            view.hideUploadDialog()
            // Any upload error stops the send before answers are built. Cancellation from
            // onCancelClick only hides the dialog, while other errors also show a warning.
            if (error != null) {
                if (error !is CancellationException) {
                    view.showWarnUploadError()
                }
                return@launch
            }
            // LinkedHashMap keeps answers in list order, keyed by field id.
            val answers = LinkedHashMap<Int, Answer>()

            //Send the task
            items.forEach {
                val id =
                    (it.data[IdComponent::class.java] as? IdComponent)?.id ?: return@forEach
                val input =
                    (it.data[UserInputComponent::class.java] as? UserInputComponent)?.input
                        ?: ""
                val fileSize = (it.data[IsFileComponent::class.java] as? IsFileComponent)?.size
                val answer = Answer(input, fileSize)
                // A field is sent if it is required or has a non-empty value. For file rows the
                // value is the upload token and the size comes from IsFileComponent.
                if ((it.contains(IsNecessarilyComponent) || answer.value.isNotEmpty())) {
                    answers[id] = answer
                }
            }
            view.fadeInProgress()
            try {
                val bean = withContext(Dispatchers.IO) {
                    interactor.sendAnswers(arguments.id, answers)
                }
                // A returned task means the answers were accepted, so the completion screen opens
                // and the send is recorded in analytics.
                bean.success?.task?.let {
                    router.startTaskCompleteScreen(
                        taskId = arguments.id,
                        task = it
                    )
                    tasksAnalyticService.sendAnswerSendEvent()
                }

                // Known error codes pick a specific toast, and unknown codes show none. Field
                // marking from the log still runs either way.
                bean.error?.let {
                    when (it.code) {
                        19009 -> view.showLimitReachedToast()
                        19001 -> view.showTaskNotAvailableToast()
                        19002 -> view.showFieldNotAvailableToast()
                        1007 -> view.showErrorUpload(
                            it.message
                        )
                        2012 -> view.showErrorUpload(
                            it.message
                        )
                        2013 -> view.showErrorUpload(
                            it.message
                        )
                    }
                    // Rows whose id appears in the error log get error markers, lose their
                    // attached file and are refreshed. Only the first matching row is scrolled to,
                    // and a missing position falls back to 0.
                    it.log?.let { log ->
                        (component?.data?.get(ListComponent::class.java) as? ListComponent)?.items?.let { listItems ->
                            listItems.filter {
                                log.contains(it.data[IdComponent::class.java].let { it as? IdComponent }?.id)
                            }.forEachIndexed { index, componentData ->
                                componentData += IsErrorComponent
                                componentData += IsFileErrorComponent
                                removeFilePath(componentData)
                                val position =
                                    (componentData.data[AdapterPositionComponent::class.java] as? AdapterPositionComponent)?.position
                                        ?: 0
                                view.refreshItem(position)
                                if (index == 0) {
                                    view.scrollToPosition(position)
                                }
                            }
                            invalidateSendButton()
                        }
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                view.showNoNetworkToast()
            }
            view.fadeOutProgress()
        }
    }

    /**
     * Sums the sizes of file rows that are not yet uploaded, using the same test as the upload
     * loop. A null task or a missing list gives 0. Example: file rows of 100, 200 and 300 bytes
     * with the 200-byte one uploaded give 400.
     */
    internal fun getTotalSize(component: ComponentData?): Long {
        if (component == null) {
            return 0
        }

        return (component.data[ListComponent::class.java] as? ListComponent)?.items?.sumByLong {
            (it.data[IsFileComponent::class.java] is IsFileComponent && it.data[IsFileUploaded::class.java] !is IsFileUploaded).thenReturn {
                it.data[IsFileComponent::class.java].let { it as? IsFileComponent }?.size ?: 0
            } ?: 0
        } ?: 0
    }

    /**
     * The picked date is written into the row's input, checked through onInputField, and the row
     * is redrawn. Rows without a UserInputComponent ignore the result.
     */
    private fun onPickDateClick(item: ComponentData) {
        view.hideKeyboard()
        view.showDatePickerDialog { newDate ->
            (item.data[UserInputComponent::class.java] as? UserInputComponent)?.let { component ->
                component.input = newDate
                onInputField(item)

                (item.data[AdapterPositionComponent::class.java] as? AdapterPositionComponent)?.position?.let {
                    view.refreshItem(it)
                }
            }
        }
    }

    /**
     * The description defaults to an empty string. The keyboard is hidden even when no task is
     * loaded.
     */
    fun onDescriptionClick() {
        component?.let {
            val desc =
                (it.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description
                    ?: ""
            val image = (it.data[ImageComponent::class.java] as? ImageComponent)?.image
            router.startTaskDetailsInfoScreen(image, desc)
        }
        view.hideKeyboard()
    }

    fun onAllTasksBtnClick() {
        router.startMainScreen()
    }

    /**
     * The camera permission request carries a callback object that holds this presenter and the
     * target row.
     */
    private fun onBarCodeScanClick(item: ComponentData) {
        tasksAnalyticService.sendScanOpenClickEvent()
        view.hideKeyboard()
        view.requestCameraPermissions(
            BarCodeScanClickCallback(
                this,
                item
            )
        )
    }

    /**
     * Both the task id and the row id are required; without either, nothing happens. Empty input
     * skips the server and only clears a stale error marker.
     */
    internal fun onInputField(item: ComponentData) {
        val currentComponent = component ?: return
        val currentId =
            (currentComponent.data[IdComponent::class.java] as? IdComponent)?.id ?: return

        //Item
        val id = (item.data[IdComponent::class.java] as? IdComponent)?.id ?: return
        val input = (item.data[UserInputComponent::class.java] as? UserInputComponent)?.input ?: ""
        if (input.isEmpty()) {
            if (item.contains(IsErrorComponent)) {
                item -= IsErrorComponent
                (item.data[AdapterPositionComponent::class.java] as? AdapterPositionComponent)?.position?.let {
                    view.refreshItem(it)
                }
            }
            invalidateSendButton()
            return
        }
        // The server check runs on IO. A success value of 1 clears the error, and any error
        // payload sets it.
        launch(coroutineContext) {
            try {
                val bean = withContext(Dispatchers.IO) {
                    interactor.isFieldValid(currentId, id, input)
                }
                // The error state is captured before the update so the row is marked selected and
                // redrawn only when that state actually flips.
                val errorState = item.contains(IsErrorComponent)
                bean.success?.let {
                    if (it == 1) {
                        item -= IsErrorComponent
                    }
                }
                bean.error?.let {
                    when (it.code) {
                        19001 -> view.showTaskNotAvailableToast()
                        19002 -> view.showFieldNotAvailableToast()
                        19009 -> view.showLimitReachedToast()
                    }
                    item += IsErrorComponent
                }
                invalidateSendButton()
                if (errorState != item.contains(IsErrorComponent)) {
                    item += IsSelectedComponent

                    (item.data[AdapterPositionComponent::class.java] as? AdapterPositionComponent)?.position?.let {
                        view.refreshItem(it)
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Sending is blocked if any row has an error or any required row has null or empty input. With
     * no task or no list, any yields null, so the button is enabled.
     */
    fun invalidateSendButton() {
        (component?.data?.get(ListComponent::class.java) as? ListComponent)?.items?.any { componentData ->
            if (componentData.data[IsErrorComponent::class.java] is IsErrorComponent) {
                return@any true
            }
            if (componentData.contains(IsNecessarilyComponent)) {
                val input = (componentData.data[UserInputComponent::class.java] as? UserInputComponent)?.input
                if (input.isNullOrEmpty()) {
                    return@any true
                }
            }
            return@any false
        }.let {
            if (it == true) {
                view.setSendButtonDisabled()
            } else {
                view.setSendButtonEnabled()
            }
        }
    }

    fun onDescriptionCollapsed() {
        view.showInfoButton()
    }

    fun onBackPressed() {
        router.backToMainScreen()
    }

    /**
     * Re-runs the server check on the last selected row, if there is one.
     */
    fun invalidateLastSelected() {
        lastSelectedItem?.let(::onInputField)
    }

    /**
     * Each dialog handler stores the callback first, so onTakePhoto can deliver the picked path.
     */
    fun onFromGalleryDialogClick(callback: (String, ComponentData, String) -> Unit) {
        lastPhotoCallback = callback
        view.takeImageFromGallery()
    }

    fun onImageFromCameraDialogClick(callback: (String, ComponentData, String) -> Unit) {
        lastPhotoCallback = callback
        view.takeImageFromCamera()
    }

    fun onVideoFromCameraDialogClick(callback: (String, ComponentData, String) -> Unit) {
        lastPhotoCallback = callback
        view.takeVideoFromCamera()
    }

    fun onChooseFileDialogClick(callback: (String, ComponentData, String) -> Unit) {
        lastPhotoCallback = callback
        view.takeFileFromStorage()
    }

    /**
     * onTakePhoto needs both a stored callback and a selected row. The callback is cleared after
     * one use, so a second result is dropped. A missing type is passed as an empty string.
     */
    fun onTakePhoto(path: String) {
        val callback = lastPhotoCallback ?: return
        val item = lastSelectedItem ?: return
        val type = item.data[TypeStringComponent::class.java].let { it as? TypeStringComponent }?.type ?: ""
        callback(path, item, type)
        lastPhotoCallback = null
    }

    /**
     * Opens the same storage picker as onChooseFileDialogClick.
     */
    fun onChooseImageDialogClick(callback: (String, ComponentData, String) -> Unit) {
        lastPhotoCallback = callback
        view.takeFileFromStorage()
    }

    /**
     * The error marker is removed before the view updates the row, so the send-button check that
     * follows sees the new state.
     */
    fun updateItem(path: String, componentData: ComponentData) {
        componentData -= IsErrorComponent

        view.updateItemInList(path, componentData)
        invalidateSendButton()
    }

    /**
     * Detaches the row's file: the image, the input with its uploaded marker, and a size component
     * built from the length of the file at the input path. The row is then redrawn and the send
     * button rechecked.
     */
    fun removeFilePath(item: ComponentData) {
        (item.data[ImageComponent::class.java] as? ImageComponent)?.image?.let {
            item -= ImageComponent(it)
        }
        (item.data[UserInputComponent::class.java] as? UserInputComponent)?.input?.let {
            item -= IsFileUploaded
            item -= UserInputComponent(it)
            item -= IsFileComponent(File(it).length())
        }
        (item.data[AdapterPositionComponent::class.java] as? AdapterPositionComponent)?.position?.let {
            view.refreshItem(it)
        }
        invalidateSendButton()
    }

    /**
     * A rejected file marks the row as an error, blanks its input and detaches the file. The error
     * marker keeps sending disabled until a valid file replaces it.
     */
    fun onFailValidationImageOverSize(item: ComponentData) {
        item += IsErrorComponent
        (item.data[UserInputComponent::class.java] as? UserInputComponent)?.input = ""
        removeFilePath(item)
        view.showWarnImageOversize()
        invalidateSendButton()
    }

    fun onFailValidationUnSupportFormats(item: ComponentData) {
        item += IsErrorComponent
        (item.data[UserInputComponent::class.java] as? UserInputComponent)?.input = ""
        removeFilePath(item)
        view.showWarnUnSupportFormats()
        invalidateSendButton()
    }

    fun onFailValidationFileOverSize(item: ComponentData) {
        item += IsErrorComponent
        removeFilePath(item)
        (item.data[UserInputComponent::class.java] as? UserInputComponent)?.input = ""
        view.showWarnFileOverSize()
        invalidateSendButton()
    }

    /**
     * Cancelling makes the running upload throw CancellationException, which the send coroutine
     * records and then handles without a warning.
     */
    fun onCancelClick() {
        uploadJob?.cancel()
    }

    /**
     * Argument strings matched in onComponentClick.
     */
    companion object {
        const val ActionEnter = "action_enter"
        const val ActionDone = "action_done"
        const val ActionReplaceFile = "action_replace_file"
        const val ActionAddFile = "action_add_file"
        const val ActionClick = "action_click"
        const val ActionScan = "action_scan"
    }

    /**
     * Clears the error as well as the file, so an emptied optional row no longer blocks sending.
     */
    fun onDialogRemoveFileClick(item: ComponentData) {
        item -= IsErrorComponent
        removeFilePath(item)
    }
}
