/*
 * Rebuilds a finished practice session from route arguments: the mode string, the subject, the
 * total, correct and wrong counts, and the time. It passes them unchanged to PracticeResultScreen
 * along with the shared NavHostController.
 */
package com.galnorix.jiakaokudriverdaily.ui.navigation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.galnorix.jiakaokudriverdaily.ui.screens.PracticeResultScreen

/**
 * 刷题结果
 */
class PracticeResultDestination(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedVisibilityScope,
        entry: NavBackStackEntry
    ) {
        // When the key is absent, getString returns null and the mode falls back to "order".
        val practiceType = entry.arguments?.getString("practiceType") ?: "order"
        val subjectType = entry.arguments?.getInt("subjectType") ?: 1
        // These counts default to 0 either way, so with no arguments the screen receives 0 of 0
        // answered. Any ratio the screen computes from them must cope with a zero total.
        val total = entry.arguments?.getInt("total") ?: 0
        val correct = entry.arguments?.getInt("correct") ?: 0
        val wrong = entry.arguments?.getInt("wrong") ?: 0
        val time = entry.arguments?.getInt("time") ?: 0
        
        PracticeResultScreen(
            navController = navController,
            practiceType = practiceType,
            subjectType = subjectType,
            totalCount = total,
            correctCount = correct,
            wrongCount = wrong,
            usedSeconds = time
        )
    }
}
