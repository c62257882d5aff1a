/*
 * Wraps content in MaterialTheme, using the default Material 3 typography and a color scheme that
 * ThemeColors picks from the current context, package name and dark-mode flag. Outside edit mode
 * it also sets the window's status bar to the scheme's primary color.
 */
package theme

import android.app.Activity
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat
import app.support.ThemeColors

@Composable
fun McareAppTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    dynamicColor: Boolean = false,
    content: @Composable () -> Unit
) {

    val context = LocalContext.current
    val pkgName = LocalContext.current.packageName

    val themeColors = ThemeColors()
    val colorScheme = themeColors.getColors(context, pkgName, darkTheme)

    val view = LocalView.current
    if (!view.isInEditMode) {
        // SideEffect runs after every successful composition, so the status bar follows changes to
        // colorScheme or darkTheme.
        SideEffect {

            /**
             * 상태바 색 변경
             */
            val window = (view.context as Activity).window
            window.statusBarColor = colorScheme.primary.toArgb()
            WindowCompat.getInsetsController(window, view).isAppearanceLightStatusBars = darkTheme
        }
    }

    MaterialTheme(colorScheme = colorScheme, typography = McareTypography(), content = content)
}

/**
 * The app's type scale: Material 3's default one.
 */
fun McareTypography() = Typography()
