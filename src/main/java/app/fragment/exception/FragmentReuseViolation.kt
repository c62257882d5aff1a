/*
 * Exception raised when a fragment is reused; its message includes the fragment's previous ID.
 */
package app.fragment.exception

import androidx.fragment.app.Fragment

class FragmentReuseViolation(
    fragment: Fragment,
    private val previousFragmentId: String,
) : Violation(fragment, "Attempting to reuse fragment $fragment with previous ID $previousFragmentId") {
}
