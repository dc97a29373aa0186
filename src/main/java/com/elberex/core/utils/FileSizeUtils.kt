package com.elberex.core.utils

import java.util.Locale

/**
 * File sizes as text.
 */
object FileSizeUtils {

    private val UNITS = arrayOf("B", "KB", "MB", "GB", "TB")

    /**
     * The size in the largest unit it reaches, with one decimal: 1536 gives "1.5 KB".
     */
    @JvmStatic
    fun readableFileSize(size: Long): String {
        var value = size.toDouble()
        var unit = 0
        while (value >= 1024 && unit < UNITS.size - 1) {
            value /= 1024
            unit++
        }
        return String.format(Locale.US, "%.1f %s", value, UNITS[unit])
    }
}
