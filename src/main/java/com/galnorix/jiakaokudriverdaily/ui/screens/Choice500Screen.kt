/*
 * The choice-500 family of practices of one subject (精选500题, 高频易错, 冲刺练习, 易错练习),
 * each with its size, opening its practice. PracticeEntryRow is one such row; the exam papers page
 * uses it too.
 */
package com.galnorix.jiakaokudriverdaily.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.galnorix.jiakaokudriverdaily.ui.navigation.openQuestion
import com.galnorix.jiakaokudriverdaily.ui.theme.cardBackground
import com.galnorix.jiakaokudriverdaily.ui.theme.pageBackground
import com.galnorix.jiakaokudriverdaily.ui.theme.textPrimary
import com.galnorix.jiakaokudriverdaily.ui.theme.textSecondary
import com.galnorix.jiakaokudriverdaily.viewmodel.SubjectViewModel

/**
 * Each practice type gets one row whose tap opens that type's question practice for the same
 * subjectType. The row shows the type's title and its current question count.
 */
@Composable
fun Choice500Screen(navController: NavController, subjectType: Int) {
    // The first part of each pair is the key. It is used both to look up the topic list and as the
    // practice type handed to openQuestion. The second part is the row title. The order here sets
    // the order of the rows.
    val types = listOf("choice" to "精选500题", "high" to "高频易错", "sprint" to "冲刺练习", "fallibility" to "易错练习")
    // Only list sizes are kept, in the same order as types, so sizes[i] belongs to row i. The
    // lists are built during composition. Keying remember on subjectType recounts them when the
    // subject changes, but not on later recompositions.
    val sizes = remember(subjectType) { types.map { SubjectViewModel.selectChoice500TopicLists(subjectType, it.first).size } }
    Column(Modifier.fillMaxSize().background(pageBackground)) {
        // Back pops one entry off the stack.
        SubPageTopBar("精选500题") { navController.popBackStack() }
        types.forEachIndexed { i, (type, title) ->
            PracticeEntryRow(title, sizes[i]) { openQuestion(navController, type, subjectType) }
        }
    }
}

/**
 * Padding comes before background and clickable, so the 16/6 dp margin stays outside the card and
 * is not tappable. The inner 16 dp padding sits inside the card.
 */
@Composable
fun PracticeEntryRow(title: String, count: Int, onClick: () -> Unit) {
    Row(
        Modifier.padding(horizontal = 16.dp, vertical = 6.dp).fillMaxWidth()
            .background(cardBackground, RoundedCornerShape(12.dp)).clickable(onClick = onClick).padding(16.dp)
    ) {
        // Weight 1f lets the title take the free width, which pushes the count to the right edge.
        Text(title, color = textPrimary, fontSize = 16.sp, modifier = Modifier.weight(1f))
        // The count is shown as given, so an empty list reads as "0 题".
        Text("$count 题", color = textSecondary, fontSize = 14.sp)
    }
}
