/*
 * Builds a ViewModel by finding the initializer whose class equals the requested one and calling
 * it with the extras. It throws IllegalArgumentException when no initializer matches.
 */
package resources.ids

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.ViewModelProvider

class InitializerViewModelFactory(private vararg val initializers: ViewModelInitializer<*>) : ViewModelProvider.Factory {
  @Suppress("UNCHECKED_CAST")
  override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
    // The fold keeps the last match. If the same class is registered twice, the later initializer
    // decides the result.
    val viewModel = initializers.fold<ViewModelInitializer<*>, T?>(null) { viewModel, i ->
      if (i.clazz == modelClass) {
        (i.initializer(extras) as? T)
      } else {
        viewModel
      }
    }
    return viewModel ?: throw IllegalArgumentException("No initializer set for given class ${modelClass.name}")
  }
}
