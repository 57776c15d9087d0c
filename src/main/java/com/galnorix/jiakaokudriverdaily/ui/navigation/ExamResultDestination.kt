/*
 * Rebuilds an exam outcome from integer route arguments: the subject, the score, the question
 * counts and the elapsed minutes. It passes them unchanged to ExamResultScreen along with the
 * shared NavHostController.
 */
package com.galnorix.jiakaokudriverdaily.ui.navigation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.galnorix.jiakaokudriverdaily.ui.screens.ExamResultScreen

/**
 * 考试结果
 */
class ExamResultDestination(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedVisibilityScope,
        entry: NavBackStackEntry
    ) {
        // A null bundle falls back to subject 1, but a bundle lacking the key gives 0.
        val subjectType = entry.arguments?.getInt("subjectType") ?: 1
        // Each count falls back to 0, whether the key is missing or the bundle is null. A route
        // that gave only a score of 90 would therefore show total, correct, wrong and minutes as
        // 0.
        val score = entry.arguments?.getInt("score") ?: 0
        val total = entry.arguments?.getInt("total") ?: 0
        val correct = entry.arguments?.getInt("correct") ?: 0
        val wrong = entry.arguments?.getInt("wrong") ?: 0
        val minutes = entry.arguments?.getInt("minutes") ?: 0
        
        ExamResultScreen(
            navController = navController,
            subjectType = subjectType,
            score = score,
            totalCount = total,
            correctCount = correct,
            wrongCount = wrong,
            usedMinutes = minutes
        )
    }
}
