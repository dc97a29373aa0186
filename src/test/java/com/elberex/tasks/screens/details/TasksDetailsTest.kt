/*
 * Runs the task screens through MainActivity against the server's tasks. It covers filling in and
 * sending task 1's seven fields, the reached limit of task 2, the completion screen and its
 * time-zone-dependent hint, answers rejected by the server and the checks on attached files. The
 * MainActivity extensions reach the field list's rows by position and drive them the way a user
 * would. Some tests instead set UserInputComponent values directly and then call
 * invalidateSendButton themselves. The last test checks the presenter's size sum and the adapter's
 * view types without opening a screen.
 */
package com.elberex.tasks.screens.details

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.*
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.elberex.app.*
import com.elberex.core.app.BaseApp
import com.elberex.core.data.*
import com.elberex.core.data.user.*
import com.elberex.tasks.R
import com.elberex.tasks.data.api.response.TaskDto
import com.elberex.tasks.screens.answers_detalization.*
import com.elberex.tasks.screens.complete.*
import com.elberex.tasks.services.TasksApiService
import com.google.gson.Gson
import java.io.*
import java.time.*
import java.util.TimeZone
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.*

/** Run from MainActivity's Intent: task details (server task 1; 2 at its limit) and the completion screen. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TasksDetailsTest : ServerTest() {

    val app get() = RuntimeEnvironment.getApplication()

    // Fetches T from the app assembly; being reified, it lets callers write get<T>().
    inline fun <reified T> get(): T = BaseApp.getApplication().assembly.getInstance(T::class.java)

    fun open(screen: Class<*>, args: Serializable) = Robolectric.buildActivity(MainActivity::class.java,
        Intent(app, MainActivity::class.java).putExtra("screen", screen.name).putExtra("arguments", args)).setup().get()

    // Saves a user with id 1 first, then waits until all 7 field rows are laid out.
    fun openTask(id: Int): MainActivity {
        get<UserStorage>().saveUser(Gson().fromJson("{'id': 1}", User::class.java))
        return open(TasksDetailsScreen::class.java, TasksDetailsArguments(id)).also { a -> waitFor { a.list.childCount == 7 } }
    }

    val MainActivity.list get() = findViewById<RecyclerView>(R.id.list)
    val MainActivity.send get() = v(R.id.send_button)
    fun MainActivity.v(id: Int) = findViewById<View>(id)
    fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    // Only rows currently laid out have a view holder, so this throws for a position that is
    // scrolled away.
    fun MainActivity.row(p: Int) = list.findViewHolderForAdapterPosition(p)!!.itemView
    fun MainActivity.item(p: Int) = (list.adapter as TaskFieldsComponentAdapter).getItem(p)
    fun ComponentData.input() = this[UserInputComponent::class.java]
    fun MainActivity.edit(p: Int) = row(p).findViewById<EditText>(R.id.text)
    // Sends IME done after setting the text, as a user finishing the field would.
    fun MainActivity.type(p: Int, text: String) = edit(p).run { setText(text); onEditorAction(EditorInfo.IME_ACTION_DONE) }

    /** Picks the file in the field's chooser sheet. */
    fun MainActivity.attach(p: Int, file: File) {
        row(p).performClick()
        // The chooser's last entry starts the system content picker.
        ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.list).run { performItemClick(null, count - 1, 0) }
        val request = shadowOf(this).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, request.action)
        // Returns the file as a file Uri, as the picker would.
        shadowOf(this).receiveResult(request, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    // setLength gives the file its size without writing any bytes, so a 51 MiB file is created at
    // once.
    fun file(name: String, size: Long) = File(app.cacheDir, name).also { RandomAccessFile(it, "rw").use { f -> f.setLength(size) } }

    @Test
    fun taskDetails() {
        val a = openTask(1)
        assertEquals("Shop visit", a.title)
        assertEquals("Shop *", a.edit(0).hint.toString())
        waitFor { server.task(1)["isNew"].asInt == 0 }
        // Nothing is filled in yet, so send is disabled.
        assertFalse(a.send.isEnabled)
        a.v(R.id.description_layout).performClick()
        assertTrue(a.router.currentItem is TaskDetailsInfoScreen)
        a.onBackPressed()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // With camera permission granted, the end icon of row 0 opens a dialog whose text fills in
        // that field.
        a.row(0).findViewById<View>(R.id.text_input_end_icon).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).run {
            findViewById<EditText>(R.id.text)!!.setText("Corner")
            getButton(BUTTON_POSITIVE).performClick()
        }
        waitFor { a.send.isEnabled }
        a.type(1, "not an email")
        // An invalid email in row 1 disables send again.
        waitFor { !a.send.isEnabled }
        a.type(1, "shop@example.com")
        waitFor { a.send.isEnabled }
        a.edit(4).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).run {
            // DatePicker months count from 0, so month 1 is stored as 02.
            updateDate(2024, 1, 5)
            getButton(BUTTON_POSITIVE).performClick()
        }
        waitFor { a.item(4).input()!!.input == "2024-02-05" }
        val report = File(app.cacheDir, "report.pdf").apply { writeText("%PDF report") }
        a.attach(5, report)
        a.send.performClick()
        waitFor { a.router.currentItem is TaskCompleteScreen }
        val fields = server.taskAnswers.last()["fields"].asJsonArray.map { it.asJsonObject }
        // The sent fields leave out the empty rows: the first three values come from rows 0, 1 and
        // 4, and the fourth field is the file from row 5.
        assertEquals(listOf("Corner", "shop@example.com", "2024-02-05"), listOf(0, 1, 2).map { fields[it]["value"].asString })
        assertEquals(report.length(), fields[3]["fileSize"].asLong)
        assertEquals("Thank you for the report!", a.text(R.id.subtitle_text))
        // The answer, sent without a photo, opens in the history; its file is served at the address it shows.
        val details = open(AnswersDetalizationScreen::class.java, AnswersDetalizationArguments(server.taskAnswers.size)).router.currentItem.view as AnswersDetalizationView
        waitFor { details.adapter.itemCount > 0 }
        val last = details.adapter.itemCount - 1
        details.list.scrollToPosition(last)
        waitFor { details.list.findViewHolderForAdapterPosition(last) != null }
        details.list.findViewHolderForAdapterPosition(last)!!.itemView.performClick()
        val url = shadowOf(app).nextStartedActivity.dataString
        // Fetching the address shown in the history returns the uploaded content.
        assertEquals("%PDF report", OkHttpClient().newCall(Request.Builder().url(url).build()).execute().body()!!.string())
    }

    @Test
    fun reachedLimit() {
        val a = open(TasksDetailsScreen::class.java, TasksDetailsArguments(2))
        // Task 2 is already at its limit, so the completion frame replaces the fields.
        waitFor { a.v(R.id.frame_task_complete).isShown }
        assertEquals("The answer limit for the day is reached", a.text(R.id.title_text))
        assertFalse(a.v(R.id.retry_btn).isShown || a.send.isShown)
    }

    @Test
    fun completionScreen() {
        fun complete(task: String) = open(TaskCompleteScreen::class.java, TaskCompleteArguments(3, Gson().fromJson(task, TaskDto::class.java)))
        // A task that needs review shows its submitForReviewText as the subtitle.
        var a = complete("{'id': 3, 'isCheckRequired': 1, 'submitForReviewText': 'On review'}")
        assertEquals("On review", a.text(R.id.subtitle_text))
        a.v(R.id.retry_btn).performClick()
        assertTrue(a.router.currentItem is TasksDetailsScreen)
        // At GMT+3 the month's limit ends at the next month's start: "tomorrow" only on a month's last day, December too.
        val zone = TimeZone.getDefault()
        // The default zone is changed only while the screen is built, because the screen's texts
        // are computed at that point.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+03:00"))
        a = complete("{'id': 2, 'isAnswersLimitReached': 1, 'answersLimitType': 'month'}")
        TimeZone.setDefault(zone)
        assertEquals("The answer limit for the month is reached", a.text(R.id.title_text))
        // The hint must say tomorrow exactly when tomorrow at +3 is the 1st of a month, that is,
        // on the last day of a month.
        assertEquals(LocalDate.now(ZoneOffset.ofHours(3)).plusDays(1).dayOfMonth == 1, a.text(R.id.subtitle_text) == app.getString(R.string.tasks_come_back_tomorrow_hint_text))
        assertFalse(a.v(R.id.retry_btn).isShown)
        a.v(R.id.all_tasks_btn).performClick()
        assertTrue(a.router.currentItem is MainMenuScreen)
    }

    @Test
    fun rejectedAnswersAreMarked() {
        val a = openTask(1)
        // Setting inputs directly changes no view, so invalidateSendButton refreshes the send
        // button by hand.
        a.item(0).input()!!.input = "Corner"
        a.item(1).input()!!.input = "bad"
        (a.router.currentItem as TasksDetailsScreen).presenter.invalidateSendButton()
        a.send.performClick()
        // The server rejects "bad". Only row 1 is marked, and send stays disabled until that row
        // changes.
        waitFor { ShadowToast.getTextOfLatestToast() == "Some answers are wrong" }
        assertTrue(IsErrorComponent in a.item(1) && IsErrorComponent !in a.item(0) && !a.send.isEnabled)
        a.type(1, "shop@example.com")
        waitFor { a.send.isEnabled }
        a.send.performClick()
        waitFor { a.router.currentItem is TaskCompleteScreen }
        assertEquals("shop@example.com", server.taskAnswers.last()["fields"].asJsonArray[1].asJsonObject["value"].asString)
        // Sending answers for an unknown task returns an error whose log is null.
        assertNull(runBlocking { get<TasksApiService>().sendAnswers(99, emptyMap()) }.error!!.log)
    }

    @Test
    fun fileChecks() {
        val a = openTask(1)
        // 51 shl 20 is 51 × 1,048,576 = 53,477,376 bytes.
        val big = 51L shl 20
        // Row 6 takes images and row 5 takes files. For each row, one pick is too large and one
        // has a wrong extension, and each pick is paired with its notice.
        listOf(6 to file("big.png", big) to R.string.common_upload_image_size_exceeded_2010_error,
            6 to file("anim.gif", 9) to R.string.common_upload_wrong_file_extension_2011_error,
            5 to file("big.pdf", big) to R.string.common_upload_file_size_exceeded_2009_error,
            5 to file("tool.exe", 9) to R.string.common_upload_wrong_file_extension_2011_error).forEach { (pick, notice) ->
            a.attach(pick.first, pick.second)
            assertEquals(app.getString(notice), ShadowToast.getTextOfLatestToast())
            // A refused pick is marked as an error and leaves no input.
            assertTrue(a.item(pick.first).run { IsErrorComponent in this && input() == null })
        }
        val photo = File(app.cacheDir, "photo.png")
        // A real 4×4 PNG, decoded with native graphics, so the row can show it as a preview.
        photo.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        a.attach(6, photo)
        waitFor { a.row(6).findViewById<ImageView>(R.id.image).drawable is BitmapDrawable }
        // A file that grew past the server's limit after it was picked is refused: nothing is sent.
        val grown = file("grown.pdf", 9)
        a.attach(5, grown)
        // The file grows past the limit after the pick was accepted at 9 bytes.
        RandomAccessFile(grown, "rw").use { it.setLength(big) }
        a.item(0).input()!!.input = "Corner"
        a.item(1).input()!!.input = "shop@example.com"
        (a.router.currentItem as TasksDetailsScreen).presenter.invalidateSendButton()
        a.send.performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.common_file_upload_error) }
        // The refused send keeps the file's path in the field.
        assertEquals(grown.path, a.item(5).input()!!.input)
    }

    @Test
    fun totalSizeAndViewTypes() {
        val presenter = get<TasksDetailsPresenter>()
        fun field(type: String?, vararg c: Component) = ComponentData { +TypeStringComponent(type); c.forEach { +it } }
        // Of these sizes, 300 and 100 count toward the total and the uploaded 200 does not; the
        // text field and the untyped field have no size.
        val items = listOf(field("file", IsFileComponent(300)), field("image", IsFileComponent(200), IsFileUploaded),
            field("image", IsFileComponent(100)), field("text"), field(null))
        assertEquals(400L, presenter.getTotalSize(ComponentData { +ListComponent(items) }))
        // A null list totals 0.
        assertEquals(0L, presenter.getTotalSize(null))
        val adapter = TaskFieldsComponentAdapter(presenter).apply { setItems(items) }
        // File and image fields use view type 1, and every other field uses 0.
        assertEquals(listOf(1, 1, 1, 0, 0), items.indices.map(adapter::getItemViewType))
    }
}
