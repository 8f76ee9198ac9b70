/*
 * Pairs a ViewModel class with the lambda that builds it from extras.
 */
package app.resources3

import androidx.lifecycle.ViewModel

class ViewModelInitializer<T : ViewModel>(
    public val clazz: Class<T>,
    val initializer: (extras: CreationExtras) -> T
)
