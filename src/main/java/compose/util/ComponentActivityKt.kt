/*
 * Hosts Compose content in an activity. setContent reuses a ComposeView already at the root of the
 * content frame. Otherwise it creates one, fills in any missing view-tree owners on the decor view
 * and installs the view at wrap-content size.
 */
package compose.util

import android.view.ViewGroup

import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionContext
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.findViewTreeViewModelStoreOwner
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.lifecycle.setViewTreeViewModelStoreOwner

import androidx.savedstate.findViewTreeSavedStateRegistryOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner

private val WRAP_CONTENT_PARAMS = ViewGroup.LayoutParams(
    ViewGroup.LayoutParams.WRAP_CONTENT,
    ViewGroup.LayoutParams.WRAP_CONTENT
)


fun ComponentActivity.setContent(
    parent: CompositionContext? = null,
    content: @Composable () -> Unit
) {
    // Only the first child is checked. A child of another view type fails the safe cast, giving
    // null, so a new ComposeView is built.
    val existingComposeView = window.decorView
        .findViewById<ViewGroup>(android.R.id.content)
        .getChildAt(0) as? ComposeView

    // Reusing the view swaps only its parent context and content, so repeated calls don't stack
    // extra views.
    if (existingComposeView != null) with(existingComposeView) {
        setParentCompositionContext(parent)
        setContent(content)
    } else ComposeView(this@setContent).apply {
        // Set content and parent before setContentView
        setParentCompositionContext(parent)
        setContent(content)
        // Set the view tree owners before setting the content view
        ensureViewTreeOwners(this@setContent)
        setContentView(this, WRAP_CONTENT_PARAMS)
    }
}

private fun ensureViewTreeOwners(activity: ComponentActivity) {
    // Set each view tree owner on the decor view only where none is set yet
    val decorView = activity.window.decorView

    // Owners already set, for example by the activity itself, are kept rather than overwritten.
    if (decorView.findViewTreeLifecycleOwner() == null) decorView.setViewTreeLifecycleOwner(activity)
    if (decorView.findViewTreeViewModelStoreOwner() == null) decorView.setViewTreeViewModelStoreOwner(activity)
    if (decorView.findViewTreeSavedStateRegistryOwner() == null) decorView.setViewTreeSavedStateRegistryOwner(activity)
}
