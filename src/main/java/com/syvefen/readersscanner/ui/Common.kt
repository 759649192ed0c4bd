/*
 * Shared Compose building blocks for the reader screens: themed text, divider rules, list rows,
 * screen headers, a bottom menu, a text prompt, a text field and a haptic tick. Each piece takes
 * its colours from LocalColors and its font settings from LocalTypo when composed, so a theme
 * change restyles all of them. TextRow is built from T and Small, and TextMenu and TextPrompt
 * reuse it for their choices. The two overlays fill the screen with a translucent scrim that
 * dismisses on a tap or on system back. Their inner panel swallows taps with an empty click
 * handler, so a tap inside never reaches the scrim.
 */
package com.syvefen.readersscanner.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import com.syvefen.readersscanner.R

/** Shared horizontal/vertical padding for rows and list items. */
val rowPadH = 28.dp
/**
 * TextRow scales this by .7, so list rows get 20dp * .7 = 14dp of vertical padding.
 */
val rowPadV = 20.dp

/** Single styled-text primitive: one font/family, theme foreground. */
@Composable
fun T(
    text: String,
    modifier: Modifier = Modifier,
    fontSize: TextUnit = LocalTypo.current.tile,
    color: Color = LocalColors.current.fg,
    align: TextAlign = LocalTypo.current.textAlign,
    maxLines: Int = Int.MAX_VALUE,
    spacing: Float = 1.25f,
    wrap: Boolean = true
) {
    // Only weight and family are read here; size and alignment come from parameters whose defaults
    // also read LocalTypo.
    val ty = LocalTypo.current
    // With wrap off, text stays on one line and is clipped at the edge. With wrap on, the ellipsis
    // only shows once maxLines is reached, which never happens at the default Int.MAX_VALUE.
    BasicText(
        text = text,
        modifier = modifier,
        style = TextStyle(
            color = color,
            fontSize = fontSize,
            fontWeight = ty.weight,
            fontFamily = ty.family,
            textAlign = align,
            // Line height is the font size scaled by the spacing factor.
            lineHeight = fontSize * spacing
        ),
        overflow = if (wrap) TextOverflow.Ellipsis else TextOverflow.Clip,
        softWrap = wrap,
        maxLines = maxLines
    )
}

/** Small annotation text. */
@Composable
fun Small(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = LocalColors.current.dim,
    maxLines: Int = 2,
    align: TextAlign = LocalTypo.current.textAlign
) = T(
    text,
    modifier,
    fontSize = LocalTypo.current.small,
    color = color,
    align = align,
    maxLines = maxLines
)

/** A 1dp full-width divider. */
@Composable
fun Rule(modifier: Modifier = Modifier, color: Color = LocalColors.current.rule) {
    // drawRect with no size fills the whole 1dp-high canvas, giving a solid full-width line.
    Canvas(modifier.fillMaxWidth().height(1.dp)) { drawRect(color) }
}

/** Click without the ripple indication and without haptic feedback. */
fun Modifier.noRippleClickable(enabled: Boolean = true, onClick: () -> Unit): Modifier =
    then(Modifier.clickable(interactionSource = MutableInteractionSource(), indication = null, enabled = enabled, onClick = onClick))

/** Combined click + long-press variant of [noRippleClickable]. */
fun Modifier.pressable(onClick: () -> Unit, onLongPress: () -> Unit): Modifier =
    then(Modifier.combinedClickable(interactionSource = MutableInteractionSource(), indication = null, onLongClick = onLongPress, onClick = onClick))

/**
 * The list-row building block. Inverted (foreground-coloured background,
 * background-coloured text) when highlighted — used for both the current menu
 * selection and tappable buttons.
 */
@Composable
fun TextRow(
    text: String,
    modifier: Modifier = Modifier,
    highlighted: Boolean = false,
    secondary: String? = null,
    fontSize: TextUnit = LocalTypo.current.tile,
    color: Color? = null,
    onClick: (() -> Unit)? = null
) {
    // An explicit color overrides the text colour even when highlighted. For example, highlighted
    // with no color gives theme-background text on a theme-foreground bar.
    val c = LocalColors.current
    val bg = if (highlighted) c.fg else Color.Transparent
    val fg = color ?: if (highlighted) c.bg else c.fg
    // This parses as if highlighted then background at 60% alpha, else the given color at 60%,
    // falling back to the theme dim colour when color is null.
    val dim = if (highlighted) c.bg.copy(alpha = .6f) else color?.copy(alpha = .6f) ?: c.dim
    // The background and click come before the padding, so the whole padded row is coloured and
    // tappable. Without onClick the row is inert.
    Column(
        modifier
            .fillMaxWidth()
            .background(bg)
            .then(if (onClick != null) Modifier.noRippleClickable(onClick = onClick) else Modifier)
            .padding(horizontal = rowPadH, vertical = rowPadV * .7f)
    ) {
        // Both the main and the secondary line are capped at one line and ellipsized, so every row
        // keeps a fixed height.
        T(text, fontSize = fontSize, color = fg, maxLines = 1)
        if (secondary != null) Small(secondary, color = dim, maxLines = 1)
    }
}

/**
 * A screen header: an optional back arrow and the title on the left, an
 * optional action word on the right. The left side calls [onBack], or else
 * [onTitleClick]; the action calls [onActionClick].
 */
@Composable
fun ScreenTitle(
    title: String,
    onBack: (() -> Unit)?,
    actionText: String? = null,
    onActionClick: (() -> Unit)? = null,
    onTitleClick: (() -> Unit)? = null
) {
    val c = LocalColors.current
    val titleSize = LocalTypo.current.title
    Row(
        Modifier
            .fillMaxWidth()
            .windowInsetsPadding(WindowInsets.statusBars)
            .padding(horizontal = rowPadH, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Weight 1f gives the left group all the leftover width, which pushes the action word to
        // the far right.
        Row(
            Modifier
                .weight(1f)
                .then(
                    when {
                        // onBack is checked first, so when both callbacks are given, onTitleClick
                        // is never called.
                        onBack != null -> Modifier.noRippleClickable(onClick = onBack)
                        onTitleClick != null -> Modifier.noRippleClickable(onClick = onTitleClick)
                        else -> Modifier
                    }
                ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (onBack != null) {
                T("←", fontSize = titleSize, color = c.dim, align = TextAlign.Start)
                // A zero-height spacer with 8dp horizontal padding on each side has a width of
                // 16dp, which becomes the gap between the arrow and the title.
                Spacer(Modifier.height(0.dp).padding(horizontal = 8.dp))
            }
            T(
                title,
                fontSize = titleSize, color = c.dim, align = TextAlign.Start, maxLines = 1
            )
        }
        // The action word uses T's default foreground colour rather than the dim title colour. It
        // is tappable only when onActionClick is set.
        if (actionText != null) {
            T(
                actionText,
                modifier = if (onActionClick != null) Modifier.noRippleClickable(onClick = onActionClick) else Modifier,
                fontSize = titleSize, align = TextAlign.End
            )
        }
    }
    // The rule is emitted beside the Row rather than inside it, so the caller's container decides
    // where it lands, for example below the header in a Column.
    Rule()
}

/**
 * Title row with a list of tappable text actions on the right. A tap on the title calls
 * [onTitle]; [hint] shows the title as a placeholder.
 */
@Composable
fun ScreenTitleActions(
    title: String,
    onBack: (() -> Unit)?,
    actions: List<Pair<String, () -> Unit>>,
    onTitle: (() -> Unit)? = null,
    hint: Boolean = false,
) {
    val c = LocalColors.current
    val titleSize = LocalTypo.current.title
    // The end padding is 28dp - 10dp = 18dp because each action label adds 10dp of its own
    // padding. That puts the last label's text 28dp from the edge, like other rows.
    Row(
        Modifier
            .fillMaxWidth()
            .windowInsetsPadding(WindowInsets.statusBars)
            .padding(start = rowPadH, top = 14.dp, end = rowPadH - 10.dp, bottom = 14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Only onBack makes the whole left group clickable; onTitle is attached to the title text
        // alone, inside that group.
        Row(
            Modifier
                .weight(1f)
                .then(if (onBack != null) Modifier.noRippleClickable(onClick = onBack) else Modifier),
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (onBack != null) T("←  ", fontSize = titleSize, color = c.dim, align = TextAlign.Start, maxLines = 1)
            T(
                title,
                modifier = if (onTitle != null) Modifier.noRippleClickable(onClick = onTitle) else Modifier,
                fontSize = titleSize, color = if (hint) c.dim.copy(alpha = .6f) else c.dim, align = TextAlign.Start, maxLines = 1
            )
        }
        // Labels are laid out left to right in list order. The clickable wraps the padding, so the
        // 10dp on each side counts as part of the tap target.
        actions.forEach { (label, action) ->
            T(
                label,
                modifier = Modifier
                    .noRippleClickable(onClick = action)
                    .padding(horizontal = 10.dp),
                fontSize = titleSize, align = TextAlign.End, maxLines = 1
            )
        }
    }
    Rule()
}

/** Full-screen page background. */
@Composable
fun Page(content: @Composable () -> Unit) {
    val c = LocalColors.current
    // Children are placed in a Box on the theme background, so overlays such as TextMenu can stack
    // over the page content.
    Box(Modifier.fillMaxSize().background(c.bg)) { content() }
}

/**
 * Bottom-anchored list menu over a dim scrim: items sit above the navigation
 * bar on a solid background, and a tap outside dismisses. [extraItems] render
 * below a rule in the larger title size.
 */
@Composable
fun TextMenu(title: String?, items: List<MenuItem>, onDismiss: () -> Unit, extraItems: List<MenuItem> = emptyList()) {
    val c = LocalColors.current

    val ty = LocalTypo.current
    // While the menu is composed, system back closes it instead of going to the screen beneath.
    BackHandler(onBack = onDismiss)
    // The scrim is the theme background at 60% alpha, so the page stays faintly visible behind the
    // menu.
    Box(
        Modifier
            .fillMaxSize()
            .background(c.bg.copy(alpha = .6f))
            .noRippleClickable(onClick = onDismiss)
    ) {
        // The empty click handler consumes taps on the panel so they don't dismiss the menu.
        // Navigation-bar insets are applied after the background, so the colour reaches the screen
        // edge while the items sit above the bar.
        Column(
            Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .background(c.bg)
                .noRippleClickable(onClick = {})
                .windowInsetsPadding(WindowInsets.navigationBars)
        ) {
            Rule(color = c.fg)
            if (title != null) Small(
                title,
                Modifier.padding(horizontal = rowPadH).padding(top = 14.dp, bottom = 2.dp),
                maxLines = 1
            )
            // Only the item list scrolls, so a long list stays bottom-anchored under the rule and
            // the title.
            Column(Modifier.verticalScroll(rememberScrollState())) {
                // Each tap runs the item's action first and then onDismiss, so the menu always
                // closes after a choice.
                items.forEach { item ->
                    TextRow(
                        item.title,
                        secondary = item.detail,
                        onClick = {
                            item.onClick()
                            onDismiss()
                        })
                }
                // The separating rule and the larger-type section appear only when there are extra
                // items.
                if (extraItems.isNotEmpty()) {
                    Rule(modifier = Modifier.padding(vertical = 6.dp))
                    extraItems.forEach { item ->
                        TextRow(
                            item.title,
                            secondary = item.detail,
                            fontSize = ty.title,
                            onClick = {
                                item.onClick()
                                onDismiss()
                            })
                    }
                }
            }
            Spacer(Modifier.height(8.dp))
        }
    }
}

/**
 * A themed single-line text prompt floating centered over a dim scrim, padded
 * for the keyboard. The text is pre-filled; with [selectAll] it starts
 * selected so typing replaces it.
 */
@Composable
fun TextPrompt(
    title: String,
    initial: String = "",
    doneLabel: String = stringResource(R.string.action_ok),
    isPassword: Boolean = false,
    selectAll: Boolean = false,
    allowEmpty: Boolean = false,
    capitalize: Boolean = false,
    onDone: (String) -> Unit,
    onCancel: () -> Unit
) {
    val c = LocalColors.current

    val ty = LocalTypo.current
    // The state is remembered with no key, so initial and selectAll are read only on first
    // composition. For "abc", selectAll gives selection 0..3; otherwise the cursor is collapsed at
    // 3.
    var field by remember {
        mutableStateOf(
            TextFieldValue(initial, TextRange(if (selectAll) 0 else initial.length, initial.length))
        )
    }
    val focus = remember { FocusRequester() }
    // Blank input such as "  " disables submission unless allowEmpty is set.
    val ok = allowEmpty || field.text.isNotBlank()
    // The text is trimmed before it is handed over, so "  name " is delivered as "name". When ok
    // is false, submit does nothing.
    val submit = { if (ok) onDone(field.text.trim()) }
    BackHandler(onBack = onCancel)
    // This runs once per entry into composition and focuses the field, so the cursor is already
    // there when the prompt appears.
    LaunchedEffect(Unit) { focus.requestFocus() }
    // The insets and IME padding shrink the area the panel is centred in, which keeps the prompt
    // above the keyboard. The scrim's click comes first, so the padded margins also cancel.
    Box(
        Modifier
            .fillMaxSize()
            .background(c.bg.copy(alpha = .6f))
            .noRippleClickable(onClick = onCancel)
            .windowInsetsPadding(WindowInsets.statusBars)
            .windowInsetsPadding(WindowInsets.navigationBars)
            .imePadding()
    ) {
        Column(
            Modifier
                .align(Alignment.Center)
                .fillMaxWidth()
                .background(c.bg)
                .noRippleClickable(onClick = {})
        ) {
            Rule(color = c.fg)
            Small(
                title,
                Modifier.padding(horizontal = rowPadH).padding(top = 14.dp),
                maxLines = 3
            )
            BasicTextField(
                value = field,
                onValueChange = { field = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = rowPadH, vertical = 10.dp)
                    .focusRequester(focus),
                textStyle = TextStyle(
                    color = c.fg,
                    fontSize = ty.tile,
                    fontWeight = ty.weight,
                    fontFamily = ty.family
                ),
                keyboardOptions = KeyboardOptions(
                    capitalization = if (capitalize && !isPassword) KeyboardCapitalization.Sentences
                    else KeyboardCapitalization.None,
                    keyboardType = if (isPassword) KeyboardType.Password else KeyboardType.Text,
                    imeAction = ImeAction.Done
                ),
                keyboardActions = KeyboardActions(onAny = { submit() }),
                singleLine = true,
                visualTransformation = if (isPassword) PasswordVisualTransformation() else VisualTransformation.None,
                cursorBrush = SolidColor(c.fg)
            )
            Rule()
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
                Box(Modifier.weight(1f)) { TextRow(stringResource(R.string.action_cancel), onClick = onCancel) }
                // The two buttons split the width equally. Done is drawn inverted only when the
                // input is acceptable, and a tap on it while not ok is ignored by submit.
                Box(Modifier.weight(1f)) { TextRow(doneLabel, highlighted = ok, onClick = submit) }
            }
            Rule(color = c.fg)
        }
    }
}

/** A haptic tap callback; it does nothing while LocalHaptics is off. */
@Composable
fun rememberTick(): () -> Unit {
    val hf = LocalHapticFeedback.current
    val haptics = LocalHaptics.current
    // Keyed on the haptics setting, the callback is rebuilt only when that setting flips. It uses
    // the LongPress feedback type for a short tick.
    return remember(haptics) {
        {
            if (haptics) hf.performHapticFeedback(HapticFeedbackType.LongPress)
        }
    }
}

/**
 * The one-line text field in the theme font and size, showing a dim
 * placeholder while empty.
 */
@Composable
fun ReaderTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    placeholder: String = "",
    imeAction: ImeAction = ImeAction.Search,
    onDone: () -> Unit = {},
    isPassword: Boolean = false,
    keyboardType: KeyboardType = KeyboardType.Text,
    capitalize: Boolean = false
) {
    val c = LocalColors.current
    val ty = LocalTypo.current
    // Unlike TextPrompt, this field takes a plain String, so the caller holds only the text and
    // selection stays internal to the field.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        textStyle = TextStyle(
            color = c.fg,
            fontSize = ty.tile,
            fontWeight = ty.weight,
            fontFamily = ty.family
        ),
        keyboardOptions = KeyboardOptions(
            capitalization = if (capitalize) KeyboardCapitalization.Sentences else KeyboardCapitalization.None,
            keyboardType = if (isPassword) KeyboardType.Password else keyboardType,
            imeAction = imeAction
        ),
        keyboardActions = KeyboardActions(onAny = { onDone() }),
        singleLine = true,
        visualTransformation = if (isPassword) PasswordVisualTransformation() else VisualTransformation.None,
        cursorBrush = SolidColor(c.fg),
        decorationBox = { inner ->
            Box {
                // The placeholder is drawn beneath the inner field in the same Box, at T's default
                // tile size, so it matches the typed text and vanishes once value is non-empty.
                if (value.isEmpty()) T(placeholder, color = c.dim, align = TextAlign.Start)
                inner()
            }
        }
    )
}

/**
 * A fixed-height vertical gap; in a Row it has zero width.
 */
@Composable
fun VSpace(height: Dp) = Spacer(Modifier.height(height))
