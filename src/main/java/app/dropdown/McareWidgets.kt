/*
 * Stateless Compose pieces shared by the app's form screens: text styles, a dropdown trigger row,
 * a full-width text field, a resident-number input built from two of those fields, and a top bar.
 * Every value and every change comes from the caller, which holds the state; DropDownText, for
 * instance, only reports taps, and the caller keeps showDropDown and shows the choice sheet
 * itself.
 */
package app.dropdown

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import theme.AppColors
import theme.ButtonCorners
import theme.ButtonSpacings

/** The large title at the top of a screen. */
@Composable
fun TopTitleTextMedium(text: String, modifier: Modifier = Modifier) {
    // copy changes only the weight, so size and line height still come from the theme's
    // headlineSmall.
    Text(text, modifier, style = MaterialTheme.typography.headlineSmall.copy(fontWeight = FontWeight.Bold))
}

/** A field's label. */
@Composable
fun LabelTextMedium(
    modifier: Modifier = Modifier,
    text: String,
    style: TextStyle = MaterialTheme.typography.bodyMedium,
    color: Color = Color.Unspecified,
) {
    // With Color.Unspecified, Text takes the colour from style and, failing that, from the
    // surrounding content colour.
    Text(text, modifier, color = color, style = style)
}

/** A heading-size label (dialog titles). */
@Composable
fun LabelTextLarge(modifier: Modifier = Modifier, text: String, style: TextStyle = MaterialTheme.typography.titleLarge) {
    Text(text, modifier, style = style)
}

/**
 * Longer explanatory text; the same pass-through as the labels, but bodyLarge by default.
 */
@Composable
fun McareDescriptionText(modifier: Modifier = Modifier, text: String, style: TextStyle = MaterialTheme.typography.bodyLarge) {
    Text(text, modifier, style = style)
}

/** A notice line with a bullet in front. */
@Composable
fun McareBulletText(text: String, color: Color) {
    // The bullet is part of the string, so a wrapped second line starts under the bullet rather
    // than indented past it.
    Text("• $text", color = color, style = MaterialTheme.typography.bodySmall)
}

/** A field that shows value and opens (or closes) a choice sheet when tapped. */
@Composable
fun DropDownText(showDropDown: Boolean, value: String, onClick: () -> Unit) {
    // The border and clickable come before padding, so the whole 56dp row, padding included, takes
    // the tap and shows the ripple.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .border(BorderStroke(1.dp, AppColors.border), RoundedCornerShape(ButtonCorners.radius))
            .clickable(onClick = onClick)
            .padding(horizontal = ButtonSpacings.mediumSpacing),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the text whatever width the arrow leaves, so a long value cannot push
        // the arrow off the row.
        Text(value, Modifier.weight(1f))
        // The arrow points up while the sheet is open; it has no description, so a screen reader
        // announces only the value.
        Icon(if (showDropDown) Icons.Filled.KeyboardArrowUp else Icons.Filled.KeyboardArrowDown, contentDescription = null)
    }
}

/**
 * A full-width text field. hint (or else placeholder) shows while it is empty; contentDescription
 * (or else placeholder) is what a screen reader says.
 */
@Composable
fun McareFillMaxWidthTextField(
    modifier: Modifier = Modifier,
    value: String,
    hint: String? = null,
    placeholder: String,
    contentDescription: String? = null,
    imeAction: ImeAction = ImeAction.Default,
    keyboardOptions: KeyboardOptions? = null,
    keyboardType: KeyboardType = KeyboardType.Text,
    enabled: Boolean = true,
    onValueChange: (String) -> Unit,
) {
    // imeAction always replaces the one in keyboardOptions, and keyboardType is used only when
    // keyboardOptions is null. For example, passing KeyboardOptions(keyboardType = Number,
    // imeAction = Done) without an imeAction argument ends up with ImeAction.Default.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier.fillMaxWidth().semantics { this.contentDescription = contentDescription ?: placeholder },
        enabled = enabled,
        placeholder = { Text(hint ?: placeholder) },
        singleLine = true,
        shape = RoundedCornerShape(ButtonCorners.radius),
        keyboardOptions = (keyboardOptions ?: KeyboardOptions(keyboardType = keyboardType)).copy(imeAction = imeAction),
    )
}

/** The resident number: 6 digits, "-", the 7th digit, then the hidden rest as dots. */
@Composable
fun McareResidentTextField(front: String, back: String, onFrontChange: (String) -> Unit, onBackChange: (String) -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The front field takes the width left over, and the back field is fixed at 56dp for a
        // single digit. Both use NumberPassword, which masks input and asks for a digit keyboard.
        // Length is not limited here; the callbacks get whatever is typed.
        McareFillMaxWidthTextField(Modifier.weight(1f), value = front, placeholder = "주민등록번호 앞 6자리",
            keyboardType = KeyboardType.NumberPassword, onValueChange = onFrontChange)
        Text(" - ")
        McareFillMaxWidthTextField(Modifier.width(56.dp), value = back, placeholder = "주민등록번호 뒤 첫 1자리",
            keyboardType = KeyboardType.NumberPassword, onValueChange = onBackChange)
        // Plain text, not input: six dots stand for the digits never asked for, making 6 + 1 + 6 =
        // 13 shown positions.
        Text(" ●●●●●●")
    }
}

/** The 56dp top bar: back button and title. */
@Composable
fun McareAppBar(title: String, onBackClick: () -> Unit) {
    Row(Modifier.fillMaxWidth().height(56.dp), verticalAlignment = Alignment.CenterVertically) {
        IconButton(onClick = onBackClick) {
            // This label is what a screen reader announces for the icon-only back button.
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "뒤로가기")
        }
        Text(title, style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold))
    }
}
