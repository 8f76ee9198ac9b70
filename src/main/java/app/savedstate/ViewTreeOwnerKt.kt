/*
 * Stores an owner in a view's tag and finds the nearest one by walking up from the view through
 * its parent views.
 */
package app.savedstate

import android.view.View
import ch.syritra.R

public fun View.findViewTreeOwner(): SavedStateOwner? {
    return generateSequence(this, ParentViewGetter)
        .mapNotNull(TagOwnerGetter)
        .firstOrNull()
}

public fun View.setViewTreeOwner(owner: SavedStateOwner) {
    return setTag(R.id.view_tree_owner, owner)
}
