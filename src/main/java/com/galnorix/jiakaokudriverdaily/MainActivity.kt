/*
 * Makes AppNav this activity's whole content, so the app's Compose screens are drawn and navigated
 * inside this one activity.
 */
package com.galnorix.jiakaokudriverdaily

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.galnorix.jiakaokudriverdaily.ui.navigation.AppNav

/** 主界面：开屏结束后进入，承载整个 Compose 导航图。 */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { AppNav() }
    }
}
