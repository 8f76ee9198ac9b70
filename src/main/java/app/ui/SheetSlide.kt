package app.ui

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Called when the user first drags an expanded sheet down: typing in it ends, so the soft keyboard
 * that [view] may hold is hidden.
 */
fun onBottomSheetSlide(view: View) {
    // Without an input method service nothing happens. Flags 0 hide the keyboard however it was
    // shown.
    val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    imm?.hideSoftInputFromWindow(view.windowToken, 0)
}
