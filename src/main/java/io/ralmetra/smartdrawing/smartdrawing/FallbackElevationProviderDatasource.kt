package io.ralmetra.smartdrawing.smartdrawing

import io.ralmetra.mapscore.shared.map.coordinates.RectCoord
import java.io.IOException

/** Provides fallback elevation data */
abstract class FallbackElevationProviderDatasource {

    /**
     * Implement to provide an ElevationProfile covering the whole valid elevation region
     * @return The elevation profile
     * @throws IOException if the elevation data cannot be read
     */
    @get:Throws(IOException::class)
    abstract val elevationProfile: ElevationProfile

    /** Implement to provide the region in which the elevation profile is valid */
    abstract val validRegion: RectCoord
}
