/*
 * Renders bottom-anchored selection dialogs in Jetpack Compose: a two-column carrier picker and a
 * terms-agreement list, both built on one shared sheet layout. Each dialog opens a full-width
 * Compose Dialog, takes the platform window from the host view to set bottom gravity, and then
 * passes a title, a confirm label, button colors and a content slot to SelectionDropDownLayout.
 * That layout draws a rounded white card with a header and close button, places the content inside
 * it, and puts a confirm button below the card. No state is held here: selection and check marks
 * come in as parameters and every tap goes out through a callback, so the caller must recompose
 * with new values before the UI changes.
 */
package app.dropdown

import android.annotation.SuppressLint
import android.view.Gravity

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider

import model.MobileCarrierItem
import model.TermItem

import theme.AppColors
import theme.ButtonCorners
import theme.ButtonPalette
import theme.ButtonSpacings
import app.support.ThemeColors
import theme.McareButtonColors
import theme.toButtonColors
import theme.toDisabledButtonColors

import app.support.resolveColor

/**
 * Shows carriers as a two-column grid of logo tiles. Tapping a tile only calls onClickItem; the
 * highlight moves only when the caller passes a new selectedItem. Selection is matched by id, so
 * every item sharing the selected id is drawn as selected.
 */
@SuppressLint("UnrememberedMutableState")
@Composable
fun MobileCarrierDialog(
    title: String,
    colors: ButtonColors,
    items: List<MobileCarrierItem>,
    selectedItem: MobileCarrierItem?,
    onClickItem: (MobileCarrierItem) -> Unit,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit
) {
    // usePlatformDefaultWidth = false lets the sheet span the full window width instead of the
    // platform's narrower default dialog width.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        // Anchor the dialog window to the bottom of the screen
        val dialogWindowProvider = LocalView.current.parent as DialogWindowProvider
        // Gravity has to be set on the dialog window itself, because modifiers inside the content
        // cannot move the window; without this line the sheet would open in the default window
        // position rather than at the bottom.
        dialogWindowProvider.window.setGravity(Gravity.BOTTOM)

        // The confirm button's enabled flag is selectedItem != null, so it stays disabled while
        // nothing is chosen, including when the list is empty.
        SelectionDropDownLayout(
            title = title,
            selected = selectedItem != null,
            colors = colors,
            confirmText = stringResource(com.melvirio.mcare.cuh.R.string.confirm),
            onConfirm = onConfirm,
            onDismiss = onDismiss,
            content = {
                LazyVerticalGrid(
                    columns = GridCells.Fixed(2),
                    verticalArrangement = Arrangement.spacedBy(ButtonSpacings.smallSpacing),
                    horizontalArrangement = Arrangement.spacedBy(ButtonSpacings.smallSpacing)
                ) {
                    // Items are emitted by index with no key, so remembered per-tile state such as
                    // the interaction source is tied to the position in the list, not to the
                    // carrier.
                    items(items.size) { index ->
                        val item = items[index]
                        // The selected tile gets a 2dp border in the primary color, resolved
                        // against the current view's context; every other tile gets a 1dp neutral
                        // border.
                        val border = if (selectedItem != null && item.id == selectedItem.id) {
                            BorderStroke(2.dp, AppColors.primary.resolveColor(LocalView.current.context))
                        } else {
                            BorderStroke(1.dp, AppColors.border)
                        }
                        // Each tile remembers its own interaction source so that pressed state is
                        // tracked per tile. The same source is handed to the Button below, which
                        // is what lets isPressed observe its touches.
                        val interactionSource = remember { MutableInteractionSource() }
                        val isPressed by interactionSource.collectIsPressedAsState()
                        // A pressed tile switches to the pressed container color; otherwise the
                        // container is transparent and only the border marks the tile.
                        val buttonColors = if (isPressed) {
                            ButtonDefaults.buttonColors(
                                containerColor = AppColors.pressed,
                                contentColor = Color.Black
                            )
                        } else {
                            ButtonDefaults.buttonColors(
                                containerColor = Color.Transparent,
                                contentColor = Color.Black
                            )
                        }
                        // The fixed 111dp height keeps every tile the same size, and zero content
                        // padding leaves room for the 60dp-tall logo plus the name.
                        Button(
                            onClick = { onClickItem(item) },
                            modifier = Modifier
                                .height(111.dp)
                                .fillMaxWidth(),
                            shape = RoundedCornerShape(ButtonCorners.radius),
                            colors = buttonColors,
                            border = border,
                            contentPadding = PaddingValues(0.dp),
                            interactionSource = interactionSource
                        ) {
                            Column(
                                modifier = Modifier.semantics {
                                    // The screen-reader description combines the item name with a
                                    // selected or unselected phrase, using the same id test as the
                                    // border, so the spoken state always matches the drawn state.
                                    contentDescription = if (selectedItem != null && item.id == selectedItem.id) {
                                        "${item.name}선택됨"
                                    } else {
                                        "선택되지 않음${item.name}"
                                    }
                                },
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                // The empty description keeps the logo silent for accessibility,
                                // because the Column's semantics already describe the whole tile.
                                Image(
                                    painter = painterResource(item.resId),
                                    contentDescription = "",
                                    modifier = Modifier.size(110.dp, 60.dp)
                                )
                                // Repeats the id test once more to drive the name's color and
                                // weight: primary and semi-bold when selected, black and normal
                                // otherwise.
                                val isSelected = selectedItem != null && item.id == selectedItem.id
                                Text(
                                    text = item.name,
                                    style = MaterialTheme.typography.bodyMedium.copy(
                                        color = if (isSelected) AppColors.primary else Color.Black,
                                        fontWeight = if (isSelected) FontWeight.SemiBold else FontWeight.Normal
                                    )
                                )
                            }
                        }
                    }
                }
            }
        )
    }
}

/**
 * Shows an agree-all button above a list of terms, each row with a check toggle and a detail
 * arrow. The confirm button follows allChecked, while the agree-all button's colors and
 * description are computed from termItems directly. For an empty list, termItems.all returns true,
 * so agree-all is drawn as checked. All toggling happens in the caller through onClickAgreeAll and
 * onClickItem.
 */
@Composable
fun TermAgreeDialog(
    title: String,
    colors: McareButtonColors,
    termItems: List<TermItem>,
    allChecked: Boolean,
    onClickAgreeAll: () -> Unit,
    onClickItem: (TermItem) -> Unit,
    onClickDetail: (TermItem) -> Unit,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit
) {
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        // Anchor the dialog window to the bottom of the screen
        val dialogWindowProvider = LocalView.current.parent as DialogWindowProvider
        dialogWindowProvider.window.setGravity(Gravity.BOTTOM)

        SelectionDropDownLayout(
            title = title,
            selected = allChecked,
            confirmText = stringResource(com.melvirio.mcare.cuh.R.string.bottom_button_request_authentication),
            colors = colors.toButtonColors(),
            onConfirm = onConfirm,
            onDismiss = onDismiss,
            content = {
                Column {
                    // mergeDescendants folds the button's text and icon into one accessibility
                    // node, so the checked-state description is read once for the whole control.
                    McareFilledButton(
                        modifier = Modifier
                            .height(48.dp)
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(ButtonCorners.radius))
                            .semantics(mergeDescendants = true) {
                                // The description and the colors below both use termItems.all {
                                // it.isChecked }: for example, two of three terms checked gives
                                // the unchecked description and the disabled-style colors.
                                contentDescription = if (termItems.all { it.isChecked }) {
                                    "약관동의 전체 체크됨"
                                } else {
                                    "약관동의 전체 체크되지 않음"
                                }
                            },
                        text = stringResource(com.melvirio.mcare.cuh.R.string.popup_sheet_title_agreement_all),
                        buttonColors = if (termItems.all { it.isChecked }) {
                            colors.toButtonColors()
                        } else {
                            colors.toDisabledButtonColors()
                        },
                        icon = ImageVector.vectorResource(com.melvirio.mcare.cuh.R.drawable.checkbox_circle),
                        onClick = onClickAgreeAll
                    )
                    // This fixed 12dp gap separates the agree-all button from the list of
                    // individual terms.
                    Spacer(modifier = Modifier.height(12.dp))
                    LazyColumn {
                        // Rows are emitted by index with no key; each row reads its TermItem's
                        // isChecked on composition, so a toggle only shows once the caller
                        // supplies updated items.
                        items(termItems.size) { index ->
                            val item = termItems[index]
                            // The checked tint comes from ThemeColors for the app's own package,
                            // and it is looked up again each time a row composes. This differs
                            // from the carrier dialog, which resolves AppColors.primary.
                            val checkedColor = LocalView.current.context.let { ThemeColors().getColors(it, it.packageName, false).primary }
                            // The whole row is one flat white button, so a tap anywhere outside
                            // the arrow toggles that term through onClickItem.
                            Button(
                                onClick = { onClickItem(item) },
                                modifier = Modifier
                                    .height(48.dp)
                                    .fillMaxWidth(),
                                shape = RoundedCornerShape(0.dp),
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = Color.White,
                                    contentColor = Color.Black
                                ),
                                contentPadding = PaddingValues(0.dp)
                            ) {
                                Row(
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    Spacer(modifier = Modifier.width(ButtonSpacings.smallSpacing))
                                    // A checked term shows the filled circle in the theme's
                                    // primary color; an unchecked term shows the outline circle in
                                    // AppColors.unchecked. The icon's description states the check
                                    // state.
                                    Icon(
                                        imageVector = if (item.isChecked) {
                                            ImageVector.vectorResource(com.melvirio.mcare.cuh.R.drawable.checkbox_circle_fill)
                                        } else {
                                            ImageVector.vectorResource(com.melvirio.mcare.cuh.R.drawable.checkbox_circle)
                                        },
                                        contentDescription = if (item.isChecked) "체크됨" else "체크되지 않음",
                                        modifier = Modifier,
                                        tint = if (!item.isChecked) AppColors.unchecked else checkedColor
                                    )
                                    Spacer(modifier = Modifier.width(ButtonSpacings.smallSpacing))
                                    Text(
                                        text = item.title,
                                        style = MaterialTheme.typography.titleMedium.copy(
                                            fontWeight = if (item.isChecked) FontWeight.SemiBold else FontWeight.Normal
                                        )
                                    )
                                    // This weighted spacer takes all remaining width, which pushes
                                    // the detail arrow to the end of the row whatever the title's
                                    // length.
                                    Spacer(modifier = Modifier.weight(1F))
                                    // The nested button handles taps on the arrow itself, so those
                                    // taps call onClickDetail rather than toggling the row.
                                    Button(
                                        onClick = { onClickDetail(item) },
                                        modifier = Modifier.width(48.dp),
                                        shape = RoundedCornerShape(0.dp),
                                        colors = ButtonDefaults.buttonColors(
                                            containerColor = Color.Transparent,
                                            contentColor = Color.Black
                                        ),
                                        contentPadding = PaddingValues(0.dp)
                                    ) {
                                        // The arrow's description appends a string resource to the
                                        // term title, which makes each arrow distinguishable to a
                                        // screen reader.
                                        Icon(
                                            imageVector = ImageVector.vectorResource(com.melvirio.mcare.cuh.R.drawable.arrow_right),
                                            contentDescription = item.title + stringResource(com.melvirio.mcare.cuh.R.string.agreement_condition_icon_description),
                                            tint = Color.Black
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        )
    }
}

/**
 * Builds the sheet body shared by both dialogs: a white card with rounded top corners that holds a
 * 48dp header row and the padded content slot, followed by the confirm button. The modifier
 * parameter styles only the card and does not reach the confirm button. The content slot defaults
 * to empty, which leaves just the header and the button.
 */
@Composable
fun SelectionDropDownLayout(
    modifier: Modifier = Modifier,
    title: String,
    selected: Boolean,
    colors: ButtonColors,
    confirmText: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    content: @Composable () -> Unit = {}
) {
    // The outer Column places the confirm button outside the clipped card, so the button gets
    // neither the rounded corners nor the white background.
    Column {
        // clip comes before background so that the white fill follows the rounded top corners
        // instead of filling a sharp-cornered rectangle.
        Column(
            modifier = modifier
                .clip(RoundedCornerShape(topStart = ButtonCorners.radius, topEnd = ButtonCorners.radius))
                .background(Color.White)
        ) {
            Row(
                modifier = Modifier.height(48.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = title,
                    modifier = Modifier.padding(start = ButtonSpacings.mediumSpacing),
                    style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold)
                )
                // This weighted spacer pushes the close button to the end of the header, whatever
                // the length of the title.
                Spacer(modifier = Modifier.weight(1F))
                // The close button keeps its own interaction source so that its container can
                // switch to the pressed color while it is held down.
                val interactionSource = remember { MutableInteractionSource() }
                val isPressed by interactionSource.collectIsPressedAsState()
                Button(
                    onClick = onDismiss,
                    modifier = Modifier.width(48.dp),
                    shape = RoundedCornerShape(0.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (isPressed) AppColors.pressed else Color.Transparent,
                        contentColor = Color.Black
                    ),
                    contentPadding = PaddingValues(0.dp),
                    interactionSource = interactionSource
                ) {
                    Icon(
                        imageVector = ImageVector.vectorResource(com.melvirio.mcare.cuh.R.drawable.dropdown_close),
                        contentDescription = "close"
                    )
                }
            }
            // Content is padded at the start, end and bottom only; the 48dp header row already
            // separates it from the top of the card.
            Box(
                modifier = Modifier.padding(
                    start = ButtonSpacings.mediumSpacing,
                    end = ButtonSpacings.mediumSpacing,
                    bottom = ButtonSpacings.mediumSpacing
                )
            ) {
                content()
            }
        }
        // The caller's selected flag is passed as enabled, so each dialog decides when confirm can
        // be used: a non-null carrier, or allChecked for the terms.
        McareFilledButton(
            modifier = Modifier
                .height(56.dp)
                .fillMaxWidth(),
            text = confirmText,
            buttonColors = colors,
            enabled = selected,
            onClick = onConfirm
        )
    }
}
