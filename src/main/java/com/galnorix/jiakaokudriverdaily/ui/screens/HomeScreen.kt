/*
 * The home screen: a bottom bar with three tabs. 题库 is the hub below (entries to both subjects'
 * practice pages, their mock exams, subjects two and three, category practice, traffic signs and
 * mnemonics, plus today's count and the study streak), 牌匣 is DeckLibraryScreen and 手账 is
 * MineScreen. The hub computes the streak each time it is shown and stores it under
 * "hub_streak_n", where MineScreen and AchievementScreen read it.
 */
package com.galnorix.jiakaokudriverdaily.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.galnorix.jiakaokudriverdaily.R
import com.galnorix.jiakaokudriverdaily.service.StudyRecordService
import com.galnorix.jiakaokudriverdaily.ui.components.AppDecorBackground
import com.galnorix.jiakaokudriverdaily.ui.components.TabHeroBanner
import com.galnorix.jiakaokudriverdaily.ui.navigation.openRoute
import com.galnorix.jiakaokudriverdaily.ui.theme.cardBackground
import com.galnorix.jiakaokudriverdaily.ui.theme.primary
import com.galnorix.jiakaokudriverdaily.ui.theme.textPrimary
import com.galnorix.jiakaokudriverdaily.ui.theme.textSecondary
import com.galnorix.jiakaokudriverdaily.util.Prefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Only the selected tab is composed. Leaving the hub therefore disposes its LaunchedEffect, and
 * returning to it runs the streak computation again.
 */
@Composable
fun HomeScreen(navController: NavController) {
    // The tab index uses rememberSaveable, so the chosen tab survives recreation of the activity.
    var tab by rememberSaveable { mutableIntStateOf(0) }
    Column(Modifier.fillMaxSize()) {
        Box(Modifier.weight(1f)) {
            // Index 0 is the hub, 1 is the deck library, and any other value falls to MineScreen.
            when (tab) {
                0 -> HubTab(navController)
                1 -> DeckLibraryScreen(navController)
                else -> MineScreen(navController)
            }
        }
        // The background comes before navigationBarsPadding, so the bar colour extends under the
        // navigation bar.
        Row(Modifier.fillMaxWidth().background(cardBackground).navigationBarsPadding()) {
            // A label's position is the tab index it sets. This order must match the when above.
            listOf("题库", "牌匣", "手账").forEachIndexed { i, label ->
                Text(
                    label,
                    modifier = Modifier.weight(1f).clickable { tab = i }.padding(vertical = 14.dp),
                    color = if (tab == i) primary else textSecondary,
                    fontWeight = if (tab == i) FontWeight.Bold else FontWeight.Normal,
                    textAlign = TextAlign.Center, fontSize = 14.sp,
                )
            }
        }
    }
}

/** Consecutive days with answers, ending today, or yesterday when nothing was answered today. */
private fun studyStreak(): Int {
    // Up to 366 days are read, so the streak is capped there. The first entry is treated as today.
    val days = StudyRecordService.recent(366)
    // Skip today if it has no answers yet, so the streak from yesterday still counts. For
    // questions [0,5,3,0,2], start is 1, leaving [5,3,0,2], and takeWhile gives a streak of 2. For
    // [4,0,…] the result is 1. An empty list gives 0.
    val start = if ((days.firstOrNull()?.questions ?: 0) > 0) 0 else 1
    return days.drop(start).takeWhile { it.questions > 0 }.size
}

@Composable
private fun HubTab(navController: NavController) {
    // The banner starts from the stored value, so it shows the last known streak until the
    // background computation finishes.
    var streak by remember { mutableIntStateOf(Prefs.getInt("hub_streak_n", 0)) }
    var today by remember { mutableIntStateOf(0) }
    // With the Unit key, this runs once each time the hub enters composition.
    LaunchedEffect(Unit) {
        // Both record reads run on the IO dispatcher and come back as one pair.
        val (n, t) = withContext(Dispatchers.IO) { studyStreak() to StudyRecordService.today().questions }
        // The result is stored before the UI state is updated, so other screens that read the key
        // get the fresh streak.
        Prefs.putInt("hub_streak_n", n)
        streak = n
        today = t
    }
    // Each pair is a title and a route string passed to openRoute. The mock exams carry the
    // subject as a query argument.
    val entries = listOf(
        "科目一 练习" to "practice/1",
        "科目四 练习" to "practice/4",
        "科目一 模拟考试" to "simulation_exam?subjectType=1",
        "科目四 模拟考试" to "simulation_exam?subjectType=4",
        "科目二" to "subject_two",
        "科目三" to "subject_three",
        "分类练习" to "category_practice",
        "交通标志" to "traffic_logo_category",
        "速记口诀" to "shorthand_mnemonic",
    )
    AppDecorBackground(0.32f, 0.9f) {
        Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
            TabHeroBanner(
                R.drawable.img_home_checkin, "题库", "连续学习 $streak 天 · 今日已答 $today 题",
                Modifier.statusBarsPadding(),
            )
            // Each entry becomes an EntryRow without a subtitle.
            entries.forEach { (title, route) -> EntryRow(title) { openRoute(navController, route) } }
        }
    }
}

/** One tappable card row with a title and an optional grey line under it. */
@Composable
fun EntryRow(title: String, subtitle: String = "", onClick: () -> Unit) {
    // The modifier order matches PracticeEntryRow: outer margin, then the rounded card, then a
    // clickable area with inner padding.
    Column(
        Modifier.padding(horizontal = 16.dp, vertical = 6.dp).fillMaxWidth()
            .background(cardBackground, RoundedCornerShape(12.dp)).clickable(onClick = onClick).padding(16.dp)
    ) {
        Text(title, color = textPrimary, fontSize = 16.sp, fontWeight = FontWeight.Medium)
        // The empty default subtitle drops the second line completely.
        if (subtitle.isNotEmpty()) Text(subtitle, color = textSecondary, fontSize = 12.sp)
    }
}
