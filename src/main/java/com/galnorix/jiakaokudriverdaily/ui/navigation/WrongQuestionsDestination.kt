/*
 * Wraps the wrong-questions list as a navigation destination. Calling an instance draws
 * WrongQuestionsScreen, which gets only the NavHostController given at construction and no values
 * read from the route.
 */
package com.galnorix.jiakaokudriverdaily.ui.navigation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.galnorix.jiakaokudriverdaily.ui.screens.WrongQuestionsScreen

class WrongQuestionsDestination(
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
