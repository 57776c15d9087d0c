/*
 * One traffic sign of a group (from loadTrafficSigns): its placeholder picture, name and meaning.
 */
package com.galnorix.jiakaokudriverdaily.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.galnorix.jiakaokudriverdaily.R
import com.galnorix.jiakaokudriverdaily.ui.theme.pageBackground
import com.galnorix.jiakaokudriverdaily.ui.theme.textPrimary
import com.galnorix.jiakaokudriverdaily.ui.theme.textSecondary

/**
 * Shows one sign found by its group and name. The top bar and the texts use the two arguments as
 * passed, so they show even when the lookup finds nothing.
 */
@Composable
fun TrafficLogoDetailScreen(navController: NavController, group: String, name: String) {
    val context = LocalContext.current
    // remember is keyed on group and name, so the sign table loads again only when either changes.
    // An unknown group or name gives null. If two signs in a group share the name, the first one
    // wins.
    val sign = remember(group, name) { loadTrafficSigns(context)[group]?.firstOrNull { it.name == name } }
    Column(Modifier.fillMaxSize().background(pageBackground)) {
        // The back action pops this screen off the back stack.
        SubPageTopBar(name) { navController.popBackStack() }
        Column(Modifier.padding(24.dp).align(Alignment.CenterHorizontally), horizontalAlignment = Alignment.CenterHorizontally) {
            // Every sign draws the same placeholder drawable. The name serves as its content
            // description.
            Image(painterResource(R.drawable.img_sign_placeholder), contentDescription = name, modifier = Modifier.size(160.dp))
            Spacer(Modifier.height(16.dp))
            Text(name, color = textPrimary, fontSize = 20.sp, fontWeight = FontWeight.Bold)
            Text(group, color = textSecondary, fontSize = 13.sp)
            Spacer(Modifier.height(16.dp))
            // A null sign, from an unknown group or name, shows the fixed not-found text in place
            // of a meaning.
            Text(sign?.meaning ?: "未找到该标志", color = textPrimary, fontSize = 15.sp)
        }
    }
}
