/*
 * The first-run introduction: a few lines about the app and a button that records it as seen
 * (the flag SplashScreen reads) and opens home in its place.
 */
package com.galnorix.jiakaokudriverdaily.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.galnorix.jiakaokudriverdaily.ui.theme.pageBackground
import com.galnorix.jiakaokudriverdaily.ui.theme.primary
import com.galnorix.jiakaokudriverdaily.ui.theme.textPrimary
import com.galnorix.jiakaokudriverdaily.util.Prefs

/**
 * Bullet lines shown in list order, each drawn as one "· " row by OnboardingScreen, so adding an
 * entry here adds a row and needs no other change.
 */
private val introLines = listOf(
    "科目一、科目四题库，顺序、随机、专项多种练法",
    "模拟考试限时答题，交卷即出成绩",
    "错题与收藏自动整理，牌匣按掌握度复习",
    "交通标志、速记口诀随时查看",
)

/**
 * The screen only displays content; its one action is the button, and nothing else writes to Prefs
 * or navigates.
 */
@Composable
fun OnboardingScreen(navController: NavController) {
    Column(
        Modifier.fillMaxSize().background(pageBackground).padding(32.dp),
        verticalArrangement = Arrangement.Center,
    ) {
        Text("欢迎使用", color = textPrimary, fontSize = 26.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(20.dp))
        introLines.forEach { Text("· $it", color = textPrimary, fontSize = 15.sp, modifier = Modifier.padding(vertical = 6.dp)) }
        Spacer(Modifier.height(32.dp))
        // The flag is written before navigating, so SplashScreen reads it as seen on the next
        // start. The inclusive popUpTo removes onboarding from the back stack, so Back from home
        // does not return here.
        Button(
            onClick = {
                Prefs.putBoolean(ONBOARDING_SEEN, true)
                navController.navigate("home") { popUpTo("onboarding") { inclusive = true } }
            },
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(containerColor = primary),
        ) { Text("开始学习") }
    }
}
