/*
 * Two result screens shown after a quiz, built only from the counts passed in as arguments.
 * ExamResultScreen colours itself by a 90-point pass mark and offers buttons to review wrong
 * answers or go home. PracticeResultScreen works out accuracy and progress percentages from the
 * counts and draws them as a ring and a bar. It also loads related chapters once, in a
 * LaunchedEffect, and lists them as links. The private helpers render stat rows, and modeOf turns
 * the route's practiceType string into the PracticeMode used by the wrong-topic query.
 */
package com.galnorix.jiakaokudriverdaily.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController

import com.galnorix.jiakaokudriverdaily.R
import com.galnorix.jiakaokudriverdaily.data.model.PracticeMode
import com.galnorix.jiakaokudriverdaily.service.TopicService
import com.galnorix.jiakaokudriverdaily.ui.theme.CardBackground
import com.galnorix.jiakaokudriverdaily.ui.theme.Error
import com.galnorix.jiakaokudriverdaily.ui.theme.Primary
import com.galnorix.jiakaokudriverdaily.ui.theme.pageBackground
import com.galnorix.jiakaokudriverdaily.ui.theme.Success
import com.galnorix.jiakaokudriverdaily.ui.theme.TextPrimary
import com.galnorix.jiakaokudriverdaily.ui.theme.TextSecondary
import com.galnorix.jiakaokudriverdaily.util.LoginGuard

import java.net.URLEncoder

/** 考试成绩页（≥90分为通过） */
@Composable
fun ExamResultScreen(
    navController: NavController,
    subjectType: Int,
    score: Int,
    totalCount: Int,
    correctCount: Int,
    wrongCount: Int,
    usedMinutes: Int
) {
    // Passing is score ≥ 90, so 89 fails and 90 passes. This one flag picks the gradient tint, the
    // circle colour and both status texts, so they always agree.
    val isPassed = score >= 90
    Column(
        modifier = Modifier.fillMaxSize()
            .background(
                Brush.verticalGradient(
                    listOf(if (isPassed) Color(0xFFE8FBF0) else Color(0xFFFFEBEE), pageBackground)
                )
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // A fixed top gap, paired with the weighted Spacer further down, keeps the score block
        // near the top and pushes the buttons to the bottom.
        Spacer(Modifier.height(80.dp))

        // 分数圆形
        Box(
            modifier = Modifier
                .size(180.dp)
                .clip(RoundedCornerShape(90.dp))
                .background(if (isPassed) Success else Error)
                .align(Alignment.CenterHorizontally),
            contentAlignment = Alignment.Center
        ) {
            // The corner radius of 90.dp is half of the 180.dp size, which turns the clipped box
            // into a full circle around the score.
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text(score.toString(), color = Color.White, fontSize = 48.sp, fontWeight = FontWeight.Bold)
                Text("分", color = Color.White, fontSize = 16.sp)
            }
        }

        Spacer(Modifier.height(24.dp))

        Text(
            if (isPassed) "考试通过！" else "未通过，继续加油！",
            modifier = Modifier.align(Alignment.CenterHorizontally),
            color = if (isPassed) Success else Error,
            fontSize = 22.sp, fontWeight = FontWeight.Bold
        )

        Text(
            if (isPassed) "恭喜你，成绩优秀！" else "距离90分及格线还差一点点",
            modifier = Modifier.align(Alignment.CenterHorizontally).padding(top = 8.dp),
            color = TextSecondary, fontSize = 14.sp
        )

        Spacer(Modifier.height(40.dp))

        // 统计行
        Row(
            modifier = Modifier.fillMaxWidth()
                .padding(horizontal = 24.dp)
                .clip(RoundedCornerShape(14.dp))
                .background(CardBackground)
                .padding(vertical = 20.dp)
        ) {
            // Each of the four items gets weight(1f), so the row splits into four equal columns
            // whatever the lengths of the values.
            ExamStatItem("总题数", totalCount.toString(), modifier = Modifier.weight(1f))
            ExamStatItem("答对", correctCount.toString(), color = Success, modifier = Modifier.weight(1f))
            ExamStatItem("答错", wrongCount.toString(), color = Error, modifier = Modifier.weight(1f))
            // The time is shown in whole minutes exactly as passed in. Nothing is rounded or
            // converted here.
            ExamStatItem("用时", "${usedMinutes}分钟", modifier = Modifier.weight(1f))
        }

        // This weighted Spacer takes up all leftover height, so the two buttons sit at the bottom
        // of the screen.
        Spacer(Modifier.weight(1f))

        // The wrong-answer review is keyed by subjectType. popUpTo("home") clears the back stack
        // above home before pushing the new route, so Back from the review returns home, not to
        // this result.
        Button(
            onClick = { navController.navigate("question/wrong/$subjectType") { popUpTo("home") } },
            modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp).height(50.dp),
            shape = RoundedCornerShape(25.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Primary)
        ) { Text("查看错题") }

        Spacer(Modifier.height(12.dp))

        // Navigating to home with popUpTo("home") drops every entry above the existing home, and
        // launchSingleTop reuses that home, so neither the exam screens nor a second home are left.
        OutlinedButton(
            onClick = { navController.navigate("home") { popUpTo("home"); launchSingleTop = true } },
            modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp).height(50.dp),
            shape = RoundedCornerShape(25.dp),
            colors = ButtonDefaults.outlinedButtonColors(contentColor = Primary)
        ) { Text("返回首页") }

        Spacer(Modifier.height(40.dp))
    }
}

/**
 * Renders one stat as a bold value over a smaller grey label. The caller's modifier carries the
 * row weight, and the optional colour tints only the value.
 */
@Composable
private fun ExamStatItem(label: String, value: String, color: Color = TextPrimary, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(value, color = color, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        Text(label, modifier = Modifier.padding(top = 4.dp), color = TextSecondary, fontSize = 13.sp)
    }
}

/** 练习结果页 */
@Composable
fun PracticeResultScreen(
    navController: NavController,
    practiceType: String,
    subjectType: Int,
    totalCount: Int,
    correctCount: Int,
    wrongCount: Int,
    usedSeconds: Int
) {
    // Integer division truncates, and the divisor is totalCount, not the number answered, so
    // unanswered questions lower the score. Example: total 20, correct 5, wrong 3 gives accuracy
    // 25. A total of 0 gives 0 instead of dividing by zero.
    val accuracy = if (totalCount > 0) correctCount * 100 / totalCount else 0
    val answerCount = correctCount + wrongCount
    // Progress is answered over total. With the numbers above, 8 * 100 / 20 = 40. Like accuracy,
    // it is truncated to an integer and falls back to 0 when totalCount is 0.
    val progressPercent = if (totalCount > 0) (answerCount * 100 / totalCount) else 0
    // Formats as minutes:seconds with the seconds padded to two digits. For example, 125 seconds
    // gives "2:05" and 59 gives "0:59". Minutes are never padded or wrapped into hours.
    val usedTime = "${usedSeconds / 60}:${(usedSeconds % 60).toString().padStart(2, '0')}"
    // Holds (chapter name, question count) pairs. It starts empty, so the "none" placeholder shows
    // until the effect below fills it in.
    var chapters by remember { mutableStateOf<List<Pair<String, Int>>>(emptyList()) }

    // Keyed on Unit, so the load runs once when the screen enters composition. It does not run
    // again if the arguments change while the screen stays in place.
    LaunchedEffect(Unit) {
        try {
            // The route's practiceType string is turned into a PracticeMode, so the wrong-topic
            // lookup is scoped to this subject and mode.
            val mode = modeOf(practiceType)
            val wrongTopics = TopicService.topicDao.findWrongTopics(subjectType, mode)
            // Topics with a blank chapter are dropped and duplicates removed. The result is the
            // set of chapter names the user got wrong.
            val chaptersFromWrongTopics = wrongTopics
                .map { it.topicChapter }
                .filter { it.isNotEmpty() }
                .distinct()

            val allChapters = TopicService.getChaptersWithCount(subjectType)
            // When wrong chapters exist, the full chapter list is filtered down to them. This
            // keeps the order and counts of getChaptersWithCount. With no wrong chapters, the
            // first five chapters are shown instead.
            chapters = if (chaptersFromWrongTopics.isNotEmpty()) {
                allChapters.filter { chaptersFromWrongTopics.contains(it.first) }
            } else {
                allChapters.take(5)
            }
        } catch (e: Exception) {
            // Any failure in either lookup leaves the list empty, which shows the "暂无相关资料"
            // placeholder rather than an error.
            chapters = emptyList()
        }
    }

    // The 180.dp Primary box is drawn first as a coloured header. The scrolling column below
    // starts 100.dp down, so the first card overlaps the bottom of the header. Its padding comes
    // before the scroll, so the column takes no taps above it and the title row's ‹ gets them.
    Box(modifier = Modifier.fillMaxSize().background(CardBackground), contentAlignment = Alignment.TopStart) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(180.dp)
                .background(Primary)
        )

        // statusBarsPadding keeps the title bar below the system status bar, since the header
        // colour extends under it.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .padding(horizontal = 4.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The back arrow is a 42.dp clickable text that pops the back stack. The 42.dp Spacer
            // at the end of the row balances it, so the weighted title is centred on the screen.
            Text(
                text = "‹",
                modifier = Modifier
                    .size(42.dp)
                    .clickable { navController.popBackStack() },
                color = Color.White,
                fontSize = 30.sp,
                textAlign = TextAlign.Center
            )
            Text(
                text = "本次答题结果",
                modifier = Modifier.weight(1f),
                color = Color.White,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
            Spacer(modifier = Modifier.width(42.dp))
        }

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = 100.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .background(CardBackground)
                    .padding(horizontal = 20.dp, vertical = 24.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Box(
                    modifier = Modifier
                        .size(160.dp)
                        .align(Alignment.CenterHorizontally),
                    contentAlignment = Alignment.Center
                ) {
                    // The ring is drawn on a Canvas that fills the 160.dp box, and the texts are
                    // centred on top of it.
                    Canvas(modifier = Modifier.fillMaxSize()) {
                        val strokeWidth = 14.dp.toPx()
                        // A stroke is centred on its path, so the diameter is reduced by one full
                        // stroke width to keep the ring inside the canvas. At 160.dp with a 14.dp
                        // stroke, the diameter is 146.dp and topLeft is inset 7.dp on each side.
                        val diameter = minOf(size.width, size.height) - strokeWidth
                        val topLeft = Offset((size.width - diameter) / 2, (size.height - diameter) / 2)
                        val arcSize = Size(diameter, diameter)

                        drawArc(
                            color = CardBackground,
                            startAngle = 0f,
                            sweepAngle = 360f,
                            useCenter = false,
                            topLeft = topLeft,
                            size = arcSize,
                            style = Stroke(width = strokeWidth)
                        )

                        // Angles start at -90°, which is 12 o'clock, and sweep clockwise at 3.6°
                        // per percent. At 25% the Primary arc covers 90°.
                        if (accuracy > 0) {
                            drawArc(
                                color = Primary,
                                startAngle = -90f,
                                sweepAngle = 3.6f * accuracy,
                                useCenter = false,
                                topLeft = topLeft,
                                size = arcSize,
                                style = Stroke(width = strokeWidth, cap = StrokeCap.Round)
                            )
                        }

                        // The remainder arc starts where the accuracy arc ends. For 25%, it starts
                        // at 0° (3 o'clock) and sweeps 270°. Both sweeps are skipped when zero, so
                        // 0% and 100% draw a single colour.
                        val remaining = 100 - accuracy
                        if (remaining > 0) {
                            drawArc(
                                color = Error,
                                startAngle = -90f + (3.6f * accuracy),
                                sweepAngle = 3.6f * remaining,
                                useCenter = false,
                                topLeft = topLeft,
                                size = arcSize,
                                style = Stroke(width = strokeWidth, cap = StrokeCap.Round)
                            )
                        }
                    }

                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text("最新正确率", color = TextSecondary, fontSize = 14.sp)
                        Text(
                            "$accuracy%",
                            color = Error,
                            fontSize = 40.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }

                Spacer(Modifier.height(24.dp))

                // The three rows show the formatted time, the wrong count and the total as passed
                // in, each label on the left and its value pushed to the right.
                ResultStatRow("练习时间", usedTime)
                Spacer(Modifier.height(12.dp))
                ResultStatRow("我的错题", wrongCount.toString())
                Spacer(Modifier.height(12.dp))
                ResultStatRow("本次答题数", totalCount.toString())

                Spacer(Modifier.height(24.dp))

                Row(modifier = Modifier.fillMaxWidth()) {
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .height(48.dp)
                            .clip(RoundedCornerShape(24.dp))
                            .border(1.5.dp, Primary, RoundedCornerShape(24.dp))
                            .background(CardBackground)
                            .clickable {
                                // Goes back into the same practiceType and subject.
                                // popUpTo("home") removes the screens above home, so this result
                                // is not kept behind the new session.
                                navController.navigate("question/$practiceType/$subjectType") {
                                    popUpTo("home")
                                }
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        Text("继续答题", color = Primary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                    }
                    Spacer(Modifier.width(14.dp))
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .height(48.dp)
                            .clip(RoundedCornerShape(24.dp))
                            .background(Primary)
                            .clickable {
                                // This navigation has no popUpTo, so the result screen stays on
                                // the back stack under the choice500 screen.
                                navController.navigate("choice500/$subjectType")
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        Text("提升正确率", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }

            Spacer(Modifier.height(16.dp))

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .clip(RoundedCornerShape(14.dp))
                    .background(CardBackground)
                    .padding(horizontal = 20.dp, vertical = 18.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("练题进度", color = TextSecondary, fontSize = 16.sp)
                    Spacer(Modifier.width(8.dp))
                    Text("$answerCount/$totalCount", color = TextPrimary, fontSize = 22.sp, fontWeight = FontWeight.Bold)
                }
                Spacer(Modifier.height(12.dp))
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(24.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The bar is two layers in one Box: a full-width track, then a fill whose
                    // width fraction is progressPercent / 100. At 40% the fill spans 40% of the
                    // width.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .clip(RoundedCornerShape(12.dp))
                            .background(CardBackground)
                    )
                    Box(
                        modifier = Modifier
                            .fillMaxHeight()
                            .fillMaxWidth(fraction = progressPercent / 100f)
                            .clip(RoundedCornerShape(12.dp))
                            .background(Primary),
                        contentAlignment = Alignment.CenterEnd
                    ) {
                        // The percentage goes inside the fill, at its right end, only at 10% or
                        // more. Below that, the fill is too narrow to hold it.
                        if (progressPercent >= 10) {
                            Text("${progressPercent}%", modifier = Modifier.padding(end = 10.dp), color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                        }
                    }
                    // 进度较小时把百分比标签放在进度条外侧
                    if (progressPercent < 10) {
                        // The outside label is offset by 3.dp per percent from the bar's start, so
                        // it moves with the progress. For example, 5% puts it 15.dp in and 0% puts
                        // it at the left edge.
                        Box(
                            modifier = Modifier
                                .align(Alignment.CenterStart)
                                .offset(x = (progressPercent * 3).dp)
                                .clip(RoundedCornerShape(8.dp))
                                .background(Primary)
                                .padding(horizontal = 6.dp, vertical = 2.dp),
                            contentAlignment = Alignment.TopStart
                        ) {
                            Text("${progressPercent}%", color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                        }
                    }
                }
            }

            Spacer(Modifier.height(16.dp))

            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Two decorative images sit side by side at a fixed 100.dp height. Each keeps its
                // own aspect ratio through ContentScale.Fit and wrapContentWidth.
                Image(
                    painter = painterResource(R.drawable.ic_un_vip_decor),
                    contentDescription = "普通题库",
                    modifier = Modifier
                        .height(100.dp)
                        .wrapContentWidth(),
                    contentScale = ContentScale.Fit
                )
                Image(
                    painter = painterResource(R.drawable.ic_vip_decor),
                    contentDescription = "VIP精选题库",
                    modifier = Modifier
                        .height(100.dp)
                        .wrapContentWidth(),
                    contentScale = ContentScale.Fit
                )
            }

            Spacer(Modifier.height(16.dp))

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .clip(RoundedCornerShape(14.dp))
                    .background(CardBackground)
                    .padding(horizontal = 20.dp, vertical = 18.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text("相关资料练习", color = TextPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                Spacer(Modifier.height(8.dp))

                // An empty list covers three cases: the load has not finished, it failed, or no
                // chapters came back. All three show the same placeholder.
                if (chapters.isEmpty()) {
                    Text(
                        text = "暂无相关资料",
                        modifier = Modifier.fillMaxWidth().padding(vertical = 20.dp),
                        color = TextSecondary,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center
                    )
                } else {
                    // Each pair is destructured into its name and count, and the index gives the
                    // 1-based number shown in the round badge.
                    chapters.forEachIndexed { index, (chapterName, chapterCount) ->
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable {
                                    // The chapter name is put into a route path segment, so it is
                                    // URL-encoded first. URLEncoder uses form encoding, which
                                    // writes a space as '+'.
                                    val encoded = URLEncoder.encode(chapterName, "UTF-8")
                                    // The navigation is passed to LoginGuard with the chapter
                                    // route instead of calling navController directly.
                                    LoginGuard.requireLoginAndNavigate(navController, "chapter_questions/$subjectType/$encoded")
                                }
                                .padding(vertical = 12.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Box(
                                modifier = Modifier
                                    .size(28.dp)
                                    .clip(RoundedCornerShape(14.dp))
                                    .background(Primary),
                                contentAlignment = Alignment.Center
                            ) {
                                Text("${index + 1}", color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                            }
                            Spacer(Modifier.width(12.dp))
                            Text(chapterName, modifier = Modifier.weight(1f), color = TextPrimary, fontSize = 15.sp)
                            Text("${chapterCount}题", color = TextSecondary, fontSize = 14.sp)
                            Spacer(Modifier.width(4.dp))
                            Text("›", color = Color(0xFFCCCCCC), fontSize = 18.sp)
                        }
                        // A divider is added after every row except the last, so dividers appear
                        // only between chapters.
                        if (index < chapters.size - 1) {
                            Divider(modifier = Modifier, color = pageBackground, thickness = 1.dp)
                        }
                    }
                }
            }
            Spacer(Modifier.height(30.dp))
        }
    }
}

/**
 * A label on the left and a value pushed to the right edge by a weighted Spacer, used for the
 * three stats under the ring.
 */
@Composable
private fun ResultStatRow(label: String, value: String) {
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(label, color = TextSecondary, fontSize = 16.sp)
        Spacer(Modifier.weight(1f))
        Text(value, color = TextPrimary, fontSize = 18.sp, fontWeight = FontWeight.Medium)
    }
}

/**
 * Maps a practiceType route key to its display title. Any key not listed falls back to the generic
 * "练习".
 */
private fun titleOf(practiceType: String) = when (practiceType) {
    "sprint" -> "冲刺练习"
    "fallibility" -> "易错练习"
    "high" -> "高频易错"
    "choice" -> "精选500题"
    "order" -> "顺序练习"
    "random" -> "随机练习"
    "simulation" -> "模拟考试"
    "wrong" -> "错题练习"
    "collect" -> "收藏练习"
    "secrecy" -> "考前密卷"
    else -> "练习"
}

/**
 * The same mapping as QuestionScreen's, so the query reads the column the practice wrote. Keys not
 * listed here, such as "wrong" or "collect", fall to ORDER, the same as "order".
 */
private fun modeOf(practiceType: String) = when (practiceType) {
    "sprint", "random" -> PracticeMode.SPRINT
    "fallibility" -> PracticeMode.FALLIBILITY
    "high" -> PracticeMode.HIGH
    "choice" -> PracticeMode.HIGH
    "secrecy", "secrecy_a", "secrecy_b", "secrecy_c" -> PracticeMode.SECRECY
    "order" -> PracticeMode.ORDER
    else -> PracticeMode.ORDER
}
