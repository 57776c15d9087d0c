/*
 * Small pieces the screens share: the sub-page top bar, the state records handed between screens
 * (flashcard state, deck rows, badges, chapter bars), the note editor, the cache size and logout.
 */
package com.galnorix.jiakaokudriverdaily.ui.screens

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.galnorix.jiakaokudriverdaily.data.model.TopicForm
import com.galnorix.jiakaokudriverdaily.service.UserService
import com.galnorix.jiakaokudriverdaily.ui.theme.CardBackground
import com.galnorix.jiakaokudriverdaily.ui.theme.TextPrimary
import com.galnorix.jiakaokudriverdaily.util.WrongNoteStore
import java.io.File

/** Back glyph, centred title and a spacer that balances the glyph, as on the settings page. */
@Composable
fun SubPageTopBar(title: String, onBack: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().background(CardBackground).statusBarsPadding().padding(horizontal = 8.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text("‹", modifier = Modifier.size(40.dp).clickable(onClick = onBack),
            color = TextPrimary, textAlign = TextAlign.Center, fontSize = 32.sp)
        Text(title, color = TextPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center, modifier = Modifier.weight(1f))
        Spacer(Modifier.width(40.dp))
    }
}

/** What QuestionScreen hands to FlashcardQuestionUi for the shown question. */
data class FlashcardUiState(
    val topic: TopicForm,
    val options: List<Pair<String, String>>,
    val isMulti: Boolean,
    val isJudge: Boolean,
    val typeLabel: String,
    val standardAnswer: String,
    val currentIndex: Int,
    val total: Int,
    val selectedAnswer: String,
    val showResult: Boolean,
    val isCorrect: Boolean,
    val answerMode: Boolean,
    val remaining: Int,
)

data class DeckRow(val iconRes: Int, val title: String, val progress: Int, val onClick: () -> Unit)

/** An achievement: unlocked while [rule] holds (AchievementScreen also keeps it once unlocked). */
data class Badge(val id: String, val name: String, val icon: String = "🏅", val rule: () -> Boolean)

data class ChapterBar(val name: String, val count: Int)

/** Edits the note kept for a question; its summary shows in the deck's review list. */
@Composable
fun WrongNoteSheet(topicId: Long, onDismiss: () -> Unit) {
    var text by remember(topicId) { mutableStateOf(WrongNoteStore.get(topicId)) }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = { WrongNoteStore.put(topicId, text); onDismiss() }) { Text("保存") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("取消") } },
        title = { Text("笔记") },
        text = { OutlinedTextField(value = text, onValueChange = { text = it }, placeholder = { Text("记下易错点…") }) },
    )
}

/** Size of the app's cache directory, e.g. "0B", "512B", "3.4KB", "1.2MB". */
fun loadCacheSize(context: Context): String {
    val bytes = context.cacheDir.walkBottomUp().filter(File::isFile).sumOf(File::length)
    return when {
        bytes < 1024 -> "${bytes}B"
        bytes < 1024 * 1024 -> String.format("%.1fKB", bytes / 1024.0)
        else -> String.format("%.1fMB", bytes / (1024.0 * 1024.0))
    }
}

/** Signs out of the local account, lets the caller close its dialog and opens the login page. */
fun logout(navController: NavController, onDone: () -> Unit) {
    UserService.signOut()
    onDone()
    navController.navigate("login")
}
