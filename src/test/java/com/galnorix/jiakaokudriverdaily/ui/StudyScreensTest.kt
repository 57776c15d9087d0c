/*
 * Launches the whole app on a phone-sized screen, reaches each study screen by tapping from the
 * home screen, and checks what it shows against the question bank and stores. State that a screen
 * reads at start is seeded before home(). The effects of taps are read back afterwards through the
 * same services.
 */
package com.galnorix.jiakaokudriverdaily.ui

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performScrollToNode
import com.galnorix.jiakaokudriverdaily.data.model.TopicForm
import com.galnorix.jiakaokudriverdaily.service.AnswerState
import com.galnorix.jiakaokudriverdaily.service.AnswerStateManager
import com.galnorix.jiakaokudriverdaily.service.StudyRecordService
import com.galnorix.jiakaokudriverdaily.service.TopicService
import com.galnorix.jiakaokudriverdaily.util.Prefs
import com.galnorix.jiakaokudriverdaily.viewmodel.SubjectViewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The study screens, each reached from the home screen of the running app (on a phone-sized screen). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h780dp")
class StudyScreensTest : RunningAppTest() {
    @Test fun hubCountsStreakUpToYesterdayAndSwitchesTabs() {
        // Formats the date that lies ago days back in the yyyy-MM-dd form used by the per-day
        // keys.
        fun day(ago: Int) = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            .format(Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -ago) }.time)
        // Days 1 and 2 back are consecutive and day 3 is empty, so the streak counted back from
        // yesterday is 2. The entry four days back lies past the gap, and today has no answers.
        listOf(1, 2, 4).forEach { Prefs.putInt("study_q_${day(it)}", 3) }
        home()
        waitFor("连续学习 2 天 · 今日已答 0 题")
        assertEquals(2, Prefs.getInt("hub_streak_n", 0))
        click("牌匣")
        waitFor("在练")
        click("手账")
        waitFor("⚙")
    }

    @Test fun practicePageOpensPracticesChoiceFamilyAndMockExam() {
        home()
        click("科目四 练习")
        val pictures = SubjectViewModel.getOrderPracticeTopics(4).count { it.topicImg.isNotEmpty() }
        click("图题")
        // The picture deck should hold every subject four question with an image; with 300 such
        // questions it shows "牌堆剩余 300 张".
        waitFor("牌堆剩余 $pictures 张")
        rule.onNode(hasContentDescription("题图")).assertExists() // the card draws the question's picture
        back()
        click("精选500题")
        waitFor("高频易错")
        back()
        click("模拟考试")
        waitFor("科目四模拟考试")
    }

    /** Answers the shown exam question right or wrong, as a user would tap it; returns it. */
    private fun answerShown(topics: List<TopicForm>, right: Boolean): TopicForm {
        // The exam stem is the one text node containing "】". Its text parts are joined so the
        // question can be matched by the stem after the bracket.
        val stem = rule.onNode(hasText("】", substring = true)).fetchSemanticsNode()
            .config[SemanticsProperties.Text].joinToString()
        val q = topics.first { stem.endsWith("】" + it.decodedTopic()) }
        // Type 1 questions use the true/false pair, the others their decoded options; each pair
        // maps a key to the label shown on screen.
        val options = if (q.topicType == 1) q.judgeOptions() else q.decodedOptions()
        fun label(key: String) = options.first { it.first == key }.second
        // Type 3 takes several taps and a confirm. The right path taps every key of the
        // comma-separated answer. The wrong path taps one key that is not accepted as correct on
        // its own.
        if (q.topicType == 3) {
            val keys = if (right) q.decodedStandardAnswer().split(",") else listOf(options.first { !q.isCorrectAnswer(it.first) }.first)
            keys.forEach { click(label(it)) }
            click("确认答案")
        } else {
            // For other types, a single tap on an option whose correctness matches right answers
            // the question.
            click(label(options.first { q.isCorrectAnswer(it.first) == right }.first))
        }
        return q
    }

    @Test fun mockExamScoresOutOf100AndItsWrongAnswerShowsAsWrong() {
        home()
        click("科目一 模拟考试")
        waitFor("交卷")
        val topics = SubjectViewModel.getOrderPracticeTopics(1)
        answerShown(topics, true)
        answerShown(topics, true)
        val wrong = answerShown(topics, false)
        click("交卷")
        waitFor("总题数")
        // The score takes the exam to hold topics.size questions: with 100, two right give 2 * 100
        // / 100 = 2. The rest are the total, 2 right, 1 wrong and 0 minutes.
        listOf("${2 * 100 / topics.size}", "${topics.size}", "2", "1", "0分钟").forEach { rule.onNodeWithText(it).assertExists() }
        assertEquals(1, TopicService.topicDao.getWrongQuestionStats(null).totalWrongQuestions)
        // All three exam answers count toward today's study record, while only the wrong one is
        // stored as a wrong question.
        assertEquals(3, StudyRecordService.today().questions)
        click("查看错题")
        waitFor(wrong.decodedTopic())
        rule.onNodeWithText("牌堆剩余 1 张").assertExists()
        // 返回首页 reuses the home below the exam, so Back from home has nothing left to return to.
        back()
        click("科目一 模拟考试")
        click("交卷")
        click("返回首页")
        waitFor("科目一 练习")
        // No enabled back callbacks means no screen is left to return to inside the app.
        app.onActivity { assertFalse(it.onBackPressedDispatcher.hasEnabledCallbacks()) }
    }

    @Test fun answerSheetCountsSavedStatesJumpsAndRestarts() {
        val key = AnswerStateManager.generatePracticeStateKey("order", 1)
        // Three saved states for subject one's order practice, which the answer sheet should total
        // as one right and one wrong.
        AnswerStateManager.saveAnswerState(key, AnswerState(1, "A", true, true, true, 1, 0, 0))
        AnswerStateManager.saveAnswerState(key, AnswerState(2, "A", true, true, false, 1, 1, 0))
        AnswerStateManager.saveAnswerState(key, AnswerState(0, "", false, false, false, 1, 1, 0))
        val n = SubjectViewModel.getOrderPracticeTopics(1).size
        home()
        click("科目一 练习")
        click("顺序练习")
        // Tapping the deck counter opens the answer sheet.
        click("牌堆剩余 $n 张")
        waitFor("共 $n 题 · 答对 1 · 答错 1")
        click("3")
        // Jumping to question 3 leaves n - 2 cards, for example 98 of 100; tapping the counter
        // again reopens the sheet.
        click("牌堆剩余 ${n - 2} 张")
        click("重新开始")
        waitFor("牌堆剩余 $n 张")
        // Restarting drops the saved states, so nothing is left at index 2.
        assertNull(AnswerStateManager.loadAnswerState(key, 2))
    }

    @Test fun categoryOpensSubjectFourChapterWithAnswersAnalysesAndPicture() {
        val topics = SubjectViewModel.getOrderPracticeTopics(4)
        // Takes the first subject four chapter with at least one picture question, so the final
        // scroll has an image to find.
        val (chapter, _) = TopicService.getChaptersWithCount(4)
            .first { c -> topics.any { it.topicChapter == c.first && it.topicImg.isNotEmpty() } }
        val first = topics.first { it.topicChapter == chapter }
        home()
        click("分类练习")
        click("科目四")
        click(chapter)
        waitFor("1. ${first.decodedTopic()}")
        rule.onNodeWithText("答案：${first.decodedStandardAnswer()}").assertExists()
        rule.onNodeWithText("解析：${first.analysis}").assertExists()
        // performScrollToNode fails when no node matches, so this is also the check that the
        // chapter's list draws a picture.
        rule.onNode(hasScrollToIndexAction()).performScrollToNode(hasContentDescription("题图"))
    }
}
