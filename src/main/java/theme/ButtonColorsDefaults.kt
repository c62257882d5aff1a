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

        /**
         * Every call builds a new instance equal to defaultColors, leaving the shared one
         * untouched.
         */
        fun colorsFor(context: Context): McareButtonColors {
            return defaultColors.copy(
                contentColor = defaultColors.contentColor,
                containerColor = defaultColors.containerColor,
                disabledContentColor = defaultColors.disabledContentColor,
                disabledContainerColor = defaultColors.disabledContainerColor
            )
        }

        /**
         * The getters above read these at call time, so declaring them after the getters works.
         */
        private val FilledColors = McareButtonColors(
            contentColor = Color.White,
            containerColor = ButtonPalette.palette1,
            disabledContentColor = ButtonPalette.palette3,
            disabledContainerColor = ButtonPalette.palette5
        )

        private val SecondaryColors = McareButtonColors(
            contentColor = Color.White,
            containerColor = ButtonPalette.palette2,
            disabledContentColor = ButtonPalette.palette3,
            disabledContainerColor = ButtonPalette.palette5
        )

        /**
         * Content uses palette1, which is the container color of FilledColors.
         */
        private val DisabledColors = McareButtonColors(
            contentColor = ButtonPalette.palette1,
            containerColor = Color.Transparent,
            disabledContentColor = ButtonPalette.palette3,
            disabledContainerColor = Color.Transparent
        )
    }
}
