/*
 * Builds a ToolbarView inside a started MainActivity and checks its title, its icon from the
 * drawable attribute, a downloaded logo and the question progress strip. Native graphics mode is
 * used so that bitmaps are real and can be written and decoded. Every check is collected into one
 * list and compared in a single assertion.
 */
package com.elberex.certification

import android.graphics.Bitmap
import android.graphics.drawable.*
import android.os.Looper
import android.widget.*
import androidx.recyclerview.widget.RecyclerView
import com.elberex.app.MainActivity
import com.elberex.certification.widgets.QuestionIndicatorAdapter.Companion.WRONG
import com.elberex.certification.widgets.ToolbarView
import com.elberex.core.data.api.Image
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ToolbarViewTest {
    @Test
    fun showsTitleIconDownloadedLogoAndQuestionProgress() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The drawable attribute gives the back view its icon.
        val toolbar = ToolbarView(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.drawable, "@drawable/ic_logo_auth").build())
        activity.setContentView(toolbar)
        toolbar.setTitle("Exam")
        // Writes a 4x4 PNG named logo.png into the app's files directory, the same name as the
        // last segment of the logo URL below.
        File(activity.filesDir, "logo.png").outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        toolbar.setLogo(Image("http://host/files/logo.png"))
        val strip = toolbar.findViewById<RecyclerView>(R.id.progress_status)
        toolbar.setProgressStatusSize(30)
        // Marks the last of 30 items as wrong and scrolls to it, so its view holder exists once
        // the looper is idle.
        toolbar.updateProgressStatus(29, WRONG)
        toolbar.scrollProgressStatusToPosition(29)
        shadowOf(Looper.getMainLooper()).idle()
        // The title is expected as set, the back icon and logo present, the strip holding 30
        // items, and item 29 painted with the failure colour.
        assertEquals(listOf("Exam", true, true, 30, activity.getColor(R.color.status_failure_core)), listOf(
            toolbar.findViewById<TextView>(R.id.title).text.toString(), toolbar.findViewById<ImageView>(R.id.back).drawable != null,
            toolbar.logoView.drawable is BitmapDrawable, strip.adapter!!.itemCount,
            (strip.findViewHolderForAdapterPosition(29)!!.itemView.background as ColorDrawable).color))
    }
}
