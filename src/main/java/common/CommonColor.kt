package common

import com.melvirio.mcare.cuh.R

/** Colour resources of the shared (library) screens. */
object CommonColor {
    val statusBar: Int get() = R.color.common_status_bar
}
