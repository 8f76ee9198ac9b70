/*
 * Collects ViewModel initializers in registration order and builds a factory from them. That
 * factory keeps the last match for each class, so if a class is registered twice the later lambda
 * wins.
 */
package app.resources3

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import kotlin.reflect.KClass

public class InitializerBuilder {
    private val initializers: MutableList<ViewModelInitializer<*>> = mutableListOf()

    public fun <T : ViewModel> addInitializer(clazz: KClass<T>, initializer: (extras: CreationExtras) -> T) {
        @Suppress("UNCHECKED_CAST")
        initializers.add(ViewModelInitializer(clazz.java, initializer   ))
    }

    public fun build(): ViewModelProvider.Factory {
        return InitializerViewModelFactory(*initializers.toTypedArray())
    }
}
