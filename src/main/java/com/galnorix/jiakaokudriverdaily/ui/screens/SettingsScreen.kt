/*
 * Draws the settings page: a top bar with a back control and two cards of rows for notifications,
 * exam date, read-aloud, dark mode, version, update check and user agreement. Only the read-aloud
 * switch and the exam date are stored through Prefs; the other two switches keep their value in
 * saveable Compose state. Tapping the exam-date row sets a flag, and a LaunchedEffect keyed on
 * that flag opens the platform date dialog and then clears the flag. The shared SettingsRowItem
 * lays out rows that show a label, an optional grey value and a chevron only when they can be
 * tapped.
 */
package com.galnorix.jiakaokudriverdaily.ui.screens

import android.app.DatePickerDialog
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.galnorix.jiakaokudriverdaily.ui.theme.CardBackground
import com.galnorix.jiakaokudriverdaily.ui.theme.Primary
import com.galnorix.jiakaokudriverdaily.ui.theme.pageBackground
import com.galnorix.jiakaokudriverdaily.ui.theme.TextPrimary
import com.galnorix.jiakaokudriverdaily.ui.theme.TextSecondary
import com.galnorix.jiakaokudriverdaily.util.Prefs
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

@Composable
fun SettingsScreen(navController: NavController) {
    var agreeNotify by rememberSaveable { mutableStateOf(true) }
    var darkMode by rememberSaveable { mutableStateOf(false) }
    // Uses plain remember rather than rememberSaveable, so a pending dialog request is not
    // restored after recreation; it only serves as the trigger key for the LaunchedEffect below.
    var showDatePicker by remember { mutableStateOf(false) }
    // Starts from the stored "tts_enabled" value, defaulting to false when nothing has been saved;
    // the switch below writes each change back under the same key.
    var ttsEnabled by rememberSaveable { mutableStateOf(Prefs.getBoolean("tts_enabled", false)) }
    val context = LocalContext.current

    // Read from Prefs once, where 0 means no date has been chosen yet; the date dialog updates it.
    var examTargetDate by remember { mutableStateOf(Prefs.getLong("exam_target_date", 0L)) }
    // Any positive epoch-millisecond value is shown as year-month-day; zero or negative values
    // show the "not set" label instead.
    val examDateLabel = if (examTargetDate > 0) {
        SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(examTargetDate)
    } else "未设置"

    Column(
        Modifier.fillMaxSize().background(CardBackground)
    ) {
        Row(
            Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .background(CardBackground)
                .padding(horizontal = 8.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The back arrow pops the navigation stack rather than navigating to a fixed route.
            Text("‹", modifier = Modifier.size(40.dp).clickable { navController.popBackStack() },
                color = TextPrimary, textAlign = TextAlign.Center, fontSize = 32.sp)
            Text("设置", color = TextPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center, modifier = Modifier.weight(1f))
            // A 40dp spacer mirrors the 40dp back control, so the weighted title sits centred
            // across the full bar width.
            Spacer(Modifier.width(40.dp))
        }

        Column(Modifier.padding(16.dp)) {
            Card(modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)),
                colors = CardDefaults.cardColors(containerColor = CardBackground)) {
                Column(Modifier.padding(horizontal = 16.dp)) {
                    Row(Modifier.fillMaxWidth().height(56.dp), verticalAlignment = Alignment.CenterVertically) {
                        Text("消息通知", modifier = Modifier.weight(1f), color = TextPrimary, fontSize = 15.sp)
                        Switch(checked = agreeNotify, onCheckedChange = { agreeNotify = it },
                            colors = SwitchDefaults.colors(checkedTrackColor = Primary))
                    }
                    HorizontalDivider(color = pageBackground)
                    // The subtitle is the formatted stored date or the "not set" label computed
                    // above.
                    SettingsRowItem("考试日期", examDateLabel, onClick = {
                        showDatePicker = true
                    })
                    HorizontalDivider(color = pageBackground)
                    Row(Modifier.fillMaxWidth().height(56.dp), verticalAlignment = Alignment.CenterVertically) {
                        Text("语音读题", modifier = Modifier.weight(1f), color = TextPrimary, fontSize = 15.sp)
                        // Updates local state and persists in the same callback, so the switch and
                        // the stored flag change together.
                        Switch(checked = ttsEnabled, onCheckedChange = {
                            ttsEnabled = it
                            Prefs.putBoolean("tts_enabled", it)
                        }, colors = SwitchDefaults.colors(checkedTrackColor = Primary))
                    }
                    HorizontalDivider(color = pageBackground)
                    Row(Modifier.fillMaxWidth().height(56.dp), verticalAlignment = Alignment.CenterVertically) {
                        Text("深色模式", modifier = Modifier.weight(1f), color = TextPrimary, fontSize = 15.sp)
                        Switch(checked = darkMode, onCheckedChange = { darkMode = it },
                            colors = SwitchDefaults.colors(checkedTrackColor = Primary))
                    }
                }
            }

            Spacer(Modifier.height(16.dp))

            Card(modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)),
                colors = CardDefaults.cardColors(containerColor = CardBackground)) {
                Column(Modifier.padding(horizontal = 16.dp)) {
                    // Rows with no onClick are drawn without a chevron and do not respond to taps.
                    SettingsRowItem("关于满分通", "v1.0.0")
                    HorizontalDivider(color = pageBackground)
                    SettingsRowItem("检查更新")
                    HorizontalDivider(color = pageBackground)
                    // The URL is passed through Uri.encode so its slashes and colons do not break
                    // the "webview?url=...&title=..." route's query parsing.
                    SettingsRowItem("用户协议", onClick = {
                        val url = "https://partner.example/agreement/user"
                        navController.navigate("webview?url=${Uri.encode(url)}&title=用户协议")
                    })
                }
            }
        }
    }

    // Runs whenever the flag changes; the early return ignores the change back to false.
    LaunchedEffect(showDatePicker) {
        if (!showDatePicker) return@LaunchedEffect
        val calendar = Calendar.getInstance()
        // Opens the dialog on the stored date when there is one, otherwise on today.
        if (examTargetDate > 0) calendar.timeInMillis = examTargetDate
        // DatePickerDialog and Calendar both number months from zero, so the month is passed
        // through unchanged; choosing March arrives as month 2 and is set back as 2.
        DatePickerDialog(context, { _, year, month, dayOfMonth ->
            val cal = Calendar.getInstance().apply {
                set(year, month, dayOfMonth, 0, 0, 0)
            }
            // The chosen day is stored as local midnight in epoch milliseconds, the same form read
            // and formatted above.
            Prefs.putLong("exam_target_date", cal.timeInMillis)
            examTargetDate = cal.timeInMillis
        }, calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)).show()
        // show() returns immediately, so the flag is cleared while the dialog is still open; this
        // lets the next tap flip the key to true again and relaunch the effect.
        showDatePicker = false
    }
}

@Composable
private fun SettingsRowItem(text: String, subText: String = "", onClick: (() -> Unit)? = null) {
    // The row is clickable only when onClick is given, which keeps plain rows free of the click
    // ripple.
    Row(Modifier.fillMaxWidth().height(56.dp).clickable(enabled = onClick != null) { onClick?.invoke() },
        verticalAlignment = Alignment.CenterVertically) {
        Text(text, modifier = Modifier.weight(1f), color = TextPrimary, fontSize = 15.sp)
        // An empty subText is treated as absent, so no grey value is drawn.
        if (subText.isNotEmpty()) Text(subText, color = TextSecondary, fontSize = 13.sp)
        if (onClick != null) Text("›", color = Color(0xFFCCCCCC), fontSize = 18.sp)
    }
}
