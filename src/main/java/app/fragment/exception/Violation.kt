/*
 * Unchecked base exception that keeps the offending fragment and a message that may be null.
 */
package app.fragment.exception

import androidx.fragment.app.Fragment

abstract class Violation(
    val fragment: Fragment,
    violationMessage: String?,
) : RuntimeException(violationMessage)
