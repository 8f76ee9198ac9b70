/*
 * Asks the fragment's offline-maps ViewModel to recompute storage requirements, using the
 * fragment's context.
 */
package app.hilt

private class OfflineMapsStarter(private val fragment: PlusOfflineSelectionFragment) : () -> Unit {
    override fun invoke() {
        fragment.offlineMapsViewModel.recomputeStorageRequirements(fragment.requireContext())
    }
}
