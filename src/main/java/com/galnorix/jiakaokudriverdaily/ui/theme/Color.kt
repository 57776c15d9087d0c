/*
 * The app's one set of colours. The screens import them under two spellings: Theme.kt gives the
 * lower-case names, which point at these.
 */
package com.galnorix.jiakaokudriverdaily.ui.theme

import androidx.compose.ui.graphics.Color

val Primary = Color(0xFF1E88E5)
val CardBackground = Color(0xFFFFFFFF)
val TextPrimary = Color(0xFF212121)
val TextSecondary = Color(0xFF757575)
val Error = Color(0xFFE53935)
val Success = Color(0xFF25C27D)
