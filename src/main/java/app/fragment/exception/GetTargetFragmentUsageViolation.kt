/*
 * Target-fragment violation whose fixed message reports an attempt to read the given fragment's
 * target fragment.
 */
package app.fragment.exception

import androidx.fragment.app.Fragment

class GetTargetFragmentUsageViolation(fragment: Fragment) : TargetFragmentUsageViolation(
    fragment,
    "Attempting to get target fragment from fragment $fragment"
) {
}
