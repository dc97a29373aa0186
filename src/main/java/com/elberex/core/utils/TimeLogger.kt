package com.elberex.core.utils

import android.os.SystemClock
import javax.inject.Singleton

/**
 * Measures named events: the time since the last checkpoint and since the start, in ms.
 */
@Singleton
class TimeLogger {

    private val starts = HashMap<String, Long>()
    private val checkpoints = HashMap<String, Long>()

    fun startEvent(name: String) {
        val now = SystemClock.elapsedRealtime()
        starts[name] = now
        checkpoints[name] = now
    }

    /**
     * The ms since the event's last checkpoint (or start), which this call becomes.
     */
    fun checkPointEvent(name: String): Long {
        val now = SystemClock.elapsedRealtime()
        val last = checkpoints.put(name, now) ?: now
        return now - last
    }

    /**
     * The ms from the event's start to its last checkpoint.
     */
    fun getTimeTotal(name: String): Long = (checkpoints[name] ?: 0) - (starts[name] ?: 0)
}
