package theme

import androidx.compose.ui.graphics.Color

/**
 * The screens' colours by role, taken from ButtonPalette.
 */
object AppColors {
    val primary: Color get() = ButtonPalette.palette1
    val accent: Color get() = ButtonPalette.palette1
    val border: Color get() = ButtonPalette.palette5
    val pressed: Color get() = ButtonPalette.palette6
    val surfaceGray: Color get() = ButtonPalette.palette6
    val unchecked: Color get() = ButtonPalette.palette4
    val disabledContentColor: Color get() = ButtonPalette.palette3
    val textSecondary: Color get() = ButtonPalette.palette9
}
