package theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Corner radii: the one of buttons, sheets and dialogs, and the pill shape of the small outlined
 * buttons.
 */
class ButtonCorners {

    companion object {
        private val Radius = 12.dp

        private val HugCornerRadius = 100.dp

        val radius: Dp
            get() = Radius

        val hugCornerRadius: Dp
            get() = HugCornerRadius
    }
}
