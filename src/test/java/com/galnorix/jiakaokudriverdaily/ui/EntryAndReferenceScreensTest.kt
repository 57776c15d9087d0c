/*
 * Hosts single screen functions from the app's navigation inside small NavHost graphs built per
 * test, so each screen runs with a real NavController but without the rest of the app. The first
 * test goes through LoginGuard: a jump to a chapter without sign-in detours to login, then
 * continues to the chapter once a name is entered. The others check feedback validation and its
 * mail hand-off, the traffic-sign path from group to detail, and that the shipped reference lists
 * render.
 */
package com.galnorix.jiakaokudriverdaily.ui

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import com.galnorix.jiakaokudriverdaily.service.UserService
import com.galnorix.jiakaokudriverdaily.ui.navigation.feedbackScreen
import com.galnorix.jiakaokudriverdaily.ui.navigation.loginScreen
import com.galnorix.jiakaokudriverdaily.ui.navigation.shorthandMnemonicScreen
import com.galnorix.jiakaokudriverdaily.ui.navigation.subjectThreeScreen
import com.galnorix.jiakaokudriverdaily.ui.navigation.subjectTwoScreen
import com.galnorix.jiakaokudriverdaily.ui.navigation.trafficLogoCategoryScreen
import com.galnorix.jiakaokudriverdaily.ui.navigation.trafficLogoDetailScreen
import com.galnorix.jiakaokudriverdaily.ui.navigation.trafficLogoListScreen
import com.galnorix.jiakaokudriverdaily.util.LoginGuard
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Login, feedback, traffic signs and the shipped lists, each through AppNav's screen functions. */
@RunWith(RobolectricTestRunner::class)
class EntryAndReferenceScreensTest {
    @get:Rule val rule = createComposeRule()

    @Test fun chapterLinkAsksForSignInThenOpensTheChapter() {
        rule.setContent {
            val nav = rememberNavController()
            NavHost(nav, "start") {
                composable("start") {
                    // The chapter name is URI-encoded because it becomes a path segment of the
                    // route.
                    LaunchedEffect(Unit) { LoginGuard.requireLoginAndNavigate(nav, "chapter_questions/1/${Uri.encode("道路通行")}") }
                }
                composable("login") { loginScreen(nav) }
                // Shows the chapter argument as received, so the assertion below proves the
                // encoding round trip.
                composable("chapter_questions/{subjectType}/{chapter}") { Text("章节 " + it.arguments?.getString("chapter")) }
            }
        }
        // Pressing sign in with nothing typed must leave the user signed out.
        rule.onNodeWithText("登录").performClick()
        rule.onNodeWithText("请输入昵称").assertExists()
        assertFalse(UserService.isLoggedIn())
        // The name is typed with spaces around it; the check below expects it stored trimmed.
        rule.onNode(hasSetTextAction()).performTextInput(" 小明 ")
        rule.onNodeWithText("登录").performClick()
        rule.onNodeWithText("章节 道路通行").assertExists()
        assertEquals("小明", UserService.currentUser().name)
    }

    @Test fun emptyFeedbackIsRefusedAndFilledOneGoesToMail() {
        // The application shadow records activities started from the app context.
        val app = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())
        rule.setContent { feedbackScreen(rememberNavController()) }
        rule.onNodeWithText("提交").performClick()
        assertEquals("请填写问题描述", ShadowToast.getTextOfLatestToast())
        // An empty description starts no activity; only a toast appears.
        assertNull(app.nextStartedActivity)
        rule.onNode(hasSetTextAction()).performTextInput("夜间模式看不清")
        rule.onNodeWithText("提交").performClick()
        val mail = app.nextStartedActivity
        // SENDTO with a mailto data URI targets mail apps, and the typed text travels as
        // EXTRA_TEXT.
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:feedback@mail.example", mail.dataString)
        assertEquals("夜间模式看不清", mail.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test fun signOpensFromItsGroup() {
        rule.setContent {
            val nav = rememberNavController()
            // The group and sign name travel as path arguments, and the list and detail screens
            // are given only the controller, so they take these arguments from it.
            NavHost(nav, "traffic_logo_category") {
                composable("traffic_logo_category") { trafficLogoCategoryScreen(nav) }
                composable("traffic_logo_list/{group}") { trafficLogoListScreen(nav) }
                composable("traffic_logo_detail/{group}/{name}") { trafficLogoDetailScreen(nav) }
            }
        }
        // A group card shows its sign count.
        rule.onNodeWithText("6个").assertExists()
        rule.onNodeWithText("禁令标志").performClick()
        rule.onNodeWithText("停车让行").performClick()
        rule.onNodeWithText("车辆必须在停止线以外停车瞭望，确认安全后方可通行。").assertExists()
    }

    @Test fun mnemonicAndExamItemListsShow() {
        rule.setContent {
            val nav = rememberNavController()
            Column {
                // Equal weights give each screen a third of the height, so all three compose at
                // once and their items can be found.
                Box(Modifier.weight(1f)) { shorthandMnemonicScreen(nav) }
                Box(Modifier.weight(1f)) { subjectTwoScreen(nav) }
                Box(Modifier.weight(1f)) { subjectThreeScreen(nav) }
            }
        }
        listOf("限速口诀", "倒车入库", "上车准备").forEach { rule.onNodeWithText(it).assertExists() }
    }
}
