/*
 * Renders the practice group of the profile menu as six list rows separated by dividers, and each
 * row navigates to its own route when tapped. The wrong-question and starred counts come from
 * MutableIntState holders owned by the caller. Because they are read during composition, these
 * rows recompose whenever the owner updates the counts.
 */
package com.galnorix.jiakaokudriverdaily.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.navigation.NavController

import com.galnorix.jiakaokudriverdaily.R
import com.galnorix.jiakaokudriverdaily.ui.navigation.openRoute

/**
 * Each click lambda is remembered with navController as its key. Rows keep a stable callback
 * across recompositions and only rebuild it when the controller changes.
 */
@Composable
fun ColumnScope.MineMenuPracticeItems(
    navController: NavController,
    wrongTotal: MutableIntState,
    collectCount: MutableIntState,
) {
    MineListItem(
        iconRes = R.drawable.img_home_checkin,
        title = "刷题流水",
        trailingText = "明细与趋势",
        onClick = remember(navController) { { navController.navigate("study_records") } },
    )
    MineListDivider()
    MineListItem(
        iconRes = R.drawable.img_grid_daily,
        title = "成就徽章",
        trailingText = "打卡与里程碑",
        onClick = remember(navController) { { navController.navigate("achievements") } },
    )
    MineListDivider()
    // Reading intValue here ties this subtitle to the caller's wrong count, so a count of 0
    // renders as "0 题待巩固".
    MineListItem(
        iconRes = R.drawable.img_grid_wrong,
        title = "易错回炉",
        trailingText = "${wrongTotal.intValue} 题待巩固",
        onClick = remember(navController) { { navController.navigate("wrong_questions") } },
    )
    MineListDivider()
    MineListItem(
        iconRes = R.drawable.img_grid_collect,
        title = "星标题目",
        trailingText = "${collectCount.intValue} 题",
        onClick = remember(navController) { { navController.navigate("favorites") } },
    )
    MineListDivider()
    // Unlike the other rows, this one goes through openRoute with the path "choice500/1" instead
    // of calling navigate directly.
    MineListItem(
        iconRes = R.drawable.img_grid_order,
        title = "高频 500 题",
        trailingText = "精选题库",
        onClick = remember(navController) { { navController.openRoute("choice500/1") } },
    )
    MineListDivider()
    MineListItem(
        iconRes = R.drawable.img_grid_daily,
        title = "速记口诀",
        trailingText = "高频考点",
        onClick = remember(navController) { { navController.navigate("shorthand_mnemonic") } },
    )
}
