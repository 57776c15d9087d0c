/*
 * The items of the 科目三 road test with their key points, from R.array.subject_three_items.
 */
package com.galnorix.jiakaokudriverdaily.ui.screens

import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import com.galnorix.jiakaokudriverdaily.R

@Composable
fun SubjectThreeScreen(navController: NavController) {
    TextListPage(navController, "科目三", R.array.subject_three_items)
}
