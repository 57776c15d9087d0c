/*
 * Builds the app's single navigation graph: one animated nav controller is remembered, and every
 * route string is mapped to a screen function that receives that same controller so it can
 * navigate onward. Default horizontal slide transitions are set once on the host and overridden
 * per destination where needed. Path segments in braces are required typed arguments, while names
 * after "?" are optional query arguments with default values. Route strings passed to navigate
 * must match these patterns, argument types included, or no destination is found.
 */
package com.galnorix.jiakaokudriverdaily.ui.navigation

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.navigation.NavType
import androidx.navigation.navArgument
import com.google.accompanist.navigation.animation.AnimatedNavHost
import com.google.accompanist.navigation.animation.composable
import com.google.accompanist.navigation.animation.rememberAnimatedNavController

// 导航动画时长（ms）
private const val NAV_ANIM_DURATION = 280

/**
 * 应用主导航图
 * 过场动画: slideInHorizontally (明确用户方向)
 *
 * 使用 Accompanist AnimatedNavHost 实现页面过场动画
 */
@Composable
fun AppNav() {
    // Remembered so the graph and back stack survive recomposition; it has to be the controller
    // handed to AnimatedNavHost, because the Accompanist animated composable destinations below
    // need the animated navigator it registers.
    val controller = rememberAnimatedNavController()

    // Offsets are derived from the full width it: for a 1080 px width a pushed screen enters from
    // x=1080 while the old one drifts to -270; popping reverses this, the revealed screen
    // returning from -270 and the top one leaving toward 1080. All four run for 280 ms.
    AnimatedNavHost(
        navController = controller,
        startDestination = "splash",
        enterTransition = { slideInHorizontally(animationSpec = tween(NAV_ANIM_DURATION)) { it } },
        exitTransition = { slideOutHorizontally(animationSpec = tween(NAV_ANIM_DURATION)) { -it / 4 } },
        popEnterTransition = { slideInHorizontally(animationSpec = tween(NAV_ANIM_DURATION)) { -it / 4 } },
        popExitTransition = { slideOutHorizontally(animationSpec = tween(NAV_ANIM_DURATION)) { it } }
    ) {
        // Splash 页不使用过场动画
        composable(
            route = "splash",
            enterTransition = { EnterTransition.None },
            exitTransition = { ExitTransition.None },
            popEnterTransition = { EnterTransition.None },
            popExitTransition = { ExitTransition.None }
        ) {
            // As the start destination, splash is shown first with every transition set to None,
            // so nothing slides on launch or when it is left or returned to.
            splashScreen(controller)
        }
        // Onboarding 页进入无动画，离开时淡出
        composable(
            route = "onboarding",
            enterTransition = { EnterTransition.None },
            exitTransition = { fadeOut(animationSpec = tween(NAV_ANIM_DURATION)) }
        ) {
            // Only enter and exit are overridden here; the pop transitions fall back to the host's
            // slide defaults.
            onboardingScreen(controller)
        }
        // Routes without arguments take all four host default transitions.
        composable("login") { loginScreen(controller) }
        composable("home") { homeScreen(controller) }
        composable("mine") { mineScreen(controller) }

        // The subjectType segment must parse as an Int, so "practice/1" matches while a
        // non-numeric segment does not.
        composable(
            route = "practice/{subjectType}",
            arguments = listOf(navArgument("subjectType") { type = NavType.IntType })
        ) {
            // Only the controller is passed on; the parsed subjectType stays on this destination's
            // back stack entry, which the lambda does not forward.
            practiceScreen(controller)
        }

        composable(
            route = "question/{practiceType}/{subjectType}",
            arguments = listOf(
                navArgument("practiceType") { type = NavType.StringType },
                navArgument("subjectType") { type = NavType.IntType }
            )
        ) {
            questionScreen(controller)
        }

        // Three required path arguments in fixed order: a route ending in "/1/5" after the
        // practiceType text gives subjectType 1 and currentIndex 5.
        composable(
            route = "question_progress/{practiceType}/{subjectType}/{currentIndex}",
            arguments = listOf(
                navArgument("practiceType") { type = NavType.StringType },
                navArgument("subjectType") { type = NavType.IntType },
                navArgument("currentIndex") { type = NavType.IntType }
            )
        ) {
            questionProgressScreen(controller)
        }

        // subjectType is a query argument, so both "simulation_exam" and
        // "simulation_exam?subjectType=2" match; the first yields the default 1.
        composable(
            route = "simulation_exam?subjectType={subjectType}",
            arguments = listOf(navArgument("subjectType") { type = NavType.IntType; defaultValue = 1 })
        ) {
            simulationExamScreen(controller)
        }

        // All six result values are Int path segments, so none can be omitted and each must be
        // numeric, e.g. a score of 90 out of a total of 100 is written as "/90/100/".
        composable(
            route = "exam_result/{subjectType}/{score}/{total}/{correct}/{wrong}/{minutes}",
            arguments = listOf(
                navArgument("subjectType") { type = NavType.IntType },
                navArgument("score") { type = NavType.IntType },
                navArgument("total") { type = NavType.IntType },
                navArgument("correct") { type = NavType.IntType },
                navArgument("wrong") { type = NavType.IntType },
                navArgument("minutes") { type = NavType.IntType }
            )
        ) {
            examResultScreen(controller)
        }

        // Same shape as the exam result route, but led by a String practiceType and ending in time
        // instead of minutes.
        composable(
            route = "practice_result/{practiceType}/{subjectType}/{total}/{correct}/{wrong}/{time}",
            arguments = listOf(
                navArgument("practiceType") { type = NavType.StringType },
                navArgument("subjectType") { type = NavType.IntType },
                navArgument("total") { type = NavType.IntType },
                navArgument("correct") { type = NavType.IntType },
                navArgument("wrong") { type = NavType.IntType },
                navArgument("time") { type = NavType.IntType }
            )
        ) {
            practiceResultScreen(controller)
        }

        // 错题本
        composable("wrong_questions") { wrongQuestionsScreen(controller) }

        // 收藏列表
        composable("favorites") { favoritesScreen(controller) }

        // 学习记录
        composable("study_records") { studyRecordsScreen(controller) }

        // 成就勋章
        composable("achievements") { achievementsScreen(controller) }

        // 交通标志分类
        composable("traffic_logo_category") { trafficLogoCategoryScreen(controller) }

        // 标志列表
        composable(
            route = "traffic_logo_list/{group}",
            arguments = listOf(navArgument("group") { type = NavType.StringType })
        ) {
            // group is taken from a single path segment, so a value containing "/" would split
            // into extra segments and fail to match unless encoded first.
            trafficLogoListScreen(controller)
        }

        // 标志详情
        composable(
            route = "traffic_logo_detail/{group}/{name}",
            arguments = listOf(
                navArgument("group") { type = NavType.StringType },
                navArgument("name") { type = NavType.StringType }
            )
        ) {
            // Both group and name are required String segments, in that order.
            trafficLogoDetailScreen(controller)
        }

        // 意见反馈
        composable("feedback") { feedbackScreen(controller) }

        // 设置
        composable("settings") { settingsScreen(controller) }

        // WebView H5 页面
        composable(
            route = "webview?url={url}&title={title}",
            arguments = listOf(
                navArgument("url") { type = NavType.StringType; defaultValue = "" },
                navArgument("title") { type = NavType.StringType; defaultValue = "" }
            )
        ) {
            // url and title are optional query arguments defaulting to empty strings; a url that
            // itself contains "&" or "?" must be encoded before navigating, or it would be cut
            // into separate query parameters.
            webviewScreen(controller)
        }

        // AgreementScreen - 协议页面
        composable(
            route = "agreement?url={url}&title={title}",
            arguments = listOf(
                navArgument("url") { type = NavType.StringType; defaultValue = "" },
                navArgument("title") { type = NavType.StringType; defaultValue = "" }
            )
        ) { agreementScreen(controller) }

        // Choice500Screen
        composable("choice500/{subjectType}", arguments = listOf(navArgument("subjectType") { type = NavType.IntType })) { choice500Screen(controller) }

        // SecrecyScreen
        composable("secrecy/{subjectType}", arguments = listOf(navArgument("subjectType") { type = NavType.IntType })) { secrecyScreen(controller) }

        // ChapterQuestionsScreen
        composable(
            "chapter_questions/{subjectType}/{chapter}",
            arguments = listOf(
                navArgument("subjectType") { type = NavType.IntType },
                navArgument("chapter") { type = NavType.StringType }
            )
        ) { chapterQuestionsScreen(controller) }

        // ShorthandMnemonicScreen
        composable("shorthand_mnemonic") { shorthandMnemonicScreen(controller) }

        // SubjectTwoScreen - 科目二入口
        composable("subject_two") { subjectTwoScreen(controller) }

        // SubjectThreeScreen - 科目三入口
        composable("subject_three") { subjectThreeScreen(controller) }

        // CategoryPracticeScreen - 按分类练习
        composable("category_practice") { categoryPracticeScreen(controller) }
    }
}
