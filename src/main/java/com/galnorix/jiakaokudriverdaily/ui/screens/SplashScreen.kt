/*
 * The start screen: shows the app name while the question bank is imported, then opens the
 * introduction on the first run (until OnboardingScreen records it as seen) or home otherwise,
 * removing itself from the back stack.
 */
package com.galnorix.jiakaokudriverdaily.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.galnorix.jiakaokudriverdaily.R
import com.galnorix.jiakaokudriverdaily.ui.theme.pageBackground
import com.galnorix.jiakaokudriverdaily.ui.theme.primary
import com.galnorix.jiakaokudriverdaily.ui.theme.textSecondary
import com.galnorix.jiakaokudriverdaily.util.Prefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Prefs key set by OnboardingScreen once the introduction has been seen. */
const val ONBOARDING_SEEN = "onboarding_seen"

@Composable
fun SplashScreen(navController: NavController) {
    val context = LocalContext.current
    LaunchedEffect(Unit) {
        context.awaitMineImport()
        val next = if (Prefs.getBoolean(ONBOARDING_SEEN, false)) "home" else "onboarding"
        // NavController must be used on the main thread; an effect whose dispatcher is unconfined
        // (as under the Compose test rule) would otherwise resume here on the import's IO thread.
        withContext(Dispatchers.Main) { navController.navigate(next) { popUpTo("splash") { inclusive = true } } }
    }
    Column(
        Modifier.fillMaxSize().background(pageBackground),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(stringResource(R.string.app_name), color = primary, fontSize = 28.sp, fontWeight = FontWeight.Bold)
        Text("正在加载题库…", color = textSecondary, fontSize = 14.sp)
    }
}
