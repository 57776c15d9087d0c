/*
 * Shows the last 30 days of answers from StudyRecordService: a total line, then one row per day
 * that has answers, with its questions, correct answers and accuracy.
 */
package com.galnorix.jiakaokudriverdaily.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.galnorix.jiakaokudriverdaily.service.StudyRecordService
import com.galnorix.jiakaokudriverdaily.ui.theme.cardBackground
import com.galnorix.jiakaokudriverdaily.ui.theme.pageBackground
import com.galnorix.jiakaokudriverdaily.ui.theme.textPrimary
import com.galnorix.jiakaokudriverdaily.ui.theme.textSecondary

/** Whole percent of correct answers; 0 when nothing was answered. */
private fun accuracy(questions: Int, correct: Int) = if (questions > 0) correct * 100 / questions else 0

/**
 * The records are read once per composition entry, and the totals are computed from the same
 * filtered list as the rows.
 */
@Composable
fun StudyRecordsScreen(navController: NavController) {
    // Days with no answers are dropped, so only days that have answers get a row.
    val days = remember { StudyRecordService.recent(30).filter { it.questions > 0 } }
    // The totals are sums over the kept days. Dropped days add no questions.
    val questions = days.sumOf { it.questions }
    val correct = days.sumOf { it.correct }
    Column(Modifier.fillMaxSize().background(pageBackground)) {
        SubPageTopBar("学习记录") { navController.popBackStack() }
        // Overall accuracy comes from the summed counts, not an average of daily rates. For
        // example, days of 10/5 and 30/27 give 32 of 40, which is 80%, not 70%.
        Text(
            "近30天共答 $questions 题，答对 $correct 题，正确率 ${accuracy(questions, correct)}%",
            color = textPrimary, fontSize = 15.sp, modifier = Modifier.padding(16.dp)
        )
        // weight(1f) gives the list the height below the summary line.
        LazyColumn(Modifier.weight(1f)) {
            items(days) { d ->
                Row(Modifier.fillMaxWidth().background(cardBackground).padding(horizontal = 16.dp, vertical = 12.dp)) {
                    Text(d.day, color = textPrimary, fontSize = 14.sp, modifier = Modifier.weight(1f))
                    // The percent is truncated, e.g. 7 correct of 9 shows 77%.
                    Text(
                        "答题 ${d.questions} · 答对 ${d.correct} · 正确率 ${accuracy(d.questions, d.correct)}%",
                        color = textSecondary, fontSize = 14.sp
                    )
                }
            }
        }
    }
}
