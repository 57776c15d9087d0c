/*
 * Practice by category for 科目一 or 科目四 (switch at the top): by question type (judge, single,
 * multiple, with picture), each opening its practice, and by chapter, each opening the chapter's
 * questions with the name URL-encoded in the route.
 */
package com.galnorix.jiakaokudriverdaily.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.galnorix.jiakaokudriverdaily.service.TopicService
import com.galnorix.jiakaokudriverdaily.ui.navigation.openQuestion
import com.galnorix.jiakaokudriverdaily.ui.navigation.openRoute
import com.galnorix.jiakaokudriverdaily.ui.theme.elevatedSurface
import com.galnorix.jiakaokudriverdaily.ui.theme.pageBackground
import com.galnorix.jiakaokudriverdaily.ui.theme.primary
import com.galnorix.jiakaokudriverdaily.ui.theme.textSecondary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.URLEncoder

/**
 * Draws the subject switch, four question-type entries and the subject's chapter list; each entry
 * navigates with the subject selected at tap time.
 */
@Composable
fun CategoryPracticeScreen(navController: NavController) {
    // Saveable, so the chosen subject survives configuration changes; it starts on 科目一 (1).
    var subject by rememberSaveable { mutableIntStateOf(1) }
    // Plain remember: after recreation the list starts empty until the effect loads it again.
    var chapters by remember { mutableStateOf<List<Pair<String, Int>>>(emptyList()) }
    // Keyed on subject, so switching subjects cancels a running load and starts a new one.
    LaunchedEffect(subject) {
        // The query runs on the IO dispatcher, and the state is written after it returns, back on
        // the effect's dispatcher.
        chapters = withContext(Dispatchers.IO) { TopicService.getChaptersWithCount(subject) }
    }
    Column(Modifier.fillMaxSize().background(pageBackground)) {
        SubPageTopBar("分类练习") { navController.popBackStack() }
        Row(Modifier.padding(16.dp).fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Pairs of subject code and label; the selected pair gets the primary background and
            // white text.
            listOf(1 to "科目一", 4 to "科目四").forEach { (s, label) ->
                Text(
                    label,
                    modifier = Modifier.weight(1f).background(if (subject == s) primary else elevatedSurface, RoundedCornerShape(20.dp))
                        .clickable { subject = s }.padding(vertical = 10.dp),
                    color = if (subject == s) Color.White else textSecondary, textAlign = TextAlign.Center, fontSize = 14.sp,
                )
            }
        }
        // Takes the remaining height and scrolls, so a long chapter list stays reachable below the
        // fixed top bar and switch.
        Column(Modifier.weight(1f).verticalScroll(rememberScrollState())) {
            SectionLabel("按题型")
            // The first value becomes the route's practiceType; for example, judge with subject 4
            // opens "question/judge/4".
            listOf("judge" to "判断题", "single" to "单选题", "multi" to "多选题", "image" to "图片题").forEach { (type, title) ->
                EntryRow(title) { openQuestion(navController, type, subject) }
            }
            SectionLabel("按章节")
            // Empty until the IO query returns, so at first only the section label shows.
            chapters.forEach { (name, count) ->
                PracticeEntryRow(name, count) {
                    // Encoding keeps reserved characters from splitting the route; for example, a
                    // name "A/B" travels as "A%2FB".
                    openRoute(navController, "chapter_questions/$subject/${URLEncoder.encode(name, "UTF-8")}")
                }
            }
        }
    }
}

@Composable
private fun SectionLabel(text: String) {
    Text(text, color = textSecondary, fontSize = 13.sp, modifier = Modifier.padding(start = 20.dp, top = 12.dp, bottom = 4.dp))
}
