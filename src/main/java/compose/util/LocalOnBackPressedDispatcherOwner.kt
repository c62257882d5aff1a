package compose.util

import android.content.Context
import android.content.ContextWrapper

import androidx.activity.OnBackPressedDispatcherOwner
import androidx.activity.findViewTreeOnBackPressedDispatcherOwner
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView

/**
 * Looks up the current [OnBackPressedDispatcherOwner]: first the one provided to the
 * composition, then the one of the view tree, then the first one in the context chain.
 *
 * @see BackHandler
 */
object LocalOnBackPressedDispatcherOwner {
    val current: OnBackPressedDispatcherOwner?
        @Composable
        get() = LocalDispatcher.current
            ?: LocalView.current.findViewTreeOnBackPressedDispatcherOwner()
            ?: findOwnerIgnoringProvider(LocalContext.current)

    /**
     * The default is null, so current falls through to the view tree and then the context chain.
     */
    private val LocalDispatcher = compositionLocalOf<OnBackPressedDispatcherOwner?> { null }
}

private inline fun findOwnerIgnoringProvider(
    context: Context,
): OnBackPressedDispatcherOwner? {
    var innerContext = context
    // Unwraps ContextWrapper layers until an owner is found; a Context that is not a wrapper ends
    // the search with null.
    while (innerContext is ContextWrapper) {
        if (innerContext is OnBackPressedDispatcherOwner) return innerContext
        innerContext = innerContext.baseContext
    }
    return null
}
