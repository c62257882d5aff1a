/*
 * Adapts a Kotlin lambda into a LiveData Observer; two wrappers are equal only when they hold the
 * same lambda.
 */
package com.melvirio.common.ui.camera

import androidx.lifecycle.Observer

class ObserverWrapper<T>(
    private val unitFunction: (T) -> Unit
) : Observer<T> {
    override fun onChanged(t: T) {
        unitFunction.invoke(t)
    }

    override fun equals(other: Any?): Boolean =
        unitFunction == if (other is ObserverWrapper<*>) other.unitFunction else null

    override fun hashCode(): Int = unitFunction.hashCode()
}
