package compose.util

import android.view.ViewGroup

import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionContext
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.p0_2
import androidx.lifecycle.q0_2

import h3.e_2

/**
 * The ComposeView wraps its content instead of filling the content frame.
 */
private val WRAP_CONTENT_PARAMS = ViewGroup.LayoutParams(
    ViewGroup.LayoutParams.WRAP_CONTENT,
    ViewGroup.LayoutParams.WRAP_CONTENT
)


fun ComponentActivity.setContent(
    parent: CompositionContext? = null,
    content: @Composable () -> Unit
) {
    // Reusing a ComposeView already at the content root means a second call replaces its
    // composition instead of adding another view.
    val existingComposeView = (window.decorView
        .findViewById(android.R.id.content) as ViewGroup)
        .getChildAt(0) as? ComposeView

    if (existingComposeView != null) with(existingComposeView) {
        setParentCompositionContext(parent)
        setContent(content)
    } else ComposeView(this@setContent).apply {
        // Set content and parent before setContentView
        setParentCompositionContext(parent)
        setContent(content)
        // Set the view tree owners before setting the content view
        ensureViewTreeOwners(this@setContent)
        // The ComposeView looks up these owners in the view tree when it attaches, so they must
        // exist before setContentView.
        setContentView(this, WRAP_CONTENT_PARAMS)
    }
}

private fun ensureViewTreeOwners(activity: ComponentActivity) {
    // Set each view tree owner on the decor view only where none is set yet
    val decorView = activity.window.decorView

    if (p0_2.a(decorView) == null) p0_2.b(decorView, activity)
    if (q0_2.a(decorView) == null) q0_2.b(decorView, activity)
    if (e_2.a(decorView) == null) e_2.b(decorView, activity)
}
