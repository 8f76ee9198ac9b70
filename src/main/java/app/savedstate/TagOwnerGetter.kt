/*
 * Reads the SavedStateOwner stored in a view's view_tree_owner tag, or null when the tag holds
 * anything else.
 */
package app.savedstate

import android.view.View
import ch.syritra.R

internal object TagOwnerGetter : (View) -> SavedStateOwner? {

    override fun invoke(view: View): SavedStateOwner? =
        view.getTag(R.id.view_tree_owner) as? SavedStateOwner
}
