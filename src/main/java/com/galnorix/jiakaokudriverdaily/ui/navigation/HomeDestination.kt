/*
 * Wraps the home screen as a navigation destination: calling an instance with the animation scope
 * and back-stack entry draws HomeScreen. It passes along the NavHostController given at
 * construction, so the screen can navigate onward.
 */
package com.galnorix.jiakaokudriverdaily.ui.navigation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.galnorix.jiakaokudriverdaily.ui.screens.HomeScreen

/**
 * 主页
 */
class HomeDestination(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedVisibilityScope,
        entry: NavBackStackEntry
    ) {
        HomeScreen(navController = navController)
    }
}
