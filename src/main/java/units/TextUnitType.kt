/*
 * Names text-size unit kinds by the Long mask they occupy in TextUnit bits 32 to 39: Unspecified
 * 0, Sp 0x1_00000000, Em 0x2_00000000. pack ORs these masks in unchanged.
 */
package units

import androidx.compose.runtime.Immutable

@Immutable @JvmInline
value class TextUnitType @PublishedApi internal constructor(@PublishedApi internal val value: Long) {

    override fun toString(): String = when {
        this == Unspecified -> "Unspecified"
        this == Sp -> "Sp"
        this == Em -> "Em"
        else -> "Invalid"
    }

    companion object {

        val Unspecified = TextUnitType(0)

        val Sp = TextUnitType(0x1_00000000)

        val Em = TextUnitType(0x2_00000000)
    }
}
