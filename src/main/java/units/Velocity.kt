/*
 * Stores a 2D velocity in pixels per second as two Floats packed into one Long, x in the upper 32
 * bits and y in the lower 32. copy and each operator unpack both components, compute each one
 * separately and repack into a new value, leaving the original unchanged. For example, (1, 2) plus
 * (3, 4) gives (4, 6), and (1, 2) times 2 gives (2, 4).
 */
package units

import androidx.compose.runtime.Immutable
import androidx.compose.ui.util.packFloats

@Immutable
@JvmInline
value class Velocity(@PublishedApi internal val packedValue: Long) {

    val x: Float
        get() {
            return Float.fromBits((packedValue shr 32).toInt())
        }

    val y: Float
        get() {
            return Float.fromBits((packedValue and 0xffffffffL).toInt())
        }

    fun copy(
        x: Float = this.x,
        y: Float = this.y
    ): Velocity {
        return Velocity(packFloats(x, y))
    }

    companion object {

        val Zero = Velocity(packFloats(0.0f, 0.0f))
    }

    operator fun minus(other: Velocity): Velocity {
        return Velocity(packFloats(x - other.x, y - other.y))
    }

    operator fun plus(other: Velocity): Velocity {
        return Velocity(packFloats(x + other.x, y + other.y))
    }

    operator fun times(operand: Float): Velocity {
        return Velocity(packFloats(x * operand, y * operand))
    }

    override fun toString(): String = "($x, $y) px/sec"
}
