/*
 * Makes a set of views act as a single-choice group. A click selects that view by id and clears
 * all the others, then the optional listener receives the id.
 */
package views

import android.view.View

class OptionGroup(optionViews: Collection<View>) {

  private val options = optionViews.toList()
  /**
   * associateBy keeps only the last view for each id.
   */
  private val optionsById = optionViews.associateBy { it.id }
  /**
   * Defaults to a no-op; passing null to the setter turns notification off.
   */
  private var listener: ((selectedOptionId: Int) -> Unit)? = {}

  init {
    for (option in options) {
      option.setOnClickListener { view: View -> onOptionClicked(option, view) }
    }
  }

  private fun onOptionClicked(optionView: View, ignored: View) {
    selectOption(optionView.id)
  }

  fun selectOption(optionId: Int) {
    // Throws for an id that is not in the group.
    val selectedOption = optionsById[optionId]
      ?: throw IllegalStateException("Option view not found")

    // Reselecting the current option returns early, so the listener is not called again.
    if (selectedOption.isSelected) {
      // already selected, we're done
      return
    }

    // select only the chosen option
    for (option in options) {
      option.isSelected = (option.id == optionId)
    }

    // tell the client
    val selectionListener = listener
    selectionListener?.invoke(optionId)
  }

  fun setOnSelectedListener(listener: ((selectedOption: Int) -> Unit)?) {
    this.listener = listener
  }
}
