/*
 * The questions of one chapter of a subject, each with its picture (when it has one), its options,
 * the correct answer and the analysis. TopicImage draws a question's picture from the drawable
 * named by topicImg; the mock exam uses it too.
 */
package com.galnorix.jiakaokudriverdaily.ui.screens

import android.annotation.SuppressLint
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.galnorix.jiakaokudriverdaily.data.model.TopicForm
import com.galnorix.jiakaokudriverdaily.ui.theme.cardBackground
import com.galnorix.jiakaokudriverdaily.ui.theme.pageBackground
import com.galnorix.jiakaokudriverdaily.ui.theme.success
import com.galnorix.jiakaokudriverdaily.ui.theme.textPrimary
import com.galnorix.jiakaokudriverdaily.ui.theme.textSecondary
import com.galnorix.jiakaokudriverdaily.viewmodel.SubjectViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads the subject's questions from SubjectViewModel.getOrderPracticeTopics, keeps the ones in
 * this chapter in the order returned, and lists each with its answer and analysis.
 */
@Composable
fun ChapterQuestionsScreen(navController: NavController, subjectType: Int, chapter: String) {
    // Empty until the load finishes, so the list first renders with no items.
    var topics by remember { mutableStateOf<List<TopicForm>>(emptyList()) }
    // Keyed on both arguments, so a different subject or chapter triggers a reload.
    LaunchedEffect(subjectType, chapter) {
        topics = withContext(Dispatchers.IO) {
            // An exact string match on topicChapter, so the chapter must arrive already
            // URL-decoded.
            SubjectViewModel.getOrderPracticeTopics(subjectType).filter { it.topicChapter == chapter }
        }
    }
    Column(Modifier.fillMaxSize().background(pageBackground)) {
        SubPageTopBar(chapter) { navController.popBackStack() }
        LazyColumn(Modifier.weight(1f), contentPadding = PaddingValues(vertical = 8.dp)) {
            // The number i + 1 counts within this chapter; it is not the question's id.
            itemsIndexed(topics) { i, t ->
                Column(
                    Modifier.padding(horizontal = 16.dp, vertical = 6.dp).fillMaxWidth()
                        .background(cardBackground, RoundedCornerShape(12.dp)).padding(16.dp)
                ) {
                    Text("${i + 1}. ${t.decodedTopic()}", color = textPrimary, fontSize = 16.sp, fontWeight = FontWeight.Medium)
                    // An empty topicImg, which is what the import stores when the JSON has no
                    // image, skips the picture.
                    if (t.topicImg.isNotEmpty()) TopicImage(t.topicImg)
                    // Judge questions (type 1) list no options; their answer shows as 对 or 错
                    // below.
                    if (t.topicType != 1) {
                        // Each text already starts with its letter, e.g. "A. …", so the letter
                        // half of the pair is ignored.
                        t.decodedOptions().forEach { (_, text) ->
                            Text(text, color = textPrimary, fontSize = 14.sp, modifier = Modifier.padding(top = 4.dp))
                        }
                    }
                    // For choice questions the letters are sorted and comma-joined, e.g. a stored
                    // "C, A" shows as "A,C".
                    Text("答案：${t.decodedStandardAnswer()}", color = success, fontSize = 14.sp, modifier = Modifier.padding(top = 8.dp))
                    Text("解析：${t.analysis}", color = textSecondary, fontSize = 13.sp, modifier = Modifier.padding(top = 4.dp))
                }
            }
        }
    }
}

/** The question picture: the drawable named [name]; nothing when no drawable has that name. */
@SuppressLint("DiscouragedApi")
@Composable
fun TopicImage(name: String) {
    val context = LocalContext.current
    // Looked up once per name; getIdentifier returns 0 when this package has no drawable with that
    // name.
    val id = remember(name) { context.resources.getIdentifier(name, "drawable", context.packageName) }
    // painterResource can't load id 0, so in that case nothing is drawn.
    if (id != 0) {
        // Fit keeps the whole picture inside the 160 dp box without cropping.
        Image(
            painterResource(id), contentDescription = "题图", contentScale = ContentScale.Fit,
            modifier = Modifier.fillMaxWidth().height(160.dp).padding(vertical = 8.dp),
        )
    }
}
