/*
 * Lower-case spellings of the colours in Color.kt, plus the tints only used under these names.
 */
package com.galnorix.jiakaokudriverdaily.ui.theme

import androidx.compose.ui.graphics.Color

val primary get() = Primary
val cardBackground get() = CardBackground
val textPrimary get() = TextPrimary
val textSecondary get() = TextSecondary
val error get() = Error
val success get() = Success
val primaryLight = Color(0xFF90CAF9)
val pageBackground = Color(0xFFF2F2F7)
val elevatedSurface = Color(0xFFE8EAF0)
val warning = Color(0xFFFFA000)
