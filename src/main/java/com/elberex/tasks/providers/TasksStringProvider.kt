/*
 * Builds user-facing text for task screens from Android string resources, using a context and time
 * handler resolved once from the application assembly. The limit names "day", "week" and "month"
 * drive two paths: getTasksLimitsFor names the limit period, and getRelativeDate finds when the
 * next period starts at backend midnight and words it either as "tomorrow" or as a formatted date.
 * The other methods format labels, blocked-form descriptions, file size captions and extensions
 * independently, with no shared mutable state and no required call order.
 */
package com.elberex.tasks.providers

import android.content.Context
import com.elberex.core.app.BaseApp
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.string
import com.elberex.core.utils.FileUtils
import com.elberex.tasks.R
import java.util.Calendar
import javax.inject.Singleton
import kotlin.math.roundToInt

@Singleton
class TasksStringProvider {
    /**
     * Время смещения. На бэке используем GMT +3 часа
     */
    companion object {
        /**
         * Three hours in milliseconds (10,800,000), so it can be combined directly with epoch
         * milliseconds and TimeZone.getOffset.
         */
        const val BACKEND_TIMEZONE = 3 * 60 * 60 * 1000
        const val DAYS_IN_WEEK = 7
        const val ONE_DAY = 1
    }
    /**
     * Both dependencies are looked up when the singleton is created, so the application and its
     * assembly must already be set up by then.
     */
    private val timeHandler = BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)
    private val context: Context = BaseApp.getApplication().assembly.getInstance(Context::class.java)

    /**
     * Получить ограничения по числу отправки на проверку
     */
    fun getTasksLimitsFor(
        limit: String
    ): String {
        // Any limit name other than the three handled yields null, and so an empty result below.
        val limitString: Int? = when (limit) {
            "day" -> {
                R.string.common_day_text_lowcase
            }
            "week" -> {
                R.string.common_week_text_lowcase_acccase
            }
            "month" -> {
                R.string.common_month_text_lowcase
            }
            else -> {
                null
            }
        }
        return limitString?.let { stringIs ->
            string(
                context,
                R.string.tasks_limit_for_s_reached,
                string(context, stringIs)
            )
        } ?: ""
    }

    /**
     * Получить дату попытки от сейчас
     */
    fun getRelativeDate(
        limit: String
    ): String {
        // Текущее время
        val currentCalendar: Calendar = Calendar.getInstance()
        // Время для расчета
        val calendarAtLimit: Calendar = Calendar.getInstance()
        // Unknown limit values leave the calendar at today, which after truncation and the shift
        // gives a difference of no more than one day, so the tomorrow message.
        when (limit) {
            "day" -> {
                // The default calendar is lenient, so a day past the year's end rolls into the
                // next year.
                calendarAtLimit.set(Calendar.DAY_OF_YEAR,
                    calendarAtLimit.get(Calendar.DAY_OF_YEAR) + ONE_DAY)
            }
            "week" -> {
                // Moves to the next Monday: with Monday as 1, Wednesday (3) gets 7 - 3 + 1 = 5
                // days and Sunday (7) gets 1, so the target is never today.
                calendarAtLimit.set(Calendar.DAY_OF_YEAR,
                    calendarAtLimit.get(Calendar.DAY_OF_YEAR) +
                        DAYS_IN_WEEK -
                        weekConverter(calendarAtLimit.get(Calendar.DAY_OF_WEEK)) +
                        ONE_DAY)
            }
            "month" -> {
                // December plus one becomes month 12, which the lenient calendar rolls into
                // January of the next year.
                calendarAtLimit.set(Calendar.MONTH, currentCalendar.get(Calendar.MONTH) + 1)
                calendarAtLimit.set(Calendar.DAY_OF_MONTH, 1)
            }
        }
        // Truncation to local midnight must come before the offset shift below, which starts from
        // a local midnight.
        calendarAtLimit.set(Calendar.MILLISECOND, 0)
        calendarAtLimit.set(Calendar.SECOND, 0)
        calendarAtLimit.set(Calendar.MINUTE, 0)
        calendarAtLimit.set(Calendar.HOUR_OF_DAY, 0)
        // The zone's offset is added and three hours are subtracted, so local midnight becomes
        // midnight at GMT+3. For example, on a GMT+5 device local midnight is 19:00 UTC; adding 5h
        // gives 00:00 UTC, and subtracting 3h gives 21:00 UTC, which is midnight at GMT+3.
        calendarAtLimit.timeInMillis = calendarAtLimit.timeInMillis +
            calendarAtLimit.timeZone.getOffset(calendarAtLimit.timeInMillis) - BACKEND_TIMEZONE

        // The year term adds the current year's length per year passed, e.g. Dec 31 to Jan 1 of a
        // 365-day year gives 1 - 365 + 365 = 1, so the tomorrow message; only differences above
        // one day show a date.
        return if (calendarAtLimit.get(Calendar.DAY_OF_YEAR) - currentCalendar.get(Calendar.DAY_OF_YEAR) +
            (calendarAtLimit.get(Calendar.YEAR) - currentCalendar.get(Calendar.YEAR)) *
            currentCalendar.getActualMaximum(Calendar.DAY_OF_YEAR) > ONE_DAY) {
            // The time handler is given seconds, hence the division of milliseconds by 1000.
            string(
                context,
                R.string.tasks_come_back_at_hint_text,
                timeHandler.getDateWithTimeFirst(
                    context,
                    (calendarAtLimit.timeInMillis) / 1000
                )
            )
        } else {
            string(
                context,
                R.string.tasks_come_back_tomorrow_hint_text
            )
        }
    }

    /**
     * Конвертер дня недели
     */
    private fun weekConverter(dayOfWeek: Int): Int =
        when (dayOfWeek) {
            // Re-bases Calendar's Sunday-first numbering to Monday = 1 through Sunday = 7;
            // unexpected input maps to 0.
            1 -> 7
            2 -> 1
            3 -> 2
            4 -> 3
            5 -> 4
            6 -> 5
            7 -> 6
            else -> 0
        }

    /**
     * Статус проверки
     */
    fun getStatusString(): String = string(
        context,
        R.string.common_status_text
    )

    /**
     * Вы отправили
     *
     */
    fun getYouSendString(): String = string(
        context,
        R.string.tasks_sent_text
    )

    /**
     * Комментарий от ревизора
     *
     */
    fun getCommentFromRevizorString(): String = string(
        context,
        R.string.common_comment_from_reviewer_text
    )

    /**
     * Вы отправили
     */
    fun getAnswerFieldLableString(): String = string(
        context,
        R.string.tasks_you_sent_text
    )

    /**
     * Время с отметкой
     */
    fun getDateWithInTime(date: Long): String = timeHandler.getDateWithInTime(context, date)

    /**
     * Получить надпись - описание
     */
    fun getDescription(comment: String): String {
        // An empty reviewer comment is replaced by the no-reason text, so the blocked-form hint
        // gets an argument in both branches.
        return if (comment.isEmpty()) {
            String.format(
                context.getString(R.string.tasks_form_blocked_stub_hint),
                context.getString(R.string.tasks_form_blocked_stub_no_reason_text)
            )
        } else {
            String.format(
                context.getString(R.string.tasks_form_blocked_stub_hint),
                comment
            )
        }
    }

    /**
     * Получить подпись размера файла
     */
    fun getSizeDescription(
        extension: String,
        fileSize: Long
    ): String {
        return when {
            // Sizes above one MB are shown in MB with one decimal place; the unit text is placed
            // into the pattern before the number is formatted.
            fileSize / FileUtils.ONE_MB_IN_BYTE > 1F -> {
                String.format(
                    context.getString(com.elberex.core.R.string.common_s_file_d_mb_text),
                    extension,
                    String.format(
                        "%.1f ${context.getString(R.string.auth_update_size_d_mb_text)}",
                        fileSize / FileUtils.ONE_MB_IN_BYTE
                    )
                )
            }
            // The second clause accepts any non-negative size not caught above, shown as whole
            // kilobytes rounded to the nearest; negative sizes fall through to the empty string.
            fileSize / FileUtils.ONE_MB_IN_BYTE > 1F || fileSize / FileUtils.ONE_MB_IN_BYTE >= 0 -> {
                String.format(
                    context.getString(com.elberex.core.R.string.common_s_file_d_mb_text),
                    extension,
                    String.format(
                        "%d ${context.getString(R.string.common_kb_unit)}",
                        (fileSize / FileUtils.ONE_KB_IN_BYTE).roundToInt()
                    )
                )
            }
            else -> {
                ""
            }
        }
    }

    /**
     * Получить расширение из строки адреса файла
     */
    fun getExtensionFromUrl(path: String): String = path
        .substringBefore('?').substringAfterLast('/')
        .substringAfterLast('.', "")
        .toUpperCase()

    /**
     * Получить расширение из адреса файла
     */
    fun getExtensionFromPath(path: String): String = path
        .substringAfterLast('.', "")

    /**
     * Единицы скачиваемого файла
     */
    fun getDownloadText(currentSize: Float, totalSize: Float): String =
        ("${context.getString(com.elberex.core.R.string.common_uploaded_d_from_d_text_android)} " +
            context.getString(R.string.auth_update_size_d_mb_text)).let {
                // The placeholders in the combined text are filled by currentSize and then
                // totalSize.
                String.format(it, currentSize, totalSize)
            }
}
