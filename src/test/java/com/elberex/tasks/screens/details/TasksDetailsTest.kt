package com.elberex.tasks.screens.details

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.elberex.app.MainActivity
import com.elberex.app.MainMenuScreen
import com.elberex.app.ServerTest
import com.elberex.core.data.*
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.data.user.User
import com.elberex.core.data.user.UserStorage
import com.elberex.core.app.BaseApp
import com.elberex.screens.ScreenArguments
import com.elberex.tasks.R
import com.elberex.tasks.data.api.response.Answer
import com.elberex.tasks.data.api.response.TaskDto
import com.elberex.tasks.screens.complete.TaskCompleteArguments
import com.elberex.tasks.screens.complete.TaskCompleteScreen
import com.elberex.tasks.services.TasksApiService
import com.google.gson.Gson
import java.io.File
import java.io.RandomAccessFile
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Job 1: task details from MainActivity's Intent (server tasks 1 open, 2 at its limit); job 2: the completion screen. */
@RunWith(RobolectricTestRunner::class)
class TasksDetailsTest : ServerTest() {

    private val app get() = RuntimeEnvironment.getApplication()

    private fun open(screen: Class<*>, args: ScreenArguments) = Robolectric.buildActivity(MainActivity::class.java,
        Intent(app, MainActivity::class.java).putExtra(MainActivity.EXTRA_SCREEN, screen.name)
            .putExtra(MainActivity.EXTRA_ARGUMENTS, args)).setup().get()

    private fun openTask(id: Int): MainActivity {
        BaseApp.getApplication().assembly.getInstance(UserStorage::class.java).saveUser(Gson().fromJson("{'id': 1}", User::class.java))
        return open(TasksDetailsScreen::class.java, TasksDetailsArguments(id)).also { a -> waitFor { a.list.childCount == 7 } }
    }

    private val MainActivity.list get() = findViewById<RecyclerView>(R.id.list)
    private val MainActivity.send get() = findViewById<View>(R.id.send_button)
    private fun MainActivity.row(position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView
    private fun MainActivity.item(position: Int) = (list.adapter as TaskFieldsComponentAdapter).getItem(position)
    private fun MainActivity.type(position: Int, text: String) = row(position).findViewById<EditText>(R.id.text).run {
        setText(text)
        onEditorAction(EditorInfo.IME_ACTION_DONE)
    }

    /** Picks the file through the field's chooser sheet ("choose a file" is its last option). */
    private fun MainActivity.attach(position: Int, file: File) {
        row(position).performClick()
        ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.list).run { performItemClick(null, count - 1, 0) }
        val request = shadowOf(this).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        shadowOf(this).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    private fun file(name: String, size: Long) = File(app.cacheDir, name).also { RandomAccessFile(it, "rw").use { f -> f.setLength(size) } }

    @Test
    fun taskLoadsValidatesAttachesAndSends() {
        val a = openTask(1)
        assertEquals("Shop visit", a.title)
        assertEquals("Shop *", a.row(0).findViewById<EditText>(R.id.text).hint.toString())
        waitFor { server.task(1)["isNew"].asInt == 0 }
        assertFalse(a.send.isEnabled)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        a.row(0).findViewById<View>(com.google.android.material.R.id.text_input_end_icon).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).run {
            findViewById<EditText>(R.id.text)!!.setText("Corner")
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        waitFor { a.send.isEnabled }
        a.type(1, "not an email")
        waitFor { !a.send.isEnabled }
        a.type(1, "shop@example.com")
        waitFor { a.send.isEnabled }
        a.row(4).findViewById<EditText>(R.id.text).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).run {
            updateDate(2024, 1, 5)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        assertEquals("2024-02-05", a.item(4)[UserInputComponent::class.java]!!.input)
        a.attach(5, file("report.pdf", 20000))
        a.send.performClick()
        waitFor { a.router.currentItem is TaskCompleteScreen }
        val fields = server.taskAnswers.last()["fields"].asJsonArray.map { it.asJsonObject }
        assertEquals(listOf("Corner", "shop@example.com", "2024-02-05"), listOf(0, 1, 4).map { fields[it]["value"].asString })
        assertEquals(20000, fields[5]["fileSize"].asLong)
        assertEquals("Thank you for the report!", a.findViewById<TextView>(R.id.subtitle_text).text.toString())
    }
}
