/*
 * Drives the app's launch path under Robolectric with native graphics. The splash activity is
 * built from a launcher intent, and its privacy dialog is read and answered through Robolectric's
 * dialog shadow. The intent the splash then starts is launched as MainActivity in an
 * ActivityScenario, where an empty compose rule queries the Compose nodes. The main looper is
 * idled after each action because dialog clicks and the splash's hand-off are posted rather than
 * run at once. The first test makes two starts in one test, so the second launch runs after the
 * privacy choice made in the first.
 */
package com.galnorix.jiakaokudriverdaily

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** Starts the app as the launcher does: SplashActivity, its privacy dialog, then the main activity. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {
    /**
     * An empty compose rule starts no activity of its own; it attaches to the activity the
     * scenario launches later, so Compose nodes can only be queried inside an ActivityScenario.use
     * block.
     */
    @get:Rule val rule = createEmptyComposeRule()

    private fun launchSplash(): SplashActivity {
        // ACTION_MAIN with CATEGORY_LAUNCHER makes the splash see the same intent as a launcher
        // tap, and setClass fixes the target so Robolectric can resolve it.
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClass(ApplicationProvider.getApplicationContext(), SplashActivity::class.java)
        // setup() runs the activity through create, start and resume; idling the main looper
        // afterwards lets posted work, such as showing the dialog, run before the caller looks for
        // it.
        return Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
            .also { shadowOf(Looper.getMainLooper()).idle() }
    }

    /**
     * Polls the semantics tree for up to 10 seconds until at least one node shows the text; the
     * test fails with a timeout if none appears.
     */
    private fun waitFor(text: String) =
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /** The intent the splash handed on, once it has finished; null while it is still showing. */
    private fun handedOn(splash: SplashActivity): Intent? {
        // Idling first lets a posted finish or startActivity run, so isFinishing reflects what the
        // splash has decided.
        shadowOf(Looper.getMainLooper()).idle()
        // nextStartedActivity takes the intent off the shadow's queue, so asking again for the
        // same splash gives null.
        return if (splash.isFinishing) shadowOf(splash).nextStartedActivity else null
    }

    @Test
    fun firstStartAsksPrivacyThenOpensHomeAndSecondStartSkipsTheDialog() {
        val splash = launchSplash()
        // getLatestDialog is the most recent dialog Robolectric has seen shown, expected here to
        // be the splash's privacy prompt.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val text = dialog.findViewById<TextView>(R.id.tv_privacy_content).text.toString()
        // The dialog text is the assertion message, so a failure prints the actual wording.
        assertTrue(text, text.contains("《用户协议》") && text.contains("《隐私政策》"))
        dialog.findViewById<TextView>(R.id.tv_privacy_agree).performClick()
        // The !! fails the test here if tapping agree did not finish the splash and start another
        // activity.
        val main = handedOn(splash)!!
        assertEquals(MainActivity::class.java.name, main.component!!.className)

        // use closes the scenario at the end of the block, destroying MainActivity before the
        // second start.
        ActivityScenario.launch<MainActivity>(main).use { app ->
            waitFor("开始学习")
            rule.onNodeWithText("开始学习").performClick()
            waitFor("牌匣")
            // Prints the semantics tree to standard output as a debugging aid; it asserts nothing.
            println(rule.onRoot().printToString())
            app.onActivity { activity ->
                val root = activity.window.decorView
                // The bitmap matches the decor view's laid-out size, and with NATIVE graphics mode
                // the draw call produces real pixels.
                val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
                root.draw(Canvas(bitmap))
                // Writes the screenshot under target/screenshots relative to the working
                // directory, creating the folder first.
                File("target/screenshots/home.png").apply { parentFile!!.mkdirs() }
                    .outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                // Splash and the introduction left the back stack: nothing is there to go back to.
                assertFalse(activity.onBackPressedDispatcher.hasEnabledCallbacks())
            }
        }

        // Second start: no privacy dialog, and the app goes from its splash route straight home.
        val again = handedOn(launchSplash())!!
        // The count covers the whole test, so one dialog in total means the second start showed
        // none.
        assertEquals(1, ShadowDialog.getShownDialogs().size)
        ActivityScenario.launch<MainActivity>(again).use {
            waitFor("牌匣")
            // The second start reaches the deck tab without the introduction's start button.
            assertTrue(rule.onAllNodesWithText("开始学习").fetchSemanticsNodes().isEmpty())
        }
    }

    @Test
    fun launcherReachingARunningTaskClosesTheSplashAtOnce() {
        // No class is set on this intent; buildActivity supplies the component.
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val controller = Robolectric.buildActivity(SplashActivity::class.java, intent)
        // The task-root flag is set on the shadow before setup, so onCreate already sees the
        // splash sitting on top of an existing task.
        shadowOf(controller.get()).setIsTaskRoot(false)
        val splash = controller.setup().get()
        // Finishing during creation, with no dialog ever shown, means the splash quit before any
        // privacy step.
        assertTrue(splash.isFinishing)
        assertTrue(ShadowDialog.getShownDialogs().isEmpty())
    }

    @Test
    fun refusingPrivacyClosesTheSplash() {
        val splash = launchSplash()
        // Idling after the refuse tap lets a posted finish take effect before the check.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_privacy_refuse).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(splash.isFinishing)
    }
}
