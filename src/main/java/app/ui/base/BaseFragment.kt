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

    override fun J0() {
        super.J0()
        // Drops every pending callback on the main-thread handler so none runs after J0.
        mainHandler.removeCallbacksAndMessages(null)
    }

    override fun M0(value: Boolean) {
        super.M0(value)
        // Propagates the flag to child fragments; null entries are skipped.
        childFragmentManager.fragments.forEach { it?.M0(value) }
    }

    companion object VisibleFragmentFinder {
        fun hasVisibleFragment(fragments: List<Fragment?>?): Boolean {
            fragments?.forEach {
                // Recursion: a BaseFragment counts only if u0() is true and its own children also
                // report visible.
                if (it is BaseFragment && it.u0() && it.hasVisibleChildFragment) {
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
