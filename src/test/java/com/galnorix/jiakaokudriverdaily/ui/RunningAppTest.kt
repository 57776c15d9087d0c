package com.galnorix.jiakaokudriverdaily.ui

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import com.galnorix.jiakaokudriverdaily.MainActivity
import com.galnorix.jiakaokudriverdaily.ui.screens.ONBOARDING_SEEN
import com.galnorix.jiakaokudriverdaily.util.Prefs
import org.junit.After
import org.junit.Rule

/** Drives the running app from its home screen as a user would (tests run on a phone-sized screen). */
abstract class RunningAppTest {
    @get:Rule val rule = createEmptyComposeRule()
    protected lateinit var app: ActivityScenario<MainActivity>

    protected fun waitFor(text: String) =
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /** Taps [text], first scrolling it into view when it sits in a scrolling list. */
    protected fun click(text: String) {
        waitFor(text)
        rule.onNodeWithText(text).apply { runCatching { performScrollTo() } }.performClick()
        rule.waitForIdle()
    }

    protected fun back() {
        app.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        rule.waitForIdle()
    }

    /** Closing the app disposes its screens, so none stays registered on EventBus for later tests. */
    @After fun closeApp() { if (::app.isInitialized) app.close() }

    protected fun home() {
        Prefs.putBoolean(ONBOARDING_SEEN, true)
        app = ActivityScenario.launch(MainActivity::class.java)
        waitFor("科目一 练习")
    }
}
