/*
 * Reads the "route" parcelable from the fragment's required arguments and passes it to the
 * ViewModel only when it is present.
 */
package app.hilt

import ch.syritra.metadata.models.Route

private class RouteLoader(private val fragment: PlusOfflineSelectionFragment) : () -> Unit {
    override fun invoke() {
        fragment.requireArguments().getParcelable<Route?>("route")?.let { route ->
            fragment.offlineMapsViewModel.setRoute(route)
        }
    }
}
