/*
 * Exposes three fixed button spacings, 8.dp small, 16.dp medium and 24.dp large, as read-only
 * companion properties whose getters return the private values.
 */
package theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

class ButtonSpacings {

    companion object {
        private val SmallSpacing = 8.dp

        private val MediumSpacing = 16.dp

        private val LargeSpacing = 24.dp

        val largeSpacing: Dp
            get() = LargeSpacing

        val mediumSpacing: Dp
            get() = MediumSpacing

        val smallSpacing: Dp
            get() = SmallSpacing
    }
}
