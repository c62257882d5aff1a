/*
 * Exposes the two fixed button paddings, 12.dp small and 16.dp large, as read-only companion
 * properties.
 */
package theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

class ButtonPaddings {

    companion object {
        private val SmallPadding = 12.dp

        private val LargePadding = 16.dp

        val largePadding: Dp
            get() = LargePadding

        val smallPadding: Dp
            get() = SmallPadding
    }
}
