package inputmode

/**
 * Reports the current [InputMode]; InputModeManagerImpl is the one that keeps it.
 */
interface InputModeManager {
    fun getInputMode(): InputMode
}
