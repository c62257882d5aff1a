package app.fragment.exception

import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * parentContainer may be null; the string template then prints "null" in the message.
 */
class FragmentContainerException(
    fragment: Fragment,
    private val parentContainer: ViewGroup?,
) : FragmentException(fragment, "Attempting to use <fragment> tag to add fragment $fragment to container $parentContainer")
