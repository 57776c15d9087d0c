/*
 * The items of the 科目二 field test with their key points, from R.array.subject_two_items.
 */
package com.galnorix.jiakaokudriverdaily.ui.screens

import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import com.galnorix.jiakaokudriverdaily.R

@Composable
fun SubjectTwoScreen(navController: NavController) {
    TextListPage(navController, "科目二", R.array.subject_two_items)
}
