/*
 * The local sign-in stand-in's screen: a name field; a blank name is refused with a message,
 * otherwise UserService keeps the user and LoginGuard goes on to the route it remembered.
 */
package com.galnorix.jiakaokudriverdaily.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.galnorix.jiakaokudriverdaily.service.UserService
import com.galnorix.jiakaokudriverdaily.ui.theme.error
import com.galnorix.jiakaokudriverdaily.ui.theme.pageBackground
import com.galnorix.jiakaokudriverdaily.ui.theme.primary
import com.galnorix.jiakaokudriverdaily.util.LoginGuard

/**
 * The name and the error message are held in plain remember state on this screen only.
 */
@Composable
fun LoginScreen(navController: NavController) {
    var name by remember { mutableStateOf("") }
    var message by remember { mutableStateOf("") }
    Column(Modifier.fillMaxSize().background(pageBackground)) {
        // Going back pops the stack without signing in.
        SubPageTopBar("账号登录") { navController.popBackStack() }
        Column(Modifier.padding(24.dp)) {
            // Every edit clears the error message, so a refusal disappears as soon as the user
            // starts typing again.
            OutlinedTextField(
                value = name,
                onValueChange = { name = it; message = "" },
                label = { Text("昵称") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )
            // The error line is drawn only while a message is set, so no empty space is left under
            // the field.
            if (message.isNotEmpty()) Text(message, color = error, fontSize = 13.sp, modifier = Modifier.padding(top = 6.dp))
            Spacer(Modifier.height(24.dp))
            Button(
                onClick = {
                    if (name.isBlank()) {
                        // Blank includes a whitespace-only name. Nothing is stored and no
                        // navigation happens.
                        message = "请输入昵称"
                    } else {
                        // The name is passed exactly as typed.
                        UserService.signIn(name)
                        // signIn runs first, so the user is kept before LoginGuard moves on from
                        // this screen.
                        LoginGuard.onSignedIn(navController)
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = primary),
            ) { Text("登录") }
        }
    }
}
