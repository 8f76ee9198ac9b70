/*
 * Asks the offline data service whether the resource at the cross-country GeoJSON URL is
 * available.
 */
package offlinemaps.data

import retrofit2.Response

internal suspend fun crossCountryGeoJsonRequest(repository: OfflineDataRepository): Response<Void> {
    val url = repository.environmentManager.crossCountryGeoJsonUrl()
    return repository.offlineDataService.checkResourceAvailable(url)
}
