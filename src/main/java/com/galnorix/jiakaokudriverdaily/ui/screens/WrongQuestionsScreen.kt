/*
 * Lists every subject's wrong questions with their count and correct answers, and opens the
 * "wrong" practice over them. TopicAnswerCard draws one question with its answer; the favourites
 * list uses it too.
 */
package com.galnorix.jiakaokudriverdaily.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.galnorix.jiakaokudriverdaily.data.model.TopicForm
import com.galnorix.jiakaokudriverdaily.ui.navigation.openQuestion
import com.galnorix.jiakaokudriverdaily.ui.theme.cardBackground
import com.galnorix.jiakaokudriverdaily.ui.theme.pageBackground
import com.galnorix.jiakaokudriverdaily.ui.theme.success
import com.galnorix.jiakaokudriverdaily.ui.theme.textPrimary
import com.galnorix.jiakaokudriverdaily.viewmodel.SubjectViewModel

/**
 * The wrong questions of every subject in one list, all opening one shared "wrong" practice.
 */
@Composable
fun WrongQuestionsScreen(navController: NavController) {
    // remember has no key, so the list is read once when this screen enters composition. Questions
    // answered wrong or right afterwards only show once the screen leaves composition and enters
    // it again. The list comes from querying every topic and keeping those where isWrong holds.
    val topics = remember { SubjectViewModel.getAllWrongPracticeTopics() }
    // The button passes openQuestion the practice name "wrong" and 1, not this list.
    TopicListPage(navController, "错题本", topics, "练习错题") { openQuestion(navController, "wrong", 1) }
}

/** Top bar, the count with the practise button, then one card per question. */
@Composable
fun TopicListPage(navController: NavController, title: String, topics: List<TopicForm>, action: String, onPractice: () -> Unit) {
    Column(Modifier.fillMaxSize().background(pageBackground)) {
        SubPageTopBar(title) { navController.popBackStack() }
        Row(Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) lets the count take the free width and pushes the button to the end. For
            // example, 12 topics reads "共 12 题".
            Text("共 ${topics.size} 题", color = textPrimary, fontSize = 15.sp, modifier = Modifier.weight(1f))
            // The button is never disabled, so onPractice also runs when the list is empty.
            Button(onClick = onPractice) { Text(action) }
        }
        // weight(1f) gives the list the height left below the top bar and the count row, and it
        // scrolls within that space.
        LazyColumn(Modifier.weight(1f)) {
            items(topics) { TopicAnswerCard(it) }
        }
    }
}

@Composable
fun TopicAnswerCard(topic: TopicForm) {
    // The outer padding comes before the background and the inner padding after it. That gives a
    // 6dp gap between cards and 14dp of space inside each rounded card.
    Column(
        Modifier.padding(horizontal = 16.dp, vertical = 6.dp).fillMaxWidth()
            .background(cardBackground, RoundedCornerShape(12.dp)).padding(14.dp)
    ) {
        Text(topic.decodedTopic(), color = textPrimary, fontSize = 15.sp)
        // The standard answer sits 6dp under the question, in the success colour.
        Text("答案：${topic.decodedStandardAnswer()}", color = success, fontSize = 14.sp, modifier = Modifier.padding(top = 6.dp))
    }
}
