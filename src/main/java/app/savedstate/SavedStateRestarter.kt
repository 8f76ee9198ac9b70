/*
 * Ties a SavedStateRegistry to an owner's lifecycle and routes restore and save calls into it.
 * restart must run while the lifecycle is still INITIALIZED; it adds a Recreator observer and
 * attaches the registry. performRestore calls restart first if that has not happened yet, then
 * restores only before the owner reaches STARTED. performSave writes the registry's state into the
 * given bundle.
 */
package app.savedstate

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Lifecycle.State
import androidx.savedstate.Recreator
import androidx.savedstate.SavedStateRegistry

public class SavedStateRestarter private constructor(
    private val owner: SavedStateOwner
) {

    private var restored: Boolean = false

    public val registryController: SavedStateRegistry =
        SavedStateRegistry()

    public fun restart() {
        val lifecycle: Lifecycle = owner.lifecycle
        check(lifecycle.currentState == State.INITIALIZED) {
            "Restarter must be created only during owner's initialization stage"
        }

        lifecycle.addObserver(Recreator(owner))
        registryController.performAttach(lifecycle)
        // Records the attachment so a later performRestore does not run restart a second time.
        restored = true
    }

    public fun performRestore(savedState: Bundle?) {
        if (!restored)
            restart()

        val lifecycle: Lifecycle = owner.lifecycle
        check(!lifecycle.currentState.isAtLeast(State.STARTED)) {
            "performRestore cannot be called when owner is ${lifecycle.currentState}"
        }

        registryController.performRestore(savedState)
    }

    public fun performSave(outBundle: Bundle) {
        registryController.performSave(outBundle)
    }

    public companion object {

        @JvmStatic
        public fun create(owner: SavedStateOwner): SavedStateRestarter =
            SavedStateRestarter(owner)
    }
}
