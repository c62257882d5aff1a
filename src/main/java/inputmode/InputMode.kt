/*
 * Wraps an Int as an inline input mode with two named values, Touch (1) and Keyboard (2).
 */
package inputmode

import kotlin.jvm.JvmInline

@JvmInline
public value class InputMode
internal constructor(private val value: Int) {
  public companion object {
    /**
     * Touch input mode.
     */
    public val Touch: InputMode = InputMode(1)

    /**
     * Keyboard input mode.
     */
    public val Keyboard: InputMode = InputMode(2)
  }

    // Any other wrapped value can only be built inside the module, and it prints as Error.
    override fun toString(): String =
        when (this) {
            Touch -> "Touch"
            Keyboard -> "Keyboard"
            else -> "Error"
        }
}
