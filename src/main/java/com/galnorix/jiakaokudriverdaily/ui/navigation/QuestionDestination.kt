/*
 * Opens the question-answering screen by pulling the practice mode and subject type out of the
 * back-stack entry's arguments. Both values, with the shared NavHostController, go to
 * QuestionScreen.
 */
package com.galnorix.jiakaokudriverdaily.ui.navigation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.galnorix.jiakaokudriverdaily.ui.screens.QuestionScreen

/**
 * 答题详情
 */
class QuestionDestination(
    private val navController: NavHostController
) {

    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedVisibilityScope,
        entry: NavBackStackEntry
    ) {
        // getString returns null for an absent key, so "order" is used both when the key is
        // missing and when there is no bundle.
        val practiceType = entry.arguments?.getString("practiceType") ?: "order"
        // A missing key gives getInt's 0 rather than 1, because the default applies only to a null
        // bundle.
        val subjectType = entry.arguments?.getInt("subjectType") ?: 1
        QuestionScreen(
            navController = navController,
            practiceType = practiceType,
            subjectType = subjectType
        )
    }
}
