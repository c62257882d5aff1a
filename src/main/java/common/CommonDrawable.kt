package common

import com.melvirio.mcare.cuh.R

/** Drawable resources of the shared (library) screens. */
object CommonDrawable {
    val confirmButtonPressed: Int get() = R.drawable.common_confirm_button_pressed
}
