/*
 * Opens the answer-progress screen for a practice session by reading its mode, its subject and the
 * current question position from the route arguments. These values go to QuestionProgressScreen
 * together with the shared NavHostController.
 */
package com.galnorix.jiakaokudriverdaily.ui.navigation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.galnorix.jiakaokudriverdaily.ui.screens.QuestionProgressScreen

/**
 * 答题进度
 */
class QuestionProgressDestination(
    private val navController: NavHostController
) {

    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedVisibilityScope,
        entry: NavBackStackEntry
    ) {
        // Falls back to "order" whenever the key is absent, since getString yields null then.
        val practiceType = entry.arguments?.getString("practiceType") ?: "order"
        val subjectType = entry.arguments?.getInt("subjectType") ?: 1
        // Both a missing key and a missing bundle give 0 here, so index 0, the first question, is
        // the default either way.
        val currentIndex = entry.arguments?.getInt("currentIndex") ?: 0
        QuestionProgressScreen(
            navController = navController,
            practiceType = practiceType,
            subjectType = subjectType,
            currentIndex = currentIndex
        )
    }
}
