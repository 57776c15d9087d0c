/*
 * Holds composable lambdas as fields of nested singleton objects, so each lambda is created once
 * and the same instance is reused wherever a screen passes it as slot content. The feedback group
 * fills text, icon and label slots; the flashcard group holds RowScope content.
 */
package com.galnorix.jiakaokudriverdaily.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.galnorix.jiakaokudriverdaily.ui.theme.primary

object ComposableSingletons {

    // Shared composable slots used by FeedbackScreen.
    object FeedbackScreenKt {
        internal val title: @Composable () -> Unit = {
            Text("意见反馈")
        }

        /**
         * contentDescription gives accessibility services a label for the arrow icon.
         */
        internal val backIcon: @Composable () -> Unit = {
            Icon(Icons.Filled.ArrowBack, contentDescription = "返回")
        }

        internal val descriptionLabel: @Composable () -> Unit = {
            Text("问题描述")
        }

        // Placeholder of the feedback input field.
        internal val descriptionPlaceholder: @Composable () -> Unit = {
            Text("\u8bf7\u5c3d\u91cf\u8be6\u7ec6\u63cf\u8ff0\u95ee\u9898\u573a\u666f\u3001\u64cd\u4f5c\u6b65\u9aa4\uff0c\u4fbf\u4e8e\u6211\u4eec\u5b9a\u4f4d\u2026")
        }
    }

    // Shared button contents used by FlashcardQuestionUi.
    object FlashcardQuestionUiKt {
        /**
         * The RowScope receiver lets these lambdas fill Row-based slots such as Material3 Button
         * content; only lambda_1 applies the theme's primary color.
         */
        internal val lambda_1: @Composable RowScope.() -> Unit = {
            Text("", color = primary, fontSize = 12.sp)
        }

        internal val lambda_2: @Composable RowScope.() -> Unit = {
            Text("", fontSize = 12.sp)
        }

        /**
         * Unlike lambda_1 and lambda_2, which set 12 sp, lambda_3 through lambda_5 keep the
         * default text size.
         */
        internal val lambda_3: @Composable RowScope.() -> Unit = {
            Text("")
        }

        internal val lambda_4: @Composable RowScope.() -> Unit = {
            Text("")
        }

        internal val lambda_5: @Composable RowScope.() -> Unit = {
            Text("")
        }
    }
}
