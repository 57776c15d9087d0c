/*
 * The exam papers of one subject: the whole set (考前密卷) and its three parts, cut into thirds as
 * QuestionScreen's secrecyPart cuts them, each opening its practice, above the stats that
 * SubjectViewModel keeps for the whole set.
 */
package com.galnorix.jiakaokudriverdaily.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.galnorix.jiakaokudriverdaily.ui.navigation.openQuestion
import com.galnorix.jiakaokudriverdaily.ui.theme.pageBackground
import com.galnorix.jiakaokudriverdaily.ui.theme.textPrimary
import com.galnorix.jiakaokudriverdaily.viewmodel.SubjectViewModel

@Composable
fun SecrecyScreen(navController: NavController, subjectType: Int) {
    val all = remember(subjectType) { SubjectViewModel.selectSecrecyTopicLists(subjectType) }
    val stats = remember(subjectType) { SubjectViewModel.getSecrecyStats(subjectType) }
    // The same cuts as secrecyPart: a third (at least 1) each, the rest in 丙.
    val third = (all.size / 3).coerceAtLeast(1)
    val papers = listOf(
        Triple("secrecy", "考前密卷", all.size),
        Triple("secrecy_a", "套卷甲", all.take(third).size),
        Triple("secrecy_b", "套卷乙", all.drop(third).take(third).ifEmpty { all }.size),
        Triple("secrecy_c", "套卷丙", all.drop(third * 2).ifEmpty { all.takeLast(third.coerceAtMost(all.size)) }.size),
    )
    val accuracy = if (stats.answered > 0) stats.correct * 100 / stats.answered else 0
    Column(Modifier.fillMaxSize().background(pageBackground)) {
        SubPageTopBar("考前密卷") { navController.popBackStack() }
        Text(
            "已答 ${stats.answered} 题 · 答对 ${stats.correct} 题 · 正确率 $accuracy%",
            color = textPrimary, fontSize = 15.sp, modifier = Modifier.padding(16.dp)
        )
        papers.forEach { (type, title, size) ->
            PracticeEntryRow(title, size) { openQuestion(navController, type, subjectType) }
        }
    }
}
