/*
 * Shows a dialog fragment by adding it under the given tag in a new, committed transaction.
 */
package ch.syritra.extensions

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

public fun FragmentManager.showDialog(dialogFragment: DialogFragment, tag: String) {
    beginTransaction().apply {
        add(dialogFragment, tag)
        commit()
    }
}
