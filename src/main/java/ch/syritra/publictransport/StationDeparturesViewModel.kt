package ch.syritra.publictransport

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.departures.StationDeparturesRepository
import departures.DeparturesModule

/**
 * View model for the station departures.
 */
class StationDeparturesViewModel(
    departuresModule: DeparturesModule,
) : ViewModel() {
    /**
     * Runs in viewModelScope, so the repository's work is cancelled when this view model is
     * cleared.
     */
    val repository = StationDeparturesRepository(departuresModule, viewModelScope)

    /** Passes the [stationId] on to the repository. */
    fun setStationId(stationId: Long) {
        repository.setStationId(stationId)
    }

    /** Passes the station [name] on to the repository. */
    fun setStationName(name: String) {
        repository.setStationName(name)
    }
}
