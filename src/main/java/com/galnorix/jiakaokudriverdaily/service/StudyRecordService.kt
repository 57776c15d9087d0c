package com.galnorix.jiakaokudriverdaily.service

import com.galnorix.jiakaokudriverdaily.util.Prefs
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** One calendar day (yyyy-MM-dd, local time) of answers. */
data class DayStat(val day: String, val questions: Int, val correct: Int)

/** Answers given per local calendar day, counted in Prefs. */
object StudyRecordService {
    fun recordAnswer(correct: Boolean) {
        val day = dayOf(Calendar.getInstance())
        Prefs.putInt("study_q_$day", Prefs.getInt("study_q_$day", 0) + 1)
        if (correct) Prefs.putInt("study_c_$day", Prefs.getInt("study_c_$day", 0) + 1)
    }

    fun today(): DayStat = stat(dayOf(Calendar.getInstance()))

    /** The last [days] days ending today, newest first, days without answers included as zeros. */
    fun recent(days: Int): List<DayStat> = List(days) { i ->
        stat(dayOf(Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -i) }))
    }

    internal fun dayOf(cal: Calendar): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(cal.time)

    private fun stat(day: String) = DayStat(day, Prefs.getInt("study_q_$day", 0), Prefs.getInt("study_c_$day", 0))
}
