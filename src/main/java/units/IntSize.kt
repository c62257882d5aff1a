/*
 * Packs an integer width and height into one Long, width in the upper 32 bits and height in the
 * lower 32. For example, 0x0000000A_00000014 reads as width 10 and height 20 and prints as "10 x
 * 20".
 */
package units

import androidx.compose.runtime.Immutable

@Immutable
@JvmInline
value class IntSize (@PublishedApi internal val packedValue: Long) {

    val width
        get(): Int {
            return (packedValue shr 32).toInt()
        }

    val height
        get(): Int {
            return (packedValue and 0xffffffffL).toInt()
        }

    override fun toString(): String {
        return "$width x $height"
    }

    companion object {
        val Zero = IntSize(0)
    }
}
