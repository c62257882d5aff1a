package app.text

import android.graphics.Typeface
import androidx.compose.runtime.State as ValueState

/**
 * Keeps the value a state held when this entry was created, chained to further entries.
 *
 * @param resolveResult The state holding the resolved typeface
 * @param next The next entry in the chain
 */
internal class FontFallbackChain(
    resolveResult: ValueState<*>,
    private val next: FontFallbackChain?
) {

    private val resolved: ValueState<Any?> = resolveResult as ValueState<Any?>
    private val value: Any? = resolveResult.value
    val typeface: Typeface
        get() = value as Typeface

    /**
     * Returns true if the state no longer holds the value captured at creation,
     * or if the same is true for any following entry in the chain.
     */
    val needsFallback: Boolean
        get() = resolved.value !== value || next?.needsFallback == true
}
