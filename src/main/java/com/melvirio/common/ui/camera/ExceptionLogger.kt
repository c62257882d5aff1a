/*
 * Logs each received exception's message as an error under a fixed tag.
 */
package com.melvirio.common.ui.camera

import android.util.Log

object ExceptionLogger : (Exception) -> Unit {

    override fun invoke(p1: Exception) {
        Log.e("testLog", "liveCameraException : "+ p1.message)
    }
}
