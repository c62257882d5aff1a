package app.text

import android.graphics.Typeface
import androidx.compose.runtime.State

/**
 * Keeps the value a state held when this entry was created, chained to further entries.
 *
 * @param resolveResult The state holding the resolved typeface
 * @param next The next entry in the chain
 */
internal class TypefaceDirtyTrackerLinkedList(
    resolveResult: State<*>,
    private val next: TypefaceDirtyTrackerLinkedList?
) {

    private val resolved: State<Any?> = resolveResult as State<Any?>
    private val initial: Any? = resolveResult.value
    val typeface: Typeface
        get() = initial as Typeface

    /**
     * Returns true if the state no longer holds the value captured at creation,
     * or if the same is true for any following entry in the chain.
     */
    val isStaleResolvedFont: Boolean
        get() = resolved.value !== initial || next?.isStaleResolvedFont == true
}
