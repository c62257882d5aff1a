/*
 * Holds fixed button color sets built from ButtonPalette and hands them out through companion
 * properties. defaultColors returns the filled set and disabledColors the transparent set with
 * blue content. colorsFor copies the default set with every field set to its current value, so its
 * result equals defaultColors.
 */
package theme

import android.content.Context
import androidx.compose.ui.graphics.Color

class ButtonColorsDefaults {

    companion object {

        /**
         * 기본 버튼 컬러 instance를 제공한다.
         */
        val defaultColors: McareButtonColors
            get() = FilledColors

        /**
         * 비활성화된 버튼을 위한 default instance
         */
        val disabledColors: McareButtonColors
            get() = DisabledColors

        fun colorsFor(context: Context): McareButtonColors {
            return defaultColors.copy(
                contentColor = defaultColors.contentColor,
                containerColor = defaultColors.containerColor,
                disabledContentColor = defaultColors.disabledContentColor,
                disabledContainerColor = defaultColors.disabledContainerColor
            )
        }

        /**
         * Enabled state is white content on blue; disabled state is gray content on light gray.
         */
        private val FilledColors = McareButtonColors(
            contentColor = Color.White,
            containerColor = ButtonPalette.blue,
            disabledContentColor = ButtonPalette.gray,
            disabledContainerColor = ButtonPalette.lightGray
        )

        private val SecondaryColors = McareButtonColors(
            contentColor = Color.White,
            containerColor = ButtonPalette.navy,
            disabledContentColor = ButtonPalette.gray,
            disabledContainerColor = ButtonPalette.lightGray
        )

        /**
         * Content uses blue, which is the container color of FilledColors.
         */
        private val DisabledColors = McareButtonColors(
            contentColor = ButtonPalette.blue,
            containerColor = Color.Transparent,
            disabledContentColor = ButtonPalette.gray,
            disabledContainerColor = Color.Transparent
        )
    }
}
