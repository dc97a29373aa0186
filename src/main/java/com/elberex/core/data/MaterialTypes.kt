package com.elberex.core.data

/**
 * The material types the app can show; a program holding any other type is marked unsupported.
 */
object MaterialTypes {

    private val supported = setOf("html", "pdf", "scorm", "link", "video", "test")

    fun isNotSupported(type: String?): Boolean = type !in supported
}
