/*
 * Boxes a Waiter in its own wrapper object, printed as WaiterEB with the waiter inside.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.channels

import kotlinx.coroutines.Waiter

private class WaiterHolder(@JvmField val waiter: Waiter) {
    override fun toString(): String = "WaiterEB($waiter)"
}
