/*
 * Runs the whole app through the RunningAppTest base, using its home, click, waitFor and back
 * helpers and its app scenario. The tests cover the Mine tab (labelled 手账) and the question
 * screen: row routing, menus, settings and achievements backed by preferences, and the question
 * card's deck controls. Expectations use the bank's known ids and counts, 41 questions for subject
 * 1 and 30 for subject 4. Where Compose nodes are not enough, tests unwrap chooser intents to the
 * shared text, or draw the window to read option colours. A file-level helper collects WebViews
 * from the view tree.
 */
package com.galnorix.jiakaokudriverdaily.ui

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.webkit.WebView
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.galnorix.jiakaokudriverdaily.data.DeckSrsRepository
import com.galnorix.jiakaokudriverdaily.service.UserService
import com.galnorix.jiakaokudriverdaily.ui.screens.loadCacheSize
import com.galnorix.jiakaokudriverdaily.util.Prefs
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The Mine tab's rows and the question screen's controls, in the running app. */
@RunWith(RobolectricTestRunner::class)
class MineAndQuestionTest : RunningAppTest() {
    /**
     * A getter, so each use fetches the current application context.
     */
    private val context get() = ApplicationProvider.getApplicationContext<android.app.Application>()

    private fun openMine() {
        home()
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
        // The privacy page loads in a WebView outside Compose, so it is found by walking the decor
        // view; single fails if there is none or more than one.
        app.onActivity {
            val web = it.window.decorView.webViews().single()
            assertEquals("https://partner.example/agreement/privacy", shadowOf(web).lastLoadedUrl)
        }
    }

    @Test fun mineMenusShareAndCheckUpdateAndClearCacheEmptiesIt() {
        // 3000 bytes in the cache make the measured size nonzero, and that size label is then the
        // row to click.
        File(context.cacheDir, "pages.bin").writeBytes(ByteArray(3000))
        val measured = loadCacheSize(context)
        openMine()
        click("检查更新")
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast())
        click("分享学习卡片")
        val chooser = shadowOf(context).nextStartedActivity
        // Sharing goes through a chooser, with the real send intent nested inside it as
        // EXTRA_INTENT.
        val shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("我的备考学习档案"))
        assertTrue(measured != "0B")
        // Tapping the size row clears the cache; the row then reads 0B and the cache directory is
        // empty.
        click(measured)
        waitFor("0B")
        assertTrue(context.cacheDir.listFiles()!!.isEmpty())
    }

    @Test fun settingsSwitchOnReadAloudAndSetTheExamDate() {
        openMine()
        click("⚙")
        waitFor("语音读题")
        rule.onAllNodes(isToggleable())[1].performClick() // 消息通知, 语音读题, 深色模式
        click("考试日期")
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePicker months count from zero, so month 2 shows below as the third month.
        picker.updateDate(2027, 2, 5)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("2027-03-05")
        back()
        waitFor("考试日程（3月5日考试）")
        assertTrue(Prefs.getBoolean("tts_enabled", false)) // the switch QuestionTtsHelper honours
    }

    @Test fun achievementsUnlockByTheirRulesAndShare() {
        openMine()
        // The streak is stored before the archive opens, so the screen evaluates badges from it: 7
        // reaches the seven-day badge but not the thirty-day one.
        Prefs.putInt("hub_streak_n", 7)
        click("学习档案（成就 / 统计）")
        rule.waitForIdle()
        assertTrue(Prefs.getBoolean("badge_streak7", false))
        assertFalse(Prefs.getBoolean("badge_streak30", false))
        // Matches the clickable node with empty text, the share control here.
        rule.onNode(hasClickAction() and hasText("")).performClick()
        val shared = shadowOf(context).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("7", shared.getStringExtra(Intent.EXTRA_TEXT)) // badge names are empty in this build
    }

    @Test fun starNoteKnowItAndDontKnowReachTheDeckAndResult() {
        home()
        click("科目一 练习")
        click("顺序练习")
        // A fresh order practice deals all 41 subject 1 questions.
        waitFor("牌堆剩余 41 张")
        click("☆")
        waitFor("★")
        click("✏️")
        rule.onNode(hasSetTextAction()).performTextInput("随身携带驾驶证")
        click("保存")
        // 不会 moves on and takes the card off the pile, 41 to 40.
        click("\uD83D\uDE1F 不会")
        waitFor("牌堆剩余 40 张")
        click("\uD83D\uDE0C 记住了") // nothing answered: stays on the question
        waitFor("牌堆剩余 40 张")
        assertEquals(2, DeckSrsRepository.level(101)) // 不会: due for review
        assertEquals(0, DeckSrsRepository.level(102)) // 记住了
        // 回炉 lists the level-2 card with its note; 星标 practises the starred card, and ‹ on its
        // result does not return to the finished question.
        back()
        back()
        click("牌匣")
        click("回炉")
        waitFor("笔记：随身携带驾驶证")
        click("星标")
        click("练习星标题")
        // The star deck holds only the one starred card.
        waitFor("牌堆剩余 1 张")
        click("对")
        click("\uD83D\uDE0C 记住了")
        waitFor("本次答题结果")
        // ‹ on the result returns to the deck tab, and the finished question's card must not
        // reappear.
        click("‹")
        waitFor("在练") // back on the deck tab
        assertTrue(rule.onAllNodesWithText("牌堆剩余 1 张").fetchSemanticsNodes().isEmpty())
    }

    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun reciteModeHighlightsTheCorrectOption() {
        home()
        click("科目一 练习")
        click("顺序练习")
        waitFor("背题")
        rule.onNode(isToggleable()).performClick() // question 101 is a judge question, answer 对
        rule.waitForIdle()
        // Draws the window into a bitmap and reads the pixel 3 px below the top edge of the option
        // row, at its horizontal centre, inside the row's background rather than on its text.
        fun colour(row: String): Int {
            val box = rule.onNode(hasClickAction() and hasText(row)).fetchSemanticsNode().boundsInWindow
            var pixel = 0
            app.onActivity {
                val root = it.window.decorView
                val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
                root.draw(Canvas(bitmap))
                pixel = bitmap.getPixel(box.center.x.toInt(), box.top.toInt() + 3)
            }
            return pixel
        }
        val correct = colour("对")
        // Green must exceed red by more than 50 to count as the correct-answer highlight; the hex
        // value is the failure message.
        assertTrue(Integer.toHexString(correct), Color.green(correct) > Color.red(correct) + 50)
        // The wrong option keeps a plain white background.
        assertEquals(Color.WHITE, colour("错"))
    }

    @Test fun secrecyPartResultListsOnlyTheChapterOfItsWrongAnswer() {
        home()
        click("科目一 练习")
        click("考前密卷")
        click("套卷甲") // 101, 103, 106, 109, all of the first chapter
        waitFor("牌堆剩余 4 张")
        click("错") // 101 is 对
        click("\uD83D\uDE0C 记住了")
        // The other three cards are answered 不会, which ends the set and shows the result.
        repeat(3) { click("\uD83D\uDE1F 不会") }
        waitFor("道路交通安全法律、法规和规章")
        // The result lists only the first chapter; a second chapter's name must not appear.
        assertTrue(rule.onAllNodesWithText("道路交通信号").fetchSemanticsNodes().isEmpty())
    }

    @Test fun continueKeepsThePracticeClock() {
        home()
        click("科目一 练习")
        click("图题") // 117, 120, 124
        waitFor("牌堆剩余 3 张")
        // Advances the Compose test clock by 70 seconds of practice before the first answer.
        rule.mainClock.advanceTimeBy(70_000)
        click("B. 停车让行")
        click("\uD83D\uDE0C 记住了")
        click("\uD83D\uDE1F 不会")
        back()
        click("图题")
        click("继续") // at the second card
        waitFor("牌堆剩余 2 张")
        repeat(2) { click("\uD83D\uDE1F 不会") }
        waitFor("练习时间")
        val time = rule.onAllNodes(hasText(":", substring = true)).fetchSemanticsNodes()
            .map { it.config[SemanticsProperties.Text].joinToString() }.single { Regex("\\d+:\\d\\d").matches(it) }
        // The time is the one text matching minutes:seconds; a leading 1: shows the 70 seconds
        // from before leaving were kept after 继续.
        assertTrue(time, time.startsWith("1:"))
    }

    @Test fun signingOutOpensLoginAndMineThenReadsTheLocalUser() {
        // Signs in directly through the service before the tab is opened.
        UserService.signIn("小明")
        openMine()
        waitFor("小明")
        click("退出登录")
        click("确定退出")
        // Signing out lands on login; going back shows Mine with the local user and no sign-out
        // row.
        waitFor("账号登录")
        back()
        waitFor("本地学员")
        assertTrue(rule.onAllNodesWithText("退出登录").fetchSemanticsNodes().isEmpty())
    }
}

/**
 * Gathers every WebView under a view recursively: a WebView gives itself, a ViewGroup the combined
 * results of its children, and any other view an empty list.
 */
private fun android.view.View.webViews(): List<WebView> =
    if (this is WebView) listOf(this) else (this as? android.view.ViewGroup)?.let { g ->
        (0 until g.childCount).flatMap { g.getChildAt(it).webViews() }
    } ?: emptyList()
