/*
 * Renders the system group of the profile menu: exam countdown, share card, settings, feedback and
 * update check, with dividers between rows. Most rows navigate by route. The share row assembles a
 * three-line text summary from monthly stats, the streak and mastery, then passes it to shareText.
 * The update row only shows a toast.
 */
package com.galnorix.jiakaokudriverdaily.ui.screens

import android.content.Context
import android.widget.Toast

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.navigation.NavController

import com.galnorix.jiakaokudriverdaily.R
import com.galnorix.jiakaokudriverdaily.util.shareText

@Composable
fun ColumnScope.MineMenuSystemItems(
    examHint: String,
    navController: NavController,
    streak: Int,
    context: Context,
    monthQuestions: MutableIntState,
    monthAccuracy: MutableIntState,
    mastery: MutableIntState,
) {
    // The countdown row opens the same "settings" route as the settings row below it, and shows
    // the caller-supplied examHint as its subtitle.
    MineListItem(
        iconRes = R.drawable.img_grid_secret,
        title = "考试倒计时",
        trailingText = examHint,
        onClick = remember(navController) { { navController.navigate("settings") } },
    )
    MineListDivider()
    // Only streak and context key this remember. The MutableIntState holders are read when the
    // lambda runs, so the shared text still carries their latest values.
    MineListItem(
        iconRes = R.drawable.img_btn_share,
        title = "分享学习卡片",
        trailingText = "系统分享",
        onClick = remember(streak, context) {
            {
                // Plain-text study summary handed to the system share sheet
                val text = buildString {
                    appendLine("我的备考学习档案")
                    appendLine(
                        "近30天刷题 ${monthQuestions.intValue} 道，正确率 ${monthAccuracy.intValue}%",
                    )
                    appendLine("连续打卡 ${streak} 天，牌组掌握 ${mastery.intValue}%")
                }
                shareText(context, "分享学习卡片", text)
            }
        },
    )
    MineListDivider()
    MineListItem(
        iconRes = R.drawable.img_btn_settings,
        title = "设置",
        trailingText = "语音 / 通知",
        onClick = remember(navController) { { navController.navigate("settings") } },
    )
    MineListDivider()
    MineListItem(
        iconRes = R.drawable.img_btn_feedback,
        title = "意见反馈",
        trailingText = null,
        onClick = remember(navController) { { navController.navigate("feedback") } },
    )
    MineListDivider()
    // Tapping this row only shows a fixed short toast, and the "v1.0.4" subtitle is a literal
    // string.
    MineListItem(
        iconRes = R.drawable.img_btn_settings,
        title = "检查更新",
        trailingText = "v1.0.4",
        onClick = remember(context) {
            { Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show() }
        },
    )
}
