/*
 * Reads the host activity's ViewModelStore at call time through requireActivity, not when the
 * object is constructed.
 */
package app.hilt

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

internal class ActivityViewModelStoreGetterAlt(
    private val fragment: Fragment
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
