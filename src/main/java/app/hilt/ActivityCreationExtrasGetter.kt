/*
 * Supplies ViewModel creation extras from the given function when it is non-null, and otherwise
 * from the host activity's defaults.
 */
package app.hilt

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

internal class ActivityCreationExtrasGetter(
    private val from: (() -> CreationExtras)?,
    private val fragment: Fragment
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        return from?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
    }
}
