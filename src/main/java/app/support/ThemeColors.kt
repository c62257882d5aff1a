package app.support

import android.content.Context
import androidx.compose.material3.ColorScheme
import androidx.compose.ui.graphics.Color
import androidx.compose.material3.darkColorScheme as d
import androidx.compose.material3.lightColorScheme as h
import theme.ButtonPalette

class ThemeColors {

    private val themeColors = h(
        primary = ButtonPalette.palette2,
        secondary = Color(0xFF8990A5),
        tertiary = Color(0xFFFF4896)
    )
    private val textColors = d(
        primary = Color(0xFF345CA8),
        secondary = Color(0xFF575E71),
        tertiary = Color(0xFFB90063)
    )
    private val defaultColors = h(
        primary = ButtonPalette.palette1,
        secondary = Color(0xFF575E71),
        tertiary = Color(0xFFB90063)
    )
    /**
     * Always returns defaultColors, whatever context, packageName or isDarkTheme are passed.
     */
    fun getColors(context: Context, packageName: String, isDarkTheme: Boolean): ColorScheme {
        return defaultColors
    }
}
