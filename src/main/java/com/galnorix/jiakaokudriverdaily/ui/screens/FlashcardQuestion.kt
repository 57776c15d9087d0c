/*
 * Draws one flashcard quiz screen in Jetpack Compose from a FlashcardUiState and passes every user
 * action to a callback, so the screen keeps no state of its own. FlashcardQuestionUi builds a top
 * bar, a scrolling body and a fixed bottom bar. The body holds the stem, the option rows and then
 * either a submit button or the analysis. FlashcardStem, FlashOptionRow and AnalysisBlock all read
 * the same state object, so answerMode, showResult and isCorrect together decide what each part
 * shows. Answers are matched as comma-separated strings against standardAnswer and selectedAnswer.
 */
package com.galnorix.jiakaokudriverdaily.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.galnorix.jiakaokudriverdaily.data.model.TopicForm
import com.galnorix.jiakaokudriverdaily.ui.theme.cardBackground
import com.galnorix.jiakaokudriverdaily.ui.theme.error
import com.galnorix.jiakaokudriverdaily.ui.theme.primary
import com.galnorix.jiakaokudriverdaily.ui.theme.success
import com.galnorix.jiakaokudriverdaily.ui.theme.textPrimary
import com.galnorix.jiakaokudriverdaily.ui.theme.textSecondary

/**
 * The screen is stateless: every visible change must come back through a new state, so each
 * callback is expected to update it. onSelectOption receives the option key and whether the
 * question is multiple choice.
 */
@Composable
fun FlashcardQuestionUi(
    state: FlashcardUiState,
    onBack: () -> Unit,
    onToggleRecite: () -> Unit,
    onSelectOption: (String, Boolean) -> Unit,
    onSubmit: () -> Unit,
    onPrev: () -> Unit,
    onMarkWrong: () -> Unit,
    onMarkGotIt: () -> Unit,
    onSpeak: () -> Unit,
    onOpenNote: () -> Unit,
    collected: Boolean,
    onToggleCollect: () -> Unit,
    onOpenProgress: () -> Unit
) {
    val topic = state.topic
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(cardBackground)
    ) {
        // Top bar
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .padding(horizontal = 8.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "‹",
                fontSize = 32.sp, textAlign = TextAlign.Center,
                modifier = Modifier
                    .size(42.dp)
                    .clickable(onClick = onBack)
            )
            Text(
                text = "牌堆剩余 ${state.remaining} 张",
                modifier = Modifier.weight(1f).clickable(onClick = onOpenProgress),
                color = textPrimary, fontSize = 13.sp, textAlign = TextAlign.Center,
                maxLines = 1
            )
            // The switch shows on when answerMode is false, meaning recite mode. The new checked
            // value is discarded and onToggleRecite is called either way, so the caller must flip
            // the mode itself.
            Switch(
                checked = !state.answerMode,
                onCheckedChange = { onToggleRecite() }
            )
            Text("背题", color = textPrimary, fontSize = 12.sp, modifier = Modifier.padding(end = 4.dp))
            TextButton(onClick = onSpeak, content = { Text("🔈") })
            TextButton(onClick = onOpenNote, content = { Text("✏️") })
        }

        LazyColumn(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth(),
            contentPadding = PaddingValues(horizontal = 20.dp, vertical = 8.dp),
        ) {
            item {
                // Any derivedQuestionType other than the three known strings falls back to a
                // generic label instead of failing.
                val typeLabel = when (topic.derivedQuestionType) {
                    "single" -> "单选"
                    "multiple" -> "多选"
                    "judge" -> "判断"
                    else -> "题"
                }
                FlashcardStem(typeLabel, topic, collected, onToggleCollect)
                if (topic.topicImg.isNotEmpty()) TopicImage(topic.topicImg)
                Spacer(Modifier.height(16.dp))

                if (!state.isJudge) {
                    // If normalizedOptions is null, no option rows are drawn. Each entry's first
                    // part becomes the key sent to onSelectOption, and its second part becomes the
                    // shown text.
                    topic.normalizedOptions?.forEach { (letter, text) ->
                        FlashOptionRow(
                            state = state,
                            option = letter,
                            optionText = text,
                            onSelectOption = onSelectOption
                        )
                        Spacer(Modifier.height(8.dp))
                    }
                } else {
                    // Judge questions always get exactly two fixed rows, keyed "A" and "B",
                    // whatever options the topic carries.
                    listOf("对", "错").forEachIndexed { idx, text ->
                        FlashOptionRow(
                            state = state,
                            option = if (idx == 0) "A" else "B",
                            optionText = text,
                            onSelectOption = onSelectOption
                        )
                        Spacer(Modifier.height(8.dp))
                    }
                }

                // A multiple-choice answer needs an explicit submit, so the button appears only in
                // answer mode before a result exists. Otherwise the analysis shows in recite mode
                // or once a result exists. A single or judge question in answer mode with no
                // result shows neither.
                if (state.isMulti && state.answerMode && !state.showResult) {
                    Button(
                        onClick = onSubmit,
                        modifier = Modifier.fillMaxWidth(),
                        colors = ButtonDefaults.buttonColors(containerColor = primary),
                        content = { Text("提交答案") }
                    )
                    Spacer(Modifier.height(8.dp))
                } else if (!state.answerMode || state.showResult) {
                    AnalysisBlock(state = state)
                }
            }
        }

        // Bottom bar
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .background(cardBackground)
                .padding(16.dp)
        ) {
            // This line is only a static hint and is not clickable. Moving back goes through the
            // button below.
            Text(
                text = "← 上一题    下一题 →",
                color = textSecondary, fontSize = 12.sp, textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxWidth()
            )
            Spacer(Modifier.height(8.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Equal weights split the row into three same-width buttons, so long labels wrap
                // instead of pushing the others aside.
                OutlinedButton(
                    onClick = onPrev,
                    modifier = Modifier.weight(1f),
                    content = { Text("上一题") }
                )
                Button(
                    onClick = onMarkWrong,
                    modifier = Modifier.weight(1f),
                    colors = ButtonDefaults.buttonColors(containerColor = error),
                    content = { Text("\uD83D\uDE1F 不会") }
                )
                Button(
                    onClick = onMarkGotIt,
                    modifier = Modifier.weight(1f),
                    colors = ButtonDefaults.buttonColors(containerColor = success),
                    content = { Text("\uD83D\uDE0C 记住了") }
                )
            }
        }
    }
}

@Composable
private fun FlashcardStem(typeLabel: String, topic: TopicForm, collected: Boolean, onToggleCollect: () -> Unit) {
    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
        Surface(
            shape = RoundedCornerShape(6.dp),
            color = primary,
        ) {
            Text(typeLabel, color = Color.White, fontSize = 12.sp,
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp))
        }
        Spacer(Modifier.width(8.dp))
        // The stem text comes from decodedTopic() rather than a raw field, and it wraps beside the
        // type badge.
        Text(topic.decodedTopic(), fontSize = 18.sp, fontWeight = FontWeight.Medium, lineHeight = 26.sp,
            modifier = Modifier.weight(1f))
        TextButton(onClick = onToggleCollect, content = { Text(if (collected) "★" else "☆") })
    }
}

@Composable
private fun FlashOptionRow(
    state: FlashcardUiState,
    option: String,
    optionText: String,
    onSelectOption: (String, Boolean) -> Unit
) {
    // For judge questions, standardAnswer holds the labels 对 or 错 rather than letters, so the row
    // key is mapped back before comparing. For example, a standardAnswer of "对" marks row "A" as
    // correct.
    val isCorrectOption = if (state.isJudge) {
        val displayLabel = when (option) { "A" -> "对"; "B" -> "错"; else -> option }
        state.standardAnswer.split(",").contains(displayLabel)
    } else {
        // The answer is split on commas and matched exactly. "A,C" gives ["A","C"], so option "C"
        // is correct. "A, C" would yield " C" and match nothing.
        state.standardAnswer.split(",").contains(option)
    }
    // In recite mode, correct options count as selected. In answer mode, selection comes only from
    // selectedAnswer, which is always matched by row key, including "A"/"B" for judge questions.
    val isSelected = if (!state.answerMode) isCorrectOption else state.selectedAnswer.split(",").contains(option)

    // The first matching branch wins. After a result, every selected row takes the colour of the
    // overall verdict, so in a wrong multiple-choice answer even the correctly picked options turn
    // the error colour.
    val bgColor = when {
        !state.answerMode && isCorrectOption -> success.copy(alpha = 0.85f)
        state.showResult && isSelected && state.isCorrect -> success.copy(alpha = 0.85f)
        state.showResult && isSelected && !state.isCorrect -> error.copy(alpha = 0.85f)
        isSelected -> primary.copy(alpha = 0.12f)
        else -> cardBackground
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(bgColor)
            .clickable {
                // Taps are ignored in recite mode and after a result, so the answer cannot change
                // once it is judged.
                if (state.answerMode && !state.showResult) {
                    onSelectOption(option, state.isMulti)
                }
            }
            .padding(16.dp)
    ) {
        Text(optionText, color = textPrimary, fontSize = 16.sp)
    }
}

@Composable
private fun AnalysisBlock(state: FlashcardUiState) {
    Spacer(Modifier.height(16.dp))
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(Color(if (!state.isCorrect && state.answerMode) 0x1AF44336 else 0x1A25C27D))
            .padding(14.dp)
    ) {
        // The verdict line appears only for a judged answer. Recite mode shows the correct answer
        // without it.
        if (state.answerMode && state.showResult) {
            Text(
                text = if (state.isCorrect) "✓ 回答正确" else "✗ 回答错误",
                color = if (state.isCorrect) success else error,
                fontWeight = FontWeight.Bold
            )
            Spacer(Modifier.height(6.dp))
        }
        Text("正确答案：${state.standardAnswer}", fontSize = 14.sp)
        val analysis = state.topic.analysis
        // An empty analysis string drops both the label and its spacer, so no blank "解析：" line
        // appears.
        if (analysis.isNotEmpty()) {
            Spacer(Modifier.height(4.dp))
            Text("解析：$analysis", fontSize = 13.sp, color = textSecondary)
        }
    }
}
