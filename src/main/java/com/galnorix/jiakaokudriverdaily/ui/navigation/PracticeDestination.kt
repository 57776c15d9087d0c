/*
 * Turns a back-stack entry into the practice screen by reading the subject type from the route
 * arguments. It then passes that value, together with the shared NavHostController, to
 * PracticeScreen.
 */
package com.galnorix.jiakaokudriverdaily.ui.navigation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.galnorix.jiakaokudriverdaily.ui.screens.PracticeScreen

/**
 * 刷题练习
 */
class PracticeDestination(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedVisibilityScope,
        entry: NavBackStackEntry
    ) {
        // Bundle.getInt returns 0 for a missing key, so the fallback of 1 applies only when the
        // entry has no arguments bundle at all.
        val subjectType = entry.arguments?.getInt("subjectType") ?: 1
        PracticeScreen(
            navController = navController,
            subjectType = subjectType
        )
    }
}
