/*
 * Holds the app's Compose theme values: colour and type data classes with defaults, composition
 * locals that pass them down the tree, a tile modifier and the body-text style. Screens read
 * LocalColors and LocalTypo, and textBodyStyle builds its style from whatever those locals hold
 * where it is called, so a provider higher up changes it too.
 */
package com.syvefen.readersscanner.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** The theme's colours; [tiles] draws buttons and sheets as rounded tiles. */
data class ReaderColors(
    val fg: Color = Color(0xFF1B1B1B),
    val bg: Color = Color(0xFFF7F3EA),
    val dim: Color = Color(0xFF6B665C),
    val rule: Color = Color(0xFFD8D1C2),
    val tile: Color = Color(0xFFEDE6D6),
    val accent: Color = Color(0xFF1F2A44),
    val onAccent: Color = Color(0xFFF7F3EA),
    val tiles: Boolean = false,
)

/** The theme's type: one family and weight, three sizes. */
data class ReaderTypography(
    val tile: TextUnit = 20.sp,
    val small: TextUnit = 14.sp,
    val title: TextUnit = 22.sp,
    val textAlign: TextAlign = TextAlign.Start,
    val weight: FontWeight? = FontWeight.Normal,
    val family: FontFamily? = FontFamily.Serif,
)

/**
 * Static locals: when a provider swaps the value, everything under it recomposes, not only the
 * readers. Without a provider, each falls back to its defaults.
 */
val LocalColors = staticCompositionLocalOf { ReaderColors() }
val LocalTypo = staticCompositionLocalOf { ReaderTypography() }
/**
 * Tracked per reader, and true unless a provider sets it.
 */
val LocalHaptics = compositionLocalOf { true }

/** The gap around tiles. */
val TileGap = 8.dp

/** A rounded tile of [color]. */
fun Modifier.tileCard(color: Color): Modifier =
    then(Modifier.clip(RoundedCornerShape(20.dp)).background(color))

/**
 * Uses a literal 8 dp rather than TileGap, so changing TileGap leaves this gap as it is.
 */
@Composable
fun Spacer8() = Spacer(Modifier.height(8.dp))

/** The style of a document's recognised text. */
@Composable
fun textBodyStyle(): TextStyle {
    val ty = LocalTypo.current
    // With the default small size of 14 sp, the text is 15.4 sp and its line height 15.4 × 1.45 ≈
    // 22.3 sp.
    return TextStyle(
        color = LocalColors.current.fg,
        fontSize = ty.small * 1.1f,
        lineHeight = ty.small * 1.1f * 1.45f,
        fontWeight = ty.weight,
        fontFamily = ty.family,
    )
}
