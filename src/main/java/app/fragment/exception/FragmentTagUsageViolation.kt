/*
 * Violation raised when a fragment is added through a <fragment> tag; its message names the parent
 * container, which may be null.
 */
package app.fragment.exception

import android.view.ViewGroup
import androidx.fragment.app.Fragment

class FragmentTagUsageViolation(
    fragment: Fragment,
    private val parentContainer: ViewGroup?,
) : Violation(fragment, "Attempting to use <fragment> tag to add fragment $fragment to container $parentContainer")
