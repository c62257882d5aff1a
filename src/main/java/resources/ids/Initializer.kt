package resources.ids

import androidx.lifecycle.ViewModel

/**
 * Pairs a ViewModel class with the function that builds it from extras.
 */
class Initializer<T : ViewModel>(
    val clazz: Class<T>,
    val initializer: (CreationExtras) -> T
)
