/*
 * The mock exam of one subject: the exam questions one at a time, with a running clock kept across
 * recreation. Each answer is graded and recorded like a practice answer (TopicService and
 * StudyRecordService), so wrong ones show among the wrong questions. A single or judge answer is
 * taken on tap, a multiple one on confirm. Handing in, or answering the last question, opens
 * exam_result with the score out of 100 and replaces the exam on the back stack.
 */
package com.galnorix.jiakaokudriverdaily.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.galnorix.jiakaokudriverdaily.data.db.DatabaseManager
import com.galnorix.jiakaokudriverdaily.data.model.PracticeMode
import com.galnorix.jiakaokudriverdaily.data.model.TopicForm
import com.galnorix.jiakaokudriverdaily.service.StudyRecordService
import com.galnorix.jiakaokudriverdaily.service.TopicService
import com.galnorix.jiakaokudriverdaily.ui.theme.cardBackground
import com.galnorix.jiakaokudriverdaily.ui.theme.pageBackground
import com.galnorix.jiakaokudriverdaily.ui.theme.primary
import com.galnorix.jiakaokudriverdaily.ui.theme.primaryLight
import com.galnorix.jiakaokudriverdaily.ui.theme.textPrimary
import com.galnorix.jiakaokudriverdaily.ui.theme.textSecondary
import com.galnorix.jiakaokudriverdaily.viewmodel.SubjectViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Question order, per-answer grading and hand-in all run through answer() and handIn(), which
 * share the index, correct, wrong and clock state declared below.
 */
@Composable
fun SimulationExamScreen(navController: NavController, subjectType: Int) {
    val context = LocalContext.current
    // The question list uses plain remember, so it is null until loaded and is loaded again after
    // recreation. Index, counts and clock are restored by rememberSaveable instead.
    var questions by remember { mutableStateOf<List<TopicForm>?>(null) }
    var index by rememberSaveable { mutableIntStateOf(0) }
    var correct by rememberSaveable { mutableIntStateOf(0) }
    var wrong by rememberSaveable { mutableIntStateOf(0) }
    var elapsedSeconds by rememberSaveable { mutableIntStateOf(0) }
    // The multiple-choice picks are not saved across recreation, and answer() empties them after
    // every submission.
    var multiSelected by remember { mutableStateOf(emptySet<String>()) }

    // The load runs once on IO: it imports the question bank first if the import is not ready, so
    // getExamTopics is never queried against an empty database.
    LaunchedEffect(Unit) {
        questions = withContext(Dispatchers.IO) {
            if (!DatabaseManager.isImportReady()) DatabaseManager.ensureImported(context)
            SubjectViewModel.getExamTopics(subjectType)
        }
    }
    // The clock ticks every second while the screen is composed, including before the questions
    // arrive. After recreation it continues from the saved elapsedSeconds. Leaving composition
    // cancels the loop.
    LaunchedEffect(Unit) {
        while (true) { delay(1000); elapsedSeconds++ }
    }

    // The score is integer percent over all questions, so unanswered ones count as not correct.
    // For example, 100 questions with 87 correct give 87, 50 with 45 give 90, and an empty list
    // gives 0. Minutes are truncated: 125 s passes 2.
    fun handIn() {
        val total = questions?.size ?: 0
        val score = if (total > 0) correct * 100 / total else 0
        navController.navigate("exam_result/$subjectType/$score/$total/$correct/$wrong/${elapsedSeconds / 60}") {
            // The route pattern, with its {subjectType} placeholder, names the exam destination to
            // pop, so Back from the result skips the exam.
            popUpTo("simulation_exam?subjectType={subjectType}") { inclusive = true }
        }
    }

    // The answer is graded locally for the counts, stored through TopicService under
    // PracticeMode.ORDER, and added to the daily study record. The exam then either moves on or
    // ends.
    fun answer(q: TopicForm, answer: String) {
        val ok = q.isCorrectAnswer(answer)
        TopicService.submitAnswer(q.id, PracticeMode.ORDER, answer)
        StudyRecordService.recordAnswer(ok)
        if (ok) correct++ else wrong++
        multiSelected = emptySet()
        // With 100 questions, answering index 99 hands in, while index 98 moves to 99. A null list
        // gives a limit of -1, which also hands in.
        if (index >= (questions?.size ?: 0) - 1) handIn() else index++
    }

    Column(Modifier.fillMaxSize().background(pageBackground)) {
        SubPageTopBar(if (subjectType == 4) "科目四模拟考试" else "科目一模拟考试") { navController.popBackStack() }
        val list = questions
        // index >= list.size covers a restored index that falls outside a reloaded list that is
        // shorter.
        if (list == null || list.isEmpty() || index >= list.size) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                if (list == null) CircularProgressIndicator(color = primary) else Text("暂无题目", color = textSecondary)
            }
            // return@Column ends only the Column's content lambda, so nothing below is composed
            // for the loading or empty state.
            return@Column
        }
        val q = list[index]
        Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("第 ${index + 1}/${list.size} 题", color = textPrimary, fontSize = 14.sp, modifier = Modifier.weight(1f))
            // Elapsed time is shown as minutes and two-digit seconds, e.g. 125 s gives "用时 2:05".
            Text("用时 %d:%02d".format(elapsedSeconds / 60, elapsedSeconds % 60), color = textSecondary, fontSize = 14.sp)
            TextButton(onClick = { handIn() }) { Text("交卷", color = primary) }
        }
        Column(Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = 16.dp)) {
            // topicType 1 is judge and 3 is multiple choice; any other value is labelled single
            // choice.
            val typeLabel = when (q.topicType) { 1 -> "判断"; 3 -> "多选"; else -> "单选" }
            Text("【$typeLabel】${q.decodedTopic()}", color = textPrimary, fontSize = 17.sp, fontWeight = FontWeight.Medium)
            if (q.topicImg.isNotEmpty()) TopicImage(q.topicImg)
            // Judge questions take their two options from judgeOptions; all others use the decoded
            // option list.
            val options = if (q.topicType == 1) q.judgeOptions() else q.decodedOptions()
            options.forEach { (letter, text) ->
                val selected = letter in multiSelected
                Text(
                    text,
                    color = textPrimary, fontSize = 15.sp,
                    modifier = Modifier.padding(top = 10.dp).fillMaxWidth()
                        .background(if (selected) primaryLight else cardBackground, RoundedCornerShape(10.dp))
                        .clickable {
                            // Multiple choice toggles the letter in the selection; judge and
                            // single choice submit on the first tap.
                            if (q.topicType == 3) {
                                multiSelected = if (selected) multiSelected - letter else multiSelected + letter
                            } else {
                                answer(q, letter)
                            }
                        }
                        .padding(14.dp),
                )
            }
            if (q.topicType == 3) {
                // Letters are sorted before joining, so tapping C then A submits "A,C". The button
                // stays disabled until at least one letter is picked.
                Button(
                    onClick = { answer(q, multiSelected.sorted().joinToString(",")) },
                    enabled = multiSelected.isNotEmpty(),
                    modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = primary),
                ) { Text("确认答案") }
            }
        }
    }
}
