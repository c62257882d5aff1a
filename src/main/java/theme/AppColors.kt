/*
 * Getters map each role to a ButtonPalette entry, read again on each access. Several roles share
 * one entry, as primary and accent share blue.
 */
package theme

import androidx.compose.ui.graphics.Color

/**
 * The screens' colours by role, taken from ButtonPalette.
 */
object AppColors {
    val primary: Color get() = ButtonPalette.blue
    val accent: Color get() = ButtonPalette.blue
    val border: Color get() = ButtonPalette.lightGray
    val pressed: Color get() = ButtonPalette.paleGray
    val surfaceGray: Color get() = ButtonPalette.paleGray
    val unchecked: Color get() = ButtonPalette.silver
    val disabledContentColor: Color get() = ButtonPalette.gray
    val textSecondary: Color get() = ButtonPalette.dimGray
}
