package app.fragment.exception

import androidx.fragment.app.Fragment

/**
 * Middle base class that passes the message through to FragmentException unchanged.
 */
abstract class FragmentMessageException(fragment: Fragment, message: String?) : FragmentException(fragment, message)
