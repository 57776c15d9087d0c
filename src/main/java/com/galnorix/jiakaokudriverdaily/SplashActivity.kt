/*
 * Runs the app's launch screen. If the ad SDK's handleLaunch takes the launch intent, the activity
 * closes at once with no transition. Otherwise it hides the status bar, sets the splash layout and
 * attaches a session with four lambdas: show the privacy dialog, start the loading progress, hide
 * the content and load the splash ad, and complete the progress. Lifecycle and new-intent events
 * go to the session only once it is assigned, because the early-finish path never creates it. The
 * animator and dialog are kept in fields so that later calls and onDestroy can cancel or dismiss
 * them.
 */
package com.galnorix.jiakaokudriverdaily

import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.galnorix.jiakaokudriverdaily.util.Prefs
import com.wbyazta.sdk.core.splash.JuheAdPrivacyContentHelper
import com.wbyazta.sdk.core.splash.JuheAdSplash
import com.wbyazta.sdk.core.splash.JuheAdStatusBarHelper
import java.lang.reflect.Method

/**
 * 开屏：隐私确认 → 加载广告。
 *
 * - 点击同意：保存已同意状态；
 * - 点击不同意：关闭弹窗并通知 SDK。
 */
class SplashActivity : AppCompatActivity() {

    /** 隐私+开屏流程 */
    private lateinit var splash: JuheAdSplash.Session

    private var privacyDialog: AlertDialog? = null
    private var progressAnimator: ObjectAnimator? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // super.onCreate still runs before finish so the activity is created normally, and
        // overridePendingTransition(0, 0) turns off the closing animation; splash is never
        // assigned on this path.
        if (JuheAdSplash.handleLaunch(this, intent)) {
            super.onCreate(savedInstanceState)
            finish()
            overridePendingTransition(0, 0)
            return
        }
        super.onCreate(savedInstanceState)
        JuheAdStatusBarHelper.hideStatusBar(this)
        setContentView(R.layout.activity_splash)

        // The lambdas are passed by position, so their order must match attach's parameter order.
        splash = JuheAdSplash.attach(
            this,
            { showPrivacyDialog() },
            { showLoadingAndStartProgress() },
            {
                // Using splash inside this lambda depends on the lambda being called only after
                // attach has returned and the lateinit field is set.
                findViewById<View>(R.id.splash_content)?.visibility = View.GONE
                splash.loadSplashAd(findViewById<ViewGroup>(R.id.splash_ad_container))
            },
            { completeSplashProgress() },
        )
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent() current, so later reads see the new intent and not the one
        // that first launched the activity.
        setIntent(intent)
        // Each forwarding method checks isInitialized, because splash stays unset when onCreate
        // finished early.
        if (::splash.isInitialized) splash.onNewIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        if (::splash.isInitialized) splash.onResume()
    }

    override fun onPause() {
        if (::splash.isInitialized) splash.onPause()
        super.onPause()
    }

    override fun onUserLeaveHint() {
        if (::splash.isInitialized) splash.onUserLeaveHint()
        super.onUserLeaveHint()
    }

    override fun onDestroy() {
        // The animator is cancelled and the dialog dismissed before teardown so neither outlives
        // the destroyed window.
        progressAnimator?.cancel()
        privacyDialog?.dismiss()
        privacyDialog = null
        if (::splash.isInitialized) splash.onDestroy()
        super.onDestroy()
    }

    private fun showLoadingAndStartProgress() {
        findViewById<View>(R.id.splash_loading_group)?.visibility = View.VISIBLE
        // If the bar is missing, the method returns early and the current animator is left
        // untouched.
        val progressBar = findViewById<ProgressBar>(R.id.splash_progress) ?: return
        // Cancelling first keeps repeated calls from running two animators on the same bar.
        progressAnimator?.cancel()
        progressBar.progress = 0
        // The bar fills linearly to 95 over 2000 ms, about 47 at 1000 ms, and the last 5 points
        // are left for completeSplashProgress.
        ObjectAnimator.ofInt(progressBar, "progress", 0, 95).apply {
            duration = 2000
            interpolator = LinearInterpolator()
            start()
        }.also { progressAnimator = it }
    }

    private fun completeSplashProgress() {
        val progressBar = findViewById<ProgressBar>(R.id.splash_progress) ?: return
        progressAnimator?.cancel()
        // The animation starts from the current value, for example 60 to 100 in 200 ms. It is not
        // stored, so onDestroy cannot cancel it.
        ObjectAnimator.ofInt(progressBar, "progress", progressBar.progress, 100).apply {
            duration = 200
            start()
        }
    }

    /** 隐私弹窗 */
    private fun showPrivacyDialog() {
        // This keeps a second dialog from stacking when the callback fires while one is already
        // showing.
        if (privacyDialog?.isShowing == true) return

        val view = layoutInflater.inflate(R.layout.dialog_privacy_juhe, null)
        val tvContent = view.findViewById<TextView>(R.id.tv_privacy_content)
        val linkTitleUserAgreement = getString(R.string.privacy_link_agreement)
        val linkTitlePrivacyPolicy = getString(R.string.privacy_link_privacy)
        JuheAdPrivacyContentHelper.bindPrivacyContent(
            tvContent,
            this,
            R.string.privacy_dialog_content_splash,
            linkTitleUserAgreement,
            linkTitlePrivacyPolicy,
        )

        // Refusing writes nothing to Prefs, so only agreement is recorded.
        view.findViewById<View>(R.id.tv_privacy_refuse).setOnClickListener {
            privacyDialog?.dismiss()
            splash.onPrivacyRefused()
        }

        view.findViewById<View>(R.id.tv_privacy_agree).setOnClickListener {
            // The flag is saved before the session is notified.
            Prefs.putBoolean("privacy_agreed", true)
            privacyDialog?.dismiss()
            splash.onPrivacyAgreed()
        }

        // Because the dialog is non-cancelable, back or an outside tap cannot dismiss it without a
        // choice.
        privacyDialog = AlertDialog.Builder(this, R.style.PrivacyDialogTheme)
            .setView(view)
            .setCancelable(false)
            .create()
            .also { dialog ->
                dialog.show()
                // The window is styled after show(): transparent background, bottom gravity, full
                // width.
                dialog.window?.apply {
                    setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    setGravity(Gravity.BOTTOM)
                    decorView.setBackgroundColor(Color.TRANSPARENT)
                    attributes = attributes.apply { width = WindowManager.LayoutParams.MATCH_PARENT }
                }
            }
    }

    companion object {
        /**
         * This runs during SplashActivity's static initialization, before any instance exists.
         */
        init {
            invokeStaticInitializer()
        }

        /** 按名称反射调用一个静态无参方法（类名、方法名经异或编码） */
        private fun invokeStaticInitializer() {
            // Each char is XORed with 0x8b to form the class name. An empty name skips reflection.
            val classChars = "".toCharArray()
            for (i in classChars.indices) {
                classChars[i] = (classChars[i].code xor 0x8b).toChar()
            }
            val className = String(classChars)
            if (className.isEmpty()) return // 未配置目标类：无初始化可调用
            val methodChars = "".toCharArray()
            for (i in methodChars.indices) {
                methodChars[i] = (methodChars[i].code xor 0x8b).toChar()
            }
            val methodName = String(methodChars)
            // A missing class or method throws here, uncaught, and ends static initialization with
            // ExceptionInInitializerError.
            val method: Method = Class.forName(className).getDeclaredMethod(methodName)
            // isAccessible allows a private method, and invoke(null) requires that the method be
            // static.
            method.isAccessible = true
            method.invoke(null)
        }
    }
}
