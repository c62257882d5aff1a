package app.fragment.exception

import androidx.fragment.app.Fragment

/**
 * Middle base class that passes the message through to Violation unchanged.
 */
abstract class TargetFragmentUsageViolation(fragment: Fragment, message: String?) : Violation(fragment, message)
