/*
 * The answer sheet of the running practice: its questions as numbered cells, green when answered
 * right, red when wrong, grey when not yet answered, and the current one in the primary colour.
 * Picking a cell or restarting tells QuestionScreen through EventBus, then goes back to it.
 */
package com.galnorix.jiakaokudriverdaily.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.galnorix.jiakaokudriverdaily.service.AnswerStateManager
import com.galnorix.jiakaokudriverdaily.ui.theme.elevatedSurface
import com.galnorix.jiakaokudriverdaily.ui.theme.error
import com.galnorix.jiakaokudriverdaily.ui.theme.pageBackground
import com.galnorix.jiakaokudriverdaily.ui.theme.primary
import com.galnorix.jiakaokudriverdaily.ui.theme.success
import com.galnorix.jiakaokudriverdaily.ui.theme.textPrimary
import com.galnorix.jiakaokudriverdaily.ui.theme.textSecondary
import com.galnorix.jiakaokudriverdaily.util.EventBus
import com.galnorix.jiakaokudriverdaily.viewmodel.SubjectViewModel

@Composable
fun QuestionProgressScreen(navController: NavController, practiceType: String, subjectType: Int, currentIndex: Int) {
    // The states are read under the key built from practiceType and subjectType. A practice's
    // answers appear here only if they were saved under this same key.
    val key = AnswerStateManager.generatePracticeStateKey(practiceType, subjectType)
    // remember has no keys, so the states are read once while the sheet is in composition. The
    // cell count is the size of SubjectViewModel's current practice list, and an entry is null
    // when no state is stored for that index.
    val states = remember {
        List(SubjectViewModel.getCurrentPracticeQuestions().size) { AnswerStateManager.loadAnswerState(key, it) }
    }
    Column(Modifier.fillMaxSize().background(pageBackground)) {
        SubPageTopBar("答题卡") { navController.popBackStack() }
        // Only states with showResult true are counted, so null and unrevealed ones fall in
        // neither count. For example, 10 cells with 3 shown right, 2 shown wrong and 5 null give
        // "共 10 题 · 答对 3 · 答错 2".
        Text(
            "共 ${states.size} 题 · 答对 ${states.count { it?.showResult == true && it.isCorrect }}" +
                " · 答错 ${states.count { it?.showResult == true && !it.isCorrect }}",
            color = textSecondary, fontSize = 13.sp, modifier = Modifier.padding(16.dp),
        )
        // Six fixed columns. weight(1f) lets the grid take the remaining height and keeps the
        // restart button visible below it.
        LazyVerticalGrid(GridCells.Fixed(6), Modifier.weight(1f).padding(horizontal = 12.dp)) {
            items(states.size) { i ->
                val s = states[i]
                // Branch order matters. The current index wins over any result. A null state makes
                // s?.showResult != true hold, so it is grey. Reaching s.isCorrect therefore means
                // s is non-null and revealed.
                val bg = when {
                    i == currentIndex -> primary
                    s?.showResult != true -> elevatedSurface
                    s.isCorrect -> success
                    else -> error
                }
                Box(
                    Modifier.padding(4.dp).aspectRatio(1f).background(bg, CircleShape).clickable {
                        // The index is zero-based, like currentIndex, and is emitted before
                        // popping so the event leaves while this screen is still current.
                        EventBus.emit("jump_to_question", i)
                        navController.popBackStack()
                    },
                    contentAlignment = Alignment.Center,
                ) {
                    // Cell labels are one-based, e.g. index 0 shows "1". White text is used on
                    // every coloured cell, textPrimary only on the grey ones.
                    Text("${i + 1}", color = if (bg == elevatedSurface) textPrimary else Color.White, fontSize = 14.sp)
                }
            }
        }
        // Restart sends "restart_practice" with no payload and goes back. This screen clears none
        // of the states it shows.
        Button(
            onClick = {
                EventBus.emit("restart_practice")
                navController.popBackStack()
            },
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            colors = ButtonDefaults.buttonColors(containerColor = primary),
        ) { Text("重新开始") }
    }
}
