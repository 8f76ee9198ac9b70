/*
 * Base class for a bottom sheet dialog fragment that shows a subclass layout inside a shared base
 * layout. onCreateView inflates the base layout, points its `content` stub at `layoutId`, inflates
 * the stub and hands the result to `bindingBinder`, so `binding` is usable only between
 * onCreateView and onDestroyView. onCreateDialog builds a non-draggable BottomSheetDialog with a
 * TransitionDrawable window background. On show the sheet is expanded and the background
 * transition starts. After the sheet first expands, the first slide below full expansion reverses
 * that transition once and calls onBottomSheetSlide.
 */
package app.bottomsheet2

import android.app.Dialog
import android.graphics.drawable.TransitionDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import androidx.viewbinding.ViewBinding
import app.hilt.HiltBottomSheetDialogFragment
import app.ui.binding.DialogBottomSheetBaseBinding
import app.ui.onBottomSheetSlide
import ch.syritra.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Bottom sheet dialog whose content layout is inflated into a stub and bound with the given binder.
 */
abstract class BindingBottomSheetDialogFragment<VB : ViewBinding> (private @LayoutRes val layoutId: Int, private val bindingBinder: (View) -> VB) : HiltBottomSheetDialogFragment() {

    companion object {
        const val TOP_MARGIN = 8
    }

    /**
     * Both bindings are cleared in onDestroyView so the fragment holds no views after its view is
     * destroyed.
     */
    private var contentBinding: DialogBottomSheetBaseBinding? = null
    private var viewBinding: VB? = null

    /**
     * Lazy: if the dialog is null on first access, the property stays null for the life of the
     * fragment.
     */
    private val frameLayout: FrameLayout? by lazy { dialog?.findViewById<FrameLayout>(R.id.design_bottom_sheet) }

    private val behavior by lazy { (dialog as? BottomSheetDialog)?.behavior }

    /**
     * Throws NullPointerException before onCreateView or after onDestroyView.
     */
    protected val binding: VB get() = viewBinding!!

    /**
     * Read in onCreateView, onCreateDialog and the show listener, so it should return the same
     * value each time.
     */
    protected abstract fun isFullHeight(): Boolean

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        contentBinding = DialogBottomSheetBaseBinding.inflate(inflater, container, false)

        // size
        if (isFullHeight()) {
            // Set before inflate so the inflated content takes over the stub's MATCH_PARENT
            // height.
            contentBinding?.content?.apply {
                updateLayoutParams<ViewGroup.LayoutParams> { height = ViewGroup.LayoutParams.MATCH_PARENT }
            }
        }
        // add content view
        contentBinding?.content?.layoutResource = this.layoutId
        // The `!!` throws if the base layout has no `content` view.
        viewBinding = bindingBinder(contentBinding?.content?.inflate()!!)

        return contentBinding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        contentBinding = null
        viewBinding = null
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        BottomSheetDialog(requireContext(), R.style.ThemeSyriTra).apply {

            val sheet = this
            val fragment = this@BindingBottomSheetDialogFragment

            // The cast throws ClassCastException unless the drawable resource is a
            // TransitionDrawable; a new drawable is fetched for each dialog.
            val drawable = ContextCompat.getDrawable(requireContext(), R.drawable.bg_dialog_window) as TransitionDrawable
            val animTime = resources.getInteger(android.R.integer.config_shortAnimTime)

            // One-shot flags shared by the callbacks: the first makes sure the inner slide
            // callback is added only once, the second makes sure the transition is reversed only
            // once per dialog.
            var topMarginAnimation = false
            var blendTransition = false

            // configure the actual dialog
            setCanceledOnTouchOutside(true)
            window?.setBackgroundDrawable(drawable)
            setDismissWithAnimation(true)

            // config the behaviour
            sheet.behavior.apply {
                // Full-height sheets do not fit to contents; with a peek height of 1 the sheet
                // starts collapsed until the show listener expands it.
                setFitToContents(!isFullHeight())
                setDraggable(false)
                setPeekHeight(1)
                setState(BottomSheetBehavior.STATE_COLLAPSED)
                addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {

                    override fun onStateChanged(bottomSheet: View, newState: Int) {
                        // once expanded, reverse the background transition on the first slide
                        if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                            if (topMarginAnimation) return
                            topMarginAnimation = true
                            addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {

                                override fun onStateChanged(bottomSheet: View, newState: Int) {}

                                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                                    // An offset below 1 means the sheet has left full expansion,
                                    // e.g. 0.97 at the start of a dismiss triggers this branch
                                    // once, while 1.0 does not.
                                    if (!blendTransition && slideOffset < 1) {
                                        blendTransition = true
                                        // requireView throws IllegalStateException if the
                                        // fragment's view is already gone.
                                        onBottomSheetSlide(requireView())

                                        // (background) animation
                                        drawable.reverseTransition(animTime)
                                    }
                                }
                            })

                        }
                    }

                    override fun onSlide(bottomSheet: View, slideOffset: Float) {}
                })
            }

            // animate the background if active
            setOnShowListener {
                // Skips the setup when isAdded is false for the fragment.
                if (!fragment.isAdded) {
                    return@setOnShowListener
                }
                if (fragment.isFullHeight()) {
                    // covers full screen
                    frameLayout?.apply {
                        // The cast assumes the sheet container uses margin layout params.
                        val params = layoutParams as ViewGroup.MarginLayoutParams
                        params.height = ViewGroup.LayoutParams.MATCH_PARENT
                        layoutParams = params
                    }
                }
                // make sure the bs starts expanded
                sheet.behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
                // (background) animation
                drawable.startTransition(animTime)
            }
        }
}
