/*
 * Encodes a text size as one Long: a unit type index in bits 32 to 39 and the Float bits of the
 * amount in the low 32 bits. type maps that index through TextUnitTypes, and toString formats by
 * type, e.g. "16.0.sp".
 */
package units

import androidx.compose.runtime.Immutable

@Immutable
@JvmInline
value class TextUnit internal constructor(private val rawValue: Long) {

    val rawType
        get() = rawValue and (0xFFL shl 32)

    /**
     * Bits 32 to 39 index TextUnitTypes, so only 0 to 2 are valid; a higher index throws.
     */
    val type: TextUnitType
        get() = TextUnitTypes[((rawType ushr 32).toInt())]

    val value: Float
        get() {
            return Float.fromBits((rawValue and (0xFFFFFFFFL)).toInt())
        }

    override fun toString(): String = when {
        type == TextUnitType.Unspecified -> "Unspecified"
        type == TextUnitType.Sp -> "${value}.sp"
        type == TextUnitType.Em -> "${value}.em"
        else -> "Invalid"
    }

    companion object {

        /**
         * Type bits 0 with a NaN amount; isUnspecified looks only at the type bits.
         */
        val Unspecified = pack(0, Float.NaN)

        private val TextUnitTypes = arrayOf(
            TextUnitType.Unspecified,
            TextUnitType.Sp, TextUnitType.Em
        )
    }
}
