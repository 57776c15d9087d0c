/*
 * Another destination for the wrong-questions list: calling an instance draws the same
 * WrongQuestionsScreen. It passes only the NavHostController held from construction, with nothing
 * read from the route arguments.
 */
package com.galnorix.jiakaokudriverdaily.ui.navigation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.galnorix.jiakaokudriverdaily.ui.screens.WrongQuestionsScreen

/**
 * 错题
 */
class WrongQuestionsDestination2(
    private val navController: NavHostController
) {

    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedVisibilityScope,
        entry: NavBackStackEntry
    ) {
        WrongQuestionsScreen(
            navController = navController
        )
    }
}
