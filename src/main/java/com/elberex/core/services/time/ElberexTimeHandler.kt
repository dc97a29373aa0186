/*
 * Formats server timestamps with the device's default locale. Each call builds a new
 * SimpleDateFormat, so no instance of that non-thread-safe class is shared between threads.
 */
package com.elberex.core.services.time

import android.content.Context
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Singleton

/** Formats server times (seconds since the epoch), e.g. "09:30, 12 March 2024". */
@Singleton
class ElberexTimeHandler {

    fun getDateWithTimeFirst(context: Context, seconds: Long) = format("HH:mm, d MMMM yyyy", seconds)

    fun getDateWithInTime(context: Context, seconds: Long) = format("d MMMM yyyy 'at' HH:mm", seconds)

    /**
     * Date takes milliseconds, so seconds are multiplied by 1000; for example, 1700000000 becomes
     * 1700000000000.
     */
    private fun format(pattern: String, seconds: Long) =
        SimpleDateFormat(pattern, Locale.getDefault()).format(Date(seconds * 1000))
}
