package com.elberex.core

import android.content.Context
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import com.elberex.core.view.ElberexEditText
import kotlin.math.roundToInt

/*
 * Small helpers for views and texts.
 */

/**
 * The string resource [res], formatted with [args] when any are given.
 */
fun string(context: Context, @StringRes res: Int, vararg args: Any?): String =
        if (args.isEmpty()) context.getString(res) else context.getString(res, *args)

@JvmName("contextString")
fun Context.string(@StringRes res: Int, vararg args: Any?): String = string(this, res, *args)

/**
 * [value] density-independent pixels in pixels of this view's screen.
 */
fun View.dp(value: Float): Int = (value * resources.displayMetrics.density).roundToInt()

/**
 * Gives the field a clear action, shown while it holds text.
 */
fun ElberexEditText.clearable() {
    setAction(ContextCompat.getDrawable(context, androidx.appcompat.R.drawable.abc_ic_clear_material)) {
        setText("")
    }
    isActionVisible = !text.isNullOrEmpty()
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            isActionVisible = !s.isNullOrEmpty()
        }
    })
}

/**
 * Gives a password field an action that shows or hides the password.
 */
fun ElberexEditText.passwordToggle() {
    transformationMethod = PasswordTransformationMethod.getInstance()
    val showIcon = ContextCompat.getDrawable(context, com.google.android.material.R.drawable.design_ic_visibility)
    val hideIcon = ContextCompat.getDrawable(context, com.google.android.material.R.drawable.design_ic_visibility_off)
    setAction(showIcon) {
        val hidden = transformationMethod is PasswordTransformationMethod
        transformationMethod = if (hidden) null else PasswordTransformationMethod.getInstance()
        setActionIcon(if (hidden) hideIcon else showIcon)
        text?.let { setSelection(it.length) }
    }
}

/**
 * The text underlined, to look like a link.
 */
fun String.makeLink(): CharSequence =
        SpannableString(this).apply { setSpan(UnderlineSpan(), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) }

/**
 * The text read as HTML.
 */
fun String.toHtml(): Spanned = HtmlCompat.fromHtml(this, HtmlCompat.FROM_HTML_MODE_LEGACY)

/**
 * Cuts the text to the view's maxLines with a closing "…" once it is laid out, since a TextView
 * does not ellipsize styled text over several lines by itself.
 */
fun TextView.fixMaxLines() {
    if (layout != null && !isLayoutRequested) {
        cutToMaxLines()
    } else {
        addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int,
                                        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                removeOnLayoutChangeListener(this)
                cutToMaxLines()
            }
        })
    }
}

private fun TextView.cutToMaxLines() {
    val layout = layout ?: return
    val lastLine = maxLines - 1
    if (lastLine < 0 || lastLine >= layout.lineCount) return
    val ellipsis = layout.getEllipsisCount(lastLine)
    if (layout.lineCount == maxLines && ellipsis == 0) return
    val end = if (ellipsis > 0) {
        layout.getLineStart(lastLine) + layout.getEllipsisStart(lastLine)
    } else {
        layout.getLineEnd(lastLine)
    }
    text = TextUtils.concat(text.subSequence(0, (end - 1).coerceAtLeast(0)), "\u2026")
}
