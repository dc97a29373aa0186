/*
 * Wraps an inflated toolbar layout (title, back icon, logo and a horizontal list of progress
 * indicators) in a FrameLayout and forwards each public setter to one of those child views. Every
 * constructor runs prepare, so the lateinit children are bound before any setter can run. Progress
 * state lives in a single QuestionIndicatorAdapter owned by the view, and callers reach it only
 * through the progress methods. A logo can come from a Drawable, a Bitmap, or an Image whose
 * origin URL is mapped to a local file.
 */
package com.elberex.certification.widgets

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elberex.certification.R
import com.elberex.core.data.api.Image
import com.elberex.downloadable.AndroidSimpleFilesDirNamingRule
import com.elberex.downloadable.SimpleUrlDownloadable

class ToolbarView : FrameLayout {
    private lateinit var titleView: TextView
    private lateinit var iconView: ImageView
    lateinit var logoView: ImageView
        private set
    private lateinit var progressStatus: RecyclerView

    /**
     * Property initializers run before each constructor body, so the adapter exists when prepare
     * attaches it.
     */
    private val progressAdapter = QuestionIndicatorAdapter()

    constructor(context: Context) : super(context) {
        prepare(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        prepare(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        prepare(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) :
            super(context, attrs, defStyleAttr, defStyleRes) {
        prepare(context, attrs)
    }

    private fun prepare(context: Context, attrs: AttributeSet?) {
        // Inflating with this as the root attaches the layout's children to this view, so the
        // lookups below search the toolbar's own subtree.
        val view = View.inflate(context, R.layout.layout_certification_toolbar, this)
        titleView = view.findViewById(R.id.title)
        iconView = view.findViewById(R.id.back)
        logoView = view.findViewById(R.id.logo)
        progressStatus = view.findViewById(R.id.progress_status)
        progressStatus.adapter = progressAdapter
        progressStatus.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        // Only XML-inflated instances carry attributes; the code-only constructor skips this,
        // leaving the back icon as the layout defines it.
        if (attrs != null) {
            val ta = context.theme.obtainStyledAttributes(attrs, R.styleable.ToolbarView, 0, 0)
            // The finally block recycles the TypedArray even if reading throws; an absent
            // attribute yields null, which clears the icon.
            val drawable = try {
                ta.getDrawable(R.styleable.ToolbarView_drawable)
            } finally {
                ta.recycle()
            }
            iconView.setImageDrawable(drawable)
        }
    }

    fun setTitle(text: String) {
        this.titleView.text = text
    }

    fun showLogo() {
        logoView.visibility = View.VISIBLE
    }

    fun hideLogo() {
        logoView.visibility = View.GONE
    }

    /**
     * Null is ignored, keeping the current logo and visibility; a non-null drawable also makes the
     * logo visible.
     */
    fun setLogo(drawable: Drawable?) {
        if (drawable != null) {
            this.logoView.setImageDrawable(drawable)
            showLogo()
        }
    }

    /**
     * Null is ignored; unlike the Drawable overload, this leaves the logo's visibility unchanged.
     */
    fun setLogo(bitmap: Bitmap?) {
        if (bitmap != null) {
            logoView.setImageBitmap(bitmap)
        }
    }

    /**
     * A missing image, origin or URL does nothing; otherwise the file name derived from the URL by
     * the download naming rule is decoded.
     */
    fun setLogo(image: Image?) {
        if (image == null) return
        image.origin?.let { imageOrigin ->
            val url = imageOrigin.url
            if (url != null) {
                // The logo is expected to be already downloaded to the local files dir
                val filenameFactory = AndroidSimpleFilesDirNamingRule(context)
                val filename = filenameFactory.getFilenameFromDownloadable(SimpleUrlDownloadable(url))
                // decodeFile returns null when the file is absent or can't be decoded, and the
                // Bitmap overload then keeps the current logo.
                val myBitmap = BitmapFactory.decodeFile(filename)
                setLogo(myBitmap)
            }
        }
    }

    /**
     * Forwards the state to the title alone, so state-based styling applies to its text.
     */
    override fun setActivated(activated: Boolean) {
        titleView.isActivated = activated
    }

    fun setOnBackClickListener(onBackClickListener: OnClickListener?) {
        iconView.setOnClickListener(onBackClickListener)
    }

    fun setIconDrawable(@DrawableRes drawable: Int) {
        iconView.setImageResource(drawable)
    }

    fun clearIconDrawable() {
        iconView.setImageDrawable(null)
    }

    fun setProgressStatusSize(size: Int) {
        progressAdapter.setSize(size)
    }

    fun updateProgressStatus(position: Int, @QuestionIndicatorAdapter.IndicatorType status: Int) {
        progressAdapter.updateItem(position, status)
    }

    /**
     * Jumps without animation; nothing happens if no layout manager is set.
     */
    fun scrollProgressStatusToPosition(position: Int) {
        progressStatus.layoutManager?.scrollToPosition(position)
    }

    fun showProgressStatus() {
        progressStatus.visibility = View.VISIBLE
    }

    fun hideProgressStatus() {
        progressStatus.visibility = View.GONE
    }

}
