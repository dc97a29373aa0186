package com.elberex.certification

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import androidx.recyclerview.widget.RecyclerView
import com.elberex.app.MainActivity
import com.elberex.app.ServerTest
import com.elberex.certification.widgets.QuestionIndicatorAdapter.Companion.WRONG
import com.elberex.certification.widgets.ToolbarView
import com.elberex.core.data.api.Image
import com.elberex.downloadable.DownloadQueue
import com.elberex.downloadable.SimpleUrlDownloadable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
class ToolbarViewTest : ServerTest() {

    @Test
    fun showsTitleBackIconDownloadedLogoAndQuestionProgress() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val toolbar = ToolbarView(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.drawable, "@drawable/ic_logo_auth").build())
        activity.setContentView(toolbar)
        toolbar.setTitle("Exam")
        assertEquals("Exam", toolbar.findViewById<android.widget.TextView>(R.id.title).text)
        assertEquals(true, toolbar.findViewById<android.widget.ImageView>(R.id.back).drawable != null)

        val png = ByteArrayOutputStream().apply { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, this) }
        server.putFile("logo.png", png.toByteArray())
        val queue = activity.application.let { it as com.elberex.core.app.BaseApp }.assembly.getInstance(DownloadQueue::class.java)
        queue.downloadImmediately(SimpleUrlDownloadable("files/logo.png"))
        waitFor { queue.queueSize == 0 }
        toolbar.setLogo(Image("files/logo.png"))
        assertEquals(true, toolbar.logoView.drawable is BitmapDrawable)

        val strip = toolbar.findViewById<RecyclerView>(R.id.progress_status)
        toolbar.setProgressStatusSize(30)
        toolbar.updateProgressStatus(29, WRONG)
        toolbar.scrollProgressStatusToPosition(29)
        waitFor { strip.findViewHolderForAdapterPosition(29) != null }
        assertEquals(30, strip.adapter!!.itemCount)
        assertEquals(activity.getColor(R.color.status_failure_core), (strip.findViewHolderForAdapterPosition(29)!!.itemView.background as ColorDrawable).color)
    }
}
