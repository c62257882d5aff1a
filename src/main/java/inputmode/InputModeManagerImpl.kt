/*
 * Keeps the current input mode in a Compose MutableState seeded with the initial mode, so snapshot
 * readers of getInputMode observe each setInputMode write.
 */
package inputmode

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

public class InputModeManagerImpl internal constructor(
  initialInputMode: InputMode,
  private val onRequestInputModeChange: (InputMode) -> Boolean
) : InputModeManager {

  private val inputMode: MutableState<InputMode> = mutableStateOf(initialInputMode)

  public override fun getInputMode(): InputMode {
    return inputMode.value
  }

  public fun setInputMode(mode: InputMode) {
    inputMode.value = mode
  }
}
