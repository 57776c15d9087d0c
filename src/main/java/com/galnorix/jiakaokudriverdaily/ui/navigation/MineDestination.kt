/*
 * Wraps the "mine" screen as a navigation destination: calling an instance with the animation
 * scope and back-stack entry draws MineScreen. It passes along the NavHostController given at
 * construction, so the screen can move to other routes.
 */
package com.galnorix.jiakaokudriverdaily.ui.navigation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.galnorix.jiakaokudriverdaily.ui.screens.MineScreen

/**
 * 我的
 */
class MineDestination(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedVisibilityScope,
        entry: NavBackStackEntry
    ) {
        MineScreen(navController = navController)
    }
}
