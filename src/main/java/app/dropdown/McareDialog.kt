/*
 * Builds a modal dialog in two layers. McareCustomDialog puts any content inside a Dialog window
 * on a white card with rounded corners. McareCommonDialog fills that card with a title, a message,
 * a divider and one confirm button, all read from a ConfirmDialog. The dialogType sets one accent
 * colour that the title and the button text share.
 */
package app.dropdown

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import theme.ButtonColorsDefaults
import theme.ButtonPaddings
import theme.ButtonPalette
import theme.toButtonColors

/**
 * By default usePlatformDefaultWidth is false, so the caller's modifier sets the card width.
 * Passing other properties replaces this default.
 */
@Composable
fun McareCustomDialog(
    modifier: Modifier,
    onDismissRequest: () -> Unit,
    properties: DialogProperties = DialogProperties(usePlatformDefaultWidth = false),
    content: @Composable () -> Unit
) {
    Dialog(onDismissRequest = onDismissRequest, properties = properties) {
        // Clip comes before background so the white fill follows the rounded corners. Padding
        // comes after background, so the 16dp top gap sits inside the white card.
        Box(
            modifier = modifier
                .wrapContentHeight()
                .clip(RoundedCornerShape(ButtonPaddings.smallPadding))
                .background(Color.White)
                .padding(top = 16.dp),
            contentAlignment = Alignment.Center
        ) {
            content()
        }
    }
}

@Composable
fun McareCommonDialog(
    dialogState: ConfirmDialog,
    modifier: Modifier,
    onDismissRequest: () -> Unit
) {
    // Back presses and outside taps call dialogState.onDismiss, but the confirm button calls
    // dialogState.onPositive and then the onDismissRequest parameter, so callers must handle both paths.
    McareCustomDialog(
        modifier = modifier,
        onDismissRequest = dialogState.onDismiss
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().wrapContentHeight()
        ) {

            Column(
                modifier = Modifier.padding(start = 16.dp, end = 16.dp)
            ) {
                // The title row has a fixed height of 48dp, so the layout below it does not move
                // when the title length changes.
                LabelTextLarge(
                    modifier = Modifier.fillMaxWidth().height(48.dp).align(Alignment.CenterHorizontally),
                    text = dialogState.titleText,
                    style = TextStyle(
                        color = when (dialogState.dialogType) {
                            // This when has no else branch, so adding a DialogType value fails to
                            // compile until both this when and the button's when map it. ERROR
                            // gives red and DEFAULT gives blue.
                            DialogType.ERROR -> ButtonPalette.red
                            DialogType.DEFAULT -> ButtonPalette.blue
                        },
                        fontSize = MaterialTheme.typography.titleLarge.fontSize,
                        fontWeight = FontWeight.Bold
                    )
                )
                // The message area is fixed at 75dp high, 20dp below the title, so every dialog
                // body takes the same space.
                LabelTextMedium(
                    modifier = Modifier.padding(top = 20.dp).height(75.dp),
                    text = dialogState.contentText,
                    style = TextStyle(
                        fontSize = MaterialTheme.typography.bodyLarge.fontSize,
                        fontWeight = FontWeight.Normal
                    ),
                    color = Color.Black
                )
            }
            // Inside the Column only the 32dp height of this square spacer affects the layout, as
            // a vertical gap.
            Spacer(
                modifier = Modifier
                    .size(32.dp)
            )
            // A 1dp full-width box drawn in the divider colour separates the text block from the
            // button.
            Box(
                modifier = Modifier.height(1.dp).fillMaxWidth().background(ButtonPalette.divider)
            )
            // On click, onPositive runs first and onDismissRequest second, so the positive action
            // happens before the caller closes the dialog.
            McareFilledButton(
                modifier = Modifier.align(Alignment.CenterHorizontally).fillMaxWidth().height(48.dp),
                text = dialogState.positiveText,
                buttonColors = ButtonColorsDefaults.defaultColors.toButtonColors(),
                style = TextStyle(
                    color = when (dialogState.dialogType) {
                        // This colour mapping must match the title's mapping so the button and
                        // title share the same accent.
                        DialogType.ERROR -> ButtonPalette.red
                        DialogType.DEFAULT -> ButtonPalette.blue
                    },
                    fontSize = MaterialTheme.typography.bodyLarge.fontSize,
                    fontWeight = FontWeight.SemiBold
                ),
                onClick = { dialogState.onPositive(); onDismissRequest() }
            )
        }
    }
}
