package theme

import androidx.compose.ui.graphics.Color

class ButtonPalette {

    companion object {
        val palette0: Color
            get() = Palette0

        val palette1: Color
            get() = Palette1

        val palette2: Color
            get() = Palette2

        val palette3: Color
            get() = Palette3

        val palette4: Color
            get() = Palette4

        val palette5: Color
            get() = Palette5

        val palette6: Color
            get() = Palette6

        val palette7: Color
            get() = Palette7

        val palette8: Color
            get() = Palette8

        val palette9: Color
            get() = Palette9

        /** The pressed blue of the primary buttons, also the outline of the small outlined buttons. */
        val primaryButtonPressColor: Color
            get() = Palette2

        val grayTextButton: Color
            get() = Palette9

        /**
         * Values are 0xAARRGGBB; the FF alpha byte makes every entry fully opaque.
         */
        private val Palette0 = Color(0xFFEB2F00)
        private val Palette1 = Color(0xFF3769F4)
        private val Palette2 = Color(0xFF264278)
        private val Palette3 = Color(0xFF808080)
        private val Palette4 = Color(0xFFC0C0C0)
        private val Palette5 = Color(0xFFE1E1E1)
        private val Palette6 = Color(0xFFF7F7F7)
        /**
         * Same value as Palette5 but a separate entry; changing one leaves the other as it is.
         */
        private val Palette7 = Color(0xFFE1E1E1)
        private val Palette8 = Color(0xFFACCEF7)
        private val Palette9 = Color(0xFF696969)
    }
}
