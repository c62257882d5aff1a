/*
 * Linear interpolation where fraction 0 gives start and 1 gives stop.
 */
package math

import kotlin.math.roundToInt

object Interpolator {

    fun lerpFloat(start: Float, stop: Float, fraction: Float): Float {
        return (1 - fraction) * start + fraction * stop
    }

    fun lerpInt(start: Int, stop: Int, fraction: Float): Int {
        // lerpInt(10, 20, 0.25) is 10 + round(2.5) = 13.
        return start + ((stop - start).toDouble() * fraction).roundToInt()
    }
}
