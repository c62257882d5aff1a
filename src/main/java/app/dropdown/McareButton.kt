/*
 * Defines the app's shared Compose buttons, in two styles. GrayOutlinedButton draws a white
 * outlined button with a small gray label. McareFilledButton passes every argument through to
 * FilledButtonTemplate, which draws a filled Material3 Button with an optional leading icon.
 * Callers supply the colors and click handler for the filled style, while the outlined style takes
 * its colors from ButtonPalette.
 */
package app.dropdown

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.ButtonCorners
import theme.ButtonPalette

/**
 * The label's color is set in its TextStyle, so it stays ButtonPalette.grayTextButton whether the
 * button is enabled or disabled.
 */
@Composable
fun GrayOutlinedButton(
    onClick: () -> Unit,
    buttonText: String,
    modifier: Modifier = Modifier,
    enabled: Boolean
) {
    // Because defaultMinSize comes before padding in the chain, the 8dp top and bottom padding
    // counts toward the 48dp minimum height instead of being added to it.
    OutlinedButton(
        onClick = onClick,
        modifier = modifier
            .defaultMinSize(minWidth = 72.dp, minHeight = 48.dp)
            .padding(top = 8.dp, bottom = 8.dp),
        colors = ButtonDefaults.outlinedButtonColors(containerColor = Color.White, contentColor = if(enabled) ButtonPalette.primaryButtonPressColor else Color.White),
        border = BorderStroke(1.dp, ButtonPalette.primaryButtonPressColor),
        contentPadding = PaddingValues(0.dp),
        shape = RoundedCornerShape(ButtonCorners.hugCornerRadius),
        enabled = enabled,
    ) {
        Text(
            text = buttonText,
            style = TextStyle(
                color = ButtonPalette.grayTextButton,
                fontSize = 13.sp
            )
        )
    }
}

/**
 * Thin wrapper whose defaults differ from the template's: it is enabled unless told otherwise, and
 * its corners are square by default.
 */
@Composable
fun McareFilledButton(
    modifier: Modifier,
    text: String,
    buttonColors: ButtonColors,
    icon: ImageVector? = null,
    roundedCorner: RoundedCornerShape = RoundedCornerShape(0.dp),
    style: TextStyle = MaterialTheme.typography.labelLarge,
    enabled: Boolean = true,
    onClick: () -> Unit
) {
    FilledButtonTemplate(
        modifier = modifier,
        text = text,
        buttonColors = buttonColors,
        icon = icon,
        roundedCorner = roundedCorner,
        style = style,
        enabled = enabled,
        onClick = onClick
    )
}

/**
 * The default for enabled is false, so a direct caller that omits it gets a disabled button.
 */
@Composable
fun FilledButtonTemplate(
    modifier: Modifier = Modifier,
    text: String,
    icon: ImageVector? = null,
    style: TextStyle,
    enabled: Boolean = false,
    roundedCorner: RoundedCornerShape,
    buttonColors: ButtonColors,
    onClick: () -> Unit
) {
    // Zero content padding lets the inner Box span the full button width, so the icon's 8dp start
    // inset is measured from the button edge.
    Button(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        shape = roundedCorner,
        colors = buttonColors,
        contentPadding = PaddingValues(0.dp)
    ) {
        // Icon sits at the start while the text stays centered over the whole button
        Box(
            modifier = Modifier.fillMaxWidth()
        ) {
            icon?.let {
                // The icon has an empty content description, so only the text labels the button.
                Icon(
                    imageVector = it,
                    contentDescription = "",
                    modifier = Modifier
                        .align(Alignment.CenterStart)
                        .padding(start = 8.dp)
                )
            }

            // The text is centered over the whole Box rather than over the space beside the icon,
            // so a long label can run under the icon.
            Text(text, modifier = Modifier.align(Alignment.Center), style = style)
        }
    }
}
