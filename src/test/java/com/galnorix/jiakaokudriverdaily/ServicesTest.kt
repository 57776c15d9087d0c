/*
 * Exercises app-wide helpers that keep state in preferences or memory: study check-ins, the event
 * bus, read-aloud and wrong-answer notes. Robolectric's main looper and text-to-speech shadow
 * stand in for the device. Posted callbacks run only when the looper is idled, and speech starts
 * only after the test fires the init listener itself.
 */
package com.galnorix.jiakaokudriverdaily

import android.app.Application
import android.os.Looper
import android.speech.tts.TextToSpeech
import androidx.test.core.app.ApplicationProvider
import com.galnorix.jiakaokudriverdaily.service.StudyRecordService
import com.galnorix.jiakaokudriverdaily.util.CheckInHelper
import com.galnorix.jiakaokudriverdaily.util.EventBus
import com.galnorix.jiakaokudriverdaily.util.Prefs
import com.galnorix.jiakaokudriverdaily.util.QuestionTtsHelper
import com.galnorix.jiakaokudriverdaily.util.WrongNoteStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class ServicesTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun weekMarksTheDaysWithAnswers() {
        StudyRecordService.recordAnswer(false)
        val dots = CheckInHelper.weekDots()
        // Calendar numbers Sunday 1 to Saturday 7; adding 5 and taking mod 7 maps Monday (2) to 0
        // and Sunday (1) to 6.
        val todayIndex = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7 // Monday = 0
        // One recorded answer, even a wrong one, marks today and no other day of the week.
        assertEquals(List(7) { it == todayIndex }, dots)
    }

    @Test
    fun eventWithoutListenerWaitsForTheNextOne() {
        var got: Any? = null
        val listener: (Any?) -> Unit = { got = it }
        EventBus.emit("jump_to_question", 1)
        // An emit with no listener keeps only the last value, which on() later delivers.
        EventBus.emit("jump_to_question", 7) // only the latest waits
        EventBus.on("jump_to_question", listener)
        assertNull(got) // posted to the main looper, not called inside on()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(7, got)
        // With a listener registered, emit calls it directly, with no looper idle needed.
        EventBus.emit("jump_to_question", 3)
        assertEquals(3, got)
        EventBus.off("jump_to_question", listener)
        EventBus.emit("jump_to_question", 9)
        shadowOf(Looper.getMainLooper()).idle()
        // After off, 9 does not reach the removed listener; it is kept and goes to the next
        // listener registered.
        assertEquals(3, got)
        val later = mutableListOf<Any?>()
        EventBus.on("jump_to_question") { later += it }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf<Any?>(9), later)
    }

    @Test
    fun readAloudAndNoteSummary() {
        // With tts_enabled unset, speak creates no speech engine at all.
        QuestionTtsHelper.speak(app, "关闭时不读")
        assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance())
        Prefs.putBoolean("tts_enabled", true)
        QuestionTtsHelper.speak(app, "第一题")
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        // Firing init by hand stands in for the engine becoming ready; text given before that is
        // spoken then.
        tts.onInitListener.onInit(TextToSpeech.SUCCESS)
        assertEquals("第一题", tts.lastSpokenText)
        // Once initialised, the same engine speaks the next text straight away.
        QuestionTtsHelper.speak(app, "第二题")
        assertEquals("第二题", tts.lastSpokenText)

        assertEquals("", WrongNoteStore.summary(101))
        WrongNoteStore.put(101, "\n  高速公路故障车警告标志要放在来车方向150米以外\n第二行")
        // The summary drops the leading newline and spaces and keeps the first 20 characters,
        // followed by an ellipsis.
        assertEquals("高速公路故障车警告标志要放在来车方向15…", WrongNoteStore.summary(101))
    }
}
