/*
 * Shows a two-column grid of badges and a share button. A badge counts as earned when its rule
 * holds or a stored flag says it was unlocked before. Each rule reads the stored counters or the
 * current week's check-in dots. On every composition the screen stores a flag for each badge whose
 * rule holds right now, so a badge stays earned after its counter drops. The cards and the share
 * text both use this same earned test.
 */
package com.galnorix.jiakaokudriverdaily.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.galnorix.jiakaokudriverdaily.ui.theme.pageBackground
import com.galnorix.jiakaokudriverdaily.util.CheckInHelper
import com.galnorix.jiakaokudriverdaily.util.Prefs
import com.galnorix.jiakaokudriverdaily.util.shareText

@Composable
fun AchievementScreen(navController: NavController) {
    val context = LocalContext.current
    // The remembered list keeps the same Badge objects across recompositions. Each rule is a
    // lambda that reads Prefs when called, so results stay current; for example, with hub_streak_n
    // at 7, the first two streak rules hold and the third does not.
    val badges = remember {
        listOf(
            Badge("streak3", "", rule = { Prefs.getInt("hub_streak_n", 0) >= 3 }),
            Badge("streak7", "", rule = { Prefs.getInt("hub_streak_n", 0) >= 7 }),
            Badge("streak30", "", rule = { Prefs.getInt("hub_streak_n", 0) >= 30 }),
            Badge("daily100", "\u5b8c\u6210\u767e\u6b21\u4eca\u65e5\u724c\u7ec4", rule = { Prefs.getInt("daily_sessions_done", 0) >= 100 }),
            Badge("", "\u672c\u5468\u6253\u5361\u8fbe\u4eba", rule = { CheckInHelper.weekDots().count { it } >= 5 })
        )
    }
    // Persist every badge whose rule currently holds so it stays unlocked later
    badges.forEach { if (it.rule()) Prefs.putBoolean("badge_${it.id}", true) }
    // The grid gets weight 1f, so it fills the space left above the share button and scrolls on
    // its own.
    Column(Modifier.fillMaxSize().background(pageBackground)) {
        SubPageTopBar("") { navController.popBackStack() }
        LazyVerticalGrid(
            columns = GridCells.Fixed(2), modifier = Modifier.weight(1f),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            items(badges) { b ->
                val got = Prefs.getBoolean("badge_${b.id}", false) || b.rule()
                // Earned cards get a tinted background at full opacity, while the others are white
                // and faded to 0.4 alpha.
                Surface(shape = RoundedCornerShape(16.dp),
                    color = if (got) Color(0xFFFFF1F2) else Color.White,
                    modifier = Modifier.alpha(if (got) 1f else 0.4f)) {
                    Column(Modifier.padding(14.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                        // A 25dp corner radius on a 50dp box makes the icon background a circle.
                        Surface(Modifier.size(50.dp), shape = RoundedCornerShape(25.dp), color = Color(0xFFFFE4E6)) {
                            Box(contentAlignment = Alignment.Center) { Text(b.icon, fontSize = 24.sp) }
                        }
                        Spacer(Modifier.height(6.dp))
                        Text(b.name, fontSize = 13.sp, fontWeight = FontWeight.Bold, color = Color(0xFF0F172A))
                    }
                }
            }
        }
        Button(
            onClick = {
                val got = badges.filter { Prefs.getBoolean("badge_${it.id}", false) || it.rule() }
                context.shareText("", "${got.joinToString("") { it.name }}${Prefs.getInt("hub_streak_n", 0)}")
            },
            modifier = Modifier.fillMaxWidth().padding(16.dp)
        ) { Text("") }
    }
}
