/*
 * Builds the "mine" tab: a banner header with the profile line, a four-cell statistics row, quick
 * tiles and five menu cards that navigate to other routes, plus an about dialog and a logout
 * dialog. Cheap values such as login state, the streak, today's stat and the exam date are read
 * directly on every composition. Heavier counts are loaded once inside a LaunchedEffect and
 * written into remembered int states, and each write recomposes the cells that read them. The
 * private composables at the end supply the shared styling for labels, cards, cells, tiles, rows
 * and dividers, and two remembered booleans decide whether each dialog is shown.
 */
package com.galnorix.jiakaokudriverdaily.ui.screens

import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.galnorix.jiakaokudriverdaily.R
import com.galnorix.jiakaokudriverdaily.data.DeckSrsRepository
import com.galnorix.jiakaokudriverdaily.service.StudyRecordService
import com.galnorix.jiakaokudriverdaily.service.TopicService
import com.galnorix.jiakaokudriverdaily.service.UserService
import com.galnorix.jiakaokudriverdaily.ui.components.AppDecorBackground
import com.galnorix.jiakaokudriverdaily.ui.navigation.openRoute
import com.galnorix.jiakaokudriverdaily.ui.theme.cardBackground
import com.galnorix.jiakaokudriverdaily.ui.theme.error
import com.galnorix.jiakaokudriverdaily.ui.theme.pageBackground
import com.galnorix.jiakaokudriverdaily.ui.theme.primary
import com.galnorix.jiakaokudriverdaily.ui.theme.primaryLight
import com.galnorix.jiakaokudriverdaily.ui.theme.textPrimary
import com.galnorix.jiakaokudriverdaily.ui.theme.textSecondary
import com.galnorix.jiakaokudriverdaily.ui.theme.warning
import com.galnorix.jiakaokudriverdaily.util.CheckInHelper
import com.galnorix.jiakaokudriverdaily.util.Prefs
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Entry composable for the tab. When showBack is true, a back glyph that pops the back stack
 * replaces the left spacer in the top bar.
 */
@Composable
fun MineScreen(navController: NavController, showBack: Boolean = false) {

    val ctx = LocalContext.current
    // These reads are not remembered, so they run again on every recomposition and pick up a login
    // or logout the next time the screen recomposes.
    val isLoggedIn = UserService.isLoggedIn()
    val user = UserService.currentUser()
    val showLogoutDialog = remember { mutableStateOf(false) }
    val showAboutDialog = remember { mutableStateOf(false) }
    // The measured size of the app's cache, filled in by the effect below; remember keeps the
    // text across recompositions until the clear-cache row overwrites it.
    val cacheSize = remember { mutableStateOf("") }

    // Stats
    val wrongCount = remember { mutableIntStateOf(0) }
    val favCount = remember { mutableIntStateOf(0) }
    val masteryPct = remember { mutableIntStateOf(0) }
    val monthQuestions = remember { mutableIntStateOf(0) }
    val monthAccuracy = remember { mutableIntStateOf(0) }
    // Stored streak count, defaulting to 0 when the key is absent. It is combined with the weekly
    // check-in dots below.
    val streakDays = Prefs.getInt("hub_streak_n", 0)

    // Check-in streak
    val checkInDots = CheckInHelper.weekDots()
    // Counts the true entries in the week's check-in dots. For example, dots [true, true, false,
    // true, false, false, false] give 3.
    val checkInCount = checkInDots.count { it }
    // Shows whichever figure is larger. A stored streak of 2 with 3 dots this week displays 3, and
    // a stored 10 with 3 dots displays 10.
    val maxStreak = streakDays.coerceAtLeast(checkInCount)

    // Today stat
    val todayStat = StudyRecordService.today()
    // Today's question count is read synchronously here, unlike the 30-day figures, which are
    // filled in by the effect below.
    val todayQuestions = todayStat.questions

    // Exam target
    val examTarget = Prefs.getLong("exam_target_date", 0L)
    // A target of 0 or less means no date has been set. Otherwise the millisecond timestamp is
    // formatted in the default time zone, so a target on 5 March renders as "3月5日考试".
    val examText = if (examTarget > 0L) {
        val sdf = SimpleDateFormat("M月d日考试", Locale.CHINA)
        sdf.format(examTarget)
    } else "未设考试日"

    // The Unit key runs this once each time the screen enters composition. Because the int states
    // start at 0, the cells show 0 until the loads finish.
    LaunchedEffect(Unit) {
        // Only loadCacheSize is moved to the IO dispatcher. The statistics calls after it run on
        // the effect's own context once it returns.
        cacheSize.value = withContext(Dispatchers.IO) { loadCacheSize(ctx) }
        // Any exception ends the block at the failing call. Counts already assigned keep their
        // values, and the rest stay at 0.
        runCatching {
            wrongCount.intValue = TopicService.topicDao.getWrongQuestionStats(null).totalWrongQuestions
            favCount.intValue = TopicService.getAllCollectedTopics().size
            masteryPct.intValue = DeckSrsRepository.masteryPercent(1)
            val recent = StudyRecordService.recent(30)
            monthQuestions.intValue = recent.sumOf { it.questions }
            val totalC = recent.sumOf { it.correct }
            // Integer percentage that truncates, for example 47 correct of 60 questions gives 4700
            // / 60 = 78. The zero check avoids dividing by zero when there are no records, in
            // which case it shows 0.
            monthAccuracy.intValue = if (monthQuestions.intValue > 0) totalC * 100 / monthQuestions.intValue else 0
        }
    }

    // Content is drawn on the decorative background. The two dialogs further down are also
    // children of this block, not of the scrolling Column.
    AppDecorBackground(0.30f, 0.9f) {
        // The whole page scrolls vertically as one column, with the header as its first child.
        Column(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {

            // ===== Header (banner background) =====
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(196.dp),
            ) {
                // The banner is cropped to fill the 196dp header. Children drawn later in this Box
                // paint over it.
                Image(
                    painter = painterResource(id = R.drawable.bg_mine_banner),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
                // Translucent gradient over the banner, fading toward card colour at the bottom so
                // the profile text at the bottom stays readable.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(
                            Brush.verticalGradient(
                                listOf(
                                    primaryLight.copy(alpha = 0.50f),
                                    primary.copy(alpha = 0.22f),
                                    cardBackground.copy(alpha = 0.88f),
                                )
                            )
                        ),
                )
                // 顶栏
                Row(modifier = Modifier.fillMaxWidth().statusBarsPadding().padding(horizontal = 16.dp, vertical = 12.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                    // The 40dp back glyph and the 40dp spacer match the 40dp settings glyph on the
                    // right, so the weighted title stays centred either way.
                    if (showBack) {
                        Text(text = "‹", modifier = Modifier.size(40.dp).clickable { navController.popBackStack() }, color = textPrimary, fontSize = 30.sp, textAlign = TextAlign.Center)
                    } else {
                        Spacer(modifier = Modifier.width(40.dp))
                    }
                    Text(text = "手账", modifier = Modifier.weight(1f), color = textPrimary, fontSize = 19.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
                    // Navigates to the settings route with no options, so each tap pushes a new
                    // entry.
                    Text(text = "⚙", modifier = Modifier.size(40.dp).clickable { navController.navigate("settings") }, fontSize = 20.sp, textAlign = TextAlign.Center)
                }
                val interactionSource = remember { MutableInteractionSource() }
                // Consumes taps on the profile area without a ripple
                Row(
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .padding(start = 24.dp, bottom = 20.dp)
                        .clickable(interactionSource = interactionSource, indication = null) { },
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Image(
                        painter = painterResource(R.drawable.ic_default_avatar),
                        contentDescription = "头像",
                        modifier = Modifier.size(64.dp).clip(RoundedCornerShape(32.dp)),
                    )
                    Spacer(modifier = Modifier.width(14.dp))
                    Column {
                        // The user's display name is read only when logged in. Otherwise a fixed
                        // local-learner label is shown.
                        Text(text = if (isLoggedIn) user.displayName() else "本地学员", color = textPrimary, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                        Spacer(modifier = Modifier.height(4.dp))
                        // Repeats the exam text and the larger streak figure computed above, so
                        // both match the menu rows further down.
                        Text(text = "📅 $examText · 连续打卡 $maxStreak 天", color = textSecondary, fontSize = 13.sp)
                    }
                }
            }

            // ===== 学习统计 =====
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp).shadow(4.dp, RoundedCornerShape(16.dp)).clip(RoundedCornerShape(16.dp)).background(Brush.linearGradient(listOf(cardBackground, cardBackground))).padding(vertical = 14.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // The weight(1f) on each cell splits the row into four equal columns. The two
                // identical colours in the row's linear gradient give it a flat card fill.
                MineStatCell(value = "${todayQuestions}", label = "今日已练", color = textSecondary, modifier = Modifier.weight(1f))
                MineStatCell(value = "${monthQuestions.intValue}", label = "近30天", color = Color(0xFF2E7D32), modifier = Modifier.weight(1f))
                MineStatCell(value = "${monthAccuracy.intValue}%", label = "正确率", color = Color(0xFF1565C0), modifier = Modifier.weight(1f))
                MineStatCell(value = "${masteryPct.intValue}%", label = "牌组掌握", color = Color(0xFF6A1B9A), modifier = Modifier.weight(1f))
            }

            Spacer(modifier = Modifier.height(12.dp))

            // ===== 快捷入口 =====
            Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
                // Subtitles for the wrong-question and favourites tiles show the counts loaded by
                // the effect, so they read 0 until it finishes.
                MineQuickTile(iconRes = R.drawable.img_grid_wrong, title = "错题本", subtitle = "${wrongCount.intValue}", containerColor = cardBackground, accentColor = error, modifier = Modifier.weight(1f)) { navController.navigate("wrong_questions") }
                MineQuickTile(iconRes = R.drawable.img_grid_collect, title = "收藏夹", subtitle = "${favCount.intValue}", containerColor = cardBackground, accentColor = warning, modifier = Modifier.weight(1f)) { navController.navigate("favorites") }
                MineQuickTile(iconRes = R.drawable.img_grid_road, title = "交通标志", subtitle = "速记", containerColor = cardBackground, accentColor = primary, modifier = Modifier.weight(1f)) { navController.navigate("traffic_logo_category") }
                // Opens the exam route through openRoute with subjectType=1, the same route the
                // 科目一 menu row uses below.
                MineQuickTile(iconRes = R.drawable.img_grid_mock, title = "模拟考试", subtitle = "科一", containerColor = cardBackground, accentColor = Color(0xFF43A047), modifier = Modifier.weight(1f)) { openRoute(navController, "simulation_exam?subjectType=1") }
            }

            Spacer(modifier = Modifier.height(16.dp))

            // ===== 学习档案 =====
            MineSectionLabel("📚 学习档案")
            // Each MineMenuCard stacks its rows in one rounded column, and MineListDivider goes
            // between rows only, never after the last one.
            MineMenuCard {
                // The wrong-question count appears both in the title and as trailing text, and
                // both come from the same state.
                MineListItem(iconRes = R.drawable.img_menu_wrong, title = "错题本（${wrongCount.intValue} 道）", trailingText = wrongCount.intValue.toString()) { navController.navigate("wrong_questions") }
                MineListDivider()
                MineListItem(iconRes = R.drawable.img_menu_collect, title = "收藏夹（${favCount.intValue} 题）") { navController.navigate("favorites") }
                MineListDivider()
                MineListItem(iconRes = R.drawable.img_menu_achievement, title = "学习档案（成就 / 统计）") { navController.navigate("achievements") }
            }

            Spacer(modifier = Modifier.height(12.dp))

            MineSectionLabel("📝 刷题与成长")
            MineMenuCard { MineMenuPracticeItems(navController, wrongCount, favCount) }

            Spacer(modifier = Modifier.height(12.dp))

            MineSectionLabel("🔔 考试与系统")
            MineMenuCard { MineMenuSystemItems(examText, navController, maxStreak, ctx, monthQuestions, monthAccuracy, masteryPct) }

            Spacer(modifier = Modifier.height(12.dp))

            // ===== 工具与服务 =====
            MineSectionLabel("⚙️ 工具与服务")
            MineMenuCard {
                MineListItem(iconRes = R.drawable.img_menu_checkin, title = "连续打卡 $maxStreak 天") { navController.navigate("study_records") }
                MineListDivider()
                // The title embeds the same examText as the header, so an unset date reads "未设考试日"
                // here as well.
                MineListItem(iconRes = android.R.drawable.ic_menu_today, title = "考试日程（${examText}）") { openRoute(navController, "settings") }
                MineListDivider()
                MineListItem(iconRes = R.drawable.img_grid_road, title = "交通标志详览") { navController.navigate("traffic_logo_category") }
                MineListDivider()
                MineListItem(iconRes = R.drawable.img_menu_mock, title = "科目一模拟考试") { openRoute(navController, "simulation_exam?subjectType=1") }
                MineListDivider()
                // The subjectType value pairs with the titles: 1 for 科目一 and 4 for 科目四.
                MineListItem(iconRes = R.drawable.img_menu_mock, title = "科目四模拟考试") { openRoute(navController, "simulation_exam?subjectType=4") }
                MineListDivider()
                MineListItem(iconRes = android.R.drawable.ic_menu_save, title = "意见反馈") {
                    // Opens a mail composer through ACTION_SENDTO with a mailto URI and a preset
                    // subject. Any Throwable, for example when no app handles the intent, is
                    // caught and turned into a long toast instead of a crash.
                    try {
                        val emailIntent = Intent(Intent.ACTION_SENDTO).apply { data = Uri.parse("mailto:feedback@mail.example"); putExtra(Intent.EXTRA_SUBJECT, "驾考库OK 反馈") }
                        ctx.startActivity(emailIntent)
                    } catch (_: Throwable) {
                        Toast.makeText(ctx, "无法打开邮件应用，请直接向 feedback@mail.example 发送邮件", Toast.LENGTH_LONG).show()
                    }
                }
            }

            Spacer(modifier = Modifier.height(12.dp))

            // ===== 关于与合规 =====
            MineSectionLabel("📋 关于与合规")
            MineMenuCard {
                MineListItem(iconRes = android.R.drawable.ic_menu_info_details, title = "用户协议") { navController.navigate("agreement?url=${Uri.encode("https://partner.example/agreement/user")}&title=用户协议") }
                MineListDivider()
                MineListItem(iconRes = android.R.drawable.ic_menu_info_details, title = "隐私政策") { navController.navigate("agreement?url=${Uri.encode("https://partner.example/agreement/privacy")}&title=隐私政策") }
                MineListDivider()
                MineListItem(iconRes = android.R.drawable.ic_menu_recent_history, title = "免责声明") { navController.navigate("agreement?url=${Uri.encode("https://partner.example/agreement/terms")}&title=免责声明") }
                MineListDivider()
                MineListItem(iconRes = android.R.drawable.ic_menu_delete, title = "清理缓存", trailingText = cacheSize.value) {
                    // Empties the cache directory, then measures it again; the trailing label
                    // reads cacheSize, so the row recomposes with the new size before the toast.
                    ctx.cacheDir.listFiles()?.forEach { it.deleteRecursively() }
                    cacheSize.value = loadCacheSize(ctx)
                    Toast.makeText(ctx, "缓存已清理", Toast.LENGTH_SHORT).show()
                }
                MineListDivider()
                MineListItem(iconRes = android.R.drawable.ic_menu_info_details, title = "关于驾考库OK", trailingText = "v1.0.0") { showAboutDialog.value = true }
                // The logout row and its divider appear only for a logged-in user, so the about
                // row is otherwise the last row in the card.
                if (isLoggedIn) {
                    MineListDivider()
                    MineListItem(iconRes = android.R.drawable.ic_lock_power_off, title = "退出登录", titleColor = error) { showLogoutDialog.value = true }
                }
            }

            Spacer(modifier = Modifier.height(32.dp))

        }

        // ===== 关于对话框 =====
        if (showAboutDialog.value) {
            // Both the confirm button and a dismiss request, such as tapping outside or pressing
            // back, clear the flag, which removes the dialog on the next composition.
            AlertDialog(
                onDismissRequest = { showAboutDialog.value = false },
                confirmButton = { TextButton(onClick = { showAboutDialog.value = false }) { Text("好的") } },
                title = { Text("关于驾考库OK") },
                text = {
                    Column {
                        Text("版本：1.0.0")
                        Text("")
                        Text("驾考库OK 是一款基于最新公安部模拟考试题库的学习工具，适合：")
                        Text("  ・第一次考驾照（科目一、科目四）")
                        Text("  ・摩托车驾驶证（摩托车科目一、二、三、四）")
                        Text("  ・驾驶证补换领（重新换证、补证、增驾）")
                        Text("  ・驾驶证年审（满分 12 分记分题型）")
                        Text("")
                        Text("所有题目、选项、正确率数据均与你参加的实际考试保持一致。支持用途广泛，包括题库练习、专项训练、成绩追踪等功能。")
                        Text("")
                        Text("本软件只提供强大的题库训练，不是模拟考试软件！")
                        Text("")
                        Text("所有题目均来自官方题库，结果仅供参考。")
                    }
                },
            )
        }

        // ===== 退出登录对话框 =====
        if (showLogoutDialog.value) {
            // Confirming calls logout with the nav controller and a callback that clears the flag.
            // Cancelling or dismissing clears the flag directly without calling logout.
            AlertDialog(
                onDismissRequest = { showLogoutDialog.value = false },
                confirmButton = { TextButton(onClick = { logout(navController) { showLogoutDialog.value = false } }) { Text("确定退出") } },
                dismissButton = { TextButton(onClick = { showLogoutDialog.value = false }) { Text("再想想") } },
                title = { Text("退出登录") },
                text = { Text("确定要退出当前登录吗？") },
            )
        }

    }
}

/**
 * Section heading: bold primary-coloured text inside a small rounded chip, with a gradient from
 * light primary to card colour behind it.
 */
@Composable
private fun MineSectionLabel(text: String) {
    Row(
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(8.dp))
                .background(Brush.horizontalGradient(listOf(primaryLight.copy(alpha = 0.5f), cardBackground)))
                .padding(horizontal = 12.dp, vertical = 6.dp)
        ) {
            Text(text = text, color = primary, fontSize = 13.sp, fontWeight = FontWeight.Bold)
        }
    }
}

/**
 * Shared container for menu rows. The shadow comes before the clip so it is drawn outside the
 * rounded 20dp corners, and the 16dp padding comes first so the shadow and background sit inside
 * the inset.
 */
@Composable
private fun MineMenuCard(content: @Composable ColumnScope.() -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .shadow(6.dp, RoundedCornerShape(20.dp))
            .clip(RoundedCornerShape(20.dp))
            .background(cardBackground),
        horizontalAlignment = Alignment.Start,
    ) {
        content()
    }
}

/**
 * A single statistic, with the value large and in the caller's colour above a small grey label.
 * Its width comes from the modifier the caller passes in.
 */
@Composable
private fun MineStatCell(value: String, label: String, color: Color, modifier: Modifier = Modifier) {
    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        Text(text = value, color = color, fontSize = 17.sp, fontWeight = FontWeight.Bold)
        Spacer(modifier = Modifier.height(4.dp))
        Text(text = label, color = textSecondary, fontSize = 11.sp)
    }
}

/**
 * A tappable tile with a 40dp cropped icon, a title in the accent colour and a subtitle in the
 * same colour at 70% alpha. The clip comes before clickable, so the ripple follows the 14dp
 * corners.
 */
@Composable
private fun MineQuickTile(iconRes: Int, title: String, subtitle: String, containerColor: Color, accentColor: Color, modifier: Modifier = Modifier, onClick: () -> Unit) {
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(14.dp))
            .background(cardBackground)
            .clickable(onClick = onClick)
            .padding(horizontal = 6.dp, vertical = 12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Image(painter = painterResource(id = iconRes), contentDescription = title, modifier = Modifier.size(40.dp).clip(RoundedCornerShape(12.dp)), contentScale = ContentScale.Crop)
        Spacer(modifier = Modifier.height(4.dp))
        Text(text = title, color = accentColor, fontSize = 12.sp, fontWeight = FontWeight.Medium)
        Text(text = subtitle, color = accentColor.copy(alpha = 0.7f), fontSize = 10.sp)
    }
}

/**
 * One menu row with an icon, a title and an optional trailing text, with the whole row clickable.
 * titleColor lets the logout row use the error colour.
 */
@Composable
fun MineListItem(
    iconRes: Int,
    title: String,
    trailingText: String? = null,
    titleColor: Color = textPrimary,
    onClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 18.dp, vertical = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(painter = painterResource(id = iconRes), contentDescription = title, modifier = Modifier.size(36.dp).clip(RoundedCornerShape(10.dp)), contentScale = ContentScale.Crop)
        Spacer(modifier = Modifier.width(10.dp))
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            color = titleColor,
            fontSize = 15.sp,
        )
        // With a null trailingText, neither the text nor its 6dp spacer is added, so the chevron
        // sits right after the weighted title.
        if (trailingText != null) {
            Text(text = trailingText, color = textSecondary, fontSize = 13.sp, maxLines = 1)
            Spacer(modifier = Modifier.width(6.dp))
        }
        // The chevron is always drawn. The title's weight(1f) pushes it and any trailing text to
        // the row's end edge.
        Text(text = "›", color = Color(0xFFCCCCCC), fontSize = 20.sp)
    }
}

@Composable
fun MineListDivider() {
    Box(modifier = Modifier.fillMaxWidth().height(0.5.dp).padding(start = 48.dp).background(pageBackground))
}
