package inputmode

/**
 * Reports the current [InputMode]; InputModeState is the one that keeps it.
 */
interface InputModeSource {
    fun getInputMode(): InputMode
}
