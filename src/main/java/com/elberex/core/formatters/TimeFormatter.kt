package com.elberex.core.formatters

import java.text.DateFormat
import java.util.Date

/** Formats the server's times (seconds since 1970) as dates. */
class TimeFormatter {

    fun format(seconds: Long): String = DateFormat.getDateInstance(DateFormat.MEDIUM).format(Date(seconds * 1000))
}
