/*
 * The memory rhymes (速记口诀) for subjects 1 and 4, from the string array R.array.shorthand_mnemonics.
 * TextListPage, the page of "标题：内容" items from a string array, is shared with SubjectTwoScreen
 * and SubjectThreeScreen.
 */
package com.galnorix.jiakaokudriverdaily.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.galnorix.jiakaokudriverdaily.R
import com.galnorix.jiakaokudriverdaily.ui.theme.cardBackground
import com.galnorix.jiakaokudriverdaily.ui.theme.pageBackground
import com.galnorix.jiakaokudriverdaily.ui.theme.textPrimary
import com.galnorix.jiakaokudriverdaily.ui.theme.textSecondary

/**
 * A thin wrapper that only supplies the page title and the string array to TextListPage.
 */
@Composable
fun ShorthandMnemonicScreen(navController: NavController) {
    TextListPage(navController, "速记口诀", R.array.shorthand_mnemonics)
}

/** A sub-page listing the "标题：内容" items of the string array [arrayRes] as cards. */
@Composable
internal fun TextListPage(navController: NavController, title: String, arrayRes: Int) {
    // The whole array is read from resources during composition.
    val items = stringArrayResource(arrayRes)
    Column(Modifier.fillMaxSize().background(pageBackground)) {
        SubPageTopBar(title) { navController.popBackStack() }
        LazyColumn(Modifier.padding(horizontal = 16.dp)) {
            // Items are laid out by position with no key, in array order.
            items(items.toList()) { item ->
                Column(
                    Modifier.padding(top = 12.dp).fillMaxWidth()
                        .background(cardBackground, RoundedCornerShape(12.dp)).padding(14.dp)
                ) {
                    // The split is at the first full-width colon "：", not an ASCII ':'. For
                    // example, "礼让行人：减速停车" gives the title 礼让行人. An item without "：" returns the
                    // whole string here.
                    Text(item.substringBefore("："), color = textPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                    // The body keeps everything after the first "：", including any later colons.
                    // When an item has no "：", substringAfter also returns the whole string, so
                    // the item shows as both title and body.
                    Text(item.substringAfter("："), color = textSecondary, fontSize = 14.sp, modifier = Modifier.padding(top = 6.dp))
                }
            }
        }
    }
}
