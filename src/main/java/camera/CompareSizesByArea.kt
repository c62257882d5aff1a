/*
 * Computes each area in long, so a large width times height doesn't overflow int before comparing.
 */
package camera

import android.util.Size

/**
 * Orders sizes by their area.
 */
class CompareSizesByArea : Comparator<Size> {
    override fun compare(lhs: Size, rhs: Size): Int =
        java.lang.Long.signum(lhs.width.toLong() * lhs.height - rhs.width.toLong() * rhs.height)
}
