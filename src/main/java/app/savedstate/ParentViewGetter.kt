/*
 * Maps a view to its parent, or null when the parent is not a View.
 */
package app.savedstate

import android.view.View

internal object ParentViewGetter : (View) -> View? {

    override fun invoke(view: View): View? =
        view.parent as? View
}
