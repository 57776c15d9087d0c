/*
 * The practice page of one subject: one row per practice type that QuestionScreen loads, each
 * opening question/{type}/{subjectType}. The choice-500 family and the exam papers open their own
 * pages, and 模拟考试 opens the mock exam.
 */
package com.galnorix.jiakaokudriverdaily.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavController
import com.galnorix.jiakaokudriverdaily.ui.navigation.openQuestion
import com.galnorix.jiakaokudriverdaily.ui.navigation.openRoute
import com.galnorix.jiakaokudriverdaily.ui.theme.pageBackground

/**
 * Pairs of route type key and row title, in display order. Every key except the three that
 * PracticeScreen branches on is passed unchanged to openQuestion. A new key must therefore be a
 * type QuestionScreen loads, or it needs its own branch in the when.
 */
private val practiceTypes = listOf(
    "order" to "顺序练习",
    "random" to "随机练习",
    "undone" to "未做题",
    "daily" to "今日十题",
    "case20" to "案例二十题",
    "random20" to "随机二十题",
    "judge" to "判断题",
    "single" to "单选题",
    "multi" to "多选题",
    "image" to "图题",
    "wrong" to "错题练习",
    "collect" to "收藏练习",
    "srs_review" to "回炉复习",
    "choice" to "精选500题",
    "secrecy" to "考前密卷",
    "simulation" to "模拟考试",
)

@Composable
fun PracticeScreen(navController: NavController, subjectType: Int) {
    Column(Modifier.fillMaxSize().background(pageBackground)) {
        // Any subjectType other than 4 gets the subject-one title, e.g. 1 gives 科目一练习.
        SubPageTopBar(if (subjectType == 4) "科目四练习" else "科目一练习") { navController.popBackStack() }
        // weight(1f) gives the list the height left under the top bar, which gives verticalScroll
        // a bounded viewport.
        Column(Modifier.weight(1f).verticalScroll(rememberScrollState())) {
            practiceTypes.forEach { (type, title) ->
                EntryRow(title) {
                    // For example, with subjectType 4, "choice" opens choice500/4, "simulation"
                    // opens simulation_exam?subjectType=4 with the subject as a query argument,
                    // and "wrong" falls through to question/wrong/4 via openQuestion.
                    when (type) {
                        "choice" -> openRoute(navController, "choice500/$subjectType")
                        "secrecy" -> openRoute(navController, "secrecy/$subjectType")
                        "simulation" -> openRoute(navController, "simulation_exam?subjectType=$subjectType")
                        else -> openQuestion(navController, type, subjectType)
                    }
                }
            }
        }
    }
}
