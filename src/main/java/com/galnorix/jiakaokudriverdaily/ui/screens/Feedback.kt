/*
 * The feedback page, built on the slots in ComposableSingletons.FeedbackScreenKt (title, back
 * icon, "问题描述" label, input placeholder). An empty description is refused with a toast;
 * otherwise the text goes to a mail app like Mine's feedback row, with the same fallback toast.
 * The file is not named FeedbackScreen.kt: the Compose compiler would emit its lambdas as
 * ComposableSingletons$FeedbackScreenKt, the JVM name of the slots object above.
 */
package com.galnorix.jiakaokudriverdaily.ui.screens

import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.galnorix.jiakaokudriverdaily.ui.screens.ComposableSingletons.FeedbackScreenKt
import com.galnorix.jiakaokudriverdaily.ui.theme.cardBackground
import com.galnorix.jiakaokudriverdaily.ui.theme.pageBackground
import com.galnorix.jiakaokudriverdaily.ui.theme.primary

/**
 * The description lives in plain remember, so it survives recomposition but not recreation of the
 * activity. It is also not cleared after a send.
 */
@Composable
fun FeedbackScreen(navController: NavController) {
    val ctx = LocalContext.current
    var text by remember { mutableStateOf("") }
    Column(Modifier.fillMaxSize().background(pageBackground)) {
        // The background is set before statusBarsPadding, so the bar colour also fills the area
        // under the status bar.
        Row(
            Modifier.fillMaxWidth().background(cardBackground).statusBarsPadding().padding(horizontal = 4.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The back icon only pops the stack and discards any typed text.
            IconButton(onClick = { navController.popBackStack() }) { FeedbackScreenKt.backIcon() }
            Box(Modifier.weight(1f), contentAlignment = Alignment.Center) { FeedbackScreenKt.title() }
            // This spacer matches the 48 dp width of the icon button on the left, so the title's
            // Box is centred on the screen rather than in the remaining width.
            Spacer(Modifier.width(48.dp))
        }
        Column(Modifier.padding(16.dp)) {
            FeedbackScreenKt.descriptionLabel()
            Spacer(Modifier.height(8.dp))
            // The fixed 180 dp height gives a multi-line box. Each keystroke replaces the
            // remembered text.
            OutlinedTextField(
                value = text,
                onValueChange = { text = it },
                placeholder = FeedbackScreenKt.descriptionPlaceholder,
                modifier = Modifier.fillMaxWidth().height(180.dp),
            )
            Spacer(Modifier.height(24.dp))
            Button(
                onClick = {
                    if (text.isBlank()) {
                        // Blank covers both empty and whitespace-only input. No intent is built in
                        // that case.
                        Toast.makeText(ctx, "请填写问题描述", Toast.LENGTH_SHORT).show()
                        // Returning from the Button lambda here keeps the mail step from running
                        // for a blank description.
                        return@Button
                    }
                    try {
                        // ACTION_SENDTO with a mailto URI matches only apps that handle the mailto
                        // scheme. The subject and the typed text travel as extras.
                        val emailIntent = Intent(Intent.ACTION_SENDTO).apply {
                            data = Uri.parse("mailto:feedback@mail.example")
                            putExtra(Intent.EXTRA_SUBJECT, "驾考库OK 反馈")
                            putExtra(Intent.EXTRA_TEXT, text)
                        }
                        // When no app matches, startActivity throws, and the catch below handles
                        // it.
                        ctx.startActivity(emailIntent)
                    } catch (_: Throwable) {
                        // A long toast is used because this message names the address for sending
                        // by hand. Any Throwable from the block lands here.
                        Toast.makeText(ctx, "无法打开邮件应用，请直接向 feedback@mail.example 发送邮件", Toast.LENGTH_LONG).show()
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = primary),
            ) { Text("提交") }
        }
    }
}
