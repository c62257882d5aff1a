/*
 * Resolves a Compose color against the app's package name; only packages starting with the listed
 * prefix reach the ButtonPalette.blue comparison.
 */
package app.support

import android.content.Context
import androidx.compose.ui.graphics.Color
import theme.ButtonPalette

fun Color.resolveColor(context: Context): Color {
    val id = context.packageName
    if (!id.startsWith("com.example.care.hospital")) return this

    return if (this == ButtonPalette.blue) ButtonPalette.blue else this
}
