/*
 * Wraps the study-records detail page as a navigation destination. Calling an instance draws
 * StudyRecordsScreen, which receives only the NavHostController supplied at construction and no
 * route arguments.
 */
package com.galnorix.jiakaokudriverdaily.ui.navigation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.galnorix.jiakaokudriverdaily.ui.screens.StudyRecordsScreen

/**
 * 学习记录详情页面
 */
class StudyRecordsDestination(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedVisibilityScope,
        entry: NavBackStackEntry
    ) {
        StudyRecordsScreen(
            navController = navController
        )
    }
}
