package com.galnorix.jiakaokudriverdaily.ui

import android.content.Intent
import android.webkit.WebView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.galnorix.jiakaokudriverdaily.MainActivity
import com.galnorix.jiakaokudriverdaily.data.DeckSrsRepository
import com.galnorix.jiakaokudriverdaily.service.TopicService
import com.galnorix.jiakaokudriverdaily.ui.screens.ONBOARDING_SEEN
import com.galnorix.jiakaokudriverdaily.ui.screens.loadCacheSize
import com.galnorix.jiakaokudriverdaily.util.Prefs
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The Mine tab's rows and the question screen's controls, in the running app. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h780dp")
class MineAndQuestionTest {
    @get:Rule val rule = createEmptyComposeRule()
    private lateinit var app: ActivityScenario<MainActivity>
    private val context get() = ApplicationProvider.getApplicationContext<android.app.Application>()

    @After fun closeApp() { if (::app.isInitialized) app.close() }

    private fun waitFor(text: String) =
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun click(text: String) {
        waitFor(text)
        rule.onNodeWithText(text).apply { runCatching { performScrollTo() } }.performClick()
        rule.waitForIdle()
    }

    private fun back() {
        app.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        rule.waitForIdle()
    }

    private fun openMine() {
        Prefs.putBoolean(ONBOARDING_SEEN, true)
        app = ActivityScenario.launch(MainActivity::class.java)
        click("手账")
    }

    @Test fun mineRowsOpenTheirRoutes() {
        openMine()
        click("科目四模拟考试")
        waitFor("第 1/30 题") // subject 4 has 30 questions, subject 1 has 41
        back()
        click("连续打卡 0 天")
        waitFor("学习记录")
        back()
        click("考试日程（未设考试日）")
        waitFor("语音读题")
        back()
        click("隐私政策")
        rule.waitForIdle()
        app.onActivity {
            val web = it.window.decorView.webViews().single()
            assertEquals("https://partner.example/agreement/privacy", shadowOf(web).lastLoadedUrl)
        }
    }

    @Test fun mineMenusShareAndCheckUpdateAndClearCacheEmptiesIt() {
        File(context.cacheDir, "pages.bin").writeBytes(ByteArray(3000))
        val measured = loadCacheSize(context)
        openMine()
        click("检查更新")
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast())
        click("分享学习卡片")
        val chooser = shadowOf(context).nextStartedActivity
        val shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("我的备考学习档案"))
        assertTrue(measured != "0B")
        click(measured)
        waitFor("0B")
        assertTrue(context.cacheDir.listFiles()!!.isEmpty())
    }

    @Test fun starKnowItAndDontKnowReachFavoritesReviewAndResult() {
        openMine()
        click("题库")
        click("科目一 练习")
        click("顺序练习")
        waitFor("牌堆剩余 41 张")
        click("☆")
        waitFor("★")
        click("\uD83D\uDE0C 记住了")
        waitFor("牌堆剩余 40 张")
        click("\uD83D\uDE1F 不会") // nothing answered: stays on the question
        waitFor("牌堆剩余 40 张")
        assertEquals(2, DeckSrsRepository.level(101))
        assertEquals(0, DeckSrsRepository.level(102))
        assertEquals(listOf(101L), TopicService.getAllCollectedTopics().map { it.id })
        // The starred question is the whole "collect" practice; finishing it opens the result,
        // and Back from the result does not return to the finished question.
        back()
        back()
        back()
        click("手账")
        click("收藏夹（1 题）")
        click("练习收藏")
        waitFor("牌堆剩余 1 张")
        click("对")
        click("\uD83D\uDE0C 记住了")
        waitFor("本次答题结果")
        back()
        waitFor("练习收藏")
        assertTrue(rule.onAllNodesWithText("牌堆剩余 1 张").fetchSemanticsNodes().isEmpty())
    }
}

private fun android.view.View.webViews(): List<WebView> =
    if (this is WebView) listOf(this) else (this as? android.view.ViewGroup)?.let { g ->
        (0 until g.childCount).flatMap { g.getChildAt(it).webViews() }
    } ?: emptyList()
