package offlinemaps.data

import rk.t_2

/**
 * Only checks that the cross-country GeoJSON resource is reachable; the body is typed Void.
 */
internal suspend fun crossCountryGeoJsonRequest(repository: OfflineDataRepository): t_2<Void> {
    val url = repository.environmentManager.crossCountryGeoJsonUrl()
    return repository.offlineDataService.checkResourceAvailable(url)
}
