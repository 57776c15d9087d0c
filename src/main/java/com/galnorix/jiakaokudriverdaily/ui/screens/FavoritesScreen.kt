/*
 * Lists the starred questions with their count and answers, and opens the "collect" practice
 * over them.
 */
package com.galnorix.jiakaokudriverdaily.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavController
import com.galnorix.jiakaokudriverdaily.service.TopicService
import com.galnorix.jiakaokudriverdaily.ui.navigation.openQuestion

@Composable
fun FavoritesScreen(navController: NavController) {
    val topics = remember { TopicService.getAllCollectedTopics() }
    TopicListPage(navController, "我的收藏", topics, "练习收藏") { openQuestion(navController, "collect", 1) }
}
