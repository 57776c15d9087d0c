package com.galnorix.jiakaokudriverdaily.util

import com.galnorix.jiakaokudriverdaily.service.StudyRecordService
import java.util.Calendar

object CheckInHelper {
    /** Monday..Sunday of this week: true where StudyRecordService has answers that day. */
    fun weekDots(): List<Boolean> {
        val studied = StudyRecordService.recent(7).filter { it.questions > 0 }.map { it.day }.toSet()
        val monday = Calendar.getInstance().apply {
            // Days since Monday: Calendar counts Sunday as 1, Monday as 2.
            add(Calendar.DAY_OF_YEAR, -((get(Calendar.DAY_OF_WEEK) + 5) % 7))
        }
        return List(7) { i ->
            StudyRecordService.dayOf((monday.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, i) }) in studied
        }
    }
}
