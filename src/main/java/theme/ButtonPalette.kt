package theme

import androidx.compose.ui.graphics.Color

class ButtonPalette {

    companion object {
        val red: Color
            get() = Red

        val blue: Color
            get() = Blue

        val navy: Color
            get() = Navy

        val gray: Color
            get() = Gray

        val silver: Color
            get() = Silver

        val lightGray: Color
            get() = LightGray

        val paleGray: Color
            get() = PaleGray

        val divider: Color
            get() = Divider

        val paleBlue: Color
            get() = PaleBlue

        val dimGray: Color
            get() = DimGray

        /** The pressed blue of the primary buttons, also the outline of the small outlined buttons. */
        val primaryButtonPressColor: Color
            get() = Navy

        val grayTextButton: Color
            get() = DimGray

        /**
         * Values are 0xAARRGGBB; the FF alpha byte makes every entry fully opaque.
         */
        private val Red = Color(0xFFEB2F00)
        private val Blue = Color(0xFF3769F4)
        private val Navy = Color(0xFF264278)
        private val Gray = Color(0xFF808080)
        private val Silver = Color(0xFFC0C0C0)
        private val LightGray = Color(0xFFE1E1E1)
        private val PaleGray = Color(0xFFF7F7F7)
        /**
         * Same value as LightGray but a separate entry; changing one leaves the other as it is.
         */
        private val Divider = Color(0xFFE1E1E1)
        private val PaleBlue = Color(0xFFACCEF7)
        private val DimGray = Color(0xFF696969)
    }
}
