package math

import numeric.MathUtils

object Interpolator {

    fun lerpFloat(start: Float, stop: Float, fraction: Float): Float {
        return (1 - fraction) * start + fraction * stop
    }

    fun lerpInt(start: Int, stop: Int, fraction: Float): Int {
        return start + MathUtils.toInt((stop - start).toDouble() * fraction)
    }
}
