package accessibility

import androidx.compose.foundation.focusable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester

/**
 * Moves the focus (and so the screen reader) to the element it modifies whenever current becomes
 * target, e.g. to the field an error dialog was about once the dialog closes.
 */
@Composable
fun <T> focusRequestModifier(current: T, target: T): Modifier {
    val requester = remember { FocusRequester() }
    LaunchedEffect(current) {
        if (current == target) requester.requestFocus()
    }
    return Modifier.focusRequester(requester).focusable()
}
