/*
 * Carries a confirmation dialog's texts, type and callbacks, plus a visibility flag that show()
 * raises and dismiss() clears.
 */
package app.dropdown

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

class ConfirmDialog(
    val titleText: String,
    val contentText: String,
    val dialogType: DialogType = DialogType.DEFAULT,
    private val dismissText: String?, // 취소
    val positiveText: String,   // 확인
    val onDismiss: () -> Unit = {},
    val onPositive: () -> Unit = {},
) {
    val isVisible: Boolean
        get() = _isVisible
    // Compose state, so composables reading isVisible recompose on show or dismiss.
    private var _isVisible by mutableStateOf(false)

    fun dismiss() {
        _isVisible = false
    }

    fun show() {
        _isVisible = true
    }

}
