/*
 * Traffic signs, read from the shipped assets/traffic_signs.json (groups, each with signs
 * {name, meaning}) by loadTrafficSigns, which the category, list and detail screens share.
 * This screen lists the groups with their sign counts.
 */
package com.galnorix.jiakaokudriverdaily.ui.screens

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.galnorix.jiakaokudriverdaily.ui.theme.cardBackground
import com.galnorix.jiakaokudriverdaily.ui.theme.pageBackground
import com.galnorix.jiakaokudriverdaily.ui.theme.textPrimary
import com.galnorix.jiakaokudriverdaily.ui.theme.textSecondary
import org.json.JSONArray

/**
 * One sign's name and meaning, exactly as the strings appear in the asset.
 */
data class TrafficSign(val name: String, val meaning: String)

/** The groups of assets/traffic_signs.json in file order, each with its signs. */
fun loadTrafficSigns(context: Context): Map<String, List<TrafficSign>> {
    /**
     * The whole asset is read into one string, and use closes the reader. A missing file or
     * malformed JSON throws out of this function, since nothing here catches it.
     */
    val groups = JSONArray(context.assets.open("traffic_signs.json").bufferedReader().use { it.readText() })
    /**
     * associate builds an insertion-ordered map, so groups keep file order. If two groups share a
     * name, the later one's signs replace the earlier one's, but the key keeps its first position.
     */
    return (0 until groups.length()).map { groups.getJSONObject(it) }.associate { g ->
        val signs = g.getJSONArray("signs")
        // Each group needs "group" and "signs", and each sign needs "name" and "meaning". The
        // getters throw JSONException when one is absent.
        g.getString("group") to (0 until signs.length()).map {
            val s = signs.getJSONObject(it)
            TrafficSign(s.getString("name"), s.getString("meaning"))
        }
    }
}

@Composable
fun TrafficLogoCategoryScreen(navController: NavController) {
    val context = LocalContext.current
    // The file is parsed on the main thread, once per composition entry, because remember has no
    // keys.
    val groups = remember { loadTrafficSigns(context) }
    Column(Modifier.fillMaxSize().background(pageBackground)) {
        SubPageTopBar("交通标志") { navController.popBackStack() }
        LazyColumn(Modifier.background(cardBackground)) {
            items(groups.entries.toList()) { (group, signs) ->
                Row(
                    Modifier.fillMaxWidth().clickable { navController.navigate("traffic_logo_list/${Uri.encode(group)}") }
                        .padding(16.dp)
                ) {
                    Text(group, color = textPrimary, fontSize = 16.sp, modifier = Modifier.weight(1f))
                    // The count is the number of signs in the group, e.g. 12 shows "12个".
                    Text("${signs.size}个", color = textSecondary, fontSize = 14.sp)
                }
                HorizontalDivider(color = pageBackground)
            }
        }
    }
}
