/*
 * Runs a flashcard-style practice session: it loads a question list chosen by the practice type,
 * keeps the session's answer and navigation state in Compose state, and passes a FlashcardUiState
 * plus callbacks to FlashcardQuestionUi. A tap on an option fills selectedAnswer. submitAnswer
 * then grades it, records it through TopicService and StudyRecordService, and saves state and
 * progress through AnswerStateManager. Every move between questions first saves the current state
 * in answer mode, then changes currentIndex and rebuilds the visible state from the question's
 * stored answer with loadCurrentState. The first composition builds the list and may offer to
 * resume a saved position, while a recreated screen reuses the list cached in SubjectViewModel.
 * The private helpers below map practice types to answer modes, draw limits and loaders.
 */
package com.galnorix.jiakaokudriverdaily.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.galnorix.jiakaokudriverdaily.data.DeckSrsRepository
import com.galnorix.jiakaokudriverdaily.data.db.DatabaseManager
import com.galnorix.jiakaokudriverdaily.data.model.PracticeMode
import com.galnorix.jiakaokudriverdaily.data.model.TopicForm
import com.galnorix.jiakaokudriverdaily.service.AnswerState
import com.galnorix.jiakaokudriverdaily.service.AnswerStateManager
import com.galnorix.jiakaokudriverdaily.service.PracticeProgress
import com.galnorix.jiakaokudriverdaily.service.PracticeProgressStats
import com.galnorix.jiakaokudriverdaily.service.StudyRecordService
import com.galnorix.jiakaokudriverdaily.service.TopicService
import com.galnorix.jiakaokudriverdaily.ui.theme.primary
import com.galnorix.jiakaokudriverdaily.ui.theme.textSecondary
import com.galnorix.jiakaokudriverdaily.util.EventBus
import com.galnorix.jiakaokudriverdaily.util.Prefs
import com.galnorix.jiakaokudriverdaily.util.QuestionTtsHelper
import com.galnorix.jiakaokudriverdaily.viewmodel.SubjectViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import java.util.Calendar
import kotlin.random.Random

/**
 * 练习答题页（抽认卡形式）。
 *
 * 题目来源由 practiceType 决定（order/srs_review/…），可在答题模式与背卡模式间切换。
 */
@Composable
fun QuestionScreen(
    navController: NavController,
    practiceType: String,
    subjectType: Int,
) {
    val context = LocalContext.current
    // questions uses plain remember, so it is lost when the screen is recreated; the first
    // LaunchedEffect restores it from the SubjectViewModel cache in that case.
    var questions by remember { mutableStateOf<List<TopicForm>>(emptyList()) }
    var loading by remember { mutableStateOf(true) }
    // The position, counters and timer use rememberSaveable, so they survive recreation while the
    // question list does not.
    var currentIndex by rememberSaveable { mutableIntStateOf(0) }
    var correctCount by rememberSaveable { mutableIntStateOf(0) }
    var wrongCount by rememberSaveable { mutableIntStateOf(0) }
    var elapsedSeconds by rememberSaveable { mutableIntStateOf(0) }
    // initialized tells the first entry apart from a recreation and picks the branch taken in the
    // first LaunchedEffect.
    var initialized by rememberSaveable { mutableStateOf(false) }

    // These per-question values are cleared on every move and rebuilt from the question's stored
    // answer by loadCurrentState.
    var selectedAnswer by remember { mutableStateOf("") }
    var showResult by remember { mutableStateOf(false) }
    var isCorrect by remember { mutableStateOf(false) }
    // The set is changed in place, which Compose does not observe. selectedAnswer, which is
    // reassigned after each toggle, is the value the UI reads.
    var multiSelected by remember { mutableStateOf<MutableSet<String>>(mutableSetOf()) }
    // true means answer mode. false means card-browsing mode, where option taps are ignored and
    // navigation does not save state.
    var answerMode by remember { mutableStateOf(true) }
    var showQuestionList by remember { mutableStateOf(false) }
    var collected by remember { mutableStateOf(false) }
    var showContinueDialog by remember { mutableStateOf(false) }
    // Holds the saved index while the continue dialog waits for a choice.
    var pendingContinueIndex by remember { mutableIntStateOf(0) }

    // The key is derived from practiceType and subjectType, so each practice type and subject pair
    // keeps its own saved state.
    val stateKey = AnswerStateManager.generatePracticeStateKey(practiceType, subjectType)

    // A non-empty stored answer for this mode means the question was already answered, so the
    // result is shown and graded again. An empty one clears the selection. multiSelected is left
    // untouched, and currentIndex must already be in range.
    fun loadCurrentState() {
        if (questions.isEmpty()) return
        val q = questions[currentIndex]
        val ans = q.getAnswer(modeOf(practiceType))
        if (ans.isNotEmpty()) {
            selectedAnswer = ans
            showResult = true
            isCorrect = q.isCorrectAnswer(ans)
        } else {
            selectedAnswer = ""
            showResult = false
        }
        collected = q.isCollect == 1
    }

    // Takes a snapshot of the position, the selection, the result flags, the counters and the
    // elapsed time under stateKey, so a later visit can offer to resume.
    fun saveCurrentState() {
        AnswerStateManager.saveAnswerState(
            stateKey,
            AnswerState(currentIndex, selectedAnswer, showResult, showResult, isCorrect,
                correctCount, wrongCount, elapsedSeconds),
        )
    }

    fun saveProgress() {
        val progressKey = AnswerStateManager.generatePracticeProgressKey(practiceType, subjectType)
        // Accuracy is an integer percent: 7 correct of 9 answered gives 700 / 9 = 77. With nothing
        // answered it is 0, which avoids a division by zero.
        val totalAnswered = correctCount + wrongCount
        val stats = PracticeProgressStats(
            questions.size, totalAnswered,
            correctCount, wrongCount,
            if (totalAnswered > 0) correctCount * 100 / totalAnswered else 0,
        )
        AnswerStateManager.savePracticeProgress(
            progressKey,
            PracticeProgress(correctCount, wrongCount, elapsedSeconds.toLong(), stats),
        )
        // Other listeners learn the answered count for this subject and practice type through this
        // event.
        EventBus.emit(
            "practice_progress_updated",
            mapOf("subjectType" to subjectType, "practiceType" to practiceType, "answeredCount" to totalAnswered),
        )
    }

    fun submitAnswer() {
        // Does nothing when no option is selected, so submitting without a choice is ignored.
        if (selectedAnswer.isEmpty() || questions.isEmpty()) return
        val q = questions[currentIndex]
        val correct = q.isCorrectAnswer(selectedAnswer)
        isCorrect = correct
        showResult = true
        // Exactly one counter moves for each submission. Because showResult is now true, the
        // option handler blocks re-answering the same question.
        if (correct) correctCount++ else wrongCount++
        StudyRecordService.recordAnswer(correct)
        TopicService.submitAnswer(q.id, modeOf(practiceType), selectedAnswer)
        // Storing the answer on the in-memory question lets loadCurrentState show it as answered
        // when the user comes back to it.
        q.setAnswer(modeOf(practiceType), selectedAnswer)
        // Only the exact type "secrecy" updates these stats. The secrecy_a, secrecy_b and
        // secrecy_c parts do not.
        if (practiceType == "secrecy") {
            SubjectViewModel.updateSecrecyStats(subjectType, q.id, selectedAnswer, correct)
        }
        saveCurrentState()
        saveProgress()
    }

    // On the last question in answer mode, it saves progress and opens the result route with the
    // total, the counts and the elapsed seconds. Popping the question route inclusively keeps Back
    // from returning here. On the last question in card mode it does nothing.
    fun goToNext(isLast: Boolean) {
        if (answerMode) saveCurrentState()
        if (isLast && answerMode) {
            saveProgress()
            navController.navigate("practice_result/$practiceType/$subjectType/${questions.size}/$correctCount/$wrongCount/$elapsedSeconds") {
                popUpTo("question/{practiceType}/{subjectType}") { inclusive = true }
            }
        } else if (!isLast) {
            currentIndex++
            selectedAnswer = ""
            multiSelected.clear()
            showResult = false
            loadCurrentState()
        }
    }

    // Does nothing on the first question.
    fun goToPrev() {
        if (currentIndex > 0) {
            if (answerMode) saveCurrentState()
            currentIndex--
            selectedAnswer = ""
            multiSelected.clear()
            showResult = false
            loadCurrentState()
        }
    }

    // Wipes the stored answers for this mode, the per-question states and the saved progress. It
    // then draws the list again and resets every counter, including the timer, to zero.
    fun restartPractice() {
        TopicService.clearPracticeAnswers(subjectType, modeOf(practiceType))
        AnswerStateManager.clearAllQuestionStates(stateKey, questions.size)
        val progressKey = AnswerStateManager.generatePracticeProgressKey(practiceType, subjectType)
        AnswerStateManager.savePracticeProgress(progressKey, PracticeProgress())

        val loaded = loadQuestions(practiceType, subjectType)
        val limit = questionLimitFor(practiceType)
        // When over the limit, the list is a plain random draw. For example, 500 loaded with a
        // limit of 300 gives 300 shuffled questions.
        questions = if (limit > 0 && loaded.size > limit) loaded.shuffled().take(limit) else loaded
        SubjectViewModel.setCurrentPracticeQuestions(questions)
        currentIndex = 0
        selectedAnswer = ""
        multiSelected.clear()
        showResult = false
        isCorrect = false
        correctCount = 0
        wrongCount = 0
        elapsedSeconds = 0
        showContinueDialog = false
        loadCurrentState()
    }

    fun continuePractice() {
        // Clamps the saved index to the current list, whose length may differ from the one saved
        // earlier.
        currentIndex = pendingContinueIndex.coerceIn(0, questions.size - 1)
        val progressKey = AnswerStateManager.generatePracticeProgressKey(practiceType, subjectType)
        val progress = AnswerStateManager.loadPracticeProgress(progressKey)
        if (progress != null) {
            correctCount = progress.correctCount
            wrongCount = progress.wrongCount
            // The stored time spent is truncated to whole seconds for the Int timer.
            elapsedSeconds = progress.totalTimeSpent.toInt()
        }
        showContinueDialog = false
        loadCurrentState()
    }

    LaunchedEffect(Unit) {
        // The import must finish, on the IO dispatcher, before any question query runs.
        if (!DatabaseManager.isImportReady()) {
            withContext(Dispatchers.IO) { DatabaseManager.ensureImported(context) }
        }
        // After recreation, currentIndex and the counters are restored by rememberSaveable, so
        // only the list and the per-question view need rebuilding.
        if (initialized) {
            val cached = SubjectViewModel.getCurrentPracticeQuestions()
            if (cached.isNotEmpty()) {
                questions = cached
            } else {
                val loaded = loadQuestions(practiceType, subjectType)
                val limit = questionLimitFor(practiceType)
                questions = if (limit > 0 && loaded.size > limit) loaded.shuffled().take(limit) else loaded
                SubjectViewModel.setCurrentPracticeQuestions(questions)
            }
            loading = false
            loadCurrentState()
            return@LaunchedEffect
        }
        // Set before loading, so any later recreation takes the branch above.
        initialized = true

        val loaded = loadQuestions(practiceType, subjectType)
        val limit = questionLimitFor(practiceType)
        // Keeps answered work inside the draw. For example, 500 loaded, 120 already answered and a
        // limit of 300 give those 120 in load order, then 180 random unanswered ones. If more than
        // the limit are answered, only the first ones are kept.
        questions = if (limit > 0 && loaded.size > limit) {
            // 已答过的题在前，未答的随机补足
            val mode = modeOf(practiceType)
            val answered = loaded.filter { it.getAnswer(mode).isNotEmpty() }
            val unanswered = loaded.filter { it.getAnswer(mode).isEmpty() }
            (answered + unanswered.shuffled()).take(limit)
        } else {
            loaded
        }
        SubjectViewModel.setCurrentPracticeQuestions(questions)
        loading = false

        if (questions.isNotEmpty()) {
            val savedIndex = AnswerStateManager.checkContinuePractice(stateKey)
            // Only a saved index above 0 that fits the new list triggers the prompt. Otherwise the
            // session starts at the first question.
            if (savedIndex != null && savedIndex > 0 && savedIndex < questions.size) {
                pendingContinueIndex = savedIndex
                showContinueDialog = true
            } else {
                currentIndex = 0
                loadCurrentState()
            }
        }
    }

    LaunchedEffect(Unit) {
        // Ticks once a second for as long as the screen is composed, including while dialogs are
        // open. Leaving the composition cancels the loop.
        while (true) { delay(1000); elapsedSeconds++ }
    }

    DisposableEffect(Unit) {
        // Registered once. The lambdas read the state delegates, so they always see current
        // values. Data that is not an Int, or an index out of range, is ignored.
        val jumpListener: (Any?) -> Unit = { data ->
            val index = data as? Int
            if (index != null && questions.isNotEmpty() && index in questions.indices) {
                if (answerMode) saveCurrentState()
                currentIndex = index
                selectedAnswer = ""
                multiSelected.clear()
                showResult = false
                loadCurrentState()
            }
        }
        // Ignores the event payload and restarts unconditionally.
        val restartListener: (Any?) -> Unit = { restartPractice() }
        EventBus.on("jump_to_question", jumpListener)
        EventBus.on("restart_practice", restartListener)

        // The same lambda instances are unregistered, so no listener survives the screen.
        onDispose {
            EventBus.off("jump_to_question", jumpListener)
            EventBus.off("restart_practice", restartListener)
        }
    }

    // The effects above are already launched before these early returns, so loading continues
    // while the spinner shows.
    if (loading) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator(color = primary)
        }
        return
    }

    if (questions.isEmpty()) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text("暂无题目", color = textSecondary, fontSize = 16.sp)
                Spacer(Modifier.height(12.dp))
                Button(onClick = { navController.popBackStack() }) { Text("返回") }
            }
        }
        return
    }

    val question = questions[currentIndex]
    // topicType 3 is shown as multiple choice and 1 as true/false. Any other value is treated as
    // single choice.
    val isMulti = question.topicType == 3
    val isJudge = question.topicType == 1
    val options: List<Pair<String, String>> = if (isJudge) question.judgeOptions() else question.decodedOptions()
    val isLast = currentIndex == questions.size - 1
    val standardAnswer = question.decodedStandardAnswer()
    val typeLabel = if (isMulti) "多选" else if (isJudge) "判断" else "单选"
    var showNoteSheet by remember { mutableStateOf(false) }

    // The last argument is the remaining count: at index 3 of 10 it is 7.
    val uiState = FlashcardUiState(
        question, options, isMulti, isJudge, typeLabel, standardAnswer,
        currentIndex, questions.size,
        selectedAnswer, showResult, isCorrect, answerMode,
        questions.size - currentIndex,
    )

    // The callbacks are passed by position: back, mode toggle, option tap, submit, previous, 不会
    // ("don't know"), 记住了 ("got it"), read aloud and note.
    FlashcardQuestionUi(
        uiState,
        {
            if (answerMode) saveCurrentState()
            navController.popBackStack()
        },
        {
            // Switching mode reloads the stored answer, so a question answered in one mode shows
            // its result in the other.
            answerMode = !answerMode
            loadCurrentState()
        },
        { label, _ ->
            if (answerMode && !showResult) {
                if (isMulti) {
                    if (multiSelected.contains(label)) multiSelected.remove(label) else multiSelected.add(label)
                    // A multiple-choice answer is the sorted, comma-joined set: picking C and then
                    // A gives "A,C".
                    selectedAnswer = multiSelected.sorted().joinToString(",")
                } else {
                    selectedAnswer = label
                }
            }
        },
        { submitAnswer() },
        { goToPrev() },
        {
            // 不会：SRS 等级设为 2（进入回炉），未提交的作答先提交，再进入下一题
            DeckSrsRepository.setLevel(question.id, 2)
            // 不会 always advances. A pending selection is submitted first, and with no
            // selection it moves on without recording an answer.
            if (answerMode && !showResult && selectedAnswer.isNotEmpty()) {
                submitAnswer()
            }
            if (practiceType == "daily" && isLast) {
                Prefs.putInt("daily_sessions_done", Prefs.getInt("daily_sessions_done", 0) + 1)
            }
            goToNext(isLast)
        },
        {
            // 记住了：SRS 等级设为 0，答题模式下需已出结果才进入下一题
            DeckSrsRepository.setLevel(question.id, 0)
            // A pending selection is submitted first. In answer mode, with nothing selected, no
            // result appears, so the guard below keeps the user on this question.
            if (answerMode && !showResult && selectedAnswer.isNotEmpty()) {
                submitAnswer()
            }
            if (!answerMode || showResult) {
                if (practiceType == "daily" && isLast) {
                    // Each press on the last question of a "daily" session adds one to the stored
                    // counter.
                    Prefs.putInt("daily_sessions_done", Prefs.getInt("daily_sessions_done", 0) + 1)
                }
                goToNext(isLast)
            }
        },
        { QuestionTtsHelper.speak(context, question.decodedTopic()) },
        { showNoteSheet = true },
        collected = collected,
        onToggleCollect = {
            collected = !collected
            question.isCollect = if (collected) 1 else 0
            TopicService.setCollected(question.id, collected)
        },
        onOpenProgress = {
            if (answerMode) saveCurrentState()
            navController.navigate("question_progress/$practiceType/$subjectType/$currentIndex")
        },
    )

    if (showNoteSheet) {
        WrongNoteSheet(question.id) { showNoteSheet = false }
    }

    if (showContinueDialog) {
        // Dismissing only hides the dialog. It neither continues nor restarts.
        AlertDialog(
            onDismissRequest = { showContinueDialog = false },
            confirmButton = {
                TextButton(onClick = { continuePractice() }) { Text("继续") }
            },
            dismissButton = {
                TextButton(onClick = { restartPractice() }) { Text("重新开始") }
            },
            title = { Text("继续练习") },
            text = { Text("检测到您上次练习到第" + (pendingContinueIndex + 1) + "题，是否继续上次的练习？") },
        )
    }

    if (showQuestionList) {
        AlertDialog(
            onDismissRequest = { showQuestionList = false },
            confirmButton = {
                TextButton(onClick = { showQuestionList = false }) { Text("关闭") }
            },
            title = { Text("题目列表") },
            text = {
                LazyColumn(Modifier.height(400.dp)) {
                    // Picking an entry saves the current state, then jumps exactly as the
                    // jump_to_question listener does.
                    items(questions.indices.toList()) { index ->
                        Text(
                            "${index + 1}",
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable {
                                    if (answerMode) saveCurrentState()
                                    currentIndex = index
                                    selectedAnswer = ""
                                    multiSelected.clear()
                                    showResult = false
                                    showQuestionList = false
                                    loadCurrentState()
                                }
                                .padding(vertical = 8.dp),
                        )
                    }
                }
            },
        )
    }
}

/** 练习类型 → 答案字段（PracticeMode）的映射。 */
private fun modeOf(practiceType: String): PracticeMode = when (practiceType) {
    "fallibility" -> PracticeMode.FALLIBILITY
    "choice", "high" -> PracticeMode.HIGH
    "sprint", "random" -> PracticeMode.SPRINT
    "secrecy", "secrecy_a", "secrecy_b", "secrecy_c" -> PracticeMode.SECRECY
    else -> PracticeMode.ORDER
}

/** 每类每次抽题数量上限；-1 = 全量。 */
private fun questionLimitFor(practiceType: String): Int = when (practiceType) {
    "case20", "single", "image", "judge", "multi", "random20" -> 20
    "choice" -> 300
    "high" -> 300
    "secrecy_a", "secrecy_b", "secrecy_c" -> -1   // 分区全量，secrecyPart 已按 1/3 切
    "srs_review" -> 30
    "daily" -> 10
    "order" -> -1
    "undone" -> -1
    else -> 100
}

/** 练习页标题。 */
private fun titleOf(practiceType: String): String = when (practiceType) {
    "fallibility" -> "易错练习"
    "case20" -> "案例二十题"
    "choice" -> "精选500题"
    "simulation" -> "模拟考试"
    "random" -> "随机练习"
    "single" -> "单选题"
    "sprint" -> "冲刺练习"
    "undone" -> "未做题"
    "secrecy_a" -> "套卷甲"
    "secrecy_b" -> "套卷乙"
    "secrecy_c" -> "套卷丙"
    "high" -> "高频易错"
    "daily" -> "今日十题"
    "image" -> "图题"
    "judge" -> "判断题"
    "multi" -> "多选题"
    "order" -> "顺序练习"
    "wrong" -> "错题练习"
    "random20" -> "随机二十题"
    "collect" -> "收藏练习"
    "secrecy" -> "考前密卷"
    else -> "练习"
}

/** 按练习类型加载题目。 */
private fun loadQuestions(practiceType: String, subjectType: Int): List<TopicForm> = when (practiceType) {
    "order" -> SubjectViewModel.getOrderPracticeTopics(subjectType)
    "choice", "high", "sprint" -> SubjectViewModel.selectChoice500TopicLists(subjectType, practiceType)
    "random" -> SubjectViewModel.selectSprintTopicLists(subjectType)
    "single" -> byType(subjectType, 2, 20)
    "multi" -> byType(subjectType, 3, 20)
    "judge" -> byType(subjectType, 1, 20)
    "image" -> SubjectViewModel.getOrderPracticeTopics(subjectType).filter { it.topicImg.isNotEmpty() }.take(20)
    "undone" -> SubjectViewModel.getOrderPracticeTopics(subjectType)
        .filter { it.getAnswer(PracticeMode.ORDER).isEmpty() }
    "case20" -> datedSlice(subjectType, 20, shuffle = false)
    "random20" -> datedSlice(subjectType, 20, shuffle = true)
    "daily" -> datedSlice(subjectType, 10, shuffle = false)
    "collect" -> SubjectViewModel.getAllCollectedTopics()
    "wrong" -> SubjectViewModel.getAllWrongPracticeTopics()
    "fallibility" -> SubjectViewModel.selectChoice500TopicLists(subjectType, "fallibility")
    "simulation" -> SubjectViewModel.getExamTopics(subjectType)
    "secrecy" -> SubjectViewModel.selectSecrecyTopicLists(subjectType)
    "secrecy_a", "secrecy_b", "secrecy_c" -> secrecyPart(subjectType, practiceType)
    "srs_review" -> DeckSrsRepository.topicsForReview(subjectType, 30)
    else -> SubjectViewModel.getOrderPracticeTopics(subjectType)
}

/** 顺序题库中指定题型的前 limit 题。 */
private fun byType(subjectType: Int, topicType: Int, limit: Int): List<TopicForm> =
    SubjectViewModel.getOrderPracticeTopics(subjectType).filter { it.topicType == topicType }.take(limit)

/**
 * Gives each calendar day a distinct number because the day of the year never reaches 400: year Y,
 * day 60 gives Y*400 + 60.
 */
private fun dayIndex(): Int {
    val cal = Calendar.getInstance()
    return cal.get(Calendar.YEAR) * 400 + cal.get(Calendar.DAY_OF_YEAR)
}

/** 按日期取一段：起点为 dayIndex*size mod N，循环取 size 题；shuffle 时先按日期种子洗牌。 */
private fun datedSlice(subjectType: Int, size: Int, shuffle: Boolean): List<TopicForm> {
    var pool = SubjectViewModel.getOrderPracticeTopics(subjectType)
    // An empty pool returns early, which keeps the modulo below from dividing by zero.
    if (pool.isEmpty()) return emptyList()
    val day = dayIndex()
    // Seeding with the day index gives the same shuffle all day and a different one the next day.
    if (shuffle) pool = pool.shuffled(Random(day))
    // The product is computed as a Long so that day times size cannot overflow Int. With 1000
    // questions and size 10, consecutive days step the start by 10, wrapping at the end of the
    // pool.
    val start = (day.toLong() * size % pool.size).toInt()
    // Indices wrap around the pool, so a pool smaller than size repeats questions: a pool of 7
    // with size 10 gives 10 entries.
    return List(size) { i -> pool[(start + i) % pool.size] }
}

/** 分区：密卷(secrecy)全集按 1/3 切。a/b/c 各一段（剩余并入 c）。 */
private fun secrecyPart(subjectType: Int, practiceType: String): List<TopicForm> {
    val all = SubjectViewModel.selectSecrecyTopicLists(subjectType)
    if (all.isEmpty()) return all
    // A third of at least 1 keeps every part non-empty. For example, 10 questions give a = 0..2, b
    // = 3..5 and c = 6..9. With 2 questions, a is the first, b is the second, and c falls back to
    // the last question.
    val third = (all.size / 3).coerceAtLeast(1)
    return when (practiceType) {
        "secrecy_a" -> all.take(third)
        "secrecy_b" -> all.drop(third).take(third).ifEmpty { all }
        else -> all.drop(third * 2).ifEmpty { all.takeLast(third.coerceAtMost(all.size)) }
    }
}
