package com.galnorix.jiakaokudriverdaily

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.speech.tts.TextToSpeech
import androidx.navigation.NavHostController
import androidx.navigation.compose.ComposeNavigator
import androidx.navigation.compose.composable
import androidx.navigation.createGraph
import androidx.test.core.app.ApplicationProvider
import com.galnorix.jiakaokudriverdaily.service.AnswerState
import com.galnorix.jiakaokudriverdaily.service.AnswerStateManager
import com.galnorix.jiakaokudriverdaily.service.PracticeProgress
import com.galnorix.jiakaokudriverdaily.service.PracticeProgressStats
import com.galnorix.jiakaokudriverdaily.service.StudyRecordService
import com.galnorix.jiakaokudriverdaily.service.UserService
import com.galnorix.jiakaokudriverdaily.util.CheckInHelper
import com.galnorix.jiakaokudriverdaily.util.EventBus
import com.galnorix.jiakaokudriverdaily.util.LoginGuard
import com.galnorix.jiakaokudriverdaily.util.Prefs
import com.galnorix.jiakaokudriverdaily.util.QuestionTtsHelper
import com.galnorix.jiakaokudriverdaily.util.WrongNoteStore
import com.galnorix.jiakaokudriverdaily.util.shareText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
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
    fun continuePositionAndProgressAreSavedPerPractice() {
        val key = AnswerStateManager.generatePracticeStateKey("order", 1)
        assertNull(AnswerStateManager.checkContinuePractice(key))
        AnswerStateManager.saveAnswerState(key, AnswerState(2, "A,C", true, true, false, 1, 1, 30))
        AnswerStateManager.saveAnswerState(key, AnswerState(5, "", false, false, false, 1, 1, 40))
        assertEquals(5, AnswerStateManager.checkContinuePractice(key))
        assertEquals("A,C", AnswerStateManager.loadAnswerState(key, 2)!!.selectedAnswer)
        assertNull(AnswerStateManager.checkContinuePractice(AnswerStateManager.generatePracticeStateKey("order", 4)))
        AnswerStateManager.clearAllQuestionStates(key, 6)
        assertNull(AnswerStateManager.checkContinuePractice(key))
        assertNull(AnswerStateManager.loadAnswerState(key, 2))

        val pKey = AnswerStateManager.generatePracticeProgressKey("order", 1)
        val progress = PracticeProgress(7, 2, 0L, PracticeProgressStats(40, 9, 7, 2, 77))
        AnswerStateManager.savePracticeProgress(pKey, progress)
        assertEquals(progress, AnswerStateManager.loadPracticeProgress(pKey))
        AnswerStateManager.savePracticeProgress(pKey, PracticeProgress())
        assertEquals(PracticeProgress(), AnswerStateManager.loadPracticeProgress(pKey))
    }

    @Test
    fun answersCountPerDayAndMarkTheWeek() {
        StudyRecordService.recordAnswer(true)
        StudyRecordService.recordAnswer(false)
        assertEquals(2 to 1, StudyRecordService.today().let { it.questions to it.correct })
        val recent = StudyRecordService.recent(30)
        assertEquals(30, recent.size)
        assertEquals(StudyRecordService.today(), recent[0])
        assertTrue(recent.drop(1).all { it.questions == 0 } && recent.map { it.day }.distinct().size == 30)
        val dots = CheckInHelper.weekDots()
        val todayIndex = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7 // Monday = 0
        assertEquals(List(7) { it == todayIndex }, dots)
    }

    @Test
    fun loginGuardSendsGuestsToLoginThenOn() {
        val nav = NavHostController(app).apply {
            navigatorProvider.addNavigator(ComposeNavigator())
            graph = createGraph(startDestination = "home") {
                listOf("home", "login", "wrong_questions", "favorites").forEach { composable(it) {} }
            }
        }
        assertFalse(UserService.isLoggedIn())
        LoginGuard.requireLoginAndNavigate(nav, "wrong_questions")
        assertEquals("login", nav.currentDestination?.route)
        UserService.signIn("小明")
        LoginGuard.onSignedIn(nav)
        assertEquals("wrong_questions", nav.currentDestination?.route)
        assertEquals("小明", UserService.currentUser().displayName())
        nav.popBackStack()
        assertEquals("home", nav.currentDestination?.route) // login is gone from the stack
        LoginGuard.requireLoginAndNavigate(nav, "favorites")
        assertEquals("favorites", nav.currentDestination?.route)
        UserService.signOut()
        assertFalse(UserService.isLoggedIn())
    }

    @Test
    fun eventWithoutListenerWaitsForTheNextOne() {
        var got: Any? = null
        val listener: (Any?) -> Unit = { got = it }
        EventBus.emit("jump_to_question", 1)
        EventBus.emit("jump_to_question", 7) // only the latest waits
        EventBus.on("jump_to_question", listener)
        assertNull(got) // posted to the main looper, not called inside on()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(7, got)
        EventBus.emit("jump_to_question", 3)
        assertEquals(3, got)
        EventBus.off("jump_to_question", listener)
        EventBus.emit("jump_to_question", 9)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(3, got)
        val later = mutableListOf<Any?>()
        EventBus.on("jump_to_question") { later += it }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf<Any?>(9), later)
    }

    @Test
    fun readAloudNotesAndShare() {
        QuestionTtsHelper.speak(app, "关闭时不读")
        assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance())
        Prefs.putBoolean("tts_enabled", true)
        QuestionTtsHelper.speak(app, "第一题")
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        tts.onInitListener.onInit(TextToSpeech.SUCCESS)
        assertEquals("第一题", tts.lastSpokenText)
        QuestionTtsHelper.speak(app, "第二题")
        assertEquals("第二题", tts.lastSpokenText)

        assertEquals("", WrongNoteStore.summary(101))
        WrongNoteStore.put(101, "\n  高速公路故障车警告标志要放在来车方向150米以外\n第二行")
        assertEquals("高速公路故障车警告标志要放在来车方向15…", WrongNoteStore.summary(101))

        app.shareText("分享", "连续学习3天")
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("分享", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("连续学习3天", send.getStringExtra(Intent.EXTRA_TEXT))
    }
}
