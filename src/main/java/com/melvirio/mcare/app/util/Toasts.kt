/*
 * Shows a message in the given context as a short toast.
 */
package com.melvirio.mcare.app.util

import android.content.Context
import android.widget.Toast

fun showToast(message: String, context: Context) {
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
}
