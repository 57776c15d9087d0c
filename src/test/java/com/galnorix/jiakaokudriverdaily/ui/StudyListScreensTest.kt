/*
 * Renders each list page alone inside a small NavHost that jumps straight to the page's route. It
 * then checks what the page lists and which practice route its button opens. Records are seeded
 * through the real services and view model before the page is composed. The question route is a
 * plain text destination that prints its two arguments, so a test can assert where a button
 * navigated without rendering a practice screen.
 */
package com.galnorix.jiakaokudriverdaily.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.galnorix.jiakaokudriverdaily.data.model.PracticeMode
import com.galnorix.jiakaokudriverdaily.service.StudyRecordService
import com.galnorix.jiakaokudriverdaily.service.TopicService
import com.galnorix.jiakaokudriverdaily.ui.navigation.choice500Screen
import com.galnorix.jiakaokudriverdaily.ui.navigation.favoritesScreen
import com.galnorix.jiakaokudriverdaily.ui.navigation.secrecyScreen
import com.galnorix.jiakaokudriverdaily.ui.navigation.studyRecordsScreen
import com.galnorix.jiakaokudriverdaily.ui.navigation.wrongQuestionsScreen
import com.galnorix.jiakaokudriverdaily.viewmodel.SubjectViewModel
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The list pages (wrong answers, starred, study records, 精选500题, 考前密卷), each through AppNav's
 * glue, with the practice routes they open.
 */
@RunWith(RobolectricTestRunner::class)
class StudyListScreensTest {
    @get:Rule val rule = createComposeRule()

    /**
     * The start destination navigates to route on first composition, so the page is pushed above
     * start. Patterns with a placeholder, such as "choice500/{subjectType}" reached by
     * "choice500/4", declare subjectType as an Int argument.
     */
    private fun open(pattern: String, route: String, screen: @Composable AnimatedVisibilityScope.(NavHostController) -> Unit) =
        rule.setContent {
            val nav = rememberNavController()
            NavHost(nav, "start") {
                composable("start") { LaunchedEffect(Unit) { nav.navigate(route) } }
                composable(pattern, if ("{" in pattern) listOf(navArgument("subjectType") { type = NavType.IntType }) else emptyList()) { screen(nav) }
                // Its arguments are declared without a type, so both are read back as strings;
                // navigating to "question/wrong/1" shows "练习 wrong/1".
                composable("question/{practiceType}/{subjectType}") { e ->
                    Text("练习 ${e.arguments?.getString("practiceType")}/${e.arguments?.getString("subjectType")}")
                }
            }
        }

    /**
     * Must run after open, since it taps a node in the composed page; practice is the part of the
     * route after "question/".
     */
    private fun opens(button: String, practice: String) {
        rule.onNodeWithText(button).performClick()
        rule.onNodeWithText("练习 $practice").assertExists()
    }

    /**
     * Expects the page to hold exactly one question, the first ordered topic of subject one, with
     * its stem and answer line, before tapping the practice button.
     */
    private fun checkList(button: String, practice: String) {
        val t = SubjectViewModel.getOrderPracticeTopics(1).first()
        rule.onNodeWithText("共 1 题").assertExists()
        rule.onNodeWithText(t.decodedTopic()).assertExists()
        rule.onNodeWithText("答案：${t.decodedStandardAnswer()}").assertExists()
        opens(button, practice)
    }

    @Test fun wrongQuestionsShowsWrongAnswersAndPractisesThem() {
        // t is given the first of A to D that it does not accept and u its own standard answer, so
        // only t should be listed.
        val (t, u) = SubjectViewModel.getOrderPracticeTopics(1)
        TopicService.submitAnswer(t.id, PracticeMode.ORDER, listOf("A", "B", "C", "D").first { !t.isCorrectAnswer(it) })
        TopicService.submitAnswer(u.id, PracticeMode.ORDER, u.decodedStandardAnswer())
        open("wrong_questions", "wrong_questions") { wrongQuestionsScreen(it) }
        checkList("练习错题", "wrong/1")
    }

    @Test fun favoritesShowsStarredAndPractisesThem() {
        TopicService.setCollected(SubjectViewModel.getOrderPracticeTopics(1).first().id, true)
        open("favorites", "favorites") { favoritesScreen(it) }
        checkList("练习收藏", "collect/1")
    }

    @Test fun studyRecordsShowsDaysWithAnswersAndTotal() {
        // Two right out of three gives 2 * 100 / 3 = 66 after integer division. All three land on
        // today, so the day list has one row and "正确率" appears twice: in the summary and in that
        // row.
        listOf(true, false, true).forEach(StudyRecordService::recordAnswer)
        open("study_records", "study_records") { studyRecordsScreen(it) }
        rule.onNodeWithText("近30天共答 3 题，答对 2 题，正确率 66%").assertExists()
        rule.onNodeWithText(StudyRecordService.today().day).assertExists()
        rule.onNodeWithText("答题 3 · 答对 2 · 正确率 66%").assertExists()
        rule.onAllNodesWithText("正确率", substring = true).assertCountEquals(2)
    }

    @Test fun choice500ShowsSizesAndOpensPractice() {
        // The expected size comes from the same view model call the page uses, so the check holds
        // for any question bank.
        val n = SubjectViewModel.selectChoice500TopicLists(4, "high").size
        open("choice500/{subjectType}", "choice500/4") { choice500Screen(it) }
        rule.onNodeWithText("高频易错").assertTextContains("$n 题")
        opens("高频易错", "high/4")
    }

    @Test fun secrecyShowsPartsAndStatsAndOpensPart() {
        val all = SubjectViewModel.selectSecrecyTopicLists(1)
        SubjectViewModel.updateSecrecyStats(1, all[0].id, "A", true)
        SubjectViewModel.updateSecrecyStats(1, all[1].id, "B", false)
        SubjectViewModel.updateSecrecyStats(1, all[0].id, "B", false) // a question counts once, latest result
        open("secrecy/{subjectType}", "secrecy/1") { secrecyScreen(it) }
        // all[0] ends wrong after its second answer and all[1] is wrong, so there are two answered
        // and none right.
        rule.onNodeWithText("已答 2 题 · 答对 0 题 · 正确率 0%").assertExists()
        // The third part takes what the first two leave: with 100 questions, 100 - 100 / 3 * 2 =
        // 34.
        rule.onNodeWithText("套卷丙").assertTextContains("${all.size - all.size / 3 * 2} 题")
        opens("套卷乙", "secrecy_b/1")
    }
}
