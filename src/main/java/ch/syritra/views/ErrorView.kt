/*
 * A vertical LinearLayout holding the inflated error layout, with setters for its title and text
 * and a hook that runs a callback when the retry button is tapped.
 */
package ch.syritra.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import app.ui.binding.ErrorViewBinding2

class ErrorView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

  private val binding = ErrorViewBinding2.inflate(LayoutInflater.from(context), this)

  init {
    orientation = VERTICAL
  }

  fun setTitle(title: String) {
    binding.errorTitle.text = title
  }

  fun setText(text: String) {
    binding.errorText.text = text
  }

  // Each call replaces the button's previous listener.
  fun setOnRetryClickListener(listener: () -> Unit) {
    binding.errorRetryButton.setOnClickListener { listener() }
  }
}
