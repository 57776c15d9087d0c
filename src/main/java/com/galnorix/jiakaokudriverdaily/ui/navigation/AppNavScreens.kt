/*
 * The screen functions AppNav calls for its routes. Each draws its route's screen, through the
 * route's Destination class where there is one. AppNav hands on only the controller: the route's
 * arguments are read from the destination's own back stack entry, which NavHost provides to the
 * content as its view-model store owner.
 */
package com.galnorix.jiakaokudriverdaily.ui.navigation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.galnorix.jiakaokudriverdaily.ui.screens.AchievementScreen
import com.galnorix.jiakaokudriverdaily.ui.screens.CategoryPracticeScreen
import com.galnorix.jiakaokudriverdaily.ui.screens.ChapterQuestionsScreen
import com.galnorix.jiakaokudriverdaily.ui.screens.Choice500Screen
import com.galnorix.jiakaokudriverdaily.ui.screens.FavoritesScreen
import com.galnorix.jiakaokudriverdaily.ui.screens.FeedbackScreen
import com.galnorix.jiakaokudriverdaily.ui.screens.LoginScreen
import com.galnorix.jiakaokudriverdaily.ui.screens.OnboardingScreen
import com.galnorix.jiakaokudriverdaily.ui.screens.SecrecyScreen
import com.galnorix.jiakaokudriverdaily.ui.screens.SettingsScreen
import com.galnorix.jiakaokudriverdaily.ui.screens.ShorthandMnemonicScreen
import com.galnorix.jiakaokudriverdaily.ui.screens.SplashScreen
import com.galnorix.jiakaokudriverdaily.ui.screens.SubjectThreeScreen
import com.galnorix.jiakaokudriverdaily.ui.screens.SubjectTwoScreen
import com.galnorix.jiakaokudriverdaily.ui.screens.TrafficLogoCategoryScreen
import com.galnorix.jiakaokudriverdaily.ui.screens.TrafficLogoDetailScreen
import com.galnorix.jiakaokudriverdaily.ui.screens.TrafficLogoListScreen
import com.galnorix.jiakaokudriverdaily.ui.screens.WebViewScreen
import java.net.URLDecoder

/**
 * Casts the current view-model store owner to the back stack entry; outside a NavHost destination
 * the cast throws ClassCastException.
 */
@Composable
private fun entry() = LocalViewModelStoreOwner.current as NavBackStackEntry

/**
 * A missing arguments bundle or a missing string argument gives "", so screens never receive null.
 */
@Composable
private fun arg(name: String) = entry().arguments?.getString(name) ?: ""

/**
 * Falls back to 1 only when the bundle itself is null. Bundle.getInt returns 0 for a missing key
 * or a value stored as a string, so those cases yield 0.
 */
@Composable
private fun intArg(name: String) = entry().arguments?.getInt(name) ?: 1

/**
 * Routes whose screen needs only the controller call that screen directly, with no animation
 * scope.
 */
@Composable fun splashScreen(controller: NavHostController) = SplashScreen(controller)
@Composable fun onboardingScreen(controller: NavHostController) = OnboardingScreen(controller)
@Composable fun loginScreen(controller: NavHostController) = LoginScreen(controller)
/**
 * Destination-backed routes build the Destination with the controller and then invoke it with this
 * AnimatedVisibilityScope and the current back stack entry.
 */
@Composable fun AnimatedVisibilityScope.homeScreen(controller: NavHostController) = HomeDestination(controller)(this, entry())
@Composable fun AnimatedVisibilityScope.mineScreen(controller: NavHostController) = MineDestination(controller)(this, entry())
@Composable fun AnimatedVisibilityScope.practiceScreen(controller: NavHostController) = PracticeDestination(controller)(this, entry())
@Composable fun AnimatedVisibilityScope.questionScreen(controller: NavHostController) = QuestionDestination(controller)(this, entry())
@Composable fun AnimatedVisibilityScope.questionProgressScreen(controller: NavHostController) = QuestionProgressDestination(controller)(this, entry())
@Composable fun AnimatedVisibilityScope.simulationExamScreen(controller: NavHostController) = SimulationExamDestination(controller)(this, entry())
@Composable fun AnimatedVisibilityScope.examResultScreen(controller: NavHostController) = ExamResultDestination(controller)(this, entry())
@Composable fun AnimatedVisibilityScope.practiceResultScreen(controller: NavHostController) = PracticeResultDestination(controller)(this, entry())
@Composable fun AnimatedVisibilityScope.wrongQuestionsScreen(controller: NavHostController) = WrongQuestionsDestination(controller)(this, entry())
/**
 * Called without the AnimatedVisibilityScope receiver, unlike the Destination routes around it.
 */
@Composable fun favoritesScreen(controller: NavHostController) = FavoritesScreen(controller)
@Composable fun AnimatedVisibilityScope.studyRecordsScreen(controller: NavHostController) = StudyRecordsDestination(controller)(this, entry())
@Composable fun achievementsScreen(controller: NavHostController) = AchievementScreen(controller)
@Composable fun trafficLogoCategoryScreen(controller: NavHostController) = TrafficLogoCategoryScreen(controller)
/**
 * An absent group argument reaches the screen as "".
 */
@Composable fun trafficLogoListScreen(controller: NavHostController) = TrafficLogoListScreen(controller, arg("group"))
/**
 * Both group and name are read from the same back stack entry.
 */
@Composable fun trafficLogoDetailScreen(controller: NavHostController) = TrafficLogoDetailScreen(controller, arg("group"), arg("name"))
@Composable fun feedbackScreen(controller: NavHostController) = FeedbackScreen(controller)
@Composable fun settingsScreen(controller: NavHostController) = SettingsScreen(controller)
/**
 * Both string arguments pass straight through; either one may be "" when the route lacks it.
 */
@Composable fun webviewScreen(controller: NavHostController) = WebViewScreen(controller, arg("url"), arg("title"))
/**
 * Same call as webviewScreen, so this route also shows WebViewScreen with its own url and title
 * arguments.
 */
@Composable fun agreementScreen(controller: NavHostController) = WebViewScreen(controller, arg("url"), arg("title"))
/**
 * subjectType goes through intArg, so it must be stored as an Int argument; otherwise it reads as
 * 0.
 */
@Composable fun choice500Screen(controller: NavHostController) = Choice500Screen(controller, intArg("subjectType"))
@Composable fun secrecyScreen(controller: NavHostController) = SecrecyScreen(controller, intArg("subjectType"))
/**
 * Decoding undoes CategoryPracticeScreen's URLEncoder step before the name is compared with stored
 * chapters; for example '+' turns back into a space and "%2F" into '/'.
 */
@Composable fun chapterQuestionsScreen(controller: NavHostController) =
    ChapterQuestionsScreen(controller, intArg("subjectType"), URLDecoder.decode(arg("chapter"), "UTF-8"))
@Composable fun shorthandMnemonicScreen(controller: NavHostController) = ShorthandMnemonicScreen(controller)
/**
 * Takes only the controller, like the other direct screens.
 */
@Composable fun subjectTwoScreen(controller: NavHostController) = SubjectTwoScreen(controller)
@Composable fun subjectThreeScreen(controller: NavHostController) = SubjectThreeScreen(controller)
@Composable fun categoryPracticeScreen(controller: NavHostController) = CategoryPracticeScreen(controller)
