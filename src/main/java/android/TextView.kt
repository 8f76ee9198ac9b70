package android

import android.view.View
import android.widget.TextView

/**
 * Sets the text and hides the [TextView] when the text is null or empty.
 */
fun TextView.setTextOrHide(text: String?) {
    this.text = text
    // Text is set even when hidden, so a null clears any previous text.
    visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
}
