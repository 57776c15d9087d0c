/*
 * Shows a three-segment deck screen under a hero banner, where the `segment` index picks which
 * content appears in one scrolling column. Segment 0 lists practice decks whose completion
 * percentages are computed while composing. Segment 1 loads review topics and their note summaries
 * on the IO dispatcher, from an effect that restarts whenever `segment` changes. The remaining
 * segment offers starred practice and the favorites list. `DeckSegmentRow` only reports taps
 * through its callback, and the caller stores the chosen index, so selection state lives in
 * `DeckLibraryScreen` alone.
 */
package com.galnorix.jiakaokudriverdaily.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController

import com.galnorix.jiakaokudriverdaily.R
import com.galnorix.jiakaokudriverdaily.data.DeckSrsRepository
import com.galnorix.jiakaokudriverdaily.data.model.PracticeMode
import com.galnorix.jiakaokudriverdaily.ui.components.AppDecorBackground
import com.galnorix.jiakaokudriverdaily.ui.components.TabHeroBanner
import com.galnorix.jiakaokudriverdaily.ui.navigation.openQuestion
import com.galnorix.jiakaokudriverdaily.ui.navigation.openRoute
import com.galnorix.jiakaokudriverdaily.ui.theme.cardBackground
import com.galnorix.jiakaokudriverdaily.ui.theme.elevatedSurface
import com.galnorix.jiakaokudriverdaily.ui.theme.primary
import com.galnorix.jiakaokudriverdaily.ui.theme.textPrimary
import com.galnorix.jiakaokudriverdaily.ui.theme.textSecondary
import com.galnorix.jiakaokudriverdaily.util.WrongNoteStore
import com.galnorix.jiakaokudriverdaily.viewmodel.SubjectViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Percentage of ordered-practice topics of the subject that already have an answer.
private fun practicePercent(subject: Int): Int {
    val topics = SubjectViewModel.getOrderPracticeTopics(subject)
    // Returning early for an empty list avoids dividing by zero in the next line.
    if (topics.isEmpty()) return 0
    // Integer math truncates the result, so 7 answered out of 30 topics gives 700 / 30 = 23, and
    // the value stays between 0 and 100.
    return topics.count { it.getAnswer(PracticeMode.ORDER).isNotEmpty() } * 100 / topics.size
}

/**
 * Builds a new list on every call, so each percentage is read again whenever segment 0 recomposes,
 * and the list order is the display order. Rows given a literal 0 always show 0%.
 */
private fun deckPracticeList(navController: NavController): List<DeckRow> = listOf(
    DeckRow(R.drawable.img_grid_order, "顺着刷法规", practicePercent(1)) { openQuestion(navController, "order", 1) },
    DeckRow(R.drawable.img_grid_daily, "高频五百", DeckSrsRepository.masteryPercent(1)) { openRoute(navController, "choice500/1") },
    DeckRow(R.drawable.img_grid_secret, "临门密卷", practicePercent(1)) { openRoute(navController, "secrecy/1") },
    DeckRow(R.drawable.img_grid_road, "安全文明卷", practicePercent(4)) { openQuestion(navController, "order", 4) },
    DeckRow(R.drawable.img_grid_mock, "全真考场", practicePercent(1)) { openRoute(navController, "simulation_exam?subjectType=1") },
    DeckRow(R.drawable.img_grid_road, "标志图录", 0) { navController.navigate("traffic_logo_category") },
    DeckRow(R.drawable.img_grid_collect, "口诀卡片", 0) { navController.navigate("shorthand_mnemonic") }
)

@Composable
fun DeckLibraryScreen(navController: NavController) {
    // Segment index: 0 for the first label, 1 for the second, and anything else falls to the
    // `else` branch in the `when` below.
    var segment by remember { mutableIntStateOf(0) }
    // Holds pairs of (shortened topic text, note summary). Leaving segment 1 does not clear this
    // list, so coming back shows the previous pairs until the new load finishes.
    var reviewNotes by remember { mutableStateOf<List<Pair<String, String>>>(emptyList()) }
    // Review notes are only loaded while the review segment is shown.
    LaunchedEffect(segment) {
        if (segment == 1) {
            // The repository and note-store reads run on IO, off the main thread. If `segment`
            // changes first, the effect is cancelled and its result is never assigned.
            reviewNotes = withContext(Dispatchers.IO) {
                // Each topic text is cut to its first 18 characters, and shorter text is kept
                // whole. It is paired with that topic's note summary, looked up by id.
                DeckSrsRepository.topicsForReview(1, 20).map { t ->
                    t.decodedTopic().take(18) to WrongNoteStore.summary(t.id)
                }
            }
        }
    }
    AppDecorBackground(0.32f, 0.9f) {
        Column(Modifier.fillMaxSize()) {
        TabHeroBanner(
            R.drawable.img_tab_deck_hero, "牌匣", "按牌型分开记 · 掌握度一眼看见",
            Modifier.statusBarsPadding()
        )
        DeckSegmentRow(
            segment,
            Modifier.padding(horizontal = 16.dp, vertical = 4.dp).fillMaxWidth(),
            listOf("在练", "回炉", "星标")
        ) { segment = it }
        // `weight(1f)` gives this column the height left under the banner and the segment row,
        // which gives `verticalScroll` a bounded height to scroll within.
        Column(
            Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            when (segment) {
                0 -> deckPracticeList(navController).forEach { row ->
                    DeckListRow(row)
                }
                1 -> {
                    TextButton(onClick = { openQuestion(navController, "srs_review", 1) }) {
                        Text(text = "开始复习")
                    }
                    // One rounded card per loaded pair. If nothing is loaded yet, only the two
                    // buttons appear.
                    reviewNotes.forEach { (topic, note) ->
                        Column(
                            Modifier
                                .fillMaxWidth()
                                .padding(vertical = 8.dp)
                                .clip(RoundedCornerShape(12.dp))
                                .background(cardBackground)
                                .padding(12.dp)
                        ) {
                            Text(text = topic, fontWeight = FontWeight.Medium)
                            // An empty summary hides the note line, leaving only the topic text in
                            // the card.
                            if (note.isNotEmpty()) {
                                Text(text = "笔记：$note", color = textSecondary, fontSize = 12.sp)
                            }
                        }
                    }
                    TextButton(onClick = { navController.navigate("wrong_questions") }) {
                        Text(text = "查看错题本")
                    }
                }
                else -> {
                    TextButton(onClick = { openQuestion(navController, "collect", 1) }) {
                        Text(text = "练习星标题")
                    }
                    TextButton(onClick = { navController.navigate("favorites") }) {
                        Text(text = "查看收藏")
                    }
                }
            }
            // Bottom spacing so the last card or button is not flush with the end of the scroll
            // area.
            Spacer(Modifier.height(24.dp))
        }
        }
    }
}

/**
 * Stateless segmented control. Each label gets `weight(1f)`, so three labels share the row width
 * equally. Tapping the pill that is already selected still calls `onSelect` with its index.
 */
@Composable
private fun DeckSegmentRow(
    selected: Int,
    modifier: Modifier,
    labels: List<String>,
    onSelect: (Int) -> Unit
) {
    Row(modifier, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        labels.forEachIndexed { idx, label ->
            val sel = selected == idx
            Text(
                text = label,
                modifier = Modifier
                    .weight(1f)
                    .clip(RoundedCornerShape(20.dp))
                    .background(if (sel) primary else elevatedSurface)
                    .clickable { onSelect(idx) }
                    .padding(vertical = 10.dp),
                textAlign = TextAlign.Center,
                color = if (sel) Color.White else textSecondary,
                fontSize = 13.sp,
                fontWeight = if (sel) FontWeight.Bold else FontWeight.Normal
            )
        }
    }
}

/**
 * Renders one `DeckRow` as a tappable card: icon, title, progress line, and a trailing arrow.
 */
@Composable
private fun DeckListRow(row: DeckRow) {
    // The modifier order makes the whole rounded card one tap target running `row.onClick`, with
    // the 14dp inner padding applied after the click area.
    Row(
        Modifier
            .fillMaxWidth()
            .padding(vertical = 6.dp)
            .clip(RoundedCornerShape(14.dp))
            .background(cardBackground)
            .clickable(onClick = row.onClick)
            .padding(14.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Image(
            painter = painterResource(row.iconRes),
            contentDescription = null,
            modifier = Modifier.size(44.dp).clip(RoundedCornerShape(12.dp)),
            contentScale = ContentScale.Crop
        )
        Spacer(Modifier.width(12.dp))
        // `weight(1f)` lets the title column take the free width, which pushes the arrow to the
        // right edge.
        Column(Modifier.weight(1f)) {
            Text(text = row.title, color = textPrimary, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
            // Shows the row's integer progress followed by a percent sign.
            Text(text = "已完成 ${row.progress}%", color = textSecondary, fontSize = 12.sp)
        }
        Text(text = "▶", color = Color(0xFFC4A15A), fontSize = 12.sp)
    }
}
