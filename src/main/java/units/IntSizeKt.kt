package units

import androidx.compose.runtime.Stable
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.IntOffset

// Width in the upper 32 bits, height in the lower 32 bits.
@Stable
fun IntSize(width: Int, height: Int): IntSize =
    IntSize((height.toLong() and 0xffffffffL) or (width.toLong() shl 32))

/**
 * Integer division truncates, so a 5 x 3 size centers at (2, 1).
 */
@Stable
fun IntSize.center(): IntOffset = IntOffset(width / 2, height / 2)

@Stable
fun IntSize.toSize(): Size = Size(width.toFloat(), height.toFloat())
