/*
 * The signs of one traffic-sign group (from loadTrafficSigns); a sign opens its detail page.
 */
package com.galnorix.jiakaokudriverdaily.ui.screens

import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.galnorix.jiakaokudriverdaily.R
import com.galnorix.jiakaokudriverdaily.ui.theme.cardBackground
import com.galnorix.jiakaokudriverdaily.ui.theme.pageBackground
import com.galnorix.jiakaokudriverdaily.ui.theme.textPrimary

/**
 * The group is both the lookup key into the sign table and the title of the top bar.
 */
@Composable
fun TrafficLogoListScreen(navController: NavController, group: String) {
    val context = LocalContext.current
    // orEmpty turns a group that is missing from the table into an empty list. The screen then
    // shows only the top bar over an empty list and does not fail. remember(group) reloads the
    // table only when the group changes.
    val signs = remember(group) { loadTrafficSigns(context)[group].orEmpty() }
    Column(Modifier.fillMaxSize().background(pageBackground)) {
        SubPageTopBar(group) { navController.popBackStack() }
        LazyColumn(Modifier.background(cardBackground)) {
            // Group and name are each passed through Uri.encode, so a "/" or a space inside them
            // stays within one segment of the "traffic_logo_detail" route. The detail screen then
            // matches this exact name and opens the first sign that has it.
            items(signs) { sign ->
                Row(
                    Modifier.fillMaxWidth()
                        .clickable { navController.navigate("traffic_logo_detail/${Uri.encode(group)}/${Uri.encode(sign.name)}") }
                        .padding(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The description is null because the name text beside the image already says
                    // what it is.
                    Image(painterResource(R.drawable.img_sign_placeholder), contentDescription = null, modifier = Modifier.size(40.dp))
                    Text(sign.name, color = textPrimary, fontSize = 16.sp, modifier = Modifier.padding(start = 12.dp))
                }
                // The divider is in the page colour over the card background, so it shows as a gap
                // between rows. It is drawn under every row, including the last.
                HorizontalDivider(color = pageBackground)
            }
        }
    }
}
