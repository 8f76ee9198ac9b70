package app.ui.base

import android.os.Handler
import android.os.Looper
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment {
    /**
     * Created on first use, bound to the main looper.
     */
    private val mainHandler by lazy(MainHandlerSupplier)

    protected val mainHandler1: Handler
        get() = mainHandler

    protected open val hasVisibleChildFragment: Boolean
        get() = hasVisibleFragment(childFragmentManager.fragments)

    constructor() : super()

    /**
     * @param contentLayoutId The layout to use when the fragment is created.
     */
    constructor(@LayoutRes contentLayoutId: Int) : super(contentLayoutId)

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops every pending callback on the main-thread handler so none runs after onDestroyView.
        mainHandler.removeCallbacksAndMessages(null)
    }

    override fun onHiddenChanged(value: Boolean) {
        super.onHiddenChanged(value)
        // Propagates the flag to child fragments; null entries are skipped.
        childFragmentManager.fragments.forEach { it?.onHiddenChanged(value) }
    }

    companion object VisibleFragmentFinder {
        fun hasVisibleFragment(fragments: List<Fragment?>?): Boolean {
            fragments?.forEach {
                // Recursion: a BaseFragment counts only if isVisible is true and its own children also
                // report visible.
                if (it is BaseFragment && it.isVisible && it.hasVisibleChildFragment) {
                    return true
                }
            }
            return false
        }
    }

    private object MainHandlerSupplier : Function0<Handler> {
        override fun invoke(): Handler {
            return Handler(Looper.getMainLooper())
        }
    }
}
