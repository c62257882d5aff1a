/*
 * Holds three Material 3 color schemes: a light scheme built on navy, a dark scheme and a light
 * scheme built on blue. getColors returns the blue default whatever context, package name or
 * dark-theme flag it is given, so the other two schemes never leave this class.
 */
package app.support

import android.content.Context
import androidx.compose.material3.ColorScheme
import androidx.compose.ui.graphics.Color
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import theme.ButtonPalette

class ThemeColors {

    private val themeColors = lightColorScheme(
        primary = ButtonPalette.navy,
        secondary = Color(0xFF8990A5),
        tertiary = Color(0xFFFF4896)
    )
    private val textColors = darkColorScheme(
        primary = Color(0xFF345CA8),
        secondary = Color(0xFF575E71),
        tertiary = Color(0xFFB90063)
    )
    private val defaultColors = lightColorScheme(
        primary = ButtonPalette.blue,
        secondary = Color(0xFF575E71),
        tertiary = Color(0xFFB90063)
    )
    fun getColors(context: Context, packageName: String, isDarkTheme: Boolean): ColorScheme {
        return defaultColors
    }
}
