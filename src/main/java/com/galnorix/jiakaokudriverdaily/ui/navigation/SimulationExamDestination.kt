/*
 * Opens the mock-exam screen for one subject taken from the back-stack entry's arguments. The
 * subject and the shared NavHostController are handed to SimulationExamScreen.
 */
package com.galnorix.jiakaokudriverdaily.ui.navigation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.galnorix.jiakaokudriverdaily.ui.screens.SimulationExamScreen

/**
 * 模拟考试
 */
class SimulationExamDestination(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedVisibilityScope,
        entry: NavBackStackEntry
    ) {
        // The value 1 is used only when the arguments bundle is null; a bundle without this key
        // gives 0 from getInt.
        val subjectType = entry.arguments?.getInt("subjectType") ?: 1
        SimulationExamScreen(
            navController = navController,
            subjectType = subjectType
        )
    }
}
