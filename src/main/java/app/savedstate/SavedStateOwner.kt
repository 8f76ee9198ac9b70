/*
 * A lifecycle owner that also exposes a SavedStateRegistry for saved state.
 */
package app.savedstate

import androidx.lifecycle.LifecycleOwner
import androidx.savedstate.SavedStateRegistry

public interface SavedStateOwner: LifecycleOwner {

    public fun getSavedStateRegistry(): SavedStateRegistry
}
